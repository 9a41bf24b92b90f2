/*
 * Implements an invisible placeholder element for editing text. It draws no content, and its size
 * comes from the width and height given at construction or through setOrgWH. The element supports
 * moving, and each move or rotate/zoom update pushes a fresh saveInfo snapshot to an optional
 * listener.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class PlaceHolderController extends StandardController {
  String editTitle = "双击编辑文字";
  int orgWidth;
  int orgHeight;

  public PlaceHolderController(Context context, int orgWidth, int orgHeight) {
    super(context);
    this.orgWidth = orgWidth;
    this.orgHeight = orgHeight;
    getAnimateParam().setSupportMove(true);
    initHint(editTitle);
  }

  @Override
  public TextControllerInfo saveInfo() {
    TextControllerInfo info = super.saveInfo();
    info.setControllerType(10);
    return info;
  }

  @Override
  public void setAnimateParam(AnimateParam param) {
    // A null param is replaced by a new one that keeps the previous move support, so animateParam
    // is never set to null here.
    if (param == null) {
      param = new AnimateParam();
      if (animateParam != null) {
        param.setSupportMove(animateParam.isSupportMove());
      }
    }
    animateParam = param;
  }

  @Override
  public void setDefCenterContentRect(Canvas canvas, Rect centerRect) {
    // If either dimension is zero, centerRect is left untouched.
    if (orgWidth != 0 && orgHeight != 0) {
      centerRect.set(0, 0, orgWidth, orgHeight);
    }
  }

  @Override
  public void drawCenterContent(Canvas canvas, Rect centerRect, Paint paint) {
  }

  IMoveRotateListener moveRotateListener;

  public void setMoveRotateListener(IMoveRotateListener iMoveRotateListener) {
    this.moveRotateListener = iMoveRotateListener;
  }

  public void setOrgWH(int orgWidth, int orgHeight) {
    this.orgWidth = orgWidth;
    this.orgHeight = orgHeight;
  }

  @Override
  public void updateLayoutPos(float offsetX, float offsetY, int rotAngle, int dstRotAngle) {
    super.updateLayoutPos(offsetX, offsetY, rotAngle, dstRotAngle);
    // The listener receives a full snapshot built after the base class has applied the move.
    if (moveRotateListener != null) {
      moveRotateListener.update(saveInfo());
    }
  }

  @Override
  public void updateRotateAndZoom(float scale, float rotAngle) {
    super.updateRotateAndZoom(scale, rotAngle);
    if (moveRotateListener != null) {
      moveRotateListener.update(saveInfo());
    }
  }

  /**
   * This interface is separate from MaskCropPicVideoController's listener of the same shape, so an
   * implementation of one does not satisfy the other.
   */
  public interface IMoveRotateListener {
    void update(TextControllerInfo controllerInfo);
  }
}
