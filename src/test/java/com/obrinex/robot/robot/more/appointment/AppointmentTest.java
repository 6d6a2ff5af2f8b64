package com.obrinex.robot.robot.more.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.iot.SchedSource;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules made, changed, repeated and deleted through the "appointment" presenter, as the
 * schedule pages use it, on the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppointmentTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();
    private final List<String> events = new ArrayList<>();
    private ArrayList<Sched> shown;

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private final AppointmentView view = new AppointmentView() {
        public void showSchedules(ArrayList<Sched> schedules) { shown = new ArrayList<>(schedules); }
        public void showError(String tag) { events.add(tag); }
        public void showLoading() { }
        public void onAddSuccess() { events.add("add"); }
        public void onModifySuccess() { events.add("mod"); }
        public void onDeleteSuccess() { events.add("del"); }
        public void onComplete() { }
    };

    @Test
    public void scheduleIsAddedEditedAndDeleted() throws Exception {
        AppointmentPresenter presenter = fixture.feature("appointment");
        presenter.onEvent(view);
        Sched sched = new Sched();
        sched.setSid("s1");
        sched.setEnable(1);
        sched.setHour(9);
        sched.setMinute(30);
        sched.setRepeat("0111110");
        sched.setTrigger(AppointTrigger.APP.getTrigger());
        presenter.setCleanType(sched, AppointCleanType.AUTO);
        presenter.addSchedule(sched);
        CloudFixture.await(() -> events.contains("add"));
        assertTrue(fixture.standIn.schedules.containsKey("s1"));

        presenter.loadSchedules();
        CloudFixture.await(() -> shown != null && shown.size() == 1);
        assertEquals(Integer.valueOf(9), shown.get(0).getHour());
        assertEquals("0111110", shown.get(0).getRepeat());

        sched.setHour(10);
        presenter.modifySchedule(sched);
        CloudFixture.await(() -> events.contains("mod"));
        assertTrue(fixture.standIn.schedules.get("s1").contains("10"));

        presenter.deleteSchedule(sched);
        CloudFixture.await(() -> events.contains("del"));
        assertFalse(fixture.standIn.schedules.containsKey("s1"));
    }

    @Test
    public void protocolRobotNumbersListsAndDeletesItsSchedules() throws Exception {
        fixture.createRobot("DX_9G");
        AppointmentPresenter presenter = fixture.feature("appointment");
        presenter.onEvent(view);
        Sched sched = new Sched();
        sched.setEnable(1);
        sched.setHour(8);
        sched.setMinute(15);
        sched.setRepeat("1000001");
        presenter.setCleanType(sched, AppointCleanType.AUTO);
        presenter.addSchedule(sched);
        CloudFixture.await(() -> events.contains("add"));

        // the robot names the new schedule; the list shows it as the robot keeps it
        presenter.loadSchedules();
        CloudFixture.await(() -> shown != null && shown.size() == 1);
        assertEquals(Integer.valueOf(8), shown.get(0).getHour());
        assertEquals("1000001", shown.get(0).getRepeat());
        presenter.deleteSchedule(shown.get(0));
        CloudFixture.await(() -> events.contains("del"));
        assertTrue(fixture.standIn.schedules.isEmpty());
    }

    @Test
    public void deletingAScheduleTheRobotDoesNotHaveFails() throws Exception {
        AppointmentPresenter presenter = fixture.feature("appointment");
        presenter.onEvent(view);
        Sched sched = new Sched();
        sched.setSid("none");
        sched.setEnable(0);
        sched.setHour(1);
        sched.setMinute(0);
        sched.setRepeat("0000000");
        presenter.setCleanType(sched, AppointCleanType.AUTO);
        presenter.deleteSchedule(sched);
        CloudFixture.await(() -> events.contains(AppointmentView.TAG_DEL_SCHED));
    }

    @Test
    public void triggerAndSourceMapBothWays() {
        assertEquals(AppointTrigger.APP, AppointTrigger.findWithTrigger("app"));
        assertEquals(SchedSource.SCHEDULE_FROM_APP, AppointTrigger.APP.getSchedSource());
        assertEquals(AppointTrigger.IR, AppointTrigger.findWithSource(SchedSource.SCHEDULE_FROM_IR));
        assertNull(AppointTrigger.findWithTrigger(""));
    }
}
