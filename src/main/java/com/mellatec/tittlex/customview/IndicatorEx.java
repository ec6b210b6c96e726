/*
 * Draws a row of page-indicator dots. createDot builds one ImageView per page, and selectDot puts
 * the focus drawable on one dot and returns previously flagged dots to the normal drawable. Each
 * dot carries a Boolean tag, keyed by its id, that records whether it has been animated. createDot
 * must run before selectDot, because selectDot walks the array that createDot fills.
 */
package com.mellatec.tittlex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatec.tittlex.R;

public class IndicatorEx extends LinearLayout {
	
	/**
	 * Left and right margin of each dot in pixels; 10 leaves 20 px between neighbouring dots.
	 */
	private final int DOT_MARGIN			= 10;
	private final float BIG_DOT				= 1.0f;
	private final float SMALL_DOT			= 1.0f;
	/**
	 * Length of both scale animations, in milliseconds.
	 */
	private final int ANIMATION_DURATION	= 250;
	
	private Context mContext				= null;
	
	private int mNormalDot					= 0;
	private int mSelectDot					= 0;
	private ImageView[] mImageDot			= null;

	public IndicatorEx(Context context) {
		super(context);
		mContext		= context;
		
		mNormalDot		= R.drawable.ic_page_bg;
		mSelectDot		= R.drawable.ic_page_focus;
	}
	
	public IndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext		= context;

		mNormalDot		= R.drawable.ic_page_bg;
		mSelectDot		= R.drawable.ic_page_focus;
	}
	
	/**
	 * Scales around the dot's centre and keeps the end state (fillAfter). The tag set afterwards
	 * keeps the dot flagged, so later selectDot calls go on resetting it.
	 */
	private void normalAnimation(ImageView imageDot) {
		ScaleAnimation animation	= new ScaleAnimation(
				BIG_DOT, SMALL_DOT, BIG_DOT, SMALL_DOT,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
				);	

		animation.setFillAfter(true);
		animation.setDuration(ANIMATION_DURATION);
		imageDot.startAnimation(animation);
		
		imageDot.setTag(imageDot.getId(), true);
	}
	
	private void selectAnimation(ImageView imageDot) {
		ScaleAnimation animation	= new ScaleAnimation(
				SMALL_DOT, BIG_DOT, SMALL_DOT, BIG_DOT,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
				);
	
		animation.setFillAfter(true);
		animation.setDuration(ANIMATION_DURATION);
		imageDot.startAnimation(animation);

		imageDot.setTag(imageDot.getId(), true);
	}
	
	/**
	 * Rebuilds every dot: old children and the old array are dropped, and dot 0 is selected at the
	 * end. With dotNumber 0 the array is empty and the final selectDot changes nothing.
	 */
	public void createDot(int dotNumber) {
		this.removeAllViews();
		
		mImageDot	= new ImageView[dotNumber];
		for(int index = 0; index < dotNumber; index++) {
			mImageDot[index]	= new ImageView(this.mContext);

			LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin	= DOT_MARGIN;
			params.rightMargin	= DOT_MARGIN;
			params.gravity	= Gravity.CENTER;

			mImageDot[index].setLayoutParams(params);
			mImageDot[index].setImageResource(mNormalDot);
			// false marks a dot that has never been animated, so selectDot leaves it alone until
			// it has been selected once.
			mImageDot[index].setTag(mImageDot[index].getId(), false);
			
			this.addView(mImageDot[index]);
		}
		this.selectDot(0);
	}
	
	/**
	 * Gives the dot at selectPosition the focus drawable and the select animation, and resets
	 * every other dot whose tag is true. A position outside 0 to length-1 selects nothing but
	 * still resets the flagged dots.
	 */
	public void selectDot(int selectPosition) {
		for(int index = 0; index < mImageDot.length; index++) {
			if(index == selectPosition) {
				mImageDot[index].setImageResource(mSelectDot);
				this.selectAnimation(mImageDot[index]);
			}
			else if((Boolean)mImageDot[index].getTag(mImageDot[index].getId())) {
				mImageDot[index].setImageResource(mNormalDot);
				this.normalAnimation(mImageDot[index]);
			}
		}
	}
}
