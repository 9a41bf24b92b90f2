/*
 * Builds the layers for one page of a sweep-style photo scene, using the WeekendScene taken from
 * the extra data at construction. addLayers finds the page for the frame range's anchor and picks
 * four photos plus a fifth "swept" photo, with their image paths. It wraps each photo in a
 * FaceCropScene and attaches decorators to a single AniDrawEmpty layer in this order: sweep flash,
 * arc sweep, delegate wipe, then either a title text (anchor 0) or a slant wipe (other anchors).
 * The timeline and the black background are fixed per scene.
 */
package com.android.anima.scene.sweep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.WeekendScene;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effects.FaceCropScene;

import java.util.ArrayList;

public class PhotoScene extends CachingScene {

    /**
     * Cast from getExtraData() in the constructor, so the extra data must be a WeekendScene or
     * construction throws ClassCastException.
     */
    WeekendScene pages;

    public PhotoScene(Context context, ImageCache imageCache, SurfaceView surfaceView,
            ScenePreparable preparable) {
        super(context, imageCache, surfaceView, preparable);
        pages = (WeekendScene) getExtraData();
    }

    @Override
    public void addLayers(FrameRange frameRange, int middleFadeFrame,
            ArrayList<AnimationStep> layers) {
        SceneTransConfig config = pages.getTransConfigs().get(frameRange.getAnchor());
        int photoCount = pages.getPhotoCount();
        WeekendScene.PageInfo info = null;
        // With fewer than three photos the page adds no layers at all.
        if (photoCount < 3) {
            return;
        }
        info = pages.getPageInfo(frameRange.getAnchor());
        Bitmap sweptBitmap = null;
        Bitmap firstBitmap = null;
        Bitmap secondBitmap = null;
        Bitmap thirdBitmap = null;
        Bitmap fourthBitmap = null;
        String sweptBitmapPath = null;
        String firstBitmapPath = null;
        String secondBitmapPath = null;
        String thirdBitmapPath = null;
        String fourthBitmapPath = null;
        // On the first page, the first slot shows the preview bitmap and the remaining slots start
        // at startIndex. The first two slots share the path of image 0, and the swept photo is
        // startIndex + 3. Other pages take all four from startIndex onward and sweep startIndex +
        // 4.
        if (info.isFirst) {
            firstBitmap = pages.getPreviewBitmap();
            secondBitmap = pages.loadBitmapDefault(info.startIndex);
            thirdBitmap = pages.loadBitmapDefault(info.startIndex + 1);
            fourthBitmap = pages.loadBitmapDefault(info.startIndex + 2);
            firstBitmapPath = pages.getImagePath(0);
            secondBitmapPath = firstBitmapPath;
            thirdBitmapPath = pages.getImagePath(info.startIndex + 1);
            fourthBitmapPath = pages.getImagePath(info.startIndex + 2);
            // The last page always sweeps the filtered version of the final photo instead of
            // loading the next index.
            if (info.isLast) {
                sweptBitmap = pages.getFilteredBitmap(photoCount - 1);
                sweptBitmapPath = pages.getImagePath(photoCount - 1);
            } else {
                sweptBitmap = pages.loadBitmapDefault(info.startIndex + 3);
                sweptBitmapPath = pages.getImagePath(info.startIndex + 3);
            }
        } else {
            firstBitmap = pages.loadBitmapDefault(info.startIndex);
            secondBitmap = pages.loadBitmapDefault(info.startIndex + 1);
            thirdBitmap = pages.loadBitmapDefault(info.startIndex + 2);
            fourthBitmap = pages.loadBitmapDefault(info.startIndex + 3);
            firstBitmapPath = pages.getImagePath(info.startIndex);
            secondBitmapPath = pages.getImagePath(info.startIndex + 1);
            thirdBitmapPath = pages.getImagePath(info.startIndex + 2);
            fourthBitmapPath = pages.getImagePath(info.startIndex + 3);
            if (info.isLast) {
                sweptBitmap = pages.getFilteredBitmap(photoCount - 1);
                sweptBitmapPath = pages.getImagePath(photoCount - 1);
            } else {
                sweptBitmap = pages.loadBitmapDefault(info.startIndex + 4);
                sweptBitmapPath = pages.getImagePath(info.startIndex + 4);
            }
        }
        // If the swept photo could not be loaded, the fourth photo is reused so the sweep still
        // has an image.
        if (sweptBitmap == null) {
            sweptBitmap = fourthBitmap;
        }
        // Any missing photo drops the whole page: no layer is added.
        if (firstBitmap != null && secondBitmap != null && thirdBitmap != null &&
                fourthBitmap != null && sweptBitmap != null) {
            AnimationStep rightBottomImageLayer = new AniDrawEmpty(0, frameRange.getCutIn(),
                    frameRange.getLength(), 0, null);
            FaceCropScene rightBottomScene = new FaceCropScene(secondBitmap, 0,
                    frameRange.getCutIn(), 270, 0, secondBitmapPath);
            FaceCropScene leftTopScene = new FaceCropScene(firstBitmap, 0, frameRange.getCutIn(),
                    270, 0, firstBitmapPath);
            if (fourthBitmap != null) {
                FaceCropScene leftBottomScene = new FaceCropScene(thirdBitmap, 216, 0,
                        frameRange.getLength() - 216, 0, thirdBitmapPath);
                FaceCropScene rightTopScene = new FaceCropScene(fourthBitmap, 216, 0,
                        frameRange.getLength() - 216, 0, fourthBitmapPath);
                FaceCropScene sweptBitmapScene = new FaceCropScene(sweptBitmap, 216, 0,
                        frameRange.getLength() - 216, 0, sweptBitmapPath);
                // The flash sweep gets the third photo, the fourth photo and the swept photo, all
                // built with start frame 216 and length frameRange.getLength() - 216.
                rightBottomImageLayer.setAdapter(
                        new SweepFlashDecorate(rightBottomImageLayer, leftBottomScene, rightTopScene,
                                sweptBitmapScene));
            }
            // The arc sweep carries the second photo.
            rightBottomImageLayer.setAdapter(
                    new ArcSweepDecorate(rightBottomImageLayer, rightBottomScene));
            // The first photo becomes the delegate that DelegateWipeDecorate shows until frame 105
            // and then wipes away over 74 frames.
            rightBottomImageLayer.setAdapter(
                    new DelegateWipeDecorate(rightBottomImageLayer, leftTopScene));
            // The layer is added before its last adapter is set. The list holds the same object,
            // so the adapter set afterwards still applies to it.
            layers.add(rightBottomImageLayer);
            // Only the opening page (anchor 0) gets a title, and only when the first photo has a
            // description and titles are not hidden. Every other page enters with a slant wipe
            // instead.
            if (frameRange.getAnchor() == 0) {
                ShotImage shotImage = pages.getShotImage(0);
                ShotImageTextStyle textStyle = pages.getTextStyle(0);
                if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                    if(!pages.isHideTitleShot()) {
                        rightBottomImageLayer.setAdapter(
                        new PhotoTextDecorate(rightBottomImageLayer, shotImage, textStyle)
                        .setVerticalCenter(true));
                    }
                }
            } else {
                // anchor % 2 alternates the wipe direction between 0 and 1 on successive pages.
                // For example, anchor 3 gives direction 1.
                rightBottomImageLayer.setAdapter(
                        new SlantWipeDecorate(rightBottomImageLayer, frameRange.getAnchor() % 2));
            }
        }
    }

    /**
     * @return timeline of this scene
     */
    @Override
    public SceneTimeline getTimeline() {
        // The timeline is owned by the WeekendScene, not built here.
        return pages.getTimeline();
    }

    @Override public int getBackgroundColor() {
        return Color.BLACK;
    }
}
