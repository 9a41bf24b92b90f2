/*
 * Panel for typing and styling a text element, with a single-line input above two paged tabs for
 * style and font. Opening posts event 21042 with visiable true, and dismissing posts it with
 * false. Each non-empty edit updates the current TxtElement or creates one when none is current,
 * and a font pick re-saves the current element. saveData gathers the input text, the chosen font
 * path and the style page's settings into an element, and dismissal reports the current element to
 * the ITxtListener.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.KeyboardUtils;
import com.brareto.magic_common.common.view.adapter.TabPagerAdapter;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.CaptionFontStyleChangedListener;
import com.valtara.time3d.fragment.ChangeFontTagFragment;
import com.valtara.time3d.fragment.FontDTO;
import com.valtara.time3d.fragment.TxtStyleFrament;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditTxtDialogV2 extends AbsFunctionDialogV2 implements View.OnClickListener {
    EditText et_input;
    StopScrollViewPager viewPager;
    XTabLayout tabLayout;
    /**
     * Tab order follows insertion order: the style page first, the font page second.
     */
    List<Pair<String, Fragment>> pages = new ArrayList<>();
    /**
     * Last font picked on the font page. It stays null until then, and in that case saveData
     * leaves the element's font path as it was.
     */
    FontDTO fontDTO;
    TxtStyleFrament styleFrament;

    public static EditTxtDialogV2 getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", DensityUtil.dp2px(265.0F));
        EditTxtDialogV2 folderDialog = new EditTxtDialogV2();
        folderDialog.setArguments(bundle);
        return folderDialog;
    }


    /**
     * Null when the two-argument show is used. An element created from typing is then filled but
     * neither handed to onAddTxt nor made current.
     */
    private IEleMainActCallBack mainRef;

    ITxtListener txtListener;

    private void saveData(TxtElement txtElement) {
        txtElement.text = et_input.getText().toString();
        if (fontDTO != null) {
            txtElement.fontFilePath = fontDTO.getLocalFilePath();
        }
        if (styleFrament != null) {
            styleFrament.saveData(txtElement);
        }
    }

    @Override
    protected void bindView() {
        BaseEvent baseEvent = new CodeEvent(21042);
        baseEvent.putBoolean("visiable", true);
        EventBusUtil.post((CodeEvent) baseEvent);
        et_input = (EditText) findViewById(R.id.et_input);
        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        findViewById(R.id.iv_confirm).setOnClickListener(this);

        if (Time3dManager.getInstance().getCurElement() != null) {
            // The cast requires the current element to be a TxtElement.
            TxtElement txtElement = (TxtElement) Time3dManager.getInstance().getCurElement();
            et_input.setText(txtElement.text);
        }

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // Empty input is never written, so clearing the field leaves the element with its
                // previous text, for example Hi.
                if (!TextUtils.isEmpty(content) && Time3dManager.getInstance().getCurElement() != null) {
                    TxtElement curElement = (TxtElement) Time3dManager.getInstance().getCurElement();
                    curElement.text = content;
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, curElement));
                }

                // Runs only when no element is current, so at most one of the two branches acts
                // per change. After setCurElement, the next keystroke takes the update branch
                // instead.
                if (!TextUtils.isEmpty(content) && Time3dManager.getInstance().getCurElement() == null) {
                    TxtElement txtElement = Time3dManager.getInstance().createTxtEle();
                    saveData(txtElement);
                    if (mainRef != null) {
                        mainRef.onAddTxt(txtElement, false);
                        Time3dManager.getInstance().setCurElement(txtElement);
                    }
                }
            }
        });

        // Strips line breaks from every inserted chunk, so pasting a, newline, b inserts ab and
        // the text stays on one line. setFilters also replaces any filters set earlier.
        et_input.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String content = source.toString();
                        return content.replace("\n", "");
                    }
                }
        });

        // Kept as a field so saveData can pull the style settings from this page.
        styleFrament = TxtStyleFrament.getInstance();
        pages.add(Pair.create("样式", styleFrament));
        pages.add(Pair.create("字体", ChangeFontTagFragment.getInstance(new CaptionFontStyleChangedListener() {
            @Override
            public String getCurrentFontPath() {
                return null;
            }

            @Override
            public void fontChanged(FontDTO fontDTO) {
                // Re-saves text, font and style into the current element and queues an update with
                // putCommond. With no element current, the font is only remembered for the next
                // saveData.
                EditTxtDialogV2.this.fontDTO = fontDTO;
                if (Time3dManager.getInstance().getCurElement() != null) {
                    saveData((TxtElement) Time3dManager.getInstance().getCurElement());
                    Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, Time3dManager.getInstance().getCurElement()));
                }
            }

            @Override
            public void fontChanged(File file, String path) {

            }

            @Override
            public void bold(boolean bold) {

            }

            @Override
            public void shadow(boolean shadow) {

            }

            @Override
            public void italic(boolean italic) {

            }
        })));
        // The child fragment manager ties both pages to this panel's lifecycle.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()).setPages(pages));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Jumps to the page without a scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });


    }

    @Override
    public void dismiss() {
        // Keyboard hiding and the onEdit callback happen only when an element is current; the
        // visibility event is posted either way.
        super.dismiss();
        if (Time3dManager.getInstance().getCurElement() != null) {
            if (getActivity() != null) {
                KeyboardUtils.hideSoftInput(getActivity());
            }

            if (txtListener != null) {
                txtListener.onEdit((TxtElement) Time3dManager.getInstance().getCurElement());
            }
        }
        BaseEvent baseEvent = new CodeEvent(21042);
        baseEvent.putBoolean("visiable", false);
        EventBusUtil.post((CodeEvent) baseEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_add_txt;
    }

    public void show(FragmentManager manager, ITxtListener callBack) {
        // Same as the three-argument form with no activity callback.
        show(manager, null, callBack);
    }

    public void show(FragmentManager manager, IEleMainActCallBack actCallBack, ITxtListener callBack) {
        super.show(manager);
        this.mainRef = actCallBack;
        this.txtListener = callBack;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_confirm) {
            // Confirm is ignored while the input is empty.
            if (TextUtils.isEmpty(et_input.getText().toString())) {
                return;
            }
            KeyboardUtils.hideSoftInput(v);

            dismiss();
        }
    }

    /**
     * Only onEdit is called by this class.
     */
    public interface ITxtListener {
        void onAdd(TxtElement txtEle);

        void onEdit(TxtElement txtEle);
    }

}
