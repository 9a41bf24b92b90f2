/*
 * Builds the text layers and first-frame cover for a vertical video from the current AV.
 * loadStyles reads title, description and content styles from the AV's extra JSON and derives one
 * timed content style per shot image after the first. The first draw call turns these into
 * adapters on a single AniDrawEmpty, and every draw renders them and then, on frame 0 only, the
 * custom cover image over them. loadStyles has to run before the first draw, because later changes
 * are not picked up.
 */
package com.android.anima.scene.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.android.anima.api.SceneManager;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.JsonUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 支持竖版视频的描述+标题的视图
 */
public class VerticalCoverScene {

  /**
   * Keep their previous values when a later loadStyles finds no JSON for them.
   */
  ShotImageCustStyle titleStyle, descStyle;
  private List<ShotTxtAppStyle> contentStyles;
  private Bitmap coverBitmap;
  private AniDrawEmpty drawer;

  public void loadStyles() {
    // Cleared first so that without an AV no content layers are built.
    contentStyles = null;
    AV av = SceneManager.getInstance().getAV();
    if (av == null) return;
    JSONObject json = av.getExtraJson();
    String titleV = SubtitleScene.getStringOrEmpty("key_vertical_title", json);
    // This local shadows the field, hence this.descStyle below.
    String descStyle = SubtitleScene.getStringOrEmpty("key_vertical_desc", json);
    String txtAppStr = SubtitleScene.getStringOrEmpty("key_vertical_content", json);
    if (!TextUtils.isEmpty(titleV)) {
      titleStyle = JsonUtils.fromJson(titleV, ShotImageCustStyle.class);
    }

    if (!TextUtils.isEmpty(descStyle)) {
      this.descStyle = JsonUtils.fromJson(descStyle, ShotImageCustStyle.class);
    }
    ShotTxtAppStyle style = null;
    if (!TextUtils.isEmpty(txtAppStr)) {
      style = JsonUtils.fromJson(txtAppStr, ShotTxtAppStyle.class);
    }
    // Gives the shared content style an empty shaderHashMap when the JSON had none.
    if (style != null && style.shaderHashMap == null) {
      style.shaderHashMap = new HashMap<>();
    }

    // The first shot image is skipped; with a single shot there are no content styles.
    int contentCount = av.getShotImages().size() - 1;
    this.contentStyles = new ArrayList<>();
    for (int i = 0; i < contentCount; i++) {
      ShotImage shotImage = av.getShotImages().get(i + 1);   // 示意图从第二张开始
      // Takes the text style at the same index as the shot image.
      ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i + 1);
      ShotTxtAppStyle txtAppStyle = new ShotTxtAppStyle();
      txtAppStyle.cloneValue(textStyle, true);
      // load content style
      if (style != null) {
        txtAppStyle.setVerticalAlign(style.getVerticalAlign());
        txtAppStyle.cloneOnlyCustVale(style);
        txtAppStyle.cloneOnlyAppStyle(style);
      }

      float startTimeS = shotImage.getStartTimeS();
      float endTimeS = shotImage.getEndTimeS();
      // Times convert at 60 frames per second: a shot from 2.5 s to 5 s gives delay 150 and appear
      // 150 frames.
      txtAppStyle.setTimeDelayFrame((int) (startTimeS * 60));
      txtAppStyle.setTimeAppearFrame((int) ((endTimeS - startTimeS) * 60));
      contentStyles.add(txtAppStyle);
    }

    // The total is cut 0.02 s short and truncated: a 10 s video gives (int)(9.98 × 60) = 598.
    int totalFrames = (int) ((av.getTotalTimeS() - 0.02f) * 60);
    // A style's appear length is replaced when zero or negative or when it runs past the next
    // style's delay, the last style using totalFrames instead; its show length is always set to
    // the gap up to that point, e.g. delays 150 and 300 give the first style 150 show frames.
    for (int i = 0, size = contentStyles.size(); i < size; i++) {
      ShotTxtAppStyle oneStyle = contentStyles.get(i);
      if (i == size - 1) {
        if (oneStyle.getTimeAppearFrame() <= 0 || (oneStyle.getTimeDelayFrame() + oneStyle.getTimeAppearFrame()) > totalFrames) {
          oneStyle.setTimeAppearFrame(totalFrames - oneStyle.getTimeDelayFrame());
        }
        oneStyle.setTimeShowFrame(totalFrames - oneStyle.getTimeDelayFrame());
      } else {
        ShotTxtAppStyle nextStyle = contentStyles.get(i + 1);
        if (oneStyle.getTimeAppearFrame() <= 0 || oneStyle.getTimeDelayFrame() + oneStyle.getTimeAppearFrame() > nextStyle.getTimeDelayFrame()) {
          oneStyle.setTimeAppearFrame(nextStyle.getTimeDelayFrame() - oneStyle.getTimeDelayFrame());
        }
        oneStyle.setTimeShowFrame(nextStyle.getTimeDelayFrame() - oneStyle.getTimeDelayFrame());
      }
    }
  }

  protected void drawCover(Canvas canvas, Paint paint, int avFrame) {
    // The cover is loaded lazily on frame 0, and only when a custom cover path is set.
    if (avFrame == 0) {
      if (coverBitmap == null && SceneManager.getInstance().getAV() != null) {
        AV av = SceneManager.getInstance().getAV();
        String imagePath = null;
        if (!TextUtils.isEmpty(av.getCustomVideoCoverPath())) {
          imagePath = av.getCustomVideoCoverPath();
        }
        if (!TextUtils.isEmpty(imagePath)) {
          coverBitmap = ImageUtils.getBitmap(imagePath);
        }
      }
      if (coverBitmap != null) {
        // The source rectangle comes from AreaUtils.getInCenter for the canvas aspect ratio and is
        // scaled to fill the whole canvas.
        Rect srcRect = AreaUtils.getInCenter(coverBitmap, canvas.getWidth() / (float) canvas.getHeight());
        canvas.drawBitmap(coverBitmap, srcRect, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
      }
    } else if (coverBitmap != null && !coverBitmap.isRecycled()) {
      coverBitmap.recycle();
      coverBitmap = null;
    }
  }

  /***
   * 绘制内容、描述、标题以及第一帧的封面
   * @param canvas
   * @param paint
   * @param index
   */
  public void draw(Canvas canvas, Paint paint, int index) {
    // Adapters are built once, on the first call, in the order content, description, title.
    if (drawer == null) {
      drawer = new AniDrawEmpty(null);
      if (contentStyles != null) {
        for (ShotTxtAppStyle it : this.contentStyles) {
          VerticalContentAdapter adapter = new VerticalContentAdapter(drawer, it);
          drawer.setAdapter(adapter);
        }
      }
      if (descStyle != null) {
        CustStyleAdapter descAdapter = new CustStyleAdapter(drawer, descStyle);
        drawer.setAdapter(descAdapter);
      }
      if (titleStyle != null) {
        ShotImageTxtScene shotImageTxtScene = new ShotImageTxtScene(drawer, titleStyle);
        drawer.setAdapter(shotImageTxtScene);
      }
    }
    drawer.drawAdapter(canvas, paint, index);
    // Drawn after the adapters, so on frame 0 the cover sits above the text.
    drawCover(canvas, paint, index);
  }
}
