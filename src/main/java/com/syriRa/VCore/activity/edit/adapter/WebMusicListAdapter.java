/*
 * Shows online music as list rows with album art, title and artist. Only the row at
 * selectedPosition shows the mask and a play or pause icon (chosen by playing), plus either a
 * download button or a select label depending on whether the local music file exists. One onClick
 * handler dispatches taps by view id to MusicActionListener. setPlaying and setSelectedPosition
 * refresh the list; setDownloading does not.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;

public class WebMusicListAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private MusicActionListener actionListener = null;
    /**
     * -1 means no row is expanded.
     */
    private int selectedPosition = -1;
    private boolean playing = false;
    /**
     * Set to true by the first download tap and cleared only by setDownloading(false), so further
     * download taps are ignored in between.
     */
    private boolean downloading = false;// 是否正在加载
    private ArrayList<Music> musicList;

    public WebMusicListAdapter(Context context, ArrayList<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
        selectedPosition = -1;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void setActionListener(MusicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {//没有布局就填充一个布局,并且生成一个ViewHolder并在ViewHolder中find 布局
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_web_music, viewGroup, false);
            // The 180dp height is set only when a view is inflated; recycled views keep it.
            convertView.getLayoutParams().height = DensityUtils.dp2px(180.0F);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {//如果已有布局,只需取出ViewHolder即可,ViewHolder中有布局中的各种view引用
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        Music model = musicList.get(position);
        ImageLoader.loadImageNoPlaceholder(context, model.album_url, viewHolder.iv_image);
        viewHolder.tv_title.setText(model.music_name);
        viewHolder.tv_artist.setText(model.music_author);
        // The preview area's tag is the row position, which onClick reads back as an int.
        viewHolder.view_image.setTag(position);
        viewHolder.iv_image_mask.setTag(position);

        viewHolder.iv_image_play.setTag(model);
        viewHolder.iv_image_pause.setTag(model);
        viewHolder.ib_download.setTag(model);
        viewHolder.tv_select.setTag(model);
        // This replaces the position tag set on the mask just above; the mask handler casts its
        // tag to Music, so this order must be kept.
        viewHolder.iv_image_mask.setTag(model);
        viewHolder.view_image.setOnClickListener(this);
        viewHolder.iv_image_mask.setOnClickListener(this);
        viewHolder.iv_image_play.setOnClickListener(this);
        viewHolder.iv_image_pause.setOnClickListener(this);
        viewHolder.ib_download.setOnClickListener(this);
        viewHolder.tv_select.setOnClickListener(this);

        // Every view is given an explicit visibility in both branches, because convertView may
        // come from another row.
        if (selectedPosition == position) {
            viewHolder.iv_image_mask.setVisibility(View.VISIBLE);
            viewHolder.view_bottom.setVisibility(View.GONE);
            if (playing) {
                viewHolder.iv_image_pause.setVisibility(View.VISIBLE);
                viewHolder.iv_image_play.setVisibility(View.GONE);
            } else {
                viewHolder.iv_image_pause.setVisibility(View.GONE);
                viewHolder.iv_image_play.setVisibility(View.VISIBLE);
                viewHolder.iv_image_pause.clearAnimation();//关闭动画
            }
            // Whether the local file exists decides between showing download and showing select.
            File file = new File(model.getMusicLocal());
            if (file.exists()) {
                viewHolder.ib_download.setVisibility(View.GONE);
                viewHolder.tv_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ib_download.setVisibility(View.VISIBLE);
                viewHolder.tv_select.setVisibility(View.GONE);
            }

        } else {
            viewHolder.iv_image_mask.setVisibility(View.GONE);
            viewHolder.iv_image_play.setVisibility(View.GONE);
            viewHolder.iv_image_pause.setVisibility(View.GONE);
            viewHolder.view_bottom.setVisibility(View.VISIBLE);
            viewHolder.ib_download.setVisibility(View.GONE);
            viewHolder.tv_select.setVisibility(View.GONE);
            // A recycled view may still run an animation on the pause icon, so it is stopped for
            // unselected rows.
            viewHolder.iv_image_pause.clearAnimation();//关闭动画
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            if (v.getId() == R.id.view_image) {//预览
                // Takes the row from the tag and reports it; the list is not refreshed here.
                selectedPosition = (int) v.getTag();
                actionListener.onPreviewClick(musicList.get(selectedPosition), selectedPosition);
            } else if (v.getId() == R.id.iv_image_mask) {//取消选择
                // Tapping the mask deselects the row and reports -1 as the position.
                selectedPosition = -1;
                actionListener.onPreviewClick((Music) v.getTag(), selectedPosition);
            } else if (v.getId() == R.id.tv_select) {//选择
                actionListener.onSelectClick((Music) v.getTag());
            } else if (v.getId() == R.id.iv_image_play) {//播放
                actionListener.onPlayClick((Music) v.getTag(), selectedPosition);
            } else if (v.getId() == R.id.iv_image_pause) {//暂停
                actionListener.onPauseClick((Music) v.getTag(), selectedPosition);
            } else if (v.getId() == R.id.ib_download && !downloading) {//下载
                actionListener.onDownloadClick((Music) v.getTag(), selectedPosition);
                downloading = true;
            }
        }
    }

    /**
     * The positions passed are the adapter's selectedPosition at the time of the tap, or -1 after
     * a deselect.
     */
    public interface MusicActionListener {
        void onPreviewClick(Music music, int selectedPosition);

        void onSelectClick(Music music);

        void onPlayClick(Music music, int selectedPosition);

        void onPauseClick(Music music, int selectedPosition);

        void onDownloadClick(Music music, int selectedPosition);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_image)
        View view_image;
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.iv_image_mask)
        ImageView iv_image_mask;
        @BindView(R.id.iv_image_play)
        ImageView iv_image_play;
        @BindView(R.id.iv_image_pause)
        ImageView iv_image_pause;

        @BindView(R.id.view_bottom)
        View view_bottom;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_artist)
        TextView tv_artist;
        @BindView(R.id.ib_download)
        ImageButton ib_download;
        @BindView(R.id.tv_select)
        TextView tv_select;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife finds this holder's generated binder and fills every @BindView field; a
            // missing view makes construction throw.
            ButterKnife.bind(this, itemView);
        }


    }
}
