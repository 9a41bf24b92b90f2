/*
 * Renders a timeline of scribe scenes onto a canvas for a given time in seconds. The constructor
 * picks a global hand image, offset, scale and color, either from a configured hand or from the
 * default resource. drawScribes scales that hand once, finds the scene that contains the time,
 * frees caches of earlier scenes, and computes the shared end offset. It then draws any linked
 * earlier scenes followed by the current one. Each element is drawn by a type-specific drawer:
 * EdgeStampDrawer for images, ScribeMovieItem for GIFs and TextScribeDrawer for rich text. Drawers
 * are cached by scene index and element index, so each is built once, with its resolved hand
 * images, and reused on later frames.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;
import android.util.SparseArray;

import com.android.anima.model.TxtTitleParams;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.video_scribe.scribe_util.ScribeUtils;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScribeRenderer {

    private final Context context;
    private final List<Scribe> scribes;
    /**
     * Passed to every drawer as its canvas scale.
     */
    private final float scaleFactor;
    /**
     * Keyed by the float scale concatenated with the file path. Any miss clears the map, so at
     * most one entry is ever held.
     */
    private final HashMap<String, Pair<Bitmap, Float>> bitmapCache; // 加载缩放后的动画图片缓存
    /**
     * Hand tip offset in hand-image pixels; scaleHandBitmap multiplies it by the same ratio as the
     * image.
     */
    private float handBaseX = 0f;
    private float handBaseY = 0f;
    /**
     * Set in drawScribes from the last text item's timing. Each drawer receives the value only
     * when it is created, so later changes do not reach cached drawers.
     */
    private float animEndOffset;
    private float handScale = 1.0f;
    private String colorHex = "#000000";
    private Paint paint;
    private Bitmap handBitmap;
    /**
     * Kept across calls: if no scene contains the time, the value from the previous frame is
     * reused.
     */
    private int currentIndex = 0;
    /**
     * 图片缩放一次就够了
     */
    private boolean handScaled;
    /**
     * Outer key is the scene index, inner key the element index within that scene.
     */
    private final SparseArray<SparseArray<EdgeStampDrawer>> imageCache;
    private final SparseArray<SparseArray<ScribeMovieItem>> gifCache;
    private final SparseArray<SparseArray<TextScribeDrawer>> richTextCache;

    /**
     * 总览所有 图片为 图片型, gif则是 gif型,
     * 富文本作为单独文字型
     */
    public ScribeRenderer(Context context, List<Scribe> scribes,
                          ScribeHand leftHand,
                          float leftScale,
                          String leftColor,
                          float scaleFactor) {

        this.context = context;
        this.scaleFactor = scaleFactor;
        this.scribes = scribes;
        // 初始化缓存
        richTextCache = new SparseArray<>();
        gifCache = new SparseArray<>();
        imageCache = new SparseArray<>();
        bitmapCache = new HashMap<>();

        // A configured hand with id "-1" turns the hand off. The early return leaves handBitmap
        // and paint null and keeps the default scale and color, so elements without their own hand
        // draw none.
        if (leftHand != null) {//配置了
            //关闭动画手效果
            if ("-1".equals(leftHand.getId())) {
                return;
            }

            handScale = leftHand.getScale();
            handBitmap = BitmapFactory.decodeFile(leftHand.getContent_img());
            // The X and Y strings must be integers, or Integer.parseInt throws.
            handBaseX = Integer.parseInt(leftHand.getX());
            handBaseY = Integer.parseInt(leftHand.getY());
            colorHex = leftHand.getColor();
        } else {
            //默认动画手
            handBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_hand);
            handScale = leftScale;
            colorHex = leftColor;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
    }

    private void drawGifItem(Canvas canvas, float time, Scribe scribe, int index, int eletmentCount, int scribeIndex, EdgePTS pts, float scribeEndTime) {
        // Creates the per-scene map on first use, so later frames find the same drawer.
        SparseArray<ScribeMovieItem> scribeObjects = gifCache.get(scribeIndex);
        if (scribeObjects == null) {
            scribeObjects = new SparseArray<>();
            gifCache.put(scribeIndex, scribeObjects);
        }
        ScribeMovieItem scribeObject = scribeObjects.get(index);
        if (scribeObject == null) {
            //初始化
            //计算动画手的左右手
            Bitmap lefthandbtp;
            float leftHandX = 0;
            float leftHandY = 0;
            // Out-hand rules: id "-1" means no hand. Id "-2", or a missing file, uses the default
            // image scaled to the canvas with offsets 0. Otherwise the file is loaded and scaled,
            // and X and Y are multiplied by the returned ratio. With no out-hand setting, the
            // global hand and its base offsets are used.
            if (pts.getScribeOutHand() != null) {
                if ("-1".equals(pts.getScribeOutHand().getId())) {
                    //关闭动画手效果
                    lefthandbtp = null;
                } else if ("-2".equals(pts.getScribeOutHand().getId()) ||
                        !FileUtils2.isFileExists(pts.getScribeOutHand().getContent_img())) {
                    lefthandbtp = createScaledHandBitmap(pts.getScribeOutHand().getScale(), canvas.getHeight());
                } else {
                    Pair<Bitmap, Float> bitmapCache = loadScaledBitmap(pts.getScribeOutHand().getContent_img(),
                            canvas, pts.getScribeOutHand().getScale());
                    lefthandbtp = bitmapCache.first;
                    // Example: a hand file 400 px tall, canvas height 1280 and scale 0.25 give
                    // height 320 and ratio 0.8, so an X of "50" becomes 40.
                    leftHandX = Integer.parseInt(pts.getScribeOutHand().getX()) * bitmapCache.second;
                    leftHandY = Integer.parseInt(pts.getScribeOutHand().getY()) * bitmapCache.second;
                }
            } else {
                lefthandbtp = handBitmap;
                leftHandX = handBaseX;
                leftHandY = handBaseY;
            }

            Bitmap rightHandBtp;
            float rightHandX = 0;
            float rightHandY = 0;
            // The enter hand follows the same four cases as the out hand above.
            if (pts.getScribeEnterHand() != null) {
                if ("-1".equals(pts.getScribeEnterHand().getId())) {
                    //关闭动画手效果
                    rightHandBtp = null;
                } else if ("-2".equals(pts.getScribeEnterHand().getId()) ||
                        !FileUtils2.isFileExists(pts.getScribeEnterHand().getContent_img())) {
                    rightHandBtp = createScaledHandBitmap(pts.getScribeEnterHand().getScale(), canvas.getHeight());
                } else {
                    Pair<Bitmap, Float> bitmapCache = loadScaledBitmap(pts.getScribeEnterHand().getContent_img(),
                            canvas, pts.getScribeEnterHand().getScale());
                    rightHandBtp = bitmapCache.first;
                    rightHandX = Integer.parseInt(pts.getScribeEnterHand().getX()) * bitmapCache.second;
                    rightHandY = Integer.parseInt(pts.getScribeEnterHand().getY()) * bitmapCache.second;
                }
            } else {
                rightHandBtp = handBitmap;
                rightHandX = handBaseX;
                rightHandY = handBaseY;
            }

            // The enter hand is passed as the drawer's entry image and the out hand as its exit
            // image, and the scene's destroy time serves as total duration.
            scribeObject = new ScribeMovieItem(scribe.getPicControllerInfo(index), pts, scaleFactor,
                    rightHandX, rightHandY, rightHandBtp,
                    leftHandX, leftHandY, lefthandbtp,
                    colorHex, scribeEndTime);

            // Only the scene's last element gets a hold fraction of 1.
            if (index == eletmentCount - 1) {
                scribeObject.setHoldFraction(1f);
            }

            scribeObject.setEndOffset(animEndOffset);
            scribeObjects.put(index, scribeObject);
        }

        //绘制
        scribeObject.drawFrame(canvas, time);
    }

    /**
     * 处理富文本类型的涂鸦元素
     *
     * @param index         当前涂鸦id号
     * @param eletmentCount 涂鸦数组的总元素数
     */
    private void drawRichTextItem(Canvas canvas, float time, Scribe scribe, int index, int eletmentCount, int scribeIndex, EdgePTS pts, float scribeEndTime) {
        // Same caching and hand resolution as drawGifItem, but with rich-text drawers; the last
        // element gets a path offset of 1 and every drawer receives animEndOffset as its position
        // offset.
        SparseArray<TextScribeDrawer> scribeObjects = richTextCache.get(scribeIndex);
        if (scribeObjects == null) {
            scribeObjects = new SparseArray<>();
            richTextCache.put(scribeIndex, scribeObjects);
        }
        TextScribeDrawer scribeObject = scribeObjects.get(index);

        if (scribeObject == null) {//数据处理
            //计算动画手的左右手
            Bitmap lefthandbtp;
            float leftHandX = 0;
            float leftHandY = 0;

            if (pts.getScribeOutHand() != null) {
                if ("-1".equals(pts.getScribeOutHand().getId())) {
                    //关闭动画手效果
                    lefthandbtp = null;
                } else if ("-2".equals(pts.getScribeOutHand().getId()) ||
                        !FileUtils2.isFileExists(pts.getScribeOutHand().getContent_img())) {
                    lefthandbtp = createScaledHandBitmap(pts.getScribeOutHand().getScale(), canvas.getHeight());
                } else {
                    Pair<Bitmap, Float> bitmapCache = loadScaledBitmap(pts.getScribeOutHand().getContent_img(),
                            canvas, pts.getScribeOutHand().getScale());
                    lefthandbtp = bitmapCache.first;
                    leftHandX = Integer.parseInt(pts.getScribeOutHand().getX()) * bitmapCache.second;
                    leftHandY = Integer.parseInt(pts.getScribeOutHand().getY()) * bitmapCache.second;
                }
            } else {
                lefthandbtp = handBitmap;
                leftHandX = handBaseX;
                leftHandY = handBaseY;
            }

            Bitmap rightHandBtp;
            float rightHandX = 0;
            float rightHandY = 0;
            if (pts.getScribeEnterHand() != null) {
                if ("-1".equals(pts.getScribeEnterHand().getId())) {
                    //关闭动画手效果
                    rightHandBtp = null;
                } else if ("-2".equals(pts.getScribeEnterHand().getId()) ||
                        !FileUtils2.isFileExists(pts.getScribeEnterHand().getContent_img())) {
                    rightHandBtp = createScaledHandBitmap(pts.getScribeEnterHand().getScale(), canvas.getHeight());
                } else {
                    Pair<Bitmap, Float> bitmapCache = loadScaledBitmap(pts.getScribeEnterHand().getContent_img(),
                            canvas, pts.getScribeEnterHand().getScale());
                    rightHandBtp = bitmapCache.first;
                    rightHandX = Integer.parseInt(pts.getScribeEnterHand().getX()) * bitmapCache.second;
                    rightHandY = Integer.parseInt(pts.getScribeEnterHand().getY()) * bitmapCache.second;
                }
            } else {
                rightHandBtp = handBitmap;
                rightHandX = handBaseX;
                rightHandY = handBaseY;
            }

            scribeObject = new TextScribeDrawer(
                    scribe.getPicControllerInfo(index),
                    pts,
                    scaleFactor,
                    rightHandX, rightHandY, rightHandBtp,
                    leftHandX, leftHandY, lefthandbtp,
                    colorHex, scribeEndTime);

            if (index == eletmentCount - 1) {
                scribeObject.setPathOffset(1f);
            }

            scribeObject.setPositionOffset(animEndOffset);
            scribeObjects.put(index, scribeObject);
        }

        //绘制富文本
        scribeObject.drawScribe(canvas, time);
    }

    /**
     * Draws every element of an earlier scene. The destroy time passed in is the current range's
     * end time, not this scene's own end.
     */
    private void drawScribeAt(Canvas canvas, float time, final int scribeIndex, final float scribeEndTime) {

        Scribe scribe = scribes.get(scribeIndex);//一个分镜头对象
        List<EdgePTS> list = scribe.getPtsList();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            EdgePTS pts = list.get(i);
            // Rich text is chosen from the edge data type. Any other element counts as a GIF when
            // its file path is a GIF type, and otherwise as an image.
            if (pts.getImgType().equals(EdgePTS.ImgType.richText)) {//文字型
                drawRichTextItem(canvas, time, scribe, i, count, scribeIndex, pts, scribeEndTime);
            } else {
                if (BitmapUtils.isGifType(scribe.getPicControllerInfo(i).getBitmapPath())) {
                    //gif
                    drawGifItem(canvas, time, scribe, i, count, scribeIndex, pts, scribeEndTime);

                } else {//图片型
                    drawImageItem(canvas, time, scribe, i, count, scribeIndex, pts, scribeEndTime);
                }
            }
        }
    }

    /**
     * Same caching and hand resolution as drawGifItem, using image drawers; the last element gets
     * an anchor offset of 1, and animEndOffset is set as the drawer's offset.
     */
    private void drawImageItem(Canvas canvas, float time, Scribe scribe, int index, int eletmentCount, int scribeIndex, EdgePTS pts, float scribeEndTime) {
        SparseArray<EdgeStampDrawer> scribeObjects = imageCache.get(scribeIndex);
        if (scribeObjects == null) {
            scribeObjects = new SparseArray<>();
            imageCache.put(scribeIndex, scribeObjects);
        }
        EdgeStampDrawer scribeObject = scribeObjects.get(index);
        if (scribeObject == null) {
            //初始化
            //计算动画手的左右手
            Bitmap lefthandbtp;
            float leftHandX = 0;
            float leftHandY = 0;

            if (pts.getScribeOutHand() != null) {
                if ("-1".equals(pts.getScribeOutHand().getId())) {
                    //关闭动画手效果
                    lefthandbtp = null;
                } else if ("-2".equals(pts.getScribeOutHand().getId()) ||
                        !FileUtils2.isFileExists(pts.getScribeOutHand().getContent_img())) {
                    lefthandbtp = createScaledHandBitmap(pts.getScribeOutHand().getScale(), canvas.getHeight());
                } else {
                    Pair<Bitmap, Float> bitmapCache = loadScaledBitmap(pts.getScribeOutHand().getContent_img(),
                            canvas, pts.getScribeOutHand().getScale());
                    lefthandbtp = bitmapCache.first;
                    leftHandX = Integer.parseInt(pts.getScribeOutHand().getX()) * bitmapCache.second;
                    leftHandY = Integer.parseInt(pts.getScribeOutHand().getY()) * bitmapCache.second;
                }
            } else {
                lefthandbtp = handBitmap;
                leftHandX = handBaseX;
                leftHandY = handBaseY;
            }

            Bitmap rightHandBtp;
            float rightHandX = 0;
            float rightHandY = 0;
            if (pts.getScribeEnterHand() != null) {
                if ("-1".equals(pts.getScribeEnterHand().getId())) {
                    //关闭动画手效果
                    rightHandBtp = null;
                } else if ("-2".equals(pts.getScribeEnterHand().getId()) ||
                        !FileUtils2.isFileExists(pts.getScribeEnterHand().getContent_img())) {
                    rightHandBtp = createScaledHandBitmap(pts.getScribeEnterHand().getScale(), canvas.getHeight());
                } else {
                    Pair<Bitmap, Float> bitmapCache = loadScaledBitmap(pts.getScribeEnterHand().getContent_img(),
                            canvas, pts.getScribeEnterHand().getScale());
                    rightHandBtp = bitmapCache.first;
                    rightHandX = Integer.parseInt(pts.getScribeEnterHand().getX()) * bitmapCache.second;
                    rightHandY = Integer.parseInt(pts.getScribeEnterHand().getY()) * bitmapCache.second;
                }
            } else {
                rightHandBtp = handBitmap;
                rightHandX = handBaseX;
                rightHandY = handBaseY;
            }
            scribeObject = new EdgeStampDrawer(
                    scribe.getPicControllerInfo(index),
                    pts,
                    scaleFactor,
                    rightHandX, rightHandY, rightHandBtp,
                    leftHandX, leftHandY, lefthandbtp,
                    colorHex, scribeEndTime);

            if (index == eletmentCount - 1) {
                scribeObject.setAnchorOffset(1f);
            }

            scribeObject.setOffset(animEndOffset);
            scribeObjects.put(index, scribeObject);
        }
        //绘制
        scribeObject.drawFrame(canvas, time);
    }

    /**
     * Decodes the default hand resource on every call and scales it to canvas height times
     * handScale, keeping the aspect ratio. For example, a 200x300 image with height 1280 and scale
     * 0.2 gives 256 high and 170 wide.
     */
    private Bitmap createScaledHandBitmap(float handScale, int height) {

        Bitmap bitmapscale = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_hand);
        int bw1 = bitmapscale.getWidth();
        int bh1 = bitmapscale.getHeight();
        int height1 = (int) (height * handScale);
        // No resize when the image already has the target height, or when the target rounds to 0.
        if (bh1 != height1 && height1 != 0) {
            int width1 = (int) (height1 * (bw1 / (bh1 * 1f)));
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapscale, width1, height1, true);
            // createScaledBitmap can return the same instance, so the original is recycled only
            // when a different bitmap came back.
            if (newBitmap != bitmapscale && !newBitmap.isRecycled()) {
                bitmapscale.recycle();
            }
            bitmapscale = newBitmap;
        }
        return bitmapscale;
    }

    private Pair<Bitmap, Float> loadScaledBitmap(String path, Canvas canvas, float scale) {

        // Hit: return the cached image and ratio. Miss: drop all cached entries before loading the
        // new one.
        if (bitmapCache.containsKey((scale + path))) {
            return bitmapCache.get((scale + path));
        } else {
            //清空所有的缓存
            bitmapCache.clear();
        }

        Bitmap bitmapscale = BitmapFactory.decodeFile(path);
        int bw1 = bitmapscale.getWidth();
        int bh1 = bitmapscale.getHeight();
        // The target height is the canvas height times the hand's scale, and the width follows the
        // original aspect ratio.
        int height1 = (int) (canvas.getHeight() * scale);
        float newScale = scale;
        if (bh1 != height1 && height1 != 0) {
            int width1 = (int) (height1 * (bw1 / (bh1 * 1f)));
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapscale, width1, height1, true);
            // Ratio of new height to original height, which callers apply to the hand's X and Y
            // offsets.
            newScale = height1 * 1f / bh1;
            if (newBitmap != bitmapscale && !bitmapscale.isRecycled()) {
                bitmapscale.recycle();
            }
            bitmapscale = newBitmap;
        }

        Pair<Bitmap, Float> pair = new Pair<>(bitmapscale, newScale);
        bitmapCache.put((scale + path), pair);
        return pair;
    }


    /**
     * Resizes the global hand to canvas height times handScale and multiplies the base offsets by
     * the same ratio, so they stay in the scaled image's pixel space.
     */
    private void scaleHandBitmap(Canvas canvas) {
        if (handBitmap == null) {
            return;
        }
        //进行 缩放
        int bw = handBitmap.getWidth();
        int bh = handBitmap.getHeight();
        int height = (int) (canvas.getHeight() * handScale);
        if (bh != height && height != 0) {
            int width = (int) (height * (bw / (bh * 1f)));
            Bitmap newBitmap = Bitmap.createScaledBitmap(handBitmap, width, height, true);
            float newScale = height * 1f / bh;
            handBaseX *= newScale;
            handBaseY *= newScale;
            if (newBitmap != handBitmap && !handBitmap.isRecycled()) {
                handBitmap.recycle();
            }
            handBitmap = newBitmap;
        }
    }

    /**
     * 1. 找到当前播放位置所在的分镜头
     * 2. 在这个分镜头之前的的分镜头也是有的
     * 3. 在这个分镜头之后的分镜头不存在
     */
    public void drawScribes(Canvas canvas, float time) {

        // Done once on the first frame, because the canvas height is needed to scale the hand.
        // Drawers built afterwards get the scaled hand.
        if (!handScaled) {
            handScaled = true;
            scaleHandBitmap(canvas);
        }

        // Index of the first scene in an unbroken run of scenes linked to the next one, ending
        // just before the current scene; -1 when the scene before the current one is not linked.
        int rangeStart = -1;
        for (int i = 0; i < scribes.size(); i++) {
            Scribe scribe = scribes.get(i);
            float begin = scribe.getBeginS();
            // The first scene is treated as starting at 0, so times before its begin still map to
            // it.
            if (i == 0) {
                begin = 0f;
            }
            float end = scribe.getEndS();
            // Both ends are inclusive and the loop stops at the first match, so at a shared
            // boundary the earlier scene wins.
            if (time >= begin && time <= end) {
                currentIndex = i;
                // With no linked run before the current scene, the rich-text and GIF drawers of
                // all earlier scenes are dropped. Image drawers are not removed here.
                if (currentIndex > 0 && rangeStart == -1) { // 之前没有关联的涂鸦, 释放之前的元素缓存
                    for (int j = 0; j < currentIndex; j++) {
                        richTextCache.remove(j);
                        gifCache.remove(j);
                    }
                }
                break;
            }

            // Example: scene 0 is not linked, scene 1 is linked and the time is in scene 2. Scene
            // 0 is released and rangeStart resets to -1, scene 1 sets rangeStart to 1, and scene 2
            // matches, so scene 1 is drawn before scene 2.
            if (scribe.isRelatedNext()) {
                if (rangeStart == -1) {
                    rangeStart = i;
                }
            } else {
                // 非关联后一个分镜头的, 释放
                scribe.releaseAfterDraw();
                rangeStart = -1;
            }
        }

        // The second entry of the returned range is used as a scene index, and that scene's end
        // time becomes the destroy time for every element drawn in this frame. scribes must be
        // non-empty.
        int[] ranges = ScribeUtils.searchHeadAndTail(currentIndex, scribes);
        float scribeDestroyTime = scribes.get(ranges[1]).getEndS();

        final ArrayList<TextControllerInfo> textControllerInfos = Scribe.getAllTextInfos(scribes, currentIndex);//某个分镜头的文本信息集合
        if (textControllerInfos.size() > 0) {//文本信息大于0
            TxtTitleParams txtTitleParams = textControllerInfos.get(textControllerInfos.size() - 1).getAnimateParam();
            // Half the last text item's animation length, capped at 0.25 s. For example, start 2.0
            // and end 3.0 give 0.5, capped to 0.25, so a destroy time of 10 gives an offset of
            // 9.75. With no text items, the previous offset is kept.
            float duration = (txtTitleParams.getTxtAniEndTime() - txtTitleParams.getTxtAniStartTime()) / 2f;
            duration = Math.min(duration, 0.25f);//两者中的较小值
            animEndOffset = scribeDestroyTime - duration;
        }

        // Linked earlier scenes are drawn first, so the current scene's elements are painted over
        // them.
        if (rangeStart >= 0) {// 别的涂鸦里有播完后还需要继续展示的元素
            for (int i = rangeStart; i < currentIndex; i++) {
                drawScribeAt(canvas, time, i, scribeDestroyTime);
            }
        }
        Scribe scribe = scribes.get(currentIndex);//一个分镜头对象
        List<EdgePTS> list = scribe.getPtsList();
        int count = list.size();
        // Same type dispatch as drawScribeAt, applied to the current scene.
        for (int i = 0; i < count; i++) {
            EdgePTS pts = list.get(i);
            if (pts.getImgType().equals(EdgePTS.ImgType.richText)) {//文字型
                drawRichTextItem(canvas, time, scribe, i, count, currentIndex, pts, scribeDestroyTime);
            } else {
                if (BitmapUtils.isGifType(scribe.getPicControllerInfo(i).getBitmapPath())) {
                    //gif
                    drawGifItem(canvas, time, scribe, i, count, currentIndex, pts, scribeDestroyTime);

                } else {//图片型
                    drawImageItem(canvas, time, scribe, i, count, currentIndex, pts, scribeDestroyTime);
                }

            }
        }
    }
}
