/*
 * Shows a full-screen dialog fragment with a text field and a send button, and hands the trimmed
 * comment to a CommentSendListener. onCreate sets the style, then onCreateView inflates the layout
 * into rootView and calls initViews to wire the listeners. rootView must be assigned before
 * initViews runs, because the outside-touch handler reads it. Send, a release above outer_layout,
 * and the back or D-pad down key each hide the keyboard and dismiss. Only a send with non-empty
 * text that contains a character in the regex range reaches the listener, and that call happens
 * after dismiss.
 */
package com.syriRa.VCore.popwinodw;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentInputDialog extends DialogFragment implements View.OnClickListener {
    private TextView sendButton;
    private EditText inputEdit;

    /**
     * Assigned in onCreateView just before initViews, which registers the outside-touch listener
     * on it and looks up outer_layout through it.
     */
    private View rootView;
    /**
     * Read once by initViews, so setHint only takes effect if called before the view is created;
     * null or empty leaves the layout's own hint.
     */
    private String hint;


    private void initViews(View view) {
        sendButton = view.findViewById(R.id.info_send_btn_right);
        inputEdit = view.findViewById(R.id.info_send_et);
        if (!TextUtils.isEmpty(hint)) {
            inputEdit.setHint(hint);
        }
        // Focus and the soft keyboard come up as soon as the view is built, so the user can type
        // without tapping the field first.
        inputEdit.requestFocus();
        KeyboardUtils.showSoftInput(inputEdit);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top edge of outer_layout separates the input panel from the dimmed area
                // above it: with that top at 800, a release at y=300 dismisses, while one at y=900
                // does not.
                int height = rootView.findViewById(R.id.outer_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        String commitText = inputEdit.getText()
                                .toString().trim();
                        KeyboardUtils.hideSoftInput(inputEdit);
                        // 点击外部，退出键盘
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches rootView, including
                // ACTION_DOWN, which is needed for the later ACTION_UP to arrive here.
                return true;
            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back and D-pad down both close the dialog and are consumed here; any other key
                // returns false so the field handles it normally.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    KeyboardUtils.hideSoftInput(inputEdit);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                TextUtils.isEmpty(value);
            }
        });
    }


    public static boolean containsChinese(String str) {
        String REGEX_CHINESE = "[\u4e00-\u9fa5]";// 中文正则
        Pattern pattern = Pattern.compile(REGEX_CHINESE);
        Matcher matcher = pattern.matcher(str);// 集合matcher查找str中符合REGEX_CHINESE的字符
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * May stay null, in which case a valid send still hides the keyboard and dismisses but
     * delivers the text nowhere.
     */
    CommentSendListener listener;

    public void setListener(CommentSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_send_btn_right:
                // Empty or whitespace-only input returns silently and leaves the dialog open. Text
                // with no character in the range shows a toast and also keeps the dialog open.
                String commitText = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(commitText))
                    return;
                if (!CommentInputDialog.containsChinese(commitText)) {
                    ToastUtils2.showShort("请至少输入一个汉字");
                    return;
                }
                // The keyboard is hidden and dismiss is requested before the listener runs, so the
                // listener gets the text while the dialog is already closing.
                KeyboardUtils.hideSoftInput(inputEdit);
                dismiss();
                if (listener != null) {
                    listener.onSendComment(commitText);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The ARGB colour has alpha 0xb0 over black, so the screen behind the dialog shows through
        // dimmed.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
        rootView = inflater.inflate(R.layout.info_send_comment_view, container);
        initViews(rootView);
        return rootView;
    }

    /**
     * onSendComment receives only text that is trimmed, non-empty and contains at least one
     * character in the range.
     */
    public interface CommentSendListener {
        void onSendComment(String content);
    }
}
