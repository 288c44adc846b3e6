package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Full-page ad shown only when Data.lang is Data.KO. Any other language goes straight to the title.
 */
public class FullPageAD extends Activity {
	private ImageView imageViewAD;
	
	private Image img;
	private Sound snd;
	private ProgressDialog mProgress;
	private String adAddr;
	private ServerConnect sConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adAddr = null;
		img = Image.getInstance();
		snd = Sound.getInstance();
		sConnect = ServerConnect.getInstance();
		
		if (Data.lang == Data.KO) {
			setContentView(R.layout.fullpage_ad);
			imageViewAD = (ImageView) findViewById(R.id.imageViewAD);
			
			// Both downloads run off the UI thread. Dialog and image changes are posted back with
			// runOnUiThread, in order.
			new BannerThread().start();
		} else callTitle();
	}
	private void downAd(){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("no",Integer.toString(Data.storeKind)));
		String xml = sConnect.downloadHtml(Data.serverAddr+"/fullpage_ad.php", nameValuePairs);
		if(xml.startsWith("<?xml")){
			setData(xml);
			// The spinner appears only after a valid XML reply, and not once the ad was left.
			runOnUiThread(new Runnable(){
				public void run(){
					if(isFinishing())return;
					mProgress = new ProgressDialog(FullPageAD.this);
					mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgress.setMessage("Wait...");
					mProgress.setCancelable(false);
					mProgress.show();
				}
			});
		}
		else adAddr = null;
	}
	/**
	 * Loads title images and sounds, then finishes with result 2.
	 */
	private void callTitle(){
		img.loadTitle(this);
		snd.loadSound(this);
		setResult(Data.ACTIVITY_TITLE);
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch down leaves the ad at once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) callTitle();
		return super.onTouchEvent(event);
	}
	private class BannerThread extends Thread {
		@Override
		public void run() {
			downAd();
			setFullPageAD();
		}
	}
	
	private void setFullPageAD(){
		// With no address, the bundled fullpage_ad image is shown instead. Either way a spinner
		// that a valid XML reply opened is closed.
		if(adAddr != null){
			final Bitmap bitmap = sConnect.downloadBitmap(adAddr);
			runOnUiThread(new Runnable(){	//쓰레드를 통해 제어권 UI스레드로 가져오기
				public void run(){
					imageViewAD.setImageBitmap(bitmap);
					if(mProgress != null)mProgress.dismiss();
				}
			});
		}
		else {
			runOnUiThread(new Runnable(){	//쓰레드를 통해 제어권 UI스레드로 가져오기
				public void run(){
					imageViewAD.setImageResource(R.drawable.fullpage_ad);
					if(mProgress != null)mProgress.dismiss();
				}
			});
		}
	}
	
	private void setData(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("AdData")) {
						// A missing bannerKind throws before Src is read, so adAddr stays null.
						Data.bannerKind = Integer.valueOf(parser.getAttributeValue(null, "bannerKind"));
						adAddr = parser.getAttributeValue(null, "Src");
						
						// The LG store never keeps banner kind 2; it becomes 1.
						if(Data.storeKind == Data.STORE_LG && Data.bannerKind == 2)Data.bannerKind = 1;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
	}
}
