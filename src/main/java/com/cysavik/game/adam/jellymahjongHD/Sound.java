/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool, both held
 * by a lazily created singleton. loadSound must run before the play methods, because they pass the
 * sample ids it stores to the pool; until then every id keeps its default of 0. Every effect call
 * checks Data.isSoundEffect first. The music starts only when Data.isSoundBGM is set, while pause,
 * stop, loop and release act whenever a player is loaded.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public class Sound {
	/**
	 * Up to 5 effect streams play at once on the music stream; starting more makes SoundPool stop
	 * one of them.
	 */
	private SoundPool soundpool;
	private MediaPlayer mp;
	/**
	 * Stream of the last effect started; stop() can end only this one.
	 */
	private int streamID;

	public int select1, select2, start, combo1, combo2, combo3, levelup,
			shake1, shake2, cancel1, cancel2, use_item;
	public int count, moveup1, moveup2, clear, game_over, new_record, del1, del2;
	public int block_sel1, block_sel2, block_sel3, hint_fail;

	private static Sound INSTANCE = null;

	private Sound() {
		soundpool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	}

	public static Sound getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Sound();
		}
		return INSTANCE;
	}

	/**
	 * Releases the previous player first, so only one is held at a time; if MediaPlayer.create
	 * fails it returns null, and the BGM calls then do nothing.
	 */
	public void loadBGM(Context c, int id) {
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(c, id);
	}

	public void setLoopBGM(boolean isLoop) {
		if (mp != null) {
			mp.setLooping(isLoop);
		}
	}

	/**
	 * Always turns looping on, which overrides an earlier setLoopBGM(false).
	 */
	public void playBGM() {
		if (Data.isSoundBGM) {
			if (mp != null) {
				mp.setLooping(true);
				mp.start();
			}
		}
	}

	public void stopBGM() {
		if (mp != null) {
			mp.stop();
			// A stopped player plays again only once prepared, so playBGM and continueBGM can
			// start it.
			try {
				mp.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void pauseBGM() {
		if (mp != null) {
			mp.pause();
		}
	}

	/**
	 * Starts the player only when it is not already playing, so calling this while music runs does
	 * not restart it.
	 */
	public void continueBGM() {
		if (Data.isSoundBGM) {
			if (mp != null) {
				if (!mp.isPlaying()) {
					mp.start();
				}
			}
		}
	}

	/**
	 * Nulls the player so later BGM calls do nothing until loadBGM runs again.
	 */
	public void releaseBGM() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	public void loadSound(Context c) {
		// Each load returns the sample id kept in the matching field; SoundPool decodes samples in
		// the background, so a play right after loading may be silent.
		select1 = soundpool.load(c, R.raw.menusel_0, 1);
		select2 = soundpool.load(c, R.raw.menusel_1, 1);
		block_sel1 = soundpool.load(c, R.raw.sel_0, 1);
		block_sel2 = soundpool.load(c, R.raw.sel_1, 1);
		block_sel3 = soundpool.load(c, R.raw.sel_2, 1);
		start = soundpool.load(c, R.raw.start, 1);
		combo1 = soundpool.load(c, R.raw.combo_0, 1);
		combo2 = soundpool.load(c, R.raw.combo_1, 1);
		combo3 = soundpool.load(c, R.raw.combo_2, 1);
		levelup = soundpool.load(c, R.raw.levelup, 1);
		shake1 = soundpool.load(c, R.raw.shake_0, 1);
		shake2 = soundpool.load(c, R.raw.shake_1, 1);
		cancel1 = soundpool.load(c, R.raw.cancel_0, 1);
		cancel2 = soundpool.load(c, R.raw.cancel_1, 1);
		use_item = soundpool.load(c, R.raw.use_item, 1);
		moveup1 = soundpool.load(c, R.raw.moveup_0, 1);
		moveup2 = soundpool.load(c, R.raw.moveup_1, 1);
		count = soundpool.load(c, R.raw.count, 1);
		clear = soundpool.load(c, R.raw.clear, 1);
		game_over = soundpool.load(c, R.raw.gameover, 1);
		new_record = soundpool.load(c, R.raw.newrecord, 1);
		del1 = soundpool.load(c, R.raw.del_0, 1);
		del2 = soundpool.load(c, R.raw.del_1, 1);
		hint_fail = soundpool.load(c, R.raw.hint_fail, 1);
	}

	public void playCombo() {
		if (Data.isSoundEffect) {
			// Math.random() is below 1, so rand is 0 or 1 with equal odds and picks one of the two
			// variants.
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				// Arguments: full left and right volume, priority 1, loop 0 (play once) and normal
				// rate 1.
				streamID = soundpool.play(combo1, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(combo2, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playCombo2() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(combo3, 1, 1, 1, 0, 1);
		}
	}

	public void playStart() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(start, 1, 1, 1, 0, 1);
		}
	}

	public void playCount() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(count, 1, 1, 1, 0, 1);
		}
	}

	public void playShake() {
		if (Data.isSoundEffect) {
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				streamID = soundpool.play(shake1, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(shake2, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playBlockSelect() {
		if (Data.isSoundEffect) {
			// Three-way pick: rand is 0, 1 or 2, each equally likely.
			int rand = (int) (Math.random() * 3);
			if (rand == 0) {
				streamID = soundpool.play(block_sel1, 1, 1, 1, 0, 1);
			} else if (rand == 1) {
				streamID = soundpool.play(block_sel2, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(block_sel3, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playSelect() {
		if (Data.isSoundEffect) {
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				streamID = soundpool.play(select1, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(select2, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playCancel() {
		if (Data.isSoundEffect) {
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				streamID = soundpool.play(cancel1, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(cancel2, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playMoveUp() {
		if (Data.isSoundEffect) {
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				streamID = soundpool.play(moveup1, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(moveup2, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playLevelUp() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(levelup, 1, 1, 1, 0, 1);
		}
	}

	public void playUseItem() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(use_item, 1, 1, 1, 0, 1);
		}
	}

	public void playClear() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(clear, 1, 1, 1, 0, 1);
		}
	}

	public void playGameOver() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(game_over, 1, 1, 1, 0, 1);
		}
	}

	public void playNewRecord() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(new_record, 1, 1, 1, 0, 1);
		}
	}

	public void playDel() {
		if (Data.isSoundEffect) {
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				streamID = soundpool.play(del1, 1, 1, 1, 0, 1);
			} else {
				streamID = soundpool.play(del2, 1, 1, 1, 0, 1);
			}
		}
	}

	public void playHintFail() {
		if (Data.isSoundEffect) {
			streamID = soundpool.play(hint_fail, 1, 1, 1, 0, 1);
		}
	}

	public void stop() {
		// Only the most recent effect is stopped; earlier streams that are still playing go on.
		soundpool.stop(streamID);
	}
}
