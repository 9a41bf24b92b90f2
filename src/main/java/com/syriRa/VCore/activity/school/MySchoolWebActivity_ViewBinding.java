/*
 * Connects MySchoolWebActivity's annotated fields and click methods to views found under a source
 * view. The constructor assigns seven view fields and routes four views' clicks to activity
 * methods through DebouncingOnClickListener. It keeps the clicked views so unbind can detach their
 * listeners. unbind nulls the activity's views and listeners and may be called once.
 */
package com.syriRa.VCore.activity.school;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MySchoolWebActivity_ViewBinding implements Unbinder {

    /**
     * Cleared on unbind; a null target marks the bindings as already released.
     */
    private MySchoolWebActivity target;
    /**
     * Kept only so unbind can remove the click listener; it is the same view as
     * target.studyLayout.
     */
    private View studyLayoutView;
    private View onlineServiceView;
    private View learnNowView;
    private View closeView;

    /**
     * Every lookup is required, so a layout without one of these ids makes the Utils lookup throw.
     */
    public MySchoolWebActivity_ViewBinding(final MySchoolWebActivity target, View source) {
        this.target = target;
        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
        target.originPrice = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'originPrice'", TextView.class);
        target.buyLayout = Utils.findRequiredView(source, R.id.ll_view_buy, "field 'buyLayout'");
        // tv_now_click is both the studyLayout field and the startStudy click target.
        view = Utils.findRequiredView(source, R.id.tv_now_click, "field 'studyLayout' and method 'startStudy'");
        target.studyLayout = view;
        studyLayoutView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has finished,
        // so rapid taps run startStudy once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startStudy();
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.iv_online_service, "field 'ivOnlineService' and method 'showOnlineService'");
        // castView checks the found view is an AppCompatImageView before assigning it.
        target.ivOnlineService = Utils.castView(view, R.id.iv_online_service, "field 'ivOnlineService'", AppCompatImageView.class);
        onlineServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showOnlineService();
            }
        });
        // tv_learn_now_click has no field; the view is kept only for its click listener.
        view = Utils.findRequiredView(source, R.id.tv_learn_now_click, "method 'buyCourse'");
        learnNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyCourse();
            }
        });
        // The clicked view is forwarded because the activity's onClick takes a View parameter.
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MySchoolWebActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.price = null;
        target.originPrice = null;
        target.buyLayout = null;
        target.studyLayout = null;
        target.webView = null;
        target.ivOnlineService = null;

        // Removing the listeners drops their references to the activity held by the views.
        this.studyLayoutView.setOnClickListener(null);
        this.studyLayoutView = null;
        this.onlineServiceView.setOnClickListener(null);
        this.onlineServiceView = null;
        this.learnNowView.setOnClickListener(null);
        this.learnNowView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
