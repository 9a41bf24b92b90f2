package com.syriRa.VCore.fragment.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.edit.EditPicVideoActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The story drafts of the drafts screen: listed, opened again in the editor, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    /** The app's preferences outlive a test: no login is left behind for the next. */
    @After
    public void logout() {
        UserSession.clearAll();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A photo-album project as the editor makes it, kept as a draft of the logged-in user. */
    private static Story saveDraft() throws Exception {
        // The mine tab that lists the drafts is for a logged-in user.
        com.syrira.common.AppServer.ensureRunning();
        com.syriRa.VCore.activity.edit.Edit2Fixture.login();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectableImage image = new SelectableImage();
        image.setImage(photo.getPath());
        ArrayList<SelectableImage> images = new ArrayList<>();
        images.add(image);
        AVFileEditor.getInstance().createProject(UserSession.getUserInfo().getId(), images, 1, "", "");
        Story story = new Story();
        story.id = "draft-1";
        story.title = "holiday album";
        story.create_time = String.valueOf(System.currentTimeMillis() / 1000);
        story.location = AVFileEditor.getInstance().getProjectDir();
        story.image1 = photo.getPath();
        AppPreferences2.getInstance().saveDraft(story);
        return story;
    }

    /** The story tab of the drafts screen, opened as the mine tab opens it; gives its row. */
    private static ListView storyList(ShortVideoDraftActivity drafts) {
        ViewPager pager = drafts.findViewById(R.id.vp_draft_fragments);
        pager.setCurrentItem(1);
        idle();
        StoryDraftFragment fragment = (StoryDraftFragment) pager.getAdapter().instantiateItem(pager, 1);
        return fragment.getView().findViewById(R.id.listView);
    }

    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aSavedDraftIsListedOpensAgainAndIsDeletedOnlyWhenConfirmed() throws Exception {
        saveDraft();
        // The main screen's mine tab opens the drafts.
        AppPreferences2.getInstance().setPrivacyAgreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb4).performClick();
        idle();
        main.findViewById(R.id.ll_time_my_drafts).performClick();
        ShortVideoDraftActivity drafts = Robolectric.buildActivity(ShortVideoDraftActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = storyList(drafts);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list);
        assertEquals("holiday album", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.findViewById(R.id.btn_edit).performClick();
        Intent editor = null;
        for (int i = 0; i < 50 && editor == null; i++) {
            Thread.sleep(20);
            idle();
            editor = shadowOf(drafts).getNextStartedActivity();
        }
        assertNotNull(editor);
        assertEquals(EditPicVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("draft-1", ((Story) editor.getSerializableExtra("story")).id);
        assertTrue(editor.getBooleanExtra("isDraft", false));

        // Cancelling the confirmation keeps the draft.
        row.findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(1, AppPreferences2.getInstance().getDrafts().size());

        row.findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        list = storyList(drafts);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.ll_empty).getVisibility());
    }
}
