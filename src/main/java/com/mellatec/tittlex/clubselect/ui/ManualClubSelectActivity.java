/*
 * Shows the currently selected club in a header and, below it, one expandable row per club
 * category, each row holding a pager of that category's clubs. onCreate fills the category names
 * and the header through initViews, then builds the rows through initList. onResume clears and
 * rebuilds the rows and rereads the header selection. A pick in any row's pager reaches
 * showSelectedClub as an integer code that sets the header. All rows share the isAnimating flag,
 * and opening a row slides any other open row closed.
 */
package com.mellatec.tittlex.clubselect.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.clubselect.data.ClubAdapterPager;
import com.mellatec.tittlex.clubselect.data.ClubViewHolder;
import com.mellatec.tittlex.clubselect.data.ISelect;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.club.data.Club;
import com.mellatec.tittlex.model.club.data.ClubInfo;
import com.mellatec.tittlex.util.StaticData;

import java.util.List;

public class ManualClubSelectActivity extends BaseActivity {
	
	private ViewPager clubselect_pager_clubs = null;
	private LinearLayout clubselect_layout_pager = null;
	
	private LinearLayout clubselect_layout_scroll = null;
	
	private TextViewEx clubselect_text_noclub = null;
	
	private ImageView clubselect_img_club = null;
	private TextViewEx clubselect_txt_club = null;
	
	/**
	 * Reassigned for every row in initList, so after the loop it refers to the last row's adapter,
	 * while each row's pager keeps its own adapter.
	 */
	private ClubAdapterPager pagerAdapter = null;
	
	private AlertDialog mAddDialog = null;
	private AlertDialog mNullDialog = null;
	
	private int newClubSize = 0;
	private int oldClubSize = 0;
	private boolean isFirst = false;
	private boolean isAnimating = false;
	private String[] categoryName = null;
	/**
	 * Values for the "activity" intent extra; ACTIVITY_E6GOLF makes initList drop one wood entry
	 * and one wedge entry before building those rows.
	 */
	public final static int ACTIVITY_MAIN = 0;
	public final static int ACTIVITY_E6GOLF = 1;
	private int activity = ACTIVITY_MAIN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.clubselect_activity);
		initViews();
		initList();
	}
	
	@Override
	protected void onDestroy() {
		releaseMemory();
		super.onDestroy();
	}
	
    @Override
	protected void onResume() {
    	// initList appends one row per category on every call, so the old rows are removed first;
    	// on first launch this also discards the rows that onCreate just built.
    	clubselect_layout_scroll.removeAllViews();
    	// The header is reread on each resume, so a selection made elsewhere shows up when the
    	// user returns here.
    	showSelectedClub(LauncherActivityEx.getM_oReceiveClubInfo());
    	initList();
    	super.onResume();
	}
	
	
	private void initList() {
		Intent intent = getIntent();
		// A missing extra falls back to ACTIVITY_MAIN, which keeps every wood and wedge entry.
		activity = intent.getIntExtra("activity", ACTIVITY_MAIN);
		
		clubselect_layout_scroll = findViewById(R.id.clubselect_layout_scroll);
		
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // categoryName is filled in initViews, so initList must run after it; row i takes case i
        // of the switch below, from 0 driver through 6 putter.
        for(int i = 0 ; i < categoryName.length ; i++){
        	List<Club> clubList = null;
        	View view = inflater.inflate(R.layout.myclubs_clubs_item, null);
    		ClubViewHolder holder = new ClubViewHolder(view);
    		// The tag lets startOpenAnimation get each row's holder back from the children of the
    		// scroll layout.
    		view.setTag(holder);
    		
    		holder.clubs_morelayout.setVisibility(View.INVISIBLE);
    		
    		holder.clubs_name.setText(categoryName[i]);
    		
    		// Every row starts closed: open enabled, close disabled and the detail layout
    		// invisible, which are the states the animation methods test.
    		holder.clubs_more_open.setEnabled(true);
    		holder.clubs_more_close.setEnabled(false);
    		holder.clubs_more_close.setBackgroundResource(R.drawable.list_plus);
    		holder.clubs_morelayout.setVisibility(View.INVISIBLE);
    		
    		final int index = i;
    		
    		holder.clubs_more_open.setOnClickListener( new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				startOpenAnimation(holder, index);
    			}
    		});
    		
    		holder.clubs_more_open_btn.setOnClickListener( new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Forwarding through performClick sends both open controls through the same
    				// guards in startOpenAnimation; the close button does the same below.
    				holder.clubs_more_open.performClick();
    			}
    		});
    		
    		holder.clubs_more_close.setOnClickListener( new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				startCloseAnimation(holder, index);
    				
    			}
    		});
    		holder.clubs_more_close_btn.setOnClickListener( new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				holder.clubs_more_close.performClick();
    			}
    		});
    		
	    	// Without club info the row is still added, but its pager gets no adapter and shows
	    	// nothing.
	    	if(StaticData.getClubInfo(mContext) != null) {
	    	
    		ClubInfo info = StaticData.getClubInfo(mContext);
	    	switch(i){
	    	case 0 :
	    		clubList = info.getDriver();
	    		break;
	    	case 1 :
	    		clubList = info.getWood();
		    	// List.remove(int) removes by position, so this drops the third wood before the
		    	// pager is built; for example a four-wood list leaves three. The list needs at
		    	// least three entries here or remove throws.
		    	if(activity == ACTIVITY_E6GOLF)  clubList.remove(2);
	    		break;
	    	case 2 :
	    		clubList = info.getIron_long();
	    		break;
	    	case 3 :
	    		clubList = info.getIron_middle();
	    		break;
	    	case 4 :
	    		clubList = info.getIron_short();
	    		break;
	    	case 5 :
	    		clubList = info.getWedge();
		    	// Same removal by position for wedges, dropping the second entry.
		    	if(activity == ACTIVITY_E6GOLF)  clubList.remove(1);
	    		break;
	    	case 6 :
	    		clubList = info.getPutter();
	    		break;
	    	}
	    	pagerAdapter = new ClubAdapterPager(mContext, clubList, new ISelect() {
				@Override
				public void setSelect(int selectClub) {					
					// A pick in any row refreshes the shared header through showSelectedClub(int).
					showSelectedClub(selectClub);				
				}
			});
	    	holder.clubs_pager.setAdapter(pagerAdapter);
	    	}
	    	// Rows are added in category order, so a child's index in the scroll layout equals its
	    	// category index.
	    	clubselect_layout_scroll.addView(view);
        }
	}
	
	
	private void initViews() {
		categoryName = new String[]{
				getString(R.string.category_driver)
				, getString(R.string.category_wood)
				, getString(R.string.category_long_iron)
				, getString(R.string.category_middle_iron)
				, getString(R.string.category_short_iron)
				, getString(R.string.category_wedge)
				, getString(R.string.category_putter)
				};
		
		findViewById(R.id.clubselect_btn_back).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		clubselect_text_noclub = findViewById(R.id.clubselect_text_noclub);
		clubselect_img_club = findViewById(R.id.clubselect_img_club);
		clubselect_txt_club = findViewById(R.id.clubselect_txt_club);

		// Must come after the findViewById calls above, since showSelectedClub writes to those views.
		showSelectedClub(LauncherActivityEx.getM_oReceiveClubInfo());
	}
	/**
	 * Detaches the adapter, dismisses any dialog still showing and resets the counters and flags,
	 * then requests garbage collection.
	 */
	private void releaseMemory() {
		try {
			if(clubselect_pager_clubs != null)
				clubselect_pager_clubs.setAdapter(null);
			clubselect_pager_clubs = null;
			
			clubselect_layout_pager = null;
			clubselect_layout_scroll = null;
			
			clubselect_text_noclub = null;
			
			pagerAdapter = null;
			
			if(mAddDialog != null)
				mAddDialog.dismiss();
			mAddDialog = null;
			
			if(mNullDialog != null)
				mNullDialog.dismiss();
			mNullDialog = null;
			
			newClubSize = 0;
			oldClubSize = 0;
			isFirst = false;
			isAnimating = false;

			
			System.gc();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Codes map to clubs: 0 means no club, 1 the driver, 2 to 4 the 3, 5 and 7 woods, 5 to 10 the
     * 4 to 9 irons, 11 to 14 PW, GW, SW and LW, and 15 the putter. For example 3 sets the 5-wood
     * name and the wood image. A code outside 0 to 15 only hides the no-club text and leaves name
     * and image unchanged.
     */
    private void showSelectedClub(int selectClub){
    	clubselect_text_noclub.setVisibility(View.GONE);
    	
    	switch(selectClub){
    	case 0 :
    		clubselect_txt_club.setText("");
    		// Resource id 0 clears the image.
    		clubselect_img_club.setImageResource(0);  
    		clubselect_text_noclub.setVisibility(View.VISIBLE);
    		
    		break;
    		
    	case 1 :
    		clubselect_txt_club.setText(R.string.club_driver);
    		clubselect_img_club.setImageResource(R.drawable.img_club_driver);         
    		break;
    	case 2 : 
    		clubselect_txt_club.setText(R.string.club_3wood);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wood);
    		break;
    	case 3 : 
    		clubselect_txt_club.setText(R.string.club_5wood);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wood);
    		break;
    	case 4 : 
    		clubselect_txt_club.setText(R.string.club_7wood);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wood);
    		break;
    	case 5 : 
    		clubselect_txt_club.setText(R.string.club_4iron);
    		clubselect_img_club.setImageResource(R.drawable.img_club_iron);
    		break;
    	case 6 : 
    		clubselect_txt_club.setText(R.string.club_5iron);
    		clubselect_img_club.setImageResource(R.drawable.img_club_iron);
    		break;
    	case 7 : 
    		clubselect_txt_club.setText(R.string.club_6iron);
    		clubselect_img_club.setImageResource(R.drawable.img_club_iron);
    		break;
    	case 8 : 
    		clubselect_txt_club.setText(R.string.club_7iron);
    		clubselect_img_club.setImageResource(R.drawable.img_club_iron);
    		break;
    	case 9 : 
    		clubselect_txt_club.setText(R.string.club_8iron);
    		clubselect_img_club.setImageResource(R.drawable.img_club_iron);
    		break;
    	case 10 : 
    		clubselect_txt_club.setText(R.string.club_9iron);
    		clubselect_img_club.setImageResource(R.drawable.img_club_iron);
    		break;
    	case 11 : 
    		clubselect_txt_club.setText(R.string.club_pw);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wedge);
    		break;
    	case 12 : 
    		clubselect_txt_club.setText(R.string.club_gw);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wedge);
    		break;
    	case 13 : 
    		clubselect_txt_club.setText(R.string.club_sw);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wedge);
    		break;
    	case 14 : 
    		clubselect_txt_club.setText(R.string.club_lw);
    		clubselect_img_club.setImageResource(R.drawable.img_club_wedge);
    		break;
    	case 15 : 
    		clubselect_txt_club.setText(R.string.club_pt);
    		clubselect_img_club.setImageResource(R.drawable.img_club_putter);
    		break;
    	}
    }
	private void startCloseAnimation(final ClubViewHolder holder, final int index) {
		//최초셋팅시 애니메이션 Bypass 
		if(holder.clubs_morelayout.getVisibility() == View.INVISIBLE)	return;
		// isAnimating is true from the start to the end of any open or close slide, so taps
		// during that time are ignored.
		if(isAnimating) return;
		
		Animation a = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Disabling close at the start keeps a second tap from restarting the slide.
				holder.clubs_more_close.setEnabled(false);
				isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The detail layout stays visible while it slides out and becomes INVISIBLE only
				// here, which is the state both start methods check.
				holder.clubs_morelayout.setVisibility(View.INVISIBLE);
				Animation aniR = AnimationUtils.loadAnimation(mContext, R.anim.rotate_45_minus);
				// Fill-after keeps the controls at the rotation's end pose after it finishes,
				// until the next open or close starts another rotation.
				aniR.setFillAfter(true);
				holder.clubs_more_open.startAnimation(aniR);
				holder.clubs_more_close.startAnimation(aniR);
				
				
				
			    // Re-enabling open here marks the row as closed for the loop in
			    // startOpenAnimation.
			    holder.clubs_more_open.setEnabled(true);
			    
			    isAnimating = false;
			}
		});
		holder.clubs_morelayout.startAnimation(a);
	}
	private void startOpenAnimation(final ClubViewHolder holder, final int index) {
		if(holder.clubs_morelayout.getVisibility() == View.VISIBLE)	return;
		if(isAnimating) return;
		
		// close any other category that is currently open
		for(int i = 0 ; i < clubselect_layout_scroll.getChildCount() ; i++){
			// The holder set as the tag in initList gives each row's controls without searching
			// the view tree.
			ClubViewHolder close_holder = (ClubViewHolder)clubselect_layout_scroll.getChildAt(i).getTag();

			// A disabled open control means the row is open or opening, because open is disabled
			// when an open slide starts and re-enabled only when a close slide ends.
			if(!close_holder.clubs_more_open.isEnabled())
				startCloseAnimation(close_holder, i);
		}
		

		
		// isAnimating turns true only in onAnimationStart, which runs when the view next draws, so
		// the closing slides started above and this opening slide run side by side.
		Animation a = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			    holder.clubs_more_open.setEnabled(false);
			    
			    isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The layout becomes VISIBLE only after the slide-in, so the guard in
				// startCloseAnimation ignores a row that is still opening.
				holder.clubs_morelayout.setVisibility(View.VISIBLE);
				holder.clubs_more_close.setEnabled(true);
				
				Animation aniR = AnimationUtils.loadAnimation(mContext, R.anim.rotate_45);
				aniR.setFillAfter(true);
			    holder.clubs_more_open.startAnimation(aniR);
			    holder.clubs_more_close.startAnimation(aniR);
			    
			    
			    // Clearing the flag here lets the next open or close tap through once this slide
			    // has ended.
			    isAnimating = false;
			}
			
		});
		holder.clubs_morelayout.startAnimation(a);
		
		
	}
    
}
