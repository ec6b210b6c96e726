/*
 * Holds one record made of a club name, an integer code, an integer use value and fifteen double
 * values, with plain getters and setters and no checks or computation. The fields are
 * package-private, so other classes in this package can also read and write them directly.
 */
package com.mellatec.tittlex.dto;

public class DataDTO {
	/**
	 * Null until setClub is called; the numeric fields start at zero.
	 */
	String club;
	int code;
	double hv;
	double gv;
	double wv;
	double sv;
	double sd;
	double sl;
	double sm;
	double sh;
	double bv;
	double uvc;
	double uvb;
	/**
	 * An int, unlike the doubles around it, so a caller with a fractional value must convert it
	 * before calling setUse.
	 */
	int use;
	/**
	 * The three generic columns are separate doubles with no link to the named fields above.
	 */
	double column1;
	double column2;
	double column3;

	public double getBv() {
		return bv;
	}

	public String getClub() {
		return club;
	}

	public int getCode() {
		return code;
	}

	public double getColumn1() {
		return column1;
	}

	public double getColumn2() {
		return column2;
	}

	public double getColumn3() {
		return column3;
	}

	public double getGv() {
		return gv;
	}

	public double getHv() {
		return hv;
	}

	public double getSd() {
		return sd;
	}

	public double getSh() {
		return sh;
	}

	public double getSl() {
		return sl;
	}

	public double getSm() {
		return sm;
	}

	public double getSv() {
		return sv;
	}

	public int getUse() {
		return use;
	}

	public double getUvb() {
		return uvb;
	}

	public double getUvc() {
		return uvc;
	}

	public double getWv() {
		return wv;
	}

	public void setBv(double bv) {
		this.bv = bv;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setColumn1(double column1) {
		this.column1 = column1;
	}

	public void setColumn2(double column2) {
		this.column2 = column2;
	}

	public void setColumn3(double column3) {
		this.column3 = column3;
	}

	public void setGv(double gv) {
		this.gv = gv;
	}

	public void setHv(double hv) {
		this.hv = hv;
	}

	public void setSd(double sd) {
		this.sd = sd;
	}

	public void setSh(double sh) {
		this.sh = sh;
	}

	public void setSl(double sl) {
		this.sl = sl;
	}

	public void setSm(double sm) {
		this.sm = sm;
	}

	public void setSv(double sv) {
		this.sv = sv;
	}

	public void setUse(int use) {
		this.use = use;
	}

	public void setUvb(double uvb) {
		this.uvb = uvb;
	}

	public void setUvc(double uvc) {
		this.uvc = uvc;
	}

	public void setWv(double wv) {
		this.wv = wv;
	}
}
