/*
 * Shows a partner screen with three entries whose taps open external content. onCreate inflates
 * the layout, and initViews binds the views and clears the three install labels. It also routes
 * the back button, filter icon and entry layouts to one shared click listener, which dispatches by
 * view id.
 */
package com.mellatec.tittlex.partner.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;

public class PartnerActivity extends BaseActivity {

    private ImageView partner_back = null;
    private ImageView partner_filter = null;

    private LinearLayout partner_layout_1 = null;
    private LinearLayout partner_layout_2 = null;
    private LinearLayout partner_layout_3 = null;

    private TextViewEx partner_txt_install_1 = null;
    private TextViewEx partner_txt_install_2 = null;
    private TextViewEx partner_txt_install_3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partner_activity);
        this.initViews();


    }

    private void initViews() {
        partner_back = findViewById(R.id.partner_back);
        partner_filter = findViewById(R.id.partner_filter);

        partner_layout_1 = findViewById(R.id.partner_layout_1);
        partner_layout_2 = findViewById(R.id.partner_layout_2);
        partner_layout_3 = findViewById(R.id.partner_layout_3);

        partner_txt_install_1 = findViewById(R.id.partner_txt_install_1);
        partner_txt_install_2 = findViewById(R.id.partner_txt_install_2);
        partner_txt_install_3 = findViewById(R.id.partner_txt_install_3);

        // iClick is assigned by a field initializer at construction, so it is already set when
        // onCreate calls initViews.
        partner_back.setOnClickListener(iClick);
        partner_filter.setOnClickListener(iClick);
        partner_layout_1.setOnClickListener(iClick);
        partner_layout_2.setOnClickListener(iClick);
        partner_layout_3.setOnClickListener(iClick);

        // The install labels start empty, and nothing in this class sets them later.
        partner_txt_install_1.setText("");
        partner_txt_install_2.setText("");
        partner_txt_install_3.setText("");
    }

    private View.OnClickListener iClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // partner_filter has no case and partner_layout_3 only breaks, so taps on them do
            // nothing.
            switch (view.getId()) {
                case R.id.partner_back:
                    // Delegates to onBackPressed so that BaseActivity's back handling applies.
                    onBackPressed();
                    break;
                case R.id.partner_layout_1:
                    intent = new Intent(Intent.ACTION_VIEW);
                    // Hands the web address from string resources to whatever app handles
                    // ACTION_VIEW for it.
                    intent.setData(Uri.parse(getString(R.string.e6_url)));
                    startActivity(intent);
                    break;

                case R.id.partner_layout_2:
                    intent = new Intent(Intent.ACTION_VIEW);
                    // A market: URI asks an installed app store to open the details page for that
                    // package id.
                    intent.setData(Uri.parse("market://details?id=com.example.simulator"));
                    startActivity(intent);
                    break;

                case R.id.partner_layout_3:
                    break;
            }
        }
    };
}
