/*
 * Edits one caption through a shared TextEditor. An EditText mirrors the caption text while five
 * tabbed fragments, each built around the same controller, edit its styling. newInstance keeps the
 * controller on the instance and puts a height and a select_item key into the arguments. bindView
 * wires the pager, copies the current caption into the field and pushes every later edit back. The
 * select_item value decides whether the dialog opens on the animation tab or with the soft
 * keyboard raised, and onDestroy hides the keyboard and drops the controller.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.KeyBoardTabViewPagerBinding;
import com.brareto.animation_video.ui.textstyle.BubbleFragment;
import com.brareto.animation_video.ui.textstyle.CaptionAnimationFragment;
import com.brareto.animation_video.ui.textstyle.FontPickerFragment;
import com.brareto.animation_video.ui.textstyle.RichWordFragment;
import com.brareto.animation_video.ui.textstyle.TextStyleFragment;
import com.brareto.ui.pager.SimplePageChangeListener;
import com.brareto.ui.pager.TabPagerAdapter;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.listener.SimpleTextWatcher;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class CaptionDialog2 extends BaseBindingDialogFragment<KeyBoardTabViewPagerBinding> {


    /**
     * Held only as a field, not in the arguments, so it is null if the system recreates the
     * fragment; bindView dismisses in that case.
     */
    private TextEditor captionController;

    public static CaptionDialog2 newInstance(TextEditor captionController, String select_item) {
        Bundle args = new Bundle();
        // For example, a 1920 px tall screen gives 1920 / 1.8 = 1066.67, which the cast cuts to
        // 1066 px.
        args.putInt("height", (int) (AppInfoUtils.getScreenHeight() / 1.8f));
        args.putString("select_item", select_item);
        CaptionDialog2 kbvpDialog = new CaptionDialog2();
        kbvpDialog.setArguments(args);
        kbvpDialog.captionController = captionController;
        return kbvpDialog;
    }

    /**
     * Bound to submitButton: hides the soft keyboard if it is showing, otherwise shows it for
     * editText and focuses the field.
     */
    private void toggleKeyboard(View view) {
        if (getActivity() == null)
            return;
        if (KeyboardUtils.isSoftInputVisible(getActivity()))
            KeyboardUtils.hideSoftInput(getActivity());
        else {
            KeyboardUtils.showSoftInput(binding.editText);
            binding.editText.requestFocus();
        }
    }

    private void onSuccessClicked(View view) {
        success();
    }

    /**
     * Consumes only the release of the back key and dismisses unless the fragment is already
     * detached or being removed; returning false for every other key leaves it to the EditText's
     * normal handling.
     */
    private boolean onEditorKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!isDetached() && !isRemoving()) {
                dismiss();
            }
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_change_caption;
    }

    @Override
    protected void bindView() {
        // Without a controller the tab fragments have nothing to edit, so the dialog closes at
        // once.
        if (getView() == null || captionController == null) {
            dismiss();
            return;
        }

        binding.submitButton.setOnClickListener(this::toggleKeyboard);
        getView().findViewById(R.id.success).setOnClickListener(this::onSuccessClicked);

        List<Pair<String, Fragment>> fragList = new ArrayList<>();
        fragList.add(Pair.create("样式", TextStyleFragment.newInstance(captionController)));
        fragList.add(Pair.create("字体", FontPickerFragment.newInstance(captionController)));
        fragList.add(Pair.create("花字", RichWordFragment.newInstance(
                captionController.getCurrentRichWord(),
                captionController)));
        fragList.add(Pair.create("动画", CaptionAnimationFragment.newInstance(captionController)));
        fragList.add(Pair.create("气泡", BubbleFragment.newInstance(captionController)));

        // The page limit equals the tab count (5 here), so every tab fragment stays alive while
        // the user switches tabs.
        binding.viewPager.setOffscreenPageLimit(fragList.size());
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragList));
        binding.tabLayout.setxTabDisplayNum(fragList.size());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Changing tabs hides any keyboard opened for the caption field.
                KeyboardUtils.hideSoftInput(binding.editText);
            }
        });
        if (captionController != null) {
            String cap = captionController.getCaptionText();
            // The text is appended before the watcher below is attached, so loading it does not
            // call setCaptionText back; the cursor is then placed at the end.
            binding.editText.append(cap);
            binding.editText.setSelection(cap.length());
        }
        binding.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (captionController != null)
                    captionController.setCaptionText(s.toString().trim());
            }
        });
        binding.editText.setOnKeyListener(this::onEditorKey);
        if (getArguments() != null)
            switch (getArguments().getString("select_item")) {
                // Finds the tab paired with CaptionAnimationFragment by its title rather than a
                // fixed index, and jumps there without smooth scrolling.
                case "animation":
                    for (int i = 0; i < fragList.size(); i++) {
                        if ("动画".equals(fragList.get(i).first)) {
                            binding.viewPager.setCurrentItem(i, false);
                        }
                    }
                    break;
                // Matches the literal string "null", not a null value; any other value leaves the
                // first tab selected and the keyboard hidden.
                case "null":
                    KeyboardUtils.showSoftInput(binding.editText);
                    break;
            }
    }

    @Override
    public int getBgColor() {
        // Alpha 0, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden while the activity is still reachable, before super.onDestroy
        // runs.
        if (getActivity() != null)
            KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
        this.captionController = null;
    }

    /**
     * Public way to close the dialog; the success button goes through it too.
     */
    public void success() {
        dismiss();
    }
}
