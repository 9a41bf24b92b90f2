package com.syriRa.VCore.activity.edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.EditLyricDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SelectTransVideoThemeDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.FontUtils;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.RatioSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Music-video editing screen. It lays out the preview, title and subtitle stickers and the
 * count-up and countdown timers, saves drafts, and reacts to entrance-animation changes from
 * SelectEnterAniDlgNew.
 */
public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {

    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;

    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;

    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;

    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;

    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;
    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;
    @BindView(R.id.ll_icon_container)
    LinearLayout verticalIconContainer;

    TransVideo transVideo;

    String draftId;

    String specialMusic;

    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;

    ShortMusic shortMusic;
    AudioClipInfo musicClip;

    int screenWidth;
    int screenHeight;
    int defaultHeight = 600;

    int editMode = 0;
    int transType;
    PartPlayShape partPlayShape = null;
    float fadeAlpha;

    private Matrix bgMatrix;
    private Matrix fadeMatrix;
    private Matrix partMatrix;

    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();

    private final ArrayList<String> lyricTexts = new ArrayList<>();
    private final ArrayList<Float> floatList = new ArrayList<>();

    int defaultValue = 50;
    Rect cropRect = null;
    float musicVolume = 1.0f;
    float videoBgVolume = 0.0f;
    private boolean bgIsMedia = false;
    boolean isSelected = false;
    boolean isVisible = false;

    private boolean hasLyrics = false;
    private String currentSubtitle;
    private Paint.Align textAlign;
    int ratioType = 4;
    private float textScale;

    /**
     * Every call takes a new draft id, so each save writes to a fresh draft directory. View state
     * is read here on the main thread, and only plain values go to the background task.
     */
    final void saveDraft(boolean isEdit) {

        // With low storage nothing is saved and no progress is shown.
        if (!DeviceUtils.hasEnoughStorage(this)) {

            ToastUtils2.showShort("存储空间不足，保存草稿失败");

            return;
        }


        showProgressCancelable(false);
        draftId = DraftUtils.INSTANCE.getNewDraftId();

        String draftPath = DirectoryManager.getInstance().getDraftDir(draftId );

        // Focus is cleared before the preview is captured, so the cover image shows the unfocused
        // sticker state.
        mTextStickerView.clearAllFocus();
        String coverPath = draftPath + "/" + "coverImage.png";
        new ViewImageSaver(coverPath).saveViewAsImage(fl_preview);

        ViewGroup.MarginLayoutParams layoutMargin;
        // The order of checks matters. The mouth-animation view wins over line mode 5, and the
        // double subtitle view is the fallback.
        if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
            layoutMargin = (ViewGroup.MarginLayoutParams) mouthSettingView.getLayoutParams();
        } else if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode == 5) {
            layoutMargin = (ViewGroup.MarginLayoutParams) subTitles.getLayoutParams();
        } else {
            layoutMargin = (ViewGroup.MarginLayoutParams) doubleSubtitleView.getLayoutParams();
        }

        final Rect margin = new Rect(layoutMargin.leftMargin, layoutMargin.topMargin, layoutMargin.rightMargin,
                layoutMargin.bottomMargin);

        ViewGroup.MarginLayoutParams layoutMargin2 = (ViewGroup.MarginLayoutParams) ll_time_count.getLayoutParams();

        // These margins are raw pixels from the layout params, unlike saveTimeCountMargins, which
        // stores fractions of the screen size.
        timeCountStyle.setPhotoDesc(tv_time_count.getText().toString());
        timeCountStyle.setMarginTop(layoutMargin2.topMargin);
        timeCountStyle.setMarginLeft(layoutMargin2.leftMargin);


        ViewGroup.MarginLayoutParams layoutMargin3 = (ViewGroup.MarginLayoutParams) ll_time_count_down.getLayoutParams();

        timeCountDownStyle.setPhotoDesc(tv_time_count_down.getText().toString());
        timeCountDownStyle.setMarginTop(layoutMargin3.topMargin);
        timeCountDownStyle.setMarginLeft(layoutMargin3.leftMargin);
        // isSelected records whether the count-up timer is shown, and isVisible records whether
        // the countdown is shown.
        isSelected =  ll_time_count.getVisibility() == View.VISIBLE;
        isVisible =  ll_time_count_down.getVisibility() == View.VISIBLE;

        // Read before the thread starts, so the task never touches iv_cover itself.
        float translationY =  iv_cover.getTranslationY();
        Rect clipBounds =  iv_cover.getClipBounds();

        // the draft files are written off the main thread
        new Thread(new SaveDraftTask(EditVideoMusicEffectActivity.this, draftPath, translationY, clipBounds,
                margin, coverPath, isEdit)).start();
    }

    /**
     * Needs musicClip to be set, since its path is passed to the dialog. The timeline editor is
     * started with request code 3.
     */
    private void showEditLyricDlg() {
        new EditLyricDlg().showDlg(getSupportFragmentManager(), this, musicClip.getPath(), currentSubtitle, hasLyrics,
                new EditLyricDlg.OnLyricEditListener() {
                    @Override
                    public void onEditTimeLine() {
                        MobclickAgent.onEvent(EditVideoMusicEffectActivity.this.getApplicationContext(),
                                "Click_3DMusic_Edit_Lyrics");
                        TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setNeedEditEndTime(true)
                                .setSupportRichTxt(true).setSupportTxtLineRole(true)
                                .setMusicName(EditVideoMusicEffectActivity.this.currentSubtitle)
                                .start(EditVideoMusicEffectActivity.this, 3);
                    }

                    @Override
                    public void onCustomSubtitle() {
                        EditVideoMusicEffectActivity.this.openCustomSubtitle();
                    }

                    @Override
                    public void onLyricsResult(String title, ArrayList<String> lines, ArrayList<Float> times,
                                               List<TimeTxtBean> beans) {
                        EditVideoMusicEffectActivity.this.applyLyricsResult(title, lines, times, beans);
                    }
                });
    }

    /**
     * The return value is inverted: false means the dialog was shown, and true means showing it
     * threw. The two methods below follow the same rule.
     */
    private boolean showClarityDlg() {
        try {
            DialogFragment clarityDlg = new SelectVideoClarityDlg();
            clarityDlg.setCancelable(true);
            clarityDlg.show(getSupportFragmentManager(), "SelectVideoClarityDlg");
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "SelectVideoClarityDlg:  " + e.toString());
            return true;
        }
    }

    private boolean showSelectMusicDlg(boolean openOnlineDirect) {
        // The cut limit comes from defaultHeight. With the default of 600, the limit is 600 * 1000
        // = 600000 ms.
        SelectMusicParams params = SelectMusicParams.builder().setDefCutMills(0L).setMaxCutMills(defaultHeight * 1000)
                .setHighQuality(true).setMusicTypeMp3(true).setSelectShortMusic(true).setMusic(shortMusic)
                .setSupperMusicVol(true).setMusicVol(musicVolume).setSupperVideoBgVol(bgIsMedia)
                .setVideoBgVol(videoBgVolume)
                .setOpenOnlineMusicDirect(openOnlineDirect).setOpenFrom3D(true);
        try {
            NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
            // The dialog can only be dismissed once a music has already been chosen.
            dlg.setCancelable(shortMusic != null);
            dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.SelectMusicCallback() {
                @Override
                public void onMusicSelected(ShortMusic music) {
                    // A null result closes the screen only when the online list was opened
                    // directly. Otherwise it is ignored.
                    if (music == null) {
                        if (openOnlineDirect) {
                            EditVideoMusicEffectActivity.this.finish();
                        }
                    } else {
                        // hasLyrics is set only for picks that did not open the online list
                        // directly.
                        if (!openOnlineDirect) {
                            EditVideoMusicEffectActivity.this.hasLyrics = true;
                        }
                        EditVideoMusicEffectActivity.this.shortMusic = music;
                        long durationMs = EditVideoMusicEffectActivity.this.shortMusic.getEndMs()
                                - EditVideoMusicEffectActivity.this.shortMusic.getStartMs();
                        if (EditVideoMusicEffectActivity.this.tv_time_count_down != null) {
                            // Formatting the duration as a time in GMT gives the elapsed minutes
                            // and seconds with no local offset. One second is added first. For
                            // example, 59500 ms shows "01:00". The mm field wraps at an hour, so
                            // 3600000 ms shows "00:00".
                            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                            format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            EditVideoMusicEffectActivity.this.tv_time_count_down.setText(
                                    format.format(Long.valueOf(durationMs + 1000L)));
                        }
                    }
                }

                @Override
                public void onVideoBgVolChange(float volume) {}

                @Override
                public void onDismiss() {}
            });
            dlg.show(getSupportFragmentManager(), "", params);
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "NewSelectAndCutMusicDlg:  " + e.toString());
            return true;
        }
    }

    private boolean showRatioDlg() {
        try {
            RatioSelectDialog.newInstance(true, new RatioSelectDialog.OnRatioSelectListener() {
                @Override
                public void cancel() {
                    // Cancelling resets ratioType to 4 and relayouts exactly as a selection would.
                    EditVideoMusicEffectActivity.this.ratioType = 4;
                    EditVideoMusicEffectActivity.this.switchRatio();
                    EditVideoMusicEffectActivity.this.applyPreviewLayout(false);
                }

                @Override
                public void selectRatio(int ratio) {
                    EditVideoMusicEffectActivity.this.ratioType = ratio;
                    EditVideoMusicEffectActivity.this.switchRatio();
                    EditVideoMusicEffectActivity.this.applyPreviewLayout(false);
                }
            }).show(getSupportFragmentManager(), "SelectRatioDialog");
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "SelectRatioDialog:  " + e.toString());
            return true;
        }
    }

    private void showTransThemeDlg() {
        SelectTransVideoThemeDlg dlg = new SelectTransVideoThemeDlg();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int editMode = this.editMode;
        int transType = this.transType;
        PartPlayShape partPlayShape = this.partPlayShape;
        dlg.showDlg(supportFragmentManager, "SelectTransVideoThemeDlg", editMode, transType,
                partPlayShape == null ? -1 : Integer.parseInt(partPlayShape.getId()), true, fadeAlpha, transVideo);
    }

    private void applyFadeAlpha() {
        superPhotoView.setAlpha(fadeAlpha);
    }

    /**
     * Each matrix is applied only if one was stored and its view exists. Views without a stored
     * matrix keep their current one.
     */
    final void restoreDisplayMatrix() {
        Matrix matrix = bgMatrix;
        if (matrix != null) {
            PhotoView iv_bg = this.iv_bg;
            if (iv_bg != null) {
                iv_bg.setDisplayMatrix(matrix);
            }
        }
        if (fadeMatrix != null) {
            SuperPhotoView superPhotoView = this.superPhotoView;
            if (superPhotoView != null && superPhotoView.getPhotoView() != null) {
                this.superPhotoView.getPhotoView().setDisplayMatrix(fadeMatrix);
            }
        }
        if (partMatrix != null) {
            SuperPhotoView freePhotoView = this.freePhotoView;
            if (freePhotoView != null && freePhotoView.getPhotoView() != null) {
                this.freePhotoView.getPhotoView().setDisplayMatrix(partMatrix);
            }
        }
    }

    private void setMusic(ShortMusic shortMusic) {

        // A null music stops here, before any subtitle or clip state changes.
        if (shortMusic == null) {
            ToastUtils2.showLong("音乐损坏，请选择其他音乐");
            return;
        }

        currentSubtitle = shortMusic.getTitle();
        if (!TextUtils.isEmpty(currentSubtitle)) {
            // The extension is cut only when the dot is not the first character. "song.mp3"
            // becomes "song", while ".mp3" stays whole.
            if (currentSubtitle.lastIndexOf(".") > 0) {
                currentSubtitle = currentSubtitle.substring(0,
                        currentSubtitle.lastIndexOf("."));
            }
        }

        // An empty title is left empty instead of being wrapped in book-title marks.
        if (!"".equals(currentSubtitle)) {
            currentSubtitle = "《" + currentSubtitle + "》";
        }

        Log.e("EditVideoMusicEffectAct", "setMusic: \nmusicName=" + currentSubtitle);


        ArrayList<TextControllerInfo> textControllerInfos = mTextStickerView.getTextControllerInfos();

        boolean isFind = false;


        if(textControllerInfos != null) {
            for (int i = 0; i < textControllerInfos.size(); i++) {
                TextControllerInfo textControllerInfo = textControllerInfos.get(i);
                ShotImageTextStyle textStyle = textControllerInfo.getTextStyle();

                // Only the first TITLE sticker gets the new text. Later ones are left as they are.
                if (ShotImageTextStyle.Type.TITLE == textStyle.getType()) {
                    textStyle.setPhotoDesc(currentSubtitle);

                    mTextStickerView.setSelect(i);
                    editRichTextStyle(textStyle, textAlign);


                    isFind = true;
                    break;

                }
            }
        }

        // a title sticker is only added when the sticker list exists but has no title yet
        if (textControllerInfos != null && !isFind) {
            ShotImageTextStyle imageTextStyle = new ShotImageTextStyle();

            imageTextStyle.setSize(45f);
            imageTextStyle.setType(ShotImageTextStyle.Type.TITLE);

            // The title is placed at 13/48 of the preview height. For example, a 960 px preview
            // gives 260.
            int textTop = fl_preview.getHeight() * 13 / 48;

            imageTextStyle.setAlign("1");

            ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();

            // One word style per character keeps wordStyles the same length as the title text.
            for (int i = 0; i < currentSubtitle.length(); i++) {
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.setColor("#ffffff");
                textStyle.setSize(45f);

                wordStyles.add(textStyle);
            }
            imageTextStyle.setWordStyles(wordStyles);

            addTextSticker(imageTextStyle, currentSubtitle, textTop);
        }



        // A cut file is preferred. The full music URL is used only when no cut path is set.
        String cutMusicPath = TextUtils.isEmpty(shortMusic.getCut_music())
                ? shortMusic.getUrl_music()
                : shortMusic.getCut_music();

        long musicDuration = FfmpegVideoEditor.getDurationMillis(cutMusicPath);

        // Milliseconds become seconds, for example 125700 ms gives 125.7 s. Volume 1.0 becomes
        // 100.
        float durationS = musicDuration / 1000f;
        musicClip = new AudioClipInfo(cutMusicPath, 0, durationS, (int) (100 * musicVolume));

        // The subtitle style is read before createVideo and set again after it, so the current
        // style carries across the rebuild.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();

        AVFileEditor.getInstance().createVideo(
                lyricTexts, floatList,
                musicClip.getPath(), musicClip.getDurationS(),
                null, null, false
        );

        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);

        // Music of 121 s or longer triggers a VIP lookup. The duration is passed truncated to
        // whole seconds, so 125.7 s is reported as 125.
        if (durationS >= 121) {
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult actionData) {
                    super.onResult(actionData);
                    if (actionData.info.userLevel < 11) {

                        EditVideoMusicEffectActivity.this.showVideoDurationDialog( ((int)durationS),"BLACK_VIP_DLG_FIRST_3D_VIDEO");
                    }
                }
            });
        }


    }


    /**
     * Builds the clip from the music's video URL rather than its audio. The volume is converted
     * the same way as in setMusic.
     */
    private void initVideoEditor(ShortMusic shortMusic) {
        musicClip = new AudioClipInfo(shortMusic.getUrl_video(), 0,
                FfmpegVideoEditor.getDurationMillis(shortMusic.getUrl_video()) / 1000f, (int) (100 * musicVolume));
    }
    /**
     * Runs only when a note or indicator icon path is set. addView throws if the container already
     * has a parent, so it must not already be attached when this runs.
     */
    private void addIconContainer(ShotTxtAppStyle shotTxtAppStyle) {

        if (!TextUtils.isEmpty(shotTxtAppStyle.noteImgPath) || !TextUtils.isEmpty(shotTxtAppStyle.zhiShiDengPath)) {

            if (verticalIconContainer == null) {
                verticalIconContainer = new LinearLayout(this);

            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            verticalIconContainer.setLayoutParams(layoutParams);
            verticalIconContainer.setOrientation(LinearLayout.VERTICAL);

            addNoteIcon(shotTxtAppStyle, screenWidth);

            addZhiShiDengIcons(shotTxtAppStyle, screenWidth);

            subTitles.addView(verticalIconContainer);
        }

    }
    /**
     * The drawable must be a BitmapDrawable, or the cast throws. The bitmap is written to the
     * cache, and that file path is returned.
     */
    private String getMusicVideoBgData() {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_music_video);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        String external = BitmapUtils.saveBitmapToCache(bitmap);
        return external;
    }
    /**
     * Margins are stored as fractions of the screen size. For example, a top of 240 on a 1920 px
     * screen gives 0.125.
     */
    private void saveTimeCountMargins() {

        timeCountStyle.setMarginTop(ll_time_count.getTop() * 1f / screenHeight);
        // The bottom margin is measured from the screen bottom after taking 5 dp off the view
        // bottom. At 3x density with bottom 400 and height 1920, the result is 1 - 385/1920 ≈
        // 0.80.
        timeCountStyle.setMarginBottom(1f - (ll_time_count.getBottom() - DensityUtils.dp2px(5f)) * 1f / screenHeight);
        timeCountStyle.setMarginLeft(ll_time_count.getLeft() * 1f / screenWidth);

        timeCountDownStyle.setMarginTop(ll_time_count_down.getTop() * 1f / screenHeight);
        timeCountDownStyle.setMarginBottom(1f - (ll_time_count_down.getBottom() - DensityUtils.dp2px(5f)) * 1f / screenHeight);
        timeCountDownStyle.setMarginLeft(ll_time_count_down.getLeft() * 1f / screenWidth);
    }

    /**
     * The stored margins are multiplied by screenSizeScale to get pixels. The layout params object
     * is changed in place.
     */
    private void applyTimeCountStyle(LinearLayoutCanMove timeWrapperView, DragTextViewVertical timeTextView, ShotImageCustStyle style,
                         float screenSizeScale) {

        ViewGroup.MarginLayoutParams timeLp = (ViewGroup.MarginLayoutParams) timeWrapperView.getLayoutParams();
        timeLp.topMargin = (int) (style.getMarginTop() * screenSizeScale);
        timeLp.leftMargin = (int) (style.getMarginLeft() * screenSizeScale);

        // An empty description shows "00:00".
        timeTextView.setText(TextUtils.isEmpty(style.getPhotoDesc()) ? "00:00" : style.getPhotoDesc());

        if (!TextUtils.isEmpty(style.getColor())) {

            String color = style.getColor();
            // A colour without '#' gets one, so "ff0000" becomes "#ff0000". If parsing fails, the
            // current colour is kept.
            if (!color.contains("#")) {
                color = "#" + color;
            }

            try {
                timeTextView.setTextColor(Color.parseColor(color));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        String typeFaceFilePath = style.getTypeFaceFilePath();
        if (!TextUtils.isEmpty(typeFaceFilePath)) {
            File file = new File(typeFaceFilePath);
            // A font file that no longer exists is replaced in the style with the default font
            // path, so the fallback is also saved.
            if(!file.exists()){
                style.setTypeFaceFilePath(FontUtils.getDefaultFontPath(this));

            }
            String typeFaceFilePath1 = style.getTypeFaceFilePath();
            if(!TextUtils.isEmpty(typeFaceFilePath1)) {
                timeTextView.setTypeface(TxtSpiltHelper.getFontType(style.getTypeFaceFilePath()));

            }
        }else{
            // With no font path at all, the default font is loaded without changing the style.
            timeTextView.setTypeface(PhotoTextActivity.loadTypeface(FontUtils.getDefaultFontPath(this)));
        }

        // The stored size is scaled by textScale, so the style keeps unscaled sizes.
        timeTextView.setTextSize(style.getSize() * textScale);
    }


}
