package com.cysavik.game.adam.jellymahjongHD;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): starts the app from its launcher activity and writes each screen it
 * passes to target/screens. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		GameServer server = new GameServer(0);
		System.setProperty("jelly.server", server.address());
		System.out.println("game server stand-in: " + server.address());
		Host host = new Host();
		host.frames(3);
		System.out.println("title: " + host.save("title"));
		host.tap(240, 400);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("player1");
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.follow();
		host.frames(3);
		System.out.println("main menu: " + host.save("main_menu"));
		host.tap(240, 479);
		host.tap(380, 400);
		host.waitFor(() -> Data.status == Data.STATUS_STAGE_MODE, 20);
		host.tap(400, 560);
		host.frames(3);
		System.out.println("stage select: " + host.save("stage_select"));
		host.tap(100, 290);
		host.tap(100, 290);
		host.frames(60);
		System.out.println("game: " + host.save("game"));
	}
}
