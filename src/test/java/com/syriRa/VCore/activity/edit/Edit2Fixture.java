package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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
     * The song-effect editor opens its ratio question, over it the music panel, and the panel the online list at once:
     * the user goes back from the list, takes the song of the device's through the local-music screen's file chooser
     * in the panel, then the ratio.
     */
    public static void takeSong(EditVideoMusicEffectActivity song, File mp3) throws Exception {
        // A player started before it has a sound (the list's, when the list shows) reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) song.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().get();
        Intent online = Screens.next(song);
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        list.onBackPressed();
        shadowOf(song).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.tapShown(panel.getView().findViewById(R.id.tv_local_music));
        chooseLocalSong(song, mp3);
        Screens.tapShown(panel.getView().findViewById(R.id.btn_confirm));
        waitFor(() -> song.musicClip != null, 20);
        tapShown(song.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog").getView().findViewById(R.id.rv_select_radio_select));
        Screens.idle();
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

    /** Runs the main looper (and lets worker threads post back) until ready holds, for at most seconds. */
    public static boolean waitFor(BooleanSupplier ready, int seconds) throws Exception {
        return Screens.waitFor(ready, seconds);
    }
}
