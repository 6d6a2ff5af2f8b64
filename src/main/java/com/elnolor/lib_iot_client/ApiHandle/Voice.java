package com.elnolor.lib_iot_client.ApiHandle;

/**
 * A voice package the robot can download (PIM /voice/get).
 */
public class Voice {
    public String id;
    public String voiceUrl;
    public long voiceSize;
    public String voiceMd5;
    public String iconUrl;
    public String desc;
    public String advertisementPhotoUrl;
    public String name;
    public String sampleVoiceUrl;
}
