package com.mellatec.tittlex.trugolf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.intro.IIndex;
import com.mellatec.tittlex.intro.IndexPresenter;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.trugolf.data.CalibrationManager;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CalibrationManagerTest {
	/**
	 * The launcher's calibration request stores the server's points; the current club's points then map each value, and
	 * a value at or below the first point or above the last follows the first or last segment.
	 */
	@Test
	public void serverPointsMapBallSpeedDistanceAndHeadSpeed() throws Exception {
		Activity index = fetchCalibration();
		LauncherActivityEx.setM_oReceiveClubInfo((byte) 11); // the sensor reports the PW
		CalibrationManager calibration = CalibrationManager.getInstance(index);

		assertEquals(79 + 10 * 18 / 20.0, calibration.calibrationBallspeed(90), 1e-9);
		assertEquals(97 + 10 * 24 / 20.0, calibration.calibrationBallspeed(110), 1e-9); // the last segment
		assertEquals(45 + 25 * 51 / 50.0, calibration.calibrationDistance(75), 1e-9);
		assertEquals(96 + 20 * 54 / 50.0, calibration.calibrationDistance(120), 1e-9);
		assertEquals(21 + 5 * 18 / 20.0, calibration.calibrationHeadspeed(25), 1e-9);
		assertEquals(39 + 10 * 23 / 20.0, calibration.calibrationHeadspeed(50), 1e-9);
		assertEquals(57 - 10 * 22 / 20.0, calibration.calibrationBallspeed(50), 1e-9);
		assertEquals(97 + 30 * 24 / 20.0, calibration.calibrationBallspeed(130), 1e-9);
		assertEquals(45 - 10 * 51 / 50.0, calibration.calibrationDistance(40), 1e-9);
		assertEquals(96 + 60 * 54 / 50.0, calibration.calibrationDistance(160), 1e-9);
		assertEquals(21.0, calibration.calibrationHeadspeed(20), 1e-9);
		assertEquals(39 + 30 * 23 / 20.0, calibration.calibrationHeadspeed(70), 1e-9);
	}

	/** Before any calibration is stored, and for no club (0), values pass unchanged. */
	@Test
	public void valuesPassUnchangedWithoutCalibrationOrClub() throws Exception {
		LauncherActivityEx.setM_oReceiveClubInfo((byte) 11);
		assertEquals(90.0, CalibrationManager.getInstance(AppRun.app()).calibrationBallspeed(90), 0);

		Activity index = fetchCalibration();
		LauncherActivityEx.setM_oReceiveClubInfo((byte) 0);
		CalibrationManager calibration = CalibrationManager.getInstance(index);
		assertEquals(90.0, calibration.calibrationBallspeed(90), 0);
		assertEquals(75.0, calibration.calibrationDistance(75), 0);
		assertEquals(25.0, calibration.calibrationHeadspeed(25), 0);
	}

	/** Gives the server's PW its points, starts the launcher and makes its calibration request. */
	private static Activity fetchCalibration() throws Exception {
		BackendServer backend = AppRun.server();
		backend.setCalibrationPoints("PW", "BS", new double[]{60, 80, 100, 120}, new double[]{57, 79, 97, 121});
		backend.setCalibrationPoints("PW", "DS", new double[]{50, 100, 150}, new double[]{45, 96, 150});
		backend.setCalibrationPoints("PW", "HS", new double[]{20, 40, 60}, new double[]{21, 39, 62});
		Activity index = AppRun.launch().get();
		new IndexPresenter(index, (IIndex) index).setSwingCalibrationResult();
		AppRun.idleUntil(() -> StaticData.getCalibration(index) != null, 10000);
		return index;
	}
}
