/*
 * Panel for editing a text overlay's style: font size, fill color, and optionally outline color
 * and outline width. Each user change is reported at once through a TextStyleChangeListener, which
 * onAttach takes from the host activity, so the host must be a PhotoTextActivity.
 * onActivityCreated loads the color palette before setupViews, because setupViews reads it to find
 * the starting color indices and hands it to the adapter. Reports carry the changed value, with 0
 * as the size and empty strings as the colors when those are not being set, plus the current
 * outline width.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil.TextColor;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

public class TextSettingFragment extends BaseCompatFragment {

    /**
     * Built in setupViews; its selected position shows either the fill index or the outline index,
     * depending on which radio button is checked.
     */
    private TextColorAdapter colorAdapter;
    private List<TextColor> colorList;
    /**
     * Set only by newInstance and not restored from the arguments; the adapter and the layout
     * manager in setupViews are built with it.
     */
    private Context context;
    private TextStyleChangeListener textStyleListener;

    @BindView(R.id.rb_fill_color)
    RadioButton rbFillColor;
    @BindView(R.id.rb_border_color)
    RadioButton rbBorderColor;
    @BindView(R.id.recylerview_color)
    RecyclerView recylerview_color;
    @BindView(R.id.tv_font_zh)
    TextView tv_font_zh;
    @BindView(R.id.tv_font_en)
    TextView tv_font_en;
    @BindView(R.id.tv_txt_size)
    TextView tv_size;
    @BindView(R.id.sb_txt_size)
    SeekBar sbTxtSize;
    @BindView(R.id.rg_colors)
    RadioGroup rgColors;
    @BindView(R.id.tv_border_width)
    TextView tvBrderWidth;

    @BindView(R.id.layout_line_space)
    LinearLayout layout_line_space;
    @BindView(R.id.sb_txt_space)
    SeekBar sb_txt_space;

    //字色&描边
    private int fillColorIndex = 0;
    /**
     * Indices into colorList for the fill swatch and the outline swatch; each stays 0 when the
     * style's color is not in the list.
     */
    private int borderColorIndex = 0;
    //描边颜色
    private String borderColor;
    //文字描边的宽度
    private float borderWidth = 0;
    //初始边框颜色
    private String initialBorderColor;

    /**
     * Outline widths by dialog row: row 0 is 0 and any row i from 1 up is i + 3, so row 3 gives
     * width 6; the dialog lists only the first ten.
     */
    private final String[] borderWidthOptions = {"0", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19","20"};

    public TextSettingFragment() {
        // Required empty public constructor
    }

    private void setupViews() {
        Bundle arguments = getArguments();
        // getArguments() is non-null only when the fragment was made through newInstance; a null
        // style falls back to the editor's current style.
        ShotImageTextStyle style =(ShotImageTextStyle) arguments.getSerializable("textStyle");
        boolean keyHasBorderColor=arguments.getBoolean("keyHasBorderColor");

        //当前字体
        if (style == null) {
            style = AVFileEditor.getInstance().getCurrentTextStyle();
        }
        //是否要显示描边
        if (keyHasBorderColor) {
            // When outlines are offered, fill color starts as the active target, and the outline
            // color defaults to the style's fill color when none was passed.
            rbFillColor.setChecked(true);
            //提供文字描边
            rbBorderColor.setVisibility(View.VISIBLE);
            initialBorderColor  = arguments.getString("borderColor");
            //初始化默认值
            if (TextUtils.isEmpty(initialBorderColor)) {
                initialBorderColor = style.getColor();
            }
            borderColor = initialBorderColor;
            borderWidth = style.getBorderWidth();
            rbBorderColor.setTextColor(getResources().getColor(R.color.color_89969d));
            rbFillColor.setTextColor(getResources().getColor(R.color.colorAccent));

        } else {
            // Without outlines, the fill button is unchecked and disabled and the outline controls
            // are hidden; color clicks still set the fill color because the outline button is
            // GONE.
            rbFillColor.setChecked(false);
            rbFillColor.setEnabled(false);
            rbBorderColor.setVisibility(View.GONE);
            tvBrderWidth.setVisibility(View.GONE);
        }

        rgColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching targets moves the adapter selection to the stored index for that
                // target, so each target keeps its own chosen swatch. The width control appears
                // only for the outline target, and only once a width above 0 is set.
                if (checkedId == rbBorderColor.getId()) {
                    rbBorderColor.setTextColor(getResources().getColor(R.color.colorAccent));
                    rbFillColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    if (borderWidth > 0) {//有描边宽度
                        tvBrderWidth.setVisibility(View.VISIBLE);
                    }
                    //选中描边颜色
                    colorAdapter.setSelectedPosition(borderColorIndex);

                } else if (checkedId == rbFillColor.getId()) {//字色

                    rbBorderColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    rbFillColor.setTextColor(getResources().getColor(R.color.colorAccent));

                    //选中字色
                    tvBrderWidth.setVisibility(View.GONE);
                    //选中字色
                    colorAdapter.setSelectedPosition(fillColorIndex);


                }
                colorAdapter.notifyDataSetChanged();

            }
        });

        //初始化当前文字大小
        tv_size.setText(String.valueOf((int) style.getSize()));
        // Maps the size range 10..200 onto progress 0..100: size 48 gives (48 - 10) / 190 * 100 =
        // 20.
        float txtSizeProgress = (style.getSize() - 10) / 190 * 100;
        sbTxtSize.setProgress((int) txtSizeProgress);
        // The listener is attached after the initial setProgress, so setting the starting position
        // reports nothing.
        sbTxtSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse mapping, rounded down by the cast: progress 20 gives 0.2 * 190 + 10 =
                // 48, and progress 21 gives 49.9, which becomes 49.
                int fontSize = (int) ((progress / 100f) * 190 + 10);
                tv_size.setText(fontSize + "");

                textStyleListener.onTextStyleChanged(fontSize, "", "", null, borderWidth,0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //初始化当前文字颜色
        for (int i = 0; i < colorList.size(); i++) {
            // Matching uses exact string equality, so the same color written in another case or
            // format does not match.
            if (style.getColor().equals(colorList.get(i).color)) {
                fillColorIndex = i;
                break;
            }
        }
        // initialBorderColor is filled in above only when outlines are offered, which is why this
        // search sits behind the same flag.
        if (keyHasBorderColor ) {
            for (int i = 0; i < colorList.size(); i++) {
                if (initialBorderColor.equals(colorList.get(i).color)) {
                    borderColorIndex = i;
                    break;
                }
            }
        }


        //颜色选择
        colorAdapter = new TextColorAdapter(this,context);
        colorAdapter.setColors(colorList);
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The fill branch covers both layouts: outlines hidden, or outlines shown with
                // fill checked. Otherwise the outline branch records the position and the color.
                if (rbBorderColor.getVisibility() == View.GONE || (rbBorderColor.getVisibility() == View.VISIBLE && rbFillColor.isChecked())) {
                    fillColorIndex = position;
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    textStyleListener.onTextStyleChanged(0,colorList.get(position).color,"",null,borderWidth,0);
                }else if (rbBorderColor.getVisibility() == View.VISIBLE && rbBorderColor.isChecked()) {
                    borderColorIndex = position;
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    // Kept so that a later width change can report it together with the width.
                    borderColor = colorList.get(position).color;
                    textStyleListener.onTextStyleChanged(0,"",borderColor,null,borderWidth,0);

                }

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerview_color.setLayoutManager(linearLayoutManager);
        recylerview_color.setAdapter(colorAdapter);

        //初始化当前选择字体
        tv_font_zh.setText(style.getFontName());


    }

    /**
     * Add the ability to pass arguments to the Fragment
     **/
    public static TextSettingFragment newInstance(Context context, ShotImageTextStyle textStyle, boolean keyHasBorderColor, String borderColor) {
        TextSettingFragment fragment = new TextSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("textStyle", textStyle);
        args.putBoolean("keyHasBorderColor",keyHasBorderColor);
        args.putString("borderColor",borderColor);

        fragment.setArguments(args);
        fragment.context=context;
        return fragment;
    }

    private void initData() {
        colorList=TextColorUtil.getTextColorsWithTransport(false);
    }

    /**
     * Views are bound only after onCreateView, so a call made before then is ignored.
     */
    public void setFontName(String fontName) {
        if (tv_font_zh!=null) {
            tv_font_zh.setText(fontName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come before setupViews, which iterates colorList.
        initData();
        setupViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity.
        textStyleListener=(PhotoTextActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_text_setting,null);
        ButterKnife.bind(this, view);
        return view;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.iv_add_size, R.id.iv_sub_size})
    public void onTextSizeClick(View view) {
        // The displayed text is the current size; it always holds an integer written by this
        // class.
        int size = Integer.parseInt(tv_size.getText().toString());
        if (view.getId() == R.id.iv_add_size) {
            size++;
            // The bounds 10 and 200 match the seek bar mapping; at a bound the toast shows and
            // nothing is changed or reported.
            if (size > 200) {
                ToastUtils2.showShort("字体大小已经最大啦");
                return;
            }
        }else if (view.getId() == R.id.iv_sub_size) {
            size--;
            if (size < 10) {
                ToastUtils2.showShort("字体大小不能再小啦");
                return;
            }
        }
        tv_size.setText(String.valueOf(size));
        textStyleListener.onTextStyleChanged(size, "", "", null,borderWidth,0);
    }


    @OnClick(R.id.tv_border_width)
    public void onTxtBolderWidthClick(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title("设置描边宽度");
        builder.items("0", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        // Preselects the dialog row for the current width: width 0 is row 0 and width w is row w -
        // 3, so 6 gives row 3, the inverse of borderWidthOptions.
        builder.itemsCallbackSingleChoice((int) (borderWidth == 0 ? 0 : borderWidth - 3), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                // position indexes the shared table, so row 3 yields width 6.
                borderWidth = Integer.parseInt(borderWidthOptions[position]);
                if (textStyleListener != null) {
                    if (borderWidth==0) {
                        // Width 0 sends a null outline color instead of the stored one.
                        textStyleListener.onTextStyleChanged(0,"",null,null,borderWidth,0);
                    }else{
                        textStyleListener.onTextStyleChanged(0,"",borderColor,null,borderWidth,0);
                    }

                }
                return false;
            }

        });
        builder.show();
    }

}
