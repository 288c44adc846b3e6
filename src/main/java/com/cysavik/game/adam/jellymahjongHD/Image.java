/*
 * Holds the game's decoded bitmaps as public fields on one shared instance, and draws numbers with
 * some of them. There are three screen groups: main menu, game play and title. Each has a load
 * method that decodes its drawables from the app resources into fields and then sets a flag. Each
 * also has a release method that recycles those bitmaps and clears the flag, and the flag turns
 * repeat loads or releases into no-ops. Some fields are shared between groups, so a shared field
 * holds the bitmap from whichever load assigned it last, and every release recycles whatever the
 * field holds at that moment. The drawNum family paints a number one digit at a time from one of
 * the ten-image digit arrays, centring each image with drawBitmapCenter.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

/**
 * Fields are public so drawing code reads bitmaps straight from the instance. A field stays null
 * until a load method that assigns it has run. After a release it still holds a reference to the
 * recycled bitmap, because nothing sets it back to null, so draw code must not touch a group
 * between its release and its next load.
 */
public class Image {
	/**
	 * Built on the first getInstance call and returned by every later one, so all screens share
	 * one set of bitmaps and load flags.
	 */
	private static Image INSTANCE;
	/**
	 * The load methods fill the arrays declared here. num, num2, num3 and num6 to num10 are
	 * decoded as ten digit images each, with num4 and num5 scaled from num3, all indexed by digit
	 * value. block is 9 by 8, rank and rank2 hold five grade images, ranking_mark holds nine,
	 * block_obstacle holds five, and text_menu_title holds five or seven images depending on
	 * Data.lang.
	 */
	public Bitmap background, cloud1, cloud2, kim, kim_think1, kim_think2,
			kim_think3, kim_desc, kim_desc_sel, kim_infinity,
			kim_infinity_sel, kim_point, kim_point_sel, kim_reference,
			kim_reference_sel, kim_stage, kim_stage_sel, kim_mouth1,
			kim_mouth2, kim_mouth_text1, kim_mouth_text2, setting_x,
			sound_setting, popup_back1, popup_back2, popup_back3,
			popup2_back1, popup2_back2, popup2_back3, popup2_back4,
			sub_title_reference, sub_title_method, sub_title_item,
			sub_title_stage_mode, 
			mini_title_basic, button1, button1_touch, button3,
			button4, button5, method1, method2,
			method_text, method_background, method_jelly, text_method,
			text_item, text_url, reference, reference1,
			reference2, button_prev, button_prev_push, mission_frame,
			text_mission_desc, text_tip_desc, mini_game_background,
			block_connect_line1, block_connect_line2, block_connect_point,
			block_del_ani1, block_del_ani2, block_del_ani3, block_del_ani4,
			black_hole1, black_hole2, black_hole3,
			stage_circle1, stage_circle2, text_stage, stage_check,
			button8, button9, button10, star, star2, text_easy,
			text_normal, text_hard, mark_page, mark_page2,
			infinity_game_board, text_infinity_desc, text_start3,
			button_next, button_next_push, button_main_menu,
			button_main_menu_push, method_item, button_prev2, button_next2,
			star3, base, shuffle, hint,
			sub_title_infinity_mode, text_ranking, ranking_base,
			ranking_base2, text_ranking2, text_lv2, text_combo7,
			text_bonus, text_bonus_desc, bonus_up, text_plus, text_ok,
			button_free_charge, button_free_charge_push, method3,
			text_network_fail, tube, text_rank,num[], num2[], num3[], num4[], num5[], num6[], num7[], num8[], num9[], num10[],
			rank[], rank2[], text_menu_title[], block[][],
			block_obstacle[], ranking_mark[];
	
	/**
	 * Three frames decoded from shake_ani1 to shake_ani3 in loadGamePlay and recycled in
	 * releaseGamePlay.
	 */
	public Bitmap[] shake_ani;
	
	/**
	 * Of these, text_crazy and crazy_jelly are assigned only by loadMainMenu, the title and grade
	 * images only by loadTitle, and the rest only by loadGamePlay. item is filled as 6 by 10, and
	 * block_blind, create_ani, item_ready_ani and remove_item_ani as four frames each.
	 */
	public Bitmap text_crazy, crazy_jelly, blind_background, block_blind[],
			button6, button6_push, button_continue, button_continue_push,
			button_drop, button_drop_push, button_left2, button_right2,
			create_ani[], drop_block_background, game_background,
			game_background_top, game_background_bottom,
			game_background2_top, game_background2_bottom,
			gauge_background, gauge1, gauge2, gauge3, grade,
			item[][], item_gauge, item_ready_ani[], rank_mark,
			remove_item_ani[], shine, start_num1, start_num2, start_num3,
			text_again, text_base1, text_base2, text_clear1, text_clear2,
			text_combo, text_combo2, text_combo3, text_combo4,
			text_combo5, text_combo6, text_continue, text_game_again,
			text_game_end, text_game_exit, text_game_over1, text_game_over2,
			text_hint, text_levelup, text_lv, text_max_combo,
			text_max_score, text_menu, text_mission, text_new_record,
			text_no, text_record_time, text_score, text_sort, text_stage2,
			text_start1, text_start2, text_time, text_time_symbol, text_yes,
			title_eye1, title_eye2, title_jelly1, title_jelly2,
			title_jelly3, title_jelly4, title_jelly5, title_jelly6,
			title_text, title_text_touch, tooltip1, tooltip2, tooltip3,
			tooltip_wave, tube2, ui_background, ui_bottom;

	/**
	 * Creates the instance on the first call and returns the same object afterwards. The instance
	 * keeps no Context, so every load method takes one as a parameter.
	 */
	public static Image getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Image();
		}
		return INSTANCE;
	}
	
	/**
	 * Decodes the whole main-menu group in one pass on the calling thread. When isLoadMainMenu is
	 * already true the call does nothing, so a second load before releaseMainMenu neither replaces
	 * nor leaks the bitmaps already held.
	 */
	public void loadMainMenu(Context context) {
		if (!isLoadMainMenu) {

			// Resources is fetched once and reused for every decode and identifier lookup below.
			Resources res = context.getResources();
			// loadTitle also assigns background and cloud1. Whichever of the two loads ran last
			// decides which bitmap releaseTitle or releaseMainMenu later recycles through these
			// fields.
			background = BitmapFactory.decodeResource(res, R.drawable.background);
			cloud1 = BitmapFactory.decodeResource(res, R.drawable.cloud1);
			cloud2 = BitmapFactory.decodeResource(res, R.drawable.cloud2);
			kim = BitmapFactory.decodeResource(res, R.drawable.kim);
			kim_think1 = BitmapFactory.decodeResource(res, R.drawable.kim_think1);
			kim_think2 = BitmapFactory.decodeResource(res, R.drawable.kim_think2);

			kim_think3 = BitmapFactory.decodeResource(res, R.drawable.kim_think3);
			kim_desc = BitmapFactory.decodeResource(res, R.drawable.kim_desc);
			kim_desc_sel = BitmapFactory.decodeResource(res, R.drawable.kim_desc_sel);

			kim_infinity = BitmapFactory.decodeResource(res, R.drawable.kim_infinity);
			kim_infinity_sel = BitmapFactory.decodeResource(res, R.drawable.kim_infinity_sel);

			kim_point = BitmapFactory.decodeResource(res, R.drawable.kim_point);
			kim_point_sel = BitmapFactory.decodeResource(res, R.drawable.kim_point_sel);

			kim_reference = BitmapFactory.decodeResource(res, R.drawable.kim_reference);
			kim_reference_sel = BitmapFactory.decodeResource(res, R.drawable.kim_reference_sel);
			
			kim_stage = BitmapFactory.decodeResource(res, R.drawable.kim_stage);
			kim_stage_sel = BitmapFactory.decodeResource(res, R.drawable.kim_stage_sel);

			kim_mouth1 = BitmapFactory.decodeResource(res, R.drawable.kim_mouth1);
			kim_mouth2 = BitmapFactory.decodeResource(res, R.drawable.kim_mouth2);

			kim_mouth_text1 = BitmapFactory.decodeResource(res,  R.drawable.kim_mouth_text1);
			kim_mouth_text2 = BitmapFactory.decodeResource(res,  R.drawable.kim_mouth_text2);
			
			setting_x = BitmapFactory.decodeResource(res, R.drawable.setting_x);
			sound_setting = BitmapFactory.decodeResource(res, R.drawable.sound_setting);

			// loadGamePlay decodes into the same fields for popup_back1 to popup_back3, button1 to
			// button5, method_jelly, the block_connect, block_del_ani and black_hole images, num,
			// num7 to num10, block, block_obstacle, tube and text_rank.
			popup_back1 = BitmapFactory.decodeResource(res, R.drawable.popup_back1);
			popup_back2 = BitmapFactory.decodeResource(res, R.drawable.popup_back2);
			popup_back3 = BitmapFactory.decodeResource(res, R.drawable.popup_back3);

			popup2_back1 = BitmapFactory.decodeResource(res, R.drawable.popup2_back1);
			popup2_back2 = BitmapFactory.decodeResource(res, R.drawable.popup2_back2);
			popup2_back3 = BitmapFactory.decodeResource(res, R.drawable.popup2_back3);
			popup2_back4 = BitmapFactory.decodeResource(res, R.drawable.popup2_back4);

			sub_title_reference = BitmapFactory.decodeResource(res, R.drawable.sub_title_reference);
			sub_title_method = BitmapFactory.decodeResource(res, R.drawable.sub_title_method);
			sub_title_item = BitmapFactory.decodeResource(res, R.drawable.sub_title_item);
			sub_title_stage_mode = BitmapFactory.decodeResource(res, R.drawable.sub_title_stage_mode);
			mini_title_basic = BitmapFactory.decodeResource(res, R.drawable.mini_title_basic);
			

			button1 = BitmapFactory.decodeResource(res, R.drawable.button1);
			button1_touch = BitmapFactory.decodeResource(res, R.drawable.button1_touch);
			button3 = BitmapFactory.decodeResource(res, R.drawable.button3);
			button4 = BitmapFactory.decodeResource(res, R.drawable.button4);
			button5 = BitmapFactory.decodeResource(res, R.drawable.button5);

			method1 = BitmapFactory.decodeResource(res, R.drawable.method1);
			method2 = BitmapFactory.decodeResource(res, R.drawable.method2);
			method_text = BitmapFactory.decodeResource(res, R.drawable.method_text);
			method_background = BitmapFactory.decodeResource(res,  R.drawable.method_background);
			method_jelly = BitmapFactory.decodeResource(res,  R.drawable.method_jelly);
			text_method = BitmapFactory.decodeResource(res,  R.drawable.text_method);
			text_item = BitmapFactory.decodeResource(res,  R.drawable.text_item);

			text_url = BitmapFactory.decodeResource(res,  R.drawable.text_url);
			
			reference = BitmapFactory.decodeResource(res,  R.drawable.reference);
			reference1 = BitmapFactory.decodeResource(res,  R.drawable.reference1);
			reference2 = BitmapFactory.decodeResource(res,  R.drawable.reference2);


			button_prev = BitmapFactory.decodeResource(res,  R.drawable.button_prev);
			button_prev_push = BitmapFactory.decodeResource(res,  R.drawable.button_prev_push);

			mission_frame = BitmapFactory.decodeResource(res,  R.drawable.mission_frame);

			text_mission_desc = BitmapFactory.decodeResource(res,  R.drawable.text_mission_desc);

			text_tip_desc = BitmapFactory.decodeResource(res,  R.drawable.text_tip_desc);

			mini_game_background = BitmapFactory.decodeResource(res,  R.drawable.mini_game_background);

			block_connect_line1 = BitmapFactory.decodeResource(res,  R.drawable.block_connect_line1);

			block_connect_line2 = BitmapFactory.decodeResource(res,  R.drawable.block_connect_line2);

			block_connect_point = BitmapFactory.decodeResource(res,  R.drawable.block_connect_point);

			block_del_ani1 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani1);

			block_del_ani2 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani2);

			block_del_ani3 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani3);

			block_del_ani4 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani4);

			black_hole1 = BitmapFactory.decodeResource(res,  R.drawable.black_hole1);

			black_hole2 = BitmapFactory.decodeResource(res,  R.drawable.black_hole2);

			black_hole3 = BitmapFactory.decodeResource(res,  R.drawable.black_hole3);

			stage_circle1 = BitmapFactory.decodeResource(res,  R.drawable.stage_circle1);

			stage_circle2 = BitmapFactory.decodeResource(res,  R.drawable.stage_circle2);

			text_stage = BitmapFactory.decodeResource(res,  R.drawable.text_stage);

			stage_check = BitmapFactory.decodeResource(res,  R.drawable.stage_check);

			// The local int named num is declared later in this block, so at this point num still
			// refers to the digit array field, and this loop fills the field.
			num = new Bitmap[10];
			
			// Images are looked up by name, num_0 to num_9, so slot i holds the image for digit i.
			// drawNum relies on this when it indexes the array by a computed digit.
			for (int i = 0; i < 10; i++) {
				int id = res.getIdentifier("num_" + i, "drawable",
						context.getPackageName());
				num[i] = BitmapFactory.decodeResource(res, id);
			}
			

			// Slots run in resource-name order d, c, b, a, s, so a grade index from 0 to 4 picks
			// its image directly.
			rank2 = new Bitmap[5];

			rank2[0] = BitmapFactory.decodeResource(res, R.drawable.rank2_d);
			rank2[1] = BitmapFactory.decodeResource(res, R.drawable.rank2_c);
			rank2[2] = BitmapFactory.decodeResource(res, R.drawable.rank2_b);
			rank2[3] = BitmapFactory.decodeResource(res, R.drawable.rank2_a);
			rank2[4] = BitmapFactory.decodeResource(res, R.drawable.rank2_s);

			button8 = BitmapFactory.decodeResource(res, R.drawable.button8);
			button9 = BitmapFactory.decodeResource(res, R.drawable.button9);
			button10 = BitmapFactory.decodeResource(res, R.drawable.button10);
			star = BitmapFactory.decodeResource(res, R.drawable.star);
			star2 = BitmapFactory.decodeResource(res, R.drawable.star2);

			text_easy = BitmapFactory.decodeResource(res, R.drawable.text_easy);
			text_normal = BitmapFactory.decodeResource(res, R.drawable.text_normal);
			text_hard = BitmapFactory.decodeResource(res, R.drawable.text_hard);
			mark_page = BitmapFactory.decodeResource(res, R.drawable.mark_page);
			mark_page2 = BitmapFactory.decodeResource(res, R.drawable.mark_page2);
			infinity_game_board = BitmapFactory.decodeResource(res, R.drawable.infinity_game_board);
			text_infinity_desc = BitmapFactory.decodeResource(res, R.drawable.text_infinity_desc);
			text_start3 = BitmapFactory.decodeResource(res, R.drawable.text_start3);

			button_next = BitmapFactory.decodeResource(res, R.drawable.button_next);
			button_next_push = BitmapFactory.decodeResource(res, R.drawable.button_next_push);
			
			button_main_menu = BitmapFactory.decodeResource(res, R.drawable.button_main_menu);
			button_main_menu_push = BitmapFactory.decodeResource(res, R.drawable.button_main_menu_push);
			
			method_item =  BitmapFactory.decodeResource(res, R.drawable.method_item);
			
			button_prev2 = BitmapFactory.decodeResource(res, R.drawable.button_prev2);
			
			button_next2 = BitmapFactory.decodeResource(res, R.drawable.button_next2);
			
			// From here to the end of the block, num names this local count and no longer the num
			// digit array field.
			int num = 0;
			
			// Korean has five menu titles, the others have seven
			if(Data.lang == Data.KO){
				num = 5;
				text_menu_title = new Bitmap[num];
				
				// Counting from 1 matches the resource names, so text_menu_title1 goes into slot 0
				// and the last title into slot num - 1.
				for(int i=1; i<=num; i++){
					int id = res.getIdentifier("text_menu_title"+i,
							"drawable", context.getPackageName());

					text_menu_title[i-1] = BitmapFactory.decodeResource(res, id);
				}	
			}
			else{
				// releaseMainMenu loops up to text_menu_title.length, so it recycles exactly as
				// many titles as this branch or the one above created.
				num = 7;
				text_menu_title = new Bitmap[num];
				
				for(int i=1; i<=num; i++){
					int id = res.getIdentifier("text_menu_title"+i,
							"drawable", context.getPackageName());

					text_menu_title[i-1] = BitmapFactory.decodeResource(res, id);
				}
			}

			star3 = BitmapFactory.decodeResource(res, R.drawable.star3);
			
			base = BitmapFactory.decodeResource(res, R.drawable.base);
			
			shuffle = BitmapFactory.decodeResource(res, R.drawable.shuffle);
			hint = BitmapFactory.decodeResource(res, R.drawable.hint);
			
			// drawNum2 to drawNum5 read num7 to num10. loadGamePlay decodes each of these arrays
			// again, replacing them with new ones.
			num7 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num7_" + i, "drawable",
						context.getPackageName());
				num7[i] = BitmapFactory.decodeResource(res, id);
			}
			
			sub_title_infinity_mode = BitmapFactory.decodeResource(res,  R.drawable.sub_title_infinity_mode);

			text_ranking = BitmapFactory.decodeResource(res,  R.drawable.text_ranking);
			
			ranking_base = BitmapFactory.decodeResource(res,  R.drawable.ranking_base);
			ranking_base2 = BitmapFactory.decodeResource(res,  R.drawable.ranking_base2);
			
			// Resources ranking_mark1 to ranking_mark9 go into slots 0 to 8.
			ranking_mark = new Bitmap[9];
			
			for(int i=1; i<=9; i++){
				int id = res.getIdentifier("ranking_mark"+i, "drawable",
						context.getPackageName());

				ranking_mark[i-1] = BitmapFactory.decodeResource(res, id);
			}
			
			text_ranking2 = BitmapFactory.decodeResource(res,  R.drawable.text_ranking2);

			text_lv2 = BitmapFactory.decodeResource(res,  R.drawable.text_lv2);

			text_combo7 = BitmapFactory.decodeResource(res,  R.drawable.text_combo7);
			
			num8 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num8_" + i, "drawable",
						context.getPackageName());
				num8[i] = BitmapFactory.decodeResource(res, id);
			}
			
			num9 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num9_" + i, "drawable",
						context.getPackageName());
				num9[i] = BitmapFactory.decodeResource(res, id);
			}
			
			num10 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num10_" + i, "drawable",
						context.getPackageName());
				num10[i] = BitmapFactory.decodeResource(res, id);
			}
			
			text_bonus = BitmapFactory.decodeResource(res,  R.drawable.text_bonus);

			text_bonus_desc = BitmapFactory.decodeResource(res,  R.drawable.text_bonus_desc);
			
			bonus_up = BitmapFactory.decodeResource(res,  R.drawable.bonus_up);

			text_plus = BitmapFactory.decodeResource(res,  R.drawable.text_plus);

			text_ok = BitmapFactory.decodeResource(res,  R.drawable.text_ok);

			button_free_charge = BitmapFactory.decodeResource(res,  R.drawable.button_free_charge);
			button_free_charge_push = BitmapFactory.decodeResource(res,  R.drawable.button_free_charge_push);

			method3 = BitmapFactory.decodeResource(res,  R.drawable.method3);
			
			text_network_fail = BitmapFactory.decodeResource(res,  R.drawable.text_network_fail);

			// A resource named blockK_L goes to block[K-1][L-1], so block3_5 lands in block[2][4].
			// That gives nine rows of eight images.
			block = new Bitmap[9][8];

			for (int k = 1; k <= 9; k++) {
				for (int l = 1; l <= 8; l++) {
					int id = res.getIdentifier("block" + k + "_" + l,
							"drawable", context.getPackageName());

					block[k-1][l-1] = BitmapFactory.decodeResource(res, id);
				}
			}

			block_obstacle = new Bitmap[5];
			
			// Obstacle images block_obstacle1 to block_obstacle5 go into slots 0 to 4.
			for(int i=1; i<=5; i++){
				int id = res.getIdentifier("block_obstacle"+i, "drawable",
						context.getPackageName());

				block_obstacle[i-1] = BitmapFactory.decodeResource(res, id);
			}
			
			
			tube = BitmapFactory.decodeResource(res,  R.drawable.tube);

			text_rank = BitmapFactory.decodeResource(res,  R.drawable.text_rank);

			crazy_jelly = BitmapFactory.decodeResource(res,  R.drawable.crazy_jelly);
			
			text_crazy = BitmapFactory.decodeResource(res,  R.drawable.text_crazy);


			// The flag is set only after every decode above has finished. If an exception stops
			// the method partway, the flag stays false and the next call decodes the whole group
			// again.
			isLoadMainMenu = true;
		}
	}
	
	/**
	 * Recycles every main-menu bitmap when the group is marked loaded. Drawing any of them
	 * afterwards throws, because Android rejects recycled bitmaps, so menu drawing has to wait
	 * until loadMainMenu runs again.
	 */
	public void releaseMainMenu() {
		if (isLoadMainMenu) {
			background.recycle();
			cloud1.recycle();
			cloud2.recycle();
			kim.recycle();
			kim_think1.recycle();
			kim_think2.recycle();
			kim_think3.recycle();
			kim_desc.recycle();
			kim_desc_sel.recycle();
			kim_infinity.recycle();
			kim_infinity_sel.recycle();
			kim_point.recycle();
			kim_point_sel.recycle();
			kim_reference.recycle();
			kim_reference_sel.recycle();
			kim_stage.recycle();
			kim_stage_sel.recycle();
			kim_mouth1.recycle();
			kim_mouth2.recycle();
			kim_mouth_text1.recycle();
			kim_mouth_text2.recycle();
			setting_x.recycle();
			sound_setting.recycle();
			popup_back1.recycle();
			popup_back2.recycle();
			popup_back3.recycle();

			popup2_back1.recycle();
			popup2_back2.recycle();
			popup2_back3.recycle();
			popup2_back4.recycle();

			sub_title_reference.recycle();
			sub_title_method.recycle();
			sub_title_item.recycle();
			sub_title_stage_mode.recycle();
			mini_title_basic.recycle();
			button1.recycle();
			button1_touch.recycle();
			button3.recycle();
			button4.recycle();
			button5.recycle();
			method1.recycle();
			method2.recycle();
			method_text.recycle();
			method_background.recycle();
			method_jelly.recycle();
			text_method.recycle();
			text_item.recycle();
			
			text_url.recycle();
			reference.recycle();
			reference1.recycle();
			reference2.recycle();								
			button_prev.recycle();
			button_prev_push.recycle();
			mission_frame.recycle();
			text_mission_desc.recycle();
			text_tip_desc.recycle();
			mini_game_background.recycle();
			block_connect_line1.recycle();
			block_connect_line2.recycle();
			block_connect_point.recycle();
			block_del_ani1.recycle();
			block_del_ani2.recycle();
			block_del_ani3.recycle();
			block_del_ani4.recycle();
			black_hole1.recycle();
			black_hole2.recycle();
			black_hole3.recycle();
			stage_circle1.recycle();
			stage_circle2.recycle();
			text_stage.recycle();
			stage_check.recycle();
			// The fixed loop bounds match the sizes loadMainMenu gives these arrays: ten digits
			// here, and nine rows of eight blocks and five obstacles further down.
			for (int i = 0; i < 10; i++) {
				num[i].recycle();
			}

			rank2[0].recycle();
			rank2[1].recycle();
			rank2[2].recycle();
			rank2[3].recycle();
			rank2[4].recycle();
			button8.recycle();
			button9.recycle();
			button10.recycle();
			star.recycle();
			star2.recycle();

			text_easy.recycle();
			text_normal.recycle();
			text_hard.recycle();
			mark_page.recycle();
			mark_page2.recycle();
			infinity_game_board.recycle();
			text_infinity_desc.recycle();
			text_start3.recycle();
			
			button_next.recycle();
			button_next_push.recycle();
			button_main_menu.recycle();
			button_main_menu_push.recycle();
			method_item.recycle();
			button_prev2.recycle();
			button_next2.recycle();
			
			for(int i=1; i<=text_menu_title.length; i++){
				text_menu_title[i-1].recycle();
			}
			
			star3.recycle();
			base.recycle();
			shuffle.recycle();
			hint.recycle();
			
			for (int i = 0; i <= 9; i++) {
				num7[i].recycle();
			}
			
			sub_title_infinity_mode.recycle();

			text_ranking.recycle();
			ranking_base.recycle();
			ranking_base2.recycle();
			
			for(int i=1; i<=9; i++){
				ranking_mark[i-1].recycle();
			}
			
			text_ranking2.recycle();
			text_lv2.recycle();
			text_combo7.recycle();
			
			for (int i = 0; i <= 9; i++) {
				num8[i].recycle();
			}
			
			for (int i = 0; i <= 9; i++) {
				num9[i].recycle();
			}

			for (int i = 0; i <= 9; i++) {
				num10[i].recycle();
			}
			
			text_bonus.recycle();
			
			text_bonus_desc.recycle();
			
			bonus_up.recycle();
			
			text_plus.recycle();
			
			text_ok.recycle();
			
			button_free_charge.recycle();
			
			button_free_charge_push.recycle();

			method3.recycle();
			
			text_network_fail.recycle();
			
			// block, block_obstacle, num, num7 to num10, tube and text_rank are play-group fields
			// too, so this recycles whatever arrays and bitmaps those fields hold right now.
			for (int k = 1; k <= 9; k++) {
				for (int l = 1; l <= 8; l++) {

					block[k-1][l-1].recycle();
				}
			}

			for(int i=1; i<=5; i++){
				block_obstacle[i-1].recycle();
			}
			
			tube.recycle();

			text_rank.recycle();

			text_crazy.recycle();

			crazy_jelly.recycle();

			// Cleared last, so a following loadMainMenu decodes fresh bitmaps into every field of
			// the group.
			isLoadMainMenu = false;

		}
	}
	
	/**
	 * Decodes the play-screen group and sets isLoadGamePlay, using the same guard pattern as
	 * loadMainMenu. The two flags are independent, so the menu group's state has no effect on
	 * whether this runs.
	 */
	public void loadGamePlay(Context context) {
		if (!isLoadGamePlay) {
			Resources res = context.getResources();

			// popup_back1 to popup_back3 and button1 to button5 are reassigned here even if
			// loadMainMenu set them earlier, and the earlier bitmaps are not recycled by this
			// method.
			popup_back1 = BitmapFactory.decodeResource(res, R.drawable.popup_back1);
			popup_back2 = BitmapFactory.decodeResource(res, R.drawable.popup_back2);
			popup_back3 = BitmapFactory.decodeResource(res, R.drawable.popup_back3);

			button1 = BitmapFactory.decodeResource(res, R.drawable.button1);
			button1_touch = BitmapFactory.decodeResource(res, R.drawable.button1_touch);
			button3 = BitmapFactory.decodeResource(res, R.drawable.button3);
			button4 = BitmapFactory.decodeResource(res, R.drawable.button4);
			button5 = BitmapFactory.decodeResource(res, R.drawable.button5);

			// A new 9 by 8 array replaces any block array loadMainMenu left in the field, using
			// the same blockK_L naming, so block[k-1][l-1] means the same image in both groups.
			block = new Bitmap[9][8];

			for (int k = 1; k <= 9; k++) {
				for (int l = 1; l <= 8; l++) {
					int id = res.getIdentifier("block" + k + "_" + l,
							"drawable", context.getPackageName());

					block[k-1][l-1] = BitmapFactory.decodeResource(res, id);
				}
			}

			tube = BitmapFactory.decodeResource(res,  R.drawable.tube);

			block_connect_line1 = BitmapFactory.decodeResource(res,  R.drawable.block_connect_line1);

			block_connect_line2 = BitmapFactory.decodeResource(res,  R.drawable.block_connect_line2);

			block_connect_point = BitmapFactory.decodeResource(res,  R.drawable.block_connect_point);

			block_del_ani1 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani1);

			block_del_ani2 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani2);

			block_del_ani3 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani3);

			block_del_ani4 = BitmapFactory.decodeResource(res,  R.drawable.block_del_ani4);

			black_hole1 = BitmapFactory.decodeResource(res,  R.drawable.black_hole1);

			black_hole2 = BitmapFactory.decodeResource(res,  R.drawable.black_hole2);

			black_hole3 = BitmapFactory.decodeResource(res,  R.drawable.black_hole3);

			drop_block_background = BitmapFactory.decodeResource(res,  R.drawable.drop_block_background);
			
			block_obstacle = new Bitmap[5];
			
			for(int i=1; i<=5; i++){
				int id = res.getIdentifier("block_obstacle"+i, "drawable",
						context.getPackageName());

				block_obstacle[i-1] = BitmapFactory.decodeResource(res, id);
			}
			
			// num is reassigned with the same num_0 to num_9 order, so drawNum works the same
			// after either load.
			num = new Bitmap[10];

			for (int i = 0; i < 10; i++) {
				int id = res.getIdentifier("num_" + i, "drawable",
						context.getPackageName());
				num[i] = BitmapFactory.decodeResource(res, id);
			}
			game_background = BitmapFactory.decodeResource(res, R.drawable.game_background);
			game_background_top = BitmapFactory.decodeResource(res, R.drawable.game_background_top);
			game_background_bottom = BitmapFactory.decodeResource(res, R.drawable.game_background_bottom);
			start_num1 = BitmapFactory.decodeResource(res,  R.drawable.start_num1);
			start_num2 = BitmapFactory.decodeResource(res,  R.drawable.start_num2);
			start_num3 = BitmapFactory.decodeResource(res,  R.drawable.start_num3);


			tooltip1 = BitmapFactory.decodeResource(res,  R.drawable.tooltip1);
			tooltip2 = BitmapFactory.decodeResource(res,  R.drawable.tooltip2);
			tooltip3 = BitmapFactory.decodeResource(res,  R.drawable.tooltip3);
			tooltip_wave = BitmapFactory.decodeResource(res,  R.drawable.tooltip_wave);

			text_start1 = BitmapFactory.decodeResource(res,  R.drawable.text_start1);
			text_start2 = BitmapFactory.decodeResource(res,  R.drawable.text_start2);

			text_game_over1 = BitmapFactory.decodeResource(res,  R.drawable.text_game_over1);
			text_game_over2 = BitmapFactory.decodeResource(res,  R.drawable.text_game_over2);

			text_clear1 = BitmapFactory.decodeResource(res,  R.drawable.text_clear1);
			text_clear2 = BitmapFactory.decodeResource(res,  R.drawable.text_clear2);

			ui_background = BitmapFactory.decodeResource(res,  R.drawable.ui_background);

			text_mission = BitmapFactory.decodeResource(res,  R.drawable.text_mission);

			text_stage2 = BitmapFactory.decodeResource(res,  R.drawable.text_stage2);

			text_time = BitmapFactory.decodeResource(res,  R.drawable.text_time);

			text_new_record = BitmapFactory.decodeResource(res,  R.drawable.text_new_record);

			text_rank = BitmapFactory.decodeResource(res,  R.drawable.text_rank);

			gauge_background = BitmapFactory.decodeResource(res,  R.drawable.gauge_background);

			gauge1 = BitmapFactory.decodeResource(res,  R.drawable.gauge1);

			gauge2 = BitmapFactory.decodeResource(res,  R.drawable.gauge2);

			gauge3 = BitmapFactory.decodeResource(res,  R.drawable.gauge3);

			text_record_time = BitmapFactory.decodeResource(res,  R.drawable.text_record_time);

			text_max_combo = BitmapFactory.decodeResource(res,  R.drawable.text_max_combo);

			text_time_symbol = BitmapFactory.decodeResource(res,  R.drawable.text_time_symbol);

			text_base1 = BitmapFactory.decodeResource(res,  R.drawable.text_base1);

			text_base2 = BitmapFactory.decodeResource(res,  R.drawable.text_base2);

			shine = BitmapFactory.decodeResource(res,  R.drawable.shine);

			rank_mark = BitmapFactory.decodeResource(res,  R.drawable.rank_mark);

			// Same d, c, b, a, s order as rank2, so one grade index from 0 to 4 selects the
			// matching image in either array.
			rank = new Bitmap[5];

			rank[0] = BitmapFactory.decodeResource(res, R.drawable.rank_d);
			rank[1] = BitmapFactory.decodeResource(res, R.drawable.rank_c);
			rank[2] = BitmapFactory.decodeResource(res, R.drawable.rank_b);
			rank[3] = BitmapFactory.decodeResource(res, R.drawable.rank_a);
			rank[4] = BitmapFactory.decodeResource(res, R.drawable.rank_s);

			blind_background = BitmapFactory.decodeResource(res,  R.drawable.blind_background);

			block_blind = new Bitmap[4];

			block_blind[0] = BitmapFactory.decodeResource(res,  R.drawable.block_blind1);

			block_blind[1] = BitmapFactory.decodeResource(res,  R.drawable.block_blind2);

			block_blind[2] = BitmapFactory.decodeResource(res,  R.drawable.block_blind3);

			block_blind[3] = BitmapFactory.decodeResource(res,  R.drawable.block_blind4);
			
			shake_ani = new Bitmap[3];
			
			shake_ani[0] = BitmapFactory.decodeResource(res,  R.drawable.shake_ani1);

			shake_ani[1] = BitmapFactory.decodeResource(res,  R.drawable.shake_ani2);

			shake_ani[2] = BitmapFactory.decodeResource(res,  R.drawable.shake_ani3);

			 button6 = BitmapFactory.decodeResource(res,  R.drawable.button6);

			 button6_push = BitmapFactory.decodeResource(res,  R.drawable.button6_push);

			text_sort = BitmapFactory.decodeResource(res,  R.drawable.text_sort);

			text_hint = BitmapFactory.decodeResource(res,  R.drawable.text_hint);

			text_menu = BitmapFactory.decodeResource(res,  R.drawable.text_menu);

			text_game_exit = BitmapFactory.decodeResource(res,  R.drawable.text_game_exit);

			text_again = BitmapFactory.decodeResource(res,  R.drawable.text_again);

			text_game_end = BitmapFactory.decodeResource(res,  R.drawable.text_game_end);

			text_yes = BitmapFactory.decodeResource(res,  R.drawable.text_yes);

			text_no = BitmapFactory.decodeResource(res,  R.drawable.text_no);

			text_continue = BitmapFactory.decodeResource(res,  R.drawable.text_continue);

			text_game_again = BitmapFactory.decodeResource(res,  R.drawable.text_game_again);

			text_combo = BitmapFactory.decodeResource(res,  R.drawable.text_combo);

			// text_combo2 and text_combo3 are copies of text_combo scaled to 85 and 70 percent,
			// truncated by the int cast. A 200 by 60 image gives 170 by 51 and 140 by 42. Passing
			// false turns off filtering. A side of 1 pixel would truncate to 0, which
			// createScaledBitmap rejects, so text_combo needs sides of at least 2.
			text_combo2 = Bitmap.createScaledBitmap(text_combo,
					(int) (text_combo.getWidth() * 0.85),
					(int) (text_combo.getHeight() * 0.85),false);
	
			text_combo3 = Bitmap.createScaledBitmap(text_combo,
					(int) (text_combo.getWidth() * 0.7),
					(int) (text_combo.getHeight() * 0.7),false);

			text_combo4 = BitmapFactory.decodeResource(res,  R.drawable.text_combo4);

			text_combo5 = BitmapFactory.decodeResource(res,  R.drawable.text_combo5);

			text_combo6 = BitmapFactory.decodeResource(res,  R.drawable.text_combo6);

			num2 = new Bitmap[10];

			for (int i = 0; i < 10; i++) {
				int id = res.getIdentifier("num2_" + i, "drawable",
						context.getPackageName());
				num2[i] = BitmapFactory.decodeResource(res, id);

			}

			// num4 and num5 are built from each num3 digit at 85 and 70 percent, in the same
			// iteration after num3[i] is decoded. All three arrays therefore share the same digit
			// indexing, and num4 and num5 depend on num3 being filled first.
			num3 = new Bitmap[10];
			num4 = new Bitmap[10];
			num5 = new Bitmap[10];
			
			for (int i = 0; i < 10; i++) {
				int id = res.getIdentifier("num3_" + i, "drawable",
						context.getPackageName());
				num3[i] = BitmapFactory.decodeResource(res, id);
			
				num4[i] = Bitmap.createScaledBitmap(num3[i],
						(int) (num3[i].getWidth() * 0.85),
						(int) (num3[i].getHeight() * 0.85),false);
			
				num5[i] = Bitmap.createScaledBitmap(num3[i],
				(int) (num3[i].getWidth() * 0.7),
				(int) (num3[i].getHeight() * 0.7),false);
			}
		
			num6 = new Bitmap[10];

			for (int i = 0; i < 10; i++) {
				int id = res.getIdentifier("num6_" + i, "drawable",
						context.getPackageName());
				num6[i] = BitmapFactory.decodeResource(res, id);
			}
			
			game_background2_top = BitmapFactory.decodeResource(res, R.drawable.game_background2_top);
			game_background2_bottom = BitmapFactory.decodeResource(res, R.drawable.game_background2_bottom);
			tube2 = BitmapFactory.decodeResource(res,  R.drawable.tube2);
			text_lv = BitmapFactory.decodeResource(res,  R.drawable.text_lv);
			text_score = BitmapFactory.decodeResource(res,  R.drawable.text_score);
			text_levelup = BitmapFactory.decodeResource(res,  R.drawable.text_levelup);
			
			// A resource named itemK_L goes to item[K-1][L-1], so item2_7 lands in item[1][6].
			// That gives six rows of ten images.
			item = new Bitmap[6][10];

			for (int k = 1; k <= 6; k++) {
				for (int l = 1; l <= 10; l++) {
					int id = res.getIdentifier("item" + k + "_" + l,
							"drawable", context.getPackageName());

					item[k-1][l-1] = BitmapFactory.decodeResource(res, id);
				}
			}
			

			create_ani = new Bitmap[4];
			
			// Frames create_ani1 to create_ani4 go into slots 0 to 3, and the two loops below use
			// the same pattern.
			for(int i=1; i<=4; i++){
				int id = res.getIdentifier("create_ani"+i, "drawable",
						context.getPackageName());

				create_ani[i-1] = BitmapFactory.decodeResource(res, id);
			}
			
			item_gauge = BitmapFactory.decodeResource(res,  R.drawable.item_gauge);
			
			item_ready_ani = new Bitmap[4];
			
			for(int i=1; i<=4; i++){
				int id = res.getIdentifier("item_ready_ani"+i, "drawable",
						context.getPackageName());

				item_ready_ani[i-1] = BitmapFactory.decodeResource(res, id);
			}

			remove_item_ani = new Bitmap[4];
			
			for(int i=1; i<=4; i++){
				int id = res.getIdentifier("remove_item_ani"+i, "drawable",
						context.getPackageName());

				remove_item_ani[i-1] = BitmapFactory.decodeResource(res, id);
			}
			
			// num7 to num10 are decoded again here, replacing any arrays loadMainMenu stored, so
			// drawNum2 to drawNum5 work after either load.
			num7 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num7_" + i, "drawable",
						context.getPackageName());
				num7[i] = BitmapFactory.decodeResource(res, id);
			}
			
			text_max_score = BitmapFactory.decodeResource(res,  R.drawable.text_max_score);
			
			num8 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num8_" + i, "drawable",
						context.getPackageName());
				num8[i] = BitmapFactory.decodeResource(res, id);
			}
			
			num9 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num9_" + i, "drawable",
						context.getPackageName());
				num9[i] = BitmapFactory.decodeResource(res, id);
			}
			
			num10 = new Bitmap[10];
			
			for (int i = 0; i <= 9; i++) {
				int id = res.getIdentifier("num10_" + i, "drawable",
						context.getPackageName());
				num10[i] = BitmapFactory.decodeResource(res, id);
			}

			button_continue = BitmapFactory.decodeResource(res,  R.drawable.button_continue);
			button_continue_push = BitmapFactory.decodeResource(res,  R.drawable.button_continue_push);
			
			method_jelly = BitmapFactory.decodeResource(res,  R.drawable.method_jelly);

			ui_bottom = BitmapFactory.decodeResource(res,  R.drawable.ui_bottom);


			// Set only after every play bitmap above has been decoded, matching the rule in
			// loadMainMenu.
			isLoadGamePlay = true;

		}
	}

	/**
	 * Recycles the play group when it is marked loaded. Shared fields such as button1, block, num,
	 * tube and num7 to num10 are recycled through whatever they hold at call time, whichever load
	 * assigned them.
	 */
	public void releaseGamePlay() {
		if (isLoadGamePlay) {
			popup_back1.recycle();
			popup_back2.recycle();
			popup_back3.recycle();

			button1.recycle();
			button1_touch.recycle();
			button3.recycle();
			button4.recycle();
			button5.recycle();

			for (int k = 1; k <= 9; k++) {
				for (int l = 1; l <= 8; l++) {
					block[k-1][l-1].recycle();
				}
			}

			tube.recycle();
			block_connect_line1.recycle();
			block_connect_line2.recycle();
			block_connect_point.recycle();
			block_del_ani1.recycle();
			block_del_ani2.recycle();
			block_del_ani3.recycle();
			block_del_ani4.recycle();
			black_hole1.recycle();
			black_hole2.recycle();
			black_hole3.recycle();
			drop_block_background.recycle();
			// Five obstacles and ten digits, the same fixed sizes loadGamePlay creates.
			for(int i=1; i<=5; i++){
				block_obstacle[i-1].recycle();
			}
			
			for (int i = 0; i < 10; i++) {
				num[i].recycle();
			}
			
			game_background.recycle();
			game_background_top.recycle();
			game_background_bottom.recycle();
			start_num1.recycle();
			start_num2.recycle();
			start_num3.recycle();
			 tooltip1.recycle();
			 tooltip2.recycle();
			 tooltip3.recycle();
			 tooltip_wave.recycle();
			 text_start1.recycle();
			 text_start2.recycle();
			 text_game_over1.recycle();
			 text_game_over2.recycle();
			 
			 text_clear1.recycle();
			 text_clear2.recycle();
			 ui_background.recycle();
			 text_mission.recycle();
			 text_stage2.recycle();
			 text_time.recycle();
			 text_new_record.recycle();
			 text_rank.recycle();
			 gauge_background.recycle();
			 gauge1.recycle();
			 gauge2.recycle();
			 gauge3.recycle();
			 text_record_time.recycle();
			 text_max_combo.recycle();
			 text_time_symbol.recycle();
			 text_base1.recycle();
			 text_base2.recycle();
			 shine.recycle();
			 rank_mark.recycle();
			 rank[0].recycle();
			 rank[1].recycle();
			 rank[2].recycle();
			 rank[3].recycle();
			 rank[4].recycle();
			 blind_background.recycle();
			 block_blind[0].recycle();
			 block_blind[1].recycle();
			 block_blind[2].recycle();
			 block_blind[3].recycle();
			 
			 shake_ani[0].recycle();
			 shake_ani[1].recycle();
			 shake_ani[2].recycle();
			 
			 button6.recycle();
			 button6_push.recycle();
			 text_sort.recycle();
			 text_hint.recycle();
			 text_menu.recycle();
			 text_game_exit.recycle();
			 text_again.recycle();
			 text_game_end.recycle();
			 text_yes.recycle();
			 text_no.recycle();
			 text_continue.recycle();
			 text_game_again.recycle();
			 text_combo.recycle();
			 text_combo2.recycle();
			 text_combo3.recycle();
			 text_combo4.recycle();
			 text_combo5.recycle();
			 text_combo6.recycle();
			 
			 for (int i = 0; i < 10; i++) {
				 num2[i].recycle();
			 }
			
			 // num4 and num5 are recycled together with num3 because all three were created in one
			 // loop, ten slots each.
			 for (int i = 0; i < 10; i++) {
					num3[i].recycle();
					num4[i].recycle();
					num5[i].recycle();
				}

			 for (int i = 0; i < 10; i++) {
					num6[i].recycle();
				}
			 
			 game_background2_top.recycle();
			 game_background2_bottom.recycle();
			 tube2.recycle();
			 text_lv.recycle();
			 text_score.recycle();
			 text_levelup.recycle();
			 
				// The 6 by 10 bounds match the item array built in loadGamePlay.
				for (int k = 1; k <= 6; k++) {
					for (int l = 1; l <= 10; l++) {
						item[k-1][l-1].recycle();
					}
				}	
			
			for(int i=1; i<=4; i++){
				create_ani[i-1].recycle();
			}
			
			item_gauge.recycle();
			
			for(int i=1; i<=4; i++){
				item_ready_ani[i-1].recycle();
			}
			
			for(int i=1; i<=4; i++){
				remove_item_ani[i-1].recycle();
			}
			
			for(int i=0; i<=9; i++){
				num7[i].recycle();
			}
			
			text_max_score.recycle();
			
			for (int i = 0; i <= 9; i++) {
				num8[i].recycle();
			}
			
			for (int i = 0; i <= 9; i++) {
				num9[i].recycle();
			}

			for (int i = 0; i <= 9; i++) {
				num10[i].recycle();
			}
			
			button_continue.recycle();
			button_continue_push.recycle();
			
			method_jelly.recycle();
			
			ui_bottom.recycle();
			
			isLoadGamePlay = false;
		}

	}

	/**
	 * Subtracts half the bitmap size so that (x, y) becomes the image centre. Integer division
	 * rounds down, so a 41 by 30 image is drawn with its top-left corner at (x - 20, y - 15).
	 * Canvas accepts a null paint, and every drawNum method passes null.
	 */
	public void drawBitmapCenter(Canvas c, Bitmap bitmap, int x, int y,
			Paint paint) {
		c.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight()
				/ 2, paint);
	}
	
	/**
	 * Guards loadTitle and releaseTitle in the same way isLoadMainMenu and isLoadGamePlay guard
	 * their groups.
	 */
	public boolean isLoadTitle = false;
	
	/**
	 * Decodes the title-screen group. background and cloud1 go into the same fields loadMainMenu
	 * uses, so loading the menu after this replaces those two references without recycling the
	 * title copies.
	 */
	public void loadTitle(Context context) {
		if (!isLoadTitle) {
			Resources res = context.getResources();

			background = BitmapFactory.decodeResource(res, R.drawable.background);
			cloud1 = BitmapFactory.decodeResource(res, R.drawable.cloud1);
			title_jelly1 = BitmapFactory.decodeResource(res,  R.drawable.title_jelly1);
			title_jelly2 = BitmapFactory.decodeResource(res,  R.drawable.title_jelly2);
			title_jelly3 = BitmapFactory.decodeResource(res,  R.drawable.title_jelly3);
			title_jelly4 = BitmapFactory.decodeResource(res,  R.drawable.title_jelly4);
			title_jelly5 = BitmapFactory.decodeResource(res,  R.drawable.title_jelly5);
			title_jelly6 = BitmapFactory.decodeResource(res,  R.drawable.title_jelly6);

			title_eye1 = BitmapFactory.decodeResource(res,  R.drawable.title_eye1);
			title_eye2 = BitmapFactory.decodeResource(res,  R.drawable.title_eye2);

			title_text_touch = BitmapFactory.decodeResource(res,  R.drawable.title_text_touch);

			title_text = BitmapFactory.decodeResource(res,  R.drawable.title_text);

			grade = BitmapFactory.decodeResource(res,  R.drawable.grade);

			isLoadTitle = true;
		}
	}
	
	/**
	 * Writes a debug log under tag jelly on every call, even when nothing is loaded, then recycles
	 * the title group only if isLoadTitle is set.
	 */
	public void releaseTitle() {
		Log.d("jelly", "releaseTitle");
		if (isLoadTitle) {
			// background and cloud1 may by now hold bitmaps decoded by loadMainMenu, if it ran
			// after loadTitle. Whatever they hold is recycled here.
			background.recycle();
			cloud1.recycle();
			title_jelly1.recycle();
			title_jelly2.recycle();
			title_jelly3.recycle();
			title_jelly4.recycle();
			title_jelly5.recycle();
			title_jelly6.recycle();

			title_eye1.recycle();
			title_eye2.recycle();

			title_text_touch.recycle();

			title_text.recycle();

			grade.recycle();

			isLoadTitle = false;
		}
	}
	
	// Draws the digits right to left, starting at x; without isViewZero it stops before leading zeros
	public void drawNum(Canvas c, int x, int y, int interval, int cipher,
	int number, boolean isViewZero) {
		// checkNum is the place value (1, 10, 100 and so on), and (number / checkNum) % 10
		// extracts that place's digit. For 305 with cipher 5 and isViewZero false, it draws 5 at
		// x, then 0 one step left, then 3 another step left. checkNum then becomes 1000, which
		// exceeds 305, so the loop stops. With isViewZero true it keeps going and draws two more
		// zeros, five digits in all. cipher also caps the digit count, so 12345 with cipher 3
		// shows only 345.
		int checkNum = 1;
		for (int i = 0; i < cipher; i++) {
			// number must not be negative. Java's remainder keeps the sign of the dividend, so a
			// negative number would yield a negative array index.
			int imgNum = (number / checkNum) % 10;
			
			Bitmap bitmap = num[imgNum];
			
			drawBitmapCenter(c, bitmap, x, y, null);
			// Spacing always uses the width of num[0], so every digit gets the same slot width
			// whatever its own image width is.
			x = x - num[0].getWidth() - interval;
			checkNum *= 10;
			if (isViewZero) {
			} else {
				// Once checkNum exceeds number, no nonzero digit remains at a higher place, so
				// stopping here drops only leading zeros. For number 0, one 0 is drawn first and
				// then 10 > 0 ends the loop, so zero still shows as a single digit.
				if (checkNum > number) {
					
					break;
				}
			}
		}
	}

	/**
	 * Same digit walk and stopping rule as drawNum, but with the num7 images and num7[0]'s width
	 * as the step. loadMainMenu and loadGamePlay both fill num7.
	 */
	public void drawNum2(Canvas c, int x, int y, int interval, int cipher, int number, boolean isViewZero) {
		int checkNum = 1;
		for (int i = 0; i < cipher; i++) {
			int imgNum = (number / checkNum) % 10;
			
			Bitmap bitmap = num7[imgNum];
			drawBitmapCenter(c, bitmap, x, y, null);
			x = x - num7[0].getWidth() - interval;
			checkNum *= 10;
			if (isViewZero) {
			} else {
				if (checkNum > number) {
					
					break;
				}
			}
		}
	}
	
	/**
	 * Same digit walk as drawNum using num8, which loadMainMenu and loadGamePlay both fill. number
	 * must be non-negative here as well.
	 */
	public void drawNum3(Canvas c, int x, int y, int interval, int cipher, int number, boolean isViewZero) {
		int checkNum = 1;
		for (int i = 0; i < cipher; i++) {
			int imgNum = (number / checkNum) % 10;
			
			Bitmap bitmap = num8[imgNum];
			drawBitmapCenter(c, bitmap, x, y, null);
			x = x - num8[0].getWidth() - interval;
			checkNum *= 10;
			if (isViewZero) {
			} else {
				if (checkNum > number) {
					
					break;
				}
			}
		}
	}	

	/**
	 * Same digit walk as drawNum using num9. Both the menu and play loaders decode it, so it can
	 * be drawn on either screen.
	 */
	public void drawNum4(Canvas c, int x, int y, int interval, int cipher, int number, boolean isViewZero) {
		int checkNum = 1;
		for (int i = 0; i < cipher; i++) {
			int imgNum = (number / checkNum) % 10;
			
			Bitmap bitmap = num9[imgNum];
			drawBitmapCenter(c, bitmap, x, y, null);
			x = x - num9[0].getWidth() - interval;
			checkNum *= 10;
			if (isViewZero) {
			} else {
				if (checkNum > number) {
					
					break;
				}
			}
		}
	}	
	
	/**
	 * Same digit walk as drawNum using num10, which the menu and play loaders both fill with ten
	 * images.
	 */
	public void drawNum5(Canvas c, int x, int y, int interval, int cipher, int number, boolean isViewZero) {
		int checkNum = 1;
		for (int i = 0; i < cipher; i++) {
			int imgNum = (number / checkNum) % 10;
			
			Bitmap bitmap = num10[imgNum];
			drawBitmapCenter(c, bitmap, x, y, null);
			x = x - num10[0].getWidth() - interval;
			checkNum *= 10;
			if (isViewZero) {
			} else {
				if (checkNum > number) {
					
					break;
				}
			}
		}
	}	
	
	/**
	 * Same digit walk as drawNum using num2. Only loadGamePlay fills num2, so this method needs
	 * the play group loaded.
	 */
	public void drawNum6(Canvas c, int x, int y, int interval, int cipher, int number, boolean isViewZero) {
		int checkNum = 1;
		for (int i = 0; i < cipher; i++) {
			int imgNum = (number / checkNum) % 10;
			
			Bitmap bitmap = num2[imgNum];
			drawBitmapCenter(c, bitmap, x, y, null);
			x = x - num2[0].getWidth() - interval;
			checkNum *= 10;
			if (isViewZero) {
			} else {
				if (checkNum > number) {
					
					break;
				}
			}
		}
	}
	
	/**
	 * Set only at the end of a full load and cleared only at the end of a full release, so each
	 * flag reports whether its whole group is currently usable.
	 */
	public boolean isLoadMainMenu = false, isLoadGamePlay = false;

}
