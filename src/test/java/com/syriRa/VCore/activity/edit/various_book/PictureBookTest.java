package com.syriRa.VCore.activity.edit.various_book;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.AppServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picture book: a background is taken from the online list; a photo to place must exist; a book goes on to publishing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureBookTest {
    private final List<String> backgrounds = new ArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 360) {
            backgrounds.add(event.getData().getString("path"));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Screens.tearDown();
    }

    /** The make screen's custom book tool opens the book editor. */
    private static EditVideoVariousBookActivity book() throws Exception {
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "自定义书单");
        return Screens.started(EditVideoVariousBookActivity.class, Screens.next(make));
    }

    /** The book's background dialog opens the online list; its second background is taken. */
    private static void takeOnlineBackground(EditVideoVariousBookActivity book) throws Exception {
        tapShown(book.findViewById(R.id.tv_menu_select_bg));
        Screens.idle();
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectBookBgDlg").getView().findViewById(R.id.ll_book_bg_online));
        BookBgOnlineActivity online = Screens.started(BookBgOnlineActivity.class, Screens.next(book));
        RecyclerView list = online.findViewById(R.id.recyclerView);
        assertTrue(Edit2Fixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10));
        tapShown(list.getChildAt(1));
        assertTrue(Edit2Fixture.waitFor(online::isFinishing, 10));
    }

    @Test
    public void anOnlineBackgroundIsDownloadedForTheBook() throws Exception {
        Screens.loggedInHost();
        takeOnlineBackground(book());
        assertEquals(1, backgrounds.size());
        assertTrue(new File(backgrounds.get(0)).length() > 0);
    }

    @Test
    public void aPhotoThatIsGoneIsNotCropped() throws Exception {
        // The book editor crops a placed photo to the mask's ratio.
        SelectCropAreaActivity crop = Edit2Fixture.open(Edit2Fixture.host(),
                a -> SelectCropAreaActivity.start(a, new File(a.getCacheDir(), "gone.jpg").getPath(), 1f));
        assertEquals("素材异常", ShadowToast.getTextOfLatestToast());
        assertTrue(backgrounds.isEmpty());
        assertEquals(false, crop.isFinishing());
    }

    @Test
    public void aBookGoesToPublishingAfterNext() throws Exception {
        Screens.loggedInHost();
        // A device with its storage mounted and free, whose players read every sound as 3 s long.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try {
            // The make page opens the book editor; the user takes a background of the online list.
            EditVideoVariousBookActivity book = book();
            takeOnlineBackground(book);

            // A song of the device's, taken in the music panel.
            tapShown(book.findViewById(R.id.ll_select_music));
            Screens.idle();
            NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) book.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().orElse(null);
            assertNotNull("no music panel", panel);
            tapShown(panel.getView().findViewById(R.id.tv_local_music));
            File song = new File(book.getCacheDir(), "book.mp3");
            assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
            Edit2Fixture.media(song.getAbsolutePath(), 3000, 0, 0);
            Edit2Fixture.chooseLocalSong(book, song);
            tapShown(panel.getView().findViewById(R.id.btn_confirm));
            Edit2Fixture.waitFor(() -> ReflectionHelpers.getField(book, "music") != null, 10);
            ShortMusic chosen = ReflectionHelpers.getField(book, "music");
            assertNotNull("no music chosen, last toast: " + ShadowToast.getTextOfLatestToast(), chosen);

            // Next saves the draft (its cover drawn from the preview, its files copied on the app's worker thread)
            // and exports the book to publishing.
            RxJavaPlugins.setIoSchedulerHandler(null);
            String cut = chosen.getCut_music();
            tapShown(book.findViewById(R.id.btn_next));
            for (int i = 0; i < 200 && cut.equals(chosen.getCut_music()); i++) {
                Thread.sleep(50);
            }
            Edit2Fixture.media(chosen.getCut_music(), 3000, 0, 0);
            Edit2Fixture.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 30);
            Intent publish = Screens.next(book);
            assertNotNull("not published, last toast: " + ShadowToast.getTextOfLatestToast(), publish);
            assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
            // The book's video shows the picked background picture.
            com.syriRa.VCore.entity.Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
            int picked = android.graphics.BitmapFactory.decodeFile(backgrounds.get(0)).getPixel(0, 0);
            int shown = MakeFixture.lastPicture(story.url, 3000).getPixel(20, 20);
            for (int shift = 0; shift < 24; shift += 8) {
                assertTrue(Integer.toHexString(shown), Math.abs((shown >> shift & 255) - (picked >> shift & 255)) < 8);
            }
        } finally {
            Screens.tearDown();
        }
    }
}
