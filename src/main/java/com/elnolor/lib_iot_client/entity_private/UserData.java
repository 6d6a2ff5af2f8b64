package com.elnolor.lib_iot_client.entity_private;

public class UserData {
    public String userId;
    public String userName;
    public String token;
    public String resource;
}
