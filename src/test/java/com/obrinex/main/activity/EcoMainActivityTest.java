package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.store.fragment.EcoStoreFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.fragment.MainDomesticFragment;
import com.obrinex.main.fragment.MainInternationalFragment;
import com.obrinex.account.activity.mine.EcoPersonInfoActivity;
import com.obrinex.main.ViewTexts;
import com.obrinex.main.activity.feedback.EcoFeedBackHelpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The main screen: the home for the user's area, its re-consent, pop-up ad, message dot and store tab, and the side drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoMainActivityTest {

    private final List<ActivityController<EcoMainActivity>> open = new ArrayList<>();

    private EcoMainActivity start(String area) {
        AppCredentials.appKey = area;
        ActivityController<EcoMainActivity> main = Robolectric.buildActivity(EcoMainActivity.class).setup();
        open.add(main);
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Leaves the main screens a test opened, so nothing of theirs runs into later tests. */
    @After
    public void leaveTheScreens() {
        for (ActivityController<EcoMainActivity> main : open) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void chinaGetsTheRobotAndStoreTabsElsewhereTheRobotHome() {
        Fragment home = start("CN").getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof MainDomesticFragment);

        home = start("US").getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof MainInternationalFragment);
    }

    /** A new account signs the IoT client in as its own user: its home lists none of the start's robots. */
    @Test
    public void aNewAccountsHomeListsNoRobots() throws Exception {
        CloudFixture cloud = new CloudFixture();
        cloud.start();
        try (LocalApi api = new LocalApi()) {
            cloud.cloud.addRobot("R1", "de5g", "Hall");
            AppCredentials.appKey = "US";
            api.signInToIot(cloud, api.api.addAccount("", "", "new@example.org", ""));
            View home = start("US").getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
            LocalApi.await(() -> {
                synchronized (cloud.cloud) {
                    return cloud.cloud.requests.contains("/api/appsvr/app.do GetGlobalDeviceList");
                }
            });
            long answered = System.currentTimeMillis() + 1000;
            LocalApi.await(() -> System.currentTimeMillis() > answered);
            assertTrue(home.findViewById(com.obrinex.robot.R.id.empty_view).isShown());
            assertFalse(ViewTexts.texts(home).contains("Hall"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void drawerRowsTappedOpenAboutAddRobotAndTheAccount() {
        EcoMainActivity main = start("US");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.sidingMenu;
        drawer.openDrawer(Gravity.START, false);
        ViewTexts.tap(menu.findViewById(R.id.ll_about_app));
        assertEquals(EcoAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.openDrawer(Gravity.START, false);
        ViewTexts.tap(menu.findViewById(R.id.ll_add_robot));
        assertEquals("addRobot", shadowOf(main).getNextStartedActivity().getStringExtra("robot_function_path"));
        drawer.openDrawer(Gravity.START, false);
        ViewTexts.tap(menu.findViewById(R.id.ll_account));
        assertEquals(EcoPersonInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chinaDrawerScrollsToItsContactRowWhichOpensHelpAndFeedback() throws Exception {
        try (LocalApi api = new LocalApi()) {
            View home = start("CN").getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
            View contact = home.findViewById(R.id.contact_item);
            LocalApi.await(() -> home.findViewById(R.id.ll_my_orders).isShown()); // the store rows above it
            // below the store rows the drawer's rows run past the screen: a finger scrolls them up, then taps
            contact.requestRectangleOnScreen(new android.graphics.Rect(0, 0, contact.getWidth(), contact.getHeight()), true);
            ViewTexts.tap(contact);
            assertEquals(EcoFeedBackHelpActivity.class.getName(), shadowOf(open.get(0).get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void forcedAgreementsAreAskedAgainThenTheHomeAdShows() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.acceptedAgreements.add("1"); // the privacy policy alone is new
            EcoMainActivity main = start("US");
            LocalApi.await(() -> main.getSupportFragmentManager().findFragmentByTag("AgreementDialog") != null);
            DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AgreementDialog");

            agreement.getView().findViewById(R.id.agreement_agree).performClick();
            LocalApi.await(() -> main.getSupportFragmentManager().findFragmentByTag("AdviewDialog") != null);
            assertEquals("[1, 2]", api.account.acceptedAgreements.toString());
            assertFalse(agreement.isAdded());
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AdviewDialog"));
        }
    }

    @Test
    public void acceptedAgreementsAreNotAskedAgainAndTheHomeAdShows() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.acceptedAgreements.addAll(java.util.Arrays.asList("1", "2"));
            EcoMainActivity main = start("US");
            LocalApi.await(() -> main.getSupportFragmentManager().findFragmentByTag("AdviewDialog") != null);
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AdviewDialog"));
            assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("AgreementDialog"));
        }
    }

    @Test
    public void anUnreadNoticeShowsTheDotOnTheHomeBarAndReadingItClearsIt() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.api.addMessage(api.account.uid, "Sale", "Now");
            View dot = start("US").getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(com.obrinex.robot.R.id.dot);
            LocalApi.await(() -> dot.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, dot.getVisibility());

            api.account.messages.forEach(message -> message.put("readFlag", "READ")); // what reading them in the message center leaves
            open.get(0).pause().resume();
            LocalApi.await(() -> dot.getVisibility() != View.VISIBLE);
            assertEquals(View.GONE, dot.getVisibility());
        }
    }

    @Test
    public void theStoreTabShowsTheStoreAndTheRobotTabBringsTheRobotsBack() throws Exception {
        try (LocalApi api = new LocalApi()) {
            Fragment home = start("CN").getSupportFragmentManager().findFragmentById(R.id.main_content);
            BottomNavigationView tabs = home.getView().findViewById(R.id.home_navigation_view);
            assertEquals(View.VISIBLE, tabs.getVisibility());
            Fragment store = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof EcoStoreFragment).findFirst().get();
            assertTrue(store.isHidden());

            tabs.setSelectedItemId(R.id.item_store);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(store.isHidden());
            RecyclerView modules = store.getView().findViewById(com.elnolor.store.R.id.recycler_view);
            LocalApi.await(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0);
            assertTrue(modules.getAdapter().getItemCount() > 0);

            tabs.setSelectedItemId(R.id.item_robot);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(store.isHidden());
        }
    }
}
