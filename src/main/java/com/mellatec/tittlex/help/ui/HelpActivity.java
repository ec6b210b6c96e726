/*
 * Help screen that switches between a main menu and several content pages inside one activity,
 * driven by one shared click listener. Menu taps open external pages through ACTION_VIEW intents,
 * start a firmware update when the Bluetooth link is connected, show a guide dialog, or ask
 * HelpPresenter for the policies or license text. The presenter answers through the HelpInterface
 * callbacks (policies, openSourceLicense, successReport, failedReport), which store the text, fill
 * the page, call showPage and turn loading off. The loaded texts, the current page and both input
 * fields are saved in onSaveInstanceState and restored in checkOnSaveInstanceState, so a recreated
 * activity reopens the same page without loading the texts again.
 */
package com.mellatec.tittlex.help.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.EditTextEx;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dfu.FirmwareUpdate;
import com.mellatec.tittlex.help.data.HelpInterface;
import com.mellatec.tittlex.help.data.HelpPresenter;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilString;
import com.mellatec.tittlex.util.VersionStr;

public class HelpActivity extends BaseActivity implements HelpInterface {

    /**
     * Page codes passed to showPage and saved as mCurrentPage; showPage has cases only for the
     * first four, so any other value leaves every page layout hidden.
     */
    private final int LAYOUT_MAIN = 0;
    private final int LAYOUT_POLICIES = 1;
    private final int LAYOUT_LICENSE = 2;
    private final int LAYOUT_PROBLEM = 3;
    private final int LAYOUT_APP = 4;
    private final int LAYOUT_FIRMWARE = 5;

    private ImageView help_back = null;
    private TextViewEx help_txt_title = null;
    private ImageView helps_btn_report_send = null;

    private LinearLayout help_layout_use = null;
    private LinearLayout help_layout_policies = null;
    private LinearLayout help_layout_license = null;
    private LinearLayout help_layout_problem = null;
    private LinearLayout help_layout_app_version = null;
    private LinearLayout help_layout_firware_version = null;
    private LinearLayout help_layout_e6guide = null;

    private LinearLayout helps_layout_main = null;
    private LinearLayout helps_layout_policies = null;
    private LinearLayout helps_layout_license = null;
    private LinearLayout helps_layout_problem = null;
    private TextViewEx help_txt_app_version = null;
    private TextViewEx help_txt_firmware_version = null;
    private TextViewEx helps_btn_firmware_update = null;
    private EditTextEx helps_edittext_report = null;
    private EditTextEx helps_edittext_id = null;
    private TextViewEx helps_txt_license = null;
    private TextViewEx helps_txt_policies = null;
    private AlertDialog mReportDialog = null;

    private String mOpenSourceString = null;
    private String mPolicies = null;
    private HelpPresenter mPresenter = null;

    /**
     * Last page passed to showPage; written to the saved state so checkOnSaveInstanceState can
     * reopen that page after recreation.
     */
    private int mCurrentPage = 0;
    private E6GuideDialog mGuideDialog = null;
    /**
     * Shared handler for the menu rows, the back and send buttons, the firmware update button, and
     * the guide dialog's OK and never buttons, since this same listener is handed to
     * E6GuideDialog. Most cases first call getNetworkCheckPopup and stop when it returns true; the
     * license, back and guide cases skip that check.
     */
    private View.OnClickListener iClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContext == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.help_back:
                    onBackPressed();
                    break;
                case R.id.helps_btn_report_send:
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        return;
                    }

                    sendReport();
                    break;
                case R.id.help_layout_use:
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        return;
                    }

                    Uri uri;
                    // The manual link depends on the device name from LauncherActivityEx: names
                    // matching either pattern here open manual_url_watch, and all others open
                    // manual_url_tittle.
                    if ((LauncherActivityEx.getDeviceName().startsWith("Gear")) || (LauncherActivityEx.getDeviceName().contains("Galaxy"))) {
                        uri = Uri.parse(HelpActivity.this.getString(R.string.manual_url_watch));
                    } else {
                        uri = Uri.parse(HelpActivity.this.getString(R.string.manual_url_tittle));
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                case R.id.help_layout_policies:
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        return;
                    }
                    // The policies text is fetched only once. While mPolicies is null the
                    // presenter is asked, and the policies callback later opens the page and ends
                    // loading; once the text is cached or restored, the page opens at once.
                    if (mPolicies == null) {
                        loadingOn();

                        mPresenter.getPolicies();
                    } else {
                        showPage(LAYOUT_POLICIES);
                    }
                    break;
                case R.id.help_layout_license:
                    // Same caching as the policies row: openSourceLicense fills mOpenSourceString
                    // and opens the page, so later taps skip the presenter.
                    if (mOpenSourceString == null) {
                        loadingOn();

                        mPresenter.copyReadRaw();
                    } else {
                        showPage(LAYOUT_LICENSE);
                    }
                    break;
                case R.id.help_layout_problem:
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        return;
                    }

                    Intent contactIntent = new Intent(Intent.ACTION_VIEW);
                    contactIntent.setData(Uri.parse(HelpActivity.this.getString(R.string.contact_us)));
                    startActivity(contactIntent);
                    break;
                case R.id.helps_btn_firmware_update:
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        return;
                    }

                    // The update needs app info from StaticData; without it a dialog is shown and
                    // nothing else happens.
                    if (StaticData.getAppInfo(mContext) == null) {
                        new TittleDialog(mContext, mContext.getString(R.string.not_app_info), mContext.getString(R.string.ok)).getDialog().show();
                        return;
                    }

                    // The update starts only when the connection state is STATE_CONNECTED, and any
                    // exception from FirmwareUpdate is printed and swallowed. In every other state
                    // the presenter shows its disconnected popup instead.
                    if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                        try {
                            FirmwareUpdate.getInstance(HelpActivity.this).setUpdateFirmwareHelp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    mPresenter.showDisconnectedPopup();
                    break;
                case R.id.help_layout_e6guide:
                    if (mContext == null) {
                        return;
                    }

                    // The dialog is built once and reused; the isShowing check keeps a repeated
                    // tap from showing it a second time while it is visible.
                    if (mGuideDialog == null) {
                        mGuideDialog = new E6GuideDialog(mContext, iClick);
                    }

                    if (mGuideDialog != null && !mGuideDialog.isShowing()) {
                        mGuideDialog.show();
                    }
                    break;
                case R.id.e6_guide_ok:
                {
                    if (mGuideDialog != null) {
                        mGuideDialog.dismiss();
                    }
                }
                    break;
                case R.id.e6_guide_never:
                    // Stores 1 under "dont_ask_me_again" and then dismisses the dialog in the same
                    // way as the OK button.
                    StaticData.savePreferencesInt(mContext, "dont_ask_me_again", 1);
                {
                    if (mGuideDialog != null) {
                        mGuideDialog.dismiss();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        checkOnSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the update button follows the current connection state and the
        // stored firmware value each time the screen comes back.
        checkFirmware();
    }

    /**
     * Sets the update button's visibility. For the device name "tittle" (case ignored), the button
     * shows only when VersionStr reports the stored firmware as not below 0.8.0; for any other
     * name it shows. A connection state other than STATE_CONNECTED then hides it regardless, and
     * any exception thrown in these steps hides it too.
     */
    private void checkFirmware() {
        try {
            if (LauncherActivityEx.getDeviceName().equalsIgnoreCase("tittle")) {
                VersionStr lowVersion = new VersionStr("0.8.0");
                String firmware = StaticData.getPreferencesStr(mContext, "firmware", "");
                VersionStr nowVersion = new VersionStr(firmware);

                if (nowVersion.compareTo(lowVersion) < 0) {
                    helps_btn_firmware_update.setVisibility(View.GONE);
                } else {
                    helps_btn_firmware_update.setVisibility(View.VISIBLE);
                }
            } else {
                helps_btn_firmware_update.setVisibility(View.VISIBLE);
            }

            if (LauncherActivityEx.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                helps_btn_firmware_update.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            helps_btn_firmware_update.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null texts are skipped, so after restore they read back as null and the next tap loads
        // them again.
        outState.putInt("mCurrentPage", mCurrentPage);

        if (mOpenSourceString != null) {
            String temp = "" + mOpenSourceString;
            outState.putString("mOpenSourceString", temp);
        }

        if (mPolicies != null) {
            String temp = "" + mPolicies;
            outState.putString("mPolicies", temp);
        }

        // Both input fields are always written, so the restore path always finds these keys.
        outState.putString("helps_edittext_id", helps_edittext_id.getText().toString());
        outState.putString("helps_edittext_report", helps_edittext_report.getText().toString());
    }

    @Override
    public void onBackPressed() {
        if (mContext == null) {
            return;
        }

        if (helps_layout_main.getVisibility() != View.VISIBLE) {
            showPage(LAYOUT_MAIN);
            helps_edittext_report.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs after setContentView because initViews looks up views in that layout; the restore steps
     * below then write into those views.
     */
    private void checkOnSaveInstanceState(Bundle savedInstanceState) {
        if (mContext == null) {
            return;
        }

        initViews();

        if (savedInstanceState == null) {
            showPage(LAYOUT_MAIN);
        } else {
            // getInt returns 0 when the key is absent, which is LAYOUT_MAIN.
            int tempPage = savedInstanceState.getInt("mCurrentPage");
            showPage(tempPage);

            // Either text may be null here when it was never loaded; the matching row then fetches
            // it again on the next tap.
            mOpenSourceString = savedInstanceState.getString("mOpenSourceString");
            mPolicies = savedInstanceState.getString("mPolicies");

            helps_txt_license.setText(mOpenSourceString);
            helps_txt_policies.setText(mPolicies);

            String temp_id = savedInstanceState.getString("helps_edittext_id");
            helps_edittext_id.setText("" + temp_id);

            String temp_report = savedInstanceState.getString("helps_edittext_report");
            helps_edittext_report.setText("" + temp_report);
        }
    }

    /**
     * Binds every view, attaches iClick, creates the presenter and fills both version labels. The
     * click cases that call mPresenter depend on this having run.
     */
    private void initViews() {
        if (mContext == null) {
            return;
        }

        help_back = findViewById(R.id.help_back);
        help_txt_title = findViewById(R.id.help_txt_title);
        helps_btn_report_send = findViewById(R.id.helps_btn_report_send);

        help_layout_use = findViewById(R.id.help_layout_use);
        help_layout_policies = findViewById(R.id.help_layout_policies);
        help_layout_license = findViewById(R.id.help_layout_license);
        help_layout_problem = findViewById(R.id.help_layout_problem);
        help_layout_app_version = findViewById(R.id.help_layout_app_version);
        help_layout_firware_version = findViewById(R.id.help_layout_firware_version);
        help_layout_e6guide = findViewById(R.id.help_layout_e6guide);

        helps_layout_main = findViewById(R.id.helps_layout_main);
        helps_layout_policies = findViewById(R.id.helps_layout_policies);
        helps_layout_license = findViewById(R.id.helps_layout_license);
        helps_layout_problem = findViewById(R.id.helps_layout_problem);
        help_txt_app_version = findViewById(R.id.help_txt_app_version);
        help_txt_firmware_version = findViewById(R.id.help_txt_firmware_version);
        helps_btn_firmware_update = findViewById(R.id.helps_btn_firmware_update);
        helps_edittext_report = findViewById(R.id.helps_edittext_report);
        helps_edittext_id = findViewById(R.id.helps_edittext_id);
        helps_txt_license = findViewById(R.id.helps_txt_license);
        helps_txt_policies = findViewById(R.id.helps_txt_policies);

        help_back.setOnClickListener(iClick);
        helps_btn_report_send.setOnClickListener(iClick);
        help_layout_use.setOnClickListener(iClick);
        help_layout_policies.setOnClickListener(iClick);
        help_layout_license.setOnClickListener(iClick);
        help_layout_problem.setOnClickListener(iClick);
        help_layout_e6guide.setOnClickListener(iClick);
        helps_btn_firmware_update.setOnClickListener(iClick);

        mPresenter = new HelpPresenter(this, this);

        // The app version label shows versionName from this package's PackageInfo.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        help_txt_app_version.setText(versionName);

        // The firmware label shows the stored value with a "v" prefix, for example "1.2.3" becomes
        // "v1.2.3"; with nothing stored, the label is set to empty text.
        String firmware = StaticData.getPreferencesStr(mContext, "firmware", "");
        if (TextUtils.isEmpty(firmware)) {
            help_txt_firmware_version.setText("");
        } else {
            String temp = "v"+firmware;
            help_txt_firmware_version.setText(temp);
        }
    }

    @Override
    public void openSourceLicense(StringBuffer readData) {
        if (mContext == null) {
            return;
        }

        try {
            mOpenSourceString = readData.toString();
            String licenseText = "" + mOpenSourceString;
            helps_txt_license.setText(licenseText);

            showPage(LAYOUT_LICENSE);
            loadingOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void policies(String text) {
        if (mContext == null) {
            return;
        }

        try {
            mPolicies = text;
            String policiesText = "" + mPolicies;
            helps_txt_policies.setText(policiesText);

            showPage(LAYOUT_POLICIES);
            loadingOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty report is ignored without any message. The id must pass isValidEmail before anything
     * is sent. Loading turned on here is turned off in successReport or failedReport.
     */
    private void sendReport() {
        if (mContext == null) {
            return;
        }

        if (helps_edittext_report.getText().toString().length() == 0) {
            return;
        }

        // The network check already ran in the click handler. The id goes to the presenter as the
        // first argument and the report text as the second.
        if (UtilString.isValidEmail(helps_edittext_id.getText().toString())) {
            loadingOn();

            mPresenter.sendReport(helps_edittext_id.getText().toString(), helps_edittext_report.getText().toString());
        } else {
            new TittleDialog(mContext, getString(R.string.login_noemail), getString(R.string.ok)).getDialog().show();
        }
    }

    @Override
    public void successReport(DefaultResult result) {
        if (mContext == null) {
            return;
        }

        try {
            if (mReportDialog == null) {
                if (mContext != null) {
                    mReportDialog = new TittleDialog(HelpActivity.this, getString(R.string.complete), getString(R.string.ok)).getDialog();
                }

            }

            if (!mReportDialog.isShowing() && !isFinishing()) {
                mReportDialog.show();
            }

            helps_edittext_report.setText("");
        } catch (Exception e) {
            helps_edittext_report.setText("");
            e.printStackTrace();
        }

        loadingOff();
        onBackPressed();
    }

    @Override
    public void failedReport() {
        if (mContext == null) {
            return;
        }

        try {
            new TittleDialog(mContext, mContext.getString(R.string.checking_network), mContext.getString(R.string.ok)).getDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingOff();
    }

    /**
     * Hides the send button and all four page layouts, then shows only the requested layout and
     * sets its title; the send button reappears only for LAYOUT_PROBLEM. mCurrentPage is set
     * before the switch, so an unknown code is still the page that gets saved.
     */
    private void showPage(int page) {
        if (mContext == null) {
            return;
        }

        mCurrentPage = page;

        helps_btn_report_send.setVisibility(View.GONE);

        helps_layout_main.setVisibility(View.GONE);
        helps_layout_policies.setVisibility(View.GONE);
        helps_layout_license.setVisibility(View.GONE);
        helps_layout_problem.setVisibility(View.GONE);

        switch (page) {
            case LAYOUT_MAIN:
                help_txt_title.setText(R.string.helps_helps);
                helps_layout_main.setVisibility(View.VISIBLE);

                break;
            case LAYOUT_POLICIES:
                help_txt_title.setText(R.string.helps_term_policies);
                helps_layout_policies.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_LICENSE:
                help_txt_title.setText(R.string.helps_open_source_license);
                helps_layout_license.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_PROBLEM:
                help_txt_title.setText(R.string.helps_report_a_problem);
                helps_btn_report_send.setVisibility(View.VISIBLE);
                helps_layout_problem.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
