/*
 * Shows a bottom sheet of action rows for a selected sticker and reports each tap to
 * StickerViewClickListener. showWithMode records a mode and a listener. When the view is created,
 * initView hides rows so that mode 0 keeps the image rows, mode 1 the text rows and mode 2 the two
 * enter-image rows. onCreateView styles the window as full-width, transparent and undimmed at the
 * bottom of the screen. Every tap, including close, goes to the listener and then dismisses the
 * dialog.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;

import java.lang.reflect.Field;

/**
 * StickerView 点击弹窗
 * ClassName EditStickerViewDlg
 */
public class EditStickerViewDlg extends DialogFragment {
    @BindView(R.id.ll_edit_text_copy)
    LinearLayout llEditTextCopy;
    @BindView(R.id.ll_edit_text_ani)
    LinearLayout llEditTextAni;
    @BindView(R.id.ll_edit_text_delete)
    LinearLayout llEditTextDelete;
    @BindView(R.id.ll_edit_img_replace)
    LinearLayout llEditImgReplace;
    @BindView(R.id.ll_edit_img_adjust)
    LinearLayout llEditImgAdjust;
    @BindView(R.id.ll_edit_img_fuzzy)
    LinearLayout llEditImgFuzzy;
    @BindView(R.id.ll_edit_img_delete)
    LinearLayout llEditImgDelete;
    @BindView(R.id.ll_edit_text_edit)
    LinearLayout llEditTextEdit;
    @BindView(R.id.ll_enter_img_ani)
    LinearLayout llEnterImgAni;
    @BindView(R.id.ll_enter_img_delete)
    LinearLayout llEnterImgDelete;
    Unbinder unbinder;

    //模式
    private int mode;

    /**
     * Modes 0 and 1 only hide rows, so the rows they keep have whatever visibility the layout
     * gives them; a mode other than 0, 1 or 2 leaves every row as the layout defines it. Example:
     * mode 1 hides the four image rows and both enter-image rows, leaving the four text rows and
     * close.
     */
    private void initView() {
        switch (mode) {
            case 0://image options
                llEditTextCopy.setVisibility(View.GONE);
                llEditTextAni.setVisibility(View.GONE);
                llEditTextDelete.setVisibility(View.GONE);
                llEditTextEdit.setVisibility(View.GONE);
                llEnterImgAni.setVisibility(View.GONE);
                llEnterImgDelete.setVisibility(View.GONE);
                break;
            case 1://text options
                llEditImgAdjust.setVisibility(View.GONE);
                llEditImgFuzzy.setVisibility(View.GONE);
                llEditImgDelete.setVisibility(View.GONE);
                llEditImgReplace.setVisibility(View.GONE);
                llEnterImgAni.setVisibility(View.GONE);
                llEnterImgDelete.setVisibility(View.GONE);
                break;
            case 2://enter image options
                llEditImgAdjust.setVisibility(View.GONE);
                llEditImgFuzzy.setVisibility(View.GONE);
                llEditImgDelete.setVisibility(View.GONE);
                llEditImgReplace.setVisibility(View.GONE);
                llEditTextCopy.setVisibility(View.GONE);
                llEditTextAni.setVisibility(View.GONE);
                llEditTextDelete.setVisibility(View.GONE);
                llEditTextEdit.setVisibility(View.GONE);
                // Unlike the other rows, the enter-image rows are set visible explicitly in the
                // mode that uses them.
                llEnterImgAni.setVisibility(View.VISIBLE);
                llEnterImgDelete.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, and then the window
        // styling is skipped.
        if (getDialog() != null) {
            // Neither the back key nor a tap outside closes the dialog; here it closes through
            // onViewClicked.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    lp.windowAnimations = R.style.dialog_animation_fast;
                    // Assigning flags replaces any existing ones. FLAG_NOT_TOUCH_MODAL passes
                    // touches outside the sheet to the window behind, and dimAmount 0 leaves that
                    // window undimmed, so the screen behind stays usable.
                    lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    lp.dimAmount = 0;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        // Inflated with no parent, so the root layout params from the XML are not applied; the
        // window attributes above set the size instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_edit_sticker_view, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.close, R.id.ll_edit_text_copy, R.id.ll_edit_text_ani, R.id.ll_edit_text_delete,
            R.id.ll_edit_img_replace, R.id.ll_edit_img_adjust, R.id.ll_edit_img_fuzzy,
            R.id.ll_edit_img_delete, R.id.ll_edit_text_edit, R.id.ll_enter_img_ani,R.id.ll_enter_img_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
            case R.id.ll_edit_text_copy:
            case R.id.ll_edit_text_ani:
            case R.id.ll_edit_text_delete:
            case R.id.ll_edit_img_replace:
            case R.id.ll_edit_img_adjust:
            case R.id.ll_edit_img_fuzzy:
            case R.id.ll_edit_img_delete:
            case R.id.ll_edit_text_edit:
            case R.id.ll_enter_img_ani:
            case R.id.ll_enter_img_delete:
                // The listener picks the action from the clicked view's id; close is forwarded as
                // well, so the listener sees that tap too.
                if (listener != null) {
                    listener.onStickerViewClick(view);
                }
                // Dismisses after every tap, so each showing handles exactly one action.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here, after binding, so mode must already be set by this point.
        initView();
    }

    /**
     * Clears DialogFragment's mDismissed and mShownByMe flags by reflection so that an instance
     * dismissed earlier is treated as fresh. It then adds the instance with
     * commitAllowingStateLoss, which is allowed even after state has been saved. If reflection
     * fails, the exception is printed and nothing is added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        Field dismissed = null;
        try {
            // reset DialogFragment's internal state so the dialog can be added again
            dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, false);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Calls DialogFragment's own show, not the override above, and then stores mode and listener.
     * Both are in place before onViewCreated because the show transaction runs asynchronously.
     */
    public void showWithMode(FragmentManager manager, String tag, int mode, StickerViewClickListener listener) {
        super.show(manager, tag);
        this.mode = mode;
        this.listener = listener;
    }

    private StickerViewClickListener listener;

    public interface StickerViewClickListener {
        /**
         * Receives the tapped row or the close view; its id tells which action was chosen.
         */
        void onStickerViewClick(View view);
    }
}
