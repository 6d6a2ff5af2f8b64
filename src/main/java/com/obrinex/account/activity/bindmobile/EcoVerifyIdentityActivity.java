/*
 * Runs the identity check that comes before setting a new mobile number. It starts with a password
 * fragment and switches to an SMS code fragment, or back, inside one container when the fragments
 * call back. The area code and current number come from the launch extras and are passed only to
 * the SMS code fragment. When a fragment reports a serial number, the activity opens
 * EcoSetNewMobileActivity with it. When that screen returns RESULT_OK, the activity hands the data
 * to its own caller and finishes. initExtras has to run before the SMS fragment is first created,
 * because its factory reads those fields.
 */
package com.obrinex.account.activity.bindmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrinex.account.R;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.base.ui.EcoActionBar;

/**
 * Hosts the password and SMS code verification fragments shown before a new mobile number is set.
 */
public class EcoVerifyIdentityActivity extends LoginRedirectActivity implements SerialNoCallback,
        EcoVerifyPasswordFragment.SmsVerifyListener, EcoVerifySmsCodeFragment.PasswordVerifyListener {
    /**
     * These tags let the fragment manager find existing instances, so switching reuses a fragment
     * instead of stacking a new copy.
     */
    public static final String TAG_VERIFY_PASSWORD = "VERIFY_PASSWORD";
    public static final String TAG_VERIFY_SMS_CODE = "VERIFY_SMS_CODE";

    @BindView(4667)
    EcoActionBar actionBar;

    @BindView(5008)
    TextView titleTv;

    @BindView(4736)
    FrameLayout containerFl;

    private Unbinder unbinder;
    private String mobileAreaNo;
    private String currentMobile;

    /**
     * Defers construction, so switchFragment builds a fragment only when none with the target tag
     * exists yet.
     */
    interface FragmentFactory<T> {
        T create();
    }

    @Override
    public void initExtras(Bundle extras) {
        // Each value is null if its extra is absent. Both are passed unchanged to
        // EcoVerifySmsCodeFragment.newInstance.
        mobileAreaNo = extras.getString("MobileAreaNo");
        currentMobile = extras.getString("CurrentMobile");
    }

    @Override
    public void onPasswordVerify() {
        showVerifyPasswordFragment();
    }

    @Override
    public void onSmsVerifyRequested() {
        showVerifySmsCodeFragment();
    }

    /**
     * Called by a verification fragment once identity is confirmed. It opens the set-new-mobile
     * screen carrying the serial number.
     */
    @Override
    public void onSerialNoReceived(String serialNo) {
        Intent intent = new Intent();
        intent.setClass(this, EcoSetNewMobileActivity.class);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("AnimationType", 1);
        // onActivityResult uses this request code to recognise the result from the set-new-mobile
        // screen.
        startActivityForResult(intent, EcoCurrentMobileFragment.REQUEST_CODE_CHANGE_MOBILE);
        // Called right after the launch so the slide animation applies to this transition.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_verify_identity;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Binding must happen before actionBar is used on the next line.
        unbinder = ButterKnife.bind(this);
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());
        // After recreation the fragment manager restores the password fragment under its tag. The
        // null check stops a second copy from being added over it.
        if (getSupportFragmentManager().findFragmentByTag(TAG_VERIFY_PASSWORD) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fl, EcoVerifyPasswordFragment.newInstance(), TAG_VERIFY_PASSWORD)
                    .commit();
        }
    }

    private void showVerifyPasswordFragment() {
        switchFragment(TAG_VERIFY_SMS_CODE, TAG_VERIFY_PASSWORD, EcoVerifyPasswordFragment.class,
                EcoVerifyPasswordFragment::newInstance);
    }

    private void showVerifySmsCodeFragment() {
        switchFragment(TAG_VERIFY_PASSWORD, TAG_VERIFY_SMS_CODE, EcoVerifySmsCodeFragment.class,
                () -> EcoVerifySmsCodeFragment.newInstance(mobileAreaNo, currentMobile));
    }

    /**
     * Works in one transaction: it hides the old fragment only if it is visible, then shows the
     * new one or creates it. Example: on the first SMS request, VERIFY_PASSWORD is found and
     * visible, so it is hidden. VERIFY_SMS_CODE is not found, so the factory builds it and adds it
     * to container_fl. Later switches find both fragments and only hide or show them, so each
     * keeps its state.
     */
    private <T extends Fragment> void switchFragment(String oldTag, String newTag, Class<T> clazz, FragmentFactory<T> fragmentFactory) {
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(oldTag);
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag(newTag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (oldFragment != null && oldFragment.isVisible()) {
            ft.hide(oldFragment);
        }
        if (newFragment == null) {
            newFragment = fragmentFactory.create();
            ft.add(R.id.container_fl, newFragment, newTag);
        } else {
            ft.show(newFragment);
        }
        ft.commit();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void doBusiness(Context context) {

    }

    @Override
    public void refreshLanguage() {
        // The second argument is the fallback text used when no translation is found for the key.
        actionBar.setTitle(this.getLocalizedString("binding_mobile_change", "更换手机号"));
        titleTv.setText(this.getLocalizedString("binding_verify_pin", "验证身份"));
    }

    @Override
    public void destroy() {
        this.unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result ends this flow and is passed to the caller. Any other result
        // leaves the user on the verification step.
        if (requestCode == EcoCurrentMobileFragment.REQUEST_CODE_CHANGE_MOBILE && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
