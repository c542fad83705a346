/*
 * Registers three effect sounds and a background track with the base sound manager and offers one
 * play method per effect.
 */
package com.melverio.gluttony;

import android.content.Context;

import com.melverio.game.SoundManager;

public class SoundAdapter extends SoundManager {

    public static final int SCOOP_SAMECOLOR = 0;
    public static final int SCOOP_SAVELIFE = 1;
    public static final int SCOOP_VEGETABLE = 2;


    public SoundAdapter(Context context) {
        super(context);
        // Array position must match the constants above: samecolor at 0, savelife at 1 and
        // vegetable at 2.
        int[] raw = new int[] { R.raw.samecolor, R.raw.savelife, R.raw.vegetable };
        init(raw, "background.mp3");
    }
    
    public void playSameColor() {
        playEffect(SCOOP_SAMECOLOR);
    }
    
    public void playVegetable() {
    	playEffect(SCOOP_VEGETABLE);
    }
    
    public void playSavelife() {
    	playEffect(SCOOP_SAVELIFE);
    }
}
