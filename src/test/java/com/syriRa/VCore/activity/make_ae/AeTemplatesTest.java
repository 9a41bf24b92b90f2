/*
 * Robolectric tests of the make screen's effects page: templates listed by tag, found by search,
 * kept as favourites, and an empty search refused. The static helpers are shared with
 * AeEditorTest, which reaches its editor through firstTemplateUnder: effectsTab taps the effects
 * button and draws a frame, shownPage finds the page that the effects fragment's pager currently
 * shows, and clickItem taps a row of a list and idles. Each test logs in a new account and opens
 * the make screen, and tearDown resets the session afterwards.
 */
package com.syriRa.VCore.activity.make_ae;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.main.FragmentTabPagerAdapter;
import com.syriRa.VCore.activity.make_story_home.FragmentAfterEffects;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeTemplatesTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    public static void clickItem(RecyclerView list, int position) throws InterruptedException {
        // The row must already be bound; findViewHolderForAdapterPosition gives null for a
        // position without a view holder.
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        idle(300);
    }

    /** The make screen's effects page: the tag's tab is tapped, then its first template. */
    public static AEDetailActivity firstTemplateUnder(MakeStoryActivity make, String tag) throws InterruptedException {
        effectsTab(make);
        // findByText finds the tag's text view, and its parent, the tab itself, is what gets
        // tapped.
        tapShown(((View) MakeFixture.findByText(make.findViewById(R.id.label_tablayout), tag).getParent()));
        idle(500);
        Screens.frame(make.getWindow().getDecorView()); // the tag's page slides in
        // The first template in the list of the page now shown under that tag.
        clickItem(shownPage(make).getView().findViewById(R.id.rv_content), 0);
        return next(make, AEDetailActivity.class);
    }

    /** The make screen's effects tab tapped, and slid in as the screen draws its frames. */
    static void effectsTab(MakeStoryActivity make) throws InterruptedException {
        tapShown(make.findViewById(R.id.btn_effects));
        idle(300);
        Screens.frame(make.getWindow().getDecorView());
    }

    static Fragment shownPage(MakeStoryActivity make) {
        ViewPager pages = make.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentAfterEffects)
                .findFirst().get().getView().findViewById(R.id.fragment_viewpager);
        // The current page is found by asking the adapter for the item at the pager's current
        // index.
        return ((FragmentTabPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
    }

    static int items(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Counts the adapter's data, not the laid-out rows, so templates scrolled off screen count
        // too.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the names and the star are read where drawn
    public void templatesAreListedByTagFoundBySearchAndKeptAsFavourites() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();

        // The effects page opens on its recommended topics; a topic's "more" lists its tag's templates.
        effectsTab(make);
        RecyclerView topics = shownPage(make).getView().findViewById(R.id.rv_content);
        // The first topic row is bound only once the server's topics have arrived.
        assertTrue(MakeFixture.waitFor(() -> topics.findViewHolderForAdapterPosition(0) != null));
        // Its row shows the tag's templates, with the served pictures.
        RecyclerView templates = topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_content);
        ImageView picture = templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        assertTrue(MakeFixture.waitFor(() -> Screens.showsServed(picture)));
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        tapShown(topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_more));
        idle(100);
        AEListActivity list = next(make, AEListActivity.class);
        ViewPager pages = list.findViewById(R.id.fragment_viewpager);
        // "more" opens a list with two tag pages, on the second one (index 1).
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        Screens.back(list); // back to the make screen
        idle(100);

        tapShown(make.findViewById(R.id.tv_ae_search));
        idle(100);
        AESearchActivity search = next(make, AESearchActivity.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("模板1");
        tapShown(search.findViewById(R.id.search));
        idle(500);
        // At least one template matches "模板1"; its name is then checked on the detail screen.
        assertTrue(items(search) >= 1);
        Screens.assertTextsRead(search.findViewById(R.id.rv_content)); // the templates' names
        clickItem(search.findViewById(R.id.rv_content), 0);

        AEDetailActivity detail = next(search, AEDetailActivity.class);
        idle(500);
        assertEquals("模板1", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        View favourite = detail.findViewById(R.id.iv_favorite);
        // The star is drawn before the tap, so that the drawing after it can be compared with
        // sameAs.
        android.graphics.Bitmap before = Screens.drawn(favourite);
        MakeFixture.aWhileLater();
        tapShown(favourite);
        // Waited for, since the star turns selected only after the favourite request has been
        // answered.
        assertTrue(MakeFixture.waitFor(favourite::isSelected));
        // The kept template's star shows it.
        assertTrue("the star looks the same kept", !Screens.drawn(favourite).sameAs(before));
        Screens.back(detail); // back to the make screen
        // A search for a word no template holds: the list shows none of the templates found before.
        ((EditText) search.findViewById(R.id.et_content)).setText("星空");
        MakeFixture.aWhileLater();
        tapShown(search.findViewById(R.id.search));
        idle(500);
        // This toast is what the search shows when it finds nothing.
        assertEquals("没有搜到相关特效视频哦", MakeFixture.toast());
        // Drawing a frame lets the list lay out its emptied rows before their words are read.
        Screens.frame(search.getWindow().getDecorView());
        String shown = Screens.words(search.findViewById(R.id.rv_content));
        assertTrue("still shows " + shown, !shown.contains("模板"));
        Screens.back(search);
        idle(100);

        tapShown(make.findViewById(R.id.tv_ae_collect));
        idle(100);
        AeFavoriteListActivity favourites = next(make, AeFavoriteListActivity.class);
        // Exactly one favourite, since loggedIn makes a new account for each run and only one
        // template was kept.
        assertEquals(1, items(favourites));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        tapShown(make.findViewById(R.id.btn_effects));
        idle(300);
        tapShown(make.findViewById(R.id.tv_ae_search));
        idle(100);
        AESearchActivity search = next(make, AESearchActivity.class);
        tapShown(search.findViewById(R.id.search));
        idle(300);
        // Searching with no text gives this toast and leaves the result list empty.
        assertEquals("请输入搜索内容", MakeFixture.toast());
        assertEquals(0, items(search));
    }
}
