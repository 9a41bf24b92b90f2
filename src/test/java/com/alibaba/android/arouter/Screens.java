package com.alibaba.android.arouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens one screen after another in a single test, each within a bound: frames come only when the
 * looper's clock is moved (a screen that redraws on every frame cannot run the clock on by itself),
 * each screen gets 200 ms of looper time after setup, and one that keeps the main thread busy for
 * longer than the wall-clock limit is stopped (Thread.stop, which Java 17 still does) and reported
 * as such.
 */
public final class Screens {

    /**
     * Activities that still crash when opened on their own with the intent the test gives them
     * (a plain one, or their route's), most for want of the extras or the login that their callers
     * always give. A screen that starts crashing and is not here fails the walks of
     * AppComponentsTest and RouteTablesTest.
     */
    public static final Set<String> STILL_CRASHING = new HashSet<>(Arrays.asList(
            // features
            "com.brareto.libretto.ui.LibrettoActivity",
            "com.brareto.sudoku.ui.SaveActivity",
            "com.syrira.dynamicpic.DynamicPicPreviewActivity",
            // time3d
            "com.valtara.time3d.PlayerTestActivity",
            // timeline
            "com.valtara.timeline.refactor.TimelineActivity",
            // vcore-base
            "com.syriRa.VCore.HomepageNewSubscriptionActivity",
            "com.syriRa.VCore.ar.ConvertVideoActivity",
            // vcore-edit1
            "com.syriRa.VCore.activity.edit.AudioTranslateActivity",
            "com.syriRa.VCore.activity.edit.ChangeOfVoiceActivity",
            "com.syriRa.VCore.activity.edit.EditPosterActivity",
            "com.syriRa.VCore.activity.edit.EditVideoCombineActivity",
            "com.syriRa.VCore.activity.edit.EditVideoCountDownActivity",
            "com.syriRa.VCore.activity.edit.EditVideoCuttingActivity",
            "com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity",
            "com.syriRa.VCore.activity.edit.EditVideoScribeActivity",
            "com.syriRa.VCore.activity.edit.EditVideoSubtitleActivity",
            "com.syriRa.VCore.activity.edit.NewCutVideoActivity",
            "com.syriRa.VCore.activity.edit.PhotoTimeActivity",
            "com.syriRa.VCore.activity.edit.SelectMusicTagActivity",
            "com.syriRa.VCore.activity.edit.SelectVideoCoverActivity",
            "com.syriRa.VCore.activity.edit.SelectVideoTagActivity",
            "com.syriRa.VCore.activity.edit.SetVideoCoverPreviewActivity",
            // vcore-edit2
            "com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity",
            "com.syriRa.VCore.activity.edit.music_effect.SongWordEditActivity",
            "com.syriRa.VCore.activity.edit.music_page.MusicPagingActivity",
            "com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity",
            "com.syriRa.VCore.activity.edit.various_book.BookDecorateManagerActivity",
            "com.syriRa.VCore.activity.edit.video_scribe.ScribePic.SelectScribePicActivity",
            "com.syriRa.VCore.activity.edit.video_story.MyRecorderActivity",
            "com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagManagerActivity",
            "com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity",
            "com.syriRa.VCore.activity.edit.voice_compose.DubbingChannelActivity",
            "com.syriRa.VCore.activity.edit.voice_compose.VoiceComposeEnterActvity",
            // vcore-make
            "com.syriRa.VCore.activity.make_ae.AEDetailActivity",
            "com.syriRa.VCore.activity.make_ae.CutPhotoActivity",
            "com.syriRa.VCore.activity.phantom3d.PhantomCutPhotoActivity",
            "com.syriRa.VCore.activity.weChatMessage.view.EditorWeChatActivity",
            // vcore-screens
            "com.syriRa.VCore.activity.AccountBindActivity",
            "com.syriRa.VCore.activity.FragmentContainerActivity",
            "com.syriRa.VCore.activity.HomepageSubscriptionActivity",
            "com.syriRa.VCore.activity.UserFieldEditActivity",
            "com.syriRa.VCore.activity.member.MemberInfoActivity",
            "com.syriRa.VCore.activity.particular.ParticularActivity",
            "com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity",
            "com.syriRa.VCore.activity.publish.SelectTagActivity",
            "com.syriRa.VCore.activity.school.MySchoolActivity",
            "com.syriRa.VCore.activity.school.MySchoolWebActivity",
            "com.syriRa.VCore.activity.zone.ZoneDetailActivity"
    ));

    /** Wall-clock limit for opening one screen. */
    private static final long LIMIT_MS = 15_000;

    /** After this many screens stopped at the limit, the others are not opened (and reported so). */
    private static final int MAX_STOPPED = 3;

    private static int stopped;

    private Screens() {
    }

    /**
     * What a device gives the app and Robolectric does not on its own: mounted storage, the
     * permissions the user grants, the manifest's content providers started with the app, the
     * app's own services bound when a screen binds them, and a media player that plays the sound
     * and video files that are there, for the length that the served ffmpeg reads from them, and a
     * media reader (MediaMetadataRetriever) that tells what the served ffmpeg reads of them: their
     * length, streams, picture size and rotation ({@link MediaReader}).
     */
    public static void asOnADevice(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Map<DataSource, ShadowMediaPlayer.MediaInfo> added =
                ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "mediaInfoMap");
        ShadowMediaPlayer.setMediaInfoProvider(source -> added.containsKey(source) ? added.get(source)
                : decoded(ReflectionHelpers.getField(source, "dataSource")));
        MediaReader.device = app;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        for (ProviderInfo provider : info.providers) {
            if (app.getContentResolver().acquireContentProviderClient(provider.authority) == null) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                        provider.authority);
            }
        }
        for (ServiceInfo service : info.services) {
            try {
                Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
                if (!isApps(type)) {
                    continue;
                }
                Intent intent = new Intent(app, type);
                IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
                }
            } catch (Exception | LinkageError e) {
                // a service that cannot start here stays unbound
            }
        }
    }

    /** A sound or video file's length as its decoder reads it, or null (no such file, or none that decodes). */
    public static ShadowMediaPlayer.MediaInfo decoded(String path) {
        String log = probed(path);
        Matcher read = Pattern.compile("Duration: (\\d+):(\\d+):([\\d.]+)").matcher(log == null ? "" : log);
        return read.find() ? new ShadowMediaPlayer.MediaInfo((int) Math.round((Integer.parseInt(read.group(1)) * 3600
                + Integer.parseInt(read.group(2)) * 60 + Double.parseDouble(read.group(3))) * 1000), 0) : null;
    }

    /** What the served ffmpeg program writes of a file that is there or an http(s) URL (its input's streams), or null. */
    private static String probed(String path) {
        if (path != null && path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        if (path == null || !path.matches("(?i)https?://.*") && !new File(path).isFile()) {
            return null;
        }
        try {
            Process ffmpeg = ReflectionHelpers.callStaticMethod(Class.forName("com.arthenica.mobileffmpeg.FFmpegProgram"), "start",
                    ReflectionHelpers.ClassParameter.from(List.class, Arrays.asList("-hide_banner", "-i", path)));
            String log = new String(ffmpeg.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            ffmpeg.waitFor(10, TimeUnit.SECONDS);
            return log;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Robolectric's media reader, which on the app that {@link #asOnADevice} made a device of also reads a
     * file that is there and that no test described (ShadowMediaMetadataRetriever.addMetadata) as a
     * device's decoder does: with the served ffmpeg, when the app asks. Named in robolectric.properties.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class MediaReader extends ShadowMediaMetadataRetriever {
        static volatile Application device;
        private DataSource readFrom;
        private Map<Integer, String> read;

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            DataSource source = ReflectionHelpers.getField(this, "dataSource");
            Map<DataSource, Map<Integer, String>> added = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
            if (source == null || device != RuntimeEnvironment.getApplication() || added.containsKey(source)) {
                return super.extractMetadata(keyCode);
            }
            if (source != readFrom) {
                read = described(probed(ReflectionHelpers.getField(source, "dataSource")));
                readFrom = source;
            }
            return read == null || !read.containsKey(keyCode) ? super.extractMetadata(keyCode) : read.get(keyCode);
        }

        /** The metadata in ffmpeg's log of a sound or video file, or null when it shows none (no length). */
        private static Map<Integer, String> described(String log) {
            Matcher length = Pattern.compile("Duration: (\\d+):(\\d+):([\\d.]+)").matcher(log == null ? "" : log);
            if (!length.find()) {
                return null;
            }
            double seconds = Integer.parseInt(length.group(1)) * 3600 + Integer.parseInt(length.group(2)) * 60
                    + Double.parseDouble(length.group(3));
            Map<Integer, String> info = new HashMap<>();
            info.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(seconds * 1000)));
            if (log.contains(": Audio: ")) {
                info.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            Matcher video = Pattern.compile(": Video: (?!.*attached pic).*?, (\\d+)x(\\d+)(?:.*?, ([\\d.]+) fps)?").matcher(log);
            if (video.find()) {
                info.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                info.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, video.group(1));
                info.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, video.group(2));
                if (video.group(3) != null) {
                    info.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT,
                            String.valueOf(Math.round(Double.parseDouble(video.group(3)) * seconds)));
                }
                // A clockwise turn, as the rotate tag or (turned the other way) the display matrix says it.
                Matcher turn = Pattern.compile("rotate\\s*: (\\d+)|rotation of (-?[\\d.]+) degrees").matcher(log);
                info.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, !turn.find() ? "0" : turn.group(1) != null
                        ? turn.group(1) : String.valueOf(((-Math.round(Double.parseDouble(turn.group(2)))) % 360 + 360) % 360));
            }
            return info;
        }
    }

    /** Opens the activity with the intent, runs it briefly and closes it; returns what it threw, or null. */
    @SuppressWarnings({"deprecation", "removal"})
    public static Throwable open(Class<? extends Activity> activity, Intent intent) {
        if (stopped >= MAX_STOPPED) {
            return new TimeoutException("not opened: " + stopped + " screens were stopped before");
        }
        ShadowChoreographer.setPaused(true);
        final Thread main = Thread.currentThread();
        final AtomicBoolean finished = new AtomicBoolean();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(LIMIT_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (finished.compareAndSet(false, true)) {
                main.stop();
            }
        }, "screen-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
        Throwable fault = null;
        try {
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(activity, intent).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                screen.pause().stop().destroy();
            } catch (ThreadDeath e) {
                throw e;
            } catch (Throwable e) {
                fault = e;
            } finally {
                if (!finished.compareAndSet(false, true)) {
                    // the watchdog is stopping this thread: wait for it
                    while (true) {
                        Thread.sleep(1000);
                    }
                }
                watchdog.interrupt();
            }
        } catch (ThreadDeath | InterruptedException e) {
            stopped++;
            fault = new TimeoutException("still busy after " + LIMIT_MS + " ms");
        }
        // what the app's code left queued (timers that post themselves) does not run into the next screen
        List<Message> left = new ArrayList<>();
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
             m = ReflectionHelpers.getField(m, "next")) {
            left.add(m);
        }
        for (Message m : left) {
            if (m.getTarget() != null && m.getCallback() != null && isApps(m.getCallback().getClass())) {
                m.getTarget().removeCallbacks(m.getCallback());
            } else if (m.getTarget() != null && isApps(m.getTarget().getClass())) {
                m.getTarget().removeCallbacksAndMessages(null);
            }
        }
        return fault;
    }

    private static boolean isApps(Class<?> type) {
        String name = type.getName();
        return !name.startsWith("android.") && !name.startsWith("androidx.") && !name.startsWith("com.android.internal.")
                && !name.startsWith("org.robolectric.") && !name.startsWith("java.");
    }
}
