/*
 * Robolectric tests that drive the material square as a user would, going from screen to screen by
 * taps. Each screen is started from the intent its caller sent, which Screens.next returns and
 * Screens.started builds. The first test browses the square's pager and searches it, with an empty
 * query and then a real one. The second test makes a PNG on disk, picks it on the create screen,
 * and runs the queued upload service by hand. It then finds the upload under my materials and
 * opens its detail page. Each test logs in after Screens.setUp and is undone by Screens.tearDown.
 */
package com.syriRa.VCore.activity.material_square;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.service.UploadVideoAndImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MaterialSquareTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        // Login comes after Screens.setUp, so it runs on the state that setUp has just prepared.
        Screens.logIn();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void theSquareIsBrowsedAndSearched() throws Exception {
        // The make screen's tools tab opens the square, whose search button opens the search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A phone with about 4 GB free, so the make screen asks nothing about storage.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        // The intent comes from the make screen's material square tool, so the square opens the
        // way a tap there would open it.
        MaterialSquareActivity square = Screens.started(MaterialSquareActivity.class,
                com.syriRa.VCore.activity.edit.EditorJobsTest.tool(R.id.ll_material_square));
        ViewPager pages = square.findViewById(R.id.material_square_vp);
        // Checking for null before getCount lets the wait poll safely until the pager has an
        // adapter with at least one page.
        assertTrue(Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0));

        tapShown(square.findViewById(R.id.material_square_tv_search));
        MaterialSquareSearchActivity search = Screens.started(MaterialSquareSearchActivity.class, Screens.next(square));
        TextView input = search.findViewById(R.id.material_square_search_at_input);
        // The keyboard's search with an empty box says 请输入关键字 once (a second search would show it again).
        int toasts = ShadowToast.shownToastCount();
        // An empty box must not start a search, so the only effect is the toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字！", toast());
        // Counting toasts before and after shows that exactly one was shown, not merely that the
        // latest one matches.
        assertEquals("toasts shown", toasts + 1, ShadowToast.shownToastCount());
        input.setText("广场素材");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.material_square_search_rv);
        // The results come in later, so the test polls until the list has at least one item.
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() > 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the flag's word is drawn as on a device
    public void aPictureIsUploadedListedAmongMyMaterialsAndOpened() throws Exception {
        // The main screen's effects tab shows the square, whose create button opens the upload.
        com.syriRa.VCore.activity.MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        // The tab switch has to settle before its create button can be tapped.
        tapShown(main.findViewById(R.id.rb2));
        idle();
        tapShown(main.findViewById(R.id.btn_create_material));
        MaterialSquareCreateActivity create = Screens.started(MaterialSquareCreateActivity.class, Screens.next(main));
        // Saving with no media picked must stop at the toast and start no upload.
        tapShown(create.findViewById(R.id.btn_save));
        assertEquals("请选择需要上传视频或者图片", toast());
        idle();

        // Its 添加标签 opens the flags: a word longer than their search box stays on the box's one line (a second would lie out of it).
        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater();
        tapShown(create.findViewById(R.id.ll_add_flag));
        MaterialSquareFlagSelectActivity flags = Screens.started(MaterialSquareFlagSelectActivity.class, Screens.next(create));
        EditText search = flags.findViewById(R.id.tv_search);
        tapShown(search);
        // The word is longer than the box's width, so a box that wrapped it would report two
        // lines.
        search.setText("城市夜景街拍标签城市夜景街拍标签城市标签");
        // Drawing a frame lays the box out, so getLineCount reflects its real width.
        Screens.frame(search);
        assertEquals("the word's lines in the box", 1, search.getLineCount());
        Screens.back(flags);

        // A real 16x16 PNG in the cache dir gives pickMedia a file that can be decoded, not just a
        // path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "material.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapShown(create.findViewById(R.id.fm_add_material));
        idle();
        com.syriRa.VCore.activity.make_story_home.MakeFixture.pickMedia(create, picture.getPath());

        tapShown(create.findViewById(R.id.btn_save));
        // Save only queues the service intent, because Robolectric does not run services on its
        // own.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadVideoAndImageService.class.getName(), upload.getComponent().getClassName());
        // The service is created and handed the captured intent with start id 1, so the upload
        // really runs.
        Robolectric.buildService(UploadVideoAndImageService.class, upload).create().startCommand(0, 1);
        // The create screen finishes only once the upload reports back, and the success toast
        // follows.
        assertTrue(Screens.waitFor(create::isFinishing));
        assertEquals("上传成功", toast());

        // Back on the main screen, the user closes its picture popup; the square's "my materials" lists the upload; a tap opens it.
        for (android.app.Dialog popup : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only a showing dialog whose base context is this main screen and that has a close
            // button is closed, so other dialogs are left as they are.
            if (popup.isShowing() && ((android.content.ContextWrapper) popup.getContext()).getBaseContext() == main
                    && popup.findViewById(R.id.iv_close) != null) {
                tapShown(popup.findViewById(R.id.iv_close));
            }
        }
        tapShown(main.findViewById(R.id.iv_my_material));
        MaterialSquareMyMtActivity mine = Screens.started(MaterialSquareMyMtActivity.class, Screens.next(main));
        RecyclerView list = mine.findViewById(R.id.rv_content);
        // Both counts must be positive: the item must be laid out as a child, or getChildAt(0)
        // below would return null.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));

        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater();
        tapShown(list.getChildAt(0));
        MaterialSquareDetailActivity detail = Screens.started(MaterialSquareDetailActivity.class, Screens.next(mine));
        // The detail screen still being open shows that it accepted the item it was given.
        assertFalse(detail.isFinishing());
    }
}
