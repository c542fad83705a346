/*
 * Tracks an anchor point that moves sideways toward a target set by smoothed force readings and
 * downward under a linear falling animation. setForce fills a five-slot ring, and each
 * runAllAnimas averages it, maps the average through an angle to a screen x, and moves the anchor
 * toward that x at a bounded speed. preSynModel reports how far the top moved since the last call
 * as lastfalling, which BackGroundLayer reads through synFalling. The jump, align and set methods
 * adjust lastposition so that direct moves are either counted or excluded from that figure.
 */
package com.melverio.gluttony.view;

import com.melverio.game.IGameContext;
import com.melverio.game.animation.Animation;
import com.melverio.game.animation.AnimationStub;
import com.melverio.game.animation.LinerAnimation;
import com.melverio.game.model.DrawAble;
import com.melverio.game.model.Layer;
import com.melverio.game.view.Frame;
import com.melverio.game.view.ViewRender;
import com.melverio.gluttony.GameConstant;

public class BaseLine extends Layer {
	
	/**
	 * Half-width, in radians, of the dead zone in mappingCoordinate.
	 */
	protected static double THRESHOLD_ANGLE = 0.07853981633974483;
	
	private Frame underscreen = null;
	
	private LinerAnimation falling = null;
	private AnimationStub fallstub = null;
	private DrawAble anchor = null;
	
	private float lastposition = 0;
	private float lastfalling = 0;	

	/**
	 * 10 and 30 degrees in radians. One unit of average force maps to 10 degrees, and the result
	 * is capped at 30.
	 */
	protected double degree10 = 0.17453292519943295;
	protected double degree30 = 0.5235987755982988;
	protected float screenWidth = 0;
	protected float screenHeight = 0;
	
	/**
	 * The last five force readings. Averaging them smooths the horizontal target.
	 */
	private float[] forcearr = null;
	private int arrlen = 0;
	private int forceIndex = 0;
	
	public BaseLine(IGameContext igame) {
		super(igame);
		screenWidth = GameConstant.screenWidth;
		screenHeight = GameConstant.screenHeight;
		
		anchor = new DrawAble();
		falling = new LinerAnimation(null, 100);
		fallstub = falling.getStub(GameConstant.appendingMoveDown, false).init(Animation.ANIMA_ASPECT_Y, TARGET_SELF);		
		// Five slots of zero, so the first readings are averaged together with zeros.
		forcearr = new float[5];
		arrlen = forcearr.length;
	}

	@Override
	public void reset() {
		// Clears the force history and the underscreen frame but leaves the anchor position
		// unchanged.
		for(int i =0; i < arrlen; i++) forcearr[i] = 0;
		
		underscreen = null;
	}

	@Override
	public void runAllAnimas() {
		moveHorizontal(); 
		
		if(fallstub.isrunning()){
			anchor.runCellAnima(this, gamecontext, fallstub);
		}
	}	
	
	private void moveHorizontal(){
		float f = 0;
		for(int i = 0; i < arrlen; i++){
			f += forcearr[i];
		}
		f/= arrlen;
						
		float left = anchor.getLeft();
		float coor = mappingCoordinate(f);
		
		float offset =coor-left;
		
		// The step is clamped to baselineSpeedX. If speed is 8 and the target is 83 px away, the
		// anchor moves 8 this frame.
		if(Math.abs(offset) > GameConstant.baselineSpeedX){
			if(offset < 0){
				offset = -GameConstant.baselineSpeedX;
			}else{
				offset = GameConstant.baselineSpeedX;
			}
		}
		
		left+= offset;
		
		left = validate(left);
		anchor.setLeft(left);
	}

	private float validate(float left) {
		float width = GameConstant.screenWidth;
		if(left > width){
			 left = width;
		}
		if(left<0) {
			left = 0;
		}
		return left;
	}

	public float getLeft() {
		return anchor.getLeft();
	}

	public float getTop() {
		return anchor.getTop();
	}
	
	
	private float mappingCoordinate(float acc){
		double degree = acc*degree10;
		
		// An average force of 1 gives 0.1745 rad and a target x of width*(0.5+0.1736), about 323
		// on a 480 px screen. A force of 0.3 falls inside the dead zone and gives the centre, 240.
		if(degree > -THRESHOLD_ANGLE && degree < THRESHOLD_ANGLE) {
			degree = 0; //dead zone around the middle reduces jitter
		}else if (degree > degree30){
			degree = degree30;
		}else if (degree < -degree30){
			degree = -degree30;
		}
				
		// At ±30 degrees, sin is ±0.5, so the target spans exactly 0 to screenWidth. The clamp
		// below only guards rounding.
		float coordinate = (float)(screenWidth*(0.5 + Math.sin(degree)));
		
		if(coordinate > screenWidth){
			coordinate = screenWidth;
		}else if (coordinate < 0){
			coordinate = 0;
		}
		
		return coordinate;
	}
	
	public void startFalling(){
		// Restarts only when stopped, so repeated calls do not reset a fall in progress.
		if(!fallstub.isrunning())  fallstub.restart();
	}
	
	public void jump(float distance){
		anchor.offsetY(distance);
		// Shifting lastposition as well keeps the jump out of the next lastfalling. jumpto does
		// the same, while offset and setFallto do not, so their moves count as falling.
		lastposition += distance;
	}
	
	public void jumpto(float position){
		float lasttop = anchor.getTop();
		float gap = position - lasttop;
		anchor.offsetY(gap);
		lastposition += gap;
	}
	
	public void stopFalling(){
		fallstub.stop();
	}
	
	public void setLastFalling(float lastfalling, float fallto){
		anchor.setTop(fallto);
		// The next preSynModel then reports lastfalling as the fall, provided nothing else moves
		// the anchor in between.
		lastposition = fallto - lastfalling;
	}
	
	public void setPosition(float lastposition, float fallto){
		anchor.setTop(fallto);
		this.lastposition = lastposition;
	}
	
	public Frame getUnderscreen() {
		return underscreen;
	}

	public void setUnderscreen(Frame underscreen) {
		this.underscreen = underscreen;
	}

	@Override
	public void preSynModel(){
		float current = anchor.getTop();
		// The difference in top since the previous call, for example 12 when the anchor went from
		// 100 to 112.
		lastfalling = current - lastposition;
		lastposition = current;
	}
	
	@Override
	public void drawing(ViewRender canvas) {		
		if(underscreen != null){
			// The frame is centred horizontally on the anchor, with its top scoopDistance - scoopR
			// below the anchor's top.
			float top = anchor.getTop() + GameConstant.scoopDistance - GameConstant.scoopR;
			float left = anchor.getLeft() - underscreen.getWidth()/2;
			
			canvas.reset();
			canvas.offset(left, top);
			canvas.drawBitmap(underscreen);
		}		
	}


	
	public void setFallto(float top) {
		anchor.setTop(top);		
	}

	public void alignAnchor(float x, float y) {
		anchor.setLeft( x);
		anchor.setTop(y);
		// Resetting lastposition to the new top makes the next lastfalling zero.
		lastposition = anchor.getTop();	
	}

	public void offset(float pull) {
		anchor.offsetY(pull);		
	}

	public float getLastFalling() {
		return lastfalling;
	}
	
	public void setForce(float force){
		// The index advances before the write, so the oldest slot is overwritten and the first
		// reading lands in slot 1.
		forceIndex++;
		forceIndex%=arrlen;
		forcearr[forceIndex] = force;
	}
		
}
