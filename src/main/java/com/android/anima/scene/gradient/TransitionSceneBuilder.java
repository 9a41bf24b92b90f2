/*
 * Builds the layer steps for each frame range of a template-driven slideshow. The timeline comes
 * from the template. For each range, addLayers picks a photo, wraps it in a bitmap step, and
 * attaches a caption when the shot has a description. Every range after the first also gets a
 * transition chosen from the range's transition config. The template is read from the extra data
 * when the instance is constructed.
 */
package com.android.anima.scene.gradient;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.api.SceneManager;
import com.android.anima.config.BusinessShowScenes;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.AV;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effect.AlphaAdapter;
import com.android.anima.scene.caption.PhotoDescFadeIn;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

public class TransitionSceneBuilder extends CachingScene {

    public TransitionSceneBuilder(Context context,
                                  ImageCache imageCache,
                                  SurfaceView displayTarget,
                                  ScenePreparable preparable) {
        super(context, imageCache, displayTarget, preparable);
    }


    /**
     * Initialised after the superclass constructor returns; the cast throws ClassCastException if
     * the extra data is of another type.
     */
    BusinessShowScenes template = (BusinessShowScenes) getExtraData();

    @Override
    public SceneTimeline getTimeline() {
        return template.getSceneList();
    }

    @Override
    public void addLayers(FrameRange range,
                          int sceneLayerIndex,
                          ArrayList<AnimationStep> stepList) {
        // Looked up by anchor. Only ranges after the first read it, and those must have a config,
        // or the type check below fails on null.
        SceneTransConfig config = template.getTransConfigs()
                .get(range.getAnchor());
        int photoCount = template.getPhotoCount();
        // Anchors at or past the photo count wrap with a modulus of 4, or of the photo count when
        // there are fewer than four photos. Example: with 6 photos, anchor 9 uses image 1.
        int imageIndex = range.getAnchor() >= photoCount ?
                range.getAnchor() % (photoCount > 0 ? Math.min(4, photoCount) : 4) : range.getAnchor();

        // Loads the photo at the wrapped index; the step created next is given the range's cut-in
        // and length.
        Bitmap contentBitmap = template.loadBitmapDefault(imageIndex);
        AnimationStep layerStep = new CenteredBitmapAdapter(
                contentBitmap,
                0,
                range.getCutIn(),
                range.getLength(),
                0);
        stepList.add(layerStep);
        // Shot images and text styles are indexed one past the image index, so image 0 uses entry
        // 1, and both lists need at least imageIndex + 2 entries.
        AV av= SceneManager.getInstance().getAV();

        // 处理场景转场效果
        if (range.getAnchor() == 0) {
            // 第一个场景的特殊处理
            ShotImage shot1=av.getShotImages().get(imageIndex+1);
            ShotImageTextStyle style= av.getShotImageTextStyleList().get(imageIndex+1);
            if (!TextUtils.isEmpty(shot1.getPhotoDesc())) {
                layerStep.setAdapter(new PhotoDescFadeIn(
                        layerStep,
                        shot1.getPhotoDesc(),
                        style));
            }
        } else {
            // Later ranges get the caption first and then the transition, each through setAdapter;
            // the first range above gets only the caption.
            ShotImage shot1=av.getShotImages().get(imageIndex+1);
            ShotImageTextStyle style= av.getShotImageTextStyleList().get(imageIndex+1);
            if (!TextUtils.isEmpty(shot1.getPhotoDesc())) {
                layerStep.setAdapter(new PhotoDescFadeIn(
                        layerStep,
                        shot1.getPhotoDesc(),
                        style));
            }
            // The type prefix picks the transition. The trailing number of the factor type becomes
            // RadialRevealDecorate's mode or LinearWipeDecorate's direction, and those classes
            // replace out-of-range values with 1 and 2 respectively. Any other type gets
            // AlphaAdapter.
            if (config.getTransiteAniType().startsWith("AVTransiteBusinessCircle")) {
                layerStep.setAdapter(new RadialRevealDecorate(layerStep,
                        StringSuffixParser.parseTrailingInt(config.getTransiteFactorType())));
            } else if (config.getTransiteAniType().startsWith("AVTransiteBusinessMove")) {
                layerStep.setAdapter(new LinearWipeDecorate(layerStep, StringSuffixParser.parseTrailingInt(config.getTransiteFactorType())));
            } else {
                layerStep.setAdapter(new AlphaAdapter(layerStep));
            }
        }

    }

}
