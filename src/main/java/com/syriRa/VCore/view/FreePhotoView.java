/*
 * Shows a picked image, or a bitmap that BitmapUtils builds from a picked video, in a zoomable
 * PhotoView, and lets the user resize that preview by dragging a tag handle. Tapping either source
 * button opens the media picker. Its callback stores the first returned path and sends it to
 * setPicPath or setBitmap, and both of those hide the add button and show the bitmap with centre
 * crop. The drag listener grows or shrinks the PhotoView's layout params between the handle size
 * and the parent size. Callers can read back the path, this view's rect in its parent and the
 * PhotoView bounds, and can call release to clear the image.
 */
package com.syriRa.VCore.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syrira.common.utils.util.ImageUtils;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.util.List;

public class FreePhotoView extends FrameLayout {
    private static final String TAG = "FreePhotoView";
    private PhotoView photoView;
    private FrameLayout flPreview;
    private ImageView ivExchangeSource;
    private ImageView ivAddSource;
    private ImageView ivTag;
    private String path;

    public FreePhotoView(Context context) {
        this(context, null);
    }

    public FreePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.free_photo_view, this);
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FreePhotoView);
        // Index 0 is the first attribute declared in the FreePhotoView styleable, and the tag
        // stays visible unless XML sets it to false.
        boolean iv_tag_visibility = typedArray.getBoolean(0, true);
        typedArray.recycle();
        if (!iv_tag_visibility) {
            ivTag.setVisibility(GONE);
        }
    }

    /**
     * Binds the children inflated in the constructor, so it must run after inflate, and both
     * source buttons lead to the same picker.
     */
    private void initView() {
        //重新传入
        ivExchangeSource = (ImageView) findViewById(R.id.iv_exchange_source);
        ivExchangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMedia();
            }
        });
        //传入
        ivAddSource = (ImageView) findViewById(R.id.iv_add_source);
        ivAddSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMedia();
            }
        });
        //预览图片
        flPreview = (FrameLayout) findViewById(R.id.fl_preview);
        photoView = (PhotoView) findViewById(R.id.photoView);
        ivTag = (ImageView) findViewById(R.id.iv_tag);
        // Keeps the last raw screen position in startx/starty and, on each move, resizes the
        // PhotoView by the change since the previous event; for example, down at (100,200) then a
        // move to (130,190) gives hor 30 and ver -10, so the width grows by 30 and the height
        // shrinks by 10.
        ivTag.setOnTouchListener(new OnTouchListener() {
            private float startx;
            private float starty;
            private float endx;
            private float endy;
            private int hor;
            private int ver;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startx = event.getRawX();
                        starty = event.getRawY();
                        Log.e(TAG, "开始：" + startx + "，" + starty);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endx = event.getRawX();
                        endy = event.getRawY();
                        hor = (int) (endx - startx);
                        ver = (int) (endy - starty);
                        Log.e(TAG, "移动的距离：" + hor + "，" + ver);
                        if (hor != 0 || ver != 0) {
                            // The cast needs the PhotoView's params to be FrameLayout params, and
                            // the same params object is later set on flPreview as well, so both
                            // views share one size.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                            layoutParams.width = layoutParams.width + hor;
                            layoutParams.height = layoutParams.height + ver;
                            Log.e(TAG, "layoutParams: " + layoutParams.width + ":" + layoutParams.height);
                            // The minimum (handle size) is applied before the maximum (parent
                            // size), so if the parent is smaller than the handle, the parent size
                            // wins.
                            if (layoutParams.width <= ivTag.getWidth()) {
                                layoutParams.width = ivTag.getWidth();
                            }
                            if (layoutParams.height <= ivTag.getHeight()) {
                                layoutParams.height = ivTag.getHeight();
                            }
                            if (layoutParams.width >= ((ViewGroup) getParent()).getWidth()) {
                                layoutParams.width = ((ViewGroup) getParent()).getWidth();
                            }
                            if (layoutParams.height >= ((ViewGroup) getParent()).getHeight()) {
                                layoutParams.height = ((ViewGroup) getParent()).getHeight();
                            }
                            flPreview.setLayoutParams(layoutParams);
                            photoView.setLayoutParams(layoutParams);
                            // Moving the start point forward makes the next event measure only new
                            // motion; without it each delta would include all earlier motion and
                            // the size would run away.
                            startx = endx;
                            starty = endy;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ACTION_UP");
                        break;
                }
                // Returning true consumes the gesture, so later MOVE and UP events keep reaching
                // this listener.
                return true;
            }
        });
    }

    /**
     * Only the first returned path is used, and it is stored in path even when it is neither an
     * image nor a video, in which case nothing is displayed.
     */
    private void selectMedia() {
        Log.e(TAG, "SelectMediaActivity.start");
        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder();
        SelectMediaActivity.start(getContext(), params, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> data) {
                path = data.get(0);
                if (SelectMediaActivity.isImageFile(path)) {
                    setPicPath(path);
                } else if (SelectMediaActivity.isVideoFile(path)) {
                    Bitmap bitmap = BitmapUtils.loadEditBitmap(getContext(), path);
                    setBitmap(bitmap);
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    /**
     * 本控件在父布局中的位置
     */
    public Rect getLayRect() {
        // These are offsets within the parent and are only meaningful after a layout pass.
        final int left = getLeft();
        final int top = getTop();
        final int right = getRight();
        final int bottom = getBottom();
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    /**
     * 原始资源的路径
     */
    public String getSrcPath() {
        return path;

    }

    /**
     * photoView 的区域
     */
    public Rect getSrcRect() {
        // The bounds come from ViewBoundsHelper applied to the PhotoView, not to this whole view.
        ViewBoundsHelper viewBoundsHelper = new ViewBoundsHelper();
        Rect rect = viewBoundsHelper.getBounds(photoView);
        return rect;

    }

    /**
     * 释放
     */
    public void release() {
        BitmapUtils.resetImageView(photoView);
    }


    /**
     * Hiding the add button leaves the exchange button as the way back into the picker, and centre
     * crop fills the view, trimming whatever overflows.
     */
    public void setBitmap(Bitmap bitmap) {
        ivAddSource.setVisibility(View.GONE);
        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Takes this view's own params, sets them to the parent's full width and half its height, and
     * assigns that one object to both the PhotoView and this view; a 1080x1920 parent gives
     * 1080x960, and the parent must already be laid out or both sizes are 0.
     */
    public void setLayoutParam_Rect() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ((ViewGroup) getParent()).getWidth();
        layoutParams.height = ((ViewGroup) getParent()).getHeight() / 2;
        photoView.setLayoutParams(layoutParams);
        setLayoutParams(layoutParams);
    }

    /**
     * Makes a square whose side is the parent's width, so a 1080-wide parent gives 1080x1080,
     * using the PhotoView's params object for both views.
     */
    public void setLayoutParam_Circle() {
        ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        layoutParams.width = ((ViewGroup) getParent()).getWidth();
        layoutParams.height = ((ViewGroup) getParent()).getWidth();
        photoView.setLayoutParams(layoutParams);
        setLayoutParams(layoutParams);
    }

    /**
     * Only the PhotoView is resized here, and this view's own layout params stay as they were.
     */
    public void setMatchParent() {
        ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        layoutParams.width = ((ViewGroup) getParent()).getWidth();
        layoutParams.height = ((ViewGroup) getParent()).getHeight();
        photoView.setLayoutParams(layoutParams);
    }

    /**
     * The parameter shadows the field, so a direct call shows the image but leaves getSrcPath
     * unchanged.
     */
    public void setPicPath(String path) {
        ivAddSource.setVisibility(View.GONE);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int bitmapDegree = LanSongFileUtil.getBitmapDegree(path);
        // Both 90 and 270 pass this test; 270 is turned back by -90 and 90 by +90, about the
        // bitmap's centre, while 0 is left as decoded.
        if (bitmapDegree % 180 == 90) {
            bitmap = ImageUtils.rotate(bitmap, bitmapDegree == 270 ? -90 : +90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        } else if (bitmapDegree == 180) {
            bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        }
        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
