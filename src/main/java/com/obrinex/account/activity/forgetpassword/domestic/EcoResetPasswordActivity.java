/*
 * Screen where a user sets a new password during recovery. Two length-limited fields must match
 * before the confirm button enables, and confirm sends the new password with a serial number
 * through AccountPresenter. Clicks on the action bar back icon and on the bound views are wrapped
 * in AspectJ join points and handed, together with a closure, to BigDataAspect's around advice.
 * The static Body methods hold the click behavior. Lifecycle overrides read the serial number,
 * bind views, create the presenter and install listeners, and destroy ends the text-change
 * subscription.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.KeyboardUtils;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;

public class EcoResetPasswordActivity extends LoginRedirectActivity {
	
	/**
	 * Static join point descriptions are built once in the static initializer and reused, so each
	 * click only creates its per-call JoinPoint.
	 */
	private static JoinPoint.StaticPart clickJoinPointPart;
	
	private static JoinPoint.StaticPart backJoinPointPart;
	
	/**
	 * Serial number read in initExtras and sent with the new password on confirm.
	 */
	private String serialNo;
	
	@BindView(R2.id.tv_error)
	TextView tvError;
	
	@BindView(R2.id.fl_left_container)
	@TrackEvent(eventId = "dRetrivePassword_reset_return_button")
	FrameLayout actionbarLeft;
	
	@BindView(R2.id.edit_confirm_password)
	@FieldBinding(idString = "edit_confirm_password", action = "setHint", key = "dRetrivePassword_confirmPassword_placeholder")
	ClearEditText editConfirmPassword;
	
	@BindView(R2.id.edit_password)
	@FieldBinding(idString = "edit_password", action = "setHint", key = "dRetrivePassword_newPassword_placeholder")
	ClearEditText editPassword;
	
	@BindView(R2.id.chk_pwd_eye)
	CheckBox chkPassword;
	
	@BindView(R2.id.chk_cfm_pwd_eye)
	CheckBox chkConfirmPassword;
	
	@BindView(R2.id.shadowLayout)
	ShadowLayout shadowLayout;
	
	@BindView(R2.id.btn_confirm)
	@TrackEvent(eventId = "dRetrivePassword_confirm_button")
	@FieldBinding(idString = "btn_confirm", key = "dRetrivePassword_confirm_button")
	ShadowButton btnConfirm;
	
	@BindView(R2.id.actionbar)
	EcoActionBar actionBar;
	
	private AccountPresenter presenter;
	
	private Subscription subscription;
	
	static {
		initJoinPointParts();
	}
	
	// Join point descriptions for the woven click handlers
	private static void initJoinPointParts() {
		Factory factory = new Factory("EcoResetPasswordActivity.java", EcoResetPasswordActivity.class);
		clickJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.obrinex.account.activity.forgetpassword.domestic.EcoResetPasswordActivity",
						"android.view.View", "view", "", "void"), 165);
		backJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1002", "lambda$initView$1",
						"com.obrinex.account.activity.forgetpassword.domestic.EcoResetPasswordActivity", "android.view.View", "v",
						"", "void"), 127);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.m_account_activity_forget_password_reset;
	}
	
	@Override
	public void initExtras(Bundle savedInstanceState) {
		// getString returns null when the Bundle has no serialNo key, and that null would then be
		// passed to setPassword on confirm.
		serialNo = savedInstanceState.getString("serialNo");
	}
	
	@Override
	public void initView(View rootView) {
		ButterKnife.bind(this);
		// The back icon click builds a join point and hands a closure plus the view to
		// aroundClickAsync, so what happens on back is decided by the advice and the closure.
		actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> {
			// The back click runs through the aspect's around advice
			try {
				JoinPoint joinPoint = Factory.makeJP(backJoinPointPart, this, this, v);
				BigDataAspect aspect = BigDataAspect.getAspect();
				Object[] args = {this, v, joinPoint};
				aspect.aroundClickAsync(new ResetPasswordBackInvoker(args).linkClosureAndJoinPoint(69648), v);
			} catch (Throwable throwable) {
				// Throwables from the advice, checked ones included, are rethrown unchanged
				// through sneakyThrow instead of being wrapped.
				throw sneakyThrow(throwable);
			}
		});
		//密码输入框和确认密码输入框长度只有32
		editPassword.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(32)
		});
		// LengthFilter also truncates pasted text; for example, a 40-character paste keeps only
		// its first 32 characters.
		editConfirmPassword.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(32)
		});
		btnConfirm.setShadow(shadowLayout);
	}
	
	/**
	 * Back-click behavior: closes the activity.
	 */
	static final void backClickBody(EcoResetPasswordActivity activity, View v, JoinPoint joinPoint) {
		activity.finish();
	}
	
	@Override
	public void doBusiness(Context mContext) {
		// presenter is assigned only here, and the confirm branch of onClickBody uses it, so
		// doBusiness has to run before confirm can be clicked.
		presenter = new AccountPresenter(mContext);
	}
	
	@Override
	public void initListeners() {
		initInputListeners();
	}
	
	@Override
	public void refreshLanguage() {
		actionBar.setTitle(getLocalizedText("dRetrivePassword_findPassword_text"));
	}
	
	private void initInputListeners() {
		
		// combineLatest emits only after both fields have produced a value, then re-evaluates on
		// every change in either field with the latest text of both.
		subscription = Observable.combineLatest(RxTextView.textChanges(editPassword), RxTextView.textChanges(editConfirmPassword),
				(password, confirmPassword) -> {
					// Example: 'secret12' in both fields passes equality and enables the button if
					// UiUtils accepts the length, while 'secret12' against 'secret13' disables it
					// regardless of length.
					final boolean validPwdLength = UiUtils.isLengthInRange(password);
					final boolean validEqualPwd = password.toString()
					                                .equals(confirmPassword.toString());
					// Each eye toggle is hidden while its field is empty and shown once the field
					// has text.
					chkPassword.setVisibility(TextUtils.isEmpty(password) ? View.INVISIBLE : View.VISIBLE);
					chkConfirmPassword.setVisibility(TextUtils.isEmpty(confirmPassword) ? View.INVISIBLE : View.VISIBLE);
					return validPwdLength && validEqualPwd;
				})
				.subscribe(enable -> {
					btnConfirm.setEnabled(enable);
				});
		// One shared listener serves both fields, so its checks always use the password field's
		// length, whichever field lost focus.
		editPassword.setOnFocusChangeListener(focusListener);
		editConfirmPassword.setOnFocusChangeListener(focusListener);
	}
	
	/**
	 * Initialized as an instance field during construction, so it already exists when
	 * initInputListeners attaches it.
	 */
	private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
		// Forwards the event to ClearEditText's own onFocusChange before running the validation
		// below.
		if (v instanceof ClearEditText) {
			((ClearEditText) v).onFocusChange(v, hasFocus);
		}
		
		// Checks run in order and only the first failure is shown; for example, a 5-character
		// password reports the too-short message even when the confirm text differs.
		if (!hasFocus) {
			if (editPassword.length() < 6) {
				tvError.setText(getLocalizedText("dRetrivePassword_validate_password_length_less_than_6"));
			} else if (editPassword.length() > 32) {
				tvError.setText(getLocalizedText("dRetrivePassword_validate_password_length_more_than_32"));
			} else if (!editPassword.getText()
			                        .toString()
			                        .equals(editConfirmPassword.getText()
			                                                   .toString())) {
				tvError.setText(getLocalizedText("dRetrivePassword_validate_password_inequality"));
			} else {
				tvError.setText("");
			}
		} else {
			// Gaining focus clears any error currently shown.
			tvError.setText("");
		}
	};
	
	/**
	 * Records whether an eye toggle was switched on or off; by the time the click listener runs,
	 * isChecked already reflects the toggled state.
	 */
	private void trackEyeToggle(View v) {
		if (((CheckBox) v).isChecked()) {
			BigDataTracker.getInstance(getContext())
			              .track("dRetrivePassword_reset_hidden_open");
		} else {
			BigDataTracker.getInstance(getContext())
			              .track("dRetrivePassword_reset_hidden_close");
		}
	}
	
	@Override
	public void refreshData() {
	}
	
	/**
	 * Bound click entry for the eye toggles, the confirm button and the forget-password area; it
	 * only builds the join point and passes a closure to aroundClickAsync.
	 */
	@OnClick({R2.id.chk_pwd_eye, R2.id.chk_cfm_pwd_eye, R2.id.btn_confirm, R2.id.ll_forget_password})
	public void onClick(View v) {
		// The click runs through the aspect's around advice
		try {
			JoinPoint joinPoint = Factory.makeJP(clickJoinPointPart, this, this, v);
			BigDataAspect aspect = BigDataAspect.getAspect();
			Object[] args = {this, v, joinPoint};
			aspect.aroundClickAsync(new ResetPasswordClickInvoker(args).linkClosureAndJoinPoint(69648), v);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * Dispatches on the view id; ids not listed fall through with no effect.
	 */
	static final void onClickBody(EcoResetPasswordActivity activity, View v, JoinPoint joinPoint) {
		//设置密码
		if (v.getId() == R.id.btn_confirm) {
			// Sends the password field's text only, because the button enables only when both
			// fields are equal.
			activity.presenter.setPassword(activity.serialNo, activity.editPassword.getText()
			                                                                       .toString(),
					new ResetPasswordCallback(activity));
		} else if (v.getId() == R.id.chk_pwd_eye) {
			activity.trackEyeToggle(v);
			// Each toggle is paired with its own field, so one eye never reveals the other input.
			UiUtils.showPasswordIfChecked(activity.chkPassword, activity.editPassword);
		} else if (v.getId() == R.id.chk_cfm_pwd_eye) {
			activity.trackEyeToggle(v);
			UiUtils.showPasswordIfChecked(activity.chkConfirmPassword, activity.editConfirmPassword);
		} else if (v.getId() == R.id.ll_forget_password) {
			// Hides the keyboard and clears focus; losing focus fires the focus listener, which
			// runs validation.
			KeyboardUtils.hideSoftInput(activity);
			if (activity.editPassword.isFocused()) {
				activity.editPassword.clearFocus();
			}
			if (activity.editConfirmPassword.isFocused()) {
				activity.editConfirmPassword.clearFocus();
			}
		}
	}
	
	@Override
	public void destroy() {
		// The null check covers a destroy before initInputListeners ran; unsubscribing stops the
		// pipeline from updating views after teardown.
		Subscription subscription = this.subscription;
		if (subscription != null && !subscription.isUnsubscribed()) {
			this.subscription.unsubscribe();
		}
	}
	
	@Override
	public View createContentView() {
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
