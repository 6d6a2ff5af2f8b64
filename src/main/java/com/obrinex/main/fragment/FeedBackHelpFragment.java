/*
 * Provides the shared help-and-feedback screen: it binds the action bar, the service entries and a
 * product list, and leaves area-specific behaviour such as the phone entry to subclasses.
 * doBusiness wires the back button through the big-data aspect, sets localized texts and starts
 * the product load, with this object as both item-click listener and result callback. Taps on the
 * feedback and phone entries arrive through the view binding and are tracked, and the phone tap
 * defers to initLanguage. initView must run before destroy, because it stores the Unbinder that
 * destroy releases.
 */
package com.obrinex.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.main.base.BaseMainActivity;
import com.obrinex.main.presenter.ProductListPresenter;
import com.obrinex.main.presenter.SupportPresenter;
import com.obrinex.main.view.ItemBinder;
import com.obrinex.route.router.Router;
import com.elnolor.lib_iot_client.IOTProductInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FeedBackHelpFragment extends BaseMainActivity implements ItemBinder<IOTProductInfo>, ResultCallback<ArrayList<IOTProductInfo>> {
    // Join point of the back button lambda, used by the big-data aspect
    private static JoinPoint.StaticPart returnClickStaticPart;
    @BindView(R.id.actionbar)
    EcoActionBar actionBar;
    private Unbinder unbinder;
    protected LoadingDialog loadingDialog;
    protected SupportPresenter supportPresenter;
    protected ProductListPresenter productListPresenter;
    @BindView(com.obrinex.global.app.R.id.feedback_service_text)
    TextView mFeedbackServicesText;
    @BindView(com.obrinex.global.app.R.id.online_service_text)
    TextView mOnLineServiceText;
    @BindView(com.obrinex.global.app.R.id.phone_service_text)
    TextView mPhoneServicesText;
    @BindView(com.obrinex.global.app.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.obrinex.global.app.R.id.robot_services)
    TextView mRobotServices;

    static {
        initStaticParts();
    }

    /**
     * Runs once from the static initializer, so returnClickStaticPart is set before any back click
     * builds a JoinPoint from it.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("FeedBackHelpFragment.java", FeedBackHelpFragment.class);
        returnClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$doBusiness$0", "com.obrinex.main.fragment.FeedBackHelpFragment", "android.view.View", "v", "", "void"), 83);
    }

    @Override
    public void destroy() {
        // Clears every view field and click listener that the binding set; a second call throws
        // IllegalStateException from the binding's unbind.
        unbinder.unbind();
    }

    @Override
    public void doBusiness(Context context) {
        // The back click runs through the big-data aspect, which ends in onReturnClicked
        this.actionBar.setLeftIcon(com.obrinex.aop.R.mipmap.com_back, view -> {
            try {
                // Each click gets a fresh JoinPoint that carries this fragment as both this and
                // target, and the clicked view as its argument.
                JoinPoint joinPoint = Factory.makeJP(returnClickStaticPart, this, this, view);
                BigDataAspect aspect = BigDataAspect.getAspect();
                // The array holds the fragment, the view and the join point, in the same order as
                // the parameters of onReturnClicked.
                Object[] state = {this, view, joinPoint};
                aspect.aroundClickAsync(new FeedBackHelpReturnClosure(state).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable throwable) {
                // sneakyThrow rethrows the caught Throwable unchanged, so checked exceptions from
                // the aspect leave a lambda that cannot declare them, without being wrapped.
                throw sneakyThrow(throwable);
            }
        });
        this.actionBar.setTitle(getLocalizedString("service_help_feedback_title"));
        this.mRobotServices.setText(getLocalizedString("service_helper_button"));
        this.mFeedbackServicesText.setText(getLocalizedString("service_feedback_button"));
        ProductListPresenter productListPresenter = new ProductListPresenter(getContext(), this.mRecyclerView, false);
        this.productListPresenter = productListPresenter;
        // This fragment is the row-click listener, and loadProducts below reports back to
        // onSuccess2 or onError on the same object, which subclasses may override.
        productListPresenter.setOnItemClickListener(this);
        this.productListPresenter.loadProducts(this);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView(View view) {
        // ButterKnife picks the binding for the runtime class, so an international fragment gets
        // its own binding, which also binds these base fields; the Unbinder is kept for destroy.
        unbinder = ButterKnife.bind(this, view);
        // The divider is not a bound field, so it is looked up directly in the inflated view and
        // hidden.
        view.findViewById(com.obrinex.account.R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Subclasses decide what a tap on the phone entry opens; onClickPhone calls this before
     * tracking the tap.
     */
    abstract void initLanguage();

    @OnClick({2131297636})
    void onClickPhone() {
        initLanguage();
        BigDataTracker.getInstance(getContext()).track("HELP_TELEPHONE_BUTTON");
    }

    @OnClick({2131296830})
    void onFeedBack() {
        BigDataTracker.getInstance(getContext()).track("HELP_FEEDBACK_BUTTON");
    }

    @Override
    public void initExtras(Bundle bundle) {
        this.supportPresenter = new SupportPresenter(getContext());
    }

    /**
     * Target of the back-button advice: it records the return event and then finishes the host
     * activity, so getActivity must not be null when it runs.
     */
    static final void onReturnClicked(FeedBackHelpFragment feedBackHelpFragment, View view, JoinPoint joinPoint) {
        BigDataTracker.getInstance(feedBackHelpFragment.getContext()).track("HELP_RETURN_BUTTON");
        feedBackHelpFragment.getActivity().finish();
    }

    @Override
    public void onItemClick(View view, IOTProductInfo productInfo) {
        // Tracks the tapped product's classid together with one of two fixed strings chosen by
        // isHas, then opens the robot route at its user-manual path for that class and device
        // name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("robot_code", productInfo.classid);
        String key = "robot_config_result";
        String configured = "是";
        if (!productInfo.isHas) {
            configured = "否";
        }
        params.put(key, configured);
        BigDataTracker.getInstance(getContext()).trackWithParams("HELP_ROBOT_BUTTON", params);
        Router.INSTANCE.build(getActivity(), "robot").withParam("robotClass", productInfo.classid).withParam("robotModel", productInfo.deviceName).withParam("robot_function_path", "service_user_manual").navigate();
    }

    @Override
    public void refresh(ArrayList<IOTProductInfo> arrayList) {
    }

    @Override
    public void onSuccess2(ArrayList<IOTProductInfo> products) {
        // The international subclass overrides this without calling it, and refreshes the list
        // from checkLoadState instead.
        this.productListPresenter.refresh();
    }

    @Override
    public void onError(ApiError error) {
    }

    @Override
    protected void loadData() {
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so the original throwable is thrown as is,
     * and the return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
