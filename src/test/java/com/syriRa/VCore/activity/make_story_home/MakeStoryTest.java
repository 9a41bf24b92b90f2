package com.syriRa.VCore.activity.make_story_home;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.activity.make_ae.AESearchActivity;
import com.syriRa.VCore.activity.make_ae.AeFavoriteListActivity;
import com.syriRa.VCore.ar.UnityPlayerActivity;
import com.syriRa.VCore.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeStoryTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    private static MakeStoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeStoryActivity.class);
        MakeStoryActivity make = Robolectric.buildActivity(MakeStoryActivity.class, intent).setup().get();
        idle(500);
        return make;
    }

    @Test
    public void tabsSwitchKindsAndTheEffectsTabListsTheServersTemplateTags() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        ViewPager pager = make.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // The header's words stand apart.
        MakeFixture.assertApart(make.findViewById(R.id.closeIv), make.findViewById(R.id.tv_vip));
        // The four tabs share their row, each under its name; the video tab's titles are dark on its light page.
        String[] names = {"短视频", "热门工具", "音乐相册", "特效视频"};
        int[] tabs = {R.id.btn_video, R.id.btn_tools, R.id.btn_album, R.id.btn_effects};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = make.findViewById(tabs[i]);
            assertEquals(names[i], tab.getText().toString());
            assertEquals(((View) tab.getParent()).getWidth() / 4, tab.getWidth());
        }
        for (String title : new String[]{"视频剪辑", "故事视频"}) {
            TextView shown = (TextView) MakeFixture.findByText(make.findViewById(R.id.ry_short_video), title);
            assertTrue(title, ColorUtils.calculateLuminance(shown.getCurrentTextColor()) < 0.2);
        }

        tapShown(make.findViewById(R.id.btn_tools));
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        tapShown(make.findViewById(R.id.btn_effects));
        idle(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, make.findViewById(R.id.ll_ae_search).getVisibility());
        XTabLayout tags = pager.findViewById(R.id.label_tablayout);
        assertEquals(3, tags.getTabCount()); // the recommended list and the server's two tags
        MakeFixture.assertApart(make.findViewById(R.id.tv_ae_search), make.findViewById(R.id.tv_ae_collect));
        // The templates loaded: no "try again" shows over them.
        assertTrue("try again over the loaded templates", !tryAgainShown(pager));

        tapShown(make.findViewById(R.id.tv_ae_search));
        idle(100);
        Screens.back(next(make, AESearchActivity.class)); // the user comes back from each
        idle(100);
        tapShown(make.findViewById(R.id.tv_ae_collect));
        idle(100);
        Screens.back(next(make, AeFavoriteListActivity.class));
        idle(100);
        tapShown(make.findViewById(R.id.btn_album));
        idle(100);
        assertEquals(3, pager.getCurrentItem());
        // The album's covers say which size they hold, its formats which ratio and size.
        Screens.frame(make.getWindow().getDecorView()); // the album's page slides in
        for (int cover : new int[]{R.id.fl_cover_1080p, R.id.fl_cover_750p}) {
            View shown = Screens.shown(make.findViewById(cover));
            assertTrue(MakeFixture.findByText(shown, cover == R.id.fl_cover_1080p ? "1080P" : "750P") != null);
            Screens.assertTextsRead(shown);
        }
        assertEquals("4:3 1080P", ((TextView) make.findViewById(R.id.layout_4_3_1080)).getText().toString());
        assertEquals("3:4 1080P", ((TextView) make.findViewById(R.id.layout_3_4_1080)).getText().toString());
    }

    /** Whether a "try again" of the view or its children shows. */
    private static boolean tryAgainShown(View view) {
        if (view.getId() == R.id.tryAgainBt && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tryAgainShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The short-video tab's banners read apart: a served one comes by showing its own cover (its name on it),
     * under a row of small page dots, one for each of the nine, that fits the banner.
     */
    @Test
    public void theBannersShowTheirOwnCoversUnderSmallDots() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.bannerShowing(make, "舞动人生");
        ViewGroup banner = make.findViewById(R.id.banner_make);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(9, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            assertTrue(dot.getHeight() > 0 && dot.getHeight() <= 10 * make.getResources().getDisplayMetrics().density);
            assertTrue(dots.getLeft() + dot.getRight() <= banner.getWidth());
        }
    }

    /** AR music opens its Unity player from its banner (the camera allowed). */
    @Test
    public void arMusicOpensFromItsBanner() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "AR音符");
        next(make, UnityPlayerActivity.class);
    }

    @Test
    public void withoutALoginTheScreenAsksForOneAndCloses() {
        MakeStoryActivity make = open();
        assertTrue(make.isFinishing());
        assertEquals(LoginWayActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
    }
}
