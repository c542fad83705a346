/*
 * A drawable piece that rotates and moves vertically under two animation stubs, and keeps flags
 * and counters that callers read and set. onAspect routes each animation step by aspect: rolling
 * changes the rotation and falling changes the top. Any animation that finishes is restarted, so
 * both motions repeat. clear returns every per-use field to its starting value, so a cleared
 * instance can be handed out again.
 */
package com.melverio.gluttony.model;

import com.melverio.game.animation.AnimationStub;
import com.melverio.game.model.DrawAble;
import com.melverio.game.model.Layer;
import com.melverio.game.skin.FrameSkin;
import com.melverio.game.view.Frame;
import com.melverio.gluttony.view.ScoopLayer;

public class Scoop extends DrawAble {

	protected FrameSkin frameSkin = null;

	/**
	 * The value -1 marks no skin id or kind assigned. clear restores it.
	 */
	protected int skinId = -1;
	
	protected int skinKind = -1;
	
	protected AnimationStub falling = null;

	protected AnimationStub rolling = null;

	/**
	 * A counter that only changes through addKeeptouch and setKeeptouch, and is zeroed by clear.
	 */
	protected int keeptouch = 0;
	
	protected float lastTop = 0;
	
	/**
	 * Only changes through its setter and clear. onAspect does not update it.
	 */
	protected float lastTrustTop = 0;
	
	protected boolean touched = false;
	
	protected boolean aligned = false;
	
	protected boolean fixed = false;
	
	protected boolean visible = true;

	public Scoop(FrameSkin skin) {
		super(skin);
		frameSkin = skin;
		visible = true;
	}

	public void updateSkin(Frame frame, float x, float y) {
		frameSkin.init(frame, x, y);
	}
	
	public FrameSkin getSkinR() {
		return frameSkin;
	}

	public void addFallingAnima(AnimationStub stub) {
		falling = stub;
		this.addAnima(stub);
	}

	public void addRollingAnima(AnimationStub stub) {
		rolling = stub;
		this.addAnima(stub);
	}
	
	/**
	 * ANIMA_ROLLING adds to the rotation. ANIMA_FALLING moves vertically and saves the previous top in
	 * lastTop first, so lastTop trails top by one step of this animation.
	 */
	@Override
	public void onAspect(AnimationStub animastub, float value) {
		switch(animastub.getAspect()){
		case ScoopLayer.ANIMA_ROLLING: // rotation
			degree += value;
			break;
		case ScoopLayer.ANIMA_FALLING: // vertical movement
			lastTop = top;
			top += value;
			break;
		}
	}

	/**
	 * Needs addRollingAnima to have been called first, because rolling is null otherwise. The new
	 * speed takes effect from the restart.
	 */
	public void startRolling(float increment) {
		rolling.setSpeed(increment);
		rolling.restart();
	}

	public int getKeeptouch() {
		return keeptouch;
	}

	public void addKeeptouch() {
		keeptouch++;
	}

	public void setKeeptouch(int keeptouch) {
		this.keeptouch = keeptouch;
	}
	
	@Override
	public void clear(){
		super.clear();
		keeptouch = 0;
		falling = null;
		rolling = null;
		aligned = false;
		fixed = false;
		visible = true;
		
		skinId = -1;
		skinKind = -1;
		lastTop = 0;
		lastTrustTop = 0;
		touched = false;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public boolean isAligned() {
		return aligned;
	}

	public void setAligned(boolean aligned) {
		this.aligned = aligned;
	}
	
	@Override
	public void cellAnimaFinish(Layer layer, AnimationStub anima){
		// The finished stub is restarted rather than removed, so it loops.
		anima.restart();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public int getSkinKind() {
		return skinKind;
	}

	public void setSkinKind(int skinKind) {
		this.skinKind = skinKind;
	}

	public int getSkinId() {
		return skinId;
	}

	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	public float getLastTop() {
		return lastTop;
	}

	public void setLastTop(float lastTop) {
		this.lastTop = lastTop;
	}

	public float getLastTrustTop() {
		return lastTrustTop;
	}

	public void setLastTrustTop(float lastTrustTop) {
		this.lastTrustTop = lastTrustTop;
	}	
	
}
