/*
 * Shows one feedback entry, fetched by id: the robot model, the time, the text, the reply status
 * and any attached pictures and video. initExtras reads the id, and initView binds the views and
 * builds a horizontal photo strip. doBusiness fills the fixed labels and asks the presenter for
 * the detail; on success, bindDetail fills the views and loads the adapter. Tapping a video
 * downloads it by file number before opening the player, while tapping a picture opens the gallery
 * at that picture.
 */
package com.obrinex.main.activity.feedback;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.econetwork.bean.FeedbackDetailResponse;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.file.download.FileCache;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.main.activity.GalleryImageActivity;
import com.obrinex.main.adapter.FeedbackPhotoAdapter;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.bean.FeedBackPhoto;
import com.elnolor.takevideo.ThumbnailLoader;
import com.elnolor.takevideo.VideoViewActivity;

import java.util.List;

public class EcoFeedbackDetailActivity extends LoginRedirectActivity implements FeedbackPhotoAdapter.PhotoClickListener {

    /**
     * FeedbackListActivity passes the literal "feedbackId" when it opens this screen, so the two
     * must stay equal.
     */
    public static final String EXTRA_FEEDBACK_ID = "feedbackId";
    @BindView(R.id.actionbar)
    EcoActionBar actionBar;

    /**
     * Bound to the scroll view; bindDetail sets it visible once the detail has arrived.
     */
    @BindView(com.obrinex.robot.R.id.scrollview)
    View mRootView;
    @BindView(com.obrinex.global.app.R.id.red_dot)
    ImageView mRedDot;
    @BindView(com.obrinex.global.app.R.id.tv_reply_status)
    TextView mReplyStatus;

    @BindView(com.obrinex.global.app.R.id.robot_model_desc)
    TextView mDeviceModelDesc;
    @BindView(com.obrinex.global.app.R.id.tv_feedback_time_desc)
    TextView mFeedTimeDesc;

    @BindView(com.obrinex.global.app.R.id.tv_device_model)
    TextView mDeviceModel;
    @BindView(com.obrinex.global.app.R.id.tv_feedback_time)
    TextView mFeedTime;
    @BindView(com.obrinex.global.app.R.id.tv_feedback_content)
    TextView mFeedContent;

    @BindView(com.obrinex.global.app.R.id.tv_reply_time)
    TextView mReplyTime;
    @BindView(com.obrinex.global.app.R.id.tv_reply_content)
    TextView mReplyContent;

    @BindView(com.obrinex.global.app.R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Created in initView and filled only by bindDetail; picture taps look up indexes and paths
     * through it.
     */
    private FeedbackPhotoAdapter adapter;
    private String feedbackId;

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_feedback_detail;
    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("myFeedback_title"));
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initExtras(Bundle extras) {
        // extras must not be null here, and getString yields null when the key is absent; that
        // value is passed to the fetch as is.
        feedbackId = extras.getString(EXTRA_FEEDBACK_ID);
    }

    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this);
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());

        adapter = new FeedbackPhotoAdapter(getContext(), false);
        adapter.setPhotoClickListener(this);
        // The attachments scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Each label is its localized text followed by ": ".
        mDeviceModelDesc.setText(getLocalizedText("myFeedback_robto_type_text") + ": ");
        mFeedTimeDesc.setText(getLocalizedText("myFeedback_record_time_text") + ": ");

        // Only onSuccess does anything, so an error or refresh callback leaves the screen
        // unchanged.
        presenter.fetchFeedbackDetail(feedbackId, new ResultCallback<FeedbackDetailResponse>() {
            @Override
            public void onSuccess(FeedbackDetailResponse data) {
                bindDetail(data);
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void refresh(FeedbackDetailResponse data) {
            }
        });
    }

    /**
     * Fills every view from the response. Pictures go into the adapter first and the video into
     * its pending slot; the list is rebuilt only if at least one of them exists. With two images
     * and no video, hasPhoto is true and the list is rebuilt; with neither, the recycler view is
     * hidden.
     */
    private void bindDetail(FeedbackDetailResponse data) {
        mRootView.setVisibility(View.VISIBLE);

        String robotName = data.getRobotModel();
        // generic model name used for robots that are not in the product list
        if ("其他机器人".equals(robotName)) {
            robotName = getLocalizedText("service_other_robot_text");
        }
        mDeviceModel.setText(robotName);

        mFeedTime.setText(data.getCreateTime());
        mFeedContent.setText(data.getContent());

        String replyStatus = data.getReplyStatus();
        // Only the exact string "Y" counts as replied; null, "N" or a lowercase "y" all fall into
        // the waiting branch.
        if ("Y".equals(replyStatus)) {
            mReplyStatus.setTextColor(getResources().getColor(R.color.color_005eb8));
            mReplyStatus.setText(getLocalizedText("myFeedback_state_replied_text"));
            mRedDot.setImageResource(com.obrinex.global.app.R.mipmap.feedback_statues_blue);

            mReplyTime.setText(data.getReplyTime());
            mReplyContent.setText(data.getReplyContent());

        } else {
            mReplyStatus.setTextColor(getResources().getColor(R.color.color_e40046));
            mReplyStatus.setText(getLocalizedText("myFeedback_state_wating_reply_text"));
            mRedDot.setImageResource(com.obrinex.global.app.R.mipmap.feedback_statues_red);
            // While waiting there is no reply time to show, and the content field shows a hint
            // instead of a reply.
            mReplyTime.setVisibility(View.GONE);
            mReplyContent.setText(getLocalizedText("myFeedback_wait_reply_hint_text"));
        }

        boolean hasPhoto = false;
        List<FeedbackDetailResponse.FeedbackFileResponse> imgList = data.getImgList();
        // A null or empty image list adds nothing and leaves hasPhoto false.
        if (imgList != null && !imgList.isEmpty()) {
            hasPhoto = true;
            for (FeedbackDetailResponse.FeedbackFileResponse fileResponse : imgList) {
                FeedBackPhoto photo = new FeedBackPhoto();
                photo.setPath(fileResponse.getFileUrl());
                photo.setType(FeedBackPhoto.Type.PICTURE);
                photo.setFileResponse(fileResponse);
                adapter.addPhoto(photo);
            }
        }

        boolean hasVideo = false;
        FeedbackDetailResponse.FeedbackFileResponse video = data.getVideo();
        // A video counts only when it has a non-empty file number, because onItemClick downloads
        // videos by that number; a video with a URL but no number is ignored.
        if (video != null && !TextUtils.isEmpty(video.getFileNo())) {
            hasVideo = true;
            FeedBackPhoto photo = new FeedBackPhoto();
            photo.setPath(video.getFileUrl());
            photo.setType(FeedBackPhoto.Type.VIDEO);
            photo.setFileResponse(video);
            adapter.setPendingPhoto(photo);
        }

        if (!hasPhoto && !hasVideo) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            adapter.rebuildDisplayList();
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onItemClick(View view, FeedBackPhoto item) {
        if (item.getType() == FeedBackPhoto.Type.VIDEO) {
            // The cast below requires getContext() to be a FragmentActivity, or a
            // ClassCastException is thrown before the download starts.
            final LoadingDialog loadingDialog = new LoadingDialog();

            loadingDialog.show((androidx.fragment.app.FragmentActivity) getContext());

            // the video is fetched by its file number before it can be played
            FileCache.loadFile(getContext(), item.getFileResponse().getFileNo(), photoFile -> {
                // The downloaded file becomes the clicked cell's thumbnail and the player's "url"
                // extra. The item's path is then switched from the remote URL to the local file,
                // and the dialog is dismissed last.
                String path = photoFile.getAbsolutePath();
                ImageView photoImageView = view.findViewById(com.obrinex.global.app.R.id.img_photo);
                ThumbnailLoader.loadThumbnail(getContext(), path, photoImageView);
                navigator.putStringExtra("url", path);
                navigator.startActivity(VideoViewActivity.class);

                item.setPath(photoFile.getAbsolutePath());

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            });
        } else if (item.getType() == FeedBackPhoto.Type.PICTURE) {
            // The gallery receives the adapter's path list and the tapped picture's index in it,
            // so it opens on that picture; other item types do nothing.
            navigator.putIntExtra("index", adapter.indexOfPhoto(item));
            navigator.putStringListExtra("urlList", adapter.getSelectedPaths());
            navigator.startActivity(GalleryImageActivity.class);
        }
    }

    /** The back click's body, as the around-advice closure runs it. */
    static final void onReturnClick(EcoFeedbackDetailActivity activity, View view, JoinPoint joinPoint) {
        // Closes the detail screen, the same as the action bar's back icon.
        activity.finish();
    }
}
