/*
 * Describes one introduced service. Gson fills these fields from matching JSON keys when
 * MainManager parses an IntroduceResult, so field names must keep the exact key spelling,
 * underscores included. Every value except installed is stored as a String, with no parsing of the
 * URLs or of the fields whose names end in _yn or _dt. MainManager.getAppData sets installed to
 * true when a package on the device matches app_package_url ignoring case, and it never sets it
 * back to false.
 */
package com.mellatec.tittlex.main.data;

public class IntroduceData {

    private String service_name;
    private String app_package_url;
    private String introduce_desc;
    /**
     * The platform, os and device fields repeat in four numbered groups. Each group is read and
     * written separately, and nothing checks that a group is complete.
     */
    private String platform1;
    private String os1;
    private String device1;
    private String platform2;
    private String os2;
    private String device2;
    private String platform3;
    private String os3;
    private String device3;
    private String platform4;
    private String os4;
    private String device4;
    private String license_basic;
    private String license_premium;
    /**
     * Image links are kept as raw strings, with no format check here.
     */
    private String main_img_url;
    private String connect_img_url;
    private String device_img_url;
	private String distribute_yn;
	private String reg_dt;
	private String upd_dt;
	private String win_market_url;
	/**
	 * Starts false, so a reply without this key leaves it false until MainManager.getAppData marks
	 * a match.
	 */
	private boolean installed;

	public String getApp_package_url() {
		return app_package_url;
	}

	public String getConnect_img_url() {
		return connect_img_url;
	}

	public String getDevice1() {
		return device1;
	}

	public String getDevice2() {
		return device2;
	}

	public String getDevice3() {
		return device3;
	}

	public String getDevice4() {
		return device4;
	}

	public String getDevice_img_url() {
		return device_img_url;
	}

	public String getDistribute_yn() {
		return distribute_yn;
	}

	public String getIntroduce_desc() {
		return introduce_desc;
	}

	public String getLicense_basic() {
		return license_basic;
	}

	public String getLicense_premium() {
		return license_premium;
	}

	public String getMain_img_url() {
		return main_img_url;
	}

	public String getOs1() {
		return os1;
	}

	public String getOs2() {
		return os2;
	}

	public String getOs3() {
		return os3;
	}

	public String getOs4() {
		return os4;
	}

	public String getPlatform1() {
		return platform1;
	}

	public String getPlatform2() {
		return platform2;
	}

	public String getPlatform3() {
		return platform3;
	}

	public String getPlatform4() {
		return platform4;
	}

	public String getReg_dt() {
		return reg_dt;
	}

	public String getService_name() {
		return service_name;
	}

	public String getUpd_dt() {
		return upd_dt;
	}

	public String getWin_market_url() {
		return win_market_url;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setApp_package_url(String app_package_url) {
		this.app_package_url = app_package_url;
	}

	public void setConnect_img_url(String connect_img_url) {
		this.connect_img_url = connect_img_url;
	}

	public void setDevice1(String device1) {
		this.device1 = device1;
	}

	public void setDevice2(String device2) {
		this.device2 = device2;
	}

	public void setDevice3(String device3) {
		this.device3 = device3;
	}

	public void setDevice4(String device4) {
		this.device4 = device4;
	}

	public void setDevice_img_url(String device_img_url) {
		this.device_img_url = device_img_url;
	}

	public void setDistribute_yn(String distribute_yn) {
		this.distribute_yn = distribute_yn;
	}

	/**
	 * Public so the installed check can flag entries after parsing. It changes no other field.
	 */
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setIntroduce_desc(String introduce_desc) {
		this.introduce_desc = introduce_desc;
	}

	public void setLicense_basic(String license_basic) {
		this.license_basic = license_basic;
	}

	public void setLicense_premium(String license_premium) {
		this.license_premium = license_premium;
	}

	public void setMain_img_url(String main_img_url) {
		this.main_img_url = main_img_url;
	}

	public void setOs1(String os1) {
		this.os1 = os1;
	}

	public void setOs2(String os2) {
		this.os2 = os2;
	}

	public void setOs3(String os3) {
		this.os3 = os3;
	}

	public void setOs4(String os4) {
		this.os4 = os4;
	}

	public void setPlatform1(String platform1) {
		this.platform1 = platform1;
	}

	public void setPlatform2(String platform2) {
		this.platform2 = platform2;
	}

	public void setPlatform3(String platform3) {
		this.platform3 = platform3;
	}

	public void setPlatform4(String platform4) {
		this.platform4 = platform4;
	}

	public void setReg_dt(String reg_dt) {
		this.reg_dt = reg_dt;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public void setUpd_dt(String upd_dt) {
		this.upd_dt = upd_dt;
	}

	public void setWin_market_url(String win_market_url) {
		this.win_market_url = win_market_url;
	}
}
