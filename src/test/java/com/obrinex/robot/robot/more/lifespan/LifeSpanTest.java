package com.obrinex.robot.robot.more.lifespan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifeSpanTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();
    private final List<String> events = new ArrayList<>();
    private ArrayList<LifeSpan> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fixture.start("DE_5G");
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private final LifeSpanView view = new LifeSpanView() {
        @Override
        public void showLoading() {
        }

        @Override
        public void showLifeSpans(ArrayList<LifeSpan> spans) {
            shown = spans;
        }

        @Override
        public void onResetSuccess() {
            events.add("reset");
        }

        @Override
        public void showError(String tag) {
            events.add(tag);
        }

        @Override
        public void onComplete() {
        }
    };

    private LifeSpan span(String type) {
        for (LifeSpan span : shown) {
            if (type.equals(span.getType())) return span;
        }
        return null;
    }

    @Test
    public void consumableLivesAreLoadedAndResetOnTheRobot() throws Exception {
        LifeSpanPresenter presenter = fixture.feature("more/consumables");
        presenter.attachView(view);
        presenter.loadLifeSpans();
        CloudFixture.await(() -> shown.size() == 3);
        assertEquals(Integer.valueOf(60), span(Consumable.SIDE.getProtType()).getLeft());
        assertEquals(Integer.valueOf(100), span(Consumable.SIDE.getProtType()).getTotal());
        assertEquals(Integer.valueOf(80), span(Consumable.BRUSH.getProtType()).getLeft());

        presenter.resetLifeSpan(Consumable.SIDE.getProtType());
        CloudFixture.await(() -> events.contains("reset"));
        assertEquals(100, fixture.standIn.lifespans.get("SideBrush")[0]);
        CloudFixture.await(() -> span(Consumable.SIDE.getProtType()) != null && span(Consumable.SIDE.getProtType()).getLeft() == 100);
    }

    @Test
    public void modelFilterDecidesWhatIsAskedAndTheUnits() {
        FixedConsumableFilter dk39 = new FixedConsumableFilter(true, false, true, true);
        assertArrayEquals(new String[]{"sideBrush", "heap"}, dk39.getProtTypes());
        assertTrue(dk39.isExtraEnabled());
        assertFalse(new FixedConsumableFilter(true, true, true, false).isExtraEnabled());
        // The model's filter reaches the presenter through the "more/consumables" attribute.
        LifeSpanPresenter presenter = fixture.feature("more/consumables");
        assertEquals(3, presenter.getFilter().getProtTypes().length);
    }

    @Test
    public void percentIsRoundedUpAndClamped() {
        assertEquals(3, LifeSpanActivity.calcPercent(300, 7));
        assertEquals(100, LifeSpanActivity.calcPercent(0, 5));
        assertEquals(100, LifeSpanActivity.calcPercent(100, 150));
        assertEquals(0, LifeSpanActivity.calcPercent(100, -5));
    }
}
