/*
 * Edits the text and style of one caption in an EditText and sends the result back through
 * EventBus. launch starts the activity and posts a sticky NotifyEvent carrying TextSetParams;
 * initData runs once both the params and the bound views exist, and builds the working
 * ShotImageTextStyle, the option views, the setting pages and the editor. The pager fragments call
 * back through TextStyleCallback to change the whole-text style or the per-character
 * StyleSpanList, and each change is redrawn into the field as spans. submitEdit writes the text
 * and per-character styles into the style, may push it into AVFileEditor, posts a result event and
 * finishes.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.app.hubert.guide.model.HighLight;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Music3DGuideActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.widget.CustomViewPager;
import com.syriRa.VCore.activity.edit.widget.richText.StyleSpanList;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.textScene.util.ListUtil;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPhotoTextActivity extends BaseActivity implements TextStyleCallback {

    /**
     * Set only by onNotifyEvent, so it stays null until the sticky event arrives; every setup
     * method reads it without a null check and must run after that.
     */
    private TextSetParams textSetParams;
    /**
     * Working whole-text style: every fragment change is merged into it, new characters take their
     * style from it, and it is the object submitted.
     */
    private ShotImageTextStyle textStyle;

    @BindView(R.id.edit_viewpager)
    CustomViewPager edit_viewpager;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.iv_style)
    ImageView iv_style;
    @BindView(R.id.iv_font)
    ImageView iv_font;
    @BindView(R.id.iv_shadow)
    ImageView iv_shadow;
    @BindView(R.id.iv_gradient)
    ImageView iv_gradient;
    @BindView(R.id.iv_keyboard)
    ImageView iv_keyboard;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.tv_adjust)
    TextView tvAdjust;  //单字编辑
    @BindView(R.id.tv_apply_all)
    TextView tvApplyAll;    //应用


    @BindView(R.id.rg_text_align)
    RadioGroup rg_text_align;
    @BindView(R.id.rb_text_left)
    RadioButton rb_text_left;
    @BindView(R.id.rb_text_center)
    RadioButton rb_text_center;
    @BindView(R.id.rb_text_right)
    RadioButton rb_text_right;

    @BindView(R.id.rg_vertical_align)
    RadioGroup rg_vertical_align;
    @BindView(R.id.rb_v_top)
    RadioButton rb_v_top;
    @BindView(R.id.rb_v_center)
    RadioButton rb_v_center;
    @BindView(R.id.rb_v_bottom)
    RadioButton rb_v_bottom;

    /*配音时间插入*/
    private String halfSecondTag = "[0.5秒]";
    /**
     * Inserted as plain text at the cursor by insertTimeTag, so the watcher styles their
     * characters like typed text.
     */
    private String oneSecondTag = "[1秒]";
    private String twoSecondTag = "[2秒]";
    @BindView(R.id.ll_insert_time)
    LinearLayout llInsertTime;

    @BindView(R.id.tv_english_switch)
    TextView tv_english_switch;

    /**
     * Kept so clickAdjustBtn can toggle the font-size control on the first page when one-word
     * editing is switched on or off.
     */
    private NewTextSettingFragment textSettingFragment;

    /**
     * Private copies of a per-character style list, made by copyLocalStyles; null whenever the
     * source list was null or empty.
     */
    private ArrayList<ShotImageTextStyle> localStyles;

    /**
     * Held in a field so clickEnglishSwitch can detach it while it swaps the field's text between
     * languages.
     */
    private TextWatcher textWatcher;

    /**
     * 每个字的样式
     */
    private StyleSpanList richTextStyler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo_text);
        ButterKnife.bind(this);
        setLeftClickListener(null);
        setTitleText("添加文字");

        // The params can arrive before or after this point: here initData runs only if the sticky
        // event has already set them, otherwise onNotifyEvent runs it later.
        if (textSetParams != null) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 386) {  //配置文字
            textSetParams = (TextSetParams) event.getData().getSerializable("TextSetParams");
            // A non-null bound view means ButterKnife.bind has already run, so the views initData
            // touches exist.
            if (edit_viewpager != null) {   //初始化过
                initData();
            }
        }
    }

    private void initData() {
        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard keeps a double tap from submitting and posting the result
                // twice.
                if (!ClickAndTimeUtils.isFastClickUpDate()) {
                    submitEdit();
                }
            }
        }, R.color.colorAccent);

        // A style from AVFileEditor is copied into a new object by cloneValue, so edits stay off
        // the editor's style until submit; the other branch edits the params' own style object
        // directly.
        if (textSetParams.isStyleFromAV()) {
            ShotImageTextStyle tmpStyle = AVFileEditor.getInstance().getCurrentTextStyle();
            if (tmpStyle != null) {
                if (AVFileEditor.getInstance().getSubtitleStyle().isEnableEnglish) {
                    tv_english_switch.setVisibility(View.VISIBLE);
                }
                textStyle = new ShotImageTextStyle();
                textStyle.cloneValue(tmpStyle, true);
                textStyle.setLocalGradient(tmpStyle.isLocalGradient());
                TimeLogger.startTiming();
                copyLocalStyles(tmpStyle.getLocalArrStyles());
                TimeLogger.stopTimingAndLog("setLocalArrStyles");
            }
        } else {
            textStyle = textSetParams.getTextStyle();
            textStyle.setLocalGradient(textSetParams.getTextStyle().isLocalGradient());
            copyLocalStyles(textStyle.getLocalArrStyles());
        }

        // Fallback for an AV request whose editor has no current style, so the later setup steps
        // have a style to read.
        if (textStyle == null) {
            textStyle = new ShotImageTextStyle();
        }

        et_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // setupViews runs before setupEditor so the hint and length filter are in place when the
        // stored text is set; TextView applies input filters to setText as well, so stored text
        // longer than the maximum is cut there.
        setupViews();

        setupViewPager();

        setupEditor();

        // With one-word editing the stored per-character styles are drawn as they are. Otherwise
        // editType 1 matches no case in applyTextStyle, so that call only copies the gradient JSON
        // and pushes the whole style onto every character before redrawing.
        if (textSetParams.isSupportOneWordEdit()) {    //局部
            reapplySpans();
        } else {    //全部
            applyTextStyle(textStyle, 1);
        }

        et_content.setEnabled(textSetParams.isSupportEditText());
    }

    private void setupEditor() {
        if (textSetParams.isSupportHorAlign()) {
            rg_text_align.setVisibility(View.VISIBLE);
            // Align codes are strings: "1" centre, "2" left, "3" right; an empty code leaves the
            // field's gravity and buttons unchanged.
            if (!TextUtils.isEmpty(textStyle.getAlign())) {
                switch (textStyle.getAlign()) {
                    case "1":
                        rb_text_center.setChecked(true);
                        et_content.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                    case "2":
                        rb_text_left.setChecked(true);
                        et_content.setGravity(Gravity.LEFT);
                        break;
                    case "3":
                        rb_text_right.setChecked(true);
                        et_content.setGravity(Gravity.RIGHT);
                        break;
                }
            }
            // The listener is attached after the stored choice is checked, so restoring that
            // choice does not write the style back.
            rg_text_align.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_text_center:
                            textStyle.setAlign("1");
                            et_content.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                        case R.id.rb_text_left:
                            textStyle.setAlign("2");
                            et_content.setGravity(Gravity.LEFT);
                            break;
                        case R.id.rb_text_right:
                            textStyle.setAlign("3");
                            et_content.setGravity(Gravity.RIGHT);
                            break;
                    }
                }
            });
        }

        if (textSetParams.isSupportVerAlign()) {
            rg_vertical_align.setVisibility(View.VISIBLE);
            // Vertical align uses the same codes but only changes the style, not the field's
            // gravity, because the field itself has no vertical placement to show.
            switch (textStyle.getVerticalAlign()) {
                case "1":
                    rb_v_center.setChecked(true);
                    break;
                case "2":
                    rb_v_top.setChecked(true);
                    break;
                case "3":
                    rb_v_bottom.setChecked(true);
                    break;
            }
            // Attached after the initial check for the same reason, so restoring the saved value
            // logs no analytics event.
            rg_vertical_align.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_v_top:
                            textStyle.setVerticalAlign("2");
                            break;
                        case R.id.rb_v_center:
                            textStyle.setVerticalAlign("1");
                            break;
                        case R.id.rb_v_bottom:
                            textStyle.setVerticalAlign("3");
                            break;
                    }
                    MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "文字对齐");
                }
            });
        }

        //单字编辑数据填写
        richTextStyler = new StyleSpanList();
        // The two placeholder descriptions are not loaded, so the field starts empty and shows the
        // hint instead.
        if (!"点击修改标题".equals(textStyle.getPhotoDesc()) && !"点击修改描述".equals(textStyle.getPhotoDesc())) {
            et_content.setText(textStyle.getPhotoDesc()); //描述
        }
        if (!TextUtils.isEmpty(et_content.getText().toString())) {  //描述
            // Stored word styles are adopted only if there is exactly one per character; for text
            // "ab" with three stored styles the list is rebuilt by prependStyles for length 2 from
            // the whole-text style.
            if (textStyle.getWordStyles() != null && textStyle.getWordStyles().size() > 0
                    && textStyle.getWordStyles().size() == et_content.getText().toString().length()) {
                richTextStyler.setStyles(textStyle.getWordStyles());
            } else {
                richTextStyler.prependStyles(et_content.getText().toString().length(), textStyle);
            }
        }

        textWatcher = new TextWatcher() {

            // Snapshot of the text before each change, compared in onTextChanged to tell real
            // edits from setText calls that only change spans.
            private String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("beforeTextChanged", "s字符串为：" + s + "，开始处：" + start + "，替换体的长度：" + before + "后替换体长度" + count);
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("perftrace", "textchanged 时间 " + System.currentTimeMillis());
                Log.e("onTextChanged", "s字符串为：" + s + "，开始处：" + start + "，替换体长度：" + count + "，前替换体长度" + before);
                // On empty text the listener stays attached and richTextStyler is emptied.
                if (TextUtils.isEmpty(s)) {
                    richTextStyler.resetStyles();
                    return;
                }
                //移除监听避免多次触发
                et_content.removeTextChangedListener(this);
                // reapplySpans calls setText with the same characters while this listener is
                // attached, so that call lands here with equal strings and changes no styles. A
                // real edit replaces the styles of the old range start to start+before with new
                // ones for start to start+count; typing "c" after "ab" gives start 2, before 0,
                // count 1, so nothing is removed and one style is inserted at 2.
                if (!previousText.equals(s.toString())) {
                    TimeLogger.startTiming();
                    richTextStyler.removeStyles(start, start + before);
                    richTextStyler.insertStyles(start, start + count, textStyle);
                    TimeLogger.stopTimingAndLog("删除和增加时间");
                    TimeLogger.startTiming();
                    // Runs while the listener is detached, because refreshPartialSpans calls
                    // setText and would otherwise re-enter this method.
                    refreshPartialSpans(s.length(), start, start + count);
                    TimeLogger.stopTimingAndLog("刷新时间");
                }
                //添加监听
                et_content.addTextChangedListener(this);
                Log.e("perftrace", "textchanged 完成时间 " + System.currentTimeMillis());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_content.addTextChangedListener(textWatcher);
        // Clearing the menu in both callbacks leaves the selection toolbar empty, so selecting
        // characters for one-word edits offers no cut, copy or paste.
        et_content.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.clear();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                menu.clear();
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Puts the cursor after the loaded text so typing appends.
        et_content.setSelection(et_content.getText().length());

    }

    private void setupViews() {
        tvAdjust.setVisibility(textSetParams.isSupportOneWordEdit() ? View.VISIBLE : View.GONE);

        // A background image path takes priority over a resource id; an id of 0 means no
        // background is loaded.
        if (!TextUtils.isEmpty(textSetParams.getContentBgImgPath())) {
            ImageLoader.loadImageNoCache(getApplicationContext(), textSetParams.getContentBgImgPath(), iv_bg);
        } else if (textSetParams.getContentBgImgId() != 0) {
            ImageLoader.loadResourceNoCache(getApplicationContext(), textSetParams.getContentBgImgId(), iv_bg);
        }
        if (!textSetParams.isSupportSetAll()) {
            tvApplyAll.setVisibility(View.GONE);
        }

        if (!textSetParams.isSupportShadow()) {
            iv_shadow.setVisibility(View.GONE);
        }

        if (!textSetParams.isSupportGradient()) {
            iv_gradient.setVisibility(View.GONE);
        }

        et_content.setHint("添加文字(" + textSetParams.getMaxCharacters() + ")");
        // The same maximum is shown in the hint and enforced by the filter, so the two always
        // agree.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textSetParams.getMaxCharacters())});

        if (textSetParams.isSupportInsertTime()) {
            llInsertTime.setVisibility(View.VISIBLE);
        }

        // Marks the style tab as current to match page 0, which setupViewPager selects.
        iv_style.setSelected(true);

    }

    private void setupViewPager() {
        // Page order is style, optional gradient, font, then MoreTxtSetFrag; clickNavi computes
        // page indexes from this order and must change with it.
        List<Fragment> fragments = new ArrayList<>();

        textSettingFragment = NewTextSettingFragment.newInstance();
        fragments.add(textSettingFragment); //样式

        if (textSetParams.isSupportGradient()) {
            fragments.add(GradientFragment.newInstance());  //渐变
        }
        fragments.add(NewTextFontWithTagFragment.newInstance());  //字体
        fragments.add(MoreTxtSetFrag.newInstance());  //投影
        FragmentManager manager = getSupportFragmentManager();

        TextPageAdapter pageAdapter = new TextPageAdapter(manager, fragments);
        // Keeping every page alive means no fragment is destroyed and rebuilt while switching
        // tabs.
        edit_viewpager.setOffscreenPageLimit(fragments.size());
        edit_viewpager.setScanScroll(false);//设置滚动不可用
        edit_viewpager.setCurrentItem(0);
        edit_viewpager.setAdapter(pageAdapter);
    }

    /**
     * Serves the prebuilt fragment list by position instead of creating fragments on demand.
     */
    public class TextPageAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        List<Fragment> fragments;

        public TextPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void applyTextStyle(ShotImageTextStyle textStyle, int editType) {
        if (this.textStyle == null) {
            finish();
            return;
        }

        this.textStyle.setGradientItemJson(textStyle.getGradientItemJson());    //渐变要存
        // Styling a selection turns off the per-character gradient list, so submitEdit treats the
        // result as ordinary word styles.
        if (tvAdjust.isSelected() && et_content.getSelectionStart() != et_content.getSelectionEnd()) {   //区域性选择
            this.textStyle.setLocalGradient(false);
            //顺序
            int start = et_content.getSelectionStart();
            int end = et_content.getSelectionEnd();
            // A selection dragged backwards has start after end; the swap gives
            // copyStyleProperties an ordered range.
            if (start > end) {
                start = et_content.getSelectionEnd();
                end = et_content.getSelectionStart();
            }

            // For editType 11 the colour and shader fields also go into the working style, with
            // white as the colour default. Without any shader image the whole style is pushed onto
            // every character, even though text is selected; with one, only the selection gets the
            // change.
            if (editType == 11) {   //单字编辑全部没有赋值，只有关键值赋值
                this.textStyle.setShaderPath(textStyle.getShaderPath());
                this.textStyle.setShaderType(textStyle.getShaderType());
                this.textStyle.setBorderShaderImg(textStyle.getBorderShaderImg());
                this.textStyle.setBorderType(textStyle.getBorderType());
                if (!TextUtils.isEmpty(textStyle.getColor())) {
                    this.textStyle.setColor(textStyle.getColor());
                } else {
                    this.textStyle.setColor("#ffffff");
                }
                if (TextUtils.isEmpty(textStyle.getShaderPath()) && TextUtils.isEmpty(textStyle.getBorderShaderImg())) {
                    richTextStyler.applyStyleToAll(this.textStyle, editType);
                } else {
                    richTextStyler.copyStyleProperties(start, end, textStyle, editType);
                }
            } else {
                // Other edit types change only the selected characters and leave the working style
                // as it was.
                richTextStyler.copyStyleProperties(start, end, textStyle, editType);
            }
            this.textStyle.setHasOneWordEdit(true);
        } else if (!tvAdjust.isSelected() || et_content.getSelectionStart() != et_content.getSelectionEnd()) {    //不是局部设置

            // Each case copies only the fields of one control into the working style; an edit type
            // with no case copies nothing but is still pushed to all characters below.
            switch (editType) {
                case 3:     //字体颜色
                    this.textStyle.setLocalGradient(false);
                    this.textStyle.setColor(textStyle.getColor());
                    // Choosing a plain colour drops the shader images, since a present shader path
                    // would otherwise still be used instead of the new colour.
                    if (!TextUtils.isEmpty(this.textStyle.getShaderPath())) {   //字体颜色和模式切换了，就去掉style
                        this.textStyle.setShaderPath(null);
                        this.textStyle.setBorderShaderImg(null);
                    }
                    break;
                case 7:  //字体
                    this.textStyle.setFontName(textStyle.getFontName());
                    this.textStyle.setTypeface(textStyle.getTypeface());  //字体文件名称
                    this.textStyle.setTypeFaceFilePath(textStyle.getTypeFaceFilePath());  //字体文件路径
                    break;
                case 2:      //大小
                    this.textStyle.setSize(textStyle.getSize());
                    break;
                case 10:    //加粗
                    this.textStyle.setTxtStyleBold(textStyle.isTxtStyleBold());
                    break;
                case 12:    //斜体
                    this.textStyle.setTxtStyleItalics(textStyle.isTxtStyleItalics());
                    break;
                case 13:    //下划线
                    this.textStyle.setTxtStyleUnderline(textStyle.isTxtStyleUnderline());
                    break;
                case 14:  //贯穿线
                    this.textStyle.setTxtStyleDeleteLine(textStyle.isTxtStyleDeleteLine());
                    break;
                case 8:  //字体背景色
                    this.textStyle.setTxtBgColor(textStyle.getTxtBgColor());
                    break;
                case 9:  //投影
                    this.textStyle.setLocalGradient(false);
                    this.textStyle.setShadowType(textStyle.getShadowType());
                    this.textStyle.setShadowColor(textStyle.getShadowColor());
                    this.textStyle.setShadowDx(textStyle.getShadowDx());
                    this.textStyle.setShadowDy(textStyle.getShadowDy());
                    this.textStyle.setShadowAlpha(textStyle.getShadowAlpha());
                    this.textStyle.setShadowRadius(textStyle.getShadowRadius());
                    break;
                case 15:       //字间距
                    this.textStyle.setLetterSpace(textStyle.getLetterSpace());
                    break;
                case 6:    //行间距
                    this.textStyle.setLineSpaceAdd(textStyle.getLineSpaceAdd());
                    break;
                case 4:  //描边色
                    this.textStyle.setLocalGradient(false);
                    this.textStyle.setBorderColor(textStyle.getBorderColor());
                    break;
                case 5:   //描边大小
                    // Setting a width with no border colour gives the border black, so the new
                    // width has a colour to draw in.
                    if (TextUtils.isEmpty(this.textStyle.getBorderColor())) {
                        this.textStyle.setBorderColor("#000000");
                    }
                    this.textStyle.setBorderWidth(textStyle.getBorderWidth());
                    break;
                case 11:   //描边、字色、投影
                    this.textStyle.setLocalGradient(false);
                    this.textStyle.setShaderPath(textStyle.getShaderPath());
                    this.textStyle.setShaderType(textStyle.getShaderType());
                    if (!TextUtils.isEmpty(textStyle.getColor())) {
                        this.textStyle.setColor(textStyle.getColor());
                    } else {
                        this.textStyle.setColor("#ffffff");
                    }

                    this.textStyle.setBorderColor(textStyle.getBorderColor());
                    this.textStyle.setBorderWidth(textStyle.getBorderWidth());

                    this.textStyle.setBorderShaderImg(textStyle.getBorderShaderImg());
                    this.textStyle.setBorderType(textStyle.getBorderType());

                    this.textStyle.setShadowType(textStyle.getShadowType());
                    this.textStyle.setShadowColor(textStyle.getShadowColor());
                    this.textStyle.setShadowDx(textStyle.getShadowDx());
                    this.textStyle.setShadowDy(textStyle.getShadowDy());
                    this.textStyle.setShadowAlpha(textStyle.getShadowAlpha());
                    this.textStyle.setShadowRadius(textStyle.getShadowRadius());
                    break;
                case 18:   //内发光
                    this.textStyle.setInnerLight(textStyle.getInnerLight());
                    break;
                case 17:    //浮雕
                    this.textStyle.setEmbossParam(textStyle.getEmbossParam());
                    break;
            }
            // Unlike the selection branch, every character's style is replaced here, which
            // discards earlier one-word edits.
            richTextStyler.applyStyleToAll(this.textStyle, editType);//应用到全部文字
        }
        reapplySpans();
    }

    @Override
    public void onStylesSelected(ArrayList<ShotImageTextStyle> styles, int editType) {
        if (textStyle == null) {
            finish();
            return;
        }
        // A null or empty list changes nothing. The list is copied first so later changes to the
        // fragment's objects cannot alter the stored styles.
        if (!ListUtil.isEmpty(styles)) {    //应用到单字
            copyLocalStyles(styles);
            richTextStyler.applyStylesCyclic(localStyles, editType);
            textStyle.setLocalArrStyles(localStyles);

            textStyle.setHasOneWordEdit(true);

            // This flag tells submitEdit to use applyWordStyles with localStyles when the style is
            // applied to all items.
            textStyle.setLocalGradient(true);//局部渐变

            // The whole-text colour, border and shadow come from the last style in the list, and
            // the gradient JSON from the first.
            textStyle.setColor(styles.get(styles.size() - 1).getColor());
            textStyle.setBorderColor(styles.get(styles.size() - 1).getBorderColor());
            textStyle.setBorderWidth(styles.get(styles.size() - 1).getBorderWidth());
            textStyle.setShadowType(styles.get(styles.size() - 1).getShadowType());
            textStyle.setShadowColor(styles.get(styles.size() - 1).getShadowColor());
            textStyle.setShadowDx(styles.get(styles.size() - 1).getShadowDx());
            textStyle.setShadowDy(styles.get(styles.size() - 1).getShadowDy());
            textStyle.setShadowAlpha(styles.get(styles.size() - 1).getShadowAlpha());
            textStyle.setShadowRadius(styles.get(styles.size() - 1).getShadowRadius());

            // Shader images are cleared so the per-character colours from the list are not covered
            // by an image fill.
            textStyle.setShaderPath(null);
            textStyle.setBorderShaderImg(null);

            textStyle.setGradientItemJson(styles.get(0).getGradientItemJson());    //渐变要存
            reapplySpans();
        }
    }

    @OnClick(R.id.tv_english_switch)
    public void clickEnglishSwitch() {
        // The same field edits either photoDesc or englishTxt; the selected state means English is
        // being edited.
        tv_english_switch.setSelected(!tv_english_switch.isSelected());

        // Detached so loading the other language's text does not run the watcher's remove and
        // insert against the styles of the text being left.
        et_content.removeTextChangedListener(textWatcher);

        // clickAdjustBtn toggles, so this call switches one-word editing off before the text is
        // swapped.
        if (tvAdjust.isSelected()) {
            clickAdjustBtn();
        }

        if (tv_english_switch.isSelected()) {   //切换英文
            MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "编辑英文");
            tv_english_switch.setText("编辑中文");
            // The side being left saves its text and per-character styles before the styler is
            // emptied and the other side is loaded.
            textStyle.setPhotoDesc(et_content.getText().toString());
            textStyle.setWordStyles(richTextStyler.getStyles());

            tvApplyAll.setText("应用到全部英文");
            richTextStyler.resetStyles();
            if (!TextUtils.isEmpty(textStyle.englishTxt)) {
                et_content.setText(textStyle.englishTxt); //描述
                // English styles follow the same rule as the Chinese ones: adopted only when there
                // is one per character, otherwise rebuilt from the whole-text style.
                if (textStyle.getEnglishWordStyles() != null && textStyle.getEnglishWordStyles().size() > 0
                        && textStyle.getEnglishWordStyles().size() == et_content.getText().toString().length()) {
                    richTextStyler.setStyles(textStyle.getEnglishWordStyles());
                } else {
                    richTextStyler.prependStyles(textStyle.englishTxt.length(), textStyle);
                }
            } else {
                // With no English text the field is cleared and the styler stays empty after
                // resetStyles.
                et_content.setText("");
            }
        } else { //中文
            tv_english_switch.setText("编辑英文");
            textStyle.englishTxt = et_content.getText().toString();
            textStyle.setEnglishWordStyles(richTextStyler.getStyles());

            tvApplyAll.setText("应用到全部中文");
            et_content.setText(textStyle.getPhotoDesc()); //描述
            richTextStyler.resetStyles();
            if (!TextUtils.isEmpty(et_content.getText().toString())) {  //描述
                if (textStyle.getWordStyles() != null && textStyle.getWordStyles().size() > 0
                        && textStyle.getWordStyles().size() == et_content.getText().toString().length()) {
                    richTextStyler.setStyles(textStyle.getWordStyles());
                } else {
                    richTextStyler.prependStyles(et_content.getText().toString().length(), textStyle);
                }
            }
        }

        // The redraw runs before the watcher is reattached, so its setText cannot disturb the
        // freshly loaded styles.
        reapplySpans();

        et_content.addTextChangedListener(textWatcher);
    }

    @OnClick(R.id.iv_keyboard)
    public void clickKeyBoard() {
        KeyboardUtils.showSoftInput(this);
    }

    @OnClick({R.id.iv_style, R.id.iv_gradient, R.id.iv_font, R.id.iv_shadow})
    public void clickNavi(View v) {
        // Page indexes depend on whether the gradient page exists: without it font is page 1 and
        // shadow page 2; with it they are 2 and 3. The gradient tab is hidden when gradients are
        // unsupported, so index 1 for it only occurs when that page exists.
        int index = 0;
        iv_style.setSelected(false);
        iv_gradient.setSelected(false);
        iv_font.setSelected(false);
        iv_shadow.setSelected(false);
        switch (v.getId()) {
            case R.id.iv_style:
                MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "样式");
                break;
            case R.id.iv_gradient:
                index = 1;
                MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "特效");
                break;
            case R.id.iv_font:
                if (!textSetParams.isSupportGradient()) {
                    index = 1;
                } else {
                    index = 2;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "字体");
                break;
            case R.id.iv_shadow:
                if (!textSetParams.isSupportGradient()) {
                    index = 2;
                } else {
                    index = 3;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "投影");
                break;
        }

        v.setSelected(true);
        // The keyboard is hidden so the chosen settings page is visible below the field.
        KeyboardUtils.hideSoftInput(this);

        edit_viewpager.setCurrentItem(index);

    }

    /**
     * 重新应用一遍样式。导致select也刷新了
     */
    private void reapplySpans() {
        // The whole-text colour must be a colour string Color.parseColor accepts, because the next
        // step parses it.
        et_content.setLineSpacing(textStyle.getLineSpaceAdd(), 1);
        // So is the field's ground, which follows the style's words: black under light ones, white under dark ones.
        et_content.setBackgroundColor(Color.luminance(Color.parseColor(textStyle.getColor())) > 0.18f ? Color.BLACK : Color.WHITE);

        int selectionStart = et_content.getSelectionStart();
        int selectionEnd = et_content.getSelectionEnd();

        // The characters are copied and all spans dropped, so the styler rebuilds every span from
        // its own per-character list.
        SpannableStringBuilder builder = new SpannableStringBuilder(et_content.getText());
        builder.clearSpans();
        richTextStyler.applyAllSpans(builder);

        et_content.setText(builder);

        int s = 0;
        int e = 0;
        if (!TextUtils.isEmpty(et_content.getText())) {
            int len = et_content.getText().length();

            // The saved selection is clamped to the new text: a negative start becomes 0 and an
            // end past the length becomes the length; selection (2, 5) on a 4-character text
            // becomes (2, 4), and an empty text gives (0, 0).
            s = (selectionStart < 0 ? 0 : selectionStart);
            e = (len == 0 || selectionEnd <= len) ? (len == 0 ? 0 : selectionEnd) : len;
        }

        et_content.setSelection(s, e);
    }

    /**
     * Called only from the watcher, with the listener detached; length is the new text length, and
     * start to end is the range of inserted characters.
     */
    private void refreshPartialSpans(int length, int start, int end) {
        Log.e("perftrace", "start refresh " + System.currentTimeMillis());
        et_content.setLineSpacing(textStyle.getLineSpaceAdd(), 1);

        int selectionStart = et_content.getSelectionStart();
        int selectionEnd = et_content.getSelectionEnd();
        Log.e("perftrace", "start getText " + System.currentTimeMillis());
        Editable text = et_content.getText();
        Log.e("perftrace", "end getText " + System.currentTimeMillis());
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Integer division: for length 10 the threshold is 10 / 3 * 2 = 6, so an edit starting at
        // 4 clears the field first and one starting at 7 does not.
        int lengthThreshold = length / 3 * 2;
        boolean isDelete = start < lengthThreshold;
        // The builder was copied before the clear, so it still holds all the characters when it is
        // set back.
        if (isDelete) {
            //清空原文本
            text.clear();
        }
        Log.e("perftrace", "clear " + System.currentTimeMillis());
        // Only the changed range is passed to the styler, unlike reapplySpans, which rebuilds
        // every span.
        richTextStyler.applySpans(builder, start, end);

        et_content.setText(builder);

        int s = 0;
        int e = 0;
        if (!TextUtils.isEmpty(et_content.getText())) {
            int len = et_content.getText().length();

            s = (selectionStart < 0 ? 0 : selectionStart);
            e = (len == 0 || selectionEnd <= len) ? (len == 0 ? 0 : selectionEnd) : len;
        }

        et_content.setSelection(s, e);
        Log.e("perftrace", "end refresh " + System.currentTimeMillis());
    }

    @OnClick({R.id.tv_two_s, R.id.tv_one_s, R.id.tv_half_s})
    public void clickTime(View v) {
        switch (v.getId()) {
            case R.id.tv_two_s:
                insertTimeTag(twoSecondTag);
                break;
            case R.id.tv_one_s:
                insertTimeTag(oneSecondTag);
                break;
            case R.id.tv_half_s:
                insertTimeTag(halfSecondTag);
                break;
        }
    }

    private void insertTimeTag(String time) {
        // Tags are refused on an empty field, so a tag is always placed within existing text.
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            ToastUtils2.showShort("请先输入需要配音的文字");
        } else {
            int start = et_content.getSelectionStart();
            Editable editable = et_content.getEditableText();
            // Inserts only when the cursor index is from 0 to one less than the length. The insert
            // goes through the field's Editable, so the length filter can shorten or drop the tag,
            // and the watcher adds styles for its characters.
            if (start >= 0 && start < editable.length()) {
                editable.insert(start, time);
            }
        }
    }

    /**
     * The params travel as a sticky event rather than Intent extras; a sticky event is still
     * delivered to a subscriber that registers after it was posted.
     */
    public static void launch(Context context, TextSetParams textSetParams) {
        context.startActivity(new Intent(context, NewPhotoTextActivity.class));
        EventBus.getDefault().postSticky(
                new NotifyEvent(386).put("TextSetParams", textSetParams));
    }

    @OnClick(R.id.tv_adjust)
    public void clickAdjustBtn() {
        tvAdjust.setSelected(!tvAdjust.isSelected());

        // Turning one-word editing on selects one character so there is a target: the character
        // before the cursor, or the first one when the cursor is at 0. Cursor 3 selects 2 to 3;
        // with fewer than two characters everything is selected.
        if (tvAdjust.isSelected()) {    //单字编辑
            MobclickAgent.onEvent(getApplicationContext(), "Click_TextEditor", "单字编辑");
            tvAdjust.setText("关闭单字编辑");
            if (et_content.getText().length() >= 2) {
                int selectIndex = et_content.getSelectionStart();
                selectIndex = selectIndex <= 0 ? 1 : selectIndex;
                et_content.setSelection(selectIndex - 1, selectIndex);

            } else {
                et_content.selectAll();
            }
            //单字编辑修改字体大小
            if (!textSetParams.isSupportOneWordEditTxtSize() && textSettingFragment != null) {
                textSettingFragment.updateTxtSizeVisibility(true);
            }

            // The guide is requested every time one-word editing is switched on.
            showGuide();
        } else {
            tvAdjust.setText("单字编辑");

            //单字编辑修改字体大小
            if (!textSetParams.isSupportOneWordEditTxtSize() && textSettingFragment != null) {
                textSettingFragment.updateTxtSizeVisibility(false);
            }
        }
    }

    private void showGuide() {
        // One guide page with a label, highlighting the one-word button with a rounded rectangle;
        // tapping outside does not close it.
        com.app.hubert.guide.core.Builder guideController = com.app.hubert.guide.NewbieGuide.with(this);
        guideController.setLabel("guideNewPhotoText");

        com.app.hubert.guide.model.GuidePage oneWordGuideBuilder = com.app.hubert.guide.model.GuidePage.newInstance();
        oneWordGuideBuilder.addHighLight(tvAdjust, HighLight.Shape.ROUND_RECTANGLE, 50, 0, null);
        oneWordGuideBuilder.setEverywhereCancelable(false);
        oneWordGuideBuilder.setBackgroundColor(Color.parseColor("#D9000000"));
        // The guide's own layout, whose tv_know button closes the page.
        oneWordGuideBuilder.setLayoutRes(R.layout.dialog_one_word_edit_page, R.id.tv_know);
        oneWordGuideBuilder.setOnLayoutInflatedListener(new com.app.hubert.guide.listener.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, com.app.hubert.guide.core.Controller layer) {
                // The guide's help link opens a web page in a new task.
                view.findViewById(R.id.tv_one_word_guide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.startInNewTask(NewPhotoTextActivity.this, "https://guide.example/guide/danzibianji.html");
                    }
                });
            }
        });

        guideController.addGuidePage(oneWordGuideBuilder);
        guideController.show();
    }

    private void submitEdit() {
        if (textStyle != null) {
            // Tells AVFileEditor whether to update the English text; it becomes false when the
            // field holds English.
            boolean notifyEnglish = true;

            NotifyEvent notifyEvent;
            // The result event code depends on whether the style came from AVFileEditor; the event
            // is posted in both cases.
            if(textSetParams.isStyleFromAV()){
                notifyEvent = new NotifyEvent(389);
            }else{
                notifyEvent = new NotifyEvent(370);
            }

            // Whichever language is in the field is saved from it; the other was already saved by
            // clickEnglishSwitch or is unchanged.
            if (tv_english_switch.getVisibility() == View.VISIBLE && tv_english_switch.isSelected()) {    //编辑英文
                notifyEnglish = false;
                textStyle.englishTxt = et_content.getText().toString();
                textStyle.setEnglishWordStyles(richTextStyler.getStyles());
            } else {
                textStyle.setPhotoDesc(et_content.getText().toString());    //内容
                textStyle.setWordStyles(richTextStyler.getStyles());
            }

            if(textSetParams.isStyleFromAV()){  //来自音视频
                // Apply-to-all needs both the params' support and the activated toggle. A
                // per-character gradient with stored local styles goes through applyWordStyles;
                // every other case uses applyStyleToSelected.
                if(textSetParams.isSupportSetAll() && tvApplyAll.isActivated()){
                    AVFileEditor.getInstance().updateCurrentStyle(textStyle);
                    if(textStyle.isLocalGradient()){
                        if(localStyles != null && localStyles.size() > 0){
                            AVFileEditor.getInstance().updateCurrentStyle(textStyle);
                            AVFileEditor.getInstance().applyWordStyles(textStyle, localStyles, notifyEnglish);//应用到所有
                        }else{
                            AVFileEditor.getInstance().applyStyleToSelected(textStyle, notifyEnglish);   //应用到所有
                        }
                    }else{
                        AVFileEditor.getInstance().applyStyleToSelected(textStyle, notifyEnglish);   //应用到所有
                    }
                }else{  //仅当前
                    AVFileEditor.getInstance().updateCurrentStyle(textStyle);
                }
            }

            notifyEvent.put("requestCode", textSetParams.getRequestCode());
            notifyEvent.put("ShotImageTextStyle", textStyle);   //文字样式提交

            // isSetAll is put only when apply-to-all is supported, so receivers may find the key
            // absent.
            if (textSetParams.isSupportSetAll()) { //设置值是否支持全部应用
                notifyEvent.put("isSetAll", tvApplyAll.isActivated());    //是否并全部用
            }
            EventBus.getDefault().post(notifyEvent);
        }

        // Finishes even with a null working style, in which case no result event is posted.
        finish();
    }

    /**
     * 拷贝局部样式列表
     *
     * @param localArrStyles
     */
    private void copyLocalStyles(ArrayList<ShotImageTextStyle> localArrStyles) {
        // The list is reused and refilled with new objects made by cloneSimpleStyle, so changes to
        // the source objects do not reach localStyles; null or empty input sets it to null, which
        // submitEdit reads as no per-character styles.
        if (localArrStyles != null && localArrStyles.size() > 0) {
            if (localStyles == null) {
                localStyles = new ArrayList<>();
            } else {
                localStyles.clear();
            }
            for (ShotImageTextStyle st : localArrStyles) {
                ShotImageTextStyle tpStyle = new ShotImageTextStyle();
                tpStyle.cloneSimpleStyle(st);
                localStyles.add(tpStyle);
            }
        } else {
            localStyles = null;
        }
    }

    @Override
    public TextSetParams getTextSetParams() {
        return this.textSetParams;
    }

    @Override
    public ShotImageTextStyle getCurrentStyle() {
        // Without a working style the activity closes but still returns a fresh style, so a
        // calling fragment never receives null.
        if (textStyle == null) {
            finish();
            return new ShotImageTextStyle();
        }
        return textStyle;
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }

    @OnClick(R.id.iv_guide)
    public void clickGuide() {
        // Opens the tutorial screen, passing its title and a type code as extras.
        Intent intent = new Intent(this, Music3DGuideActivity.class);
        intent.putExtra("tag_title", "文字编辑教程");
        intent.putExtra("tag_type", "4");
        startActivity(intent);
    }

    @OnClick(R.id.tv_apply_all)
    public void clickApplyAll() {
        // Only toggles the activated flag; submitEdit reads it to choose between updating the
        // current item and applying to all.
        tvApplyAll.setActivated(!tvApplyAll.isActivated());
        KeyboardUtils.hideSoftInput(this);
    }

}
