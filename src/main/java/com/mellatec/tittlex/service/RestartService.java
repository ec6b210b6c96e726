/*
 * Restarts TimeService whenever a broadcast with the restart action arrives, and does nothing for
 * any other action.
 */
package com.mellatec.tittlex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives TimeService's restart alarm ("action.restart.TriggerService") and starts TimeService.
 */
public class RestartService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the literal's side lets an intent with a null action fall through instead
        // of throwing.
        if ("action.restart.TriggerService".equals(intent.getAction())) {
            context.startService(new Intent(context, TimeService.class));
        }
    }
}
