/*
 * A single media slot for an editor canvas, built on a FrameLayout that inflates an add button, a
 * masked photo view, a border overlay, and delete, exchange, move and resize handles. Media can be
 * picked through SelectMediaActivity or passed to the setters. Images are decoded with their
 * rotation tag corrected; videos are shown as a still bitmap. Either way the result is
 * center-cropped into photoView. resize records a reference width and photo box. Tag drags and
 * moveAndScale rescale that box by the new width, so the photo keeps its proportions. getSrcRect
 * maps the visible area back to bitmap pixels. The view's layout params must be MarginLayoutParams
 * and its parent a ViewGroup.
 */
package com.syriRa.VCore.view.SuperPhotoView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ImageUtils;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.util.List;

public class SuperPhotoView extends FrameLayout {
    private static final String TAG = "SuperPhotoView";

    /**
     * Shown until media is set, then GONE; setPhotoViewSize gives it the same box as photoView so
     * the two stay aligned.
     */
    private ShapeImageView ivAddSource;
    private ImageView ivExchangeSource;
    private ImageView ivDelete;
    private ImageView ivDragMove;
    private ImageView ivTag;
    private FrameLayout flPreview;
    private ShapePhotoView photoView;

    /**
     * Reference photo box stored by resetRealSize. A width or height of 0 means no box is set, and
     * rescaling is skipped.
     */
    private int photoViewWidth;
    private int photoViewHeight;
    private float photoViewCenterX;
    private float photoViewCenterY;
    /**
     * Width passed to the last resize; rescaling divides it by the current width to get the shrink
     * factor.
     */
    private int viewWidth;
    /**
     * 启动Activity需要的参数，默认是60秒
     */
    private int maxDurationS = 60;
    /**
     * 路径
     */
    private String path;

    private ImageView ivBorderStyle;

    public interface onDeleteListener {
        void onDelete();
    }
    /**
     * Optional; null means a delete click only hides and clears the view.
     */
    private onDeleteListener listener;

    //触点坐标
    private float drag_x1;
    private float darg_y1;
    /**
     * Local touch points on the move handle; move_x1/move_y1 stay at the grab point for the whole
     * gesture.
     */
    private float move_x1;
    private float move_y1;
    private float drag_x2;
    private float drag_y2;
    private float move_x2;
    private float move_y2;

    /**
     * Last integer delta, written by both touch listeners.
     */
    private int hor;
    private int ver;

    /**
     * Captured on tag ACTION_DOWN so the whole resize gesture keeps one aspect, e.g. 300 high by
     * 400 wide gives 0.75.
     */
    float ratio;//高与宽的比例

    public SuperPhotoView(Context context) {
        this(context, null);
    }

    /**
     * Inflation and initView run before the attributes are read, so the child views already exist
     * when their visibility is adjusted. Index 0 is change, defaulting to true; index 1 is delete,
     * defaulting to false.
     */
    public SuperPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.super_photo_view, this);
        initView();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperPhotoView);
        isCanChangeImg = typedArray.getBoolean(0, true);//可以更换图片
        isCanDeleteImg = typedArray.getBoolean(1, false);//可以删除图片
        typedArray.recycle();

        if (!isCanChangeImg) {
            ivExchangeSource.setVisibility(INVISIBLE);
        }

        // Delete stays at its layout visibility unless the attribute enables it.
        if (isCanDeleteImg) {
            ivDelete.setVisibility(VISIBLE);
        }
    }

    private void initView() {
        ivBorderStyle = (ImageView) findViewById(R.id.iv_border_style);
        ivDragMove = (ImageView) findViewById(R.id.iv_drag_move);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        // Hides this view, frees the bitmaps and clears path before notifying, so the listener
        // sees an empty slot.
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(INVISIBLE);//设置View是否可见
                release();
                path = null;
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        ivExchangeSource = (ImageView) findViewById(R.id.iv_exchange_source);
        ivExchangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia();
            }
        });

        ivAddSource = (ShapeImageView) findViewById(R.id.iv_add_source);
        ivAddSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia();
            }
        });

        flPreview = (FrameLayout) findViewById(R.id.fl_preview);
        photoView = (ShapePhotoView) findViewById(R.id.photoView);
        ivTag = (ImageView) findViewById(R.id.iv_tag);
        // The handles stay hidden until media is shown; setBitmap, setMediaPath and the pick
        // callback reveal them.
        ivTag.setVisibility(INVISIBLE);
        ivExchangeSource.setVisibility(INVISIBLE);
        ivDragMove.setVisibility(INVISIBLE);
        // Raw screen coordinates are used because the view resizes under the finger, which would
        // shift local coordinates during the gesture.
        ivTag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        drag_x1 = event.getRawX();//获取相对屏幕的坐标
                        darg_y1 = event.getRawY();
                        Log.e(TAG, "开始：" + drag_x1 + "，" + darg_y1);
                        ratio = (float) getHeight() / getWidth();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        drag_x2 = event.getRawX();//获取相对屏幕的坐标
                        drag_y2 = event.getRawY();
                        hor = (int) (drag_x2 - drag_x1);
                        ver = (int) (drag_y2 - darg_y1);
                        Log.e(TAG, "移动的距离：" + hor + "，" + ver);
                        // Zero movement is ignored, and the anchor is not moved either.
                        if (!(hor == 0 && ver == 0)) {
                            MarginLayoutParams csvParams = (MarginLayoutParams) getLayoutParams();
                            // Example: width 400, hor +20, ratio 0.75 gives 420 by 315. The step
                            // applies only if it stays larger than the tag and fits the parent's
                            // right and bottom edges at the current margins. Otherwise it is
                            // dropped, not accumulated, because the anchor still advances.
                            int width = csvParams.width + hor;
                            int height = (int) (ratio * width);//按比例计算高度
                            if (width > ivTag.getWidth() && height > ivTag.getHeight()
                                    && (csvParams.leftMargin + width) <= ((ViewGroup) getParent()).getWidth()
                                    && (csvParams.topMargin + height) <= ((ViewGroup) getParent()).getHeight()) {
                                // The preview frame is resized in step with the outer view so the
                                // two always share one size.
                                LayoutParams lps = (LayoutParams) flPreview.getLayoutParams();
                                lps.width = width;
                                lps.height = height;
                                flPreview.setLayoutParams(lps);

                                csvParams.width = width;
                                csvParams.height = height;
                                setLayoutParams(csvParams);

                                if (photoViewWidth != 0 && photoViewHeight != 0) {
                                    // Example: viewWidth 400 and new width 200 give scale 2. A 400
                                    // by 300 box centered at 200,150 becomes 200 by 150 centered
                                    // at 100,75.
                                    float scale = viewWidth * 1.0f / width;
                                    setPhotoViewSize((int) (photoViewWidth / scale), (int) (photoViewHeight / scale), photoViewCenterX / scale, photoViewCenterY / scale);
                                }
                            }


                            drag_x1 = drag_x2;
                            darg_y1 = drag_y2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ACTION_UP");
                        break;
                }
                return true;
            }
        });

        // getX is local to the handle. The handle moves with the view, so the offset from the grab
        // point in move_x1/move_y1 stays the right delta without moving the anchor.
        ivDragMove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        move_x1 = event.getX();
                        move_y1 = event.getY();
                        Log.e(TAG, "开始：" + drag_x1 + "，" + darg_y1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move_x2 = event.getX();
                        move_y2 = event.getY();
                        hor = (int) (move_x2 - move_x1);
                        ver = (int) (move_y2 - move_y1);

                        MarginLayoutParams V_params = (MarginLayoutParams) getLayoutParams();
                        int leftMar = V_params.leftMargin;
                        int topMar = V_params.topMargin;
                        leftMar = leftMar + hor;
                        topMar = topMar + ver;

                        // Clamps so the whole view stays inside the parent. The right and bottom
                        // checks run before the zero checks, so a view larger than its parent ends
                        // at margin 0.
                        if (leftMar + getWidth() > ((ViewGroup) getParent()).getWidth()) {
                            leftMar = ((ViewGroup) getParent()).getWidth() - getWidth();
                        }
                        if (leftMar < 0) {
                            leftMar = 0;
                        }
                        if (topMar + getHeight() > ((ViewGroup) getParent()).getHeight()) {
                            topMar = ((ViewGroup) getParent()).getHeight() - getHeight();
                        }
                        if (topMar < 0) {
                            topMar = 0;
                        }
                        V_params.leftMargin = leftMar;
                        V_params.topMargin = topMar;
                        setLayoutParams(V_params);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ACTION_UP");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Opens the picker capped at maxDurationS and uses only the first returned path. For a file
     * that is neither image nor video, the path is still stored and the handles shown, but the
     * picture is unchanged.
     */
    private void selectMedia() {
        Log.e(TAG, "SelectMediaActivity.start");
        SelectMediaActivity.start(getContext(), SelectMediaActivity.SelectMediaParams.builder()
                .setMaxDurationS(maxDurationS), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> path) {
                SuperPhotoView.this.path = path.get(0);
                if (SelectMediaActivity.isImageFile(SuperPhotoView.this.path)) {
                    setPicPath(SuperPhotoView.this.path);
                } else if (SelectMediaActivity.isVideoFile(SuperPhotoView.this.path)) {
                    Bitmap bitmap = BitmapUtils.loadEditBitmap(getContext(), SuperPhotoView.this.path);
                    setBitmap(bitmap);
                }
                ivTag.setVisibility(VISIBLE);
                if (isCanChangeImg) {
                    ivExchangeSource.setVisibility(VISIBLE);
                }
                ivDragMove.setVisibility(VISIBLE);
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    /**
     * 得到Bitmap偏移量和缩放比率
     *
     * @param iv
     * @param isPadding true：将padding值算上去
     * @return {scale, offsetX, offsetY}
     */
    private float[] getBitmapOffset(ImageView iv, boolean isPadding) {
        // Returns {scale, offsetX, offsetY} from the image matrix; the X scale stands for both
        // axes.
        float[] values = new float[3];

        float[] matrixValues = new float[9];
        iv.getImageMatrix().getValues(matrixValues);
        values[0] = matrixValues[Matrix.MSCALE_X];
        values[1] = matrixValues[Matrix.MTRANS_X];
        values[2] = matrixValues[Matrix.MTRANS_Y];

        // With padding, the offsets move into the coordinates of the ImageView's parent: left
        // padding plus left margin, and top padding plus top margin.
        if (isPadding) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) iv.getLayoutParams();
            int paddingTop = iv.getPaddingTop();
            int paddingLeft = iv.getPaddingLeft();
            values[1] += paddingLeft + layoutParams.leftMargin;
            values[2] += paddingTop + layoutParams.topMargin;
        }
        return values;
    }

    public ImageView getIvBorderStyle() {
        return ivBorderStyle;
    }

    /**
     * 获取布局在父布局中的位置
     */
    public Rect getLayRect() {
        // These values come from the last layout pass, so they can lag a setLayoutParams call
        // until the next layout.
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        return new Rect(left, top, right, bottom);
    }

    /**
     * Gives the photo box in the parent's coordinates. It reads width and height from layout
     * params, so it needs the pixel sizes written by setPhotoViewSize rather than MATCH_PARENT.
     */
    public Rect getPartShapeLayRect(){
        MarginLayoutParams layoutParams = (MarginLayoutParams) photoView.getLayoutParams();
        int left = getLeft() + layoutParams.leftMargin;
        int top = getTop() + layoutParams.topMargin;
        int right = left + layoutParams.width;
        int bottom = top + layoutParams.height;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 获取photoView
     */
    public ShapePhotoView getPhotoView() {
        return photoView;
    }

    public String getSrcPath() {
        return path;
    }

    /**
     * 获取图片实际的区域
     */
    public Rect getSrcRect() {
        return getSrcRect(photoView);
    }

    /**
     * 获取图片真实的区域
     */
    public Rect getSrcRect(ShapePhotoView photoView) {
        // Dividing by the matrix scale turns view pixels into bitmap pixels. Example: scale 0.5, a
        // 300 by 300 view and transX -100 give Rect(200, 0, 800, 600). Under CENTER_CROP the
        // translations are zero or negative, so their absolute value is the cropped margin.
        float[] offsets = getBitmapOffset(photoView, false);
        int width = photoView.getWidth();
        int height = photoView.getHeight();
        int realWidth = (int) ((width / offsets[0]));
        int realHeight = (int) ((height / offsets[0]));
        int left = (int) (Math.abs(offsets[1]) / offsets[0]);
        int top = (int) Math.abs(offsets[2] / offsets[0]);
        int right = left + realWidth;
        int bottom = top + realHeight;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 移动和缩放布局
     */
    public void moveAndScale(int leftMargin, int topMargin, int width, int height) {
        // Applies an explicit position and size without clamping to the parent, then rescales the
        // photo box the same way the tag drag does.
        MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
        mlp.leftMargin = leftMargin;
        mlp.topMargin = topMargin;
        mlp.width = width;
        mlp.height = height;
        setLayoutParams(mlp);

        LayoutParams lps = (LayoutParams) flPreview.getLayoutParams();
        lps.width = width;
        lps.height = height;
        flPreview.setLayoutParams(lps);

        if (photoViewWidth != 0 && photoViewHeight != 0) {
            float scale = viewWidth * 1.0f / width;
            setPhotoViewSize((int) (photoViewWidth / scale), (int) (photoViewHeight / scale), photoViewCenterX / scale, photoViewCenterY / scale);
        }
    }

    /**
     * 重新布置Margin尺寸
     */
    public void relayout(int width, int height, int viewStartX) {
        // Changes only the outer and preview sizes; the photo box, viewWidth and the stored
        // reference values stay as they were.
        MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
        mlp.width = width;
        mlp.height = height;
        mlp.leftMargin = viewStartX;
        mlp.topMargin = 0;
        setLayoutParams(mlp);

        MarginLayoutParams lps = (MarginLayoutParams) flPreview.getLayoutParams();
        lps.width = width;
        lps.height = height;
        flPreview.setLayoutParams(lps);
    }

    /**
     * 释放图片
     */
    public void release() {
        // Each child is checked for null so this can run before or after views are found.
        if (photoView != null) {
            photoView.release();
        }
        if (ivAddSource != null) {
            ivAddSource.release();
        }
        if (ivBorderStyle != null) {
            BitmapUtils.resetImageView(ivBorderStyle);
        }
    }

    /**
     * Turns a center into a top-left margin. Halving the width uses int division, e.g. width 301
     * at center 150.5 gives a left margin of 0. ivAddSource gets the same box so the placeholder
     * matches the photo.
     */
    private void setPhotoViewSize(int photoViewWidth, int photoViewHeight, float photoViewCenterX, float photoViewCenterY) {
        MarginLayoutParams mlp1 = (MarginLayoutParams) photoView.getLayoutParams();
        mlp1.width = photoViewWidth;
        mlp1.height = photoViewHeight;
        int leftMargin = (int) (photoViewCenterX - photoViewWidth / 2);
        int topMargin = (int) (photoViewCenterY - photoViewHeight / 2);
        mlp1.leftMargin = leftMargin;
        mlp1.topMargin = topMargin;
        photoView.setLayoutParams(mlp1);

        MarginLayoutParams mlp2 = (MarginLayoutParams) ivAddSource.getLayoutParams();
        mlp2.width = photoViewWidth;
        mlp2.height = photoViewHeight;
        mlp2.leftMargin = leftMargin;
        mlp2.topMargin = topMargin;
        ivAddSource.setLayoutParams(mlp2);
    }

    /**
     * 重新设置真实尺寸
     */
    public void resetRealSize(int photoViewWidth, int photoViewHeight, float photoViewCenterX, float photoViewCenterY) {
        // These values become the baseline for every later rescale in moveAndScale and the tag
        // drag.
        this.photoViewWidth = photoViewWidth;
        this.photoViewHeight = photoViewHeight;
        this.photoViewCenterX = photoViewCenterX;
        this.photoViewCenterY = photoViewCenterY;

        setPhotoViewSize(photoViewWidth, photoViewHeight, photoViewCenterX, photoViewCenterY);
    }

    /**
     * 调整View大小
     */
    public void resize(final int width, int height) {
        // Example: parent 1080 wide and width 600 give left margin 240. A view wider than its
        // parent is pinned at 0. The photo box is reset to fill the view, centered.
        this.viewWidth = width;
        MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
        mlp.width = width;
        mlp.height = height;
        mlp.leftMargin = (((ViewGroup) getParent()).getWidth() - width) / 2;
        if (mlp.leftMargin < 0) {
            mlp.leftMargin = 0;
        }
        mlp.topMargin = 0;
        setLayoutParams(mlp);

        MarginLayoutParams lps = (MarginLayoutParams) flPreview.getLayoutParams();
        lps.width = width;
        lps.height = height;
        flPreview.setLayoutParams(lps);

        resetRealSize(width, height, width / 2, height / 2);
    }

    public void setBitmap(Bitmap bitmap) {
        // Shared display path: hides the placeholder, shows the bitmap center-cropped, and reveals
        // the handles; change is revealed only when allowed.
        ivAddSource.setVisibility(GONE);
        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ivTag.setVisibility(VISIBLE);
        if (isCanChangeImg) {
            ivExchangeSource.setVisibility(VISIBLE);
        }
        ivDragMove.setVisibility(VISIBLE);
    }

    public void setBorderStylePath(String borderStylePath) {
        // Decodes at full size. BitmapFactory returns null when decoding fails, and a null bitmap
        // clears the overlay.
        Bitmap bitmap = BitmapFactory.decodeFile(borderStylePath);
        ivBorderStyle.setImageBitmap(bitmap);
    }

    public void setDeleteListener(onDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 根据形状资源文件设置形状
     *
     * @param maskShapeFilePath 形状资源文件路径
     */
    public void setMaskShapePath(String maskShapeFilePath) {
        photoView.setMaskShape(maskShapeFilePath);
        ivAddSource.setMaskShape(maskShapeFilePath);
    }

    public void setMaxDurationS(int maxDurationS) {
        this.maxDurationS = maxDurationS;
    }

    /**
     * Stores the path and shows it without the picker. Handles are revealed even when the path is
     * neither image nor video.
     */
    public void setMediaPath(String path) {
        this.path = path;
        if (SelectMediaActivity.isImageFile(path)) {
            setPicPath(path);
        } else if (SelectMediaActivity.isVideoFile(path)) {
            setBitmap(BitmapUtils.loadEditBitmap(getContext(), path));
        }

        ivTag.setVisibility(VISIBLE);
        if (isCanChangeImg) {
            ivExchangeSource.setVisibility(VISIBLE);
        }
        ivDragMove.setVisibility(VISIBLE);
    }

    public void setPicPath(String path) {
        // Unlike setBitmap, this does not reveal the handles; callers do that afterwards.
        ivAddSource.setVisibility(View.GONE);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int angle = LanSongFileUtil.getBitmapDegree(path);
        // An angle of 90 or 270 matches %180 == 90, so 90 rotates by 90 and 270 by -90. An angle
        // of 180 rotates by 180; other angles leave the bitmap as decoded.
        if (angle % 180 == 90) {
            bitmap = ImageUtils.rotate(bitmap, angle == 270 ? -90 : 90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        } else if (angle == 180) {
            bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        }

        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setSrcPath(String path) {
        // Images are first downscaled and saved to a cache file. The cached path replaces the
        // argument, so path ends up pointing at the copy, not the original.
        if (SelectMediaActivity.isImageFile(path)) {
            path = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(path));
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int angle = LanSongFileUtil.getBitmapDegree(path);
            if (angle % 180 == 90) {
                bitmap = ImageUtils.rotate(bitmap, angle == 270 ? -90 : 90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
            } else if (angle == 180) {
                bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
            }
            setBitmap(bitmap);
        } else if (SelectMediaActivity.isVideoFile(path)) {
            // setVideoPath also stores the path; the assignment below writes the same value again.
            setVideoPath(path);
        }
        this.path = path;
    }

    public void setVideoPath(String path) {
        // Shows a still bitmap from BitmapUtils.loadEditBitmap, not the video itself.
        this.path = path;
        Bitmap bitmap = BitmapUtils.loadEditBitmap(getContext(), path);
        setBitmap(bitmap);
    }

    /**
     * 是否可以更换图片
     */
    boolean isCanChangeImg = false;
    /**
     * 是否可以删除图片
     */
    boolean isCanDeleteImg = false;
}
