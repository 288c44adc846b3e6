/* Stand-in for the AdCube banner view: an empty view that starts and stops without showing an ad. */
package com.zetacube.libzc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public interface OnAdViewListener {
		void receiveAd(String url);

		void receiveAdError(int errcode, String errString, String url);
	}

	private OnAdViewListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(String appid, String keyword, boolean isTest) {
	}

	public void setOnAdViewListener(OnAdViewListener listener) {
		this.listener = listener;
	}

	public void startAd() {
	}

	public void stopAd() {
	}
}
