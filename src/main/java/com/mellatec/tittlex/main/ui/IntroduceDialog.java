/*
 * Shows a full-screen translucent dialog that introduces a service. onCreate picks one of two
 * layouts by license mode and binds its views. updateData then fills those views from an
 * IntroduceData, loading two images with Glide and setting the button label by install state.
 * updateData relies on the view fields that initViews sets during onCreate, so it must run after
 * the dialog has been created, for example after show().
 */
package com.mellatec.tittlex.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.main.data.IntroduceData;

public class IntroduceDialog extends Dialog {
    /**
     * These two values are compared against m_current in onCreate to choose which layout is
     * inflated.
     */
    public static final int LICENSE_PAY = 1;
    public static final int LICENSE_FREE = 0;
    private TextViewEx introduce_txt_service_name = null;
    private ImageView introduce_img_device = null;
    private TextViewEx introduce_txt_device1 = null;
    private TextViewEx introduce_txt_device2 = null;
    private TextViewEx introduce_txt_device3 = null;
    private TextViewEx introduce_txt_os1 = null;
    private TextViewEx introduce_txt_os2 = null;
    private TextViewEx introduce_txt_platform1 = null;
    private TextViewEx introduce_txt_platform2 = null;
    private ImageView introduce_img_connect = null;
    private TextViewEx introduce_txt_license_basic = null;
    private TextViewEx introduce_txt_license_premium = null;
    private TextViewEx introduce_btn_play = null;

    private Context m_context = null;
    /**
     * onCreate reads this license mode to choose a layout; it starts at LICENSE_FREE and nothing
     * in this class assigns it, so the main_introduce_dialog_f layout is the one used.
     */
    private int m_current = 0;

    public IntroduceDialog(@NonNull Context context) {
        // Theme_Translucent_NoTitleBar gives a see-through window with no title bar, so the layout
        // draws over the screen behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.m_context = context;
    }

    /**
     * Binds each field from whichever layout onCreate set; an id missing from that layout leaves
     * its field null, and updateData then throws when it reaches that field.
     */
    private void initViews() {
        introduce_txt_service_name = findViewById(R.id.introduce_txt_service_name);
        introduce_img_device = findViewById(R.id.introduce_img_device);
        introduce_txt_device1 = findViewById(R.id.introduce_txt_device1);
        introduce_txt_device2 = findViewById(R.id.introduce_txt_device2);
        introduce_txt_device3 = findViewById(R.id.introduce_txt_device3);
        introduce_txt_os1 = findViewById(R.id.introduce_txt_os1);
        introduce_txt_os2 = findViewById(R.id.introduce_txt_os2);
        introduce_txt_platform1 = findViewById(R.id.introduce_txt_platform1);
        introduce_txt_platform2 = findViewById(R.id.introduce_txt_platform2);
        introduce_img_connect = findViewById(R.id.introduce_img_connect);
        introduce_txt_license_basic = findViewById(R.id.introduce_txt_license_basic);
        introduce_txt_license_premium = findViewById(R.id.introduce_txt_license_premium);
        introduce_btn_play = findViewById(R.id.introduce_btn_play);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If m_current held any value other than 0 or 1, no layout would be set and initViews
        // would leave every field null.
        if (m_current == LICENSE_FREE) {
            setContentView(R.layout.main_introduce_dialog_f);
        } else if (m_current == LICENSE_PAY) {
            setContentView(R.layout.main_introduce_dialog);
        }
        initViews();
    }

    public void updateData(IntroduceData data) {
        Uri deviceImageUri = null;
        Uri connectImageUri = null;
        // Any exception, such as a NullPointerException when data or a view is null, or when
        // Uri.parse gets a null URL, is caught and printed. Views set before the failure keep
        // their new values and later ones stay untouched.
        try {
            deviceImageUri = Uri.parse(data.getDevice_img_url());
            connectImageUri = Uri.parse(data.getConnect_img_url());

            // Glide loads both images asynchronously, so they may appear after the text below is
            // already set.
            Glide.with(getContext()).load(deviceImageUri).into(introduce_img_device); // 기기 이미지
            Glide.with(getContext()).load(connectImageUri).into(introduce_img_connect); // 연결 이미지

            introduce_txt_service_name.setText(data.getService_name()); // 서비스명
            introduce_txt_device1.setText(data.getDevice1());
            introduce_txt_device2.setText(data.getDevice2());
            introduce_txt_device3.setText(data.getDevice3());
            introduce_txt_os1.setText(data.getOs1());
            introduce_txt_os2.setText(data.getOs2());
            introduce_txt_platform1.setText(data.getPlatform1());
            introduce_txt_platform2.setText(data.getPlatform2());
            introduce_txt_license_basic.setText(data.getLicense_basic()); // 기본형 라이센스 정보
            introduce_txt_license_premium.setText(data.getLicense_premium()); // 프리미엄 라이센스 정보
            // An installed service gets the play label, and any other state gets the install
            // label.
            if (data.isInstalled()) {
                introduce_btn_play.setText(R.string.launcher_play);
            } else {
                introduce_btn_play.setText(R.string.launcher_install);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
