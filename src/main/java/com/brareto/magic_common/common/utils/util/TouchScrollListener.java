package com.brareto.magic_common.common.utils.util;

/** The drag listener (down, move, stop) under the name its callers use. */
public abstract class TouchScrollListener extends TouchMoveListener {
}
