/*
 * Fills a ListView-style widget with one text row per string in the given array, reusing rows
 * through a holder stored as the view tag.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class HelpItemAdapter extends BaseAdapter {

    private final String[] items;
    private final Context context;

    public HelpItemAdapter(Context context,String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        HelpViewHolder viewHolder;
        // New rows are inflated and given a holder stored as the view tag. Recycled rows read the
        // holder back and skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_help_item, parent, false);
            viewHolder = new HelpViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (HelpViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items[index]);
        return convertView;
    }

    /**
     * Holds the row's name view and is kept as the convertView tag.
     */
    static class HelpViewHolder{
        TextView nameView;
    }
}
