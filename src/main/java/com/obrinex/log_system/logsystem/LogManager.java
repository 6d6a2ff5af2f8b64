/*
 * Stores log records in one greenDAO table whose database file lives in the cache folder chosen by
 * LogDbContext, and sends a gzip copy of that file to a log server. A single instance, created
 * lazily, opens the writable database in its constructor and keeps one DAO session that is shared
 * by every insert, delete and query. The table is capped by overwriting its oldest row. uploadLogs
 * compresses the database file with zipDatabase and gzipFile, then sends it through a Retrofit
 * multipart call whose result is only logged.
 */
package com.obrinex.log_system.logsystem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.obrinex.configuration.HostSettings;
import com.obrinex.log_system.dao.LogDao;
import com.obrinex.log_system.dao.LogDaoMaster;
import com.obrinex.log_system.dao.LogDaoSession;
import com.obrinex.network.RetrofitFactory;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.file.FileUtils;
import com.obrinex.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogManager {
    /**
     * Row cap. Once count() reaches this value, insertLog overwrites the oldest row instead of
     * adding a new one.
     */
    private static final long MAX_CACHED_LOGS = 10000L;
    private static final String DB_NAME = "log_db";
    private static final String SERVER_URL = HostSettings.get(HostSettings.LOG_HOST);
    private static final String TAG = "LogDaoManager";
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile LogManager instance;
    private LogDaoMaster.DevOpenHelper dbHelper;
    private LogDaoMaster daoMaster;
    private LogDaoSession daoSession;
    private LogDbContext dbContext;
    private Context context;
    /**
     * Pattern for the uploadTime query parameter sent by uploadLogs.
     */
    private static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Keeps the application context rather than the caller's context. The helper is built on
     * dbContext so the database lands in the log_system cache folder, and getWritableDb opens it
     * right away.
     */
    private LogManager(Context context) {
        this.context = context.getApplicationContext();
        this.dbContext = new LogDbContext(this.context);
        this.dbHelper = new LogDaoMaster.DevOpenHelper(dbContext, DB_NAME, null);
        this.daoMaster = new LogDaoMaster(getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * Only the first caller's context is used. The context passed on later calls is ignored.
     */
    public static LogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The fallback helper here is built on the plain context rather than dbContext. It is only
     * reached when dbHelper is null, and the constructor always sets it.
     */
    private SQLiteDatabase getReadableDb() {
        if (dbHelper == null)
            dbHelper = new LogDaoMaster.DevOpenHelper(context, DB_NAME, null);
        return dbHelper.getReadableDatabase();
    }


    /**
     * Writes the current database file as a gzip stream to "<cache>/log_system/<deviceId>.zip",
     * replacing what a previous upload left there. Returns null when compression throws.
     * getDatabasePath may create an empty database file if none exists yet.
     */
    private File zipDatabase() {
        File dbFile = dbContext.getDatabasePath(DB_NAME);
        String cache = null;
        File zipFile = null;
        if (null != dbFile) {
            cache = FileUtils.getCachePath(context, "log_system");
            StringBuffer zipPath = new StringBuffer();
            {
                zipFile = new File((zipPath
                        .append(cache)
                        .append(
                                File.separator)
                        .append(
                                KeyboardUtils.getDeviceId(context) + ".zip")
                        .toString())
                );
                try {
                    // The existence check is not needed for writing, because the FileOutputStream
                    // in gzipFile creates or truncates the file anyway.
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }
                    gzipFile(dbFile, zipFile);
                } catch (IOException exception) {
                    exception.printStackTrace();
                    Logger.info(TAG, "zip file failed");
                    zipFile = null;
                }
            }
        }
        return zipFile;
    }

    private SQLiteDatabase getWritableDb() {
        if (dbHelper == null)
            dbHelper = new LogDaoMaster.DevOpenHelper(context, DB_NAME, null);
        return dbHelper.getWritableDatabase();
    }

    /**
     * Sets extra to the app version, replacing anything a constructor put there. Example: with
     * 10000 rows, count() is not below the cap, so the new record takes the id of the row with the
     * earliest time, and update replaces that row. The table stays at 10000 rows. If no oldest row
     * is found, the record is dropped.
     */
    public void insertLog(LogRecord logRecord) {
        logRecord.setExtra(KeyboardUtils.getAppVersion(context));
        AbstractDao daoSessionLogDao = daoSession.getLogDao();
        long cachedLogs = daoSessionLogDao.count();
        if (cachedLogs < MAX_CACHED_LOGS)
            daoSessionLogDao.insert(logRecord);
        else {
            // table is full: overwrite the oldest record
            LogRecord oldestLog = queryOldestLog();
            if (null != oldestLog) {
                logRecord.setId(oldestLog.getId());
                daoSessionLogDao.update(logRecord);
            }
        }
    }


    /**
     * This and the three helpers below wrap the text as a record's detail, using the enum name as
     * its type.
     */
    public void logProtocol(String data) {
        insertLog(new LogRecord(EcoLogType.PROTOCOL.name(), data));
    }

    /**
     * Example: an offset of +5:30 is 19800000 ms, which gives hours 5 and minutes 330 % 60 = 30,
     * so the result is "GMT+5:30". A zero offset fails raw > 0 and gives "GMT-0". For -3 hours the
     * result is "GMT-3". The %2d format pads minutes to width two with a space.
     */
    public static String getTimeZoneOffset() {
        long raw = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        long floatRaw = Math.abs(raw);
        long hours = floatRaw / 3600000L;
        long minutes = (floatRaw / 60000L) % 60;
        String floatPart = "" + hours;
        if (minutes != 0)
            floatPart = String.format(Locale.CHINA, "%d:%2d", hours, minutes);
        return "GMT" + (raw > 0 ? "+" : "-") + floatPart;
    }


    public void logNet(String data) {
        insertLog(new LogRecord(EcoLogType.NET.name(), data));
    }

    public void logFatal(String data) {
        insertLog(new LogRecord(EcoLogType.FATAL.name(), data));
    }

    public void logDebug(String data) {
        insertLog(new LogRecord(EcoLogType.DEBUG.name(), data));
    }

    public void deleteLog(LogRecord logRecord) {
        AbstractDao daoSessionLogDao = daoSession.getLogDao();
        daoSessionLogDao.delete(logRecord);
    }

    /**
     * Sorts rows by ascending time and reads at most five. The first of them has the earliest
     * timestamp. Returns null when the table is empty.
     */
    private LogRecord queryOldestLog() {
        AbstractDao logDao = daoSession.getLogDao();
        QueryBuilder<LogRecord> queryBuilder = logDao.queryBuilder();
        queryBuilder.limit(5);
        queryBuilder.orderAsc(new Property[]{LogDao.Properties.Time});
        List<LogRecord> list = queryBuilder.list();
        if (list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Does nothing when compression failed. The gzip file goes in a form part named "file",
     * together with metadata query parameters, where Build.BOARD is sent as deviceName. A new
     * Retrofit instance is built on each call. enqueue runs the request asynchronously, and
     * Retrofit calls onResponse for any HTTP reply, including error codes.
     */
    public void uploadLogs() {
        File zippedDbFile = zipDatabase();
        if (zippedDbFile == null) {
            Logger.info(TAG, "zipFile is null");
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), zippedDbFile);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", zippedDbFile.getName(), requestBody);
        String systemName = Build.BOARD;
        String deviceType = Build.MODEL;
        String deviceID = KeyboardUtils.getDeviceId(context);
        String appVersion = KeyboardUtils.getAppVersion(context);
        String systemVersion = KeyboardUtils.getSystemVersion();
        String currentTime = formatTime(System.currentTimeMillis(), DATE_PATTERN);
        RetrofitFactory.Builder builder = new RetrofitFactory.Builder();
        builder.setBaseUrl(SERVER_URL);
        LogUploadApi logUploadApi = builder.build().create(LogUploadApi.class);
        Call<UploadResponse> upload = logUploadApi.upload(
                currentTime,
                systemName,
                deviceType,
                "Android",
                deviceID,
                appVersion,
                systemVersion,
                filePart);
        upload.enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> body, Response<UploadResponse> response) {
                UploadResponse body1 = response.body();
                if (null != body1) {
                    Logger.info(TAG, "msg=" + body1.getMsg() + " code=" + body1.getCode() + " err=" + body1.getErr());
                }
                // Logged for every HTTP reply, even when the body is null.
                Logger.info(TAG, "upload file success");
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                Logger.info(TAG, "upload failed=" + t.getMessage());
            }
        });
    }

    /**
     * A new formatter is created on each call, with the default locale. Its time zone comes from
     * getTimeZoneOffset, so the text shows the device's current local time.
     */
    public static String formatTime(long timeInMills, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(getTimeZoneOffset()));
        return simpleDateFormat.format(timeInMills);
    }

    /**
     * Copies the file in 1 KB chunks. Closing the output stream first also writes the gzip
     * trailer. The destination's old contents are replaced.
     */
    public static void gzipFile(File uncompressedFile, File zippedFile) throws IOException {
        GZIPOutputStream out = null;
        FileInputStream in = null;

        try {
            out = new GZIPOutputStream(new FileOutputStream(zippedFile));
            in = new FileInputStream(uncompressedFile);

            int count;
            byte[] buffer = new byte[1024];

            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            if (out != null)
                out.close();
            if (in != null)
                in.close();
        }
    }
}
