/*
 * Binds animation choices into rows whose width is a fixed fraction of the screen, and marks one
 * entry as selected by its id. A row with a null animationId is the empty choice: it shows a
 * bundled placeholder image and is selected when no id is chosen. Covers ending in "webp" are
 * downloaded to the "animation" cache folder and shown as an animated WebPDrawable, while other
 * covers go through Glide. The image view's tag under R.id.iv_anim_img holds the cover URL the row
 * expects, so a download that finishes after the row was rebound is dropped.
 */
package com.brareto.animation_video.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.penfeizhou.animation.webp.WebPDrawable;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseAnimation;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.network.optional.download.DownloadDefaults;
import com.brareto.network.optional.download.DownloadListenerAdapter;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.optional.download.Downloader;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.zhihu.matisse.internal.ui.widget.SquareFrameLayout;

import java.io.File;

public class AnimationAdapter extends BaseQuickAdapter<ResponseAnimation, BaseViewHolder> {

    String selectedAnimationId = null;//默认选中是 id 是 空的节点
    private final int itemWidth;

    /**
     * Rebinds every row, because both the old and the new selected row must change their selected
     * state.
     */
    public void setSelectedAnimationId(String selectedAnimationId) {
        this.selectedAnimationId = selectedAnimationId;
        notifyDataSetChanged();
    }


    public AnimationAdapter(){
        super(R.layout.anim_video_item_animation);
        // Screen width divided by 5.4 and truncated; for example, a 1080 px screen gives 200 px
        // per item.
        itemWidth = (int) (AppInfoUtils.getScreenWidth() / 5.4f);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseAnimation responseVideoAnim) {
        ImageView image = (ImageView) helper.getView(R.id.iv_anim_img);
        SquareFrameLayout squareFrameLayout = (SquareFrameLayout) helper.getView(R.id.anim_video_squareframelayout);
        TextView textView = (TextView) helper.getView(R.id.tv_anim_name);
        // Item views may come without layout params, so a default is built before the width is
        // forced.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = itemWidth;
        helper.itemView.setLayoutParams(layoutParams);
        if (responseVideoAnim.animationId != null) {
            // Clears the recycled drawable so the previous row's cover is not shown while the new
            // one loads.
            image.setImageDrawable(null);

            // An empty title clears the text left over from the recycled row.
            if (!TextUtils.isEmpty(responseVideoAnim.title))
                textView.setText(responseVideoAnim.title);
            else
                textView.setText("");
            if (responseVideoAnim.coverUrl == null)
                responseVideoAnim.coverUrl = "";
            // Records which cover this row currently expects.
            image.setTag(R.id.iv_anim_img, responseVideoAnim.coverUrl);
            if (responseVideoAnim.coverUrl.endsWith("webp")) {
                File file = CacheFiles.getCacheFile("animation");
                DownloadRequest request = DownloadRequest.createInDir(responseVideoAnim.coverUrl, file.getAbsolutePath());
                request.setListener(new DownloadListenerAdapter() {
                    @Override
                    public void onSuccess(DownloadRequest request) {
                        File destFile = request.getDestFile();
                        // Applies the file only if the view's tag still equals this row's URL; if
                        // the view was rebound to another cover in the meantime, the result is
                        // ignored.
                        if (destFile != null && responseVideoAnim.coverUrl.equals(image.getTag(R.id.iv_anim_img))) {
                            WebPDrawable fromFile = WebPDrawable.fromFile(destFile.getAbsolutePath());
                            image.setImageDrawable(fromFile);
                        }
                    }
                });
                DownloadDefaults.applyDefaults(request);
                Downloader.getInstance().enqueue(request);
            } else {
                Glide.with(getContext())
                        .load(responseVideoAnim.coverUrl)
                        .into(image);
            }
            squareFrameLayout.setSelected(TextUtils.equals(responseVideoAnim.animationId, selectedAnimationId));
        } else {
            textView.setText("无");
            // Clearing the tag makes any pending WebP download for this recycled view fail its URL
            // check.
            image.setTag(R.id.iv_anim_img, null);
            Glide.with(getContext())
                    .load(R.mipmap.anim_video_animation_null)
                    .into(image);
            squareFrameLayout.setSelected(selectedAnimationId == null);

        }

    }


}
