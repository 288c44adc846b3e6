package com.cysavik.game.adam.jellymahjongHD;

public class DataBaseInfo {
	public int stageID;
	public boolean isClear;
	public boolean isPay;
	public int time;
	public int rank;
	public int level;
}
