/*
 * Draws a non-negative integer as a row of digit frames, where each digit value is used as a frame
 * index into frames. updateScore converts the number into the digits array through DigitUtil and
 * keeps the returned start index. Only the slots from that index to the array end are drawn.
 * drawing centres the row on (left, top), while drawingDirect draws from the canvas's current
 * position with an extra gap between digits.
 */
package com.melverio.gluttony.model;

import com.melverio.game.model.DrawAble;
import com.melverio.game.model.StubsHolder;
import com.melverio.game.utils.DigitUtil;
import com.melverio.game.view.Frame;
import com.melverio.game.view.Frames;
import com.melverio.game.view.ViewRender;

public class Score extends DrawAble {

	private int[]  digits = null;
	private int digitBeginIndex = 0;
	private int digitEndIndex = 0;	
	/**
	 * A countdown that drawing decrements once per call. Callers set it and read it back through
	 * the accessors.
	 */
	private int framecount = 0;
	private Frames frames = null;
	private int numWidth;
	private int numHeight;
	

	public Score(Frames frames, int maxdigit, int uwidth, int uheight) {
		super();
		this.frames = frames;
		// The array length caps how many digits can be shown. digitEndIndex stays at the array
		// end.
		digits = new int[maxdigit];
		digitEndIndex = maxdigit;
		this.numWidth = uwidth;
		this.numHeight = uheight;
		
		animas = new StubsHolder(4);
	}
	
	@Override
	public void drawing(ViewRender canvas) {
		framecount--;
		if(degree != 0){
			canvas.rotate(degree, left, top);
		}
		
		if(scale != 1){
			canvas.scale(scale, scale, left, top);
		}
		
		int len = digitEndIndex - digitBeginIndex;
		
		// With 3 digits 20 wide and digits 30 high, the row starts 30 left of and 15 above (left,
		// top), so it is centred. numHeight/2 is integer division.
		float ox = numWidth*len/2;
		float oy = numHeight/2;
		
		canvas.offset(left, top);
		canvas.offset(-ox, -oy);		
		for(int i = digitBeginIndex ; i < digitEndIndex; i++){
			Frame f = frames.getFrame(digits[i]);
			canvas.drawBitmap(f);
			canvas.offset(numWidth, 0);
		}
		
		
	}
	
	/**
	 * Unlike drawing, it does not offset to (left, top), does not centre, and leaves framecount
	 * unchanged. Each digit advances numWidth + border.
	 */
	public void drawingDirect(ViewRender canvas, int border){
		if(degree != 0){
			canvas.rotate(degree, left, top);
		}
		
		if(scale != 1){
			canvas.scale(scale, scale, left, top);
		}
		
		for(int i = digitBeginIndex ; i < digitEndIndex; i++){
			Frame f = frames.getFrame(digits[i]);
			canvas.drawBitmap(f);
			canvas.offset(numWidth + border, 0);
		}
	}

	public int getFramecount() {
		return framecount;
	}

	public void setFramecount(int framecount) {
		this.framecount = framecount;
	}

	public void updateScore(int newscore) {
		// DigitUtil returns the index of the first used slot, and drawing covers only
		// [digitBeginIndex, digitEndIndex).
		digitBeginIndex = DigitUtil.intToDigits(newscore, digits);		
	}

	public int getDigitCount() {	
		return digitEndIndex - digitBeginIndex ;
	}
	
	

}
