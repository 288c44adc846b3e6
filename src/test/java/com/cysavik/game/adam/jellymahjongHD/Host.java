package com.cysavik.game.adam.jellymahjongHD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the host's part only: the activity manager (starts what the app asks for, hands results
 * back), a surface with a canvas for each SurfaceView, touches and keys.
 */
public class Host {
	/** A SurfaceView whose holder draws into a bitmap the size of the screen. */
	@Implements(SurfaceView.class)
	public static class CanvasSurfaceView extends ShadowSurfaceView {
		private final CanvasHolder holder = new CanvasHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	public static class CanvasHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		public final Bitmap bitmap = Bitmap.createBitmap(Data.screenWidth > 0 ? Data.screenWidth : 480,
				Data.screenHeight > 0 ? Data.screenHeight : 800, Bitmap.Config.ARGB_8888);
		public volatile int frames;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
		}
	}

	public final ActivityController<Main> main;
	public ActivityController<? extends Activity> screen;
	/** What the app asked other apps to show (a browser page, say). */
	public final List<Intent> outside = new ArrayList<>();

	public Host() {
		main = Robolectric.buildActivity(Main.class).setup();
		follow();
	}

	public Activity current() {
		return screen == null ? main.get() : screen.get();
	}

	/** Starts what the launcher asked for, and hands back the result of a screen that finished. */
	public void follow() {
		idle();
		if (screen != null && screen.get().isFinishing()) {
			ShadowActivity finished = shadowOf(screen.get());
			Intent request = screen.get().getIntent();
			close();
			screen = null;
			shadowOf(main.get()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
			idle();
		}
		Intent next = shadowOf(main.get()).peekNextStartedActivity();
		if (next != null && next.getComponent() == null) {
			outside.add(shadowOf(main.get()).getNextStartedActivity());
			follow();
		} else if (next != null && screen == null) {
			shadowOf(main.get()).getNextStartedActivity();
			try {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			createSurfaces(screen.get().getWindow().getDecorView());
			follow();
		}
	}

	/** Ends the current screen as the system would: its surface goes, then the activity. */
	public void close() {
		if (screen == null) return;
		SurfaceView v = findSurface(screen.get().getWindow().getDecorView());
		if (v != null) {
			for (SurfaceHolder.Callback c : ((CanvasHolder) v.getHolder()).getCallbacks()) c.surfaceDestroyed(v.getHolder());
		}
		screen.pause().stop().destroy();
		screen = null;
	}

	/** The player leaves the app and comes back. */
	public void leaveAndReturn() {
		SurfaceView v = findSurface(screen.get().getWindow().getDecorView());
		screen.pause().stop();
		for (SurfaceHolder.Callback c : ((CanvasHolder) v.getHolder()).getCallbacks()) c.surfaceDestroyed(v.getHolder());
		screen.restart().start().resume();
		createSurfaces(v);
		follow();
	}

	/** From the title to the main menu, entering a name if the title asks for one and closing the daily bonus popup. */
	public MainMenuView toMenu() {
		tap(240, 400);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (current() instanceof Title && dialog != null && dialog.isShowing()) {
			((EditText) shadowOf(dialog).getView()).setText("tester1");
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			follow();
		}
		MainMenuView menu = view(current(), R.id.mainmenu);
		try {
			java.lang.reflect.Field bonus = MainMenuView.class.getDeclaredField("isBonusPopup");
			bonus.setAccessible(true);
			if (bonus.getBoolean(menu)) tap(240, 479);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return menu;
	}

	private void createSurfaces(View v) {
		if (v instanceof SurfaceView) {
			SurfaceHolder h = ((SurfaceView) v).getHolder();
			for (SurfaceHolder.Callback c : ((CanvasHolder) h).getCallbacks()) c.surfaceCreated(h);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) createSurfaces(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The holder of the current screen's SurfaceView. */
	public CanvasHolder surface() {
		return (CanvasHolder) findSurface(current().getWindow().getDecorView()).getHolder();
	}

	private SurfaceView findSurface(View v) {
		if (v instanceof SurfaceView) return (SurfaceView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SurfaceView s = findSurface(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	/** Waits for the draw thread to draw a few more frames. */
	public void frames(int n) {
		CanvasHolder h = surface();
		int until = h.frames + n;
		waitFor(() -> h.frames >= until, 30);
	}

	/** Writes what the current screen drew to target/screens/NAME.png. */
	public File save(String name) throws IOException {
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			surface().bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	public static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	/** A touch down and up at a point in game units (480x800). */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, (x + Data.translateX) * Data.scale, (y + Data.translateY) * Data.scale, 0);
		current().dispatchTouchEvent(e);
		follow();
	}

	/** A quick downward fling at column x. */
	public void fling(int x) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {250, 400, 550};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			current().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], (x + Data.translateX) * Data.scale,
					(ys[i] + Data.translateY) * Data.scale, 0));
		}
		follow();
	}

	public void key(int keyCode) {
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		follow();
	}

	/** Real time passes (SystemClock.sleep would only move Robolectric's clock). */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to the given seconds for a condition that the app's own threads bring about. */
	public void waitFor(BooleanSupplier done, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			sleep(20);
			follow();
		}
	}
}
