/*
 * Plays a timed spoken walkthrough while a full-screen translucent dialog with two buttons is
 * shown. show() queues five delayed messages on mHandler, and each message speaks one string
 * resource through the application's shared text-to-speech object: the title first, then four text
 * parts. The delays depend on the lang_code string. dismiss() removes any of the five messages
 * still waiting, so steps that have not yet run are dropped when the dialog closes. Both buttons
 * share the listener passed to the constructor, so the caller tells them apart by the clicked
 * view.
 */
package com.mellatec.tittlex.trugolf.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;

public class E6Dialog extends Dialog {
  /**
   * Caller-supplied listener that onCreate attaches to both buttons; passing null leaves the
   * buttons without a click handler.
   */
  private View.OnClickListener iClick = null;

  private TextViewEx e6_check_report = null;
  private TextViewEx e6_check_ok = null;

  private Context mContext = null;

  public E6Dialog(Context context, View.OnClickListener click) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    iClick = click;
    mContext = context;
  }

  @Override
  public void dismiss() {
    super.dismiss();

    // Drops the queued speech steps 0 to 4 so none is spoken after close; this code does nothing
    // about speech that has already been handed to the speech object.
    mHandler.removeMessages(0);
    mHandler.removeMessages(1);
    mHandler.removeMessages(2);
    mHandler.removeMessages(3);
    mHandler.removeMessages(4);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.e6_check_item);

    e6_check_report = findViewById(R.id.e6_check_report);
    e6_check_ok = findViewById(R.id.e6_check_ok);

    e6_check_report.setOnClickListener(iClick);
    e6_check_ok.setOnClickListener(iClick);
  }

  @Override
  public void show() {
    super.show();

    // Spoken guide timings differ per language
    if (mContext.getString(R.string.lang_code).equalsIgnoreCase("ko")) {
      // Each delay is counted from this call, not from the previous step; for Korean, step 3
      // starts 15000 ms after show, which is 8000 ms after step 2.
      mHandler.sendEmptyMessageDelayed(0, 0);
      mHandler.sendEmptyMessageDelayed(1, 2000);
      mHandler.sendEmptyMessageDelayed(2, 7000);
      mHandler.sendEmptyMessageDelayed(3, 15000);
      mHandler.sendEmptyMessageDelayed(4, 21000);
    } else if(mContext.getString(R.string.lang_code).equalsIgnoreCase("ja")){
        mHandler.sendEmptyMessageDelayed(0, 0);
        mHandler.sendEmptyMessageDelayed(1, 3000);
        mHandler.sendEmptyMessageDelayed(2, 10000);
        mHandler.sendEmptyMessageDelayed(3, 17000);
        mHandler.sendEmptyMessageDelayed(4, 24000);
    } else {
      mHandler.sendEmptyMessageDelayed(0, 0);
      mHandler.sendEmptyMessageDelayed(1, 2000);
      mHandler.sendEmptyMessageDelayed(2, 7000);
      mHandler.sendEmptyMessageDelayed(3, 12000);
      mHandler.sendEmptyMessageDelayed(4, 17000);
    }
  }

  /**
   * Created without a Looper argument, so it binds to the thread that constructs the dialog and
   * runs each step there; msg.what picks the string, and values outside 0 to 4 are ignored.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        case 0:
          TittleApplication.get_sharedTTS().speak(mContext.getString(R.string.e6_check_title));
          break;

        case 1:
          TittleApplication.get_sharedTTS().speak(mContext.getString(R.string.e6_check_text_1));
          break;

        case 2:
          TittleApplication.get_sharedTTS().speak(mContext.getString(R.string.e6_check_text_2));
          break;

        case 3:
          TittleApplication.get_sharedTTS().speak(mContext.getString(R.string.e6_check_text_3));
          break;

        case 4:
          TittleApplication.get_sharedTTS().speak(mContext.getString(R.string.e6_check_text_4));
          break;

        default:
          break;
      }
    }
  };
}
