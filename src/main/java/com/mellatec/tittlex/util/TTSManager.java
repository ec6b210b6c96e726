/*
 * Keeps one Android TextToSpeech engine for the whole process and speaks short status messages,
 * pausing the E6Player media player while speech runs. getInstance creates the manager and engine
 * once and records the latest context. The engine finishes starting later, in initListener, which
 * sets m_bVoiceInit and then applies the device locale, pitch, rate, utterance id and progress
 * listener through initVoice. speak and speakConnect filter the request, store the text in
 * mMessage and post speakRunnable 500 ms later. release clears the singleton so the next
 * getInstance builds a new engine.
 */
package com.mellatec.tittlex.util;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.data.E6Player;

import java.util.HashMap;
import java.util.Locale;

public class TTSManager {

    private static TTSManager mThis = null;
    private Context mContext = null;
    private TextToSpeech mTTS = null;
    private Locale mLocale = null;
    private String mMessage = "";
    private boolean m_bVoiceInit = false;
    private HashMap<String, String> mTTSMap = new HashMap<String, String>();

    /**
     * Each call replaces mContext with the caller's context. initTTS only builds an engine when
     * none exists, so later calls just change the context used for the locale lookup and E6Player
     * calls.
     */
    public static TTSManager getInstance(Context context) {
        if (mThis == null) {
            mThis = new TTSManager();
        }
        mThis.mContext = context;
        mThis.initTTS();
        return mThis;
    }

    public boolean isM_bVoiceInit() {
        return m_bVoiceInit;
    }

    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {

            try {
                // Until onInit runs, the flag stays false, so speak and speakConnect return early
                // instead of queueing text.
                m_bVoiceInit = (status == TextToSpeech.SUCCESS) ? true : false;

                if( !m_bVoiceInit ) {
                    return;
                }
                initVoice();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void setM_bVoiceInit(boolean m_bVoiceInit) {
        this.m_bVoiceInit = m_bVoiceInit;
    }

    private void initVoice() {
        try {

            // The locale comes from whichever context is stored when initialisation completes, not
            // when getInstance was first called.
            mLocale = mContext.getResources().getConfiguration().locale;

            printLocale();
            int result = mTTS.setLanguage( mLocale );
            // Either of these two results leaves m_bVoiceInit false, so the manager stays silent
            // for the rest of its life.
            if( result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                m_bVoiceInit = false;
                return;
            }

            mTTS.setPitch( 1.0f );//녹음된 소리의 피치를 조절
            mTTS.setSpeechRate( 1.0f );

            // "utteranceId" is the legacy speak parameter key for an utterance id; supplying it is
            // what makes the engine report progress to utteranceListener.
            mTTSMap.put( "utteranceId", "unique_id" );

            mTTS.setOnUtteranceProgressListener( utteranceListener );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTTS() {
        try {

            if( mTTS == null) {
                mTTS = new TextToSpeech( mContext, initListener );
                // Seeding mMessage with the not-connected text means a first speakConnect with
                // that same text is treated as a duplicate and skipped.
                mMessage = mContext.getString(R.string.speak_not_connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isSpeaking() {
        return mTTS.isSpeaking();
    }

    public void printLocale() {
        try {

            LogMJS.e(" * Locale * 국적 : " + mLocale.getDisplayCountry() + ", 국가코드 : " + mLocale.getCountry()
                    + ", 언어코드 : " + mLocale.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * onStart and onError pause the player and onDone restarts it, each only while E6Client is
     * connected and authenticated and the player reports isMediaPlayer; the utterance id is not
     * inspected.
     */
    private UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String utteranceId) {
            try {
                if (E6Client.isConnected() && E6Client.isAuthenticated()) {
                    if (E6Player.getInstance(mContext).isMediaPlayer()) {
                        E6Player.getInstance(mContext).pauseMediaPlayer();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(String utteranceId) {
            try {
                if (E6Client.isConnected() && E6Client.isAuthenticated()) {
                    if (E6Player.getInstance(mContext).isMediaPlayer()) {
                        E6Player.getInstance(mContext).pauseMediaPlayer();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onDone(String utteranceId) {
            try {
                if (E6Client.isConnected() && E6Client.isAuthenticated()) {
                    if (E6Player.getInstance(mContext).isMediaPlayer()) {
                        E6Player.getInstance(mContext).startMediaPlayer();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * Clearing mThis makes the next getInstance create a fresh manager and engine; with mTTS null,
     * this instance's speak methods return at their first check.
     */
    public void release() {

        try {
            mThis = null;
            mContext = null;
            mTTSMap = null;
            m_bVoiceInit = false;
            mTTS.stop();
            mTTS.shutdown();
            mTTS = null;
            System.gc();
        } catch (Exception e) {
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * speakRunnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    public void speakConnect(String msg) {
        try {
            if( mTTS == null ) return;
            if( !m_bVoiceInit ) return;
            if( msg == null ) return;
            if( msg.length() <= 0 ) return;

            if( TittleApplication.get_sharedSettingModel().getVoice() == SettingModel.VOICE_OFF )  //음성 OFF
                return;

            // Only speakConnect skips text equal to the last requested message: speakConnect("A")
            // twice in a row speaks once, and speak("A") in between would also make a later
            // speakConnect("A") be skipped.
            if(mMessage.equals(msg))return;

            if (mTTS.isSpeaking()) {
                mTTS.stop();
            }
            mMessage = msg;
            // speakRunnable reads mMessage when it fires, so a second call within 500 ms replaces the text
            // of a pending one.
            mHandler.postDelayed(speakRunnable, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filters and delay as speakConnect but without the duplicate check, so the same text can
     * be repeated.
     */
    public void speak(String msg) {
        try {
            if( mTTS == null ) return;
            if( !m_bVoiceInit ) return;
            if( msg == null ) return;
            if( msg.length() <= 0 ) return;

            if( TittleApplication.get_sharedSettingModel().getVoice() == SettingModel.VOICE_OFF )  //음성 OFF
                return;

            if (mTTS.isSpeaking()) {
                mTTS.stop();
            }

            mMessage = msg;
            mHandler.postDelayed(speakRunnable, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable speakRunnable = new Runnable() {

        @Override
        public void run() {

            try {
                // QUEUE_FLUSH discards anything queued or playing, so only the newest message is
                // heard.
                mTTS.speak( mMessage, TextToSpeech.QUEUE_FLUSH, mTTSMap );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
