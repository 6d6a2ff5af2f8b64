package com.obrinex.robot.robot.more.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The clean log: the robot's totals first, then the logs the cloud keeps for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkLogTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();
    private TotalStatisticsData totals;
    private ArrayList<CleanLogModel> logs;

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
    }

    @After
    public void tearDown() throws Exception {
        RobotScreens.closeAll();
        fixture.stop();
    }

    @Test
    public void totalsAndTheCloudLogsAreShown() throws Exception {
        fixture.cloud.cloud.cleanLogs.put(MoreRobotFixture.SN, new ArrayList<>(Collections.singletonList(
                new JSONObject().put("ts", 1700000000L).put("last", 1800).put("area", 42).put("id", "l1").put("type", "auto"))));
        fixture.standIn.cleanLogs.add(new String[]{"25", "1700010000", "1200", "auto"});
        WorkLogContract presenter = fixture.feature("worklog");
        load(presenter);
        // the robot's totals count its own logs; the cloud lists those and the ones it kept
        assertEquals(Integer.valueOf(1), totals.getCount());
        assertEquals(2, logs.size());
    }

    /** A clean started and sent back to charge from the control screen shows in the clean log and its totals. */
    @Test
    public void aFinishedCleanIsLoggedWithItsTotals() throws Exception {
        Activity control = RobotScreens.openControl("com.obrinex.robot.robot.dn3.DN3ControllerActivity", MoreRobotFixture.SN, "DN_5");
        RobotScreens.tap(control, ViewType.Clean);
        CloudFixture.await(() -> "s".equals(fixture.standIn.cleanStatus));
        // it has cleaned for half an hour
        fixture.standIn.cleanStart -= 1800;
        RobotScreens.tap(control, ViewType.GoCharge);
        CloudFixture.await(() -> "Going".equals(fixture.standIn.chargeType));
        Intent open = new Intent(control, WorkLogV2Activity.class).putExtra("appLogicId", "DN_5").putExtra("robotModel", MoreRobotFixture.SN);
        WorkLogV2Activity log = Robolectric.buildActivity(WorkLogV2Activity.class, open).setup().get();
        ListView list = log.findViewById(R.id.lv_log);
        CloudFixture.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) log.findViewById(R.id.tv_total_times)).getText().toString());
        assertEquals("30", ((TextView) log.findViewById(R.id.tv_total_duration)).getText().toString());
        assertEquals(String.valueOf(AreaUtil.convertArea(30)), ((TextView) log.findViewById(R.id.tv_total_areas)).getText().toString());
        log.finish();
    }

    @Test
    public void logsTheRobotKeepsAreShownWhereTheModelReadsThemFromTheRobot() throws Exception {
        fixture.createRobot("DK_3");
        fixture.standIn.cleanLogs.add(new String[]{"25", "1700000000", "1200", "auto"});
        WorkLogContract presenter = fixture.feature("worklog");
        load(presenter);
        assertEquals(1, logs.size());
        assertEquals(25, logs.get(0).getCleanedArea());
    }

    @Test
    public void aCleanLogsDetailSharesItsCard() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fixture.createRobot("DN_3");
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, map);
        fixture.cloud.cloud.files.put("/maps/l1.png", map.toByteArray());
        fixture.cloud.cloud.cleanLogs.put(MoreRobotFixture.SN, new ArrayList<>(Collections.singletonList(new JSONObject().put("ts", 1700000000L)
                .put("last", 1800).put("area", 42).put("id", "l1").put("type", "auto").put("imageUrl", "https://" + fixture.cloud.cloud.host() + "/maps/l1.png"))));
        fixture.cloud.cloud.products.add(new JSONObject().put("classid", "de5g").put("shareInfo", new JSONObject()
                .put("shareDesc", "Cleans while you rest")));
        Intent intent = new Intent().putExtra("appLogicId", "DN_3").putExtra("robotModel", MoreRobotFixture.SN);
        WorkLogV2Activity list = Robolectric.buildActivity(WorkLogV2Activity.class, intent).setup().get();
        ListView logs = list.findViewById(R.id.lv_log);
        CloudFixture.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() == 1);
        // the log, then its card's Share, tapped where they stand
        ViewTexts.tap(logs.getChildAt(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        WorkLogDetailV2Activity detail = Robolectric.buildActivity(WorkLogDetailV2Activity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        Gallery cards = detail.findViewById(R.id.gl_clean_log);
        CloudFixture.await(() -> cards.getChildCount() == 1);
        ViewTexts.tap(cards.getChildAt(0).findViewById(R.id.btn_share));
        CloudFixture.await(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(detail.imageLoaded);
        // the card carries the product's share text (no link here: Robolectric's default graphics decode no QR file)
        assertEquals("Cleans while you rest", detail.qrTip3.getText().toString());
        // the picture, drawn at the card's size, holds the log's map, the QR and the text
        ViewGroup card = (ViewGroup) detail.contentView;
        for (View part : new View[]{detail.mapImage, detail.qrImage, detail.qrTip3}) {
            Rect at = new Rect(0, 0, part.getWidth(), part.getHeight());
            card.offsetDescendantRectToMyCoords(part, at);
            assertTrue(at.toShortString(), !at.isEmpty() && new Rect(0, 0, card.getWidth(), card.getHeight()).contains(at));
        }
    }

    /** On a robot of the JSON protocol the clean log shows the cleans it logged and their totals. */
    @Test
    public void theJsonRobotsCleansAndTotalsAreShown() throws Exception {
        fixture.createRobot("DR_935");
        fixture.standIn.cleanLogs.add(new String[]{"25", "1700000000", "1500", "auto"});
        assertTheLoggedCleanAndItsTotalsShow("DR_935");
    }

    /** On an Ali-protocol robot the totals come in its OnMapData event, the logs after its last clean's stats. */
    @Test
    public void theAliRobotsCleansAndTotalsAreShown() throws Exception {
        fixture.createRobot("DX_5");
        fixture.standIn.cleanLogs.add(new String[]{"25", "1700000000", "1500", "auto"});
        // the robot's reports reach the app once it has subscribed to them
        fixture.awaitPushesHeard();
        assertTheLoggedCleanAndItsTotalsShow("DX_5");
    }

    /** Opens the clean log of the fixture's robot, which has logged one clean of 25 min. */
    private void assertTheLoggedCleanAndItsTotalsShow(String model) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WorkLogV2Activity.class)
                .putExtra("appLogicId", model).putExtra("robotModel", MoreRobotFixture.SN);
        WorkLogV2Activity log = Robolectric.buildActivity(WorkLogV2Activity.class, open).setup().get();
        ListView list = log.findViewById(R.id.lv_log);
        CloudFixture.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) log.findViewById(R.id.tv_total_times)).getText().toString());
        assertEquals("25", ((TextView) log.findViewById(R.id.tv_total_duration)).getText().toString());
        log.finish();
    }

    /** Loads the totals and the logs into the screen's view, as WorkLogActivity does. */
    private void load(WorkLogContract presenter) throws Exception {
        presenter.onEvent(new WorkLogView() {
            public void onTotalStatistics(TotalStatisticsData statistics) { totals = statistics; }
            public void onError(String tag) { }
            public void onCleanLogs(ArrayList<CleanLogModel> result) { logs = result; }
            public void hideLoading() { }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void onComplete() { }
        });
        presenter.loadTotalStatistics();
        CloudFixture.await(() -> logs != null);
    }
}
