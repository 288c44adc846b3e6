/*
 * Fetches a free reward from the server and lets the player claim it once per stored day. downData
 * posts the store kind, and setData reads a hint count, a shuffle count, a name and two addresses
 * from the AdData tag into fields that onCreate then shows: the counts as two-digit images, the
 * name as text, and the Src path as a WebView page under Data.serverAddr. Touching the charge
 * button while isChargeActive adds the counts to Data.hint and Data.shuffle, capped at 99. It then
 * stores them and today's date encrypted in the "item" preferences, reports the click, and opens
 * Src2 in a browser. Every exit ends with finish and a result code.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FreeCharge extends Activity {
	private ImageView imageViewHint1;
	private ImageView imageViewHint2;
	private ImageView imageViewShuffle1;
	private ImageView imageViewShuffle2;
	private ImageView imageViewPrev;
	private ImageView imageViewCharge;
	private TextView textName;
	private WebView webView;
	private WebSettings setting;

	private GameDataManager gameDataManager;
	private ServerConnect sConnect;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	
	/**
	 * Reward amounts taken from the reply; they stay 0 when no AdData tag appears. setNumberProc
	 * draws them as tens and units, so it covers 0 to 99.
	 */
	private int requitalHint = 0;
	private int requitalShuffle = 0;

	private String name;
	private String webAddr;
	private String webAddr2;
	/**
	 * True while the stored claim date differs from today; the first claim clears it, so later
	 * touches on the charge button do nothing.
	 */
	private boolean isChargeActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sConnect = ServerConnect.getInstance();
		gameDataManager = GameDataManager.getInstance();
		// This runs before setContentView, so no view exists yet. If the reply is not XML, or
		// cannot be read, the screen finishes with result 99 and builds nothing.
		downData();
		// downData may already have called finish, so returning here keeps any view from being
		// built on a closing screen.
		if(isFinishing())return;
		
		setContentView(R.layout.freecharge);

		webView = (WebView) findViewById(R.id.webViewAD);
		setting = webView.getSettings();
		// The ad page is loaded with JavaScript on.
		setting.setJavaScriptEnabled(true);

		imageViewHint1 = (ImageView) findViewById(R.id.imageViewHint1);
		imageViewHint2 = (ImageView) findViewById(R.id.imageViewHint2);
		imageViewShuffle1 = (ImageView) findViewById(R.id.imageViewShuffle1);
		imageViewShuffle2 = (ImageView) findViewById(R.id.imageViewShuffle2);
		imageViewPrev = (ImageView) findViewById(R.id.imageViewPrev);
		imageViewPrev.setOnTouchListener(buttonTouch);
		imageViewCharge = (ImageView) findViewById(R.id.imageViewCharge);
		imageViewCharge.setOnTouchListener(buttonTouch);
		textName = (TextView) findViewById(R.id.textViewName);
		
		pref = getSharedPreferences("item", MODE_PRIVATE);
		edit = pref.edit();
		
		// date2 is written by saveData in the same encrypted form, so deCrypto yields the
		// year-and-day number to compare.
		int chargeDate = gameDataManager.deCrypto(pref.getInt("date2", -1));
		Calendar calendar = Calendar.getInstance();
		// The day of the year is at most 366, below 1000, so each year and day pair maps to a
		// distinct number; day 45 adds 45 to the year times 1000.
		int currentDate = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		// The year and the day of the year are compared, so a claim blocks only the rest of that
		// day.
		if(chargeDate != currentDate)isChargeActive = true;

		// This needs the counts that downData filled in.
		setNumberProc();
		textName.setText(name);
		if(isChargeActive)imageViewCharge.setImageResource(R.drawable.button_free_charge2);
		else imageViewCharge.setImageResource(R.drawable.text_freecharge_finish);
		
		webView.loadUrl(Data.serverAddr + webAddr);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	}
	private void downData(){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("no",Integer.toString(Data.storeKind)));
		// downloadHtml returns the reply text, so onCreate waits for it before any view is built.
		String xml = sConnect.downloadHtml(Data.serverAddr+"/free_charge.php", nameValuePairs);
		if(xml.startsWith("<?xml")){
			setData(xml);
		}
		else {
			setResult(Data.RESULT_NETWORK_FAIL);
			finish();
		}
	}
	private void callBrowser(){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("no",Integer.toString(Data.storeKind)));
		// The reply to this click report is ignored; it is sent before the browser opens.
		sConnect.downloadHtml(Data.serverAddr + "/charge_click.php", nameValuePairs);
		
		// A reply without Src2 names no sponsor page to open.
		if(webAddr2 != null){
			// Unlike Src, Src2 is used as a full address and is not joined to Data.serverAddr.
			Uri url = Uri.parse(webAddr2);
			Intent web = new Intent(Intent.ACTION_VIEW, url);
			startActivity(web);
		}
	}
	/**
	 * The date stored here is the year times 1000 plus the day of the year, matching the check in
	 * onCreate.
	 */
	private void saveData(){
		Calendar calendar = Calendar.getInstance();
		// The caller has already capped both counts at 99 before they are encrypted here.
		edit.putInt("hint", gameDataManager.enCrypto(Data.hint));
		edit.putInt("shuffle", gameDataManager.enCrypto(Data.shuffle));
		edit.putInt("date2", gameDataManager.enCrypto(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)));
		// commit writes synchronously, so the new counts and the date are stored before
		// callBrowser leaves for another activity.
		edit.commit();
	}

	private void callMainMenu() {
		// Back and the Prev button both end here, so both return the same result code.
		setResult(Data.ACTIVITY_MAIN_MENU);
		finish();
	}
	@Override
	public void onBackPressed() {
		callMainMenu();
	}

	private void setNumberProc() {
		// 돋보기 카운터
		switch (requitalHint / 10) {
		case 0:
			imageViewHint1.setImageResource(R.drawable.num11_0);
			break;
		case 1:
			imageViewHint1.setImageResource(R.drawable.num11_1);
			break;
		case 2:
			imageViewHint1.setImageResource(R.drawable.num11_2);
			break;
		case 3:
			imageViewHint1.setImageResource(R.drawable.num11_3);
			break;
		case 4:
			imageViewHint1.setImageResource(R.drawable.num11_4);
			break;
		case 5:
			imageViewHint1.setImageResource(R.drawable.num11_5);
			break;
		case 6:
			imageViewHint1.setImageResource(R.drawable.num11_6);
			break;
		case 7:
			imageViewHint1.setImageResource(R.drawable.num11_7);
			break;
		case 8:
			imageViewHint1.setImageResource(R.drawable.num11_8);
			break;
		case 9:
			imageViewHint1.setImageResource(R.drawable.num11_9);
			break;
		}
		switch (requitalHint % 10) {
		case 0:
			imageViewHint2.setImageResource(R.drawable.num11_0);
			break;
		case 1:
			imageViewHint2.setImageResource(R.drawable.num11_1);
			break;
		case 2:
			imageViewHint2.setImageResource(R.drawable.num11_2);
			break;
		case 3:
			imageViewHint2.setImageResource(R.drawable.num11_3);
			break;
		case 4:
			imageViewHint2.setImageResource(R.drawable.num11_4);
			break;
		case 5:
			imageViewHint2.setImageResource(R.drawable.num11_5);
			break;
		case 6:
			imageViewHint2.setImageResource(R.drawable.num11_6);
			break;
		case 7:
			imageViewHint2.setImageResource(R.drawable.num11_7);
			break;
		case 8:
			imageViewHint2.setImageResource(R.drawable.num11_8);
			break;
		case 9:
			imageViewHint2.setImageResource(R.drawable.num11_9);
			break;
		}

		// 셔플 카운터
		switch (requitalShuffle / 10) {
		case 0:
			imageViewShuffle1.setImageResource(R.drawable.num11_0);
			break;
		case 1:
			imageViewShuffle1.setImageResource(R.drawable.num11_1);
			break;
		case 2:
			imageViewShuffle1.setImageResource(R.drawable.num11_2);
			break;
		case 3:
			imageViewShuffle1.setImageResource(R.drawable.num11_3);
			break;
		case 4:
			imageViewShuffle1.setImageResource(R.drawable.num11_4);
			break;
		case 5:
			imageViewShuffle1.setImageResource(R.drawable.num11_5);
			break;
		case 6:
			imageViewShuffle1.setImageResource(R.drawable.num11_6);
			break;
		case 7:
			imageViewShuffle1.setImageResource(R.drawable.num11_7);
			break;
		case 8:
			imageViewShuffle1.setImageResource(R.drawable.num11_8);
			break;
		case 9:
			imageViewShuffle1.setImageResource(R.drawable.num11_9);
			break;
		}
		switch (requitalShuffle % 10) {
		case 0:
			imageViewShuffle2.setImageResource(R.drawable.num11_0);
			break;
		case 1:
			imageViewShuffle2.setImageResource(R.drawable.num11_1);
			break;
		case 2:
			imageViewShuffle2.setImageResource(R.drawable.num11_2);
			break;
		case 3:
			imageViewShuffle2.setImageResource(R.drawable.num11_3);
			break;
		case 4:
			imageViewShuffle2.setImageResource(R.drawable.num11_4);
			break;
		case 5:
			imageViewShuffle2.setImageResource(R.drawable.num11_5);
			break;
		case 6:
			imageViewShuffle2.setImageResource(R.drawable.num11_6);
			break;
		case 7:
			imageViewShuffle2.setImageResource(R.drawable.num11_7);
			break;
		case 8:
			imageViewShuffle2.setImageResource(R.drawable.num11_8);
			break;
		case 9:
			imageViewShuffle2.setImageResource(R.drawable.num11_9);
			break;
		}
	}

	/**
	 * Reads only the attributes of AdData. A missing or non-numeric Hint or Shuffle, or a malformed
	 * reply, throws, and the screen finishes with result 99 as for a failed download.
	 */
	private void setData(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));

			int eventType = parser.getEventType();

			// Every event is walked, so if several AdData tags appear, the last one's values win.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("AdData")) {
						requitalHint = Integer.valueOf(parser.getAttributeValue(null, "Hint"));
						requitalShuffle = Integer.valueOf(parser.getAttributeValue(null, "Shuffle"));
						// getAttributeValue returns null for an absent attribute, so Name, Src and
						// Src2 may be null while the counts parsed.
						name = parser.getAttributeValue(null, "Name");
						
						webAddr = parser.getAttributeValue(null, "Src");
						webAddr2 = parser.getAttributeValue(null, "Src2");
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// onCreate checks isFinishing right after downData, so finishing here stops the rest
			// of the setup.
			setResult(Data.RESULT_NETWORK_FAIL);
			finish();
		}
	}

	/**
	 * One listener serves both buttons: ACTION_DOWN only shows the pressed look and ACTION_UP
	 * performs the action. Returning true consumes the touch so the ACTION_UP for the same gesture
	 * is delivered.
	 */
	private View.OnTouchListener buttonTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.imageViewPrev:
					imageViewPrev.setColorFilter(Data.clickFilter);
					break;
				case R.id.imageViewCharge:
					// The pressed image appears only while the reward can still be claimed;
					// otherwise the finished image stays.
					if(isChargeActive)imageViewCharge.setImageResource(R.drawable.button_free_charge2_push);
					break;
				}
				break;

			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.imageViewPrev:
					imageViewPrev.setColorFilter(null);
					callMainMenu();
					break;
				case R.id.imageViewCharge:
					if(isChargeActive){
						imageViewCharge.setImageResource(R.drawable.text_freecharge_finish);
						// Cleared before saving and leaving, so a repeated touch cannot add the
						// reward twice.
						isChargeActive = false;
						Data.hint += requitalHint;
						Data.shuffle += requitalShuffle;
						// Caps keep each count within two digits: a hint count of 95 plus a reward
						// of 10 gives 105, stored as 99.
						if(Data.hint > 99)Data.hint = 99;
						if(Data.shuffle > 99)Data.shuffle = 99;
						// Saved before callBrowser so the claim and its date persist even if the
						// browser takes over.
						saveData();
						callBrowser();
					}
					break;
				}
				break;
			}
			return true;
		}
	};
}
