package com.cysavik.game.adam.jellymahjongHD;

public class Block {
	int kind;
	int action;
	boolean isBlackHole;
	boolean isItem;
}
