package com.mellatec.tittlex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UtilDevice {

	private UtilDevice() {

	}

	/*MAC 주소, 없으면 휴대전화 번호*/
	public static String getMacAddress( Context context )
	{
		WifiManager		wManager	= (WifiManager)context.getSystemService( Context.WIFI_SERVICE);
		WifiInfo		wInfo		= wManager.getConnectionInfo();

		// Falls back to getPhoneNumber when the Wi-Fi MAC address is null or empty.
		return (UtilString.isNullorEmpty( wInfo.getMacAddress() )) ? getPhoneNumber( context ): wInfo.getMacAddress();
	}

	/*휴대전화 번호 가져오기*/
	public static String getPhoneNumber( Context context )
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE);

		// Without an operator name or a stored line number, a fixed placeholder number is
		// returned instead.
		if( UtilString.isNullorEmpty( telManager.getNetworkOperatorName() ) || telManager.getLine1Number() == null )
		{
			return "01000000000";
		}else{

			String strPhoneNumber = telManager.getLine1Number();

			// Turns the international prefix into a domestic one, e.g. "+8210…" becomes "010…".
			strPhoneNumber = strPhoneNumber.replace( "+82", "0" );

			return strPhoneNumber;
		}

	}

	//통신사 이름 가져오기
	public static String getNetworkOperatorName( Context context ) {

		TelephonyManager telManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE);

		String strCarrier = "";

		if( UtilString.isNullorEmpty( telManager.getNetworkOperatorName() ) )
		{
			strCarrier = "GOG";
		}else{

			String carrierCode = telManager.getNetworkOperatorName().replace(" ", "").substring( 0, 2 );

			// Maps the first two characters, spaces removed: "SK" gives "SKT", "KT" gives "KTF",
			// "LG" gives "LGT". Anything else gives "GOG", the same value as having no operator.
			if( carrierCode.equals("SK") )
			{
				carrierCode = carrierCode + "T";
			}else if( carrierCode.equals("KT") )
			{
				carrierCode = carrierCode + "F";
			}else if( carrierCode.equals("LG") )
			{
				carrierCode = carrierCode + "T";
			}else{
				carrierCode = "GOG";
			}

			strCarrier = carrierCode;
		}

		return strCarrier;
	}

	/**
	 * devcie에서 사용하는 언어 받아오기
	 * @param Context c
	 * @return String
	 */
	public static String getLanguage( Context c ) {
		Locale 	mLocale = c.getResources().getConfiguration().locale;
		return mLocale.getLanguage();
	}

	// The lock that disabled the keyguard is the one that must re-enable it, so it is kept.
	private static KeyguardManager.KeyguardLock kl;

	/**
	 * @param Context 
	 *         설정 > 화면잠금의 설정 상태를 변경하는 메소드 (true : 화면잠금 활성화, false : 비활성화)
	 */
	@Deprecated
	public static void setHomeScreen(Context context, boolean lockOn) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (kl == null)
			kl = km.newKeyguardLock("keyguard");
		if (lockOn)
			kl.reenableKeyguard();
		else
			kl.disableKeyguard();
	}
	
	/**
	 * 블루투스 on/ off(are set the bluetooth on off)
	 * @param Context
	 * @param boolean 
	 * @return boolean
	 * ( setBluetoothEnable(Context, true) 이 메소드를 호출 하면 무조건 블루투스 기능 켜짐!! )
	 * ( setBluetoothEnable(Context, false) 무조건 블루투스 기능 꺼짐!!)
	 * 실패하거나 진행중일때는 false를 리턴한다.
	 */
	public static boolean setBluetoothEnable(Context c, boolean sw) {
		// Returns true when the adapter is already in the requested state. Otherwise it returns
		// the result of enable() or disable(), which only tells whether the change was started.
		boolean bluetoothSetting = sw;
		// 디바이스 블루투스 설정값 받아오기
		BluetoothAdapter mBTA = BluetoothAdapter.getDefaultAdapter();
		boolean enabled = mBTA.isEnabled();

		if (bluetoothSetting) {
			if (!enabled) // ON 요청시
				return mBTA.enable();
		} else {
			if (enabled) // OFF 요청시 ( 원래 꺼져있으면 아무처리 하지 않음)
				return mBTA.disable();
		}

		return true;
	}

	/**
	 * 실행중인 앱의 가장 전면에 위치하는지 확인시켜주는 메소드
	 * @param Context
	 * @return boolean
	 * true : 가장전면 , false : Foregroud가 아님
	 */
	public static boolean isRunning(Context c) {
		boolean use = false;
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the frontmost running task is examined.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		for (Iterator<ActivityManager.RunningTaskInfo> i = taskInfo.iterator(); i
				.hasNext();) {
			ActivityManager.RunningTaskInfo task = i.next();
			// The result is true if the frontmost task has this package on top.
			if (task.topActivity.getPackageName().equals(c.getPackageName())) {
				use = true;
			}
		}

		return use;
	}

	/**
	 * 실행중인 앱의 가장 전면에 위치하는 액티비티의 수를 제공
	 * @param Context
	 * @return int : 액티비티 수
	 */
	public static int getCountActivityForTask(Context c) {
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(10);
		for (Iterator<ActivityManager.RunningTaskInfo> i = ar.iterator(); i
				.hasNext();) {
			ActivityManager.RunningTaskInfo task = i.next();

			if (task.topActivity.getPackageName().equals(c.getPackageName())) {
				// Uses the first listed task whose top activity belongs to this package.
				return task.numActivities;
			}
		}

		return 0;
	}

	/**
	 * 모든 실행중인 앱들 중에서 가장 전면에 위치하는 액티비티의 ID를 제공
	 * @param Context
	 * @return int 
	 * Task ID를 제공 , 해당하는 액티비티가 없으면 -1의 값을 리턴함.
	 */
	public static int getTaskInfoID(Context c) {
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(10);

		for (Iterator<ActivityManager.RunningTaskInfo> i = ar.iterator(); i
				.hasNext();) {
			ActivityManager.RunningTaskInfo task = i.next();
			if (task.topActivity.getPackageName().equals(c.getPackageName())) {
				return task.id;
			}
		}

		return -1;
	}

	/**
	 * 앱 해당 테스크가 포그라운드로 올라오게 하는 메소드
	 * @param Context
	 * return void
	 */
	public static void callForeground(Context c) {
		// Does nothing below Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return; // 미지원
		}

		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> ar = am.getRecentTasks(
				Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		ActivityManager.RecentTaskInfo thisTask = null;
		for (int i = 0; i < ar.size(); i++) {
			// Picks the first recent task whose base intent belongs to this package.
			if (ar.get(i).baseIntent.getComponent().getPackageName()
					.equals(c.getPackageName())) {
				thisTask = ar.get(i);
				break;
			}
		}
		// id is -1 for a task that is not running, so only a running task is brought forward,
		// using its persistentId.
		if (thisTask != null && thisTask.id > -1)
			am.moveTaskToFront(thisTask.persistentId,
					ActivityManager.MOVE_TASK_WITH_HOME);

		return;
	}

	/**
	 * 백그라운드 인지 아닌지 판별해주는 코드 (미완성)
	 * @param Context
	 * retrun void
	 */
	public static void isBackground(Context c) {
		String pkgName = c.getPackageName();
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : processInfos){
			if (pkgName.equals(appProcess.processName)){
				return;    
			}
		}
	}

	/**
	 * 화면이 켜져 있는지 확인
	 * @param Context
	 * return boolean
	 */
	public static boolean isScreenOn( Context c ) {
		boolean screenState = false;
		PowerManager pm = (PowerManager) c
				.getSystemService(Context.POWER_SERVICE);
		screenState = pm.isScreenOn();

		return screenState;
	}

	/**
	 * TextInput 의 포커스를 제거해주는메소드
	 * {@hide}
	 * param Context c xml의 Context
	 * param EditText et
	 * return void
	 */
	public static void hideKeyboard(Context c, EditText et) {
		InputMethodManager imm = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 키보드를 내려주는 매소드
	 * return void
	 */
	public static void hideKeyboard(Context c) {
		((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(((Activity) c).getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	/**
	 * 키보드의 포커스 주는 매소드
	 * return void
	 */
	public static void showKeyboard(Context c, EditText et) {
		((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE))
		.showSoftInput(et, 0);
	}

	/**
	 * 키보드 화면을 올려주는 매소드
	 * return void
	 */
	public static void showKeyboard(Context c) {
		((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE))
		.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 디바이스 SDK INT */
	static public int getAppOSVersion(){
		return Build.VERSION.SDK_INT;
	}
	/** 디바이스 SDK STRING*/
	static public String getAppOSVersionString(){
		return Build.VERSION.SDK;
	}
	/** App Version*/
	static public String getAppVersion(Context c){
	      PackageInfo pi;
	      try {  
	         pi = c.getPackageManager().getPackageInfo(c.getPackageName(),0);
	         return pi.versionName; 
	      } catch (PackageManager.NameNotFoundException e) {
	         // Rethrown unchecked so callers need no checked-exception handling.
	         throw new RuntimeException("Could not get package name: " + e);
	      }
	}
	/** 디바이스 RELEASE*/
	static public String getDeviceVersionRelease(){
		return Build.VERSION.RELEASE;
	}
	/** 디바이스명*/
	static public String getDeviceModel(){
		return Build.MODEL;
	}
	/** 디스플레이 밀도*/
	static public float getDisplayDensity(Context c){
		// A null context gives 0.
		return ( (c != null) ? c.getResources().getDisplayMetrics().density : 0);
	}
	static public int getDeviceWidthPixel(Context c){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	static public int getDeviceHeightPixel(Context c){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	/** dp to pixel*/
	static public int getDPToPixel(Context context, float dp){
		// Scales by densityDpi / 160 and truncates, e.g. 10 dp at 480 dpi gives 30 px.
		return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
	}
	 /** 네트워크 연결 상태 체크*/
    public static boolean isNetworkAvailable(Context ctx) {    
        boolean isWifiAvailable = true;
        boolean isMobileAvailable = true;
        // Any exception from the connectivity lookup reports no network.
        try{
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);        
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);        
            isWifiAvailable = wifi != null && wifi.isConnected();
             
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);        
            isMobileAvailable = mobile != null && mobile.isConnected();
        }catch(Exception e){    
            e.printStackTrace();    
            return false;
        }
        // True when either Wi-Fi or mobile data is connected.
        return isWifiAvailable | isMobileAvailable;
    }
    
    public static int getCountActivity(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
        // Reads the single most recent task, whatever package it belongs to.
        return taskInfo.get(0).numActivities;
    }
    
    public static boolean isPhoneNumber(String ph){
    	boolean result = false;
    	
    	result = (ph.length()==10 | ph.length()==11);
    	// && skips the substring when the length check has already failed, so a short string
    	// cannot throw here. Accepts only 10 or 11 characters starting with "01".
    	result = result && (ph.substring(0, 2).equals("01"));
    	
    	return result;
    }
    
    public static boolean isBatteryAcCharge(int plugged) {
		return (plugged == BatteryManager.BATTERY_PLUGGED_AC);
	}
    
    public static int getBatteryPct(Context ctx) {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// A null receiver only returns the sticky battery intent and registers nothing.
			Intent batteryStatus = ctx.registerReceiver(null, filter);
			
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Ratio of level to scale as a whole percent, e.g. 45 / 100 gives 45. Any exception
			// gives 0.
			float batteryPct = level / (float) scale;
			return (int) (batteryPct * 100);
		} catch (Exception e) {
			return 0;
		}
    }
    
    public static int getBatteryStatus(Context ctx) {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = ctx.registerReceiver(null, filter);
			
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int plugChage = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			
			//  충전 상태(EXTRA_STATUS) : 
			//		1. BatteryManager.BATTERY_STATUS_CHARGING : 충전 중
			//		2. BatteryManager.BATTERY_STATUS_DISCHARGING
			// 	 	3. BatteryManager.BATTERY_STATUS_FULL  : 충전 완료
			//    	4. BatteryManager.BATTERY_STATUS_NOT_CHARGING : 충전 종료
			//    	5. BatteryManager.BATTERY_STATUS_UNKNOWN  : 미인식 상태값
			return status;
		} catch (Exception e) {
			return -1;
		}
    	
    }
    
    public static int getBatteryPlugged(Context ctx) {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = ctx.registerReceiver(null, filter);
			// -1 when the extra is absent or the lookup fails.
			return batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		} catch (Exception e) {
			return -1;
		}
    }

    public static boolean isBatteryUsbCharge(int plugged) {
		return (plugged == BatteryManager.BATTERY_PLUGGED_USB);
	}

    public static boolean isBatteryCharging(int status) {
		// A full battery also counts as charging.
		return (status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL);
	}
}
