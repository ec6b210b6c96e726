package com.mellatec.tittlex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a title, a message and one confirm button; the button closes it and then runs
 * the listener.
 */
public class BasicPopup extends AlertDialog {

    public BasicPopup(Context context, int titleResId, int contentResId, int confirmResId, final View.OnClickListener listener) {
        super(context);
        setTitle(titleResId);
        setMessage(context.getString(contentResId));
        setButton(BUTTON_POSITIVE, context.getString(confirmResId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) listener.onClick(getButton(which));
            }
        });
    }
}
