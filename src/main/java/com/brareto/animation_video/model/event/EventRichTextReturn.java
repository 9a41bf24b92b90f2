/*
 * Immutable holder that bundles a replace flag, a plain text string, a JSON string and a Bitmap.
 * All four are fixed by the single constructor and can only be read back through getters.
 */
package com.brareto.animation_video.model.event;

import android.graphics.Bitmap;

public class EventRichTextReturn {
    private final boolean replace;
    private final String text;
    private final String json;
    private final Bitmap bitmap;

    /**
     * Stores each argument as given with no checks, so any of the three references may be null.
     */
    public EventRichTextReturn(boolean replace, String text, String json, Bitmap bitmap) {
        this.replace = replace;
        this.text = text;
        this.json = json;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getJson() {
        return json;
    }

    public String getText() {
        return text;
    }

    public boolean isReplace() {
        return replace;
    }
}
