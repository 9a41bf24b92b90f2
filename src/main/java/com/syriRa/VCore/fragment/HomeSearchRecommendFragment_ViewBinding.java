/*
 * Finds the two recommendation RecyclerViews in the given view tree and stores them in the
 * fragment's fields. unbind clears those fields again.
 */
package com.syriRa.VCore.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class HomeSearchRecommendFragment_ViewBinding implements Unbinder {
    private HomeSearchRecommendFragment target;

    public HomeSearchRecommendFragment_ViewBinding(HomeSearchRecommendFragment target, View source) {
        this.target = target;
        target.rvRecommendTags = Utils.findRequiredViewAsType(source, R.id.rv_recommend_tags, "field 'rvRecommendTags'", RecyclerView.class);
        target.rvRecommendContent = Utils.findRequiredViewAsType(source, R.id.rv_recommend_content, "field 'rvRecommendContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeSearchRecommendFragment target = this.target;
        // A second unbind fails here, because the first call nulled target before clearing the
        // fragment's fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvRecommendTags = null;
        target.rvRecommendContent = null;
    }
}
