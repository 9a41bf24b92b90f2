package com.syriRa.VCore.activity;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.open;
import static com.syriRa.VCore.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeSearchActivity;
import com.syriRa.VCore.activity.home_topic.HomeTopicByKeywordActivity;
import com.syriRa.VCore.activity.home_topic.HomeTopicListActivity;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.activity.zone.ZoneFollowActivity;
import com.syriRa.VCore.entity.StoryPublishResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    /** Another user's story: its author logs in, publishes it and comments on it, with two replies; then a new user logs in. */
    private static String othersStory() {
        Screens.logIn();
        StoryPublishResult[] published = new StoryPublishResult[1];
        ApiClient.publishStory("", ApiClient.buildParams("url", "https://v.example/a.mp4", "title", "作品"))
                .subscribe(r -> published[0] = r);
        idle();
        String id = published[0].id;
        String[] comment = new String[1];
        ApiClient.addStoryComment(id, "0", "先看看").subscribe(r -> { });
        idle();
        ApiClient.listStoryComments(id, 1).subscribe(r -> comment[0] = r.list.get(0).getId());
        idle();
        ApiClient.addStoryComment(id, comment[0], "刚刚好看到第一条回复").subscribe(r -> { });
        idle();
        ApiClient.addStoryComment(id, comment[0], "第二条回复").subscribe(r -> { });
        idle();
        Screens.logIn();
        return id;
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private static StoryDetailActivity openStory(String id) throws Exception {
        StoryDetailActivity detail = open(StoryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("storyId", id));
        TextView follow = detail.findViewById(R.id.markTv);
        assertTrue(Screens.waitFor(() -> follow.getText().length() > 0));
        return detail;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the comment input's and the More sheet's words are drawn to be read
    public void aStoryIsLikedCommentedAndItsAuthorFollowed() throws Exception {
        StoryDetailActivity detail = openStory(othersStory());
        // The comment entry, the comment button and make-the-same say what they are.
        assertEquals("说点什么...", Screens.words(Screens.shown(detail.findViewById(R.id.commentLl))));
        assertEquals("评论", Screens.words(Screens.shown(detail.findViewById(R.id.commentLl2))));
        assertEquals("做同款", Screens.words(Screens.shown(detail.findViewById(R.id.makeLl))));
        TextView likes = detail.findViewById(R.id.likeNumTv);
        int before = Integer.parseInt("0" + likes.getText().toString().trim());
        tapShown(likes);
        idle();
        assertEquals(String.valueOf(before + 1), likes.getText().toString());

        // The served comment shows its first reply's words, and Main expand for the second.
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        assertTrue(Screens.waitFor(() -> comments.getChildCount() > 0 && Screens.words(comments.getChildAt(0)).contains("第一条回复")));
        Screens.shown(comments.getChildAt(0).findViewById(R.id.tv_comment_main_expand));

        tapShown(detail.findViewById(R.id.commentLl));
        idle();
        android.app.DialogFragment input = (android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("infoSend");
        View send = input.getDialog().findViewById(R.id.info_send_btn_right);
        EditText text = input.getDialog().findViewById(R.id.info_send_et);
        text.setText("nice");
        tapShown(send);
        assertEquals("请至少输入一个汉字", toast());
        text.setText("刚刚好的作品");
        idle(); // the frame that shows the typed words
        Screens.assertTextsRead(input.getDialog().getWindow().getDecorView()); // the typed words and Send, on the input's own ground
        tapShown(send);
        assertTrue(Screens.waitFor(() -> "评论成功".equals(toast())));
        // The list reloaded, the comment shows in its row, read on the page's ground; with no replies, no expand and no reply list under it.
        assertTrue(Screens.waitFor(() -> comments.getChildCount() > 0 && Screens.words(comments.getChildAt(0)).contains("刚刚好的作品")));
        View comment = comments.getChildAt(0);
        Screens.assertTextsRead(Screens.shown(comment.findViewById(R.id.tv_comment_main)));
        assertFalse(comment.findViewById(R.id.tv_comment_main_expand).isShown());
        assertEquals(0, comment.findViewById(R.id.rv_comment_main).getHeight());

        // The More sheet's words read on its own ground; its Report opens the reasons, which read on theirs, and sends the one checked.
        tapShown(detail.findViewById(R.id.moreTv));
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.assertTextsRead(Screens.shown(more.findViewById(R.id.report_tv)).getRootView());
        tapShown(more.findViewById(R.id.report_tv));
        View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.assertTextsRead(Screens.shown(report.findViewById(R.id.outer_layout)));
        tapShown(report.findViewById(R.id.report_3));
        tapShown(report.findViewById(R.id.accuse_item_submit));
        assertTrue(Screens.waitFor(() -> "举报成功".equals(toast())));

        TextView follow = detail.findViewById(R.id.markTv);
        tapShown(follow);
        idle();
        assertEquals("已关注", follow.getText().toString());
        String name = ((TextView) detail.findViewById(R.id.userNameTv)).getText().toString();
        tapShown(detail.findViewById(R.id.userIconIv));
        Intent zone = shadowOf(detail).getNextStartedActivity();
        ZoneDetailActivity author = Screens.started(ZoneDetailActivity.class, zone);
        // Its counts say what each counts; its fans, tapped, list the user, the row's words read, the follow word on its button.
        TextView fans = author.findViewById(R.id.tv_zone_fans_num);
        assertTrue(Screens.waitFor(() -> "1".equals(fans.getText().toString())));
        assertEquals("1 作品 0 TA的关注 1 TA的粉丝", Screens.words(Screens.shown((View) fans.getParent())));
        Screens.assertTextsRead((View) fans.getParent());
        tapShown(fans);
        FragmentContainerActivity fansList = Screens.started(FragmentContainerActivity.class, Screens.next(author));
        View fan = listedRow(fansList);
        assertEquals(UserSession.getUserInfo().getName() + " ╋ 关注", Screens.words(fan));
        // The fan's own page, its TA的关注 tapped, lists the author, followed.
        tapShown(fan);
        ZoneDetailActivity mine = Screens.started(ZoneDetailActivity.class, Screens.next(fansList));
        // Its liked tab counts the one story the user liked.
        com.androidkun.xtablayout.XTabLayout tabs = mine.findViewById(R.id.xTabLayout);
        assertTrue(Screens.waitFor(() -> "TA赞过的 1".equals(String.valueOf(tabs.getTabAt(1).getText()))));
        tapShown(mine.findViewById(R.id.tv_zone_follow));
        FragmentContainerActivity followed = Screens.started(FragmentContainerActivity.class, Screens.next(mine));
        assertEquals(name + " 已关注", Screens.words(listedRow(followed)));
        // The phone turned, the list shows once, its row still there.
        FragmentContainerActivity turned = ReflectionHelpers.<ActivityController<FragmentContainerActivity>>getField(shadowOf(followed), "controller").recreate().get();
        assertEquals(1, ((android.view.ViewGroup) turned.findViewById(R.id.fl_fragment_container)).getChildCount());
        assertEquals(name + " 已关注", Screens.words(listedRow(turned)));

        ZoneFollowActivity follows = open(ZoneFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoneFollowActivity.class)
                        .putExtra("userId", UserSession.getUserInfo().getId()));
        RecyclerView list = follows.findViewById(R.id.rv);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() > 0));
    }

    /** The official account's served story, saved from its More sheet, lies in the album as a video marked in its corner. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved video's frame is read
    public void aServedStorysVideoIsSavedToTheAlbum() throws Exception {
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication()); // the device reads the video it saves
        Screens.logIn();
        StoryDetailActivity detail = openStory("4");
        tapShown(detail.findViewById(R.id.moreTv));
        tapShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.download_tv));
        // The hint says where the video lies, and the album holds it.
        assertTrue("not saved, last toast: " + toast(), Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && Screens.words(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定"), 30));
        java.util.Set<String> album = org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths();
        assertEquals(1, album.size());
        // Its first frame: the mark's pink, a tenth of the width, 30 px in from the bottom right, on the video's teal.
        android.graphics.Bitmap picture = com.syriRa.VCore.activity.make_story_home.MakeFixture.frameAt(album.iterator().next(), 0);
        int w = picture.getWidth(), h = picture.getHeight(), mark = w / 10;
        int ground = picture.getPixel(w / 2, h / 2), corner = picture.getPixel(w - 30 - mark / 2, h - 30 - mark / 2);
        assertTrue("no mark in the corner", android.graphics.Color.red(corner) - android.graphics.Color.red(ground) > 100);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topicsByKeywordAndSearchFindStories() throws Exception {
        Screens.logIn();
        HomeTopicByKeywordActivity topic = open(HomeTopicByKeywordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTopicByKeywordActivity.class)
                        .putExtra("keyword", "作品").putExtra("topicName", "作品"));
        RecyclerView stories = findRecycler(topic.getWindow().getDecorView());
        assertTrue(Screens.waitFor(() -> stories.getAdapter().getItemCount() > 0));
        HomeTopicListActivity tagged = open(HomeTopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTopicListActivity.class)
                        .putExtra("tagId", "1").putExtra("topicName", "话题1"));
        RecyclerView taggedStories = findRecycler(tagged.getWindow().getDecorView());
        assertTrue(Screens.waitFor(() -> taggedStories.getAdapter().getItemCount() > 0));
        tapShown(tagged.findViewById(R.id.iv_back));
        assertTrue(tagged.isFinishing());
        com.syriRa.VCore.activity.topic.TopicActivity about = open(com.syriRa.VCore.activity.topic.TopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.syriRa.VCore.activity.topic.TopicActivity.class)
                        .putExtra("topic_id", "1"));
        TextView name = about.findViewById(R.id.tv_topic_name);
        assertTrue(Screens.waitFor(() -> "话题1".equals(name.getText().toString())));

        HomeSearchActivity search = open(HomeSearchActivity.class);
        tapShown(search.findViewById(R.id.search));
        assertEquals("请输入搜索内容", toast());
        idle();
        // The bar taken by a finger on the field (the mask over it takes the tap), the typed words show in it; Search shows
        // the results found within the screen.
        EditText words = search.findViewById(R.id.et_content);
        tapShown(words);
        Screens.shown(words).onCreateInputConnection(new EditorInfo()).commitText("作品", 1);
        idle();
        Screens.assertTextsRead(words);
        tapShown(search.findViewById(R.id.search));
        View results = search.findViewById(R.id.vp_search_result);
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(Screens.waitFor(() -> (found[0] = shownList(results)) != null));
        Screens.shown(found[0].getChildAt(0));
        tapShown(search.findViewById(R.id.iv_clear)); // the typed words cleared
        assertEquals("", words.getText().toString());
        // Searched for what nothing holds, the page says so and lists none of the last search's stories.
        Screens.shown(words).onCreateInputConnection(new EditorInfo()).commitText("无此内容", 1);
        tapShown(search.findViewById(R.id.search));
        assertTrue(Screens.waitFor(() -> search.findViewById(R.id.tv_empty).isShown()));
        assertEquals(null, shownList(results));
        // Its 用户 tab says there is no such user, and nothing else.
        tapShown(com.syriRa.VCore.activity.make_story_home.MakeFixture.findByText(search.findViewById(R.id.xtl_search_result), "用户"));
        assertTrue(Screens.drawnUntil(results, () -> results.getScrollX() == results.getWidth())); // its page slides in
        View users = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.syriRa.VCore.activity.home_topic.HomeSearUserListFragment).findFirst().get().getView();
        Screens.assertTextsRead(Screens.shown(users.findViewById(R.id.tv_empty_user)));
        assertEquals("没有找到相关用户", Screens.words(users));
        // Searched for a word that names users, the tab lists them, a row's words read, the follow word on its button.
        tapShown(search.findViewById(R.id.iv_clear));
        Screens.shown(words).onCreateInputConnection(new EditorInfo()).commitText("作品", 1);
        tapShown(search.findViewById(R.id.search));
        RecyclerView named = users.findViewById(R.id.rv_comprehensive);
        assertTrue(Screens.waitFor(() -> named.getChildCount() > 0));
        Screens.assertTextsRead(Screens.shown(named.getChildAt(0)));
        assertTrue(Screens.words(named.getChildAt(0)), Screens.words(named.getChildAt(0)).matches("作品\\d+ 记录生活记录自己 ╋ 关注"));

        // Searched again, the page shows the words among its history, readable, and asks before clearing it.
        HomeSearchActivity again = open(HomeSearchActivity.class);
        tapShown(again.findViewById(R.id.et_content));
        Screens.assertTextsRead(Screens.shown(again.findViewById(R.id.fl_tags)));
        assertEquals("作品 无此内容", Screens.words(again.findViewById(R.id.fl_tags)));
        tapShown(again.findViewById(R.id.iv_clear_history));
        Screens.assertTextsRead(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** A user's page shows the user within the screen, readable: name, counts, 关注, the two tabs over the works, Back. */
    public static void assertZoneShown(ZoneDetailActivity zone) throws InterruptedException {
        for (int id : new int[]{R.id.tv_zone_name, R.id.tv_zone_works_num, R.id.tv_zone_follow_num, R.id.tv_zone_fans_num,
                R.id.tv_zone_follow_btn, R.id.xTabLayout, R.id.vp_zone, R.id.iv_back}) {
            Screens.shown(zone.findViewById(id));
        }
        assertEquals("关注", ((TextView) zone.findViewById(R.id.tv_zone_follow_btn)).getText().toString());
        assertEquals(2, ((com.androidkun.xtablayout.XTabLayout) zone.findViewById(R.id.xTabLayout)).getTabCount());
        Screens.assertTextsRead(zone.getWindow().getDecorView());
    }

    /** The first row of a fan or follow list, shown on the screen, its words read, the follow word on its button. */
    private static View listedRow(FragmentContainerActivity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rv);
        assertTrue(Screens.waitFor(() -> rows.getChildCount() > 0));
        Screens.assertTextsRead(Screens.shown(rows.getChildAt(0)));
        // The follow word stands 4.5:1 from its button's ground.
        TextView word = rows.getChildAt(0).findViewById(R.id.tv_toggle);
        float ink = android.graphics.Color.luminance(word.getCurrentTextColor()), ground = android.graphics.Color.luminance(
                ((android.graphics.drawable.BitmapDrawable) rows.getChildAt(0).findViewById(R.id.view_toggle).getBackground()).getBitmap().getPixel(0, 0));
        assertTrue(word.getText() + " on its button", (Math.max(ink, ground) + 0.05f) / (Math.min(ink, ground) + 0.05f) >= 4.5f);
        return rows.getChildAt(0);
    }

    /** A list within the view that shows an item, or null. */
    private static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = shownList(((android.view.ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * The home tab's search page lists the topics by tag; a topic tapped opens its stories, and a
     * story tapped there its detail, whose author bar and texts have room on the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSearchPageOpensATopicsStories() throws Exception {
        Screens.logIn();
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.tv_search));
        HomeSearchActivity search = Screens.started(HomeSearchActivity.class, Screens.next(main));
        RecyclerView topics = search.findViewById(R.id.rv_recommend_content);
        // Row 0 is the first tag's heading, row 1 its first topic.
        assertTrue(Screens.waitFor(() -> topics.findViewHolderForAdapterPosition(1) != null));
        // A tag chosen shows its name whole on one line, readable.
        RecyclerView tags = search.findViewById(R.id.rv_recommend_tags);
        tapShown(tags.findViewHolderForAdapterPosition(1).itemView);
        TextView chosen = tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_left);
        assertEquals(chosen.getText() + " on more lines than one", 1, chosen.getLineCount());
        Screens.assertTextsRead(tags);
        tapShown(topics.findViewHolderForAdapterPosition(1).itemView);
        Intent list = Screens.next(search);
        HomeTopicListActivity stories = Screens.started(HomeTopicListActivity.class, list);
        assertEquals("1", list.getStringExtra("tagId"));
        RecyclerView rows = findRecycler(stories.getWindow().getDecorView());
        assertTrue(Screens.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        String title = ((com.syriRa.VCore.activity.home_topic.TopicStoryAdapter) rows.getAdapter()).getData().get(0).title;
        tapShown(rows.findViewHolderForAdapterPosition(0).itemView);
        StoryDetailActivity detail = Screens.started(StoryDetailActivity.class, Screens.next(stories));
        TextView titleText = detail.findViewById(R.id.titleTv);
        assertTrue(Screens.waitFor(() -> title.equals(titleText.getText().toString())));
        idle();
        assertTrue(titleText.isShown() && titleText.getHeight() > 0);
        assertTrue(detail.findViewById(R.id.userNameTv).getGlobalVisibleRect(new android.graphics.Rect()));
        // On its blurred cover, the page's words read, and its header's More and Close lie apart.
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.rl_content).getBackground() instanceof android.graphics.drawable.BitmapDrawable));
        Screens.assertTextsRead(detail.findViewById(R.id.rl_content));
        // Make-from-draft (the story has a draft) shows its word, not the generic ⊽; the QQ group's, with no group, is not shown.
        android.widget.ImageView draft = Screens.shown(detail.findViewById(R.id.iv_make_from_draft));
        org.junit.Assert.assertNotEquals(android.R.drawable.ic_menu_more, shadowOf(draft.getDrawable()).getCreatedFromResId());
        Screens.assertPicturesApart(draft.getDrawable());
        assertFalse(detail.findViewById(R.id.iv_jump_qq_group).isShown());
        TextView more = detail.findViewById(R.id.moreTv), close = detail.findViewById(R.id.closeTv);
        int[] a = new int[2], b = new int[2];
        more.getLocationInWindow(a);
        close.getLocationInWindow(b);
        float gap = b[0] + close.getTotalPaddingLeft() + close.getLayout().getLineLeft(0) - a[0] - more.getTotalPaddingLeft() - more.getLayout().getLineRight(0);
        assertTrue("More and Close run together: " + gap + " px apart", gap >= more.getTextSize() / 2);
        // Its author's page shows the author.
        String author = ((TextView) detail.findViewById(R.id.userNameTv)).getText().toString();
        tapShown(detail.findViewById(R.id.userIconIv));
        ZoneDetailActivity zone = Screens.started(ZoneDetailActivity.class, Screens.next(detail));
        TextView name = zone.findViewById(R.id.tv_zone_name);
        assertTrue(Screens.waitFor(() -> author.equals(name.getText().toString())));
        assertZoneShown(zone);
        // Its works tab lists the story, whose tile opens it, and the works count reads 1.
        RecyclerView works = zone.findViewById(R.id.rv_user_works);
        assertTrue(Screens.waitFor(() -> works.getChildCount() == 1));
        assertEquals("1", ((TextView) zone.findViewById(R.id.tv_zone_works_num)).getText().toString());
        tapShown(works.getChildAt(0));
        TextView workTitle = Screens.started(StoryDetailActivity.class, Screens.next(zone)).findViewById(R.id.titleTv);
        assertTrue(Screens.waitFor(() -> title.equals(workTitle.getText().toString())));
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
