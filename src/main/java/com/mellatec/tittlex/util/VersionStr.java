/*
 * Wraps a dotted version string and orders versions numerically part by part. equals reuses
 * compareTo, so versions comparing as 0 are equal.
 */
package com.mellatec.tittlex.util;

public class VersionStr implements Comparable<VersionStr> {
	private String version;

	public final String get() {
		return this.version;
	}

	public VersionStr(String version) {
		this.version = version;
	}

	/**
	 * Missing or non-numeric parts count as 0, so "1.10" is above "1.9" and "1.2" equals "1.2.0".
	 * An empty own version compares as 0 against anything; an empty other gives 1.
	 */
	@Override
	public int compareTo(VersionStr other) {

		if (version == null || version.length() == 0)
			return 0;
		if (other == null || other.version == null || other.version.length() == 0)
			return 1;

		String[] thisParts = get().split("\\.");
		String[] thatParts = other.get().split("\\.");
		int length = Math.max(thisParts.length, thatParts.length);
		for (int i = 0; i < length; i++) {
			int thisPart = 0;
			try {
				thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
			} catch (Exception e) {
				thisPart = 0;
			}
			int thatPart = 0;
			try {
				thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
			} catch (Exception e) {
				thatPart = 0;
			}

			if (thisPart < thatPart)
				return -1;
			if (thisPart > thatPart)
				return 1;
		}
		return 0;
	}
	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}

		if (that == null) {
			return false;
		}

		if (this.getClass() != that.getClass()) {
			return false;
		}

		return (this.compareTo((VersionStr) that) == 0);
	}
}
