/*
 * Unpacks theme zips into folders under the app's cache directory and reads each back through
 * TextColorAdapter.readTemplate, then exports an edited bean with
 * VisualAudioExporter.exportTemplate and unpacks that zip again to compare. Every folder and zip
 * the tests make lives in that one cache directory.
 */
package com.valtara.avee.ui.visualaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrira.common.tools.ZipUtils;
import com.valtara.avee.bean.VisualAudioBean;
import com.valtara.avee.ui.export.VisualAudioExporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The theme package (config.json and its picture, zipped): the shipped theme reads in, an edited
 * template exports into a package that reads back the same, and a package whose picture would lie
 * outside its folder is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePackageTest {
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();

    /**
     * Unzips into cache/name and reads the config there; the assertion fails the test at once if
     * unzipping reports false.
     */
    private VisualAudioBean unpack(String zip, String name) {
        String dir = new File(cache, name).getPath();
        assertTrue(ZipUtils.unzipFile(zip, dir));
        return TextColorAdapter.readTemplate(dir);
    }

    @Test
    public void anExportedTemplateReadsBackWithItsPicture() {
        VisualAudioBean bean = unpack("stubs/server/files/avee_theme.zip", "shipped");
        String picture = bean.getImageLayer().getImage();
        assertTrue(new File(picture).isFile());
        bean.getAtlasLayer().getShape().setShapeName("SHAPE_POLYGON");
        String zip = new File(cache, "out.zip").getPath();

        // The arguments are the bean, the path where its config is written, the picture to pack
        // and the zip to write.
        assertTrue(VisualAudioExporter.exportTemplate(bean, new File(cache, "config.json").getPath(), picture, zip));
        assertEquals("the bean keeps its picture path", picture, bean.getImageLayer().getImage());
        VisualAudioBean back = unpack(zip, "exported");
        assertEquals("SHAPE_POLYGON", back.getAtlasLayer().getShape().getShapeName());
        // The read-back picture points into the unpacked folder under its own file name, so it
        // becomes cache/exported/ plus the picture's name.
        assertEquals(new File(cache, "exported/" + new File(picture).getName()).getPath(), back.getImageLayer().getImage());
        // A picture path with no file behind it makes the export return false, even with the same
        // zip path as before.
        assertFalse(VisualAudioExporter.exportTemplate(bean, new File(cache, "c.json").getPath(), "/no/such.png", zip));
    }

    @Test
    public void aPictureOutsideThePackageIsRefused() throws Exception {
        File dir = new File(cache, "bad");
        dir.mkdirs();
        // The image path "../x.png" climbs one level above the bad folder, so reading it must
        // yield null.
        Files.write(new File(dir, "config.json").toPath(), ("{\"templateId\":\"6\",\"imageLayer\":{\"image\":\"../x.png\"},"
                + "\"atlasLayer\":{}}").getBytes(StandardCharsets.UTF_8));
        assertNull(TextColorAdapter.readTemplate(dir.getPath()));
    }
}
