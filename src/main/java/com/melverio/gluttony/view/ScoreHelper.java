/*
 * Steps a shown score toward a target, one getNextScore() call at a time. A large gap shrinks by
 * the fraction exponent on each call. A gap below divide is walked down the fixed step table, so
 * the last steps use its entries from the end back to the first, and tip holds the entry the next
 * step expects.
 */
package com.melverio.gluttony.view;

public class ScoreHelper {

    private int[] fixscore = null;

    private int[] scoretotal = null;

    private float exponent = 0;
    private int divide = 0;
    private int tip = 0;

    public ScoreHelper(float exponent) {
        this.exponent = exponent;
        fixscore = new int[] { 1, 2, 3, 3, 4, 5, 6, 8, 10, 12 };
        int len = fixscore.length;
        int total = 0;
        scoretotal = new int[len];
        for (int i = 0; i < len; i++) {
            total += fixscore[i];
            scoretotal[i] = total;
        }
        tip = len - 1;
        // With the default table the total is 54; an exponent of 0.1 gives 54 / 0.9 = 60, so
        // divide is 61.
        divide = (int) (total / (1 - exponent)) + 1;
    }

    public ScoreHelper(float exponent, int[] fix) {
        this.exponent = exponent;
        fixscore = fix;
        int len = fixscore.length;
        int total = 0;
        scoretotal = new int[len];
        for (int i = 0; i < len; i++) {
            total += fixscore[i];
            scoretotal[i] = total;
        }
        tip = len - 1;
        divide = (int) (total / (1 - exponent)) + 1;
    }

    public int getNextScore(int current, int target) {
        int gap = target - current;
        if (gap > 0) {
            if (gap >= divide) {
                int res = current + (int) (gap * exponent);
                return res <= target ? res : target;
            } else {
                if (gap == scoretotal[tip]) {
                    int res = current + fixscore[tip];
                    if (tip > 0) {
                        tip--;
                    }
                    return res;
                } else {
                    // Example with the default table: gap 20 lies between totals 18 and 24, so tip
                    // becomes 5, and the excess 2, being under step 5, merges with it into a jump
                    // of 7. The remaining 13 matches the total at tip 4, so the next calls step 4,
                    // 3, 3, 2, 1.
                    tip = fixscore.length - 1;
                    while (tip > -1 && gap < scoretotal[tip]) {
                        tip--;
                    }
                    // A gap below the first total is closed in one call and tip starts over.
                    if(tip == -1){
                        tip = fixscore.length - 1;
                        return current + gap;
                    }
                    gap = gap - scoretotal[tip];
                    if(gap < fixscore[tip]){
                        gap += fixscore[tip];
                        if (tip > 0) {
                            tip--;
                        }
                    }
                    return current + gap;
                }
            }
        } else {
            // A target at or below the current score is returned at once.
            return target;
        }
    }
}
