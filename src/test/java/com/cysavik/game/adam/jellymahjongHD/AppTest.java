package com.cysavik.game.adam.jellymahjongHD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each test starts the app afresh, as a new process would, and ends the screen it left open, with its draw thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public abstract class AppTest {
	protected Host host;

	@Before
	public void freshStart() {
		// A new process: nothing loaded yet, no screen status.
		Data.status = 0;
		Image img = Image.getInstance();
		img.isLoadTitle = img.isLoadMainMenu = img.isLoadGamePlay = false;
	}

	@After
	public void closeScreen() {
		if (host != null) host.close();
	}
}
