package com.obrinex.robot.robot.more.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robot.more.lifespan.ConsumableFilter;
import com.obrinex.robot.robot.more.list.itemvm.ItemState;
import com.obrinex.robot.robotmanager.Robot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Each model's More config: the rows it lists, the screen and view model behind every row, and
 * the options the screens read from its attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreConfigTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Before
    public void setUp() throws Exception {
        fixture.start("DE_5G");
    }

    private Robot model(String model) {
        return fixture.createRobot(model);
    }

    @Test
    public void everyModelRowOpensItsScreenWithItsViewModel() {
        String[] models = {"DE_5G", "D_900", "DN_5", "D_OZMO_900", "DR_930G", "DR_935G", "DN_2", "DN_2G",
                "DX_5G", "DX_9G", "DX_93", "DX_65", "DU_3", "DU_6G", "DV_5", "DV_6G"};
        for (String name : models) {
            Robot robot = model(name);
            assertNotNull(name, robot);
            ArrayList<MoreListItem> items = robot.getMoreList();
            assertTrue(name, items.size() > 3);
            for (MoreListItem item : items) {
                if (item.activityClass != null && item.vmClass != null) {
                    assertNotNull(name + " " + item.key, robot.getFeature().getHandler(item.key));
                }
            }
            assertTrue(name, robot.getAttributes().get("more/consumables") instanceof ConsumableFilter);
        }
    }

    @Test
    public void rowsLeaveLoadingOnlyThroughTheirAnswerOrTheTimeout() {
        Robot robot = fixture.robot;
        MoreItemList list = new MoreItemList("DE_5G", MoreRobotFixture.SN, robot.getMoreList(), () -> { });
        list.resetItems();
        assertEquals(ItemState.LOADING, list.getItemState("clean_speed"));
        list.toggleItem("clean_speed");
        assertEquals(ItemState.NORMAL, list.getItemState("clean_speed"));
        list.setEditMode(true);
        list.setItemValue("rename", ItemState.NORMAL);
        assertEquals(ItemState.EDIT, list.getItemState("rename"));
        assertEquals(-1, list.getItemState("no_such_row"));
    }
}
