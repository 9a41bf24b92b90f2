package com.brareto.magic_common.anima.model;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fonts and the measured layout of rich text: a Paragraph holds Lines, a Line holds Glyphs. The
 * measuring code fills the fields; they are plain public fields for it.
 */
public class FontUtils {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /** The typeface of the font file, read once and kept; the default one when there is none. */
    public static Typeface loadTypeface(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return Typeface.DEFAULT;
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(path);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                TYPEFACES.put(path, typeface);
            }
            return typeface;
        }
    }

    /** True for the characters that XML 1.0 allows (surrogate halves and most controls are not). */
    public static boolean isValidXmlChar(char c) {
        return c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }

    /** One drawn piece of text (a character, or a surrogate pair) with its style and metrics. */
    public static class Glyph {
        public String text;
        public ShotImageTextStyle style;
        public boolean visible;
        public float width;
        public float height;
        public float ascent;
        public float advance;
        public float left;
        public float top;
        public float baseline;
    }

    /** One line of glyphs. */
    public static class Line {
        public int index;
        public final ArrayList<Glyph> glyphs = new ArrayList<>();
        public float x;
        public float y;
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
        public float ascent;
        public float baselineY;
    }

    /** The lines of a text and the running totals that the measuring keeps. */
    public static class Paragraph {
        public ArrayList<Line> lines = new ArrayList<>();
        public int maxWidth;
        public int maxLines;
        public int alignment;
        public float lineSpacing;
        public float left;
        public float top;
        public float right;
        public float bottom;

        /** The box from left, top, right and bottom. */
        public RectF computeBounds() {
            return new RectF(left, top, right, bottom);
        }
    }
}
