/*
 * Screen listing the device's schedules, fetched on each resume from the DeviceSession client and
 * stored in the shared PublicModel, which the row taps, swipe deletes and visibility check all
 * read by position. Tapping a row opens AppointmentAddActivity with that Schedule in the extras.
 * The title's right action opens it empty unless PublicModel reports the schedule list full. A
 * swipe shows one delete item that sends the schedule's name through setName and, on success,
 * removes the matching entry from PublicModel and refreshes the list. Enter and quit events are
 * reported on create and destroy.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.helper.MyDialog;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.aa30.view.swipemenulistview.MenuCreator;
import com.obrinex.robot.atmobot.aa30.view.swipemenulistview.SwipeMenu;
import com.obrinex.robot.atmobot.aa30.view.swipemenulistview.SwipeMenuItem;
import com.obrinex.robot.atmobot.aa30.view.swipemenulistview.SwipeMenuListView;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;

public class AppointmentActivity extends BaseAa30Activity {

    private static final String TAG = AppointmentActivity.class.getSimpleName();
    private SwipeMenuListView listView;
    private AppointmentAdapter adapter;
    /**
     * Null when DeviceSession has no client; loading and deleting then return without doing
     * anything.
     */
    private AirPurifierDevice scheduleApi;
    /**
     * Created on the first request to show it and then reused; it cannot be cancelled, so only its
     * button, which finishes the activity, closes it.
     */
    private MyDialog emptyDialog;

    private void initEmptyView() {
        TextView tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(MultiLangBuilder.getInstance().getString("atomlanid_10084"));

    }

    private void initTitle() {
        ThinnerDeebotTilteView thinnerDeebotTilteView = (ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView);
        thinnerDeebotTilteView.setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10075"));

    }

    /**
     * Finishes with no enter animation and the platform's slide-out-to-the-right exit animation.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_appointment);
        scheduleApi = DeviceSession.getInstance().getClient();
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_APPOINT_ENTER");
        initListView();
        initTitle();
        initEmptyView();

    }

    @Override
    protected void onDestroy() {
        // The loading indicator and the empty dialog are closed before the activity is destroyed,
        // so neither is left over its window.
        hideLoading();
        showEmptyDialog(false);
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_PURI_APPOINT_QUIT");
        super.onDestroy();
    }

    private void showEmptyDialog(boolean show) {
        if (show) {
            if (this.emptyDialog == null) {
                this.emptyDialog = showTipsDialog("", MultiLangBuilder.getInstance().getString("atomlanid_10238"), MultiLangBuilder.getInstance().getString("atomlanid_10150"), null, new View.OnClickListener() {
                    public void onClick(View view) {
                        AppointmentActivity.this.finish();
                    }
                }, null);
                this.emptyDialog.setDialogCancelable(false);
            }
        } else if (this.emptyDialog != null) {
            this.emptyDialog.dismissDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means schedules added or edited in AppointmentAddActivity
        // appear when the user comes back.
        loadSchedules();
    }

    private void loadSchedules() {
        if (scheduleApi == null) {
            return;
        }

        showLoading();
        scheduleApi.getSchedules(new ResultCallback<ArrayList<Schedule>>() {
            @Override
            public void onResult(ArrayList<Schedule> schedules) {
                hideLoading();
                // The result is stored before the isFinishing check, so PublicModel is updated
                // even when the screen is closing.
                PublicModel.getInstance().setSchedules(schedules);
                if (isFinishing()) {
                    return;
                }
                if (schedules != null) {
                    Logger.log(TAG, "===> GetSched onResult schedules =" + schedules.size());
                } else {
                    Logger.log(TAG, "===> GetSched onResult schedules = null");
                }

                // A new adapter is set only when the result has entries; with an empty or null
                // result the earlier adapter stays in place and only the visibility below changes.
                if (schedules != null && !schedules.isEmpty()) {
                    adapter = new AppointmentAdapter(AppointmentActivity.this);
                    listView.setAdapter(adapter);
                }
                updateListVisibility();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.log(TAG, "===> isFinishing() = " + isFinishing());

                hideLoading();
                // Only the error code equal to PublicModel.requestCode shows the blocking dialog;
                // any other error just hides the loading indicator.
                if (PublicModel.requestCode == errCode) {
                    if (isFinishing()) {
                        return;
                    }
                    showEmptyDialog(true);
                    return;
                }

            }
        });
    }

    private void initListView() {
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        AppointmentActivity.this);

                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));

                // The width is 65 dp converted to pixels for the screen density, e.g. 130 px at a
                // density of 2.
                deleteItem.setWidth(DisplayUtils.dpToPx(getApplicationContext(), 65.0F));

                deleteItem.setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10072"));

                deleteItem.setTitleColor(getResources().getColor(R.color.white_common));

                deleteItem.setTitleSize(14);

                menu.addMenuItem(deleteItem);
            }

        };

        listView.setMenuCreator(creator);

        // set menu item click listener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes PublicModel's list directly, so the adapter must show
                // schedules in the same order.
                Schedule schedule = PublicModel.getInstance().getSchedules().get(position);
                // Index 0 is the only menu item, the delete item created above; any other index
                // does nothing.
                switch (index) {
                    case 0:
                        getPidsText(schedule);
                        break;
                }
                return false;
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AppointmentActivity.this, AppointmentAddActivity.class);
                Schedule schedule = PublicModel.getInstance().getSchedules().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("schedule", schedule);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

    }

    private void updateListVisibility() {
        // The list is hidden when PublicModel holds no schedules and shown otherwise.
        listView.setVisibility((PublicModel.getInstance().getSchedules().isEmpty()) ? View.GONE : View.VISIBLE);
    }

    public void title_right(View view) {

        // When the list is full, only a tip dialog appears and no add screen opens.
        if (PublicModel.getInstance().isScheduleFull()) {
            showTipsDialog("", MultiLangBuilder.getInstance().getString("atomlanid_10189"), MultiLangBuilder.getInstance().getString("atomlanid_10007"), null, null, null);
            return;
        }

        Intent intent = new Intent(this, AppointmentAddActivity.class);
        startActivity(intent);
    }

    private void getPidsText(final Schedule schedule) {

        if (scheduleApi == null) {
            return;
        }

        // A null schedule triggers a reload instead of a delete.
        if (schedule == null) {
            loadSchedules();
            return;
        }

        Logger.log(TAG, "===> delSched:schedule = " + schedule.name);
        showLoading();
        // This is called with the delete event name before the request is sent, so it runs whether
        // or not the request later succeeds.
        uploadSchedule("ROBOT_PURI_APPOINT_DEL", schedule);

        scheduleApi.setName(schedule.name, new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {
                hideLoading();
                ArrayList<Schedule> schedules = PublicModel.getInstance().getSchedules();
                // Only the first entry whose name equals the deleted schedule's name is removed.
                // The break right after the remove stops the for-each iterator from advancing over
                // the changed list.
                for (Schedule _schedule : schedules) {
                    String scheduleName = _schedule.name;
                    if (scheduleName != null && scheduleName.equals(schedule.name)) {
                        schedules.remove(_schedule);
                        PublicModel.getInstance().setSchedules(schedules);
                        break;
                    }
                }
                // The model is updated even while the activity is finishing; only the UI refresh
                // is skipped.
                if (isFinishing()) {
                    return;
                }
                updateListVisibility();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // On failure the list and PublicModel are left as they were.
                hideLoading();

            }
        });
    }

}
