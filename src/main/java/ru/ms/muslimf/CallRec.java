/*
 * Ends the whole application process with exit status 0 whenever a broadcast reaches this
 * receiver.
 */
package ru.ms.muslimf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallRec extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		System.exit(0);
	}

 
}
