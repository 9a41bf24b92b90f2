/*
 * Draws a block of text onto animation frames as a decoration on another step, within a frame
 * window set by delay, appear, keep and disappear counts. Styling (size, color, typeface, optional
 * outline) goes into one shared TextPaint at construction. The StaticLayout, its position and the
 * surrounding box bounds are computed once, on the first drawn frame, from the canvas size, and
 * are then reused. Subclasses hook in through onMeasured and onLayout during that first
 * measurement, and through onDrawOverlay and onDrawContent, which run before and after the text on
 * every frame.
 */
package com.android.anima.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.api.TxtVideoAni;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

public class AniTextDecorate extends AniDecorateAdapter {

	protected String text;
	protected TextPaint textPaint;
	protected ShotImageTextStyle style;
	
	protected int defaultTextSize=16;
	/**
	 * Null until the first drawn frame and never rebuilt after that, so padding, extra, margin,
	 * alignment and truncation settings must be made before then.
	 */
	private StaticLayout textLayout;
	protected float textX;
	protected float textY;
	// 1: normal, 3: opposite, anything else: centered
	private int alignment=2;
	protected int rightPadding=40;
	protected int leftPadding=40;
	protected int bottomMargin=10;
	
	protected int leftExtra=0;
	protected int rightExtra=0;
	protected int topExtra=0;
	protected int bottomExtra=0;
	protected boolean measured=false;
	protected boolean verticalCenter=false;
	
	protected float centerY;
	protected float topY;
	protected float bottomY; 
	protected float leftX;
	protected float rightX;
	
	protected float textHeight;
	protected float boxWidth;
	/**
	 * Used only when not vertically centered; when false, textY comes from the margins alone,
	 * without subtracting the layout height.
	 */
	protected boolean anchorBottom=true;
	protected int layoutWidth;
	private boolean truncate=false;
	
	protected float borderWidth=6;
	protected int borderColor;
	protected boolean hasBorder;
	protected int topPadding;

	public AniTextDecorate(AnimationStep step,String text,ShotImageTextStyle style){
		// A null step gives an empty drawable with zero appear frames; the wrapped drawable holds
		// every frame count that afterDraw checks.
		super(new AniDrawEmpty(0,step==null?0:step.getAppearFrameCount(),0,0,step));
		setOriginalDrawable(step);
		this.text = text;
		if(TextUtils.isEmpty(this.text)){
			this.text="";
		}
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		applyStyle(style);
	}
	
	public void applyStyle(ShotImageTextStyle style){
		this.style=style;
		if(style!=null){
			if(!TextUtils.isEmpty(style.getBorderColor())){
				hasBorder=true;
				if(style.getBorderWidth()>0){
					borderWidth=style.getBorderWidth();
				}
				borderColor=Color.parseColor(style.getBorderColor());
			}
			if(!TextUtils.isEmpty(style.getColor())){
				textPaint.setColor(Color.parseColor(style.getColor()));
			}
			// The style size is in dp; initOnce later replaces it with a size scaled to the canvas
			// width.
			textPaint.setTextSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, style.getSize()));
			Typeface tf;
			// A typeface lookup failure is only logged, and the paint keeps its previous typeface.
			try {
				tf = TxtVideoAni.getFontType(style.getTypeFaceFilePath());
				if(style.isTxtStyleBold()){
		        	Typeface tf2 = Typeface.create(tf, Typeface.BOLD);
		        	textPaint.setTypeface(tf2);
		        }else{
		        	textPaint.setTypeface(tf);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			textPaint.setTextSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, defaultTextSize));
			textPaint.setColor(Color.BLACK);
		}
	}
	
	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int curFrame) {
		
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int curFrame) {
		// Frames are counted from the end of the delay. For example, delay 10, appear 5, keep 20
		// and disappear 5 draw frames 10 to 39 and nothing from 40 on. With keep 0 the text never
		// stops being drawn.
		if(curFrame<aniDrawable.getDelayFrameCount()){
			return;
		}
		curFrame = curFrame-aniDrawable.getDelayFrameCount();
		if(curFrame<0){
			curFrame=0;
		}
		if(aniDrawable.getKeepFrameCount()>0){
			if(curFrame>=aniDrawable.getAppearFrameCount()+aniDrawable.getKeepFrameCount()+aniDrawable.getDisappearFrameCount()){
				return;
			}
		}
		// The layout is built here rather than in the constructor because it needs the canvas
		// size.
		if(textLayout==null){
			canvasWidth=canvas.getWidth();
			canvasHeight=canvas.getHeight();
			layoutText(canvas);
		}
		if(!measured){
			onMeasured(canvas);
			measured=true;
			topY=computeTopY(canvas);
			bottomY = computeBottomY(canvas);
			leftX = computeLeftX(canvas);
			rightX = computeRightX(canvas);
			textHeight = computeTextHeight(canvas);
			boxWidth = rightX-leftX;
			centerY=(topY+bottomY)/2;
			onLayout(canvas);
		}
		onDrawOverlay(canvas, paint, curFrame);
		drawText(canvas, paint, curFrame);
		onDrawContent(canvas, paint, curFrame);
	}
	
	protected void onMeasured(Canvas canvas){
		
	}
	
	protected void onLayout(Canvas canvas){
		
	}
	
	public void onDrawOverlay(Canvas canvas, Paint paint, int curFrame){
		
	}
	
	public void onDrawContent(Canvas canvas, Paint paint, int curFrame){
		
	}
	
	public void setScaledTextSize(float fontSize){
		float f2 = DensityUtils.dpToPx(SceneManager.GlobalAppContext, fontSize);
		// Converts dp to pixels and then scales against canvasWidth, so canvasWidth must already
		// hold the canvas width.
		f2 = AnimationMath.scaleFontSize(f2, canvasWidth);
		setTextPaintSize(f2);
	}
	
	public AniTextDecorate setTruncateEnabled(boolean truncate){
		this.truncate=truncate;
		return this;
	}
	
	public AniTextDecorate  setAlignment(int alignment){
		this.alignment=alignment;
		return this;
	}
	
	public int getLayoutHeight(){
		return textLayout.getHeight();
	}
	
	public float getTextX() {
		return textX;
	}

	public float getTextY() {
		return textY;
	}

	protected void layoutText(Canvas canvas){
		// The usable line width is the canvas width minus the scaled left and right padding and
		// extras.
		layoutWidth=canvas.getWidth()-AnimationMath.scaleY(rightPadding+leftPadding+leftExtra+rightExtra, canvas.getWidth());
		
		if(truncate){
			// Keeps only as many characters as fit on one line of layoutWidth, shortening the text
			// field itself; it is left unchanged when everything fits or nothing fits.
			int pos = this.textPaint.breakText(text, 0, text.length(), true, layoutWidth, null);
			if(pos<this.text.length()&&pos>0){
				text=text.substring(0, pos);
			}
		}
		
		if(alignment==1){
			textLayout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		}else if(alignment==3){
			textLayout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
		}else{
			textLayout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		}
		if(verticalCenter){
			int contentY = canvas.getHeight()/2-textLayout.getHeight()/2;
			textY = contentY;
		}else{
			if(!anchorBottom){
				textY = canvas.getHeight()-AnimationMath.scaleX(topExtra+bottomExtra+bottomMargin, canvas.getHeight());
			}else{
				// Bottom anchoring: the layout ends above the scaled bottom extra and the bottom
				// margin.
				textY = canvas.getHeight()-((textLayout.getHeight())+AnimationMath.scaleX(bottomExtra,canvas.getHeight())+getRealHeight(bottomMargin));
			}
		}
		textX = AnimationMath.scaleY(leftPadding+leftExtra, canvas.getWidth());
	}
	
	protected void applyStrokePaint(){
		// The alpha is saved and reapplied because setColor also replaces alpha, which would undo
		// any fade already set on the paint.
		int alpha = textPaint.getAlpha();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(borderWidth);
		textPaint.setColor(borderColor);
		textPaint.setAlpha(alpha);
	}
	
	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
		if(style!=null){
			setScaledTextSize(style.getSize());
		}
	}
	
	protected void applyFillPaint(){
		int alpha = textPaint.getAlpha();
		textPaint.setStyle(Paint.Style.FILL);
		// The style color is reapplied only when the style has one.
		if(style!=null&&!TextUtils.isEmpty(style.getColor())){
			textPaint.setColor(Color.parseColor(style.getColor()));
		}
		textPaint.setAlpha(alpha);
	}
	
	public void setHorizontalExtra(int px){
		leftExtra=px;
		rightExtra=px;
	}
	
	public void setVerticalExtra(int px){
		bottomExtra=px;
		topExtra=px;
	}
	
	public void setLeftExtra(int leftEx){
		this.leftExtra=leftEx;
	}
	
	public void setRightExtra(int rightEx){
		this.rightExtra=rightEx;
	}
	
	public AniTextDecorate setVerticalCenter(boolean verticalCenter){
		this.verticalCenter = verticalCenter;
		return this;
	}
	
	protected void drawText(Canvas canvas, Paint paint,int curFrame){
		// The translate happens inside a saved state, so the layout's origin is textX,textY only
		// for this draw.
		int id = canvas.save();
		canvas.translate(textX, textY);
		// With a border the layout is drawn twice, first stroked in borderColor and then filled.
		// The fill color is captured beforehand and reapplied, which also covers styles that have
		// no color.
		if(hasBorder){
			int fillColor = textPaint.getColor();
			applyStrokePaint();
			textLayout.draw(canvas);
			applyFillPaint();
			textPaint.setColor(fillColor);
		}
		textLayout.draw(canvas);
		canvas.restoreToCount(id);
	}
	
	public int computeRightX(Canvas canvas){
		return canvas.getWidth()-AnimationMath.scaleY(rightPadding, canvas.getWidth());
	}
	
	public AniTextDecorate setKeepFrames(int keepCount){
		aniDrawable.setKeepFrameCount(keepCount);
		return this;
	}
	
	public int computeTextHeight(Canvas canvas) {
		if(textLayout==null){
			return 0;
		}
		// Text height plus the scaled top and bottom extras, or 0 before the layout exists.
		return textLayout.getHeight()+AnimationMath.scaleY(topExtra+bottomExtra,canvas.getHeight());
	}
	
	public void setLeftPadding(int px){
		this.leftPadding=px;
	}
	
	public StaticLayout getLayout(){
		return textLayout;
	}
	
	public float getCenterY2(){
		return textY+textLayout.getHeight()/2;
	}
	
	public float computeTopY(Canvas canvas) {
		if(verticalCenter){
			// The box is either centered on the canvas midpoint or ends at the bottom margin, and
			// extends upward by the padded text height.
			return canvas.getHeight()/2 - (computeTextHeight(canvas)/2);
		}else{
			return canvas.getHeight()-getRealHeight(bottomMargin) - computeTextHeight(canvas);
		}
		
	}
	
	public AniTextDecorate  setDelayFrames(int delayCount){
		aniDrawable.setDelayFrameCount(delayCount);
		return this;
	}
	
	public AniTextDecorate setBottomMargin(int px){
		this.bottomMargin=px;
		return this;
	}
	
	public float computeBottomY(Canvas canvas) {
		if(verticalCenter){
			return canvas.getHeight()/2+(computeTextHeight(canvas)/2);
		}else{
			return canvas.getHeight()-getRealHeight(bottomMargin);
		}
	}
	
	public void setRightPadding(int px){
		this.rightPadding=px;
	}
	
	public void setTopPadding(int px){
		this.topPadding=px;
	}
	
	public AniTextDecorate setDisappearFrames(int disappearCount){
		aniDrawable.setDisappearFrameCount(disappearCount);
		return this;
	}
	
	public int computeLeftX(Canvas canvas){
		return AnimationMath.scaleY(leftPadding, canvas.getWidth());
	}
	
	public float getCenterX2(){
		// Uses the midpoint of the layout width, not of a drawn line. The integer division drops
		// half a pixel when the width is odd.
		return textX+layoutWidth/2;
	}
	
	public float getFirstLineWidth(){
		return textLayout.getLineWidth(0);
	}
	
	public void setHorizontalPadding(int px){
		this.rightPadding=px;
		this.leftPadding=px;
	}
	
	public void setTextPaintSize(float fontSize){
		textPaint.setTextSize(fontSize);
	}
	
	/**
	 * Margins are in unscaled units and take effect only if set before the first drawn frame.
	 */
	public void adjustBottomMargin(boolean moreLine){
		if(isFullScreen()){
			if(moreLine){
				setBottomMargin(100);
			} else {
				setBottomMargin(50);
			}
		}else{
			if(moreLine){
				setBottomMargin(60);
			} else {
				setBottomMargin(40);
			}
		}
	}
	
	public float getExtraOffset(){
		// The extras are halved with integer division before scaling, so an odd sum loses half a
		// unit.
		return AnimationMath.scaleHeight((topExtra+bottomExtra)/2, canvasHeight);
	}
	
	public AniTextDecorate setAppearFrames(int appearCount){
		aniDrawable.setAppearFrameCount(appearCount);
		return this;
	}

}
