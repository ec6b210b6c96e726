/*
 * Standalone report screen where the user enters an id and report text and sends them through
 * HelpPresenter, which answers through successReport or failedReport. One click listener handles
 * back and send, and send runs the network check popup first. Both fields are saved and restored
 * under the same keys HelpActivity uses, and the license and policies callbacks of HelpInterface
 * do nothing here.
 */
package com.mellatec.tittlex.help.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.EditTextEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.help.data.HelpInterface;
import com.mellatec.tittlex.help.data.HelpPresenter;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilString;

public class ReportActivity extends BaseActivity implements HelpInterface {
    private ImageView report_back = null;
    private ImageView report_send = null;
    private EditTextEx report_edittext_id = null;
    private EditTextEx report_edittext_report = null;

    private HelpPresenter mPresenter = null;
    private AlertDialog mReportDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        checkOnSaveInstanceState(savedInstanceState);
    }

    /**
     * Reacts only to back and send; send stops when getNetworkCheckPopup returns true.
     */
    private View.OnClickListener iClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContext == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.report_back:
                    onBackPressed();
                    break;
                case R.id.report_send:
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        return;
                    }

                    sendReport();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * initViews must run before restore because the saved text is written into the views it binds.
     * The keys match those written in onSaveInstanceState below.
     */
    private void checkOnSaveInstanceState(Bundle savedInstanceState) {
        if (mContext == null) {
            return;
        }

        initViews();

        if (savedInstanceState != null) {
            String temp_id = savedInstanceState.getString("helps_edittext_id");
            report_edittext_id.setText("" + temp_id);

            String temp_report = savedInstanceState.getString("helps_edittext_report");
            report_edittext_report.setText("" + temp_report);
        }
    }

    private void initViews() {
        if (mContext == null) {
            return;
        }

        // The presenter is created before the views are bound; its results come back through the
        // HelpInterface methods of this activity.
        mPresenter = new HelpPresenter(this, this);

        report_back = findViewById(R.id.report_back);
        report_send = findViewById(R.id.report_send);
        report_edittext_id = findViewById(R.id.report_edittext_id);
        report_edittext_report = findViewById(R.id.report_edittext_report);

        report_back.setOnClickListener(iClick);
        report_send.setOnClickListener(iClick);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both fields are always written, even when empty, so a restore always finds these keys.
        String temp_id = "" + report_edittext_id.getText().toString();
        outState.putString("helps_edittext_id", temp_id);

        String temp_report = "" + report_edittext_report.getText().toString();
        outState.putString("helps_edittext_report", temp_report);
    }

    /**
     * An empty report is ignored without any message. An empty id and an id that fails isValidEmail
     * show the same dialog. Loading turned on here is turned off in successReport or failedReport.
     */
    private void sendReport() {
        if (mContext == null) {
            return;
        }

        if (report_edittext_report.getText().toString().length() == 0) {
            return;
        }

        // if id not there pop up
        if (report_edittext_id.getText().toString().length() == 0) {
            new TittleDialog(mContext, getString(R.string.login_noemail), getString(R.string.ok)).getDialog().show();
            return;
        }

        // if id not email pop up
        if (UtilString.isValidEmail(report_edittext_id.getText().toString())) {
            loadingOn();
            mPresenter.sendReport(report_edittext_id.getText().toString(), report_edittext_report.getText().toString());
        } else {
            new TittleDialog(mContext, getString(R.string.login_noemail), getString(R.string.ok)).getDialog().show();
        }
    }

    @Override
    public void openSourceLicense(StringBuffer readData) {

    }

    @Override
    public void policies(String text) {

    }

    @Override
    public void successReport(DefaultResult result) {
        if (mContext == null) {
            return;
        }

        try {
            if (mReportDialog == null) {
                if (mContext != null) {
                    mReportDialog = new TittleDialog(mContext, getString(R.string.report_complete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            report_edittext_report.setText("");
                            onBackPressed();
                        }
                    }).create();
                }

            }

            if (!mReportDialog.isShowing() && !isFinishing()) {
                mReportDialog.show();
            }

            loadingOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
}
