/*
 * Renders one scene from an optional background image, a black tint whose strength comes from the
 * scene data, and a stack of text appearance layers. The drawing adapters are built lazily on the
 * first onBeforeDraw after construction or after clearFrames. They are then drawn every frame in a
 * fixed order: background bitmap, tint, then text. The scene adds nothing through addLayers, its
 * length is the data's total frame count, and its timeline has an empty duration list with 30 as
 * the second argument.
 */
package com.android.anima.scene.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.api.SceneManager;
import com.android.anima.config.TxtPropertyBuilder;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.TxtProperty;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneDurations;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.utils.BitmapEffects;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;

/**
 * 背景图片与文字场景
 */
public class BackgroundScene extends CachingScene{

    AnimationStep mainAdapter, backgroundAdapter;
    TxtPropertyBuilder sceneData;

    public BackgroundScene(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable sceneData) {
        super(context, imageCache, surfaceView, sceneData);
        // The extra data from the base class is cast to TxtPropertyBuilder, so any other
        // ScenePreparable type makes construction throw ClassCastException.
        this.sceneData = (TxtPropertyBuilder) getExtraData();
    }

    @Override
    public void addLayers(FrameRange sceneRange, int trackIndex, ArrayList<AnimationStep> layers) {
        // 空实现
    }

    @Override
    public SceneTimeline getTimeline() {
        return new SceneTimeline(new ArrayList<SceneDurations>(), 30);
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void onBeforeDraw(Canvas canvas, Paint paint, int currentFrame) {
        super.onBeforeDraw(canvas, paint, currentFrame);
        // mainAdapter serves as the "already built" flag because backgroundAdapter legitimately
        // stays null when the path is empty or the image fails to load.
        if (mainAdapter == null) {
            String path = SceneManager.getInstance().getAV().getBgImgPath();
            Bitmap backgroundBitmap = null;
            if (!TextUtils.isEmpty(path)) {
                backgroundBitmap = ImageUtils.getBitmap(path);
            }
            if (backgroundBitmap != null) {
                // The scene's total frame count is the only nonzero timing argument given to the
                // background adapter.
                backgroundAdapter = new CenteredBitmapAdapter(backgroundBitmap, 0, 0, sceneData.getTotalFrame(), 0);
            }
            mainAdapter = new AniDrawEmpty(null);
            if (sceneData.getTxtProperties() != null) {
                // Each text property is wrapped in its own TextAppearAdapter and attached to the
                // empty root adapter, so all text draws through mainAdapter.
                for (TxtProperty txtProperty : sceneData.getTxtProperties()) {
                    // 文本进场方式
                    mainAdapter.setAdapter(new TextAppearAdapter(mainAdapter, txtProperty));
                }
            }
        }
        if (backgroundAdapter != null) {
            backgroundAdapter.drawAdapter(canvas, paint, currentFrame);
        }
        // 绘制背景色
        if (sceneData.getBgAlpha() != -1) {
            // getBgAlpha is used as a 0 to 1 fraction, with -1 turning the tint off; for example
            // 0.5 gives an alpha of 127.5 on black, painted over the background but under the
            // text.
            canvas.drawColor(BitmapEffects.withAlpha(Color.BLACK, sceneData.getBgAlpha() * 255.0F));
        }
        // Text is drawn last so it sits above both the background image and the tint.
        mainAdapter.drawAdapter(canvas, paint, currentFrame);
    }

    @Override
    public int getFrameCount() {
        return sceneData.getTotalFrame();
    }

    @Override
    public void clearFrames() {
        super.clearFrames();
        // Destroying and nulling both adapters makes the next onBeforeDraw rebuild them and
        // re-read the background image path.
        if (mainAdapter != null) {
            mainAdapter.onDestroy();
            mainAdapter = null;
        }
        if (backgroundAdapter != null) {
            backgroundAdapter.onDestroy();
            backgroundAdapter = null;
        }
    }
}
