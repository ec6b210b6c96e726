/*
 * An AlertDialog.Builder preset as cancelable. Its constructors can also add a message and one
 * positive button that dismisses the dialog. getDialog builds the AlertDialog, and callers must
 * still call show() themselves.
 */
package com.mellatec.tittlex.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TittleDialog extends AlertDialog.Builder {
	
	private Context mContext = null;
	
	public TittleDialog(Context context) {
		super(context);
		mContext = context;
		
		setCancelable(true);
	}
	
	public TittleDialog(Context context, String message) {
		super(context);
		mContext = context;
		
		this.setMessage(message);
		this.setCancelable(true);
	}
	 
	public TittleDialog(Context context, String message, String button) {
		super(context);
		mContext = context;
		
		this.setMessage(message);
		this.setCancelable(true);
		// The button label comes from the caller, and pressing the button only dismisses the
		// dialog.
		this.setPositiveButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public AlertDialog getDialog() {
		return this.create();
	}
}
