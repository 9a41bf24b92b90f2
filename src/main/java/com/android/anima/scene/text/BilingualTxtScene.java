/*
 * Shows a photo description, plus its English text on a second line when that is enabled and
 * non-empty, as one text block that fades in over the first rollFadeFrames frames and fades out
 * from rollHideFrame, drawing every word plainly while keeping the parent's lantern drawing.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;

/**
 * 双语效果
 */
public class BilingualTxtScene extends LanternTextScene {

  public BilingualTxtScene(AniDrawEmpty drawer, ShotTxtAppStyle style, SubtitleScene dc) {
    super(drawer,
            style.isEnableEnglish && !TextUtils.isEmpty(style.englishTxt)
                    ? style.getPhotoDesc() + "\n" + style.englishTxt : style.getPhotoDesc(),
            style, dc);
    // 渐变效果使用线性插值器
    interpolator = new LinearInterpolator();
  }

  @Override
  protected void drawText(Canvas canvas, Paint bitPaint, int index) {
    int startA = 255;
    // Fade-in: with rollFadeFrames 10, frame 4 gives (4+1)/10 = 0.5, so alpha 127; the linear
    // interpolator passes the fraction through unchanged.
    if(index < rollFadeFrames) {
      startA = (int) (interpolator.getInterpolation((index+1) / (float) rollFadeFrames) * 255);
    } else if(index >= rollHideFrame) {
      float endA = 1 - interpolator.getInterpolation((index - rollHideFrame + 1) / (float) rollFadeFrames);
      // Past rollHideFrame + rollFadeFrames the fraction goes over 1 and endA would turn negative,
      // so it is held at 0.
      if (endA < 0) {
        endA = 0;
      }
      startA = (int) (255 * endA);
    }
    textPaint.setAlpha(startA);

    drawSingleLineBackground(canvas, bitPaint, startA);
    for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
      for (int j = 0, wordsize = line.words.size(); j < wordsize; j++) {
        TxtSpiltHelper.OneWord word = line.words.get(j);
        drawWordPlain(canvas, textPaint, word, style4);
      }
    }
    // Restores full opacity so the shared textPaint does not carry this frame's fade into later
    // drawing.
    textPaint.setAlpha(255);
  }

  @Override
  protected void layoutText(Canvas canvas) {
    super.layoutText(canvas);
    // 双语：高度
    if (baseLineType == 1) {
      textY = getRealHeight(topPadding);
    }
  }
}
