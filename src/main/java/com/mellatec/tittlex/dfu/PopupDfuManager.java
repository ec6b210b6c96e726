/*
 * Runs a firmware update for a Bluetooth LE device as a full-screen activity. It downloads the
 * firmware file from the URL in the launching intent, scans for a device that advertises a fixed
 * name, then hands the file and an init packet to the Nordic DFU service and shows that service's
 * progress. Each stage goes through setMode, which sets the status text and schedules the next
 * stage on a Handler, so the flow is a chain of delayed posts rather than a loop. The download
 * task, the scan callback and the DFU broadcast receiver all report back through setMode. Closing
 * through finishResult returns a boolean "result" extra saying whether the upload completed.
 */
package com.mellatec.tittlex.dfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.VersionStr;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.error.GattError;

public class PopupDfuManager extends BaseActivity {
    /**
     * Stage codes for setMode. The value 2 is skipped, and the codes are only compared for
     * equality, so their numeric order means nothing.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_DOWNLOADING = 0;
    public static final int MODE_DOWNLOADED = 1;
    public static final int MODE_DOWNLOAD_FAIL = 3;
    public static final int MODE_SEARCHING = 4;
    public static final int MODE_SEARCHED = 5;
    public static final int MODE_SEARCH_FAIL = 6;
    public static final int MODE_UPLOAD_START = 7;
    public static final int MODE_UPLOAD_RESTART = 8;
    public static final int MODE_CONNECTING = 9;
    public static final int MODE_UPLOADING = 10;
    public static final int MODE_UPLOADED = 11;
    public static final int MODE_UPLOAD_FAIL = 12;
    public static final int MODE_UPLOAD_ABORTED = 13;

    /**
     * Intent extra keys the launcher must supply: the firmware download URL and the target
     * device's colon-separated address.
     */
    public static final String DOWNLOAD_CONTENTS = "contenst";
    public static final String DEVICE_ADDRESS = "address";

    private static final String TAG = "PopupDfuManager";
    /**
     * The scan started by startScan is judged after this many milliseconds (10 s) if no device has
     * been picked before then.
     */
    private static final long SCAN_DURATION = 10 * 1000;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Tick period for checkScan, which reschedules itself until its counter passes 5.
     */
    private static final long CHECK_TIME = 1000;
    /**
     * Upload failures are retried this many times before the error dialog appears, so there are at
     * most 11 upload attempts.
     */
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * Current stage. setMode ignores a request equal to it, which keeps repeated broadcasts from
     * restarting a stage.
     */
    private int mode = MODE_NONE;

    private TextViewEx tvMsg1;
    private TextViewEx tvMsg2;
    private TextViewEx tvPer;
    private TextViewEx tvComplete;
    private ProgressBar sbPer;
    private TextViewEx btnClose;

    /**
     * Set by the close button and read by the download loop between chunks, so the background
     * thread stops writing once the user leaves.
     */
    private boolean flagCancel = false;

    private String downloadUrl;
    private String downloadedPath;
    private FileDownloadTask asyncFileDownload;

    /**
     * Both handlers are created on the main thread with the activity, so their posts run there.
     * handlerCount carries UI updates and stage changes, and mHandler carries the scan timeout and
     * the delayed DFU starts. onDestroy clears both.
     */
    private Handler handlerCount = new Handler();
    private Handler mHandler = new Handler();
    private boolean mIsScanning = false;
    /**
     * Counts checkScan ticks toward its limit of 5.
     */
    private int scanCount = 0;
    /**
     * Counts upload restarts against MAX_RETRY_COUNT. Only MODE_UPLOAD_FAIL increments it.
     */
    private int retryCount = 0;
    private Uri mFileStreamUri;
    private BluetoothAdapter mBluetoothAdapter;

    private String mInitFilePath;
    private UUID mUuid;
    private BluetoothDevice mSelectedDevice;
    /**
     * Becomes true only in MODE_UPLOADED. It is the result the close button and the failure
     * dialogs return.
     */
    private boolean bSuccess = false;

    private boolean mStatusOk;
    private int mFileType;
    private int mFileTypeTmp;
    private Uri mInitFileStreamUri;
    /**
     * Component returned by startService, kept so stopDfuService can address the running service.
     * It is null when none has been started.
     */
    private ComponentName dfuService = null;
    private boolean keepBond;
    private boolean mIsCustomUUID;
    private String mFilePath;

    private String deviceAddress;
    /**
     * Six bytes parsed from the address passed in the intent. They are used only for the
     * comparison strings logged by the scan callback.
     */
    private byte[] deviceAddressBt = null;
    private Context context;
    private AlertDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to its current rotation so that turning the device does not recreate
        // the activity mid-update and lose the stage held in fields. Rotations 180 and 270 map to
        // plain portrait and landscape, not the reverse variants.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getOrientation()) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

        setContentView(R.layout.firmware_activity);

        context = this;

        final Intent intent = getIntent();
        // Both extras are read here. deviceAddress must be non-null, because split is called on it
        // directly.
        downloadUrl = intent.getStringExtra(DOWNLOAD_CONTENTS);
        deviceAddress = intent.getStringExtra(DEVICE_ADDRESS);
        LogMJS.e("getTittle000 넘어온 deviceAddress : " + deviceAddress);

        // Each part is prefixed with 0x, decoded as hex, and narrowed to a signed byte. For
        // example "C3" decodes to 195 and is stored as -61. The array holds six bytes, so an
        // address with more than six parts would overrun it.
        String[] addressParts = deviceAddress.split(":");
        byte[] bytes = new byte[6];

        for(int i = 0;i<addressParts.length;i++){
            bytes[i] = Integer.decode("0x"+addressParts[i]).byteValue();
            LogMJS.e("getTittle000 mLEScanCallback "+i+" = "+bytes[i]);
        }
        deviceAddressBt = bytes.clone();

        LogMJS.e("getTittle000 넘어온 deviceAddressBt : "+deviceAddressBt[0]);
        LogMJS.e("getTittle000 넘어온 deviceAddressBt : "+deviceAddressBt[1]);
        LogMJS.e("getTittle000 넘어온 deviceAddressBt : "+deviceAddressBt[2]);
        LogMJS.e("getTittle000 넘어온 deviceAddressBt : "+deviceAddressBt[3]);
        LogMJS.e("getTittle000 넘어온 deviceAddressBt : "+deviceAddressBt[4]);
        LogMJS.e("getTittle000 넘어온 deviceAddressBt : "+deviceAddressBt[5]);


        // The receiver is registered before the Bluetooth checks, so it is in place for the
        // activity's whole life and matches the unregister in onDestroy.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());

        // A missing manager, a missing adapter or Bluetooth being off each ends the activity with
        // result false before the views exist. None of the stage code runs in that case.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (null==bluetoothManager) {
            showToast("Unable to initialize BluetoothManager.");
            finishResult(false);
            return;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            showToast("Unable to obtain a BluetoothAdapter.");
            finishResult(false);
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            showToast("Bluetooth not enabled yet");
            finishResult(false);
            return;
        }
        initViews();
        initContents();

        // Shows 100 on the bar at first. The download stage starts 100 ms later from handlerCount,
        // after onCreate has returned.
        setPercent(100);
        handlerCount.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMode(MODE_DOWNLOADING);
            }
        }, 100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown stops the scan and drops every pending post, so no delayed stage change or DFU
        // start fires on a finished activity. It then cancels the download with interruption,
        // stops the DFU service and unregisters the receiver.
        stopScan();
        handlerCount.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        if (asyncFileDownload != null)
            asyncFileDownload.cancel(true);
        stopDfuService();
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mDfuUpdateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth-enable request code is handled. A refusal closes the activity with
        // the current bSuccess.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("Bluetooth has turned on ");

                } else {

                    // User did not enable Bluetooth or an error occurred
                    LogMJS.e("PopupDfuManagerBT not enabled");
                    showToast("Problem in BT Turning ON ");
                    finishResult(bSuccess);

                }
                break;
        }
    }

    private void initViews() {
        tvMsg1 = findViewById(R.id.popup_dfu_manager_tv_msg1);
        tvMsg2 = findViewById(R.id.popup_dfu_manager_tv_msg2);
        tvMsg2.setText(R.string.dfu_manager_msg2);

        tvPer = findViewById(R.id.popup_dfu_manager_tv_per);
        sbPer = findViewById(R.id.popup_dfu_manager_sb_per);

        tvComplete = findViewById(R.id.popup_dfu_manager_tv_alert);

        btnClose = findViewById(R.id.popup_dfu_manager_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagCancel is set before finishing so that a running download stops at its next
                // chunk instead of continuing in the background.
                flagCancel = true;
                finishResult(bSuccess);
            }
        });
    }

    private void initContents() {
        // A null path marks "nothing downloaded yet". FileDownloadTask sets it, and onPostExecute
        // checks it.
        downloadedPath = null;
    }

    /**
     * Resumable download into the app's files directory under the URL's last path segment.
     * totalLength comes from a first plain request, downloadedBytes is what is already on disk,
     * and rangeContentLength is the length reported for the ranged second request.
     */
    private class FileDownloadTask extends AsyncTask<Void, Integer, Void> {

        long totalLength = 0;
        long downloadedBytes;
        long rangeContentLength;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                // The first connection is used only to learn the full length. getContentLength
                // gives -1 when the server does not report one.
                URL url = new URL(downloadUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                urlConnection.setConnectTimeout(50000);
                urlConnection.setReadTimeout(50000);
                totalLength = urlConnection.getContentLength();

                // A file that already exists under this name is treated as a partial download, and
                // its size becomes the resume offset.
                String fileName = Uri.parse(downloadUrl).getLastPathSegment();
                File file = new File(PopupDfuManager.this.context.getFilesDir(), fileName);
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    downloadedBytes = file.length();
                }
                downloadedPath = file.getAbsolutePath();
                // If the file on disk already has the full length, the network transfer is skipped
                // and onPostExecute reports success.
                if (downloadedBytes == totalLength)
                    return null;

                out = new RandomAccessFile(file.getAbsolutePath(), "rw");
                // The offset is re-read from the opened file and the write position moved to its
                // end, so new bytes are appended after the existing ones.
                downloadedBytes = out.length();
                out.seek(downloadedBytes);
                urlConnection = url.openConnection();
                // Asks the server for everything from the offset onward. For example, with 4096
                // bytes on disk this sends "bytes=4096-".
                urlConnection.setRequestProperty("Range", "bytes=" + Long.toString(downloadedBytes) + "-");
                urlConnection.connect();
                rangeContentLength = urlConnection.getContentLength();
                // Stops when the server reports no length, or a length equal to what is on disk.
                // onPostExecute then decides success by the file size alone.
                if (rangeContentLength <= 0 || rangeContentLength == downloadedBytes)
                    return null;
                in = urlConnection.getInputStream();
                byte[] buf = new byte[512];
                int len;
                // Running byte count for the percentage, starting from the resume offset.
                int total = (int)downloadedBytes;
                if (downloadedBytes < totalLength) {
                    while ((len = in.read(buf)) != -1) {
                        if (flagCancel)
                            break;

                        out.write(buf, 0, len);
                        total += len;
                        // Computed in double so the ratio is not truncated to 0 by integer
                        // division. For example, 30000 of 120000 bytes gives 25.
                        final int per = (int) (((double) total / (double) totalLength) * 100);
                        // Views can only be touched on the main thread, so each progress update is
                        // posted to handlerCount.
                        handlerCount.post(new Runnable() {
                            @Override
                            public void run() {
                                tvPer.setText("" + per);
                                sbPer.setProgress(per);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure clears the path, which onPostExecute reads as a failed download.
                downloadedPath = null;
            } finally {
                // Both streams are closed here on every path, and errors during closing are
                // ignored.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignore) {
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            // Success needs a non-empty path and a file whose length exactly equals totalLength. A
            // cancelled or short transfer fails this check, and so does a server that reported no
            // length (-1).
            if (downloadedPath != null && downloadedPath.length() > 0 && (new File(downloadedPath)).length() == totalLength) {
                // mFilePath is set only here. startDfuService passes it to the service as the
                // firmware file.
                mFilePath = downloadedPath;
                tvPer.setText("100");
                sbPer.setProgress(100);
                handlerCount.post(new Runnable() {
                    @Override
                    public void run() {
                        setMode(MODE_DOWNLOADED);
                    }
                });
            } else {
                handlerCount.post(new Runnable() {
                    @Override
                    public void run() {
                        setMode(MODE_DOWNLOAD_FAIL);
                    }
                });
            }
        }
    }

    /**
     * Central state machine. Each case updates the status text and, where the flow continues,
     * posts the next stage with a delay. Asking for the current stage does nothing.
     */
    private void setMode(int mode) {
        if (this.mode == mode)
            return;
        this.mode = mode;
        switch(mode) {
            case MODE_DOWNLOADING:
                tvMsg1.setText(R.string.dfu_manager_msg1);
                tvMsg2.setText(R.string.dfu_manager_msg2);
                tvComplete.setText(R.string.dfu_manager_downloading);

                // A new task is created on each entry into this stage, because an AsyncTask
                // instance can be executed only once.
                asyncFileDownload = new FileDownloadTask();
                asyncFileDownload.execute();
                LogMJS.e("MODE_DOWNLOADING");
                break;
            case MODE_DOWNLOADED:
                tvComplete.setText(R.string.dfu_manager_down_complete);
                // After the download completes, the search starts 1 s later.
                handlerCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMode(MODE_SEARCHING);
                    }
                }, 1000);
                LogMJS.e("MODE_DOWNLOADED");
                break;
            case MODE_SEARCHING:
                tvComplete.setText(R.string.dfu_manager_searching);
                setPercent(0);
                startScan();
                LogMJS.e("MODE_SEARCHING");
                break;
            case MODE_SEARCHED:
                tvComplete.setText(R.string.dfu_manager_search_complete);
                setPercent(100);
                // The scan is stopped before the upload is scheduled 500 ms later. This also makes
                // later scan callbacks and the scan timeout do nothing.
                stopScan();
                handlerCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMode(MODE_UPLOAD_START);
                    }
                }, 500);
                LogMJS.e("MODE_SEARCHED");
                break;
            case MODE_SEARCH_FAIL:
                tvComplete.setText(R.string.dfu_manager_search_complete);
                stopScan();
                // A failed search ends in a dialog whose OK button closes the activity with result
                // false.
                mDialog = new TittleDialog(this).setMessage(getString(R.string.dfu_popup_msg_search_fail))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                mDialog = null;
                                bSuccess = false;
                                finishResult(bSuccess);

                            }
                        }).create();
                mDialog.show();
                LogMJS.e("MODE_SEARCH_FAIL");
                break;
            case MODE_UPLOAD_START:
                tvComplete.setText("");
                setPercent(0);

                // The DFU service starts 3 s after this stage is entered. The restart stage uses
                // the same delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDfuService();
                    }
                }, 3000);
                LogMJS.e("MODE_UPLOAD_START");
                break;
            case MODE_UPLOAD_RESTART:
                tvComplete.setText(R.string.dfu_manager_upload_restart);
                setPercent(0);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDfuService();
                    }
                }, 3000);
                LogMJS.e("MODE_UPLOAD_RESTART");
                break;
            case MODE_CONNECTING:
                tvComplete.setText(R.string.dfu_manager_connecting);
                setPercent(0);
                LogMJS.e("MODE_CONNECTING");
                break;
            case MODE_UPLOADING:
                tvComplete.setText(R.string.dfu_manager_uploading);
                setPercent(0);
                LogMJS.e("MODE_UPLOADING");
                break;
            case MODE_UPLOADED:
                tvComplete.setText(R.string.dfu_manager_upload_complete);
                // A completed upload sets the success flag and stores true under the
                // "is_firmware_update" preference. The activity stays open until the user closes
                // it.
                btnClose.setBackgroundResource(R.drawable.selector_btn_press);
                setPercent(100);
                bSuccess = true;
                StaticData.savePreferencesBoolean(mContext, "is_firmware_update", true);
                LogMJS.e("MODE_UPLOADED");
                break;
            case MODE_UPLOAD_FAIL:
                tvComplete.setText(R.string.dfu_manager_search_complete);
                // While retryCount is below 10, each failure schedules MODE_UPLOAD_RESTART 1 s
                // later and returns early. With counts 0 through 9 this gives ten restarts, and
                // the eleventh failure reaches the dialog.
                if(retryCount < MAX_RETRY_COUNT){
                    retryCount++;
                    handlerCount.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMode(MODE_UPLOAD_RESTART);
                        }
                    }, 1000);
                    LogMJS.e("MODE_UPLOAD_FAIL return");
                    return;
                }
                // Once retries are used up, the dialog's OK button closes the activity with the
                // current bSuccess.
                mDialog = new TittleDialog(this).setMessage(getString(R.string.dfu_popup_msg_failed))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mDialog = null;
                                finishResult(bSuccess);

                            }
                        }).create();
                mDialog.show();
                LogMJS.e("MODE_UPLOAD_FAIL");
                break;
            case MODE_UPLOAD_ABORTED:
                tvComplete.setText(R.string.dfu_manager_upload_aborted);
                // An abort only changes the text and the close button's look. Leaving is up to the
                // user.
                btnClose.setBackgroundResource(R.drawable.selector_btn_press);
                LogMJS.e("MODE_UPLOAD_ABORTED");
                break;
        }
    }

    private void setPercent(int per)
    {
        tvPer.setText(""+per);
        sbPer.setProgress(per);
    }
    /**
     * A second call while a scan is running returns at once. The scan has no filter, so every
     * advertisement reaches mLEScanCallback.
     */
    private void startScan()
    {
        if(mIsScanning)
        {
            return;
        }

        mIsScanning = true;
        mIsCustomUUID = true;
        // Do not filter devices
        mBluetoothAdapter.startLeScan(mLEScanCallback);

        // When the time is up and the scan is still running, the outcome depends only on whether a
        // device was picked. After MODE_SEARCHED has stopped the scan, this post does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsScanning) {
                    if (mSelectedDevice == null)
                        setMode(MODE_SEARCH_FAIL);
                    else
                        setMode(MODE_SEARCHED);
                }
            }
        }, SCAN_DURATION);
    }

    /**
     * Stops only an active scan, so it can be called again from onDestroy after a search has
     * already ended.
     */
    private void stopScan() {
        if(mIsScanning)
        {
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
            mIsScanning = false;
        }
    }

    /**
     * A polling form of the scan timeout. Calls with scanCount 0 through 5 increment it and
     * reschedule after CHECK_TIME, and the seventh call makes the same found/not-found decision as
     * startScan's timeout, about 6 s after the first call.
     */
    private void checkScan()
    {
        if(scanCount > 5)
        {
            if(mIsScanning) {
                handlerCount.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedDevice == null)
                            setMode(MODE_SEARCH_FAIL);
                        else
                            setMode(MODE_SEARCHED);
                    }
                });
            }
            return;
        }

        scanCount++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkScan();
            }
        }, CHECK_TIME);

    }

    /**
     * Callback for every scan result. Any UI change it causes is posted to handlerCount.
     */
    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] record)
        {
            if(device != null) {
                {
                    // The scanned address is parsed into signed bytes the same way onCreate parses
                    // the passed-in address.
                    String[] addressParts = device.getAddress().split(":");
                    byte[] bytes = new byte[6];

                    for(int i = 0;i<addressParts.length;i++){
                        bytes[i] = Integer.decode("0x"+addressParts[i]).byteValue();
                        LogMJS.e("getTittle666 현재 티틀 펌웨어어드레스 mLEScanCallback "+i+" = "+bytes[i]);
                    }
                    // A copy with the lowest bit of the last byte toggled; for example, a last
                    // byte of 0x3A becomes 0x3B. This copy and tr_deviceAddress are built for the
                    // log lines below.
                    byte[] flippedBytes = bytes.clone();
                    // the scanned address with its last bit flipped
                    flippedBytes[flippedBytes.length-1]^=1;
                    String tr_deviceAddress="";
                    String flippedAddress="";
                    for(int i = 0 ; i < flippedBytes.length;i++){
                        // Casting a byte to int prints signed decimals, so a byte of C3 appears as
                        // -61.
                        tr_deviceAddress += (int)deviceAddressBt[i] + ":";
                        flippedAddress += (int)flippedBytes[i] + ":";
                    }
                    LogMJS.e("getTittle111 deviceAddress : "+deviceAddress);
                    LogMJS.e("getTittle222 device.getAddress( ) : "+device.getAddress());
                    LogMJS.e("getTittle333 넘어온 펌웨어 어드레스와 같아야 하는 tr_deviceAddress : "+tr_deviceAddress);
                    LogMJS.e("getTittle444 현재 티틀 펌웨어 어드레스를 ^ 0x01한 주소 getAddress : "+flippedAddress);

                    LogMJS.e("getTittleName device.getName( ) : " + device.getName( ));
                    LogMJS.e("getTittleName ScannerServiceParser : " + ScannerServiceParser.decodeDeviceName(record));
                    // The name decoded from the advertising record is preferred. The device's own
                    // name is the fallback when the decoded name is null or empty.
                    String name = ScannerServiceParser.decodeDeviceName(record);
                    if((name==null||name.equals(""))){
                        name = device.getName( );
                    }

                    // The device is matched by name alone, ignoring case. Because mSelectedDevice
                    // must still be null, the first match wins and later advertisers with the same
                    // name are ignored.
                    String target_name = "tittleFu";
                    if(mSelectedDevice==null&&name!=null && name.equalsIgnoreCase(target_name)){
                        LogMJS.e("getTittle333 + true : "+flippedAddress);
                        mSelectedDevice = device;

                        // The stage change is posted to the main thread. MODE_SEARCHED then stops
                        // the scan.
                        handlerCount.post(new Runnable() {
                            @Override
                            public void run() {
                                LogMJS.e("getTittle444 + mode"+": success");
                                setMode(MODE_SEARCHED);
                            }
                        });
                    }
                }

            }
        }
    };


    /**
     * Handles the DFU service's progress and error broadcasts. The log action is in the filter but
     * has no branch here.
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                // If the extras are missing, progress defaults to 0 and the part counts to 1,
                // which a single-part upload shows as 0 percent.
                final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);

                updateProgressBar(progress, currentPart, totalParts, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                // The error code comes in the same data extra. It is passed with error set, so
                // updateProgressBar's default branch treats it as a failure.
                final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);

                updateProgressBar(error, 0, 0, true);

                // Removes the DFU service's notification 200 ms after an error.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(DfuBaseService.NOTIFICATION_ID);
                    }
                }, 200);
            }
        }
    };


    /**
     * Maps the service's progress value to the UI. The named DfuBaseService constants mark stages.
     * Any other value is a percentage, or an error code when error is true.
     */
    private void updateProgressBar(final int progress, final int currentPart, final int totalParts,
                                   final boolean error) {
        switch (progress) {
            case DfuBaseService.PROGRESS_CONNECTING:
                addMessages(R.string.dfu_status_connecting);
                setMode(MODE_CONNECTING);
                break;
            case DfuBaseService.PROGRESS_STARTING:
                addMessages(R.string.dfu_status_starting);
                setMode(MODE_UPLOADING);
                break;
            case DfuBaseService.PROGRESS_ENABLING_DFU_MODE:
                addMessages(R.string.dfu_status_switching_to_dfu);
                break;
            case DfuBaseService.PROGRESS_VALIDATING:
                addMessages(R.string.dfu_status_validating);
                break;
            case DfuBaseService.PROGRESS_DISCONNECTING:
                addMessages(R.string.dfu_status_disconnecting);
                break;
            case DfuBaseService.PROGRESS_COMPLETED:
                addMessages(R.string.dfu_status_completed);
                setMode(MODE_UPLOADED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(DfuBaseService.NOTIFICATION_ID);
                    }
                }, 200);

                break;
            case DfuBaseService.PROGRESS_ABORTED:
                addMessages(R.string.dfu_status_aborted);
                setMode(MODE_UPLOAD_ABORTED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(DfuBaseService.NOTIFICATION_ID);
                    }
                }, 200);

                break;
            default:
                // An error goes to MODE_UPLOAD_FAIL, which may schedule a retry. The error text
                // then replaces that stage's status line.
                if (error) {
                    setMode(MODE_UPLOAD_FAIL);
                    showErrorMessage(progress);
                    return;
                }
                // addMessages replaces the text rather than appending, so the part or "uploading"
                // line is what stays visible. The number shows through tvPer and the bar.
                setPercent(progress);
                addMessages(getString(R.string.dfu_manager_progress, progress));
                // For a split image, the line reads as part currentPart of totalParts, for example
                // part 2 of 2.
                if (totalParts > 1)
                    addMessages(getString(R.string.dfu_status_uploading_part, currentPart, totalParts));
                else
                    addMessages(R.string.dfu_manager_uploading);
        }
    }

    /**
     * Covers the three DFU broadcast actions the receiver listens for.
     */
    private static IntentFilter makeDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    private void showToast(final int messageResId) {
        toast(messageResId);
    }

    private void showToast(final String message) {
        toast(message);
    }

    /**
     * Shows GattError's description of the code with the raw code in parentheses after it.
     */
    private void showErrorMessage(final int code) {
        addMessages(GattError.parse(code) + " (" + code + ")");
    }

    /**
     * Replaces the single status line; earlier messages are not kept.
     */
    private void addMessages(String msg)
    {
        tvComplete.setText(msg);
    }

    private void addMessages(int rid)
    {
        String value = getString(rid);
        addMessages(value);
    }

    /**
     * Reuses the launching intent and always returns RESULT_OK, so callers must read the outcome
     * from the "result" extra.
     */
    private void finishResult(boolean bResult)
    {
        Intent retIntent = getIntent();
        retIntent.putExtra("result", bResult);
        setResult(Activity.RESULT_OK, retIntent);

        finish();
    }

    private void startDfuService() {

        // Stops any service started earlier, so a restart does not leave two transfers addressing
        // the device.
        if (dfuService != null) {
            stopDfuService();
        }

        // The init packet is read from the fixed file Application.dat under tittle/uldb on
        // external storage, not from the download.
        String destPath = Environment.getExternalStorageDirectory() + File.separator + "tittle" + File.separator + "uldb" + File.separator;

        File initFile = new File(destPath +"Application" + ".dat");


        // Without the init file, a dialog is shown and the activity finishes directly, without
        // setting a result.
        if(!initFile.exists()) {
            new TittleDialog(context, context.getString(R.string.not_app_info), context.getString(R.string.ok)).getDialog().show();
            finish();
            return;
        }

        mInitFilePath = initFile.getAbsolutePath();

        LogMJS.e("mInitFilePath : " + mInitFilePath);
        LogMJS.e("mFilePath : " + mFilePath);

        // mSelectedDevice is set by now, because this runs only after MODE_SEARCHED. TYPE_AUTO
        // leaves the file type to the library. The URI fields are not assigned in this class, so
        // the path extras are what point at the files.
        final Intent service = new Intent(this, DfuService.class);

        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mSelectedDevice.getAddress());
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", mSelectedDevice.getName());
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", DfuBaseService.TYPE_AUTO);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", mFilePath);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", mFileStreamUri);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH", mInitFilePath);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_URI", mInitFileStreamUri);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", keepBond);
        // startService returns the service's component, or null, and stopDfuService uses it later.
        dfuService = startService(service);
    }


    /**
     * Sends a stop to the saved component. The toast appears only if a running service was
     * actually stopped, and the field is cleared either way.
     */
    private void stopDfuService() {
        if (dfuService == null)
            return;
        final Intent stopIntent = new Intent();
        stopIntent.setComponent(dfuService);
        if (stopService(stopIntent))
            showToast("DFU Service Stopped");
        dfuService = null;
    }

    /**
     * Returns true only when version is non-empty and either currentVersion is empty or VersionStr
     * ranks currentVersion below version. A missing version or any exception during parsing gives
     * false.
     */
    private boolean isClubUpdate(String currentVersion, String version) {
        try {
            if (version == null || version.length() == 0)
                return false;
            if (currentVersion == null || currentVersion.length() == 0)
                return true;

            VersionStr current = new VersionStr(currentVersion);
            VersionStr newVersion = new VersionStr(version);
            if (current.compareTo(newVersion) < 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
