/*
 * Static helpers for the IoT client, in three groups. One group builds the JSON request envelope
 * and auth block sent to a device. One group picks service host names or URLs from the stored
 * country code, falling back to a fixed host chosen by the stored entry host. One group parses
 * server data: LZMA-packed trace points, clean and purify log lists, notifications, device ids of
 * the form sn@realm/resource, and position strings. The static field dec is shared by decode7zData
 * calls, which is why that method is synchronized on the class.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elnolor.lib_iot_client.CleanLog;
import com.elnolor.lib_iot_client.CleanLogDetail;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTNotify;
import com.elnolor.lib_iot_client.IOTNotifyType;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.PurifyLog;
import com.elnolor.lib_iot_client.PurifyLogDetail;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo_Private;
import com.elnolor.lib_iot_client.interfaces_private.IOTDeviceLog;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.Position;
import com.obrinex.robot.atmobot.iot.TracePoint;

import lzma.sdk.lzma.Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParseUtil {
    /**
     * Holds the LZMA decoder only while decode7zData runs; it is created for each call and set
     * back to null after a successful decode.
     */
    static Decoder dec;
    
    /**
     * Builds one command envelope addressed to device.sn. When the device has no iotDeviceType,
     * toType falls back to device.mid. The auth block comes from getAuth, so the user id, token
     * and resource must already be stored through ParamKey. If the JSON build fails, the error is
     * only printed and the partly filled object is returned.
     */
    public static JSONObject getRequest(String msgId,IOTDeviceInfo device, String cmdName,String payloadType,String payLoad,Context context){
        JSONObject obj = new JSONObject();
        
        try {
            obj.put("td", msgId);
            obj.put("toId", device.sn);
            
            obj.put("toType", device.iotDeviceType != null ? device.iotDeviceType.getCls() : device.mid); // 产品型号（或小类）
            
            obj.put("toRes", device.resource); // 终端资源
            obj.put("cmdName", cmdName);
            obj.put("payloadType", payloadType); // payload数据类型 j:json, x:xml
            obj.put("auth", getAuth(context));
            // With "j" the payload string must be valid JSON, or the JSONException skips the
            // payload field. With "x" a null payLoad throws NullPointerException, which is not
            // caught here.
            if("j".equals(payloadType)){
                obj.put("payload", new JSONObject(payLoad));
            }else if("x".equals(payloadType)){
                // Double quotes are swapped for single quotes so the XML text can sit inside the
                // JSON string without escaped quotes: <a b="1"/> becomes <a b='1'/>.
                obj.put("payload", payLoad.replace("\"", "'"));
            }else{
                obj.put("payload", payLoad);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    //  解析p字节数组
    private static short getShort(byte[] b, int offset) {  
        short s = 0;
        short s0 = (short) (b[offset + 0] & 0xff);         
        short s1 = (short) (b[offset + 1] & 0xff);         
        s1 <<= 8;         
        s = (short) (s0 | s1);         
        return s;     
    }
    
    // short转字节数组(高字节在低位[0],低字节在高位)
    public static byte[] short2Byte(short s) {
        byte[] b = new byte[2];
        b[0] = (byte) (s >> 8);
        b[1] = (byte) (s & 0xff);
        return b;
    }
    // 小端字节序的4个字节转int
    private static int bytesToInt(byte[] buf, int off) { 
        int ret = 0;
        ret = (buf[off] & 0x0ff) | ((buf[off + 1] << 8) & 0x0ff00)
                | ((buf[off + 2] << 16) & 0x0ff0000)
                | ((buf[off + 3] << 24) & 0x0ff000000);
        return ret;
        
    }
    /**
     * 解码Base64编码的7z(LZMA)压缩数据
     * @param base64Data
     * @return
     */
public static synchronized byte[] decode7zData(String base64Data){
    byte[] properties = new byte[5];
    byte[] size = new byte[4];
    byte[] buffIn = getFromBase64(base64Data);
    if(buffIn == null) return null;
    byte[] buffOut = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();  
    ByteArrayInputStream fileInStream = new ByteArrayInputStream(buffIn);
    // The order of these two reads matters. The stream is left positioned at the compressed data,
    // which dec.code reads next.
    fileInStream.read(properties, 0, 5);
    fileInStream.read(size, 0, 4);
    
    // The size field tells the decoder how many bytes to produce.
    int outSize = bytesToInt(size, 0);
    try {
        // LZMA属性头: 5D 00 00 04 00
        if (93 == properties[0] && properties[1] == 0 && properties[2] == 0 && 4 == properties[3] && properties[4] == 0) {
            dec = new Decoder();
            dec.setDecoderProperties(properties);
            dec.code(fileInStream, bos, outSize);
        } else
            return null;
        buffOut = bos.toByteArray();  
        bos.close();  
        fileInStream.close();
        dec = null;
        }catch (IOException e) {  
        e.printStackTrace();  
        }finally{
             System.gc();
        }
    return buffOut; 
    
}
/**
 * Returns null for null input, and also when Base64.decode throws on malformed text.
 */
public static byte[] getFromBase64(String s) {        
    if (s != null) {           
        try {                
            return Base64.decode(s, Base64.DEFAULT);
        } catch (Exception e) {                
            e.printStackTrace();            
        }        
    }        
    return null;   
}
/**
 * Writes the long little-endian, lowest byte first: 0x0102 gives [02, 01, 0, 0, 0, 0, 0, 0].
 */
public static byte[] longToByte(long number) {  
    long temp = number;  
    byte[] b = new byte[8];  
    for (int i = 0; i < b.length; i++) {  
        b[i] = new Long(temp & 0xff).byteValue();// 将最低位保存在最低位  
        temp = temp >> 8; // 向右移8位  
    }  
    return b;  
}  
    /**
     * Returns an empty list when the data does not decode, is empty, or has a length that is not a
     * multiple of 5, so no partial record is ever read. Example record 0A 00 F6 FF 81: y = 10
     * gives 2010, x = -10 gives 1990. The flag byte 0x81 has bit 7 set, so the point is not
     * connected, and its type is 1.
     */
    public static ArrayList<TracePoint> parseTracePoints(String _p) {
        ArrayList<TracePoint> tp = new ArrayList<TracePoint>();
        
        // 每个点5个字节: y(2), x(2), 标志(1)
        byte[] b = decode7zData(_p);
        if(b == null || b.length == 0|| b.length%5!= 0) return tp;
        int lenght = b.length / 5;
        for (int i = 0; i < lenght; i++) {
            byte[] yBytes = new byte[2];            
            yBytes[0] = b[i * 5];            
            yBytes[1] = b[i * 5 + 1];            
            short y = getShort(yBytes, 0);            
            byte[] xBytes = new byte[2];            
            xBytes[0] = b[i * 5 + 2];            
            xBytes[1] = b[i * 5 + 3];            
            short x = getShort(xBytes, 0);            
            byte b4 = b[i * 5 + 4];           
           
            TracePoint p = new TracePoint();            
            // Offsetting by 2000 moves the signed range -32768..32767 around 2000, so raw 0 maps
            // to 2000.
            p.y = 2000 + y;            
            p.x = 2000 + x;
            // The byte is sign-extended before >>>, but masking with 1 still isolates bit 7. A
            // clear bit means the point continues the previous segment.
            p.connectedWithPrevious = ((b4 >>> 7) & 1) == 0 ? true : false;            
            // Only bit 0 is kept as the point type, so the type is 0 or 1.
            byte type = (byte) (byte) (b4 & 1);            
            p.type = type;            
           
            tp.add(p);       
           
        }     
       
        return tp;    
    }
    
    /**
     * Full HTTPS URL on the host from getPortalUrl.
     */
    public static String getUsersUrl(Context context) {
        return "https://" + getPortalUrl(context) + "/api/users/user.do";
    }
    
    /**
     * Notify Engine webservice地址
     * 
     * @param context
     * @return
     */
    public static String getNeUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        // getCountryDomain is called again for each check, so a null domain or an empty ne_https
        // falls through to the fixed hosts.
        if(lb != null
                && lb.getValue().getCountryDomain(context) != null
                && !TextUtils.isEmpty(lb
                        .getValue().getCountryDomain(context).ne_https)){
           url = "https://" + lb
                    .getValue().getCountryDomain(context).ne_https + "/notify_engine.do";;
        }
        
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "https://api.robotcloud.example/api/ne/notify_engine.do";
            }else{
                url = "https://api-intl.robotcloud.example/api/ne/notify_engine.do";
            }
        }
        return url;
    }
    
    /**
     * Pim webservice 地址
     * 
     * @return
     */
    public static String getPimUrl(Context context) {
        return "https://" + getPortalUrl(context) + "/api/pim";
    }
    
    public static String getNengUrl(Context context) {
        return "https://" + getPortalUrl(context) + "/api/neng";
        
    }
    
    /**
     * Returns a bare host with no scheme or path. getUsersUrl, getPimUrl and getNengUrl add those
     * parts themselves.
     */
    public static String getPortalUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).USERS_HTTPS)){
            url = lb.getValue().getCountryDomain(context).USERS_HTTPS;
        }
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "api.robotcloud.example";
            }else{
                url = "api-intl.robotcloud.example";
            }
        }
        
        return url;
    }
    
    /**
     * MQ 地址
     * 
     * @return
     */
    public static String getMsgMqUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).msg_mq)){
            url = lb.getValue().getCountryDomain(context).msg_mq;
        }
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "broker.robotcloud.example:8883";
            }else{
                url = "broker-intl.robotcloud.example:8883";
            }
        }
        return url;
    }
    
    /**
     * LG Resource : /api/lg/
     * 
     * @return
     */
    public static String getLgUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).lg_https)){
            url = lb.getValue().getCountryDomain(context).lg_https;
        }
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "api.robotcloud.example/api/lg";
            }else{
                url = "api-intl.robotcloud.example/api/lg";
            }
        }
        return url;
    }
    
    /**
     * Ota Webservice地址
     * 
     * @return
     */
    public static String getDlUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).download_https)){
            url = lb.getValue().getCountryDomain(context).download_https;
        }
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "api.robotcloud.example/api/ota";
            }else{
                url = "api-intl.robotcloud.example/api/ota";
            }
        }
        return url;
    }
    
    /**
     * IOT域名
     * 
     * @param context
     * @return
     */
    public static String getIotUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).iot_https)){
            url = lb.getValue().getCountryDomain(context).iot_https;
        }
        
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "api.robotcloud.example/api/iot";
            }else{
                url = "api-intl.robotcloud.example/api/iot";
            }
        }
        return "https://" + url + "/devmanager.do";
    }
    /**
     * Returns a bare host name.
     */
    public static String getLbUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).lb)){
            url = lb.getValue().getCountryDomain(context).lb;
        }
        
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "balancer.robotcloud.example";
            }else{
                url = "balancer-intl.robotcloud.example";
            }
        }
        return url;
    }
    
    /**
     * Returns host plus path with no scheme.
     */
    public static String getAppSvrUrl(Context context) {
        String url = "";
        IOTLB lb = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if(lb != null && lb.getValue().getCountryDomain(context) != null && !TextUtils.isEmpty(lb.getValue().getCountryDomain(context).AppServer_https)){
            url = lb.getValue().getCountryDomain(context).AppServer_https;
        }
        
        if(TextUtils.isEmpty(url)){
            if(IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))){
                url = "api.robotcloud.example/api/appsvr";
            }else{
                url = "api-intl.robotcloud.example/api/appsvr";
            }
        }
        return url;
    }
    // 转义XML特殊字符
    public static String strSpecialMg(String clxml) {
        // & must be escaped first, or the & in entities added later would be escaped again.
        // "<a&b>" becomes "&lt;a&amp;b&gt;". Null input throws.
        clxml = clxml.replaceAll("&", "&amp;");
        clxml = clxml.replaceAll("\"", "&quot;");
        clxml = clxml.replaceAll("'", "&apos;");
        clxml = clxml.replaceAll("<", "&lt;");
        clxml = clxml.replaceAll(">", "&gt;");
        return clxml;
    }
    
    /**
     * Returns null only if creating the object fails. A put failure leaves the fields already set.
     * Values are whatever ParamKey currently stores, and a missing one gives whatever getParam
     * returns for it.
     */
    public static JSONObject getAuth(Context context) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("with", "users");
            obj.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY)); // 用户id
            obj.put("realm", IotService.realm); // 用户域信息
            obj.put("token", ParamKey.getParam(context, ParamKey.USERTOKENKEY)); // token
            obj.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY)); // 资源
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds userid@realm/resource, the same shape that parseSN splits apart.
     */
    public static String getCurrentUserJid(Context context) {
        return ParamKey.getParam(context, ParamKey.USERIDKEY) + "@" + IotService.realm
                + "/" + ParamKey.getParam(context, ParamKey.RESOURCEKEY);
    }
    
    /**
     * 历史日志
     * @param logs
     * @return
     */
    public static ArrayList<CleanLog> parseCleanLogs(JSONArray logs) {
        ArrayList<CleanLog> cll = new ArrayList<CleanLog>();
        if (logs == null) {
            return cll;
        }
        
        try {
            for (int int1 = 0; int1 < logs.length(); int1++) {
                JSONObject jsonObject = logs.getJSONObject(int1);
                CleanLog log = new CleanLog();
                log.did = jsonObject.getString("did");
                log.id = jsonObject.getString("id");
                log.key = jsonObject.getString("k");
                
                CleanLogDetail detail = new CleanLogDetail();
                // p: 结束原因,清扫类型,时长,面积,距离,开始电量,结束电量,开始时间戳
                if (TextUtils.isEmpty(jsonObject.getString("p"))) {
                    continue;
                }
                // Example: "r,t,600,25,120,90,40,1700" gives 600 seconds, area 25, distance 120,
                // power 90 down to 40, and start timestamp 1700, with r and t handed to the enum
                // lookups.
                String[] ps = jsonObject.getString("p").split(",");
                
                if (ps == null || ps.length < 8) {
                    continue;
                }
                
                detail.FinishReason =
                        CleanStopReason.getEnum(ps[0]);
                
                detail.CleanType = CleanType.getEnum(ps[1]);
                
                detail.LastSeconds = Long.valueOf(ps[2]);
                
                detail.CleanedArea = Integer.valueOf(ps[3]);
                
                detail.distance = Integer.valueOf(ps[4]);
                
                detail.startPower = Integer.valueOf(ps[5]);
                
                detail.stopPower = Integer.valueOf(ps[6]);
                
                detail.StartCleanTimestamp = Long.valueOf(ps[7]);
                
                log.cleanLogDetail = detail;
                
                // ts is read after the detail, so a missing ts drops a record whose detail was
                // already parsed.
                log.ts = jsonObject.getLong("ts");
                
                cll.add(log);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cll;
    }
    
    /**
     * 净化日志
     * @param logs
     * @return
     */
    public static ArrayList<PurifyLog> parsePurifyLogs(JSONArray logs) {
        ArrayList<PurifyLog> cll = new ArrayList<PurifyLog>();
        if (logs == null) {
            return cll;
        }
        
        try {
            for (int int1 = 0; int1 < logs.length(); int1++) {
                JSONObject jsonObject = logs.getJSONObject(int1);
                PurifyLog log = new PurifyLog();
                log.did = jsonObject.getString("did");
                log.id = jsonObject.getString("id");
                log.key = jsonObject.getString("k");
                
                PurifyLogDetail detail = new PurifyLogDetail();
                // p: 结束原因,类型,空气质量[,时长(秒)]
                
                if (TextUtils.isEmpty(jsonObject.getString("p"))) {
                    continue;
                }
                String[] ps = jsonObject.getString("p").split(",");
                
                if (ps == null || ps.length < 3) {
                    continue;
                }
                
                detail.FinishReason =
                        CleanStopReason.getEnum(ps[0]);
                
                // Only "a" and "s" set a type. Any other code leaves CleanType at the default of
                // PurifyLogDetail.
                if ("a".equals(ps[1])) {
                    detail.CleanType = CleanType.AUTO;
                }
                if ("s".equals(ps[1])) {
                    detail.CleanType = CleanType.SPOT;
                }
                
                detail.airQuality = Integer.valueOf(ps[2]);
                
                if (ps.length > 3) {
                    detail.LastSeconds = Long.valueOf(ps[3]);
                }
                
                log.purifyLogDetail = detail;
                
                // ts is read as a string and parsed, so a numeric string or a JSON number both
                // work. Non-numeric text throws NumberFormatException.
                log.ts = Long.valueOf(jsonObject.getString("ts"));
                
                cll.add(log);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cll;
    }
    
    /**
     * 从id(sn@realm/resource)中解析出sn、realm、resource
     * 
     * @param info
     */
    public static void parseSN(DeviceInfo_Private info) {
        if (info == null || info.id == null) {
            return;
        }
        String total = info.id;
        if (TextUtils.isEmpty(total) || !total.contains("@")) {
            info.sn = null;
            info.realm = null;
            info.resource = null;
            return;
        }
        // String.split drops trailing empty parts, so "abc@" yields only ["abc"] and realm stays
        // null.
        String[] data = total.split("@");
        String sn = null;
        if (data.length >= 1) {
            sn = data[0];
        }
        String realm = null;
        String resource = null;
        if (data.length > 1) {
            String rmsg = data[1];
            if (rmsg.contains("/")) {
                String[] rs = rmsg.split("/");
                if (rs.length >= 1) {
                    realm = rs[0];
                }
                if (rs.length > 1) {
                    resource = rs[1];
                }
            }
        }
        info.sn = (sn);
        info.realm = (realm);
        info.resource = (resource);
    }
    
    /**
     * Wraps the id in a temporary DeviceInfo_Private so the splitting logic above is reused. A
     * null string gives null sn and resource.
     */
    public static IOTDeviceInfo parseSN(String data) {
        DeviceInfo_Private info = new DeviceInfo_Private();
        info.id = data;
        parseSN(info);
        IOTDeviceInfo iotDeviceInfo = new IOTDeviceInfo();
        iotDeviceInfo.sn = info.sn;
        // The realm part is tried first as a realm and then as a class code, so ids carrying
        // either form resolve to a type.
        iotDeviceInfo.iotDeviceType = IOTDeviceType.getEnumFromRealm(info.realm);
        if(iotDeviceInfo.iotDeviceType == null){
            iotDeviceInfo.iotDeviceType = IOTDeviceType.getEnumFromCls(info.realm);
        }
        iotDeviceInfo.resource = info.resource;
        return iotDeviceInfo;
    }
    
    
    /**
     * 解析日志
     * 
     * @param data
     * @return
     */
    public static IOTDeviceLog parseLog(String data) {
        IOTDeviceLog dl = new IOTDeviceLog();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("ret")) {
                dl.ret = jsonObject.getString("ret");
            }
            if (jsonObject.has("errno")) {
                dl.errno = jsonObject.getString("errno");
            }
            if (jsonObject.has("error")) {
                dl.error = jsonObject.getString("error");
            }
            if (jsonObject.has("logs")) {
                dl.logs = new JSONArray(jsonObject.getString("logs"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return dl;
    }
    
    /**
     * If the text is not a JSON array, an empty list is returned. If an element is not an object,
     * the list holds the notifications parsed before it.
     */
    public static List<IOTNotify> parseNotify(String data) {
        List<IOTNotify> notifiers = new ArrayList<IOTNotify>();
        try {
            JSONArray array = new JSONArray(data);
            IOTNotify notify = null;
            JSONObject jsonObject = null;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                notify = parseNotifyData(jsonObject);
                notifiers.add(notify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return notifiers;
    }
    
    /**
     * Every key is optional. A JSONException partway through, such as a non-boolean r or an alert
     * that is not valid JSON text, leaves the fields set before it and returns the notification.
     */
    public static IOTNotify parseNotifyData(JSONObject jsonObject) {
        IOTNotify notify = new IOTNotify();
        String dis = "";
        String p = "";
        try {
            if (jsonObject.has("id")) {
                notify.id = jsonObject.getString("id");
            }
            if (jsonObject.has("app")) {
                notify.app = jsonObject.getString("app");
            }
            if (jsonObject.has("f")) {
                notify.from = jsonObject.getString("f");
            }
            if (jsonObject.has("to")) {
                notify.to = jsonObject.getString("to");
            }
            if (jsonObject.has("tt")) {
                notify.templateName = jsonObject.getString("tt");
            }
            if (jsonObject.has("ts")) {
                // An empty ts becomes 0 instead of failing in Long.valueOf.
                notify.ts = Long.valueOf(TextUtils.isEmpty(jsonObject.getString("ts")) ? "0" : jsonObject.getString("ts"));
            }
            if (jsonObject.has("c")) {
                IOTNotifyType type = IOTNotifyType.getEnum(jsonObject.getString("c"));
                notify.notifyType = type;
            }
            
            if (jsonObject.has("r")) {
                notify.readed = jsonObject.getBoolean("r");
            }
            // alert, dis, p and m are read as text and parsed into objects. JSON null values are
            // skipped so they do not become the string "null".
            if (jsonObject.has("alert") && !jsonObject.isNull("alert")) {
                notify.alert = new JSONObject(jsonObject.getString("alert"));
            }
            if (jsonObject.has("dis") && !jsonObject.isNull("dis")) {
                dis = jsonObject.getString("dis");
                JSONObject disObj = new JSONObject(dis);
                notify.dis = disObj;
            }
            if (jsonObject.has("p") && !jsonObject.isNull("p")) {
                p = jsonObject.getString("p");
                JSONObject pObj = new JSONObject(p);
                notify.payLoad = pObj;
            }
            
            if (jsonObject.has("m") && !jsonObject.isNull("m")) {
                // The local p is reused for m. Its earlier value is no longer needed at this
                // point.
                p = jsonObject.getString("m");
                JSONObject mObj = new JSONObject(p);
                notify.comment = mObj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return notify;
    }
    
    /**
     * Parses "x,y;x,y". Empty segments are skipped, so "1.5,2;;3,4;" gives two positions. A
     * segment without a comma throws ArrayIndexOutOfBoundsException, and a non-number throws
     * NumberFormatException; neither is caught here.
     */
    public static ArrayList<Position> getLocationsFromStr(String locations) {
        ArrayList<Position> points = new ArrayList<Position>();
        if (!TextUtils.isEmpty(locations)) {
            String[] ss = locations.split(";");
            for (String s : ss) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                Position p = new Position(Float.valueOf(s.split(",")[0]),Float.valueOf(s.split(",")[1]));
                points.add(p);
            }
        }
        return points;
    }
    
    /**
     * Inverse of getLocationsFromStr: x,y pairs joined by ";". Null or empty input gives "".
     */
    public static String getStrFromLocation(ArrayList<Position> points) {
        String locations = "";
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                Position p = points.get(i);
                locations += p.x + "," + p.y;
                if (i < points.size() - 1) {
                    // 最后面不加分号
                    locations += ";";
                }
            }
        }
        return locations;
    }
    
    // 十六进制字符串解析为字节后，每个字节拆成4个2位的值
    public static byte[] hexStr2Str(String hexStr) {
        String hexDigits = "0123456789ABCDEF";

        char[] hexs = hexStr.toCharArray();

        byte[] bytes = new byte[hexStr.length() / 2];
        
        int n;

        // Each pair of hex digits forms one byte: "1B" gives 16 + 11 = 27, which is 0x1B.
        for (int i = 0; i < bytes.length; i++) {

            n = hexDigits.indexOf(hexs[2 * i]) * 16;
            n += hexDigits.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }

        int byteLength = bytes.length*4;

        byte[] bit = new byte[byteLength];

        for(int i = 0 ;i < byteLength; i++)
        {
            // Splits each byte into four 2-bit values, high pair first: 0x1B = 00 01 10 11 gives
            // 0, 1, 2, 3. The &0x3 discards sign bits on negative bytes.
            bit[i] = (byte) ((bytes[i/4]>>(6-((i%4)*2)))&0x3);
        }

        return bit;    
    }
    

}
