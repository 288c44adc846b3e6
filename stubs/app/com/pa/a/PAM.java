/* Stand-in for the push-ad SDK's alarm receiver: each alarm starts MS. */
package com.pa.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PAM extends BroadcastReceiver {
	public static Class<?> getMainChildReceivre(Context context) {
		return PAM.class;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MS.class));
	}
}
