/*
 * Draws a vertical cover scene that is created at construction. init sets the shared context and
 * AV on SceneManager and only then asks the scene to load its styles.
 */
package com.android.anima.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.model.AV;
import com.android.anima.scene.text.VerticalCoverScene;

public class TxtVerticalAni {
    VerticalCoverScene subtitle;

    public TxtVerticalAni() {
        subtitle = new VerticalCoverScene();
    }

    public void draw(Canvas mCanvas, Paint paint, int frameIndex) {
        if (subtitle != null) {
            subtitle.draw(mCanvas, paint, frameIndex);
        }
    }

    public void init(Context context, AV av) {
        SceneManager.GlobalAppContext = context;
        SceneManager.getInstance().setAv(av);
        subtitle.loadStyles();
    }
}
