/*
 * Standalone robot page fragment whose action bar carries the same message, side-menu and scan
 * icons as the international main screen. After inflation, onViewCreated binds views with
 * ButterKnife and sizes the status-bar spacer. It then wires each icon through BigDataAspect with
 * an AspectJ join point and closure, and starts observing the shared flag that toggles the message
 * dot. The side-menu icon owns no drawer and asks a MainBaseFragment parent to open one.
 * onDestroyView releases the bindings.
 */
package com.obrinex.main.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.base.component.ActivityNavigator;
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
import com.elnolor.store.util.StatusBarUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RobotFragment extends Fragment {
    /**
     * Static join point descriptions built once at class load and paired with the live fragment
     * and view on each click.
     */
    private static JoinPoint.StaticPart scanClickPart;
    private static JoinPoint.StaticPart sideMenuClickPart;
    private static JoinPoint.StaticPart messageClickPart;

    @BindView(com.obrinex.global.app.R.id.status_bar)
    View mStatusBar;

    /**
     * Created in initView from the current activity and used by openMessageCenter; it is null
     * until the view has been created.
     */
    protected ActivityNavigator presenter;
    /**
     * Holds the binding made in onViewCreated; set to null in onDestroyView so a later destroy
     * does not unbind twice.
     */
    private Unbinder unbinder;
    protected MessageView messageView;

    protected BooleanViewModel viewModel;

    static {
        // Runs at class load, before any click lambda reads the static parts.
        initJoinPoints();
    }

    // Join point metadata for the click lambdas routed through BigDataAspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("RobotFragment.java", RobotFragment.class);
        scanClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$2", "com.obrinex.main.fragment.RobotFragment", "android.view.View", "v", "",
                "void"), 97);
        sideMenuClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$1", "com.obrinex.main.fragment.RobotFragment", "android.view.View", "v", "",
                "void"), 89);
        messageClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$0", "com.obrinex.main.fragment.RobotFragment", "android.view.View", "v", "",
                "void"), 82);
    }

    public static RobotFragment newInstance() {

        Bundle args = new Bundle();

        RobotFragment fragment = new RobotFragment();
        // The bundle is empty; setting it still gives getArguments a non-null value.
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.actionbar)
    DeviceActionBar actionBar;

    public void initViewModel() {
        // Scoped to the host activity, so this fragment shares the flag with any other fragment of
        // that activity using BooleanViewModel.
        viewModel = ViewModelProviders.of(getActivity()).get(BooleanViewModel.class);
        // Tied to the view lifecycle owner, so the observer is dropped when the view is destroyed
        // and each recreated view registers a fresh one without duplicates.
        viewModel.getLiveFlag().observe(getViewLifecycleOwner(), flag -> {
            if (flag) {
                messageView.showDot();
            } else {
                messageView.hideDot();
            }
        });
    }

    protected void initView() {
        // The spacer is made as tall as the system status bar so the content starts below it; the
        // cast requires the spacer's parent to be a LinearLayout, or a ClassCastException is
        // thrown.
        int height = StatusBarUtils.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatusBar.getLayoutParams();
        params.height = height;
        mStatusBar.setLayoutParams(params);

        // A new navigator is built on every view creation, bound to the current activity.
        presenter = new ActivityNavigator(getActivity());
        messageView = new MessageView(getContext());
        actionBar.setImageTitle(com.obrinex.global.app.R.mipmap.img_logo_titlebar);

        // Each icon lambda makes a join point from a static part, this fragment and the view, then
        // lets BigDataAspect run a closure that calls the static handler.
        actionBar.setRightView(messageView, v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(messageClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                aspect.aroundClickAsync(new RobotMessageClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable thrown) {
                // Any throwable, checked or not, is rethrown unchanged because the listener cannot
                // declare it.
                throw rethrow(thrown);
            }
        });
        messageView.setGravity(Gravity.CENTER);
        // Child clipping is off so the message view may draw outside the right container's bounds.
        actionBar.getRightContainer().setClipChildren(false);
        actionBar.setLeftIcon(com.obrinex.global.app.R.mipmap.icon_sidingmenu, v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(sideMenuClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                aspect.aroundClickAsync(new RobotSideMenuClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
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
                aspect.aroundClickAsync(new RobotScanClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.obrinex.global.app.R.layout.fragment_robot, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView, which reads mStatusBar and actionBar; initViewModel
        // follows initView because its observer uses messageView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check keeps a destroy with no prior bind from failing; unbinding clears
        // actionBar and mStatusBar in this fragment.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    static final void openParentMenu(RobotFragment fragment, View view, JoinPoint joinPoint) {
        Fragment parentFragment = fragment.getParentFragment();
        // Only a MainBaseFragment parent can open the drawer; with any other parent, or none, the
        // click does nothing.
        if (parentFragment instanceof MainBaseFragment)
            ((MainBaseFragment) parentFragment).openDrawer();
    }

    static final void openMessageCenter(RobotFragment fragment, View view, JoinPoint joinPoint) {
        // Records the robot_message_button tracking event before starting the message center.
        BigDataTracker.getInstance(fragment.getContext()).track("robot_message_button");
        fragment.presenter.startActivity(EcoMessageCenterActivity.class);
    }

    static final void onScanClick(RobotFragment fragment, View view, JoinPoint joinPoint) {
        // Starts the camera permission flow that leads to the QR scanner on a grant.
        fragment.requestPermissionThenScan();
    }

    private void requestPermissionThenScan() {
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
        // T is inferred as an unchecked type at the call site, so a checked throwable escapes; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
