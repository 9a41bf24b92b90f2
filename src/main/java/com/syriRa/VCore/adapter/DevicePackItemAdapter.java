/*
 * Lists device entries with one selected row at a time. setItems replaces the data, selects the
 * first row and reports it to the listener. A click selects the tapped row, reports it and rebinds
 * every row so the highlight and the unbind label move. Each row's icon, name and version come
 * from splitting the entry's device_info string.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.DeviceList;
import com.syriRa.VCore.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DevicePackItemAdapter extends RecyclerView.Adapter<DevicePackItemAdapter.ViewHolder> {

    private final List<DeviceList.InfoBean> items;
    private final OnItemSelectedListener2 listener;
    /**
     * Index of the row shown as selected; setItems resets it to 0.
     */
    private int selectedPosition = 0;
    private final Activity activity;

    public DevicePackItemAdapter(Activity activity, OnItemSelectedListener2 listener) {
        this.activity = activity;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public DevicePackItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DevicePackItemAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout
                .list_item_device_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final DeviceList.InfoBean item = items.get(position);

        // Holders are recycled, so clearing first keeps a row with blank or malformed device_info
        // from showing the previous row's icon and text.
        holder.ivDeviceIcon.setImageDrawable(null);
        holder.tvDeviceName.setText("");
        holder.tvDeviceVersion.setText("");

        if (!TextUtils.isEmpty(item.getDevice_info())){
            // device_info is expected as three parts joined by a literal "$$", e.g. "x$$y$$z". Any
            // other part count sets no icon or text, so the row stays blank.
            String[] infos = item.getDevice_info().split("\\$\\$");

            if (infos.length == 3){
                String brand = infos[0];
                // A first part of "I" in any letter case picks ic_iphone; any other value picks
                // ic_android.
                if ("I".equalsIgnoreCase(brand)){
                    ImageLoader.loadResourceImage(activity,R.mipmap.ic_iphone,holder.ivDeviceIcon);
                }else{
                    ImageLoader.loadResourceImage(activity,R.mipmap.ic_android,holder.ivDeviceIcon);
                }

                String name = infos[1];
                // An empty name or version leaves that text blank.
                if(!TextUtils.isEmpty(name)){
                    holder.tvDeviceName.setText(name);
                }

                String version = infos[2];
                if(!TextUtils.isEmpty(version)){
                    holder.tvDeviceVersion.setText(version);
                }
            }

        }

        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
            holder.tvUnbind.setText("取消解绑");
            holder.tvUnbind.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.itemView.setSelected(false);
            holder.tvUnbind.setText("解除绑定");
            holder.tvUnbind.setTextColor(activity.getResources().getColor(R.color.white));
        }

        // position is captured at bind time; the notifyDataSetChanged after each click rebinds all
        // rows, so every listener is rebuilt.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is stored before the listener runs and the rebind comes after, so the
                // highlight moves even if the listener does nothing.
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setItems(List<DeviceList.InfoBean> list){
        // A null list is ignored and the old items stay; an empty list clears them without calling
        // the listener, since 0 is not below size 0.
        if(list != null){
            items.clear();
            items.addAll(list);
            selectedPosition = 0;
            // Example: 3 new items select row 0 and report (0, first item) to the listener before
            // the rows are redrawn.
            if (selectedPosition >= 0 && selectedPosition < items.size() && listener != null) {
                listener.onItemSelected(selectedPosition, items.get(selectedPosition));
            }
            notifyDataSetChanged();
        }
    }

    public interface OnItemSelectedListener2{
        void onItemSelected(int position, DeviceList.InfoBean item);
    }

    /**
     * Fields are filled when ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_device_icon)
        ImageView ivDeviceIcon;
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_version)
        TextView tvDeviceVersion;
        @BindView(R.id.tv_unbind)
        TextView tvUnbind;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
