/*
 * Shows the signed-in user's profile page and sends each row tap to the screen that edits that
 * item. doBusiness creates the AccountPresenter. refreshData asks it for the account info, fills
 * the rows and the avatar, and stores the values that later clicks read: hasPassword, mobile,
 * mobileAreaNo and nickname. isOverseas, set in initExtras from the app key, decides which rows
 * appear and whether the mobile/email row can be tapped. Tapping the avatar opens a single-image
 * picker; the picture is downscaled, uploaded, then registered as the head image through the
 * presenter, with a loading dialog shown across both requests.
 */
package com.obrinex.account.activity.mine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elnolor.rxgallery.RxGallery;
import com.elnolor.rxgallery.imageloader.ImageLoaderType;
import com.elnolor.rxgallery.rxbus.ResultSubscriber;
import com.elnolor.rxgallery.rxbus.event.ImageRadioResultEvent;
import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.activity.alterpassword.EcoAlterPasswordActivity;
import com.obrinex.account.activity.bindmobile.EcoBindMobileActivity;
import com.obrinex.account.activity.details.EcoUserInfoDetailsActivity;
import com.obrinex.account.activity.setnickname.EcoNickNameActivity;
import com.obrinex.account.activity.setpassword.EcoVerifyCodeActivity;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.bean.ThirdLoginState;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.file.upload.FileUploader;
import com.obrinex.econetwork.file.upload.UploadCallback;
import com.obrinex.econetwork.file.upload.UploadError;
import com.obrinex.econetwork.file.upload.UploadParams;
import com.obrinex.econetwork.file.upload.UploadResult;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.route.router.Router;
import com.obrinex.utils.BitmapUtils;
import com.obrinex.utils.CircleTransform;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.log.Logger;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EcoPersonInfoActivity extends LoginRedirectActivity {

    @TrackEvent(eventId = "userInfoMainpage_return_button")
    @BindView(R2.id.actionbar_left)
    FrameLayout actionbarLeft;
    @BindView(R2.id.avatarIv)
    ImageView avatarIv;
    @BindView(R2.id.avatarTv)
    TextView avatarTv;
    @BindView(R2.id.usernameStrip)
    PersonInfoStrip usernameStrip;
    @BindView(R2.id.password_strip)
    PersonInfoStrip passwordStrip;
    @BindView(R2.id.mobile_email_strip)
    PersonInfoStrip mobileEmailStrip;
    @BindView(R2.id.third_account_strip)
    PersonInfoStrip thirdAccountStrip;
    @BindView(R2.id.nickname_strip)
    PersonInfoStrip nickNameStrip;
    @BindView(R2.id.details_strip)
    PersonInfoStrip detailsStrip;
    @BindView(R2.id.tv_logout)
    TextView tvLogout;
    @BindView(R2.id.llAllInfo)
    LinearLayout llAllInfo;
    @BindView(R2.id.my_address)
    PersonInfoStrip myAddress;

    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;

    /**
     * Read by initView, refreshData and onClick. It stays false until initExtras assigns it, so
     * the domestic layout is the default.
     */
    private boolean isOverseas;
    /**
     * Null until doBusiness runs; refreshData, logout and the avatar update all go through it.
     */
    private AccountPresenter presenter;
    private List<ThirdLoginState> thirdLoginStates;
    /**
     * Starts false, so tapping the password row before account info arrives goes to the
     * set-password flow, not change-password.
     */
    private boolean hasPassword = false;

    /**
     * Stays null until a successful refreshData. If the mobile row is tapped before then, null
     * values are passed on as the current number.
     */
    private String mobileAreaNo;
    private String mobile;
    /**
     * Also decides whether the nickname screen gets a prefilled value: only a non-empty nickname
     * is passed along.
     */
    private String nickname;

    /**
     * Created on the first upload and reused for later ones; only showLoadingDialog assigns it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void doBusiness(Context mContext) {
        // The presenter is built here with the context, so this must run before refreshData or any
        // click that uses presenter.
        presenter = new AccountPresenter(mContext);
    }

    @Override
    public void refreshData() {
        // The second argument, true, is passed through to the presenter as is. Results come back
        // in onSuccess2 or onError2 below.
        presenter.getUserAccountInfo(new DefaultCallback<UserAccountInfoBean>() {
            @Override
            public void onSuccess2(UserAccountInfoBean accountInfo) {
                // A null body leaves the page as refreshData set it after issuing the request:
                // username from the session and the block visible.
                if (accountInfo == null) return;
                mobileAreaNo = accountInfo.getMobileAreaNo();
                mobile = accountInfo.getMobile();

                avatarTv.setText(getLocalizedText("userInfoMainpage_head_photo"));
                usernameStrip.setLabel(getLocalizedText("userInfoMainpage_userName_text"));
                usernameStrip.setContent(accountInfo.getUserName());
                nickNameStrip.setLabel(getLocalizedString("userInfoMainpage_nick_name", "昵称"));
                nickname = accountInfo.getNickname();
                // An empty or null nickname shows a "please set" prompt instead of a blank value.
                if (TextUtils.isEmpty(nickname)) {
                    nickNameStrip.setContent(getLocalizedString("info_please_setup", "请设定"));
                } else {
                    nickNameStrip.setContent(nickname);
                }
                tvLogout.setText(getLocalizedText("userInfoMainpage_logout_button"));
                // The label reads change-password or set-password. The same flag is stored below,
                // so a tap on this row opens the matching screen.
                if (accountInfo.hasPassword()) {
                    passwordStrip.setLabel(getLocalizedText("userInfoMainpage_changePassword_text"));
                } else {
                    passwordStrip.setLabel(getLocalizedText("userInfoMainpage_setPassword_text"));
                }
                hasPassword = accountInfo.hasPassword();

                if (isOverseas) { //海外用户优先显示邮箱，其次展示手机号码
                    // Overseas accounts get a read-only row, with the arrow hidden and clicks off.
                    // If neither email nor mobile is set, the row is hidden entirely.
                    if (!StringUtils.isEmpty(accountInfo.getEmail())) {
                        setMobileEmailVisible(true);
                        mobileEmailStrip.setLabel(getLocalizedText("userInfoMainpage_email_text"));
                        mobileEmailStrip.setContent(accountInfo.getEmail());
                        mobileEmailStrip.setArrowVisible(false);
                        mobileEmailStrip.setClickable(false);
                    } else if (!StringUtils.isEmpty(accountInfo.getMobile())) {
                        setMobileEmailVisible(true);
                        mobileEmailStrip.setLabel(getLocalizedText("userInfoMainpage_mobile_text"));
                        mobileEmailStrip.setContent(mobile);
                        mobileEmailStrip.setArrowVisible(false);
                        mobileEmailStrip.setClickable(false);
                    } else {
                        setMobileEmailVisible(false);
                    }
                } else {
                    // For domestic accounts the row always shows and always says mobile, showing
                    // "not bound" when there is no number, so the user can open the bind-mobile
                    // screen from it.
                    setMobileEmailVisible(true);
                    mobileEmailStrip.setLabel(getLocalizedText("userInfoMainpage_mobile_text"));
                    if (!StringUtils.isEmpty(accountInfo.getMobile())) {
                        String mobContent = isOverseas ? mobile : accountInfo.getObfuscatedMobile();
                        mobileEmailStrip.setContent(mobContent);
                    } else { //没绑定手机号，显示“未绑定”
                        mobileEmailStrip.setContent(getLocalizedText("userInfoMainpage_mobile_noBound"));
                    }
                    // Only the domestic branch reveals the personal-details row.
                    detailsStrip.setVisibility(View.VISIBLE);
                }

                thirdLoginStates = accountInfo.getThirdLoginInfoList();
                // With no head icon URL, avatarIv keeps whatever image it already shows. Otherwise
                // Glide loads the URL, shows the bundled placeholder meanwhile, and crops the
                // result to a circle.
                if (!TextUtils.isEmpty(accountInfo.getHeadIco())) {
                    Glide.with(EcoPersonInfoActivity.this.getContext())
                            .load(Uri.parse(accountInfo.getHeadIco()))
                            .placeholder(R.mipmap.m_account_ph_avatar)
                            .transform(new CircleTransform(EcoPersonInfoActivity.this.getContext()))
                            .into(avatarIv);
                }
                llAllInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError2(ApiError error) {
                // A failed request hides the whole info block, undoing the visibility set just
                // after the request was issued.
                llAllInfo.setVisibility(View.GONE);
            }
        }, true);
        // These lines run right after the request is issued. So the page first shows the session
        // email as username and the block becomes visible; a later success overwrites the
        // username, and an error hides the block again.
        avatarTv.setText(getLocalizedText("userInfoMainpage_head_photo"));
        usernameStrip.setLabel(getLocalizedText("userInfoMainpage_userName_text"));
        usernameStrip.setContent(UserSession.email);

        llAllInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space in the list.
     */
    private void setMobileEmailVisible(boolean visible) {
        if (visible) {
            mobileEmailStrip.setVisibility(View.VISIBLE);
        } else {
            mobileEmailStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_person_info;
    }

    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this);
        // Binding must happen before any field below is touched. The back icon just finishes the
        // activity.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());
        // Domestic users get the arrow on the mobile row and the address row. Overseas users lose
        // the third-party account and address rows.
        if (!isOverseas) {
            mobileEmailStrip.setArrowVisible(true);
            myAddress.setVisibility(View.VISIBLE);
        } else {
            thirdAccountStrip.setVisibility(View.GONE);
            myAddress.setVisibility(View.GONE);
        }
        // Hidden until refreshData has something to show.
        llAllInfo.setVisibility(View.GONE);
    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("userInfoMainpage_userInfo_text"));
        thirdAccountStrip.setLabel(getLocalizedText("userInfoMainpage_thirdAccount_manafement"));
        usernameStrip.setLabel(getLocalizedText("userInfoMainpage_userName_text"));
        nickNameStrip.setLabel(getLocalizedText("userInfoMainpage_nick_name"));
        detailsStrip.setLabel(getLocalizedText("userInfoMainpage_user_info"));
        myAddress.setLabel(getLocalizedString("settingsMainpage_address_text", "我的收货地址"));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R2.id.tv_logout,
            R2.id.password_strip,
            R2.id.mobile_email_strip,
            R2.id.third_account_strip,
            R2.id.nickname_strip,
            R2.id.details_strip,
            R2.id.my_address,
            R2.id.avatarRl})
    public void onClick(View view) {
        // The third-party account row is bound but falls through with no action.
        if (view.getId() == R.id.tv_logout) {
            // Tracks the tap first, then asks the presenter to log out; LogoutCallback handles the
            // success redirect.
            BigDataTracker.getInstance(this).track("USERINFOMAINPAGE_LOGOUT");
            presenter.logout(new LogoutCallback(EcoPersonInfoActivity.this));
        } else if (view.getId() == R.id.avatarRl) {
            // the picked picture becomes the new avatar
            RxGallery.with(this).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new ResultSubscriber<ImageRadioResultEvent>() {
                @Override
                protected void onEvent(ImageRadioResultEvent photo) {
                    uploadHeadImage(photo.getResult().getOriginalPath());
                }
            }).openGallery();
        } else if (view.getId() == R.id.password_strip) {
            if (hasPassword) {
                BigDataTracker.getInstance(getContext()).track("userInfoMainpage_changePassword_text");
                navigator.startActivity(EcoAlterPasswordActivity.class);
            } else {
                BigDataTracker.getInstance(getContext()).track("userInfoMainpage_setPassword_text");
                navigator.startActivity(EcoVerifyCodeActivity.class);
            }
        } else if (view.getId() == R.id.mobile_email_strip) {
            // Overseas taps do nothing here. The row is also made non-clickable for them once
            // account info loads.
            if (!isOverseas) {
                BigDataEvent.newBuilder(getContext())
                        .setEventId("USERINFOMAINPAGE_MOBILE_BUTTON")
                        .send();
                navigator.putStringExtra("CurrentMobileAreaNo", mobileAreaNo);
                navigator.putStringExtra("CurrentMobile", mobile);
                navigator.startActivity(EcoBindMobileActivity.class);
            }
        } else if (view.getId() == R.id.third_account_strip) {
            // no action for the third-party account row
        } else if (view.getId() == R.id.nickname_strip) {
            BigDataEvent.newBuilder(getContext())
                    .setEventId("USERINFOMAINPAGE_PETNAME_BUTTON")
                    .send();
            // The nickname screen opens either way; it just gets no prefill when the nickname is
            // empty.
            if (!TextUtils.isEmpty(nickname)) {
                navigator.putStringExtra("nickname", nickname);
            }
            navigator.startActivity(EcoNickNameActivity.class);
        } else if (view.getId() == R.id.details_strip) {
            BigDataEvent.newBuilder(getContext())
                    .setEventId("USERINFOMAINPAGE_PERSONINFORMATION_BUTTON")
                    .send();
            navigator.startActivity(EcoUserInfoDetailsActivity.class);
        } else if (view.getId() == R.id.my_address) {
            BigDataEvent.newBuilder(getContext())
                    .setEventId("SETTINGSAREA_ADDRESS_BUTTON")
                    .send();
            // This row opens the address list through a route string, not a direct activity class.
            Router.INSTANCE.build(getContext(), "app/myAddresses").go();
        }
    }

    private void dismissLoading() {
        // Skips users who never uploaded (dialog still null) and dialogs already closed.
        // dismissAllowingStateLoss lets the dismissal go through even after the activity has saved
        // its state, as can happen when a response arrives while the screen is in the background.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void initExtras(Bundle extras) {
        // every country other than mainland China counts as overseas
        isOverseas = !Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey);
    }

    /**
     * Runs with the path from the gallery picker and ends either in updateAvatar or in a toast
     * with the upload error.
     */
    private void uploadHeadImage(String imgPath) {
        Logger.log("EcoPersonInfoActivity", "imgPath=" + imgPath);
        File imgFile = new File(imgPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds the sample size down to a power of two, so 3 acts as 2. A 4000x3000
        // photo decodes at about 2000x1500, a quarter of the pixels.
        options.inSampleSize = 3;

        // The downscaled bitmap's bytes are sent, not the original file. The file is used only for
        // its name in UploadParams.
        byte[] data = BitmapUtils.toByteArray(BitmapFactory.decodeFile(imgFile.getPath(), options));

        // Shown before the upload starts and kept up through the following head-image request;
        // each failure path and both results of updateAvatar dismiss it.
        showLoadingDialog();
        FileUploader.getInstance().upload(this, data, new UploadCallback() {
            @Override
            public void onProgress(String tag, int progress) {
            }

            @Override
            public void onSuccess(UploadResult uploadResult) {
                // The dialog is not dismissed here on purpose: it stays up until modifyHeadImage
                // answers.
                updateAvatar(uploadResult);
            }

            @Override
            public void onFailure(UploadError uploadError) {
                dismissLoading();
                ToolAlert.showToast(EcoPersonInfoActivity.this.getContext(), uploadError.getMessage());
            }
        }, new UploadParams(
                UserSession.accessToken,
                UserSession.userId,
                imgFile.getName(),
                UploadParams.FileScene.USER_HEAD_IMG));

    }

    /**
     * The uploaded file's id and number register the picture as the account's head image. On
     * success the new avatar is loaded from the icon URL the server returns, with the same
     * placeholder and circle crop used in refreshData.
     */
    private void updateAvatar(UploadResult uploadResult) {
        presenter.modifyHeadImage(uploadResult.getFileId(), uploadResult.getFileNo(),
                new DefaultCallback<UserAccountInfoBean>() {
                    @Override
                    public void onSuccess2(UserAccountInfoBean accountInfo) {
                        dismissLoading();
                        ToolAlert.showToast(getContext(), getLocalizedString("head_photo_success", "修改成功"));

                        Glide.with(EcoPersonInfoActivity.this.getContext())
                                .load(Uri.parse(accountInfo.getHeadIco()))
                                .placeholder(R.mipmap.m_account_ph_avatar)
                                .transform(new CircleTransform(EcoPersonInfoActivity.this.getContext()))
                                .into(avatarIv);
                    }

                    @Override
                    public void onError2(ApiError error) {
                        // Only the dialog is closed on error; no message is shown and the old
                        // avatar stays.
                        dismissLoading();
                    }
                });
    }

    private void showLoadingDialog() {
        // The dialog is created once and made non-cancellable, so the user cannot dismiss it while
        // the upload and update run. Each call adds it through a new transaction under the tag
        // "loadingDialog".
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(false);
        }
        getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingDialog").commit();
    }
}
