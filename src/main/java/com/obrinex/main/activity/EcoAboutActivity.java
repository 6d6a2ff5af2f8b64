/*
 * About screen showing the app version. Tapping the icon toggles a detailed version that adds the
 * IOT versions, and a long press toggles every logger at once. refreshData fetches the agreements
 * and shows one dot when either is forced. Tapping the agreement row passes both agreements to
 * AgreementListActivity for a result, and RESULT_OK hides the dot. The static iotVersion is shared
 * with AboutIconClickListener.
 */
package com.obrinex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.net.LongClickUtils;
import com.obrinex.utils.AppUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.log.Logger;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.util.SLog;

import java.util.List;

public class EcoAboutActivity extends LoginRedirectActivity {
  /**
   * Fixed at 1 in the constructor; onActivityResult uses it to recognise the return from
   * AgreementListActivity.
   */
  private final int agreementRequestCode;
  private AgreementResponse userAgreement;
  private AgreementResponse privacyAgreement;

  @BindView(com.obrinex.robot.R.id.fl_left_container)
  @com.obrinex.aop.annotation.TrackEvent(eventId = "aboutMainpage_return_button")
  FrameLayout actionbarLeft;
  @BindView(com.obrinex.base.R.id.actionbar)
  EcoActionBar actionBar;
  @BindView(R.id.about_icon)
  ImageView aboutIcon;
  @BindView(R.id.version_name)
  TextView versionName;
  @BindView(R.id.vw_user_agreement_dot)
  View userAgreementDot;
  @FieldBinding(id = R.id.tv_user_agreement, key = "aboutMainpage_agree_and_protocol")
  TextView tvUserAgreement;
  @com.obrinex.aop.annotation.TrackEvent(eventId = "aboutMainpage_update_button")
  @FieldBinding(id = R.id.tv_version_check, key = "aboutMainpage_update_text")
  TextView tvVersionCheck;


  @Override
  public void destroy() {

  }

  public EcoAboutActivity() {
    agreementRequestCode = 1;
  }

  @Override
  public void refreshData() {
    loadAgreements();
  }

  @Override
  public View createContentView() {
    return null;
  }

  @Override
  public void initListeners() {
    // The icon gets both a click listener and a long-click listener through LongClickUtils.
    LongClickUtils.setClickAndLongClickListener(new Handler(), aboutIcon, 15000L, new AboutIconClickListener(this), new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // SLog.isTest is the single switch. All four loggers are opened or closed together so they
        // stay in step with it.
        if (SLog.isTest) {
          Logger.closeLog();
          CommonLogger.closeLog();
          SLog.isTest = false;
          com.obrinex.robot.util.Logger.closeLog();
          ToolAlert.showToast(EcoAboutActivity.this, "IOT SDK SLog is closed");
        } else if (!SLog.isTest) {
          Logger.openLog();
          CommonLogger.openLog();
          SLog.isTest = true;
          com.obrinex.robot.util.Logger.openLog();
          ToolAlert.showToast(EcoAboutActivity.this, "IOT SDK SLog is opened");

        }
        return false;
      }
    });
  }

  @Override
  public void initView(View view) {
    ButterKnife.bind(this);
    actionBar.setLeftIcon(com.obrinex.base.R.drawable.selector_actionbar_back_button, v -> EcoAboutActivity.this.finish());
  }

  @Override
  public void refreshLanguage() {
    actionBar.setTitle(getLocalizedText("aboutMainpage_aboutUs_text"));
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_about;
  }

  @Override
  public void initExtras(Bundle bundle) {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // AgreementListActivity sets RESULT_OK only after signing.
    if (requestCode == agreementRequestCode && resultCode == RESULT_OK) {
      // The check guards against the field having been cleared by unbind.
      if (userAgreementDot != null) {
        userAgreementDot.setVisibility(View.GONE);
      }
    }
  }

  @OnClick({R.id.ll_user_agreement, R.id.ll_version_check, R.id.about_icon})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_user_agreement:
        BigDataTracker.getInstance(this).track("ABOUTMAINPAGE_UP_TEXT");
        // These may still be null if the fetch has not returned, in which case the list screen
        // shows no dots or dialog.
        navigator.putSerializableExtra("USER", userAgreement);
        navigator.putSerializableExtra("PRIVACY", privacyAgreement);
        navigator.startActivityForResult(AgreementListActivity.class, agreementRequestCode);
        break;
      case R.id.about_icon:
        // Switches between the short version and the detailed one with the IOT SDK version
        String version;
        // Same toggle as in AboutIconClickListener: more than three dot-separated parts means the
        // detailed text is showing.
        if (versionName.getText().toString().split("\\.").length > 3) {
          version = "Globex V" + AppUtils.getVersionName(this);
          versionName.setText(version);
        } else {
          IOTClient aInstance = IOTClient.getInstance(EcoAboutActivity.this);
          version = String.format("Globex V%s.%s\nIOT V%s", AppUtils.getVersionName(this), iotVersion, aInstance.GetVersion());
          versionName.setText(version);
        }

        break;
      default:
        break;
    }
  }

  @Override
  public void doBusiness(Context mContext) {
    // The label starts in the short form, so the first icon tap switches it to the detailed text.
    versionName.setText("Acme V" + AppUtils.getVersionName(this));
  }

  private void loadAgreements() {
    // Only a non-null success result is used; refresh and onError2 leave the stored agreements and
    // the dot unchanged.
    presenter.fetchAgreements(new ResultCallback<List<AgreementResponse>>() {
      @Override
      public void refresh(List<AgreementResponse> object) {

      }

      @Override
      public void onSuccess2(List<AgreementResponse> object) {
        if (object == null) {
          return;
        }
        refreshAgreementDots(object);
      }

      @Override
      public void onError2(ApiError error) {

      }
    });
  }

  private void refreshAgreementDots(List<AgreementResponse> agreementResponses) {
    // These fields are kept so onClick can pass them on to AgreementListActivity.
    userAgreement = findAgreement(agreementResponses, "USER");
    privacyAgreement = findAgreement(agreementResponses, "PRIVACY");
    // If either type is missing from the list, the dot is not touched.
    if (userAgreement == null || privacyAgreement == null) {
      return;
    }
    boolean show = false;
    if ("Y".equals(userAgreement.getForce())) {
      show = true;
    }
    if ("Y".equals(privacyAgreement.getForce())) {
      show = true;
    }
    // A single dot stands for both documents, so either forced agreement makes it visible.
    if (show) {
      userAgreementDot.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns the first entry whose type matches, skipping null entries, or null when none match.
   * The list must be non-null, which onSuccess2 checks.
   */
  private AgreementResponse findAgreement(List<AgreementResponse> list, String type) {
    for (AgreementResponse agreement : list) {
      if (agreement != null && type.equals(agreement.getType())) {
        return agreement;
      }
    }
    return null;
  }


  /**
   * Static, so it is shared by every instance and by AboutIconClickListener. Until setIotVersion
   * runs it is null, which String.format prints as "null".
   */
  static String iotVersion;
  public static void setIotVersion(String version) {
    iotVersion = version;
  }
}
