package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.service.UploadMusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** Job 4's sound tools: a song is uploaded (a sound's words are asked of the server in MusicAndTrimTest, from the animation editor). */
@RunWith(RobolectricTestRunner.class)
public class SoundJobsTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn();
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private static File song(String name) {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=1 -y " + song.getAbsolutePath(), " "));
        return song;
    }


    /** The device's gallery, as the cover picker reads it: one picture, under its path. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Upload music, from the music picker: a song and its cover go to the server, which takes it. */
    @Test
    public void aSongIsUploaded() throws Exception {
        EditPicVideoActivity editor = EditorJobsTest.photoEditor();
        tapShown(editor.findViewById(R.id.music_select_tv));
        SelectMusicActivity music = Screens.open(SelectMusicActivity.class, shadowOf(editor).getNextStartedActivity());
        tapShown(music.findViewById(R.id.iv_music_upload));
        Intent uploadIntent = shadowOf(music).getNextStartedActivity();
        UploadMusicActivity upload = Screens.open(UploadMusicActivity.class, uploadIntent);

        // The song, from the device.
        tapShown(upload.findViewById(R.id.fl_add_music));
        Intent importIntent = shadowOf(upload).getNextStartedActivity();
        LocalImportMusicActivity local = Screens.open(LocalImportMusicActivity.class, importIntent);
        tapShown(local.findViewById(R.id.findLocalMusicTv));
        shadowOf(local).receiveResult(shadowOf(local).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(song("mine.mp3"))));
        shadowOf(upload).receiveResult(importIntent, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        assertEquals("mine", ((TextView) upload.findViewById(R.id.et_music_name)).getText().toString());

        // Without a cover the song is not sent.
        tapShown(Screens.dialog("请使用清晰的歌曲封面图片，便于更好的审核通过！").getActionButton(DialogAction.NEGATIVE));
        Screens.idle();
        tapShown(upload.findViewById(R.id.btn_edit_confirm));
        Screens.idle();
        assertEquals("请选择封面照", Screens.toast());

        // The cover, from the gallery.
        Gallery.picture = EditorJobsTest.photo("cover.png").getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        tapShown(upload.findViewById(R.id.rl_music_cover));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Screens.idle();
        tapShown(upload.findViewById(R.id.btn_edit_confirm));
        Screens.idle();
        Intent service = shadowOf(upload).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(UploadMusicService.class, service).create().startCommand(0, 1);
        assertTrue(Screens.toast(), Screens.waitFor(upload::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        shadowOf(music).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertNotNull(Screens.dialog("音乐上传成功， 我们会尽快审核，非常感谢！"));
    }
}
