/*
 * Sets the shared Data fields from the screen size, the locale, the system properties and the
 * saved preferences, and loads the stage and infinity data through GameDataManager. It then acts
 * as the hub for every other screen. Each screen is started for a result, and the result code it
 * finishes with picks the next screen to start. A result code that matches no case ends the
 * launcher. The Data fields are static, so every screen reads what this sets here.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.pa.a.MS;

/**
 * Launcher: fits the 480x800 game to the screen, reads back what the app saved, loads the stage
 * lists, then starts each screen in turn from the result code the previous one finishes with.
 */
public class Main extends Activity {
	private GameDataManager gameDataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameDataManager = GameDataManager.getInstance();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Data.screenWidth = dm.widthPixels;
		Data.screenHeight = dm.heightPixels;
		// Scale keeps the aspect ratio by taking the smaller ratio. For example, a 360x800 screen
		// gives min(360/480, 800/800) = 0.75.
		Data.scale = Math.min((float) Data.screenWidth / Data.gameWidth, (float) Data.screenHeight / Data.gameHeight);
		// The offsets are in game units, because the spare screen space is divided by scale before
		// it is halved. With scale 0.75 on a 360x800 screen, translateX = (480 - 480) / 2 = 0 and
		// translateY = (1066.7 - 800) / 2, which is cut to 133. The Host helper in the tests maps
		// a game point to the screen as (x + translate) * scale, which is the inverse of this.
		Data.translateX = (int) ((Data.screenWidth / Data.scale - Data.gameWidth) / 2);
		Data.translateY = (int) ((Data.screenHeight / Data.scale - Data.gameHeight) / 2);

		// Every language other than Korean falls back to EN.
		Data.lang = getResources().getConfiguration().locale.getLanguage().equals("ko") ? Data.KO : Data.EN;
		Data.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The game server's address can be pointed elsewhere (a test server, say); the given one is the default.
		Data.serverAddr = System.getProperty("jelly.server", Data.serverAddr);
		// This is built after the override so that the rank list follows whichever server was
		// chosen.
		Data.rankServerAddr = Data.serverAddr + "/ranklist.php";

		Data.name = getSharedPreferences("user", MODE_PRIVATE).getString("name", null);
		SharedPreferences pref = getSharedPreferences("item", MODE_PRIVATE);
		// The counts are stored encrypted. The contains check makes a missing key read as 0
		// instead of passing the default through deCrypto.
		Data.hint = pref.contains("hint") ? gameDataManager.deCrypto(pref.getInt("hint", 0)) : 0;
		Data.shuffle = pref.contains("shuffle") ? gameDataManager.deCrypto(pref.getInt("shuffle", 0)) : 0;
		pref = getSharedPreferences("setting", MODE_PRIVATE);
		Data.isSoundBGM = pref.getBoolean("bgm", true);
		Data.isSoundEffect = pref.getBoolean("effect", true);
		pref = getSharedPreferences("infinity", MODE_PRIVATE);
		Data.level = pref.getInt("level", 0);
		Data.combo = pref.getInt("combo", 0);
		Data.score = pref.getInt("score", 0);

		// Difficulty levels 0 to 3 each have their own stage list. Each list must be loaded before
		// its count is read.
		for (int level = 0; level < 4; level++) {
			gameDataManager.loadStageData(this, level);
			Data.maxStage[level] = gameDataManager.getStageCount(level);
		}
		gameDataManager.loadInfinityData(this);
		Data.infinityMaxLevel = gameDataManager.getInfinityLevelCount();

		MS.start(this, 1);
		// The first screen is always the full-page ad. Its result code then leads to the rest of
		// the chain.
		call(FullPageAD.class, Data.ACTIVITY_FULLPAGE_AD, null);
	}

	/**
	 * The previous screen's result extras are passed on, so choices made in one screen reach the
	 * next (the stage picked in the menu reaches GamePlay, for example). If data is null or has no
	 * extras, the intent is bare.
	 */
	private void call(Class<?> screen, int requestCode, Intent data) {
		Intent intent = new Intent(this, screen);
		if (data != null && data.getExtras() != null) {
			intent.putExtras(data.getExtras());
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode: the screen that finished names the screen to show next.
		// requestCode only tells which screen has finished.
		switch (resultCode) {
		case Data.ACTIVITY_TITLE:
			call(Title.class, Data.ACTIVITY_TITLE, null);
			break;
		case Data.ACTIVITY_MAIN_MENU:
		case Data.RESULT_NETWORK_FAIL:
			// After a game, the intro music is loaded back in, because starting the game replaced
			// it with game music.
			if (requestCode == Data.ACTIVITY_GAME_PLAY) {
				Sound.getInstance().loadBGM(this, R.raw.intro);
			}
			call(MainMenu.class, Data.ACTIVITY_MAIN_MENU, data);
			break;
		case Data.ACTIVITY_GAME_PLAY:
			Image.getInstance().loadGamePlay(this);
			// Picks either of the two game tracks with equal chance.
			Sound.getInstance().loadBGM(this, Math.random() * 2 < 1 ? R.raw.game_0 : R.raw.game_1);
			call(GamePlay.class, Data.ACTIVITY_GAME_PLAY, data);
			break;
		case Data.ACTIVITY_FREE_CHARGE:
			call(FreeCharge.class, Data.ACTIVITY_FREE_CHARGE, null);
			break;
		default:
			// Any other result code ends the launcher, and so the app. The menu's back key leads
			// here.
			finish();
			break;
		}
	}
}
