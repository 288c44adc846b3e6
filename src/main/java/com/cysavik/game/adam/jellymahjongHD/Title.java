package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.os.Bundle;

public class Title extends Activity {
	private Sound snd;
	private TitleView titleView;
	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		snd = Sound.getInstance();
		isPause = false;

		setContentView(R.layout.title);
		titleView = (TitleView) findViewById(R.id.titleView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag makes onResume resume music only after a real pause, not on the first resume
		// after onCreate.
		isPause = true;
		snd.pauseBGM();
		titleView.stopThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPause == true) {
			isPause = false;
			snd.continueBGM();
			// onPause stopped the draw thread. A surface that stayed gets it back here; one that
			// went starts it again when it is created.
			titleView.surfaceCreated(titleView.getHolder());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
