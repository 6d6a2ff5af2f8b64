/*
 * Main screen fragment that dresses the shared action bar with a logo, a message icon, a side-menu
 * icon and a QR-scan action, on top of the drawer set up by MainBaseFragment. Each icon click
 * builds an AspectJ join point and hands a closure to BigDataAspect.aroundClickAsync. The closure
 * then runs the matching static handler: the message center, the drawer, or a camera permission
 * request followed by the QR scanner. A BooleanViewModel shared through the host activity shows or
 * hides the dot on the message icon.
 */
package com.obrinex.main.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.base.ui.DeviceActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.main.activity.message.EcoMessageCenterActivity;
import com.obrinex.main.bean.BooleanViewModel;
import com.obrinex.main.view.MessageView;
import com.obrinex.permissions.callback.PermissionListenerAdapter;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.route.router.Router;
import com.obrinex.utils.permission.PermissionCodes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainInternationalFragment extends MainBaseFragment {
    /**
     * Static join point descriptions built once at class load; each click lambda pairs one with
     * the live fragment and view.
     */
    private static JoinPoint.StaticPart scanClickPart;
    private static JoinPoint.StaticPart sideMenuClickPart;
    private static JoinPoint.StaticPart messageClickPart;

    /**
     * Created in initDrawer; the observer set up in initData dereferences it, so initDrawer must
     * have run before the flag is first delivered.
     */
    protected MessageView messageView;

    protected BooleanViewModel viewModel;

    static {
        // Runs at class load, before any click lambda can read the static parts.
        initJoinPoints();
    }

    // Join point metadata for the click lambdas routed through BigDataAspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("MainInternationalFragment.java", MainInternationalFragment.class);
        // Each part describes a lambda method taking one View named v and returning void; the
        // aspect receives this as the join point signature.
        scanClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$2", "com.obrinex.main.fragment.MainInternationalFragment",
                "android.view.View", "v", "", "void"), 63);
        sideMenuClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$1", "com.obrinex.main.fragment.MainInternationalFragment",
                "android.view.View", "v", "", "void"), 59);
        messageClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$0", "com.obrinex.main.fragment.MainInternationalFragment",
                "android.view.View", "v", "", "void"), 53);
    }

    public static MainInternationalFragment newInstance() {

        // The bundle is empty; setting it still gives getArguments a non-null value.
        Bundle args = new Bundle();

        MainInternationalFragment fragment = new MainInternationalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.actionbar)
    DeviceActionBar actionBar;

    @Override
    public void initData() {
        super.initData();
        // Scoped to the host activity, so every fragment in that activity asking for
        // BooleanViewModel shares one instance and one flag.
        viewModel = ViewModelProviders.of(getActivity()).get(BooleanViewModel.class);
        // Observed with the fragment itself as lifecycle owner; true shows the dot on the message
        // icon and false hides it.
        viewModel.getLiveFlag().observe(this, flag -> {
            if (flag) {
                messageView.showDot();
            } else {
                messageView.hideDot();
            }
        });
    }

    @Override
    protected void initDrawer() {
        super.initDrawer();
        messageView = new MessageView(getContext());
        actionBar.setImageTitle(com.obrinex.global.app.R.mipmap.img_logo_titlebar);

        // All three icon lambdas follow one pattern: make a join point from a static part, this
        // fragment and the view, then let BigDataAspect run a closure that calls the static
        // handler.
        actionBar.setRightView(messageView, v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(messageClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                aspect.aroundClickAsync(new MainInternationalMessageClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable thrown) {
                // Any throwable from the aspect is rethrown unchanged, checked or not, because the
                // click listener cannot declare it.
                throw rethrow(thrown);
            }
        });
        messageView.setGravity(Gravity.CENTER);
        // Child clipping is switched off on the right container, so the message view may draw
        // outside that container's bounds.
        actionBar.getRightContainer().setClipChildren(false);
        actionBar.setLeftIcon(com.obrinex.global.app.R.mipmap.icon_sidingmenu, v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(sideMenuClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                aspect.aroundClickAsync(new MainInternationalSideMenuClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        });
        actionBar.hideDivider();
        actionBar.setBackgroundResource(R.color.color_005eb8);
        actionBar.setQrAction(com.obrinex.robot.R.drawable.com_scan_qr_white, v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(scanClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                aspect.aroundClickAsync(new MainInternationalScanClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.obrinex.global.app.R.layout.fragment_international_main, container, false);
    }

    static final void openMessageCenter(MainInternationalFragment fragment, View view, JoinPoint joinPoint) {
        // Records the robot_message_button tracking event before starting the message center
        // through the base class's activityNavigator.
        BigDataTracker.getInstance(fragment.getContext()).track("robot_message_button");
        fragment.activityNavigator.startActivity(EcoMessageCenterActivity.class);
    }

    static final void openSideMenu(MainInternationalFragment fragment, View view, JoinPoint joinPoint) {
        // The drawer layout and menu are base class fields set up by initDrawer.
        fragment.drawerLayout.openDrawer(fragment.sidingMenu);
    }

    static final void onScanClick(MainInternationalFragment fragment, View view, JoinPoint joinPoint) {
        // Starts the camera permission flow; only a grant leads on to the QR scanner.
        fragment.loadUserInfo();
    }

    private void loadUserInfo() {
        // On a grant it opens the scanner, and on onGoSettings it shows the default camera
        // permission dialog; other outcomes keep the adapter's own behaviour.
        PermissionDialogHelper.requestWithCallback(getActivity(),
                PermissionCodes.CAMERA, new PermissionListenerAdapter() {
                    @Override
                    public void onGranted() {
                        openQrCodeCapture();
                    }

                    @Override
                    public void onGoSettings() {
                        PermissionDialogs.showPermissionDialogDefault(getActivity(),
                                PermissionCodes.CAMERA);
                    }
                });
    }

    private void openQrCodeCapture() {
        // Opens the scanner by route path through Router rather than by activity class.
        Router.INSTANCE.build(getContext(),"app/qrCodeapture").navigate();
    }

    // Rethrows any throwable from the woven lambdas without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked throwable escapes
        // without a throws clause; the RuntimeException return type is never produced and only
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
