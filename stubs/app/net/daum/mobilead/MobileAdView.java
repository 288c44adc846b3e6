/* Stand-in for the Adam banner view: there is no ad server here, so every request fails. */
package net.daum.mobilead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobileAdView extends View {
	public MobileAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(final AdHttpListener listener) {
		post(new Runnable() {
			public void run() {
				listener.failedDownloadAd_AdListener(-1, "no ad server");
			}
		});
	}
}
