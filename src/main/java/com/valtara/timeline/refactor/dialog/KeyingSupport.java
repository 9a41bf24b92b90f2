/*
 * Gives the keying dialog the current key colour, which the dialog treats as no keying when null,
 * and lets it set, clear or commit one.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.ColorBean;

public interface KeyingSupport extends CommitSupport {
    ColorBean getKeyingColor();
    void keying(ColorBean colorBean);
    void clearKeying();
}
