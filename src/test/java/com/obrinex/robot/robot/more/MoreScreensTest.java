package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.more.areaunit.AreaUnitActivity;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.list.MoreActivityV2;
import com.obrinex.robot.util.AreaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The More pages as the app opens them: the list of the robot's rows, the area unit page and the
 * consumables page showing what the robot stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreScreensTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("appLogicId", "DN_5")
                .putExtra("robotModel", MoreRobotFixture.SN);
    }

    @Test
    public void moreListShowsEveryRowOfTheModel() {
        MoreActivityV2 page = Robolectric.buildActivity(MoreActivityV2.class, intent(MoreActivityV2.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.more_items);
        assertEquals(fixture.robot.getMoreList().size(), list.getAdapter().getItemCount());
    }

    @Test
    public void areaUnitChoiceIsKeptPerRobot() {
        AreaUnitActivity page = Robolectric.buildActivity(AreaUnitActivity.class, intent(AreaUnitActivity.class)).setup().get();
        LinearLayout units = page.findViewById(R.id.list_item);
        units.getChildAt(1).performClick();
        assertEquals(AreaUtil.getUnitText(1), AreaUtil.getAreaUnit());
        units.getChildAt(0).performClick();
        assertEquals(AreaUtil.getUnitText(0), AreaUtil.getAreaUnit());
    }

    @Test
    public void consumablesPageShowsTheRobotsLife() throws Exception {
        LifeSpanActivity page = Robolectric.buildActivity(LifeSpanActivity.class, intent(LifeSpanActivity.class)).setup().get();
        TextView side = page.findViewById(R.id.tv_side_brush_percent);
        CloudFixture.await(() -> "60".contentEquals(side.getText()));
        TextView brush = page.findViewById(R.id.tv_roll_brush_percent);
        CloudFixture.await(() -> "80".contentEquals(brush.getText()));
    }
}
