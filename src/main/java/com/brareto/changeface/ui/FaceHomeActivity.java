/*
 * Drives an editing screen that turns a portrait and a list of face-swapped shots into a morphing
 * video with music and text overlays. Shot images come from two sources. One is the album, through
 * square cropping and face detection. The other is a remote face task: the portrait is uploaded to
 * object storage, a task is created, and a TagEvent carrying result URLs triggers downloads that
 * become new shots. Pressing preview captures each shot with its text stickers as a PNG and
 * detects its face, then hands the face list to a background morph task whose frames are cached on
 * disk and compiled with NvsStreamingContext into a 720x1280 video. Progress from worker threads
 * reaches the loading dialog only through the weakly held handler, in three bands: capture 0 to
 * 10, morphing 10 to 60, compiling 60 to 100. The shared fields selectedIndex and
 * currentImagePath, together with the pending, adding and replacing flags, decide what each picked
 * image, event or edit applies to.
 */
package com.brareto.changeface.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.StatusBarUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.changeface.R;
import com.brareto.changeface.adapter.PicAdapter;
import com.brareto.changeface.bean.FaceImage;
import com.brareto.changeface.bean.FaceInfoBean;
import com.brareto.changeface.bean.FaceInfosBean;
import com.brareto.changeface.bean.FaceOssBean;
import com.brareto.changeface.bean.FaceResponseAiTask;
import com.brareto.changeface.bean.FaceShortMusic;
import com.brareto.changeface.bean.FaceTagItemBean;
import com.brareto.changeface.bgcolor.BgColorDialog;
import com.brareto.changeface.bgcolor.DurationDialog;
import com.brareto.changeface.bgcolor.EndAnimationDialog;
import com.brareto.changeface.bgcolor.FaceAttributeDialog;
import com.brareto.changeface.bgcolor.LoadingDialog;
import com.brareto.changeface.bgcolor.ReplaceDialog;
import com.brareto.changeface.databinding.FaceEditBinding;
import com.brareto.changeface.event.TagEvent;
import com.brareto.changeface.morph.MorphCallback;
import com.brareto.changeface.morph.MorphTask;
import com.brareto.changeface.net.FaceInterface;
import com.brareto.changeface.textScene.FacePhotoController;
import com.brareto.changeface.textScene.FaceTextBaseController;
import com.brareto.changeface.utils.AppPrefs;
import com.brareto.changeface.utils.BitmapBlurUtils;
import com.brareto.changeface.utils.FaceCropUtils;
import com.brareto.changeface.utils.FaceDetector2;
import com.brareto.changeface.utils.FacePermissionHelper;
import com.brareto.changeface.utils.FacePickerUtils;
import com.brareto.changeface.utils.ImageFileUtils;
import com.brareto.changeface.utils.OssUploader;
import com.brareto.changeface.utils.SeetaModelLoader;
import com.brareto.changeface.utils.drag.FaceDragCallback;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.route.provider.face.MainSubscrideAiFace;
import com.brareto.ui.dialog.MessageDialogFragment;
import com.brareto.utils_standard.util.ClickUtils;
import com.brareto.utils_standard.util.DateUtils;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.SpUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AI换脸主页面：选择人像、生成换脸镜头、编辑文字并合成渐变视频。
 */
@Route(path = "/aiface/entrance")
public class FaceHomeActivity extends AppCompatActivity implements View.OnClickListener {

    // ==================== UI 控件 ====================
    private FaceEditBinding binding;

    // ==================== 数据绑定 ====================
    private List<FaceInfoBean> faceInfoList;
    /**
     * Shows faceInfoList in the horizontal shot strip and tracks the highlighted position; it
     * holds the same list object, so every change to faceInfoList needs a notify call on it.
     */
    private PicAdapter adapter;

    // ==================== 状态标志 ====================
    private int endingType = 0;
    /**
     * True when the last double tap was on the title layer, false when it was on the body text
     * layer; the provider callback uses it to pick which layer receives the edited style.
     */
    private boolean editingSecondText;
    /**
     * Set by a portrait tap while there are no shots; the next crop that contains a face becomes
     * both the portrait and the background.
     */
    private boolean pendingPortrait = false;
    /**
     * Set by background option 0; a gallery pick returning with request code 1 is shown as the
     * background only while this is true.
     */
    private boolean customBackground = false;
    /**
     * Set by the add-page button; the next crop with a face is appended as a new shot and the flag
     * is cleared afterwards, or on a failed detection.
     */
    private boolean addingFrame = false;
    /**
     * Set from ReplaceDialog: true when a face task's results replace all shots, false when they
     * are added to the existing ones.
     */
    private boolean replacingFace = false;
    /**
     * Starts true and is set again when results are added to an empty list; with replacingFace it
     * decides whether the lists are cleared and how downloaded files are named.
     */
    private boolean firstTime = true;
    /**
     * Set when the user cancels a composition and cleared at each preview start; composeVideo
     * stops before building a timeline while it is set.
     */
    private boolean cancelled;

    // ==================== 动画配置 ====================
    private int frameDurationMs = 1000;
    /**
     * frameDurationMs plus transitionDurationMs is the time each shot takes in the video, in ms;
     * both start at 1000 and are changed from the duration dialog.
     */
    private int transitionDurationMs = 1000;
    /**
     * Transition delay read from the preferences in initState.
     */
    private int durationSeconds;

    // ==================== 选择状态 ====================
    private int selectedIndex = -1;

    // ==================== 图片资源 ====================
    private String currentImagePath;
    /**
     * Path of the last crop taken as the portrait; TagEvent 8 restores currentImagePath from it
     * when the portrait rather than a shot is selected.
     */
    private String originalImagePath;
    /**
     * Portrait shown whenever the portrait is selected; it is also a blur source and the image
     * saved as cover while no shot is selected.
     */
    private Bitmap originalBitmap;
    /**
     * Image behind the shot in the preview: either a gallery pick or the portrait, and preferred
     * over the portrait as blur source.
     */
    private Bitmap backgroundBitmap;
    /**
     * Morph output canvas sized to targetSize; recycled in onDestroy.
     */
    private Bitmap canvasBitmap;
    /**
     * Prefix of the generated morph frames under face/file_cache; onFinish lists that folder to
     * build the video.
     */
    private String fileCachePrefix;
    /**
     * Prefix of the captured shot PNGs; the shot index and .png are appended.
     */
    private String cachePathPrefix;
    /**
     * Prefix of the downloaded face task results; see uploadFaces for the two naming schemes.
     */
    private String imagePathPrefix;

    // ==================== 临时状态 ====================
    private int previousCount = 0;
    /**
     * Index of the next shot to capture; reset to 0 at the end of each capture pass and on each
     * capture error.
     */
    private int processedCount = 0;
    /**
     * Vertical offset derived from the seek bar; the overlays of end animation 2 are moved by its
     * negative so they follow the shot image.
     */
    private float textOffsetY = 0;

    // ==================== 预览尺寸 ====================
    private int previewWidth;
    /**
     * Preview container size computed by adjustPreviewSize; the shot image view is previewWidth
     * square.
     */
    private int previewHeight;
    /**
     * Set to 18 in initState; passed to the morph task as its step count and used by composeVideo
     * to split each shot's time into per-frame clip lengths.
     */
    private int frameRate;
    /**
     * Output frame size from the preferences; every capture is scaled to it and the morph canvas
     * has this size.
     */
    private Point targetSize;

    // ==================== 裁剪配置 ====================
    private File cropOutputFile;
    /**
     * Largest side of a crop and the side of a saved cover, in pixels.
     */
    private int cropSize = 1024;

    // ==================== 核心处理组件 ====================
    private List<FaceImage> faceImages;
    /**
     * Morph frames of the current run; cleared before each preview and each morph start.
     */
    private List<Bitmap> frameBitmaps;
    /**
     * Shared engine instance that builds and compiles the timeline and is stopped by
     * stopComposing.
     */
    private NvsStreamingContext streamingContext;
    /**
     * Morph task created once in initFrameExtractor and reused; startComposition gives it the
     * detected faces and submits it to the executor.
     */
    private MorphTask frameExtractor;

    // ==================== 提供者组件 ====================
    private MainSubscrideAiFace aiFaceProvider;
    /**
     * Music chosen through the provider; when set it is used instead of the selected tag's music.
     */
    private FaceShortMusic shortMusic;
    /**
     * Runs the portrait pick once storage permissions are granted, or shows a hint when they are
     * refused.
     */
    private FacePermissionHelper permissionHelper;

    // ==================== 线程池 ====================
    private ExecutorService executor;

    // ==================== OSS上传 ====================
    private FaceOssBean ossBean;
    /**
     * Tag chosen through TagEvent 8; supplies platform and action for face tasks and the fallback
     * music for the video.
     */
    private FaceTagItemBean selectedTag;

    // ==================== 对话框 ====================
    private FaceAttributeDialog faceAttributeDialog;

    // ==================== Handler ====================
    private FaceHomeHandler mHandler;

    // 常量
    private static final int MSG_SHOW_LOADING = 4;
    /**
     * Message whose arg1 carries the progress percent shown in the loading dialog.
     */
    private static final int MSG_UPDATE_LOADING = 5;

    /**
     * Toggles the title, text and delete buttons together with their icons and text colors. A
     * false argument enables all three and shows the white icons; a true argument disables them
     * and shows the dimmed icons in white_35. Each drawable gets explicit bounds from its minimum
     * size because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private void setControlsEnabled(boolean enabled) {
        int enabledColor = R.color.white;
        int disabledColor = R.color.white_35;

        if (!enabled) {
            binding.tvFaceTitle.setEnabled(true);
            binding.tvFaceText.setEnabled(true);
            binding.tvFaceDel.setEnabled(true);

            Drawable dLeft = getResources().getDrawable(R.mipmap.face_icon_title);
            dLeft.setBounds(0, 0, dLeft.getMinimumWidth(), dLeft.getMinimumHeight());
            binding.tvFaceTitle.setCompoundDrawables(null, dLeft, null, null);
            binding.tvFaceTitle.setTextColor(getResources().getColor(enabledColor));

            Drawable dLeft1 = getResources().getDrawable(R.mipmap.face_icon_add_text);
            dLeft1.setBounds(0, 0, dLeft1.getMinimumWidth(), dLeft1.getMinimumHeight());
            binding.tvFaceText.setCompoundDrawables(null, dLeft1, null, null);
            binding.tvFaceText.setTextColor(getResources().getColor(enabledColor));

            Drawable dLeft2 = getResources().getDrawable(R.mipmap.face_icon_del);
            dLeft2.setBounds(0, 0, dLeft2.getMinimumWidth(), dLeft2.getMinimumHeight());
            binding.tvFaceDel.setCompoundDrawables(null, dLeft2, null, null);
            binding.tvFaceDel.setTextColor(getResources().getColor(enabledColor));

        } else {
            binding.tvFaceTitle.setEnabled(false);
            binding.tvFaceText.setEnabled(false);
            binding.tvFaceDel.setEnabled(false);

            Drawable dLeft3 = getResources().getDrawable(R.mipmap.face_icon_title_non);
            dLeft3.setBounds(0, 0, dLeft3.getMinimumWidth(), dLeft3.getMinimumHeight());
            binding.tvFaceTitle.setCompoundDrawables(null, dLeft3, null, null);
            binding.tvFaceTitle.setTextColor(getResources().getColor(disabledColor));

            Drawable dLeft4 = getResources().getDrawable(R.mipmap.face_icon_add_text_no);
            dLeft4.setBounds(0, 0, dLeft4.getMinimumWidth(), dLeft4.getMinimumHeight());
            binding.tvFaceText.setCompoundDrawables(null, dLeft4, null, null);
            binding.tvFaceText.setTextColor(getResources().getColor(disabledColor));

            Drawable dLeft5 = getResources().getDrawable(R.mipmap.face_icon_del_no);
            dLeft5.setBounds(0, 0, dLeft5.getMinimumWidth(), dLeft5.getMinimumHeight());
            binding.tvFaceDel.setCompoundDrawables(null, dLeft5, null, null);
            binding.tvFaceDel.setTextColor(getResources().getColor(disabledColor));
        }
    }

    /**
     * Cancel check handed to the loading dialog. Before progress reaches 10, while shots are still
     * being captured, it returns false and changes nothing. After that it sets cancelled so a
     * pending composeVideo returns early, stops the streaming engine, deletes the morph frame
     * cache, detaches itself from the dialog so a second cancel does not run it again, and
     * dismisses the dialog.
     */
    private boolean confirmCompose() {
        if (loadingDialog.getProgress() < 10) return false;
        binding.ivFaceSave.setVisibility(View.VISIBLE);
        cancelled = true;
        stopComposing();
        ImageFileUtils.deleteFileCache(this);
        loadingDialog.setCancelChecker(null);
        loadingDialog.dismiss();
        return true;
    }

    /**
     * The capture loop starts only once the loading dialog is actually showing, because onFrame
     * cancels the morph task whenever the dialog is missing or hidden.
     */
    private void onLoadingShow(DialogInterface d) {
        processFrame(processedCount);
    }

    /**
     * Renders one shot for capture on the UI thread. The bean's saved text controllers replace
     * what the body text layer holds; when the bean has none, the layer is left as it is, so the
     * previous shot's texts stay in this capture. The shot image is set, the preview container is
     * snapshotted and scaled to targetSize, and saveFrameAsync saves it on another thread, which
     * continues the loop.
     */
    private void processFaceBean(FaceInfoBean bean, int index) {
        if (bean.getFaceTextControllers() != null) {
            binding.textSticker.clearAll();
            binding.textSticker.invalidate();
            for (FaceTextBaseController controller : bean.getFaceTextControllers()) {
                addTextController(controller);
            }
        }

        Bitmap bitmap = BitmapFactory.decodeFile(bean.getImage());
        binding.ivPagingPreview.setImageBitmap(bitmap);

        // Only the scaled result is checked; a null result resets the loop and ends the run
        // through MSG_COMPOSE_ERROR. With a targetSize of 720x1280, for example, every capture
        // comes out 720x1280 whatever the preview size.
        Bitmap canvas = ImageFileUtils.captureView(binding.flPreview);
        canvas = ImageUtils2.scale(canvas, targetSize.x, targetSize.y);
        if (canvas == null) {
            processedCount = 0;
            ToastUtils2.showShort("图片保存失败，请重新合成！");
            mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
            return;
        }
        saveFrameAsync(canvas, index);
    }

    /**
     * Switches the selection to a tapped shot. saveTextState runs before selectedIndex changes, so
     * the on-screen texts are stored on the previously selected shot, and refreshTextStickers then
     * loads the new shot's texts. A shot with an image is previewed and its path becomes
     * currentImagePath, the image later sent for a face task.
     */
    private void selectFaceItem(FaceInfoBean bean, int position) {
        setControlsEnabled(false);
        adapter.setSelectedPosition(position);
        saveTextState();
        selectedIndex = position;
        refreshTextStickers();
        if (bean.getImage() == null) {
            // A shot without an image opens the album; clearing both flags keeps the resulting
            // crop away from the portrait and background paths, so it is written into the selected
            // shot.
            pendingPortrait = false;
            customBackground = false;
            pickImage();
        } else {
            binding.viewFacePageBack.setVisibility(View.GONE);
            binding.tvFaceMsg.setTextColor(Color.parseColor("#FFFFFF"));
            if (TextUtils.isEmpty(bean.getImage())) return;
            Bitmap bitmap = BitmapFactory.decodeFile(bean.getImage());
            binding.ivPagingPreview.setImageBitmap(bitmap);
            currentImagePath = bean.getImage();
        }
    }

    /**
     * Double tap on a body text: marks the body layer as the edit target and sends the text's
     * current style as JSON to the provider's editor. The edited style comes back through the
     * AiFaceCallback set in bindListeners.
     */
    private void onFirstTextDoubleClick(View view, FaceTextBaseController controller) {
        editingSecondText = false;
        FacePhotoController photoController = (FacePhotoController) controller;
        ShotImageTextStyle shotImageTextStyle = photoController.getTextStyle();
        aiFaceProvider.setText(JsonUtils.toJson(shotImageTextStyle));
    }

    /**
     * A tap on a title clears the selection in the body text layer, so only one layer shows a
     * selected item.
     */
    private void onSecondTextSingleClick(View view, FaceTextBaseController controller) {
        binding.textSticker.clearSelection();
        binding.textSticker.invalidate();
    }

    /**
     * Same as onFirstTextDoubleClick, except that the returned edit is directed to the title
     * layer.
     */
    private void onSecondTextDoubleClick(View view, FaceTextBaseController controller) {
        editingSecondText = true;
        FacePhotoController photoController = (FacePhotoController) controller;
        ShotImageTextStyle shotImageTextStyle = photoController.getTextStyle();
        aiFaceProvider.setText(JsonUtils.toJson(shotImageTextStyle));
    }

    /**
     * Sent on capture, detection and compile failures and also when compiling finishes; the
     * handler shows the save button again, closes the loading dialog and stops the engine.
     */
    private static final int MSG_COMPOSE_ERROR = 6;

    /**
     * Handles a gallery pick with request code 1. It only takes effect while customBackground is
     * set; the picked image then also becomes the source for later blur choices.
     */
    private void showPickedBackground(Bitmap bitmap) {
        if (customBackground) {
            backgroundBitmap = bitmap;
            binding.pvPagingPreview.setVisibility(View.VISIBLE);
            binding.pvPagingPreview.setImageBitmap(bitmap);
            binding.pvPagingPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Shows a newly cropped portrait as preview and thumbnail, and re-enables the portrait button,
     * which updateButtonStates disables while the shot list is empty.
     */
    private void showPortraitBitmap(Bitmap bitmap) {
        binding.ivPagingPreview.setImageBitmap(bitmap);
        binding.ivFacePic.setImageBitmap(originalBitmap);
        binding.tvFacePortrait.setEnabled(true);
        Drawable dLeft5 = getResources().getDrawable(R.mipmap.face_icon_portrait);
        dLeft5.setBounds(0, 0, dLeft5.getMinimumWidth(), dLeft5.getMinimumHeight());
        binding.tvFacePortrait.setCompoundDrawables(null, dLeft5, null, null);
        binding.tvFacePortrait.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Stores the end animation mode; composeVideo reads it for the last clip. Mode 1 holds the
     * last frame still for 4 s, mode 2 holds it 4 s with image motion and overlay clips, and any
     * other mode uses the normal per-frame length.
     */
    private void setEndingType(int type) {
        endingType = type;
    }

    private void finishPage() {
        finish();
    }

    /**
     * Runs on the thread started by saveFrameAsync. The capture is written as cachePathPrefix +
     * index + .png and handed to the face detector. A detected face is appended to faceImages and
     * the loop advances with the incremented processedCount, so faceImages stays in shot order. A
     * failed detection names the shot, for example index 2 is reported as shot 3, resets the loop
     * and ends the run through the handler.
     */
    private void saveFrame(int index, Bitmap frame) {
        File file = new File(cachePathPrefix + index + ".png");
        boolean saved = ImageUtils2.save(frame, file, Bitmap.CompressFormat.PNG);
        if (saved) {
            FaceImage faceImage = FaceDetector2.loadFaceImage(file.getAbsolutePath());
            if (faceImage != null) {
                faceImages.add(faceImage);
                processFrame(++processedCount);
                return;
            }
            processedCount = 0;
            ToastUtils2.showShort("镜头" + (index + 1) + "人脸识别错误！请重新选择人像照片");
            mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
        } else {
            processedCount = 0;
            ToastUtils2.showShort("图片保存失败，请重新合成！");
            mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
        }
    }

    /**
     * Undoes the per-shot preview changes after capture. It shows the selected shot, or
     * currentImagePath while the portrait is selected (selectedIndex -1), reloads that shot's
     * texts and brings back the save button that the preview start hid.
     */
    private void showCurrentPreview() {
        Bitmap bitmap = selectedIndex < 0
                ? BitmapFactory.decodeFile(currentImagePath)
                : BitmapFactory.decodeFile(faceInfoList.get(selectedIndex).getImage());
        refreshTextStickers();
        binding.ivPagingPreview.setImageBitmap(bitmap);
        binding.ivFaceSave.setVisibility(View.VISIBLE);
    }

    /**
     * Fits a 9:16 preview into the screen above a 227 dp control area. Example: a 1080 x 2340 px
     * screen with an 80 px status bar and 227 dp = 681 px leaves 1579 px; 1080 / 1579 = 0.68 is
     * wider than 9/16 = 0.5625, so the preview becomes 1579 * 9 / 16 = 888 px wide and 1579 px
     * high.
     */
    private void adjustPreviewSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.flPreview.getLayoutParams();
        int containerHeight = DensityUtils.dp2px(227.0F);
        int screenWidth = ScreenUtils2.getScreenWidth();
        int availableHeight = ScreenUtils2.getScreenHeight() - containerHeight - StatusBarUtils.getStatusBarHeight();
        float widthRatio = (float) screenWidth / availableHeight;
        if (widthRatio > 0.5625f) {
            previewWidth = (int) (availableHeight * 9.0f / 16.0f);
            previewHeight = availableHeight;
            params.width = previewWidth;
            params.height = previewHeight;
        } else {
            previewWidth = screenWidth;
            previewHeight = (int) (screenWidth * 16.0f / 9.0f);
            params.width = previewWidth;
            params.height = previewHeight;
        }

        binding.flPreview.setLayoutParams(params);
        // The shot image view is made square, previewWidth on each side, so the 9:16 container
        // leaves a vertical gap that the seek bar in bindListeners uses to move the image.
        ViewGroup.LayoutParams imgParams = binding.ivPagingPreview.getLayoutParams();
        imgParams.width = previewWidth;
        imgParams.height = previewWidth;
        binding.ivPagingPreview.setLayoutParams(imgParams);
    }

    /**
     * Cancels a face task left over from an earlier visit. onResult does nothing; onComplete posts
     * TagEvent 6, which onFaceNotifyEvent turns into saveTaskKey with an empty key, clearing the
     * stored key and its flags.
     */
    private void cancelCurrentTask() {
        Http.create(FaceInterface.class).cancelTask(taskKey).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
            @Override
            protected void onResult(MainBaseResult result) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new TagEvent(6));
                taskKey = "";
            }
        });
    }

    /**
     * Runs on an io thread started by uploadAfterToken. The storage client is set up with the
     * temporary credentials from the token, and the portrait at currentImagePath is uploaded under
     * the ai_face/ folder. On success the file address is built from bucket, endpoint and key, the
     * stored task key is reloaded and requestFaceInfo starts the face task. On failure the user is
     * asked to pick another portrait.
     */
    private void uploadImageToOss(ObservableEmitter<Object> emitter) throws Exception {
        OssUploader.initOss(this, ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(),
                ossBean.getEndpoint(), ossBean.getSecurityToken());
        try {
            // (Math.random() * 9 + 1) * 1000 lies in [1000, 10000), so the cast adds a four-digit
            // number from 1000 to 9999 after the current milliseconds to make the key unique.
            String timestamp = String.valueOf(System.currentTimeMillis()) + (int) ((Math.random() * 9.0 + 1.0) * 1000);
            final String finalKey = timestamp + ".png";
            final String finalObjectKey = "ai_face/" + finalKey;

            OssUploader.uploadFile(ossBean.getBucketName(),
                    finalObjectKey,
                    currentImagePath,
                    new OssUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            progressDialog.dismiss();
                            String endpoint = ossBean.getEndpoint().substring(7);
                            String fileUrl = "http://" + ossBean.getBucketName() + "." + endpoint + "/" + finalObjectKey;
                            taskKey = SpUtils.prefs("ai_common_sp").getString("ai_common_task_key");
                            requestFaceInfo(fileUrl);
                        }

                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        }

                        @Override
                        public void onFailure(String error) {
                            progressDialog.dismiss();
                            ToastUtils2.showShort("请重新选择人像图片");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Blurs the custom background when one exists, otherwise the portrait, at the level chosen in
     * the background dialog (25, 50, 75 or 100), and shows the result center-cropped behind the
     * shot. With neither bitmap set it does nothing.
     */
    private void applyBackgroundBlur(int blurLevel) {
        if (originalBitmap == null && backgroundBitmap == null) return;
        Bitmap resultBitmap = backgroundBitmap != null
                ? BitmapBlurUtils.blur(this, backgroundBitmap, blurLevel)
                : BitmapBlurUtils.blur(this, originalBitmap, blurLevel);
        binding.pvPagingPreview.setVisibility(View.VISIBLE);
        binding.pvPagingPreview.setImageBitmap(resultBitmap);
        binding.pvPagingPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Builds the shot list and its horizontal strip with 15 px gaps left and right of each item,
     * and enables drag reordering through ItemTouchHelper. mHandler is created here on the main
     * thread, so its messages are handled there. Both path prefixes end in face_ so that a shot
     * index or another suffix can be appended directly.
     */
    private void initData() {
        mHandler = new FaceHomeHandler(this);
        streamingContext = NvsStreamingContext.getInstance();
        permissionHelper = new FacePermissionHelper();
        faceInfoList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.rvGenerate.setLayoutManager(layoutManager);
        binding.rvGenerate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 0;
                outRect.left = 15;
                outRect.right = 15;
                outRect.bottom = 0;
            }
        });
        
        adapter = new PicAdapter(this, faceInfoList);
        binding.rvGenerate.setAdapter(adapter);
        imagePathPrefix = getExternalCacheDir() + "/face/image/face_";
        cachePathPrefix = getExternalCacheDir() + "/face/image_cache/face_";
        
        adapter.setOnPicClickListener((item, position) -> selectFaceItem(item, position));
        FaceDragCallback callback = new FaceDragCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(binding.rvGenerate);
        // With the list still empty this hides the shot strip and greys out the editing buttons.
        updateButtonStates();
    }

    /**
     * Shows a two-page first-use guide. The first page highlights the portrait thumbnail and
     * closes only through its next or skip view; the second page highlights the portrait button
     * and closes on any tap.
     */
    private void initView() {
        Builder guideController = NewbieGuide.with(this);
        guideController.setLabel("guideAiFace");

        GuidePage builder1 = GuidePage.newInstance();
        builder1.addHighLight(binding.ivFacePic);
        builder1.setEverywhereCancelable(false);
        builder1.setLayoutRes(R.layout.face_layout_guide_1, R.id.face_iv_next_guide);
        builder1.setBackgroundColor(getResources().getColor(R.color.transparent));
        builder1.setOnLayoutInflatedListener((view, controller) -> {
            ImageView ivClose = view.findViewById(R.id.face_iv_skip_guide);
            ivClose.setOnClickListener(v -> {
                controller.remove();
            });
        });
        guideController.addGuidePage(builder1);

        GuidePage builder2 = GuidePage.newInstance();
        builder2.addHighLight(binding.tvFacePortrait);
        builder2.setEverywhereCancelable(true);
        builder2.setLayoutRes(R.layout.face_layout_guide_2);
        builder2.setBackgroundColor(getResources().getColor(R.color.transparent));
        guideController.addGuidePage(builder2);

        guideController.show();
    }

    /**
     * Created anew for each composition. Both cancel paths read its progress, and whether it is
     * showing tells onFrame whether to keep going.
     */
    private LoadingDialog loadingDialog;

    /**
     * Opens the progress dialog for one composition. The capture loop starts from its show
     * listener rather than here, and a cancel request goes through confirmCompose.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelChecker(FaceHomeActivity.this::confirmCompose);
        loadingDialog.setOnShowListener(dialog -> onLoadingShow(dialog));
        loadingDialog.show();
    }

    /**
     * Carries progress and error messages from capture threads, the morph task and the compile
     * callback to the main thread. It holds the activity weakly so queued messages do not keep a
     * closed activity alive, and it drops any message that arrives after the activity is gone.
     */
    private static class FaceHomeHandler extends Handler {
        private final WeakReference<FaceHomeActivity> activityRef;

        FaceHomeHandler(FaceHomeActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        /**
         * MSG_SHOW_LOADING builds a dialog whose cancel stops at once, without the progress check
         * of confirmCompose. MSG_UPDATE_LOADING writes arg1 as the percent. MSG_COMPOSE_ERROR
         * shows the save button and, only when a dialog exists, closes it and stops the engine.
         */
        @Override
        public void handleMessage(Message msg) {
            FaceHomeActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case MSG_SHOW_LOADING: {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCancelChecker(() -> {
                        activity.stopComposing();
                        activity.loadingDialog.setCancelChecker(null);
                        activity.loadingDialog.dismiss();
                        return true;
                    });
                    activity.loadingDialog.show();
                    break;
                }
                case MSG_UPDATE_LOADING: {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.setProgress(msg.arg1);
                    }
                    break;
                }
                case MSG_COMPOSE_ERROR: {
                    activity.binding.ivFaceSave.setVisibility(View.VISIBLE);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.stopComposing();
                    }
                    break;
                }
            }
        }
    }

    // ==================== 帧生成器初始化 ====================
    /**
     * 初始化人脸渐变帧生成任务，生成的帧缓存到文件后用于合成视频
     */

    private void initFrameExtractor() {
        // The canvas and frameRate both come from initState, which is why onCreate runs this
        // method last. composeVideo divides each shot's time by the same frameRate, so the step
        // count given to the morph task and the per-frame clip length stay matched.
        canvasBitmap = Bitmap.createBitmap(targetSize.x, targetSize.y, Bitmap.Config.ARGB_8888);
        fileCachePrefix = getExternalCacheDir() + "/face/file_cache/face_";
        frameExtractor = new MorphTask();
        frameExtractor.setTarget(canvasBitmap);
        frameExtractor.setSteps(frameRate);
        frameExtractor.setCallback(new MorphCallback() {
            @Override
            protected void onStart() {
            }

            // Called for each generated frame on the morph task's thread. When the face list is
            // empty or the loading dialog is gone or hidden, for example after a cancel, the task
            // is cancelled. Otherwise the frame is kept and written to the frame cache under its
            // 1-based position. Example: imageIndex 1 at progress 0.5 with 4 faces gives 150 / 4 =
            // 37, sent as 37 / 2 + 10 = 28, so this phase spans 10 to 60.
            @Override
            protected void onFrame(Bitmap frame, int imageIndex, float progress) {
                if (faceImages.size() < 1 || loadingDialog == null || !loadingDialog.isShowing()) {
                    frameExtractor.cancel();
                    return;
                }
                frameBitmaps.add(frame);
                ImageFileUtils.saveBitmap(FaceHomeActivity.this, fileCachePrefix, frame, frameBitmaps.size());
                int cacheProgress = (int) ((imageIndex + progress) * 100.0F);
                int totalProgress = cacheProgress / faceImages.size();
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_LOADING;
                msg.arg1 = totalProgress / 2 + 10;
                mHandler.sendMessage(msg);
            }

            // Lists the frame cache and sorts it by number, since a plain text sort would put
            // face_10.png before face_2.png. The comparator skips the first five characters (the
            // face_ prefix) and cuts at .png, so face_12.png compares as 12. It never returns 0,
            // which relies on each number being unique. The video is composed on the UI thread.
            @Override
            protected void onFinish() {
                File cacheDir = new File(getExternalCacheDir(), "face/file_cache");
                String[] fileNames = cacheDir.list();
                List<String> fileList = new ArrayList<>(Arrays.asList(fileNames));
                Collections.sort(fileList, (a, b) -> {
                    String numA = a.substring(5);
                    int frameIndex = Integer.parseInt(numA.substring(0, numA.indexOf(".png")));
                    String numB = b.substring(5);
                    return frameIndex < Integer.parseInt(numB.substring(0, numB.indexOf(".png"))) ? -1 : 1;
                });
                runOnUiThread(() -> compose(cacheDir, fileList));
            }

            @Override
            protected void onComplete() {
            }

            private void compose(File cacheDir, List<String> fileList) {
                composeVideo(cacheDir.getAbsolutePath(), fileList);
            }
        });
    }

    // ==================== 视频合成 ====================
    /**
     * 使用NvsStreamingContext将缓存的帧序列与背景音乐合成为视频
     */
    private void composeVideo(String inputDir, List<String> fileList) {
        // Returns before building anything when the run was cancelled or there is no engine,
        // sending the error message so the dialog closes. The timeline is 720x1280 with square
        // pixels at 30 fps and 44.1 kHz stereo audio.
        if (cancelled || streamingContext == null) {
            mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
            return;
        }

        File outputFile = new File(getExternalCacheDir(), "ai_face.mp4");
        NvsVideoResolution videoRes = createResolution(720, 1280);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoRes, new NvsRational(30, 1), audioRes);
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();

        // totalDuration is shots times (frame + transition) in ms; for example, 4 shots with the
        // 1000 ms defaults give 8000 ms. Music shorter than that is appended totalDuration /
        // musicDuration + 1 times: a 3000 ms cut gives 2 + 1 = 3 copies (9000 ms), covering the
        // video, and an exact divisor such as 4000 ms also gets 3 copies. Music chosen in the
        // provider takes precedence over the tag's music.
        long totalDuration = faceImages.size() * (frameDurationMs + transitionDurationMs);
        if (shortMusic != null) {
            long musicDuration = shortMusic.getEndMs() - shortMusic.getStartMs();
            if (totalDuration <= musicDuration) {
                audioTrack.appendClip(shortMusic.getCut_music());
            } else {
                int repeatCount = (int) (totalDuration / musicDuration);
                for (int i = 0; i < repeatCount + 1; i++) {
                    audioTrack.appendClip(shortMusic.getCut_music());
                }
            }
        } else if (!TextUtils.isEmpty(selectedTag.music_url)) {
            // The tag's music is probed for its length first; when the engine returns no
            // information, this method returns without compiling.
            NvsAVFileInfo fileInfo = streamingContext.getAVFileInfo(selectedTag.music_url);
            if (fileInfo == null) {
                return;
            }
            long musicDuration = fileInfo.getDuration() / 1000; // µs to ms, totalDuration's unit
            if (totalDuration <= musicDuration) {
                audioTrack.appendClip(selectedTag.music_url);
            } else {
                int repeatCount = (int) (totalDuration / musicDuration);
                for (int i = 0; i < repeatCount + 1; i++) {
                    audioTrack.appendClip(selectedTag.music_url);
                }
            }
        }
        audioTrack.setVolumeGain(1.0f, 1.0f);

        // Two extra video tracks above the frame track receive the color and mask overlays of end
        // animation 2; with any other ending they stay empty.
        NvsVideoTrack fxTrack = timeline.appendVideoTrack();
        NvsVideoTrack maskTrack = timeline.appendVideoTrack();

        // Each cached frame becomes one still-image clip, appended in sorted order; when the
        // engine cannot create a clip, the method returns without compiling.
        for (String fileName : fileList) {
            File frameFile = new File(inputDir, fileName);
            NvsVideoClip clip = videoTrack.appendClip(frameFile.getAbsolutePath());
            if (clip == null) {
                return;
            }
            // Only the last frame gets the ending treatment; indexOf compares by file name, and
            // the names are unique here.
            if (fileList.size() - 1 == fileList.indexOf(fileName)) {
                // 最后一帧按所选结尾动画处理
                if (endingType == 1) {
                    // Ending 1: the last frame is held for 4 s (4,000,000 µs) without image
                    // motion.
                    clip.changeTrimOutPoint(4000000L, true);
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(false);
                } else if (endingType == 2) {
                    // Ending 2 holds the last frame for 4 s with image motion switched on. When
                    // both overlay files can be read, they start at the frame track's length minus
                    // the overlay length, so they end together with the video: a 10 s track and a
                    // 3 s overlay start at 7 s. The track length already includes the 4 s trim set
                    // just above.
                    clip.changeTrimOutPoint(4000000L, true);
                    // 在结尾叠加颜色和遮罩素材
                    NvsAVFileInfo av1 = streamingContext.getAVFileInfo("http://cdn.example/lizi_zhezhao_color_x264_20210926.mp4");
                    NvsAVFileInfo av2 = streamingContext.getAVFileInfo("http://cdn.example/lizi_zhezhao_mask_x264_20210926.mp4");
                    if (av1 != null && av2 != null) {
                        long duration = av1.getDuration();
                        NvsVideoClip fxClip = fxTrack.addClip("http://cdn.example/lizi_zhezhao_color_x264_20210926.mp4", videoTrack.getDuration() - duration);
                        fxClip.setBlendingMode(9);
                        NvsVideoFx transformFx = fxClip.appendBuiltinFx("Transform 2D");
                        // Trans Y takes the negative seek-bar offset so the overlays line up with
                        // the shot image's vertical position.
                        transformFx.setFloatVal("Trans Y", -textOffsetY);

                        NvsVideoClip maskClip = maskTrack.addClip("http://cdn.example/lizi_zhezhao_mask_x264_20210926.mp4", videoTrack.getDuration() - duration);
                        maskClip.setBlendingMode(9);
                        NvsVideoFx transformFx1 = maskClip.appendBuiltinFx("Transform 2D");
                        transformFx1.setFloatVal("Trans Y", -textOffsetY);
                    }
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(true);
                } else {
                    clip.changeTrimOutPoint((frameDurationMs + transitionDurationMs) * 1000 / frameRate, true);
                    clip.setImageMotionMode(0);
                    clip.setImageMotionAnimationEnabled(false);
                }
            } else {
                // Per-frame clip length is (frame + transition) * 1000 / frameRate µs. For
                // example, (1000 + 1000) * 1000 / 18 = 111111 µs, so 18 frames, the morph task's
                // step count, last about 2 s, one shot's time.
                clip.changeTrimOutPoint((frameDurationMs + transitionDurationMs) * 1000 / frameRate, true);
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(false);
            }
            // Pan and scan is reset for each clip. Every clip that does not start at time 0 gets
            // null as the built-in transition between the previous clip and itself.
            clip.setPanAndScan(0.0f, 0.0f);
            if (clip.getInPoint() > 0) {
                videoTrack.setBuiltinTransition(clip.getIndex() - 1, null);
            }
        }

        // Compile progress 0 to 100 is mapped to 60 to 100, so 50 gives 50 / 2.5 + 60 = 80.
        // Failure and success both send MSG_COMPOSE_ERROR, which closes the loading dialog and
        // restores the save button, and then stop the engine and delete the frame cache. On
        // success the output path also goes to the provider.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_LOADING;
                msg.arg1 = (int) ((float) (progress) / 2.5f) + 60;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
                ToastUtils2.showShort("视频合成失败");
                stopComposing();
                ImageFileUtils.deleteFileCache(FaceHomeActivity.this);
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
                aiFaceProvider.showText(outputFile.getAbsolutePath());
                stopComposing();
                ImageFileUtils.deleteFileCache(FaceHomeActivity.this);
            }
        });

        // The output height is set to 1280 before the whole timeline, from 0 to its duration, is
        // compiled into ai_face.mp4 in the external cache.
        NvsStreamingContext.getInstance().setCustomCompileVideoHeight(1280);
        NvsStreamingContext.getInstance().compileTimeline(timeline, 0, timeline.getDuration(), outputFile.getAbsolutePath(), 256, 2, 0);
    }

    /**
     * Removes both compile callbacks before stopping, so nothing registered by this activity is
     * left attached to the shared engine, then stops it and frees its cached resources.
     */
    private void stopComposing() {
        streamingContext.setCompileCallback(null);
        streamingContext.setCompileCallback2(null);
        streamingContext.stop();
        streamingContext.clearCachedResources(false);
    }

    /**
     * One step of the capture loop; it runs first from the dialog's show listener and then from
     * each save thread. Progress is 10 / shots * index, so 4 shots at index 2 give 5, and capture
     * fills 0 to 10. While index is in range the shot is rendered on the UI thread, because
     * processFaceBean touches views. Once index equals the shot count, the counter is reset and
     * startComposition runs on the calling thread.
     */
    private void processFrame(int index) {
        if (faceInfoList != null) {
            int progress = (int) ((10.0f / faceInfoList.size()) * (float) index);
            Message progressMsg = Message.obtain();
            progressMsg.what = MSG_UPDATE_LOADING;
            progressMsg.arg1 = progress;
            mHandler.sendMessage(progressMsg);
            if (index < faceInfoList.size()) {
                FaceInfoBean bean = faceInfoList.get(index);
                runOnUiThread(() -> processFaceBean(bean, index));
                return;
            }
            processedCount = 0;
            startComposition();
        } else {
            ToastUtils2.showShort("合成失败");
            mHandler.sendEmptyMessage(MSG_COMPOSE_ERROR);
        }
    }

    /**
     * A new thread per shot keeps PNG encoding and face detection off the UI thread. The threads
     * run one after another, because each one starts only after the previous shot has been saved
     * and its face detected.
     */
    private void saveFrameAsync(Bitmap frame, int index) {
        new Thread(() -> saveFrame(index, frame)).start();
    }

    /**
     * Downloads the result images of a face task into the image cache and turns them into shots.
     * When replacing, or on a first batch, the files are named face_0.png, face_1.png and so on.
     * Otherwise they are named face_add_ followed by previousCount + i, so they do not overwrite
     * earlier downloads: with 3 existing shots, 2 new ones become face_add_3.png and
     * face_add_4.png.
     */
    private void uploadFaces(List<String> urls) {
        List<DownloadRequest> downloadRequests = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String filePath;
            if (replacingFace || firstTime) {
                filePath = imagePathPrefix + i + ".png";
            } else {
                filePath = imagePathPrefix + "add_" + (previousCount + i) + ".png";
            }
            downloadRequests.add(DownloadRequest.createForFile(urls.get(i), filePath));
        }

        DownloadTask.Builder builder = new DownloadTask.Builder(downloadRequests);
        builder.setTotalProgress(true);
        builder.setListener(new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> requests) {
                for (int i = 0; i < requests.size(); i++) {
                    String itemSrc;
                    if (replacingFace || firstTime) {
                        itemSrc = "镜头" + (i + 1);
                    } else {
                        itemSrc = "新镜头" + (i + 1);
                    }
                    FaceInfoBean bean = new FaceInfoBean(requests.get(i).getDestFile().getAbsolutePath(), itemSrc);
                    faceInfoList.add(bean);
                }
                adapter.notifyDataSetChanged();
                Bitmap bitmap = BitmapFactory.decodeFile(currentImagePath);
                binding.ivPagingPreview.setImageBitmap(bitmap);
                selectedIndex = -1;
                updateButtonStates();
                setControlsEnabled(true);
            }
        });

        DownloadTask task = builder.build();
        task.start(this);
    }

    /**
     * Keeps the face task key in the field and in the ai_common_sp preferences, together with an
     * image flag and the source image path. onCreate reads the key back to cancel a leftover task.
     * TagEvents 4 to 7 write an empty key.
     */
    private void saveTaskKey(String taskKey) {
        this.taskKey = taskKey;
        SpUtils.prefs("ai_common_sp").putString("ai_common_task_key", taskKey);
        
        SpUtils.prefs("ai_common_sp").putBoolean("ai_common_task_keyis_image", true);
        SpUtils.prefs("ai_common_sp").putString("ai_common_task_keyoriginalUrl", currentImagePath);
    }

    /**
     * Loads the selected shot's texts into the body text layer; it does nothing while the portrait
     * is selected or the list is empty.
     */
    private void refreshTextStickers() {
        if (faceInfoList.size() < 1 || selectedIndex < 0) return;
        FaceInfoBean bean = faceInfoList.get(selectedIndex);
        binding.textSticker.clearAll();
        if (bean.getFaceTextControllers() != null) {
            binding.textSticker.getmTextControllers().addAll(bean.getFaceTextControllers());
        }
        binding.textSticker.invalidate();
    }

    /**
     * Single-photo picker for a custom background; the result returns with request code 1 to
     * onActivityResult.
     */
    private void openGallery() {
        Matisse.from(this).choose(MimeType.ofPhoto())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .tipString("选择照片")
                .isCrop(FromType.NORMAL)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1);
    }

    /**
     * Stores the body text layer's controllers on the selected shot, with the selection cleared
     * first. The portrait (selectedIndex -1) keeps no texts.
     */
    private void saveTextState() {
        if (faceInfoList == null && faceInfoList.size() < 1) return;
        if (selectedIndex < 0) return;
        FaceInfoBean bean = faceInfoList.get(selectedIndex);
        binding.textSticker.clearSelection();
        bean.setFaceTextControllers(binding.textSticker.getmTextControllers());
    }

    /**
     * Opens the album with request code 3; onActivityResult then crops the pick and receives the
     * crop with code 2.
     */
    private void pickImage() {
        FacePickerUtils.openAlbum(this, 3);
    }

    /**
     * Adds one controller to the body text layer, leaves nothing selected and redraws.
     */
    private void addTextController(FaceTextBaseController controller) {
        binding.textSticker.addController(controller);
        binding.textSticker.clearSelection();
        binding.textSticker.invalidate();
    }

    /**
     * Starts the morph phase once all shots are captured. The preview is restored on the UI
     * thread, and every detected face must have a path; a missing one names the shot and stops the
     * run. The morph task runs on the single-thread executor, after the detector model load queued
     * in initState.
     */
    private void startComposition() {
        runOnUiThread(() -> showCurrentPreview());
        for (int i = 0; i < faceImages.size(); i++) {
            if (TextUtils.isEmpty(faceImages.get(i).path)) {
                int frameNum = i + 1;
                ToastUtils2.showShort("镜头" + frameNum + "不能为空");
                return;
            }
        }
        frameBitmaps.clear();
        frameExtractor.setImages(faceImages);
        executor.submit(frameExtractor);
    }

    /**
     * Resolution with square pixels; composeVideo asks for 720x1280.
     */
    private NvsVideoResolution createResolution(int width, int height) {
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = width;
        resolution.imageHeight = height;
        resolution.imagePAR = new NvsRational(1, 1);
        return resolution;
    }

    private String taskKey;
    private Dialog progressDialog;

    /**
     * Starts the upload once a storage token exists; the work runs on the io scheduler, and
     * without a token nothing happens.
     */
    private void uploadAfterToken() {
        if (ossBean == null) {
            return;
        }
        Observable.create(emitter -> uploadImageToOss(emitter)).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * First step of a face task: shows the progress dialog, fetches temporary storage credentials
     * and then uploads. A network error closes the dialog before the default error handling runs.
     */
    private void fetchOssToken() {
        progressDialog.show();
        Http.create(FaceInterface.class).getOssToken().subscribe(new MainSubscriber<FaceOssBean, FaceOssBean>() {
            @Override
            protected void onResult(FaceOssBean ossBean) {
                FaceHomeActivity.this.ossBean = ossBean;
                uploadAfterToken();
            }

            @Override
            public boolean handleException(NetworkException e) {
                progressDialog.dismiss();
                return super.handleException(e);
            }
        });
    }

    /**
     * Adds a body text with a placeholder in the default style: size 30, white, border 6, align 1
     * (centered), placed at the horizontal center and y = 146 in the preview. The style is drawn
     * to a bitmap first; renderTextBitmap can return null.
     */
    private void addPhotoText(String text) {
        ShotImageTextStyle textStyle = new ShotImageTextStyle();
        textStyle.setSize(30);
        textStyle.setColor("#FFFFFF");
        textStyle.setBorderWidth(6.0f);
        textStyle.setAlign("1");
        textStyle.setPhotoDesc(text);

        Bitmap photoBitmap = renderTextBitmap(textStyle);
        FacePhotoController controller = new FacePhotoController(this, photoBitmap, textStyle);
        controller.initScale(binding.flPreview.getWidth(), binding.flPreview.getHeight());
        controller.setLayoutPos(binding.flPreview.getWidth() / 2, 146);
        controller.initHint("");

        addTextController(controller);
    }

    /**
     * Same as addPhotoText but larger (35) and higher (y = 86), on the separate title layer.
     * processFaceBean leaves this layer untouched from one shot to the next.
     */
    private void addTitleText(String text) {
        ShotImageTextStyle textStyle = new ShotImageTextStyle();
        textStyle.setSize(35);
        textStyle.setColor("#FFFFFF");
        textStyle.setBorderWidth(6.0f);
        textStyle.setAlign("1");
        textStyle.setPhotoDesc(text);

        Bitmap titleBitmap = renderTextBitmap(textStyle);
        FacePhotoController controller = new FacePhotoController(this, titleBitmap, textStyle);
        controller.initScale(binding.flPreview.getWidth(), binding.flPreview.getHeight());
        controller.setLayoutPos(binding.flPreview.getWidth() / 2, 86);
        controller.initHint("");

        binding.titleSticker.addController(controller);
        binding.titleSticker.clearSelection();
        binding.titleSticker.invalidate();
    }

    /**
     * Handles the result URLs of a finished face task. Replacing, or a first batch, clears both
     * the shots and the detected faces. The image folder is created when missing, and the portrait
     * thumbnail shows the image that was sent. previousCount records the current shot count for
     * file naming and keeps its last value when the list is empty.
     */
    private void onFaceImagesReceived(List<String> urlList) {
        if (replacingFace || firstTime) {
            faceInfoList.clear();
            faceImages.clear();
        }

        File cacheDir = new File(getExternalCacheDir(), "face/image");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (!TextUtils.isEmpty(currentImagePath)) {
            Bitmap bitmap = ImageUtils2.getBitmap(currentImagePath);
            binding.ivFacePic.setImageBitmap(bitmap);
        }

        if (faceInfoList.size() > 0) {
            previousCount = faceInfoList.size();
        }

        uploadFaces(urlList);
    }

    /**
     * Creates the face task for the uploaded image with the selected tag's platform and action.
     * The reply's et must be an integer string, used as the wait time; the task id is stored
     * before the waiting screen opens with a start time formatted as yyyy-MM-dd-HH-mm-ss. Without
     * a selected tag nothing happens.
     */
    private void requestFaceInfo(String url) {
        if (selectedTag == null) return;
        Http.create(FaceInterface.class)
                .getFaceInfoModel(selectedTag.platform, selectedTag.action, url)
                .subscribe(new MainSubscriber<FaceResponseAiTask, FaceResponseAiTask>() {
                    @Override
                    protected void onResult(FaceResponseAiTask aiTask) {
                        int waitTime = Integer.parseInt(aiTask.et);
                        saveTaskKey(aiTask.id);
                        progressDialog.dismiss();
                        String startTime = DateUtils.now(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"));
                        FaceAiCommonWaitActivity.launch(FaceHomeActivity.this, taskKey, true, startTime, waitTime + "");
                    }

                    @Override
                    public boolean handleException(NetworkException e) {
                        return super.handleException(e);
                    }
                });
    }

    /**
     * Measures the styled text inside a square box as wide as the text canvas and draws it into a
     * bitmap of the measured widest line and total height. Returns null for a null style or when
     * the measurement gives zero width or height.
     */
    private Bitmap renderTextBitmap(ShotImageTextStyle style) {
        int width = FacePhotoController.getCanvasWidth(this);
        Bitmap bitmap = null;
        if (style != null) {
            String align = style.getAlign();
            TxtSpiltHelper.TxtInfo textInfo = TxtSpiltHelper.measureRichWords(style, align, width, width, 0);
            if (textInfo.lineMaxWidth > 0 && textInfo.totalHeight > 0) {
                bitmap = TxtSpiltHelper.richTxtToBitmap(textInfo, width, width, (int) textInfo.lineMaxWidth,
                        textInfo.totalHeight, style.getVerticalAlign(), style.getAlign());
            }
        }
        return bitmap;
    }

    /**
     * Prepares the composition state. targetSize and the transition delay come from the
     * preferences, and frameRate 18 serves both the morph task and composeVideo. The face detector
     * model load is queued first on the single-thread executor, so any morph task submitted later
     * runs after it.
     */
    private void initState() {
        faceImages = new ArrayList<>();
        frameBitmaps = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();
        targetSize = AppPrefs.getResolution();
        frameRate = 18;
        durationSeconds = AppPrefs.getTransDelay();
        int frameDuration = durationSeconds * 1000 / frameRate;
        executor.submit(SeetaModelLoader::initFaceDetector);
    }

    /**
     * Wires every button to onClick and sets the seek bar, sticker and provider callbacks; it has
     * to run after aiFaceProvider is assigned in onCreate.
     */
    private void bindListeners() {
        binding.ivFaceClose.setOnClickListener(this);
        binding.tvMusicPagingSelect.setOnClickListener(this);
        binding.btnMusicPreview.setOnClickListener(this);
        binding.ivFacePic.setOnClickListener(this);
        binding.ivFaceSave.setOnClickListener(this);
        binding.rlFaceOriginalDraw.setOnClickListener(this);
        binding.tvFaceIconAddPage.setOnClickListener(this);
        binding.tvFacePortrait.setOnClickListener(this);
        binding.tvFaceBackground.setOnClickListener(this);
        binding.tvFaceReplace.setOnClickListener(this);
        binding.tvFaceTitle.setOnClickListener(this);
        binding.tvFaceText.setOnClickListener(this);
        binding.tvFaceDuration.setOnClickListener(this);
        binding.tvFaceDel.setOnClickListener(this);
        binding.tvFaceAni.setOnClickListener(this);

        binding.vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values 46 to 54 snap to 50. The top margin is the gap between container and
                // square image times (1 - progress / 50): with a 691 px gap, progress 0 gives 691,
                // 50 gives 0 and 100 gives -691. textOffsetY uses half the gap, integer-divided
                // (345 at progress 0), and moves the ending overlays.
                if (progress > 45 && progress < 55) {
                    progress = 50;
                }
                textOffsetY = ((float) ((binding.flPreview.getHeight() - binding.ivPagingPreview.getHeight()) / 2)) * (1.0f - (float) progress / 50);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.ivPagingPreview.getLayoutParams();
                layoutParams.topMargin = (int) ((binding.flPreview.getHeight() - binding.ivPagingPreview.getHeight()) * (1.0f - (float) progress / 50));
                binding.ivPagingPreview.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.textSticker.setOnSingleClickListener((view, controller) -> {
        });
        binding.textSticker.setOnDoubleClickListener((view, controller) -> onFirstTextDoubleClick(view, controller));

        binding.titleSticker.setOnSingleClickListener(this::onSecondTextSingleClick);
        binding.titleSticker.setOnDoubleClickListener(this::onSecondTextDoubleClick);

        // Receives a text style edited in the provider, as JSON. Align 2 maps to left, 3 to right,
        // and 1, empty or any other value to center. editingSecondText, set by the last double
        // tap, picks the title or the body layer, and the edit goes to that layer's current
        // controller when there is one.
        aiFaceProvider.setCallback(new MainSubscrideAiFace.AiFaceCallback() {
            @Override
            public void onSuccess(String json) {
                ShotImageTextStyle shotImageTextStyle = JsonUtils.fromJson(json, ShotImageTextStyle.class);
                String align = shotImageTextStyle.getAlign();
                Paint.Align textAlign = Paint.Align.CENTER;
                if (!TextUtils.isEmpty(align)) {
                    switch (align) {
                        case "1":
                            textAlign = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlign = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlign = Paint.Align.RIGHT;
                            break;
                    }
                }
                if (editingSecondText) {
                    if (binding.titleSticker.getCurrentTextController() != null) {
                        FacePhotoController controller = (FacePhotoController) binding.titleSticker.getCurrentTextController();
                        controller.edit(shotImageTextStyle, textAlign);
                    }
                    binding.titleSticker.invalidate();
                } else {
                    if (binding.textSticker.getCurrentTextController() != null) {
                        FacePhotoController controller = (FacePhotoController) binding.textSticker.getCurrentTextController();
                        controller.edit(shotImageTextStyle, textAlign);
                    }
                    binding.textSticker.invalidate();
                }
            }

            @Override
            public void onFailed(String msg) {
                System.out.println(msg);
            }
        });

        // Music chosen in the provider arrives as JSON and becomes shortMusic; empty text keeps
        // the previous choice.
        aiFaceProvider.setListener(new MainSubscrideAiFace.AiFaceTextListener() {
            @Override
            public void onText(String text) {
                if (!TextUtils.isEmpty(text)) {
                    shortMusic = JsonUtils.fromJson(text, FaceShortMusic.class);
                }
            }
        });
    }

    /**
     * Matches the main controls to whether any shot exists. With none, the shot strip, the
     * generate image and the add-page button are hidden, and the portrait, replace, title and text
     * buttons are disabled with dimmed icons. With shots, a showing progress dialog is closed
     * first, and all of these are shown and enabled.
     */
    private void updateButtonStates() {
        int enabledColor = R.color.white;
        int disabledColor = R.color.white_35;

        if (faceInfoList.size() < 1) {
            binding.ivFaceGenerate.setVisibility(View.GONE);
            binding.rvGenerate.setVisibility(View.GONE);
            binding.tvFaceIconAddPage.setVisibility(View.GONE);
            binding.tvFacePortrait.setEnabled(false);
            binding.tvFaceReplace.setEnabled(false);
            binding.tvFaceTitle.setEnabled(false);
            binding.tvFaceText.setEnabled(false);
            
            Drawable dLeft = getResources().getDrawable(R.mipmap.face_icon_portrait_no);
            dLeft.setBounds(0, 0, dLeft.getMinimumWidth(), dLeft.getMinimumHeight());
            binding.tvFacePortrait.setCompoundDrawables(null, dLeft, null, null);
            binding.tvFacePortrait.setTextColor(getResources().getColor(disabledColor));

            Drawable dLeft1 = getResources().getDrawable(R.mipmap.face_icon_replace_no);
            dLeft1.setBounds(0, 0, dLeft1.getMinimumWidth(), dLeft1.getMinimumHeight());
            binding.tvFaceReplace.setCompoundDrawables(null, dLeft1, null, null);
            binding.tvFaceReplace.setTextColor(getResources().getColor(disabledColor));

            Drawable dLeft2 = getResources().getDrawable(R.mipmap.face_icon_title_non);
            dLeft2.setBounds(0, 0, dLeft2.getMinimumWidth(), dLeft2.getMinimumHeight());
            binding.tvFaceTitle.setCompoundDrawables(null, dLeft2, null, null);
            binding.tvFaceTitle.setTextColor(getResources().getColor(disabledColor));

            Drawable dLeft3 = getResources().getDrawable(R.mipmap.face_icon_add_text_no);
            dLeft3.setBounds(0, 0, dLeft3.getMinimumWidth(), dLeft3.getMinimumHeight());
            binding.tvFaceText.setCompoundDrawables(null, dLeft3, null, null);
            binding.tvFaceText.setTextColor(getResources().getColor(disabledColor));
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            binding.ivFaceGenerate.setVisibility(View.VISIBLE);
            binding.rvGenerate.setVisibility(View.VISIBLE);
            binding.tvFaceIconAddPage.setVisibility(View.VISIBLE);
            binding.tvFacePortrait.setEnabled(true);
            binding.tvFaceReplace.setEnabled(true);
            binding.tvFaceText.setEnabled(true);
            binding.tvFaceTitle.setEnabled(true);

            Drawable dLeft = getResources().getDrawable(R.mipmap.face_icon_portrait);
            dLeft.setBounds(0, 0, dLeft.getMinimumWidth(), dLeft.getMinimumHeight());
            binding.tvFacePortrait.setCompoundDrawables(null, dLeft, null, null);
            binding.tvFacePortrait.setTextColor(getResources().getColor(enabledColor));

            Drawable dLeft1 = getResources().getDrawable(R.mipmap.face_icon_replace);
            dLeft1.setBounds(0, 0, dLeft1.getMinimumWidth(), dLeft1.getMinimumHeight());
            binding.tvFaceReplace.setCompoundDrawables(null, dLeft1, null, null);
            binding.tvFaceReplace.setTextColor(getResources().getColor(enabledColor));

            Drawable dLeft2 = getResources().getDrawable(R.mipmap.face_icon_title);
            dLeft2.setBounds(0, 0, dLeft2.getMinimumWidth(), dLeft2.getMinimumHeight());
            binding.tvFaceTitle.setCompoundDrawables(null, dLeft2, null, null);
            binding.tvFaceTitle.setTextColor(getResources().getColor(enabledColor));

            Drawable dLeft3 = getResources().getDrawable(R.mipmap.face_icon_add_text);
            dLeft3.setBounds(0, 0, dLeft3.getMinimumWidth(), dLeft3.getMinimumHeight());
            binding.tvFaceText.setCompoundDrawables(null, dLeft3, null, null);
            binding.tvFaceText.setTextColor(getResources().getColor(enabledColor));
        }
    }

    /**
     * Handles three request codes: 1 for a background from the gallery, 3 for an album pick that
     * goes on to cropping, and 2 for the cropped result. An empty gallery result closes the whole
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                // 处理自定义背景选择
                List<String> selectedPaths = Matisse.obtainPathResult(data);
                if (selectedPaths.isEmpty()) {
                    finish();
                    return;
                }
                Bitmap bitmap = ImageUtils2.getBitmap(selectedPaths.get(0));
                runOnUiThread(() -> showPickedBackground(bitmap));
            }
        } else if (requestCode == 3) {
            // 对选中的图片进行裁剪
            if (resultCode == RESULT_OK && data != null) {
                // The album pick is cropped to a 1:1 square of at most cropSize (1024) px per
                // side, at full quality, into a new workspace file; the crop returns with code 2.
                Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    cropOutputFile = FaceCropUtils.createWorkspaceFile();
                    UCrop.Options cropOptions = new UCrop.Options();
                    cropOptions.setCompressionQuality(100);
                    UCrop.of(selectedUri, Uri.fromFile(cropOutputFile))
                            .withOptions(cropOptions)
                            .withMaxResultSize(cropSize, cropSize)
                            .withAspectRatio(1, 1)
                            .start(this, 2);
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // The crop must contain a detectable face; otherwise the add mode is dropped and
            // nothing else changes. A valid crop first goes to the first matching target: a new
            // portrait, a new shot labelled with the next number, or the portrait thumbnail when
            // no shot is selected.
            Bitmap bitmap = ImageUtils2.getBitmap(cropOutputFile.getAbsolutePath());
            if (FaceDetector2.loadFaceImage(cropOutputFile.getAbsolutePath()) == null) {
                ToastUtils2.showShort("请选择带有完整人脸的照片");
                addingFrame = false;
                return;
            } else if (pendingPortrait) {
                originalBitmap = bitmap;
                backgroundBitmap = bitmap;
                runOnUiThread(() -> showPortraitBitmap(bitmap));
            } else if (addingFrame) {
                FaceInfoBean bean = new FaceInfoBean();
                bean.setImage(cropOutputFile.getAbsolutePath());
                bean.setText("镜头" + (faceInfoList.size() + 1));
                faceInfoList.add(bean);
            } else if (selectedIndex == -1) {
                binding.ivFacePic.setImageBitmap(bitmap);
            }
            binding.ivPagingPreview.setImageBitmap(bitmap);
            // Then the paths are updated. With no shot selected and no add pending, the crop
            // becomes portrait, background and the image sent for face tasks. With a shot selected
            // it replaces that shot's image. After an add, the new last shot is selected when
            // there are at least two, so adding a third shot selects index 2.
            if (selectedIndex == -1 && !addingFrame) {
                currentImagePath = cropOutputFile.getAbsolutePath();
                originalImagePath = cropOutputFile.getAbsolutePath();
                originalBitmap = bitmap;
                backgroundBitmap = bitmap;
            } else if (!addingFrame) {
                currentImagePath = cropOutputFile.getAbsolutePath();
                faceInfoList.get(selectedIndex).setImage(cropOutputFile.getAbsolutePath());
                adapter.notifyItemChanged(selectedIndex);
            } else {
                addingFrame = false;
                adapter.notifyDataSetChanged();
                if (faceInfoList.size() > 1) {
                    selectedIndex = faceInfoList.size() - 1;
                    adapter.setSelectedPosition(selectedIndex);
                    binding.rvGenerate.scrollToPosition(selectedIndex);
                }
                updateButtonStates();
            }
        }
    }

    /**
     * Dispatches the editor buttons by view id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.face_iv_close) {
            MessageDialogFragment dialog = MessageDialogFragment.newMessage("确定要放弃编辑么");
            dialog.setTitle("小美提醒您");
            dialog.setCancelListener(FaceHomeCancelListener.INSTANCE);
            dialog.showMessage(getSupportFragmentManager(), new FaceHomeOkListener(this));
        } else if (viewId == R.id.face_tv_music_paging_select) {
            // With no music chosen yet the provider opens empty; otherwise it receives the current
            // choice as JSON.
            if (shortMusic == null) {
                aiFaceProvider.update(false, "");
                return;
            }
            aiFaceProvider.update(true, JsonUtils.toJson(shortMusic));
        } else if (viewId == R.id.face_btn_music_preview) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Preview needs 2 to 15 shots.
            if (faceInfoList == null || faceInfoList.size() < 2) {
                ToastUtils2.showShort("至少需要2个镜头图片才能生成渐变视频");
                return;
            }
            if (faceInfoList.size() > 15) {
                ToastUtils2.showShort("当前镜头图片超过15个，请删除多余镜头");
                return;
            }
            // The hidden save button comes back in showCurrentPreview or on error. saveTextState
            // stores the on-screen texts on the selected shot so its capture includes the latest
            // edits, and the faces, frames and frame cache are reset before the dialog's show
            // listener starts the capture loop.
            binding.ivFaceSave.setVisibility(View.GONE);
            cancelled = false;
            saveTextState();
            faceImages.clear();
            frameBitmaps.clear();
            ImageFileUtils.deleteFileCache(this);
            binding.titleSticker.clearSelection();
            binding.titleSticker.invalidate();
            showLoadingDialog();
        } else if (viewId == R.id.iv_face_save) {
            // Saves the portrait, or the selected shot's image, as a cover of cropSize x cropSize.
            if (selectedIndex < 0) {
                ImageFileUtils.saveFaceCover(this, originalBitmap, cropSize, cropSize);
            } else {
                Bitmap saveBitmap = BitmapFactory.decodeFile(faceInfoList.get(selectedIndex).getImage());
                ImageFileUtils.saveFaceCover(this, saveBitmap, cropSize, cropSize);
            }
        } else if (viewId == R.id.iv_face_pic) {
            // Selecting the portrait highlights it and greys out title, text and delete. While
            // there are no shots, the tap instead asks for storage permissions and picks a new
            // portrait with pendingPortrait set.
            selectedIndex = -1;
            binding.viewFacePageBack.setVisibility(View.VISIBLE);
            binding.tvFaceMsg.setTextColor(Color.parseColor("#F41186"));
            setControlsEnabled(true);
            if (faceInfoList == null || faceInfoList.size() <= 0) {
                pendingPortrait = true;
                addingFrame = false;
                permissionHelper.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                        () -> pickImage(),
                        () -> ToastUtils2.showLong("请打开读取外存权限以获取相册信息"));
                return;
            }
            adapter.setSelectedPosition(-1);
            binding.ivPagingPreview.setImageBitmap(originalBitmap);
        } else if (viewId == R.id.rl_face_original_draw) {
            binding.viewFacePageBack.setVisibility(View.VISIBLE);
            binding.tvFaceMsg.setTextColor(Color.parseColor("#F41186"));
            adapter.setSelectedPosition(-1);
            selectedIndex = -1;
            if (originalBitmap != null) {
                binding.ivPagingPreview.setImageBitmap(originalBitmap);
            }
        } else if (viewId == R.id.tv_face_icon_add_page) {
            // More than 14 shots means the limit of 15 is reached; otherwise the next crop is
            // appended as a new shot.
            if (faceInfoList.size() > 14) {
                ToastUtils2.showShort("最多可添加15个镜头");
                return;
            }
            addingFrame = true;
            pendingPortrait = false;
            pickImage();
        } else if (viewId == R.id.tv_face_portrait) {
            // Same cap of 15 shots; the tag chosen in the attribute dialog arrives as TagEvent 8,
            // which also closes this dialog.
            if (faceInfoList != null && faceInfoList.size() > 14) {
                ToastUtils2.showShort("当前镜头超过15个，请删除多余镜头在添加");
                return;
            }
            faceAttributeDialog = new FaceAttributeDialog();
            faceAttributeDialog.show(getSupportFragmentManager(), "faceAttributeDlg");
        } else if (viewId == R.id.tv_face_background) {
            // Background options: 0 picks a gallery image, 1 shows the current background bitmap,
            // and 2 to 5 blur it at 25 to 100. A color choice clears the image and sets the color
            // drawable as the view background.
            BgColorDialog bgDialog = new BgColorDialog();
            bgDialog.showDialog(getSupportFragmentManager(), "faceViewBgDlg", new BgColorDialog.ColorSelectListener() {
                @Override
                public void onOptionSelected(int position) {
                    switch (position) {
                        case 0:
                            // 从相册选图
                            customBackground = true;
                            pendingPortrait = false;
                            openGallery();
                            break;
                        case 1:
                            // 显示背景图片
                            binding.pvPagingPreview.setImageBitmap(backgroundBitmap);
                            binding.pvPagingPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        case 2:
                            applyBackgroundBlur(25);
                            break;
                        case 3:
                            applyBackgroundBlur(50);
                            break;
                        case 4:
                            applyBackgroundBlur(75);
                            break;
                        case 5:
                            applyBackgroundBlur(100);
                            break;
                    }
                }

                @Override
                public void onColorChanged(int resId) {
                    binding.pvPagingPreview.setVisibility(View.VISIBLE);
                    binding.pvPagingPreview.setImageBitmap(null);
                    Drawable backgroundDrawable = getResources().getDrawable(resId);
                    binding.pvPagingPreview.setBackground(backgroundDrawable);
                }
            });
        } else if (viewId == R.id.tv_face_replace) {
            // The crop replaces the selected shot, or the portrait when no shot is selected;
            // addingFrame keeps its current value.
            pendingPortrait = false;
            pickImage();
        } else if (viewId == R.id.tv_face_title) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            addTitleText("添加标题");
        } else if (viewId == R.id.tv_face_text) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            addPhotoText("请输入文字");
        } else if (viewId == R.id.tv_face_duration) {
            // The dialog receives the current durations divided by ten, so 1000 ms is passed as
            // 100. Its callbacks store their values directly: onDurationChanged sets
            // transitionDurationMs and onFrameChanged sets frameDurationMs.
            int dur1 = frameDurationMs / 10;
            int dur2 = transitionDurationMs / 10;
            DurationDialog durationDialog = new DurationDialog();
            durationDialog.showWithValues(getSupportFragmentManager(), "faceDurationDlg", faceInfoList.size(), dur1, dur2, new DurationDialog.DurationListener() {
                @Override
                public void onDurationChanged(int value) {
                    transitionDurationMs = value;
                }

                @Override
                public void onFrameChanged(int value) {
                    frameDurationMs = value;
                }
            });
        } else if (viewId == R.id.tv_face_del) {
            if (faceInfoList == null || faceInfoList.size() == 0) {
                ToastUtils2.showShort("当前没有效果图");
                return;
            }

            // The portrait cannot be deleted. When the removed shot was the last one, the
            // selection moves back by one, so deleting index 2 of 3 selects index 1; an emptied
            // list resets the buttons.
            if (selectedIndex < 0) return;

            faceInfoList.remove(selectedIndex);

            if (faceInfoList.size() == 0) {
                updateButtonStates();
            } else {
                if (selectedIndex == faceInfoList.size()) {
                    selectedIndex--;
                }
                adapter.setSelectedPosition(selectedIndex);
                Bitmap bitmap = BitmapFactory.decodeFile(faceInfoList.get(selectedIndex).getImage());
                binding.ivPagingPreview.setImageBitmap(bitmap);
            }
            adapter.notifyDataSetChanged();
            refreshTextStickers();
        } else if (viewId == R.id.tv_face_ani) {
            // The end animation dialog opens at the current mode and stores the chosen one through
            // setEndingType.
            new EndAnimationDialog().showWithMode(getSupportFragmentManager(), "faceEndingAniDlg", endingType, mode -> setEndingType(mode));
        }
    }

    /**
     * Order matters here. Event bus registration comes first so task events reach this page. The
     * provider must exist before its dialog and callbacks are used, and a stored task key cancels
     * the leftover task. initState must run before initFrameExtractor, which needs targetSize and
     * frameRate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.face_activity_home);
        EventBus.getDefault().register(this);
        
        // Face cache files from an earlier visit are deleted on entry.
        ImageFileUtils.deleteFaceCache(this);
        aiFaceProvider = (MainSubscrideAiFace) ARouter.getInstance().build("/mian_provider/AiFace").navigation();
        if (aiFaceProvider != null) {
            aiFaceProvider.show(this);
        }
        progressDialog = aiFaceProvider.createDialog(this);
        taskKey = SpUtils.prefs("ai_common_sp").getString("ai_common_task_key");
        if (!TextUtils.isEmpty(taskKey)) {
            cancelCurrentTask();
        }
        adjustPreviewSize();
        initView();
        initData();
        initState();
        bindListeners();
        initFrameExtractor();
    }

    /**
     * Releases both sticker layers, drops the shot and frame lists, closes the progress dialog and
     * hides the provider. The executor stops accepting work, although shutdown lets a running task
     * finish, and the morph canvas is recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (binding.textSticker != null) {
            binding.textSticker.release();
        }
        if (binding.titleSticker != null) {
            binding.titleSticker.release();
        }
        if (faceInfoList != null) {
            faceInfoList.clear();
            faceInfoList = null;
        }
        if (frameBitmaps != null) {
            frameBitmaps.clear();
            frameBitmaps = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (aiFaceProvider != null) {
            aiFaceProvider.hide();
        }
        executor.shutdown();
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
        }
    }

    /**
     * Face task events from the event bus, handled on the main thread. Events 4, 6 and 7 only
     * clear the stored task key. Event 5 carries the result URL list under FACE_AI_IMAGE_LIST; a
     * null list is ignored, otherwise the images are downloaded and the key cleared. Event 8
     * carries the chosen tag and resets the image to send to the portrait when no shot is
     * selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceNotifyEvent(TagEvent event) {
        int eventTag = event.getType();

        switch (eventTag) {
            case 4:
                saveTaskKey("");
                break;
                
            case 5: {
                Bundle bundle = event.getExtras();
                FaceInfosBean.Info info = (FaceInfosBean.Info) bundle.getSerializable("FACE_AI_IMAGE_LIST");
                List<String> urlList = info.url;
                if (urlList == null) {
                    return;
                }
                onFaceImagesReceived(urlList);
                saveTaskKey("");
                break;
            }
                
            case 6:
                saveTaskKey("");
                break;
                
            case 7: {
                saveTaskKey("");
                break;
            }
                
            case 8: {
                Bundle bundle = event.getExtras();
                selectedTag = (FaceTagItemBean) bundle.getSerializable("params");
                if (faceAttributeDialog != null) {
                    faceAttributeDialog.dismissAllowingStateLoss();
                }
                if (selectedIndex < 0) {
                    currentImagePath = originalImagePath;
                }
                originalBitmap = ImageUtils2.getBitmap(currentImagePath);
                // The user chooses whether the results replace the shots (onCover) or are added to
                // them (onAdd); both choices continue with fetchOssToken.
                new ReplaceDialog().showWithListener(getSupportFragmentManager(), "replace", new ReplaceDialog.ReplaceListener() {
                    @Override
                    public void onCover() {
                        replacingFace = true;
                        fetchOssToken();
                    }

                    @Override
                    public void onAdd() {
                        replacingFace = false;
                        // An add into an empty list counts as a first batch, so its downloads are
                        // named like a replacement.
                        if (faceInfoList.size() < 1) {
                            firstTime = true;
                        } else {
                            firstTime = false;
                        }
                        fetchOssToken();
                    }
                });
                break;
            }
                
            default:
                break;
        }
    }

    /**
     * Forwards permission results to the helper, which runs the granted or refused action from the
     * portrait tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onExit() {
        finishPage();
    }
}
