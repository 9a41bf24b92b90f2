/*
 * Callback that pairs a setter for a rich-word path with a getter for the current one.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionRichWordListener {
    void richWordChange(String path);

    String getCurrentRichWord();
}
