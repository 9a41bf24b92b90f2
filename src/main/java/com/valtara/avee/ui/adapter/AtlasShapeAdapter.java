/*
 * Shows the atlas page's rows as visualizer views built in code: the view type picks the atlas,
 * shape or blur view, and binding gives each view the listener and whichever data object was last
 * set. Each setter stores its object and rebinds every row, so all three views show the latest
 * data. Before a setter runs, the matching view receives null.
 */
package com.valtara.avee.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.avee.bean.AtlasBean;
import com.valtara.avee.bean.MultiItemBean;
import com.valtara.avee.bean.ShapeBean;
import com.valtara.avee.bean.VagueBean;
import com.valtara.avee.callback.PlaybackListener;
import com.valtara.avee.view.VisualAudioAtlasView;
import com.valtara.avee.view.VisualAudioShapeView;
import com.valtara.avee.view.VisualAudioVagueView;

import java.util.List;

/**
 * The rows of the atlas page: item type 1 shows the atlas (spectrum), 2 its shape and 3 its blur,
 * each with the latest data set here; their taps go to the listener.
 */
public class AtlasShapeAdapter extends BaseMultiItemQuickAdapter<MultiItemBean, BaseViewHolder> {
    private final PlaybackListener listener;
    private AtlasBean atlas;
    private ShapeBean shape;
    private VagueBean vague;

    public AtlasShapeAdapter(List<MultiItemBean> items, PlaybackListener listener) {
        super(items);
        this.listener = listener;
    }

    public void setAtlas(AtlasBean atlas) {
        this.atlas = atlas;
        notifyDataSetChanged();
    }

    public void setShape(ShapeBean shape) {
        this.shape = shape;
        notifyDataSetChanged();
    }

    public void setVague(VagueBean vague) {
        this.vague = vague;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types other than 1 and 2 fall to the blur view, so type 3 and any unknown type both get
        // it.
        if (viewType == 1) {
            view = new VisualAudioAtlasView(parent.getContext());
        } else if (viewType == 2) {
            view = new VisualAudioShapeView(parent.getContext());
        } else {
            view = new VisualAudioVagueView(parent.getContext());
        }
        // The views are made without a parent layout, so they get row params here: full width,
        // with height from the view's own measure.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultiItemBean item) {
        View view = holder.itemView;
        // Binding goes by the view's class, not the item's type, so a row shows the data of
        // whatever view was created for its type.
        if (view instanceof VisualAudioAtlasView) {
            ((VisualAudioAtlasView) view).setOnAtlasViewClickListener(listener);
            ((VisualAudioAtlasView) view).setData(atlas);
        } else if (view instanceof VisualAudioShapeView) {
            ((VisualAudioShapeView) view).setOnAtlasViewClickListener(listener);
            ((VisualAudioShapeView) view).setData(shape);
        } else if (view instanceof VisualAudioVagueView) {
            ((VisualAudioVagueView) view).setOnAtlasViewClickListener(listener);
            ((VisualAudioVagueView) view).setData(vague);
        }
    }
}
