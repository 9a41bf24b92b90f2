// Stand-in for DKPlayer's IjkVideoView (com.dueeeke.videoplayer, not served): the video view the app
// places in its layouts. The picture goes to a TextureView (or a SurfaceView when PlayerConfig asks)
// in mPlayerContainer, sized to the video by the screen scale.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class IjkVideoView extends BaseIjkVideoView {
    /**
     * Only two scale constants are defined; DKPlayer also has default, 16:9, 4:3 and original
     * scales, and this stub fits any value other than these two whole.
     */
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    protected FrameLayout mPlayerContainer;
    private View renderView;
    private Surface surface;
    private int screenScale;
    private int videoWidth;
    private int videoHeight;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** How the video fills the view: SCREEN_SCALE_CENTER_CROP, SCREEN_SCALE_MATCH_PARENT, else fitted whole. */
    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        layoutRenderView();
    }

    /** There is no full-screen mode to leave, so Back is not taken. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void attachSurface() {
        if (renderView == null) {
            renderView = mPlayerConfig.usingSurfaceView ? surfaceView() : textureView();
            mPlayerContainer.addView(renderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        if (surface != null) {
            setSurface(surface);
        }
    }

    private View textureView() {
        TextureView view = new TextureView(getContext());
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        return view;
    }

    private View surfaceView() {
        SurfaceView view = new SurfaceView(getContext());
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                setSurface(surface);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
            }
        });
        return view;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        layoutRenderView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::layoutRenderView);
    }

    private void layoutRenderView() {
        int width = getWidth();
        int height = getHeight();
        if (renderView == null || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) renderView.getLayoutParams();
        if (screenScale == SCREEN_SCALE_MATCH_PARENT) {
            params.width = width;
            params.height = height;
        } else {
            float scale = screenScale == SCREEN_SCALE_CENTER_CROP
                    ? Math.max(width / (float) videoWidth, height / (float) videoHeight)
                    : Math.min(width / (float) videoWidth, height / (float) videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        renderView.setLayoutParams(params);
    }
}
