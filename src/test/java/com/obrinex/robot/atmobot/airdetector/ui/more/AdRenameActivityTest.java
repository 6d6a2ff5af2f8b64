package com.obrinex.robot.atmobot.airdetector.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.EditText;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.airdetector.AirDetectorScreens;
import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.view.AirTitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Renaming the detector: the new name goes to the cloud and becomes its display name; a name of
 * blanks is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdRenameActivityTest {
    private final AirDetectorScreens screens = new AirDetectorScreens();
    private AdRenameActivity activity;
    private EditText name;

    @Before
    public void setUp() throws Exception {
        screens.start("CN", false);
        activity = Robolectric.buildActivity(AdRenameActivity.class).setup().get();
        name = activity.findViewById(R.id.edit_nickname);
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void newNameIsSaved() throws Exception {
        assertEquals("Bedroom", name.getText().toString());
        name.setText("Study");
        ((AirTitleBarView) activity.findViewById(R.id.titleview)).getRightView().performClick();
        CloudFixture.await(activity::isFinishing);
        assertEquals("Study", screens.cloud.fixture.cloud.nicks.get("AD1"));
        assertEquals("Study", AirDetectorManager.getInstance().getDisplayName());
    }

    @Test
    public void blankNameIsRefused() {
        name.setText("   ");
        ((AirTitleBarView) activity.findViewById(R.id.titleview)).getRightView().performClick();
        assertEquals("atomlanid_10197", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Bedroom", screens.cloud.fixture.cloud.nicks.get("AD1"));
    }
}
