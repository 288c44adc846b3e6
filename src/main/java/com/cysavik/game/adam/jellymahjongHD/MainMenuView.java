/*
 * Runs the game's menu screens on a SurfaceView. These are the main menu, a scrolling transition,
 * and the detail screens for method, item, stage mode, infinity mode, ranking and reference. The
 * shared Data.status value picks both the draw routine that DrawThread calls each frame and the
 * touch handler that onTouchEvent calls. DrawThread draws and then runs systemProc while holding
 * the mHolder lock, so screen changes made in systemProc show from the next frame. Touches are
 * first mapped from screen pixels into game coordinates, then run through the global buttons, then
 * through the handler for the current screen. Ranking pages come from a server as XML and are
 * parsed into rankList. Starting a game or opening free charge stops the thread and finishes the
 * activity with a result code.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainMenuView extends SurfaceView implements SurfaceHolder.Callback{
	private SurfaceHolder mHolder;
	private DrawThread mThread;
	/**
	 * Written by the UI thread in stopThread and startThread and read by DrawThread at the top of
	 * each loop; volatile so the draw thread sees the change to false and leaves its loop, which
	 * lets the join in stopThread return.
	 */
	private volatile boolean isLoop = false;
	/**
	 * Counts drawn frames; systemProc adds one after every frame, and each screen change resets it
	 * to 0 so that animations driven by frame % N start from their first still.
	 */
	private int frame = 0;
	/**
	 * Milliseconds DrawThread sleeps after each frame; at 40 the loop runs at most 25 frames a
	 * second, fewer when drawing is slow.
	 */
	private int delay = 40;
	/**
	 * Main menu press: 0 for none, otherwise 1 to 5 for the buttonMenu entry (index + 1) hit on
	 * ACTION_DOWN, acted on at ACTION_UP.
	 */
	private int menuTouch = 0;
	/**
	 * Detail screen press: 0 for none, otherwise the buttonSubMenu index + 1 from
	 * checkSubMenuButton; the draw routines read it to show a pushed button.
	 */
	private int subMenuTouch = 0;
	private GestureDetector gestureScanner;
	/**
	 * Background offset of the main menu, and the upper limit moveMainMenuProc scrolls back to.
	 */
	private int backDrawY = 429;
	/**
	 * Offset used during the two transitions and on the detail screens; it moves by 50 per frame
	 * between backDrawY (429) and 27.
	 */
	private int scrollBackDrawY;
	/**
	 * Detail screen that moveDetailMenuProc opens when its scroll ends: 1 method, 2 infinity, 3
	 * reference, 4 stage mode, 5 ranking.
	 */
	private int menuKind = 0;
	private Image img;
	private Sound snd;
	private Activity activity;
	private ServerConnect sConnect;
	/**
	 * buttonSubMenu is replaced by each setInit* method with that screen's layout; the order of
	 * its entries fixes the numbers the touch handlers compare subMenuTouch against.
	 */
	private Rect[] buttonMenu, soundCheck, buttonSubMenu;
	private Rect rectPopupOk;
	private Rect rectFreeCharge;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private GameDataManager gameDataManager;
	/**
	 * Number of stage list pages for the current level; page 0 is the mission intro and is not
	 * counted.
	 */
	private int maxPage = 0;
	/**
	 * Shared by two screens: the method screen uses pages 0 to 3, and stage mode uses 0 for the
	 * intro and 1 to maxPage for stage lists.
	 */
	private int page = 0;
	/**
	 * Stage index picked by the first tap, or -1 for none; a second tap on the same stage starts
	 * it.
	 */
	private int stageSelect = -1;
	/**
	 * Difficulty index into Data.maxStage; the stage-mode tabs set it to 0 to 3.
	 */
	private int level = 0;
	private ArrayList<Rank> rankList;
	/**
	 * Total entries the server reports; setRankingData derives rankMaxPage from it.
	 */
	private int rankTotal = 0;
	/**
	 * Last zero-based ranking page, with five rows to a page.
	 */
	private int rankMaxPage = 0;
	private int rankPage = 0;
	/**
	 * Player's position as sent in the server's ranking attribute; drawRanking shows it plus one.
	 */
	private int rankNum = 0;
	/**
	 * Best score the server reports for this player; setInitRanking uses it to raise Data.score.
	 */
	private int rankScore = 0;
	/**
	 * Popup flags: isBonusPopup and isNetworkPopup block the screen's other buttons, and
	 * isPopupPush records that the popup's OK button is held down.
	 */
	private boolean isBonusPopup = false;
	private boolean isPopupPush = false;
	private boolean isFreeChargePush = false;
	private boolean isNetworkPopup = false;
	/**
	 * String passed to getKey to build the DES key for the device id sent with ranking requests.
	 */
	private String key = "DES_KEY_PLACEHOLDER";
	
	/**
	 * One ranking row, filled from the attributes of a Rank element in the server reply.
	 */
	private class Rank{
		String name;
		int num;
		int level;
		int combo;
		int score;
	}
	
	/**
	 * The context is cast to Activity, so the view must be inflated by an Activity; any other
	 * context throws ClassCastException here.
	 */
	public MainMenuView(Context context, AttributeSet attr) {
		super(context, attr);
		activity = (Activity)context;
		init();
	}
	
	/**
	 * Sets up the view, reads the page and level the activity was started with, and then either
	 * reopens stage mode or grants the daily bonus.
	 */
	private void init(){
		mHolder = getHolder();
		mHolder.addCallback(this);
		img = Image.getInstance();
		snd = Sound.getInstance();
		sConnect = ServerConnect.getInstance();
		gameDataManager = GameDataManager.getInstance();
		// Missing extras default to page 0 and level 0; callGamePlay sends extras under these same
		// names.
		page = activity.getIntent().getIntExtra("page", 0);
		level = activity.getIntent().getIntExtra("level", 0);
		
		// The gesture field is set by its initializer before the constructor body calls init, so
		// it is already non-null here.
		gestureScanner = new GestureDetector(gesture);
		rankList = new ArrayList<Rank>();
		menuTouch = 0;
		subMenuTouch = 0;
		frame = 0;
		// Hit boxes are in game coordinates, after onTouchEvent undoes scale and translation;
		// entry i gives menuTouch i + 1.
		buttonMenu = new Rect[5];
		buttonMenu[0] = new Rect(190, 243, 301, 345);
		buttonMenu[1] = new Rect(330, 226, 468, 313);
		buttonMenu[2] = new Rect(199, 367, 304, 511);
		buttonMenu[3] = new Rect(309, 327, 468, 476);
		buttonMenu[4] = new Rect(307, 495, 468, 600);
		
		soundCheck = new Rect[2];
		soundCheck[0] = new Rect(348, 11, 405, 80);
		soundCheck[1] = new Rect(421, 15, 465, 80);
		rectPopupOk = new Rect(169, 449, 309, 509);
		rectFreeCharge = new Rect(389, 660, 466, 692);
		
		isBonusPopup = false;
		isPopupPush = false;
		isNetworkPopup = false;
		
		// Coming back with stage mode as the status goes straight to the stage list and skips the
		// bonus check.
		if(Data.status == Data.STATUS_STAGE_MODE){			
			setInitStageMode();
		}else{			
			pref = activity.getSharedPreferences("item", Context.MODE_PRIVATE);
			int saveDate = gameDataManager.deCrypto(pref.getInt("date1", -1));
			Calendar calendar = Calendar.getInstance();
			// Day key is year * 1000 + day of year, so day 45 of year Y becomes Y045; days never
			// reach 1000, so no two days share a key.
			int currentDate = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
			
			// Any mismatch, including a date that was never stored, grants the bonus and stores
			// today's key, so it is granted at most once per calendar day.
			if(saveDate != currentDate){				
				isBonusPopup = true;
				Data.hint += Data.BONUS_ADD;
				Data.shuffle += Data.BONUS_ADD;
				// Both counters are capped at 99 after the bonus is added.
				if(Data.hint > 99)
					Data.hint = 99;
				if(Data.shuffle > 99)
					Data.shuffle = 99;
				// The date and both counters are saved in one commit, each encoded with enCrypto,
				// so the stored counts match the stored date.
				edit = pref.edit();
				edit.putInt("date1", gameDataManager.enCrypto(currentDate));
				edit.putInt("hint", gameDataManager.enCrypto(Data.hint));
				edit.putInt("shuffle", gameDataManager.enCrypto(Data.shuffle));
				edit.commit();
			}
		}		
	}
	
	/**
	 * Drawing stops before the activity finishes; the result carries mode and stage for the game,
	 * plus the current page and level.
	 */
	private void callGamePlay(int mode, int stage){
		stopThread();
		Intent intent = new Intent();
		intent.putExtra("page", page);
		intent.putExtra("mode", mode);
		intent.putExtra("stage", stage);
		intent.putExtra("level", level);
		activity.setResult(Data.ACTIVITY_GAME_PLAY, intent);
		activity.finish();
	}
	
	/**
	 * Finishes with the free charge result code and no intent data.
	 */
	private void callFreeCharge(){
		stopThread();
		activity.setResult(Data.ACTIVITY_FREE_CHARGE);
		activity.finish();
	}
	
	/**
	 * Clears the loop flag and then waits for DrawThread to finish its frame and exit, so no frame
	 * is being drawn once this returns. If the join is interrupted, mThread stays set.
	 */
	public void stopThread(){
		isLoop = false;
		if(mThread != null){
			try{
				mThread.join();
				mThread = null;
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	public void startThread(){
		// A thread that is still running is stopped first, so the view never draws from two.
		stopThread();
		// Restarting clears frame so animations begin again from their first still.
		frame = 0;
		isLoop = true;
		mThread = new DrawThread();
		// A daemon thread does not keep the process alive on its own.
		mThread.setDaemon(true);		
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("jelly", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("jelly", "surfaceCreated");
		// Focus in touch mode lets key events reach the view once the surface exists.
		this.setFocusableInTouchMode(true);
		startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("jelly", "surfaceDestroyed");
		// Drawing must stop before the surface is torn down, because lockCanvas needs a live
		// surface.
		stopThread();
	}
	
	/**
	 * On the main menu, back stops drawing and finishes the activity without setting a result.
	 */
	public void onKeyDownMainMenu(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				stopThread();
				activity.finish();
			}
			break;
		}
	}
	
	/**
	 * On detail screens, back starts the scroll back to the main menu instead of leaving the
	 * activity.
	 */
	public void onKeyDownReference(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				moveMainMenu();
			}
			break;
		}
	}
	
	public void onKeyDownMethod(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				moveMainMenu();
			}
			break;
		}
	}
	
	public void onKeyDownStageMode(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				moveMainMenu();
			}
			break;
		}
	}
	
	public void onKeyDownRanking(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				moveMainMenu();
			}
			break;
		}		
	}
	
	public void onKeyDownInfinity(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				moveMainMenu();
			}
			break;
		}
	}
	
	public void onKeyDownItem(int keyCode, KeyEvent event){
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				moveMainMenu();
			}
			break;
		}
	}
	
	/**
	 * Starts the scroll from the main menu offset toward a detail screen; moveDetailMenuProc opens
	 * the screen named by kind when the scroll ends.
	 */
	private void setDetailMenuProc(int kind){
		menuKind = kind;
		Data.status = Data.STATUS_MOVE_DETAIL_MENU;
		scrollBackDrawY = backDrawY;
		frame = 0;
	}
	/**
	 * Returns the first buttonSubMenu entry that contains the point, as index + 1, or 0 if none
	 * does. Rect.contains counts the left and top edges but not the right and bottom. For example,
	 * a touch at (200, 560) on the ranking screen lies in entry 0 and returns 1.
	 */
	private int checkSubMenuButton(MotionEvent event){
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		for(int i = 0; i < buttonSubMenu.length; i++){
			if(buttonSubMenu[i].contains(x, y)){
				return i + 1;
			}
		}		
		return 0;
	}
	/**
	 * Maps a touch to an open stage on the current list page. Page p shows stages (p - 1) * 8
	 * onward, in two rows of four, in cells 82 px wide that start at 68 + x * 87 and 254 + y *
	 * 130. For example, page 2 with y = 1 and x = 2 is stage 14, in the box (242, 384)–(324, 466).
	 * Returns -1 for locked stages or misses. page must be at least 1.
	 */
	private int checkStageSelect(MotionEvent event){
		int startStage = (page - 1)  * 8;
		for(int y = 0; y < 2; y ++){			
			if(Data.maxStage[level] < y * 4 + startStage){
				break;
			}
			for(int x = 0; x < 4; x ++){
				int currentStage = y * 4 + startStage + x;
				if(Data.maxStage[level] <= currentStage){
					break;
				}
				if(gameDataManager.getIsOpen(currentStage, level)){
					int left 	= 68 + x * 87;
					int top 	= 254 + y * 130;
					int right 	= left + 82;
					int bottom 	= top + 82;
					Rect stageRect = new Rect(left, top, right, bottom);
					if(stageRect.contains((int)event.getX(), (int)event.getY())){
						return currentStage;
					}
				}
			}
		}
		return -1;
	}
	/**
	 * Starts the scroll back; moveMainMenuProc moves the background and restores the main menu
	 * when it arrives.
	 */
	private void moveMainMenu(){
		Data.status = Data.STATUS_MOVE_MAIN_MENU;
		frame = 0;
	}
	
	/**
	 * Infinity screen: press 1 is the main menu button and press 2 is the start button, as laid
	 * out in setInitInfinityMode.
	 */
	private void onTouchInfinityMode(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			subMenuTouch = checkSubMenuButton(event);
			break;
		case MotionEvent.ACTION_UP:
			if(subMenuTouch == 1){
				moveMainMenu();
				snd.playSelect();
			}else if(subMenuTouch == 2){
				callGamePlay(Data.MODE_INFINITY, 0);
			}
			subMenuTouch = 0;
			break;
		}		
	}
	/**
	 * While the network popup is open it takes every touch. A press on OK marks it pushed, and any
	 * lift closes it and scrolls back to the main menu.
	 */
	private void onTouchRanking(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(isNetworkPopup){
				if(rectPopupOk.contains((int)event.getX(), (int)event.getY())){
					isPopupPush = true;
				}
				break;
			}
			subMenuTouch = checkSubMenuButton(event);
			break;
		case MotionEvent.ACTION_UP:
			if(isNetworkPopup){
				isPopupPush 		= false;
				isNetworkPopup 	= false;
				moveMainMenu();
				break;
			}
			
			// Presses 1, 2 and 3 match setInitRanking's rects: main menu, previous page and next
			// page.
			if(subMenuTouch == 1){
				moveMainMenu();
				snd.playSelect();
			}else if(subMenuTouch == 2){
				// Page requests run on a background thread, and rankPage changes only when that
				// reply has been parsed.
				if(rankPage > 0 ){
					snd.playSelect();
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("page", Integer.toString(rankPage - 1)));
					downRankPage(nameValuePairs);
				}
			}else if(subMenuTouch == 3){
				if(rankPage < rankMaxPage){
					snd.playSelect();
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("page", Integer.toString(rankPage + 1)));
					downRankPage(nameValuePairs);
				}
			}
			subMenuTouch = 0;
			break;
		}		
	}
	/**
	 * Stage mode acts on ACTION_DOWN for stage taps and difficulty tabs, and on ACTION_UP for
	 * navigation. Presses 4, 5, 6 and 9 are the tabs for levels 0, 1, 2 and 3.
	 */
	private void onTouchStageMode(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			subMenuTouch = checkSubMenuButton(event);
			// The stage grid is checked only when no button was hit and a list page, not the
			// intro, is showing.
			if(subMenuTouch == 0 && page > 0){
				int select = checkStageSelect(event);
				if(select >= 0){
					// The first tap on a stage selects it and a second tap on the same stage
					// starts the game.
					if(stageSelect == select){
						callGamePlay(Data.MODE_STAGE, stageSelect);							
					}else{
						stageSelect = select;
						snd.playSelect();
					}
				}
			}else if(subMenuTouch == 4){
				// Picking another level opens its first list page and clears the selection;
				// tapping the current tab does nothing.
				if(level != 0){
					level = 0;
					frame = 0;
					page = 1;
					stageSelect = -1;
					// maxPage is the stage count divided by 8, rounded up: 20 stages give 19 / 8 +
					// 1 = 3 pages, and 16 give 15 / 8 + 1 = 2.
					maxPage = (Data.maxStage[level] - 1) / 8 + 1;
					snd.playSelect();
				}
			}else if(subMenuTouch == 5){
				if(level != 1){
					level = 1;
					frame = 0;
					page = 1;
					stageSelect = -1;
					maxPage = (Data.maxStage[level] - 1) / 8 + 1;
					snd.playSelect();
				}
			}else if(subMenuTouch == 6){
				if(level != 2){
					level = 2;
					frame = 0;
					page = 1;
					stageSelect = -1;
					maxPage = (Data.maxStage[level] - 1) / 8 + 1;
					snd.playSelect();
				}
			}else if(subMenuTouch == 9){
				if(level != 3){
					level = 3;
					frame = 0;
					page = 1;
					stageSelect = -1;
					maxPage = (Data.maxStage[level] - 1) / 8 + 1;
					snd.playSelect();
				}				
			}
			break;
		case MotionEvent.ACTION_UP:
			if(subMenuTouch == 1){
				moveMainMenu();
				snd.playSelect();
			}else if(subMenuTouch == 7){
				// Previous can go down to page 0, the mission intro; next stops at maxPage.
				if(page > 0){
					page --;
					frame = 0;
					snd.playSelect();
				}
			}else if(subMenuTouch == 8){
				if(page < maxPage){
					page ++;
					frame = 0;
					snd.playSelect();
				}
			}
			subMenuTouch = 0;
			break;
		}		
	}	
	/**
	 * setInitItem keeps the method screen's buttonSubMenu, so press 2 is that layout's method tab
	 * and press 6 is its main menu button.
	 */
	private void onTouchItem(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			subMenuTouch = checkSubMenuButton(event);
			// Switching tabs happens on ACTION_DOWN, so the new screen is already showing before
			// the finger lifts.
			if(subMenuTouch == 2){
				snd.playSelect();
				setInitMethod();
			}	
			break;
		case MotionEvent.ACTION_UP:
			if(subMenuTouch == 6){
				snd.playSelect();
				moveMainMenu();
			}
			subMenuTouch = 0;
			break;
		}
	}
	/**
	 * Presses follow setInitMethod's layout: 1 previous, 3 item tab, 6 main menu, 7 next; pages
	 * run from 0 to 3.
	 */
	private void onTouchMethod(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			subMenuTouch = checkSubMenuButton(event);
			if(subMenuTouch == 3){
				snd.playSelect();
				setInitItem();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(subMenuTouch == 1){
				if(page > 0){
					page --;
					snd.playSelect();
				}
			}else if(subMenuTouch == 7){
				if(page < 3){
					page ++;
					snd.playSelect();
				}
			}else if(subMenuTouch == 6){
				moveMainMenu();
				snd.playSelect();
			}
			subMenuTouch = 0;
			break;
		}
	}
	/**
	 * The reference screen has a single button, the main menu, as press 1.
	 */
	private void onTouchReference(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			subMenuTouch = checkSubMenuButton(event);
			break;
		case MotionEvent.ACTION_UP:
			if(subMenuTouch == 1){
				snd.playSelect();
				moveMainMenu();
			}
			subMenuTouch = 0;
			break;
		}
	}
	/**
	 * Main menu: while the bonus popup is open only its OK button responds. Otherwise the button
	 * hit on ACTION_DOWN is remembered and acted on at ACTION_UP, wherever the finger lifts.
	 */
	private void onTouchMainMenu(MotionEvent event){		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(isBonusPopup){
				if(rectPopupOk.contains((int)event.getX(), (int)event.getY())){
					isPopupPush = true;
				}
				break;
			}
			
			// The checks run in order, so where buttons overlap the lower index wins.
			if(buttonMenu[0].contains((int)event.getX(), (int)event.getY())){
				menuTouch = 1;
			}else if(buttonMenu[1].contains((int)event.getX(), (int)event.getY())){
				menuTouch = 2;
			}else if(buttonMenu[2].contains((int)event.getX(), (int)event.getY())){
				menuTouch = 3;
			}else if(buttonMenu[3].contains((int)event.getX(), (int)event.getY())){
				menuTouch = 4;
			}else if(buttonMenu[4].contains((int)event.getX(), (int)event.getY())){
				menuTouch = 5;
			}
			
			if(menuTouch > 0){
				snd.playSelect();
			}				
			break;
		case MotionEvent.ACTION_UP:
			// The popup closes only when the lift follows a press that landed inside OK.
			if(isBonusPopup){
				if(isPopupPush){
					isPopupPush = false;
					isBonusPopup = false;
				}
				break;
			}
			
			// The remembered press opens its detail screen through the scroll transition and
			// clears both press values.
			if(menuTouch > 0){
				setDetailMenuProc(menuTouch);
				menuKind = menuTouch;
				menuTouch = 0;
				subMenuTouch = 0;
			}
			break;
		}	
	}
	
	
	/**
	 * The gesture detector gets the raw event, so fling speeds are in screen pixels per second.
	 * The event is then mapped into game coordinates: x / scale - translateX, and y / scale -
	 * translateY, which undoes DrawThread's scale followed by translate. For example, with scale
	 * 1.5 and translateX 20, screen x 330 becomes 220 and then 200.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		gestureScanner.onTouchEvent(event);
		if(Data.scale != 1){
			event.setLocation(event.getX() / Data.scale, 
					event.getY() / Data.scale);
		}
		if(Data.translateX > 0){
			event.setLocation(event.getX() - Data.translateX, event.getY());
		}
		if(Data.translateY > 0){
			event.setLocation(event.getX(), event.getY() - Data.translateY);
		}
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Both sound toggles work on every screen, are saved to the "setting" preferences at
			// once, and return early so the screen's own handler never sees that press.
			if(soundCheck[0].contains((int)event.getX(), (int)event.getY())){
				if(Data.isSoundBGM){
					Data.isSoundBGM = false;
				}else{
					Data.isSoundBGM = true;
				}
				pref = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
				edit = pref.edit();
				edit.putBoolean("bgm", Data.isSoundBGM);
				edit.commit();
				return true;
			}else if(soundCheck[1].contains((int)event.getX(), (int)event.getY())){
				if(Data.isSoundEffect){
					Data.isSoundEffect = false;
				}else{
					Data.isSoundEffect = true;
				}
				pref = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
				edit = pref.edit();
				edit.putBoolean("effect", Data.isSoundEffect);
				edit.commit();
				return true;
			}
			// The free charge area takes the touch in every language, but only arms the press when
			// Data.lang is Data.KO, which is the only case that draws the button.
			if(rectFreeCharge.contains((int)event.getX(), (int)event.getY())){
				if(Data.lang == Data.KO)
					isFreeChargePush = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// An armed press leaves the menu on lift, wherever the finger is.
			if(isFreeChargePush){
				isFreeChargePush = false;
				callFreeCharge();
				return true;
			}
			break;
		}		
		
		// The transition statuses have no case here, so touches during a scroll are ignored.
		switch(Data.status){
		case Data.STATUS_MAIN_MENU:
			onTouchMainMenu(event);
			break;
		case Data.STATUS_METHOD:
			onTouchMethod(event);
			break;
		case Data.STATUS_ITEM:
			onTouchItem(event);
			break;
		case Data.STATUS_STAGE_MODE:
			onTouchStageMode(event);
			break;
		case Data.STATUS_INFINITY_MODE:
			onTouchInfinityMode(event);
			break;
		case Data.STATUS_RANKING:
			onTouchRanking(event);
			break;
		case Data.STATUS_REFERENCE:
			onTouchReference(event);
			break;
		}
		return true;
	}
	
	/**
	 * Draws the background and character scrolled by scrollBackDrawY (27 on detail screens) and
	 * the fixed sound, hint and shuffle overlays that every detail screen shares.
	 */
	private void drawBasicDetailBackground(Canvas c){
		c.drawBitmap(img.background, 0, - scrollBackDrawY, null);
		c.drawBitmap(img.cloud2, 0, - scrollBackDrawY, null);
		// These sprites use the same offset as the background, so they slide with it.
		c.drawBitmap(img.kim, 84, 618 - scrollBackDrawY, null);
		c.drawBitmap(img.kim_mouth1, 22, 998 - scrollBackDrawY, null);

		// draw detail sound setting
		c.drawBitmap(img.sound_setting, 348, 12, null);
		if(!Data.isSoundBGM)
			c.drawBitmap(img.setting_x, 353, 11, null);
		if(!Data.isSoundEffect)		
			c.drawBitmap(img.setting_x, 418, 11, null);
		
		// draw get hint, shuffle button
		c.drawBitmap(img.base, 216, 664, null);
		c.drawBitmap(img.base, 320, 664, null);
		c.drawBitmap(img.shuffle, 180, 651, null);
		c.drawBitmap(img.hint, 282, 650, null);
		img.drawNum2(c, 362, 678, 1, 2, Data.hint, true);
		img.drawNum2(c, 258, 678, 1, 2, Data.shuffle, true);
		
		// draw free charge button
		if(Data.lang == Data.KO){
			if(isFreeChargePush)
				c.drawBitmap(img.button_free_charge_push, 389, 663, null);
			else
				c.drawBitmap(img.button_free_charge, 389, 660, null);					
		}
	}
	
	// draws the bitmap centered on (x, y)
	private void drawBitmapCenter(Canvas c, Bitmap bitmap, int x, int y, Paint paint){
		c.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, paint);
	}
	
	/**
	 * Plays a 35-frame demo on the stage mode intro, chosen by frame % 35. In frames 0 to 15 a
	 * matching pair on the bottom row is highlighted, linked by a line drawn in three legs, faded
	 * at alpha 178, 102 and 51, and removed. Frame 16 shows blocks halfway through their fall, and
	 * frames 20 to 34 clear a second pair the same way. The counter digits show 04, then 02, then
	 * 00.
	 */
	private void drawStageModeAni(Canvas c){
		Paint paint = new Paint();
		
		switch(frame % 35){
		case 0:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[1][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][0], 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 1:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][4], 263, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 2:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][6], 263, 347, null);
			drawBitmapCenter(c, img.block[1][4], 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 3:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][7], 263, 347, null);
			drawBitmapCenter(c, img.block[1][7], 375, 347, null);
			drawBitmapCenter(c, img.block_connect_point, 263, 347, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 4:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][7], 263, 347, null);
			drawBitmapCenter(c, img.block[1][7], 375, 347, null);
			// The link is built from one-pixel steps: 40 down from each block and 120 across at y
			// 386, which joins x 263 and x 375.
			for(int i=0; i < 40; i ++)
				drawBitmapCenter(c, img.block_connect_line1, 263, 347 + i, null);
			drawBitmapCenter(c, img.block_connect_point, 263, 347, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 5:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][7], 263, 347, null);
			drawBitmapCenter(c, img.block[1][7], 375, 347, null);
			for(int i=0; i < 40; i ++)
				drawBitmapCenter(c, img.block_connect_line1, 263, 347 + i, null);
			for(int i=0; i < 120; i ++)
				drawBitmapCenter(c, img.block_connect_line2, 259 + i, 386, null);			
			drawBitmapCenter(c, img.block_connect_point, 263, 347, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 6:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[1][7], 263, 347, null);
			drawBitmapCenter(c, img.block[1][7], 375, 347, null);
			for(int i=0; i < 40; i ++)
				drawBitmapCenter(c, img.block_connect_line1, 263, 347 + i, null);
			for(int i=0; i < 120; i ++)
				drawBitmapCenter(c, img.block_connect_line2, 259 + i, 386, null);			
			for(int i=0; i < 40; i ++)
				drawBitmapCenter(c, img.block_connect_line1, 375, 347 + i, null);
			drawBitmapCenter(c, img.block_connect_point, 263, 347, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 7:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			// Only the fading blocks use the paint, so every other sprite stays fully opaque.
			paint.setAlpha(178);
			drawBitmapCenter(c, img.block[1][7], 263, 347, paint);
			drawBitmapCenter(c, img.block[1][7], 375, 347, paint);
			drawBitmapCenter(c, img.block_del_ani1, 263, 347, null);
			drawBitmapCenter(c, img.block_del_ani1, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 8:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			paint.setAlpha(102);
			drawBitmapCenter(c, img.block[1][7], 263, 347, paint);
			drawBitmapCenter(c, img.block[1][7], 375, 347, paint);
			drawBitmapCenter(c, img.block_del_ani2, 263, 347, null);
			drawBitmapCenter(c, img.block_del_ani2, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 9:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			paint.setAlpha(51);
			drawBitmapCenter(c, img.block[1][7], 263, 347, paint);
			drawBitmapCenter(c, img.block[1][7], 375, 347, paint);
			drawBitmapCenter(c, img.block_del_ani3, 263, 347, null);
			drawBitmapCenter(c, img.block_del_ani3, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 10:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block_del_ani4, 263, 347, null);
			drawBitmapCenter(c, img.block_del_ani4, 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 11: case 12: case 13: case 14: case 15:
			drawBitmapCenter(c, img.block[4][0], 263, 235, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 235, null);
			drawBitmapCenter(c, img.block[3][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[4], 142, 335, null);
			break;
		case 16:
			// Blocks in the outer columns are drawn 28 px below their old rows, halfway into the
			// places they occupy from frame 17.
			drawBitmapCenter(c, img.block[4][0], 263, 263, null);
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[1][0], 375, 263, null);
			drawBitmapCenter(c, img.block[3][0], 263, 319, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 375, 319, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 17: case 18: case 19:
			drawBitmapCenter(c, img.block[1][0], 319, 235, null);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[1][0], 375, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 20:
			drawBitmapCenter(c, img.block[1][4], 319, 235, null);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[1][0], 375, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 21:
			drawBitmapCenter(c, img.block[1][6], 319, 235, null);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[1][4], 375, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 22:
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, null);
			drawBitmapCenter(c, img.block[1][6], 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 23:
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, null);
			drawBitmapCenter(c, img.block[1][6], 375, 291, null);
			drawBitmapCenter(c, img.block_connect_point, 319, 235, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 24:
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, null);
			drawBitmapCenter(c, img.block[1][6], 375, 291, null);
			for(int i=0; i < 60; i ++)
				drawBitmapCenter(c, img.block_connect_line2, 319 + i, 235, null);			
			drawBitmapCenter(c, img.block_connect_point, 319, 235, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 25:
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, null);
			drawBitmapCenter(c, img.block[1][6], 375, 291, null);
			for(int i=0; i < 60; i ++)
				drawBitmapCenter(c, img.block_connect_line2, 319 + i, 235, null);			
			for(int i=0; i < 60; i ++)
				drawBitmapCenter(c, img.block_connect_line1, 375, 291 - i, null);
			drawBitmapCenter(c, img.block_connect_point, 319, 235, null);
			drawBitmapCenter(c, img.block_connect_point, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 26:
			paint.setAlpha(178);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, paint);
			drawBitmapCenter(c, img.block[1][6], 375, 291, paint);
			drawBitmapCenter(c, img.block_del_ani1, 319, 235, null);
			drawBitmapCenter(c, img.block_del_ani1, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 27:
			paint.setAlpha(102);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, paint);
			drawBitmapCenter(c, img.block[1][6], 375, 291, paint);
			drawBitmapCenter(c, img.block_del_ani2, 319, 235, null);
			drawBitmapCenter(c, img.block_del_ani2, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 28:
			paint.setAlpha(51);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block[1][6], 319, 235, paint);
			drawBitmapCenter(c, img.block[1][6], 375, 291, paint);
			drawBitmapCenter(c, img.block_del_ani3, 319, 235, null);
			drawBitmapCenter(c, img.block_del_ani3, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 29:
			paint.setAlpha(51);
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.block_del_ani4, 319, 235, null);
			drawBitmapCenter(c, img.block_del_ani4, 375, 291, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[2], 142, 335, null);
			break;
		case 30: case 31: case 32: case 33: case 34:
			drawBitmapCenter(c, img.block[4][0], 263, 291, null);
			drawBitmapCenter(c, img.block[6][0], 319, 291, null);
			drawBitmapCenter(c, img.block[3][0], 263, 347, null);
			drawBitmapCenter(c, img.block[6][0], 319, 347, null);
			drawBitmapCenter(c, img.block[3][0], 375, 347, null);
			drawBitmapCenter(c, img.num[0], 124, 335, null);
			drawBitmapCenter(c, img.num[0], 142, 335, null);
			break;
		}		
	}
	
	/**
	 * Draws the eight cells of a stage list page on the same grid checkStageSelect hit-tests. Open
	 * stages show a rank badge when rank > 0, using rank2[rank - 1], and the selected stage gets a
	 * check mark.
	 */
	private void drawStageList(Canvas c, int page){
		int startStage = (page - 1)  * 8;
		
		for(int y = 0; y < 2; y ++){			
			if(Data.maxStage[level] < y * 4 + startStage){
				break;
			}
			for(int x = 0; x < 4; x ++){
				int currentStage = y * 4 + startStage + x;
				if(Data.maxStage[level] <= currentStage){
					break;
				}				
				StageData stageData = gameDataManager.getStageData(currentStage, level);
				boolean isOpen = gameDataManager.getIsOpen(currentStage, level);				
				if(isOpen){
					c.drawBitmap(img.stage_circle2, 68 + x * 87, 253 + y * 130, null);
					if(stageData.rank > 0){
						c.drawBitmap(img.text_rank, 72 + x * 87, 247 + y * 130, null);
						drawBitmapCenter(c, img.rank2[stageData.rank - 1], 140 + x * 87, 256 + y * 130, null);
					}else{
						c.drawBitmap(img.text_stage, 75 + x * 87, 246 + y * 130, null);
					}
				}else{
					c.drawBitmap(img.stage_circle1, 68 + x * 87, 253 + y * 130, null);
					c.drawBitmap(img.text_stage, 75 + x * 87, 246 + y * 130, null);
				}
				// The stage number is drawn as two digits of index + 1, so index 13 shows 14, and
				// the display covers stages 1 to 99.
				drawBitmapCenter(c, img.num[(currentStage + 1) / 10], 98 + x * 87, 296 + y * 130, null);
				drawBitmapCenter(c, img.num[(currentStage + 1) % 10], 118 + x * 87, 296 + y * 130, null);
				
				if(currentStage == stageSelect){
					c.drawBitmap(img.stage_check, 91 + x * 87, 270 + y * 130, null);
				}
				// stageData.level from 1 to 9 gives (level + 1) / 2 icons: odd values are all
				// star, and even values end with star2. For example, 6 gives three star and one
				// star2. Any other value draws no icons.
				switch(stageData.level){
				case 1:
					drawBitmapCenter(c, img.star, 109 + x * 87, 328 + y * 130, null);
					break;
				case 2:
					drawBitmapCenter(c, img.star, 95 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star2, 123 + x * 87, 328 + y * 130, null);
					break;
				case 3:
					drawBitmapCenter(c, img.star, 95 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 123 + x * 87, 328 + y * 130, null);
					break;
				case 4:
					drawBitmapCenter(c, img.star, 82 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 109 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star2, 136 + x * 87, 328 + y * 130, null);	
					break;
				case 5:
					drawBitmapCenter(c, img.star, 82 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 109 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 136 + x * 87, 328 + y * 130, null);
					break;
				case 6:
					drawBitmapCenter(c, img.star, 82 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 100 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 118 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star2, 136 + x * 87, 328 + y * 130, null);
					break;
				case 7:
					drawBitmapCenter(c, img.star, 82 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 100 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 118 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 136 + x * 87, 328 + y * 130, null);
					break;
				case 8:
					drawBitmapCenter(c, img.star, 81 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 95 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 109 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 123 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star2, 137 + x * 87, 328 + y * 130, null);
					break;
				case 9:
					drawBitmapCenter(c, img.star, 81 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 95 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 109 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 123 + x * 87, 328 + y * 130, null);
					drawBitmapCenter(c, img.star, 137 + x * 87, 328 + y * 130, null);
					break;
				}
			}
		}		
	}
	
	/**
	 * Centers the page dots on x = 240, 24 px apart: the first is at 240 - (maxPage - 1) * 12, so
	 * 3 pages give 216, 240 and 264. The dot for page - 1 is highlighted, so page 0 highlights
	 * none.
	 */
	private void drawMarkPage(Canvas c){
		int x = 240 - (maxPage - 1) * 12;
		
		for(int i = 0; i < maxPage; i++){
			if(i == page - 1){
				drawBitmapCenter(c, img.mark_page2, x + i * 24, 506, null);
			}else{
				drawBitmapCenter(c, img.mark_page, x + i * 24, 506, null);
			}
		}
	}
	
	/**
	 * Plays a 30-frame demo for the infinity screen. The hole sprite changes every 3 frames of a
	 * 9-step cycle. In frames 0 to 10 three blocks drop 20 px a frame and squash on landing. In
	 * frames 11 to 21 the bottom pair is linked and faded out. In frames 22 to 29 the outer
	 * columns fall into the gap.
	 */
	private void drawInfinityAni(Canvas c){
		int aniFrame = frame % 30;
		
		if(aniFrame % 9 < 3){
			drawBitmapCenter(c, img.black_hole1, 97, 407, null);
			drawBitmapCenter(c, img.black_hole1, 153, 407, null);
			drawBitmapCenter(c, img.black_hole1, 209, 407, null);
		}else if(aniFrame % 9 < 6){
			drawBitmapCenter(c, img.black_hole2, 97, 407, null);
			drawBitmapCenter(c, img.black_hole2, 153, 407, null);
			drawBitmapCenter(c, img.black_hole2, 209, 407, null);
		}else{
			drawBitmapCenter(c, img.black_hole3, 97, 407, null);
			drawBitmapCenter(c, img.black_hole3, 153, 407, null);
			drawBitmapCenter(c, img.black_hole3, 209, 407, null);
		}
		
		if(aniFrame <= 10){
			switch(aniFrame){
			case 0:
				drawBitmapCenter(c, img.block[3][4], 97, 274, null);
				drawBitmapCenter(c, img.block[1][4], 153, 274, null);
				drawBitmapCenter(c, img.block[8][4], 209, 274, null);
				break;
			case 1:
				drawBitmapCenter(c, img.block[3][4], 97, 294, null);
				drawBitmapCenter(c, img.block[1][4], 153, 294, null);
				drawBitmapCenter(c, img.block[8][4], 209, 294, null);
				break;
			case 2:
				drawBitmapCenter(c, img.block[3][4], 97, 314, null);
				drawBitmapCenter(c, img.block[1][4], 153, 314, null);
				drawBitmapCenter(c, img.block[8][4], 209, 314, null);
				break;
			case 3:
				drawBitmapCenter(c, img.block[3][4], 97, 334, null);
				drawBitmapCenter(c, img.block[1][4], 153, 334, null);
				drawBitmapCenter(c, img.block[8][4], 209, 334, null);
				break;
			case 4:
				drawBitmapCenter(c, img.block[3][3], 97, 353, null);
				drawBitmapCenter(c, img.block[1][3], 153, 353, null);
				drawBitmapCenter(c, img.block[8][3], 209, 353, null);
				break;
			case 5:
				drawBitmapCenter(c, img.block[3][2], 97, 350, null);
				drawBitmapCenter(c, img.block[1][2], 153, 350, null);
				drawBitmapCenter(c, img.block[8][2], 209, 350, null);
				break;
			default:
				drawBitmapCenter(c, img.block[3][0], 97, 351, null);
				drawBitmapCenter(c, img.block[1][0], 153, 351, null);
				drawBitmapCenter(c, img.block[8][0], 209, 351, null);
				break;
			}		
			drawBitmapCenter(c, img.block_obstacle[0], 97, 407, null);
			drawBitmapCenter(c, img.block_obstacle[0], 153, 407, null);
			drawBitmapCenter(c, img.block_obstacle[0], 209, 407, null);
			drawBitmapCenter(c, img.block[1][0], 97, 463, null);
			drawBitmapCenter(c, img.block[8][0], 153, 463, null);
			drawBitmapCenter(c, img.block[1][0], 209, 463, null);			
		}else if(aniFrame <= 21){
			drawBitmapCenter(c, img.block[3][0], 97, 351, null);
			drawBitmapCenter(c, img.block[1][0], 153, 351, null);
			drawBitmapCenter(c, img.block[8][0], 209, 351, null);
			drawBitmapCenter(c, img.block_obstacle[0], 97, 407, null);
			drawBitmapCenter(c, img.block_obstacle[0], 153, 407, null);
			drawBitmapCenter(c, img.block_obstacle[0], 209, 407, null);
			drawBitmapCenter(c, img.block[8][0], 153, 463, null);		
			
			switch(aniFrame){
			case 11:
				drawBitmapCenter(c, img.block[1][4], 97, 463, null);
				drawBitmapCenter(c, img.block[1][0], 209, 463, null);
				break;
			case 12:
				drawBitmapCenter(c, img.block[1][7], 97, 463, null);
				drawBitmapCenter(c, img.block[1][4], 209, 463, null);
				break;
			case 13:
				drawBitmapCenter(c, img.block[1][7], 97, 463, null);
				drawBitmapCenter(c, img.block[1][7], 209, 463, null);
				break;				
			case 14: case 15: case 16: case 17:
				drawBitmapCenter(c, img.block[1][7], 97, 463, null);
				drawBitmapCenter(c, img.block[1][7], 209, 463, null);
				
				// The link runs 40 px down from each block and 118 px across at y 503, which joins
				// x 97 and x 209 below the middle block.
				for(int i=0; i< 40; i ++)
				{
					drawBitmapCenter(c, img.block_connect_line1, 97, 463 + i, null);				
				}
				for(int i=0; i< 118; i ++)				
					drawBitmapCenter(c, img.block_connect_line2, 94 + i, 503, null);
				
				for(int i=0; i< 40; i ++)
					drawBitmapCenter(c, img.block_connect_line1, 209, 463 + i, null);
				
				img.drawBitmapCenter(c, img.block_connect_point, 97, 463, null);
				img.drawBitmapCenter(c, img.block_connect_point, 209, 463, null);
				break;
			case 18:
				Paint paint = new Paint();
				paint.setAlpha(178);
				drawBitmapCenter(c, img.block[1][7], 97, 463, paint);
				drawBitmapCenter(c, img.block[1][7], 209, 463, paint);			
				
				img.drawBitmapCenter(c, img.block_del_ani1, 97, 463, null);
				img.drawBitmapCenter(c, img.block_del_ani1, 209, 463, null);
				break;
			case 19:
				paint = new Paint();
				paint.setAlpha(102);
				drawBitmapCenter(c, img.block[1][7], 97, 463, paint);
				drawBitmapCenter(c, img.block[1][7], 209, 463, paint);			
				
				img.drawBitmapCenter(c, img.block_del_ani2, 97, 463, null);
				img.drawBitmapCenter(c, img.block_del_ani2, 209, 463, null);				
				break;
			case 20:
				paint = new Paint();
				paint.setAlpha(51);
				drawBitmapCenter(c, img.block[1][7], 97, 463, paint);
				drawBitmapCenter(c, img.block[1][7], 209, 463, paint);			
				
				img.drawBitmapCenter(c, img.block_del_ani3, 97, 463, null);
				img.drawBitmapCenter(c, img.block_del_ani3, 209, 463, null);				
				break;
			case 21:
				img.drawBitmapCenter(c, img.block_del_ani4, 97, 463, null);
				img.drawBitmapCenter(c, img.block_del_ani4, 209, 463, null);				
				break;				
			}
				
		}else{
			drawBitmapCenter(c, img.block[1][0], 153, 351, null);
			drawBitmapCenter(c, img.block_obstacle[0], 153, 407, null);
			drawBitmapCenter(c, img.block[8][0], 153, 463, null);
			
			switch(aniFrame){
			case 22:
				drawBitmapCenter(c, img.block[3][4], 97, 371, null);
				drawBitmapCenter(c, img.block[8][4], 209, 371, null);
				drawBitmapCenter(c, img.block[5][4], 97, 427, null);
				drawBitmapCenter(c, img.block[1][4], 209, 427, null);
				break;
			case 23:
				drawBitmapCenter(c, img.block[3][4], 97, 391, null);
				drawBitmapCenter(c, img.block[8][4], 209, 391, null);
				drawBitmapCenter(c, img.block[5][4], 97, 447, null);
				drawBitmapCenter(c, img.block[1][4], 209, 447, null);
				break;
			case 24:
				drawBitmapCenter(c, img.block[3][3], 97, 409, null);
				drawBitmapCenter(c, img.block[8][3], 209, 409, null);
				drawBitmapCenter(c, img.block[5][3], 97, 465, null);
				drawBitmapCenter(c, img.block[1][3], 209, 465, null);
				break;
			case 25:
				drawBitmapCenter(c, img.block[3][2], 97, 406, null);
				drawBitmapCenter(c, img.block[8][2], 209, 406, null);
				drawBitmapCenter(c, img.block[5][2], 97, 462, null);
				drawBitmapCenter(c, img.block[1][2], 209, 462, null);
				break;
			default:
				drawBitmapCenter(c, img.block_obstacle[0], 97, 407, null);
				drawBitmapCenter(c, img.block_obstacle[0], 209, 407, null);
				drawBitmapCenter(c, img.block[5][0], 97, 463, null);
				drawBitmapCenter(c, img.block[1][0], 209, 463, null);
				break;
			}
		}		
	}
	
	/**
	 * Maps a score to a ranking_mark index from 0 (highest) to 8, using strict greater-than tests
	 * from the top band down. For example, 50000 gives 2, exactly 94500 gives 1, and any score up
	 * to 4340 gives 8.
	 */
	private int getRankingMarkKind(int score){
		int kind = 0;
		
		if(score > 94500)
			kind = 0;
		else if(score > 68340)
			kind = 1;
		else if(score > 46540)
			kind = 2;
		else if(score > 33300)
			kind = 3;
		else if(score > 23100)
			kind = 4;
		else if(score > 15300)
			kind = 5;
		else if(score > 9260)
			kind = 6;
		else if(score > 4340)
			kind = 7;
		else
			kind = 8;
		
		return kind;
	}
	
	/**
	 * Draws the player's own line from the Data fields and one line per entry in rankList, 51 px
	 * apart. It runs inside the mHolder lock, so downRankPage cannot replace the list during a
	 * frame.
	 */
	private void drawRanking(Canvas c){
		int idx = 0;
		Paint paint = new Paint();
		paint.setARGB(0xff, 0x60, 0x23, 0x00);
		paint.setTextSize(20);
		drawBasicDetailBackground(c);
		c.drawBitmap(img.text_ranking, 19, 11, null);
		c.drawBitmap(img.popup2_back1, 20, 114, null);
		c.drawBitmap(img.popup2_back2, 22, 314, null);
		c.drawBitmap(img.popup2_back2, 22, 334, null);
		c.drawBitmap(img.popup2_back3, 19, 354, null);
		c.drawBitmap(img.ranking_base, 48, 166, null);
		if(Data.lang == Data.KO){
			c.drawBitmap(img.text_ranking2, 243, 163, null);
		}else{
			c.drawBitmap(img.text_ranking2, 243, 167, null);
		}
		img.drawNum3(c, 236, 175, 2, 8, rankNum + 1, false);
		
		idx = getRankingMarkKind(Data.score);
		img.drawBitmapCenter(c, img.ranking_mark[idx], 87, 215, null);
		c.drawText(Data.name, 115, 200, paint);
		c.drawBitmap(img.text_lv2, 115, 219, null);
		c.drawBitmap(img.text_combo7, 165, 217, null);
		// Levels are stored from 0 and shown from 1.
		img.drawNum4(c, 150, 226, 0, 2, Data.level + 1, true);
		img.drawNum4(c, 255, 226, 0, 4, Data.combo, true);
		img.drawNum(c, 409, 223, 1, 8, Data.score, true);
		for(int i = 0; i < rankList.size(); i++){
			Rank rank = rankList.get(i);
			c.drawBitmap(img.ranking_base2, 88, 280 + i * 51, null);
			img.drawNum2(c, 75, 279 + i * 51, 2, 3, rank.num, false);
			idx = getRankingMarkKind(rank.score);
			img.drawBitmapCenter(c, img.ranking_mark[idx], 115, 282 + i * 51, null);
			c.drawText(rank.name, 143, 270 + i * 51, paint);
			c.drawBitmap(img.text_lv2, 142, 283 + i * 51, null);
			img.drawNum4(c, 177, 290 + i * 51, 0, 2, rank.level + 1, true);
			c.drawBitmap(img.text_combo7, 191, 281 + i * 51, null);
			img.drawNum4(c, 281, 290 + i * 51, 0, 4, rank.combo, true);
			img.drawNum5(c, 406, 287 + i * 51, 1, 8, rank.score, true);
		}
		// The pushed states follow setInitRanking's order: 2 previous, 1 main menu, 3 next.
		if(subMenuTouch == 2){
			c.drawBitmap(img.button_prev_push, 42, 539, null);
		}else{
			c.drawBitmap(img.button_prev, 42, 539, null);
		}		
		if(subMenuTouch == 1){
			c.drawBitmap(img.button_main_menu_push, 169, 537, null);
		}else{
			c.drawBitmap(img.button_main_menu, 169, 535, null);
		}
		if(subMenuTouch == 3){
			c.drawBitmap(img.button_next_push, 350, 540, null);
		}else{
			c.drawBitmap(img.button_next, 350, 540, null);
		}
		// The popup is drawn last so it covers the list and buttons.
		if(isNetworkPopup)
			drawPopupNetwork(c);
	}
	/**
	 * A pushed OK is drawn 4 px lower, and the label follows it, with a separate label offset for
	 * Data.KO.
	 */
	private void drawPopupNetwork(Canvas c){
		c.drawBitmap(img.popup_back1, 20, 214, null);
		c.drawBitmap(img.popup_back2, 22, 359, null);
		c.drawBitmap(img.popup_back3, 22, 379, null);
		c.drawBitmap(img.text_network_fail, 60, 280, null);
		
		if(isPopupPush){
			c.drawBitmap(img.button1_touch, 169, 453, null);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_ok, 213, 459, null);
			}else{
				c.drawBitmap(img.text_ok, 218, 464, null);
			}			
		}else{
			c.drawBitmap(img.button1, 169, 449, null);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_ok, 213, 455, null);
			}else{
				c.drawBitmap(img.text_ok, 218, 460, null);
			}						
		}
	}
	/**
	 * The start button's pushed state follows press 2. The side arrows use the prev2 and next2
	 * images, which never change.
	 */
	private void drawInfinityMode(Canvas c){
		drawBasicDetailBackground(c);
		c.drawBitmap(img.sub_title_infinity_mode, 20, 25, null);
		c.drawBitmap(img.popup2_back1, 20, 154, null);
		c.drawBitmap(img.popup2_back3, 19, 354, null);
		c.drawBitmap(img.infinity_game_board, 62, 225, null);
		c.drawBitmap(img.text_infinity_desc, 253, 296, null);
		
		drawInfinityAni(c);
		if(subMenuTouch == 2){
			c.drawBitmap(img.button1_touch, 267, 433, null);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_start3, 310, 442, null);
			}else{
				c.drawBitmap(img.text_start3, 305, 444, null);
			}
		}else{
			c.drawBitmap(img.button1, 267, 429, null);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_start3, 310, 438, null);
			}else{
				c.drawBitmap(img.text_start3, 305, 440, null);
			}
		}
		c.drawBitmap(img.button_prev2, 42, 539, null);
		if(subMenuTouch == 1){
			c.drawBitmap(img.button_main_menu_push, 169, 537, null);
		}else{
			c.drawBitmap(img.button_main_menu, 169, 535, null);
		}
		c.drawBitmap(img.button_next2, 350, 540, null);		
	}
	/**
	 * The tab of the current level is raised, at y 94 for the first two frames after frame is
	 * reset and at 96 after that, which gives a short bounce on each change. Page 0 shows the
	 * mission intro with its demo, and later pages show the stage grid.
	 */
	private void drawStageMode(Canvas c){
		drawBasicDetailBackground(c);
		c.drawBitmap(img.sub_title_stage_mode, 9, 15, null);
		if(page > 0){
			if(level == 0){
				if(frame < 2){
					c.drawBitmap(img.button8, 35, 94, null);
					if(Data.lang == Data.KO){
						c.drawBitmap(img.text_easy, 67, 109, null);
					}else{
						c.drawBitmap(img.text_easy, 54, 109, null);
					}			
					c.drawBitmap(img.method_jelly, 47, 147, null);
				}else{
					c.drawBitmap(img.button8, 35, 96, null);
					if(Data.lang == Data.KO){
						c.drawBitmap(img.text_easy, 67, 111, null);
					}else{
						c.drawBitmap(img.text_easy, 54, 111, null);
					}
					c.drawBitmap(img.method_jelly, 47, 149, null);
				}
				c.drawBitmap(img.button3, 139, 133, null);
				c.drawBitmap(img.button3, 243, 133, null);
				c.drawBitmap(img.button9, 347, 133, null);
				if(Data.lang == Data.KO){
					c.drawBitmap(img.text_normal, 174, 148, null);
					c.drawBitmap(img.text_hard, 264, 148, null);
					c.drawBitmap(img.text_crazy, 358, 148, null);
				}else{
					c.drawBitmap(img.text_normal, 148, 148, null);				
					c.drawBitmap(img.text_hard, 264, 148, null);
					c.drawBitmap(img.text_crazy, 358, 148, null);				
				}
			}else if(level == 1){			
				if(frame < 2){
					c.drawBitmap(img.button5, 139, 94, null);
					if(Data.lang == Data.KO){
						c.drawBitmap(img.text_normal, 174, 109, null);
					}else{
						c.drawBitmap(img.text_normal, 148, 109, null);
					}			
					c.drawBitmap(img.method_jelly, 151, 147, null);
				}else{
					c.drawBitmap(img.button5, 139, 96, null);
					if(Data.lang == Data.KO){
						c.drawBitmap(img.text_normal, 174, 111, null);
					}else{
						c.drawBitmap(img.text_normal, 148, 111, null);
					}
					c.drawBitmap(img.method_jelly, 151, 149, null);
				}
				c.drawBitmap(img.button3, 35, 133, null);				
				c.drawBitmap(img.button3, 243, 133, null);
				c.drawBitmap(img.button9, 347, 133, null);
				if(Data.lang == Data.KO){
					c.drawBitmap(img.text_easy, 67, 148, null);
					c.drawBitmap(img.text_hard, 264, 148, null);
					c.drawBitmap(img.text_crazy, 358, 148, null);
				}else{
					c.drawBitmap(img.text_easy, 54, 148, null);				
					c.drawBitmap(img.text_hard, 264, 148, null);
					c.drawBitmap(img.text_crazy, 358, 148, null);				
				}
			}else if(level == 2){
				
				if(frame < 2){
					c.drawBitmap(img.button4, 243, 94, null);
					c.drawBitmap(img.text_hard, 264, 109, null);
					c.drawBitmap(img.method_jelly, 255, 147, null);
				}else{
					c.drawBitmap(img.button4, 243, 96, null);
					c.drawBitmap(img.text_hard, 264, 111, null);
					c.drawBitmap(img.method_jelly, 255, 149, null);
				}			
				c.drawBitmap(img.button3, 35, 133, null);
				c.drawBitmap(img.button3, 139, 133, null);
				c.drawBitmap(img.button9, 347, 133, null);
				if(Data.lang == Data.KO){
					c.drawBitmap(img.text_easy, 67, 148, null);
					c.drawBitmap(img.text_normal, 174, 148, null);
					c.drawBitmap(img.text_crazy, 358, 148, null);				
				}else{
					c.drawBitmap(img.text_easy, 54, 148, null);				
					c.drawBitmap(img.text_normal, 148, 148, null);
					c.drawBitmap(img.text_crazy, 358, 148, null);
				}
			}else{
				c.drawBitmap(img.button3, 35, 133, null);
				c.drawBitmap(img.button3, 139, 133, null);
				c.drawBitmap(img.button3, 243, 133, null);

				if(frame < 2){
					c.drawBitmap(img.button10, 347, 94, null);
					c.drawBitmap(img.text_crazy, 358, 111, null);
					c.drawBitmap(img.crazy_jelly, 325, 132, null);
				}else{
					c.drawBitmap(img.button10, 347, 96, null);
					c.drawBitmap(img.text_crazy, 358, 113, null);
					c.drawBitmap(img.crazy_jelly, 325, 134, null);					
				}

				if(Data.lang == Data.KO){
					c.drawBitmap(img.text_easy, 67, 148, null);
					c.drawBitmap(img.text_normal, 174, 148, null);				
					c.drawBitmap(img.text_hard, 264, 148, null);
				}else{
					c.drawBitmap(img.text_easy, 54, 148, null);				
					c.drawBitmap(img.text_normal, 148, 148, null);
					c.drawBitmap(img.text_hard, 264, 148, null);
				}
			}			
		}
		c.drawBitmap(img.popup2_back4, 20, 154, null);
		c.drawBitmap(img.popup2_back3, 19, 354, null);
		if(page == 0){
			c.drawBitmap(img.mission_frame, 61, 224, null);
			c.drawBitmap(img.block[1][7], 95, 274, null);
			c.drawBitmap(img.tube, 85, 261, null);
			c.drawBitmap(img.mini_game_background, 220, 206, null);
			// The demo is drawn 5 px lower, and the shift is undone at once so the buttons below
			// keep their places.
			c.translate(0, 5);
			drawStageModeAni(c);
			c.translate(0, -5);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_mission_desc, 84, 377, null);
				c.drawBitmap(img.text_tip_desc, 40, 445, null);
			}else{
				c.drawBitmap(img.text_mission_desc, 107, 393, null);
				c.drawBitmap(img.text_tip_desc, 62, 462, null);
			}			
		}else{
			drawStageList(c, page);
			drawMarkPage(c);
		}		
		if(subMenuTouch == 7){
			c.drawBitmap(img.button_prev_push, 42, 539, null);
		}else{
			c.drawBitmap(img.button_prev, 42, 539, null);
		}		
		if(subMenuTouch == 1){
			c.drawBitmap(img.button_main_menu_push, 169, 537, null);
		}else{
			c.drawBitmap(img.button_main_menu, 169, 535, null);
		}
		if(subMenuTouch == 8){
			c.drawBitmap(img.button_next_push, 350, 540, null);
		}else{
			c.drawBitmap(img.button_next, 350, 540, null);
		}		
	}
	/**
	 * The item tab bounces only on frame 1, then rests 2 px lower.
	 */
	private void drawItem(Canvas c){
		drawBasicDetailBackground(c);		
		c.drawBitmap(img.sub_title_item, 35, 10, null);
		c.drawBitmap(img.button3, 237, 133, null);
		if(Data.lang == Data.KO){
			c.drawBitmap(img.text_method, 245, 147, null);
		}else{
			c.drawBitmap(img.text_method, 253, 142, null);			
		}
		if(frame == 1){
			c.drawBitmap(img.button4, 341, 94, null);
			c.drawBitmap(img.text_item, 358, 109, null);
			c.drawBitmap(img.method_jelly, 353, 147, null);
		}else{
			c.drawBitmap(img.button4, 341, 96, null);
			c.drawBitmap(img.text_item, 358, 111, null);
			c.drawBitmap(img.method_jelly, 353, 149, null);
		}
		c.drawBitmap(img.popup2_back1, 20, 154, null);
		c.drawBitmap(img.popup2_back3, 19, 354, null);
		c.drawBitmap(img.method_item, 56, 212, null);
		c.drawBitmap(img.button_prev2, 42, 539, null);		
		if(subMenuTouch == 6){
			c.drawBitmap(img.button_main_menu_push, 169, 537, null);
		}else{
			c.drawBitmap(img.button_main_menu, 169, 535, null);
		}
		c.drawBitmap(img.button_next2, 350, 540, null);
	}
	/**
	 * Page 0 to 3 picks the method image; page 1 is the one with a live demo. The tab bounce and
	 * the button push states work as on the other screens.
	 */
	private void drawMethod(Canvas c){
		drawBasicDetailBackground(c);
		c.drawBitmap(img.sub_title_method, 20, 10, null);
		if(frame == 1){
			c.drawBitmap(img.button5, 237, 94, null);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_method, 245, 109, null);
			}else{
				c.drawBitmap(img.text_method, 253, 104, null);
			}			
			c.drawBitmap(img.method_jelly, 249, 147, null);
		}else{
			c.drawBitmap(img.button5, 237, 96, null);
			if(Data.lang == Data.KO){
				c.drawBitmap(img.text_method, 245, 111, null);
			}else{
				c.drawBitmap(img.text_method, 253, 106, null);
			}
			c.drawBitmap(img.method_jelly, 249, 149, null);
		}
		c.drawBitmap(img.button3, 341, 133, null);		
		c.drawBitmap(img.text_item, 358, 149, null);
		c.drawBitmap(img.popup2_back1, 20, 154, null);
		c.drawBitmap(img.popup2_back3, 19, 354, null);
		if(page == 0){
			c.drawBitmap(img.method1, 52, 218, null);
		}else if(page == 1){	// sample animation
			c.drawBitmap(img.method_background, 93, 238, null);
			c.drawBitmap(img.method_text, 63, 449, null);
			drawMethodAni(c);
		}else if(page == 2){
			c.drawBitmap(img.method3, 83, 238, null);
		}else{
			c.drawBitmap(img.method2, 60, 238, null);
		}
		c.drawBitmap(img.mini_title_basic, 34, 195, null);
		
		if(subMenuTouch == 1){
			c.drawBitmap(img.button_prev_push, 42, 543, null);
		}else{
			c.drawBitmap(img.button_prev, 42, 539, null);
		}
		if(subMenuTouch == 6){
			c.drawBitmap(img.button_main_menu_push, 169, 537, null);
		}else{
			c.drawBitmap(img.button_main_menu, 169, 535, null);
		}
		if(subMenuTouch == 7){
			c.drawBitmap(img.button_next_push, 350, 543, null);
		}else{
			c.drawBitmap(img.button_next, 350, 540, null);
		}		
	}
	/**
	 * Plays a 20-frame demo, chosen by frame % 20. Two blocks fall 20 px a frame from y 256,
	 * squash in frames 7 and 8, and rest in frames 9 to 13. A row of five rises in frame 14 and is
	 * fully shown in frames 15 to 19, with the two blocks lifted 56 px above it.
	 */
	private void drawMethodAni(Canvas c){
		switch(frame % 20){
		case 0:
			c.drawBitmap(img.block[5][4], 153, 256, null);
			c.drawBitmap(img.block[7][4], 265, 256, null);
			break;
		case 1:
			c.drawBitmap(img.block[5][4], 153, 276, null);
			c.drawBitmap(img.block[7][4], 265, 276, null);
			break;
		case 2:
			c.drawBitmap(img.block[5][4], 153, 296, null);
			c.drawBitmap(img.block[7][4], 265, 296, null);
			break;
		case 3:
			c.drawBitmap(img.block[5][4], 153, 316, null);
			c.drawBitmap(img.block[7][4], 265, 316, null);
			break;
		case 4:
			c.drawBitmap(img.block[5][4], 153, 336, null);
			c.drawBitmap(img.block[7][4], 265, 336, null);
			break;
		case 5:
			c.drawBitmap(img.block[5][4], 153, 356, null);
			c.drawBitmap(img.block[7][4], 265, 356, null);
			break;
		case 6:
			c.drawBitmap(img.block[5][4], 153, 376, null);
			c.drawBitmap(img.block[7][4], 265, 376, null);
			break;
		case 7:
			c.drawBitmap(img.block[5][3], 153, 385, null);
			c.drawBitmap(img.block[7][3], 265, 385, null);
			break;
		case 8:
			c.drawBitmap(img.block[5][2], 158, 379, null);
			c.drawBitmap(img.block[7][2], 270, 379, null);
			break;
		case 9: case 10: case 11: case 12: case 13:
			c.drawBitmap(img.block[5][0], 158, 381, null);
			c.drawBitmap(img.block[7][0], 270, 381, null);
			break;
		case 14:
			// Only the top 27 px of each sprite are copied, to y 409–436, so the new row appears
			// half risen while the two blocks above move up 28 px.
			c.drawBitmap(img.block[0][0], new Rect(0, 0, 55, 27), new Rect(102, 381 + 28, 157, 436), null);
			c.drawBitmap(img.block[1][0], new Rect(0, 0, 55, 27), new Rect(158, 381 + 28, 213, 436), null);
			c.drawBitmap(img.block[2][0], new Rect(0, 0, 55, 27), new Rect(214, 381 + 28, 269, 436), null);
			c.drawBitmap(img.block[3][0], new Rect(0, 0, 55, 27), new Rect(270, 381 + 28, 325, 436), null);
			c.drawBitmap(img.block[4][0], new Rect(0, 0, 55, 27), new Rect(326, 381 + 28, 381, 436), null);
			c.drawBitmap(img.block[5][0], 158, 353, null);
			c.drawBitmap(img.block[7][0], 270, 353, null);
			break;
		case 15: case 16: case 17: case 18: case 19:
			c.drawBitmap(img.block[0][0], 102, 381, null);
			c.drawBitmap(img.block[1][0], 158, 381, null);
			c.drawBitmap(img.block[2][0], 214, 381, null);
			c.drawBitmap(img.block[3][0], 270, 381, null);
			c.drawBitmap(img.block[4][0], 326, 381, null);
			c.drawBitmap(img.block[5][0], 158, 325, null);
			c.drawBitmap(img.block[7][0], 270, 325, null);
			break;
		}
	}
	private void drawReference(Canvas c){
		drawBasicDetailBackground(c);
		c.drawBitmap(img.sub_title_reference, 42, 10, null);
		c.drawBitmap(img.popup2_back1, 20, 154, null);
		c.drawBitmap(img.popup2_back3, 19, 354, null);
		if(Data.lang == Data.KO){
			c.drawBitmap(img.text_url, 173, 163, null);
			c.drawBitmap(img.reference, 58, 216, null);
			img.drawBitmapCenter(c, img.num[3], 117, 260, null);
			img.drawBitmapCenter(c, img.num[2], 147, 260, null);
			img.drawBitmapCenter(c, img.num[0], 177, 260, null);
		}else{
			c.drawBitmap(img.reference1, 62, 225, null);
			c.drawBitmap(img.reference2, 90, 338, null);
			img.drawBitmapCenter(c, img.num[3], 247, 478, null);
			img.drawBitmapCenter(c, img.num[2], 277, 478, null);
			img.drawBitmapCenter(c, img.num[0], 307, 478, null);
		}
		c.drawBitmap(img.button_prev2, 42, 539, null);		
		if(subMenuTouch == 1){
			c.drawBitmap(img.button_main_menu_push, 169, 537, null);
		}else{
			c.drawBitmap(img.button_main_menu, 169, 535, null);
		}
		c.drawBitmap(img.button_next2, 350, 540, null);		
	}
	
	/**
	 * Used for both transitions: the same layers as drawBasicDetailBackground, at whatever offset
	 * the scroll step set on the frame before.
	 */
	private void drawMoveDetailMenu(Canvas c){
		c.drawBitmap(img.background, 0, - scrollBackDrawY, null);
		c.drawBitmap(img.cloud2, 0, - scrollBackDrawY, null);
		c.drawBitmap(img.kim, 84, 618 - scrollBackDrawY, null);
		c.drawBitmap(img.kim_mouth1, 22, 998 - scrollBackDrawY, null);

		// draw detail sound setting
		c.drawBitmap(img.sound_setting, 348, 12, null);
		if(!Data.isSoundBGM)
			c.drawBitmap(img.setting_x, 353, 11, null);
		if(!Data.isSoundEffect)		
			c.drawBitmap(img.setting_x, 418, 11, null);
		
		// draw get hint, shuffle button
		c.drawBitmap(img.base, 216, 664, null);
		c.drawBitmap(img.base, 320, 664, null);
		c.drawBitmap(img.shuffle, 180, 651, null);
		c.drawBitmap(img.hint, 282, 650, null);
		img.drawNum2(c, 362, 678, 1, 2, Data.hint, true);
		img.drawNum2(c, 258, 678, 1, 2, Data.shuffle, true);
		
		// draw free charge button
		if(Data.lang == Data.KO){
			if(isFreeChargePush)
				c.drawBitmap(img.button_free_charge_push, 389, 663, null);
			else
				c.drawBitmap(img.button_free_charge, 389, 660, null);					
		}		
	}
	
	/**
	 * Draws the main menu with the background fixed at backDrawY. Each pressed button is drawn
	 * with its _sel sprite, nudged a few pixels. The character's mouth runs an 18-frame cycle and
	 * the title an idle wobble. The bonus popup is drawn last, over everything else.
	 */
	private void drawMainMenu(Canvas c){
		//draw back
		c.drawBitmap(img.background, 0, - backDrawY, null);
		c.drawBitmap(img.cloud2, 0, - backDrawY, null);
		
		// draw kim
		c.drawBitmap(img.kim, 84, 189, null);

		if(Data.lang == Data.KO){
			c.drawBitmap(img.kim_think1, 255, 141, null);
			c.drawBitmap(img.kim_think2, 251, 525, null);
			c.drawBitmap(img.kim_think3, 434, 467, null);
		}else{
			c.drawBitmap(img.kim_think1, 255, 141, null);
			c.drawBitmap(img.kim_think2, 251, 525, null);
			c.drawBitmap(img.kim_think3, 434, 467, null);			
		}
		
		if(menuTouch == 1){
			c.drawBitmap(img.kim_desc_sel, 177 + 3, 227 + 3, null);
		}else{
			c.drawBitmap(img.kim_desc, 177, 227, null);
		}
		if(menuTouch == 2){ 
			c.drawBitmap(img.kim_infinity_sel, 320 + 5, 214 + 3, null);
		}else{
			c.drawBitmap(img.kim_infinity, 320, 214, null);
		}
		if(menuTouch == 3){
			c.drawBitmap(img.kim_reference_sel, 188 + 5, 357 + 4, null);
		}else{
			c.drawBitmap(img.kim_reference, 188, 357, null);
		}
		if(menuTouch == 4){
			c.drawBitmap(img.kim_stage_sel, 291 + 4, 311 + 6, null);
		}else{
			c.drawBitmap(img.kim_stage, 291, 311, null);
		}
		if(menuTouch == 5){
			c.drawBitmap(img.kim_point_sel, 292 + 4, 480 + 4, null);
		}else{
			c.drawBitmap(img.kim_point, 292, 480, null);
		}

		// draw bgm, effect sound on off
		c.drawBitmap(img.sound_setting, 348, 12, null);
		if(!Data.isSoundBGM)
			c.drawBitmap(img.setting_x, 353, 11, null);
		if(!Data.isSoundEffect)		
			c.drawBitmap(img.setting_x, 418, 11, null);
		
		// draw kim mouth
		int aniFrame = frame % 18;
		if(aniFrame < 4){
			c.drawBitmap(img.kim_mouth1, 22, 569, null);
			c.drawBitmap(img.kim_mouth_text1, 54, 530, null);
			c.drawBitmap(img.kim_mouth_text2, 19, 614, null);			
		}else if(aniFrame < 14){
			c.drawBitmap(img.kim_mouth2, 19, 569, null);
			c.drawBitmap(img.kim_mouth_text1, 54, 530, null);
			c.drawBitmap(img.kim_mouth_text2, 21, 614, null);						
		}else{
			c.drawBitmap(img.kim_mouth1, 22, 569, null);
			c.drawBitmap(img.kim_mouth_text1, 56, 530, null);
			c.drawBitmap(img.kim_mouth_text2, 19, 614, null);						
		}
		
		// draw menu title
		if(Data.lang == Data.KO){
			// Each step of the cycle lifts one title letter, or the star, by 2 or 3 px; the title
			// has five letter images for Data.KO and seven otherwise, with a cycle of matching
			// length.
			switch(frame % 6){
			case 0:
				c.drawBitmap(img.text_menu_title[0], 23, 52, null);
				c.drawBitmap(img.text_menu_title[1], 62, 82, null);
				c.drawBitmap(img.text_menu_title[2], 95, 57, null);
				c.drawBitmap(img.text_menu_title[3], 139, 77, null);
				c.drawBitmap(img.text_menu_title[4], 184, 42, null);
				c.drawBitmap(img.star3, 75, 15, null);
				break;
			case 1:
				c.drawBitmap(img.text_menu_title[0], 23, 50, null);
				c.drawBitmap(img.text_menu_title[1], 62, 82, null);
				c.drawBitmap(img.text_menu_title[2], 95, 57, null);
				c.drawBitmap(img.text_menu_title[3], 139, 77, null);
				c.drawBitmap(img.text_menu_title[4], 184, 42, null);
				c.drawBitmap(img.star3, 75, 14, null);
				break;
			case 2:
				c.drawBitmap(img.text_menu_title[0], 23, 52, null);
				c.drawBitmap(img.text_menu_title[1], 62, 80, null);
				c.drawBitmap(img.text_menu_title[2], 95, 57, null);
				c.drawBitmap(img.text_menu_title[3], 139, 77, null);
				c.drawBitmap(img.text_menu_title[4], 184, 42, null);
				c.drawBitmap(img.star3, 75, 15, null);
				break;
			case 3:
				c.drawBitmap(img.text_menu_title[0], 23, 52, null);
				c.drawBitmap(img.text_menu_title[1], 62, 82, null);
				c.drawBitmap(img.text_menu_title[2], 95, 55, null);
				c.drawBitmap(img.text_menu_title[3], 139, 77, null);
				c.drawBitmap(img.text_menu_title[4], 184, 42, null);
				c.drawBitmap(img.star3, 75, 14, null);
				break;
			case 4:
				c.drawBitmap(img.text_menu_title[0], 23, 52, null);
				c.drawBitmap(img.text_menu_title[1], 62, 82, null);
				c.drawBitmap(img.text_menu_title[2], 95, 57, null);
				c.drawBitmap(img.text_menu_title[3], 139, 75, null);
				c.drawBitmap(img.text_menu_title[4], 184, 42, null);
				c.drawBitmap(img.star3, 75, 15, null);
				break;
			case 5:
				c.drawBitmap(img.text_menu_title[0], 23, 52, null);
				c.drawBitmap(img.text_menu_title[1], 62, 82, null);
				c.drawBitmap(img.text_menu_title[2], 95, 57, null);
				c.drawBitmap(img.text_menu_title[3], 139, 77, null);
				c.drawBitmap(img.text_menu_title[4], 184, 40, null);
				c.drawBitmap(img.star3, 75, 14, null);
				break;
			}
		}else{
			switch(frame % 7){
			case 0:
				c.drawBitmap(img.text_menu_title[0], 24, 45, null);
				c.drawBitmap(img.text_menu_title[1], 57, 76, null);
				c.drawBitmap(img.text_menu_title[2], 79, 57, null);
				c.drawBitmap(img.text_menu_title[3], 111, 68, null);
				c.drawBitmap(img.text_menu_title[4], 124, 77, null);
				c.drawBitmap(img.text_menu_title[5], 156, 75, null);
				c.drawBitmap(img.text_menu_title[6], 187, 48, null);				
				c.drawBitmap(img.star3, 69, 15, null);
				break;
			case 1:
				c.drawBitmap(img.text_menu_title[0], 24, 42, null);
				c.drawBitmap(img.text_menu_title[1], 57, 76, null);
				c.drawBitmap(img.text_menu_title[2], 79, 57, null);
				c.drawBitmap(img.text_menu_title[3], 111, 68, null);
				c.drawBitmap(img.text_menu_title[4], 124, 77, null);
				c.drawBitmap(img.text_menu_title[5], 156, 75, null);
				c.drawBitmap(img.text_menu_title[6], 187, 46, null);				
				c.drawBitmap(img.star3, 69, 15, null);				
				break;
			case 2:
				c.drawBitmap(img.text_menu_title[0], 24, 45, null);
				c.drawBitmap(img.text_menu_title[1], 57, 73, null);
				c.drawBitmap(img.text_menu_title[2], 79, 57, null);
				c.drawBitmap(img.text_menu_title[3], 111, 68, null);
				c.drawBitmap(img.text_menu_title[4], 124, 77, null);
				c.drawBitmap(img.text_menu_title[5], 156, 75, null);
				c.drawBitmap(img.text_menu_title[6], 187, 44, null);				
				c.drawBitmap(img.star3, 69, 13, null);				
				break;
			case 3:
				c.drawBitmap(img.text_menu_title[0], 24, 45, null);
				c.drawBitmap(img.text_menu_title[1], 57, 76, null);
				c.drawBitmap(img.text_menu_title[2], 79, 54, null);
				c.drawBitmap(img.text_menu_title[3], 111, 68, null);
				c.drawBitmap(img.text_menu_title[4], 124, 77, null);
				c.drawBitmap(img.text_menu_title[5], 156, 75, null);
				c.drawBitmap(img.text_menu_title[6], 187, 46, null);				
				c.drawBitmap(img.star3, 69, 15, null);				
				break;
			case 4:
				c.drawBitmap(img.text_menu_title[0], 24, 45, null);
				c.drawBitmap(img.text_menu_title[1], 57, 76, null);
				c.drawBitmap(img.text_menu_title[2], 79, 57, null);
				c.drawBitmap(img.text_menu_title[3], 111, 65, null);
				c.drawBitmap(img.text_menu_title[4], 124, 77, null);
				c.drawBitmap(img.text_menu_title[5], 156, 75, null);
				c.drawBitmap(img.text_menu_title[6], 187, 48, null);				
				c.drawBitmap(img.star3, 69, 13, null);								
				break;
			case 5:
				c.drawBitmap(img.text_menu_title[0], 24, 45, null);
				c.drawBitmap(img.text_menu_title[1], 57, 76, null);
				c.drawBitmap(img.text_menu_title[2], 79, 57, null);
				c.drawBitmap(img.text_menu_title[3], 111, 68, null);
				c.drawBitmap(img.text_menu_title[4], 124, 74, null);
				c.drawBitmap(img.text_menu_title[5], 156, 75, null);
				c.drawBitmap(img.text_menu_title[6], 187, 46, null);				
				c.drawBitmap(img.star3, 69, 15, null);				
				break;
			case 6:
				c.drawBitmap(img.text_menu_title[0], 24, 45, null);
				c.drawBitmap(img.text_menu_title[1], 57, 76, null);
				c.drawBitmap(img.text_menu_title[2], 79, 57, null);
				c.drawBitmap(img.text_menu_title[3], 111, 68, null);
				c.drawBitmap(img.text_menu_title[4], 124, 77, null);
				c.drawBitmap(img.text_menu_title[5], 156, 72, null);
				c.drawBitmap(img.text_menu_title[6], 187, 46, null);				
				c.drawBitmap(img.star3, 69, 13, null);								
				break;
			}
		}

		// draw get hint, shuffle button
		c.drawBitmap(img.base, 216, 664, null);
		c.drawBitmap(img.base, 320, 664, null);
		c.drawBitmap(img.shuffle, 180, 651, null);
		c.drawBitmap(img.hint, 282, 650, null);
		img.drawNum2(c, 362, 678, 1, 2, Data.hint, true);
		img.drawNum2(c, 258, 678, 1, 2, Data.shuffle, true);
		
		// draw free charge button
		if(Data.lang == Data.KO){
			if(isFreeChargePush)
				c.drawBitmap(img.button_free_charge_push, 389, 663, null);
			else
				c.drawBitmap(img.button_free_charge, 389, 660, null);					
		}

		
		// draw bonus
		if(isBonusPopup){
			c.drawBitmap(img.popup_back1, 20, 214, null);
			c.drawBitmap(img.popup_back2, 23, 359, null);
			c.drawBitmap(img.popup_back3, 22, 379, null);
			c.drawBitmap(img.text_bonus, 111, 248, null);
			if(Data.lang == Data.KO)
				c.drawBitmap(img.text_bonus_desc, 88, 293, null);
			else
				c.drawBitmap(img.text_bonus_desc, 63, 293, null);
			c.drawBitmap(img.bonus_up, 58, 328, null);
			c.drawBitmap(img.text_plus, 164, 374, null);
			c.drawBitmap(img.text_plus, 334, 374, null);
			img.drawNum(c, 217, 384, 2, 2, 3, true);
			img.drawNum(c, 388, 384, 2, 2, 3, true);
			if(Data.lang == Data.KO){
				if(isPopupPush){
					c.drawBitmap(img.button1_touch, 169, 453, null);
					c.drawBitmap(img.text_ok, 213, 459, null);
				}else{
					c.drawBitmap(img.button1, 169, 449, null);
					c.drawBitmap(img.text_ok, 213, 455, null);
				}
			}else{
				if(isPopupPush){
					c.drawBitmap(img.button1_touch, 169, 453, null);
					c.drawBitmap(img.text_ok, 220, 465, null);
				}else{
					c.drawBitmap(img.button1, 169, 449, null);
					c.drawBitmap(img.text_ok, 220, 461, null);
				}				
			}						
		}
	}
	
	/**
	 * The reference screen has a single main menu rect, so only press 1 can occur.
	 */
	private void setInitReference(){
		frame = 0;
		buttonSubMenu = new Rect[1];
		buttonSubMenu[0] = new Rect(167, 537, 303, 600);
		Data.status = Data.STATUS_REFERENCE;
	}
	/**
	 * Entry 0 is the main menu button and entry 1 the start button, so presses 1 and 2.
	 */
	private void setInitInfinityMode(){
		frame = 0;
		buttonSubMenu = new Rect[2];
		buttonSubMenu[0] = new Rect(167, 537, 303, 600);
		buttonSubMenu[1] = new Rect(267, 429, 407, 489);		
		Data.status = Data.STATUS_INFINITY_MODE;
	}	
	
	/**
	 * DESKeySpec uses the first 8 bytes of the string in the platform charset and throws
	 * InvalidKeyException if there are fewer.
	 */
	public SecretKey getKey(String keyValue) throws Exception{
        DESKeySpec desKeySpec = new DESKeySpec(keyValue.getBytes());
        
        // 비밀키 변환기
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        
        // 비밀키 생성
        SecretKey key = keyFactory.generateSecret(desKeySpec);

        return key;
	}	
	
	/**
	 * Opens the ranking screen and sends the player's result with the first request. It is reached
	 * from systemProc on the draw thread while the mHolder lock is held, so the frame loop waits
	 * until downloadHtml returns.
	 */
	private void setInitRanking(){
		byte[] encryptData = null;
		frame = 0;
		rankPage = 0;
		buttonSubMenu = new Rect[3];
		buttonSubMenu[0] = new Rect(167, 537, 303, 600);
		buttonSubMenu[1] = new Rect(42, 539, 155, 596);
		buttonSubMenu[2] = new Rect(350, 539, 439, 596);
		Data.status = Data.STATUS_RANKING;
		String device;
		
		if(Data.storeKind == Data.STORE_KT){
			byte[] data = Data.deviceId.getBytes();
			Log.d("jelly", "data size=" + data.length );
			Cipher cipher;
			try {
				// "DES" with no mode or padding uses the provider's default transformation.
				cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
				encryptData = cipher.doFinal(data);				
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// Base64 keeps every byte of the cipher text, which a charset decoding would lose.
			device = Base64.encodeToString(encryptData, Base64.NO_WRAP);
		}else{
			device = Data.deviceId;
		}		
		
		Log.d("jelly", "deviceId=" + device);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", Data.name));
		// Level, combo and score are encoded with enCrypto before sending; name and device go as
		// they are.
		nameValuePairs.add(new BasicNameValuePair("level", Integer.toString(gameDataManager.enCrypto(Data.level))));
		nameValuePairs.add(new BasicNameValuePair("combo", Integer.toString(gameDataManager.enCrypto(Data.combo))));
		nameValuePairs.add(new BasicNameValuePair("score", Integer.toString(gameDataManager.enCrypto(Data.score))));		
		nameValuePairs.add(new BasicNameValuePair("device", device));
		
		String xml = sConnect.downloadHtml(Data.rankServerAddr, nameValuePairs);
		// Only a reply that begins with an XML declaration is parsed; anything else opens the
		// network failure popup with OK not pushed.
		if(xml.startsWith("<?xml")){
			setRankingData(xml);
			// A higher best score from the server replaces the local one, so the header line shows
			// it.
			if(rankScore > Data.score)
				Data.score = rankScore;
		}else{
			isNetworkPopup = true;
			isPopupPush = false;
		}
	}
	/**
	 * Rebuilds rankList from the reply. The RankList element sets the totals, the page and the
	 * best score, and each Rank element adds one row. The list is cleared first, so a parse that
	 * fails partway leaves only the rows read before the failure.
	 */
	private void setRankingData(String xml){
		Rank rank;
		rankList.clear();
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					if(xpp.getName().equals("RankList")){
						rankTotal = Integer.valueOf(xpp.getAttributeValue(null, "total"));
						rankPage = Integer.valueOf(xpp.getAttributeValue(null, "page"));
						int temp = Integer.valueOf(xpp.getAttributeValue(null, "ranking"));
						// Only a positive ranking attribute updates rankNum; zero or less keeps
						// the last value.
						if(temp > 0)
							rankNum = temp;
						rankScore = Integer.valueOf(xpp.getAttributeValue(null, "maxScore"));
						// With five rows to a page, 23 entries give (23 - 1) / 5 = 4, so pages 0
						// to 4; 0 entries give -1 / 5, which Java truncates to 0.
						rankMaxPage = (rankTotal - 1) / 5;
					}else if(xpp.getName().equals("Rank")){
						rank = new Rank();
						rank.name = xpp.getAttributeValue(null, "name");
						rank.num = Integer.valueOf(xpp.getAttributeValue(null, "num"));
						rank.level = Integer.valueOf(xpp.getAttributeValue(null, "level"));
						rank.combo = Integer.valueOf(xpp.getAttributeValue(null, "combo"));						
						rank.score = Integer.valueOf(xpp.getAttributeValue(null, "score"));
						rankList.add(rank);
					}
					break;
				}
				eventType = xpp.next();
			}
		}catch(Exception e){
			// A reply that is not XML, or a record with a bad number, opens the network-failure popup.
			isNetworkPopup = true;
			isPopupPush = false;
		}
	}
	
	/** Pages the ranking off the UI thread; the list is set under the lock the draw thread holds. */
	private void downRankPage(final ArrayList<NameValuePair> nameValuePairs){
		// Page requests send only the page number, not the player fields that setInitRanking
		// sends.
		new Thread(){
			@Override
			public void run(){
				String xml = sConnect.downloadHtml(Data.rankServerAddr, nameValuePairs);
				synchronized(mHolder){
					setRankingData(xml);
				}
			}
		}.start();
	}
	
	/**
	 * Prepares stage mode for the current level without changing page, so a page from the intent
	 * is kept. Entries map to presses: 0 main menu gives 1, 1 and 2 the side arrows give 2 and 3,
	 * 3 to 5 the easy, normal and hard tabs give 4 to 6, 6 previous gives 7, 7 next gives 8, and 8
	 * the crazy tab gives 9.
	 */
	private void setInitStageMode(){
		
		frame = 0;
		maxPage = (Data.maxStage[level] - 1) / 8 + 1;
		buttonSubMenu = new Rect[9];
		buttonSubMenu[0] = new Rect(167, 537, 303, 600);
		buttonSubMenu[1] = new Rect(5, 333, 51, 384);
		buttonSubMenu[2] = new Rect(429, 333, 475, 384);
		buttonSubMenu[3] = new Rect(35, 133, 134, 193);
		buttonSubMenu[4] = new Rect(139, 133, 238, 193);
		buttonSubMenu[5] = new Rect(243, 133, 342, 193);
		buttonSubMenu[6] = new Rect(42, 539, 155, 596);
		buttonSubMenu[7] = new Rect(350, 539, 439, 596);
		buttonSubMenu[8] = new Rect(347, 133, 446, 193);		
		// Set last: the UI thread reads buttonSubMenu as soon as it sees the status.
		Data.status = Data.STATUS_STAGE_MODE;
	}	
	
	/**
	 * Returning to the main menu also drops any stage selection.
	 */
	private void setInitMainMenu(){
		Data.status = Data.STATUS_MAIN_MENU;
		frame = 0;
		stageSelect = -1;		
	}
	/**
	 * Method screen layout, with presses equal to index + 1: 1 previous, 2 method tab, 3 item tab,
	 * 4 and 5 side arrows, 6 main menu, 7 next.
	 */
	private void setInitMethod(){
		frame = 0;
		page = 0;
		buttonSubMenu = new Rect[7];
		buttonSubMenu[0] = new Rect(42, 539, 155, 596);
		buttonSubMenu[1] = new Rect(237, 133, 336, 193);
		buttonSubMenu[2] = new Rect(341, 27, 440, 193);
		buttonSubMenu[3] = new Rect(5, 333, 51, 384);
		buttonSubMenu[4] = new Rect(429, 333, 475, 384);
		buttonSubMenu[5] = new Rect(167, 537, 303, 600);
		buttonSubMenu[6] = new Rect(350, 539, 439, 596);
		Data.status = Data.STATUS_METHOD;
	}
	/**
	 * buttonSubMenu is not replaced here, so the item screen keeps the method layout that
	 * onTouchItem's press numbers rely on.
	 */
	private void setInitItem(){ 
		Data.status = Data.STATUS_ITEM;
		frame = 0;
		page = 0;
	}
	
	/**
	 * Scrolls up 50 px per frame from 429: 379, 329 and so on down to 29. The ninth step, to -21,
	 * is clamped to 27 and opens the screen named by menuKind.
	 */
	private void moveDetailMenuProc(){
		scrollBackDrawY -= 50;
		if(scrollBackDrawY < 27){
			scrollBackDrawY = 27;
			if(menuKind == 1){
				setInitMethod();
			}else if(menuKind == 2){
				setInitInfinityMode();
			}else if(menuKind == 3){
				setInitReference();
			}else if(menuKind == 4){
				setInitStageMode();
			}else if(menuKind == 5){
				setInitRanking();
			}
		}
	}
	
	/**
	 * Scrolls down 50 px per frame from 27 until the value passes backDrawY; the ninth step, to
	 * 477, is clamped to 429 and restores the main menu.
	 */
	private void moveMainMenuProc(){
		scrollBackDrawY += 50;
		if(scrollBackDrawY > backDrawY){
			scrollBackDrawY = backDrawY;
			setInitMainMenu();
		}
	}
	
	/**
	 * Runs after each draw inside the frame lock, so a status change made here is first drawn on
	 * the next frame.
	 */
	private void systemProc(){
		switch(Data.status){
		case Data.STATUS_MOVE_DETAIL_MENU:
			moveDetailMenuProc();
			break;
		case Data.STATUS_MOVE_MAIN_MENU:
			moveMainMenuProc();
			break;
		}
		frame++;
	}
	
	/**
	 * The frame loop. Each pass holds the mHolder lock while it draws and runs systemProc, then
	 * sleeps outside the lock so downRankPage can take it.
	 */
	private class DrawThread extends Thread{
		Canvas canvas;
		@Override
		public void run(){
			while(isLoop){
				synchronized(mHolder){					
					canvas = mHolder.lockCanvas();					
					// A null canvas means the surface is not available, and the thread ends at
					// once.
					if(canvas == null){
						return;
					}
					// The canvas is scaled first, so the clip and translations are in game units:
					// the clip is gameWidth wide from translateX, and as tall as the screen height
					// divided by scale.
					if(Data.scale != 1)
						canvas.scale(Data.scale, Data.scale);
					canvas.clipRect(Data.translateX, 0, Data.translateX + Data.gameWidth, Data.screenHeight / Data.scale);
					if(Data.translateX > 0)
						canvas.translate(Data.translateX, 0);
					if(Data.translateY > 0)
						canvas.translate(0, Data.translateY);
					switch(Data.status){
					case Data.STATUS_MAIN_MENU:
						drawMainMenu(canvas);
						break;
					case Data.STATUS_MOVE_DETAIL_MENU:			
					case Data.STATUS_MOVE_MAIN_MENU:
						drawMoveDetailMenu(canvas);
						break;
					case Data.STATUS_METHOD:
						drawMethod(canvas);
						break;
					case Data.STATUS_ITEM:
						drawItem(canvas);
						break;
					case Data.STATUS_STAGE_MODE:
						drawStageMode(canvas);
						break;
					case Data.STATUS_INFINITY_MODE:
						drawInfinityMode(canvas);
						break;
					case Data.STATUS_RANKING:
						drawRanking(canvas);
						break;
					case Data.STATUS_REFERENCE:
						drawReference(canvas);
						break;
					}
					systemProc();					
					mHolder.unlockCanvasAndPost(canvas);					
				}
				try{
					Thread.sleep(delay);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Handles flings in raw screen pixels per second. A mainly horizontal fling over 1000 turns
	 * pages: rightward means previous and leftward means next. A mainly vertical fling over 1000
	 * on any detail screen returns to the main menu.
	 */
	private GestureDetector.OnGestureListener gesture = new GestureDetector.OnGestureListener(){

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if(Math.abs(velocityX) > Math.abs(velocityY)){
				if(Math.abs(velocityX) > 1000){
					switch(Data.status){
					case Data.STATUS_METHOD:
						if(velocityX > 0){
							if(page > 0){
								page --;
								snd.playSelect();
							}								
						}else if(velocityX < 0){
							if(page < 3){
								page ++;
								snd.playSelect();
							}								
						}					
						break;
					case Data.STATUS_STAGE_MODE:
						// As with the buttons, the stage list can be flung back to the page 0
						// intro and forward to maxPage.
						if(velocityX > 0){
							if(page > 0){
								page --;
								frame = 0;
								snd.playSelect();
							}								
						}else if(velocityX < 0){
							if(page < maxPage){
								page ++;
								frame = 0;
								snd.playSelect();
							}								
						}					
						break;
					case Data.STATUS_RANKING:
						// While the network popup is open, horizontal flings do not request pages.
						if(!isNetworkPopup){
							if(velocityX > 0 ){
								if(rankPage > 0 ){
									snd.playSelect();
									ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
									nameValuePairs.add(new BasicNameValuePair("page", Integer.toString(rankPage - 1)));
									downRankPage(nameValuePairs);
								}
							}else if(velocityX < 0){
								if(rankPage < rankMaxPage){
									snd.playSelect();
									ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
									nameValuePairs.add(new BasicNameValuePair("page", Integer.toString(rankPage + 1)));
									downRankPage(nameValuePairs);
								}
							}					
						}
						break;
					}
				}
			}else if(Math.abs(velocityY) > 1000){
				switch(Data.status){
				case Data.STATUS_STAGE_MODE:
				case Data.STATUS_RANKING:
				case Data.STATUS_INFINITY_MODE:
				case Data.STATUS_ITEM:				
				case Data.STATUS_METHOD:
				case Data.STATUS_REFERENCE:
					snd.playSelect();					
					moveMainMenu();
					break;
				}
			}
			// The return value is ignored, because onTouchEvent does its own handling after
			// passing the event to the detector.
			return false;
		}					
	};
}
