/*
 * Maps fixed integer ids to drawable frames and sorts scoop skins into kinds. Each id constant is
 * a position in the array that loadResources builds, so that array's order must match the
 * constants: 12 is scoop_hp, 13 scoop_base, 18 stat_numbers, 19 game_bg, and 20 to 22 the planets.
 * After all bitmaps load, the digits image is split into 11 frames and registered under
 * FRAMES_SERIAL. The scoop range and the planet range are then passed to takeAsFrames.
 */
package com.melverio.gluttony;

import android.content.res.Resources;

import com.melverio.game.AbstractResourceManager;
import com.melverio.game.utils.ResourceUtils;
import com.melverio.game.view.Frames;

public class ResourceManager extends AbstractResourceManager {

    // Group
    public static final int FRAMES_SERIAL = 0;

    /**
     * Count of frame groups; FRAMES_SERIAL, 0, is the only group id defined here.
     */
    public static final int FRAMES_MAX = 1;

    // Resources
    public static final int SCOOP_ADD_HP = 12;

    public static final int SCOOP_INDEX_RAINBOW = 8;

    public static final int SCOOP_CUP_INDEX = 13;
    
    public static final int SCOOP_MULTIP_1 = 14;

    public static final int SCOOP_MULTIP_2 = 15;

    public static final int SCOOP_NUMBERS = 18;
    
    public static final int SCOOP_UNDERLAY = 16;

    public static final int SCOOP_HP = 17;

    public static final int GAME_BG = 19;

    public static final int PLANET_1 = 20;

    public static final int PLANET_LENGTH = 3;

    public static final int SCOOP_START = 0;

    public static final int SCOOP_BEGIN_INDEX = SCOOP_START;

    public static final int SCOOP_END_INDEX = SCOOP_INDEX_RAINBOW;

    /**
     * Vegetables are ids 9 to 11. The end index 12 is an exclusive bound that coincides with
     * SCOOP_ADD_HP.
     */
    public static final int VEGETABLE_BEGIN_INDEX = SCOOP_END_INDEX + 1;

    public static final int VEGETABLE_END_INDEX = SCOOP_ADD_HP;
    
    public static final int SKIN_KIND_NORMAL = 0; 
    
    public static final int SKIN_KIND_VEGETABLE = 1; 
    
    public static final int SKIN_KIND_HP = 2; 

    public ResourceManager(Resources res) {
        super(res);
        framesmax = FRAMES_MAX;
    }

    /**
     * Checks run in order, so id 12 is caught as HP before the exclusive vegetable bound. For
     * example, 5 gives NORMAL, 10 gives VEGETABLE, 12 gives HP, and 13 or above gives -1. Negative
     * ids also fall into NORMAL.
     */
    public static int getScoopKind(int skinid) {
        if (skinid <= SCOOP_END_INDEX) {
            return SKIN_KIND_NORMAL;
        } else if (skinid == SCOOP_ADD_HP) {
            return SKIN_KIND_HP;
        } else if(skinid < VEGETABLE_END_INDEX) {
            return SKIN_KIND_VEGETABLE;
        } else {
            return -1;
        }
    }

    @Override
    public void loadResources() {
        int[] resources = new int[] { R.drawable.scoop_01, R.drawable.scoop_02, R.drawable.scoop_03,
                R.drawable.scoop_04, R.drawable.scoop_05, R.drawable.scoop_06, R.drawable.scoop_07,
                R.drawable.scoop_08, R.drawable.scoop_09, R.drawable.scoop_10, R.drawable.scoop_11,
                R.drawable.scoop_12, R.drawable.scoop_hp, R.drawable.scoop_base,
                R.drawable.stat_multips_1, R.drawable.stat_multips_2, R.drawable.stat_underlay,
                R.drawable.stat_hp, R.drawable.stat_numbers, R.drawable.game_bg, R.drawable.planet_1,
                R.drawable.planet_2, R.drawable.planet_3 };
        init(resources.length, FRAMES_MAX);
        loadAllFrame(resources);
        // the digits image holds 11 glyphs side by side
        Frames number = ResourceUtils.split(findFrame(SCOOP_NUMBERS).getBitmap(), 1, 11);
        registFrames(SCOOP_NUMBERS, FRAMES_SERIAL, number);
        // Passes start 0 and 14 (SCOOP_CUP_INDEX + 1), so ids 0 to 13 are covered. This has the
        // same start-and-length shape as the planet call below, which passes 20 and 3.
        takeAsFrames(FRAMES_SERIAL, SCOOP_START, SCOOP_CUP_INDEX + 1);
        takeAsFrames(FRAMES_SERIAL, PLANET_1, PLANET_LENGTH);

    }
}
