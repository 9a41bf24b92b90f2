/*
 * Shows a script's text as a scrolling teleprompter in a floating overlay window owned by a
 * started Service, and lets the user drag, resize, rotate, minimise and restyle it. onStartCommand
 * loads the chosen LibrettoBean and the full list from LibrettoDatabase2. addOverlay then inflates
 * the window, wires its buttons, touch handles and keypad listener, and builds the countdown that
 * starts scrolling. The overlay and the minimised icon share one WindowManager.LayoutParams and
 * one set of pointer fields, so each switch between them resizes those params first. The settings
 * dialog edits currentBean in place and writes it back through the DAO on each user change.
 */
package com.brareto.libretto.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.libretto.R;
import com.brareto.libretto.adapter.BgColorAdapter2;
import com.brareto.libretto.adapter.ColorAdapter2;
import com.brareto.libretto.adapter.ReplaceAdapter;
import com.brareto.libretto.util.LibrettoStub;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.db.LibrettoDatabase2;
import com.brareto.libretto.ui.LibrettoActivity;
import com.brareto.libretto.ui.LibrettoHomeActivity;
import com.brareto.libretto.utils.TextColorUtil;
import com.brareto.libretto.view.ScrollTextView;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A started, unbound service. It must be started with an intent carrying an "id" extra, because
 * onStartCommand builds the overlay from that record. Adding TYPE_APPLICATION_OVERLAY or
 * TYPE_SYSTEM_ALERT windows requires the draw-over-other-apps permission.
 */
public class FloatingService extends Service {

    private WindowManager windowManager;
    /**
     * Shared by the overlay window and the icon window. showIconView shrinks it to a seventh of
     * the screen width, resetOverlay and onStartCommand put it back to baseSize, and the drag
     * listeners move its x and y.
     */
    private WindowManager.LayoutParams layoutParams;//布局参数
    /**
     * Half the screen width in pixels, set in createLayoutParams. It is the starting size of the
     * square overlay and the smallest width and height ZoomTouchListener allows; on a
     * 1080-pixel-wide screen it is 540.
     */
    private int baseSize;//宽和高的默认值
    private View overlayView, iconView;//稿子主界面和图标View
    private ConstraintLayout backgroundLayout;//整个背景的布局
    private ScrollTextView scrollView;//滚动文字
    private List<LibrettoBean> beanList;//稿子数据
    private LibrettoBean currentBean;//当前的稿子数据
    private CountDownTimer countDownTimer;//倒计时

    private RelativeLayout controlBar;

    /**
     * currentX and currentY hold the latest pointer position used by the drag and resize
     * listeners. screenWidth and screenHeight are read once in createLayoutParams and bound
     * resizing. marginStep is the number of pixels of side margin per percent of the margin bar.
     */
    private int currentX, currentY, screenWidth, screenHeight, marginStep;

    private ImageView pauseButton;//暂停开始按钮
    private TextView countdownText;//倒计时文字
    /**
     * Written by all three touch listeners, so every gesture must begin with its own ACTION_DOWN
     * to set a fresh base before moves are applied.
     */
    private int lastX, downX, downY, lastY;//手指初始位置、手指当前位置、View当前位置
    private int bgColorValue;//背景色值
    /**
     * Chooses which layout addOverlay inflates, and makes ZoomTouchListener and showSettingsDialog
     * swap or rotate their axes.
     */
    private boolean horizontal = false;//是否处于横屏状态，默认竖屏
    /**
     * downTime is stamped on a press in ZoomTouchListener; a resize only follows moves that come
     * more than 300 ms later.
     */
    private long moveTime, downTime;//文字移动、按下时间
    /**
     * A value of 1 means fully opaque. The dialog positions the transparency bar from this field
     * rather than from the bean, and the recovery button sets it back to 1.
     */
    private float alphaRatio = 1;//背景透明度百分比
    /**
     * autoPlaying is set when a countdown starts and cleared by pause, rewind or a layout toggle.
     * It decides whether the keypad play/pause key pauses or restarts the countdown.
     */
    private boolean autoPlaying, touchMoved;//是否自动模式
    /**
     * False while the countdown is ticking and true again when it finishes. Rewind and keypad
     * play/pause refuse to act while it is false and show a wait toast instead.
     */
    private boolean ready = true;//是否准备好倒计时结束
    private LayoutInflater inflater;

    /**
     * Started in onCreate and quit in onDestroy; its looper backs workHandler.
     */
    private final HandlerThread handlerThread = new HandlerThread("db");
    private Handler workHandler;

    //分配页面文字/背景色
    private boolean fontMode = true;

    /**
     * Colour choices from TextColorUtil, filled in onStartCommand. Each entry's drawable field is
     * a colour resource id, used both as a background resource and with getResources().getColor.
     */
    private ArrayList<TextColorUtil.TextColor> colorList;
    /**
     * Taken from the current overlay layout together with controlBar. In horizontal mode their
     * widths are subtracted from the window width to size the scroll text.
     */
    private LinearLayout headerLayout;

    /**
     * Drags the whole overlay window by the move handle. Raw screen coordinates are used, so the
     * window moving under the finger does not distort the delta. Each ACTION_MOVE adds the change
     * since the last event to layoutParams.x and y, then stores the new position as the next base.
     */
    private class MoveTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchMoved = true;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = (int) event.getRawX();
                    currentY = (int) event.getRawY();
                    layoutParams.x += currentX - lastX;
                    layoutParams.y += currentY - lastY;
                    windowManager.updateViewLayout(overlayView, layoutParams);
                    lastX = currentX;
                    lastY = currentY;
                    break;
            }
            // touchMoved is set on ACTION_DOWN, so the press is consumed and the gesture's later
            // move events reach this listener.
            return touchMoved;
        }
    }

    /**
     * Resizes the overlay from the resize handle by taking the finger's raw screen position as the
     * new width and height. In horizontal mode the axes are swapped: the X value comes from rawY
     * and the Y value from screenWidth minus rawX. This lets the drag follow the rotated layout.
     */
    private class ZoomTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    if (horizontal) {
                        lastX = (int) event.getRawY();
                        lastY = (int) event.getRawX();
                    } else {
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTime = System.currentTimeMillis();
                    // Moves within 300 ms of the press are ignored, so a brief touch on the handle
                    // does not resize the window.
                    if (moveTime - downTime > 300) {
                        if (horizontal) {
                            currentX = (int) event.getRawY();
                            currentY = (int) (screenWidth - event.getRawX());
                        } else {
                            currentX = (int) event.getRawX();
                            currentY = (int) event.getRawY();
                        }
                        // Clamp to baseSize on the low side and to screenWidth or screenHeight on
                        // the high side. On a 1080x2340 screen (baseSize 540), a portrait raw
                        // point of (300, 2500) becomes width 540 and height 2340.
                        if (currentX <= baseSize) {
                            currentX = baseSize;
                        }
                        if (currentY <= baseSize) {
                            currentY = baseSize;
                        }
                        if (currentX >= screenWidth) {
                            currentX = screenWidth;
                        }
                        if (currentY >= screenHeight) {
                            currentY = screenHeight;
                        }

                        // In horizontal mode the window width takes the Y value and the height
                        // takes the X value. The scroll text is then narrowed to the window width
                        // minus the header and control bar widths; for example, width 1200 with a
                        // 150-pixel header and a 120-pixel bar leaves 930 pixels of text.
                        if (horizontal) {
                            layoutParams.width = currentY;
                            layoutParams.height = currentX;

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                            params.width = currentY - headerLayout.getWidth() - controlBar.getWidth();
                            scrollView.setLayoutParams(params);
                        } else {
                            layoutParams.width = currentX;
                            layoutParams.height = currentY;
                        }

                        windowManager.updateViewLayout(overlayView, layoutParams);
                        lastX = currentX;
                        lastY = currentY;
                    }
                    break;
            }
            // Always consumes the event, so the whole gesture stays with this handle.
            return true;
        }
    }

    /**
     * Applies colour entry pos to the text (font true) or to the background (font false). It then
     * saves currentBean through the DAO on the calling thread and closes the colour list and its
     * row. The background is rebuilt as a GradientDrawable with 30-pixel corners, so the rounded
     * shape survives the colour change.
     */
    private void applyColor(View v, TextView fontHead, View viewBg,
                            TextView bgHead, RecyclerView recyclerView,
                            LinearLayout layoutColors, boolean font, int pos) {
        if (font) {
            v.setBackgroundResource(colorList.get(pos).drawable);
            scrollView.setTextColor(getResources().getColor(colorList.get(pos).drawable));
            currentBean.fontColor = colorList.get(pos).drawable;
            fontHead.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            viewBg.setBackgroundResource(colorList.get(pos).drawable);
            bgColorValue = colorList.get(pos).drawable;
            currentBean.bgColor = bgColorValue;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(bgColorValue));
            drawable.setCornerRadius(30);
            backgroundLayout.setBackground(drawable);
            bgHead.setTextColor(Color.parseColor("#FFFFFF"));
        }
        LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
        //添加完毕后关闭面板
        recyclerView.setVisibility(View.GONE);
        layoutColors.setVisibility(View.GONE);
    }


    /**
     * Slides the full colour panel in from the right over 500 ms, starting one parent width to the
     * right and ending in place. The header passed in stays disabled while the panel is open and
     * is re-enabled by slideOutPanel.
     */
    private void slideInPanel(ColorAdapter2 adapter,
                              LinearLayout layout,
                              TextView header,
                              View dialogView) {
        // 滑动进来
        adapter.notifyDataSetChanged();
        layout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(FloatingService.this, android.R.anim.accelerate_decelerate_interpolator));
        layout.startAnimation(translateAnimation);
        header.setEnabled(false);
    }

    /**
     * Reverse of slideInPanel: animates the panel from its place to one parent width right, then
     * re-enables the header. The view is set GONE right after the animation starts.
     */
    private void slideOutPanel(LinearLayout layout,
                               TextView header,
                               View dialogView) {
        // 滑动出去
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(FloatingService.this, android.R.anim.accelerate_decelerate_interpolator));
        layout.startAnimation(translateAnimation);
        layout.setVisibility(View.GONE);//改成隐藏状态！！！
        header.setEnabled(true);
    }

    /**
     * Switches between the upright and horizontal layouts. It first cancels any countdown and
     * resets autoPlaying and ready, because addOverlay creates a new countDownTimer and the
     * running one could no longer be reached to cancel. The overlay is then removed and
     * re-inflated with the other layout at the same window size and position. Finally, scrolling
     * is stopped and paused on the new text view.
     */
    private void toggleLayout() {
        //关闭倒计时弹窗
        ready = true;
        autoPlaying = false;
        // Needs a prior addOverlay, which is where countDownTimer is created.
        countDownTimer.cancel();
        //横变竖/竖变横

        Log.e("way", "setVH: " + scrollView.getScrollState());

        WindowManager.LayoutParams backgroundLayoutParams = (WindowManager.LayoutParams) backgroundLayout.getLayoutParams();
        windowManager.removeView(overlayView);//移除后的位置防止错位
        overlayView = null;

        // Entering horizontal mode narrows the scroll text the same way ZoomTouchListener does,
        // using currentY, the last pointer position recorded by a drag or resize.
        if (!horizontal) {
            horizontal = true;
            // 更新背景尺寸
            backgroundLayoutParams.height = layoutParams.width;
            backgroundLayoutParams.width = layoutParams.height;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.width = currentY - headerLayout.getWidth() - controlBar.getWidth();
            scrollView.setLayoutParams(params);
        } else {
            horizontal = false;
            backgroundLayoutParams.height = layoutParams.height;
            backgroundLayoutParams.width = layoutParams.width;
        }
        // addOverlay picks the layout from the horizontal flag, so the flag must change before
        // this call.
        addOverlay();
        scrollView.stopScroll();
        scrollView.pauseScroll();
    }

    /**
     * Inflates the layout for the current orientation, adds it as a window with the shared
     * layoutParams, and binds every control to this service's handlers. It reads currentBean for
     * the text, size and colours, so currentBean must be loaded first. Each call replaces
     * countDownTimer, scrollView and the other view fields.
     */
    private void addOverlay() {
        //添加视图布局
        if (horizontal) {
            overlayView = inflater.inflate(R.layout.item_overlay_view_h, null);
        } else {
            overlayView = inflater.inflate(R.layout.item_overlay_view, null);
        }

        //添加到屏幕窗口上
        windowManager.addView(overlayView, layoutParams);

        //控制布局
        headerLayout = overlayView.findViewById(R.id.ll_head);
        controlBar = overlayView.findViewById(R.id.cl_btn_view);

        //控制条
        ImageView hideIv = (ImageView) overlayView.findViewById(R.id.iv_libretto_hide);
        ImageView toggleIv = (ImageView) overlayView.findViewById(R.id.iv_libretto_setting_v_h);
        ImageView settingIv = (ImageView) overlayView.findViewById(R.id.iv_libretto_setting);
        ImageView settingHVIv = (ImageView) overlayView.findViewById(R.id.iv_libretto_setting_top);
        ImageView closeIv = (ImageView) overlayView.findViewById(R.id.iv_libretto_close);
        backgroundLayout = (ConstraintLayout) overlayView.findViewById(R.id.rl_main_bg);
        RelativeLayout relativeLayout = (RelativeLayout) overlayView.findViewById(R.id.rl_main);
        RelativeLayout moveRl = (RelativeLayout) overlayView.findViewById(R.id.rl_move_view);
        RelativeLayout zoomRl = (RelativeLayout) overlayView.findViewById(R.id.rl_zoom_view);
        scrollView = (ScrollTextView) overlayView.findViewById(R.id.tv_scroll);
        pauseButton = overlayView.findViewById(R.id.iv_libretto_pause);
        countdownText = (TextView) overlayView.findViewById(R.id.tv_countdown_time);
        scrollView.setTextSize(currentBean.fontSize);
        scrollView.setScrollText(currentBean.content);

        // The bean's colour fields are resource ids, and getColor throws
        // Resources.NotFoundException for an id that does not exist. That exception is caught, so
        // the overlay still appears with its default colours.
        try {
            scrollView.setTextColor(getResources().getColor(currentBean.fontColor));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(currentBean.bgColor));
            drawable.setCornerRadius(30);
            backgroundLayout.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scrollView.setOnTopTopicClickListener(status -> onTopicClick(status));
        pauseButton.setOnClickListener(v -> startCountdown(v));
        hideIv.setOnClickListener(v -> hideToIcon(v));
        toggleIv.setOnClickListener(v -> onToggleClick(v));
        settingIv.setOnClickListener(v -> onSettingsClick(v));
        settingHVIv.setOnClickListener(v -> onPauseClick(v));
        closeIv.setOnClickListener(v -> onCloseClick(v));
        //布局滚动控制
        moveRl.setOnTouchListener(new MoveTouchListener());
        //放大缩小控制
        zoomRl.setOnTouchListener(new ZoomTouchListener());
        // A 3100 ms countdown that ticks every second: millisUntilFinished values near 3100, 2100
        // and 1100 divide to 3, 2 and 1. Each tick sets ready to false. onFinish hides the digit,
        // starts scrolling and sets ready back to true.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // Hides the digit if a tick reports less than one second.
                if (seconds == 0) {
                    countdownText.setVisibility(View.GONE);
                }
                countdownText.setText("" + seconds);
                ready = false;
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                scrollView.startScroll();
                ready = true;
                countDownTimer.cancel();
            }
        };

        // The background must be focusable in touch mode to receive key events, which drive the
        // keypad controls in onKeyEvent.
        backgroundLayout.setFocusableInTouchMode(true);
        backgroundLayout.setOnKeyListener((v, keyCode, event) -> onKeyEvent(v, keyCode, event));
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.75, 51 dp gives 140.25 +
     * 0.5 = 140.75, truncated to 140.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds the overlay window parameters. As a side effect it records the screen size and
     * baseSize. The window starts as a baseSize square anchored at the top.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        /**
         * 初始化布局参数
         */
        layoutParams = new WindowManager.LayoutParams();

        //设置type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //安卓8.0及以上
            //TYPE_APPLICATION_OVERLAY
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //安卓8.0以下
            //TYPE_SYSTEM_ALERT
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        //去背景颜色
        layoutParams.format = PixelFormat.RGBA_8888;

        //获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // The display size is read only here, so screenWidth, screenHeight and baseSize keep the
        // values from service creation.
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        baseSize = dm.widthPixels / 2;

        //创建布局参数
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach whatever is behind it. The
        // window is not marked unfocusable, so it can still take key focus for the keypad
        // controls.
        layoutParams.width = baseSize;
        layoutParams.height = baseSize;
        layoutParams.gravity = Gravity.TOP;
        return layoutParams;
    }

    //初始化
    private void initWindow() {
        // Must run before onStartCommand's addOverlay, since it sets windowManager, layoutParams
        // and the inflater; onCreate calls it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        inflater = LayoutInflater.from(getApplicationContext());
    }

    /**
     * Handles ScrollTextView's top-topic callback. When it reports true, scrolling pauses and the
     * start button replaces the countdown digit.
     */
    private void onTopicClick(boolean status) {
        if (status) {
            scrollView.pauseScroll();
            pauseButton.setVisibility(View.VISIBLE);//转为暂停按钮
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the 3-second countdown from the start button. autoPlaying is set now, while scrolling
     * itself only begins in the timer's onFinish.
     */
    private void startCountdown(View v) {
        pauseButton.setVisibility(View.GONE);//转为倒计时
        countdownText.setVisibility(View.VISIBLE);
        countDownTimer.start();
        autoPlaying = true;
    }

    //隐藏悬浮窗口到图标位置
    private void hideToIcon(View v) {
        // Removes the overlay only if it is shown, then adds the icon window. The icon reuses
        // layoutParams and so keeps the overlay's x and y.
        if (null != overlayView) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
        //隐藏后显示图标
        showIconView();
    }

    //原样/互换 水平竖直方向
    private void onToggleClick(View v) {
        toggleLayout();
    }

    //点击设置按钮
    private void onSettingsClick(View v) {
        showSettingsDialog();
    }

    //暂停按钮
    private void onPauseClick(View v) {
        // While the countdown runs, onFinish would start the scroll again after a rewind, so the
        // rewind is refused with a toast.
        if (!ready) {
            ToastUtils2.show("请稍等一下");
            return;
        }
        // Stops scrolling, jumps the text back to the top and shows the start button for a fresh
        // countdown.
        autoPlaying = false;
        scrollView.stopScroll();
        scrollView.scrollToTop();
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the overlay and returns to the home screen. The overlay is removed and nulled before
     * onDestroy is called, so onDestroy does not remove it a second time. onDestroy then removes
     * any icon window, quits the thread, unregisters from EventBus, cancels the timer and calls
     * stopSelf.
     */
    private void onCloseClick(View v) {
        //移除视图
        windowManager.removeView(overlayView);
        overlayView = null;
        //返回首页
        Intent homeIntent = new Intent(getApplicationContext(), LibrettoHomeActivity.class);
        // 设置启动模式为FLAG_ACTIVITY_NEW_TASK
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as this service.
        startActivity(homeIntent);
        onDestroy();//关闭后取消定时
    }

    //数字小键盘按键控制滚动
    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        // Handles keys on release only and always returns false, so key events are never marked as
        // consumed. Codes 149, 145 and 153 mirror the play/pause, rewind and layout buttons. Codes
        // 146 and 152 call setScrolling with true and false, and 156 and 157 step the speed by 5.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case 149:
                    if (!ready) {
                        ToastUtils2.show("请稍等一下");
                        return false;
                    }
                    // Play/pause: if auto-play is on, it pauses and shows the start button;
                    // otherwise it starts the countdown as the start button does. Refused while a
                    // countdown is already running.
                    if (autoPlaying) {
                        autoPlaying = false;
                        scrollView.pauseScroll();
                        pauseButton.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.GONE);
                    } else {
                        pauseButton.setVisibility(View.GONE);
                        countdownText.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        autoPlaying = true;
                    }
                    break;
                case 146:
                    scrollView.setScrolling(true);
                    break;
                case 152:
                    scrollView.setScrolling(false);
                    break;
                case 145:
                    if (!ready) {
                        ToastUtils2.show("请稍等一下");
                        return false;
                    }
                    autoPlaying = false;
                    scrollView.stopScroll();
                    scrollView.scrollToTop();
                    pauseButton.setVisibility(View.VISIBLE);
                    break;
                case 156:
                    // Changes the speed on currentBean and converts it through
                    // LibrettoActivity.speedFromProgress, the same conversion the speed bar uses.
                    // For example, a speed of 35 becomes 30 before conversion.
                    float speedDown = LibrettoActivity.speedFromProgress(currentBean.speed -= 5);//滚动速度换算
                    scrollView.setSpeed(speedDown);
                    break;
                case 157:
                    float speedUp = LibrettoActivity.speedFromProgress(currentBean.speed += 5);//滚动速度换算
                    scrollView.setSpeed(speedUp);
                    break;
                case 153:
                    toggleLayout();
                    break;
            }
        }
        return false;
    }

    /**
     * Bound to the dialog's first header with (head1, head2, layoutReplace, replaceRecyclerView).
     * It shows the settings section and hides the script list, turning the first header white and
     * the second grey.
     */
    private void showTabContent(TextView fontHead, TextView bgHead, LinearLayout layoutColors,
                                RecyclerView replaceRecyclerView, View v) {
        fontHead.setTextColor(getResources().getColor(R.color.white));
        bgHead.setTextColor(getResources().getColor(R.color.config_color_gray_3));
        layoutColors.setVisibility(View.VISIBLE);
        replaceRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Greys replaceHead and whitens fontHead, colorsHead and bgHead. It shows replaceRecyclerView
     * and hides layoutReplace, colorsRecyclerView and layoutColors, returning the dialog to its
     * script-list view.
     */
    private void resetTabs(TextView replaceHead, TextView fontHead,
                           RecyclerView replaceRecyclerView, LinearLayout layoutReplace,
                           RecyclerView colorsRecyclerView, LinearLayout layoutColors,
                           TextView colorsHead, TextView bgHead, View v) {
        replaceHead.setTextColor(getResources().getColor(R.color.config_color_gray_3));
        fontHead.setTextColor(getResources().getColor(R.color.white));
        replaceRecyclerView.setVisibility(View.VISIBLE);
        layoutReplace.setVisibility(View.GONE);
        colorsRecyclerView.setVisibility(View.GONE);
        layoutColors.setVisibility(View.GONE);
        colorsHead.setTextColor(Color.parseColor("#FFFFFF"));
        bgHead.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * The four tab handlers differ only in fontMode: the two font ones set it true and the two
     * background ones set it false. Callers pass the tapped header as colorsHead, so it turns pink
     * and the other header white, and the colour list and its row are opened.
     */
    private void selectFontTab(TextView colorsHead, TextView bgHead,
                               RecyclerView colorsRecyclerView, LinearLayout layoutColors, View v) {
        fontMode = true;
        colorsHead.setTextColor(Color.parseColor("#FF3399"));
        bgHead.setTextColor(Color.parseColor("#FFFFFF"));
        colorsRecyclerView.setVisibility(View.VISIBLE);
        layoutColors.setVisibility(View.VISIBLE);
    }

    private void selectFontPanel(TextView colorsHead, TextView bgHead,
                                 RecyclerView colorsRecyclerView, LinearLayout layoutColors, View v) {
        fontMode = true;
        colorsHead.setTextColor(Color.parseColor("#FF3399"));
        bgHead.setTextColor(Color.parseColor("#FFFFFF"));
        colorsRecyclerView.setVisibility(View.VISIBLE);
        layoutColors.setVisibility(View.VISIBLE);
    }

    /**
     * Sets fontMode to false, so the next swatch tap changes the background.
     */
    private void selectBgTab(TextView colorsHead, TextView bgHead,
                             RecyclerView colorsRecyclerView, LinearLayout layoutColors, View v) {
        fontMode = false;
        colorsHead.setTextColor(Color.parseColor("#FF3399"));
        bgHead.setTextColor(Color.parseColor("#FFFFFF"));
        colorsRecyclerView.setVisibility(View.VISIBLE);
        layoutColors.setVisibility(View.VISIBLE);
    }

    private void selectBgPanel(TextView colorsHead, TextView bgHead,
                               RecyclerView colorsRecyclerView, LinearLayout layoutColors, View v) {
        fontMode = false;
        colorsHead.setTextColor(Color.parseColor("#FF3399"));
        bgHead.setTextColor(Color.parseColor("#FFFFFF"));
        colorsRecyclerView.setVisibility(View.VISIBLE);
        layoutColors.setVisibility(View.VISIBLE);
    }


    /**
     * Restores the overlay from the icon. It removes the icon window, puts the shared params back
     * to a baseSize square, clears the pointer fields and rebuilds the overlay. layoutParams.x and
     * y are kept, so the overlay reappears where the icon was dragged.
     */
    protected void resetOverlay() {
        if (null != iconView) {
            windowManager.removeView(iconView);
            iconView = null;
        }
        layoutParams.width = layoutParams.height = baseSize;
        lastX = lastY = currentX = currentY = 0;
        addOverlay();
    }

    //弹出阅读器设置弹窗
    public void showSettingsDialog() {
        // Builds the settings panel as a dialog window over other apps. The views are inflated
        // with the application context from AppContext.get(). The dialog's window type is set to
        // an overlay type below, since a non-activity context cannot host an ordinary dialog
        // window.
        View dialogView = View.inflate(AppContext.get(), R.layout.item_libretto_setting, null);
        View nullView = dialogView.findViewById(R.id.v_null_bg);
        LinearLayout llMain = (LinearLayout) dialogView.findViewById(R.id.ll_main);
        LinearLayout llAll = (LinearLayout) dialogView.findViewById(R.id.ll_all_colors);
        ImageView ivI = (ImageView) dialogView.findViewById(R.id.iv_more_color);
        // In horizontal mode the whole panel is rotated 90 degrees to match the rotated overlay.
        // The more-colours button is hidden and a 50 dp right margin is added.
        if (horizontal) {
            // 旋转90度
            llMain.setRotation(90);
            ivI.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llMain.getLayoutParams();
            params.rightMargin = dpToPx(50);
            llMain.setLayoutParams(params);
        } else {
            llMain.setRotation(0);
            ivI.setVisibility(View.VISIBLE);
        }

        TextView head1 = (TextView) dialogView.findViewById(R.id.tv_libretto_head);
        TextView head2 = (TextView) dialogView.findViewById(R.id.tv_replace_head);
        LinearLayout layoutReplace = (LinearLayout) dialogView.findViewById(R.id.ll_libretto_setting);
        LinearLayout layoutFontColor = (LinearLayout) dialogView.findViewById(R.id.ll_font_bg);
        TextView fontHead = (TextView) dialogView.findViewById(R.id.tv_font_bg);
        View viewFontBg = dialogView.findViewById(R.id.v_font_bg);
        LinearLayout layoutBgColor = (LinearLayout) dialogView.findViewById(R.id.ll_bg_color);
        TextView bgHead = (TextView) dialogView.findViewById(R.id.tv_bg_color);
        View viewBg = dialogView.findViewById(R.id.v_bg_color);
        SeekBar fontSeekBar = (SeekBar) dialogView.findViewById(R.id.sb_font_progress);
        TextView fontTv = (TextView) dialogView.findViewById(R.id.tv_font_size);
        SeekBar speedSeekBar = (SeekBar) dialogView.findViewById(R.id.sb_speed_progress);
        TextView speedTv = (TextView) dialogView.findViewById(R.id.tv_font_speed);
        SeekBar trackSeekBar = (SeekBar) dialogView.findViewById(R.id.sb_bg_progress);
        TextView trackTv = (TextView) dialogView.findViewById(R.id.tv_bg_trans);
        SeekBar layoutSeekBar = (SeekBar) dialogView.findViewById(R.id.sb_font_margin_progress);
        TextView layoutTv = (TextView) dialogView.findViewById(R.id.tv_font_margin);
        TextView recoveryTv = (TextView) dialogView.findViewById(R.id.tv_recovery);
        ImageView pickDownIv = (ImageView) dialogView.findViewById(R.id.iv_cancel);
        RecyclerView bgRecyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_colors_bg);
        RecyclerView colorsRecyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_colors);
        RecyclerView replaceRecyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_replace);
        LinearLayout layoutColors = (LinearLayout) dialogView.findViewById(R.id.ll_colors);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgRecyclerView.setLayoutManager(layoutManager);

        BgColorAdapter2 bgColorAdapter2 = new BgColorAdapter2(this, colorList);
        bgRecyclerView.setAdapter(bgColorAdapter2);

        // 添加行间距
        bgRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 设置行与行之间的间距
                outRect.top = 0;
                outRect.left = 10;
                outRect.right = 10;
                outRect.bottom = 0;
            }
        });

        ColorAdapter2 colorAdapter2 = new ColorAdapter2(this);
        colorAdapter2.setColors(colorList);
        colorsRecyclerView.setAdapter(colorAdapter2);

        // 初始化适配器并去设置数据
        ReplaceAdapter replaceAdapter = new ReplaceAdapter(this, currentBean.id, beanList);
        replaceRecyclerView.setAdapter(replaceAdapter);
        // Adds ten pixels of spacing on all four sides of each script entry.
        replaceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 设置行与行之间的间距
                outRect.top = 10;
                outRect.left = 10;
                outRect.right = 10;
                outRect.bottom = 10;
            }
        });
        // The more-colours button slides in the full palette and disables head2 until the close
        // icon slides the palette out.
        ivI.setOnClickListener(v -> slideInPanel(colorAdapter2, llAll, head2, v));
        pickDownIv.setOnClickListener(v -> slideOutPanel(llAll, head2, v));
        head1.setOnClickListener(v -> showTabContent(head1, head2, layoutReplace, replaceRecyclerView, v));//头部字体色
        // head2's handling lives in FloatingClickListener, which receives this service together
        // with the headers, lists and rows.
        head2.setOnClickListener(new FloatingClickListener(this, head1, head2, replaceRecyclerView, layoutReplace,
                bgRecyclerView, layoutColors, fontHead, bgHead));//头部替换稿子
        fontHead.setOnClickListener(v -> selectFontTab(fontHead, bgHead, bgRecyclerView, layoutColors, v));//字体色按钮
        viewFontBg.setOnClickListener(v -> selectFontPanel(fontHead, bgHead, bgRecyclerView, layoutColors, v));//字体色板
        bgHead.setOnClickListener(v -> selectBgTab(bgHead, fontHead, bgRecyclerView, layoutColors, v));//背景色按钮
        viewBg.setOnClickListener(v -> selectBgPanel(bgHead, fontHead, bgRecyclerView, layoutColors, v));//背景色板
        // A tap in the quick palette goes to applyColor with the current fontMode, which saves the
        // bean and then closes the row.
        bgColorAdapter2.setOnItemClickListener((v, pos) ->
                applyColor(viewFontBg, fontHead, viewBg, bgHead, bgRecyclerView, layoutColors, fontMode, pos));
        // A tap in the full palette sets the same bean colour as applyColor, but keeps the panel
        // open and marks the chosen swatch. In background mode it sets the colour resource
        // directly as the layout background rather than building a rounded GradientDrawable.
        colorAdapter2.setOnItemClickListener(new ColorAdapter2.OnColorClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (fontMode) {
                    viewFontBg.setBackgroundResource(colorList.get(position).drawable);
                    scrollView.setTextColor(getResources().getColor(colorList.get(position).drawable));
                    currentBean.fontColor = colorList.get(position).drawable;
                    fontHead.setTextColor(Color.parseColor("#FF3399"));
                } else {
                    viewBg.setBackgroundResource(colorList.get(position).drawable);
                    backgroundLayout.setBackgroundResource(colorList.get(position).drawable);
                    bgColorValue = colorList.get(position).drawable;
                    currentBean.bgColor = bgColorValue;
                    bgHead.setTextColor(Color.parseColor("#FF3399"));
                }
                LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
                colorAdapter2.setSelectedPosition(position); // 设置当前选中的位置
            }
        });

        // Choosing another script swaps currentBean for the list entry, so later settings changes
        // are saved to that record. Only the scroll text is replaced here; that record's size and
        // colours are applied the next time addOverlay builds the view.
        replaceAdapter.setOnItemClickListener(new ReplaceAdapter.OnReplaceClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                currentBean = beanList.get(position);
                scrollView.setScrollText(currentBean.content);
                replaceAdapter.setSelectedId(currentBean.id);
            }
        });

        // 初始化
        viewFontBg.setBackgroundResource(currentBean.fontColor);
        viewBg.setBackgroundResource(currentBean.bgColor);
        fontSeekBar.setProgress(currentBean.fontSize);
        fontTv.setText("" + currentBean.fontSize);
        speedSeekBar.setProgress(currentBean.speed);
        speedTv.setText("" + currentBean.speed);
        // The transparency bar shows the inverse of alphaRatio as a percentage. An alphaRatio of 1
        // gives 0, and about 0.599 gives 100 - 59.9 = 40.1, stored as 40.
        trackSeekBar.setProgress((int) (100 - alphaRatio * 100));
        trackTv.setText((int) (100 - alphaRatio * 100) + "%");
        // The margin bar always opens at 0, whatever margin the bean has saved.
        layoutSeekBar.setProgress(0);
        layoutTv.setText("0%");
        // 重设刷新
        layoutSeekBar.setProgress(0);
        layoutTv.setText("0%");


        //字体大小
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so the setProgress calls used to initialise and reset
                // the bars do not write to the database.
                if (fromUser) {
                    //保存数据
                    fontTv.setText("" + progress);
                    // The bar value is used directly as the text size and saved as fontSize.
                    scrollView.setTextSize(progress);
                    currentBean.fontSize = progress;
                    LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }
        });

        //显示速度
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    //保存数据
                    speedTv.setText("" + progress);
                    // The bean stores the raw progress; only the scroll view receives the
                    // converted speed.
                    float speed2 = LibrettoActivity.speedFromProgress(progress);//滚动速度换算
                    scrollView.setSpeed(speed2);
                    currentBean.speed = progress;
                    LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }
        });
        //透明度
        trackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    //保存数据
                    trackTv.setText(progress + "%");
                    // For example, progress 40 gives 60 / 100.1 ≈ 0.599.
                    alphaRatio = (100 - progress) / 100.1f;
                    backgroundLayout.setAlpha(alphaRatio);
                    currentBean.alpha = (int) alphaRatio;
                    LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }
        });

        layoutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    //保存数据
                    layoutTv.setText(progress + "%");
                    // Pixels per percent: the window width minus 51 dp, split into 100 steps, with
                    // the same margin on both sides. For a 540-pixel window at density 3, (540 -
                    // 153) / 100 = 3, so progress 20 gives 60 pixels on each side. Integer
                    // division drops remainders, and the step follows the window width at the
                    // moment of the drag.
                    marginStep = (layoutParams.width - dpToPx(51)) / 100;
                    int margin = marginStep * progress;
                    // At exactly 50 the scroll text is hidden; any other value shows it.
                    if (progress == 50) {
                        scrollView.setVisibility(View.GONE);
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    scrollView.setLayoutParams(params);
                    // The bean stores the pixel margin, not the percentage.
                    currentBean.margin = margin;
                    LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //不需要实现
            }
        });
        //恢复默认
        recoveryTv.setOnClickListener(new View.OnClickListener() {
            // Restores default style values to the bean and saves them, then updates every bar,
            // label and view by hand, because the bar listeners ignore non-user progress changes.
            // The speed goes to the scroll view as 1.5f directly rather than through
            // speedFromProgress.
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                currentBean.fontColor = R.color.white;
                currentBean.bgColor = R.color.config_color_bg;
                currentBean.fontSize = 20;
                currentBean.speed = 35;
                currentBean.alpha = 0;
                currentBean.margin = 0;
                LibrettoDatabase2.getInstance().librettoDao().update(currentBean);
                //更新视图
                fontSeekBar.setProgress(currentBean.fontSize);
                scrollView.setTextSize(currentBean.fontSize);
                fontTv.setText("" + currentBean.fontSize);
                speedSeekBar.setProgress(currentBean.speed);
                speedTv.setText("" + currentBean.speed);
                //透明度
                trackSeekBar.setProgress(0);
                backgroundLayout.setAlpha(1);
                alphaRatio = 1;
                trackTv.setText("0%");
                //居中
                layoutSeekBar.setProgress(currentBean.margin);
                layoutTv.setText(currentBean.margin + "%");
                scrollView.setSpeed(1.5f);
                scrollView.setTextColor(getResources().getColor(currentBean.fontColor));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getResources().getColor(currentBean.bgColor));
                drawable.setCornerRadius(30);
                backgroundLayout.setBackground(drawable);
                viewFontBg.setBackgroundResource(currentBean.fontColor);
                viewBg.setBackgroundResource(currentBean.bgColor);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params.leftMargin = currentBean.margin;
                params.rightMargin = currentBean.margin;
                scrollView.setLayoutParams(params);
            }
        });

        //创建dialog
        AlertDialog dialog = new AlertDialog.Builder(AppContext.get()).create();
        dialog.setView(dialogView);
        // The window type is set before show, because a dialog created from a non-activity context
        // can only be added with an overlay window type; it is set again in the attributes
        // afterwards.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Tapping the empty part of the panel's layout dismisses the dialog.
        nullView.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        // The attributes are changed after show, once the window exists: no decor padding, a
        // transparent background, full-screen size and right gravity.
        Window window = dialog.getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (sdkInt >= Build.VERSION_CODES.O) {
                attrs.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                attrs.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            //对话框后的界面可点击 popup相似
            attrs.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets touches outside the
            // dialog reach the overlay and the apps behind it. The dialog itself does not take key
            // focus.
            attrs.gravity = Gravity.RIGHT;
            window.getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attrs);
        }
    }

    //滚动暂停
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NotfiyEvent(LibrettoStub message) {
        // Runs on the main thread for each LibrettoStub posted to the default EventBus while this
        // service is registered, from onCreate to onDestroy. It shows the start button and hides
        // the countdown digit.
        pauseButton.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
    }

    //显示图标栏
    protected void showIconView() {
        //初始化图标布局
        iconView = inflater.inflate(R.layout.item_ic_login, null);
        ImageView loginIv = (ImageView) iconView.findViewById(R.id.iv_login);
        // Drags the icon window the way MoveTouchListener drags the overlay, using the shared
        // layoutParams. downX and downY keep the raw press point so ACTION_UP can tell a tap from
        // a drag.
        iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        //获取屏幕坐标，图标随手指移动
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = (int) event.getRawX();
                        currentY = (int) event.getRawY();
                        layoutParams.x += currentX - lastX;
                        layoutParams.y += currentY - lastY;
                        windowManager.updateViewLayout(iconView, layoutParams);
                        lastX = currentX;
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        int densityOfUpX = (int) event.getRawX();
                        int densityOfUpY = (int) event.getRawY();
                        // A release that stays within the touch slop of the press point on both
                        // axes counts as a tap and restores the overlay.
                        int slop = ViewConfiguration.get(FloatingService.this).getScaledTouchSlop();
                        if (Math.abs(downX - densityOfUpX) < slop && Math.abs(downY - densityOfUpY) < slop) {
                            //重置
                            resetOverlay();//移动还原位置大小
                        }
                        break;
                }
                return false;
            }
        });
        // The icon is a square one seventh of the screen width, e.g. 1080 / 7 = 154 pixels, and
        // the image inside is sized to match. This overwrites the overlay's width and height,
        // which resetOverlay restores.
        layoutParams.width = screenWidth / 7;
        layoutParams.height = screenWidth / 7;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) loginIv.getLayoutParams();
        params.width = layoutParams.width;
        params.height = layoutParams.height;
        loginIv.setLayoutParams(params);

        // Added with the same params object, so the icon appears at the overlay's last x and y.
        windowManager.addView(iconView, layoutParams);
    }

    @Override
    public void onCreate() {
        // Registers with EventBus so NotfiyEvent can receive posts. initWindow then sets up the
        // window manager and params that onStartCommand needs.
        super.onCreate();
        //注册订阅者
        EventBus.getDefault().register(this);
        //初始化参数
        initWindow();
        //启动线程
        handlerThread.start();
        // The thread is started first because getLooper only returns a looper for a running
        // thread.
        workHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // Each window is removed only if its field is still set, and the field is then nulled, so
        // a repeat call skips it; removeView on a view that is not attached throws.
        super.onDestroy();
        if (null != windowManager && null != overlayView) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
        if (null != windowManager && null != iconView) {
            windowManager.removeView(iconView);
            iconView = null;
        }
        if (null != handlerThread) {
            handlerThread.quit();
        }
        EventBus.getDefault().unregister(this);//反注册EventBus
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // onCloseClick reaches this method directly, and stopSelf then asks the system to stop the
        // service.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent, so there is no script to show.
        if (null == intent) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The script id comes from the "id" extra, or 0 when the extra is absent.
        int id = intent.getIntExtra("id", 0);
        // Read on the main thread (the database allows it), so addOverlay below has the bean.
        currentBean = LibrettoDatabase2.getInstance().librettoDao().getById(id);
        // The full list feeds the script picker in the settings dialog.
        beanList = LibrettoDatabase2.getInstance().librettoDao().getAll();
        colorList = TextColorUtil.getTextColors();
        // A new start replaces whatever is shown. The icon or an existing overlay is removed, and
        // the window goes back to a baseSize square before addOverlay runs.
        if (null != windowManager && null != iconView) {
            windowManager.removeView(iconView);
            iconView = null;
        }
        if (null != windowManager && null != overlayView) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
        layoutParams.width = layoutParams.height = baseSize;
        //添加悬浮窗的视图
        addOverlay();
        // Returns the default Service result for this start.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Public entry point that resets the settings dialog to its script-list view through
     * resetTabs.
     */
    public void showMainPanel(TextView replaceHead, TextView fontHead,
                              RecyclerView replaceRecyclerView, LinearLayout layoutReplace,
                              RecyclerView colorsRecyclerView, LinearLayout layoutColors,
                              TextView colorsHead, TextView bgHead, View v) {
        // 重置状态
        resetTabs(replaceHead, fontHead, replaceRecyclerView, layoutReplace,
                colorsRecyclerView, layoutColors, colorsHead, bgHead, v);
    }
}
