/*
 * Lists note styles, highlights the one whose id equals selectedId, and on tap downloads the
 * style's image and then writes it into the shared subtitle style. Selection is keyed by id rather
 * than by position. Once the download completes, the style is stored back in AVFileEditor and
 * NotifyEvent 357 is posted on the default EventBus.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.NoteStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class NoteStyleAdapter extends BaseQuickAdapter<NoteStyle, BaseViewHolder> {

    /**
     * Id of the highlighted style, compared with TextUtils.equals, which also treats two nulls as
     * equal.
     */
    private String selectedId;

    private MaterialDownloader downloader;

    public NoteStyleAdapter(String selectedId) {
        super(R.layout.item_recycler_edit_video_note_style,null);
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoteStyle item = getItem(position);
                // A null item clears the selection.
                NoteStyleAdapter.this.selectedId = item != null ? item.getId() : null;
                notifyDataSetChanged();
                applyNoteStyle(position);
            }
        });
    }

    private void applyNoteStyle(final int position) {
        final NoteStyle noteStyle = getItem(position);
        String zipDir = DirectoryManager.getInstance().getTransVideoDir();
        // The image is saved as <trans video dir>/<id>.png.
        final String zipPath = zipDir + "/" + noteStyle.getId() + ".png";

        if (downloader==null){
            downloader = new MaterialDownloader((Activity) getContext());
        }
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(noteStyle.getImage_url());
        task.setFilePath(zipPath);
        // Unlike ColorsAniAdapter, there is no file-exists check here, so every tap goes through
        // the downloader; the whole style update happens in onComplete.
        downloader.download(task,new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                // Sets the text animation style to 3 and records which note was chosen and its
                // local image path.
                style.txtAniStyle = 3;
                style.noteSelectedId = noteStyle.getId();
                style.noteImgPath = zipPath;
                // This mirrors TxtAniAdapter: unless mixing is on, picking a note resets the
                // transition style to 1, just as picking a transition resets the animation style
                // to 1.
                if (!style.isTxtAniTransMixed) {
                    style.txtTransStyle = 1;
                }

                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteStyle item) {
        ImageView imageView = helper.getView(R.id.imageView);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getImage_url(), imageView);
        if(TextUtils.equals(item.getId(), selectedId)){
            imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
        }else {
            imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list for the highlight to
     * move.
     */
    public void setSelectedId(String id){
        this.selectedId = id;
    }
}
