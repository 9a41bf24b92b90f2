/*
 * Shows a libretto's text in a scrolling view and lets the user restyle and drive it. The bean
 * arrives as an intent extra, applyStyle copies its color resources, size, speed, alpha and margin
 * onto the views, and a settings popup built by setting edits those same bean fields and saves
 * each change through the view model. Key-up codes and view handlers pause, resume after a
 * three-second countdown, jump to the top, mirror, rotate and change speed, sharing the ready and
 * pausing flags. A view-model list and an EventBus subscription, registered in onCreate and
 * unregistered in onDestroy, keep the replace list and pause icon current.
 */
package com.brareto.libretto.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.libretto.R;
import com.brareto.libretto.adapter.BgColorAdapter2;
import com.brareto.libretto.adapter.ColorAdapter2;
import com.brareto.libretto.adapter.ReplaceAdapter;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.util.LibrettoStub;
import com.brareto.libretto.utils.TextColorUtil;
import com.brareto.libretto.view.ScrollTextView;
import com.brareto.libretto.viewmodel.LibrettoViewModel;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibrettoActivity extends AppCompatActivity {

    private ScrollTextView scrollText;
    /**
     * Built once in onCreate and restarted on each resume request; its onTick clears ready and its
     * onFinish resumes scrolling and sets ready back.
     */
    private CountDownTimer countDownTimer;
    private ImageView pauseIcon;
    private LibrettoViewModel viewModel;

    /**
     * Tracks whether scaleX is currently -1, so replace knows which way to flip next.
     */
    private boolean mirrored = false;
    /**
     * False while the resume countdown runs; key 149 and startTop refuse to act until it is true
     * again.
     */
    private boolean ready = true;
    private TextView countdownText;
    /**
     * The bean being shown and edited; every settings listener writes into it and saves it, and
     * picking an item in the replace list swaps this reference for another bean.
     */
    private LibrettoBean libretto;
    /**
     * Palette shared by both color adapters; each entry's drawable is used both as a background
     * resource and as a color resource id.
     */
    private ArrayList<TextColorUtil.TextColor> textColors;
    /**
     * Color resource id of the current background, kept apart from the alpha so a new alpha can be
     * blended onto it again.
     */
    private int currentBgColor;
    private RelativeLayout mainBg;
    private int screenWidth;
    /**
     * Pixels per margin-slider percent; see where it is computed in setting.
     */
    private int marginStep;
    /**
     * Same list instance handed to ReplaceAdapter, so the observer's clear and addAll show up in
     * the popup after notifyDataSetChanged.
     */
    private List<LibrettoBean> librettos;
    /**
     * Null until setting has run once; each call to setting replaces it with the new popup's
     * adapter.
     */
    private ReplaceAdapter replaceListAdapter;

    /**
     * Needs libretto and the views from onCreate to be set first. fontColor and bgColor hold color
     * resource ids, speed is a 0-100 slider value mapped through speedFromProgress, alpha is 0-255
     * and margin is in pixels.
     */
    private void applyStyle(){
        scrollText.setScrollText(libretto.content);
        scrollText.setTextSize(libretto.fontSize);
        scrollText.setSpeed(speedFromProgress(libretto.speed));
        scrollText.setTextColor(getResources().getColor(libretto.fontColor));
        // 设置背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(libretto.bgColor));
        // 设置圆角半径
        float radius = 30f;
        drawable.setCornerRadius(radius);
        mainBg.setBackground(drawable);

        currentBgColor = libretto.bgColor;
        // With alpha 0 blendAlpha returns the color unchanged; a higher alpha darkens it toward
        // black.
        mainBg.setBackgroundColor(blendAlpha(getResources().getColor(currentBgColor), libretto.alpha));

        // edit margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollText.getLayoutParams();
        // Applies the same pixel margin on both sides so the text stays centered.
        layoutParams.rightMargin = layoutParams.leftMargin = libretto.margin;
        scrollText.setLayoutParams(layoutParams);
    }

    /**
     * Passes the bean as a Serializable extra under the key result, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void openActivity(Activity currentActivity, LibrettoBean librettoBean) {
        Intent intent = new Intent(currentActivity, LibrettoActivity.class);
        intent.putExtra("result", librettoBean);
        currentActivity.startActivity(intent);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(Context context, float dpValue) {
        // Rounds to nearest by adding 0.5 before truncating: 51 dp at density 2.75 gives 140.25 +
        // 0.5 = 140.75, so 140 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void back(View view) {
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 当前为横屏
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libretto);
        // The view model holds the saved libretto list and persists edits made in the settings
        // popup.
        viewModel = ViewModelProviders.of(this).get(LibrettoViewModel.class);
        // Registration lets onLibrettoEvent receive LibrettoStub posts; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // No null check follows, so applyStyle needs this extra to be present.
        libretto = (LibrettoBean) getIntent().getSerializableExtra("result");
        textColors = TextColorUtil.getTextColors();
        librettos = new ArrayList<>();
        // Starts the list load; results reach the observer below, which refills librettos and
        // refreshes the replace adapter if the popup has created one.
        viewModel.loadList();
        viewModel.getLibrettos().observe(this, new Observer<List<LibrettoBean>>() {
            @Override
            public void onChanged(List<LibrettoBean> list) {
                librettos.clear();
                librettos.addAll(list);
                if (replaceListAdapter != null) {
                    replaceListAdapter.notifyDataSetChanged();
                }
            }
        });
        mainBg = findViewById(R.id.rl_main_bg);
        scrollText = (ScrollTextView) findViewById(R.id.scroll);
        pauseIcon = (ImageView) findViewById(R.id.iv_libretto_pause);
        countdownText = findViewById(R.id.tv_countdown_time);
        // Must follow the findViewById calls, since it writes into scrollText and mainBg.
        applyStyle();
        pauseIcon.setOnClickListener(view -> showCountdown(view));

        // Starting at 3100 ms, ticks fire near 3100, 2100 and 1100 ms, which divide down to 3, 2
        // and 1, and onFinish fires after the last 100 ms.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                scrollText.resumeScroll();
                ready = true;
                countDownTimer.cancel();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                if(second == 0){
                    countdownText.setVisibility(View.GONE);
                }
                countdownText.setText(second + "");
                // Set on every tick so key 149 and startTop stay blocked until onFinish.
                ready = false;
            }
        };
       // When the scroll view reports true, scrolling is paused and the pause icon replaces the
       // countdown.
       scrollText.setOnTopTopicClickListener(topTopic -> onTopTopicChanged(topTopic));
    }

    /**
     * Same steps as the resume branch of key 149: hide the pause icon, show the countdown and
     * start the timer, after which scrolling resumes in onFinish.
     */
    private void showCountdown(View view) {
        pauseIcon.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        countDownTimer.start();
        pausing = true;
    }

    private void onTopTopicChanged(boolean topTopic) {
        if(topTopic){
            scrollText.pauseScroll();
            pauseIcon.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending countdown from calling resumeScroll on a finished activity.
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //置顶
            case 145:
                startTop(null);
                break;
            case 146:
                //开始滚动
                scrollText.setScrolling(true);
                break;
            //暂停或倒计时后继续
            case 149:
                // While a countdown runs this key only shows a short toast and is still reported
                // as handled.
                if(!ready){
                    ToastUtils2.showShort("请稍等一下");
                    return true;
                }
                // pausing is true once a countdown has been started, so this key alternates
                // between pausing now and resuming after the countdown.
                if(pausing){
                    pausing = false;
                    scrollText.pauseScroll();
                    pauseIcon.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                }else{
                    pauseIcon.setVisibility(View.GONE);
                    countdownText.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    pausing = true;
                }
                break;
            //镜像翻转
            case 151:
                replace(null);
                break;
            //停止滚动
            case 152:
                scrollText.setScrolling(false);
                break;
            //横竖屏切换
            case 153:
                setting_VH(null);
                break;
            //减速
            case 156:
                // The bean's speed is not clamped here; speedFromProgress clamps when mapping, so
                // 0 - 5 = -5 still maps to 0.5, and 35 - 5 = 30 maps to 1.5.
                libretto.speed -= 5;
                float speed = speedFromProgress(libretto.speed);
                scrollText.setSpeed(speed);
                break;
            //加速
            case 157:
                // Likewise unclamped: 95 + 5 = 100 maps to 6, and 100 + 5 = 105 is clamped to 100
                // and also maps to 6.
                libretto.speed += 5;
                float speed2 = speedFromProgress(libretto.speed);
                scrollText.setSpeed(speed2);
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        // Every key-up listed above is reported as handled; other codes go to the default handling.
        return true;
    }

    /**
     * Runs on the main thread, so it can touch the views directly; it shows the pause icon without
     * changing the ready or pausing flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibrettoEvent(LibrettoStub stub) {
        pauseIcon.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Mirrors the text horizontally; key 151 calls it with null, so the view argument is not used.
     */
    public void replace(View view) {
        if(mirrored){
            mirrored = false;
            scrollText.setScaleX(1);
        }else{
            mirrored = true;
            scrollText.setScaleX(-1);
        }
    }

    /**
     * Builds a full-screen popup with two tabs: style settings and a list of librettos to swap in.
     * Every control reads its starting value from libretto and writes changes back to it, then
     * saves through the view model.
     */
    public void setting(View view) {
        View inflate = View.inflate( this,R.layout.item_libretto_setting, null);
        View nullBg = inflate.findViewById(R.id.v_null_bg);
        LinearLayout llMargin = inflate.findViewById(R.id.ll_margin);
        TextView tvLibrettoHead = inflate.findViewById(R.id.tv_libretto_head);
        TextView tvReplaceHead = inflate.findViewById(R.id.tv_replace_head);
        LinearLayout llLibrettoSetting = inflate.findViewById(R.id.ll_libretto_setting);
        TextView tvFontBg = inflate.findViewById(R.id.tv_font_bg);
        View vFontBg = inflate.findViewById(R.id.v_font_bg);
        TextView tvBgColor = inflate.findViewById(R.id.tv_bg_color);
        View vBgColor = inflate.findViewById(R.id.v_bg_color);
        SeekBar sbFontProgress = inflate.findViewById(R.id.sb_font_progress);
        TextView tvFontSize = inflate.findViewById(R.id.tv_font_size);
        SeekBar sbSpeedProgress = inflate.findViewById(R.id.sb_speed_progress);
        TextView tvFontSpeed = inflate.findViewById(R.id.tv_font_speed);
        SeekBar sbBgProgress = inflate.findViewById(R.id.sb_bg_progress);
        TextView tvBgTans = inflate.findViewById(R.id.tv_bg_trans);
        SeekBar sbFontMarginProgress = inflate.findViewById(R.id.sb_font_margin_progress);
        TextView tvFontMargin = inflate.findViewById(R.id.tv_font_margin);
        TextView tvRevovery = inflate.findViewById(R.id.tv_recovery);

        ImageView ivMoreColor = inflate.findViewById(R.id.iv_more_color);
        ImageView ivCancel = inflate.findViewById(R.id.iv_cancel);
        RecyclerView rvColorsBg = inflate.findViewById(R.id.rv_colors_bg);
        LinearLayout llColors = inflate.findViewById(R.id.ll_colors);
        LinearLayout llAllColors = inflate.findViewById(R.id.ll_all_colors);
        RecyclerView rvColors = inflate.findViewById(R.id.rv_colors);
        RecyclerView rvReplace = inflate.findViewById(R.id.rv_replace);

        // Shows the margin row, which the layout may otherwise hide.
        llMargin.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        rvColorsBg.setLayoutManager(layoutManager);
        // The short palette strip; its picks go through onColorPicked.
        BgColorAdapter2 bgColorAdapter = new BgColorAdapter2(this, textColors);
        rvColorsBg.setAdapter(bgColorAdapter);
        rvColorsBg.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 0;
                outRect.left = 10;
                outRect.right = 10;
                outRect.bottom = 0;
            }
        });

        // Receives the current id so the adapter can mark it, and the shared librettos list that
        // the view-model observer keeps filled.
        ReplaceAdapter replaceAdapter = new ReplaceAdapter(this, libretto.id, librettos);
        // Kept in a field so the list observer in onCreate can refresh this adapter.
        replaceListAdapter = replaceAdapter;
        rvReplace.setAdapter(replaceAdapter);
        rvReplace.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 10;
                outRect.left = 10;
                outRect.right = 10;
                outRect.bottom = 10;
            }
        });
        ColorAdapter2 colorAdapter = new ColorAdapter2(this);
        colorAdapter.setColors(textColors);
        rvColors.setAdapter(colorAdapter);
        // Opens the full palette panel; closing it with ivCancel re-enables the replace tab
        // header.
        ivMoreColor.setOnClickListener(v -> showColorPanel(colorAdapter, llAllColors, tvReplaceHead, v));
        ivCancel.setOnClickListener(v -> hideColorPanel(llAllColors, tvReplaceHead, v));

        tvLibrettoHead.setOnClickListener(v -> selectLibrettoTab(tvLibrettoHead, tvReplaceHead, llLibrettoSetting, rvReplace, v));
        tvReplaceHead.setOnClickListener(v -> selectReplaceTab(tvLibrettoHead, tvReplaceHead, rvReplace, llLibrettoSetting, v));
        tvFontBg.setOnClickListener(v -> enterFontEditMode(tvFontBg, tvBgColor, rvColorsBg, llColors, v));
        vFontBg.setOnClickListener(v -> enterFontEditModeAgain(tvFontBg, tvBgColor, rvColorsBg, llColors, v));

        tvBgColor.setOnClickListener(v -> enterBgEditMode(tvBgColor, tvFontBg, rvColorsBg, llColors, v));
        vBgColor.setOnClickListener(v -> enterBgEditModeAgain(tvBgColor, tvFontBg, rvColorsBg, llColors, v));

        // editingFont, set by the font and background entry handlers, decides which of the two the
        // picked color applies to.
        bgColorAdapter.setOnItemClickListener((item, position) -> onColorPicked(vFontBg, tvFontBg, vBgColor, tvBgColor, bgColorAdapter, llColors, item, position));
        // Full-palette picks do the same as onColorPicked but keep the edited label in the
        // highlight color and leave llColors open.
        colorAdapter.setOnItemClickListener(new ColorAdapter2.OnColorClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                if (editingFont) {
                    vFontBg.setBackgroundResource(textColors.get(position).drawable);
                    scrollText.setTextColor(getResources().getColor(textColors.get(position).drawable));
                    libretto.fontColor = textColors.get(position).drawable;
                    tvFontBg.setTextColor(Color.parseColor("#FF3399"));
                } else {
                    vBgColor.setBackgroundResource(textColors.get(position).drawable);
                    mainBg.setBackgroundColor(blendAlpha(getResources().getColor(textColors.get(position).drawable), libretto.alpha));
                    currentBgColor = textColors.get(position).drawable;
                    libretto.bgColor = currentBgColor;
                    tvBgColor.setTextColor(Color.parseColor("#FF3399"));
                }
                viewModel.saveLibretto(libretto);
                colorAdapter.setSelectedPosition(position);
            }
        });

        replaceAdapter.setOnItemClickListener(new ReplaceAdapter.OnReplaceClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Only the text is swapped; the views keep the previous bean's styling until they
                // are next changed, and later edits are written into this newly selected bean.
                libretto = librettos.get(position);
                scrollText.setScrollText(libretto.content);
                replaceAdapter.setSelectedId(libretto.id);
            }
        });

        // Preview swatches show the bean's current font and background color resources.
        vFontBg.setBackgroundResource(libretto.fontColor);
        vBgColor.setBackgroundResource(libretto.bgColor);

        int defaultFontSizePercent = libretto.fontSize;
        sbFontProgress.setProgress(defaultFontSizePercent);
        tvFontSize.setText(defaultFontSizePercent + "");

        int defaultSpeedPercent = libretto.speed;
        sbSpeedProgress.setProgress(defaultSpeedPercent);
        tvFontSpeed.setText(defaultSpeedPercent + "");

        // Turns 0-255 alpha back into a percent: alpha 102 gives 102 / 2.55 = 40, and alpha 84
        // gives 32.9, truncated to 32.
        int defaultBgPercent = (int) (libretto.alpha / 2.55);
        sbBgProgress.setProgress(defaultBgPercent);
        tvBgTans.setText((int) (libretto.alpha / 2.55) + "%");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // One slider percent equals this many pixels of margin per side: a width of 1080 px minus
        // 153 px for 51 dp at density 3 leaves 927, so 9 px per percent.
        marginStep = (screenWidth - dp2px(this, 51)) / 100;
        // Turns stored pixels back into a percent: 180 px / 9 = 20.
        int defaultMarginPercent = libretto.margin / marginStep;
        sbFontMarginProgress.setProgress(defaultMarginPercent);
        tvFontMargin.setText(defaultMarginPercent + "%");


        sbFontProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act, so programmatic setProgress calls, as in the initial values
                // and resetSettings, do not echo back into the bean or trigger saves.
                if (fromUser) {
                    tvFontSize.setText(progress + "");
                    scrollText.setTextSize(progress);
                    libretto.fontSize = progress;
                    viewModel.saveLibretto(libretto);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbSpeedProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvFontSpeed.setText(progress + "");
                    // The slider keeps the raw 0-100 value in the bean; only the scroll view gets
                    // the mapped speed, e.g. 35 maps to 1.8.
                    float speed = speedFromProgress(progress);
                    scrollText.setSpeed(speed);
                    libretto.speed = progress;
                    viewModel.saveLibretto(libretto);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbBgProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvBgTans.setText(progress + "%");
                    // Maps percent to 0-255 with integer math: 40 % gives 255 * 40 / 100 = 102.
                    int alpha = 0xff * progress / 100;
                    // Blends onto currentBgColor, so a later color pick keeps the chosen alpha.
                    mainBg.setBackgroundColor(blendAlpha(getResources().getColor(currentBgColor), alpha));
                    libretto.alpha = alpha;
                    viewModel.saveLibretto(libretto);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbFontMarginProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvFontMargin.setText(progress + "%");
                    // Recomputed from the stored screen width each time, with the same formula
                    // used when the popup opened.
                    marginStep = (screenWidth - dp2px(LibrettoActivity.this, 51)) / 100;
                    // Pixels per side: progress 20 with a 9 px step gives 180 px on the left and
                    // on the right.
                    int marginDp = progress * marginStep;
                    // Exactly 50 hides the text view; every other value, including values above
                    // 50, shows it.
                    if(progress == 50){
                        scrollText.setVisibility(View.GONE);
                    }else{
                        scrollText.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollText.getLayoutParams();
                    layoutParams.leftMargin = marginDp;
                    layoutParams.rightMargin = marginDp;
                    scrollText.setLayoutParams(layoutParams);
                    libretto.margin = marginDp;
                    viewModel.saveLibretto(libretto);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The reset button restores defaults through resetSettings, which updates the bean, saves
        // it, and resets both the sliders and the views.
        tvRevovery.setOnClickListener(v -> resetSettings(sbFontProgress, sbSpeedProgress, sbBgProgress, sbFontMarginProgress,
                tvFontSize, tvFontSpeed, tvBgTans, tvFontMargin, vFontBg, vBgColor, v));

        // Full-screen popup; the nullBg area handled below dismisses it.
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        inflate.measure(0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes(); //获取当前界面的参数对象
        getWindow().setAttributes(lp);
        // Being focusable lets the popup take key input such as back; outside-touchable lets
        // touches outside it dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(inflate, Gravity.BOTTOM,0,0);
        nullBg.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * True means palette picks change the font color, false means they change the background; it
     * defaults to the font.
     */
    private boolean editingFont = true;

    /**
     * The view argument is not used; only position matters, and it indexes textColors.
     */
    private void onColorPicked(View vFontBg, TextView tvFontBg, View vBgColor, TextView tvBgColor, BgColorAdapter2 bgColorAdapter, LinearLayout llColors, View view, int position) {
        if (editingFont) {
            vFontBg.setBackgroundResource(textColors.get(position).drawable);
            scrollText.setTextColor(getResources().getColor(textColors.get(position).drawable));
            libretto.fontColor = textColors.get(position).drawable;
            // Resets the edited label to white once a pick is made, unlike the full palette, which
            // keeps it highlighted.
            tvFontBg.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            vBgColor.setBackgroundResource(textColors.get(position).drawable);
            mainBg.setBackgroundColor(blendAlpha(getResources().getColor(textColors.get(position).drawable), libretto.alpha));
            currentBgColor = textColors.get(position).drawable;
            libretto.bgColor = currentBgColor;
            tvBgColor.setTextColor(Color.parseColor("#FFFFFF"));
        }
        bgColorAdapter.setSelectedPosition(position);
        viewModel.saveLibretto(libretto);
        // Closes the short palette after each pick; the entry handlers reopen it.
        llColors.setVisibility(View.GONE);
    }

    /**
     * Clamps to 0-100, then maps each band of ten to a fixed speed: 0-10 gives 0.5, 35 gives 1.8,
     * 55 gives 2.5, and anything above 90 gives 6.
     */
    public static float speedFromProgress(int progress) {
        int safeProgress = progress <= 0 ? 0 : progress >= 100 ? 100 : progress;
        if (safeProgress <= 10) {
            return 0.5f;
        } else if (safeProgress > 10 && safeProgress <= 20) {
            return 1;
        } else if (safeProgress > 20 && safeProgress <= 30) {
            return 1.5f;
        } else if (safeProgress > 30 && safeProgress <= 40) {
            return 1.8f;
        } else if (safeProgress > 40 && safeProgress <= 50) {
            return 2.0f;
        } else if (safeProgress > 50 && safeProgress <= 60) {
            return 2.5f;
        } else if (safeProgress > 60 && safeProgress <= 70) {
            return 3.0f;
        } else if (safeProgress > 70 && safeProgress <= 80) {
            return 3.8f;
        } else if (safeProgress > 80 && safeProgress <= 90) {
            return 5.0f;
        } else {
            return 6f;
        }
    }

    /**
     * Public entry point that delegates to applyLibrettoTab.
     */
    public void selectLibrettoTab(TextView tvLibrettoHead, TextView tvReplaceHead, LinearLayout llLibrettoSetting, RecyclerView rvReplace, View v) {
        applyLibrettoTab(tvLibrettoHead, tvReplaceHead, llLibrettoSetting, rvReplace, v);
    }

    /**
     * Same effect as enterFontEditMode; this one is bound to the font swatch, the other to its
     * label.
     */
    private void enterFontEditModeAgain(TextView tvFontBg, TextView tvBgColor, RecyclerView rvColorsBg, LinearLayout llColors, View v) {
        editingFont = true;
        tvFontBg.setTextColor(Color.parseColor("#FF3399"));
        tvBgColor.setTextColor(Color.parseColor("#FFFFFF"));
        rvColorsBg.setVisibility(View.VISIBLE);
        llColors.setVisibility(View.VISIBLE);
    }

    /**
     * Switches palette picks to the font color, highlights the font label with #FF3399, whitens
     * the background label and opens the short palette.
     */
    private void enterFontEditMode(TextView tvFontBg, TextView tvBgColor, RecyclerView rvColorsBg, LinearLayout llColors, View v) {
        editingFont = true;
        tvFontBg.setTextColor(Color.parseColor("#FF3399"));
        tvBgColor.setTextColor(Color.parseColor("#FFFFFF"));
        rvColorsBg.setVisibility(View.VISIBLE);
        llColors.setVisibility(View.VISIBLE);
    }

    private void enterBgEditModeAgain(TextView tvBgColor, TextView tvFontBg, RecyclerView rvColorsBg, LinearLayout llColors, View v) {
        editingFont = false;
        tvBgColor.setTextColor(Color.parseColor("#FF3399"));
        tvFontBg.setTextColor(Color.parseColor("#FFFFFF"));
        rvColorsBg.setVisibility(View.VISIBLE);
        llColors.setVisibility(View.VISIBLE);
    }

    /**
     * Switches palette picks to the background, with the same highlight swap and palette opening
     * as the font mode.
     */
    private void enterBgEditMode(TextView tvBgColor, TextView tvFontBg, RecyclerView rvColorsBg, LinearLayout llColors, View v) {
        editingFont = false;
        tvBgColor.setTextColor(Color.parseColor("#FF3399"));
        tvFontBg.setTextColor(Color.parseColor("#FFFFFF"));
        rvColorsBg.setVisibility(View.VISIBLE);
        llColors.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the adapter so the selection mark is current, then slides the panel in from one
     * parent width to the right over 500 ms.
     */
    private void showColorPanel(ColorAdapter2 colorAdapter, LinearLayout llAllColors, TextView tvReplaceHead, View v) {
        colorAdapter.notifyDataSetChanged();
        llAllColors.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        llAllColors.startAnimation(translateAnimation);
        // Disabling the replace tab header keeps the tabs from switching while the panel is open;
        // hideColorPanel enables it again.
        tvReplaceHead.setEnabled(false);
    }

    /**
     * Plays the slide back to the right but sets the panel GONE right away.
     */
    private void hideColorPanel(LinearLayout llAllColors, TextView tvReplaceHead, View v) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        llAllColors.startAnimation(translateAnimation);
        llAllColors.setVisibility(View.GONE);
        tvReplaceHead.setEnabled(true);
    }

    /**
     * Shows the replace list and hides the settings panel, swapping which header is white and
     * which is gray.
     */
    private void selectReplaceTab(TextView tvLibrettoHead, TextView tvReplaceHead, RecyclerView rvReplace, LinearLayout llLibrettoSetting, View v) {
        tvLibrettoHead.setTextColor(getResources().getColor(R.color.config_color_gray_3));
        tvReplaceHead.setTextColor(getResources().getColor(R.color.white));
        rvReplace.setVisibility(View.VISIBLE);
        llLibrettoSetting.setVisibility(View.GONE);
    }

    /**
     * Reverse of selectReplaceTab: shows the settings panel and hides the replace list.
     */
    private void applyLibrettoTab(TextView tvLibrettoHead, TextView tvReplaceHead, LinearLayout llLibrettoSetting, RecyclerView rvReplace, View v) {
        tvLibrettoHead.setTextColor(getResources().getColor(R.color.white));
        tvReplaceHead.setTextColor(getResources().getColor(R.color.config_color_gray_3));
        llLibrettoSetting.setVisibility(View.VISIBLE);
        rvReplace.setVisibility(View.GONE);
    }

    /**
     * Restores fixed defaults: white text on the default background, size 20, speed 35 (which maps
     * to 1.8), no alpha and no margin. The bean is saved first, then the sliders and views are set
     * to match.
     */
    private void resetSettings(SeekBar sbFontProgress, SeekBar sbSpeedProgress, SeekBar sbBgProgress, SeekBar sbFontMarginProgress, TextView tvFontSize, TextView tvFontSpeed, TextView tvBgTans, TextView tvFontMargin, View vFontBg, View vBgColor, View v) {
        libretto.fontColor = R.color.white;
        libretto.bgColor = R.color.config_color_bg;
        libretto.fontSize = 20;
        libretto.speed = 35;
        libretto.alpha = 0;
        libretto.margin = 0;
        viewModel.saveLibretto(libretto);

        // These setProgress calls come with fromUser false, so the slider listeners skip them and
        // the views are updated directly below.
        sbFontProgress.setProgress(libretto.fontSize);
        sbSpeedProgress.setProgress(libretto.speed);
        sbBgProgress.setProgress(libretto.alpha);
        sbFontMarginProgress.setProgress(libretto.margin);
        sbFontProgress.setProgress(libretto.fontSize);


        scrollText.setTextSize(libretto.fontSize);
        tvFontSize.setText(libretto.fontSize + "");
        tvFontSpeed.setText(libretto.speed + "");
        tvBgTans.setText("0%");
        tvFontMargin.setText("0%");
        scrollText.setSpeed(speedFromProgress(libretto.speed));
        scrollText.setTextColor(getResources().getColor(libretto.fontColor));
        currentBgColor = libretto.bgColor;
        // With alpha reset to 0 no blend is needed, so the raw color is applied.
        mainBg.setBackgroundColor(getResources().getColor(libretto.bgColor));
        vFontBg.setBackgroundResource(libretto.fontColor);
        vBgColor.setBackgroundResource(libretto.bgColor);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollText.getLayoutParams();
        // Margin 0 puts the text back to the full width.
        layoutParams.rightMargin = layoutParams.leftMargin = libretto.margin;
        scrollText.setLayoutParams(layoutParams);
    }

    /**
     * Requests the opposite of the current orientation; if the configuration reports neither
     * landscape nor portrait, nothing changes.
     */
    public void setting_VH(View view) {//横屏和竖屏切换
        //当前手机的状态
        int status = getResources().getConfiguration().orientation;
        if (status == Configuration.ORIENTATION_LANDSCAPE) {
            //开启竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (status == Configuration.ORIENTATION_PORTRAIT) {
            //开启横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * 开始
     */
    public void startTop(View view) {
        // Blocked while a countdown runs, like key 149.
        if(!ready){
            ToastUtils2.showShort("请稍等一下");
            return;
        }
        // Clearing pausing makes the next key 149 start a countdown instead of pausing.
        pausing = false;
        scrollText.stopScroll();
        scrollText.backToTop();
        pauseIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Set true when a countdown is started and false when key 149 pauses or startTop runs; key 149
     * reads it to choose between pausing and resuming.
     */
    boolean pausing = false;

    /**
     * Ignores foregroundColor's own alpha and returns an opaque color whose channels are scaled by
     * 1 - alpha / 255, which darkens the color toward black.
     */
    public static int blendAlpha(int foregroundColor, int alpha) {
        // For alpha 0 the input is returned unchanged, alpha byte included, instead of being
        // forced opaque.
        if (alpha == 0) return foregroundColor;
        final float alphaPercent = 1 - (((float) alpha) / 255);
        // Adding 0.5 rounds each channel: red 200 at alpha 128 gives 200 * 0.498 + 0.5 = 100.1, so
        // 100; at alpha 255 every channel becomes 0 and the result is opaque black.
        int r = (int) (((foregroundColor >> 16) & 0xFF) * alphaPercent + 0.5);
        int g = (int) (((foregroundColor >> 8) & 0xFF) * alphaPercent + 0.5);
        int b = (int) ((foregroundColor & 0xFF) * alphaPercent + 0.5);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

}
