package com.obrinex.log_system.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the log database (schema version 1, table LOG_RECORD).
 */
public class LogDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        LogDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LogDao.dropTable(db, ifExists);
    }

    public LogDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public LogDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LogDao.class);
    }

    @Override
    public LogDaoSession newSession() {
        return new LogDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public LogDaoSession newSession(IdentityScopeType type) {
        return new LogDaoSession(db, type, daoConfigMap);
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates the tables on a schema change (the logs are only a cache).
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
