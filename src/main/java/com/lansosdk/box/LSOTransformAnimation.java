/*
 * Animates a layer's position, scale, rotation and color percentages over durationUs. It
 * interpolates linearly from the values the layer has on its first active frame toward the end
 * values set through the setters. draw computes the elapsed fraction, writes the interpolated
 * values to the layer and returns the input texture untouched. Leaving the active time resets the
 * state, so the next active span samples fresh start values; unset targets stay at position 0,
 * scale 0, rotation 360 and alpha 0.
 */
package com.lansosdk.box;

/**
 * {@link LSOTransformAnimation} <br>
 * 主要是对{@link Layer}实现位置移动、旋转、大小变化,透明度大小的动画;
 * 
 */
public class LSOTransformAnimation extends LSOAnimation {
	private float startX, startY;
	private float startScaleX, startScaleY;
	private float startRotation;
	private boolean firstFrame = true;
	
	private float alphaEnd=0.0f;

	private float scaleWidthEnd = 0f;
	private float scaleHeightEnd = 0f;
	

	private float moveXEnd = 0f;
	private float moveYEnd = 0f;
	
	private float rotateEnd=360f;
	
	/**
	 * No setter changes it, so alpha always runs from 1.0 toward alphaEnd.
	 */
	private float alphaStart=1.0f;
	
	private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;
	

	private boolean finished=false;
	
	/**
	 * 
	 * @param durationUs   动画执行的时长 
	 */
	public LSOTransformAnimation(long durationUs) {
		// A zero or negative duration is ignored, leaving the inherited durationUs unchanged.
		if (durationUs > 0) {
			this.durationUs = durationUs;
		}
	}
	@Override
	protected final void deactivate()  {

	}
	@Override
    protected final void onDrawUnsupported(int x, int y, int w, int h) 
    {
        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = h;

    }
	@Override
	public int draw(int inputTextureId, Layer layer, long currentTimeUs) 
	{
		// Resetting these makes the next active span capture new start values and animate again.
		if (!isActiveAt(currentTimeUs)) {
			firstFrame = true;
			finished = false;
			return inputTextureId;
		}
		
  	    // Start values are read from the layer once per active span, so later writes by this draw
  	    // do not shift them.
  	    if(firstFrame){
		// 起始的位置等信息用第一帧显示的为准
		startX = layer.getPositionX();
		startY = layer.getPositionY();
		startScaleX = layer.getScaleX();
		startScaleY = layer.getScaleY();
		startRotation = layer.getRotation();
		firstFrame = false;
  	    }
		
 		float delta = 0f; 	
 		
 		// delta is the elapsed fraction: durationUs 1,000,000, startUs 0 and time 250,000 give
 		// 0.25, and anything above 0.99 snaps to 1.0. From 40,000 us before the end onward,
 		// finished latches and delta is 0, so the layer is set back to its start values.
 		if(!finished && (currentTimeUs<=(startUs+durationUs -40*1000))){
 			  delta=(float)(currentTimeUs-startUs)/durationUs;
 			  if(delta>0.99){
 				  delta=1.0f;
 			  }
 		 }else{
			  finished=true;
			  delta=0.0f;
 		}
 		
 		
			// alphaStart 1.0, alphaEnd 0.5 and delta 0.5 give 0.75; only an alphaEnd above 1.0
			// pushes it past 1.0, which the clamp below catches.
			float alphaCur=1.0f - (alphaStart-alphaEnd)*delta;
		
			float moveYValue=0f;
			float moveXValue=0f;

			// Both branches give start + (end - start) * delta: startY 100, moveYEnd 300 and delta
			// 0.25 yield 150.
			if(moveYEnd > startY){
				moveYValue=startY+  (moveYEnd - startY) * delta;
			}else{
				moveYValue=startY-  (startY - moveYEnd) * delta;
			}
			
			if(moveXEnd > startX){
				moveXValue=startX+  (moveXEnd - startX) * delta;
			}else{
				moveXValue=startX-  (startX - moveXEnd) * delta;
			}
			
			float scaleXValue=0f;
			float scaleYValue=0f;
			
			// With no end scale set, the target is 0, so the layer shrinks toward nothing.
			if(scaleWidthEnd > startScaleX){
				scaleXValue=startScaleX+   (scaleWidthEnd - startScaleX )* delta;
			}else{
				scaleXValue=startScaleX  -  (startScaleX - scaleWidthEnd )* delta;
			}
			
			if(scaleHeightEnd > startScaleY){
				scaleYValue=startScaleY+ (scaleHeightEnd - startScaleY)* delta;
			}else{
				scaleYValue=startScaleY  -  (startScaleY - scaleHeightEnd )* delta;
			}
			

			float rotateValue=0f;
			// Degrees toward rotateEnd, 360 by default: startRotation 0 at delta 0.5 gives 180.
			if(rotateEnd  > startRotation){
				rotateValue=startRotation+ (rotateEnd - startRotation) * delta;
			}else{
				rotateValue=startRotation  -  (  startRotation - rotateEnd ) * delta;
			}
			
			layer.setPosition(moveXValue, moveYValue);
			layer.setScale(scaleXValue, scaleYValue);
			layer.setRotate(rotateValue);
			
			if(alphaCur>1.0f){
				alphaCur=1.0f;
			}
			// One factor drives alpha and the red, green and blue percentages, so a fade also
			// darkens the colors.
			layer.setAlphaPercent(alphaCur);
			layer.setRedPercent(alphaCur);
			layer.setGreenPercent(alphaCur);
			layer.setBluePercent(alphaCur);
			
			
		return inputTextureId;
	}

	/**
	 *设置透明度变化的结束值.起始永远为1.0;
	 * 
	 * @param endValue  需要变到的值,浮点数. 如可以从1.0 变成 0.5
	 */
	public void setAlphaEndValue(float endValue) {
		// draw clamps the resulting value only from above, at 1.0.
		this.alphaEnd=endValue;
	}
	
	/**
	 * 设置宽度缩放的结束值;<br>
	 *
	 * @param endValue  X轴放大的变化值, <br>取值从为浮点数.
	 */
	public void setScaleWidthEndValue(float endValue) {
		// Scale factor reached at the end of the animation.
		this.scaleWidthEnd=endValue;
	}
	/**
	 * 设置高度缩放的结束值;<br>
	 * 
	 * @param endValue Y轴放大的变化值, <br>取值从为浮点数.
	 */
	public void setScaleHeightEndValue(float endValue) {
		this.scaleHeightEnd=endValue;
	}
	
	/**
	 * 移动的位置;<br>
	 * 类似setPosition()的初始输入值;
	 * @param endValue 移动到的X轴位置值.
	 */
	public  void setMoveXEndValue(float endValue) {
		// Target X in the same coordinates as layer.getPositionX.
		this.moveXEnd=endValue;
	}

	/**
	 * 移动的位置;<br>
	 * 类似setPosition()的初始输入值;
	 * @param endValue 移动到的Y轴位置值
	 */
	public  void setMoveYEndValue(float endValue) {
		this.moveYEnd=endValue;
	}
	
	/***
	 * 旋转的结束角度.
	 * 
	 * @param endValue  旋转的结束度数
	 */
	public  void setRotateEndValue(float endValue) {
		// Target angle in degrees; without a call it stays 360.
		this.rotateEnd=endValue;
	}
}
