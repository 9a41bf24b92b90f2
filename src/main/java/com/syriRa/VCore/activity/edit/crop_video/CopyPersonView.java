/*
 * Shows a cut-out bitmap as a movable, scalable overlay inside its parent, with a button that
 * switches between a front bitmap and a reversed bitmap. showPart sizes and places the overlay
 * from the parent's current size and a slot index, then builds a fresh ShapePhotoView child that
 * fills it. Drags and scale changes keep the child's size and the MoveParam start rectangle
 * matched to this view's margin box. The view owns both thumb bitmaps and recycles them whenever
 * new ones replace them. The exchanged flag decides which bitmap is on screen and is kept across
 * showPart and updateThumbs.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.view.SuperPhotoView.CustContentPhotoView;
import com.syriRa.VCore.view.SuperPhotoView.ShapePhotoView;

public class CopyPersonView extends CustContentPhotoView {
    /**
     * Called with this view when the delete icon is tapped; while null, a tap does nothing.
     */
    VipPermissions.Callback2<CopyPersonView> delCall;
    ShapePhotoView shapePhotoView;
    /**
     * showPart replaces this with a fresh instance, so any start rectangle from an earlier part is
     * dropped.
     */
    MoveParam moveParam = new MoveParam();

    /**
     * True while the reversed bitmap is on screen.
     */
    boolean exchanged;
    Bitmap thumbBmp, thumbReverseBmp;

    public CopyPersonView(Context context) {
        super(context);
    }

    public CopyPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bitmaps already recycled elsewhere are skipped, and their fields are left as they are until
     * the caller overwrites them.
     */
    private void recycleThumbs() {
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
        if (thumbReverseBmp != null && !thumbReverseBmp.isRecycled()) {
            thumbReverseBmp.recycle();
            thumbReverseBmp = null;
        }
    }

    /**
     * 按当前布局同步移动起始区域
     */
    private void updateMoveStartRect() {
        // Only a start rectangle that has already been set is updated.
        if (moveParam != null && moveParam.getMoveStartRectF() != null) {
            // The cast relies on this view having margin-type layout params, which showPart sets
            // as FrameLayout.LayoutParams.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            RectF moveStartRectF = moveParam.getMoveStartRectF();
            int left = marginLayoutParams.leftMargin;
            int top = marginLayoutParams.topMargin;
            // For example, margins (275, 0) with a 450x225 size give the rectangle (275, 0, 725,
            // 225) in parent coordinates.
            moveStartRectF.set(left, top, left + marginLayoutParams.width, top + marginLayoutParams.height);
        }
    }

    //切出
    public void showPart(Bitmap part, Bitmap partReverse, int place) {
        moveParam = new MoveParam();
        // Any earlier thumbs are recycled before the new ones are stored.
        recycleThumbs();
        thumbBmp = part;
        thumbReverseBmp = partReverse;
        removeCustView();
        // The parent must already be laid out; a parent of zero size takes the else branch with a
        // scale rate of 0 and gives a 0x0 view.
        int parentW = ((ViewGroup) getParent()).getWidth();
        int parentH = ((ViewGroup) getParent()).getHeight();
        //边长max
        int w = 0, h = 0;
        // The result is half the fitted size. For example, in a 1000x800 parent a 2000x1000 part
        // gets rate min(0.5, 0.8) * 0.9 = 0.45, so the view is 450x225. A 400x300 part fits, so it
        // becomes 200x150.
        if (part.getWidth() < parentW && part.getHeight() < parentH) {
            //小于父容器
            w = part.getWidth() / 2;
            h = part.getHeight() / 2;
        } else {
            //调小
            float scaleRate = Math.min(parentW * 1.0f / part.getWidth(), parentH * 1.0f / part.getHeight()) * 0.9f;
            w = (int) (part.getWidth() * scaleRate / 2);
            h = (int) (part.getHeight() * scaleRate / 2);
        }
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLp.height = h;
        rootLp.width = w;
        // The slots form a 3-wide grid: the column is place % 3 and the row is place / 3. Each
        // step moves half of the free space, so 0, 1 and 2 sit at the left, the centre and the
        // right. With a 1000x800 parent and a 450x225 view, place 4 gets margins (275, 287).
        if(place < 3){
            rootLp.setMargins(place * (parentW - w) / 2, 0, 0, 0);
        }else{
            rootLp.setMargins((place % 3) * (parentW - w) / 2, place / 3 * (parentH - h) / 2, 0, 0);
        }
        setLayoutParams(rootLp);
        setViewInitWidth(w);
        setViewInitHeight(h);

        // The previous child is released before it is replaced, so each part has only one
        // ShapePhotoView.
        if (shapePhotoView != null) {
            shapePhotoView.release();
            shapePhotoView = null;
        }
        shapePhotoView = new ShapePhotoView(getContext());
        // The child does not zoom on its own gestures; onScaleChanged sets its size instead.
        shapePhotoView.setZoomable(false);
        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLp.height = h;
        childLp.width = w;
        shapePhotoView.setLayoutParams(childLp);
        // The side the flag names is shown, so the flag and the picture agree.
        shapePhotoView.setImageBitmap(exchanged ? partReverse : part);
        shapePhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shapePhotoView.setMaskShape(null);
        addCustView(shapePhotoView);
    }

    public void updateThumbs(Bitmap thumbBmp,Bitmap thumbReverseBmp){
        // Before the first showPart there is no child, so the call is ignored and the given
        // bitmaps are neither stored nor recycled.
        if(shapePhotoView == null) return;
        recycleThumbs();
        this.thumbBmp = thumbBmp;
        this.thumbReverseBmp = thumbReverseBmp;
        if(exchanged){
            shapePhotoView.setImageBitmap(thumbReverseBmp);
        }else{
            shapePhotoView.setImageBitmap(thumbBmp);
        }
    }

    public boolean isExchanged() {
        return exchanged;
    }

    public MoveParam getMoveParam() {
        return moveParam;
    }

    /**
     * 中间部分layoutRect
     */
    public Rect getPartShapeLayRect() {
        // Needs a child, so call this only after showPart.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPhotoView().getLayoutParams();
        // The rectangle is this view's position in its parent plus the child's margins. For
        // example, view left 100 and child margin 0 with width 450 give l = 100 and r = 550.
        int l = getLeft() + layoutParams.leftMargin;
        int t = getTop() + layoutParams.topMargin;
        int r = l + layoutParams.width;
        int b = t + layoutParams.height;
        return new Rect(l, t, r, b);
    }

    public PhotoView getPhotoView() {
        return shapePhotoView;
    }

    /**
     * part预览整图
     */
    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    public Bitmap getThumbReverseBmp() {
        return thumbReverseBmp;
    }

    /**
     * =================================================控制区====================================================================
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        super.initView();
        setCanDeleteImg(true);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delCall != null) {
                    delCall.call(CopyPersonView.this);
                }
            }
        });
        setShowBottomLeft(true);
        ivExchangeSource.setImageResource(R.mipmap.ic_action_reverse);
        ivExchangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flip happens only when both sides exist; otherwise the flag stays unchanged.
                if(thumbBmp == null || thumbReverseBmp == null) return;
                exchanged = !exchanged;
                if (exchanged) {
                    shapePhotoView.setImageBitmap(thumbReverseBmp);
                } else {
                    shapePhotoView.setImageBitmap(thumbBmp);
                }
            }
        });
    }

    /**
     * 监听拖拽就是改变translate 监听放大则修改宽高
     */
    @Override
    public void onDragged() {
        super.onDragged();
        // After a drag the margins have changed, so the start rectangle is refreshed.
        updateMoveStartRect();
    }

    @Override
    public void onScaleChanged(float scale, int layoutW, int layoutH) {
        super.onScaleChanged(scale, layoutW, layoutH);
        if (shapePhotoView != null) {
            // The child is resized to the new layout size so that it keeps filling this view.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shapePhotoView.getLayoutParams();
            layoutParams.width = layoutW;
            layoutParams.height = layoutH;
            shapePhotoView.setLayoutParams(layoutParams);
        }
        updateMoveStartRect();
    }

    public void setDelCall(VipPermissions.Callback2<CopyPersonView> delCall) {
        this.delCall = delCall;
    }

    public void setDisplayMatrix(Matrix matrix) {
        // A null matrix is ignored, and so is a call made before any child exists.
        if (matrix != null && shapePhotoView != null) {
            shapePhotoView.setDisplayMatrix(matrix);
        }
    }
}
