/*
 * Builds a fixed 300-frame scene from a QuickPassPreset. addLayers turns each frame range into a
 * full-canvas photo layer with an optional caption, a per-frame scale adapter and, for some
 * transition types, a white overlay. After the layers are drawn, onAfterDraw paints two scene-wide
 * overlays: the black bar wipe and a radial reveal of the last photo. Both are created lazily on
 * the first draw and kept in fields. clearFrames destroys and drops the reveal layer, so the next
 * draw rebuilds it and reloads its bitmap; the bar layer is kept.
 */
package com.android.anima.scene.effects3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.config.QuickPassPreset;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.SceneQuickPassConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.shot.CenteredBitmapAdapter;

import java.util.ArrayList;

/**
 * Quick pass scene: one zooming layer per photo, with a black bar wipe and a radial reveal
 * of the last photo drawn on top.
 */

public class QuickPassScene extends CachingScene
{
   AniDrawEmpty blackBarLayer;
   AniDrawEmpty gradientLayer;
   /**
    * This is read from getExtraData() during field initialisation, after the superclass
    * constructor has run. Every method here uses it as a non-null QuickPassPreset.
    */
   QuickPassPreset model = (QuickPassPreset)getExtraData();

   public QuickPassScene(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable listener)
   {
      super(context, imageCache, surfaceView, listener);
   }

   @Override
   public void addLayers(FrameRange range, int index, ArrayList<AnimationStep> layers)
   {
      SceneQuickPassConfig config = model.getConfigs().get(range.getAnchor());
      Bitmap bitmap = model.loadBitmapDefault(config.bmpIndex);
      AnimationStep qpLayer = new CenteredBitmapAdapter(bitmap, 0, range.getCutIn(), range.getLength(), 0);
      // Shot image and text style are looked up one index past the bitmap index, while onAfterDraw
      // reads index 0 for the closing reveal's text.
      ShotImage shotImage = model.getShotImage(config.bmpIndex + 1);
      ShotImageTextStyle textStyle = model.getTextStyle(config.bmpIndex + 1);
      if (!TextUtils.isEmpty(shotImage.getPhotoDesc()))
      {
         // The caption waits for the layer's appear frame count before it shows, and has a bottom
         // margin of 50.
         qpLayer.setAdapter((new AniTextDecorate(qpLayer, shotImage.getPhotoDesc(), textStyle)).setBottomMargin(50).setDelayFrames(qpLayer.getAppearFrameCount()));
      }
      qpLayer.setAdapter(new ZoomOutAdapter(qpLayer));
      if (config.getTransiteAniType().startsWith("AvTransQPWhtleMask"))
      {
         qpLayer.setAdapter(new WhiteFadeAdapter(qpLayer));
      }
      layers.add(qpLayer);
   }

   @Override
   public void onAfterDraw(Canvas canvas, Paint canvasPaint, int timeMillis)
   {
      super.onAfterDraw(canvas, canvasPaint, timeMillis);
      if (blackBarLayer == null)
      {
         blackBarLayer = new AniDrawEmpty(null);
         blackBarLayer.setAdapter(new BlackBarWipeAdapter(blackBarLayer));
      }
      blackBarLayer.drawAdapter(canvas, canvasPaint, timeMillis);
      if (gradientLayer == null)
      {
         gradientLayer = new AniDrawEmpty(null);
         // The reveal uses the last photo, loaded with createOptions(2), and the caption at index
         // 0, with null replaced by an empty string.
         Bitmap bitmap = model.loadBitmap(model.getPhotoCount() - 1, createOptions(2));
         ShotImage shotImage = model.getShotImage(0);
         ShotImageTextStyle textStyle = model.getTextStyle(0);
         String nativeText = shotImage.getPhotoDesc();
         if (nativeText == null)
         {
            nativeText = "";
         }
         gradientLayer.setAdapter(new RadialRevealScene(gradientLayer, bitmap, nativeText, textStyle));
      }
      gradientLayer.drawAdapter(canvas, canvasPaint, timeMillis);
   }

   @Override
   public void clearFrames()
   {
      super.clearFrames();
      if (gradientLayer != null)
      {
         gradientLayer.onDestroy();
         gradientLayer = null;
      }
   }


    @Override
    public SceneTimeline getTimeline()
    {
        return model.getScene();
    }

    @Override
   public int getFrameCount()
   {
      // ZoomOutAdapter reaches twice the original scale at frame 300, and RadialRevealScene starts
      // at frame 255, inside this length.
      return 300;
   }
}
