/*
 * Binds a row of ColorLabel headers, each painted in its color and optionally showing an avatar
 * image. Tapping a row opens a popup grid of HeaderColorAdapter swatches. A pick there writes the
 * color into the item, reports it through HeaderColorListener with the row position, and redraws.
 * Tapping the avatar stores the row in pendingPosition and launches the Matisse picker from the
 * fragment with request code 1. setImagePath later writes a path into that saved row, so it must
 * follow the matching picker launch.
 */
package com.brareto.visualchart.editor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.visualchart.R;
import com.brareto.visualchart.model.ColorLabel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;

public class BarHeaderAdapter extends BaseQuickAdapter<ColorLabel, BaseViewHolder> {
    private boolean avatarVisible;
    /**
     * Row whose avatar was tapped last. It is 0 until the first pick and is read by setImagePath.
     */
    private int pendingPosition;
    private final Fragment fragment;
    private final HeaderColorListener listener;

    public BarHeaderAdapter(Fragment fragment, HeaderColorListener listener) {
        super(R.layout.visual_chart_item_bar_header);
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Converts dp to pixels using the display density and truncates toward zero; at density 2.0,
     * 300 dp becomes 600 px.
     */
    private static int dpToPx(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    private void onHeaderClick(BaseViewHolder helper, ColorLabel item, View v) {
        // The adapter position is read at click time, not at bind time.
        showColorPopup(helper.getAdapterPosition(), v, helper.getView(R.id.avatar).getWidth(), item);
    }

    private void openImagePicker(BaseViewHolder helper, View v) {
        pendingPosition = helper.getAdapterPosition();
        Matisse.from(fragment)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .isCrop(null)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1);
    }

    private void showColorPopup(int position, View anchor, int anchorWidth, ColorLabel item) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.visual_chart_frag_color_selector, null);
        PopupWindow popup = new PopupWindow(contentView,
                dpToPx(getContext(), 300), dpToPx(getContext(), 220));
        RecyclerView grid = contentView.findViewById(R.id.grid);
        HeaderColorAdapter adapter = new HeaderColorAdapter(new ColorPickListener() {
            @Override
            public void onColorSelected(int color) {
                // The item is changed in place before the listener fires, so both the listener and
                // the redraw see the new color.
                item.color = color;
                listener.onHeaderColorChanged(position, color);
                notifyDataSetChanged();
                popup.dismiss();
            }
        });
        grid.setAdapter(adapter);
        // Marks the current color in the grid. A color not among the swatches leaves the grid's
        // default mark.
        adapter.selectColor(item.color);
        // Shift the popup's arrow so it points at the clicked header
        View arrow = contentView.findViewById(R.id.arrow);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // The margin is the anchor's left edge minus the avatar width, clamped at 0. An anchor at
        // 240 px with an 80 px avatar gives 160, while one at 40 px gives -40 and becomes 0.
        layoutParams.leftMargin = anchor.getLeft() - anchorWidth;
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }
        arrow.setLayoutParams(layoutParams);
        popup.setFocusable(true);
        popup.setTouchable(true);
        // setOverlapAnchor only exists from API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 23) {
            popup.setOverlapAnchor(true);
        }
        popup.showAsDropDown(anchor);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ColorLabel item) {
        helper.itemView.setBackgroundColor(item.color);
        helper.setVisible(R.id.avatar, avatarVisible);
        ImageView avatar = helper.getView(R.id.avatar);
        // An empty or null label shows the default image; otherwise the label is loaded as a file
        // path.
        if (TextUtils.isEmpty(item.label)) {
            avatar.setImageResource(R.mipmap.visual_chart_default_header);
        } else {
            Glide.with(getContext()).load(new File(item.label)).into((ImageView) helper.getView(R.id.avatar));
        }
        helper.itemView.setOnClickListener(v -> onHeaderClick(helper, item, v));
        helper.getView(R.id.avatar).setOnClickListener(v -> openImagePicker(helper, v));
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    public void setAvatarVisible(boolean avatarVisible) {
        // Redraws only on a real change, so setting the current value again costs nothing.
        if (this.avatarVisible != avatarVisible) {
            this.avatarVisible = avatarVisible;
            notifyDataSetChanged();
        }
    }

    public void setImagePath(final String path) {
        // Uses the row saved by openImagePicker; when getItem yields null, the path is dropped.
        final ColorLabel item = getItem(pendingPosition);
        if (item == null) {
            return;
        }
        item.label = path;
        notifyDataSetChanged();
    }
}
