/*
 * Supplies NameWithId entries to a list-style widget, showing each entry's name in one TextView
 * per row and reusing recycled row views.
 */
package com.brareto.animation_video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.model.NameWithId;

import java.util.ArrayList;
import java.util.List;

public class NameWithIdAdapter extends BaseAdapter {

    private List<NameWithId> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NameWithId getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.anim_video_item_name_with_id, parent, false);
        }
        // Falls back to findViewById when the row's tag holds no TextView.
        TextView view = (TextView) convertView.getTag();
        if (view == null) {
            view = convertView.findViewById(R.id.text);
        }

        view.setText(items.get(position).name);
        return convertView;
    }

    public void setItems(List<NameWithId> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // appear only after setItems is called again.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
