/*
 * Cuts holes in whatever is drawn between beforeDraw and afterDraw. beforeDraw opens a full-canvas
 * offscreen layer and empties the erase lists. Drawing code then paints into that layer and adds
 * paths or rects. afterDraw paints those shapes with CLEAR and composites the layer back.
 * beginErase and endErase call the same pair without frame arguments. Shapes must be added after
 * beforeDraw, which discards any added earlier.
 */
package com.android.anima.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.IInterceptDraw;

import java.util.ArrayList;
import java.util.List;

public class PathEraser implements IInterceptDraw{
	
	protected int saveLayerId=-1;
	protected Paint eraserPaint;
	private List<Path> erasePaths;
	private List<RectF> eraseRects;
	private PathMaskLayer.PathRenderer renderer;
	
	public PathEraser(AnimationStep step){
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		erasePaths = new ArrayList<Path>();
		eraseRects = new ArrayList<RectF>();
	}
	
	public PathEraser(){
		this(null);
	}
	
	public void setRenderer(PathMaskLayer.PathRenderer renderer){
		this.renderer=renderer;
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int curFrame) {
		eraserPaint.reset();
		saveLayerId= canvas.saveLayer(new RectF(0,0,canvas.getWidth(),canvas.getHeight()), eraserPaint, Canvas.ALL_SAVE_FLAG);
		erasePaths.clear();
		eraseRects.clear();
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int curFrame) {
		if(saveLayerId!=-1){
			// do erase
			if(erasePaths.size()>0||eraseRects.size()>0){
				eraserPaint.reset();
				eraserPaint.setColor(0x00000000);
				// CLEAR zeroes the layer pixels under each shape, so those areas show the content
				// beneath once the layer is restored.
				eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				// A renderer receives only the paths; the rects are drawn only when no renderer is
				// set.
				if(renderer!=null){
					renderer.drawPaths(canvas, eraserPaint, erasePaths);
				}else{
					for(Path p : erasePaths){
						canvas.drawPath(p, eraserPaint);
					}
					for(RectF rect : eraseRects){
						canvas.drawRect(rect, eraserPaint);
					}
				}
				eraserPaint.setXfermode(null);
			}
			canvas.restoreToCount(saveLayerId);
			// Resetting the id makes a second afterDraw without a new beforeDraw do nothing.
			saveLayerId=-1;
		}
	}
	
	public void replacePath(Path path){
		erasePaths.clear();
		erasePaths.add(path);
	}
	
	public void addEraseRect(RectF rect){
		eraseRects.add(rect);
	}
	
	public void addErasePath(Path path){
		erasePaths.add(path);
	}
	
	public void beginErase(Canvas canvas){
		beforeDraw(canvas, null, 0);
	}
	
	public void endErase(Canvas canvas){
		afterDraw(canvas, null, 0);
	}

}
