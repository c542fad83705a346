package com.melverio.gluttony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melverio.game.cache.RandomInt;
import com.melverio.game.utils.DigitUtil;
import com.melverio.gluttony.formula.CurveCache;
import com.melverio.gluttony.persistent.GameReplay;
import com.melverio.gluttony.view.MultipleHelper;
import com.melverio.gluttony.view.ScoreHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The game's pure rules: multiplier, score steps, replay file, digits and the stack curve. */
public class RulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void multiplierStreaksCapAndDecay() throws Exception {
        // bonus time 0: no extra point for quick adds
        MultipleHelper m = new MultipleHelper(1000, 0, 65);
        m.add(3, 0);
        assertEquals(1, m.getMultip()); // the first add after kind 1 does not count
        m.add(3, 0);
        assertEquals(5, m.getMultip()); // base 2, bonus 3
        assertEquals(3, m.add(8, 0)); // skin 8 continues the streak as skin 3
        assertTrue(m.addedSameScoop());
        assertEquals(9, m.getMultip());
        m.add(3, 0);
        assertEquals(8, m.getBaseMul()); // 4 + streak 2 * 2
        assertEquals(9, m.getBonusMul());
        assertEquals(5, m.add(5, 0)); // another skin: base 9 * 4 / 5, streak halved
        assertFalse(m.addedSameScoop());
        assertEquals(10, m.getMultip());
        m.add(2, 1);
        assertEquals(1, m.getMultip());
        m.add(6, 2);
        assertEquals(8, m.add(8, 0)); // skin 8 after kind 2 stays 8
        // a quick add earns one more base point
        m = new MultipleHelper(1000, 60000, 65);
        m.add(3, 0);
        m.add(3, 0);
        m.add(3, 0);
        assertEquals(4, m.getBaseMul());
        // the cap trims the bonus, reaching it clears the bonus
        m = new MultipleHelper(1000, 0, 10);
        for (int i = 0; i < 4; i++) {
            m.add(3, 0);
        }
        assertEquals(8, m.getBaseMul());
        assertEquals(2, m.getBonusMul());
        m.add(3, 0);
        assertEquals(10, m.getBaseMul());
        assertEquals(0, m.getBonusMul());
        // decay once per consumeTime: floor(sqrt(mul) / 2), bonus first
        m = new MultipleHelper(100, 0, 65);
        m.setBaseMul(16);
        m.setBonusMul(3);
        m.timepass();
        assertEquals(19, m.getMultip()); // not idle long enough
        Thread.sleep(150);
        m.timepass();
        assertEquals(16, m.getBaseMul());
        assertEquals(1, m.getBonusMul());
        Thread.sleep(150);
        m.timepass();
        assertEquals(15, m.getBaseMul());
        assertEquals(0, m.getBonusMul());
        m.setFreeze(true);
        Thread.sleep(150);
        m.timepass();
        m.setFreeze(false);
        m.timepass(); // time spent frozen does not count
        assertEquals(15, m.getMultip());
        Thread.sleep(150);
        m.timepass();
        assertEquals(14, m.getMultip());
    }

    @Test
    public void scoreStepsReachTheTargetExactly() {
        int[] fix = { 1, 2, 3, 3, 4, 5, 6, 8, 10, 12 };
        ScoreHelper s = new ScoreHelper(0.2f, fix);
        List<Integer> steps = new ArrayList<>();
        int current = 0;
        while (current != 1000) {
            int next = s.getNextScore(current, 1000);
            assertTrue(next > current && next <= 1000);
            steps.add(next - current);
            current = next;
        }
        // big gaps move by a fifth, the end takes the fixed steps down to 1
        assertEquals(List.of(200, 160, 128), steps.subList(0, 3));
        assertEquals(List.of(10, 8, 6, 5, 4, 3, 3, 2, 1), steps.subList(steps.size() - 9, steps.size()));
        // a gap of 20 first takes 18's remainder plus a step, then lands on the totals
        s = new ScoreHelper(0.2f, fix);
        steps.clear();
        for (current = 0; current < 20; ) {
            int next = s.getNextScore(current, 20);
            steps.add(next - current);
            current = next;
        }
        assertEquals(List.of(7, 4, 3, 3, 2, 1), steps);
        assertEquals(40, s.getNextScore(50, 40));
    }

    @Test
    public void replayFileRoundTrip() throws Exception {
        File f = tmp.newFile("save");
        GameReplay r = new GameReplay(new RandomAccessFile(f, "rw"), false, 32);
        assertEquals(1, r.getBaseMul());
        for (int i = 0; i < 40; i++) {
            r.saveScoop(i % 7 + 1);
        }
        r.saveBuffer();
        r.saveHead(100, 3, 5, 2);
        r.saveScoop(20); // play on, save again
        r.saveBuffer();
        r.saveHead(150, 2, 4, 1);
        r.saveScoop(21); // paused without saving: written but not counted
        r.saveBuffer();
        r.close();
        assertEquals(GameReplay.HEADER_LEN + 42, f.length());

        r = new GameReplay(new RandomAccessFile(f, "rw"), true, 32);
        assertArrayEquals(new int[] { 150, 2, 4, 1, 41 },
                new int[] { r.getScore(), r.getHp(), r.getBaseMul(), r.getBonusMul(), r.getScoopNum() });
        for (int i = 0; i < 40; i++) {
            assertEquals(i % 7 + 1, r.readScoop());
        }
        assertEquals(20, r.readScoop());
        assertEquals(-1, r.readScoop());
        assertEquals(0, r.getAvailable());

        r.delete();
        assertEquals(0, f.length());
        r.close();
        r = new GameReplay(new RandomAccessFile(f, "rw"), true, 32);
        assertEquals(0, r.getScoopNum());
        assertEquals(-1, r.readScoop());
        r.close();
    }

    @Test
    public void drawnElementsRarelyRepeat() {
        // The drawn element moves first, and every rangemax draws one moves to the end: of two
        // elements, a draw repeats the last one about a quarter of the time.
        RandomInt random = new RandomInt(new int[] { 0, 1 });
        int last = random.nextElement();
        int repeats = 0;
        for (int i = 0; i < 4000; i++) {
            int next = random.nextElement();
            repeats += next == last ? 1 : 0;
            last = next;
        }
        assertTrue(repeats > 600 && repeats < 1400);
    }

    @Test
    public void digitsAreRightAligned() {
        int[] digits = new int[5];
        assertEquals(0, DigitUtil.intToDigits(98765, digits));
        assertEquals(2, DigitUtil.intToDigits(305, digits));
        assertArrayEquals(new int[] { 3, 0, 5 }, new int[] { digits[2], digits[3], digits[4] });
        assertEquals(2, DigitUtil.intToDigits(100, digits));
        assertArrayEquals(new int[] { 1, 0, 0 }, new int[] { digits[2], digits[3], digits[4] });
        assertEquals(4, DigitUtil.intToDigits(0, digits));
        assertEquals(0, digits[4]);
    }

    @Test
    public void curveFindsTheLargestPointNotAbove() {
        CurveCache c = new CurveCache(45, 0.5f);
        float[] p = new float[3];
        for (int i = 0; i <= 200; i++) {
            float x = i * 0.25f;
            c.findOffset(x, p);
            assertEquals(Math.min(Math.floor(x * 2) / 2, 44.5), p[0], 0);
        }
        c.findOffset(10.3f, p);
        assertEquals(10f, p[0], 0);
        assertEquals(43.87f, p[1], 0); // sqrt(45^2 - 10^2) = 43.8748, truncated
        assertEquals(Math.toDegrees(Math.atan(10 / 43.87)), p[2], 1e-4);
        assertEquals(1.23f, CurveCache.toDigit(1.239f), 0);
        assertEquals(-1.23f, CurveCache.toDigit(-1.239f), 0);
    }
}
