/*
 * Holds one process-wide BluetoothAdapter reference that code sets once and reads elsewhere;
 * getAdapter returns null until setAdapter runs.
 */
package com.mellatec.tittlex.main.data;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth Adapter instance 저장하는 singleton 클래스
 */
public class BlueAdapter {
    private BluetoothAdapter adapter = null;
    private static BlueAdapter mThis = null;

    public static BlueAdapter getInstance(){
        if(mThis == null){
            mThis = new BlueAdapter();
        }
        return mThis;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }
}
