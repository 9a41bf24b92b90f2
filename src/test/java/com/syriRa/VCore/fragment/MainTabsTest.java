package com.syriRa.VCore.fragment;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditVideoAccelerateActivity;
import com.syriRa.VCore.activity.home_topic.HomeListActivity;
import com.syriRa.VCore.activity.home_topic.HomeTopicByKeywordActivity;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.service.ServicesTest;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The main screen's tabs, each filled from the app server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppServer.ensureRunning();
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppPreferences2.getInstance().setPrivacyAgreed();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
        UserSession.clearAll();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment tap(MainActivity main, int button) throws InterruptedException {
        tapShown(main.findViewById(button));
        idle();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    private static int items(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void homeShowsTheServersTagsToolsAndTopicsAndALoggedInUserSeesMineAndSettings() throws Exception {
        AppPreferences2.getInstance().putInt("0", 0); // a new install: the served popup (identifier 0) not shown yet
        MainActivity main = MakeFixture.mainScreen(); // the user answers its rating question "not now"
        View home = tap(main, R.id.rb1).getView();
        assertEquals(2, items(home, R.id.label_tablayout));
        assertEquals(5, items(home, R.id.rv_video_tools)); // the first five of the six served
        assertEquals(2, items(home, R.id.rv_topic_label));
        ViewPager topics = home.findViewById(R.id.vp_home_topic);
        assertEquals(2, topics.getAdapter().getCount());
        HomeTopicFragment first = (HomeTopicFragment) topics.getAdapter().instantiateItem(topics, 0);
        idle();
        assertTrue(items(first.getView(), R.id.recyclerView) > 0);
        // The first topic's row shows its stories, with the served pictures.
        RecyclerView stories = ((RecyclerView) first.getView().findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_content);
        ImageView picture = stories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        assertTrue(Screens.waitFor(() -> Screens.showsServed(picture)));
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);

        String account = UUID.randomUUID() + "@test.example";
        LoginInfoResult login = com.syriRa.VCore.service.ServicesTest.now(() -> ApiClient.loginUser(account, "secret1", "device-1", "A$$test$$35", "", "", ""));
        UserSession.setUserInfo(login.getInfo());
        // the served popup picture comes over the main screen (3 s after its start); its close shows and closes it
        Dialog[] popup = new Dialog[1];
        assertTrue(Screens.waitFor(() -> (popup[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(R.id.iv_pic) != null && d.findViewById(R.id.iv_close) != null).findFirst().orElse(null)) != null));
        ImageView pic = popup[0].findViewById(R.id.iv_pic);
        assertTrue(Screens.waitFor(() -> Screens.showsServed(pic)));
        tapShown(popup[0].findViewById(R.id.iv_close));
        assertFalse(popup[0].isShowing());
        View mine = tap(main, R.id.rb4).getView();
        Screens.assertPicturesApart(((ImageView) mine.findViewById(R.id.iv_time_enter_vip)).getDrawable()); // the VIP mark says so
        assertEquals(login.getInfo().getId(), ((TextView) mine.findViewById(R.id.tv_time_id)).getText().toString());
        // The user row opens the own zone, whose works are the user's own (one published), with no line saying there are none.
        ServicesTest.now(() -> ApiClient.publishStory("", ApiClient.buildParams("url", "https://v.example/mine.mp4", "title", "我的一个作品")));
        tapShown(mine.findViewById(R.id.rl_time_user));
        com.syriRa.VCore.activity.FragmentContainerActivity zone = Screens.started(
                com.syriRa.VCore.activity.FragmentContainerActivity.class, Screens.next(main));
        ViewPager zonePages = zone.findViewById(R.id.vp_zone);
        View works = ((Fragment) zonePages.getAdapter().instantiateItem(zonePages, 0)).getView();
        RecyclerView worksList = works.findViewById(R.id.rv_user_works);
        assertTrue(Screens.waitFor(() -> worksList.getAdapter().getItemCount() > 0));
        assertEquals(1, worksList.getAdapter().getItemCount());
        assertFalse(works.findViewById(R.id.tv_user_no_work).isShown());
        Screens.back(zone);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.banner_person_center).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_local_group).getVisibility());
        View settings = tap(main, R.id.rb5).getView();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_setting_logout).getVisibility());
    }

    /** Another user follows me: the mine tab's messages show it under its tab, whose button follows them back. */
    @Test
    public void aFollowersMessageFollowsThemBack() throws Exception {
        String account = UUID.randomUUID() + "@test.example";
        String me = ServicesTest.now(() -> ApiClient.loginUser(account, "secret1", "device-1", "A$$test$$35", "", "", "")).getInfo().getId();
        LoginInfoResult other = ServicesTest.now(() -> ApiClient.loginUser(UUID.randomUUID() + "@test.example", "secret1", "device-2", "A$$test$$35", "", "", ""));
        UserSession.setUserInfo(other.getInfo()); // on the other user's phone
        assertEquals("OK", ServicesTest.now(() -> ApiClient.addFollow(me)).status);
        UserSession.setUserInfo(ServicesTest.now(() -> ApiClient.loginUser(account, "secret1", "device-1", "A$$test$$35", "", "", "")).getInfo());
        MainActivity main = MakeFixture.mainScreen();
        tap(main, R.id.rb4);
        tapShown(main.findViewById(R.id.ll_time_my_msg));
        Activity messages = Screens.started(com.syriRa.VCore.activity.FragmentContainerActivity.class, Screens.next(main));
        tapShown(MakeFixture.findByText(messages.findViewById(R.id.xTabLayout), "关注"));
        ViewPager pages = messages.findViewById(R.id.vp_message_fragments);
        Screens.frame(pages); // the pager slides to the tab
        assertEquals(3, pages.getCurrentItem());
        RecyclerView follows = null; // the page in view
        for (int i = 0; i < pages.getChildCount(); i++) {
            follows = pages.getChildAt(i).getLeft() == pages.getScrollX() ? (RecyclerView) pages.getChildAt(i) : follows;
        }
        assertEquals(1, follows.getChildCount());
        tapShown(follows.getChildAt(0).findViewById(R.id.tv_msg_follow));
        assertTrue(Screens.waitFor(() -> ServicesTest.now(() -> ApiClient.listFollowers(false, me, 1)).list.stream()
                .anyMatch(u -> u.getId().equals(other.getInfo().getId()))));
    }

    /** The home tab's tags and tools open what the server names: a tag its page of the home list, a tool its editor. */
    @Test
    public void aHomeTagAndAHomeToolOpenTheirScreens() throws Exception {
        LoginInfoResult login = com.syriRa.VCore.service.ServicesTest.now(() -> ApiClient.loginUser(UUID.randomUUID() + "@test.example", "secret1", "device-1", "A$$test$$35", "", "", ""));
        UserSession.setUserInfo(login.getInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MakeFixture.mainScreen(); // the user answers its rating question "not now"
        View home = tap(main, R.id.rb1).getView();

        tapItem(home, R.id.label_tablayout, 1);
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), tag.getComponent().getClassName());
        // The home list's pages: the server's tags and the newest, opened on the tapped tag.
        ViewPager pages = Robolectric.buildActivity(HomeListActivity.class, tag).setup().get().findViewById(R.id.fragment_viewpager);
        idle();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        View tagPage = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        assertFalse("Try again over the loaded list", tagPage.findViewById(R.id.tryAgainBt).isShown());
        // Make-the-same says what it is, not the generic ⊽.
        android.widget.ImageView makeSame = Screens.shown(tagPage.findViewById(R.id.iv_make_same));
        org.junit.Assert.assertNotEquals(android.R.drawable.ic_menu_more, shadowOf(makeSame.getDrawable()).getCreatedFromResId());
        Screens.assertPicturesApart(makeSame.getDrawable());
        Screens.back((Activity) pages.getContext()); // back to the home tab
        MakeFixture.closePopup(main, 0); // where the server's picture popup has come over it

        tapItem(home, R.id.rv_video_tools, 0);
        Intent tool = shadowOf(main).getNextStartedActivity();
        assertEquals(EditVideoAccelerateActivity.class.getName(), tool.getComponent().getClassName());
    }

    /**
     * The home page scrolled up: the label strip pins below the topic tabs, and the tabs and the first
     * topic's 更多 take the user's taps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the home page's words are drawn to be read
    public void afterAScrollTheTopicTabsAndMoreTakeTaps() throws Exception {
        MainActivity main = MakeFixture.mainScreen(); // the user answers its rating question "not now"
        MakeFixture.closePopup(main);
        View home = tap(main, R.id.rb1).getView();
        ViewPager topics = home.findViewById(R.id.vp_home_topic);
        RecyclerView rows = ((Fragment) topics.getAdapter().instantiateItem(topics, 0)).getView().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> rows.getAdapter().getItemCount() > 0));
        // The search hint, the topic tabs, the first topic's 更多 and the bottom tabs read on their grounds.
        Screens.assertTextsRead(home.findViewById(R.id.tv_search));
        Screens.assertTextsRead(home.findViewById(R.id.home_topic_tab_layout));
        Screens.assertTextsRead(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_more));
        Screens.assertTextsRead((View) main.findViewById(R.id.rb1).getParent());
        // the user drags the page up by the first topic's name, from below the bar to the top of the page
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        dragUp(first.findViewById(R.id.tv_title), home.findViewById(R.id.appbar));
        assertTrue(home.findViewById(R.id.label_tablayout_show).isShown());

        tapShown(first.findViewById(R.id.tv_more));
        assertEquals(HomeTopicByKeywordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapShown(((XTabLayout) home.findViewById(R.id.home_topic_tab_layout)).getTabAt(1).getCustomView());
        assertTrue(Screens.drawnUntil(topics, () -> topics.getCurrentItem() == 1));
    }

    /**
     * A story in a home topic's row opens its page, its intent passing between processes as on a device; the served
     * story's topic card, scrolled to, reads on the page and opens the topic's screen, whose grid shows its templates.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's words are read as drawn
    public void aStoryInAHomeRowOpensItsPage() throws Exception {
        MainActivity main = MakeFixture.mainScreen(); // the user answers its rating question "not now"
        View home = tap(main, R.id.rb1).getView();
        ViewPager topics = home.findViewById(R.id.vp_home_topic);
        RecyclerView rows = ((Fragment) topics.getAdapter().instantiateItem(topics, 0)).getView().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> rows.getAdapter().getItemCount() > 0));
        RecyclerView stories = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_content);
        tapShown(stories.findViewHolderForAdapterPosition(0).itemView);
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        story.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        story = Intent.CREATOR.createFromParcel(parcel);
        StoryDetailActivity page = Robolectric.buildActivity(StoryDetailActivity.class, story).setup().get();
        String title = ((com.syriRa.VCore.entity.Story) story.getSerializableExtra("story")).title;
        assertTrue(title.length() > 0);
        TextView shown = page.findViewById(R.id.titleTv);
        assertTrue(Screens.waitFor(() -> title.equals(shown.getText().toString())));
        View card = Screens.shown(page.findViewById(R.id.rl_ex));
        for (int words : new int[]{R.id.tv_ex_title, R.id.tv_ex_type, R.id.tv_ex_desc}) {
            Screens.assertLettersRead(page.findViewById(words));
        }
        tapShown(card);
        com.syriRa.VCore.activity.StoryTopicActivity topic = Screens.started(com.syriRa.VCore.activity.StoryTopicActivity.class, Screens.next(page));
        RecyclerView grid = topic.findViewById(R.id.rv_topic);
        com.syriRa.VCore.activity.make_ae.AeTopicMaterialAdapter listed = (com.syriRa.VCore.activity.make_ae.AeTopicMaterialAdapter) grid.getAdapter();
        assertTrue(Screens.waitFor(() -> !listed.getData().isEmpty()));
        java.util.List<String> templates = new java.util.ArrayList<>();
        for (com.syriRa.VCore.activity.make_ae.bean.AeTopicMaterial m : listed.getData()) {
            templates.add(m.getTitle());
        }
        assertEquals(java.util.Arrays.asList("专题模板1", "专题模板2"), templates);
        assertTrue("the grid is " + grid.getHeight() + " px high", grid.findViewHolderForAdapterPosition(1) != null);
        Screens.assertWhole(grid.findViewHolderForAdapterPosition(1).itemView);
    }

    /** A home tag's list shows a page of stories; the user drags it up to its end, pulls once more, and the next page arrives. */
    @Test
    public void theHomeListLoadsItsNextPageWhenPulledUpAtItsEnd() throws Exception {
        Screens.logIn(); // a logged-in user
        MainActivity main = MakeFixture.mainScreen(); // the user answers its rating question "not now"
        tapItem(tap(main, R.id.rb1).getView(), R.id.label_tablayout, 0);
        HomeListActivity homeList = Robolectric.buildActivity(HomeListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ViewPager pages = homeList.findViewById(R.id.fragment_viewpager);
        RecyclerView stories = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> stories.getAdapter().getItemCount() == 20));

        for (int drag = 0; drag < 5 && stories.canScrollVertically(1); drag++) {
            dragUp(stories);
        }
        dragUp(stories);
        assertTrue(Screens.waitFor(() -> stories.getAdapter().getItemCount() == 21));
    }

    /** A finger's drag from the list's bottom to its top. */
    private static void dragUp(View list) throws InterruptedException {
        Screens.drag(list, list.getWidth() / 2f, list.getHeight() - 5, list.getWidth() / 2f, 5);
    }

    /** A finger's drag from the middle of the view up to the top of the other. */
    private static void dragUp(View from, View toTopOf) throws InterruptedException {
        int[] at = new int[2], top = new int[2];
        from.getLocationInWindow(at);
        toTopOf.getLocationInWindow(top);
        Screens.drag(from, from.getWidth() / 2f, from.getHeight() / 2f, from.getWidth() / 2f, top[1] + 5 - at[1]);
    }

    private static void tapItem(View root, int list, int position) throws InterruptedException {
        RecyclerView items = root.findViewById(list);
        tapShown(items.findViewHolderForAdapterPosition(position).itemView);
        idle();
    }

    @Test
    public void offlineHomeShowsTheRetryViewAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = MakeFixture.mainScreen();
        View home = tap(main, R.id.rb1).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_empty).getVisibility());
        assertEquals(0, items(home, R.id.label_tablayout));

        shadowOf(cm).setActiveNetworkInfo(online);
        tapShown(home.findViewById(R.id.tryAgainBt));
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.view_empty).getVisibility());
        assertEquals(2, items(home, R.id.label_tablayout));
    }
}
