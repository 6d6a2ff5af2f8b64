package com.obrinex.robot.robot.more.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Gallery;
import android.widget.ListView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.more.MoreRobotFixture;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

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
        fixture.stop();
    }

    @Test
    public void totalsAndTheCloudLogsAreShown() throws Exception {
        fixture.cloud.cloud.cleanLogs.put(MoreRobotFixture.SN, new ArrayList<>(Collections.singletonList(
                new JSONObject().put("ts", 1700000000L).put("last", 1800).put("area", 42).put("id", "l1").put("type", "auto"))));
        WorkLogContract presenter = fixture.feature("worklog");
        load(presenter);
        assertEquals(Integer.valueOf(3), totals.getCount());
        assertEquals(1, logs.size());
        assertEquals(42, logs.get(0).getCleanedArea());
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
        logs.performItemClick(logs.getAdapter().getView(0, null, logs), 0, 0);

        WorkLogDetailV2Activity detail = Robolectric.buildActivity(WorkLogDetailV2Activity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        Gallery cards = detail.findViewById(R.id.gl_clean_log);
        CloudFixture.await(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.btn_share).performClick();
        CloudFixture.await(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(detail.imageLoaded);
        // the card carries the product's share text (no link here: Robolectric's default graphics decode no QR file)
        assertEquals("Cleans while you rest", detail.qrTip3.getText().toString());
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
