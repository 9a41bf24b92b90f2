/*
 * Plays the photos as a continuous stack of page turns. Each page is a FitWidthScene carrying a
 * PageTurnAdapter, and all pages run the same FlipTiming timeline, offset from each other by one
 * hold plus one flip (109 frames by default). onAfterDraw maps the scene frame to the current page
 * and its place on the timeline. It then draws up to five neighbouring pages into one layer, each
 * at its own offset, and the captions after that. Page and caption steps are built lazily and
 * cached by position; distant pages are destroyed as the stack advances.
 */
package com.android.anima.scene.transition3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.ImageScene;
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

/**
 * 3D转场：移动开展──又叫连续报幕，每展开一张就在新的空间展示一张。
 */
public class PhotoStackScene extends CachingScene {

    private ImageScene provider;
    private HashMap<Integer, AnimationStep> pageAdapters;
    private HashMap<Integer, AnimationStep> captionAdapters;
    /**
     * Frame count of the whole scene: one hold per page and one flip between neighbours. For
     * example, 4 pages give 90*4 + 19*3 = 417.
     */
    private int totalWidth = 0;
    private int pageCount;
    /**
     * Equals getSegmentStart(4), 218 by default, so scene frame 0 lands on the first page's
     * centred hold.
     */
    private int paddingWidth = 0;
    /**
     * Length of a page's whole timeline, passed to each FitWidthScene.
     */
    private int photoSpan;

    public PhotoStackScene(Context context, ImageCache cache, SurfaceView doodleView,
            ScenePreparable andInfos) {
        super(context, cache, doodleView, andInfos);
        this.provider = (ImageScene) this.getExtraData();
        this.pageAdapters = new HashMap<Integer, AnimationStep>();

        // When the title shot is shown, it adds a page 0 in front of the photos.
        if (this.provider.isHideTitleShot()) {
            this.pageCount = cache.size();
        } else {
            this.pageCount = cache.size() + 1;
        }
        this.totalWidth = FlipTiming.cycleDuration * this.pageCount
                + FlipTiming.pageDuration * (this.pageCount - 1);
        // 前后各1个cycle
        this.paddingWidth = FlipTiming.cycleDuration * 2 + FlipTiming.pageDuration * 2;
        this.photoSpan = FlipTiming.getSegmentStart(8);

        this.captionAdapters = new HashMap<Integer, AnimationStep>();
    }

    /**
     * Destroys and drops every cached page at or below position (less) or at or above it
     * (otherwise), but only when position itself is cached. Keys are gathered first and removed
     * after the loop, because removing during keySet iteration would throw
     * ConcurrentModificationException.
     */
    private void recycleAdapters(int position, boolean less) {
        if (this.pageAdapters.containsKey(position)) {
            Iterator<Integer> iterator = this.pageAdapters.keySet().iterator();
            ArrayList<Integer> removeKeys = new ArrayList<Integer>();
            while (iterator.hasNext()) {
                int quitPosition = iterator.next();
                if (less && quitPosition <= position) {
                    this.pageAdapters.get(quitPosition).onDestroy();
                    removeKeys.add(quitPosition);
                } else if (!less && quitPosition >= position) {
                    this.pageAdapters.get(quitPosition).onDestroy();
                    removeKeys.add(quitPosition);
                }
            }
            for (Integer key : removeKeys) {
                this.pageAdapters.remove(key);
            }
        }
    }

    private AnimationStep getPageAdapter(int position) {
        if (this.pageAdapters.containsKey(position)) {
            return this.pageAdapters.get(position);
        } else {
            // With the title shown, page 0 is the blurred background and page i shows bitmap i -
            // 1.
            Bitmap bmp = null;
            if (this.provider.isHideTitleShot()) {
                bmp = this.provider.getBitmap(position);
            } else if (position == 0) {
                // 第一页使用模糊的背景
                bmp = this.provider.getBlurBitmap();
            } else {
                bmp = this.provider.getBitmap(position - 1);
            }

            AnimationStep scene = new FitWidthScene(bmp, 0, 0, this.photoSpan, 0);
            // Page 0 carries its own caption. When the title is hidden, it is the plain caption of
            // shot 1. Otherwise it is the underline title of shot 0 with style 0. Captions of the
            // other pages come from getCaptionAdapter.
            if (position == 0) {
                if (this.provider.isHideTitleShot()) {
                    ShotImage shot = this.provider.getShotImage(1);
                    ShotImageTextStyle style = this.provider.getTextStyle(1);
                    if (!TextUtils.isEmpty(shot.getPhotoDesc())) {
                        scene.setAdapter(new CaptionAdapter(scene, shot.getPhotoDesc(), style));
                    }
                } else {
                    ShotImage shot = this.provider
                            .getShotImage(this.provider.isHideTitleShot() ? 1 : 0);
                    ShotImageTextStyle style = this.provider.getTextStyle(0);
                    if (!TextUtils.isEmpty(shot.getPhotoDesc())) {
                        scene.setAdapter(new UnderlineAdapter(scene, shot.getPhotoDesc(), style));
                    }
                }

            }
            // Only the page at position 2 enables drawProxy, which PageTurnAdapter consults during
            // segment 0.
            if (position == 2) {
                scene.setAdapter(
                        (new PageTurnAdapter(scene).setDrawProxy(true)).setPhotoSize(
                                bmp.getWidth(), bmp.getHeight()));
            } else {
                scene.setAdapter(
                        (new PageTurnAdapter(scene)).setPhotoSize(bmp.getWidth(),
                                bmp.getHeight()));
            }

            this.pageAdapters.put(position, scene);
            return scene;
        }
    }

    /**
     * Caption steps have no image: they are an empty step hosting a CaptionAdapter when the shot
     * has a description. With the title hidden, the shot index is shifted up by one, and the cache
     * is keyed by that shifted index.
     */
    private AnimationStep getCaptionAdapter(int position) {
        if (this.provider.isHideTitleShot()) {
            position++;
        }
        if (this.captionAdapters.containsKey(position)) {
            return this.captionAdapters.get(position);
        } else {
            AnimationStep scene = new AniDrawEmpty(null);

            ShotImage shot = this.provider.getShotImage(position);
            ShotImageTextStyle style = this.provider.getTextStyle(position);
            if (!TextUtils.isEmpty(shot.getPhotoDesc())) {
                scene.setAdapter(new CaptionAdapter(scene, shot.getPhotoDesc(), style));
            }

            this.captionAdapters.put(position, scene);
            return scene;
        }
    }

    @Override
    public void onAfterDraw(Canvas canvas, Paint basePaint, int cycle) {
        super.onAfterDraw(canvas, basePaint, cycle);
        cycle += this.paddingWidth;
        // quotaCycdle is the current page, (frame + 19) / 109, so page q takes over 19 frames
        // before its hold, when its flip in starts. remainCycle is that page's own timeline frame,
        // always 199..307 (segment 3 or 4). For example, frame 90 gives q = 1 and remainCycle 199,
        // and frame 109 gives remainCycle 218, the start of its hold.
        int quotaCycdle = (cycle - this.paddingWidth + FlipTiming.pageDuration)
                / (FlipTiming.cycleDuration + FlipTiming.pageDuration);
        int remainCycle = cycle - quotaCycdle * (FlipTiming.cycleDuration + FlipTiming.pageDuration);

        int section = FlipTiming.getSegmentIndex(remainCycle);
        int startCycle = FlipTiming.getSegmentStart(section);
        int localCycle = remainCycle - startCycle;
        // True in the first half of page q's flip in; it decides the drawing order below.
        boolean flipPage = section == 3
                && localCycle < FlipTiming.halfPageDuration;
        // All pages draw into one offscreen layer, which is composited with basePaint when
        // restoreToCount runs.
        int tmpID = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                basePaint, Canvas.ALL_SAVE_FLAG);
        // Page q+2 is drawn only during the hold, at local frames 0..89 (segment 0, the left
        // pose). During the flip, its step and all later ones are destroyed.
        if (this.pageCount - quotaCycdle > 2) {
            if (section == 4) {
                // 等待过程中公用一组照片和文字
                AnimationStep next = this.getPageAdapter(quotaCycdle + 2);
                next.drawAdapter(canvas, basePaint,
                        cycle - (quotaCycdle + 2) * (FlipTiming.cycleDuration + FlipTiming.pageDuration));
            } else {
                recycleAdapters(quotaCycdle + 2, false);
            }
        }
        // Page q+1 runs 109 frames behind q. It is in segment 1, sweeping right, while q flips in,
        // then in segment 2, held on the right, during the hold.
        if (this.pageCount - quotaCycdle > 1) {
            AnimationStep next = this.getPageAdapter(quotaCycdle + 1);
            next.drawAdapter(canvas, basePaint, cycle - (quotaCycdle + 1) * (FlipTiming.cycleDuration + FlipTiming.pageDuration));
        }
        // Page q-2 runs 218 frames ahead, in or past its fade-out segment 7. It is drawn during
        // the flip, then destroyed together with all earlier pages during the hold.
        if (quotaCycdle > 1) {
            if (section == 4) {
                recycleAdapters(quotaCycdle - 2, true);
            } else {
                AnimationStep pre = this.getPageAdapter(quotaCycdle - 2);
                pre.drawAdapter(canvas, basePaint,
                        cycle - (quotaCycdle - 2) * (FlipTiming.cycleDuration + FlipTiming.pageDuration));
            }
        }
        // Page q-1 runs 109 frames ahead: segment 5 during the flip, segment 6 during the hold. In
        // the first half of the flip it is drawn after page q and stays on top; afterwards page q
        // draws last and covers it.
        if (flipPage) {
            // 翻页的阶段要交替绘制照片
            AnimationStep current = this.getPageAdapter(quotaCycdle);
            current.drawAdapter(canvas, basePaint, remainCycle);
            if (quotaCycdle > 0) {
                AnimationStep pre = this.getPageAdapter(quotaCycdle - 1);
                pre.drawAdapter(canvas, basePaint,
                        cycle - (quotaCycdle - 1) * (FlipTiming.cycleDuration + FlipTiming.pageDuration));
            }
        } else {
            if (quotaCycdle > 0) {
                AnimationStep pre = this.getPageAdapter(quotaCycdle - 1);
                pre.drawAdapter(canvas, basePaint,
                        cycle - (quotaCycdle - 1) * (FlipTiming.cycleDuration + FlipTiming.pageDuration));
            }
            AnimationStep current = this.getPageAdapter(quotaCycdle);
            current.drawAdapter(canvas, basePaint, remainCycle);
        }
        canvas.restoreToCount(tmpID);
        // Page 0's caption lives in its page step, so separate captions start at page 1. Each runs
        // on page q's timeline, fading in during the hold.
        if (quotaCycdle > 0) {
            // 第一张照片的文字是盖在模糊图片上的
            AnimationStep currentText = this.getCaptionAdapter(quotaCycdle);
            currentText.drawAdapter(canvas, basePaint, remainCycle);
        }

        // During the flip the previous page's caption runs on its own timeline, in segment 5, so
        // it fades out while the page turns.
        if (quotaCycdle > 1 && section == 3) {
            // 翻页要把当前的图片文字一起翻过去
            AnimationStep preText = this.getCaptionAdapter(quotaCycdle - 1);
            preText.drawAdapter(canvas, basePaint,
                    cycle - (quotaCycdle - 1) * (FlipTiming.cycleDuration + FlipTiming.pageDuration));
        }
    }

    /**
     * Destroys every cached page step and empties both caches; steps are rebuilt lazily on the
     * next draw.
     */
    @Override
    public void clearFrames() {
        super.clearFrames();
        if (this.pageAdapters != null) {
            for (Integer position : this.pageAdapters.keySet()) {
                this.pageAdapters.get(position).onDestroy();
            }
            this.pageAdapters.clear();
        }
        this.captionAdapters.clear();
    }

    @Override
    public void addLayers(FrameRange range, int globalIndex, ArrayList<AnimationStep> layers) {

    }

    @Override
    public SceneTimeline getTimeline() {
        return this.provider.getTimeline();
    }

    /**
     * For example, with 4 pages the scene has 417 frames, and frame 416 maps to page 3 at
     * remainCycle 307, the last frame of its hold.
     */
    @Override
    public int getFrameCount() {
        return this.totalWidth;
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }
}
