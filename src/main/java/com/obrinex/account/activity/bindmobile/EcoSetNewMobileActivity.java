/*
 * Collects a new mobile number and an SMS code, submits them to change the account's bound number,
 * and returns the new number to the caller. The user picks an area code on a router screen,
 * requests a code (the button is throttled and shows a countdown), then submits. Inline errors are
 * tracked in errorState, so focusing a field clears only the errors that concern it.
 * ChangeMobilePresenter handles submission: a number that is already registered opens a confirm
 * dialog that resubmits through confirmChangeMobile; otherwise the activity finishes with
 * RESULT_OK. setupViews, called from initView, creates the presenters and the countdown that the
 * click and result handlers use.
 */
package com.obrinex.account.activity.bindmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.presenter.ChangeMobilePresenter;
import com.obrinex.account.utils.PhoneUtils;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.countdown.ButtonCountDown;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoSetNewMobileActivity extends BaseAppCompatActivity implements
		ButtonCountDown.OnFinishListener {

	/**
	 * One key serves as the verify button's localized label for its FieldBinding and as the
	 * countdown's label.
	 */
	public static final String VERIFY_CODE_BUTTON_KEY = "dRetrivePassword_getVitifyCode_button";

	@BindView(R2.id.actionbar)
	EcoActionBar actionBar;
	@BindView(R2.id.actionbar_left)
	@TrackEvent(eventId = "dRetrivePassword_return_button")
    FrameLayout actionbarLeft;
	@FieldBinding(idString = "titleTv", key = "binding_mobile_new")
    @BindView(R2.id.titleTv)
    TextView titleTv;
	@BindView(R2.id.tv_error)
    TextView tvError;
	/**
	 * 手机号区号
	 */
	@BindView(R2.id.mobileAreaCodeTv)
    TextView mobileAreaCodeTv;
	/**
	 * 手机号
	 */
	@FieldBinding(action = "setHint", idString = "edit_phone", key = "dRetrivePassword_phoneNumber_placeholder")
	@BindView(R2.id.edit_phone)
    ClearEditText mobileEt;
	/**
	 * 验证码
	 */
	@BindView(R2.id.edit_verify_code)
	@FieldBinding(action = "setHint", idString = "edit_verify_code", key = "dRetrivePassword_vertifyCode_placeholder")
    ClearEditText verifyCodeEt;
	/**
	 * 获取验证码按钮
	 */
	@FieldBinding(idString = "btn_verify", key = VERIFY_CODE_BUTTON_KEY)
	@BindView(R2.id.btn_verify)
    Button btnVerify;
	@BindView(R2.id.btn_next)
	@TrackEvent(eventId = "dRetrivePassword_next_button")
	@FieldBinding(idString = "btn_next", key = "keyboard_done_button")
    ShadowButton btnNext;

	private AccountPresenter verifyCodePresenter;
	private Subscription subscription;
	/**
	 * 倒计时按钮
	 */
	private ButtonCountDown countdownButton;
	/**
	 * Set only when a code request succeeds. checkVerifyCodeInput requires it, so submission is
	 * blocked until a code has been sent.
	 */
	private String verifyId;// 验证码请求Id
	/**
	 * Read from the launch extras and forwarded unchanged to both changeMobile and
	 * confirmChangeMobile.
	 */
	private String serialNo;
	private ChangeMobilePresenter bindPresenter;
	// 当前错误提示对应的输入项，0 表示无错误
	private int errorState = 0;

	@Override
	public int getLayoutId() {
		return R.layout.m_account_activity_set_new_mobile;
	}

	@Override
	public void initExtras(Bundle bundle) {
		serialNo = bundle.getString("serialNo");
	}

	@Override
	public void initView(View view) {
		ButterKnife.bind(this);
		setupViews();
	}

	@Override
	public void initListeners() {
		setupInputListeners();
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void doBusiness(Context context) {
	}

	private void setupInputListeners() {

		// textChanges emits the current text on subscribe, and skip(1) drops that first value.
		// combineLatest therefore emits only after both fields have been edited; from then on,
		// btnNext is enabled exactly when both are non-empty.
		subscription = Observable.combineLatest(RxTextView.textChanges(verifyCodeEt).skip(1), RxTextView.textChanges(mobileEt).skip(1), (content1,
																									 content2) -> !TextUtils.isEmpty(content1) && UiUtils.isNotEmpty(content2)).subscribe(haveText -> {
			btnNext.setEnabled(haveText);
		});
		mobileEt.setOnFocusChangeListener((v, hasFocus) -> {
			// Calls the field's own onFocusChange first, because this listener takes the view's
			// single focus-listener slot.
			mobileEt.onFocusChange(v, hasFocus);
			if (!hasFocus) {
				checkMobileInput();
			} else {
				// Focusing the number field clears number (1), missing-code (2) and submit (4)
				// errors. Leaving it re-validates the field, which may set state 1 again.
				if (errorState == 1 || errorState == 2 || errorState == 4) {
					clearErrorState();
				}
			}
		});
		verifyCodeEt.setOnFocusChangeListener((v, hasFocus) -> {
			verifyCodeEt.onFocusChange(v, hasFocus);
			if (hasFocus) {
				// State 1 stays when the code field gains focus, because that error concerns the
				// number.
				if (errorState == 2 || errorState == 4) {
					clearErrorState();
				}
			}
		});
		// throttleFirst passes the first click and ignores any others within 3 seconds, so quick
		// repeated taps send only one SMS request.
		RxView.clicks(btnVerify).throttleFirst(3, TimeUnit.SECONDS).subscribe(v -> {
			BigDataEvent.newBuilder(getContext())
					.setEventId("CHANGEPHONE_GETVERIFYCODE_BUTTON")
					.addParam("phone", mobileEt.getText().toString())
					.send();
			UiUtils.clearAllFocus(mobileEt,verifyCodeEt);
			if (!checkMobileInput()) {
				return;
			}
			requestVerifyCode();
		});

	}

	void submitNewMobile() {
		// Validation short-circuits: an invalid number shows its error and the code check is
		// skipped.
		if (!checkMobileInput() || !checkVerifyCodeInput()) {
			return;
		}
		bindPresenter.changeMobile(mobileAreaCodeTv.getText().toString(), mobileEt
				.getText().toString(), verifyId,
				verifyCodeEt.getText().toString(), serialNo,
				new ResultCallback<BindMobileBean>() {
					@Override
					public void refresh(BindMobileBean bindMobileBean) {
					}

					@Override
					public void onSuccess(final BindMobileBean bean) {
						// If the number is already registered, a confirm dialog is shown instead
						// of finishing. Otherwise the success is logged with the chosen area code
						// and the result is returned.
						if (bean.hasRegistered()) {
							showUnbindDialog(bean.getAlertMsg(), bean.getTipMsg());
						} else {
							BigDataEvent.newBuilder(getContext())
									.setEventId("CHANGEPHONE_CHANGE_SUCCESS")
									.addParam("phone_country", mobileAreaCodeTv.getText().toString())
									.send();
							finishWithResult();
						}
					}

					@Override
					public void onError(ApiError error) {
						// Retryable errors appear inline under state 4; other errors appear only
						// as a toast and leave errorState unchanged.
						if (error.isRetryable()) {
							showErrorState(4, error.getMessage());
						} else{
							ToolAlert.showToast(getContext(), error.getMessage());
						}
					}
				});
	}

	private boolean checkMobileInput() {
		if (TextUtils.isEmpty(mobileEt.getText())) {
			showErrorMessage(1, "mobile_noInput_error");
			return false;
		}
		if (!PhoneUtils.isValidPhone(mobileAreaCodeTv.getText().toString(),
				mobileEt.getText().toString())) {
			showErrorMessage(1, "dQuickLogin_mobile_format_error");
			return false;
		}
		return true;
	}

	private boolean checkVerifyCodeInput() {
		// Checks that a code was requested (verifyId is set), not the typed code itself.
		if (TextUtils.isEmpty(verifyId)) {
			showErrorMessage(2, "dQuickLogin_validCode_error");
			return false;
		}
		return true;
	}

	final void finishWithResult() {
		// The extras NewMobileAreaNo and NewMobile match the keys EcoCurrentMobileFragment reads
		// from its result.
		Intent intent = new Intent();
		intent.putExtra("NewMobileAreaNo", mobileAreaCodeTv.getText().toString());
		intent.putExtra("NewMobile", mobileEt.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
		// The toast still uses this activity's context, because finish() only requests closing and
		// does not end the activity at once.
		ToolAlert.showToast(this, LanguageHelper.getTranslation("binding_update_success"));
	}

	private void showErrorMessage(int state, String languageKey) {
		showErrorState(state, getLocalizedText(languageKey));
	}

	/**
	 * States in use: 1 for number problems (empty, bad format, failed code request), 2 for no
	 * requested code, and 4 for a retryable submit error. The focus listeners compare against
	 * these values.
	 */
	private void showErrorState(int state, String content) {
		errorState = state;
		tvError.setText(content);
	}

	private void clearErrorState() {
		errorState = 0;
		tvError.setText("");
	}

	/**
	 * 重置获取验证码按钮
	 */
	private void resetVerifyButton() {
		// Restores the button's idle label and enabled color. Runs when the countdown ends and
		// when a code request fails.
		mobileEt.setEnabled(true);
		btnVerify.setEnabled(true);
		btnVerify.setText(getLocalizedText("dRetrivePassword_getVitifyCode_button"));
		btnVerify
				.setTextColor(ContextCompat.getColor(
						getContext(),
						R.color.color_005eb8));
	}

	/**
	 * 获取验证码
	 */
	private void requestVerifyCode() {
		verifyCodePresenter.sendSmsCode(mobileAreaCodeTv.getText().toString(),
				mobileEt.getText().toString(), "SMS_CHANGE_BIND_MOBILE_NEW",
				new DefaultCallback<SendVerifyCodeBean>() {
					@Override
					public void onSuccess(SendVerifyCodeBean bean) {
						// A null bean leaves the button, the countdown and verifyId untouched.
						if (bean == null) {
							return;
						}
						// Disables and greys the button, starts the countdown, and keeps the new
						// verifyId. It also clears the inline error text but leaves errorState
						// unchanged.
						btnVerify.setEnabled(false);
						btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
						countdownButton.start();
						verifyId = bean.getVerifyId();
						tvError.setText("");
					}

					@Override
					public void onError(ApiError error) {
						// On failure the countdown is cancelled and the button reset. The error
						// then appears inline as state 1 if it is retryable, and as a toast
						// otherwise.
						countdownButton.cancel();
						resetVerifyButton();
						if (error.isRetryable()) {
							showErrorState(1, error.getMessage());
						} else {
							ToolAlert.showToast(getContext(), error.getMessage());
						}
					}
				});
	}

	private void setupViews() {

		actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		countdownButton = new ButtonCountDown(btnVerify,
				getLocalizedText(VERIFY_CODE_BUTTON_KEY), 60, 1);
		// With this activity as listener, onCountDownFinished resets the button.
		countdownButton.setListener(this);
		verifyCodePresenter = new AccountPresenter(this);
		bindPresenter = new ChangeMobilePresenter(this);
		// Caps the typed number at 20 characters; the filter cuts off longer input.
		mobileEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });// 限制20位
		verifyCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		showMobileAreaNo();
	}

	@OnClick({R2.id.btn_next, R2.id.ll_forget_password_verify,R2.id.mobileAreaCodeTv})
	public void onClick(View view) {
		if (view.getId() == R.id.btn_next) {
			BigDataEvent.newBuilder(getContext())
					.setEventId("CHANGEPHONE_DONE_BUTTON")
					.send();
			UiUtils.clearAllFocus(mobileEt,verifyCodeEt);
			submitNewMobile();
		}else if(view.getId() == R.id.ll_forget_password_verify){
			// Tapping this container hides the keyboard and drops focus. Dropping focus runs the
			// focus listeners, so leaving the number field validates it.
			KeyboardUtils.hideKeyboard(this);
			if (verifyCodeEt.isFocused()) {
				verifyCodeEt.clearFocus();
			}
			if(mobileEt.isFocused()){
				mobileEt.clearFocus();
			}
		}else if (view.getId()  == R.id.mobileAreaCodeTv){
			BigDataEvent.newBuilder(getContext())
					.setEventId("CHANGEPHONE_SWITCH_PHONEPREFIX")
					.send();
			// Opens the calling-code picker with the current code; on return, its currentCode
			// replaces the shown area code.
			Router.INSTANCE.build(this, "account/countryCallingCodes")
					.withString("countryCallingCode", mobileAreaCodeTv.getText()
							.toString())
					.start(new RouterCallback() {
				@Override
				public void onTargetBack(RouteResult routeResult) {
					super.onTargetBack(routeResult);
					String result = routeResult.getResultBundle().getString("currentCode");
					mobileAreaCodeTv.setText(result);
				}
			});
		}
	}

	@Override
	public void destroy() {
		// Stops the countdown and the text-watch subscription, so neither updates views after
		// teardown.
		countdownButton.cancel();
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	public View createContentView() {
		return null;
	}

	// 倒计时完成
	@Override
	public void onCountDownFinished() {
		resetVerifyButton();
	}

	@Override
	public void refreshLanguage() {
		actionBar.setTitle(getLocalizedString("binding_mobile_change",
				"更换手机号"));
	}

	public void showMobileAreaNo() {
		String mobileAreaNo = PreferenceUtils.getString(getContext(), "mobileAreaNo");
		// Falls back to "+86" when nothing is stored under mobileAreaNo, so the area field is
		// never empty at start.
		if(TextUtils.isEmpty(mobileAreaNo)){
			mobileAreaCodeTv.setText("+86");
		}else {
			mobileAreaCodeTv.setText(mobileAreaNo);
		}
	}

	/**
	 * 显示解绑dialog
	 */
	private void showUnbindDialog(String message, String phones) {
		// message becomes the dialog body and phones becomes its footer. The show event and both
		// buttons are logged, and only the right button resubmits.
		IosDialog mDialog = new IosDialog();
		mDialog.resetColors();
		mDialog.setMessage(message, Gravity.START);
		mDialog.setFooter(phones);
		mDialog.setShowListener(() -> BigDataEvent.newBuilder(getContext())
				.setEventId("BINDINGPHONE_UNBINDONE_POP")
				.send());
		mDialog.setLeftButton(getLocalizedText("common_cannel"), () -> BigDataEvent.newBuilder(getContext())
				.setEventId("BINDINGPHONE_UNBINDONE_CANCEL_BUTTON")
				.send());
		mDialog.setRightButton(getLocalizedText("common_confirm"), () -> {
			BigDataEvent.newBuilder(getContext())
					.setEventId("BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON")
					.send();
			// Confirm resends the same inputs through confirmChangeMobile. SetNewMobileCallback handles
			// the outcome.
			bindPresenter.confirmChangeMobile(mobileAreaCodeTv.getText().toString(), mobileEt.getText().toString(), verifyId,
					verifyCodeEt.getText().toString(), serialNo,
					new SetNewMobileCallback(EcoSetNewMobileActivity.this));
		});
		mDialog.show(this);
	}
}
