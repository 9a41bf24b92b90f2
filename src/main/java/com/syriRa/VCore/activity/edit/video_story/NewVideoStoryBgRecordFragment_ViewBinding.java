/*
 * Butter Knife binding that fills the recycler view field from the layout; unbind sets it back to
 * null.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewVideoStoryBgRecordFragment_ViewBinding implements Unbinder{
    private NewVideoStoryBgRecordFragment target;

    public NewVideoStoryBgRecordFragment_ViewBinding(NewVideoStoryBgRecordFragment target, View source) {
        this.target = target;

        target.rvPicBgContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvPicBgContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NewVideoStoryBgRecordFragment target = this.target;
        // A repeated unbind throws, because target was already cleared.
        if(target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvPicBgContent = null;
    }
}
