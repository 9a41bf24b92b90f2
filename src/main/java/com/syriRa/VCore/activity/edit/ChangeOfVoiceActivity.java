/*
 * Previews a video with a chosen built-in voice effect and exports the result for publishing.
 * onCreate probes the file size and rotation, builds a timeline whose video track is muted and
 * whose parallel audio track carries the effect, then fills the effect list from a bundled JSON
 * asset and resource names. Tapping an effect replaces the single effect on the audio clip and
 * restarts preview from zero; the seek bar, time labels and play overlay follow the engine's
 * playback callbacks. Export compiles the whole timeline into the cache directory, reports
 * progress to a dialog through a message handler, then opens the publish screen.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.VoiceTypeAdapter;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ChangOfVoiceDTO;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order of calls in onCreate matters: later steps read the resolutions, timeline and list
 * built by earlier ones.
 */
public class ChangeOfVoiceActivity extends BaseActivity {


    @BindView(R.id.play_live_window)
    NvsLiveWindow mLiveWindow;

    @BindView(R.id.tv_play_current_time)
    TextView mCurrentTime;

    @BindView(R.id.play_seek)
    SeekBar mSeek;

    @BindView(R.id.tv_play_time)
    TextView mPlayTime;

    @BindView(R.id.rv_voice_type)
    RecyclerView voiceTypes;

    @BindView(R.id.rl_window)
    RelativeLayout rlWindow;

    @BindView(R.id.fl_play_status)
    FrameLayout playStatus;

    /**
     * Obtained from getInstance in onCreate before anything else, since configureResolution and
     * createTimeline both need it.
     */
    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    /**
     * The track the effects are applied to; it holds the same file as the muted video track, so
     * the sound heard and exported is this track's.
     */
    private NvsAudioTrack audioTrack;
    private VoiceTypeAdapter voiceAdapter;

    private String videoPath;
    /**
     * Oriented display size, padded in configureResolution to the alignment the timeline
     * resolution uses.
     */
    private int videoWidth, videoHeight;

    /**
     * Index 0 is always the "None" entry added first in initData; the rest come from the JSON
     * asset.
     */
    private final List<ChangOfVoiceDTO> voiceList = new ArrayList<>();

    private NvsVideoResolution videoResolution;
    private NvsRational frameRate;
    private NvsAudioResolution audioResolution;
    private Unbinder unbinder;

    /**
     * First set in milliseconds from the probe, then replaced in createTimeline by the timeline
     * duration, which is the value the playback calls use.
     */
    private long duration;

    /**
     * 当前选中的变声项
     */
    private int selectedIndex = 0;

    /**
     * Created on each show message, so every export gets its own dialog; progress and dismiss
     * messages do nothing while it is null.
     */
    private CompoundProgressDialog exportDialog = null;

    /**
     * 合成监听
     */
    protected final static int MESSAGE_SYNTHESIS_DIA_SHOW = 0x1110;
    protected final static int MESSAGE_SYNTHESIS_DIA_PROGRESS = 0x1111;
    protected final static int MESSAGE_SYNTHESIS_DIA_Dismis = 0x1112;

    /**
     * Compile callbacks post here instead of touching the dialog directly, so dialog work runs on
     * this handler's thread rather than on the compile callback's thread.
     */
    protected Handler messageHandler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case MESSAGE_SYNTHESIS_DIA_SHOW:
                    exportDialog = new CompoundProgressDialog(ChangeOfVoiceActivity.this);
                    exportDialog.show();
                    break;
                case MESSAGE_SYNTHESIS_DIA_PROGRESS:
                    if (exportDialog != null) {
                        exportDialog.updateProgress(msg.arg1);
                    }
                    break;
                case MESSAGE_SYNTHESIS_DIA_Dismis:
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * 合成视频
     */
    private void exportTimeline(NvsStreamingContext streamingContext, NvsTimeline timeline, String videoFilePath,
                               long startTime, long endTime, int bitRate) {
        // Returns without starting a compile when the engine or timeline is missing or the path is
        // empty, so no compile callback will fire in that case.
        if (streamingContext == null || timeline == null || videoFilePath.isEmpty()) {
            return;
        }
        // Stops preview before compiling so both do not run on the engine at once.
        streamingContext.stop();
        // Configurations are cleared first so a bitrate left by an earlier export does not carry
        // over; a bitrate is set only when positive, and the only caller here passes 0.
        streamingContext.setCompileConfigurations(null);
        if (bitRate > 0) {
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("bitrate", bitRate);
            streamingContext.setCompileConfigurations(hashtable);
        }
        // The output height follows the timeline's own resolution, which includes the even-height
        // padding from configureResolution.
        streamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        streamingContext.compileTimeline(timeline, startTime, endTime, videoFilePath,
                256, 2, 0);
    }

    private void loadVideoInfo() {
        FFmpegUtil.VideoMetadataInfo videoInfo = FFmpegUtil.probeMetadata(videoPath);
        if (videoInfo != null) {
            videoWidth = videoInfo.getVideoWidth();
            videoHeight = videoInfo.getVideoHeight();
            duration = videoInfo.getDurationMs();
            // A rotation of 90 or 270 degrees gives a remainder of 90, so width and height are
            // swapped to the orientation seen on screen; for example a 1920x1080 stream rotated 90
            // becomes 1080x1920.
            if (videoInfo.getRotation() % 180 == 90) {
                videoWidth = videoInfo.getVideoHeight();
                videoHeight = videoInfo.getVideoWidth();
            }
        } else {
            // With no metadata the activity is closed, although onCreate keeps running the
            // following steps.
            finish();
        }
    }

    /**
     * Takes microseconds, as the engine reports them: 3,725,000,000 gives 3725 s, shown as
     * 01:02:05; 65,000,000 gives 65 s, shown as 01:05 because the hour part is dropped when zero.
     */
    private String formatTime(long time) {
        int second = (int) (time / 1E06);
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, sec);
        }
        return String.format("%02d:%02d", minute, sec);
    }

    private void createTimeline() {
        timeline = streamingContext.createTimeline(videoResolution, frameRate, audioResolution);
        if (streamingContext == null || timeline == null || mLiveWindow == null) {
            ToastUtils2.showShort("数据错误");
            finish();
            return;
        }

        // Two tracks from the same file: the video track is silenced with zero gain, and the audio
        // track supplies the sound so an effect can be applied to its clip alone.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        audioTrack = timeline.appendAudioTrack();
        videoTrack.appendClip(videoPath);
        videoTrack.setVolumeGain(0.0f, 0.0f);
        audioTrack.appendClip(videoPath);
        mLiveWindow.setFillMode(1);

        // Callbacks and the live window are connected before playback starts so the first position
        // and preload events reach the UI.
        setupPlayback();
        duration = timeline.getDuration();
        playTimeline(streamingContext.getTimelineCurrentPosition(timeline), duration);
    }


    private void setupVoiceList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter is built over voiceList itself, so initData must have filled the list before
        // this runs.
        voiceAdapter = new VoiceTypeAdapter(voiceList);
        voiceTypes.setLayoutManager(linearLayoutManager);
        voiceTypes.setHasFixedSize(true);
        voiceTypes.setAdapter(voiceAdapter);
        voiceAdapter.setOnItemClickListener((adapter, view, position)
                -> onVoiceSelected(adapter, view, position));
    }

    private void configureResolution() {
        loadVideoInfo();
        if (streamingContext == null) {
            ToastUtils2.showShort("数据错误");
            finish();
            return;
        }

        videoResolution = new NvsVideoResolution();
        // Width is raised to the next multiple of 4 and height to the next even number: 1082x1921
        // becomes 1084x1922.
        if (videoWidth % 4 != 0) {
            videoWidth = (videoWidth / 4) * 4 + 4;
        }
        if (videoHeight % 2 != 0) {
            videoHeight = (videoHeight / 2) * 2 + 2;
        }
        videoResolution.imageWidth = videoWidth;
        videoResolution.imageHeight = videoHeight;
        videoResolution.imagePAR = new NvsRational(1, 1);
        frameRate = new NvsRational(30, 1);
        audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;

        // Posted so that it runs after layout, when rlWindow has a measured size.
        rlWindow.post(() -> adjustPreviewSize());
    }

    private void onVoiceSelected(BaseQuickAdapter adapter, View view, int position) {
        ChangOfVoiceDTO data = voiceList.get(position);
        // The index is taken from voiceList, which the adapter was built over, so adapter
        // positions and list indices match.
        if (data == null || data.fxID == null || data.fxID.isEmpty()) {
            return;
        }
        if (audioTrack == null) {
            return;
        }

        NvsAudioClip clip = null;
        // Looks for the clip whose in point equals the current play position; if none matches, the
        // loop leaves clip set to the last clip in the track, and it stays null only when the
        // track has no clips.
        for (int i = 0; i < audioTrack.getClipCount(); i++) {
            clip = audioTrack.getClipByIndex(i);
            if (clip != null && clip.getInPoint() == streamingContext.getTimelineCurrentPosition(timeline)) {
                break;
            }
        }
        if (clip == null) {
            return;
        }
        // Removing the first effect before appending keeps at most one effect on the clip through
        // this method; "None" just removes it.
        clip.removeFx(0);
        if (!data.fxID.equals("None")) {
            clip.appendFx(data.fxID);
        }
        // Preview restarts from the beginning so the new effect can be heard over the whole clip.
        playTimeline(0, timeline.getDuration());

        // The old entry is cleared before the new one is set, so tapping the already-selected item
        // leaves it selected because both names refer to the same object.
        ChangOfVoiceDTO oldSelected = voiceList.get(selectedIndex);
        oldSelected.selected = false;
        data.selected = true;
        voiceList.set(selectedIndex, oldSelected);
        voiceList.set(position, data);
        voiceAdapter.setData(selectedIndex, oldSelected);
        voiceAdapter.setData(position, data);
        selectedIndex = position;
    }

    /**
     * 调整预览比例
     */
    private void adjustPreviewSize() {
        if (rlWindow == null) {
            return;
        }
        int width = rlWindow.getMeasuredWidth();
        // Uses the smaller of two scales so the preview fits both the height and the width minus
        // 120 dp: with a 1080x1600 container, a 1084x1922 video and 120 dp at 360 px, height gives
        // about 0.83 and width gives about 0.66, so the preview is about 720x1276.
        float hScale = 1f * rlWindow.getMeasuredHeight() / videoHeight;
        float c = 1f * (width - DensityUtils.dp2px(120.0f)) / videoWidth;
        if (c < hScale) {
            hScale = c;
        }
        ViewGroup.LayoutParams layoutParams = mLiveWindow.getLayoutParams();
        layoutParams.width = (int) (hScale * videoWidth);
        layoutParams.height = (int) (hScale * videoHeight);
        mLiveWindow.setLayoutParams(layoutParams);

        // The play overlay gets the same size so it covers the preview exactly.
        ViewGroup.LayoutParams layoutParams2 = playStatus.getLayoutParams();
        layoutParams2.width = (int) (hScale * videoWidth);
        layoutParams2.height = (int) (hScale * videoHeight);
        playStatus.setLayoutParams(layoutParams2);
    }


    /**
     * Lets the overlay button restart from zero once playback has reached the end, rather than
     * from the end position.
     */
    private boolean playbackEnded = false;

    private void setupPlayback() {
        streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
                // The overlay is hidden once playback is ready and shown again when it stops, so
                // it acts as the paused indicator and play button.
                playStatus.setVisibility(View.GONE);
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                playbackEnded = false;
                playStatus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                playbackEnded = true;
            }
        });

        // Position updates drive the time label and seek bar while playing.
        streamingContext.setPlaybackCallback2((nvsTimeline, time) ->
                onPlaybackPosition(nvsTimeline, time));
        streamingContext.connectTimelineWithLiveWindow(timeline, mLiveWindow);
    }

    private void onPlaybackPosition(NvsTimeline nvsTimeline, long time) {
        updateProgress(time);
    }

    /**
     * Starts this screen for a file; onCreate reads the path back from the "VIDEO_PATH" extra.
     */
    public static void launch(Context context, String path) {
        Intent intent = new Intent(context, ChangeOfVoiceActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        context.startActivity(intent);
    }

    /**
     * Builds the list shown by the adapter, starting with the "None" entry marked selected, which
     * matches the initial selectedIndex of 0.
     */
    private void initData() {
        ChangOfVoiceDTO changOfVoiceDTO = new ChangOfVoiceDTO();
        changOfVoiceDTO.fxID = "None";
        changOfVoiceDTO.fxName = "无";
        changOfVoiceDTO.image_drawable = ContextCompat.getDrawable(this, R.drawable.voice_none_type);
        changOfVoiceDTO.selected = true;
        voiceList.add(changOfVoiceDTO);

        List<ChangOfVoiceDTO> dtoList = loadVoiceEffects(this);
        if (dtoList != null) {
            voiceList.addAll(dtoList);
        }
        // Display names are replaced by position from the string array, "None" included, so the
        // array must not be longer than voiceList or get(i) throws.
        String[] strings = getResources().getStringArray(R.array.effect_list);
        for (int i = 0; i < strings.length; i++) {
            voiceList.get(i).fxName = strings[i];
        }
        // Removes the item at index 2, then the item at index 7 of the already shortened list,
        // which was index 8 before the first removal.
        voiceList.remove(voiceList.get(2));
        voiceList.remove(voiceList.get(7));
    }


    private void initView() {
        mPlayTime.setText(formatTime(timeline.getDuration()));
        // The seek bar counts in 100,000 µs steps of 0.1 s: a 12.3 s timeline of 12,300,000 µs
        // gives a maximum of 123.
        mSeek.setMax((int) (timeline.getDuration() / 100000));
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by updateProgress also fires this callback
                // and must not restart playback. Progress 45 plays from 4,500,000 µs.
                if (fromUser) {
                    playTimeline(progress * 100000L, duration);
                    updateProgress(progress * 100000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void playTimeline(long start, long end) {
        // The overlay is hidden right away instead of waiting for the preload callback.
        playStatus.setVisibility(View.GONE);
        streamingContext.playbackTimeline(timeline, start, end, 1, true, 0);
    }

    public void updateProgress(long time) {
        mCurrentTime.setText(formatTime(time));
        // Same 100,000 µs scale as the seek bar maximum in initView.
        mSeek.setProgress((int) (time / 100000));
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving instead of closing the editor at once.
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        streamingContext = NvsStreamingContext.getInstance();
        setContentView(R.layout.activity_change_of_voice);
        unbinder = ButterKnife.bind(this);
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        // configureResolution must run before createTimeline because the timeline is created from
        // the resolutions and frame rate it sets; initView reads the timeline duration, so it
        // comes after.
        configureResolution();
        createTimeline();
        initData();
        initView();
        setupVoiceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing before clearing the callbacks and views stops the engine while this activity's
        // callbacks can still be reached.
        releaseTimeline();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (streamingContext != null) {
            // Both callbacks are cleared so the engine no longer calls into this activity after it
            // is destroyed.
            streamingContext.setPlaybackCallback(null);
            streamingContext.setPlaybackCallback2(null);
        }
    }

    private void releaseTimeline() {
        if (streamingContext != null) {
            streamingContext.removeTimeline(timeline);
            // Setting timeline to null makes onResume skip playback from now on.
            timeline = null;
            streamingContext.clearCachedResources(false);
            streamingContext.stop();
            streamingContext.setCompileCallback(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping fires onPlaybackStopped, which shows the play overlay.
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null timeline means it was never built or has been released.
        if (timeline == null) {
            return;
        }

        // 3: engine is playing back
        if (streamingContext.getStreamingEngineState() != 3) {
            // Resumes from where playback was left, refreshing the labels first.
            long time = streamingContext.getTimelineCurrentPosition(timeline);
            updateProgress(time);
            playTimeline(time, duration);
        }
    }

    @OnClick({R.id.play_live_window, R.id.fl_play_status, R.id.iv_voice_back, R.id.tv_voice_synthesis})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.play_live_window:
                // Tapping the preview pauses; the stopped callback shows the overlay used to
                // resume.
                if (streamingContext != null) {
                    streamingContext.stop();
                }
                break;
            case R.id.fl_play_status:
                // 播放
                long start = playbackEnded ? 0 : streamingContext.getTimelineCurrentPosition(timeline);
                playTimeline(start, duration);
                break;

            case R.id.iv_voice_back:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.tv_voice_synthesis:
                // A second tap in quick succession is ignored so two exports are not started.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }

                // The file name carries the current time in milliseconds, so each export writes a
                // new file in the cache directory.
                String videoFilePath = DirectoryManager.getInstance().getFileCachesDir() +
                        "/change_of_video_" + new Date().getTime() + ".mp4";
                streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
                    @Override
                    public void onCompileProgress(NvsTimeline timeline, int i) {
                        Message message = Message.obtain();
                        message.what = MESSAGE_SYNTHESIS_DIA_PROGRESS;
                        message.arg1 = i;
                        messageHandler.sendMessage(message);

                    }

                    @Override
                    public void onCompileFinished(NvsTimeline timeline) {
                        // Configurations are cleared after the compile so later compiles start
                        // without them.
                        streamingContext.setCompileConfigurations(null);
                        messageHandler.sendEmptyMessage(MESSAGE_SYNTHESIS_DIA_Dismis);
                        ToastUtils2.showShort("完成");
                        Story story = new Story();
                        story.url = videoFilePath;
                        story.title = "";
                        // The story points at the exported file and a cover image derived from it,
                        // tagged with the voice-change entry parameters.
                        story.image1 = BitmapUtils.getEditBitmapPath(videoFilePath);
                        story.setEnter_param(MakeType.TOOLS_CHANGE_OF_VOICE.getEnterParams());
                        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                                .setPublishNeedVip(false).setShowBlackVip(false).setStory(story);
                        NewShortVideoPublishActivity.launch(ChangeOfVoiceActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onSaveDraft() {
                            }

                            @Override
                            public void onLeave() {
                                // The editor closes only when the user leaves the publish screen.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onCompileFailed(NvsTimeline timeline) {
                        // On failure the dialog is dismissed and the activity is closed on the UI
                        // thread.
                        messageHandler.sendEmptyMessage(MESSAGE_SYNTHESIS_DIA_Dismis);
                        ToastUtils2.showShort("失败");
                        runOnUiThread(() -> finishActivity());
                    }

                    private void finishActivity() {
                        finish();
                    }
                });
                // The dialog is shown before compiling starts; it is created through the handler
                // like later progress updates.
                messageHandler.sendEmptyMessage(MESSAGE_SYNTHESIS_DIA_SHOW);
                // Exports the whole timeline with bitrate 0, which leaves the engine's compile
                // configuration unset.
                exportTimeline(streamingContext, timeline, videoFilePath, 0, timeline.getDuration(), 0);
                break;
        }
    }

    /**
     * Parses the bundled "record.json" asset into effect entries; on an IO or JSON error it logs
     * the error and returns what was parsed so far, so the result is never null but may be empty
     * or partial.
     */
    private List<ChangOfVoiceDTO> loadVoiceEffects(Context ctx) {
        List<ChangOfVoiceDTO> effectList = new ArrayList<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    ctx.getAssets().open("record.json"), StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            JSONObject json = new JSONObject(sb.toString());
            // Each item in "record_fx" supplies the display name, the engine's built-in effect
            // name used by appendFx, and a rank.
            JSONArray recordFx = json.getJSONArray("record_fx");
            for (int i = 0; i < recordFx.length(); i++) {
                JSONObject jsonObject = recordFx.getJSONObject(i);
                ChangOfVoiceDTO effect = new ChangOfVoiceDTO();
                effect.fxName = jsonObject.getString("name");
                effect.fxID = jsonObject.getString("builtin_fx_name");
                effect.index = jsonObject.getInt("rank");
                // Entries are added before their icon is set, so one that fails after this point
                // is still kept.
                effectList.add(effect);

                // Icons are assigned by position in the array; entries after the eighth get no
                // drawable.
                switch (i) {
                    case 0:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_female_voice);
                        break;

                    case 1:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_auditorrium_voice);
                        break;

                    case 2:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_remix);
                        break;

                    case 3:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_electric_sound);
                        break;

                    case 4:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_male_voice);
                        break;

                    case 5:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_cartoon_voice);
                        break;

                    case 6:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_echoes);
                        break;

                    case 7:
                        effect.image_drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_master_voice);
                        break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return effectList;
    }
}
