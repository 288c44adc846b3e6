/*
 * Runs one game of a block-pairing puzzle on a SurfaceView: two blocks of the same kind vanish
 * when a path of at most three straight segments through empty cells joins them, while new blocks
 * fall from a waiting row and the board rises from below. A daemon DrawThread holds this view's
 * lock for each frame, draws every layer, then advances timers and animations once through
 * systemProc. Touches and flings take the same lock and only change state, which the next frame
 * draws. The shared static Data.status picks which drawing, step and touch branches run, from the
 * countdown through play to clear, game-over, result and popup screens. Stage mode counts one
 * block kind down to a clear; infinity mode scores combos, levels up and spends an item gauge.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * init registers the view as its own SurfaceHolder callback, so creating and destroying the
 * surface starts and stops the draw thread.
 */
public class GamePlayView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Full pixel width of the time gauge. currentTimeProc shrinks gaugeWidth from it in proportion
     * to the share of the stage time limit already used.
     */
    private static final int	GAUGE_MAX_WIDTH = 165;

    private SurfaceHolder	mHolder;
    private DrawThread	mThread;
    /**
     * The draw thread reads this at the top of each loop, and stopThread clears it from another
     * thread, hence volatile. surfaceCreated sets it before it starts a new thread.
     */
    private volatile boolean		isLoop = false;

    /**
     * img, snd and popup, and the two managers below, are singletons fetched in init and shared
     * with the rest of the program.
     */
    private Image		img;
    private Popup		popup;
    private	Sound		snd;
    private Paint			paintBlack;
    /**
     * Shared by drawRemoveBlock and drawRemoveItem, which set its alpha before every use, so a
     * leftover alpha never carries into the next draw.
     */
    private Paint			paintAlpha;
    private	Activity 				activity;
    private	RandBlockAni		randBlockAni;
    private SelectBlock		selBlock;
    /**
     * One waiting block per column above the field. When a slot drops its block, its status is set
     * to 3 and counts down by one per frame. The slot is hidden for two frames, drawn 28 px higher
     * for one, and can drop again once it reaches 0.
     */
    private	WaitBlock			waitBlockArray[];
    /**
     * Board indexed [row][column], 10x10: grid cell (x, y) of the 8x8 field is stored at [y + 1][x
     * + 1]. Row 0 and columns 0 and 9 form a border ring that link paths may cross. Row 9 holds
     * the next line that a rise pushes in from below.
     */
    private	Block				gameBlock[][];
    /**
     * One black-hole map per map file of the stage in use. mapChangeProc cycles through them. A
     * block on a black-hole cell is an obstacle: it can be tapped, but no link or chain will pair
     * it.
     */
    private	ArrayList<boolean[][]>		blackHoleList;
    /**
     * Map brought in by the slide animation. blackHoleChange copies it into the board's
     * isBlackHole flags when the slide ends.
     */
    private	boolean			nextBlackHole[][];
    private ArrayList<RemoveBlock>		removeBlockList;
    private ArrayList<RemoveItem>		removeItemList;
    /**
     * linkBlockList and linkLineList run in parallel. Entry i of each describes the same pair, and
     * clearLinkBlock removes both at the same index.
     */
    private	ArrayList<LinkBlock>		linkBlockList;
    private	ArrayList<LinkLine>		linkLineList;
    /**
     * Blocks in flight. Some come from the waiting row and some are lifted from above a cleared
     * cell. Each one lands on the lowest empty cell of its column.
     */
    private ArrayList<DropBlock>		dropBlockList;

    private GameDataManager	gameDataManager;
    private	DataBaseManager		dataBaseManager;
    private SharedPreferences	pref;
    private SharedPreferences	prefItem;
    private SharedPreferences.Editor	edit;
    private SharedPreferences.Editor	editItem;

    /**
     * Parameters of the current stage or infinity level. restartInit and levelUpCheckProc replace
     * the object, and timings, chances and speeds are read from it on every frame.
     */
    private	StageData			stageData;
    private	int						gaugeWidth = GAUGE_MAX_WIDTH;
    /**
     * Play time frozen at the moment of clearing. The result screens show it.
     */
    private	long					recordTime = 0;
    /**
     * maxCombo is the highest combo reached in this game. rank is set from 1 to 5 by eventProc
     * after a clear and indexes img.rank minus one.
     */
    private int				maxCombo = 0;
    private int				combo = 0;
    private	int				rank = 0;
    /**
     * Block kind, from 1 to stageData.blockKind, whose links count toward the stage mission. A new
     * one is drawn on every start and restart.
     */
    private	int				missionBlock;
    /**
     * Intent extras that callStageSelect hands back, so the caller can reopen the stage list at
     * the same place.
     */
    private int					page;
    private	int					stage;
    private	int					stageLevel;
    private	int					mode;
    /**
     * A fling sets dropLeverFrame to 1. dropLeverProc counts it up to 3 and then resets both
     * fields.
     */
    private	boolean					isDropLever = false;
    private int					dropLeverFrame = 0;
    /**
     * Blocks of missionBlock still to clear in stage mode. Each finished link of that kind takes
     * off 2, and reaching 0 clears the stage.
     */
    private int					mission;
    /**
     * Gates taps on the board and the top buttons. eventProc sets it when the countdown ends, and
     * game over, clear and the menu clear it.
     */
    private	boolean			isBlockTouch = false;
    /**
     * isBlindBlock says whether ordinary blocks are drawn hidden. isBlindMode covers the whole
     * blind period, isBlindEffect the warning flash before it, and blindFrame counts frames inside
     * the period.
     */
    private	boolean			isBlindBlock;
    private boolean				isBlindMode;
    private	boolean				isBlindEffect;
    private	int						blindFrame;
    /**
     * Zero-based infinity level. It is shown plus one and used to fetch the level's StageData.
     */
    private	int						infinityLevel;
    /**
     * Share of the stage time limit used so far: 0 at the start and above 1 once the limit has
     * passed. Only stage mode updates it.
     */
    private	float					playProgress;
    /**
     * Frame counter of the current banner or result status. Each status change resets it, and
     * drawEvent and eventProc both key off it.
     */
    private	int						eventFrame;
    /**
     * Pixel position and frame of the small floating combo label. comboCheck sets them at the
     * linked cell, and comboProc moves the label up.
     */
    private	int						comboX;
    private	int						comboY;
    private	int						comboFrame;
    /**
     * Millisecond timestamps from System.currentTimeMillis. currentTime is read once per gameplay
     * frame. dropTime, moveUpTime, blindTime and mapChangeTime mark the last firing of their
     * events, and each one adds its interval when it fires instead of resetting to now, so a late
     * frame does not shift the schedule.
     */
    private	long					currentTime;
    private	long					startTime;
    private	long					playTime;
    private	long					dropTime;
    private	long					moveUpTime;
    private	long					blindTime;
    private long					comboTime;
    private	long					shakeTime;
    private long					mapChangeTime;
    private long					pauseTime;
    private	long					itemPauseTime;
    private	long					slowDownTime;
    /**
     * Stays 0 in this file, so both board loaders start from the first map in blackHoleList.
     */
    private int						blackHoleIndex = 0;
    /**
     * Horizontal slide offset of the current map in pixels. It moves left by mapChangeMoveX each
     * frame until it passes -480, and the next map is drawn one game width to its right.
     */
    private	int					mapChangeTranslateX;
    private	final int			mapChangeMoveX = 30;
    /**
     * Index in blackHoleList of the map being slid in. setMapChangeAni wraps it to 0 past the end.
     */
    private	int					mapIndex = 0;
    /**
     * isComboEffect is on while a combo label is showing. comboProc turns it off after 10 frames.
     */
    private	boolean				isComboEffect;
    private	boolean				isMapChange;
    private	boolean				isLevelUp;
    /**
     * True for the one frame between adding the new bottom row and shifting the board up. Board
     * taps are ignored during it, and the board is drawn from Data.BLOCK_START_Y instead of
     * Data.START_Y.
     */
    private	boolean				isMoveUpBlock;
    /**
     * True for three gameplay frames after a shuffle. The board then shows random kinds, and the
     * sort button is ignored.
     */
    private	boolean				isSorting;
    /**
     * isItemPause stops new drops. isSlowDown halves the fall speed and doubles the spawn wait.
     * itemProc ends each one after its Data duration.
     */
    private	boolean				isItemPause;
    private	boolean				isSlowDown;
    /**
     * Warning phase before a timed rise, during which blocks jitter sideways.
     */
    private	boolean				isMoveUpEffect;
    /**
     * Frames left during which rising is held back after an item clears bottom rows.
     */
    private	int					moveUpSkip = 0;
    /**
     * Rows still to push in. Each two-frame rise cycle uses up one.
     */
    private	int					moveUpBlockNum = 0;
    private	int					levelUpFrame;
    private	int					sortFrame;
    private	int					popupFrame;
    /**
     * frame counts every frame drawn since the surface was created. Looping animations time
     * themselves by its remainders, such as frame % 9 for black holes.
     */
    private	int					frame;
    /**
     * Capped at 99999999 by comboCheck. Only infinity mode shows it, but links add to it in both
     * modes.
     */
    private int					score;
    private boolean				isMenuButtonPush;
    private boolean				isSortButtonPush;
    private boolean				isHintButtonPush;
    private Rect					rectMenuButton;
    private Rect					rectSortButton;
    private Rect					rectHintButton;
    /**
     * Fed every touch event by onTouchEvent. The listener in gesture only reacts to flings.
     */
    private GestureDetector		gestureScanner;
    /**
     * Infinity-mode item state. itemKind is the next item, itemGauge fills from links up to
     * Data.ITEM_GAUGE_MAX, itemFrame counts frames inside the current itemStatus, and itemStatus
     * moves from ITEM_CREATE to ITEM_USE and back.
     */
    private int					itemKind;
    private int					itemGauge;
    private int					itemFrame;
    private int					itemStatus;

    /**
     * x and y pick the cell whose wobble (ACTION_RAND_ANI) is running; frame counts 0..1.
     */
    private	class	RandBlockAni
    {
        boolean		isAni;
        int				frame;
        int				x;
        int				y;
    };

    /**
     * One column's waiting block. status 0 means ready to drop, and 3 down to 1 are the frames
     * after a drop.
     */
    private	class	WaitBlock
    {
        boolean			isItem;
        int					kind;
        int					status;
    };

    /**
     * The tapped block waiting for its partner. motion is the image column drawn for it, and frame
     * counts frames since the tap for selectBlockProc.
     */
    private	class	SelectBlock
    {
        boolean		isSelect;
        boolean		isBlackHole;
        int					blockKind;
        int				motion;
        int				frame;
        int				x;
        int				y;

        SelectBlock()
        {
            isSelect = false;
            isBlackHole = false;
            blockKind = 0;
            motion = 0;
            frame = 0;
            x = 0;
            y = 0;
        }
    };

    /**
     * A matched pair being animated away. block2_frame drives the animation, and clearLinkBlock
     * removes the pair once it passes 10.
     */
    private	class	LinkBlock
    {
        int		block1_x;
        int		block1_y;
        int		block1_kind;
        int		block1_frame;
        int		block2_x;
        int		block2_y;
        int		block2_kind;
        int		block2_frame;
    };

    /**
     * Path of a link as lineNum straight segments through lineNum + 1 points in grid coordinates.
     * A point may be -1 or 8 where the path runs round the border ring.
     */
    private class	LinkLine
    {
        int		point_x[];
        int		point_y[];
        int		lineNum;

        /**
         * checkBlockConnect and chainProc build paths of 1, 2 or 3 segments.
         */
        LinkLine(int num)
        {
            lineNum = num;
            point_x = new int[num + 1];
            point_y = new int[num + 1];
        }
    };

    /**
     * A block cleared by an item. removeProc advances its frame and empties the cell at frame 5.
     */
    private	class	RemoveBlock
    {
        int		x;
        int		y;
        int		kind;
        int		frame;
    };

    /**
     * An item tile being used up. It goes through the same five frames as RemoveBlock, and
     * isRemove stays true until the entry is removed.
     */
    private	class	RemoveItem
    {
        boolean		isRemove;
        int				x;
        int				y;
        int				kind;
        int				frame;
    };

    /**
     * A falling block. pixel_y is the y passed to drawBitmapCenter, and blank_y is set on landing.
     * status is 0 while falling and climbs after landing until the entry is removed. isChain makes
     * it try an automatic link on landing, and isItem marks an item.
     */
    private	class	DropBlock
    {
        int		kind;
        int		blank_x;
        int		blank_y;
        int		pixel_y;
        int		status;
        boolean		isChain;
        boolean		isItem;
    };

    /**
     * The context must be an Activity: the cast fails otherwise, and the view needs its intent,
     * preferences and result. gesture is already set when init runs, because field initializers
     * run before the rest of a constructor body.
     */
    public GamePlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = (Activity)context;
        init();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){}

    /**
     * Each new surface gets a fresh DrawThread. frame restarts at 0, so frame-based loops begin
     * from their first image. The thread is marked as a daemon, so it does not keep the JVM alive
     * on its own.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        frame = 0;
        isLoop = true;
        snd.playBGM();
        mThread = new DrawThread();
        mThread.setDaemon(true);
        mThread.start();
    }

    /**
     * Clearing isLoop ends the draw loop after its current frame, and the wait lasts until then.
     * Unlike join, wait lets go of this view's lock, which the draw thread takes for each frame, so
     * a touch that holds the lock can stop the thread. Calling this from the draw thread itself
     * would never return.
     */
    public synchronized void stopThread()
    {
        isLoop = false;

        if (mThread != null)
        {
            try
            {
                while (mThread.isAlive()) wait(25);
                mThread = null;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The music pauses and the draw thread is stopped before the surface goes away, because the
     * thread locks the surface's canvas every frame.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        snd.pauseBGM();
        stopThread();
    }

    /**
     * Sets up the first game from the launching intent. setItemCreate, waitBlockInit,
     * blackHoleInit and blockInit all read stageData. blackHoleInit must run before blockInit,
     * which takes the first map from blackHoleList.
     */
    private void init()
    {
        setFocusableInTouchMode(true);

        // Entering the ready status makes the first frames play the countdown and keeps board taps
        // off until eventProc starts play.
        Data.status = Data.STATUS_GAME_PLAY_READY;
        mHolder = getHolder();
        mHolder.addCallback(this);

        img = Image.getInstance();
        snd = Sound.getInstance();
        popup = Popup.getInstance();
        dataBaseManager = DataBaseManager.getInstance();
        gameDataManager = GameDataManager.getInstance();

        linkBlockList = new ArrayList<LinkBlock>();
        linkLineList = new ArrayList<LinkLine>();
        blackHoleList = new ArrayList<boolean[][]>();
        dropBlockList = new ArrayList<DropBlock>();
        removeItemList = new ArrayList<RemoveItem>();

        paintBlack = new Paint();
        paintBlack.setColor(Color.BLACK);
        paintAlpha = new Paint();

        isDropLever = false;
        dropLeverFrame = 0;
        // Touch areas for the three top buttons in game coordinates, each 73 px wide and 123 px
        // tall from the top edge.
        rectMenuButton = new Rect(180, 0, 253, 0 + 123);
        rectSortButton = new Rect(271, 0, 271 + 73, 0 + 123);
        rectHintButton = new Rect(362, 0, 362 + 73, 0 + 123);
        gestureScanner = new GestureDetector(gesture);
        isMoveUpBlock = false;
        isMoveUpEffect = false;
        moveUpBlockNum = 0;
        isBlindEffect = false;
        isBlindMode = false;
        isBlindBlock = false;
        blindFrame = 0;
        playProgress = 0f;
        startTime = 0;
        dropTime = 0;
        moveUpTime = 0;
        blindTime = 0;
        shakeTime = 0;
        mapChangeTime = 0;
        mapChangeTranslateX = 0;
        mapIndex = 0;
        sortFrame = 0;
        itemPauseTime = 0;
        slowDownTime = 0;
        gaugeWidth = GAUGE_MAX_WIDTH;
        recordTime = 0;
        maxCombo = 0;
        combo = 0;
        rank = 0;
        comboFrame = 0;
        comboTime = 0;
        isComboEffect = false;
        popupFrame = 0;
        isMenuButtonPush = false;
        isSortButtonPush = false;
        isHintButtonPush = false;
        isSorting = false;
        isItemPause = false;
        isSlowDown = false;
        score = 0;
        frame = 0;
        eventFrame = 0;
        blackHoleIndex = 0;

        // Holds the shuffle and hint counts. The code writes them back each time one is spent.
        prefItem = activity.getSharedPreferences("item", Context.MODE_PRIVATE);
        editItem = prefItem.edit();

        // Missing extras fall back to page 0, stage 0, stage mode and level 0.
        page = activity.getIntent().getIntExtra("page", 0);
        stage = activity.getIntent().getIntExtra("stage", 0);
        mode = activity.getIntent().getIntExtra("mode", Data.MODE_STAGE);
        stageLevel = activity.getIntent().getIntExtra("level", 0);

        // In the infinity mode infinityLevel still holds its default 0 at this point.
        if (mode == Data.MODE_INFINITY)
        {
            stageData = gameDataManager.getInfinityData(infinityLevel);
        }
        else
        {
            stageData = gameDataManager.getStageData(stage, stageLevel);
        }

        mission = stageData.clearBlock;
        // (int)(random * blockKind) + 1 lies in 1..blockKind. With 5 kinds, a draw of 0.63 gives 3
        // + 1 = 4.
        missionBlock = (int)(Math.random() * stageData.blockKind) + 1;

        randBlockAni = new RandBlockAni();
        selBlock = new SelectBlock();
        isBlockTouch = false;
        removeBlockList = new ArrayList<RemoveBlock>();
        isLevelUp = false;
        levelUpFrame = 0;

        setItemCreate();
        waitBlockInit();
        blackHoleInit();
        blockInit();
    }

    /**
     * Starts the same stage or infinity run over in place, keeping the Block objects and the
     * running surface. It empties every animation list, resets counters and timers, reloads data,
     * maps and board, and restarts music. Infinity mode drops back to level 0.
     */
    private	void restartInit()
    {
        Data.status = Data.STATUS_GAME_PLAY_READY;
        // Clearing both link lists together keeps them index-aligned.
        linkBlockList.clear();
        linkLineList.clear();
        dropBlockList.clear();
        removeBlockList.clear();
        removeItemList.clear();
        isComboEffect = false;
        isLevelUp = false;
        isMoveUpBlock = false;
        isMoveUpEffect = false;
        moveUpBlockNum = 0;
        isBlindEffect = false;
        isBlindMode = false;
        isBlindBlock = false;
        blindFrame = 0;
        playProgress = 0f;
        startTime = 0;
        dropTime = 0;
        moveUpTime = 0;
        blindTime = 0;
        shakeTime = 0;
        mapChangeTime = 0;
        mapChangeTranslateX = 0;
        mapIndex = 0;
        sortFrame = 0;
        itemPauseTime = 0;
        slowDownTime = 0;
        recordTime = 0;
        maxCombo = 0;
        combo = 0;
        rank = 0;
        popupFrame = 0;
        isMenuButtonPush = false;
        isSortButtonPush = false;
        isHintButtonPush = false;
        isSorting = false;
        isItemPause = false;
        isSlowDown = false;
        score = 0;

        if (mode == Data.MODE_INFINITY) 
        {
            infinityLevel = 0;
            stageData = gameDataManager.getInfinityData(infinityLevel);
        }

        frame = 0;
        eventFrame = 0;
        blackHoleIndex = 0;
        
        // Drawn after the infinity reload, so the kind falls within the block count of the data
        // now in use.
        missionBlock = (int)(Math.random() * stageData.blockKind) + 1;
        mission = stageData.clearBlock;
        isLevelUp = false;
        levelUpFrame = 0;
        
        // blackHoleInit comes before blockRestartProc, which reads the first map. unSelectBlock
        // then clears the old selection's fields, since the refill has already set every loaded
        // cell to ACTION_NORMAL.
        waitBlockInit();
        blackHoleInit();
        blockRestartProc();
        unSelectBlock();
        
        // Each restart picks one of two music tracks with equal chance.
        if (Math.random() * 2 < 1) snd.loadBGM(activity, R.raw.game_0);
        else snd.loadBGM(activity, R.raw.game_1);

        snd.playBGM();
        setItemCreate();
    }

    /**
     * Starts filling the gauge for a new random item kind from 1 to stageData.itemMaxNum. The
     * gauge restarts at 0 and the creation animation at frame 0.
     */
    public void setItemCreate()
    {
        itemKind = (int)(Math.random() * stageData.itemMaxNum) + 1;
        itemGauge = 0;
        itemFrame = 0;
        itemStatus = Data.ITEM_CREATE;
    }

    /**
     * Reveals hidden blocks during blind mode. It is synchronized because it is called from
     * outside the draw loop while frames run under the same lock. shakeTime takes the last frame's
     * time, and blindProc hides the blocks again once Data.shakeSuccessTime has passed since then.
     * When blocks are not hidden, it does nothing.
     */
    public synchronized void shakeProc()
    {
        if (isBlindBlock)
        {
            isBlindBlock = false;
            shakeTime = currentTime;
        }
    }

    /**
     * Fills the waiting row with ready, random, non-item blocks, one per column.
     */
    private	void waitBlockInit()
    {
        waitBlockArray = new WaitBlock[Data.BLOCK_WIDTH_NUM];
    
        for (int i = 0;i < waitBlockArray.length;i++)
        {
            waitBlockArray[i] = new WaitBlock();
            waitBlockArray[i].isItem = false;
            waitBlockArray[i].kind = (int)(Math.random() * stageData.blockKind) + 1;
            waitBlockArray[i].status = 0;
        }
    }

    /**
     * Loads the black-hole maps. In stage mode these are all map files of this stage; in infinity
     * mode, those of one random stage from the stage list at index grade - 1.
     */
    private	void blackHoleInit()
    {
        blackHoleList.clear();

        if (mode == Data.MODE_STAGE)
        {
            for (int i = 0;i < stageData.mapFile.size();i++)
            {
                boolean blackHole[][] = gameDataManager.loadBlackHole(activity, stageData.mapFile.get(i));
                blackHoleList.add(blackHole);
            }
        }
        else
        {
            // With Data.maxStage[grade - 1] equal to 12, rand falls in 0..11.
            int rand = (int)(Math.random() * Data.maxStage[stageData.grade - 1]);
            StageData tempData = gameDataManager.getStageData(rand, stageData.grade - 1);
        
            for (int i = 0;i < tempData.mapFile.size();i++)
            {
                boolean blackHole[][] = gameDataManager.loadBlackHole(activity, tempData.mapFile.get(i));
                blackHoleList.add(blackHole);
            }
        }
    }

    /**
     * Refills the field from the block file as blockInit does, but keeps the existing Block
     * objects. It first clears row 0, where a rise can push blocks just before game over.
     */
    private	void blockRestartProc()
    {
        int kind[][];
        boolean blackHole[][]=blackHoleList.get(blackHoleIndex);

        if (mode == Data.MODE_STAGE)
        {
            kind = gameDataManager.loadBlockData(activity, stageData.blockFile, stageData.blockKind);
        }
        else
        {
            // Infinity mode always starts from the same layout file, whatever its level.
            kind = gameDataManager.loadBlockData(activity, "block_1.dat", stageData.blockKind);
        }

        for (int i = 0;i < gameBlock[0].length;i++)
        {
            gameBlock[0][i].kind = 0;
            gameBlock[0][i].isBlackHole = false;
            gameBlock[0][i].isItem = false;
            gameBlock[0][i].action = Data.ACTION_NORMAL;
        }

        // The file's grid fills rows and columns from index 1 onward, leaving the border ring
        // untouched.
        for (int i = 0;i < kind.length;i++)
        {
            for (int j = 0;j < kind[i].length;j++)
            {
                gameBlock[i + 1][j + 1].kind = kind[i][j];
                gameBlock[i + 1][j + 1].isBlackHole = blackHole[i][j];
                gameBlock[i + 1][j + 1].isItem = false;
                gameBlock[i + 1][j + 1].action = Data.ACTION_NORMAL;
            }
        }
    }

    /**
     * Builds the 10x10 board with a new Block in every cell, then copies the block file's kinds
     * and the first black-hole map into the 8x8 field. Border cells keep whatever a new Block
     * starts with.
     */
    private	void blockInit()
    {
        int kind[][];
        boolean blackHole[][];
        blackHole=blackHoleList.get(blackHoleIndex);

        if (mode == Data.MODE_STAGE)
        {
            kind = gameDataManager.loadBlockData(activity, stageData.blockFile, stageData.blockKind);
        }
        else
        {
            kind = gameDataManager.loadBlockData(activity, "block_1.dat", stageData.blockKind);
        }

        // 9 + 1 = 10 per side: the 8 field cells plus a border line on each side.
        gameBlock = new Block[9 + 1][9 + 1];
        
        for (int i = 0;i < gameBlock.length;i++)
        {
            for (int j = 0;j < gameBlock[i].length;j++)
            {
                gameBlock[i][j] = new Block();
            }
        }

        for (int i = 0;i < kind.length;i++)
        {
            for (int j = 0;j < kind[i].length;j++)
            {
                gameBlock[i + 1][j + 1].kind = kind[i][j];
                gameBlock[i + 1][j + 1].isBlackHole = blackHole[i][j];
                gameBlock[i + 1][j + 1].isItem = false;
                gameBlock[i + 1][j + 1].action = Data.ACTION_NORMAL;
            }
        }
    }

    /**
     * Paints black over the whole game area, then the playfield and waiting-row backgrounds.
     * During the blind warning, the blind overlay switches between half and full opacity every 4
     * frames.
     */
    private	void drawBackground(Canvas c)
    {
        c.drawRect(0, -27, 480, 827, paintBlack);
        c.drawBitmap(img.game_background, 0, 161, null);
        c.drawBitmap(img.drop_block_background, 0, 124, null);

        if (isBlindEffect)
        {
            switch (frame % 8)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    Paint paint = new Paint();
                    paint.setAlpha(128);
                    c.drawBitmap(img.blind_background, 0, 160, paint);
                    break;

                default:
                    c.drawBitmap(img.blind_background, 0, 160, null);
                    break;
            }
        }
    }

    /**
     * Draws the black-hole animation only on empty black-hole cells; the block painters draw
     * filled ones as obstacles. frame % 9 cycles three images, each held for 3 frames.
     */
    private void drawBlackHole(Canvas c)
    {
        int x;
        int y;

        for (int i = 0;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind == 0)
                {
                    if (gameBlock[i + 1][j + 1].isBlackHole)
                    {
                        x = j * Data.BLANK_WIDTH + Data.BLOCK_START_X + mapChangeTranslateX;
                        y = i * Data.BLANK_HEIGHT + Data.BLOCK_START_Y;

                        if (frame % 9 < 3)
                        {
                            c.drawBitmap(img.black_hole1, x, y, null);
                        }
                        else
                        {
                            if (frame % 9 < 6)
                            {
                                c.drawBitmap(img.black_hole2, x, y, null);
                            }
                            else
                            {
                                c.drawBitmap(img.black_hole3, x, y, null);
                            }
                        }
                    }

                    // During a map change both maps slide left together: the current one by
                    // mapChangeTranslateX, the next one a full game width to its right. The next
                    // map is drawn only where the cell is empty.
                    if (isMapChange)
                    {
                        if (nextBlackHole[i][j])
                        {
                            x = j * Data.BLANK_WIDTH + Data.BLOCK_START_X + mapChangeTranslateX + Data.gameWidth;
                            y = i * Data.BLANK_HEIGHT + Data.BLOCK_START_Y;

                            if (frame % 9 < 3)
                            {
                                c.drawBitmap(img.black_hole1, x, y, null);
                            }
                            else
                            {
                                if (frame % 9 < 6)
                                {
                                    c.drawBitmap(img.black_hole2, x, y, null);
                                }
                                else
                                {
                                    c.drawBitmap(img.black_hole3, x, y, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the prepare frame of a rise: the field from the Data.BLOCK_START_Y origin and the new
     * row 9 at y 649 below it. Unlike drawNormalBlock, it never uses the obstacle image.
     */
    private	void drawMoveUpBlock(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.BLOCK_START_Y;

        for (int i = 0;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    if (gameBlock[i + 1][j + 1].isItem)
                    {
                        if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                        {
                            // Image column 0 is the resting image. Columns 1 and 2, drawn 2 px
                            // lower and 1 px higher, are the two wobble frames of randBlockAni.
                            img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56, startY + i * 56, null);
                        }
                        else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                        {
                            if (randBlockAni.frame == 0)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][1], startX + j * 56, startY + i * 56 + 2, null);
                            }
                            else if (randBlockAni.frame == 1)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][2], startX + j * 56, startY + i * 56 - 1, null);
                            }
                        }
                    }
                    else
                    {
                        if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                        {
                            img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56, startY + i * 56, null);
                        }
                        else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                        {
                            if (randBlockAni.frame == 0)
                            {
                                img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][1], startX + j * 56, startY + i * 56 + 2, null);
                            }
                            else if (randBlockAni.frame == 1)
                            {
                                img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][2], startX + j * 56, startY + i * 56 - 1, null);
                            }
                        }
                    }
                }
            }
        }

        // Row 9 is the line about to be pushed in. The next frame's shift moves it into the bottom
        // field row.
        for (int j = 0;j < 8;j++)
        {
            img.drawBitmapCenter(c, img.block[gameBlock[9][j + 1].kind - 1][0], startX + j * 56, 649, null);
        }
    }

    /**
     * While a sort runs during a rise, every occupied cell, row 9 included, shows a random kind on
     * each frame, so the board flickers for the three sort frames.
     */
    private	void drawMoveUpBlockSorting(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.BLOCK_START_Y;

        for (int i = 0;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    // The random index 0..blockKind - 1 is already zero-based, unlike stored
                    // kinds, which are used minus one.
                    int kind = (int)(Math.random() * stageData.blockKind);
                    img.drawBitmapCenter(c, img.block[kind][0], startX + j * 56, startY + i * 56, null);
                }
            }
        }

        for (int j = 0;j < 8;j++)
        {
            int kind = (int)(Math.random() * stageData.blockKind);
            img.drawBitmapCenter(c, img.block[kind][0], startX + j * 56, 649, null);
        }
    }

    /**
     * Blind variant of the rise frame: ordinary blocks use the blind image and items stay visible.
     * It starts at i = -1, so row 0 is drawn as well.
     */
    private	void drawMoveUpBlockBlind(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.BLOCK_START_Y;

        for (int i = -1;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    if (gameBlock[i + 1][j + 1].isItem)
                    {
                        if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                        {
                            img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56, startY + i * 56, null);
                        }
                        else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                        {
                            if (randBlockAni.frame == 0)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][1], startX + j * 56, startY + i * 56 + 2, null);
                            }
                            else if (randBlockAni.frame == 1)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][2], startX + j * 56, startY + i * 56 - 1, null);
                            }
                        }
                    }
                    else
                    {
                        if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                        {
                            img.drawBitmapCenter(c, img.block_blind[0], startX + j * 56, startY + i * 56, null);
                        }
                        else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                        {
                            if (randBlockAni.frame == 0)
                            {
                                img.drawBitmapCenter(c, img.block_blind[1], startX + j * 56, startY + i * 56 + 2, null);
                            }
                            else if (randBlockAni.frame == 1)
                            {
                                img.drawBitmapCenter(c, img.block_blind[2], startX + j * 56, startY + i * 56 - 1, null);
                            }
                        }
                    }
                }
            }
        }

        for (int j = 0;j < 8;j++)
        {
            img.drawBitmapCenter(c, img.block_blind[0], startX + j * 56, 649, null);
        }
    }

    /**
     * Warning shake before a rise. Each block is offset by -1, 0, 0 or +1 px, picked anew for each
     * block on every frame, so half the draws stand still. Obstacles do not shake.
     */
    private	void drawMoveUpEffect(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.START_Y;

        for (int i = -1;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    int moveX = 0;
                    // Four equally likely cases, two of them 0: the chances are 25 percent left,
                    // 50 percent still, 25 percent right.
                    switch ((int)(Math.random() * 4))
                    {
                        case 0:
                            moveX = -1;
                            break;

                        case 1:
                            moveX = 0;
                            break;

                        case 2:
                            moveX = 1;
                            break;

                        case 3:
                            moveX = 0;
                            break;
                    }

                    if ((gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL) || (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI))
                    {
                        if (gameBlock[i + 1][j + 1].isItem)
                        {
                            img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56 + moveX, startY + i * 56, null);
                        }
                        else
                        {
                            if (gameBlock[i + 1][j + 1].isBlackHole)
                            {
                                img.drawBitmapCenter(c, img.block_obstacle[0], startX + j * 56, startY + i * 56, null);
                            }
                            else
                            {
                                img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56 + moveX, startY + i * 56, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same shake as drawMoveUpEffect, but ordinary blocks show the blind image.
     */
    private	void drawMoveUpEffectBlind(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.START_Y;

        for (int i = -1;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    int moveX = 0;
                    switch ((int)(Math.random() * 4))
                    {
                        case 0:
                            moveX = -1;
                            break;

                        case 1:
                            moveX = 0;
                            break;

                        case 2:
                            moveX = 1;
                            break;

                        case 3:
                            moveX = 0;
                            break;
                    }

                    if ((gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL) || (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI))
                    {
                        if (gameBlock[i + 1][j + 1].isItem)
                        {
                            img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56 + moveX, startY + i * 56, null);
                        }
                        else
                        {
                            if (gameBlock[i + 1][j + 1].isBlackHole)
                            {
                                img.drawBitmapCenter(c, img.block_obstacle[0], startX + j * 56, startY + i * 56, null);
                            }
                            else
                            {
                                img.drawBitmapCenter(c, img.block_blind[0], startX + j * 56 + moveX, startY + i * 56, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Like drawNormalBlock, but ordinary blocks show the blind image; items and obstacles stay
     * visible.
     */
    private	void drawNormalBlockBlind(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.START_Y;

        for (int i = -1;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    if (gameBlock[i + 1][j + 1].isItem)
                    {
                        if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                        {
                            img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56, startY + i * 56, null);
                        }
                        else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                        {
                            if (randBlockAni.frame == 0)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][1], startX + j * 56, startY + i * 56 + 2, null);
                            }
                            else if (randBlockAni.frame == 1)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][2], startX + j * 56, startY + i * 56 - 1, null);
                            }
                        }
                    }
                    else
                    {
                        if (gameBlock[i + 1][j + 1].isBlackHole)
                        {
                            if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                            {
                                if (randBlockAni.frame == 0)
                                {
                                    img.drawBitmapCenter(c, img.block_obstacle[1], startX + j * 56, startY + i * 56, null);
                                }
                                else if (randBlockAni.frame == 1)
                                {
                                    img.drawBitmapCenter(c, img.block_obstacle[2], startX + j * 56, startY + i * 56, null);
                                }
                            }
                            else
                            {
                                img.drawBitmapCenter(c, img.block_obstacle[0], startX + j * 56, startY + i * 56, null);
                            }
                        }
                        else
                        {
                            if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                            {
                                img.drawBitmapCenter(c, img.block_blind[0], startX + j * 56, startY + i * 56, null);
                            }
                            else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                            {
                                if (randBlockAni.frame == 0)
                                {
                                    img.drawBitmapCenter(c, img.block_blind[1], startX + j * 56, startY + i * 56 + 2, null);
                                }
                                else if (randBlockAni.frame == 1)
                                {
                                    img.drawBitmapCenter(c, img.block_blind[2], startX + j * 56, startY + i * 56 - 1, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Obstacles keep their image while every other block, items included, shows a random kind. Row
     * 0 is not drawn here.
     */
    private	void drawNormalBlockSorting(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.START_Y;

        for (int i = 0;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    if (gameBlock[i + 1][j + 1].isBlackHole)
                    {
                        img.drawBitmapCenter(c, img.block_obstacle[0], startX + j * 56, startY + i * 56, null);
                    }
                    else
                    {
                        int kind = (int)(Math.random() * stageData.blockKind);
                        img.drawBitmapCenter(c, img.block[kind][0], startX + j * 56, startY + i * 56, null);
                    }
                }
            }
        }
    }

    /**
     * Draws resting blocks of the field plus row 0, since i starts at -1. Non-obstacle cells are
     * drawn only in ACTION_NORMAL or ACTION_RAND_ANI. Selected, linking, landing and removing
     * cells are drawn by drawSelectBlock, drawLinkBlock, drawDropBlock and the removal painters.
     * An obstacle is drawn here in any action.
     */
    private	void drawNormalBlock(Canvas c)
    {
        int startX = Data.START_X;
        int startY = Data.START_Y;

        for (int i = -1;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind != 0)
                {
                    if (gameBlock[i + 1][j + 1].isItem)
                    {
                        if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                        {
                            img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56, startY + i * 56, null);
                        }
                        else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                        {
                            if (randBlockAni.frame == 0)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][1], startX + j * 56, startY + i * 56 + 2, null);
                            }
                            else if (randBlockAni.frame == 1)
                            {
                                img.drawBitmapCenter(c, img.item[gameBlock[i + 1][j + 1].kind - 1][2], startX + j * 56, startY + i * 56 - 1, null);
                            }
                        }
                    }
                    else
                    {
                        if (gameBlock[i + 1][j + 1].isBlackHole)
                        {
                            // An obstacle wobbles in place, without the vertical offsets that
                            // ordinary blocks get.
                            if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                            {
                                if (randBlockAni.frame == 0)
                                {
                                    img.drawBitmapCenter(c, img.block_obstacle[1], startX + j * 56, startY + i * 56, null);
                                }
                                else if (randBlockAni.frame == 1)
                                {
                                    img.drawBitmapCenter(c, img.block_obstacle[2], startX + j * 56, startY + i * 56, null);
                                }
                            }
                            else
                            {
                                img.drawBitmapCenter(c, img.block_obstacle[0], startX + j * 56, startY + i * 56, null);
                            }
                        }
                        else
                        {
                            if (gameBlock[i + 1][j + 1].action == Data.ACTION_NORMAL)
                            {
                                img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][0], startX + j * 56, startY + i * 56, null);
                            }
                            else if (gameBlock[i + 1][j + 1].action == Data.ACTION_RAND_ANI)
                            {
                                if (randBlockAni.frame == 0)
                                {
                                    img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][1], startX + j * 56, startY + i * 56 + 2, null);
                                }
                                else if (randBlockAni.frame == 1)
                                {
                                    img.drawBitmapCenter(c, img.block[gameBlock[i + 1][j + 1].kind - 1][2], startX + j * 56, startY + i * 56 - 1, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks one board painter: sorting first, then blind, then the prepare frame of a rise, then
     * the rise warning, then the plain board.
     */
    private	void drawBlock(Canvas c)
    {
        if (isSorting)
        {
            if (isMoveUpBlock)
            {
                drawMoveUpBlockSorting(c);
            }
            else
            {
                drawNormalBlockSorting(c);
            }
        }
        else
        {
            if (isBlindBlock)
            {
                if (isMoveUpBlock)
                {
                    drawMoveUpBlockBlind(c);
                }
                else
                {
                    if (isMoveUpEffect)
                    {
                        drawMoveUpEffectBlind(c);
                    }
                    else
                    {
                        drawNormalBlockBlind(c);
                    }
                }
            }
            else
            {
                if (isMoveUpBlock)
                {
                    drawMoveUpBlock(c);
                }
                else
                {
                    if (isMoveUpEffect)
                    {
                        drawMoveUpEffect(c);
                    }
                    else
                    {
                        drawNormalBlock(c);
                    }
                }
            }
        }
    }

    /**
     * Animates each linking pair by block2_frame. Frame 0 shows the first block in image 7 and the
     * second in image 4, and 1..5 show both in image 7. Frames 6..8 fade them to 70, 40 and 20
     * percent under three deletion overlays, 9 shows only the last overlay, and 10 draws nothing
     * before clearLinkBlock removes the pair.
     */
    private	void drawLinkBlock(Canvas c)
    {
        LinkBlock linkBlock;
        LinkLine linkLine;
        int startX = Data.START_X;
        int startY;

        // The pair is drawn from the same origin as the board painter in use, which changes on the
        // prepare frame of a rise.
        if (isMoveUpBlock)
        {
            startY = Data.BLOCK_START_Y;
        }
        else
        {
            startY = Data.START_Y;
        }

        for (int i = 0;i < linkBlockList.size();i++)
        {
            linkBlock = linkBlockList.get(i);
            linkLine = linkLineList.get(i);

            if (linkBlock.block2_frame == 0)
            {
                //一瞬
                img.drawBitmapCenter(c, img.block[linkBlock.block1_kind - 1][7], startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, null);
                img.drawBitmapCenter(c, img.block[linkBlock.block2_kind - 1][4], startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, null);
            }
            else if (linkBlock.block2_frame <= 5)
            {
                //線出現
                img.drawBitmapCenter(c, img.block[linkBlock.block1_kind - 1][7], startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, null);
                img.drawBitmapCenter(c, img.block[linkBlock.block2_kind - 1][7], startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, null);
            }
            else
            {
                if (linkBlock.block2_frame == 6)
                {
                    Paint paint = new Paint();
                    paint.setAlpha((int)(255f * 0.7f));
                    img.drawBitmapCenter(c, img.block[linkBlock.block1_kind - 1][7], startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, paint);
                    img.drawBitmapCenter(c, img.block_del_ani1, startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, null);
                    img.drawBitmapCenter(c, img.block[linkBlock.block2_kind - 1][7], startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, paint);
                    img.drawBitmapCenter(c, img.block_del_ani1, startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, null);
                }
                else if (linkBlock.block2_frame == 7)
                {
                    Paint paint = new Paint();
                    paint.setAlpha((int)(255f * 0.4f));
                    img.drawBitmapCenter(c, img.block[linkBlock.block1_kind - 1][7], startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, paint);
                    img.drawBitmapCenter(c, img.block_del_ani2, startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, null);
                    img.drawBitmapCenter(c, img.block[linkBlock.block2_kind - 1][7], startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, paint);
                    img.drawBitmapCenter(c, img.block_del_ani2, startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, null);
                }
                else if (linkBlock.block2_frame == 8)
                {
                    Paint paint = new Paint();
                    paint.setAlpha((int)(255f * 0.2f));
                    img.drawBitmapCenter(c, img.block[linkBlock.block1_kind - 1][7], startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, paint);
                    img.drawBitmapCenter(c, img.block_del_ani3, startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, null);
                    img.drawBitmapCenter(c, img.block[linkBlock.block2_kind - 1][7], startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, paint);
                    img.drawBitmapCenter(c, img.block_del_ani3, startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, null);
                }
                else if (linkBlock.block2_frame == 9)
                {
                    img.drawBitmapCenter(c, img.block_del_ani4, startX + linkBlock.block1_x * 56, startY + linkBlock.block1_y * 56, null);
                    img.drawBitmapCenter(c, img.block_del_ani4, startX + linkBlock.block2_x * 56, startY + linkBlock.block2_y * 56, null);
                }
            }

            // The path shows on frames 2..4. Grid points become pixels as x * 56 + 44 and y * 56 +
            // 229, so grid (2, 3) is drawn at (156, 397).
            if (linkBlock.block2_frame > 1)
            {
                if (linkBlock.block2_frame < 5)
                {
                    for (int j = 0;j < linkLine.lineNum;j++)
                    {
                        drawLinkLine(c, linkLine.point_x[j], linkLine.point_y[j], linkLine.point_x[j + 1], linkLine.point_y[j + 1]);
                    }

                    // The markers sit on the first and last points of the path, which are the two
                    // linked blocks.
                    img.drawBitmapCenter(c, img.block_connect_point, linkLine.point_x[0] * 56 + 44, linkLine.point_y[0] * 56 + 229, null);
                    img.drawBitmapCenter(c, img.block_connect_point, linkLine.point_x[linkLine.lineNum] * 56 + 44, linkLine.point_y[linkLine.lineNum] * 56 + 229, null);
                }
            }
        }
    }

    /**
     * Draws one axis-aligned segment by stamping a line bitmap at every pixel from 2 before the
     * start to 2 past the end, so joined segments overlap at corners. A diagonal pair of points
     * draws nothing.
     */
    private	void drawLinkLine(Canvas c, int x1, int y1, int x2, int y2)
    {
        if (x1 == x2)
        {
            int start;
            int end;

            if (y1 > y2)
            {
                start = y2 * 56 + 229;
                end = y1 * 56 + 229;
            }
            else
            {
                start = y1 * 56 + 229;
                end = y2 * 56 + 229;
            }

            int x = x1 * 56 + 44;

            // A vertical run on border column -1 or 8 would land at pixel -12 or 492. Clamping to
            // 3..477 keeps it on screen.
            if (x < 3)
            {
                x = 3;
            }
            else
            {
                if (x > 477)
                    x = 477;
            }

            for (int i = start - 2;i < end + 2;i++)
            {
                img.drawBitmapCenter(c, img.block_connect_line1, x, i, null);
            }
        }
        else
        {
            if (y1 == y2)
            {
                int start;
                int end;

                if (x1 > x2)
                {
                    start = x2 * 56 + 44;
                    end = x1 * 56 + 44;
                }
                else
                {
                    start = x1 * 56 + 44;
                    end = x2 * 56 + 44;
                }

                for (int i = start - 2;i < end + 2;i++)
                {
                    img.drawBitmapCenter(c, img.block_connect_line2, i, y1 * 56 + 229, null);
                }
            }
        }
    }

    /**
     * Draws the selected block with image column selBlock.motion. An obstacle uses obstacle image
     * 3 when motion is 6 and image 4 otherwise.
     */
    private	void drawSelectBlock(Canvas c)
    {
        int startX = Data.START_X;
        int startY;

        if (isMoveUpBlock)
        {
            startY = Data.BLOCK_START_Y;
        }
        else
        {
            startY = Data.START_Y;
        }

        if (selBlock.isSelect)
        {
            int x = selBlock.x;
            int y = selBlock.y;

            if (gameBlock[y + 1][x + 1].isBlackHole)
            {
                if (selBlock.motion == 6)
                {
                    img.drawBitmapCenter(c, img.block_obstacle[3], startX + x * 56, startY + y * 56, null);
                }
                else
                {
                    img.drawBitmapCenter(c, img.block_obstacle[4], startX + x * 56, startY + y * 56, null);
                }
            }
            else
            {
                if (selBlock.blockKind > 0)
                {
                    img.drawBitmapCenter(c, img.block[selBlock.blockKind - 1][selBlock.motion], startX + x * 56, startY + y * 56, null);
                }
            }
        }
    }

    /**
     * Draws status banners and result popups over everything else, timed by eventFrame. Each case
     * shifts the canvas and undoes the shift before leaving, so nothing drawn afterwards is
     * displaced.
     */
    private	void drawEvent(Canvas c)
    {
        switch (Data.status)
        {
            case Data.STATUS_GAME_PLAY_READY:
                c.translate(0, -66);

                // Ready schedule: 3, 2 and 1 for 10 frames each, then the banner opens at
                // 30..32, shows the start text until 49 and closes at 50..51.
                if (eventFrame < 10)
                {
                    img.drawBitmapCenter(c, img.start_num3, 240, 400, null);
                }
                else if (eventFrame < 20)
                {
                    img.drawBitmapCenter(c, img.start_num2, 240, 400, null);
                }
                else if (eventFrame < 30)
                {
                    img.drawBitmapCenter(c, img.start_num1, 240, 400, null);
                }
                else if (eventFrame == 30 || eventFrame == 51)
                {
                    c.drawBitmap(img.tooltip1, 6, 391, null); /* tooltip */
                }
                else if (eventFrame == 31 || eventFrame == 50)
                {
                    c.drawBitmap(img.tooltip2, 6, 364, null);
                }
                else if (eventFrame == 32)
                {
                    c.drawBitmap(img.tooltip3, 1, 332, null);
                }
                else if (eventFrame < 50)
                {
                    /* tooltip p2 */
                    c.drawBitmap(img.tooltip3, 1, 332, null);
                    c.drawBitmap(img.tooltip_wave, 103, 399, null);

                    if (eventFrame % 4 < 2)
                    {
                        /* text_start */
                        c.drawBitmap(img.text_start1, 147, 343, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_start2, 147, 345, null);
                    }
                }

                c.translate(0, 66);
                break;

            case Data.STATUS_GAME_OVER:
            case Data.STATUS_GAME_CLEAR:
                c.translate(0, -66);

                // Game-over and clear banner: it opens on frames 10..12, shows its text on 13..29
                // and closes on 30..31. eventProc moves on at 35.
                if (eventFrame == 10 || eventFrame == 31)
                {
                    c.drawBitmap(img.tooltip1, 6, 391, null); /* tooltip */
                }
                else if (eventFrame == 11 || eventFrame == 30)
                {
                    c.drawBitmap(img.tooltip2, 6, 364, null);
                }
                else if (eventFrame == 12)
                {
                    c.drawBitmap(img.tooltip3, 1, 332, null);
                }
                else if (eventFrame >= 13 && eventFrame < 30)
                {
                    /* tooltip p2 */
                    c.drawBitmap(img.tooltip3, 1, 332, null);
                    c.drawBitmap(img.tooltip_wave, 103, 399, null);

                    if (Data.status == Data.STATUS_GAME_OVER)
                    {
                        if (eventFrame % 4 < 2)
                        {
                            c.drawBitmap(img.text_game_over1, 104, 343, null); /* text_game_over */
                        }
                        else
                        {
                            c.drawBitmap(img.text_game_over2, 103, 348, null);
                        }
                    }
                    else if (Data.status == Data.STATUS_GAME_CLEAR)
                    {
                        if (eventFrame % 4 < 2)
                        {
                            c.drawBitmap(img.text_clear1, 159, 347, null);
                        }
                        else
                        {
                            c.drawBitmap(img.text_clear2, 158, 360, null);
                        }
                    }
                }

                c.translate(0, 66);
                break;

            case Data.STATUS_NEW_RECORD:
                c.translate(0, 14);

                // Frames 0..4 move the popup's top edge through 210, 260, 270 and 240 to rest at
                // 250, while the new-record title drops in from -20. From frame 5 it stays still
                // and shows the values.
                if (eventFrame == 0)/* record_popup_back */
                {
                    c.drawBitmap(img.popup_back1, 22, 210, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 355, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 375, null);/* bottom */
                    c.drawBitmap(img.text_record_time, 120, 300, null);/* text_record_time */
                    c.drawBitmap(img.text_max_combo, 108, 406, null); /* text_max_combo */
                    c.drawBitmap(img.text_base1, 258, 293, null); /* text_base */
                    c.drawBitmap(img.text_base2, 258, 393, null);
                }
                else if (eventFrame == 1)
                {
                    c.drawBitmap(img.popup_back1, 22, 210, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 355, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 375, null); /* bottom */
                    c.drawBitmap(img.text_record_time, 120, 300, null); /* text_record_time */
                    c.drawBitmap(img.text_max_combo, 108, 406, null);  /* text_max_combo */
                    c.drawBitmap(img.text_base1, 258, 293, null); /* text_base */
                    c.drawBitmap(img.text_base2, 258, 393, null);
                    c.drawBitmap(img.text_new_record, 112, -20, null); /* text_new_record */
                }
                else if (eventFrame == 2)
                {
                    c.drawBitmap(img.popup_back1, 22, 260, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 405, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 425, null); /* bottom */
                    c.drawBitmap(img.text_record_time, 120, 350, null); /* text_record_time */
                    c.drawBitmap(img.text_max_combo, 108, 456, null); /* text_max_combo */
                    c.drawBitmap(img.text_base1, 258, 343, null); /* text_base */
                    c.drawBitmap(img.text_base2, 258, 443, null);
                    c.drawBitmap(img.text_new_record, 112, 178, null); /* text_new_record */
                }
                else if (eventFrame == 3)
                {
                    c.drawBitmap(img.popup_back1, 22, 270, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 415, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 435, null); /* bottom */
                    c.drawBitmap(img.text_record_time, 120, 360, null); /* text_record_time */
                    c.drawBitmap(img.text_max_combo, 108, 466, null); /* text_max_combo */
                    c.drawBitmap(img.text_base1, 258, 353, null); /* text_base */
                    c.drawBitmap(img.text_base2, 258, 453, null);
                    c.drawBitmap(img.text_new_record, 112, 188, null); /* text_new_record */
                }
                else if (eventFrame == 4)
                {
                    c.drawBitmap(img.popup_back1, 22, 240, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 385, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 405, null); /* bottom */
                    c.drawBitmap(img.text_record_time, 120, 330, null); /* text_record_time */
                    c.drawBitmap(img.text_max_combo, 108, 436, null); /* text_max_combo */
                    c.drawBitmap(img.text_base1, 258, 323, null); /* text_base */
                    c.drawBitmap(img.text_base2, 258, 423, null);
                    c.drawBitmap(img.text_new_record, 112, 158, null); /* text_new_record */
                }
                else if (eventFrame >= 5)
                {
                    c.drawBitmap(img.popup_back1, 22, 250, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 395, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 415, null); /* bottom */
                    c.drawBitmap(img.text_record_time, 120, 340, null); /* text_record_time */
                    c.drawBitmap(img.text_max_combo, 108, 446, null); /* text_max_combo */
                    c.drawBitmap(img.text_base1, 258, 333, null); /* text_base */
                    c.drawBitmap(img.text_base2, 258, 433, null);
                    c.drawBitmap(img.text_new_record, 112, 168, null); /* text_new_record */
                    c.drawBitmap(img.rank_mark, 317, 484, null); /* rank_mark */
                    drawRecordTime(c, recordTime, 289 + 74, 355);
                    img.drawNum(c, 334, 457, 3, 3, maxCombo, true);

                    Paint paint = null;
                    // (eventFrame / 2) % 7 repeats every 14 frames. Value 0 matches no case, so
                    // the rank mark is off for two frames per cycle. Values 2, 3, 4 and 6 add the
                    // shine at 30, 70, 100 and 100 percent.
                    switch ((eventFrame / 2) % 7)
                    {
                        case 1:
                            img.drawBitmapCenter(c, img.rank[rank - 1], 369, 526, null);
                            break;

                        case 2:
                            img.drawBitmapCenter(c, img.rank[rank - 1], 369, 526, null);
                            paint = new Paint();
                            paint.setAlpha((int)(255f * 0.3f));
                            c.drawBitmap(img.shine, 344, 487, paint); /* shine */
                            break;

                        case 3:
                            img.drawBitmapCenter(c, img.rank[rank - 1], 369, 526, null);
                            paint = new Paint();
                            paint.setAlpha((int)(255f * 0.7f));
                            c.drawBitmap(img.shine, 340, 483, paint);
                            break;

                        case 4:
                            img.drawBitmapCenter(c, img.rank[rank - 1], 369, 526, null);
                            paint = new Paint();
                            paint.setAlpha(255);
                            c.drawBitmap(img.shine, 338, 481, paint);
                            break;

                        case 5:
                            img.drawBitmapCenter(c, img.rank[rank - 1], 369, 526, null);
                            break;

                        case 6:
                            img.drawBitmapCenter(c, img.rank[rank - 1], 369, 526, null);
                            paint = new Paint();
                            paint.setAlpha((int)(255f * 1f));
                            c.drawBitmap(img.shine, 336, 479, paint);
                            break;
                    }
                }

                c.translate(0, -14);
                break;

            // Plain result: the same popup at rest, with no slide-in and no title.
            case Data.STATUS_GAME_RESULT:
                c.translate(0, 14);
                c.drawBitmap(img.popup_back1, 22, 210, null); /* top */
                c.drawBitmap(img.popup_back2, 24, 355, null); /* middle */
                c.drawBitmap(img.popup_back3, 22, 375, null); /* bottom */
                c.drawBitmap(img.text_record_time, 120, 300, null); /* text_record_time */
                c.drawBitmap(img.text_max_combo, 108, 406, null); /* text_max_combo */
                c.drawBitmap(img.text_base1, 258, 293, null); /* text_base */
                c.drawBitmap(img.text_base2, 258, 393, null);
                drawRecordTime(c, recordTime, 363, 316);
                img.drawNum(c, 334, 420, 3, 3, maxCombo, true);
                c.drawBitmap(img.rank_mark, 317, 454, null); /* rank_mark */

                Paint paint = null;
                switch ((eventFrame / 2) % 7)
                {
                    case 1:
                        img.drawBitmapCenter(c, img.rank[rank - 1], 369, 496, null);
                        break;

                    case 2:
                        img.drawBitmapCenter(c, img.rank[rank - 1], 369, 496, null);
                        paint = new Paint();
                        paint.setAlpha((int)(255f * 0.3f));
                        c.drawBitmap(img.shine, 344, 457, paint); /* shine */
                        break;

                    case 3:
                        img.drawBitmapCenter(c, img.rank[rank - 1], 369, 496, null);
                        paint = new Paint();
                        paint.setAlpha((int)(255f * 0.7f));
                        c.drawBitmap(img.shine, 340, 453, paint);
                        break;

                    case 4:
                        img.drawBitmapCenter(c, img.rank[rank - 1], 369, 496, null);
                        paint = new Paint();
                        paint.setAlpha(255);
                        c.drawBitmap(img.shine, 338, 451, paint);
                        break;

                    case 5:
                        img.drawBitmapCenter(c, img.rank[rank - 1], 369, 496, null);
                        break;

                    case 6:
                        img.drawBitmapCenter(c, img.rank[rank - 1], 369, 496, null);
                        paint = new Paint();
                        paint.setAlpha((int)(255f * 1f));
                        c.drawBitmap(img.shine, 336, 449, paint);
                        break;
                }

                c.translate(0, -14);
                break;

            // Infinity result without a new record: the best saved score, Data.score, above and
            // this run's score below.
            case Data.STATUS_INFINITY_RESULT:
                c.translate(0, -66);
                c.drawBitmap(img.popup_back1, 22, 290, null);
                c.drawBitmap(img.popup_back2, 24, 435, null);
                c.drawBitmap(img.popup_back3, 22, 455, null);

                // Under the Data.KO language setting the two label images use their own offsets.
                if (Data.lang == Data.KO)
                {
                    c.drawBitmap(img.text_max_score, 106, 380, null);
                    c.drawBitmap(img.text_record_time, 108, 483, null);
                }
                else
                {
                    c.drawBitmap(img.text_max_score, 80, 385, null);
                    c.drawBitmap(img.text_record_time, 120, 488, null);
                }

                c.drawBitmap(img.text_base1, 258, 373, null);
                c.drawBitmap(img.text_base2, 258, 473, null);
                img.drawNum(c, 376, 400, 2, 7, Data.score, true);
                img.drawNum(c, 376, 500, 2, 7, score, true);
                c.translate(0, 66);
                break;

            // Same slide-in as the stage new-record popup, but with score labels. The numbers
            // appear only once it rests.
            case Data.STATUS_INFINITY_NEW_RECORD:
                c.translate(0, 14);

                if (eventFrame == 0) /*record_popup_back */
                {
                    c.drawBitmap(img.popup_back1, 22, 210, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 355, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 375, null); /* bottom */

                    if (Data.lang == Data.KO)
                    {
                        c.drawBitmap(img.text_max_score, 106, 300, null);
                        c.drawBitmap(img.text_record_time, 108, 406, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_max_score, 80, 305, null);
                        c.drawBitmap(img.text_record_time, 120, 411, null);
                    }

                    c.drawBitmap(img.text_base1, 258, 293, null);
                    c.drawBitmap(img.text_base2, 258, 393, null);
                }
                else if (eventFrame == 1)
                {
                    c.drawBitmap(img.popup_back1, 22, 210, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 355, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 375, null); /* bottom */

                    if (Data.lang == Data.KO)
                    {
                        c.drawBitmap(img.text_max_score, 106, 300, null);
                        c.drawBitmap(img.text_record_time, 108, 406, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_max_score, 80, 305, null);
                        c.drawBitmap(img.text_record_time, 120, 411, null);
                    }

                    c.drawBitmap(img.text_base1, 258, 293, null);
                    c.drawBitmap(img.text_base2, 258, 393, null);
                    c.drawBitmap(img.text_new_record, 112, -20, null);/* text_new_record */
                }
                else if (eventFrame == 2)
                {
                    c.drawBitmap(img.popup_back1, 22, 260, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 405, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 425, null); /* bottom */

                    if (Data.lang == Data.KO)
                    {
                        c.drawBitmap(img.text_max_score, 106, 350, null);
                        c.drawBitmap(img.text_record_time, 108, 456, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_max_score, 80, 355, null);
                        c.drawBitmap(img.text_record_time, 120, 461, null);
                    }

                    c.drawBitmap(img.text_base1, 258, 343, null);
                    c.drawBitmap(img.text_base2, 258, 443, null);
                    c.drawBitmap(img.text_new_record, 112, 178, null);
                }
                else if (eventFrame == 3)
                {
                    c.drawBitmap(img.popup_back1, 22, 270, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 415, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 435, null); /* bottom */

                    if (Data.lang == Data.KO)
                    {
                        c.drawBitmap(img.text_max_score, 106, 360, null);
                        c.drawBitmap(img.text_record_time, 108, 466, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_max_score, 80, 365, null);
                        c.drawBitmap(img.text_record_time, 120, 471, null);
                    }

                    c.drawBitmap(img.text_base1, 258, 353, null);
                    c.drawBitmap(img.text_base2, 258, 453, null);
                    c.drawBitmap(img.text_new_record, 112, 188, null);
                }
                else if (eventFrame == 4)
                {
                    c.drawBitmap(img.popup_back1, 22, 240, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 385, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 405, null); /* bottom */

                    if (Data.lang == Data.KO)
                    {
                        c.drawBitmap(img.text_max_score, 106, 330, null);
                        c.drawBitmap(img.text_record_time, 108, 436, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_max_score, 80, 335, null);
                        c.drawBitmap(img.text_record_time, 120, 441, null);
                    }

                    c.drawBitmap(img.text_base1, 258, 323, null);
                    c.drawBitmap(img.text_base2, 258, 423, null);
                    c.drawBitmap(img.text_new_record, 112, 158, null);
                }
                else if (eventFrame >= 5)
                {
                    c.drawBitmap(img.popup_back1, 22, 250, null); /* top */
                    c.drawBitmap(img.popup_back2, 24, 395, null); /* middle */
                    c.drawBitmap(img.popup_back3, 22, 415, null); /* bottom */

                    if (Data.lang == Data.KO)
                    {
                        c.drawBitmap(img.text_max_score, 106, 340, null);
                        c.drawBitmap(img.text_record_time, 108, 440, null);
                    }
                    else
                    {
                        c.drawBitmap(img.text_max_score, 80, 345, null);
                        c.drawBitmap(img.text_record_time, 120, 445, null);
                    }

                    c.drawBitmap(img.text_base1, 258, 333, null);
                    c.drawBitmap(img.text_base2, 258, 433, null);
                    c.drawBitmap(img.text_new_record, 112, 168, null);
                    img.drawNum(c, 376, 358, 2, 7, Data.score, true);
                    img.drawNum(c, 376, 458, 2, 7, score, true);
                }

                c.translate(0, -14);
                break;
        }
    }

    /**
     * Splits milliseconds into whole minutes and remaining seconds and draws them right to left:
     * seconds at x, the separator 42 px left of it, minutes 64 px left. 125000 ms gives 2 and 5.
     */
    private	void drawRecordTime(Canvas c, long time, int x, int y)
    {
        int minute = (int)(time / (1000 * 60));
        int second = (int)((time / 1000) % 60);

        img.drawNum(c, x, y, 3, 2, second, true);
        img.drawBitmapCenter(c, img.text_time_symbol, x - 42, y, null);
        img.drawNum(c, x - 64, y, 3, 2, minute, true);
    }

    /**
     * Status 0 is drawn in place and status 1 raised 28 px. Statuses 2 and 3 are not drawn, so a
     * slot stays empty for two frames after its block falls.
     */
    private	void drawWaitBlock(Canvas c)
    {
        for (int i = 0;i < waitBlockArray.length;i++)
        {
            if (waitBlockArray[i].isItem)
            {
                if (waitBlockArray[i].status == 0)
                {
                    c.drawBitmap(img.item[waitBlockArray[i].kind - 1][0], Data.BLOCK_START_X + i * Data.BLANK_WIDTH, Data.WAIT_BLOCK_Y, null);
                }
                else if (waitBlockArray[i].status == 1)
                {
                    c.drawBitmap(img.item[waitBlockArray[i].kind - 1][0], Data.BLOCK_START_X + i * Data.BLANK_WIDTH, Data.WAIT_BLOCK_Y - 28, null);
                }
            }
            else
            {
                if (waitBlockArray[i].status == 0)
                {
                    c.drawBitmap(img.block[waitBlockArray[i].kind - 1][0], Data.BLOCK_START_X + i * Data.BLANK_WIDTH, Data.WAIT_BLOCK_Y, null);
                }
                else if (waitBlockArray[i].status == 1)
                {
                    c.drawBitmap(img.block[waitBlockArray[i].kind - 1][0], Data.BLOCK_START_X + i * Data.BLANK_WIDTH, Data.WAIT_BLOCK_Y - 28, null);
                }
            }
        }
    }

    private	void drawMissionNum(Canvas c)
    {
        img.drawNum(c, 92, 108, 2, 2, mission, true);
    }

    /**
     * stage is zero-based, so the display adds one.
     */
    private	void drawStageNum(Canvas c)
    {
        img.drawNum(c, 65, 694, 2, 2, stage + 1, true);
    }

    /**
     * Reveals the gauge image from the bottom up in proportion to itemGauge. With a 100 px image
     * and a quarter-full gauge, gaugePix is 75, and source rows 75..100 are drawn at y 178..203.
     */
    private	void drawItemGauge(Canvas c)
    {
        float rate = (float)itemGauge / Data.ITEM_GAUGE_MAX;
        int gaugePix = img.item_gauge.getHeight() - (int)(img.item_gauge.getHeight() * rate);
        c.drawBitmap(img.item_gauge, new Rect(0,
                gaugePix,
                img.item_gauge.getWidth(),
                img.item_gauge.getHeight()),
                new Rect(43,
                gaugePix + 103,
                img.item_gauge.getWidth() + 43,
                img.item_gauge.getHeight() + 103), null);
    }

    /**
     * ITEM_CREATE plays the creation frames 1..4, then shows the gauge and the icon.
     */
    private	void drawWaitItem(Canvas c)
    {
        c.translate(0, -66);

        if (itemStatus == Data.ITEM_CREATE)
        {
            switch (itemFrame)
            {
                case 0:
                    break;

                case 1:
                    c.drawBitmap(img.create_ani[0], 60, 124, null);
                    break;

                case 2:
                    c.drawBitmap(img.create_ani[1], 52, 111, null);
                    break;

                case 3:
                    c.drawBitmap(img.create_ani[2], 50, 112, null);
                    break;

                case 4:
                    c.drawBitmap(img.create_ani[3], 51, 113, null);
                    break;

                default:
                    drawItemGauge(c);
                    img.drawBitmapCenter(c, img.item[itemKind - 1][0], 81, 142, null);
                    break;
            }
        }
        else if (itemStatus == Data.ITEM_READY)
        {
            // In this file, itemStatus is set only to ITEM_CREATE and ITEM_USE.
            switch (itemFrame)
            {
                case 0:
                    img.drawBitmapCenter(c, img.item[itemKind - 1][9], 81, 142, null);
                    break;

                case 1:
                    c.drawBitmap(img.item_ready_ani[0], 43, 103, null);
                    break;

                case 2:
                    c.drawBitmap(img.item_ready_ani[1], 28, 86, null);
                    break;

                case 3:
                    img.drawBitmapCenter(c, img.item[itemKind - 1][9], 81, 142, null);
                    c.drawBitmap(img.item_ready_ani[2], 14, 72, null);
                    break;

                case 4:
                    img.drawBitmapCenter(c, img.item[itemKind - 1][0], 81, 142, null);
                    c.drawBitmap(img.item_ready_ani[3], 0, 72, null);
                    break;

                default:
                    // itemFrame 5 and 6 give 0, 7..9 give 1, 10..12 give 2 and 13..15 give 3. The
                    // pattern then repeats every 12 frames.
                    int frame = ((itemFrame - 4) / 3) % 4;

                    if (frame == 0)
                    {
                        img.drawBitmapCenter(c, img.item[itemKind - 1][8], 81, 142, null);
                    }
                    else if (frame == 1)
                    {
                        img.drawBitmapCenter(c, img.item[itemKind - 1][0], 81, 142, null);
                    }
                    else if (frame == 2)
                    {
                        img.drawBitmapCenter(c, img.item[itemKind - 1][9], 81, 142, null);
                    }
                    else if (frame == 3)
                    {
                        img.drawBitmapCenter(c, img.item[itemKind - 1][0], 81, 142, null);
                    }
                    break;
            }
        }
        else if (itemStatus == Data.ITEM_USE)
        {
            // ITEM_USE plays three frames of the release animation. From frame 3 nothing is drawn
            // until itemProc starts the next item at frame 5.
            switch (itemFrame)
            {
                case 0:
                    c.drawBitmap(img.item_ready_ani[1], 28, 86, null);
                    break;

                case 1:
                    c.drawBitmap(img.item_ready_ani[2], 14, 72, null);
                    break;

                case 2:
                    c.drawBitmap(img.item_ready_ani[3], 0, 72, null);
                    break;
            }
        }

        c.translate(0, 66);
    }

    /**
     * Draws the frame around the board: the top bar with the mission or the item, the three
     * buttons with their counts, and the bottom bar with the stage number and time gauge or the
     * level and score. Blind mode adds the shake prompt.
     */
    private	void drawUI(Canvas c)
    {
        if (mode == Data.MODE_STAGE)
        {
            c.drawBitmap(img.game_background_top, 0, -28, null);
        }
        else
        {
            c.drawBitmap(img.game_background2_top, 0, -28, null);
        }

        if (mode == Data.MODE_STAGE)
        {
            img.drawBitmapCenter(c, img.block[missionBlock - 1][6], 82, 76, null);
        }

        if (mode == Data.MODE_STAGE)
        {
            c.drawBitmap(img.tube, 34, 29, null);
        }
        else
        {
            c.drawBitmap(img.tube2, 34, 17, null);
            drawWaitItem(c);
        }

        c.drawBitmap(img.ui_background, 0, 54, null);

        // A pushed button is drawn 2 px lower, and its label moves down 2 px with it.
        if (isMenuButtonPush)
        {
            c.drawBitmap(img.button6_push, 180, 18 + 2, null);
            c.drawBitmap(img.text_menu, 180 + 13, 18 + 7, null);
        }
        else
        {
            c.drawBitmap(img.button6, 180, 18, null);
            c.drawBitmap(img.text_menu, 180 + 13, 18 + 5, null);
        }

        if (isSortButtonPush)
        {
            c.drawBitmap(img.button6_push, 271, 18 + 2, null);
            c.drawBitmap(img.text_sort, 271 + 15, 18 + 7, null);
        }
        else
        {
            c.drawBitmap(img.button6, 271, 18, null);
            c.drawBitmap(img.text_sort, 271 + 15, 18 + 5, null);
        }

        if (isHintButtonPush)
        {
            c.drawBitmap(img.button6_push, 362, 18 + 2, null);
            c.drawBitmap(img.text_hint, 362 + 16, 18 + 7, null);
        }
        else
        {
            c.drawBitmap(img.button6, 362, 18, null);
            c.drawBitmap(img.text_hint, 362 + 16, 18 + 5, null);
        }

        img.drawNum2(c, 340, 110, 1, 2, Data.shuffle, true);
        img.drawNum2(c, 429, 110, 1, 2, Data.hint, true);

        if (mode == Data.MODE_STAGE)
        {
            c.drawBitmap(img.game_background_bottom, 0, 670, null);
        }
        else
        {
            c.drawBitmap(img.game_background2_bottom, 0, 670, null);
        }

        c.drawBitmap(img.ui_bottom, 3, 676, null);

        if (mode == Data.MODE_STAGE)
        {
            c.drawBitmap(img.text_mission, 26, 17, null);
            drawMissionNum(c);
            c.drawBitmap(img.text_stage2, 77, 687, null);
            drawStageNum(c);/* int_stage_num */
            c.drawBitmap(img.gauge_background, 277, 683, null);
            c.drawBitmap(img.text_time, 229, 687, null);

            // The gauge switches image past half and past nine tenths of the time limit. The
            // source rect keeps its left gaugeWidth pixels: playProgress 0.4 leaves 165 - 66 = 99
            // px.
            if (playProgress > 0.9f)
            {
                c.drawBitmap(img.gauge3,
                        new Rect(0, 0, gaugeWidth, img.gauge3.getHeight()),
                        new Rect(279, 685, gaugeWidth + 279, img.gauge3.getHeight() + 685), null);/* int_gauge_3 */
            }
            else
            {
                if (playProgress > 0.5f)
                {
                    c.drawBitmap(img.gauge2,
                            new Rect(0, 0, gaugeWidth, img.gauge2.getHeight()),
                            new Rect(279, 685, gaugeWidth + 279, img.gauge2.getHeight() + 685), null);/* int_gauge_2 */
                }
                else
                {
                    c.drawBitmap(img.gauge1,
                            new Rect(0, 0, gaugeWidth, img.gauge1.getHeight()),
                            new Rect(279, 685, gaugeWidth + 279, img.gauge1.getHeight() + 685), null);
                }
            }
        }
        else
        {
            c.drawBitmap(img.text_lv, 44, 685, null);
            img.drawNum(c, 118, 694, 3, 2, infinityLevel + 1, true);
            c.drawBitmap(img.text_score, 230, 686, null);
            img.drawNum(c, 421, 694, 1, 8, score, true);
        }

        // The shake prompt plays for the first 30 frames of blind mode, cycling through three
        // images.
        if (isBlindMode)
        {
            if (blindFrame < 30)
            {
                int ani = blindFrame % 3;
                img.drawBitmapCenter(c, img.shake_ani[ani], 240, 400, null);
            }
        }
    }

    /**
     * Only the menu popup is animated, by popupFrame. The two end-of-game popups take no frame
     * count here.
     */
    private	void drawPopup(Canvas c)
    {
        switch (Data.status)
        {
            case Data.STATUS_GAME_MENU:
                popup.drawGameMenu(c, popupFrame);
                break;

            case Data.STATUS_GAME_POPUP_AGAIN:
                popup.drawGamePopupAgain(c);
                break;

            case Data.STATUS_GAME_POPUP_CONTINUE:
                popup.drawGamePopupContinue(c);
                break;
        }
    }

    /**
     * Falling blocks use image column 4, or 5 in blind mode. After landing, status 2 shows the
     * squashed image 3 at +2 px and status 3 shows image 2 at -1 px. Items look the same in both
     * modes.
     */
    private	void drawDropBlock(Canvas c)
    {
        DropBlock dropBlock;

        for (int i = 0;i < dropBlockList.size();i++)
        {
            dropBlock = dropBlockList.get(i);
            if (isBlindBlock)
            {
                if (dropBlock.isItem)
                {
                    if (dropBlock.status == 0)
                    {
                        img.drawBitmapCenter(c, img.item[dropBlock.kind - 1][4], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y, null);
                    }
                    else
                    {
                        if (dropBlock.status <= 2)
                        {
                            img.drawBitmapCenter(c, img.item[dropBlock.kind - 1][3], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y + 2, null);
                        }
                        else
                        {
                            if (dropBlock.status == 3)
                            {
                                img.drawBitmapCenter(c, img.item[dropBlock.kind - 1][2], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y - 1, null);
                            }
                        }
                    }
                }
                else
                {
                    if (dropBlock.status == 0)
                    {
                        img.drawBitmapCenter(c, img.block[dropBlock.kind - 1][5], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y, null);
                    }
                    else
                    {
                        if (dropBlock.status <= 2)
                        {
                            img.drawBitmapCenter(c, img.block[dropBlock.kind - 1][3], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y + 2, null);
                        }
                        else
                        {
                            if (dropBlock.status == 3)
                            {
                                img.drawBitmapCenter(c, img.block[dropBlock.kind - 1][2], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y - 1, null);
                            }
                        }
                    }
                }
            }
            else
            {
                if (dropBlock.isItem)
                {
                    if (dropBlock.status == 0)
                    {
                        img.drawBitmapCenter(c, img.item[dropBlock.kind - 1][4], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y, null);
                    }
                    else
                    {
                        if (dropBlock.status <= 2)
                        {
                            img.drawBitmapCenter(c, img.item[dropBlock.kind - 1][3], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y + 2, null);
                        }
                        else
                        {
                            if (dropBlock.status == 3)
                            {
                                img.drawBitmapCenter(c, img.item[dropBlock.kind - 1][2], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y - 1, null);
                            }
                        }
                    }
                }
                else
                {
                    if (dropBlock.status == 0)
                    {
                        img.drawBitmapCenter(c, img.block[dropBlock.kind - 1][4], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y, null);
                    }
                    else
                    {
                        if (dropBlock.status <= 2)
                        {
                            img.drawBitmapCenter(c, img.block[dropBlock.kind - 1][3], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y + 2, null);
                        }
                        else
                        {
                            if (dropBlock.status == 3)
                            {
                                img.drawBitmapCenter(c, img.block[dropBlock.kind - 1][2], dropBlock.blank_x * 56 + 44, dropBlock.pixel_y - 1, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The level-up text rises over frames 0..8 in steps of three frames, then sits at half opacity
     * on frames 9..14.
     */
    private	void drawLevelUp(Canvas c)
    {
        Paint paint = new Paint();

        if (isLevelUp)
        {
            switch (levelUpFrame / 3)
            {
                case 0:
                    c.drawBitmap(img.text_levelup, 139, 322, null);
                    break;

                case 1:
                    c.drawBitmap(img.text_levelup, 139, 310, null);
                    break;

                case 2:
                    c.drawBitmap(img.text_levelup, 139, 290, null);
                    break;

                case 3:
                    paint.setAlpha(128);
                    c.drawBitmap(img.text_levelup, 139, 280, paint);
                    break;

                case 4:
                    paint.setAlpha(128);
                    c.drawBitmap(img.text_levelup, 139, 282, paint);
                    break;
            }
        }
    }

    /**
     * Every tenth combo gets a large centred number and label, changing pose every two frames.
     * Other combos show a small label and number at the linked cell, which comboProc moves up 10
     * px a frame. The last digit picks the small style: 1..3, 4..6 and 7..9 each have their own
     * label and digit set, so 47 uses text_combo with num3 digits 4 and 7, 12 px either side.
     */
    private	void drawComboEffect(Canvas c)
    {
        if (isComboEffect)
        {
            // isComboEffect is set only when combo has just grown, so combo is at least 1 here and
            // % 10 == 0 means 10, 20 and so on.
            if (combo % 10 == 0)
            {
                if (combo < 100)
                {
                    // The digits rise and settle on frames 2..7 and are not shown on frames 0, 1,
                    // 8 and 9.
                    switch (comboFrame / 2)
                    {
                        case 1:
                            img.drawBitmapCenter(c, img.num6[combo / 10], 217, 370, null);
                            img.drawBitmapCenter(c, img.num6[combo % 10], 263, 370, null);
                            break;

                        case 2:
                            img.drawBitmapCenter(c, img.num6[combo / 10], 217, 340, null);
                            img.drawBitmapCenter(c, img.num6[combo % 10], 263, 340, null);
                            break;

                        case 3:
                            img.drawBitmapCenter(c, img.num6[combo / 10], 217, 368, null);
                            img.drawBitmapCenter(c, img.num6[combo % 10], 263, 368, null);
                            break;
                    }
                }
                else
                {
                    // Three-digit combos, up to the cap of 999, place their digits 46 px apart.
                    switch (comboFrame / 2)
                    {
                        case 1:
                            img.drawBitmapCenter(c, img.num6[combo / 100], 194, 370, null);
                            img.drawBitmapCenter(c, img.num6[(combo / 10) % 10], 240, 370, null);
                            img.drawBitmapCenter(c, img.num6[combo % 10], 286, 370, null);
                            break;

                        case 2:
                            img.drawBitmapCenter(c, img.num6[combo / 100], 194, 340, null);
                            img.drawBitmapCenter(c, img.num6[(combo / 10) % 10], 240, 340, null);
                            img.drawBitmapCenter(c, img.num6[combo % 10], 286, 340, null);
                            break;

                        case 3:
                            img.drawBitmapCenter(c, img.num6[combo / 100], 194, 368, null);
                            img.drawBitmapCenter(c, img.num6[(combo / 10) % 10], 240, 368, null);
                            img.drawBitmapCenter(c, img.num6[combo % 10], 286, 368, null);
                            break;
                    }
                }

                switch (comboFrame / 2)
                {
                    case 0:
                        Paint paint = new Paint();
                        paint.setAlpha(128);
                        c.drawBitmap(img.text_combo4, 120, 393, paint);
                        break;

                    case 1:
                        c.drawBitmap(img.text_combo5, 156, 360, null);
                        break;

                    case 2:
                        c.drawBitmap(img.text_combo4, 120, 363, null);
                        break;

                    case 3:
                        c.drawBitmap(img.text_combo6, 137, 383, null);
                        break;
                }
            }
            else
            {
                // Single-digit combos draw one digit over the label, using the same style bands as
                // larger ones.
                if (combo < 10)
                {
                    if (combo <= 3)
                    {
                        img.drawBitmapCenter(c, img.text_combo3, comboX, comboY, null);
                        img.drawBitmapCenter(c, img.num5[combo % 10], comboX, comboY - 21, null);
                    }
                    else
                    {
                        if (combo <= 6)
                        {
                            img.drawBitmapCenter(c, img.text_combo2, comboX, comboY, null);
                            img.drawBitmapCenter(c, img.num4[combo % 10], comboX, comboY - 25, null);
                        }
                        else
                        {
                            if (combo <= 9)
                            {
                                img.drawBitmapCenter(c, img.text_combo, comboX, comboY, null);
                                img.drawBitmapCenter(c, img.num3[combo % 10], comboX, comboY - 30, null);
                            }
                        }
                    }
                }
                else
                {
                    if (combo < 100)
                    {
                        if (combo % 10 <= 3)
                        {
                            img.drawBitmapCenter(c, img.text_combo3, comboX, comboY, null);
                            img.drawBitmapCenter(c, img.num5[combo / 10], comboX - 8, comboY - 21, null);
                            img.drawBitmapCenter(c, img.num5[combo % 10], comboX + 8, comboY - 21, null);
                        }
                        else
                        {
                            if (combo % 10 <= 6)
                            {
                                img.drawBitmapCenter(c, img.text_combo2, comboX, comboY, null);
                                img.drawBitmapCenter(c, img.num4[combo / 10], comboX - 10, comboY - 25, null);
                                img.drawBitmapCenter(c, img.num4[combo % 10], comboX + 10, comboY - 25, null);
                            }
                            else
                            {
                                if (combo % 10 <= 9)
                                {
                                    img.drawBitmapCenter(c, img.text_combo, comboX, comboY, null);
                                    img.drawBitmapCenter(c, img.num3[combo / 10], comboX - 12, comboY - 30, null);
                                    img.drawBitmapCenter(c, img.num3[combo % 10], comboX + 12, comboY - 30, null);
                                }
                            }
                        }
                    }
                    else
                    {
                        if (combo % 10 <= 3)
                        {
                            img.drawBitmapCenter(c, img.text_combo3, comboX, comboY, null);
                            img.drawBitmapCenter(c, img.num5[combo / 100], comboX - 16, comboY - 21, null);
                            img.drawBitmapCenter(c, img.num5[(combo / 10) % 10], comboX, comboY - 21, null);
                            img.drawBitmapCenter(c, img.num5[combo % 10], comboX + 16, comboY - 21, null);
                        }
                        else
                        {
                            if (combo % 10 <= 6)
                            {
                                img.drawBitmapCenter(c, img.text_combo2, comboX, comboY, null);
                                img.drawBitmapCenter(c, img.num4[combo / 100], comboX - 20, comboY - 25, null);
                                img.drawBitmapCenter(c, img.num4[(combo / 10) % 10], comboX, comboY - 25, null);
                                img.drawBitmapCenter(c, img.num4[combo % 10], comboX + 20, comboY - 25, null);
                            }
                            else
                            {
                                if (combo % 10 <= 9)
                                {
                                    img.drawBitmapCenter(c, img.text_combo, comboX, comboY, null);
                                    img.drawBitmapCenter(c, img.num3[combo / 100], comboX - 24, comboY - 30, null);
                                    img.drawBitmapCenter(c, img.num3[(combo / 10) % 10], comboX, comboY - 30, null);
                                    img.drawBitmapCenter(c, img.num3[combo % 10], comboX + 24, comboY - 30, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * drawComboEffect runs first, so the level-up text lands on top of a combo.
     */
    private	void drawEffect(Canvas c)
    {
        drawComboEffect(c);
        drawLevelUp(c);
    }

    /**
     * Same fade as drawRemoveBlock, using the item's image column 5 and its own overlays.
     */
    private	void drawRemoveItem(Canvas c)
    {
        RemoveItem removeItem;

        for (int i = 0;i < removeItemList.size();i++)
        {
            removeItem = removeItemList.get(i);

            if (removeItem.isRemove)
            {
                switch (removeItem.frame)
                {
                    case 0:
                        paintAlpha.setAlpha(179);
                        img.drawBitmapCenter(c, img.item[removeItem.kind - 1][5], removeItem.x * 56 + 44, removeItem.y * 56 + 229, paintAlpha);
                        img.drawBitmapCenter(c, img.remove_item_ani[0], removeItem.x * 56 + 44, removeItem.y * 56 + 229, null);
                        break;

                    case 1:
                        paintAlpha.setAlpha(128);
                        img.drawBitmapCenter(c, img.item[removeItem.kind - 1][5], removeItem.x * 56 + 44, removeItem.y * 56 + 229, paintAlpha);
                        img.drawBitmapCenter(c, img.remove_item_ani[1], removeItem.x * 56 + 44, removeItem.y * 56 + 229, null);
                        break;

                    case 2:
                        paintAlpha.setAlpha(38);
                        img.drawBitmapCenter(c, img.item[removeItem.kind - 1][5], removeItem.x * 56 + 44, removeItem.y * 56 + 229, paintAlpha);
                        img.drawBitmapCenter(c, img.remove_item_ani[2], removeItem.x * 56 + 44, removeItem.y * 56 + 229, null);
                        break;

                    case 3:
                        img.drawBitmapCenter(c, img.remove_item_ani[3], removeItem.x * 56 + 44, removeItem.y * 56 + 229, null);
                        break;
                }
            }
        }
    }

    /**
     * Frames 0..2 fade the block at alpha 179, 128 and 38 out of 255 under three deletion
     * overlays. Frame 3 shows the last overlay alone, and frame 4 draws nothing before removeProc
     * empties the cell.
     */
    private	void drawRemoveBlock(Canvas c)
    {
        RemoveBlock removeBlock;

        for (int i = 0;i < removeBlockList.size();i++)
        {
            removeBlock = removeBlockList.get(i);
            switch (removeBlock.frame)
            {
                case 0:
                    paintAlpha.setAlpha(179);
                    img.drawBitmapCenter(c, img.block[removeBlock.kind - 1][5], removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, paintAlpha);
                    img.drawBitmapCenter(c, img.block_del_ani1, removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, null);
                    break;

                case 1:
                    paintAlpha.setAlpha(128);
                    img.drawBitmapCenter(c, img.block[removeBlock.kind - 1][5], removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, paintAlpha);
                    img.drawBitmapCenter(c, img.block_del_ani2, removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, null);
                    break;

                case 2:
                    paintAlpha.setAlpha(38);
                    img.drawBitmapCenter(c, img.block[removeBlock.kind - 1][5], removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, paintAlpha);
                    img.drawBitmapCenter(c, img.block_del_ani3, removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, null);
                    break;

                case 3:
                    img.drawBitmapCenter(c, img.block_del_ani4, removeBlock.x * 56 + 44, removeBlock.y * 56 + 229, null);
                    break;
            }
        }
    }

    /**
     * Painter's order, later calls on top: background, waiting row and black holes, board, then
     * moving and vanishing blocks, then the UI, effects, popups and banners.
     */
    private	void drawGamePlay(Canvas c)
    {
        drawBackground(c);
        drawWaitBlock(c);
        drawBlackHole(c);
        drawBlock(c);
        drawDropBlock(c);
        drawSelectBlock(c);
        drawLinkBlock(c);
        drawRemoveItem(c);
        drawRemoveBlock(c);
        drawUI(c);
        drawEffect(c);
        drawPopup(c);
        drawEvent(c);
    }

    /**
     * Removes pairs whose animation has passed frame 10. It counts mission blocks, empties both
     * cells and lets the blocks above them fall. i advances only when nothing is removed, because
     * a removal shifts the next pair into slot i of both lists.
     */
    private	void clearLinkBlock()
    {
        LinkBlock linkBlock;

        int i = 0;
        while (i < linkBlockList.size())
        {
            linkBlock = linkBlockList.get(i);

            if (linkBlock.block2_frame > 10)
            {
                linkBlockList.remove(i);
                linkLineList.remove(i);

                if (mode == Data.MODE_STAGE)
                {
                    // Both blocks of a pair share a kind, so a matching pair takes 2 from the
                    // mission: a mission of 20 needs 10 such links.
                    if (linkBlock.block2_kind == missionBlock)
                    {
                        mission -= 2;

                        if (mission <= 0)
                        {
                            mission = 0;
                            setGameClear();
                        }
                    }
                }

                // A cell is emptied only while it is still marked ACTION_LINK. Otherwise it is
                // logged and left as it is.
                if (gameBlock[linkBlock.block1_y + 1][linkBlock.block1_x + 1].action == Data.ACTION_LINK)
                {
                    gameBlock[linkBlock.block1_y + 1][linkBlock.block1_x + 1].kind = 0;
                    gameBlock[linkBlock.block1_y + 1][linkBlock.block1_x + 1].action = Data.ACTION_NORMAL;
                    gameBlock[linkBlock.block1_y + 1][linkBlock.block1_x + 1].isItem = false;
                }
                else			//linkできてない
                {
                    Log.d("jelly", "not link");
                    Log.d("jelly", "linkBlock.block1_x=" + linkBlock.block1_x);
                    Log.d("jelly", "linkBlock.block1_y=" + linkBlock.block1_y);
                    Log.d("jelly", "actin="+gameBlock[linkBlock.block1_y + 1][linkBlock.block1_x + 1].action );
                }

                if (gameBlock[linkBlock.block2_y + 1][linkBlock.block2_x + 1].action == Data.ACTION_LINK)
                {
                    gameBlock[linkBlock.block2_y + 1][linkBlock.block2_x + 1].kind = 0;
                    gameBlock[linkBlock.block2_y + 1][linkBlock.block2_x + 1].action = Data.ACTION_NORMAL;
                    gameBlock[linkBlock.block2_y + 1][linkBlock.block2_x + 1].isItem = false;
                }
                else			//linkできてない
                {
                    Log.d("jelly", "not link");
                    Log.d("jelly", "linkBlock.block2_x=" + linkBlock.block2_x);
                    Log.d("jelly", "linkBlock.block2_y=" + linkBlock.block2_y);
                    Log.d("jelly", "actin=" + gameBlock[linkBlock.block2_y + 1][linkBlock.block2_x + 1].action);
                }
                // The columns above both emptied cells fall. Each walk stops at the first cell
                // that is still linking or being removed.
                setUpperDropChange(linkBlock.block1_x, linkBlock.block1_y);
                setUpperDropChange(linkBlock.block2_x, linkBlock.block2_y);
            }
            else
            {
                i++;
            }
        }
    }

    /**
     * Sets the selected block's image column: 6 for frames 0..2, 7 for 3..5, 6 for 6..8 and so on.
     * systemProc runs after drawing, so the first frame after a tap still shows motion 4 from
     * selectBlock.
     */
    private	void selectBlockProc()
    {
        if (selBlock.isSelect)
        {
            if (selBlock.frame < 3)
            {
                selBlock.motion = 6;
            }
            else
            {
                if ((selBlock.frame % 6) < 3)
                {
                    selBlock.motion = 6;
                }
                else
                {
                    selBlock.motion = 7;
                }
            }

            selBlock.frame++;
        }
    }

    /**
     * Every pair's frame advances before the finished ones are dropped, so a pair is removed in
     * the same step that takes it to 11.
     */
    private	void linkBlockProc()
    {
        for (int i = 0;i < linkBlockList.size();i++)
        {
            linkBlockList.get(i).block1_frame++;
            linkBlockList.get(i).block2_frame++;
        }
        clearLinkBlock();
    }

    /**
     * Stops the draw thread, then ends the activity with the page, mode, stage and level it was
     * started with. The result code matches callMainMenu's; only the extras differ.
     */
    private	void  callStageSelect()
    {
        stopThread();
        Intent intent = new Intent();
        intent.putExtra("page", page);
        intent.putExtra("mode", mode);
        intent.putExtra("stage", stage);
        intent.putExtra("level", stageLevel);
        Data.status = Data.STATUS_STAGE_MODE;
        activity.setResult(Data.ACTIVITY_MAIN_MENU, intent);
        activity.finish();
    }

    /**
     * Stops the draw thread and ends the activity with an empty intent under the same result code
     * as callStageSelect.
     */
    private	void callMainMenu()
    {
        stopThread();
        Intent intent = new Intent();
        activity.setResult(Data.ACTIVITY_MAIN_MENU, intent);
        activity.finish();
    }

    /**
     * Records the clear on the StageData objects that getStageData returns for this level. The
     * stage with this id gets rank, time and isClear, and the next stage in the list gets isPlay.
     * For the last stage, nothing further is marked. The local stageData hides the field of the
     * same name.
     */
    private	void setNewRecord(int id, long time, int rank)
    {
        boolean isPlay = false;

        for (int i = 0; i < gameDataManager.getStageCount(stageLevel);i++)
        {
            StageData stageData = gameDataManager.getStageData(i, stageLevel);

            // Runs on the iteration after the matching id, so it marks exactly the next stage and
            // stops.
            if (isPlay == true)
            {
                stageData.isPlay = true;
                break;
            }

            if (id == stageData.id)
            {
                stageData.rank = rank;
                stageData.time = time;
                stageData.isClear = true;
                isPlay = true;
            }
        }

        snd.playNewRecord();
        eventFrame = 0;
        Data.status = Data.STATUS_NEW_RECORD;
    }

    /**
     * Enters the plain result screen with its frame counter at 0.
     */
    private	void setResult()
    {
        eventFrame = 0;
        Data.status = Data.STATUS_GAME_RESULT;
    }

    /**
     * Enters the play-again popup and resets the popup's button state through Popup.
     */
    private	void setPopupAgain()
    {
        eventFrame = 0;
        Data.status = Data.STATUS_GAME_POPUP_AGAIN;
        popup.setPopupInit(Popup.POPUP_GAME_AGAIN);
    }

    /**
     * Enters the continue popup, whose buttons lead to the stage list or the main menu.
     */
    private	void setGamePopupContinue()
    {
        eventFrame = 0;
        Data.status = Data.STATUS_GAME_POPUP_CONTINUE;
        popup.setPopupInit(Popup.POPUP_GAME_CONTINUE);
    }

    /**
     * Advances eventFrame in the banner and result statuses and fires one-off steps on fixed
     * frames. Play, menu and popup statuses leave it untouched here.
     */
    private	void eventProc()
    {
        switch (Data.status)
        {
            case Data.STATUS_GAME_PLAY_READY:
                eventFrame++;

                // On frame 52, one past the last banner frame, play begins. Every periodic timer
                // starts from the same moment, so the first drop, rise, blind and map change each
                // wait a full interval from now.
                if (eventFrame == 52)
                {
                    eventFrame = 0;
                    Data.status = Data.STATUS_GAME_PLAY;
                    isBlockTouch = true;
                    startTime = System.currentTimeMillis();
                    dropTime = startTime;
                    moveUpTime = startTime;
                    blindTime = startTime;
                    shakeTime = startTime;
                    mapChangeTime = startTime;
                    itemPauseTime = startTime;
                    slowDownTime = startTime;
                }
                else if (eventFrame == 32)
                {
                    snd.playStart();
                }
                else if (eventFrame == 1)
                {
                    // The count sounds on frames 1, 11 and 21 match the 3, 2 and 1 images. The
                    // start sound on 32 matches the start text.
                    snd.playCount();
                }
                else if (eventFrame == 11)
                {
                    snd.playCount();
                }
                else if (eventFrame == 21)
                {
                    snd.playCount();
                }
                break;

            case Data.STATUS_GAME_OVER:
                eventFrame++;

                // Five frames after the banner closes, the play-again popup opens.
                if (eventFrame == 35)
                {
                    setPopupAgain();
                }
                break;

            case Data.STATUS_GAME_CLEAR:
                eventFrame++;

                if (eventFrame == 35)
                {
                    // Rank from the share of the time limit used: up to 0.3 gives 5, up to 0.5
                    // gives 4, up to 0.6 gives 3, up to 0.7 gives 2, anything more gives 1. 54 s
                    // of a 120 s limit is 0.45 and gives 4.
                    if (playProgress <= 0.3f)
                    {
                        rank = 5;
                    }
                    else if (playProgress <= 0.5f)
                    {
                        rank = 4;
                    }
                    else if (playProgress <= 0.6f)
                    {
                        rank = 3;
                    }
                    else if (playProgress <= 0.7f)
                    {
                        rank = 2;
                    }
                    else
                    {
                        rank = 1;
                    }

                    // currentTimeProc runs only during play, so playTime has not moved since the
                    // clear and matches recordTime. A true result leads to the new-record screen
                    // (STATUS_NEW_RECORD), false to the plain result (STATUS_GAME_RESULT).
                    if (dataBaseManager.saveStageData(activity, stageData.id, true, (int)playTime, rank, stageLevel))
                    {
                        setNewRecord(stageData.id, playTime, rank);
                    }
                    else
                    {
                        setResult();
                    }
                }
                break;

            case Data.STATUS_NEW_RECORD:
            case Data.STATUS_GAME_RESULT:
            case Data.STATUS_INFINITY_NEW_RECORD:
                eventFrame++;
                break;
        }
    }

    /**
     * Wobbles one random cell at a time. On one step it picks a cell and, if that cell holds a
     * resting block, marks it ACTION_RAND_ANI. The next two frames drawn show the two wobble
     * images. On the third step the cell goes back to ACTION_NORMAL if nothing else has changed
     * it, and the step after picks again. An empty or busy cell lets the cycle pass with no
     * wobble.
     */
    private	void randBlockProc()
    {
        if (randBlockAni.isAni)
        {
            randBlockAni.frame++;

            if(randBlockAni.frame==2)
            {
                randBlockAni.isAni = false;
                randBlockAni.frame = 0;

                if (gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].action == Data.ACTION_RAND_ANI)
                {
                    gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].action = Data.ACTION_NORMAL;
                }
            }
        }
        else
        {
            randBlockAni.isAni = true;
            randBlockAni.x = (int)(Math.random() * 8);
            randBlockAni.y = (int)(Math.random() * 8);
            randBlockAni.frame= 0;

            if (gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].kind > 0)
            {
                if (gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].action == Data.ACTION_NORMAL)
                {
                    gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].action = Data.ACTION_RAND_ANI;
                }
            }
        }
    }

    /**
     * Releases every ready waiting block at once, with a new random kind behind each slot. These
     * drops, like timed ones, start at y 132 and leave isChain false, so they never link by
     * themselves on landing.
     */
    private	void allDropBlockProc()
    {
        for (int i = 0;i < waitBlockArray.length;i++)
        {
            if (waitBlockArray[i].status == 0)
            {
                DropBlock dropBlock = new DropBlock();
                dropBlock.kind = waitBlockArray[i].kind;
                dropBlock.blank_x = i;
                dropBlock.pixel_y = 132;
                dropBlock.isItem = waitBlockArray[i].isItem;
                dropBlockList.add(dropBlock);
                waitBlockArray[i].status = 3;
                waitBlockArray[i].kind = (int)(Math.random() * stageData.blockKind) + 1;
                waitBlockArray[i].isItem = false;
            }
        }
    }

    /**
     * Shifts the game up one row. Every stored grid y in the removal, link, line and landed-drop
     * entries goes down by one. Rows 1..9 are then copied into rows 0..8, and row 9 is emptied.
     * Only kind, isItem and action move; isBlackHole stays with the cell, so the black-hole map
     * stays in place under the moving blocks.
     */
    private	void setMoveUpBlock()
    {
        RemoveItem removeItem;
        RemoveBlock removeBlock;
        LinkBlock linkBlock;
        LinkLine linkLine;
        DropBlock dropBlock;

        // The wobble is stopped and its cell reset before the shift, so no block is left with
        // ACTION_RAND_ANI after it has moved.
        if (randBlockAni.isAni)
        {
            randBlockAni.isAni = false;

            if (gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].action == Data.ACTION_RAND_ANI)
            {
                gameBlock[randBlockAni.x + 1][randBlockAni.y + 1].action = Data.ACTION_NORMAL;
            }

            randBlockAni.y--;
        }

        // Entries being animated keep pointing at the same blocks after the shift.
        for (int i = 0;i < removeItemList.size();i++)
        {
            removeItem = removeItemList.get(i);
            removeItem.y--;
        }

        for (int i = 0;i < removeBlockList.size();i++)
        {
            removeBlock = removeBlockList.get(i);
            removeBlock.y--;
        }

        for (int i = 0;i < linkBlockList.size();i++)
        {
            linkBlock = linkBlockList.get(i);
            linkBlock.block1_y--;
            linkBlock.block2_y--;
        }

        for (int i = 0;i < linkLineList.size();i++)
        {
            linkLine = linkLineList.get(i);

            for (int j = 0;j <= linkLine.lineNum;j++)
            {
                linkLine.point_y[j]--;
            }
        }

        // Only landed drops have a row to shift. Falling ones find their target from the board
        // again on every frame.
        for (int i = 0;i < dropBlockList.size();i++)
        {
            dropBlock = dropBlockList.get(i);

            if (dropBlock.status > 0)
            {
                dropBlock.blank_y--;
            }
        }

        // Copying upward from i = 0 reads each source row before it is overwritten. At i = 0 the
        // check sees the old top field row, already copied into row 0, so any block there ends the
        // game.
        for (int i = 0;i < 9;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                gameBlock[i][j + 1].kind = gameBlock[i + 1][j + 1].kind;
                gameBlock[i][j + 1].isItem = gameBlock[i + 1][j + 1].isItem;
                gameBlock[i][j + 1].action = gameBlock[i + 1][j + 1].action;

                // Row 9 is emptied straight after row 8 takes its content.
                if (i == 8)
                {
                    gameBlock[i + 1][j + 1].kind = 0;
                    gameBlock[i + 1][j + 1].isItem = false;
                    gameBlock[i + 1][j + 1].action = Data.ACTION_NORMAL;
                }

                if (i == 0)
                {
                    if (gameBlock[i + 1][j + 1].kind != 0)
                    {
                        setGameOver();
                    }
                }
            }
        }
    }

    /**
     * Fills row 9 below the field with a random, non-item line, which the next shift brings into
     * the bottom row.
     */
    private	void moveUpBlockAdd()
    {
        for (int i = 0;i < 8;i++)
        {
            gameBlock[9][i + 1].kind = (int)(Math.random() * stageData.blockKind) + 1;
            gameBlock[9][i + 1].isItem = false;
            gameBlock[9][i + 1].action = Data.ACTION_NORMAL;
        }
    }

    /**
     * Drives rising in two-frame steps. A prepare frame fills row 9, unselects and sets
     * isMoveUpBlock; the next frame shifts the board and uses up one pending line. With no line
     * pending, an empty board, or one whose top block is in grid row 6 or lower, rises at once.
     * Otherwise a timed rise follows the stage's blockUpTime, preceded by Data.moveUpEffectTime of
     * warning shake.
     */
    private	void moveUpBlockProc()
    {
        if (isMoveUpBlock)//移動処理
        {
            isMoveUpBlock = false;
            setMoveUpBlock();
            moveUpBlockNum--;
        }
        else
        {
            if (moveUpSkip > 0) //アイテム使用直後はせり上がりを止める
            {
                moveUpSkip--;
            }
            else
            {
                if (moveUpBlockNum > 0)
                {
                    isMoveUpBlock = true;//次の移動処理は次のフレーム
                    unSelectBlock();
                    moveUpBlockAdd();
                }
                else
                {
                    Point blockCheck = getFirstBlock2();

                    // getFirstBlock2 scans the top row first, so y is the highest occupied row.
                    // With blocks only in rows 6 and 7, y is 6 and a line is added at once.
                    if (blockCheck == null || blockCheck.y >= 6)
                    {
                        moveUpBlockProc3(1);
                    }
                    else
                    {
                        if (stageData.isBlockUpPlay)
                        {
                            if (isMoveUpEffect)
                            {
                                // No lines are pending in this branch, so the timed rise also
                                // waits until no link is animating.
                                if ((currentTime > moveUpTime + stageData.blockUpTime) && (moveUpBlockNum != 0 || linkBlockList.size() <= 0))
                                {
                                    snd.playMoveUp();
                                    moveUpBlockProc2(stageData.blockUpLine);
                                }
                            }
                            else
                            {
                                // The shake warning starts Data.moveUpEffectTime before the rise
                                // is due.
                                if (currentTime > moveUpTime + stageData.blockUpTime - Data.moveUpEffectTime)
                                {
                                    isMoveUpEffect = true;
                                }
                                else if (moveUpBlockNum > 0)
                                {
                                    unSelectBlock();
                                    isMoveUpBlock = true;
                                    moveUpBlockAdd();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private	void moveUpBlockProc2(int line)
    {
        moveUpTime += stageData.blockUpTime;
        isMoveUpEffect = false;
        isMoveUpBlock = true;
        moveUpBlockAdd();
        moveUpBlockNum += line;
        unSelectBlock();
    }

    /**
     * Starts an immediate rise unless one is already being prepared. It leaves moveUpTime alone,
     * so the timed schedule is unaffected.
     */
    private	void moveUpBlockProc3(int line)
    {
        if (!isMoveUpBlock)
        {
            unSelectBlock();
            isMoveUpBlock = true;
            moveUpBlockAdd();
            moveUpBlockNum += line;
        }
    }

    /**
     * Spawns drops from the waiting row on a timer, then moves each falling block down and settles
     * landed ones. Landing fills the cell at once, so a block falling behind it in the same column
     * aims at the next cell up on its following step.
     */
    private	void dropBlockProc()
    {
        DropBlock dropBlock;
        int x;
        int y = 0;

        // An item pause skips spawning entirely, but blocks already in flight keep moving.
        if (!isItemPause)
        {
            int downTime;

            // A slowdown doubles the wait before a spawn tick. Each tick still advances dropTime
            // by one base interval.
            if(isSlowDown)
            {
                downTime = stageData.blockDownTime * 2 ;
            }
            else
            {
                downTime = stageData.blockDownTime
                ;
            }
        if (currentTime > dropTime + downTime)
        {
            dropTime += stageData.blockDownTime;

            for (int x1 = 0;x1 < 8;x1++)
            {
                // On each spawn tick, each ready column drops with blockDownPercent percent
                // chance. At 30, a random draw below 0.30 drops it.
                if ((waitBlockArray[x1].status == 0) && ((Math.random() * 100) < stageData.blockDownPercent))
                {
                    dropBlock = new DropBlock();
                    dropBlock.kind = waitBlockArray[x1].kind;
                    dropBlock.blank_x = x1;
                    dropBlock.pixel_y = 132;

                    if (waitBlockArray[x1].isItem)//アイテムの時はIsItemつける
                    {
                        dropBlock.isItem = true;
                    }
                    else
                    {
                        dropBlock.isItem = false;
                    }

                    dropBlockList.add(dropBlock);
                    waitBlockArray[x1].isItem = false;
                    waitBlockArray[x1].status = 3;
                    waitBlockArray[x1].kind = (int)(Math.random() * stageData.blockKind) + 1;
                }
            }
        }
}
        // The loop header has no increment, because a settled entry is removed in place and the
        // body decides when to advance.
        for (int i = 0;i < dropBlockList.size();)
        {
            dropBlock = dropBlockList.get(i);
            x = dropBlock.blank_x;

            if (dropBlock.status == 0)
            {
                // 空きが無い列では前回の着地位置を使う
                for (int j = 7;j >= -1;j--)
                {
                    // The scan runs from the bottom row upward. j = -1 is border row 0, found only
                    // when every field cell of the column is taken.
                    if (gameBlock[j + 1][x + 1].kind == 0)
                    {
                        y = j;
                        break;
                    }
                }

                // Integer halving: a speed of 15 falls 7 px a frame while slowed.
                if(isSlowDown)
                {
                    dropBlock.pixel_y += stageData.blockDownSpeed/2;
                }
                else
                    dropBlock.pixel_y += stageData.blockDownSpeed;

                // Target centre for the landing row: row 5 gives 5 * 56 + 229 = 509, and row -1
                // gives 173.
                int checkY = y * 56 + 229;

                if (dropBlock.pixel_y >= checkY)
                {
                    dropBlock.pixel_y = checkY;

                    // A drop headed for border row 0 ends the game when it reaches y 173.
                    // Returning stops this frame's drops, and the new status keeps systemProc from
                    // running play steps again.
                    if (y < 0)
                    {
                        setGameOver();
                        return;
                    }
                    else
                    {
                        // status 1 marks the landing. The cell is filled at once with ACTION_LANDING,
                        // so other code already sees it as occupied.
                        dropBlock.status = 1;
                        dropBlock.blank_y = y;
                        gameBlock[y + 1][x + 1].action = Data.ACTION_LANDING;
                        gameBlock[y + 1][x + 1].kind = dropBlock.kind;

                        if (dropBlock.isItem)
                        {
                            gameBlock[y + 1][x + 1].isItem = true;
                        }
                        else
                        {
                            gameBlock[y + 1][x + 1].isItem = false;

                            // Only blocks lifted from above a cleared cell carry isChain. Items
                            // never chain, and neither does a block that lands on a black-hole
                            // cell.
                            if (dropBlock.isChain)
                            {
                                if (!gameBlock[y + 1][x + 1].isBlackHole)
                                {
                                    chainProc(x, y);
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Status 3 is the last settle step. The cell returns to ACTION_NORMAL, which makes
                // it selectable, and the entry is removed.
                if (dropBlock.status == 3)
                {
                    if (gameBlock[dropBlock.blank_y + 1][x + 1].action == Data.ACTION_LANDING)
                    {
                        gameBlock[dropBlock.blank_y + 1][x + 1].action = Data.ACTION_NORMAL;
                    }
                    else
                    {
                        Log.d("jelly", "not ACTION_LANDING");
                    }

                    dropBlockList.remove(i);
                }
            }

            // A landing sets status 1, and this same pass raises it to 2. Landed blocks are
            // therefore drawn as status 2, then 3, and removed on the pass after.
            if (dropBlock.status != 3)
            {
                i++;

                if (dropBlock.status > 0)
                {
                    dropBlock.status++;
                }
            }
        }
    }

    /**
     * Runs before dropBlockProc in each frame, so a slot that reaches 0 here may drop again in the
     * same frame.
     */
    private	void waitBlockProc()
    {
        for (int i = 0;i < waitBlockArray.length;i++)
        {
            if (waitBlockArray[i].status > 0)
            {
                waitBlockArray[i].status--;
            }
        }
    }

    /**
     * Sets this frame's clock and the elapsed play time. In stage mode it also sets the used share
     * of the limit and the gauge width: 30 s of a 120 s limit gives 0.25 and 165 - 41 = 124 px.
     */
    private	void currentTimeProc()
    {
        currentTime = System.currentTimeMillis();
        playTime = currentTime - startTime;

        if (mode == Data.MODE_STAGE)
        {
            playProgress = (float)playTime / stageData.limitTime;
            gaugeWidth = GAUGE_MAX_WIDTH - (int)(playProgress * GAUGE_MAX_WIDTH);
        }
    }

    /**
     * After a fling sets dropLeverFrame to 1, later frames count it to 2 and 3, and the next one
     * clears the lever.
     */
    private	void dropLeverProc()
    {
        if (dropLeverFrame != 0)
        {
            if (dropLeverFrame == 3)
            {
                dropLeverFrame = 0;
                isDropLever = false;
            }
            else
            {
                dropLeverFrame++;
            }
        }
    }

    /**
     * Picks the next map in the list and starts the slide from offset 0. The wrap to 0 also covers
     * a list that got shorter when a level-up reloaded it.
     */
    private void setMapChangeAni()
    {
        mapIndex++;

        if (mapIndex >= blackHoleList.size())
            mapIndex = 0;

        nextBlackHole = blackHoleList.get(mapIndex);
        isMapChange = true;
        mapChangeTranslateX = 0;
    }

    /**
     * Applies the new map to the field cells only. Blocks stay where they are, so a block can gain
     * or lose obstacle status as the map changes.
     */
    private	void blackHoleChange()
    {
        for (int i = 0;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                gameBlock[i + 1][j + 1].isBlackHole = nextBlackHole[i][j];
            }
        }

        isMapChange = false;
        mapChangeTranslateX = 0;
    }

    /**
     * With more than one map, a slide starts every stageData.mapChangeTime ms. It moves 30 px a
     * frame and finishes once the offset passes -480, which takes 17 frames, at -510.
     */
    private	void mapChangeProc()
    {
        if (blackHoleList.size() > 1)
        {
            if (isMapChange)
            {
                mapChangeTranslateX -= mapChangeMoveX;

                // The strict comparison means -480 itself does not end the slide.
                if (mapChangeTranslateX < -480)
                {
                    blackHoleChange();
                }
            }
            else
            {
                if (currentTime > mapChangeTime + stageData.mapChangeTime)
                {
                    mapChangeTime += stageData.mapChangeTime;
                    setMapChangeAni();
                }
            }
        }
    }

    /**
     * Blind cycle for stages with isBlindPlay, timed from blindTime. A warning flash starts
     * Data.blindEffectTime before blindTime + stageData.blindTime. At that moment blind mode
     * begins, blocks are hidden and blindTime moves forward to it. The mode ends
     * stageData.blindEndTime later. Within the mode, a shake reveals the blocks until
     * Data.shakeSuccessTime has passed.
     */
    private	void blindProc()
    {
        if (stageData.isBlindPlay)
        {
            if (isBlindMode)
            {
                blindFrame++;
                //	少し待ってから見えなくなってる
                if (!isBlindBlock)
                {
                    if (currentTime > (shakeTime + Data.shakeSuccessTime))
                        isBlindBlock = true;
                }

                if (currentTime > blindTime + stageData.blindEndTime)
                {
                    isBlindMode = false;
                    isBlindBlock = false;
                    blindFrame = 0;
                }
            }
            else
            {
                if (isBlindEffect && !isBlindMode)
                {
                    if (currentTime > blindTime + stageData.blindTime)
                    {
                        isBlindEffect = false;
                        isBlindMode = true;
                        isBlindBlock = true;
                        blindFrame = 0;
                        // Advancing blindTime instead of resetting it keeps later cycles on a
                        // fixed schedule, and blindEndTime is measured from this new value.
                        blindTime += stageData.blindTime;
                        snd.playShake();
                    }
                }
                else
                {
                    if (!isBlindEffect && !isBlindMode)
                    {
                        if (currentTime > blindTime + stageData.blindTime - Data.blindEffectTime)
                            isBlindEffect = true;
                    }
                }
            }
        }
    }

    /**
     * The random-kind flicker of a sort lasts three gameplay frames.
     */
    private	void sortingProc()
    {
        if (isSorting)
        {
            sortFrame++;

            if (sortFrame == 3)
            {
                sortFrame = 0;
                isSorting = false;
            }
        }
    }

    /**
     * Counts frames for the menu popup's animation. setGameMenuProc and tab switches reset it.
     */
    private	void gameMenuProc()
    {
        popupFrame++;
    }

    /**
     * ITEM_CREATE fills the gauge and ITEM_USE hands the item to the drop row. Five frames later a
     * new item kind starts filling. Pause and slowdown end after 5000 and 10000 ms.
     */
    private	void itemProc()
    {
        itemFrame++;

        if (itemStatus == Data.ITEM_CREATE)
        {
            if (itemGauge >= Data.ITEM_GAUGE_MAX)
            {
                setItemUse();
            }
        }
        else if (itemStatus == Data.ITEM_USE)
        {
            if (itemFrame == 5)
            {
                setItemCreate();
            }
        }

        if (isItemPause)
        {
            if (currentTime >= itemPauseTime + Data.ITEM_PAUSE_TIME)
            {
                isItemPause = false;
            }
        }

        if (isSlowDown)
        {
            if (currentTime >= slowDownTime + Data.ITEM_SLOWDOWN_TIME)
            {
                isSlowDown = false;
            }
        }
    }
    //無限モード：レベルアップ処理
    private void levelUpCheckProc()
    {
        // While infinityLevel is below 98 and the score has reached the level's clearScore, the
        // game levels up. It loads the next level's data and maps, restarts the rise, map and
        // blind timers from now, ends any blind phase and slides in a new map. If the score still
        // meets the new threshold, the next frame levels up again and restarts the text.
        if(infinityLevel < 98)
        {
            if(score >= stageData.clearScore)
            {
                isLevelUp = true;
                levelUpFrame = 0;
                infinityLevel++;
                stageData = gameDataManager.getInfinityData(infinityLevel);
                blackHoleInit();
                moveUpTime = currentTime;
                mapChangeTime = currentTime;
                blindTime = currentTime;
                isBlindMode = false;
                isBlindBlock = false;
                isBlindEffect	= false;
                isMoveUpEffect = false;
                blindFrame = 0;
                setMapChangeAni();

                // Past Data.infinityMaxLevel the new level's threshold grows by 5000 plus 100 per
                // level beyond it. With a maximum of 20, level 23 gains 5300.
                if(infinityLevel >= Data.infinityMaxLevel)
                {
                    stageData.clearScore += 5000;
                    stageData.clearScore += (infinityLevel - Data.infinityMaxLevel)*100;
                }

                snd.playLevelUp();
            }
            else
            {
                if(isLevelUp)
                {
                    levelUpFrame++;

                    if(levelUpFrame == 15)
                    {
                        levelUpFrame = 0;
                        isLevelUp	= false;
                    }
                }
            }
        }
    }

    /**
     * Gameplay steps run only during play. The wobble, event timing and frame counter run in
     * every status, so banners and popups still animate. This runs after drawing, so changes show
     * on the next frame.
     */
    private	void systemProc()
    {
        if (Data.status == Data.STATUS_GAME_PLAY)
        {
            // The clock is read first, so every later step compares against the same currentTime.
            // Drops and links settle before selection and removal run, and the infinity steps come
            // last.
            currentTimeProc();
            waitBlockProc();
            moveUpBlockProc();
            dropBlockProc();
            linkBlockProc();
            selectBlockProc();
            dropLeverProc();
            blindProc();
            mapChangeProc();
            sortingProc();
            comboProc();
            removeProc();

            if (mode == Data.MODE_INFINITY)
            {
                levelUpCheckProc();
                itemProc();
            }
    }
        else if (Data.status == Data.STATUS_GAME_MENU)
        {
            gameMenuProc();
        }

        randBlockProc();
        eventProc();
        frame++;
    }

    /**
     * Stores this run as the infinity best in the "infinity" preferences and copies it into Data.
     * Later game overs compare against Data.score. Only the infinity new-record screen calls it.
     */
    private	void setSaveInfinityData()
    {
        pref = activity.getSharedPreferences("infinity", Context.MODE_PRIVATE);
        edit = pref.edit();
        edit.putInt("level", infinityLevel);
        edit.putInt("combo", maxCombo);
        edit.putInt("score", score);
        Data.level = infinityLevel;
        Data.combo = maxCombo;
        Data.score = score;
        edit.commit();
    }

    /**
     * sortingProc runs only during play, so a sort left running would keep the board flickering
     * with random kinds under the end screen. Infinity mode compares against Data.score, the best
     * score saved by setSaveInfinityData.
     */
    private	void setGameOver()
    {
        snd.pauseBGM();
        isSorting = false;

        if (mode == Data.MODE_INFINITY)
        {
            if (score > Data.score)
            {
                snd.playNewRecord();
                Data.status = Data.STATUS_INFINITY_NEW_RECORD;
            }
            else
            {
                snd.playGameOver();
                Data.status = Data.STATUS_INFINITY_RESULT;
            }

            eventFrame = 0;
            //ボタンタッチ不可にする
            isBlockTouch = false;
        }
        else
        {
            snd.playGameOver();
            Data.status = Data.STATUS_GAME_OVER;
            eventFrame = 0;
            isBlockTouch = false;
        }
    }

    /**
     * recordTime freezes playTime at the clear for the result screens. After the banner, eventProc
     * ranks the run and saves it.
     */
    private	void setGameClear()
    {
        isSorting = false;
        snd.pauseBGM();
        snd.playClear();
        Data.status = Data.STATUS_GAME_CLEAR;
        eventFrame = 0;
        isBlockTouch = false;
        recordTime = playTime;
    }

    /**
     * This always writes ACTION_NORMAL at selBlock.x/y, whether or not a selection is active. Callers
     * that have just set another state on that cell must not call it afterwards.
     */
    private	void unSelectBlock()
    {
        selBlock.isSelect = false;
        selBlock.blockKind = 0;
        selBlock.frame = 0;
        selBlock.motion = 0;
        gameBlock[selBlock.y + 1][selBlock.x + 1].action = Data.ACTION_NORMAL;
    }

    /**
     * Marks one field cell for removal and queues its RemoveBlock. It skips coordinates outside
     * 0..7, obstacles, items and empty cells.
     */
    private	void setRemoveProc(int x, int y)
    {
        RemoveBlock removeBlock;

        if (x >= 0 && x < 8 && y >= 0 && y < 8)
        {
            if (gameBlock[y + 1][x + 1].isBlackHole == false)
            {
                if (gameBlock[y + 1][x + 1].isItem == false)
                {
                    if (gameBlock[y + 1][x + 1].kind > 0)
                    {
                        gameBlock[y + 1][x + 1].action = Data.ACTION_REMOVE;
                        removeBlock = new RemoveBlock();
                        removeBlock.frame = 0;
                        removeBlock.kind = gameBlock[y + 1][x + 1].kind;
                        removeBlock.x = x;
                        removeBlock.y = y;
                        removeBlockList.add(removeBlock);
                    }
                }
            }
        }
    }

    /**
     * Applies the effect of the item at (x, y) according to its kind. Kinds 1, 4 and 6 clear
     * ordinary blocks from the bottom one, two and three field rows. Kind 2 pauses drops, rises,
     * blind and map changes for Data.ITEM_PAUSE_TIME. Kind 3 starts a slowdown, and kind 5 clears
     * the eight neighbours. The item cell itself is always marked and queued to vanish.
     */
    private	void setItemUseProc(int x, int y)
    {
        RemoveItem removeItem;
        RemoveBlock removeBlock;
        gameBlock[y + 1][x + 1].action = Data.ACTION_REMOVE;

        if (gameBlock[y + 1][x + 1].kind == 1)
        {
            for (int i = 0;i < 8;i++)
            {
                if (gameBlock[8][i + 1].isBlackHole == false)
                {
                    if (gameBlock[8][i + 1].isItem == false)
                    {
                        if (gameBlock[8][i + 1].kind > 0)
                        {
                            gameBlock[8][i + 1].action = Data.ACTION_REMOVE;
                            removeBlock = new RemoveBlock();
                            removeBlock.frame = 0;
                            removeBlock.kind = gameBlock[8][i + 1].kind;
                            removeBlock.x = i;
                            removeBlock.y = 7;
                            removeBlockList.add(removeBlock);
                            // Rising is held back only when a block is actually cleared from the
                            // bottom.
                            moveUpSkip = Data.MOVEUP_SKIP_FRAME;
                        }
                    }
                }
            }
        }
        else if (gameBlock[y + 1][x + 1].kind == 2)
        {
            // Every periodic timer is moved to ITEM_PAUSE_TIME past now, and any blind phase ends
            // at once. itemProc clears isItemPause after the same span.
            moveUpTime = currentTime + Data.ITEM_PAUSE_TIME;
            isMoveUpEffect = false;
            isBlindMode = false;
            isBlindBlock = false;
            blindFrame = 0;
            isBlindEffect = false;
            blindTime = currentTime + Data.ITEM_PAUSE_TIME;
            mapChangeTime = currentTime + Data.ITEM_PAUSE_TIME;
            dropTime = currentTime + Data.ITEM_PAUSE_TIME;
            isItemPause = true;
            itemPauseTime = currentTime;
        }
        else if (gameBlock[y + 1][x + 1].kind == 3)
        {
            // itemProc ends the slowdown after Data.ITEM_SLOWDOWN_TIME.
            isSlowDown = true;
            slowDownTime = currentTime;
        }
        else if (gameBlock[y + 1][x + 1].kind == 4)
        {
            for (int i = 0;i < 8;i++)
            {
                for (int j = 0;j < 2;j++)
                {
                    if (gameBlock[8 - j][i + 1].isBlackHole == false)
                    {
                        if (gameBlock[8 - j][i + 1].isItem == false)
                        {
                            if (gameBlock[8 - j][i + 1].kind > 0)
                            {
                                gameBlock[8 - j][i + 1].action = Data.ACTION_REMOVE;
                                removeBlock = new RemoveBlock();
                                removeBlock.frame = 0;
                                removeBlock.kind = gameBlock[8 - j][i + 1].kind;
                                removeBlock.x = i;
                                removeBlock.y = 7 - j;
                                removeBlockList.add(removeBlock);
                                moveUpSkip = Data.MOVEUP_SKIP_FRAME;
                            }
                        }
                    }
                }
            }
        }
        else if (gameBlock[y + 1][x + 1].kind == 5)
        {
            // setRemoveProc checks bounds, so an item on an edge or corner clears only the
            // neighbours inside the field.
            setRemoveProc(x - 1, y - 1);
            setRemoveProc(x, y - 1);
            setRemoveProc(x + 1, y - 1);
            setRemoveProc(x - 1, y);
            setRemoveProc(x + 1, y);
            setRemoveProc(x - 1, y + 1);
            setRemoveProc(x, y + 1);
            setRemoveProc(x + 1, y + 1);
        }
        else if (gameBlock[y + 1][x + 1].kind == 6)
        {
            for (int i = 0;i < 8;i++)
            {
                for (int j = 0;j < 3;j++)
                {
                    if (gameBlock[8 - j][i + 1].isBlackHole == false)
                    {
                        if (gameBlock[8 - j][i + 1].isItem == false)
                        {
                            if (gameBlock[8 - j][i + 1].kind > 0)
                            {
                                gameBlock[8 - j][i + 1].action = Data.ACTION_REMOVE;
                                removeBlock = new RemoveBlock();
                                removeBlock.frame = 0;
                                removeBlock.kind = gameBlock[8 - j][i + 1].kind;
                                removeBlock.x = i;
                                removeBlock.y = 7 - j;
                                removeBlockList.add(removeBlock);
                                moveUpSkip = Data.MOVEUP_SKIP_FRAME;
                            }
                        }
                    }
                }
            }
        }

        // The kind is read after the effect has run. The item cell is only marked here; removeProc
        // empties it at frame 5.
        removeItem = new RemoveItem();
        removeItem.isRemove = true;
        removeItem.x = x;
        removeItem.y = y;
        removeItem.kind = gameBlock[y + 1][x + 1].kind;
        removeItem.frame = 0;
        removeItemList.add(removeItem);
    }


    /**
     * Handles a tap when nothing is selected. A resting item is used at once, and a resting block
     * becomes the selection with ACTION_SELECT. Empty cells, and cells that are landing, linking
     * or being removed, are ignored. Obstacles can be selected but make no selection sound.
     */
    private	void selectBlock(int x, int y)
    {
        if (gameBlock[y + 1][x + 1].kind > 0)
        {
            if ((gameBlock[y + 1][x + 1].action == Data.ACTION_NORMAL) || (gameBlock[y + 1][x + 1].action == Data.ACTION_RAND_ANI))
            {
                if (gameBlock[y + 1][x + 1].isItem)
                {
                    snd.playUseItem();
                    setItemUseProc(x, y);
                }
                else
                {
                    selBlock.isSelect = true;
                    selBlock.isBlackHole = gameBlock[y + 1][x + 1].isBlackHole;
                    selBlock.blockKind = gameBlock[y + 1][x + 1].kind;
                    selBlock.x = x;
                    selBlock.y = y;
                    selBlock.frame = 0;
                    selBlock.motion = 4;
                    gameBlock[y + 1][x + 1].action = Data.ACTION_SELECT;

                    if (gameBlock[y + 1][x + 1].isBlackHole == false)
                    {
                        snd.playBlockSelect();
                    }
                }
            }
        }
    }

    /**
     * Every LinkBlock must be added right after its LinkLine, keeping the two lists index-aligned.
     * Both cells get ACTION_LINK, which marks them as taken by a link until clearLinkBlock empties
     * them.
     */
    private	void selectLinkBlock(int x1, int y1, int x2, int y2)
    {
        LinkBlock linkBlock;

        if (gameBlock[y2 + 1][x2 + 1].kind > 0)
        {
            linkBlock = new LinkBlock();
            linkBlock.block1_x = x1;
            linkBlock.block1_y = y1;
            linkBlock.block1_kind = gameBlock[y1 + 1][x1 + 1].kind;
            linkBlock.block1_frame = 0;
            linkBlock.block2_x = x2;
            linkBlock.block2_y = y2;
            linkBlock.block2_kind = gameBlock[y2 + 1][x2 + 1].kind;
            linkBlock.block2_frame = 0;
            linkBlockList.add(linkBlock);
            gameBlock[linkBlock.block1_y + 1][linkBlock.block1_x + 1].action = Data.ACTION_LINK;
            gameBlock[linkBlock.block2_y + 1][linkBlock.block2_x + 1].action = Data.ACTION_LINK;
        }
    }

    /**
     * Checks len cells to the left of grid cell (x, y); array column x is already grid x - 1. With
     * isEndBlockCheck false the last cell, the target, is not checked: from x 5 with len 3, only
     * grid x 4 and 3 must be empty.
     */
    private	boolean checkBlankLeft(int x, int y, int len, boolean isEndBlockCheck)
    {
        int gameBlock_x = x;
        int gameBlock_y = y + 1;

        if (isEndBlockCheck == false)
        {
            len--;
        }

        for (int i = 0;i < len;i++)
        {
            if (gameBlock[gameBlock_y][gameBlock_x - i].kind != 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Mirror of checkBlankLeft: array column x + 2 is grid x + 1. With isEndBlockCheck true the
     * end cell must be empty as well, as the corner of a bent path has to be.
     */
    private	boolean checkBlankRight(int x, int y, int len, boolean isEndBlockCheck)
    {
        int gameBlock_x = x + 2;
        int gameBlock_y = y + 1;

        if (isEndBlockCheck == false)
        {
            len--;
        }

        for (int i = 0;i < len;i++)
        {
            if (gameBlock[gameBlock_y][gameBlock_x + i].kind != 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Array row y is grid row y - 1, so the scan climbs from the cell above. The end cell is
     * checked only when isEndBlockCheck is true.
     */
    private	boolean checkBlankUp(int x, int y, int len, boolean isEndBlockCheck)
    {
        int gameBlock_x = x + 1;
        int gameBlock_y = y + 0;

        if (isEndBlockCheck == false)
        {
            len--;
        }

        for (int i = 0; i < len;i++)
        {
            if (gameBlock[gameBlock_y - i][gameBlock_x].kind != 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Array row y + 2 is grid row y + 1, the cell below, and the scan descends from there.
     */
    private	boolean checkBlankDown(int x, int y, int len, boolean isEndBlockCheck)
    {
        int gameBlock_x = x + 1;
        int gameBlock_y = y + 2;

        if (isEndBlockCheck == false)
        {
            len--;
        }

        for (int i = 0;i < len;i++)
        {
            if (gameBlock[gameBlock_y + i][gameBlock_x].kind != 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Tests a straight path from (x, y) by the offset (horizontal, vertical). It returns both end
     * points when the cells between are empty, and null when the offset is diagonal or zero.
     * isEndBlockCheck false suits a path ending on a block; true suits one ending on an empty
     * corner.
     */
    private	Point[] checkBlockConnectLine1(int x, int y, int horizontal, int vertical, boolean isEndBlockCheck)
    {
        Point point[] = null;

        if (horizontal == 0)
        {
            if (vertical < 0)
            {
                if (checkBlankUp(x, y, Math.abs(vertical), isEndBlockCheck))
                {
                    point = new Point[2];
                    point[0] = new Point(x, y);
                    point[1] = new Point(x + horizontal, y + vertical);
                }
            }
            else
            {
                if (vertical > 0)
                {
                    if (checkBlankDown(x, y, vertical, isEndBlockCheck))
                    {
                        point = new Point[2];
                        point[0] = new Point(x, y);
                        point[1] = new Point(x + horizontal, y + vertical);
                    }
                }
            }
        }
        else
        {
            if (vertical == 0)
            {
                if (horizontal < 0)
                {
                    if (checkBlankLeft(x, y, Math.abs(horizontal), isEndBlockCheck))
                    {
                        point = new Point[2];
                        point[0] = new Point(x, y);
                        point[1] = new Point(x + horizontal, y + vertical);
                    }
                }
                else
                {
                    if (horizontal > 0)
                    {
                        if (checkBlankRight(x, y, horizontal, isEndBlockCheck))
                        {
                            point = new Point[2];
                            point[0] = new Point(x, y);
                            point[1] = new Point(x + horizontal, y + vertical);
                        }
                    }
                }
            }
        }

        return point;
    }

    /**
     * Tests an L-shaped path, first with the corner at (x + horizontal, y), then at (x, y +
     * vertical). The corner must be empty, and the second leg must be clear up to, but not
     * including, the target. A straight offset always fails, since one leg would have zero length.
     * From (2, 3) to (5, 1), the first try uses corner (5, 3).
     */
    private	Point[] checkBlockConnectLine2(int x, int y, int horizontal, int vertical)
    {
        Point point[];

        if (checkBlockConnectLine1(x, y, horizontal, 0, true) != null)
        {
            if (checkBlockConnectLine1(x + horizontal, y, 0, vertical, false) != null)
            {
                point = new Point[3];
                point[0] = new Point(x, y);
                point[1] = new Point(x + horizontal, y);
                point[2] = new Point(x + horizontal, y + vertical);
                return point;
            }
        }

        if (checkBlockConnectLine1(x, y, 0, vertical, true) != null)
        {
            if (checkBlockConnectLine1(x, y + vertical, horizontal, 0, false) != null)
            {
                point = new Point[3];
                point[0] = new Point(x, y);
                point[1] = new Point(x, y + vertical);
                point[2] = new Point(x + horizontal, y + vertical);
                return point;
            }
        }

        return null;
    }

    /**
     * Tests a path with two bends. From (x, y) it slides left, right, up and down in turn over
     * empty cells. From each cell reached it tries an L-shaped path to the target, with the offset
     * corrected for the slide. Sliding stops at the first occupied cell and may go one cell past
     * the field onto the border ring. The result is four points: start, slide cell, corner and
     * target.
     */
    private	Point[] checkBlockConnectLine3(int x, int y, int horizontal, int vertical)
    {
        Point point[];
        int i;

        // Moving the start left by i adds i to the horizontal offset: from (3, 4) with offset (2,
        // -3), the first try starts at (2, 4) with (3, -3).
        for (i = 1;x - i >= -1;i++)
        {
            if (gameBlock[y + 1][x - i + 1].kind != 0)
            {
                break;
            }

            point = checkBlockConnectLine2(x - i, y, horizontal + i, vertical);

            if (point != null)
            {
                Point[] returnPoint = new Point[4];
                returnPoint[0] = new Point(x, y);
                returnPoint[1] = point[0];
                returnPoint[2] = point[1];
                returnPoint[3] = point[2];
                return returnPoint;
            }
        }

        // Right slides reach column 8, the right border; up and down slides below reach rows -1
        // and 8 in the same way.
        for (i = 1;x + i <= 8;i++)
        {
            if (gameBlock[y + 1][x + i + 1].kind != 0)
            {
                break;
            }

            point = checkBlockConnectLine2(x + i, y, horizontal - i, vertical);
            if (point != null)
            {
                Point[] returnPoint = new Point[4];
                returnPoint[0] = new Point(x, y);
                returnPoint[1] = point[0];
                returnPoint[2] = point[1];
                returnPoint[3] = point[2];
                return returnPoint;
            }
        }

        for (i = 1;y - i >= -1;i++)
        {
            if (gameBlock[y - i + 1][x + 1].kind != 0)
            {
                break;
            }

            point = checkBlockConnectLine2(x, y - i, horizontal, vertical + i);
            if (point != null)
            {
                Point[] returnPoint = new Point[4];
                returnPoint[0] = new Point(x, y);
                returnPoint[1] = point[0];
                returnPoint[2] = point[1];
                returnPoint[3] = point[2];
                return returnPoint;
            }
        }

        for (i = 1;y + i <= 8;i++)
        {
            if (gameBlock[y + i + 1][x + 1].kind != 0)
            {
                break;
            }
            point = checkBlockConnectLine2(x, y + i, horizontal, vertical - i);
            if (point != null)
            {
                Point[] returnPoint = new Point[4];
                returnPoint[0] = new Point(x, y);
                returnPoint[1] = point[0];
                returnPoint[2] = point[1];
                returnPoint[3] = point[2];
                return returnPoint;
            }
        }

        return null;
    }

    /**
     * Automatic link for an ordinary block that has just landed at (x, y) after falling from above
     * a cleared cell. The first neighbour, in the order left, down, right, up, that shares its
     * kind, is neither obstacle nor item, and is resting, landing or selected, is linked with a
     * one-segment path and scored as a combo. A selected neighbour loses its selection first. At
     * most one link is made.
     */
    private	void chainProc(int x, int y)
    {
        LinkLine line;

        //左
        if (x >= 0)
        {
            if (gameBlock[y + 1][x].isBlackHole == false)
            {
                if (gameBlock[y + 1][x].isItem == false)
                {
                    if (gameBlock[y + 1][x + 1].kind == gameBlock[y + 1][x].kind)
                    {
                        if ((gameBlock[y + 1][x].action == Data.ACTION_NORMAL)
                                || (gameBlock[y + 1][x].action == Data.ACTION_RAND_ANI)
                                || (gameBlock[y + 1][x].action == Data.ACTION_LANDING)
                                || (gameBlock[y + 1][x].action == Data.ACTION_SELECT))
                        {
                            // unSelectBlock writes ACTION_NORMAL to the selected cell, so it has
                            // to run before selectLinkBlock marks that same cell ACTION_LINK.
                            if (gameBlock[y + 1][x].action == Data.ACTION_SELECT)
                            {
                                unSelectBlock();
                            }

                            line = new LinkLine(1);
                            line.point_x[0] = x;
                            line.point_y[0] = y;
                            line.point_x[1] = x - 1;
                            line.point_y[1] = y;
                            linkLineList.add(line);
                            selectLinkBlock(x, y, x - 1, y);
                            comboCheck(x, y);
                            snd.playDel();
                            return;
                        }
                    }
                }
            }
        }

        // 下
        if (y < 8)
        {
            if (gameBlock[y + 2][x + 1].isBlackHole == false)
            {
                if (gameBlock[y + 2][x + 1].isItem == false)
                {
                    if (gameBlock[y + 1][x + 1].kind == gameBlock[y + 2][x + 1].kind)
                    {
                        if ((gameBlock[y + 2][x + 1].action == Data.ACTION_NORMAL)
                                || (gameBlock[y + 2][x + 1].action == Data.ACTION_RAND_ANI)
                                || (gameBlock[y + 2][x + 1].action == Data.ACTION_LANDING)
                                || (gameBlock[y + 2][x + 1].action == Data.ACTION_SELECT))
                        {
                            if (gameBlock[y + 2][x + 1].action == Data.ACTION_SELECT)
                            {
                                unSelectBlock();
                            }
                            line = new LinkLine(1);
                            line.point_x[0] = x;
                            line.point_y[0] = y;
                            line.point_x[1] = x;
                            line.point_y[1] = y + 1;
                            linkLineList.add(line);
                            selectLinkBlock(x, y, x, y + 1);
                            comboCheck(x, y);
                            snd.playDel();
                            return;
                        }
                    }
                }
            }
        }

        // 右
        if (x < 8)
        {
            if (gameBlock[y + 1][x + 2].isBlackHole == false)
            {
                if (gameBlock[y + 1][x + 2].isItem == false)
                {
                    if (gameBlock[y + 1][x + 1].kind == gameBlock[y + 1][x + 2].kind)
                    {
                        if ((gameBlock[y + 1][x + 2].action == Data.ACTION_NORMAL)
                                || (gameBlock[y + 1][x + 2].action == Data.ACTION_RAND_ANI)
                                || (gameBlock[y + 1][x + 2].action == Data.ACTION_LANDING)
                                || (gameBlock[y + 1][x + 2].action == Data.ACTION_SELECT))
                        {
                            if (gameBlock[y + 1][x + 2].action == Data.ACTION_SELECT)
                            {
                                unSelectBlock();
                            }

                            line = new LinkLine(1);
                            line.point_x[0] = x;
                            line.point_y[0] = y;
                            line.point_x[1] = x + 1;
                            line.point_y[1] = y;
                            linkLineList.add(line);
                            selectLinkBlock(x, y, x + 1, y);
                            comboCheck(x, y);
                            snd.playDel();
                            return;
                        }
                    }
                }
            }
        }

        //上
        if (y >= 0)
        {
            // The last direction tried, so it ends without a return.
            if (gameBlock[y][x + 1].isBlackHole == false)
            {
                if (gameBlock[y][x + 1].isItem == false)
                {
                    if (gameBlock[y + 1][x + 1].kind == gameBlock[y][x + 1].kind)
                    {
                        if ((gameBlock[y][x + 1].action == Data.ACTION_NORMAL)
                                || (gameBlock[y][x + 1].action == Data.ACTION_RAND_ANI)
                                || (gameBlock[y][x + 1].action == Data.ACTION_LANDING)
                                || (gameBlock[y][x + 1].action == Data.ACTION_SELECT))
                        {
                            if (gameBlock[y][x + 1].action == Data.ACTION_SELECT)
                            {
                                unSelectBlock();
                            }
                            line = new LinkLine(1);
                            line.point_x[0] = x;
                            line.point_y[0] = y;
                            line.point_x[1] = x;
                            line.point_y[1] = y - 1;
                            linkLineList.add(line);
                            selectLinkBlock(x, y, x, y - 1);
                            comboCheck(x, y);
                            snd.playDel();
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the simplest path from (x, y) to the cell at the given offset: straight first, then
     * one bend, then two. On success it appends a LinkLine with 1, 2 or 3 segments; a false result
     * adds nothing. The callers shown follow a true result with selectLinkBlock.
     */
    private	boolean checkBlockConnect(int x, int y, int horizontal, int vertical)
    {
        boolean result = false;
        Point points[];
        LinkLine linkLine;

        points = checkBlockConnectLine1(x, y, horizontal, vertical, false);

        if (points != null)
        {
            linkLine = new LinkLine(1);
            linkLine.point_x[0] = points[0].x;
            linkLine.point_y[0] = points[0].y;
            linkLine.point_x[1] = points[1].x;
            linkLine.point_y[1] = points[1].y;
            linkLineList.add(linkLine);
            result = true;
        }
        else
        {
            points = checkBlockConnectLine2(x, y, horizontal, vertical);
            if (points != null)
            {
                linkLine = new LinkLine(2);
                linkLine.point_x[0] = points[0].x;
                linkLine.point_y[0] = points[0].y;
                linkLine.point_x[1] = points[1].x;
                linkLine.point_y[1] = points[1].y;
                linkLine.point_x[2] = points[2].x;
                linkLine.point_y[2] = points[2].y;
                linkLineList.add(linkLine);	//ここにいれてるのは同じ色にLINKできる時のみ
                result = true;
            }
            else
            {
                points = checkBlockConnectLine3(x, y, horizontal, vertical);
                if (points != null)
                {
                    linkLine = new LinkLine(3);
                    linkLine.point_x[0] = points[0].x;
                    linkLine.point_y[0] = points[0].y;
                    linkLine.point_x[1] = points[1].x;
                    linkLine.point_y[1] = points[1].y;
                    linkLine.point_x[2] = points[2].x;
                    linkLine.point_y[2] = points[2].y;
                    linkLine.point_x[3] = points[3].x;
                    linkLine.point_y[3] = points[3].y;
                    linkLineList.add(linkLine);
                    result = true;
                 }
            }
        }

        return result;
    }

    // コンボエフェクト処理
    private void comboProc()
    {
        // The floating combo label climbs 10 px a frame for 10 frames, 100 px in all, and then
        // hides.
        if (isComboEffect)
        {
            comboFrame++;
            comboY -= 10;

            if (comboFrame >= 10)
            {
                comboFrame = 0;
                isComboEffect = false;
            }
        }
    }

    // 上のブロックの落下処理を設定する
    private	void setUpperDropChange(int x, int y)
    {
        // Turns every block above grid cell (x, y) in column x into a falling DropBlock that
        // starts where it sits, and empties its cell. Empty cells are skipped. The walk stops at
        // the first block that is linking or being removed, and that block stays put. Ordinary
        // blocks fall with isChain set and items without it. If the selected block is lifted, the
        // selection is dropped.
        DropBlock dropBlock;

        for (int i = y - 1; i >= 0; i--)
        {
            if (gameBlock[i + 1][x + 1].kind > 0)
            {
                if (gameBlock[i + 1][x + 1].action==Data.ACTION_LINK)
                {
                    break;
                }
                else
                {
                    if (gameBlock[i+1][x+1].action==Data.ACTION_REMOVE)
                        break;

                    dropBlock = new DropBlock();
                    dropBlock.status = 0;
                    dropBlock.kind = gameBlock[i + 1][x + 1].kind;
                    dropBlock.blank_x = x;
                    // i * 56 + 229 is the cell's own pixel y, so the block falls from its place:
                    // grid row 2 starts at 341.
                    dropBlock.pixel_y = i * 56 + 229;

                    if (gameBlock[i + 1][x + 1].isItem)
                    {
                        dropBlock.isChain = false;
                        dropBlock.isItem = true;
                    }
                    else
                    {
                        dropBlock.isChain = true;
                        dropBlock.isItem = false;
                    }

                    // ドロップブロックリストに追加
                    dropBlockList.add(dropBlock);
                    gameBlock[i + 1][x + 1].kind = 0;
                    gameBlock[i + 1][x + 1].action = Data.ACTION_NORMAL;
                    gameBlock[i + 1][x + 1].isItem = false;

                    // The cell is already empty and ACTION_NORMAL here, so unSelectBlock only
                    // clears the selection fields.
                    if (selBlock.isSelect)
                    {
                        if ((selBlock.x == x) && (selBlock.y == i))
                        {
                            unSelectBlock();
                        }
                    }
                }
            }
        }
    }

    // 消去処理
    private	void  removeProc()
    {
        // アイテム消去アニメ
        for (int i = 0;i < removeItemList.size();)
        {
            // Each vanishing item advances one frame per step. At frame 5 its cell is emptied, the
            // blocks above start to fall, and the entry is removed without advancing i.
            RemoveItem removeItem = removeItemList.get(i);

            if (removeItem.isRemove)
            {
                removeItem.frame++;

                if (removeItem.frame == 5)
                {
                    removeItem.isRemove = false;
                    removeItem.frame = 0;
                    gameBlock[removeItem.y + 1][removeItem.x + 1].action = Data.ACTION_NORMAL;
                    gameBlock[removeItem.y + 1][removeItem.x + 1].isItem = false;
                    gameBlock[removeItem.y + 1][removeItem.x + 1].kind = 0;
                    setUpperDropChange(removeItem.x, removeItem.y);//チェインチェックするのは連鎖のみなのでこれでOK
                    removeItemList.remove(i);
                }
                else
                {
                    i++;
                }
            }
        }

        // ブロック消去アニメ
        for (int i = 0;i < removeBlockList.size();)
        {
            // Vanishing blocks follow the same pattern. An entry created in one frame is emptied
            // on its fifth later step.
            RemoveBlock removeBlock = removeBlockList.get(i);

            removeBlock.frame++;
            if (removeBlock.frame == 5)
            {
                gameBlock[removeBlock.y + 1][removeBlock.x + 1].action = Data.ACTION_NORMAL;
                gameBlock[removeBlock.y + 1][removeBlock.x + 1].isItem = false;
                gameBlock[removeBlock.y + 1][removeBlock.x + 1].kind = 0;
                setUpperDropChange(removeBlock.x, removeBlock.y);
                removeBlockList.remove(i);
            }
            else
            {
                i++;
            }
        }

    }

    // コンボチェック処理
    private	boolean comboCheck(int x, int y)
    {
        // Scores a link. It reads the clock itself instead of currentTime, because touch handlers
        // also call it between frames. Both branches restart the combo window from now.
        long time = System.currentTimeMillis();
        boolean result = true;
        int addScore = 10;

        // A link within Data.comboCheckTime ms of the previous one raises combo, capped at 999,
        // and starts the combo effect at the linked cell.
        if (time < comboTime + Data.comboCheckTime)
        {
            isComboEffect = true;
            combo++;

            if (combo > 999)
            {
                combo = 999;
            }

            comboFrame = 0;
            comboX = x * 56 + 44;
            comboY = y * 56 + 229;
            comboTime = time;

            if (combo > maxCombo)
            {
                maxCombo = combo;
            }

            if (combo % 10 == 0)
            {
                snd.playCombo2();
            }
            else
            {
                snd.playCombo();
            }

            // Each ten of combo raises the bonus by 10 and the gauge gain by 1, with a larger step
            // from 100 upward. Combo 23 gives 10 + 30 = 40 points and 5 gauge.
            if (combo < 10)
            {
                addScore += 10;
                itemGauge += 3;
            }
            else if (combo < 20)
            {
                addScore += 20;
                itemGauge += 4;
            }
            else if (combo < 30)
            {
                addScore += 30;
                itemGauge += 5;
            }
            else if (combo < 40)
            {
                addScore += 40;
                itemGauge += 6;
            }
            else if (combo < 50)
            {
                addScore += 50;
                itemGauge += 7;
            }
            else if (combo < 60)
            {
                addScore += 60;
                itemGauge += 8;
            }
            else if (combo < 70)
            {
                addScore += 70;
                itemGauge += 9;
            }
            else if (combo < 80)
            {
                addScore += 80;
                itemGauge += 10;
            }
            else if (combo < 90)
            {
                addScore += 90;
                itemGauge += 11;
            }
            else if (combo < 100)
            {
                addScore += 100;
                itemGauge += 12;
            }
            else
            {
                addScore += 150;
                itemGauge += 17;
            }

            score += addScore;

            if (score > 99999999)
            {
                score = 99999999;
            }

            if (itemGauge > Data.ITEM_GAUGE_MAX)
            {
                itemGauge = Data.ITEM_GAUGE_MAX;
            }
        }
        else
        {
            // A slower link resets combo to 0, so the next timely link counts as 1. It still
            // scores 10 and adds 2 to the gauge.
            combo = 0;
            comboTime = time;
            score += addScore;

            if (score > 99999999)
            {
                score = 99999999;
            }

            itemGauge += 2;
            result = false;
        }

        return result;
    }

    // ブロックリンク処理
    private	void checkBlockLink(int x, int y)
    {
        // Handles a second tap while something is selected. A selected obstacle is simply dropped,
        // and a different cell is then tried as a new selection. Otherwise a tapped item is used
        // and the selection stays. A tap on a linking cell cancels. A same-kind, non-obstacle cell
        // is linked when a path exists, and any other cell becomes the new selection.
        if (selBlock.isBlackHole)
        {
            unSelectBlock();

            // unSelectBlock leaves selBlock.x and y in place, so this compares against the
            // obstacle just dropped; tapping it again only deselects.
            if (selBlock.x != x || selBlock.y != y)
            {
                selectBlock(x, y);
            }
        }
        else if (selBlock.isSelect) // ブロック選択
        {
            if (gameBlock[y + 1][x + 1].isItem) /* select item_block */
            {
                snd.playUseItem();
                setItemUseProc(x, y);
            }
            else if (gameBlock[y + 1][x + 1].action == Data.ACTION_LINK)
            {
                snd.playCancel();
                unSelectBlock();
            }
            else
            {
                // 繋ぎ合わせブロックと選択ブロックが一致してる
                if ((selBlock.blockKind == gameBlock[y + 1][x + 1].kind) && (gameBlock[y + 1][x + 1].isBlackHole == false))
                {
                    // ブロックリンク
                    if (checkBlockConnect(selBlock.x, selBlock.y, x - selBlock.x, y - selBlock.y))
                    {
                        selectLinkBlock(selBlock.x, selBlock.y, x, y);
                        //ブロック選択をOFF
                        selBlock.isSelect = false;
                        selBlock.blockKind = 0;
                        selBlock.frame = 0;
                        selBlock.motion = 0;
                        snd.playDel();
                        comboCheck(x, y);
                    }
                    else
                    {
                        // Tapping the selected block again ends here. An offset of (0, 0) has no
                        // straight, bent or twice-bent path, so the tap cancels.
                        snd.playCancel();
                        unSelectBlock();
                    }
                }
                else
                {
                    unSelectBlock();//選択処理はunselectの後にする
                    // In the other order, unSelectBlock would write ACTION_NORMAL over the new
                    // cell, since selectBlock has already moved selBlock.x and y there.
                    selectBlock(x, y);

                    // A cell that cannot be selected, such as an empty or landing one, leaves
                    // nothing selected and plays the cancel sound.
                    if (!selBlock.isSelect)
                    {
                        snd.playCancel();
                    }
                }
            }
        }
    }

    // 画面タッチ関数
    private	void onTouchBlock(MotionEvent event)
    {
        // Maps a touch to a grid cell by dividing its offset from the field origin by the cell
        // size. Touches above or left of the field, or beyond its cell count, are ignored.
        int x, y;
        int blank_x;
        int blank_y;

        x = (int)event.getX();
        y = (int)event.getY();

        if (x >= Data.BLOCK_START_X && y >= Data.BLOCK_START_Y)
        {
            blank_x = (x - Data.BLOCK_START_X) / Data.BLANK_WIDTH;
            blank_y = (y - Data.BLOCK_START_Y) / Data.BLANK_HEIGHT;
            if (blank_x < Data.BLOCK_WIDTH_NUM && blank_y < Data.BLOCK_HEIGHT_NUM)
            {
                if (selBlock.isSelect)
                {
                    // ブロックリンク処理
                    checkBlockLink(blank_x, blank_y);
                }
                else
                {
                    selectBlock(blank_x, blank_y);
                }
            }
        }
    }

    // 消去可能なブロックの取得
    private	Point getFirstBlock()
    {
        // Returns the first block in reading order, top row first and left to right, that is not
        // linking, as a Point with x the column and y the row. It returns null when no such block
        // exists.
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                if ((gameBlock[i + 1][j + 1].kind > 0) && (gameBlock[i + 1][j + 1].action != Data.ACTION_LINK))
                {
                    return	new Point(j, i);
                }
            }
        }
        return null;
    }

    // 最初のブロックを取得する
    private	Point getFirstBlock2()
    {
        // Like getFirstBlock, but linking blocks count too. moveUpBlockProc uses it to find the
        // highest occupied row.
        for (int i = 0;i < 8;i++)
        {
            for (int j = 0;j < 8;j++)
            {
                if (gameBlock[i + 1][j + 1].kind > 0)
                {
                    return	new Point(j, i);
                }
            }
        }

        return null;
    }

    // 並べ替え設定処理
    private	void setSortProc()
    {
        // Spends one shuffle, saves the count and rearranges the field, walking cells backward
        // from the bottom-right. Each step swaps kind and item flag between the current cell and
        // the first block in reading order, unless either is being removed or linked. The walk
        // stops once that first block is at or past the current cell, or no block is found.
        // isBlackHole is not swapped.
        if (Data.shuffle != 0)
        {
            Point point;

            Data.shuffle--;
            editItem.putInt("shuffle", gameDataManager.enCrypto(Data.shuffle));
            editItem.commit();
            unSelectBlock();
            isSorting = true;

            for (int i = 7; i >= 0; i--)
            {
                for (int j = 7; j >= 0; j--)
                {
                    point = getFirstBlock();
                    if (point != null)
                    {
                        if (point.y <= i)
                        {
                            if (point.y == i)
                            {
                                if (point.x < j)
                                {
                                    // Worked case, A at (0, 0) and B at (7, 7): step (7, 7) swaps
                                    // them, and step (6, 7) moves B out of (0, 0). At (5, 7) the
                                    // first block is B at (6, 7), past the cell, so A ends at (7,
                                    // 7) and B at (6, 7).
                                    if ((gameBlock[point.y + 1][point.x + 1].action != Data.ACTION_REMOVE) && (gameBlock[point.y + 1][point.x + 1].action != Data.ACTION_LINK) && (gameBlock[i + 1][j + 1].action != Data.ACTION_REMOVE) && (gameBlock[i + 1][j + 1].action != Data.ACTION_LINK))
                                    {
                                        int kind;
                                        boolean item;

                                        kind = gameBlock[i + 1][j + 1].kind;
                                        gameBlock[i + 1][j + 1].kind = gameBlock[point.y + 1][point.x + 1].kind;
                                        gameBlock[point.y + 1][point.x + 1].kind = kind;
                                        item = gameBlock[i + 1][j + 1].isItem;
                                        gameBlock[i + 1][j + 1].isItem = gameBlock[point.y + 1][point.x + 1].isItem;
                                        gameBlock[point.y + 1][point.x + 1].isItem = item;
                                    }
                                }
                                else
                                {
                                    return;
                                }
                            }
                            else
                            {
                                if ((gameBlock[point.y + 1][point.x + 1].action != Data.ACTION_REMOVE) && (gameBlock[point.y + 1][point.x + 1].action != Data.ACTION_LINK) && (gameBlock[i + 1][j + 1].action != Data.ACTION_REMOVE) && (gameBlock[i + 1][j + 1].action != Data.ACTION_LINK))
                                {
                                    int kind;
                                    boolean item;

                                    kind = gameBlock[i + 1][j + 1].kind;
                                    gameBlock[i + 1][j + 1].kind = gameBlock[point.y + 1][point.x + 1].kind;
                                    gameBlock[point.y + 1][point.x + 1].kind = kind;
                                    item = gameBlock[i + 1][j + 1].isItem;
                                    gameBlock[i + 1][j + 1].isItem = gameBlock[point.y + 1][point.x + 1].isItem;
                                    gameBlock[point.y + 1][point.x + 1].isItem = item;
                                }
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
            }
        }
        else
        {
            snd.playHintFail();
        }
    }

    private	boolean isLinkBlockCheck(int x, int y)
    {
        // A cell can take part in a hint link when it holds an ordinary block, is not an obstacle
        // and is not already linking.
        return	((gameBlock[y + 1][x + 1].isItem == false)
                && (gameBlock[y + 1][x + 1].isBlackHole == false)
                && (gameBlock[y + 1][x + 1].kind != 0)
                && (gameBlock[y + 1][x + 1].action != Data.ACTION_LINK));
    }

    private	boolean hintCheck(int x, int y)
    {
        int x2;

        // Looks for a partner for (x, y) among cells before it in reading order: leftward in its
        // own row first, then each row above from the right. The first linkable cell of the same
        // kind that has a path is linked.
        for (int i = y; i >= 0; i--)
        {
            if (i == y)
            {
                x2 = x - 1;
            }
            else
            {
                x2 = 7;
            }

            for (int j = x2; j >= 0; j--)
            {
                if (gameBlock[i + 1][j + 1].kind == gameBlock[y + 1][x + 1].kind)
                {
                    if	(isLinkBlockCheck(j, i))
                    {
                        if (checkBlockConnect(x, y, j - x, i - y))
                        {
                            selectLinkBlock(x, y, j, i);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    //ゲームメニュー設定処理
    public	synchronized void setGameMenuProc()
    {
        // Opens the in-game menu and stamps pauseTime, which setGameContinueProc uses to shift the
        // timers. It is public and synchronized, so callers outside the view take the draw
        // thread's lock.
        Data.status = Data.STATUS_GAME_MENU;
        snd.pauseBGM();
        popupFrame = 0;
        isBlockTouch = false;
        popup.setPopupInit(Popup.POPUP_GAME_MENU);
        pauseTime = System.currentTimeMillis();
    }

    private	void setGameContinueProc()
    {
        // Shifts startTime and the periodic timers by the time spent in the menu, so play time and
        // scheduled events resume as if it had not passed: 8 s in the menu moves each of them 8 s
        // later.
        long continueTime = System.currentTimeMillis();
        long addTime = continueTime - pauseTime;
        startTime += addTime;
        dropTime += addTime;
        moveUpTime += addTime;
        blindTime += addTime;
        shakeTime += addTime;
        mapChangeTime += addTime;
        Data.status = Data.STATUS_GAME_PLAY;

        snd.playBGM();
        isBlockTouch = true;
    }

    private	void setHintProc()
    {
        // A hint is spent only when a pair is found. Scanning backward from the bottom-right, the
        // first linkable block with a partner found by hintCheck is linked and scored, and the new
        // count is saved. If there is no pair or no hint left, the fail sound plays and the count
        // is kept.
        if (Data.hint != 0)
        {
            unSelectBlock();
            for (int i = 7; i >= 0; i--)
            {
                for (int j = 7; j >= 0; j--)
                {
                    if (isLinkBlockCheck(j, i))
                    {
                        if (hintCheck(j, i))
                        {
                            comboCheck(j, i);
                            Data.hint--;
                            editItem.putInt("hint", gameDataManager.enCrypto(Data.hint));
                            editItem.commit();
                            return;
                        }
                    }
                }
            }
            snd.playHintFail();
        }
        else
        {
            snd.playHintFail();
        }
    }

    private	boolean onTouchSortButton(MotionEvent event)
    {
        // Each button handler returns true when the touch hit its area, so onTouchEvent does not
        // pass that touch on to the board. The sort button is ignored while a sort is still
        // animating.
        boolean result = false;
        int x;
        int y;

        x = (int)event.getX();
        y = (int)event.getY();

        if ((isSorting == false) && (rectSortButton.contains(x, y)))
        {
            result = true;
            isSortButtonPush = true;
            setSortProc();
        }

        return result;
    }

    private	boolean onTouchHintButton(MotionEvent event)
    {
        boolean result = false;
        int x;
        int y;

        x = (int)event.getX();
        y = (int)event.getY();

        // The hint button works even with no hints left; setHintProc then plays the fail sound.
        if (rectHintButton.contains(x, y))
        {
            result = true;
            isHintButtonPush = true;
            setHintProc();
        }

        return result;
    }

    private	boolean onTouchMenuButton(MotionEvent event)
    {
        boolean result = false;
        int x;
        int y;

        x = (int)event.getX();
        y = (int)event.getY();

        if (rectMenuButton.contains(x, y))
        {
            result = true;
            isMenuButtonPush = true;
            setGameMenuProc();
        }

        return result;
    }

    private	void setItemUse()
    {
        // Hands the full gauge's item to the waiting row and starts the ITEM_USE animation at
        // frame 0.
        itemStatus = Data.ITEM_USE;
        itemFrame = 0;
        waitBlockChangeItem();
    }

    private	void waitBlockChangeItem()
    {
        // Puts the item into the waiting slot of a random column, replacing its block and making
        // it ready to drop at once.
        int i = (int)(Math.random() * 8);
        waitBlockArray[i].isItem = true;
        waitBlockArray[i].kind = itemKind;
        waitBlockArray[i].status = 0;
    }

    // ゲームメニューのタッチ処理
    private	void gameMenuTouchDownProc(MotionEvent event)
    {
        // Button codes come from Popup. Codes 1 and 2 switch between the menu's two tabs and
        // restart its animation, and 6 shows the menu button pushed. The action itself happens on
        // touch up.
        int x;
        int y;

        x = (int)event.getX();
        y = (int)event.getY();

        switch (popup.touchDownPopupButton(x, y))
        {
            case 1:
                if (popup.getSelectTap() == 1)
                {
                    popup.setSelectTap(0);
                    popupFrame = 0;
                }
                break;

            case 2:
                if (popup.getSelectTap() == 0)
                {
                    popup.setSelectTap(1);
                    popupFrame = 0;
                }
                break;

            case 6:
                isMenuButtonPush = true;
                break;
        }
    }

    // 再挑戦ポップアップ：タッチ処理
    private	void gamePopupAgainTouchDownProc(MotionEvent event)
    {
        int x;
        int y;

        x = (int)event.getX();
        y = (int)event.getY();
        popup.touchDownPopupButton(x, y);
    }

    // コンティニューポップアップ：タッチ処理
    private	void gamePopupContinueTouchDownProc(MotionEvent event)
    {
        int x;
        int y;

        x = (int)event.getX();
        y = (int)event.getY();
        popup.touchDownPopupButton(x, y);
    }

    // 再挑戦ポップアップ：ボタン処理
    private	void gamePopupAgainTouchUpProc()
    {
        // Code 1 restarts and 2 leaves for the main menu. The popup's button state is reset
        // afterwards either way.
        switch (popup.getTouchPopupButton())
        {
            case 1:
                restartInit();
                break;

            case 2:
                callMainMenu();
                break;
        }

        popup.touchUpPopupButton();
    }

    // コンティニューポップアップ：ボタン処理
    private	void gamePopupContinueTouchUpProc()
    {
        // Code 1 returns to the stage list and 2 to the main menu, each ending this activity.
        switch (popup.getTouchPopupButton())
        {
            case 1:
                callStageSelect();
                break;

            case 2:
                callMainMenu();
                break;
        }
        popup.touchUpPopupButton();
    }

    private	void gameMenuTouchUpProc(MotionEvent event)
    {
        // Code 3 acts on the selected tab: 0 restarts and 1 leaves for the main menu. Codes 4, 5
        // and 6 resume play.
        switch (popup.getTouchPopupButton())
        {
            case 3:
                if (popup.getSelectTap() == 0)
                {
                    restartInit();
                }
                else
                {
                    callMainMenu();
                }
                break;

            case 4:
            case 5:
            case 6:
                setGameContinueProc();
                break;
        }
        popup.touchUpPopupButton();
    }

    public	synchronized boolean onTouchEvent(MotionEvent event)
    {
        // Runs on the UI thread under the view's lock, so no frame is drawn or advanced during a
        // touch. Coordinates are divided by Data.scale and then shifted by the translate offsets,
        // which undoes the draw thread's scale followed by translate: with scale 1.5 and
        // translateX 20, screen x 330 becomes 220 and then 200.
        if (Data.scale != 1.0f)
        {
            event.setLocation(event.getX() / Data.scale, event.getY() / Data.scale);
        }

        if (Data.translateX > 0)
        {
            event.setLocation(event.getX() - Data.translateX, event.getY());
        }

        if (Data.translateY > 0)
        {
            event.setLocation(event.getX(), event.getY() - Data.translateY);
        }
        // The gesture detector sees every event first, so a fast vertical fling runs
        // allDropBlockProc while still under the lock.
        gestureScanner.onTouchEvent(event);

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The new-record screens accept a touch only once the popup has finished sliding
                // in (eventFrame above 5). The infinity one saves the infinity result before asking
                // to play again.
                if (Data.status == Data.STATUS_NEW_RECORD)
                {
                    if (eventFrame > 5)
                    {
                        setGamePopupContinue();
                    }
                }
                else if (Data.status == Data.STATUS_INFINITY_NEW_RECORD)
                {
                    if (eventFrame > 5)
                    {
                        setSaveInfinityData();/* save */
                        setPopupAgain();
                    }
                }
                else if (Data.status == Data.STATUS_GAME_RESULT)
                {
                    setGamePopupContinue();
                }
                else if (Data.status == Data.STATUS_GAME_MENU)
                {
                    gameMenuTouchDownProc(event);
                }
                else if (Data.status == Data.STATUS_GAME_POPUP_AGAIN)
                {
                    gamePopupAgainTouchDownProc(event);
                }
                else if (Data.status == Data.STATUS_GAME_POPUP_CONTINUE)
                {
                    gamePopupContinueTouchDownProc(event);
                }
                else if (Data.status == Data.STATUS_INFINITY_RESULT)
                {
                    setPopupAgain();
                }

                // The three buttons take priority, and board taps count only during play after
                // the countdown has enabled touch.
                if ((isBlockTouch) && (Data.status == Data.STATUS_GAME_PLAY))
                {
                    // Buttons are tried in the order sort, hint, menu. A board tap is passed on
                    // only when none of them matched and no rise is being prepared.
                    if(!onTouchSortButton(event) && !onTouchHintButton(event) && !onTouchMenuButton(event))
                    {
                        if (!isMoveUpBlock)
                        {
                            onTouchBlock(event);
                            break;
                    }
                }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting a finger anywhere releases all three buttons. Popup buttons act on
                // release.
                isSortButtonPush = false;
                isHintButtonPush = false;
                isMenuButtonPush = false;

                if (Data.status == Data.STATUS_GAME_MENU)
                {
                    gameMenuTouchUpProc(event);
                }
                else if (Data.status == Data.STATUS_GAME_POPUP_AGAIN)
                {
                    gamePopupAgainTouchUpProc();
                }
                else if (Data.status == Data.STATUS_GAME_POPUP_CONTINUE)
                {
                    gamePopupContinueTouchUpProc();
                }
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Draw loop started by surfaceCreated and stopped through isLoop by stopThread.
     */
    private class DrawThread extends Thread
    {
        Canvas canvas;
        int frameCount = 0;
        long checkTime = 0;

        /**
         * Each frame draws, then advances the game, under the view's lock, which touches also
         * take, then sleeps 25 ms. If lockCanvas returns null the thread ends.
         */
        public	void run()
        {
            while (isLoop)
            {
                synchronized(GamePlayView.this)
                {
                    canvas = mHolder.lockCanvas();

                    if (canvas == null)
                    {
                        return;
                    }

                    if(Data.scale != 1.0f)
                    {
                        canvas.scale(Data.scale, Data.scale);
                    }

                    // Limits drawing to the game's own width, starting at translateX in scaled
                    // units.
                    canvas.clipRect(Data.translateX, 0f, Data.translateX + Data.gameWidth, Data.screenHeight / Data.scale);

                    if(Data.translateX > 0)
                    {
                        canvas.translate(Data.translateX, 0f);
                    }

                    if(Data.translateY > 0)
                    {
                        canvas.translate(0f, Data.translateY);
                    }

                    // Drawing comes before the game step, so each frame shows the state left by
                    // the previous step and by any touches since then.
                    drawGamePlay(canvas);
                    systemProc();
                    mHolder.unlockCanvasAndPost(canvas);
                }

                try
                {
                    Thread.sleep(Data.DELAY);
                }
                catch (InterruptedException ie)
                {
                    ie.printStackTrace();
                }
            }
        }
    };

    /**
     * Only onFling does anything. Every callback returns false, so the detector never marks a
     * touch as consumed.
     */
    private	GestureDetector.OnGestureListener gesture = new GestureDetector.OnGestureListener()
    {
        public	boolean onDown(MotionEvent e)
        {
            return	false;
        }

        public	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return	false;
        }

        public	void onLongPress(MotionEvent e){}

        public	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (Data.status == Data.STATUS_GAME_PLAY)
            {
                // A fling counts in either direction when it is mostly vertical and faster than
                // 1000 px per second.
                if (Math.abs(velocityX) < Math.abs(velocityY))
                {
                    if (Math.abs(velocityY) > 1000)
                    {
                        allDropBlockProc();
                        isDropLever = true;
                        dropLeverFrame = 1;
                    }
                }
            }

            return false;
        }

        public	void onShowPress(MotionEvent e){}

        public	boolean onSingleTapUp(MotionEvent e)
        {
            return	false;
        }
    };
}
