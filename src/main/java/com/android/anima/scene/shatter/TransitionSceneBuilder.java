/*
 * Builds the layers for one scene range from a ShakeSoulSceneBuilder obtained through
 * getExtraData(). addLayers looks up the range's transition config and scene marker by its anchor
 * and picks a base scene: a centred bitmap for anchor 0, a ShatterScene for four-bird scenes, and
 * a FaceCropScene otherwise. It adds that scene to the dataset and then attaches caption,
 * transition and moving-wipe decorators to it with setAdapter. getTimeline returns the scene set
 * of the same data source.
 */
package com.android.anima.scene.shatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.ShakeSoulSceneBuilder;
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
 * Builds the drawable and its text and transition decorators for each scene range.
 */

public class TransitionSceneBuilder extends CachingScene {


    /**
     * Set once in the constructor by casting getExtraData(); a value of any other type throws
     * ClassCastException there.
     */
    ShakeSoulSceneBuilder dataSource;

    public TransitionSceneBuilder(Context context, ImageCache imageCache, SurfaceView previewSurface, ScenePreparable preparable) {
        super(context, imageCache, previewSurface, preparable);
        dataSource = (ShakeSoulSceneBuilder) getExtraData();
    }

    @Override
    public void addLayers(FrameRange frameRange, int index, ArrayList<AnimationStep> dataset) {
        // Both lookups use the range's anchor, so every anchor needs an entry; marker is
        // dereferenced just below without a null check.
        SceneTransConfig transConfig = dataSource.getTransConfigs().get(frameRange.getAnchor());
        ShakeSoulSceneBuilder.SceneMarker marker = dataSource.getMarkers().get(frameRange.getAnchor());
        AnimationStep transitionScene;
        Bitmap defaultBitmap = dataSource.loadBitmapDefault(marker.sceneIndex);
        // The range at anchor 0 gets the title treatment: its caption comes from shot 0, and the
        // extra layer and caption are left out when isHideTitleShot() is set.
        if (frameRange.getAnchor() == 0) {

            if (dataSource.isHideTitleShot() || TextUtils.isEmpty(dataSource.getTitleDesc())) {
                //自动隐藏 刪減shot 1
                transitionScene = new CenteredBitmapAdapter(defaultBitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
            } else {
                Bitmap blurBg = dataSource.getPreviewBitmap();
                // Falls back to the scene's default bitmap when no preview bitmap is available.
                if (blurBg == null) {
                    blurBg = defaultBitmap;
                }
                transitionScene = new CenteredBitmapAdapter(blurBg, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
                //保底用戶圖
                AnimationStep deepclip = new CenteredBitmapAdapter(defaultBitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
                // This layer goes into dataset before transitionScene, which is added further
                // down.
                dataset.add(deepclip);
            }
        } else if (transConfig.getSceneFactorType().startsWith("AVSceneShakeSoulFourBird")) {
            // Three neighbouring photos feed the shatter: the next three scenes for a marker that
            // is not last, the previous three for the last one, and defaultBitmap for any index
            // outside the photo range; for example sceneIndex 5 with 7 photos, not last, gives
            // photo 6 and then defaultBitmap twice.
            int photoCnt = dataSource.getPhotoCount();
            Bitmap preview1, preview2, preview3;
            if (!marker.isLast) {
                if (marker.sceneIndex + 1 < photoCnt) {
                    preview1 = dataSource.loadBitmapDefault(marker.sceneIndex + 1);
                } else {
                    preview1 = defaultBitmap;
                }
                if (marker.sceneIndex + 2 < photoCnt) {
                    preview2 = dataSource.loadBitmapDefault(marker.sceneIndex + 2);
                } else {
                    preview2 = defaultBitmap;
                }
                if (marker.sceneIndex + 3 < photoCnt) {
                    preview3 = dataSource.loadBitmapDefault(marker.sceneIndex + 3);
                } else {
                    preview3 = defaultBitmap;
                }
            } else {
                if (marker.sceneIndex - 1 >= 0) {
                    preview1 = dataSource.loadBitmapDefault(marker.sceneIndex - 1);
                } else {
                    preview1 = defaultBitmap;
                }
                if (marker.sceneIndex - 2 >= 0) {
                    preview2 = dataSource.loadBitmapDefault(marker.sceneIndex - 2);
                } else {
                    preview2 = defaultBitmap;
                }
                if (marker.sceneIndex - 3 >= 0) {
                    preview3 = dataSource.loadBitmapDefault(marker.sceneIndex - 3);
                } else {
                    preview3 = defaultBitmap;
                }
            }
            transitionScene = new ShatterScene(defaultBitmap, preview1, preview2, preview3, marker.isLast, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
            // Only the last four-bird scene gets a SplitRectDecorator.
            if (marker.isLast) {
                SplitRectDecorator adapter = new SplitRectDecorator(transitionScene);
                transitionScene.setAdapter(adapter);
            }
        } else {
            String imagePath = dataSource.getImagePath(marker.sceneIndex);
            // The image path of the same scene index is passed along with its default bitmap.
            transitionScene = new FaceCropScene(defaultBitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0, imagePath);
        }


        // The base scene is added to dataset before any decorator below is attached, and every
        // decorator below is set on this same object.
        dataset.add(transitionScene);

        if (frameRange.getAnchor() == 0) {
            ShotImage shotImage = dataSource.getShotImage(0);
            ShotImageTextStyle textStyle = dataSource.getTextStyle(0);
            // This check uses the shot's own description, whereas the base scene choice above used
            // getTitleDesc().
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc()) && !dataSource.isHideTitleShot()) {
                TextLinesDecorator textLinesDecorator = new TextLinesDecorator(transitionScene, shotImage, textStyle);
                textLinesDecorator.setVerticalCenter(true);
                transitionScene.setAdapter(textLinesDecorator);
            }

        } else {
            // Regular markers take their caption from the next shot, at sceneIndex + 1.
            if (marker.isRegular) {
                ShotImage shotImage = dataSource.getShotImage(marker.sceneIndex + 1);
                ShotImageTextStyle textStyle = dataSource.getTextStyle(marker.sceneIndex + 1);
                if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                    TextWipeDecorator textWipeDecorator = new TextWipeDecorator(transitionScene, shotImage, textStyle);
                    transitionScene.setAdapter(textWipeDecorator);
                }
            }
            // At most one of these three transition decorators is attached, chosen by prefix; the
            // first two test the transition factor type and the third tests the transition
            // animation type.
            if (transConfig.getTransiteFactorType().startsWith("AVTransiteShakeSoulSquareOpenFromCenter")) {
                SquareOpenDecorator filter = new SquareOpenDecorator(transitionScene);
                transitionScene.setAdapter(filter);
            } else if (transConfig.getTransiteFactorType().startsWith("AVTransiteShakeSoulOneLineTranstionCircle")) {
                ArcLineDecorator wipeDecorator = new ArcLineDecorator(transitionScene);

                transitionScene.setAdapter(wipeDecorator);
            } else if (transConfig.getTransiteAniType().startsWith("AVSceneTransitePushMaskMove")) {

                // The wipe's third argument is the integer parsed from the end of the factor type
                // string.
                WipeDecorator wipeDecorator = new WipeDecorator(transitionScene, null, StringSuffixParser.parseTrailingInt(transConfig.getTransiteFactorType()));
                transitionScene.setAdapter(wipeDecorator);
            }

        }


        // Moving markers get a WipeDecorator that receives the marker itself and -1; it is
        // attached after any caption or transition decorator above, for every anchor including 0.
        if (marker.isMoving) {
            //let the marked for choose to add this wipe
            WipeDecorator wipeDecorator = new WipeDecorator(transitionScene, marker, -1);
            transitionScene.setAdapter(wipeDecorator);
        }
    }

    @Override
    public SceneTimeline getTimeline() {
        // Returns the scene set held by the same data source the layers are built from.
        return dataSource.getSceneSet();
    }

}
