/*
 * Launches the app on a 360x800 mdpi screen with preferences saved beforehand. It checks that the
 * launcher fits the game to the screen, reads each saved value back and opens the title.
 */
package com.cysavik.game.adam.jellymahjongHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class LaunchTest extends AppTest {
	@Test
	@Config(qualifiers = "w360dp-h800dp-mdpi")
	public void launchFitsTheGameReadsWhatWasSavedAndOpensTheTitle() {
		Context app = RuntimeEnvironment.getApplication();
		GameDataManager g = GameDataManager.getInstance();
		app.getSharedPreferences("user", 0).edit().putString("name", "saved01").commit();
		app.getSharedPreferences("item", 0).edit().putInt("hint", g.enCrypto(7)).putInt("shuffle", g.enCrypto(5)).commit();
		app.getSharedPreferences("setting", 0).edit().putBoolean("bgm", false).putBoolean("effect", false).commit();
		app.getSharedPreferences("infinity", 0).edit().putInt("level", 4).putInt("combo", 12).putInt("score", 3456).commit();

		host = new Host();
		// With 480x800 game units: min(360/480, 800/800) = 0.75. translateX = (360/0.75 - 480) / 2
		// = 0, and translateY = (800/0.75 - 800) / 2 = 133.3, cut to 133.
		assertEquals(0.75f, Data.scale, 0.001f);
		assertEquals(0, Data.translateX);
		assertEquals(133, Data.translateY);
		assertEquals("saved01", Data.name);
		assertEquals(7, Data.hint);
		assertEquals(5, Data.shuffle);
		assertFalse(Data.isSoundBGM);
		assertFalse(Data.isSoundEffect);
		assertEquals(4, Data.level);
		assertEquals(12, Data.combo);
		assertEquals(3456, Data.score);
		// These counts come from the bundled stage and infinity data, not from anything saved.
		assertArrayEquals(new int[] {9, 3, 3, 2}, Data.maxStage);
		assertEquals(5, Data.infinityMaxLevel);
		assertTrue(host.current() instanceof Title);
	}

	@Test
	public void absentCountsReadAsZero() {
		// Nothing is saved, so the counts read as 0 and the music defaults to on.
		host = new Host();
		assertEquals(0, Data.hint);
		assertEquals(0, Data.shuffle);
		assertTrue(Data.isSoundBGM);
	}
}
