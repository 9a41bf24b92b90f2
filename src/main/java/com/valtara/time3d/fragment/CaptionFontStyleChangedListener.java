/*
 * A callback for caption font changes: bold, italic and shadow toggles, font changes by file and
 * name or by FontDTO, and a query for the current font path.
 */
package com.valtara.time3d.fragment;

import java.io.File;

public interface CaptionFontStyleChangedListener {
    void bold(boolean value);

    void fontChanged(File file, String fontName);

    void italic(boolean value);

    void shadow(boolean value);

    void fontChanged(FontDTO dto);
    String getCurrentFontPath();
}
