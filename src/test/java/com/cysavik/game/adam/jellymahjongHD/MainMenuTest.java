/*
 * Takes the app to the main menu through Host and checks what the menu saves, reads back and
 * opens. It covers the daily bonus, the sound switches, each entry and its way back, stage choice,
 * and the back key. Two tests call the Sound and Image singletons directly, without a screen.
 */
package com.cysavik.game.adam.jellymahjongHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MainMenuTest extends AppTest {
	/** Launches to the menu and closes the daily bonus popup. */
	private void openMenu() {
		host = new Host();
		host.toMenu();
	}

	private void waitStatus(int status) {
		host.waitFor(() -> Data.status == status, 20);
	}

	@Test
	public void dailyBonusIsGivenOncePerDay() {
		openMenu();
		// Starting from no saved counts, the daily bonus gives 3 of each. The encrypted saved
		// value matches.
		assertEquals(3, Data.hint);
		assertEquals(3, Data.shuffle);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(3, GameDataManager.getInstance().deCrypto(app.getSharedPreferences("item", 0).getInt("hint", 0)));
		host.close();

		// A second launch on the same day adds nothing.
		openMenu();
		assertEquals(3, Data.hint);
		assertEquals(3, Data.shuffle);
	}

	@Test
	public void soundSwitchesAreSavedAndReadBack() {
		openMenu();
		// Taps the music switch, then the effects switch.
		host.tap(370, 40);
		host.tap(440, 40);
		assertFalse(Data.isSoundBGM);
		host.close();

		// A new launch reads the switches back from the saved settings.
		host = new Host();
		assertFalse(Data.isSoundBGM);
		assertFalse(Data.isSoundEffect);
	}

	@Test
	public void eachEntryReachesItsScreenAndReturns() {
		openMenu();
		host.tap(240, 290);
		waitStatus(Data.STATUS_METHOD);
		host.tap(400, 560);
		host.tap(390, 150);
		assertEquals(Data.STATUS_ITEM, Data.status);
		host.tap(230, 570);
		waitStatus(Data.STATUS_MAIN_MENU);

		host.tap(400, 270);
		waitStatus(Data.STATUS_INFINITY_MODE);
		host.key(KeyEvent.KEYCODE_BACK);
		waitStatus(Data.STATUS_MAIN_MENU);

		host.tap(250, 440);
		waitStatus(Data.STATUS_REFERENCE);
		host.key(KeyEvent.KEYCODE_BACK);
		waitStatus(Data.STATUS_MAIN_MENU);

		host.tap(380, 400);
		waitStatus(Data.STATUS_STAGE_MODE);
		host.tap(230, 570);
		waitStatus(Data.STATUS_MAIN_MENU);
		assertTrue(host.current() instanceof MainMenu);
	}

	@Test
	public void anOpenStageChosenTwiceStartsItAndALockedOneDoesNot() {
		Context app = RuntimeEnvironment.getApplication();
		for (int id = 1; id <= 4; id++) DataBaseManager.getInstance().saveStageData(app, id, true, 30000, 3, 0);
		openMenu();
		host.tap(380, 400);
		waitStatus(Data.STATUS_STAGE_MODE);
		host.tap(400, 560);

		// The slot at (196, 452) is locked, so tapping it twice starts nothing.
		host.tap(109, 452);
		host.tap(196, 452);
		host.tap(196, 452);
		assertTrue(host.current() instanceof MainMenu);

		// One more tap on the slot chosen first is enough to start it. This shows that tapping a
		// locked slot did not replace the choice.
		host.tap(109, 452);
		assertTrue(host.current() instanceof GamePlay);
		Intent intent = host.current().getIntent();
		assertEquals(1, intent.getIntExtra("page", -1));
		assertEquals(0, intent.getIntExtra("mode", -1));
		assertEquals(4, intent.getIntExtra("stage", -1));
		assertEquals(0, intent.getIntExtra("level", -1));
	}

	@Test
	public void musicPlaysAgainAfterAStop() throws Exception {
		// Gives every media source a 1000 ms length so that loading can succeed. ASSERT makes any
		// call in a wrong player state fail the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Data.isSoundBGM = true;
		Sound snd = Sound.getInstance();
		snd.loadBGM(RuntimeEnvironment.getApplication(), R.raw.intro);
		Field mp = Sound.class.getDeclaredField("mp");
		mp.setAccessible(true);
		MediaPlayer player = (MediaPlayer) mp.get(snd);
		Shadows.shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		snd.playBGM();
		snd.stopBGM();
		snd.playBGM();
		assertTrue(player.isPlaying());
	}

	@Test
	public void releasingTheGameImagesKeepsTheMenuImages() {
		Context app = RuntimeEnvironment.getApplication();
		Image img = Image.getInstance();
		img.loadMainMenu(app);
		img.loadGamePlay(app);
		img.releaseGamePlay();
		// This image is loaded by the menu, so releasing the game images must leave it usable.
		assertFalse(img.crazy_jelly.isRecycled());
	}

	@Test
	public void backOnTheMenuEndsTheApp() {
		openMenu();
		host.key(KeyEvent.KEYCODE_BACK);
		// Back on the top menu ends the menu, and the launcher then finishes.
		assertTrue(host.main.get().isFinishing());
	}
}
