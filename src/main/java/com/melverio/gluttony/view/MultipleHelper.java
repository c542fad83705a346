/*
 * Tracks a combo multiplier, the sum of a base part and a bonus part, that rises as scoops are
 * added and falls while none arrive. Each add() reacts to the scoop's kind and to whether its skin
 * matches the previous one, then validate() caps the sum at maxMultip. Each timepass() call checks
 * the idle time; past consumeTime it takes one decay step and restarts the wait. setFreeze(true)
 * stops that decay, and unfreezing restarts the idle clock so the frozen span is not counted.
 */
package com.melverio.gluttony.view;

import com.melverio.gluttony.ResourceManager;

public class MultipleHelper {

    /**
     * Milliseconds without an add before timepass() takes a decay step.
     */
    private long consumeTime = 0;
    /**
     * Adds that grow the multiplier within this many milliseconds of the previous one earn an
     * extra base point.
     */
    private long bonusTime = 0;

    /**
     * lastAppend is moved by every add and every decay step; lastAdd only by adds that grew the
     * multiplier, and only it is compared with bonusTime.
     */
    private long lastAppend = 0;
    private long lastAdd = 0;
    private int baseMul = 0;
    private int bonusMul = 0;

    private int lastKind = 0;
    private int lastSkinId = 0;
    private boolean sameAsLast = false;
    /**
     * Length of the current same-skin streak; add() sets bonusMul to three times it before
     * validate() caps the bonus.
     */
    private int continueCount = 0;

    private int maxMultip = 0;

    private boolean freeze = false;

    public MultipleHelper(long consumetime, long addtime, int maxMultip) {
        this.bonusTime = addtime;
        this.consumeTime = consumetime;
        this.lastAppend = System.currentTimeMillis();
        this.maxMultip = maxMultip;
        // With a vegetable as the previous kind, the first normal or HP scoop does not raise the
        // multiplier and only records itself as the previous scoop.
        this.lastKind = ResourceManager.SKIN_KIND_VEGETABLE;
        this.baseMul = 1;
        this.sameAsLast = false;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
        if (!freeze) {
            lastAppend = System.currentTimeMillis();
        }
    }

    public int add(int skinid, int kind) {
        sameAsLast = false;
        long current = System.currentTimeMillis();
        switch (kind) {
            case ResourceManager.SKIN_KIND_NORMAL:
            case ResourceManager.SKIN_KIND_HP:
                // Normal and HP scoops only grow the multiplier when the previous scoop was not a
                // vegetable. A vegetable resets everything below.
                if (lastKind != ResourceManager.SKIN_KIND_VEGETABLE) {
                    baseMul++;
                    // The rainbow scoop right after a normal scoop counts as the previous skin, so
                    // it continues the streak. add() then returns that substituted id.
                    if(skinid == ResourceManager.SCOOP_INDEX_RAINBOW && lastKind == ResourceManager.SKIN_KIND_NORMAL){
                        skinid = lastSkinId;
                    }
                    if (skinid == lastSkinId) {
                        // From the third matching scoop on, base grows by twice the streak minus a
                        // tenth of itself below 20, or by the streak at 20 and up: base 5 and
                        // streak 2 become 6 after the ++, then 6 + 4 - 0 = 10, with streak 3 and
                        // bonus 9.
                        if (continueCount > 1) {
                            if (baseMul < 20) {
                                baseMul += continueCount * 2 - (baseMul / 10);
                            } else {
                                baseMul += continueCount;
                            }
                        }
                        continueCount++;
                        bonusMul = continueCount * 3;
                        sameAsLast = true;
                    } else {
                        // A different skin halves the streak and cuts base to four fifths by
                        // integer division: base 10 and streak 3 become 11 after the ++, then
                        // streak 1, bonus 3 and base 44 / 5 = 8.
                        continueCount = continueCount / 2;
                        bonusMul = continueCount * 3;
                        baseMul = baseMul * 4 / 5;
                    }

                    // Adds arriving within bonusTime of the previous counted add earn one extra
                    // point.
                    if (current - lastAdd < bonusTime) {
                        baseMul++;
                    }
                    lastAdd = current;
                }
                break;
            case ResourceManager.SKIN_KIND_VEGETABLE:
                continueCount = 0;
                bonusMul = 0;
                baseMul = 1;
                break;
        }
        // Any kind, including ones neither case handles, becomes the previous scoop and resets the
        // decay clock.
        lastSkinId = skinid;
        lastKind = kind;
        lastAppend = current;
        validate();
        // The returned id differs from the argument only when a rainbow scoop took over the
        // previous skin.
        return lastSkinId;
    }

    /**
     * With maxMultip 15, base 6 and bonus 12, the bonus is trimmed to 9. A base at or over the cap
     * is clamped instead and the streak and bonus are cleared.
     */
    private void validate() {
        if (baseMul >= maxMultip) {
            baseMul = maxMultip;
            continueCount = 0;
            bonusMul = 0;
        } else {
            int maxbonus = maxMultip - baseMul;
            if (bonusMul > maxbonus) {
                bonusMul = maxbonus;
            }
        }
    }

    public void timepass() {
        if(freeze){
            return;
        }
        long current = System.currentTimeMillis();

        // The step is floor(sqrt(total) / 2) and drains bonus before base, which stays at least 1.
        // A total of 16 with bonus 6 loses 2 from the bonus; totals under 4 give a step of 0 and
        // do not fall.
        if (current - lastAppend > consumeTime) {
            int mul = getMultip();
            int sub = (int) (Math.sqrt(mul) / 2);
            // Reached only when the total is below 1; the multiplier is then reset to base 1 with
            // no bonus.
            if (sub > mul - 1) {
                lastAppend = current;
                baseMul = 1;
                bonusMul = 0;
                return;
            }
            if (sub <= bonusMul) {
                bonusMul -= sub;
                lastAppend = current;
                return;
            }
            sub -= bonusMul;
            bonusMul = 0;

            if (sub < baseMul) {
                baseMul -= sub;
            } else {
                baseMul = 1;
            }
            lastAppend = current;
        }
    }

    public int getBaseMul() {
        return baseMul;
    }

    public void setBaseMul(int baseMul) {
        this.baseMul = baseMul;
    }

    public int getBonusMul() {
        return bonusMul;
    }

    public void setBonusMul(int bonusMul) {
        this.bonusMul = bonusMul;
    }

    public int getMultip() {
        return bonusMul + baseMul;
    }

    /**
     * Sets the scoop that the next add() compares against, leaving the multiplier and timers
     * alone.
     */
    public void setLastScoop(int scoopid, int scoopKind) {
        lastSkinId = scoopid;
        lastKind = scoopKind;
    }

    public boolean addedSameScoop() {
        return sameAsLast;
    }
}
