package com.valtara.avee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.brareto.route.provider.avee.AveeListener;
import com.brareto.route.provider.avee.AveeProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syrira.common.AppServer;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

/**
 * The audio visualizer as the app opens it (route /avee/avee): the theme comes from the app server
 * (here one on this machine serving the shipped theme package), a song is picked in the host's
 * music dialog, a line style and a shape are chosen, the song plays through the playback service
 * and the template is exported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualAudioEffectTest {
    private ActivityController<VisualAudioEffectActivity> controller;
    private ServiceController<MediaPlaybackService> playback;
    private int startId;

    /**
     * Stands for the host app's provider ("/app/avee", AveeProviderImpl of the app module): its
     * music dialog reports a picked song the way that provider does.
     */
    public static class HostProvider implements AveeProvider {
        static AveeListener listener;
        static String published;

        @Override
        public void init(Context context) {
        }

        @Override
        public boolean handleEvent(boolean online, String music, Object fragmentManager, AveeListener l) {
            listener = l;
            l.onToggle(true);
            return false;
        }

        static void pick(String title, String path, int millis) {
            listener.onText("{\"title\":\"" + title + "\",\"url_music\":\"" + path + "\"}");
            listener.onName(path);
            listener.onProgress(millis);
            listener.onPath("00:03");
            listener.onToggle(false);
            listener.onStop();
            listener.onStart();
        }

        @Override
        public void attachView(View view) {
        }

        @Override
        public void startAvee(String src, Context context, AveeListener l) {
            published = src;
        }

        @Override
        public void bindView(View view, AveeListener l) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void renderText(View view, String text, AveeListener l) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Frames only as the test moves the clock: the screen's 10 ms progress loop relayouts on
        // every run, and frames that move the clock themselves would never let the looper idle.
        ShadowChoreographer.setPaused(true);
        AppServer.ensureRunning(); // the theme list and its zip come from the app server

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/app/avee", RouteMeta.build(RouteType.PROVIDER,
                HostProvider.class, "/app/avee", "app", null, -1, Integer.MIN_VALUE)));
        HostProvider.listener = null;
        HostProvider.published = null;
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
        controller = Robolectric.buildActivity(VisualAudioEffectActivity.class, MakeFixture.started(make, VisualAudioEffectActivity.class)).setup();
        VisualAudioEffectActivity activity = controller.get();
        // The theme is downloaded and unpacked; then the host's music dialog opens.
        for (int i = 0; i < 200 && HostProvider.listener == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertNotNull("the music dialog opens once the theme is in", HostProvider.listener);

        File song = new File(activity.getCacheDir(), "song.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        HostProvider.pick("歌", song.getPath(), 3000);
        deliverPlaybackRequests();
        idle(1000);
        SeekBar progress = activity.findViewById(R.id.sb_audio_play);
        assertEquals(3000, progress.getMax());
        assertTrue("the song plays", progress.getProgress() > 0);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.txtSongTotalTime)).getText().toString());

        // Edit: the atlas page; line A becomes a wave line, the shape a polygon.
        activity.findViewById(R.id.tv_visual_audio_edit).performClick();
        activity.findViewById(R.id.tv_tool_atlas).performClick();
        idle(100);
        AtlasShapeFragment atlasPage = (AtlasShapeFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AtlasShapeFragment).findFirst().get();
        RecyclerView rows = atlasPage.getView().findViewById(R.id.rv_atlas_shape);
        rows.findViewById(R.id.tv_atlas_line_style_value).performClick();
        dialog(atlasPage, "线条样式").getView().findViewById(R.id.tv_dialog_line_wave).performClick();
        rows.scrollToPosition(1); // the shape's rows, below the atlas's
        idle(100);
        rows.findViewById(R.id.tv_shape_form_value).performClick();
        dialog(atlasPage, "图谱形态").getView().findViewById(R.id.tv_dialog_polygon).performClick();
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
            spectrum |= Color.red(c) > 200 && Color.green(c) > 150 && Color.blue(c) < 100;
        }
        assertTrue("the spectrum line above the middle", spectrum);

        // Export the template: config.json and the picture, zipped.
        activity.findViewById(R.id.tv_visual_audio_tool_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok).performClick();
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

        // Export the video: the screen is recorded while the song plays again, then the recording
        // is composed with the song and handed to the host's publish screen.
        File recorded = new File(RecordService.getRecordDir(activity) + "record.mp4");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(recorded.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(recorded.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(recorded.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1080");
        ShadowMediaMetadataRetriever.addMetadata(recorded.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        activity.findViewById(R.id.bt_visual_audio_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok).performClick();
        idle(3100, 20);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle grant = new Bundle();
        grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(grant));
        // What the screen recorder writes.
        assertEquals(0, FFmpeg.execute("-f lavfi -i testsrc=duration=3:size=1080x1920:rate=5 -pix_fmt yuv420p -y " + recorded, " "));
        deliverPlaybackRequests();
        for (int i = 0; i < 300 && HostProvider.published == null; i++) {
            Thread.sleep(10);
            idle(100, 20);
        }
        assertNotNull("the composed video goes to the publish screen", HostProvider.published);
    }
}
