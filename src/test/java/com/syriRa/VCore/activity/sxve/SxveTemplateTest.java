package com.syriRa.VCore.activity.sxve;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.activity.animation.model.TimedModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SxveTemplateTest {

    /** A template of one photo and one title, packed as the server's template package is. */
    static final String CONFIG = "{\"fps\":25,\"duration\":75,\"assets\":["
            + "{\"name\":\"photo.png\",\"key\":\"photo_1\",\"ui_key\":\"photo_1\",\"size\":[360,640],"
            + "\"ui\":{\"type\":1,\"group\":1,\"index\":0,\"duration\":75}},"
            + "{\"name\":\"title.png\",\"key\":\"title_1\",\"ui_key\":\"title_1\",\"size\":[360,640],"
            + "\"ui\":{\"type\":2,\"group\":1,\"index\":1,\"max\":12,\"area\":[20,20,320,80],\"default\":\"标题\",\"fill\":\"#FFFFFF\"}}]}";

    /** Puts the template where the detail page keeps a downloaded template package. */
    public static void templateDownloaded() throws Exception {
        File zip = new File(DirectoryManager.getInstance().getAEDir(), "placeholder.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(CONFIG.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("assets/photo.png"));
            try (FileInputStream in = new FileInputStream(MakeFixture.photo("template.png", Color.GRAY))) {
                out.write(in.readAllBytes());
            }
        }
    }

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    public static TemplateEditActivity openTemplate(MakeStoryActivity make, int type) throws Exception {
        templateDownloaded();
        AEDetailActivity.startWithMaterial(make, "1", false, type, null, "1");
        AEDetailActivity detail = next(make, AEDetailActivity.class);
        MakeFixture.aWhileLater();
        detail.findViewById(R.id.tv_make).performClick();
        idle(500);
        detail.findViewById(R.id.tv_make).performClick(); // a second tap at once opens no second editor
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
        assertNotNull(MakeFixture.started(edit, NewShortVideoPublishActivity.class));
    }
}
