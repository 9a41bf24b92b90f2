package com.syriRa.VCore.activity.member;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The four tiers page by page, each with its privileges; opening one leads to its pay page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chosen dot is told apart by what is drawn
    public void theTiersPageAndOpenLeadsToPayment() throws Exception {
        NewMemberInfoActivity tiers = MembershipTest.tiers();
        ViewPager pages = tiers.findViewById(R.id.vp_vip);
        RadioGroup dots = tiers.findViewById(R.id.rg_points);
        assertEquals(4, pages.getAdapter().getCount());
        // A finger swipes the pages on to the last tier, then back to the first; the dots follow.
        while (pages.getCurrentItem() < 3) {
            swipe(pages, dots, 1);
        }
        while (pages.getCurrentItem() > 0) {
            swipe(pages, dots, -1);
        }
        // A finger on another tier's dot: the dot checked stays the one of the card shown.
        tapShown(dots.getChildAt(2));
        assertEquals(dots.getChildAt(pages.getCurrentItem()).getId(), dots.getCheckedRadioButtonId());
        assertTrue(((androidx.recyclerview.widget.RecyclerView) tiers.findViewById(R.id.rv_tools)).getAdapter().getItemCount() > 0);
        // The privilege lists show each of their items whole, and the tier card its words.
        for (int id : new int[]{R.id.rv_short_video, R.id.rv_music_video, R.id.rv_platform, R.id.rv_tools}) {
            RecyclerView list = tiers.findViewById(id);
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                assertTrue("item " + i + " of " + list.getResources().getResourceEntryName(id) + " is cut: "
                        + item.getTop() + ".." + item.getBottom() + " in " + list.getHeight(), item.getTop() >= 0 && item.getBottom() <= list.getHeight());
            }
        }
        Screens.assertTextsRead(pages);
        tapShown(tiers.findViewById(R.id.tv_open_vip));
        assertEquals(MemPayActivity.class.getName(), nextScreen(tiers));
    }

    /** A finger's swipe across the pager to the next page (+1, right to left) or the one before (-1); its dot shows it. */
    private static void swipe(ViewPager pages, RadioGroup dots, int by) throws InterruptedException {
        assertTrue("settled", Screens.drawnUntil(pages, () -> settled(pages))); // the page shown slides into its place first
        int to = pages.getCurrentItem() + by;
        float w = pages.getWidth(), h = pages.getHeight();
        Screens.drag(pages, w / 2 + by * w * 0.3f, h / 2, w / 2 - by * w * 0.3f, h / 2);
        assertTrue("page " + to, Screens.drawnUntil(pages, () -> pages.getCurrentItem() == to && settled(pages)));
        Screens.assertTextsRead(pages); // the tier card's white words on its tier's ground
        assertEquals(dots.getChildAt(to).getId(), dots.getCheckedRadioButtonId());
        // The chosen dot names the tier shown, and its mark (the button drawn before its word) is its own.
        String word = Screens.words(dots.getChildAt(to));
        CharSequence tier = ((android.widget.TextView) ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(to)
                .getView().findViewById(R.id.tv_vip_name)).getText();
        assertTrue("the chosen dot says \"" + word + "\" of " + tier, !word.isEmpty() && tier.toString().startsWith(word));
        Bitmap window = Screens.drawnWindow(dots);
        Bitmap chosen = mark(window, dots.getChildAt(to));
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertTrue("dot " + i + " looks as the chosen one", i == to || !mark(window, dots.getChildAt(i)).sameAs(chosen));
        }
    }

    /** What the window draws of the dot's button (left of its word). */
    private static Bitmap mark(Bitmap window, View dot) {
        int[] at = new int[2];
        dot.getLocationInWindow(at);
        return Bitmap.createBitmap(window, at[0], at[1], ((android.widget.CompoundButton) dot).getCompoundPaddingLeft(), dot.getHeight());
    }

    /** The pager's current page lies in the window, its slide done. */
    private static boolean settled(ViewPager pages) {
        return pages.getScrollX() == pages.getCurrentItem() * (pages.getWidth() + pages.getPageMargin());
    }

    /** A material of the square opens with its price in coins (the catalog's data). */
    @Test
    public void aMaterialOfTheSquareOpens() throws Exception {
        // The main screen's effects tab shows the square; its search finds the material, a tap opens it.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.syriRa.VCore.activity.MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.rb2));
        idle();
        tapShown(main.findViewById(R.id.ll_material_square_search));
        com.syriRa.VCore.activity.material_square.MaterialSquareSearchActivity search = Screens.started(
                com.syriRa.VCore.activity.material_square.MaterialSquareSearchActivity.class, Screens.next(main));
        android.widget.TextView input = search.findViewById(R.id.material_square_search_at_input);
        input.setText("广场素材");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        androidx.recyclerview.widget.RecyclerView results = search.findViewById(R.id.material_square_search_rv);
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0));
        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater();
        tapShown(results.getChildAt(0));
        idle();
        android.app.Activity detail = Screens.started(com.syriRa.VCore.activity.material_square.MaterialSquareDetailActivity.class, Screens.next(search));
        assertTrue(!detail.isFinishing());
    }
}
