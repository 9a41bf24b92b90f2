package com.syriRa.VCore.activity.main;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
    public void theEffectsTabShowsTheMaterialSquareFromTheServer() throws Exception {
        Screens.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            tapShown(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_agree));
            idle();
        }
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
    }
}
