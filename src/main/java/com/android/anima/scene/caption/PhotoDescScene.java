/*
 * Builds the layers for each timeline range of a blurred-photo scene. It reads the config at the
 * range's anchor and creates a face-cropped image layer. That layer uses either the filtered
 * bitmap with its blur path or the default bitmap with its plain path. It then attaches caption
 * and alpha adapters based on the config type and on whether the anchor is the last one. The
 * shared BlurShotScenes supplies both the timeline and the per-anchor configs.
 */
package com.android.anima.scene.caption;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.api.SceneManager;
import com.android.anima.config.BlurShotScenes;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.AV;
import com.android.anima.model.ConfigDescribe;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effect.AlphaAdapter;
import com.android.anima.scene.effects.FaceCropScene;

import java.util.ArrayList;

public class PhotoDescScene extends CachingScene{
    private BlurShotScenes blurScenes;

    public PhotoDescScene(Context context, ImageCache cache, SurfaceView surfaceView, ScenePreparable preparable) {
        super(context, cache, surfaceView, preparable);
        // getExtraData must hold a BlurShotScenes. Any other type throws ClassCastException here,
        // and every later method reads blurScenes.
        blurScenes = (BlurShotScenes) getExtraData();
    }

    @Override
    public void addLayers(FrameRange range, int frameCount, ArrayList<AnimationStep> result) {
        // The range anchor is used as an index into the config list, so it must lie in 0..size-1.
        ConfigDescribe config = blurScenes.getConfigs().get(range.getAnchor());
        Bitmap bitmap;
        String imagePath;
        if(config.isHasArt){
            bitmap = blurScenes.getFilteredBitmap(config.photoIndex);
            imagePath = blurScenes.getBlurPath(config.photoIndex, BlurShotScenes.blurRadius);
        }
        else{
            bitmap = blurScenes.loadBitmapDefault(config.photoIndex);
            imagePath = blurScenes.getImagePath(config.photoIndex);
        }
        AnimationStep imageLayer = new FaceCropScene(bitmap, 0, range.getCutIn(), range.getLength(), 0, imagePath);
        result.add(imageLayer);
        //添加动效
        if(range.getAnchor() != blurScenes.getConfigs().size() - 1){
            // This branch is reached only for anchors before the last config. Art configs take
            // their caption from shot image 0, and other configs from photoIndex + 1, so the shot
            // list runs one ahead of photo indices.
            AV av = SceneManager.getInstance().getAV();
            if(config.isHasArt){
                ShotImage shotImage = av.getShotImages().get(0);
                ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(0);
                if(!TextUtils.isEmpty(shotImage.getPhotoDesc())){
                    PhotoDescWipe photoDescWipe = new PhotoDescWipe(imageLayer, shotImage.getPhotoDesc(), textStyle);
                    imageLayer.setAdapter(photoDescWipe);
                }
            }
            else{
                ShotImage shotImage = av.getShotImages().get(config.photoIndex + 1);
                ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(config.photoIndex + 1);
                if(!TextUtils.isEmpty(shotImage.getPhotoDesc())){
                    PhotoDescFadeIn photoDescFadeIn = new PhotoDescFadeIn(imageLayer, shotImage.getPhotoDesc(), textStyle);
                    imageLayer.setAdapter(photoDescFadeIn);
                }
                // Non-art layers after the first anchor also get an AlphaAdapter. Anchor 0 gets
                // only the caption.
                if(range.getAnchor() > 0){
                    AlphaAdapter alphaAdapter = new AlphaAdapter(imageLayer);
                    imageLayer.setAdapter(alphaAdapter);
                }
            }

        }
        else{
            // The last anchor gets no caption, only an AlphaAdapter.
            AlphaAdapter alphaAdapter = new AlphaAdapter(imageLayer);
            imageLayer.setAdapter(alphaAdapter);
        }
    }

    @Override
    public SceneTimeline getTimeline() {
        return blurScenes.getSceneList();
    }

    @Override
    public long getDelay() {
        return 40;
    }
}
