/*
 * Plays a run of image pages as one scrolling scene whose length is longSpan per page plus
 * shortSpan between pages. For each frame, onAfterDraw works out the current page and its offset
 * within that page's slot. It draws a background layer from activePages, cross-fading during
 * segment 3, and then, inside a saved layer, the neighbouring foreground pages from pageCache.
 * Caption-only info pages go on top. Every neighbour receives the same absolute offset minus its
 * own slot start. The two page caches are trimmed as pages scroll out of range, and clearFrames
 * destroys everything.
 */
package com.android.anima.scene.shot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.ImageBlurCache;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ShotScene extends CachingScene {
    private int totalWidth = 0;
    /**
     * Offset added to every frameIndex before slot arithmetic, so the first frame lands 2 *
     * longSpan + 2 * shortSpan into page 0's timeline.
     */
    private int edgePadding = 0;
    ImageBlurCache model;
    /**
     * Foreground pages keyed by page index, each driven by a TileSlideAdapter.
     */
    private HashMap<Integer, AnimationStep> pageCache;
    /**
     * Background pages currently on screen: usually one, and two while segment 3 cross-fades.
     */
    private ArrayList<CenteredBitmapAdapter> activePages;
    /**
     * Caption-only pages keyed by shot-image index, which is shifted by one when the title shot is
     * hidden.
     */
    private HashMap<Integer, AnimationStep> infoPageCache;
    private int pageCount;
    private int coverWidth;

    public ShotScene(Context context, ImageCache imageset, SurfaceView view, ScenePreparable op) {
        super(context, imageset, view, op);
        pageCache = new HashMap();
        activePages = new ArrayList();
        this.model = (ImageBlurCache) this.getExtraData();
        // The title shot counts as an extra page unless it is hidden. Three images with the title
        // shown give four pages and 4 * longSpan + 3 * shortSpan frames.
        if (this.model.isHideTitleShot()) {
            this.pageCount = imageset.size();
        } else {
            this.pageCount = imageset.size() + 1;
        }
        totalWidth = TileTimings.longSpan * pageCount + TileTimings.shortSpan * (pageCount - 1);
        edgePadding = TileTimings.longSpan * 2 + TileTimings.shortSpan * 2;
        // Width handed to each foreground page: the total length of segments 0 through 7.
        coverWidth = TileTimings.sumSpansBefore(8);
        infoPageCache = new HashMap<>();
    }

    @Override
    public void addLayers(FrameRange frameRange, int priority, ArrayList<AnimationStep> aniList) {

    }

    /**
     * Acts only when startPage itself is cached; it then destroys and drops every cached key at or
     * below startPage (leftSide) or at or above it. Keys are collected first and removed after the
     * loop, because removing through the key set while iterating it would throw
     * ConcurrentModificationException.
     */
    private void destroyPagesFrom(int startPage, boolean leftSide) {
        if (pageCache.containsKey(startPage)) {
            Iterator<Integer> iterator = pageCache.keySet().iterator();
            ArrayList<Integer> keysToRemove = new ArrayList<>();
            while (iterator.hasNext()) {
                int pageKey = iterator.next();
                if (leftSide && pageKey <= startPage) {
                    pageCache.get(pageKey).onDestroy();
                    keysToRemove.add(pageKey);
                } else if (!leftSide && pageKey >= startPage) {
                    pageCache.get(pageKey).onDestroy();
                    keysToRemove.add(pageKey);
                }
            }
            for (Integer key : keysToRemove) {
                pageCache.remove(key);
            }
        }
    }

    // Destroys every active page except the target one.
    private void retainOnlyPage(int targetPage) {
        // Only ever called right after getOrCreateActivePage(targetPage), so the target is already
        // in the list when it is searched.
        CenteredBitmapAdapter target = null;
        for (CenteredBitmapAdapter img : activePages) {
            if (img.getSelectedIndex() == targetPage) {
                target = img;
            } else {
                img.onDestroy();
            }
        }
        activePages.clear();
        activePages.add(target);
    }

    /**
     * Layer pages live in a short list: one page, or two during segment 3. With the title shown,
     * page 0 uses the alpha bitmap and later pages use filtered bitmap pageIndex - 1; with it
     * hidden, page k uses filtered bitmap k. Pages after 0 fade in over the previous page.
     */
    private CenteredBitmapAdapter getOrCreateActivePage(int pageIndex) {
        CenteredBitmapAdapter result = null;
        // A linear search is enough for a list of one or two entries.
        for (CenteredBitmapAdapter aniDrawBitmap : activePages) {
            if (aniDrawBitmap.getSelectedIndex() == pageIndex) {
                result = aniDrawBitmap;
                break;
            }
        }
        if (result == null) {
            Bitmap bmp = model.isHideTitleShot() ? this.model.getFilteredBitmap(pageIndex)
                    : pageIndex == 0 ? this.model.getAlphaBitmap() : this.model.getFilteredBitmap(pageIndex - 1);
            // Background pages are sized to exactly one slot, longSpan + shortSpan.
            result = new CenteredBitmapAdapter(bmp, 0, 0, TileTimings.longSpan + TileTimings.shortSpan, 0);
            result.setSelectedIndex(pageIndex);
            if (pageIndex > 0) {
                result.setAdapter(new AlphaFadeInAdapter(result));
            }
            activePages.add(result);
        }
        return result;
    }

    private AnimationStep getOrCreatePage(int pageIndex) {
        if (pageCache.containsKey(pageIndex)) {
            return pageCache.get(pageIndex);
        }

        Bitmap bmp;
        if (model.isHideTitleShot()) {
            // With the title hidden, page k shows image k; otherwise page 0 shows the blurred
            // cover and page k shows image k - 1.
            bmp = this.model.getBitmapAt(pageIndex);
        } else {
            bmp = pageIndex == 0 ? this.model.getBlurredBitmap() : this.model.getBitmapAt(pageIndex - 1);
        }
        AnimationStep aniDrawBitmap = new CenteredBitmapAdapter(bmp, 0, 0, coverWidth, 0);
        // Page 0 gets a caption: with the title hidden, the zigzag style from shot image 1;
        // otherwise the line style from shot image 0. A caption is only added when the description
        // is non-empty.
        if (pageIndex == 0) {
            if (model.isHideTitleShot()) {
                ShotImage shotImage = model.getShotImage(1);
                ShotImageTextStyle textStyle = model.getTextStyle(1);
                if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                    aniDrawBitmap.setAdapter(new ZigzagCaptionDecorator(aniDrawBitmap, shotImage.getPhotoDesc(), textStyle));
                }
            } else {
                ShotImage shotImage = model.getShotImage(0);
                ShotImageTextStyle textStyle = model.getTextStyle(0);
                if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                    aniDrawBitmap.setAdapter(new LineCaptionDecorator(aniDrawBitmap, shotImage.getPhotoDesc(), textStyle));
                }
            }
        }

        // Page 2 slides in the reverse direction.
        if (pageIndex == 2) {
            aniDrawBitmap.setAdapter(new TileSlideAdapter(aniDrawBitmap).setReversed(true));
        } else {
            aniDrawBitmap.setAdapter(new TileSlideAdapter(aniDrawBitmap));
        }
        pageCache.put(pageIndex, aniDrawBitmap);
        return aniDrawBitmap;
    }

    private AnimationStep getOrCreateInfoPage(int pageIndex) {
        // Shifts the page index to the model's shot-image index, so the cache key is that shifted
        // index.
        if (model.isHideTitleShot()) {
            pageIndex = pageIndex + 1;
        }
        if (infoPageCache.containsKey(pageIndex)) {
            return infoPageCache.get(pageIndex);
        }

        AnimationStep aniDrawEmpty = new AniDrawEmpty(null);
        ShotImage shotImage = model.getShotImage(pageIndex);
        ShotImageTextStyle textStyle = model.getTextStyle(pageIndex);
        if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
            aniDrawEmpty.setAdapter(new ZigzagCaptionDecorator(aniDrawEmpty, shotImage.getPhotoDesc(), textStyle));
        }
        infoPageCache.put(pageIndex, aniDrawEmpty);
        return aniDrawEmpty;
    }

    @Override
    public void onAfterDraw(Canvas canvas, Paint paint, int frameIndex) {
        super.onAfterDraw(canvas, paint, frameIndex);
        // Page k takes over when frameIndex reaches k * (longSpan + shortSpan) - shortSpan. At
        // that point slotOffset is 2 * longSpan + shortSpan, while frame 0 starts page 0 at 2 *
        // longSpan + 2 * shortSpan.
        int absoluteOffset = frameIndex + edgePadding;
        int currentPage = (frameIndex + TileTimings.shortSpan) / (TileTimings.longSpan + TileTimings.shortSpan);
        int slotOffset = absoluteOffset - (TileTimings.longSpan + TileTimings.shortSpan) * currentPage;
        int segment = TileTimings.segmentIndexAt(slotOffset);
        boolean leadingEdge = false;
        if (segment == 3) {
            // True only during the first halfShortSpan frames of segment 3. It decides below which
            // of the current and previous foreground pages is drawn on top.
            leadingEdge = slotOffset - TileTimings.sumSpansBefore(3) < TileTimings.halfShortSpan;
            if (currentPage > 0) {
                int prevPage = currentPage - 1;
                // The previous page is drawn first and the current page over it, so the
                // AlphaFadeInAdapter on the current page fades it in over the old one.
                getOrCreateActivePage(prevPage).drawAdapter(canvas, paint, absoluteOffset - prevPage * (TileTimings.longSpan + TileTimings.shortSpan));
            }
            getOrCreateActivePage(currentPage).drawAdapter(canvas, paint, slotOffset);
        } else {
            getOrCreateActivePage(currentPage).drawAdapter(canvas, paint, slotOffset);
            // Outside segment 3, every other background page is destroyed, leaving only the
            // current one.
            retainOnlyPage(currentPage);
        }
        // Foreground pages are composited in their own layer and merged in one step at
        // restoreToCount.
        int saveCount = canvas.saveLayer(new RectF(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);
        // The page two ahead is drawn only in segment 4; at any other segment it and every cached
        // page beyond it are freed.
        if (pageCount - currentPage > 2) {
            if (segment == 4) {
                int farPage = currentPage + 2;
                getOrCreatePage(farPage).drawAdapter(canvas, paint, absoluteOffset - farPage * (TileTimings.longSpan + TileTimings.shortSpan));
            } else {
                this.destroyPagesFrom(currentPage + 2, false);
            }
        }
        if (pageCount - currentPage > 1) {
            int farPage = currentPage + 1;
            getOrCreatePage(farPage).drawAdapter(canvas, paint, absoluteOffset - farPage * (TileTimings.longSpan + TileTimings.shortSpan));
        }

        // Mirrors the check above: in segment 4, page current - 2 and everything before it are
        // freed; otherwise page current - 2 is still drawn.
        if (currentPage > 1) {
            if (segment == 4) {
                this.destroyPagesFrom(currentPage - 2, true);
            } else {
                int farPage = currentPage - 2;
                getOrCreatePage(farPage).drawAdapter(canvas, paint, absoluteOffset - farPage * (TileTimings.longSpan + TileTimings.shortSpan));
            }
        }

        // Early in segment 3 the previous page is painted over the current one; after that the
        // order flips, so the current page ends up on top.
        if (leadingEdge) {
            getOrCreatePage(currentPage).drawAdapter(canvas, paint, slotOffset);
            if (currentPage > 0) {
                int prevPage = currentPage - 1;
                getOrCreatePage(prevPage).drawAdapter(canvas, paint, absoluteOffset - prevPage * (TileTimings.longSpan + TileTimings.shortSpan));
            }
        } else {
            if (currentPage > 0) {
                int prevPage = currentPage - 1;
                getOrCreatePage(prevPage).drawAdapter(canvas, paint, absoluteOffset - prevPage * (TileTimings.longSpan + TileTimings.shortSpan));
            }
            getOrCreatePage(currentPage).drawAdapter(canvas, paint, slotOffset);
        }

        canvas.restoreToCount(saveCount);

        // Captions are drawn outside the layer, above the pages. Page 0's caption comes from its
        // own foreground page rather than from an info page.
        if (currentPage > 0) {
            AnimationStep aniDrawEmpty = getOrCreateInfoPage(currentPage);
            aniDrawEmpty.drawAdapter(canvas, paint, slotOffset);
        }
        // During segment 3 the outgoing page's caption is drawn too, so both overlap while they
        // cross.
        if (currentPage > 1 && segment == 3) {
            int prevPage = currentPage - 1;
            AnimationStep aniDrawEmpty = getOrCreateInfoPage(prevPage);
            aniDrawEmpty.drawAdapter(canvas, paint, absoluteOffset - prevPage * (TileTimings.longSpan + TileTimings.shortSpan));
        }
    }

    @Override
    public void clearFrames() {
        // Foreground and background pages are destroyed before their containers are cleared; info
        // pages are only dropped from their cache.
        super.clearFrames();
        if (pageCache != null) {
            Iterator iterator = pageCache.keySet().iterator();
            while (iterator.hasNext()) {
                int pageIndex = (Integer) iterator.next();
                pageCache.get(pageIndex).onDestroy();
            }
            pageCache.clear();
        }

        Iterator iterator = activePages.iterator();
        while (iterator.hasNext()) {
            CenteredBitmapAdapter bitmap = (CenteredBitmapAdapter) iterator.next();
            bitmap.onDestroy();
        }
        activePages.clear();
        infoPageCache.clear();
    }

    @Override
    public SceneTimeline getTimeline() {
        return this.model.getScene();
    }

    @Override
    public int getFrameCount() {
        // The frame count equals the width computed in the constructor.
        return totalWidth;
    }
}
