package com.syriRa.VCore.activity.edit.music_page;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The page-turning book (翻页书单): a song and photos of the user's own made into a video for publishing, and its draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPagingTest {
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The make screen's tool opens the book, its music panel over it and the music list over that: the user takes a song of the device's and confirms it, then a clarity. */
    private static MusicPagingActivity book(File song) throws Exception {
        // A player started before it has a sound (the music list's) reports an error, as on a device.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "翻页书单");
        MusicPagingActivity book = Screens.started(MusicPagingActivity.class, Screens.next(make));
        Screens.idle();
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) book.getSupportFragmentManager().findFragmentByTag("selectMusic");
        Intent online = Screens.next(book);
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        Edit2Fixture.localSong(list, song);
        Edit2Fixture.waitFor(list::isFinishing, 2);
        shadowOf(book).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.idle();
        tapShown(panel.getView().findViewById(R.id.btn_confirm));
        assertTrue("no clarity asked, last toast: " + Screens.toast(),
                Screens.waitFor(() -> book.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg") != null, 20));
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg").getView().findViewById(R.id.tv_select));
        Screens.idle();
        return book;
    }

    /** A picture of the device's of one colour. */
    private static File photo(String name, int colour) throws Exception {
        return new File(MakeFixture.photo(name, colour));
    }

    /** The page's cover tapped in the page list, then its background sheet's local photo answered with the picture. */
    private static void background(MusicPagingActivity book, int page, File picture) throws Exception {
        RecyclerView pages = book.findViewById(R.id.rv_music_paging);
        pages.scrollToPosition(page);
        Screens.idle();
        tapShown(pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.iv_item_music_page));
        tapShown(book.findViewById(R.id.tv_music_paging_background));
        Screens.idle();
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectBgBlurDlg").getView().findViewById(R.id.ll_book_local_photo));
        SelectMatissePhotoActivity pick = Screens.started(SelectMatissePhotoActivity.class, Screens.next(book));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(picture)))));
        assertTrue(Edit2Fixture.waitFor(pick::isFinishing, 10));
        Screens.idle();
    }

    @Test
    public void aSongAndTwoPhotosMakeABookForPublishingAndItsDraftOpensAgain() throws Exception {
        Screens.loggedInHost();
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paging.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
        MusicPagingActivity book = book(song);
        List<MusicPageItem> pages = ReflectionHelpers.getField(book, "pages");
        assertNotNull("no music, last toast: " + Screens.toast(), ReflectionHelpers.getField(book, "shortMusic"));
        Screens.frame(book.getWindow().getDecorView());
        assertEquals(2, pages.size());

        background(book, 0, photo("red.png", Color.RED));
        background(book, 1, photo("blue.png", Color.BLUE));

        tapShown(book.findViewById(R.id.btn_music_paging_preview));
        Edit2Fixture.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 60);
        Intent publish = Screens.next(book);
        assertNotNull("not published, last toast: " + Screens.toast(), publish);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        com.syriRa.VCore.entity.Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        Bitmap last = MakeFixture.lastPicture(story.url, 3000);
        int middle = last.getPixel(last.getWidth() / 2, last.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60);

        // The draft, saved on the way, is listed in the drafts that the main screen's mine tab opens; its row opens the book again with the song and both pages.
        MainActivity main = MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.rb4));
        tapShown(main.findViewById(R.id.ll_time_my_drafts));
        ShortVideoDraftActivity drafts = Screens.open(ShortVideoDraftActivity.class, MakeFixture.started(main, ShortVideoDraftActivity.class));
        RecyclerView list = drafts.findViewById(R.id.rvShortVideoDraft);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null); // under the list's spacer
        tapShown(list.findViewHolderForAdapterPosition(1).itemView);
        MusicPagingActivity again = Screens.started(MusicPagingActivity.class, Screens.next(drafts));
        Screens.frame(again.getWindow().getDecorView());
        List<MusicPageItem> reopened = ReflectionHelpers.getField(again, "pages");
        assertEquals(2, reopened.size());
        assertEquals(Color.RED, BitmapFactory.decodeFile(reopened.get(0).getRemoteUrl()).getPixel(1, 1));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(reopened.get(1).getRemoteUrl()).getPixel(1, 1));
        com.syriRa.VCore.entity.ShortMusic music = ReflectionHelpers.getField(again, "shortMusic");
        assertEquals(3000, music.getEndMs() - music.getStartMs(), 50);
        assertTrue(music.getCut_music(), new File(music.getCut_music()).length() > 0);
        RecyclerView shown = again.findViewById(R.id.rv_music_paging);
        assertEquals(2, shown.getChildCount());
    }
}
