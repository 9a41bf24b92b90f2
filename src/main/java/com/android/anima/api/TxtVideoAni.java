/*
 * Renders text animations from parsed text properties, plus a custom video cover on the first two
 * frames. The constructor runs init, which parses and prepares a TxtPropertyBuilder and clears the
 * drawable. The first draw then builds an empty root step holding one TextAppearAdapter per text
 * property. Each draw fills an optional translucent black background, draws the adapters, then
 * draws the cover bitmap.
 */
package com.android.anima.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.config.TxtPropertyBuilder;
import com.android.anima.model.AV;
import com.android.anima.model.TxtProperty;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.background.TextAppearAdapter;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.utils.BitmapEffects;
import com.syrira.common.utils.util.ImageUtils;

public class TxtVideoAni {
    public TxtPropertyBuilder mParser;
    public AnimationStep curAniDrawable;
    CenteredBitmapAdapter mCoverBmp;

    public TxtVideoAni() {
        init();
    }

    public static Typeface getFontType(String mTxtFontName) {
        return TxtSpiltHelper.getFontType(mTxtFontName);
    }

    public void draw(Canvas mCanvas, Paint paint, int frameIndex) {
        // Built lazily on the first draw. Because init resets it to null, the next draw rebuilds
        // the adapters from the newly parsed properties.
        if (curAniDrawable == null) {
            curAniDrawable = new AniDrawEmpty(null);
            if (mParser.getTxtProperties() != null) {
                for (int i = 0; i < mParser.getTxtProperties().size(); i++) {
                    TxtProperty txtproperty = mParser.getTxtProperties().get(i);
                    TextAppearAdapter adapter = new TextAppearAdapter(curAniDrawable,
                            txtproperty);
                    curAniDrawable.setAdapter(adapter);
                }

            }

        }
        // -1 is the value that skips the fill. Otherwise an alpha in 0..1 is scaled to 0..255
        // before withAlpha; for example, 0.5 becomes 127.5.
        if (mParser.getBgAlpha() != -1.0f) {
            mCanvas.drawColor(BitmapEffects.withAlpha(Color.BLACK, mParser.getBgAlpha() * 0xff));
        }
        curAniDrawable.drawAdapter(mCanvas, paint, frameIndex);
        drawCoverBmp(mCanvas, paint, frameIndex);
    }

    protected void drawCoverBmp(Canvas mCanvas, Paint paint, int frameIndex) {
        // The cover shows only on frames 0 and 1. On any other frame its adapter is destroyed and
        // dropped, and it is reloaded from disk if frame 0 or 1 is drawn again.
        if ((frameIndex != 0) && (frameIndex != 1)) {
            if (mCoverBmp != null) {
                mCoverBmp.onDestroy();
                mCoverBmp = null;
            }
        } else {
            if (mCoverBmp == null) {
                if (SceneManager.getInstance().getAV() != null) {
                    AV av = SceneManager.getInstance().getAV();
                    String path = null;
                    // Only a non-empty custom cover path on the shared AV is used. If that path is
                    // empty or the file does not decode, no cover is drawn.
                    if (!TextUtils.isEmpty(av.getCustomVideoCoverPath())) {
                        path = av.getCustomVideoCoverPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bmp = ImageUtils.getBitmap(path);
                        if (bmp != null) {
                            // The bitmap goes to the adapter, which frees it through onDestroy
                            // when the cover is dropped on a later frame.
                            mCoverBmp = new CenteredBitmapAdapter(bmp, 0, 2, 2, 2);
                        }
                    }
                }
            }
            if (mCoverBmp != null) {
                mCoverBmp.draw(mCanvas, paint, frameIndex);
            }
        }
    }

    public void init() {
        mParser = new TxtPropertyBuilder();
        mParser.startParse();
        mParser.buildScenes();
        mParser.prepare();
        curAniDrawable = null;
    }

}
