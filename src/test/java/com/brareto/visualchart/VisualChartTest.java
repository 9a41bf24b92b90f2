package com.brareto.visualchart;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.visualchart.dialog.ChartSettingsDialog;
import com.brareto.visualchart.dialog.InputDialog;
import com.brareto.visualchart.model.ChartDataPoint;
import com.brareto.visualchart.model.TimelineItem;
import com.brareto.visualchart.model.VisualChart;
import com.brareto.visualchart.settings.DataSettingsFragment;
import com.brareto.visualchart.view.ChartRenderer;
import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Visual chart: a table of three bars over two points in time, in the dark style, drawn as the
 * export draws its frames; removing a bar keeps every row of the table aligned. On the chart screen
 * a bar's colour picked in the settings and a value typed into the data table go into the chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualChartTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void drawsATableOfValuesAndKeepsItAligned() {
        VisualChart chart = new VisualChart();
        chart.changeChartBarCount(3);
        chart.timelineList.add(new TimelineItem("2023", 3));
        for (int i = 0; i < 3; i++) {
            chart.timelineList.get(0).values.set(i, 10 * (i + 1));
            chart.timelineList.get(1).values.set(i, 10 * (i + 4));
        }
        chart.chartBarProfileList.get(2).name = "丙";
        chart.theme = VisualChart.THEME_DARK;

        List<ChartDataPoint> row = ChartDataPoint.fromTimeline(chart.timelineList.get(1), chart.chartBarProfileList);
        assertEquals(60, row.get(2).value);
        assertEquals("丙", row.get(2).label);

        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        ChartRenderer renderer = new ChartRenderer(chart, 720, 1280);
        renderer.onDrawCanvas(null, new Canvas(frame), chart.durationCount * 1000L * 1000L / 2);
        int[] pixels = new int[720 * 1280];
        frame.getPixels(pixels, 0, 720, 0, 0, 720, 1280);
        assertNotEquals(0, Arrays.stream(pixels).filter(p -> Color.alpha(p) != 0).count());

        chart.changeChartBarCount(2);
        assertEquals(Arrays.asList(10, 20), chart.timelineList.get(0).values);
        assertEquals(Arrays.asList(40, 50), chart.timelineList.get(1).values);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        return fragments.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    @Test
    public void turningTheScreenWithTheSheetOpenKeepsTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/visual_data/main").navigation(app);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        tapShown(controller.get().findViewById(R.id.changeData));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.shown(controller.get().findViewById(R.id.changeData));
    }

    @Test
    public void aValueTypedIntoTheDataTableGoesIntoTheChart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/visual_data/main").navigation(app);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tapShown(screen.findViewById(R.id.changeData));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChartSettingsDialog settings = find(screen.getSupportFragmentManager().getFragments(), ChartSettingsDialog.class);
        DataSettingsFragment data = find(settings.getChildFragmentManager().getFragments(), DataSettingsFragment.class);
        // The first tab, 图表设置: a bar's header shows the bar's colour beside its picture; a tap there opens the colours (on their
        // own ground), and the colour tapped is the bar's in the chart.
        VisualChart chart = ReflectionHelpers.getField(screen, "chart");
        View header = Screens.shown(((RecyclerView) settings.requireView().findViewById(R.id.barList)).getChildAt(1));
        Screens.tap(header, (header.findViewById(R.id.avatar).getRight() + header.getWidth()) / 2f, header.getHeight() / 2f);
        PopupWindow colours = shadowOf(app).getLatestPopupWindow();
        assertTrue("no colours to pick from", colours != null && colours.isShowing());
        RecyclerView grid = colours.getContentView().findViewById(R.id.grid);
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(grid);
        View swatch = grid.getChildAt(5);
        tapShown(swatch);
        assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), chart.chartBarProfileList.get(1).color);
        // The sheet's second tab, 数据设置, shows the data table.
        tapShown(((TabLayout) settings.requireView().findViewById(R.id.tabLayout)).getTabAt(1).view);
        // The page slides in as the screen is drawn (Robolectric lays the window out but draws no frame).
        Screens.frame(screen.getWindow().getDecorView());
        RecyclerView rows = data.requireView().findViewById(R.id.chartData);
        assertTrue("the data table shows no row", rows.getChildCount() > 0);
        // Each row shows its bar's colour and says what its buttons do.
        Screens.shown(rows.getChildAt(1).findViewById(R.id.color));
        assertEquals("柱状2 2 重命名", Screens.words(rows.getChildAt(1)));
        // The points in time's names stand apart.
        RecyclerView times = data.requireView().findViewById(R.id.timeline);
        View first = times.getChildAt(0).findViewById(R.id.text);
        int[] at = new int[2], next = new int[2];
        first.getLocationInWindow(at);
        times.getChildAt(1).findViewById(R.id.text).getLocationInWindow(next);
        assertTrue("the names run together", next[0] - at[0] - first.getWidth() >= 8);
        // The sheet (over its shade) lies on its own ground, its words read; so does the sheet that adds a point in time.
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(((ViewGroup) settings.requireView()).getChildAt(1));
        tapShown(data.requireView().findViewById(R.id.addTime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View adding = ((ViewGroup) find(data.getChildFragmentManager().getFragments(), com.brareto.visualchart.dialog.AddTimelineDialog.class)
                .requireView()).getChildAt(1);
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(adding);
        tapShown(adding.findViewById(R.id.cancel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        tapShown(rows.getChildAt(0).findViewById(R.id.value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog input = (AlertDialog) ((InputDialog) screen.getSupportFragmentManager().findFragmentByTag("input")).getDialog();
        ((EditText) input.findViewById(R.id.input)).setText("42");
        tapShown(input.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(42, (int) chart.timelineList.get(0).values.get(0));
        assertEquals("42", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());

        // The shade above the sheet closes it; "compose" makes the chart's video and hands it to publishing.
        View shade = ((ViewGroup) settings.requireView()).getChildAt(0);
        Screens.tap(Screens.shown(shade), shade.getWidth() / 2f, 10);
        tapShown(screen.findViewById(R.id.compose));
        // Its progress takes the screen, a round ring whole in it (its percent a sixth of its height, in its middle).
        assertTrue(Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog));
        View ring = Screens.shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.syriRa.VCore.R.id.cpv_progress));
        assertEquals(screen.getWindow().getDecorView().getWidth(), ring.getRootView().getWidth());
        assertEquals(ring.getWidth(), ring.getHeight());
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(ring.getGlobalVisibleRect(seen) && seen.width() == ring.getWidth() && seen.height() == ring.getHeight());
        assertTrue("no publishing", Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 60));
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        String video = publish.getStringExtra("filePath");
        // The bars grow from the first point in time to the last: the video's last second is not its start.
        Bitmap start = com.syriRa.VCore.activity.make_story_home.MakeFixture.frameAt(video, 0);
        Bitmap end = com.syriRa.VCore.activity.make_story_home.MakeFixture.frameAt(video, chart.durationCount - 1);
        int moved = 0;
        for (int y = 0; y < end.getHeight(); y++) {
            for (int x = 0; x < end.getWidth(); x++) {
                int a = start.getPixel(x, y), b = end.getPixel(x, y);
                if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 150) {
                    moved++;
                }
            }
        }
        assertTrue("the bars do not grow: " + moved + " pixels changed", moved > 5000);
    }
}
