/*
 * Builds the full request URLs for the server API and the common request headers. Each endpoint
 * method joins one of two base addresses, picked by the static m_bDevConnect flag, with a fixed
 * path. For some endpoints it also appends a query string built from a JSONObject. Base addresses
 * pass through serverAddress, so a "tittle.server" system property can redirect every endpoint at
 * once. getHeaders separately gathers app, locale, platform and session values into a header map.
 */
package com.mellatec.tittlex.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerURL {
    /**
     * Selects the development base addresses when true; it is read on every URL build, so changing
     * it affects all URLs built afterwards.
     */
    public static boolean m_bDevConnect;

    /**
     * 개발 서버 / 실서버 선택
     */
    private static String getServerUrl(){
        if(m_bDevConnect)
            return serverAddress("http://203.0.113.10:24343");
        else
            return serverAddress("http://server.example:9010");
    }

    /**
     * Second base address: in development it uses a different port from getServerUrl, while in
     * production both return the same base.
     */
    private static String getServerUrl2(){
        if(m_bDevConnect)
            return serverAddress("http://203.0.113.10:24310");
        else
            return serverAddress("http://server.example:9010");
    }

    /**
     * System property "tittle.server" (e.g. "http://127.0.0.1:9010"), when set, replaces the scheme://host:port of url.
     */
    public static String serverAddress(String url){
        String server = System.getProperty("tittle.server");
        // The pattern matches from the start through the scheme, "://" and everything up to the
        // first "/", so the path and query of url are kept; without the property url is returned
        // unchanged.
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOT_HEADER = 201;
    public static final int RESULT_OTHER = 105;
    public static final int RESULT_UNKNOWN = 999;

    public static final String mEncryptKey = "YOUR_ENCRYPT_KEY";


    /**
     * 로그인 화면 요청 정보
     */
    public static String intro(){
        return getServerUrl()+"/intro/main";
    }

    /**
     * Endpoints under intro, member, login, version, profile data and bug report mostly use
     * getServerUrl, while course, swing, ranking, setting and upload paths use getServerUrl2.
     * Which base is chosen only changes the result in development, where the ports differ.
     */
    public static String introduce(){
        return getServerUrl2()+"/intro/introduce";
    }

    public static String countryList( ){
        return getServerUrl2()+"/course/country_list";
    }

    public static String stateList( JSONObject jsonObject){
        return getServerUrl2()+"/course/country_state_list"+getQuery(jsonObject);
    }

    /**
     *사용자 강습 download
     */
    public static String courseList(JSONObject jsonObject){
        return getServerUrl2()+"/course/course_list"+getQuery(jsonObject);
    }

    /**
     * 강습 root 선택
     * @param jsonObject
     */
    public static String courseDownload(JSONObject jsonObject){
        return getServerUrl2()+"/course/course_details"+getQuery(jsonObject);
    }


    /**
     * swing 결과 조회
     */
    public static String swingAllResult(){

        return getServerUrl2()+"/swing/all";
    }

    /**
     * swing 결과 삭제
     */
    public static String swingDeleteResult(){
        return getServerUrl2()+"/swing/delete";
    }


    /**
     * swing 결과 추가(수동)
     */
    public static String swingInsertResult(){
        return getServerUrl2()+"/swing/insert";
    }


    /**
     * swing 결과 업로드
     */
    public static String swingLog(){
        return getServerUrl2()+"/etc/upload/swing_log";
    }

    /**
     * sw 버전 체크
     */
    public static String versionSW(){
        return getServerUrl()+"/intro/version/SW";
    }

    /**
     * fw 버전 체크
     */
    public static String firmwareVersion(){
        return getServerUrl()+"/intro/version/FW";
    }

    public static String firmwareVersion15(){
        return getServerUrl()+"/intro/version/FW15";
    }

    /**
     * 회원 정보 수정
     */
    public static String passwdUpdate(JSONObject jsonObject){
        return getServerUrl()+"/intro/member/modify"+getQuery(jsonObject);
    }

    /**
     * 사용자 회원가입
     */
    public static String join(JSONObject jsonObject){
        return getServerUrl()+"/intro/member/join"+getQuery(jsonObject);
    }

    /**
     * 페이스북 회원가입
     */
    public static String joinFacebook(JSONObject jsonObject){
        return getServerUrl()+"/intro/member/join/fb"+getQuery(jsonObject);
    }

    /**
     * 사용자 비밀번호 찾기
     */
    public static String reissue(JSONObject jsonObject){
        return getServerUrl()+"/intro/member/pwdinit"+getQuery(jsonObject);
    }

    public static String autoLogin(){
        return getServerUrl()+"/intro/login/auto";
    }

    /**
     * 로그인 요청
     */
    public static String login(JSONObject jsonObject){
        return getServerUrl()+"/intro/login"+getQuery(jsonObject);
    }

    /**
     * 페이스북 로그인
     */
    public static String loginFacebook(JSONObject jsonObject){
        return getServerUrl()+"/intro/login/fb"+getQuery(jsonObject);
    }

    public static String profileData(){
        return getServerUrl() + "/my/profile";
    }

    public static String profileGetImage(){
        return getServerUrl2() + "/etc/upload/profile_img";
    }

    /**
     * 월간 랭킹
     */
    public static String rankingMonth(JSONObject jsonObject ){
        return getServerUrl2()+"/ranking/month/list"+getQuery(jsonObject);
    }


    /**
     * 전체 랭킹
     */
    public static String rankingTotal(JSONObject jsonObject ){
        return getServerUrl2()+"/ranking/total/list"+getQuery(jsonObject);
    }

    /**
     * 주변 코스 조회
     */
    public static String nearList(JSONObject jsonObject){
        return getServerUrl2()+"/course/course_near_list"+getQuery(jsonObject);
    }
    /**
     * 사용자 설정 데이터
     */
    public static String settingData( ){
        return getServerUrl2()+"/my/setting";
    }

    /**
     * 사용자 설정 수정
     */
    public static String settingUpdate( ){
        return getServerUrl2()+"/my/setting/update";
    }

    public static String product(JSONObject jsonObject) {
        return getServerUrl() + "/TA/academy_api.php?mode=login" + getQuery(jsonObject);
    }

    public static String logout(){
        return getServerUrl2() + "/intro/logout";
    }

    public static String sendReport(){
        return getServerUrl() + "/etc/bug/report";
    }

    /**
     * Returns a new map holding the app version name, default locale language, "A " plus the
     * Android release string, the session id from StaticData and the package name. The values are
     * also logged.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> map;
        PackageInfo pkg = null;
        String appV = "", curLocale = "", platformV = "", session = "", appId = "";
        map = new HashMap<>();

        try {
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        }catch (Exception e) {

        }
        appV = pkg.versionName + "";
        map.put("TITTLE-app-Agent", appV);

        curLocale = Locale.getDefault().getLanguage();
        map.put("TITTLE-Language", curLocale);

        platformV = Build.VERSION.RELEASE;
        map.put("TITTLE-Platform", "A " + platformV);
        map.put("TITTLE-sid", StaticData.getSessionId(context));
        appId = pkg.packageName;
        map.put("TITTLE-app-id", appId);
        LogMJS.e(appV + " / " + curLocale + " / " + "A " + platformV + " / TITTLE-app-id : " + appId);
        return map;
    }

    /**
     * JSONObject 를 query string 으로 변환
     * @param obj
     */
    private static String getQuery(JSONObject obj){
        // Joins each key=value pair with "&" in the JSONObject's key iteration order, writing each
        // value with toString. For example, {a:1, b:"x"} gives "?a=1&b=x", and null or empty input
        // gives an empty string.
        String query = "";
        if(obj != null && obj.length() > 0){
            Iterator keys = obj.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                try {
                    // A key whose value cannot be read is printed and left out of the query.
                    query += key +"="+ obj.get(key).toString()+ "&";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Drops the trailing "&" left by the loop and prefixes "?".
            return "?"+query.substring(0, query.length()-1);
        }
        else return "";
    }
}
