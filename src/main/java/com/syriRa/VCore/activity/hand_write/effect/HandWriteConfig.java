/*
 * Plain data holder for one handwriting setup: text, layout template, speed, visibility and
 * ScribeHand, with no behaviour of its own.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import com.syriRa.VCore.activity.hand_write.state.HandWriteTextLayout;
import com.syriRa.VCore.entity.ScribeHand;

public class HandWriteConfig {

    public String text;
    public HandWriteTextLayout template;
    public float speed = -1; //-1默认
    public boolean visible = true;

    public ScribeHand scribeHand ;
}
