/*
 * Listens for system Bluetooth broadcasts and converts adapter on/off state changes into the app's
 * own broadcast actions. Bond-state and ACL connection events are read into a description string
 * but produce no broadcast, and any other action is ignored. Exceptions are caught, so onReceive
 * returns normally.
 */
package com.mellatec.tittlex.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothReceiver extends BroadcastReceiver {

    /**
     * onReceive sends the first four actions, one for each adapter state.
     */
    public static final String ACTION_BLUETOOTH_TURNING_ON	= "com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_ON";
    public static final String ACTION_BLUETOOTH_ON			= "com.mellatec.tittlex.service.ACTION_BLUETOOTH_ON";
    public static final String ACTION_BLUETOOTH_TURNING_OFF	= "com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_OFF";
    public static final String ACTION_BLUETOOTH_OFF			= "com.mellatec.tittlex.service.ACTION_BLUETOOTH_OFF";
    public static final String ACTION_STATE_CHANGED			= "com.mellatec.tittlex.service.ACTION_STATE_CHANGED";

    public static final String TAG = "BluetoothReceiver";

    /**
     * Overwritten with the context of each received broadcast.
     */
    private Context context;

    /**
     * The outgoing intent carries only the action, with no extras such as the device or the
     * previous state.
     */
    private void broadcastAction(Context context, String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public BluetoothReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String what = "onReceive() context:"+context + ", intent:"+intent;
        try {
            this.context = context;
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields BluetoothAdapter.ERROR, which reaches the default branch
                // and returns without a broadcast.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                String newAction = null;
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        newAction = ACTION_BLUETOOTH_TURNING_ON;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        newAction = ACTION_BLUETOOTH_ON;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        newAction = ACTION_BLUETOOTH_TURNING_OFF;
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        newAction = ACTION_BLUETOOTH_OFF;
                        break;
                    default:
                        return;
                }
                broadcastAction(context, newAction);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Without a device extra, the bond event is skipped before its state is read.
                if (device == null) {
                    return;
                }
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

                what = TAG + " ACTION_BOND_STATE_CHANGED "+device+", state:"+state;
            }
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                what = TAG + " ACTION_ACL_CONNECTED "+device;
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                what = TAG + " ACTION_ACL_DISCONNECTED "+device;
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                what = TAG + " ACTION_ACL_DISCONNECT_REQUESTED "+device;
            }
            else {
                return;
            }
        } catch (Exception e) {
            // The exception text is appended to the description and not rethrown.
            what+=" " + e;
        }
    }
}
