/*
 * Lets the user review and change options for a BLE-connected device, saving each choice and
 * sending some of them to the device. initViews binds the layout and attaches the listeners. It
 * then checks the radio buttons that match the stored SettingModel, which fires each listener once
 * and fills the per-option int fields. Each radio listener maps the checked id to a code and
 * returns early when the shared SettingModel already holds that code; otherwise it saves the code
 * and, for options the device needs, posts a packet Runnable on mHandler. Those Runnables, once
 * past their context check, schedule mLoadingRunnable one second later to end the loading state;
 * releaseMemory cancels pending work on destroy.
 */
package com.mellatec.tittlex.settings.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.RadioButtonEx;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.ui.LauncherActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.data.E6Player;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.StaticData;

public class SettingsActivity extends BaseActivity {
	
	private ImageView settings_back = null;
	private TextViewEx settings_save = null;
	
	private LinearLayout settings_guide_view = null;
	
	private RadioGroup settings_club_group = null;
	private RadioButtonEx settings_club_auto = null;
	private RadioButtonEx settings_club_manual = null;
	
	private RadioGroup settings_level_group = null;
	private RadioButtonEx settings_level_high = null;
	private RadioButtonEx settings_level_middle = null;
	private RadioButtonEx settings_level_low = null;
	
	private RadioGroup settings_address_group = null;
	private RadioButtonEx settings_address_auto = null;
	private RadioButtonEx settings_address_manual = null;
	
	private LinearLayout settings_hand_layout = null;
	private View settings_hand_layout_line = null;
	private RadioGroup settings_hand_group = null;
	private RadioButtonEx settings_hand_auto = null;
	private RadioButtonEx settings_hand_right = null;
	private RadioButtonEx settings_hand_left = null;
	
	private RadioGroup settings_bird_group = null;
	private RadioButtonEx settings_bird_on = null;
	private RadioButtonEx settings_bird_off = null;

	private RadioGroup settings_voice_group = null;
	private RadioButtonEx settings_voice_on = null;
	private RadioButtonEx settings_voice_off = null;
	
	private RadioGroup settings_sensitivity_group = null;
	private RadioButtonEx settings_sensitivity_nomal = null;
	private RadioButtonEx settings_sensitivity_high = null;
	private RadioButtonEx settings_sensitivity_expert = null;
	private TextViewEx settings_sensitivity_explan = null;
	
	private LinearLayout settings_layout_tts = null;
	private RadioGroup settings_radiogroup_tts = null;
	
	private TextViewEx settings_btn_display_easy = null;
	private TextViewEx settings_btn_display_nomal = null;
	private TextViewEx settings_btn_display_fit = null;
	private TextViewEx settings_btn_display_practice = null;
	
	private RadioGroup settings_unit_group = null;
	private RadioButtonEx settings_unit_yard = null;
	private RadioButtonEx settings_unit_meter = null;
	private TextViewEx settings_unit_explan = null;
	
	private RadioGroup settings_head_group = null;
	private RadioButtonEx settings_head_mph = null;
	private RadioButtonEx settings_head_ms = null;
	private TextViewEx settings_head_explan = null;
	
	/**
	 * mHandler runs the packet Runnables and mLoadingHandler runs only mLoadingRunnable, so
	 * releaseMemory cancels them per handler.
	 */
	private Handler mHandler = new Handler();
	private Handler mLoadingHandler = new Handler();
	/** 1:상, 2: 중, 3: 하*/
	private int settings_level = 0;
	/** 1:자동, 2:수동*/
	private int settings_address = 0;
	/** 0:자동, 1:오른손, 2:왼손*/
	private int settings_hand = 0;
	/** 1:on, 2:off*/
	private int settings_bird = 0;
	/** 1:off, 2:on*/
	private int settings_voice = 0;
	/** 1: 기본, 2:정확, 3:전문가*/
	private int settings_sensitivity = 0;
	/** 1: 미터 , 2: 야드*/
	private int settings_unit = 0;
	/** 3: mph , 4: m/s*/
	private int settings_head = 0;
	
	/** 0: Main상태 페이지 , 1: E6골프 상태 페이지*/
	private int activity = 0;
	/**
	 * Values of the "activity" intent extra read in initViews. A missing extra reads as 0, which
	 * is ACTIVITY_MAIN.
	 */
	public static final int ACTIVITY_MAIN			= 0;
	public static final int ACTIVITY_E6GOLF		= 1;
	
	public static final int SWING_WAIT 		= 0;
	public static final int SWING_READY 		= 1;

	/**
	 * Built on first use by the guide-view click, with iClick as its listener.
	 */
	private E6GuideDialog mGuideDialog = null;
	/**
	 * Built the first time tts() finds the voice engine not initialised, then reused.
	 */
	private AlertDialog mTTSDialog = null;
	/**
	 * Built once in initViews. The address, hand and sensitivity listeners show it before a
	 * delayed packet, and mLoadingRunnable dismisses it.
	 */
	private AlertDialog mWatchDialog = null;

	/**
	 * Last tts type read from preferences by setRadioTTS.
	 */
	int ttsType = 0;
	
	/**
	 * One listener for the back and save buttons, the guide view, the guide dialog's own buttons
	 * and the four display-mode buttons, dispatched on the clicked view id.
	 */
	private View.OnClickListener iClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mContext==null)	return;
			switch(v.getId()){
			case R.id.settings_back:
				onBackPressed();
				break;
				
			case R.id.settings_guide_view:
				if(mContext==null)	return;
				// Passing iClick into the dialog routes its e6_guide_ok and e6_guide_never buttons
				// back into this same switch.
				if(mGuideDialog==null){
					mGuideDialog = new E6GuideDialog(mContext, iClick);
				}
				if(mGuideDialog!=null){
					if(!mGuideDialog.isShowing())
						mGuideDialog.show();
				}
				break;
			case R.id.e6_guide_ok:
				if(mGuideDialog==null)	return;
				mGuideDialog.dismiss();
				
				break;
			case R.id.e6_guide_never:
				// The preference is written before the dialog null check, so the choice is stored
				// even when no dialog reference remains.
				StaticData.savePreferencesInt(mContext, "dont_ask_me_again", 1);
				if(mGuideDialog==null)	return;
				mGuideDialog.dismiss();
				
				break;
				
			case R.id.settings_btn_display_easy:
				// Display modes can only change while the device is connected. In any other
				// state a notice is shown and nothing is saved.
				if(LauncherActivityEx.getConnectionState()!=BluetoothProfile.STATE_CONNECTED){
					AlertDialog dialog = new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog();
					if(!isFinishing())		dialog.show();
					return;
				}
				// Mode numbers 0 to 3 map to easy, normal, fit and practice inside displayMode,
				// which updates the button selection and saves locally. mBleStateRunnable then
				// turns loading on and syncs state to the device.
				displayMode(0);
				toast(getString(R.string.settings_mode_easy_toast));
				mHandler.post(mBleStateRunnable);
				break;
			// A new notice dialog is built on each blocked click; none of these dialogs is cached.
			case R.id.settings_btn_display_nomal:
				if(LauncherActivityEx.getConnectionState()!=BluetoothProfile.STATE_CONNECTED){
					AlertDialog dialog = new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog();
					if(!isFinishing())		dialog.show();
					return;
				}
				displayMode(1);
				toast(getString(R.string.settings_mode_nomal_toast));
				mHandler.post(mBleStateRunnable);
				break;
			case R.id.settings_btn_display_fit:
				if(LauncherActivityEx.getConnectionState()!=BluetoothProfile.STATE_CONNECTED){
					AlertDialog dialog = new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog();
					if(!isFinishing())		dialog.show();
					return;
				}
				displayMode(2);
				toast(getString(R.string.settings_mode_fit_toast));
				mHandler.post(mBleStateRunnable);
				break;
			case R.id.settings_btn_display_practice:
				if(LauncherActivityEx.getConnectionState()!=BluetoothProfile.STATE_CONNECTED){
					AlertDialog dialog = new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog();
					if(!isFinishing())		dialog.show();
					return;
				}
				displayMode(3);
				toast(getString(R.string.settings_mode_practice_toast));
				mHandler.post(mBleStateRunnable);
				break;
				
			// Writes the six codes held in the fields into the SettingModel singleton and saves.
			// Unit and head-speed codes are not written here because their listeners already saved
			// them. The fields only get values from the listeners, including the initial check()
			// calls in initViews, so a group whose stored code was 0 leaves its field at 0 and
			// that 0 is written back.
			case R.id.settings_save:
				SettingModel settingModel = SettingModel.getInstance(mContext);
				settingModel.setSwing_level(settings_level);
				settingModel.setSwing_address(settings_address);
				settingModel.setHand(settings_hand);
				settingModel.setBird_sound(settings_bird);
				settingModel.setVoice(settings_voice);
				settingModel.setSensitivity(settings_sensitivity);
				settingModel.savePreferences(mContext);
				
				// Code 1 (on) always initialises the player but starts playback only with a
				// connected, authenticated client. Code 2 stops it. Code 0 does neither.
				if(settings_bird==1){
					E6Player.getInstance(mContext).initMediaPlayer();
					if(E6Client.isConnected() && E6Client.isAuthenticated()){
						E6Player.getInstance(mContext).startMediaPlayer();
					}
				} else if (settings_bird==2){
					E6Player.getInstance(mContext).stopMediaPlayer();
				}
				
				loadingOn();
				
				// The completion dialog is built once and kept. Its OK button leaves the screen
				// through onBackPressed.
				if(mSaveDialog==null){
					 mSaveDialog = new TittleDialog(mContext, getString(R.string.setting_complete))
		    		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
									onBackPressed();
						}
					}).create();
				}
				
				// isShowing prevents a second show on repeated taps, and isFinishing avoids
				// showing a dialog on an activity that is closing.
				if(!mSaveDialog.isShowing()){
					if(!isFinishing())	mSaveDialog.show();
				}
				
				break;
			}
		}
	};

	/**
	 * Only guards the context. The club group's selection is neither stored nor sent anywhere.
	 */
	private RadioGroup.OnCheckedChangeListener iClub = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
		}
	};
	
	/**
	 * Codes: 1 high, 2 middle, 3 low. The level is saved locally only; no packet is sent. Example:
	 * stored 2 and the user taps low, so settings_level becomes 3, differs from 2, and is saved.
	 */
	private RadioGroup.OnCheckedChangeListener iLevel = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_level_high:
				settings_level = 1;
				break;
			case R.id.settings_level_middle:
				settings_level = 2;
				break;
			case R.id.settings_level_low:
				settings_level = 3;
				break;
			}
			
			// The early return makes the initial check() calls in initViews harmless: they set the
			// field, but the stored code already matches, so nothing is saved or sent. The other
			// listeners rely on the same pattern.
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getSwing_level()==settings_level){
				return;	
			}
			settingModel.setSwing_level(settings_level);
			settingModel.savePreferences(mContext);
				
			
		}
	};
	
	/**
	 * Codes: 1 auto, 2 manual. After saving, the code is sent to the device through
	 * mAddressRunnable when connected.
	 */
	private RadioGroup.OnCheckedChangeListener iAddress = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_address_auto:
				settings_address = 1;
				break;
			case R.id.settings_address_manual:
				settings_address = 2;
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getSwing_address()==settings_address){
				return;	
			}
			settingModel.setSwing_address(settings_address);
			settingModel.savePreferences(mContext);
			
			// Packets are sent only while the device is connected. Otherwise the change is
			// stored locally and nothing else happens.
			if(LauncherActivityEx.getConnectionState()==BluetoothProfile.STATE_CONNECTED){
				loadingOn();
				// For device names that start with or contain the watch-type markers, the notice
				// is shown, ble_init is raised and the packet waits 12000 ms. mLoadingRunnable
				// then follows 1000 ms later, so loading lasts about 13000 ms. Other devices send
				// at once and end loading after about 1000 ms.
				if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
					mWatchDialog.show();
					LauncherActivity.ble_init = true;
					mHandler.postDelayed(mAddressRunnable, 12000);
				} else {
					mHandler.post(mAddressRunnable);
				}
			}
			
		}
	};
	
	/**
	 * Codes: 0 auto, 1 right, 2 left. The device path matches the address listener, but
	 * mHandRunnable's packet call takes no argument, so settings_hand is not passed to it
	 * directly.
	 */
	private RadioGroup.OnCheckedChangeListener iHand = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_hand_auto:
				settings_hand = 0;
				break;
			case R.id.settings_hand_right:
				settings_hand = 1;
				break;
			case R.id.settings_hand_left:
				settings_hand = 2;
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getHand()==settings_hand){
				return;	
			}
			settingModel.setHand(settings_hand);
			settingModel.savePreferences(mContext);
			
			if(LauncherActivityEx.getConnectionState()==BluetoothProfile.STATE_CONNECTED){
				loadingOn();
				if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
					mWatchDialog.show();
					LauncherActivity.ble_init = true;
					mHandler.postDelayed(mHandRunnable, 12000);
				} else {
					mHandler.post(mHandRunnable);
				}
			}
			
		}
	};
	
	/**
	 * Bird sound is a local option only. After saving, it starts or stops the E6Player with the
	 * same rules as the save button, and no BLE packet is sent.
	 */
	private RadioGroup.OnCheckedChangeListener iBird = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_bird_on:
				settings_bird = 1;
				break;
			case R.id.settings_bird_off:
				settings_bird = 2;
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getBird_sound()==settings_bird){
				return;	
			}
			settingModel.setBird_sound(settings_bird);
			settingModel.savePreferences(mContext);
			
			if(settings_bird==1){
				E6Player.getInstance(mContext).initMediaPlayer();
				if(E6Client.isConnected() && E6Client.isAuthenticated()){
					E6Player.getInstance(mContext).startMediaPlayer();
				}
			} else if (settings_bird==2){
				E6Player.getInstance(mContext).stopMediaPlayer();
			}
			
		}
	};
	
	/**
	 * Codes are the reverse of bird sound: 2 on, 1 off. tts() and the layout visibility change run
	 * before the early return, so they also run for the initial check() in initViews.
	 */
	private RadioGroup.OnCheckedChangeListener iVoice = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			tts();
			switch(checkedId){
			case R.id.settings_voice_on:
				settings_voice = 2;
				settings_layout_tts.setVisibility(View.VISIBLE);
				break;
			case R.id.settings_voice_off:
				settings_voice = 1;
				settings_layout_tts.setVisibility(View.GONE);
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getVoice()==settings_voice){
				return;	
			}
			settingModel.setVoice(settings_voice);
			settingModel.savePreferences(mContext);
			
			// Reached only on a real change, so restoring the stored value shows no toast.
			if(settings_voice==2)
				toast(getString(R.string.settings_tts)+" "+getString(R.string.settings_voice_on));
			else
				toast(getString(R.string.settings_tts)+" "+getString(R.string.settings_voice_off));
				
		}
	};
	
	/**
	 * Codes: 1 normal, 2 high, 3 expert. The explanation text updates before the early return, so
	 * restoring the stored value in initViews also fills it.
	 */
	private RadioGroup.OnCheckedChangeListener iSensitivity = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_sensitivity_nomal:
				settings_sensitivity = 1;
				settings_sensitivity_explan.setText(getString(R.string.settings_sensitivity_explan_nomal));
				break;
			case R.id.settings_sensitivity_high:
				settings_sensitivity = 2;
				settings_sensitivity_explan.setText(getString(R.string.settings_sensitivity_explan_high));
				break;
			case R.id.settings_sensitivity_expert:
				settings_sensitivity = 3;
				settings_sensitivity_explan.setText(getString(R.string.settings_sensitivity_explan_expert));
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getSensitivity()==settings_sensitivity){
				return;	
			}
			settingModel.setSensitivity(settings_sensitivity);
			settingModel.savePreferences(mContext);
			
			if(LauncherActivityEx.getConnectionState()==BluetoothProfile.STATE_CONNECTED){
				loadingOn();
				if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
					mWatchDialog.show();
					LauncherActivity.ble_init = true;
					mHandler.postDelayed(mSenstivityRunnable, 12000);
				} else {
					mHandler.post(mSenstivityRunnable);
				}
			}
			
		}
	};
	
	/**
	 * Codes: 1 meter, 2 yard. Watch-type devices hit the empty branch and only store the code.
	 * Other connected devices get a full state sync.
	 */
	private RadioGroup.OnCheckedChangeListener iUnit = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_unit_meter:
				settings_unit = 1;
				settings_unit_explan.setText(getString(R.string.settings_unit_meter_toast));
				break;
			case R.id.settings_unit_yard:
				settings_unit = 2;
				settings_unit_explan.setText(getString(R.string.settings_unit_yard_toast));
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getUnit()==settings_unit){
				return;	
			}
			settingModel.setUnit(settings_unit);
			settingModel.savePreferences(mContext);
			
			if(LauncherActivityEx.getConnectionState()==BluetoothProfile.STATE_CONNECTED){
				if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
					
				} else {
					loadingOn();
					mHandler.post(mBleStateRunnable);
				}
			}
			
		}
	};
	
	/**
	 * Codes: 3 mph, 4 m/s, following the same pattern as the unit listener.
	 */
	private RadioGroup.OnCheckedChangeListener iHead = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mContext==null)	return;
			switch(checkedId){
			case R.id.settings_head_mph:
				settings_head = 3;
				settings_head_explan.setText(getString(R.string.settings_head_speed_mph_toast));
				break;
			case R.id.settings_head_ms:
				settings_head = 4;
				settings_head_explan.setText(getString(R.string.settings_head_speed_ms_toast));
				break;
			}
			
			SettingModel settingModel = TittleApplication.get_sharedSettingModel();
			if(settingModel.getHead_speed_unit()==settings_head){
				return;	
			}
			settingModel.setHead_speed_unit(settings_head);
			settingModel.savePreferences(mContext);
			
			if(LauncherActivityEx.getConnectionState()==BluetoothProfile.STATE_CONNECTED){
				if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
					
				} else {
					loadingOn();
					mHandler.post(mBleStateRunnable);
				}
			}
			
		}
	};

	
	/**
	 * Stores an index from 0 to 6 under "setting_tts_type", in the same order setRadioTTS reads it
	 * back, so a saved choice restores the same button.
	 */
	private RadioGroup.OnCheckedChangeListener iRadio = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String itemName = "";
			switch(checkedId){
			case R.id.settings_radio_distance:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 0);
				itemName = getString(R.string.settings_distance);
				break;
			case R.id.settings_radio_headspeed:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 1);
				itemName = getString(R.string.settings_head_speed);
				break;
			case R.id.settings_radio_tempo:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 2);
				itemName = getString(R.string.settings_tempo);
				break;
			case R.id.settings_radio_clubpath:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 3);
				itemName = getString(R.string.settings_club_path);
				break;
			case R.id.settings_radio_clubrelease:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 4);
				itemName = getString(R.string.settings_club_release);
				break;
			case R.id.settings_radio_swingtype:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 5);
				itemName = getString(R.string.settings_classification);
				break;
			case R.id.settings_radio_effect:
				StaticData.savePreferencesInt(mContext, "setting_tts_type", 6);
				itemName = getString(R.string.settings_effect);
				break;
			}
		}
		
	};
	
	/**
	 * Clears all four buttons first so exactly one ends up selected, then stores the mode. For
	 * example, displayMode(2) selects fit, sets display_mode to 2 and saves. Any value outside 0
	 * to 3 returns before saving, leaving none selected and nothing stored.
	 */
	private void displayMode(int mode) {
		SettingModel settingModel = TittleApplication.get_sharedSettingModel();
		
		settings_btn_display_easy.setSelected(false);
		settings_btn_display_nomal.setSelected(false);
		settings_btn_display_fit.setSelected(false);
		settings_btn_display_practice.setSelected(false);
		switch(mode){
		case 0:	//easy
			settings_btn_display_easy.setSelected(true);
			settingModel.setDisplay_mode(0);
			break;
		case 1:	//nomal
			settings_btn_display_nomal.setSelected(true);
			settingModel.setDisplay_mode(1);
			break;
		case 2:	//fit
			settings_btn_display_fit.setSelected(true);
			settingModel.setDisplay_mode(2);
			break;
		case 3:	//practice
			settings_btn_display_practice.setSelected(true);
			settingModel.setDisplay_mode(3);
			break;
		default:
			return;
		}

		settingModel.savePreferences(mContext);
	}
	
	/**
	 * Order matters: the listeners are attached before the stored values are checked, because
	 * those check() calls are what fill the settings_* fields the save button later writes.
	 */
	private void initViews(){
		// Without a context nothing is bound, and every later step would act on null views.
		if(mContext==null)	return;
		settings_back = findViewById(R.id.settings_back);
		settings_save = findViewById(R.id.settings_save);
		
		settings_guide_view = findViewById(R.id.settings_guide_view);
		
		settings_club_group = findViewById(R.id.settings_club_group);
		settings_club_auto = findViewById(R.id.settings_club_auto);
		settings_club_manual = findViewById(R.id.settings_club_manual);
		settings_level_group = findViewById(R.id.settings_level_group);
		settings_level_high = findViewById(R.id.settings_level_high);
		settings_level_middle = findViewById(R.id.settings_level_middle);
		settings_level_low = findViewById(R.id.settings_level_low);
		settings_address_group = findViewById(R.id.settings_address_group);
		settings_address_auto = findViewById(R.id.settings_address_auto);
		settings_address_manual = findViewById(R.id.settings_address_manual);
		settings_hand_layout = findViewById(R.id.settings_hand_layout);
		settings_hand_layout_line = findViewById(R.id.settings_hand_layout_line);
		settings_hand_group = findViewById(R.id.settings_hand_group);
		settings_hand_auto = findViewById(R.id.settings_hand_auto);
		settings_hand_right = findViewById(R.id.settings_hand_right);
		settings_hand_left = findViewById(R.id.settings_hand_left);
		settings_bird_group = findViewById(R.id.settings_bird_group);
		settings_bird_on = findViewById(R.id.settings_bird_on);
		settings_bird_off = findViewById(R.id.settings_bird_off);
		settings_voice_group = findViewById(R.id.settings_voice_group);
		settings_voice_on = findViewById(R.id.settings_voice_on);
		settings_voice_off = findViewById(R.id.settings_voice_off);
		
		settings_sensitivity_group = findViewById(R.id.settings_sensitivity_group);
		settings_sensitivity_nomal = findViewById(R.id.settings_sensitivity_nomal);
		settings_sensitivity_high = findViewById(R.id.settings_sensitivity_high);
		settings_sensitivity_expert = findViewById(R.id.settings_sensitivity_expert);
		settings_sensitivity_explan = findViewById(R.id.settings_sensitivity_explan);
		
		settings_unit_group = findViewById(R.id.settings_unit_group);
		settings_unit_yard = findViewById(R.id.settings_unit_yard);
		settings_unit_meter = findViewById(R.id.settings_unit_meter);
		settings_unit_explan = findViewById(R.id.settings_unit_explan);
		
		settings_head_group = findViewById(R.id.settings_head_group);
		settings_head_mph = findViewById(R.id.settings_head_mph);
		settings_head_ms = findViewById(R.id.settings_head_ms);
		settings_head_explan = findViewById(R.id.settings_head_explan);
		
		settings_layout_tts = findViewById(R.id.settings_layout_tts);
		settings_radiogroup_tts = findViewById(R.id.settings_radiogroup_tts);
		
		settings_btn_display_easy = findViewById(R.id.settings_btn_display_easy);
		settings_btn_display_nomal = findViewById(R.id.settings_btn_display_nomal);
		settings_btn_display_fit = findViewById(R.id.settings_btn_display_fit);
		settings_btn_display_practice = findViewById(R.id.settings_btn_display_practice);
		
		settings_back.setOnClickListener(iClick);
		settings_save.setOnClickListener(iClick);
		
		settings_guide_view.setOnClickListener(iClick);
		
		settings_club_group.setOnCheckedChangeListener(iClub);
		settings_level_group.setOnCheckedChangeListener(iLevel);
		settings_address_group.setOnCheckedChangeListener(iAddress);
		settings_hand_group.setOnCheckedChangeListener(iHand);
		settings_bird_group.setOnCheckedChangeListener(iBird);
		settings_voice_group.setOnCheckedChangeListener(iVoice);
		settings_sensitivity_group.setOnCheckedChangeListener(iSensitivity);
		settings_unit_group.setOnCheckedChangeListener(iUnit);
		settings_head_group.setOnCheckedChangeListener(iHead);
		settings_radiogroup_tts.setOnCheckedChangeListener(iRadio);
		
		settings_btn_display_easy.setOnClickListener(iClick);
		settings_btn_display_nomal.setOnClickListener(iClick);
		settings_btn_display_fit.setOnClickListener(iClick);
		settings_btn_display_practice.setOnClickListener(iClick);
		
		// Built here because the address, hand and sensitivity listeners call show() on it for
		// watch-type devices.
		if(mContext!=null){
			if(mWatchDialog==null){
				mWatchDialog = new TittleDialog(mContext, getString(R.string.watch_info), getString(R.string.ok)).getDialog();
			}
		}
		
		// For most groups a stored code of 0 checks no button, so the listener never fires and the
		// matching field stays 0.
		SettingModel settingModel = TittleApplication.get_sharedSettingModel();
		switch(settingModel.getSwing_level()){
		case 0:
			break;
		case 1:
			settings_level_group.check(R.id.settings_level_high);
			break;
		case 2:
			settings_level_group.check(R.id.settings_level_middle);
			break;
		case 3:
			settings_level_group.check(R.id.settings_level_low);
			break;
		}
		
		switch(settingModel.getSwing_address()){
		case 0:
			break;
		case 1:
			settings_address_group.check(R.id.settings_address_auto);
			break;
		case 2:
			settings_address_group.check(R.id.settings_address_manual);
			break;
		}
		
		// Hand uses 0 for auto, so each stored code from 0 to 2 checks a button.
		switch(settingModel.getHand()){
		case 0:
			settings_hand_group.check(R.id.settings_hand_auto);
			break;
		case 1:
			settings_hand_group.check(R.id.settings_hand_right);
			break;
		case 2:
			settings_hand_group.check(R.id.settings_hand_left);
			break;
		}
		
		switch(settingModel.getBird_sound()){
		case 0:
			break;
		case 1:
			settings_bird_group.check(R.id.settings_bird_on);
			break;
		case 2:
			settings_bird_group.check(R.id.settings_bird_off);
			break;
		}
		
		switch(settingModel.getVoice()){
		case 0:
			break;
		case 1:
			settings_voice_group.check(R.id.settings_voice_off);
			settings_layout_tts.setVisibility(View.GONE);
			break;
		case 2:
			settings_voice_group.check(R.id.settings_voice_on);
			settings_layout_tts.setVisibility(View.VISIBLE);
			break;
		}
		
		// Restores the tts type radio. Its check() fires iRadio, which writes back the same value.
		setRadioTTS();
		
		switch(settingModel.getSensitivity()){
		case 0:
			break;
		case 1:
			settings_sensitivity_group.check(R.id.settings_sensitivity_nomal);
			break;
		case 2:
			settings_sensitivity_group.check(R.id.settings_sensitivity_high);
			break;
		case 3:
			settings_sensitivity_group.check(R.id.settings_sensitivity_expert);
			break;
		}
		
		switch(settingModel.getUnit()){
		case 0:
			break;
		case 1:
			settings_unit_group.check(R.id.settings_unit_meter);
			break;
		case 2:
			settings_unit_group.check(R.id.settings_unit_yard);
			break;
		}
		
		switch(settingModel.getHead_speed_unit()){
		case 0:
			break;
		case 3:
			settings_head_group.check(R.id.settings_head_mph);
			break;
		case 4:
			settings_head_group.check(R.id.settings_head_ms);
			break;
		}
		
		// Restoring goes through displayMode, so the stored mode is saved again but not sent to
		// the device.
		switch(settingModel.getDisplay_mode()){
		case 0:
			displayMode(0);
			break;
		case 1:
			displayMode(1);
			break;
		case 2:
			displayMode(2);
			break;
		case 3:
			displayMode(3);
			break;
		}
		
		activity = getIntent().getIntExtra("activity", 0);
		if(activity==ACTIVITY_E6GOLF){
			settings_hand_layout.setVisibility(View.GONE);
			settings_hand_layout_line.setVisibility(View.GONE);
		} else if(activity==ACTIVITY_MAIN){
			settings_hand_layout.setVisibility(View.VISIBLE);
			settings_hand_layout_line.setVisibility(View.VISIBLE);
		}
		
		// This check runs after the activity-based one and sets visibility in both branches, so
		// the device name alone decides the hand row's final state.
		if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
			settings_hand_layout.setVisibility(View.GONE);
			settings_hand_layout_line.setVisibility(View.GONE);
		} else {
			settings_hand_layout.setVisibility(View.VISIBLE);
			settings_hand_layout_line.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Built lazily by the save branch of iClick.
	 */
	private AlertDialog mSaveDialog = null;
	
	/**
	 * Sends settings_address with a second argument of 1. Exceptions are caught so loading still
	 * ends. A null context returns inside the try, before mLoadingRunnable is scheduled.
	 */
	private Runnable mAddressRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				if(mContext==null)	return;
				
				TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(settings_address, 1);
				
			} catch(Exception e){
				e.printStackTrace();
			}
			mLoadingHandler.postDelayed(mLoadingRunnable, 1000);
		
		}
	};
	
	/**
	 * Sends the handedness packet. It follows the same catch-then-schedule pattern as
	 * mAddressRunnable, so loading ends one second after the send attempt.
	 */
	private Runnable mHandRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				if(mContext==null)	return;

				TittleApplication.get_sharedBleInterface().setBleLeftHandedSetPacket();
			} catch(Exception e){
				e.printStackTrace();
			}
			mLoadingHandler.postDelayed(mLoadingRunnable, 1000);
		}
	};
	
	/**
	 * First stores the swing sensitivity derived from the launcher's received club info, then
	 * sends that same club info as a manual club select packet.
	 */
	private Runnable mSenstivityRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				if(mContext==null)	return;
				
				StaticData.saveSwingSensitivity(mContext, LauncherActivityEx.getM_oReceiveClubInfo());
				TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(LauncherActivityEx.getM_oReceiveClubInfo());
			}catch(Exception e){
				e.printStackTrace();
			}
			mLoadingHandler.postDelayed(mLoadingRunnable, 1000);
		}
	};
	
	/**
	 * Calls loadingOn itself because the display-mode buttons post it without turning loading on
	 * first. It then asks the BLE interface to sync the full state.
	 */
	private Runnable mBleStateRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(mContext==null) return;
			try{
				loadingOn();
				TittleApplication.get_sharedBleInterface().setBleStateSync();
			} catch(Exception e){
				e.printStackTrace();
			}
			mLoadingHandler.postDelayed(mLoadingRunnable, 1000);
		}
	};
	
	/**
	 * loadingOff and clearing ble_init run before the context check, so both happen even after the
	 * context is gone.
	 */
	private Runnable mLoadingRunnable = new Runnable() {
		
		@Override
		public void run() {
			loadingOff();
			LauncherActivity.ble_init = false;
			if(mContext==null) return;
			if(mWatchDialog!=null)	mWatchDialog.dismiss();
		}
	};
	
	/**
	 * Dismisses dialogs, drops view and listener references, and cancels pending Runnables before
	 * the handlers are nulled. Exceptions are swallowed so onDestroy always reaches
	 * super.onDestroy().
	 */
	private void releaseMemory(){
		try{
			if(mWatchDialog!=null){
				mWatchDialog.dismiss();
				mWatchDialog = null;
			}
			
			settings_back = null;
			settings_save = null;
			
			settings_club_group = null;
			settings_club_auto = null;
			settings_club_manual = null;
			settings_level_group = null;
			settings_level_high = null;
			settings_level_middle = null;
			settings_level_low = null;
			settings_address_group = null;
			settings_address_auto = null;
			settings_address_manual = null;
			settings_hand_group = null;
			settings_hand_auto = null;
			settings_hand_right = null;
			settings_hand_left = null;
			settings_bird_group = null;
			settings_bird_on = null;
			settings_bird_off = null;
			
			settings_level = 0;
			settings_address = 0;
			settings_hand = 0;
			settings_bird = 0;
			
			if(mGuideDialog!=null){
				mGuideDialog.dismiss();
				mGuideDialog = null;
			}
			
			iAddress = null;
			iClick = null;
			iClub = null;
			iLevel =null;
			iHand = null;
			iBird = null;
			iSensitivity = null;
			
			// Cancelling these keeps a delayed watch-type packet from firing after the screen is
			// gone.
			mHandler.removeCallbacks(mAddressRunnable);
			mHandler.removeCallbacks(mHandRunnable);
			mHandler.removeCallbacks(mSenstivityRunnable);
			mLoadingHandler.removeCallbacks(mLoadingRunnable);
			
			mHandler = null;
			mHandler = null;
			mHandler = null;
			mLoadingHandler = null;
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The layout must be set before initViews, which looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		initViews();
	}
	
	/**
	 * ble_init is cleared here because releaseMemory cancels mLoadingRunnable, which would
	 * otherwise be the one to clear it.
	 */
	@Override
	protected void onDestroy() {
		LauncherActivity.ble_init = false;
		releaseMemory();
		super.onDestroy();
	}
	
	/**
	 * A missing preference reads as 0, which checks distance. Values outside 0 to 6 leave the
	 * group unchecked.
	 */
	private void setRadioTTS(){
		ttsType = StaticData.getPreferencesInt(mContext, "setting_tts_type", 0);
		switch (ttsType) {
		case 0:
			settings_radiogroup_tts.check(R.id.settings_radio_distance);
			break;
		case 1:
			settings_radiogroup_tts.check(R.id.settings_radio_headspeed);
			break;
		case 2:
			settings_radiogroup_tts.check(R.id.settings_radio_tempo);
			break;
		case 3:
			settings_radiogroup_tts.check(R.id.settings_radio_clubpath);
			break;
		case 4:
			settings_radiogroup_tts.check(R.id.settings_radio_clubrelease);
			break;
		case 5:
			settings_radiogroup_tts.check(R.id.settings_radio_swingtype);
			break;
		case 6:
			settings_radiogroup_tts.check(R.id.settings_radio_effect);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts only when the shared TTS reports no initialised voice: it shows the not-supported
	 * notice (built once) and hides the tts options. With an initialised voice it does nothing.
	 */
	private void tts(){
		if(!TittleApplication.get_sharedTTS().isM_bVoiceInit()){
			if(mTTSDialog==null){
				if(mContext!=null)	mTTSDialog = new TittleDialog(mContext, getString(R.string.settings_not_supported), getString(R.string.ok)).getDialog();
			}
			if(!mTTSDialog.isShowing() && !isFinishing())
				mTTSDialog.show();
			settings_layout_tts.setVisibility(View.GONE);
		}
	}
	
}
