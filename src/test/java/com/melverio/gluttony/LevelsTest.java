/*
 * Loads the shipped R.array.gameLevel into a LevelManager and walks every level. Each level except
 * the last must run out after exactly its count of consume calls, and the next level must then be
 * available. The last level must survive 1000 consumes, and after it the manager has no level
 * left.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped R.array.gameLevel: each level runs out after its count, the last never does. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Test
    public void levelsRunOutInTurnAndTheLastIsEndless() {
        String[] entries = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gameLevel);
        LevelManager mgr = new LevelManager(entries);
        GameLevel level = mgr.nextLevel();
        // The first entry's five values are, in order, falling time span, falling speed, vegetable
        // falling speed, wave rate and the count of 10.
        assertEquals("1.2,1.0,1.0,0.5,10", entries[0]);
        assertEquals(1.2f, level.getFallingTimeSpan(), 0);
        assertEquals(1.0f, level.getFallingSpeed(), 0);
        assertEquals(1.0f, level.getVegetableFallingSpeed(), 0);
        assertEquals(0.5f, level.getWaveRate(), 0);
        for (int i = 1; i < entries.length; i++) {
            int count = level.getLasting();
            assertTrue(count > 0);
            for (int k = 0; k < count; k++) {
                // hasRunOut stays false until the whole count is used, so no level ends a scoop
                // early.
                assertFalse(level.hasRunOut());
                level.consume();
            }
            assertTrue(level.hasRunOut());
            level = mgr.nextLevel();
            assertNotNull(level);
        }
        // Game asks for the next level whenever one has run out, so the last must never run out
        for (int k = 0; k < 1000; k++) {
            level.consume();
        }
        assertFalse(level.hasRunOut());
        assertNull(mgr.nextLevel());
    }
}
