/*
 * Builds and immediately shows a dialog that lists SavedGuide items in a vertical RecyclerView,
 * and reports taps and closing to a SavedGuideListener. The constructor stores the activity and
 * list, then calls showDialog. showDialog inflates the layout, sets up the list, wires the close
 * button and item clicks, then creates and shows the Dialog. Because the dialog is already showing
 * when the constructor returns, setListener is called afterwards; this works because the callbacks
 * read listener at click time. Selecting a guide leaves the dialog open.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.SavedGuide;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SavedGuideDialog {
    private List<SavedGuide> guides = new ArrayList<>();
    private final Activity activity;
    private Dialog dialog;

    private View contentView;
    private RecyclerView recyclerView;
    private SavedGuideAdapter adapter;
    private ImageView closeButton;
    private SavedGuideListener listener;

    public SavedGuideDialog(Activity activity, List<SavedGuide> guides) {
        this.activity = activity;
        this.guides = guides;
        showDialog();
    }

    private void showDialog() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_saved_guide, null);
        // This must run first, since it creates adapter and finds closeButton, and both are used
        // on the following lines.
        initRecyclerView();
        adapter.setNewData(guides);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down in showDialog but before show(), so it is set by
                // the time any click can arrive.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read through the typed outer adapter field rather than the raw
                // BaseQuickAdapter parameter, which avoids a cast. A null entry at that position
                // is ignored.
                SavedGuide guide = SavedGuideDialog.this.adapter.getData().get(position);
                if (guide == null) {
                    return;
                }
                if (listener != null) {
                    listener.onGuideSelected(guide);
                }
            }
        });

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This parameter shadows the field, so dismiss acts on the DialogInterface passed
                // in, which is the dialog created above.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // With cancelable false, back and outside touches do not cancel, so the close button is
        // how the user leaves.
        dialog.setCancelable(false);
        dialog.show();

    }


    private void initRecyclerView() {
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_saved_guide);
        adapter = new SavedGuideAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // space above every item except the first
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getChildAdapterPosition can return NO_POSITION (-1) for a view being removed,
                // and since that is not 0 it also gets the 12dp gap.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = DensityUtils.dp2px(12f);
                }
            }
        });
    }

    public void setListener(SavedGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Built with null data and the item_saved_guide layout. Each row shows the title and
     * description, and loads the preview image with a black placeholder.
     */
    public class SavedGuideAdapter extends BaseQuickAdapter<SavedGuide, BaseViewHolder> {
        public SavedGuideAdapter() {
            super(R.layout.item_saved_guide, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, SavedGuide savedGuide) {
            holder.setText(R.id.tv_title, savedGuide.getTitle());
            holder.setText(R.id.tv_desc, savedGuide.getDesc());
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), savedGuide.getPre_img(), (ImageView) holder.getView(R.id.iv_func_img));
        }
    }

    /**
     * onGuideSelected fires on row taps while the dialog stays open. onClose fires after the close
     * button, or a cancel, dismisses it.
     */
    public interface SavedGuideListener {
        void onGuideSelected(SavedGuide savedGuide);
        void onClose();
    }
}
