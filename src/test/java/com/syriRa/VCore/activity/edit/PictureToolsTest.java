package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.android.anima.model.ShotImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picture tools of the photo story editor, each opened the way its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class PictureToolsTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Screens.loggedInHost();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** A photo story (the title shot and four 64x48 pictures) open in the story editor, its first picture picked. */
    private EditPicStoryActivity storyEditor() throws Exception {
        EditPicVideoActivity video = EditorJobsTest.photoEditor();
        tapShown(video.findViewById(R.id.menu_edit));
        EditPicStoryActivity editor = Screens.started(EditPicStoryActivity.class, Screens.next(video));
        tapShown(Screens.guide(editor)); // its first opening's guide, tapped away
        RecyclerView thumbs = editor.findViewById(R.id.selecet_recylerview);
        tapShown(thumbs.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, AVFileEditor.getInstance().getCurrentIndex());
        return editor;
    }

    /** The story editor's menu item at position, tapped; returns the screen it asked for. */
    private static Intent menu(EditPicStoryActivity editor, int position) throws Exception {
        RecyclerView menu = editor.findViewById(R.id.menu_recylerview);
        menu.scrollToPosition(position);
        Screens.idle();
        tapShown(menu.findViewHolderForAdapterPosition(position).itemView);
        return Screens.next(editor);
    }

    /** Job 5: the story editor's rotate, time, background, text and sort tools change the picked picture. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the caption's words are read where drawn
    public void photoTools() throws Exception {
        EditPicStoryActivity editor = storyEditor();
        List<ShotImage> shots = AVFileEditor.getInstance().getShotImages();

        Intent rotateIntent = menu(editor, 4);
        PhotoRotateActivity rotate = Screens.started(PhotoRotateActivity.class, rotateIntent);
        tapShown(rotate.findViewById(R.id.iv_rotate));
        tapShown(rotate.findViewById(R.id.tv_confirm));
        assertTrue(Screens.waitFor(rotate::isFinishing));
        shadowOf(editor).receiveResult(rotateIntent, shadowOf(rotate).getResultCode(), shadowOf(rotate).getResultIntent());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(AVFileEditor.getInstance().getCurrentOriginalImage().getPath(), size);
        assertEquals(48, size.outWidth);
        assertEquals(64, size.outHeight);

        PhotoTimeActivity time = Screens.started(PhotoTimeActivity.class, menu(editor, 3));
        EditorJobsTest.drag(Screens.shown(time.findViewById(R.id.sb_size)), 1f);
        tapShown(time.findViewById(R.id.tv_confirm));
        assertEquals(2.0f, AVFileEditor.getInstance().getCurrentShotImage().getTimeRadio(), 0.01f);

        String before = AVFileEditor.getInstance().getCurrentContentImage().getPath();
        PhotoBackgroundActivity background = Screens.started(PhotoBackgroundActivity.class, menu(editor, 2));
        // Its confirm and its fit show their own pictures (both showed the same ⊽).
        assertNotEquals(shadowOf(((ImageView) background.findViewById(R.id.iv_screen)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) background.findViewById(R.id.iv_confirm)).getDrawable()).getCreatedFromResId());
        assertNotEquals(android.R.drawable.ic_menu_more, shadowOf(((ImageView) background.findViewById(R.id.iv_confirm)).getDrawable()).getCreatedFromResId());
        tapShown(background.findViewById(R.id.iv_confirm));
        assertTrue(Screens.waitFor(background::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(background).getResultCode());
        String after = AVFileEditor.getInstance().getCurrentContentImage().getPath();
        assertNotEquals(before, after);
        assertTrue(new File(after).length() > 0);

        Intent textIntent = menu(editor, 0);
        PhotoTextActivity text = Screens.started(PhotoTextActivity.class, textIntent);
        ((EditText) text.findViewById(R.id.et_content)).setText("海边的早晨");
        Screens.idle();
        Screens.assertTextsRead(text.findViewById(R.id.et_content)); // the words typed read on the field's ground
        tapShown(text.findViewById(R.id.rightLl));
        assertTrue(text.isFinishing());
        assertEquals("海边的早晨", AVFileEditor.getInstance().getCurrentShotImage().getPhotoDesc());
        shadowOf(editor).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        // The sort button of the title bar: the first two pictures swap places.
        ShotImage first = shots.get(1);
        ShotImage second = shots.get(2);
        int count = shots.size();
        tapShown(editor.findViewById(R.id.rightLl));
        Intent sortIntent = Screens.next(editor);
        PhotoSortActivity sort = Screens.started(PhotoSortActivity.class, sortIntent);
        RecyclerView list = sort.findViewById(R.id.recylerview);
        dragged(Screens.shown(list.findViewHolderForAdapterPosition(0).itemView), 1.3f);
        tapShown(sort.findViewById(R.id.rightLl));
        assertTrue(sort.isFinishing());
        assertEquals(second, AVFileEditor.getInstance().getShotImages().get(1));
        assertEquals(first, AVFileEditor.getInstance().getShotImages().get(2));
        assertEquals(count, AVFileEditor.getInstance().getShotImages().size());
        // Back in the editor, the captioned picture's thumbnail, now second, tapped: its page shows its caption.
        shadowOf(editor).receiveResult(sortIntent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        Screens.idle();
        tapShown(((RecyclerView) editor.findViewById(R.id.selecet_recylerview)).findViewHolderForAdapterPosition(2).itemView);
        ArrayList<View> caption = new ArrayList<>();
        editor.findViewById(R.id.image_viewpager).findViewsWithText(caption, "海边的早晨", View.FIND_VIEWS_WITH_TEXT);
        Screens.shown(caption.get(0));

        // Job 5's mistake: a story of four pictures keeps them all.
        menu(editor, 5);
        assertEquals("制作视频图片不能低于4张", Screens.toast());
        assertEquals(count, AVFileEditor.getInstance().getShotImages().size());
    }

    /** Job 5: the background tool's capture, scaled to its own size (a canvas as big as the picture view), is not recycled. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // createBitmap as on a device
    public void captureScaledToItsOwnSize() {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .copy(android.graphics.Bitmap.Config.ARGB_8888, false);
        assertTrue(!AVFileEditor.scaleBitmap(shot, 64, 48).isRecycled());
    }

    /** A finger held on the row until the list lifts it, then moved along by a part of the row's width, and lifted. */
    private static void dragged(View row, float rows) throws InterruptedException {
        Screens.drag(row, row.getWidth() / 2f, row.getHeight() / 2f, row.getWidth() * (0.5f + rows), row.getHeight() / 2f,
                ViewConfiguration.getLongPressTimeout() + 100);
    }
}
