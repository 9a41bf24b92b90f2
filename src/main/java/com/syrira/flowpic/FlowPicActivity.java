/*
 * Lets the user pick an image, draw flow paths and protected regions on an overlay layout, preview
 * the image flowing through an OpenGL renderer, and export the result as a video, optionally mixed
 * with music. loadImage fits the image to the screen and rebuilds the renderer, its TextureView
 * and a mask ImageView, all sized viewWidth by viewHeight. submitMeshBuild takes the layout's flow
 * and pin points and runs buildMeshData on a single-thread executor, which turns them into
 * normalized, texture and pixel coordinates plus a triangle index buffer for the renderer. Play
 * toggles continuous rendering. Composing moves the renderer onto an offscreen surface, copies one
 * captured frame into the encoder per frame, then restores the on-screen surface and goes on to
 * audio mixing or publishing.
 */
package com.syrira.flowpic;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.flowpic.support.CommonDialog2;
import com.syrira.flowpic.support.ProgressDialog2;
import com.syrira.flowpic.support.SoundPlayer2;
import com.syrira.flowpic.support.TimingLogger;
import com.syrira.flowpic.glview.FlowPicMotionLayout;
import com.syrira.flowpic.glview.GlImageHelper;
import com.syrira.flowpic.glview.GlRenderSurface;
import com.syrira.flowpic.glview.FlowRenderer;
import com.syrira.flowpic.weight.indicatorseekbar.IndicatorChangeListener;
import com.syrira.flowpic.weight.indicatorseekbar.IndicatorSeekBar;
import com.syrira.flowpic.weight.indicatorseekbar.ProgressInfo;
import com.lansosdk.box.Animation;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.onAudioPadThreadProgressListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicPanelCallback;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.noober.background.view.BLRelativeLayout;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Route(path = "/flow_pic/entrance")
public class FlowPicActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView      backBtn, selectPicBtn, guideBtn, prevStepBtn, nextStepBtn, playStateBtn;
    private TextView       btnSelectMusic, protectAddBtn, protectDelBtn, flowPathBtn, flowSpeedBtn;
    private BLTextView     completeBtn;
    private RelativeLayout contentLayout;
    private BLRelativeLayout progressLayout;
    private IndicatorSeekBar progressBar;
    /**
     * Tab buttons that selectTab treats as one mutually exclusive group; the selected one also
     * decides which value the shared slider edits.
     */
    int[] toolIds = new int[]{R.id.tv_flow_path, R.id.tv_flow_protect_add, R.id.tv_flow_protect_del, R.id.tv_flow_speed};
    /**
     * Slider value for speed; speedScale is always speedProgress / 2000, so the default 50 gives
     * the initial 0.025 below.
     */
    private int           speedProgress   = 50;
    private float         speedScale      = 0.025f;
    private int           protectDelSize  = 50;
    private int           protectAddSize  = 50;
    private ModuleMusiic  music;
    private FlowPicMotionLayout motionLayout;
    private FlowRenderer        renderer;
    private GlRenderSurface     surfaceRenderer;
    private SoundPlayer2  musicPlayer;
    private ExecutorService executor;
    private Bitmap         sourceBitmap;
    private int            viewWidth, viewHeight;
    private String         selectedPath;
    private TextureView    textureView;
    /**
     * Triangle indices from the last mesh build, handed to the renderer with the coordinate
     * arrays.
     */
    private int[]  faceBuffer;
    private String musicPath;
    /**
     * Built by createBitmap during a mesh build, or null when the layout has no mask points; shown
     * as the preview overlay and added as the top encoder layer.
     */
    private Bitmap maskBitmap;
    private ImageView maskImage;
    ProgressDialog2 mProgressDialog;
    /**
     * Offscreen target used only while composing; non-null means beforeCompose has run and
     * afterCompose still has to restore the on-screen surface.
     */
    GlRenderSurface encodeRenderSurface;

    /**
     * Builds the overlay: the alpha of origin becomes a white shape, feathered inward by a 50 px
     * inner blur, and the source image is then drawn only where that shape is absent.
     */
    private Bitmap createBitmap(Bitmap origin) {
        // extractAlpha keeps only the alpha channel, so the colours of origin play no part in the
        // result.
        Bitmap mask = origin.extractAlpha();
        Bitmap roundBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.INNER));
        canvas.drawBitmap(mask, 0, 0, paint);
        mask.recycle();

        // 将灰度图与原图运算
        Bitmap output = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The output is sized to sourceBitmap, not to origin, so the two are expected to match the
        // view size.
        Canvas canvas2 = new Canvas(output);
        Paint paint2 = new Paint();
        paint2.setXfermode(null);
        canvas2.drawBitmap(roundBitmap, 0, 0, paint2);
        // SRC_OUT keeps source pixels scaled by the inverse of the mask alpha and drops the mask
        // itself, so fully masked areas end up transparent and feathered edges partly see-through.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas2.drawBitmap(sourceBitmap, 0, 0, paint2);
        paint2.setXfermode(null);
        return output;
    }

    /**
     * Reference frame for the points passed to buildMesh: a point at (540, 250) in a 720x1000 view
     * is scaled to (360, 170).
     */
    private   int   baseWidth = 480, baseHeight = 680;
    private   float radii[] = new float[2];
    /**
     * Filled by buildMeshData: xGL holds normalized vertex positions, yGL texture coordinates, xy
     * four pixel values per flow point (point, then its control point), and vertices pixel
     * positions for every point.
     */
    private   float xGL[], yGL[], xy[], vertices[];

    // 长边限制为 1280，宽高向上对齐到 8 的倍数
    private Pair<Integer, Integer> getComposeSize() {
        // Example: a 720x1018 view is portrait, so height becomes 1280 and width 720*1280/1018 =
        // 905, which rounds up to 912.
        int newWidth = viewWidth, newHeight = viewHeight;
        int composeLimitSize = 1280;
        if (newWidth > newHeight) {
            newWidth = composeLimitSize;
            newHeight = (int) ((float) viewHeight * (float) (composeLimitSize) * 1.0f / (float) viewWidth);
        } else {
            newHeight = composeLimitSize;
            newWidth = (int) ((float) viewWidth * (float) (composeLimitSize) * 1.0f / (float) viewHeight);
        }
        if (newHeight % 8 != 0) {
            newHeight = newHeight / 8 * 8 + 8;
        }
        if (newWidth % 8 != 0) {
            newWidth = newWidth / 8 * 8 + 8;
        }
        return new Pair<>(newWidth, newHeight);
    }

    /**
     * Only asks the flow service to release; the guide button that leads here is hidden in
     * initView.
     */
    private void showGuide() {
        ServiceRouter.getInstance().getFlowPicService().release();
    }


    /**
     * Replaces the current image and rebuilds the renderer and preview views; any points already
     * drawn on the motion layout are cleared at the end.
     */
    private void loadImage(String path) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        // Decoding is capped at 1280 px before the fit below, which bounds the size of the bitmaps
        // the renderer works with.
        sourceBitmap = GlImageHelper.decodeScaledBitmap(path, 1280);
        viewWidth = AppInfoUtils.getScreenWidth();
        int maxHeight = AppInfoUtils.getScreenHeight() - DensityUtil.dpToPx(140f);
        // Fits the image into the screen width and screen height minus 140 dp. Example with a
        // 1080x1920 area: a 601x1280 image is taller than the area, so height becomes 1920 and
        // width 601*1920/1280 = 901; a 1280x960 image is wider, so width stays 1080 and height
        // becomes 810.
        if ((float) (viewWidth) * 1.0f / (float) (maxHeight) > (float) (sourceBitmap.getWidth()) * 1.0f / (float) (sourceBitmap.getHeight())) {
            viewHeight = maxHeight;
            viewWidth = (int) (sourceBitmap.getWidth() * viewHeight * 1f / sourceBitmap.getHeight());
        } else {
            viewHeight = viewWidth * sourceBitmap.getHeight() / sourceBitmap.getWidth();
        }
        // Both sides are rounded down to even numbers, so 901 becomes 900.
        viewWidth = viewWidth / 2 * 2;
        viewHeight = viewHeight / 2 * 2;
        sourceBitmap = GlImageHelper.scaleBitmap(sourceBitmap, viewWidth, viewHeight, true);
        // The old renderer is released before a new one is made, so only one renderer holds GL
        // resources at a time.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        contentLayout.removeAllViews();
        renderer = new FlowRenderer(this);
        textureView = new TextureView(this);
        maskImage = new ImageView(this);
        renderer.setBitmap(sourceBitmap);
        renderer.setSize(viewWidth, viewHeight);
        if (renderer != null)
            renderer.setAlphaStep(speedScale);
        contentLayout.removeAllViews();
        textureView.setOpaque(false);
        // The renderer can draw only once the TextureView has a surface, so attaching and starting
        // happen in this callback rather than right after addView.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceRenderer = new GlRenderSurface(surface, width, height);
                renderer.attachSurface(surfaceRenderer);
                renderer.startRender();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // The content container is resized to the fitted image so the TextureView and overlay line
        // up with it.
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
        contentLayout.addView(textureView, new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        // Added after the TextureView, so the mask preview is drawn on top of the rendered image.
        contentLayout.addView(maskImage, new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        renderer.requestRender();
        // The motion layout gets the same size so touch coordinates match the image pixels that
        // buildMeshData reads.
        motionLayout.clear();
        ViewGroup.LayoutParams lpMotion = motionLayout.getLayoutParams();
        lpMotion.width = viewWidth;
        lpMotion.height = viewHeight;
        motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_FLOW_PATH);
    }

    /**
     * Write positions into xGL/yGL and xy; buildMeshData resets them to 0 at the start of each
     * build.
     */
    int xCursor = 0;
    int yCursor = 0;
    int pCursor = 0;

    // 将视图坐标转换为 OpenGL 归一化坐标 [-1, 1]
    private float normalizeCoord(float rawCoord, boolean isXCoord) {
        // X runs left to right and Y is flipped so the top is +1. With viewWidth 720, x = 540
        // gives 180/360 = 0.5; with viewHeight 1000, y = 250 gives (500-250)/500 = 0.5.
        float coord;
        if (isXCoord) {
            if (rawCoord == 0)
                return -1f;
            coord = rawCoord > viewWidth / 2 ? rawCoord - (viewWidth / 2f) : -((viewWidth / 2f) - rawCoord);
            return coord / (viewWidth / 2f);
        } else {
            if (rawCoord == 0)
                return 1f;
            coord = rawCoord > viewHeight / 2 ? -(rawCoord - (viewHeight / 2f)) : ((viewHeight / 2f) - rawCoord) ;
            return coord / (viewHeight / 2f);
        }
    }

    /**
     * Runs on the UI thread because it touches the ImageView; it also tells the renderer to use
     * the custom shape data set by the latest build.
     */
    private void refreshMaskPreview() {
        if (maskBitmap == null) {
            maskImage.setImageBitmap(null);
        } else {
            maskImage.setImageBitmap(maskBitmap);
        }
        if (renderer != null)
            renderer.enableCustomShape();
    }

    /**
     * Mixes the selected music into the encoded video at path; the progress dialog stays open
     * until mixing completes or fails, then the mixed file is published.
     */
    private void addAudio(final String path) {
        try {
            AudioPadExecute ape = new AudioPadExecute(this, path);
            // The volume comes from the music panel; hasMusic has already checked that it is
            // non-zero before this runs.
            ape.addAudioLayer(musicPath, true).setVolume(music.musicVolume);
            ape.setOnAudioPadThreadProgressListener(new onAudioPadThreadProgressListener() {
                @Override
                public void onProgress(AudioPad audioPad, long currentTimeUs) {
                }
            });
            ape.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String dstPath) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    openPublish(dstPath);
                }
            });
            ape.start();
        } catch (Exception e) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Undoes beforeCompose: the offscreen surface is detached, the on-screen surface is attached
     * again if it exists, and path editing is re-enabled.
     */
    private void afterCompose() {
        motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_FLOW_PATH);
        renderer.detachSurface(encodeRenderSurface);
        if (surfaceRenderer != null)
            renderer.attachSurface(surfaceRenderer);
        renderer.startRender();
        encodeRenderSurface = null;
    }

    /**
     * The encoder reads frames from this offscreen surface, sized like the preview, instead of
     * from the TextureView; afterCompose must follow.
     */
    private void beforeCompose() {
        if (surfaceRenderer != null)
            renderer.detachSurface(surfaceRenderer);
        encodeRenderSurface = new GlRenderSurface(viewWidth, viewHeight);
        renderer.attachSurface(encodeRenderSurface);
    }

    /**
     * Runs on the executor thread. mDotList receives the pin points and vertexList the flow
     * points; pins get only vertex and texture coordinates, while flow points also get a control
     * point and a radius.
     */
    private void buildMeshData(List<FlowPicMotionLayout.FlowPoint> mDotList, List<FlowPicMotionLayout.FlowPoint> vertexList) {
        Bitmap bmpMask = motionLayout.getMaskBmp();
        // An empty result or null clears maskBitmap, so the preview overlay and the extra encoder
        // layer are dropped.
        PointF[] pointFMask = GlImageHelper.findMaskPoints(bmpMask);
        if (pointFMask != null && pointFMask.length != 0) {
            maskBitmap = createBitmap(bmpMask);
            ArrayList<FlowPicMotionLayout.FlowPoint> mList = new ArrayList<>();
            for (int i = 0; i < pointFMask.length; i++) {
                FlowPicMotionLayout.FlowPoint pointF = new FlowPicMotionLayout.FlowPoint(pointFMask[i].x, pointFMask[i].y);
                mList.add(pointF);
            }
            // Mask outline points are appended to the pins so the mesh also gets vertices along
            // the mask edge.
            mDotList.addAll(mList);
            motionLayout.setMaskPointList(mList);
        } else {
            maskBitmap = null;
        }
        // The layout's mask bitmap is recycled here once createBitmap has copied what it needs.
        if (bmpMask != null && !bmpMask.isRecycled()) {
            bmpMask.recycle();
        }


        // All arrays are sized from the list sizes after the mask points were appended, so every
        // point has a slot.
        PointF[] allPoints = new PointF[vertexList.size() + mDotList.size()];
        xGL = new float[(vertexList.size() + mDotList.size()) * 2];
        yGL = new float[(vertexList.size() + mDotList.size()) * 2];
        xy = new float[vertexList.size() * 2 * 2];
        vertices = new float[(vertexList.size() + mDotList.size()) * 2];
        radii = new float[vertexList.size()];
        xCursor = 0;
        yCursor = 0;
        pCursor = 0;
        // Flow points come first in every array, so index i in radii matches flow point i and pins
        // start at vertexList.size().
        for (int i = 0; i < vertexList.size(); i++) {
            FlowPicMotionLayout.FlowPoint uv = vertexList.get(i);
            allPoints[i] = new PointF(uv.x / viewWidth * baseWidth, uv.y / viewHeight * baseHeight);
            xGL[xCursor] = normalizeCoord(uv.x, true);
            // The texture coordinate maps [-1, 1] to [0, 1]. Example: x = 540 in a 720 view gives
            // 0.5, then 0.75, then 0.75*720 = 540 px again.
            yGL[yCursor] = xGL[xCursor] * 0.5f + 0.5f;
            xy[pCursor] = yGL[yCursor] * viewWidth;
            vertices[xCursor] = xy[pCursor];
            xCursor++;
            yCursor++;
            pCursor++;
            xGL[xCursor] = normalizeCoord(uv.y, false);
            // V is flipped back to top-down: y = 250 in a 1000 view gives 0.5, then 1-0.75 = 0.25,
            // then 250 px.
            yGL[yCursor] = 1f - (xGL[xCursor] * 0.5f + 0.5f);
            vertices[xCursor] = yGL[yCursor] * viewHeight;
            xy[pCursor] = yGL[yCursor] * viewHeight;
            xCursor++;
            yCursor++;
            pCursor++;

            // The control point goes through the same round trip, so it ends up in xy as view
            // pixels right after its flow point.
            float centerX = normalizeCoord(uv.ctrlX, true) * 0.5f + 0.5f;
            float centerY = normalizeCoord(uv.ctrlY, false) * 0.5f + 0.5f;
            xy[pCursor++] = centerX * viewWidth;
            xy[pCursor++] = (1 - centerY) * viewHeight;
            // Every flow point gets the same radius of 200.
            radii[i] = 200f;
        }
        // Pins are written only to xGL, yGL and vertices; xy stays four floats per flow point.
        for (int i = 0; i < mDotList.size(); i++) {
            FlowPicMotionLayout.FlowPoint uv = mDotList.get(i);
            allPoints[vertexList.size() + i] = new PointF(uv.x / viewWidth * baseWidth, uv.y / viewHeight * baseHeight);
            xGL[xCursor] = normalizeCoord(uv.x, true);
            yGL[yCursor] = xGL[xCursor] * 0.5f + 0.5f;
            vertices[xCursor] = yGL[yCursor] * viewWidth;
            xCursor++;
            yCursor++;
            xGL[xCursor] = normalizeCoord(uv.y, false);
            yGL[yCursor] = 1f - (xGL[xCursor] * 0.5f + 0.5f);
            vertices[xCursor] = yGL[yCursor] * viewHeight;
            xCursor++;
            yCursor++;
        }
        // Mesh indices are built from the base-scaled points, with the view size passed alongside.
        faceBuffer = GlImageHelper.buildMesh(viewWidth, viewHeight, allPoints).indices;
        renderer.setCartesianPoints(xy);
        renderer.setIndices(faceBuffer);
        renderer.setVertexCoords(xGL);
        renderer.setRadii(radii);
        renderer.setCustomTexCoords(yGL);

        Log.e("WaterFLOW", " 数据 " + Arrays.toString(allPoints));

        // Posted to the UI thread because this method runs on the executor.
        runOnUiThread(FlowPicActivity.this::refreshMaskPreview);
    }

    /**
     * Exports the animation. Order matters: the mesh build must finish, then the renderer moves to
     * the offscreen surface, then the encoder pulls one rendered frame per video frame.
     */
    private void composeVideo() {
        if (renderer == null) {
            ToastUtils2.showToast("请先选择图片制作流动区域");
            return;
        }
        // Any earlier dialog is dismissed first so only one non-cancelable progress dialog is
        // shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        ProgressDialog2.Builder builder = new ProgressDialog2.Builder(this);
        builder.setCancelable(false);
        mProgressDialog = builder.build();
        try {
            // Returns false when no flow path is drawn; a toast has already been shown.
            if (!submitMeshBuild()) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    return;
                }
            }
            // The executor is single-threaded, so this empty task finishes only after every queued
            // mesh build has set its data on the renderer; the refresh then uploads it before the
            // encoder draws.
            executor.submit(() -> { }).get();
            refreshMaskPreview();
            TimingLogger.mark();
            // From here on, the on-screen preview stops receiving frames until afterCompose.
            beforeCompose();
            // The encoded frame size differs from the view size; both layers are scaled to it with
            // setScaledValue.
            Pair<Integer, Integer> composeSize = getComposeSize();
            int width = composeSize.first;
            int height = composeSize.second;

            DrawPadAllExecute2 encoder = new DrawPadAllExecute2(getApplicationContext(), width, height, 10_000_000L);
            BitmapLayer bitmapLayer = encoder.addBitmapLayer(new LSOBitmapAsset(sourceBitmap));
            bitmapLayer.setScaledValue(width, height);
            // Called for each encoded frame; it blocks the encoder thread until the renderer has
            // drawn and captured a frame, so the video follows the flow animation frame by frame.
            bitmapLayer.addAnimationOLD(new Animation() {
                @Override
                public void run(Layer layer, long timeUs) {
                    // A queue of capacity one hands one captured bitmap from the render thread to
                    // the waiting encoder thread.
                    BlockingQueue<Bitmap> sync = new ArrayBlockingQueue<>(1);
                    renderer.startRender();
                    renderer.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap2 = renderer.captureBitmap();
                            try {
                                sync.put(bitmap2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        // If capturing or switching fails, the layer keeps its previous bitmap and
                        // the error is only logged.
                        Bitmap bitmap = sync.take();
                        bitmapLayer.switchBitmap(bitmap, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError("合成 gl获取bitmap异常;" + e.getMessage());
                    }
                }
            });

            // The mask overlay is added after the animated layer so it is drawn above it in the
            // video.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                encoder.addBitmapLayer(new LSOBitmapAsset(maskBitmap)).setScaledValue(width, height);
            }
            // On error, the preview is restored and the encoder released; listeners are cleared so
            // the encoder holds no more references to this activity.
            encoder.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int errorCode) {
                    mProgressDialog.dismiss();
                    afterCompose();
                    renderer.resetBuffers();
                    encoder.release();
                    encoder.setOnLanSongSDKProgressListener(null);
                    encoder.setOnLanSongSDKErrorListener(null);
                    encoder.setOnLanSongSDKCompletedListener(null);
                }
            });
            encoder.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long ptsUs, int percent) {

                    mProgressDialog.setMessage(percent + "%");
                }
            });
            // On success, the preview is restored first, then the file goes to audio mixing when
            // music is set, otherwise straight to publishing.
            encoder.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    encoder.release();
                    afterCompose();
                    renderer.resetBuffers();
                    encoder.setOnLanSongSDKProgressListener(null);
                    encoder.setOnLanSongSDKErrorListener(null);
                    encoder.setOnLanSongSDKCompletedListener(null);

                    if (hasMusic()) {
                        addAudio(dstPath);
                    } else {
                        mProgressDialog.dismiss();
                        openPublish(dstPath);
                    }
                    TimingLogger.logElapsed("合成结束：");
                }
            });
            encoder.start();
            mProgressDialog.setDefaultMessage();
        } catch (Exception e) {
            LogUtils.logError("合成失败：" + e.getMessage());
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // afterCompose runs only if beforeCompose got as far as creating the offscreen
            // surface.
            if (encodeRenderSurface != null)
                afterCompose();
        }
    }

    /**
     * Asks before leaving; the cancel button finishes the activity and the OK button only closes
     * the dialog.
     */
    private void confirmBack() {
        CommonDialog2.Builder mBuilder = new CommonDialog2.Builder(this);
        mBuilder.setTitle("阿乐提醒您");
        mBuilder.setMessage("确定要放弃编辑吗？");
        mBuilder.setCancelable3(true);
        mBuilder.setCancelCallback(new CommonDialog2.CancelCallback() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public String cancelText() {
                return "直接退出";
            }

        });
        mBuilder.setOk("取消", () -> {
        });
        mBuilder.build().showDialog();
    }

    /**
     * Stops playback only when it is running; togglePlayState also restores the edit mode of the
     * selected tab.
     */
    private void pausePlayback() {
        if (playStateBtn.isSelected()) {
            togglePlayState();
        }
    }

    /**
     * Reads both point lists on the UI thread and queues the build, so the build never reads the
     * layout while the user keeps drawing.
     */
    private boolean submitMeshBuild() {
        List<FlowPicMotionLayout.FlowPoint> vertexList = motionLayout.getFlowQueue();
        List<FlowPicMotionLayout.FlowPoint> pinList = motionLayout.getPinQueue();
        if (vertexList.size() == 0) {
            ToastUtils2.showToast("请选择图片制作流动区域");
            return false;
        }
        // The layout is set to view-only while the queued build uses the point lists.
        motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_VIEW);
        executor.submit(() -> buildMeshData(pinList, vertexList));
        return true;
    }

    /**
     * Only a single image file is accepted; anything else leaves the current image as it is.
     */
    private void pickImage() {
        FlowPicSelectMediaActivity.start(this, FlowPicSelectMediaActivity.TimeSelMediaParams.builder().setSupportPic(true),
                new FlowPicSelectMediaActivity.SelectCallback() {

                    @Override
                    public void onSelect(List<String> list) {
                        if (list.size() == 1 && ImageUtils2.isImageFile(list.get(0))) {
                            selectedPath = list.get(0);
                            loadImage(selectedPath);
                        }
                    }
                });
    }


    /**
     * Selected state of the play button is the play flag. Stopping restores the edit mode that
     * matches the selected tab and resets the renderer's buffers; starting needs a loaded image
     * and at least one flow path.
     */
    private void togglePlayState() {
        if (playStateBtn.isSelected()) {
            if (protectAddBtn.isSelected()) {
                motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_PROTECT_ADD);
            } else if (protectDelBtn.isSelected()) {
                motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_PROTECT_DEL);
            } else {
                motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_FLOW_PATH);
            }
            // Renderer is checked here but used unguarded a few lines below, so stopping is
            // expected only after an image was loaded.
            if (renderer != null)
                renderer.resetBuffers();
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            playStateBtn.setSelected(false);
            renderer.setContinuousRender(false);
        } else {
            if (renderer == null) {
                ToastUtils2.showToast("请先选择图片制作流动区域");
                return;
            }
            // Continuous rendering starts right away, while the mesh build may still be running on
            // the executor.
            if (submitMeshBuild()) {
                renderer.setContinuousRender(true);
                playStateBtn.setSelected(true);
                if (musicPlayer != null && !musicPlayer.isPlaying()) {
                    musicPlayer.resume();
                }
            }
        }
    }

    /**
     * Music is mixed in only when its file exists and its volume is not zero.
     */
    private boolean hasMusic() {
        return FileUtils2.fileExists(musicPath) && music.musicVolume != 0.0f;
    }

    /**
     * Marks as selected only the tab whose id matches; the others are deselected.
     */
    private void selectTab(TextView tab) {
        for (int id : toolIds) {
            TextView v = (TextView) findViewById(id);
            v.setSelected(v.getId() == tab.getId());
        }
    }

    /**
     * Binds the views, sets up listeners, the executor and the music player, then opens the image
     * picker at once.
     */
    private void initView() {
        backBtn = findViewById(R.id.iv_back);
        selectPicBtn = findViewById(R.id.iv_select_pic);
        btnSelectMusic = findViewById(R.id.tv_select_music);
        guideBtn = findViewById(R.id.iv_guide);
        completeBtn = findViewById(R.id.tv_complete);
        prevStepBtn = findViewById(R.id.iv_prev_step);
        nextStepBtn = findViewById(R.id.iv_next_step);
        playStateBtn = findViewById(R.id.iv_play_state);
        flowPathBtn = findViewById(R.id.tv_flow_path);
        protectAddBtn = findViewById(R.id.tv_flow_protect_add);
        protectDelBtn = findViewById(R.id.tv_flow_protect_del);
        flowSpeedBtn = findViewById(R.id.tv_flow_speed);
        contentLayout = findViewById(R.id.rl_content);
        motionLayout = findViewById(R.id.ml_content);
        // Starts view-only; editing is enabled by loadImage once an image exists.
        motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_VIEW);
        motionLayout.setPainTouchChangeListener(new FlowPicMotionLayout.PainTouchChangeListener() {
            @Override
            public void onTouchChanged() {
                if (prevStepBtn != null) {
                    // Undo and redo buttons show availability through their selected state.
                    prevStepBtn.setSelected(motionLayout.canUndo());
                }
                if (nextStepBtn != null) {
                    nextStepBtn.setSelected(motionLayout.canRedo());
                }
            }
        });
        backBtn.setOnClickListener(this);
        selectPicBtn.setOnClickListener(this);
        btnSelectMusic.setOnClickListener(this);
        guideBtn.setOnClickListener(this);
        guideBtn.setVisibility(View.GONE);
        completeBtn.setOnClickListener(this);
        prevStepBtn.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        playStateBtn.setOnClickListener(this);
        flowPathBtn.setOnClickListener(this);
        protectAddBtn.setOnClickListener(this);
        protectDelBtn.setOnClickListener(this);
        flowSpeedBtn.setOnClickListener(this);
        progressLayout = findViewById(R.id.blrl_progress);
        progressBar = findViewById(R.id.isb_progress);
        // One slider edits brush size for either protect tab or the speed; only user changes are
        // applied, so setProgress calls from onClick do not overwrite the stored values.
        progressBar.setOnSeekChangeListener(new IndicatorChangeListener() {
            @Override
            public void onProgressChanged(ProgressInfo progressInfo) {
                if (!progressInfo.fromUser) return;
                if (protectAddBtn.isSelected()) {
                    protectAddSize = progressInfo.progress;
                    motionLayout.setPainSize(protectAddSize);
                } else if (protectDelBtn.isSelected()) {
                    protectDelSize = progressInfo.progress;
                    motionLayout.setPainSize(protectDelSize);
                } else if (flowSpeedBtn.isSelected()) {
                    speedProgress = progressInfo.progress;
                    // Example: progress 100 gives an alpha step of 0.05, twice the default.
                    speedScale = speedProgress / 2000f;
                    if (renderer != null) {
                        renderer.setAlphaStep(speedScale);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // While either protect tab is active, the layout is told that a drag is in
                // progress and whether the add or the delete brush is being resized.
                if (protectAddBtn.isSelected() || protectDelBtn.isSelected()) {
                    motionLayout.setChangePaintSize(true, protectAddBtn.isSelected());
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                if (protectAddBtn.isSelected() || protectDelBtn.isSelected()) {
                    motionLayout.setChangePaintSize(false, protectAddBtn.isSelected());
                }
            }
        });
        selectTab(flowPathBtn);
        // Single-threaded on purpose: composeVideo relies on tasks running in submit order.
        executor = Executors.newSingleThreadExecutor();
        ServiceRouter.getInstance().getFlowPicService().pickImage(this, new FinishListener() {
            @Override
            public void onFinish() {
                FlowPicActivity.this.finish();
            }
        });
        musicPlayer = SoundPlayer2.getInstance();
        musicPlayer.setLooping(true);
        music = new ModuleMusiic();
        music.supportMaxMills = 10 * 1000;// 支持的最大时长
        // The picker opens right after setup, so the activity starts on image selection.
        pickImage();

    }

    /**
     * The music panel edits the shared music object; a new selection replaces it and starts
     * playing its cut file.
     */
    private void pickMusic() {

        ServiceRouter.getInstance().getFlowPicService().applyMusic(music, new MusicPanelCallback() {
            @Override
            public void onMusicSelected(ModuleMusiic audio) {
                if (audio != null) {
                    music = audio;
                    musicPath = music.musicCutPath;
                    if (musicPlayer != null)
                        musicPlayer.play(musicPath);
                }
            }

            @Override
            public void onProgress(float volume) {
                // Volume changes are stored on the current music, so hasMusic and addAudio use the
                // last value set.
                music.musicVolume = volume;
                if (musicPlayer != null)
                    musicPlayer.setVolume(volume);
            }

            @Override
            public void onStartView() {
                if (musicPlayer != null && musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Publishes the finished file through a router route, passing its path together with fixed
     * parameters.
     */
    private void openPublish(String dstPath) {
        ARouter.getInstance().build("/app/videoPublish").withBoolean("freeLocalSave", true).withInt("userLevel", 11)
                .withString("enterParamType", "28").withString("aeId", "46").withString("filePath", dstPath).navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_pic);
        // Keeps the screen on while the user edits and exports.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Interrupts any mesh build still queued or running before the renderer is released.
        executor.shutdownNow();
        if (renderer != null) {
            renderer.release();
            renderer.pause();
            renderer = null;
        }

        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Starts playback only when it is stopped, which queues a mesh build.
     */
    private void startPlay() {
        if (!playStateBtn.isSelected()) {
            togglePlayState();
        }
    }

    @Override
    public void onBackPressed() {
        pausePlayback();
        confirmBack();
    }

    /**
     * Every action except play/pause stops playback first, so the renderer is never animating
     * while the user edits or leaves.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            pausePlayback();
            confirmBack();
        } else if (v.getId() == R.id.iv_select_pic) {
            pausePlayback();
            pickImage();
        } else if (v.getId() == R.id.tv_select_music) {
            pausePlayback();
            pickMusic();
        } else if (v.getId() == R.id.iv_guide) {
            pausePlayback();
            showGuide();
        } else if (v.getId() == R.id.tv_complete) {
            // The play/stop pair queues one mesh build, then resets the renderer and leaves
            // continuous rendering off; composeVideo then queues another build.
            startPlay();
            pausePlayback();
            composeVideo();
        } else if (v.getId() == R.id.iv_prev_step) {
            pausePlayback();
            // Only the undo button's state is updated here; onTouchChanged keeps both up to date
            // after drawing.
            motionLayout.undo();
            prevStepBtn.setSelected(motionLayout.canUndo());
        } else if (v.getId() == R.id.iv_next_step) {
            pausePlayback();
            motionLayout.redo();
            nextStepBtn.setSelected(motionLayout.canRedo());
        } else if (v.getId() == R.id.iv_play_state) {
            togglePlayState();
        } else if (v.getId() == R.id.tv_flow_path) {
            pausePlayback();
            selectTab(flowPathBtn);
            progressLayout.setVisibility(View.GONE);
            motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_FLOW_PATH);
        } else if (v.getId() == R.id.tv_flow_protect_add) {
            pausePlayback();
            selectTab(protectAddBtn);
            motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_PROTECT_ADD);
            progressLayout.setVisibility(View.VISIBLE);
            // Protect tabs use a minimum of 5 and speed a minimum of 1, each restoring its own
            // stored value.
            progressBar.setMin(5f);
            progressBar.setProgress(protectAddSize);
        } else if (v.getId() == R.id.tv_flow_protect_del) {
            pausePlayback();
            selectTab(protectDelBtn);
            motionLayout.setEditAble(FlowPicMotionLayout.EditType.EDIT_TYPE_PROTECT_DEL);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setMin(5f);
            progressBar.setProgress(protectDelSize);
        } else if (v.getId() == R.id.tv_flow_speed) {
            pausePlayback();
            selectTab(flowSpeedBtn);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setMin(1f);
            progressBar.setProgress(speedProgress);
        }
    }
}
