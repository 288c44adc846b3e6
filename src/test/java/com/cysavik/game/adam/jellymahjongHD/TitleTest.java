package com.cysavik.game.adam.jellymahjongHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class TitleTest extends AppTest {
	private EditText enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) Shadows.shadowOf(dialog).getView();
		edit.setText(name);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.follow();
		return (EditText) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@Test
	public void firstRunAsksForAValidName() {
		host = new Host();
		assertTrue(host.current() instanceof Title);
		host.tap(240, 400);

		for (String bad : new String[] {"abc12", "abcdefghijk", "ab#123"}) {
			EditText again = enterName(bad);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("", again.getText().toString());
			assertEquals(host.current().getString(R.string.input_error), again.getHint().toString());
			assertTrue(host.current() instanceof Title);
		}

		enterName("player7");
		assertEquals("player7", Data.name);
		assertEquals("player7", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("name", null));
		assertTrue(host.current() instanceof MainMenu);
	}

	@Test
	public void laterLaunchGoesStraightToTheMenu() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("name", "saved01").commit();
		host = new Host();
		host.tap(240, 400);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(host.current() instanceof MainMenu);
	}

	@Test
	public void backEndsTheApp() {
		host = new Host();
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.main.get().isFinishing());
		assertFalse(host.current() instanceof Title);
	}
}
