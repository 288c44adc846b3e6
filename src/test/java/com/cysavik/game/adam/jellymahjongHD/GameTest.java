/*
 * Drives whole games through Host: launch, the menu, stage select and play. It reads
 * GamePlayView's private fields by reflection to find pairs to link and to check the score and
 * state. Each test waits on Data.status, which the game's own threads change, so the waits poll
 * with a time limit rather than step frame by frame.
 */
package com.cysavik.game.adam.jellymahjongHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class GameTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final GameDataManager g = GameDataManager.getInstance();
	private GamePlayView view;

	/**
	 * Reads a private field of the current GamePlayView. Call startPlay first so that view is set.
	 */
	private Object get(String name) {
		try {
			Field f = GamePlayView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(view);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object readField(Object o, String n) {
		try {
			Field f = o.getClass().getDeclaredField(n);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Saves stages 1 to count of a level as cleared, so the stage after them opens.
	 */
	private void clearStages(int level, int count) {
		for (int id = 1; id <= count; id++) DataBaseManager.getInstance().saveStageData(app, id, true, 30000, 3, level);
	}

	private void waitStatus(int status, int seconds) {
		host.waitFor(() -> Data.status == status, seconds);
	}

	/** From the launcher through the menu and stage select to stage `index` (0-based) of the tab at tabX. */
	private void playStage(int tabX, int index) {
		host = new Host();
		host.toMenu();
		host.tap(380, 400);
		waitStatus(Data.STATUS_STAGE_MODE, 20);
		host.tap(tabX, 160);
		host.tap(400, 560);
		// Slots sit in rows of four, 87 units apart, with rows 130 units apart. For example, index
		// 6 is at (109 + 2*87, 294 + 130) = (283, 424). The slot is tapped twice: the first tap
		// chooses it and the second starts it.
		int x = 109 + (index % 4) * 87, y = 294 + (index / 4) * 130;
		host.tap(x, y);
		host.tap(x, y);
		startPlay();
	}

	private void playInfinity() {
		host = new Host();
		host.toMenu();
		host.tap(400, 270);
		waitStatus(Data.STATUS_INFINITY_MODE, 20);
		host.tap(337, 459);
		startPlay();
	}

	private void startPlay() {
		assertTrue(host.current() instanceof GamePlay);
		view = Host.view(host.current(), R.id.gamePlayView);
		waitStatus(Data.STATUS_GAME_PLAY, 20);
	}

	/** Links two neighbouring blocks of the given kind (any kind when 0); false when there are none. */
	private boolean linkPair(int kind) {
		// The block array has a border of one cell, so board cell (x, y) is b[y+1][x+1]. Only the
		// right and upper neighbours are checked, since any neighbouring pair is found from one of
		// its two ends. A cell is 56 units across, so cell (0, 0) is tapped at (44, 229).
		Block[][] b = (Block[][]) get("gameBlock");
		for (int y = 7; y >= 0; y--) {
			for (int x = 0; x < 8; x++) {
				Block a = b[y + 1][x + 1];
				// Skips empty blocks, blocks still in motion, black holes, and blocks not of the
				// wanted kind.
				if (a.kind == 0 || a.action != 0 || a.isBlackHole || (kind != 0 && a.kind != kind)) continue;
				int[][] next = {{x + 1, y}, {x, y - 1}};
				for (int[] n : next) {
					if (n[0] > 7 || n[1] < 0) continue;
					Block c = b[n[1] + 1][n[0] + 1];
					if (c.kind == a.kind && c.action == 0 && !c.isBlackHole) {
						host.tap(x * 56 + 44, y * 56 + 229);
						host.tap(n[0] * 56 + 44, n[1] * 56 + 229);
						return true;
					}
				}
			}
		}
		return false;
	}

	private void flingUntilOver(int status) {
		long end = System.currentTimeMillis() + 30000;
		// Flings until play ends or 30 seconds pass. The wait that follows fails if the expected
		// status never comes.
		while (Data.status == Data.STATUS_GAME_PLAY && System.currentTimeMillis() < end) {
			host.fling(240);
			Host.sleep(150);
		}
		waitStatus(status, 10);
	}

	@Test
	public void stageClearSavesTheRecordAndOpensTheNextStage() {
		playStage(85, 0);
		int mission = (Integer) get("missionBlock");
		// Links only blocks of the mission's kind until the new-record screen shows.
		host.waitFor(() -> {
			if (Data.status == Data.STATUS_GAME_PLAY) linkPair(mission);
			return Data.status == Data.STATUS_NEW_RECORD;
		}, 30);
		DataBaseInfo saved = DataBaseManager.getInstance().getStageDBInfo(app, 1, 0);
		assertTrue(saved.isClear);
		assertEquals(5, saved.rank);

		// Lets the record screen draw a few frames before the tap that closes it.
		host.frames(8);
		host.tap(240, 400);
		assertEquals(Data.STATUS_GAME_POPUP_CONTINUE, Data.status);
		host.tap(160, 434);
		assertTrue(host.current() instanceof MainMenu);
		assertEquals(Data.STATUS_STAGE_MODE, Data.status);
		// The manager counts stages from 0, while the saved record above uses id 1. So stage 0 is
		// cleared, stage 1 is open and stage 2 is still locked.
		assertTrue(g.getIsClear(0, 0));
		assertTrue(g.getIsOpen(1, 0));
		assertFalse(g.getIsOpen(2, 0));
	}

	@Test
	public void gameOverAsksToPlayAgain() {
		playStage(85, 0);
		flingUntilOver(Data.STATUS_GAME_POPUP_AGAIN);
		host.tap(160, 434);
		assertEquals(Data.STATUS_GAME_PLAY_READY, Data.status);
		waitStatus(Data.STATUS_GAME_PLAY, 20);
		flingUntilOver(Data.STATUS_GAME_POPUP_AGAIN);
		host.tap(310, 434);
		assertTrue(host.current() instanceof MainMenu);
		assertEquals(Data.STATUS_MAIN_MENU, Data.status);
	}

	@Test
	public void hintAndShuffleEachSpendOneSavedCount() {
		playStage(85, 0);
		SharedPreferences item = app.getSharedPreferences("item", 0);
		host.tap(398, 60);
		// The daily bonus on reaching the menu gave 3, and one tap spends one, leaving 2. The
		// saved encrypted count changes with it.
		assertEquals(2, Data.hint);
		assertEquals(2, g.deCrypto(item.getInt("hint", 0)));
		host.tap(307, 60);
		assertEquals(2, Data.shuffle);
		assertEquals(2, g.deCrypto(item.getInt("shuffle", 0)));
	}

	@Test
	public void withNoneLeftNothingIsSpent() {
		// Today's date is saved as year times 1000 plus the day of the year, encrypted. The daily
		// bonus then counts as already given, so both counts stay 0.
		app.getSharedPreferences("item", 0).edit().putInt("date1", g.enCrypto(Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR))).commit();
		playStage(85, 0);
		host.tap(398, 60);
		host.tap(307, 60);
		assertEquals(0, Data.hint);
		assertEquals(0, Data.shuffle);
		assertFalse(app.getSharedPreferences("item", 0).contains("hint"));
	}

	@Test
	public void gameMenuPausesAndContinuesOrExits() {
		playStage(85, 0);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Data.STATUS_GAME_MENU, Data.status);
		host.tap(97, 580);
		assertEquals(Data.STATUS_GAME_PLAY, Data.status);

		// After the player leaves and comes back, the game is held at its menu rather than
		// resuming play.
		host.leaveAndReturn();
		assertEquals(Data.STATUS_GAME_MENU, Data.status);
		host.tap(160, 434);
		assertTrue(host.current() instanceof MainMenu);
	}

	@Test
	public void infinityLevelsUpAndSavesTheBestRecord() {
		playInfinity();
		host.waitFor(() -> {
			if (Data.status == Data.STATUS_GAME_PLAY) linkPair(0);
			// A level above 0 means at least one level-up has happened.
			return (Integer) get("infinityLevel") > 0;
		}, 40);
		flingUntilOver(Data.STATUS_INFINITY_NEW_RECORD);
		int level = (Integer) get("infinityLevel");
		int score = (Integer) get("score");
		host.frames(8);
		host.tap(240, 400);
		assertEquals(Data.STATUS_GAME_POPUP_AGAIN, Data.status);
		SharedPreferences inf = app.getSharedPreferences("infinity", 0);
		assertEquals(level, inf.getInt("level", -1));
		assertEquals(score, inf.getInt("score", -1));
		assertTrue(score >= 40);
		host.close();

		// Data.score is cleared so that the new launch must read the score back from the saved
		// preferences.
		Data.score = 0;
		host = new Host();
		assertEquals(level, Data.level);
		assertEquals(score, Data.score);
	}

	@Test
	public void aShakeShowsTheHiddenBlocks() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Shadows.shadowOf(sm).addSensor(acc);
		clearStages(0, 6);
		playStage(85, 6);
		// Stage 7 of level 0 hides its blocks. The test waits until they are hidden.
		host.waitFor(() -> (Boolean) get("isBlindBlock"), 20);
		// An event with gravity alone is not a shake, so the blocks stay hidden.
		Shadows.shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {0, 0, 9.8f}).build());
		Host.sleep(150);
		assertTrue((Boolean) get("isBlindBlock"));
		Shadows.shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {30, 30, 9.8f}).build());
		assertFalse((Boolean) get("isBlindBlock"));
	}

	@Test
	public void adsByLanguage() {
		playStage(85, 0);
		assertTrue(host.current().findViewById(R.id.adView) instanceof com.google.ads.AdView);
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanGameShowsAdamWithAdCubeBehind() {
		host = new Host();
		// In Korean, the launch stops on the full-page ad until it is tapped.
		host.tap(10, 10);
		host.toMenu();
		host.tap(380, 400);
		waitStatus(Data.STATUS_STAGE_MODE, 20);
		host.tap(400, 560);
		host.tap(109, 294);
		host.tap(109, 294);
		assertTrue(host.current().findViewById(R.id.adview) instanceof net.daum.mobilead.MobileAdView);
		View cube = host.current().findViewById(R.id.adCubeView);
		assertNotNull(cube);
		// Runs the main looper's pending work before checking the ad view's visibility.
		Host.idle();
		assertEquals(View.VISIBLE, cube.getVisibility());
	}
}
