package com.mellatec.tittlex.util;

/**
 * Holds the one listener (E6Activity) told when the sensor connects or disconnects.
 */
public class GlobalData {
	private static GlobalData mThis = null;
	private TittleStatus mTittleStatus = null;

	public interface TittleStatus {
		void tittleConnected();

		void tittleDisconnected();
	}

	public static GlobalData getInstance() {
		if (mThis == null) mThis = new GlobalData();
		return mThis;
	}

	public TittleStatus getTittleStatus() {
		return mTittleStatus;
	}

	public void setTittleStatus(TittleStatus tittleStatus) {
		mTittleStatus = tittleStatus;
	}
}
