/*
 * Lets the user pick a song through a picker activity, drag a start/end window over it while a
 * looping preview plays, and then trim that window into a cache file with FFmpeg. showCutDialog or
 * showCutDialogWithTag stores the limits, onViewCreated opens the picker at once, onActivityResult
 * turns its result into selectedMusic, and onMusicSelect sets up the window, labels and playback.
 * cutLayout holds the window as start and end fractions of musicDurationMs. The time labels,
 * player loop points and FFmpeg arguments are all derived from those fractions. Results go out
 * through CutResultListener and through EventBus as NotifyEvent 327 on success and 328 on cancel.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.SelectMusicActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.edit.widget.CutMusicView;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SelectAndCutMusicDlg extends BaseDialogFragment {

    /**
     * Upper limit for the window length in milliseconds. It is sent to the picker as maxTimeMs and
     * to cutLayout as a fraction of the track.
     */
    private long maxSelectMs = 0;

    /**
     * Fixed window length in milliseconds. When it is non-zero it takes priority over maxSelectMs
     * in sizing a window around a saved start; for a track with no saved start it sets the initial
     * end offset.
     */
    private long fixedCutMs = 0;

    /**
     * Window fractions captured on confirm, from which startMs, endMs and the FFmpeg -ss and -t
     * values are computed.
     */
    private float savedStartOffset = 0;

    /**
     * Defaults to the end of the whole track.
     */
    private float savedEndOffset = 1.0f;
    /**
     * True writes an .mp3 encoded as FFmpeg chooses for that extension; false writes a 16 kHz mono
     * 16-bit PCM .wav.
     */
    private boolean exportMp3 = false;

    @Override
    public int getLayoutId() {


        return R.layout.dlg_select_cut_music;
    }

    @BindView(R.id.cut_layout)
    CutMusicView cutLayout;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;


    /**
     * Formats milliseconds as minutes, seconds and tenths; for example 83450 gives seconds (23450
     * / 1000) = 23, tenths (450 / 100) = 4 and minutes 83 / 60 = 1, so the result is "01:23:4".
     */
    public static String convertMillsToTime(long ls) {

        // Zero and negative values both print as the zero string.
        if (ls <= 0) {
            return "00:00:0";
        } else {
            int secondSource =
                    (int) ((ls % (1000 * 60)) / 1000);
            // The third field is a single digit of tenths of a second, not milliseconds.
            int ms = (int) (ls % 1000 / 100);
            String second = unitFormat(secondSource);
            // Minutes do not wrap at the hour, so 3,600,000 ms prints 60 minutes.
            String minute = unitFormat((int) (ls / 1000 / 60));
            return minute + ":" + second + ":" + ms;
        }
    }

    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;

    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;

    @BindView(R.id.tv_time_cut_total)
    TextView tvTimeCutTotal;

    @BindView(R.id.music_name_tv)
    TextView musicNameTv;

    /**
     * Chooses which picker activity selectMusic starts, and so which request code, 101 or 102,
     * comes back.
     */
    private boolean useNewSelector = true;

    /**
     * Does nothing until both a song and the bound view exist. An existing player is replaced by a
     * fresh one so the previous track stops, and then the new duration is read.
     */
    private void onMusicSelect(){
        if(null!=selectedMusic&&null!=cutLayout){
            if(null!=player){
                player.stop();
                player = null;
                player = new SoundPlayer2();
            }

            musicDurationMs = player.loadDurationMs(selectedMusic.getMusicLocal());

            // A duration of zero or less shows a toast and closes the dialog; returning here keeps
            // every later division by musicDurationMs off zero.
            if(musicDurationMs<=0){
                ToastUtils2.showShort("请换首音乐");
                this.dismissAllowingStateLoss();
                return;
            }

            musicNameTv.setText(selectedMusic.getTitle());
            // The minimum window is three seconds and the maximum is maxSelectMs, both given as
            // fractions; for a 60,000 ms track with maxSelectMs 15,000 these are 0.05 and 0.25.
            cutLayout.setMinMax(3 * 1000 / (musicDurationMs * 1.0f), maxSelectMs / (musicDurationMs * 1.0f));

            // A non-zero startMs rebuilds the window from that start. For example, a start of
            // 12,000 ms with fixedCutMs 10,000 on a 60,000 ms track gives 0.2 to about 0.367.
            if (selectedMusic.getStartMs() != 0) {
                if (fixedCutMs != 0) {
                    cutLayout.setStartOffsetAndEndOffset((float) (selectedMusic.getStartMs()) / musicDurationMs,
                            (float) (selectedMusic.getStartMs() + fixedCutMs) / musicDurationMs);
                } else if (maxSelectMs != 0) {
                    cutLayout.setStartOffsetAndEndOffset((float) (selectedMusic.getStartMs()) / musicDurationMs,
                            (float) (selectedMusic.getStartMs() + maxSelectMs) / musicDurationMs);
                } else {
                    cutLayout.setStartOffsetAndEndOffset((float) (selectedMusic.getStartMs()) / musicDurationMs, 1.0f);
                }

            } else {
                // With no saved start, only the end is set, from fixedCutMs.
                cutLayout.setEndOffset(fixedCutMs / (float) musicDurationMs);
            }

            // The labels are read back from cutLayout rather than from the values just passed, so
            // they show whatever offsets the view actually kept.
            tvTimeStart.setText(convertMillsToTime((long) (musicDurationMs * cutLayout.getStartOffset())));
            tvTimeEnd.setText(convertMillsToTime((long) (musicDurationMs * cutLayout.getEndOffset())));
            tvTimeCutTotal.setText(convertMillsToTime((long) (musicDurationMs * (cutLayout.getEndOffset() - cutLayout.getStartOffset()))));

            if(selectedMusic.getStartMs()!=0) {
                // Loop points are in seconds: the fraction times the duration, divided by 1000.
                player.setLoopEnd(cutLayout.getStartOffset() * musicDurationMs / 1000f);
            }else{
                player.setLoopEnd(0);
            }
            player.setLoopStart(cutLayout.getEndOffset() * musicDurationMs / 1000f);
            player.resume();
            // Starts the 100 ms position polling in progressHandler, which moves the playhead
            // drawn in cutLayout.
            progressHandler.sendEmptyMessageDelayed(20, 100);

        }
    }

    @OnClick({R.id.music_select_tv, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm: {


                // Confirming without a song tells the listener it was cancelled but leaves the
                // dialog open.
                if (selectedMusic == null) {
                    if (null != listener) {
                        listener.onCancelled();
                    }
                } else {

                    // Playback and polling stop before cutting, so the preview does not keep
                    // running under the progress dialog.
                    player.pause();

                    progressHandler.removeMessages(20);

                    savedStartOffset = cutLayout.getStartOffset();
                    savedEndOffset = cutLayout.getEndOffset();

                    // The chosen window is written back onto selectedMusic in milliseconds.
                    selectedMusic.setStartMs((long) (savedStartOffset * musicDurationMs));
                    selectedMusic.setEndMs((long) (savedEndOffset * musicDurationMs));

                    // A new cache file whose extension follows exportMp3; the -y argument lets
                    // FFmpeg overwrite it.
                    String destFile = LanSongFileUtil.createFile(DirectoryManager.getInstance().getFileCacheDir(), exportMp3 ? ".mp3" : ".wav");

                    // executeFfmpegSteps takes a list of commands; here there is one command and
                    // one matching entry in durations2.
                    String[][] ffmpegCommandLists2 = new String[1][];

                    if (exportMp3) {
                        // -ss is the window start and -t is its length, both in seconds; fractions
                        // 0.25 and 0.5 of a 60,000 ms track give -ss 15.0 -t 15.0.
                        ffmpegCommandLists2[0] = new String[]{"-i", selectedMusic.getMusicLocal(), "-ss", "" + (savedStartOffset * musicDurationMs / 1000f), "-t",
                                "" + ((savedEndOffset - savedStartOffset) * musicDurationMs / 1000f),
                                "-y", destFile};
                    } else {
                        ffmpegCommandLists2[0] = new String[]{"-i", selectedMusic.getMusicLocal(), "-ss", "" + (savedStartOffset * musicDurationMs / 1000f), "-t",
                                "" + ((savedEndOffset - savedStartOffset) * musicDurationMs / 1000f),
                                "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1",
                                "-y", destFile};
                    }

                    Float[] durations2 = new Float[]{1f};

                    // The second argument is the output length in seconds, the same value that is
                    // passed as -t.
                    FFmpegUtil.executeFfmpegSteps(getActivity(), (savedEndOffset - savedStartOffset) * musicDurationMs / 1000f, ffmpegCommandLists2, durations2, new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {
                            showProgressDialog("正在处理 0%");
                        }

                        @Override
                        public void onFail(int i) {
                            // On failure the listener is told the cut was cancelled and the
                            // progress dialog closes, but this dialog stays open.
                            ToastUtils2.showShort("裁剪失败");

                            if (null != listener) {
                                listener.onCancelled();
                            }

                            dismissProgressDialog();
                        }

                        @Override
                        public void onFinish(File file, float f) {
                            dismissProgressDialog();
                            // Success is judged by the output file existing; if it is missing,
                            // only a toast is shown and the dialog stays open.
                            if (FileUtils2.isFileExists(destFile)) {
                                // url_music is replaced by the trimmed file's path, so the
                                // listener and event 327 both receive the cut audio.
                                selectedMusic.setUrl_music(destFile);

                                if (null != listener) {
                                    listener.onCutFinished(selectedMusic);
                                }
                                EventBus.getDefault().post(new NotifyEvent(327).put("music", selectedMusic));
                                // Clearing this keeps onDestroy from also posting cancel event 328
                                // after a successful cut.
                                notifyOnDestroy = false;
                                dismissAllowingStateLoss();
                            } else {
                                ToastUtils2.showShort("裁剪失败");
                            }
                        }

                        @Override
                        public void onProgress(float v) {
                            // v is a fraction from 0 to 1, shown as a whole percent.
                            showProgressDialog("正在处理 " + ((int) (v * 100)) + "%");
                        }
                    });
                }
            }
            break;
            case R.id.music_select_tv: {
                selectMusic();
            }
            break;
        }
    }


    /**
     * Track length in milliseconds. It stays 0 until onMusicSelect loads a track, and
     * progressHandler polls only while it is above 0.
     */
    private  long musicDurationMs;

    /**
     * Both pickers receive maxSelectMs as maxTimeMs; the request code tells onActivityResult which
     * result type to expect.
     */
    private void selectMusic() {
        if(useNewSelector) {
            Intent intent = new Intent(getActivity(), SelectMusicNewActivity.class);
            intent.putExtra("maxTimeMs", maxSelectMs);
            startActivityForResult(intent, 101);
        }else{
            Intent intent = new Intent(getActivity(), SelectMusicActivity.class);
            intent.putExtra("maxTimeMs", maxSelectMs);
            startActivityForResult(intent, 102);
        }
    }


    /**
     * The song being cut. It is null until a picker returns one, and the confirm and cancel paths
     * both test that null.
     */
    ShortMusic selectedMusic;


    private SoundPlayer2 player;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player is created before the picker opens, so onMusicSelect has one ready when the
        // result arrives.
        player = new SoundPlayer2();

        selectMusic();

        cutLayout.setOnScrollBorderListener(new CutMusicView.ScrollBorderListener() {
            @Override
            public void OnScrollBorder(float startOffset, float endOffset) {
                // The labels follow the handles live while they are dragged.
                tvTimeStart.setText(convertMillsToTime((long) (musicDurationMs * startOffset)));
                tvTimeEnd.setText(convertMillsToTime((long) (musicDurationMs * endOffset)));
                tvTimeCutTotal.setText(convertMillsToTime((long) (musicDurationMs * (endOffset - startOffset))));
            }

            @Override
            public void onDragStateChanged(boolean down, boolean endDrag) {
                if (down) {
                    // Stops the parent from taking over the touch while a handle is held; the line
                    // further down gives interception back once the handle is released.
                    cutLayout.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    if (player != null) {
                        // Drops any queued tick before queuing a new one, so only one polling loop
                        // runs after a drag.
                        progressHandler.removeMessages(20);
                        progressHandler.sendEmptyMessageDelayed(20, 100);

                        float start = musicDurationMs * cutLayout.getStartOffset() / 1000;
                        float end = musicDurationMs * cutLayout.getEndOffset() / 1000;
                        player.setLoopEnd(start);
                        player.setLoopStart(end);
                        // After an end-handle drag the preview jumps to three seconds before the
                        // new end, but never before the start. Start 10 s with end 20 s seeks to
                        // 17,000 ms; start 18 s with end 20 s seeks to 18,000 ms.
                        if (endDrag) {
                            //从中间位置开始播放.
                            float seekTime = end - 3; //取前3秒数据开始播放吧
                            if (start > seekTime) {
                                seekTime = start;
                            }
                            player.seekTo((int) (seekTime * 1000));
                        }
                        player.resume();
                        cutLayout.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        });
    }

    /**
     * Pads 0 to 9 with a leading zero; negative values and values of 10 or more print unchanged.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Request 101 returns a ShortMusic ready to use. Request 102 returns a Music whose url, id and
     * name are copied into a new ShortMusic. Both cases then show the content layout and call
     * onMusicSelect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 101) {
                layout_content.setVisibility(View.VISIBLE);
                selectedMusic = (ShortMusic) data.getSerializableExtra("music");
                onMusicSelect();
            } else if (requestCode == 102) {
                Music music = (Music) data.getSerializableExtra("music");
                selectedMusic = new ShortMusic();
                selectedMusic.setUrl_music(music.music_url);
                selectedMusic.setId(music.id);
                selectedMusic.setTitle(music.music_name);
                layout_content.setVisibility(View.VISIBLE);
                onMusicSelect();
            }
        }else{
            // A cancelled or empty result closes the dialog only when no song has been chosen yet;
            // if a song is already loaded, it stays.
            if(null==selectedMusic) {
                EventBus.getDefault().post(new NotifyEvent(328));
                if (null != listener) {
                    listener.onCancelled();
                }
                dismissAllowingStateLoss();
            }
        }
    }


    /**
     * Stops the player, posts cancel event 328 unless a cut succeeded, and removes pending polls
     * so no tick reaches a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        player.stop();

        if(notifyOnDestroy) {
            EventBus.getDefault().post(new NotifyEvent(328));
        }

        progressHandler.removeMessages(20);
    }

    /**
     * Cleared only in onFinish, after a successful cut.
     */
    private boolean notifyOnDestroy = true;

    /**
     * onCutFinished receives the ShortMusic whose url_music now points at the trimmed file.
     * onCancelled is called on picker cancel, on FFmpeg failure, and on confirm with no song.
     */
    public interface CutResultListener {
        void onCutFinished(ShortMusic music);

        void onCancelled();
    }

    private CutResultListener listener;

    public void setListener(CutResultListener listener) {
        this.listener = listener;
    }

    /**
     * Polls the player every 100 ms with message 20 and turns its position into a fraction of the
     * track for the cutLayout playhead. The loop ends when cutLayout is null or the duration is
     * not positive, and callers remove message 20 before they pause. The no-argument Handler runs
     * on the Looper of the thread that creates the fragment.
     */
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20 && musicDurationMs > 0) {
                if (null != cutLayout) {

                    float cur = ((player.getPosition()) * 1.0f / musicDurationMs);
                    cutLayout.setCurProgress(cur);
                    sendEmptyMessageDelayed(20, 100);
                }
            }
        }
    };

    /**
     * The fields are set after show(), which still works because the show transaction commits
     * asynchronously, so they are in place before onViewCreated calls selectMusic.
     */
    public void showCutDialog(FragmentManager fragmentManager, long fixedCutMs, long maxSelectMs, boolean exportMp3, boolean useNewSelector) {
        super.show(fragmentManager, "");
        this.fixedCutMs = fixedCutMs;
        this.maxSelectMs = maxSelectMs;
        this.exportMp3 = exportMp3;
        this.useNewSelector = useNewSelector;
    }

    /**
     * Same as showCutDialog but with a caller-given tag; useNewSelector keeps its current value,
     * which is true by default.
     */
    public void showCutDialogWithTag(FragmentManager fragmentManager,String tag, long fixedCutMs, long maxSelectMs,boolean exportMp3) {
        super.show(fragmentManager, tag);
        this.fixedCutMs = fixedCutMs;
        this.maxSelectMs = maxSelectMs;
        this.exportMp3 = exportMp3;
    }

    /**
     * The preview pauses and resumes together with the fragment's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != player) {
            player.resume();
        }
    }
}
