/*
 * Lets the user pick one appointment clean type and returns its index to the calling screen.
 * onCreate builds the robot for the intent's logic id and model, passes itself to the appointment
 * presenter's onEvent, reads the clean-type setting and builds one row per type. It then asks the
 * presenter for the map state. When the presenter calls onComplete, the spot-area row is enabled
 * or greyed out. The selected index goes back through initRobot, from onBackPressed and from
 * title_left.
 */
package com.obrinex.robot.robot.more.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import java.util.ArrayList;

public class AppointmentTypeActivity extends BaseRobotActivity implements AppointmentView {
    protected Robot robotManager;
    protected AppointmentPresenter presenter;

    protected ImageView[] checkViews;
    protected AppointmentCleanOptions appointType;
    protected String appLogicId7;
    protected String robotModel8;
    /**
     * Index into appointType.getCleanTypes() of the checked row, or -1 when nothing is checked;
     * initRobot returns a result only when it is 0 or more.
     */
    protected int selectedType;

    protected LinearLayout spotAreaLayout;

    // Hands the chosen type index back to the caller and closes the screen
    private void initRobot() {
        if (selectedType >= 0) {
            Intent intent = new Intent();
            intent.putExtra("clean_type", selectedType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows the check mark on the row at selectedType and hides it on every other row. INVISIBLE
     * keeps each mark's space so the rows do not shift, and an index of -1 hides every mark.
     */
    private void showSelectedCheck(int selectedType) {
        for (int i = 0; i < checkViews.length; i++)
        {
            checkViews[i].setVisibility(i == selectedType ? View.VISIBLE: View.INVISIBLE);
        }
    }

    protected void initViews()
    {
        setTitleBar(R.id.tbv_head, "schedule_type", "common_return", null);
        // The caller's current type preselects the matching row; if it matches none, selectedType
        // stays -1 and no row is checked.
        AppointCleanType cleanType = (AppointCleanType) getIntent().getSerializableExtra("clean_type");

        selectedType = -1;
        checkViews = new ImageView[appointType.getCleanTypes().length];
        LinearLayout typeLayout = (LinearLayout) findViewById(R.id.ll_appointment_type);
        for (int i = 0; i < appointType.getCleanTypes().length; i++)
        {
            final AppointCleanType type = appointType.getCleanTypes()[i];
            final LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.appointment_typeitem, null);
            // The row's view id is its index, so the click handler reads the chosen index straight
            // from v.getId().
            itemView.setId(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedType = v.getId();
                    showSelectedCheck(v.getId());
                }
            });
            // The spot-area row is kept so onComplete can grey it out once the map state is
            // known.
            if (type == AppointCleanType.SPOT_AREA) {
                spotAreaLayout = itemView;
            }
            TextView typeName = (TextView) itemView.findViewById(R.id.tv_appointment_type_name);
            typeName.setText(AppointmentActivity.getCleanModeHint(type));
            checkViews[i] = (ImageView) itemView.findViewById(R.id.tv_appointment_type_check);
            if (type.equals(cleanType)) {
                selectedType = i;
            }
            typeLayout.addView(itemView);
        }
        if (selectedType >= 0) {
            showSelectedCheck(selectedType);
        }
    }

    @Override
    public void showError(String str) {

    }

    @Override
    public void showSchedules(ArrayList<Sched> lists) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onModifySuccess() {

    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onComplete() {
        dismissLoadingDialog();
        if (spotAreaLayout == null) {
            return;
        }
        TextView typeName = (TextView) spotAreaLayout.findViewById(R.id.tv_appointment_type_name);
        // The spot-area row stays selectable only when presenter.isSaving() is true; otherwise it
        // is greyed and its click listener is removed, so it can no longer change selectedType.
        if (presenter.isSaving()) {
            typeName.setTextColor(getResources().getColor(R.color.more_item_font_color));
            spotAreaLayout.setEnabled(true);
        }
        else {
            typeName.setTextColor(getResources().getColor(R.color.color_A7A9AC));
            spotAreaLayout.setEnabled(false);
            spotAreaLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onBackPressed()
    {
        initRobot();
        super.onBackPressed();
    }

    public void title_left(View v)
    {
        initRobot();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_activity_type);
        appLogicId7 = getIntent().getStringExtra("appLogicId");
        robotModel8 = getIntent().getStringExtra("robotModel");
        // With no robot for this id and model the screen closes at once, before the presenter or
        // views are touched.
        robotManager = DeviceFactory.getInstance().createRobot(AppointmentTypeActivity.this, appLogicId7, robotModel8);
        if (robotManager == null) {
            finish();
            return;
        }
        presenter = (AppointmentPresenter) robotManager.getFeature().getHandler("appointment");
        presenter.onEvent(this);

        // appointType must be set before initViews, which sizes checkViews and builds the rows
        // from its clean types.
        appointType = presenter.getCleanTypeSetting();
        initViews();
        // Dismissed in onComplete.
        showLoadingDialogSafely();
        presenter.loadMapState();
    }
}
