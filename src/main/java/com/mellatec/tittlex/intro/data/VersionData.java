/*
 * Holds five strings: app_down_url, app_down_url2, app_update_gb, app_ver and message. Each sits
 * behind a getter and a setter that store and return it unchanged. Nothing here parses or
 * validates the values. Any comparison of app_ver, or any reading of app_update_gb, is left to the
 * caller, and every field starts as null.
 */
package com.mellatec.tittlex.intro.data;

/**
 * 타이틀 버전 관련
 */

public class VersionData {
    private String app_down_url;
    private String app_down_url2;
    private String app_update_gb;
    private String app_ver;
    private String message;

    public String getApp_down_url() {
        return app_down_url;
    }

    public String getApp_down_url2() {
        return app_down_url2;
    }

    public String getApp_update_gb() {
        return app_update_gb;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getMessage() {
        return message;
    }

    public void setApp_down_url(String app_down_url) {
        this.app_down_url = app_down_url;
    }

    public void setApp_down_url2(String app_down_url2) {
        this.app_down_url2 = app_down_url2;
    }

    public void setApp_update_gb(String app_update_gb) {
        this.app_update_gb = app_update_gb;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
