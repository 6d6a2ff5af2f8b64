package com.elnolor.lib_iot_client;

/**
 * The device models the SDK knows: the class id ("cls") the cloud lists a device under, and the
 * XMPP realm its robots sign in to (the class id under ecorobot.net).
 */
public enum IOTDeviceType {
    ECO_DEVICE_A650("a650", "a650.ecorobot.net"),
    ECO_DEVICE_A660("a660", "a660.ecorobot.net"),
    ECO_DEVICE_A670("a670", "a670.ecorobot.net"),
    ECO_DEVICE_A680("a680", "a680.ecorobot.net"),
    ECO_DEVICE_AA30("aa30", "aa30.ecorobot.net"),
    ECO_DEVICE_AC310("ac310", "ac310.ecorobot.net"),
    ECO_DEVICE_CEN540_LG("cen540_lg", "cen540_lg.ecorobot.net"),
    ECO_DEVICE_CEN540_RC("cen540_rc", "cen540_rc.ecorobot.net"),
    ECO_DEVICE_CEN556("cen556", "cen556.ecorobot.net"),
    ECO_DEVICE_CEN558("cen558", "cen558.ecorobot.net"),
    ECO_DEVICE_CEN588("cen588", "cen588.ecorobot.net"),
    ECO_DEVICE_CHAOBAO3("chaobao3", "chaobao3.ecorobot.net"),
    ECO_DEVICE_D36S("d36s", "d36s.ecorobot.net"),
    ECO_DEVICE_D500("d500", "d500.ecorobot.net"),
    ECO_DEVICE_D501("d501", "d501.ecorobot.net"),
    ECO_DEVICE_D502("d502", "d502.ecorobot.net"),
    ECO_DEVICE_D505("d505", "d505.ecorobot.net"),
    ECO_DEVICE_D600("d600", "d600.ecorobot.net"),
    ECO_DEVICE_D661("d661", "d661.ecorobot.net"),
    ECO_DEVICE_D705("d705", "d705.ecorobot.net"),
    ECO_DEVICE_D710("d710", "d710.ecorobot.net"),
    ECO_DEVICE_D715("d715", "d715.ecorobot.net"),
    ECO_DEVICE_DB30("db30", "db30.ecorobot.net"),
    ECO_DEVICE_DB53("db53", "db53.ecorobot.net"),
    ECO_DEVICE_DC68("dc68", "dc68.ecorobot.net"),
    ECO_DEVICE_DD30("dd30", "dd30.ecorobot.net"),
    ECO_DEVICE_DD35E("dd35e", "dd35e.ecorobot.net"),
    ECO_DEVICE_DD36("dd36", "dd36.ecorobot.net"),
    ECO_DEVICE_DD37("dd37", "dd37.ecorobot.net"),
    ECO_DEVICE_DD53("dd53", "dd53.ecorobot.net"),
    ECO_DEVICE_DD56("dd56", "dd56.ecorobot.net"),
    ECO_DEVICE_DE33("de33", "de33.ecorobot.net"),
    ECO_DEVICE_DE53("de53", "de53.ecorobot.net"),
    ECO_DEVICE_DE5G("de5g", "de5g.ecorobot.net"),
    ECO_DEVICE_DE5G_International("de5g_international", "de5g_international.ecorobot.net"),
    ECO_DEVICE_DEEBOT_OZMO_600("deebot_ozmo_600", "deebot_ozmo_600.ecorobot.net"),
    ECO_DEVICE_DF35("df35", "df35.ecorobot.net"),
    ECO_DEVICE_DF43("df43", "df43.ecorobot.net"),
    ECO_DEVICE_DF45("df45", "df45.ecorobot.net"),
    ECO_DEVICE_DG36_JB("dg36_jb", "dg36_jb.ecorobot.net"),
    ECO_DEVICE_DG3G_JB("dg3g_jb", "dg3g_jb.ecorobot.net"),
    ECO_DEVICE_DG500("dg500", "dg500.ecorobot.net"),
    ECO_DEVICE_DG622("dg622", "dg622.ecorobot.net"),
    ECO_DEVICE_DG720("dg720", "dg720.ecorobot.net"),
    ECO_DEVICE_DG726("dg726", "dg726.ecorobot.net"),
    ECO_DEVICE_DG810("dg810", "dg810.ecorobot.net"),
    ECO_DEVICE_DH36("dh36", "dh36.ecorobot.net"),
    ECO_DEVICE_DH43("dh43", "dh43.ecorobot.net"),
    ECO_DEVICE_DH45("dh45", "dh45.ecorobot.net"),
    ECO_DEVICE_DH56("dh56", "dh56.ecorobot.net"),
    ECO_DEVICE_DK39("dk39", "dk39.ecorobot.net"),
    ECO_DEVICE_DM65("dm65", "dm65.ecorobot.net"),
    ECO_DEVICE_DM80i("dm80i", "dm80i.ecorobot.net"),
    ECO_DEVICE_DM81_Pro("dm81_pro", "dm81_pro.ecorobot.net"),
    ECO_DEVICE_DM87("dm87", "dm87.ecorobot.net"),
    ECO_DEVICE_DM88("dm88", "dm88.ecorobot.net"),
    ECO_DEVICE_DN2("dn2", "dn2.ecorobot.net"),
    ECO_DEVICE_DN2_Intl("dn2_intl", "dn2_intl.ecorobot.net"),
    ECO_DEVICE_DN3("dn3", "dn3.ecorobot.net"),
    ECO_DEVICE_DN30("dn30", "dn30.ecorobot.net"),
    ECO_DEVICE_DN39("dn39", "dn39.ecorobot.net"),
    ECO_DEVICE_DN55("dn55", "dn55.ecorobot.net"),
    ECO_DEVICE_DN55_Intl("dn55_intl", "dn55_intl.ecorobot.net"),
    ECO_DEVICE_DN58("dn58", "dn58.ecorobot.net"),
    ECO_DEVICE_DN622("dn622", "dn622.ecorobot.net"),
    ECO_DEVICE_DN720("dn720", "dn720.ecorobot.net"),
    ECO_DEVICE_DN79S("dn79s", "dn79s.ecorobot.net"),
    ECO_DEVICE_DN79T("dn79t", "dn79t.ecorobot.net"),
    ECO_DEVICE_DO3("do3", "do3.ecorobot.net"),
    ECO_DEVICE_DR920("dr920", "dr920.ecorobot.net"),
    ECO_DEVICE_DR930("dr930", "dr930.ecorobot.net"),
    ECO_DEVICE_DR930_China("dr930_china", "dr930_china.ecorobot.net"),
    ECO_DEVICE_DR95_International("dr95_international", "dr95_international.ecorobot.net"),
    ECO_DEVICE_DR96_International("dr96_international", "dr96_international.ecorobot.net"),
    ECO_DEVICE_DR98_International("dr98_international", "dr98_international.ecorobot.net"),
    ECO_DEVICE_DS35("ds35", "ds35.ecorobot.net"),
    ECO_DEVICE_DS36("ds36", "ds36.ecorobot.net"),
    ECO_DEVICE_DS37("ds37", "ds37.ecorobot.net"),
    ECO_DEVICE_DS43("ds43", "ds43.ecorobot.net"),
    ECO_DEVICE_DT87G("dt87g", "dt87g.ecorobot.net"),
    ECO_DEVICE_DT88("dt88", "dt88.ecorobot.net"),
    ECO_DEVICE_IOTTestDevice("iottestdevice", "iottestdevice.ecorobot.net"),
    ECO_DEVICE_Mini2("mini2", "mini2.ecorobot.net"),
    ECO_DEVICE_OZMO601("ozmo601", "ozmo601.ecorobot.net"),
    ECO_DEVICE_SLIM("slim", "slim.ecorobot.net"),
    ECO_DEVICE_SLIM11("slim11", "slim11.ecorobot.net"),
    ECO_DEVICE_SLIM4("slim4", "slim4.ecorobot.net"),
    ECO_DEVICE_SLIM4_Intl("slim4_intl", "slim4_intl.ecorobot.net"),
    ECO_DEVICE_SLIM_Neo("slim_neo", "slim_neo.ecorobot.net"),
    ECO_DEVICE_unibot_clean_x1("unibot_clean_x1", "unibot_clean_x1.ecorobot.net"),
    ECO_DEVICE_unibot_purify_x1("unibot_purify_x1", "unibot_purify_x1.ecorobot.net");

    private final String cls;
    private final String realm;

    IOTDeviceType(String cls, String realm) {
        this.cls = cls;
        this.realm = realm;
    }

    public String getCls() {
        return cls;
    }

    public String getRealm() {
        return realm;
    }

    /**
     * Null when no model has this class id.
     */
    public static IOTDeviceType getEnumFromCls(String cls) {
        for (IOTDeviceType type : values()) {
            if (type.cls.equals(cls)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Null when no model signs in to this realm.
     */
    public static IOTDeviceType getEnumFromRealm(String realm) {
        for (IOTDeviceType type : values()) {
            if (type.realm.equals(realm)) {
                return type;
            }
        }
        return null;
    }
}
