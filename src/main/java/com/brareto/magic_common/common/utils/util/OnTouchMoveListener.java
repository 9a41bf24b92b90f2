package com.brareto.magic_common.common.utils.util;

public interface OnTouchMoveListener {
}
