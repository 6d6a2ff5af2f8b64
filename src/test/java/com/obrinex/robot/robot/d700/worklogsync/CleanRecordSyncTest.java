package com.obrinex.robot.robot.d700.worklogsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrinex.robot.robot.clean.LastCleanLogListener;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.util.ApConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanRecordSyncTest {

    private static WorkLogCleanLog log(String id) {
        WorkLogCleanLog log = new WorkLogCleanLog();
        log.id = id;
        log.area = 12;
        return log;
    }

    @Test
    public void newRecordIsReportedOnceUntilRead() {
        Context context = RuntimeEnvironment.getApplication();
        final int[] requests = {0};
        final List<Boolean> results = new ArrayList<>();
        LastCleanLogListener sync = new LastCleanLogListener(context, () -> requests[0]++, "d700-sync",
                (hasRecord, cleanLog) -> results.add(hasRecord));

        // Starting asks the robot for its last clean log once.
        sync.start();
        assertEquals(1, requests[0]);

        // An unknown id is a new record: it is reported, stored and marked unread.
        sync.onResult(log("r1"));
        assertEquals(Boolean.TRUE, results.get(0));
        assertFalse(ApConfigStore.get(context, CleanRecordSync.NEW_RECORD_PREF).getBoolean(CleanRecordSync.RECORD_READ_KEY));

        // The same record, still unread, is reported again; once read, it counts as old.
        sync.onResult(log("r1"));
        assertEquals(Boolean.TRUE, results.get(1));
        ApConfigStore.get(context, CleanRecordSync.NEW_RECORD_PREF).putBoolean(CleanRecordSync.RECORD_READ_KEY, true, true);
        sync.onResult(log("r1"));
        assertEquals(Boolean.FALSE, results.get(2));

        // A later, different record is new again.
        sync.onResult(log("r2"));
        assertTrue(results.get(3));
    }
}
