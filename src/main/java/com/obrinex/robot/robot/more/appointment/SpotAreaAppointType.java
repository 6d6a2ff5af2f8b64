/*
 * Clean-type setting that offers AUTO and SPOT_AREA and remembers which spot-area map ids are
 * chosen. For SPOT_AREA, its picker shows the area row on the given activity and opens
 * AreaSelectActivity with the serial and the current ids. For any other type, it hides that row.
 */
package com.obrinex.robot.robot.more.appointment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;

import java.util.ArrayList;

public class SpotAreaAppointType extends AppointType {
    /**
     * May be null; AreaSelectActivity treats null or empty as no preselection.
     */
    private ArrayList<Integer> selectedIds;

    public SpotAreaAppointType(int defaultType) {
        super(defaultType);
    }

    public SpotAreaAppointType(int defaultType, boolean available) {
        super(defaultType, available);
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public AppointCleanType[] getCleanTypes() {
        return new AppointCleanType[]{AppointCleanType.AUTO, AppointCleanType.SPOT_AREA};
    }

    @Override
    public void showCleanTypePicker(Activity activity, AppointCleanType cleanType) {

        if (AppointCleanType.SPOT_AREA.equals(cleanType)) {
            // setSn must be called before SPOT_AREA is picked, since the serial is what
            // AreaSelectActivity is opened with.
            if (TextUtils.isEmpty(sn)) {
                throw new IllegalArgumentException("=== must setSn at first");
            }
            activity.findViewById(R.id.ll_appoint_area).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rl_appoint_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, AreaSelectActivity.class);
                    i.putExtra("robotModel", sn);
                    i.putExtra("selectIdList", selectedIds);
                    activity.startActivityForResult(i, AreaSelectActivity.REQUEST_CODE);
                }
            });
        } else {
            // GONE removes the area row from the layout for AUTO or for a null type.
            activity.findViewById(R.id.ll_appoint_area).setVisibility(View.GONE);
        }
    }
}
