/* Stand-in for the push-ad SDK's handler: fills the request data, checks the request window, stops. */
package com.pa.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class t extends Handler {
	private final MS service;

	public t(MS service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.loadRequestInfo();
		if (service.isInRequestTime() && service.isSpaceTimeMet()) {
			com.pa.a.a.c.a("push request due: " + service.requestInfo.j);
		}
		service.stopSelf(msg.arg1);
	}
}
