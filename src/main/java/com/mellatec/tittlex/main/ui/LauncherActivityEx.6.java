package com.mellatec.tittlex.main.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.facebook.FaceBookManager;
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

/**
 * Launcher screen that searches for and connects to the BLE device, parses swing packets into a
 * SwingLog, and either saves the shot or sends it to a connected simulator.
 */
public class LauncherActivityEx extends BaseActivity implements IMain
{
    private boolean mScanning;
    private UartService mUartService;
    private BluetoothAdapter mBluetoothAdapter;

    private ServiceAdapter mServiceAdapter;
    private RecyclerView launcher_main_service_list;
    private TextViewEx launcher_main_txt_null;
    private AlertDialog mGPSDialog;

    private MainPresenter mPresenter;
    public SettingModel settingModel;

    private boolean isDevice;

    private long lastReceiveTime;

    private byte[] mBleState;

    private byte[] mBleEvent;

    private float mDeviceBatteryVolt;
    private int mDeviceBattery;

    private long connectTime;
    private long mTTSPlayTime;
    int[] hexValues;

    //VCIM
    private double mCIMsfa;
    private double mCIMsfn;
    private double mCIMspa;
    private double mCIMspn;

    //HV 계산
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
    private int mode;
    private int mSwing_seq;
    private boolean mSimulatorResult;
    private SwingLog mSwingLogDto;
    /**
     * Static, so its value is shared by every instance of this activity.
     */
    private static int mConnectionState = 0;
    private static String mBluetoothDeviceAddress;
    private AlertDialog mConnectDialog;

    private boolean mConnectedDevice;
    public EventType bleEventType;
    /**
     * Static club info used to pick club data and to allow sending a shot to the simulator.
     */
    private static byte m_oReceiveClubInfo;
    private TittleAnalyserDialog m_anal_popup;

    private static final int REQUEST_ENABLE_BT = 201;
    private static final int REQUEST_GPS = 101;
    private static final int REQUEST_APP_CLOSE = 2000;
    private static final int PERMISSION_REQUEST_CODE = 100;

    public enum EventType { None, ClipOn, ClipOff, FlipUp, FlipDown, ForwardTilt, BackwardTilt, LeftTilt, RightTilt, Marking, ShakingX, ShakingY, ShakingZ, Vertical, PowerOff}

    private Map<String, Integer> mAddresses;
    private Handler mBluetoothHandler = null;


    private E6Client e6Client;

    private boolean mBluetoothRequestEnable = false;

    boolean bSearching = false;

    private ServiceAdapter.ItemClickListener iServiceClick;

    /**
     * Parses one swing packet. Multi-byte values are big-endian unsigned pairs, and the result is
     * written to preferences, the log object and the result dialog.
     */
    private void swingInfoPacket(byte[] packet)
    {

        if(mContext == null)
            return;

        float headSpeed=0;
        float tempo=0 ;

        // Fills hexValues from this packet. Every field below reads hexValues, except the swing
        // type, which passes the raw signed byte.
        getHexInteger(packet);

        mSwingLogDto = new SwingLog();
        mSwingLogDto.setSwing_seq(mSwing_seq);
        mSwingLogDto.setClub(mClubName);
        mSwingLogDto.setClub_code(mClubCode);
        mSwingLogDto.setDate(this.getDateTime());

        mSwingLogDto.setMotion(StaticData.getPreferencesInt(mContext, "motion", 0));

        // location info
        try {
            mSwingLogDto.setHole_info("-");
        } catch (Exception Ex) {
            LogMJS.e("GPS 정보가 없음");
            mSwingLogDto.setHole_info("-");
        }
        mSwingLogDto.setReg_dt(this.getDateTime());

        //distance unit.
        String distanceUnit;
        try {
            // Byte 2 equal to 1 means "M"; any other value is stored as "Y".
            distanceUnit = (hexValues[2]==1)?"M":"Y";
            mSwingLogDto.setDistance_unit(distanceUnit);
            StaticData.savePreferencesStr(mContext, "swing_distance_unit", distanceUnit + "");
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

        //distance.
        float distance = 0;
        // Each field has its own try block. A packet too short for one index skips only that field
        // and the fields after it still parse.
        try{

            // Big-endian pair in hundredths: bytes 0x01,0x2C give (1*256+44)/100 = 3.00.
            distance =  (hexValues[3] * 256 + hexValues[4])/100.0f;

            // Units 1 and 2 store the same value. Any other unit leaves distance unset on the log
            // and in preferences, but the local value still feeds the simulator check below.
            if(TittleApplication.get_sharedSettingModel().getUnit() == 1){

                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext,"swing_distance",distance+"");

            } else if(TittleApplication.get_sharedSettingModel().getUnit() == 2){

                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext,"swing_distance",distance+"");

            }
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //headspeedunit.
        String sHeadSpeedUnit = "";
        try {
            // Byte 5 equal to 3 is labelled "MPH" and anything else "m/s". The raw byte itself is
            // what goes on the log.
            sHeadSpeedUnit = (hexValues[5]==3)? "MPH":"m/s";
            mSwingLogDto.setHeadspeedUnit(hexValues[5]);
            StaticData.savePreferencesStr(mContext, "head_speed_unit", sHeadSpeedUnit + "");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //head speed.
        int hexValue = 0;
        try {
            hexValue = hexValues[6] * 256 + hexValues[7];

            headSpeed = hexValue/100.0f;

            StaticData.savePreferencesStr(mContext,"head_speed", headSpeed+"");
            mSwingLogDto.setHeadspeed(headSpeed);

            //LOG
            String StrHeadSpeed = " headSpeed 20150811 : "+headSpeed;
            String strHeadSpeedPacket = " headValue 20150811 : "+ hexValues[6] + " : " + hexValues[7];
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //tempo.
        try {
            // Byte 8 in tenths: 25 gives 2.5.
            tempo = (float)((Number)(hexValues[8]/10.0f)).doubleValue();
            mSwingLogDto.setTempo(tempo);
            StaticData.savePreferencesStr(mContext,"tempo", tempo+"");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //club path dir.
        String sClubPathDir = "";
        try {
            // Byte 9 equal to 5 means "L"; every other value, zero included, means "R".
            sClubPathDir = (hexValues[9]== 5)?"L":"R";
            StaticData.savePreferencesStr(mContext,"club_path_dir", sClubPathDir);
            mSwingLogDto.setClubpath_dir(sClubPathDir);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //club path.
        float clubPathDegree = 0;
        try{
            int clubPathHigh = hexValues[10] ;
            int clubPathLow = hexValues[11] ;
            // Tenths of a degree, unsigned here: 0x00,0x7B gives 12.3. The sign comes only from
            // the direction byte.
            clubPathDegree = (clubPathHigh*256+clubPathLow)/10.0f;
            mSwingLogDto.setClubpath(clubPathDegree);
            StaticData.savePreferencesStr(mContext,"club_path", clubPathDegree+"");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //facce angle dir.
        String sFaceAngleDir = "";
        try{
            sFaceAngleDir = (hexValues[12]== 5)?"L":"R";
            StaticData.savePreferencesStr(mContext,"face_angle_dir", sFaceAngleDir);
            mSwingLogDto.setFaceangle_dir(sFaceAngleDir);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //face angle.
        float faceAngleDegree = 0;
        try{
            int faceAngleHigh = hexValues[13];
            int faceAngleLow = hexValues[14];

            faceAngleDegree = (faceAngleHigh*256+faceAngleLow)/10.0f;
            mSwingLogDto.setFaceangle(faceAngleDegree);
            StaticData.savePreferencesStr(mContext,"face_angle", faceAngleDegree+"");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //Swing Type.
        try{
            // getSwingType receives the signed byte packet[15], while the stored code is the
            // unsigned hexValues[15]. The two differ for values of 128 and above.
            StaticData.savePreferencesStr(mContext, "swing_type", StaticData.getSwingType(mContext, packet[15]));
            mSwingLogDto.setSwingtype(StaticData.getSwingType(mContext, packet[15]));
            mSwingLogDto.setSwingtype_code(hexValues[15]);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //sensor speed.
        float sensorSpeed = 0;
        try{
            sensorSpeed = (hexValues[16] * 256 + hexValues[17])/100.0f;
            mSwingLogDto.setSensor_speed(sensorSpeed);
            StaticData.savePreferencesStr(mContext,"sensor_speed", sensorSpeed+"");

            LogMJS.e("sensorSpeed : " + sensorSpeed);
            LogMJS.e("sensorSpeed sensorValue : " + hexValues[16]+" : "+ hexValues[17]);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //release rate.
        int clubReleaseRate;
        try{
            // The release rate is read only from a packet of exactly 20 bytes. Shorter or longer
            // packets leave it unset.
            if(hexValues.length == 20){
                clubReleaseRate = hexValues[18];
                mSwingLogDto.setClubrelease_rate(clubReleaseRate);
                mSwingLogDto.setRelease_score(clubReleaseRate);
                StaticData.savePreferencesStr(mContext,"club_release_rate", clubReleaseRate+"");
                LogMJS.e("clubReleaseRate : " + clubReleaseRate+" %, hex.length = "+hexValues.length);
            }
        }catch(Exception e1){
            e1.printStackTrace();
        }

        try {
            mSwingLogDto.setSwing_score(0);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        mSwingLogDto.setCIMsfa(mCIMsfa);
        mSwingLogDto.setCIMsfn(mCIMsfn);
        mSwingLogDto.setCIMspa(mCIMspa);
        mSwingLogDto.setCIMspn(mCIMspn);

        //HV 계산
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


        // Without an authenticated simulator connection, the shot is only saved locally and
        // flagged as a simulator result.
        if(e6Client == null || !E6Client.isConnected() || !E6Client.isAuthenticated()){

            try{
                mSimulatorResult = true;

                saveHistory(null);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }else if(E6Client.isConnected() && E6Client.isAuthenticated() && (m_oReceiveClubInfo == 15 || distance >= 5)) {

            e6Client.logging("shot club:" + m_oReceiveClubInfo + ", HV:"+mPresenter.getClubData(m_oReceiveClubInfo).getHv()+", GV:"+mPresenter.getClubData(m_oReceiveClubInfo).getGv()+", UVc:"+mPresenter.getClubData(m_oReceiveClubInfo).getUvc()+ "SS:" + sensorSpeed + "HS:" + headSpeed + ", dist:" + distance);

            // The simulator expects signed angles: anything not marked "R" is negated, so "L" 12.3
            // is sent as -12.3. This also changes the values shown in the dialog below.
            if(sClubPathDir.equals("R") == false){
                clubPathDegree *= -1;
            }
            if (sFaceAngleDir.equals("R") == false) {
                faceAngleDegree *= -1;
            }

            mSwingLogDto.setClubpath(clubPathDegree);
            mSwingLogDto.setFaceangle(faceAngleDegree);

            // clubpath, faceangle 부호 수정
            e6Client.SendShot(m_oReceiveClubInfo, mPresenter.getClubData(m_oReceiveClubInfo).getHv(), mPresenter.getClubData(m_oReceiveClubInfo).getGv(), mSwingLogDto);
            toast("E6Client sendShot");
        }

        // 결과창 다이얼로그 Analyser Tittle
        try {

            // Dismisses the previous result dialog first, so only one stays on screen.
            if(m_anal_popup != null){
                m_anal_popup.dismiss();
                m_anal_popup = null;
            }
            m_anal_popup = new TittleAnalyserDialog(mContext);
            m_anal_popup.show();
            m_anal_popup.updateData(mSwingLogDto);

        }catch(Exception err){
            err.printStackTrace();
        }

        LogMJS.e(" * mSwingLogDto * " + mSwingLogDto);


    }

    private void updateSearch(){
        if(mContext == null)
            return;

        // Modes 21 to 25 are the search states. Outside them, a running scan is stopped.
        if(	mode == 21 ||
                mode == 22 ||
                mode == 23 ||
                mode == 24 ||
                mode == 25) {
            // No devices found sets mode 22.
            if(mAddresses.size() == 0) {
                setMode(22);
                return;
            }else if(mAddresses.size() == 1){
                Iterator<String> it = mAddresses.keySet().iterator();
                String address = it.next();
                // With one device found, it is adopted when nothing is remembered and kept when it
                // matches the remembered address. A different address sets mode 25 and keeps the
                // remembered one.
                if(mBluetoothDeviceAddress == null || mBluetoothDeviceAddress.length() == 0){

                    mBluetoothDeviceAddress = address;
                    settingModel.setMacAddress(address);

                }else if(mBluetoothDeviceAddress.equalsIgnoreCase(address)){
                    settingModel.setMacAddress(mBluetoothDeviceAddress);
                }else{
                    setMode(25);
                    return;
                }
                setMode(26);
                return;
            }else if(mAddresses.size() > 1){
                // Starting at Integer.MIN_VALUE lets the first real reading win, even a negative
                // one. The strict comparison keeps the first of equal readings.
                int maxRSSI = Integer.MIN_VALUE;
                String maxAddress = "";
                if(mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0){
                    // a remembered device only matches its own address
                    for(String macaddr : mAddresses.keySet()){
                        if(macaddr==null || macaddr.length()==0) continue;

                        if(macaddr.equalsIgnoreCase(mBluetoothDeviceAddress)){
                            settingModel.setMacAddress(mBluetoothDeviceAddress);
                            setMode(26);
                            return;
                        }
                    }
                } else {
                    // no remembered device: pick the strongest signal
                    for(String macaddr : mAddresses.keySet()){
                        if(macaddr==null || macaddr.length()==0) continue;

                        int rssi = mAddresses.get(macaddr);
                        if(maxRSSI < rssi) {
                            maxAddress = macaddr;
                            maxRSSI = rssi;
                        }
                    }
                }

                // maxAddress stays empty when a remembered device was not found among several, so
                // that case ends in mode 24.
                if(maxAddress!= null && maxAddress.length() > 0){
                    mBluetoothDeviceAddress = maxAddress;
                    settingModel.setMacAddress(maxAddress);
                    setMode(26);
                }

            }
            setMode(24);
        } else {
            if (mScanning) {
                scanLeDevice(false);
            }
        }
    }

    public void appClose(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        // Finishes the activity 2000 ms after the call.
        Handler handler = new Handler();
        handler.postDelayed(runnable, 2000);
    }

    public boolean checkBluetooth()
    {
        if(mContext == null)
            return false;

        // While a system enable prompt is pending, the flag stops another prompt until
        // onActivityResult clears it.
        if(mBluetoothAdapter.isEnabled() == false) {
            if(mBluetoothRequestEnable)
                return false;

            // If direct enabling reports success, the caller may proceed at once. Otherwise it
            // gets false until the user answers.
            if(UtilDevice.setBluetoothEnable(mContext, true)) {
                return true;
            } else {
                mBluetoothRequestEnable = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

            return false;
        }

        return true;
    }

    public boolean connectBle(String address)
    {
        if(mContext == null)
            return false;

        String log = "connectBle() " + address;

        if(address == null || address.length() == 0)
            return false;

        // The state is set before connect is called, and the receive time is reset so later checks
        // count from this attempt. The method returns true even when mUartService is null.
        mConnectionState = 1;
        if(mUartService != null)
            mUartService.connect(address);
        lastReceiveTime = System.currentTimeMillis();

        return true;
    }

    public void connectedBluetooth(boolean device)
    {
        if (mContext == null)
            return;

        // The dialog is built once and reused on later connections.
        if(mContext != null && mConnectDialog == null)
            mConnectDialog = new TittleDialog(mContext, getString(R.string.clubsetting_2_text3), getString(R.string.ok)).getDialog();

        if(mContext != null && mConnectDialog != null) {
            mConnectDialog.setMessage(getString(R.string.clubsetting_2_text3));
            mConnectDialog.show();
        }

        mConnectedDevice = device;

        // Clears both pending outcomes, so only the latest connect or disconnect event fires, 3000
        // ms later.
        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(0, 3000);
    }

    public void disconnectBle() {
        if(mContext == null)
            return;

        mConnectionState = 3;
        if(mUartService != null)
            mUartService.disconnect();
        lastReceiveTime = System.currentTimeMillis();
        // Session values are reset only if a connection time was recorded.
        if(connectTime > 0){
            connectTime = 0;
            mTTSPlayTime = 0;
            mDeviceBattery = 0;
        }
        // A reconnect check runs after every explicit disconnect.
        checkBleReconnect();
    }

    public void disconnectedBluetooth(boolean device) {
        if(mContext == null)
            return;

        mConnectedDevice = device;

        // Mirrors connectedBluetooth but schedules message 1, cancelling any pending connect
        // message.
        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void getAppDataResult(IntroduceResult data) {
        try {

            // A null result, an empty list or a missing context all show the empty-state text and
            // build no list.
            if(mContext != null && data != null && data.getIntroduce_info().size()>0){
                launcher_main_txt_null.setVisibility(View.GONE);
            }else{
                launcher_main_txt_null.setVisibility(View.VISIBLE);
                return;
            }

            List<IntroduceData> listService = data.getIntroduce_info();

            // A new adapter is created on every result rather than updated.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            launcher_main_service_list.setLayoutManager(layoutManager);
            mServiceAdapter = new ServiceAdapter(this,listService);
            mServiceAdapter.setClickListener(this.iServiceClick);
            launcher_main_service_list.setAdapter(mServiceAdapter);
        }catch(Exception err) {
            err.printStackTrace();
            launcher_main_txt_null.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getAppDataError()
    {
        launcher_main_txt_null.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launcher_activity3);
        checkOnSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Rotation cleanup runs before the base teardown.
        rotationFinish();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if(mContext == null)
            return;

        isDevice = false;
        FaceBookManager.getInstance(LauncherActivityEx.this).onPauseCall();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {   if(mContext == null)
            return;

        LogMJS.e("onActivityResult() requestCode:" + requestCode + ", resultCode:" + resultCode);

        switch (requestCode)
        {
            case REQUEST_ENABLE_BT:
                mBluetoothRequestEnable = false;
                break;

            case REQUEST_GPS:
                if(mGPSDialog != null) {
                    mGPSDialog.dismiss();
                    mGPSDialog = null;
                }
                break;

            case REQUEST_APP_CLOSE:
            {
                // Finishes now, then after 1000 ms calls appClose, which finishes again 2000 ms
                // later.
                finish();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appClose();
                    }
                }, 1000);
            }
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Clears the search flag before leaving.
        bSearching = false;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mContext == null)
            return;

        switch(requestCode)
        {
            case PERMISSION_REQUEST_CODE:
                // Reinitialisation needs both of the first two requested permissions. Granting
                // only one does nothing.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    // Re-Service Init.
                    service_init();
                    setMode(0);

                }
                break;
        }
    }

    /**
     * Turns each signed Java byte into its unsigned value 0..255, so that -1 becomes 255 and -128
     * becomes 128. The result is also stored in hexValues, replacing the previous packet's values,
     * and swingInfoPacket reads those fields.
     */
    public int[] getHexInteger(byte[] hexArray){

        hexValues = new int[hexArray.length];

        if(hexArray != null && hexArray.length>0){

            for (int i=0;i<hexArray.length;i++){
                if (hexArray[i]==0){
                    hexValues[i]=0;
                }else if (hexArray[i]<0){
                    // Masking with 0xff undoes sign extension: byte 0x9C (-100) becomes 156.
                    hexValues[i]=0xff & hexArray[i];
                }else{
                    hexValues[i]=hexArray[i];
                }
            }
        }
        return hexValues;
    }


    /**
     * Returns the field itself, so callers share the same array.
     */
    public byte[] getBleState(){
        return mBleState;
    }
    public byte[] getBleEvent(){
        return mBleEvent;
    }

    public EventType getBleEventType(){
        return bleEventType;
    }


    public int getDeviceBattery(){
        return mDeviceBattery;
    }

    public float getDeviceBatteryVolt(){
        return mDeviceBatteryVolt;
    }

    @Override
    public void networkNotAvailable()
    {

    }
}
