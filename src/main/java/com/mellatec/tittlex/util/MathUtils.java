package com.mellatec.tittlex.util;

/**
 * Unit conversions.
 */
public class MathUtils {

	/** 1 yd = 0.9144 m */
	public static double yard2meter(double yard) {
		return yard * 0.9144;
	}
}
