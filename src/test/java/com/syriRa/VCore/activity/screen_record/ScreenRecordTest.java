package com.syriRa.VCore.activity.screen_record;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditorJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The recording itself is the platform's (MediaProjection and MediaRecorder); here the user's
 * grant of the capture and the saved file stand at the edges of what the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn();
        // A phone with about 4 GB free.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The recording service, bound as the system binds it.
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), service.onBind(null));
    }

    /** The platform's media store, which the saved recording is added to. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return android.net.Uri.withAppendedPath(u, "1"); }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 1; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The recorder as the app opens it: the make screen's tools tab, its screen-recording tool. */
    private static ScreenRecordActivity recorder() throws Exception {
        return Screens.started(ScreenRecordActivity.class, EditorJobsTest.tool(R.id.ll_item_screen_recording));
    }

    @Test
    public void startingAsksForTheCaptureAndARefusalRecordsNothing() throws Exception {
        ScreenRecordActivity record = recorder();
        tapShown(record.findViewById(R.id.btn_start_record));
        idle();
        Intent asked = shadowOf(record).getNextStartedActivity();
        assertEquals(ScreenPermissionActivity.class.getName(), asked.getComponent().getClassName());

        ScreenPermissionActivity permission = open(ScreenPermissionActivity.class, asked);
        ShadowActivity.IntentForResult capture = Screens.forResult(permission);
        shadowOf(permission).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(permission.isFinishing());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse(i.hasExtra(ScreenRecordService.EXTRA_RESULT_DATA));
        }
    }

    @Test
    public void aSavedRecordingIsShownAndListed() throws Exception {
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(android.provider.MediaStore.AUTHORITY);
        ScreenRecordActivity record = recorder();
        tapShown(record.findViewById(R.id.tv_screen_file));
        ScreenFileManagerActivity files = Screens.started(ScreenFileManagerActivity.class, Screens.next(record));
        assertEquals(View.VISIBLE, files.findViewById(R.id.ll_screen_empty).getVisibility());

        // What the service does once the recorder has written its file: it shows the recording in the player (the
        // capture itself needs the user's grant, which no device gives here).
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen_record_1.mp4");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(saved.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayerDialogAc.start(RuntimeEnvironment.getApplication(), saved.getPath());
        VideoPlayerDialogAc player = open(VideoPlayerDialogAc.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The user closes the player, and goes back from the file list to the recorder (which is on top: singleTop).
        tapShown(player.findViewById(R.id.iv_floating_close));
        tapShown(files.findViewById(R.id.iv_screen_back));
        assertEquals(ScreenRecordActivity.class.getName(), Screens.next(files).getComponent().getClassName());

        // The file list, opened again from the recorder, lists it; its row plays it again.
        tapShown(record.findViewById(R.id.tv_screen_file));
        files = Screens.started(ScreenFileManagerActivity.class, Screens.next(record));
        RecyclerView list = files.findViewById(R.id.rv_screen_file);
        assertEquals(1, list.getAdapter().getItemCount());
        tapShown(list.findViewHolderForAdapterPosition(0).itemView);
        Intent played = Screens.next(files);
        assertEquals(VideoPlayerDialogAc.class.getName(), played.getComponent().getClassName());
        assertEquals(saved.getPath(), played.getStringExtra(VideoPlayerDialogAc.extraFilePath));
        tapShown(files.findViewById(R.id.tv_screen_file_delete));
        assertEquals("请选择您要删除的文件", Screens.toast());
    }
}
