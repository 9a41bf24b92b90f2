/*
 * Shows an image in a RoundPhotoView inside a frame that the user moves with one handle and
 * resizes freely with another. Both edits go into this view's MarginLayoutParams and are clamped
 * to the parent size cached in onMeasure. The two touch listeners share the start and end
 * coordinate fields, which holds up because only one gesture runs at a time. Corner rounding and
 * mask images exclude each other, since setting one clears the other. getView2Img exports the
 * styled image only when a radius or an existing mask file is present, and getSrcRect maps the
 * visible area back into bitmap coordinates.
 */
package com.syriRa.VCore.view.SuperPhotoView;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syrira.common.utils.util.FileUtils2;

public class DragPhotoView extends FrameLayout {

    private static final String TAG = "DragPhotoView";
    private RoundPhotoView photoView;
    private ImageView ivMove;
    private ImageView ivScale;
    //记录起始的坐标和终点坐标
    private float start_x;
    private float end_x;
    private float start_y;
    private float end_y;

    //移动的距离
    private int hor;
    private int ver;

    //父亲的宽度和高度
    private int parentWidth;
    private int parentHeight;


    /**
     * canMove and isSelect together decide handle visibility in resetView.
     */
    private boolean canMove = false;
    private boolean isSelect = false;
    /**
     * Mask opacity in the 0-1 range; the photo view receives it scaled to 0-255.
     */
    private float alpha = 1f;
    private String maskPath;
    private int progress =0;//当前选项值为圆角的百分比


    public enum Type {
        LanSong,//蓝松
        Ffmpeg_with_opening_animation,//ffmpeg带有转场动画
        Ffmpeg_without_opening_animation// ffmpeg不带有转场动画

    }


    public DragPhotoView(Context context) {
        super(context);
        init(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * 获取 phoneview，由于图片显示范围和布局设置的宽度并不一致，所以需要获取
     * @return float[] data
             *  data[0] = scaleX;
             *  data[1] = translateX;
             *  data[2] = translateY;
     */
    private float[] getBitmapOffset(ImageView img,boolean includeLayout) {
        // Holds the x scale and the x and y translation from the image matrix. The vertical scale
        // is not read, and getSrcRect uses the x scale for both axes.
        float[] data = new float[3];

        float[] values = new float[9];

        Matrix m = img.getImageMatrix();
        m.getValues(values);

        float scaleX = values[Matrix.MSCALE_X];

        data[0] = scaleX;
        data[1] = values[Matrix.MTRANS_X];
        data[2] = values[Matrix.MTRANS_Y];

        if (includeLayout) {
            // 加上内边距和外边距
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
            int paddingTop = img.getPaddingTop();
            int paddingLeft = img.getPaddingLeft();

            // With includeLayout, the offset is measured from the parent's edge instead of the
            // image view's own edge.
            data[1] = data[1] + paddingLeft + lp.leftMargin;
            data[2] = data[2] + paddingTop + lp.topMargin;
        }

        return data;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.drag_photo_view, this);
        photoView = findViewById(R.id.photoView);
        ivMove = findViewById(R.id.iv_move);
        ivScale = findViewById(R.id.iv_scale);
        //控制view移动
        ivMove.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The drag is the handle's, not a scroll of the page that holds the view.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Raw screen coordinates are used, and the anchor is reset after each
                        // move, so each event applies only the movement since the previous one.
                        start_x = event.getRawX();
                        start_y = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        //在移动中记录终点坐标
                        end_x = event.getRawX();
                        end_y = event.getRawY();

                        //计算移动的距离
                        hor = (int) (end_x - start_x);
                        ver = (int) (end_y - start_y);

                        //标识item要移动到的位置
                        int l, t;
                        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                        l = layoutParams.leftMargin + hor;
                        t = layoutParams.topMargin + ver;

                        // The upper bound is checked first and then zero, so a view larger than
                        // its parent ends at margin 0. parentWidth and parentHeight stay zero
                        // until onMeasure has run.
                        if (l > parentWidth - getWidth()) {
                            l = parentWidth - getWidth();
                        }
                        if (l < 0) {
                            l = 0;
                        }

                        if (t > parentHeight - getHeight()) {
                            t = parentHeight - getHeight();
                        }
                        if (t < 0) {
                            t = 0;
                        }
                        layoutParams.leftMargin = l;
                        layoutParams.topMargin = t;
                        setLayoutParams(layoutParams);
                        //重新设置起点
                        start_x = end_x;
                        start_y = end_y;
                        break;
                    }
                }
                return true;
            }
        });
        //控制view自身缩放
        ivScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Width and height change independently, so the aspect ratio is not kept. Each is
                // floored at the handle's size and capped at the room between its margin and the
                // parent edge; for example, leftMargin 100 in a 600 px parent caps width at 500.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        start_x = event.getRawX();
                        start_y = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.e(TAG, "ACTION_UP");
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        end_x = event.getRawX();
                        end_y = event.getRawY();
                        hor = (int) (end_x - start_x);
                        ver = (int) (end_y - start_y);
                        // Returning before the anchor reset lets sub-pixel movement accumulate
                        // until it reaches a whole pixel.
                        if (hor == 0 && ver == 0) {
                            break;
                        }
                        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                        int w = layoutParams.width + hor;
                        int h = layoutParams.height + ver;


                        if (w < ivScale.getWidth()) {
                            w = ivScale.getWidth();
                        } else if (w > parentWidth - layoutParams.leftMargin) {
                            w = parentWidth - layoutParams.leftMargin;
                        }
                        if (h < ivScale.getHeight()) {
                            h = ivScale.getHeight();
                        } else if (h > parentHeight - layoutParams.topMargin) {
                            h = parentHeight - layoutParams.topMargin;
                        }

                        layoutParams.width = w;
                        layoutParams.height = h;
                        DragPhotoView.this.setLayoutParams(layoutParams);

                        start_x = end_x;
                        start_y = end_y;
                        break;
                    }
                }
                return true;
            }
        });
    }

    private boolean isHasMask() {
        return FileUtils2.isFileExists(maskPath);
    }

    /**
     * 设置控件的视图
     */
    private void resetView() {
        // When moving is off, the move handle is hidden but the scale handle stays visible
        // whatever the selection; when moving is on, both follow isSelect.
        if (!canMove) {
            ivMove.setVisibility(View.INVISIBLE);
            ivScale.setVisibility(View.VISIBLE);
        } else {
            if (isSelect) {
                ivMove.setVisibility(View.VISIBLE);
                ivScale.setVisibility(View.VISIBLE);
            } else {
                ivMove.setVisibility(View.INVISIBLE);
                ivScale.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取控件的相对位置，[left,top]到[right,bottom]
     */
    public Rect getLayRect() {
        Rect rect;
        // Coordinates come from the last layout pass and are relative to the parent.
        int left = DragPhotoView.this.getLeft();
        int top = DragPhotoView.this.getTop();
        int right = DragPhotoView.this.getRight();
        int bottom = DragPhotoView.this.getBottom();
        rect = new Rect(left, top, right, bottom);
        return rect;

    }

    public float getMaskAlpha() {
        return alpha;
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public int getRoundProgress() {
        return progress;
    }

    /**
     * 获取原始图片的位置信息
     */
    public Rect getSrcRect() {
        return getSrcRect(photoView);
    }

    public String getView2Img(Type type) {

        // Returns null when the photo has neither a corner radius nor a mask file that
        // FileUtils2.isFileExists accepts. Otherwise LanSong uses getDstBitmapPath_LanSong,
        // Ffmpeg_without_opening_animation saves the view itself through ViewImageSaver, and
        // Ffmpeg_with_opening_animation uses getDstBitmapPath2.
        if (isHasRound() || isHasMask()) {

            if (type == Type.LanSong) {
                return photoView.getDstBitmapPath_LanSong();
            } else if (type == Type.Ffmpeg_without_opening_animation){
                return new ViewImageSaver().saveViewAsImage(photoView);
            }else{
                return photoView.getDstBitmapPath2();
            }

        }
        return null;
    }

    public boolean isCanMove() {
        return canMove;
    }


    public boolean isHasRound() {
        // The radius comes from setRoundProgress, and exactly 0 means no rounding.
        return photoView.getRadius() != 0.0f;
    }

    // 获取父容器宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's measured size is cached here for the clamping in both handle listeners; the
        // parent must be a ViewGroup.
        parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
        parentHeight = ((ViewGroup) getParent()).getMeasuredHeight();
    }


    public void release() {
        if (photoView != null) {
            photoView.release();
        }
    }

    public void setBitmapSrc(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
        resetView();
    }

    public void setMaskAlpha(float alpha) {
        this.alpha =alpha;
        // The int cast truncates; for example, 0.5 becomes (int) 127.5 = 127.
        photoView.setMaskAlpha((int) (alpha * 255));
    }

    public void setMaskBitmap(String path) {
        // Clearing the radius must come first, because setRoundProgress also nulls maskPath and
        // the photo view's mask, so calling it after the assignment would erase the new mask.
        setRoundProgress(0);
        this.maskPath =path;
        photoView.setMaskBitmap(path);
    }

    //progress 为 0-100
    public void setRoundProgress(int progress) {
        this.progress =progress;//保存当前设置的progress
        // The radius is this fraction of half the shorter side; width 400, height 300 and progress
        // 50 give min(150, 200) * 0.5 = 75. The halves use integer division, and a view not yet
        // laid out has size 0 and gets radius 0.
        float round = progress/100.0f;

        float w = photoView.getHeight()/2;
        float h =photoView.getWidth()/2;
        float min = Math.min(w, h);
        photoView.setRadius( min * round);
        // Applying a rounding always removes any mask.
        maskPath =null;
        photoView.setMaskBitmap(null);
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        resetView();
    }

    public void setSrc(String path) {
        Bitmap bitmap = BitmapUtils.loadEditBitmap(getContext(), path);
        // CENTER_CROP fills the view and may crop the bitmap; getSrcRect reads the resulting
        // matrix to find the visible part.
        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 获取bitmap的偏移信息
     * 获取原始图片的位置信息
     *
     * @return rect
     */
    public Rect getSrcRect(PhotoView img) {
        Rect rect;
        // The view size and the absolute translation are divided by the scale to get bitmap
        // pixels. For example, scale 0.5, translation (-40, -20) and a 300x200 view give Rect(80,
        // 40, 680, 440).
        float[] data = getBitmapOffset(img, false);

        int viewPhotoX = img.getWidth();
        int viewPhotoY = img.getHeight();
        int right = (int) (viewPhotoX / data[0]);
        int bottom = (int) (viewPhotoY / data[0]);
        int left = (int) (Math.abs(data[1]) / data[0]);
        int top = (int) (Math.abs(data[2] / data[0]));

        rect = new Rect(left, top, left + right, top + bottom);
        return rect;

    }

}
