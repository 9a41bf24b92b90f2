/*
 * Exercises FileUtils2, TextFileUtils and ImageUtils on real files under the app's cache folder:
 * creating, copying, listing, measuring and deleting files, then saving, inspecting, decoding and
 * rotating a bitmap.
 */
package com.syrira.common.utils.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAndImageUtilsTest {

    private File dir(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void filesAreCopiedListedAndMeasured() {
        // The helper creates the nested src/frames folder and returns it as a File.
        File src = FileUtils2.createOrExistsDirAndReturnFile(dir("src").getPath() + "/frames");
        assertTrue(src.isDirectory());
        // b.png is written before a.png, so the name-order check below cannot pass merely by
        // following write order.
        assertTrue(TextFileUtils.writeFileFromString(src + "/b.png", "bb"));
        assertTrue(TextFileUtils.writeFileFromString(src + "/a.png", "a"));

        String copy = dir("copy").getPath();
        assertTrue(FileUtils2.copy(src.getPath(), copy));
        // names only, in name order: callers prefix the folder themselves
        assertEquals(Arrays.asList("a.png", "b.png"), FileUtils2.orderByName(copy));
        // A missing folder gives an empty list, not null.
        assertTrue(FileUtils2.orderByName(copy + "/missing").isEmpty());
        // the size is the byte count as text, which callers parse back
        assertEquals("2", FileUtils2.getSize(copy + "/b.png"));
        assertEquals("bb", TextFileUtils.readFile2String(copy + "/b.png"));
        // a directory name keeps its separator, so a file name can follow it directly
        assertEquals(copy + File.separator, FileUtils2.getDirName(copy + "/b.png"));
        // Both the folder and the extension are stripped, leaving "b".
        assertEquals("b", FileUtils2.getFileNameNoExtension(copy + "/b.png"));

        // Deleting a folder also removes its files.
        assertTrue(FileUtils2.delete(copy));
        assertFalse(FileUtils2.isFileExists(copy + "/a.png"));
        // A second delete of the now-missing folder still returns true.
        assertTrue(FileUtils2.delete(copy));
    }

    @Test
    public void imagesAreSavedDecodedAndTurned() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String path = dir("img").getPath() + "/pic.png";
        FileUtils2.createOrExistsDir(dir("img"));
        assertTrue(ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG));

        assertTrue(ImageUtils.isImage(path));
        assertEquals(ImageUtils.ImageType.TYPE_PNG, ImageUtils.getImageType(path));
        // The size comes back as {width, height}, here {40, 20}.
        assertArrayEquals(new int[]{40, 20}, ImageUtils.getSize(path));
        Bitmap decoded = ImageUtils.getBitmap(path);
        assertNotNull(decoded);
        // A 90° turn about the centre (20, 10) swaps the sides, so the 40x20 bitmap becomes 20
        // wide and 40 high.
        Bitmap turned = ImageUtils.rotate(decoded, 90, 20f, 10f);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());

        // A path with no file behind it is not an image.
        assertFalse(ImageUtils.isImage(dir("img").getPath() + "/none.png"));
    }
}
