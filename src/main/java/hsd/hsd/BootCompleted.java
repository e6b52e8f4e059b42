/*
 * Starts the back_ground service for every broadcast this receiver gets, without checking the
 * intent's action.
 */
package hsd.hsd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleted extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, back_ground.class));
	}

}
