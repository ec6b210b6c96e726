/*
 * Shows one swing log in a full-screen translucent dialog: carry distance, head speed, tempo, a
 * club path icon, face angle text, release score, swing type and a computed swing score. onCreate
 * binds the views, and updateData then takes a SwingLog and works through it in order. It converts
 * units for some device names, fills the views, computes the score and, when voice output is on,
 * either speaks one chosen metric through the shared TTS or plays a sound effect graded by head
 * speed. Unit, voice and speech choices come from the application's shared setting model and
 * stored preferences, and the club number comes from LauncherActivityEx. Tapping the dialog
 * dismisses it, and dismiss clears the texts and drops the view, log and context references.
 */
package com.mellatec.tittlex.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.Locale;

public class TittleAnalyserDialog extends Dialog {

    private LinearLayout main_analyser_layout_root = null;
    private TextViewEx main_analyser_txt_distance = null;
    private TextViewEx main_analyser_txt_distance_unit = null;
    private TextViewEx main_analyser_txt_headspeed = null;
    private TextViewEx main_analyser_txt_headspeed_unit = null;
    private TextViewEx main_analyser_txt_tempo = null;
    private TextViewEx main_analyser_txt_swingscore = null;
    private TextViewEx main_analyser_txt_releasescore = null;
    private TextViewEx main_analyser_txt_swingtype = null;

    private ImageView main_analyser_img_angle = null;
    private TextViewEx main_analyser_txt_angle = null;

    /**
     * The log last passed to updateData, which may be rescaled in place there; setSwingScore and
     * selectedSpeakType both read it, so it must be set before either runs.
     */
    private SwingLog m_swing_log = null;
    /**
     * Score text from setSwingScore, kept so that speech type 3 can speak the same value the view
     * shows.
     */
    private String m_swing_score = null;

    /**
     * Used for string resources, preferences, MediaPlayer creation and the audio service; it is
     * null after dismiss, and selectedSpeakType then returns at once.
     */
    private Context m_context = null;


    /**
     * At most one effect player is held: selectedSpeakType stops and releases the previous one
     * before creating the next.
     */
    private MediaPlayer m_effect_player = null;

    private AudioManager m_am = null;
    /**
     * Music stream volume read before the low-speed adjustment, written back by the delayed
     * handler.
     */
    private int m_am_vol = 0;

    public TittleAnalyserDialog(@NonNull Context context) {
        // Translucent theme with no title bar, so the layout covers the screen over the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        m_context = context;
    }

    @Override
    public void dismiss() {
        // Clearing runs before the base dismiss, so the views are emptied while they are still
        // attached.
        deleteData();
        super.dismiss();
    }

    /**
     * Empties the texts and angle image, then nulls the log, the context and those view fields;
     * the catch absorbs the NullPointerException raised when dismiss runs before onCreate has
     * bound the views. The distance views are neither cleared nor nulled.
     */
    private void deleteData() {
        try {
            this.main_analyser_txt_headspeed.setText(null);
            this.main_analyser_txt_headspeed_unit.setText(null);
            this.main_analyser_txt_tempo.setText(null);
            this.main_analyser_txt_swingscore.setText(null);
            this.main_analyser_txt_releasescore.setText(null);
            this.main_analyser_txt_swingtype.setText(null);
            this.main_analyser_img_angle.setImageDrawable(null);
            this.main_analyser_txt_angle.setText(null);
            this.m_swing_log = null;

            // With the context gone, a later selectedSpeakType call returns without speaking.
            this.m_context = null;

            this.main_analyser_txt_headspeed = null;
            this.main_analyser_txt_headspeed_unit = null;
            this.main_analyser_txt_tempo = null;
            this.main_analyser_txt_swingscore = null;
            this.main_analyser_txt_releasescore = null;
            this.main_analyser_txt_swingtype = null;

            this.main_analyser_img_angle = null;
            this.main_analyser_txt_angle = null;

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_analyser_dialog);
        initViews();
    }

    private void initViews() {
        main_analyser_layout_root = findViewById(R.id.main_analyser_layout_root);
        main_analyser_txt_distance = findViewById(R.id.main_analyser_txt_distance);
        main_analyser_txt_distance_unit = findViewById(R.id.main_analyser_txt_distance_unit);
        main_analyser_txt_headspeed = findViewById(R.id.main_analyser_txt_headspeed);
        main_analyser_txt_headspeed_unit = findViewById(R.id.main_analyser_txt_headspeed_unit);
        main_analyser_txt_tempo = findViewById(R.id.main_analyser_txt_tempo);
        main_analyser_txt_swingscore = findViewById(R.id.main_analyser_txt_swingscore);
        main_analyser_txt_releasescore = findViewById(R.id.main_analyser_txt_releasescore);
        main_analyser_txt_swingtype = findViewById(R.id.main_analyser_txt_swingtype);
        main_analyser_img_angle = findViewById(R.id.main_analyser_img_angle);
        main_analyser_txt_angle = findViewById(R.id.main_analyser_txt_angle);

        // The root fills the dialog, so a tap anywhere closes it.
        main_analyser_layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns the number as decimal digits unless the lang_code resource is "ko"; in that case 110
     * to 119 are replaced by fixed spelled-out strings, and other values still come back as
     * digits, e.g. 105 gives "105".
     */
    private String numToTTS(int distance){
        String language = m_context.getString(R.string.lang_code);
        String strKorDistance = distance + "";

        if("ko".equalsIgnoreCase(language)){
            switch (distance){
                case 110:
                    strKorDistance = "백십";
                    break;
                case 111:
                    strKorDistance = "백십일";
                    break;
                case 112:
                    strKorDistance = "백십이";
                    break;
                case 113:
                    strKorDistance = "백십삼";
                    break;
                case 114:
                    strKorDistance = "백십사";
                    break;
                case 115:
                    strKorDistance = "백십오";
                    break;
                case 116:
                    strKorDistance = "백십육";
                    break;
                case 117:
                    strKorDistance = "백십칠";
                    break;
                case 118:
                    strKorDistance = "백십팔";
                    break;
                case 119:
                    strKorDistance = "백십구";
                    break;


            }
        }
        return strKorDistance;
    }

    /**
     * Builds one message chosen by the setting_tts_type preference (0 distance, 1 head speed, 2
     * tempo, 3 swing score, 4 club release, 5 swing type, 6 sound effect) and hands it to the
     * shared TTS; 6 and unknown values leave the message empty.
     */
    private void selectedSpeakType() {
        if (m_context == null) {
            return;
        }

        String tts_msg = "";

        Handler m_handler;
        switch (StaticData.getPreferencesInt(m_context, "setting_tts_type", 0)) {
            case 0:     //거리
                // Carry of 10 or more is spoken as a whole number through numToTTS; shorter carry
                // keeps one decimal, e.g. 7.46 is spoken as "7.5".
                if (m_swing_log.getDistance() >= 10) {
                    tts_msg = setSpeakUnitInt((int) m_swing_log.getDistance());
                }
                else {
                    tts_msg = setSpeakUnitFloat(m_swing_log.getDistance());
                }
                break;
            case 1:     //헤드스피드
                // Unit 3 selects the MPH phrase; any other value uses the m/s phrase. Both
                // truncate the speed, so 38.9 is spoken as 38.
                if (TittleApplication.get_sharedSettingModel().getHead_speed_unit() == 3) {
                    tts_msg = m_context.getString(R.string.speak_head_speed_mph) + String.format(Locale.US, "%d", (int) m_swing_log.getHeadspeed()) + m_context.getString(R.string.speak_head_unit_mph);
                }
                else {
                    tts_msg = m_context.getString(R.string.speak_head_speed_ms) + String.format(Locale.US, "%d", (int) m_swing_log.getHeadspeed()) + m_context.getString(R.string.speak_head_unit_ms);
                }
                break;
            case 2:     //템포
                // The same range test as the tempo view: only values strictly between 0.8 and 6
                // are spoken, otherwise the message stays empty and nothing is said.
                if ((m_swing_log.getTempo() <= 0.8f) || (m_swing_log.getTempo() >= 6)) {
                    tts_msg = "";
                }
                else {
                    tts_msg = m_context.getString(R.string.speak_tempo) + m_swing_log.getTempo() + m_context.getString(R.string.speak_tempo_one);
                    // Each "." in the assembled message is swapped for the speak_point string, so
                    // a tempo of 2.5 is voiced with that word in place of the dot.
                    tts_msg = tts_msg.replace(".", m_context.getString(R.string.speak_point));
                }
                break;
            case 3:     //스윙 스코어
                // Reads the cached score, so updateData must call setSwingScore before this
                // method.
                tts_msg = m_context.getString(R.string.speak_swing_score) + m_swing_score + m_context.getString(R.string.speak_swing_score2);
                break;
            case 4:     //클럽 릴리브
                tts_msg = m_context.getString(R.string.speak_clubrelease) + m_swing_log.getClubrelease_rate() + m_context.getString(R.string.speak_clubrelease_percent);
                break;
            case 5:     //스윙 분류
                tts_msg = m_context.getString(R.string.speak_classification) + m_swing_log.getSwingtype() + m_context.getString(R.string.speak_classification2);
                break;
            case 6:     //효과음
                if(m_effect_player != null){
                    m_effect_player.stop();
                    m_effect_player.release();
                    m_effect_player = null;
                }
                // Head speed picks one of eight clips in bands of 10: above 90 gives effect_8, 80
                // to 90 effect_7, and so on down to 20 to 30 for effect_1; 75, for example, plays
                // effect_6.
                if (m_swing_log.getHeadspeed() > 90) {
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_8);
                    m_effect_player.start();
                }else if(m_swing_log.getHeadspeed() >= 80) {
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_7);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() >= 70) {
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_6);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() >= 60) {
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_5);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() >= 50) {
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_4);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() >= 40){
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_3);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() >= 30){
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_2);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() >= 20){
                    m_effect_player = MediaPlayer.create(m_context, R.raw.effect_1);
                    m_effect_player.start();
                }
                else if(m_swing_log.getHeadspeed() < 20){
                    if(m_am == null) {
                        m_am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
                    }
                    m_am_vol = m_am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Saved volume 0 stays 0, 1 to 5 becomes 3, 6 to 15 becomes 5, and above 15 is
                    // left as it was; e.g. 8 drops to 5 until the handler restores 8.
                    if(m_am_vol <= 0) m_am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    else if(m_am_vol <= 5) m_am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
                    else if(m_am_vol <= 10) m_am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    else if(m_am_vol <= 15) m_am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    else m_am.setStreamVolume(AudioManager.STREAM_MUSIC, m_am_vol, 0);

                    // restore the previous volume after one second
                    m_handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            m_am.setStreamVolume(AudioManager.STREAM_MUSIC, m_am_vol, 0);
                        }
                    };
                    // The Handler was built with no Looper argument, so it runs on the calling
                    // thread's Looper and restores m_am_vol after 1000 ms.
                    m_handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            default:
                break;
        }

        LogMJS.e("TTS 메세지 == " + tts_msg);
        // An empty message, from an out-of-range tempo, the effect branch or an unknown type,
        // sends nothing to TTS.
        if (!tts_msg.equals("")) {
            TittleApplication.get_sharedTTS().speak(tts_msg);
        }
    }

    /**
     * Formats the carry with one decimal using Locale.US so the separator is always "."; unit 2
     * takes the yard suffix, any other unit the meter suffix.
     */
    private String setSpeakUnitFloat(float distance) {
        String strFloatDistance = String.format(Locale.US, "%.1f", distance);
        if (TittleApplication.get_sharedSettingModel().getUnit() == 2) {
            strFloatDistance = m_context.getString(R.string.speak_carry) + strFloatDistance + m_context.getString(R.string.speak_yard);
        }
        else {
            strFloatDistance = m_context.getString(R.string.speak_carry) + strFloatDistance + m_context.getString(R.string.speak_meter);
        }
        return strFloatDistance;
    }

    /**
     * Like setSpeakUnitFloat, but the number goes through numToTTS so some Korean values are
     * spelled out.
     */
    private String setSpeakUnitInt(int distance) {
        String strIntDistance = "";
        if (TittleApplication.get_sharedSettingModel().getUnit() == 2) {
            strIntDistance = m_context.getString(R.string.speak_carry) + numToTTS(distance) + m_context.getString(R.string.speak_yard);
        }
        else {
            strIntDistance = m_context.getString(R.string.speak_carry) + numToTTS(distance) + m_context.getString(R.string.speak_meter);
        }
        return strIntDistance;
    }

    /**
     * Adds a speed part (20 to 50), a tempo part (10 to 30) and a release part (rate × 0.2), caps
     * the total at 99 and returns it rounded with no decimals. The reference speeds in the tables
     * are compared in mph.
     */
    private String setSwingScore() {
        float userMaxSpeed = 78.4f; //기초 최대 스피드
        float userSpeed = 0;        //구한 유저 스피드
        float finalUserSpeed = 0;
        float userTempoScore = 0;
        float userClubReleaseScore = 0;
        float finalScore = 0;
        float addSpeed = 0;

        // A missing profile_sex preference counts as male.
        String strSex = StaticData.getPreferencesStr(m_context, "profile_sex", "M");
        byte clubNumber = LauncherActivityEx.getM_oReceiveClubInfo();

        // In the female table clubs 3, 7 and 8 keep the initial 78.4; clubs outside 1 to 14 get 0,
        // which makes the speed ratio 0.
        if (strSex.equalsIgnoreCase("F")) {
            switch (clubNumber){
                case 1:
                    userMaxSpeed = 89.4f;
                    break;
                case 2:
                    userMaxSpeed = 82.9f;
                    break;
                case 3:
                    break;
                case 4:
                    userMaxSpeed = 80.1f;
                    break;
                case 5:
                    userMaxSpeed = 79.3f;
                    break;
                case 6:
                    userMaxSpeed = 78.8f;
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    userMaxSpeed = 78.2f;
                    break;
                case 10:
                    userMaxSpeed = 76.8f;
                    break;
                case 11:
                    userMaxSpeed = 70.4f;
                    break;
                case 12:
                    userMaxSpeed = 67.7f;
                    break;
                case 13:
                    userMaxSpeed = 67.3f;
                    break;
                case 14:
                    userMaxSpeed = 52.6f;
                    break;
                default:
                    userMaxSpeed = 0;
                    break;
            }
        } else {
            // Male reference speeds; clubs outside 1 to 14 get 0 here as well.
            switch (clubNumber){
                case 1:
                    userMaxSpeed = 110.9f;
                    break;
                case 2:
                    userMaxSpeed = 102.7f;
                    break;
                case 3:
                    userMaxSpeed = 97.0f;
                    break;
                case 4:
                    userMaxSpeed = 98.9f;
                    break;
                case 5:
                    userMaxSpeed = 98.6f;
                    break;
                case 6:
                    userMaxSpeed = 98.3f;
                    break;
                case 7:
                    userMaxSpeed = 98.2f;
                    break;
                case 8:
                    userMaxSpeed = 94.9f;
                    break;
                case 9:
                    userMaxSpeed = 92.3f;
                    break;
                case 10:
                    userMaxSpeed = 91.5f;
                    break;
                case 11:
                    userMaxSpeed = 88.7f;
                    break;
                case 12:
                    userMaxSpeed = 84.4f;
                    break;
                case 13:
                    userMaxSpeed = 80.8f;
                    break;
                case 14:
                    userMaxSpeed = 75.9f;
                    break;
                default:
                    userMaxSpeed = 0;
                    break;
            }
        }

        // Speeds not in MPH are taken as m/s and multiplied by 2.236936 into mph, so 40 m/s
        // becomes 89.48 before the ratio.
        if (TittleApplication.get_sharedSettingModel().getHead_speed_unit() == 3) {
            userSpeed = m_swing_log.getHeadspeed();
        } else {
            userSpeed = m_swing_log.getHeadspeed() * 2.236936f;
        }

        // The score is built from three parts. Speed is the ratio to 105% of the club's reference
        // speed. For example, a male club 1 (110.9) at 100 mph gives 100 / 116.445 = 0.859. A club
        // without a reference speed gets a ratio of 0.
        finalUserSpeed = userMaxSpeed == 0 ? 0 : userSpeed / (userMaxSpeed * 1.05f);
        // For clubs other than 11 to 15, a ratio under 0.5 counts as 0, which leaves the speed
        // part at its 20 floor.
        if (!(clubNumber == 11 || clubNumber == 12 ||
                clubNumber == 13 || clubNumber == 14 || clubNumber == 15)) {
            if (finalUserSpeed < 0.5f) finalUserSpeed = 0;
        }

        // A ratio of 1 or more reaches the 50 cap; the 0.859 example gives 0.859 × 30 + 20 =
        // 45.77.
        addSpeed = finalUserSpeed * 30 + 20;
        if (addSpeed > 50) addSpeed = 50;

        float tempoValue = m_swing_log.getTempo();
        // A tempo under 1 or over 5 is treated as 5, the worst score; 0 therefore scores 10 rather
        // than 0.
        if (tempoValue < 1) tempoValue = 5;
        if (tempoValue > 5) tempoValue = 5;

        // The score falls 10 per unit away from a 3:1 tempo: 2.5 gives 30 − 5 = 25, and 5 gives 30
        // − 20 = 10.
        userTempoScore = Math.abs(tempoValue - 3);
        userTempoScore = 30 - (userTempoScore * 10);

        // A release rate of 80 adds 16, so the worked case totals 45.77 + 25 + 16 = 86.77.
        userClubReleaseScore = m_swing_log.getClubrelease_rate() * 0.2f;

        finalScore = addSpeed + userTempoScore + userClubReleaseScore;

        // The "%.0f" format rounds half up, so 86.77 is shown as "87".
        if (finalScore > 99) finalScore = 99;
        return String.format(Locale.US, "%.0f", finalScore);
    }

    /**
     * Fills every view from the log. The views must already be bound by onCreate; any exception
     * inside is printed and the remaining steps are skipped.
     */
    public void updateData(SwingLog swing_log) {
        // A null log leaves the dialog and the previous log untouched.
        if (swing_log == null) return;
        try {
            this.m_swing_log = swing_log;
            String clubpath_dir = this.m_swing_log.getClubpath_dir();
            String faceangle_dir = this.m_swing_log.getFaceangle_dir();

            // Unit 2 shows yards; anything else shows meters.
            if (TittleApplication.get_sharedSettingModel().getUnit() == 2) {
                main_analyser_txt_distance_unit.setText("Yard");
            } else {
                main_analyser_txt_distance_unit.setText("Meter");
                if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
                    // Only for device names starting with "Gear" or containing "Galaxy" is the
                    // stored distance scaled by 0.9144 (yards to metres), e.g. 120 becomes 109.7;
                    // other devices' values are used as received.
                    this.m_swing_log.setDistance(this.m_swing_log.getDistance() * 0.9144f);
                }
            }

            if (TittleApplication.get_sharedSettingModel().getHead_speed_unit() == 3) {
                main_analyser_txt_headspeed_unit.setText("MPH");
            } else {
                main_analyser_txt_headspeed_unit.setText("M/S");
                if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")){
                    // For the same device names the head speed is scaled by 0.44704 (mph to m/s),
                    // e.g. 100 becomes 44.7.
                    this.m_swing_log.setHeadspeed(this.m_swing_log.getHeadspeed() * 0.44704f);
                }
            }

            // The displayed speed is truncated, not rounded: 44.7 shows as 44.
            main_analyser_txt_headspeed.setText(String.format(Locale.US, "%d", (int) this.m_swing_log.getHeadspeed()));

            // A tempo of 0.8 or less, or 6 or more, shows "- "; e.g. 3.2 shows "3.2:1".
            if ((this.m_swing_log.getTempo() <= 0.8f) || (this.m_swing_log.getTempo() >= 6)) {
                main_analyser_txt_tempo.setText("- ");
            } else {
                main_analyser_txt_tempo.setText(this.m_swing_log.getTempo() + ":1");
            }

            // A club path under 3 in either direction shows the straight icon; otherwise R gives
            // in-out, L gives out-in, and any other direction falls back to straight.
            if (Math.abs(this.m_swing_log.getClubpath()) < 3) {
                main_analyser_img_angle.setImageResource(R.drawable.ico_cp_straite);
            } else if (this.m_swing_log.getClubpath_dir().equals("R")) {
                main_analyser_img_angle.setImageResource(R.drawable.ico_cp_inout);
            } else if (this.m_swing_log.getClubpath_dir().equals("L")) {
                main_analyser_img_angle.setImageResource(R.drawable.ico_cp_outin);
            } else {
                main_analyser_img_angle.setImageResource(R.drawable.ico_cp_straite);
            }

            //릴리즈 스코어 부분
            if (this.m_swing_log.getClubrelease_rate() == 0) {
                // A zero release rate shows "-" rather than "0".
                main_analyser_txt_releasescore.setText("-");
            } else {
                main_analyser_txt_releasescore.setText(this.m_swing_log.getClubrelease_rate() + "");
            }

            //페이스 앵글 스퀘어 처리
            if(this.m_swing_log.getFaceangle() >= -0.5f && this.m_swing_log.getFaceangle() <= 0.5f) {
                main_analyser_txt_angle.setText("Square");
            }
            else {
                // An angle outside ±0.5 with a direction other than R or L leaves the angle text
                // unchanged.
                if (faceangle_dir.equals("R")) {
                    main_analyser_txt_angle.setText("Open");
                } else if (faceangle_dir.equals("L")) {
                    main_analyser_txt_angle.setText("Closed");
                }
            }

            //스윙 분류 부분
            main_analyser_txt_swingtype.setText(this.m_swing_log.getSwingtype());

            //캐리 부분
            if (this.m_swing_log.getDistance() >= 10) {
                main_analyser_txt_distance.setText(String.valueOf((int) this.m_swing_log.getDistance()));
            }
            else {
                // Rounds to one decimal first so that a carry like 9.96, which formats as "10.0",
                // shows "10" like other values of 10 or more.
                String strFloatTemp = String.format(Locale.US, "%.1f", this.m_swing_log.getDistance());
                float floatTemp = Float.parseFloat(strFloatTemp);
                if (floatTemp >= 10) {
                    main_analyser_txt_distance.setText(String.valueOf((int) floatTemp));
                }
                else {
                    main_analyser_txt_distance.setText(strFloatTemp);
                }
            }

            //스윙 스코어 부분
            m_swing_score = setSwingScore();
            // The score is stored before the speech step because speech type 3 reads
            // m_swing_score; speech runs only when the voice setting is 2.
            main_analyser_txt_swingscore.setText(m_swing_score);

            //tts 전송 처리
            if (TittleApplication.get_sharedSettingModel().getVoice() == 2) {
                //tts 값 추출 후 tts 값 전송
                selectedSpeakType();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
