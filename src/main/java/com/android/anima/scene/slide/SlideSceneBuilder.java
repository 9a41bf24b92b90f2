/*
 * Builds the layers for one slide of a slideshow scene from the slide config held as extra data.
 * For the frame range's anchor it loads a main bitmap and two helper bitmaps and wraps each in a
 * centered layer. It then decorates the main layer with a caption and a slide animation. Only the
 * main layer goes into the output list; the two helper layers are drawn only through the slide
 * adapter that receives them. The cover (anchor 0) and the later slides take different caption,
 * slide and transition paths, and the timeline comes from the same config.
 */
package com.android.anima.scene.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.caption.PhotoDescFadeIn;
import com.android.anima.scene.caption.PhotoDescWipe;
import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

public class SlideSceneBuilder extends CachingScene {
    /**
     * Slide config taken from the scene's extra data; every bitmap, shot, text style, transition
     * config and the timeline is read from it.
     */
    com.android.anima.config.SlideSceneBuilder sceneModel;

    public SlideSceneBuilder(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable scenePreparable) {
        super(context, imageCache, surfaceView, scenePreparable);
        // The scene model must be the slide config, or this cast throws.
        sceneModel = (com.android.anima.config.SlideSceneBuilder) getExtraData();
    }

    @Override
    public void addLayers(FrameRange frameRange, int i, ArrayList<AnimationStep> arrayList){
        // The transition config is looked up by anchor and is read only for non-cover slides,
        // where it picks the slide adapter and the transition style.
        SceneTransConfig config = this.sceneModel.getTransConfigs().get(frameRange.getAnchor());


        Bitmap bitmap = this.sceneModel.loadBitmapDefault(frameRange.getAnchor());

        Bitmap spacingBitmap = this.sceneModel.getSpacingBitmap(frameRange.getAnchor());
        Bitmap offsetBitmap = this.sceneModel.getOffsetBitmap(frameRange.getAnchor());

        // The main and both helper layers get the same cut-in and length from the frame range,
        // with the same zero arguments around them.
        AnimationStep layer = new CenteredBitmapAdapter(bitmap, 0,
                frameRange.getCutIn(), frameRange.getLength(), 0);

        BitmapAniDrawable spacingLayer = new CenteredBitmapAdapter(spacingBitmap, 0,
                frameRange.getCutIn(), frameRange.getLength(), 0);

        BitmapAniDrawable offsetLayer = new CenteredBitmapAdapter(offsetBitmap, 0,
                frameRange.getCutIn(), frameRange.getLength(), 0);

        arrayList.add(layer);

        ShotImage shotImage;
        ShotImageTextStyle shotImageTextStyle;

        // The cover uses the title shot and title style; any other anchor reads shot and style at
        // anchor + 1, so anchor 3 reads index 4.
        if (frameRange.getAnchor() == 0) {
            shotImage = this.sceneModel.getTitleShot();
            shotImageTextStyle = this.sceneModel.getTitleTextStyle();
        } else {
            shotImage = this.sceneModel.getShotImage(frameRange.getAnchor() + 1);
            shotImageTextStyle = this.sceneModel.getTextStyle(frameRange.getAnchor() + 1);
        }

        if (frameRange.getAnchor() == 0) {
            // 相册封面页

            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                // 有标题才显示
                layer.setAdapter(new PhotoDescWipe(layer, shotImage.getPhotoDesc(),
                        shotImageTextStyle));
            }

            // The cover gets SlideWipeOne and no TransiteAdapter.
            layer.setAdapter(new SlideWipeOne(layer, spacingLayer, offsetLayer));
        } else {
            // 非封面页

            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                // 有标题才显示
                layer.setAdapter(new PhotoDescFadeIn(layer, shotImage.getPhotoDesc(),
                        shotImageTextStyle).setAppearFrames(10));
            }

            // The prefix of the scene factor type picks at most one slide adapter. spacingLayer
            // and offsetLayer are passed in that order, so in SlideThreeAdapter they become its
            // end and start layers. If no prefix matches, the slide keeps only its caption and
            // transition.
            if (config.getSceneFactorType().startsWith("AvSceneSlideTwo")) {
                layer.setAdapter(new SlideTwoAdapter(layer, spacingLayer, offsetLayer));
            } else if (config.getSceneFactorType().startsWith("AvSceneSlideThree")) {
                layer.setAdapter(new SlideThreeAdapter(layer, spacingLayer, offsetLayer));
            } else if (config.getSceneFactorType().startsWith("AvSceneSlideFour")) {
                layer.setAdapter(new SlideWipeFour(layer, spacingLayer, offsetLayer));
            } else if (config.getSceneFactorType().startsWith("AvSceneSlideFive")) {
                layer.setAdapter(new SlideWipeFive(layer, spacingLayer, offsetLayer));
            } else if (config.getSceneFactorType().startsWith("AvSceneSlideSix")) {
                // Six selects SlideWipeTwo and Seven selects SlideWipeThree, so the class numbers
                // do not follow the prefix numbers.
                layer.setAdapter(new SlideWipeTwo(layer, spacingLayer, offsetLayer));
            } else if (config.getSceneFactorType().startsWith("AvSceneSlideSeven")) {
                layer.setAdapter(new SlideWipeThree(layer, spacingLayer, offsetLayer));
            }

            // Attached last on every non-cover slide: the trailing integer of the transition
            // factor type becomes TransiteAdapter's style, where 0 to 5 each pick an edge motion.
            layer.setAdapter(new TransiteAdapter(layer, StringSuffixParser.parseTrailingInt(config.getTransiteFactorType())));

        }
    }


    @Override
    public SceneTimeline getTimeline() {
        // The timeline is the scene set held by the slide config.
        return this.sceneModel.getSceneSet();
    }
}
