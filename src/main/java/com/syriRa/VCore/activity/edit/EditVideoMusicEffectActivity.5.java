package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.MusicEffectRenderer;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SelectTransVideoThemeDlg;
import com.syriRa.VCore.activity.edit.music_effect.ShapeHelper;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.tools.FontUtils;
import com.syriRa.VCore.tools.RectUtil2;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {

    /**
     * Used as the maximum height of vertical subtitles.
     */
    public static float defaultScale = 0.5f;

    ShortMusic shortMusic;

    private float textScale;

    String maskFilePath;
    String colorFilePath;
    String borderGrayVideoPath;
    String borderColorPath;

    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;

    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;

    //人像显示区域
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;

    AudioClipInfo musicClip;

    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.iv_border)
    ImageView iv_border;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;

    private float coverTranslateY;

    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;

    int screenWidth;

    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;

    int screenHeight;
    boolean flashOpen = false;
    boolean dazzleOpen = false;
    int editMode = 0;
    PartPlayShape partPlayShape = null;
    String themeId = null;
    String grayVideoUrl = null;
    /**
     * Canvas width in pixels, used for the renderer size and for mouth coordinates.
     */
    int canvasSize = 720;
    ShotImageCustStyle styleA = new ShotImageCustStyle();
    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();
    int defaultValue = 50;
    /**
     * Normalized rect covering the whole frame, from 0..1 on both axes.
     */
    final RectF fullRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    int currentPosition = 0;
    AnimateParam animateParam2 = new AnimateParam();
    Rect cropRect = null;
    float musicVolume = 1.0f;
    int ratioType = 4;
    /**
     * 16 / 9, passed to the renderer as the aspect ratio.
     */
    private float aspectRatio = 1.7777778f;
    private Paint.Align textAlign;

    private void addTextSticker(ShotImageTextStyle shotImageTextStyle, String text, int top) {
        TextControllerInfo textControllerInfo = new TextControllerInfo(5);
        textControllerInfo.setText(text);
        // Scales the sticker so canvas-sized text fits the sticker view's width.
        textControllerInfo.setScale(1.0f * this.mTextStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
        textControllerInfo.setLayoutX(fl_preview.getWidth() / 2);
        textControllerInfo.setLayoutY(top);
        textControllerInfo.setTextStyle(shotImageTextStyle);
        textControllerInfo.setTextAlign(textAlign);
        createTextController(textControllerInfo);
    }

    /**
     * 改变预览显示窗口大小
     */
    private void applyPreviewLayout(boolean isPartPlayMode) {
        ViewGroup.LayoutParams layoutParams = fl_preview.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        fl_preview.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = iv_bg.getLayoutParams();
        layoutParams1.width = screenWidth;
        layoutParams1.height = screenHeight;
        iv_bg.setLayoutParams(layoutParams1);
        iv_border.setLayoutParams(layoutParams1);
        iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        iv_border.setScaleType(ImageView.ScaleType.FIT_XY);


        // The cover always gets a 16:9 portrait height and is shifted up by half its overflow to
        // stay centred. For example, width 720 gives height 1280; with screenHeight 1000 the shift
        // is -(1280 - 1000) / 2 = -140.
        ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(this.screenWidth, this.screenWidth * 16 / 9);
        iv_cover.setLayoutParams(layoutParams2);
        this.coverTranslateY = -(((this.screenWidth * 16) / 9f) - screenHeight) / 2;
        iv_cover.setTranslationY(coverTranslateY);


        // With no current text controller, the subtitle margin and style setup below are skipped
        // as well.
        if (!isPartPlayMode) {
            if (mTextStickerView.getCurrentTextController() == null) {
                return;
            }
            // Places the current text at 13/48 of the height. For example, on a 960 px screen that
            // is y = 260.
            mTextStickerView.getCurrentTextController().setLayoutPos(screenWidth / 2, (int) (screenHeight * 13f / 48));
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) doubleSubtitleView.getLayoutParams();
            layoutParams3.topMargin = screenHeight / 2;
            doubleSubtitleView.setLayoutParams(layoutParams3);
            setupSubtitleView();
        }
    }

    private void setupSubtitleView() {
        ShotTxtAppStyle txtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        doubleSubtitleView.setNoteTail(txtAppStyle.noteTailSwitch);
        doubleSubtitleView.setIvNoteStyle(txtAppStyle, screenWidth);
        doubleSubtitleView.setZhiShiDeng(txtAppStyle, screenWidth);
        if (txtAppStyle.showLineMode == 1) {
            if (txtAppStyle.rollLineNum > 1) {
                doubleSubtitleView.setRollingLine("滚动字幕", txtAppStyle.rollLineNum);
            } else {
                doubleSubtitleView.setSingleLine("单排字幕");
            }
        } else if (txtAppStyle.showLineMode == 2) {
            doubleSubtitleView.setDoubleLine("双排字幕1", "双排字幕2");
        }
    }

    /**
     * 滚动字幕
     * 单排字幕
     * 双排字幕
     * 口播字幕
     */
    private void updateSubtitleMargins() {
        ShotTxtAppStyle txtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();

        if (txtAppStyle.showLineMode == 5) {
            // The top margin is a fraction of screen height, measured one pixel below the view's
            // top edge.
            float top = 1.0f * (subTitles.getTop() + 1) / screenHeight;
            styleA.setMarginTop(top);

            // Fractions that are zero or negative are replaced by 0.001f, so the margin stays
            // strictly positive.
            float left = 1.0f * subTitles.getLeft() / screenWidth > 0 ? 1.0f * subTitles.getLeft() / screenWidth * 1f : 0.001f;
            styleA.setMarginLeft(left);
            float right = 1f - 1f * subTitles.getRight() / screenWidth > 0 ? 1f - 1f * subTitles.getRight() / screenWidth : 0.001f;
            styleA.setMarginRight(right);
            styleA.setMaxHeight(defaultScale);
            styleA.setMaxVerticalLinesInScreen(txtAppStyle.getMaxVerticalLinesInScreen());
            styleA.setTxtHorizontalSpace(txtAppStyle.getLineSpaceAdd());

        } else if (txtAppStyle.showLineMode == 1 && txtAppStyle.rollLineNum > 1) {
            float bottom = 1.0f - (doubleSubtitleView.getBottom() - doubleSubtitleView.getRollViewTotalH(txtAppStyle.rollLineNum)) / screenHeight;
            styleA.setMarginBottom(bottom);
            styleA.setMarginLeft(0.05f);
            styleA.setMarginRight(0.05f);
        } else {
            // The bottom margin is the fraction of screen height below the subtitle view. For
            // example, bottom 900 on a 1000 px screen gives 0.1.
            float bottom = 1f - 1f * doubleSubtitleView.getBottom() / screenHeight;
            styleA.setMarginBottom(bottom);
            styleA.setMarginLeft(0.05f);
            styleA.setMarginRight(0.05f);
        }

        //口播设置
        if (txtAppStyle.isHasKadianMouthAni()) {
            Log.e("MOUTH", "mouthSettingView.getWidth()" + mouthSettingView.getWidth());
            Log.e("MOUTH", "mouthSettingView.getHeight()" + mouthSettingView.getHeight());

            //记录嘴部坐标
            Point point = ShapeHelper.getShapePoint(txtAppStyle.txtAniStyle);
            // Converts preview pixels to canvas pixels. For example, canvasSize 720 on a 1080 px
            // wide screen gives 0.667, so a mouth at x = 300 is stored as 200.
            float scaleT994IamgeToScreen = 1.0f * canvasSize / screenWidth;
            float centerFaceAreaX = (mouthSettingView.getLeft() + point.x) * scaleT994IamgeToScreen;
            float centerFaceAreaY = (mouthSettingView.getTop() + point.y) * scaleT994IamgeToScreen;
            txtAppStyle.mouthX = centerFaceAreaX;
            txtAppStyle.mouthY = centerFaceAreaY;

            // Mouth animation clears both vertical margins, overriding whatever the branch above
            // set.
            styleA.setMarginBottom(0f);
            styleA.setMarginTop(0f);
        }

        // Only the custom values from styleA are copied into the shared subtitle style, which is
        // then stored back.
        txtAppStyle.cloneOnlyCustVale(styleA);
        AVFileEditor.getInstance().setSubtitleStyle(txtAppStyle);
    }

    /**
     * The caller supplies the "spName" extra that this screen reads.
     */
    public static void start(Context activity, String spName) {
        Intent intent = new Intent(activity, EditVideoMusicEffectActivity.class);
        intent.putExtra("spName", spName);
        activity.startActivity(intent);
    }

    private void makePreview() {
        // Each guard resets the publish state before returning, so a blocked preview does not
        // leave publishing pending.
        if (shortMusic == null || musicClip == null) {
            showSelectMusicDlg(false);
            StoryPublishActivity.resetPublishState();
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }
        if (themeId == null) {
            showSelectThemeDlg();
            StoryPublishActivity.resetPublishState();
            ToastUtils2.showShort("请先选择一个主题模板...");
            return;
        }
        // Margins are read from the current view positions, so this must run after layout has
        // placed the views.
        saveTimeCountMargins();
        AV av = copyAvWithTextStyles();
        updateSubtitleMargins();
        MusicEffectRenderer renderer = new MusicEffectRenderer(this, av);

        renderer.setSize(canvasSize, screenWidth, aspectRatio);


        // A time-count style is passed only while both its container and its text are visible;
        // otherwise null clears it.
        if (ll_time_count.getVisibility() == View.VISIBLE && tv_time_count.getVisibility() == View.VISIBLE) {
            renderer.setShotImageStyle(timeCountStyle);
        } else {
            renderer.setShotImageStyle(null);
        }
        if (ll_time_count_down.getVisibility() == View.VISIBLE && tv_time_count_down.getVisibility() == View.VISIBLE) {
            renderer.setShotImageStyleReverse(timeCountDownStyle);
        } else {
            renderer.setShotImageStyleReverse(null);
        }
        // The "3D" style leaves musicClip to initVideoEditor instead of rebuilding it here.
        if (TextUtils.equals("3D", shortMusic.getStyle())) {
            initVideoEditor(shortMusic);
        } else {

            // Prefers the local cut file and falls back to the music URL. The clip spans the whole
            // track, and volume 0..1 becomes a percent, so 0.8 gives 80.
            String musicCut = FileUtils2.isFileExists(shortMusic.getCut_music()) ? shortMusic.getCut_music() : shortMusic.getUrl_music();
            float seconds = FFmpegUtil.getDurationMillis(musicCut) / 1_000f;
            musicClip = new AudioClipInfo(musicCut, 0f, seconds, (int) (musicVolume * 100));
        }
        renderer.setMusicClip(musicClip);
        renderer.setTextControllers(mTextStickerView.getTextControllerInfos());
        renderer.setMainLayout(getCanvasLayoutInfo());

        // Theme videos, offset and visible rect are applied only while the switch is unselected.
        // switchRatio selects it for every ratioType except 4, so non-9:16 ratios render without
        // the theme.
        if (!tv_switch_theme.isSelected()) {
            renderer.setMvColorPath(themeId);
            renderer.setMvGrayPath(grayVideoUrl);
            renderer.setPositionOffset(defaultValue);
            renderer.setVisibleRect(fullRect);
        }
        renderer.setFallbackAnimEnabled(flashOpen);
        renderer.setFlashEnabled(dazzleOpen);
        renderer.setMoveAnim(animateParam2);
        // The crop rect is used only when a move animation is set; type 0 passes null.
        renderer.setCanvasRect(animateParam2.getAniTypeMove() == 0 ? null : cropRect);


        // Both paths must be non-empty; with only one of them, the background layer is skipped.
        if (!TextUtils.isEmpty(colorFilePath) && !TextUtils.isEmpty(maskFilePath)) {
            renderer.setBgColorPath(colorFilePath);
            renderer.setBgGrayPath(maskFilePath);
        }

        // As above, the overlay needs both its color and gray paths.
        if (!TextUtils.isEmpty(borderColorPath) && !TextUtils.isEmpty(borderGrayVideoPath)) {
            renderer.setOverlayColorPath(borderColorPath);
            renderer.setOverlayGrayPath(borderGrayVideoPath);
        }

        // Infinite mode 1 survives only if it was already requested and the clip runs over 10 s
        // (durationSeconds * 1e6 µs > 10,000,000 µs); every other case forces mode 0.
        if (renderer.durationSeconds * 1000000f > 10_000_000f && currentPosition == 1) {
            currentPosition = 1;
        } else {
            currentPosition = 0;
        }
        renderer.setInfiniteMode(currentPosition);
        // Output pixels per preview pixel, used to scale the part shape rect. For example, output
        // 720 on a 1080 px screen gives 0.667.
        float ratio = (float) renderer.outputWidth / screenWidth;
        LayoutInfo layoutInfo;
        switch (editMode) {
            case 1:
                layoutInfo = getLayoutInfo(ratio, true);
                // A null layout ends the preview silently: no completion callback is set and the
                // renderer never starts.
                if (layoutInfo == null) {
                    return;
                }
                Rect partShapeLayRect = freePhotoView.getPartShapeLayRect();
                Rect rect = RectUtil2.toRect(new RectF(partShapeLayRect.left * ratio, partShapeLayRect.top * ratio,
                        partShapeLayRect.right * ratio, partShapeLayRect.bottom * ratio));
                renderer.setPart(partPlayShape, layoutInfo);
                renderer.setLayoutRectOverride(rect);
                break;
            case 2:
                MaskLayoutInfo maskLayoutInfo = getMaskLayoutInfo(ratio, true);
                if (maskLayoutInfo == null) {
                    return;
                }

                renderer.setMaskLayout(maskLayoutInfo);
                break;
        }
        if (partPlayShape != null) {

            if (!TextUtils.isEmpty(partPlayShape.getAnimation_type())
                    && !TextUtils.isEmpty(partPlayShape.getAnimation_mode())) {
                AnimateParam animateParam = new AnimateParam();
                boolean parse = false;
                animateParam.setMoveStartRotate(0);
                // Type "2" only sets the parse flag. The repeat value set for type "0" is
                // overwritten when the mode is "0" (4) or "1" (5).
                switch (partPlayShape.getAnimation_type()) {
                    case "0":
                        animateParam.setAniTypeRepeate(0);
                        break;
                    case "1":
                        break;
                    case "2":
                        parse = true;
                        break;
                }
                switch (partPlayShape.getAnimation_mode()) {
                    case "0":
                        animateParam.setAniTypeRepeate(4);
                        break;
                    case "1":
                        animateParam.setAniTypeRepeate(5);
                        break;
                }
                // The duration string is parsed as a float, so non-numeric text throws
                // NumberFormatException and aborts the preview.
                if (!TextUtils.isEmpty(partPlayShape.getAnimation_duration())) {
                    animateParam.setTimeRepeate(Float.parseFloat(partPlayShape.getAnimation_duration()));
                }
                renderer.setLayerAnim(animateParam, parse);
            }

        }
        renderer.setCompletionCallback(new ExportCallback(this, renderer));
        renderer.start();
    }

    /**
     * 制作预览
     */
    final void onMakePreviewClick() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "3D音效");
        // The 10 s preview mode is re-read from preferences on every click and defaults to 0.
        currentPosition = SpUtils.getInstance().getInt("ten_s_preview_mode", 0);
        makePreview();
    }

    private void requestSubtitleLayout() {
        // Delays the relayout by 5 ms and runs it on the main thread. Errors are ignored.
        Observable.timer(5, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long aLong) {

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        subTitles.requestLayout();
                    }
                });
    }

    /**
     * 按 ratioType 切换预览比例
     */
    private void switchRatio() {
        // ratioType 4 and any unlisted code fall through to the default 9:16 ratio.
        switch (ratioType) {
            case 1:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_16v9");
                applyRatio(16, 9);
                break;
            case 2:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_1v1");
                applyRatio(1, 1);
                break;
            case 6:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_6v7");
                applyRatio(6, 7);
                break;
            case 8:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_4v3");
                applyRatio(4, 3);
                break;
            case 16:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_3v4");
                applyRatio(3, 4);
                break;
            default:
                Log.e("EditVideoMusicEffectAct", "switchratio: default 9:16");
                applyRatio(9, 16);
                break;
        }

        // Selected means the theme is hidden, and makePreview then skips the theme videos.
        tv_switch_theme.setSelected(ratioType != 4);
        tv_switch_theme.setText(ratioType == 4 ? "隐藏主题" : "显示主题");
        iv_cover.setVisibility(ratioType == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns true only when showing the dialog threw, and false on success.
     */
    private boolean showTransThemeDialog() {
        try {
            new SelectTransVideoThemeDlg().showWithAutoDismiss(getSupportFragmentManager(), "SelectTransVideoThemeDlg", true);
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "SelectTransVideoThemeDlg:  " + e.toString());
            return true;
        }
    }

    /**
     * Hides the keyboard, then applies the returned text and style to the drag view. A missing
     * style falls back to the editor's current style, then to a new default.
     */
    private ShotImageTextStyle applyTextFromIntent(Intent data, DragTextViewVertical mDragV) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mDragV.getWindowToken(), 0);
        }
        String text = data.getStringExtra("intent_extra_key_text");
        ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
        if (textStyle == null) {
            ToastUtils2.showShort("设置失败，已使用默认设置");
            textStyle = AVFileEditor.getInstance().getCurrentTextStyle();
            if (textStyle == null) {
                textStyle = new ShotImageTextStyle();
            }
        }
        textStyle.setPhotoDesc(text);
        mDragV.setText(text);

        String fontColor = textStyle.getColor();
        if (!fontColor.contains("#")) {
            fontColor = "#" + fontColor;
        }

        // An unparsable color is swallowed, so the view keeps its previous color.
        if (!TextUtils.isEmpty(textStyle.getColor())) {
            try {
                mDragV.setTextColor(Color.parseColor(fontColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String fontTypeFace = textStyle.getTypeFaceFilePath();
        if (!TextUtils.isEmpty(fontTypeFace)) {
            File fontFile = new File(fontTypeFace);
            // A missing font file is replaced by the default font, and the style is updated to
            // match.
            if (!fontFile.exists()) {
                fontTypeFace = FontUtils.getDefaultFontPath(this);
                textStyle.setTypeFaceFilePath(fontTypeFace);
            }
            if (!TextUtils.isEmpty(textStyle.getTypeFaceFilePath())) {
                mDragV.setTypeface(PhotoTextActivity.loadTypeface(textStyle.getTypeFaceFilePath()));
            }
        } else {
            fontTypeFace = FontUtils.getDefaultFontPath(this);
            mDragV.setTypeface(PhotoTextActivity.loadTypeface(fontTypeFace));
        }

        // The style size is multiplied by textScale before it is applied to the view.
        float textSize = textStyle.getSize() * textScale;
        mDragV.setTextSize(textSize);

        String stroke = data.getStringExtra("font_border_color");
        // With no border color supplied, a transparent stroke color is used. The stroke is drawn
        // only when the border width is above 0.
        if (TextUtils.isEmpty(stroke)) {
            stroke = "#00000000";
        }
        float strokeWith = textStyle.getBorderWidth();
        if (strokeWith > 0) {
            mDragV.setStroke(DensityUtils.sp2px(textStyle.getSize() * textScale), PhotoTextActivity.loadTypeface(fontTypeFace), strokeWith, stroke);
        }
        return textStyle;
    }

}
