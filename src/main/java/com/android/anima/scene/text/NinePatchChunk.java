/*
 * Loads an image file as a drawable and reads the layout data Android stores in a nine-patch
 * chunk. loadDrawable decodes the file and, when the bitmap carries a valid chunk, builds a
 * NinePatchDrawable whose padding comes from parse; otherwise it loads a plain bitmap drawable
 * from the same path.
 */
package com.android.anima.scene.text;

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

/**
 * Represent the data unit of 9 patch image.
 *
 */
public class NinePatchChunk {

    /**
     * Filled by parse from the chunk's four padding values.
     */
    public final Rect               padding       = new Rect();
    public int[]                    xDivs;
    public int[]                    yDivs;
    public int[]                    colors;

    public static Drawable loadDrawable(Context context, String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            byte[] chunk = bitmap.getNinePatchChunk();
            NinePatchChunk npc = parse(chunk);
            return new NinePatchDrawable(context.getResources(), bitmap,
                    bitmap.getNinePatchChunk(), npc.padding, null);
        }
        // Reached when decoding fails or the bitmap has no nine-patch chunk; the file is decoded
        // again here.
        return BitmapDrawable.createFromPath(filePath);
    }

    private static void readInts(final int[] dst, final ByteBuffer src) {
        for (int i = 0, len = dst.length; i < len; i++) {
            // Each getInt advances the buffer, so calls must follow the chunk's layout order; data
            // that is too short raises BufferUnderflowException.
            dst[i] = src.getInt();
        }
    }

    /**
     * Parse the data unit of 9 patch image.
     * <p>
     * This method simply parses the nine patch chunk declared in the ".9.png".
     *
     * @param data the raw data.
     * @return the parse result, <tt>null</tt> if the data is invalid.
     */
    public static NinePatchChunk parse(byte[] data) {
        // The chunk is read in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        boolean wasDeserialized = (buffer.get() != 0);
        // A zero first byte means the data holds no usable chunk, so null is returned.
        if (!wasDeserialized) return null;
        NinePatchChunk chunk = new NinePatchChunk();
        // Each count is one signed byte, read before the arrays it sizes.
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];
        // Two ints before the padding and one after it are skipped, leaving the buffer at the
        // start of the x divisions.
        buffer.getInt();
        buffer.getInt();
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();
        buffer.getInt();
        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);
        return chunk;
    }
}
