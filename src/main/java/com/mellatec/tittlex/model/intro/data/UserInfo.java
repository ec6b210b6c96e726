/*
 * Per-user record: email, nickname, image URL, last-login string, session id, two sequence
 * numbers, three boolean flags and a nested Setting. Every field has a plain getter and setter
 * with no checks.
 */
package com.mellatec.tittlex.model.intro.data;

import com.mellatec.tittlex.model.my.data.Setting;

public class UserInfo {
    private String email;
    /**
     * has_auth, is_mail_cert and is_valid_sid are primitives that read false until set. Because
     * two field names already begin with is, their getters come out as isIs_mail_cert and
     * isIs_valid_sid.
     */
    private boolean has_auth;
    private String img_url;
    private boolean is_mail_cert;
    private boolean is_valid_sid;
    private String last_login_dt;
    private String nickname;
    /**
     * setting has no initializer, so it is null here even though a fresh Setting carries its own
     * defaults. Callers must null-check it or assign one first.
     */
    private Setting setting;
    private String sid;
    /**
     * swing_seq and user_seq are ints that read 0 until set, so 0 cannot mark a missing value.
     */
    private int swing_seq;
    private int user_seq;

    public String getEmail() {
        return email;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLast_login_dt() {
        return last_login_dt;
    }

    public String getNickname() {
        return nickname;
    }

    public Setting getSetting() {
        return setting;
    }

    public String getSid() {
        return sid;
    }

    public int getSwing_seq() {
        return swing_seq;
    }

    public int getUser_seq() {
        return user_seq;
    }

    public boolean isHas_auth() {
        return has_auth;
    }

    public boolean isIs_mail_cert() {
        return is_mail_cert;
    }

    public boolean isIs_valid_sid() {
        return is_valid_sid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHas_auth(boolean has_auth) {
        this.has_auth = has_auth;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIs_mail_cert(boolean is_mail_cert) {
        this.is_mail_cert = is_mail_cert;
    }

    public void setIs_valid_sid(boolean is_valid_sid) {
        this.is_valid_sid = is_valid_sid;
    }

    public void setLast_login_dt(String last_login_dt) {
        this.last_login_dt = last_login_dt;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSwing_seq(int swing_seq) {
        this.swing_seq = swing_seq;
    }

    public void setUser_seq(int user_seq) {
        this.user_seq = user_seq;
    }
}
