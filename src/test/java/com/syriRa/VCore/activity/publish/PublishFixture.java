package com.syriRa.VCore.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.service.UploadStoryService;
import com.syriRa.VCore.session.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What follows a publish screen's publish: the app's main screen takes the story and uploads it to the server. */
public final class PublishFixture {
    private PublishFixture() {
    }

    /** The user's stories on the server. */
    public static List<Story> myStories() {
        StoryListResult[] result = new StoryListResult[1];
        ApiClient.searchStoriesAlt(UserSession.getUserInfo().getId(), 1).subscribe(r -> result[0] = r);
        Screens.idle();
        return result[0].list;
    }

    /**
     * The publish screen, having published, goes back to the main screen that the user came from (singleTask): its
     * mine tab hands the story to the upload service, which runs; gives the user's stories once the server has it.
     */
    public static List<Story> uploadedFromTheMainScreen(Activity publish) throws Exception {
        Intent back = Screens.next(publish);
        assertNotNull("the publish screen went nowhere", back);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        Screens.clearTop(MakeFixture.mainController.get());
        MakeFixture.mainController.newIntent(back);
        Screens.idle();
        Intent upload = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UploadStoryService.class.getName().equals(i.getComponent().getClassName())) {
                upload = i;
            }
        }
        assertNotNull("nothing uploaded", upload);
        Robolectric.buildService(UploadStoryService.class, upload).create().startCommand(0, 1);
        assertTrue(Screens.waitFor(() -> !myStories().isEmpty()));
        return myStories();
    }
}
