package com.obrinex.robot.robot.module.robotshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.SwipeMenuLayout;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.share_device.ShareDevice;
import com.elnolor.lib_iot_client.share_device.ShareDeviceHandle;
import com.elnolor.lib_iot_client.share_device.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's robots and whom each one is shared with. A robot's share link opens its QR code;
 * revoking a share, or dropping a robot shared with the user, reloads the list.
 */
public class RobotShareActivity extends BaseRobotActivity implements ShareListAdapter.OnShareActionListener {
    private ShareDeviceHandle shareHandle;
    private LinearLayout deviceList;
    private TextView noneView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_share);
        setTitleTextById(R.id.tbv_head, "robot_share_title");
        deviceList = findViewById(R.id.ll_share_devices);
        noneView = findViewById(R.id.tv_share_none);
        noneView.setText(MultiLangBuilder.getInstance().getString("robot_share_none"));
        shareHandle = new ShareDeviceHandle(this);
        loadShares();
    }

    protected void loadShares() {
        shareHandle.GetShareDeviceList(new EcoRobotResponseListener<ArrayList<ShareDevice>>() {
            @Override
            public void onResult(ArrayList<ShareDevice> devices) {
                showDevices(devices);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                ToastUtil.show(RobotShareActivity.this, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
            }
        });
    }

    protected void showDevices(List<ShareDevice> devices) {
        deviceList.removeAllViews();
        noneView.setVisibility(devices == null || devices.isEmpty() ? View.VISIBLE : View.GONE);
        if (devices == null) {
            return;
        }
        for (final ShareDevice device : devices) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_robotshare_device, deviceList, false);
            ((TextView) item.findViewById(R.id.tv_device_name)).setText(device.nick);
            TextView shareView = item.findViewById(R.id.tv_device_share);
            shareView.setText(MultiLangBuilder.getInstance().getString("robot_share_invite"));
            shareView.setOnClickListener(v -> QrShareDialog.show(this, device.nick, device.did, device.mid, device.resource));
            RecyclerView sharesView = item.findViewById(R.id.rv_device_shares);
            sharesView.setLayoutManager(new LinearLayoutManager(this));
            ShareListAdapter adapter = new ShareListAdapter(device.shares != null ? device.shares : new ArrayList<>(), device);
            adapter.setActionListener(this);
            sharesView.setAdapter(adapter);
            deviceList.addView(item);
        }
    }

    @Override
    public void onRevoke(ShareInfo info, ShareDevice device, SwipeMenuLayout swipeLayout) {
        removeShare(info, device);
    }

    @Override
    public void onDelete(ShareInfo info, ShareDevice device, SwipeMenuLayout swipeLayout) {
        removeShare(info, device);
    }

    private void removeShare(ShareInfo info, ShareDevice device) {
        shareHandle.RevokeShare(info.uid, device.did, device.resource, new EcoRobotResponseListener<Object>() {
            @Override
            public void onResult(Object result) {
                loadShares();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                ToastUtil.show(RobotShareActivity.this, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
            }
        });
    }
}
