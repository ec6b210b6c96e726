package com.mellatec.tittlex.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.main.data.BleInterface;
import com.mellatec.tittlex.main.ui.LauncherActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

public class TimeService extends Service {

    private Context mContext;
    private ServiceThread mThread = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Starts the one-second tick loop as soon as the service is created, before
        // onStartCommand.
        mServiceHandler.sendEmptyMessage(0);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // From Android 8 a foreground notification needs an existing channel and a small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("time", "time", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(this,"time").setSmallIcon(R.drawable.ic_launcher).build();
        // 포그라운드 알림 ID 는 0 이 될 수 없음
        startForeground(1, notification);
        return START_STICKY;
    }

    // 1초마다 다시 post 되도록 handler 구현
    // 블루투스 초기화 중이 아닐 때 sendTimePacket 수행
    private Handler mServiceHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (!LauncherActivity.ble_init) {
                sendTimePacket();
            }

            // The next tick is posted only after sendTimePacket returns.
            mServiceHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    private long mTimeLimited = 3000;

    // 시간 정보 패킷 전송
    // 마지막 통신 후 mTimeLimited 가 지났을 때만 보냄
    private void sendTimePacket(){
        // Sends only if the last BLE exchange is more than 3000 ms old. Example: last exchange at
        // 10,000 ms and now 12,500 ms gives 12,500 - 3000 = 9,500, which is not above 10,000, so
        // nothing is sent.
        if(BleInterface.getmCurrentTime()< System.currentTimeMillis()-mTimeLimited){
            try {
                //연결 상태가 아니라면 데이터를 보내지 않습니다.
                if(LauncherActivityEx.getConnectionState() != BluetoothProfile.STATE_CONNECTED) return;

                int step = StaticData.getPreferencesInt(mContext, "is_raw_data_step", 0);

                // In step 2 a sensor request goes first, and the clock packet follows one second
                // later, posted so that the main thread does not wait for it.
                if(step == 2){
                    TittleApplication.get_sharedBleInterface().setBleSensorDataRequestPacket();//센서값 요청 패킷 전송
                    mServiceHandler.postDelayed(() -> TittleApplication.get_sharedBleInterface().setBleClockTime(), 1000);
                    return;
                }

                TittleApplication.get_sharedBleInterface().setBleClockTime();
                LogMJS.e("sendTimePacket : 시간 정보를 보냈어요!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            LogMJS.e("sendTimePacket : 통신중이에요!");
        }
    }

    @Override
    public void onDestroy() {
        // Ends the tick loop and a clock packet still pending with the service.
        mServiceHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void registerRestartAlarm() {

        LogMJS.e("registerRestartAlarm 서비스 알람 등록");
        Intent intent = new Intent(TimeService.this, RestartService.class);
        intent.setAction("action.restart.TriggerService");

        // The same intent and request code reuse one PendingIntent, so calling this again replaces
        // the earlier alarm instead of adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(TimeService.this, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 5000;

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // First fires 5000 ms from now on elapsed time, then every 10,000 ms, waking the device
        // each time.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, sender);


    }


}
