/*
 * Caption font-style callback: the font arrives as a File or a FontDTO, a getter returns the
 * current font path, and bold, italic and shadow arrive as separate toggles.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

import com.valtara.timeline.refactor.bean.FontDTO;

import java.io.File;

public interface CaptionFontStyleChangedListener {
    void fontChanged(File font);

    void fontChanged(FontDTO font);

    String getCurrentFontPath();

    void bold(boolean isSelect);

    void italic(boolean isSelect);

    void shadow(boolean isSelect);
}
