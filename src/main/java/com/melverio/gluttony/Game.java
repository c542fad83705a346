/*
 * Runs one session of the stacking game and draws it once per frame through renderAll. The
 * constructor builds four layers, opens the save file and prepares the random tables for the next
 * spawn delay, scoop id and x position. In PLAYING state each frame spawns scoops on a timer, runs
 * animations, syncs the model with the score, background and save, then draws. After a resume, a
 * three-state replay pushes the saved scoops back onto the stack before play switches to PLAYING.
 * Accelerometer readings pass through a low-pass filter and set the baseline's force.
 */
package com.melverio.gluttony;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.melverio.game.AbstractGameActivity;
import com.melverio.game.AbstractGameImpl;
import com.melverio.game.AbstractResourceManager;
import com.melverio.game.cache.FloatSequence;
import com.melverio.game.cache.RandomInt;
import com.melverio.game.model.Layer;
import com.melverio.game.view.Frame;
import com.melverio.game.view.Frames;
import com.melverio.game.view.ViewRender;
import com.melverio.gluttony.model.Scoop;
import com.melverio.gluttony.persistent.GameReplay;
import com.melverio.gluttony.view.BackGroundLayer;
import com.melverio.gluttony.view.BaseLine;
import com.melverio.gluttony.view.ScoopLayer;
import com.melverio.gluttony.view.ScoreLayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class Game extends AbstractGameImpl implements SensorEventListener {

    // ====================================================
    protected BackGroundLayer backgroundLayer = null;

    protected ScoopLayer gluttonyLayer = null;

    protected BaseLine baseline = null;

    protected ScoreLayer scoreLayer = null;

    // ====================================================
    private Frames scoopframes = null;

    /**
     * Spawn delays in milliseconds, drawn each time a scoop is released.
     */
    private RandomInt randomT = null;

    /**
     * Wall-clock time in milliseconds at which randomFalling releases the next scoop.
     */
    private long gluttonyFallingTime = 0L;

    /**
     * Milliseconds left until the next spawn, stored by pause and added back to the clock by
     * resume.
     */
    private long gluttonyTimeSpan = 0L;

    private RandomInt gluttonyIdRandom = null;

    private RandomInt gluttonyXRandom = null;

    
    // ====================================================

    public static final int RESUMING_ADD_FALLING = 0;

    /**
     * Replay states run in the order ADD_FALLING, optionally ADD_RM, then RM_APPENDING, and
     * finally PLAYING.
     */
    public static final int RESUMING_ADD_RM = 1;

    public static final int RESUMING_RM_APPENDING = 2;

    public static final int PLAYING = 3;

    /**
     * Picks the branch of renderAll, and is sent to the activity on pause so it can hide saving
     * during a replay.
     */
    private int renderStat = PLAYING;

    private GameReplay savedGame = null;

    /**
     * Steps the falling scoops during replay; each completed cycle triggers the push of one saved
     * scoop.
     */
    private FloatSequence fallingSeq = null;

    /**
     * Steps the baseline down during replay; a completed cycle removes a stack scoop instead of
     * offsetting.
     */
    private FloatSequence appendingSeq = null;

    private boolean resume = false;

    /**
     * Value 16, compared with the mark set by the activity's touch handler.
     */
    public static final int GAME_MARK_PAUSE = 1 << 4;
    
    //level
    private LevelManager levelMgr=null;
    private GameLevel  currentLevel=null;

    private Random random = null;

    /**
     * Order matters: the level is taken before the scoop layer needs it, and frames are loaded
     * before initCup skins the cup. The random tables must exist before the non-resume branch
     * draws the first spawn delay.
     */
    public Game(AbstractResourceManager resmgr, Handler handler, boolean resume, LevelManager levelMgr) {
        super(resmgr, handler);

        this.resume = resume;
        
       
        this.levelMgr=levelMgr;
        currentLevel=levelMgr.nextLevel();
        
        // init layers;
        layers = new Layer[4];
        layers[0] = backgroundLayer = new BackGroundLayer(this);
        layers[1] = gluttonyLayer = new ScoopLayer(this);
        layers[2] = scoreLayer = new ScoreLayer(this);
        layers[3] = baseline = new BaseLine(this);
        
        gluttonyLayer.setGameLevel(currentLevel);
        

        random = new Random();

        scoopframes = resmgr.findFrames(ResourceManager.SCOOP_START, ResourceManager.FRAMES_SERIAL);

        // The save file is created if it is absent and opened read-write. An I/O failure is only
        // printed: savedGame then stays null, and the game is played without saving.
        try {
            File saveFile = new File(GameConstant.gameSavePath);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            RandomAccessFile saveAccess = new RandomAccessFile(saveFile,
                    "rw");
            savedGame = new GameReplay(saveAccess, resume, GameConstant.replayBuffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // init random
        initRandoms();

        // init the init Gluttony.
        initCup();

        // On resume, hp, score and both multipliers come from the save. The multiplier keeps
        // decreasing until the replay ends. Without a save file a new game starts.
        if (resume && savedGame != null) {
            // set up resume params;
            fallingSeq = new FloatSequence(GameConstant.replayCycle, GameConstant.replayFallingSpeed);
            appendingSeq = new FloatSequence(GameConstant.replayCycle, GameConstant.scoopDistance
                    / 3.0f);
            renderStat = RESUMING_ADD_FALLING;
            scoreLayer.setHp(savedGame.getHp());
            scoreLayer.setTargetScore(savedGame.getScore());
            scoreLayer.setMul(savedGame.getBaseMul(), savedGame.getBonusMul());
            scoreLayer.setMulDecrease(true);
        } else {
            renderStat = PLAYING;
            gluttonyFallingTime = System.currentTimeMillis()
                    + randomT.nextElement();

        }
        initSensor();
    }

    // ----------------------------------------------------------------------------
    // init part.

    private void initRandoms() {
        // init randomT
        int len = (GameConstant.maxFallTime - GameConstant.minFallTime) / 20;
        int[] time = new int[len];
        for (int i = 0; i < len; i++) {
            time[i] = GameConstant.minFallTime + i * 20;
        }

       
        // A table of more than two delays is passed with half its length as the second argument; a
        // shorter one is passed with its full length.
        if (len > 2) { // remove the maxTime, to increate min-frequent.
            randomT = new RandomInt(time, len / 2);
        } else {
            randomT = new RandomInt(time, len);
        }

        // init idRandom;
        int[] scoops = new int[8];
        int slen = scoops.length;
        for (int i = 0; i < slen; i++) {
            scoops[i] = i;
        }

        int[] vegetables = new int[3];
        int vlen = vegetables.length;
        for (int i = 0; i < vlen; i++) {
            vegetables[i] = i + ResourceManager.VEGETABLE_BEGIN_INDEX;
        }

        len = slen + 1 + vlen;
        int[] dropEggs = new int[len * 2];
        int index = 0;
        System.arraycopy(scoops, 0, dropEggs, index, slen);
        index += slen;
        dropEggs[index] = ResourceManager.SCOOP_INDEX_RAINBOW;
        index++;
        System.arraycopy(vegetables, 0, dropEggs, index, vlen);

        // amplify preferential;
        System.arraycopy(dropEggs, 0, dropEggs, len, len);

        // The table holds 24 entries, each of the 12 ids twice: scoops 0 to 7, the rainbow scoop
        // and three vegetables. Doubling the table keeps the odds of each id the same.
        gluttonyIdRandom = new RandomInt(dropEggs);

        // init xRandom
        len = GameConstant.screenWidth - GameConstant.xMinOffset * 2;
        // Counts the x slots across the usable width, rounding a remainder over half a unit up and
        // adding one for the right end. With width 320, offset 20 and unit 40: len 280 gives 7
        // units, remainder 0, so 8 slots at x 20, 60, up to 300.
        int lenL = len / GameConstant.xOffsetUnit;
        int f = len - GameConstant.xOffsetUnit * lenL;
        if (f > GameConstant.xOffsetUnit / 2) {
            ++lenL;
        }
        ++lenL;
        int[] xints = new int[lenL * 2];
        for (int i = 0; i < lenL; ++i) {
            xints[i] = GameConstant.xOffsetUnit * i + GameConstant.xMinOffset;
        }
        System.arraycopy(xints, 0, xints, lenL, lenL);

        gluttonyXRandom = new RandomInt(xints);

    }

    public void initCup() {
        // The first cup is fixed and invisible at the bottom centre; its position is set before
        // alignAnchor so that the baseline is anchored to it.
        Scoop cup = gluttonyLayer.createScoop();
        cup.setTop(GameConstant.screenHeight - GameConstant.scoopBase);
        cup.setLeft(GameConstant.screenWidth / 2);
        cup.setVisible(false);
        cup.setFixed(true);
        baseline.alignAnchor(cup.getLeft(), cup.getTop());
        gluttonyLayer.addAppending(cup);// an invisible cup

        // the real cup
        cup = gluttonyLayer.createScoop();
        this.bindSkin(cup, ResourceManager.SCOOP_CUP_INDEX);
        cup.setFixed(true);
        gluttonyLayer.addAppending(cup);
    }

    @Override
    public void gameOver() {
        // Clearing isGameLasting stops further game-loop work before the activity is told.
        isGameLasting = false;
        // GAME_OVER makes the activity show the game-over screen, with the score in arg1.
        sendMessage(AbstractGameActivity.GAME_OVER, scoreLayer.getTargetScore(), 0);
    }

    public void bindSkin(Scoop cup, int skinid) {
        Frame frame = scoopframes.getFrame(skinid);
        cup.setSkinId(skinid);
        // The skin is anchored at half the frame's width and uses the shared scoop radius.
        cup.getSkinR().init(frame,frame.getWidth()/2, GameConstant.scoopR);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // insert data.

    private void randomFalling() {
        // The next delay is a random table value scaled by the level span and divided by the
        // multiplier acceleration, and the fall speed grows by the same factor. With multip 20 the
        // acceleration is 1.1, so delays shrink to about 0.91 and speed grows to 1.1 times.
        long tSystem = System.currentTimeMillis();
        if (tSystem >= gluttonyFallingTime) {
            float mulAcc=getMultipAcceleration();
            float timeAcc=1.0f/mulAcc;
            float timeSpan=currentLevel.getFallingTimeSpan();
            gluttonyFallingTime = tSystem
                    + (long) (randomT.nextElement()*timeSpan*timeAcc);
            float speed=GameConstant.fallingSpeed*currentLevel.getFallingSpeed()*mulAcc;
            int scoopid = gluttonyIdRandom.nextElement();
            // A hit replaces the drawn id with the HP scoop, so it can stand in for any id.
            if(randomHPScoop()){
                scoopid=ResourceManager.SCOOP_ADD_HP;
            }
            int left = gluttonyXRandom.nextElement();
            Scoop scoop=createScoop(scoopid);
            gluttonyLayer.addFalling(scoop, left, speed);
        }
    }
    
    private boolean randomHPScoop(){
        try {
            // Negating a negative draw folds it into the non-negative range, so about one call in
            // hpRandomBase returns true. A zero base throws ArithmeticException, which is caught
            // and yields false.
            int r = random.nextInt();
            if (r < 0)
                r = -r;
            if (r % GameConstant.hpRandomBase == 0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private float getMultipAcceleration() {
        // Grows by 0.05 for each ten points of multiplier, starting from 1.0.
        return 1.0f + 0.05f * (scoreLayer.getMultip() / 10);
    }

    private Scoop createScoop(int scoopid) {
        Scoop scoop = gluttonyLayer.createScoop();
        this.bindSkin(scoop, scoopid);

        return scoop;
    }

    // get touch events in mark.

    @Override
    public boolean runGameMark() {
        // On the pause mark, the buffered scoops are saved only while playing, and not during a
        // replay. The activity then gets the render state, and false is returned with
        // isGameLasting cleared.
        if (gamemark == GAME_MARK_PAUSE) {
            if(renderStat==PLAYING && savedGame!=null){
                savedGame.saveBuffer();
            }
            pause();
            sendMessage(AbstractGameActivity.GAME_PAUSE, renderStat, 0);
            isGameLasting=false;
            return false;
        }
        return true;
    }
    
    @Override
    public void release(){
        super.release();
        if(savedGame!=null){
            savedGame.close();
        }
    }

    // update logic and draw scene;
    @Override
    public void renderAll(ViewRender canvas) {
        // The level is checked every frame, so a used-up level is replaced before any spawning or
        // drawing in that frame.
        if(currentLevel.hasRunOut()){
            currentLevel=levelMgr.nextLevel();
            gluttonyLayer.setGameLevel(currentLevel);
        }
       if (renderStat == PLAYING) {
            showPlaying(canvas);
        } else {
            switch (renderStat) {
            case RESUMING_ADD_FALLING:
                // Each completed fallingSeq cycle pushes one saved scoop. When the save is used
                // up, the replay moves on to removing the excess stack.
                if (fallingSeq.isRecycled()) {
                    pushFalling();
                    if (savedGame.getAvailable() <= 0) {
                        renderStat = RESUMING_RM_APPENDING;
                    }
                }
                gluttonyLayer.push(fallingSeq.nextFloat());
                gluttonyLayer.alignResume(baseline);
                // Once the stack passes maxLength, the state adds baseline pulling so that the
                // stack stays on screen while scoops keep arriving.
                if (gluttonyLayer.getAppendingSize() > GameConstant.maxLength) {
                    renderStat = RESUMING_ADD_RM;
                }
                break;
            case RESUMING_ADD_RM:
                if (fallingSeq.isRecycled()) {
                    pushFalling();
                    if (savedGame.getAvailable() <= 0) {
                        renderStat = RESUMING_RM_APPENDING;
                    }
                }
                gluttonyLayer.push(fallingSeq.nextFloat());
                pullAppending();
                gluttonyLayer.alignResume(baseline);
                break;
            case RESUMING_RM_APPENDING:
                gluttonyLayer.push(fallingSeq.nextFloat());
                // Scoops are trimmed only while the total exceeds maxLength. The replay ends once
                // no scoop is still falling.
                if (gluttonyLayer.getAll() > GameConstant.maxLength) {
                    pullAppending();
                }
                gluttonyLayer.alignResume(baseline);

                if (gluttonyLayer.getFallingSize() == 0) {
                    // end resume;
                    renderStat = PLAYING;
                    // The spawn timer restarts from now, so play resumes with a fresh delay and
                    // not with an old deadline.
                    gluttonyFallingTime = System.currentTimeMillis()
                            + randomT.nextElement();
                    savedGame.clearBuffer();
                    // Later scoops are written right after the replayed ones, over any bytes a
                    // pause wrote after the last save.
                    savedGame.seek(savedGame.getScoopNum());
                    scoreLayer.setMulDecrease(false);
                }
                break;
            default:
                break;
            }
            drawResume(canvas);
        }
    }

    private void pullAppending() {
        // isRecycled is read before nextFloat. The step that completes a cycle therefore removes
        // an appending scoop, and every other step only slides the baseline by the returned
        // offset.
        boolean recycled = appendingSeq.isRecycled();
        float pull = appendingSeq.nextFloat();
        if (recycled) {
            gluttonyLayer.removeAppending(baseline);
        } else {
            baseline.offset(pull);
        }
    }

    private void pushFalling() {
        // Saved scoops start at the horizontal centre, just above the top edge, and each one is
        // recorded as the score layer's last scoop.
        int scoopid = savedGame.readScoop();
        Scoop scoop = null;
        // -1 means no more saved scoops
        if (scoopid != -1) {
            scoop = createScoop(scoopid);
            scoop.setLeft(GameConstant.screenWidth / 2);
            scoop.setTop(-GameConstant.scoopBase);
        }
        if (scoop != null) {
            gluttonyLayer.push(scoop);
            scoreLayer.setLastScoop(scoopid);
        }
    }

    private void showPlaying(ViewRender canvas) {
        // Logic runs before drawing: spawn, animate, sync the scoop model with the score,
        // background and save, then move the baseline. Drawing goes background, baseline, scoops
        // and score, so the score is on top.
        randomFalling();
        baseline.runAllAnimas();
        gluttonyLayer.runAllAnimas();// run all item clean them after fall
                                     // finished.
        gluttonyLayer.preSynModel(scoreLayer, backgroundLayer, savedGame);
        // synmodel.
        gluttonyLayer.updateBaseline(baseline);
        baseline.preSynModel();

        // draw it!
        backgroundLayer.synFalling(baseline);
        backgroundLayer.renderAll(canvas);
        baseline.drawing(canvas);
        gluttonyLayer.drawing(canvas);
        scoreLayer.renderAll(canvas);
    }

    private void drawResume(ViewRender canvas) {
        // Same drawing order as showPlaying, but there is no spawning or model sync; the
        // background is drawn with showBg.
        baseline.preSynModel();
        backgroundLayer.synFalling(baseline);
        backgroundLayer.showBg(canvas);
        baseline.drawing(canvas);
        gluttonyLayer.drawing(canvas);
        scoreLayer.renderAll(canvas);

    }

    @Override
    public void replay() {
        super.replay();
        // After the base replay, every layer is reset so that no state carries over from the
        // previous round.
        for (int i = 0; i < layers.length; i++) {
            layers[i].reset();
        }
    }

    private float filteredAccX_ = 0;

    private float lpff_ = 0;

    private float rawAccX_ = 0;

    private void initSensor() {
        filteredAccX_ = 0;
        rawAccX_ = 0;

        // low-pass filter factor
        final double TAU = -10.0;
        final double ACCEL_RATE = 0.03;
        // The factor is 1 minus (10 to the power -10) to the power 0.03, which is 1 minus 10 to
        // the power -0.3, about 0.499. Each new reading therefore carries about half the weight.
        lpff_ = (float) (1.0 - Math.pow(Math.pow(10, TAU), ACCEL_RATE));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        rawAccX_ = event.values[0];
        // Example: filtered 0 and raw 2.0 give about 1.0, and a second raw 2.0 gives about 1.5.
        filteredAccX_ = rawAccX_ * lpff_ + filteredAccX_
                * (1.0f - lpff_);
        // Filtered x values between -0.3 and 0.3 give no force; beyond that, the force is the
        // negated tilt.
        if (filteredAccX_ > -0.3f && filteredAccX_ < 0.3f) {
            baseline.setForce(0.0f);
        } else {
            baseline.setForce(-filteredAccX_);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Writes the score, hp and both multipliers as the save header, which the constructor reads
     * back on resume. It does nothing during a replay or without a save file.
     */
    public synchronized void saveGame(){
        if(renderStat==PLAYING && savedGame!=null){
            savedGame.saveHead(scoreLayer.getTargetScore(), scoreLayer.getHp(), scoreLayer.getBaseMul(), scoreLayer.getBonusMul());
        }
    }
    public void removeArchive(){
        if(savedGame!=null){
            savedGame.delete();
        }
    }
    
    @Override
    public void pause(){
        super.pause();
        // A deadline that has already passed leaves a negative span, so the scoop spawns at once
        // after resume.
        gluttonyTimeSpan=gluttonyFallingTime-System.currentTimeMillis();
    }
    @Override
    public void resume(){
        super.resume();
        gluttonyFallingTime = System.currentTimeMillis() + gluttonyTimeSpan;
    }
    
}
