/*
 * Drives a cut-out video maker. It picks one image, removes its background in the background, then
 * asks for music and then for a theme. Theme events place that image, or its cached cut-out, into
 * the exchange slot of an AE template shown in layoutAeContent. On preview, composeAndRender
 * stacks the cropped background, the AE composition, an optional particle layer and the music into
 * a 720x1280 render, then hands the output to the publish screen. Most settings (bgPath,
 * selectedMusic, musicVolume, theme, particle files) arrive through onNotifyEvent on the main
 * thread. The startup chain must run in order: selectImageSource, processSelectedImage,
 * showSelectMusicDlg, showMattingThemeDlg.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.particular.SelectParticularDlg;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.view.SuperPhotoView.AEItemPhotoView;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.LSOAeCompositionAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.MediaInfo;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.internal.utils.PathUtils;

import ae.composition.model.AeComposition;
import ae.composition.model.AeCompositionLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the editing state for one session; the fields below are filled by dialogs and events and
 * read only when previewCutOut starts a render.
 */
public class CutOutEnterActivity extends BaseActivity {

    /**
     * Its width and height are the preview pad size, used in composeAndRender to map view
     * coordinates onto the 720x1280 render.
     */
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;
    /**
     * Background preview; its display rect becomes the crop rectangle for the background layer,
     * and its zoom/pan matrix is saved and restored around pauses and renders.
     */
    @BindView(R.id.iv_bg)
    PhotoView ivBg;

    /**
     * Background video or image path, set by events 310, 358 and 360; previewCutOut refuses to
     * render unless this file exists.
     */
    private String bgPath;

    /**
     * Null until the first saveDisplayState; restoreDisplayState skips the background while it is
     * null.
     */
    private Matrix bgMatrix;
    /**
     * Null until music is chosen; while null, previewCutOut opens the music picker instead of
     * rendering, and the cut_music file sets the render duration.
     */
    private ShortMusic selectedMusic;
    /**
     * Passed to addAudioLayer and back into the music picker so the picker reopens with the
     * current level.
     */
    private float musicVolume = 1f;
    /**
     * Particle colour/mask video pair from event 361; it is rendered only when both files exist
     * and the mask probes successfully.
     */
    private String colorFilePath,maskFilePath;
    /**
     * Last chosen theme; its id preselects the theme dialog and it is passed to addAeSource with
     * every template load.
     */
    private CropImgTheme cropImgTheme;
    /**
     * AE template bean, taken from the theme's ex_info or from event 339; its id preselects the
     * theme dialog.
     */
    private MusicPageThemeListBean aeAnimationBean;
    /**
     * Handed to the particle dialog as the selected id until event 361 replaces it.
     */
    private String particularPosition = "-1";
    /**
     * Applied to the particle layer through setAlphaPercent and seeded into the particle dialog.
     */
    private float particularAlpha = 1f;
    /**
     * Its selected state mirrors whether the exchange slot currently shows the cut-out; the
     * exchange listener and clickCutPicSwitch both read it.
     */
    @BindView(R.id.tv_cut_pic_switch)
    TextView tv_cut_pic_switch;
    /**
     * Image picked at startup, kept until a theme event places it into the exchange slot, then
     * cleared so later themes do not overwrite the user's slot.
     */
    private String pendingSourcePath;

    @BindView(R.id.btn_add)
    Button btn_add;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;

    /**
     * Owns the AE source, the exchange slot parameters and the matArray cache that maps a source
     * path to its cut-out path.
     */
    @BindView(R.id.layout_ae_content)
    AEItemPhotoView layoutAeContent;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerView;
    @BindView(R.id.tv_add_particular)
    TextView tvAddParticular;
    @BindView(R.id.tv_image_matting_background)
    TextView tvImageMattingBackground;
    @BindView(R.id.tv_image_matting_theme)
    TextView tvImageMattingTheme;
    /**
     * Built on the main thread, so the delayed runnables posted here touch views on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must happen before any bound view is touched below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_mat_new);
        ButterKnife.bind(this);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // When the user switches the exchange slot while the cut-out switch is on, the new slot is
        // also loaded as a cut-out so the switch state stays true; the isOpen flag is not read.
        layoutAeContent.setExchangeLister(new VipPermissions.Callback2<Boolean>() {
            @Override
            public void call(Boolean isOpen) {
                if (layoutAeContent.getExchangeParam()!=null && tv_cut_pic_switch.isSelected()){
                    loadCropImage();
                }
            }
        });

        // Opens the image picker at once; cancelling it or picking an unsupported file finishes
        // the activity.
        selectImageSource();
    }

    //视频预览
    private void previewCutOut() {
        // Music is checked first, so with no music the picker opens and the background check is
        // not reached.
        if (selectedMusic == null) {
            clickSelectMusic();
            ToastUtils2.showShort("请选择音乐");
            return;
        }
        if (TextUtils.isEmpty(bgPath) || !FileUtils2.isFileExists(bgPath)) {
            ToastUtils2.showShort("请选择背景素材");
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "抠图抠像");

        final int padWidth = flPreview.getWidth();
        final int padHeight = flPreview.getHeight();
        // Duration in microseconds: seconds times 1,000,000, e.g. 15.5 s gives 15,500,000 µs; a
        // value truncated to 0 falls through to the probe below.
        long duration = (long) (FFmpegUtil.getDurationSeconds(selectedMusic.getCut_music()) * 1000 * 1000);
        if (duration ==0) {
            // Fallback probe of the same file when the first reading gives 0; a second 0 aborts
            // with a toast.
            MediaInfo mediaInfo = new MediaInfo(selectedMusic.getCut_music());
            mediaInfo.prepare();
            duration = mediaInfo.getDurationUs();
        }
        final long totalDuration = duration;
        if (totalDuration == 0) {
            ToastUtils2.showShort("音乐异常，请切换音乐后重试");
            return;
        }
        // Saves zoom/pan state before rendering so publishResult can restore it afterwards.
        saveDisplayState();
        Rect rect = new ViewBoundsHelper().getDisplayRect(ivBg);
        // Rendering is started from onShow so the loading dialog is already visible before the
        // heavy setup in composeAndRender runs.
        LoadingDialogManager.getInstance().showWithListener(this, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                composeAndRender(padWidth, padHeight,totalDuration,rect);
            }
        });
    }

    private void openFilePicker() {
        // 打开文件选择器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted; the chosen file is later loaded as an AE template, and
        // request code 201 ties this call to onActivityResult.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

       startActivityForResult(intent, 201);
    }

    // 处理文件选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 201 with RESULT_OK are handled; cancelled picks are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            // 获取选中文件的Uri
            Uri uri = data.getData();

            // The content Uri is turned into a file path; an empty path aborts with a toast before
            // any template load.
            String selectedFilePath = PathUtils.getPath(this,uri);
            if (TextUtils.isEmpty(selectedFilePath)) {
                ToastUtils2.showShort("请选择文件");
                return;
            }
            AeTemplateManager.getInstance().loadTemplate(selectedFilePath);
            if (AeTemplateManager.getInstance().getSource() !=null) {
                // Added with a null theme, unlike theme events, which pass cropImgTheme.
                layoutAeContent.addAeSource(AeTemplateManager.getInstance().getSource(),null);
            }
        }
    }


    //加载抠图，替换原图
    private void loadCropImage() {
        // Guards the UI before reading the slot: the exchange view must exist, its source file
        // must exist, and videos are rejected because only images are cut out.
        if (layoutAeContent.getExchangeView() == null) {
            ToastUtils2.showShort("页面异常，请切换主题重试");
            return;
        }
        AEItemPhotoView.ViewHoldParam param = layoutAeContent.getExchangeParam();
        if(!FileUtils2.isFileExists(param.sourcePath)){
            ToastUtils2.showShort("图片异常，请更换图片后重试");
            return;
        }
       if (SelectMediaActivity.isVideoFile(param.sourcePath)) {
            ToastUtils2.showShort("视频不支持抠像哦");
            return;
        }

        // Reuses a cut-out produced earlier by processSelectedImage before asking for a new
        // background removal.
        if (TextUtils.isEmpty(param.cropImgPath) && layoutAeContent.getMatArray().containsKey(param.sourcePath)){
            param.cropImgPath = layoutAeContent.getMatArray().get(param.sourcePath);
        }
        // With a cached file the cut-out is shown immediately; otherwise removal runs and the
        // switch turns on only if the returned file exists, so a failed removal leaves it off.
        if (FileUtils2.isFileExists(param.cropImgPath)){
            param.isCropImgOpen = true;
            layoutAeContent.getExchangeView().setImageBitmap(BitmapUtils.decodeRotatedBitmap(param.cropImgPath));
            tv_cut_pic_switch.setSelected(true);
        }else {
            // Passes true here, whereas processSelectedImage passes false for the same call.
            MattingHelper.removeBackground(this, true,  param.sourcePath,new VipPermissions.Callback2<String>() {
                @Override
                public void call(String cropImg) {
                    if(FileUtils2.isFileExists(cropImg)){
                        layoutAeContent.setCurCropImg(cropImg);
                        tv_cut_pic_switch.setSelected(true);

                    }
                }
            });
        }

    }

//    点击抠像切换按钮
    @OnClick(R.id.tv_cut_pic_switch)
    public void clickCutPicSwitch() {
        // Turning off restores the original source bitmap and clears isCropImgOpen; turning on
        // goes through loadCropImage, which may leave the switch off if any check fails.
        if (tv_cut_pic_switch.isSelected()){
            AEItemPhotoView.ViewHoldParam param = layoutAeContent.getExchangeParam();
            if (param!=null) {
                param.isCropImgOpen =false;
                layoutAeContent.getExchangeView().setImageBitmap(BitmapUtils.decodeRotatedBitmap(param.sourcePath));
            }
            tv_cut_pic_switch.setSelected(false);
        }else {
            loadCropImage();
        }
    }



    //选择图片素材
    private void selectImageSource() {
        SelectMediaActivity.MediaSelectCallback mediaSelectCallback = new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> list) {
                // Only the first picked item is used.
                pendingSourcePath = list.get(0);
                if (SelectMediaActivity.isImageFile(pendingSourcePath)) {
                    // The extension is lower-cased, so "a.PNG" gives "png" and is accepted, while
                    // "a.webp" is rejected and the activity finishes.
                    String p = FileUtils2.getFileExtension(pendingSourcePath).toLowerCase();
                    if ("jpg".equals(p) || "jpeg".equals(p) || "png".equals(p) || "bmp".equals(p)) {
                        processSelectedImage();
                    } else {
                        ToastUtils2.showShort("不支持该类型的图片");
                        finish();
                    }
                } else {
                    ToastUtils2.showShort("不支持该类型的图片");
                    finish();
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {
                // Nothing to edit without an image, so cancelling the picker closes the activity.
                finish();
            }
        };
        // Video is disabled in the picker, but the callback still checks the type itself.
        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                .setSupportVideo(false)
                .setTip("选择图片抠图");
        SelectMediaActivity.start(this, params, mediaSelectCallback);
    }

    //后台抠图，稍后弹出选择音乐
    private void processSelectedImage() {
        // Captured in a final local so the cut-out is cached under the path picked now, even if
        // pendingSourcePath is cleared or changed before removal finishes.
        final String sourcePath = pendingSourcePath;
        MattingHelper.removeBackground(this, false, sourcePath, new VipPermissions.Callback2<String>() {
            @Override
            public void call(String cropImg) {
                if (FileUtils2.isFileExists(cropImg)) {
                    // Stores the result in matArray; theme event 358 and loadCropImage look it up
                    // there.
                    layoutAeContent.getMatArray().put(sourcePath, cropImg);
                }
            }
        });
        // The music dialog opens after 300 ms without waiting for background removal; if removal
        // has not finished when the theme is applied, the original image is shown with the switch
        // off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSelectMusicDlg();
            }
        }, 300);
    }

    //选择音乐，结束后弹出主题选择
    private void showSelectMusicDlg() {
        // Fresh dialog with no preselected music, default volume 1 and a cut of at most 60 000 ms
        // (60 s).
        SelectMusicParams params = SelectMusicParams.builder()
                .setDefCutMills(0)
                .setMaxCutMills(60 * 1000)
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(null)
                .setSupperMusicVol(true)
                .setMusicVol(1f)
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false)
                .setOpenOnlineMusicDirect(true);
        NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
        dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onMusicVolumeChange(float volume) {
                musicVolume = volume;
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                // Choosing music chains straight into the theme dialog.
                selectedMusic = music;
                showMattingThemeDlg();
            }

            @Override
            public void onDismiss() {
                // Dismissing without a choice still opens the theme dialog, so the startup flow
                // continues; when music is already set it does not open a second one.
                if (selectedMusic == null) {
                    showMattingThemeDlg();
                }
            }
        });
        dlg.show(getSupportFragmentManager(), "", params);
    }

    private void showMattingThemeDlg() {
        // setScrollToTop(true) is only used in this automatic flow; the theme button opens the
        // same dialog without it.
        SelectMattingThemeDlg dlg = new SelectMattingThemeDlg();
        // setScrollToTop(true) is set only in this automatic flow. The theme button further down
        // opens the same dialog without it.
        dlg.setScrollToTop(true);
        // Empty strings stand for no current theme or template.
        dlg.showWithThemes(getSupportFragmentManager(), "dlg", cropImgTheme != null ? cropImgTheme.getId() : "", aeAnimationBean != null ? aeAnimationBean.getId() : "");
    }

    private void clickSelectMusic() {
        boolean isSupperMusicVol =true;
        boolean isSupperOriginVol1 = false;
        boolean isSupperOriginVol2 = false;
        boolean isSupperOriginVol3 = false;
        boolean isSupperOriginVol4 = false;

        // Reopens the picker with the current music and volume; no callback is registered here, so
        // selectedMusic and musicVolume change only through events 327 and 338 in onNotifyEvent.
        SelectMusicParams builder = SelectMusicParams.builder()
                .setDefCutMills(0)
                .setMaxCutMills(60 * 1000)
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(selectedMusic)
                .setSupperMusicVol(isSupperMusicVol)
                .setMusicVol(musicVolume)
                .setSupperOriginalVol1(isSupperOriginVol1)
                .setSupperOriginalVol2(isSupperOriginVol2)
                .setSupperOriginalVol3(isSupperOriginVol3)
                .setSupperOriginalVol4(isSupperOriginVol4)
                .setFuncName(MakeType.VIDEO_CUT_PIC.parma2_desc);
        builder.start(getSupportFragmentManager());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Each case reads its own bundle keys; unknown codes are ignored.
        switch (event.getCode()){
            case 310:
                bgPath = event.getData().getString("path");
                ivBg.setImageBitmap(BitmapUtils.loadEditBitmap(this,bgPath));
                break;
            case 358:
                if (event.getData()!=null){
                        cropImgTheme = (CropImgTheme)  event.getData().getSerializable("theme");
                        // The render background becomes the theme's video_url while the preview
                        // shows its bg_img, so preview and render use different files.
                        bgPath = cropImgTheme.getVideo_url();
                        ivBg.setImageBitmap(BitmapUtils.decodeRotatedBitmap(cropImgTheme.getBg_img()));
                        // The AE template is only loaded when the theme has ex_info and its
                        // resource file already exists locally; otherwise only the background
                        // changes.
                        if (cropImgTheme.getEx_info() != null && FileUtils2.isFileExists(cropImgTheme.getEx_info().getResource_url())){
                            aeAnimationBean = cropImgTheme.getEx_info();
                            AeTemplateManager.getInstance().loadTemplate(aeAnimationBean.getResource_url());
                            if (AeTemplateManager.getInstance().getSource() != null) {
                                layoutAeContent.addAeSource(AeTemplateManager.getInstance().getSource(),cropImgTheme);
                                // Runs once: pendingSourcePath is cleared afterwards, so later
                                // theme changes keep whatever the slot holds.
                                if (!TextUtils.isEmpty(pendingSourcePath) && layoutAeContent.getExchangeParam()!=null) {
                                    AEItemPhotoView.ViewHoldParam param = layoutAeContent.getExchangeParam();
                                    if (param!=null){
                                        param.sourcePath = pendingSourcePath;
                                        // If background removal has already cached a cut-out, the
                                        // slot opens as a cut-out with the switch on; otherwise it
                                        // shows the original and the switch is off.
                                        if (layoutAeContent.getMatArray().containsKey(pendingSourcePath)) {
                                            tv_cut_pic_switch.setSelected(true);
                                            param.isCropImgOpen = true;
                                            param.cropImgPath = layoutAeContent.getMatArray().get(pendingSourcePath);
                                            layoutAeContent.getExchangeView().setImageBitmap(BitmapUtils.decodeRotatedBitmap(param.cropImgPath));
                                        }else {
                                            tv_cut_pic_switch.setSelected(false);
                                            param.isCropImgOpen = false;
                                            param.cropImgPath = "";
                                            layoutAeContent.getExchangeView().setImageBitmap(BitmapUtils.decodeRotatedBitmap(param.sourcePath));
                                        }
                                    }
                                    pendingSourcePath = null;
                                }
                            }

                        }

                }
                break;
            case 360:
                bgPath = event.getData().getString("path");
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Unlike case 310, this path is decoded with ImageUtils and the scale type is
                // reset to CENTER_CROP.
                ivBg.setImageBitmap(ImageUtils.getBitmap(bgPath));
                break;

            case 339:
                if (event.getData()!=null){
                    aeAnimationBean = (MusicPageThemeListBean) event.getData().getSerializable("ae_ani_bean");

                    // Swaps only the template; the current theme is passed again so its settings
                    // stay with the new source.
                    AeTemplateManager.getInstance().loadTemplate(aeAnimationBean.getResource_url());
                    if (AeTemplateManager.getInstance().getSource() != null) {
                        layoutAeContent.addAeSource( AeTemplateManager.getInstance().getSource(),cropImgTheme);
                    }
                }
                break;
            case 361:
                if (event.getData()!=null) {
                    particularPosition = event.getData().getString("position");
                    colorFilePath = event.getData().getString("filePathColor");
                    maskFilePath = event.getData().getString("filePathMask");
                    String iconPath = event.getData().getString("preImg");
                    // Alpha comes from the same event as the particle files; case 368 updates only
                    // the alpha.
                    particularAlpha = event.getData().getFloat("particularAlpha");
                }
                break;
            case 327:
                selectedMusic = (ShortMusic) event.getData().getSerializable("music");
                break;
            case 338:
                musicVolume = event.getData().getFloat("musicVolume");
                break;

            case 368:
                if (event.getData()!=null) {
                    particularAlpha = event.getData().getFloat("particularAlpha");

                }
                break;

            default:
                break;
        }
    }
    //合成并渲染
    DrawPadAllExecute2  drawPad;
    private void composeAndRender(final int padWidth, final int padHeight, final long duration, final Rect cropRect) {
        // Fixed 720x1280 output; all layer sizes and positions below are scaled into this space.
        int tempW = 720;
        int tempH = 1280;
        try {
            drawPad = new DrawPadAllExecute2(getApplicationContext(), tempW, tempH, duration);
        } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            LoadingDialogManager.getInstance().release();
            return;
        }

        // Percent is mapped to 0..1 for the loading dialog, e.g. 50 gives 0.5.
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long timeUs, int percent) {
                LoadingDialogManager.getInstance().updateProgress(percent / 100f);
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstVideo) {
                // After release all three listeners are cleared, then the dialog is closed and the
                // output path is handed to publishResult.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().release();
                publishResult(dstVideo);
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                // On error the loading dialog is reset rather than released, and a report dialog
                // plus an analytics event follow.
                LoadingDialogManager.getInstance().reset();

                new BugCollector(CutOutEnterActivity.this, "抠图抠像").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
        // A background that is neither video nor image adds no background layer, and rendering
        // still continues.
        if (SelectMediaActivity.isVideoFile(bgPath)) {
            try {
                // 主视频配置
                LSOVideoOption opt = new LSOVideoOption(bgPath);
                int w = cropRect.width();
                int h = cropRect.height();
                // Crop sizes are rounded down to a multiple of 4, e.g. 721x1283 becomes 720x1280,
                // while 1084 stays 1084.
                if (w % 4 != 0) {
                    w = w / 4 * 4;
                }
                if (h % 4 != 0) {
                    h = h / 4 * 4;
                }
                opt.setCropRect(cropRect.left, cropRect.top, w, h);
                opt.setLooping(true);  // 视频循环
                opt.setAudioMute();    // 不用视频带的音乐，使用配置的音乐
                // 设置主视频层
                Layer topLayer = drawPad.addVideoLayer(opt);
                // The background layer is stretched to fill the whole 720x1280 frame.
                topLayer.setScaledValue(tempW, tempH);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils2.showShort("加载视频异常："+e.getMessage());
                LogUtils.e("抠图抠像视频异常："+e.getMessage());
              LoadingDialogManager.getInstance().release();
              drawPad.release();
              return;
           }

        }else  if (SelectMediaActivity.isImageFile(bgPath)){
          try {
              // 主图片配置
              Bitmap bgBitmap = BitmapUtils.cropBitmapFromFile(bgPath,cropRect);
              Layer topLayer = drawPad.addBitmapLayer(bgBitmap);
              topLayer.setScaledValue(tempW, tempH);
          }catch (Exception e){
            e.printStackTrace();
              ToastUtils2.showShort("加载图片异常："+e.getMessage());
              LogUtils.e("抠图抠像视频异常："+e.getMessage());
              LoadingDialogManager.getInstance().release();
              drawPad.release();
              return;
          }
        }
        // Without an AE source only the background, particles and music are rendered.
        BrareToAeSource  ae1 =    layoutAeContent.getAeSource();
        if (ae1 != null){
            try {
                // Refreshes the view's AE info before the JSON is parsed and elements are bound,
                // so the render reflects the current edits.
                layoutAeContent.refreshAeInfo();

                AeComposition ae = AeCompositionLoader.fromJson(ae1.getAeJson());

                AeTemplateManager.getInstance().bindElements(ae,ae1,false);

                LSOAeCompositionAsset asset = new LSOAeCompositionAsset();
                //底部图层
                if (FileUtils2.isFileExists(ae1.getBgVideo())){
                    asset.addFirstLayer(ae1.getBgVideo());

                }
                //  走预览的AE
                asset.addSecondLayer(ae);

                if (FileUtils2.isFileExists(ae1.getColorVideo()) && FileUtils2.isFileExists(ae1.getMaskVideo())) {
                    asset.addThirdLayer(ae1.getColorVideo(), ae1.getMaskVideo());
                }


                Layer aelayer = drawPad.addAECompositionLayer(asset);
                // View size maps into render space, e.g. a 540 px wide view on a 1080 px pad gives
                // 540*720/1080 = 360.
                int adjustedW = layoutAeContent.getWidth() * tempW / padWidth;
                int adjustedH = layoutAeContent.getHeight() * tempH / padHeight;

                // The centre is computed in int arithmetic before widening to float; left 270,
                // width 540, pad 1080 gives (270+270)*720/1080 = 360.
                float alx = (layoutAeContent.getLeft() + layoutAeContent.getWidth() / 2) * tempW / padWidth;
                float aly = (layoutAeContent.getTop() + layoutAeContent.getHeight() / 2) * tempH / padHeight;

                aelayer.setScaledValue(adjustedW, adjustedH);
                aelayer.setPosition(alx, aly);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils2.showShort("加载素材异常："+e.getMessage());
                LogUtils.e("抠图抠像视频异常："+e.getMessage());
                LoadingDialogManager.getInstance().release();
                drawPad.release();
                return;
            }
        }

        // The mask must also probe successfully with MediaInfo, not just exist.
        if (FileUtils2.isFileExists(colorFilePath) && FileUtils2.isFileExists(maskFilePath) && new MediaInfo(maskFilePath).prepare()) {
            MVCacheLayer mvLayer = drawPad.addMVLayer(colorFilePath,maskFilePath);
            if (mvLayer!=null) {
                // Scaled so the layer height equals the pad height, keeping the aspect ratio; e.g.
                // 540x960 on a 1280 pad gives scale 1.333 and width 720.
                float scaleValue = (float)mvLayer.getPadHeight() / (float)mvLayer.getLayerHeight();
                mvLayer.setScaledValue((float)mvLayer.getLayerWidth() * scaleValue, (float)mvLayer.getPadHeight());
                mvLayer.setAlphaPercent(particularAlpha);
            }
        }

        // 配置音乐文件
        if (selectedMusic !=null){// 背景音乐配置
             // Music is the only audio, since the background video layer is muted.
             drawPad.addAudioLayer(selectedMusic.getCut_music(), true, musicVolume);

        }
        // Starts rendering once every layer is added; the results arrive through the listeners
        // above.
        drawPad.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on pause so the zoom/pan state and AE view state survive leaving the screen.
        saveDisplayState();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restored 300 ms after resume rather than at once; on first launch bgMatrix is still
        // null, so only the AE view state is restored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreDisplayState();
            }
        }, 300);
    }

    private void restoreDisplayState() {
        if (bgMatrix != null) {//恢复展示矩阵
            ivBg.setDisplayMatrix(bgMatrix);
        }

        if (layoutAeContent != null) {
            layoutAeContent.restoreStatus();
        }

    }


    private void saveDisplayState() {
        // A new matrix each time receives a copy of the user's zoom/pan on top of the base fit.
        bgMatrix = new Matrix();
        ivBg.getAttacher().getSuppMatrix(bgMatrix);

        layoutAeContent.saveStatus();
    }


    //发布合成的视频
    private void publishResult(String dstVideo) {

        // Reapplies the state saved in previewCutOut before the publish screen opens.
        restoreDisplayState();
        Story result = new Story();
        result.url = dstVideo;
        result.title = "";
        // The cover path is derived from the output video path.
        result.image1 = BitmapUtils.getEditBitmapPath(dstVideo);
        result.setEnter_param(MakeType.VIDEO_CUT_PIC.getEnterParams());

        // Publishing does not require VIP and local saving is free; leaving the publish screen
        // logs an analytics event and closes this activity.
        NewShortVideoPublishActivity.launch(this, NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(false)
                .setShowBlackVip(false)
                .setFreeSaveLocal(true)
                .setAeId("30")
                .setStory(result), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "抠图抠像");
                finish();
            }


            @Override
            public void onSaveDraft() {
            }
        });


    }


    public static void start(Context context) {
        context.startActivity(new Intent(context,CutOutEnterActivity.class));
    }


    @OnClick({R.id.btn_add, R.id.iv_close, R.id.tv_image_matting_theme,R.id.tv_image_matting_background,R.id.btn_preview,R.id.tv_music_select,R.id.tv_add_particular
             ,R.id.text_sticker_start_panel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Loads an arbitrary file as an AE template through the system file picker.
            case R.id.btn_add:
                openFilePicker();
                break;
            case R.id.btn_preview:
                // previewCutOut runs only when checkThrottle2s returns false.
                if (!TimeLogger.checkThrottle2s()) {
                    previewCutOut();
                }
                break;

            case R.id.tv_music_select:
                clickSelectMusic();
                break;
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_image_matting_theme:
                // Same dialog as the automatic flow, but without setScrollToTop.
                SelectMattingThemeDlg dlg = new SelectMattingThemeDlg();
                dlg.showWithThemes(getSupportFragmentManager(), "dlg",cropImgTheme !=null ?  cropImgTheme.getId() : "" ,aeAnimationBean!=null? aeAnimationBean.getId() : "");
                break;
                case R.id.tv_image_matting_background:
                    SelectCropPicBgDlg dlg1 = new SelectCropPicBgDlg();
                    SelectCropPicBgDlg.Builder builder = SelectCropPicBgDlg.Builder.create();
                    builder.setTip2("请选择抠图视频背景");
                    // Passes a 60 duration and a tip to the background dialog; its choice returns
                    // through onNotifyEvent.
                    builder.setDuration(60);
                    dlg1.showWithOptions(getSupportFragmentManager(), TAG, builder);
                break;
            case R.id.tv_add_particular:
                // Seeded with the current alpha and selection so the dialog reopens where the user
                // left it.
                SelectParticularDlg particularDlg = new SelectParticularDlg();
                particularDlg.setParticularAlpha(particularAlpha);
                particularDlg.setSelectedParticularId(particularPosition);
                particularDlg.show(getSupportFragmentManager(),"selectParticular");
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back, and the close button that routes here, show a discard confirmation instead of
        // finishing directly.
        DeviceUtils.showDiscardDialog(this);
    }
}
