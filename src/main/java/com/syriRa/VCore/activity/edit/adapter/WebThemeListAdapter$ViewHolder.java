/*
 * Row holder for a theme list: an image container, the image, a mask overlay and a progress bar.
 * ButterKnife fills these fields in the constructor through the matching binder.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;

public class WebThemeListAdapter$ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.view_image)
    View view_image;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.iv_image_mask)
    ImageView iv_image_mask;
    @BindView(R.id.pb_wait)
    ProgressBar pb_wait;

    protected WebThemeListAdapter$ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
