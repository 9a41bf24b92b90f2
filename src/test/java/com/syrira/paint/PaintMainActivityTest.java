package com.syrira.paint;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.paint.pen.page.PaintMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Paint: a red stroke and a marker stroke, undo the second, save the drawing as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintMainActivityTest {

    private static void stroke(View touch, float y) {
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 180, y, 0));
    }

    private static void pick(Activity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsWithTwoBrushesUndoesAndSaves() throws Exception {
        PaintMainActivity activity = Robolectric.buildActivity(PaintMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View touch = activity.findViewById(R.id.touch_view);

        pick(activity, R.id.rv_colors, 6); // #0A9A8B
        stroke(touch, 40);
        pick(activity, R.id.rv_style, 1);   // the marker
        stroke(touch, 120);
        tapShown(activity.findViewById(R.id.iv_undo));
        tapShown(activity.findViewById(R.id.iv_save));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(PaintLauncher.getResultCachePath(shadowOf(activity).getResultIntent()));
        Bitmap drawing = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(Color.parseColor("#0A9A8B"), drawing.getPixel(100, 40));
        assertEquals(0, Color.alpha(drawing.getPixel(100, 120)));
    }
}
