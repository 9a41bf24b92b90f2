/*
 * Connects FindingCommentDialog's annotated fields and click methods to views in a root view. The
 * constructor looks up each required view, fills likeNum and list, and installs debouncing click
 * listeners that call the dialog's methods. It keeps the clicked views so unbind can later clear
 * their listeners along with the dialog's fields. A second unbind throws IllegalStateException.
 */
package com.syriRa.VCore.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FindingCommentDialog_ViewBinding implements Unbinder {
    private FindingCommentDialog target;

    /**
     * The four clicked views are kept only so unbind can remove their listeners.
     */
    private View view7f0a0776;
    private View view7f0a01b2;
    private View view7f0a01ca;
    private View view7f0a08d6;

    public FindingCommentDialog_ViewBinding(FindingCommentDialog target, View source) {
        this.target = target;

        View view;
        // The like view is both a field and a click target, so one lookup serves both;
        // findRequiredView throws, naming the field and method, if the id is missing.
        view = Utils.findRequiredView(source, R.id.likeNumTv, "field 'likeNum' and method 'changeLike'");
        target.likeNum = Utils.castView(view, R.id.likeNumTv, "field 'likeNum'", TextView.class);
        view7f0a0776 = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not fire
        // changeLike twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeLike(v);
            }
        });
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        view7f0a01b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.commentLayout, "method 'showCommentEdit'");
        view7f0a01ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCommentEdit();
            }
        });
        view = Utils.findRequiredView(source, R.id.makeSameVideo, "method 'makeSameVideo'");
        view7f0a08d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.makeSameVideo(v);
            }
        });
    }

    @Override
    public void unbind() {
        FindingCommentDialog target = this.target;
        // The target is cleared first, so a repeated unbind fails at once instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.likeNum = null;
        target.list = null;

        // Clearing the listeners stops the views from keeping references to the dialog.
        view7f0a0776.setOnClickListener(null);
        view7f0a0776 = null;
        view7f0a01b2.setOnClickListener(null);
        view7f0a01b2 = null;
        view7f0a01ca.setOnClickListener(null);
        view7f0a01ca = null;
        view7f0a08d6.setOnClickListener(null);
        view7f0a08d6 = null;
    }
}
