package com.shixing.sxvideoengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: the view a template plays in; it shows no picture, and tells its scale from template to view. */
public class SXPlayerSurfaceView extends View {
    private SXTemplate template;

    public SXPlayerSurfaceView(Context context) {
        super(context);
    }

    public SXPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SXTemplatePlayer setTemplate(SXTemplate template) {
        this.template = template;
        return new SXTemplatePlayer(template);
    }

    /** View pixels per template pixel, fitting the template in the view. */
    public float getScale() {
        if (template == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) template.width, getHeight() / (float) template.height);
    }
}
