/*
 * Turns hotkey commands into changes on the camera layer, the audio volumes and an animated side
 * panel. bindViews must run first: it stores the views, reads the screen size, creates the
 * HotkeyDispatcher that calls back into this class, and builds the fade animator. setController
 * and setMusic supply the CameraEditorHost and the music module that most commands read, so both
 * must be set before any key arrives. Layout commands resize or move the host's camera layer, and
 * volume commands change either the background music or the original sound. Item switching is
 * throttled to one per second.
 */
package com.syrira.green_video.control.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.green_video.R;
import com.syrira.green_video.settings.GreenVideoSettings;
import com.brareto.route.bean.ModuleMusiic;
import com.brarilio.segment.box.TLAPILayerPosition;

public class CameraControlPresenter implements CameraControlActions {


    /**
     * Amount added to or taken from both x and y by each moveCamera step.
     */
    private int step = 40;

    /**
     * Static, so the one-second throttle is shared by every instance and by both switch
     * directions.
     */
    private static long lastKeyTime;

    public HotkeyDispatcher keyHandler;
    private final Activity activity;
    private ImageView slideView;
    private ImageView fadeView;
    private ImageView toggleButton;
    private LinearLayout sidePanel;
    public ValueAnimator animator;
    private CameraEditorHost controller;
    private int screenWidth;
    private int screenHeight;
    private ModuleMusiic music;


    public CameraControlPresenter(Activity activity) {
        this.activity = activity;
    }

    private void initScreenSize() {
        screenWidth = ScreenUtils2.getScreenWidth();
        screenHeight = ScreenUtils2.getScreenHeight();
        keyHandler = new HotkeyDispatcher(this);
    }

    public static boolean isRapidTap() {
        long currentTime = System.currentTimeMillis();
        // The time is only recorded when a tap passes, so after a tap accepted at 0 ms, a tap at
        // 600 is dropped and one at 1100 passes, because 1100 - 0 is at least 1000.
        boolean isFastTap = ((currentTime - lastKeyTime) < 1000) ? true : false;
        if (!isFastTap)
            lastKeyTime = currentTime;
        return isFastTap;
    }

    @Override
    public void volumeDown() {
        //bgm音乐大小调节
        if (ObjectUtils.isNotEmpty(music.musicCutPath)) {
            // With a trimmed music path the key lowers background music in 0.1 steps; otherwise it
            // lowers the original sound, and only if the camera has a media player. A volume
            // already at 0 or below is set to 0 rather than lowered.
            if (music.musicVolume <= 0) {
                controller.setMusicVolume(0);
            } else {
                controller.setMusicVolume((float) (music.musicVolume - 0.1));
            }
        } else {
            //原声大小调节
            if (ObjectUtils.isNotEmpty(controller.getCamera().getMediaPlayer())) {
                if (controller.getOriginalVolume() <= 0) {
                    controller.setOriginalVolume(0);
                } else {
                    controller.setOriginalVolume((float) (controller.getOriginalVolume() - 0.1));
                }
            }

        }

    }

    @Override
    public void zoomIn(int z) {
        // The level from the dispatcher is not used; each press grows the layer by one fixed block
        // in w.
        w(true);
    }

    @Override
    public void toggleCameraSize() {
        // 切换录像区域大小
        switchCameraLayout(!toggleButton.isSelected());
    }

    @Override
    public void togglePause() {
        //暂停、开始
        controller.togglePause();
    }

    @Override
    public void moveCamera(int position) {
        //移动画面
        if (controller.getCamera() != null && controller.getCamera().getCameraLayer() != null) {
            float x = controller.getCamera().getCameraLayer().getPositionX();
            float y = controller.getCamera().getCameraLayer().getPositionY();
            // Cases 1 to 4 shift x and y by step each. Case 1 subtracts from x and adds to y, case
            // 2 adds to both, case 3 subtracts from both, and case 4 adds to x and subtracts from
            // y. Other values do nothing.
            switch (position) {
                case 1:
                    controller.getCamera().getCameraLayer().setPosition(x - step, y + step);
                    break;
                case 2:
                    controller.getCamera().getCameraLayer().setPosition(x + step, y + step);
                    break;
                case 3:
                    controller.getCamera().getCameraLayer().setPosition(x - step, y - step);
                    break;
                case 4:
                    controller.getCamera().getCameraLayer().setPosition(x + step, y - step);
                    break;
            }
        }

    }

    @Override
    public void switchNext() {
        // Throttled with isRapidTap so a held or repeated key does not skip through several items.
        if (isRapidTap()) {
            return;
        }
        controller.switchItem(true);
    }

    @Override
    public void volumeUp() {
        //加大bgm音乐大小调节
        if (ObjectUtils.isNotEmpty(music.musicCutPath)) {
            // Mirrors volumeDown: a volume already at 1 or above is set to 1, otherwise it rises
            // by 0.1.
            if (music.musicVolume >= 1) {
                controller.setMusicVolume(1);
            } else {
                controller.setMusicVolume((float) (music.musicVolume + 0.1));
            }
        } else {
            //原声大小调节
            if (ObjectUtils.isNotEmpty(controller.getCamera().getMediaPlayer())) {
                if (controller.getOriginalVolume() >= 1) {
                    controller.setOriginalVolume(1);
                } else {
                    controller.setOriginalVolume((float) (controller.getOriginalVolume() + 0.1));
                }
            }
        }
    }

    @Override
    public void zoomOut(int z) {
        w(false);
    }

    @Override
    public void switchPrevious() {
        if (isRapidTap()) {
            return;
        }
        controller.switchItem(false);
    }

    @Override
    public void togglePanel() {
        // Alpha 0 means the panels are hidden, so reverse runs the value from 0 back to 1 to show
        // them; otherwise start runs 1 to 0 to hide them.
        if (fadeView.getAlpha() == 0) {
            animator.reverse();
        } else {
            animator.start();
        }
        // The tip shows only while the setting allows it, and showTip turns that setting off, so
        // the tip appears once.
        if (GreenVideoSettings.getInstance().isDoubleClickTip()) {
            showTip();
        }
    }

    @Override
    public void onTabKey() {
        controller.handleTabKey();
    }

    public void switchCameraLayout(boolean checked) {
        if (controller.getCamera() != null && controller.getCamera().getCameraLayer() != null) {
            if (checked) {
                toggleButton.setSelected(true);
                // Small layout: the width is 40% of the screen width and the height keeps 9:16,
                // e.g. a width of 1080 gives 432 by 768, pinned bottom right.
                controller.getCamera().getCameraLayer().setScaledValue(screenWidth * 0.4f, screenWidth * 0.4f * 16 / 9);
                controller.getCamera().getCameraLayer().setPosition(TLAPILayerPosition.RIGHT_BOTTOM);
            } else {
                toggleButton.setSelected(false);
                // Full layout: the height is the screen height and the width keeps 9:16, e.g. a
                // height of 1920 gives 1080 by 1920, centered.
                controller.getCamera().getCameraLayer().setScaledValue(screenHeight * 9 / 16.0f, screenHeight);
                controller.getCamera().getCameraLayer().setPosition(TLAPILayerPosition.CENTER);
            }
        }
    }

    public void initFadeAnimation() {
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // At value 1 every view is at rest. As the value falls to 0, the side panel moves
                // up to 200 px right, slideView moves 200 px up, and fadeView moves 200 px left
                // while fading out.
                sidePanel.setTranslationX((1f - (float) animation.getAnimatedValue()) * 200);
                slideView.setTranslationY(((float) animation.getAnimatedValue() - 1f) * 200);
                fadeView.setTranslationX(((float) animation.getAnimatedValue() - 1f) * 200);
                fadeView.setAlpha((float) animation.getAnimatedValue());
            }
        });
    }

    public void bindViews(ImageView slideView, ImageView fadeView, ImageView toggleButton, LinearLayout sidePanel) {
        this.slideView = slideView;
        this.fadeView = fadeView;
        this.toggleButton = toggleButton;
        this.sidePanel = sidePanel;
        // keyHandler and animator exist only after this, so key handling and togglePanel depend on
        // bindViews having run.
        initScreenSize();
        initFadeAnimation();
    }

    public void setController(CameraEditorHost controller) {
        this.controller = controller;
    }

    public void setMusic(ModuleMusiic music) {
        this. music = music;
    }

    public void showTip() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.green_video_toast_tip, null);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);//设置吐司所显示的view对象
        toast.setDuration(Toast.LENGTH_LONG);//设置吐司展示时长
        toast.show();//将吐司显示出来
        GreenVideoSettings.getInstance().setDoubleClickTip(false);
    }

    public void w(boolean add) {
        //缩放录像区域
        if (controller.getCamera() != null && controller.getCamera().getCameraLayer() != null) {
            Log.d("zoomCamera", controller.getCamera().getCameraLayer().getLayerWidth() + "/"
                    + controller.getCamera().getCameraLayer().getLayerHeight());
            // Any zoom marks the toggle button selected, so the next toggleCameraSize switches to
            // full size.
            if (!toggleButton.isSelected()) {
                toggleButton.setSelected(true);
            }
            float w = controller.getCamera().getCameraLayer().getLayerWidth();
            // One zoom step is a twentieth of the full-size width: a screen height of 1920 gives
            // 1080 / 20 = 54.
            float blockWidth = screenHeight * 9 / 16.0f / 20;
            if (add) {
                w += blockWidth;
            } else {
                w -= blockWidth;
                // Shrinking stops before the width would fall under 100.
                if (100 > w) {
                    return;
                }
            }
            // The height keeps the 9:16 shape: a width of 486 gives a height of 864.
            float s = w * 16 / 9;
            controller.getCamera().getCameraLayer().setScaledValue(w, s);
            controller.getCamera().getCameraLayer().setPosition(controller.getCamera().getCameraLayer().getPositionX(),
                    controller.getCamera().getCameraLayer().getPositionY());
        }
    }
}
