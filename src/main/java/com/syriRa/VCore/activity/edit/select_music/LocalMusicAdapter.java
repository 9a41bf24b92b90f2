/*
 * Shows the local music list, where tapping a row plays that file in one shared MediaPlayer and
 * expands the row with a cut view, stop and use buttons. A click only records playingPosition and
 * refreshes rows; convert then starts playback for the row at that position and keeps that row's
 * views in fields. Once prepared, the player starts and the handler reposts a 30 ms tick that
 * moves the cut view and the elapsed time, and the tick ends once cutView or startView is cleared.
 * Every stop path repeats the same steps: stop the player, set playingPosition to -1, refresh the
 * old row, drop pending ticks and clear the views.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.widget.recorder.util.TimeFormat;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LocalMusicAdapter extends BaseQuickAdapter<ShortMusic, BaseViewHolder> {

    /**
     * One player is shared by all rows, so starting a new row resets it and only one file plays at
     * a time; release() frees it.
     */
    private final MediaPlayer player;
    private final PlayerHandler playerHandler = new PlayerHandler(this);

    /**
     * Adapter position of the row that is expanded and playing, or -1 when none is.
     */
    private int playingPosition = -1;
    /**
     * Views of the playing row, captured in convert; the handler tick stops reposting once cutView
     * or startView is null, which every stop path relies on.
     */
    private MusicCutView cutView;
    private TextView startView, endView;

    private OnMusicActionListener listener;

    /**
     * Dragging the cut view seeks playback to the millisecond the cut view reports.
     */
    private final MusicCutView.ScrollListener scrollListener = new MusicCutView.ScrollListener() {
        @Override
        public void onScrolled(long ms) {
            player.seekTo((int) ms);
        }
    };

    LocalMusicAdapter(Context context) {
        super(R.layout.item_recycler_music);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as preparation finishes, and the duration is read
                // afterwards for the row views.
                mp.start();
                long duration = mp.getDuration();
                // If the row's views were cleared while the file was preparing, no duration is
                // shown and no tick is started.
                if (cutView == null || endView == null) {
                    return;
                }
                cutView.setDuration(duration);
                // Duration is shown in whole seconds, for example 185400 ms gives formatTime(185).
                endView.setText(TimeFormat.formatTime((int) (duration / 1000L)));
                // Starts the repeating progress tick handled by PlayerHandler.
                playerHandler.sendEmptyMessage(10);
            }
        });

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the playing row again stops it and collapses it.
                if (position == playingPosition) {
                    player.stop();
                    int oldPos = playingPosition;
                    playingPosition = -1;
                    notifyItemChanged(oldPos);
                    playerHandler.removeMessages(10);
                    cutView = null;
                    startView = null;
                } else {
                    // Tapping another row only moves playingPosition and refreshes both rows: the
                    // old row's rebind collapses it and the new row's rebind starts playback in
                    // convert. The views are cleared first so the old tick stops instead of
                    // driving the old row.
                    int oldPos = playingPosition;
                    playingPosition = position;
                    playerHandler.removeMessages(10);
                    cutView = null;
                    startView = null;
                    notifyItemChanged(oldPos);
                    notifyItemChanged(position);
                    MobclickAgent.onEvent(getContext().getApplicationContext(),
                            "Click_Add_Music_Local_Listen");
                }
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_item_music_use:
                        // The cut view's start point is copied into the item before it is handed
                        // on, so the listener gets the chosen offset; without a cut view the item
                        // keeps its previous start.
                        ShortMusic item = getItem(position);
                        if (cutView != null && item != null) {
                            item.setStartMs(cutView.getStartMs());
                        }
                        // Without a listener nothing is used, but playback still stops below.
                        if (listener != null) {
                            MobclickAgent.onEvent(getContext().getApplicationContext(),
                                    "Click_Add_Music_Local_Use");
                            listener.onUse(item);
                        }
                        // falls through: using a music also stops playback
                    case R.id.iv_item_music_stop:
                        player.stop();
                        int oldPos = playingPosition;
                        playingPosition = -1;
                        notifyItemChanged(oldPos);
                        playerHandler.removeMessages(10);
                        cutView = null;
                        startView = null;
                        break;
                    case R.id.tv_item_music_func:
                        // Stops playback before the function dialog opens, with the same steps as
                        // the stop button.
                        player.stop();
                        oldPos = playingPosition;
                        playingPosition = -1;
                        notifyItemChanged(oldPos);
                        playerHandler.removeMessages(10);
                        cutView = null;
                        startView = null;

                        showFuncDialog(position);
                        break;
                }
            }
        });
        // Child click events are delivered only for these view ids, so a new button must be listed
        // here as well as in the switch.
        addChildClickViewIds(R.id.tv_item_music_func, R.id.tv_item_music_use, R.id.iv_item_music_stop);

        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Stops playback first so a row about to be deleted isn't left playing.
                player.stop();
                int oldPos = playingPosition;
                playingPosition = -1;
                notifyItemChanged(oldPos);
                playerHandler.removeMessages(10);
                cutView = null;
                startView = null;

                confirmDelete(position);
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    private void deleteMusic(ShortMusic item, int position, View view) {
        // Returns early whenever the throttle check returns true, so a repeated confirm does
        // nothing.
        if (TimeLogger.checkThrottle2s()) {
            return;
        }
        // Only files inside the app's own music folder are removed from disk
        if (item.getUrl_music().contains(DirectoryManager.getInstance().getUserMusicDir())) {
            FileUtils2.delete(item.getUrl_music());
        }
        // Removes by the position captured when the dialog opened, then refreshes the whole list
        // because the positions after it shift.
        getData().remove(position);
        notifyDataSetChanged();
        // The listener is told only after the row is gone.
        if (listener != null) {
            listener.onDelete(item);
        }
    }

    private void confirmDelete(int position) {
        ShortMusic item = getData().get(position);
        if (item == null) {
            return;
        }
        // Only files that still exist get a confirm dialog; otherwise the request does nothing
        // more.
        if (FileUtils2.isFileExists(item.getUrl_music())) {
            Dialog dialog = new CommonDialog(getContext()).setTitle("小美提醒您")
                    .setMessage("是否确定删除音乐？")
                    .setPositiveText("确定")
                    .setPositiveClick(v -> {
                        deleteMusic(item, position, v);
                    });
            // The dialog can't be dismissed with back or by tapping outside it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void showFuncDialog(int position) {
        // The context must be a FragmentActivity, since the cast supplies the fragment manager for
        // the dialog.
        new LocalMusicFuncDialog().showWithListener(((FragmentActivity) getContext()).getSupportFragmentManager(),
                "LocalMusicFuncDialog", new LocalMusicFuncDialog.MusicFuncCallback() {
            @Override
            public void onRename() {
                renameMusic(position);
            }

            @Override
            public void onDelete() {
                confirmDelete(position);
            }
        });
    }

    private void renameMusic(int position) {
        ShortMusic music = getData().get(position);
        if (music != null && FileUtils2.isFileExists(music.getUrl_music())) {
            new RenameDialog().show(getContext(), new RenameDialog.OnRenameListener() {
                @Override
                public void onRename(String name) {
                    // The old extension and folder are kept: for dir/song.mp3 and the input "mix",
                    // the new name is mix.mp3.
                    String newName = name + "." + FileUtils2.getFileExtension(music.getUrl_music());
                    String dir = FileUtils2.getDirName(music.getUrl_music());
                    // Title and URL change only when the rename on disk succeeds.
                    if (FileUtils2.rename(music.getUrl_music(), newName)) {
                        music.setTitle(name);
                        music.setUrl_music(dir + newName);
                        LocalMusicAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, ShortMusic item) {
        ImageView play = helper.getView(R.id.iv_item_music_thumb);
        ImageView stop = helper.getView(R.id.iv_item_music_stop);
        TextView title = helper.getView(R.id.tv_item_music_title);
        TextView start = helper.getView(R.id.tv_item_music_start);
        TextView end = helper.getView(R.id.tv_item_music_end);
        TextView artist = helper.getView(R.id.tv_item_music_artist);
        TextView use = helper.getView(R.id.tv_item_music_use);
        TextView func = helper.getView(R.id.tv_item_music_func);
        RelativeLayout rl = helper.getView(R.id.rl_item_music);
        MusicCutView cut = helper.getView(R.id.musicCutView);

        title.setText(item.getTitle());
        artist.setText(item.getArtist_name());
        // The start label shows the stored start offset in whole seconds, for example 65000 ms
        // becomes formatTime(65).
        start.setText(TimeFormat.formatTime((int) (item.getStartMs() / 1000L)));

        // Only the row at playingPosition is expanded, and binding it is what starts playback.
        if (helper.getAdapterPosition() == playingPosition) {
            rl.setVisibility(View.VISIBLE);
            stop.setVisibility(View.VISIBLE);
            use.setVisibility(View.VISIBLE);
            func.setVisibility(View.GONE);

            cutView = cut;
            startView = start;
            endView = end;
            cut.setOnScrolledListener(scrollListener);
            try {
                // reset clears the previous file so setDataSource can be called again on the
                // shared player.
                player.reset();
                player.setDataSource(item.getUrl_music());
                player.prepareAsync();
                // Returning here skips the collapse steps below, leaving the row expanded while
                // the file prepares.
                return;
            } catch (IOException e) {
                // A file that can't be played leaves its row as a row that doesn't play.
                e.printStackTrace();
                playingPosition = -1;
                cutView = null;
                startView = null;
                ToastUtils2.showShort("音乐无法播放");
            }
        }
        // Rows that aren't playing get no scroll listener, so a recycled cut view can't seek the
        // player.
        cut.setOnScrolledListener(null);
        rl.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        use.setVisibility(View.GONE);
        func.setVisibility(View.VISIBLE);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Ticks are removed so no queued message reads the released player.
     */
    public void release() {
        playingPosition = -1;
        player.release();
        playerHandler.removeMessages(10);
    }

    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    // Refreshes the play position every 30 ms while message 10 keeps being posted
    private static class PlayerHandler extends Handler {

        /**
         * Held weakly so queued messages don't keep the adapter alive after it is dropped.
         */
        WeakReference<LocalMusicAdapter> adapterRef;

        PlayerHandler(LocalMusicAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalMusicAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            if (msg.what == 10) {
                // A cleared row ends the loop here, because no next tick is posted.
                if (adapter.cutView == null || adapter.startView == null) {
                    return;
                }
                // Each tick moves the cut view marker to the current position and shows the
                // elapsed seconds, then posts itself again 30 ms later.
                adapter.cutView.setCurPlayMs(adapter.player.getCurrentPosition());
                adapter.startView.setText(TimeFormat.formatTime(adapter.player.getCurrentPosition() / 1000));
                sendEmptyMessageDelayed(10, 30L);
            }
        }
    }

    /**
     * Callbacks for the host: onUse receives the item with its chosen start offset, onDelete the
     * item already removed from the list.
     */
    interface OnMusicActionListener {
        void onUse(ShortMusic shortMusic);
        void onDelete(ShortMusic shortMusic);
    }
}
