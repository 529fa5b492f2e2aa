/*
 * When its broadcast arrives, starts the StopAlarm activity in a new task, because a receiver's
 * context has no activity task of its own.
 */
package ru.ms.muslimf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
		
	@Override
	public void onReceive(Context context, Intent intent) {		
		Intent i = new Intent(context, StopAlarm.class); 
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}	
}
