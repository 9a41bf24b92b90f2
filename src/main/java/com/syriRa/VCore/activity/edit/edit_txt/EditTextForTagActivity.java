/*
 * Hosts up to three editable text boxes laid over a scaled background image, together with a pager
 * of style pages, and returns the styled text and a snapshot image to the caller. start() launches
 * the activity and then posts the TextSetParams as a sticky event. initFromParams runs once, after
 * both the views are bound and the params have arrived, whichever comes second. Pager pages report
 * choices through the TextStyleCallback methods, which route them to whichever box has focus and
 * update that box's ShotImageTextStyle and its per-character StyleSpanList. submitResult copies
 * text and character styles back into the styles, saves the tag layout as an image, posts the
 * result event and finishes.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.widget.CustomViewPager;
import com.syriRa.VCore.activity.edit.widget.richText.StyleSpanList;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.textScene.util.ListUtil;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加文字页面
 */
public class EditTextForTagActivity extends BaseActivity implements TextStyleCallback {

    @BindView(R.id.iv_gradient)
    ImageView iv_gradient;
    @BindView(R.id.iv_style)
    ImageView iv_style;
    @BindView(R.id.iv_font)
    ImageView iv_font;
    @BindView(R.id.iv_shadow)
    ImageView iv_shadow;
    @BindView(R.id.edit_viewpager)
    CustomViewPager edit_viewpager;
    @BindView(R.id.layout_tag)
    RelativeLayout layoutTag;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.et_content1)
    EditText et_content1;
    @BindView(R.id.et_content2)
    EditText et_content2;
    @BindView(R.id.et_content3)
    EditText et_content3;
    @BindView(R.id.rg_text_align)
    RadioGroup rg_text_align;
    @BindView(R.id.rb_text_left)
    RadioButton rb_text_left;
    @BindView(R.id.rb_text_center)
    RadioButton rb_text_center;
    @BindView(R.id.rb_text_right)
    RadioButton rb_text_right;
    @BindView(R.id.tv_adjust)
    TextView tvAdjust;

    /**
     * Set from the params in scaleAndLayout, decoded there for display, and passed back unchanged
     * in the result event under "bgPath".
     */
    private String bgImagePath;
    /**
     * Chooses the background scale in scaleAndLayout (full screen width versus 80 percent of it)
     * and is also returned in the result event.
     */
    private boolean fullWidth;

    /**
     * One style per text box. style1 is non-null after initFromParams passes its early return;
     * style2 and style3 stay null when the params give none, and a null style means that box is
     * neither shown nor bound.
     */
    private ShotImageTextStyle style1;
    private ShotImageTextStyle style2;
    private ShotImageTextStyle style3;
    /**
     * Read from the intent in initFromParams. When true, scaleAndLayout keeps the stored font
     * sizes instead of rescaling them.
     */
    private boolean isEdit = false;
    /**
     * Cloned copies of each style's local style array. cloneStyleList clears and refills an
     * existing list instead of allocating a new one.
     */
    private ArrayList<ShotImageTextStyle> localStyles1;
    private ArrayList<ShotImageTextStyle> localStyles2;
    private ArrayList<ShotImageTextStyle> localStyles3;

    /**
     * The pager pages in display order. The same list backs TagPagerAdapter, and refreshView is
     * called on every page whenever a text box gains focus.
     */
    private ArrayList<BaseCompatFragment> refreshables;

    /**
     * Per-character style lists, one per box, created in setupTextViews and kept in step with
     * their box's text by the TextWatcher in bindEditText.
     */
    private StyleSpanList richText1;
    private StyleSpanList richText2;
    private StyleSpanList richText3;

    /**
     * Box geometry from the params, as centre x/y, width, height and angle. It is also returned
     * unchanged in the result event.
     */
    private TagTextInfoBean textInfo1, textInfo2, textInfo3;

    private TextSetParams textSetParams;

    /**
     * Guards initFromParams so it runs only once, whether onCreate or the sticky event arrives
     * last.
     */
    private boolean viewInitialized = false;

    private NewTextSettingFragment textSettingFragment;

    /**
     * Toggles single-character mode. Turning it on selects the tail of the focused box, or of box
     * 1 when no box has focus, so that the next style change in applyStyleChange has a selection
     * to act on.
     */
    @OnClick(R.id.tv_adjust)
    public void clickAdjustBtn() {
        tvAdjust.setSelected(!tvAdjust.isSelected());
        if (tvAdjust.isSelected()) {
            MobclickAgent.onEvent(this, "Click_TextEditor", "单字编辑");
            tvAdjust.setText("关闭单字编辑");
            if (et_content2.isFocused()) {
                selectLastChar(et_content2);
            } else if (et_content3.isFocused()) {
                selectLastChar(et_content3);
            } else {
                selectLastChar(et_content1);
            }
            showOneWordGuide();
        } else {
            tvAdjust.setText("单字编辑");
        }
    }

    @OnClick(R.id.iv_keyboard_hide)
    public void clickKeyBoard() {
        KeyboardUtils.showSoftInput(this);
    }


    /**
     * Selects the last two characters. For "abcd" (length 4) the selection is 2..4, which is "cd".
     * With fewer than two characters the whole text is selected, and on empty text this is an
     * empty selection.
     */
    private void selectLastChar(EditText editText) {
        if (editText.getText().length() >= 2) {
            editText.setSelection(editText.getText().length() - 2, editText.getText().length());
        } else {
            editText.selectAll();
        }
    }

    /**
     * Shows a one-page guide that highlights the adjust button as a rounded rectangle over a
     * dimmed background. tv_know in the inflated layout dismisses it, and tv_one_word_guide opens
     * a help page in WebViewActivity.
     */
    private void showOneWordGuide() {
        NewbieGuide.with(this)
                .setLabel("guideNewPhotoText")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(tvAdjust, HighLight.Shape.ROUND_RECTANGLE, 50, 0, null)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(Color.parseColor("#D9000000"))
                        .setLayoutRes(R.layout.dialog_one_word_edit_page, R.id.tv_know)
                        .setOnLayoutInflatedListener(new com.app.hubert.guide.listener.OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                view.findViewById(R.id.tv_one_word_guide).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebViewActivity.startInNewTask(EditTextForTagActivity.this, "https://www.app-site.example/guide/danzibianji.html");
                                    }
                                });
                            }
                        })).show();
    }

    /**
     * The views must be bound before initFromParams touches them. It is called here only if the
     * sticky params event has already been delivered; otherwise onNotifyEvent calls it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text_for_tag);
        ButterKnife.bind(this);
        setLeftClickListener(null);
        setTitleText("添加文字");

        if (textSetParams != null && !viewInitialized) {
            initFromParams();
        }
    }


    /**
     * The step order matters. Styles and geometry are read first, and scaleAndLayout then rescales
     * sizes and places the boxes. setupViewPager builds the pages, and setupTextViews creates the
     * StyleSpanLists and fills the text. Only then can spans be applied, because applySpans reads
     * the richText lists created in setupTextViews.
     */
    private void initFromParams() {
        viewInitialized = true;

        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        }, R.color.colorAccent);

        textInfo1 = textSetParams.getTagTextInfoBean1();

        // Without geometry for the first box there is nothing to edit, so the activity closes
        // before any view setup.
        if (textInfo1 == null) {
            finish();
            return;
        }

        style1 = textSetParams.getTagTextStyle1();
        if (style1 == null) {
            // A default style keeps style1 non-null for every later step, which all dereference it
            // without checks.
            style1 = new ShotImageTextStyle();
        }
        localStyles1 = cloneStyleList(style1.getLocalArrStyles(), localStyles1);
        style2 = textSetParams.getTagTextStyle2();
        if (style2 != null) {
            localStyles2 = cloneStyleList(style2.getLocalArrStyles(), localStyles2);
        }
        textInfo2 = textSetParams.getTagTextInfoBean2();
        style3 = textSetParams.getTagTextStyle3();
        if (style3 != null) {
            localStyles3 = cloneStyleList(style3.getLocalArrStyles(), localStyles3);
        }
        textInfo3 = textSetParams.getTagTextInfoBean3();

        // Read before scaleAndLayout, which uses it to decide whether font sizes are converted.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        scaleAndLayout();

        setupViewPager();

        setupTextViews();

        // With single-character editing, each box renders its per-character spans. Otherwise
        // style1 is pushed through applyTextStyle with type 1, which matches no case in
        // applyStyleChange's switch, so only the apply-to-all and span refresh steps run, and only
        // for a focused box.
        if (textSetParams.isSupportOneWordEdit()) {
            applySpans(et_content1, style1, richText1);
            if (style2 != null) {
                applySpans(et_content2, style2, richText2);

            }
            if (style3 != null) {
                applySpans(et_content3, style3, richText3);

            }
        } else {
            applyTextStyle(style1, 1);
        }

    }

    /**
     * Alignment codes are "2" left, "1" centre and "3" right. The initial alignments are applied
     * before the radio listener is attached, so checking radio buttons here only sets gravity
     * through applyAlign and does not route through the listener.
     */
    private void setupTextViews() {
        if (textSetParams.isSupportHorAlign()) {
            rg_text_align.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(style1.getAlign())) {
                applyAlign(et_content1, style1.getAlign(), true);
            }
            if (style2 != null) {
                if (!TextUtils.isEmpty(style2.getAlign())) {
                    applyAlign(et_content2, style2.getAlign(), true);
                }
            }
            if (style3 != null) {
                if (!TextUtils.isEmpty(style3.getAlign())) {
                    applyAlign(et_content3, style3.getAlign(), true);
                }
            }
            // Sends a radio choice to whichever box has focus. With no box focused, the choice
            // changes nothing.
            rg_text_align.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (et_content1.isFocused()) {
                        applyAlignment(et_content1, style1, checkedId);
                    } else if (et_content2.isFocused()) {
                        applyAlignment(et_content2, style2, checkedId);
                    } else if (et_content3.isFocused()) {
                        applyAlignment(et_content3, style3, checkedId);
                    }
                }

                // Stores the alignment code in the style, so it survives into the result, and sets
                // the matching gravity on the box.
                private void applyAlignment(EditText et_content, ShotImageTextStyle style, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_text_left:
                            style.setAlign("2");
                            et_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            break;
                        case R.id.rb_text_center:
                            style.setAlign("1");
                            et_content.setGravity(Gravity.CENTER);
                            break;
                        case R.id.rb_text_right:
                            et_content.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            style.setAlign("3");
                            break;

                    }
                }
            });
        }

        // All three lists are created even when boxes 2 or 3 are absent. bindEditText fills them,
        // and submitResult reads them.
        richText1 = new StyleSpanList();
        richText2 = new StyleSpanList();
        richText3 = new StyleSpanList();
        // Box 1 is always bound. Boxes 2 and 3 are shown and bound only when their style exists.
        bindEditText(et_content1, style1, richText1);

        if (style2 != null) {
            et_content2.setVisibility(View.VISIBLE);
            bindEditText(et_content2, style2, richText2);
        }
        if (style3 != null) {
            et_content3.setVisibility(View.VISIBLE);
            bindEditText(et_content3, style3, richText3);
        }
    }

    /**
     * Scales the background to the screen and positions the boxes in screen pixels. Example:
     * screen width 1080 and background width 1350 give scale 0.8 when fullWidth, and 1080 × 0.8 /
     * 1350 = 0.64 otherwise. When the image cannot be decoded, the screen width stands in for the
     * background width, so the scale becomes 1 or 0.8.
     */
    private void scaleAndLayout() {
        tvAdjust.setVisibility(textSetParams.isSupportOneWordEdit() ? View.VISIBLE : View.GONE);
        int width = ScreenUtils2.getScreenWidth();
        bgImagePath = textSetParams.getContentBgImgPath();
        Bitmap originBg = BitmapFactory.decodeFile(bgImagePath);

        float scale;
        fullWidth = textSetParams.isFullWidth();
        int bgWidth = originBg != null ? originBg.getWidth() : width;
        scale = fullWidth ? (float) width / bgWidth : (float) width * 0.8f / bgWidth;
        Bitmap bitmap = originBg != null ? BitmapUtils.scaleBitmapXY(originBg, scale, scale, true) : null;
        positionTextBox(et_content1, textInfo1, scale);

        // Unless editing, the stored size is multiplied by the same scale, converted from pixels
        // to sp by DensityUtils.px2sp, then divided by 0.6.
        style1.setSize(isEdit ? style1.getSize() : DensityUtils.px2sp(style1.getSize() * scale) / 0.6f);
        if (textInfo2 != null) {
            style2.setSize(isEdit ? style2.getSize() : DensityUtils.px2sp(style2.getSize() * scale) / 0.6f);
            positionTextBox(et_content2, textInfo2, scale);
        }
        if (textInfo3 != null) {
            style3.setSize(isEdit ? style3.getSize() : DensityUtils.px2sp(style3.getSize() * scale) / 0.6f);
            positionTextBox(et_content3, textInfo3, scale);
        }
        // The scaled bitmap is shown only when a path was given; with no decodable image the view
        // stays as it was.
        if (!TextUtils.isEmpty(bgImagePath)) {
            iv_bg.setImageBitmap(bitmap);
        }
        if (!textSetParams.isSupportShadow()) {
            iv_shadow.setVisibility(View.GONE);
        }
        if (!textSetParams.isSupportGradient()) {
            iv_gradient.setVisibility(View.GONE);
        }
        // Marks the style tab as active to match pager page 0.
        iv_style.setSelected(true);
    }

    /**
     * Page order is settings, then gradient (only when supported), then font, then shadow.
     * clickNavi computes positions from this same order. The offscreen limit equals the page count
     * so every page stays created and can be refreshed when focus changes.
     */
    private void setupViewPager() {
        refreshables = new ArrayList<>();
        textSettingFragment = NewTextSettingFragment.newInstance();
        refreshables.add(textSettingFragment);
        if (textSetParams.isSupportGradient()) {
            refreshables.add(GradientFragment.newInstance());
        }
        refreshables.add(NewTextFontWithTagFragment.newInstance());
        refreshables.add(ShadowFragment.newInstance());
        FragmentManager fragmentManager = getSupportFragmentManager();
        EditTextForTagActivity.TagPagerAdapter pagerAdapter = new EditTextForTagActivity.TagPagerAdapter(fragmentManager, refreshables);

        edit_viewpager.setScanScroll(false);
        edit_viewpager.setOffscreenPageLimit(refreshables.size());
        edit_viewpager.setCurrentItem(0);
        edit_viewpager.setAdapter(pagerAdapter);
    }

    /**
     * Rebuilds all spans from richText on a copy of the current text, then puts it back. setText
     * moves the cursor, so the saved selection is restored afterwards. The setText call fires the
     * box's TextWatcher, which skips its work because the string itself is unchanged. Line spacing
     * uses lineSpaceAdd as extra pixels with multiplier 1.
     */
    private void applySpans(EditText editText, ShotImageTextStyle style, StyleSpanList richText) {
        editText.setLineSpacing(style.getLineSpaceAdd(), 1);
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(editText.getText());
        spannableBuilder.clearSpans();
        richText.applyAllSpans(spannableBuilder);
        editText.setText(spannableBuilder);
        editText.setSelection(selectionStart, selectionEnd);
    }

    /**
     * x and y are the box centre, so the margins are the centre minus half the size. Example:
     * x=500, y=300, w=400, h=100 at scale 0.8 give a 320×80 box with left margin 240 and top
     * margin 200. If any of the four is empty the box is left untouched; a non-integer value
     * throws NumberFormatException.
     */
    private void positionTextBox(EditText editText, TagTextInfoBean bean, float scale) {
        if (!TextUtils.isEmpty(bean.x) && !TextUtils.isEmpty(bean.y) && !TextUtils.isEmpty(bean.w) && !TextUtils.isEmpty(bean.h)) {
            float centerX = Integer.parseInt(bean.x) * scale;
            float centerY = Integer.parseInt(bean.y) * scale;
            float width = Integer.parseInt(bean.w) * scale;
            float height = Integer.parseInt(bean.h) * scale;

            editText.setWidth((int) width);
            editText.setHeight((int) height);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) editText.getLayoutParams();
            params.leftMargin = (int) (centerX - width / 2);
            params.topMargin = (int) (centerY - height / 2);

            editText.setRotation(bean.getAngle());
        }

    }


    private void bindEditText(EditText editText, ShotImageTextStyle style, StyleSpanList richText) {

        // The two placeholder descriptions are not copied into the box, so a box with placeholder
        // text starts empty.
        if (!"点击修改标题".equals(style.getPhotoDesc()) && !"点击修改描述".equals(style.getPhotoDesc())) {
            editText.setText(style.getPhotoDesc());
        }

        // Stored word styles are reused only when there is exactly one per character, for example
        // three styles for "abc". Otherwise the list is seeded through prependStyles with the text
        // length and the box style.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            if (style.getWordStyles() != null && style.getWordStyles().size() > 0 && style.getWordStyles().size() == editText.getText().toString().length()) {
                richText.setStyles(style.getWordStyles());
            } else {
                richText.prependStyles(editText.getText().toString().length(), style);
            }
        }

        // Keeps richText in step with edits. For each change, the styles of the replaced range
        // [start, start+before) are removed and styles for the inserted range [start, start+count)
        // are inserted from the box style. Typing one character at index 2 gives start 2, before
        // 0, count 1. Replacing "bc" in "abcd" with "z" gives start 1, before 2, count 1.
        editText.addTextChangedListener(new TextWatcher() {
            private String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", "s字符串为：" + s + "，开始处：" + start + "，替换体的长度：" + count + "后替换体长度" + after);
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "s字符串为：" + s + "，开始处：" + start + "，替换体长度：" + count + "，前替换体长度" + before);
                // The equality check stops the watcher from reacting to applySpans' own setText,
                // which would otherwise re-enter this method on every refresh.
                if (!previousText.equals(s.toString())) {
                    TimeLogger.startTiming();
                    richText.removeStyles(start, start + before);
                    richText.insertStyles(start, start + count, style);
                    TimeLogger.stopTimingAndLog("删除和增加时间");
                    TimeLogger.startTiming();
                    applySpans(editText, style, richText);
                    TimeLogger.stopTimingAndLog("刷新时间");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Selection mode still starts, so selection handles appear for single-character editing,
        // but the menu is emptied so no copy or paste actions are offered.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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

        // Places the cursor after the loaded text.
        editText.setSelection(editText.getText().length());
        // On focus, the radio group is synced to this box's alignment, and every page is refreshed
        // so the pages reflect the newly focused box.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(style.getAlign())) {
                        applyAlign(editText, style.getAlign(), false);
                    }
                    if (refreshables != null) {
                        for (int i=0;i<refreshables.size();i++){
                            refreshables.get(i).refreshView();
                        }
                    }
                }

            }
        });


    }

    /**
     * An empty, null or unknown code falls through with centre gravity and leaves the radio
     * buttons as they were. With isApplied false only the radio button is checked. Once the radio
     * listener is attached, that check can still reach the focused box through applyAlignment.
     */
    private void applyAlign(EditText editText, String align, boolean isApplied) {
        int gravity = Gravity.CENTER;
        switch (align == null ? "" : align) {
            case "2":
                gravity = Gravity.LEFT;
                rb_text_left.setChecked(true);
                break;
            case "1":
                rb_text_center.setChecked(true);
                gravity = Gravity.CENTER;
                break;
            case "3":
                gravity = Gravity.RIGHT;
                rb_text_right.setChecked(true);
                break;
        }

        if (isApplied) {
            editText.setGravity(gravity | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * In single-character mode with a non-empty selection, only the selected range changes, except
     * for type 11, which sets the shader on the box style and applies it to all characters. The
     * else-if branch is therefore reached only when single-character mode is off. In
     * single-character mode with an empty selection, neither branch runs and only the span refresh
     * happens.
     */
    private void applyStyleChange(EditText et_content, StyleSpanList richText, ShotImageTextStyle style, ShotImageTextStyle sourceStyle, int styleType) {
        if (tvAdjust.isSelected() && (et_content.getSelectionStart() != et_content.getSelectionEnd())) {
            style.setLocalGradient(false);
            int start = et_content.getSelectionStart();
            int end = et_content.getSelectionEnd();
            // A selection dragged backwards has start after end. Swapping them makes the range
            // passed to copyStyleProperties ascending.
            if (start > end) {
                int temp = end;
                end = start;
                start = temp;
            }
            if (styleType == 11) {
                style.setShaderPath(sourceStyle.getShaderPath());
                style.setShaderType(sourceStyle.getShaderType());
                if (!TextUtils.isEmpty(sourceStyle.getColor())) {
                    style.setColor(sourceStyle.getColor());
                } else {
                    // A shader style without its own colour falls back to white as the base
                    // colour.
                    style.setColor("#ffffff");
                }
                richText.applyStyleToAll(style, styleType);
            } else {
                richText.copyStyleProperties(start, end, sourceStyle, styleType);
            }
            style.setHasOneWordEdit(true);
        } else if (!tvAdjust.isSelected() || (et_content.getSelectionStart() != et_content.getSelectionEnd())) {
            // Each case copies one property group from the chosen style into the box style, for
            // example 7 copies the font fields and 9 copies the shadow fields. Cases 3, 4, 9 and
            // 11 also clear the local-gradient flag. Case 3 drops any shader so the plain colour
            // shows. Case 11 copies shader, colour, border and shadow together.
            switch (styleType) {
                case 7:
                    style.setFontName(sourceStyle.getFontName());
                    style.setTypeface(sourceStyle.getTypeface());
                    style.setTypeFaceFilePath(sourceStyle.getTypeFaceFilePath());
                    break;
                case 9:
                    style.setLocalGradient(false);
                    style.setShadowType(sourceStyle.getShadowType());
                    style.setShadowColor(sourceStyle.getShadowColor());
                    style.setShadowDx(sourceStyle.getShadowDx());
                    style.setShadowDy(sourceStyle.getShadowDy());
                    style.setShadowAlpha(sourceStyle.getShadowAlpha());
                    style.setShadowRadius(sourceStyle.getShadowRadius());
                    break;
                case 3:
                    style.setLocalGradient(false);
                    style.setColor(sourceStyle.getColor());
                    if (!TextUtils.isEmpty(style.getShaderPath())) {
                        style.setShaderPath(null);
                        style.setShaderType(null);
                    }
                    break;
                case 2:
                    style.setSize(sourceStyle.getSize());
                    break;
                case 8:
                    style.setTxtBgColor(sourceStyle.getTxtBgColor());
                    break;
                case 4:
                    style.setLocalGradient(false);
                    style.setBorderColor(sourceStyle.getBorderColor());
                    break;
                case 5:
                    style.setBorderWidth(sourceStyle.getBorderWidth());
                    break;
                case 10:
                    style.setTxtStyleBold(sourceStyle.isTxtStyleBold());
                    break;
                case 12:
                    style.setTxtStyleItalics(sourceStyle.isTxtStyleItalics());
                    break;
                case 13:
                    style.setTxtStyleUnderline(sourceStyle.isTxtStyleUnderline());
                    break;
                case 14:
                    style.setTxtStyleDeleteLine(sourceStyle.isTxtStyleDeleteLine());
                    break;
                case 6:
                    style.setLineSpaceAdd(sourceStyle.getLineSpaceAdd());
                    break;
                case 15:
                    style.setLetterSpace(sourceStyle.getLetterSpace());
                    break;
                case 11:
                    style.setLocalGradient(false);
                    style.setShaderPath(sourceStyle.getShaderPath());
                    style.setShaderType(sourceStyle.getShaderType());
                    if (!TextUtils.isEmpty(sourceStyle.getColor())) {
                        style.setColor(sourceStyle.getColor());
                    } else {
                        style.setColor("#ffffff");
                    }
                    style.setBorderColor(sourceStyle.getBorderColor());
                    style.setBorderWidth(sourceStyle.getBorderWidth());
                    style.setShadowType(sourceStyle.getShadowType());
                    style.setShadowColor(sourceStyle.getShadowColor());
                    style.setShadowDx(sourceStyle.getShadowDx());
                    style.setShadowDy(sourceStyle.getShadowDy());
                    style.setShadowAlpha(sourceStyle.getShadowAlpha());
                    style.setShadowRadius(sourceStyle.getShadowRadius());
                    break;
            }
            // After the box style is updated, the change is pushed to every character for this
            // style type.
            richText.applyStyleToAll(style, styleType);
        }
        // Runs on every path so the box always shows the current richText spans.
        applySpans(et_content, style, richText);
    }


    /**
     * The activity is started first and the params are posted as a sticky event afterwards.
     * Because the event is sticky, the activity's subscriber still receives it if it registers
     * after the post. A null context posts nothing.
     */
    public static void start(Context context, TextSetParams cameraPositionBean, boolean isEdit) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EditTextForTagActivity.class);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);

        EventBus.getDefault().postSticky(new NotifyEvent(386).put("TextSetParams", cameraPositionBean));
    }


    /**
     * Returns the fragment instances it was given, in list order, so pager positions match the
     * order built in setupViewPager.
     */
    public class TagPagerAdapter extends FragmentPagerAdapter {
        ArrayList<BaseCompatFragment> fragments;

        public TagPagerAdapter(FragmentManager fm, ArrayList<BaseCompatFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }


    /**
     * Posts the result event and finishes.
     */
    private void submitResult() {
        BaseEvent baseEvent = new NotifyEvent(406);

        if (style1 != null) {
            // Each box loses focus and its edit background before the snapshot, so the saved image
            // shows no cursor or field background. The box's text and per-character styles are
            // then written back into its style.
            et_content1.setFocusable(false);
            et_content1.setBackground(null);
            style1.setPhotoDesc(et_content1.getText().toString());
            style1.setWordStyles(richText1.getStyles());
            baseEvent.put("ShotImageTextStyle1", style1);
        }
        if (style2 != null) {
            et_content2.setFocusable(false);
            et_content2.setBackground(null);
            style2.setPhotoDesc(et_content2.getText().toString());
            style2.setWordStyles(richText2.getStyles());
            baseEvent.put("ShotImageTextStyle2", style2);
        }
        if (style3 != null) {
            et_content3.setFocusable(false);
            et_content3.setBackground(null);
            style3.setPhotoDesc(et_content3.getText().toString());
            style3.setWordStyles(richText3.getStyles());
            baseEvent.put("ShotImageTextStyle3", style3);
        }

        if (textInfo1 != null) {
            baseEvent.put("tagTextInfoBean1", textInfo1);
        }
        if (textInfo2 != null) {
            baseEvent.put("tagTextInfoBean2", textInfo2);
        }
        if (textInfo3 != null) {
            baseEvent.put("tagTextInfoBean3", textInfo3);
        }

        String userId = UserSession.getUserInfo().getId();
        // The snapshot goes to "tag_" plus the current milliseconds with a .bmp extension, in a
        // videoEdit folder under the user's directory. The folder is created when missing.
        String resultImage = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit").getAbsolutePath() + "/tag_" + System.currentTimeMillis() + ".bmp";
        ViewImageSaver viewImageSaver = new ViewImageSaver(resultImage);

        // Saves layoutTag, the background plus the text boxes, and passes whatever saveViewAsImage
        // returns under "viewImg".
        baseEvent.put("viewImg", viewImageSaver.saveViewAsImage(layoutTag));
        baseEvent.put("bgPath", bgImagePath);
        baseEvent.put("fullWidth", fullWidth);
        EventBus.getDefault().post(baseEvent);

        finish();
    }

    /**
     * Receives a list of styles from a page. The activity closes if style1 is missing, an empty
     * list is ignored, and a box whose style is null is skipped. With no box focused, nothing
     * happens.
     */
    @Override
    public void onStylesSelected(ArrayList<ShotImageTextStyle> styleList, int styleType) {
        if (style1 == null) {
            finish();
            return;
        }
        if (ListUtil.isEmpty(styleList)) {
            return;
        }
        if (et_content1.isFocused()) {
            applyOneWordStyle(et_content1, style1, localStyles1, richText1, styleList, styleType);
        } else if (et_content2.isFocused()) {
            if (style2 == null) {
                return;
            }
            applyOneWordStyle(et_content2, style2, localStyles2, richText2, styleList, styleType);
        } else if (et_content3.isFocused()) {
            if (style3 == null) {
                return;
            }
            applyOneWordStyle(et_content3, style3, localStyles3, richText3, styleList, styleType);
        }
    }

    /**
     * The chosen styles are cloned into the box's local list and applied across the characters
     * through applyStylesCyclic. The box style then takes its colour, border and shadow from the
     * last style in the list. For example, with three styles, the third one's colour becomes the
     * box colour. The local-gradient flag is set and the shader cleared.
     */
    private void applyOneWordStyle(EditText et_content, ShotImageTextStyle style, ArrayList<ShotImageTextStyle> localStyles, StyleSpanList richText, ArrayList<ShotImageTextStyle> styleList, int styleType) {
        ArrayList<ShotImageTextStyle> cloneList = cloneStyleList(styleList, localStyles);
        richText.applyStylesCyclic(cloneList, styleType);
        style.setHasOneWordEdit(true);

        style.setLocalGradient(true);
        style.setColor(styleList.get(styleList.size() - 1).getColor());
        style.setBorderColor(styleList.get(styleList.size() - 1).getBorderColor());
        style.setBorderWidth(styleList.get(styleList.size() - 1).getBorderWidth());
        style.setShadowType(styleList.get(styleList.size() - 1).getShadowType());
        style.setShadowColor(styleList.get(styleList.size() - 1).getShadowColor());
        style.setShadowDx(styleList.get(styleList.size() - 1).getShadowDx());
        style.setShadowDy(styleList.get(styleList.size() - 1).getShadowDy());
        style.setShadowAlpha(styleList.get(styleList.size() - 1).getShadowAlpha());
        style.setShadowRadius(styleList.get(styleList.size() - 1).getShadowRadius());
        style.setShaderPath(null);
        style.setShaderType(null);
        applySpans(et_content, style, richText);
    }


    /**
     * A null or empty source returns null and leaves originStyleList untouched. Otherwise
     * originStyleList is cleared, refilled with one new ShotImageTextStyle per source entry
     * through cloneSimpleStyle, and returned. When originStyleList is null, a new list is
     * allocated and returned, and the caller's variable is not reassigned.
     */
    private ArrayList<ShotImageTextStyle> cloneStyleList(ArrayList<ShotImageTextStyle> sourceStyleList, ArrayList<ShotImageTextStyle> originStyleList) {
        ArrayList<ShotImageTextStyle> returnStyles = null;
        if (sourceStyleList != null && sourceStyleList.size() > 0) {
            if (originStyleList == null) {
                originStyleList = new ArrayList<>();
            } else {
                originStyleList.clear();
            }
            for (ShotImageTextStyle style : sourceStyleList) {
                ShotImageTextStyle cloneStyle = new ShotImageTextStyle();
                cloneStyle.cloneSimpleStyle(style);
                originStyleList.add(cloneStyle);
            }
            returnStyles = originStyleList;
        }

        return returnStyles;
    }

    /**
     * Delivered on the main thread, including a sticky event posted before this activity
     * subscribed. Code 386 carries the params. Initialization runs here only when ButterKnife has
     * already bound the views (edit_viewpager is non-null) and it has not run yet. Other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 386:
                textSetParams = (TextSetParams) event.getData().getSerializable("TextSetParams");
                if (edit_viewpager != null && !viewInitialized) {
                    initFromParams();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity is paused.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Maps each tab to its page. Without the gradient page, font moves from 2 to 1 and shadow from
     * 3 to 2, matching the list built in setupViewPager. Every tab is deselected before the
     * clicked one is selected, so only one tab appears active, and the keyboard is hidden so the
     * page is visible.
     */
    @OnClick({R.id.iv_style, R.id.iv_gradient, R.id.iv_font, R.id.iv_shadow})
    public void clickNavi(View view) {
        iv_style.setSelected(false);
        iv_gradient.setSelected(false);
        iv_font.setSelected(false);
        iv_shadow.setSelected(false);
        int position = 0;
        switch (view.getId()) {
            case R.id.iv_style:
                MobclickAgent.onEvent(this, "Click_TextEditor", "样式");
                break;
            case R.id.iv_gradient:
                MobclickAgent.onEvent(this, "Click_TextEditor", "特效");
                position = 1;
                break;
            case R.id.iv_font:
                position = textSetParams.isSupportGradient() ? 2 : 1;
                MobclickAgent.onEvent(this, "Click_TextEditor", "字体");
                break;
            case R.id.iv_shadow:
                position = textSetParams.isSupportGradient() ? 3 : 2;
                MobclickAgent.onEvent(this, "Click_TextEditor", "投影");
                break;
        }
        view.setSelected(true);
        KeyboardUtils.hideSoftInput(this);
        edit_viewpager.setCurrentItem(position);
    }

    /**
     * Routes a single style change from a page to the focused box. The activity closes if style1
     * is missing, and an absent style for box 2 or 3 is skipped.
     */
    @Override
    public void applyTextStyle(ShotImageTextStyle style, int styleType) {
        if (style1 == null) {
            finish();
            return;
        }
        if (et_content1.isFocused()) {
            applyStyleChange(et_content1, richText1, style1, style, styleType);
        } else if (et_content2.isFocused()) {
            if (style2 == null) {
                return;
            }
            applyStyleChange(et_content2, richText2, style2, style, styleType);
        } else if (et_content3.isFocused()) {
            if (style3 == null) {
                return;
            }
            applyStyleChange(et_content3, richText3, style3, style, styleType);
        }
    }

    @Override
    public TextSetParams getTextSetParams(){
        return textSetParams;
    }

    /**
     * Returns the focused box's style, or style1 when no box has focus. A null choice is replaced
     * by a new default style, so callers never receive null.
     */
    @Override
    public ShotImageTextStyle getCurrentStyle() {
        ShotImageTextStyle currentStyle = null;
        if(et_content1.isFocused()){
            currentStyle = style1;
        }else if(et_content2.isFocused()){
            currentStyle = style2;
        }else if(et_content3.isFocused()){
            currentStyle = style3;
        }else {
            currentStyle = style1;
        }
        if(currentStyle==null){
            currentStyle = new ShotImageTextStyle();
        }
        return currentStyle;
    }
}
