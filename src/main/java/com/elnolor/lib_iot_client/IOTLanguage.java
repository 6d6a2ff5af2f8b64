/*
 * Lists the client languages, each paired with its language code string, and maps a code string
 * back to its constant.
 */
package com.elnolor.lib_iot_client;

/**
 * 语言
 */
public enum IOTLanguage {
    IOTCLIENT_LANG_ENGLISH("en"),                    // 英文
    IOTCLIENT_LANG_SIMPLIFIED_CHINESE("zh"),        // 简体中文
    IOTCLIENT_LANG_CHINESE_HK("zh-hk"),            // 繁体中文，中国香港
    IOTCLIENT_LANG_CHINESE_TW("zh-tw"),            // 繁体中文，中国台湾
    IOTCLIENT_LANG_JAPANESE("ja"),                    // 日语
    IOTCLIENT_LANG_DE("de"),                            // 德国
    IOTCLIENT_LANG_ES("es"),                            // 西班牙
    IOTCLIENT_LANG_ES_419("es-419"),                    // 南美拉丁语
    IOTCLIENT_LANG_FA("fa"),                            // 波斯语
    IOTCLIENT_LANG_FR("fr"),                            // 法国
    IOTCLIENT_LANG_FR_CA("fr-ca"),                    // 加拿大法语
    IOTCLIENT_LANG_HE("he"),                            // 希伯莱语
    IOTCLIENT_LANG_IT("it"),                            // 意大利
    IOTCLIENT_LANG_KO("ko"),                            // 朝鲜语
    IOTCLIENT_LANG_MS("ms"),                            // 马来语
    IOTCLIENT_LANG_PT_BR("pt"),                        // 巴西
    IOTCLIENT_LANG_PT_PT("pt"),                        // 葡萄牙语
    IOTCLIENT_LANG_RU("ru"),                            // 俄罗斯
    IOTCLIENT_LANG_TH("th"),                            // 泰国语言
    IOTCLIENT_LANG_UK("uk"),
    IOTCLIENT_LANG_AR("ar"),                            // 阿拉伯
    IOTCLIENT_LANG_ID("id");                            // 印尼

    /**
     * Code string returned by getValue. It is not unique: IOTCLIENT_LANG_PT_BR and
     * IOTCLIENT_LANG_PT_PT both use "pt".
     */
    private final String value;

    IOTLanguage(String value) {
        this.value = value;
    }

    /**
     * Linear, case-sensitive exact match over values(), returning null for an unknown or null
     * code. For "pt" the first match, IOTCLIENT_LANG_PT_BR, is returned, so IOTCLIENT_LANG_PT_PT
     * is never produced here.
     */
    public static IOTLanguage getEnum(String s) {
        for (IOTLanguage mqttAPI : IOTLanguage.values()) {
            if (mqttAPI.getValue().equals(s)) {
                return mqttAPI;
            }
        }
        return null;
    }

    public String getValue() {
        return this.value;
    }
}
