package com.syriRa.VCore.tools;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * Rectangles of views and of the part of an image that a view shows.
 */
public class ViewBoundsHelper {

    /**
     * The part of the image, in the image's own pixels, that the view shows through its current
     * matrix; the whole image when it has no drawable size yet.
     */
    public Rect getViewBounds(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
        Rect imageRect = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix inverse = new Matrix();
        if (!view.getImageMatrix().invert(inverse)) {
            return imageRect;
        }
        RectF visible = new RectF(0, 0, view.getWidth(), view.getHeight());
        inverse.mapRect(visible);
        Rect result = new Rect();
        visible.round(result);
        if (!result.intersect(imageRect)) {
            return imageRect;
        }
        return result;
    }

    public Rect getBounds(ImageView view) {
        return getViewBounds(view);
    }

    public Rect getDisplayRect(ImageView view) {
        return getViewBounds(view);
    }

    /**
     * The part of the image, in the image's own pixels, that the view shows (see getViewBounds).
     */
    public static Rect getViewRect(ImageView view) {
        return new ViewBoundsHelper().getViewBounds(view);
    }

    /**
     * The view's frame as fractions of its parent's size.
     */
    public static RectF getViewRateRect(View view) {
        View parent = (View) view.getParent();
        float width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : 1;
        float height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : 1;
        return new RectF(view.getLeft() / width, view.getTop() / height,
                view.getRight() / width, view.getBottom() / height);
    }

    /**
     * A small tip that points at the entrance animation menu.
     */
    public static PopupWindow createEnterAniTipPopup(Activity activity) {
        TextView tip = (TextView) activity.getLayoutInflater().inflate(R.layout.pop_enter_ani_tip, null);
        PopupWindow popupWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
