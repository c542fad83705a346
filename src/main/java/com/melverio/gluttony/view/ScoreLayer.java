/*
 * Tracks the score, hp and multiplier of a round and draws them as an on-screen overlay with
 * floating score popups. addScoop passes each eaten scoop to MultipleHelper, takes or restores hp,
 * adds the gain to targetScore and spawns a popup. Popups come from the scoresgc pool and go back
 * to it. preSynModel advances the multiplier timer and moves the displayed currentScore toward
 * targetScore through ScoreHelper. drawing renders the popups, the multiplier bar, the underlay
 * and the title row. postSynModel ends the game once hp is zero.
 */
package com.melverio.gluttony.view;

import com.melverio.game.animation.Animation;
import com.melverio.game.animation.AnimationStub;
import com.melverio.game.animation.LinerAnimation;
import com.melverio.game.animation.StubCache;
import com.melverio.game.cache.ListBuffer;
import com.melverio.game.model.Layer;
import com.melverio.game.view.Frame;
import com.melverio.game.view.Frames;
import com.melverio.game.view.ViewRender;
import com.melverio.gluttony.Game;
import com.melverio.gluttony.GameActivity;
import com.melverio.gluttony.GameConstant;
import com.melverio.gluttony.ResourceManager;
import com.melverio.gluttony.model.Score;

import java.util.Iterator;

public class ScoreLayer extends Layer {

	/**
	 * One animation instance serves every popup; each popup gets its own stubs from stubcache.
	 */
	private LinerAnimation animation = null;

	/**
	 * scores holds the popups still on screen, and scoresgc holds cleared ones that createScore
	 * reuses before allocating.
	 */
	protected ListBuffer<Score> scores = null;
	protected ListBuffer<Score> scoresgc = null;
	protected StubCache<AnimationStub> stubcache = null;
	private MultipleHelper mulcomput = null;
	private ScoreHelper scoreHelper = null;

	private Frames numbers = null;
	private Frame mulbar1 = null;
	private Frame mulbar2 = null;
	private Frame hpframe = null;
	private Frame underlay = null;

	/**
	 * Goes false when subtractHP brings hp to zero; after that addScoop and preSynModel stop
	 * changing the score and the multiplier.
	 */
	private boolean continuePlay = true;
	/**
	 * currentScore is the value shown, and it trails targetScore, which already includes every
	 * gain.
	 */
	private int currentScore = 0;
	private int targetScore = 0;
	private int hp = 0;
	private int multip = 0;
	private Score showScore = null;
	private Score showMultip = null;

	private int numberWidth = 0;
	private int numberHeight = 0;

	private int basescore = 0;
	private int marginX = 0;
	private int maxHp = 0;
	private int screenWidth = 0;

	public ScoreLayer(Game igame) {
		super(igame);
		scores = new ListBuffer<Score>(10);
		scoresgc = new ListBuffer<Score>(10);
		stubcache = new StubCache<AnimationStub>(40);
		animation = new LinerAnimation(stubcache, 25);

		numbers = resmgr.findFrames(ResourceManager.SCOOP_NUMBERS, ResourceManager.FRAMES_SERIAL);
		mulbar1 = resmgr.findFrame(ResourceManager.SCOOP_MULTIP_1);
		mulbar2 = resmgr.findFrame(ResourceManager.SCOOP_MULTIP_2);
		hpframe = resmgr.findFrame(ResourceManager.SCOOP_HP);
		underlay = resmgr.findFrame(ResourceManager.SCOOP_UNDERLAY);
		numberWidth = numbers.getFrame(0).getWidth();
		numberHeight = numbers.getFrame(0).getHeight();

		maxHp = GameConstant.maxHp;
		basescore = GameConstant.basescore;
		marginX = GameConstant.marginX;

		currentScore = 0;
		targetScore = 0;
		hp = maxHp;
		multip = 0;
		showScore = new Score(numbers, 10, numberWidth, numberHeight);
		showMultip = new Score(numbers, 10, numberWidth, numberHeight);

		mulcomput = new MultipleHelper(GameConstant.consumeTime,
				GameConstant.bonusTime, GameConstant.maxMul);
		scoreHelper = new ScoreHelper(0.2f, new int[] { 1, 2, 3, 3, 4, 5, 6, 8,
				10, 12 });

		screenWidth = GameConstant.screenWidth;
	}

	/**
	 * set the state of mulcomput, if setFreeze(true) the multi will not
	 * decrease, if setFreeze(false) the multi will decrease
	 */
	public void setMulDecrease(boolean freeze) {
		mulcomput.setFreeze(freeze);
	}

	public int addScoop(int skinid, int kind, float x, float y) {
		if (continuePlay) {
			// The skin id returned by mulcomput replaces the caller's value and is what this
			// method returns.
			skinid = mulcomput.add(skinid, kind);
			// A vegetable only costs hp and earns nothing. Other kinds score basescore times the
			// multiplier as updated by this scoop. An HP scoop also restores hp.
			if (kind == ResourceManager.SKIN_KIND_VEGETABLE) {
				subtractHP();
			} else {
				if (mulcomput.addedSameScoop()) {
					gamecontext.sendMessage(GameActivity.SOUND_SAMECOLOR);
				}
				if (kind == ResourceManager.SKIN_KIND_HP) {
					addHP();
				}

				multip = mulcomput.getMultip();
				// For example, basescore 10 and a multiplier of 3 add 30 to targetScore, and the
				// popup shows 30.
				int scoregains = basescore * multip;
				targetScore += scoregains;
				Score score = createScore(scoregains, x, y);
				scores.add(score);
			}
		}
		return skinid;
	}

	public int getMultip() {
		return mulcomput.getMultip();
	}

	public int getBaseMul() {
		return mulcomput.getBaseMul();
	}

	public int getBonusMul() {
		return mulcomput.getBonusMul();
	}

	public void setLastScoop(int scoopid) {
		// The scoop kind is looked up from the id, so callers pass only the id.
		mulcomput.setLastScoop(scoopid, ResourceManager.getScoopKind(scoopid));
	}

	public void setMul(int baseMul, int bonusMul) {
		mulcomput.setBaseMul(baseMul);
		mulcomput.setBonusMul(bonusMul);
	}

	private void subtractHP() {
		if (hp > 0) {
			hp = hp - 1;
		}
		// This is checked separately so that hp already at zero, for instance through setHp, also
		// stops play.
		if (hp == 0) {
			continuePlay = false;
		}
	}

	private void addHP() {
		if (hp < maxHp) {
			hp = hp + 1;
		}
	}

	private Score createScore(int point, float left, float top) {
		// A null result means the pool has nothing to reuse, so a new Score is built.
		Score score = scoresgc.removeLast();
		if (score == null) {
			score = new Score(numbers, 10, numberWidth, numberHeight);
		}
		score.setLeft(left);
		score.setTop(top);
		// Each popup gets linear x, y and scale animations, and framecount 25 is the lifetime that
		// drawing counts down from.
		score.addAnima(animation.getStub(4f, true).init(Animation.ANIMA_ASPECT_X, TARGET_SELF));
		score.addAnima(animation.getStub(4f, true).init(Animation.ANIMA_ASPECT_Y, TARGET_SELF));
		score.addAnima(animation.getStub(-0.015f, true).init(Animation.ANIMA_ASPECT_SCALE, TARGET_SELF));

		score.setFramecount(25);
		score.updateScore(point);
		return score;
	}

	private void reuseScore(Score score) {
		score.clear();
		scoresgc.add(score);
	}

	@Override
	protected void preSynModel() {
		if (continuePlay) {
			mulcomput.timepass();
			multip = mulcomput.getMultip();
			if (currentScore < targetScore) {
				currentScore = scoreHelper.getNextScore(currentScore,
						targetScore);
			}
		}

		// These run even after play stops, so the last score and multiplier stay on screen.
		showScore.updateScore(currentScore);
		showMultip.updateScore(multip);
	}

	@Override
	protected void drawing(ViewRender canvas) {
		Score score;
		Iterator<Score> itor = scores.iterator();
		while (itor.hasNext()) {
			score = itor.next();
			// Expired popups are removed through the iterator, which avoids altering the list
			// behind it, and are then pooled for reuse.
			if (score.getFramecount() <= 0) {
				itor.remove();
				reuseScore(score);
				continue;
			}
			// Resetting and saving before each popup keeps one popup's transform from carrying
			// into the next.
			canvas.reset();
			canvas.save();
			score.drawing(canvas);
			canvas.restore();
		}
		drawMulBar(canvas);
		canvas.reset();
		// The underlay is drawn after the popups and the bar, and the title row is drawn last, on
		// top.
		canvas.drawBitmap(underlay);

		drawTitle(canvas);
	}

	@Override
	protected void postSynModel() {
		if (hp == 0) {
			// This is called on every pass while hp stays at zero.
			gamecontext.gameOver();
		}
	}

	private void drawTitle(ViewRender canvas) {

		canvas.reset();
		// This offset centres the number glyphs vertically within the underlay's height.
		int offsty = (underlay.getHeight() - numberHeight) / 2;
		canvas.offset(marginX, offsty);
		showScore.drawingDirect(canvas, GameConstant.borderNumber);

		// Centres the multiplier digits plus one extra glyph, frame 10. For example, with
		// screenWidth 480, numberWidth 20, borderNumber 2 and two digits, offsetx = (480 - 60 - 4)
		// / 2 = 208.
		int offsetx = (screenWidth
				- (showMultip.getDigitCount() + 1) * numberWidth - showMultip
				.getDigitCount() * GameConstant.borderNumber) / 2;

		canvas.reset();
		canvas.offset(offsetx, offsty);
		showMultip.drawingDirect(canvas, GameConstant.borderNumber);
		canvas.drawBitmap(numbers.getFrame(10));

		canvas.reset();
		if (hp > 0) {
			int w = hpframe.getWidth();
			// Right-aligns the hp icons. For example, hp 3, w 30 and borderHP 4 give 98, which
			// starts at screenWidth - 98 - marginX.
			int hpwidth = hp * w + GameConstant.borderHP * (hp - 1);
			canvas.offset(screenWidth - hpwidth - marginX, offsty);
			for (int i = 0; i < hp; i++) {
				canvas.drawBitmap(hpframe);
				canvas.offset(GameConstant.borderHP + w, 0);

			}
		}

	}

	private void drawMulBar(ViewRender canvas) {
		// There is no bar at a multiplier of 1, and each step above it adds one segment.
		if (multip > 1) {
			int count = multip - 1;
			int width = mulbar1.getWidth() * count;
			int offsety = (underlay.getHeight() - mulbar1.getHeight()) / 2;

			// A bar wider than the screen is replaced by mulbar2 tiles over the whole width, with
			// two extra tiles so the strip reaches past the edge.
			if (width > GameConstant.screenWidth) {
				canvas.reset();
				canvas.offset(0, offsety);
				count = GameConstant.screenWidth / mulbar1.getWidth() + 2;
				for (int i = 0; i < count; i++) {
					canvas.drawBitmap(mulbar2);
					canvas.offset(mulbar1.getWidth(), 0);
				}
			} else {
				// For example, with multip 4 the count is 3: mulbar1 sits at offsetx, and mulbar2
				// sits at offsetx + w/2 and offsetx + 1.5w. The cursor then steps back half a
				// segment, so the closing mulbar1 lands at offsetx + 2w and the bar ends at
				// offsetx + width.
				int offsetx = (screenWidth - width) / 2;
				canvas.reset();
				canvas.offset(offsetx, offsety);
				canvas.drawBitmap(mulbar1);

				if (count > 1) {
					canvas.offset(mulbar1.getWidth() / 2, 0);
					for (int i = 1; i < count; i++) {
						canvas.drawBitmap(mulbar2);
						canvas.offset(mulbar1.getWidth(), 0);
					}
					canvas.offset(-mulbar1.getWidth() / 2, 0);
					canvas.drawBitmap(mulbar1);
				}
			}

		}
	}

	@Override
	public void reset() {
	}

	@Override
	protected void runAllAnimas() {
		Score score;
		Iterator<Score> itor = scores.iterator();
		while (itor.hasNext()) {
			score = itor.next();
			runCellAnimas(score);
		}
	}

	public int getTargetScore() {
		return targetScore;
	}

	public void setTargetScore(int targetScore) {
		// currentScore is left unchanged, so the display only catches up when it is below the new
		// target.
		this.targetScore = targetScore;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		// continuePlay is not updated here, so setting hp back above zero does not resume play
		// that has stopped.
		this.hp = hp;
	}

}
