/*
 * Sets up and draws a subtitle scene. init stores the context, AV and style on the SceneManager
 * singleton, then creates and prepares a new SubtitleScene. draw renders that scene for each
 * frame, and release frees it. draw does nothing until init has created the scene.
 */
package com.android.anima.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.model.AV;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.scene.text.SubtitleScene;
import com.syrira.common.utils.util.LogUtils;

public class TxtHorizontalAni {
    private Paint mPaint;
    private SubtitleScene subtitle;

    public void draw(Canvas mCanvas, Paint paint, int frameIndex) {
        // Any exception from drawing is printed and logged, then swallowed, so one failing frame
        // does not break the caller's render loop.
        try {
            if (subtitle != null) {
                subtitle.draw(mCanvas, paint, frameIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("subtitle error:"+e.getMessage());
        }
    }

    public void init(Context context, ShotTxtAppStyle style, AV av) {
        SceneManager.GlobalAppContext = context;

        // Releasing the previous scene lets init be called again without leaving the old scene
        // unreleased.
        if (subtitle != null) {
            subtitle.release();
        }

        // 1.启动场景
        SceneManager.getInstance().setAv(av);
        SceneManager.getInstance().setGlobalSetStyle(style);

        mPaint = new Paint();
        subtitle = new SubtitleScene();
        subtitle.prepare();
    }


    public void release() {
        if (subtitle != null) {
            subtitle.release();
        }
    }

}
