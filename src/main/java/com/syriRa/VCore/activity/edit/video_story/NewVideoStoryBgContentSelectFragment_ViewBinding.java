/*
 * Butter Knife binding for the background selector. It fills the tab bar and pager fields from the
 * layout and routes clicks on the "all backgrounds" view to onViewClicked. unbind clears these
 * references.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class NewVideoStoryBgContentSelectFragment_ViewBinding implements Unbinder {
    private NewVideoStoryBgContentSelectFragment target;

    /**
     * Kept so that unbind can remove its click listener.
     */
    private View allBgView;

    public NewVideoStoryBgContentSelectFragment_ViewBinding(final NewVideoStoryBgContentSelectFragment target, View source) {
        this.target = target;

        target.tbTag = Utils.findRequiredViewAsType(source, R.id.tb_story_background_tag, "field 'tbTag'", XTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_story_background_content, "field 'vpContent'", ViewPager.class);

        allBgView = Utils.findRequiredView(source, R.id.tv_story_all_bg, "method 'onViewClicked'");
        // The debouncing listener drops a second click that arrives within the same frame, so the
        // library cannot open twice at once.
        allBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        NewVideoStoryBgContentSelectFragment target = this.target;
        // A second unbind throws, because target is set to null at the end of the first one.
        if(target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tbTag = null;
        target.vpContent = null;

        allBgView.setOnClickListener(null);
        allBgView = null;
    }
}
