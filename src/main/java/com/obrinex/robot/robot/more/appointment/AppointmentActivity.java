/*
 * Screen that lists a robot's cleaning schedules and lets the user toggle, swipe-delete, open or
 * add entries. onCreate builds the robot from the intent's ids, takes its "appointment" handler as
 * presenter, registers with it and asks it to load; the presenter answers through showSchedules,
 * showError and the success callbacks. showSchedules filters and sorts the list, then rebuilds the
 * adapter, whose backing list getScheduleAt reads by position. The editor is started for a result
 * with requestCode, and a RESULT_OK return re-registers with the presenter and reloads.
 * selectedPosition carries the touched row from a delete request to onDeleteSuccess.
 */
package com.obrinex.robot.robot.more.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.common_ui.ui.SwipeItemLayout;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppointmentActivity extends BaseRobotActivity implements AppointmentView, AppointmentAdapter.OnItemSwitchListener {
    static final String TAG = AppointmentActivity.class.getSimpleName();

    protected Robot robotManager;
    protected AppointmentPresenter scheduleManager;
    protected AppointmentCleanOptions appointConfig;
    protected AppointmentAdapter scheduleAdapter;

    protected LinearLayout listLayout;
    protected LinearLayout emptyLayout;

    protected TextView disappearHintView;

    protected RecyclerView recyclerView;

    protected String appLogicId2;
    protected String robotModel2;

    /**
     * The add launch and the edit launch share this code, so onActivityResult handles both the
     * same way.
     */
    protected final int requestCode = 1001;
    /**
     * Row index stored before a delete or toggle request; onDeleteSuccess reads it back against
     * the current adapter.
     */
    protected int selectedPosition;

    /**
     * The quantity limit in title_right uses this size; a null list counts as zero.
     */
    public static int countSchedules(ArrayList<Sched> list) {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Only the first load shows the loading dialog; reloads after edits pass false.
     */
    protected void initRobot() {
        fetchSchedules(true);
    }

    /**
     * Orders by hour, then minute, ascending. For example, 8:30 against 8:05 has equal hours and
     * 30 > 5, so it returns 1 and 8:05 sorts first. Equal times return 0, and Collections.sort
     * keeps their incoming order.
     */
    public class TimeComparator implements Comparator<Sched> {
        @Override
        public int compare(Sched s1, Sched s2) {
            int hour1 = s1.getHour();
            int hour2 = s2.getHour();
            int min1 = s1.getMinute();
            int min2 = s2.getMinute();
            if (hour1 > hour2) {
                return 1;
            } else if (hour1 < hour2) {
                return -1;
            } else {
                if (min1 > min2) {
                    return 1;
                } else if (min1 < min2) {
                    return -1;
                }
            }
            return 0;
        }
    }

    // 更新重点消失提醒
    protected void updateEmptyView() {
        // The hint shows only when spot cleaning is supported and the adapter holds at least one
        // row; a null adapter hides it.
        if (appointConfig.isSpotSupported() && scheduleAdapter != null && scheduleAdapter.getItemCount() > 0) {
            disappearHintView.setVisibility(View.VISIBLE);
        } else {
            disappearHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModifySuccess() {
        fetchSchedules(false);
    }

    @Override
    public void showError(String tag) {
        dismissLoadingDialog();
        // A failed load ("tag_get_sched") gets a timeout dialog; any other tag gets only a toast.
        if ("tag_get_sched".equals(tag)) {
            showTimeoutDialog();
        } else {
            ToastUtil.show(this, MultiLangBuilder.getLoader().get("hint_timeout_upload"));
        }
    }

    @Override
    public void showSchedules(final ArrayList<Sched> schedules) {
        dismissLoadingDialog();
        // onCreate hides this container, and it becomes visible once the first reply arrives.
        findViewById(R.id.fl_appointment).setVisibility(View.VISIBLE);
        final ArrayList<Sched> appointments = filterSchedules(schedules);
        // When the list is empty, the adapter is cleared.
        if (appointments == null || appointments.size() == 0) {
            // With the adapter null, getScheduleAt returns null for any position, and
            // updateEmptyView hides the hint.
            scheduleAdapter = null;
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            // The list is sorted before the adapter is built, so adapter positions match indices
            // in appointments, which the click listener reads.
            Collections.sort(appointments, new TimeComparator());
            scheduleAdapter = new AppointmentAdapter(this, appointments, this);
            scheduleAdapter.setOnItemClickListener(new AppointmentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the editor with the tapped schedule plus the robot ids; its result
                    // comes back through onActivityResult.
                    Sched sched = appointments.get(position);
                    Intent intent = new Intent(AppointmentActivity.this, AppointmentAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("schedule", sched);
                    bundle.putString("robotModel", robotModel2);
                    bundle.putString("appLogicId", appLogicId2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestCode);
                }
            });
            recyclerView.setAdapter(scheduleAdapter);
        }

        updateEmptyView();
    }

    @Override
    public void showLoading() {
        showLoadingDialogSafely();
    }

    /**
     * 过滤掉不支持的定时
     */
    protected ArrayList<Sched> filterSchedules(ArrayList<Sched> list) {
        // The options' names act as an exclusion list: a schedule whose trigger equals any name is
        // dropped. With no names the input list is returned unchanged. For example, names {A} with
        // triggers A and B leave only B.
        if (appointConfig.getCleanTypeNames() == null || appointConfig.getCleanTypeNames().length == 0) {
            return list;
        }

        ArrayList<Sched> tempList = new ArrayList<>();
        for (Sched sched : list) {
            boolean isFound = false;
            for (String cleanTypeName : appointConfig.getCleanTypeNames()) {
                if (cleanTypeName.equals(sched.getTrigger())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                tempList.add(sched);
            }
        }
        return tempList;
    }

    /**
     * A swipe-delete reads the row through getScheduleAt, so a null adapter or an out-of-range
     * index makes the swipe do nothing.
     */
    @Override
    public void onDeleteSlide(int position) {
        Sched sched = getScheduleAt(position);
        if (sched == null) {
            return;
        }
        selectedPosition = position;
        // The outcome arrives later through onDeleteSuccess or showError.
        scheduleManager.deleteSchedule(sched);
        BigDataTracker.reportScheduleStart("ROBOT_SCHEDULE_DELETE_SLIDE", sched);
    }

    protected void initViews() {
        recyclerView = findViewById(R.id.smlv_appoint_list);
        emptyLayout = findViewById(R.id.ll_appoint_none);
        listLayout = findViewById(R.id.ll_appoint_list);
        disappearHintView = (TextView) findViewById(R.id.tv_appoint_disappear);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        setTitleTextById(R.id.tbv_head, "clean_schedule");
        setTextById(R.id.tv_appoint_empty_hint, "clean_schedule_no_schedule");
    }

    /**
     * This callback hands the schedule to modifySchedule rather than deleteSchedule and reports a
     * toggle event; success returns through onModifySuccess, which reloads without a dialog.
     */
    @Override
    public void onDeleteClick(int position) {
        Sched sched = getScheduleAt(position);
        if (sched == null) {
            return;
        }
        selectedPosition = position;
        scheduleManager.modifySchedule(sched);
        BigDataTracker.reportScheduleToggle(sched);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's own launches that end with RESULT_OK trigger a reload; a cancel
        // leaves the list as it is.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Logger.debug(TAG, "=== back from add activity");
            // Registers this activity with the presenter again before the reload is requested.
            scheduleManager.onEvent(AppointmentActivity.this);
            fetchSchedules(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_activity);

        this.appLogicId2 = getIntent().getStringExtra("appLogicId");
        this.robotModel2 = getIntent().getStringExtra("robotModel");
        this.robotManager = DeviceFactory.getInstance().createRobot(this, this.appLogicId2, this.robotModel2);
        // With no robot from the factory, setup stops here, and the presenter, options and views
        // stay unassigned.
        if (robotManager == null) {
            return;
        }

        // The clean options are read from the presenter once and kept for filtering, the spot hint
        // and the quantity limit.
        this.scheduleManager = (AppointmentPresenter) this.robotManager.getFeature().getHandler("appointment");
        //获取定时设置选项
        appointConfig = scheduleManager.getCleanTypeSetting();
        // Steps run in this order: register, bind views, hide the container, then load, so views
        // exist before showSchedules runs.
        this.scheduleManager.onEvent(this);
        initViews();
        findViewById(R.id.fl_appointment).setVisibility(View.GONE);
        initRobot();

        RobotEventReporter.getInstance().sendEventNamed("ROBOT_SCHEDULE_PORTAL");
    }

    protected void fetchSchedules(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialogSafely();
        }
        scheduleManager.loadSchedules();
    }

    @Override
    public void onDeleteSuccess() {
        // If selectedPosition still maps to a row in the current adapter, the list reloads
        // quietly; otherwise only the loading dialog closes.
        final Sched sched = getScheduleAt(selectedPosition);
        if (sched != null) {
            fetchSchedules(false);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void onComplete() {

    }

    public void title_left(View v) {
        finish();
    }

    public void title_right(View v) {
        // 有数量上限时,检查已有定时个数
        if (appointConfig.getDefaultCleanTypeIndex() > 0 && countSchedules(scheduleManager.getSchedules()) >= appointConfig.getDefaultCleanTypeIndex()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setContentText(MultiLangBuilder.getLoader().get("dialog_secdule_amount_limit"));
            dialog.setCancelButton(MultiLangBuilder.getLoader().get("common_known"), (MessageDialog.OnDialogButtonListener) null);
            dialog.show();
            return;
        }
        // A new schedule is launched without the "schedule" extra that the edit path passes.
        Intent intent = new Intent(this, AppointmentAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("robotModel", robotModel2);
        bundle.putString("appLogicId", appLogicId2);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    protected Sched getScheduleAt(int position) {
        Sched sched = null;
        // A null adapter or an out-of-range index throws here; the exception is swallowed and null
        // is returned.
        try {
            sched = scheduleAdapter.getSchedules().get(position);
        } catch (Exception e) {
        }
        return sched;
    }

    /**
     * Each AppointCleanType maps to its own hint key; null or any other value falls back to the
     * generic cleaning-state text.
     */
    public static String getCleanModeHint(AppointCleanType type) {
        if (AppointCleanType.AUTO.equals(type)) {
            return MultiLangBuilder.getLoader().get("clean_mode_hint_auto");
        } else if (AppointCleanType.BORDER.equals(type)) {
            return MultiLangBuilder.getLoader().get("clean_mode_hint_border");
        } else if (AppointCleanType.SPOT.equals(type)) {
            return MultiLangBuilder.getLoader().get("clean_mode_hint_spot");
        } else if (AppointCleanType.SPOT_AREA.equals(type)) {
            return MultiLangBuilder.getLoader().get("clean_mode_hint_area");
        } else if (AppointCleanType.CUSTOM_AREA.equals(type)) {
            return MultiLangBuilder.getLoader().get("clean_mode_hint_custom");
        } else {
            return MultiLangBuilder.getLoader().get("current_state_cleaning");
        }
    }
}
