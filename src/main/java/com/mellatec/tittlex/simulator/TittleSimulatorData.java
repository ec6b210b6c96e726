/*
 * Keeps one shared instance that turns a swing log into ball-flight figures (ball speed, back and
 * side spin, launch angle and direction) and writes them as text files in the "tittle" folder of
 * external storage. It also polls that folder for club and mode files and forwards their contents
 * over BLE. setBallDataObjectProperties stores the corrected swing values in fields and then
 * starts SwingFileWriter, whose background thread reads them through the getters.
 * setRawDataProperties and setImpactRawData feed swing2.txt. startSimulatorPoller starts a
 * main-thread loop that hands each club or mode file to a loader task, and the loader deletes the
 * file once it succeeds. getInstance must supply a Context before any of this, since preferences,
 * strings, dialogs and system services all come from mContext.
 */
package com.mellatec.tittlex.simulator;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.RawDataDTO;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.dto.SimulatorDataDTO;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.ResourceHelper;
import com.mellatec.tittlex.util.StaticData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Random;

public class TittleSimulatorData {

	/**
	 * Set from the "Distance" line of simulatorclub.txt by getSimulatorDataParser; static, so
	 * getmDistance can read it without an instance.
	 */
	private static float mDistance;
	/**
	 * The one shared instance, created on the first getInstance call.
	 */
	private static TittleSimulatorData mThis = null;
	/**
	 * club_code and clubIndex always receive the same value in setBallDataObjectProperties; both
	 * index the 16-entry tables, so only 0..15 are valid, and 15 takes the special branches marked
	 * as putter (PT).
	 */
	private int club_code = 0;
	private int clubIndex = 0;
	/**
	 * Head speed: the swing log value as is when the head speed unit setting is 3, otherwise
	 * multiplied by 2.236936.
	 */
	private float HS = 0;
	private float TP = 0;
	/**
	 * Signed club path angle, positive for direction "R", after the offsets and scaling in
	 * setBallDataObjectProperties and clamped to -15..15.
	 */
	private float PA = 0;
	/**
	 * Signed face angle, built and clamped the same way as PA.
	 */
	private float FA = 0;
	private float SensorS = 0;
	private float tittlePA = 0;
	private float tittleFA = 0;
	/**
	 * Carry distance, converted to yards when the swing log reports "M"; the file writers multiply
	 * it by CBVS.
	 */
	private float Distance = 0;
	private String DistanceUnit = "Y";
	private String SwingType = "";
	private SimulatorDataDTO mSimulDTO = null;
	private SwingLog mSwingDTO = null;
	/**
	 * TBT, TDT, BSA, BSTA and ATA are copied from the simulator DTO only when one is passed, so a
	 * null DTO keeps the previous values.
	 */
	private float TBT = 0;
	private float TDT = 0;
	private float BSA = 0;
	private float BSTA = 0;
	private float ATA = 0;
	/**
	 * Correction coefficients copied from the swing log: mCDF scales side spin, mCPGV scales
	 * putter ball speed, and mCSBR is reset to 1.0 inside getBackSpin.
	 */
	private double mCDF;
	private double mCPGV;
	private double mCDFF;
	private double mCDFP;
	private double mCDFR;
	private int mCSFF;
	private double mCSFR;
	private double mCSBR;
	/**
	 * Created on the first popupInfomation call and reused afterwards, with only its message
	 * replaced.
	 */
	private AlertDialog mDialog = null;
	/**
	 * Folder for every file this class writes or polls.
	 */
	private String SAVEPATH = Environment.getExternalStorageDirectory() + File.separator + "tittle" + File.separator;
	/**
	 * swingFile is the name used while writing; on success it is renamed to swingReFile, so
	 * swing.txt appears only after its full text has been flushed.
	 */
	private File swingFile = new File(SAVEPATH + "MJS1" + ".txt");
	private File swingReFile = new File(SAVEPATH + "swing" + ".txt");
	private File swingReFile2 = new File(SAVEPATH + "swing2" + ".txt");
	private File rawFile = new File(SAVEPATH + "MJS3" + ".txt");
	private File rawReFile = new File(SAVEPATH + "simulator_rowdata" + ".txt");
	/**
	 * clubFile follows the same write-then-rename pattern into club.txt.
	 */
	private File clubFile = new File(SAVEPATH + "MJS2" + ".txt");
	private File clubReFile = new File(SAVEPATH + "club" + ".txt");
	private Context mContext = null;
	private RawDataDTO mRawDataDTO = null;
	/**
	 * Raw text appended by setRawDataProperties with no separator; cleared only after swing2.txt
	 * has been written successfully.
	 */
	private String mReadyData = "";
	/**
	 * Latest impact raw text; each setImpactRawData call replaces it.
	 */
	private String mImpactData = "";
	public TittleSimulatorData(){}
	/**
	 * Each call replaces the stored context with the caller's, so later lookups for preferences,
	 * strings and dialogs use the most recent caller's context.
	 */
	public static TittleSimulatorData getInstance(Context context){
		if(mThis == null){
			mThis = new TittleSimulatorData();
		}
		mThis.mContext = context;
		return mThis;
	}

	public static float getmDistance(){
		return mDistance;
	}

	public static void setmDistance(float distance){
		mDistance = distance;
	}

	/** 일반타석 공 스피드 계산 비율. */
	double[] ballSpeedRatio = {
			0.00, 1.48, 1.47, 1.47, 1.46, 1.45, 1.42, 1.39,1.37, 1.35, 1.28, 1.23, 1.21, 1.19, 1.09, 1.45
	};

	/** 각클럽 별 기준 Speed */
	double[] referenceSpeed = {
			0.0, 94.0, 90.0, 88.0, 85.0, 80.0, 79.0, 78.0, 76.0, 74.0, 72.0, 70.0, 69.0, 65.0, 60.0, 2.5
	};

	/** 각클럽 별 BackSpin Rate   */
	double[] backSpinRate = {
			0.0, 2600.0, 2700.0, 4500.0, 4600.0, 4800.0, 5000.0, 5900.0, 6600.0, 7500.0, 7600.0, 8400.0, 8900.0, 9300.0, 10000.0, 20.0
	};

	/** Launch Angle Table */
	double[] launchAngleTable = {
			0.0, 13.2, 11.2, 12.1, 12.7, 14.3, 14.8, 17.1, 19.0, 20.8, 23.9, 25.6, 28.1, 32.2, 37.8, 2.5
	};

	/** Attack Angle Table */
	double[] attackAngleTable = {
			0.0, 3, 0.0, -1.8, -3, -1.7, -1.9, -2.3, -2.4, -3.1, -3.2, -2.8, -3, -3, -3, 0
	};

	/**
	 * Game kinds chosen in getBSVex; they pick which preference key prefix ("ti_" or "ok_")
	 * supplies the ball speed coefficient.
	 */
	private int TITTLE_SIMULATOR = 1;
	private int OK_ON_FUN_GOLF = 2;
	private int E6_TRU_GOLF = 0;
	private int mGameKind = TITTLE_SIMULATOR;

	/** 볼 속도 계산파트 */
	private double getBallSpeed(){

		// Example: index 1 with HS 100 and coefficient 1.0 gives 1.48 * 100 = 148. The ratio is
		// looked up by clubIndex and the coefficient by the club info held by LauncherActivityEx.
		// The result is limited to 0..250.
		double ball_speed = ballSpeedRatio[clubIndex] * HS   *		getBSVex(LauncherActivityEx.getM_oReceiveClubInfo());
		// A copy is clamped so the log can show the unclamped value next to the limited one.
		double real_ball_speed = ball_speed;
		if(real_ball_speed < 0){
			real_ball_speed = 0;
		}
		if(real_ball_speed > 250){
			real_ball_speed = 250;
		}
		LogMJS.e("TittleSumulatorData.class getBallSpeed() bs : " + ball_speed);
		LogMJS.e("TittleSumulatorData.class getBallSpeed() bs_sum : " + real_ball_speed);
		return real_ball_speed;
	}
	/** 공 속도 계산에 들어가는 계수 */
	private double getBSVex(int clubInfo){
		// getRunningTasks(1) asks only for the front task, and the package of its top activity
		// decides the game kind.
		ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> info = am.getRunningTasks(1);
		ComponentName componentName = info.get(0).topActivity;
		String packageName = componentName.getPackageName();
		// A match with launcher package 1 or 2 sets the kind and stores that package in
		// SendManager. For any other foreground app, the package last stored there decides, and if
		// that matches neither, mGameKind keeps its previous value.
		if(packageName.equalsIgnoreCase(mContext.getString(R.string.launcher_app_packege_1))){
			mGameKind = TITTLE_SIMULATOR;
			SendManager.getInstance().setmPackage(mContext.getString(R.string.launcher_app_packege_1));
		}else if(packageName.equalsIgnoreCase(mContext.getString(R.string.launcher_app_packege_2))){
			mGameKind = OK_ON_FUN_GOLF;
			SendManager.getInstance().setmPackage(mContext.getString(R.string.launcher_app_packege_2));
		}else {
			if(SendManager.getInstance().getmPackage().equalsIgnoreCase(mContext.getString(R.string.launcher_app_packege_1))){
				mGameKind = TITTLE_SIMULATOR;
			}else if(SendManager.getInstance().getmPackage().equalsIgnoreCase(mContext.getString(R.string.launcher_app_packege_2))){
				mGameKind = OK_ON_FUN_GOLF;
			}
		}
		// One string per club index 0..15. Index 0 is fixed to "0", and every other entry is read
		// from preferences with default "1.0".
		String[] vex = new String[16];
		if(mGameKind == TITTLE_SIMULATOR){
			vex[0] = "0";
			vex[1] = StaticData.getPreferencesStr(mContext, "ti_bsv_d", "1.0");
			vex[2] = StaticData.getPreferencesStr(mContext, "ti_bsv_3w", "1.0");
			vex[3] = StaticData.getPreferencesStr(mContext, "ti_bsv_5w", "1.0");
			vex[4] = StaticData.getPreferencesStr(mContext, "ti_bsv_7w", "1.0");
			vex[5] = StaticData.getPreferencesStr(mContext, "ti_bsv_4i", "1.0");
			vex[6] = StaticData.getPreferencesStr(mContext, "ti_bsv_5i", "1.0");
			vex[7] = StaticData.getPreferencesStr(mContext, "ti_bsv_6i", "1.0");
			vex[8] = StaticData.getPreferencesStr(mContext, "ti_bsv_7i", "1.0");
			vex[9] = StaticData.getPreferencesStr(mContext, "ti_bsv_8i", "1.0");
			vex[10] = StaticData.getPreferencesStr(mContext, "ti_bsv_9i", "1.0");
			vex[11] = StaticData.getPreferencesStr(mContext, "ti_bsv_pw", "1.0");
			vex[12] = StaticData.getPreferencesStr(mContext, "ti_bsv_gw", "1.0");
			vex[13] = StaticData.getPreferencesStr(mContext, "ti_bsv_sw", "1.0");
			vex[14] = StaticData.getPreferencesStr(mContext, "ti_bsv_lw", "1.0");
			vex[15] = StaticData.getPreferencesStr(mContext, "ti_bsv_pt", "1.0");
		}else if(mGameKind == OK_ON_FUN_GOLF){
			vex[0] = "0";
			vex[1] = StaticData.getPreferencesStr(mContext, "ok_bsv_d", "1.0");
			vex[2] = StaticData.getPreferencesStr(mContext, "ok_bsv_3w", "1.0");
			vex[3] = StaticData.getPreferencesStr(mContext, "ok_bsv_5w", "1.0");
			vex[4] = StaticData.getPreferencesStr(mContext, "ok_bsv_7w", "1.0");
			vex[5] = StaticData.getPreferencesStr(mContext, "ok_bsv_4i", "1.0");
			vex[6] = StaticData.getPreferencesStr(mContext, "ok_bsv_5i", "1.0");
			vex[7] = StaticData.getPreferencesStr(mContext, "ok_bsv_6i", "1.0");
			vex[8] = StaticData.getPreferencesStr(mContext, "ok_bsv_7i", "1.0");
			vex[9] = StaticData.getPreferencesStr(mContext, "ok_bsv_8i", "1.0");
			vex[10] = StaticData.getPreferencesStr(mContext, "ok_bsv_9i", "1.0");
			vex[11] = StaticData.getPreferencesStr(mContext, "ok_bsv_pw", "1.0");
			vex[12] = StaticData.getPreferencesStr(mContext, "ok_bsv_gw", "1.0");
			vex[13] = StaticData.getPreferencesStr(mContext, "ok_bsv_sw", "1.0");
			vex[14] = StaticData.getPreferencesStr(mContext, "ok_bsv_lw", "1.0");
			vex[15] = StaticData.getPreferencesStr(mContext, "ok_bsv_pt", "1.0");
		}
		double val;
		// Example: a stored "1.05" gives 1.05 and index 0 gives 0.0. A non-numeric string, a null
		// entry or an index outside 0..15 throws, and the catch falls back to 1.0.
		try{
			val = Double.parseDouble(vex[clubInfo]);
		}catch(Exception e){
			e.printStackTrace();
			val = 1.0;
		}

		return val;
	}
	/** ImpactSwingDirection */
	private double getImpactSwingDirection(){
		// Half the corrected path angle; for example, PA 8 gives 4.0.
		double impact_swing_direction = 0.0 ;
		impact_swing_direction = PA * 0.5 ;
		LogMJS.e("TittleSumulatorData.class getImpactSwingDirection() HS : " + HS);
		LogMJS.e("TittleSumulatorData.class getImpactSwingDirection() FA : " + FA);
		LogMJS.e("TittleSumulatorData.class getImpactSwingDirection() PA : " + PA);
		LogMJS.e("TittleSumulatorData.class getImpactSwingDirection() isd : " + impact_swing_direction);
		return impact_swing_direction ;
	}

	/** Face Angle 방향 */
	private String getAngle(){
		// The raw face angle within ±0.5 counts as SQUARE whatever its direction; beyond that, "R"
		// gives OPEN, "L" gives CLOSED, and any other direction gives an empty string.
		if(mSwingDTO.getFaceangle() >= -0.5f && mSwingDTO.getFaceangle() <= 0.5f){
			return "SQUARE";
		}else if(mSwingDTO.getFaceangle_dir().equals("R")){
			return "OPEN";
		}else if(mSwingDTO.getFaceangle_dir().equals("L")){
			return "CLOSED";
		}
		return "";
	}

	/** Club Path 방향 */
	private String getPath(){
		// Any path under 3 degrees in magnitude stays "IN to IN": 2.9 with "R" stays IN to IN,
		// while 3.0 with "R" becomes "IN to OUT".
		String path = "IN to IN";
		if(!(Math.abs(mSwingDTO.getClubpath()) < 3.0f)){
			if(mSwingDTO.getClubpath_dir().equals("R")){
				path = "IN to OUT";
			}else if(mSwingDTO.getClubpath_dir().equals("L")){
				path = "OUT to IN";
			}
		}
		return path;
	}

	/** Impact 여부 */
	private String getImpact(int impact){
		// Only 0 and 1 map to "n" and "y"; any other value yields an empty string.
		if(impact == 0){
			return "n";
		}else if(impact == 1){
			return "y";
		}
		return "";
	}

	/** Swing 분류 문자열 */
	private String getSwingType(int type){
		// Types 0..14 each have their own string; any other value, including negatives, falls to
		// classification15.
		int resId;
		switch(type){
		case 0:
			resId = R.string.classification0;
			break;
		case 1:
			resId = R.string.classification1;
			break;
		case 2:
			resId = R.string.classification2;
			break;
		case 3:
			resId = R.string.classification3;
			break;
		case 4:
			resId = R.string.classification4;
			break;
		case 5:
			resId = R.string.classification5;
			break;
		case 6:
			resId = R.string.classification6;
			break;
		case 7:
			resId = R.string.classification7;
			break;
		case 8:
			resId = R.string.classification8;
			break;
		case 9:
			resId = R.string.classification9;
			break;
		case 10:
			resId = R.string.classification10;
			break;
		case 11:
			resId = R.string.classification11;
			break;
		case 12:
			resId = R.string.classification12;
			break;
		case 13:
			resId = R.string.classification13;
			break;
		case 14:
			resId = R.string.classification14;
			break;
		default:
			resId = R.string.classification15;
			break;
		}
		return mContext.getString(resId);
	}

	/** SideSpin */
	public double getSideSpin(){
		double side_spin_sum = 0.0;
		double sfa = 0.0;
		// The swing level is inverted into s_level_num: 1→2, 2→1, 3→0, and any other level keeps
		// 1. That number selects the mCDF weight below: 1.0, 0.3 or 0.0.
		int nDifficult = SettingModel.getInstance(mContext).getSwing_level();
		int s_level_num = 1 ;

		switch(nDifficult){
		case 1:
			s_level_num = 2;
			break ;
		case 2:
			s_level_num = 1;
			break ;
		case 3:
			s_level_num = 0;
			break ;
		}
		// The putter (15) skips the calculation, so its side spin is always 0.
		if(club_code != 15){

			double s_sub_level = 1.0 ;
			// Face Angle 과 Path Angle 이 같은 방향이면 보정값을 줄입니다.
			if( ( FA > 10 && PA > 10 ) || ( FA < -10 && PA < -10 )){
				// Both angles beyond 10 on the same side give 0.2, and both beyond 5 give 0.4. FA
				// 10 with PA 12 does not pass the strict >10 test, so it falls to 0.4.
				s_sub_level = 0.2f ;
			}  else if( ( FA > 5 && PA > 5 ) || ( FA < -5 && PA < -5 ) ){
				s_sub_level = 0.4f ;
			}
			// Example: FA 4, PA 2, driver (reference 94), HS 94: sfa = 4·1.0·1.5·200·1 = 1200. At
			// level 2 with mCDF 1 the spin is 1200·-1·0.3 = -360, opposite in sign to the face
			// angle.
			sfa = FA * s_sub_level  * 1.5 * 200.0 * HS / referenceSpeed[club_code];

			if(s_level_num == 1){
				side_spin_sum = sfa * - 1 * ( mCDF * 0.3 );
			}else if(s_level_num == 0){
				side_spin_sum = sfa * - 1 * ( mCDF * 0.0 );
			}else if(s_level_num == 2){
				side_spin_sum = sfa * - 1 * ( mCDF * 1.0 );
			}
		}

		// Final spin is limited to -6000..6000.
		if(side_spin_sum < -6000){
			side_spin_sum = -6000;
		}else if(side_spin_sum > 6000){
			side_spin_sum = 6000;
		}
		TittleApplication.get_sharedSettingModel().getHand();
		return side_spin_sum ;
	}

	/** LaunchAngle */
	public double getLaunchAngle(){
		double launch_angle = 0.0;
		if(club_code != 15){
			// For clubs other than the putter, a speed above the reference lowers the table angle
			// and a speed at or below it raises the angle. Driver: HS 100 gives 13.2 -
			// (100/94)·1.32 ≈ 11.80, and HS 47 gives 13.2 + 0.5·1.32 = 13.86.
			if( HS > referenceSpeed[club_code] ){
				launch_angle = launchAngleTable[club_code] - (HS / referenceSpeed[club_code]) * launchAngleTable[club_code] * 0.1;
			} else if( HS <= referenceSpeed[club_code] ){
				launch_angle = launchAngleTable[club_code] + (HS / referenceSpeed[club_code]) * launchAngleTable[club_code] * 0.1;
			}
			if(launch_angle < 0.0){
				launch_angle = 0.0;
			}else if(launch_angle > 80){
				launch_angle = 80.0;
			}
		}else{
			// Putter: HS 4 gives 2.5·(4/2.5)·0.5 = 2.0; HS 6 gives 3.0, capped to 2.5; HS at or
			// below 2.5 gives 0.
			if( HS > referenceSpeed[club_code] ){
				launch_angle = launchAngleTable[club_code] * ( HS / referenceSpeed[club_code] ) * 0.5;
			} else {
				launch_angle = 0.0;
			}
			if( launch_angle > launchAngleTable[ club_code ] ){
				launch_angle = launchAngleTable[ club_code ];
			}
			if(launch_angle < 0.0){
				launch_angle = 0.0;
			}else if(launch_angle > 2.5){
				launch_angle = 2.5;
			}
		}
		return launch_angle;
	}

	/** LaunchDirection */
	public double getLaunchDirection(){
		double launch_direction = 0.0 ;
		// PT(퍼터)는 FA값을 적용한 launch direction으로 변환
		if( FA == 0 ){
			launch_direction = PA * 0.5 ;
		} else {
			if( club_code == 15 ){
				launch_direction = ( PA * 0.1 ) + ( FA * 0.9 );
			} else {
				launch_direction = PA ;
			}
		}
		double launch_direction_sum = launch_direction ;
		// The direction is clamped to -15..15.
		if(launch_direction_sum < -15){
			launch_direction_sum = -15.0;
		}else if(launch_direction_sum > 15){
			launch_direction_sum = 15.0;
		}
		TittleApplication.get_sharedSettingModel().getHand();
		return launch_direction_sum ;
	}

	/** StickBallSpeed */
	public double getStickBallSpeed(){
		// Uses only the club ratio, not head speed; for example, the driver gives 1.48·0.95 =
		// 1.406.
		double stick_ball_speed = ballSpeedRatio[club_code] * 0.95;
		if(club_code == 15){
			stick_ball_speed = stick_ball_speed * (mCPGV / 7.5);
		}
		if(stick_ball_speed < 0){
			stick_ball_speed = 0;
		}
		if(stick_ball_speed > 250){
			stick_ball_speed = 250;
		}
		return stick_ball_speed;
	}

	/** RealBallSpeed */
	public double getRealBallSpeed(){
		// Example: driver at HS 100 gives 148. A putter at HS 4 gives 5.8 times mCPGV/7.5, which
		// is 11.6 when mCPGV is 15. The file writers multiply this clamped value by CBVS
		// afterwards, so the written speed can exceed 250.
		double real_ball_speed = ballSpeedRatio[club_code] * HS;
		if(club_code == 15){
			real_ball_speed = real_ball_speed * (mCPGV / 7.5);
		}
		if(real_ball_speed < 0){
			real_ball_speed = 0;
		}
		if(real_ball_speed > 250){
			real_ball_speed = 250;
		}
		return real_ball_speed ;
	}

	/** BackSpin */
	public double getBackSpin(){
		double back_spin_sum = 0.0;
		double back_spin = 0.0;
		// Overwrites the coefficient copied from the swing log, so the putter formula always uses
		// 1.0.
		mCSBR = 1.0;

		if(club_code == 15){
			// Putter spin follows the launch angle: launch 2.5 of 2.5 gives 20, launch 0 gives 0,
			// and the result is capped at 20.
			back_spin = (getLaunchAngle() / launchAngleTable[club_code]) * backSpinRate[club_code] * mCSBR;
			if(back_spin <= 0){
				back_spin_sum = 0.0;
			}else{
				if(back_spin > 20){
					back_spin_sum = 20;
				}else{
					back_spin_sum = back_spin;
				}
			}
		}else{
			// Example for the 7-iron (index 8, reference 76, rate 6600): HS 76 gives 6600, and HS
			// 152 gives 13200, which is capped to 12000.
			back_spin = (HS / referenceSpeed[club_code]) * backSpinRate[club_code] * 1.0;	
			if(back_spin <= 0){
				back_spin_sum = 0.0;
			}else{
				if(back_spin > 12000){
					back_spin_sum = 12000.0;
				}else{
					back_spin_sum = back_spin;
				}
			}
		}

		return back_spin_sum;
	}

	/**
	 * AttackAngle
	 */
	public double getAttackAngle (){
		// A fixed value per club index that does not depend on the swing.
		return attackAngleTable[club_code];
	}

	private double random5(){
		Random random = new Random();
		// Returns one of -0.05, -0.04 … 0.05, each with equal chance.
		double val = ((double)random.nextInt(11) - 5) / 100.0;
		return val;
	}
	private double random1(){
		Random random = new Random();
		// Returns -0.01, 0 or 0.01.
		double val = ((double)random.nextInt(3) - 1) / 100.0;
		return val;
	}
	/**
	 * Must run before either file writer, because the writers read mSwingDTO and the fields set
	 * here.
	 */
	public void setBallDataObjectProperties(int iClubIndex, SwingLog swingLog, SimulatorDataDTO simulatorDataDTO){
		mSwingDTO = swingLog;
		clubIndex = iClubIndex;
		club_code = iClubIndex;

		if( TittleApplication.get_sharedSettingModel().getHead_speed_unit() == 3 )
			HS = swingLog.getHeadspeed();
		else
			HS = swingLog.getHeadspeed() * 2.236936f;
		mCDF = swingLog.getCDF();
		mCPGV = swingLog.getCPGV();
		mCDFF = swingLog.getCDFF();
		mCDFP = swingLog.getCDFP();
		mCDFR = swingLog.getCDFR();
		mCSFF = swingLog.getCSFF();
		mCSFR = swingLog.getCSFR();
		mCSBR = swingLog.getCSBR();

		if(iClubIndex == 15){
			/**
			 * Path
			 */
			if(swingLog.getClubpath_dir().equals("R")){
				// Putter path: the sign comes from the direction, the CPASp offset is added, and
				// the sum is scaled by CBPV. Example: path 3 with "L", CPASp 0.5, CBPV 2 gives (-3
				// + 0.5)·2 = -5.
				PA = swingLog.getClubpath();
			}else{
				PA = swingLog.getClubpath() * -1;
			}
			PA = (float) ( PA + swingLog.getCPASp() );
			PA = (float) ( PA * swingLog.getCBPV() );
			if(PA < -15){
				PA = -15.0f;
			}else if(PA > 15){
				PA = 15.0f;
			}
			/**
			 * FaceAngle
			 */
			if(swingLog.getFaceangle_dir().equals("R")){
				FA = swingLog.getFaceangle();
			}else{
				FA = swingLog.getFaceangle() * -1;
			}
			FA = (float) ( FA + swingLog.getCFASp() );
			FA = (float) ( FA * swingLog.getCBFV() );
			if(FA < -15){
				FA = -15.0f;
			}else if(FA > 15){
				FA = 15.0f;
			}

		}else{

			/**
			 * Path
			 */
			if(swingLog.getClubpath_dir().equals("R")){
				PA = swingLog.getClubpath();
				// At HS 40 or below the "a" coefficients apply; above it the "n" coefficients do.
				// Example: path 2 "R", HS 50, CIMspn 0.1, CPASn 0 gives 2 + 50·0.135·0.1 = 2.675
				// before CBPV.
				if(HS <= 40){
					PA = (float) ( ( PA ) + ( HS * 0.135 * swingLog.getCIMspa() ) );
					PA = (float) ( PA + swingLog.getCPASa() );
				}else{
					PA = (float) ( ( PA ) + ( HS * 0.135 * swingLog.getCIMspn() ) );
					PA = (float) ( PA + swingLog.getCPASn() );
				}
				
			}else{
				PA = swingLog.getClubpath() * -1;
				if(HS <= 40){
					PA = (float) ( ( PA ) + ( HS * 0.135 * swingLog.getCIMspa() ) );
					PA = (float) ( PA + swingLog.getCPASa() );
				}else{
					PA = (float) ( ( PA ) + ( HS * 0.135 * swingLog.getCIMspn() ) );
					PA = (float) ( PA + swingLog.getCPASn() );
				}
			}
			
			PA = (float) ( PA * swingLog.getCBPV() );
			if(PA < -15){
				PA = -15.0f;
			}else if(PA > 15){
				PA = 15.0f;
			}
			/**
			 * FaceAngle
			 */
			if(swingLog.getFaceangle_dir().equals("R")){
				FA = swingLog.getFaceangle();
				// The face angle uses the same head speed split as the path, with the sfa/sfn
				// coefficients and the FASa/FASn offsets.
				if(HS <= 40){
					FA = (float) ( ( FA ) + ( HS * 0.135 * swingLog.getCIMsfa() ) );
					FA = (float) ( FA + swingLog.getCFASa() );
				}else{
					FA = (float) ( ( FA ) + ( HS * 0.135 * swingLog.getCIMsfn() ) );
					FA = (float) ( FA + swingLog.getCFASn() );
				}
			}else{
				FA = swingLog.getFaceangle() * -1;
				if(HS <= 40){
					FA = (float) ( ( FA ) + ( HS * 0.135 * swingLog.getCIMsfa() ) );
					FA = (float) ( FA + swingLog.getCFASa() );
				}else{
					FA = (float) ( ( FA ) + ( HS * 0.135 * swingLog.getCIMsfn() ) );
					FA = (float) ( FA + swingLog.getCFASn() );
				}
			}
			FA = (float) ( FA * swingLog.getCBFV() );
			if(FA < -15){
				FA = -15.0f;
			}else if(FA > 15){
				FA = 15.0f;
			}
		}

		SensorS = swingLog.getSensor_speed();
		TP = swingLog.getTempo();
		DistanceUnit = swingLog.getDistance_unit();
		// Metres are converted to yards and the unit is forced to "Y"; for example, 100 M becomes
		// about 109.36 Y. Any other unit is kept unchanged.
		if(DistanceUnit.equalsIgnoreCase("M")){
			Distance = swingLog.getDistance() * 1.093613f;
			DistanceUnit = "Y";
		}else{
			Distance = swingLog.getDistance();
			DistanceUnit = swingLog.getDistance_unit();
		}
		SwingType = swingLog.getSwingtype();
		TittleApplication.get_sharedSettingModel().getHand();
		mSimulDTO = simulatorDataDTO;
		if(mSimulDTO != null){
			TBT = mSimulDTO.getTBT();
			TDT = mSimulDTO.getTDT();
			BSA = mSimulDTO.getBSA();
			BSTA = mSimulDTO.getBSTA();
			ATA = mSimulDTO.getATA();
		}
		// Starts the background write of MJS1.txt, which becomes swing.txt, from the fields just
		// set.
		new SwingFileWriter().execute("");
	}

	/** Starts the poller of the simulator's club and mode files; a second call restarts it rather than adding another. */
	public void startSimulatorPoller(){
		mPollHandler.removeCallbacks(mSimulRun);
		mPollHandler.post(mSimulRun);
	}

	public void setDeleteProperties(){
		new FileDeleteTask().execute("");
	}

	/**
	 * Writes "ClubType : " followed by the value into club.txt through the MJS2 rename; a null
	 * value is written as "null".
	 */
	public void setClubTypeProperties(String clubType){
		new ClubFileWriter().execute(""+clubType);
	}

	public void setRawDataProperties(String value){

		mReadyData = mReadyData + value;
	}

	/**
	 * swing2.txt gets this impact text together with all ready text appended since the last
	 * successful write.
	 */
	public void setImpactRawData( String value ){
		mImpactData = value;
		new Swing2FileWriter().execute("");
	}
	class FileDeleteTask extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... param) {
			LogMJS.e("파일삭제 성공!!");
			return true;
		}
	}

	class ClubFileWriter extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... param) {
			OutputStreamWriter outStream = null;
			FileOutputStream fos = null;
			Boolean result = true;
			// Deletes both the old temporary file and the old club.txt first, so a failed write
			// leaves no club.txt behind.
			File newpath = ResourceHelper.makeDirectory(SAVEPATH);
			if(!newpath.exists()){
				newpath.mkdirs();
			}
			if(clubFile.exists()){
				clubFile.delete();
			}
			if(clubReFile.exists()){
				clubReFile.delete();
			}
			LogMJS.e(SAVEPATH + "club.txt");
			try {
				fos = new FileOutputStream(clubFile);
				outStream = new OutputStreamWriter(fos);
				outStream.write("ClubType : " + param[0].toString());
				outStream.flush();
			} catch (FileNotFoundException e) {
				result = false;
				e.printStackTrace();
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}finally{
				try {
					if(outStream != null){
						outStream.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			String str;
			if(result){
				// Runs on the main thread only after a successful write, publishing the complete
				// file under its final name.
				clubFile.renameTo(clubReFile);
				str = "파일생성 성공!!";
			}else{
				str = "파일생성 실패!!";
			}
			LogMJS.e(str);
		}
	}

	class Swing2FileWriter extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... param) {
			OutputStreamWriter outStream = null;
			FileOutputStream fos = null;
			Boolean result = true;
			File newpath = ResourceHelper.makeDirectory(SAVEPATH);
			if(!newpath.exists()){
				newpath.mkdirs();
			}
			LogMJS.e(SAVEPATH + "swing2.txt");
			try {
				// Written in place with no temporary name; FileOutputStream truncates any earlier
				// swing2.txt.
				fos = new FileOutputStream(swingReFile2);
				outStream = new OutputStreamWriter(fos);
				// Holds the same figures as swing.txt, followed by the Impact and Ready raw text
				// blocks.
				outStream.write("AttckAngle : " + getAttackAngle() + ",\n" +
						"BackSpin : " + getBackSpin() + ",\n" +
						"BackSwingDirection : " + 0.0 + ",\n" +
						"BackSwingTopAngle : " + BSTA + ",\n" +
						"BallSpeed : " + (getRealBallSpeed() * mSwingDTO.getCBVS()) + ",\n" +
						"CarryDistance : " + (Distance * mSwingDTO.getCBVS()) + ",\n" +
						"ClubAngleFace : " + FA + ",\n" +
						"ClubAnglePath : " + PA + ",\n" +
						"ClubHeadSpeed : " + HS + ",\n" +
						"ImpactSwingDirection : " + getImpactSwingDirection() + ",\n" +
						"LaunchAngle : " + getLaunchAngle() + ",\n" +
						"LaunchDirection : " + getLaunchDirection() + ",\n" +
						"SideSpin : " + getSideSpin() + ",\n" +
						"SwingType : " + SwingType + ",\n" +
						"Unit : " + DistanceUnit + ",\n" +
						"Tempo : " + TP + ",\n" +
						"Impact : \n" + mImpactData + "\nReady : \n" + mReadyData
						);
				outStream.flush();
			} catch (FileNotFoundException e) {
				result = false;
				e.printStackTrace();
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}finally{
				try {
					if(outStream != null){
						outStream.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if( result ){
				// Raw text is cleared only on success; after a failure the next
				// setRawDataProperties call keeps appending to the old text.
				mReadyData = "";
				mImpactData = "";
			}
			LogMJS.e("swing2.txt : " + result);
		}
	}

	class SwingFileWriter extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... param) {
			OutputStreamWriter outStream = null;
			FileOutputStream fos = null;
			Boolean result = true;
			File newpath = ResourceHelper.makeDirectory(SAVEPATH);
			if(!newpath.exists()){
				newpath.mkdirs();
			}
			if(swingFile.exists()){
				swingFile.delete();
			}
			if(swingReFile.exists()){
				swingReFile.delete();
			}
			// Also removes swing2.txt, so after a new swing none exists until setImpactRawData
			// writes one again.
			if( swingReFile2.exists() ){
				swingReFile2.delete();
			}
			LogMJS.e(SAVEPATH + "swing.txt");
			try {
				fos = new FileOutputStream(swingFile);
				outStream = new OutputStreamWriter(fos);
				// Ball speed and carry are scaled by the swing log's CBVS, and BackSwingDirection
				// is always written as 0.0.
				outStream.write("AttckAngle : " + getAttackAngle() + ",\n" +
						"BackSpin : " + getBackSpin() + ",\n" +
						"BackSwingDirection : " + 0.0 + ",\n" +
						"BackSwingTopAngle : " + BSTA + ",\n" +
						"BallSpeed : " + (getRealBallSpeed() * mSwingDTO.getCBVS() ) + ",\n" +
						"CarryDistance : " + (Distance * mSwingDTO.getCBVS() ) + ",\n" +
						"ClubAngleFace : " + FA + ",\n" +
						"ClubAnglePath : " + PA + ",\n" +
						"ClubHeadSpeed : " + HS + ",\n" +
						"ImpactSwingDirection : " + getImpactSwingDirection() + ",\n" +
						"LaunchAngle : " + getLaunchAngle() + ",\n" +
						"LaunchDirection : " + getLaunchDirection() + ",\n" +
						"SideSpin : " + getSideSpin() + ",\n" +
						"SwingType : " + SwingType + ",\n" +
						"Unit : " + DistanceUnit + ",\n" +
						"Tempo : " + TP);
				outStream.flush();
			} catch (FileNotFoundException e) {
				result = false;
				e.printStackTrace();
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}finally{
				try {
					if(outStream != null){
						outStream.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// Renaming only on success keeps a partly written file from appearing as
				// swing.txt.
				swingFile.renameTo(swingReFile);
			}
			LogMJS.e("swing.txt : " + result);
		}
	}

	/** Simulator 클럽 정보를 simulatorclub.txt로부터 읽어들이기 위한 Loader입니다.*/
	class SimulatorClubLoader extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... arg0) {
			// Each line passes through getSimulatorDataParser, which updates mClubType, mDistance
			// and mHoleNum.
			boolean result = true;
			try{
				if(simulatorclubFile.exists()){
					FileInputStream fis = null;
					InputStreamReader streamReader = null;
					BufferedReader bufread = null;
					try{
						fis = new FileInputStream(simulatorclubFile);
						streamReader = new InputStreamReader(fis);
						bufread = new BufferedReader(streamReader);
						// 파일의 내용을 읽어드립니다.
						String str = null;
						while((str = bufread.readLine()) != null){// 파일의 끝까지 읽습니다.
							getSimulatorDataParser(str);
						}
						streamReader.close();
						fis.close();
					}catch(IOException e){
						// An IOException becomes a RuntimeException, which the outer catch turns
						// into false. The file is then kept and isSimulClub stays true, so the
						// poller does not launch another load for it.
						throw new RuntimeException(e);
					}
					// 클럽타입을 파악한후, 티티플에 보내줍니다.
					int clubtype = 0;
					// The match is exact and case-sensitive. A missing or unrecognised ClubType
					// leaves 0, and 0 is still saved and sent.
					if(mClubType.equals("Driver")){
						clubtype = 1;
					}else if(mClubType.equals("3-Wood")){
						clubtype = 2;
					}else if(mClubType.equals("5-Wood")){
						clubtype = 3;
					}else if(mClubType.equals("7-Wood")){
						clubtype = 4;
					}else if(mClubType.equals("4-Iron")){
						clubtype = 5;
					}else if(mClubType.equals("5-Iron")){
						clubtype = 6;
					}else if(mClubType.equals("6-Iron")){
						clubtype = 7;
					}else if(mClubType.equals("7-Iron")){
						clubtype = 8;
					}else if(mClubType.equals("8-Iron")){
						clubtype = 9;
					}else if(mClubType.equals("9-Iron")){
						clubtype = 10;
					}else if(mClubType.equals("PW")){
						clubtype = 11;
					}else if(mClubType.equals("GW")){
						clubtype = 12;
					}else if(mClubType.equals("SW")){
						clubtype = 13;
					}else if(mClubType.equals("LW")){
						clubtype = 14;
					}else if(mClubType.equals("PT")){
						clubtype = 15;
					}
					// Saves the swing sensitivity for the club, then sends the manual club-select
					// packet over BLE.
					StaticData.saveSwingSensitivity(mContext, clubtype);
					LogMJS.e("E6Client jkTest 시뮬레이터 : " + clubtype);
					TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket( clubtype );
					// 파일의 내용을 읽어드린 다음에는 지워주어야힙니다.
					LogMJS.e("파일 보낸다1");
					result = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Deleting the file and clearing the flag after success lets the poller handle the
			// next simulatorclub.txt that appears.
			if(result){
				simulatorclubFile.delete();
				isSimulClub = false;
				LogMJS.e("파일 지운다1");
			}
		}
		
	}
	
	/**
	 * Both modes travel in one BLE packet, so each mode loader also resends the last known value
	 * of the other mode.
	 */
	private int mSwingMode = 0;
	private int mSimulMode = 0;
	class SwingModeLoader extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean result = true;
			try{
				if(simulator_swingmodeFile.exists()){
					FileInputStream fis = null;
					InputStreamReader streamReader = null;
					BufferedReader bufread = null;
					try{
						fis = new FileInputStream(simulator_swingmodeFile);
						streamReader = new InputStreamReader(fis);
						bufread = new BufferedReader(streamReader);
						// 파일의 내용을 읽어드립니다.
						String str = null;
						while((str = bufread.readLine()) != null){// 파일의 끝까지 읽습니다.
							// A "swingmode" line is reduced to the text after its first colon.
							// Every line then sets the mode, so the last line wins: "swingmode :
							// 1" gives 1, and a later blank line would reset it to 0.
							if(str.indexOf("swingmode") != -1){
								str = str.substring(str.indexOf(":") + 1).trim();
							}
							if(str.equals("0")){
								mSwingMode = 0;
							}else if(str.equals("1")){
								mSwingMode = 1;
							}else{
								mSwingMode = 0;
							}
						}
						streamReader.close();
						fis.close();
					}catch(IOException e){
						throw new RuntimeException(e);
					}
					// 파일의 내용을 읽어드린 다음에는 지워주어야힙니다.
					TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket( mSimulMode , mSwingMode );
					LogMJS.e("파일 보낸다2");
					result = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				simulator_swingmodeFile.delete();
				isSwingMode = false;
				LogMJS.e("파일 지운다2");
			}
		}
	}
	
	class SimulatorModeLoader extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean result = true;
			try{
				if(simulator_modeFile.exists()){
					FileInputStream fis = null;
					InputStreamReader streamReader = null;
					BufferedReader bufread = null;
					try{
						fis = new FileInputStream(simulator_modeFile);
						streamReader = new InputStreamReader(fis);
						bufread = new BufferedReader(streamReader);
						// 파일의 내용을 읽어드립니다.
						String str = null;
						while((str = bufread.readLine()) != null){// 파일의 끝까지 읽습니다.
							// "mode" also matches a "swingmode" line. Values 0, 1 and 2 are kept,
							// and anything else becomes 0.
							if(str.indexOf("mode") != -1){
								str = str.substring(str.indexOf(":") + 1).trim();
							}
							if(str.equals("0")){
								mSimulMode = 0;
							}else if(str.equals("1")){
								mSimulMode = 1;
							}else if(str.equals("2")){
								mSimulMode = 2;
							}else{
								mSimulMode = 0;
							}
						}
						streamReader.close();
						fis.close();
					}catch(IOException e){
						throw new RuntimeException(e);
					}
					// 파일의 내용을 읽어드린 다음에는 지워주어야힙니다.
					TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket( mSimulMode , mSwingMode );
					LogMJS.e("파일 보낸다3");
					result = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				simulator_modeFile.delete();
				isSimulMode = false;
				LogMJS.e("파일 지운다3");
			}
		}
	}
	/**
	 * Busy flags are set by the poller before it starts a loader and cleared in the loader's
	 * onPostExecute on success, so each file has at most one loader at a time.
	 */
	private  boolean isSimulClub = false;
	private  boolean isSwingMode = false;
	private  boolean isSimulMode = false;
	/**
	 * Bound to the main looper, so mSimulRun and its sleeps run on the UI thread.
	 */
	private Handler mPollHandler = new Handler(Looper.getMainLooper());
	private File simulatorclubFile = new File(SAVEPATH + "simulatorclub" + ".txt");
	private File simulator_swingmodeFile = new File(SAVEPATH + "simulator_swingmode" + ".txt");
	private File simulator_modeFile = new File(SAVEPATH + "simulator_mode" + ".txt");
	private Runnable mSimulRun = new Runnable() {
		@Override
		public void run() {
			// After starting a loader, the thread sleeps 1.5 s, so up to three loads in one pass
			// start at least 1.5 s apart.
			if(simulatorclubFile.exists() && !isSimulClub){
				LogMJS.e("파일 실험1");
				isSimulClub = true;
				new SimulatorClubLoader().execute();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(simulator_swingmodeFile.exists() && !isSwingMode){
				LogMJS.e("파일 실험2");
				isSwingMode = true;
				new SwingModeLoader().execute();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(simulator_modeFile.exists() && !isSimulMode){
				LogMJS.e("파일 실험3");
				isSimulMode = true;
				new SimulatorModeLoader().execute();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The loop reschedules itself 1 s after each pass; nothing in this class stops it once
			// it has started.
			mPollHandler.postDelayed(mSimulRun, 1000);
		}
	};
	private void getSimulatorDataParser(String line){
		// Checks run in order ClubType, Distance, HoleNum, and the value is the trimmed text after
		// the first colon. With no colon, indexOf returns -1 and the whole trimmed line is used.
		if(line.indexOf("ClubType") != -1){
			line = line.substring(line.indexOf(":") + 1).trim();
			mClubType = line;
		}else if(line.indexOf("Distance") != -1){
			line = line.substring(line.indexOf(":") + 1).trim();
			double distance = 0.0;
			// For example, "Distance : 150.5" gives 150.5; text that cannot be parsed gives 0.
			try{
				distance = Float.parseFloat(line);
			}catch(Exception e){
				e.printStackTrace();
				distance = 0;
			}
			setmDistance((float)distance);
		}else if(line.indexOf("HoleNum") != -1){
			line = line.substring(line.indexOf(":") + 1).trim();
			mHoleNum = line;
		}
	}
	private String mClubType = "";
	private String mHoleNum = "";

	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs popupInfomation on the main looper, where dialogs may be shown.
	 */
	private Runnable mRun = new Runnable() {

		@Override
		public void run() {
			popupInfomation();
		}
	};

	private void popupInfomation(){
		try{
			String str = "HeadSpeed : " + HS + ",\n" + 
					"Distance : " + Distance + ",\n" + 
					"SideSpin : " + getSideSpin() + ",\n" + 
					"LaunchDirection : " + getLaunchDirection() + ",\n" + 
					"AngleFace : " + FA + ",\n" + 
					"AnglePath : " + PA + ",\n" + 
					"Impact : " + "\n" + mImpactData +
					"\nReady : " + "\n" + mReadyData;
			// The dialog is built once and later calls only replace its text. It is shown only
			// when not already visible, and any exception is caught and printed.
			if(mDialog == null){
				mDialog = new TittleDialog(mContext, str, mContext.getString(R.string.ok)).getDialog();
			}else{
				mDialog.setMessage(str);
			}
			if(mContext != null){
				if(mDialog != null){
					if(!mDialog.isShowing()){
						mDialog.show();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/** 드라이버, 우드 HIGH LEVEL*/
	public static final float DRIVER_WOOD_MINIMUMSPEED_HIGH = 8.0f;
	/** 드라이버, 우드 NOMAL LEVEL*/
	public static final float DRIVER_WOOD_MINIMUMSPEED_NOMAL = 16.0f;
	/** 드라이버, 우드 EXPERT LEVEL*/
	public static final float DRIVER_WOOD_MINIMUMSPEED_EXPERT = 1.15f;

	/**
	 * Backswing speed and diff thresholds for irons, woods and driver per level; EXPERT has the
	 * smallest magnitudes (-15/10) and NOMAL the largest (-150/100).
	 */
	public static final int IRON_WOOD_DRIVER_BACKSWINGSPEED_HIGH = -70;
	public static final int IRON_WOOD_DRIVER_BACKSWINGDIFF_HIGH = 50;

	public static final int IRON_WOOD_DRIVER_BACKSWINGSPEED_NOMAL = -150;
	public static final int IRON_WOOD_DRIVER_BACKSWINGDIFF_NOMAL = 100;


	public static final int IRON_WOOD_DRIVER_BACKSWINGSPEED_EXPERT = -15;
	public static final int IRON_WOOD_DRIVER_BACKSWINGDIFF_EXPERT = 10;

	/** 아이언 HIGH LEVEL */
	public static final float IRON_MINIMUMSPEED_HIGH = 4.0f;
	/** 아이언 NOMAL LEVEL */
	public static final float IRON_MINIMUMSPEED_NOMAL = 8.0f;
	/** 아이언 EXPERT LEVEL */
	public static final float IRON_MINIMUMSPEED_EXPERT = 1.15f;
	
	/** PW,GW,SW */
	public static final float PW_GW_SW_MINIMUMSPEED_HIGH = 2.0f;
	/**
	 * Backswing speed and diff thresholds for PW, GW and SW, paired with the minimum speed above
	 * each.
	 */
	public static final int PW_GW_SW_BACKSWINGSPEED_HIGH = -20;
	public static final int PW_GW_SW_BACKSWINGDIFF_HIGH = 15;

	public static final float PW_GW_SW_MINIMUMSPEED_NOMAL = 4.0f;
	public static final int PW_GW_SW_BACKSWINGSPEED_NOMAL = -40;
	public static final int PW_GW_SW_BACKSWINGDIFF_NOMAL = 25;

	public static final float PW_GW_SW_MINIMUMSPEED_EXPERT = 1.15f;
	public static final int PW_GW_SW_BACKSWINGSPEED_EXPERT = -15;
	public static final int PW_GW_SW_BACKSWINGDIFF_EXPERT = 10;

	/** LW HIGH LEVEL*/
	public static final float LW_MINIMUMSPEED_HIGH = 1.3f;
	/**
	 * LW uses the same backswing thresholds as PW/GW/SW at every level.
	 */
	public static final int LW_BACKSWINGSPEED_HIGH = -20;
	public static final int LW_BACKSWINGDIFF_HIGH = 15;
	/** LW NOMAL LEVEL*/
	public static final float LW_MINIMUMSPEED_NOMAL = 1.3f;
	public static final int LW_BACKSWINGSPEED_NOMAL = -40;
	public static final int LW_BACKSWINGDIFF_NOMAL = 25;
	/** LW EXPERT LEVEL*/
	public static final float LW_MINIMUMSPEED_EXPERT = 1.15f;
	public static final int LW_BACKSWINGSPEED_EXPERT = -15;
	public static final int LW_BACKSWINGDIFF_EXPERT = 10;

	/** PT HIGH LEVEL*/
	public static final float PT_MINIMUMSPEED_HIGH = 0.6f;
	/**
	 * The putter uses -15/10 at all three levels, and only its minimum speeds differ.
	 */
	public static final int PT_BACKSWINGSPEED_HIGH = -15;
	public static final int PT_BACKSWINGDIFF_HIGH = 10;
	/** PT NOMAL LEVEL*/
	public static final float PT_MINIMUMSPEED_NOMAL = 1.0f;
	public static final int PT_BACKSWINGSPEED_NOMAL = -15;
	public static final int PT_BACKSWINGDIFF_NOMAL = 10;
	/** PT EXPERT LEVEL*/
	public static final float PT_MINIMUMSPEED_EXPERT = 0.4f;
	public static final int PT_BACKSWINGSPEED_EXPERT = -15;
	public static final int PT_BACKSWINGDIFF_EXPERT = 10;

	
}
