package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.ads.AdRequest;
import com.zetacube.libzc.AdView;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

public class GamePlay extends Activity implements SensorEventListener , AdHttpListener {

	/** BEGIN : [광고 배너1-광고큐브] */
	final String appid = "YOUR_ADCUBE_APP_ID";	/** 아이디 지정  */
	private AdView adCubeView;								/** AdView 선언  */
	/** END : [광고 배너1-광고큐브] */

	/** BEGIN : [광고 배너-아담] */
	private MobileAdView adView=null;
	/** END : [광고 배너-아담] */
	
	//personal sensor
	private SensorManager sensorManager;					/**  센서를 관리하는 매니져(모션센서 매니져) */
	private Sensor accelerometerSensor;					/** 모션 센서  */
	/** BEGIN : 흔들림 감지용 값 */
	private long lastTime;
	private float speed;
	private float lastX;
	private float lastY;
	private float lastZ;
	private float x, y, z;
	/** END : 흔들림 감지용 값 */

	private GamePlayView gamePlayView;						/** 모든 View가 담겨져 있음  */
	private Sound snd;										/** 사운드 담당 객체 */

	private boolean isPause = false;						/** 일시정지 플래그 */	
	private static final int SHAKE_THRESHOLD = 800;			/** 흔들림 감지 임계값 */
	private static final int DATA_X = 0;					/** x축 데이타 위치 */
	private static final int DATA_Y = 1;					/** y축 데이타 위치 */
	private static final int DATA_Z = 2;					/** z축 데이타 위치 */
	
	/** BEGIN : onCreate - 센서, 사운드, 광고 및 게임 플레이 뷰 설정 */
	@Override 
    protected void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);	/** 센서매니져 */
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);	/** 모션 가속도 센서 */
        snd = Sound.getInstance();				/** 사운드 클래스 취득 */
    	isPause = false;

        /** BEGIN if : [게임 플레이 플레이뷰 설정] 한국어는 아담/광고큐브 광고, 다른나라 언어는 애드몹 */
        if(Data.lang==Data.KO){
        	setContentView(R.layout.game_play2);
			initAdam();
			initAdCube();
        } else {
        	setContentView(R.layout.game_play1);
        	initAdMob();
        }
        /** END if : 게임 플레이 플레이뷰 설정 */
		gamePlayView = (GamePlayView) findViewById(R.id.gamePlayView);

    } 
	/** END - onCreate */
	
	/** BEGIN : [광고큐브] 메소드 */
    private void initAdCube(){
    	adCubeView = (AdView) findViewById(R.id.adCubeView);
    	adCubeView.loadAd(appid, null, true); 

    	adCubeView.setOnAdViewListener(new AdView.OnAdViewListener() { 
    	@Override
    	public void receiveAd(String url) { 
    		Log.i("test", "receiveAd : " + url); } 
    	@Override
    	public void receiveAdError(int errcode, String errString, String url) {
    		Log.i("test", "receiveAdError : errcode" + errcode); 
    	} 
    	}); 
    }
	/** END : [광고큐브] 메소드 */
    
	/** BEGIN : [애드몹] 메소드 */
    private void initAdMob(){
        com.google.ads.AdView adView = (com.google.ads.AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
    }
	/** END : [애드몹] 메소드 */
	
	/** BEGIN : [adam] - 광고 등록 */
	private void initAdam(){
		AdConfig.setClientId("YOUR_ADAM_CLIENT_ID");

		adView = (MobileAdView)findViewById(R.id.adview);
		adView.setAdListener(this);					/** 앞서 implements AdHttpListener로 인해 this를 사용한다. */
		adView.setVisibility(View.VISIBLE);
	}
	/** END : [adam] - 광고 등록 */

	/** BEGIN : onStart - 모션센서 등록 및 광고큐브 시작 */
	@Override
    public void onStart(){
    	super.onStart();
    	if(accelerometerSensor != null)
    	{
    		// The listener is registered in onStart and removed in onStop, so the sensor only runs
    		// while the activity is visible.
    		sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    	}
    	
    	// adCubeView is only set on the Data.lang==Data.KO path, so it is null for other languages.
    	if(adCubeView != null)
    	{
    		adCubeView.startAd();
    	}
    }
	/** END - onStart - 모션센서 등록 및 광고큐브 시작 */
	
	/** BEGIN :  [게임플레이]일시정지 - 앱 다른데 가있을때 */
    @Override
    protected void onPause(){
    	super.onPause();
    	isPause = true;
    	snd.pauseBGM();      // BGM pause

    	switch(Data.status){
    	case Data.STATUS_GAME_PLAY:
    		// Leaving the app during play opens the same game menu as the back key.
    		gamePlayView.setGameMenuProc(); break;
    	}
    }
	/** END -  [게임플레이]일시정지 - 앱 다른데 가있을때 */

	/** BEGIN : onStop - 광고큐브와 모션센서만 정지한다. */
	@Override
    public void onStop(){
    	super.onStop();
    	if(sensorManager != null)
    	{
    		sensorManager.unregisterListener(this);	//모션 센서 해제
    	}
    	if(adCubeView != null)
    	{
    		adCubeView.stopAd();
    	}
    }
	/** END : onStop - 광고큐브와 모션센서만 정지한다. */
	
	/**
	 * Back키 및 볼륨키 이벤트 처리
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	switch(Data.status){
        	case Data.STATUS_GAME_PLAY:
        		gamePlayView.setGameMenuProc(); break;
        	}
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        
        // Every key is consumed, so the system never handles back or volume. Back only acts during
        // play, and volume is adjusted by hand above.
        return true; 
    }
    /** END : return true - 키입력 처리를 했으니 더이상 처리하지 말라. */
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/** BEGIN : 모션센서 onSensorChanged - 흔들림 속도에 따라 메소드 호출 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
			long currentTime = System.currentTimeMillis();
			long gapOfTime = (currentTime-lastTime);
			// This throttles samples to more than 100 ms apart. lastTime starts at 0, so the first
			// event passes with a huge gap and gives a near-zero speed, and lastX/Y/Z start at 0
			// until then.
			if(gapOfTime>100){
				lastTime = currentTime;
				
				x = event.values[DATA_X];
				y = event.values[DATA_Y];
				z = event.values[DATA_Z];
				
				// This compares the change in the sum of the three axes per millisecond, scaled by
				// 10000. For example, a sum change of 10 over 100 ms gives 10/100*10000 = 1000,
				// which is above 800 and counts as a shake.
				speed = Math.abs((x+y+z)-lastX-lastY-lastZ)/gapOfTime*10000;
				
				if(speed > SHAKE_THRESHOLD){
					gamePlayView.shakeProc(); 	// 게임 플레이 화면에서 shakeProc() 프로시저 처리
				}
				
				lastX = event.values[DATA_X];
				lastY= event.values[DATA_Y];
				lastZ = event.values[DATA_Z];
			}
		}
	}
	/** END : 모션센서 onSensorChanged - 흔들림 속도에 따라 메소드 호출 */
	
	/** OPTION BEGIN : [아담] 메소드 */
    /**
     * 아담 광고 수신 실패 시 호출됩니다.
     * @param errorCode
     * @param description
     */
	@Override
	public void failedDownloadAd_AdListener(int errorCode, String description) {
		Log.d("jelly", "아담 배너 호출 실패");
		// This callback is only registered by initAdam, which runs on the same path as initAdCube,
		// so adCubeView is set here.
		adCubeView.setVisibility(View.VISIBLE);		// 아담 광고를 받아오지 못했을 경우 광고큐브를 보여야 함
	}

	/**
	 * 아담 광고 수신 성공 시 호출됩니다.
	 */
	@Override
	public void didDownloadAd_AdListener() {
		Log.d("jelly", "아담 배너 호출 성공");
	    adCubeView.setVisibility(View.INVISIBLE); 	// 아담 광고가 성공하면 광고큐브를 감춰야 함
	}
	/** OPTION END : [아담] 메소드 */
}
