/*
 * Wraps the AndroidX ExifInterface over a stream. Parsing happens in the constructor, which throws
 * IOException on failure. The stream is consumed by that parse and is never closed here, so the
 * caller keeps ownership.
 */
package com.syrira.common.utils.util.exif;

import java.io.IOException;
import java.io.InputStream;

/** Reads a picture's EXIF orientation tag (1 to 8; 0 when it has none). */
public class ExifInterface {
    private final androidx.exifinterface.media.ExifInterface exif;

    public ExifInterface(InputStream in) throws IOException {
        exif = new androidx.exifinterface.media.ExifInterface(in);
    }

    public int getOrientation() {
        return exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                androidx.exifinterface.media.ExifInterface.ORIENTATION_UNDEFINED);
    }
}
