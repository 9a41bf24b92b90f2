/*
 * Wires EditTextForTagActivity's layout into its fields and click handlers. The constructor
 * resolves each view id in source and casts it to the expected widget type; a missing or mistyped
 * view fails with the quoted field or method name. Four navigation icons share the single
 * clickNavi handler, which receives the tapped view. Each clickable view is kept in its own field
 * so unbind can remove exactly the listeners it set, after nulling every bound field on the
 * activity; unbind may be called only once.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.CustomViewPager;

public class EditTextForTagActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; its nullness is the only guard against
     * unbinding twice.
     */
    private EditTextForTagActivity target;

    /**
     * Held here, apart from the activity fields, because the keyboard icon has no activity field
     * at all, yet unbind must still reach every clickable view to remove its listener.
     */
    private View adjustView;
    private View styleView;
    private View fontView;
    private View shadowView;
    private View gradientView;
    private View keyboardView;

    @UiThread
    public EditTextForTagActivity_ViewBinding(final EditTextForTagActivity target, View source) {
        this.target = target;

        // Scratch reference reused for each clickable view. It is first looked up untyped and then
        // cast, so the same instance serves as both the field value and the listener host.
        View view;
        target.layoutTag = Utils.findRequiredViewAsType(source, R.id.layout_tag, "field 'layoutTag'", RelativeLayout.class);
        target.et_content1 = Utils.findRequiredViewAsType(source, R.id.et_content1, "field 'et_content1'", EditText.class);
        target.et_content2 = Utils.findRequiredViewAsType(source, R.id.et_content2, "field 'et_content2'", EditText.class);
        target.et_content3 = Utils.findRequiredViewAsType(source, R.id.et_content3, "field 'et_content3'", EditText.class);
        target.edit_viewpager = Utils.findRequiredViewAsType(source, R.id.edit_viewpager, "field 'edit_viewpager'", CustomViewPager.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        target.rg_text_align = Utils.findRequiredViewAsType(source, R.id.rg_text_align, "field 'rg_text_align'", RadioGroup.class);
        target.rb_text_left = Utils.findRequiredViewAsType(source, R.id.rb_text_left, "field 'rb_text_left'", RadioButton.class);
        target.rb_text_center = Utils.findRequiredViewAsType(source, R.id.rb_text_center, "field 'rb_text_center'", RadioButton.class);
        target.rb_text_right = Utils.findRequiredViewAsType(source, R.id.rb_text_right, "field 'rb_text_right'", RadioButton.class);
        // The description names both the field and the method, so a failed lookup reports both
        // uses of this id.
        view = Utils.findRequiredView(source, R.id.tv_adjust, "field 'tvAdjust' and method 'clickAdjustBtn'");
        target.tvAdjust = Utils.castView(view, R.id.tv_adjust, "field 'tvAdjust'", TextView.class);
        adjustView = view;
        // A debouncing listener ignores further clicks until the main thread re-enables it, so a
        // quick double tap reaches clickAdjustBtn only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdjustBtn();
            }
        });
        // The style, font, shadow and gradient icons all call clickNavi with the tapped view, so
        // the activity tells them apart by that view, not by separate methods.
        view = Utils.findRequiredView(source, R.id.iv_style, "field 'iv_style' and method 'clickNavi'");
        target.iv_style = Utils.castView(view, R.id.iv_style, "field 'iv_style'", ImageView.class);
        styleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNavi(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_font, "field 'iv_font' and method 'clickNavi'");
        target.iv_font = Utils.castView(view, R.id.iv_font, "field 'iv_font'", ImageView.class);
        fontView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNavi(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_shadow, "field 'iv_shadow' and method 'clickNavi'");
        target.iv_shadow = Utils.castView(view, R.id.iv_shadow, "field 'iv_shadow'", ImageView.class);
        shadowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNavi(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_gradient, "field 'iv_gradient' and method 'clickNavi'");
        target.iv_gradient = Utils.castView(view, R.id.iv_gradient, "field 'iv_gradient'", ImageView.class);
        gradientView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNavi(v);
            }
        });
        // Only a click target: the activity has no field for the keyboard icon, so nothing is cast
        // or assigned here.
        view = Utils.findRequiredView(source, R.id.iv_keyboard, "method 'clickKeyBoard'");
        keyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickKeyBoard();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before this.target is cleared, so the rest of the method can still
        // null the activity's fields.
        EditTextForTagActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutTag = null;
        target.et_content1 = null;
        target.et_content2 = null;
        target.et_content3 = null;
        target.edit_viewpager = null;
        target.iv_bg = null;
        target.rg_text_align = null;
        target.rb_text_left = null;
        target.rb_text_center = null;
        target.rb_text_right = null;
        target.tvAdjust = null;
        target.iv_style = null;
        target.iv_font = null;
        target.iv_shadow = null;
        target.iv_gradient = null;

        // Listeners are removed through the stored views rather than through the activity fields,
        // which were just nulled.
        adjustView.setOnClickListener(null);
        adjustView = null;
        styleView.setOnClickListener(null);
        styleView = null;
        fontView.setOnClickListener(null);
        fontView = null;
        shadowView.setOnClickListener(null);
        shadowView = null;
        gradientView.setOnClickListener(null);
        gradientView = null;
        keyboardView.setOnClickListener(null);
        keyboardView = null;
    }
}
