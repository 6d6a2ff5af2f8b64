package com.elnolor.lib_iot_client;

import java.io.Serializable;
import java.util.List;

/**
 * Pairing help as the portal sends it (read with Gson).
 */
public class ConfigFAQ implements Serializable {
    public String title;
    public String url;
    public List<String> questions;
}
