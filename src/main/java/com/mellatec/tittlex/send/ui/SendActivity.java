/*
 * Android screen for sending setting packets over the shared BLE interface and editing stored
 * tuning values in preferences. initViews binds the views, fills fields from saved preferences and
 * the shared setting model, and attaches one radio listener and one click listener. The radio
 * listener records simulator mode and swing-ready choices. The click listener sends them, or the
 * manual club select values, only while LauncherActivityEx reports STATE_CONNECTED. The side spin,
 * launch direction and BSV buttons only parse their field and save it, with the BSV preference
 * keys picked by setBleClubInfo for the current club. A club-change callback registered with the
 * SendManager singleton in initViews is removed in onDestroy through releaseMemory.
 */
package com.mellatec.tittlex.send.ui;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.util.StaticData;

public class SendActivity extends BaseActivity
{
	private Button send_back;
	private RadioGroup send_simulator_mode_radio;
	private RadioButton send_simulator_mode_radio_0;
	private RadioButton send_simulator_mode_radio_1;
	private RadioButton send_simulator_mode_radio_2;
	private RadioGroup send_swing_ready_radio;
	private RadioButton send_swing_ready_radio_0;
	private RadioButton send_swing_ready_radio_1;
	private Button send_system_setting_packet;

	private TextViewEx send_club_name;
	private EditText send_back_swing_speed_edit;
	private EditText send_back_swing_diff_edit;
	private EditText send_minimum_speed_edit;
	private EditText send_address_ang_min_edit;
	private EditText send_address_ang_max_edit;
	private Button send_manual_club_select_packet;

	private EditText send_side_spin_edit;
	private Button send_side_spin_button;
	private EditText send_launch_direction_edit;
	private Button send_launch_direction_button;

	private TextViewEx send_e6_bsv_txt;
	private EditText send_e6_bsv_edit;
	private Button send_e6_bsv_button;
	private TextViewEx send_ti_bsv_txt;
	private EditText send_ti_bsv_edit;
	private Button send_ti_bsv_button;
	private TextViewEx send_ok_bsv_txt;
	private EditText send_ok_bsv_edit;
	private Button send_ok_bsv_button;

	private Context mContext = null;

	/**
	 * Last values picked in the two radio groups, and the exact pair the system setting button
	 * sends. They change only through iRadio.
	 */
	private int mSimulatorMode = 0;
	private int mSwingReady = 0;

	/**
	 * Values last parsed from the manual club select fields. An empty field skips its parse, so
	 * the value from an earlier click, or 0, stays in place.
	 */
	private int mBackSwingSpeed = 0;
	private int mBackSwingDiff = 0;
	private float mMinimumSpeed = 0;
	private int mAddressAngMin = 0;
	private int mAddressAngMax = 0;

	/**
	 * Callback handed to the SendManager singleton at the end of initViews. It lets club changes
	 * reported elsewhere refresh this screen.
	 */
	private SendManager.IClubChanged iChanged = new SendManager.IClubChanged()
	{

		// Re-reads the BSV values for the club LauncherActivityEx now reports, replacing any unsaved
		// text in the three BSV fields.
		@Override public void clubChange()
		{
			setBleClubInfo();
		}

		// Sets the label straight from the given name. The BSV captions instead use mClubName,
		// which setBleClubInfo derives from the club code, so the two can differ until clubChange
		// runs.
		@Override public void clubName(String clubName)
		{

			send_club_name.setText(clubName);
		}
	};

	/**
	 * Must run after setContentView, or every findViewById here returns null. The listeners are
	 * attached before the radio groups are checked further down, so those check calls can reach
	 * iRadio and set mSimulatorMode and mSwingReady. mContext is set first because setBleClubInfo
	 * and the preference reads need it.
	 */
	private void initViews()
	{
		mContext = this;

		// Back
		send_back = findViewById(R.id.send_back);

		// Simulator Mode Radio
		send_simulator_mode_radio = findViewById(R.id.send_simulator_mode_radio);
		send_simulator_mode_radio_0 = findViewById(R.id.send_simulator_mode_radio_0);
		send_simulator_mode_radio_1 = findViewById(R.id.send_simulator_mode_radio_1);
		send_simulator_mode_radio_2 = findViewById(R.id.send_simulator_mode_radio_2);

		// Swing Ready Radio
		send_swing_ready_radio = findViewById(R.id.send_swing_ready_radio);
		send_swing_ready_radio_0 = findViewById(R.id.send_swing_ready_radio_0);
		send_swing_ready_radio_1 = findViewById(R.id.send_swing_ready_radio_1);

		// Set SystemSetting Packet Button
		send_system_setting_packet = findViewById(R.id.send_system_setting_packet);

		// Club Name Text
		send_club_name = findViewById(R.id.send_club_name);
		// Back Swing Speed Edit
		send_back_swing_speed_edit = findViewById(R.id.send_back_swing_speed_edit);
		// Back Swing Diff. Edit
		send_back_swing_diff_edit = findViewById(R.id.send_back_swing_diff_edit);
		// Minimum Speed Edit
		send_minimum_speed_edit = findViewById(R.id.send_minimum_speed_edit);
		// Address Ang. Min. Edit
		send_address_ang_min_edit = findViewById(R.id.send_address_ang_min_edit);
		// Address Ang. Max. Edit
		send_address_ang_max_edit = findViewById(R.id.send_address_ang_max_edit);
		// Set Manual Club Select Packet Button
		send_manual_club_select_packet = findViewById(R.id.send_manual_club_select_packet);

		// Side Spin Edit
		send_side_spin_edit = findViewById(R.id.send_side_spin_edit);
		send_side_spin_button = findViewById(R.id.send_side_spin_button);
		// Launch Direction Edit
		send_launch_direction_edit = findViewById(R.id.send_launch_direction_edit);
		send_launch_direction_button = findViewById(R.id.send_launch_direction_button);

		// E6 BSV
		send_e6_bsv_txt = findViewById(R.id.send_e6_bsv_txt);
		send_e6_bsv_edit = findViewById(R.id.send_e6_bsv_edit);
		send_e6_bsv_button = findViewById(R.id.send_e6_bsv_button);
		// ti.ttle BSV
		send_ti_bsv_txt = findViewById(R.id.send_ti_bsv_txt);
		send_ti_bsv_edit = findViewById(R.id.send_ti_bsv_edit);
		send_ti_bsv_button = findViewById(R.id.send_ti_bsv_button);
		// OK BSV
		send_ok_bsv_txt = findViewById(R.id.send_ok_bsv_txt);
		send_ok_bsv_edit = findViewById(R.id.send_ok_bsv_edit);
		send_ok_bsv_button = findViewById(R.id.send_ok_bsv_button);

		// Radio Group Change Event Setting
		send_simulator_mode_radio.setOnCheckedChangeListener(iRadio);
		// Both groups share one listener. The radio button ids are distinct, so the switch in
		// iRadio alone tells which group fired.
		send_swing_ready_radio.setOnCheckedChangeListener(iRadio);

		// Button Click Event Setting
		send_back.setOnClickListener(iClick);
		send_system_setting_packet.setOnClickListener(iClick);
		send_manual_club_select_packet.setOnClickListener(iClick);

		send_side_spin_button.setOnClickListener(iClick);
		send_launch_direction_button.setOnClickListener(iClick);

		send_e6_bsv_button.setOnClickListener(iClick);
		send_ti_bsv_button.setOnClickListener(iClick);
		send_ok_bsv_button.setOnClickListener(iClick);

		// Only STATE_CONNECTED counts as connected. Any other state shows the disconnected
		// dialog and toast, and the screen still opens.
		if (LauncherActivityEx.getConnectionState() != BluetoothProfile.STATE_CONNECTED)
		{
			new TittleDialog(mContext,
					getString(R.string.disconnected_tittle),
					getString(R.string.ok)).getDialog().show();
			toast(getString(R.string.disconnected_tittle));
		}

		// Only 0, 1 and 2 are mapped below. Any other value leaves the mode group unchecked and
		// mSimulatorMode at its initial 0.
		int sim_mode = TittleApplication.get_sharedSettingModel().getSwing_address();
		// Fall back to 1000 and 2200 when nothing is stored. The manual club select button writes
		// these same keys, so the last angles sent reappear here the next time the screen opens.
		int minAng = StaticData.getPreferencesInt(mContext, "address_ang_min", 1000);
		int maxAng = StaticData.getPreferencesInt(mContext, "address_ang_max", 2200);
		double side_spin = 0;
		// The stored text defaults to "1", which shows as "1.0" after the double round trip. If
		// the stored text does not parse, side_spin stays 0 and the field shows "0.0".
		try
		{
			side_spin = Double.parseDouble(StaticData.getPreferencesStr(mContext,
					"side_spin", "1"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		double launch_direction = 0;
		try
		{
			launch_direction = Double.parseDouble(StaticData.getPreferencesStr(mContext,
					"launch_direction", "1"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Maps the stored mode 0, 1 or 2 to the radio button whose listener case sets
		// mSimulatorMode to that same number.
		if (sim_mode == 0)
			send_simulator_mode_radio.check(R.id.send_simulator_mode_radio_0);
		else if (sim_mode == 1)
			send_simulator_mode_radio.check(R.id.send_simulator_mode_radio_1);
		else if (sim_mode == 2)
			send_simulator_mode_radio.check(R.id.send_simulator_mode_radio_2);
		// Swing ready always starts at WAIT, whatever was chosen or sent before.
		send_swing_ready_radio.check(R.id.send_swing_ready_radio_0);
		// Overwrites the three BSV fields with the stored values for the club LauncherActivityEx
		// currently reports.
		setBleClubInfo();
		send_address_ang_min_edit.setText(minAng + "");
		send_address_ang_max_edit.setText(maxAng + "");
		send_side_spin_edit.setText(side_spin + "");
		send_launch_direction_edit.setText(launch_direction + "");

		// Registered last, after the fields it updates are bound and filled. releaseMemory clears
		// it only if SendManager still holds this instance.
		SendManager.getInstance().setmClubChanged(iChanged);
	}

	private RadioGroup.OnCheckedChangeListener iRadio = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Both the mode and swing-ready values are stored in the same numeric form the system
			// setting packet later sends.
			switch (checkedId)
			{
				// Simulator Mode
				case R.id.send_simulator_mode_radio_0:
					mSimulatorMode = 0x00;
					toast("Simulator Mode OFF");
					break;
				case R.id.send_simulator_mode_radio_1:
					mSimulatorMode = 0x01;
					toast("Simulator Mode AUTO");
					break;
				case R.id.send_simulator_mode_radio_2:
					mSimulatorMode = 0x02;
					toast("Simulator Mode MANUAL");
					break;

				// Swing Ready
				case R.id.send_swing_ready_radio_0:
					mSwingReady = 0;
					toast("Swing Ready WAIT");
					break;
				case R.id.send_swing_ready_radio_1:
					mSwingReady = 1;
					toast("Swing Ready READY");
					break;
			}
		}
	};

	/**
	 * Drops the view and listener references, and the club-change listener that initViews gave
	 * SendManager (unless another screen has set its own since). It is called from onDestroy
	 * before super.onDestroy().
	 */
	private void releaseMemory()
	{
		if (SendManager.getInstance().getmClubChanged() == iChanged)
			SendManager.getInstance().setmClubChanged(null);
		send_back = null;
		send_simulator_mode_radio = null;
		send_simulator_mode_radio_0 = null;
		send_simulator_mode_radio_1 = null;
		send_simulator_mode_radio_2 = null;
		send_swing_ready_radio = null;
		send_swing_ready_radio_0 = null;
		send_swing_ready_radio_1 = null;
		send_system_setting_packet = null;

		send_address_ang_min_edit = null;
		send_address_ang_max_edit = null;
		send_manual_club_select_packet = null;

		mContext = null;
		mSimulatorMode = 0;
		mSwingReady = 0;
		mAddressAngMin = 0;
		mAddressAngMax = 0;
		iClick = null;
		iRadio = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_activity);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		releaseMemory();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Stored BSV texts for the current club, as loaded by setBleClubInfo. They are only copied
	 * into the edit fields and are not updated when a BSV is saved.
	 */
	private String mE6BSV = "";
	private String mTiBSV = "";
	private String mOkBSV = "";

	/**
	 * Preference keys the three BSV save buttons write to. Only setBleClubInfo sets them, so a
	 * save goes to whichever club was current when setBleClubInfo last ran.
	 */
	private String mE6ClubBSV = "";
	private String mTiClubBSV = "";
	private String mOkClubBSV = "";

	/**
	 * Club label used in the BSV captions and in the BSV save toasts.
	 */
	private String mClubName = "";

	/**
	 * Turns the club code from LauncherActivityEx into a key suffix and builds each key as prefix
	 * plus suffix. For example, 0x05 gives "e6_bsv_4i", "ti_bsv_4i" and "ok_bsv_4i", read with
	 * "1.0" as the default when unsaved. It is called from initViews and from the clubChange
	 * callback, and each call replaces whatever was typed in the BSV fields.
	 */
	public void setBleClubInfo()
	{
		switch (LauncherActivityEx.getM_oReceiveClubInfo())
		{
			case 0x01: // Driver
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_d", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_d", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_d", "1.0");

				mE6ClubBSV = "e6_bsv_d";
				mTiClubBSV = "ti_bsv_d";
				mOkClubBSV = "ok_bsv_d";

				mClubName = "Driver";
				break;
			case 0x02: // 3-Wood
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_3w", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_3w", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_3w", "1.0");

				mE6ClubBSV = "e6_bsv_3w";
				mTiClubBSV = "ti_bsv_3w";
				mOkClubBSV = "ok_bsv_3w";

				mClubName = "3-Wood";
				break;
			case 0x03: // 5-Wood
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_5w", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_5w", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_5w", "1.0");

				mE6ClubBSV = "e6_bsv_5w";
				mTiClubBSV = "ti_bsv_5w";
				mOkClubBSV = "ok_bsv_5w";

				mClubName = "5-Wood";
				break;
			case 0x04: // 7-Wood
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_7w", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_7w", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_7w", "1.0");

				mE6ClubBSV = "e6_bsv_7w";
				mTiClubBSV = "ti_bsv_7w";
				mOkClubBSV = "ok_bsv_7w";

				mClubName = "7-Wood";
				break;
			case 0x05: // 4-Iron
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_4i", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_4i", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_4i", "1.0");

				mE6ClubBSV = "e6_bsv_4i";
				mTiClubBSV = "ti_bsv_4i";
				mOkClubBSV = "ok_bsv_4i";

				mClubName = "4-Iron";
				break;
			case 0x06: // 5-Iron
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_5i", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_5i", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_5i", "1.0");

				mE6ClubBSV = "e6_bsv_5i";
				mTiClubBSV = "ti_bsv_5i";
				mOkClubBSV = "ok_bsv_5i";

				mClubName = "5-Iron";
				break;
			case 0x07: // 6-Iron
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_6i", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_6i", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_6i", "1.0");

				mE6ClubBSV = "e6_bsv_6i";
				mTiClubBSV = "ti_bsv_6i";
				mOkClubBSV = "ok_bsv_6i";

				mClubName = "6-Iron";
				break;
			case 0x08: // 7-Iron
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_7i", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_7i", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_7i", "1.0");

				mE6ClubBSV = "e6_bsv_7i";
				mTiClubBSV = "ti_bsv_7i";
				mOkClubBSV = "ok_bsv_7i";

				mClubName = "7-Iron";
				break;
			case 0x09: // 8-Iron
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_8i", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_8i", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_8i", "1.0");

				mE6ClubBSV = "e6_bsv_8i";
				mTiClubBSV = "ti_bsv_8i";
				mOkClubBSV = "ok_bsv_8i";

				mClubName = "8-Iron";
				break;
			case 0x0A: // 9-Iron
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_9i", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_9i", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_9i", "1.0");

				mE6ClubBSV = "e6_bsv_9i";
				mTiClubBSV = "ti_bsv_9i";
				mOkClubBSV = "ok_bsv_9i";

				mClubName = "9-Iron";
				break;
			case 0x0B: // PW
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_pw", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_pw", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_pw", "1.0");

				mE6ClubBSV = "e6_bsv_pw";
				mTiClubBSV = "ti_bsv_pw";
				mOkClubBSV = "ok_bsv_pw";

				mClubName = "PW";
				break;
			case 0x0C: // GW
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_gw", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_gw", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_gw", "1.0");

				mE6ClubBSV = "e6_bsv_gw";
				mTiClubBSV = "ti_bsv_gw";
				mOkClubBSV = "ok_bsv_gw";

				mClubName = "GW";
				break;
			case 0x0D: // SW
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_sw", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_sw", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_sw", "1.0");

				mE6ClubBSV = "e6_bsv_sw";
				mTiClubBSV = "ti_bsv_sw";
				mOkClubBSV = "ok_bsv_sw";

				mClubName = "SW";
				break;
			case 0x0E: // LW
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_lw", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_lw", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_lw", "1.0");

				mE6ClubBSV = "e6_bsv_lw";
				mTiClubBSV = "ti_bsv_lw";
				mOkClubBSV = "ok_bsv_lw";

				mClubName = "LW";
				break;
			case 0x0F: // PT
				mE6BSV = StaticData.getPreferencesStr(mContext, "e6_bsv_pt", "1.0");
				mTiBSV = StaticData.getPreferencesStr(mContext, "ti_bsv_pt", "1.0");
				mOkBSV = StaticData.getPreferencesStr(mContext, "ok_bsv_pt", "1.0");

				mE6ClubBSV = "e6_bsv_pt";
				mTiClubBSV = "ti_bsv_pt";
				mOkClubBSV = "ok_bsv_pt";

				mClubName = "PT";
				break;
			// Codes outside 0x01 to 0x0F clear the values, keys and name. The captions then read,
			// for example, "E6 BSV : " and the three fields are emptied.
			default:
				mE6BSV = "";
				mTiBSV = "";
				mOkBSV = "";
				mE6ClubBSV = "";
				mTiClubBSV = "";
				mOkClubBSV = "";
				mClubName = "";
				break;
		}

		// Captions are rebuilt on each call so they follow the club just loaded.
		send_e6_bsv_txt.setText("E6 BSV : " + mClubName);
		send_ti_bsv_txt.setText("tittle BSV : " + mClubName);
		send_ok_bsv_txt.setText("OK BSV : " + mClubName);

		send_e6_bsv_edit.setText(mE6BSV + "");
		send_ti_bsv_edit.setText(mTiBSV + "");
		send_ok_bsv_edit.setText(mOkBSV + "");

	}

	private View.OnClickListener iClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// One listener serves every button, chosen by view id.
			switch (v.getId())
			{
				case R.id.send_back:
					onBackPressed();
					break;

				case R.id.send_system_setting_packet:
					// Connection state is read fresh on every click rather than cached from
					// initViews.
					if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
					{
						// Sends the pair last set by the radio listener, which is not necessarily
						// what the groups showed when the screen opened.
						TittleApplication.get_sharedBleInterface()
								.setBleSystemSettingPacket(mSimulatorMode, mSwingReady);
						toast("Simulator Mode = " + mSimulatorMode + ", Swing Ready = " + mSwingReady);
					} else
					{
						new TittleDialog(mContext,
								getString(R.string.disconnected_tittle),
								getString(R.string.ok)).getDialog().show();
						toast(getString(R.string.disconnected_tittle));
					}
					break;

				case R.id.send_manual_club_select_packet:
					if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
					{
						// Each field is parsed only when non-empty. Parsing happens before the
						// clamps below, so the clamps see the newly typed numbers.
						if (send_back_swing_speed_edit.getText().toString().length() > 0)
							mBackSwingSpeed = Integer
									.parseInt(send_back_swing_speed_edit.getText().toString());
						if (send_back_swing_diff_edit.getText().toString().length() > 0)
							mBackSwingDiff = Integer
									.parseInt(send_back_swing_diff_edit.getText().toString());
						if (send_minimum_speed_edit.getText().toString().length() > 0)
							mMinimumSpeed = Float
									.parseFloat(send_minimum_speed_edit.getText().toString());
						if (send_address_ang_min_edit.getText().toString().length() > 0)
							mAddressAngMin = Integer
									.parseInt(send_address_ang_min_edit.getText().toString());
						if (send_address_ang_max_edit.getText().toString().length() > 0)
							mAddressAngMax = Integer
									.parseInt(send_address_ang_max_edit.getText().toString());

						// Keeps the speed inside the signed 16-bit range because it is cast to
						// short when sent. For example, 40000 becomes 32767, whereas a bare
						// (short) cast would give -25536.
						if (mBackSwingSpeed < -32768)
							mBackSwingSpeed = -32768;
						if (mBackSwingSpeed > 32767)
							mBackSwingSpeed = 32767;
						// The difference is limited to 0 through 65535, the unsigned 16-bit range.
						if (mBackSwingDiff < 0)
							mBackSwingDiff = 0;
						if (mBackSwingDiff > 65535)
							mBackSwingDiff = 65535;
						// Minimum speed is limited to 0 through 25.5. For example, 30 is sent and
						// saved as 25.5.
						if (mMinimumSpeed < 0)
							mMinimumSpeed = 0;
						if (mMinimumSpeed > 25.5f)
							mMinimumSpeed = 25.5f;

						// These saves happen only in the connected branch and use the clamped
						// values. The address angles are saved as parsed, and initViews reads them
						// back on the next open.
						StaticData.savePreferencesInt(mContext, "back_swing_speed",
								mBackSwingSpeed);
						StaticData.savePreferencesInt(mContext, "back_swing_diff",
								mBackSwingDiff);
						StaticData.savePreferencesStr(mContext, "minimum_speed",
								mMinimumSpeed + "");
						StaticData.savePreferencesInt(mContext, "address_ang_min",
								mAddressAngMin);
						StaticData.savePreferencesInt(mContext, "address_ang_max",
								mAddressAngMax);

						// The club code is read from LauncherActivityEx at send time, not derived
						// from mClubName.
						TittleApplication.get_sharedBleInterface()
								.setBleManualClubSelectPacket2(LauncherActivityEx.getM_oReceiveClubInfo(), (short) mBackSwingSpeed, mBackSwingDiff, mMinimumSpeed, mAddressAngMin, mAddressAngMax);
						toast("Backswing Speed = " + mBackSwingSpeed + ", Backswing Diff. = "
								+ mBackSwingDiff + "\nMinimum Speed = " + mMinimumSpeed
								+ "\nAddress Ang. Min = " + mAddressAngMin + ", Address Ang. Max = "
								+ mAddressAngMax);
					} else
					{
						new TittleDialog(mContext,
								getString(R.string.disconnected_tittle),
								getString(R.string.ok)).getDialog().show();
						toast(getString(R.string.disconnected_tittle));
					}
					break;

				// Side spin and launch direction only update preferences. They neither check the
				// connection nor send a packet.
				case R.id.send_side_spin_button:
				{
					double spin = 0;
					try
					{
						// A parsed value is saved in double form, for example "2" is stored as
						// "2.0". On a parse failure nothing is saved and the toast shows the
						// untouched 0.0.
						spin = Double.parseDouble(send_side_spin_edit.getText().toString());
						StaticData.savePreferencesStr(mContext, "side_spin", spin + "");
						toast("SIDE_SPIN : " + spin);
					} catch (Exception e)
					{
						e.printStackTrace();
						toast("SIDE_SPIN : Failed.. " + spin);
					}
				}
					break;

				case R.id.send_launch_direction_button:
				{
					// Same flow as side spin, under the "launch_direction" key that initViews
					// reads back.
					double direction = 0;
					try
					{
						direction = Double
								.parseDouble(send_launch_direction_edit.getText().toString());
						StaticData.savePreferencesStr(mContext, "launch_direction",
								direction + "");
						toast("LAUNCH_DIRECTION : " + direction);
					} catch (Exception e)
					{
						e.printStackTrace();
						toast("LAUNCH_DIRECTION : Failed.. " + direction);
					}
				}
					break;

				// Saves under the key setBleClubInfo chose for the current club. The toast's club
				// name comes from that same call, so both refer to the same club.
				case R.id.send_e6_bsv_button:
				{
					double bsv = 0;
					try
					{
						bsv = Double.parseDouble(send_e6_bsv_edit.getText().toString());
						StaticData.savePreferencesStr(mContext, mE6ClubBSV, bsv + "");
						toast(mClubName + " E6_BSV : " + bsv);
					} catch (Exception e)
					{
						e.printStackTrace();
						toast(mClubName + " E6_BSV : Failed.. " + bsv);
					}
				}
					break;
				// Same flow as the E6 save, using the ti field and mTiClubBSV.
				case R.id.send_ti_bsv_button:
				{
					double bsv = 0;
					try
					{
						bsv = Double.parseDouble(send_ti_bsv_edit.getText().toString());
						StaticData.savePreferencesStr(mContext, mTiClubBSV, bsv + "");
						toast(mClubName + " ti.ttle_BSV : " + bsv);
					} catch (Exception e)
					{
						e.printStackTrace();
						toast(mClubName + " ti.ttle_BSV : Failed.. " + bsv);
					}
				}
					break;
				// Same flow as the E6 save, using the OK field and mOkClubBSV.
				case R.id.send_ok_bsv_button:
				{
					double bsv = 0;
					try
					{
						bsv = Double.parseDouble(send_ok_bsv_edit.getText().toString());
						StaticData.savePreferencesStr(mContext, mOkClubBSV, bsv + "");
						toast(mClubName + " OK_BSV : " + bsv);
					} catch (Exception e)
					{
						e.printStackTrace();
						toast(mClubName + " OK_BSV : Failed.. " + bsv);
					}
				}
					break;
			}
		}
	};
}
