package com.syriRa.VCore.activity.sxve;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;


import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.activity.make_ae.AeTemplatesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SxveTemplateTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    /** The make screen's effects page lists the server's SXVE template under the server's first tag; it is tapped. */
    public static TemplateEditActivity openTemplate(MakeStoryActivity make) throws Exception {
        return make(AeTemplatesTest.firstTemplateUnder(make, "模板分类1"));
    }

    /** A finger's tap on the editor's scene view at a place of the template's 360x640 scene, as the view shows it fitted and centred. */
    static void tapScene(View scene, float x, float y) throws InterruptedException {
        float scale = Math.min(scene.getWidth() / 360f, scene.getHeight() / 640f);
        Screens.tap(Screens.shown(scene), (scene.getWidth() - 360 * scale) / 2 + x * scale, (scene.getHeight() - 640 * scale) / 2 + y * scale);
    }

    /** Made: the detail page downloads the server's SXVE template (one photo, one title), which opens in the editor. */
    public static TemplateEditActivity make(AEDetailActivity detail) throws Exception {
        MakeFixture.aWhileLater();
        tapShown(detail.findViewById(R.id.tv_make));
        assertTrue(MakeFixture.waitFor(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null));
        idle(500);
        TemplateEditActivity edit = next(detail, TemplateEditActivity.class);
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        assertTrue(MakeFixture.waitFor(() -> edit.assetGroup != null));
        return edit;
    }

    @Test
    public void aTemplatesPhotoAndTitleAreReplacedAndItIsRendered() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        TemplateEditActivity edit = openTemplate(make);
        assertEquals(1, edit.assetGroup.getMainModels().size());
        ViewGroup container = edit.findViewById(R.id.edit_view_container);
        assertEquals(1, container.getChildCount());

        // The photo slot fills the scene: a tap in its middle asks for a picture.
        tapScene(container.getChildAt(0), 180, 320);
        String mine = MakeFixture.photo("mine.png", Color.RED);
        MakeFixture.pickMedia(edit, mine);

        // The title is written anew in the text editor.
        com.syriRa.VCore.activity.animation.model.TextLayerModel title = null;
        for (SceneItem item : edit.assetGroup.getModels()) {
            if (item.element instanceof com.syriRa.VCore.activity.animation.model.TextLayerModel) {
                title = (com.syriRa.VCore.activity.animation.model.TextLayerModel) item.element;
            }
        }
        tapScene(container.getChildAt(0), 180, 50); // the title's area, at the scene's top
        com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity text =
                next(edit, com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity.class);
        ((android.widget.EditText) text.findViewById(R.id.et_content)).setText("我的旅行");
        tapShown(text.findViewById(R.id.rightLl));
        idle(300);
        assertEquals("我的旅行", title.getTextStyle().getPhotoDesc());

        MakeFixture.aWhileLater();
        tapShown(edit.findViewById(R.id.btn_export));
        android.content.Intent publish = MakeFixture.started(edit, NewShortVideoPublishActivity.class);
        java.lang.reflect.Field story = NewShortVideoPublishActivity.Builder.class.getDeclaredField("story");
        story.setAccessible(true);
        String video = ((com.syriRa.VCore.entity.Story) story.get(publish.getSerializableExtra("params"))).url;
        // The template's 3 s (75 frames at 25), showing our photo.
        int shown = MakeFixture.lastPicture(video, 3000).getPixel(180, 320);
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 50 && Color.blue(shown) < 50);
    }
}
