/*
 * Drives drag-to-reorder and swipe gestures on a RecyclerView, restyling the touched item while it
 * is held. ItemTouchHelper calls onSelectedChanged when a gesture starts, which switches the item
 * to a pink background with white text and hides its side controls. clearView reverses that when
 * the gesture ends. Moves and swipes are forwarded as adapter positions to the ItemMoveListener,
 * which performs the actual data changes, while getMovementFlags decides whether swiping is
 * offered.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;

public class TextColorAdapter extends ItemTouchHelper.Callback {
    private ItemMoveListener actionListener;
    /**
     * Read by getMovementFlags, so a change takes effect on the next gesture that starts.
     */
    private boolean swipeEnabled = true;
    public TextColorAdapter(ItemMoveListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // any state other than idle
        if(actionState != 0 ){
            // Every item view must contain these IDs, since the lookups are used without null
            // checks; skipping the idle state also avoids touching a holder that may be null
            // there.
            final LinearLayout contentEdit = viewHolder.itemView.findViewById(R.id.ll_check_edit);

            final LinearLayout startSetting = viewHolder.itemView.findViewById(R.id.ll_start_setting);
            final CheckBox cbEdit = viewHolder.itemView.findViewById(R.id.cb_edit);
            final EditText contentText = viewHolder.itemView.findViewById(R.id.iat_text);
            final ImageView itemSetting = viewHolder.itemView.findViewById(R.id.item_voice_setting);

            contentEdit.setBackgroundResource(R.drawable.round_stork_grey_solid_pink_5);
            contentText.setTextColor(0xffffffff);

            startSetting.setVisibility(View.GONE);
            cbEdit.setVisibility(View.GONE);
            itemSetting.setVisibility(View.GONE);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the adapter position is passed on; the swipe direction is ignored.
        actionListener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled=swipeEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the gesture ends and restores the white background and black text, while the
        // checkbox is left hidden and the other two controls return.
        final LinearLayout contentEdit = viewHolder.itemView.findViewById(R.id.ll_check_edit);

        final LinearLayout startSetting = viewHolder.itemView.findViewById(R.id.ll_start_setting);
        final CheckBox cbEdit = viewHolder.itemView.findViewById(R.id.cb_edit);
        final EditText contentText = viewHolder.itemView.findViewById(R.id.iat_text);
        final ImageView itemSetting = viewHolder.itemView.findViewById(R.id.item_voice_setting);

        contentEdit.setBackgroundResource(R.drawable.round_stork_grey_solid_white_5);
        contentText.setTextColor(0xff000000);

        startSetting.setVisibility(View.VISIBLE);
        cbEdit.setVisibility(View.GONE);
        itemSetting.setVisibility(View.VISIBLE);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag flags up | down, swipe flags start | end when swiping is enabled
        int dragFlags = 3;
        // swipeEnabled only decides the swipe flags.
        int swipeFlags = swipeEnabled
                ? ItemTouchHelper.START | ItemTouchHelper.END
                : 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // swiping: fade the item out as it moves
        if (actionState == 1)
        {
            // Opacity falls linearly with distance, e.g. a dX of -150 on a 600-pixel-wide item
            // gives 0.75; setting the translation directly replaces the default swipe drawing.
            final float alphaVal = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alphaVal);
            viewHolder.itemView.setTranslationX(dX);
        } else
        {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing a move between different view types keeps an item from crossing into another
        // kind of row.
        if(source.getItemViewType() != target.getItemViewType())
        {
            return false;
        }
        // The listener's return value tells the helper whether the swap took place.
        return actionListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning true lets a swipe start from anywhere on the item; whether one is allowed
        // still depends on the flags from getMovementFlags.
        return true;
    }
}
