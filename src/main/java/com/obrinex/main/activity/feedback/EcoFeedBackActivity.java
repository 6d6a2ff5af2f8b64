/*
 * Collects a feedback report and submits it through presenter.createFeedback: a robot model, free
 * text with a "/500" length label, a contact phone, uploaded pictures and at most one video. Robot
 * fields come through initExtras, either from the launch bundle or from the robot-selection
 * result, which onActivityResult feeds back into initExtras. A non-empty robotClass also starts an
 * asynchronous lookup that fills robotMaterialNo. Each picture or video is uploaded as soon as it
 * is chosen, and only after the upload succeeds is it put into photoAdapter with its
 * FeedbackCreateFileRequest. submit later reads those requests back from the adapter. Action bar
 * clicks go through BigDataAspect before reaching onBackClick or onRecordClick.
 */
package com.obrinex.main.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.bean.FeedbackCreateData;
import com.obrinex.econetwork.bean.FeedbackCreateFileRequest;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.file.upload.FileUploader;
import com.obrinex.econetwork.file.upload.UploadCallback;
import com.obrinex.econetwork.file.upload.UploadError;
import com.obrinex.econetwork.file.upload.UploadParams;
import com.obrinex.econetwork.file.upload.UploadResult;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.activity.GalleryImageActivity;
import com.obrinex.main.adapter.FeedbackPhotoAdapter;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.bean.FeedBackPhoto;
import com.obrinex.main.net.SpacingItemDecoration;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.permissions.callback.PermissionListenerAdapter;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.utils.BitmapUtils;
import com.obrinex.utils.NetworkUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.permission.PermissionCodes;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTProductInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.rxgallery.RxGallery;
import com.elnolor.rxgallery.imageloader.ImageLoaderType;
import com.elnolor.rxgallery.rxbus.ResultSubscriber;
import com.elnolor.rxgallery.rxbus.event.ImageRadioResultEvent;
import com.elnolor.takevideo.TakeVideoActivity;
import com.elnolor.takevideo.VideoViewActivity;
import com.google.common.io.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observer;
import rx.Subscription;

public class EcoFeedBackActivity extends LoginRedirectActivity implements FeedbackPhotoAdapter.PhotoClickListener {
    /**
     * Filled once by initJoinPoints from the static initializer and used by the two action-bar
     * lambdas set in refreshLanguage.
     */
    private static JoinPoint.StaticPart recordJoinPoint;
    private static JoinPoint.StaticPart backJoinPoint;

    @BindView(R.id.actionbar)
    EcoActionBar actionBar;

    @BindView(com.obrinex.global.app.R.id.robot_model_text)
    TextView mRobotModel;

    @BindView(com.obrinex.global.app.R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(com.obrinex.global.app.R.id.feedback_content)
    EditText mFeedbackContent;

    @BindView(com.obrinex.global.app.R.id.feedback_length)
    TextView mFeedbackLength;

    @BindView(com.obrinex.global.app.R.id.phone_num)
    EditText mFeedbackPhone;

    @FieldBinding(id = com.obrinex.global.app.R.id.submit, key = "feedbcak_submit_button")
    View mSubmit;

    @FieldBinding(id = com.obrinex.global.app.R.id.select_robot_text, key = "feedback_select_robot_type_button")
    TextView mSelectProductText;

    /**
     * Request code for the robot-selection screen, matched in onActivityResult to tell its result
     * apart from the video recorder's.
     */
    private static final int defaultRequestCode = 1;
    
    private String robotModel;

    private String robotClass;

    /**
     * Filled asynchronously by the product info lookup in initExtras. It stays unchanged when the
     * lookup reports an error, and may still be null when submit runs.
     */
    private String robotMaterialNo;

    /**
     * Created in initListeners and released in destroy.
     */
    private Subscription subscription;

    /**
     * Holds the uploaded pictures as its selected photos and the uploaded video as its pending
     * photo; submit builds the request from both.
     */
    private FeedbackPhotoAdapter photoAdapter;

    static {
        initJoinPoints();
    }

    @Override
    public void destroy() {
        // Unsubscribes only while the subscription is still active, so a repeated destroy does
        // nothing more.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void doBusiness(Context context) {
        String mobile = UserSession.mobileAreaNo;
        if (!TextUtils.isEmpty(mobile)) {
            // A stored number such as "+86-12345678" has its four-character prefix removed and
            // shows as "12345678". Any other format, such as "+1-555", is shown whole.
            if (mobile.startsWith("+86-")) {
                mFeedbackPhone.setText(mobile.substring(4, mobile.length()));
            } else {
                mFeedbackPhone.setText(mobile);
            }
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_feedback;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);

        photoAdapter = new FeedbackPhotoAdapter(getContext(), true);
        photoAdapter.setPhotoClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Spacing between the horizontal thumbnails comes from the x10 and y10 dimensions.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(com.obrinex.aop.R.dimen.x10), getResources().getDimension(com.obrinex.aop.R.dimen.y10)));
        mRecyclerView.setAdapter(photoAdapter);

        // Shows the model when the launch bundle already carried one; otherwise the text is left
        // to refreshLanguage.
        if (!TextUtils.isEmpty(robotModel)) {
            mRobotModel.setText(robotModel);
        }
    }

    @Override
    public void initListeners() {
        // Each text change emits an event. The mapped Boolean is not used, because onNext reads
        // the length from the EditText again.
        subscription = RxTextView.textChanges(mFeedbackContent)
                .map(charSequence -> charSequence.length() > 0)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // For example, 12 typed characters show "12/500". The 500 appears only in
                        // the label and is not enforced here.
                        mFeedbackLength.setText(String.format("%d/500", mFeedbackContent.getText().length()));
                    }
                });
    }

    @Override
    public void initExtras(Bundle bundle) {
        // Also called from onActivityResult with the selection result's extras, so a new selection
        // overwrites robotModel and robotClass, and leaves them null if those keys are absent.
        robotModel = bundle.getString("robotModel");
        robotClass = bundle.getString("robotClass");

        if (!TextUtils.isEmpty(robotClass)) {
            // The result arrives later through the listener. Errors are ignored, leaving
            // robotMaterialNo at its previous value.
            IOTClient.getInstance(this).GetIOTProductInfo(robotClass, new EcoRobotResponseListener<IOTProductInfo>() {
                @Override
                public void onResult(IOTProductInfo iotProductInfo) {
                    robotMaterialNo = iotProductInfo.materialNo;
                }

                @Override
                public void onErr(int error, String errs) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // defaultRequestCode is robot selection and TakeVideoActivity.REQUEST_CODE the video
        // recorder. Both expect a result Intent. With RESULT_OK and no data, the dereference throws.
        if (requestCode == defaultRequestCode && resultCode == Activity.RESULT_OK) {
            // Going through initExtras also starts the product info lookup for the newly selected
            // robot class.
            initExtras(data.getExtras());
            if (!TextUtils.isEmpty(robotModel)) {
                mRobotModel.setText(robotModel);
            }
        } else if (requestCode == TakeVideoActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The recorder returns the video file path under "url". It is uploaded right away, and
            // the video appears in the list only after the upload succeeds.
            String url = data.getStringExtra("url");
            FeedBackPhoto feedBackPhoto = new FeedBackPhoto();
            feedBackPhoto.setPath(url);
            feedBackPhoto.setType(FeedBackPhoto.Type.VIDEO);
            uploadPhoto(feedBackPhoto);
        }
    }

    private static void initJoinPoints() {
        // Static parts for the record and back lambdas, paired with the same activity and view
        // when each click builds its JoinPoint.
        Factory factory = new Factory("EcoFeedBackActivity.java", EcoFeedBackActivity.class);
        recordJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initViewValue$2", "com.obrinex.main.activity.feedback.EcoFeedBackActivity",
                        "android.view.View", "v", "", "void"), 198);
        backJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initViewValue$1", "com.obrinex.main.activity.feedback.EcoFeedBackActivity",
                        "android.view.View", "v", "", "void"), 192);
    }

    static final void onRecordClick(EcoFeedBackActivity ecoFeedBackActivity, View v, JoinPoint joinPoint) {
        BigDataTracker.getInstance(ecoFeedBackActivity.getContext()).track("FEEDBACK_RECORD_BUTTON");

        // The join point argument is unused: the click is tracked under its own event name, then
        // the feedback list opens.
        ecoFeedBackActivity.navigator.startActivity(FeedbackListActivity.class);
    }

    static final void onBackClick(EcoFeedBackActivity ecoFeedBackActivity, View view, JoinPoint joinPoint) {
        // Tracked before finish so the event is logged even though the activity is closing.
        BigDataTracker.getInstance(ecoFeedBackActivity.getContext()).track("FEEDBACK_RETURN_BUTTON");

        ecoFeedBackActivity.finish();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshLanguage() {

        // Action bar clicks are routed through the tracking aspect.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, view -> {
            try {
                // Inside the lambda this is the activity, so it is recorded as both this and
                // target of the join point.
                JoinPoint joinPoint = Factory.makeJP(backJoinPoint, this, this, view);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] objects = {this, view, joinPoint};
                aspect.aroundClickAsync(new EcoFeedBackReturnAction(objects).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        });

        actionBar.setTitle(getLocalizedText("service_feedback_button"));

        actionBar.setRightTextColor(getResources().getColor(com.obrinex.global.app.R.color.blue_005eb8));
        actionBar.setRightTextWithListener(getLocalizedText("feedback_mine_button"), view -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(recordJoinPoint, this, this, view);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] objects = {this, view, joinPoint};
                aspect.aroundClickAsync(new EcoFeedBackRecordAction(objects).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        });

        // Shows a localized prompt in place of the model until a robot is selected.
        if (!TextUtils.isEmpty(robotModel)) {
            mRobotModel.setText(robotModel);
        } else {
            mRobotModel.setText(getLocalizedText("feedback_select_robot_type_text"));
        }
        mFeedbackContent.setHint(getLocalizedText("feedback_input_content_hint_text"));
        mFeedbackPhone.setHint(getLocalizedText("feedback_input_phone_hint_text"));
    }

    @OnClick(com.obrinex.global.app.R.id.select_robot_text)
    void selectRobot() {
        BigDataTracker.getInstance(this).track("FEEDBACK_CHOOSETYPE_BUTTON");
        // The chosen robot comes back in onActivityResult under defaultRequestCode.
        navigator.startActivityForResult(EcoFeedBackSelectRobotActivity.class, defaultRequestCode);
    }

    @OnClick(com.obrinex.global.app.R.id.submit)
    void submit() {
        // Checks run in order (content, then robot model, then phone), and only the first failure
        // is shown. With empty content and no model, only the content toast appears.
        if (TextUtils.isEmpty(mFeedbackContent.getText())) {
            ToolAlert.showToast(getContext(), getLocalizedText("feedback_content_empty_hint_text"));
            return;
        }
        if (TextUtils.isEmpty(robotModel)) {
            ToolAlert.showToast(getContext(), getLocalizedText("feedback_select_robot_type_text"));
            return;
        }
        if (TextUtils.isEmpty(mFeedbackPhone.getText())) {
            ToolAlert.showToast(getContext(), getLocalizedText("feedback_mobile_toast"));
            return;
        }
        FeedbackCreateData feedbackCreateData = new FeedbackCreateData();
        feedbackCreateData.setRobotModel(robotModel);
        // robotClass is sent as the robot code, and robotMaterialNo may be null if its lookup has
        // not returned.
        feedbackCreateData.setRobotCode(robotClass);
        feedbackCreateData.setRobotMaterialNo(robotMaterialNo);
        feedbackCreateData.setContent(mFeedbackContent.getText().toString());
        feedbackCreateData.setContactMobile(mFeedbackPhone.getText().toString());
        feedbackCreateData.setNetType(NetworkUtils.getNetType(this));

        List<FeedBackPhoto> selectedPhotos = photoAdapter.getSelectedPhotos();
        // The image list is set only when at least one picture was uploaded; otherwise it is left
        // unset.
        if (!selectedPhotos.isEmpty()) {
            List<FeedbackCreateFileRequest> createFileRequests = new ArrayList<>();
            feedbackCreateData.setImgList(createFileRequests);

            for (FeedBackPhoto photo : selectedPhotos) {
                createFileRequests.add(photo.getRequest());
            }
        }
        // The pending photo is where uploadPhoto stores the video.
        FeedBackPhoto photo = photoAdapter.getPendingPhoto();
        if (photo != null) {
            feedbackCreateData.setVideo(photo.getRequest());
        }
        // On success the user sees a toast, the feedback list opens and this screen closes. On
        // error only a toast is shown, and the form keeps its contents.
        presenter.createFeedback(feedbackCreateData, new ResultCallback<String>() {
            @Override
            public void refresh(String feedbackId) {

            }

            @Override
            public void onSuccess2(String feedbackId) {
                ToolAlert.showToast(getContext(), getLocalizedText("service_feedback_submit_succeed_hint"));

                navigator.startActivity(FeedbackListActivity.class);
                finish();
            }

            @Override
            public void onError2(ApiError error) {
                ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
            }
        });
    }

    @Override
    public void onItemClick(View view, final FeedBackPhoto photo) {
        // A tap on the delete icon is checked before the photo type, so any item can raise the
        // delete prompt.
        if (view.getId() == com.obrinex.global.app.R.id.img_del) {
            confirmDeletePhoto(photo);
            return;
        }
        // Uploaded pictures and videos open a viewer, while the unselected placeholder items ask
        // for permission and then open the gallery or the recorder.
        switch (photo.getType()) {
            case PICTURE:
                // Passes the tapped picture's position and every selected path, so
                // GalleryImageActivity can start at that picture.
                navigator.putIntExtra("index", photoAdapter.indexOfPhoto(photo));

                navigator.putStringListExtra("urlList", photoAdapter.getSelectedPaths());
                navigator.startActivity(GalleryImageActivity.class);
                break;
            case PICTURE_UNSELECT:
                PermissionDialogHelper.requestWithCallback(this, PermissionCodes.PICTURE_PERMISSIONS,
                        new PermissionListenerAdapter() {
                            @Override
                            public void onGranted() {
                                openGallery();
                            }

                            @Override
                            public void onGoSettings() {
                                PermissionDialogs.showPermissionDialogDefault(EcoFeedBackActivity.this, PermissionCodes.PICTURE_PERMISSIONS);
                            }
                        });
                break;
            case VIDEO:
                navigator.putStringExtra("url", photo.getPath());
                navigator.startActivity(VideoViewActivity.class);
                break;
            case VIDEO_UNSELECT:
                PermissionDialogHelper.requestWithCallback(this, PermissionCodes.VIDEO_PERMISSIONS,
                        new PermissionListenerAdapter() {
                            @Override
                            public void onGranted() {
                                EcoFeedBackActivity.this.openVideoRecorder();
                            }

                            @Override
                            public void onGoSettings() {
                                PermissionDialogs.showPermissionDialogDefault(EcoFeedBackActivity.this, PermissionCodes.VIDEO_PERMISSIONS);
                            }
                        });
                break;
        }
    }

    private void confirmDeletePhoto(final FeedBackPhoto photo) {
        String desc;
        // Only uploaded pictures and videos can be deleted; placeholder types return without a
        // dialog.
        if (photo.getType() == FeedBackPhoto.Type.PICTURE) {
            desc = getLocalizedText("service_feedback_delete_img_hint");
        } else if (photo.getType() == FeedBackPhoto.Type.VIDEO) {
            desc = getLocalizedText("service_feedback_delete_vedio_hint");
        } else {
            return;
        }
        IosDialog iosDialog = new IosDialog();
        iosDialog.setMessage(desc);
        // The cancel button has an empty action, and only the confirm button removes the photo
        // from the adapter.
        iosDialog.setLeftButton(getLocalizedText("service_feedback_delete_img_cancel"), () -> {});
        iosDialog.setRightButton(getLocalizedText("service_feedback_delete_img_btn"), () -> {
            photoAdapter.removePhoto(photo);
        });
        iosDialog.show(getContext());
    }

    void openGallery() {
        // radio() picks a single image, and its original path is uploaded as a PICTURE.
        RxGallery.with(EcoFeedBackActivity.this).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new ResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent photoInfo) throws Exception {
                FeedBackPhoto feedBackPhoto = new FeedBackPhoto();
                feedBackPhoto.setPath(photoInfo.getResult().getOriginalPath());
                feedBackPhoto.setType(FeedBackPhoto.Type.PICTURE);
                uploadPhoto(feedBackPhoto);
            }
        }).openGallery();
    }

    private void openVideoRecorder() {
        navigator.startActivityForResult(TakeVideoActivity.class, TakeVideoActivity.REQUEST_CODE);
    }

    private void uploadPhoto(final FeedBackPhoto feedBackPhoto) {
        File file = new File(feedBackPhoto.getPath());
        UploadParams.FileScene scene;
        byte[] data;
        if (feedBackPhoto.getType() == FeedBackPhoto.Type.PICTURE) {
            scene = UploadParams.FileScene.FEED_BACK_IMG;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory treats inSampleSize as a power of two and rounds 3 down to 2, so a
            // 4000x3000 photo decodes at 2000x1500 before being turned into bytes.
            options.inSampleSize = 3;
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);
            data = BitmapUtils.bitmapToBytes(bmp);
        } else if (feedBackPhoto.getType() == FeedBackPhoto.Type.VIDEO) {
            scene = UploadParams.FileScene.FEED_BACK_VIDEO;
            try {
                // The whole video is read into memory. If reading fails, the method returns with
                // no upload and no message.
                data = Files.toByteArray(file);
            } catch (Exception e) {
                return;
            }
        } else {
            // Placeholder types are never uploaded.
            return;
        }
        // The upload carries the session token, user id, file name and a scene that tells pictures
        // and videos apart.
        FileUploader.getInstance().upload(this, data, new UploadCallback() {
            @Override
            public void onSuccess(UploadResult result) {
                FeedbackCreateFileRequest createFileRequest = new FeedbackCreateFileRequest();
                createFileRequest.setFileId(result.getFileId());
                createFileRequest.setFileNo(result.getFileNo());
                // The request is attached before the photo enters the adapter, so submit can call
                // getRequest on every listed photo.
                feedBackPhoto.setRequest(createFileRequest);
                // Pictures are appended, while a video replaces the single pending slot;
                // rebuildDisplayList then refreshes what the list shows.
                if (feedBackPhoto.getType() == FeedBackPhoto.Type.PICTURE) {
                    photoAdapter.addPhoto(feedBackPhoto);
                } else {
                    photoAdapter.setPendingPhoto(feedBackPhoto);
                }
                photoAdapter.rebuildDisplayList();
            }

            @Override
            public void onProgress(String data, int progress) {

            }

            @Override
            public void onFailure(UploadError error) {
                // On failure nothing is added to the adapter, so the user has to pick the file
                // again.
                ToolAlert.showToast(getContext(), error.getMessage());
            }
        }, new UploadParams(UserSession.accessToken, UserSession.userId, file.getName(), scene));
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the original throwable is thrown unchanged. The return type lets callers
        // write throw sneakyThrow(t) inside the click lambdas.
        throw (T) thrown;
    }
}
