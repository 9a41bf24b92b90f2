/*
 * Drives WeChatMomentsActivity end to end with native graphics. It grants the storage request and
 * checks that the post and the bottom-bar tools are legible. It then fills the post through the
 * element dialog's pages (avatar, name, time, photos, comment), applies a served theme, every
 * colour circle and a served background, and composes. The helpers share one pattern: tap a view,
 * idle the main looper, then find the dialog or page by fragment tag. Picker results are answered
 * with file Uris to solid-colour PNGs, so what a view shows is checked by one pixel. Rx IO work is
 * moved onto its own threads around each download.
 */
package com.brareto.wechat_moments;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.editor.AvatarFragment;
import com.brareto.wechat_moments.editor.CommentFragment;
import com.brareto.wechat_moments.editor.NameEditFragment;
import com.brareto.wechat_moments.editor.PhotoEditFragment;
import com.brareto.wechat_moments.editor.TimeEditFragment;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * WeChat moments from the make screen's tool: an avatar and two photos picked in the element dialog's
 * pages show in the post, a name and a time are typed there, and "compose" captures the post and hands
 * the video on to publishing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatMomentsPostTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 600 ms, running every task posted or delayed
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The element dialog's page of the type, once the dialog shows it. */
    private static <T extends Fragment> T page(WeChatMomentsActivity screen, Class<T> type) {
        // Idles first so a page just asked for is attached and inflated. Pages without a view yet
        // are skipped. When none match, null is returned and the caller's requireView throws.
        idle();
        // If no dialog is shown under this tag, the next line throws a NullPointerException.
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("editElementDialog");
        return dialog.getChildFragmentManager().getFragments().stream().filter(type::isInstance)
                .filter(f -> f.getView() != null).map(type::cast).findFirst().orElse(null);
    }

    private static void close(WeChatMomentsActivity screen) throws Exception {
        // The idle afterwards lets the dialog go away before the next tap lands on the screen.
        tapShown(screen.getSupportFragmentManager().findFragmentByTag("editElementDialog").requireView()
                .findViewById(R.id.iv_close));
        idle();
    }

    /** What the picker hands back for a picture the user chose. */
    private static void choose(WeChatMomentsActivity screen, File picture) {
        // The last launch for result must be the Matisse picker. The result is answered with that
        // same intent so its request code matches.
        Intent pick = Screens.forResult(screen).intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(picture));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));
        idle();
    }

    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 90 by 120 bitmap filled with one colour and saved as lossless PNG, so pixel (0,0) of
        // any decode keeps the exact colour.
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether the image view shows a picture of this colour. */
    private static boolean shows(ImageView view, int color) {
        Drawable shown = view.getDrawable();
        // Only a BitmapDrawable counts. Any other drawable, or none, yields false, which the
        // waitFor loops treat as not loaded yet.
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == color;
    }

    /** The colour of a served solid picture (stubs/server/files/...). */
    private static int served(String file) {
        // The path is relative to the working directory of the run. A missing file makes
        // decodeFile return null and getPixel throw.
        return android.graphics.BitmapFactory.decodeFile("stubs/server/files/" + file).getPixel(0, 0);
    }

    /** The app's downloads on a thread of their own, as on a device (their progress watch waits for the file), or at once. */
    private static void downloadsApart(boolean apart) {
        // The handler replaces what Schedulers.io() returns for later subscriptions. Trampoline
        // runs the work on the subscribing thread, so a download completes inside the call that
        // starts it.
        RxJavaPlugins.setIoSchedulerHandler(s -> apart ? Schedulers.newThread() : Schedulers.trampoline());
    }

    @Test
    public void aPostWithAPickedAvatarAndPhotoReachesPublishing() throws Exception {
        MakeFixture.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Three distinct colours let the avatar and the two photo slots each be told apart by
        // pixel.
        File avatar = picture("moments_avatar.png", 0xFF3366CC);
        File photo = picture("moments_photo.png", 0xFFCC6633);
        File photo2 = picture("moments_photo2.png", 0xFF33AA66);
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "微信朋友圈");
        // The activity is built with the intent the make screen started, so it gets the extras the
        // tool passed.
        WeChatMomentsActivity screen = Robolectric.buildActivity(WeChatMomentsActivity.class,
                MakeFixture.started(make, WeChatMomentsActivity.class)).setup().get();
        idle();
        // The system's question for storage, which the user allows.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The permission request appears as a started-for-result intent with this action. The
        // grant is then delivered straight to the screen with the same request code and
        // permissions.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.forResult(screen).intent.getAction());
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The private field is read once, so later checks on post rely on the screen editing this
        // object in place.
        MomentsDataBean post = ReflectionHelpers.getField(screen, "momentsData");
        // The post shows the time and place that it holds.
        assertEquals(post.getTime(), ((TextView) Screens.shown(screen.findViewById(R.id.tv_time))).getText().toString());
        assertEquals(post.getLocal(), ((TextView) Screens.shown(screen.findViewById(R.id.tv_local))).getText().toString());
        Screens.assertTextsRead(screen.findViewById(R.id.rl_view));
        // The avatar not set yet, the music button and the post's add-photo slot say what they are (not the platform's ⊽ and ▶).
        Screens.assertPicturesApart(((ImageView) Screens.shown(screen.findViewById(R.id.iv_avatar))).getDrawable(),
                screen.getDrawable(android.R.drawable.ic_menu_more));
        Screens.assertPicturesApart(((ImageView) Screens.shown(screen.findViewById(R.id.iv_addBgMusic))).getDrawable(),
                screen.getDrawable(android.R.drawable.ic_media_play));
        // While no photo is picked, child 0 of the post's grid is the add slot. Its image is set
        // asynchronously, hence the wait.
        ImageView addSlot = ((RecyclerView) screen.findViewById(R.id.rv_photo)).getChildAt(0).findViewById(R.id.iv_photo);
        assertTrue(Screens.waitFor(() -> addSlot.getDrawable() != null));
        Screens.assertPicturesApart(addSlot.getDrawable());
        // The bottom bar's tools say what they open; each opens its sheet on a ground of its own, the themes' names apart.
        int[] tools = {R.id.ll_theme, R.id.ll_bg, R.id.ll_scale, R.id.ll_time};
        String[] words = {"主题", "背景", "比例", "元素"};
        for (int i = 0; i < tools.length; i++) {
            assertNotNull(words[i], MakeFixture.findByText(screen.findViewById(tools[i]), words[i]));
            Screens.assertTextsRead(screen.findViewById(tools[i]));
        }
        tapShown(screen.findViewById(R.id.ll_theme));
        Fragment themes = screen.getSupportFragmentManager().findFragmentByTag("SelectThemeDlg");
        RecyclerView names = themes.requireView().findViewById(R.id.themeRecyclerView);
        // At least three rows are needed because three titles are compared just below.
        assertTrue(Screens.waitFor(() -> names.getChildCount() > 2));
        MakeFixture.assertOnItsGround(themes.requireView());
        MakeFixture.assertApart(names.getChildAt(0).findViewById(R.id.tv_title), names.getChildAt(1).findViewById(R.id.tv_title),
                names.getChildAt(2).findViewById(R.id.tv_title));
        tapShown(themes.requireView().findViewById(R.id.iv_close));
        idle();
        // bars and sheets are parallel: ll_bg opens the sheet tagged SelectBgDlg and ll_scale the
        // one tagged SelectTimeDlg.
        int[] bars = {R.id.ll_bg, R.id.ll_scale};
        String[] sheets = {"SelectBgDlg", "SelectTimeDlg"};
        for (int i = 0; i < bars.length; i++) {
            MakeFixture.aWhileLater();
            tapShown(screen.findViewById(bars[i]));
            idle();
            View sheet = screen.getSupportFragmentManager().findFragmentByTag(sheets[i]).requireView();
            MakeFixture.assertOnItsGround(sheet);
            // Only the background sheet gets this extra check; the other sheets are checked for
            // their ground alone.
            if (i == 0) { // the backgrounds' first, the add one, says so
                RecyclerView backgrounds = sheet.findViewById(R.id.rv_bg);
                assertTrue(Screens.waitFor(() -> backgrounds.getChildCount() > 0
                        && ((ImageView) backgrounds.getChildAt(0).findViewById(R.id.iv_pre)).getDrawable() != null));
                Screens.assertPicturesApart(((ImageView) backgrounds.getChildAt(0).findViewById(R.id.iv_pre)).getDrawable());
            }
            tapShown(sheet.findViewById(R.id.iv_close));
            idle();
        }

        tapShown(screen.findViewById(R.id.iv_avatar));
        MakeFixture.assertOnItsGround(page(screen, AvatarFragment.class).getParentFragment().requireView());
        // This tap launches the picker, which choose answers with the avatar file.
        tapShown(page(screen, AvatarFragment.class).requireView().findViewById(R.id.iv_add_avatar));
        choose(screen, avatar);
        // The post keeps the chosen file's own path.
        assertEquals(avatar.getPath(), post.getAvatarPath());
        close(screen);

        tapShown(screen.findViewById(R.id.tv_name));
        ((EditText) page(screen, NameEditFragment.class).requireView().findViewById(R.id.et_name)).setText("小王");
        close(screen);
        tapShown(screen.findViewById(R.id.tv_time));
        ((EditText) page(screen, TimeEditFragment.class).requireView().findViewById(R.id.et_time)).setText("1分钟前");
        close(screen);
        // Only the time is read back from the post view; the name is checked later through the
        // applied theme.
        assertEquals("1分钟前", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        // Inside the photo page, child 0 starts as an add slot. After one photo is picked, the
        // next add slot moves to child 1.
        tapShown(((RecyclerView) screen.findViewById(R.id.rv_photo)).getChildAt(0)); // the add slot
        RecyclerView photos = page(screen, PhotoEditFragment.class).requireView().findViewById(R.id.rv_photo);
        tapShown(photos.getChildAt(0).findViewById(R.id.iv_photo));
        choose(screen, photo);
        assertEquals(photo.getPath(), post.getPhotoPath().get(0));
        tapShown(photos.getChildAt(1).findViewById(R.id.iv_photo)); // the add slot after it
        choose(screen, photo2);
        close(screen);
        // The editor shows the picked avatar and photos.
        RecyclerView grid = screen.findViewById(R.id.rv_photo);
        // All three views must show their own colours at the same time: the avatar's blue, then
        // the two photos' colours in picking order.
        assertTrue(Screens.waitFor(() -> shows(screen.findViewById(R.id.iv_avatar), 0xFF3366CC)
                && shows(grid.getChildAt(0).findViewById(R.id.iv_photo), 0xFFCC6633)
                && shows(grid.getChildAt(1).findViewById(R.id.iv_photo), 0xFF33AA66), 4));
        // A served theme (its preview shown) applied from its sheet, then each colour circle and a served background.
        tapShown(screen.findViewById(R.id.ll_theme));
        RecyclerView served = screen.getSupportFragmentManager().findFragmentByTag("SelectThemeDlg").requireView().findViewById(R.id.themeRecyclerView);
        // Waits until the first served theme's preview is set, so the row is bound before it is
        // tapped.
        assertTrue(Screens.waitFor(() -> served.getChildCount() > 0 && ((ImageView) served.getChildAt(0).findViewById(R.id.iv_pre)).getDrawable() != null));
        // The theme's download runs on its own thread here while the wait loop below keeps idling
        // the main looper.
        downloadsApart(true);
        tapShown(served.getChildAt(0));
        // The theme counts as applied once the name view shows the theme's name and the background
        // view shows the colour of the theme's served bg.png.
        assertTrue(Screens.waitFor(() -> "小林".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString())
                && shows(screen.findViewById(R.id.iv_bg), served("moments_theme_1/bg.png")), 10));
        Screens.assertTextsRead(screen.findViewById(R.id.rl_view)); // the post's words on the theme's background
        // The theme sheet stays open after applying, so back is pressed on its dialog. Downloads
        // then go back to running inline.
        Screens.back(((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SelectThemeDlg")).requireDialog());
        downloadsApart(false);
        // A comment added from the post's menu shows under its likes with its words.
        tapShown(screen.findViewById(R.id.iv_more));
        tapShown(screen.findViewById(R.id.tv_add_comment));
        View commenting = page(screen, CommentFragment.class).requireView();
        ((EditText) commenting.findViewById(R.id.et_name)).setText("小李");
        ((EditText) commenting.findViewById(R.id.et_comment)).setText("真好看");
        tapShown(commenting.findViewById(R.id.tv_confirm));
        close(screen);
        RecyclerView comments = screen.findViewById(R.id.rv_comment);
        // Exactly one comment row must appear.
        assertTrue(Screens.waitFor(() -> comments.getChildCount() == 1));
        // The row's text is the commenter's name, " : ", then the comment's words.
        assertEquals("小李 : 真好看", ((TextView) Screens.shown(comments.getChildAt(0).findViewById(R.id.tv_content))).getText().toString());
        tapShown(screen.findViewById(R.id.ll_bg));
        idle();
        View sheet = screen.getSupportFragmentManager().findFragmentByTag("SelectBgDlg").requireView();
        RecyclerView circles = sheet.findViewById(R.id.rv_color);
        // Covers circles 0 to 11. Each is scrolled to first because a RecyclerView binds holders
        // only for positions near the visible area.
        for (int i = 0; i < 12; i++) {
            circles.scrollToPosition(i);
            int at = i;
            assertTrue(Screens.waitFor(() -> circles.findViewHolderForAdapterPosition(at) != null));
            View circle = circles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_icon);
            // Each circle must be at least 24 dp wide. The density turns dp into pixels, so at
            // density 2.0 that is 48 px.
            assertTrue("circle " + i + " is " + circle.getWidth() + " px", circle.getWidth() >= 24 * circle.getResources().getDisplayMetrics().density);
            // Drawn before its tap, while this circle is not yet the chosen one.
            Screens.assertPicturesApart(new BitmapDrawable(circle.getResources(), Screens.drawn(circle))); // not chosen yet, it stands out from the sheet's ground
            tapShown(circle);
            // Each tap must set the screen's private bgColorPosition to that circle's index.
            assertEquals(i, (int) ReflectionHelpers.getField(screen, "bgColorPosition"));
        }
        RecyclerView backgrounds = sheet.findViewById(R.id.rv_bg);
        // Child 1 is the first served background, child 0 being the add item checked earlier.
        assertTrue(Screens.waitFor(() -> backgrounds.getChildCount() > 1 && ((ImageView) backgrounds.getChildAt(1).findViewById(R.id.iv_pre)).getDrawable() != null));
        downloadsApart(true);
        tapShown(backgrounds.getChildAt(1));
        // The stored path must end in scribe_bg_1.png and point at a non-empty file. The
        // background view must show the colour of the served anim_background_1.png, so the saved
        // name differs from the served one.
        assertTrue(Screens.waitFor(() -> post.getBgPath().endsWith("scribe_bg_1.png") && new File(post.getBgPath()).length() > 0
                && shows(screen.findViewById(R.id.iv_bg), served("anim_background_1.png")), 10));
        for (int text : new int[]{R.id.tv_name, R.id.tv_local, R.id.tv_time}) { // the post's words on the served background
            Screens.assertTextsRead(screen.findViewById(text));
        }
        tapShown(sheet.findViewById(R.id.iv_close));
        idle();

        tapShown(screen.findViewById(R.id.bt_compose));
        // peek leaves the intent queued, so getNextStartedActivity on the next line takes that
        // same one.
        assertTrue(Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30));
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen must receive the composed video's path in the filePath extra.
        assertNotNull(publish.getStringExtra("filePath"));
    }
}
