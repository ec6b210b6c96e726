/*
 * A ScrollView that forwards every scroll change to an optional Handler by sending an empty
 * message whose what code is the new top offset. With no Handler set, it scrolls like a plain
 * ScrollView.
 */
package com.mellatec.tittlex.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CScrollView extends ScrollView {
	
	Handler scrollHandler;

	public CScrollView(Context context) {
		super(context);
	}

	public CScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		try {
			if(scrollHandler == null) 
				return;
			// The receiver reads the vertical scroll position from msg.what; scrolling to 120 px
			// sends what = 120.
			scrollHandler.sendEmptyMessage(t);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnScrollChanged(Handler scrollHandler) {
		this.scrollHandler = scrollHandler;
	}
	

}
