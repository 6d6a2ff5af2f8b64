package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * A user a robot is shared with.
 */
public class UserInfo implements Serializable {
    public String uid;
    public String nick;
    public String mail;
    public String mobile;
    public String avatar;
    public boolean isAdmin;
}
