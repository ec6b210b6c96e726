/*
 * Keeps the app's user settings as int codes and strings, loads them from and saves them to a
 * private SharedPreferences file, and turns a few codes into display text. A static instance field
 * holds the most recently constructed object, and getInstance creates one from a Context on first
 * use and returns that same object afterwards. Setters only change memory, so savePreferences must
 * be called to persist a change. getPreferences overwrites the stored settings from the file,
 * falling back to the same defaults the no-argument constructor uses except for the delay. The
 * constant groups define the codes each setting accepts.
 */
package com.mellatec.tittlex.dto;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.util.LogMJS;

public class SettingModel {
	
	/*tbox*/
	public static final int TBOX_CHAMPION = 1;
	public static final int TBOX_BLUE = 2;
	public static final int TBOX_WHITE = 3;
	public static final int TBOX_LADY = 4;
	
	/*green*/
	public static final int GREEN_LEFT = 1;
	public static final int GREEN_RIGHT = 2;
	/**
	 * Single is 0 while left and right are 1 and 2; getGreenStr maps all three and returns an
	 * empty string for any other value.
	 */
	public static final int GREEN_SINGLE = 0;
	
	/*pin*/
	public static final int PIN_FRONT = 1;
	public static final int PIN_MIDDLE = 2;
	public static final int PIN_BACK = 3;
	
	/*Unit*/
	public static final int UNIT_METER = 1;
	public static final int UNIT_YARD = 2; // 기본값
	
	/*ground*/
	public static final int STATE_SOFT = 1;
	public static final int STATE_NORMAL = 2; // 기본값
	public static final int STATE_HARD = 3;
	
	/**
	 * Name of the SharedPreferences file that getPreferences and savePreferences use; it also
	 * prefixes their log lines.
	 */
	public static final String PROP_NAME = "tittle_setting";
	
	/*speed*/
	public static final int SPEED_FAST = 1;
	public static final int SPEED_NORMAL = 2;  //기본값
	public static final int SPEED_SLOW = 3;
	
	/*enable altitude*/
	public static final int ALTITUDE_NORMAL = 1; //기본값
	public static final int ALTITUDE_ADD = 2;
	
	/*voice*/
	public static final int VOICE_OFF = 1;
	public static final int VOICE_ON = 2;
	
	/*connection*/
	public static final int CONNECTION_ONOFF = 0;
	public static final int CONNECTION_CONTINUE = 1;
	
	/*test mode*/
	public static final int TEST_OFF = 0;
	public static final int TEST_FIELD = 1;
	public static final int TEST_GREEN = 2;
	
	/*Tittle T regist state*/
	public final static int TITTLE_T_REGIST_NONE = 0;
	public final static int TITTLE_T_REGIST_OKAY = 1;
	
	/*test course info*/
	public final static String TEST_INFO_COURSE = "Classic";
	public final static int TEST_INFO_HOLE = 1;
	public final static int TEST_INFO_PAR = 4;
	public final static int TEST_INFO_DIST = 125;
	public final static int TEST_INFO_DIST_HOLE = -1;
	public final static int TEST_INFO_CARRY = 110;
	public final static int TEST_INFO_DIRECT = 120;
	public final static String TEST_INFO_HDCAP = "2";
	public final static String TEST_INFO_CLUB = "SKY72";
	
	/*Delay time*/
	public final static int DELAY_1 = 1000;
	public final static int DELAY_2 = 2000;
	public final static int DELAY_3 = 3000;
	public final static int DELAY_5 = 5000;
	public final static int DELAY_10 = 10000;
	public final static int DELAY_15 = 15000;
	public final static int DELAY_20 = 20000;
	public final static int DELAY_30 = 30000;
	
	/* Bird sound */
	public final static int BIRD_SOUND_ON = 1;
	public final static int BIRD_SOUND_OFF = 2;
	
	/* Hand */
	public final static int HAND_AUTO = 0;
	public final static int HAND_RIGHT = 1;
	public final static int HAND_LEFT = 2;
	
	/* Swing Level */
	public final static int SWING_LEVEL_HIGH = 1;
	public final static int SWING_LEVEL_MIDDLE = 2;
	public final static int SWING_LEVEL_LOW = 3;
	
	/* Sensitivity */
	public final static int SENSITIVITY_EXPERT = 3;
	/**
	 * Sensitivity codes rise from normal (1) to expert (3), the reverse of the swing-level codes,
	 * where 1 is the highest.
	 */
	public final static int SENSITIVITY_HIGH = 2;
	public final static int SENSITIVITY_NOMAL = 1;
	
	/* Swing Address */
	public final static int SWING_ADDRESS_AUTO = 1;
	public final static int SWING_ADDRESS_MANUAL = 2;
	
	/* Display Mode */
	public final static int DISPLAY_MODE_EASY = 0;
	public final static int DISPLAY_MODE_FIT = 2;
	public final static int DISPLAY_MODE_NOMAL = 1;
	public final static int DISPLAY_MODE_PRACTICE = 3;
	
	/**
	 * Head speed unit codes start at 3, so they do not overlap the 1 and 2 used by the length unit
	 * codes.
	 */
	public final static int HEAD_SPEED_MPH = 3;
	public final static int HEAD_SPEED_MS = 4;
	
	public final static int HOST_ANDROID = 0;
	public final static int HOST_IOS = 1;
	
	public static final String TAG = "tittle_setting";
	
	/**
	 * Set only by the Context constructor; getGreenStr, getPinStr and getUnitStr resolve string
	 * resources through it.
	 */
	private Context context;
	
	private int tbox;
	private int green;
	private int pin;
	private int unit;
	private int state;
	private int speed;
	private int iron7;
	private int altitude;
	private int height;
	private String macAddress;
	private String macName;
	private String serialNumber;
	private int voice;
	private int connection;
	private int delayTime;
	private int testMode;
	/**
	 * Starts as an empty string and is never written to or read from preferences, so it lasts only
	 * as long as this object.
	 */
	private String firmwareVersion = "";
	private int swing_level;
	private int swing_address;
	private int hand;
	private int bird_sound;
	private int sensitivity;
	private int display_mode;
	private int head_speed_unit;
	private int tittle_t_regist;
	
	/**
	 * Public and mutable; each constructor replaces it, so the most recently built SettingModel is
	 * the one getInstance returns.
	 */
	public static SettingModel instance = null;
	
	/**
	 * Fills every field with built-in defaults without reading storage or setting context, then
	 * registers itself as the shared instance.
	 */
	public SettingModel() {
		super();
		
		tbox = TBOX_CHAMPION;
		green = GREEN_RIGHT;
		pin = PIN_MIDDLE;
		unit = UNIT_YARD;
		state = STATE_NORMAL;
		speed = SPEED_NORMAL;
		iron7 = 150;
		altitude = ALTITUDE_NORMAL;
		height = 170;
		macAddress = "";
		macName = "";
		serialNumber = "";
		voice = VOICE_ON;
		connection = CONNECTION_CONTINUE;
		delayTime = DELAY_2;
		testMode = TEST_OFF;
		swing_level = SWING_LEVEL_MIDDLE;
		swing_address = SWING_ADDRESS_AUTO;
		hand = HAND_RIGHT;
		bird_sound = BIRD_SOUND_ON;
		sensitivity = SENSITIVITY_HIGH;
		display_mode = DISPLAY_MODE_EASY;
		head_speed_unit = HEAD_SPEED_MPH;
		tittle_t_regist = TITTLE_T_REGIST_NONE;
		
		instance = this;
	}
	
	/**
	 * Registers itself as the shared instance first, then fills the settings from the preferences
	 * file through getPreferences.
	 */
	public SettingModel(Context context) {
		super();
		
		instance = this;
		this.context = context;
		getPreferences(context);
	}
	
	/**
	 * Creates the shared model only when none exists; the context is used only then, so later
	 * calls with another context get the object bound to the first one.
	 */
	public static SettingModel getInstance(Context context) {
		if(instance == null)
			instance = new SettingModel(context);
		return instance;
	}
	
	public int getAltitude() {
		return this.altitude;
	}
	
	public int getBird_sound() {
		return this.bird_sound;
	}
	
	public int getConnection() {
		return this.connection;
	}
	
	public int getDelayTime() {
		return this.delayTime;
	}
	
	public int getDisplay_mode() {
		return display_mode;
	}
	
	
	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}
	
	public int getGreen() {
		return this.green;
	}
	
	/**
	 * Turns the green code into a localized string through context; unknown codes give an empty
	 * string.
	 */
	public String getGreenStr() {
		switch(this.green) {
		case GREEN_SINGLE : 
			return this.context.getString(R.string.settings_green_single);
		case GREEN_LEFT :
			return this.context.getString(R.string.settings_green_left);
		case GREEN_RIGHT :
			return this.context.getString(R.string.settings_green_right);
		default :
			return "";
		}
	}
	
	public int getHand() {
		return this.hand;
	}
	
	public int getHead_speed_unit() {
		return this.head_speed_unit;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	public int getIron7() {
		return this.iron7;
	}
	
	public String getMacAddress() {
		return this.macAddress;
	}
	
	public String getMacName() {
		return this.macName;
	}
	
	public int getPin() {
		return this.pin;
	}
	
	/**
	 * Follows the same pattern as getGreenStr, for the pin code.
	 */
	public String getPinStr() {
		switch(this.pin) {
		case PIN_FRONT : 
			return this.context.getString(R.string.settings_pin_front);
		case PIN_MIDDLE :
			return this.context.getString(R.string.settings_pin_middle);
		case PIN_BACK :
			return this.context.getString(R.string.settings_pin_back);
		default :
			return "";
		}
	}
	
	/**
	 * Reads each stored setting, using the default given in each call when a key is absent, and
	 * always returns true. It uses the context passed in, not the stored one.
	 */
	public boolean getPreferences(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PROP_NAME, Context.MODE_PRIVATE);
		tbox = prefs.getInt("tbox", TBOX_CHAMPION);
		green = prefs.getInt("green", GREEN_RIGHT);
		pin = prefs.getInt("pin", PIN_MIDDLE);
		unit = prefs.getInt("unit", UNIT_YARD);
		state = prefs.getInt("state", STATE_NORMAL);		
		speed = prefs.getInt("speed", SPEED_NORMAL);
		iron7 = prefs.getInt("iron7", 150);
		altitude = prefs.getInt("altitude", ALTITUDE_NORMAL);
		height = prefs.getInt("height", 170);
		// The MAC address, device name and serial number are stored under the short keys MAC,
		// MACname and SN.
		macAddress = prefs.getString("MAC", "");
		macName = prefs.getString("MACname", "");
		serialNumber = prefs.getString("SN", "");
		voice = prefs.getInt("voice", VOICE_ON);
		connection = prefs.getInt("connection", CONNECTION_CONTINUE);
		delayTime = prefs.getInt("delayTime", DELAY_3);
		// Test mode is not read back: each load sets it to off, although savePreferences writes it
		// under the key test.
		testMode = TEST_OFF;
		swing_level = prefs.getInt("swing_level", SWING_LEVEL_MIDDLE);
		swing_address = prefs.getInt("swing_address", SWING_ADDRESS_AUTO);
		hand = prefs.getInt("hand", HAND_RIGHT);
		bird_sound = prefs.getInt("bird_sound", BIRD_SOUND_ON);
		sensitivity = prefs.getInt("sensitivity", SENSITIVITY_HIGH);
		display_mode = prefs.getInt("display_mode", DISPLAY_MODE_EASY);
		head_speed_unit = prefs.getInt("head_speed_unit", HEAD_SPEED_MPH);
		tittle_t_regist = prefs.getInt("tittle_t_regist", TITTLE_T_REGIST_NONE);
		
		LogMJS.e(PROP_NAME + "getPreferences " + this.macAddress);
		return true;
	}
	
	public int getSensitivity() {
		return this.sensitivity;
	}
	
	public String getSerialNumber() {
		return this.serialNumber;
	}
	
	public int getSpeed() {
		return this.speed;
	}
	
	public int getState() {
		return this.state;
	}
	
	public int getSwing_address() {
		return this.swing_address;
	}
	
	public int getSwing_level() {
		return this.swing_level;
	}

	public int getTbox() {
		return this.tbox;
	}
	
	/**
	 * Returns fixed English labels rather than resources, so it does not depend on context.
	 */
	public String getTboxStr() {
		switch(this.tbox){
		case TBOX_CHAMPION : 
			return "Champion";
		case TBOX_BLUE : 
			return "Blue";
		case TBOX_WHITE : 
			return "White";
		case TBOX_LADY  : 
			return "Lady";
		default : 
			return "";
		}
	}
	
	public int getTestMode() {
		return this.testMode;
	}
	
	public int getTittle_t_regist() {
		return this.tittle_t_regist;
	}
	
	public int getUnit() {
		return this.unit;
	}
	
	//length unit, char type
	public char getUnitChar() {
		// Yard gives 'y', meter 'm', and any other code a single space.
		switch(this.unit){
		case UNIT_YARD : 
			return 'y';
		case UNIT_METER : 
			return 'm';
		default : 
			return ' ';
		}
	}
	
	/**
	 * Depends on context like getGreenStr; unknown codes give an empty string.
	 */
	public String getUnitStr() {
		switch(this.unit) {
		case UNIT_YARD : 
			return this.context.getString(R.string.settings_unit_yard);
		case UNIT_METER : 
			return this.context.getString(R.string.settings_unit_meter);
		default : 
			return "";
		}
	}
	
	public int getVoice() {
		return this.voice;
	}
	
	/**
	 * Writes every setting except firmwareVersion through one editor and always returns true,
	 * whatever commit reports.
	 */
	public boolean savePreferences(Context context) {
		LogMJS.e(PROP_NAME + "savePreferences " + this.macAddress);
		SharedPreferences prefs = context.getSharedPreferences(PROP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		
		ed.putInt("tbox", this.tbox);
		ed.putInt("green", green);
		ed.putInt("pin", this.pin);
		ed.putInt("unit", this.unit);
		ed.putInt("state", this.state);
		ed.putInt("speed", this.speed);
		ed.putInt("iron7", this.iron7);
		ed.putInt("altitude", this.altitude);
		ed.putInt("height", this.height);
		ed.putString("MAC", this.macAddress);
		ed.putString("MACname", this.macName);
		ed.putString("SN", this.serialNumber);
		ed.putInt("voice", this.voice);
		ed.putInt("connection", this.connection);
		ed.putInt("delayTime", this.delayTime);
		// Stored under the key test, which getPreferences never reads.
		ed.putInt("test", this.testMode);
		ed.putInt("swing_level", this.swing_level);
		ed.putInt("swing_address", this.swing_address);
		ed.putInt("hand", this.hand);
		ed.putInt("bird_sound", this.bird_sound);
		ed.putInt("sensitivity", this.sensitivity);
		ed.putInt("display_mode", this.display_mode);
		ed.putInt("head_speed_unit", this.head_speed_unit);
		ed.putInt("tittle_t_regist", this.tittle_t_regist);
		
		// commit writes to storage synchronously, so the values are saved by the time this method
		// returns.
		ed.commit();
		
		return true;
	}
	
	/**
	 * Each setter changes memory only; nothing reaches storage until savePreferences is called.
	 */
	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}
	
	public void setBird_sound(int bird_sound) {
		this.bird_sound = bird_sound;
	}
	
	public void setConnection(int connection) {
		this.connection = connection;
	}
	
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	
	public void setDisplay_mode(int display_mode) {
		this.display_mode = display_mode;
	}
	
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	public void setGreen(int green) {
		this.green = green;
	}
	
	public void setHand(int hand) {
		this.hand = hand;
	}
	
	public void setHead_speed_unit(int head_speed_unit) {
		this.head_speed_unit = head_speed_unit;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setIron7(int iron7) {
		this.iron7 = iron7;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public void setMacName(String macName) {
		this.macName = macName;
	}
	
	public void setPin(int pin) {
		this.pin = pin;
	}
	
	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setSwing_address(int swing_address) {
		this.swing_address = swing_address;
	}
	
	public void setSwing_level(int swing_level) {
		this.swing_level = swing_level;
	}
	
	public void setTbox(int tbox) {
		this.tbox = tbox;
	}
	
	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}
	
	public void setTittle_t_regist(int tittle_t_regist) {
		this.tittle_t_regist = tittle_t_regist;
	}
	
	public void setUnit(int unit) {
		this.unit = unit;
	}
	
	public void setVoice(int voice) {
		this.voice = voice;
	}
}
