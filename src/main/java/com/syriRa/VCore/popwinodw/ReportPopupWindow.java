/*
 * Shows a full-screen popup with a radio group of report reasons and a submit button, and passes
 * the chosen reason text to a ReportSubmitListener. The constructor inflates the layout and wires
 * the radio group and submit button, then sets size, animation, focus and background. A radio
 * change maps the checked id to an index into reasons and stores that text in selectedReason.
 * Submit dismisses first, then hands selectedReason to the listener if one is set. A release above
 * outer_layout dismisses without submitting.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.syriRa.VCore.R;

public class ReportPopupWindow extends PopupWindow implements View.OnClickListener {
    private final View contentView;
    private Button submitButton;
    //举报原因选项
    private final String[] reasons = {"政治敏感内容", "淫秽色情内容", "骚扰或人身攻击", "广告或者垃圾","其他"};
    private RadioGroup reportGroup;
    private String selectedReason;
    public ReportSubmitListener submitListener;

    public ReportPopupWindow(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.report_popup_view, null);
        // This default means a submit made without touching the group still sends the first
        // reason.
        selectedReason = reasons[0];
        initViews(contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopScaleAnimation);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A release with y above outer_layout's top dismisses. Returning true consumes each touch
        // the child views leave unhandled, so the ACTION_UP reaches this listener.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.outer_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void initViews(View view) {
        submitButton = view.findViewById(R.id.accuse_item_submit);
        reportGroup = view.findViewById(R.id.report_radio_group);
        reportGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starting at 0 sends report_1, or any unlisted id, to the first reason; for
                // example, report_3 yields index 2, the third entry.
                int index = 0;
                switch (checkedId) {
                    case R.id.report_2:
                        index = 1;
                        break;
                    case R.id.report_3:
                        index = 2;
                        break;
                    case R.id.report_4:
                        index = 3;
                        break;
                    case R.id.report_5:
                        index = 4;
                        break;
                }
                selectedReason = reasons[index];
            }
        });
        submitButton.setOnClickListener(this);
    }

    public void setSubmitListener(ReportSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accuse_item_submit:
                // The popup is dismissed even when no listener is set; the reason is delivered
                // after dismiss.
                dismiss();
                if (submitListener != null) {
                    submitListener.onSubmitClickListener(selectedReason);
                }
                break;
        }
    }

    /**
     * selectReason is always one of the entries of reasons.
     */
    public interface ReportSubmitListener {
        void onSubmitClickListener(String selectReason);
    }
}
