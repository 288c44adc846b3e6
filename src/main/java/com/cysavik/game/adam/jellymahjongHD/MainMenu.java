/*
 * Keeps the music and MainMenuView's draw thread in step with the activity's lifecycle. It also
 * sends each key to the handler for the menu screen that Data.status names. MainMenuView changes
 * Data.status as it moves between its screens, and the key routing reads that status afresh on
 * each key.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Hosts MainMenuView. The view handles its own screens; this hands it the keys for the screen
 * that Data.status names.
 */
public class MainMenu extends Activity {
	private Sound snd;
	private MainMenuView mainMenuView;
	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		snd = Sound.getInstance();
		isPause = false;

		Image.getInstance().loadMainMenu(this);
		// Stage mode is kept so that leaving a stage lands back on stage select, not on the top
		// menu.
		if (Data.status != Data.STATUS_STAGE_MODE) {
			Data.status = Data.STATUS_MAIN_MENU;
		}
		setContentView(R.layout.main_menu);
		mainMenuView = (MainMenuView) findViewById(R.id.mainmenu);
		snd.playBGM();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		snd.pauseBGM();
		mainMenuView.stopThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate skips this, because isPause starts false. On that
		// first pass, the surface being created starts the thread.
		if (isPause == true) {
			isPause = false;
			snd.continueBGM();
			// onPause stopped the draw thread. A surface that stayed gets it back here; one that
			// went starts it again when it is created.
			mainMenuView.startThread();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are handled here by hand. This method returns true for every key, so the
		// system's default volume handling never runs.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else {
			// A status with no case here drops the key.
			switch (Data.status) {
			case Data.STATUS_MAIN_MENU:
				mainMenuView.onKeyDownMainMenu(keyCode, event);
				break;
			case Data.STATUS_REFERENCE:
				mainMenuView.onKeyDownReference(keyCode, event);
				break;
			case Data.STATUS_METHOD:
				mainMenuView.onKeyDownMethod(keyCode, event);
				break;
			case Data.STATUS_ITEM:
				mainMenuView.onKeyDownItem(keyCode, event);
				break;
			case Data.STATUS_STAGE_MODE:
				mainMenuView.onKeyDownStageMode(keyCode, event);
				break;
			case Data.STATUS_INFINITY_MODE:
				mainMenuView.onKeyDownInfinity(keyCode, event);
				break;
			case Data.STATUS_RANKING:
				mainMenuView.onKeyDownRanking(keyCode, event);
				break;
			}
		}
		// Every key is consumed, back included. The back key reaches the view through the switch
		// above.
		return true;
	}
}
