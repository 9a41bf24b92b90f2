/*
 * Shows a popup with a single-row grid of an animation's shot images, leaving out the first shot,
 * so the user can pick one as the cover. The constructor sizes the grid to fit one column per
 * shown image and wires a click handler that updates both the window's selectedIndex and the
 * adapter's highlighted position. The caller's listener is attached to the confirm view, and that
 * listener is expected to read getCoverPath, which maps selectedIndex back into the full shot
 * list. A release on the area above the panel closes the window.
 */
package com.syriRa.VCore.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;

/**
 * Popup window whose selection state lives in selectedIndex, an index into the full shot list,
 * which is always one more than the adapter position.
 */
public class CoverPickWindow extends PopupWindow {
    private final GridView gridView;
    private final AV animation;

    /**
     * Starts at 1 so that, before any click, the cover is the first image shown in the grid
     * (adapter position 0, which is also the adapter's initial highlight).
     */
    private int selectedIndex = 1;

    /**
     * The context must be an Activity, because it is cast to one to read the display metrics; any
     * other Context throws ClassCastException.
     */
    public CoverPickWindow(Context context, AV animation, View.OnClickListener listener) {
        super();
        this.animation = animation;
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_publish_setcover, null);
        final CoverImageAdapter adapter = new CoverImageAdapter(context, animation);
        gridView = (GridView) menuView
                .findViewById(R.id.gv_images);
        gridView.setAdapter(adapter);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float desity = dm.density;
        ViewGroup.LayoutParams params;
        params = gridView
                .getLayoutParams();
        // Item size and spacing are given in dp and converted to pixels; at density 2 this gives
        // 200 px items and 10 px spacing.
        int gvWith = (int) (100 * desity);
        int gvHeight = (int) (100 * desity);
        int horizontal = (int) (5 * desity);
        if(animation != null) {
            // One column per image shown; the first shot is excluded, and the value is floored at
            // zero for an empty list.
            int cols = Math.max(animation.getShotImages().size() - 1, 0);
            int itemLength = gvWith;
            // Width is the sum of the column widths plus the gaps between them, so the grid lays
            // out as one horizontal row. Example: 5 shots gives 4 columns; at density 2 that is
            // 4*200 + 3*10 = 830 px.
            params.width = (itemLength * cols) + Math.max(cols - 1, 0) * horizontal;
            params.height = gvHeight;
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(cols);
            gridView.setHorizontalSpacing(horizontal);
            gridView.setColumnWidth(itemLength);
            gridView.setLayoutParams(params);
            // The click handler is registered only when there is an animation; with a null
            // animation the grid is empty and getCoverPath returns "".
            gridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(
                                AdapterView<?> parent, View view,
                                int position, long id) {
                            // the adapter skips the first shot image
                            selectedIndex = position + 1;
                            adapter.setSelectedPosition(position);
                            // Invalidating the data set forces every cell to rebind, so the
                            // previous highlight is cleared and the new one drawn.
                            adapter.notifyDataSetInvalidated();
                        }
                    });
        }
        menuView.findViewById(R.id.tv_setcover).setOnClickListener(listener);
        setOutsideTouchable(true);
        // Consumes every touch on the content view. A release whose y lies above the top of
        // ll_root, meaning outside the visible panel, dismisses the window.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = menuView.findViewById(R.id.ll_root)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(menuView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key and touch input, which lets outside touches and back
        // presses reach it.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.set_story_cover_anim);
    }

    /**
     * Returns the content image path of the shot at selectedIndex in the full shot list, or ""
     * when no animation was given.
     */
    public String getCoverPath() {
        if (animation != null) {
            ShotImage shotImage = animation.getShotImages().get(selectedIndex);
            return shotImage.getContentImage().getPath();
        }
        return "";
    }

    static class CoverImageHolder {
        ImageView thumbView;
    }

    /**
     * Adapter that presents the shot list shifted by one: position p shows shot p+1, so the first
     * shot never appears.
     */
    class CoverImageAdapter extends BaseAdapter {

        Context context;
        private final AV animation;
        /**
         * Adapter position drawn with the selected background; kept in step with the window's
         * selectedIndex by the click handler.
         */
        private int selectedPos = 0;

        public CoverImageAdapter(Context context, AV animation) {
            this.animation = animation;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (animation != null) {
                // One fewer than the shot count, because the first shot is skipped.
                return animation.getShotImages().size() - 1;
            } else {
                return 0;
            }
        }

        @Override
        public String getItem(int position) {
            if (animation != null) {
                ShotImage shotImage = animation.getShotImages().get(position + 1);
                return shotImage.getContentImage().getPath();
            } else {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            this.selectedPos = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell and its holder when one is given, so each cell is inflated
            // only once.
            View v = convertView;
            CoverImageHolder holder;
            if (v == null) {
                holder = new CoverImageHolder();
                v = LayoutInflater.from(context).inflate(R.layout.layout_gridview_image, null);
                holder.thumbView = v.findViewById(R.id.iv_image);
                v.setTag(holder);
            } else {
                holder = (CoverImageHolder) convertView.getTag();
            }
            ImageLoader.loadImageWithBlackPlaceholder(context, getItem(position), holder.thumbView);
            // The background is set on every bind, including reset to none, because a recycled
            // view may still carry the highlight from another position.
            if (position == this.selectedPos) {
                v.setBackgroundResource(R.drawable.bg_publish_image_selected);
            } else {
                v.setBackgroundResource(0);
            }
            return v;
        }

    }
}
