/*
 * Holds one shot's simulator values in five groups (ball, club, misc, camera offset, tracking
 * status), each an inner class with public fields zeroed in its constructor and a getJSON that
 * writes those fields under the NL_ key constants. The TruSimData constructor creates one object
 * per group, and the Get*JSON methods serialize whichever object each field refers to at that
 * moment. Setters either wrap loose values in a new group object or store a caller's object as it
 * is. A static table holds default values by key and is filled on first lookup.
 */
package com.mellatec.tittlex.trugolf.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TruSimData {
	//--------------------------------------------------------------------------------------------------------
	// Collect aspects of sim data
	//--------------------------------------------------------------------------------------------------------
	public class BallData {
		public double LaunchAngle;				
		public double LaunchDirection;			
		public double BallSpeed;
		public double BackSpin;
		public double SideSpin;

		/**
		 * Zeroed defaults mean that a new TruSimData serializes every ball key as 0.
		 */
		public BallData() {
			LaunchAngle = 0.0;
			LaunchDirection = 0.0;
			BallSpeed = 0;
			BackSpin = 0;
			SideSpin = 0;
		}

		/**
		 * JSONObject.put throws JSONException for NaN or infinite doubles; the empty catch then
		 * stops at that key, so the result holds only the keys written before it.
		 */
		public JSONObject getJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put(NL_LAUNCH_ANGLE, LaunchAngle);
				json.put(NL_LAUNCH_DIRECTION, LaunchDirection);
				json.put(NL_BALL_SPEED, BallSpeed);
				json.put(NL_BACK_SPIN, BackSpin);
				json.put(NL_SIDE_SPIN, SideSpin);
			} catch (Exception e) {
			}

			return json;
		}
	}
	
	/**
	 * Club delivery values, written under the NL_CLUB_* keys, with the same zero defaults and the
	 * same stop-on-exception JSON behaviour as BallData.
	 */
	public class ClubData {
		public double ClubHeadSpeed;
		public double ClubAngleFace;
		public double ClubAnglePath;

		public ClubData() {
			ClubHeadSpeed = 0.0;
			ClubAngleFace = 0.0;
			ClubAnglePath = 0.0;
		}

		public JSONObject getJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put(NL_CLUB_HEAD_SPEED, ClubHeadSpeed);
				json.put(NL_CLUB_ANGLE_FACE, ClubAngleFace);
				json.put(NL_CLUB_ANGLE_PATH, ClubAnglePath);
			} catch (Exception e) {
			}

			return json;
		}
	}

	/**
	 * TeedUp is written as a JSON boolean and TeeType as an int, while the default table keeps
	 * TeeType as the double 0.0.
	 */
	public class MiscData {
		public double TeeHeight;
		public boolean TeedUp;
		public int TeeType;

		public MiscData() {
			TeeHeight = 0.0;
			TeedUp = false;
			TeeType = 0;
		}

		public JSONObject getJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put(NL_TEE_HEIGHT,TeeHeight);
				json.put(NL_TEED_UP,TeedUp);
				json.put(NL_TEE_TYPE,TeeType);
			} catch (Exception e) {
			}

			return json;
		}
	}

	/**
	 * Camera offsets plus the flag that says whether to apply them; all three go into the JSON
	 * whatever the flag's value.
	 */
	public class SimData {
		public double CameraOffsetX;
		public double CameraOffsetY;
		public boolean UseCameraOffset;

		public SimData() {
			CameraOffsetX = 0;
			CameraOffsetY = 0;
			UseCameraOffset = false;
		}

		public JSONObject getJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put(NL_CAMERA_OFFSET_X, CameraOffsetX);	
				json.put(NL_CAMERA_OFFSET_Y, CameraOffsetY);
				json.put(NL_USE_CAMERA_OFFSET, UseCameraOffset);
			} catch (Exception e) {
			}

			return json;
		}
	}

	/**
	 * Tracking status flags, error text and projection value; the text field starts as an empty
	 * string, not null.
	 */
	public class TrackingStatusData {
		public boolean ShowTrackingStatus;
		public boolean TrackingError;
		public String TrackingStatusErrorText;
		public double BallCenterOfProjection;

		public TrackingStatusData() {
			ShowTrackingStatus = false;
			TrackingError = false;
			TrackingStatusErrorText = "";
			BallCenterOfProjection = 0;
		}

		public JSONObject getJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put(NL_SHOW_TRACKING_STATUS ,ShowTrackingStatus);
				json.put(NL_TRACKING_ERROR, TrackingError);
				// The key here is the literal "TrackingStatusErrorText", not the
				// NL_TRACKING_STATUS_ERROR_TEXT constant, whose value is
				// "TrackingStatusErrorTextBox".
				json.put("TrackingStatusErrorText",TrackingStatusErrorText);
				json.put(NL_BALL_CENTER_OF_PROJECTION ,BallCenterOfProjection);
			} catch (Exception e) {
			}

			return json;
		}
	}

	/**
	 * Start as null but are filled by the constructor; they become null again only if a setter is
	 * given null.
	 */
	private BallData m_pBallData = null;
	private ClubData m_pClubData = null;
	private SimData m_pSimData = null;
	private MiscData m_pMiscData = null;
	private TrackingStatusData m_pTrackingStatusData = null;
	
	public BallData getBallData() {
		return m_pBallData;
	}

	public ClubData getClubData() {
		return m_pClubData;
	}

	public MiscData getMiscData() {
		return m_pMiscData;
	}

	public SimData getSimData() {
		return m_pSimData;
	}

	public TrackingStatusData getTrackingStatusData() {
		return m_pTrackingStatusData;
	}
	
	/**
	 * Builds a new BallData instead of changing the current one, so a reference taken earlier from
	 * getBallData keeps the old values.
	 */
	public void setBallData(double LaunchAngle,double LaunchDirection,double BallSpeed,double BackSpin,double SideSpin) {
		BallData _pBallData = new BallData();
		_pBallData.LaunchAngle = LaunchAngle;
		_pBallData.LaunchDirection = LaunchDirection;
		_pBallData.BallSpeed = BallSpeed;
		_pBallData.BackSpin = BackSpin;
		_pBallData.SideSpin = SideSpin;
		m_pBallData = _pBallData;		
	}

	/**
	 * Stores the caller's object itself, so the caller's later changes show up in GetBallDataJSON;
	 * passing null makes that call throw NullPointerException.
	 */
	public void setBallData(BallData _pBallData) {			
		m_pBallData = _pBallData;		
	}

	public void setClubData(double ClubHeadSpeed,double ClubAngleFace,double ClubAnglePath) {
		ClubData _pClubData = new ClubData();
		_pClubData.ClubHeadSpeed = ClubHeadSpeed;
		_pClubData.ClubAngleFace = ClubAngleFace;
		_pClubData.ClubAnglePath = ClubAnglePath;	
		m_pClubData = _pClubData;		
	}

	public void setClubData(ClubData _pClubData) {
		m_pClubData = _pClubData;		
	}

	public void setMiscData(double TeeHeight,boolean TeedUp,int TeeType) {
		MiscData _pMiscData = new MiscData();		
		_pMiscData.TeeHeight = TeeHeight;
		_pMiscData.TeedUp = TeedUp;
		_pMiscData.TeeType = TeeType;	
		m_pMiscData = _pMiscData;
	}

	public void setMiscData(MiscData _pMiscData) {
		m_pMiscData = _pMiscData;
	}

	public void setSimData(double CameraOffsetX,double CameraOffsetY,boolean UseCameraOffset) {
		SimData _pSimData = new SimData();
		_pSimData.CameraOffsetX = CameraOffsetX;
		_pSimData.CameraOffsetY = CameraOffsetY;
		_pSimData.UseCameraOffset = UseCameraOffset;	
		m_pSimData = _pSimData;
	}

	public void setSimData(SimData _pSimData) {
		m_pSimData = _pSimData;
	}

	public void setTrackingStatusData(TrackingStatusData _pTrackingStatusData) {
		m_pTrackingStatusData = _pTrackingStatusData;
	}

	public void setTrackingStatusData(boolean ShowTrackingStatus,boolean TrackingError, String TrackingStatusErrorText,double BallCenterOfProjection) {
		TrackingStatusData _pTrackingStatusData = new TrackingStatusData();			
		_pTrackingStatusData.ShowTrackingStatus = ShowTrackingStatus;
		_pTrackingStatusData.TrackingError = TrackingError;
		_pTrackingStatusData.TrackingStatusErrorText = TrackingStatusErrorText;	
		_pTrackingStatusData.BallCenterOfProjection = BallCenterOfProjection;
		m_pTrackingStatusData = _pTrackingStatusData;
	}

	/**
	 * Creating every group here lets the getters and Get*JSON methods work on a new instance
	 * without any setter call.
	 */
	public TruSimData() {
		m_pBallData = new BallData();
		m_pClubData = new ClubData();
		m_pSimData = new SimData();
		m_pMiscData = new MiscData();
		m_pTrackingStatusData = new TrackingStatusData();
	}	
 
	protected void CollectBallData() {

	}

	protected void CollectClubData() {

	}

	/**
	 * Runs the protected hooks in the order ball, club, sim, misc, so a subclass can override each
	 * one; the tracking hook is not called here.
	 */
	public void CollectShotData() {
		CollectBallData();
		CollectClubData();
		CollectSimData();
		CollectMiscData();
	}

	protected void CollectMiscData() {

	}

	protected void CollectSimData() {

	}

	public void CollectTrackingStatusData() {

	}

	/**
	 * Each Get*JSON call builds a fresh JSONObject from the group's current fields and returns it
	 * as compact text.
	 */
	public String GetBallDataJSON() {
		return m_pBallData.getJSON().toString();
	}

	public String GetClubDataJSON() {
		return m_pClubData.getJSON().toString();
	}

	public String GetMiscDataJSON() {
		return m_pMiscData.getJSON().toString();
	}

	public String GetSimDataJSON() {
		return m_pSimData.getJSON().toString();
	}
	
	public String GetTrackingDataJSON() {
		return m_pTrackingStatusData.getJSON().toString();
	}

	public String GetTruSimDataJSON() {
		return new JSONObject().toString();
	}

	
	public static TruSimData GetTruSimDataFromJSON(String pJsonData) {
		return new TruSimData();
	}

	//--------------------------------------------------------------------------------------------------------
	// Stream reading / writing
	//--------------------------------------------------------------------------------------------------------
	protected String  ReadSerializedStream(Object datastream) {
		// Returns the object's toString; a null stream throws NullPointerException.
		return datastream.toString();
	}

	public void SetSliderValuesFromSimData(TruSimData pTruSimData) {
		
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Default values
	//--------------------------------------------------------------------------------------------------------
	public static final String NL_LAUNCH_ANGLE = "LaunchAngle";
	public static final String NL_LAUNCH_DIRECTION = "LaunchDirection";
	public static final String NL_BALL_SPEED = "BallSpeed";
	public static final String NL_BACK_SPIN = "BackSpin";
	public static final String NL_SIDE_SPIN = "SideSpin";
	public static final String NL_CLUB_HEAD_SPEED = "ClubHeadSpeed";
	public static final String NL_CLUB_ANGLE_FACE = "ClubAngleFace";
	public static final String NL_CLUB_ANGLE_PATH = "ClubAnglePath";
	public static final String NL_TEE_HEIGHT = "TeeHeight";
	public static final String NL_TEED_UP = "TeedUp";
	public static final String NL_TEE_TYPE = "TeeType";
	public static final String NL_CAMERA_OFFSET_X = "CameraOffsetX";
	public static final String NL_CAMERA_OFFSET_Y = "CameraOffsetY";
	public static final String NL_USE_CAMERA_OFFSET = "UseCameraOffset";
	public static final String NL_SHOW_TRACKING_STATUS = "ShowTrackingStatus";
	public static final String NL_TRACKING_ERROR = "TrackingError";
	public static final String NL_TRACKING_STATUS_ERROR_TEXT = "TrackingStatusErrorTextBox";
	public static final String NL_BALL_CENTER_OF_PROJECTION = "BallCenterOfProjection";

	/**
	 * 22 names, from Driver at index 0 to Putter at index 21; the array is public and not final,
	 * so any caller can replace it or change its entries.
	 */
	public static String[] ClubTypes = {"Driver","2Wood","3Wood","4Wood","5Wood","6Wood","7Wood","8Wood","9Wood",
		"1Iron","2Iron","3Iron","4Iron","5Iron","6Iron","7Iron","8Iron","9Iron","PWedge",
		"SWedge","LWedge","Putter"};	
	/**
	 * Stays false until InitDefaultValues has put every entry, and so guards the table against
	 * being filled twice.
	 */
	private static boolean m_bDefaultValuesInitialized;
		
	private static Map<String, Double> m_DefaultsList = new HashMap<String, Double>() ;	
	
	public static double GetDefaultValue(String Label) {
		InitDefaultValues();		
		
	    // The table has no entry for TeedUp, UseCameraOffset, ShowTrackingStatus, TrackingError or
	    // the error-text key, so those labels give null here.
	    Double dValue =  m_DefaultsList.get(Label);
		
		// Unboxing a null entry throws NullPointerException; a known label such as NL_BALL_SPEED
		// returns 160.0.
		return dValue.doubleValue();
	}

	private static void InitDefaultValues() {
		// The early return makes later calls cheap, so GetDefaultValue can call this on every
		// lookup.
		if (m_bDefaultValuesInitialized) return;
		m_DefaultsList.put(NL_LAUNCH_ANGLE,8.0);
		m_DefaultsList.put(NL_LAUNCH_DIRECTION,0.0);
		m_DefaultsList.put(NL_BALL_SPEED,160.0);
		m_DefaultsList.put(NL_CLUB_HEAD_SPEED,120.0);
		m_DefaultsList.put(NL_CLUB_ANGLE_PATH,0.0);
		m_DefaultsList.put(NL_CLUB_ANGLE_FACE,0.0);
		m_DefaultsList.put(NL_CAMERA_OFFSET_X,0.0);
		m_DefaultsList.put(NL_CAMERA_OFFSET_Y,0.0);
		m_DefaultsList.put(NL_BACK_SPIN,3000.0);
		m_DefaultsList.put(NL_SIDE_SPIN,0.0);
		m_DefaultsList.put(NL_TEE_HEIGHT,0.2);
		m_DefaultsList.put(NL_TEE_TYPE,0.0);
		m_DefaultsList.put(NL_BALL_CENTER_OF_PROJECTION,0.0);
		// Set only after all 13 puts, so the table is complete before the flag stops later calls
		// from refilling it.
		m_bDefaultValuesInitialized = true;
		
	}
}
