/*
 * Shared lifecycle for timeline drawers: set up from params, draw at an offset, release.
 */
package com.syriRa.VCore.view.edit;

import android.graphics.Canvas;

public interface IDraw {
  void init(EditParams params);

  void onDraw(Canvas canvas, float height);

  void release();
}
