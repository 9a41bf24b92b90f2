/*
 * Lets the user tap beat marks while a song plays, so the marks can split pages, then hands the
 * marks to a callback. showCutDialog stores the incoming marks and the page count. onCreateView
 * binds the views and prepares a MediaPlayer. Each button then moves a small stage number held in
 * state, and onUpdate, the ProgressListener callback, repaints the controls for that stage.
 * CutHandler runs the three-second countdown and a 40 ms progress refresh. Marks are fractions of
 * the track length kept in the shared breaks list, which MusicBreakView draws, and the page count
 * shown to the user is always breaks.size() + 1.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.widget.MusicBreakView;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MusicPageCutDlg extends BaseDialogFragment implements ProgressTracker.ProgressListener {


    @BindView(R.id.tv_title_break)
    TextView tvTitleBreak;
    @BindView(R.id.iv_music_break_play)
    ImageView ivMusicBreakPlay;
    @BindView(R.id.musicBreakView)
    MusicBreakView musicBreakView;
    @BindView(R.id.tv_music_break_opt)
    TextView tvMusicBreakOpt;
    @BindView(R.id.tv_title_break_denominator)
    TextView tvDenominator;
    @BindView(R.id.tv_music_break_clear)
    TextView tvMusicBreakClear;

    private String audioPath;
    private MediaPlayer player;
    /**
     * True when the caller already has marks. setupPlayer then keeps them and opens in stage 4;
     * otherwise it clears them and opens in stage 1.
     */
    private boolean hasBreaks;
    /**
     * Page boundaries as fractions of the track, from 0 to 1, in tap order. The last incoming mark
     * is dropped in showCutDialog, so there is one more page than there are entries.
     */
    private LinkedList<Float> breaks;
    private BreaksCallback listener;
    private int pageCount;               //创建的页数
    /**
     * CutHandler message 10 counts this down. It is put back to 3 once it reaches zero, so the
     * next countdown starts full.
     */
    private int countdown = 3;           //读秒倒数

    //状态：1 初始，2 读秒，3 踩点中，4 已完成，5 暂停
    private final ProgressTracker state = new ProgressTracker(this);
    /**
     * The handler refers to the dialog only weakly, so delayed messages still queued do not keep a
     * closed dialog alive. handleMessage drops a message once the dialog is gone.
     */
    private final Handler handler = new CutHandler(this);
    private static class CutHandler extends Handler {
        WeakReference<MusicPageCutDlg> dialogRef;

        CutHandler(MusicPageCutDlg dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPageCutDlg dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                // Starting from 3, this shows 3, 2 and 1 one second apart. The fourth message
                // finds zero, enters stage 3 and restores 3.
                case 10:                //读秒
                    if(dialog.countdown == 0){
                        dialog.state.setProgress(3);
                        dialog.countdown = 3;
                    } else {
                        dialog.tvMusicBreakOpt.setText(String.valueOf(dialog.countdown));
                        dialog.countdown --;
                        sendEmptyMessageDelayed(10, 1000);

                    }

                    break;
                case 20:                //根据声音播放进度刷新界面
                    // Fraction of the track played so far; for example, 30000 ms of 120000 ms
                    // gives 0.25. The message reposts itself every 40 ms until removeMessages(20)
                    // or onDestroy clears it.
                    float progress = (float) dialog.player.getCurrentPosition()
                            / dialog.player.getDuration();
                    dialog.musicBreakView.setCurBreak(progress);
                    this.sendEmptyMessageDelayed(20, 40);

                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_music_page_cut;
    }

    public interface BreaksCallback {

        void onBreaksConfirmed(List<Float> breaks);
    }

    /**
     * Returns this so the call can be chained with showCutDialog. The callback must be set before
     * the confirm button is used, because it is called with no null check.
     */
    public MusicPageCutDlg setBreakListener(BreaksCallback listener) {
        this.listener = listener;
        return this;
    }

    public void showCutDialog(FragmentManager fm, String tag, float[] breaks, String audioPath,
                              boolean hasBreaks) {
        super.show(fm, tag);
        // show() only commits a fragment transaction, so these fields are in place before
        // onCreateView runs setupPlayer, which reads them. The last incoming mark is then dropped;
        // an empty array makes LinkedList.removeLast throw NoSuchElementException.
        this.breaks = new LinkedList<>();
        for (float breakTemp : breaks) {
            this.breaks.add(breakTemp);
        }
        //去除最后一个标记
        this.breaks.removeLast();
        this.audioPath = audioPath;
        this.hasBreaks = hasBreaks;
        // Counted from the array, so the dropped mark is included. For example, {0.2, 0.5, 1.0}
        // gives the list {0.2, 0.5} and a pageCount of 3.
        this.pageCount = breaks.length;        //创建的页数
        setCancelable(false);
    }

    Unbinder binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = ButterKnife.bind(this, view);

        // Runs after binding, because setupPlayer writes to the bound views.
        setupPlayer();
        return view;
    }

    /**
     * If the source cannot be read, this shows a toast, dismisses the dialog and returns before
     * the completion listener, the marks or the stage are set up.
     */
    private void setupPlayer() {
        player = new MediaPlayer();
        try {
            player.setDataSource(audioPath);
            // Synchronous, so the player is ready when this method returns.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "数据错误，请重试", Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When the track ends during tapping, the stage becomes done. In every stage the
                // play icon is reset.
                if (state.getProgress() == 3) {
                    state.setProgress(4);
                }
                ivMusicBreakPlay.setSelected(false);
            }
        });
        if (!hasBreaks) {
            breaks.clear();
        }
        musicBreakView.setBreaks(breaks);
        // With a pageCount of 10 this shows "/10）".
        tvDenominator.setText("/" + pageCount + "）");      //（2/10）  “10”后面的部分
        tvTitleBreak.setText(String.valueOf(pageCount));
        state.setProgress(hasBreaks ? 4 : 1);
    }

    @Override
    public void onDestroy() {
        // Clears the countdown and refresh messages first, so none of them runs against the
        // released player.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound view fields, so nothing may touch them after this point.
        binding.unbind();
    }

    @Override
    public void onUpdate(int id) {
        int state = this.state.getProgress();
        // Shared defaults come first: play is enabled, and clear is disabled and grey. Only stages
        // 2 and 4 change these.
        ivMusicBreakPlay.setEnabled(true);
        tvMusicBreakClear.setEnabled(false);
        tvMusicBreakClear.setTextColor(0xffb0b0b0);
        switch (state) {
            case 1:                 //初始
                tvMusicBreakOpt.setText("开始");
                tvTitleBreak.setText("0");
                tvTitleBreak.setTextColor(0xffffffff);
                break;
            case 2:                 //读秒
                ivMusicBreakPlay.setEnabled(false);
                handler.sendEmptyMessage(10);
                break;
            case 3:                 //踩点中
                tvMusicBreakOpt.setText("踩点");
                player.start();
                handler.sendEmptyMessage(20);
                ivMusicBreakPlay.setSelected(true);
                // Stamping the time here means a tap within 500 ms of the countdown ending is
                // ignored by onViewClicked.
                lastTapTime = System.currentTimeMillis();
                break;
            case 4:                 //已完成
                tvMusicBreakOpt.setText("已完成");
                tvMusicBreakClear.setEnabled(true);
                tvMusicBreakClear.setTextColor(0xfff9f9f9);
                ivMusicBreakPlay.setSelected(false);
                break;
            case 5:                 //暂停
                tvMusicBreakOpt.setText("开始");
                // Stops the progress refresh together with playback, so the cursor stays where the
                // pause happened.
                handler.removeMessages(20);
                ivMusicBreakPlay.setSelected(false);
                if (player.isPlaying()) {
                    player.pause();
                }
                break;
        }
    }

    private long lastTapTime = 0;

    @OnClick(R.id.tv_music_break_opt)
    public void onViewClicked() {
        // Stages 2 and 4 do nothing here.
        switch (state.getProgress()) {
            case 1:
                // Starting over rewinds to zero and drops every mark before the countdown begins.
                state.setProgress(2);
                if (player.isPlaying()) {
                    player.pause();
                }
                player.seekTo(0);
                breaks.clear();
                musicBreakView.invalidate();
                break;
            case 3:
                // A tap within 500 ms of the previous one is dropped, but it still restarts the
                // window, so steady fast tapping keeps being ignored.
                if (System.currentTimeMillis() - lastTapTime < 500) {
                    lastTapTime = System.currentTimeMillis();
                    break;
                }
                lastTapTime = System.currentTimeMillis();
                // Fourteen marks already make 15 pages, so a fifteenth mark is refused.
                if (breaks.size() > 13) {                   //breaks(14)
                    ToastUtils2.showShort("最多添加15页踩点");
                    break;
                }
                float brea = (float) player.getCurrentPosition() / player.getDuration();
                breaks.add(brea);
                musicBreakView.invalidate();
                tvTitleBreak.setText(String.valueOf(breaks.size()+1));
                // The count turns red once the marks make more pages than were created; for
                // example, 3 marks make 4 pages against a pageCount of 3.
                if((breaks.size()+1) > pageCount){                  //大于创建的页数
                    tvTitleBreak.setTextColor(0xffff0000);
                } else {
                    tvTitleBreak.setTextColor(0xffffffff);
                }
                break;
            case 5:
                // Resuming from pause goes through the countdown again rather than starting
                // playback at once.
                if (player != null && !player.isPlaying()) {
                    state.setProgress(2);
                }
                break;
        }
    }


    @OnClick({R.id.tv_music_break_clear, R.id.iv_music_break_play,
            R.id.iv_close, R.id.iv_checked, R.id.tv_music_break_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_music_break_clear:                      //清除踩点
                new CommonDialog(getContext()).setMessage("是否确定清除踩点？")
                        .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive(View v) {
                                state.setProgress(1);
                                breaks.clear();
                                musicBreakView.invalidate();
                            }
                        }).show();
                break;
            case R.id.iv_music_break_play:                      //播放
                if (player != null) {
                    // In stages 1 and 4, play only previews the track and its cursor, without
                    // recording marks. In the other stages it either pauses into stage 5 or
                    // resumes through the countdown. In stage 2 the button is disabled by
                    // onUpdate.
                    if(state.getProgress() == 1 || state.getProgress() == 4){
                        if(player.isPlaying()){
                            player.pause();
                            ivMusicBreakPlay.setSelected(false);
                            handler.removeMessages(20);
                        } else {
                            player.start();
                            ivMusicBreakPlay.setSelected(true);
                            handler.sendEmptyMessage(20);
                        }
                    } else {
                        if (player.isPlaying()) {
                            state.setProgress(5);
                        } else {
                            state.setProgress(2);
                        }
                    }
                }
                break;
            case R.id.iv_close:                                 //取消
                dismissAllowingStateLoss();
                break;
            case R.id.iv_checked:                               //确定
                // Ignored during the countdown. Otherwise stage 4 is entered and playback paused
                // before any prompt is shown.
                if (state.getProgress() == 2) {
                    break;
                }
                state.setProgress(4);
                if (player.isPlaying()) {
                    player.pause();
                }
                if (breaks.isEmpty()) {
                    // The callback receives the breaks list object itself.
                    listener.onBreaksConfirmed(breaks);         //没有点
                    dismissAllowingStateLoss();
                    return;
                }
                String tips = null;
                // For example, 4 marks give 5 pages against a pageCount of 3, which asks about
                // filling pages. One mark gives 2 pages against 3, which asks about deleting the
                // last 1 page. Equal counts confirm with no prompt.
                if((breaks.size() + 1) > pageCount){             //初始化点（breaks）加上最后一个标记点大于创建地页数 ：（自动填充空白页）
                    tips = "您踩点后的页数为" + (breaks.size() + 1) + "页，" + "大于您创建的"
                            + pageCount + "页。是否自动填充多的空白页？";
                } else if((breaks.size()+1) < pageCount){         //（自动删除多的页）
                    tips = "您踩点后的页数为" + (breaks.size() + 1) + "页，" + "小于您创建的"
                            + pageCount + "页。是否删除最后" + (pageCount - (breaks.size() + 1)) + "页？";
                } else {
                    listener.onBreaksConfirmed(breaks);
                    dismissAllowingStateLoss();
                    break;
                }
                // If the prompt is declined, the dialog stays open in stage 4 with the player
                // paused.
                CommonDialog commonDialog = new CommonDialog(getContext())
                        .setMessage(tips);
                commonDialog.setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View v) {
                        listener.onBreaksConfirmed(breaks);
                        dismissAllowingStateLoss();
                    }
                }).show();
                break;
            case R.id.tv_music_break_retry:                     //重新踩点
                // Retry does nothing before the first countdown has finished.
                if(state.getProgress() == 2 || state.getProgress() == 1){    //初始不做任何操作
                    break;
                }
                // Pause happens before the prompt, and the rewind only once retrying is confirmed.
                if (player.isPlaying()) {
                    player.pause();
                }
                CommonDialog dialog = new CommonDialog(getContext())
                        .setMessage("是否确定重新踩点？");
                dialog.setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View v) {
                        player.seekTo(0);
                        state.setProgress(2);
                        breaks.clear();
                        musicBreakView.invalidate();
                        tvTitleBreak.setText("0");
                        tvTitleBreak.setTextColor(0xffffffff);
                    }
                }).show();
                break;
        }
    }
}
