package com.syriRa.VCore.activity.make_ae;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AeEditorTest {

    /** An AE template of one photo and one title: its index, its AE composition and pictures. */
    static final String INDEX = "{\"aeJson\":\"data_ae.json\",\"w\":360,\"h\":640,\"duration\":3,"
            + "\"editors\":[{\"previewImage\":\"preview.png\",\"range\":\"0-3\",\"editorElements\":[{\"eid\":\"img1\",\"x\":0,\"y\":0,\"z\":1},{\"eid\":\"txt1\",\"x\":20,\"y\":20,\"z\":2}]}],"
            + "\"elements\":[{\"eid\":\"img1\",\"type\":\"0\",\"canEdit\":\"true\",\"w\":360,\"h\":640,\"imageName\":\"img1.png\",\"aeKey\":\"image_0\"},"
            + "{\"eid\":\"txt1\",\"type\":\"1\",\"canEdit\":\"true\",\"w\":320,\"h\":80,\"fontSize\":\"30\",\"fontColor\":\"#FFFFFF\",\"text\":\"标题\",\"aeKey\":\"image_1\"}]}";
    static final String AE = "{\"w\":360,\"h\":640,\"fr\":25,\"ip\":0,\"op\":75,"
            + "\"assets\":[{\"id\":\"image_0\",\"w\":360,\"h\":640,\"p\":\"img_0.png\"},{\"id\":\"image_1\",\"w\":320,\"h\":80,\"p\":\"img_1.png\"}],"
            + "\"layers\":[{\"refId\":\"image_0\",\"ip\":0,\"op\":75},{\"refId\":\"image_1\",\"ip\":0,\"op\":75}]}";

    static void templateDownloaded() throws Exception {
        File zip = new File(DirectoryManager.getInstance().getAEDir(), "placeholder.zip");
        String picture = MakeFixture.photo("template.png", Color.GRAY);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.json"));
            out.write(INDEX.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("data_ae.json"));
            out.write(AE.getBytes(StandardCharsets.UTF_8));
            for (String name : new String[]{"preview.png", "img1.png"}) {
                out.putNextEntry(new ZipEntry(name));
                try (FileInputStream in = new FileInputStream(picture)) {
                    out.write(in.readAllBytes());
                }
            }
        }
    }

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    @Test
    public void aTemplatesPhotoIsFilledPreviewedAndRendered() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        templateDownloaded();
        AEDetailActivity.startWithIds(make, "1", false, "1");
        AEDetailActivity detail = next(make, AEDetailActivity.class);
        MakeFixture.aWhileLater();
        detail.findViewById(R.id.tv_make).performClick();
        idle(500);
        AeEditorActivity editor = next(detail, AeEditorActivity.class);
        idle(1000);
        assertEquals(2, AeTemplateManager.getInstance().getSource().getElements().size());

        MakeFixture.aWhileLater();
        editor.findViewById(R.id.iv_import).performClick();
        idle(300);
        String mine = MakeFixture.photo("mine.png", Color.RED);
        MakeFixture.pickMedia(editor, mine);
        assertTrue(MakeFixture.waitFor(() -> AeTemplateManager.getInstance().getSource().getElements().get(0).isHasChangeImgOrVideo()));

        MakeFixture.aWhileLater();
        editor.findViewById(R.id.tv_preview).performClick();
        AEPreviewActivity preview = org.robolectric.Robolectric.buildActivity(AEPreviewActivity.class,
                MakeFixture.started(editor, AEPreviewActivity.class)).setup().get();
        idle(500);
        // Export: the video is rendered under the progress dialog. (The LanSong stand-in renders no
        // file, so the sound mix after it, and the publish screen, are not reached here.)
        preview.findViewById(R.id.btn_next).performClick();
        assertTrue(MakeFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog));
    }
}
