package com.valtara.timeline.fragment.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;
import com.valtara.timeline.adapter.StickerAdapter2;
import com.valtara.timeline.controller.NvAsset;
import com.valtara.timeline.controller.NvAssetManager;

import java.util.ArrayList;

/**
 * A page of stickers in a grid: the packages, or (editable) the user's own stickers under an
 * "add" header. The listener hears when the page is ready, taps on stickers and on the header.
 */
public class StickerListFragment extends Fragment {

    public interface StickerListFragmentListener {
        void onFragmentLoadFinish();

        void onItemClick(View view, int position);

        void onAddCustomSticker();
    }

    private StickerListFragmentListener listener;
    private StickerAdapter2 adapter;
    private View header;

    public void setListener(StickerListFragmentListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_frag_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(R.id.add_custom_sticker);
        header.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddCustomSticker();
            }
        });
        RecyclerView list = view.findViewById(R.id.sticker_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new StickerAdapter2(getContext());
        adapter.setOnItemClickListener((itemView, position) -> {
            if (listener != null) {
                listener.onItemClick(itemView, position);
            }
        });
        list.setAdapter(adapter);
        if (listener != null) {
            listener.onFragmentLoadFinish();
        }
    }

    public void setHeaderVisibility(int visibility) {
        if (header != null) {
            header.setVisibility(visibility);
        }
    }

    /**
     * Editable pages show the user's own stickers.
     */
    public void setEditable(boolean editable) {
        if (adapter != null) {
            adapter.setCustomMode(editable);
        }
    }

    public void setStickers(ArrayList<NvAsset> stickers) {
        if (adapter != null) {
            adapter.setAssets(stickers);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCustomStickers(ArrayList<NvAssetManager.NvCustomStickerInfo> stickers) {
        if (adapter != null) {
            adapter.setCustomStickers(stickers);
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return adapter == null ? -1 : adapter.getSelectedPosition();
    }

    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
