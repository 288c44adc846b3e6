package com.cysavik.game.adam.jellymahjongHD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each test starts the app afresh and ends the screen it left open, with its draw thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public abstract class AppTest {
	protected Host host;

	@Before
	public void freshStart() {
		Data.status = 0;
	}

	@After
	public void closeScreen() {
		if (host != null) host.close();
	}
}
