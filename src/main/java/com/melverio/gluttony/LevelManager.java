/*
 * Parses every level description into a GameLevel up front and then hands them out one at a time
 * in array order.
 */
package com.melverio.gluttony;

public class LevelManager {

	private GameLevel[] levels = null;

	private int levelIndex = 0;
	private int length = 0;
	

	public LevelManager(String[] levelarr) {
		length = levelarr.length;
		levels = new GameLevel[length];
		for(int i = 0; i < length; i++){
			levels[i] = createLevel(levelarr[i]);
		}
	}

	/**
	 * Needs at least five comma-separated fields, four floats then an int count, as in
	 * "1000,5.5,3,0.03,-1" for an endless level; too few fields or a bad number throws.
	 */
	private GameLevel createLevel(String sstr) {
		String[] arr = sstr.split(",");
		return new GameLevel(toFloat(arr[0]), toFloat(arr[1]), toFloat(arr[2]), toFloat(arr[3]), toInt(arr[4]));
	}
	
	private float toFloat(String fstring){
		return Float.parseFloat(fstring);
	}

	private int toInt(String istring){
		return Integer.parseInt(istring);
	}
	
	public GameLevel nextLevel() {
		// Returns null once all levels have been handed out; nothing resets the index.
		return (levelIndex < length ? levels[levelIndex++] : null);
	}

}
