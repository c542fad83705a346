/*
 * Precomputes points on a quarter circle of radius length, sampled at equal x steps, with each
 * point's y and its angle from the vertical in degrees, all truncated to two decimals. findOffset
 * then returns the sample at or just below a given x by writing x, y and degree into a
 * caller-supplied array.
 */
package com.melverio.gluttony.formula;

public class CurveCache {

	private float[] xRange = null;
	private float[] yRange = null;
	private float[] degreeRange = null;
	
	private int length = 0;
	
	/**
	 * With length 10 and offsetIncre 1 there are 10 samples, and sample 6 is x 6, y
	 * sqrt(100-36)=8, degree atan(0.75)=36.87. Sample 0 keeps x 0 and degree 0.
	 */
	public CurveCache(float length, float offsetIncre) {
		super();
		int arrLen = (int)(length/offsetIncre);
		xRange = new float[arrLen];
		yRange = new float[arrLen];
		degreeRange = new float[arrLen];
		
		this.length = arrLen;
		
		yRange[0] = length;
		degreeRange[0] = 0;
		
		double rad = Math.PI/180;
		float lenSqur = length * length;
		for(int i = 1; i < arrLen; i++){
			float x = offsetIncre * i;
			xRange[i] = toDigit(x);
			yRange[i] = toDigit((float)Math.sqrt(lenSqur-x*x));
			degreeRange[i] = (float)(Math.atan(xRange[i]/yRange[i])/rad);
		}
		
	}
	
	/**
	 * the params order: x,y,degree
	 * @param x
	 * @param params
	 */
	public void findOffset(float x, float[] params){
		int s = 0;
		int d = length;
		
		if(x >= xRange[length - 1]){
			int lastIndex = length - 1;
			params[0] = xRange[lastIndex];
			params[1] = yRange[lastIndex];
			params[2] = degreeRange[lastIndex];
		}
		
		// Halving stops once the window [s, d) holds at most three samples; the loop below then
		// scans it from the top for the largest x not above the input. If no sample qualifies,
		// params keeps its old values.
		while(s < d - 3){
			int mid = (s + d)/2;
			
			if(x < xRange[mid]){
				d = mid;
			}else{
				s = mid;
			}
	
		}
		
		for(int i = d-1; i >=s; i--){
			if(x >= xRange[i]){
				params[0] = xRange[i];
				params[1] = yRange[i];
				params[2] = degreeRange[i];
				break;				
			}
		}
		
		
	}
	
	/**
	 * keep two digit num after point
	 */
	public static float toDigit(float x){
		// The cast truncates toward zero, so 8.667 becomes 8.66 and -1.239 becomes -1.23.
		int y = (int)(x*100);
		return y/100f;		
	}

	public float[] getAll() {
		
		return xRange;
	}
}
