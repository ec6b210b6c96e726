/*
 * Holds one launcher entry: a sequence number, category, image value, name, package and install
 * value. Each is read and written directly with no checks.
 */
package com.mellatec.tittlex.main.data;

public class LauncherData {

	/**
	 * Numeric fields start at 0 and string fields at null. An entry that was never filled in
	 * therefore prints as app_sequence=0 and app_name='null' in toString.
	 */
	private int app_sequence = 0;
    private String app_category = null;
    private int app_image = 0;
    private String app_name = null;
    private String app_package = null;
	private int app_install = 0;

	public String getApp_category() {
		return app_category;
	}

	public int getApp_image() {
		return app_image;
	}

	public int getApp_install() {
		return app_install;
	}

	public String getApp_name() {
		return app_name;
	}

	public String getApp_package() {
		return app_package;
	}

	public int getApp_sequence() {
		return app_sequence;
	}

	public void setApp_category(String app_category) {
		this.app_category = app_category;
	}

	public void setApp_image(int app_image) {
		this.app_image = app_image;
	}

	public void setApp_install(int app_install) {
		this.app_install = app_install;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_package(String app_package) {
		this.app_package = app_package;
	}

	public void setApp_sequence(int app_sequence) {
		this.app_sequence = app_sequence;
	}

	@Override
	public String toString() {
		// Numbers print bare while strings are quoted, in the same format GuideData uses.
		return "LauncherData{" +
				"app_sequence=" + app_sequence +
				", app_category='" + app_category + '\'' +
				", app_image=" + app_image +
				", app_name='" + app_name + '\'' +
				", app_package='" + app_package + '\'' +
				", app_install=" + app_install +
				'}';
	}
}
