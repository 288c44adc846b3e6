/*
 * Stand-in for the game's server, on 127.0.0.1: the ranking (/ranklist.php), the free charge offer
 * (/free_charge.php, /charge_click.php, /sponsor.html) and the full-page ad (/fullpage_ad.php, /banner.png).
 * Standalone: java -cp target/test-classes com.cysavik.game.adam.jellymahjongHD.GameServer PORT
 */
package com.cysavik.game.adam.jellymahjongHD;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServer {
	/** The protocol's XOR keys for level, combo and score. */
	private static final int KEY1 = 1102, KEY2 = 468;

	public static class Record {
		public String name, device;
		public int level, combo, score;
	}

	/** Records best score first. */
	public final List<Record> records = new ArrayList<>();
	/** The parameters of every request, in order, with its path under "path". */
	public final List<Map<String, String>> requests = new ArrayList<>();
	public int clicks;
	/** What the free charge offers, and the banner kind the full-page ad names. */
	public int offerHint = 5, offerShuffle = 3, bannerKind = 1;

	private final HttpServer http;

	public GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String path = ex.getRequestURI().getPath();
		p.put("path", path);
		requests.add(p);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		switch (path) {
		case "/ranklist.php":
			reply(ex, "text/xml", xml(rankList(p)));
			break;
		case "/free_charge.php":
			reply(ex, "text/xml", xml("<AdData Hint=\"" + offerHint + "\" Shuffle=\"" + offerShuffle + "\" Name=\"Sponsor "
					+ p.get("no") + "\" Src=\"/sponsor.html\" Src2=\"" + base + "/sponsor.html\"/>"));
			break;
		case "/charge_click.php":
			clicks++;
			reply(ex, "text/xml", xml("<Click count=\"" + clicks + "\"/>"));
			break;
		case "/sponsor.html":
			reply(ex, "text/html", "<html><body><h1>Sponsor</h1><p>" + clicks + " visits</p></body></html>");
			break;
		case "/fullpage_ad.php":
			reply(ex, "text/xml", xml("<AdData bannerKind=\"" + bannerKind + "\" Src=\"" + base + "/banner.png\"/>"));
			break;
		case "/banner.png":
			BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(40, 160, 90));
			g.fillRect(0, 0, 480, 800);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			reply(ex, "image/png", png.toByteArray());
			break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/** A first request (with a name) posts the player's record; a request with only a page pages through. */
	private String rankList(Map<String, String> p) {
		int page = 0, ranking = 0, maxScore = 0;
		if (p.containsKey("name")) {
			Record r = null;
			for (Record old : records) {
				if (old.device != null && old.device.equals(p.get("device"))) r = old;
			}
			int score = decode(p.get("score"));
			if (r == null) {
				r = new Record();
				r.device = p.get("device");
				records.add(r);
			}
			if (r.name == null || score > r.score) {
				r.name = p.get("name");
				r.level = decode(p.get("level"));
				r.combo = decode(p.get("combo"));
				r.score = score;
			}
			records.sort((a, b) -> b.score - a.score);
			ranking = records.indexOf(r) + 1;
			maxScore = r.score;
		} else {
			page = Integer.parseInt(p.get("page"));
		}
		StringBuilder sb = new StringBuilder("<RankList total=\"" + records.size() + "\" page=\"" + page + "\" ranking=\""
				+ ranking + "\" maxScore=\"" + maxScore + "\">");
		for (int i = page * 5; i < Math.min(records.size(), page * 5 + 5); i++) {
			Record r = records.get(i);
			sb.append("<Rank name=\"").append(r.name).append("\" num=\"").append(i + 1).append("\" level=\"").append(r.level)
					.append("\" combo=\"").append(r.combo).append("\" score=\"").append(r.score).append("\"/>");
		}
		return sb.append("</RankList>").toString();
	}

	private static int decode(String v) {
		return Integer.parseInt(v) ^ KEY2 ^ KEY1;
	}

	private static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static void reply(HttpExchange ex, String type, String text) throws IOException {
		reply(ex, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		GameServer s = new GameServer(Integer.parseInt(args[0]));
		System.out.println("game server stand-in at " + s.address());
	}
}
