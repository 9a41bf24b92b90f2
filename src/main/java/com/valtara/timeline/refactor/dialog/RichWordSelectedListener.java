/*
 * Callback invoked with the rich word response item that was selected.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.response.ResponseRichWord;

public interface RichWordSelectedListener {
    void itemSelected(ResponseRichWord responseRichWord);
}
