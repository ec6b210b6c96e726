/*
 * Base class for the app's activities that sets up shared per-screen plumbing in onCreate: it
 * keeps the screen on, registers the activity with ActivityTask, stores and initializes the
 * DBManager singleton, and builds a non-cancelable spinner dialog. Subclasses then call
 * loadingOn/loadingOff to show and hide that dialog, and the toast helpers to show messages
 * through one reused Toast. Both depend on onCreate having run. onDestroy nulls mContext,
 * mDBManager and mLoading, so toast and loading calls made after destruction do nothing.
 */
package com.mellatec.tittlex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.util.ActivityTask;

public class BaseActivity extends Activity {
    /**
     * Set to this in onCreate and nulled in onDestroy; every toast helper returns early while it
     * is null.
     */
    public Context mContext = null;

    public DBManager getmDBManager() {
        return mDBManager;
    }

    public void setmDBManager(DBManager mDBManager) {
        this.mDBManager = mDBManager;
    }

    /**
     * Holds the DBManager.getInstance result from onCreate and is cleared in onDestroy, so the
     * getter returns null after destruction.
     */
    public DBManager mDBManager = null;

    /**
     * One Toast per activity: the first call creates it and later calls only change its text and
     * duration, so a new message replaces the visible one instead of queueing behind it.
     */
    private Toast mToast = null;
    /**
     * Stays null if building the dialog throws; loadingOn and loadingOff check for null and then
     * do nothing.
     */
    public Dialog mLoading = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies to every subclass, so the screen does not sleep while any of these activities is
        // in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;
        /* ACTIVITY 프로세스 TASK 매니저에 등록 */
        ActivityTask.getInstance().add(this);

        // The instance is stored before initDB, so getmDBManager() returns it here; initDB runs
        // again each time a subclass activity is created.
        setmDBManager(DBManager.getInstance(this));
        getmDBManager().initDB();

        // A failure here is only logged, which leaves mLoading null rather than stopping the
        // activity.
        try {
            mLoading = new Dialog(mContext, R.style.LoadingDialog);
            ProgressBar progressBar = new ProgressBar(this);
            mLoading.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key cannot close the spinner; only loadingOff hides it.
            mLoading.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            mContext = null;
            mDBManager = null;
            // Dismisses a showing dialog before its reference is dropped, so it is not left open
            // on the destroyed window.
            loadingOff();
            mLoading = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //전환 애니메이션 없음
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    protected void loadingOff() {
        try {
            if (mLoading != null) {
                mLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadingOn() {
        try {
            // Showing a dialog on an activity that is finishing can fail, so the spinner is
            // skipped in that state.
            if (mLoading != null && !isFinishing()) {
                // Repeated loadingOn calls leave a spinner that is already showing alone.
                if (!mLoading.isShowing()) {
                    mLoading.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void toast(String msg) {
        if (mContext == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT );
        } else {
            mToast.setText(msg);
        }
        // The duration is reset on every call because the shared Toast may last have been set to
        // LONG by toastL.
        mToast.setDuration(Toast.LENGTH_SHORT );
        mToast.show();
    }

    protected void toast(int resId) {
        if (mContext == null) {
            return;
        }
        // The resource id is resolved with getString; an unknown id throws
        // Resources.NotFoundException.
        String text = getString(resId);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT );
        } else {
            mToast.setText(text);
        }
        mToast.setDuration(Toast.LENGTH_SHORT );
        mToast.show();
    }

    protected void toastL(String msg) {
        if (mContext == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG );
        } else {
            mToast.setText(msg);
        }
        // Sets LONG again for the same reason that toast() resets SHORT, since both helpers share
        // mToast.
        mToast.setDuration(Toast.LENGTH_LONG );
        mToast.show();
    }

    protected void toastL(int resId) {
        if (mContext == null) {
            return;
        }
        String text = getString(resId);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG );
        } else {
            mToast.setText(text);
        }
        mToast.setDuration(Toast.LENGTH_LONG );
        mToast.show();
    }
}
