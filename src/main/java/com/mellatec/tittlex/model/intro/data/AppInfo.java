/*
 * Flat record of app-level values: version, download URL and update-code triples for the app and
 * for an x_ variant, firmware version and URLs, a golf DB list URL with its GolfDb entries, policy
 * and terms strings, a ServiceGuide, and two gc_lib strings. Every field is exposed through a
 * plain getter and setter with no validation. golf_dbs is the only field that starts non-null.
 */
package com.mellatec.tittlex.model.intro.data;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    private String app_down_url;
    /**
     * app_update_gb is stored as an uncoded String. This class never compares it with app_ver or
     * acts on it, so any update decision lives with the caller.
     */
    private String app_update_gb;
    private String app_ver;
    /**
     * firm_down_url and firm_init_packet_url are two separate strings. Nothing here links them to
     * firm_ver or checks that they are well-formed URLs.
     */
    private String firm_down_url;
    private String firm_init_packet_url;
    private String firm_ver;
    /**
     * gc_lib_iv and gc_lib_key are plain Strings, with public getters and setters like every other
     * field. No decoding or length check happens here.
     */
    private String gc_lib_iv;
    private String gc_lib_key;
    private String golf_db_list_url;
    /**
     * golf_dbs starts as an empty ArrayList, so iterating it is fine on a fresh instance. The
     * getter returns the live list, and the setter keeps the passed reference.
     */
    private List<GolfDb> golf_dbs = new ArrayList<>();
    private String policy;
    /**
     * Unlike golf_dbs, service_guide has no initializer and is null until setService_guide runs.
     */
    private ServiceGuide service_guide;
    private String terms;
    /**
     * x_app_ver, x_down_url and x_update_gb mirror the app_ver, app_down_url and app_update_gb
     * trio but are stored and set independently. Updating one trio leaves the other unchanged.
     */
    private String x_app_ver;
    private String x_down_url;
    private String x_update_gb;

    public String getApp_down_url() {
        return app_down_url;
    }

    public String getApp_update_gb() {
        return app_update_gb;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getFirm_down_url() {
        return firm_down_url;
    }

    public String getFirm_init_packet_url() {
        return firm_init_packet_url;
    }

    public String getFirm_ver() {
        return firm_ver;
    }

    public String getGc_lib_iv() {
        return gc_lib_iv;
    }

    public String getGc_lib_key() {
        return gc_lib_key;
    }

    public String getGolf_db_list_url() {
        return golf_db_list_url;
    }

    public List<GolfDb> getGolf_dbs() {
        return golf_dbs;
    }

    public String getPolicy() {
        return policy;
    }

    public ServiceGuide getService_guide() {
        return service_guide;
    }

    public String getTerms() {
        return terms;
    }

    public String getX_app_ver() {
        return x_app_ver;
    }

    public String getX_down_url() {
        return x_down_url;
    }

    public String getX_update_gb() {
        return x_update_gb;
    }

    public void setApp_down_url(String app_down_url) {
        this.app_down_url = app_down_url;
    }

    public void setApp_update_gb(String app_update_gb) {
        this.app_update_gb = app_update_gb;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setFirm_down_url(String firm_down_url) {
        this.firm_down_url = firm_down_url;
    }

    public void setFirm_init_packet_url(String firm_init_packet_url) {
        this.firm_init_packet_url = firm_init_packet_url;
    }

    public void setFirm_ver(String firm_ver) {
        this.firm_ver = firm_ver;
    }

    public void setGc_lib_iv(String gc_lib_iv) {
        this.gc_lib_iv = gc_lib_iv;
    }

    public void setGc_lib_key(String gc_lib_key) {
        this.gc_lib_key = gc_lib_key;
    }

    public void setGolf_db_list_url(String golf_db_list_url) {
        this.golf_db_list_url = golf_db_list_url;
    }

    public void setGolf_dbs(List<GolfDb> golf_dbs) {
        this.golf_dbs = golf_dbs;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setService_guide(ServiceGuide service_guide) {
        this.service_guide = service_guide;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setX_app_ver(String x_app_ver) {
        this.x_app_ver = x_app_ver;
    }

    public void setX_down_url(String x_down_url) {
        this.x_down_url = x_down_url;
    }

    public void setX_update_gb(String x_update_gb) {
        this.x_update_gb = x_update_gb;
    }
}
