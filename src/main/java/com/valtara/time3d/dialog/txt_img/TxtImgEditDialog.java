/*
 * Lets the user type and style a text-image element, with a text box above two tabs: a style page
 * from TxtImgStyleFrament and a font page from ChangeFontTagFragment. Each text, font or style
 * change is copied into Time3dManager's current element and followed by an element update command.
 * Typing into the editor with no current element creates a new element, which mainRef registers
 * and which then becomes current, so further typing takes the update path. Callers open it through
 * show with mainRef and txtListener, and dismiss either removes an element whose text was cleared
 * or reports it through onEdit.
 */
package com.valtara.time3d.dialog.txt_img;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.KeyboardUtils;
import com.brareto.magic_common.common.view.pager.SimpleFragmentPagerAdapter;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.CaptionFontStyleChangedListener;
import com.valtara.time3d.fragment.ChangeFontTagFragment;
import com.valtara.time3d.fragment.FontDTO;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TxtImgEditDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    EditText et_input;
    XTabLayout tabLayout;
    StopScrollViewPager viewPager;
    List<Pair<String, Fragment>> pages = new ArrayList<>();
    TxtImgStyleFrament styleFrament;
    /**
     * Font picked on the font tab; null until the user picks one, and while null saveData leaves
     * the element's font fields as they are.
     */
    FontDTO fontDTO;

    private IEleMainActCallBack mainRef;

    public interface ITxtListener {
        void onAdd(TxtImgElement textImageElement);

        void onEdit(TxtImgElement textImageElement);
    }

    ITxtListener txtListener;

    public static TxtImgEditDialog getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", DensityUtil.dp2px(400.0F));
        TxtImgEditDialog dialog = new TxtImgEditDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Copies the editor text, then the chosen font, then the style tab's color, alpha and size
     * into bean; the style step changes nothing until that tab has found its views.
     */
    private void saveData(TxtImgElement bean) {
        bean.getTextStyle().setPhotoDesc(et_input.getText().toString());
        if (fontDTO != null) {
            bean.getTextStyle().setFontName(fontDTO.getFont_name());
            bean.getTextStyle().setTypeface(fontDTO.getLocalFileName());
            bean.getTextStyle().setTypeFaceFilePath(fontDTO.getLocalFilePath());
        }

        if (styleFrament != null) {
            styleFrament.saveData(bean);
        }
    }

    @Override
    protected void bindView() {
        // Keeps the window from resizing or panning for the keyboard while the dialog is open;
        // dismiss switches it back to adjust-pan.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Posts event code 21042 with "visiable" true; dismiss posts the same code with false, so
        // listeners see an open and close pair.
        BaseEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", true);
        EventBusUtil.post((CodeEvent) event);

        et_input = (EditText) findViewById(R.id.et_input);
        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);

        findViewById(R.id.iv_confirm).setOnClickListener(this);


        if (Time3dManager.getInstance().getCurElement() != null) {
            TxtImgElement bean = (TxtImgElement) Time3dManager.getInstance().getCurElement();
            // The existing text is filled in before the TextWatcher is added, so the prefill does
            // not send an update command.
            et_input.setText(bean.getTextStyle().getPhotoDesc());
        }

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (Time3dManager.getInstance().getCurElement() != null) {
                    // The cast assumes the current element is a TxtImgElement while this dialog is
                    // open.
                    TxtImgElement bean = (TxtImgElement) Time3dManager.getInstance().getCurElement();
                    bean.getTextStyle().setPhotoDesc(content);
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, bean));

                }

                //重新添加
                if (!TextUtils.isEmpty(content) && Time3dManager.getInstance().getCurElement() == null) {
                    // Reached only when the text is non-empty and no element is current, for
                    // example on the first letter typed after opening the dialog without one; the
                    // new element becomes current only when mainRef is set.
                    TxtImgElement bean = Time3dManager.getInstance().createTxtImgEle();
                    saveData(bean);
                    if (mainRef != null) {
                        mainRef.onAddTxtImg(bean, false);
                        Time3dManager.getInstance().setCurElement(bean);
                    }
                }
            }
        });

        //创建viewpager
        styleFrament = TxtImgStyleFrament.getInstance();
        // The pager shows pages in the order added here: position 0 is the style page and position
        // 1 the font page.
        pages.add(Pair.create("样式", styleFrament));
        pages.add(Pair.create("字体", ChangeFontTagFragment.getInstance(new CaptionFontStyleChangedListener() {
            @Override
            public void italic(boolean isChecked) {

            }

            @Override
            public void bold(boolean isChecked) {

            }

            @Override
            public void shadow(boolean isOpenShadow) {

            }

            @Override
            public void fontChanged(File targetFonts, String fontName) {

            }

            // Of the font callbacks only this one acts: it keeps the chosen font and, if an
            // element is current, reapplies all editor state to it through saveData before sending
            // an update.
            @Override
            public void fontChanged(FontDTO fontDTO) {
                TxtImgEditDialog.this.fontDTO = fontDTO;
                if (Time3dManager.getInstance().getCurElement() != null) {
                    saveData((TxtImgElement) Time3dManager.getInstance().getCurElement());
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, Time3dManager.getInstance().getCurElement()));
                }
            }

            @Override
            public String getCurrentFontPath() {
                return null;
            }
        })));
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getChildFragmentManager()).setPages(pages));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Jumps to the page without the smooth scroll animation.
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
        super.dismiss();
        if (getActivity() != null) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // With a current element and a listener set, an empty editor means the element is removed
        // through mainRef, and any other text is reported as an edit.
        if (Time3dManager.getInstance().getCurElement() != null && txtListener != null) {
            if (TextUtils.isEmpty(et_input.getText().toString())) {
                if (mainRef != null) {
                    mainRef.onRemove(Time3dManager.getInstance().getCurElement());
                }
            } else {
                txtListener.onEdit((TxtImgElement) Time3dManager.getInstance().getCurElement());
            }
        }

        BaseEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", false);
        EventBusUtil.post((CodeEvent) event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_add_txt_img;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_confirm) {
            dismiss();
        }

    }

    /**
     * mainRef and txtListener are stored after super.show; until they are set, the text watcher
     * cannot register new elements and dismiss skips the remove-or-edit step.
     */
    public void show(FragmentManager fragmentManager, IEleMainActCallBack mainRef, ITxtListener txtListener) {
        super.show(fragmentManager);
        this.mainRef = mainRef;
        this.txtListener = txtListener;

    }
}
