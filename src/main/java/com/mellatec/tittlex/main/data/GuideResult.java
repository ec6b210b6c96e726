/*
 * Groups GuideData entries into four separate lists, each read and written only as a whole through
 * its getter and setter.
 */
package com.mellatec.tittlex.main.data;

import java.util.List;

public class GuideResult {

	/**
	 * Lists are stored by reference and stay null until set.
	 */
	private List<GuideData> cn;
	private List<GuideData> jp;
	private List<GuideData> kr;
	private List<GuideData> us;

	public List<GuideData> getCn() {
		return cn;
	}

	public List<GuideData> getJp() {
		return jp;
	}

	public List<GuideData> getKr() {
		return kr;
	}

	public List<GuideData> getUs() {
		return us;
	}

	public void setCn(List<GuideData> cn) {
		this.cn = cn;
	}

	public void setJp(List<GuideData> jp) {
		this.jp = jp;
	}

	public void setKr(List<GuideData> kr) {
		this.kr = kr;
	}

	public void setUs(List<GuideData> us) {
		this.us = us;
	}
}
