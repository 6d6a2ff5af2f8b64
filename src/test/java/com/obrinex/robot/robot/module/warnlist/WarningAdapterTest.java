package com.obrinex.robot.robot.module.warnlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.errormanager.DeviceErrorManager;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class WarningAdapterTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsErrorsAndConsumablesAndOpensLifespan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceErrorManager manager = new DeviceErrorManager(null);
        ArrayList<Object> items = new ArrayList<>();
        items.add(Integer.valueOf(DeviceErr.STUCK.getValue()));
        items.add("HEPA_EXPIRED");
        WarningAdapter adapter = new WarningAdapter(items, activity, manager, "model", "logic");
        FrameLayout parent = new FrameLayout(activity);

        WarningAdapter.WarningViewHolder error = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(error, 0);
        assertEquals(manager.getDeviceErrMsg(DeviceErr.STUCK.getValue()),
                ((TextView) error.itemView.findViewById(R.id.tv_content)).getText().toString());

        WarningAdapter.WarningViewHolder consumable = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(consumable, 1);
        assertEquals(manager.getExpiredMsg(ComponentType.DUSTCASEHEAP),
                ((TextView) consumable.itemView.findViewById(R.id.tv_content)).getText().toString());
        consumable.itemView.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LifeSpanActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("model", started.getStringExtra("robotModel"));

        assertNull(adapter.getComponentType("unknown"));
    }

    @Test
    public void consumableRowReusedForAnAlarmOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Object> items = new ArrayList<>();
        items.add("HEPA_EXPIRED");
        items.add(Integer.valueOf(DeviceErr.STUCK.getValue()));
        WarningAdapter adapter = new WarningAdapter(items, activity, new DeviceErrorManager(null), "model", "logic");
        WarningAdapter.WarningViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
