/*
 * Lets the user pick a video or an image, cuts the person out of it, and shows the result in a
 * movable, scalable photo view centred in the parent frame. For a video, a thumbnail scaled by 0.2
 * is segmented with VersaRecognizer. For an image, the file goes through MeituTask.prepareImage
 * and then ImageMattingTask. Both paths end in loadImage, which sizes this view and builds a fresh
 * ShapePhotoView, plus a mirrored copy that the exchange button swaps in. Drag and scale callbacks
 * copy the new layout into the shared MoveParam start rectangle, and getVideoCropColor estimates
 * the most common border colour of the saved video thumbnail.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.ImageMattingTask;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.SuperPhotoView.CustContentPhotoView;
import com.syriRa.VCore.view.SuperPhotoView.ShapePhotoView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.nio.ByteBuffer;

import versa.recognize.api.VersaRecognizer;
import versa.recognize.utils.IllegalRecognizeStateException;

public class CropPersonView extends CustContentPhotoView {
    /**
     * Twenty-three (x, y) probe points given as fractions of the cut-out's width and height.
     * segmentPerson stops at the first probe that is not fully transparent. Every fraction is
     * below 1, so the truncated pixel coordinate always stays inside the bitmap. For example, on a
     * 200x400 thumbnail the probe {0.5, 0.9} reads pixel (100, 360).
     */
    private static final float[][] samplePoints = {
            {0.1f, 0.1f},
            {0.9f, 0.1f},

            {0.5f, 0.2f},
            {0.35f, 0.2f},
            {0.65f, 0.2f},

            {0.2f, 0.3f},
            {0.8f, 0.3f},
            {0.5f, 0.3f},

            {0.5f, 0.4f},

            {0.05f, 0.5f},
            {0.3f, 0.5f},
            {0.7f, 0.5f},
            {0.95f, 0.5f},

            {0.35f, 0.6f},
            {0.65f, 0.6f},

            {0.4f, 0.7f},
            {0.6f, 0.7f},
            {0.5f, 0.7f},

            {0.2f, 0.8f},
            {0.8f, 0.8f},

            {0.1f, 0.9f},
            {0.5f, 0.9f},
            {0.9f, 0.9f}
    };

    /**
     * Rebuilt by each loadImage call, so it is null until the first cut-out has loaded;
     * getPartShapeLayRect dereferences it without a check.
     */
    ShapePhotoView photoView;
    private VipPermissions.Callback2<Boolean> changeCallBack;
    private VipPermissions.Callback2<Boolean> greenCallBack;
    private String cropPicPath;
    private String videoThumbPath;
    private String originPath;
    private String maskShapePath;
    /**
     * True while photoView shows the mirrored copy instead of the original. loadImage resets it to
     * false whenever a new photo view is built.
     */
    private boolean swapped;
    /**
     * originBitmap and maskBitmap are owned by this view and recycled by recycleBitmaps at the
     * start of the next loadImage. The "mask" is really a horizontally flipped copy of the
     * original, not a segmentation mask.
     */
    private Bitmap originBitmap;
    /**
     * Snapshot of the photo view's supplementary matrix taken by saveStatus, so that restoreStatus
     * can put back the user's zoom and pan later.
     */
    private Matrix savedMatrix;
    private Bitmap maskBitmap;
    private final MoveParam moveParam = new MoveParam();
    private ImageView saveButton;
    private OnMatrixChangedListener matrixChangedListener;
    /**
     * Holds the segmentation and matting pipelines so they can be cancelled when the screen goes
     * away; see onDetachedFromWindow.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CropPersonView(Context context) {
        super(context);
        // Both exchange types start enabled; onMediaSelected narrows them to one depending on
        // whether a video or an image was chosen.
        setSupportExchangeType(true, true);
        maxDurationS = CropVideoEnterActivity.MAX_DURATION_SECONDS;
    }

    public CropPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSupportExchangeType(true, true);
    }

    /**
     * Precondition: the view must be attached, because the parent's size is read as the bounding
     * box and the new layout params are FrameLayout params. Nothing here is reset if decoding
     * fails, so a null bitmap leaves the old custom view removed and the old bitmaps recycled.
     */
    private void loadImage(String imagePath) {
        cropPicPath = imagePath;

        removeCustView();
        recycleBitmaps();

        // The parent's current width and height bound the displayed image. If the parent has not
        // been laid out yet, both are 0 and the scale branch below produces a zero-sized view.
        int maxWidth = ((ViewGroup) getParent()).getWidth();
        int maxHeight = ((ViewGroup) getParent()).getHeight();

        Bitmap sourceBitmap = ImageUtils.getBitmap(imagePath);

        this.originBitmap = sourceBitmap;

        if (originBitmap == null) return;

        this.maskBitmap = BitmapUtils.flipHorizontal(originBitmap);

        if (maskBitmap == null) return;

        int outWidth;
        int outHeight;
        // An image smaller than the parent in both dimensions keeps its native size. Otherwise it
        // is fitted to the parent and shrunk by a further 10%. For example, a 2000x1000 bitmap in
        // a 1080x1920 parent gives scale = min(0.54, 1.92) * 0.9 = 0.486, so it is shown at
        // 972x486.
        if (originBitmap.getWidth() < maxWidth && originBitmap.getHeight() < maxHeight) {
            outWidth = originBitmap.getWidth();
            outHeight = originBitmap.getHeight();
        } else {
            float scale = Math.min(maxWidth * 1f / originBitmap.getWidth(), maxHeight * 1f / originBitmap.getHeight());
            scale = scale * 0.9f;
            outWidth = (int) (originBitmap.getWidth() * scale);
            outHeight = (int) (originBitmap.getHeight() * scale);
        }


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = outHeight;
        params.width = outWidth;
        // Centres the view by margins. With the 972x486 example in a 1080x1920 parent, the margins
        // are left 540 - 486 = 54 and top 960 - 243 = 717.
        params.setMargins(maxWidth / 2 - outWidth / 2, maxHeight / 2 - outHeight / 2, 0, 0);
        setLayoutParams(params);

        // The base class is told the initial size, presumably as its reference for later scaling;
        // getThumbNailBmp also falls back to these values before layout.
        setViewInitWidth(outWidth);
        setViewInitHeight(outHeight);

        // Any previous photo view is released before a new one is created, so each load starts
        // from an identity zoom and pan rather than reusing the old attacher state.
        if (photoView != null) {
            photoView.release();
            photoView = null;
        }
        swapped = false;
        photoView = new ShapePhotoView(getContext());

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.height = outHeight;
        params2.width = outWidth;
        photoView.setLayoutParams(params2);
        photoView.setImageBitmap(originBitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        addCustView(photoView);
        // The mask shape stored by setMaskShapePath is re-applied to every new photo view, so a
        // shape chosen before the image loads still takes effect.
        photoView.setMaskShape(maskShapePath);

        // Tells the host that a new cut-out is now showing.
        if(changeCallBack != null)
            changeCallBack.call(true);

        // The listener is attached to each new photo view here, because setOnMatrixChangedListener
        // only stores it.
        if (matrixChangedListener != null)
            photoView.setOnMatrixChangeListener(matrixChangedListener);

    }

    // 加权 RGB 距离换算成相似度，1 为颜色相同
    public static double colorSimilarity(final int colorA, final int colorB) {
        final int redA = colorA >> 16 & 0xff;
        final int greenA = colorA >> 8 & 0xff;
        final int blueA = colorA & 0xff;

        final int redB = colorB >> 16 & 0xff;
        final int greenB = colorB >> 8 & 0xff;
        final int blueB = colorB & 0xff;

        final int redMeans = (redA + redB) / 2;
        final int red = redA - redB;
        final int green = greenA - greenB;
        final int blue = blueA - blueB;
        final double d = Math.sqrt((2 + redMeans / 256.0) * (red * red) + 4 * (green * green) + (2 + (255 - redMeans) / 256.0) * (blue * blue));
        return (255 - d) / 255;
    }

    /**
     * Runs the recognizer on the bitmap and keeps only the pixels where the returned mask has
     * alpha. It returns the path of the saved cut-out, or videoThumbPath when recognition fails,
     * throws IllegalRecognizeStateException, or leaves every probe point transparent. The input
     * bitmap is recycled on the success path, so the caller must not reuse it.
     */
    private String segmentPerson(Bitmap originBitmap) {
        //begin cut
        ByteBuffer originImageBuffer = ByteBuffer.allocate(originBitmap.getByteCount());
        originBitmap.copyPixelsToBuffer(originImageBuffer);
        VersaRecognizer.getInstance().setFlip(false, true);
        LogUtils.d("抠视频：+ begin_recognize");
        ByteBuffer dst = null;
        try {
            dst = VersaRecognizer.getInstance().recognize(originImageBuffer, originBitmap.getWidth(), originBitmap.getHeight());
        } catch (IllegalRecognizeStateException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        LogUtils.d("抠视频：+ end_recognize dst not null=" + (dst != null));
        if (dst != null) {
            // The recognizer's output is read back as an ARGB_8888 bitmap of the same size as the
            // input, so it must contain exactly width * height * 4 bytes.
            Bitmap maskBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            maskBitmap.copyPixelsFromBuffer(dst);
            ImageUtils.save(maskBitmap, DirectoryManager.getFileCachePathFor(".png"), Bitmap.CompressFormat.PNG);

            Bitmap partShape = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(partShape);
            Paint paint = new Paint();
            canvas.drawBitmap(originBitmap, 0, 0, paint);
            // DST_IN keeps the already drawn original only where the mask is opaque, scaling it by
            // the mask's alpha, so everything outside the person becomes transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            originBitmap.recycle();
            maskBitmap.recycle();
            //check color
            boolean hasColor = false;

            // This checks whether anything survived the mask. A single non-transparent probe is
            // enough to accept the cut-out; otherwise the plain thumbnail is shown instead.
            for (int i = 0; i < samplePoints.length; i++) {
                int x = (int) (partShape.getWidth() * samplePoints[i][0]);
                int y = (int) (partShape.getHeight() * samplePoints[i][1]);

                if (partShape.getPixel(x, y) != Color.TRANSPARENT) {
                    hasColor = true;
                    break;
                }
            }
            if (hasColor) {
                String picPath = DirectoryManager.getFileCachePathFor(".png");
                ImageUtils.save(partShape, picPath, Bitmap.CompressFormat.PNG);
                partShape.recycle();
                return picPath;
            } else {
                return videoThumbPath;
            }
        }
        return videoThumbPath;
    }

    /**
     * Each bitmap is recycled only if it is not already recycled, and its field is then set to
     * null so a later call does nothing.
     */
    private void recycleBitmaps() {
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
            originBitmap = null;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * This does nothing until a start rectangle exists. onMediaSelected clears it, so updates
     * resume only after someone sets a new start rectangle on the MoveParam. When it runs, the
     * rectangle is overwritten in place with this view's current margins and size, giving parent
     * coordinates.
     */
    private void updateMoveRect() {
        if (moveParam == null || moveParam.getMoveStartRectF() == null) return;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        RectF rectF = moveParam.getMoveStartRectF();
        rectF.set(params.leftMargin, params.topMargin, params.leftMargin + params.width,
                params.topMargin + params.height);
    }

    /**
     * @return crop 图路径
     */
    public String getCropPicPath() {
        return cropPicPath;
    }

    public String getMaskShapePath() {
        return maskShapePath;
    }

    public MoveParam getMoveParam() {
        return moveParam;
    }

    public String getOriginPath() {
        return originPath;
    }

    /**
     * @return 运动 layout 可用的区域
     */
    public Rect getPartShapeLayRect() {
        // The photo view's own margins are added to this view's left and top, which gives its
        // bounds in the parent's coordinate space. This call fails if no image has been loaded
        // yet.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getPhotoView().getLayoutParams();
        int sx = getLeft() + marginLayoutParams.leftMargin;
        int sy = getTop() + marginLayoutParams.topMargin;
        int ex = sx + marginLayoutParams.width;
        int ey = sy + marginLayoutParams.height;
        return new Rect(sx, sy, ex, ey);
    }

    /**
     * @return top photo view
     */
    public PhotoView getPhotoView() {
        return photoView;
    }

    /**
     * Renders the photo view's current content into a new bitmap that the caller owns. Before
     * layout its width and height are 0, so the initial size recorded by loadImage is used
     * instead. It returns null when nothing has loaded.
     */
    public Bitmap getThumbNailBmp() {
        if (photoView != null) {
            Bitmap bitmap = Bitmap.createBitmap(
                    photoView.getWidth() > 0 ? photoView.getWidth() : (int) viewInitWidth,
                    photoView.getHeight() > 0 ? photoView.getHeight() : (int) viewInitHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            photoView.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Estimates a uniform background colour, for green-screen style keying, from the video
     * thumbnail saved by onMediaSelected. It returns {colour, matchCount}, where matchCount is 0
     * to 5, or null when there is no thumbnail, it fails to decode, or it is smaller than 8 pixels
     * on either side.
     */
    public int[] getVideoCropColor() {
        if (FileUtils2.isFileExists(videoThumbPath)) {

            Bitmap thumb = ImageUtils.getBitmap(videoThumbPath);
            if (thumb == null) return null;

            int w = thumb.getWidth();
            int h = thumb.getHeight();

            if (w < 8 || h < 8) {
                if (thumb != null) {
                    thumb.recycle();
                    thumb = null;
                }
            } else {
                int sample_point_num = 6;
                int[][] samples = new int[sample_point_num][2];

                // Six probes are taken one pixel inside the edges: the four corners plus the
                // middle of the left and right edges. Each slot holds the colour and, in its
                // second cell, a match counter.
                samples[0][0] = thumb.getPixel(1, 1);
                samples[0][1] = 0;

                samples[1][0] = thumb.getPixel(w - 2, 1);
                samples[1][1] = 0;

                samples[2][0] = thumb.getPixel(1, h - 2);
                samples[2][1] = 0;

                samples[3][0] = thumb.getPixel(w - 2, h - 2);
                samples[3][1] = 0;

                samples[4][0] = thumb.getPixel(1, h / 2);
                samples[4][1] = 0;

                samples[5][0] = thumb.getPixel(w - 2, h / 2);
                samples[5][1] = 0;

                thumb.recycle();
                thumb = null;

                // For every ordered pair of different probes, the first probe's counter goes up
                // when the two colours score at least 0.88 in similarity, which is a weighted
                // distance of about 30.6 or less.
                for (int i = 0; i < sample_point_num; i++) {
                    for (int j = 0; j < sample_point_num; j++) {
                        if (i != j) {
                            double relate = colorSimilarity(samples[i][0], samples[j][0]);
                            if (relate >= 0.88f) {
                                samples[i][1]++;
                            }
                            LogUtils.d(" i=" + i + " j=" + j + " relate=" + relate);
                        }
                    }
                }

                int maxRelateColor = 0xFF00FF00;
                int maxRelateNum = -1;

                for (int i = 0; i < sample_point_num; i++) {
                    // The >= means ties go to the later probe, and the -1 start guarantees that
                    // the first probe is always taken. If all six corner and edge colours match
                    // each other, the middle-right colour is returned with a count of 5.
                    if (samples[i][1] >= maxRelateNum) {
                        maxRelateNum = samples[i][1];
                        maxRelateColor = samples[i][0];
                    }
                }

                LogUtils.e("抠视频 maxRelateNum=" + maxRelateNum);
                return new int[]{maxRelateColor, maxRelateNum};
            }
        }
        return null;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    @Override
    protected void initView() {
        super.initView();
        // ivExchangeSource and flPreview come from the base class, so super.initView() must run
        // first. The exchange button toggles between the original bitmap and its mirrored copy,
        // and does nothing until loadImage has produced both.
        ivExchangeSource.setImageResource(R.mipmap.ic_action_reverse);
        ivExchangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originBitmap == null || maskBitmap == null)
                    return;

                swapped = !swapped;
                if (swapped) {
                    photoView.setImageBitmap(maskBitmap);
                } else {
                    photoView.setImageBitmap(originBitmap);
                }
            }
        });
        // The save button sits at the bottom centre of the preview frame, and showOptViews hides
        // it together with the other option views.
        saveButton = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flPreview.addView(saveButton, params);
        saveButton.setImageResource(R.drawable.crop_video_save_green);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (greenCallBack != null) {
                    greenCallBack.call(true);
                }
            }
        });
    }

    public boolean isSwapped() {
        return swapped;
    }

    public void openMediaPicker() {
        selectMedia();
    }

    @Override
    public void onDragged() {
        super.onDragged();
        updateMoveRect();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onMediaSelected(String mediaPath) {
        super.onMediaSelected(mediaPath);
        // Clears the move rectangles from any previous media, so updateMoveRect stops writing into
        // them until a new start rectangle is provided.
        if (moveParam != null) {
            moveParam.setMoveStartRectF(null);
            moveParam.setMoveEndRectF(null);
        }
        // Reset for every selection. For an image it stays empty, so getVideoCropColor has nothing
        // to sample.
        videoThumbPath = "";
        if (SelectMediaActivity.isVideoFile(mediaPath)) {
            // A video only supports one exchange type and an image only the other, which is the
            // reverse of the image branch below.
            setSupportExchangeType(false, true);
            originPath = mediaPath;
            LogUtils.d("抠视频：+ get thumb path=" + mediaPath);
            // Segmentation works on a thumbnail scaled by 0.2. The same bitmap is first saved as
            // videoThumbPath, which serves as the fallback result and the colour sample. It is
            // then handed to segmentPerson, which recycles it.
            Bitmap thumb = BitmapUtils.loadEditBitmapScaled(mediaPath, 0.2f);
            LogUtils.d("抠视频：+ thumb not null =" + (thumb != null));
            if (thumb == null) return;
            videoThumbPath = BitmapUtils.saveBitmapToCache(thumb);
            disposables.add(Observable.just(thumb)
                    .map(new Function<Bitmap, String>() {
                        @Override
                        public String apply(Bitmap bitmap) throws Exception {
                            return segmentPerson(bitmap);
                        }
                    })
                    .compose(RxSchedulers.getSchedulerTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).showProgress();
                            }
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).dismissProgress();
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            LogUtils.e("抠像：" + e.getMessage());
                        }

                        @Override
                        public void onNext(String imagePath) {
                            // Loading is skipped if the returned path does not exist on disk; the
                            // previous cut-out, if any, then stays on screen.
                            if (FileUtils2.isFileExists(imagePath)) {
                                loadImage(imagePath);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } else if (SelectMediaActivity.isImageFile(mediaPath)) {
            setSupportExchangeType(true, false);
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(mediaPath);
            // originPath is a cached, scaled copy of the chosen image. It is used as the result
            // when matting fails and as the fallback in onError.
            originPath = BitmapUtils.saveBitmapToCacheFile(bitmap, true);
            disposables.add(com.syriRa.VCore.activity.make_ae.actions.MeituTask.prepareImage(mediaPath)
                    .compose(RxSchedulers.getSchedulerTransformer())
                    .flatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(final String imagePath) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                    // A flag from the update info decides whether ImageMattingTask
                                    // runs in its high-quality portrait mode. The task needs the
                                    // context to be a BaseActivity; otherwise the cast fails and
                                    // the error handler runs.
                                    boolean enableHQPortrait = UpdateManager.getUpdateInfo().isImgCutWithBaiDu();
                                    ImageMattingTask task = new ImageMattingTask((BaseActivity) getContext(), imagePath, enableHQPortrait, new ImageMattingTask.MattingCallback() {
                                        @Override
                                        public void onSuccess(String path) {
                                            emitter.onNext(path);
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            // A matting failure does not raise an error. It emits
                                            // the plain scaled copy instead, so the user still
                                            // sees the picture.
                                            emitter.onNext(originPath);
                                            emitter.onComplete();
                                        }
                                    });
                                    task.start();
                                }
                            });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onError(Throwable e) {
                            if (FileUtils2.isFileExists(originPath)) {
                                loadImage(originPath);
                                LogUtils.e("抠视频：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(String imagePath) {
                            if (FileUtils2.isFileExists(imagePath)) {
                                loadImage(imagePath);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The activity re-adds this view to bring it on top, so the work is dropped only when the
        // screen itself goes away.
        Context context = getContext();
        // clear() rather than dispose() is used, so the composite stays usable for later
        // selections on the same view. A context that is not an Activity is treated as the screen
        // going away.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            disposables.clear();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onScaleChanged(float scaleFactor, int outWidth, int outHeight) {
        super.onScaleChanged(scaleFactor, outWidth, outHeight);

        // The inner photo view follows the new outer size so it keeps filling this view; the move
        // rectangle is then refreshed from the updated layout.
        if (photoView != null) {
            FrameLayout.LayoutParams photoViewParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();

            photoViewParams.width = outWidth;
            photoViewParams.height = outHeight;

            photoView.setLayoutParams(photoViewParams);
        }
        updateMoveRect();
    }

    /**
     * Has no effect unless saveStatus has run and a photo view exists. A matrix saved before
     * loadImage is applied to the new photo view.
     */
    public void restoreStatus() {
        if (savedMatrix != null && photoView != null) {
            photoView.setDisplayMatrix(savedMatrix);
        }
    }

    public void saveStatus() {
        if (photoView != null) {
            // A fresh Matrix is filled each time, so later zooming does not change the saved
            // snapshot.
            savedMatrix = new Matrix();
            photoView.getAttacher().getSuppMatrix(savedMatrix);
        }
    }

    public void setChangeCallBack(VipPermissions.Callback2<Boolean> mChangeCallBack) {
        changeCallBack = mChangeCallBack;
    }

    public void setGreenCallBack(VipPermissions.Callback2<Boolean> mGreenCallBack) {
        greenCallBack = mGreenCallBack;
    }

    /**
     * The path is stored even when no photo view exists yet, because loadImage applies it later.
     * The matrix listener is called with a null rectangle so that listeners recompute after the
     * shape change.
     */
    public void setMaskShapePath(String maskShapePath) {
        this.maskShapePath = maskShapePath;
        if (photoView != null) {
            photoView.setMaskShape(maskShapePath);
            if (matrixChangedListener != null)
                matrixChangedListener.onMatrixChanged(null);
        }
    }

    public void setOnMatrixChangedListener(OnMatrixChangedListener listener) {
        this.matrixChangedListener = listener;
    }

    @Override
    public void setViewInitWidth(float viewInitWidth) {
        super.setViewInitWidth(viewInitWidth);
    }

    @Override
    public void showOptViews(boolean show) {
        super.showOptViews(show);
        if (saveButton != null) {
            saveButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
