package com.mellatec.tittlex.main.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.main.data.IntroduceData;
import com.mellatec.tittlex.main.data.IntroduceResult;
import com.mellatec.tittlex.main.data.MainPresenter;
import com.mellatec.tittlex.main.data.ServiceAdapter;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilDevice;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LauncherActivity extends BaseActivity implements IMain {

    public static Context mContext;
    private ServiceAdapter mServiceAdapter;
    private AlertDialog mGPSDialog;
    private boolean mBluetoothRequestEnable;
    private TextViewEx launcher_main_txt_null;
    private MainPresenter mPresenter;
    private RecyclerView launcher_main_service_list;

    private Handler mBluetoothHandler;

    /**
     * Static, so the device name and address are shared by all instances and stay set while the
     * process lives.
     */
    private static String mBluetoothDeviceName = "";
    private static String mBluetoothDeviceAddress;
    private static int mConnectionState;
    private static byte m_oReceiveClubInfo;

    // 마지막으로 변환한 스윙 패킷 값 (부호 없는 정수)
    int[] e;

    private UartService mUartService;
    private boolean mScanning;

    private byte[] mBleState;
    private byte[] mBleEvent;

    private int mDeviceBattery;
    private float mDeviceBatteryVolt;
    private long lastReceiveTime;
    private long connectTime;
    private long mTTSPlayTime;

    public enum EventType {
        None,		ClipOn,
        ClipOff,	FlipUp,
        FlipDown,	ForwardTilt,
        BackwardTilt,	LeftTilt,
        RightTilt,	Marking,
        ShakingX,	ShakingY,
        ShakingZ,	Vertical,
        PowerOff
    }
    public EventType bleEventType;

    public SettingModel settingModel;
    private BluetoothAdapter mBluetoothAdapter;

    private E6Client e6Client;
    private boolean m_isTIttle2;
    private int club_num;
    private int mode;

    private double mCIMsfa;
    private double mCIMsfn;
    private double mCIMspa;
    private double mCIMspn;
    private double mCFASp;
    private double mCFASa;
    private double mCFASn;
    private double mCPASp;
    private double mCPASa;
    private double mCPASn;
    private double mCHSV;
    private double mCBVS;
    private double mCBFV;
    private double mCBPV;
    private double mCDF;
    private double mCPGV;
    private double mCDFF;
    private double mCDFP;
    private double mCDFR;
    private int mCSFF;
    private double mCSFR;
    private double mCSBR;

    private int mClubCode;
    private String mClubName;
    private int mSwing_seq;		// 스윙갯수
    private boolean mSimulatorResult;

    private SwingLog mSwingLogDto;

    private TittleAnalyserDialog m_anal_popup;

    /**
     * 스윙 정보 계산
     */
    private void swingInfoPacket(byte[] data) {
        // Returns without parsing when mContext is null; the other entry points guard the same
        // way.
        if(mContext == null) return;
        // Each field below is parsed in its own try, so a short packet or a failing save loses
        // only that field and the rest are still filled.
        int[] hexData = getHexInteger(data);

        mSwingLogDto = new SwingLog();
        mSwingLogDto.setSwing_seq(mSwing_seq);
        mSwingLogDto.setClub(mClubName);
        mSwingLogDto.setClub_code(mClubCode);
        mSwingLogDto.setDate(getDateTime());

        mSwingLogDto.setMotion(StaticData.getPreferencesInt(mContext, "motion",0));

        try {
            mSwingLogDto.setHole_info("-");			// TODO GPS 정보
        } catch(Exception e) {
            LogMJS.e("GPS 정보가 없음");
            mSwingLogDto.setHole_info("-");
        }
        mSwingLogDto.setReg_dt(getDateTime());

        // 거리단위
        String dist_unit = "";
        try {
            if(hexData[2] == 1) {
                dist_unit = "M";
            } else {
                dist_unit = "Y";
            }
            mSwingLogDto.setDistance_unit(dist_unit);
            StaticData.savePreferencesStr(mContext, "swing_distance_unit", "" + dist_unit);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 거리 hexData[3],hexData[4]
        float distance = 0;
        try {
            // Two-byte big-endian value in hundredths, e.g. bytes 0x04, 0xB0 give 4*256+176 =
            // 1200, which is 12.00.
            distance = (hexData[3] * 256 + hexData[4]) / 100.f;			// 거리

            if(TittleApplication.get_sharedSettingModel().getUnit() == 1) {
                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext, "swing_distance", "" + distance);
            } else if(TittleApplication.get_sharedSettingModel().getUnit() == 2) {
                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext, "swing_distance", "" + distance);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 헤드스피드단위 hexData[5]
        String head_speed_unit = "";
        int head_speed_unit_num = 0;
        try {
            head_speed_unit_num = hexData[5];
            if(hexData[5] == 3) {
                head_speed_unit = "MPH";
            } else {
                head_speed_unit = "m/s";
            }
            mSwingLogDto.setHeadspeedUnit(head_speed_unit_num);
            StaticData.savePreferencesStr(mContext, "head_speed_unit", "" + head_speed_unit);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 헤드스피드 hexData[6],hexData[7]
        float headSpeed = 0;
        try {
            headSpeed = (hexData[6] * 256 + hexData[7]) / 100.f;
            StaticData.savePreferencesStr(mContext, "head_speed", "" + headSpeed);
            mSwingLogDto.setHeadspeed(headSpeed);
            // 테스트로그주석
            String sHeadSpeed = " headSpeed 20150811 : " + headSpeed;
            String sHeadValue = " headValue 20150811 : " + hexData[6] + " : " + hexData[7];
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 템포 hexData[8]
        float tempo = 0.f;
        try {
            // Tenths in one byte, e.g. 25 gives 2.5.
            tempo = hexData[8] / 10.f;
            mSwingLogDto.setTempo(tempo);
            StaticData.savePreferencesStr(mContext, "tempo", "" + tempo);
        } catch(Exception e) {
            e.printStackTrace();
        }


        // 클럽패스 방향 hexData[9]

        String club_path_dir = "";
        try {
            // A direction byte of 5 means "L"; any other value is taken as "R".
            if(hexData[9] == 5) {
                club_path_dir = "L";
            } else {
                club_path_dir = "R";
            }
            StaticData.savePreferencesStr(mContext, "club_path_dir", "" + club_path_dir);
            mSwingLogDto.setClubpath_dir(club_path_dir);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 클럽패스  hexData[10],hexData[11]
        float clubPath = 0;
        try {
            // Tenths, e.g. bytes 0x01, 0x2C give 300, which is 30.0.
            clubPath = (hexData[10] * 256 + hexData[11]) / 10.0f;
            mSwingLogDto.setClubpath(clubPath);
            StaticData.savePreferencesStr(mContext, "club_path", "" + clubPath);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 페이스방향   hexData[12]
        String face_angle_dir = "";
        try {
            if(hexData[12] == 5) {
                face_angle_dir = "L";
            } else {
                face_angle_dir = "R";
            }
            StaticData.savePreferencesStr(mContext, "face_angle_dir", "" + face_angle_dir);
            mSwingLogDto.setFaceangle_dir(face_angle_dir);
        } catch(Exception e) {
            e.printStackTrace();
        }


        // 페이스각도 hexData[13],hexData[14]
        float faceAngle = 0;
        try {
            faceAngle = (hexData[13] * 256 + hexData[14]) / 10.0f;
            mSwingLogDto.setFaceangle(faceAngle);
            StaticData.savePreferencesStr(mContext, "face_angle", "" + faceAngle);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 스윙 타입     hexData[15]
        try {
            // This uses the raw signed byte, unlike the hexData value stored as the code below.
            StaticData.savePreferencesStr(mContext, "swing_type", StaticData.getSwingType(mContext, data[15]));
            mSwingLogDto.setSwingtype(StaticData.getSwingType(mContext, data[15]));
            mSwingLogDto.setSwingtype_code(hexData[15]);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 스윙 센서 헤드 스피드  hexData[16],hexData[17]
        float sensorSpeed = 0;
        try {
            sensorSpeed = (hexData[16] * 256 + hexData[17]) / 100.f;
            mSwingLogDto.setSensor_speed(sensorSpeed);
            StaticData.savePreferencesStr(mContext, "sensor_speed", "" + sensorSpeed);
            LogMJS.e("sensorSpeed : " + sensorSpeed);
            LogMJS.e("sensorSpeed sensorValue : " + hexData[16] + " : " + hexData[17]);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // 클럽 릴리즈 비율 hexData[18]
            if(hexData.length == 20) {
                int clubReleaseRate = hexData[18];
                mSwingLogDto.setClubrelease_rate(clubReleaseRate);
                mSwingLogDto.setRelease_score(clubReleaseRate);	// TODO 릴리즈 스코어
                StaticData.savePreferencesStr(mContext, "club_release_rate", "" + clubReleaseRate);
                LogMJS.e("clubReleaseRate : " + clubReleaseRate + " %, hex.length = " + hexData.length);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 스윙 점수
        try {
            //TODO 계산 로직이 보강되어야함
            mSwingLogDto.setSwing_score(0);
        } catch(Exception e) {
            e.printStackTrace();
        }

        mSwingLogDto.setCIMsfa(mCIMsfa);
        mSwingLogDto.setCIMsfn(mCIMsfn);
        mSwingLogDto.setCIMspa(mCIMspa);
        mSwingLogDto.setCIMspn(mCIMspn);
        mSwingLogDto.setCFASp(mCFASp);
        mSwingLogDto.setCPASp(mCPASp);
        mSwingLogDto.setCFASa(mCFASa);
        mSwingLogDto.setCPASa(mCPASa);
        mSwingLogDto.setCFASn(mCFASn);
        mSwingLogDto.setCPASn(mCPASn);
        mSwingLogDto.setCHSV(mCHSV);
        mSwingLogDto.setCBVS(mCBVS);
        mSwingLogDto.setCBFV(mCBFV);
        mSwingLogDto.setCBPV(mCBPV);
        mSwingLogDto.setCDF(mCDF);
        mSwingLogDto.setCPGV(mCPGV);
        mSwingLogDto.setCDFF(mCDFF);
        mSwingLogDto.setCDFP(mCDFP);
        mSwingLogDto.setCDFR(mCDFR);
        mSwingLogDto.setCSFF(mCSFF);
        mSwingLogDto.setCSFR(mCSFR);
        mSwingLogDto.setCSBR(mCSBR);

        // Without a connected and authenticated E6 client the shot is stored locally through
        // saveHistory, and mSimulatorResult is set first so that save path can see the mode.
        if (e6Client == null || !E6Client.isConnected() || !E6Client.isAuthenticated()) {
            try {
                mSimulatorResult = true;		// 심플렛 모드를 설정함.
                saveHistory(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (m_oReceiveClubInfo == (byte) 0x0f || !(distance < 5)) {
            e6Client.logging("shot club:" + m_oReceiveClubInfo + ", HV:" + mPresenter.getClubData(m_oReceiveClubInfo).getHv() + ", GV:" + mPresenter.getClubData(m_oReceiveClubInfo).getGv()
                    + ", UVc:" + mPresenter.getClubData(m_oReceiveClubInfo).getUvc() + "SS:" + sensorSpeed + "HS:" + headSpeed + ", dist:" + distance);

            if (club_path_dir.equals("R") == false)
            {
                clubPath *= -1;
            }
            if (face_angle_dir.equals("R") == false)
            {
                faceAngle *= -1;
            }

            mSwingLogDto.setClubpath(clubPath);
            mSwingLogDto.setFaceangle(faceAngle);

            e6Client.SendShot(m_oReceiveClubInfo, mPresenter.getClubData(m_oReceiveClubInfo).getHv(), mPresenter.getClubData(m_oReceiveClubInfo).getGv(), mSwingLogDto);
            toast("E6Client sendShot");
        }

        try
        {
            // Any earlier analyser popup is dismissed first so only one is open; updateData runs
            // after show.
            if (m_anal_popup != null)
            {
                m_anal_popup.dismiss();
                m_anal_popup = null;
            }
            m_anal_popup = new TittleAnalyserDialog(mContext);

            m_anal_popup.show();

            m_anal_popup.updateData(mSwingLogDto);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        LogMJS.e(" * mSwingLogDto * " + mSwingLogDto);
    }

    private Map<String, String> mAddresses;

    private String msgStr = "";
    private boolean mConnectedDevice;
    private AlertDialog mConnectDialog;

    /**
     * Tittle 장비 검색 및 장비 등록
     */
    private void updateSearch() {
        if(mContext == null) return;
        // Modes 21 to 25 are the search and registration states; in any other mode a running scan
        // is stopped instead.
        if ((mode == 21) || (mode == 22) 		 // 시작도 검색
                || (mode == 23) 				// 새로 등록
                || (mode == 24) 				// 재 검색
                || (mode == 25)) 				// 재등록
        {
            // Each value in mAddresses is "rssi,name"; index 0 is parsed as an int RSSI and index
            // 1 is the name.
            if (mAddresses.size() == 0)
            {
                // 정상적인 기기검색 실패
                setMode(22);				// 기기검색 실패
            }
            else if (mAddresses.size() == 1)
            {
                // 검색된 기기가 1 개이면
                Set<String> set = mAddresses.keySet();
                Iterator<String> it = set.iterator();
                String sKey = it.next();

                String sName = mAddresses.get(sKey);
                String []sName1=sName.split(",");
                String name = sName1[1];

                // 장비가 등록이 되어 있는지를 검사
                if ((mBluetoothDeviceAddress == null) || (mBluetoothDeviceAddress.length() == 0))
                {
                    // 장비가 등록되어 있지 않고 장비가 검색 되었을때
                    mBluetoothDeviceAddress = sKey;
                    mBluetoothDeviceName = name;
                    settingModel.setMacAddress(mBluetoothDeviceAddress);
                }
                else
                {
                    if (mBluetoothDeviceAddress.equalsIgnoreCase(sKey) == false)
                    {
                        setMode(25);		// 장비 등록 불일치
                        return;
                    }
                    settingModel.setMacAddress(mBluetoothDeviceAddress);
                }
                settingModel.setMacName(mBluetoothDeviceName);
                setMode(26);				// 장비 검색 완료
            }
            else
            {
                // Starting at Integer.MIN_VALUE lets any parsed RSSI win, including negative dBm
                // values.
                int nMaxRssi = Integer.MIN_VALUE;
                String sMaxName = "";
                String sMaxKey = "";
                // 검색된 기기가 1개 이상이면


                Set<String> set = mAddresses.keySet();
                Iterator<String> it = set.iterator();
                while (it.hasNext())
                {
                    String sKey = it.next();
                    if ((sKey != null) && (sKey.length() != 0))
                    {
                        // 장비가 등록이 되어 있는지를 검사
                        if ((mBluetoothDeviceAddress == null) || (mBluetoothDeviceAddress.length() == 0))
                        {
                            // 장비가 등록되어 있지 않고 장비가 검색 되었을때
                            String sName = mAddresses.get(sKey);
                            String []sName1=sName.split(",");
                            String rssi = sName1[0];
                            int nRssi = Integer.parseInt(rssi);
                            if (nMaxRssi < nRssi)
                            {
                                nMaxRssi = nRssi;
                                sMaxKey = sKey;
                                sMaxName = sName1[1];
                            }
                        }
                        else
                        {
                            // A registered address found among several results wins at once,
                            // whatever its signal strength.
                            if (sKey.equalsIgnoreCase(mBluetoothDeviceAddress) == true)
                            {
                                // 등록된 장비 정보가 등록이되었음.
                                // 등록된 장비의 이름과 등록된 장비의 주소를 설정함
                                settingModel.setMacAddress(mBluetoothDeviceAddress);
                                settingModel.setMacName(mBluetoothDeviceName);
                                setMode(26);							// 장비 검색 완료 (사용자가 장비를 설정함)
                                return;
                            }
                        }
                    }
                }

                // RSSI가 제일 큰것이 있으면
                if ((sMaxKey != null) && (sMaxKey.length() > 0))
                {
                    mBluetoothDeviceAddress = sMaxKey;
                    mBluetoothDeviceName = sMaxName;
                    settingModel.setMacAddress(sMaxKey);
                    settingModel.setMacName(mBluetoothDeviceName);
                    setMode(26);								// 장비 검색 완료
                }
                setMode(24);									// 재검색 버튼
            }
        }
        else
        {
            // 장비 검색 상태가 아닐때는 장비 검색을 중지함
            if (mScanning == true)
            {
                scanLeDevice(false);
            }
        }
    }

    /**
     * 새로운 장비 연결
     */
    public boolean connectBle(String deviceAddress) {
        if(mContext == null) return false;
        String txt = "connectBle() " + deviceAddress;

        if ((deviceAddress == null) || (deviceAddress.length() == 0))
        {
            return false;
        }

        // The state is set before the service call; true means an attempt started, and is also
        // returned when mUartService is null.
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        if (mUartService != null)
        {
            mUartService.connect(deviceAddress);
        }

        // Receive timing restarts from the connect attempt.
        lastReceiveTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 장비 연결 끊기
     */
    public void disconnectBle() {
        if(mContext == null) return;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
        if (mUartService != null)
        {
            mUartService.disconnect();
        }
        lastReceiveTime = System.currentTimeMillis();

        // Battery and timing values are cleared only when a connection time was recorded.
        if (connectTime > 0)
        {
            connectTime = 0;
            mTTSPlayTime = 0;
            mDeviceBattery = 0;
        }
        checkBleReconnect();
    }

    /**
     * Turns signed bytes into 0..255, e.g. (byte)0xB0 = -80 becomes 176, so two bytes can be
     * joined as high*256+low. The result is also kept in field e, which every call replaces.
     */
    public int[] getHexInteger(byte[] byteData) {
        e = new int[byteData.length];
        if(byteData != null && byteData.length > 0) {
            for(int i=0;i<byteData.length;i++) {
                if(byteData[i] == 0x00) {
                    e[i] = 0;
                } else if(byteData[i] < 0) {
                    e[i] = byteData[i] & 0xff;
                } else {
                    e[i] = byteData[i];
                }
            }
        }
        return e;
    }


    public byte[] getBleState() {
        return mBleState;
    }

    public byte[] getBleEvent() {
        return mBleEvent;
    }

    public int getDeviceBattery() {
        return mDeviceBattery;
    }

    public float getDeviceBatteryVolt() {
        return mDeviceBatteryVolt;
    }

    public EventType getBleEventType() {
        return bleEventType;
    }

    public boolean checkBluetooth() {
        if(mContext == null) return false;
        if (!mBluetoothAdapter.isEnabled())
        {
            // The flag keeps a second system enable request from being launched while one is
            // pending; it is cleared when request 201 returns.
            if (mBluetoothRequestEnable == true)
            {
                return false;
            }

            // 시스템 세팅에서 Bluetooth 가 Enable 되었는지를 검사함
            boolean isBluetoothSetting = UtilDevice.setBluetoothEnable(mContext, true);
            if (isBluetoothSetting == false)
            {
                mBluetoothRequestEnable = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // This request code must match the 201 branch in onActivityResult.
                startActivityForResult(enableBtIntent, 201);

                // Bluetooth 가 Enable 되지 않으면 종료함
                return false;
            }
        }

        return true;
    }

    public void connectedBluetooth(boolean connectedDevice) {
        if(mContext == null) return;
        msgStr = getString(R.string.clubsetting_2_text3);
        if(getDeviceName().startsWith("Gear") || getDeviceName().contains("Galaxy")) {
            msgStr = getString(R.string.watch_run_tittlex);
        }
        // The dialog is built once and reused; its message is replaced on each call.
        if(mContext != null && mConnectDialog == null) {
            mConnectDialog = new TittleDialog(mContext, getString(R.string.clubsetting_2_text3), getString(R.string.ok)).getDialog();
        }

        if(mContext != null && mConnectDialog != null) {
            mConnectDialog.setCanceledOnTouchOutside(true);
            mConnectDialog.setCancelable(true);
            mConnectDialog.setMessage(msgStr);
            mConnectDialog.show();
        }

        // 장비 접속 상태를 설정함
        mConnectedDevice = connectedDevice;
        // Both pending messages are removed first so only the latest connect or disconnect state
        // is delivered; connect is delayed 3 s, disconnect goes at once.
        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    public void disconnectedBluetooth(boolean connectedDevice) {
        if(mContext == null) return;
        // 접속 상태를 변경함
        mConnectedDevice = connectedDevice;

        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(1, 0L);
    }

    /**
     * Check 1 steps the club up and 2 steps it down, wrapping 15 to 1 and 1 to 15; any other value
     * resends the current club.
     */
    public void clubControl(int check) {	// 1:+, 2:-
        if(mContext == null) return;

        m_isTIttle2 = true;
        byte club_info = getM_oReceiveClubInfo();
        club_num = (int)club_info;
        switch(check) {
            case 1:
                if(club_info >= (byte)0x0f) {
                    if(club_info == (byte)0x0f) {
                        club_num = 1;
                    } else if(club_info == 0) {
                        m_isTIttle2 = false;
                    }
                } else {
                    int num = (int)club_info;
                    num += 1;

                    club_num = num;
                }
                break;
            case 2:
                if(club_info <= (byte)0x01) {
                    if(club_info == (byte)0x01) {
                        club_num = 15;
                    } else if(club_info == 0) {
                        m_isTIttle2 = false;
                    }
                } else {
                    int num = (int)club_info;
                    num -= 1;

                    club_num = num;
                }
                break;
            default:
                break;
        }

        // Club 0 sends nothing.
        if(m_isTIttle2 == false) {
            // 클럽버튼을 처리하지 않음
            return;
        }
        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(club_num);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mContext == null) return;
        LogMJS.e("onActivityResult() " + "requestCode:" + requestCode + ", resultCode:" + resultCode);
        if(requestCode == 101) {
            if(mGPSDialog != null) {
                mGPSDialog.dismiss();
                mGPSDialog = null;
            }
        } else if(requestCode == 201) {
            mBluetoothRequestEnable = false;
        } else if(requestCode == 2000) {
            // The activity finishes, then appClose calls finish again after 1 s plus 2 s.
            finish();
            Handler handler = new Handler();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    appClose();
                }
            };
            handler.postDelayed(run, 1000L);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void appClose() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                finish();
            }

        };
        Handler handler = new Handler();
        handler.postDelayed(run, 2000L);
    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void getAppDataError() {
        launcher_main_txt_null.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAppDataResult(IntroduceResult response) {
        try {
            // A null response or an empty list shows the empty-state text instead of the list.
            if(mContext == null || response == null || response.getIntroduce_info().size() <= 0) {
                launcher_main_txt_null.setVisibility(View.VISIBLE);
                return;
            }
            launcher_main_txt_null.setVisibility(View.GONE);
            List<IntroduceData> list = response.getIntroduce_info();

            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(LauncherActivity.this, LinearLayoutManager.HORIZONTAL, false);
            launcher_main_service_list.setLayoutManager(horizontalLayoutManagaer);
            mServiceAdapter = new ServiceAdapter(LauncherActivity.this, list);
            mServiceAdapter.setClickListener(iServiceClick);
            launcher_main_service_list.setAdapter(mServiceAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            launcher_main_txt_null.setVisibility(View.VISIBLE);
        }

    }

    private ServiceAdapter.ItemClickListener iServiceClick;
}
