/*
 * Edits one photo caption's text and look, previewing font, bold, size, color, outline, line
 * spacing and alignment live in a single input field. The "IntentForm" extra picks one of two
 * modes: with 273 the text, style and border color come from the intent and edits go back as
 * result extras; otherwise the current image and style held by the AVFileEditor singleton are read
 * and written. Style changes arrive through onTextStyleChanged, which is also handed as a listener
 * to the settings fragment, merges them into the shared textStyle and calls applyTextStyle to
 * repaint the field. Two pager pages, built from TextSettingFragment and TextFontWithTagFragment,
 * are switched by the tab buttons, which in turn mirror the shown page.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.TextFontWithTagFragment;
import com.syriRa.VCore.activity.edit.fragment.TextSettingFragment;
import com.syriRa.VCore.activity.edit.fragment.TextStyleChangeListener;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.MagicEditText;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class PhotoTextActivity extends BaseActivity implements TextStyleChangeListener {

    /**
     * Delegates to TxtSpiltHelper.getFontType with a font file path; applyTextStyle wraps the call
     * in a try block, so a failure there leaves the field's typeface unchanged.
     */
    public static Typeface loadTypeface(String fontPath) {
        return TxtSpiltHelper.getFontType(fontPath);
    }

    @BindView(R.id.edit_viewpager)
    ViewPager edit_viewpager;
    @BindView(R.id.tv_edit_text)
    TextView tv_edit_text;
    @BindView(R.id.tv_use_all)
    TextView tv_use_all;
    @BindView(R.id.tv_change_font)
    TextView tv_change_font;
    @BindView(R.id.tv_english_switch)
    TextView tv_english_switch;
    @BindView(R.id.et_content)
    MagicEditText et_content;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_text_bold)
    ImageView iv_text_bold;
    @BindView(R.id.rb_text_left)
    RadioButton rb_text_left;
    @BindView(R.id.rb_text_center)
    RadioButton rb_text_center;
    @BindView(R.id.rb_text_right)
    RadioButton rb_text_right;
    @BindView(R.id.rg_text_align)
    RadioGroup rg_text_align;
    /**
     * Held so font changes can update the settings page's font name; it stays null until initView
     * builds the pager, so the onTextStyleChanged calls made earlier in initView skip that update.
     */
    private TextSettingFragment settingFragment;
    /**
     * Initial field text: the intent's text in mode 273, the current image's description
     * otherwise; stays null when neither supplies one.
     */
    private String text;
    /**
     * Shared, mutable style written by every setting change, the bold toggle and the language
     * switch; the same instance is given to both pager fragments and is returned or stored on
     * confirm.
     */
    private ShotImageTextStyle textStyle;
    /**
     * Outline color string kept apart from textStyle until confirm or apply-all copies it in; null
     * means an outline in color 0, a non-empty string in an unlisted format means no setStroke
     * call.
     */
    private String borderColor;
    /**
     * Alignment code as mapped in initView: "1" center, "2" left, "3" right; defaults to center.
     */
    private String align = "1";

    /**
     * The icon follows textStyle's bold flag; with a null style the icon is left as it is.
     */
    private void updateBoldIcon(){
        if(textStyle != null){
            iv_text_bold.setImageResource(textStyle.isTxtStyleBold() ? R.mipmap.icon_text_bold : R.mipmap.icon_text_unbold);
        }
    }

    /**
     * Repaints et_content from textStyle and borderColor. The font is set first so the stroke
     * calls below read the new typeface through getTypeface; stroke and text size both use 60% of
     * the style size, e.g. size 30 gives 18 sp.
     */
    private void applyTextStyle(){
        try {
            // With no font file path the current typeface is kept, so toggling bold changes
            // nothing visible in that case.
            if(!TextUtils.isEmpty(textStyle.getTypeFaceFilePath())){
                Typeface typeface = loadTypeface(textStyle.getTypeFaceFilePath());
                Typeface typefaceUse = typeface;
                if(textStyle.isTxtStyleBold()){
                    // Typeface.create derives a bold variant of the loaded font rather than
                    // replacing it.
                    typefaceUse = Typeface.create(typefaceUse, Typeface.BOLD);
                }
                this.et_content.setTypeface(typefaceUse);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(this.borderColor)) {
            // Accepts "0xRRGGBB", "0xAARRGGBB", "#RRGGBB" or "#AARRGGBB"
            boolean matchColor = (this.borderColor.startsWith("0x") && (this.borderColor.length() == 8 || this.borderColor.length() == 10)) || (this.borderColor.startsWith("#") && (this.borderColor.length() == 7 || this.borderColor.length() == 9));
            if (matchColor) {
                // Color.parseColor only understands the "#" prefix
                String colorString = this.borderColor.startsWith("0x") ? "#" + this.borderColor.substring(2) : this.borderColor;
                int textBorderColor = Color.parseColor(colorString);
                Typeface typeface = this.et_content.getTypeface();
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the 0.6 × size value is converted from
                // sp to pixels before it reaches setStroke.
                this.et_content.setStroke(TypedValue.applyDimension(2, 0.6f * textStyle.getSize(), getResources().getDisplayMetrics()), typeface, textStyle.getBorderWidth(), textBorderColor, textStyle.getLineSpaceMult());
            }
        } else if (this.borderColor == null) {
            // Reached only for a null border color: the outline is set with color 0, which is
            // fully transparent. An empty string runs neither branch and leaves the previous
            // stroke in place.
            this.et_content.setStroke(TypedValue.applyDimension(2, 0.6f * textStyle.getSize(), getResources().getDisplayMetrics()), this.et_content.getTypeface(), textStyle.getBorderWidth(), 0, textStyle.getLineSpaceMult());
        }
        this.et_content.setLineSpacing(0, textStyle.getLineSpaceMult());
        // setTextSize(float) takes sp, matching the sp value that was converted for setStroke
        // above.
        this.et_content.setTextSize(0.6f * textStyle.getSize());

        try {
            // A null or unparsable color string makes Color.parseColor throw, and the text falls
            // back to white.
            this.et_content.setTextColor(Color.parseColor(textStyle.getColor()));
        } catch (Exception e) {
            this.et_content.setTextColor(Color.WHITE);
        }
        // The field's ground follows its words: black under light ones, white under dark ones (4.5:1 at least).
        this.et_content.setBackgroundColor(Color.luminance(this.et_content.getCurrentTextColor()) > 0.18f ? Color.BLACK : Color.WHITE);

    }


    /**
     * Dispatches taps by view id; the keyboard is hidden before changing pages or opening the
     * apply-all dialog.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_keyboard_down:
                KeyboardUtils.hideSoftInput(PhotoTextActivity.this);
                break;
            case R.id.iv_text_bold:
                if(textStyle != null){
                    // The flag is flipped first, then the icon and the preview both read the new
                    // value.
                    textStyle.setTxtStyleBold(!textStyle.isTxtStyleBold());
                }
                updateBoldIcon();
                applyTextStyle();
                break;
            case R.id.tv_edit_text:
                KeyboardUtils.hideSoftInput(PhotoTextActivity.this);
                edit_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_change_font:
                KeyboardUtils.hideSoftInput(PhotoTextActivity.this);
                edit_viewpager.setCurrentItem(1);
                break;
            case R.id.tv_recover:
                showRecoverDialog();
                break;
            case R.id.tv_use_all:
                KeyboardUtils.hideSoftInput(PhotoTextActivity.this);
                showApplyAllDialog();
                break;
            case R.id.tv_english_switch:
                // Selected means the field now holds the English text. Each switch saves the field
                // into the slot being left (photo description or englishTxt) before loading the
                // other, so neither edit is lost; the label names the language the next tap
                // switches to.
                tv_english_switch.setSelected(!tv_english_switch.isSelected());
                if(tv_english_switch.isSelected()){
                    tv_english_switch.setText("编辑中文");
                    textStyle.setPhotoDesc(et_content.getText().toString());
                    et_content.setText(textStyle.englishTxt);
                }else{
                    tv_english_switch.setText("编辑英文");
                    textStyle.englishTxt = et_content.getText().toString();
                    et_content.setText(textStyle.getPhotoDesc());
                }

                break;
        }
    }

    /**
     * Asks before resetting styles. In mode 273 it returns a fresh default ShotImageTextStyle,
     * center alignment "1" and the current text; otherwise AVFileEditor resets its styles, told
     * whether a border color is set. Both paths end with RESULT_OK (-1) and finish.
     */
    private void showRecoverDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PhotoTextActivity.this);
        builder.content("该主题的所有图片文字的字体、颜色、大小将恢复到默认值，是否继续？");
        builder.positiveText("恢复");
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.contentColorRes(R.color.color_black_6);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                dialog.dismiss();
                // 273 is 0x111, the same mode value initView tests in hex.
                if (PhotoTextActivity.this.intentForm == 273) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_key_text", PhotoTextActivity.this.et_content.getText().toString());
                    intent.putExtra("intent_extra_key_text_style", new ShotImageTextStyle());
                    intent.putExtra("intent_extra_key_text_align", "1");
                    PhotoTextActivity.this.setResult(-1, intent);
                } else {
                    AVFileEditor.getInstance().resetTextStyles(!TextUtils.isEmpty(PhotoTextActivity.this.borderColor));
                    PhotoTextActivity.this.setResult(-1);
                }
                PhotoTextActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Asks before spreading the current style. In mode 273 the text, style, alignment and border
     * color go back as extras; otherwise the border color and the field text (into the slot chosen
     * by the language switch) are written into textStyle, which AVFileEditor.applyStyleToAll
     * receives.
     */
    private void showApplyAllDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PhotoTextActivity.this);
        builder.content("您设置的字体、颜色、大小将应用到该主题的所有图片");
        builder.negativeColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.contentColorRes(R.color.color_black_6);
        builder.positiveText("确定");
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("取消");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                if (PhotoTextActivity.this.intentForm == 273) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_key_text", PhotoTextActivity.this.et_content.getText().toString());
                    intent.putExtra("intent_extra_key_text_style", PhotoTextActivity.this.textStyle);
                    intent.putExtra("intent_extra_key_text_align", PhotoTextActivity.this.align);
                    intent.putExtra("font_border_color", PhotoTextActivity.this.borderColor);
                    PhotoTextActivity.this.setResult(-1, intent);
                } else {
                    PhotoTextActivity.this.textStyle.setBorderColor(PhotoTextActivity.this.borderColor);
                    if (PhotoTextActivity.this.tv_english_switch.isSelected()) {
                        PhotoTextActivity.this.textStyle.englishTxt = PhotoTextActivity.this.et_content.getText().toString();
                    } else {
                        PhotoTextActivity.this.textStyle.setPhotoDesc(PhotoTextActivity.this.et_content.getText().toString());
                    }
                    AVFileEditor.getInstance().applyStyleToAll(PhotoTextActivity.this.textStyle);
                    dialog.dismiss();
                    PhotoTextActivity.this.setResult(-1);
                }
                PhotoTextActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Launches with no extras, so intentForm falls back to 0x110 and the AVFileEditor-backed mode
     * is used; the result reaches the caller under request code i.
     */
    public static void start(Activity activity, int i) {
        activity.startActivityForResult(new Intent(activity, PhotoTextActivity.class), i);
    }


    /**
     * Page 0 (TextSettingFragment) lights tv_edit_text, page 1 (TextFontWithTagFragment) lights
     * tv_change_font; tv_use_all stays gray on both, and any other position changes nothing.
     */
    private void updateTabButtons(int position) {
        if(position == 0) {
            tv_edit_text.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_edit_text.setBackgroundResource(R.drawable.btn_changefont_selector);
            tv_use_all.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_use_all.setBackgroundResource(R.drawable.btn_changefont_gray);
            tv_change_font.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_change_font.setBackgroundResource(R.drawable.btn_changefont_gray);
        } else  if(position == 1) {
            tv_edit_text.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_edit_text.setBackgroundResource(R.drawable.btn_changefont_gray);
            tv_use_all.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_use_all.setBackgroundResource(R.drawable.btn_changefont_gray);
            tv_change_font.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_change_font.setBackgroundResource(R.drawable.btn_changefont_selector);
        }
    }

    /**
     * Builds the screen from the intent or from AVFileEditor; it must run after ButterKnife.bind,
     * and it leaves textStyle non-null before the bold, alignment and pager code below read it.
     */
    private void initView() {
        setLeftClickListener(null);
        setTitleText("添加文字");
        // Defaults to 0x110 (272) when the extra is absent; only 0x111 (273) selects the
        // intent-driven path.
        intentForm = getIntent().getIntExtra("IntentForm", 0x110);
        // Confirm copies borderColor, align and the field text into textStyle. The text goes to
        // englishTxt only when the language switch is shown and selected; otherwise it becomes the
        // photo description.
        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStyle.setBorderColor(borderColor);
                if(tv_english_switch.getVisibility() == View.VISIBLE){
                    if(tv_english_switch.isSelected()){
                        textStyle.englishTxt = PhotoTextActivity.this.et_content.getText().toString();
                    }else{
                        textStyle.setPhotoDesc(PhotoTextActivity.this.et_content.getText().toString());
                    }
                }else{
                    textStyle.setPhotoDesc(PhotoTextActivity.this.et_content.getText().toString());
                }
                textStyle.setAlign(align);
                if (PhotoTextActivity.this.intentForm == 273) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_key_text", PhotoTextActivity.this.et_content.getText().toString());
                    intent.putExtra("intent_extra_key_text_style", textStyle);
                    intent.putExtra("intent_extra_key_text_align", align);
                    intent.putExtra("font_border_color", borderColor);
                    PhotoTextActivity.this.setResult(-1, intent);
                } else {
                    AVFileEditor.getInstance().updateCurrentStyle(textStyle);
                    PhotoTextActivity.this.setResult(-1);
                }
                PhotoTextActivity.this.finish();
            }
        }, R.color.colorAccent);
        // Intent-driven mode: a missing style becomes a default one, then onTextStyleChanged
        // pushes its values through so the preview matches before any edit.
        if (intentForm == 0x111) {
            Intent intent = getIntent();
            String str = intent.getStringExtra("intent_extra_key_text");
            if (str != null) {
                text = str;
            }
            textStyle = (ShotImageTextStyle) intent.getSerializableExtra("intent_extra_key_text_style");
            if (textStyle == null) {
                textStyle = new ShotImageTextStyle();
            }
            borderColor = intent.getStringExtra("font_border_color");
            // The border color here comes from the intent extra, not from the style, so it
            // replaces any color stored in textStyle.
            onTextStyleChanged(textStyle.getSize(), textStyle.getColor(), borderColor, TextFont.createFromTextStyle(textStyle), textStyle.getBorderWidth(), textStyle.getLineSpaceMult());
            // When the default flag is false the string in intent_extra_key_text_background is
            // loaded as the background; otherwise a drawable resource id is loaded, skipped when
            // it is -1.
            if (!intent.getBooleanExtra("intent_extra_key_text_default", true)) {
                String stringExtra = intent.getStringExtra("intent_extra_key_text_background");
                if (stringExtra != null && !TextUtils.isEmpty(stringExtra)) {
                    ImageLoader.loadImageNoCache(getApplicationContext(), stringExtra, iv_bg);
                }
            } else {
                int intExtra = intent.getIntExtra("intent_extra_key_text_default_img", -1);
                if (intExtra != -1) {
                    ImageLoader.loadResourceNoCache(getApplicationContext(), intExtra, iv_bg);
                }
            }
        } else {
            // Editor mode: text and background come from the current ShotImage, style from
            // AVFileEditor; the English switch is shown only when the subtitle style enables
            // English.
            ShotImage currentShotImage = AVFileEditor.getInstance().getCurrentShotImage();
            if (currentShotImage != null) {
                text = currentShotImage.getPhotoDesc();
                if (currentShotImage.getContentImage() != null && !TextUtils.isEmpty(currentShotImage.getContentImage().getPath())) {
                    ImageLoader.loadImageNoCache(getApplicationContext(), currentShotImage.getContentImage().getPath(), iv_bg);
                }
            }
            textStyle = AVFileEditor.getInstance().getCurrentTextStyle();
            if (textStyle != null) {
                if(AVFileEditor.getInstance().getSubtitleStyle().isEnableEnglish){
                    tv_english_switch.setVisibility(View.VISIBLE);
                }
                onTextStyleChanged(textStyle.getSize(), textStyle.getColor(), textStyle.getBorderColor(), TextFont.createFromTextStyle(textStyle), textStyle.getBorderWidth(), textStyle.getLineSpaceMult());
            } else {
                textStyle = new ShotImageTextStyle();
            }
        }
        // The bold button is hidden unless the caller passes canBold, yet applyTextStyle still
        // honours the style's bold flag either way.
        if(getIntent().getBooleanExtra("canBold", false)){
            iv_text_bold.setVisibility(View.VISIBLE);
            updateBoldIcon();
        }

        // Alignment precedence: an explicit intent extra, then the style's stored value, then the
        // default "1".
        boolean isSupportAlign = getIntent().getBooleanExtra("is_support_align", false);
        if(isSupportAlign){
            rg_text_align.setVisibility(View.VISIBLE);
            if(getIntent().hasExtra("intent_extra_key_text_align")){
                align = getIntent().getStringExtra("intent_extra_key_text_align");
            }else if(!TextUtils.isEmpty(textStyle.getAlign())){
                align = textStyle.getAlign();
            }
            // The empty check also covers a null extra, since a switch on a null String throws
            // NullPointerException; an unknown code leaves every button unchecked.
            if(!TextUtils.isEmpty(align)){
                switch (align){
                    case "1":
                        rb_text_center.setChecked(true);
                        break;
                    case "2":
                        rb_text_left.setChecked(true);
                        break;
                    case "3":
                        rb_text_right.setChecked(true);
                        break;
                }
            }
            // Maps each button back to its code; align is read only on confirm or apply-all.
            rg_text_align.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_text_left:
                            align = "2";
                            break;
                        case R.id.rb_text_center:
                            align = "1";
                            break;
                        case R.id.rb_text_right:
                            align = "3";
                            break;
                    }
                }
            });
        }
        et_content.setText(StringUtils2.default2Length0(text, ""));
        // Places the cursor after the existing text.
        et_content.setSelection(et_content.getText().length());
        KeyboardUtils.showSoftInput(et_content);
        // The settings page is told a border color exists when the caller flags it or passes a
        // non-empty font_border_color.
        boolean hasBorderColor = getIntent().getBooleanExtra("keyHasBorderColor", false);
        String stringExtra = getIntent().getStringExtra("font_border_color");
        if (!TextUtils.isEmpty(stringExtra)) {
            hasBorderColor = true;
        }
        // Index 0 must be the settings fragment and 1 the font fragment, matching updateTabButtons
        // and the tab clicks.
        ArrayList arrayList = new ArrayList();
        arrayList.add(settingFragment = TextSettingFragment.newInstance(this, textStyle, hasBorderColor, stringExtra));
        arrayList.add(TextFontWithTagFragment.newInstance(textStyle));
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(getSupportFragmentManager(), arrayList);
        // With a limit of 2 both pages stay created while the pager is shown.
        edit_viewpager.setOffscreenPageLimit(2);
        edit_viewpager.setAdapter(adapter);
        edit_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setCurrentItem(0) on a pager already at 0 does not fire onPageSelected, so the tabs are
        // styled directly.
        edit_viewpager.setCurrentItem(0);
        updateTabButtons(0);
    }

    /**
     * Merges a partial update: a size, border width or line spacing of 0 or less, an empty color
     * and a null font each mean unchanged. For the border color only "" means unchanged; null is
     * stored and gives a transparent outline in applyTextStyle. Every call ends by repainting the
     * preview.
     */
    @Override
    public void onTextStyleChanged(float size, String color, String borderColor, TextFont font, float lineBorderWidth, float lineSpaceMult) {
        if (size > 0) {
            this.textStyle.setSize(size);
        }
        if (!TextUtils.isEmpty(color)) {
            this.textStyle.setColor(color);
        }
        if (!"".equals(borderColor)) {
            this.borderColor = borderColor;
        }
        if(font != null){
            this.textStyle.setTypeface(font.getLocalFileName());
            // settingFragment is still null during initView, so font names reach it only once the
            // pager exists.
            if(settingFragment != null && !TextUtils.isEmpty(font.getFont_name())){
                settingFragment.setFontName(font.getFont_name());
            }
            this.textStyle.setFontName(font.getFont_name());
            this.textStyle.setTypeFaceFilePath(font.getLocalFilePath());
        }
        if(lineBorderWidth>0){
            this.textStyle.setBorderWidth(lineBorderWidth);
        }
        if(lineSpaceMult > 0){
            this.textStyle.setLineSpaceMult(lineSpaceMult);
        }
        applyTextStyle();
    }

    /**
     * Set in initView from the "IntentForm" extra; 273 sends results back as extras, any other
     * value works on AVFileEditor.
     */
    private int intentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_text);
        // Binding must come before initView, which reads and writes the bound views.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(PhotoTextActivity.this);
    }

    /**
     * Serves a fixed, prebuilt fragment list: getItem returns those same instances rather than
     * creating new ones, and getCount is the list size, two here.
     */
    public class FragmentsPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public FragmentsPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
}
