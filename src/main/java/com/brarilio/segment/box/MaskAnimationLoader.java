package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.IOException;

/**
 * Draws the frames of a MaskAnimation from index 5 onward on its own thread, encoding each to a
 * file and appending the path to the animation's masks list. On success it releases the decoder
 * and clears worker and building so waiting code sees the load as finished; an IOException instead
 * discards the whole list.
 */
final class MaskAnimationLoader implements Runnable {
    private MaskAnimation animation;

    MaskAnimationLoader(MaskAnimation assest) {
        this.animation = assest;
    }

    @Override
    public void run() {
        try {
            // the first 5 frames are rendered by MaskAnimation.renderMasks()
            for (int i = 5; i < animation.decoder.getFrameCount(); i++) {
                Bitmap b = Bitmap.createBitmap(animation.decoder.getWidth(), animation.decoder.getHeight(), Bitmap.Config.ARGB_8888);
                animation.decoder.setFrame(i);
                Canvas canvas = new Canvas(b);
                animation.decoder.draw(canvas);
                String file = TextUtils2.encodeBitmap(b);
                // Appended without the animation's lock, so getMask sees the list grow while
                // drawing continues.
                animation.masks.add(file);
                if (animation.cancelled.get()) break;
            }
            animation.decoder.release();
            // No further frames can be drawn after this, since decoder is null.
            animation.decoder = null;
            animation.ready = true;
            animation.worker = null;
            animation.building.set(false);
        }
        catch (IOException e) {
            e.printStackTrace();
            // getMask() now returns null. building is cleared, so isReady() no longer returns true.
            animation.masks = null;
            animation.worker = null;
            animation.building.set(false);
            TLAPILog.e("LSOMaskAnimation parse json videoPath error.");
        }
    }
}
