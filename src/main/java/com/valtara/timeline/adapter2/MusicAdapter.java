/*
 * Binds music items into list rows. Local tracks (music type 0) show a fixed icon, a cleaned-up
 * title, and an artist plus duration line. All other tracks load a cover image through Glide, with
 * the same icon as the error image. Each row's StartPointView writes the chosen start into the
 * item's trim range and refreshes a start-time label. One selection, matched by m_id, is kept;
 * selectMusic toggles it and rebinds every row so that only the matching row shows its use button.
 */
package com.valtara.timeline.adapter2;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.MusicInfo;
import com.valtara.timeline.util.TimeUtil;
import com.valtara.timeline.widget.StartPointView;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder> {

    /**
     * The single selected item, compared by m_id rather than by reference; null means no row shows
     * its use button.
     */
    private MusicInfo selectedMusic;

    public MusicAdapter(int layoutResId, List<MusicInfo> data) {
        super(layoutResId, data);
        // Registers the use button so that taps on it reach the adapter's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.btn_music_use);
    }

    private SpannableString buildStartLabel(long offsetUs) {
        SpannableString label = new SpannableString("开始时间 " + formatDuration(offsetUs));
        // The span starts at index 5, just past the four-character prefix and its space, so only
        // the time part is colored.
        label.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 5, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return label;
    }

    /**
     * Input is in microseconds and minutes are not wrapped at an hour. For example, 125_000_000
     * gives 2 minutes and 5 seconds, shown as "02:05".
     */
    private String formatDuration(long durationUs) {
        int minutes = (int) (durationUs / 60_000_000L);
        int seconds = (int) ((durationUs % 60_000_000L) / 1_000_000L);
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicInfo item) {
        if (item.getMusicType() == 0) {
            holder.setImageResource(R.id.iv_music_logo, R.mipmap.icon_music);
            String tmpTtile = item.getTitle();
            if (TextUtils.isEmpty(tmpTtile)) {
                tmpTtile = "";
            } else {
                // Only the last extension is cut, so "a.b.mp3" becomes "a.b".
                if (tmpTtile.contains(".")) {
                    tmpTtile = tmpTtile.substring(0, tmpTtile.lastIndexOf("."));
                }
            }
            String artistStr;
            // A null, empty, whitespace-only or "<unknown>" artist is replaced by a placeholder.
            // That same placeholder is then used for prefix stripping and the description.
            if (TextUtils.isEmpty(item.getArtist()) || "".equals(item.getArtist().trim()) || "<unknown>".equals(item.getArtist())) {
                artistStr = "匿名";
            } else {
                artistStr = item.getArtist();
            }
            // Removes every "artist - " occurrence. For example, "Foo - Bar" with artist "Foo"
            // becomes "Bar".
            if (tmpTtile.contains(artistStr + " - ")) {
                tmpTtile = tmpTtile.replace(artistStr + " - ", "");
            }
            holder.setText(R.id.tv_music_name, tmpTtile);
            // Duration is stored in microseconds, so two divisions by 1000 give whole seconds,
            // truncated.
            int duration = (int) (item.getDuration() / 1000 / 1000);
            holder.setText(R.id.tv_music_desc, artistStr + " " + TimeUtil.secToTime(duration));
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.mipmap.icon_music);
            ImageView iv_music = (ImageView) holder.getView(R.id.iv_music_logo);
            RequestBuilder<Drawable> dr = Glide.with(getContext()).load(item.getUrlPic());
            dr.apply(requestOptions);
            dr.into(iv_music);

            holder.setText(R.id.tv_music_name, item.getTitle());

            holder.setText(R.id.tv_music_desc, item.getArtist());
        }

        Button btn = holder.getView(R.id.btn_music_use);
        TextView progress_name = (TextView) holder.getView(R.id.tv_music_progress_name);
        // Rows are recycled, so the label is reset to 00:00 on every bind even if the item already
        // has a trim-in value.
        progress_name.setText(buildStartLabel(0));
        StartPointView sv = (StartPointView) holder.getView(R.id.sv_music_start_point);
        sv.setLength(item.getDuration() / 1000 / 1000);
        sv.setCallBack(new StartPointView.StartPointCallBack() {
            @Override
            public void startPoint(float startPoint) {
                // startPoint is used as a fraction of the track. For example, 0.25 of 200_000_000
                // µs gives a trim-in of 50_000_000 and a label of "00:50". Trim-out is reset to
                // the full length.
                long startUs = (long) (item.getDuration() * startPoint);
                item.setTrimIn(startUs);
                item.setTrimOut(item.getDuration());
                progress_name.setText(buildStartLabel(startUs));
            }
        });
        btn.setVisibility(selectedMusic != null && selectedMusic.getM_id() == item.getM_id() ? View.VISIBLE : View.GONE);
    }

    /**
     * Selecting the already selected m_id again clears the selection, and null also clears it. Any
     * other item replaces it. Every row is rebound and the new selection, possibly null, is
     * returned.
     */
    public MusicInfo selectMusic(MusicInfo musicInfo) {
        if (musicInfo != null && selectedMusic != null && selectedMusic.getM_id() == musicInfo.getM_id()) {
            selectedMusic = null;
        } else {
            selectedMusic = musicInfo;
        }
        notifyDataSetChanged();
        return selectedMusic;
    }

    public MusicInfo getSelectedMusic() {
        return selectedMusic;
    }
}
