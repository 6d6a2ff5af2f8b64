/*
 * Keeps SQLite database files in a "log_system" folder under the app's cache path instead of the
 * usual database directory. A database helper built on this wrapper gets its file location from
 * getDatabasePath, and both openOrCreateDatabase overloads open the file at that path.
 */
package com.obrinex.log_system.logsystem;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.obrinex.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

public class LogDbContext extends ContextWrapper {

    private Context context;

    public LogDbContext(Context base) {
        super(base);
        this.context = base;
    }

    @Override
    public File getDatabasePath(String name) {
        String logPath = FileUtils.getCachePath(context, "log_system");
        File f = new File(logPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        StringBuffer dbPath = new StringBuffer();
        dbPath.append(f.getPath());
        String path = f.getPath();
        StringBuffer append = dbPath.append(File.separator).append(name);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = append.toString();
        File dbFile = new File(path);
        boolean success = false;
        if (!dbFile.exists()) {
            try {
                success = dbFile.createNewFile();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        } else
            success = true;
        if (success)
            return dbFile;
        else
            return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode flags are not passed on. The file is opened at whatever path getDatabasePath
        // picked.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // As in the overload above, the mode and the error handler are not passed on.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

}
