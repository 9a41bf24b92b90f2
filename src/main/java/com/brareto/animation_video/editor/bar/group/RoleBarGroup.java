/*
 * Binds LabelItem2 entries to RoleBar views within the generic BarGroup, and supplies a constant
 * title text and icon through its two overrides.
 */
package com.brareto.animation_video.editor.bar.group;

import android.content.Context;
import android.util.Pair;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.RoleBar;
import com.brareto.animation_video.editor.bar.data.LabelItem2;

public class RoleBarGroup extends BarGroup<LabelItem2, RoleBar> {
    public RoleBarGroup(Context context) {
        super(context);
    }

    @Override
    protected Pair<String, Integer> getTitleValue() {
        return Pair.create("角色", R.mipmap.anim_video_role);
    }

    /**
     * Each call builds a new RoleBar from the group's Context and the given item.
     */
    @Override
    protected RoleBar createBar(LabelItem2 panelEntity) {
        return new RoleBar(getContext(), panelEntity);
    }
}
