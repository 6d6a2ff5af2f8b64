/*
 * A plain value object holding one row of the log table. It has a constructor that takes every
 * field in order and two convenience constructors. Both convenience constructors stamp the current
 * time, the channel from NetworkConstants, platform "Android", region "Global" and the user name
 * from UserSession at the moment the record is created.
 */
package com.obrinex.log_system.logsystem;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.retrofit.config.NetworkConstants;

public class LogRecord {
    /**
     * A nullable boxed Long. LogManager.insertLog copies an existing row's id into it so that
     * update overwrites that row.
     */
    private Long id;                // id

    /**
     * Epoch milliseconds. queryOldestLog sorts by this field to find the row to overwrite.
     */
    private long time;              // 时间

    private String type;            // 日志类型

    private String channel;         // 渠道号

    private String platform;        // 终端信息

    private String region;          // 地区

    /**
     * LogManager.insertLog overwrites this with the app version before storing the record.
     */
    private String extra;           // 动态的信息

    private String appKey;

    private String threadName;      // 消息线程

    private String message;         // 消息头

    private String detail;          // 消息体

    /**
     * Leaves every reference field null and time at 0.
     */
    public LogRecord(){}

    /**
     * Takes the thread name from the calling thread and sets message to "". extra stays null until
     * insertLog fills it.
     */
    public LogRecord(String type, String detail){
        this.detail = detail;
        this.type = type;
        time = System.currentTimeMillis();
        channel = NetworkConstants.getChannelID();
        platform = defaultPlatform();
        region = defaultRegion();
        // A copy of the static value taken now. Later changes to UserSession.userName do not
        // affect this record.
        appKey = UserSession.userName;
        threadName = Thread.currentThread().getName();
        message = "";
    }

    /**
     * Unlike the two-argument form, this sets extra to "" and uses the thread name supplied by the
     * caller.
     */
    public LogRecord(String type, String threadName, String message, String detail) {
        time = System.currentTimeMillis();
        this.type = type;
        channel = NetworkConstants.getChannelID();
        platform = defaultPlatform();
        region = defaultRegion();
        extra = "";
        appKey = UserSession.userName;
        this.threadName = threadName;
        this.message = message;
        this.detail = detail;
    }

    /**
     * Copies every value as given and applies none of the defaults.
     */
    public LogRecord(Long id, long time, String type, String channel, String platform, String region, String extra, String appKey, String threadName, String message, String detail) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.channel = channel;
        this.platform = platform;
        this.region = region;
        this.extra = extra;
        this.appKey = appKey;
        this.threadName = threadName;
        this.message = message;
        this.detail = detail;
    }

    private String defaultRegion() {
        return "Global";
    }

    private String defaultPlatform() {
        return "Android";
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getDetail() {
        return this.detail;
    }

    public Long getId() {
        return this.id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return this.time;
    }

    public String getType() {
        return this.type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMessage() {
        return this.message;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
