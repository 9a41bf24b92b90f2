/*
 * Builds the AV model the tests hand to SceneManager by writing solid-colour PNGs and an empty
 * music file under the app cache. It then registers the app context and the AV on the SceneManager
 * singleton. It also supplies a SurfaceHolder whose canvases draw straight into a given bitmap, a
 * pixel difference count taken on a 4-pixel grid, and a polling wait that idles the main looper
 * between checks.
 */
package com.android.anima;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.android.anima.api.SceneManager;
import com.android.anima.model.AV;
import com.android.anima.model.AVTheme;
import com.android.anima.model.AlbumImage;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo story as the editors hand it to SceneManager: a title shot, then one shot per photo,
 * each with its text style, a theme and its music.
 */
final class StoryFixture {
    /**
     * Photo colours are handed out in order and repeat after four shots.
     */
    static final int[] PHOTO_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    static AV story(int themeIndex, String title, String... captions) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Every call writes into the same folder, so files with the same name are overwritten.
        File dir = new File(app.getCacheDir(), "story");
        dir.mkdirs();
        List<ShotImage> shots = new ArrayList<>();
        List<ShotImageTextStyle> styles = new ArrayList<>();
        // Runs through captions.length inclusive: shot 0 is the title, so three captions give four
        // shots.
        for (int i = 0; i <= captions.length; i++) {
            File photo = new File(dir, "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            // Math.max gives the title shot the first colour as well: i = 0 and i = 1 are red, i =
            // 3 is blue, and i = 5 wraps to 4 % 4 = 0, red again.
            bitmap.eraseColor(PHOTO_COLORS[Math.max(0, i - 1) % PHOTO_COLORS.length]);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ShotImage shot = new ShotImage();
            shot.setContentImage(new AlbumImage(photo.getPath()));
            shot.setOriginalImage(new AlbumImage(photo.getPath()));
            // Shot 0 carries the title, and shot i carries captions[i - 1].
            shot.setPhotoDesc(i == 0 ? title : captions[i - 1]);
            shots.add(shot);
            // One style per shot keeps the style list the same length as the shot list.
            styles.add(new ShotImageTextStyle(18, "#FFFFFF", "default"));
        }
        File music = new File(dir, "music.mp3");
        // createNewFile leaves an existing file alone, so the music is a zero-length file that
        // tests can delete to make it missing.
        music.createNewFile();
        AVTheme theme = new AVTheme();
        theme.setIndex(themeIndex);
        theme.setMusicFilePath(music.getPath());
        AV av = new AV();
        av.setShotImages(shots);
        av.setShotImageTextStyleList(styles);
        av.setTheme(theme);
        // The static context is set before the getInstance call on the next line.
        SceneManager.GlobalAppContext = app;
        SceneManager.getInstance().setAv(av);
        return av;
    }

    /**
     * The surface the system would hand the preview's SurfaceView, drawing into bitmap.
     */
    static SurfaceHolder holderOf(final Bitmap bitmap) {
        // Each lock returns a fresh Canvas on the bitmap, and posting does nothing, so whatever is
        // drawn lands in the bitmap at once.
        final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public Canvas lockCanvas(Rect inOutDirty) {
                return new Canvas(bitmap);
            }

            @Override
            public Canvas lockHardwareCanvas() {
                return new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        // Most holder calls do nothing; only the lock calls and getSurface reach the bitmap-backed
        // surface.
        return new SurfaceHolder() {
            public void addCallback(Callback callback) {}
            public void removeCallback(Callback callback) {}
            public boolean isCreating() { return false; }
            public void setType(int type) {}
            public void setFixedSize(int width, int height) {}
            public void setSizeFromLayout() {}
            public void setFormat(int format) {}
            public void setKeepScreenOn(boolean screenOn) {}
            public Canvas lockCanvas() { return surface.lockCanvas(null); }
            public Canvas lockCanvas(Rect dirty) { return surface.lockCanvas(dirty); }
            public void unlockCanvasAndPost(Canvas canvas) {}
            // Reports the bitmap's size as the surface frame, e.g. 320x240 for the preview's
            // screen.
            public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
            public Surface getSurface() { return surface; }
        };
    }

    /**
     * How many of the sampled pixels differ between two frames.
     */
    static int differingPixels(Bitmap a, Bitmap b) {
        // Reads every fourth pixel in each direction, using a's size for both bitmaps; a 320x240
        // frame gives 80 × 60 = 4800 samples.
        int count = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is Screens.PATIENCE_MS from the first call, and passing it throws an
        // AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        // The condition is tested before any sleep, so a condition that is already true returns at
        // once, and an exception from it passes straight to the caller.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass runs posted main-thread work, and the 20 ms sleep lets background threads
            // move on.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private StoryFixture() {
    }
}
