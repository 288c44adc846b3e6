/*
 * Runs the network features against a local GameServer on a free port, which the jelly.server
 * property passes to the launcher. It covers the ranking list and its pages, the encrypted device
 * id sent with a record, free charge, and the full-page ad. It also checks what each feature shows
 * when the server is stopped or sends no address. Some tests hold the server or delay its reply to
 * prove that the app waits for the network off the UI thread.
 */
package com.cysavik.game.adam.jellymahjongHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class ServerTest extends AppTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = new GameServer(0);
		// This must be set before any Host is built, because the launcher reads the property in
		// onCreate.
		System.setProperty("jelly.server", server.address());
	}

	@After
	public void stopServer() {
		server.stop();
		// Points later launches away from the server just stopped.
		System.setProperty("jelly.server", "http://127.0.0.1:9");
	}

	private Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private int rankPage(MainMenuView menu) {
		try {
			return (Integer) field(menu, "rankPage");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Holds the stand-in busy, as a slow server would, until the latch opens (5 s at most). */
	private void holdServer(CountDownLatch release) throws InterruptedException {
		// Takes the server object's monitor and holds it until release opens. The held latch makes
		// sure the lock is taken before the caller goes on.
		CountDownLatch held = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (server) {
				held.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		held.await();
	}

	/** A server that answers once the latch opens (5 s at most), with XML that names no address. */
	private HttpServer addresslessServer(CountDownLatch answer, AtomicBoolean answered) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			answered.set(true);
			// The free-charge path gets an offer of 2 hints and 1 shuffle with no page address.
			// Every other path gets a bare banner kind.
			byte[] body = ("<?xml version=\"1.0\"?>" + (ex.getRequestURI().getPath().equals("/free_charge.php")
					? "<AdData Hint=\"2\" Shuffle=\"1\" Name=\"Sponsor\"/>" : "<AdData bannerKind=\"1\"/>")).getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		s.start();
		// This replaces the address set before the test, so the launch talks to this server
		// instead.
		System.setProperty("jelly.server", "http://127.0.0.1:" + s.getAddress().getPort());
		return s;
	}

	private void saveRecord(int level, int combo, int score) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("infinity", 0).edit().putInt("level", level).putInt("combo", combo).putInt("score", score).commit();
	}

	private MainMenuView openRanking() {
		host = new Host();
		MainMenuView menu = host.toMenu();
		host.tap(380, 550);
		host.waitFor(() -> Data.status == Data.STATUS_RANKING, 20);
		host.frames(2);
		return menu;
	}

	@Test
	public void rankingSendsTheRecordShowsTheListAndPages() throws Exception {
		// Six records score 1000 to 6000. Sorted from highest down, a saved 3500 falls between
		// 4000 and 3000, at index 3, which is rank 4.
		for (int i = 0; i < 6; i++) {
			GameServer.Record r = new GameServer.Record();
			r.name = "other0" + i;
			r.device = "d" + i;
			r.score = 1000 * (i + 1);
			server.records.add(r);
		}
		server.records.sort((a, b) -> b.score - a.score);
		saveRecord(7, 15, 3500);
		MainMenuView menu = openRanking();

		GameServer.Record mine = server.records.get(3);
		assertEquals("tester1", mine.name);
		assertEquals(7, mine.level);
		assertEquals(15, mine.combo);
		assertEquals(3500, mine.score);
		assertEquals(4, field(menu, "rankNum"));
		// A page holds five entries. Seven records in all leave two for page 1.
		assertEquals(5, ((List<?>) field(menu, "rankList")).size());

		// The page is fetched off the UI thread: the touch returns while the server is still busy.
		CountDownLatch release = new CountDownLatch(1);
		holdServer(release);
		host.tap(395, 567);
		// The page is still 0 while the server is held, so the touch did not wait for the reply.
		assertEquals(0, field(menu, "rankPage"));
		release.countDown();
		host.waitFor(() -> rankPage(menu) == 1, 10);
		assertEquals("1", server.requests.get(server.requests.size() - 1).get("page"));
		assertEquals(2, ((List<?>) field(menu, "rankList")).size());
		assertEquals(4, field(menu, "rankNum"));
	}

	@Test
	public void rankingSendsTheEncryptedDeviceWhole() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The store kind is restored afterwards so that later tests see the default.
		Data.storeKind = 3;
		try {
			MainMenuView menu = openRanking();
			Cipher des = Cipher.getInstance("DES");
			// The device is decrypted with DES, using the key built from the menu's own key
			// string. It must give back the whole id that was set.
			des.init(Cipher.DECRYPT_MODE, menu.getKey((String) field(menu, "key")));
			String device = server.requests.get(0).get("device");
			assertEquals("9774d56d682e549c", new String(des.doFinal(Base64.decode(device, Base64.NO_WRAP))));
		} finally {
			Data.storeKind = Data.STORE_GOOGLE;
		}
	}

	@Test
	public void rankingWithoutTheServerShowsTheNetworkPopup() throws Exception {
		server.stop();
		MainMenuView menu = openRanking();
		// Opening the ranking with the server stopped shows the network popup. Tapping it leads
		// back to the main menu.
		assertTrue((Boolean) field(menu, "isNetworkPopup"));
		host.tap(240, 479);
		host.waitFor(() -> Data.status == Data.STATUS_MAIN_MENU, 20);
	}

	private int imageRes(int id) {
		ImageView v = host.current().findViewById(id);
		return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private void press(int id, int action) {
		long now = android.os.SystemClock.uptimeMillis();
		host.current().findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	private void openFreeCharge() {
		host = new Host();
		host.tap(10, 10);
		host.toMenu();
		host.tap(420, 675);
	}

	@Test
	@Config(qualifiers = "ko")
	public void freeChargeClaimAddsTheOfferOncePerDay() {
		GameDataManager g = GameDataManager.getInstance();
		// A saved 93 hints plus the daily bonus of 3 and the offer of 5 shown would make 101. The
		// 99 checked below shows the count is capped.
		RuntimeEnvironment.getApplication().getSharedPreferences("item", 0).edit().putInt("hint", g.enCrypto(93)).commit();
		openFreeCharge();
		assertTrue(host.current() instanceof FreeCharge);
		assertEquals(R.drawable.num11_0, imageRes(R.id.imageViewHint1));
		assertEquals(R.drawable.num11_5, imageRes(R.id.imageViewHint2));
		// The offer's digits are shown one image per digit: 0 then 5 for hints, and 3 for
		// shuffles.
		assertEquals(R.drawable.num11_3, imageRes(R.id.imageViewShuffle2));

		press(R.id.imageViewCharge, MotionEvent.ACTION_DOWN);
		press(R.id.imageViewCharge, MotionEvent.ACTION_UP);
		host.follow();
		assertEquals(99, Data.hint);
		assertEquals(6, Data.shuffle);
		assertEquals(99, g.deCrypto(RuntimeEnvironment.getApplication().getSharedPreferences("item", 0).getInt("hint", 0)));
		// The claim is reported once, and the sponsor page opens in a browser outside the app.
		assertEquals(1, server.clicks);
		Intent web = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(server.address() + "/sponsor.html", web.getDataString());

		press(R.id.imageViewPrev, MotionEvent.ACTION_DOWN);
		press(R.id.imageViewPrev, MotionEvent.ACTION_UP);
		host.follow();
		// Going back to free charge on the same day shows the finished text. Pressing again
		// changes no count and reports nothing.
		host.tap(420, 675);
		assertEquals(R.drawable.text_freecharge_finish, imageRes(R.id.imageViewCharge));
		press(R.id.imageViewCharge, MotionEvent.ACTION_DOWN);
		press(R.id.imageViewCharge, MotionEvent.ACTION_UP);
		assertEquals(6, Data.shuffle);
		assertEquals(1, server.clicks);
	}

	@Test
	@Config(qualifiers = "ko")
	public void freeChargeClaimWithoutASponsorPageSavesAndOpensNothing() throws Exception {
		HttpServer s = addresslessServer(new CountDownLatch(0), new AtomicBoolean());
		try {
			openFreeCharge();
			press(R.id.imageViewCharge, MotionEvent.ACTION_DOWN);
			press(R.id.imageViewCharge, MotionEvent.ACTION_UP);
			host.follow();
			// The daily bonus of 3 plus the offer gives 5 hints and 4 shuffles. With no page
			// address, nothing outside opens.
			assertEquals(5, Data.hint);
			assertEquals(4, Data.shuffle);
			assertTrue(host.outside.isEmpty());
		} finally {
			s.stop(0);
		}
	}

	@Test
	@Config(qualifiers = "ko")
	public void freeChargeWithoutTheServerReturnsToTheMenu() {
		server.stop();
		openFreeCharge();
		// With no server to answer, free charge gives up and returns to the menu.
		assertTrue(host.current() instanceof MainMenu);
	}

	@Test
	@Config(qualifiers = "ko")
	public void fullPageAdShowsTheServedBannerThenTheTitle() {
		host = new Host();
		assertTrue(host.current() instanceof FullPageAD);
		host.waitFor(() -> ((ImageView) host.current().findViewById(R.id.imageViewAD)).getDrawable() != null, 10);
		BitmapDrawable banner = (BitmapDrawable) ((ImageView) host.current().findViewById(R.id.imageViewAD)).getDrawable();
		// A res id of 0 means the image came from the downloaded bitmap, not from a bundled
		// resource.
		assertEquals(0, Shadows.shadowOf(banner).getCreatedFromResId());
		assertEquals(480, banner.getBitmap().getWidth());
		// The second request is the banner image, fetched after the first.
		assertEquals("/banner.png", server.requests.get(1).get("path"));
		host.tap(10, 10);
		assertTrue(host.current() instanceof Title);
	}

	@Test
	@Config(qualifiers = "ko")
	public void fullPageAdWithoutTheServerShowsTheBundledImage() {
		server.stop();
		host = new Host();
		host.waitFor(() -> ((ImageView) host.current().findViewById(R.id.imageViewAD)).getDrawable() != null, 10);
		// With no server, the bundled image is shown instead.
		assertEquals(R.drawable.fullpage_ad, imageRes(R.id.imageViewAD));
	}

	@Test
	@Config(qualifiers = "ko")
	public void fullPageAdWaitsOffTheUiThreadAndClosesItsSpinnerWithoutABanner() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		HttpServer s = addresslessServer(answer, answered);
		try {
			host = new Host();
			assertTrue(host.current() instanceof FullPageAD);
			// The server has not replied yet, even though launch has returned. This proves the
			// request does not block onCreate.
			assertFalse(answered.get());
			answer.countDown();
			host.waitFor(() -> ((ImageView) host.current().findViewById(R.id.imageViewAD)).getDrawable() != null, 10);
			assertEquals(R.drawable.fullpage_ad, imageRes(R.id.imageViewAD));
			// The loading dialog is closed even though no banner came back.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			s.stop(0);
		}
	}
}
