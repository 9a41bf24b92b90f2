/*
 * Base binding for the text bubble fragment layout, exposing its single RecyclerView grid and
 * static inflate helpers.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

public abstract class TextBubbleFragBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView grid;

    protected TextBubbleFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView grid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.grid = grid;
    }

    @NonNull
    public static TextBubbleFragBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component set in DataBindingUtil.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TextBubbleFragBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        // Inflates the layout with no parent and without attaching it, so the caller must add the
        // root view to its container.
        return (TextBubbleFragBinding)inflateInternal(inflater, R.layout.anim_video_frag_text_bubble, null, false, component);
    }
}
