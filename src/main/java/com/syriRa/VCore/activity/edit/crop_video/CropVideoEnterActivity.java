/*
 * Runs a screen where the user picks one video or image of a person and places the matted person
 * over a background. The user can add mirrored copies of the person and stickers, then export
 * everything as a video and hand it to the publish screen. After onCreate, picking media leads to
 * the size dialog for a video, or to a music dialog and then the size dialog for an image.
 * Event-bus messages then drive copies, music, theme, mask, volume, size and track edits. Tapping
 * preview calls composePreview, which either keys a green-screen video on an NvsTimeline via
 * compileTimelineVideo or runs a DrawPadAllExecute2 job that passes each frame through the
 * recognizer; a timeline result with stickers gets a second DrawPad pass in exportCroppedVideo.
 * Export reads the shared state (personView, personCopies, stickerCopies, bgPath, shortMusic, the
 * volumes and videoResolution) and scales on-screen bounds to output pixels by videoResolution
 * over the preview width.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.dlg.SelectVideoSizeDlg;
import com.syriRa.VCore.activity.edit.image_matting.MattingTransformUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.entity.CropStickerDetailBean;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.StopScrollViewPager;
import com.syriRa.VCore.view.SuperPhotoView.CustContentPhotoView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.LanSongFilter.j;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnCustomFrameOutListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.FromType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import versa.recognize.api.VersaRecognizer;

public class CropVideoEnterActivity extends BaseActivity {

    /**
     * Caps the picked media length and the music cut; the music dialogs receive it in
     * milliseconds, 5 * 60 * 1000 = 300000.
     */
    public static int MAX_DURATION_SECONDS = 5 * 60;
    /**
     * addPersonCopy compares personCopies.size() with this, so at most five copies exist besides
     * the original person.
     */
    public static int MAX_PERSON_COPIES = 5;
    //限制贴纸复制数量
    public static int MAX_STICKER_COPIES = 20;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_help)
    ImageView iv_help;
    /**
     * Holds personView and every CopyPersonView; its child order is the stacking order that
     * getPersonLayerIndex reads, and its width is the base of the screen-to-output ratio used by
     * both export paths.
     */
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;
    @BindView(R.id.iv_bg)
    PhotoView ivBg;
    @BindView(R.id.tv_compose_green)
    TextView tv_compose_green;
    @BindView(R.id.tv_compose_smart)
    TextView tv_compose_smart;
    /**
     * Resized by the video-size event to the chosen aspect; its height over its width sets the
     * output height, and sticker copies are added inside it rather than in flPreview.
     */
    @BindView(R.id.canvasBg)
    ViewGroup canvasBg;
    @BindView(R.id.viewPager)
    StopScrollViewPager viewPager;
    @BindView(R.id.layout_bg)
    FrameLayout layout_bg;
    @BindView(R.id.layout_person)
    FrameLayout layout_person;
    @BindView(R.id.layout_sticker)
    ConstraintLayout layout_sticker;
    @BindView(R.id.layout_mask)
    FrameLayout layout_mask;
    CropImgTheme cropTheme;
    //背景素材路径
    private String bgPath;
    //背景音乐
    private ShortMusic shortMusic;
    //抠像人物视图
    CropPersonView personView;
    //是否绿幕视频
    private boolean greenVideo;
    //人物画面的裁剪区域
    private Rect cropRect;
    //默认音乐的音量
    private float musicVolume = 1.0f;
    //默认原声音量
    private float originalVolume = 1.0f;
    //导出分辨率
    private int videoResolution = 720;
    /**
     * Pages of viewPager, added in onCreate in the order background, person, mask, sticker; the
     * tab clicks select them by index 0 to 3.
     */
    CVBgThemeFragment bgThemeFragment;
    CVMaskFragment maskFragment;
    CVPersonFragment personFragment;
    CropStickerFragment stickerFragment;
    FragmentListPagerAdapter2 pagerAdapter;
    /**
     * The current export job; each composePreview or exportCroppedVideo call replaces it, and the
     * cancel listener and the completion callbacks read this field.
     */
    DrawPadAllExecute2 drawPad;

    /**
     * Shows the help popup below iv_help, shifted 100 dp to the left; being focusable and
     * outside-touchable with a background drawable lets a tap outside dismiss it.
     */
    private void showComposeTip() {
        View view_ = LayoutInflater.from(this).inflate(R.layout.crop_video_compose_tip, null);
        PopupWindow pop = new PopupWindow();
        pop.setContentView(view_);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setAnimationStyle(R.style.PopScaleAnimation);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(iv_help, DensityUtils.dp2px(-100), 0);
    }


    private void publishStory(String saveFilePath) {
        // Restores the zoom and crop state that composePreview saved before exporting, then builds
        // a Story pointing at the exported file and its edit thumbnail and opens the publish
        // screen; leaving that screen logs an analytics event and closes this activity.
        restoreMatrixState();

        Story story = new Story();
        story.url = saveFilePath;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(saveFilePath);
        story.setEnter_param(MakeType.VIDEO_CUT_VIDEO.getEnterParams());
        final boolean publishNeedVip = true;
        NewShortVideoPublishActivity.launch(this,
                NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(publishNeedVip)
                        .setShowBlackVip(true)
                        .setAeId("20")
                        .setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onLeave() {
                        MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "视频抠像");
                        CropVideoEnterActivity.this.finish();
                    }

                    @Override
                    public void onSaveDraft() {

                    }
                });
    }

    /**
     * 选择背景音乐
     */
    private void clickSelectMusic() {
        // Reopens the music picker preloaded with the current shortMusic and musicVolume, with the
        // cut limited to MAX_DURATION_SECONDS.
        SelectMusicParams bgParams = SelectMusicParams.builder()
                .setDefCutMills(0L).setMaxCutMills(MAX_DURATION_SECONDS * 1000)
                .setHighQuality(false)
                .setSelectShortMusic(true).setMusic(shortMusic)
                .setSupperMusicVol(true).setMusicVol(musicVolume)
                .setFuncName(MakeType.VIDEO_CUT_VIDEO.parma2_desc);
        // When original-volume support is on, the dialog also shows a slider for the source's own
        // sound, starting at originalVolume.
        if (supportOriginalVolume) {
            bgParams.setSupperOriginalVol1(true).setOriginalVol1(originalVolume)
                    .start(getSupportFragmentManager());

        } else {
            bgParams.start(getSupportFragmentManager());
        }
    }

    /**
     * Chooses whether clickSelectMusic adds the original-sound slider.
     */
    boolean supportOriginalVolume = true;
    //复制的人物
    List<CopyPersonView> personCopies = new ArrayList<>();
    //所有复制的贴纸
    List<CopyStickerView> stickerCopies = new ArrayList<>();

    /**
     * 添加人物图层
     */
    private void addPersonCopy() {
        //限制人物复制数量
        if (personCopies.size() >= MAX_PERSON_COPIES) {
            ToastUtils2.showShort("最多只能复制" + MAX_PERSON_COPIES + "次");
            return;
        }
        // A copy is built from personView's thumbnail, so nothing can be copied until the person
        // view exists.
        if (personView == null) {
            ToastUtils2.showShort("素材有误，请重新选择");
            return;
        }
        // The new copy is added on top of flPreview's children; personView is moved back above it
        // at the end of this method.
        CopyPersonView copy = new CopyPersonView(this);
        flPreview.addView(copy);

        Bitmap curBitmap = null;
        Bitmap curBitmap2 = null;
        // Reusing the first copy's thumbnails keeps every copy showing the same image as the
        // existing ones without re-rendering personView.
        if (personCopies.size() > 0) {
            curBitmap = personCopies.get(0).getThumbBmp();
            curBitmap2 = personCopies.get(0).getThumbReverseBmp();
        }
        if (curBitmap == null) {
            curBitmap = personView.getThumbNailBmp();
            curBitmap2 = BitmapUtils.flipHorizontal(curBitmap);
            // The thumbnail is drawn as shown, so for a mirrored original its flip is the plain one.
            if (personView.isSwapped()) {
                Bitmap shown = curBitmap;
                curBitmap = curBitmap2;
                curBitmap2 = shown;
            }
        }
        // The copy starts mirrored the same way as the original, so its exchanged flag agrees with
        // the thumbnail pair chosen above.
        copy.exchanged = personView.isSwapped();
        // Passes the current copy count as the new copy's index, 0 for the first copy.
        copy.showPart(curBitmap, curBitmap2, personCopies.size());

        // Deleting a copy removes it from both flPreview and personCopies, which keeps the list
        // order and the child order in step.
        copy.setDelCall(new VipPermissions.Callback2<CopyPersonView>() {
            @Override
            public void call(CopyPersonView args) {
                flPreview.removeView(args);
                personCopies.remove(args);
            }
        });
        // Selecting a copy (second argument true) hides every other copy's frame and moves the
        // copy to the end of personCopies and to the top of flPreview. The most recently selected
        // copy is therefore drawn above the rest, including the original, and getPersonLayerIndex
        // and the export loops follow that new order.
        copy.setShowOptCallBack(new VipPermissions.BiCallback<CustContentPhotoView, Boolean>() {
            @Override
            public void call(CustContentPhotoView result1, Boolean result2) {
                //隐藏原图的选框
                personView.showOptViews(false);
                if (result2) {
                    if (personCopies.size() > 0) {
                        //显示选框，将其他选框隐藏，将当前选框的layout在层级中移到最后
                        for (CopyPersonView itemCopy : personCopies) {
                            if (itemCopy != result1) {
                                itemCopy.showOptViews(false);
                            } else {
                                //先从布局中移除，然后，再添加到最后面
                                flPreview.removeView(result1);
                            }
                        }
                        // The remove-then-add runs once after the loop, so the list is not
                        // modified while it is being iterated.
                        personCopies.remove(result1);
                        personCopies.add((CopyPersonView) result1);
                        flPreview.addView(result1);
                    }
                }
            }
        });
        copy.showOptViews(false);
        personCopies.add(copy);
        //人物展示在画面的最上面
        flPreview.removeView(personView);
        // Re-adding personView puts it last among flPreview's children, so right after adding a
        // copy getPersonLayerIndex reports the original above every copy.
        flPreview.addView(personView);
    }

    /**
     * 添加贴纸图层
     */
    private void addStickerCopy(CropStickerDetailBean bean) {
        //限制贴纸复制数量
        if (stickerCopies.size() >= MAX_STICKER_COPIES) {
            ToastUtils2.showShort("最多只能添加" + MAX_STICKER_COPIES + "张贴纸");
            return;
        }
        // Nothing is added when the sticker image or its mirrored version cannot be produced.
        Bitmap curBitmap = ImageUtils.getBitmap(bean.getImg());
        if (curBitmap == null) {
            return;
        }
        Bitmap curBitmap2 = BitmapUtils.flipHorizontal(curBitmap);
        if (curBitmap2 == null) {
            return;
        }
        CopyStickerView copy = new CopyStickerView(this);
        // Stickers live in canvasBg, not flPreview, so they never change the person layer index.
        canvasBg.addView(copy);
        // Also stores the source path; addStickerLayers reads its extension to export GIF stickers
        // as animated layers.
        copy.showSticker(curBitmap, curBitmap2, stickerCopies.size(), bean.getImg());
        copy.setDelCall(new VipPermissions.Callback2<CopyStickerView>() {
            @Override
            public void call(CopyStickerView args) {
                canvasBg.removeView(args);
                stickerCopies.remove(args);
            }
        });
        // Selection works as for person copies: the selected sticker moves to the end of
        // stickerCopies and to the top of canvasBg, which is also the order addStickerLayers adds
        // export layers in.
        copy.setShowOptCallBack(new VipPermissions.BiCallback<CustContentPhotoView, Boolean>() {
            @Override
            public void call(CustContentPhotoView result1, Boolean result2) {
                //隐藏原图的选框
                personView.showOptViews(false);
                if (result2) {
                    if (stickerCopies.size() > 0) {
                        //显示选框，将其他选框隐藏，将当前选框的layout在层级中移到最后
                        for (CopyStickerView itemCopy : stickerCopies) {
                            if (itemCopy != result1) {
                                itemCopy.showOptViews(false);
                            } else {
                                //先从布局中移除，然后，再添加到最后面
                                canvasBg.removeView(result1);
                            }
                        }
                        stickerCopies.remove(result1);
                        stickerCopies.add((CopyStickerView) result1);
                        canvasBg.addView(result1);
                    }
                }
            }
        });
        copy.showOptViews(false);
        stickerCopies.add(copy);
    }


    //模糊背景图及其保存路径
    private Bitmap blurredBitmap;
    /**
     * Cache file of blurredBitmap, handed to the background fragment as its preview image.
     */
    private String blurredPath;

    /**
     * 根据抠像素材生成模糊背景图
     */
    private void updateBlurredBackground() {
        // Blurs cheaply by shrinking to 20%, blurring with radius 50 and stretching back without
        // filtering: a 1080x1920 frame is blurred at 216x384 and returned to 1080x1920. The
        // intermediate bitmaps are recycled; blurredBitmap itself is kept for ivBg and the blur
        // theme option.
        Bitmap originalBitmap = BitmapUtils.loadEditBitmap(this, personView.getOriginPath());
        Bitmap scaledBitmap = BitmapUtils.scaleBitmapUniform(originalBitmap, 0.2f); // 先缩小图像
        Bitmap smallBlurredBitmap = BitmapUtils.blurBitmap(this, scaledBitmap, 50);
        scaledBitmap.recycle();
        // 将缩小后的模糊图像放大回原始尺寸
        blurredBitmap = Bitmap.createScaledBitmap(smallBlurredBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), false);
        smallBlurredBitmap.recycle();
        originalBitmap.recycle();
        blurredPath = BitmapUtils.saveBitmapToCacheFile(blurredBitmap, false);
        if (bgThemeFragment != null) {
            bgThemeFragment.updatePreview(blurredPath);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //抠像视图变化时，更新模糊背景，并重新生成复制视图的Thumb
        personView.setChangeCallBack(new VipPermissions.Callback2<Boolean>() {
            @Override
            public void call(Boolean args) {
                // Runs when the person media changes: the blur is regenerated from the new source,
                // and if the blur theme is active the background switches to it. Every copy is
                // then redrawn from the new thumbnail with its own index; if the thumbnail or its
                // flip cannot be made, the copies keep their old images.
                updateBlurredBackground();
                if (useBlurBackground) {
                    bgPath = personView.getOriginPath();
                    ivBg.setImageBitmap(blurredBitmap);
                }
                if (personCopies.size() > 0) {
                    Bitmap normalBitmap = personView.getThumbNailBmp();
                    if (normalBitmap == null) {
                        return;
                    }
                    Bitmap exchangeBitmap = BitmapUtils.flipHorizontal(normalBitmap);
                    if (exchangeBitmap == null) {
                        return;
                    }
                    int nums = personCopies.size();
                    for (int i = 0; i < nums; i++) {
                        personCopies.get(i).showPart(normalBitmap, exchangeBitmap, i);
                    }
                }
            }
        });
        //选中人物时，隐藏复制视图的选框并将人物置顶
        personView.setShowOptCallBack(new VipPermissions.BiCallback<CustContentPhotoView, Boolean>() {
            @Override
            public void call(CustContentPhotoView result1, Boolean result2) {
                // Selecting the original hides every copy's frame and lifts personView to the top
                // of flPreview, which makes it the last person layer on export.
                if (result2) {
                    if (personCopies.size() > 0) {
                        for (CopyPersonView itemCopy : personCopies) {
                            itemCopy.showOptViews(false);
                        }
                        flPreview.removeView(personView);
                        flPreview.addView(personView);
                    }
                }
            }
        });
        personView.setOnMatrixChangedListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // On pan or zoom of the person, copies only swap in fresh thumbnails and keep
                // their own positions; when the original is mirrored, the flipped image becomes
                // the normal thumbnail, as in addPersonCopy.
                if (personCopies.size() > 0) {
                    Bitmap normalBitmap = personView.getThumbNailBmp();
                    if (normalBitmap == null) {
                        return;
                    }
                    Bitmap exchangeBitmap = BitmapUtils.flipHorizontal(normalBitmap);
                    if (exchangeBitmap == null) {
                        return;
                    }
                    int nums = personCopies.size();
                    for (int i = 0; i < nums; i++) {
                        if (personView.isSwapped()) {
                            personCopies.get(i).updateThumbs(exchangeBitmap, normalBitmap);
                        } else {
                            personCopies.get(i).updateThumbs(normalBitmap, exchangeBitmap);
                        }
                    }
                }
            }
        });
        personView.setGreenCallBack(new VipPermissions.Callback2<Boolean>() {
            @Override
            public void call(Boolean args) {
                // Clears the background, so bgPath becomes empty and an export fills the
                // background with green: a colour on the DrawPad path, a generated green image on
                // the timeline path.
                setBackgroundImage("");
            }
        });
    }


    /**
     * 合成抠像视频
     */
    private void composePreview(boolean greenVideo) {
        // Durations are in microseconds. An image lasts as long as the cut music, which
        // clickPreview has already required, and a video as long as itself. Seconds from
        // FFmpegUtil are multiplied by 1,000,000, so 12.5 s becomes 12,500,000, and a zero result
        // falls back to MediaInfo.
        long totalDuration = 0;
        if (SelectMediaActivity.isImageFile(personView.getOriginPath())) {
            //图片就从音乐裁剪 得到音乐时长
            totalDuration = (long) (FFmpegUtil.getDurationSeconds(shortMusic.getCut_music()) * 1000000f);
            if (totalDuration == 0) {
                //时长获取失败时用MediaInfo读取
                MediaInfo media = new MediaInfo(shortMusic.getCut_music());
                media.prepare();
                totalDuration = media.getDurationUs();
            }
        } else {
            //视频就从视频裁剪 得到视频时长
            totalDuration = (long) (FFmpegUtil.getDurationSeconds(personView.getOriginPath()) * 1000000f);
            if (totalDuration == 0) {
                //时长获取失败时用MediaInfo读取
                MediaInfo media = new MediaInfo(personView.getOriginPath());
                media.prepare();
                totalDuration = media.getDurationUs();
            }
        }
        int videoWidth = flPreview.getWidth();
        int videoHeight = flPreview.getHeight();
        // A zero duration after both readers leaves nothing to render, so the loading dialog
        // opened by clickPreview is released and the export stops.
        if (totalDuration == 0) {
            ToastUtils2.showShort("视频异常，请切换抠像视频后重试");
            LoadingDialogManager.getInstance().release();
            return;
        }
        // Saved before exporting so publishStory can put the zoom and crop state back afterwards.
        saveMatrixState();
        //添加防抖处理
        if (TimeLogger.checkThrottle2s()) {
            return;
        }
        // Zero widths mean the views have not been laid out yet, which would make the output
        // height and the ratio below divide by zero.
        if (canvasBg.getWidth() == 0 || videoWidth == 0) {
            ToastUtils2.showShort("合成异常，请切换抠像视频后重试");
            LoadingDialogManager.getInstance().release();
            return;
        }
        // The output is videoResolution wide, with a height that keeps canvasBg's aspect: 720 on a
        // 360x640 canvas gives 720*640/360 = 1280. The ratio maps preview pixels to output pixels;
        // with a 360-wide preview it is 2.0, so a person view at left 30 lands at x 60. rectF is
        // personView's bounds in output pixels.
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "视频抠像");
        //视频的高度
        int fitVideoHeight = videoResolution * canvasBg.getHeight() / canvasBg.getWidth();
        //图层大小转换,屏幕上的图层坐标转换为真实的视频坐标
        float ratio = videoResolution * 1f / videoWidth;
        //计算预览视图中人物图层的矩形
        RectF rectF = new RectF(personView.getLeft() * ratio, personView.getTop() * ratio,
                personView.getRight() * ratio, personView.getBottom() * ratio);
        //绿幕视频使用时间线合成
        if (greenVideo) {
            // Green-screen videos are keyed on a timeline first; a true return means that export
            // is running and its callbacks finish it, and false, when no timeline could be
            // created, falls through to the DrawPad path.
            if (SelectMediaActivity.isVideoFile(personView.getOriginPath())) {
                //使用时间线合成预览，失败才使用继续使用原有合成方式
                if (compileTimelineVideo(videoResolution, fitVideoHeight, totalDuration, cropRect, rectF, ratio)) {
                    return;
                }
            }
        }
        try {
            // Output size is videoResolution by fitVideoHeight for totalDuration; if the job
            // cannot be created, the message is shown and the method stops.
            drawPad = new DrawPadAllExecute2(this.getApplicationContext(), videoResolution, fitVideoHeight, totalDuration);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }
        drawPad.setFrameRate(30);
        // The bitrate is the larger of width times height times the factor from UpdateManager's
        // update info and the library's suggested bitrate for that pixel count; parseInt throws if
        // that value is not numeric.
        drawPad.setEncodeBitrate(Math.max(videoResolution * fitVideoHeight * Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()), LanSongUtil.getSuggestBitRate(fitVideoHeight * videoResolution)));
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long ptsUs, int generateProgress) {
                // Progress is stretched so that the first 30% of encoding fills the bar to 0.69
                // and the rest climbs from 0.7: 50% gives (0.5 - 0.3) * 0.428 + 0.7 = 0.7856, and
                // 100% gives about 1.0.
                float progresss = generateProgress * 1.0f / 100 + 0f;
                //0-0.3 映射到 0-0.69，其余映射到 0.7-1
                if (progresss <= 0.3f) {
                    progresss = progresss * 2.3f;
                } else {
                    progresss = (progresss - 0.3f) * 0.428f + 0.7f;
                }
                LoadingDialogManager.getInstance().updateProgress(progresss);
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstPath) {
                // Listeners are cleared after release so the finished job cannot report again;
                // then the dialog closes and the file goes to publishing.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().release();
                publishStory(dstPath);
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errCode) {
                // On error the dialog is reset rather than released, and a bug-report dialog
                // opens.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().reset();
                new BugCollector(CropVideoEnterActivity.this, "视频抠像").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
        //背景图层
        ViewBoundsHelper vb = new ViewBoundsHelper();
        // ivBg's rect as reported by ViewBoundsHelper is used as the crop of the background
        // source, so the export shows what ivBg shows.
        Rect viewRect = vb.getViewRect(ivBg);
        if (TextUtils.isEmpty(bgPath)) {
            // An empty background path means a plain green background.
            drawPad.setBackgroundColor(Color.GREEN);
        } else {
            if (SelectMediaActivity.isVideoFile(bgPath)) {
                try {
                    //背景也是视频
                    LSOVideoOption videoOption = new LSOVideoOption(bgPath);
                    // 背景视频需要裁剪，裁剪尺寸取4的倍数
                    int cropWidth = viewRect.width() % 4 == 0 ? viewRect.width() : (viewRect.width() / 4 * 4);
                    // Crop sizes are rounded down to a multiple of 4: a width of 723 becomes 720,
                    // while 724 stays.
                    int cropHeight = viewRect.height() % 4 == 0 ? viewRect.height() : (viewRect.height() / 4 * 4);
                    videoOption.setCropRect(viewRect.left, viewRect.top, cropWidth, cropHeight);
                    // The background video loops to cover totalDuration, is muted so only the
                    // person's sound and the music are heard, and is stretched to the full output
                    // size.
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    Layer videoLayer = drawPad.addVideoLayer(videoOption);
                    videoLayer.setScaledValue(videoResolution, fitVideoHeight);
                    if (useBlurBackground) {
                        j filter = new j();
                        filter.g(1f);
                        videoLayer.switchFilterTo(filter);
                    }
                } catch (Exception e) {
                    // A failing background releases the dialog, but the export continues without
                    // that layer.
                    e.printStackTrace();
                    LogUtils.e("视频抠像视频异常：" + e.getMessage());
                    LoadingDialogManager.getInstance().release();

                }
            } else if (SelectMediaActivity.isImageFile(bgPath)) {
                try {
                    //背景也是图片
                    Bitmap bmp = BitmapUtils.cropBitmapFromFile(bgPath, viewRect);
                    // An image background is cropped to the same rect and stretched to the full
                    // output size.
                    Layer bitmapLayer = drawPad.addBitmapLayer(bmp);
                    bitmapLayer.setScaledValue(videoResolution, fitVideoHeight);
                    if (useBlurBackground) {
                        j filter = new j();
                        filter.g(1f);
                        bitmapLayer.switchFilterTo(filter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("视频抠像视频异常：" + e.getMessage());
                    LoadingDialogManager.getInstance().release();
                }
            }
        }
        //抠像
        if (SelectMediaActivity.isVideoFile(personView.getOriginPath())) {
            // The person video plays as one VideoFrameLayer whose frames pass through the
            // recognizer. Every extra placement (the copies, and the original when copies sit
            // below it) is a sub-layer of that layer, so all placements show the same matted
            // frame.
            try {
                //人物视频图层
                final int layerIndex = getPersonLayerIndex();
                LSOVideoOption videoOption = new LSOVideoOption(personView.getOriginPath());
                // The person video loops and keeps its own sound at originalVolume; cropRect is
                // rounded down to multiples of 4, like the background.
                videoOption.setLooping(true);
                videoOption.setAudioVolume(originalVolume);
                if (cropRect != null) {
                    //裁剪尺寸取4的倍数
                    int cropWidth = cropRect.width() % 4 == 0 ? cropRect.width() : (cropRect.width() / 4 * 4);
                    int cropHeight = cropRect.height() % 4 == 0 ? cropRect.height() : (cropRect.height() / 4 * 4);
                    videoOption.setCropRect(cropRect.left, cropRect.top, cropWidth, cropHeight);
                }
                videoOption.setOnCustomFrameOutListener(new OnCustomFrameOutListener() {
                    // isLoaded makes the mask image load and the recognizer flip setting happen
                    // once, on the first frame delivered to this listener.
                    private boolean isLoaded = false;
                    /**
                     * 需要抠像的自定义形状
                     */
                    Bitmap maskShapeBmp = null;

                    @Override
                    public int onCustomFrameOut(ByteBuffer inFrame, ByteBuffer outFrame, int w, int h) {
                        try {
                            if (isLoaded == false) {
                                isLoaded = true;
                                if (FileUtils2.isFileExists(personView.getMaskShapePath())) {
                                    maskShapeBmp = ImageUtils.getBitmap(personView.getMaskShapePath());
                                }
                                VersaRecognizer.getInstance().setFlip(false, true);
                            }
                            // With a mask shape, the recognizer output is blended with it into
                            // outFrame. Without one, the recognizer buffer is copied straight into
                            // outFrame, which needs it to be at least as long as outFrame. Any
                            // exception returns a third code instead of stopping the export.
                            if (maskShapeBmp != null) {
                                //按遮罩形状合成抠像结果
                                ByteBuffer bufferData = VersaRecognizer.getInstance().recognize(inFrame, w, h);
                                VersaModelLoader.blendFrames(null, inFrame, bufferData, outFrame, w, h, maskShapeBmp);
                                return 102;
                            } else {
                                ByteBuffer bufferData = VersaRecognizer.getInstance().recognize(inFrame, w, h);
                                System.arraycopy(bufferData.array(), 0, outFrame.array(), 0, outFrame.array().length);
                                return 101;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("抠像api：" + e.getMessage());
                            return 103;
                        }
                    }
                });
                CopyPersonView selPart = null;
                RectF lyRect = rectF;
                // If copies exist and the original is not the lowest person layer, copy 0, the
                // lowest in stacking order, becomes the base layer and the original is added later
                // as a sub-layer; otherwise the original itself is the base.
                if (personCopies.size() > 0 && layerIndex > 0) {
                    selPart = personCopies.get(0);
                    lyRect = new RectF(selPart.getLeft() * ratio, selPart.getTop() * ratio,
                            selPart.getRight() * ratio, selPart.getBottom() * ratio);
                }
                VideoFrameLayer frameLayer = drawPad.addVideoLayer(videoOption);
                if (frameLayer != null) {
                    // Layers are placed by centre and size in output pixels.
                    frameLayer.setPosition(lyRect.centerX(), lyRect.centerY());
                    frameLayer.setScaledValue(lyRect.width(), lyRect.height());
                    if (selPart != null) {
                        if (selPart.isExchanged()) {
                            frameLayer.setLayerMirror(true, false);
                        }
                        // A placement that supports movement gets a RectAnimation from its start
                        // rect to its end rect over the whole duration, scaled by ratio.
                        if (selPart.getMoveParam().checkSupportMove()) {
                            RectAnimation rectAnim = new RectAnimation(selPart.getMoveParam().getMoveStartRectF(),
                                    selPart.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                            frameLayer.addAnimationOLD(rectAnim);
                        }
                    } else if (selPart == null) {
                        if (personView.getMoveParam().checkSupportMove()) {
                            RectAnimation rectAnim = new RectAnimation(personView.getMoveParam().getMoveStartRectF(),
                                    personView.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                            frameLayer.addAnimationOLD(rectAnim);
                        }
                        if (personView.isSwapped()) {
                            frameLayer.setLayerMirror(true, false);
                        }
                    }

                    if (personCopies.size() > 0) {
                        // Walks the copies in stacking order and adds a sub-layer for each one
                        // except the base. Right after copy number layerIndex it adds the
                        // original: copies [A, B, C] with layerIndex 2 give base A, then B, the
                        // original, then C.
                        for (int i = 0; i < personCopies.size(); i++) {
                            CopyPersonView cpt = personCopies.get(i);
                            RectF lyRect2 = new RectF(cpt.getLeft() * ratio, cpt.getTop() * ratio,
                                    cpt.getRight() * ratio, cpt.getBottom() * ratio);
                            Layer tLayer = null;
                            if (cpt != selPart) {
                                tLayer = frameLayer.addSubLayer();
                            }
                            if (tLayer != null) {
                                tLayer.setPosition(lyRect2.centerX(), lyRect2.centerY());
                                tLayer.setScaledValue(lyRect2.width(), lyRect2.height());
                                if (cpt.isExchanged()) {
                                    tLayer.setLayerMirror(true, false);
                                }
                                if (cpt.getMoveParam().checkSupportMove()) {
                                    RectAnimation rectAnim = new RectAnimation(tLayer,
                                            cpt.getMoveParam().getMoveStartRectF(),
                                            cpt.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                                    frameLayer.addAnimationOLD(rectAnim);
                                }
                            }

                            if ((i + 1) == layerIndex) {
                                Layer tSelfLayer = frameLayer.addSubLayer();
                                if (tSelfLayer != null) {
                                    tSelfLayer.setPosition(rectF.centerX(), rectF.centerY());
                                    tSelfLayer.setScaledValue(rectF.width(), rectF.height());
                                    if (personView.isSwapped()) {
                                        tSelfLayer.setLayerMirror(true, false);
                                    }
                                    if (personView.getMoveParam().checkSupportMove()) {
                                        RectAnimation rectAnim = new RectAnimation(tSelfLayer,
                                                personView.getMoveParam().getMoveStartRectF(),
                                                personView.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                                        frameLayer.addAnimationOLD(rectAnim);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building the person layer releases the dialog and the job and
                // stops the export.
                e.printStackTrace();
                LogUtils.e("抠像异常：" + e.getMessage());
                LoadingDialogManager.getInstance().release();
                drawPad.release();
                return;
            }
        } else {
            //人物图层
            if (FileUtils2.isFileExists(personView.getCropPicPath())) {
                final int layerIndex = getPersonLayerIndex();
                CopyPersonView selPart = null;
                RectF lyRect = rectF;
                if (personCopies.size() > 0 && layerIndex > 0) {
                    selPart = personCopies.get(0);
                    lyRect = new RectF(selPart.getLeft() * ratio, selPart.getTop() * ratio,
                            selPart.getRight() * ratio, selPart.getBottom() * ratio);
                }
                // The cropped picture is cut to cropRect, masked by the shape image if one exists,
                // and used as one BitmapLayer, with the copies as sub-layers in the same order as
                // the video case.
                Bitmap tmpBitmap = BitmapUtils.cropBitmapFromFile(personView.getCropPicPath(), cropRect);
                Bitmap watermarkBitmap = null;
                if (FileUtils2.isFileExists(personView.getMaskShapePath())) {
                    watermarkBitmap = ImageUtils.getBitmap(personView.getMaskShapePath());
                }
                // applyMaskToBitmap recycles the bitmap it is given and returns a new ARGB bitmap
                // of the same size, hence the reassignment.
                tmpBitmap = applyMaskToBitmap(tmpBitmap, tmpBitmap.getWidth(), tmpBitmap.getHeight(), watermarkBitmap);
                BitmapLayer bmpLayer = drawPad.addBitmapLayer(tmpBitmap);
                if (bmpLayer != null) {
                    bmpLayer.setPosition(lyRect.centerX(), lyRect.centerY());
                    bmpLayer.setScaledValue(lyRect.width(), lyRect.height());

                    if (selPart != null) {
                        if (selPart.isExchanged()) {
                            bmpLayer.setLayerMirror(true, false);
                        }
                        if (selPart.getMoveParam().checkSupportMove()) {
                            RectAnimation rectAnim = new RectAnimation(selPart.getMoveParam().getMoveStartRectF(),
                                    selPart.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                            bmpLayer.addAnimationOLD(rectAnim);
                        }
                    } else if (selPart == null) {
                        if (personView.getMoveParam().checkSupportMove()) {
                            RectAnimation rectAnim = new RectAnimation(personView.getMoveParam().getMoveStartRectF(),
                                    personView.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                            bmpLayer.addAnimationOLD(rectAnim);
                        }
                        if (personView.isSwapped()) {
                            bmpLayer.setLayerMirror(true, false);
                        }
                    }


                    if (personCopies.size() > 0) {
                        for (int i = 0; i < personCopies.size(); i++) {
                            CopyPersonView cpt = personCopies.get(i);
                            RectF lyRect2 = new RectF(cpt.getLeft() * ratio, cpt.getTop() * ratio,
                                    cpt.getRight() * ratio, cpt.getBottom() * ratio);
                            Layer tLayer = null;
                            if (cpt != selPart) {
                                tLayer = bmpLayer.addSubLayer();
                            }
                            if (tLayer != null) {
                                tLayer.setPosition(lyRect2.centerX(), lyRect2.centerY());
                                tLayer.setScaledValue(lyRect2.width(), lyRect2.height());
                                if (cpt.isExchanged()) {
                                    tLayer.setLayerMirror(true, false);
                                }
                                if (cpt.getMoveParam().checkSupportMove()) {
                                    RectAnimation rectAnim = new RectAnimation(tLayer,
                                            cpt.getMoveParam().getMoveStartRectF(),
                                            cpt.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                                    bmpLayer.addAnimationOLD(rectAnim);
                                }
                            }

                            if ((i + 1) == layerIndex) {
                                Layer tSelfLayer = bmpLayer.addSubLayer();
                                if (tSelfLayer != null) {
                                    tSelfLayer.setPosition(rectF.centerX(), rectF.centerY());
                                    tSelfLayer.setScaledValue(rectF.width(), rectF.height());
                                    if (personView.getMoveParam().checkSupportMove()) {
                                        RectAnimation rectAnim = new RectAnimation(tSelfLayer,
                                                personView.getMoveParam().getMoveStartRectF(),
                                                personView.getMoveParam().getMoveEndRectF(), 0, totalDuration, ratio);
                                        bmpLayer.addAnimationOLD(rectAnim);
                                    }
                                    if (personView.isSwapped()) {
                                        tSelfLayer.setLayerMirror(true, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Stickers are added after the person layers, then the cut music at musicVolume.
        addStickerLayers(ratio);
        if (shortMusic != null) {
            drawPad.addAudioLayer(shortMusic.getCut_music(), true, musicVolume);
        }
        // The job starts before the dialog is shown. Cancelling stops a running job and clears its
        // listeners; when nothing is running, it returns false.
        drawPad.start();
        LoadingDialogManager.getInstance().show(this);
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (drawPad != null && drawPad.isRunning()) {
                    drawPad.cancel();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 构建素材轨道
     */
    private boolean compileTimelineVideo(int width, int height, long totalDuration, Rect cropRect, RectF rectF, float ratio) {
        // Builds an NvsTimeline with a background track, one video track per person placement
        // keyed by the picked colour, and an optional music track, then compiles it to a cache
        // mp4. It returns false only when the timeline cannot be created; once compiling starts,
        // the callbacks handle success and failure.
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        //宽度调整为4的倍数，高度调整为2的倍数
        if (width % 4 != 0) {
            // Sizes are rounded up here, unlike the DrawPad crops: a width of 722 becomes 724, and
            // a height of 1281 becomes 1282.
            width = width / 4 * 4 + 4;
        }
        if (height % 2 != 0) {
            height = height / 2 * 2 + 2;
        }
        videoEditRes.imageWidth = width;
        videoEditRes.imageHeight = height;
        // Square pixels, 30 fps, and 44.1 kHz stereo audio.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        //构建时间线
        NvsTimeline timeline = nvsStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            return false;
        }

        //添加背景视频
        if (!TextUtils.isEmpty(bgPath)) {
            // The background clip is muted and fitted to ivBg's current view by
            // MattingTransformUtils; with the blur theme, a Gaussian blur of radius 50 is appended
            // before the fit.
            NvsVideoTrack bgTrack = timeline.appendVideoTrack();
            NvsVideoClip clip = bgTrack.appendClip(bgPath, 0, totalDuration);
            clip.setImageMotionAnimationEnabled(false);
            clip.setVolumeGain(0f, 0f);
            //特效相关
            clip.setClipWrapMode(2);
            clip.setPanAndScan(0f, 0f);
            clip.setSourceBackgroundColor(new NvsColor(1, 1, 1, 1));
            clip.setImageMotionMode(0);
            if (useBlurBackground) {
                //高斯模糊
                NvsFx blurFx = clip.appendBuiltinFx("Gaussian Blur");
                if (blurFx != null) {
                    blurFx.setFloatVal("Radius", 50.0f);
                }
            }
            //变换
            MattingTransformUtils.applyFitTransform(clip, ivBg, width, height);
        } else {
            // Without a background, a small green PNG is written to the cache and scaled to cover
            // the frame: 720x1280 gives max(720/108, 1280/192), about 6.67.
            Bitmap bitmap = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.GREEN);
            String outPath = DirectoryManager.getFileCachePathFor(".png");
            ImageUtils.save(bitmap, outPath, Bitmap.CompressFormat.PNG);
            NvsVideoTrack videoTrack = timeline.appendVideoTrack();
            NvsVideoClip clip = videoTrack.appendClip(outPath, 0, totalDuration);
            NvsFx fx = clip.appendBuiltinFx("Transform 2D");
            double rate = Math.max(width / 108f, height / 192f);
            fx.setFloatVal("Scale X", rate);
            fx.setFloatVal("Scale Y", rate);
        }
        //原人物的图层索引
        int layerIndex = getPersonLayerIndex();
        // The mask image is redrawn stretched to personView's aspect ratio and saved as a new
        // cache PNG for the timeline's alpha effect. For a 300x600 view (0.5) and a 400x400 mask
        // (1.0), the width stays 400 and the height becomes 400 / 0.5 = 800.
        String maskShapePath = personView.getMaskShapePath();
        if (FileUtils2.isFileExists(maskShapePath)) {
            //按人物视图的宽高比重新生成遮罩图
            Bitmap maskBitmap = BitmapUtils.loadScaledBitmap(maskShapePath);
            float matchRate = personView.getWidth() * 1.0f / personView.getHeight();
            float originRate = maskBitmap.getWidth() * 1.0f / maskBitmap.getHeight();
            int finalWidth;
            int finalHeight;
            if (matchRate > originRate) {
                finalHeight = maskBitmap.getHeight();
                finalWidth = (int) (maskBitmap.getHeight() * matchRate);
            } else {
                finalWidth = maskBitmap.getWidth();
                finalHeight = (int) (maskBitmap.getWidth() / matchRate);
            }
            Bitmap bmpOutput = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpOutput);//创建了画图的一个画板
            canvas.drawBitmap(maskBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            maskBitmap.recycle();
            maskShapePath = DirectoryManager.getFileCachePathFor(".png");
            ImageUtils.save(bmpOutput, maskShapePath, Bitmap.CompressFormat.PNG);
            bmpOutput.recycle();
        }
        //视频的裁剪颜色
        int[] cropColor = personView.getVideoCropColor();
        // Each placement uses the same source and key colour with its own rect and mirroring.
        // Tracks are appended in preview stacking order: the original goes first when layerIndex
        // is 0, and otherwise right after copy number layerIndex.
        String orgPath = personView.getOriginPath();
        if (personCopies.size() > 0) {
            //原人物在最底层
            if (layerIndex == 0) {
                addVideoClipToTimeline(timeline, true, totalDuration, orgPath, cropColor, width, height, ratio, personView.getPartShapeLayRect(), maskShapePath, personView.isSwapped());
            }
            for (int i = 0; i < personCopies.size(); ++i) {
                //原人物插在第 layerIndex 个复制之后
                CopyPersonView cpt = personCopies.get(i);
                addVideoClipToTimeline(timeline, true, totalDuration, orgPath, cropColor, width, height, ratio, cpt.getPartShapeLayRect(), maskShapePath, cpt.isExchanged());
                if ((i + 1) == layerIndex) {
                    addVideoClipToTimeline(timeline, true, totalDuration, orgPath, cropColor, width, height, ratio, personView.getPartShapeLayRect(), maskShapePath, personView.isSwapped());
                }
            }
        } else {
            //直接显示原图
            addVideoClipToTimeline(timeline, true, totalDuration, orgPath, cropColor, width, height, ratio, personView.getPartShapeLayRect(), maskShapePath, personView.isSwapped());
        }

        if (shortMusic != null) {
            //音乐轨道
            NvsAudioTrack bgMusicTrack = timeline.appendAudioTrack();
            // The music is trimmed to totalDuration, looped, and set to musicVolume.
            NvsClip audioClip = bgMusicTrack.appendClip(shortMusic.getCut_music());
            audioClip.changeTrimOutPoint(totalDuration, false);
            audioClip.setVolumeGain(musicVolume, musicVolume);
            audioClip.setLoopAudio(true);
        }

        // finalHeight holds the rounded height for use inside the callback.
        String comPath = DirectoryManager.getFileCachePathFor(".mp4");
        int finalHeight = height;
        nvsStreamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b) {
                //有贴纸时再叠加贴纸图层
                if (stickerCopies.size() > 0) {
                    exportCroppedVideo(finalHeight, totalDuration, comPath, ratio, cropRect);
                } else {
                    LoadingDialogManager.getInstance().release();
                    publishStory(comPath);
                }
            }
        });
        nvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // Removes the timeline, clears cached resources, stops the context and unregisters
                // both callbacks; onCompileFailed runs this cleanup too.
                nvsStreamingContext.removeTimeline(nvsTimeline);
                //清理掉资源
                nvsStreamingContext.clearCachedResources(false);
                nvsStreamingContext.stop();
                nvsStreamingContext.setCompileCallback(null);
                nvsStreamingContext.setCompileCallback2(null);
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                //提示非绿幕合成
                LogUtils.e(TAG + "抠视频失败");
                ToastUtils2.showShort("抠视频失败，请选择非绿布模式");
                LoadingDialogManager.getInstance().release();
                onCompileFinished(nvsTimeline);
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                if (stickerCopies.size() > 0) {
                    float progress = i / 200f;
                    LoadingDialogManager.getInstance().updateProgress(progress);
                } else {
                    float progress = i / 100f;
                    LoadingDialogManager.getInstance().updateProgress(progress);
                }
            }
        });
        // Compiles the whole timeline at its own height to comPath, then shows the loading dialog.
        nvsStreamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        nvsStreamingContext.compileTimeline(timeline, 0, timeline.getDuration(), comPath, 256, 2, 1);
        LoadingDialogManager.getInstance().show(this);
        return true;
    }

    /**
     * 显示视频尺寸选择对话框
     */
    private void showVideoSizeDialog() {
        // Refreshes the background theme list, then shows the size dialog 200 ms later with 576p
        // as its first option; if the dialog cannot be shown, the activity finishes.
        if (bgThemeFragment != null) {
            bgThemeFragment.refreshTheme();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final SelectVideoSizeDlg selectVideoSizeDlg = new SelectVideoSizeDlg();
                Bundle bundle = new Bundle();
                bundle.putString("firstResolution", "576p");
                selectVideoSizeDlg.setArguments(bundle);
                try {
                    selectVideoSizeDlg.showDialog(getSupportFragmentManager(), "videoSize", false, MakeType.VIDEO_CUT_VIDEO.parma2_desc);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    finish();
                }
            }
        }, 200);
    }

    /**
     * Main-thread handler for the delayed dialog steps and the delayed matrix restore.
     */
    private final Handler handler = new Handler();

    /**
     * 获取人物合成时图层索引
     */
    private int getPersonLayerIndex() {
        // Returns how many copies lie below personView in flPreview's child order, or 0 when there
        // are no copies. With children [copyA, personView, copyB], the loop counts copyA before
        // reaching personView, so the result is 1; children that are neither are ignored.
        int layIndex = 0;
        //人物图层
        if (personCopies.size() > 0) {
            int personIndex = 0;
            int selfIndex = 0;
            for (int i = 0; i < flPreview.getChildCount(); i++) {
                View v = flPreview.getChildAt(i);
                if (personView == v) {
                    selfIndex = personIndex;
                } else if (personCopies.contains(v)) {
                    personIndex++;
                }
            }
            layIndex = selfIndex;
        }
        return layIndex;
    }

    /**
     * 开始素材选择
     */
    private void openMediaSelect() {
        // Shows a hint, then opens the picker for a single video or image of at most
        // MAX_DURATION_SECONDS.
        Toast toast = Toast.makeText(getApplicationContext(), "清晰的人物抠出来的效果更好哦～", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        SelectMediaActivity.startWithType(this, SelectMediaActivity.SelectMediaParams.builder()
                        .setMaxDurationS(MAX_DURATION_SECONDS)
                        .setSupportPic(true).setSupportVideo(true).setTip("选择视频或者图片抠像"), FromType.CROP_VIDEO,
                new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity act, List<String> paths) {
                        // Anything other than exactly one path, or no person view, closes the
                        // screen.
                        if (personView == null || paths == null || paths.size() != 1) {
                            finish();
                            return;
                        }

                        // The person view gets the media after 200 ms. Videos then get the size
                        // dialog after 500 ms, and images the music dialog after 300 ms, which
                        // leads on to the size dialog. Other file types close the screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                personView.onMediaSelected(paths.get(0));
                            }
                        }, 200);
                        if (SelectMediaActivity.isVideoFile(paths.get(0))) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showVideoSizeDialog();
                                }
                            }, 500);
                        } else if (SelectMediaActivity.isImageFile(paths.get(0))) {
                            //图片处理，需要选择音乐
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showMusicDialog();
                                }
                            }, 300);
                        } else {
                            ToastUtils2.showShort("选择素材有误");
                            finish();
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        finish();
                    }
                });
    }

    /**
     * 编辑音乐
     */
    private void showMusicDialog() {
        // Opens online music directly, with music volume 1 and the original-sound slider at
        // originalVolume.
        SelectMusicParams bgParams = SelectMusicParams.builder()
                .setDefCutMills(0L).setMaxCutMills(MAX_DURATION_SECONDS * 1000)
                .setHighQuality(false)
                .setSelectShortMusic(true).setMusic(null)
                .setSupperMusicVol(true).setMusicVol(1)
                .setSupperOriginalVol1(true).setOriginalVol1(originalVolume)
                .setOpenOnlineMusicDirect(true);
        NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
        dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {

            @Override
            public void onMusicVolumeChange(float volume) {
                musicVolume = volume;
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                // Choosing music and dismissing without music both lead to the size dialog, so it
                // appears once whichever way this dialog ends.
                shortMusic = music;
                if (shortMusic != null) {
                    showVideoSizeDialog();
                }
            }

            @Override
            public void onDismiss() {
                if(shortMusic==null){
                    showVideoSizeDialog();
                }
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                MusicCallbackHelper.setEndFraction(this, volume);
            }

            @Override
            public void onVideoBgVolumeChange(float volume) {
                MusicCallbackHelper.setStartFraction(this, volume);
            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }
        });
        dlg.show(getSupportFragmentManager(), "", bgParams);
    }

    /**
     * 点击预览合成
     */
    @OnClick(2131362078)
    public void clickPreview() {
        // A non-empty background that MediaInfo does not support is rejected before any work.
        if (!TextUtils.isEmpty(bgPath) && !MediaInfo.isSupport(bgPath)) {
            ToastUtils2.showShort("素材有误，请重新选择");
            return;
        }
        // Export needs a photo view and an existing source file; an image also needs music, since
        // its duration comes from it.
        if (personView.getPhotoView() != null && FileUtils2.isFileExists(personView.getOriginPath())) {
            //图片抠像需要先选择音乐
            if (SelectMediaActivity.isImageFile(personView.getOriginPath()) && shortMusic == null) {
                ToastUtils2.showShort("请先选择音乐");
                clickSelectMusic();
                return;
            }
            MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "视频抠像");
            // cropRect is the person photo view's current bounds from ViewBoundsHelper; the
            // DrawPad path crops the person source with it.
            cropRect = new ViewBoundsHelper().getViewRect(personView.getPhotoView());
            LoadingDialogManager.getInstance().show(this);
            // The timeline path is used only for green-screen media with a picked key colour.
            composePreview(greenVideo && personView.getVideoCropColor() != null);
            return;
        }
        ToastUtils2.showShort("请选择需要抠像的视频或者图片");
    }

    @OnClick({R.id.iv_exchange_source, R.id.iv_help, R.id.layout_bg, R.id.layout_mask, R.id.layout_person, R.id.layout_sticker, R.id.tv_compose_green, R.id.tv_compose_smart, R.id.tv_music_select, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_exchange_source:
                if (personView != null) {
                    personView.openMediaPicker();
                }
                break;
            case R.id.iv_help:
                showComposeTip();
                break;
            case R.id.tv_music_select:
                clickSelectMusic();
                break;
            case R.id.layout_bg:
                // Each tab selects only itself and shows its page, matching the fragment order
                // from onCreate: background 0, person 1, mask 2, sticker 3. Tapping the tab that
                // is already selected does nothing.
                if (!layout_bg.isSelected()) {
                    layout_bg.setSelected(true);
                    layout_person.setSelected(false);
                    layout_mask.setSelected(false);
                    layout_sticker.setSelected(false);
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.layout_person:
                if (!layout_person.isSelected()) {
                    layout_person.setSelected(true);
                    layout_bg.setSelected(false);
                    layout_mask.setSelected(false);
                    layout_sticker.setSelected(false);
                    viewPager.setCurrentItem(1);

                }
                break;
            case R.id.layout_mask:
                if (!layout_mask.isSelected()) {
                    layout_mask.setSelected(true);
                    layout_sticker.setSelected(false);
                    layout_person.setSelected(false);
                    layout_bg.setSelected(false);
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.layout_sticker:
                if (!layout_sticker.isSelected()) {
                    layout_bg.setSelected(false);
                    layout_mask.setSelected(false);
                    layout_sticker.setSelected(true);
                    layout_person.setSelected(false);
                    viewPager.setCurrentItem(3);
                }
                break;
            case R.id.tv_compose_green:
                // The two compose buttons only toggle their selected look; greenVideo is set by an
                // event.
                tv_compose_smart.setSelected(false);
                tv_compose_green.setSelected(true);
                break;
            case R.id.tv_compose_smart:
                tv_compose_smart.setSelected(true);
                tv_compose_green.setSelected(false);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);
        // Views must be bound before personView is added to flPreview.
        ButterKnife.bind(this);
        VersaModelLoader.getInstance().init();

        personView = new CropPersonView(this);
        flPreview.addView(personView);
        // initView is posted, so it runs after personView is attached and flPreview has had a
        // layout pass.
        flPreview.post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
        layout_bg.setSelected(true);
        tv_compose_smart.setSelected(true);
        stickerFragment = CropStickerFragment.newInstance();
        stickerFragment.setCallback(new CropStickerItemFragment.OnStickerClickListener() {
            @Override
            public void onStickerClick(CropStickerDetailBean bean) {
                addStickerCopy(bean);
            }
        });
        bgThemeFragment = CVBgThemeFragment.newInstance();
        maskFragment = CVMaskFragment.newInstance();
        personFragment = CVPersonFragment.newInstance();
        List<BaseCompatFragment> list = new ArrayList<>();
        list.add(bgThemeFragment);
        list.add(personFragment);
        list.add(maskFragment);
        list.add(stickerFragment);
        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit of 5 keeps all four pages alive, so switching tabs does not recreate
        // fragments.
        viewPager.setOffscreenPageLimit(5);
        // The media picker opens right away; if nothing is picked, the screen closes.
        openMediaSelect();
    }

    /**
     * True while the blur theme is chosen; bgPath then points at the person source, and exports
     * blur the background layer or clip.
     */
    private boolean useBlurBackground = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            //人物素材抠像
            case 536:
                if (personView != null) {
                    personView.openMediaPicker();
                }
                break;
            case 534:
                addPersonCopy();
                break;
            case 535:
                clickSelectMusic();
                break;
            //video size/resolution
            case 309:
                // Sets canvasBg to the chosen aspect. Case 1 fits the parent height, so a parent
                // 1600 high gives 900x1600; the others use the screen width, so 1080 at 16:9 gives
                // 1080x607 after integer division. An unknown value leaves 0x0.
                Bundle data = event.getData();
                int selVideoSize = data.getInt("videoSize");
                int videoHeight = 0;
                int videoWidth = 0;
                int screenWidth = ScreenUtils2.getScreenWidth();
                int pHeight = ((View) canvasBg.getParent()).getHeight();
                switch (selVideoSize) {
                    //9:16
                    case 1:
                        videoWidth = pHeight * 9 / 16;
                        videoHeight = pHeight;
                        break;
                    //16:9
                    case 2:
                        videoWidth = screenWidth;
                        videoHeight = screenWidth * 9 / 16;
                        break;
                    //1:1
                    case 3:
                        videoWidth = screenWidth;
                        videoHeight = screenWidth;
                        break;
                    //4:3
                    case 4:
                        videoWidth = screenWidth;
                        videoHeight = screenWidth * 3 / 4;
                        break;
                }
                //根据选择的大小，设置容器和图片的Layout变化效果
                ViewGroup.LayoutParams canvasParams = canvasBg.getLayoutParams();
                canvasParams.width = videoWidth;
                canvasParams.height = videoHeight;
                canvasBg.setLayoutParams(canvasParams);
                //设置图片为CENTER_CROP
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.MarginLayoutParams paramFlClip = (ViewGroup.MarginLayoutParams) personView.getLayoutParams();
                // The person view is resized and centred only after canvasBg has been laid out at
                // its new size.
                canvasBg.post(() -> {
                    adjustCanvasLayout(paramFlClip, canvasParams);
                });
                // Quality codes 5, 6 and 7 set the output width to 576, 720 and 1080; any other
                // value keeps the current width.
                int quality = data.getInt("videoResolution");
                switch (quality) {
                    case 5:
                        videoResolution = 576;
                        break;
                    case 6:
                        videoResolution = 720;
                        break;
                    case 7:
                        videoResolution = 1080;
                        break;
                }
                break;
            case 358:
                Bundle dataTheme = event.getData();
                if (dataTheme != null) {
                    CropImgTheme theme = (CropImgTheme) dataTheme.getSerializable("theme");
                    cropTheme = theme;
                    // A theme with a background image turns blur off and shows that image; a theme
                    // without one switches to the blurred copy of the person source.
                    if (theme != null && !TextUtils.isEmpty(theme.getBg_img())) {
                        useBlurBackground = false;
                        setBackgroundImage(cropTheme.getBg_img());
                    } else {
                        //点击模糊按钮时
                        useBlurBackground = true;
                        bgPath = personView.getOriginPath();
                        ivBg.setImageBitmap(blurredBitmap);
                    }
                }
                break;
            case 340:
                // Stored on personView; both export paths read the mask shape path from there.
                String maskPath = event.getData().getString("music_effect_mask_shape_path");
                if (personView != null) {
                    personView.setMaskShapePath(maskPath);
                }
                break;
            case 338:
                Bundle bundle = event.getData();
                // Both volumes take effect on the next export.
                originalVolume = bundle.getFloat("OrgVolume1");
                musicVolume = bundle.getFloat("musicVolume");
                break;
            case 327:
                shortMusic = (ShortMusic) event.getData().getSerializable("music");
                break;
            case 552:
                greenVideo = event.getData().getBoolean("isGreenVideo");
                break;
            case 550:
                // Opens the track editor for the person view that shows its selection frame: the
                // original first, otherwise each copy that shows one. The editor gets the view's
                // MoveParam, its thumbnail (the mirrored one for exchanged copies), a capture of
                // the background and both layouts; its callback applies the start rect to the
                // view.
                if (personView.isShowOptView()) {
                    EditTrackFragment trackFragment = new EditTrackFragment();
                    //显示轨迹编辑视图
                    trackFragment.showWithParams(getSupportFragmentManager(), personView.getMoveParam(), "raw", personView.getThumbNailBmp(),
                            ViewImageSaver.captureView(ivBg), personView.getLayoutParams(), canvasBg.getLayoutParams(),
                            () -> editPersonTrack());
                } else {
                    if (personCopies != null && personCopies.size() > 0) {
                        for (int i = 0; i < personCopies.size(); i++) {
                            CopyPersonView cpt = personCopies.get(i);
                            if (cpt.isShowOptView()) {
                                EditTrackFragment trackFragment = new EditTrackFragment();
                                boolean flipH = cpt.isExchanged();
                                Bitmap revBmp = flipH ? cpt.getThumbReverseBmp() : cpt.getThumbBmp();
                                //显示轨迹编辑视图
                                trackFragment.showWithParams(getSupportFragmentManager(), cpt.getMoveParam(), "copy",
                                        revBmp, ViewImageSaver.captureView(ivBg), cpt.getLayoutParams(), canvasBg.getLayoutParams(),
                                        () -> editCopyTrack(cpt));
                            }
                        }
                    }
                }
                break;
        }
    }


    public static void start(Context activity) {

        Intent intent = new Intent(activity, CropVideoEnterActivity.class);
        activity.startActivity(intent);
    }


    /**
     * ivBg's supplementary matrix, saved before export and on pause; it stays null until first
     * saved.
     */
    Matrix savedMatrix;

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on pause and restores 300 ms after resume, so the background zoom and the person
        // state come back after another screen.
        saveMatrixState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreMatrixState();
            }
        }, 300);
    }

    /**
     * 编辑人物裁剪轨迹
     */
    private void editPersonTrack() {
        // Moves and resizes the original to the start of its edited track.
        applyMoveParam(personView, personView.getMoveParam());
    }

    /**
     * 编辑复制出来的人物轨迹
     */
    private void editCopyTrack(CopyPersonView cpt) {
        applyMoveParam(cpt, cpt.getMoveParam());
    }

    /**
     * 还原缩放位置
     */
    private void restoreMatrixState() {
        //处理背景图缩放
        if (savedMatrix != null) {
            ivBg.setDisplayMatrix(savedMatrix);
        }
        //还原抠像区域状态
        if (personView != null) {
            personView.restoreStatus();
        }
    }

    /**
     * 保存缩放位置
     */
    private void saveMatrixState() {
        //保存缩放
        savedMatrix = new Matrix();
        // getSuppMatrix copies the user's pan and zoom into a fresh matrix, so later gestures do
        // not change the saved copy.
        ivBg.getAttacher().getSuppMatrix(savedMatrix);
        personView.saveStatus();
    }

    public Bitmap applyMaskToBitmap(Bitmap originalBitmap, int outWidth, int outHeight, Bitmap maskBitmap) {
        // Draws the original at 0,0 into a new ARGB bitmap of outWidth by outHeight. If a mask is
        // given, it is stretched over the whole output with DST_IN, which keeps the original's
        // pixels only as far as the mask is opaque. The input bitmap is always recycled, so
        // callers must use only the returned one.
        Bitmap outputBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        // Draw the original bitmap first
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        if (maskBitmap != null) {
            // Draw the mask bitmap
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            paint.setXfermode(null); // Reset Xfermode
        }
        originalBitmap.recycle();
        return outputBitmap;
    }

    private void setBackgroundImage(String path) {
        // Stores the path as bgPath and shows it in ivBg: images load directly, videos go through
        // BitmapUtils.loadEditBitmap, and an empty path clears the view; other file types leave
        // the view unchanged.
        bgPath = path;
        if (!TextUtils.isEmpty(bgPath)) {
            if (SelectMediaActivity.isImageFile(path)) {
                ivBg.setImageBitmap(ImageUtils.getBitmap(bgPath));
            } else if (SelectMediaActivity.isVideoFile(path)) {
                ivBg.setImageBitmap(BitmapUtils.loadEditBitmap(this, bgPath));
            }
        } else {
            ivBg.setImageBitmap(null);

        }
    }

    /**
     * 按轨迹起点设置视图的位置和大小
     */
    private void applyMoveParam(CustContentPhotoView optView, MoveParam moveParam) {
        // Sets the view's size and margins to the track's start rect, truncating to whole pixels
        // (a left of 12.7 becomes 12), then tells the view its new size at scale 1.
        ViewGroup.MarginLayoutParams optLayoutParams = (ViewGroup.MarginLayoutParams) optView.getLayoutParams();
        optLayoutParams.width = (int) moveParam.getMoveStartRectF().width();
        optLayoutParams.height = (int) moveParam.getMoveStartRectF().height();
        optLayoutParams.leftMargin = (int) moveParam.getMoveStartRectF().left;
        optLayoutParams.topMargin = (int) moveParam.getMoveStartRectF().top;
        //更改了人物图层的大小，对应到画板上去
        optView.setLayoutParams(optLayoutParams);
        optView.onScaleChanged(1.0f, optLayoutParams.width, optLayoutParams.height);
    }

    /**
     * 调整Canvas和自身的布局
     */
    private void adjustCanvasLayout(ViewGroup.MarginLayoutParams paramFlClip, ViewGroup.LayoutParams canvasParams) {
        //如果现操作的人物图层的尺寸超过了Canvas容器的尺寸，则根据最大变动，等比例缩放操作的人物图层的尺寸
        if ((personView.getWidth() > canvasBg.getWidth() || personView.getHeight() > canvasBg.getHeight())) {
            // Shrinks both sides by the smaller fraction of the larger overflow: an 800x1200 view
            // in a 720x1000 canvas overflows by 200, min(200/800, 200/1200) is about 0.167, giving
            // 666x1000.
            float maxChangeSize = Math.max((personView.getWidth() - canvasBg.getWidth()), (personView.getHeight() - canvasBg.getHeight()));
            float minProportion = Math.min(maxChangeSize / personView.getWidth(), maxChangeSize / personView.getHeight());
            paramFlClip.width = (int) (personView.getWidth() - (personView.getWidth() * minProportion));
            paramFlClip.height = (int) (personView.getHeight() - (personView.getHeight() * minProportion));
        }
        //人物图层居中显示
        //计算置中时的中心点
        int canTCenter = canvasParams.width / 2;
        // Centring uses the requested canvas size: in that 720x1000 canvas, the 666x1000 view gets
        // left 360 - 333 = 27 and top 0.
        int canVCenter = canvasParams.height / 2;
        int leftMargin = canTCenter - paramFlClip.width / 2;
        int topMargin = canVCenter - paramFlClip.height / 2;
        paramFlClip.leftMargin = leftMargin;
        paramFlClip.topMargin = topMargin;
        //更改之后，重新设置大小
        personView.setLayoutParams(paramFlClip);
        personView.onScaleChanged(1.0f, paramFlClip.width, paramFlClip.height);
    }

    /**
     * 在合成的视频上叠加贴纸并导出
     */
    private void exportCroppedVideo(int finalHeight, long totalDuration, String loadpath, float ratio, Rect cropRect) {
        try {
            // Second pass after a timeline compile: the composed mp4 becomes one full-size video
            // layer, stickers are drawn over it, and the result is published. Output is
            // videoResolution by finalHeight.
            drawPad = new DrawPadAllExecute2(this.getApplicationContext(), videoResolution, finalHeight, totalDuration);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }
        drawPad.setFrameRate(30);
        drawPad.setEncodeBitrate(Math.max(videoResolution * finalHeight * Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()), LanSongUtil.getSuggestBitRate(finalHeight * videoResolution)));
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long ptsUs, int generateProgress) {
                // Continues from the first pass: 0% maps to 0.5 and 100% to 1.0.
                float progresss = 0.5f + generateProgress * 1.0f / 200;
                LoadingDialogManager.getInstance().updateProgress(progresss);
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstPath) {
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().release();
                publishStory(dstPath);
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errCode) {
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().reset();
                new BugCollector(CropVideoEnterActivity.this, "抠图抠像").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
        //视频图层
        try {
            LSOVideoOption videoOption = new LSOVideoOption(loadpath);
            videoOption.setLooping(true);
            // No audio layer is added in this pass; the sound comes from the composed file at
            // originalVolume.
            videoOption.setAudioVolume(originalVolume);
            // The source is cropped to multiples of 4, rounded down, then stretched back: 720x1282
            // is cropped to 720x1280 and scaled to 720x1282.
            int cropWidth = videoResolution % 4 == 0 ? videoResolution : (videoResolution / 4 * 4);
            int cropHeight = finalHeight % 4 == 0 ? finalHeight : (finalHeight / 4 * 4);
            videoOption.setCropRect(0, 0, cropWidth, cropHeight);
            videoOption.setLooping(true);
            Layer videoLayer = drawPad.addVideoLayer(videoOption);
            videoLayer.setScaledValue(videoResolution, finalHeight);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("抠图抠像视频异常：" + e.getMessage());
            LoadingDialogManager.getInstance().release();
            drawPad.release();
            return;
        }
        addStickerLayers(ratio);
        drawPad.start();
    }

    /**
     * 添加贴纸图层
     */
    private void addStickerLayers(float ratio) {
        // Adds one layer per sticker in stickerCopies order, placed by its bounds scaled by ratio.
        // The text after the last dot decides the type, so the path must contain a dot; .gif files
        // become animated layers read from the file, and anything else uses the sticker's
        // thumbnail bitmap.
        if (stickerCopies.size() > 0) {
            for (CopyStickerView cs : stickerCopies) {
                RectF f = new RectF(cs.getLeft() * ratio, cs.getTop() * ratio, cs.getRight() * ratio, cs.getBottom() * ratio);
                String path = cs.getPicPath();
                String suffix = path.substring(path.lastIndexOf("."));
                if (".gif".equals(suffix)) {
                    Layer gifLayer = drawPad.addGifLayer(path);
                    if (gifLayer != null) {
                        gifLayer.setPosition(f.centerX(), f.centerY());
                        gifLayer.setScaledValue(f.width(), f.height());
                    }
                } else {
                    Bitmap bmp = cs.getThumbBmp();
                    Layer bmpLayer = drawPad.addBitmapLayer(bmp);
                    if (bmpLayer != null) {
                        bmpLayer.setPosition(f.centerX(), f.centerY());
                        bmpLayer.setScaledValue(f.width(), f.height());
                    }
                }

            }
        }
    }

    /**
     * 添加视频轨道
     */
    private void addVideoClipToTimeline(NvsTimeline timeline, boolean onTop, long duration, String path, int[] cropColor,
                                        int videoWidth, int videoHeight, float ratio, Rect cropRect, String maskShapePath, boolean flipped) {
        // Appends a new track holding the whole source for the given duration; onTop chooses
        // between originalVolume and silence, and every call in this class passes true.
        NvsVideoTrack reviewTrack = timeline.appendVideoTrack();
        NvsVideoClip clip = reviewTrack.appendClip(path, 0, duration);
        if (onTop) {
            clip.setVolumeGain(originalVolume, originalVolume);
        } else {
            clip.setVolumeGain(0f, 0f);
        }
        // The keyer is configured only when there is a key colour; the colour's channels are
        // scaled to 0–1, so Color.GREEN gives a 1, r 0, g 1, b 0.
        NvsFx keyerFx = clip.appendBuiltinFx("Master Keyer");
        if (keyerFx != null && cropColor != null) {
            keyerFx.setBooleanVal("Spill Removal", true);
            keyerFx.setFloatVal("Spill Removal Intensity", 0.0);
            keyerFx.setFloatVal("Shrink Intensity", 0.4);
            NvsColor color = new NvsColor(1.0f, 1.0f, 1.0f, 1.0f);
            color.a = Color.alpha(cropColor[0]) / 255.0f;
            color.r = Color.red(cropColor[0]) / 255.0f;
            color.g = Color.green(cropColor[0]) / 255.0f;
            color.b = Color.blue(cropColor[0]) / 255.0f;
            keyerFx.setColorVal("Key Color", color);
        }
        //画面变换
        MattingTransformUtils.applyFitTransform(clip, personView.getPhotoView(), videoWidth, videoHeight);
        //裁剪抠像区域(自定义遮罩)
        if (FileUtils2.isFileExists(maskShapePath)) {
            NvsFx maskFx = clip.appendBuiltinFx("Set Alpha");
            maskFx.setStringVal("Alpha File", maskShapePath);
        }
        // A mirrored placement gets its own Transform 2D with Scale X -1 before the placement
        // transform.
        if (flipped) {
            NvsFx flipFx = clip.appendBuiltinFx("Transform 2D");
            flipFx.setFloatVal("Scale X", -1.0);
        }
        // Scale is the larger of the rect's width and height over the preview's; translation is
        // the rect centre's offset from the preview centre times ratio, with Y negated. A 360x640
        // preview, a 180x320 rect centred at (240, 200) and ratio 2 give scale 0.5, Trans X 120
        // and Trans Y 240.
        NvsFx rectFx = clip.appendBuiltinFx("Transform 2D");
        //按照图层位置移动视频
        float multipleW = cropRect.width() * 1f / flPreview.getWidth();
        float multipleH = cropRect.height() * 1f / flPreview.getHeight();
        double multopleMix = multipleW > multipleH ? multipleW : multipleH;
        rectFx.setFloatVal("Scale X", multopleMix);
        rectFx.setFloatVal("Scale Y", multopleMix);
        float moveX = cropRect.centerX() - flPreview.getWidth() / 2f;
        float moveY = cropRect.centerY() - flPreview.getHeight() / 2f;
        rectFx.setFloatVal("Trans X", moveX * ratio);
        rectFx.setFloatVal("Trans Y", -moveY * ratio);
    }

    @Override
    public void onBackPressed() {
        // Back shows the discard dialog instead of closing at once; the close button goes through
        // here too.
        DeviceUtils.showDiscardDialog(this);
    }

}
