package com.syriRa.VCore.activity.make_story_home;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syriRa.VCore.net.ApiClient;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** What the template makers' tests share: a logged-in user of the app server, and waiting. */
public final class MakeFixture {
    private MakeFixture() {
    }

    /**
     * The app server's replacement runs, requests answer at once, the user has logged in, and no
     * tap was made yet in this start of the app.
     */
    public static void loggedIn() throws Exception {
        freshStart();
        // A phone with about 4 GB free, and sound files that play.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        playable(3000);
        AppServer.ensureRunning();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A new account each time: the server keeps favourites and works between runs.
        ApiClient.loginUser(java.util.UUID.randomUUID() + "@test.example", "secret1", "device", "model", "", "", "")
                .subscribe(r -> UserSession.setUserInfo(r.getInfo()));
        idle(100);
        if (!UserSession.isLoggedIn()) {
            throw new IllegalStateException("login failed");
        }
    }

    /**
     * A new start of the app: no tap made yet. (ButterKnife's guard against a double tap is
     * released by a message that a test that ended right after a tap leaves in its looper.)
     */
    public static void freshStart() throws Exception {
        java.lang.reflect.Field lastClick = ClickAndTimeUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        java.lang.reflect.Field tapGuard = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        tapGuard.setAccessible(true);
        tapGuard.setBoolean(null, true);
        // The editors let a compose or subtitle tap act once in ten seconds (of real time) of the last one.
        java.lang.reflect.Field lastCompose = com.syriRa.VCore.activity.publish.StoryPublishActivity.class.getDeclaredField("lastComposeTime");
        lastCompose.setAccessible(true);
        lastCompose.setLong(null, 0L);
        // The main screen's make button acts once a second (real time).
        java.lang.reflect.Field lastTap = com.syriRa.VCore.activity.publish.StoryPublishActivity.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        com.syriRa.VCore.activity.Screens.unthrottle();
    }

    /** The screens ignore a second tap within 2 s (of real time) of the last one. */
    public static void aWhileLater() throws InterruptedException {
        Thread.sleep(2100);
    }

    /** Robolectric's player takes every sound file as one of this length. */
    public static void playable(int durationMs) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds, giving up once 10 s of clock and Screens.PATIENCE_MS of real time have passed. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        for (int i = 0; i < 100 || System.currentTimeMillis() < end; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The next screen the activity started, opened as the system would open it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started "
                    + (intent == null ? "nothing" : intent.getComponent().getClassName()) + " (last toast: " + toast() + ")");
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(500);
        return activity;
    }

    /** The shown view whose text is the given one, or null. */
    public static android.view.View findByText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a tool of the short-video tab of the make screen, by its title, scrolling the tab down to it as the user does. */
    public static void tapTool(MakeStoryActivity make, String title) throws InterruptedException {
        android.view.View view = scrollTo(make.findViewById(com.syriRa.VCore.R.id.ry_short_video), title);
        while (view != null && view.getId() != com.syriRa.VCore.R.id.rl_item) {
            view = (android.view.View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no tool " + title + " in the short-video tab");
        }
        tapShown(view);
        idle(200);
    }

    /** Taps the row of the list that shows this text, the list scrolled to it as the user does. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, String text) throws InterruptedException {
        android.view.View row = scrollTo(list, text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        tapShown(row);
        idle(200);
    }

    /** The list scrolled, as the user does, until a view with this text shows; gives that view, or null. */
    private static android.view.View scrollTo(androidx.recyclerview.widget.RecyclerView rows, String text) {
        android.view.View view = null;
        for (int i = 0; view == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle(200);
            view = findByText(rows, text);
        }
        return view;
    }

    /** The main screen last opened by {@link #mainScreen}, for the intents that the app sends back to it (it is singleTask). */
    public static org.robolectric.android.controller.ActivityController<com.syriRa.VCore.activity.MainActivity> mainController;

    /** The app's main screen, once the user has agreed to the privacy terms. */
    public static com.syriRa.VCore.activity.MainActivity mainScreen() throws InterruptedException {
        com.syriRa.VCore.session.AppPreferences2.getInstance().setPrivacyAgreed();
        mainController = Robolectric.buildActivity(com.syriRa.VCore.activity.MainActivity.class).setup();
        com.syriRa.VCore.activity.MainActivity main = mainController.get();
        idle(1100);
        notNow();
        return main;
    }

    /**
     * A second after the first start the main screen asks for a rating, a draft left unfinished is told of once, and
     * a video left in its editor is offered again, and three seconds later its picture popup comes: the user answers
     * "not now", taps the notice's button, does not go back to the old video and closes the popup, the newest first.
     */
    public static void notNow() throws InterruptedException {
        java.util.List<android.app.Dialog> shown = new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(shown);
        for (android.app.Dialog asked : shown) {
            if (asked.isShowing() && asked instanceof androidx.appcompat.app.AlertDialog
                    && ((androidx.appcompat.app.AlertDialog) asked).getButton(android.content.DialogInterface.BUTTON_NEGATIVE) != null) {
                tapShown(((androidx.appcompat.app.AlertDialog) asked).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
            } else if (asked.isShowing() && asked == com.syriRa.VCore.activity.Screens.dialog("继续编辑之前的视频？")) {
                tapShown(((com.afollestad.materialdialogs.MaterialDialog) asked).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE));
            } else if (asked.isShowing() && asked instanceof com.syriRa.VCore.view.UnFinishDialog) {
                tapShown(asked.findViewById(com.syriRa.VCore.R.id.tv_unfinish_ok));
            } else if (asked.isShowing() && asked.findViewById(com.syriRa.VCore.R.id.iv_pic) != null && asked.findViewById(com.syriRa.VCore.R.id.iv_close) != null
                    && com.syriRa.VCore.activity.Screens.onTop(asked.findViewById(com.syriRa.VCore.R.id.iv_close))) { // not an older main screen's, under the newer one
                tapShown(asked.findViewById(com.syriRa.VCore.R.id.iv_close));
            }
        }
    }

    /** The app's main screen opens on its home tab, and the user taps the server's tool of this name in its tools row; gives the main screen. */
    public static com.syriRa.VCore.activity.MainActivity homeTool(String name) throws InterruptedException {
        com.syriRa.VCore.activity.MainActivity main = mainScreen();
        tapShown(main.findViewById(com.syriRa.VCore.R.id.rb1));
        androidx.recyclerview.widget.RecyclerView tools = main.findViewById(com.syriRa.VCore.R.id.rv_video_tools);
        waitFor(() -> tools.getAdapter().getItemCount() > 0);
        android.view.View view = scrollTo(tools, name);
        while (view != null && view.getParent() != tools) {
            view = (android.view.View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no tool " + name + " on the home tab");
        }
        tapShown(view);
        idle(200);
        return main;
    }

    /**
     * The make screen's short-video tab: the user waits for its banner row to turn, by itself, to
     * the banner of this title, and taps it.
     */
    public static void tapBanner(MakeStoryActivity make, String title) throws InterruptedException {
        tapShown(bannerShowing(make, title));
    }

    /**
     * The make screen's short-video tab, its banner row turned by itself to the banner of this title:
     * the page has slid in and shows that banner's cover (which bears its name); gives the page.
     */
    public static android.view.View bannerShowing(MakeStoryActivity make, String title) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rows = make.findViewById(com.syriRa.VCore.R.id.ry_short_video);
        if (org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class)
                != org.robolectric.annotation.GraphicsMode.Mode.NATIVE) {
            throw new AssertionError("a banner is told by its picture, which is drawn only with @GraphicsMode(NATIVE) on the test class");
        }
        android.graphics.Bitmap cover = android.graphics.BitmapFactory.decodeFile("stubs/server/files/banners/" + title + ".png");
        if (cover == null) {
            throw new AssertionError("no banner " + title);
        }
        android.view.View page = null;
        // The row turns a page each 3 s; nine banners turn in half a minute.
        for (int i = 0; i < 160 && page == null; i++) {
            idle(250);
            page = shownBanner(rows, cover);
            Thread.sleep(20);
        }
        if (page == null) {
            throw new AssertionError("the banner " + title + " did not show on the short-video tab");
        }
        return page;
    }

    /** The banner page that fills the banner row and shows this cover, or null. */
    private static android.view.View shownBanner(androidx.recyclerview.widget.RecyclerView rows, android.graphics.Bitmap cover) {
        android.view.View banner = rows.findViewById(com.syriRa.VCore.R.id.banner_make);
        if (banner == null) {
            return null;
        }
        androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) ((android.view.ViewGroup) banner).getChildAt(0);
        android.view.ViewGroup pages = (android.view.ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            android.view.View page = pages.getChildAt(i);
            android.widget.ImageView picture = page.findViewById(com.syriRa.VCore.R.id.iv_head);
            if (page.getLeft() == 0 && picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && samePicture(((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap(), cover)) {
                return page;
            }
        }
        return null;
    }

    /** Whether the shown picture is the cover (scaled): nine in ten of a grid of points over it have the cover's colour. */
    private static boolean samePicture(android.graphics.Bitmap shown, android.graphics.Bitmap cover) {
        int alike = 0;
        for (int gx = 1; gx < 10; gx++) {
            for (int gy = 1; gy < 10; gy++) {
                int a = shown.getPixel(shown.getWidth() * gx / 10, shown.getHeight() * gy / 10);
                int b = cover.getPixel(cover.getWidth() * gx / 10, cover.getHeight() * gy / 10);
                if (Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b)) < 40
                        && Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b)) < 40
                        && Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) < 40) {
                    alike++;
                }
            }
        }
        return alike >= 73;
    }

    /** The app's main screen opens; its make button opens the make screen. */
    public static MakeStoryActivity openMake() throws InterruptedException {
        com.syriRa.VCore.activity.MainActivity main = mainScreen();
        tapShown(main.findViewById(com.syriRa.VCore.R.id.rb3));
        idle(200);
        MakeStoryActivity make = Robolectric.buildActivity(MakeStoryActivity.class, started(main, MakeStoryActivity.class)).setup().get();
        idle(500);
        closePopup(make); // the make screen opens with the server's picture popup over it
        return make;
    }

    /** The server's picture popup, once it comes over the screen (as MakeFixture.waitFor waits), closed by the user. */
    public static void closePopup(Activity screen) throws InterruptedException {
        closePopup(screen, com.syriRa.VCore.activity.Screens.PATIENCE_MS);
    }

    /** The same, waiting patienceMs of real time at least (0: where the popup may rightly not come, 10 s of clock). */
    public static void closePopup(Activity screen, long patienceMs) throws InterruptedException {
        android.app.Dialog[] popup = new android.app.Dialog[1];
        com.syriRa.VCore.activity.Screens.waitFor(() -> (popup[0] = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == screen && d.findViewById(com.syriRa.VCore.R.id.iv_close) != null).findFirst().orElse(null)) != null, 10, patienceMs);
        if (popup[0] != null) {
            tapShown(popup[0].findViewById(com.syriRa.VCore.R.id.iv_close));
        }
    }

    /**
     * The user picks these files in the media picker that the screen opened (SelectMediaActivity
     * and its gallery); gives the picker screen.
     */
    public static Activity pickMedia(Activity from, String... paths) {
        Activity picker = next(from, com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class);
        Intent gallery = shadowOf(picker).getNextStartedActivity(); // the user is in the gallery, which answers
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        for (String p : paths) {
            uris.add(android.net.Uri.fromFile(new java.io.File(p)));
            list.add(p);
        }
        Intent result = new Intent().putParcelableArrayListExtra(com.zhihu.matisse.ui.MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(com.zhihu.matisse.ui.MatisseActivity.EXTRA_RESULT_SELECTION_PATH, list);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, result);
        idle(500);
        return picker;
    }

    /** A small picture file, as a photo from the gallery. */
    public static String photo(String name, int color) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 96, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Reads the video with the served ffmpeg program: asserts an H.264 MP4 of durationMs (to 50 ms)
     * and gives the picture that it shows at its end.
     */
    public static android.graphics.Bitmap lastPicture(String video, long durationMs) throws java.io.IOException {
        StringBuilder log = new StringBuilder();
        com.arthenica.mobileffmpeg.Config.enableLogCallback(message -> log.append(message.getText()).append('\n'));
        java.io.File picture = java.io.File.createTempFile("last", ".png");
        int code = com.arthenica.mobileffmpeg.FFmpeg.execute("-sseof -0.1 -i " + video + " -frames:v 1 -y " + picture, " ");
        com.arthenica.mobileffmpeg.Config.enableLogCallback(null);
        java.util.regex.Matcher read = java.util.regex.Pattern.compile("(?s)Input #0, mov,mp4.*Duration: (\\d+):(\\d+):([\\d.]+).*Video: h264").matcher(log);
        org.junit.Assert.assertTrue(log.toString(), code == 0 && read.find());
        double seconds = Integer.parseInt(read.group(1)) * 3600 + Integer.parseInt(read.group(2)) * 60 + Double.parseDouble(read.group(3));
        org.junit.Assert.assertEquals(durationMs, seconds * 1000, 50);
        return android.graphics.BitmapFactory.decodeFile(picture.getPath());
    }

    /** The video's picture at the time, as the served ffmpeg decodes it. */
    public static android.graphics.Bitmap frameAt(String video, int seconds) throws java.io.IOException {
        java.io.File picture = java.io.File.createTempFile("frame", ".png");
        org.junit.Assert.assertEquals(0, com.arthenica.mobileffmpeg.FFmpeg.execute("-ss " + seconds + " -i " + video + " -frames:v 1 -y " + picture, " "));
        return android.graphics.BitmapFactory.decodeFile(picture.getPath());
    }

    /** How many pixels of the picture are within the given steps of this colour in each channel. */
    public static int pixelsOf(android.graphics.Bitmap picture, int color, int within) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                count += near(picture.getPixel(x, y), color, within) ? 1 : 0;
            }
        }
        return count;
    }

    /** Each of the colours' red, green and blue lies less than within from the other's. */
    public static boolean near(int a, int b, int within) {
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) < within && Math.abs((a >> 8 & 255) - (b >> 8 & 255)) < within
                && Math.abs((a & 255) - (b & 255)) < within;
    }

    /** The intent of the next screen that the activity started, waiting for it; the test fails naming another screen started there or one not taken before it. */
    public static Intent started(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (found[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open " + expected.getSimpleName()
                    + " (last toast: " + toast() + ")");
        }
        if (found[0].getComponent() == null || !expected.getName().equals(found[0].getComponent().getClassName())) {
            throw new AssertionError("the next screen started is " + found[0] + ", not " + expected.getSimpleName());
        }
        if (shadowOf(from).peekNextStartedActivity() != null) {
            throw new AssertionError("a screen started before " + expected.getSimpleName() + " was not taken: " + shadowOf(from).peekNextStartedActivity());
        }
        return found[0];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts, shown in a row from left to right, each whole and apart from the next by a space (4 dp) at least. */
    public static void assertApart(android.widget.TextView... texts) throws InterruptedException {
        int[] at = new int[2];
        float last = Float.NEGATIVE_INFINITY;
        String before = null;
        for (android.widget.TextView text : texts) {
            com.syriRa.VCore.activity.Screens.assertTextsRead(com.syriRa.VCore.activity.Screens.shown(text));
            text.getLocationInWindow(at);
            android.text.Layout lines = text.getLayout();
            float left = at[0] + text.getTotalPaddingLeft() - text.getScrollX();
            float space = 4 * text.getResources().getDisplayMetrics().density;
            org.junit.Assert.assertTrue("\"" + before + "\" runs into \"" + text.getText() + "\"", left + lines.getLineLeft(0) - last >= space);
            last = left + lines.getLineRight(0);
            before = text.getText().toString();
        }
    }

    /** Each text that the view shows stands whole on one line (no word or ratio broken over lines), and its words read. */
    public static void assertOnOneLine(android.view.View view) {
        java.util.List<android.widget.TextView> texts = new java.util.ArrayList<>();
        com.syriRa.VCore.activity.Screens.shownTexts(view, texts);
        for (android.widget.TextView text : texts) {
            org.junit.Assert.assertEquals("\"" + text.getText() + "\" on one line", 1, text.getLayout().getLineCount());
        }
        com.syriRa.VCore.activity.Screens.assertTextsRead(view);
    }

    /** The sheet (a dialog's, popup's or panel's view) lies on a solid ground of its own, on which its words read. */
    public static void assertOnItsGround(android.view.View sheet) {
        android.graphics.drawable.Drawable ground = sheet.getBackground();
        org.junit.Assert.assertTrue("no ground under " + sheet, ground instanceof android.graphics.drawable.ColorDrawable
                && android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) ground).getColor()) == 255);
        com.syriRa.VCore.activity.Screens.assertTextsRead(sheet);
    }

    /** Each word that the view shows stands 4.5:1 from the colour that lies under it: its own background, else its parents'. */
    public static void assertWordsStand(android.view.View view) {
        java.util.List<android.widget.TextView> texts = new java.util.ArrayList<>();
        com.syriRa.VCore.activity.Screens.shownTexts(view, texts);
        for (android.widget.TextView text : texts) {
            org.junit.Assert.assertTrue(text.getText() + " on its ground", androidx.core.graphics.ColorUtils.calculateContrast(
                    text.getCurrentTextColor(), groundUnder(text)) >= 4.5);
        }
    }

    /** The colour under the view: the backgrounds of it and its parents, laid over each other down to the first solid one. */
    private static int groundUnder(android.view.View view) {
        java.util.Deque<Integer> layers = new java.util.ArrayDeque<>();
        for (Object at = view; at instanceof android.view.View; at = ((android.view.View) at).getParent()) {
            Integer colour = colourOf(((android.view.View) at).getBackground(), (android.view.View) at);
            if (colour == null) {
                continue;
            }
            layers.push(colour);
            if (android.graphics.Color.alpha(colour) == 255) {
                int ground = layers.pop();
                while (!layers.isEmpty()) {
                    ground = androidx.core.graphics.ColorUtils.compositeColors(layers.pop(), ground);
                }
                return ground;
            }
        }
        throw new AssertionError("no solid ground under " + view);
    }

    /** The colour that the background shows, null for none. */
    private static Integer colourOf(android.graphics.drawable.Drawable background, android.view.View view) {
        if (background instanceof android.graphics.drawable.DrawableContainer) {
            return colourOf(background.getCurrent(), view);
        }
        if (background instanceof android.graphics.drawable.ColorDrawable) {
            return ((android.graphics.drawable.ColorDrawable) background).getColor();
        }
        if (background instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) background).getColors() == null) {
            android.content.res.ColorStateList solid = ((android.graphics.drawable.GradientDrawable) background).getColor(); // none for an outline only
            return solid == null ? null : solid.getColorForState(background.getState(), 0);
        }
        if (background instanceof android.graphics.drawable.BitmapDrawable) { // a picture of one colour, its clear corners aside
            android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) background).getBitmap();
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int x = 0; x < picture.getWidth(); x++) {
                for (int y = 0; y < picture.getHeight(); y++) {
                    if (android.graphics.Color.alpha(picture.getPixel(x, y)) == 255) {
                        colours.add(picture.getPixel(x, y));
                    }
                }
            }
            org.junit.Assert.assertEquals("the colours of the picture under " + view, 1, colours.size());
            return colours.iterator().next();
        }
        if (background != null) {
            throw new AssertionError("the ground of " + view + " is not one colour: " + background);
        }
        return null;
    }

    public static void reset() {
        idle(100);
        com.syriRa.VCore.activity.Screens.tearDown();
        UserSession.setUserInfo(null);
    }
}
