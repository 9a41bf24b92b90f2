/*
 * Runs an Android screen for editing up to three text labels laid over a background image. start()
 * opens the screen and posts its TextSetParams2 as a sticky NotifyEvent with code 386.
 * initFromParams runs once, from onCreate or onNotifyEvent, whichever finds both the parameters
 * and the bound views ready. It scales each field to the screen, builds the settings pager, and
 * binds each EditText to its own CanvasParser2, which keeps a style for each character. The
 * TextStyleHolder callbacks send style changes to whichever field has focus. saveAndFinish writes
 * the text and styles back, renders the tag layout to an image file, posts a result event and
 * closes.
 */
package com.valtara.timeline.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.CanvasParser2;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.bean.media.LabelTextInfoBean;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.StoragePaths;
import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.common.TextStyleHolder;
import com.valtara.timeline.fragment.label.GradientStyleFragment;
import com.valtara.timeline.fragment.label.NewTextSettingFragment2;
import com.valtara.timeline.fragment.label.ShadowFragment2;
import com.valtara.timeline.fragment.label.TextFontLabelFragment;
import com.valtara.timeline.util.BitmapUtils2;
import com.valtara.timeline.util.ViewSaveToImage2;
import com.valtara.timeline.widget.CustomViewPager;

import framework.app.BaseActivity;
import framework.app.BaseFragment2;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文字编辑界面，专属标签编辑
 */
@Deprecated
public class EditTextForTagActivity2 extends BaseActivity implements TextStyleHolder {

    /**
     * One parser per edit field, holding per-character styles. They are created in initAlignment,
     * kept in step with typing by bindEditText's watcher, and read back in saveAndFinish.
     */
    private CanvasParser2 firstParser;
    private CanvasParser2 secondParser;
    private CanvasParser2 thirdParser;
    /**
     * Pager pages in order: style, gradient (only when supported), font, shadow. The tab buttons
     * in initView compute page indices from this order, so adding or reordering pages needs their
     * index arithmetic changed too.
     */
    private ArrayList<BaseFragment2> fragments;
    private NewTextSettingFragment2 textSettingFragment;
    CustomViewPager viewPager;

    TextView adjustButton;

    EditText contentEdit1;
    EditText contentEdit2;
    EditText contentEdit3;
    RadioGroup alignGroup;
    RadioButton alignLeftButton;
    RadioButton alignCenterButton;
    RadioButton alignRightButton;
    ImageView bgImage;

    ImageView keyboardButton;
    ImageView shadowButton;
    ImageView gradientButton;
    ImageView fontButton;
    ImageView styleButton;


    RelativeLayout tagLayout;
    /**
     * Null until the sticky 386 event arrives; initFromParams and every style callback depend on
     * it.
     */
    private TextSetParams2 textSetParams;
    /**
     * Layout beans giving each field's center x, center y, width, height and angle in
     * background-image pixels. Only the first is required; initFromParams closes the screen
     * without it.
     */
    private LabelTextInfoBean tagTextInfo1, tagTextInfo2, tagTextInfo3;
    /**
     * style1 is always non-null after initFromParams. A null style2 or style3 leaves that field
     * hidden, and style callbacks ignore it.
     */
    private ShotImageTextStyle2 style1, style2, style3;
    /**
     * Snapshot copies of each style's local style array made by cloneStyles; applyStyleFromList
     * passes the matching one in as its reuse target.
     */
    private ArrayList<ShotImageTextStyle2> styleList1, styleList2, styleList3;

    private String bgPath;//背景图片本地路径
    /**
     * Chooses the scale in scaleLayout: true fits the image to the full screen width, false to 80%
     * of it.
     */
    private boolean fullWidth;//控制背景图片的尺寸，默认0.8，为true则使用全局缩放

    /**
     * Set at the start of initFromParams so the two initialization paths cannot both run it.
     */
    private boolean initialized = false;

    /**
     * The close button only finishes, so no result event is posted and the caller sees no change.
     */
    private void initTitleBarLeft() {
        ImageView leftIv = (ImageView) findViewById(R.id.titlebar_iv_left);
        leftIv.setImageResource(R.drawable.ic_close_1);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView leftTv = (TextView) findViewById(R.id.titlebar_tv_left);
        leftTv.setVisibility(View.INVISIBLE);
    }

    private void setMiddleTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.middleTv);
        textView.setText(title);
    }

    /**
     * Also looks up tagLayout, which saveAndFinish renders to an image, so this must run before
     * any save.
     */
    private void initTitleBarRight() {
        ImageView rightIv = (ImageView) findViewById(R.id.titlebar_iv_right);
        rightIv.setImageResource(R.drawable.icon_ok_1);
        TextView rightTv = (TextView) findViewById(R.id.titlebar_tv_right);
        rightTv.setVisibility(View.GONE);

        tagLayout = (RelativeLayout) findViewById(R.id.layout_tag);

        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    /**
     * When true, stored text sizes are reused as they are. When false, scaleLayout converts them
     * from image pixels to on-screen sp.
     */
    private boolean isEdit = false;//是否是修改之前添加过的label

    /**
     * Scale example: a 1080 px wide screen and a 1350 px wide image give 1080*0.8/1350 = 0.64, or
     * 0.8 when fullWidth. If the file fails to decode, the bitmap width falls back to the screen
     * width, so scale is 1 or 0.8 and no image is shown.
     */
    private void scaleLayout() {
        //支持单字编辑时显示调整按钮
        if (textSetParams.isSupportOneWordEdit()) {
            adjustButton.setVisibility(View.VISIBLE);
        } else {
            adjustButton.setVisibility(View.GONE);
        }

        int screenWidth = ScreenUtils2.getScreenWidth();
        bgPath = textSetParams.getContentBgImgPath();
        Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
        int bitmapWidth = bitmap != null ? bitmap.getWidth() : screenWidth;//图片宽度，用于计算等比缩放
        float scale;
        fullWidth = textSetParams.isFullWidth();
        if (fullWidth) {
            scale = screenWidth * 1.f / bitmapWidth;
        } else {
            scale = screenWidth * 0.8f / bitmapWidth;
        }
        Bitmap scaleBitmap = bitmap != null ? BitmapUtils2.scale(bitmap, scale, scale, true) : null;

        applyBeanLayout(contentEdit1, tagTextInfo1, scale);
        // For a new label, the size is multiplied by scale, converted with DensityUtils.px2sp and
        // divided by 0.6. Example: size 30 at scale 0.64 becomes 19.2 px before conversion. When
        // isEdit is true, the size is set back to itself.
        style1.setSize(isEdit ? style1.getSize() : DensityUtils.px2sp(style1.getSize() * scale) / 0.6f);
        // A non-null second or third bean needs its style to be non-null too, since the style is
        // dereferenced here without a check.
        if (tagTextInfo2 != null) {
            style2.setSize(isEdit ? style2.getSize() : DensityUtils.px2sp(style2.getSize() * scale) / 0.6f);
            applyBeanLayout(contentEdit2, tagTextInfo2, scale);
        }
        if (tagTextInfo3 != null) {
            style3.setSize(isEdit ? style3.getSize() : DensityUtils.px2sp(style3.getSize() * scale) / 0.6f);
            applyBeanLayout(contentEdit3, tagTextInfo3, scale);
        }

        // scaleBitmap is null when decoding failed, so an unreadable path leaves the image view
        // empty.
        if (!TextUtils.isEmpty(bgPath)) {
            bgImage.setImageBitmap(scaleBitmap);
        }

        if (!textSetParams.isSupportShadow()) {
            shadowButton.setVisibility(View.GONE);//阴影展示控制
        }

        if (!textSetParams.isSupportGradient()) {
            gradientButton.setVisibility(View.GONE);//渐变控制
        }

        // Preselects the style tab to match the pager, which starts on page 0.
        styleButton.setSelected(true);
    }

    /**
     * Fills the field from the style's text, seeds the parser with one style per character, then
     * installs listeners. The listeners mirror every edit into the parser, remove the selection
     * menu, and resync alignment and settings pages when the field gains focus.
     */
    private void bindEditText(final EditText et, final ShotImageTextStyle2 currentStyle, final CanvasParser2 parser) {
        //这里约定，标清如果取默认标题，则为空，留给文本编辑过的地方
        if (!"点击修改标题".equals(currentStyle.getPhotoDesc()) && !"点击修改描述".equals(currentStyle.getPhotoDesc())) {
            et.setText(currentStyle.getPhotoDesc());
        }

        // Stored per-character styles are used only when their count equals the text length.
        // Otherwise every character gets the field's whole style; for example, text "abc" with 2
        // stored styles gets initItem(3, style). An empty field seeds nothing.
        if (!TextUtils.isEmpty(et.getText().toString())) {
            if (currentStyle.getWordStyles() != null && currentStyle.getWordStyles().size() > 0 &&
                    currentStyle.getWordStyles().size() == et.getText().toString().length()) {
                //有序列数组就从序列数组中取值
                parser.initStyles(currentStyle.getWordStyles());
            } else {
                //没有序列数组就从全局样式中取值
                parser.initItem(et.getText().toString().length(), currentStyle);
            }
        }

        et.addTextChangedListener(new TextWatcher() {

            // Text before each change. refreshEditText calls setText with the same characters,
            // which fires this watcher again; the equality check below makes that second pass a
            // no-op instead of recursing.
            String lastStr = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.e("beforeTextChanged", "s字符串为：" + s + "，开始处：" + start + "，替换体的长度：" + count + "后替换体长度" + after);
                lastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("onTextChanged", "s字符串为：" + s + "，开始处：" + start + "，替换体长度：" + count + "，前替换体长度" + before);
                if (!lastStr.equals(s.toString())) {
                    // Replaces the styles of the replaced range with new items in the field's
                    // current style. Example: typing one character at index 2 gives start 2,
                    // before 0 and count 1, so nothing is deleted and one item is inserted at 2.
                    parser.deleteItem(start, start + before);
                    parser.appendItem(start, start + count, currentStyle);

                    refreshEditText(et, currentStyle, parser);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //屏蔽文字选择菜单
        et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Removes every item from the selection action menu while still allowing text
                // selection, which applyStyleChange needs for per-character edits.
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

        //光标移到末尾
        et.setSelection(et.getText().length());

        // alignChange is false, so only the radio buttons move to this field's stored alignment.
        // The checked-change listener then reapplies that same alignment to this now-focused
        // field. Refreshing the fragments lets them read the newly focused style through
        // getTextStyle.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //恢复对齐方式
                    setAlignment(et, currentStyle.getAlign(), false);

                    //刷新各设置页面的状态
                    if (fragments != null) {
                        for (int i = 0; i < fragments.size(); i++) {
                            fragments.get(i).refreshView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies each element with cloneSimpleStyle into list, clearing and reusing it if given. Null
     * or empty input returns null, so callers must use the return value, not the list they passed.
     */
    private ArrayList<ShotImageTextStyle2> cloneStyles(ArrayList<ShotImageTextStyle2> styles, ArrayList<ShotImageTextStyle2> list) {
        if (styles != null && styles.size() > 0) {
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
            for (ShotImageTextStyle2 style : styles) {
                ShotImageTextStyle2 cloneStyle = new ShotImageTextStyle2();
                cloneStyle.cloneSimpleStyle(style);
                list.add(cloneStyle);
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Applies stored alignments before installing the radio listener, so these initial checks do
     * not run applyAlign. The parsers are created and bound here even when horizontal alignment is
     * unsupported. initFromParams's later refreshEditText calls therefore depend on this running
     * first.
     */
    private void initAlignment() {
        //设置对齐方式
        if (textSetParams.isSupportHorAlign()) {
            alignGroup.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(style1.getAlign())) {
                setAlignment(contentEdit1, style1.getAlign(), true);
            }
            if (style2 != null) {
                if (!TextUtils.isEmpty(style2.getAlign())) {
                    setAlignment(contentEdit2, style2.getAlign(), true);
                }
            }
            if (style3 != null) {
                if (!TextUtils.isEmpty(style3.getAlign())) {
                    setAlignment(contentEdit3, style3.getAlign(), true);
                }
            }
            alignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the focused field is changed; if no field has focus, the radio change
                    // affects no style.
                    if (contentEdit1.isFocused()) {
                        applyAlign(contentEdit1, style1, checkedId);
                    } else if (contentEdit2.isFocused()) {
                        applyAlign(contentEdit2, style2, checkedId);
                    } else if (contentEdit3.isFocused()) {
                        applyAlign(contentEdit3, style3, checkedId);
                    }
                }

                // Alignment codes are "2" left, "1" center and "3" right, the same codes
                // setAlignment reads. Vertical centering is kept for left and right.
                private void applyAlign(EditText et, ShotImageTextStyle2 style, int id) {
                    if (id == R.id.rb_text_left) {
                        style.setAlign("2");
                        et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    if (id == R.id.rb_text_center) {
                        style.setAlign("1");
                        et.setGravity(Gravity.CENTER);
                    }
                    if (id == R.id.rb_text_right) {
                        style.setAlign("3");
                        et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                }
            });
        }
        firstParser = new CanvasParser2();
        secondParser = new CanvasParser2();
        thirdParser = new CanvasParser2();
        bindEditText(contentEdit1, style1, firstParser);
        // The second and third fields are made visible and bound only when their style exists.
        if (style2 != null) {
            contentEdit2.setVisibility(View.VISIBLE);
            bindEditText(contentEdit2, style2, secondParser);
        }
        if (style3 != null) {
            contentEdit3.setVisibility(View.VISIBLE);
            bindEditText(contentEdit3, style3, thirdParser);
        }
    }

    /**
     * Maps an alignment code to horizontal gravity and checks the matching radio button. Null or
     * an unknown code keeps CENTER and checks nothing. With alignChange true, "3" applies
     * RIGHT|CENTER_VERTICAL to the field; with false, only the radio group changes.
     */
    private void setAlignment(EditText et, String alignment, boolean alignChange) {
        int gravity = Gravity.CENTER;
        switch (alignment == null ? "" : alignment) {
            case "2":
                gravity = Gravity.LEFT;
                alignLeftButton.setChecked(true);
                break;
            case "1":
                gravity = Gravity.CENTER;
                alignCenterButton.setChecked(true);
                break;
            case "3":
                gravity = Gravity.RIGHT;
                alignRightButton.setChecked(true);
                break;
            default:
                break;
        }
        if (alignChange) {
            gravity |= Gravity.CENTER_VERTICAL;
            et.setGravity(gravity);
        }
    }

    /**
     * With gradient support, the pages are style 0, gradient 1, font 2 and shadow 3. Without it,
     * they are style 0, font 1 and shadow 2. The offscreen limit equals the page count, so the
     * adapter keeps every page alive once created.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        textSettingFragment = NewTextSettingFragment2.newInstance();
        fragments.add(textSettingFragment);
        if (textSetParams.isSupportGradient()) {
            fragments.add(GradientStyleFragment.newInstance());//渐变
        }
        fragments.add(TextFontLabelFragment.newInstance());//字体
        fragments.add(ShadowFragment2.newInstance());//阴影
        FragmentManager manager = getSupportFragmentManager();
        TagFragmentAdapter adapter = new TagFragmentAdapter(manager, fragments);
        //设置Adapter
        viewPager.setAdapter(adapter);
        viewPager.setScanScroll(false);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_text_for_tag2;
    }

    /**
     * Each tab button clears the other buttons' selected state, selects itself, moves the pager
     * and hides the keyboard. The keyboard button shows the keyboard instead and leaves the pager
     * where it was.
     */
    @Override
    protected void initView() {
        viewPager = (CustomViewPager) findViewById(R.id.edit_viewpager);

        adjustButton = (TextView) findViewById(R.id.tv_adjust);
        contentEdit1 = (EditText) findViewById(R.id.et_content1);
        contentEdit2 = (EditText) findViewById(R.id.et_content2);
        contentEdit3 = (EditText) findViewById(R.id.et_content3);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        shadowButton = (ImageView) findViewById(R.id.iv_shadow);
        gradientButton = (ImageView) findViewById(R.id.iv_gradient);
        fontButton = (ImageView) findViewById(R.id.iv_font);
        styleButton = (ImageView) findViewById(R.id.iv_style);
        alignGroup = (RadioGroup) findViewById(R.id.rg_text_align);
        alignLeftButton = (RadioButton) findViewById(R.id.rb_text_left);
        alignCenterButton = (RadioButton) findViewById(R.id.rb_text_center);
        alignRightButton = (RadioButton) findViewById(R.id.rb_text_right);

        //设置键盘监听
        keyboardButton = (ImageView) findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleButton.setSelected(false);
                fontButton.setSelected(false);
                shadowButton.setSelected(false);
                gradientButton.setSelected(false);
                v.setSelected(true);
                KeyboardUtils.showSoftInput(EditTextForTagActivity2.this);
            }
        });
        //设置大类监听
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardButton.setSelected(false);
                fontButton.setSelected(false);
                shadowButton.setSelected(false);
                gradientButton.setSelected(false);
                v.setSelected(true);

                currentTab = 0;

                viewPager.setCurrentItem(0);
                KeyboardUtils.hideSoftInput(EditTextForTagActivity2.this);
            }
        });
        // Page 1 is the gradient page only when gradient is supported; otherwise scaleLayout has
        // already hidden this button.
        gradientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardButton.setSelected(false);
                fontButton.setSelected(false);
                shadowButton.setSelected(false);
                styleButton.setSelected(false);
                v.setSelected(true);

                currentTab = 1;

                viewPager.setCurrentItem(1);
                KeyboardUtils.hideSoftInput(EditTextForTagActivity2.this);
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardButton.setSelected(false);
                shadowButton.setSelected(false);
                gradientButton.setSelected(false);
                styleButton.setSelected(false);
                v.setSelected(true);

                // The font page sits after the optional gradient page, so its index is 2 or 1.
                currentTab = textSetParams.isSupportGradient() ? 2 : 1;

                viewPager.setCurrentItem(currentTab);
                KeyboardUtils.hideSoftInput(EditTextForTagActivity2.this);
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardButton.setSelected(false);
                fontButton.setSelected(false);
                gradientButton.setSelected(false);
                styleButton.setSelected(false);
                v.setSelected(true);

                // The shadow page is last: index 3 with the gradient page, 2 without.
                currentTab = textSetParams.isSupportGradient() ? 3 : 2;

                viewPager.setCurrentItem(currentTab);
                KeyboardUtils.hideSoftInput(EditTextForTagActivity2.this);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInitView() {

    }

    @Override
    protected void initObservers() {

    }

    /**
     * Order matters here. Styles and beans are read before scaleLayout uses them. The fragments
     * exist before bindEditText's focus listener loops over them. The parsers made in
     * initAlignment exist before the refreshEditText calls below.
     */
    private void initFromParams() {
        // Set before the early finish as well, so the other path does not retry after a missing
        // first bean.
        initialized = true;

        initTitleBarRight();

        tagTextInfo1 = textSetParams.getTagTextInfoBean1();

        if (tagTextInfo1 == null) {
            finish();
            return;
        }
        style1 = textSetParams.getTagTextStyle1();
        if (style1 == null) {
            style1 = new ShotImageTextStyle2();
        }

        // The style copies are taken before any editing, from the styles as they arrived.
        styleList1 = cloneStyles(style1.getLocalArrStyles(), styleList1);

        style2 = textSetParams.getTagTextStyle2();
        if (style2 != null) {
            styleList2 = cloneStyles(style2.getLocalArrStyles(), styleList2);
        }

        tagTextInfo2 = textSetParams.getTagTextInfoBean2();

        style3 = textSetParams.getTagTextStyle3();
        if (style3 != null) {
            styleList3 = cloneStyles(style3.getLocalArrStyles(), styleList3);
        }

        tagTextInfo3 = textSetParams.getTagTextInfoBean3();

        // Read from the intent that start() built, not from the sticky parameters.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        scaleLayout();

        initViewPager();

        initAlignment();

        if (textSetParams.isSupportOneWordEdit()) {
            refreshEditText(contentEdit1, style1, firstParser);
            if (style2 != null) {
                refreshEditText(contentEdit2, style2, secondParser);
            }
            if (style3 != null) {
                refreshEditText(contentEdit3, style3, thirdParser);
            }
        } else {
            //局部变量统一为最新的
            setStyleByIndex(style1, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBarLeft();

        //参数已到达且尚未初始化时进行初始化
        if (textSetParams != null && !initialized) {
            initFromParams();
        }
        setMiddleTitle("添加文字");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The sticky event carries the parameters in its bundle under "TextSetParams". A non-null
     * viewPager is taken as the sign that initView has bound the views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 386) {
            textSetParams = (TextSetParams2) event.getData().getSerializable("TextSetParams");
            if (viewPager != null && !initialized) {
                initFromParams();
            }
        }
    }

    private void saveAndFinish() {
        // The result code is 406 for request code 0 and 407 for any other, letting the receiver
        // tell the two callers apart.
        int resultCode = textSetParams.getRequestCode() == 0 ? 406 : 407;
        NotifyEvent event = new NotifyEvent(resultCode);
        if (style1 != null) {
            // Each field loses focus and its background before tagLayout is rendered, so the saved
            // image shows the text without edit-field decoration. The text and per-character
            // styles are written into the style sent back.
            contentEdit1.setFocusable(false);
            contentEdit1.setBackground(null);
            style1.setPhotoDesc(contentEdit1.getText().toString());
            style1.setWordStyles(firstParser.getParserList());
            event.put("ShotImageTextStyle1", style1);
        }
        if (style2 != null) {
            contentEdit2.setFocusable(false);
            contentEdit2.setBackground(null);
            style2.setPhotoDesc(contentEdit2.getText().toString());
            style2.setWordStyles(secondParser.getParserList());
            event.put("ShotImageTextStyle2", style2);
        }
        if (style3 != null) {
            contentEdit3.setFocusable(false);
            contentEdit3.setBackground(null);
            style3.setPhotoDesc(contentEdit3.getText().toString());
            style3.setWordStyles(thirdParser.getParserList());
            event.put("ShotImageTextStyle3", style3);
        }
        if (tagTextInfo1 != null) {
            event.put("tagTextInfoBean1", tagTextInfo1);
        }
        if (tagTextInfo2 != null) {
            event.put("tagTextInfoBean2", tagTextInfo2);
        }
        if (tagTextInfo3 != null) {
            event.put("tagTextInfoBean3", tagTextInfo3);
        }

        String userId = SpUtils.getInstance().getString("userId");
        //默认存储到本地
        File destFile = FileUtils2.createOrExistsDirAndReturnFile(StoragePaths.getInstance().getUserDir(userId) + "/" + "videoEdit");
        String absolutePath = destFile.getAbsolutePath();
        String targetPath = absolutePath + "/" + "tag_" + System.currentTimeMillis() + ".bmp";

        ViewSaveToImage2 instance = new ViewSaveToImage2(targetPath);
        // tagLayout is rendered to targetPath, and the returned path goes into the event as
        // "viewImg".
        String viewImg = instance.SAVE(tagLayout);
        event.put("viewImg", viewImg);
        event.put("bgPath", bgPath);
        event.put("fullWidth", fullWidth);
        // The original parameters are returned with the result, together with the background path
        // and width mode used for scaling.
        event.put("result", textSetParams);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * The intent carries only isEdit; the parameters travel as a sticky event. EventBus keeps a
     * sticky event and delivers it when a subscriber registers later, so posting after
     * startActivity still reaches the new screen. A null context does nothing.
     */
    public static void start(Context context, TextSetParams2 textSetParams, boolean isEdit) {
        if (context != null) {
            Intent intent = new Intent(context, EditTextForTagActivity2.class);
            intent.putExtra("isEdit", isEdit);
            context.startActivity(intent);
            //使用sticky事件传递参数
            EventBus.getDefault().postSticky(new NotifyEvent(386).put("TextSetParams", textSetParams));
        }
    }

    /**
     * Index of the settings page chosen by the last tab button press.
     */
    int currentTab = 0;

    /**
     * Gives the parser a copy of a whole style list along with index. The field's own color,
     * border and shadow are taken from the list's last element. Gradient shaders are cleared, and
     * the field is flagged as edited per character. list must be non-empty; setTextStyles checks
     * this.
     */
    private void applyStyleFromList(EditText et, ShotImageTextStyle2 style, ArrayList<ShotImageTextStyle2> targetList,
                                    CanvasParser2 parser, ArrayList<ShotImageTextStyle2> list, int index) {
        targetList = cloneStyles(list, targetList);
        parser.updateWholeStyle(targetList, index);

        style.setHasOneWordEdit(true);
        style.setLocalGradient(true);
        style.setColor(list.get(list.size() - 1).getColor());
        style.setBorderColor(list.get(list.size() - 1).getBorderColor());
        style.setBorderWidth(list.get(list.size() - 1).getBorderWidth());
        style.setShadowType(list.get(list.size() - 1).getShadowType());
        style.setShadowColor(list.get(list.size() - 1).getShadowColor());
        style.setShadowDx(list.get(list.size() - 1).getShadowDx());
        style.setShadowDy(list.get(list.size() - 1).getShadowDy());
        style.setShadowAlpha(list.get(list.size() - 1).getShadowAlpha());
        style.setShadowRadius(list.get(list.size() - 1).getShadowRadius());
        style.setShaderPath(null);
        style.setShaderType(null);

        refreshEditText(et, style, parser);
    }

    @Override
    public void setTextStyles(ArrayList<ShotImageTextStyle2> list, int tabIndex) {
        if (style1 == null) {
            finish();
            return;
        }
        if (list != null && list.size() > 0) {
            if (contentEdit1.isFocused()) {
                applyStyleFromList(contentEdit1, style1, styleList1, firstParser, list, tabIndex);
            } else if (contentEdit2.isFocused()) {
                if (style2 == null) {
                    return;
                }
                applyStyleFromList(contentEdit2, style2, styleList2, secondParser, list, tabIndex);
            } else if (contentEdit3.isFocused()) {
                if (style3 == null) {
                    return;
                }
                applyStyleFromList(contentEdit3, style3, styleList3, thirdParser, list, tabIndex);
            }
        }
    }

    @Override
    public TextSetParams2 getTextSetParams() {
        return textSetParams;
    }

    @Override
    public ShotImageTextStyle2 getTextStyle() {
        ShotImageTextStyle2 style = null;
        if (contentEdit1.isFocused()) {
            style = style1;
        } else if (contentEdit2.isFocused()) {
            style = style2;
        } else if (contentEdit3.isFocused()) {
            style = style3;
        } else {
            style = style1;
        }
        if (style == null) {
            style = new ShotImageTextStyle2();
        }
        return style;
    }

    /**
     * Rebuilds all spans from the parser and restores the selection, since setText would otherwise
     * reset the cursor. Line spacing adds the style's extra space with multiplier 1. The setText
     * call fires the text watcher, whose equality check stops it there.
     */
    private void refreshEditText(EditText et, ShotImageTextStyle2 style, CanvasParser2 parser) {
        et.setLineSpacing(style.getLineSpaceAdd(), 1);
        int start = et.getSelectionStart();
        int end = et.getSelectionEnd();
        SpannableStringBuilder builder = new SpannableStringBuilder(et.getText());
        builder.clearSpans();
        parser.updateWholeUi(builder);
        et.setText(builder);
        et.setSelection(start, end);
    }

    /**
     * Chooses one of three modes. In adjust mode with a selection, per-character styles change for
     * the selection only. In adjust mode without a selection, nothing happens. Otherwise only the
     * attribute behind tabIndex is copied into the field's style, which is pushed to the parser
     * whole.
     */
    private void applyStyleChange(EditText et, CanvasParser2 parser, ShotImageTextStyle2 style, ShotImageTextStyle2 styleTmp, int tabIndex) {

        if (adjustButton.isSelected() && et.getSelectionStart() != et.getSelectionEnd()) {

            style.setLocalGradient(false);

            int selectionStart = et.getSelectionStart();
            int selectionEnd = et.getSelectionEnd();
            // A backward selection has its anchor after its end, so the two are swapped to give an
            // ascending range.
            if (selectionStart > selectionEnd) {
                selectionStart = et.getSelectionEnd();
                selectionEnd = et.getSelectionStart();
            }

            // Tinting (11) applies to the whole field even in adjust mode, and defaults to white
            // when no color is given.
            if (tabIndex == 11) {
                style.setShaderPath(styleTmp.getShaderPath());
                style.setShaderType(styleTmp.getShaderType());
                if (!TextUtils.isEmpty(styleTmp.getColor())) {
                    style.setColor(styleTmp.getColor());
                } else {
                    style.setColor("#ffffff");
                }
                parser.updateWholeStyle(style, tabIndex);
            } else {
                parser.updateOneWordEdit(selectionStart, selectionEnd, styleTmp, tabIndex);
            }
            style.setHasOneWordEdit(true);
        } else if (adjustButton.isSelected() && et.getSelectionStart() == et.getSelectionEnd()) {
            //单字调整模式下未选中文字，不做处理
        } else {
            // Each case copies only the attributes that belong to its tab. Cases 3, 4, 5, 9 and 11
            // also turn off the local-gradient flag.
            switch (tabIndex) {
                case 2://大小
                    style.setSize(styleTmp.getSize());
                    break;
                case 3://文本颜色

                    style.setLocalGradient(false);
                    style.setColor(styleTmp.getColor());
                    // A solid text color replaces any shader, so the shader path and type are
                    // cleared.
                    if (!TextUtils.isEmpty(style.getShaderPath())) {
                        style.setShaderPath(null);
                        style.setShaderType(null);
                    }

                    break;
                case 4://边框色
                    style.setLocalGradient(false);
                    style.setBorderColor(styleTmp.getBorderColor());
                    break;
                case 5://边框宽
                    style.setLocalGradient(false);
                    // The border width tab also copies the border color, so width and color stay
                    // paired.
                    style.setBorderColor(styleTmp.getBorderColor());
                    style.setBorderWidth(styleTmp.getBorderWidth());
                    break;
                case 6://行间距
                    style.setLineSpaceAdd(styleTmp.getLineSpaceAdd());
                    break;
                case 7://字体
                    style.setFontName(styleTmp.getFontName());
                    style.setTypeface(styleTmp.getTypeface());
                    style.setTypeFaceFilePath(styleTmp.getTypeFaceFilePath());
                    break;
                case 8://文本背景
                    style.setTxtBgColor(styleTmp.getTxtBgColor());
                    break;
                case 9://阴影

                    style.setLocalGradient(false);
                    style.setShadowType(styleTmp.getShadowType());
                    style.setShadowColor(styleTmp.getShadowColor());
                    style.setShadowDx(styleTmp.getShadowDx());
                    style.setShadowDy(styleTmp.getShadowDy());
                    style.setShadowAlpha(styleTmp.getShadowAlpha());
                    style.setShadowRadius(styleTmp.getShadowRadius());

                    break;
                case 10://加粗
                    style.setTxtStyleBold(styleTmp.isTxtStyleBold());
                    break;
                case 11://着色

                    style.setLocalGradient(false);
                    style.setShaderPath(styleTmp.getShaderPath());
                    style.setShaderType(styleTmp.getShaderType());
                    if (!TextUtils.isEmpty(styleTmp.getColor())) {
                        style.setColor(styleTmp.getColor());
                    } else {
                        style.setColor("#ffffff");
                    }
                    style.setBorderColor(styleTmp.getBorderColor());
                    style.setBorderWidth(styleTmp.getBorderWidth());
                    style.setShadowType(styleTmp.getShadowType());
                    style.setShadowColor(styleTmp.getShadowColor());
                    style.setShadowDx(styleTmp.getShadowDx());
                    style.setShadowDy(styleTmp.getShadowDy());
                    style.setShadowAlpha(styleTmp.getShadowAlpha());
                    style.setShadowRadius(styleTmp.getShadowRadius());

                    break;
                case 12://斜体
                    style.setTxtStyleItalics(styleTmp.isTxtStyleItalics());
                    break;
                case 13://下划线
                    style.setTxtStyleUnderline(styleTmp.isTxtStyleUnderline());
                    break;
                case 14://中划线
                    style.setTxtStyleDeleteLine(styleTmp.isTxtStyleDeleteLine());
                    break;
                case 15://字间距
                    style.setLetterSpace(styleTmp.getLetterSpace());
                    break;
                default:
                    break;
            }

            // Runs for every tab, including unknown indices, so the parser always holds the
            // field's current whole style.
            parser.updateWholeStyle(style, tabIndex);
        }

        refreshEditText(et, style, parser);
    }

    @Override
    public void setStyleByIndex(ShotImageTextStyle2 styleTmp, int tabIndex) {
        if (style1 == null) {
            finish();
            return;
        }
        if (contentEdit1.isFocused()) {
            applyStyleChange(contentEdit1, firstParser, style1, styleTmp, tabIndex);
        } else if (contentEdit2.isFocused()) {
            if (style2 == null) {
                return;
            }
            applyStyleChange(contentEdit2, secondParser, style2, styleTmp, tabIndex);
        } else if (contentEdit3.isFocused()) {
            if (style3 == null) {
                return;
            }
            applyStyleChange(contentEdit3, thirdParser, style3, styleTmp, tabIndex);
        }
    }

    /**
     * Positions a field from its bean: the scaled center is turned into top-left margins. Example:
     * x 500, y 200, w 400, h 100 at scale 0.5 gives a 200×50 field with margins 150 and 75. Any
     * empty value skips layout, and Integer.parseInt throws on a value that is not an integer.
     */
    private void applyBeanLayout(EditText editText, LabelTextInfoBean textInfo, float scale) {

        if (TextUtils.isEmpty(textInfo.x) || TextUtils.isEmpty(textInfo.y) || TextUtils.isEmpty(textInfo.w) || TextUtils.isEmpty(textInfo.h)) {
            return;
        }

        float tagCX = scale * Integer.parseInt(textInfo.x);
        float tagCY = scale * Integer.parseInt(textInfo.y);
        float tagWidth = scale * Integer.parseInt(textInfo.w);
        float tagHeight = scale * Integer.parseInt(textInfo.h);
        editText.setWidth((int) tagWidth);
        editText.setHeight((int) tagHeight);
        int x = (int) (tagCX - tagWidth / 2);
        int y = (int) (tagCY - tagHeight / 2);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) editText.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        editText.setRotation(textInfo.getAngle());
    }


    /**
     * Serves the activity's fragment list in order, returning the same instances rather than new
     * ones; the page count is the list size.
     */
    public class TagFragmentAdapter extends FragmentStatePagerAdapter {
        ArrayList<BaseFragment2> fragments;

        public TagFragmentAdapter(FragmentManager manager, ArrayList<BaseFragment2> fragments) {
            super(manager);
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
}
