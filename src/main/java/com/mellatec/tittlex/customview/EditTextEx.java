package com.mellatec.tittlex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that takes its typeface from the CustomFont XML attribute; the code-only constructor
 * keeps the platform default font.
 */
public class EditTextEx extends EditText {

	public EditTextEx(Context context) {
		super(context);

		// this is used when user creates view programmatically for example:
		// EditTextEx editTextEx = new EditTextEx(context);
	}

	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFontHelper.setCustomFont(this, context, attrs);
 	}

	public EditTextEx(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFontHelper.setCustomFont(this, context, attrs);
	}
}
