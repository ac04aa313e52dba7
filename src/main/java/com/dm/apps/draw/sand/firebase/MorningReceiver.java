package com.dm.apps.draw.sand.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dm.apps.draw.sand.R;

/**
 * Fired by the home screen's daily alarm; posts the morning reminder.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Id 1 keeps this notification apart from the evening one (id 2), so both can be shown at
        // once.
        Reminder.show(context, 1, R.string.morning_reminder);
    }
}
