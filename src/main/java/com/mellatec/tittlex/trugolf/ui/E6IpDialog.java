/*
 * Lets the user pick a server address from a list whose adapter and client object both come from
 * the caller. Tapping a row points the E6Client at that address on port 2483, starts it, reports
 * the address to IpInterface and closes the dialog. The cancel text only forwards its click to the
 * caller's listener and does not close the dialog itself.
 */
package com.mellatec.tittlex.trugolf.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.data.E6IpAdapter;

public class E6IpDialog extends Dialog  {
  public interface IpInterface {
    public void onResponse(String ip);
  }

  private View.OnClickListener iClick = null;
  private ListView e6_ip_list = null;
  private TextViewEx e6_ip_cancel = null;

  private Context mContext = null;
  private E6Client e6client = null;
  private E6IpAdapter mAdapter = null;

  private IpInterface mListener;

  public E6IpDialog(Context context, View.OnClickListener click, E6Client client, E6IpAdapter adapter, IpInterface listener) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);

    iClick = click;
    mContext = context;
    e6client = client;
    mAdapter = adapter;
    mListener = listener;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.e6_ip_dialog);

    e6_ip_list = findViewById(R.id.e6_ip_list);
    e6_ip_cancel = findViewById(R.id.e6_ip_cancel);

    e6_ip_cancel.setOnClickListener(iClick);

    e6_ip_list.setAdapter(mAdapter);
    e6_ip_list.setOnItemClickListener(iItemClick);

    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void show() {
    super.show();
    // Refreshes the rows on every show, so entries the caller added to the adapter while the
    // dialog was hidden appear.
    mAdapter.notifyDataSetChanged();
  }

  private AdapterView.OnItemClickListener iItemClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // Adapter items must be Strings, otherwise this cast throws.
      String ip = (String)adapterView.getItemAtPosition(position);
      // The client is configured and started before the listener hears of the choice, so the
      // callback runs with the client already started.
      e6client.setServer(ip, 2483);
      e6client.start();

      mListener.onResponse(ip);
      dismiss();
    }
  };
}
