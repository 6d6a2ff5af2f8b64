/*
 * Binds EcoResetPasswordActivity's views into its fields and routes clicks on four views to its
 * onClick through debouncing listeners. Each clickable view is kept here so unbind can detach its
 * listener. The ll_forget_password view only gets a listener and has no target field. unbind
 * clears the fields, then the listeners, and throws if called a second time.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;

public class EcoResetPasswordActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being populated; null after unbind.
	 */
	private EcoResetPasswordActivity target;
	
	private View viewBtnConfirm;
	
	private View viewChkPassword;
	
	private View viewChkConfirmPassword;
	
	/**
	 * The target has no field for this view, so this reference is the only way unbind can reach
	 * it.
	 */
	private View viewForgetPassword;
	
	@UiThread
	public EcoResetPasswordActivity_ViewBinding(EcoResetPasswordActivity target) {
		// Uses the window's decor view as the search root, so every id is looked up across the
		// whole window.
		this(target, target.getWindow()
		                   .getDecorView());
	}
	
	@UiThread
	public EcoResetPasswordActivity_ViewBinding(final EcoResetPasswordActivity target, View source) {
		this.target = target;
		
		View view;
		// Each required lookup throws IllegalStateException naming the field if the id is missing
		// or the view has another type.
		target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
		target.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'",
				FrameLayout.class);
		target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'",
				ClearEditText.class);
		target.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password,
				"field 'editConfirmPassword'", ClearEditText.class);
		// Confirm, both eye toggles and the forget-password area all call the same onClick, which
		// tells them apart by view id.
		view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
		target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
		viewBtnConfirm = view;
		// DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
		view = Utils.findRequiredView(source, R.id.chk_pwd_eye, "field 'chkPassword' and method 'onClick'");
		target.chkPassword = Utils.castView(view, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
		viewChkPassword = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.chk_cfm_pwd_eye, "field 'chkConfirmPassword' and method 'onClick'");
		target.chkConfirmPassword = Utils.castView(view, R.id.chk_cfm_pwd_eye,
				"field 'chkConfirmPassword'", CheckBox.class);
		viewChkConfirmPassword = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'",
				ShadowLayout.class);
		// The lookup message names only the method, because no field is bound for this view.
		view = Utils.findRequiredView(source, R.id.ll_forget_password, "method 'onClick'");
		viewForgetPassword = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		EcoResetPasswordActivity target = this.target;
		// A second call throws, because target was already cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.actionBar = null;
		target.actionbarLeft = null;
		target.editPassword = null;
		target.editConfirmPassword = null;
		target.btnConfirm = null;
		target.tvError = null;
		target.chkPassword = null;
		target.chkConfirmPassword = null;
		target.shadowLayout = null;
		
		// Listeners are detached through the saved views, including the forget-password view that
		// never had a target field.
		viewBtnConfirm.setOnClickListener(null);
		viewBtnConfirm = null;
		viewChkPassword.setOnClickListener(null);
		viewChkPassword = null;
		viewChkConfirmPassword.setOnClickListener(null);
		viewChkConfirmPassword = null;
		viewForgetPassword.setOnClickListener(null);
		viewForgetPassword = null;
	}
}
