/*
 * Adds no animation of its own: the constructor hands every argument to TxtAnimBase, whose drawing
 * is used unchanged.
 */
package com.android.anima.scene.textanim;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 不附加额外动画，直接使用基类的绘制。
 */
public class DefaultWordEffect extends TxtAnimBase {

    public DefaultWordEffect(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo txtInfo, int type, float duration) {
        super(txtTitleParams, txtInfo, type, duration);
    }
}
