/*
 * Binds AETest's input EditText and result TextView into the activity's fields. Clicks on its
 * import, create and copy buttons all go to the shared onViewClicked(View), which branches on the
 * view id. unbind() may run once: it clears target and both fields, then removes each stored
 * button's click listener.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AETest_ViewBinding implements Unbinder {
    /**
     * The button references are kept only for unbind(); no activity field holds them.
     */
    private AETest target;
    private View viewBtnImport;
    private View viewBtnCreate;
    private View viewBtnCopy;

    public AETest_ViewBinding(AETest target, View source) {
        this.target = target;
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        target.tvPwdResult = Utils.findRequiredViewAsType(source, R.id.tv_pwd_result, "field 'tvPwdResult'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_import, "method 'onViewClicked'");
        this.viewBtnImport = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
        // tap on import opens a single picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_create, "method 'onViewClicked'");
        this.viewBtnCreate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onViewClicked'");
        this.viewBtnCopy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AETest aETest = this.target;
        // target doubles as the cleared flag, so a second unbind() throws IllegalStateException.
        if (aETest == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            aETest.etInput = null;
            aETest.tvPwdResult = null;
            this.viewBtnImport.setOnClickListener(null);
            this.viewBtnImport = null;
            this.viewBtnCreate.setOnClickListener(null);
            this.viewBtnCreate = null;
            this.viewBtnCopy.setOnClickListener(null);
            this.viewBtnCopy = null;
        }
    }
}
