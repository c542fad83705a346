/*
 * Holds game-wide tuning values as public static fields that any class can read and, except for
 * the two final replay values, reassign at runtime.
 */
package com.melverio.gluttony;

public class GameConstant {
		
	/**
	 * Screen size starts at zero, so anything that scales or divides by these values must run only
	 * after they have been assigned.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static String gameSaved = "saved";
	public static String fontFile = "fonts/MAIAN.ttf";

	public static int scoopsBeforeSpace = 80; 
	
	public static String gameSavePath = "/data/data/com.melverio.gluttony/save.data";

	
	public static float scoopR = 30;
	public static float scoopBase = 20;
	public static float scoopDistance = 45;
	/**
	 * Unlike the fixed scoop sizes around them, these three start at zero and carry meaning only
	 * once assigned.
	 */
	public static float scoopSqur = 0;
	public static float scoopHeight = 0;
	public static float scoopWidth = 0;
	public static float scoopBorderX = 18;
	public static float scoopBorderY = 4;
	
	public static int maxKeeptouch = 4;
	public static int maxLength = 7;
	
	public static float fallingSpeed = 5.5f;
	public static float fallingUnitSpeed = 5.5f;
	public static float appendingMoveDown = 3.5f;
	public static float rollingSpeed = 18f;
	public static float bgFallingRate = 0.5f;
	public static float baselineSpeedX = 22;


	public static float curveMinOffset = 0.5f;
	public static float curveWaveIncrease = 0.03f;
	
	
	public static int maxFallTime = 1200;
	public static int minFallTime = 800;
	public static int xOffsetUnit = 20;
	public static int xMinOffset = 15;

	/**
	 * Evaluated once at class initialisation with integer division, giving 80 / 6 = 13; a later
	 * change to scoopsBeforeSpace does not update it.
	 */
	public static int planetSpan = scoopsBeforeSpace / 6;
	public static int planetSpanMax = 10000;
	
	public static int hpRandomBase = 100;
	public static int maxMul = 65;
	

	public static int maxHp = 3;
	
	public static int basescore = 50;
	
	public static long consumeTime = 1000;
	public static long bonusTime = 1000;
	
	public static int marginX = 3;
	public static int borderHP = 3;
	public static int borderNumber = -2;

	

	public static int replayBuffer = 32;
	/**
	 * These two are final, unlike the surrounding values, so they are fixed at compile time and
	 * cannot be retuned at runtime.
	 */
	public static final float replayFallingSpeed = 20f;
	public static final int replayCycle = 3;

	


}
