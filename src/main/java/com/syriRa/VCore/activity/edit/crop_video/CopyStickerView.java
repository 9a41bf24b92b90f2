/*
 * Places a sticker bitmap as a movable, scalable overlay inside its parent, remembers its source
 * path, and offers delete and front/reverse switch buttons. showSticker recycles the previous
 * bitmaps, resets to the front side, works out the size and slot position from the parent's
 * current size, and builds a new ShapePhotoView child that fills the view. Scale changes resize
 * the child to match; unlike the person overlay, no move rectangle is tracked. The view owns both
 * bitmaps it holds and recycles them when they are replaced.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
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

public class CopyStickerView extends CustContentPhotoView {
    VipPermissions.Callback2<CopyStickerView> delCall;
    ShapePhotoView shapePhotoView;
    public String getPicPath() {
        return picPath;
    }

    /**
     * Set by showSticker and only read back through getPicPath.
     */
    private String picPath;

    boolean exchanged;
    Bitmap thumbBmp, thumbReverseBmp;
    public CopyStickerView(Context context) {
        super(context);
    }

    public CopyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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

    //切出
    public void showSticker(Bitmap part, Bitmap partReverse, int place,String picPath) {

        // Earlier bitmaps are recycled, and exchanged is cleared so that each new sticker starts
        // on its front side.
        recycleThumbs();
        this.picPath = picPath;
        thumbBmp = part;
        thumbReverseBmp = partReverse;
        exchanged = false;
        removeCustView();
        // The parent must already be laid out; a parent of zero size gives a 0x0 sticker.
        int parentW = ((ViewGroup) getParent()).getWidth();
        int parentH = ((ViewGroup) getParent()).getHeight();
        //边长max
        int w = 0, h = 0;
        // A sticker that fits keeps its full size, with no halving. In a 1000x800 parent a 500x300
        // sticker stays 500x300, while a 2000x1000 one gets rate 0.45 and becomes 900x450.
        if (part.getWidth() < parentW && part.getHeight() < parentH) {
            //小于父容器
            w = part.getWidth();
            h = part.getHeight();
        } else {
            //调小
            float scaleRate = Math.min(parentW * 1.0f / part.getWidth(), parentH * 1.0f / part.getHeight()) * 0.9f;
            w = (int) (part.getWidth() * scaleRate );
            h = (int) (part.getHeight() * scaleRate );
        }
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLp.height = h;
        rootLp.width = w;
        // There are five columns, each a quarter of the free width apart, so 0 is at the left edge
        // and 4 at the right. With a 1000-wide parent and a 500-wide sticker, place 3 gets left
        // margin 375.
        if(place < 5){
            rootLp.setMargins(place * (parentW - w) / 4, 0, 0, 0);
        }else{
            // The top offset also uses the column index, counted in thirds of the sticker height.
            // For example, place 7 gets column 2, so left is 2 * (parentW - w) / 4 and top is 2 *
            // h / 3.
            rootLp.setMargins((place % 5) * (parentW - w) / 4, (place%5 )* (h ) / 3, 0, 0);
        }

        setLayoutParams(rootLp);
        setViewInitWidth(w);
        setViewInitHeight(h);

        // Any earlier child is released so that only one child shows the sticker.
        if (shapePhotoView != null) {
            shapePhotoView.release();
            shapePhotoView = null;
        }
        shapePhotoView = new ShapePhotoView(getContext());
        shapePhotoView.setZoomable(false);
        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLp.height = h;
        childLp.width = w;
        shapePhotoView.setLayoutParams(childLp);
        // The front bitmap is shown because exchanged was just reset.
        shapePhotoView.setImageBitmap(part);
        shapePhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shapePhotoView.setMaskShape(null);
        addCustView(shapePhotoView);
    }


    /**
     * 中间部分layoutRect
     */
    public Rect getPartShapeLayRect() {
        // Needs the child created by showSticker. The result is this view's position plus the
        // child's margins, in parent coordinates.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPhotoView().getLayoutParams();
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
    protected void initView() {
        super.initView();
        setCanDeleteImg(true);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delCall != null) {
                    delCall.call(CopyStickerView.this);
                }
            }
        });
        setShowBottomLeft(true);
        ivExchangeSource.setImageResource(R.mipmap.ic_action_reverse);
        ivExchangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sides must exist before the flag flips and the shown bitmap switches.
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


    @Override
    public void onScaleChanged(float scale, int layoutW, int layoutH) {
        super.onScaleChanged(scale, layoutW, layoutH);

        // The child follows the new layout size so that it keeps filling the sticker bounds.
        if (shapePhotoView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shapePhotoView.getLayoutParams();
            layoutParams.width = layoutW;
            layoutParams.height = layoutH;
            shapePhotoView.setLayoutParams(layoutParams);
        }
    }

    public void setDelCall(VipPermissions.Callback2<CopyStickerView> delCall) {
        this.delCall = delCall;
    }

    public void setDisplayMatrix(Matrix matrix) {
        // A null matrix is ignored, and so is a call made before showSticker has created the
        // child.
        if (matrix != null && shapePhotoView != null) {
            shapePhotoView.setDisplayMatrix(matrix);
        }
    }
}
