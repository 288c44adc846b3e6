package com.cysavik.game.adam.jellymahjongHD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Talks to the game server. downloadHtml never returns null: a failure gives a text that does not
 * start with an XML declaration.
 */
public class ServerConnect {
	private static ServerConnect INSTANCE = null;

	private ServerConnect() {
	}

	/** A plain-HTTP client; it leaves out the TLS setup, which clashes with the platform's own org.apache.http classes. */
	private CloseableHttpClient client() {
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
	}

	public static ServerConnect getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ServerConnect();
		}
		return INSTANCE;
	}

	/**
	 * Posts the parameters as a form and returns the reply's text.
	 */
	public String downloadHtml(String url, List<NameValuePair> params) {
		CloseableHttpClient client = client();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			String text = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != 200) {
				return "error: " + response.getStatusLine();
			}
			return text;
		} catch (Exception e) {
			return "error: " + e;
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the decoded image, or null when it cannot be had.
	 */
	public Bitmap downloadBitmap(String url) {
		CloseableHttpClient client = client();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			InputStream in = response.getEntity().getContent();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
