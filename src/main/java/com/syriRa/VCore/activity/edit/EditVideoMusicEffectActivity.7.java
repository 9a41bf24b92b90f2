package com.syriRa.VCore.activity.edit;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtTitleParams;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ReplaceMediaItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.draft.MusicEffectDraft;
import com.syriRa.VCore.entity.draft.music_template.DazzleColorAnimation;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.entity.draft.music_template.TemplateMusic;
import com.syriRa.VCore.entity.draft.music_template.Title;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {

    private static final int RQ_REPLACE_MEDIA = 1;
    private static final int RQ_LYRIC_ENTER_ANIMATION = 3;

    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;

    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;
    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.ll_edit_subtitle)
    TextView tvEditSubtitle;

    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;

    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;

    ShortMusic shortMusic;

    String bgImageSource; //背景图
    String bgImageExtra; //背景视频

    String maskShapePath;
    private String currentSubtitle;
    AudioClipInfo musicClip;

    MusicEffectTemplate musicEffectTemplate;


    @BindView(R.id.iv_open_music3d)
    ImageView iv_open_music3d;
    int backgroundColor;
    int screenWidth;
    int screenHeight;
    private float textScale;
    float videoBgVolume = 0;
    boolean isMusic3d = false;
    PartPlayShape partPlayShape = null;
    private final ArrayList<String> lyricTexts = new ArrayList<>();
    private final ArrayList<Float> floatList = new ArrayList<>();
    private Matrix matrix;
    private Matrix bgDisplayMatrix;
    private Matrix freePhotoMatrix;
    private float aspectRatio = 16f / 9;
    private boolean hasLyrics = false;

    private float computeMaxTextHeight(AV av, float preMaxH, float textScale) {
        // Starts at the second style, so the first entry is never measured. Returns the largest
        // text height found, or the given value if no style has text. A list of zero or one
        // entries skips the loop.
        for (int i = 0, size = av.getShotImageTextStyleList().size() - 1; i < size; i++) {
            ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i + 1);
            if (TextUtils.isEmpty(textStyle.getPhotoDesc())) {
                continue;
            }
            VerticalRichTxtView richTxtView = new VerticalRichTxtView(this);
            richTxtView.setPreMaxH(screenWidth, preMaxH);
            richTxtView.setTextStyle(textStyle);
            richTxtView.setSupportDrag(false);
            if (richTxtView.getTxtInfo() != null && richTxtView.getTxtInfo().mLineList.size() > 0) {
                textScale = Math.max(richTxtView.getTxtInfo().getTxtShowRectF().height(), textScale);
            }
        }
        return textScale;
    }

    private void onEditSubtitleClick() {
        // The button label decides which analytics event is sent: adding lyrics or editing them.
        if ("添加歌词".equals(tvEditSubtitle.getText().toString())) {
            MobclickAgent.onEvent(getApplicationContext(), "Click_3DMusic_Add_Lyrics");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "Click_3DMusic_Edit_Lyrics");
        }
        if (AVFileEditor.getInstance().getAV() == null) {
            //合成歌词到视频
            showLoading();
            ShotTxtAppStyle currentShotTxtStyle = AVFileEditor.getInstance().getShotTxtAppStyle();
            AVFileEditor.getInstance().createAV(lyricTexts, floatList
                    , musicClip.getPath(), musicClip.getDurationS(), null, null, false);
            //沿用之前的字幕样式
            AVFileEditor.getInstance().setShotTxtAppStyle(currentShotTxtStyle);
            hideLoading();
        }
        // Lyrics are marked as not yet applied until the timeline returns.
        hasLyrics = false;
        //时间轴 设置时长
        TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setMusicName(currentSubtitle)
                .setSupportRichTxt(true)
                .setSupportTxtLineRole(true)
                .setSupportSearchLyric(true)
                .start(this, RQ_LYRIC_ENTER_ANIMATION);
    }

    /**
     * The three matrices are made once and then refilled on each call with the current zoom and
     * pan of the background, fade and part views.
     */
    private void saveMatrices() {
        if (null == bgDisplayMatrix) {
            bgDisplayMatrix = new Matrix();
        }
        iv_bg.getAttacher().getSuppMatrix(bgDisplayMatrix);

        if (null == matrix) {
            matrix = new Matrix();
        }
        SuperPhotoView view = (SuperPhotoView) superPhotoView;
        view.getPhotoView().getAttacher().getSuppMatrix(matrix);

        if (null == freePhotoMatrix) {
            freePhotoMatrix = new Matrix();
        }
        SuperPhotoView photoView = (SuperPhotoView) freePhotoView;
        photoView.getPhotoView().getAttacher().getSuppMatrix(freePhotoMatrix);
    }

    private void loadDraft(String draftName) {
        String jsonStr = SpUtils.getInstance(draftName).getString(draftName);
        // The draft needs the saved JSON, its draft folder and the preferences file on disk. If
        // any is missing the screen closes. The return is needed because finish does not stop this
        // method.
        if (TextUtils.isEmpty(jsonStr) || !FileUtils2.isFileExists(DirectoryManager.getInstance().getDraftDir(draftName))
                || !FileUtils2.isFileExists(DirectoryManager.getInstance().getSharedPrefsDir() + draftName + ".xml")) {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
            return;
        }
        restoreDraft(JsonUtils.fromJson(jsonStr, MusicEffectDraft.class));
    }

    final LayoutInfo buildLayoutInfo() {
        ViewBoundsHelper helper = new ViewBoundsHelper();
        Rect src = helper.getBounds(iv_bg);
        String filePath;
        // A background video wins over a background image, and with neither the default music
        // background is used.
        if (null != (filePath = bgImageExtra)) {
            VideoLayoutInfo videoData = new VideoLayoutInfo(filePath, src, null);
            // Volume is scaled to a whole percent and truncated, so 0.5 gives 50 and 0.999 gives
            // 99.
            videoData.setAudioVolume((int) (videoBgVolume * 100));
            videoData.setTransparency(backgroundColor );
            return videoData;
        }
        if (null != (filePath = bgImageSource)) {
            LayoutInfo bgData = new PicLayoutInfo(filePath, src, null);
            bgData.setTransparency(backgroundColor);
            return bgData;
        }
        LayoutInfo bgData = new PicLayoutInfo(getMusicVideoBgData(), src, null);
        bgData.setTransparency(backgroundColor);
        return bgData;
    }

    /**
     * 打开时间轴 输入歌词
     */
    private void openLyricEditor() {
        // A music track must be chosen first, because the lyric AV is built from its clip.
        if (null == shortMusic) {
            showSelectMusicDlg(false);
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }
        if (AVFileEditor.getInstance().getAV() == null) {
            //合成歌词到视频
            showLoading();
            // The subtitle style is read before createAV and put back after it, so the style
            // chosen earlier still applies to the rebuilt AV.
            ShotTxtAppStyle currentShotTxtStyle = AVFileEditor.getInstance().getShotTxtAppStyle();
            AVFileEditor.getInstance().createAV(lyricTexts, floatList
                    , musicClip.getPath(), musicClip.getDurationS(), null, null, false);
            //沿用之前的字幕样式
            AVFileEditor.getInstance().setShotTxtAppStyle(currentShotTxtStyle);
            hideLoading();
            ToastUtils2.showShort("请先编辑字幕...");
            //时间轴 设置时长
            TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setMusicName(currentSubtitle)
                    .start(this, RQ_LYRIC_ENTER_ANIMATION);
            return;
        }
        if (lyricTexts.size() == 0) {
            ToastUtils2.showShort("请先编辑字幕...");
            //时间轴 设置时长
            TxtTimeLineActivity.Builder.create().setCanBold(true).setHasBorderColor(true).setNeedEditEndTime(true).setMusicName(currentSubtitle)
                    .start(this, RQ_LYRIC_ENTER_ANIMATION);
        } else {
            // A list holding one empty line counts as no lyrics, like an empty list, and both open
            // the timeline with bold and border options.
            if (lyricTexts.size() == 1 && TextUtils.isEmpty(lyricTexts.get(0))) {
                ToastUtils2.showShort("请先编辑字幕...");
                //粗体  边框颜色
                TxtTimeLineActivity.Builder.create().setCanBold(true).setHasBorderColor(true).setNeedEditEndTime(true).setMusicName(currentSubtitle)
                        .start(this, RQ_LYRIC_ENTER_ANIMATION);
            } else {
                // Only real lyrics go to the beat-sync screen, and its result comes back under the
                // same request code as the timeline.
                SongKaDianActivity.startForResult(this, lyricTexts, RQ_LYRIC_ENTER_ANIMATION);
            }
        }
    }

    private void openLyricTimeline(String audioPath, ArrayList<String> textList, ArrayList<Float> timeList, List<TimeTxtBean> timeTxtBeans) {
        float duration = FfmpegVideoEditor.getDurationSeconds(audioPath);
        ShotTxtAppStyle currentShotTxtStyle = AVFileEditor.getInstance().getShotTxtAppStyle();
        AVFileEditor.getInstance().createAV(textList, timeList
                , audioPath, duration, null, null, false);
        // Timing beans are attached only after refreshAV, to the AV just built from this audio.
        AVFileEditor.getInstance().refreshAV();
        AVFileEditor.setTimeTxtBeans(AVFileEditor.getInstance().getAV(), timeTxtBeans);
        hasLyrics = false;
        TxtTimeLineActivity.Builder.create().setHasBorderColor(true)
                .setNeedEditEndTime(true).setSupportRichTxt(true)
                .setSupportTxtLineRole(true)
                .setMusicName(currentSubtitle).setSupportSearchLyric(true).setSupportKaDian(true).start(this, RQ_LYRIC_ENTER_ANIMATION);
        // The style is restored after start(), which only queues the launch, so it is back in
        // place before the timeline screen opens.
        AVFileEditor.getInstance().setShotTxtAppStyle(currentShotTxtStyle);
    }

    private void addTitleControllers(MusicEffectTemplate musicEffectTemplate) {
        for (Title title : musicEffectTemplate.titleList) {
            title.textInfo.notifyTypefaceDownloadSuccess();
            RichTextController controller = new RichTextController(this,
                    TextSetParams.getCanvasWidth(this), title.textInfo.textContent,
                    title.textInfo.getStyle(), 9, Paint.Align.CENTER, null);
            title.animation.loadAnimationParam(controller.getAnimateParam());
            controller.getTextStyle().setType(ShotImageTextStyle.Type.TITLE);
            // Title position and size are fractions of the preview, and the controller is placed
            // by its center. pointX 0.1 and width 0.4 put the center at 0.3 * 1026 = 307 px.
            controller.setLayoutPos((int) ((title.pointX + title.width / 2.0) * screenWidth), (int) ((title.pointY + title.height / 2.0) * screenHeight));
            controller.setScale((float) title.scale);
            controller.setRotate((float) title.rotating);
            mTextStickerView.addTextController(controller);
            if (title.animation != null) {
                DazzleColorAnimation dazzle = title.animation.dazzleColorAnimation;
                if (dazzle != null) {
                    if (dazzle.localContentImgArray != null) {
                        TxtTitleParams param = controller.getAnimateParam();
                        // Up to three mask images are passed. Missing entries become null, so
                        // shorter lists are accepted.
                        String file1 = dazzle.localContentImgArray.size() >= 1 ? dazzle.localContentImgArray.get(0) : null;
                        String file2 = dazzle.localContentImgArray.size() >= 2 ? dazzle.localContentImgArray.get(1) : null;
                        String file3 = dazzle.localContentImgArray.size() >= 3 ? dazzle.localContentImgArray.get(2) : null;
                        param.setMaskTxtParams(dazzle.type, file1, file2, file3);
                        String url1 = dazzle.contentImgArray.size() >= 1 ? dazzle.contentImgArray.get(0) : null;
                        String url2 = dazzle.contentImgArray.size() >= 2 ? dazzle.contentImgArray.get(1) : null;
                        String url3 = dazzle.contentImgArray.size() >= 3 ? dazzle.contentImgArray.get(2) : null;
                        param.setTxtMaskImgUrl(url1, url2, url3);
                    }
                }
            }
        }
    }

    private void layoutPreview(int videoWidth, int videoHeight) {
        int maxWidth = DisplayUtils.getScreenWidth(this);
        int maxHeight = DisplayUtils.getScreenHeight(this) - DensityUtils.dp2px(103) - DensityUtils.dp2px(60);
        float scale = 0.95f;
        // Shrinks the preview width from 95% of the screen in 5% steps until the height fits above
        // the 103dp and 60dp bars. Only six sizes are tried (95% down to 70%), so a very tall
        // video keeps the 70% size even if it still overflows. A zero videoWidth makes the ratio
        // infinite.
        for (int i = 0; i < 6; i++) {
            screenWidth = (int) (maxWidth * scale);
            // Despite the 16/9 starting value, aspectRatio is stored as height over width. For a
            // 1080x1920 video it is 1.78, so a 1026 px wide preview is 1824 px tall.
            aspectRatio = 1f * videoHeight / videoWidth;
            screenHeight = (int) (screenWidth * aspectRatio);
            if (screenHeight <= maxHeight) {
                break;
            }
            scale -= 0.05f;
        }
        // Text size is relative to a 1080 px canvas at 0.6. A 1026 px preview gives 0.57.
        textScale = 0.6f * screenWidth / 1080;
        layoutTimeCounts();
        layoutMouthSetting();
    }

    private void layoutMouthSetting() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
        mouthSettingView.getLayoutParams();
        // Sizes are in pixels. A left margin of half the preview width minus 225, half of 450,
        // centers the view horizontally, and its top starts at mid-height.
        layoutParams.width = 450;
        layoutParams.height = 600;
        layoutParams.topMargin = screenHeight / 2;
        layoutParams.leftMargin = screenWidth / 2 - 225;
        mouthSettingView.setLayoutParams(layoutParams);
    }

    private void layoutTimeCounts() {
        ViewGroup.MarginLayoutParams framesLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_time_count.getLayoutParams();
        ViewGroup.MarginLayoutParams countDownLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_time_count_down.getLayoutParams();
        // getWidth and getHeight are 0 before the views are laid out, and then the margins only
        // place the left or top edge at center or bottom. The count-up view sits 60dp above the
        // preview bottom and the countdown sits flush with it.
        framesLayoutParams.leftMargin = screenWidth / 2 - ll_time_count.getWidth() / 2;
        framesLayoutParams.topMargin = screenHeight - ll_time_count.getHeight() - DensityUtils.dp2px(60);
        countDownLayoutParams.leftMargin = screenWidth / 2 - ll_time_count_down.getWidth() / 2;
        countDownLayoutParams.topMargin = screenHeight - ll_time_count_down.getHeight();
        ll_time_count.setLayoutParams(framesLayoutParams);
        ll_time_count_down.setLayoutParams(countDownLayoutParams);
    }

    private void setMusic3dEnabled(boolean isOn) {
        // The flag and the icon are always set together.
        isMusic3d = isOn;
        if (isOn) {
            iv_open_music3d.setImageResource(R.mipmap.music_3d_red);
        } else {
            iv_open_music3d.setImageResource(R.mipmap.music_3d_gray);
        }
    }

    private void loadTemplateFromZip(String templateDir) {
        musicEffectTemplate = MusicEffectTemplate.fromZip(new File(templateDir));
        if (musicEffectTemplate == null) {
            ToastUtils2.showLong("工程文件异常");
            finish();
            return;
        }
        List<ReplaceMediaItem> replaceMediaItemList = new ArrayList<>();
        // The background entry is always offered. The part-play and blend entries are added only
        // when the template has them.
        replaceMediaItemList.add(new ReplaceMediaItem(true, true, "背景"));
        if (musicEffectTemplate.recordPlay != null) {
            replaceMediaItemList.add(new ReplaceMediaItem(true,
                    true, "局部演绎"));
        }
        if (musicEffectTemplate.shape != null) {
            replaceMediaItemList.add(new ReplaceMediaItem(true,
                    true, "溶图"));
        }
        if (replaceMediaItemList.isEmpty()) {
            fl_preview.post(new Runnable() {
                @Override
                public void run() {
                    applyMusicEffectTemplate(musicEffectTemplate);
                }
            });
        } else {
            TemplateMusic music = musicEffectTemplate.music;
            // The cast to long drops the fraction before the multiply. Begin 1.5 s and end 12.8 s
            // give 11.3 s, then 11, then 11000 ms.
            long maxMsLength = ((long) (music.endTime - music.beginTime)) * 1000;
            ARouter.getInstance().build("/timeline/replaceMedia")
                    .withLong("maxMsLength", maxMsLength)
                    .withString("replaceItemListJson", new Gson().toJson(replaceMediaItemList))
                    .navigation(this, RQ_REPLACE_MEDIA);
        }
    }

    private void applyMaskShape(int n3ViewWidth, int n3ViewHeight,
                                int maxContentWidth, int maxContentHeight) {
        if (null != maskShapePath) {
            superPhotoView.setMaskShapePath(maskShapePath);
            superPhotoView.resize(n3ViewWidth, n3ViewHeight);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) superPhotoView.getLayoutParams();
            // maxContentWidth / maxContentHeight give the center point of the view
            mp.leftMargin = maxContentWidth - n3ViewWidth / 2;
            mp.topMargin = maxContentHeight - n3ViewHeight / 2;
        }
    }

    /**
     * 将形状添加到view中
     */
    private void applyPartPlayShape(int n3ViewWidth, int n3ViewHeight,
                                    int maxContentWidth, int maxContentHeight) {
        if (null != partPlayShape) {
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2()) && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon2());
            } else {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon());
            }
            freePhotoView.setBorderStylePath(partPlayShape.getFirst_frame());

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image size into outWidth and outHeight without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(partPlayShape.getFirst_frame(), options);
            float srcImgWidth = options.outWidth;

            freePhotoView.resize(n3ViewWidth, n3ViewHeight);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) freePhotoView.getLayoutParams();
            // maxContentWidth / maxContentHeight give the center point of the view
            mp.leftMargin = maxContentWidth - n3ViewWidth / 2;
            mp.topMargin = maxContentHeight - n3ViewHeight / 2;

            // Same condition as the mask choice above, so real-size offsets are applied only when
            // the second shape icon is the mask in use.
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2()) && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                float w = Integer.parseInt(partPlayShape.getW());
                // Shape x, y, w and h are in pixels of the first-frame image, so they are divided
                // by its width over the view width. A 1080 px frame in a 540 px view gives ratio
                // 2, and x=200 becomes 100. parseInt throws on text that is not a whole number.
                float ratio = srcImgWidth / n3ViewWidth;
                int h = (int) (Integer.parseInt(partPlayShape.getH()) / ratio);
                float tx = Integer.parseInt(partPlayShape.getX()) / ratio;
                float ty = Integer.parseInt(partPlayShape.getY()) / ratio;
                freePhotoView.resetRealSize((int) (w / ratio), h, tx, ty);
            }
        }
    }

    private void applyMaskShapeSize() {
        if (maskShapePath != null) {
            superPhotoView.setMaskShapePath(maskShapePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(maskShapePath, options);
            int contentWidth = options.outWidth;
            int contentHeight = options.outHeight;
            // Mask images wider than the preview are halved in both sides. 2000x3000 in a
            // 1026x1824 preview becomes 1000x1500.
            if (contentWidth > screenWidth) {
                contentWidth /= 2;
                contentHeight /= 2;
            }
            // A mask still as tall as the preview is fitted to half the preview height, keeping
            // its proportions. 1000x2000 with a 1824 px preview gives ratio 0.5, so it becomes
            // 456x912.
            if (contentHeight >= screenHeight) {
                float ratio = 1.0f * contentWidth / contentHeight;
                contentHeight = (int) (screenHeight / 2f);
                contentWidth = (int) (contentHeight * ratio);
            }
            superPhotoView.resize(contentWidth, contentHeight);
            LogUtils.d("mask_shape_path: " + maskShapePath
                    + "\nwidth:" + contentWidth
                    + "\nheight:" + contentHeight);

        }
    }


}
