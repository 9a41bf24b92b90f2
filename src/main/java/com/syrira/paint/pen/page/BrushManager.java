package com.syrira.paint.pen.page;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;

import com.syrira.paint.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The brushes of the paint screen: a plain round pen ("1") and a textured marker ("2"), and the
 * fill tool's brush.
 */
public final class BrushManager {
    public static final BrushManager INSTANCE = new BrushManager();

    private static final BrushRes PEN = new BrushRes("1", R.drawable.paint_brush_pen, 0, false);
    private static final BrushRes MARKER = new BrushRes("2", R.drawable.paint_brush_marker, R.drawable.paint_texture_marker, true);
    private static final BrushRes FILL = new BrushRes("fill", R.drawable.paint_brush_pen, 0, false);

    private BrushManager() {
    }

    /** The brushes offered in the lists, in display order. */
    public static List<BrushRes> getBrushList() {
        List<BrushRes> list = new ArrayList<>();
        list.add(PEN);
        list.add(MARKER);
        return list;
    }

    /** A new config: the round pen, 10 px, black. */
    public BrushInfoConfig getDefaultBrushInfoConfig() {
        return new BrushInfoConfig(PEN, 10f, 0, Color.BLACK);
    }

    public BrushRes getFillBrushRes() {
        return FILL;
    }

    /**
     * The brush whose texture must be loaded for config, or null when the brush with id curId
     * is already the one in use.
     */
    public BrushRes isAgainSetTexture(String curId, BrushInfoConfig config) {
        BrushRes res = config.getRes();
        return res == null || res.getId().equals(curId) ? null : res;
    }

    /** The stamp of res (a round dot for a plain brush), or null when res is null: no change. */
    public Bitmap getBrushBitmap(Resources resources, BrushRes res) {
        if (res == null) {
            return null;
        }
        if (res.getResTexture() != 0) {
            return BitmapFactory.decodeResource(resources, res.getResTexture());
        }
        Bitmap dot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        new Canvas(dot).drawCircle(32, 32, 32, paint);
        return dot;
    }
}
