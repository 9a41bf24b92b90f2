/*
 * Dialog that edits the border width and border color of the element currently held by
 * Time3dManager, for ShapeElement and PicElement beans. bindView reads that element, fills a
 * horizontal color list and a width wheel with its EditText, and only then attaches listeners.
 * Each user change writes into the element and queues a TYPE_UPDATE_BORDER_COLOR command through
 * putCommondUnique. The wheel and the text box update each other, and the flags isStopListener and
 * isScrollOpt keep those updates from echoing back. Opening posts CodeEvent 21042 with "visiable"
 * true, and dismiss posts it with false.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.adapter.TxtColorAdapter;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.WheelLineViewV2;

public class EleBorderDlg extends AbsFunctionDialogV2 implements View.OnClickListener {
    LinearLayout layoutWidth;
    /**
     * Color strings shown by the adapter; a clicked position is stored as borderColorIndex, so
     * reordering this array changes which color saved indexes point to.
     */
    public static final String[] TXT_COLORS = {"#00000000", "#ffffffff", "#ff000000", "#ffd0021b", "#ff4169e1", "#ff05d109",
            "#ff02c9ff", "#ff9013fe", "#ff8b6508", "#ffff0080", "#ff02F78E", "#ff00FFFF", "#ffFFD709",
            "#ff4876FF", "#ff19FF2F", "#ffDA70D6", "#ffFF6347", "#ff5B45AE", "#ff8B1C62", "#ff8B7500",
            "#ff228B22", "#ffC0FF3E", "#ff00BFFF", "#ffABABAB", "#ff6495ED", "#ff0000E3", "#ffE066FF", "#ffF08080"};
    EditText et_width;
    WheelLineViewV2 progress_width;
    RecyclerView rv_colors;
    TxtColorAdapter txtColorAdapter;
    BaseElement mBean;
    /**
     * Rows that take part in single selection; bindView fills it with only the width row.
     */
    View[] selectedViews;
    boolean isStopListener = false;
    /**
     * Raised around code-driven setText calls so afterTextChanged skips text the dialog wrote
     * itself.
     */
    boolean isScrollOpt = false;

    public static EleBorderDlg getInstance() {
        // Puts the dimen time3d_btm_height, in pixels, into the arguments under "height".
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) com.brareto.magic_common.common.utils.util.AppContext.getContext().getResources().getDimension(R.dimen.time3d_btm_height));
        EleBorderDlg dlg = new EleBorderDlg();
        dlg.setArguments(bundle);
        return dlg;
    }

    private void addTxtListenerV2(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 v, float f, float f2) {
                // Mirrors the wheel into the text box, truncating to an int (3.7 shows as "3"),
                // with isScrollOpt raised so the text watcher ignores it.
                if (isStopListener) return;
                // Moving the wheel selects its parent row if the wheel is not already selected.
                if (!v.isSelected()) selectView((View) v.getParent());
                isScrollOpt = true;
                tv.setText(((int) v.getProgressValue()) + "");
                isScrollOpt = false;
                resetValue();
            }

            @Override
            public void scrollEnd() {
                WheelLineViewV2.OnProgessListener.super.scrollEnd();
            }
        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting all on focus lets a typed digit replace the old value rather than
                    // append to it.
                    tv.setSelectAllOnFocus(true);
                    tv.selectAll();
                }
            }
        });
        tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isStopListener || isScrollOpt) return;
                String value2 = s.toString();
                // A lone "+" is cleared, and a lone "-" is left unparsed so the user can keep
                // typing.
                if ("+".equals(value2)) {
                    tv.setText("");
                    return;
                } else if ("-".equals(value2))
                    return;
                else {
                    // Empty text counts as 0, and the value is clamped to the wheel range; with a
                    // range of 0 to 20, typing 35 becomes 20.
                    int value = Integer.parseInt(TextUtils.isEmpty(value2) ? "0" : value2);
                    boolean showToast = false;
                    if (value < progreeLineView.getMinValue()) {
                        value = (int) progreeLineView.getMinValue();
                        showToast = true;
                    } else if (value > progreeLineView.getMaxValue()) {
                        value = (int) progreeLineView.getMaxValue();
                        showToast = true;
                    }
                    // Only a clamped value is written back, with the cursor placed after its last
                    // digit.
                    if (showToast) {
                        isScrollOpt = true;
                        tv.setText(value + "");
                        tv.setSelection((value + "").length());
                        isScrollOpt = false;
                    }
                    progreeLineView.setProgressValue(value);
                    resetValue();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Copies the wheel's float value into borderWidth. The command is queued for any non-null
     * element, even when it is neither a shape nor a picture and so nothing was written.
     */
    private void resetValue() {
        if (mBean != null) {
            if (mBean instanceof ShapeElement) {
                ((ShapeElement) mBean).borderWidth = progress_width.getProgressValue();
            } else if (mBean instanceof PicElement) {
                ((PicElement) mBean).borderWidth = progress_width.getProgressValue();
            }
            EleCommand et = new EleCommand(EleCommand.OptType.TYPE_UPDATE_BORDER_COLOR, mBean);
            Time3dManager.getInstance().putCommondUnique(et);
        }
    }

    private void selectView(View view) {
        // Leaves the selection alone when the row is already selected; otherwise only the matching
        // entry ends up selected.
        if (view.isSelected()) return;
        for (View v : selectedViews) {
            if (view == v) v.setSelected(true);
            else v.setSelected(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_ele_border;
    }

    @Override
    protected void bindView() {
        // With no current element the dialog closes at once, so every later line can rely on mBean
        // being non-null.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", true);
        EventBusUtil.post(event);
        mBean = Time3dManager.getInstance().getCurElement();

        selectedViews = new View[]{layoutWidth = findViewById(R.id.layout_1)};
        et_width = findViewById(R.id.et_width);
        progress_width = findViewById(R.id.progress_width);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        rv_colors = findViewById(R.id.rv_colors);
        rv_colors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        txtColorAdapter = new TxtColorAdapter();
        // The adapter's items come from TXT_COLORS, so getItem(position) in the click handler
        // returns one of these strings.
        txtColorAdapter.setNewDataFromString(TXT_COLORS);
        txtColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                txtColorAdapter.setSelectIndex(position);
                if (mBean instanceof ShapeElement) {
                    ((ShapeElement) mBean).borderColorIndex = position;
                    ((ShapeElement) mBean).borderColor = txtColorAdapter.getItem(position);
                } else if (mBean instanceof PicElement) {
                    ((PicElement) mBean).borderColorIndex = position;
                    ((PicElement) mBean).borderColor = txtColorAdapter.getItem(position);
                }
                // Sent after the element's fields are updated so the queued command carries the
                // new color.
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_BORDER_COLOR, mBean));
            }
        });
        rv_colors.setAdapter(txtColorAdapter);
        // Shows the saved border before listeners exist. This way the initial setText does not run
        // afterTextChanged, and opening the dialog does not queue an update.
        if (mBean instanceof ShapeElement) {
            txtColorAdapter.setSelectColor(((ShapeElement) mBean).borderColor);
            progress_width.setProgressValue(((ShapeElement) mBean).borderWidth);
            et_width.setText(((int) ((ShapeElement) mBean).borderWidth) + "");
        } else if (mBean instanceof PicElement) {
            txtColorAdapter.setSelectColor(((PicElement) mBean).borderColor);
            progress_width.setProgressValue(((PicElement) mBean).borderWidth);
            et_width.setText(((int) ((PicElement) mBean).borderWidth) + "");
        }
        // Attached last for the reason given above.
        addTxtListenerV2(et_width, progress_width);
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses the dialog, and a tap on the width row selects that row.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.layout_1) {
            selectView(layoutWidth);
        }
    }

    @Override
    public void dismiss() {
        // The hide event is posted after the base dismiss, and on every path that closes through
        // this method, including the early exit in bindView.
        super.dismiss();
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", false);
        EventBusUtil.post(event);
    }
}
