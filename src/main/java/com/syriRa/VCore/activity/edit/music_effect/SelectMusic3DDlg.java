/*
 * A dialog that lets the user set two slider values and switch a 3D surround effect on the
 * selected music. Slider positions are mapped to cycleValue and radiusValue. Switching on runs one
 * FFmpeg volume-filter command on the music file; on success it marks the music "3D" with the
 * output path and posts event 312. Switching off, which releasing either slider also does, resets
 * the music to "normal" and posts event 312 and a cleared event 356. setMusic and setEnabledState
 * must be called before the view is created, because onViewCreated reads their values.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.videoedit.MusicInfo3D;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class SelectMusic3DDlg extends BaseDialogFragment {

    /**
     * Host activity used for the progress dialogs. It is assigned in onViewCreated, which requires
     * the host to be a BaseActivity.
     */
    private BaseActivity activity;

    /**
     * Initial switch state only. Toggling the switch does not update it.
     */
    private boolean enabled;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_3dmusic_dlg;
    }


    /**
     * Raw slider positions. They default to 34 when no music is set, setMusic overwrites them from
     * the music, and both feed the mapped values.
     */
    private int cycle = 34;
    private int radius = 34;

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }


    private ShortMusic music;

    /**
     * A null music keeps the current slider values, and the switch then refuses to turn on.
     */
    public void setMusic(ShortMusic music) {
        this.music = music;
        if (music != null) {
            setCycle(music.getCycle());
            setRadius(this.music.getRadius());
        }

    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    @OnClick(R.id.tv_dialog_close)
    public void close() {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) getActivity();

        bindSliders(view);

        // The listener is attached after setChecked(enabled), so the initial state does not start
        // a conversion.
        switchView = view.findViewById(R.id.switchButton);
        switchView.setChecked(enabled);
        switchView.setText(enabled ? "3D音效环绕音效（已开启）" : "3D音效环绕音效（已关闭）");
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking here re-enters the listener's off branch, which returns early
                    // because music is null.
                    if (music == null) {
                        ToastUtils2.showShort("请选择音乐！");

                        switchView.setChecked(false);
                    } else {
                        activity.showProgressCancelable(false);

                        switchView.setText("3D音效环绕音效（已开启）");
                        // generateMusic3D only starts the FFmpeg run. postMusicInfo(true) is
                        // posted right away, before the conversion finishes or fails.
                        generateMusic3D();

                        postMusicInfo(true);

                    }
                } else {
                    TimeLogger.startTiming();
                    switchView.setText("3D音效环绕音效（已关闭）");
                    TimeLogger.stopTimingAndLog("音效关闭---设置开关时间");
                    // With no music there is nothing to reset, so only the label changes.
                    if (music == null) {
                        return;
                    }

                    TimeLogger.startTiming();
                    music.setStyle("normal");
                    TimeLogger.stopTimingAndLog("音效关闭---音乐设置时间");

                    TimeLogger.startTiming();
                    EventBus.getDefault().post(new NotifyEvent(312).put("music3D", music));
                    TimeLogger.stopTimingAndLog("音效关闭---通知时间");

                    postMusicInfo(false);
                }
            }
        });
    }

    /**
     * Mapped slider values, first set by bindSliders. They are the filter parameters and the
     * contents of MusicInfo3D.
     */
    float cycleValue;
    float radiusValue;


    /**
     * The output goes to a fixed music3d.mp3 in the user's videoEdit directory, so each run writes
     * to the same file.
     */
    private void generateMusic3D() {
        final String userId = UserSession.getUserInfo().getId();
        final File outputFile = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        String mp4 = outputFile.getAbsolutePath() + "/av_" + System.currentTimeMillis() + ".mp4";
        String coverPath = outputFile.getAbsolutePath() + "/image-cover.jpeg";
        final String musicOutputPath = outputFile.getAbsolutePath() + "/music3d.mp3";

        // The cut file is used if it exists locally; otherwise the music URL is used.
        final String inputPath = FileUtils2.isFileExists(music.getCut_music()) ? music.getCut_music() : music.getUrl_music();

        float duration = FFmpegUtil.getDurationSeconds(inputPath);

        String cmd = VolumeFilterBuilder.buildVolumeFilterCommand(
                inputPath,
                duration,
                cycleValue,
                radiusValue,
                musicOutputPath
        );

        // The command string is split on single spaces into FFmpeg arguments.
        String[] commands = cmd.split(" ");


        int durationMS = FFmpegUtil.getDurationMillis(inputPath);

        // One command array with weight 1. The input duration in seconds is used for progress.
        FFmpegUtil.executeFfmpegSteps(activity, durationMS / 1000f, new String[][]{commands}, new Float[]{1F}, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                activity.showProgress();
            }

            @Override
            public void onFail(int errorCode) {
                dismissProgressDialog();
                ToastUtils2.showShort("3d音效转换失败");
                // Unchecking re-enters the off branch, which resets the music to "normal" and
                // posts a cleared event 356.
                switchView.setChecked(false);
            }

            @Override
            public void onFinish(File outputFile, float timecost) {
                dismissProgressDialog();
                music.setStyle("3D");
                music.setUrl_video(musicOutputPath);
                // The raw slider positions, not the mapped values, are stored on the music, which
                // is where setMusic reads them back from.
                music.setCycle(cycle);
                music.setRadius(radius);

                EventBus.getDefault().post(new NotifyEvent(312).put("music3D", music));
                dismissAllowingStateLoss();
            }

            @Override
            public void onProgress(float percent) {
                // The fraction is truncated to a whole percent; for example, 0.456 shows as 45%.
                int i = (int) (percent * 100);
                activity.showProgressWithMessage("正在处理中..." + i + "%");
            }
        });
    }

    /**
     * Event 356 carries a MusicInfo3D of the mapped values when switching on, and a null entry
     * when switching off.
     */
    private void postMusicInfo(boolean isOpen) {
        if (isOpen) {
            MusicInfo3D musicInfo3D = new MusicInfo3D(cycleValue, radiusValue);
            EventBus.getDefault().post(new NotifyEvent(356).put("musicInfo3D", musicInfo3D));
        } else
            EventBus.getDefault().post(new NotifyEvent(356).put("musicInfo3D", (Serializable) null));

    }

    Switch switchView;

    /**
     * Both sliders start from cycle and radius, and only user drags change them. Releasing either
     * one unchecks the switch, which fires the off branch only if the switch was on, so a new
     * value takes effect only after switching on again.
     */
    private void bindSliders(View view) {
        view.findViewById(R.id.title).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_cycle).setVisibility(View.VISIBLE);
        final TextView cycleText = view.findViewById(R.id.tv_cycle);
        updateCycleText(cycleText);
        SeekBar sb_cycle = view.findViewById(R.id.sb_cycle);
        sb_cycle.setProgress(cycle);
        sb_cycle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    cycle = progress;
                    updateCycleText(cycleText);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (switchView != null)
                    switchView.setChecked(false);
            }
        });

        view.findViewById(R.id.ll_radius).setVisibility(View.VISIBLE);
        final TextView radiusText = view.findViewById(R.id.tv_radius);
        updateRadiusText(radiusText);
        SeekBar sb_radius = view.findViewById(R.id.sb_radius);
        sb_radius.setProgress(radius);
        sb_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    radius = progress;
                    updateRadiusText(radiusText);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (switchView != null)
                    switchView.setChecked(false);
            }
        });
    }

    private void updateCycleText(TextView cycleText) {
        // Position p gives 1 + p/100*8; for example, 34 gives 1 + 2.72 = 3.72, shown as "3.72".
        cycleValue = (1f + ((float) (cycle) / 100f * 8f));
        cycleText.setText("环绕周期" + new DecimalFormat("0.00").format(cycleValue));
    }

    private void updateRadiusText(TextView radiusText) {
        // Position p gives 0.1 + p/100*0.8; for example, 34 gives 0.372, shown as "0.37".
        radiusValue = (0.1f + ((float) radius / 100f * 0.8f));
        radiusText.setText("环绕半径" + new DecimalFormat("0.00").format(radiusValue));
    }

}
