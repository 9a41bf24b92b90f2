package com.syriRa.VCore.activity.sxve;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.activity.animation.model.TimedModel;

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

    public static TemplateEditActivity openTemplate(MakeStoryActivity make, int type) throws Exception {
        AEDetailActivity.startWithMaterial(make, "1", false, type, null, "1");
        return make(next(make, AEDetailActivity.class));
    }

    /** Made: the detail page downloads the server's SXVE template (one photo, one title), which opens in the editor. */
    public static TemplateEditActivity make(AEDetailActivity detail) throws Exception {
        MakeFixture.aWhileLater();
        detail.findViewById(R.id.tv_make).performClick();
        idle(500);
        detail.findViewById(R.id.tv_make).performClick(); // a second tap at once opens no second editor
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
        TemplateEditActivity edit = openTemplate(make, -1);
        assertEquals(1, edit.assetGroup.getMainModels().size());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.edit_view_container)).getChildCount());

        SceneItem photo = edit.assetGroup.getMainModels().get(0);
        edit.onTemplateChosen((TimedModel) photo.element, photo);
        String mine = MakeFixture.photo("mine.png", Color.RED);
        MakeFixture.pickMedia(edit, mine);

        // The title is written anew in the text editor.
        com.syriRa.VCore.activity.animation.model.TextLayerModel title = null;
        for (SceneItem item : edit.assetGroup.getModels()) {
            if (item.element instanceof com.syriRa.VCore.activity.animation.model.TextLayerModel) {
                title = (com.syriRa.VCore.activity.animation.model.TextLayerModel) item.element;
            }
        }
        edit.onGroupChosen(title);
        com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity text =
                next(edit, com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity.class);
        ((android.widget.EditText) text.findViewById(R.id.et_content)).setText("我的旅行");
        text.findViewById(R.id.rightLl).performClick();
        idle(300);
        assertEquals("我的旅行", title.getTextStyle().getPhotoDesc());

        MakeFixture.aWhileLater();
        edit.findViewById(R.id.btn_export).performClick();
        android.content.Intent publish = MakeFixture.started(edit, NewShortVideoPublishActivity.class);
        java.lang.reflect.Field story = NewShortVideoPublishActivity.Builder.class.getDeclaredField("story");
        story.setAccessible(true);
        String video = ((com.syriRa.VCore.entity.Story) story.get(publish.getSerializableExtra("params"))).url;
        // The template's 3 s (75 frames at 25), showing our photo.
        int shown = MakeFixture.lastPicture(video, 3000).getPixel(180, 320);
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 50 && Color.blue(shown) < 50);
    }
}
