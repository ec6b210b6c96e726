/*
 * Groups the app's background data jobs behind one shared instance. These jobs seed the club table
 * from an embedded JSON array, fetch two firmware versions one after the other, post a swing
 * calibration request, download an init packet to external storage and start a port scan over the
 * Wi-Fi subnet. Network calls go through Volley on the application's shared request queue, and
 * their callbacks write results into FirmwareData, shared preferences or a caller's listener.
 * File, database and scan work runs in AsyncTask subclasses. Every job reads mContext, which holds
 * whichever context was last passed to getInstance.
 */
package com.mellatec.tittlex.intro.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.dfu.FirmwareData;
import com.mellatec.tittlex.dto.DataDTO;
import com.mellatec.tittlex.model.intro.data.GolfDb;
import com.mellatec.tittlex.network.ResponseListener;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.trugolf.data.OpenPortScan;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.ResourceHelper;
import com.mellatec.tittlex.util.StaticData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndexManager {

    /**
     * Resolves to <external storage>/tittle/uldb/ with a trailing separator, so file names can be
     * appended directly. The static constants below are already set when this instance field is
     * initialized.
     */
    private String SAVEPATH = Environment.getExternalStorageDirectory() + File.separator + ROOT_PATH_NAME + File.separator + CLUB_DB_PATH_NAME + File.separator;

    private static final String ROOT_PATH_NAME = "tittle";
    private static final String CLUB_DB_PATH_NAME = "uldb";
    private Context mContext = null;
    private GetClubDBListener mDBListener = null;
    private GetClubListListener mListListener = null;
    private GetInitPacketListener mInitListener = null;
    private AlertDialog mDBUpdateDialog = null;
    private Dialog mLoading = null;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static IndexManager mThis = null;
    private boolean mInterrupt = false;

    /**
     * Creates the instance on the first call and overwrites its context on every call. Later
     * requests, tasks and callbacks that are still pending all use the last caller's context.
     */
    public static IndexManager getInstance(Context context) {
        if (mThis == null) mThis = new IndexManager();
        mThis.mContext = context;
        return mThis;
    }

    /**
     * Only stores the listener, and only for a non-empty list. A null or empty list leaves the
     * previous listener in place.
     */
    public void getClubDB(List<GolfDb> list, GetClubDBListener mDBListener) {
        if (list != null && list.size() > 0) {
            mThis.mDBListener = mDBListener;
        }
    }

    public void previewJsonData() {
        ClubDataInsertTask mClubDataInsertTask = new ClubDataInsertTask();
        mClubDataInsertTask.execute();
    }

    /**
     * Raw AsyncTask with no parameters or result. The whole job happens in doInBackground, so
     * nothing is reported back when the insert finishes.
     */
    class ClubDataInsertTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Fifteen club entries with codes 1 through 15, each with the same set of numeric
            // fields that map onto DataDTO.
            String UVc_DATA = "[{\"club\":\"Driver\",\"code\":1,\"hv\":2.14,\"gv\":2.41,\"wv\":3.02,\"sv\":90.00,\"sd\":186.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.75,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"3-Wood\",\"code\":2,\"hv\":2.01,\"gv\":2.35,\"wv\":2.49,\"sv\":90.00,\"sd\":168.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.80,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"5-Wood\",\"code\":3,\"hv\":1.99,\"gv\":2.32,\"wv\":2.64,\"sv\":90.00,\"sd\":160.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.80,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"7-Wood\",\"code\":4,\"hv\":1.98,\"gv\":2.26,\"wv\":2.42,\"sv\":90.00,\"sd\":146.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"4-Iron\",\"code\":5,\"hv\":2.04,\"gv\":2.12,\"wv\":2.55,\"sv\":90.00,\"sd\":139.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"5-Iron\",\"code\":6,\"hv\":2.00,\"gv\":2.03,\"wv\":2.50,\"sv\":90.00,\"sd\":134.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"6-Iron\",\"code\":7,\"hv\":1.95,\"gv\":1.88,\"wv\":2.43,\"sv\":90.00,\"sd\":126.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"7-Iron\",\"code\":8,\"hv\":1.94,\"gv\":1.76,\"wv\":2.42,\"sv\":90.00,\"sd\":118.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"8-Iron\",\"code\":9,\"hv\":1.85,\"gv\":1.73,\"wv\":2.27,\"sv\":90.00,\"sd\":110.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"9-Iron\",\"code\":10,\"hv\":1.81,\"gv\":1.62,\"wv\":2.20,\"sv\":90.00,\"sd\":103.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.85,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"PW\",\"code\":11,\"hv\":1.74,\"gv\":1.61,\"wv\":2.18,\"sv\":90.00,\"sd\":94.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.90,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"GW\",\"code\":12,\"hv\":1.71,\"gv\":1.31,\"wv\":2.01,\"sv\":90.00,\"sd\":86.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.90,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"SW\",\"code\":13,\"hv\":1.68,\"gv\":1.04,\"wv\":2.10,\"sv\":90.00,\"sd\":78.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.90,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"LW\",\"code\":14,\"hv\":1.62,\"gv\":0.69,\"wv\":2.02,\"sv\":90.00,\"sd\":69.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":0.90,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0},{\"club\":\"PT\",\"code\":15,\"hv\":1.70,\"gv\":1.68,\"wv\":2.13,\"sv\":90.00,\"sd\":69.00,\"sl\":1.00,\"sm\":1.00,\"sh\":1.00,\"bv\":1.00,\"uvc\":1.00,\"uvb\":1.00,\"use\":0,\"column1\":0,\"column2\":0,\"column3\":0}]";
            // The anonymous TypeToken subclass keeps the ArrayList<DataDTO> element type at
            // runtime. Gson needs it to build DataDTO objects instead of generic maps.
            ArrayList<DataDTO> response = new Gson().fromJson(UVc_DATA, new TypeToken<ArrayList<DataDTO>>() {
            }.getType());
            // The database write runs on the background thread, so it does not block the UI.
            DBManager mDbManager = DBManager.getInstance(mContext);
            mDbManager.insertData(response);
            return null;
        }
    }

    public interface GetClubDBListener extends ResponseListener {
        void onResponse();
    }

    public void getFirmwareVersionResult() { // 펌웨어 버전을 요청한다.
        String mUrl = ServerURL.firmwareVersion();
        LogMJS.e("* getFirmwareVersionResult : " + mUrl);

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        FirmwareVersionResult mFirmwareVersionResult = new Gson().fromJson(response.toString(), FirmwareVersionResult.class);

                        FirmwareData.getInstance().setData(mFirmwareVersionResult.getData());

                        // Chained here, so the version 15 request is sent only after the first
                        // reply is stored. A failed first request only logs and never triggers it.
                        getFirmwareVersionResult15();

                        LogMJS.e("* getFirmwareVersionResult RESPONSE : " + response.toString());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();

                    LogMJS.e("* getFirmwareVersionResult ERROR : " + error.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Attaches the headers that ServerURL builds from the current context.
                return ServerURL.getHeaders(mContext);
            }

        };

        TittleApplication.get_sharedReqQueue().add(mJsonObjectRequest);
    }

    private void getFirmwareVersionResult15() { // 펌웨어 버전(15)을 요청한다.
        String mUrl = ServerURL.firmwareVersion15();
        LogMJS.e("* getFirmwareVersionResult15 : " + mUrl);

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        FirmwareVersionResult mFirmwareVersionResult = new Gson().fromJson(response.toString(), FirmwareVersionResult.class);

                        // Stored through setData15, apart from the data saved by the first
                        // request. Errors here are also only logged.
                        FirmwareData.getInstance().setData15(mFirmwareVersionResult.getData());

                        LogMJS.e("* getFirmwareVersionResult15 RESPONSE : " + response.toString());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();

                    LogMJS.e("* getFirmwareVersionResult15 ERROR : " + error.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }

        };

        TittleApplication.get_sharedReqQueue().add(mJsonObjectRequest);
    }

    public void setSwingCalibrationResult(final SwingCalibrationResultListener listener) { // 스윙 캘리브레이션 요청
        String mUrl = ServerURL.serverAddress("http://golf-sensor.example:9010/swing_data/calibration_data");
        LogMJS.e("* setSwingCalibrationResult : " + mUrl);

        // Unlike the firmware requests, this one overrides no headers, so only Volley's default
        // headers are sent.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        SwingCalibraion mCalibraion = new Gson().fromJson(response.toString(), SwingCalibraion.class);
                        // The raw reply text is saved under the preference key "calibration"
                        // before the listener runs. It stays saved even if the listener throws.
                        StaticData.savePreferencesStr(mContext, "calibration", response.toString());

                        listener.onResponse(mCalibraion);

                        LogMJS.e("* setSwingCalibrationResult RESPONSE : " + response.toString());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();

                    LogMJS.e("* setSwingCalibrationResult ERROR : " + error.getMessage());

                    // If the error has no message, getMessage returns null and the toString call
                    // throws. The catch below then reports a fixed text instead, so onError with
                    // code 0 is still called.
                    listener.onError(0, error.getMessage().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(0, "setSwingCalibrationResult ERROR");
                }
            }
        });
        TittleApplication.get_sharedReqQueue().add(mJsonObjectRequest);
    }

    /**
     * onResponse receives the reply parsed into SwingCalibraion. onError receives code 0 and
     * either Volley's message or a fixed fallback text.
     */
    public interface SwingCalibrationResultListener {
        void onResponse(SwingCalibraion data);

        void onError(int errorNo, String errorString);
    }

    /**
     * Shows the update dialog, waits half a second, then shows the loading dialog. The sleep
     * blocks the thread that created this manager, because the no-argument Handler binds to that
     * thread's looper. Any exception, including one from a dialog that was never assigned, is
     * caught and only printed.
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mDBUpdateDialog.show();

                Thread.sleep(500);

                mLoading.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    public interface GetClubListListener extends ResponseListener {
        void onResponse();
    }

    /**
     * A null or empty path does nothing, and the listener is never called. Otherwise the listener
     * goes into a shared field, so a second call before the first download ends sends both results
     * to the newer listener.
     */
    public void getInitPacket(String downloadPath, GetInitPacketListener mInitListener) {
        if (downloadPath != null && downloadPath.length() > 0) {
            mThis.mInitListener = mInitListener;
            GetInitPacketAsync mAsync = new GetInitPacketAsync();
            mAsync.execute(new String[]{downloadPath});
        }
    }

    public interface GetInitPacketListener extends ResponseListener {
        void onResponse();
    }

    /**
     * Downloads the file at the given URL into SAVEPATH/Application.dat and returns true on
     * success. onPostExecute then reports the outcome to the stored listener on the main thread.
     */
    public class GetInitPacketAsync extends AsyncTask<String, Void, Boolean> {
        public GetInitPacketAsync() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            // mkdirs below also creates any missing parent folders. Its result is not checked, so
            // a failure surfaces when the output stream cannot be opened and the task returns
            // false.
            File mRootdir = ResourceHelper.makeDirectory(SAVEPATH);

            if (!mRootdir.exists()) {
                mRootdir.mkdirs();
            }

            InputStream mInputStream = null;
            FileOutputStream mOutput = null;

            try {
                File file = new File(SAVEPATH + "Application.dat");

                // The path is saved before the download starts, so it is recorded even when the
                // download fails.
                StaticData.savePreferencesStr(mContext, "path_init_packet", file.getAbsolutePath());

                mInputStream = new URL(arg[0]).openStream();
                // Passing false truncates the file, so each download replaces the previous one
                // instead of appending to it.
                mOutput = new FileOutputStream(file, false);

                LogMJS.e("file_url : " + arg[0] + " = 시작");

                byte mBuffer[] = new byte[1024];

                int mReadByte = -1;
                // read returns -1 at end of stream. Each chunk of up to 1024 bytes is written
                // using only the count actually read, so a short final chunk writes no stale
                // buffer bytes.
                while ((mReadByte = mInputStream.read(mBuffer)) != -1) {
                    mOutput.write(mBuffer, 0, mReadByte);
                    mOutput.flush();
                }

                LogMJS.e("file_name : " + "Application.dat" + " = 완료");

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening or copying ends here and yields false. The finally
                // block still closes whichever streams were opened.
                return false;
            } finally {
                try {
                    if (mInputStream != null)
                        mInputStream.close();
                    if (mOutput != null)
                        mOutput.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // false maps to onError with ServerURL.RESULT_UNKNOWN and the text "failed".
            if (result) {
                mInitListener.onResponse();
            } else {
                mInitListener.onError(ServerURL.RESULT_UNKNOWN, "failed");
            }
        }
    }

    // Wi-Fi IP 주소의 앞 세 자리("a.b.c.")를 돌려준다.
    private String getIpAddress() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        int ipAddress = dhcpInfo.ipAddress;
        String ipString = String.format("%d.%d.%d.",
                ((ipAddress >> 0) & 0xFF),
                ((ipAddress >> 8) & 0xFF),
                ((ipAddress >> 16) & 0xFF));


        String myIp = "My ip : " + String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 32 & 0xff));

        return ipString;
    }

    public void previewSocket() {
        PortScanTask mPortScanTask = new PortScanTask();
        mPortScanTask.execute();
    }

    /**
     * Runs the port scan off the main thread. getIpAddress is called inside it, so the Wi-Fi
     * lookup also happens in the background.
     */
    class PortScanTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            OpenPortScan opInstance = OpenPortScan.getInstance();
            //포트 스캔
            opInstance.splashSearch(mContext, getIpAddress());
            return null;
        }
    }
}
