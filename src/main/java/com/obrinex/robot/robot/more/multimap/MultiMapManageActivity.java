package com.obrinex.robot.robot.more.multimap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.util.ToastUtil;

import java.util.ArrayList;

/**
 * Map management: the robot's saved and unsaved maps, each can be saved or opened for renaming.
 * With three maps saved, a new one can only be kept by deleting one first: the list switches to
 * select mode and the delete button removes the chosen map.
 */
public class MultiMapManageActivity extends BaseRobotActivity implements MultiMapView, View.OnClickListener {
    protected MultiMapController controller;
    protected MultiMapAdapter adapter;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_multimap_manage);
        setTitleTextById(R.id.tbv_head, "robotlanid_10007");
        deleteButton = (Button) findViewById(R.id.btn_delete_map);
        deleteButton.setText(MultiLangBuilder.getLoader().getString("common_delete"));
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_maps);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiMapAdapter(this, new ArrayList<MultiMapInfo>());
        list.setAdapter(adapter);
        if (robotSession == null) {
            finish();
            return;
        }
        controller = (MultiMapController) robotSession.getFeature().getHandler("multi_map");
        controller.onEvent(this);
        showMaps(controller.getMultiMapInfos());
        if (getIntent().getBooleanExtra("show_guide", false)) {
            new MultiMapGuideDialog(this).show();
        }
        showLoadingDialogSafely();
        controller.loadMultiMapInfos();
    }

    /**
     * Enters select mode, in which one map can be chosen for deletion.
     */
    public void initRobot() {
        adapter.setMode(MultiMapAdapter.MODE_SELECT);
        deleteButton.setVisibility(View.VISIBLE);
        setDeleteEnabled(false);
        adapter.notifyDataSetChanged();
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
    }

    public void saveMap(MultiMapInfo info) {
        info.setAct(MultiMapInfo.ACTION_SAVE);
        showLoadingDialogSafely();
        controller.saveMultiMap(info);
    }

    @Override
    public void onClick(View v) {
        MultiMapInfo selected = adapter.getSelectedInfo();
        if (v.getId() != R.id.btn_delete_map || selected == null) return;
        selected.setAct(MultiMapInfo.ACTION_DEL);
        showLoadingDialogSafely();
        controller.saveMultiMap(selected);
    }

    private void showMaps(MultiMapInfos infos) {
        adapter.setItems(infos == null || infos.getInfo() == null ? new ArrayList<MultiMapInfo>() : infos.getInfo());
        adapter.notifyDataSetChanged();
    }

    private void leaveSelectMode() {
        adapter.setMode(MultiMapAdapter.MODE_DEFAULT);
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onStatusChanged(int status) {
        dismissLoadingDialog();
        switch (status) {
            case MAP_STATE_1:
            case MAP_STATE_5:
                showMaps(controller.getMultiMapInfos());
                break;
            case MAP_STATE_2:
            case MAP_STATE_7:
            case MAP_STATE_8:
            case MAP_STATE_9:
                leaveSelectMode();
                controller.loadMultiMapInfos();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadComplete() {
        dismissLoadingDialog();
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the map detail page, where a map may have been renamed.
        controller.loadMultiMapInfos();
    }

    @Override
    public void onBackPressed() {
        if (adapter.getMode() == MultiMapAdapter.MODE_SELECT) {
            leaveSelectMode();
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) controller.onEvent(null);
    }

    public void title_left(View view) {
        finish();
    }
}
