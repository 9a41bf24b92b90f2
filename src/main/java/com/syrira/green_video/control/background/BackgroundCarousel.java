/*
 * Rotates green-screen background themes, reading the list from the open BackgroundSelectPopup or,
 * while that popup is dismissing, from the BackgroundSaveStateBean its dismiss listener filled.
 * initCarousel must run before showDialog, because it builds the shared save state and the fade
 * animator the popup receives. showDialog must run before getCount, getBgImage, scheduleCarousel
 * or switchBackground, since they all read editorDialog. The popup callback and the timed task
 * report each chosen theme to the OnThemeSelectedListener held in the save state. switchBackground
 * instead returns the image and selects it in the open popup. The constructor also prepares a
 * cached transparent video file.
 */
package com.syrira.green_video.control.background;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.fragment.app.FragmentManager;

import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.SpUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.syrira.green_video.bean.BackgroundSaveStateBean;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;
import com.syrira.green_video.panel.BackgroundSelectPopup;
import com.syrira.green_video.panel.BasePanel;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;

import java.util.concurrent.TimeUnit;

public class BackgroundCarousel {
    private Activity activity;
    public BackgroundSelectPopup editorDialog;
    private BackgroundSaveStateBean saveState;

    /**
     * Handle of the repeating task from scheduleCarousel; cancelling it is how cancelCarousel and
     * the stop callback end the rotation.
     */
    private ThreadUtils.Task carouselTask;
    /**
     * Position of the theme being shown or about to be shown; the timed task increments it after
     * each show, while switchBackground and the popup callback set it before reading the image.
     */
    public int currentIndex;
    private String currentBgImg;
    private GreenVideoBackgroundTheme currentTheme;

    /**
     * Handed to the popup in showDialog, so initCarousel has to create it before the popup is
     * shown.
     */
    private ValueAnimator fadeAnimator;


    public BackgroundCarousel(Activity activity) {
        this.activity = activity;
        createEmptyVideo();
    }

    private void initFadeAnimator() {
        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.setDuration(300);
    }

    public void cancelCarousel() {
        if (ObjectUtils.isNotEmpty(carouselTask)) {
            carouselTask.cancel();
        }
    }

    /**
     * 创建空视频
     */
    public void createEmptyVideo() {
        // The video is only built when the path saved under this key is missing or no longer names
        // an existing file, so later calls reuse the file.
        if (!FileUtils2.isFileExists(SpUtils.getInstance().getString("green_video_empty_video"))) {
            try {
                DrawPadAllExecute2 e = new DrawPadAllExecute2(activity, 100, 100, 100000L);
                // The output path is known only when the render finishes, so it is saved from this
                // callback; until then the check above still fails and another call would render
                // again.
                e.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                    @Override
                    public void onLanSongSDKCompleted(String s) {
                        SpUtils.getInstance().put("green_video_empty_video", s);
                    }
                });
                // The only layer on the 100 by 100 pad is a fully transparent 108 by 192 bitmap,
                // so the output is an empty clip.
                Bitmap bitmap = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                e.addBitmapLayer(bitmap);
                e.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public int getCount() {
        // While the popup is dismissing, its adapter is no longer the source, so the count comes
        // from the list the dismiss listener stored in the save state.
        if (editorDialog.isDismissing()) {
            return saveState.getSectionBeanList().size();
        } else {
            return editorDialog.adapter.getData().size();
        }
    }

    public String getBgImage(int index) {
        String s;
        // Also sets currentTheme as a side effect, which the timed task passes on to the listener;
        // a negative index or an empty list returns null and leaves currentTheme unchanged.
        if (editorDialog.isDismissing() && saveState.getSectionBeanList().size() > 0 && index >= 0) {
            s = saveState.getSectionBeanList().get(index).getBg_img();
            currentTheme = saveState.getSectionBeanList().get(index);
        } else {
            if (editorDialog.adapter != null && editorDialog.adapter.getData().size() > 0 && index >= 0) {
                s = editorDialog.adapter.getData().get(index).getBg_img();
                currentTheme = editorDialog.adapter.getData().get(index);
            } else {
                s = null;
            }

        }
        return s;
    }

    public boolean isNearEnd() {
        // True for a two-item list or when currentIndex is within two of the count; with 5 themes
        // it becomes true at index 3, since 5 <= 3 + 2.
        return getCount() == 2 || getCount() <= currentIndex + 2;
    }


    public void showDialog(FragmentManager fragmentManager) {
        editorDialog = BackgroundSelectPopup.newInstance();
        editorDialog.setAnimator(fadeAnimator);
        editorDialog.setSaveState(saveState);
        editorDialog.show(fragmentManager);
        // The listener is attached after show; on dismiss it copies the piecewise flag, the
        // auto-switch state, the theme list and the selected position into the save state, so the
        // carousel can keep running on that copy.
        editorDialog.setDismissListener(new BasePanel.DismissListener() {
            @Override
            public void onDismiss() {
                saveState.setPiecewise(editorDialog.piecewise);
                saveState.setCanCarousel(editorDialog.autoSwitch.isChecked());
                if (editorDialog.adapter != null) {
                    saveState.setSectionBeanList(editorDialog.adapter.getData());
                    saveState.setSelectedPos(editorDialog.adapter.getSelectedPosition());
                }
            }
        });
    }

    public void initCarousel(OnThemeSelectedListener listener) {
        initFadeAnimator();
        this.saveState = new BackgroundSaveStateBean();
        saveState.setDuration(5);
        saveState.setPiecewise(true);
        saveState.setChangeListener(listener);
        // Starting always cancels any running task before scheduling a new one, so a restart does
        // not leave the previous timer running.
        saveState.setCarouselInterface(new BackgroundSelectPopup.CarouselCallback() {
            @Override
            public void onCarouselStart() {
                if (ObjectUtils.isNotEmpty(carouselTask)) {
                    carouselTask.cancel();
                }
                scheduleCarousel();
            }

            @Override
            public void onCarouselStop() {
                if (ObjectUtils.isNotEmpty(carouselTask)) {
                    carouselTask.cancel();
                }
            }

            @Override
            public void onThemeSelected(int pos, GreenVideoBackgroundTheme theme) {
                currentIndex = pos;
                currentBgImg = getBgImage(currentIndex);
                saveState.getChangeListener().onThemeSelected(theme);
            }
        });
    }

    public void scheduleCarousel() {
        carouselTask = new ThreadUtils.Task() {
            @Override
            public Object doInBackground() throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // The index wraps to 0 once it reaches the last position, so with 4 themes the
                // shown order is 0, 1, 2, 0, 1, 2.
                if (currentIndex >= getCount() - 1) {
                    currentIndex = 0;
                }
                currentBgImg = getBgImage(currentIndex);
                saveState.getChangeListener().onThemeSelected(currentTheme);
                currentIndex++;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        };
        // The period is the seek bar value plus 3 seconds, so a progress of 2 switches every 5000
        // ms.
        int second = editorDialog.durationSeekBar.getProgress() + 3;
        ThreadUtils.executeByIoAtFixRate(carouselTask, second == 0 ? 1000 : second * 1000, TimeUnit.MILLISECONDS);

    }

    public String switchBackground(boolean next) {
        if (ObjectUtils.isNotEmpty(editorDialog)) {
            // Next returns to 0 once isNearEnd holds: with 5 themes, index 2 moves to 3, and index
            // 3 moves to 0.
            if (next) {
                if (isNearEnd()) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
            } else {
                // Previous from 0 with 5 themes jumps to count - 2, here 3, because index 0 is not
                // near the end; inside the near-end range it steps down and stops at 0.
                if (isNearEnd()) {
                    currentIndex = currentIndex > 0 ? currentIndex - 1 : 0;
                } else {
                    if (currentIndex == 0) {
                        currentIndex = getCount() - 2;
                    } else {
                        currentIndex = currentIndex > 0 ? currentIndex - 1 : 0;
                    }
                }
            }
            currentBgImg = getBgImage(currentIndex);
            // The save state always records the new position, but the popup list is only updated
            // while the popup is not dismissing.
            saveState.setSelectedPos(currentIndex);
            if (!editorDialog.isDismissing()) {
                editorDialog.selectTheme(currentIndex);
            }
        }
        // If editorDialog is null nothing changes, and the last image is returned, which is null
        // before any selection.
        return currentBgImg;
    }
}
