package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Opens the themed editors' screens the way their calling screens do, for the part's tests. */
public final class Edit2Fixture {
    private Edit2Fixture() {
    }

    public static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Registers a new account with the server's replacement and keeps its session, as the login screen does. */
    public static void login() throws Exception {
        LoginInfoResult[] login = new LoginInfoResult[1];
        ApiClient.loginUser(UUID.randomUUID() + "@test.example", "secret1", "device-1",
                "A$$test$$35", "", "", "").subscribe(r -> login[0] = r, e -> { });
        if (!waitFor(() -> login[0] != null, 10)) {
            throw new IllegalStateException("no login answer");
        }
        UserSession.setUserInfo(login[0].getInfo());
    }

    /** Tells the host's media readers (which cannot decode here) what a file holds: its length, and a size if a video. */
    public static void media(String path, long durationMs, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        if (width > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /** Lets the caller start its screen from host, then creates that screen from the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity host, Consumer<Activity> caller) throws Exception {
        caller.accept(host);
        Intent sent = shadowOf(host).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(sent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The song-effect editor, opened from the make screen's tool; the server's first theme is fetched and applied. */
    public static EditVideoMusicEffectActivity songEffect() throws Exception {
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "3D环绕音效");
        EditVideoMusicEffectActivity song = Screens.started(EditVideoMusicEffectActivity.class, Screens.next(make));
        waitFor(() -> song.themeId != null, 20);
        assertTrue(new File(song.themeId).length() > 0);
        return song;
    }

    /**
     * The song-effect editor opens its ratio question, over it the music panel, and the panel the online list at once
     * (going back from the list closes the editor): the user takes the song of the device's in the list's local-music
     * tab, confirms it in the panel, then takes the ratio.
     */
    public static void takeSong(EditVideoMusicEffectActivity song, File mp3) throws Exception {
        // A player started before it has a sound (the list's, when the list shows) reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) song.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().get();
        Intent online = Screens.next(song);
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        localSong(list, mp3);
        waitFor(list::isFinishing, 2);
        shadowOf(song).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.idle();
        Screens.tapShown(panel.getView().findViewById(R.id.btn_confirm));
        waitFor(() -> song.musicClip != null, 20);
        tapShown(song.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog").getView().findViewById(R.id.rv_select_radio_select));
        Screens.idle();
    }

    /** In the music list the user opens the local-music tab, takes the device's song by its file chooser and uses it. */
    public static void localSong(SelectMusicNewActivity picker, File song) throws Exception {
        Screens.frame(picker.getWindow().getDecorView()); // the tab row has slid to its first tab
        tapShown(((View) MakeFixture.findByText(picker.getWindow().getDecorView(), "本地音乐").getParent()));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.frame(picker.getWindow().getDecorView()); // the page slides in
        tapShown(picker.findViewById(R.id.btn_local_music_local));
        chooseLocalSong(picker, song);
        RecyclerView list = picker.findViewById(R.id.rv_local_music);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), waitFor(() -> list.getChildCount() > 0, 5));
        useFirstSong(list);
    }

    /**
     * The local-music screen that the music panel's screen opened: its file chooser is answered with the device's
     * song, and the song goes back to the panel's screen.
     */
    public static void chooseLocalSong(Activity host, File mp3) throws Exception {
        Intent localMusic = Screens.next(host);
        NewLocalMusicActivity local = Screens.started(NewLocalMusicActivity.class, localMusic);
        tapShown(local.findViewById(R.id.findLocalMusicTv));
        shadowOf(local).receiveResult(Screens.next(local), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));
        shadowOf(host).receiveResult(localMusic, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        Screens.idle();
    }

    /**
     * The app's media picker that the screen opened: its gallery is answered with the picture, and the crop screen that
     * the picker opens for it is confirmed as it stands; the picker hands the cropped picture on.
     */
    public static void pickAndCrop(Activity from, String picture) throws Exception {
        Activity picker = MakeFixture.pickMedia(from, picture);
        Intent asked = Screens.next(picker);
        SelectCropAreaActivity crop = Screens.started(SelectCropAreaActivity.class, asked);
        // The crop screen decodes the picture in the background; the user taps ✓ once it shows.
        ImageView frame = crop.findViewById(R.id.cropImageView);
        assertTrue(waitFor(() -> frame.getDrawable() != null, 10));
        tapShown(crop.findViewById(R.id.rightLl));
        assertTrue(waitFor(crop::isFinishing, 10));
        shadowOf(picker).receiveResult(asked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Screens.idle();
    }

    /** In a song list of the music picker the user taps the first row (which plays it and shows its use button), then its use button. */
    public static void useFirstSong(RecyclerView songs) throws Exception {
        tapShown(songs.findViewHolderForAdapterPosition(0).itemView);
        View[] use = new View[1];
        assertTrue(waitFor(() -> (use[0] = songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_music_use)).isShown(), 20));
        tapShown(use[0]);
    }

    /**
     * The sheet that the editor's button opens (the dialog of this tag), tapped a while after the last tap, once its
     * lists show what they fetch (5 s at most) and its pages have slid in.
     */
    public static androidx.fragment.app.DialogFragment openSheet(androidx.fragment.app.FragmentActivity editor, int button, String tag) throws Exception {
        return openSheet(editor, editor.findViewById(button), tag);
    }

    /** The same for a button of a page of the editor's. */
    public static androidx.fragment.app.DialogFragment openSheet(androidx.fragment.app.FragmentActivity editor, View button, String tag) throws Exception {
        MakeFixture.aWhileLater(); // a tap within a second of the last would count as a double tap
        tapShown(button);
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("no sheet " + tag + ", last toast: " + Screens.toast(), sheet != null && sheet.getView() != null);
        Screens.waitFor(() -> { // some sheets' lists rightly stay empty (no drafts)
            List<RecyclerView> lists = new ArrayList<>();
            shownLists(sheet.requireView(), lists);
            return lists.stream().allMatch(l -> l.getChildCount() > 0);
        }, 5, 0);
        Screens.frame(sheet.requireView());
        return sheet;
    }

    private static void shownLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.isShown()) {
            lists.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            shownLists(((android.view.ViewGroup) view).getChildAt(i), lists);
        }
    }

    /**
     * The sheet (a dialog's view, in a window of its own over the editor) lies on a ground of its own: its window,
     * drawn alone, is opaque all over the sheet's place, so nothing of the editor shows through it; and each word it
     * shows reads there ({@link Screens#assertTextsRead}).
     */
    public static void readsOnItsGround(View sheet) {
        Bitmap alone = Screens.drawnWindow(sheet);
        Rect at = new Rect();
        assertTrue(sheet + " is not shown", sheet.getGlobalVisibleRect(at));
        int[] row = new int[at.width()];
        for (int y = at.top; y < at.bottom; y++) {
            alone.getPixels(row, 0, at.width(), at.left, y, at.width(), 1);
            for (int x = 0; x < row.length; x++) {
                assertEquals("the screen under the sheet shows through it at " + (at.left + x) + "," + y, 255, Color.alpha(row[x]));
            }
        }
        Screens.assertTextsRead(sheet);
    }


    /**
     * Each word of the bar reads whole ({@link Screens#assertTextsRead}) and stands apart from the others in its row:
     * the lines drawn of two texts side by side are 8dp apart at least.
     */
    public static void wordsApart(View bar) {
        Screens.assertTextsRead(bar);
        List<TextView> texts = new ArrayList<>();
        List<Rect> lines = new ArrayList<>();
        Screens.shownTexts(bar, texts);
        int[] at = new int[2];
        for (TextView text : texts) {
            text.getLocationInWindow(at);
            int left = at[0] + text.getTotalPaddingLeft() - text.getScrollX(), top = at[1] + text.getTotalPaddingTop();
            android.text.Layout layout = text.getLayout();
            Rect line = new Rect(left + (int) layout.getLineLeft(0), top, left + (int) Math.ceil(layout.getLineRight(0)), top + layout.getHeight());
            for (int l = 1; l < layout.getLineCount(); l++) {
                line.union(left + (int) layout.getLineLeft(l), top, left + (int) Math.ceil(layout.getLineRight(l)), top);
            }
            lines.add(line);
        }
        int gap = Math.round(8 * bar.getResources().getDisplayMetrics().density);
        for (int i = 0; i < lines.size(); i++) {
            for (int j = 0; j < lines.size(); j++) {
                Rect a = lines.get(i), b = lines.get(j);
                assertTrue("\"" + texts.get(i).getText() + "\" runs into \"" + texts.get(j).getText() + "\"",
                        i == j || a.bottom <= b.top || b.bottom <= a.top || a.right + gap <= b.left || b.right + gap <= a.left);
            }
        }
    }

    /**
     * Each item that the list shows lies whole within the list across the way it scrolls, and is no longer than the
     * list along it, so that a finger's scroll shows all of it.
     */
    public static void itemsFit(RecyclerView list) {
        assertTrue(list + " shows no item", list.getChildCount() > 0);
        boolean across = list.getLayoutManager().canScrollHorizontally();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            String name = "item " + list.getChildAdapterPosition(item) + " (" + item.getWidth() + "x" + item.getHeight()
                    + ") of a list of " + list.getWidth() + "x" + list.getHeight();
            assertTrue(name + " doesn't fit", across
                    ? item.getTop() >= 0 && item.getBottom() <= list.getHeight() && item.getWidth() <= list.getWidth()
                    : item.getLeft() >= 0 && item.getRight() <= list.getWidth() && item.getHeight() <= list.getHeight());
        }
    }

    /** The tiles of the sheet's shown page (its pager's page, their list themeRecyclerView) lie whole within their list. */
    public static void pageItemsFit(View sheet) throws Exception {
        androidx.viewpager.widget.ViewPager pages = sheet.findViewById(R.id.fragment_viewpager);
        RecyclerView tiles = ((androidx.fragment.app.Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem()))
                .requireView().findViewById(R.id.themeRecyclerView);
        assertTrue(Screens.waitFor(() -> tiles.getChildCount() > 0, 10));
        itemsFit(tiles);
    }

    /** Runs the main looper (and lets worker threads post back) until ready holds, for at most seconds. */
    public static boolean waitFor(BooleanSupplier ready, int seconds) throws Exception {
        return Screens.waitFor(ready, seconds);
    }
}
