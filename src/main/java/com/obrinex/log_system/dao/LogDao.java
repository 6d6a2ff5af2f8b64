package com.obrinex.log_system.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obrinex.log_system.logsystem.LogRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the LOG_RECORD table (one row per LogRecord).
 */
public class LogDao extends AbstractDao<LogRecord, Long> {

    public static final String TABLENAME = "LOG_RECORD";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Time = new Property(1, long.class, "time", false, "TIME");
        public static final Property Type = new Property(2, String.class, "type", false, "TYPE");
        public static final Property Channel = new Property(3, String.class, "channel", false, "CHANNEL");
        public static final Property Platform = new Property(4, String.class, "platform", false, "PLATFORM");
        public static final Property Region = new Property(5, String.class, "region", false, "REGION");
        public static final Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
        public static final Property AppKey = new Property(7, String.class, "appKey", false, "APP_KEY");
        public static final Property ThreadName = new Property(8, String.class, "threadName", false, "THREAD_NAME");
        public static final Property Message = new Property(9, String.class, "message", false, "MESSAGE");
        public static final Property Detail = new Property(10, String.class, "detail", false, "DETAIL");
    }

    public LogDao(DaoConfig config, LogDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"TYPE\" TEXT," +
                "\"CHANNEL\" TEXT," +
                "\"PLATFORM\" TEXT," +
                "\"REGION\" TEXT," +
                "\"EXTRA\" TEXT," +
                "\"APP_KEY\" TEXT," +
                "\"THREAD_NAME\" TEXT," +
                "\"MESSAGE\" TEXT," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_RECORD\"");
    }

    private static String[] texts(LogRecord entity) {
        return new String[]{entity.getType(), entity.getChannel(), entity.getPlatform(), entity.getRegion(),
                entity.getExtra(), entity.getAppKey(), entity.getThreadName(), entity.getMessage(), entity.getDetail()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        String[] texts = texts(entity);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 3, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        String[] texts = texts(entity);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 3, texts[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public LogRecord readEntity(Cursor cursor, int offset) {
        return new LogRecord(readKey(cursor, offset), cursor.getLong(offset + 1), text(cursor, offset + 2),
                text(cursor, offset + 3), text(cursor, offset + 4), text(cursor, offset + 5), text(cursor, offset + 6),
                text(cursor, offset + 7), text(cursor, offset + 8), text(cursor, offset + 9), text(cursor, offset + 10));
    }

    @Override
    public void readEntity(Cursor cursor, LogRecord entity, int offset) {
        LogRecord read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setTime(read.getTime());
        entity.setType(read.getType());
        entity.setChannel(read.getChannel());
        entity.setPlatform(read.getPlatform());
        entity.setRegion(read.getRegion());
        entity.setExtra(read.getExtra());
        entity.setAppKey(read.getAppKey());
        entity.setThreadName(read.getThreadName());
        entity.setMessage(read.getMessage());
        entity.setDetail(read.getDetail());
    }

    @Override
    protected final Long updateKeyAfterInsert(LogRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogRecord entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(LogRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
