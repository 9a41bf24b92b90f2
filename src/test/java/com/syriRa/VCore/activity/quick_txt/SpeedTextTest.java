package com.syriRa.VCore.activity.quick_txt;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syrira.common.utils.util.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedTextTest {

    /** A speed-text work as the count-down screen starts it: its music and one empty line. */
    private static AppCompatActivity newWork() throws Exception {
        MakeFixture.freshStart();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File music = new File(host.getCacheDir(), "music.mp3");
        Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), music.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MakeFixture.playable(10000);
        AVFileEditor.getInstance().createVideo(new ArrayList<>(Collections.singletonList("")),
                new ArrayList<>(Collections.singletonList(1f)), music.getPath(), 10f, null, null, false);
        return host;
    }

    @Test
    public void typedLinesAreTimedOnTheTimelineAndEditedAsSpeedText() throws Exception {
        AppCompatActivity host = newWork();
        TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setMusicName("music").start(host, 30);
        TxtTimeLineActivity timeline = next(host, TxtTimeLineActivity.class);

        // At the start of the timeline, before the first line (at 1 s), two lines are typed in.
        timeline.findViewById(R.id.tv_add_text).performClick();
        idle(300);
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.iv_confirm).performClick(); // nothing typed yet: refused, the dialog stays
        idle(300);
        assertEquals("请输入需要新增的文字", MakeFixture.toast());
        org.junit.Assert.assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_input)).setText("春眠不觉晓\n处处闻啼鸟");
        add.findViewById(R.id.iv_confirm).performClick();
        idle(300);
        assertEquals(4, AVFileEditor.getInstance().getAv().getShotImages().size());
        assertEquals("处处闻啼鸟", AVFileEditor.getInstance().getAv().getShotImages().get(2).getPhotoDesc());
        assertEquals(0.5f, AVFileEditor.getInstance().getAv().getShotImages().get(2).getStartTimeS(), 0.01f);

        SpeedTxtEditActivity.Builder.create().setHasBorderColor(true).start(host, 3);
        SpeedTxtEditActivity edit = next(host, SpeedTxtEditActivity.class);
        edit.findViewById(R.id.rightLl).performClick();
        idle(200);
        org.junit.Assert.assertTrue(edit.isFinishing());
    }

    /** A line's time is dragged on the timeline: held until it lifts, then moved down by one second. */
    @Test
    public void aLineIsDraggedToALaterTime() throws Exception {
        AppCompatActivity host = newWork();
        TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setMusicName("music").start(host, 30);
        TxtTimeLineActivity timeline = next(host, TxtTimeLineActivity.class);

        // The line at 1 s is drawn 50 dp below the timeline's top plus 64 dp a second.
        View timeView = timeline.findViewById(R.id.editView);
        int[] at = new int[2];
        timeView.getLocationInWindow(at);
        float x = at[0] + timeView.getWidth() / 2f;
        float y = at[1] + DensityUtils.dp2px(50 + 64 + 8);
        float second = DensityUtils.dp2px(64);
        float slop = ViewConfiguration.get(timeline).getScaledTouchSlop();
        View window = timeline.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, x, y + slop, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_MOVE, x, y + slop + second, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, x, y + slop + second, 0));
        idle(300);
        assertEquals(2f, AVFileEditor.getInstance().getAv().getShotImages().get(1).getStartTimeS(), 0.05f);
    }
}
