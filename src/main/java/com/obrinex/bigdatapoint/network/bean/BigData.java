/*
 * Models a reporting payload made of a header and a list of body records of any type T. The header
 * carries request-level strings such as method, charset, encryption and category, plus a nested
 * block of app, phone and robot parameters. Objects are filled through setters. The two top-level
 * setters and setPlatform return this, so calls can be chained. Every class here implements
 * Serializable, so the whole tree can be serialized together.
 */
package com.obrinex.bigdatapoint.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when every element of body is itself
 * serializable. The list is stored as given, with no copy.
 */
public class BigData<T> implements Serializable {

    /**
     * Null until setBody is called. The getter returns the stored list itself, so changes made
     * through it show up in this object.
     */
    private List<T> body;
    private HeaderBean header;

    public List<T> getBody() {
        return body;
    }

    public HeaderBean getHeader() {
        return header;
    }

    /**
     * Returns this as a raw BigData, so a chain such as setBody(list).setHeader(h) still works,
     * but the result of the chain carries no type argument.
     */
    public BigData setBody(List<T> body) {
        this.body = body;
        return this;
    }

    public BigData setHeader(HeaderBean header) {
        this.header = header;
        return this;
    }

    /**
     * Request-level metadata whose accessors use camelCase names over snake_case fields. The
     * custom_params block stays null until setCustomParams is called.
     */
    public static class HeaderBean implements Serializable {

        private String data_method;
        private CustomParamsBean custom_params;
        private String data_charset;
        /**
         * Separate from the phone_timezone field in CustomParamsBean; setting one does not set the
         * other.
         */
        private String phone_timezone;
        private String request_time;
        private String data_encrypt;
        private String data_category;

        public CustomParamsBean getCustomParams() {
            return custom_params;
        }

        public String getDataCategory() {
            return data_category;
        }

        public String getDataCharset() {
            return data_charset;
        }

        public String getDataEncrypt() {
            return data_encrypt;
        }

        public String getDataMethod() {
            return data_method;
        }

        public String getPhoneTimezone() {
            return phone_timezone;
        }

        public String getRequestTime() {
            return request_time;
        }


        /**
         * Stores the reference given, so later changes to that CustomParamsBean are visible
         * through this header.
         */
        public void setCustomParams(CustomParamsBean custom_params) {
            this.custom_params = custom_params;
        }

        public void setDataCategory(String data_category) {
            this.data_category = data_category;
        }

        public void setDataCharset(String data_charset) {
            this.data_charset = data_charset;
        }

        public void setDataEncrypt(String data_encrypt) {
            this.data_encrypt = data_encrypt;
        }

        public void setDataMethod(String data_method) {
            this.data_method = data_method;
        }

        public void setPhoneTimezone(String phone_timezone) {
            this.phone_timezone = phone_timezone;
        }

        public void setRequestTime(String request_time) {
            this.request_time = request_time;
        }

        /**
         * App, device and user values. Accessor naming is mixed: some are camelCase and some keep
         * underscores, so check the exact method name before calling it.
         */
        public static class CustomParamsBean implements Serializable {
            private String app_country_code;
            private String app_language_code;
            private String app_name;
            private String platform;
            private String app_version;
            private String app_channel;
            private String phone_sn;
            private String phone_ssid;
            private String phone_model;
            private String phone_system;
            private String phone_system_version;
            private String phone_system_language;
            private String phone_timezone;
            private String robot_language_code;
            private String robot_country_code;
            private String phone_networkstandard;
            private String phone_city;
            private String userid;

            public String getAppCountryCode() {
                return app_country_code;
            }

            public String getAppLanguageCode() {
                return app_language_code;
            }

            public String getAppName() {
                return app_name;
            }

            public String getApp_channel() {
                return app_channel;
            }

            public String getApp_version() {
                return app_version;
            }

            /**
             * Returns the same field as getPhone_networkstandard. The only setter for that field
             * is setPhone_networkstandard.
             */
            public String getPhoneNetworkstandard() {
                return phone_networkstandard;
            }

            public String getPhoneSn() {
                return phone_sn;
            }

            public String getPhoneSsid() {
                return phone_ssid;
            }

            public String getPhoneSystemVersion() {
                return phone_system_version;
            }

            /**
             * Note the capital Z here, against getPhoneTimezone on HeaderBean; the two read
             * different fields.
             */
            public String getPhoneTimeZone() {
                return phone_timezone;
            }

            public String getPhone_city() {
                return phone_city;
            }

            public String getPhone_model() {
                return phone_model;
            }

            public String getPhone_networkstandard() {
                return phone_networkstandard;
            }

            public String getPhone_system() {
                return phone_system;
            }

            public String getPhone_system_language() {
                return phone_system_language;
            }

            public String getPlatform() {
                return platform;
            }

            public String getRobotLanguageCode() {
                return robot_language_code;
            }

            public String getRobot_country_code() {
                return robot_country_code;
            }

            public String getUserId() {
                return userid;
            }

            public void setAppCountryCode(String app_country_code) {
                this.app_country_code = app_country_code;
            }

            public void setAppLanguageCode(String app_language_code) {
                this.app_language_code = app_language_code;
            }

            public void setAppName(String app_name) {
                this.app_name = app_name;
            }

            public void setApp_channel(String app_channel) {
                this.app_channel = app_channel;
            }

            public void setApp_version(String app_version) {
                this.app_version = app_version;
            }

            public void setPhoneSn(String phone_sn) {
                this.phone_sn = phone_sn;
            }

            public void setPhoneSsid(String phone_ssid) {
                this.phone_ssid = phone_ssid;
            }

            public void setPhoneSystemVersion(String phone_system_version) {
                this.phone_system_version = phone_system_version;
            }

            public void setPhoneTimeZone(String phone_timezone) {
                this.phone_timezone = phone_timezone;
            }

            public void setPhone_city(String phone_city) {
                this.phone_city = phone_city;
            }

            public void setPhone_model(String phone_model) {
                this.phone_model = phone_model;
            }

            public void setPhone_networkstandard(String phone_networkstandard) {
                this.phone_networkstandard = phone_networkstandard;
            }

            public void setPhone_system(String phone_system) {
                this.phone_system = phone_system;
            }

            public void setPhone_system_language(String phone_system_language) {
                this.phone_system_language = phone_system_language;
            }

            /**
             * The only setter in this class that returns this, so it can start a chain such as new
             * CustomParamsBean().setPlatform(p). The other setters return void and cannot follow
             * it in that chain.
             */
            public CustomParamsBean setPlatform(String platform) {
                this.platform = platform;
                return this;
            }

            public void setRobotLanguageCode(String robot_language_code) {
                this.robot_language_code = robot_language_code;
            }

            public void setRobot_country_code(String robot_country_code) {
                this.robot_country_code = robot_country_code;
            }

            public void setUserId(String userid) {
                this.userid = userid;
            }
        }
    }
}
