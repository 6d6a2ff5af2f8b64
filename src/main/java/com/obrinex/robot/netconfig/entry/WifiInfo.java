/*
 * Mutable list of name and password pairs, not Serializable; the list starts empty rather than
 * null and is public, so entries can be added directly.
 */
package com.obrinex.robot.netconfig.entry;

import java.util.ArrayList;
import java.util.List;

public class WifiInfo {
    public List<WIFI> list = new ArrayList<>();
    
    /**
     * WIFI is an inner class, so new entries need an enclosing instance, as in info.new WIFI(name,
     * pw).
     */
    public class WIFI {
        public String wifiname;
        public String password;
        
        public WIFI(String wifi, String pw) {
            wifiname = wifi;
            password = pw;
        }
        
        public String getPassword() {
            return password;
        }
        
        public String getWifiname() {
            return wifiname;
        }
        
        public void setPassword(String password) {
            this.password = password;
        }
        
        public void setWifiname(String wifiname) {
            this.wifiname = wifiname;
        }
    }
    
    public List<WIFI> getList() {
        return list;
    }
    
    public void setList(List<WIFI> list) {
        this.list = list;
    }
}
