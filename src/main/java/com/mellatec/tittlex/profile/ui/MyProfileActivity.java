/*
 * Shows and edits the signed-in user's profile (nickname, country, birth year, gender and picture)
 * and sends changes through MyProfilePresenter, which reports back through the IMyProfile
 * callbacks. onCreate builds the presenter, and initViews fills the form from the cached shared
 * profile, asks the presenter for fresh data and prepares the picker lists. The OK button builds a
 * new Profile, and setProfileData sends it only when it differs from mProfile; successProfile
 * records whether the next save is an insert or a modify. A picture goes through four steps in
 * order: the gallery pick, a copy to .tittle/tmp.jpg, ProfileCropActivity, then getBitmapImage,
 * which previews and uploads the file. Upload results reach mUploadHandler as message 0 or 1.
 * releaseMemory nulls nearly every field when the screen is destroyed.
 */
package com.mellatec.tittlex.profile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.CScrollView;
import com.mellatec.tittlex.customview.EditTextEx;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.profile.data.IMyProfile;
import com.mellatec.tittlex.profile.data.MyProfileManager;
import com.mellatec.tittlex.profile.data.MyProfilePresenter;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.TTSManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The presenter holds this activity as its IMyProfile and calls the success and failure methods
 * below when each request finishes.
 */
public class MyProfileActivity extends BaseActivity implements IMyProfile {

    /**
     * One-letter sex codes: genderCheck stores them in m_sGender, setProfileData sends them, and
     * updateLayout compares them without regard to case.
     */
    private final String                GENDER_MALE     					= "M";
    private final String                GENDER_FEMALE   					= "F";

    private RelativeLayout              profile_layout_title            	= null;

    private LinearLayout                profile_btn_back                	= null;
    private LinearLayout                profile_btn_ok                  	= null;
    private ImageView                   profile_btn_album               	= null;

    private CScrollView                 mRoot                               = null;

    private ImageView                   profile_img_bg                      = null;
    private ImageView                   profile_img_user                    = null;

    private EditTextEx                  profile_edittext_name               = null;

    private EditTextEx                  profile_edittext_height             = null;
    private EditTextEx                  profile_edittext_weight             = null;

    private TextViewEx                  profile_txt_birth               	= null;
    private TextViewEx                  profile_txt_country             	= null;
    private TextViewEx                  profile_txt_type                	= null;
    private TextViewEx                  profile_txt_handicap            	= null;
    private TextViewEx                  profile_txt_lunar               	= null;

    private LinearLayout                profile_layout_uvb_dis          	= null;

    private Spinner                     profile_spn_country             	= null;
    private Spinner                     profile_spn_type               		= null;
    private Spinner                     profile_spn_birth               	= null;
    private Spinner                     profile_spn_handicap            	= null;
    private Spinner                     profile_spn_lunar               	= null;

    private ImageView                   profile_img_name_line           	= null;
    private ImageView                   profile_img_height_line         	= null;
    private ImageView                   profile_img_weight_line         	= null;
    private ImageView                   profile_img_country_line        	= null;
    private ImageView                   profile_img_type_line        		= null;
    private ImageView                   profile_img_birth_line          	= null;
    private ImageView                   profile_img_handicap_line       	= null;
    private ImageView                   profile_img_lunar_line          	= null;

    private LinearLayout                profile_layout_gender_male      	= null;
    private LinearLayout                profile_layout_gender_female    	= null;
    private CheckBox                    profile_chk_gender_male         	= null;
    private CheckBox                    profile_chk_gender_female       	= null;

    private ToggleButton                profile_toggle_height           	= null;
    private ToggleButton                profile_toggle_weight           	= null;

    /**
     * Starts as male and changes only through genderCheck, so a save always sends "M" or "F".
     */
    private String                      m_sGender						 	= GENDER_MALE;
    /**
     * Stays null until successProfile runs; it is then "/insert" when the server returned no
     * profile and "/modify" when it did.
     */
    private String                      m_sUrl_gb                    		= null;

    private InputMethodManager          m_imm                           	= null;

    private MyProfilePresenter          mPresenter                      	= null;

    /**
     * After a gallery pick this holds the file Uri of .tittle/tmp.jpg; startCropImage and
     * getBitmapImage both use it.
     */
    private Uri                         mImageCaptureUri                	= null;

    private AlertDialog                 mGalleryDialog                  	= null;

    private Bitmap                      mBitmap                         	= null;

    private long                        mTime                           	= 0L;

    private Context                     mContext                        	= null;

    private AlertDialog                 mNullProfileDialog              	= null;

    /**
     * Scroll distance in pixels over which the title bar reaches full tint; initScroll sets it
     * from the screen density.
     */
    private int                         alphaMax                        	= 0;

    /**
     * When true, confirming the saved-profile dialog returns result code 456 to the caller before
     * finishing.
     */
    private boolean                     isSendUV                        	= false;

    /**
     * Supplies the Facebook name and picture used when the profile has no nickname or image.
     */
    public  FaceBookManager mFaceBookManager                        = null;

    /**
     * This directory name matches the literal "/.tittle" paths in setTakeAlbumAction,
     * getBitmapImage and onActivityResult, which build their paths themselves and do not read this
     * field.
     */
    public final String                 SAVE_PATH                           = ".tittle";

    // Fades the title bar background in with the scroll position given as msg.what
    private Handler mHandler = new Handler() {

        @Override
        synchronized public void handleMessage(Message msg) {
            if (profile_layout_title == null) {
                return;
            }
            // Alpha tops out at 51, which is 20% of 255. With alphaMax 300 and msg.what 150, alpha
            // = 51 × 0.5 = 25.5, truncated to 25. Any value above alphaMax keeps 51, and values
            // below 5 give 0.
            float alpha = 51;
            if (msg.what <= alphaMax) {
                alpha = msg.what < 5 ? 0 : 51 * (msg.what / (float) alphaMax);
            }
            // The alpha goes in the top byte over black RGB, so the example gives 0x19000000, a
            // faint black tint.
            int color = ((int) alpha << 24) | 0x000000;
            profile_layout_title.setBackgroundColor(color);
            LogMJS.e("what : " + msg.what);
            LogMJS.e("color : " + color);
        }
    };

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener iClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the keyboard and resets the name underline before any action, so the spinner
            // dialogs and pickers open without the keyboard in front of them.
            hideInput();
            switch (v.getId()) {
                case R.id.profile_txt_country: {

                    // The adapter is built on the first tap only. By then setSpinnerData has
                    // filled countryArray, and the spinner can open on the current text.
                    if (profile_spn_country.getAdapter() == null) {
                        setSpinner(profile_spn_country, profile_txt_country, profile_img_country_line, countryArray);
                    }
                    profile_spn_country.performClick();
                    break;
                }
                case R.id.profile_txt_birth: {
                    if (profile_spn_birth.getAdapter() == null) {
                        setSpinner(profile_spn_birth, profile_txt_birth, profile_img_birth_line, birthArray);
                        // birthArray runs from the current year down to 1900, so index size - 81
                        // always holds 1900 + 80 = 1980, whatever the current year. This
                        // preselection only happens when the adapter is first built and no year
                        // is shown.
                        if (profile_txt_birth.length() == 0) profile_spn_birth.setSelection(birthArray.size() - 81);
                    }
                    profile_spn_birth.performClick();
                    break;
                }
                case R.id.profile_layout_gender_male: {
                    genderCheck(GENDER_MALE);
                    break;
                }
                case R.id.profile_layout_gender_female: {
                    genderCheck(GENDER_FEMALE);
                    break;
                }
                case R.id.profile_btn_back: {
                    onBackPressed();
                    break;
                }
                case R.id.profile_btn_ok: {
                    // When getNetworkCheckPopup returns true, networkNotAvailable only turns the
                    // loading indicator off and nothing is saved.
                    if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                        networkNotAvailable();
                    } else {
                        setProfileData();
                    }
                    break;
                }
                case R.id.profile_btn_album: {
                    setTakeAlbumAction();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Finds the views, attaches the listeners and loads data. onCreate must create mPresenter
     * first, because the last steps call it.
     */
    private void initViews() {
        // Set first, because updateLayout (through Glide) and setSpinner use mContext as their
        // Context.
        mContext = this;
        profile_layout_title = findViewById(R.id.profile_layout_title);

        profile_btn_back = findViewById(R.id.profile_btn_back);
        profile_btn_ok = findViewById(R.id.profile_btn_ok);
        profile_btn_album = findViewById(R.id.profile_btn_album);

        profile_img_bg = findViewById(R.id.profile_img_bg);
        profile_img_user = findViewById(R.id.profile_img_user);

        profile_edittext_name = findViewById(R.id.profile_edittext_name);

        profile_txt_country = findViewById(R.id.profile_txt_country);
        profile_txt_birth = findViewById(R.id.profile_txt_birth);

        profile_spn_country = findViewById(R.id.profile_spn_country);
        profile_spn_birth = findViewById(R.id.profile_spn_birth);

        profile_img_name_line = findViewById(R.id.profile_img_name_line);
        profile_img_country_line = findViewById(R.id.profile_img_country_line);
        profile_img_birth_line = findViewById(R.id.profile_img_birth_line);

        profile_layout_gender_male = findViewById(R.id.profile_layout_gender_male);
        profile_layout_gender_female = findViewById(R.id.profile_layout_gender_female);
        profile_chk_gender_male = findViewById(R.id.profile_chk_gender_male);
        profile_chk_gender_female = findViewById(R.id.profile_chk_gender_female);

        m_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        profile_btn_back.setOnClickListener(iClick);
        profile_btn_ok.setOnClickListener(iClick);
        profile_btn_album.setOnClickListener(iClick);

        profile_txt_country.setOnClickListener(iClick);
        profile_txt_birth.setOnClickListener(iClick);
        profile_layout_gender_male.setOnClickListener(iClick);
        profile_layout_gender_female.setOnClickListener(iClick);

        // The underline is green (#31b700) while the name has text and white when it is empty;
        // hideInput also sets it back to white.
        profile_edittext_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (profile_edittext_name.getText().toString().length() == 0) {
                    profile_img_name_line.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    profile_img_name_line.setBackgroundColor(Color.parseColor("#31b700"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // The cached profile is shown at once. The presenter's fresh copy arrives later through
        // successProfile, which calls updateLayout again.
        updateLayout();

        mPresenter.getProfileData();
        // The lists are filled here, before any tap can build an adapter from them.
        setSpinnerData();

    }

    /**
     * Clears both boxes, then checks one and records its code. Any other string leaves both boxes
     * unchecked and m_sGender unchanged.
     */
    private void genderCheck(String gender) {
        profile_chk_gender_male.setChecked(false);
        profile_chk_gender_female.setChecked(false);
        switch (gender) {
            case GENDER_MALE: {
                profile_chk_gender_male.setChecked(true);
                m_sGender = GENDER_MALE;
                break;
            }
            case GENDER_FEMALE: {
                profile_chk_gender_female.setChecked(true);
                m_sGender = GENDER_FEMALE;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Disconnects the presenter and drops views, lists, the bitmap and the handlers. Everything
     * runs inside one try, so the first exception skips all later steps. A second call throws at
     * once, on the nulled mPresenter, and does nothing more.
     */
    private void releaseMemory() {

        try {
            // Called first, while mPresenter is still set; it is nulled further down.
            mPresenter.connectDisconnect();

            /***********************************************
             * Button Release
             **********************************************/
            profile_btn_back = null;
            profile_btn_ok = null;
            profile_btn_album = null;

            /***********************************************
             * ImageView Release
             **********************************************/
            profile_img_bg.setImageResource(0);
            profile_img_bg.setBackgroundResource(0);
            profile_img_bg = null;

            profile_img_user.setImageResource(0);
            profile_img_user.setBackgroundResource(0);
            profile_img_user = null;

            /***********************************************
             * EditText Release
             **********************************************/
            profile_edittext_name = null;
            profile_edittext_height = null;
            profile_edittext_weight = null;

            /***********************************************
             * TextView Release
             **********************************************/
            profile_txt_country = null;
            profile_txt_birth = null;
            profile_txt_handicap = null;
            profile_txt_lunar = null;

            /***********************************************
             * Spinner Release
             **********************************************/
            if (profile_spn_country != null) {
                profile_spn_country.setAdapter(null);
            }
            if (profile_spn_birth != null) {
                profile_spn_birth.setAdapter(null);
            }
            if (profile_spn_handicap != null) {
                profile_spn_handicap.setAdapter(null);
            }
            if (profile_spn_lunar != null) {
                profile_spn_lunar.setAdapter(null);
            }

            profile_spn_country = null;
            profile_spn_birth = null;
            profile_spn_handicap = null;
            profile_spn_lunar = null;

            /***********************************************
             * Line Release
             **********************************************/
            profile_img_name_line.setBackgroundDrawable(null);

            if (profile_img_height_line != null) profile_img_height_line.setBackgroundDrawable(null);
            if (profile_img_weight_line != null) profile_img_weight_line.setBackgroundDrawable(null);

            profile_img_country_line.setBackgroundDrawable(null);
            profile_img_birth_line.setBackgroundDrawable(null);
            if (profile_img_handicap_line != null) profile_img_handicap_line.setBackgroundDrawable(null);
            if (profile_img_lunar_line != null) profile_img_lunar_line.setBackgroundDrawable(null);

            profile_img_name_line = null;
            profile_img_height_line = null;
            profile_img_weight_line = null;

            profile_img_country_line = null;
            profile_img_birth_line = null;
            profile_img_handicap_line = null;
            profile_img_lunar_line = null;

            /***********************************************
             * Checkbox Release
             **********************************************/
            profile_layout_gender_male = null;
            profile_layout_gender_female = null;
            profile_chk_gender_male = null;
            profile_chk_gender_female = null;

            /***********************************************
             * ToggleButton Release
             **********************************************/
            profile_toggle_height = null;
            profile_toggle_weight = null;

            /***********************************************
             * AlertDialog Release
             **********************************************/
            if (mGalleryDialog != null) {
                mGalleryDialog.dismiss();
            }
            mGalleryDialog = null;

            /***********************************************
             * Presenter Release
             **********************************************/
            mPresenter = null;

            /***********************************************
             * String Release
             **********************************************/
            m_sGender = null;
            m_sUrl_gb = null;

            /***********************************************
             * InputMethodManager Release
             **********************************************/
            m_imm = null;

            /***********************************************
             * Uri Release
             **********************************************/
            mImageCaptureUri = null;

            /***********************************************
             * Bitmap Release
             **********************************************/
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = null;

            /***********************************************
             * Array Release
             **********************************************/
            mTime = 0;
            mContext = null;
            mProfile = null;

            country = null;
            if (countryArray != null) {
                countryArray.clear();
            }
            if (typeArray != null) {
                typeArray.clear();
            }
            if (birthArray != null) {
                birthArray.clear();
            }
            if (handicapArray != null) {
                handicapArray.clear();
            }
            if (lunarArray != null) {
                lunarArray.clear();
            }
            countryArray = null;
            typeArray = null;
            birthArray = null;
            handicapArray = null;
            lunarArray = null;

            /***********************************************
             * Handler Release
             **********************************************/
            iClick = null;

            // Removing the pending upload messages stops a result dialog from being built on a
            // context that has already been released.
            mUploadHandler.removeMessages(0);
            mUploadHandler.removeMessages(1);
            mUploadHandler = null;

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from mProfile, falling back to the cached shared profile. With neither, it
     * shows only the Facebook name. Every exception is logged and swallowed.
     */
    private void updateLayout() {
        try {

            /***********************************************
             * Profile Data(현재 내 프로필)를 정리한다.
             **********************************************/
            if (mProfile == null) mProfile = TittleApplication.get_sharedProfile();


            /***********************************************
             * 등록된 프로필이 없을 때
             **********************************************/
            if (mProfile == null) {
                // Without any profile, only the name field is filled, taken from Facebook when
                // that name is set.
                if (!TextUtils.isEmpty(mFaceBookManager.getmFacebookName())) {
                    profile_edittext_name.setText("" + mFaceBookManager.getmFacebookName().toString());
                }
                return;
            }

            /***********************************************
             * 등록된 프로필이 있다면 내용을 업데이트 한다.
             **********************************************/
            if (!TextUtils.isEmpty(mProfile.getNickname())) {
                // A stored nickname wins, and the Facebook name is used only when the nickname is
                // empty.
                profile_edittext_name.setText("" + mProfile.getNickname());
            }else if (!TextUtils.isEmpty(mFaceBookManager.getmFacebookName())){
                profile_edittext_name.setText("" + mFaceBookManager.getmFacebookName().toString());
            }

            if (!TextUtils.isEmpty(mProfile.getCountry())) {
                profile_txt_country.setText("" + mProfile.getCountry());
            } else {
                profile_txt_country.setText("");
            }

            // A birth year of 0 means none is stored, so the field stays empty; the birth spinner
            // then preselects 1980 when it is first opened.
            profile_txt_birth.setText(mProfile.getBirth_year() != 0 ? ("" + mProfile.getBirth_year()) : "");

            // Taken together, the condition picks female only when the stored sex equals "F" in
            // any case. Null, empty, "M" and any other value all select male.
            if (((!TextUtils.isEmpty(mProfile.getSex()) && (mProfile.getSex().equalsIgnoreCase(GENDER_MALE)))) || TextUtils.isEmpty(mProfile.getSex())
                    || !mProfile.getSex().equalsIgnoreCase(GENDER_FEMALE)) {
                genderCheck(GENDER_MALE);
            } else {
                genderCheck(GENDER_FEMALE);
            }

            try {
                String mProfileImage = mProfile.getImg_url();
                String mFaceProfileImage = FaceBookManager.getInstance(this).getmFacebookPicture();

                // The server image URL comes first and the Facebook picture second; either is
                // loaded by Glide with a circular crop. With neither, the image view is left as it
                // is.
                if(!TextUtils.isEmpty(mProfileImage)){
                    Glide.with(mContext).load(mProfileImage).circleCrop().into(profile_img_user);
                }else if(!TextUtils.isEmpty(mFaceProfileImage)){
                    Glide.with(mContext).load(mFaceProfileImage).circleCrop().into(profile_img_user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogMJS.e("profile : " + mProfile.toString());

            hideInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingOff();
    }

    /**
     * Hides the keyboard for the name field's window and resets its underline to white.
     */
    private void hideInput() {
        m_imm.hideSoftInputFromWindow(profile_edittext_name.getWindowToken(), 0);
        profile_img_name_line.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Makes sure .tittle exists on external storage, because the picked image is later copied
     * there, then opens the gallery with request PICK_FROM_ALBUM.
     */
    private void setTakeAlbumAction() {
        File f = new File(Environment.getExternalStorageDirectory() + "/.tittle");

        try {
            f.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, MyProfileManager.PICK_FROM_ALBUM);
    }

    /**
     * Gives the crop screen the tmp.jpg Uri as EXTRA_OUTPUT plus the boolean extra "cicle"; its
     * result comes back as CROP_CUSTOM_EDIT.
     */
    private void startCropImage() {
        Intent it = new Intent(this, ProfileCropActivity.class);
        it.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        it.putExtra("cicle", true);
        startActivityForResult(it, MyProfileManager.CROP_CUSTOM_EDIT);
    }

    /**
     * Chooses the save endpoint for setProfileData. When the server returned no profile, the form
     * keeps whatever the cache filled in.
     */
    @Override
    public void successProfile(MyProfileResult mResult) {

        if (mResult.getProfile() == null) {
            m_sUrl_gb = "/insert";
        } else {
            m_sUrl_gb = "/modify";
            mProfile = mResult.getProfile();
            updateLayout();
        }
    }

    /**
     * Leaves m_sUrl_gb null, so setProfileData falls back to choosing the endpoint from whether
     * mProfile is null.
     */
    @Override
    public void failedProfile(MyProfileResult mResult) {
    }

    /**
     * Refreshes the profile from the server, then shows the saved dialog. Its OK button closes the
     * screen.
     */
    @Override
    public void successInsert(DefaultResult mResult) {
        try {
            mPresenter.getProfileData();
            loadingOff();
            new TittleDialog(this, getString(R.string.profile_input_registered)).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The result has to be set before finish so the caller receives it.
                    if (isSendUV) setResult(456, new Intent());
                    finish();
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingOff();
        }
    }

    /**
     * Shows the upload-failed dialog and always ends loading, even if building the dialog throws.
     */
    @Override
    public void failedInsert() {
        try {
            try {
                new TittleDialog(this, getString(R.string.profile_profile_upload_failed)).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            loadingOff();
        }
    }

    /**
     * Updates the stored image through the activity's DB manager, shows the success dialog through
     * mUploadHandler and reloads the profile so the new image URL is shown.
     */
    @Override
    public void successUpload() {
        try {
            // This runs first; if it throws, neither the dialog nor the reload happens, though
            // loading still ends in finally.
            getmDBManager().updateImage();
            mUploadHandler.sendEmptyMessage(0);

            mPresenter.getProfileData();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingOff();
        }
    }

    /**
     * Message 1 shows the failure dialog. The profile is still reloaded so the form matches the
     * server.
     */
    @Override
    public void failedUpload() {
        try {
            mUploadHandler.sendEmptyMessage(1);

            mPresenter.getProfileData();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingOff();
        }
    }

    /**
     * Only stops the loading indicator; the user stays on the form.
     */
    @Override
    public void networkNotAvailable() {
        loadingOff();
    }

    /**
     * Previews the cropped tmp.jpg and uploads it. It runs after CROP_CUSTOM_EDIT returns, so it
     * reads the file whose Uri was given to the crop screen.
     */
    private void getBitmapImage() {
        Bitmap mUploadBitmap = null;
        try {
            mUploadBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.tittle/", "tmp.jpg")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the file cannot be read, the IOException is logged and no preview is shown, but the
        // upload below still goes ahead.
        if(mUploadBitmap != null){
            Glide.with(mContext).load(mUploadBitmap).circleCrop().into(profile_img_user);
        }

        // The upload runs only after a pick has set this Uri; loadingOn stays active until
        // successUpload or failedUpload ends it.
        if (mImageCaptureUri != null) {
            mPresenter.uploadMyProfileImage(mImageCaptureUri);
            loadingOn();
        }
    }

    // what 0: image upload succeeded, what 1: image upload failed
    private Handler mUploadHandler = new Handler() {
        // Case 0 also ends loading itself; for case 1, failedUpload's finally block ends it.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlertDialog dialog = null;

            switch (msg.what) {
                case 0: {
                    loadingOff();
                    dialog = new TittleDialog(mContext, getString(R.string.profile_input_registered))
                            .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    break;
                }

                case 1: {
                    dialog = new TittleDialog(mContext, getString(R.string.profile_Image_upload_failed))
                            .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    break;
                }

                // Returning here keeps the null dialog from being shown for other message codes.
                default:
                    return;
            }
            dialog.show();
        }
    };

    /**
     * Any message it receives tears down this screen: it releases TTS, frees this activity's
     * fields and clears the ActivityTask list.
     */
    private Handler mFileHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TTSManager.getInstance(mContext).release();
            releaseMemory();
            ActivityTask.getInstance().clear();
        }
    };

    /**
     * Handles the two steps of the picture flow: a gallery result starts the crop screen, and a
     * crop result starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent are ignored, so a cancelled crop uploads
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {

            case MyProfileManager.CROP_CUSTOM_EDIT: {
                getBitmapImage();
                break;
            }

            case MyProfileManager.PICK_FROM_ALBUM: {
                String path = getPath(data.getData());
                // Without a file path (no _data column, or a null one) the picture is read through its content Uri.
                File file = path == null ? null : new File(path);

                if (data != null) {
                    mImageCaptureUri = data.getData();
                }

                // The picked image is copied to .tittle/tmp.jpg. That file's Uri goes to the crop
                // screen as EXTRA_OUTPUT, and getBitmapImage reads the same file after request
                // CROP_CUSTOM_EDIT.
                mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.tittle/", "tmp.jpg"));
                File mCopyFile = new File(mImageCaptureUri.getPath());
                try {
                    // A real path is read directly, otherwise the content Uri is opened read-only
                    // through a file descriptor; both give a FileInputStream, which the channel
                    // copy needs.
                    FileInputStream fis = file != null ? new FileInputStream(file) : new ParcelFileDescriptor.AutoCloseInputStream(getContentResolver().openFileDescriptor(data.getData(), "r"));
                    FileOutputStream foss = new FileOutputStream(mCopyFile);
                    FileChannel channel_src = fis.getChannel();
                    FileChannel channel_dest = foss.getChannel();
                    // Copies the whole source in one transferTo call into tmp.jpg, overwriting the
                    // last pick.
                    channel_src.transferTo(0, channel_src.size(), channel_dest);
                    channel_dest.close();
                    channel_src.close();
                    foss.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception during the copy is only logged; the crop screen opens either way,
                // pointed at tmp.jpg.
                mImageCaptureUri = Uri.fromFile(mCopyFile);
                startCropImage();
                break;
            }
        }
    }

    /**
     * Queries the Uri with a null projection, so every column is returned.
     */
    private String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // Only the first row is read. "_data" is the MediaStore column holding the file path; null
        // when the row has no such column.
        cursor.moveToNext();
        int column = cursor.getColumnIndex("_data");
        String path = column < 0 ? null : cursor.getString(column);
        cursor.close();
        return path;
    }

    /**
     * Returns result code 444 before the default back action finishes the screen; setResult has to
     * come first for the caller to receive it.
     */
    @Override
    public void onBackPressed() {
        setResult(444, new Intent());
        super.onBackPressed();
    }

    /**
     * Frees the fields before the framework's own teardown runs.
     */
    @Override
    protected void onDestroy() {
        releaseMemory();
        super.onDestroy();
    }

    /**
     * Builds a Profile from the form plus the cached fields the form does not edit. The request is
     * sent only when there is no cached profile or one of the edited fields changed.
     */
    private void setProfileData() {
        Profile mNewProfile = new Profile();
        boolean isRefresh = false;

        mNewProfile.setNickname(profile_edittext_name.getText().toString());
        mNewProfile.setCountry(profile_txt_country.getText().toString());

        // The birth text comes from the year list or a stored year, so it is digits; when it is
        // empty, no year is set.
        if (!TextUtils.isEmpty(profile_txt_birth.getText().toString())) {
            mNewProfile.setBirth_year(Integer.parseInt(profile_txt_birth.getText().toString()));
        }
        mNewProfile.setSex(m_sGender);
        // Each copy has its own try, so a null mProfile only skips that field instead of ending
        // the whole method.
        try {
            mNewProfile.setHeight(mProfile.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mNewProfile.setWeight(mProfile.getWeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mNewProfile.setType(mProfile.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mNewProfile.setHandicap(mProfile.getHandicap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mNewProfile.setImg_url(mProfile.getImg_url());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults used when no comparison can be made: a null old nickname or country, or an
        // empty old sex, counts as changed. If mProfile is null, birth stays unchanged, but the
        // mProfile == null test below sends the request anyway.
        boolean isNickname = true;
        boolean isCountry = true;
        boolean isBirth = false;
        boolean isSex = true;
        try {
            if (mProfile.getNickname() != null)
                isNickname = mProfile.getNickname().equals(mNewProfile.getNickname()) ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mProfile.getCountry() != null)
                isCountry = mProfile.getCountry().equals(mNewProfile.getCountry()) ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Example: a cached year of 1985 and 1990 in the form gives true. With 1985 in both
            // and the other three fields equal, nothing is sent and no loading is shown.
            isBirth = mProfile.getBirth_year() == (mNewProfile.getBirth_year()) ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(mProfile.getSex())) {
                isSex = mProfile.getSex().equals(mNewProfile.getSex()) ? false : true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When nothing changed, the method ends silently, without a request, dialog or loading
        // indicator.
        if (mProfile == null || isNickname || isCountry || isBirth || isSex) {
            // m_sUrl_gb selects "/insert" or "/modify" once successProfile has run; before that
            // the cached profile decides.
            mPresenter.setMyProfileData(mNewProfile, m_sUrl_gb != null ? m_sUrl_gb : mProfile == null ? "/insert" : "/modify");
            loadingOn();
        }
    }

    /**
     * Splits a stored height such as "175cm" or "5.7ft" into its number and unit, sets the unit
     * toggle (checked means ft) and writes the number. Strings without either unit are ignored.
     */
    private void setCmft() {
        String mHeight = mProfile.getHeight();
        if (mHeight != null) {
            String mHeightType = "";
            if (mHeight.indexOf("cm") != -1) {
                mHeightType = "cm";
                profile_toggle_height.setChecked(false);
            } else if (mHeight.indexOf("ft") != -1) {
                mHeightType = "ft";
                profile_toggle_height.setChecked(true);
            } else return;

            // "175cm" gives indexOf 3, substring "175", then 175.0, written as "175" at zero
            // decimals; "5.7ft" keeps one decimal and is written as "5.7".
            float height = Float.parseFloat(mHeight.substring(0, mHeight.indexOf(mHeightType)));

            String format;
            if (mHeightType.equals("cm")) format = String.format("%.0f", height);
            else if (mHeightType.equals("ft")) format = String.format("%.1f", height);
            else return;
            profile_edittext_height.setText(format + "");
        }
    }

    /**
     * Same as setCmft for weight: checked means lb, and both units are written with zero decimals.
     * For example, "70kg" gives "70".
     */
    private void setKglb() {
        String mWeight = mProfile.getWeight();
        if (mWeight != null) {
            String mWeightType = "";

            if (mWeight.indexOf("kg") != -1) {
                mWeightType = "kg";
                profile_toggle_weight.setChecked(false);
            } else if (mWeight.indexOf("lb") != -1) {
                mWeightType = "lb";
                profile_toggle_weight.setChecked(true);
            } else return;

            float weight = Float.parseFloat(mWeight.substring(0, mWeight.indexOf(mWeightType)));
            String format;
            if (mWeightType.equals("kg")) format = String.format("%.0f", weight);
            else if (mWeightType.equals("lb")) format = String.format("%.0f", weight);
            else return;
            profile_edittext_weight.setText(format + "");
        }
    }

    /**
     * Converts the height field whenever the unit toggle changes. Empty or "0" is left alone; any
     * other text that is not a number makes Float.parseFloat throw a NumberFormatException, which
     * is not caught here.
     */
    private void conversionHeight() {
        String format = null;
        String mHeight = profile_edittext_height.getText().toString();

        if (mHeight == null || mHeight.equals("") || mHeight.equals("0")) return;

        float height = Float.parseFloat(mHeight);

        // Checked converts cm to ft: 175 × 0.032808 = 5.74, written as "5.7". Unchecked converts
        // ft to cm: 5.7 × 30.48 = 173.7, written as "174". A round trip can therefore drift by a
        // centimetre.
        if (profile_toggle_height.isChecked()) {
            format = String.format("%.1f", (height * 0.032808f));
            profile_edittext_height.setText(format + "");
        } else {
            format = String.format("%.0f", (height * 30.48f));
            profile_edittext_height.setText(format + "");
        }
    }

    /**
     * Converts the weight field when its toggle changes, using the same empty, "0" and non-number
     * rules as conversionHeight.
     */
    private void conversionWeight() {
        String format = null;
        String mWeight = profile_edittext_weight.getText().toString();

        if (mWeight == null || mWeight.equals("") || mWeight.equals("0")) return;

        float weight = Float.parseFloat(mWeight);

        // Checked converts kg to lb: 70 × 2.204623 = 154.3, written as "154". Unchecked converts
        // lb to kg: 154 × 0.453592 = 69.85, written as "70".
        if (profile_toggle_weight.isChecked()) {
            format = String.format("%.0f", (weight * 2.204623f));
            profile_edittext_weight.setText(format + "");
        } else {
            format = String.format("%.0f", (weight * 0.453592f));
            profile_edittext_weight.setText(format + "");
        }
    }

    /**
     * Backing list for the country spinner, copied from the raw resource array in country.
     */
    private ArrayList<String>           countryArray                    = new ArrayList<String>();

    private String[]                    country                         = null;



    private ArrayList<String>           birthArray                      = new ArrayList<String>();

    private ArrayList<String>           handicapArray                   = new ArrayList<String>();
    private ArrayList<String>           lunarArray                      = new ArrayList<String>();

    /**
     * Fills the picker lists. They are appended to, so each call adds another full set; initViews
     * calls this once.
     */
    private void setSpinnerData() {
        Date time = Calendar.getInstance().getTime();
        String year = new SimpleDateFormat("yyyy").format(time);

        // Descending order puts the current year first and 1900 last, which the birth preselection
        // in iClick relies on.
        for (int i = Integer.parseInt(year); i >= 1900; i--) {
            birthArray.add(i + "");
        }
        for (int i = 1; i <= 30; i++) {
            handicapArray.add(i + "");
        }
        for (int i = 0; i <= 100; i++) {
            lunarArray.add(i + "");
        }
        // Country names come from the R.array.country resource, in resource order.
        country = getResources().getStringArray(R.array.country);
        for (int i = 0; i < country.length; i++) {
            countryArray.add(country[i] + "");
        }

        type = getResources().getStringArray(R.array.type);
        for (int i = 0; i < type.length; i++) {
            typeArray.add(type[i] + "");
        }
    }

    /**
     * Attaches a dropdown adapter over items and copies each choice into textView as its text. If
     * the current text is not in items, indexOf gives -1 and position 0 is selected.
     */
    private void setSpinner(Spinner spinner, final TextViewEx textView, ImageView lineView, final ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The list opens on the field's value, so the first selection callback keeps it.
        spinner.setSelection(Math.max(0, items.indexOf(textView.getText().toString())));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field shows exactly the list string. For the birth field that text is later
                // parsed as an int by setProfileData.
                textView.setText(items.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Order matters: the Facebook manager and presenter must exist before initViews uses them, and
     * initScroll reads mContext, which initViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);

        try {
            mFaceBookManager = FaceBookManager.getInstance(this);
            mFaceBookManager.initFacebook(savedInstanceState);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Passed twice, as the Context and as the IMyProfile that receives the results.
        mPresenter = new MyProfilePresenter(this, this);

        initViews();
        initScroll();
    }

    /**
     * Raw type names from R.array.type and their list copy; setSpinnerData fills both.
     */
    private String[]                    type                            = null;
    private ArrayList<String>           typeArray                       = new ArrayList<String>();

    /**
     * The profile last loaded from the cache or the server; setProfileData compares the form
     * against it to decide whether to save.
     */
    private Profile                     mProfile                        = null;

    /**
     * Sets the fade distance used by mHandler; on platforms below Honeycomb the title bar is made
     * fully transparent from the start.
     */
    private void initScroll() {
        // 150 density-independent pixels converted to pixels; at a density of 2.0 this gives 300,
        // the example used in mHandler.
        alphaMax = (int) (mContext.getResources().getDisplayMetrics().density * 150);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            profile_layout_title.setBackgroundColor(0);
        }
    }
}
