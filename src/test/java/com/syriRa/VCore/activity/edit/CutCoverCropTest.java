package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.crop_camera.CameraCropActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.player.MovieEditPlayer;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.session.UserSession;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** The subtitle cutter, the start/end cover screen and the green-screen camera, each opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class CutCoverCropTest {
    private static final java.util.Map<DataSource, Integer> LENGTHS = new java.util.HashMap<>();
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Screens.loggedInHost();
        // Media read through a file descriptor is known by the file's path, as for a path.
        java.lang.reflect.Field fd = java.io.FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                return java.nio.file.Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/" + fd.getInt(descriptor))).toString();
            } catch (Exception e) {
                return descriptor + "" + offset;
            }
        });
        // Media files are read as a device reads them: each as long as it was written (a cut one: ten seconds).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTHS.getOrDefault(source, 10000), 0));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** A 160x120 video with sound, written by ffmpeg and known to the metadata reader. */
    static File video(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertEquals(0, FFmpeg.execute("-f lavfi -i testsrc=duration=" + seconds + ":size=160x120:rate=25 -f lavfi -i sine=duration="
                + seconds + " -pix_fmt yuv420p -shortest -y " + file.getAbsolutePath(), " "));
        String path = file.getAbsolutePath();
        LENGTHS.put(DataSource.toDataSource(path), seconds * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", 160, 120);
        picture.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getCanonicalPath()), picture, new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getCanonicalPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        return file;
    }

    static void picked(Activity screen, File video) {
        shadowOf(screen).receiveResult(Screens.next(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    /** The cutter that the make screen's tools tab opens for its subtitle list. */
    static CutVideoActivity subtitleCutter() throws Exception {
        return Screens.started(CutVideoActivity.class, EditorJobsTest.tool(R.id.ll_item_subtitlelist_video));
    }

    /** Job 2: the video tools' subtitle list cuts ten seconds of a picked video and hands it to the subtitle editor. */
    @Test
    public void cutForSubtitles() throws Exception {
        CutVideoActivity cut = subtitleCutter();
        picked(cut, video("long.mp4", 12));
        // The picked video plays in the cutter, which then knows its length.
        MovieEditPlayer player = cut.findViewById(R.id.video_player);
        assertTrue(Screens.waitFor(() -> player.getDurationMs() == 12000));
        // Ten seconds of the twelve, from the start.
        tapShown(cut.findViewById(R.id.rb_10s));
        tapShown(cut.findViewById(R.id.select));
        EditorJobsTest.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null);
        // The cut goes to recognition (no service here: a placeholder line) and on to the subtitle editor.
        Intent next = Screens.next(cut);
        assertEquals(EditVideoSubtitleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("识别内容为空\n", next.getStringExtra("intent_extra_text"));
        File piece = new File(next.getStringExtra("intent_extra_VIDEO_PATH"));
        assertEquals("video_cut.mp4", piece.getName());
        assertTrue(piece.length() > 0);

        // A video under three seconds is refused and the cutter closes.
        CutVideoActivity again = subtitleCutter();
        picked(again, video("short.mp4", 2));
        assertEquals("请导入时长大于3秒的视频", Screens.toast());
        assertTrue(again.isFinishing());
    }

    /** Job 3: a frame of the picked video becomes its start cover, and the covered video goes on to publishing. */
    @Test
    public void coverFromAFrame() throws Exception {
        // Storage refused: no video picker, and no cover to preview; the user leaves and lets the app read storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetVideoCoverActivity refused = Screens.open(SetVideoCoverActivity.class, new Intent(host, SetVideoCoverActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission(); // the system's dialog: refused
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.forResult(refused).intent.getAction());
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        tapShown(refused.findViewById(R.id.tv_preview));
        assertEquals("请设置视频片头或者片尾封面图~", Screens.toast());
        tapShown(refused.findViewById(R.id.iv_close));
        tapShown(Screens.dialog("确定要放弃编辑该视频？").getActionButton(DialogAction.POSITIVE));
        assertTrue(refused.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SetVideoCoverActivity cover = Screens.open(SetVideoCoverActivity.class, new Intent(host, SetVideoCoverActivity.class));
        // The screen opens the video picker at once.
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(video("cover.mp4", 2)));
        shadowOf(cover).receiveResult(Screens.next(cover), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
        // The cover's time panel holds the cover's time and its confirm, which closes it.
        tapShown(cover.findViewById(R.id.tv_cover_time));
        View timePanel = cover.findViewById(R.id.ll_cover_time);
        tapShown(timePanel.findViewById(R.id.btn_cover_time_confirm));
        assertEquals(View.GONE, timePanel.getVisibility());
        tapShown(cover.findViewById(R.id.tv_photo_from_video));
        EditorJobsTest.waitFor(() -> shadowOf(cover).peekNextStartedActivity() != null);
        Intent frames = Screens.next(cover);
        SelectVideoCoverActivity select = Screens.started(SelectVideoCoverActivity.class, frames);
        ImageView start = cover.findViewById(R.id.iv_cover_img);
        Drawable before = start.getDrawable();
        tapShown(select.findViewById(R.id.btn_confirm));
        shadowOf(cover).receiveResult(frames, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String videoEdit = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId()) + "/videoEdit/";
        // The frame, taken from the video, shows as the start cover.
        assertTrue(Screens.waitFor(() -> start.getDrawable() != before, 20));
        assertTrue(new File(videoEdit + "image-cover.jpeg").length() > 0);
        tapShown(cover.findViewById(R.id.tv_preview));
        EditorJobsTest.waitFor(() -> shadowOf(cover).peekNextStartedActivity() != null);
        assertEquals(NewShortVideoPublishActivity.class.getName(), Screens.next(cover).getComponent().getClassName());
        assertTrue(new File(videoEdit + "videoWithCover.mp4").length() > 0);
    }

    /** Job 5: the green-screen camera opens with its backgrounds; a recording with no camera picture is refused. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the banner is told by its drawn cover
    public void greenScreenCamera() throws Exception {
        // It opens from the server's banner on the make screen's short-video tab; the user lets the app use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "绿幕拍摄");
        CameraCropActivity camera = MakeFixture.next(make, CameraCropActivity.class);
        // The strip's first cell picks a background video.
        tapShown(camera.findViewById(R.id.iv_img));
        assertEquals(SelectMediaActivity.class.getName(), Screens.next(camera).getComponent().getClassName());
        ImageView resume = camera.findViewById(R.id.iv_resume_record);
        assertFalse("resume shows before recording", resume.isShown());
        tapShown(camera.findViewById(R.id.tv_start_record));
        // Counting down, Resume shows its word whole within the circle that its view clips its picture to.
        Screens.shown(resume);
        android.graphics.Bitmap unclipped = android.graphics.Bitmap.createBitmap(resume.getWidth(), resume.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(unclipped);
        canvas.translate(resume.getPaddingLeft(), resume.getPaddingTop());
        canvas.concat(resume.getImageMatrix());
        resume.getDrawable().draw(canvas);
        float radius = Math.min(resume.getWidth(), resume.getHeight()) / 2f;
        for (int y = 0; y < unclipped.getHeight(); y++) {
            for (int x = 0; x < unclipped.getWidth(); x++) {
                float dx = x + 0.5f - resume.getWidth() / 2f, dy = y + 0.5f - resume.getHeight() / 2f;
                assertTrue("Resume's picture is cut by its circle at " + x + "," + y,
                        android.graphics.Color.alpha(unclipped.getPixel(x, y)) < 64 || dx * dx + dy * dy <= (radius + 1) * (radius + 1));
            }
        }
        EditorJobsTest.waitFor(() -> "数据异常，请重试".equals(Screens.toast()));
        assertEquals("数据异常，请重试", Screens.toast());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_start_record).getVisibility());
    }
}
