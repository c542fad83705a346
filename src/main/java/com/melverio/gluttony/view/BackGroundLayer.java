/*
 * Draws the backdrop behind the play area in two modes. In SHOW_BACKGROUND, a tall bitmap scrolls
 * upward by lastfalling each frame, which synFalling derives from BaseLine. Once the bitmap has no
 * visible rect left, the layer switches to SHOW_SPACE, and nothing in this class switches it back.
 * In space mode the screen is black with planets. scoopAppended counts nextPlanet down,
 * postSynModel spawns a planet at a random column with a random frame when the count reaches zero,
 * and runAllAnimas moves planets down and moves those below the screen into planetsgc so
 * createPlanet can reuse them.
 */
package com.melverio.gluttony.view;

import android.graphics.Rect;

import com.melverio.game.IGameContext;
import com.melverio.game.cache.ListBuffer;
import com.melverio.game.cache.RandomInt;
import com.melverio.game.model.DrawAble;
import com.melverio.game.model.Layer;
import com.melverio.game.skin.DivSkin;
import com.melverio.game.skin.FrameSkin;
import com.melverio.game.view.Frame;
import com.melverio.game.view.Frames;
import com.melverio.game.view.ViewRender;
import com.melverio.gluttony.GameConstant;
import com.melverio.gluttony.ResourceManager;

import java.util.Iterator;

public class BackGroundLayer extends Layer {
	
	public static final int SHOW_BACKGROUND = 0;
	public static final int SHOW_SPACE = 1;
	
	private int showStat = SHOW_BACKGROUND;
	
	/**
	 * Scroll distance for the current frame, in screen pixels. It is scaled from the baseline's
	 * fall by fallingRate, so the backdrop can move slower than the play area.
	 */
	float lastfalling = 0;

	float fallingRate = 1;

	private DivSkin backgroundSkin = null;
		
	private ListBuffer<DrawAble> planets = null;
	private ListBuffer<DrawAble> planetsgc = null;
	private Frames planetframes = null;
	
	private boolean bgVisible = true;
	
	private RandomInt planetX = null;
	private RandomInt planetId = null;
	private int nextPlanet = 0;
	/**
	 * planetParam grows per spawn until it reaches planetParamMax, the ratio
	 * planetSpanMax/planetSpan, which bounds the gap.
	 */
	private float planetParam = 1;
	private float planetParamMax = 1;

	public BackGroundLayer(IGameContext igame) {
		super(igame);
		backgroundSkin = new DivSkin(resmgr.findFrame(ResourceManager.GAME_BG),
				GameConstant.screenWidth, GameConstant.screenHeight);
		backgroundSkin.moveBottom();
		this.bgVisible = true;	
		this.fallingRate = GameConstant.bgFallingRate;
		
		planets = new ListBuffer<DrawAble>(10);
		planetsgc = new ListBuffer<DrawAble>(10);
		
		planetframes = resmgr.findFrames(ResourceManager.PLANET_1, ResourceManager.FRAMES_SERIAL);					
		planetParam = 1;
		planetParamMax = GameConstant.planetSpanMax/GameConstant.planetSpan;
		
		initRandom();
		
		nextPlanet = getPlanetSpan();
		
		
	}

	public void synFalling(BaseLine baseline) {
		lastfalling = fallingRate * baseline.getLastFalling();
	}

	private void initRandom() {
		// With width 480, xMinOffset 40 and unit 60, the span is 400 and len is 6 with remainder
		// 40. Since 40 > 30, len becomes 7, giving 8 columns at 40, 100 and so on up to 460.
		int width = GameConstant.screenWidth - GameConstant.xMinOffset*2;
		int len = width/GameConstant.xOffsetUnit;
		int remain = width - len*GameConstant.xOffsetUnit;
		
		if(remain > GameConstant.xOffsetUnit/2){
			len = len +1;
		}
				
		int[] positions = new int[len + 1];
		int i = 0;
		for(; i < positions.length; i++){
			positions[i] = i*GameConstant.xOffsetUnit + GameConstant.xMinOffset;
		}
		
		
		if(positions.length > 2){
			planetX = new RandomInt(positions);
		}else{
			planetX = new RandomInt(positions, positions.length / 2);
		}
		
		int planetlen = planetframes.getLength();
		
		// Every frame index appears twice. With 3 frames the list is 0,0,1,1,2,2, and randomList
		// equals the frame count.
		int[] skinid = new int[planetlen*2];
		for(i = 0; i < planetlen; i++){
			skinid[i*2] = i;
			skinid[i*2+1] = i;
		}
		int randomList = skinid.length / 2;
		
		planetId = new RandomInt(skinid, randomList);		
			
	}
		
	@Override
	public void reset() {
		
	}

	@Override
	protected void postSynModel() {		
		if(showStat == SHOW_SPACE && nextPlanet <= 0){
			int x = planetX.nextElement();
			int id = planetId.nextElement();
			
			Frame frame = planetframes.getFrame(id);
			
			DrawAble planet = createPlanet(frame);			
			planet.setLeft(x);
			// The skin is initialised at half the frame size, so this top puts the planet 2 px
			// above the visible area before it scrolls in.
			planet.setTop(-frame.getHeight()/2 - 2);
			planets.add(planet);
			
			nextPlanet = getPlanetSpan();
		}
	}

	protected void scoopAppended() {
		if(showStat == SHOW_SPACE){
			nextPlanet--;
		}
	}
	
	private int getPlanetSpan(){
		int span;
		// With planetSpan 10 and planetSpanMax 20, the gaps are 10, 11, 12 and so on until
		// planetParam reaches 2, then always 20 scoops.
		if(planetParam < planetParamMax){
			span = (int)(planetParam*GameConstant.planetSpan);
			planetParam +=0.1f;
		}else{
			span = (int)(planetParamMax*GameConstant.planetSpan);
		}
			
		return span;
	}


	private DrawAble createPlanet(Frame frame) {		
		// A pooled drawable gets its skin re-initialised with the new frame. A null result means
		// the pool is empty, so a new skin and drawable are built.
		DrawAble d = planetsgc.removeLast();
		if(d == null){
			FrameSkin skin = new FrameSkin();
			skin.init(frame, frame.getWidth()/2, frame.getHeight()/2);					
			d = new DrawAble(skin);
		}else{
			FrameSkin skin = (FrameSkin)d.getSkin();
			skin.init(frame, frame.getWidth()/2, frame.getHeight()/2);
		}
		return d;
	}


	public void showBg(ViewRender canvas) {
		Rect rect = null;
		if(lastfalling == 0){
			rect = backgroundSkin.getRect();
		}else{
			// A false result means the bitmap has scrolled out entirely. rect stays null, which
			// triggers the switch to space mode below.
			bgVisible = backgroundSkin.moveY(-lastfalling);
			if(bgVisible){
				rect = backgroundSkin.getRect();
			}
		}
		
		if(rect == null){
			canvas.drawRGB(0, 0, 0);	
			showStat = SHOW_SPACE;
		}else{
			// The black strip above the bitmap is as tall as the part of the screen the rect does
			// not cover. For example, an 800 px screen and a 600 px rect leave a 200 px strip.
			int height = GameConstant.screenHeight - rect.bottom + rect.top;
			canvas.reset();
			canvas.drawRect(0, 0, GameConstant.screenWidth, height, 0, 0, 0);

			canvas.offset(0, height);
			canvas.drawBitmap(backgroundSkin.nextFrame().getBitmap(), rect);			
	
		}
		
	}
	
	
	private void showPlanet(ViewRender canvas){
		canvas.drawRGB(0, 0, 0);
		Iterator<DrawAble> pitor = planets.iterator();
		while(pitor.hasNext()){
			DrawAble d = pitor.next();
			renderCell(canvas, d);
		}
	}

	@Override
	public void drawing(ViewRender canvas) {
		if(showStat == SHOW_BACKGROUND){
			showBg(canvas);
			// If showBg just switched to space, planets are drawn in the same frame instead of
			// waiting for the next one.
			if(showStat == SHOW_BACKGROUND){
				return;
			}
		}
		
		showPlanet(canvas);	
	}

	private void reusePlanet(DrawAble d){
		planetsgc.add(d);
	}

	@Override
	protected void runAllAnimas() {
		
		switch(showStat){
		case SHOW_SPACE:
			Iterator<DrawAble> pitor = planets.iterator();
			while(pitor.hasNext()){
				DrawAble d = pitor.next();
				d.offsetY(lastfalling);
				
			
				// A planet is recycled once its top is more than its skin's centre offset plus 10
				// px below the bottom edge.
				float ft = d.getTop() - GameConstant.screenHeight;
				float ra = d.getSkin().getCenterY() + 10; 
				
				if(ft > ra){
					pitor.remove();
					reusePlanet(d);
				}
			}
			break;
		}
	}
	
}
