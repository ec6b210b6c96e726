/*
 * Application subclass that keeps process-wide objects in static fields, so any code can reach
 * them through static getters. onCreate stores the instance, creates one Volley request queue and
 * an ImageLoader on that queue with a BitmapLruCache, and then stores the analytics, settings, BLE
 * interface and TTS singletons. Each of these getters returns null until onCreate has run. Profile
 * and UartService are never set here; other code must supply them. The class also holds the
 * Bluetooth connection flag and state, which are linked through setConnected.
 */
package com.mellatec.tittlex;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mellatec.tittlex.analytics.AnalyticsTracker;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.data.BleInterface;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.util.BitmapLruCache;
import com.mellatec.tittlex.util.TTSManager;

public class TittleApplication extends Application {
    public static String TAG = "Tittle";
    public static final int NOTIFICATION_ID = 0;
    private static TittleApplication _sharedInstance;
    private static RequestQueue _sharedReqQueue;
    private static ImageLoader _sharedImgLoader;
    private static Profile _sharedProfile;
    private static UartService _sharedUartService;
    private static AnalyticsTracker mAnalyticsTracker;

    private static SettingModel _sharedSettingModel;
    private static BleInterface _sharedBleInterface;
    private static TTSManager _sharedTTS;

    public static final int APP_TYPE_RELEASE = 0;
    public static final int APP_TYPE_DEV = 1;
    public static final int APP_TYPE_TEST = 2;
    /**
     * Defaults to the release type; nothing in this class changes it.
     */
    public static int appType = APP_TYPE_RELEASE;

    /**
     * Starts at 0, the value of BluetoothProfile.STATE_DISCONNECTED, and is written through
     * setConnectionState or reset by setConnected(false).
     */
    public static int mConnectionState;
    /**
     * Public, so writing it directly skips the state reset that setConnected(false) performs.
     */
    public static boolean isConnected = false ;


    public static TittleApplication get_sharedInstance() {
        return _sharedInstance;
    }

    public static void set_sharedInstance(TittleApplication instance) {
        TittleApplication._sharedInstance = instance;
    }

    public static RequestQueue get_sharedReqQueue() {
        return _sharedReqQueue;
    }

    public static void set_sharedReqQueue(RequestQueue reqQueue) {
        _sharedReqQueue = reqQueue;
    }

    public static ImageLoader get_sharedImgLoader() {
        return _sharedImgLoader;
    }

    public static void set_sharedImgLoader(ImageLoader imgLoader) {
        _sharedImgLoader = imgLoader;
    }

    public static Profile get_sharedProfile() {
        return _sharedProfile;
    }

    public static void set_sharedProfile(Profile _sharedProfile) {
        TittleApplication._sharedProfile = _sharedProfile;
    }

    public static UartService get_sharedUartService() {
        return _sharedUartService;
    }

    public static void set_sharedUartService(UartService _sharedUartService) {
        TittleApplication._sharedUartService = _sharedUartService;
    }
    public static int getConnectionState() { return mConnectionState; }
    public static void setConnectionState(int mConnectionState) { TittleApplication.mConnectionState = mConnectionState; }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate, so classes in secondary
        // dex files can load by the time onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so get_sharedInstance already returns it while the later
        // objects are built.
        set_sharedInstance(this);

        RequestQueue reqQueue = Volley.newRequestQueue(this);

        set_sharedReqQueue(reqQueue);

        BitmapLruCache bitmapLruCache = new BitmapLruCache();
        // Image requests share the app's single request queue, and decoded bitmaps are kept in the
        // in-memory LRU cache.
        ImageLoader imgLoader = new ImageLoader(reqQueue, bitmapLruCache);

        set_sharedImgLoader(imgLoader);
        setAnalyticsTracker(AnalyticsTracker.getInstance(this));
        // The returned tracker is discarded; the call is made only for its effect during startup.
        getAnalyticsTracker().getDefaultTracker();
        set_sharedSettingModel(SettingModel.getInstance(this));
        set_sharedBleInterface(BleInterface.getInstance(this));
        set_sharedTTS(TTSManager.getInstance(this));


    }

    public static AnalyticsTracker getAnalyticsTracker() {
        return mAnalyticsTracker;
    }

    /**
     * An instance method that writes a static field, so the tracker it stores is shared across the
     * whole process.
     */
    public void setAnalyticsTracker(AnalyticsTracker tracker) {
        TittleApplication.mAnalyticsTracker = tracker;
    }


    /**
     * Passing false also resets mConnectionState to STATE_DISCONNECTED. Passing true leaves the state as it was.
     */
    public static void setConnected(boolean connected) {
        isConnected = connected;
        if(!connected){
            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        }

    }

    public static boolean isConnected() {
        return isConnected;
    }

    public static SettingModel get_sharedSettingModel() {
        return _sharedSettingModel;
    }

    /**
     * Private, so the settings model can only be set from onCreate, unlike the BLE interface,
     * whose setter is public.
     */
    private void set_sharedSettingModel(SettingModel settingModel) {
        TittleApplication._sharedSettingModel = settingModel;
    }

    public static BleInterface get_sharedBleInterface() {
        return _sharedBleInterface;
    }

    public static void set_sharedBleInterface(BleInterface bleInterface) {
        TittleApplication._sharedBleInterface = bleInterface;
    }

    public static TTSManager get_sharedTTS() {
        return _sharedTTS;
    }

    /**
     * Private and static; the TTS manager is set only once, in onCreate.
     */
    private static void set_sharedTTS(TTSManager _sharedTTS) {
        TittleApplication._sharedTTS = _sharedTTS;
    }
}
