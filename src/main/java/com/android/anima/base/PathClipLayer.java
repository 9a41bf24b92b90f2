/*
 * Limits drawing to the union of collected paths. beginClip opens an offscreen layer, paints the
 * paths and switches the caller's paint to SRC_IN, so later draws with that paint keep only pixels
 * inside the paths. endClip composites the layer back.
 */
package com.android.anima.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PathClipLayer {
	
	private List<Path> clipPaths;
	protected int saveLayerId=-1;

	public PathClipLayer(){
		clipPaths = new ArrayList<Path>();
	}
	
	public void addClipPath(Path path){
		clipPaths.add(path);
	}
	
	public void beginClip(Canvas canvas,Paint paint){
		if(clipPaths.size()>0){
			// With no paths no layer is saved, so nothing is clipped and endClip only clears the
			// list.
			saveLayerId = canvas.saveLayer(new RectF(0,0,canvas.getWidth(),canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);
			for(Path p : clipPaths){
				canvas.drawPath(p, paint);
			}
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
	}
	
	public void endClip(Canvas canvas,Paint paint){
		if(saveLayerId!=-1){
			paint.setXfermode(null);
			canvas.restoreToCount(saveLayerId);
			saveLayerId=-1;
		}
		clipPaths.clear();
	}
}
