/*
 * Draws one fresh item. A background bitmap is scaled to the canvas height and drawn from the
 * top-left corner. The item's photo is drawn on top into the destination rectangle that the
 * FreshItem supplies. updateCanvasSize computes the scale and source rectangle and must run before
 * draw. The background is decoded in the constructor and recycled in onDestroy.
 */
package com.android.anima.scene.fresh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.android.anima.api.SceneManager;
import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.model.hua_teng.FreshItem;
import com.android.anima.utils.AreaUtils;

public class FreshPhotoScene extends BitmapAniDrawable
{
	private FreshItem freshItem;
	private Bitmap bgBitmap;
	private float scale;
	private Rect srcRect;

	public FreshPhotoScene(Bitmap bmp, FreshItem freshItem)
	{
		super(bmp, 0, 0, 0, 0);
		this.freshItem = freshItem;
		bgBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), freshItem.getBgResId());
		new LinearInterpolator();
	}
	
	@Override
	protected void updateCanvasSize(Canvas canvas)
	{
		super.updateCanvasSize(canvas);
		srcRect = AreaUtils.getInCenter(bitmap, 1.0f);
		// Uniform factor that makes the background as tall as the canvas; its width follows the
		// same factor.
		scale = canvasHeight / bgBitmap.getHeight();
		bgBitmap.getWidth();
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int frame)
	{
		super.draw(canvas, paint, frame);
		// save/restore keep the background scale from affecting the photo drawn next.
		canvas.save();
		canvas.scale(scale, scale);
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		canvas.restore();
		
		// Drawn in unscaled canvas coordinates from the source rectangle set in updateCanvasSize,
		// on top of the background.
		canvas.drawBitmap(bitmap, srcRect, freshItem.getPhotoDstRect(), paint);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(bgBitmap!=null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap=null;
		}
	}
}
