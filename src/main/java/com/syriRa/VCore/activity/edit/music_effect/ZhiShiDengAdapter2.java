/*
 * Shows ZhiShiDeng items in a list and highlights the selected one. Choosing a position goes
 * through setSelectedPosition, download and finishApply: the item's image is downloaded from its
 * content URL into the trans video directory unless already there. It is then written into the
 * editor's shared subtitle style and a NotifyEvent is posted. convert binds each row and marks the
 * selected one.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ZhiShiDeng;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

public class ZhiShiDengAdapter2 extends BaseQuickAdapter<ZhiShiDeng, BaseViewHolder> {

    /**
     * -1 means nothing is selected. The constructor sets the initial value without downloading
     * anything.
     */
    private int selectedIndex = -1;
    
    /**
     * One-shot flag: when true, the next bound row triggers an apply of selectedIndex.
     */
    private boolean pendingAutoApply = false;

    public ZhiShiDengAdapter2(int position) {
        super(R.layout.item_recycler_note_style, null);
        this.selectedIndex = position;
    }

    /**
     * Created on the first download that needs the network. It casts getContext to Activity.
     */
    private MaterialDownloader styleEditor;

    private void download( int position ) {
        ZhiShiDeng item = getItem(position);
        String transVideoDir = DirectoryManager.getInstance().getTransVideoDir();
        if ( item == null || TextUtils.isEmpty(item.getId())) {
            ToastUtils2.showShort("网络错误，请稍后重试");
            return ;
        }
        // The file name depends only on the item id, so an image fetched earlier is reused without
        // a download.
        String name = "zhishideng" + item.getId() + ".png";
        String localFilePath = transVideoDir + "/" + name;
        // The position is stored as the id string so finishApply can parse it back into the
        // selected index. Content keeps the URL.
        ZhiShiDeng styleEditor2 = new ZhiShiDeng();
        styleEditor2.setId(String.valueOf( position ));
        styleEditor2.setContent(item.getContent());
        styleEditor2.setLocalImage(localFilePath);
        if ( FileUtils2.isFileExists(localFilePath) ) {
            finishApply(styleEditor2);
        } else {
            if ( styleEditor == null ) {
                styleEditor = new MaterialDownloader((Activity) getContext());
            }
            MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
            downloadTask.setUrl(item.getContent());
            downloadTask.setFilePath(localFilePath);
            styleEditor.download(downloadTask, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    finishApply(styleEditor2);
                }
            });
        }
    }

    /**
     * Replaces the primary image path and clears the other three, turns the feature on, and
     * defaults the count to 4 when it is zero. It sets txtAniStyle to 1 when the kadian mouth
     * animation is on, then writes the style back and posts event 357.
     */
    private void finishApply(ZhiShiDeng deng) {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        style.zhiShiDengSelectedIndex = Integer.parseInt(deng.getId());
        style.zhiShiDengPath = deng.getLocalImage();
        style.zhiShiDengPath2 = null;
        style.zhiShiDengPath3 = null;
        style.zhiShiDengPath4 = null;
        style.lightImageUrl = deng.getContent();
        style.isZhiShiDengOpen = true;
        if ( style.zhiShiDengNum == 0 ) {
            style.zhiShiDengNum = 4;
        }
        if ( style.isHasKadianMouthAni() ) {
            style.txtAniStyle = 1;
        }
        AVFileEditor.getInstance().setSubtitleStyle(style);
        EventBus.getDefault().post(new NotifyEvent(357));
    }


    @Override
    protected void convert(BaseViewHolder helper, ZhiShiDeng item) {
        helper.setGone(R.id.iv_download_status, true);
        helper.setGone(R.id.iv_download_progress, true);
        helper.setGone(R.id.iv_animation_type, true);
        // Cleared before the download so later binds don't apply the selection again.
        if ( pendingAutoApply ) {
            pendingAutoApply = false;
            download(selectedIndex);
        }
        ImageView iv = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getImage_url(), iv);

        tvTitle.setText(item.getName() );

        // The highlight compares the adapter position, so each row is recoloured when
        // notifyDataSetChanged rebinds it.
        if ( helper.getAdapterPosition() == selectedIndex ) {
            iv.setBackgroundResource(R.drawable.btn_red_normal_select);
            tvTitle.setTextColor(Color.parseColor("#FF4081"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            iv.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }


    }

    /**
     * Ignored while the list is empty. -1 only clears the highlight, and any other position also
     * starts the download and apply before all rows rebind.
     */
    public void setSelectedPosition(int position) {
        if ( getData().size() == 0 ) return;
        this.selectedIndex = position;
        if (position != -1) {
            download(position);
        }
        notifyDataSetChanged();
    }


}
