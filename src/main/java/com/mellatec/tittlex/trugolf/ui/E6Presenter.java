/*
 * Runs an open-port scan through the OpenPortScan singleton, seeded with the device's own address,
 * and turns the result into one of two view callbacks.
 */
package com.mellatec.tittlex.trugolf.ui;

import android.content.Context;

import com.mellatec.tittlex.trugolf.data.OpenPortScan;

import java.util.ArrayList;

public class E6Presenter {
  public interface IE6 {
    public void onResponse(ArrayList<String> ipList);
    public void onError();
  }

  private Context mContext = null;

  private IE6 mView = null;

  public E6Presenter(Context context, IE6 view) {
    mContext = context;
    mView = view;
  }

  public void getIpAddress(String myIp) {
    OpenPortScan.getInstance().portScanStart(myIp, new OpenPortScan.IportScan() {
      @Override
      public void onResponse(ArrayList<String> list) {
        // A null list and an empty list both count as failure and reach onError; any other list is
        // passed on unchanged.
        if (list != null && list.size() > 0) {
          mView.onResponse(list);
        } else {
          mView.onError();
        }
      }
    });
  }
}
