/*
 * Shows a list of five guide entries, each a display name paired with a URL, both read from string
 * resources, plus two buttons whose clicks go to the caller's listener. onCreate builds the
 * entries into mList, hands the list to E6GuideAdapter and sets that adapter on the ListView.
 * GuideData is the entry type the adapter receives.
 */
package com.mellatec.tittlex.trugolf.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.trugolf.data.E6GuideAdapter;

import java.util.ArrayList;

public class E6GuideDialog extends Dialog {

  private ListView e6_guide_list = null;
  private TextViewEx e6_guide_never = null;
  private TextViewEx e6_guide_ok = null;

  private Context mContext = null;
  private E6GuideAdapter mAdapter = null;
  /**
   * Rebuilt from scratch on each onCreate; insertion order is the order of the list handed to the
   * adapter.
   */
  private ArrayList<GuideData> mList = null;

  private View.OnClickListener iClick = null;

  public E6GuideDialog(Context context, View.OnClickListener click) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);

    mContext = context;
    iClick = click;
  }

  /**
   * Fills mList with five entries in a fixed order, guide 1 to 5; each entry pairs e6_guide_N with
   * e6_guide_url_N, so adding a guide needs both resources and another block here.
   */
  private void initUrlData() {
    mList = new ArrayList<GuideData>();

    GuideData data = new GuideData();
    data.setName(mContext.getString(R.string.e6_guide_1));
    data.setUrl(mContext.getString(R.string.e6_guide_url_1));
    mList.add(data);

    data = new GuideData();
    data.setName(mContext.getString(R.string.e6_guide_2));
    data.setUrl(mContext.getString(R.string.e6_guide_url_2));
    mList.add(data);

    data = new GuideData();
    data.setName(mContext.getString(R.string.e6_guide_3));
    data.setUrl(mContext.getString(R.string.e6_guide_url_3));
    mList.add(data);

    data = new GuideData();
    data.setName(mContext.getString(R.string.e6_guide_4));
    data.setUrl(mContext.getString(R.string.e6_guide_url_4));
    mList.add(data);

    data = new GuideData();
    data.setName(mContext.getString(R.string.e6_guide_5));
    data.setUrl(mContext.getString(R.string.e6_guide_url_5));
    mList.add(data);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.e6_guide_dialog);

    // With no context the layout is still shown, but the list gets no adapter and neither button
    // gets a listener.
    if (mContext == null) {
      return;
    }

    // Must run before the adapter is built below, which takes mList.
    initUrlData();

    e6_guide_list = findViewById(R.id.e6_guide_list);
    e6_guide_never = findViewById(R.id.e6_guide_never);
    e6_guide_ok = findViewById(R.id.e6_guide_ok);

    e6_guide_never.setOnClickListener(iClick);
    e6_guide_ok.setOnClickListener(iClick);

    mAdapter = new E6GuideAdapter(mContext, mList);
    e6_guide_list.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void show() {
    super.show();
  }

  /**
   * Inner, non-static class, so each instance holds a reference to its dialog; its fields are
   * package-visible and stay null until set.
   */
  public class GuideData {
    String name;
    String url;

    public String getName() {
      return name;
    }

    public String getUrl() {
      return url;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }
}
