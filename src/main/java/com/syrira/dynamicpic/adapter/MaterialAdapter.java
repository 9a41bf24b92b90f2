/*
 * Shows a list of materials, keeps track of one selected id, and on a tap makes sure the
 * material's file is on disk before passing it to the listener. A tap removes the "-1" placeholder
 * at index 0 once a real material is chosen. It then runs selectMaterial, records the id, and
 * rebinds every row so convert can highlight the match. selectMaterial passes on a file that
 * already exists at once. Otherwise it downloads the resource URL to a path built from photoMode
 * and the id, and calls the listener only when the download succeeds.
 */
package com.syrira.dynamicpic.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.dynamicpic.R;
import com.syrira.dynamicpic.ai.DynamicPicPathUtil;
import com.syrira.dynamicpic.entity.Material;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.optional.download.DownloadRequest;

import java.util.List;

public class MaterialAdapter extends BaseQuickAdapter<Material, BaseViewHolder> {
    /**
     * Starts equal to the placeholder's id, so a "-1" row is highlighted until something else is
     * chosen.
     */
    String selectedId = "-1";
    private boolean photoMode;
    private OnMaterialSelectListener listener;

    public MaterialAdapter(boolean photoMode, OnMaterialSelectListener listener) {
        super(R.layout.item_recycler_material, null);
        this.photoMode = photoMode;
        this.listener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Read before the placeholder is removed, so it still refers to the tapped item
                // even though removal shifts positions.
                Material material = getData().get(position);
                if (material != null) {
                    // The "-1" placeholder item is dropped once a real material is picked
                    final Material empty = getData().get(0);
                    if ("-1".equals(empty.getId()) && !"-1".equals(material.getId())) {
                        remove(empty);
                    }
                    selectMaterial(material);
                    selectedId = material.getId();
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void selectMaterial(Material material) {
        if (FileUtils2.isFileExists(material.getLocalPath())) {
            listener.onMaterialSelected(material);
        } else {
            if (TextUtils.isEmpty(material.getResource_url())) {
                ToastUtils2.showShort("当前素材为空");
            } else {
                // With photoMode true and id "12", the file is "<dynamic pic
                // dir>/dynamic_pic_photo_12.<extension of the resource url>".
                final String prefix =photoMode?"photo_":"video_";
                final String path = DynamicPicPathUtil.getInstance(getContext()).getDynamicPicDir()+"/dynamic_pic_"+prefix+ material.getId()
                        + "." + FileUtils2.getFileExtension(material.getResource_url());
                DownloadRequest request = DownloadRequest.createForFile(material.getResource_url(), path);

                DownloadTask.Builder builder = new DownloadTask.Builder(request);
                builder.cancelAll();
                builder.setListener(new DownloadListenerAdapter() {
                    @Override
                    public void onSuccess(List<DownloadRequest> list) {
                        // Recording the path makes a later selection of the same material find the
                        // file and skip the download.
                        material.setLocalPath(path);
                        listener.onMaterialSelected(material);
                    }
                });
                builder.build().start(getContext());

            }
        }

    }

    @Override
    protected void convert(BaseViewHolder holder, Material item) {
        View rlContent = holder.getView(R.id.rl_content);
        // Only the row whose id equals selectedId is marked selected; a duplicate id would
        // highlight several rows.
        if (selectedId.equals(item.getId())) {
            rlContent.setSelected(true);
        } else {
            rlContent.setSelected(false);
        }
        ImageView ivPreImg = holder.getView(R.id.iv_pre_img);
        com.bumptech.glide.Glide.with(getContext()).load(item.getPre_img()).into(ivPreImg);
    }

    /**
     * Changes only the highlight and does not notify the listener or start a download.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * The list must not be empty, because get(0) on an empty list throws. Unlike a tap, this does
     * not remove the placeholder.
     */
    public void selectFirst() {
        Material material = getData().get(0);
        if (material != null) {
            selectedId = material.getId();
            selectMaterial(material);
            notifyDataSetChanged();
        }
    }
}
