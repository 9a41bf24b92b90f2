package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.draft.MusicEffectDraft;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectBackground;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.entity.draft.music_template.RatioTransformable;
import com.syriRa.VCore.entity.draft.music_template.Shape;
import com.syriRa.VCore.entity.draft.music_template.TimeProgress;
import com.syriRa.VCore.entity.draft.music_template.Title;
import com.syriRa.VCore.tools.RectUtil2;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditVideoMusicEffectActivity extends BaseActivity
        implements SelectEnterAniDlgNew.AnimateChangeListener {
    /**
     * Static and rewritten by layoutSubtitles, so every instance sees the value from the last
     * layout pass.
     */
    public static float defaultScale = 0.5F;
    int screenWidth;
    int screenHeight;

    ShortMusic shortMusic;//音乐

    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;
    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;//换皮肤主题

    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;

    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;//视频倒计数
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;//视频倒计数view
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;


    int backgroundColor;

    private float textScale;

    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();//默认距离左右只有0.05的比例
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();

    AnimateParam animateParam2 = new AnimateParam();

    float musicVolume = 1.0f;


    boolean isSelected = false;//是否显示计时
    boolean isVisible = false;//是否有显示倒计时

    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;//竖排文字

    ColorsBorderItem colorsBorderItem;

    private boolean isReady;


    /**
     * textScale defaults to 0, so it must be assigned before this runs or both counter labels get
     * text size 0.
     */
    private void initData() {

        timeCountStyle.setSize(26.666666F);
        timeCountStyle.setMarginLeft(0.05F);
        timeCountStyle.setMarginRight(0.05F);

        timeCountDownStyle.setSize(26.666666F);
        timeCountDownStyle.setMarginLeft(0.05F);
        timeCountDownStyle.setMarginRight(0.05F);

        styleA.setMarginLeft(0.05F);
        styleA.setMarginRight(0.05F);


        tv_time_count.setTextSize(timeCountStyle.getSize() * textScale);
        tv_time_count_down.setTextSize(timeCountDownStyle.getSize() * textScale);
    }

    private void editRichTextStyle(ShotImageTextStyle tmpTextStyle, Paint.Align mAlign) {
        mTextStickerView.editRichTextController(tmpTextStyle,
                mAlign);
        mTextStickerView.invalidate();
    }

    private void addTextToSticker(TextBaseController textController) {
        mTextStickerView.addTextController(textController);
        mTextStickerView.invalidate();
    }

    private void initView() {
        // The touch is forwarded to the movable parent and consumed, so dragging the text moves
        // the whole container.
        tv_time_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_time_count.onTouchEvent(event);
                return true;
            }
        });
        ll_time_count.setOnClickListener(new LinearLayoutCanMove.TextClickListener() {
            @Override
            public void onTextClick(View textView) {
                Intent intent = new Intent(EditVideoMusicEffectActivity.this, PhotoTextActivity.class);
                intent.putExtra("IntentForm", 273);
                intent.putExtra("intent_extra_key_text", tv_time_count.getText().toString());
                intent.putExtra("intent_extra_key_text_style", timeCountStyle);
                intent.putExtra("canBold", true);
                // Request code 4 marks the elapsed-time label's edit and 5 the countdown's, so the
                // returned results can be told apart.
                startActivityForResult(intent, 4);
            }
        });
        tv_time_count_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_time_count_down.onTouchEvent(event);
                return true;
            }
        });
        ll_time_count_down.setOnClickListener(new LinearLayoutCanMove.TextClickListener() {
            @Override
            public void onTextClick(View textView) {
                Intent intent = new Intent(EditVideoMusicEffectActivity.this, PhotoTextActivity.class);
                intent.putExtra("IntentForm", 273);
                intent.putExtra("intent_extra_key_text", tv_time_count_down.getText().toString());
                intent.putExtra("intent_extra_key_text_style", timeCountDownStyle);
                intent.putExtra("canBold", true);
                startActivityForResult(intent, 5);
            }
        });

        freePhotoView.setMaxDurationS(defaultHeight);
        superPhotoView.setMaxDurationS(defaultHeight);

        mTextStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController textController) {
                // Only rich text sets isReady. Mask controllers open cropping only when they have
                // a file path, and plain crop controllers pass a ratio of 0.
                if (textController instanceof RichTextController) {
                    ShotImageTextStyle tmpTextStyle = ((RichTextController) textController).getTextStyle();
                    TextSetParams.builder().setTextStyle(tmpTextStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(EditVideoMusicEffectActivity.this);
                    isReady = true;
                } else if (textController instanceof CropPicVideoController) {
                    CropPicVideoController tmpController = (CropPicVideoController) textController;
                    SelectCropAreaActivity.start(EditVideoMusicEffectActivity.this, tmpController.getFilePath(), 0F);
                } else if (textController instanceof MaskCropPicVideoController) {
                    MaskCropPicVideoController tmpController = (MaskCropPicVideoController) textController;
                    if (!TextUtils.isEmpty(tmpController.getFilePath())) {
                        SelectCropAreaActivity.start(EditVideoMusicEffectActivity.this, tmpController.getFilePath(), tmpController.getRatio());
                    }
                }

            }
        });


    }


    int ratioType = 4;

    float maskAlpha;
    String maskShapePath;
    String maskShapeUrl;


    /**
     * The ratio scales only the layout rect, not srcRect. For example, ratio 2 maps
     * (10,20,110,220) to (20,40,220,440). With isPop true, null comes back for an empty path or a
     * file that is neither image nor video; only the empty path shows a toast. With isPop false, a
     * MaskLayoutInfo is always returned, possibly with an empty path.
     */
    final MaskLayoutInfo getMaskLayoutInfo(float ratio, boolean isPop) {
        MaskLayoutInfo layoutInfo;
        String filePath = superPhotoView.getSrcPath();
        Rect srcRect = superPhotoView.getSrcRect();
        Rect tmpRect = superPhotoView.getLayRect();

        Rect layoutRect = RectUtil2.toRect(new RectF(ratio * tmpRect.left,
                ratio * tmpRect.top,
                ratio * tmpRect.right,
                ratio * tmpRect.bottom));

        if (TextUtils.isEmpty(filePath)) {
            layoutInfo = null;

            if (isPop) {
                ToastUtils2.showShort( "请选择溶图模板的图片或者视频");
            }
        } else if (SelectMediaActivity.isImageFile(filePath)) {
            layoutInfo = new MaskLayoutInfo(filePath, srcRect,
                    layoutRect, maskShapePath,
                    maskAlpha);
        } else if (SelectMediaActivity.isVideoFile(filePath)) {
            layoutInfo = new MaskLayoutInfo(filePath, srcRect,
                    layoutRect, maskShapePath,
                    maskAlpha);
        } else {
            layoutInfo = null;

        }

        if (layoutInfo == null && !isPop) {//如果是生成模板不弹框，则返回空的模板信息
            layoutInfo = new MaskLayoutInfo(filePath, srcRect,
                    layoutRect, maskShapePath,
                    maskAlpha);
        }

        return layoutInfo;
    }

    KtvThemeItem ktvThemeItem;


    private void layoutSubtitles(AV av, ShotTxtAppStyle shotTxtAppStyle, ShotImageTextStyle currentEditTxtAppStyle) {
        int maxLine = 1;
        int newMaxLineInScreen = AVFileEditor.getInstance().getSubtitleStyle().getMaxVerticalLinesInScreen();
        // A value of 0 from the subtitle style means "unset" and keeps the default of one line.
        if (newMaxLineInScreen != 0) {
            maxLine = newMaxLineInScreen;
        }
        if (av.getShotImageTextStyleList().size() - 1 > maxLine) {
        }

        subTitles.removeAllViews();

        float maxW = screenWidth;
        float maxH = 0.8f * screenHeight;

        float txtRealH = measureSubtitleHeight(av, maxH,100f);
        // Entry 0 of the style list is never laid out. Entries with an empty photo description add
        // no view.
        for (int i = 0, len = av.getShotImageTextStyleList().size() ; i < len-1; i++) {
            ShotImageTextStyle currentShotImageTextStyle = av.getShotImageTextStyleList().get(i+1);//i+1 避开第0张
            if(TextUtils.isEmpty(currentShotImageTextStyle.getPhotoDesc())){
                continue;
            }
            VerticalRichTxtView tmpView = new VerticalRichTxtView(this);
            subTitles.addView(tmpView);
            tmpView.setPreMaxH((int) maxW, maxH);

            // Index i == 0 is list entry 1. If that entry has an empty description it is skipped,
            // and no view gets the app style.
            if (shotTxtAppStyle.txtAniStyle == 2 && i == 0) {
                tmpView.setTextStyle(currentShotImageTextStyle, shotTxtAppStyle);
            } else {
                tmpView.setTextStyle(currentShotImageTextStyle);
            }
            tmpView.setSupportDrag(false);


            if (tmpView.getTxtInfo() == null) {
            } else if (tmpView.getTxtInfo().mLineList.size() <= 0) {
            } else {
                int lineSize = tmpView.getTxtInfo().mLineList.size();
                // txtRealH only grows, so the container is sized for the tallest subtitle block or
                // the measured height, whichever is larger.
                txtRealH=Math.max(tmpView.getTxtInfo().getTxtShowRectF().height(),txtRealH);
                // Each shown view uses up its line count from the maxLine budget. The view that
                // exhausts the budget stays added before the loop stops.
                maxLine -= lineSize;
                if (maxLine <= 0) {
                    break;
                }
            }

        }
        addIconContainer(shotTxtAppStyle);

        // The height fraction is capped at 0.8 and then padded by 2%. For example, with txtRealH
        // 500 on a 1000 px screen: 0.5, then defaultScale 0.51, then a height of 510 px.
        float scale = Math.min(txtRealH/ screenHeight,0.8f);
        defaultScale = scale * 1.02F;

        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) subTitles.getLayoutParams();
        params.height = (int) (defaultScale * screenHeight);
        subTitles.setLayoutParams(params);

        requestSubtitleLayout();
    }


    /**
     * Returns null in three cases: a draft for spName exists with an empty version, transVideo is
     * missing or invalid, or a progress bar has no item.
     */
    final MusicEffectTemplate buildMusicEffectTemplate() {
        String spName = getIntent().getStringExtra("spName");

        if (!TextUtils.isEmpty(spName)) {
            String draftListStr = SpUtils.getInstance(spName).getString(spName);
            if (!TextUtils.isEmpty(draftListStr)) {
                // The draft version is only checked when both the draft directory and the
                // shared-prefs xml exist.
                if (FileUtils2.isFileExists(DirectoryManager.getInstance().getDraftDir(spName))
                        && FileUtils2.isFileExists(DirectoryManager.getInstance().getSharedPrefsDir() + spName + ".xml")) {
                    MusicEffectDraft musicEffectDraft = JsonUtils.fromJson(draftListStr, MusicEffectDraft.class);
                    if (TextUtils.isEmpty(musicEffectDraft.version)) {
                        return null;
                    }
                }
            }
        }


        Shape shape = null;
        if (editMode == 2 && maskShapePath != null) {
            // With isPop false, getMaskLayoutInfo never returns null, so its rects are read
            // directly. The Shape stores sizes and offsets as fractions of the screen. For
            // example, a layout left of 216 on a 1080 px wide screen is stored as 0.2.
            MaskLayoutInfo maskLayoutInfo = getMaskLayoutInfo(1f, false);

            Rect srcRect = maskLayoutInfo.getSrcRect();
            Rect layoutRect = maskLayoutInfo.getLayoutRect();
            float transparent = maskLayoutInfo.getTransparent();//可透明度
            shape = new Shape(1F * layoutRect.width() / screenWidth, 1F * layoutRect.height() / screenHeight
                    , 1F * layoutRect.left / screenWidth, 1F * layoutRect.top / screenHeight, 1.0d, transparent
                    , 1F * srcRect.left / screenWidth, 1F * srcRect.top / screenHeight
                    , 1F * srcRect.width() / screenWidth, 1F * srcRect.height() / screenHeight, maskShapeUrl
                    , null);
        }


        // This check must stay before getBg_image_url below, which dereferences transVideo.
        if (transVideo == null || transVideo.checkOriInvalidate()) {
            return null;
        }

        // A source background takes precedence over the extra one. It is sent as null when it
        // matches the transVideo default, so the template keeps that default.
        String targetBgImg = bgImageSource != null ? bgImageSource : bgImageExtra;
        String sourceBgImg = transVideo.getBg_image_url();
        if (TextUtils.equals(targetBgImg, sourceBgImg)) {//和默认背景图片一致，则不需要传图片url
            targetBgImg = null;
        }


        MusicEffectBackground musicEffectBackground = new MusicEffectBackground(
                flashOpen, dazzleOpen
                , animateParam2.getAniTypeMove(), animateParam2.getTimeRepeatForMove()
                , backgroundColor, targetBgImg);

        List<Title> titleList = new ArrayList<>();

        ArrayList<TextControllerInfo> textControllerInfos = mTextStickerView.getTextControllerInfos();
        List<TimeProgress> timeProgressList = new ArrayList<>();

        // Index i addresses both getTextControllerInfos() and getmTextControllers(), so both lists
        // must have the same order and length. Every entry that is not rich text is cast to
        // ProgressBarController, and any other controller type there throws ClassCastException.
        for (int i = 0; i < textControllerInfos.size(); i++) {
            TextControllerInfo textInfo = textControllerInfos.get(i);

            if (textInfo.isRichTextController()) {
                Title title = new Title(textInfo.getTextStyle(), textInfo.getAnimateParam());
                title.width = 1f * textInfo.getPicRealWidth() / screenWidth;//真实图片的大小的比例
                title.height = 1f * textInfo.getPicRealHeight() / screenHeight;
                // Title and TimeProgress positions are the top-left corner: the center percent
                // minus half the width or height. For example, a center of 0.5 with a width of 0.2
                // gives a pointX of 0.4.
                title.pointX = textInfo.getLayoutXPercent() - title.width / 2.0;
                title.pointY = textInfo.getLayoutYPercent() - title.height / 2.0;

                title.scale = textInfo.getScale();
                title.rotating = textInfo.getRotateAngle();
                titleList.add(title);
            } else {
                float width = 1f * textInfo.getPicRealWidth() / screenWidth;
                float height = 1f * textInfo.getPicRealHeight() / screenHeight;
                float pointX = textInfo.getLayoutXPercent() - width / 2f;
                float pointY = textInfo.getLayoutYPercent() - height / 2f;

                ProgressBarController progressBarController = (ProgressBarController) mTextStickerView.getmTextControllers().get(i);
                ProgressBarItem item = progressBarController.getItem();

                // A single progress bar without an item makes the whole template null; the bar is
                // not just skipped.
                if (item == null) {
                    return null;
                }
                TimeProgress timeProgress = new TimeProgress(textInfo.getRotateAngle()
                        , width, height, pointX, pointY
                        , textInfo.getScale(), item);
                timeProgressList.add(timeProgress);
            }
        }

        ViewGroup.MarginLayoutParams marginLayoutParams;
        // The subtitle offset comes from the mouth view when isHasKadianMouthAni() is set, from
        // the vertical subtitles when showLineMode is 5, and from doubleSubtitleView otherwise.
        if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) (mouthSettingView.getLayoutParams());
        } else if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode == 5) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) (subTitles.getLayoutParams());
        } else {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) (doubleSubtitleView.getLayoutParams());
        }

        // With isPop false this never returns null, even when no media was chosen.
        LayoutInfo layoutInfo = getLayoutInfo(1f, false);
        Rect layoutRect = layoutInfo.getLayoutRect();
        RatioTransformable ratioTransform = new RatioTransformable(screenWidth, screenHeight, layoutRect.left, layoutRect.top,
                layoutRect.width(), layoutRect.height(), 1.0);


        ShotImageTextStyle tmpTag = new ShotImageCustStyle();
        tmpTag.cloneValue(tmpTag);

        PartPlayShape cloneShape = null;
        // The part-play shape is only included in editMode 1. A failed clone leaves it null and
        // the template is still built.
        if (editMode == 1 && partPlayShape != null) {
            try {
                cloneShape = partPlayShape.clone();
            } catch (CloneNotSupportedException | NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        // Called before the two counter styles are picked below, so any change it makes to them is
        // included.
        saveTimeCountMargins();

        // Counter styles are only exported while their labels are enabled. Otherwise null is
        // passed.
        ShotImageCustStyle timeCountStyle1 = isSelected ? timeCountStyle : null;
        ShotImageCustStyle timeCountDownStyle1 = isVisible ? timeCountDownStyle : null;

        // The first argument is the inverse of the theme switch's selected state.
        return new MusicEffectTemplate(!tv_switch_theme.isSelected(), ratioType, transVideo, shape, titleList
                , 1f * marginLayoutParams.leftMargin / screenWidth, 1f * marginLayoutParams.topMargin / screenHeight, shortMusic, musicVolume
                , musicEffectBackground, colorsBorderItem, timeProgressList
                , timeCountStyle1, timeCountDownStyle1, cloneShape, ratioTransform, ktvThemeItem);
    }

    //打包成zip
    final String exportTemplateZip() {
        // Returns null if the template cannot be built or the zip write throws. The millisecond
        // timestamp keeps repeated exports in the cache directory from sharing a name.
        MusicEffectTemplate template = buildMusicEffectTemplate();
        if (template == null) {
            return null;
        }
        try {
            File folder = getCacheDir();
            File outFile = new File(folder, "3d_music_" + System.currentTimeMillis() + ".zip");
            template.inputToZip(this, outFile);
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    int defaultHeight = 600;
    int editMode = 0;
    PartPlayShape partPlayShape = null;
    String bgImageSource = null;
    String bgImageExtra = null;
    ShotImageCustStyle styleA = new ShotImageCustStyle();

    TransVideo transVideo;
    /**
     * The same contract as getMaskLayoutInfo, but this also requires partPlayShape. On the popup
     * path it resets the publish state, and a missing shape opens the theme dialog. The non-popup
     * fallback is a PicLayoutInfo even for a video path.
     */
    final LayoutInfo getLayoutInfo(float ratio, boolean isPop) {

        LayoutInfo layoutInfo;
        String filePath = freePhotoView.getSrcPath();
        Rect srcRect = freePhotoView.getSrcRect();
        Rect tmpRect = freePhotoView.getLayRect();

        Rect layoutRect = RectUtil2.toRect(new RectF(ratio * tmpRect.left,
                ratio * tmpRect.top,
                ratio * tmpRect.right,
                ratio * tmpRect.bottom));

        if (TextUtils.isEmpty(filePath)) {
            layoutInfo = null;

            if (isPop) {
                StoryPublishActivity.resetPublishState();
                ToastUtils2.showShort( "请选择局部演奏的图片或者视频");
            }
        } else if (partPlayShape == null) {
            layoutInfo = null;
            if (isPop) {
                StoryPublishActivity.resetPublishState();
                ToastUtils2.showShort( "请选择局部演奏的边框样式");
                showSelectThemeDlg();
            }
        } else if (SelectMediaActivity.isImageFile(filePath)) {
            layoutInfo = new PicLayoutInfo(filePath, srcRect,
                    layoutRect);
        } else if (SelectMediaActivity.isVideoFile(filePath)) {
            layoutInfo = new VideoLayoutInfo(filePath, srcRect,
                    layoutRect);
        } else {
            layoutInfo = null;
        }

        if (layoutInfo == null && !isPop) {//如果是生成模板不弹框，则返回空的模板信息
            layoutInfo = new PicLayoutInfo(filePath, srcRect,
                    layoutRect);
        }

        return layoutInfo;
    }


    boolean flashOpen = false;
    boolean dazzleOpen = false;


    private void applyVerticalAlign() {
        String verticalAlign = AVFileEditor.getInstance().getSubtitleStyle().getVerticalAlign();
        // getVerticalAlign() must not be null, since a switch on a null String throws
        // NullPointerException. Values other than "1" to "3" leave the gravity unchanged.
        switch (verticalAlign) {
            case "1":
                subTitles.setGravity(Gravity.CENTER);
                break;
            case "2":
                subTitles.setGravity(Gravity.TOP);
                break;
            case "3":
                subTitles.setGravity(Gravity.BOTTOM);
                break;
        }
    }
}
