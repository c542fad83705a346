/*
 * Runs the falling scoops and the stack of appended scoops on one game screen. Scoops come from
 * createScoop(), which reuses cleared ones, and are launched by addFalling(); only the falling
 * ones animate. Once the stack has a scoop, each preSynModel() pass tests the falling scoops
 * against its top one, appending a scoop, letting it roll past, or recycling it below the screen.
 * updateBaseline() lays the stack out from the baseline as a swaying curve and, once it passes
 * maxLength, slides its bottom scoop off the screen. Screen y grows downward: appending[0] sits at
 * the baseline and each later scoop sits above it, and setGameLevel() must be called before scoops
 * fall or the stack is laid out.
 */
package com.melverio.gluttony.view;

import com.melverio.game.animation.AnimationStub;
import com.melverio.game.animation.LinerAnimation;
import com.melverio.game.animation.StubCache;
import com.melverio.game.cache.ListBuffer;
import com.melverio.game.model.Layer;
import com.melverio.game.skin.FrameSkin;
import com.melverio.game.view.Frame;
import com.melverio.game.view.ViewRender;
import com.melverio.gluttony.Game;
import com.melverio.gluttony.GameActivity;
import com.melverio.gluttony.GameConstant;
import com.melverio.gluttony.GameLevel;
import com.melverio.gluttony.ResourceManager;
import com.melverio.gluttony.formula.CurveCache;
import com.melverio.gluttony.model.Scoop;
import com.melverio.gluttony.persistent.GameReplay;

import java.util.Iterator;

public class ScoopLayer extends Layer {

    public static final double DEGREE_UNIT = Math.PI / 180;

    /**
     * INTERSECT_* values are results of intersect(), and CROSS_* values classify one sampled
     * position in physicalIntersect().
     */
    public static final int INTERSECT_NONE = -1;
    public static final int INTERSECT_APPEND = 1;
    public static final int INTERSECT_PASSBY = 2;

    public static final int CROSS_BORDER = 0;
    public static final int CROSS_CORE = 1;
    public static final int CROSS_NONE = -1;

    public static final int ANIMA_ROLLING = 16;
    public static final int ANIMA_FALLING = 17;

    private LinerAnimation animation = null;

    protected Game gameImpl = null;

    // recycled drawable
    private ListBuffer<Scoop> scoopsgc = null;

    // scoops still falling
    private ListBuffer<Scoop> falling = null;

    // scoops appended to the stack
    private ListBuffer<Scoop> appending = null;

    protected StubCache<AnimationStub> stubcache = null;

    /**
     * Vertical step at which intersect() samples a falling scoop's path between frames, so contact
     * is tested at regular intervals rather than only at the frame's end position.
     */
    private float fallingUnit = 0;

    private CurveCache curveCache = null;

    // cache for curve offset
    private float[] curveBuffer = null;

    private GameLevel gameLevel = null;

    private double alignR;
    private double alignAngle;

    public ScoopLayer(Game igame) {
        super(igame);
        gameImpl = igame;
        scoopsgc = new ListBuffer<Scoop>(30);
        falling = new ListBuffer<Scoop>(100);
        appending = new ListBuffer<Scoop>(15);
        stubcache = new StubCache<AnimationStub>(30);
        animation = new LinerAnimation(stubcache, 20);

        // alignR is the distance to a scoop corner given offsets scoopR and scoopBase. alignAngle
        // is that corner's angle measured from the scoopBase axis.
        alignR = Math.sqrt(GameConstant.scoopR * GameConstant.scoopR + GameConstant.scoopBase * GameConstant.scoopBase);
        alignAngle = Math.acos(GameConstant.scoopBase / alignR);

        curveCache = new CurveCache(GameConstant.scoopDistance, GameConstant.curveMinOffset);

        curveBuffer = new float[3];

        fallingUnit = GameConstant.fallingUnitSpeed;
    }

    public void addAppending(Scoop scoop) {
        setKind(scoop);
        appending.add(scoop);
    }

    /**
     * Reads its speed factor from gameLevel, so setGameLevel() must have been called first.
     */
    public void addFalling(Scoop scoop, float left, float speed) {
        setKind(scoop);
        float f = 0;
        // Vegetables fall at the level's vegetable speed, and all other kinds at the normal falling
        // speed.
        if (scoop.getSkinKind() == ResourceManager.SKIN_KIND_VEGETABLE) {
            f = speed
                    * gameLevel.getVegetableFallingSpeed();
        } else {
            f = speed * gameLevel.getFallingSpeed();
        }

        scoop.addFallingAnima(animation.getStub(f, true).init(1000, ANIMA_FALLING, TARGET_SELF));

        scoop.addRollingAnima(animation.getStub(0, false).init(1000, ANIMA_ROLLING, TARGET_SELF));

        // Top, lastTop and lastTrustTop all start at -scoopBase, just above the screen, so
        // intersect() samples the path from there.
        scoop.setLeft(left);
        scoop.setTop(-GameConstant.scoopBase);
        scoop.setLastTop(-GameConstant.scoopBase);
        scoop.setLastTrustTop(-GameConstant.scoopBase);
        falling.add(scoop);
    }

    private void setKind(Scoop scoop) {
        int kind = ResourceManager.getScoopKind(scoop.getSkinId());
        scoop.setSkinKind(kind);
    }

    /**
     * Limits a scoop's tilt as it nears the screen bottom so its corner stays on screen. Within
     * scoopBase of the bottom it is snapped flat and marked aligned. Only then is a nonzero value
     * returned, the vertical shift that puts it at screenHeight - scoopBase.
     */
    private float alignSkin(Scoop scoop) {
        if (scoop.isAligned()) {
            return 0;
        }

        float screenGap = GameConstant.screenHeight - scoop.getTop();
        if (screenGap > alignR) {
            return 0;
        } else if (screenGap <= GameConstant.scoopBase) {
            scoop.setDegree(0);
            scoop.setAligned(true);

            return GameConstant.screenHeight - GameConstant.scoopBase - scoop.getTop();
        } else {
            // The allowed tilt shrinks toward the bottom: at screenGap equal to alignR the acos is
            // 0 and the whole alignAngle is allowed, while at screenGap equal to scoopBase the
            // acos equals alignAngle and no tilt is left. A larger tilt is clamped to the limit
            // and keeps its sign.
            double alignDegree = Math.acos(screenGap / alignR);
            double rotateDegree = alignAngle - alignDegree;
            float scoopDegree = scoop.getDegree();
            if (Math.abs(scoopDegree) <= rotateDegree) {
                return 0;
            } else {
                scoopDegree = (float) (scoopDegree < 0 ? -rotateDegree : rotateDegree);
                scoop.setDegree(scoopDegree);
            }
        }

        return 0;
    }

    public Scoop createScoop() {
        // A null from the pool leads to a new scoop with its own FrameSkin.
        Scoop scoop = scoopsgc.removeLast();
        if (scoop == null) {
            FrameSkin skin = new FrameSkin();
            scoop = new Scoop(skin);
        }
        return scoop;
    }

    /**
     * Only clears and pools the scoop, so the caller must already have taken it out of falling or
     * appending.
     */
    protected void removeScoop(Scoop scoop) {
        scoop.clear();
        scoopsgc.add(scoop);
    }

    // run the animations of all falling scoops
    @Override
    public void runAllAnimas() {
        // Appended scoops are not animated; updateCanvas() and alignResume() position them
        // directly.
        Iterator<Scoop> itor = falling.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();
            runCellAnimas(scoop);
        }
    }

    /**
     * Tells whether a falling scoop lands on the stack top at (tailLeft, tailTop), passes it, or
     * neither yet. It samples the path travelled from lastTrustTop down to the current top in
     * fallingUnit steps and keeps a count of consecutive contact steps on the scoop across frames;
     * enough contacts ending in a core hit append it, and losing contact after any contact makes
     * it pass by.
     */
    private int intersect(float tailLeft, float tailTop, Scoop scoop) {

        // A scoop more than one height above the tail is too high to touch it.
        if (scoop.getTop() < tailTop - GameConstant.scoopHeight) {
            return INTERSECT_NONE;
        }

        float scoopLeft = scoop.getLeft();
        float lastTop = scoop.getLastTop();
        float top = scoop.getTop();

        // A scoop that was already below the tail on the previous frame cannot land on it.
        if (tailTop < lastTop) {
            return INTERSECT_NONE;
        }

        // Sampling has already passed the tail; a passby moves lastTrustTop to the scoop's top,
        // which keeps a scoop below the tail out here.
        if (tailTop < scoop.getLastTrustTop()) {
            return INTERSECT_NONE;
        }

        // On first reaching this point, sampling starts from the previous frame's top rather than
        // the spawn position.
        if (!scoop.isTouched()) {
            scoop.setTouched(true);
            scoop.setLastTrustTop(lastTop);
        }

        // step down from the last checked position in falling units
        float nextCheck = scoop.getLastTrustTop() + fallingUnit;
        // Moved less than one unit past the mark, so the mark waits for a later frame.
        if (nextCheck > scoop.getTop()) {
            return INTERSECT_NONE;
        }
        // Each sample moves lastTrustTop forward so the next frame resumes after it; the strict
        // comparison leaves the current top itself for a later frame.
        for (float offset = nextCheck; offset < top; offset += fallingUnit) {
            scoop.setLastTrustTop(offset);
            int phyCross = physicalIntersect(tailLeft, tailTop, scoopLeft, offset);
            switch (phyCross) {
                case CROSS_BORDER:
                case CROSS_CORE:
                    scoop.addKeeptouch();
                    break;
            }
            // A border contact raises the count but cannot append on that sample; the sample must
            // be in the core.
            if (scoop.getKeeptouch() >= GameConstant.maxKeeptouch && phyCross == CROSS_CORE) {
                return INTERSECT_APPEND;
            }

            // Contact lost after touching: the count is cleared and sampling jumps to the current
            // top, so that stretch is not sampled again.
            if (scoop.getKeeptouch() > 0 && phyCross == CROSS_NONE) {
                scoop.setKeeptouch(0);
                scoop.setLastTrustTop(top);
                return INTERSECT_PASSBY;
            }

        }

        return INTERSECT_NONE;
    }

    /**
     * A horizontal gap over scoopWidth is no contact. A vertical gap under scoopHeight -
     * scoopBorderY together with a horizontal gap under scoopWidth - scoopBorderX is core. The
     * vertical gap has no upper bound here, so any other position within the width counts as
     * border.
     */
    private int physicalIntersect(float tailLeft, float tailTop, float scoopLeft, float scoopTop) {
        float gapY = tailTop - scoopTop;
        float gapX = Math.abs(tailLeft - scoopLeft);
        if (gapX > GameConstant.scoopWidth) {
            return CROSS_NONE;
        }
        if ((gapY < (GameConstant.scoopHeight - GameConstant.scoopBorderY))
                && (gapX < (GameConstant.scoopWidth - GameConstant.scoopBorderX))) {
            return CROSS_CORE;
        }
        return CROSS_BORDER;
    }

    /**
     * Until the stack has a scoop, falling scoops are neither tested nor recycled. left and top
     * are read once, so within one pass every falling scoop is tested against the stack top as it
     * was on entry, even after an append.
     */
    public void preSynModel(ScoreLayer scorelayer, BackGroundLayer backgroundLayer, GameReplay replay) {
        int size = appending.size();
        if (size == 0) {
            return;
        }

        Scoop last = appending.get(size - 1);
        float left = last.getLeft();
        float top = last.getTop();
        Iterator<Scoop> itor = falling.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();

            // check scoop position
            if (scoop.getTop() - GameConstant.screenHeight > GameConstant.scoopHeight) {
                itor.remove();
                removeScoop(scoop);
                continue;
            }

            int interSect = intersect(left, top, scoop);
            switch (interSect) {
                case INTERSECT_APPEND: {
                    itor.remove();
                    appendFalling(scoop);

                    backgroundLayer.scoopAppended();

                    int skinid = scoop.getSkinId();
                    // The score is anchored scoopR above the previous top scoop. The skin id
                    // returned is the one kept: a different id rebinds the scoop's skin and is
                    // what the replay stores.
                    int newSkinId = scorelayer.addScoop(skinid, scoop.getSkinKind(), last.getLeft(), last.getTop() - GameConstant.scoopR);
                    if (skinid != newSkinId) {

                        gameImpl.bindSkin(scoop, newSkinId);
                    }
                    if (replay != null) {
                        replay.saveScoop(newSkinId);
                    }

                    if (scoop.getSkinKind() == ResourceManager.SKIN_KIND_VEGETABLE) {
                        gamecontext.sendMessage(GameActivity.SOUND_VEGETABLE);
                    }

                }
                break;
                case INTERSECT_PASSBY:
                    // Rolls toward larger left values when the tail is left of the scoop,
                    // otherwise toward smaller ones.
                    if (last.getLeft() < scoop.getLeft()) {
                        scoop.startRolling(GameConstant.rollingSpeed);
                    } else {
                        scoop.startRolling(-GameConstant.rollingSpeed);
                    }

                    if (scoop.getTop() > top) {
                        scoop.setLastTrustTop(scoop.getTop());
                    }

                    if (scoop.getSkinKind() == ResourceManager.SKIN_KIND_VEGETABLE) {
                        gamecontext.sendMessage(GameActivity.SOUND_SAVELIFE);
                    }
                    break;
            }
        }
    }

    /**
     * Moves only top; lastTop and lastTrustTop keep their values.
     */
    public void push(float distance) {

        Iterator<Scoop> itor = falling.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();
            scoop.setTop(scoop.getTop() + distance);
        }
    }

    /**
     * Unlike addFalling(), sets no animations, speed or start position.
     */
    public void push(Scoop scoop) {
        setKind(scoop);
        falling.add(scoop);
    }

    private void transferCanvas(float adjust) {

        Iterator<Scoop> itor = appending.iterator(0);
        while (itor.hasNext()) {
            final Scoop ele = itor.next();
            ele.offsetY(adjust);
        }
    }

    /**
     * With more than two scoops stacked, drops the bottom one: the baseline moves by minus one
     * scoopDistance, is told to fall to scoopBase above the screen bottom, and gets the bottom
     * scoop's current frame as its underscreen image when that scoop is visible.
     */
    public void removeAppending(BaseLine baseline) {
        if (appending.size() > 2) {
            baseline.jump(-GameConstant.scoopDistance);
            baseline.setFallto(GameConstant.screenHeight - GameConstant.scoopBase);
            Scoop first = appending.remove(0);
            baseline.setUnderscreen(first.isVisible() ? first.getSkin().nextFrame() : null);
            removeScoop(first);
        }
    }

    public void updateBaseline(BaseLine baseline) {

        // update visible scoops
        updateCanvas(baseline.getLeft(), baseline.getTop());

        if (appending.size() <= GameConstant.maxLength) {
            return;
        }

        baseline.startFalling();

        Scoop first = appending.get(0);
        Scoop second = appending.get(1);

        // alignSkin() returns a shift only on the call that snaps the second scoop flat; once it
        // is aligned, later calls return 0.
        float adjust = alignSkin(second);

        float secondpos = second.getTop();

        // Once the second scoop lies flat near the bottom, the baseline takes its place and the
        // bottom scoop is recycled. With one scoop over the limit, the stack takes the snap shift
        // and the baseline stops falling; a longer stack keeps it falling, so later calls go on
        // trimming.
        if (second.isAligned()) {
            Frame frame = first.isVisible() ? first.getSkin().nextFrame() : null;
            baseline.jumpto(secondpos);
            baseline.setUnderscreen(frame);

            if (appending.size() <= GameConstant.maxLength + 1) {
                // adjust appended scoop positions
                if (adjust != 0) {
                    transferCanvas(adjust);
                    baseline.setFallto(second.getTop());
                }

                baseline.stopFalling();
            }

            removeScoop(appending.remove(0));
        }

    }

    private void appendFalling(Scoop scoop) {
        // Scoops that land or are snapped onto the stack come through here and call
        // gameLevel.consume() once each; addAppending() adds without it.
        appending.add(scoop);
        gameLevel.consume();
    }

    public void alignResume(BaseLine baseline) {
        // line the appended scoops up from the baseline location

        Scoop previous;
        // With an empty stack, the first falling scoop becomes the base only once its top has
        // reached the baseline; otherwise nothing is moved.
        if (appending.size() == 0) {
            if (falling.size() == 0) {
                return;
            } else {
                Scoop firstFalling = falling.get(0);
                if(!(firstFalling.getTop() >= baseline.getTop())){
                    return;
                }
                falling.remove(0);
                appendFalling(firstFalling);
                previous = firstFalling;
            }
        } else {
            previous = appending.get(0);
        }
        previous.setTop(baseline.getTop());
        previous.setLeft(baseline.getLeft());

        // Rebuilds the stack as a straight column, each scoop scoopDistance above the one below
        // and at the same left.
        Iterator<Scoop> itor = appending.iterator(1);
        while (itor.hasNext()) {
            final Scoop ele = itor.next();
            ele.setTop(previous.getTop() - GameConstant.scoopDistance);
            ele.setLeft(previous.getLeft());
            previous = ele;
        }

        itor = falling.iterator();
        // Only the first falling scoop is checked; if it is less than scoopDistance below the
        // column top, or lower still, it is snapped on top and appended.
        if (itor.hasNext()) {
            Scoop scoop = itor.next();
            float gap = previous.getTop() - scoop.getTop();
            if (gap < GameConstant.scoopDistance) {
                scoop.setTop(previous.getTop() - GameConstant.scoopDistance);
                appendFalling(scoop);
                itor.remove();
            }
        }
    }

    /**
     * A stack of fewer than two scoops is left where it is.
     */
    private void updateCanvas(float left, float top) {

        if (appending.size() < 2) {
            return;
        }

        Scoop previous = appending.get(0);
        // revise head location
        previous.setLeft(left);
        previous.setTop(top);

        Iterator<Scoop> itor = appending.iterator(1);

        float rate = gameLevel.getWaveRate();
        while (itor.hasNext()) {
            final Scoop ele = itor.next();

            // Above a fixed scoop, the next one stacks straight at scoopDistance with no tilt.
            if (previous.isFixed()) {
                ele.setLeft(previous.getLeft());
                ele.setTop(previous.getTop());
                ele.setDegree(0);
                ele.offset(0, -GameConstant.scoopDistance);
                previous = ele;
                continue;
            }

            // offset relative to previous scoop
            float xDistance = ele.getLeft() - previous.getLeft();

            // The horizontal offset from the scoop below is scaled by rate, which grows by
            // curveWaveIncrease per level. The curve is looked up on the absolute value, and the
            // sign is put back on the tilt: an offset of -6 at rate 0.5 becomes -3, is looked up
            // at 3, and gets a negative tilt.
            xDistance = xDistance * rate;
            rate += GameConstant.curveWaveIncrease;

            int sign = xDistance < 0 ? -1 : 1;
            curveCache.findOffset(xDistance * sign, curveBuffer);

            ele.setLeft(previous.getLeft() + xDistance);
            ele.setTop(previous.getTop() - curveBuffer[1]);
            ele.setDegree(sign * curveBuffer[2]);

            previous = ele;
        }

    }

    @Override
    public void drawing(ViewRender canvas) {

        // The stack is drawn first and the falling scoops after it.
        Iterator<Scoop> itor = appending.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();
            if (scoop.isVisible()) {
                renderCell(canvas, scoop);
            }
        }

        itor = falling.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();
            if (scoop.isVisible()) {
                renderCell(canvas, scoop);
            }
        }
    }

    @Override
    public void reset() {
        // Returns every scoop in both lists to the pool and leaves both lists empty.
        Iterator<Scoop> itor = falling.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();
            itor.remove();
            removeScoop(scoop);
        }
        itor = appending.iterator();
        while (itor.hasNext()) {
            Scoop scoop = itor.next();
            itor.remove();
            removeScoop(scoop);
        }
    }

    public void setGameLevel(GameLevel gameLevel) {
        this.gameLevel = gameLevel;
    }

    public GameLevel getGameLevel() {
        return gameLevel;
    }

    public int getAll() {
        return appending.size() + falling.size();
    }

    public int getAppendingSize() { return appending.size();}

    public int getFallingSize() {return falling.size();}

}
