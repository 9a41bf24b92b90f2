/*
 * Allocates a batch of GL texture names via glGenTextures and returns them.
 */
package com.valtara.time3d.render.draw;

import android.opengl.GLES20;

public class GLTools {

  public static int[] createTextureIds(int count) {
    int[] texIds = new int[count];
    GLES20.glGenTextures(count, texIds, 0);
    return texIds;
  }

}
