/*
 * Adds a row of lantern icons beside the first word of the text and removes them one by one before
 * the text's delay frame ends. onLayout, after the parent layout, hands the first word's position
 * to layoutLanterns, which loads the icon images, places the rectangles and gives each icon its
 * own frame window. afterDraw then draws each icon until its end frame, fading it out near the
 * end. Nothing is drawn unless isZhiShiDengOpen is set and layout has built the lantern list.
 */
package com.android.anima.scene.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯场景（显示多盏灯）
 */
public class LanternTextScene extends TxtSceneDrawer {

  /**
   * Default icon, used for each lantern that has no image file of its own.
   */
  private Bitmap lanternBitmap;
  //灯的数量，默认3个，由配置控制
  private int lanternCount = 3;
  /**
   * Frames over which all lanterns disappear, split evenly between them.
   */
  private int timeAdvance;
  private List<LanternItem> lanterns;
  //渐变动画是线性插值器来处理的
  protected LinearInterpolator interpolator2 = new LinearInterpolator();

  public LanternTextScene(AniDrawEmpty drawEmpty, String txt, ShotTxtAppStyle style, SubtitleScene subtitleScene) {
    super(drawEmpty, txt, style, subtitleScene);
  }

  @Override
  public void afterDraw(Canvas canvas, Paint bitPaint, int index) {
    super.afterDraw(canvas, bitPaint, index);
    // 是否开启了知识灯
    if (!style4.isZhiShiDengOpen) return;

    // 知识灯
    if (index < style4.getTimeDelayFrame() && lanternBitmap != null) {

      // Stays null until layoutLanterns gets past its count check.
      if (lanterns == null) return;

      for (LanternItem lanternItem : this.lanterns) {
        if (index >= lanternItem.endFrame) continue;

        //渐变动画比例
        float showRatio = 0.2f;
        float alpha = 1f;
        // Each lantern is drawn at full alpha from frame 0 until 20% of its fade span has passed,
        // then fades linearly to 0 at its end frame; e.g. startFrame 100, fadeSpan 20: frame 112
        // gives (112-100-4)/16 = 0.5, alpha 127.
        if (index >= lanternItem.startFrame + (lanternItem.fadeSpan * showRatio)) {
          if (lanternItem.fadeSpan > 0) {   // 实现：前 20% 完全显示，后 80% 渐隐
            float ratio = interpolator2.getInterpolation((index - lanternItem.startFrame - (lanternItem.fadeSpan * showRatio)) / (lanternItem.fadeSpan * (1 - showRatio)));
            alpha = 1 - ratio;
            // 限制在 [0,1] 范围内
            if (alpha < 0f) alpha = 0f;
            if (alpha > 1f) alpha = 1f;
            bitPaint.setAlpha((int) (255 * alpha));
          }
        }

        canvas.drawBitmap(lanternItem.bitmap, null, lanternItem.rect, bitPaint);
        // Resets the shared paint so the next lantern, and later users of bitPaint, start opaque.
        if (index >= lanternItem.startFrame + (lanternItem.fadeSpan * showRatio)) {
          bitPaint.setAlpha(255);
        }
      }
    }
  }

  class LanternItem {
    public Rect rect;
    public Bitmap bitmap;
    // 出现的帧
    public int startFrame;
    // 消失的帧
    public int endFrame;
    // 渐变时间
    public float fadeSpan;
  }


  public void layoutLanterns(float wpx, float bottomY) {
    timeAdvance = style4.timeAdvanceShow;
    lanternCount = style4.zhiShiDengNum;
    // Requiring timeAdvance >= lanternCount keeps timeAdvance / lanternCount at least 1, so every
    // fade span is non-zero.
    if (lanternCount <= 0 || timeAdvance < lanternCount) return;

    if (!TextUtils.isEmpty(style4.zhiShiDengPath)
            && FileUtils2.isFileExists(style4.zhiShiDengPath)) {
      lanternBitmap = ImageUtils.getBitmap(style4.zhiShiDengPath);
    } else {
      lanternBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
              R.drawable.txt_ani_zhishideng);
    }
    // Icon size and gap are fractions of canvas width: at width 1000, zsdIconWidth 0.05 gives 50
    // px.
    int zsdIconSize = (int) (style4.zsdIconWidth * canvasWidth);
    int margin = (int) getRealWidth(5);
    int space = (int) (style4.zsdIntervalSpace * canvasWidth);
    lanterns = new ArrayList<>();
    for (int i = 0; i < lanternCount; i++) {
      LanternItem lanternItem = new LanternItem();
      // 中心点x + 距离底部距离 - icon图处理
      int noteRight = (int) (wpx + (space + zsdIconSize) * i);
      int noteTop = (int) (bottomY - margin - zsdIconSize);
      lanternItem.rect = new Rect(noteRight, noteTop, noteRight + zsdIconSize, noteTop + zsdIconSize);
      // Integer arithmetic: with delay frame 120, timeAdvance 60 and 3 lanterns, the windows are
      // 100-120, 80-100 and 60-80, so the rightmost lantern goes first and the first one last.
      lanternItem.endFrame = style4.getTimeDelayFrame() - i * timeAdvance / lanternCount;
      lanternItem.startFrame = lanternItem.endFrame - timeAdvance / lanternCount;
      lanternItem.fadeSpan = lanternItem.endFrame - lanternItem.startFrame;
      setLanternBitmap(i, lanternItem);
      lanterns.add(lanternItem);
    }
  }

  private void setLanternBitmap(int i, LanternItem lanternItem) {
    // The second, third and fourth lanterns may each use their own image file; any other index, or
    // a missing file, falls back to lanternBitmap.
    if (i == 1 && FileUtils2.isFileExists(style4.zhiShiDengPath2)) {
      lanternItem.bitmap = ImageUtils.getBitmap(style4.zhiShiDengPath2);
    } else if (i == 2 && FileUtils2.isFileExists(style4.zhiShiDengPath3)) {
      lanternItem.bitmap = ImageUtils.getBitmap(style4.zhiShiDengPath3);
    } else if (i == 3 && FileUtils2.isFileExists(style4.zhiShiDengPath4)) {
      lanternItem.bitmap = ImageUtils.getBitmap(style4.zhiShiDengPath4);
    }else {
      lanternItem.bitmap = lanternBitmap;
    }
  }

  @Override
  protected void onLayout(Canvas canvas) {
    super.onLayout(canvas);
    if (!style4.isZhiShiDengOpen) return;
    // 排版时机，这里就行重新排版
    if (txtInfo.mLineList.size() > 0 && txtInfo.totalWordCount > 0) {
      TxtSpiltHelper.Line line1 = txtInfo.mLineList.get(0);
      // 以第一个字的位置为基准排列灯
      TxtSpiltHelper.OneWord firstWord = line1.words.get(0);
      // The point handed on lies one word height above the first word's drawY, and the icons sit a
      // margin above it.
      layoutLanterns(firstWord.drawX, firstWord.drawY - txtInfo.oneWordHeight);
    }
  }
}
