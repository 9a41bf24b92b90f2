/*
 * Adapter for a grid of material previews with square cells sized from the screen width. It keeps
 * no selection state. A tap removes a leading "-1" placeholder when a real material is picked,
 * then selects the material if a listener exists. Selection hands over a material whose file
 * already exists on disk at once. Otherwise it downloads the resource URL into the dynamic-pic
 * directory and notifies the listener when the download succeeds.
 */
package com.syrira.dynamicpic.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.dynamicpic.R;
import com.syrira.dynamicpic.ai.DynamicPicPathUtil;
import com.syrira.dynamicpic.entity.Material;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.optional.download.DownloadRequest;

import java.util.List;

public class PhotoMaterialAdapter extends BaseQuickAdapter<Material, BaseViewHolder> {
    private OnMaterialSelectListener listener;
    private boolean photoMode;

    public PhotoMaterialAdapter(boolean photoMode, OnMaterialSelectListener listener) {
        super(R.layout.item_recycler_photo_material, null);
        this.photoMode = photoMode;
        this.listener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Material material = getData().get(position);
                // The placeholder is removed even when the listener is null, while selection is
                // skipped in that case.
                if (material != null) {
                    // The "-1" placeholder item is dropped once a real material is picked
                    final Material empty = getData().get(0);
                    if ("-1".equals(empty.getId()) && !"-1".equals(material.getId())) {
                        remove(empty);
                    }
                    if (listener != null) {
                        selectMaterial(material);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void selectMaterial(Material material) {
        if (FileUtils2.isFileExists(material.getLocalPath())) {
            listener.onMaterialSelected(material);
        } else {
            // A missing local file and an empty URL leave nothing to deliver, so only a toast is
            // shown.
            if (TextUtils.isEmpty(material.getResource_url())) {
                ToastUtils2.showShort("当前素材为空");
            } else {
                // For a photo with id "7", the target is "<dynamic pic
                // dir>/dynamic_pic_photo_7.<extension of the resource url>".
                final String prefix = photoMode?"photo_":"video_";
                final String path = DynamicPicPathUtil.getInstance(getContext()).getDynamicPicDir()+"/dynamic_pic_"+prefix+ material.getId()
                        + "." + FileUtils2.getFileExtension(material.getResource_url());
                DownloadRequest request = DownloadRequest.createForFile(material.getResource_url(), path);

                DownloadTask.Builder builder = new DownloadTask.Builder(request);
                builder.cancelAll();
                builder.setListener(new DownloadListenerAdapter() {
                    @Override
                    public void onSuccess(List<DownloadRequest> list) {
                        // Storing the path lets the next tap on this material take the file-exists
                        // branch without downloading again.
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
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // Square cells, two per row
        int side = (int) (ScreenUtils2.getScreenWidth() / 2f);
        layoutParams.width = side;
        layoutParams.height = side;

        ImageView ivPreImg = holder.getView(R.id.iv_pre_img);
        com.bumptech.glide.Glide.with(getContext()).load(item.getPre_img()).into(ivPreImg);
    }
}
