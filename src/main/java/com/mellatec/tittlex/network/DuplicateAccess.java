/*
 * Shows a non-cancelable alert with a single OK button through one shared static instance.
 * getInstance has to be called with a live context before each show, because show clears the
 * stored context afterwards.
 */
package com.mellatec.tittlex.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TittleDialog;

/*
    중복 접속 다이얼로그
 */

public class DuplicateAccess
{
    private AlertDialog dialog;
    private static DuplicateAccess mThis;
    private Context mContext;

    public static DuplicateAccess getInstance(Context context)
    {
        if (mThis == null)
            mThis = new DuplicateAccess();
        // The context is replaced on every call, so the dialog opens on the context passed most
        // recently.
        mThis.mContext = context;

        return mThis;
    }

    public void show()
    {
        try
        {
            dialog = new TittleDialog(mContext,mContext.getString(R.string.invalid_id))
                    .setPositiveButton(mContext.getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which)
                                {
                                    dialogInterface.dismiss();
                                }
                            }).create();

            dialog.setCancelable(false);
            dialog.show();
        }
        catch(Exception e)
        {
            // Failures, including a null context when show runs twice without getInstance in
            // between, are only printed and no dialog appears.
            e.printStackTrace();
        }
        finally
        {
            // The static instance keeps no Activity once its dialog is shown.
            mContext = null;
            // Only the reference is dropped; the shown dialog stays open until OK is pressed.
            dialog = null;
        }
    }
}
