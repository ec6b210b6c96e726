package com.mellatec.tittlex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton that takes its typeface from the CustomFont XML attribute; the code-only constructor
 * keeps the platform default font.
 */
public class RadioButtonEx extends RadioButton {

	public RadioButtonEx(Context context) {
		super(context);

		// this is used when user creates view programmatically for example:
		// RadioButtonEx radioButtonEx = new RadioButtonEx(context);
	}

	public RadioButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFontHelper.setCustomFont(this, context, attrs);
	}

	public RadioButtonEx(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFontHelper.setCustomFont(this, context, attrs);
	}

}
