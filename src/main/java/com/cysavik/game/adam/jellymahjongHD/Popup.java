/*
 * Draws three popups (a game menu with two tabs, a play-again prompt and a continue prompt) and
 * tracks which of their buttons is held down. setPopupInit builds the hit rectangles for one popup
 * kind. touchDownPopupButton tests touches against them and stores the 1-based index of the hit.
 * The draw methods read that index to show the button pressed until touchUpPopupButton sets it
 * back to 0. Each draw method shifts the canvas up 66 pixels and shifts it back at the end, so its
 * drawing coordinates sit 66 below the hit rectangles they match.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.graphics.Canvas;
import android.graphics.Rect;

public class Popup {
	private static Popup INSTANCE = null;
	/**
	 * Hit areas in screen coordinates, indexed from 0; this is null until setPopupInit has run,
	 * and touchDownPopupButton needs it.
	 */
	private Rect[] rectPopupButtons;
	/**
	 * touchPopupButton is the 1-based index into rectPopupButtons of the pressed button, or 0 when
	 * none is pressed.
	 */
	private int touchPopupButton, kind = 0;
	/**
	 * Picks the menu tab: 0 raises the play-again tab and shows its message, and any other value
	 * raises the game-end tab.
	 */
	private int selectTap;
	private Image img;

	public static int POPUP_GAME_MENU = 0;
	public static int POPUP_GAME_AGAIN = 1;
	public static int POPUP_GAME_CONTINUE = 2;

	private Popup() {
		img = Image.getInstance();
	}

	public static Popup getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Popup();
		}
		return INSTANCE;
	}

	/**
	 * Replaces rectPopupButtons for the given kind; any other kind leaves the previous array in
	 * place. For the menu it also resets the tab to 1.
	 */
	public void setPopupInit(int kind) {
		if (kind == POPUP_GAME_MENU) {
			selectTap = 1;
			rectPopupButtons = new Rect[6];

			// Menu rects 0 and 1 sit under the two tabs, 2 and 3 under yes and no, and 4 under the
			// continue button, so touch values 1 to 5 match the checks in drawGameMenu.
			rectPopupButtons[0] = new Rect(232, 174, 232 + 99, 174 + 57);
			rectPopupButtons[1] = new Rect(336, 174, 336 + 99, 174 + 57);
			rectPopupButtons[2] = new Rect(97, 404, 97 + 140, 404 + 60);
			rectPopupButtons[3] = new Rect(244, 404, 244 + 140, 404 + 60);
			rectPopupButtons[4] = new Rect(42, 554, 42 + 110, 554 + 54);
			rectPopupButtons[5] = new Rect(16, 674, 16 + 100, 674 + 51);
		}else if (kind == POPUP_GAME_AGAIN || kind == POPUP_GAME_CONTINUE) {
			rectPopupButtons = new Rect[2];

			// These are the same yes and no rects as menu entries 2 and 3, but here they are
			// indices 0 and 1, so the prompts test touch values 1 and 2 instead of 3 and 4.
			rectPopupButtons[0] = new Rect(97, 404, 97 + 140, 404 + 60);
			rectPopupButtons[1] = new Rect(244, 404, 244 + 140, 404 + 60);
		}
	}

	public void setSelectTap(int num) {
		selectTap = num;
	}

	public int getSelectTap() {
		return selectTap;
	}

	public int getTouchPopupButton() {
		return touchPopupButton;
	}

	public void drawGamePopupContinue(Canvas c) {
		// Moves all drawing up 66 pixels, so the yes button drawn at y 470 lands at 404, the top
		// of its hit rect; the closing translate(0, 66) must stay, or later drawing on this canvas
		// is shifted too.
		c.translate(0, -66);
		
		c.drawBitmap(img.popup_back1, 21, 293, null);
		c.drawBitmap(img.popup_back3, 23, 438, null);

		// The message and button labels use different offsets for Data.KO than for other
		// languages.
		if (Data.lang == Data.KO) {
			c.drawBitmap(img.text_continue, 124, 398, null);
		} else {
			c.drawBitmap(img.text_continue, 124, 370, null);
		}
		
		// A pressed button is drawn 4 pixels lower (474 instead of 470), and its label moves down
		// with it.
		if (touchPopupButton == 1) {
			c.drawBitmap(img.button1_touch, 97, 474, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_yes, 150, 490, null);
			} else {
				c.drawBitmap(img.text_yes, 140, 488, null);
			}
		} else {
			c.drawBitmap(img.button1, 97, 470, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_yes, 150, 486, null);
			} else {
				c.drawBitmap(img.text_yes, 140, 484, null);
			}
		}
		
		if (touchPopupButton == 2) {
			c.drawBitmap(img.button1_touch, 244, 474, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_no, 275, 489, null);
			} else {				
				c.drawBitmap(img.text_no, 295, 489, null);
			}
		} else {
			c.drawBitmap(img.button1, 244, 470, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_no, 275, 485, null);
			} else {
				c.drawBitmap(img.text_no, 295, 485, null);
			}
		}
		
		c.translate(0, 66);
	}

	public void drawGamePopupAgain(Canvas c) {
		// Same layout and touch values as drawGamePopupContinue; only the message bitmap and its
		// offsets differ.
		c.translate(0, -66);
		
		c.drawBitmap(img.popup_back1, 21, 293, null);
		c.drawBitmap(img.popup_back3, 23, 438, null);

		if (Data.lang == Data.KO) {
			c.drawBitmap(img.text_game_again, 122, 398, null);
		} else {
			c.drawBitmap(img.text_game_again, 122, 365, null);
		}
		
		if (touchPopupButton == 1) {
			c.drawBitmap(img.button1_touch, 97, 474, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_yes, 150, 490, null);
			} else {
				c.drawBitmap(img.text_yes, 140, 488, null);
			}
		} else {
			c.drawBitmap(img.button1, 97, 470, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_yes, 150, 486, null);
			} else {
				c.drawBitmap(img.text_yes, 140, 484, null);
			}
		}
		
		if (touchPopupButton == 2) {
			c.drawBitmap(img.button1_touch, 244, 474, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_no, 275, 489, null);
			} else {				
				c.drawBitmap(img.text_no, 295, 489, null);
			}
		} else {
			c.drawBitmap(img.button1, 244, 470, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_no, 275, 485, null);
			} else {
				c.drawBitmap(img.text_no, 295, 485, null);
			}
		}
		
		c.translate(0, 66);
	}

	/**
	 * frame switches the raised tab between two heights one pixel apart; any nonzero frame uses
	 * the lower one.
	 */
	public void drawGameMenu(Canvas c, int frame) {
		c.translate(0, -66);
		
		if (Data.lang == Data.KO) {
			// The selected tab is drawn as the raised button at y 201 or 202. The other is the
			// flat button at 240, which after the shift lands on its hit rect top of 174.
			if (selectTap == 0) {
				if(frame == 0) {
					c.drawBitmap(img.button5, 232, 201, null);
					c.drawBitmap(img.text_again, 240, 219, null);
					c.drawBitmap(img.method_jelly, 245, 255, null);
				} else {
					c.drawBitmap(img.button5, 232, 202, null);
					c.drawBitmap(img.text_again, 240, 220, null);
					c.drawBitmap(img.method_jelly, 245, 256, null);
				}
				c.drawBitmap(img.button3, 336, 240, null);
				c.drawBitmap(img.text_game_end, 349, 254, null);
			} else {
				c.drawBitmap(img.button3, 232, 240, null);
				c.drawBitmap(img.text_again, 240, 258, null);
				if(frame == 0) {
					c.drawBitmap(img.button4, 336, 201, null);
					c.drawBitmap(img.text_game_end, 349, 217, null);
					c.drawBitmap(img.method_jelly, 350, 255, null);
				} else {
					c.drawBitmap(img.button4, 336, 202, null);
					c.drawBitmap(img.text_game_end, 349, 218, null);
					c.drawBitmap(img.method_jelly, 350, 256, null);
				}
			}
		} else {
			if (selectTap == 0) {
				if(frame == 0) {
					c.drawBitmap(img.button5, 232, 201, null);
					c.drawBitmap(img.text_again, 248, 219, null);
					c.drawBitmap(img.method_jelly, 245, 255, null);
				} else {
					c.drawBitmap(img.button5, 232, 202, null);
					c.drawBitmap(img.text_again, 248, 220, null);
					c.drawBitmap(img.method_jelly, 245, 256, null);
				}
				c.drawBitmap(img.button3, 336, 240, null);
				c.drawBitmap(img.text_game_end, 362, 254, null);
			} else {
				c.drawBitmap(img.button3, 232, 240, null);
				c.drawBitmap(img.text_again, 248, 258, null);
				if(frame == 0) {
					c.drawBitmap(img.button4, 336, 201, null);
					c.drawBitmap(img.text_game_end, 362, 217, null);
					c.drawBitmap(img.method_jelly, 350, 255, null);
				} else {
					c.drawBitmap(img.button4, 336, 202, null);
					c.drawBitmap(img.text_game_end, 362, 218, null);
					c.drawBitmap(img.method_jelly, 350, 256, null);
				}
			}
		}

		// The panel is drawn after the tabs, so it covers any part of them that overlaps it.
		c.drawBitmap(img.popup_back1, 21, 293, null);
		c.drawBitmap(img.popup_back2, 24, 438, null);
		c.drawBitmap(img.popup_back3, 23, 458, null);

		if (selectTap == 0) {
			img.drawBitmapCenter(c, img.text_game_again, 240, 414, null);
		} else {
			img.drawBitmapCenter(c, img.text_game_exit, 240, 414, null);
		}

		if (touchPopupButton == 3) {
			c.drawBitmap(img.button1_touch, 97, 474, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_yes, 150, 490, null);
			} else {
				c.drawBitmap(img.text_yes, 140, 488, null);
			}
		} else {
			c.drawBitmap(img.button1, 97, 470, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_yes, 150, 486, null);
			} else {
				c.drawBitmap(img.text_yes, 140, 484, null);
			}
		}
		if (touchPopupButton == 4) {
			c.drawBitmap(img.button1_touch, 244, 474, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_no, 275, 489, null);
			} else {
				c.drawBitmap(img.text_no, 295, 489, null);
			}
		} else {
			c.drawBitmap(img.button1, 244, 470, null);
			if (Data.lang == Data.KO) {
				c.drawBitmap(img.text_no, 275, 485, null);
			} else {
				c.drawBitmap(img.text_no, 295, 485, null);
			}
		}
		
		// Touch value 5 is menu rect 4, the continue button; its pressed image is 4 pixels lower
		// (623 against 619).
		if (touchPopupButton == 5) {
			c.drawBitmap(img.button_continue_push, 42, 623, null);
		} else {
			c.drawBitmap(img.button_continue, 42, 619, null);
		}
		c.translate(0, 66);
	}

	/**
	 * Checks the rects in order and returns the first hit as index + 1, also storing it. On a miss
	 * it returns 0 and leaves touchPopupButton unchanged, so a press stays shown until
	 * touchUpPopupButton.
	 */
	public int touchDownPopupButton(int x, int y) {
		for (int i = 0; i < rectPopupButtons.length; i++) {
			if (rectPopupButtons[i].contains(x, y)) {
				touchPopupButton = i + 1;
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Clears the pressed state, so the next draw shows every button raised.
	 */
	public void touchUpPopupButton() {
		touchPopupButton = 0;
	}
}
