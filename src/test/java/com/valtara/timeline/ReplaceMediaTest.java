/*
 * Covers replacing media along two routes. The first test stocks the fixture's fake media store
 * with two photos, registers it under the "media" authority, and opens the replace screen with two
 * image slots described in a JSON extra; the photos are tapped in the grid in reverse order, and
 * the result intent must list them in slot order. The second test opens the editor on three clips,
 * selects the first, taps 替换, and runs the picker through pickOne, which feeds the picker's result
 * back to the editor. The provider's rows are static, so tearDown clears them between tests.
 */
package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.assertMarkedOnly;
import static com.syriRa.VCore.activity.Screens.next;
import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.MediaStoreProvider;
import static com.valtara.timeline.TimelineFixture.photo;
import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.activity.SelectMediaActivity;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Job 5: new media for a clip, in the replace screen (one photo per slot, handed back in slot
 * order) and in the editor (the clip's replace button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceMediaTest {
    /**
     * Stays null in the replace-screen test, and tearDown destroys it only when it has been set.
     */
    private ActivityController<TimelineActivity> editor;

    @After
    public void tearDown() {
        // ROWS is static, so rows left here would otherwise appear in the next test's queries.
        MediaStoreProvider.ROWS.clear();
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void fillsTheSlotsInTheReplaceScreen() throws Exception {
        File a = photo("a.png");
        File b = photo("b.png");
        // The rows are images with a duration of 0. Their last column is 1700000000 minus the rows
        // already present, so a gets 1700000000 and b gets 1699999999.
        MediaStoreProvider.add(a, false, 0);
        MediaStoreProvider.add(b, false, 0);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReplaceMediaActivity.class)
                .putExtra("replaceItemListJson", "[{\"canImage\":true,\"title\":\"1\"},{\"canImage\":true,\"title\":\"2\"}]");
        ReplaceMediaActivity screen = Robolectric.buildActivity(ReplaceMediaActivity.class, start).setup().get();
        RecyclerView grid = screen.findViewById(R.id.media_list);
        // Three items: the two photos plus the header at position 0.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertMarkedOnly(screen.findViewById(R.id.replaceList), 0, R.id.border); // the slot to fill
        // The first tap (position 2, taken here to be b) fills slot 1, and the second (position 1,
        // a) fills slot 2. The result therefore lists b before a.
        for (int position : new int[]{2, 1}) {
            tapShown(grid.findViewHolderForAdapterPosition(position).itemView);
            // Each tap triggers a relayout; waiting for it to finish keeps the next view holder
            // lookup current.
            waitFor(() -> !grid.isLayoutRequested());
        }
        tapShown(screen.findViewById(R.id.startImport));

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(b.getAbsolutePath(), a.getAbsolutePath()),
                shadow.getResultIntent().getStringArrayListExtra("videoFinalPath"));
    }

    @Test
    public void replacesTheLockedClipInTheEditor() throws Exception {
        editor = TimelineFixture.openEditorOnThreeClips();
        TimelineActivity activity = editor.get();
        MainVideoTrack track = TimelineContext.getInstance().getVideoTrack();
        TimelineFixture.tapClip(activity, 0);
        TimelineFixture.tapFunction(activity, "替换");

        // The picker is opened with an intent and the activity is not built by the editor, so the
        // test builds it from this same intent and answers the editor's request with it.
        Intent pick = next(activity); // the picker, taken: the screen on top
        assertEquals(SelectMediaActivity.class.getName(), pick.getComponent().getClassName());
        File c = photo("c.png");
        TimelineFixture.pickOne(activity, pick, c);
        waitFor(() -> true);

        // The count stays at three because the clip is replaced in place rather than a new one
        // being inserted.
        assertEquals(3, track.getVideoClipCount());
        assertEquals(c.getAbsolutePath(), track.getVideoClips(true).get(0).getFilePath());
    }
}
