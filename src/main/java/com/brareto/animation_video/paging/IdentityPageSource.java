/*
 * A PageSource whose transform returns the loaded list itself, unconverted, so subclasses supply
 * only loadPage.
 */
package com.brareto.animation_video.paging;

import java.util.List;

public abstract class IdentityPageSource<T> implements PageSource<T, T> {
    @Override
    public List<T> transform(List<T> sourceData) {
        return sourceData;
    }
}
