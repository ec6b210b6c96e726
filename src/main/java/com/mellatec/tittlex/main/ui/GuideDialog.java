/*
 * Shows a full-window guide card for one service, filled from a JSON raw resource that initData
 * parses with Gson on a background thread into m_data. show(current) opens the dialog, which runs
 * onCreate the first time to find the views. Then resetData hides every optional section, and
 * updateData takes entry current from the list for the device language, shows its non-blank fields
 * and builds the click listener. That listener dismisses on the backdrop or close button, and for
 * the left or right button runs the shown entry's run1 or run2 action: open a URL, start an
 * activity in this app, or launch or look up another package. initData's load must have finished
 * before show, since updateData reads m_data.
 */
package com.mellatec.tittlex.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.main.data.GuideData;
import com.mellatec.tittlex.main.data.GuideResult;
import com.mellatec.tittlex.util.UtilString;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class GuideDialog extends Dialog {
    private LinearLayout guide_root = null;
    private LinearLayout guide_main = null;
    private TextViewEx guide_txt_title = null;
    private LinearLayout guide_btn_x = null;
    private TextViewEx guide_txt_device = null;
    private TextViewEx guide_txt_device1 = null;
    private TextViewEx guide_txt_device2 = null;
    private TextViewEx guide_txt_device3 = null;
    private TextViewEx guide_txt_device4 = null;
    private TextViewEx guide_txt_device5 = null;
    private TextViewEx guide_txt_function = null;
    private TextViewEx guide_txt_function1 = null;
    private LinearLayout guide_ll_function1 = null;
    private TextViewEx guide_txt_function2 = null;
    private LinearLayout guide_ll_function2 = null;
    private TextViewEx guide_txt_function3 = null;
    private LinearLayout guide_ll_function3 = null;
    private TextViewEx guide_txt_function4 = null;
    private LinearLayout guide_ll_function4 = null;
    private TextViewEx guide_txt_function5 = null;
    private LinearLayout guide_ll_function5 = null;
    private TextViewEx guide_txt_description = null;
    private TextViewEx guide_txt_app = null;
    private TextViewEx guide_txt_app1 = null;
    private TextViewEx guide_txt_app2 = null;
    private TextViewEx guide_txt_app3 = null;
    private TextViewEx guide_txt_app4 = null;
    private TextViewEx guide_txt_app5 = null;
    private TextViewEx guide_txt_caution = null;
    private TextViewEx guide_txt_detail = null;
    private TextViewEx guide_btn_left = null;
    private TextViewEx guide_btn_right = null;
    private View guide_btn_line = null;

    private Context m_context = null;
    private int m_current = 0;
    /**
     * The whole parsed resource, written by initData's background task and read on the UI thread
     * by updateData; null until that task has finished.
     */
    private GuideResult m_data = null;
    /**
     * The entry currently shown; the click listener reads this field at tap time, so it acts on
     * the entry most recently passed through updateData.
     */
    private GuideData data = null;

    /* 디바이스 구분 */
    public static final int SERVICE_GUIDE_E6_PC = 0;                        /* E6 Connect for PC */
    public static final int SERVICE_GUIDE_E6_IOS = 1;                        /* E6 Connect for iOS */
    public static final int SERVICE_GUIDE_TITTLE_TRAINER = 2;                /* TittleTrainer */
    public static final int SERVICE_GUIDE_MINI_SIMULATOR = 3;                /* MiniSimulator */
    public static final int SERVICE_GUIDE_GALAXY_WATCH = 4;                    /* Galaxy Watch */
    public static final int SERVICE_GUIDE_APPLE_WATCH = 5;                    /* Apple Watch */
    public static final int SERVICE_GUIDE_FUN_GOLF = 6;                        /* Fun golf */
    public static final int SERVICE_GUIDE_E6_GOLF = 7;                        /* E6 Golf */
    /* TittleX */
    public static final int SERVICE_GUIDE_OPEN_DEVICE = 8;               /*OpenMode 제어 */

    /* 서비스 패키지 */
    public static final String SERVICE_PACKAGE_TITTLE_TRAINER = "com.mellatec.tittle";
    public static final String SERVICE_PACKAGE_MINI_SIMULATOR = "com.ULike.TittleSimulator";
    public static final String SERVICE_PACKAGE_FUN_GOLF = "kr.co.Okongolf.FunGolf";

    /**
     * Built in updateData, not in the constructor, so initViews can attach a null listener that
     * updateData later replaces.
     */
    private View.OnClickListener iClick;

    /**
     * Static, so shared by every dialog instance; this class only ever sets it to true, in
     * disconnectSimulatorOrFungolf.
     */
    public static boolean isTittleOrSimulatorOrFungolf = false;

    /**
     * The settings packet (value 1) goes to the swing address before the launcher connection is
     * stopped. The cast requires LauncherActivity.mContext to be a LauncherActivityEx.
     */
    private void disconnectSimulatorOrFungolf() {
        isTittleOrSimulatorOrFungolf = true;
        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
        ((LauncherActivityEx) LauncherActivity.mContext).stopConnection();
    }

    public GuideDialog(@NonNull Context context) {
        // Uses the platform's translucent, no-title theme instead of the default dialog frame.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        m_context = context;
    }

    /**
     * Runs once from onCreate, so the view fields stay null until the dialog has been created.
     * When this runs from the first show, updateData has not yet built iClick, so the listeners
     * attached here are null. updateData re-attaches all of them except guide_main.
     */
    private void initViews() {
        guide_root = findViewById(R.id.guide_root);
        guide_main = findViewById(R.id.guide_main);
        guide_txt_title = findViewById(R.id.guide_txt_title);
        guide_btn_x = findViewById(R.id.guide_btn_x);
        guide_txt_device = findViewById(R.id.guide_txt_device);
        guide_txt_device1 = findViewById(R.id.guide_txt_device1);
        guide_txt_device2 = findViewById(R.id.guide_txt_device2);
        guide_txt_device3 = findViewById(R.id.guide_txt_device3);
        guide_txt_device4 = findViewById(R.id.guide_txt_device4);
        guide_txt_device5 = findViewById(R.id.guide_txt_device5);
        guide_txt_function = findViewById(R.id.guide_txt_function);
        guide_txt_function1 = findViewById(R.id.guide_txt_function1);
        guide_txt_function2 = findViewById(R.id.guide_txt_function2);
        guide_txt_function3 = findViewById(R.id.guide_txt_function3);
        guide_txt_function4 = findViewById(R.id.guide_txt_function4);
        guide_txt_function5 = findViewById(R.id.guide_txt_function5);
        guide_ll_function1 = findViewById(R.id.guide_ll_function1);
        guide_ll_function2 = findViewById(R.id.guide_ll_function2);
        guide_ll_function3 = findViewById(R.id.guide_ll_function3);
        guide_ll_function4 = findViewById(R.id.guide_ll_function4);
        guide_ll_function5 = findViewById(R.id.guide_ll_function5);
        guide_txt_description = findViewById(R.id.guide_txt_description);
        guide_txt_app = findViewById(R.id.guide_txt_app);
        guide_txt_app1 = findViewById(R.id.guide_txt_app1);
        guide_txt_app2 = findViewById(R.id.guide_txt_app2);
        guide_txt_app3 = findViewById(R.id.guide_txt_app3);
        guide_txt_app4 = findViewById(R.id.guide_txt_app4);
        guide_txt_app5 = findViewById(R.id.guide_txt_app5);
        guide_txt_caution = findViewById(R.id.guide_txt_caution);
        guide_txt_detail = findViewById(R.id.guide_txt_detail);
        guide_btn_left = findViewById(R.id.guide_btn_left);
        guide_btn_right = findViewById(R.id.guide_btn_right);
        guide_btn_line = findViewById(R.id.guide_btn_line);

        guide_root.setOnClickListener(iClick);
        guide_main.setOnClickListener(iClick);
        guide_btn_x.setOnClickListener(iClick);
        guide_btn_left.setOnClickListener(iClick);
        guide_btn_right.setOnClickListener(iClick);
    }

    /**
     * Hides every optional section and restores both buttons and their divider, so updateData only
     * has to reveal what the next entry holds. The title is not reset, so an entry with a blank
     * title keeps the previous title text.
     */
    private void resetData() {
        guide_txt_device.setVisibility(View.GONE);
        guide_txt_device1.setVisibility(View.GONE);
        guide_txt_device2.setVisibility(View.GONE);
        guide_txt_device3.setVisibility(View.GONE);
        guide_txt_device4.setVisibility(View.GONE);
        guide_txt_device5.setVisibility(View.GONE);
        guide_txt_function.setVisibility(View.GONE);
        guide_ll_function1.setVisibility(View.GONE);
        guide_ll_function2.setVisibility(View.GONE);
        guide_ll_function3.setVisibility(View.GONE);
        guide_ll_function4.setVisibility(View.GONE);
        guide_ll_function5.setVisibility(View.GONE);
        guide_txt_description.setVisibility(View.GONE);
        guide_txt_app.setVisibility(View.GONE);
        guide_txt_app1.setVisibility(View.GONE);
        guide_txt_app2.setVisibility(View.GONE);
        guide_txt_app3.setVisibility(View.GONE);
        guide_txt_app4.setVisibility(View.GONE);
        guide_txt_app5.setVisibility(View.GONE);
        guide_txt_caution.setVisibility(View.GONE);
        guide_txt_detail.setVisibility(View.GONE);
        guide_btn_left.setVisibility(View.VISIBLE);
        guide_btn_right.setVisibility(View.VISIBLE);
        guide_btn_line.setVisibility(View.VISIBLE);
    }

    private void updateData() {
        List<GuideData> guides = null;
        // The language code maps ko to kr, ja to jp, zh to cn, and anything else to us; for
        // example a ja_JP device reads getJp().
        if (Locale.getDefault().getLanguage().equals("ko")) {
            guides = m_data.getKr();
        } else if (Locale.getDefault().getLanguage().equals("ja")) {
            guides = m_data.getJp();
        } else if (Locale.getDefault().getLanguage().equals("zh")) {
            guides = m_data.getCn();
        } else {
            guides = m_data.getUs();
        }
        // m_current must lie within the chosen list; an index past its end throws
        // IndexOutOfBoundsException here, before any view is filled.
        data = guides.get(m_current);

        if (!StringUtils.isBlank(data.getTitle())) {
            guide_txt_title.setText(data.getTitle());
            guide_txt_title.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isBlank(data.getDevice())) {
            guide_txt_device.setText(data.getDevice());
            guide_txt_device.setVisibility(View.VISIBLE);
        }
        // Devices, functions and apps each fill at most five fixed slots by list position, and a
        // sixth item would index past the array. A blank item leaves its slot hidden but keeps
        // later items in their own slots: ["A", "", "C"] shows slots 1 and 3.
        if (data.getDevices() != null && data.getDevices().size() > 0) {
            TextViewEx[] textViews = new TextViewEx[]{guide_txt_device1, guide_txt_device2, guide_txt_device3, guide_txt_device4, guide_txt_device5};
            for (int i = 0; i < data.getDevices().size(); i++) {
                if (!StringUtils.isBlank(data.getDevices().get(i))) {
                    textViews[i].setText(data.getDevices().get(i));
                    textViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
        if (!StringUtils.isBlank(data.getFunction())) {
            guide_txt_function.setText(data.getFunction());
            guide_txt_function.setVisibility(View.VISIBLE);
        }
        if (data.getFunctions() != null && data.getFunctions().size() > 0) {
            TextViewEx[] textViews = new TextViewEx[]{guide_txt_function1, guide_txt_function2, guide_txt_function3, guide_txt_function4, guide_txt_function5};
            LinearLayout[] functionRows = new LinearLayout[]{guide_ll_function1, guide_ll_function2, guide_ll_function3, guide_ll_function4, guide_ll_function5};
            for (int i = 0; i < data.getFunctions().size(); i++) {
                if (!StringUtils.isBlank(data.getFunctions().get(i))) {
                    textViews[i].setText(data.getFunctions().get(i));
                    // The text goes into the function TextView, but visibility is set on the
                    // matching guide_ll_function row, which is the view resetData hides.
                    functionRows[i].setVisibility(View.VISIBLE);
                }
            }
        }
        if (!StringUtils.isBlank(data.getDescription())) {
            guide_txt_description.setText(data.getDescription());
            guide_txt_description.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isBlank(data.getApp())) {
            guide_txt_app.setText(data.getApp());
            guide_txt_app.setVisibility(View.VISIBLE);
        }
        if (data.getApps() != null && data.getApps().size() > 0) {
            TextViewEx[] textViews = new TextViewEx[]{guide_txt_app1, guide_txt_app2, guide_txt_app3, guide_txt_app4, guide_txt_app5};
            for (int i = 0; i < data.getApps().size(); i++) {
                if (!StringUtils.isBlank(data.getApps().get(i))) {
                    textViews[i].setText(data.getApps().get(i));
                    textViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
        if (!StringUtils.isBlank(data.getCaution())) {
            guide_txt_caution.setText(data.getCaution());
            guide_txt_caution.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isBlank(data.getDetail())) {
            guide_txt_detail.setText(data.getDetail());
            guide_txt_detail.setVisibility(View.VISIBLE);
        }
        // A blank label hides that button and the divider between the two; for example button1
        // "Close" with a blank button2 leaves only the left button, without the line.
        if (!StringUtils.isBlank(data.getButton1())) {
            guide_btn_left.setText(data.getButton1());
        } else {
            guide_btn_left.setVisibility(View.GONE);
            guide_btn_line.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(data.getButton2())) {
            guide_btn_right.setText(data.getButton2());
        } else {
            guide_btn_right.setVisibility(View.GONE);
            guide_btn_line.setVisibility(View.GONE);
        }

        // A new listener is built on every updateData and attached again below; only guide_root
        // and guide_btn_x dismiss the dialog.
        iClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.guide_root:
                    case R.id.guide_btn_x:
                        dismiss();
                        break;

                    case R.id.guide_btn_left:
                        try {
                            // With a blank run1 the button does nothing; this break leaves the
                            // switch from inside the try.
                            if (StringUtils.isBlank(data.getRun1())) {
                                break;
                            }
                            // "http" also matches https and opens a viewer. A com.mellatec.tittlex
                            // prefix is taken as an activity class name loaded by reflection.
                            // Anything else is treated as a package name. Any exception is printed
                            // and the dialog stays open.
                            if (data.getRun1().startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getRun1()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                m_context.startActivity(intent);
                            } else {
                                if (data.getRun1().startsWith("com.mellatec.tittlex")) {
                                    // The class name comes from the resource text and is resolved
                                    // at tap time. A name that is not found throws
                                    // ClassNotFoundException, which the catch below prints. Unlike
                                    // the URL branch, no FLAG_ACTIVITY_NEW_TASK is set here.
                                    Class activityClass = Class.forName(data.getRun1());
                                    Intent intent = new Intent(m_context, activityClass);
                                    m_context.startActivity(intent);
                                } else {
                                    installApp(data.getRun1());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.guide_btn_right:
                        try {
                            // Same dispatch as the left button, applied to run2.
                            if (StringUtils.isBlank(data.getRun2())) {
                                break;
                            }
                            if (data.getRun2().startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getRun2()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                m_context.startActivity(intent);
                            } else {
                                if (data.getRun2().startsWith("com.mellatec.tittlex")) {
                                    Class activityClass = Class.forName(data.getRun2());
                                    Intent intent = new Intent(m_context, activityClass);
                                    m_context.startActivity(intent);
                                } else {
                                    installApp(data.getRun2());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // guide_main is not set again here, so it keeps the listener it received in initViews.
        guide_root.setOnClickListener(iClick);
        guide_btn_x.setOnClickListener(iClick);
        guide_btn_left.setOnClickListener(iClick);
        guide_btn_right.setOnClickListener(iClick);
    }

    /**
     * Starts another app by package name, or opens its store page when no launch intent is found.
     */
    private void installApp(String packageName) {
        try {

            // The three service packages, compared ignoring case, first go through
            // disconnectSimulatorOrFungolf, so the settings packet is sent and the launcher
            // connection stopped before the other app is started.
            if (packageName.equalsIgnoreCase(SERVICE_PACKAGE_TITTLE_TRAINER) || packageName.equalsIgnoreCase(SERVICE_PACKAGE_MINI_SIMULATOR) || packageName.equalsIgnoreCase(SERVICE_PACKAGE_FUN_GOLF))
                disconnectSimulatorOrFungolf();

            PackageManager pm = m_context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                // A second lookup with the name lower-cased under Locale.US; for example
                // "com.ULike.TittleSimulator" is retried as "com.ulike.tittlesimulator".
                intent = pm.getLaunchIntentForPackage(packageName.toLowerCase(Locale.US));
            }
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
            }
            m_context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Hides the sections here as well as in show, so the closed dialog holds no visible
        // content from the last entry.
        resetData();
        super.dismiss();
    }

    /**
     * The task has no onPostExecute, so nothing signals when parsing ends; callers must let it
     * finish before show. Malformed JSON makes Gson throw inside doInBackground, on the background
     * thread rather than in this method.
     */
    public void initData() {
        AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String _serviceInformation = UtilString.readRawTextFile(m_context, R.raw.service_info);
                Gson gson = new Gson();
                m_data = gson.fromJson(_serviceInformation, GuideResult.class);
                return null;
            }
        };
        loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the first time the dialog is shown or created; initViews then looks up every view
        // field that resetData and updateData need.
        setContentView(R.layout.guide_dialog);

        initViews();
    }

    public void show(int current) {
        // super.show() runs onCreate on first use, so the views exist before resetData runs;
        // m_current is set after showing but before updateData reads it.
        super.show();
        m_current = current;

        resetData();
        updateData();
    }
}
