/*
 * Looks up a club row's name label, open and close controls, expandable layout and club pager
 * once, and keeps them in public fields for direct access.
 */
package com.mellatec.tittlex.clubselect.data;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;

public class ClubViewHolder {
	public TextViewEx clubs_name;
	public ImageButton clubs_more_open;
	public LinearLayout clubs_more_open_btn;
	public LinearLayout clubs_morelayout;
	public ImageButton clubs_more_close;
	public LinearLayout clubs_more_close_btn;
	public ViewPager clubs_pager;

	public ClubViewHolder(View view) {

		clubs_name = view.findViewById(R.id.clubs_name);
		clubs_more_open = view
				.findViewById(R.id.clubs_more_open);
		clubs_more_open_btn = view
				.findViewById(R.id.clubs_more_open_btn);
		clubs_morelayout = view
				.findViewById(R.id.clubs_morelayout);
		clubs_more_close = view
				.findViewById(R.id.clubs_more_close);
		clubs_more_close_btn = view
				.findViewById(R.id.clubs_more_close_btn);
		clubs_pager = view.findViewById(R.id.clubs_pager);

		// Stored as the view's tag, so code holding the row view can recover these references with
		// getTag() instead of looking them up again.
		view.setTag(this);
	}
}
