/*
 * Drives a screen that connects the phone to an E6 server on port 2483 through the shared
 * E6Client, shows the client's log and shot text, and shows the club number held by
 * LauncherActivityEx. On creation it reads the saved IP and binds the views. On Wi-Fi or a mobile
 * hotspot, autoConnect then looks for servers: first a cached OpenPortScan list, otherwise a
 * presenter lookup whose result comes back in onResponse or onError. E6Client events arrive on the
 * handler field, which updates the UI and drives three timers: a 15-second not-found timer, a
 * 5-second ping loop and a 15-second pong watchdog that calls autoConnect when nothing is
 * received. isStop marks a disconnect the user asked for, so the watchdog and dead events don't
 * reconnect. releaseMemory stops the client only when isActive is false, and only onBackPressed
 * clears it.
 */
package com.mellatec.tittlex.trugolf.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.clubselect.ui.ManualClubSelectActivity;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.help.ui.ReportActivity;
import com.mellatec.tittlex.intro.IndexActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.settings.ui.SettingsActivity;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.data.E6IpAdapter;
import com.mellatec.tittlex.trugolf.data.E6Player;
import com.mellatec.tittlex.trugolf.data.OpenPortScan;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.GlobalData;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilNetwork;

import java.util.ArrayList;

/**
 * Implements E6Presenter.IE6 so the presenter's IP lookup reports back through onResponse and
 * onError.
 */
public class E6Activity extends BaseActivity implements E6Presenter.IE6{

	private ImageView e6_back=null,e6_setting=null,e6_info=null;
	private TextViewEx e6_edit_ip_my=null,e6_edit_ip_e6=null,e6_btn_ok=null,e6_txt_myclub=null;
	
	private ScrollView ipconfig_scrollview=null;
	private TextView ipconfig_info=null,ipconfig_shotinfo=null;
	private ProgressBar e6_circle_progress=null;
	private ImageView e6_img_logo=null;
	private TextViewEx e6_txt_connect=null;
	private ImageView e6_img_monitor=null;
	private View e6_dimm=null;
	
	/**
	 * Info dialog, created on the first info click and reused after that.
	 */
	private E6Dialog mCheckDialog=null;
	
	/**
	 * mPort starts as "2483" and is reloaded from preferences, but connect sets it back to "2483",
	 * and every setServer call here passes the literal 2483.
	 */
	private String mIp="",mPort="2483",mAddress="";
	/**
	 * Set when the user presses Disconnect. HANDLE_DEAD, pongRunnable and the not-found dialog
	 * check it and skip reconnecting; Connect and the retry button clear it.
	 */
	private boolean isStop=false;
	
	private E6Client e6client=null;
	/**
	 * Last log text read from E6Client.getInfo() by addInfo.
	 */
	private String e6clientInfo="";
	
	private ArrayList<String>mIpList=new ArrayList<>();
	/**
	 * Adapter and picker dialog are rebuilt each time a scan returns more than one address;
	 * releaseMemory recycles and dismisses them.
	 */
	private E6IpAdapter mAdapter=null;
	private E6IpDialog mIpDialog=null;
	private E6InputDialog mInputDialog=null;
	
	private Thread mThread=null;
	/**
	 * Static handle returned by getInstance. It is set during setup and cleared only on the
	 * back-press teardown path, so callers can get null or an instance that has already finished.
	 */
	private static E6Activity mThis=null;
	/**
	 * Shared by both TittleStatus callbacks so the same dialog that was shown can be dismissed.
	 */
	private AlertDialog mTittleDialog=null;
	/**
	 * Main-looper handler that carries the not-found timer, notFoundRunnable.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());
	private E6Player mE6Player=null;
	private E6Presenter mPresenter=null;
	
	/**
	 * 화면 생성
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_activity);
		// Needs the layout set first, because initViews inside it calls findViewById.
		checkOnSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// releaseMemory picks its teardown depth from isActive, so it runs before super.onDestroy
		// while the fields are still set.
		releaseMemory();
		super.onDestroy();
	}

	/**
	 * 초기 및 복구 생성될때
	 * @param savedInstanceState
	 */
	private void checkOnSaveInstanceState(Bundle savedInstanceState){
		// Returns before any setup when mContext is null, so views stay unbound and no connection
		// is tried.
		if (mContext == null) {
			return;
		}
		mThis=E6Activity.this;
		// Fresh start: logs the page view, gets the player and loads the saved IP, defaulting to
		// "" and "2483".
		if(savedInstanceState==null){	
			TittleApplication.getAnalyticsTracker().sendTrackerPage("305000");	
			mE6Player=E6Player.getInstance(mContext);
			loadingOn();
			mIp=StaticData.getPreferencesStr(mContext, "E6_IP", "");
			mPort=StaticData.getPreferencesStr(mContext, "E6_PORT", "2483");
			initViews();
			// Auto-connect runs on Wi-Fi, or on a mobile network only while a hotspot is on;
			// otherwise a dialog or the network popup is shown and loading is turned off.
			if(NetworkCheck.getInstance(mContext).getNetworkType()==NetworkCheck.NETWORK_WIFI){
				autoConnect();
			}else if(NetworkCheck.getInstance(mContext).getNetworkType()==NetworkCheck.NETWORK_MOBILE){
				if(NetworkCheck.getInstance(mContext).isHotspot()){
					autoConnect();
				}else{
					new TittleDialog(mContext, mContext.getString(R.string.not_e6_network),mContext.getString(R.string.ok)).getDialog().show();
					TittleApplication.get_sharedTTS().speak(getString(R.string.not_e6_network));
					loadingOff();
				}
			}else{
				NetworkCheck.getInstance(mContext).getNetworkCheckPopup();
				loadingOff();
			}
		}else{
			// Restored after recreation: if the shared client is still connected and
			// authenticated, it rebuilds the views, restores both IP fields and returns early,
			// skipping the setUiConnecting call at the end.
			e6client=E6Client.getInstance(E6Activity.this,handler);
			if((e6client!=null) && (E6Client.isConnected()) && E6Client.isAuthenticated()){
				mE6Player=E6Player.getInstance(mContext);
				initViews();
				setUiConnected();
				setBleClubInfo();
				e6_edit_ip_my.setText(savedInstanceState.getString("e6_edit_ip_my"));
				e6_edit_ip_e6.setText(savedInstanceState.getString("e6_edit_ip_e6"));
				return;
			}else{
				// Restored but not live: the same as a fresh start, except there is no analytics
				// call and mE6Player is not fetched, so initViews skips initMediaPlayer.
				loadingOn();
				mIp=StaticData.getPreferencesStr(mContext, "E6_IP", "");
				mPort=StaticData.getPreferencesStr(mContext, "E6_PORT", "2483");
				initViews();
				if(NetworkCheck.getInstance(mContext).getNetworkType()==NetworkCheck.NETWORK_WIFI){
					autoConnect();
				}else if(NetworkCheck.getInstance(mContext).getNetworkType()==NetworkCheck.NETWORK_MOBILE){
					if(NetworkCheck.getInstance(mContext).isHotspot()){
						autoConnect();
					}else{
						new TittleDialog(mContext, mContext.getString(R.string.not_e6_network),mContext.getString(R.string.ok)).getDialog().show();
						TittleApplication.get_sharedTTS().speak(getString(R.string.not_e6_network));
						loadingOff();
					}
				}else{
					NetworkCheck.getInstance(mContext).getNetworkCheckPopup();
					loadingOff();
				}
			}
		}
		// Both non-returning paths end in the connecting state, including the ones that just
		// turned loading off because there was no usable network.
		setBleClubInfo();
		setUiConnecting();
	}
	/**
	 * UI초기화
	 */
	private void initViews(){
		if (mContext == null) {
			return;
		}
		e6_back=findViewById(R.id.e6_back);
		e6_setting=findViewById(R.id.e6_setting);
		e6_info=findViewById(R.id.e6_info);
		
		e6_edit_ip_my=findViewById(R.id.e6_edit_ip_my);
		e6_edit_ip_e6=findViewById(R.id.e6_edit_ip_e6);
		e6_btn_ok=findViewById(R.id.e6_btn_ok);
		
		e6_txt_myclub=findViewById(R.id.e6_txt_myclub);
		
		e6_circle_progress=findViewById(R.id.e6_circle_progress);
		e6_img_logo=findViewById(R.id.e6_img_logo);
		e6_txt_connect=findViewById(R.id.e6_txt_connect);
		e6_img_monitor=findViewById(R.id.e6_img_monitor);
		e6_dimm=findViewById(R.id.e6_dimm);

		ipconfig_scrollview=findViewById(R.id.ipconfig_scrollview);		
		ipconfig_info=findViewById(R.id.ipconfig_info);
		ipconfig_shotinfo=findViewById(R.id.ipconfig_shotinfo);
		
		// Every clickable view, plus the dialogs built later, routes to the one iClick listener,
		// which switches on view id.
		e6_back.setOnClickListener(iClick);
		e6_setting.setOnClickListener(iClick);
		e6_info.setOnClickListener(iClick);
		e6_btn_ok.setOnClickListener(iClick);
		e6_txt_myclub.setOnClickListener(iClick);
		e6_edit_ip_e6.setOnClickListener(iClick);
		
		// Shows the saved server IP in the my-IP field until getIpAddress replaces it with the
		// device address.
		e6_edit_ip_my.setText(mIp);
		e6_edit_ip_e6.setText("");			
		
		// Gets the shared client and passes handler, the same handler that releaseMemory later
		// removes with removeHandler.
		e6client=E6Client.getInstance(E6Activity.this,handler);
		addInfo(E6Client.getInfo());
		ipconfig_shotinfo.setText(E6Client.getShotInfo());
		// Sets the button and status from the client's current state: connected and authenticated
		// shows Disconnect, connected only shows connecting, not connected shows disconnected.
		if(E6Client.isConnected()){
			if (mContext == null) {
				return;
			}
			boolean auth=E6Client.isAuthenticated();
			addInfo("E6Client connected");
			if(auth){
				e6_btn_ok.setText("Disconnect");
			}else{
				e6_btn_ok.setText("Connecting");
				setUiConnecting();
			}
		}else{
			if (mContext == null) {
				return;
			}
			addInfo("E6Client disconnected");
			e6_btn_ok.setText("Connect");
			setUiDisconnect();
		}
		// Registers the club-change and device-status listeners so outside changes refresh this
		// screen.
		SendManager.getInstance().setmClubChanged(iChanged);
		GlobalData.getInstance().setTittleStatus(iTittle);
		
        if(mE6Player!=null){
            mE6Player.initMediaPlayer();
        }
        // The presenter is created last; autoConnect calls mPresenter, so initViews must run
        // before autoConnect.
        mPresenter=new E6Presenter(this,this);

	}
	/**
	 * UI 메모리 해제
	 */
	private void releaseMemory(){
		try{
			// isActive is still true when the screen closes by the back icon (finish) or by the
			// system. On that path only references and dialogs are dropped, and the client keeps
			// running with the handler still registered.
			if(isActive){				
				e6_back=null;
				e6_info=null;
				e6_setting=null;
				e6_edit_ip_e6=null;
				e6_edit_ip_my=null;
				e6_txt_myclub=null;
				e6_btn_ok=null;
				mIp=null;
				mPort=null;
				mAddress=null;
				iClick=null;
				ipconfig_scrollview=null;
				ipconfig_info=null;
				ipconfig_shotinfo=null;
				e6clientInfo=null;
				if(mIpDialog!=null){
					mIpDialog.dismiss();
					mIpDialog=null;
				}
				if(mAdapter!=null){
					mAdapter.recycle();
					mAdapter=null;
				}
			}else{
				// Back-press path: sends the BLE setting packet after 1 s, stops the client if it
				// is connected, unregisters and drops handler, stops the player and clears the
				// static state.
				bleHandler.postDelayed(bleSettingRunnable, 1000);
				
				e6_back=null;
				e6_info=null;
				e6_setting=null;
				e6_edit_ip_e6=null;
				e6_edit_ip_my=null;
				e6_txt_myclub=null;
				e6_btn_ok=null;
				mIp=null;
				mPort=null;
				mAddress=null;
				iClick=null;
				mLast_Club=0;
				mThis=null;
				if(e6client!=null){
					if(E6Client.isConnected())e6client.stop();
					e6client.removeHandler(handler);
					e6client=null;
					handler.removeMessages(0);
					handler=null;
				}
				ipconfig_scrollview=null;
				ipconfig_info=null;
				ipconfig_shotinfo=null;
				e6clientInfo=null;
				if(mIpDialog!=null){
					mIpDialog.dismiss();
					mIpDialog=null;
				}
				if(mAdapter!=null){
					mAdapter.recycle();
					mAdapter=null;
				}
				if(mE6Player!=null){
				mE6Player.stopMediaPlayer();
				}
			}
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 네트워크연결
	 */
	private void connect(){
		if (mContext == null) {
			return;
		}
		// Uses whatever is in the E6 IP field; the port is always 2483.
		mIp=e6_edit_ip_e6.getText().toString();
		mPort="2483";
		// An empty field ends here with loading off and nothing saved.
		if(mIp.equals("")){
			loadingOff();
			return;
		}
		mAddress=mIp+":"+mPort;
		if((mIp==null)||(mIp.length()==0)||(mPort==null)||(mPort.length()==0)){
			return;
		}
		// Saved so the next launch preloads this IP into mIp.
		StaticData.savePreferencesStr(mContext, "E6_IP", mIp);
		StaticData.savePreferencesStr(mContext, "E6_PORT", mPort);
		// The server must be set before start; progress then comes back as HANDLE_STARTED,
		// HANDLE_CONNECTED and so on through handler.
		e6client.setServer(mIp, 2483);
		e6client.start();
		e6_btn_ok.setText("Connecting");
		setUiConnecting();
	}
	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread and can touch views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (mContext == null) {
				return;
			}
			switch(msg.what){
			case E6Client.HANDLE_STARTED:
				LogMJS.e("E6Client started");
				addInfo("E6Client started");
				setUiConnecting();
				break;
			case E6Client.HANDLE_CONNECTED:
				// A successful connect cancels the 15-second not-found timer, resets the scan
				// index and closes the not-found dialog.
				isConnect=true;
				ipIndex=0;
				
				mHandler.removeCallbacks(notFoundRunnable);
				if(mContext!=null){
					if(mConnectDialog!=null)mConnectDialog.dismiss();
				}
				loadingOff();
				LogMJS.e("E6Client connected");
				addInfo("E6Client connected");
				e6_btn_ok.setText("Disconnect");
				break;
			case E6Client.HANDLE_DISCONNECTED:
				LogMJS.e("E6Client disconnected");
				addInfo("E6Client disconnected");
				setUiDisconnect();
				break;
			case E6Client.HANDLE_SEND_DATA:
				LogMJS.e("E6Client send data : "+msg.obj);
				addInfo(" >> "+msg.obj);
				break;
			// Any received data re-arms the 15-second pong watchdog, so steady traffic keeps the
			// connection treated as alive.
			case E6Client.HANDLE_RECEIVE_DATA:
				LogMJS.e("E6Client recv data : "+msg.obj);
				addInfo(" << "+msg.obj);
				pingCheck();
				break;
			case E6Client.HANDLE_STOPED:
				LogMJS.e("E6Client stoped");
				addInfo("E6Client stoped");
				e6_btn_ok.setText("Connect");
				setUiDisconnect();
				break;
			// Authentication switches the UI to connected, starts the 5-second ping loop and logs
			// an analytics action.
			case E6Client.HANDLE_AUTHENTICATED:
				ipIndex=0;
				mHandler.removeCallbacks(notFoundRunnable);
				if(mContext!=null){
					if(mConnectDialog!=null)mConnectDialog.dismiss();
				}
				loadingOff();
				LogMJS.e("E6Client authenticated");
				addInfo("E6Client authenticated");
				e6_btn_ok.setText("Disconnect");
				setUiConnected();
				pingSend();
				TittleApplication.getAnalyticsTracker().sendTrackerAction("305010");
				break;
			case E6Client.HANDLE_CHANGE_CLUB:
				LogMJS.e("E6Client change club "+msg.obj);
				addInfo("E6Client change club "+msg.obj);
				// Stores the club number from LauncherActivityEx, not msg.obj; getmLast_Club
				// exposes it statically.
				mLast_Club=Integer.valueOf(LauncherActivityEx.getM_oReceiveClubInfo());
				break;
			case E6Client.HANDLE_DISTANCE_TO_PIN:
				LogMJS.e("E6Client distance to pin "+msg.obj);
				addInfo("E6Client distance to pin "+msg.obj);
				break;
			// A dead event is ignored after a user disconnect or while the client still reports
			// connected. Otherwise it stops the ping loop and watchdog and restarts discovery.
			case E6Client.HANDLE_DEAD:
				if(isStop){
					return;
				}
				if(E6Client.isConnected()){
					return;
				}
				pingHandler.removeCallbacks(pingRunnable);
				pingHandler.removeCallbacks(pongRunnable);
				autoConnect();			
				break;
			case E6Client.HANDLE_PINGPONG:
				pingCheck();
				
				break;
			}
		};
	};
	/**
	 * 클럽설정 값 변경시 호출
	 */
	public void setBleClubInfo(){
		if (mContext == null) {
			return;
		}
		// Maps club numbers 1–15 to labels; for example, 5 gives "I4" and 15 gives "PT".
		switch(LauncherActivityEx.getM_oReceiveClubInfo()){
		case 1:
			e6_txt_myclub.setText("D");
			break;
		case 2:
			e6_txt_myclub.setText("W3");
			break;
		case 3:
			e6_txt_myclub.setText("W5");
			break;
		case 4:
			e6_txt_myclub.setText("W7");
			break;
		case 5:
			e6_txt_myclub.setText("I4");
			break;
		case 6:
			e6_txt_myclub.setText("I5");
			break;
		case 7:
			e6_txt_myclub.setText("I6");
			break;
		case 8:
			e6_txt_myclub.setText("I7");
			break;
		case 9:
			e6_txt_myclub.setText("I8");
			break;
		case 10:
			e6_txt_myclub.setText("I9");
			break;
		case 11:
			e6_txt_myclub.setText("PW");
			break;
		case 12:
			e6_txt_myclub.setText("GW");
			break;
		case 13:
			e6_txt_myclub.setText("SW");
			break;
		case 14:
			e6_txt_myclub.setText("LW");
			break;
		case 15:
			e6_txt_myclub.setText("PT");
			break;
		default:
			// Any other value, such as 0, shows the add icon with no text and returns before the
			// club background is applied.
			e6_txt_myclub.setBackgroundResource(R.drawable.selector_ic_main_add);
			e6_txt_myclub.setText("");
			return;
		}
		e6_txt_myclub.setBackgroundResource(R.drawable.selector_btn_club_setting);
	}
	/**
	 * 연결 정보 출력
	 * @param msg
	 */
	private void addInfo(String msg){
		if (mContext == null) {
			return;
		}
		// Shows the full log from E6Client.getInfo() and the shot text, then scrolls to the
		// bottom. Failures, such as views already nulled by releaseMemory, are caught and printed.
		try{

			e6clientInfo=E6Client.getInfo();
			ipconfig_info.setText(e6clientInfo);
			ipconfig_shotinfo.setText(E6Client.getShotInfo());
			ipconfig_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	/**
	 * ipIndex must be below mIpList.size(); each call tries the next address in the list.
	 */
	private void connectNextIp(){
		if (mContext == null) {
			return;
		}
		// Always uses port 2483. For example, with ipIndex 1 it connects to the second entry and
		// leaves ipIndex at 2.
		e6client.setServer(mIpList.get(ipIndex), 2483);
		e6client.start();
		ipIndex++;		
	}
	private void autoConnect(){
		if (mContext == null) {
			return;
		}
 		// Refreshes mIpAddress first, because the presenter lookup below is given that prefix.
 		getIpAddress();

 		// Runs only the first time. With a cached OpenPortScan list, more than one address opens
 		// the picker and exactly one connects directly and fills the field. An empty list falls
 		// back to the presenter.
 		if(isFirst){
				isFirst=false;
				if((OpenPortScan.getInstance().getmIpList()!=null)&&(OpenPortScan.getInstance().getmIpList().size()>0)){
					if(OpenPortScan.getInstance().getmIpList().size()>1){
						mAdapter=new E6IpAdapter(mContext, OpenPortScan.getInstance().getmIpList());
						mIpDialog=new E6IpDialog(mContext, iClick, e6client,mAdapter,iIpSelect);
						if(!mIpDialog.isShowing())mIpDialog.show();
					}else{
						e6client.setServer(OpenPortScan.getInstance().getmIpList().get(0), 2483);
						e6client.start();
						e6_edit_ip_e6.setText(OpenPortScan.getInstance().getmIpList().get(0));
					}
				}else{
					mPresenter.getIpAddress(mIpAddress);
				}
				// Arms the 15-second not-found dialog; HANDLE_CONNECTED or HANDLE_AUTHENTICATED
				// cancels it. Later calls go straight to the presenter without arming it here.
				mHandler.postDelayed(notFoundRunnable, 15000);
		}else{
			mPresenter.getIpAddress(mIpAddress);
		}

	}
	/**
	 * isConnect is set on connect; isFirst is cleared by autoConnect, onResponse and onError.
	 */
	private boolean isConnect=false;
	private boolean isFirst=true;
	private int ipIndex=0;
	
	private String mIpAddress="";
	/**
	 * 이용자의 IP주소를 가져온다.
	 */
	private void getIpAddress(){
		if (mContext == null) {
			return;
		}
		WifiManager wm = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
		int ip=wm.getDhcpInfo().ipAddress;
		mIpAddress = String.format("%d.%d.%d.", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff));
		e6_edit_ip_my.setText(String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff),(ip >> 24 & 0xff)));
	}
	
	private ArrayList<String>list=new ArrayList<String>();
	private AlertDialog mAirDialog=null;
	private AlertDialog mConnectDialog=null;
	private AlertDialog mSettingIpDialog=null;
	/**
	 * Counts consecutive onError retries, up to 5.
	 */
	int retryCount;
	

	/**
	 * 에어플레인 모드이면 안내 팝업 표시
	 */
	private void isAirmodeCheck(){
		if (mContext == null) {
			return;
		}
			// Runs on every resume, so each resume in airplane mode builds a new notice dialog and
			// speaks it.
			if(isAirMode()){
				mAirDialog=new TittleDialog(mContext, getString(R.string.air_mode)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mAirDialog!=null){
							mAirDialog.dismiss();
							mAirDialog=null;
						}
					}
				}).create();
				mAirDialog.show();
				TittleApplication.get_sharedTTS().speak(getString(R.string.air_mode));
			}
	}
	/**
	 * 에어플렌 모드 체크
	 * @return
	 */
	private boolean isAirMode(){
		if (mContext == null) {
			return false;
		}
		boolean isAir;
		// Below API 17 the flag is read through Settings.System, otherwise through
		// Settings.Global; 1 means on and a missing value counts as 0.
		if(Build.VERSION.SDK_INT<17){
			int check=Settings.System.getInt(getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 0);
			isAir=check==1;
		}else{
			int check=Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
			isAir=check==1;
		}
		LogMJS.e("에어플레인 비행기  :  "+isAir);
		return isAir;
	}

	@Override
	public void onBackPressed() {
		// Clearing isActive here makes onDestroy's releaseMemory take the full teardown path that
		// stops the client.
		isActive=false;
		super.onBackPressed();
	}
	
	/**
	 * UI끊김
	 */
	private void setUiDisconnect(){
		if (mContext == null) {
			return;
		}
		e6_btn_ok.setText("Connect");
		// Zero saturation grays the logo; progress goes back to 0 and playback pauses.
		setGrayScale(e6_img_logo);
		e6_txt_connect.setText(getString(R.string.e6_connected_not));
		e6_img_monitor.setImageResource(R.drawable.ic_connect_dis);
		e6_btn_ok.setText(getString(R.string.e6_connect));
		e6_circle_progress.setProgress(0);
		if(mE6Player!=null){
			mE6Player.pauseMediaPlayer();
		}
	}
	/**
	 * UI연결
	 */
	private void setUiConnected(){
		if (mContext == null) {
			return;
		}
		setClearScale(e6_img_logo);
		e6_txt_connect.setText(getString(R.string.e6_connected));
		e6_img_monitor.setImageResource(R.drawable.ic_connect_connect);
		e6_btn_ok.setText(getString(R.string.e6_disconnect));
		// Starts the progress ring animation, which fills from 0 to 100 in about one second.
		circleHandler.post(circleRun);
		if(mE6Player!=null){
			mE6Player.startMediaPlayer();
		}
		if(mContext!=null){
            if(mConnectDialog!=null)mConnectDialog.dismiss();
        }
	}
	/**
	 * UI연결중..
	 */
	private AnimationDrawable mFrameAnimation = null;
	
	private void  setUiConnecting(){
		if (mContext == null) {
			return;
		}
		e6_txt_connect.setText(getString(R.string.e6_connecting));
		e6_img_monitor.setImageResource(R.drawable.ani_connect_e6);
		
		// The ani_connect_e6 resource must be an AnimationDrawable, or the cast fails.
		mFrameAnimation = (AnimationDrawable) e6_img_monitor.getDrawable();
		mFrameAnimation.start();
		
		e6_btn_ok.setText(getString(R.string.e6_connecting));
		e6_circle_progress.setProgress(0);
		if(mContext!=null){
            if(mConnectDialog!=null)mConnectDialog.dismiss();
        }
	}

	/**
	 * 그레이스케일 변경
	 * @param imgv
	 */
	private void setGrayScale(ImageView imgv){
		if (mContext == null) {
			return;
		}
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns the image grayscale; setClearScale removes the filter.
		matrix.setSaturation(0);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
		imgv.setColorFilter(colorFilter);
	}
	/**
	 * 그레이스케일 해제
	 * @param view
	 */
	private void setClearScale(ImageView view){
		if (mContext == null) {
			return;
		}
        view.clearColorFilter();
        view.invalidate();
	}
	
	
	/**
	 * 메세지 수신 시 자동 재접속
	 */
	Handler autoConnectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			autoConnect();
		}
	};
	Handler pingHandler=new Handler();
	Runnable pingRunnable=new Runnable() {
		
		@Override
		public void run() {
			if (mContext == null) {
				return;
			}
			if(e6client==null)return;
			// Skips the ping if the client sent something in the last 3000 ms. For example, a send
			// 2 s ago skips it and one 4 s ago triggers SendPing. The loop reposts itself every 5
			// s until HANDLE_DEAD removes it.
			if(e6client.mSendTime>(System.currentTimeMillis()-3000)){
				LogMJS.e("ingHANDLE_PINGPONG");
			}else{
				e6client.SendPing();
				LogMJS.e("sendHANDLE_PINGPONG");
			}
			pingHandler.postDelayed(pingRunnable, 5000);
		}
	};
	/**
	 * Fires only if pingCheck hasn't re-armed it for 15 s, meaning no data or ping reply arrived.
	 * It then reconnects unless the user stopped the connection.
	 */
	Runnable pongRunnable=new Runnable() {
		
		@Override
		public void run() {
			if (mContext == null) {
				return;
			}
			if(!isStop){
				autoConnect();
			}
			LogMJS.e("deadHANDLE_PINGPONG");
		}
	};
	private void pingCheck(){
		LogMJS.e("getHANDLE_PINGPONG");
		// Removing before posting keeps one pending watchdog, so each call pushes the deadline to
		// 15 s from now.
		pingHandler.removeCallbacks(pongRunnable);
		pingHandler.postDelayed(pongRunnable, 15000);
	}
	private void pingSend(){
		pingHandler.post(pingRunnable);
	}
	/**
	 * Fires when discovery found no server in time. It marks the UI disconnected and builds the
	 * not-found dialog once, reusing it after that.
	 */
	Runnable notFoundRunnable=new Runnable() {
		
		@Override
		public void run() {
			if (mContext == null) {
				return;
			}
			if(mContext!=null){
				setUiDisconnect();
	            if (mConnectDialog == null) {
	                mConnectDialog = new TittleDialog(mContext)
	                    .setMessage(getString(R.string.not_e6))
	                    .setPositiveButton(getString(R.string.not_e6_again), new DialogInterface.OnClickListener() {

	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        	dialog.dismiss();
						// Retry clears isStop, shows loading and restarts discovery after 1 s
						// through autoConnectHandler.
						isStop=false;
						loadingOn();
						setUiConnecting();

	                            autoConnectHandler.sendEmptyMessageDelayed(0,1000); //1초 후에 재접속 되도록 함
	                        }
	                    })
	                    .setNegativeButton(getString(R.string.not_e6_input), new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        	try{
	                        		// Manual input just clears the IP field and log text; the user
	                        		// then taps the field to type an address.
	                        		e6_edit_ip_e6.setText("");
	                        		ipconfig_info.setText("");
	                        	}catch(Exception e){
	                        		e.printStackTrace();
	                        	}
	                            dialog.dismiss();
	                        }
	                    }).create();
	            }
	            // The dialog stays hidden after a user-requested disconnect, but loading is still
	            // turned off.
	            if(!isStop){
	            	if(!mConnectDialog.isShowing()){
					mConnectDialog.show();
					TittleApplication.get_sharedTTS().speak(getString(R.string.not_e6));
	            	}
	            }
				loadingOff();
			}
		}
	};

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys read back in checkOnSaveInstanceState's restore branch; concatenating with ""
		// always stores a non-null string.
		outState.putString("e6_edit_ip_my", ""+e6_edit_ip_my.getText().toString());
		outState.putString("e6_edit_ip_e6", ""+e6_edit_ip_e6.getText().toString());
	}
	
	/**
	 * 클럽정보 가져오기
	 */
	public static int getmLast_Club() {
		return mLast_Club;
	}
	/**
	 * Static, so the value outlives this instance; it is reset to 0 only on the back-press
	 * teardown.
	 */
	private static int mLast_Club=0;
	public static E6Activity getInstance(){
		return mThis;
	}
	
	Handler bleHandler=new Handler();
	Runnable bleSettingRunnable=new Runnable() {
		public void run() {
			if (mContext == null) {
				return;
			}
			// Sends the BLE system setting packet to the configured swing address with argument 1.
			// It is posted 1 s after a Disconnect press and on back-press teardown.
			TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(),1);
		}
	};
	/**
	 * 전송매니저에서 클럽이 변경될시 관련처리
	 */
	private SendManager.IClubChanged iChanged=new SendManager.IClubChanged() {
		
		// Only clubChange is acted on; clubName does nothing.
		@Override
		public void clubName(String clubName) {
			
		}
		
		@Override
		public void clubChange() {
			if (mContext == null) {
				return;
			}
			setBleClubInfo();
		}
	};
	
	int circleProgress=0;
	private Handler circleHandler=new Handler();
	private Runnable circleRun=new Runnable() {
		
		@Override
		public void run() {
			if (mContext == null) {
				return;
			}
			// Adds 1 every 10 ms, so 100 steps take about 1 s. It then resets the counter so the
			// next connect starts again from 0.
			if(circleProgress<100){
				circleProgress++;
				e6_circle_progress.setProgress(circleProgress);
				circleHandler.postDelayed(circleRun, 10);
			}else{
				e6_circle_progress.setProgress(100);
				circleProgress=0;
			}
		}
	};
	/**
	 * UI액션 관련처리
	 */
	private View.OnClickListener iClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mContext == null) {
				return;
			}
			Intent intent;
			// Besides this screen's views, it handles ids from E6Dialog, E6IpDialog and
			// E6InputDialog, which all receive iClick.
			switch(v.getId()){
			case R.id.e6_back:
				finish();
				break;
			case R.id.e6_setting:
				intent=new Intent(mContext,SettingsActivity.class);
				intent.putExtra("activity", 1);
				startActivity(intent);
				break;
			case R.id.e6_info:
				if(mContext!=null){
					if(mCheckDialog==null){
						mCheckDialog=new E6Dialog(mContext, iClick);
					}
					if((mCheckDialog!=null)&&(!mCheckDialog.isShowing()))mCheckDialog.show();
				}
				break;
			case R.id.e6_check_ok:
				if(mCheckDialog!=null)mCheckDialog.dismiss();
				break;
			case R.id.e6_check_report:
				// Stops early when getNetworkCheckPopup returns true.
				if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup() == true) return;
				// With no session id, offers login. Accepting removes the stored user info, opens
				// IndexActivity and clears the activity stack.
				if(StaticData.getSessionId(mContext)==null||StaticData.getSessionId(mContext).length()<=0){
					 new TittleDialog(mContext, getString(R.string.profile_login)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        	Intent newintent = new Intent(mContext, IndexActivity.class);
	        					StaticData.removeUserInfo(mContext);
	        					startActivity(newintent);
	        					ActivityTask.getInstance().clear();

	                        }
	                    })
	                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.dismiss();

	                        }
	                    }).create().show();
				}else{
					intent=new Intent(mContext,ReportActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.e6_btn_ok:
				// Connected: marks a user stop so no auto-reconnect follows, stops the client and
				// sends the BLE packet. Otherwise it connects to the typed IP.
				if(E6Client.isConnected()){
					isStop=true;
					e6client.stop();
					bleHandler.postDelayed(bleSettingRunnable, 1000);
				}else if(!E6Client.isConnected()){
					loadingOn();
			    	isStop=false;
					connect();
				}else{
					loadingOn();
					isStop=false;
					autoConnect();
				}
				break;
			case R.id.e6_txt_myclub:
				// 2 : 티틀 연결 상태
				if(LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED){
					intent=new Intent(mContext,ManualClubSelectActivity.class);
					intent.putExtra("activity", 1);
					startActivity(intent);
				}else{
					new TittleDialog(mContext, getString(R.string.disconnected_tittle),getString(R.string.ok)).getDialog().show();
					TittleApplication.get_sharedTTS().speak(getString(R.string.disconnected_tittle));
				}
				break;
			case R.id.e6_ip_cancel:
				if(mIpDialog!=null)mIpDialog.dismiss();
				// IP 선택 취소 시 직접 입력 창을 띄운다
			case R.id.e6_edit_ip_e6:
				// The input dialog is built once and prefilled with the current field text each
				// time it opens.
				if(mInputDialog==null){
					mInputDialog=new E6InputDialog(mContext, iClick, iInput);
				}
				if(mInputDialog!=null&&(!mInputDialog.isShowing())){
					mInputDialog.show();
					mInputDialog.setIpAddress(e6_edit_ip_e6.getText().toString());
				}
				break;
			case R.id.e6_input_ok:
				try
				{
					// Hides the keyboard using the dialog window's token; a failure, such as a
					// missing dialog, is printed and ignored.
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputDialog.getWindow().getDecorView().getWindowToken(), 0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				if(mInputDialog!=null){
					e6_edit_ip_e6.setText(""+mInputDialog.getIpAddress());
					mInputDialog.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Picking an address only fills the field and arms the 15-second not-found timer; this
	 * callback does not call connect.
	 */
	private E6IpDialog.IpInterface iIpSelect=new E6IpDialog.IpInterface() {
		
		@Override
		public void onResponse(String ip) {
			if (mContext == null) {
				return;
			}
			e6_edit_ip_e6.setText(ip);
			mHandler.postDelayed(notFoundRunnable, 15000);
		}
	};
	/**
	 * Same result as the e6_input_ok click: hide the keyboard, copy the typed IP and close the
	 * dialog.
	 */
	private E6InputDialog.InputInterface iInput=new E6InputDialog.InputInterface() {
		
		@Override
		public void onResponse(String ip) {
			if (mContext == null) {
				return;
			}
			try
			{
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputDialog.getWindow().getDecorView().getWindowToken(), 0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(mInputDialog!=null){
				e6_edit_ip_e6.setText(""+mInputDialog.getIpAddress());
				mInputDialog.dismiss();
			}
		}
	};
	
	private GlobalData.TittleStatus iTittle=new GlobalData.TittleStatus() {
		
		@Override
		public void tittleDisconnected() {
			if (mContext == null) {
				return;
			}
			if(mTittleDialog==null)mTittleDialog=new TittleDialog(mContext,getString(R.string.disconnected_tittle),getString(R.string.ok)).getDialog();
			if(!mTittleDialog.isShowing())mTittleDialog.show();
		}
		
		@Override
		public void tittleConnected() {
			if (mContext == null) {
				return;
			}
			// Creates the dialog if needed only so there is one to check; it is dismissed only if
			// it is showing.
			if(mTittleDialog==null)mTittleDialog=new TittleDialog(mContext,getString(R.string.disconnected_tittle),getString(R.string.ok)).getDialog();
			if(mTittleDialog.isShowing())mTittleDialog.dismiss();
		}
	};
	
	/**
	 * Cleared only by onBackPressed; it picks the teardown path in releaseMemory.
	 */
	boolean isActive=true;

	@Override
	public void onResponse(ArrayList<String> ipList) {
		if (mContext == null) {
			return;
		}
		// Any response ends first-run handling, so later autoConnect calls go straight to the
		// presenter.
		isFirst=false;
		String scanIp="";
		try{
			// scanIp is only logged; the log line trims it at its last dot.
			scanIp=OpenPortScan.getInstance().getmIp();
			if(ipList.size()>0){
				if(ipList.size()>1){
					mAdapter=new E6IpAdapter(mContext, ipList);
					mIpDialog=new E6IpDialog(mContext, iClick, e6client,mAdapter,iIpSelect);
					if(!mIpDialog.isShowing())mIpDialog.show();
				}else{
					// A single result connects to ipList.get(ipIndex). If ipIndex is above 0, this
					// throws and the catch resets ipIndex to 0.
					e6client.setServer(ipList.get(ipIndex), 2483);
					e6client.start();
					e6_edit_ip_e6.setText(ipList.get(ipIndex));
				}
				LogMJS.e("ip is e6 : "+scanIp.substring(0,scanIp.lastIndexOf(".")));
				LogMJS.e("ip is my : "+mIpAddress);
				return;
			}else{
				LogMJS.e("ip is e6 : "+"Error 1111");
				LogMJS.e("ip is my : "+mIpAddress);
			}
		}catch(Exception e){
			ipIndex=0;
			e.printStackTrace();
			LogMJS.e("ip is e6 : "+"Error 1111");
			LogMJS.e("ip is my : "+mIpAddress);
		}
		try{
			String apIpAddress=UtilNetwork.getWifiApIPAddress(mContext);
			e6_edit_ip_my.setText(apIpAddress);
			mIpAddress=apIpAddress.substring(0,apIpAddress.lastIndexOf(".")+1);
			
			scanIp=OpenPortScan.getInstance().getmIp();
			if(ipList.size()>0){
				if(ipList.size()>1){
					mAdapter=new E6IpAdapter(mContext, ipList);
					mIpDialog=new E6IpDialog(mContext, iClick, e6client,mAdapter,iIpSelect);
					if(!mIpDialog.isShowing())mIpDialog.show();
				}else{
					e6client.setServer(ipList.get(ipIndex), 2483);
					e6client.start();
					e6_edit_ip_e6.setText(ipList.get(ipIndex));
				}
				LogMJS.e("ip is e6 : "+scanIp.substring(0,scanIp.lastIndexOf(".")));
				LogMJS.e("ip is my : "+mIpAddress);
			}else{
				LogMJS.e("ip is e6 : "+"Error 2222");
				LogMJS.e("ip is my : "+mIpAddress);
			}
		}catch(Exception e){
			ipIndex=0;
			e.printStackTrace();
			LogMJS.e("ip is e6 : "+"Error 2222");
			LogMJS.e("ip is my : "+mIpAddress);
		}
	}
	
	@Override
	public void onError() {
		// Refreshes the device prefix and asks the presenter again, up to five times. The next
		// error resets the counter, shows the not-found dialog after 1 s and ends first-run
		// handling.
		if(retryCount<5){
			retryCount++;
			getIpAddress();
			mPresenter.getIpAddress(mIpAddress);
		}else{
			retryCount=0;
			mHandler.postDelayed(notFoundRunnable, 1000);
			isFirst=false;
		}
	}
	
	@Override
	protected void onResume() {
		if (mContext == null) {
			return;
		}
		super.onResume();
		// Checked on every resume, so turning airplane mode on while away is reported on return.
		isAirmodeCheck();
	}
}
