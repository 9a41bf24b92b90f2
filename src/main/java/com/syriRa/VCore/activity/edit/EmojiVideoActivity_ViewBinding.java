/*
 * Looks up the views of EmojiVideoActivity's layout in the given root view and stores them in the
 * activity's fields. It also wires the clickable ones to the activity's single onViewClicked
 * handler. The constructor does all the binding at once. Each clickable view is also kept in a
 * private field, so that unbind() can later detach exactly those listeners. After unbind() the
 * activity's view fields are null again, and a second unbind() call throws. Any click that arrives
 * after unbinding finds no listener.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.CustomPaintView;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class EmojiVideoActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind(), and that null value is how a
     * repeated unbind is detected.
     */
    private EmojiVideoActivity target;

    /**
     * These fields hold the views that received click listeners, including the ones that have no
     * matching field on the activity. unbind() needs them to remove the listeners.
     */
    private View viewSearchEmoji;
    private View viewNext;
    private View viewClose;
    private View viewPrevPage;
    private View viewNextPage;
    private View viewAddEmoji;
    private View viewAddText;
    private View viewEditText;
    private View viewChangeEmoji;
    private View viewSetBackground;
    private View viewApplyAll;
    private View viewPreview;
    private View viewChangeAllEmoji;
    private View viewChangePosition;
    private View viewCloseApplyAll;

    /**
     * Every lookup is "required": if the layout lacks an id, or a view has the wrong type, binding
     * fails at once with an exception that names the described field or method. Binding does not
     * continue with a null.
     */
    public EmojiVideoActivity_ViewBinding(final EmojiVideoActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the error message. It records that this one view
        // fills a field and also triggers onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_search_emoji, "field 'ivSearchEmoji' and method 'onViewClicked'");
        target.ivSearchEmoji = Utils.castView(view, R.id.iv_search_emoji, "field 'ivSearchEmoji'", ImageView.class);
        viewSearchEmoji = view;
        // Each listener is a debouncing listener, so a rapid repeat tap is not delivered twice.
        // Every clickable view calls the same target method, which must tell the views apart by
        // the View it is given, for example by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views are only stored on the activity. They get no listener here, so no private
        // field is kept for them.
        target.rlMenuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'rlMenuTop'", RelativeLayout.class);
        target.selecetRecylerview = Utils.findRequiredViewAsType(source, R.id.selecet_recylerview, "field 'selecetRecylerview'", RecyclerView.class);
        target.mainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mainImage'", PhotoView.class);
        target.textStickerPanel = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerPanel'", TextStickerView.class);
        target.customPaintView = Utils.findRequiredViewAsType(source, R.id.custom_paint_view, "field 'customPaintView'", CustomPaintView.class);
        target.flMainView = Utils.findRequiredViewAsType(source, R.id.fl_main_view, "field 'flMainView'", FrameLayout.class);
        target.gifStickerPanel = Utils.findRequiredViewAsType(source, R.id.gif_sticker_panel, "field 'gifStickerPanel'", TextStickerView.class);
        target.rlApplyAll = Utils.findRequiredViewAsType(source, R.id.rl_apply_all, "field 'rlApplyAll'", RelativeLayout.class);
        // This view and the ones after it only trigger onViewClicked and are never stored on the
        // activity. The local reference kept here is the only way unbind() can reach them.
        view = Utils.findRequiredView(source, R.id.iv_prev_page, "method 'onViewClicked'");
        viewPrevPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next_page, "method 'onViewClicked'");
        viewNextPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_emoji, "method 'onViewClicked'");
        viewAddEmoji = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_text, "method 'onViewClicked'");
        viewAddText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit_text, "method 'onViewClicked'");
        viewEditText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_change_emoji, "method 'onViewClicked'");
        viewChangeEmoji = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_set_background, "method 'onViewClicked'");
        viewSetBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_apply_all, "method 'onViewClicked'");
        viewApplyAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_preview, "method 'onViewClicked'");
        viewPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_all_emoji, "method 'onViewClicked'");
        viewChangeAllEmoji = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_position, "method 'onViewClicked'");
        viewChangePosition = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_apply_all, "method 'onViewClicked'");
        viewCloseApplyAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    /**
     * Releases the activity's view references and click listeners, so the views no longer call
     * back into it. It works only once per binding.
     */
    @Override
    public void unbind() {
        EmojiVideoActivity target = this.target;
        // A cleared target means unbind() already ran. Calling it again is treated as a usage
        // error rather than being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so that if the rest of the method fails, a retry still
        // reports the bindings as already cleared.
        this.target = null;

        // Only the fields this binding filled are reset. Any other state on the activity is left
        // untouched.
        target.ivSearchEmoji = null;
        target.btnNext = null;
        target.ivClose = null;
        target.rlMenuTop = null;
        target.selecetRecylerview = null;
        target.mainImage = null;
        target.textStickerPanel = null;
        target.customPaintView = null;
        target.flMainView = null;
        target.gifStickerPanel = null;
        target.rlApplyAll = null;

        // Each listener is removed before its reference is dropped. Otherwise a view that outlives
        // the activity would still call onViewClicked on it.
        viewSearchEmoji.setOnClickListener(null);
        viewSearchEmoji = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewPrevPage.setOnClickListener(null);
        viewPrevPage = null;
        viewNextPage.setOnClickListener(null);
        viewNextPage = null;
        viewAddEmoji.setOnClickListener(null);
        viewAddEmoji = null;
        viewAddText.setOnClickListener(null);
        viewAddText = null;
        viewEditText.setOnClickListener(null);
        viewEditText = null;
        viewChangeEmoji.setOnClickListener(null);
        viewChangeEmoji = null;
        viewSetBackground.setOnClickListener(null);
        viewSetBackground = null;
        viewApplyAll.setOnClickListener(null);
        viewApplyAll = null;
        viewPreview.setOnClickListener(null);
        viewPreview = null;
        viewChangeAllEmoji.setOnClickListener(null);
        viewChangeAllEmoji = null;
        viewChangePosition.setOnClickListener(null);
        viewChangePosition = null;
        viewCloseApplyAll.setOnClickListener(null);
        viewCloseApplyAll = null;
    }
}
