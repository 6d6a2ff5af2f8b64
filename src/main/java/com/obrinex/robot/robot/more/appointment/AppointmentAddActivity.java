/*
 * Lets the user create a cleaning schedule, or edit one passed in under the "schedule" extra. The
 * user picks the start time, the weekly repeat, the clean type and, for spot-area cleaning, the
 * area ids. onCreate gets the presenter from the robot's "appointment" handler, along with its
 * clean-type settings, and initViews then fills the form. Repeat and clean type are chosen on
 * child pages, and their answers come back through onActivityResult. Saving runs initRobot, which
 * fills the Sched, runs its checks and asks the presenter to add or modify; the presenter answers
 * through the AppointmentView callbacks, which close the page with RESULT_OK.
 */
package com.obrinex.robot.robot.more.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class AppointmentAddActivity extends BaseRobotActivity implements View.OnClickListener, AppointmentView {
    static final String TAG = AppointmentAddActivity.class.getSimpleName();

    /**
     * Bundle key with two uses: it sends the current AppointCleanType to the type page, and it
     * reads the chosen index back from that page's result.
     */
    public static final String CLEAN_TYPE_KEY = "clean_type";

    public static final int REQUEST_CLEAN_TYPE = 2015;

    /**
     * onActivityResult compares this against the result code alone, not the request code. Any
     * child result carrying this code is therefore treated as an area selection.
     */
    public static final int RESULT_AREA_SELECTED = 2017;

    public static final int REQUEST_REPEAT = 2018;
    protected String[] weekNames;
    protected String robotModel3;
    protected String appLogicId3;
    protected Robot robotSession2;
    protected AppointCleanType cleanType;
    protected RelativeLayout typeLayout;
    protected TextView typeValueView;
    protected TimePicker timePicker;
    protected TextView repeatView;
    protected Button deleteButton;
    protected TextView areaValueView;
    protected AppointmentPresenter appointmentManager;
    protected AppointmentCleanOptions appointmentHost;
    /**
     * In edit mode this is the Sched taken from the intent. In add mode initRobot creates it on
     * the first save and reuses the same object on later attempts, but assigns a fresh sid each
     * time.
     */
    protected Sched schedule;
    /**
     * Holds seven characters, one per weekday starting at Sunday, where '1' means the schedule
     * runs that day. All zeros marks a one-time schedule, which hasTimeConflict and
     * refreshRepeatText treat specially.
     */
    protected String repeatCode = "0000000";
    //是否是编辑
    protected boolean editMode = false;
    /**
     * Set when a save starts. It is cleared on every early exit from initRobot, when the overlap
     * prompt is declined, on add or modify success, and on add or modify errors, so only one save
     * request is pending at a time.
     */
    protected boolean submitting;

    /**
     * Maps Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) to a repeat code with only
     * that day set. For a Wednesday, 4 gives index 3 and the code "0001000", matching the
     * positions refreshRepeatText uses.
     */
    public static String getRepeatForDay(Calendar cal) {
        String[] repeats = new String[]{"1000000", "0100000", "0010000", "0001000", "0000100", "0000010", "0000001"};
        int today = cal.get(Calendar.DAY_OF_WEEK);
        if (today - 1 >= 0) {
            return repeats[today - 1];
        }
        return repeats[0];
    }

    /**
     * 重复的计划不比较区域,始终返回没有冲突
     */
    private boolean isTypeConflict(Sched schedule1, Sched schedule2) {
        AppointCleanType type1 = AppointCleanType.findWithProtType(appointmentManager.getCleanTypeValue(schedule1));
        if (AppointCleanType.AUTO.equals(type1)) {
            return false;
        }
        AppointCleanType.SPOT_AREA.equals(type1);
        return false;
    }

    private void openRepeatPage() {
        Intent mIntent = new Intent(this, AppointmentRepeatActivity.class);
        mIntent.putExtra("robotModel", robotModel3);
        mIntent.putExtra("appLogicId", appLogicId3);
        // The current selection is passed only when it is non-empty, so the repeat page opens with
        // those days already ticked.
        if (repeatCode != null && !repeatCode.equals("")) {
            mIntent.putExtra("data", repeatCode);//传递已经选中的值
        }
        startActivityForResult(mIntent, REQUEST_REPEAT);
    }

    /**
     * 计划与时间段重叠时,让用户确认是否保存
     */
    private void showSaveConfirm(final boolean isEdit) {
        // Block range elements 0 and 1 form the start text and elements 2 and 3 the end text, each
        // zero-padded to two digits. A range of {22, 0, 6, 30} yields "22:00-06:30", which
        // replaces the [time] placeholder in the message.
        String startTime = String.format("%02d", appointmentManager.getBlockRange()[0])
                + ":" + String.format("%02d", appointmentManager.getBlockRange()[1]);
        String endTime = String.format("%02d", appointmentManager.getBlockRange()[2])
                + ":" + String.format("%02d", appointmentManager.getBlockRange()[3]);
        showDialogWithOptionalButton(MultiLangBuilder.getInstance().getStringById("robotlanid_10252").replace("[time]", startTime + "-" + endTime)
                , MultiLangBuilder.getInstance().getStringById("robotlanid_10254"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                // Clearing the flag here lets the user change the form and press save again after
                // turning down the prompt.
                submitting = false;
            }
        }, MultiLangBuilder.getInstance().getStringById("robotlanid_10253"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                // Going ahead leaves submitting set. It is cleared only when the presenter reports
                // success or an add or modify error.
                showLoadingDialogSafely();
                if (isEdit) {
                    appointmentManager.modifySchedule(schedule);
                } else {
                    appointmentManager.addSchedule(schedule);
                }
            }
        });
    }

    /**
     * Checks run in this order: the schedule limit (add only), the area selection (spot-area
     * only), a same-time conflict, and finally overlap with the presenter's block range. The first
     * three refuse the save; overlap only asks for confirmation. Each refusal clears submitting
     * before returning, so a double tap cannot send two requests.
     */
    protected synchronized void initRobot() {
        if (submitting) {
            Logger.debug(TAG, "=== add or modifing");
            return;
        } else {
            submitting = true;
        }
        if (schedule == null) {
            schedule = new Sched();
        }
        schedule.setHour(timePicker.getCurrentHour());
        schedule.setMinute(timePicker.getCurrentMinute());
        String timeStr = schedule.getHour() + "：" + schedule.getMinute();
        Logger.info(TAG, "=== 当前时间---->" + timeStr);
        if (editMode == false) { //add
            // The sid is the current time in milliseconds with one random digit from 0 to 9
            // appended. For example, 1234567890123 and digit 4 give "12345678901234".
            schedule.setSid("" + System.currentTimeMillis() + new Random().nextInt(10));
            //参数不一样，但是都设为1的好像都是可用的意思
            schedule.setEnable(1);
            schedule.setTrigger(AppointTrigger.APP.getTrigger());
            schedule.setRepeat(repeatCode);
            // When getDefaultCleanTypeIndex() is positive, it bounds the number of existing
            // schedules as counted by AppointmentActivity.countSchedules. Reaching that number
            // blocks the add with a dialog; a value of zero or less skips the check.
            if (appointmentHost.getDefaultCleanTypeIndex() > 0 && AppointmentActivity.countSchedules(appointmentManager.getSchedules()) >= appointmentHost.getDefaultCleanTypeIndex()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setContentText(MultiLangBuilder.getInstance().getStringById("dialog_secdule_amount_limit"));
                dialog.setCancelButton(MultiLangBuilder.getInstance().getStringById("common_known"), null);
                dialog.show();
                submitting = false;
                return;
            }
        } else { //modify
            schedule.setEnable(1);
            schedule.setRepeat(repeatCode);
        }
        // The clean type and spot-area ids are written into the schedule first, because
        // hasTimeConflict and isSpotAreaConflict read them back from this object.
        appointmentManager.setCleanType(schedule, cleanType);
        if (cleanType == AppointCleanType.SPOT_AREA) {
            // The cast assumes the host is a SpotAreaAppointType whenever SPOT_AREA is chosen; any
            // other host makes it throw.
            SpotAreaAppointType tmp = (SpotAreaAppointType) appointmentHost;

            ArrayList<Integer> tmpSet = tmp.getSelectedIds();
            if (tmpSet == null || tmpSet.size() == 0) {
                Toast.makeText(this, MultiLangBuilder.getInstance().getStringById("select_clean_area"), Toast.LENGTH_LONG).show();
                submitting = false;
                return;
            }
            int size = tmpSet.size();
            // Copies the list through an Integer array and unboxes each element into the int array
            // that setSpotAreaIds takes.
            Integer[] objects = new Integer[size];
            int[] ints = new int[tmpSet.size()];
            tmpSet.toArray(objects);
            for (int i = 0; i < size; i++) {
                ints[i] = objects[i];
            }
            appointmentManager.setSpotAreaIds(schedule, ints);
        }
        //对时间去重复
        if (hasTimeConflict()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setContentText(MultiLangBuilder.getInstance().getStringById("appointment_time_conflict"));
            dialog.setCancelButton(MultiLangBuilder.getInstance().getStringById("common_known"), null);
            dialog.show();
            submitting = false;
            return;
        }

        // A same-time match above was refused outright. Overlap with the block range here only
        // prompts, and without overlap the request goes out straight away behind a loading dialog.
        Logger.debug(TAG, "=== add or modify request");
        if (editMode) {
            if (appointmentManager.checkConflict(schedule)) {
                showSaveConfirm(editMode);
            } else {
                showLoadingDialogSafely();
                appointmentManager.modifySchedule(schedule);
            }
        } else {
            if (appointmentManager.checkConflict(schedule)) {
                showSaveConfirm(editMode);
            } else {
                showLoadingDialogSafely();
                appointmentManager.addSchedule(schedule);
            }
        }

        // Reported as soon as the request or the confirmation prompt starts. This happens whatever
        // the presenter later answers, and even if the user declines.
        if (editMode) {
            BigDataTracker.reportScheduleUpdate("ROBOT_SCHEDULE_EDIT", schedule);
        } else {
            BigDataTracker.reportScheduleStart("ROBOT_SCHEDULE_NEW", schedule);
        }
    }

    /**
     * 是否时间冲突了
     * 比较已有的schedule中，是否有和schedule时间一样的，如果有，再比较schedule的类型是否一样，一样的话，在比较是否有冲突区域
     *
     * @return true：有冲突
     */
    protected boolean hasTimeConflict() {
        if (appointmentManager.getSchedules() == null)
            return false;
        // Any stored schedule with the same sid (compared ignoring case) is skipped, so an edited
        // schedule is never matched against its own stored copy. A match needs the same hour,
        // minute and clean type, with a stored null type counted as AUTO. One-time schedules then
        // go to isSpotAreaConflict and repeating ones to isTypeConflict.
        for (Sched sched : appointmentManager.getSchedules()) {
            if (sched.getSid().equalsIgnoreCase(schedule.getSid())) {
                continue;
            }
            if (sched.getHour() == schedule.getHour() //时间一样
                    && sched.getMinute() == schedule.getMinute()
                    && (appointmentManager.getCleanTypeValue(sched) == null ?
                    AppointCleanType.AUTO.getProtCleanType() : appointmentManager.getCleanTypeValue(sched))//清扫类型一样
                    .equals(appointmentManager.getCleanTypeValue(schedule))) {
                if ("0000000".equals(schedule.getRepeat())) {

                    if (isSpotAreaConflict(schedule, sched)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {

                    if (isTypeConflict(schedule, sched)) {
                        return true;
                    } else {
                        continue;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the first schedule is SPOT_AREA and hasDuplicateIds finds a shared id
     * between the two schedules' arrays. An AUTO schedule, or any other type, never conflicts
     * here.
     */
    private boolean isSpotAreaConflict(Sched schedule1, Sched schedule2) {
        AppointCleanType type1 = AppointCleanType.findWithProtType(appointmentManager.getCleanTypeValue(schedule1));
        if (AppointCleanType.AUTO.equals(type1)) {
            return false;
        }
        if (AppointCleanType.SPOT_AREA.equals(type1)
                && hasDuplicateIds(appointmentManager.getSpotAreaIds(schedule1), appointmentManager.getSpotAreaIds(schedule2))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasOverlappingDays(Schedule schedule1, Schedule schedule2) {
        String code1 = Day.getWeekStr(schedule1.repeat);
        String code2 = Day.getWeekStr(schedule2.repeat);
        Logger.debug(TAG, "=== " + code1 + ", " + code2);
        char[] repeat1 = code1.toCharArray();
        char[] repeat2 = code2.toCharArray();
        if (repeat1.length != repeat2.length) {
            throw new IllegalArgumentException("=== Two Schedule repeat are not right format");
        }
        Integer num1 = 0;
        Integer num2 = 0;
        for (int i = 0; i < repeat1.length; i++) {
            num1 = Integer.valueOf(repeat1[i]) - 48;
            num2 = Integer.valueOf(repeat2[i]) - 48;
            Logger.debug(TAG, "=== " + num1 + ", " + num2);
            if ((num1 & num2) != 0) {
                return true;
            }
        }
        return false;
    }

    protected void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * weekNames is loaded once, with index 0 for Sunday to match the repeat-code positions.
     * Patterns without a fixed label fall to the default case: "0101000" becomes " Monday
     * Wednesday" in the user's language, with a leading space. Any exception is printed and the
     * previous text stays.
     */
    protected void refreshRepeatText() {
        if (weekNames == null) {
            weekNames = MultiLangBuilder.getInstance().getStringsByIds("common_Sunday", "common_Monday", "common_Tuesday", "common_Wednesday", "common_Thursday",
                    "common_Friday", "common_Saturday");
        }
        try {
            if (repeatCode != null) {
                switch (repeatCode) {
                    case "0000000":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("common_once"));
                        break;
                    case "1111111":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("common_everyday"));//每天
                        break;
                    case "0111110":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("common_workday"));//工作日(周一至周五)
                        break;
                    case "1000001":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("common_weekend"));//周末(周六、周日)
                        break;
                    case "1000000":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Sunday"));//每周日
                        break;
                    case "0100000":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Monday"));//每周一
                        break;
                    case "0010000":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Tuesday"));//每周二
                        break;
                    case "0001000":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Wednesday"));//每周三
                        break;
                    case "0000100":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Thursday"));//每周四
                        break;
                    case "0000010":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Friday"));//每周五
                        break;
                    case "0000001":
                        repeatView.setText(MultiLangBuilder.getInstance().getStringById("every_Saturday"));//每周六
                        break;
                    default:
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < repeatCode.length(); i++) {
                            if (repeatCode.charAt(i) == '1') {
                                sb.append(" ").append(weekNames[i]);
                            }
                        }
                        repeatView.setText(sb);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String tag) {
        // Every failure except loading the list ("tag_get_sched") shows the upload-timeout toast.
        // Only add and modify failures clear submitting, so a failed save can be retried.
        dismissLoadingDialog();
        //统一显示
        if (!"tag_get_sched".equals(tag)) {
            ToastUtil.show(this, MultiLangBuilder.getInstance().getStringById("hint_timeout_upload"));
        }
        if ("tag_add_sched".equals(tag) || "tag_mod_sched".equals(tag)) {
            submitting = false;
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialogSafely();
    }

    @Override
    public void showSchedules(ArrayList<Sched> schedules) {
    }

    @Override
    public void onAddSuccess() {
        dismissLoadingDialog();
        submitting = false;
        Logger.debug(TAG, "=== add finish ===");
        finishWithResult();
    }

    @Override
    public void onDeleteSuccess() {
        dismissLoadingDialog();
        Logger.debug(TAG, "=== del finish ===");
        finishWithResult();
    }

    @Override
    public void onModifySuccess() {
        dismissLoadingDialog();
        submitting = false;
        Logger.debug(TAG, "=== mod finish ===");
        finishWithResult();
    }

    @Override
    public void onComplete() {
    }

    /**
     * Each id is shown as a letter by adding 65, so 0 becomes 'A'. The list [0, 2] shows "A,C"
     * once the trailing comma is removed. An empty list shows the placeholder string instead.
     */
    public void showSelectedAreas(ArrayList<Integer> set) {
        StringBuilder temp = new StringBuilder();
        for (int blockIds : set) {
            temp.append("" + (char) (blockIds + 65));
            temp.append(",");
        }
        if (temp.length() != 0) {
            temp.deleteCharAt(temp.lastIndexOf(","));
            areaValueView.setVisibility(View.VISIBLE);
            areaValueView.setText(temp.toString());
        } else {
            areaValueView.setText(MultiLangBuilder.getInstance().getStringById("robotlanid_10065"));//请选择
        }
    }

    /**
     * Must run after appointmentManager and appointmentHost are set, because it reads the
     * schedule's stored clean type and the host's list of clean types.
     */
    protected void initViews() {
        typeLayout = (RelativeLayout) findViewById(R.id.rl_appoint_type);
        typeValueView = (TextView) findViewById(R.id.tv_appointtype_value);
        timePicker = (TimePicker) findViewById(R.id.tp_appointment_start);
        repeatView = (TextView) findViewById(R.id.tv_appoint_repeat);
        deleteButton = (Button) findViewById(R.id.btn_appoint_delete);
        areaValueView = (TextView) findViewById(R.id.tv_appoint_area_value);
        TilteBarView titlebar = (TilteBarView) findViewById(R.id.tbv_head);
        setTitleBar(R.id.tbv_head, "schedule_add_new", "common_cancel", "common_save");
        setTextById(R.id.tv_appoint_type, "schedule_type");
        setTextById(R.id.tv_appoint_area, "robotlanid_10064");
        setTextById(R.id.tv_appoint_time_setting, "time_setting");
        setTextById(R.id.tv_appoint_repeat_hint, "repeat_frequency");
        setTextById(R.id.btn_appoint_delete, "schedule_delete");
        ((TextView) findViewById(R.id.right)).setTextColor(getResources().getColor(R.color.color_005eb8));
        findViewById(R.id.rl_appoint_repeat).setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);

        // A Sched in the intent switches the page to edit mode. Its time and repeat code fill the
        // form, the delete button appears, and any stored spot-area ids are pushed into the host
        // so that saving without changes keeps them.
        schedule = (Sched) getIntent().getSerializableExtra("schedule");
        if (schedule != null) {
            editMode = true;
            timePicker.setCurrentHour(schedule.getHour());
            timePicker.setCurrentMinute(schedule.getMinute());
            repeatCode = schedule.getRepeat();
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            refreshRepeatText();
            titlebar.setTitle(MultiLangBuilder.getInstance().getStringById("schedule_edit"));
            String storedType = appointmentManager.getCleanTypeValue(schedule);
            if (!TextUtils.isEmpty(storedType) && AppointCleanType.findWithProtType(storedType) == AppointCleanType.SPOT_AREA) {
                int[] ids = appointmentManager.getSpotAreaIds(schedule);
                ArrayList<Integer> tmpSet;
                tmpSet = new ArrayList<>();
                for (int i :
                        ids) {
                    tmpSet.add(i);
                }
                ((SpotAreaAppointType) appointmentHost).setSelectedIds(tmpSet);
                showSelectedAreas(tmpSet);
            }
        } else {
            editMode = false;
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            repeatCode = "0000000";
            refreshRepeatText();
            titlebar.setTitle(MultiLangBuilder.getInstance().getStringById("schedule_add_new"));
        }
        // When the host offers no clean types the row is hidden and cleanType stays null.
        if (appointmentHost.getCleanTypes() == null || appointmentHost.getCleanTypes().length == 0) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
            if (schedule != null) {
                String cleanTypeValue = appointmentManager.getCleanTypeValue(schedule);
                // An empty stored value is read as AUTO. A new schedule starts with the host's
                // first clean type instead.
                cleanType = TextUtils.isEmpty(cleanTypeValue) ? AppointCleanType.AUTO : AppointCleanType.findWithProtType(cleanTypeValue);
                typeValueView.setText(AppointmentActivity.getCleanModeHint(cleanType));
            } else {
                cleanType = appointmentHost.getCleanTypes()[0];
                typeValueView.setText(AppointmentActivity.getCleanModeHint(appointmentHost.getCleanTypes()[0]));
            }
            // With only one type the row is made non-clickable and shown as fixed. Otherwise a tap
            // opens AppointmentTypeActivity through onClick.
            if (appointmentHost.getCleanTypes().length == 1) {
                typeLayout.setClickable(false);
                typeValueView.setTextColor(getResources().getColor(R.color.more_sub_font_color));
                typeValueView.setCompoundDrawables(null, null, null, null);
            } else {
                typeLayout.setBackgroundResource(R.drawable.listitem_selector);
                typeLayout.setOnClickListener(this);
            }
        }
        appointmentHost.showCleanTypePicker(this, cleanType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLEAN_TYPE) {
            // The type page attached itself to the shared presenter; this page takes it back.
            appointmentManager.onEvent(this);
        }
        // The repeat page returns its code under "data", and refreshRepeatText then updates the
        // row's label.
        if (requestCode == REQUEST_REPEAT && resultCode == RESULT_OK) {
            repeatCode = (String) data.getExtras().get("data");
            String msg = "=== repeat = " + repeatCode;
            refreshRepeatText();
        } else if (requestCode == REQUEST_CLEAN_TYPE && resultCode == RESULT_OK) {
            // The type page returns an index into the host's getCleanTypes() array, not the type
            // itself.
            int index = data.getExtras().getInt(CLEAN_TYPE_KEY);
            cleanType = appointmentHost.getCleanTypes()[index];
            typeValueView.setText(AppointmentActivity.getCleanModeHint(cleanType));
            appointmentHost.showCleanTypePicker(this, cleanType);
        } else if (resultCode == RESULT_AREA_SELECTED) {
            ArrayList<Integer> set = data.getIntegerArrayListExtra("selectIdList");
            if (appointmentHost instanceof SpotAreaAppointType) {
                SpotAreaAppointType spotTypeOptions = (SpotAreaAppointType) appointmentHost;
                spotTypeOptions.setSelectedIds(set);
                showSelectedAreas(set);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_appoint_delete) {
            // Delete is sent straight to the presenter and reported to analytics at once;
            // onDeleteSuccess later closes the page.
            appointmentManager.deleteSchedule(schedule);
            BigDataTracker.reportScheduleStart("ROBOT_SCHEDULE_DELETE", schedule);
        } else if (view.getId() == R.id.rl_appoint_type) {
            Intent mIntent = new Intent(this, AppointmentTypeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CLEAN_TYPE_KEY, cleanType);
            bundle.putString("robotModel", robotModel3);
            bundle.putString("appLogicId", appLogicId3);
            mIntent.putExtras(bundle);
            startActivityForResult(mIntent, REQUEST_CLEAN_TYPE);
        } else if (view.getId() == R.id.rl_appoint_repeat) {
            openRepeatPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_activity_addedit);
        appLogicId3 = getIntent().getStringExtra("appLogicId");
        robotModel3 = getIntent().getStringExtra("robotModel");
        // If no robot can be created, the page closes at once with RESULT_OK and nothing else is
        // set up.
        robotSession2 = DeviceFactory.getInstance().createRobot(AppointmentAddActivity.this, appLogicId3, robotModel3);
        if (robotSession2 == null) {
            finishWithResult();
            return;
        } else {
            appointmentManager = (AppointmentPresenter) robotSession2.getFeature().getHandler("appointment");
        }
        // The presenter and its clean-type settings must be in place before initViews, which reads
        // both. onEvent(this) is called only after the form is filled.
        this.appointmentHost = appointmentManager.getCleanTypeSetting();

        initViews();
        appointmentManager.onEvent(this);
    }

    /**
     * Merges both arrays and compares the number of distinct values with the total, so a value
     * repeated within one array also counts. {1, 2} and {2, 3} give 4 values but only 3 distinct,
     * so the result is true. A null on either side gives false.
     */
    public static boolean hasDuplicateIds(int[] ids, int[] ids2) {
        if (ids == null || ids2 == null) {
            return false;
        }
        int[] added = new int[ids.length + ids2.length];
        System.arraycopy(ids, 0, added, 0, ids.length);
        System.arraycopy(ids2, 0, added, ids.length, ids2.length);
        Set<Integer> setTmp = new HashSet<Integer>();
        int len = added.length;
        for (int i = 0; i < len; i++) {
            setTmp.add(added[i]);
        }
        Logger.debug(TAG, "=== set size: " + setTmp.size() + ", new size: " + added.length);
        if (setTmp.size() != added.length) {
            return true;
        }
        return false;
    }

    public void title_left(View view) {
        // Cancel closes with RESULT_OK, the same result a successful save returns.
        finishWithResult();
    }

    public void title_right(View view) {
        // Save delegates to initRobot, whose submitting flag ignores taps while a request is
        // pending.
        initRobot();
    }

}
