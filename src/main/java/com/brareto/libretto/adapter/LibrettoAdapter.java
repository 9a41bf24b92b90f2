/*
 * Lists scripts as cards with a title, content and date, and routes taps on each card either to
 * callers or to the editor. Two listener interfaces report the tapped position to callers. A tap
 * on the content opens EditLibrettoActivity for that item's id directly. setItems replaces the
 * list and redraws every card, and the list passed to the constructor is used by reference.
 */
package com.brareto.libretto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.libretto.R;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.ui.EditLibrettoActivity;

import java.util.List;

public class LibrettoAdapter extends RecyclerView.Adapter<LibrettoAdapter.LibrettoViewHolder> {

    private List<LibrettoBean> items;
    /**
     * Must be an Activity, because openEditor casts it; onCreateViewHolder also inflates with it.
     */
    private Context context;

    public LibrettoAdapter(Context context, List<LibrettoBean> items) {
        this.context = context;
        this.items = items;
    }

    public class LibrettoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView editIcon;
        public TextView content;
        public TextView date;
        public TextView startButton;

        public LibrettoViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            editIcon = v.findViewById(R.id.iv_edit);
            content = v.findViewById(R.id.text_msg);
            date = v.findViewById(R.id.tv_time);
            startButton = v.findViewById(R.id.tv_start_libretto);
        }
    }

    /**
     * 监听
     */
    private OnStartClickListener startListener;

    public interface OnStartClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Neither dispatch method checks for null, so both listeners must be set before the matching
     * views are tapped.
     */
    private void dispatchStartClick(int position, View v) {
        startListener.onItemClick(v, position);
    }

    /**
     * 监听
     */
    private OnEditClickListener editListener;

    public interface OnEditClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Looks up the item at the bound position and passes its id to EditLibrettoActivity.start.
     */
    private void openEditor(int position, View v){
        EditLibrettoActivity.start((Activity) context, items.get(position).id);
    }

    private void dispatchEditClick(int position, View v) {
        editListener.onItemClick(v, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LibrettoViewHolder holder, int position) {
        // Every bind reassigns all three click handlers, so a recycled card captures the current
        // position instead of its previous one.
        LibrettoBean item = items.get(position);
        holder.title.setText(item.title);
        holder.content.setText(item.content);
        holder.date.setText(item.date);

        holder.editIcon.setOnClickListener(v -> dispatchStartClick(position, v));
        holder.content.setOnClickListener(v -> openEditor(position, v));
        holder.startButton.setOnClickListener(v -> dispatchEditClick(position, v));
    }

    @Override
    public LibrettoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
        LibrettoViewHolder holder = new LibrettoViewHolder(v);
        return holder;
    }

    /**
     * Swaps the backing list and calls notifyDataSetChanged, so all cards rebind; a null list
     * makes getItemCount fail.
     */
    public void setItems(List<LibrettoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setStartListener(OnStartClickListener startListener) {
        this.startListener = startListener;
    }

    public void setEditListener(OnEditClickListener editListener) {
        this.editListener = editListener;
    }
}
