package com.noober.background;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.noober.background.drawable.DrawableCreator;

import java.util.Arrays;

/**
 * Stand-in for noober background's BackgroundFactory (com.noober.background, not served): turns a
 * view's app:bl_* attributes (res/values/stubs_attrs.xml) into its background and, for a text,
 * its text colours, through DrawableCreator. A view without them is left as it is.
 */
public class BackgroundFactory {
    /**
     * Only these fifteen attributes are read. The library also has others, such as its
     * bl_pressed_* and bl_gradient_* attributes, and this stub ignores them.
     */
    private static final String[] NAMES = {
            "bl_shape", "bl_corners_radius", "bl_corners_topLeftRadius", "bl_corners_topRightRadius",
            "bl_corners_bottomLeftRadius", "bl_corners_bottomRightRadius", "bl_solid_color",
            "bl_stroke_color", "bl_stroke_width", "bl_selected_solid_color", "bl_unSelected_solid_color",
            "bl_selected_stroke_color", "bl_unSelected_stroke_color", "bl_selected_textColor",
            "bl_unSelected_textColor"};

    public static void setViewBackground(Context context, AttributeSet attrs, View view) {
        if (attrs == null) {
            return;
        }
        int[][] ids = new int[NAMES.length][];
        int n = 0;
        for (int i = 0; i < NAMES.length; i++) {
            int id = context.getResources().getIdentifier(NAMES[i], "attr", context.getPackageName());
            if (id != 0) {
                ids[n++] = new int[]{id, i};
            }
        }
        if (n == 0) {
            return;
        }
        int[][] sorted = Arrays.copyOf(ids, n);
        Arrays.sort(sorted, (a, b) -> Integer.compare(a[0], b[0]));
        int[] attrIds = new int[n];
        for (int i = 0; i < n; i++) {
            attrIds[i] = sorted[i][0];
        }
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds);
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        boolean background = false;
        float[] corners = new float[4];
        boolean eachCorner = false;
        Integer selectedSolid = null, unSelectedSolid = null, selectedStroke = null, unSelectedStroke = null;
        for (int i = 0; i < n; i++) {
            if (!a.hasValue(i)) {
                continue;
            }
            int which = sorted[i][1];
            if (which < 13) {
                background = true;
            }
            switch (which) {
                case 0: builder.setShape(a.getInt(i, 0)); break;
                case 1: builder.setCornersRadius(a.getDimension(i, 0)); break;
                case 2: case 3: case 4: case 5:
                    corners[which - 2] = a.getDimension(i, 0);
                    eachCorner = true;
                    break;
                case 6: builder.setSolidColor(a.getColor(i, 0)); break;
                case 7: builder.setStrokeColor(a.getColor(i, 0)); break;
                case 8: builder.setStrokeWidth(a.getDimension(i, 0)); break;
                case 9: selectedSolid = a.getColor(i, 0); break;
                case 10: unSelectedSolid = a.getColor(i, 0); break;
                case 11: selectedStroke = a.getColor(i, 0); break;
                case 12: unSelectedStroke = a.getColor(i, 0); break;
                case 13: builder.setSelectedTextColor(a.getColor(i, 0)); break;
                case 14: builder.setUnSelectedTextColor(a.getColor(i, 0)); break;
                default: break;
            }
        }
        a.recycle();
        if (eachCorner) {
            // corners holds top-left, top-right, bottom-left, bottom-right
            builder.setCornersRadius(corners[2], corners[3], corners[0], corners[1]);
        }
        if (selectedSolid != null || unSelectedSolid != null) {
            builder.setSelectedSolidColor(selectedSolid != null ? selectedSolid : 0, unSelectedSolid != null ? unSelectedSolid : 0);
        }
        if (selectedStroke != null || unSelectedStroke != null) {
            builder.setSelectedStrokeColor(selectedStroke != null ? selectedStroke : 0, unSelectedStroke != null ? unSelectedStroke : 0);
        }
        if (background) {
            view.setBackground(builder.build());
        }
        ColorStateList textColor = builder.buildTextColor();
        if (textColor != null && view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
    }
}
