/*
 * Binds the six view fields of FunctionFeedBackActivity from a root view: the constructor looks up
 * each id and casts the view into its field, and unbind sets those fields back to null.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TemplateTitle;

public class FunctionFeedBackActivity_ViewBinding implements Unbinder {
    private FunctionFeedBackActivity target;

    public FunctionFeedBackActivity_ViewBinding(FunctionFeedBackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from the layout or the view has the
        // wrong type, so a layout change fails at bind time rather than later.
        target.reportDetailTitle = Utils.findRequiredViewAsType(source, R.id.report_detail_title, "field 'reportDetailTitle'", TemplateTitle.class);
        target.tvReportType = Utils.findRequiredViewAsType(source, R.id.tv_report_type, "field 'tvReportType'", TextView.class);
        target.etReportContent = Utils.findRequiredViewAsType(source, R.id.et_report_content, "field 'etReportContent'", EditText.class);
        target.rvReportImage = Utils.findRequiredViewAsType(source, R.id.rv_report_image, "field 'rvReportImage'", RecyclerView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etSource = Utils.findRequiredViewAsType(source, R.id.et_source, "field 'etSource'", EditText.class);
    }

    @Override
    public void unbind() {
        FunctionFeedBackActivity target = this.target;
        // The target is cleared right after this check, so a second unbind throws instead of
        // silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reportDetailTitle = null;
        target.tvReportType = null;
        target.etReportContent = null;
        target.rvReportImage = null;
        target.etPhone = null;
        target.etSource = null;
    }
}
