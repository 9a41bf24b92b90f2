/*
 * Lets the user pan and zoom a picture inside a frame shaped like the target output size, then
 * hands the chosen framing to exportZoomedImage. The picture and target size come from the
 * DestPicInfo extra. After the first pre-draw pass, initView sizes the gesture frame to the target
 * aspect ratio and fits the image inside it. It also computes the zoom and translation that make
 * the image fill the frame. toggleZoom switches between zoom 1 and that fill zoom, and is called
 * by double tap, the screen button and a delayed start-up call. On confirm, the gesture state and
 * frame size go into an AeImgInfo, which is exported on a background thread and posted over
 * EventBus before the screen closes.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.DestPicInfo;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.ScreenUtils2;
import com.lansosdk.videoeditor.LanSongFileUtil;

import org.greenrobot.eventbus.EventBus;

//利用gesture手势裁切图片
public class CutPhotoActivity extends BaseActivity {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.layout_getsture)
    GestureFrameLayout gestureFrameLayout;

    /**
     * Size of the crop frame in pixels, set by initView by fitting the target aspect ratio into
     * the screen width and the frame's laid-out height. It is the pivot base for toggleZoom and is
     * sent along with the export.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Its dstWidth/dstHeight set the frame shape and its orgPicPath is the source image; read once
     * in onCreate.
     */
    private DestPicInfo destPicInfo;

    /**
     * Zoom at which the image covers the whole frame, never below 1, plus the translation applied
     * with it so the zoomed content stays centred. All three are written by initView.
     */
    float minScale;
    float offsetX;
    float offsetY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_cut_photo);
        ButterKnife.bind(this);
        // Key must match the one used in start; if the intent has no extras, getExtras() returns
        // null and this line throws.
        destPicInfo = (DestPicInfo) getIntent().getExtras().getSerializable("destPicInfo");

        // The frame's height is only known after layout, so initView waits for the first pre-draw
        // callback; returning true lets every draw proceed.
        gestureFrameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean drawn = false;

            @Override
            public boolean onPreDraw() {
                //这里预留一个判断,保证它值执行了一次，避免多次执行此方法.
                if (!drawn) {
                    drawn = true;

                    //画面绘制完成后的动作,调用初始化方法
                    initView();
                }
                return true;
            }
        });

    }

    //手势-位置转换
    private void toggleZoom() {
        // Works on a copy so the live state changes only through the animation. A zoom of exactly
        // 1 goes to minScale about the frame centre, then to the precomputed offsets; any other
        // zoom, including a pinched one, goes back to 1. Pivots use integer halves, e.g. a width
        // of 843 gives 421.
        com.alexvasilkov.gestures.State ctrl = gestureFrameLayout.getController().getState().copy();
        if (ctrl.getZoom() == 1f) {
            ctrl.zoomTo(minScale, viewWidth / 2, viewHeight / 2);
            ctrl.translateTo(offsetX, offsetY);
            gestureFrameLayout.getController().animateStateTo(ctrl);
        } else {
            ctrl.zoomTo(1, viewWidth / 2, viewHeight / 2);
            gestureFrameLayout.getController().animateStateTo(ctrl);
        }
    }


    //启动页
    public static void start(Activity activity, DestPicInfo info, int requestCode) {
        // Stores info under the key onCreate reads. The crop result is delivered through EventBus,
        // not setResult.
        Intent intent = new Intent(activity, CutPhotoActivity.class);
        intent.putExtra("destPicInfo", info);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        //裁切大小
        FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) gestureFrameLayout.getLayoutParams();
        // image aspect ratio
        int screenWidth = ScreenUtils2.getScreenWidth();
        // Example: target 1080×1920, screen width 1080, frame height 1500. Since 1920/1080≈1.78
        // exceeds 1500/1080≈1.39, the height is capped at 1500 and the width becomes
        // 1500*1080/1920 = 843 after integer division; a relatively wider target fills the width
        // instead.
        int screenHeight = gestureFrameLayout.getHeight();
        viewWidth = destPicInfo.dstWidth;
        viewHeight = destPicInfo.dstHeight;
        if ((float) viewHeight / (float) viewWidth > (float) screenHeight / screenWidth) {
            viewHeight = screenHeight;
            viewWidth = viewHeight * destPicInfo.dstWidth / destPicInfo.dstHeight;
        } else {
            viewWidth = screenWidth;
            viewHeight = viewWidth * destPicInfo.dstHeight / destPicInfo.dstWidth;
        }
        ivParams.height = viewHeight;
        ivParams.width = viewWidth;
        // Resizing the gesture frame itself makes its bounds the crop area.
        gestureFrameLayout.setLayoutParams(ivParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth/outHeight without loading pixels.
        o2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(destPicInfo.orgPicPath, o2);

        int vWidth = 0;
        int vHeight = 0;

        // For 0 or 180 degrees, vWidth takes the decoded height and vHeight the width; for 90 or
        // 270, they take width and height. Either way vWidth/vHeight is the picture's height over
        // width after its recorded rotation, the same orientation as imageRatio.
        if (LanSongFileUtil.getBitmapDegree(destPicInfo.orgPicPath) % 180 == 90) {
            vWidth = o2.outWidth;
            vHeight = o2.outHeight;
        } else {
            vWidth = o2.outHeight;
            vHeight = o2.outWidth;
        }

        float ratio = (float) vWidth / (float) vHeight;
        float imageRatio = (float) viewHeight / (float) viewWidth;

        float minScale = 1f;

        // The image view is fitted to the frame on the tighter side, and minScale is the zoom that
        // brings the other side to the frame too. Example: frame 843×1500 and an unrotated
        // 4000×3000 picture give ratio 0.75 < 1.78, so the width is 843 and the height
        // 843*3000/4000 = 632. minScale = 1500*4000/(843*3000) ≈ 2.37, which lifts 632 to about
        // 1500.
        if (ratio > imageRatio) {
            minScale = (float) (viewWidth * vWidth) / (viewHeight * vHeight);
            params.height = viewHeight;
            params.width = viewHeight * vHeight / vWidth;
        } else {
            minScale = (float) (viewHeight * vHeight) / (viewWidth * vWidth);
            params.width = viewWidth;
            params.height = viewWidth * vWidth / vHeight;
        }

        ivImg.setLayoutParams(params);

        ImageLoader.loadImageWithBlackPlaceholder(this, destPicInfo.orgPicPath, ivImg);

        this.minScale = minScale;

        // Translation that keeps the frame centre fixed when content is scaled by minScale from
        // its top-left corner: with ≈2.37 on 843×1500, the offset ≈ -1.37 gives offsetX ≈ -578 and
        // offsetY ≈ -1029.
        float offset = 1.0f - minScale;

        this.offsetX = offset * viewWidth / 2.0f;
        this.offsetY = offset * viewHeight / 2.0f;

        Settings settings = gestureFrameLayout.getController().getSettings();
        // Max zoom is 6 unless minScale is larger, so the fill zoom is always reachable; min zoom
        // 1 keeps the fitted whole image as the smallest view.
        settings.setMaxZoom(6f > minScale ? 6f : minScale);    //max scale
        settings.setMinZoom(1f);
        settings.setDoubleTapZoom(minScale);
        // Double tap goes to toggleZoom and reports handled; the other callbacks do nothing.
        gestureFrameLayout.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onUpOrCancel(MotionEvent e) {

            }

            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public void onLongPress(MotionEvent e) {

            }
        });

        //延迟50毫秒后执行一次缩放切换
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleZoom();
            }
        }, 50);
    }

    @OnClick({R.id.iv_cancel, R.id.iv_confirm, R.id.iv_screen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_confirm:
                // A quick second tap is ignored through the publish screen's check, so it does not
                // start another export.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                // onPreExecute runs on the main thread, so the gesture state and frame size are
                // read there; doInBackground uses only aeImgInfo and destPicInfo.
                new AsyncTask<Void, Void, Void>() {
                    AeImgInfo aeImgInfo;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgress();

                        aeImgInfo = new AeImgInfo();
                        aeImgInfo.setOrgPath(destPicInfo.orgPicPath);

                        com.alexvasilkov.gestures.State state = gestureFrameLayout.getController().getState();
                        // Zoom and x/y are in the frame's pixel space, which is why the frame size
                        // is stored with them.
                        aeImgInfo.setZoomTempRatio(state.getZoom());
                        aeImgInfo.setZoomTempTransX(state.getX());
                        aeImgInfo.setZoomTempTransY(state.getY());
                        aeImgInfo.setParentViewHeight(viewHeight);
                        aeImgInfo.setParentViewWidth(viewWidth);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The export targets dstWidth×dstHeight, not the on-screen frame size.
                        AeTemplateManager.getInstance().exportZoomedImage(aeImgInfo, destPicInfo.dstWidth, destPicInfo.dstHeight);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        dismissProgress();
                        // The result goes out as event code 339 under the key "AeImgInfo", which
                        // receivers must match; the activity closes right after posting.
                        NotifyEvent notifyEvent = new NotifyEvent(339);
                        notifyEvent.put("AeImgInfo", aeImgInfo);
                        EventBus.getDefault().post(notifyEvent);
                        finish();
                    }
                }.execute();
                break;
            case R.id.iv_screen:
                toggleZoom();
                break;
        }
    }
}
