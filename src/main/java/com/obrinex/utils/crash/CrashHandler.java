package com.obrinex.utils.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Uncaught-exception handler: writes the stack trace to files/crash/, hands it to the callback
 * (onCrashReport), then lets the callback close the app (onCrash). A crash log left by an earlier
 * run is offered to onCrashLogFound at init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashCallback {

        interface CompletionListener {
            void onComplete();
        }

        void onCrashLogFound(String latestCrashPath, CompletionListener listener);

        void onCrash();

        void onCrashReport(String logData);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private CrashCallback callback;
    private File crashDir;
    private String tag;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CrashCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
        this.crashDir = new File(context.getFilesDir(), "crash");
        if (previous == null) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        final File latest = latestLog();
        if (latest != null) {
            callback.onCrashLogFound(latest.getAbsolutePath(), new CrashCallback.CompletionListener() {
                @Override
                public void onComplete() {
                    latest.delete();
                }
            });
        }
    }

    private File latestLog() {
        File[] files = crashDir.listFiles();
        File latest = null;
        if (files != null) {
            for (File f : files) {
                if (latest == null || f.lastModified() > latest.lastModified()) {
                    latest = f;
                }
            }
        }
        return latest;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String log = tag + " thread=" + thread.getName() + "\n" + sw;
        Log.e("CrashHandler", log);
        crashDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(crashDir, "crash_" + System.currentTimeMillis() + ".log"))) {
            out.write(log.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the report below still carries the log
        }
        if (callback != null) {
            callback.onCrashReport(log);
            callback.onCrash();
        } else if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
