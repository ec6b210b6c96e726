/*
 * Reports device connectivity through one shared instance: each check asks the system
 * ConnectivityManager for the Wi-Fi state first and reads the mobile state only when Wi-Fi is
 * neither connected nor connecting. getNetworkCheck and getNetworkCheckPopup turn that into a "no
 * network" flag, and the popup variant also shows a TittleDialog. getNetworkType maps the same
 * test to the NETWORK_* codes. The class can also return the first non-loopback interface address
 * and, through reflection on WifiManager, whether a hotspot is on. The checks read mContext, so
 * getInstance must be called with a usable Context before them.
 */
package com.mellatec.tittlex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.util.LogMJS;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkCheck {
    /**
     * Created on the first getInstance call and then shared by every caller for the life of the
     * process.
     */
    private static NetworkCheck mThis = null;
    public static int NETWORK_WIFI  = 1;
    public static int NETWORK_MOBILE = 2;
    public static int NETWORK_NOT_AVAILABLE = 3;
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Last Wi-Fi and mobile states read by a check; each call overwrites them, and nothing else in
     * this class reads them.
     */
    private State mWifi = null;
    private State mMobile = null;
    private Context mContext = null;
    private NetworkCheckListener mResponse = null;

    public static NetworkCheck getInstance(Context context) {
        if (mThis == null) {
            mThis = new NetworkCheck();
        }
        // The context is replaced on every call, so all holders of the instance use whichever
        // context was passed last.
        mThis.mContext = context;
        return mThis;
    }

    public interface NetworkCheckListener {
        void NETWORK_WIFI();
        void NETWORK_MOBILE();
        void  NETWORK_NOT_AVAILABLE();
    }

    private void showDialog() {
        try {
            // Any exception while building or showing the dialog is printed and swallowed, so
            // callers still get their result.
            new TittleDialog(mContext,mContext.getString(R.string.checking_network),mContext.getString(R.string.ok)).getDialog().show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the text form of
     * the first address that is not loopback, which may be IPv4 or IPv6. It returns null when no
     * such address exists or the interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        String localip = "";
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        localip = inetAddress.getHostAddress().toString();
                        return localip;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when no network is usable. For example, Wi-Fi DISCONNECTED with mobile
     * CONNECTED gives false, and both DISCONNECTED gives true. CONNECTING counts as available, and
     * any exception is treated as no network.
     */
    public boolean getNetworkCheck() {
        try {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            boolean result = true;
            if (mWifi == State.CONNECTED || mWifi == State.CONNECTING) {
                result = false;
            } else {
                // The mobile state is read only when Wi-Fi is not up, so mMobile can still hold
                // the value from an earlier call.
                mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mMobile == State.CONNECTED || mMobile == State.CONNECTING) {
                    result = false;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Runs the same test as getNetworkCheck, but whenever it returns true, including on the
     * exception path, it first shows the checking-network dialog.
     */
    public boolean getNetworkCheckPopup() {
        try {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            boolean result = true;
            if (mWifi == State.CONNECTED || mWifi == State.CONNECTING) {
                result = false;
            } else {
                mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mMobile == State.CONNECTED || mMobile == State.CONNECTING) {
                    result = false;
                }
            }
            if (result) {
                showDialog();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            showDialog();
            return true;
        }
    }

    /**
     * Wi-Fi wins when both transports are up, so NETWORK_MOBILE is returned only when Wi-Fi is
     * down and mobile is connected or connecting; any exception yields NETWORK_NOT_AVAILABLE.
     */
    public int getNetworkType() {
        try {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            int result = NETWORK_NOT_AVAILABLE;
            if (mWifi == State.CONNECTED || mWifi == State.CONNECTING) {
                result = NETWORK_WIFI;
            } else {
                mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mMobile == State.CONNECTED || mMobile == State.CONNECTING) {
                    result = NETWORK_MOBILE;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return NETWORK_NOT_AVAILABLE;
        }
    }

    /**
     * 테더링 여부 조사
     * @return true : 테더링 중
     */

    public boolean isHotspot() {
        WifiManager manager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

        // isWifiApEnabled is found by name among WifiManager's declared methods and invoked with
        // no arguments; if no such method is declared, the result stays false.
        Method[] wmMethods = manager.getClass().getDeclaredMethods();
        boolean isWifiAPenabled = false;

        for (Method method: wmMethods) {
            if (method.getName().equals("isWifiApEnabled")) {

                try {
                    // The returned Boolean is unboxed, and each listed reflection failure falls
                    // back to false.
                    isWifiAPenabled = (boolean) method.invoke(manager);

                }catch (IllegalArgumentException e) {
                    isWifiAPenabled = false;
                    e.printStackTrace();
                }catch (IllegalAccessException e) {
                    isWifiAPenabled = false;
                    e.printStackTrace();
                }catch (InvocationTargetException e) {
                    isWifiAPenabled = false;
                    e.printStackTrace();
                }
            }
        }

        LogMJS.e("isWifiAPenabled : " + isWifiAPenabled);
        return isWifiAPenabled;
    }


}
