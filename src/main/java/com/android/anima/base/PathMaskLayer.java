/*
 * Keeps only the parts of a drawing that fall inside collected paths. beginMask opens a
 * full-canvas layer and clears the path list. The caller draws into that layer and adds paths.
 * endMask renders the paths into a temporary bitmap and composites it with DST_IN, so content
 * survives only where the mask is opaque.
 */
package com.android.anima.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

public class PathMaskLayer {
	
	protected int saveLayerId=-1;
	private PathRenderer renderer;
	private List<Path> maskPaths;

	public PathMaskLayer(){
		maskPaths = new ArrayList<Path>();
	}
	
	public void setRenderer(PathRenderer renderer){
		this.renderer=renderer;
	}
	
	public static interface PathRenderer{
		
		public void drawPaths(Canvas canvas,Paint paint,List<Path> paths);
	}
	
	public void beginMask(Canvas canvas,Paint paint){
		saveLayerId = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		maskPaths.clear();
	}
	
	public void addMaskPath(Path path){
		maskPaths.add(path);
	}
	
	public void endMask(Canvas canvas, Paint paint){
		if(saveLayerId!=-1){
			
			if(maskPaths.size()>0){
				// A temporary canvas-sized bitmap, recycled once it has been applied.
				Bitmap mask = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas maskCanvas = new Canvas(mask);
				if(renderer!=null){
					renderer.drawPaths(maskCanvas, paint, maskPaths);
				}else{
					for(Path p : maskPaths){
						maskCanvas.drawPath(p, paint);
					}
				}
				// DST_IN scales the layer's pixels by the mask's alpha, so areas outside the paths
				// become transparent.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas.drawBitmap(mask, 0, 0, paint);
				paint.setXfermode(null);
				if(mask!=null){
					mask.recycle();
				}
			}
			// The renderer is cleared after every pass, so it must be set again before the next
			// mask.
			this.renderer=null;
			canvas.restoreToCount(saveLayerId);
			saveLayerId=-1;
		}
	}
}
