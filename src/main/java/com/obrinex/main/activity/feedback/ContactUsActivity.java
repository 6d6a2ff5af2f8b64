/*
 * Shows the customer service hotline and phone hours from a CustomerServiceBean in the launch
 * bundle, and opens the dialer with that number when the hotline is tapped. doBusiness reads
 * customerService and the bound views, so it depends on initExtras and initView having run first.
 * Hotline and back-icon clicks are not handled inline: each builds a JoinPoint from a static part
 * prepared when the class loads, then passes a closure over {activity, view, joinPoint} to
 * BigDataAspect.aroundClickAsync. callHotline and onBackClick take that same triple.
 */
package com.obrinex.main.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.econetwork.bean.CustomerServiceBean;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.base.LoginRedirectActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ContactUsActivity extends LoginRedirectActivity implements View.OnClickListener {
    /**
     * Built once by initJoinPoints from the static initializer. onClick uses the first and the
     * back-icon lambda in doBusiness uses the second.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart lambdaJoinPoint;

    @BindView(R.id.actionbar)
    EcoActionBar actionBar;
    @BindView(com.obrinex.global.app.R.id.helper_hotline_content)
    TextView mHotlineContent;
    @FieldBinding(id = com.obrinex.global.app.R.id.helper_hotline_title, key = "helper_hotline")
    TextView mHotlineTitle;
    @FieldBinding(id = com.obrinex.global.app.R.id.helper_mobile_work_time_title, key = "helper_mobile_work_time")
    TextView mMobileWorkTime;
    @BindView(com.obrinex.global.app.R.id.helper_mobile_work_time_content)
    TextView mMobileWorkTimeContent;

    /**
     * Set only in initExtras and read without a null check in doBusiness and callHotline, so the
     * launch bundle must carry a bean under the key "CustomerServiceBean".
     */
    private CustomerServiceBean customerService;

    static {
        initJoinPoints();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doBusiness(Context context) {
        mHotlineContent.setText(customerService.getPhone());
        mMobileWorkTimeContent.setText(customerService.getPhoneAvailableTime());

        // Back button click is routed through the tracking aspect.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, view -> {
            try {
                // Inside the lambda this is the activity, so the join point records it as both
                // this and target, with the clicked view as the argument.
                JoinPoint joinPoint = Factory.makeJP(lambdaJoinPoint, this, this, view);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] objects = {this, view, joinPoint};
                aspect.aroundClickAsync(new ContactUsReturnAction(objects).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_contact_us;
    }

    @Override
    public void initView(View view) {
        // Binds the @BindView fields and the hotline click through ContactUsActivity_ViewBinding.
        // It must come before setTitle, which reads actionBar.
        ButterKnife.bind(this);
        actionBar.setTitle(getLocalizedText("helper_contact_us"));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initExtras(Bundle bundle) {
        // The bundle must be non-null, and the stored value must be a CustomerServiceBean or the
        // cast throws ClassCastException.
        customerService = (CustomerServiceBean) bundle.getSerializable("CustomerServiceBean");
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshLanguage() {
    }

    /**
     * Hotline taps arrive here through the debounced listener in ContactUsActivity_ViewBinding.
     * The click is handed to the aspect rather than acted on here.
     */
    @OnClick(com.obrinex.global.app.R.id.helper_hotline_content)
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] objects = {this, v, joinPoint};
            aspect.aroundClickAsync(new ContactUsHotlineAction(objects).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void callHotline(ContactUsActivity contactUsActivity, View v, JoinPoint joinPoint) {
        // Only the hotline id is handled, and a click from any other view does nothing.
        switch (v.getId()) {
            case com.obrinex.global.app.R.id.helper_hotline_content:
                // Open Dialer Activity with the Hotline Number.
                Intent hotlineIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactUsActivity.customerService.getPhone()));
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // places the call. For example, getPhone() "12345" gives the URI tel:12345.
                hotlineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contactUsActivity.startActivity(hotlineIntent);
                break;
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ContactUsActivity.java", ContactUsActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obrinex.main.activity.feedback.ContactUsActivity",
                        "android.view.View", "v", "", "void"), 89);
        lambdaJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$doBusiness$0", "com.obrinex.main.activity.feedback.ContactUsActivity",
                        "android.view.View", "v", "", "void"), 67);
    }

    /**
     * The join point argument is unused, and the click only closes the activity.
     */
    static final void onBackClick(ContactUsActivity contactUsActivity, View view, JoinPoint joinPoint) {
        contactUsActivity.finish();
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable is thrown
        // as-is. The RuntimeException return type lets callers write throw sneakyThrow(t), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
