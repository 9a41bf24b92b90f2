/*
 * Reads the binary nine-patch chunk that a decoded .9.png bitmap carries and uses its padding to
 * build a NinePatchDrawable from a file path. parseChunk walks the chunk in native byte order, so
 * the sequence of reads must match the chunk's layout byte for byte. loadNinePatch falls back to a
 * plain drawable when the bitmap has no valid chunk.
 */
package com.syriRa.VCore.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
  /**
   * Filled from the chunk's four padding ints, read in left, right, top, bottom order.
   */
  public final Rect padding = new Rect();
  public int[] xDivs;
  public int[] yDivs;
  public int[] colors;

  public static NinePatchChunk parseChunk(byte[] chunk) {
    // 第1个字节为Wasdivided:
    ByteBuffer buffer = ByteBuffer.wrap(chunk).
        order(ByteOrder.nativeOrder());
    byte wasDivided = buffer.get();
    // A zero first byte yields null, and no further bytes are read.
    if (wasDivided == 0) return null;
    NinePatchChunk result = new NinePatchChunk();
    // 第二个字节: numXDivs
    result.xDivs = new int[buffer.get()];
    // 第三个字节: numYDivs
    result.yDivs = new int[buffer.get()];
    // 第四个字节: numColors
    result.colors = new int[buffer.get()];
    // 跳过8个字节
    buffer.getInt();
    buffer.getInt();
    // 4个padding数据
    result.padding.left = buffer.getInt();
    result.padding.right = buffer.getInt();
    result.padding.top = buffer.getInt();
    result.padding.bottom = buffer.getInt();
    // 跳过4个字节
    buffer.getInt();
    // The three arrays are read back to back, with lengths taken from the count bytes, so xDivs,
    // yDivs and colors must stay in this order.
    readInts(result.xDivs, buffer);
    readInts(result.yDivs, buffer);
    readInts(result.colors, buffer);
    return result;
  }

  private static void readInts(int[] dst, ByteBuffer from) {
    for (int i = 0, n = dst.length; i < n; ++i) {
      dst[i] = from.getInt();
    }
  }

  /**
   * 加载本地路径的9.png图片并且带padding
   */
  public static Drawable loadNinePatch(Context c, String path) {
    Bitmap b = BitmapFactory.decodeFile(path);
    Drawable drawable;
    // isNinePatchChunk guards parseChunk, so a null or invalid chunk never reaches it;
    // NinePatchDrawable receives the raw chunk bytes, and only the padding is taken from the
    // parsed result.
    if (b != null && NinePatch.isNinePatchChunk(b.getNinePatchChunk())) {
      byte[] chunk = b.getNinePatchChunk();
      NinePatchChunk np = parseChunk(chunk);
      drawable = new NinePatchDrawable(c.getResources(), b, b.getNinePatchChunk(), np.padding, null);
    } else {
      drawable = BitmapDrawable.createFromPath(path);
    }
    return drawable;
  }
}
