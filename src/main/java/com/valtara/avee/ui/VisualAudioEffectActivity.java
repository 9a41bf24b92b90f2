/*
 * Hosts an audio-visualizer editor: a downloaded theme package becomes a VisualAudioBean, whose
 * values are written into the visualizer's customization list, and the editing fragments change
 * both the bean and the rendered effect through the SettingsListener and StyleListener setters.
 * Playback runs in MediaPlaybackService and is driven by intents. A 10 ms loop copies the playback
 * position onto the seek bar and the time label. Video export runs in a fixed order: screen
 * capture consent, RecordService capture for the length of the music, then a polling timer that
 * waits for the recorded file. A composer then lays the music over that recording and hands the
 * result to the AveeProvider. Customization edits are cloned and queued on the visualizer's event
 * queue, and theme data is read there before results are posted back to the UI thread.
 */
package com.valtara.avee.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.syrira.common.download.exception.ApiException;
import com.syrira.common.tools.ProgressDialogHelper;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.inject.annotation.Inject;
import com.syrira.common.inject.binder.ViewInjector;
import com.syrira.common.inject.contract.Callback2;
import com.syrira.common.inject.contract.ViewLifecycle;
import com.syrira.common.mvp.view.BaseView;
import com.syrira.common.net.observer.ApiObserver;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.brareto.magic_common.VCore.net.download.DownloadManager;
import com.brareto.network.Http;
import com.brareto.route.provider.avee.AveeListener;
import com.brareto.route.provider.avee.AveeProvider;
import com.valtara.avee.R;
import com.valtara.avee.bean.AtlasBean;
import com.valtara.avee.bean.AtlasLayerBean;
import com.valtara.avee.bean.AtlasListBean;
import com.valtara.avee.bean.AveeThemeBean;
import com.valtara.avee.bean.ImageLayerBean;
import com.valtara.avee.bean.ListResult;
import com.valtara.avee.bean.ParticleLayerBean;
import com.valtara.avee.bean.ShapeBean;
import com.valtara.avee.bean.ShortMusic;
import com.valtara.avee.bean.TextLayerBean;
import com.valtara.avee.bean.VagueBean;
import com.valtara.avee.bean.VisualAudioBean;
import com.valtara.avee.callback.AtlasLayerListener;
import com.valtara.avee.callback.ImageLayerListener;
import com.valtara.avee.callback.ParticleLayerListener;
import com.valtara.avee.callback.SettingsListener;
import com.valtara.avee.callback.StyleListener;
import com.valtara.avee.callback.TextLayerListener;
import com.valtara.avee.engine.com.aveeopen.Common.Events.WeakEvent1;
import com.valtara.avee.engine.com.aveeopen.Common.Events.WeakEventR;
import com.valtara.avee.engine.com.aveeopen.Common.Vec2f;
import com.valtara.avee.engine.com.aveeopen.Design.PlaybackDesign;
import com.valtara.avee.engine.com.aveeopen.Design.VisualizerThemes;
import com.valtara.avee.engine.com.aveeopen.PlayerCore;
import com.valtara.avee.engine.com.aveeopen.comp.AlbumArt.ImageClass;
import com.valtara.avee.engine.com.aveeopen.comp.AppPreferences.AppPreferences;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.RootElement;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.VisualizerViewCore;
import com.valtara.avee.engine.com.aveeopen.comp.playback.MediaPlaybackService;
import com.valtara.avee.net.AveeInterface;
import com.valtara.avee.ui.contract.VisualAudioPresenter;
import com.valtara.avee.ui.export.VisualAudioExporter;
import com.valtara.avee.ui.presenter.VisualAudioPresenterImpl;
import com.valtara.avee.ui.record.RecordService;
import com.valtara.avee.ui.visualaudio.AtlasShapeFragment;
import com.valtara.avee.ui.visualaudio.ImageShapeFragment;
import com.valtara.avee.ui.visualaudio.ParticleShapeFragment;
import com.valtara.avee.ui.visualaudio.TextColorAdapter;
import com.valtara.avee.ui.visualaudio.TextShapeFragment;
import com.valtara.avee.c.FileTextReader;
import com.valtara.avee.utils.MediaDurationUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Registered under the router path shown, so other modules open it through ARouter. The
 * ViewLifecycle methods and the listener setters are overrides reached from outside this class.
 * The setters assume currentBean, customizationList and the layer fields are already filled, which
 * happens once a theme package or a chosen theme has been applied and the customization data has
 * been read.
 */
@Route(path = "/avee/avee")
public class VisualAudioEffectActivity extends AppCompatActivity
        implements ViewLifecycle, BaseView, SettingsListener, StyleListener {
    private static WeakEvent1<Boolean> needCustomization = new WeakEvent1<>();
    /**
     * Shared position source. progressRunnable calls invoke(-1L) on it every tick, and onCreate
     * subscribes a handler that returns PlaybackDesign.trackPosition.
     */
    public static WeakEventR<Long> trackPositionEvent = new WeakEventR<>();
    public static int sessionId = 0;

    /**
     * Working copies taken from currentBean by loadLayersFromBean. The setters mutate these
     * objects, and the apply and push helpers write them back into currentBean and send them to
     * the matching editor fragment.
     */
    private ImageLayerBean imageLayer;
    private TextLayerBean textLayer;
    private AtlasLayerBean atlasLayer;
    private ParticleLayerBean particleLayer;

    /**
     * Sub-objects of atlasLayer. applyAtlas, applyShape and applyVague each write one of them back
     * into atlasLayer and then into currentBean after a change.
     */
    private AtlasBean atlas;
    private ShapeBean shapeLayer;
    private VagueBean vagueLayer;

    ImageView backButton;
    TextView editButton;
    TextView musicButton;
    TextView exportButton;
    TextView themeButton;
    TextView titleText;
    TextView currentTimeText;
    TextView totalTimeText;

    RelativeLayout headLayout;
    RelativeLayout containerLayout;
    RelativeLayout playControlLayout;
    FrameLayout editContainer;
    LinearLayout toolsLayout;
    TextView pictureToolButton;
    TextView atlasToolButton;
    TextView textToolButton;
    TextView particleToolButton;

    /**
     * Renders the theme. Customization writes go through its queueEvent, and any step that needs
     * the UI thread afterwards is handed back through post.
     */
    VisualizerViewCore visualizerView;
    /**
     * Built by reflection in bindView and inserted into the parent container. It stays null when
     * that class cannot be loaded, and it is still passed to the provider in that case.
     */
    View textStickerView;
    View maskCover;

    /**
     * Created and added together in initView. switchFragment hides all four, so every one of them
     * must already be set and added before a tool button is used.
     */
    private ImageShapeFragment pictureFragment;
    private AtlasShapeFragment atlasFragment;
    private TextShapeFragment textFragment;
    private ParticleShapeFragment particleFragment;

    /**
     * Music description parsed from JSON by providerCallback.onText. The capture and composition
     * steps read its cut-music or local path, and the video export button refuses to start while
     * it is null.
     */
    private ShortMusic shortMusic;
    /**
     * currentBean is the live template that every setter edits. originalBean is a copy made by a
     * Gson round trip when a template is loaded, so it has its own objects and later edits to
     * currentBean do not reach it; the reset action restores from it.
     */
    private VisualAudioBean originalBean;
    private VisualAudioBean currentBean;

    /**
     * Filled by readThemeCustomizationData. themeDataKey is the value that call returned, and
     * applyCustomization must pass the same key back with the data.
     */
    private Element.CustomizationList customizationList;
    private int themeDataKey;
    private float volume;

    /**
     * Injected field; the ViewInjector callback in onCreate installs the implementation through
     * setPresenter.
     */
    @Inject
    private VisualAudioPresenter presenter;
    /**
     * Created in initData and shown by the theme button, which also sets its selection listener.
     */
    private TextColorAdapter themeChooser;

    /**
     * Created in startRecording, not shown there; the composer's progress listener shows it with a
     * percentage, and the ExportTimer failure paths and the composer listeners dismiss it.
     */
    private ProgressDialogHelper loadingDialog;
    /**
     * exportCountdown polls for the recorded file; recordStartTimer lasts as long as the music and
     * then calls startRecording. onDestroy cancels both.
     */
    private ExportTimer exportCountdown;
    private RecordStartTimer recordStartTimer;
    /**
     * Set in onAttachFragment as each editing fragment attaches. While one is null, the push
     * helpers and tool buttons skip notifying that editor.
     */
    private AtlasLayerListener atlasEditor;
    private ParticleLayerListener particleEditor;
    private ImageLayerListener imageEditor;
    private TextLayerListener textEditor;

    /**
     * Audio path sent to MediaPlaybackService with every play request. providerCallback.onName
     * sets it and copies it into ImageClass.playPath; the composer reads its duration.
     */
    private String playPath;
    /**
     * JSON of currentBean taken when a template is loaded; the reset action rebuilds currentBean
     * from it.
     */
    private String configJson;

    /**
     * The projection comes from the capture consent result in onActivityResult. recordService is
     * bound in onCreate and prepared in onServiceConnected, and stays null until that connection
     * arrives.
     */
    private MediaProjection mediaProjection;
    private MediaProjectionManager mediaProjectionManager;
    private RecordService recordService;


    /**
     * While true, onPause and onResume leave the play checkbox alone. This covers screen capture
     * and the provider's screens; the provider writes it back through onToggle.
     */
    private boolean isRecording = false;
    /**
     * Checking the box starts playback through onPlayToggled and unchecking it sends EXIT_ACTION.
     * Several paths check or uncheck it in code, and every such change fires the same listener.
     */
    private CheckBox playCheckBox;
    private SeekBar playSeekBar;
    //音乐总时长
    private int musicDuration = 0;
    //标识导出视频准备就绪,同意导出
    private boolean exportReady = false;
    //导出文件轮询计数
    private int pollCount = 0;
    //当前播放位置
    private long playPosition = -1;
    /**
     * Self-rescheduling 10 ms loop built in initView. onDestroy removes it from handler.
     */
    private Runnable progressRunnable;
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * activity. That is the main thread here, which is why the loop may touch views.
     */
    private final Handler handler = new Handler();
    private final List<Object> weakRefs = new LinkedList<>();
    /**
     * Resolved through ARouter in onCreate before bindView. It is used for the text sticker, the
     * music-choice session and the hand-off of the composed video.
     */
    private AveeProvider aveeProvider;
    /**
     * Passed to every provider call. Through it the provider sends back the music JSON, the audio
     * path, the total-time text, the duration, the text-layer text and playback commands.
     */
    private AveeListener providerCallback = new AveeListener() {
        @Override
        public void onText(String json) {
            // Replaces shortMusic wholesale. JSON that Gson cannot parse throws out of this
            // callback and leaves the old value in place.
            shortMusic = new Gson().fromJson(json, ShortMusic.class);
        }

        @Override
        public void setVolume(float volume) {
            VisualAudioEffectActivity.this.volume = volume;
        }

        @Override
        public void finish() {
            VisualAudioEffectActivity.this.finish();
        }

        @Override
        public void onName(String audioPath) {
            playPath = audioPath;
            ImageClass.playPath = playPath;
        }

        @Override
        public void onPath(String text) {
            totalTimeText.setText(text);
        }

        @Override
        public void onStart() {
            startPlay();
        }

        @Override
        public void onError(String text) {
            // A null text keeps the current text-layer text but still notifies the text editor.
            // textLayer must already be loaded for the text to be set.
            if (text != null) {
                textLayer.setText(text);
            }
            if (textEditor != null) {
                textEditor.onTextLayerChanged(textLayer);
            }
        }

        @Override
        public void onToggle(boolean isPlaying) {
            isRecording = isPlaying;
        }

        @Override
        public void onProgress(int duration) {
            // The duration becomes both the seek bar's maximum and the length the position loop
            // and onPlayToggled wrap positions around.
            musicDuration = duration;
            playSeekBar.setMax(duration);
        }

        @Override
        public void onStop() {
            // The read runs on the visualizer's event queue. Only after it finishes is
            // applyBeanToViews posted, so it sees the new list and key rather than stale ones.
            visualizerView.queueEvent(() -> {
                // init customization global properties
                customizationList = new Element.CustomizationList();
                themeDataKey = visualizerView.readThemeCustomizationData(customizationList);
                visualizerView.post(()->{
                    applyBeanToViews(currentBean);
                });
            });
        }
    };
    /**
     * Used around screen capture. true lets the window draw outside its limits, reapplies the
     * hidden system bars and hides containerLayout; false clears the flag and shows the container
     * again. containerLayout is null-checked because it is only set once bindView has run.
     */
    private void setFullscreen(boolean fullscreen){
        if(fullscreen){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            applySystemUi();
            if(containerLayout!=null){
                containerLayout.setVisibility(View.GONE);
            }

        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if(containerLayout!=null){
                containerLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Refreshes the working layer fields from currentBean. Call it after currentBean is replaced,
     * or the setters keep editing the old bean's objects. atlasLayer must be non-null, since its
     * three sub-objects are read straight away.
     */
    private void loadLayersFromBean(){
        atlasLayer = currentBean.getAtlasLayer();
        imageLayer = currentBean.getImageLayer();
        particleLayer = currentBean.getParticleLayer();
        textLayer = currentBean.getTextLayer();

        atlas = atlasLayer.getAtlas();
        shapeLayer = atlasLayer.getShape();
        vagueLayer = atlasLayer.getVague();
    }

    /**
     * Queued from the edit button onto the visualizer's event queue. It replaces both the list and
     * the key with the theme's current data.
     */
    private void initCustomization() {
        // init customization global properties
        customizationList = new Element.CustomizationList();
        themeDataKey = visualizerView.readThemeCustomizationData(customizationList);
    }

    /**
     * When checked, sends a play request with the path and playPosition. A position past
     * musicDuration is wrapped: duration 180000 and position 200000 send 20000. With musicDuration
     * 0 no wrap is done. Before the first loop tick playPosition is -1, and that value is sent as
     * it is. When unchecked, sends EXIT_ACTION through the app context.
     */
    private void onPlayToggled(CompoundButton button, boolean check) {
        if (check) {
            Intent intent = new Intent("PLAY_DATA_SOURCE_ACTION");
            intent.putExtra("EXTRA_ARG_1", playPath);
            intent.putExtra("EXTRA_ARG_2", true);
            if(musicDuration!=0&&playPosition>musicDuration){
                intent.putExtra("EXTRA_ARG_3", playPosition%musicDuration);

            }else{
                intent.putExtra("EXTRA_ARG_3", playPosition);
            }
            intent.putExtra("EXTRA_ARG_4", 0L);
            intent.setComponent(new ComponentName(this, MediaPlaybackService.class));
            startService(intent);
        } else {
            sendServiceAction("EXIT_ACTION");
        }
    }


    /**
     * Requests playback from position 0 and then checks the box. If the box was unchecked,
     * checking it fires onPlayToggled, which sends a second play request that carries
     * playPosition.
     */
    private void startPlay() {
        Intent intent = new Intent("PLAY_DATA_SOURCE_ACTION");
        intent.putExtra("EXTRA_ARG_1", playPath);
        intent.putExtra("EXTRA_ARG_2", true);
        intent.putExtra("EXTRA_ARG_3", 0L);
        intent.putExtra("EXTRA_ARG_4", 0L);
        intent.setComponent(new ComponentName(this, MediaPlaybackService.class));
        startService(intent);
        playCheckBox.setChecked(true);
    }

    /**
     * Must run on the visualizer's event queue, and queueCustomizationUpdate is its only caller.
     */
    private void applyCustomization(Element.CustomizationList customization) {
        visualizerView.setThemeCustomizationData(themeDataKey, customization);
    }

    /**
     * A clone is taken on the calling thread, and only the clone is handed to the queued event.
     * Each setter that writes into customizationList calls this afterwards, and so does
     * applyBeanToViews.
     */
    private void queueCustomizationUpdate() {
        Element.CustomizationList customization = customizationList.createClone();
        visualizerView.queueEvent(() -> applyCustomization(customization));
    }

    /**
     * Sets isRecording first, so pausing and resuming while the provider's screen is up do not
     * touch the play box. Then stops playback and passes the serialized shortMusic, the fragment
     * manager and the callback to the provider. addend is true after a theme package loads and
     * false from the music button. The returned value is not used by either caller.
     */
    private boolean openAveeSession(boolean addend) {
        isRecording = true;
        sendServiceAction("EXIT_ACTION");
        return aveeProvider.handleEvent(addend,gson.toJson(shortMusic), getSupportFragmentManager(), providerCallback);
    }

    /**
     * Each tool button passes one true flag; the reset action passes all false.
     */
    private void selectTool(boolean picture, boolean atlasTool, boolean text, boolean particle) {
        pictureToolButton.setSelected(picture);
        atlasToolButton.setSelected(atlasTool);
        textToolButton.setSelected(text);
        particleToolButton.setSelected(particle);
    }

    /**
     * Polls the recorded file once per interval. A missing file is given up after more than 20
     * polls, and an existing file that is not a valid video after more than 40. A valid one starts
     * a composition of the music over the recording. success stops onFinish from dismissing the
     * dialog once the file has been accepted.
     */
    private class ExportTimer extends CountDownTimer {
        private String filePath = "";
        private boolean success = false;

        public ExportTimer(long millisInFuture, long countDownInterval, String path) {
            super(millisInFuture, countDownInterval);
            filePath = path;

        }

        @Override
        public void onFinish() {
            isRecording = false;
            setFullscreen(false);
            if (!success){
                loadingDialog.dismiss();
            }
            pollCount = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // pollCount counts every tick whatever branch it takes. The two give-up branches,
            // onFinish and startRecording reset it to 0.
            pollCount++;
            if (FileUtils2.isFileExists(filePath)) {
                boolean isVideo = FileUtils2.videoFileVarible(filePath);
                if (FileUtils2.isFileExists(filePath) && isVideo) {
                    success = true;
                    setFullscreen(false);
                    // Both lengths are getDuration times 1000 minus 1000, and the shorter one
                    // bounds the composition. Durations 30 and 25 give 29000 and 24000, so 24000
                    // is used.
                    long recordLength = MediaDurationUtils.getDuration(filePath) * 1000L - 1000L;
                    long playLength = MediaDurationUtils.getDuration(playPath) * 1000L - 1000L;
                    try {
                        long duration = Math.min(recordLength, playLength);
                        // The output canvas is 1080 by 1920. The recording layer is scaled to 1400
                        // by 2480 and its audio volume is set to 0, so only the added audio layer
                        // is heard.
                        DrawPadAllExecute2 drawPadVideoExecute = new DrawPadAllExecute2(VisualAudioEffectActivity.this,
                                1080, 1920, duration);
                        // Uses the cut music when it is non-empty, otherwise the local music path.
                        drawPadVideoExecute.addAudioLayer(TextUtils.isEmpty(shortMusic.getCut_music())
                                ? shortMusic.getMusicLocal() : shortMusic.getCut_music());
                        LSOVideoOption vo = new LSOVideoOption(filePath);
                        vo.setAudioVolume(0.0f);
                        vo.setScaleSize(1400,2480);
                        drawPadVideoExecute.addVideoLayer(vo, 0L, duration, false, true);

                        // A recording whose reported height is 0 leaves exportReady false. Nothing
                        // starts and the countdown is not cancelled, so the next tick builds a new
                        // composer and tries again.
                        exportReady = (vo.getHeight()==0)?false:true;

                        drawPadVideoExecute.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                            @Override
                            public void onLanSongSDKProgress(long pts, int percent) {
                                // Rewrites the same dialog's text on every progress report, with
                                // the percentage filled into the format string.
                                loadingDialog.show(String.format("导出中 %s %%", percent));
                            }
                        });
                        drawPadVideoExecute.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                            @Override
                            public void onLanSongSDKError(int error) {
                                // The countdown has already been cancelled when start ran, so an
                                // error here ends the export: the dialog closes and the numeric
                                // code is shown as a toast.
                                loadingDialog.dismiss();
                                exportReady = false;
                                ToastUtils2.showShort(String.format("%s", error));
                            }
                        });
                        drawPadVideoExecute.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                            @Override
                            public void onLanSongSDKCompleted(String dstPath) {
                                loadingDialog.dismiss();
                                // The composed file's path goes to the provider together with
                                // providerCallback.
                                aveeProvider.startAvee(dstPath,VisualAudioEffectActivity.this,providerCallback);
                            }
                        });
                        // isRecording is cleared before starting, so onPause and onResume drive
                        // the play box again. The countdown is cancelled first, so no later tick
                        // starts another composition and onFinish cannot dismiss the dialog
                        // mid-composition.
                        if (exportReady) {
                            isRecording = false;
                            exportCountdown.cancel();
                            drawPadVideoExecute.start();
                        }
                    } catch (Exception e) {
                        // Any exception while the composer is being set up ends the export. This
                        // includes a null shortMusic or a failure from getDuration. The code shows
                        // a toast, cancels the countdown, clears both flags and dismisses the
                        // dialog.
                        success = false;
                        Toast.makeText(VisualAudioEffectActivity.this, "导出视频失败！", Toast.LENGTH_SHORT).show();
                        exportCountdown.cancel();
                        exportReady = false;
                        isRecording = false;
                        loadingDialog.dismiss();
                    }
                } else {
                    // With a 1000 ms interval this branch fires on the 41st tick at which the file
                    // exists but is not accepted as a video.
                    if (pollCount > 40) {
                        success = false;
                        Toast.makeText(VisualAudioEffectActivity.this, "导出视频文件无效，请检查文件正常！！",
                                Toast.LENGTH_SHORT).show();
                        exportCountdown.cancel();
                        isRecording = false;
                        loadingDialog.dismiss();
                        setFullscreen(false);
                        pollCount = 0;
                    }
                }
            } else {
                // Fires on the 21st tick without a file, about 21 seconds into the 60-second
                // countdown, and undoes fullscreen and the dialog.
                if (pollCount > 20) {
                    success = false;
                    Toast.makeText(VisualAudioEffectActivity.this, "导出视频不存在，请检查重试！！",
                            Toast.LENGTH_SHORT).show();
                    exportCountdown.cancel();
                    isRecording = false;
                    loadingDialog.dismiss();
                    setFullscreen(false);
                    pollCount = 0;
                }
            }
        }
    }

    /**
     * Counts down for the length of the music. Its only work is in onFinish, which calls
     * startRecording to stop capture and begin polling for the file. It is created in
     * onActivityResult once capture has started.
     */
    private class RecordStartTimer extends CountDownTimer {
        public RecordStartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            startRecording();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * 设置面板切换
     *
     * @param fragment
     */
    private void switchFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        //开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();

        // All four editor fragments are hidden and the requested one is shown in a single
        // committed transaction, so exactly one panel is visible afterwards.
        transaction.hide(pictureFragment);
        transaction.hide(atlasFragment);
        transaction.hide(textFragment);
        transaction.hide(particleFragment);

        transaction.show(fragment);

        //提交事务
        transaction.commit();
    }

    /**
     * 开始或停止录制
     */
    private void toggleRecording() {
        // recordService is null until onServiceConnected runs. If capture is running, it is
        // stopped. Otherwise the capture consent screen opens, and the start sequence continues in
        // onActivityResult under request code 101.
        if (recordService == null) {
            ToastUtils2.showShort("服务未启动");
            return;
        }
        if (recordService.isRecording()) {
            recordService.stopRecording();
            Toast.makeText(this, "停止录制！", Toast.LENGTH_SHORT).show();
        } else {
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 101);
        }
    }

    /**
     * Sends the action to MediaPlaybackService through PlayerCore's app context, and does nothing
     * while that context is null. Every stop request in this class goes through here as
     * EXIT_ACTION.
     */
    private void sendServiceAction(String action) {
        Context appContext = PlayerCore.getInstance().getAppContext();
        if(appContext==null){
            return;
        }
        ComponentName componentName =
                new ComponentName(appContext, MediaPlaybackService.class);
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        appContext.startService(intent);
    }

    private void startRecording() {

        // Runs when RecordStartTimer finishes. It clears isRecording, builds a new non-cancelable
        // loading dialog and stops capture. It then starts a 60-second ExportTimer with 1000 ms
        // ticks that watches record.mp4 in the record directory, and shows the container again.
        isRecording = false;
        loadingDialog = new ProgressDialogHelper.Builder(this).setCancelable(false).builder();
        recordService.isRecording();
        recordService.stopRecording();
        String path = RecordService.getRecordDir(this);
        // The file name is appended straight to the directory string, with no separator added
        // here.
        String exportFileName = path +"record" + ".mp4";
        exportCountdown = new ExportTimer(60000, 1000, exportFileName);
        exportCountdown.start();
        pollCount = 0;
        if(containerLayout!=null){
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 图谱数据改变后同步到当前模板和编辑面板
     */
    private void applyAtlas(){
        atlasLayer.setAtlas(atlas);
        currentBean.setAtlasLayer(atlasLayer);
        pushAtlasLayer(atlasLayer);
    }
    /**
     * Notifies the atlas editor when one is attached. Without an editor the change still lives in
     * atlasLayer and currentBean.
     */
    private void pushAtlasLayer(AtlasLayerBean atlasLayerBean){
        if (atlasEditor != null) {
            atlasEditor.onAtlasLayerChanged(atlasLayerBean);
        }
        new Gson();
    }
    /**
     * Same pattern for the particle editor; the particle setters and the reset action call it.
     */
    private void pushParticleLayer(ParticleLayerBean particleLayerBean){
        if(particleEditor!=null){
            particleEditor.onParticleLayerChanged(particleLayerBean);
        }
        new Gson();
    }
    /**
     * Only the reset action calls this, to send the original image layer to the image editor.
     */
    private void pushImageLayer(ImageLayerBean bean){
        if(imageEditor!=null){
            imageEditor.onImageLayerChanged(bean);
        }
    }
    /**
     * 形状数据改变后同步到当前模板和编辑面板
     */
    private void applyShape(){
        atlasLayer.setShape(shapeLayer);
        currentBean.setAtlasLayer(atlasLayer);
        pushAtlasLayer(atlasLayer);
    }

    /**
     * 模糊数据改变后同步到当前模板和编辑面板
     */
    private void applyVague(){
        atlasLayer.setVague(vagueLayer);
        currentBean.setAtlasLayer(atlasLayer);
        pushAtlasLayer(atlasLayer);
    }

    /**
     * Back has two stages. In edit mode it closes the panel and restores the header and the top
     * buttons. Otherwise it asks before finishing the screen.
     */
    private void back() {
        if (editContainer.getVisibility() == View.VISIBLE) {
            editContainer.setVisibility(View.GONE);
        }
        // The tools bar marks edit mode. Its visibility, not the panel's, decides between leaving
        // edit mode and showing the exit dialog, and the panel has already been hidden above in
        // either case.
        if (toolsLayout.getVisibility() == View.VISIBLE) {
            headLayout.setBackgroundColor(Color.TRANSPARENT);
            titleText.setText("");
            backButton.setImageResource(R.mipmap.common_back);
            toolsLayout.setVisibility(View.GONE);
            themeButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            musicButton.setVisibility(View.VISIBLE);
        } else {
            //退出对话框

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要放弃编辑吗？");
            //弹出的提示窗，按键是“确定”，点击事件，关闭当前页面
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private ArrayList<VisualAudioBean> effectPresets = new ArrayList<>();
    private ArrayList<VisualAudioBean> onlinePresets= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);


        setContentView(R.layout.activity_visual_audio_effect);
        // The provider is resolved before bindView. It is used at the end of onCreate with the
        // sticker view that bindView builds.
        aveeProvider = (AveeProvider) ARouter.getInstance().build("/app/avee").navigation();

        bindView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionId = 0;
        //屏幕录制服务
        Intent intent = new Intent();
        intent.setClass(this, RecordService.class);
        startService(intent);

        // The subscribed handler returns the playback design's track position. progressRunnable
        // reads it through trackPositionEvent.invoke.
        trackPositionEvent.subscribeWeak(new WeakEventR.Handler<Long>() {
            @Override
            public Long invoke() {
                return PlaybackDesign.trackPosition;
            }
        }, weakRefs);
        // The injector callback installs the presenter implementation. Click handling is then
        // bound for each listed view, and initClickListener branches on these same ids.
        ViewInjector.Builder builder = ViewInjector.inject(this, new Callback2() {
            @Override
            public void run() {
                presenter.setPresenter(VisualAudioEffectActivity.this,
                        new VisualAudioPresenterImpl());
            }
        });
        builder.attach(this);
        builder.bindClickListener(findViewById(R.id.iv_visual_audio_back));
        builder.bindClickListener(findViewById(R.id.bt_visual_audio_export));
        builder.bindClickListener(findViewById(R.id.tv_visual_audio_theme));
        builder.bindClickListener(findViewById(R.id.tv_visual_audio_edit));
        builder.bindClickListener(findViewById(R.id.tv_visual_audio_music));
        builder.bindClickListener(findViewById(R.id.tv_tool_picture));
        builder.bindClickListener(findViewById(R.id.tv_tool_atlas));
        builder.bindClickListener(findViewById(R.id.tv_tool_text));
        builder.bindClickListener(findViewById(R.id.tv_tool_particle));
        builder.bindClickListener(findViewById(R.id.surfaceViewVisualizer));
        builder.bindClickListener(findViewById(R.id.tv_visual_audio_tool_export));
        builder.bindClickListener(findViewById(R.id.iv_visual_audio_reset));
        // The storage and audio requests use codes 102 and 103. onRequestPermissionsResult
        // finishes the screen if either one is denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 103);
        }
        // recordService is usable only after onServiceConnected runs; until then toggleRecording
        // shows a toast and returns.
        bindService(new Intent(this, RecordService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // textStickerView may be null here if bindView could not build it.
        aveeProvider.bindView(textStickerView,providerCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped first, then the export and record countdowns are cancelled so their
        // onFinish and onTick do not touch a destroyed screen.
        sendServiceAction("EXIT_ACTION");
        if (atlasEditor != null) {
            atlasEditor = null;
        }
        CountDownTimer timer = exportCountdown;
        if (timer != null) {
            timer.cancel();
        }
        if (recordStartTimer != null) {
            recordStartTimer.cancel();
        }
        // Pairs with bindService in onCreate. removeCallbacks then stops the 10 ms position loop,
        // so it no longer reschedules itself on a destroyed screen.
        unbindService(serviceConnection);
        handler.removeCallbacks(progressRunnable);
        aveeProvider.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unchecking the box sends EXIT_ACTION through onPlayToggled, and EXIT_ACTION is sent
        // again below whatever isRecording holds, so playback stops on every pause.
        super.onPause();
        if (!isRecording) {
            playCheckBox.setChecked(false);
        }
        sendServiceAction("EXIT_ACTION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking the box again restarts playback from playPosition, unless capture or the
        // provider session holds isRecording. applySystemUi then reapplies the system bar flags.
        if (!isRecording) {
            playCheckBox.setChecked(true);
        }
        applySystemUi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for one permission. An empty
        // result array is skipped by the length check.
        if ((requestCode == 102 || requestCode == 103) && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RecordService.RecordBinder binder = (RecordService.RecordBinder) service;
            recordService = binder.getService();
            WindowManager wm = (WindowManager) AppInitializer.getApp().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The capture size is the screen width by width/9*16, with the integer division done
            // first. So 1080 gives 1920, 1081 also gives 1920, and 720 gives 1280.
            int screenWidth = dm.widthPixels;
            recordService.prepare(screenWidth, screenWidth / 9 * 16, 1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Looks up the views, then builds the text sticker view by reflection from a class name and
     * inserts it as child index 1 of the parent container, drawn after the first child. Any
     * reflection failure is printed and leaves textStickerView null.
     */
    private void bindView() {
        currentTimeText = findViewById(R.id.txtSongCurrentTime);
        totalTimeText = findViewById(R.id.txtSongTotalTime);

        containerLayout = findViewById(R.id.rl_container);
        headLayout = findViewById(R.id.rl_head);
        toolsLayout = findViewById(R.id.ll_audio_visual_tools);
        backButton = findViewById(R.id.iv_visual_audio_back);
        exportButton =  findViewById(R.id.tv_visual_audio_tool_export);
        titleText =  findViewById(R.id.tv_visual_audio_title);
        themeButton =  findViewById(R.id.tv_visual_audio_theme);
        editButton =  findViewById(R.id.tv_visual_audio_edit);
        musicButton =  findViewById(R.id.tv_visual_audio_music);
        pictureToolButton =  findViewById(R.id.tv_tool_picture);
        atlasToolButton =  findViewById(R.id.tv_tool_atlas);
        textToolButton =  findViewById(R.id.tv_tool_text);
        particleToolButton =  findViewById(R.id.tv_tool_particle);
        ImageView imageViewReset = (ImageView) findViewById(R.id.iv_visual_audio_reset);
        editContainer = (FrameLayout) findViewById(R.id.fl_visual_audio_container);
        visualizerView = (VisualizerViewCore) findViewById(R.id.surfaceViewVisualizer);
        playControlLayout =  findViewById(R.id.rl_play_control);
        maskCover =  findViewById(R.id.mask_cover);
        try {
            Class<?> clazz = Class.forName("com.syriRa.VCore.view.textScene.TextStickerView");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            textStickerView = (View) constructor.newInstance(this);
            ViewGroup container = findViewById(R.id.rl_parent_container);
             container.addView(textStickerView,1);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads a version name by reflection, falling back to the literal, and queries the theme list
     * with it. Only the first theme in the list is used. Its zip is downloaded into the cache dir,
     * and every entry is checked before unzipping. Then config.json becomes the current template,
     * and its image name is resolved against the extraction dir.
     */
    private void loadThemeList(){
        String versionName = "3.8.5";
        try {
            Class<?> clazz = Class.forName("com.syriRa.VCore.BuildConfig");
            Field field = clazz.getField("VERSION_NAME");
            versionName = (String) field.get(null);
        } catch ( ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
         }
        Http.create(AveeInterface.class).queryAveeThemeList(versionName)
                .subscribe(new ApiObserver<ListResult<AveeThemeBean>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtils2.showShort("获取数据失败");
            }

            @Override
            public void onNext(ListResult<AveeThemeBean> aveeThemeBeanListResult) {
                super.onNext(aveeThemeBeanListResult);
                List<AveeThemeBean> aveeThemeBeans = aveeThemeBeanListResult.list;
                // A null or empty list shows a toast and loads nothing.
                if(aveeThemeBeans!=null&&aveeThemeBeans.size()>0){
                    AveeThemeBean aveeThemeBean = aveeThemeBeans.get(0);
                    DownloadManager downloadManager = new DownloadManager(VisualAudioEffectActivity.this);
                    String cacheDirPath = VisualAudioEffectActivity.this.getCacheDir().getAbsolutePath();
                    String downUrl = aveeThemeBean.getResource_url();
                    // The name keeps the URL's last segment together with its leading slash. For
                    // example, a URL ending in /pack.zip gives <cache>/pack.zip.
                    String zipFilePath = cacheDirPath +downUrl.substring(downUrl.lastIndexOf("/"));
                    // The extraction dir is that file name without its extension, so the same
                    // example gives "<cache>/pack"; a name without one gives "<cache>/pack_theme".
                    String zipUnzipFileDir = zipFilePath.lastIndexOf(".") > zipFilePath.lastIndexOf("/") ? zipFilePath.substring(0, zipFilePath.lastIndexOf(".")) : zipFilePath + "_theme";
                    DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask();
                    downloadTask.setUrl(aveeThemeBean.getResource_url());
                    downloadTask.setMessage("莫慌，还在下载中...");
                    downloadTask.setFilePath(zipFilePath);
                    downloadManager.downloadTask(downloadTask, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onFail() {
                            super.onFail();
                            ToastUtils2.showShort("下载失败了哦！");
                        }

                        @Override
                        public void onSuccess() {
                           // The short-circuit && means the unzip runs only after every entry has
                           // passed the directory check.
                           boolean unZipFlag =  zipEntriesInsideDir(zipFilePath, zipUnzipFileDir)
                                   && ZipUtils.unzipFile(zipFilePath,zipUnzipFileDir);
                           if(unZipFlag){
                               Gson gson = new Gson();
                               // avee_config is used without a null check, so config.json must
                               // parse into a bean that has an image layer.
                               VisualAudioBean avee_config = gson.fromJson(FileTextReader.readFileText(zipUnzipFileDir +"/config.json"), VisualAudioBean.class);
                               String imageTxt = avee_config.getImageLayer().getImage();
                               String imagePath  = zipUnzipFileDir+"/"+imageTxt;
                               // The image name comes from the package, so the resolved path must
                               // stay inside the extraction dir. Otherwise loading stops here with
                               // nothing applied.
                               if (!isInsideDir(zipUnzipFileDir, imagePath)) {
                                   ToastUtils2.showShort("解压资源包失败！");
                                   return;
                               }
                               avee_config.getImageLayer().setImage(imagePath);
                               currentBean = avee_config;
                               ImageClass.imagePath = currentBean.getImageLayer().getImage();
                               ImageClass.templateId = currentBean.getTemplateId();

                               // The template id is parsed as an int to pick the theme, so a
                               // non-numeric id throws NumberFormatException. The theme's saved
                               // customization is set on it before the elements go to the view.
                               RootElement setting = VisualizerThemes.getInstance().getThemeObject(Integer.parseInt(currentBean.getTemplateId()));
                               if (setting != null) {
                                   setting.setCustomization(AppPreferences.createOrGetInstance().getPrefThemeCustomizationData(setting.getIdentifier()));
                                   visualizerView.setThemeElements(setting);
                               }
                               // The order matters. The layer fields are refreshed from the new
                               // bean first. Then configJson and originalBean take a snapshot of
                               // it for the reset action, and only after that is the provider
                               // session opened.
                               loadLayersFromBean();
                               configJson = gson.toJson(currentBean);
                               originalBean = gson.fromJson(configJson, VisualAudioBean.class);
                               originalBean.getImageLayer().setImage(imagePath);
                               openAveeSession(true);

                           }else{
                               ToastUtils2.showShort("解压资源包失败！");
                           }
                        }

                    });
                }else{
                    ToastUtils2.showShort("资源包无数据");
                }

            }
        });

    }
    private Gson gson = new Gson();

    /**
     * Canonicalizes both paths, which resolves .. and symbolic links. The target must then start
     * with the base plus a separator, so the base itself and a sibling such as base plus x both
     * fail. For example, base /c/pack with /c/pack/../other resolves to /c/other and fails. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only if every entry name, joined to destDir, stays inside destDir. The first
     * failing entry returns false, an unreadable zip returns false, and a zip with no entries
     * returns true. The file is closed on every path, and errors from close are ignored.
     */
    private static boolean zipEntriesInsideDir(String zipPath, String destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!isInsideDir(destDir, destDir + File.separator + entry.getName())) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Writes every visual setting of bean into customizationList and queues one update at the end.
     * Which list index holds which element depends on templateId: template 2 uses 7, 8 and 9 where
     * other templates use 6, 7 and 8, and index 2 is the same for all. customizationList must
     * already hold the theme's data.
     */
    public void applyBeanToViews(VisualAudioBean bean) {
        final Element.CustomizationData visualizerData;
        final Element.CustomizationData gradientData;
        final Element.CustomizationData shapeData ;
        final Element.CustomizationData imageData;

        if (bean.getTemplateId().equals("2")) {
            visualizerData = customizationList.getData(7);
            gradientData = customizationList.getData(8);
            shapeData = customizationList.getData(9);
        } else {
            visualizerData = customizationList.getData(6);
            gradientData = customizationList.getData(7);
            shapeData = customizationList.getData(8);
        }
        imageData = customizationList.getData(2);

        AtlasLayerBean atlasLayerBean = bean.getAtlasLayer();
        bean.getImageLayer();
        ParticleLayerBean particleLayerBean = bean.getParticleLayer();
        bean.getTextLayer();
        AtlasBean atlasBean = atlasLayerBean.getAtlas();
        ShapeBean shapeLayerBean = atlasLayerBean.getShape();
        VagueBean vagueLayerBean = atlasLayerBean.getVague();
        //波形初始化
        Element.CustomizationData sampleProvider = imageData.getChild("sampleProvider");
        // A style other than the two known strings leaves the sample provider's type as it was.
        if("SPECTROGRAM".equals(atlasBean.getStyle())){
            sampleProvider.putChildTypeValue("Spectrum");
        }else if("WAVEFORM".equals(atlasBean.getStyle())){
            sampleProvider.putChildTypeValue("Waveform");
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and none
        // of the color fields here have a fallback.
        gradientData.putPropertyInt("color", Color.parseColor(atlasBean.getColor()));
        //基础高度初始化
        gradientData.putPropertyFloat("heightScale", atlasBean.getMaxHeightRatio() / 10.0f);
        gradientData.putPropertyFloat("minHeightScale", atlasBean.getMinHeightRatio()/1000.0f);
        List<AtlasListBean> atlasListBeanList = atlasBean.getAtlasList();
        // Each segment's style maps as STYLE_BAR to Bars, STYLE_RIPPLE to Line, STYLE_SHARP to
        // SharpBars and STYLE_NONE to None; an unknown style leaves the type unchanged. Once the
        // list is non-empty, index 1 is read as well, so the list is expected to hold two entries.
        if(atlasListBeanList!=null&&atlasListBeanList.size()>0){
            //第一段
            if(atlasListBeanList.get(0)!=null){
                Element.CustomizationData segmentData = gradientData.getChild("Segment1");
                // 波形形状样式
                if("STYLE_BAR".equals(atlasListBeanList.get(0).getShapeStyle())){
                    segmentData.putChildTypeValue("Bars");
                    // The fixed-height flag is on only for heights strictly beyond plus or minus
                    // 0.25, while the value is written from 0.25 outward. So 0.3 turns the flag on
                    // with 0.3, 0.1 turns it off and keeps the old value, and exactly 0.25 writes
                    // 0.25 with the flag off.
                    segmentData.putPropertyBool("useFixedBarHeight",
                            atlasListBeanList.get(0).getAtlasHeight()>0.25f||atlasListBeanList.get(0).getAtlasHeight()<-0.25f);
                    //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                    if(atlasListBeanList.get(0).getAtlasHeight()>=0.25f||atlasListBeanList.get(0).getAtlasHeight()<=-0.25f ){
                        segmentData.putPropertyFloat("fixedBarHeight", atlasListBeanList.get(0).getAtlasHeight());
                    }
                }else if("STYLE_RIPPLE".equals(atlasListBeanList.get(0).getShapeStyle())){
                    segmentData.putChildTypeValue("Line");
                    segmentData.putPropertyBool("useFixedLineHeight",
                            atlasListBeanList.get(0).getAtlasHeight()>0.25f||atlasListBeanList.get(0).getAtlasHeight()<-0.25f);
                    //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                    if(atlasListBeanList.get(0).getAtlasHeight()>=0.25f||atlasListBeanList.get(0).getAtlasHeight()<=-0.25f ){
                        segmentData.putPropertyFloat("fixedLineHeight", atlasListBeanList.get(0).getAtlasHeight());
                    }
                }else if("STYLE_SHARP".equals(atlasListBeanList.get(0).getShapeStyle())){
                    segmentData.putChildTypeValue("SharpBars");
                    segmentData.putPropertyBool("useFixedBarHeight",
                            atlasListBeanList.get(0).getAtlasHeight()>0.25f||atlasListBeanList.get(0).getAtlasHeight()<-0.25f);
                    //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                    if(atlasListBeanList.get(0).getAtlasHeight()>=0.25f||atlasListBeanList.get(0).getAtlasHeight()<=-0.25f ){
                        segmentData.putPropertyFloat("fixedBarHeight", atlasListBeanList.get(0).getAtlasHeight());
                    }
                }else if("STYLE_NONE".equals(atlasListBeanList.get(0).getShapeStyle())){
                    segmentData.putChildTypeValue("None");
                }
                //波形宽
                segmentData.putPropertyFloat("barWidth", atlasListBeanList.get(0).getBarWidth()/50.0f);
                //波形镜像
                segmentData.putPropertyBool("mirror", atlasListBeanList.get(0).getMirror());
            }
            //第二段
            if(atlasListBeanList.get(1)!=null){
                Element.CustomizationData segmentData= gradientData.getChild("Segment2");
                if("STYLE_BAR".equals(atlasListBeanList.get(1).getShapeStyle())){
                    segmentData.putChildTypeValue("Bars");
                    segmentData.putPropertyBool("useFixedBarHeight",
                            atlasListBeanList.get(1).getAtlasHeight()>0.25f||atlasListBeanList.get(1).getAtlasHeight()<-0.25f);
                    //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                    if(atlasListBeanList.get(1).getAtlasHeight()>=0.25f||atlasListBeanList.get(1).getAtlasHeight()<=-0.25f ){
                        segmentData.putPropertyFloat("fixedBarHeight", atlasListBeanList.get(1).getAtlasHeight());
                    }
                }else if("STYLE_RIPPLE".equals(atlasListBeanList.get(1).getShapeStyle())){

                    segmentData.putChildTypeValue("Line");
                    segmentData.putPropertyBool("useFixedLineHeight",
                            atlasListBeanList.get(1).getAtlasHeight()>0.25f||atlasListBeanList.get(1).getAtlasHeight()<-0.25f);
                    //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                    if(atlasListBeanList.get(1).getAtlasHeight()>=0.25f||atlasListBeanList.get(1).getAtlasHeight()<=-0.25f ){
                        segmentData.putPropertyFloat("fixedLineHeight", atlasListBeanList.get(1).getAtlasHeight());
                    }
                }else if("STYLE_SHARP".equals(atlasListBeanList.get(1).getShapeStyle())){
                    segmentData.putChildTypeValue("SharpBars");
                    segmentData.putPropertyBool("useFixedBarHeight",
                            atlasListBeanList.get(1).getAtlasHeight()>0.25f||atlasListBeanList.get(1).getAtlasHeight()<-0.25f);
                    //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                    if(atlasListBeanList.get(1).getAtlasHeight()>=0.25f||atlasListBeanList.get(1).getAtlasHeight()<=-0.25f ){
                        segmentData.putPropertyFloat("fixedBarHeight", atlasListBeanList.get(1).getAtlasHeight());
                    }
                }else if("STYLE_NONE".equals(atlasListBeanList.get(1).getShapeStyle())){
                    segmentData.putChildTypeValue("None");
                }
                segmentData.putPropertyFloat("barWidth", atlasListBeanList.get(1).getBarWidth()/50.0f);
                segmentData.putPropertyBool("mirror", atlasListBeanList.get(1).getMirror());
            }
        }
        // A polygon gets edge plus 3 sides, so edge 0 gives 3 and edge 2 gives 5. The radius is
        // scale/10 with a floor of 0.1, so scale 0 gives 0.1 and scale 15 gives 1.5.
        Element.CustomizationData segmentData = gradientData.getChild("ShapePath");
        if("SHAPE_HORIZONTAL".equals(shapeLayerBean.getShapeName())){
            segmentData.putChildTypeValue("HorizontalLine");
        }else if("SHAPE_ROUND".equals(shapeLayerBean.getShapeName())) {
            segmentData.putChildTypeValue("Circle");
        }else if("SHAPE_POLYGON".equals(shapeLayerBean.getShapeName())) {
            segmentData.putChildTypeValue("SidedPolygon");
            segmentData.putPropertyInt("sides",shapeLayerBean.getEdge() + 3);
        }
        segmentData.putPropertyFloat("radius", Math.max(shapeLayerBean.getScale() / 10.0f, 0.1f));
        // Blur layer scale is the stored scale divided by 50 on both axes, so 50 gives 1.0. Blur
        // radius is the stored radius divided by 5, so 10 gives 2.0.
        visualizerData.putPropertyInt("color",Color.parseColor( vagueLayerBean.getColor()));
        float vagueScale = vagueLayerBean.getScale()/50.0f;
        visualizerData.putPropertyVec2f("1layerScale", new Vec2f(vagueScale, vagueScale));
        visualizerData.putPropertyFloat("blurRadius", vagueLayerBean.getRadius()/5.0f);

        // Particle scale is (size+1)/2, so size 3 gives 2.0. spawnTime is (20-density)/10, so
        // density 5 gives 1.5 and density 20 gives 0.
        shapeData.putPropertyInt("color",  Color.parseColor(particleLayerBean.getColor()));
        shapeData.putPropertyFloat("scale", (particleLayerBean.getSize()+1)/2.0f);
        shapeData.putPropertyFloat("spawnTime",(20f - particleLayerBean.getDensity())/10f);

        //最后调用
        queueCustomizationUpdate();
    }


    /**
     * On releases after HONEYCOMB and before KITKAT, the decor view gets View.GONE as its flags.
     * From KITKAT on, the window attributes get hide-navigation plus immersive. HONEYCOMB and
     * earlier get nothing.
     */
    protected void applySystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(attrs);
        }
    }

    /**
     * Maps the name onto the ShapePath child at index 8 for template 2 or 7 otherwise, the index
     * applyBeanToViews calls gradientData, and stores it in shapeLayer. An unknown name leaves the
     * type unchanged but is still stored. The polygon case keeps the side count that is already
     * set.
     */
    @Override
    public void setFontName(String fontName) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        Element.CustomizationData segmentData = shapeData.getChild("ShapePath");
        if("SHAPE_HORIZONTAL".equals(fontName)){
            segmentData.putChildTypeValue("HorizontalLine");
        }else if("SHAPE_ROUND".equals(fontName)) {
            segmentData.putChildTypeValue("Circle");
        }else if("SHAPE_POLYGON".equals(fontName)) {
            segmentData.putChildTypeValue("SidedPolygon");
        }
        queueCustomizationUpdate();
        shapeLayer.setShapeName(fontName);
        applyShape();

    }

    @Override
    public void onReset() {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AtlasShapeFragment) {
            atlasEditor = (AtlasLayerListener) fragment;
        } else if (fragment instanceof ParticleShapeFragment) {
            particleEditor = (ParticleLayerListener) fragment;
        } else if (fragment instanceof ImageShapeFragment) {
            imageEditor = (ImageLayerListener) fragment;
        } else if (fragment instanceof TextShapeFragment) {
            textEditor = (TextLayerListener) fragment;
        }
    }

    @Override
    public void initClickListener(View view) {
        // Single click dispatcher for the views bound in onCreate, branching on view id.
        int id = view.getId();
        if (id == R.id.surfaceViewVisualizer) {
            // While the tools bar or the panel is showing, taps on the visualizer are ignored;
            // otherwise they toggle the play controls.
            if (toolsLayout.getVisibility() == View.VISIBLE || editContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            playControlLayout.setVisibility(playControlLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        } else if (id == R.id.iv_visual_audio_back) {
            back();
        } else if (id == R.id.tv_visual_audio_tool_export) {
            // Template export writes currentBean as config.json in the cache dir and packs it with
            // the current image into a zip named after the current milliseconds. For example, a
            // time of 123 gives <cache>/123.zip.
            CommonDialog2.Builder builder = new CommonDialog2.Builder(view.getContext());
            builder.setMessage("确认导出当前模板");
            builder.setTitle("温馨提示");
            builder.setOnOkListener(new CommonDialog2.OnOkListener() {
                @Override
                public void ok() {
                    String cacheDirPath = VisualAudioEffectActivity.this.getCacheDir().getAbsolutePath();
                    VisualAudioBean bean = currentBean;
                    String separator = File.separator;
                    if (VisualAudioExporter.exportTemplate(bean, cacheDirPath + separator + "config.json",
                            imageLayer.getImage(),
                            String.format(cacheDirPath + separator + "%s.zip", Long.valueOf(System.currentTimeMillis())))) {
                        ToastUtils2.showShort("导出成功");
                    } else {
                        ToastUtils2.showShort("导出失败");
                    }
                }
            });
            builder.create().show();
        } else if (id == R.id.bt_visual_audio_export) {
            // Video export needs music chosen first. After confirmation it goes fullscreen and
            // sets isRecording, so pausing for the consent screen leaves playback alone. It then
            // attaches the sticker view and calls toggleRecording three seconds later.
            if (shortMusic != null) {
                CommonDialog2.Builder builder = new CommonDialog2.Builder(view.getContext());
                builder.setMessage("导出过程中不要退出APP或做其他操作");
                builder.setTitle("温馨提示");
                builder.setOnOkListener(new CommonDialog2.OnOkListener() {
                    @Override
                    public void ok() {
                        setFullscreen(true);
                        ToastUtils2.showShort("开始录制");
                        isRecording = true;
                        aveeProvider.attachView(textStickerView);
                        // A new main-thread Handler, not the handler field, delays the call, so
                        // removeCallbacks in onDestroy does not cancel it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggleRecording();
                            }
                        }, 3000L);
                    }
                });
                builder.create().show();
            } else {
                ToastUtils2.showShort("请先选择音乐");
            }
        } else if (id == R.id.tv_visual_audio_music) {
            // The music button opens the provider session with addend false.
            openAveeSession(false);
        } else if (id == R.id.tv_visual_audio_edit) {
            // When the list has not been read yet, the read is only queued, so the image editor
            // below gets whatever customizationList holds at this moment.
            if (customizationList == null) {
                visualizerView.queueEvent(() -> initCustomization());
            }
            titleText.setText(getResources().getString(R.string.visual_audio_effect_picture));
            backButton.setImageResource(R.mipmap.common_back_edit);
            headLayout.setBackgroundColor(Color.parseColor("#80000000"));
            toolsLayout.setVisibility(View.VISIBLE);
            selectTool(true, false, false, false);
            editContainer.setVisibility(View.VISIBLE);
            playControlLayout.setVisibility(View.GONE);
            themeButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            musicButton.setVisibility(View.GONE);
            switchFragment(pictureFragment);
            if (imageEditor != null) {
                imageEditor.onCustomizationChanged(customizationList);
                imageEditor.onImageLayerChanged(imageLayer);
            }
        } else if (id == R.id.tv_visual_audio_theme) {
            // The listener is set after show and replaces any listener from an earlier opening.
            themeChooser.show(getSupportFragmentManager(), "VisualThemeChooseBottomFragment");
            themeChooser.setOnThemeSelectedListener(new TextColorAdapter.OnThemeSelectedListener() {
                @Override
                public void onThemeSelected(VisualAudioBean bean) {
                    Gson gson = new Gson();
                    // Unlike a package load, this path takes the theme's saved customization as
                    // customizationList directly, then reads it again from the visualizer a second
                    // later.
                    currentBean = bean;
                    ImageClass.imagePath = currentBean.getImageLayer().getImage();
                    ImageClass.templateId = currentBean.getTemplateId();
                    RootElement setting = VisualizerThemes.getInstance().getThemeObject(Integer.parseInt(currentBean.getTemplateId()));
                    if (setting != null) {
                        customizationList = AppPreferences.createOrGetInstance().getPrefThemeCustomizationData(setting.getIdentifier());
                        setting.setCustomization(customizationList);
                        visualizerView.setThemeElements(setting);
                    }
                    configJson = gson.toJson(currentBean);
                    originalBean = gson.fromJson(configJson, VisualAudioBean.class);
                    loadLayersFromBean();
                    // 等待主题切换后重新读取自定义数据并应用当前模板
                    Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                        private void applyCurrentBean() {
                            applyBeanToViews(currentBean);
                        }

                        private void reloadCustomization() {
                            customizationList = new Element.CustomizationList();
                            themeDataKey = visualizerView.readThemeCustomizationData(customizationList);
                            visualizerView.post(() -> applyCurrentBean());
                        }

                        @Override
                        public void onComplete() {
                            // The second read runs on the visualizer's event queue and then posts
                            // applyCurrentBean back to the view's thread, so it uses the new list
                            // and key. onComplete fires after the timer's single value has been
                            // emitted.
                            visualizerView.queueEvent(() -> reloadCustomization());
                        }

                        @Override
                        public void onNext(Long aLong) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
                }
            });
        } else if (id == R.id.tv_tool_picture) {
            // Each tool button reattaches the sticker view, marks its tool, sets the header title
            // and shows its fragment. The picture, atlas and particle buttons also send their
            // editor the current list and layer when it is attached.
            aveeProvider.attachView(textStickerView);
            selectTool(true, false, false, false);
            titleText.setText(getResources().getString(R.string.visual_audio_effect_picture));
            switchFragment(pictureFragment);
            if (imageEditor != null) {
                imageEditor.onCustomizationChanged(customizationList);
                imageEditor.onImageLayerChanged(imageLayer);
            }
        } else if (id == R.id.tv_tool_atlas) {
            aveeProvider.attachView(textStickerView);
            titleText.setText(getResources().getString(R.string.visual_audio_effect_atlas));
            selectTool(false, true, false, false);
            switchFragment(atlasFragment);
            if (atlasEditor != null) {
                atlasEditor.onCustomizationChanged(customizationList);
                atlasEditor.onAtlasLayerChanged(atlasLayer);
            }
        } else if (id == R.id.tv_tool_text) {
            aveeProvider.attachView(textStickerView);
            titleText.setText(getResources().getString(R.string.visual_audio_effect_word));
            selectTool(false, false, true, false);
            switchFragment(textFragment);
        } else if (id == R.id.tv_tool_particle) {
            aveeProvider.attachView(textStickerView);
            titleText.setText(getResources().getString(R.string.visual_audio_effect_particle));
            selectTool(false, false, false, true);
            switchFragment(particleFragment);
            if (particleEditor != null) {
                particleEditor.onCustomizationChanged(customizationList);
                particleEditor.onParticleLayerChanged(particleLayer);
            }
        } else if (id == R.id.iv_visual_audio_reset) {
            // Reset applies originalBean to the visualizer and the editors and restarts playback.
            // It then reapplies the theme elements with the current list. Last, it rebuilds
            // currentBean from configJson with the original image path and refreshes the layer
            // fields, so later edits start from the snapshot.
            aveeProvider.attachView(textStickerView);
            titleText.setText("");
            selectTool(false, false, false, false);
            CommonDialog2.Builder builder = new CommonDialog2.Builder(this);
            builder.setTitle("");
            builder.setMessage("是否要重置效果");
            builder.setOkButton("重置", new CommonDialog2.OnOkListener() {
                @Override
                public void ok() {
                    ImageClass.imagePath = originalBean.getImageLayer().getImage();
                    applyBeanToViews(originalBean);
                    pushAtlasLayer(originalBean.getAtlasLayer());
                    pushParticleLayer(originalBean.getParticleLayer());
                    pushImageLayer(originalBean.getImageLayer());
                    startPlay();
                    RootElement setting = VisualizerThemes.getInstance().getThemeObject(Integer.parseInt(currentBean.getTemplateId()));
                    if (setting != null) {
                        setting.setCustomization(customizationList);
                        visualizerView.setThemeElements(setting);
                    }
                    currentBean = new Gson().fromJson(configJson, VisualAudioBean.class);
                    currentBean.getImageLayer().setImage(originalBean.getImageLayer().getImage());
                    loadLayersFromBean();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void initView() {

        applySystemUi();
        pictureFragment =  ImageShapeFragment.newInstance();
        atlasFragment =  AtlasShapeFragment.newInstance();
        textFragment =  TextShapeFragment.newInstance();
        particleFragment =  ParticleShapeFragment.newInstance();

        PlayerCore.getInstance().set(visualizerView);


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(
                R.id.fl_visual_audio_container,pictureFragment);
        transaction.add(
                R.id.fl_visual_audio_container,atlasFragment);
        transaction.add(
                R.id.fl_visual_audio_container,textFragment);
        transaction.add(
                R.id.fl_visual_audio_container,particleFragment);
        transaction.commit();

        RootElement rootElement = VisualizerThemes.getInstance().getThemeObject(6);
        if (rootElement != null) {
            rootElement.setCustomization(AppPreferences.createOrGetInstance().getPrefThemeCustomizationData(rootElement.getIdentifier()));
            visualizerView.setThemeElements(rootElement);
        }

        // shortMusic is serialized as it is; if nothing has set it yet, Gson writes the text null.
        aveeProvider.renderText(textStickerView,gson.toJson(shortMusic),providerCallback);
        loadThemeList();


        playCheckBox =  findViewById(R.id.rb_play_status);
        playSeekBar = findViewById(R.id.sb_audio_play);
        playCheckBox.setOnCheckedChangeListener(this::onPlayToggled);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by the position loop arrives with fromUser
                // false and is ignored.
                if (fromUser) {
                    Context appContext = PlayerCore.getInstance().getAppContext();
                    if(appContext==null){
                        return;
                    }
                    ComponentName componentName =
                            new ComponentName(appContext, MediaPlaybackService.class);
                    Intent intent = new Intent("SEEK_ACTION");
                    // The seek bar's maximum is musicDuration, so progress is sent as a position
                    // in that same unit.
                    intent.putExtra("EXTRA_ARG_1", (long) progress);
                    intent.setComponent(componentName);
                    appContext.startService(intent);
                    // A seek while paused restarts playback from the sought position.
                    if (!playCheckBox.isChecked()) {
                        playPosition = progress;
                        playCheckBox.setChecked(true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                 // A position equal to the duration puts the bar at 0, and a larger one wraps:
                 // duration 200000 and position 250000 put the bar at 50000.
                 playPosition = trackPositionEvent.invoke(-1L);
                if (musicDuration != 0 && playPosition == musicDuration) {
                    playSeekBar.setProgress(0);
                }else if (musicDuration != 0 && playPosition > musicDuration) {
                    playSeekBar.setProgress((int)(playPosition%musicDuration));
                } else {
                    playSeekBar.setProgress((int) playPosition);
                }
                handler.postDelayed(this, 10);
                // The label subtracts one duration instead, so the same example shows 50000 as
                // 00:50. With musicDuration 0, a positive position is shown unchanged.
                currentTimeText.setText(TimeUtils2.millis2String(playPosition>musicDuration?playPosition-musicDuration:playPosition,"mm:ss"));
            }
        };
        // Runs once now; each run schedules the next one 10 ms later, until onDestroy removes it.
        progressRunnable.run();

    }

    @Override
    public void initData() {
        // The theme button needs themeChooser, and it exists only once this has run.
        themeChooser = new TextColorAdapter();
    }

    /**
     * Sets the blur layer scale to progress/50. Any progress from 1 to 39 is raised to 0.8, and
     * progress 0 gives zero. So 20 gives 0.4 but is shown as 0.8, and 60 gives 1.2. The raw
     * progress is stored in vagueLayer.
     */
    @Override
    public void setSpeed(int progress) {
        float scale = progress / 50.0f;
        final Element.CustomizationData visualizerData;
        if (currentBean.getTemplateId().equals("2")) {
            visualizerData = customizationList.getData(7);
        } else {
            visualizerData = customizationList.getData(6);
        }
        if(progress > 0 && scale < 0.8f){
            visualizerData.putPropertyVec2f("1layerScale", new Vec2f(0.8f, 0.8f));
        }else if(progress == 0){
            visualizerData.putPropertyVec2f("1layerScale", Vec2f.zero);
        }else{
            visualizerData.putPropertyVec2f("1layerScale", new Vec2f(scale, scale));
        }

        queueCustomizationUpdate();
        vagueLayer.setScale(progress);
        applyVague();
    }

    /**
     * Index 2 holds the sample provider for every template. The style string is stored even when
     * it is neither known value.
     */
    @Override
    public void setWaveformMode(String waveformShape) {
        final Element.CustomizationData imageData = customizationList.getData(2);
        Element.CustomizationData sampleProvider = imageData.getChild("sampleProvider");
        if("SPECTROGRAM".equals(waveformShape)){
            sampleProvider.putChildTypeValue("Spectrum");
        }else if("WAVEFORM".equals(waveformShape)){
            sampleProvider.putChildTypeValue("Waveform");
        }
        queueCustomizationUpdate();
        atlas.setStyle(waveformShape);
        applyAtlas();
    }

    /**
     * Returns early before any template is loaded and when the index holds no data. Amplitude 15
     * writes 1.5, the same scaling applyBeanToViews uses.
     */
    @Override
    public void setWaveAmplitude(float waveformAmplitude) {
        if(currentBean==null){
            return;
        }
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        if(shapeData!=null){
            shapeData.putPropertyFloat("heightScale", waveformAmplitude / 10.0f);
            queueCustomizationUpdate();
            atlas.setMaxHeightRatio(waveformAmplitude);
            applyAtlas();
        }
    }

    /**
     * Same guards as setWaveAmplitude; a base height of 50 writes 0.05.
     */
    @Override
    public void setBaseHeight(float baseHeight) {
        if(currentBean==null){
            return;
        }
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        if(shapeData!=null){
            shapeData.putPropertyFloat("minHeightScale", baseHeight / 1000.0f);
            queueCustomizationUpdate();
            atlas.setMinHeightRatio(baseHeight);
            applyAtlas();
        }
    }

    /**
     * The stored string is a hash sign plus the unpadded hex of the ARGB int; for example, opaque
     * red 0xFFFF0000 gives #ffff0000. parseColor reads it back when the bean is applied again.
     */
    @Override
    public void setBlurColor(int color) {

        final Element.CustomizationData visualizerData;
        if (currentBean.getTemplateId().equals("2")) {
            visualizerData = customizationList.getData(7);
        } else {
            visualizerData = customizationList.getData(6);
        }
        visualizerData.putPropertyInt("color", color);
        queueCustomizationUpdate();
        vagueLayer.setColor("#" + Integer.toHexString(color));
        applyVague();
    }

    /**
     * alpha is stored raw and written as blurRadius alpha/5, so 10 gives 2.0.
     */
    @Override
    public void setOpacity(int alpha) {
        final Element.CustomizationData visualizerData;
        if (currentBean.getTemplateId().equals("2")) {
            visualizerData = customizationList.getData(7);
        } else {
            visualizerData = customizationList.getData(6);
        }
        visualizerData.putPropertyFloat("blurRadius", alpha/5.0f);
        queueCustomizationUpdate();
        vagueLayer.setRadius(alpha);
        applyVague();
    }

    /**
     * type 0 edits Segment1 and list entry 0; type 1 edits Segment2 and entry 1. Any other type
     * changes no segment but still queues an update and writes the atlas back. The flag and value
     * follow that segment's stored height, using the same plus-or-minus 0.25 rule as
     * applyBeanToViews.
     */
    @Override
    public void setLineStyle(String shapeStyle, int type) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        List<AtlasListBean> atlasListBeans = atlas.getAtlasList();
        if(type==0){
            Element.CustomizationData segmentData = shapeData.getChild("Segment1");
            if("STYLE_BAR".equals(shapeStyle)){
                segmentData.putChildTypeValue("Bars");
                segmentData.putPropertyBool("useFixedBarHeight",
                        atlasListBeans.get(0).getAtlasHeight()>0.25f||atlasListBeans.get(0).getAtlasHeight()<-0.25f);
                //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                if(atlasListBeans.get(0).getAtlasHeight()>=0.25f||atlasListBeans.get(0).getAtlasHeight()<=-0.25f ){
                    segmentData.putPropertyFloat("fixedBarHeight", atlasListBeans.get(0).getAtlasHeight());
                }
            }else if("STYLE_RIPPLE".equals(shapeStyle)){
                segmentData.putChildTypeValue("Line");
                segmentData.putPropertyBool("useFixedLineHeight",
                        atlasListBeans.get(0).getAtlasHeight()>0.25f||atlasListBeans.get(0).getAtlasHeight()<-0.25f);
                //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                if(atlasListBeans.get(0).getAtlasHeight()>=0.25f||atlasListBeans.get(0).getAtlasHeight()<=-0.25f ){
                    segmentData.putPropertyFloat("fixedLineHeight", atlasListBeans.get(0).getAtlasHeight());
                }
            }else if("STYLE_SHARP".equals(shapeStyle)){
                segmentData.putChildTypeValue("SharpBars");
                segmentData.putPropertyBool("useFixedBarHeight",
                        atlasListBeans.get(0).getAtlasHeight()>0.25f||atlasListBeans.get(0).getAtlasHeight()<-0.25f);
                //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                if(atlasListBeans.get(0).getAtlasHeight()>=0.25f||atlasListBeans.get(0).getAtlasHeight()<=-0.25f ){
                    segmentData.putPropertyFloat("fixedBarHeight", atlasListBeans.get(0).getAtlasHeight());
                }
            }else if("STYLE_NONE".equals(shapeStyle)){
                segmentData.putChildTypeValue("None");
            }
            AtlasListBean atlasLayerBean = atlasListBeans.get(0);
            atlasLayerBean.setShapeStyle(shapeStyle);
            atlasListBeans.set(0, atlasLayerBean);
        }else if(type==1){
            Element.CustomizationData segmentData= shapeData.getChild("Segment2");
            if("STYLE_BAR".equals(shapeStyle)){
                segmentData.putChildTypeValue("Bars");
                segmentData.putPropertyBool("useFixedBarHeight",
                        atlasListBeans.get(1).getAtlasHeight()>0.25f||atlasListBeans.get(1).getAtlasHeight()<-0.25f);
                //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                if(atlasListBeans.get(1).getAtlasHeight()>=0.25f||atlasListBeans.get(1).getAtlasHeight()<=-0.25f ){
                    segmentData.putPropertyFloat("fixedBarHeight", atlasListBeans.get(1).getAtlasHeight());
                }
            }else if("STYLE_RIPPLE".equals(shapeStyle)){

                segmentData.putChildTypeValue("Line");
                segmentData.putPropertyBool("useFixedLineHeight",
                        atlasListBeans.get(1).getAtlasHeight()>0.25f||atlasListBeans.get(1).getAtlasHeight()<-0.25f);
                //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                if(atlasListBeans.get(1).getAtlasHeight()>=0.25f||atlasListBeans.get(1).getAtlasHeight()<=-0.25f ){
                    segmentData.putPropertyFloat("fixedLineHeight", atlasListBeans.get(1).getAtlasHeight());
                }
            }else if("STYLE_SHARP".equals(shapeStyle)){
                segmentData.putChildTypeValue("SharpBars");
                segmentData.putPropertyBool("useFixedBarHeight",
                        atlasListBeans.get(1).getAtlasHeight()>0.25f||atlasListBeans.get(1).getAtlasHeight()<-0.25f);
                //高度样式  默认0.25~-0.25之间不开启 超过后用作统一数值与高度一样
                if(atlasListBeans.get(1).getAtlasHeight()>=0.25f||atlasListBeans.get(1).getAtlasHeight()<=-0.25f ){
                    segmentData.putPropertyFloat("fixedBarHeight", atlasListBeans.get(1).getAtlasHeight());
                }
            }else if("STYLE_NONE".equals(shapeStyle)){
                segmentData.putChildTypeValue("None");
            }
            AtlasListBean atlasLayerBean = atlasListBeans.get(1);
            atlasLayerBean.setShapeStyle(shapeStyle);
            atlasListBeans.set(1, atlasLayerBean);
        }
        queueCustomizationUpdate();
        atlas.setAtlasList(atlasListBeans);
        applyAtlas();
    }

    @Override
    public void setFixedHeight(float fixedHeight, int type) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        List<AtlasListBean> atlasListBeans = atlas.getAtlasList();
        if(type==0){
            AtlasListBean atlasLayerBean  = atlasListBeans.get(0);
            Element.CustomizationData segmentData = shapeData.getChild("Segment1");
            if(atlasLayerBean.getShapeStyle().equals("STYLE_BAR")||atlasLayerBean.getShapeStyle().equals("STYLE_SHARP")){
                segmentData.putPropertyBool("useFixedBarHeight",
                        fixedHeight>0.25f||fixedHeight<-0.25f);
            if(fixedHeight>=0.25f||fixedHeight<=-0.25f){
                segmentData.putPropertyFloat("fixedBarHeight",fixedHeight);
            }
            }else if(atlasLayerBean.getShapeStyle().equals("STYLE_RIPPLE")){
                segmentData.putPropertyBool("useFixedLineHeight",
                         fixedHeight>0.25f||fixedHeight<-0.25f);
                if(fixedHeight>=0.25f||fixedHeight<=-0.25f){
                    segmentData.putPropertyFloat("fixedLineHeight",fixedHeight);
                }
            }

            atlasLayerBean = atlasListBeans.get(0);
            atlasLayerBean.setAtlasHeight(fixedHeight);
            atlasListBeans.set(0, atlasLayerBean);
        }else if(type==1) {
            AtlasListBean atlasLayerBean = atlasListBeans.get(1);
            Element.CustomizationData segmentData= shapeData.getChild("Segment2");
            if(atlasLayerBean.getShapeStyle().equals("STYLE_BAR")||atlasLayerBean.getShapeStyle().equals("STYLE_SHARP")){
                segmentData.putPropertyBool("useFixedBarHeight",
                         fixedHeight>0.25f||fixedHeight<-0.25f);
                if(fixedHeight>=0.25f||fixedHeight<=-0.25f){
                    segmentData.putPropertyFloat("fixedBarHeight",fixedHeight);
                }
            }else if(atlasLayerBean.getShapeStyle().equals("STYLE_RIPPLE")){
                segmentData.putPropertyBool("useFixedLineHeight",
                          fixedHeight>0.25f||fixedHeight<-0.25f);
                if(fixedHeight>=0.25f||fixedHeight<=-0.25f){
                    segmentData.putPropertyFloat("fixedLineHeight",fixedHeight);
                }
            }
            atlasLayerBean = atlasListBeans.get(1);
            atlasLayerBean.setAtlasHeight(fixedHeight);
            atlasListBeans.set(1, atlasLayerBean);
        }
        queueCustomizationUpdate();
        atlas.setAtlasList(atlasListBeans);
        applyAtlas();
    }

    @Override
    public void onToggle(int index, boolean isOn) {
        final Element.CustomizationData shapeData;
        List<AtlasListBean> atlasListBeans = atlas.getAtlasList();
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        if(index==0){
            Element.CustomizationData segmentData = shapeData.getChild("Segment1");
            segmentData.putPropertyBool("mirror", isOn);
            AtlasListBean atlasLayerBean = atlasListBeans.get(0);
            atlasLayerBean.setMirror(isOn);
            atlasListBeans.set(0, atlasLayerBean);
        }else if(index==1) {
            Element.CustomizationData segmentData = shapeData.getChild("Segment2");
            segmentData.putPropertyBool("mirror", isOn);
            AtlasListBean atlasLayerBean = atlasListBeans.get(1);
            atlasLayerBean.setMirror(isOn);
            atlasListBeans.set(1, atlasLayerBean);
        }
        queueCustomizationUpdate();
        atlas.setAtlasList(atlasListBeans);
        atlasLayer.setAtlas(atlas);
        currentBean.setAtlasLayer(atlasLayer);
    }

    @Override
    public void setGradientColors(int color, int type) {
        float barWidth = color;
        float width_scale = barWidth/50.0f;
        List<AtlasListBean> atlasListBeans = atlas.getAtlasList();
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        if(type==0) {
            Element.CustomizationData segmentData = shapeData.getChild("Segment1");
            segmentData.putPropertyFloat("barWidth", width_scale);
            AtlasListBean atlasLayerBean = atlasListBeans.get(0);
            atlasLayerBean.setBarWidth(barWidth);
            atlasListBeans.set(0, atlasLayerBean);
        }else if(type==1) {
            Element.CustomizationData segmentData = shapeData.getChild("Segment2");
            segmentData.putPropertyFloat("barWidth", width_scale);
            AtlasListBean atlasLayerBean = atlasListBeans.get(1);
            atlasLayerBean.setBarWidth(barWidth);
            atlasListBeans.set(1, atlasLayerBean);
        }
        queueCustomizationUpdate();
        atlas.setAtlasList(atlasListBeans);
        applyAtlas();
    }

    @Override
    public void setParticleCount(int progress) {
        float scale = progress;
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        Element.CustomizationData segmentData = shapeData.getChild("ShapePath");
        segmentData.putPropertyFloat("radius", Math.max(scale / 10.0f, 0.1f));
        queueCustomizationUpdate();
        shapeLayer.setScale(scale);
        applyShape();
    }

    @Override
    public void setTextColor(int frameIndex) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        Element.CustomizationData segmentData = shapeData.getChild("ShapePath");
        segmentData.putPropertyInt("sides", frameIndex+3);
        queueCustomizationUpdate();
        shapeLayer.setEdge(frameIndex);
        applyShape();
    }

    @Override
    public void setSpectrumColor(int color) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(8);
        } else {
            shapeData = customizationList.getData(7);
        }
        shapeData.putPropertyInt("color", color);
        queueCustomizationUpdate();
        atlas.setColor("#" + Integer.toHexString(color));
        applyAtlas();
    }

    @Override
    public void setFrameColor(int frameIntensity) {
        float density = frameIntensity;
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(9);
        } else {
            shapeData = customizationList.getData(8);
        }
        shapeData.putPropertyFloat("spawnTime",(20f - density)/10f);

        queueCustomizationUpdate();
        particleLayer.setDensity(density);
        currentBean.setParticleLayer(particleLayer);
        pushParticleLayer(particleLayer);
    }

    @Override
    public void setParticleColor(int color) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(9);
        } else {
            shapeData = customizationList.getData(8);
        }
        shapeData.putPropertyInt("color", color);
        queueCustomizationUpdate();
        particleLayer.setColor("#" + Integer.toHexString(color));
        currentBean.setParticleLayer(particleLayer);
        pushParticleLayer(particleLayer);
    }

    @Override
    public void setSize(int size) {
        final Element.CustomizationData shapeData;
        if (currentBean.getTemplateId().equals("2")) {
            shapeData = customizationList.getData(9);
        } else {
            shapeData = customizationList.getData(8);
        }
        shapeData.putPropertyFloat("scale", (size+1)/2.0f);
        queueCustomizationUpdate();
        particleLayer.setSize(size);
        currentBean.setParticleLayer(particleLayer);
        pushParticleLayer(particleLayer);
    }

    @Override
    public void onModeSelected(String modeType) {

    // modeType is taken as the new image path and stored with a tag in imageLayer and currentBean.
    // The theme elements are then applied again with the current list, and playback restarts from
    // 0.
    imageLayer.setTag("图片");
    imageLayer.setImage(modeType);
    currentBean.setImageLayer(imageLayer);

    RootElement setting = VisualizerThemes.getInstance().getThemeObject(Integer.parseInt(currentBean.getTemplateId()));
        if (setting != null) {
        // read customization data
        setting.setCustomization(customizationList);
        // toss it into the visualizer to render
        visualizerView.setThemeElements(setting);
    }
        startPlay();
    }

    @Override
    public void onIndexSelected(int leftPosition) {
        // Paints the mask black with alpha 255 minus leftPosition. So 0 is opaque, 255 is fully
        // transparent, and 55 gives alpha 200.
        maskCover.setBackgroundColor(Color.HSVToColor(255-leftPosition,new float[]{0,0,0}));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK &&isRecording) {
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) return;
                //开始播放背景音乐
                startPlay();
                recordService.setMediaProjection(mediaProjection);
                recordService.startRecording();
                // The countdown length is getDuration's value for the cut music when it is
                // present, otherwise for the local music, with 1000 ms ticks.
                recordStartTimer = new RecordStartTimer(MediaDurationUtils.getDuration( TextUtils.isEmpty(shortMusic.getCut_music())?shortMusic.getMusicLocal():shortMusic.getCut_music()), 1000);
                recordStartTimer.start();
            } else {
                setFullscreen(false);
                ToastUtils2.showShort("取消录制");
            }
        }
    }
}
