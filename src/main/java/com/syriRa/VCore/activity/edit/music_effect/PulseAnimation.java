/*
 * Scales a layer in a repeating pulse. Each cycle of 1,000,000 runTime units grows the scale
 * factor from 1 to 1.25 over the first half on an accelerating curve, then shrinks it back to 1
 * over the second half on a decelerating curve. The factor multiplies either a single fixed scale
 * or a base width and height, depending on which constructor built the object.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

  public class PulseAnimation extends Animation {
     private float baseWidth;
     private float baseHeight;
     private final AccelerateInterpolator accelerateInterpolator;
     private final DecelerateInterpolator decelerateInterpolator;
     /**
      * -1 means "no fixed scale". Only the one-argument constructor replaces it, and run checks it
      * to choose between setScale and setScaledValue. Passing exactly -1 to that constructor
      * therefore behaves like the unset case.
      */
     private float fixedScale = -1;

     public PulseAnimation(float baseWidth, float baseHeight) {
         this.baseWidth = baseWidth;
         this.baseHeight = baseHeight;
         this.accelerateInterpolator = new AccelerateInterpolator();
         this.decelerateInterpolator = new DecelerateInterpolator();
     }

     public PulseAnimation(float fixedScale) {
         this.fixedScale = fixedScale;
         this.accelerateInterpolator = new AccelerateInterpolator();
         this.decelerateInterpolator = new DecelerateInterpolator();
     }

     @Override
     public void run(Layer layer, long runTime) {
         final float totalTime = 1000000f;
         // Progress is the position inside the current cycle, from 0 to just under 1. For example,
         // runTime 1,250,000 gives progress 0.25, which falls in the growing half with
         // quarterProgress 0.5.
         float progress = (runTime % totalTime) / totalTime;
         float scaleFactor;
         if (progress < 0.5f) {
             float quarterProgress = progress * 2;
             scaleFactor = 1f + (accelerateInterpolator.getInterpolation(quarterProgress) * 0.25f);
         } else {
             float quarterProgress = (progress - 0.5f) * 2;
             scaleFactor = 1.25f - (decelerateInterpolator.getInterpolation(quarterProgress) * 0.25f);
         }

         if (fixedScale != -1) {
             layer.setScale(fixedScale * scaleFactor);
         } else {
             layer.setScaledValue(baseWidth * scaleFactor, baseHeight * scaleFactor);
         }
     }
 }
