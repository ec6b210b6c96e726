package com.mellatec.tittlex.trugolf.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * List rows that show guide names. Tapping a row opens that guide's URL in the YouTube app.
 */
public class E6GuideAdapter extends BaseAdapter {
	private LayoutInflater	mInflater;
	private Context			mContext		= null;
	private List<E6GuideDialog.GuideData>	mList			= null;

	// 생성한 항목 뷰들을 재활용 해제하기 위해 보관하는 ArrayList
	private ArrayList<WeakReference<View>>			mRecycleList	= new ArrayList<>();
	private GuideHolder mHolder			= null;

	public E6GuideAdapter(Context c, List<E6GuideDialog.GuideData> items) {
		this.mContext = c;
		this.mList = items;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 데이터 총 개수 얻는 메소드
	@Override
	public int getCount() {
		if(mList == null) return 0;

		return mList.size();
	}

	// position 위치의 데이터를 리턴
	@Override
	public E6GuideDialog.GuideData getItem(int position) {
		// Positions at or past the end give null instead of throwing. A negative position still
		// reaches List.get and throws there.
		if(getCount() <= position) return null;

		return mList.get(position);
	}

	// ListView 각 항목의 ID를 리턴
	// 여기선 간단하게 ListView 각 항목 위치를 리턴해주었지만
	// UID, DB등을 활용하여 ID를 사용해도 된다.
	@Override
	public long getItemId(int position) {
		return position;
	}

	// ListView 하나의 항목을 뷰에 출력하기 위해
	// 내가 만들 Layout XML 파일을 넣어줄 역할을 하는 메소드
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// parent : ListView, 그리고 convertView : ListView의 각 항목들
		final E6GuideDialog.GuideData guide = getItem(position);
		if (convertView == null) {
			// 새로운 뷰를 만들어 주기 위해 전개자를 얻습니다.
			// XML 파일로 만들어 놓은 View를 사용하기 위해서 inflater사용
			convertView = mInflater.inflate(R.layout.e6_ip_item, null);
			// mHolder is a single field reused by every row. It only carries the holder from here
			// to the setText below.
			mHolder = new GuideHolder();
			// 전개자에서 확장한 것으로 부터 값을 찾습니다.
			mHolder.nameView = convertView.findViewById(R.id.e6_ip_address);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GuideHolder) convertView.getTag();
		}

		// The text and the click listener are rebound on every call, not only on inflation, so a
		// recycled row opens the guide now bound to it.
		mHolder.nameView.setText(guide.getName());

		// 각 항목 터치시 가이드 URL을 유튜브 앱으로 연다.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(guide.getUrl()));
				it.setPackage("com.google.android.youtube");
				mContext.startActivity(it);

			}
		});

		WeakReference<View> temp = new WeakReference<View>(convertView);
		// A reference is added on every call, reused views included, so the list can hold several
		// references to one view until recycle().
		mRecycleList.add(temp);

		return convertView;
	}

	// 리스트 삭제시 메모리 누수 방지방 용도로 쓰임
	public void recycle() {
		// Call only when the list is discarded. mRecycleList is set to null, so a later getView
		// would fail on add.
		try {
			for (WeakReference<View> temp : mRecycleList) {
				RecycleUtils.recursiveRecycle(temp.get());
			}
			if (mRecycleList != null) {
				mRecycleList.clear();
			}
			mRecycleList = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This does not notify the ListView; the caller must call notifyDataSetChanged.
	 */
	public void setItems(List<E6GuideDialog.GuideData> list) {
		mList = list;
	}

	class GuideHolder {
		TextViewEx nameView = null;
	}

}
