package com.syriRa.VCore.activity.publish;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.open;
import static com.syriRa.VCore.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.PreviewPosterActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.service.UploadStoryService;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.activity.StoryDraftListActivity;
import com.syriRa.VCore.activity.StoryPlayerActivity;
import com.syriRa.VCore.activity.StorySubtitleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** A made story as the makers hand it on: a video file and its cover. */
    private static Story madeStory() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Story story = new Story();
        story.id = UUID.randomUUID().toString();
        story.create_time = String.valueOf(System.currentTimeMillis() / 1000);
        story.location = dir.getPath();
        story.url = new File(dir, "vcore-movie.mp4").getPath();
        try (FileOutputStream out = new FileOutputStream(story.url)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        story.image1 = new File(dir, "cover.png").getPath();
        try (FileOutputStream out = new FileOutputStream(story.image1)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return story;
    }

    private static List<Story> myStories() {
        StoryListResult[] result = new StoryListResult[1];
        ApiClient.searchStoriesAlt(UserSession.getUserInfo().getId(), 1).subscribe(r -> result[0] = r);
        idle();
        return result[0].list;
    }

    @Test
    public void aStoryIsPublishedThroughTheMainScreen() throws Exception {
        // The user comes from the main screen, to which the publish screen returns.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            tapShown(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_agree));
            idle();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPublishActivity.class)
                .putExtra("story", madeStory()).putExtra("isDraft", false).putExtra("isPublish", true);
        StoryPublishActivity publish = open(StoryPublishActivity.class, intent);
        if (ShadowAlertDialog.getLatestDialog() != null) {
            ShadowAlertDialog.getLatestDialog().dismiss();
        }
        tapShown(publish.findViewById(R.id.view_publish));
        assertEquals("请描述一下吧", toast());
        assertFalse(publish.isFinishing());
        ((EditText) publish.findViewById(R.id.et_desc)).setText("我的第一个作品");
        tapShown(publish.findViewById(R.id.view_publish));
        assertTrue(publish.isFinishing());

        // Back on the main screen, whose "mine" tab hands the story to the upload service.
        Intent back = shadowOf(publish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        idle();
        Intent upload = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UploadStoryService.class.getName().equals(i.getComponent().getClassName())) {
                upload = i;
            }
        }
        Robolectric.buildService(UploadStoryService.class, upload).create().startCommand(0, 1);
        assertTrue(Screens.waitFor(() -> !myStories().isEmpty()));
        assertEquals("我的第一个作品", myStories().get(0).content);

        // The mine tab then offers the story's share dialog: a poster is rendered from its template, and a second tap on
        // it opens its preview, which saves it to the album.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_posters) != null));
        RecyclerView posters = ShadowDialog.getLatestDialog().findViewById(R.id.rv_posters);
        tapShown(posters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_poster_shadow));
        idle();
        tapShown(posters.findViewHolderForAdapterPosition(2).itemView);
        idle();
        PreviewPosterActivity preview = Screens.started(PreviewPosterActivity.class, Screens.next(main.get()));
        tapShown(preview.findViewById(R.id.tv_save));
        assertEquals("保存成功，可在手机相册中查看哟~", toast());
        String id = myStories().get(0).id;
        assertTrue(new File(DirectoryManager.getInstance().getPictureDir() + id + "_2.png").length() > 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void aShortVideoIsPublishedThroughTheMainScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            tapShown(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_agree));
            idle();
        }
        Story story = madeStory();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(story.url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        NewShortVideoPublishActivity.launch(main.get(), NewShortVideoPublishActivity.Builder.create().setStory(story), null);
        NewShortVideoPublishActivity publish = open(NewShortVideoPublishActivity.class, shadowOf(main.get()).getNextStartedActivity());
        tapShown(publish.findViewById(R.id.iv_publish_video));
        idle();
        tapShown(publish.findViewById(R.id.ll_publish_video));
        assertEquals("请描述一下吧", toast());
        idle();
        ((EditText) publish.findViewById(R.id.et_desc)).setText("短视频");
        tapShown(publish.findViewById(R.id.ll_publish_video));
        assertTrue(Screens.waitFor(publish::isFinishing));

        main.newIntent(shadowOf(publish).getNextStartedActivity());
        idle();
        Intent upload = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UploadStoryService.class.getName().equals(i.getComponent().getClassName())) {
                upload = i;
            }
        }
        Robolectric.buildService(UploadStoryService.class, upload).create().startCommand(0, 1);
        assertTrue(Screens.waitFor(() -> !myStories().isEmpty()));
        assertEquals("短视频", myStories().get(0).title);
    }

    @Test
    public void aStoryIsKeptAsADraftAndListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPublishActivity.class)
                .putExtra("story", madeStory()).putExtra("isDraft", false).putExtra("isPublish", true);
        StoryPublishActivity publish = open(StoryPublishActivity.class, intent);
        ((EditText) publish.findViewById(R.id.et_desc)).setText("草稿");
        tapShown(publish.findViewById(R.id.rightLl));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(publish.isFinishing());

        StoryDraftListActivity drafts = open(StoryDraftListActivity.class);
        android.widget.ListView list = drafts.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());

        // The draft plays, and its subtitles open.
        android.view.View row = list.getAdapter().getView(0, null, list);
        tapShown(row.findViewById(R.id.iv_play));
        Intent play = shadowOf(drafts).getNextStartedActivity();
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "vcore-movie.mp4").getPath(),
                play.getStringExtra("story_path"));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                play.getStringExtra("story_path")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        assertFalse(open(StoryPlayerActivity.class, play).isFinishing());
        tapShown(row.findViewById(R.id.btn_subtitle));
        assertFalse(open(StorySubtitleActivity.class, shadowOf(drafts).getNextStartedActivity()).isFinishing());

        // Publishing the draft opens the publish screen, whose form has room below the title bar.
        tapShown(row.findViewById(R.id.btn_publish));
        StoryPublishActivity again = Screens.started(StoryPublishActivity.class, Screens.next(drafts));
        for (int id : new int[]{R.id.et_title, R.id.et_desc, R.id.view_publish}) {
            android.view.View field = again.findViewById(id);
            assertTrue(field.getHeight() > 0 && field.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }
}
