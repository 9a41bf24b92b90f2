/*
 * Plays a sequence of fresh items as one continuous pan-and-zoom animation. The scene model turns
 * each frame into an item index, a phase and a frame offset within the item. Index 0 is an opening
 * card drawn through AniDrawEmpty with FreshFrameDecorator; every later index selects a FreshItem
 * rendered by a cached FreshPhotoScene. Item geometry is initialised once, on the first draw. The
 * photo cache is trimmed as new items are created, and clearFrames and releaseEmpty free the
 * drawables.
 */
package com.android.anima.scene.fresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.hua_teng.FreshItem;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FreshScene extends CachingScene
{
	/**
	 * Keyed by index into getFreshItems(), which is one lower than the scene model's item index.
	 */
	HashMap<Integer, FreshPhotoScene> photoItems;
	com.android.anima.config.FreshScene sceneModel;
	boolean initialized = false;
	Interpolator interpolator;
	AniDrawEmpty emptyDrawer;

	public FreshScene(Context context, ImageCache layer, SurfaceView surfaceView, ScenePreparable loader)
	{
		super(context, layer, surfaceView, loader);
		photoItems = new HashMap<Integer, FreshPhotoScene>();
		sceneModel = (com.android.anima.config.FreshScene) getExtraData();
		interpolator = new LinearInterpolator();
	}
	
	private void drawEmpty(Canvas canvas, Paint paint, int frame){
		// Created lazily from shot image and text style 0; PHASE_KEEP releases it once the first
		// item has taken over.
		if(emptyDrawer == null){
			ShotImage shotImage = sceneModel.getShotImage(0);
			ShotImageTextStyle textStyle = sceneModel.getTextStyle(0);
			emptyDrawer = new AniDrawEmpty(null);
			emptyDrawer.setAdapter(new FreshFrameDecorator(emptyDrawer, shotImage, textStyle));
		}
		emptyDrawer.drawAdapter(canvas, paint, frame);
	}
	
	private void releaseEmpty(){
		if(emptyDrawer!=null){
			emptyDrawer.onDestroy();
			emptyDrawer = null;
		}
	}

	@Override
	public void onBeforeDraw(Canvas canvas, Paint paint, int frame)
	{
		super.onBeforeDraw(canvas, paint, frame);
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		if (!initialized)
		{
			initialized = true;
			ArrayList<FreshItem> items = sceneModel.getFreshItems();
			int offsetXbase = 0;
			for (int i = 0; i < items.size(); i++)
			{
				// Offsets restart every ten items, so each group of ten is laid out from x = 0:
				// background widths 100 and 120 give items 0, 1, 2 offsets 0, 100, 220, and item
				// 10 starts at 0 again.
				if (i % 10 == 0)
				{
					offsetXbase = 0;
				} else
				{
					offsetXbase += items.get(i - 1).getBgBmpWidth();
				}
				items.get(i).startInit(width, height, offsetXbase);
			}
		}

		
		int currentItemIndex =  sceneModel.getItemIndexAt(frame);
		
		// Model index 0 is the opening card; any other value is shifted down by one to index the
		// fresh item list.
		if(currentItemIndex==0){//empty
			drawEmpty(canvas, paint, frame);
		}else{
			currentItemIndex-=1;
			int phaseType = sceneModel.getPhase(frame);

			FreshItem freshItem = sceneModel.getFreshItems().get(currentItemIndex);

			// Neighbours are null at either end of the list.
			FreshItem preFreshItem = currentItemIndex - 1 < 0 ? null : sceneModel.getFreshItems().get(
					currentItemIndex - 1);
			FreshItem nextFreshItem = currentItemIndex + 1 >= sceneModel.getFreshItems().size() ? null : sceneModel
					.getFreshItems().get(currentItemIndex + 1);

			int frameInCurrent = sceneModel.getFrameInItem(frame);

			FreshPhotoScene currentAdapter = getOrCreatePhotoItem(currentItemIndex);
			
			float offsetX, r;
			
			if (currentItemIndex >= 0)
			{
				if (phaseType == com.android.anima.config.FreshScene.PHASE_APPEAR)
				{
					if (preFreshItem == null)
					{
						// The slide grows to width plus the enter move over appearFrames while the
						// card moves off to the left; the item is drawn one canvas width to the
						// card's right.
						r = (frameInCurrent + 1) / (float)sceneModel.getAppearFrames();
						offsetX = interpolator.getInterpolation(r) * (freshItem.getState_enter_move() + width);
						canvas.save();
						canvas.translate(-offsetX, 0);
						drawEmpty(canvas, paint, frame);
						canvas.translate(width, 0);
						currentAdapter.drawAdapter(canvas, paint, frame);
						canvas.restore();
					} else
					{
						FreshPhotoScene preAdapter = getOrCreatePhotoItem(currentItemIndex - 1);
						offsetX = preFreshItem.getState_small_moveX_has_next() + freshItem.getState_enter_move();
						// Continues the slide begun in the previous item's PHASE_END, where
						// progress is totalFrameInEnd / (fade + appear). If that phase lasts
						// fadeFrames frames, the count resumes here without a jump: with fade 10
						// and appear 20, the last end frame gives 10/30 and the first appear frame
						// 11/30.
						r = (frameInCurrent + 1 + sceneModel.getFadeFrames())
								/ (float)(sceneModel.getFadeFrames() + sceneModel.getAppearFrames());
						offsetX *= interpolator.getInterpolation(r);

						// Places the previous item at its settled end pose before applying the
						// shared slide, then draws the current item one previous-background width
						// to its right.
						canvas.translate(-preFreshItem.getState_enter_move(), 0);
						canvas.translate(preFreshItem.getState_big_moveX(), 0);
						canvas.translate(-offsetX, 0);

						preAdapter.drawAdapter(canvas, paint, frame);

						canvas.translate(preFreshItem.getBgTargetWidth(), 0);
						currentAdapter.drawAdapter(canvas, paint, frame);
					}
				} else if (phaseType == com.android.anima.config.FreshScene.PHASE_KEEP)
				{
					releaseEmpty();
					// r runs from 1/keepFrames to 1, so the zoom grows from about 1 to maxScale
					// and the pan grows to the full big move; maxScale 1.2 at r = 0.5 gives 1.1.
					r = (frameInCurrent - sceneModel.getAppearFrames() + 1) / (float)sceneModel.getKeepFrames();
					r = interpolator.getInterpolation(r);
					float ratio = 1 + (freshItem.getMaxScale() - 1) * r;
					canvas.save();
					canvas.translate(-freshItem.getState_enter_move(), 0);

					canvas.translate(freshItem.getState_big_moveX() * r, freshItem.getState_big_moveY() * r);
					canvas.scale(ratio, ratio, freshItem.getPhotoDstRect().centerX(), freshItem.getPhotoDstRect()
							.centerY());

					currentAdapter.drawAdapter(canvas, paint, frame);
					canvas.restore();
				} else if (phaseType == com.android.anima.config.FreshScene.PHASE_DISAPPEAR)
				{
					canvas.save();

					// Holds the pose reached at the end of PHASE_KEEP: full pan and maxScale.
					canvas.translate(-freshItem.getState_enter_move(), 0);
					canvas.translate(freshItem.getState_big_moveX(), freshItem.getState_big_moveY());
					canvas.scale(freshItem.getMaxScale(), freshItem.getMaxScale(), freshItem.getPhotoDstRect()
							.centerX(), freshItem.getPhotoDstRect().centerY());

					currentAdapter.drawAdapter(canvas, paint, frame);

					canvas.restore();
				} else if (phaseType == com.android.anima.config.FreshScene.PHASE_END)
				{
					// Counts frames from the start of the end phase, starting at 1.
					int totalFrameInEnd = frameInCurrent - sceneModel.getAppearFrames() - sceneModel.getKeepFrames()
							- sceneModel.getDisappearFrames() + 1;
					r = interpolator.getInterpolation(totalFrameInEnd / (float)(sceneModel.getFadeFrames()));
					// Clamping keeps the zoom from dropping below 1 and the vertical pan from
					// overshooting if the phase lasts longer than fadeFrames.
					if (r > 1)
					{
						r = 1;
					}
					// Reverses the keep zoom: maxScale at r = 0 down to 1 at r = 1, while the
					// vertical pan is undone by the same r.
					float ratio = 1 + (freshItem.getMaxScale() - 1) * (1 - r);
					canvas.save();
					canvas.translate(-freshItem.getState_enter_move(), 0);
					canvas.translate(freshItem.getState_big_moveX(), freshItem.getState_big_moveY());
					
					if (nextFreshItem != null)
					{
						FreshPhotoScene nextAdapter = getOrCreatePhotoItem(currentItemIndex + 1);
						// Both items slide left together; the next item is drawn one background
						// width to the right and picks up the same motion in its PHASE_APPEAR.
						offsetX = freshItem.getState_small_moveX_has_next() + nextFreshItem.getState_enter_move();

						float nextR = interpolator.getInterpolation(totalFrameInEnd
								/ (float)(sceneModel.getFadeFrames() + sceneModel.getAppearFrames()));
						offsetX = offsetX * nextR;

						canvas.translate(-offsetX, -freshItem.getState_big_moveY() * r);
						canvas.scale(ratio, ratio, freshItem.getPhotoDstRect().centerX(), freshItem.getPhotoDstRect()
								.centerY());

						currentAdapter.drawAdapter(canvas, paint, frame);

						canvas.translate(freshItem.getBgTargetWidth(), 0);
						nextAdapter.drawAdapter(canvas, paint, frame);
					} else
					{
						// Last item: drifts by the end move while zooming back out.
						canvas.translate(freshItem.getState_small_moveX_end() * r, -freshItem
								.getState_big_moveY() * r);
						canvas.scale(ratio, ratio, freshItem.getPhotoDstRect().centerX(), freshItem.getPhotoDstRect()
								.centerY());
						currentAdapter.drawAdapter(canvas, paint, frame);
					}
					canvas.restore();
				}
			}
		}
	}

	@Override
	public void addLayers(FrameRange range, int itemIndex, ArrayList<AnimationStep> res)
	{

	}

	@Override
	public int getFrameCount()
	{
		return sceneModel.getTotalFrames();
	}

	@Override
	public void clearFrames()
	{
		super.clearFrames();
		// Destroys every cached photo scene before emptying the cache, so their bitmaps are
		// recycled.
		for (FreshPhotoScene step : photoItems.values())
		{
			step.onDestroy();
		}
		photoItems.clear();
	}

	@Override
	public SceneTimeline getTimeline()
	{
		return new SceneTimeline(new ArrayList<>(), 30);
	}

	private FreshPhotoScene getOrCreatePhotoItem(int fragmentIndex)
	{
		int beforeRelease = 2;
		if (photoItems.containsKey(fragmentIndex))
		{
			return photoItems.get(fragmentIndex);
		}
		// Shot image and text style indices are one ahead because entry 0 belongs to the opening
		// card.
		ShotImage shotImage = sceneModel.getShotImage(fragmentIndex + 1);
		ShotImageTextStyle textStyle = sceneModel.getTextStyle(fragmentIndex + 1);
		FreshPhotoScene freshItem = new FreshPhotoScene(sceneModel.loadBitmapDefault(fragmentIndex), sceneModel.getFreshItems().get(fragmentIndex));
		// The caption box is attached only when the description is non-empty.
		if (!TextUtils.isEmpty(shotImage.getPhotoDesc()))
		{
			freshItem.setAdapter(
					new FreshGridDecorator(freshItem, shotImage.getPhotoDesc(), sceneModel.getFreshItems().get(fragmentIndex), textStyle));
		}

		photoItems.put(fragmentIndex, freshItem);
		
		// remove stale items
		if (fragmentIndex >= beforeRelease)
		{
			// Runs only on a cache miss once the index reaches 2, and keeps just this index and
			// the one before it, e.g. creating 5 with 3 and 4 cached destroys 3. Keys are
			// collected first and removed after the loop, because removing through the map during
			// keySet iteration would throw ConcurrentModificationException.
			Iterator<Integer> iterator = photoItems.keySet().iterator();
			ArrayList<Integer> releases = new ArrayList<Integer>();
			while (iterator.hasNext())
			{
				int tmp = iterator.next();
				if (tmp != fragmentIndex && tmp != fragmentIndex - 1)
				{
					photoItems.get(tmp).onDestroy();
					releases.add(tmp);
				}
			}
			for (Integer key : releases)
				photoItems.remove(key);
		}

		return freshItem;
	}
}
