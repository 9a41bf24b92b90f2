package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.MaskEditFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.ShapeHelper;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.ShadowEffectVerticalView;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import rx.j;

public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {

    boolean exitConfirmed = false;

    private MaskEditFragment maskEditFragment;
    private PopupWindow popupWindow;
    private j subscription;

    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;

    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;

    @BindView(R.id.iv_cover)
    ImageView iv_cover;

    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;

    @BindView(R.id.iv_bg)
    PhotoView iv_bg;

    @BindView(R.id.ll_edit_subtitle)
    TextView tvEditSubtitle;

    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;

    //竖排字幕
    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;

    String curSelectedParticular = "-1";

    int screenWidth;
    int screenHeight;

    boolean flashOpen = false;

    @BindView(R.id.ll_icon_container)
    LinearLayout verticalIconContainer;
    //计时
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;

    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;

    String maskShapePath;
    MusicEffectTemplate musicEffectTemplate;
    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();

    ShortMusic shortMusic;

    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;

    @BindView(com.syriRa.VCore.R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;


    private void layoutMaskPhoto(int imageWidth, int x, int y) {
        if (this.maskShapePath != null) {
            superPhotoView.setMaskShapePath(this.maskShapePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so outWidth and outHeight are filled without allocating
            // the bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.maskShapePath, options);
            int orgWidth = options.outWidth;
            int orgHeight = options.outHeight;

            // sizes and positions are given for a 720 px wide screen
            float scale = 720f / screenWidth;
            float dispW = imageWidth / scale;
            // Height keeps the mask file's aspect ratio. Example: screenWidth 1080 gives scale
            // 0.667, and imageWidth 360 on a 400x600 file gives 540x810 px.
            float dispH = 1f * imageWidth / orgWidth * orgHeight / scale;

            float cenX = x / scale;
            float cenY = y / scale;
            // A centre past the screen edge is halved once. A value still off-screen is caught by
            // the overflow checks below.
            if (cenX > screenWidth) {
                cenX /= 2f;
            }

            if (cenY > screenHeight) {
                cenY /= 2f;
            }

            // A mask as tall as the screen or taller is shrunk to half the screen height, keeping
            // its width/height ratio.
            if (dispH >= screenHeight) {
                float rate = dispW / dispH;
                dispH = screenHeight / 2f;
                dispW = rate * dispH;
            }

            // If the mask would spill past the right or bottom edge, it is centred on that axis
            // instead.
            if (cenX + dispW / 2f > screenWidth) {
                cenX = screenWidth / 2f;
            }

            if (cenY + dispH / 2f > screenHeight) {
                cenY = screenHeight / 2f;
            }

            superPhotoView.resize((int) dispW, (int) dispH);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) superPhotoView.getLayoutParams();

            // Margins place the top-left corner so that (cenX, cenY) is the view centre.
            lp.leftMargin = (int) (cenX - dispW / 2);
            lp.topMargin = (int) (cenY - dispH / 2);

            LogUtils.d("mask_shape_path: " + maskShapePath + "\norgWidth:" + orgWidth + "\norgHeight:" + orgHeight);
        }
    }

    /********
     * 支持生成竖排字幕的视频
     */
    public void addNoteIcon(ShotTxtAppStyle v, int noteTailNum) {

        if (v == null) {
            return;
        }


        ShadowEffectVerticalView mListenNoteImg = new ShadowEffectVerticalView(this);
        mListenNoteImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListenNoteImg.setNeedShadow(v.noteTailSwitch);
        Bitmap bitmap = BitmapFactory.decodeFile(v.noteImgPath);
        mListenNoteImg.setImageBitmap(bitmap);
        // The shadow count comes from the style's own noteTailNum plus one, not from the
        // parameter.
        mListenNoteImg.setShadowNum(v.noteTailNum + 1);
        if (noteTailNum > 0) {
            // Multiplying before dividing keeps small heights from truncating to zero. Example:
            // 1080 * 60 / 600 = 108 px square. The caller passes the screen width here.
            int realSize = noteTailNum * v.noteImgHeight / 600;
            ViewGroup.LayoutParams layoutParams = mListenNoteImg.getLayoutParams();
            layoutParams.width = realSize;
            layoutParams.height = realSize;
            mListenNoteImg.setLayoutParams(layoutParams);
        }
        verticalIconContainer.addView(mListenNoteImg);

    }

    public void setLineSpacing(float lineSpacing) {


        AV av = AVFileEditor.getInstance().getAV();
        if (av != null) {
            // Index 0 is skipped, as in refreshSubtitles. The style list must be at least as long
            // as the shot-image list.
            for (int i = 1; i < av.getShotImages().size(); i++) {
                av.getShotImageTextStyleList().get(i).setLineSpaceAdd(lineSpacing);
            }
        }
    }


    @Override
    public void onAnimateChanged(AnimateParam animateParam) {

        ArrayList<AnimateParam> animateParmList = mTextStickerView.getAnimateParmList();
        for (int i = 0; i < animateParmList.size(); i++) {
            // Matching is by identity, not equals. If the same object appears more than once, the
            // last index is selected.
            if (animateParam == animateParmList.get(i)) {
                mTextStickerView.setSelect(i);
            }
        }

    }

    /********
     * 支持生成竖排字幕的视频
     */
    public void addZhiShiDengIcons(ShotTxtAppStyle v, int iconWidth) {

        if (v == null || !v.isZhiShiDengOpen) {
            return;
        }

        // Only the first path is decoded unconditionally. The other three are optional.
        Bitmap zsdIcon1 = BitmapFactory.decodeFile(v.zhiShiDengPath);

        Bitmap zsdIcon2 = null;
        if (v.zhiShiDengPath2 != null) {
            zsdIcon2 = BitmapFactory.decodeFile(v.zhiShiDengPath2);
        }

        Bitmap zsdIcon3 = null;
        if (v.zhiShiDengPath3 != null) {
            zsdIcon3 = BitmapFactory.decodeFile(v.zhiShiDengPath3);
        }

        Bitmap zsdIcon4 = null;
        if (v.zhiShiDengPath4 != null) {
            zsdIcon4 = BitmapFactory.decodeFile(v.zhiShiDengPath4);
        }

        for (int i = 0; i < v.zhiShiDengNum; i++) {
            ImageView iconView = new ImageView(this);
            // Icon size and gap are fractions of iconWidth. Example: zsdIconWidth 0.05 with a 1080
            // px width gives 54 px squares.
            LinearLayout.MarginLayoutParams linearLayout = new LinearLayout.MarginLayoutParams((int) (v.zsdIconWidth * iconWidth), (int) (v.zsdIconWidth * iconWidth));
            linearLayout.rightMargin = (int) (v.zsdIntervalSpace * iconWidth);
            iconView.setLayoutParams(linearLayout);

            // Icons 1 to 4 take their own image when it was decoded. Any later position, or a
            // missing image, falls back to the first icon.
            if (zsdIcon1 != null && i == 0) {
                iconView.setImageBitmap(zsdIcon1);
            } else if (zsdIcon2 != null && i == 1) {
                iconView.setImageBitmap(zsdIcon2);
            } else if (zsdIcon3 != null && i == 2) {
                iconView.setImageBitmap(zsdIcon3);
            } else if (zsdIcon4 != null && i == 3) {
                iconView.setImageBitmap(zsdIcon4);
            } else {
                iconView.setImageBitmap(zsdIcon1);
            }

            verticalIconContainer.addView(iconView);
        }
    }


    private final ArrayList<String> lyricTexts = new ArrayList<>();
    private final ArrayList<Float> floatList = new ArrayList<>();

    public void refreshSubtitles() {
        // Both lists are cleared first so repeated refreshes don't accumulate entries.
        lyricTexts.clear();
        floatList.clear();
        AV av = AVFileEditor.getInstance().getAV();
        if (av == null) {
            setupSubtitleView();
            return;
        }
        ShotTxtAppStyle config = AVFileEditor.getInstance().getTxtAppStyle();
        doubleSubtitleView.setNoteTail(config.noteTailSwitch);
        doubleSubtitleView.setIvNoteStyle(config, screenWidth);
        doubleSubtitleView.setZhiShiDeng(config, screenWidth);
        ArrayList<ShotImageTextStyle> style1List = new ArrayList<>();
        ShotImageTextStyle style1 = null;
        ShotImageTextStyle style2 = null;
        String photoDesc1 = "";
        String photoDesc2 = "";
        // The loop starts at 1, so shot image 0 never becomes a lyric line. style1 and style2 are
        // the styles of the first two lines.
        for (int i = 1; i < av.getShotImages().size(); i++) {
            String key;
            if (av.getShotImages().get(i).getRoleImageTextStyle() != null) {
                key = av.getShotImages().get(i).getRoleImageTextStyle().getRoleDesc();
            } else {
                key = "";
            }
            String value = av.getShotImages().get(i).getPhotoDesc();
            if (TextUtils.isEmpty(key)) {
                lyricTexts.add(value);
            } else {
                // Role lines are shown as "role：text" with a full-width colon.
                lyricTexts.add(key + "：" + value);
            }
            floatList.add(av.getShotImages().get(i).getStartTimeS());
            if (i == 1) {
                style1 = av.getShotImageTextStyleList().get(i);
                photoDesc1 = av.getShotImages().get(i).getPhotoDesc();
            } else if (i == 2) {
                style2 = av.getShotImageTextStyleList().get(i);
                photoDesc2 = av.getShotImages().get(i).getPhotoDesc();
            }
            if (config.showLineMode == 1 && (config.rollLineNum > 1 && i <= config.rollLineNum)) {
                style1List.add(av.getShotImageTextStyleList().get(i));
            }
        }
        // An empty list, or a single empty line, counts as no lyrics.
        tvEditSubtitle.setText(lyricTexts == null || lyricTexts.size() == 0 || lyricTexts.size() == 1 && TextUtils.isEmpty(lyricTexts.get(0)) ? "添加歌词" : "歌词编辑");
        if (config.showLineMode == 1) {
            doubleSubtitleView.setVisibility(View.VISIBLE);
            subTitles.setVisibility(View.GONE);
            if (config.rollLineNum > 1) {
                if (config.txtAniStyle == 2) {
                    doubleSubtitleView.setRollingLine(style1List, config, config.rollLineNum);
                } else {
                    doubleSubtitleView.setRollingLine(style1List, config.rollLineNum);
                }
            } else {
                if (TextUtils.isEmpty(photoDesc1)) {
                    doubleSubtitleView.setSingleLine("单排字幕");
                } else {
                    if (config.txtAniStyle == 2) {
                        doubleSubtitleView.setSingleLine(style1, config);
                    } else {
                        doubleSubtitleView.setSingleLine(style1);
                    }
                }


            }
        } else if (config.showLineMode == 2) {
            doubleSubtitleView.setVisibility(View.VISIBLE);
            subTitles.setVisibility(View.GONE);
            if (TextUtils.isEmpty(photoDesc1) && TextUtils.isEmpty(photoDesc2)) {
                doubleSubtitleView.setDoubleLine("双排字幕1", "双排字幕2");
            } else {
                if (config.txtAniStyle == 2) {
                    doubleSubtitleView.setDoubleLine(style1, style2, config);
                } else {
                    doubleSubtitleView.setDoubleLine(style1, style2);
                }
            }
        } else if (config.showLineMode == 5) {

            doubleSubtitleView.setVisibility(View.GONE);
            subTitles.setVisibility(View.VISIBLE);
            setLineSpacing(AVFileEditor.getInstance().getTxtAppStyle().getLineSpaceAdd());
            // Cleared before adding so repeated refreshes don't stack duplicate icons.
            verticalIconContainer.removeAllViews();
            if (TextUtils.isEmpty(photoDesc1)) {
                addNoteIcon(config, screenWidth);
                addZhiShiDengIcons(config, screenWidth);
                ((VerticalRichTxtView) subTitles.getChildAt(0)).setText("竖排字幕");
            } else {
                applyVerticalAlign();
                layoutSubtitles(av, config, style1);
            }
        }
        // Mouth animation is checked after the line modes so it can hide whatever view they just
        // made visible.
        if (config.isHasKadianMouthAni()) {
            doubleSubtitleView.setVisibility(View.GONE);
            subTitles.setVisibility(View.GONE);
            mouthSettingView.setVisibility(View.VISIBLE);
            int icon = ShapeHelper.getShapeIcon(config.txtAniStyle);
            mouthSettingView.setImageResource(icon);
            mouthSettingView.setMouthPosition(ShapeHelper.getShapePoint(config.txtAniStyle));
        } else {
            mouthSettingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            refreshSubtitles();
        }

        if (requestCode == 1) {
            ArrayList<String> files = null;
            if (resultCode == RESULT_OK && data != null) {
                files = data.getStringArrayListExtra("videoFinalPath");
                if (files != null) {
                    // Returned paths are consumed in a fixed order: background, then record play,
                    // then shape. The background takes one only if it already has a path;
                    // otherwise the first path goes to record play.
                    if (musicEffectTemplate.background != null) {
                        if (musicEffectTemplate.background.backgroundPath != null && !files.isEmpty()) {
                            musicEffectTemplate.background.backgroundPath = files.remove(0);
                        }
                    }
                    if (musicEffectTemplate.recordPlay != null) {
                        if (!files.isEmpty()) {
                            musicEffectTemplate.recordPlay.materialPath = files.remove(0);
                        }
                    }
                    if (musicEffectTemplate.shape != null) {
                        if (!files.isEmpty()) {
                            musicEffectTemplate.shape.materialPath = files.remove(0);
                        }
                    }
                }
            }

            // Posted to the preview so it runs after pending layout. It also runs when the picker
            // returned no paths, reapplying the current template.
            fl_preview.post(new Runnable() {
                @Override
                public void run() {
                    applyMusicEffectTemplate(musicEffectTemplate);
                }
            });
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 5) {
                // The countdown starts at the clip length plus one second, formatted in GMT so no
                // local offset is added, and is written into the intent before applyTextFromIntent
                // reads it. Example: 0 to 59000 ms gives 60000 ms, shown as "01:00". Only minutes
                // and seconds are shown, so an hour or more wraps.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                data.putExtra("intent_extra_key_text", format.format(shortMusic.getEndMs() - shortMusic.getStartMs() + 1000L));
                timeCountDownStyle.cloneValue(applyTextFromIntent(data, tv_time_count_down));

            } else if (requestCode == 4) {
                // The count-up text always starts at zero.
                data.putExtra("intent_extra_key_text", "00:00");
                timeCountStyle.cloneValue(applyTextFromIntent(data, tv_time_count));
            }
        }
    }


    @Override
    public void onBackPressed() {
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Set before saveDraft so the save path can tell it was started by leaving.
                exitConfirmed = true;
                saveDraft(false);
            }

            @Override
            public void onCancel() {
                // Cancel finishes without saving a draft.
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and binding must follow it
        // so the views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕不灭屏幕恒亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_edit_video_music_effect);
        ButterKnife.bind(this);

        switchRatio();
        initView();
        initData();

        String spName = getIntent().getStringExtra("spName");
        String templateName = getIntent().getStringExtra("template");

        if (!TextUtils.isEmpty(spName)) {
            loadDraft(spName);
            ShotTxtAppStyle config = AVFileEditor.getInstance().getTxtAppStyle();
            // Drafts and new projects both cap vertical lines on screen at one. The style is
            // written back after the change.
            config.setMaxVerticalLinesInScreen(1);
            AVFileEditor.getInstance().setTxtAppStyle(config);
        } else if (!TextUtils.isEmpty(templateName)) {
            applyTemplate(templateName);
        } else {
            // Each setup dialog that returns true closes the editor before any AV is reset.
            if (showTransThemeDialog()) {
                finish();
                return;
            }
            if (showSelectRatioDlg()) {
                finish();
                return;
            }
            if (showSelectMusicDlg(true)) {
                finish();
                return;
            }
            AVFileEditor.getInstance().resetAV(null);
            ShotTxtAppStyle config = AVFileEditor.getInstance().getTxtAppStyle();
            //给她一个默认文字动画吧，或者还是不设置
            config.txtAniStyle = 1;
            config.noteSelectedId = null;
            config.isTxtAniTransMixed = true;
            config.setMaxVerticalLinesInScreen(1);
            AVFileEditor.getInstance().setTxtAppStyle(config);
            setupSubtitleView();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // Only a live subscription is unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (superPhotoView != null) {
            superPhotoView.release();
        }

        if (freePhotoView != null) {
            freePhotoView.release();
        }

        if (null != doubleSubtitleView) {
            doubleSubtitleView.release();
        }

        BitmapUtils.resetImageView(iv_cover);
        BitmapUtils.resetImageView(iv_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the mask editor is shown, back goes to this fragment transaction and is
            // consumed, so the exit dialog does not appear.
            if (maskEditFragment != null && !maskEditFragment.isHidden()) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.p(maskEditFragment);
                trans.i();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
