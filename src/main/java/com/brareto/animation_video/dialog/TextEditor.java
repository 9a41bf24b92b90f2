/*
 * Joins ten text-style listener interfaces and a caption text getter and setter into one type. A
 * single object can then serve every text-style panel of the caption editor. Each panel sees only
 * the listener methods it knows about.
 */
package com.brareto.animation_video.dialog;

import com.brareto.animation_video.ui.textstyle.listener.AlignListener;
import com.brareto.animation_video.ui.textstyle.listener.AlignmentListener;
import com.brareto.animation_video.ui.textstyle.listener.AnimationListener;
import com.brareto.animation_video.ui.textstyle.listener.BackgroundListener;
import com.brareto.animation_video.ui.textstyle.listener.BgColorListener;
import com.brareto.animation_video.ui.textstyle.listener.BorderListener;
import com.brareto.animation_video.ui.textstyle.listener.ColorListener;
import com.brareto.animation_video.ui.textstyle.listener.FontListener;
import com.brareto.animation_video.ui.textstyle.listener.OpacityListener;
import com.brareto.animation_video.ui.textstyle.listener.RichWordListener;

public interface TextEditor
        extends FontListener, AnimationListener, AlignmentListener, BackgroundListener, BgColorListener,
        ColorListener, AlignListener, OpacityListener, RichWordListener, BorderListener {
    /**
     * The setter and getter are declared together, but an implementation may store and read them
     * through different fields.
     */
    void setCaptionText(String text);

    String getCaptionText();
}
