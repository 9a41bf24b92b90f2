/*
 * Runs the New Year slideshow over a timeline of frame ranges, each identified by an anchor index
 * into the year configs. addLayers adds a face-cropped image step for each photo range and can
 * attach a lantern caption to it. onAfterDraw draws, in order: the StartScene background; a pillar
 * title label while anchor 0 is active; a year transition label for middle anchors; ending and
 * fireworks layers for the last anchor; and the LanternScene overlay on top. The labels are built
 * lazily and destroyed when their anchor leaves the active layers. clearFrames releases all of
 * them and resets the tracked year index.
 */
package com.android.anima.scene.festive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.HappyNewYearScene;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.YearConfig;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effects.FaceCropScene;

import java.util.ArrayList;

/*
*  幻灯片动画
* */
public class YearScene extends CachingScene {
    private AniDrawEmpty firstLabel;
    private AniDrawEmpty yearLabel;
    /**
     * -1 matches no anchor, so the first middle anchor always builds a new year label.
     */
    private int currentYearIndex = -1;
    private AniDrawEmpty lastLabel;

    private StartScene background;
    private LanternScene overlay;

    private HappyNewYearScene sceneData;

    public YearScene(Context context, ImageCache cache, SurfaceView view, ScenePreparable defaultData) {
        super(context, cache, view, defaultData);
        // A plain cast, so it throws ClassCastException if the extra data is not a
        // HappyNewYearScene.
        sceneData = (HappyNewYearScene) getExtraData();
    }

    @Override
    public void addLayers(FrameRange range, int relativeFrame, ArrayList<AnimationStep> frames) {
        // When the title shot is shown, anchor 0 is the title page and photos start at anchor 1.
        // For example, anchor 3 loads image 2 and text 3. With the title hidden, the same anchor
        // loads image 3 and text 4.
        int index = range.getAnchor() - 1; //图片的真实index
        if (sceneData.isHideTitleShot()) {
            index = range.getAnchor();//无开场页,则拿anchor真实读
        }
        // Skips the title range (index -1) and the last anchor, which belongs to the ending scene.
        if (index >= 0 && range.getAnchor() != sceneData.getYearConfigs().size() - 1) {
            ShotImage data = sceneData.getShotImage(index + 1);//文字数据获取放在前一幅图片
            ShotImageTextStyle styleInfo = sceneData.getTextStyle(index + 1);

            Bitmap bitmap = sceneData.loadBitmapDefault(index);//读取放在下一幅图片
            AnimationStep imageScene = new FaceCropScene(bitmap, 0, range.getCutIn(),
                    range.getLength(), 0, sceneData.getImagePath(index));
            frames.add(imageScene);
            // The image normally waits transitionPadding frames, which is the length of the
            // transition's appear phase. The first image with no title page has no transition
            // before it and starts immediately.
            if (sceneData.isHideTitleShot() && index == 0) {//当隐藏了标题页时候的处理
                imageScene.setDelayFrameCount(0);
            } else {
                imageScene.setDelayFrameCount(YearTransitionDrawable.transitionPadding);
            }
            // TextUtils.isEmpty is true for both null and "", so photos without a description get
            // no lantern.
            if (!TextUtils.isEmpty(data.getPhotoDesc())) {
                imageScene.setAdapter(new YearLanternDrawable(imageScene, data, styleInfo));
            }
        }
    }


    @Override
    public SceneTimeline getTimeline() {
        return sceneData.getTimeline();
    }


    @Override
    public void onAfterDraw(Canvas canvas, Paint paint, int relativeFrame) {
        super.onAfterDraw(canvas, paint, relativeFrame);
        // Built on the first draw because the logo start depends on the timeline.
        if (background == null) {
            background = new StartScene();
            overlay = new LanternScene();
            FrameRange imageLayer = getTimeline().layerAt(1);
            if (sceneData.isHideTitleShot()) {
                //不显示开场页动画的情况，直接走到最后形态
                background.setLogoStartFrame(0);
            } else {
                // The logo starts where the first photo layer starts, adjusted by that layer's
                // cutIn minus its cutOut.
                background.setLogoStartFrame(imageLayer.getStartFrame() + imageLayer.getCutIn() - imageLayer.getCutOut());
            }

        }
        background.drawAdapter(canvas, paint, relativeFrame);

        ArrayList<FrameRange> layers = getTimeline().layersAt(relativeFrame);
        if (layers.size() > 0) {
            // Built only once, and not at all when the title is hidden. Its keep time ends 40
            // frames before layer 1 starts.
            if (layers.get(0).getAnchor() == 0 && firstLabel == null && !sceneData.isHideTitleShot()) {//第一段
                ShotImage data = sceneData.getShotImage(0);
                ShotImageTextStyle styleInfo = sceneData.getTextStyle(0);
                firstLabel = new AniDrawEmpty(0, 0, layers.get(0).getLength(), 0, null);
                YearColumnDrawable cardTextAdapter = new YearColumnDrawable(firstLabel,
                        data.getPhotoDesc(), styleInfo);
                cardTextAdapter.setKeepFrames(getTimeline().layerAt(1).getStartFrame() - 40);
                firstLabel.setAdapter(cardTextAdapter);
            }

            if (firstLabel != null) {
                firstLabel.drawAdapter(canvas, paint, relativeFrame);
            }


            FrameRange middle = layers.get(layers.size() - 1);//中间最后一个
            if (middle.getAnchor() > 0 && middle.getAnchor() < sceneData.getYearConfigs().size() - 1) {//中间
                // Rebuilt only when the anchor changes. The old label is destroyed first so its
                // bitmaps are recycled before new ones are decoded.
                if (middle.getAnchor() != currentYearIndex) {//现在的index变化了,要重绘对应drawable
                    if (yearLabel != null) {
                        yearLabel.onDestroy();//销毁各种资源
                        yearLabel = null;
                    }
                    YearConfig yearData = sceneData.getYearConfigs().get(middle.getAnchor());//现在最后面的index是真实的index, 直接取数据就好
                    currentYearIndex = middle.getAnchor();

                    yearLabel = new AniDrawEmpty(0, 0, middle.getLength(), 0, null);
                    YearTransitionDrawable cardTextAdapter = new YearTransitionDrawable(yearLabel,
                            yearData.getTitle(), null);
                    yearLabel.setAdapter(cardTextAdapter);
                }

                if (yearLabel != null) {
                    // The year and ending labels receive a frame relative to their own range,
                    // while the background and first label receive the scene frame.
                    yearLabel.drawAdapter(canvas, paint, middle.toRelative(relativeFrame));
                }

            } else if (middle.getAnchor() == sceneData.getYearConfigs().size() - 1) {//最后一个动画场景
                if (lastLabel == null) {
                    lastLabel = new AniDrawEmpty(null);
                    lastLabel.setAdapter(new EndingScene(lastLabel));
                    lastLabel.setAdapter(new FireworksScene(lastLabel));//烟花层给最上面
                }
                if (lastLabel != null) {
                    lastLabel.drawAdapter(canvas, paint, middle.toRelative(relativeFrame));
                }
            }

            // Once the earliest active range is past anchor 0, the title label is released.
            if (layers.get(0).getAnchor() > 0 && firstLabel != null) {//第一段只显示到第一幅图片
                firstLabel.onDestroy();
                firstLabel = null;
            }

            // Releases the ending layers if the timeline is back before the last anchor, for
            // example after seeking backward.
            if (middle.getAnchor() < sceneData.getYearConfigs().size() - 1 && lastLabel != null) {
                lastLabel.onDestroy();
                lastLabel = null;
            }
        }


        // Drawn last, so the lanterns sit above every other layer.
        overlay.drawAdapter(canvas, paint, relativeFrame);

    }

    @Override
    public void clearFrames() {
        super.clearFrames();

        if (firstLabel != null) {
            firstLabel.onDestroy();
            firstLabel = null;
        }

        if (yearLabel != null) {
            yearLabel.onDestroy();
            yearLabel = null;
        }
        // Reset together with yearLabel so the next draw rebuilds the label even for the same
        // anchor.
        currentYearIndex = -1;

        if (background != null) {
            background.onDestroy();
            background = null;
        }

        if (overlay != null) {
            overlay.onDestroy();
            overlay = null;
        }

        if (lastLabel != null) {
            lastLabel.onDestroy();
            lastLabel = null;
        }
    }

}
