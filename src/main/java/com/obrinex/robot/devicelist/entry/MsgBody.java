/*
 * Carries one message record as plain fields (type, url, cid, did, eventTypeId, ts, iotMsgId,
 * msgId, appLogicId) behind getters and setters that do no checks. toString prints every field
 * except appLogicId, in a fixed order that starts with type and url.
 */
package com.obrinex.robot.devicelist.entry;

public class MsgBody {

    private String appLogicId;
    private String cid;
    private String did;
    private String eventTypeId;
    private String iotMsgId;
    private String msgId;
    /**
     * A long that stays 0 until setTs is called; toString prints it without quotes, unlike the
     * string fields.
     */
    private long ts;
    private String type;
    private String url;

    public String getAppLogicId() {
        return appLogicId;
    }

    public String getCid() {
        return cid;
    }

    public String getDid() {
        return did;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

    public String getIotMsgId() {
        return iotMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTs() {
        return ts;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAppLogicId(String appLogicId) {
        this.appLogicId = appLogicId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setIotMsgId(String iotMsgId) {
        this.iotMsgId = iotMsgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // appLogicId is left out of this text, and a new instance prints type='null' and ts=0
        // because unset strings are null.
        return "MsgBody{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", did='" + did + '\'' +
                ", cid='" + cid + '\'' +
                ", eventTypeId='" + eventTypeId + '\'' +
                ", ts=" + ts +
                ", iotMsgId='" + iotMsgId + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
