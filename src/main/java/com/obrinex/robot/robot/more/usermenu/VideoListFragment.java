/*
 * Lists help videos from the host UserMenuActivity and plays one when its row is tapped.
 * onActivityCreated casts the host, then initViews, setupAdapter and setupItemClick fill the list
 * and set the click handler; onResume reapplies the same videos list. A tap first shows a
 * confirmation dialog when NetworkUtils.getNetworkType returns 0, and otherwise plays at once.
 * Videos of type File open in an in-app player, and other URLs go to any app that can view them.
 */
package com.obrinex.robot.robot.more.usermenu;

import com.elnolor.takevideo.VideoViewActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.NetworkUtils;
import com.elnolor.lib_iot_client.ProductData;

import java.util.List;

public class VideoListFragment extends BaseFragment {
    private VideoListAdapter adapter;
    private UserMenuActivity activity;
    private ListView listView;
    private View emptyView;
    /**
     * The same list object is given to the adapter, so a click position indexes both the row and
     * this list.
     */
    private List<ProductData> videos;

    private TextView tvNoVideo;

    /**
     * Returns 0 because onCreateView inflates the layout itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void setupItemClick(){
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The lambda captures position, so the dialog's button plays the row that was tapped,
            // even though the dialog delays playback.
            if(NetworkUtils.getNetworkType(activity) == 0){
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setContentText(MultiLangBuilder.getInstance().getString("dialog_nonwifi_vedio_hint"));
                dialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_cancel"), null);
                dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("usermanual_continue_play"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        playVideo(videos.get(position));
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }else {
                playVideo(videos.get(position));
            }
        });

    }

    private void setupAdapter() {
        adapter = new VideoListAdapter(activity);
        listView.setAdapter(adapter);
        videos = activity.getVideoHelp().productDatas;
        // With no videos the list shows emptyView and the adapter keeps its null list, so getCount
        // returns 0.
        if (videos == null || videos.size() == 0) {
            listView.setEmptyView(emptyView);
        } else {
            adapter.setData(videos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews already calls setupAdapter, so the adapter is built twice here. The second
        // one stays attached.
        super.onActivityCreated(savedInstanceState);
        activity = (UserMenuActivity) getActivity();
        initViews();
        setupAdapter();
        setupItemClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_v1_fragment_video_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the list that setupAdapter stored each time the fragment resumes. It does not
        // fetch the list from the activity again.
        if (videos == null || videos.size() == 0) {
            listView.setEmptyView(emptyView);
        } else {
            adapter.setData(videos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs getView() to be non-null, so it must run after onCreateView. It also builds an adapter
     * through setupAdapter.
     */
    public void initViews() {
        listView = (ListView) getView().findViewById(R.id.list);
        emptyView = getView().findViewById(R.id.empty);
        tvNoVideo = (TextView) getView().findViewById(R.id.tv_no_video);
        tvNoVideo.setText(MultiLangBuilder.getInstance().getString("usermanual_no_video"));
        setupAdapter();
    }

    private void playVideo(ProductData productData) {
        RobotEventReporter.getInstance().sendEventNamed("ROBOT_HELP_VEDIO_DETAIL");
        String type = productData.videoType;
        String videoUrl = productData.videoUrl;
        Intent intent = new Intent();
        // A videoType of File, in any letter case, plays in VideoViewActivity with the URL as the
        // url extra. Any other type goes to whichever app handles ACTION_VIEW for the parsed URL.
        if ("File".equalsIgnoreCase(type)) {
            intent.setClass(activity, VideoViewActivity.class);
            intent.putExtra("url", videoUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", videoUrl);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(videoUrl));
            startActivity(intent);
        }
    }
}
