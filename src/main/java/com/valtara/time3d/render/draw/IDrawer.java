/*
 * Contract for a drawer of a shared external texture: set or read its id, pass video and world
 * sizes, draw, release, and receive SurfaceTextures through IDrawerCallBack.
 */
package com.valtara.time3d.render.draw;

import android.graphics.SurfaceTexture;

public interface IDrawer {

  void draw();

  void setTextureId(int textureId);

  /**
   * 需要共享的外部纹理
   */
  int getTextureId();

  void release();

  void setVideoSize(int videoW, int videoH);

  void setWorldSize(int worldW, int worldH);

  interface IDrawerCallBack {

    void onSurfaceTureCreated(SurfaceTexture surfaceTexture);

  }

  void setSurfaceCallback(IDrawerCallBack callBack);
}
