package com.brareto.video_trim;

/**
 * Receives one item of a series with its position, such as each frame that VideoFrameExtractor
 * decodes.
 */
public interface OnItemClickListener2<T, P> {
    void onItemClick(T item, P position);
}
