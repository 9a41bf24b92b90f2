package com.syriRa.VCore.activity.main;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.main.teachtab.materialsquare.MainTabMaterialSquareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainTeachTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The effects button of a logged-in user: three pages, the first showing the server's material tags. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the square's and the tutorials' words are drawn to be read
    public void theEffectsTabShowsTheMaterialSquareFromTheServer() throws Exception {
        Screens.logIn();
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen(); // privacy agreed, its questions answered
        com.syriRa.VCore.activity.make_story_home.MakeFixture.closePopup(main); // the server's picture popup, 3 s after the start, closed
        tapShown(main.findViewById(R.id.rb2));
        idle();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        Fragment teach = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        assertTrue(teach instanceof MainTeachFragment);
        assertEquals(3, ((TabLayout) teach.getView().findViewById(R.id.tab_layout)).getTabCount());

        MainTabMaterialSquareFragment square = null;
        for (Fragment f : teach.getChildFragmentManager().getFragments()) {
            if (f instanceof MainTabMaterialSquareFragment) {
                square = (MainTabMaterialSquareFragment) f;
            }
        }
        MainTabMaterialSquareFragment shown = square;
        assertTrue(Screens.waitFor(() -> ((ViewPager) shown.getView().findViewById(R.id.vp_material_square)).getAdapter() != null
                && ((ViewPager) shown.getView().findViewById(R.id.vp_material_square)).getAdapter().getCount() > 0));

        // The second category turns the square's pages at its first tap; its materials show their cover and name within the list.
        ViewPager categories = shown.getView().findViewById(R.id.vp_material_square);
        tapShown(com.syriRa.VCore.activity.make_story_home.MakeFixture.findByText(shown.getView().findViewById(R.id.tab_layout), "广场分类2"));
        assertEquals(1, categories.getCurrentItem());
        assertTrue(Screens.drawnUntil(categories, () -> categories.getScrollX() == categories.getWidth() + categories.getPageMargin()));
        Fragment second = (Fragment) categories.getAdapter().instantiateItem(categories, 1);
        RecyclerView materials = second.getView().findViewById(R.id.material_square_rv);
        assertTrue(Screens.waitFor(() -> materials.getChildCount() > 0));
        View material = Screens.shown(materials.getChildAt(0));
        assertEquals("广场素材2", Screens.words(material));
        assertTrue("a material " + material.getHeight() + " px high in a list of " + materials.getHeight(), material.getHeight() <= materials.getHeight());
        // The square's words read: its search, its categories, the material's name.
        Screens.assertTextsRead(shown.getView().findViewById(R.id.ll_material_square_search));
        Screens.assertTextsRead(shown.getView().findViewById(R.id.tab_layout));
        Screens.assertTextsRead(material);

        // The material opens with room for its video, its uploader and Download, which offers its price in coins.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions( // the user lets it store
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater();
        tapShown(material);
        android.content.Intent opened = Screens.next(main);
        while (opened != null && opened.getComponent() == null) { // what the main screen asked of the system before (no screen of the app)
            opened = Screens.next(main);
        }
        com.syriRa.VCore.activity.material_square.MaterialSquareDetailActivity detail = Screens.started(
                com.syriRa.VCore.activity.material_square.MaterialSquareDetailActivity.class, opened);
        assertTrue(Screens.shown(detail.findViewById(R.id.player)).getHeight() > 0);
        assertTrue(Screens.words(Screens.shown(detail.findViewById(R.id.ll_uploader))).endsWith("查看主页"));
        android.widget.ImageView avatar = detail.findViewById(R.id.iv_uploader_avatar);
        assertTrue(Screens.waitFor(() -> avatar.getDrawable() != null)); // the uploader's picture, served, in its place
        idle();
        // Its uploader's page shows the uploader.
        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater();
        tapShown(detail.findViewById(R.id.ll_uploader));
        com.syriRa.VCore.activity.zone.ZoneDetailActivity zone = Screens.started(com.syriRa.VCore.activity.zone.ZoneDetailActivity.class, Screens.next(detail));
        android.widget.TextView name = zone.findViewById(R.id.tv_zone_name);
        assertTrue(Screens.waitFor(() -> "广场素材2".equals(name.getText().toString())));
        com.syriRa.VCore.activity.CommunityTest.assertZoneShown(zone);
        zone.finish();
        idle();
        tapShown(detail.findViewById(R.id.fl_download));
        assertTrue(Screens.waitFor(() -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg)));
        // The sheet's buy and pay say which they do (the pay shows for a user with coins enough).
        View pay = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg).findFirst().get().getView();
        assertEquals("Buy coins", Screens.words(Screens.shown(pay.findViewById(R.id.tv_buy_gold_coin))));
        assertEquals("Pay with coins", ((android.widget.TextView) pay.findViewById(R.id.tv_pay_gold_coin)).getText().toString());

        // The tutorials: their tags' names whole within their tabs, readable; Try again is not offered over what loaded.
        android.app.Dialog sheet = detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof androidx.fragment.app.DialogFragment)
                .findFirst().map(f -> ((androidx.fragment.app.DialogFragment) f).getDialog()).get();
        Screens.back(sheet); // its first back offers the membership over it, which the user closes
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("开通会员 关闭", Screens.words(offer.findViewById(R.id.iv_marketing_click)) + " " + Screens.words(offer.findViewById(R.id.iv_close_click)));
        Screens.assertLettersRead(offer.findViewById(R.id.iv_marketing_click));
        Screens.assertLettersRead(offer.findViewById(R.id.iv_close_click));
        tapShown(offer.findViewById(R.id.iv_close_click));
        Screens.back(sheet); // the pay sheet closed
        Screens.back(detail);
        tapShown(com.syriRa.VCore.activity.make_story_home.MakeFixture.findByText(teach.getView().findViewById(R.id.tab_layout), "教程专区"));
        ViewPager pages = teach.getView().findViewById(R.id.vp_teacher_fm);
        assertTrue(Screens.drawnUntil(pages, () -> pages.getScrollX() == 2 * (pages.getWidth() + pages.getPageMargin()))); // its page slides in
        View tutorials = teach.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.syriRa.VCore.fragment.LearningFragment).findFirst().get().getView();
        com.androidkun.xtablayout.XTabLayout tags = tutorials.findViewById(R.id.xTabLayout);
        assertTrue(Screens.waitFor(() -> tags.getTabCount() > 0));
        Screens.assertTextsRead(Screens.shown(tags));
        assertTrue(Screens.words(tutorials), !Screens.words(tutorials).contains("Try again")); // its own's and its pages
    }
}
