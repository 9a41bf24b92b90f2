/*
 * A timeline editing panel that stacks a time scale, a subtitle strip and a picture strip inside a
 * horizontal scroll view, with a play button that drives a SoundPlayer2 for the main audio plus
 * background music. While audio plays, a Handler polls the player position every 50 ms. Each poll
 * moves the elapsed text, the progress bar, the position indicator and the scroll offset, and
 * advances the current clip index. Clicks and drags from both strips pass through wrappers set up
 * in setListener, which pause playback before forwarding to the host CallBackListener. setData
 * creates the player, so the play button and the music, volume and reset setters need it called
 * first. release stops the player and drops the handler.
 */
package com.syriRa.VCore.view.scribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_scribe.DragSortScribeLayout;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.scribe.utils.TimeUtils;
import com.syriRa.VCore.view.scribe.view.PictureItemView;
import com.syriRa.VCore.view.scribe.view.PictureView;
import com.syriRa.VCore.view.scribe.view.SubtitleView;
import com.syriRa.VCore.view.scribe.view.TimeScaleView;

import java.util.List;

public class VideoScribeTimeAxisView extends FrameLayout {
    /**
     * Events sent to the host. Ids are indexes into the subtitle list. The selection paths in this
     * class pass -1 as the picture id when no particular picture is meant.
     */
    public interface CallBackListener {
        void clickItemId(int id, int piciId);

        void onLongClickItemId(int id, int picId);

        void onClickAddItem();

        void refreshToItem(int id);

        void transItemId(int fromId, int fromClipId, int toId, boolean isDrop);

        void relateItemId(int fromId, int toId);

        void combineItemId(int fromId, int toId);

        void separateItemId(int fromId, int toId);
    }

    /**
     * Called by the revoke and redo buttons, only when a listener has been set.
     */
    public interface ReTryListener {
        void onRevoke();

        void onRedo();
    }

    /**
     * The only message the handler reacts to; each occurrence runs one poll and schedules the
     * next.
     */
    public static final int MSG_AUTO_REFRESH_MUSIC_TIME = 20;


    private TimeScaleView timeScaleView;
    private SubtitleView subtitleView;
    private PictureView pictureView;
    private DragSortScribeLayout rvDragMoveAni;
    /**
     * Index of the clip in focus. Polling advances it, the prev/next buttons and clip selection
     * set it, and completion or reset returns it to 0.
     */
    private int curSubtitleClipId;
    private float originalVol = 1;//原声音量
    private float musicVol = 1;//背景音乐音量

    /**
     * Audio length in ms, set by setData. While it is 0 the poll loop stops after one message and
     * the indicator track has zero width.
     */
    private int musicTotalMills = 0;
    private CallBackListener listener;
    /**
     * Host drop listener. It is read when the event fires, so it may be set after initView.
     */
    DragSortScribeLayout.SortListener sortListener;

    private String audioPath;
    private String musicPath;

    private ImageView ivMusicPlay;
    private ImageView ivStart;
    private ImageView ivEnd;
    private View topLine;
    private View bottomLine;
    private View musicProgressView;
    private TextView tvStartTime;
    private TextView tvTotalTime;
    private ProgressBar progressBar;
    private HorizontalScrollView scrollView;
    private LinearLayout layout_content;
    private ImageView ivScribeRevoke;
    private ImageView ivScribeRedo;
    private ImageView ivPrevPage;
    private ImageView ivNextPage;

    /**
     * Replaced by a new instance in setData whenever the audio path changes.
     */
    private SoundPlayer2 musicPlayer;

    private ReTryListener mReTryListener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_REFRESH_MUSIC_TIME: {
                    // When the duration is unknown, nothing is updated and the message is not
                    // resent, which ends the loop.
                    if (musicTotalMills > 0) {
                        int position = musicPlayer.getPosition();

                        tvStartTime.setText(TimeUtils.secondToTime(position / 1000));

                        // Fraction of playback done, for example 15000 ms of 60000 ms gives 0.25.
                        float v = position / (float) musicTotalMills;

                        progressBar.setProgress(position);

                        setProgressMargin(v);

                        // Keeps the indicator near the middle of the view. With a strip width of
                        // 2000, v of 0.25 and a view width of 800, the offset is 500 - 400 + 100 =
                        // 200. The 100 matches the content's left margin.
                        int Max = subtitleView.getWidth();
                        int scrollX = (int) (v * Max);
                        scrollX = scrollX - getWidth() / 2 + 100;
                        if (scrollX < 0) {
                            scrollX = 0;
                        }
                        scrollView.smoothScrollTo(scrollX, 0);

                        List<Scribe> data = subtitleView.getSubtitleList();
                        float v1 = position / 1000f;
                        // Nothing changes if the time is strictly inside the current clip or there
                        // is no next clip. Otherwise only the next clip is tested, so the index
                        // moves forward at most one clip per poll. The next clip's start is
                        // inclusive.
                        if ((curSubtitleClipId < data.size() && data.get(curSubtitleClipId).getBeginS() < v1 && v1 < data.get(curSubtitleClipId).getEndS())
                                || curSubtitleClipId + 1 >= data.size()) {
                        } else {
                            float beginS = data.get(curSubtitleClipId + 1).getBeginS();
                            float endS = data.get(curSubtitleClipId + 1).getEndS();
                            if (beginS <= v1 && v1 < endS) {
                                curSubtitleClipId = curSubtitleClipId + 1;
                                if (listener != null) {
                                    listener.refreshToItem(curSubtitleClipId);
                                }
                            }
                        }

                        // Reschedules the poll; without this line playback progress would freeze
                        // after one update.
                        mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 50);
                    }
                }
            }
        }
    };

    public VideoScribeTimeAxisView(Context context) {
        this(context, null);
    }

    public VideoScribeTimeAxisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoScribeTimeAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView, because every findViewById
        // there looks up its children.
        LayoutInflater.from(context).inflate(R.layout.view_video_scribe_time_axis, this);
        initView();
    }

    private void onRedoClick(View v) {
        if (mReTryListener != null) {
            mReTryListener.onRedo();
        }
    }

    private void onRevokeClick(View v) {
        if (mReTryListener != null) {
            mReTryListener.onRevoke();
        }
    }

    /**
     * 释放播放资源
     */
    public void release() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);
            mHandler = null;
        }
    }

    /**
     * Replaces the clip list of both strips without touching the player, the duration or the
     * current index, unlike setData.
     */
    public void refreshData(List<Scribe> subtitleList) {

        subtitleView.setSubtitleList(subtitleList);
        pictureView.setSubtitleList(subtitleList);
    }

    public void setSortListener(DragSortScribeLayout.SortListener sortListener) {
        this.sortListener = sortListener;
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        ivMusicPlay = findViewById(R.id.iv_music_play);
        ivPrevPage = findViewById(R.id.iv_prev_page);
        ivNextPage = findViewById(R.id.iv_next_page);
        musicProgressView = findViewById(R.id.music_progress);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        scrollView = findViewById(R.id.hsv_scroll);
        timeScaleView = findViewById(R.id.timeScaleView);
        subtitleView = findViewById(R.id.subtitleView);
        pictureView = findViewById(R.id.pictureView);
        rvDragMoveAni = findViewById(R.id.rv_ani);
        ivStart = findViewById(R.id.iv_start);
        ivEnd = findViewById(R.id.iv_end);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
        layout_content = findViewById(R.id.layout_content);
        ivScribeRedo = findViewById(R.id.iv_scribe_redo);
        ivScribeRevoke = findViewById(R.id.iv_scribe_revoke);

        //重新设置主体layout_content的margin 使内容全部显示
        FrameLayout.LayoutParams frameAniParams = (FrameLayout.LayoutParams) layout_content.getLayoutParams();
        frameAniParams.leftMargin = 100;
        frameAniParams.rightMargin = 100;
        layout_content.setLayoutParams(frameAniParams);

        // Puts the indicator at the track start before any data is set.
        setProgressMargin(0);

        // pictureView positions these handles and lines itself; they start hidden below.
        pictureView.setIvEnd(ivEnd);
        pictureView.setIvStart(ivStart);
        pictureView.setTopLine(topLine);
        pictureView.setBottomLine(bottomLine);

        moveButtonVisible(false);

        // Playback pauses before a drag result reaches the host.
        pictureView.setSortListener(new DragSortScribeLayout.SortListener() {
            @Override
            public void onActionUp(SparseArray<Integer> selectTo, Scribe scribe) {
                pause();
                if (sortListener != null) {
                    sortListener.onActionUp(selectTo, scribe);
                }
            }
        });
        pictureView.setRvDragMoveAni(rvDragMoveAni);

        ivMusicPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the play button stands for "playing"; a second tap pauses
                // and stops polling.
                if (ivMusicPlay.isSelected()) {
                    ivMusicPlay.setSelected(false);
                    musicPlayer.pause();
                    mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);
                } else if (!TextUtils.isEmpty(audioPath)) {
                    rvDragMoveAni.setVisibility(GONE);
                    pictureView.setVisibility(VISIBLE);
                    // If resume returns false, playback starts fresh: main audio, the stored
                    // volume, background music, its volume, and the completion listener again.
                    if (!musicPlayer.resume()) {
                        musicPlayer.play(audioPath);
                        musicPlayer.setVolume(originalVol);
                        musicPlayer.playBackground(musicPath);
                        musicPlayer.setBackgroundVolume(musicVol);
                        setCompleteListener();
                    }
                    ivMusicPlay.setSelected(true);
                    // The first poll comes after 100 ms; later ones follow every 50 ms.
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 100);
                }
            }
        });

        ivPrevPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Scribe> data = subtitleView.getSubtitleList();
                // Steps back one clip when possible. If the index is past the end, for example
                // index 5 with 3 clips, it is clamped to the last clip, 2. At index 0 nothing
                // happens.
                if (curSubtitleClipId - 1 >= 0 && curSubtitleClipId - 1 < data.size()) {
                    curSubtitleClipId = curSubtitleClipId - 1;
                    selectPage(curSubtitleClipId);
                } else if (curSubtitleClipId - 1 >= 0 && curSubtitleClipId - 1 >= data.size()) {
                    curSubtitleClipId = data.size() - 1;
                    selectPage(curSubtitleClipId);
                }
            }
        });

        ivNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Scribe> data = subtitleView.getSubtitleList();
                // Moves forward only while a later clip exists.
                if (curSubtitleClipId + 1 < data.size()) {
                    curSubtitleClipId = curSubtitleClipId + 1;
                    selectPage(curSubtitleClipId);
                }
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the timeline pauses playback. Returning false lets the scroll view
                // still handle the gesture.
                pause();
                return false;
            }
        });

        ivScribeRedo.setOnClickListener(v -> onRedoClick(v));
        ivScribeRevoke.setOnClickListener(v -> onRevokeClick(v));

        // Both history buttons start disabled until the host enables them.
        setRedoStatus(false);
        setRevokeStatus(false);
    }

    /**
     * Jumps to a clip: seeks there, notifies the host, highlights its pictures, then moves the
     * indicator and scrolls it into view.
     */
    private void selectPage(final int position) {
        pauseAndSelectClip(position);
        if (listener != null) {
            listener.clickItemId(position, -1);
        }
        setSelectPic(position, -1);
        float beginS = subtitleView.getSubtitleList().get(position).getBeginS();
        // Clip 0 always maps to 0. Otherwise begin seconds become a fraction of the total, for
        // example 12 s of 60000 ms gives 0.2.
        float v = position == 0 ? 0f : beginS * 1000;
        v = v / musicTotalMills;
        setProgressMargin(v);
        int Max = subtitleView.getWidth();
        int scrollX = (int) (v * Max);
        scrollX = scrollX - getWidth() / 2 + 100;
        if (scrollX < 0) {
            scrollX = 0;
        }

        scrollView.smoothScrollTo(scrollX, 0);
    }

    public void setData(List<Scribe> subtitleList, float durationS, String audioPath) {
        // The player and duration are rebuilt only when the audio path changes. A call with the
        // same path keeps the old duration, player and position. The old player is stopped before
        // it is replaced.
        if (!TextUtils.equals(this.audioPath, audioPath)) {
            musicTotalMills = (int) (durationS * 1000);
            // Shows only whole seconds; the fractional part of the duration is dropped.
            tvTotalTime.setText("/" + TimeUtils.secondToTime((long)durationS));
            progressBar.setMax(musicTotalMills);
            timeScaleView.setDurationS(durationS);
            subtitleView.setDurationS(durationS);
            this.audioPath = audioPath;
            pause();
            if (musicPlayer != null) {
                musicPlayer.stop();
            }
            musicPlayer = new SoundPlayer2();
            musicPlayer.prepare(audioPath);
        }

        // Clips are refreshed and the completion listener is attached again on every call,
        // including after a new player is created.
        subtitleView.setSubtitleList(subtitleList);
        pictureView.setSubtitleList(subtitleList);

        setCompleteListener();
    }

    public void setRevokeStatus(boolean canClick) {
        // Icon and clickability always change together, so a disabled button also ignores taps.
        ivScribeRevoke.setImageResource(canClick ? R.mipmap.ic_scribe_revoke : R.mipmap.ic_scribe_unrevoke);
        ivScribeRevoke.setClickable(canClick);
    }

    public void setRedoStatus(boolean canClick) {
        ivScribeRedo.setImageResource(canClick ? R.mipmap.ic_scribe_redo : R.mipmap.ic_scribe_unredo);
        ivScribeRedo.setClickable(canClick);
    }


    private void setCompleteListener() {
        // At the end of playback the view returns to the start, like resetMusicPlayer, clears the
        // play state and seeks to 0 so the next resume starts from the beginning.
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressBar.setProgress(0);
                tvStartTime.setText(TimeUtils.secondToTime(0));
                setProgressMargin(0);
                scrollView.smoothScrollTo(0, 0);
                curSubtitleClipId = 0;
                if (listener != null) {
                    listener.clickItemId(curSubtitleClipId, -1);
                }
                ivMusicPlay.setSelected(false);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);
                }
                pause();
                musicPlayer.seekTo(0);
            }
        });
    }

    public void setMusicPath(String musicPath) {
        // Acts only on a change. A null path is stored but nothing is played.
        if (!TextUtils.equals(this.musicPath, musicPath)) {
            this.musicPath = musicPath;
            if (musicPath != null){
                musicPlayer.playBackground(musicPath);
            }
        }
    }

    /**
     * 设置原音音量
     */
    public void setOriginalVol(float originalVol) {
        // The value is also stored so that a fresh start in the play handler applies it again.
        this.originalVol = originalVol;
        musicPlayer.setVolume(originalVol);
    }

    /**
     * 设置背景音乐音量
     */
    public void setMusicVol(float musicVol) {
        // Stored for the same reason as the original volume.
        this.musicVol = musicVol;
        musicPlayer.setBackgroundVolume(musicVol);
    }

    /**
     * 按播放比例设置进度指示位置
     */
    private void setProgressMargin(float rate) {
        int maxWidth = 0;
        // The track is 300 px per second of audio, so 60 s gives 18000 px, and rate 0.25 puts the
        // indicator at 100 + 4500 = 4600.
        maxWidth = (int) (musicTotalMills * 300 / 1000f);
        MarginLayoutParams musicProgressViewParams = (MarginLayoutParams) musicProgressView.getLayoutParams();
        musicProgressViewParams.leftMargin = (int) (100 + rate * maxWidth);
        musicProgressView.setLayoutParams(musicProgressViewParams);
    }

    /**
     * 修改具体数值
     */
    public void notifyPicItem(int picItemId, Scribe item) {
        // Picture item views use the item id as their view id. If no view matches, the call does
        // nothing; otherwise the item is redrawn with its current layout params.
        PictureItemView view = pictureView.findViewById(picItemId);
        if (view != null) {
            view.setPicList(item, (MarginLayoutParams) view.getLayoutParams(), true);
        }
    }

    /**
     * 是否显示移动标志
     */
    public void moveButtonVisible(boolean show) {
        // The start and end handles and both lines are always shown or hidden as one group.
        ivEnd.setVisibility(show ? VISIBLE : GONE);
        ivStart.setVisibility(show ? VISIBLE : GONE);
        topLine.setVisibility(show ? VISIBLE : GONE);
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean getMoveButtonVisible() {
        // Reads the flag kept by pictureView, not the visibility set by moveButtonVisible.
        return pictureView.getMoveButtonVisible();
    }

    /**
     * 获取某个条目view
     */
    public View getPicItemView(int picItemId) {
        return pictureView.findViewById(picItemId);
    }

    public void setSelectPic(int picItemId, int index) {
        if (pictureView != null) {
            // The index is passed through; callers in this class use -1.
            pictureView.setSelectPic(picItemId, index);
        }
    }

    /**
     * 暂停并停止文字播放
     */
    private void pauseAndSelectClip(int curSubtitleClipId) {
        pause();
        // The parameter shadows the field, so this line is what updates the current clip.
        this.curSubtitleClipId = curSubtitleClipId;
        // Clip 0 always seeks to 0. Another clip seeks to its begin time, for example 12.5 s gives
        // 12500 ms, shown as 12 s.
        if (curSubtitleClipId == 0) {
            progressBar.setProgress(0);
            tvStartTime.setText(TimeUtils.secondToTime(0));
            setProgressMargin(0);
            musicPlayer.seekTo(0);
        } else if (subtitleView.getSubtitleList() != null && subtitleView.getSubtitleList().get(curSubtitleClipId) != null) {
            float beginS = subtitleView.getSubtitleList().get(curSubtitleClipId).getBeginS() * 1000;
            progressBar.setProgress((int) beginS);
            tvStartTime.setText(TimeUtils.secondToTime((long) (beginS / 1000f)));
            setProgressMargin(beginS / musicTotalMills);
            musicPlayer.seekTo(((int) beginS));
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Each step checks for null, so pause can be called before setData and after release.
        if (ivMusicPlay != null) {
            ivMusicPlay.setSelected(false);
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);
        }
    }

    /**
     * 重置播放
     */
    public void resetMusicPlayer() {
        // Needs the player, so call it only after setData.
        progressBar.setProgress(0);
        tvStartTime.setText(TimeUtils.secondToTime(0));
        setProgressMargin(0);
        scrollView.smoothScrollTo(0, 0);
        curSubtitleClipId = 0;
        if (listener != null) {
            listener.clickItemId(curSubtitleClipId, -1);
        }
        pause();
        musicPlayer.seekTo(0);
    }

    public void setListener(final CallBackListener listener) {
        this.listener = listener;

        // Both wrappers capture the final listener parameter, so later calls replace the strip
        // listeners as well as the field.
        pictureView.setListener(new CallBackListener() {
            @Override
            public void clickItemId(int id, int picId) {
                // Tapping the current clip only pauses. A different clip jumps only when a picture
                // id is given. Either way the host is told.
                if (id == curSubtitleClipId) {
                    pause();
                } else {
                    if (picId != -1) {
                        pauseAndSelectClip(id);
                    }
                }
                if (listener != null) {
                    listener.clickItemId(id, picId);

                }
            }

            @Override
            public void onLongClickItemId(int id, int picId) {
                pause();
                if (listener != null) {
                    listener.onLongClickItemId(id, picId);

                }
            }

            // Add and refresh events from the picture strip are not forwarded.
            @Override
            public void onClickAddItem() {

            }

            @Override
            public void refreshToItem(int id) {

            }

            @Override
            public void transItemId(int id, int id2, int didx, boolean endIsDrop) {
                pause();
                if (listener != null) {
                    listener.transItemId(id, id2, didx, endIsDrop);

                }
            }

            @Override
            public void relateItemId(int id, int id2) {
                pause();
                if (listener != null) {
                    listener.relateItemId(id, id2);

                }
            }

            @Override
            public void combineItemId(int id, int id2) {
                pause();
                if (listener != null) {
                    listener.combineItemId(id, id2);

                }
            }

            @Override
            public void separateItemId(int id, int id2) {
                pause();
                if (listener != null) {
                    listener.separateItemId(id, id2);

                }
            }
        });

        // A subtitle tap always seeks to the clip and selects it with no particular picture.
        subtitleView.setListener(new CallBackListener() {
            @Override
            public void clickItemId(int id, int picId) {
                pauseAndSelectClip(id);
                if (listener != null) {
                    listener.clickItemId(id, -1);

                }
                setSelectPic(id, -1);
            }

            @Override
            public void onLongClickItemId(int id, int picId) {
                pause();
                if (listener != null) {
                    // The host always receives -1 as the picture id, whatever the strip sent.
                    listener.onLongClickItemId(id, -1);

                }
            }

            @Override
            public void onClickAddItem() {
                pause();
                if (listener != null) {
                    listener.onClickAddItem();

                }
            }

            // Refresh events from the subtitle strip are ignored; only the poll loop sends
            // refreshToItem.
            @Override
            public void refreshToItem(int id) {

            }

            @Override
            public void transItemId(int id, int id2, int didx, boolean endIsDrop) {
                pause();
                if (listener != null) {
                    listener.transItemId(id, id2, didx, endIsDrop);

                }
            }

            @Override
            public void relateItemId(int id, int id2) {
                pause();
                if (listener != null) {
                    listener.relateItemId(id, id2);

                }
            }

            @Override
            public void combineItemId(int id, int id2) {
                pause();
                if (listener != null) {
                    listener.combineItemId(id, id2);

                }
            }

            @Override
            public void separateItemId(int id, int id2) {
                pause();
                if (listener != null) {
                    listener.separateItemId(id, id2);

                }
            }
        });
    }

    /**
     * Must be set before the revoke and redo buttons have any effect.
     */
    public void setReTryListener(ReTryListener reTryListener) {
        this.mReTryListener = reTryListener;
    }
}
