package com.cysavik.game.adam.jellymahjongHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public class TitleTest {
	@Before
	public void reset() {
		Data.status = 0;
	}

	private void enterName(Host host, String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
		edit.setText(name);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.follow();
	}

	@Test
	public void nameRuleOnFirstRun() {
		Host host = new Host();
		assertTrue(host.current() instanceof Title);
		host.tap(Host.view(host.current(), R.id.titleView), 240, 400);

		enterName(host, "ab#1");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) org.robolectric.Shadows.shadowOf(again).getView();
		assertTrue(again.isShowing());
		assertEquals("", edit.getText().toString());
		assertEquals(host.current().getString(R.string.input_error), edit.getHint().toString());
		assertTrue(host.current() instanceof Title);

		enterName(host, "player7");
		assertEquals("player7", Data.name);
		assertEquals("player7", host.main.get().getSharedPreferences("user", 0).getString("name", null));
		assertTrue(host.current() instanceof MainMenu);
	}
}
