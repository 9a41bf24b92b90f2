/*
 * Binds the eight views of HomeFeedbackActivity by ID when constructed and clears them in unbind.
 * findRequiredViewAsType fails when a view is missing or of another type, and its message names
 * the field being bound. unbind works once: it nulls target, so a second call throws
 * IllegalStateException.
 */
package com.syriRa.VCore.activity.home_topic;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TemplateTitle;

public class HomeFeedbackActivity_ViewBinding implements Unbinder {
    private HomeFeedbackActivity target;

    /**
     * source is the view tree searched for every ID. The target's fields are filled before the
     * constructor returns, so code after binding can use them.
     */
    public HomeFeedbackActivity_ViewBinding(HomeFeedbackActivity target, View source) {
        this.target = target;

        target.tvReportDetailTitle = Utils.findRequiredViewAsType(source, R.id.report_detail_title, "field 'tvReportDetailTitle'", TemplateTitle.class);
        target.tvReportContextNum = Utils.findRequiredViewAsType(source, R.id.tv_report_context_num, "field 'tvReportContextNum'", TextView.class);
        target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvContentTitle'", TextView.class);
        target.etReportContent = Utils.findRequiredViewAsType(source, R.id.et_report_content, "field 'etReportContent'", EditText.class);
        target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'etUserPhone'", EditText.class);
        target.rvReportImage = Utils.findRequiredViewAsType(source, R.id.rv_report_image, "field 'rvReportImage'", RecyclerView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeFeedbackActivity target = this.target;
        // Nulling target before clearing the fields makes any repeat call fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvReportDetailTitle = null;
        target.tvReportContextNum = null;
        target.tvContentTitle = null;
        target.etReportContent = null;
        target.etUserPhone = null;
        target.rvReportImage = null;
        target.tvTip = null;
        target.tvSubmit = null;
    }
}
