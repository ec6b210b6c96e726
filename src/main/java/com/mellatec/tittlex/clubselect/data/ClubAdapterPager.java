/*
 * Lays out a list of clubs as ViewPager pages of four slots each and turns a tap on a slot into a
 * club selection. Each filled slot shows the club's sub-category code. On click, the slot passes
 * its sub-category name to sendClubType. sendClubType maps the name to a numeric code, stores
 * swing sensitivity and simulator properties, and schedules two BLE packets on Handlers, then the
 * code goes to the ISelect callback. The clubTypeCode field is shared between a selection and the
 * packets it schedules.
 */
package com.mellatec.tittlex.clubselect.data;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.main.ui.LauncherActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.club.data.Club;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.util.StaticData;

import java.util.List;

public class ClubAdapterPager extends PagerAdapter {
	private LayoutInflater mInflater;
	private List<Club> arrayClubs;
	private Context mContext = null;
    /**
     * Receives the club code of each tapped slot.
     */
    private ISelect mView = null;
    
    /**
     * 크래들 체크 다이얼로그
     */
    private AlertDialog mCradleDialog = null;

	/**
	 * Last code chosen by sendClubType; the delayed select message reads it when it runs, so it
	 * sends whichever code was chosen most recently, not necessarily the one current when it was
	 * posted.
	 */
	int clubTypeCode = 0;

	public ClubAdapterPager(Context context, List<Club> arrayClubs, ISelect view) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
        this.mView = view;
        this.arrayClubs =  arrayClubs;
	}

	/**
	 * Builds the cradle dialog once and reuses it, showing it only when it is not already visible
	 * so repeated calls do not stack dialogs.
	 */
	private void checkCradle(){
		if( mCradleDialog == null
				&& mContext != null){
			mCradleDialog = new TittleDialog(mContext, mContext.getString(R.string.cradle_connected),
			mContext.getString(R.string.ok)).getDialog();
		}		
		if(!mCradleDialog.isShowing()
				&& mContext != null){				
			mCradleDialog.show();		
		}
	}	

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public int getCount() {
		return getPageSize();
	}

	private int getPageSize() {
		// Ceiling of size/4 by integer division: 9 clubs gives 8/4+1 = 3 pages and 8 gives 7/4+1 =
		// 2. An empty list gives -1/4+1 = 1, because Java truncates toward zero, so one blank page
		// still appears.
		return (arrayClubs.size() - 1) / 4 + 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all pages
		// rather than keep stale ones.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup pager, final int position) {

		// Inflated without a parent; the pager attaches it below with addView.
		View view = mInflater.inflate(R.layout.myclubs_item_pager, null);

		RelativeLayout[] subLayouts_layout = new RelativeLayout[4];

		subLayouts_layout[0] = view
				.findViewById(R.id.clubs_layout_sub_1);
		subLayouts_layout[1] = view
				.findViewById(R.id.clubs_layout_sub_2);
		subLayouts_layout[2] = view
				.findViewById(R.id.clubs_layout_sub_3);
		subLayouts_layout[3] = view
				.findViewById(R.id.clubs_layout_sub_4);

		ImageView[] subLayouts_img_set = new ImageView[4];
		subLayouts_img_set[0] = view
				.findViewById(R.id.clubs_img_set_1);
		subLayouts_img_set[1] = view
				.findViewById(R.id.clubs_img_set_2);
		subLayouts_img_set[2] = view
				.findViewById(R.id.clubs_img_set_3);
		subLayouts_img_set[3] = view
				.findViewById(R.id.clubs_img_set_4);

		subLayouts_img_set[0].setBackgroundResource(R.drawable.selector_btn_clubs);
		subLayouts_img_set[1].setBackgroundResource(R.drawable.selector_btn_clubs);
		subLayouts_img_set[2].setBackgroundResource(R.drawable.selector_btn_clubs);
		subLayouts_img_set[3].setBackgroundResource(R.drawable.selector_btn_clubs);
		subLayouts_img_set[0].setDuplicateParentStateEnabled(true);
		subLayouts_img_set[1].setDuplicateParentStateEnabled(true);
		subLayouts_img_set[2].setDuplicateParentStateEnabled(true);
		subLayouts_img_set[3].setDuplicateParentStateEnabled(true);
		
		TextViewEx[] subLayouts_name = new TextViewEx[4];
		subLayouts_name[0] = view
				.findViewById(R.id.clubs_text_detailname_1);
		subLayouts_name[1] = view
				.findViewById(R.id.clubs_text_detailname_2);
		subLayouts_name[2] = view
				.findViewById(R.id.clubs_text_detailname_3);
		subLayouts_name[3] = view
				.findViewById(R.id.clubs_text_detailname_4);

		// Slots past the end of the list, on the last page, keep their layout defaults, with no
		// text and no click listener.
		int count = arrayClubs.size();

		for (int i = 0; i < 4; i++) {

			// Slot i of page p holds club p*4+i; for example, page 2, slot 1 is club 9.
			if (position * 4 + i < count) {
				String clubName = arrayClubs.get(position * 4 + i).getSub_cate_name();
				subLayouts_name[i].setTextColor(Color.parseColor("#7f7f81"));
				
				// The listener captures the club's name while the label below shows its code;
				// sendClubType matches on the name.
				subLayouts_layout[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mView.setSelect(sendClubType(clubName));
					}
				});

				subLayouts_name[i].setText(arrayClubs
						.get(position * 4 + i).getSub_cate_cd());
			}
		}

		((ViewPager) pager).addView(view, 0);

		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		return view;
	}

	/**********************************************************
	 * int sendClubType(String club) => 클럽 이름을 눌렀을 때 클럽 코드를 정하고
	 * 시뮬레이터에 신호를 보내는 함수
	 * Driver,3-Wood,5-Wood,7-Wood,4-Iron,5-Iron,6-Iron,7-Iron,8-Iron,9-Iron,PW,GW,SW,LW,PT
	 * 
	 **********************************************************/
    
    private int sendClubType(String club) {
       	 // Names are matched exactly and case-sensitively in the order listed above, giving codes
       	 // 1 to 15; for example, "7-Iron" gives 8, and any other string, such as "driver", gives
       	 // 0.
       	 if(club.equals("Driver")) {
       		 clubTypeCode = 1;
    	 } else if(club.equals("3-Wood")) {
    		 clubTypeCode = 2;
    	 } else if(club.equals("5-Wood")) {
    		 clubTypeCode = 3;
    	 } else if(club.equals("7-Wood")) {
    		 clubTypeCode = 4;
    	 } else if(club.equals("4-Iron")) {
    		 clubTypeCode = 5;
    	 } else if(club.equals("5-Iron")) {
    		 clubTypeCode = 6;
    	 } else if(club.equals("6-Iron")) {
    		 clubTypeCode = 7;
    	 } else if(club.equals("7-Iron")) {
    		 clubTypeCode = 8;
    	 } else if(club.equals("8-Iron")) {
    		 clubTypeCode = 9;
    	 } else if(club.equals("9-Iron")) {
    		 clubTypeCode = 10;
    	 } else if(club.equals("PW")) {
    		 clubTypeCode = 11;
    	 } else if(club.equals("GW")) {
    		 clubTypeCode = 12;
    	 } else if(club.equals("SW")) {
    		 clubTypeCode = 13;
    	 } else if(club.equals("LW")) {
    		 clubTypeCode = 14;
    	 } else if(club.equals("PT")) {
    		 clubTypeCode = 15;
    	 } else {
    		 clubTypeCode = 0;
    	 }

       	 StaticData.saveSwingSensitivity(mContext, clubTypeCode);
       	 TittleSimulatorData.getInstance(mContext).setClubTypeProperties(club);
    
       	 // Set before the packets are scheduled; the reset handler clears it once the left-handed
       	 // packet is sent.
       	 LauncherActivity.ble_init = true;
       	 
    	 // Both Handlers use the no-argument constructor, so they bind to the calling thread's
    	 // Looper; this must run on a Looper thread such as the UI thread, where the click
    	 // listener calls it.
    	 Handler selectHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(clubTypeCode);
    		}
    	 };
    	 
    	 Handler resetHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			TittleApplication.get_sharedBleInterface().setBleLeftHandedSetPacket();

    			LauncherActivity.ble_init = false;
    		}
    	 };
    	 
    	 // Gear/Galaxy 기기는 더 긴 지연 시간을 사용
    	 int dControl = 0;
    	 // Delays are in milliseconds: by default the club packet is queued at once and the reset
    	 // follows 2 seconds later, while on matching devices they become 12 and 240 seconds.
    	 int dReset = 2000;
    	 
    	 if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")) {
    		 dControl = 12000;
    		 dReset = 240000;
    	 }
    	 
    	 // Select always gets the shorter delay in both cases (0 < 2000, 12000 < 240000), so the
    	 // club packet precedes the left-handed packet.
    	 selectHandler.sendEmptyMessageDelayed(0, dControl);
    	 resetHandler.sendEmptyMessageDelayed(0, dReset);    	
    	 
    	 // Returned to the click listener, which passes it to ISelect.setSelect before either BLE
    	 // packet goes out, since even a zero delay only queues the message.
    	 return clubTypeCode;
    }
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
    }
}
