/*
 * Text-entry dialog that manages the soft keyboard and hands the typed address back to the caller.
 * show() posts message 0 to focus the field and force the keyboard up; dismiss() and
 * getIpAddress() post message 1 to hide it. Because these go through mHandler, the keyboard change
 * runs after the current call returns rather than inside it. Pressing the keyboard's action key
 * sends the text to InputInterface, while the OK image only reports a click to the separate
 * listener, which can read the text through getIpAddress().
 */
package com.mellatec.tittlex.trugolf.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.EditTextEx;

public class E6InputDialog extends Dialog {
  private View.OnClickListener iClick = null;
  private LinearLayout e6_input_root = null;
  private EditTextEx e6_input_edit = null;
  private ImageView e6_input_ok = null;

  private Context mContext = null;
  private InputInterface iInput = null;
  /**
   * Self-reference so the anonymous Handler can reach this dialog's window when handling message
   * 1.
   */
  private E6InputDialog mThis = null;

  public E6InputDialog(Context context, View.OnClickListener click, InputInterface input) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);

    iClick = click;
    iInput = input;
    mContext = context;
    mThis = this;
  }

  @Override
  public void dismiss() {
    // The hide request is queued before the window goes away; its handler catches and prints any
    // exception raised while hiding.
    mHandler.sendEmptyMessageDelayed(1, 0);
    super.dismiss();
  }

  /**
   * Returns the field text as typed, with no trimming or checks, and also queues a keyboard hide;
   * onCreate must have run first, since the field is assigned there.
   */
  public String getIpAddress() {
    mHandler.sendEmptyMessageDelayed(1, 0);
    return e6_input_edit.getText().toString();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.e6_input_dialog);

    e6_input_root = findViewById(R.id.e6_input_root);
    e6_input_edit = findViewById(R.id.e6_input_edit);
    e6_input_ok = findViewById(R.id.e6_input_ok);

    e6_input_ok.setOnClickListener(iClick);

    e6_input_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        iInput.onResponse(getIpAddress());
        // Returning false means the event is not reported as consumed, so the editor's default
        // handling of the action still applies.
        return false;
      }
    });
  }

  public interface InputInterface {
    public void onResponse(String ip);
  }

  /**
   * Needs onCreate to have run and a non-null ip; the value replaces whatever the field held.
   */
  public void setIpAddress(String ip) {
    e6_input_edit.setText(ip.toString());
  }

  @Override
  public void show() {
    mHandler.sendEmptyMessageDelayed(0, 0);
    super.show();
  }

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // With no context neither keyboard step runs.
      if (mContext == null) {
        return;
      }

      switch (msg.what) {
        case 0: {
          try {
            e6_input_edit.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current keyboard state, so if the keyboard is already
            // showing this call hides it; SHOW_FORCED keeps a shown keyboard up until it is hidden
            // explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            e6_input_edit.requestFocus();
          } catch(Exception e) {
            e.printStackTrace();
          }
        } break;

        case 1: {
          try {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mThis.getWindow().getDecorView().getWindowToken(), 0);
          } catch(Exception e) {
            e.printStackTrace();
          }
        } break;

        default:
          break;
      }
    }
  };
}
