/*
 * Robolectric tests that drive the AE template editor, with native graphics so that pictures are
 * really drawn, encoded and decoded. openEditor logs a new user in, opens the make screen, takes
 * the first template under the tag "模板分类2" through AeTemplatesTest.firstTemplateUnder, taps make
 * and builds the AeEditorActivity that the detail screen started. The tests then act through the
 * editor's views and check the element beans held by AeTemplateManager's source, which record the
 * user's replaced photo and rewritten text. elementView finds the view that stands for an element
 * by the bean stored as that view's tag.
 */
package com.syriRa.VCore.activity.make_ae;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AeEditorTest {

    @After
    public void tearDown() {
        // Idles, tears down Screens and clears the logged-in user, so the next test starts with no
        // session left over from this one.
        MakeFixture.reset();
    }

    /** The editor's view that stands for the element (its gesture layout or dashed border). */
    static android.view.View elementView(AeEditorActivity editor, String eid, Class<?> type) {
        // Only the direct children of layout_content are searched; an element's view nested deeper
        // is not found.
        android.view.ViewGroup content = editor.findViewById(R.id.layout_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            android.view.View v = content.getChildAt(i);
            // The type narrows the match when more than one child carries a bean with this eid;
            // passing View.class takes the first child so tagged.
            if (type.isInstance(v) && v.getTag() instanceof com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource.ElementsBean
                    && eid.equals(((com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource.ElementsBean) v.getTag()).getEid())) {
                return v;
            }
        }
        // Failing here names the missing eid, instead of handing the test a null to trip over
        // later.
        throw new AssertionError("the editor shows no " + eid);
    }

    static AeEditorActivity openEditor() throws Exception {
        MakeFixture.loggedIn();
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        MakeStoryActivity make = MakeFixture.openMake();
        // The server's AE templates (one photo, one title) are listed under its second tag.
        AEDetailActivity detail = AeTemplatesTest.firstTemplateUnder(make, "模板分类2");
        MakeFixture.aWhileLater();
        // Made: the template is downloaded and opens in the AE editor.
        tapShown(detail.findViewById(R.id.tv_make));
        // peekNextStartedActivity leaves the intent in place, so the next call below can still
        // take it and check its class.
        assertTrue(MakeFixture.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        // next fails if the started screen is not AeEditorActivity, naming what was started and
        // the last toast.
        AeEditorActivity editor = next(detail, AeEditorActivity.class);
        idle(1000);
        return editor;
    }

    @Test
    public void aSlotsPhotoIsCutAndItsTitleRewritten() throws Exception {
        AeEditorActivity editor = openEditor();
        // Element 0 is the photo slot and element 1 the title; the later asserts read the editor's
        // changes off these same two objects.
        com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource.ElementsBean photo = AeTemplateManager.getInstance().getSource().getElements().get(0);
        com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource.ElementsBean title = AeTemplateManager.getInstance().getSource().getElements().get(1);

        // The photo slot: tap it, "replace", pick a photo, cut it.
        tapShown(elementView(editor, "img1", com.alexvasilkov.gestures.views.GestureFrameLayout.class));
        idle(200);
        // The slot's panel says what each of its buttons does.
        android.view.View replace = Screens.shown(editor.findViewById(R.id.view_aeedit_panel_ll_replace));
        org.junit.Assert.assertNotNull(MakeFixture.findByText(replace, "替换"));
        // The panel holding the replace button must have an opaque ColorDrawable background, with
        // its texts readable on it.
        MakeFixture.assertOnItsGround((android.view.View) replace.getParent());
        tapShown(editor.findViewById(R.id.view_aeedit_panel_ll_replace));
        idle(500);
        // The media sheet under the picker lies on its own ground, its words read.
        MakeFixture.assertOnItsGround(editor.getSupportFragmentManager().findFragmentByTag("selectMedia").getView());
        // photo writes a 64×96 PNG of solid red into the app's external files directory and gives
        // its path.
        String mine = MakeFixture.photo("mine.png", Color.RED);
        // pickMedia takes the SelectMediaActivity the editor started and answers its gallery
        // request with this file as the selection.
        MakeFixture.pickMedia(editor, mine);
        CutPhotoActivity cut = next(editor, CutPhotoActivity.class);
        idle(500);
        // A cancelled cut leaves the slot as it was.
        MakeFixture.aWhileLater();
        tapShown(cut.findViewById(R.id.iv_cancel));
        idle(200);
        assertTrue(cut.isFinishing());
        // The flag stays false after the cancel, which shows that no picked photo reached the
        // slot.
        assertTrue(!photo.isHasChangeImgOrVideo());
        tapShown(editor.findViewById(R.id.view_aeedit_panel_ll_replace));
        idle(500);
        MakeFixture.pickMedia(editor, mine);
        cut = next(editor, CutPhotoActivity.class);
        MakeFixture.aWhileLater();
        tapShown(cut.findViewById(R.id.iv_confirm));
        assertTrue(MakeFixture.waitFor(photo::isHasChangeImgOrVideo));
        // The slot keeps the picked file as its original path, while getImageName points at the
        // separate file that the cut wrote.
        assertEquals(mine, photo.getExtraImgInfo().getOriginalImgPath());
        File cutFile = new File(photo.getImageName());
        assertTrue(cutFile.length() > 0);
        android.graphics.Bitmap cutPicture = android.graphics.BitmapFactory.decodeFile(cutFile.getPath());
        // The 64 px wide source comes out 360 px wide, and the pixel at (180, 320) must be the
        // exact red, so the photo covers that point of the cut.
        assertEquals(360, cutPicture.getWidth());
        assertEquals(Color.RED, cutPicture.getPixel(180, 320));

        // The title: tap it twice, write the new text, confirm.
        android.view.View titleView = elementView(editor, "txt1", android.view.View.class);
        // The first tap selects the title element; the second, made while it is selected, starts
        // NewPhotoTextActivity.
        tapShown(titleView);
        idle(200);
        tapShown(titleView);
        idle(300);
        com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity text = next(editor, com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity.class);
        ((android.widget.EditText) text.findViewById(R.id.et_content)).setText("我的标题");
        MakeFixture.aWhileLater();
        tapShown(text.findViewById(R.id.rightLl));
        idle(300);
        assertTrue(text.isFinishing());
        // The confirmed text lands in the title bean's text style as its photo description.
        assertEquals("我的标题", title.getTextStyle().getPhotoDesc());
    }

    @Test
    public void aTemplatesPhotoIsFilledPreviewedAndRendered() throws Exception {
        AeEditorActivity editor = openEditor();
        // The served template has exactly two elements, so the import below can fill only element
        // 0.
        assertEquals(2, AeTemplateManager.getInstance().getSource().getElements().size());

        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.iv_import));
        idle(300);
        String mine = MakeFixture.photo("mine.png", Color.RED);
        MakeFixture.pickMedia(editor, mine);
        assertTrue(MakeFixture.waitFor(() -> AeTemplateManager.getInstance().getSource().getElements().get(0).isHasChangeImgOrVideo()));

        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.tv_preview));
        // started waits for the intent and fails if another screen was started first and left
        // untaken.
        AEPreviewActivity preview = org.robolectric.Robolectric.buildActivity(AEPreviewActivity.class,
                MakeFixture.started(editor, AEPreviewActivity.class)).setup().get();
        idle(500);
        // Export: the video is rendered under the progress dialog, its sound mixed, and the
        // publish screen opens with it (the media reader reads the rendered file).
        tapShown(preview.findViewById(R.id.btn_next));
        assertTrue(MakeFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog));
        // The progress lies on its own ground, its words read on it.
        MakeFixture.assertOnItsGround(((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
        android.content.Intent publish = MakeFixture.started(preview, NewShortVideoPublishActivity.class);
        // The publish intent's "params" extra is a Builder whose story field is private, so it is
        // read by reflection; its url is the rendered video.
        java.lang.reflect.Field story = NewShortVideoPublishActivity.Builder.class.getDeclaredField("story");
        story.setAccessible(true);
        String video = ((com.syriRa.VCore.entity.Story) story.get(publish.getSerializableExtra("params"))).url;
        assertTrue(video.endsWith(".mp4"));
        // The template's 3 s, showing our photo.
        int shown = MakeFixture.lastPicture(video, 3000).getPixel(180, 320);
        // A range is checked rather than exact red because H.264 encoding is lossy; the hex value
        // of the pixel is shown on failure.
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 50 && Color.blue(shown) < 50);
    }
}
