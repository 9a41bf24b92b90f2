/*
 * Hosts a music trimming panel: it inflates a layout holding a CutMusicView range selector, three
 * time labels and apply and close buttons, and ties them to the AudioPlayer returned by
 * getInstance. Callers first call show to set the default and maximum clip length, then
 * setmPlayMusic, which sizes the selector's limits from the track duration, starts playback and
 * places the handles one second later. Dragging a handle updates the labels as it moves; releasing
 * it writes trim-in and trim-out onto the MusicInfo and, while playing, seeks to the new start.
 * Player position callbacks move the progress marker, and apply or close stops and destroys the
 * player before notifying the listener.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.MusicInfo;
import com.valtara.timeline.controller.AudioPlayer;

public class CutMusicLayout extends LinearLayout {

    /**
     * Formats as minutes, seconds and tenths: 125340 ms gives minute 2, second 5 and tenth 3, so
     * "02:05:3". Zero or negative input returns the all-zero text, and minutes are not capped at
     * 59.
     */
    public static String convertMillsToTime(long mills) {
        if (mills <= 0) return "00:00:0";

        int minute = (int) (mills / 60000);
        int second = (int) (mills % 60000 / 1000);
        int mi = (int) (mills % 1000 / 100);
        return unitFormat(minute) + ":" + unitFormat(second) + ":" + mi;
    }

    /**
     * Pads 0 to 9 with a leading zero; negative values and values of 10 or more are printed
     * unchanged.
     */
    private static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    private ImageView ivApply;
    private ImageView ivClose;
    private CutMusicView cutLayout;

    private TextView tvTimeStart;
    private TextView tvTimeCutTotal;
    private TextView tvTimeEnd;

    private CutMusicClickListener mCutMusicClickListener;
    private MusicInfo mPlayMusic;

    /**
     * Track duration from setmPlayMusic; every offset-to-time conversion multiplies by it.
     */
    private long musictTotalMills;
    /**
     * Shortest allowed clip, 3 seconds, passed to the selector as a fraction of the track.
     */
    private long minCutMills = 3 * 1000;
    /**
     * Longest allowed clip, set by show; 0 makes the selector allow the whole track.
     */
    private long maxCutMills = 0;
    private float startOffset = 0.0F;
    private float endOffset = 1.0F;


    private void init(Context context) {
        // Inflated with no root and then added with MATCH_PARENT params, so the inflated tree
        // fills this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.cut_music_layout, null, false);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, lp);

        initView();
    }

    private void initView() {
        ivApply = (ImageView) findViewById(R.id.iv_apply);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        tvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        tvTimeCutTotal = (TextView) findViewById(R.id.tv_time_cut_total);
        tvTimeEnd = (TextView) findViewById(R.id.tv_time_end);

        cutLayout = (CutMusicView) findViewById(R.id.cut_layout);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and playback keeps running.
                if (mCutMusicClickListener == null) return;
                AudioPlayer.getInstance(getContext()).stopPlay();
                AudioPlayer.getInstance(getContext()).destroyPlayer();
                mCutMusicClickListener.onClose();
            }
        });

        ivApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCutMusicClickListener == null) return;
                AudioPlayer.getInstance(getContext()).stopPlay();
                AudioPlayer.getInstance(getContext()).destroyPlayer();
                mCutMusicClickListener.onApply();
            }
        });


        cutLayout.setOnScrollBorderListener(new CutMusicView.OnScrollBorderListener() {

            @Override
            public void OnScrollBorder(final float startOffset, final float endOffset) {
                // Offsets are fractions of the track, so a 60000 ms track with offsets 0.25 and
                // 0.75 shows 00:15:0, 00:45:0 and 00:30:0.
                tvTimeStart.setText(convertMillsToTime((long) (musictTotalMills * startOffset)));
                tvTimeEnd.setText(convertMillsToTime((long) (musictTotalMills * endOffset)));
                tvTimeCutTotal.setText(convertMillsToTime((long) (musictTotalMills * (endOffset - startOffset))));
            }

            @Override
            public void onTouchDownOrUp(boolean isDown) {
                if (isDown) {
                    // Keeps the parent from taking over the gesture, so a horizontal drag stays
                    // with the selector until release.
                    cutLayout.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    if (mPlayMusic != null) {
                        // Trim points are stored at a thousand times the duration's unit, matching
                        // setTrimOut(duration * 1000) in setmPlayMusic.
                        mPlayMusic.setTrimIn((long) (musictTotalMills * cutLayout.getStartOffset() * 1000));
                        mPlayMusic.setTrimOut((long) (musictTotalMills * cutLayout.getEndOffset() * 1000));
                    }
                    if (mPlayMusic != null && mPlayMusic.isPlay()) {
                        // Restarts playback from the new start and moves the marker there at once,
                        // not waiting for the next position callback.
                        AudioPlayer.getInstance(getContext()).seekPosition((long) (musictTotalMills * cutLayout.getStartOffset() * 1000));
                        cutLayout.setCurProgress(cutLayout.getStartOffset());
                    }
                    cutLayout.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        });

        AudioPlayer.getInstance(getContext()).setPlayListener(new AudioPlayer.OnPlayListener() {
            @Override
            public void onMusicPlay() {

            }

            @Override
            public void onMusicStop() {

            }

            @Override
            public void onGetCurrentPos(int currentTimeInMills) {
                // Skips updates until a duration is known, so no division by zero happens.
                if (musictTotalMills > 0 && cutLayout != null) {
                    cutLayout.setCurProgress((float) currentTimeInMills / musictTotalMills);
                }
            }
        });


    }

    public void setCutMusicClickListener(CutMusicClickListener mCutMusicClickListener) {
        this.mCutMusicClickListener = mCutMusicClickListener;
    }

    /**
     * Acts as a toggle: if the track is already marked playing, the player is only stopped;
     * otherwise the selector is configured and playback begins.
     */
    public void setmPlayMusic(MusicInfo music) {
        this.mPlayMusic = music;
        if (music.isPlay()) {
            AudioPlayer.getInstance(getContext()).stopPlay();
        } else {

            musictTotalMills = music.getDuration();
            // maxCutMills is read here, so show must run first for its limit to apply; a 60000 ms
            // track with a 15000 ms limit passes 0.05 and 0.25.
            cutLayout.setMinMax(minCutMills / (float) musictTotalMills, maxCutMills / (float) musictTotalMills);
            // Handle placement waits one second because initEndOffset uses the handle rectangles
            // that CutMusicView builds in its first layout pass.
            cutLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A default of 0 leaves the end at the maximum fraction.
                    cutLayout.initEndOffset(defNeedCutMills / (float) musictTotalMills);
                    tvTimeStart.setText(convertMillsToTime((long) (musictTotalMills * cutLayout.getStartOffset())));
                    tvTimeEnd.setText(convertMillsToTime((long) (musictTotalMills * cutLayout.getEndOffset())));
                    tvTimeCutTotal.setText(convertMillsToTime((long) (musictTotalMills * (cutLayout.getEndOffset() - cutLayout.getStartOffset()))));
                }
            }, 1000);

            // Resets the trim to the full track before handing it to the player.
            music.setTrimIn(0);
            music.setTrimOut(music.getDuration() * 1000);
            AudioPlayer.getInstance(getContext()).setCurrentMusic(music, true);

            music.setPlay(true);
            AudioPlayer.getInstance(getContext()).startPlay();
        }
    }

    /**
     * Default clip length, read by the delayed handle setup in setmPlayMusic.
     */
    private long defNeedCutMills = 0;//unit: ms

    /**
     * Only stores the values and shows the panel; they take effect at the next setmPlayMusic call.
     */
    public void show(long defNeedCutMills, long maxCutMills) {
        setVisibility(VISIBLE);
        this.defNeedCutMills = defNeedCutMills;
        this.maxCutMills = maxCutMills;
    }


    private boolean highQuality = false;

    public void show(long defNeedCutMills, long maxCutMills, boolean highQuality) {
        setVisibility(VISIBLE);
        this.defNeedCutMills = defNeedCutMills;
        this.maxCutMills = maxCutMills;
        this.highQuality = highQuality;
    }


    public CutMusicLayout(Context context) {
        super(context);
        init(context);
    }

    public CutMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutMusicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both callbacks fire after the player has been stopped and destroyed.
     */
    public interface CutMusicClickListener {
        void onApply();

        void onClose();
    }

}
