/*
 * Screen listing the user agreement and privacy policy, built from the two AgreementResponse
 * objects passed in as extras. When either one is marked forced, doBusiness shows its red dot and
 * opens an AgreementDialog. Agreeing signs both ids through the presenter. On success the dots are
 * hidden and RESULT_OK is returned so the caller can clear its own dot. doBusiness relies on
 * initExtras having filled both agreements, and it shows nothing if either is missing.
 */
package com.obrinex.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.utils.AppLauncher;

public class AgreementListActivity extends LoginRedirectActivity implements View.OnClickListener {
  @BindView(R.id.actionbar)
  EcoActionBar actionBar;
  @BindView(com.obrinex.global.app.R.id.vw_user_agreement_dot)
  View userAgreementDot;
  @BindView(com.obrinex.global.app.R.id.vw_privacy_policy_dot)
  View privacyPolicyDot;
  @FieldBinding(id = com.obrinex.global.app.R.id.tv_user_agreement, key = "aboutMainpage_protocol_text")
  TextView tv_user_agreement;
  @FieldBinding(id = com.obrinex.global.app.R.id.tv_privacy_policy, key = "aboutMainpage_policy_text")
  TextView tv_privacy_policy;

  /**
   * Both are read from the extras in initExtras; either stays null when its key is absent.
   */
  private AgreementResponse userAgreement;
  private AgreementResponse privacyAgreement;

  /**
   * The dialog is shown first and the listener attached afterwards. Only the agree path does more
   * than send a tracking event.
   */
  private void showAgreementDialog() {
    AgreementDialog dialog = AgreementDialog.create();
    dialog.show(getSupportFragmentManager(), "AgreementDialog");
    dialog.setListener(new AgreementDialog.AgreementListener() {
      @Override
      public void onAgreed(DialogFragment dialog) {
        // Both agreements are non-null here, because this dialog is only opened after doBusiness's
        // null check. For ids "12" and "34" the request sends "12,34".
        String userId = userAgreement.getId();
        String privacyId = privacyAgreement.getId();
        String agreementIds = userId + "," + privacyId;
        submitAgreement(agreementIds, dialog);
        BigDataTracker.getInstance(getContext()).track("POP_AGREE_BUTTON");
      }

      @Override
      public void onDisagreed() {
        BigDataTracker.getInstance(getContext()).track("POP_DISAGREE_BUTTON");
      }

      @Override
      public void onPrivacyClicked() {
        BigDataTracker.getInstance(getContext()).track("POP_POLICY_BUTTON");
      }

      @Override
      public void onUserAgreementClicked() {
        BigDataTracker.getInstance(getContext()).track("POP_USERAGREEMENT_BUTTON");
      }
    });
  }

  /**
   * Signs the comma-joined ids. Success hides both dots, marks the result OK and closes the dialog
   * if one was given. refresh and onError2 do nothing, so on failure the dialog stays open.
   */
  private void submitAgreement(String agreementIds, final DialogFragment dialog) {
    presenter.signAgreements(agreementIds, new ResultCallback<Void>() {
      @Override
      public void refresh(Void object) {

      }

      @Override
      public void onSuccess2(Void object) {
        userAgreementDot.setVisibility(View.GONE);
        privacyPolicyDot.setVisibility(View.GONE);
        setResult(RESULT_OK);
        if (dialog != null) {
          dialog.dismiss();
        }
      }

      @Override
      public void onError2(ApiError error) {

      }
    });
  }

  @Override
  public void doBusiness(Context mContext) {
    // Without both agreements there is nothing to compare, so no dot or dialog is shown.
    if (userAgreement == null || privacyAgreement == null) {
      return;
    }
    boolean show = false;
    // Calling equals on the literal keeps a null getForce() from throwing; only an exact "Y"
    // counts as forced.
    if ("Y".equals(userAgreement.getForce())) {
      userAgreementDot.setVisibility(View.VISIBLE);
      show = true;
    }
    if ("Y".equals(privacyAgreement.getForce())) {
      privacyPolicyDot.setVisibility(View.VISIBLE);
      show = true;
    }
    if (show) {
      showAgreementDialog();
    }
  }

  @Override
  public View createContentView() {
    return null;
  }

  @Override
  public void refreshData() {

  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initView(View rootView) {
    // Binding must happen before actionBar is used on the next line, or it would still be null.
    ButterKnife.bind(this);
    actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());
  }

  @Override
  public void refreshLanguage() {
    actionBar.setTitle(getLocalizedText("aboutMainpage_agree_and_protocol"));
  }

  @Override
  public int getLayoutId() {
    return com.obrinex.global.app.R.layout.activity_agreement_list;
  }

  @Override
  public void destroy() {

  }

  @Override
  public void initExtras(Bundle bundle) {
    // getSerializable gives null for a missing key, which makes doBusiness return early.
    userAgreement = (AgreementResponse) bundle.getSerializable("USER");
    privacyAgreement = (AgreementResponse) bundle.getSerializable("PRIVACY");
  }

  @Override
  @OnClick({com.obrinex.global.app.R.id.ll_user_agreement, com.obrinex.global.app.R.id.ll_privacy_policy})
  public void onClick(View v) {
    // Dispatches by view id; these ids are the two rows wired to this method in the generated
    // binding class.
    if (v.getId() == com.obrinex.global.app.R.id.ll_user_agreement) {
      AppLauncher.openUrl(getContext(), "http://vendor.example/privacy-policy.html");
    } else if (v.getId() == com.obrinex.global.app.R.id.ll_privacy_policy) {
      AppLauncher.openUrl(getContext(), "http://vendor.example/privacy-policy.html");
    }
  }
}
