/*
 * Lets the user pick a contiguous range of lyric lines while playing the music of the AV held by
 * AVFileEditor, then passes that range's texts on to a timing screen. loadLyrics parses the
 * "content" extra into timestamped TimeTxtBean lines and fills SongWordAdapter. It then sets up a
 * drag callback so that only the adapter's start and end marker rows can be moved. Playback goes
 * through the shared SoundPlayer2 instance, and ProgressHandler polls it through message 10 every
 * 100 ms to move the seek bar; stopMusic and onCompletion cancel that loop, and onDestroy clears
 * it. Both timing buttons send the selected texts with request code 101, and an OK result for that
 * code closes this screen with OK as well.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.AV;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;

public class SongWordEditActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rv_song_word)
    RecyclerView rvSongWord;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_music_cur_time)
    TextView tvMusicCurTime;
    @BindView(R.id.tv_music_total_time)
    TextView tvMusicTotalTime;
    /**
     * Parsed lines in input order. The list is added to the adapter as is, so the adapter's start
     * and end positions index straight into it.
     */
    private ArrayList<TimeTxtBean> lyricLines;
    private SongWordAdapter songWordAdapter;
    private String musicPath;
    /**
     * Song length in milliseconds. It stays 0 when there is no AV, which stops progress polling
     * and leaves the end marker unset by loadLyrics.
     */
    private int musicDuration = 0;

    private String lyricText;
    private ProgressHandler handler = new ProgressHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_word_edit);
        ButterKnife.bind(this);
        loadLyrics();

    }

    @Override
    protected void onDestroy() {
        // The player is a shared singleton, so it must be stopped here or it would keep playing
        // after this screen closes.
        SoundPlayer2.getInstance().stop();
        if (handler != null) {
            // Dropping queued message 10 ends the progress loop so it cannot touch views of a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toggles the play button. onPause has just cleared its selection, so this starts or
        // resumes playback, and it does the same on first display.
        ivMusicControl.performClick();
    }

    private void loadLyrics() {

        lyricText = getIntent().getStringExtra("content");

        AV av = AVFileEditor.getInstance().getAv();
        if (av != null) {
            musicPath = av.getTheme().getMusicFilePath();
            // Duration is loaded before the lyric loop below, which compares each line's begin
            // time against it.
            musicDuration = SoundPlayer2.getInstance().loadDurationMs(musicPath);
            tvMusicTotalTime.setText(TimeUtils2.convertSecondsToTime(musicDuration / 1000));
            SoundPlayer2.getInstance().seekTo(0);
            // Playback is rewound to 0, and completion is routed to onCompletion, which resets the
            // button and stops polling.
            SoundPlayer2.getInstance().setOnCompletionListener(this);
        }

        rvSongWord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        songWordAdapter = new SongWordAdapter();
        rvSongWord.setAdapter(songWordAdapter);

        // Example: the line "[01:30.5]Hello" splits on "]" into "[01:30.5" and "Hello". The
        // timestamp "01:30.5" splits on ":" and gives (1*60+30.5)*1000 = 90500 ms.
        String[] sectionLyrics = lyricText.split("\n");
        lyricLines = new ArrayList<>();
        // 解析歌词的每一行
        for (String section1 : sectionLyrics) {
            String[] section2 = section1.split("\\]");
            // Lines are skipped unless the part before "]" starts with "[" and holds only
            // timestamp-like characters, the line splits into exactly two parts, and the text is
            // not blank.
            if (!section2[0].matches("\\[[\\d+:\\d+(\\.\\d+)]*") || section2.length != 2 || TextUtils.isEmpty(section2[1].trim())) {
                continue;
            }
            String sectionPos = section2[0].replace("[", "").replace("]", "");
            String sectionTxt = section2[1];
            TimeTxtBean lrcTimeTxtBean = new TimeTxtBean();
            lrcTimeTxtBean.setSectionTxt(sectionTxt);
            float beginTime = 0;
            //具体时间
            String[] sectionPos2 = sectionPos.split(":");
            if (sectionPos2.length == 2) {
                // mm:ss 型
                beginTime = (Float.parseFloat(sectionPos2[0]) * 60 + Float.parseFloat(sectionPos2[1])) * 1000;
            } else if (sectionPos2.length == 1) {
                // mm 型
                beginTime = Float.parseFloat(sectionPos2[0]) * 60 * 1000;
            }
            lrcTimeTxtBean.setBeginTime((int) beginTime);
            lyricLines.add(lrcTimeTxtBean);

        }

        // With no valid line there is nothing to select, so the screen closes at once.
        if (lyricLines.size() == 0) {
            ToastUtils2.showShort("歌词内容为空");
            finish();
            return;
        }

        // Ends with the end marker on the last line whose begin time falls before the song ends.
        // If no line qualifies, the adapter's own default end is kept.
        for (int i = 0; i < lyricLines.size(); i++) {
            if(lyricLines.get(i).getBeginTime() < musicDuration) {
                songWordAdapter.setEndPosition(i);
            }
        }

        if (lyricLines != null) {
            songWordAdapter.addData(lyricLines);
        }

        //创建并设置Callback
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(3, 0) {
            // Shared between drag callbacks. moveState is 1 while the start marker is dragged and
            // 2 for the end marker, and targetPosition is the last valid drop row, or -1 if there
            // is none.
            int moveState = 0;
            int targetPosition = -1;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //首先回调的方法 返回int表示是否监听该方向
                if (viewHolder.getAdapterPosition() == songWordAdapter.getStartPosition() ||
                        viewHolder.getAdapterPosition() == songWordAdapter.getEndPosition()) {
                    return super.getMovementFlags(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //滑动事件
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

                int pos = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();

                // The start marker may only land above the end marker, and the end marker only
                // below the start. Other targets are ignored, so the start always stays before the
                // end.
                if (pos == songWordAdapter.getStartPosition()) {
                    if (to < songWordAdapter.getEndPosition()) {
                        targetPosition = to;
                    }
                } else if (pos == songWordAdapter.getEndPosition()) {
                    if (to > songWordAdapter.getStartPosition()) {
                        targetPosition = to;
                    }
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //侧滑事件

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // State 2 is ItemTouchHelper.ACTION_STATE_DRAG. While a row is dragged, its text
                // and time are hidden, so only the marker appears to move.
                if (actionState == 2) {
                    View tvContent = viewHolder.itemView.findViewById(R.id.tv_content);
                    View tvTime = viewHolder.itemView.findViewById(R.id.tv_time);
                    tvContent.setVisibility(View.INVISIBLE);
                    tvTime.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                super.onSelectedChanged(viewHolder, actionState);

                // Drag start records which marker was picked up. Going back to idle means the
                // drop, which applies the recorded target.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (viewHolder.getAdapterPosition() == songWordAdapter.getStartPosition()) {
                        moveState = 1;
                    } else if (viewHolder.getAdapterPosition() == songWordAdapter.getEndPosition()) {
                        moveState = 2;
                    }
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

                    if (targetPosition != -1) {
                        if (moveState == 1) {
                            songWordAdapter.setStartPosition(targetPosition);
                        } else {
                            songWordAdapter.setEndPosition(targetPosition);
                        }
                    }

                    // RecyclerView throws if it is told of data changes while it computes layout.
                    // The refresh therefore runs now only when the list is idle, and otherwise is
                    // retried once after 500 ms and skipped if the list is still busy.
                    if (rvSongWord.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                            && !rvSongWord.isComputingLayout()) {
                        songWordAdapter.notifyDataSetChanged();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rvSongWord.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                        && !rvSongWord.isComputingLayout()) {
                                    songWordAdapter.notifyDataSetChanged();
                                }
                            }
                        }, 500);
                    }

                    // The state is reset so the next drag starts clean.
                    moveState = 0;
                    targetPosition = -1;
                }

            }
        };
        //创建ItemTouchHelper
        new ItemTouchHelper(callback).attachToRecyclerView(rvSongWord);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only while the user's finger is on the bar. Progress that the polling handler
            // sets does not seek.
            boolean tracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!tracking) {
                    return;
                }
                // Progress is read on a 0–100 scale, the same scale ProgressHandler writes.
                seekMusic(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
            }
        });
    }

    private boolean isMusicPlaying() {
        return SoundPlayer2.getInstance().isPlaying();
    }

    private void stopMusic() {
        SoundPlayer2.getInstance().pause();
        ivMusicControl.setSelected(false);
        handler.removeMessages(10);
    }

    /**
     * Resumes a paused track if SoundPlayer2 allows it, or else plays musicPath from the start. It
     * then starts the 100 ms polling loop.
     */
    private void startMusic() {
        if (TextUtils.isEmpty(musicPath)) {
            return;
        }
        if (!SoundPlayer2.getInstance().resume()) {
            SoundPlayer2.getInstance().play(musicPath);
        }
        ivMusicControl.setSelected(true);
        handler.sendEmptyMessageDelayed(10, 100);
    }

    /**
     * Pauses first, so polling stops while the user drags. Example: progress 0.5 of 200000 ms
     * seeks to 100000 ms and shows 100 s.
     */
    private void seekMusic(float progress) {
        if (isMusicPlaying()) {
            stopMusic();
        }
        int duration = (int) (musicDuration * progress);
        SoundPlayer2.getInstance().seekTo(duration);
        tvMusicCurTime.setText(TimeUtils2.convertSecondsToTime(duration / 1000));
    }

    /**
     * Entry point for callers. content is the raw lyric text that loadLyrics reads back under the
     * "content" key.
     */
    public static void start(Activity ac, String content, int reqCode) {
        Intent intent = new Intent(ac, SongWordEditActivity.class);
        intent.putExtra("content", content);
        ac.startActivityForResult(intent, reqCode);
    }

    @OnClick({R.id.iv_back, R.id.tv_sure})
    public void clickView(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The confirm button leads to the same per-line flow as tv_ka_line.
            case R.id.tv_sure:
                clickTvKaLine();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code both timing screens are launched with. Their OK result is passed
        // back to this screen's caller.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ivMusicControl.setSelected(false);
        handler.removeMessages(10);
    }

    // Updates the seek bar and current time every 100 ms while playing
    private static class ProgressHandler extends WeakActivityHandler {

        ProgressHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void dispatchMessage2(Message msg) {
            SongWordEditActivity activity = (SongWordEditActivity) activityRef.get();

            // Example: position 45000 of 180000 ms gives 0.25, which shows as bar 25 and 45 s. The
            // handler then reposts itself, so the loop runs until message 10 is removed.
            if (msg.what == 10 && activity.musicDuration > 0) {
                float progress = (float) SoundPlayer2.getInstance().getPosition() / activity.musicDuration;
                activity.sbProgress.setProgress((int) (progress * 100));
                activity.tvMusicCurTime.setText(TimeUtils2.convertSecondsToTime(((long) ((activity.musicDuration * progress) / 1000))));
                sendEmptyMessageDelayed(10, 100);
            }
        }
    }

    @OnClick(R.id.iv_music_control)
    public void clickMusicBtn(View view) {
        // The button's selected state is the play/pause state. It is flipped first, and the new
        // state picks the action.
        ivMusicControl.setSelected(!ivMusicControl.isSelected());
        if (ivMusicControl.isSelected()) {
            startMusic();
        } else {
            stopMusic();
        }
    }

    @OnClick(R.id.tv_ka_line)
    public void clickTvKaLine() {
        // 点断
        if (lyricLines == null || lyricLines.size() == 0) {
            ToastUtils2.showShort("数据异常");
            finish();
            return;
        }
        ArrayList<String> sections = new ArrayList<>();
        int startIndex = songWordAdapter.getStartPosition();
        int endIndex = songWordAdapter.getEndPosition();
        // The end index is clamped to the last line, and the texts from start to end inclusive are
        // collected in order.
        endIndex = endIndex >= lyricLines.size() ? lyricLines.size() - 1 : endIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            sections.add(lyricLines.get(i).getSectionTxt());
        }
        SongKaDianLineActivity.launch(this, sections, 101);

    }

    @OnClick(R.id.tv_ka_word)
    public void clickTvKaWord() {
        // 卡点
        if (lyricLines == null || lyricLines.size() == 0) {
            ToastUtils2.showShort("数据异常");
            finish();
            return;
        }
        ArrayList<String> sections = new ArrayList<>();
        int startIndex = songWordAdapter.getStartPosition();
        int endIndex = songWordAdapter.getEndPosition();
        endIndex = endIndex >= lyricLines.size() ? lyricLines.size() - 1 : endIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            sections.add(lyricLines.get(i).getSectionTxt());
        }
        SongKaDianActivity.startForResult(this, sections, 101);
    }
}
