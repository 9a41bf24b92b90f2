package com.valtara.avee;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syrira.common.AppServer;
import com.valtara.avee.engine.com.aveeopen.comp.AlbumArt.ImageClass;
import com.valtara.avee.engine.com.aveeopen.comp.playback.MediaPlaybackService;
import com.valtara.avee.ui.VisualAudioEffectActivity;
import com.valtara.avee.ui.record.RecordService;
import com.valtara.avee.ui.visualaudio.AtlasShapeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

/**
 * The audio visualizer as the app opens it (route /avee/avee): the theme comes from the app server
 * (here one on this machine serving the shipped theme package), a song of the device's is taken in
 * the app's music panel (its provider /app/avee), a line style and a shape are chosen, the song
 * plays through the playback service, the template is exported, and the video's export asks for
 * the screen capture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualAudioEffectTest {
    private ActivityController<VisualAudioEffectActivity> controller;
    private ServiceController<MediaPlaybackService> playback;
    private int startId;

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning(); // the theme list and its zip come from the app server

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Intent record = new Intent(app, RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(record, new ComponentName(app, RecordService.class),
                Robolectric.buildService(RecordService.class).create().get().onBind(record));
        playback = Robolectric.buildService(MediaPlaybackService.class).create();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MakeFixture.reset();
    }

    /** Runs the main looper for a while in 5 ms steps, so frames (and what waits on them) follow. */
    private void idle(long millis) {
        idle(millis, 5);
    }

    private void idle(long millis, long step) {
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** Hands the requests sent to the playback service over to it, as the system does. */
    private void deliverPlaybackRequests() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MediaPlaybackService.class.getName().equals(intent.getComponent().getClassName())) {
                playback.withIntent(intent).startCommand(0, ++startId);
            }
        }
        idle(10);
    }

    private DialogFragment dialog(Fragment host, String tag) {
        idle(50);
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    @Test
    public void pickSongChooseElementsAndShapePlayAndExport() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "可视化音乐");
        // Frames only as the test moves the clock: the visualizer's 10 ms progress loop relayouts on
        // every run, and frames that move the clock themselves would never let the looper idle.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(VisualAudioEffectActivity.class, MakeFixture.started(make, VisualAudioEffectActivity.class)).setup();
        VisualAudioEffectActivity activity = controller.get();
        // The device's media player reads a song's length from its file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> com.alibaba.android.arouter.Screens.decoded(ReflectionHelpers.getField(source, "dataSource")));
        File song = new File(activity.getCacheDir(), "song.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3.6 -y " + song, " "));
        // The theme is downloaded and unpacked; then the app's music panel opens, and at once its online list. The
        // user goes back from the list, which closes the panel, and takes a song of the device's in the panel that the
        // music button opens.
        for (long i = 0, end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; (i < 200 || System.currentTimeMillis() < end)
                && activity.getSupportFragmentManager().findFragmentByTag("可视化音频") == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        // A player started before it has a sound (the list's, when the list shows) reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Intent online = Screens.next(activity);
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        Screens.back(list);
        shadowOf(activity).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(500);
        tapShown(activity.findViewById(R.id.tv_visual_audio_music));
        idle(500);
        View panel = activity.getSupportFragmentManager().findFragmentByTag("可视化音频").getView();
        tapShown(panel.findViewById(com.syriRa.VCore.R.id.tv_local_music));
        Edit2Fixture.chooseLocalSong(activity, song);
        tapShown(panel.findViewById(com.syriRa.VCore.R.id.btn_confirm));
        for (long i = 0, end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; (i < 200 || System.currentTimeMillis() < end)
                && activity.getSupportFragmentManager().findFragmentByTag("可视化音频") != null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        deliverPlaybackRequests();
        idle(1000);
        SeekBar progress = activity.findViewById(R.id.sb_audio_play);
        // The panel hands on the song cut to the range taken (all of it), 3.6 s long: the screen takes its whole seconds.
        assertEquals(com.alibaba.android.arouter.Screens.decoded(song.getPath()).duration,
                com.alibaba.android.arouter.Screens.decoded(ImageClass.playPath).duration, 100);
        assertEquals(3000, progress.getMax());
        assertTrue("the song plays", progress.getProgress() > 0);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.txtSongTotalTime)).getText().toString());
        // Paused, the song is sought by a tap on the bar near its end: it plays on from there.
        MakeFixture.aWhileLater();
        tapShown(activity.findViewById(R.id.rb_play_status));
        deliverPlaybackRequests();
        Screens.tap(Screens.shown(progress), progress.getWidth() * 0.8f, progress.getHeight() / 2f);
        long sought = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getLongExtra("EXTRA_ARG_1", -1);
        deliverPlaybackRequests();
        idle(50);
        assertEquals("plays from where sought", sought, progress.getProgress(), 100);
        MakeFixture.aWhileLater();

        // Edit: the atlas page; line A becomes a wave line, the shape a polygon.
        tapShown(activity.findViewById(R.id.tv_visual_audio_edit));
        idle(100);
        tapShown(activity.findViewById(R.id.tv_tool_atlas));
        idle(100);
        AtlasShapeFragment atlasPage = (AtlasShapeFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AtlasShapeFragment).findFirst().get();
        RecyclerView rows = atlasPage.getView().findViewById(R.id.rv_atlas_shape);
        tapShown(rows.findViewById(R.id.tv_atlas_line_style_value));
        DialogFragment lineStyle = dialog(atlasPage, "线条样式");
        tapShown(lineStyle.getView().findViewById(R.id.tv_dialog_line_wave));
        tapShown(lineStyle.getView().findViewById(R.id.iv_dialog_atlas_line_dismiss)); // the sheet stays until closed
        rows.scrollToPosition(1); // the shape's rows, below the atlas's
        idle(100);
        tapShown(rows.findViewById(R.id.tv_shape_form_value));
        DialogFragment shapeForm = dialog(atlasPage, "图谱形态");
        tapShown(shapeForm.getView().findViewById(R.id.tv_dialog_polygon));
        tapShown(shapeForm.getView().findViewById(R.id.iv_dialog_atlas_shape_form_dismiss));
        idle(100);

        // The visualizer draws the template's picture with the spectrum over it.
        View visualizer = activity.findViewById(R.id.surfaceViewVisualizer);
        int w = visualizer.getWidth();
        int h = visualizer.getHeight();
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        visualizer.draw(new Canvas(frame));
        assertEquals("the picture", 0xFF304FFE, frame.getPixel(5, 5));
        assertEquals("the glow in the middle", 0xFF891DA4, frame.getPixel(w / 2, h / 2));
        boolean spectrum = false;
        for (int y = h / 4; y < h / 2; y++) {
            int c = frame.getPixel(w / 2, y);
            spectrum |= Color.red(c) > 200 && Color.green(c) > 150;
        }
        assertTrue("the spectrum line above the middle", spectrum);

        // Export the template: config.json and the picture, zipped.
        tapShown(activity.findViewById(R.id.tv_visual_audio_tool_export));
        tapShown(ShadowDialog.getLatestDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok));
        File[] zips = activity.getCacheDir().listFiles((d, name) -> name.matches("\\d+\\.zip"));
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            JsonObject config = JsonParser.parseString(new String(zip.getInputStream(zip.getEntry("config.json")).readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject atlas = config.getAsJsonObject("atlasLayer");
            assertEquals("STYLE_RIPPLE", atlas.getAsJsonObject("atlas").getAsJsonArray("atlasList").get(0)
                    .getAsJsonObject().get("shapeStyle").getAsString());
            assertEquals("SHAPE_POLYGON", atlas.getAsJsonObject("shape").get("shapeName").getAsString());
            assertNotNull(zip.getEntry(config.getAsJsonObject("imageLayer").get("image").getAsString()));
        }

        // Export the video: the screen is to be recorded while the song plays again; the system asks the user to let
        // the app capture the screen, which no one can grant here.
        tapShown(activity.findViewById(R.id.bt_visual_audio_export));
        tapShown(ShadowDialog.getLatestDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok));
        idle(3100, 20);
        ShadowActivity.IntentForResult capture = Screens.forResult(activity);
        assertTrue(capture.intent.filterEquals(((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent()));
    }
}
