/*
 * Activity, routed by path, that previews an animated bar chart on a drawing-pad view with an
 * optional image or video background and looping background music, and that composes a 720x1080
 * video of it. onCreate fills a sample chart, builds a music timeline whose position is derived
 * from the seek bar, binds the views, and configures the pad; once the pad's view is available,
 * initLayers starts it with a black background layer under a chart canvas layer. The playing flag,
 * the play button icon, the pad and the timeline are kept in step by togglePlay, which other steps
 * reach through playButton.callOnClick. composeVideo builds a separate offscreen composer that
 * reuses the chart, background and music settings.
 */
package com.brareto.visualchart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.brareto.route.ServiceRouter;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.ProgressListener;
import com.brareto.route.callback.StringHandler;
import com.brareto.visualchart.dialog.ChartHost;
import com.brareto.visualchart.dialog.ChartSettingsDialog;
import com.brareto.visualchart.model.ChartBar;
import com.brareto.visualchart.model.ChartStyle;
import com.brareto.visualchart.model.TimelineItem;
import com.brareto.visualchart.model.VisualChart;
import com.brareto.visualchart.utils.EmptySeekBarListener;
import com.brareto.visualchart.utils.FileUtil;
import com.brareto.visualchart.utils.MusicConfig;
import com.brareto.visualchart.utils.MusicPlayer2;
import com.brareto.visualchart.utils.PositionProvider;
import com.brareto.visualchart.view.ChartRenderer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Route(path = "/visual_data/main")
public class MainActivity extends AppCompatActivity {


    /**
     * 是否播放中
     */
    private boolean playing;

    /**
     * 图表数据
     */
    private VisualChart chart;

    /**
     * 图表渲染器
     */
    private ChartRenderer chartDrawer;

    /**
     * 背景信息
     */
    private ChartStyle background;
    /**
     * 背景音乐
     */
    private MusicConfig bgMusic;

    /**
     * 绘制器
     */
    private DrawPadView drawPad;

    /**
     * Replaced on every loadBackground call. initLayers first sets it to a black bitmap layer.
     */
    private Layer backgroundLayer;
    /**
     * Set in initLayers; loadBackground needs it for its final swap, so a background should only
     * be loaded after the pad's view is available.
     */
    private Layer canvasLayer;

    /**
     * Kept with its surface so that releaseBgPlayer can free both when the background changes or
     * the screen is destroyed.
     */
    private MediaPlayer bgPlayer;
    private Surface bgSurface;

    //UI
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView timeText;

    /**
     * 背景音乐播放器, 媒体书记时间轴
     */
    private MusicPlayer2 timeline;



    /**
     * Pauses the pad and the music before opening the chart settings sheet.
     */
    private void showDataDialog() {
        playButton.setImageResource(R.mipmap.visual_chart_play);
        timeline.pause();
        drawPad.pauseDrawPad();
        ChartSettingsDialog dialog = ChartSettingsDialog.create(new ChartHost() {
            @Override
            public VisualChart getChart() {
                return chart;
            }

            @Override
            public void onFinish() {
                // Bars are rebuilt from the edited chart, and playback restarts from time 0. The
                // loop limit is set again because durationCount may have changed: 10 seconds
                // becomes 10,000,000 µs.
                chartDrawer.buildBars();
                drawPad.resetDrawPadRunTime(0);
                drawPad.setLoopingWhenReachTime(chart.durationCount * 1000L * 1000L);
                // The pad, music and play icon resume only if the pad is still running.
                if (drawPad.isRunning()) {
                    timeline.play();
                    drawPad.resumeDrawPad();
                    playing = true;
                    playButton.setImageResource(R.mipmap.visual_chart_pause);
                }
            }
        });

        dialog.show(getSupportFragmentManager());
    }


    private void pickBgMusic() {
        // Created on first use so that its volume can be passed to the service below.
        if (bgMusic == null) {
            bgMusic = new MusicConfig();
        }

        // Pauses through the button so the icon, the flag and the music change together.
        if (playing) {
            playButton.callOnClick();
        }

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onPathReady(String path) {
                bgMusic.path = path;
                // An empty path stops the music; any other path loads it into the timeline.
                if (TextUtils.isEmpty(path)) {
                    timeline.stop();
                } else {
                    timeline.load(path);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling restarts both the pad and the music at 0 and resumes play if it was
                // paused.
                drawPad.resetDrawPadRunTime(0);
                timeline.seekTo(0);
                if (!playing) {
                    playButton.callOnClick();
                }
            }

            @Override
            public void onProgress(float volume) {
                timeline.setVolume(volume);
            }
        };
        ServiceRouter.getInstance().getVisualService().startRender(bgMusic.volume, this, progressListener);
    }

    private void pickBackgroundImage() {

        StringHandler selectImgHandler = new StringHandler() {
            @Override
            public void handle(String path) {
                // A new style replaces the old one. Its format field holds the chosen path, and
                // visible marks whether that path is a video; loadBackground relies on both.
                background = new ChartStyle();
                background.format = path;
                background.visible = FileUtil.isVideoFile(path);
                loadBackground();
                drawPad.resetDrawPadRunTime(0);
                timeline.seekTo(0);
                if (!playing) {
                    playButton.callOnClick();
                }
            }
        };
        // The duration is passed as 1000 times durationCount.
        ServiceRouter.getInstance().getVisualService().seekTo(1000L * chart.durationCount, this, selectImgHandler);
    }


    /**
     * 合成视频
     */
    private void composeVideo() throws Exception {
        // Pauses the preview before composing. The composer gets its own layers and its own
        // ChartRenderer at 720x1080, so the on-screen pad is not touched.
        if (playing) {
            playButton.callOnClick();
        }
        // Duration in microseconds, computed with int arithmetic. The composer runs at 5 frames
        // per second with a bitrate suggested for 720*1080 pixels.
        final DrawPadAllExecute2 composer = new DrawPadAllExecute2(this, 720, 1080, 1000 * 1000 * chart.durationCount);
        composer.setFrameRate(5);
        composer.setEncodeBitrate(LanSongUtil.getSuggestBitRate(720 * 1080));
        composer.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long l, int i) {
                // The second callback value is forwarded to the service as the progress shown to
                // the user.
                ServiceRouter.getInstance().getVisualService().showPage(MainActivity.this, i);
            }
        });
        composer.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String path) {
                // After finishing, the composer is released and its listeners cleared, then the
                // output path is handed to the publish route.
                ServiceRouter.getInstance().getVisualService().stopRender();
                //销毁
                composer.release();
                composer.setOnLanSongSDKProgressListener(null);
                composer.setOnLanSongSDKCompletedListener(null);
                composer.setOnLanSongSDKErrorListener(null);
                ARouter.getInstance().build("/app/videoPublish")
                        .withBoolean("freeLocalSave", true)
                        .withInt("userLevel", 11)
                        .withString("filePath", path)
                        .withString("enterParamType", "22")
                        .withString("aeId", "29")
                        .navigation();
            }
        });
        composer.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int i) {
                // On error the composer is released and no navigation happens.
                ServiceRouter.getInstance().getVisualService().stopRender();
                //销毁
                composer.release();
            }
        });
        try {
            if (background != null) {
                if (background.visible) {
                    LSOVideoOption option = new LSOVideoOption(background.format);
                    option.setAudioMute();
                    option.setLooping(true);
                    // Width and height come from loadBackground and are rounded down to multiples
                    // of 4; for example, 1082x1922 is cropped to 1080x1920.
                    option.setCropRect(0,0, background.width/4*4, background.height/4*4);
                    composer.addVideoLayer(option).setScaleType(LSOScaleType.CROP_FILL_DRAW_PAD);
                } else {
                    // For an image background the full file is decoded and scaled to fill the
                    // frame.
                    Bitmap bitmap = BitmapFactory.decodeFile(background.format);
                    LSOBitmapAsset assets = new LSOBitmapAsset(bitmap);
                    composer.addBitmapLayer(assets).setScaleType(LSOScaleType.CROP_FILL_DRAW_PAD);
                }
            }
            CanvasLayer canvasLayer = composer.addCanvasLayer();
            ChartRenderer renderer = new ChartRenderer(chart, 720, 1080);
            canvasLayer.addCanvasRunnable(renderer);
            // Music is added only when a path was picked; the true argument is passed for that
            // audio layer just as for the looping video option above.
            if (bgMusic != null && !TextUtils.isEmpty(bgMusic.path)) {
                composer.addAudioLayer(bgMusic.path, true);
            }
            composer.start();
        } catch (Exception exception) {
            composer.release();
            throw exception;
        }
    }

    private void loadBackground() {
        // The old layer and player are removed first, so repeated picks do not stack up layers or
        // players.
        drawPad.removeLayer(backgroundLayer);
        releaseBgPlayer();
        if (background.visible) {
            // The video is probed for its size, which is stored on the style for composeVideo's
            // crop rectangle.
            MediaInfo info = new MediaInfo(background.format);
            info.prepare();
            background.width = info.getWidth();
            background.height = info.getHeight();
            backgroundLayer = drawPad.addVideoLayer(info.getWidth(), info.getHeight(), null);
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                bgPlayer = mediaPlayer;
                mediaPlayer.setDataSource(background.format);
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setLooping(true);
                // A muted, looping MediaPlayer feeds the video into the layer texture. The
                // player and its surface are kept so they can be released later.
                bgSurface = new Surface(((VideoLayer)backgroundLayer).getVideoTexture());
                mediaPlayer.setSurface(bgSurface);
                mediaPlayer.start();
            }catch (IOException e) {
                e.printStackTrace();
                releaseBgPlayer();
                background = null;
                drawPad.removeLayer(backgroundLayer);
                Bitmap bitmap = Bitmap.createBitmap(drawPad.getWidth(), drawPad.getHeight(), Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.BLACK);
                backgroundLayer = drawPad.addBitmapLayer(bitmap);
            }

        } else {
            // An image path is decoded straight into a bitmap layer.
            backgroundLayer = drawPad.addBitmapLayer(BitmapFactory.decodeFile(background.format));
        }
        backgroundLayer.setScaleType(LSOScaleType.CROP_FILL_DRAW_PAD);
        // The new layer was added after the chart canvas, so swapping restores the order set in
        // initLayers, with the background first and the chart after it.
        drawPad.swapTwoLayerPosition(backgroundLayer, canvasLayer);
    }

    /**
     * Fields are nulled after release, so calling this again, or before any player exists, does
     * nothing.
     */
    private void releaseBgPlayer() {
        if (bgPlayer != null) {
            bgPlayer.release();
            bgPlayer = null;
        }
        if (bgSurface != null) {
            bgSurface.release();
            bgSurface = null;
        }
    }

    private void setupDrawPad() {
        // The pad redraws itself at 30 frames per second and jumps back to 0 at the chart's
        // duration in microseconds.
        drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 30);
        drawPad.setLoopingWhenReachTime(chart.durationCount * 1000L * 1000L);
        drawPad.setOnDrawPadRunTimeListener((drawPad, currentTimeUs) -> updateProgress(drawPad, currentTimeUs));
        drawPad.setOnViewAvailable(new DrawPadView.onViewAvailable() {
            @Override
            public void viewAvailable(DrawPadView view) {
                // Layers can only be added once the view exists, so setup waits for this callback.
                initLayers();
            }
        });
        drawPad.setOnDrawPadErrorListener(new onDrawPadErrorListener() {
            @Override
            public void onError(DrawPad d, int what) {
                System.out.println("error:" + what);
            }
        });
    }

    /**
     * Maps pad time to the seek bar range 0 to 100, multiplying before dividing to keep precision.
     * For example, 2,500,000 µs of a 10 s chart gives progress 25 and the text "2/10".
     */
    private void updateProgress(DrawPad drawPad, long currentTimeUs) {
        long totalUs = 1000 * 1000 * chart.durationCount;
        seekBar.setProgress((int) ((currentTimeUs * 100) / totalUs));
        timeText.setText (String.format("%s/%s",(currentTimeUs / 1000000), chart.durationCount));
    }

    private void onAddBgMusicClick(View view) {
        pickBgMusic();
    }

    private void onComposeClick(View view) {
        try {
            composeVideo();
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(this, "合成失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onChangeDataClick(View view) {
        showDataDialog();
    }

    private void onChangeBgClick(View view) {
       pickBackgroundImage();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPlayClick(View view) {
        togglePlay();
    }

    /**
     * The pad is started while paused, its layers are added, and only then is it resumed. The
     * black RGB_565 bitmap at the pad size serves as the first background, and it is added before
     * the canvas layer.
     */
    private void initLayers() {
        drawPad.pauseDrawPad();
        boolean ok = drawPad.startDrawPad();
        if (ok) {
            playing = true;
            playButton.setImageResource(R.mipmap.visual_chart_pause);
            Bitmap bitmap = Bitmap.createBitmap(drawPad.getWidth(), drawPad.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            backgroundLayer = drawPad.addBitmapLayer(bitmap);
            canvasLayer = drawPad.addCanvasLayer();
            // Kept in a field so the settings sheet can call buildBars on the same renderer the
            // pad is drawing.
            chartDrawer = new ChartRenderer(chart, drawPad.getWidth(), drawPad.getHeight());
            ((CanvasLayer) canvasLayer).addCanvasRunnable(chartDrawer);
            drawPad.resumeDrawPad();
        } else {
            System.out.println("drawPad start failed");
        }
    }

    /**
     * The only place that flips playing. Pausing and resuming apply to both the pad and the music
     * timeline.
     */
    private void togglePlay() {
        if (playing) {
            drawPad.pauseDrawPad();
            playButton.setImageResource(R.mipmap.visual_chart_play);
            timeline.pause();
        } else {
            drawPad.resumeDrawPad();
            playButton.setImageResource(R.mipmap.visual_chart_pause);
            timeline.play();
        }
        playing = !playing;
    }

    private void initView() {
        drawPad = findViewById(R.id.drawPad);
        seekBar = findViewById(R.id.playSeekBar);
        timeText = findViewById(R.id.playTime);
        playButton = findViewById(R.id.playOrPause);
        findViewById(R.id.addBgMusic).setOnClickListener(this::onAddBgMusicClick);
        findViewById(R.id.compose).setOnClickListener(this::onComposeClick);
        findViewById(R.id.changeData).setOnClickListener(this::onChangeDataClick);
        findViewById(R.id.changeBg).setOnClickListener(this::onChangeBgClick);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        playButton.setOnClickListener(this::onPlayClick);
        // Progress returning to 0 without a user touch means the pad looped back to start, so the
        // music is sent back to 0 as well.
        seekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0 && !fromUser) {
                    timeline.seekTo(0);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The settings sheet and its tabs hold the chart only in fields, so the system does not
        // bring them back after a rotation; the screen builds its chart anew.
        super.onCreate(null);
        setContentView(R.layout.visual_chart_act_main);
        chart = new VisualChart();

        // These calls assume the new chart starts with one timeline holding one value and one bar
        // profile. The resulting sample data is four timelines with values (1,2), (2,3), (3,4) and
        // (4,5), plus red and green bar profiles.
        chart.timelineList.get(0).values.set(0, 1);
        chart.timelineList.get(0).values.add(2);
        chart.timelineList.get(0).name = "时间线1";

        chart.timelineList.add(new TimelineItem("时间线2", 1));

        chart.timelineList.get(1).values.set(0, 2);
        chart.timelineList.get(1).values.add(3);

        chart.timelineList.add(new TimelineItem("时间线3", 1));

        chart.timelineList.get(2).values.set(0, 3);
        chart.timelineList.get(2).values.add(4);

        chart.timelineList.add(new TimelineItem("时间线4", 1));
        chart.timelineList.get(3).values.set(0, 4);
        chart.timelineList.get(3).values.add(5);
        chart.chartBarProfileList.get(0).color = Color.RED;
        chart.chartBarProfileList.add(new ChartBar());
        chart.chartBarProfileList.get(1).color = Color.GREEN;
        chart.chartBarProfileList.get(1).name = "柱状2";
        // Music position is derived from the seek bar rather than the pad. For example, progress
        // 25 of a 10 s chart gives 10*10*25 = 2500, which is 25% of 10,000 ms.
        timeline = new MusicPlayer2(new PositionProvider() {
            @Override
            public long getPosition() {
                return 10 * chart.durationCount * seekBar.getProgress();
            }
        });
        timeline.setLooping(true);
        // The timeline must exist before initView, because the seek bar listener uses it, and
        // drawPad must be bound before setupDrawPad.
        initView();
        setupDrawPad();
        // The activity closes when the service signals finish.
        ServiceRouter.getInstance().getVisualService().setSelectListener(new FinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        // Registers the activity with an app-wide manager class looked up by name, if that class
        // exists; any reflection failure is ignored.
        try {
            Class<?> className = Class.forName("com.syriRa.VCore.base.AppManager");
            Method getAppManagerMethod = className.getMethod("getAppManager");
            Object AppManager = getAppManagerMethod.invoke(null);
            Method addActivityMethod = className.getMethod("addActivity", android.app.Activity.class);
            addActivityMethod.invoke(AppManager,this);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | InvocationTargetException e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pad, the music and the background player, and clears the service's state for
        // this screen.
        drawPad.stopDrawPad();
        timeline.release();
        releaseBgPlayer();
        ServiceRouter.getInstance().getVisualService().clear();
        try {
            Class<?> className = Class.forName("com.syriRa.VCore.base.AppManager");
            Method getAppManagerMethod = className.getMethod("getAppManager");
            Object AppManager = getAppManagerMethod.invoke(null);
            // Unregisters from the same manager class; failures are ignored here too.
            Method addActivityMethod = className.getDeclaredMethod("removeActivity", android.app.Activity.class);
            addActivityMethod.invoke(AppManager,this);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | InvocationTargetException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses through the button so the icon, the flag, the pad and the music stay in step.
        if (playing) {
            playButton.callOnClick();
        }
    }
}
