/*
 * Lets the user pick KTV subtitle colors. Text fill and text border share one swatch row, and
 * transition fill and transition border share a second row; a radio group switches each row
 * between its two modes. onViewCreated loads the swatch lists and copies the current colors out of
 * the AVFileEditor subtitle style. The setup methods then find the matching swatch positions and
 * build the two adapters. Each swatch click writes the color and several animation fields into
 * that shared style, hands the style back to the editor and posts NotifyEvent(357), which
 * KtvFragment uses to refresh its grid.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.listener.ItemClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class KtvTextColorDlg extends BaseDialogFragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_txt_fill_color)
    RadioButton rbTxtFillColor;
    @BindView(R.id.rb_txt_border_color)
    RadioButton rbTxtBorderColor;
    @BindView(R.id.rg_txt_colors)
    RadioGroup rgTxtColors;
    @BindView(R.id.rv_txt_color)
    RecyclerView rvTxtColor;
    @BindView(R.id.rb_transition_fill_color)
    RadioButton rbTransitionFillColor;
    @BindView(R.id.rb_transition_border_color)
    RadioButton rbTransitionBorderColor;
    @BindView(R.id.rg_transition_colors)
    RadioGroup rgTransitionColors;
    @BindView(R.id.rv_transition_color)
    RecyclerView rvTransitionColor;
    @BindView(R.id.ll_ktv)
    LinearLayout llKtv;
    private TextColorAdapter txtColorAdapter;
    private TextColorAdapter transitionColorAdapter;

    /**
     * Swatch list for text fill. txtBorderColors backs text border and also both transition modes.
     */
    private ArrayList<TextColorUtil.TextColor> txtFillColors;
    private ArrayList<TextColorUtil.TextColor> txtBorderColors;

    /**
     * These defaults hold until onViewCreated overwrites them with the subtitle style's values.
     * They are used only to find the starting swatch positions.
     */
    private String txtFillColor = "#ffffff";
    private String txtBorderColor = "#00000000";
    private String maskColor = "#00000000";
    private String maskBorderColor = "#00000000";

    /**
     * One remembered position per mode, so switching radio buttons restores that mode's last pick.
     * Each stays 0 when no swatch matches.
     */
    private int transitionFillIndex = 0;
    private int transitionBorderIndex = 0;

    private int txtFillIndex = 0;
    private int txtBorderIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ktv_text_color;
    }

    private void setupCheckListeners() {
        rgTxtColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The text group swaps both the list and the selected position, because fill and
                // border draw from different lists.
                switch (checkedId) {
                    case R.id.rb_txt_fill_color:
                        txtColorAdapter.setColors(txtFillColors);
                        txtColorAdapter.setSelectedPosition(txtFillIndex);
                        break;
                    case R.id.rb_txt_border_color:
                        txtColorAdapter.setColors(txtBorderColors);
                        txtColorAdapter.setSelectedPosition(txtBorderIndex);
                        break;
                }
                txtColorAdapter.notifyDataSetChanged();
            }
        });
        rgTransitionColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Transition fill and border use the same list, so only the selected position
                // changes.
                switch (checkedId) {
                    case R.id.rb_transition_fill_color:
                        transitionColorAdapter.setSelectedPosition(transitionFillIndex);
                        break;
                    case R.id.rb_transition_border_color:
                        transitionColorAdapter.setSelectedPosition(transitionBorderIndex);
                        break;
                }
                transitionColorAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupTransitionColors() {
        // Matching ignores case, so "#FFFFFF" finds "#ffffff". A null mask color matches nothing,
        // and the index stays 0.
        for (int i = 0; i < txtBorderColors.size(); i++) {
            if (txtBorderColors.get(i).color.equalsIgnoreCase(maskColor)) {
                transitionFillIndex = i;
                break;
            }
        }
        for (int i = 0; i < txtBorderColors.size(); i++) {
            if (txtBorderColors.get(i).color.equalsIgnoreCase(maskBorderColor)) {
                transitionBorderIndex = i;
                break;
            }
        }

        transitionColorAdapter = new TextColorAdapter(this, getContext());
        transitionColorAdapter.setColors(txtBorderColors);
        transitionColorAdapter.setSelectedPosition(transitionFillIndex);
        transitionColorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AVFileEditor editor = AVFileEditor.getInstance();
                ShotTxtAppStyle style = editor.getSubtitleStyle();
                // Every pick clears the note fields and sets ktvThemeSelectedIndex to 1 and
                // txtAniStyle to 2 before the mode-specific changes.
                style.noteSelectedId = null;
                style.noteImgPath = null;
                style.ktvThemeSelectedIndex = 1;
                style.txtAniStyle = 2;
                if (rbTransitionFillColor.isChecked()) {
                    transitionFillIndex = position;
                    style.ktvMaskColor = transitionColorAdapter.getColor(position).color;
                    style.ktvMaskShaderPath = null;
                    // Position 0 in fill mode overrides txtAniStyle: it becomes 4 when particleId
                    // is non-empty and 1 otherwise.
                    if (position == 0) {
                        if (!TextUtils.isEmpty(style.particleId)) {
                            style.txtAniStyle = 4;
                        } else {
                            style.txtAniStyle = 1;
                        }
                    }

                } else if (rbTransitionBorderColor.isChecked()) {
                    // Border mode sets only the border color. With neither button checked, only
                    // the shared resets above and below apply.
                    transitionBorderIndex = position;
                    style.ktvMaskBorderColor = transitionColorAdapter.getColor(position).color;
                }

                // Unless the matching mixed flag is set, the transition style and the looper style
                // are reset to 1.
                if (!style.isTxtAniTransMixed) {
                    style.txtTransStyle = 1;
                }
                if (!style.isTxtLooperKTVMixed) {
                    style.txtLooperStyle = 1;
                }
                // The mutated style is handed back before the event is posted, so receivers of
                // code 357 read the new values.
                editor.setSubtitleStyle(style);
                transitionColorAdapter.setSelectedPosition(position);
                transitionColorAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
        rvTransitionColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTransitionColor.setAdapter(transitionColorAdapter);
    }

    private void setupTxtColors() {
        for (int i = 0; i < txtFillColors.size(); i++) {
            if (txtFillColors.get(i).color.equalsIgnoreCase(txtFillColor)) {
                txtFillIndex = i;
                break;
            }
        }
        for (int i = 0; i < txtBorderColors.size(); i++) {
            if (txtBorderColors.get(i).color.equalsIgnoreCase(txtBorderColor)) {
                txtBorderIndex = i;
                break;
            }
        }

        txtColorAdapter = new TextColorAdapter(this, getContext());
        txtColorAdapter.setColors(txtFillColors);
        txtColorAdapter.setSelectedPosition(txtFillIndex);
        txtColorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AVFileEditor editor = AVFileEditor.getInstance();
                ShotTxtAppStyle style = editor.getSubtitleStyle();
                style.noteSelectedId = null;
                style.noteImgPath = null;
                style.ktvThemeSelectedIndex = 1;
                style.txtAniStyle = 2;
                if (rbTxtFillColor.isChecked()) {
                    txtFillIndex = position;
                    style.ktvTxtColor = txtColorAdapter.getColor(position).color;
                    // Shot text styles are updated only when the editor has an av object. The loop
                    // starts at 1, so index 0 is skipped: four shot images update styles 1, 2 and
                    // 3, while one or none updates nothing.
                    if (AVFileEditor.getInstance().getAv() != null) {
                        int count = AVFileEditor.getInstance().getShotImages().size();
                        for (int i = 1; i < count; i++) {
                            AVFileEditor.getInstance().getTextStyle(i).setAllWordColor(style.ktvTxtColor);
                        }
                    }
                } else if (rbTxtBorderColor.isChecked()) {
                    txtBorderIndex = position;
                    style.ktvTxtBorderColor = txtColorAdapter.getColor(position).color;
                    if (AVFileEditor.getInstance().getAv() != null) {
                        int count = AVFileEditor.getInstance().getShotImages().size();
                        for (int i = 1; i < count; i++) {
                            AVFileEditor.getInstance().getTextStyle(i).setAllWordBorderColor(style.ktvTxtBorderColor);
                        }
                    }
                }

                if (!style.isTxtAniTransMixed) {
                    style.txtTransStyle = 1;
                }
                if (!style.isTxtLooperKTVMixed) {
                    style.txtLooperStyle = 1;
                }
                editor.setSubtitleStyle(style);
                txtColorAdapter.setSelectedPosition(position);
                txtColorAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
        rvTxtColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTxtColor.setAdapter(txtColorAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists must exist, and the style colors must be copied, before the setup methods
        // run, because those methods scan the lists to find starting positions.
        txtFillColors = TextColorUtil.getTextColorsWithTransport(false);
        txtBorderColors = TextColorUtil.getTextColorsWithTransport(true);

        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        txtFillColor = subtitleStyle.ktvTxtColor;
        txtBorderColor = subtitleStyle.ktvTxtBorderColor;
        maskColor = subtitleStyle.ktvMaskColor;
        maskBorderColor = subtitleStyle.ktvMaskBorderColor;

        // The radio listeners refer to adapters that the next two calls create. Setting a listener
        // does not fire it, so the adapters exist before any check change can reach them.
        setupCheckListeners();
        setupTxtColors();
        setupTransitionColors();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception if the click arrives after the dialog's
                // state has been saved.
                dismissAllowingStateLoss();
            }
        });
    }
}
