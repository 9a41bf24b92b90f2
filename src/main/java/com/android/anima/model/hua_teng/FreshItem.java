/*
 * Turns one FreshRect into layout data for a photo placed over a scrolling background. The
 * constructor parses the frame text into position and size, picks a background drawable from the
 * image key and reads only its pixel size. startInit must then be called with the output size and
 * a horizontal offset; until then the target width, scale, destination rectangle, startX and move
 * values stay zero or null.
 */
package com.android.anima.model.hua_teng;

import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.utils.AnimationMath;

public class FreshItem {

    private int startX;
    private int startY;
    private int showWidth;
    private int showHeight;

    private float state_enter_move;
    private float state_big_move_x;
    private float state_big_move_y;
    private float state_small_move_x_has_next;//有下一图的Move
    private float state_small_move_x_end;

    private float bgTargetWidth;
    private float maxScale;
    private RectF photoDstRect;

    private int bgResId;
    private int bgBmpWidth;
    private int bgBmpHeight;

    private FreshRect freshRect;
    private int photoJsonX;


    public static int[] BG_RES = new int[]{
            R.drawable.ks_fresh_bg1,
            R.drawable.ks_fresh_bg2,
            R.drawable.ks_fresh_bg3,
            R.drawable.ks_fresh_bg4,
            R.drawable.ks_fresh_bg5,
            R.drawable.ks_fresh_bg6,
            R.drawable.ks_fresh_bg7,
            R.drawable.ks_fresh_bg8,
            R.drawable.ks_fresh_bg9,
            R.drawable.ks_fresh_bg10};


    public FreshItem(FreshRect rect) {
        this.freshRect = rect;
        // The frame is split into x, y, w and h; x is kept apart because startX is derived in
        // startInit. Fewer than four parts or non-integer text throws.
        photoJsonX = Integer.parseInt(freshRect.getFrame().split(",")[0]);
        startY = Integer.parseInt(freshRect.getFrame().split(",")[1]);
        showWidth = Integer.parseInt(freshRect.getFrame().split(",")[2]);
        showHeight = Integer.parseInt(freshRect.getFrame().split(",")[3]);

        // The key text from index 9 on is read as a 1-based index into BG_RES, so it must parse to
        // 1 through 10.
        bgResId = BG_RES[Integer.parseInt(freshRect.getImageBg().substring(9)) - 1];

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), bgResId, options);
        bgBmpWidth = options.outWidth;
        bgBmpHeight = options.outHeight;
    }

    public int getBgBmpHeight() {
        return bgBmpHeight;
    }

    public int getBgBmpWidth() {
        return bgBmpWidth;
    }

    public int getBgResId() {
        return bgResId;
    }

    public float getBgTargetWidth() {
        return bgTargetWidth;
    }

    public FreshRect getFreshRect() {
        return freshRect;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public RectF getPhotoDstRect() {
        return photoDstRect;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public float getState_big_moveX() {
        return state_big_move_x;
    }

    public float getState_big_moveY() {
        return state_big_move_y;
    }

    public float getState_enter_move() {
        return state_enter_move;
    }

    public float getState_small_moveX_end() {
        return state_small_move_x_end;
    }

    public float getState_small_moveX_has_next() {
        return state_small_move_x_has_next;
    }


    public void startInit(int w, int h, int offsetX) {
        // Background width after scaling to height h with its aspect ratio kept; a 1200x800 image
        // at h 600 gives 900.
        bgTargetWidth = (float) (bgBmpWidth * h) / bgBmpHeight;
        startX = photoJsonX - offsetX;
        float dstX = AnimationMath.scaleHeight(startX, w);
        float dstY = AnimationMath.scaleWidth(startY, h);

        float dstW = AnimationMath.scaleHeight(getShowWidth(), w);
        float dstH = AnimationMath.scaleWidth(getShowHeight(), h);
        photoDstRect = new RectF(dstX, dstY, dstX + dstW, dstY + dstH);
        // Factor that would stretch the photo rectangle to the full output width.
        maxScale = w / photoDstRect.width();

        // Leaves a third of the free width to the left of the photo: w 1000, dstW 400, left 500
        // gives 300, so space is 200 and hasNextSpace 400.
        state_enter_move = photoDstRect.left - (w - dstW) / 3;
        float space = getPhotoDstRect().left - state_enter_move;
        float hasNextSpace = w - space - getPhotoDstRect().width();

        // Shift that centres the rectangle vertically: h 600, top 100, bottom 300 gives 100.
        state_big_move_y = (h - getPhotoDstRect().bottom - getPhotoDstRect().top) / 2;
        // Works out to (w - dstW) / 6 whatever the left edge is; 100 in the example above.
        state_big_move_x = (hasNextSpace - space) / 2;

        // With bgTargetWidth 900 and the values above this gives 900 - 300 + 100 = 700, and the
        // end move gives 100 + 300 - 100 = 300.
        state_small_move_x_has_next = bgTargetWidth - state_enter_move + state_big_move_x;
        state_small_move_x_end = -(bgTargetWidth - w) + state_enter_move - state_big_move_x;

    }

}
