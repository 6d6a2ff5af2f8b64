package com.obrinex.robot.netconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.adapter.GroupAdapter;
import com.obrinex.robot.netconfig.adapter.RobotGroupAdapter;
import com.obrinex.robot.netconfig.adapter.ScrollTopLayoutManager;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.ConfigStep;
import com.obrinex.robot.netconfig.entry.RobotGroup;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.netconfig.entry.SupportVer;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.route.router.Router;
import com.elnolor.lib_iot_client.ConfigGroups;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.ProductConfigGuideStep;
import com.elnolor.lib_iot_client.ProductConfigInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Add a robot: the models of the pairing catalog by group (groups on the left, each group's
 * models on the right) and the QR scanner. Picking a model starts its pairing.
 */
public class SelectDeviceActivity extends BaseRobotActivity {
    private GroupAdapter groupAdapter;
    private RobotGroupAdapter robotGroupAdapter;
    private RecyclerView robotList;
    private ConfigFaq configFaq = new ConfigFaq();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netconfig_activity_select_device);
        ((TextView) findViewById(R.id.tv_title)).setText(MultiLangBuilder.getInstance().getString("deviceList_add_robot_button"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_scan).setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_ADD_SCAN_BUTTON");
            Router.INSTANCE.build(this, "app/qrCodeapture").navigate();
        });

        RecyclerView groupList = findViewById(R.id.rv_group);
        groupList.setLayoutManager(new ScrollTopLayoutManager(this));
        groupAdapter = new GroupAdapter(this);
        groupList.setAdapter(groupAdapter);
        robotList = findViewById(R.id.rv_robot);
        robotList.setLayoutManager(new ScrollTopLayoutManager(this));
        robotGroupAdapter = new RobotGroupAdapter(this, this);
        robotList.setAdapter(robotGroupAdapter);
        // A group picked on the left scrolls its row on the right to the top.
        groupAdapter.setOnGroupClickListener((view, groups, position) -> {
            groupAdapter.setSelectedPosition(position);
            robotList.smoothScrollToPosition(position);
        });
        loadGroups();
    }

    private void loadGroups() {
        showLoadingDialog(true);
        IOTClient.getInstance(this).GetConfigGroups(IotClientManager.getInstance().getLanguage(),
                IOTLanguage.IOTCLIENT_LANG_ENGLISH, new EcoRobotResponseListener<ConfigGroups>() {
                    @Override
                    public void onResult(ConfigGroups result) {
                        runOnUiThread(() -> showGroups(result));
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        runOnUiThread(() -> {
                            dismissLoadingDialog();
                            ToastUtil.show(SelectDeviceActivity.this, MultiLangBuilder.getInstance().getString("deviceList_getmsg_fail_text"));
                        });
                    }
                });
    }

    /**
     * The catalog's models in their groups, in catalog order; the first group starts selected.
     */
    private void showGroups(ConfigGroups result) {
        dismissLoadingDialog();
        if (result.configFAQ != null) {
            configFaq.setWifiFAQUrl(result.configFAQ.url);
            configFaq.setNotFoundAPUrl(result.configFAQ.url);
            configFaq.setConfigFailedUrl(result.configFAQ.url);
        }
        Map<String, RobotGroup> groups = new LinkedHashMap<>();
        if (result.productConfigInfos != null) {
            for (ProductConfigInfo info : result.productConfigInfos) {
                RobotGroup group = groups.get(info.groupId);
                if (group == null) {
                    group = new RobotGroup();
                    group.setId(info.groupId);
                    group.setName(info.groupName);
                    group.setSort(groups.size());
                    group.setRobot(new ArrayList<>());
                    groups.put(info.groupId, group);
                }
                group.getRobot().add(toRobotInfo(info));
            }
        }
        List<RobotGroup> list = new ArrayList<>(groups.values());
        if (!list.isEmpty()) {
            list.get(0).setSelected(true);
        }
        groupAdapter.setGroups(list);
        robotGroupAdapter.setGroups(list);
        findViewById(R.id.tv_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static RobotInfo toRobotInfo(ProductConfigInfo info) {
        RobotInfo robot = new RobotInfo();
        robot.setGroupId(info.groupId);
        robot.setGroupName(info.groupName);
        robot.setIcon(info.icon);
        robot.setSmartType(info.smartType == null ? "" : info.smartType);
        robot.setOta(info.ota);
        robot.setMid(info.mid);
        robot.setMaterialNo(info.materialNo);
        robot.setFailCount(info.failCount);
        robot.setCheckTips(info.checkTips);
        robot.setSupportVer(new SupportVer(info.android_lowestAppVer));
        List<ConfigStep> steps = new ArrayList<>();
        if (info.productConfigGuideSteps != null) {
            for (ProductConfigGuideStep guideStep : info.productConfigGuideSteps) {
                ConfigStep step = new ConfigStep();
                step.setGuideImageType(guideStep.guideImageType);
                step.setGuideImageUrl(guideStep.guideImageUrl);
                step.setGuideText(guideStep.guideText);
                steps.add(step);
            }
        }
        robot.setSteps(steps);
        return robot;
    }

    /**
     * A model picked in the list: its pairing starts with the catalog's help pages.
     */
    public void openRobotPage(RobotInfo robotInfo) {
        NetConfigDispatcher.startRobotConfig(this, robotInfo, configFaq);
    }
}
