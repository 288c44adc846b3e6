/*
 * Holds one stage's settings and play flags as public fields. Only mapFile gets a list here, so
 * mapDataList stays null until other code assigns it.
 */
package com.cysavik.game.adam.jellymahjongHD;

import java.util.ArrayList;

public class StageData {
	public int id, level, kind, rank, grade, clearScore, clearBlock, mapChangeTime, blindTime, blindEndTime,
	blockDownPercent, blockDownSpeed, blockDownTime, blockUpLine, blockUpTime;
	public String blockFile;
	public long time;
	public ArrayList<String> mapFile;
	public ArrayList<boolean[][]> mapDataList;
	public boolean isPlay, isClear, isPay;
	public boolean isBlindPlay;
	public boolean isBlockUpPlay;
	
	public int limitTime, itemMaxNum, maxMapNum, blockKind;
	
	public StageData() {
		mapFile = new ArrayList<String>();
	}
}
