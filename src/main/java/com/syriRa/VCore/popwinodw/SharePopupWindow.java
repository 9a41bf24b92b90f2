/*
 * Shows a full-screen action popup whose rows trigger share, download, report, delete and
 * privacy-toggle callbacks on a SharePopupListener. The constructor stores three flags, then
 * inflates the layout and calls initViews, which reads those flags, so they must be assigned
 * first. showShare reveals download and its divider, and showDelete reveals delete, privacy and
 * their dividers. The share and report rows stay as the layout defines them. Cancel always
 * dismisses, while the other rows act only when a listener is set.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * These are fixed at construction and read once by initViews, so a different combination needs
     * a new popup.
     */
    private final boolean showDelete;
    private final boolean showShare;
    private final boolean isPublic;

    public interface SharePopupListener {
        void onShare();

        void onTogglePrivacy();

        void onReport();

        void onDelete();

        void onDownload();
    }

    private final Context context;
    SharePopupWindow.SharePopupListener listener;

    /**
     * Arguments are share, delete and isPublic, in that order. For example, (context, true, false,
     * true) shows download but hides delete and privacy.
     */
    public SharePopupWindow(Context context, boolean share, boolean delete, boolean isPublic) {
        this.context = context;
        this.showShare = share;
        this.showDelete = delete;
        this.isPublic = isPublic;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.share_and_report_popup_view, null);

        initViews(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopScaleAnimation);
        // Focusable, so the popup takes key input while shown; the dark translucent background
        // fills the whole screen, matching the MATCH_PARENT size.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

    }

    private void initViews(View view) {
        Button cancelButton = view.findViewById(R.id.accuse_item_cancle);
        TextView report = view.findViewById(R.id.report_tv);
        TextView share = view.findViewById(R.id.share_tv);
        TextView delete = view.findViewById(R.id.delete_tv);
        TextView privacy = view.findViewById(R.id.privacy_tv);
        View line2 = view.findViewById(R.id.line_2);
        View line3 = view.findViewById(R.id.line_3);
        View line4 = view.findViewById(R.id.line_4);
        TextView download = view.findViewById(R.id.download_tv);
        cancelButton.setOnClickListener(this);
        report.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);
        privacy.setOnClickListener(this);
        // Each divider follows the row it belongs to, so a hidden row leaves no stray line behind.
        line2.setVisibility(showShare ? View.VISIBLE : View.GONE);
        download.setVisibility(showShare ? View.VISIBLE : View.GONE);
        line3.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        line4.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        privacy.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        if (isPublic) {
            privacy.setText("设为公开");
        } else {
            privacy.setText("设为私密");
        }
    }

    public void setListener(SharePopupWindow.SharePopupListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Without a listener, the report, share, download, delete and privacy rows do nothing and
        // the popup stays open; cancel dismisses regardless.
        switch (v.getId()) {
            case R.id.accuse_item_cancle:
                dismiss();
                break;
            case R.id.report_tv:
                if (listener != null) {
                    // Dismiss is requested before each callback, so the popup is already closing
                    // when the listener runs.
                    dismiss();
                    listener.onReport();
                }
                break;
            case R.id.share_tv:
                if (listener != null) {
                    dismiss();
                    listener.onShare();
                }
                break;
            case R.id.download_tv:
                if (listener != null) {
                    dismiss();
                    listener.onDownload();
                }
                break;
            case R.id.delete_tv:
                if (listener != null) {
                    dismiss();
                    listener.onDelete();
                }
                break;
            case R.id.privacy_tv:
                if (listener != null) {
                    dismiss();
                    listener.onTogglePrivacy();
                }
                break;
        }

    }
}
