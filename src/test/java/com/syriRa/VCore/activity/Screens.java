package com.syriRa.VCore.activity;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppServer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** What this part's screen tests share: the server, requests at once, opening screens, a login. */
public final class Screens {
    private Screens() {
    }

    /** Whether the app's requests run on threads of their own ({@link #requestsApart}), or at once on the thread that makes them. */
    private static volatile boolean apart;

    /** The app's I/O scheduler: at once, or on threads of their own while {@link #apart}. */
    private static final io.reactivex.Scheduler REQUESTS = new io.reactivex.Scheduler() {
        private final io.reactivex.Scheduler own = Schedulers.from(java.util.concurrent.Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "request");
            thread.setDaemon(true);
            return thread;
        }));

        @Override
        public Worker createWorker() {
            return (apart ? own : Schedulers.trampoline()).createWorker();
        }
    };

    /** A new start of the app (no tap made yet): the server's replacement answers, and the app's requests run at once (reset by {@link #tearDown}). */
    public static void setUp() throws Exception {
        AppServer.ensureRunning();
        apart = false;
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> REQUESTS);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        UserSession.clearAll();
        com.syriRa.VCore.activity.make_story_home.MakeFixture.freshStart();
    }

    /** The app lets a button act once in two seconds (real time); a new start of the app has no earlier tap. */
    public static void unthrottle() throws Exception {
        for (String name : new String[]{"lastThrottle", "lastLongThrottle"}) {
            java.lang.reflect.Field f = com.syriRa.VCore.activity.edit.core.TimeLogger.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, 0L);
        }
    }

    /** From now on the app's requests run on threads of their own, as on a device: a screen waits for an answer while the user taps. */
    public static void requestsApart() {
        apart = true;
    }

    public static void tearDown() {
        apart = false;
        RxJavaPlugins.reset();
        // The app's end: its screens, which live on in the test's process, hear no more of the next test's events.
        Map<Object, ?> subscribers = ReflectionHelpers.getField(
                EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger's tap on the middle of the view, sent to its window as the device sends it. */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at a place (x, y) of the view, sent to its window as the device sends it. */
    public static void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle();
    }

    /**
     * The view as a user has it to tap: its screen scrolled to it as a finger does (a list row into view), and it
     * shown (it and its parents visible), laid out with a size and its middle within its window; as waitFor(c, 5) waits.
     */
    public static <V extends View> V shown(V view) throws InterruptedException {
        Rect onScreen = new Rect();
        int[] at = new int[2];
        covered = null;
        boolean seen = waitFor(() -> {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            view.getLocationInWindow(at);
            return view.isShown() && view.getGlobalVisibleRect(onScreen)
                    && onScreen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) && onTop(view, false);
        }, 5);
        assertTrue("not shown: " + view + (covered == null ? "" : " under " + covered), seen);
        return view;
    }

    /** Each view lies whole on the screen: all of its size is seen, nothing of it cut off by the screen's edge or a parent. */
    public static void assertWhole(View... views) {
        for (View view : views) {
            Rect seen = new Rect();
            assertTrue(view + " lies off the screen", view.getGlobalVisibleRect(seen) && seen.height() > 0
                    && seen.width() == view.getWidth() && seen.height() == view.getHeight());
        }
    }

    /**
     * The device's back key pressed on the screen, as a user presses it: it goes to the window on top, so it is
     * refused (the test fails, naming the window over it) while another window lies over the screen.
     */
    public static void back(Activity screen) throws InterruptedException {
        back(screen.getWindow().getDecorView());
    }

    /** The device's back key pressed on the dialog, refused as {@link #back(Activity)} is while a window lies over it. */
    public static void back(Dialog dialog) throws InterruptedException {
        back(dialog.getWindow().getDecorView());
    }

    /** The device's back key sent down and up to the view's window once it takes keys (no window over it takes them first); 5 s at most. */
    public static void back(View view) throws InterruptedException {
        View window = view.getRootView();
        covered = null;
        boolean top = waitFor(() -> onTop(window, true), 5);
        assertTrue("back not on top: " + window + (covered == null ? "" : " under " + covered), top);
        // A phone's windows are in touch mode, as its taps keep them: no view but a text field holds the focus a key goes to first.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(window, "getViewRootImpl"), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        long t = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }

    /** Whether a finger on the view's middle reaches its window now ({@link #onTop(View, boolean)}), without waiting. */
    public static boolean onTop(View view) {
        return onTop(view, false);
    }

    /**
     * Whether a finger on the view's middle reaches its window, as the device hands a touch to the windows from the
     * top: no window above it (a dialog, a popup, a newer screen) holds every touch or covers that place. A screen's
     * dialogs and popups lie over it, under any newer screen; a screen the app started that the test has not taken
     * lies above them all. Closed windows and finishing screens' are gone. For a key (key true), whether the view's
     * window takes it: no window above it takes keys (one not FLAG_NOT_FOCUSABLE).
     */
    private static boolean onTop(View view, boolean key) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        covered = started == null ? null : "a started screen not taken: " + started;
        if (started != null) {
            return false;
        }
        List<View> windows = windows();
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(windowManager(), "mParams");
        Activity[] owners = new Activity[windows.size()];
        int[] screen = new int[windows.size()];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < windows.size(); i++) {
            owners[i] = owner(windows.get(i));
            screen[i] = owners[i] == null ? windows.size() : windows.indexOf(owners[i].getWindow().peekDecorView());
            screen[i] = screen[i] < 0 ? i : screen[i];
            order.add(i);
        }
        order.sort(Comparator.comparingInt((Integer i) -> screen[i]).thenComparing(i -> screen[i] != i).thenComparingInt(i -> i));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        for (int k = order.size() - 1; k >= 0; k--) {
            int i = order.get(k);
            View window = windows.get(i);
            if (window == view.getRootView()) {
                return true;
            }
            int flags = params.get(i).flags;
            if (window.getVisibility() != View.VISIBLE || (owners[i] != null && owners[i].isFinishing())
                    || (flags & (key ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) != 0) {
                continue;
            }
            window.getLocationOnScreen(at);
            if (key || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0
                    || new Rect(at[0], at[1], at[0] + window.getWidth(), at[1] + window.getHeight()).contains(x, y)) {
                covered = params.get(i).getTitle() + " of " + owners[i] + ": " + window + texts(window);
                return false;
            }
        }
        return false;
    }

    /** The texts and ids in a window, for the message. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? " [" + ((TextView) v).getText() + "]" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // a resource's id, not a made one
            b.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        }
        return b.toString();
    }

    /** What covered the view at the last check, for the message. */
    private static String covered;

    private static Object windowManager() {
        return ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                Screens.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
    }

    /** The windows on the device's screen, the oldest first. */
    private static List<View> windows() {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(windowManager(), "mViews"));
    }

    /** The screen that a window belongs to (its own, its dialog's or its popup's), or null. */
    private static Activity owner(View window) {
        Context owner = window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0
                ? ((ViewGroup) window).getChildAt(0).getContext() : window.getContext();
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity ? (Activity) owner : null;
    }

    /** What the device does for a screen brought back with FLAG_ACTIVITY_CLEAR_TOP: the screens over it close. */
    public static void clearTop(Activity kept) {
        for (View window : windows()) {
            Activity owner = owner(window);
            if (owner != null && owner != kept && !owner.isFinishing()) {
                owner.finish();
            }
        }
        idle();
    }

    /** The view, once shown to the user ({@link #shown}), tapped by a finger. */
    public static void tapShown(View view) throws InterruptedException {
        tap(shown(view));
    }

    /**
     * A finger's drag on the shown view, from one place of it to another (x, y in px of the view), sent to its window
     * as the device sends it: moves a frame apart, so the screen lays out what each move changed before the next.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        int[] at = new int[2];
        shown(view).getLocationInWindow(at);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    at[0] + fromX + (toX - fromX) * i / 10, at[1] + fromY + (toY - fromY) * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        idle();
    }

    /**
     * A finger's drag on the shown view that starts after holding still pressMs (a long press, when long enough) and
     * rests a while at its end before it lifts, so what it moved stays where the finger left it (no fling).
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY, long pressMs) throws InterruptedException {
        drag(view, fromX, fromY, toX, toY, pressMs, () -> { });
    }

    /** The drag above, that runs atDown as the finger goes down (what a test times from the finger's down, as the app does). */
    public static void drag(View view, float fromX, float fromY, float toX, float toY, long pressMs, Runnable atDown) throws InterruptedException {
        int[] at = new int[2];
        shown(view).getLocationInWindow(at);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        atDown.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMs));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    at[0] + fromX + (toX - fromX) * i / 10, at[1] + fromY + (toY - fromY) * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // at rest: the finger's speed is nil
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        idle();
    }

    /** The window draws a frame, as a device's screen does: what frames move on (the slide of a pager to its picked page) ends. */
    public static void frame(View window) {
        idle();
        View root = window.getRootView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * The view's window drawn frame by frame, as the device draws it, until the condition holds (5 s of clock at most):
     * what moves on each drawn frame (a pager's page sliding in after a tab tap) goes on.
     */
    public static boolean drawnUntil(View view, java.util.function.BooleanSupplier condition) {
        View window = view.getRootView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(frame);
        }
        return condition.getAsBoolean();
    }

    /** The guide that covers the screen's window on its first opening (a NewbieGuide page over all of it), for the user to tap away. */
    public static View guide(Activity screen) {
        android.view.ViewGroup window = (android.view.ViewGroup) screen.getWindow().getDecorView();
        View top = window.getChildAt(window.getChildCount() - 1);
        assertEquals("no guide over " + screen, "GuideLayout", top.getClass().getSimpleName());
        return top;
    }

    /** Idles until the condition holds (some requests run on the app's own thread pool), 10 s of clock and PATIENCE_MS of real time at least. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10);
    }

    /** How long (real time) a wait for work on other threads lasts at least before it gives up: a busy machine runs that work slowly. */
    public static final long PATIENCE_MS = 90_000;

    /**
     * Idles the main looper until the condition holds (work on other threads posts back); gives up once seconds of clock
     * and both seconds and PATIENCE_MS of real time have passed.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        return waitFor(condition, seconds, PATIENCE_MS);
    }

    /** The same, giving up once seconds of clock and both seconds and patienceMs of real time have passed (0: where the condition may rightly never hold). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds, long patienceMs) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(seconds * 1000L, patienceMs);
        for (int i = 0; i < seconds * 20 || System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The showing dialog that says the text, or null. */
    public static MaterialDialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView() != null
                    && text.equals(((MaterialDialog) d).getContentView().getText().toString())) {
                return (MaterialDialog) d;
            }
        }
        return null;
    }

    /** The screen the activity asked for last (its class name), or null. */
    public static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The view shows the server's placeholder picture: its colour, which Glide's disk cache, a JPEG, keeps a step off. */
    public static boolean showsServed(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        int shown = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
        int served = BitmapFactory.decodeFile("stubs/server/files/placeholder.png").getPixel(0, 0);
        return Math.abs(Color.red(shown) - Color.red(served)) < 4
                && Math.abs(Color.green(shown) - Color.green(served)) < 4
                && Math.abs(Color.blue(shown) - Color.blue(served)) < 4;
    }

    /**
     * Each text shown in the view reads where its window draws it: its lines lie whole within its own box and each of
     * its parents up to one that scrolls, whose view they fit (none cut), and the window drawn as it is and drawn
     * again without the text's glyphs (all else, what lies under and over it, as the user sees it) differ within its
     * lines, where its most contrasting drawn pixel stands 3:1 at least from what lies under it. A text fails that is
     * clipped away (no place in its window, but one that a list, pager or scroll view has scrolled out of view), cut,
     * not drawn (transparent, covered, in its ground's colour) or too faint.
     */
    public static void assertTextsRead(View view) {
        List<TextView> texts = new ArrayList<>();
        shownTexts(view, texts);
        View window = view.getRootView();
        Bitmap drawn = drawnWindow(view), ground = drawn.copy(Bitmap.Config.ARGB_8888, true);
        Canvas under = new Canvas(ground);
        int[] at = new int[2];
        Rect seen = new Rect();
        for (TextView text : texts) {
            String name = "\"" + text.getText() + "\" ";
            Layout lines = text.getLayout();
            assertNotNull(name + "is not laid out", lines);
            float left = text.getTotalPaddingLeft() - text.getScrollX(), top = text.getTotalPaddingTop() - text.getScrollY();
            for (int l = 0; l < lines.getLineCount(); l++) {
                View cut = cut(text, new RectF(left + lines.getLineLeft(l), top + lines.getLineTop(l), left + lines.getLineRight(l), top + lines.getLineBottom(l)));
                assertNull(name + "is cut: its line " + l + " reaches out of " + cut, cut);
            }
            if (!text.getGlobalVisibleRect(seen)) {
                continue; // whole up to a list, pager or scroll view that has scrolled it out of view
            }
            android.content.res.ColorStateList ink = text.getTextColors();
            text.setTextColor(Color.TRANSPARENT);
            under.save();
            under.clipRect(seen);
            under.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            window.draw(under);
            under.restore();
            text.setTextColor(ink);
            text.getLocationInWindow(at);
            boolean placed = false;
            float best = 0;
            int shown = 0, behind = 0;
            Rect all = new Rect(), port = new Rect();
            for (int l = 0; l < lines.getLineCount(); l++) {
                Rect line = new Rect((int) lines.getLineLeft(l), lines.getLineTop(l), (int) Math.ceil(lines.getLineRight(l)), lines.getLineBottom(l));
                line.offset(at[0] + (int) left, at[1] + (int) top);
                all.union(line);
                if (!line.intersect(seen)) {
                    continue;
                }
                placed = true;
                int[] a = new int[line.width() * line.height()], b = new int[a.length];
                drawn.getPixels(a, 0, line.width(), line.left, line.top, line.width(), line.height());
                ground.getPixels(b, 0, line.width(), line.left, line.top, line.width(), line.height());
                for (int k = 0; k < a.length; k++) {
                    float on = Color.luminance(a[k]), off = Color.luminance(b[k]);
                    float contrast = a[k] == b[k] ? 0 : (Math.max(on, off) + 0.05f) / (Math.min(on, off) + 0.05f);
                    if (contrast > best) {
                        best = contrast;
                        shown = a[k];
                        behind = b[k];
                    }
                }
            }
            View scroller = scroller(text);
            if (!placed && scroller != null && scroller.getGlobalVisibleRect(port) && !Rect.intersects(all, port)) {
                continue; // its box shows in part, but the list, pager or scroll view it lies in has scrolled its lines out of view
            }
            assertTrue(name + "is clipped away (its lines lie out of its place in the window)", placed);
            assertTrue(name + "is not drawn (nothing differs where its lines are)", best > 0);
            assertTrue(name + "can't be read (contrast " + best + ":1, " + Integer.toHexString(shown) + " on " + Integer.toHexString(behind) + ")", best >= 3);
        }
    }

    /** The nearest parent that scrolls, or null. */
    private static View scroller(View v) {
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View s = (View) p;
            if (s.canScrollVertically(1) || s.canScrollVertically(-1) || s.canScrollHorizontally(1) || s.canScrollHorizontally(-1)) {
                return s;
            }
        }
        return null;
    }

    /** The picture of the view's window as it draws now. */
    public static Bitmap drawnWindow(View view) {
        View window = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        return screen;
    }

    /** The view, as the window draws it, stands the ratio at least somewhere from what lies under it (drawn without it). */
    public static void assertReadsWhereDrawn(View control, float least) {
        Bitmap with = drawn(control), under = drawnWithout(control);
        float best = 0;
        for (int x = 0; x < with.getWidth(); x++) {
            for (int y = 0; y < with.getHeight(); y++) {
                best = Math.max(best, contrast(with.getPixel(x, y), under.getPixel(x, y)));
            }
        }
        assertTrue(control + " can't be read (" + best + ":1)", best >= least);
    }

    /**
     * The view's own colour (the one most of it shows where the window draws it) stands the ratio at least from the ground
     * under it (the one most of its place shows, drawn without it); that colour.
     */
    public static int assertStandsOut(View view, float least) {
        return standsOut(view, drawn(view), drawnWithout(view), least);
    }

    private static int standsOut(View view, Bitmap with, Bitmap under, float least) {
        int ground = most(under), own = most(with);
        assertTrue(view + ": " + contrast(own, ground) + ":1 from its ground", contrast(own, ground) >= least);
        return own;
    }

    /** A chosen square stands 3:1 at least from its ground, and what it shows over its own background 4.5:1 on its colour. */
    public static void assertChosenStands(View chosen) {
        Bitmap with = drawn(chosen), under = drawnWithout(chosen), square = backgroundOver(chosen, under);
        int own = standsOut(chosen, with, under, 3);
        float words = 0;
        for (int x = 0; x < with.getWidth(); x++) {
            for (int y = 0; y < with.getHeight(); y++) {
                words = with.getPixel(x, y) == square.getPixel(x, y) ? words : Math.max(words, contrast(with.getPixel(x, y), own));
            }
        }
        assertTrue(chosen + " chosen: its words " + words + ":1", words >= 4.5f);
    }

    /** Each pixel that the text's letters cover whole, where the window draws it, stands 4.5:1 at least from what lies there without them. */
    public static void assertLettersRead(TextView text) {
        android.content.res.ColorStateList ink = text.getTextColors();
        text.setTextColor(Color.TRANSPARENT);
        Bitmap bare = drawn(text);
        text.setTextColor(Color.BLACK);
        Bitmap black = drawn(text);
        text.setTextColor(ink);
        Bitmap with = drawn(text);
        int letters = 0, lost = 0;
        for (int x = 0; x < with.getWidth(); x++) {
            for (int y = 0; y < with.getHeight(); y++) {
                if (black.getPixel(x, y) == Color.BLACK && bare.getPixel(x, y) != Color.BLACK) {
                    letters++;
                    lost += contrast(with.getPixel(x, y), bare.getPixel(x, y)) < 4.5f ? 1 : 0;
                }
            }
        }
        assertTrue("\"" + text.getText() + "\": " + lost + " of its " + letters + " letter pixels stand under 4.5:1", letters > 0 && lost == 0);
    }

    /**
     * Where the view, chosen, is drawn otherwise than it was unchosen (its frame or corners, where a picture covers the
     * rest), the colour most of it shows stands 3:1 at least from the ground under the view and far from the one shown there unchosen.
     */
    public static void assertChosenApart(View chosen, Bitmap unchosen) {
        Bitmap with = drawn(chosen);
        java.util.Map<Integer, Integer> now = new java.util.HashMap<>(), was = new java.util.HashMap<>();
        for (int x = 0; x < with.getWidth(); x++) {
            for (int y = 0; y < with.getHeight(); y++) {
                if (with.getPixel(x, y) != unchosen.getPixel(x, y)) {
                    now.merge(with.getPixel(x, y), 1, Integer::sum);
                    was.merge(unchosen.getPixel(x, y), 1, Integer::sum);
                }
            }
        }
        assertTrue(chosen + " looks as unchosen", !now.isEmpty());
        int own = java.util.Collections.max(now.entrySet(), java.util.Map.Entry.comparingByValue()).getKey(), ground = most(drawnWithout(chosen));
        int old = java.util.Collections.max(was.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        assertTrue(chosen + " chosen shows " + Integer.toHexString(own) + ", " + contrast(own, ground) + ":1 from its ground, for "
                + Integer.toHexString(old), contrast(own, ground) >= 3 && far(own, old));
    }

    /**
     * The views, as the window draws them, are told apart by what each shows over its own background (whatever its state):
     * in each pair, the one or the other alone shows something over a tenth at least of the pixels where either does.
     */
    public static void assertDrawnApart(View... views) {
        boolean[][][] shows = new boolean[views.length][][];
        for (int i = 0; i < views.length; i++) {
            Bitmap with = drawn(views[i]), square = backgroundOver(views[i], drawnWithout(views[i]));
            shows[i] = new boolean[with.getWidth()][with.getHeight()];
            for (int x = 0; x < with.getWidth(); x++) {
                for (int y = 0; y < with.getHeight(); y++) {
                    shows[i][x][y] = with.getPixel(x, y) != square.getPixel(x, y);
                }
            }
            for (int j = 0; j < i; j++) {
                int marked = 0, apart = 0;
                for (int x = 0; x < Math.min(shows[i].length, shows[j].length); x++) {
                    for (int y = 0; y < Math.min(shows[i][x].length, shows[j][x].length); y++) {
                        marked += shows[i][x][y] || shows[j][x][y] ? 1 : 0;
                        apart += shows[i][x][y] != shows[j][x][y] ? 1 : 0;
                    }
                }
                assertTrue(views[j] + " and " + views[i] + " look alike (" + apart + " of " + marked + ")", apart > 0 && apart * 10 >= marked);
            }
        }
    }

    /** The two pixels differ far in colour. */
    private static boolean far(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) + Math.abs(Color.alpha(a) - Color.alpha(b)) > 96;
    }

    /** The colour most of the picture shows. */
    public static int most(Bitmap picture) {
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                counts.merge(picture.getPixel(x, y), 1, Integer::sum);
            }
        }
        return java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
    }

    /** The contrast ratio of the two colours (WCAG). */
    public static float contrast(int a, int b) {
        float on = Color.luminance(a), off = Color.luminance(b);
        return (Math.max(on, off) + 0.05f) / (Math.min(on, off) + 0.05f);
    }

    /** What the window draws in the view's place with the view hidden. */
    private static Bitmap drawnWithout(View view) {
        view.setVisibility(View.INVISIBLE);
        Bitmap under = drawn(view);
        view.setVisibility(View.VISIBLE);
        return under;
    }

    /** What the window would draw in the view's place were the view its background alone: that drawn over what lies under it. */
    private static Bitmap backgroundOver(View view, Bitmap under) {
        Bitmap square = under.copy(Bitmap.Config.ARGB_8888, true);
        view.getBackground().draw(new Canvas(square));
        return square;
    }

    /** What the window draws in the view's place. */
    public static Bitmap drawn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return Bitmap.createBitmap(drawnWindow(view), at[0], at[1], view.getWidth(), view.getHeight());
    }

    /**
     * The pictures (a control's states, or controls side by side) say what they are and are told apart: each draws
     * something (a word, a cross) that stands 3:1 at least from its ground, not one colour, and each pair differs far in
     * colour over a fifth of its pixels at least.
     */
    public static void assertPicturesApart(android.graphics.drawable.Drawable... pictures) {
        int[][] drawn = new int[pictures.length][48 * 48];
        for (int i = 0; i < pictures.length; i++) {
            Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            android.graphics.drawable.Drawable copy = pictures[i].getConstantState().newDrawable().mutate();
            copy.setBounds(0, 0, 48, 48);
            copy.draw(new Canvas(picture));
            picture.getPixels(drawn[i], 0, 48, 0, 0, 48, 48);
            float dark = 1, light = 0;
            for (int pixel : drawn[i]) {
                if (Color.alpha(pixel) > 127) {
                    dark = Math.min(dark, Color.luminance(pixel));
                    light = Math.max(light, Color.luminance(pixel));
                }
            }
            assertTrue("picture " + i + " shows nothing on its ground (" + (light + 0.05f) / (dark + 0.05f) + ":1)", (light + 0.05f) / (dark + 0.05f) >= 3);
            for (int j = 0; j < i; j++) {
                int apart = 0;
                for (int k = 0; k < drawn[i].length; k++) {
                    apart += far(drawn[i][k], drawn[j][k]) ? 1 : 0;
                }
                assertTrue("pictures " + j + " and " + i + " are alike", apart * 5 >= drawn[i].length);
            }
        }
    }

    /**
     * Of the list's items, the one at the place chosen alone shows its mark (the view of this id: a frame or bar drawn over
     * the item) where the window draws it: the pixel inside the mark's corner, taken at the same place of every item whose
     * place there shows, is the chosen item's alone.
     */
    public static void assertMarkedOnly(androidx.recyclerview.widget.RecyclerView list, int chosen, int mark) throws InterruptedException {
        View item = list.findViewHolderForAdapterPosition(chosen).itemView;
        int[] at = new int[2], of = new int[2];
        shown(item.findViewById(mark)).getLocationInWindow(at);
        item.getLocationInWindow(of);
        int x = at[0] - of[0] + 1, y = at[1] - of[1] + 1;
        Bitmap drawn = drawnWindow(list);
        Rect seen = new Rect();
        Integer marked = null;
        java.util.Set<Integer> others = new java.util.HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View each = list.getChildAt(i);
            each.getLocationInWindow(of);
            if (each.getGlobalVisibleRect(seen) && seen.contains(of[0] + x, of[1] + y)) {
                int pixel = drawn.getPixel(of[0] + x, of[1] + y);
                if (list.getChildAdapterPosition(each) == chosen) {
                    marked = pixel;
                } else {
                    others.add(pixel);
                }
            }
        }
        assertTrue("no other item shows there", !others.isEmpty());
        assertTrue("the chosen item shows no mark of its own: " + marked + " in " + others, marked != null && !others.contains(marked));
    }

    /** The words that the view shows (its shown texts', in their order, a space apart), as a user reads what it is. */
    public static String words(View view) {
        List<TextView> texts = new ArrayList<>();
        shownTexts(view, texts);
        StringBuilder b = new StringBuilder();
        for (TextView text : texts) {
            b.append(b.length() == 0 ? "" : " ").append(text.getText());
        }
        return b.toString();
    }

    /** The texts with words that the view shows, whether or not they have a place in its window. */
    public static void shownTexts(View view, List<TextView> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The first of the text (its box within its padding) and its parents, up to one that scrolls (which the user
     * scrolls to show what it hides, so it cuts the place only where the place is longer than its view the way it
     * scrolls, or lies out of it the other way), that cuts off some of the place (in the text's px), or null when
     * none does.
     */
    private static View cut(TextView text, RectF place) {
        RectF box = new RectF(text.getCompoundPaddingLeft(), text.getExtendedPaddingTop(),
                text.getWidth() - text.getCompoundPaddingRight(), text.getHeight() - text.getExtendedPaddingBottom());
        View v = text;
        place.inset(1, 1); // a px to spare: a line's advance and its font's height reach past its glyphs
        while (box.contains(place)) {
            if (!(v.getParent() instanceof View)) {
                return null;
            }
            View parent = (View) v.getParent();
            boolean across = parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1);
            boolean down = parent.canScrollVertically(1) || parent.canScrollVertically(-1);
            v.getMatrix().mapRect(place);
            place.offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
            box.set(0, 0, parent.getWidth(), parent.getHeight());
            v = parent;
            if (across || down) { // scrolled, the place fits the parent's view the way it scrolls, and lies within it the other way
                return (across ? place.width() <= box.width() : place.left >= 0 && place.right <= box.right)
                        && (down ? place.height() <= box.height() : place.top >= 0 && place.bottom <= box.bottom) ? null : v;
            }
        }
        return v;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new account, logged in as the login screen does it. */
    public static String logIn() {
        String email = UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        LoginInfoResult[] result = new LoginInfoResult[1];
        ApiClient.loginUser(email, "secret1", "dev1", "A$$test", "", "", "").subscribe(r -> result[0] = r);
        idle();
        UserSession.saveLoginPwd("secret1");
        UserSession.setUserInfo(result[0].getInfo());
        return email;
    }

    /** What the activity started for a result, taken as the user goes there (so it is no longer in the started list), or null. */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult forResult(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        if (sent != null) {
            shadowOf(activity).getNextStartedActivity();
        }
        return sent;
    }

    /** What the activity started last, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the intent was sent to, after checking that it was sent to that one. */
    public static <T extends Activity> T started(Class<T> screen, Intent intent) {
        assertNotNull("nothing was started, last toast: " + toast(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** A logged-in user who let the app read and write storage (about 4 GB free), as the editors' callers have; answers a screen to start them from. */
    public static FragmentActivity loggedInHost() throws Exception {
        setUp();
        logIn();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }
}
