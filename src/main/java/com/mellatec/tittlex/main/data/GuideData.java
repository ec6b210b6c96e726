/*
 * Holds one guide entry as plain text fields plus three string lists, with no logic beyond
 * getters, setters and a debug string. Each value is stored exactly as set, so nulls stay null.
 * Lists are kept by reference, so a caller that changes a returned list changes the object's own
 * list. GuideResult groups these entries into four lists.
 */
package com.mellatec.tittlex.main.data;

import java.util.List;

public class GuideData {

	private String title;
	private String device;
	/**
	 * Each singular field sits beside a List field of the same stem, but the two are independent
	 * and nothing here keeps them in step.
	 */
	private List<String> devices;
	private String function;
	private List<String> functions;
	private String description;
	private String app;
	private List<String> apps;
	private String caution;
	private String detail;
	private String button1;
	private String button2;
	private String run1;
	private String run2;

	public String getApp() {
		return app;
	}

	public List<String> getApps() {
		return apps;
	}

	public String getButton1() {
		return button1;
	}

	public String getButton2() {
		return button2;
	}

	public String getCaution() {
		return caution;
	}

	public String getDescription() {
		return description;
	}

	public String getDetail() {
		return detail;
	}

	public String getDevice() {
		return device;
	}

	public List<String> getDevices() {
		return devices;
	}

	public String getFunction() {
		return function;
	}

	public List<String> getFunctions() {
		return functions;
	}

	public String getRun1() {
		return run1;
	}

	public String getRun2() {
		return run2;
	}

	public String getTitle() {
		return title;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setApps(List<String> apps) {
		this.apps = apps;
	}

	public void setButton1(String button1) {
		this.button1 = button1;
	}

	public void setButton2(String button2) {
		this.button2 = button2;
	}

	public void setCaution(String caution) {
		this.caution = caution;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDevices(List<String> devices) {
		this.devices = devices;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setFunctions(List<String> functions) {
		this.functions = functions;
	}

	public void setRun1(String run1) {
		this.run1 = run1;
	}

	public void setRun2(String run2) {
		this.run2 = run2;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Builds a debug string that includes every field. String fields are wrapped in single
		// quotes and lists use their own toString. A null field prints as the text null, so an
		// unset title gives title='null'.
		return "GuideData{" +
				"title='" + title + '\'' +
				", device='" + device + '\'' +
				", devices=" + devices +
				", function='" + function + '\'' +
				", functions=" + functions +
				", description='" + description + '\'' +
				", app='" + app + '\'' +
				", apps=" + apps +
				", caution='" + caution + '\'' +
				", detail='" + detail + '\'' +
				", button1='" + button1 + '\'' +
				", button2='" + button2 + '\'' +
				", run1='" + run1 + '\'' +
				", run2='" + run2 + '\'' +
				'}';
	}
}
