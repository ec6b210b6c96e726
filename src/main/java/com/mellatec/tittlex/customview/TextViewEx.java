package com.mellatec.tittlex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that takes its typeface from the CustomFont XML attribute; the code-only constructor
 * keeps the platform default font.
 */
public class TextViewEx extends TextView {
	
	public TextViewEx(Context context) {
		super(context);
		
		// this is used when user creates view programmatically for example:
		// TextViewEx textViewEx = new TextViewEx(context);
	}
	
	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFontHelper.setCustomFont(this, context, attrs);
	}

	public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFontHelper.setCustomFont(this, context, attrs);
	}

}
