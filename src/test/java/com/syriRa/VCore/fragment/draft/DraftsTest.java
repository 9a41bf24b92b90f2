package com.syriRa.VCore.fragment.draft;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.edit.EditPicVideoActivity;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.edit.PhotoVideoTest;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The story drafts of the drafts screen: the one the publish screen saved is listed and deleted (PhotoVideoTest opens it again). */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    /** The app's preferences outlive a test: no login is left behind for the next. */
    @After
    public void logout() {
        UserSession.clearAll();
        Screens.tearDown();
    }

    /** The main screen's mine tab opens the drafts, and the user taps their music album tab. */
    public static ShortVideoDraftActivity albumDrafts() throws Exception {
        MainActivity main = MakeFixture.mainScreen();
        Screens.tapShown(main.findViewById(R.id.rb4));
        Screens.tapShown(main.findViewById(R.id.ll_time_my_drafts));
        ShortVideoDraftActivity drafts = Screens.open(ShortVideoDraftActivity.class, MakeFixture.started(main, ShortVideoDraftActivity.class));
        Screens.frame(drafts.getWindow().getDecorView());
        Screens.tapShown(MakeFixture.findByText(drafts.findViewById(R.id.xTabLayout), "音乐相册"));
        Screens.frame(drafts.getWindow().getDecorView());
        return drafts;
    }

    /** The music album tab's list. */
    public static ListView albumList(ShortVideoDraftActivity drafts) {
        return drafts.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoryDraftFragment)
                .findFirst().get().getView().findViewById(R.id.listView);
    }

    /** The list's first row, as the list shows it. */
    public static View shownRow(ListView list) {
        View row = list.getChildAt(0);
        assertTrue("no row shown", row != null && row.getGlobalVisibleRect(new Rect()));
        return row;
    }

    @Test
    public void aSavedDraftIsListedAndIsDeletedOnlyWhenConfirmed() throws Exception {
        // A photo video with a theme and a song, exported to publishing, where the user titles it and puts it into the drafts.
        PhotoVideoTest.device();
        EditPicVideoActivity editor = EditorJobsTest.photoEditor();
        PhotoVideoTest.previewed();
        PhotoVideoTest.themed(editor);
        PhotoVideoTest.ownSong(editor);
        StoryPublishActivity publish = PhotoVideoTest.exported(editor);
        ((EditText) publish.findViewById(R.id.et_title)).setText("holiday album");
        Screens.tapShown(publish.findViewById(R.id.rightLl));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Screens.idle();

        ShortVideoDraftActivity drafts = albumDrafts();
        ListView list = albumList(drafts);
        assertEquals(1, list.getAdapter().getCount());
        View row = shownRow(list);
        assertEquals("holiday album", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Cancelling the confirmation keeps the draft.
        Screens.tapShown(row.findViewById(R.id.tv_delete));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        Screens.idle();
        assertEquals(1, list.getAdapter().getCount());

        Screens.tapShown(row.findViewById(R.id.tv_delete));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Screens.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.ll_empty).getVisibility());
    }
}
