/*
 * Feeds a RecyclerView with one GroupThumbView per layer of a UiTemplate and tracks a single
 * selected row. setGroupData swaps the template and redraws everything. A tap on a row moves the
 * selection, redraws the old and new rows, then tells the registered listener the new index. The
 * selection index lives in the adapter and is read both by each holder's click handler and by
 * onBindViewHolder.
 */
package com.syriRa.VCore.activity.sxve;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.activity.animation.model.SceneManager2;
import com.syriRa.VCore.activity.animation.model.UiTemplate;
import com.syriRa.VCore.activity.sxve.view.GroupThumbView;

public class GroupThumbAdapter extends RecyclerView.Adapter<GroupThumbAdapter.GroupViewHolder> {

    /**
     * Index of the highlighted row. It starts at 0, so the first layer shows as selected, and it
     * is not reset when setGroupData installs new data.
     */
    private int selectedPosition;
    private OnItemSelectedListener2 listener;
    private UiTemplate groupData;

    @Override
    public int getItemCount() {
        return groupData == null ? 0 : groupData.getLayers().size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        GroupThumbView itemView = (GroupThumbView) holder.itemView;
        itemView.setAssetGroup(groupData.getLayers().get(position), position);
        itemView.setSelected(position == selectedPosition);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupThumbView itemView = new GroupThumbView(parent.getContext());
        itemView.setBackgroundColor(Color.BLACK);
        return new GroupViewHolder(itemView);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener2 listener) {
        this.listener = listener;
    }

    public void setGroupData(UiTemplate l) {
        this.groupData = l;
        notifyDataSetChanged();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Only a change of row acts: tapping the row that is already selected does nothing and
            // does not call the listener.
            if (pos != selectedPosition) {
                int fp = selectedPosition;
                selectedPosition = pos;
                notifyItemChanged(fp);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onItemSelected(selectedPosition);
                }
            }
        }
    }

    public interface OnItemSelectedListener2 {
        void onItemSelected(int position);
    }
}
