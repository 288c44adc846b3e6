/*
 * Shows an animated title screen on a SurfaceView and sends the player's first touch either to a
 * name-entry dialog or to the main menu. A daemon DrawThread repaints while isLoop is true, and
 * drawTitle advances frame through 0 to 3 on each pass. surfaceCreated starts that thread;
 * surfaceDestroyed, callMainMenu and the back key stop it through stopThread, which clears the
 * flag and joins. The saved name is kept in the private "user" preferences under "name". Once a
 * name is stored there, a touch finishes the activity with the main-menu result code.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TitleView extends SurfaceView implements SurfaceHolder.Callback {
   
    /** Handle to the surface manager object we interact with */
    private SurfaceHolder mHolder;
   
    private Activity activity;
    private DrawThread mThread;
    /**
     * Volatile so the draw thread sees the UI thread clearing it, and leaves its loop at the next
     * check.
     */
    private volatile boolean isLoop = false;
   
    private Image img;
   
    /**
     * Animation step, 0 to 3; only drawTitle advances it, and surfaceCreated resets it before
     * starting a thread.
     */
    private int frame = 0;
    /**
     * Milliseconds slept between frames, so the four-frame cycle takes about 1.2 s plus drawing
     * time.
     */
    private int delay = 300;
   
    private Sound snd;
   
    private LinearLayout mainLayout;
   
    // 이름넣기
    private LinearLayout LinearLayoutOk;
    private AlertDialog alertInputName;
    private EditText editName;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
   
    /**
     * Runs only for the OK button; because the dialog is cancelable, dismissing it skips
     * validation and saves nothing.
     */
    private DialogInterface.OnClickListener inputNameOk = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            inputName();
        }
    };
   
    /**
     * The context is cast to Activity, so inflating this view from a non-Activity context throws
     * ClassCastException.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        // reference to activity
        activity = (Activity)context;
       
        init();
    }
   
    private void init() {
        // Focusable in touch mode so onKeyDown still receives keys after the screen has been
        // touched.
        setFocusableInTouchMode(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
       
        img = Image.getInstance();
        snd = Sound.getInstance();
       
       
        pref = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
       
        // 타이틀 bgm 초기화
        snd.loadBGM(activity, R.raw.intro);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
       
       
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
       
        mainLayout = (LinearLayout)activity.findViewById(R.id.LinearLayoutTitle);
       
        snd.playBGM();
       
        // A thread that is still running is stopped first, so the view never draws from two.
        stopThread();
       
        // Each new surface restarts the animation from the first pose.
        frame = 0;
       
        isLoop = true;
               
        mThread = new DrawThread();
        // A daemon thread cannot keep the process alive if it is never stopped.
        mThread.setDaemon(true);
        mThread.start();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
       
        stopThread();
       
    }
   
    /**
     * Blocks the caller until the draw thread ends, which can take up to one sleep of delay ms.
     * mThread is set to null only after a successful join, so if the join is interrupted a later
     * call joins the same thread again.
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
   
    private void callMainMenu() {
       
        stopThread();
       
        // The result must be set before finish so the calling activity receives
        // Data.ACTIVITY_MAIN_MENU.
        activity.setResult(Data.ACTIVITY_MAIN_MENU);
        activity.finish();
    }
   
    private void inputName(){
        String str = editName.getText().toString();
        // The whole string must be 6 to 10 ASCII letters or digits: "abc12" (5 characters) fails,
        // "player01" passes.
        String reg = "[a-zA-Z0-9]{6,10}";
       
        if(str.matches(reg)) {
            edit = pref.edit();
            edit.putString("name", str);
            // commit writes synchronously, so the name is stored before the activity finishes.
            edit.commit();
           
            Data.name = str;
            callMainMenu();
        } else {
            // A new dialog with a new EditText is built, and editName now points to it, so the
            // cleared text and error hint appear in the new dialog.
            popupInputName();
            editName.setText("");
            editName.setHint(R.string.input_error);
        }
    }
   
    private void popupInputName(){
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        editName = new EditText(activity);
       
        alert.setView(editName);
        alert.setMessage(R.string.input_name);
        alert.setNeutralButton(R.string.ok, inputNameOk);
        alert.setCancelable(true);
       
        alertInputName = alert.create();
        alertInputName.show();
    }
   
    public boolean onTouchEvent(MotionEvent event) {
       
        // A null value means no name has ever been saved, which is the first-run case.
        if(pref.getString("name", null) == null) {
            // 처음 시작한다면, 이름입력 버튼을 띄운다.
            popupInputName();
        } else {
            callMainMenu();
        }
   
        return super.onTouchEvent(event);
    }
   
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
        // Only ACTION_DOWN is acted on, yet every key returns true, so all keys are reported as
        // handled here.
        switch( event.getAction() ) {
       
        case KeyEvent.ACTION_DOWN :
            if( keyCode == KeyEvent.KEYCODE_BACK ) { // Back Key Down 시
               
                // The draw thread is joined before finish so no frame is mid-draw as the activity
                // closes.
                stopThread();
                activity.finish();
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // 볼륨 키로 볼륨을 조절합니다.
                AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // 볼륨 키로 볼륨을 조절합니다.
                AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
            break;
           
        default :
            break;
        }
       
        return true;
       
    }
   
    /**
     * Locks the canvas, transforms it to game coordinates, draws one title frame, posts it, then
     * sleeps delay ms, until isLoop is cleared.
     */
    private class DrawThread extends Thread {
       
        Canvas canvas;

        @Override
        public void run() {
            while (isLoop) {
                // Holding the holder's monitor serialises each lock, draw and post cycle with any
                // other code that synchronises on mHolder.
                synchronized (mHolder) {
                    canvas = mHolder.lockCanvas();
                   
                    // lockCanvas yields null when no surface is ready; the thread then ends for
                    // good, and only a later surfaceCreated starts a new one.
                    if( canvas == null){
                        return;
                    }
                   
                    // Scale is applied first, so the clip below is in scaled units: gameWidth wide
                    // from translateX, and screenHeight/scale tall.
                    if ( Data.scale != 1)
                        canvas.scale(Data.scale, Data.scale);
                    canvas.clipRect(Data.translateX, 0, Data.translateX+Data.gameWidth , Data.screenHeight/Data.scale);
                    // Offsets are applied only when positive, so zero or negative values leave the
                    // origin unchanged.
                    if(Data.translateX > 0)
                        canvas.translate(Data.translateX, 0);
                    if (Data.translateY > 0)
                        canvas.translate(0, Data.translateY);
                   
                   
                    drawTitle(canvas);

                    mHolder.unlockCanvasAndPost(canvas);
                }
               
                // Fps 조절
                try{
                    // Sleeping outside the synchronized block keeps the holder free between
                    // frames.
                    Thread.sleep(delay);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
       
    }
   
    /**
     * Draws the background first so every later layer covers it. The four frames move the jelly
     * layers a pixel or two up and down. Frames 1 and 3 add the touch prompt, so it blinks once
     * per frame step.
     */
    public void drawTitle(Canvas c) {
       
        c.drawBitmap(img.background, 0, -50, null);
        // With no default case, a frame value outside 0 to 3 would draw only the background and
        // title text, but the wrap below keeps frame in that range.
        switch(frame) {
        case 0:
            c.drawBitmap(img.cloud1, 0, -26, null);
            c.drawBitmap(img.title_jelly1, 230, 719, null);
            c.drawBitmap(img.title_jelly2, 116, 720, null);
            c.drawBitmap(img.title_jelly3, 33, 684, null);
            c.drawBitmap(img.title_jelly4, 173, 613, null);
            c.drawBitmap(img.title_jelly5, 45, 524, null);
            c.drawBitmap(img.title_jelly6, 0, 190, null);
            c.drawBitmap(img.title_eye1, 66, 351, null);
            break;
        case 1:
            c.drawBitmap(img.cloud1, 0, -24, null);
            c.drawBitmap(img.title_jelly1, 230, 720, null);
            c.drawBitmap(img.title_jelly2, 116, 722, null);
            c.drawBitmap(img.title_jelly3, 33, 682, null);
            c.drawBitmap(img.title_jelly4, 173, 612, null);
            c.drawBitmap(img.title_jelly5, 45, 526, null);
            c.drawBitmap(img.title_jelly6, 0, 188, null);
            c.drawBitmap(img.title_eye2, 61, 360, null);
            c.drawBitmap(img.title_text_touch, 119, 689, null);
            break;
        case 2:
            c.drawBitmap(img.cloud1, 0, -23, null);
            c.drawBitmap(img.title_jelly1, 230, 719, null);
            c.drawBitmap(img.title_jelly2, 116, 720, null);
            c.drawBitmap(img.title_jelly3, 33, 684, null);
            c.drawBitmap(img.title_jelly4, 173, 613, null);
            c.drawBitmap(img.title_jelly5, 45, 525, null);
            c.drawBitmap(img.title_jelly6, 0, 186, null);
            c.drawBitmap(img.title_eye1, 66, 347, null);
            break;
        case 3:
            c.drawBitmap(img.cloud1, 0, -24, null);
            c.drawBitmap(img.title_jelly1, 230, 720, null);
            c.drawBitmap(img.title_jelly2, 116, 722, null);
            c.drawBitmap(img.title_jelly3, 33, 682, null);
            c.drawBitmap(img.title_jelly4, 173, 611, null);
            c.drawBitmap(img.title_jelly5, 45, 524, null);
            c.drawBitmap(img.title_jelly6, 0, 188, null);
            c.drawBitmap(img.title_eye1, 66, 349, null);
            c.drawBitmap(img.title_text_touch, 119, 689, null);
        }
       
        // Korean places the title text differently and also draws the grade image.
        if (Data.lang == Data.KO) {
            c.drawBitmap(img.title_text, 86, 58, null);
            c.drawBitmap(img.grade, 371, 10, null);
        } else {
            c.drawBitmap(img.title_text, 43, 49, null);
        }
       
       
        // After frame 3 the cycle returns to 0: 0, 1, 2, 3, 0, ...
        if(frame == 3) {
            frame = 0;
        }   else {
            frame++;
        }
    }
}
