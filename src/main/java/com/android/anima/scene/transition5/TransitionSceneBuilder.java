/*
 * Builds the layers for one frame range of a transition scene from the TogetherMoveSceneBuilder
 * that getExtraData returns, keyed by the range's anchor photo index. addLayers picks the main
 * drawable from the prefix of the scene factor type and adds it to drawSteps. It then attaches
 * adapters to that drawable in order. These are a description adapter when the shot has text, one
 * transition adapter chosen by the prefix of the transite type, and an extra
 * PushTogetherMoveAdapter when a marker exists for the anchor. getTimeline returns the provider's
 * scene set.
 */
package com.android.anima.scene.transition5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.TogetherMoveSceneBuilder;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.scene.effects.FaceCropScene;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

/**
 * <p/>
 * 描述:转场场景构建器 记录转场场景动画素材的构造
 */
public class TransitionSceneBuilder extends CachingScene {

    private TogetherMoveSceneBuilder dataProvider;

    public TransitionSceneBuilder(Context context, ImageCache imageCache, SurfaceView surfaceView,
                                  ScenePreparable optionProvider) {
        super(context, imageCache, surfaceView, optionProvider);
        // The cast throws ClassCastException if the extra data is of another type; every other
        // method reads this provider.
        this.dataProvider = (TogetherMoveSceneBuilder) getExtraData();
    }

    @Override
    public SceneTimeline getTimeline() {
        return dataProvider.getSceneSet();
    }

    @Override
    public void addLayers(FrameRange frameRange, int index, ArrayList<AnimationStep> drawSteps) {
        // Config, bitmaps, shot and marker are all looked up by the anchor index.
        SceneTransConfig sceneConfig = dataProvider.getTransConfigs().get(frameRange.getAnchor());
        // Only the last photo uses the filtered bitmap; the others load the default bitmap.
        Bitmap mainBitmap = frameRange.getAnchor() == dataProvider.getPhotoCount() - 1
                ? dataProvider.getFilteredBitmap(frameRange.getAnchor())
                : dataProvider.loadBitmapDefault(frameRange.getAnchor());

        //主元素
        AnimationStep aniDrawable;
        // Types are matched with startsWith, so any text after a known prefix does not change the
        // choice.
        if (sceneConfig.getSceneFactorType().startsWith("AVScaleSlowCenterIn")) {
            aniDrawable = new CenteredBitmapAdapter(mainBitmap, 0,
                    frameRange.getCutIn(), frameRange.getLength(), 0);
        } else if (sceneConfig.getSceneFactorType().startsWith("AVSceneAniOneFourPhotoBlackWhiteType")) {
            //四宫格转场
            Bitmap transitionBitmap = dataProvider.getBitmapAt(frameRange.getAnchor());
            // This branch also reads the previous photo's bitmaps, at anchor - 1.
            Bitmap preBitmap = dataProvider.loadBitmapDefault(frameRange.getAnchor() - 1);
            Bitmap preTransBitmap = dataProvider.getBitmapAt(frameRange.getAnchor() - 1);

            aniDrawable = new OneFourPhotoBlackWhiteScene(mainBitmap, transitionBitmap,
                    preBitmap, preTransBitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
        } else if (sceneConfig.getSceneFactorType().startsWith("AVSACameraPathStartEnd")) {
            // Built the same way as the fallback branch below.
            aniDrawable = new FaceCropScene(mainBitmap, 0,
                    frameRange.getCutIn(), frameRange.getLength(), 0, dataProvider.getImagePath(frameRange.getAnchor()));
        } else {
            //素材场景
            aniDrawable = new FaceCropScene(mainBitmap, 0, frameRange.getCutIn(),
                    frameRange.getLength(), 0, dataProvider.getImagePath(frameRange.getAnchor()));
        }
        drawSteps.add(aniDrawable);

        ShotImage shotShotImage;
        ShotImageTextStyle textStyle;

        // Anchor 0 takes the title shot and title style; every other anchor reads the shot and
        // style at anchor + 1.
        if (frameRange.getAnchor() == 0) {
            shotShotImage = dataProvider.getTitleShot();
            textStyle = dataProvider.getTitleTextStyle();
        } else {
            shotShotImage = dataProvider.getShotImage(frameRange.getAnchor() + 1);
            textStyle = dataProvider.getTextStyle(frameRange.getAnchor() + 1);
        }

        //文字素材
        if (frameRange.getAnchor() == 0) {
            // TextUtils.isEmpty treats null and empty descriptions alike, so no text adapter is
            // added for either; anchor 0 gets the fade variant and the others get the slide
            // variant.
            if (!TextUtils.isEmpty(shotShotImage.getPhotoDesc())) {
                aniDrawable.setAdapter(new DescriptionFadeAdapter(aniDrawable, shotShotImage.getPhotoDesc(), textStyle));
            }
        } else {
            if (!TextUtils.isEmpty(shotShotImage.getPhotoDesc())) {
                aniDrawable.setAdapter(new DescriptionSlideAdapter(aniDrawable, shotShotImage.getPhotoDesc(), textStyle));
            }
        }

        // An unrecognised transite type falls back to OneColorDoubleAdapter, the same adapter as
        // the first branch.
        if (sceneConfig.getTransiteAniType().startsWith("AVSceneTransiteOneColorDouble")) {
            //单色双向
            aniDrawable.setAdapter(new OneColorDoubleAdapter(aniDrawable));
        } else if (sceneConfig.getTransiteAniType().startsWith("AVSceneTransiteFastMoveDic")) {
            //快速移动
            aniDrawable.setAdapter(new FastMoveAdapter(aniDrawable, 9));
        } else if (sceneConfig.getTransiteAniType().startsWith("AVSceneTransiteTwoColorDouble")) {
            //双色双向
            int dic = StringSuffixParser.parseTrailingInt(sceneConfig.getTransiteFactorType());
            aniDrawable.setAdapter(new TwoColorDoubleAdapter(aniDrawable, dic));
        } else if (sceneConfig.getTransiteAniType().startsWith("AVSceneTransitePushTogetherMove")) {
            //共同推出
            int dic = StringSuffixParser.parseTrailingInt(sceneConfig.getTransiteFactorType());
            aniDrawable.setAdapter(new PushTogetherMoveAdapter(aniDrawable, null, dic));
        } else {
            //单色双向
            aniDrawable.setAdapter(new OneColorDoubleAdapter(aniDrawable));
        }

        //有标记时再追加一层共同推出
        if (dataProvider.getMarkers().containsKey(frameRange.getAnchor())) {
            // The marker-driven push gets the marker object and -1 as its direction, and is
            // attached after the transition adapter.
            PushTogetherMoveAdapter adapter = new PushTogetherMoveAdapter(aniDrawable, dataProvider.getMarkers().get(frameRange.getAnchor()), -1);
            aniDrawable.setAdapter(adapter);
        }
    }
}
