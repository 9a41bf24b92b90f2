/*
 * Builds a vertical countdown-style video from a chosen theme video, a zoomable background image,
 * a title and per-shot subtitles, then either opens the publish screen or extracts a cover frame.
 * Choices arrive as main-thread event-bus notifications that update fields and the 9:16 preview,
 * whose size comes from the screen width, so dividing a preview pixel value by scale gives output
 * pixels. Subtitles are read from the AV held by the AVFileEditor singleton and rebuilt when the
 * subtitle editor returns. Export runs FFmpegUtil.composeBlendedVideo inside an Rx chain and
 * reports progress to the main thread through Handler messages. Text positions and the background
 * zoom matrix are saved on every click and pause and reapplied on resume.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.count_down.SelectCountDownThemeDlg;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.music_effect.BgTransparencyDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectBackgroundDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.ClipCommand;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.TextLayerInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.SpeedTxtEditActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.FontUtils;
import com.syriRa.VCore.tools.MediaSource;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * State here is shared between event callbacks, click handlers and export; view sizes and
 * positions are in preview pixels unless divided by scale.
 */
public class EditVideoCountDownActivity extends BaseActivity {
    /**
     * Lets the anonymous handler and callbacks below reach the activity without qualifying this.
     */
    final Activity activity = this;

    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.ll_menu_bottom)
    LinearLayout llMenuBottom;
    @BindView(R.id.civ_music_cover)
    CircleImageView musicCover;
    int screenWidth;
    int previewWidth; //预览窗口宽度
    int previewHeight; //预览窗口高度
    float scale; //预览窗口宽度 / 输出窗口宽度

    @BindView(R.id.rl_menu_top)
    ConstraintLayout rlMenuTop;

    private ShortMusic selectedMusic;
    /**
     * Set by applyMusic and by the theme-video event; its duration ends the last subtitle in
     * rebuildSubtitles and is passed to createVideo and composeBlendedVideo.
     */
    AudioClipInfo musicClip; //音频片段
    /**
     * Percentage shown as alpha value/100 on fl_bg_cover and passed to PicLayoutInfo at export;
     * the events below keep it equal to the overlay alpha.
     */
    int bgTransparency;

    /*
     * 三个文本标题
     */
    @BindView(R.id.tv_title)
    DragTextViewVertical tv_title;
    @BindView(R.id.tv_subtitle)
    DragTextViewVertical tv_subtitle;
    @BindView(R.id.tv_describe)
    DragTextViewVertical tv_describe;

    /**
     * Output-space text commands created in initData and updated by applyTextStyle; buildLineItems
     * copies titleItem's colours, border and font into each exported title line.
     */
    ClipCommand titleItem;
    ClipCommand describeItem;
    /**
     * Export clamps the music length into this range, so the video is never shorter than 6 s or
     * longer than 60 s.
     */
    float minDuration = 6f; //最小视频时长 单位：秒
    float maxDuration = 60f; //最大视频时长 单位：秒
    /**
     * Background image path used by buildPicLayoutInfo; the theme-video event sets it from the
     * video's display name.
     */
    String mediaPath = null;
    /**
     * Stays null until a theme video is chosen, and exportVideo reopens the theme dialog instead
     * of exporting while it is null.
     */
    String videoPath = null;

    /**
     * Changed by the output-size event, after which initSize recomputes scale.
     */
    int outputSize = 720; //输出视频的宽度
    ShotImageTextStyle titleStyle = new ShotImageTextStyle();
    ShotImageTextStyle describeStyle = new ShotImageTextStyle();
    String defaultTitle = "点击修改标题";
    String defaultDescribe = "3D环绕音效";

    /**
     * Written by saveViewState and read by restoreViewPositions; restoring does nothing while
     * savedState is null.
     */
    Matrix savedMatrix;
    Bundle savedState;
    /**
     * Applied in preview pixels to both the text and its stroke so the outline stays aligned with
     * the glyphs.
     */
    int textPadding = 20; //文字左右内边距
    boolean borderColorEnabled = true;
    //region 封装
    private final ArrayList<String> subtitleTexts = new ArrayList<>();
    private final ArrayList<Float> subtitleTimes = new ArrayList<>();
    private final List<Integer> subtitleViewIds = new ArrayList<>();
    private final ArrayList<TextLayerInfo> subtitleItems = new ArrayList<>();
    private Subscription loadSubscription;
    /**
     * Set by the preview and next buttons before the clarity dialog opens and passed as
     * exportVideo's publish flag when the size event arrives, so true opens the publish screen and
     * false goes to cover extraction.
     */
    private boolean previewOnly;

    private CompoundProgressDialog progressDialog5 = null;
    /**
     * Created on the main thread, so its messages are handled there; export callbacks post to it
     * so the progress dialog is only touched from that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4368://显示对话框
                    // Each show message creates a new dialog and replaces the reference the other
                    // two messages use.
                    progressDialog5 = new CompoundProgressDialog(activity);
                    progressDialog5.show();
                    break;
                case 4369: //更新进度
                    if (progressDialog5 != null) {
                        // arg1 is a whole percent set in onProgress, e.g. progress 0.42 arrives as
                        // 42.
                        progressDialog5.updateProgress(msg.arg1);
                    }
                    break;
                case 4370: //关闭对话框
                    // Skipped once the activity is destroyed, when the dialog's window no longer
                    // exists.
                    if (progressDialog5 != null && !isDestroyed()) {
                        progressDialog5.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initSize must run before initView, which sizes the preview from previewWidth and
        // previewHeight, and initData must create titleItem before any event can reach it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_count_down);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initSize();
        initView();
        initData();
        showThemeDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 327: //选择音乐
                // The music arrives in the bundle under "music"; a null value leaves the current
                // music and cover unchanged.
                selectedMusic = (ShortMusic) notifyEvent.getData().getSerializable("music");
                if (selectedMusic != null) {
                    ImageLoader.loadImage(this, selectedMusic.getUrl_pic(), musicCover);
                    applyMusic(selectedMusic);
                }
                break;
            case 306: //选择背景图片
                mediaPath = notifyEvent.getData().getString("picPath");
                // The picked image is scaled and re-saved to the cache, so mediaPath ends up
                // pointing at the cached copy that export reads.
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(mediaPath);
                mediaPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                iv_bg.setImageBitmap(bitmap);

                // Overlay alpha and bgTransparency are both set to half so the transparency dialog
                // opened next starts at 50.
                fl_bg_cover.setAlpha(0.5f);
                bgTransparency = 50;
                showTransitionDialog();
                break;
            case 307: //选择主题视频
                VideoInfo videoInfo = (VideoInfo) notifyEvent.getData().getSerializable("videoInfo");
                videoPath = videoInfo.getPath();
                // VideoInfo fields are used as they stand: the display name is loaded as the
                // background image, the artist as the audio path and the album as the cover image.
                mediaPath = videoInfo.getDisplayName();

                selectedMusic = new ShortMusic();
                selectedMusic.setUrl_music(videoInfo.getArtist());
                // Duration is converted from milliseconds to seconds, e.g. 15500 ms gives a 15.5 s
                // clip starting at 0.
                musicClip = new AudioClipInfo(selectedMusic.getUrl_music(), 0, FFmpegUtil.getDurationMillis(selectedMusic.getUrl_music()) / 1000f, 1);

                tv_title.setText(videoInfo.getTitle());
                // Stroke is removed from the preview and the title's border made fully transparent
                // so the preview and the exported title match.
                tv_title.deleteStroke();
                titleItem.setBorderColor("#00000000");

                bitmap = BitmapUtils.loadScaledBitmap(mediaPath);
                iv_bg.setImageBitmap(bitmap);

                bitmap = BitmapUtils.loadScaledBitmap(videoInfo.getAlbum());
                iv_cover.setImageBitmap(bitmap);

                fl_bg_cover.setAlpha(0f);
                bgTransparency = 0;
                break;
            case 308: //更新背景透明度
                bgTransparency = notifyEvent.getData().getInt("bgTransparencyProgress");
                // e.g. progress 35 gives alpha 0.35.
                float f = (bgTransparency) / 100f;
                fl_bg_cover.setAlpha(f);
                break;
            case 309: //选择输出尺寸
                outputSize = notifyEvent.getData().getInt("size");
                // Recomputes scale for the new output width before exporting, so buildLineItems
                // converts preview pixels to that width; e.g. a 756 px preview at 1080 output
                // gives scale 0.7.
                initSize();
                exportVideo(previewOnly);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reapplies positions captured by saveViewState. Nothing happens until a click or a pause
        // has saved them.
        restoreViewPositions();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause so the positions are captured while the views are still laid
        // out.
        saveViewState();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds subtitle state from the shared AV: every shot from index 1 on yields a text, a
     * start time, a hidden preview view and a TextLayerInfo lasting until the next shot starts or
     * the music ends, and the first shot with non-blank text also styles the visible tv_subtitle.
     * Without an AV the lists are left empty.
     */
    public void rebuildSubtitles() {
        subtitleItems.clear();
        subtitleTexts.clear();
        subtitleTimes.clear();

        //删除多余字幕控件
        for (int viewId : subtitleViewIds) {
            View view = findViewById(viewId);
            fl_preview.removeView(view);
        }
        subtitleViewIds.clear();

        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return;
        }
        //只用第一条非空字幕设置主界面字幕样式
        boolean isSetSubtitle = true;
        int size = av.getShotImages().size();
        // Index 0 is not turned into a subtitle; the style list is indexed in step with the shots,
        // so it must be at least as long.
        for (int i = 1; i < size; i++) {
            ShotImage shotImage = av.getShotImages().get(i);
            ShotImageTextStyle style = av.getShotImageTextStyleList().get(i);
            final String photoDesc = shotImage.getPhotoDesc();
            subtitleTexts.add(photoDesc);
            subtitleTimes.add(shotImage.getStartTimeS());

            String borderColor = style.getBorderColor();
            if (TextUtils.isEmpty(borderColor)) {
                borderColor = "#00000000";
            }
            float borderWidth = style.getBorderWidth();
            String fontColor = style.getColor();
            String typeface = style.getTypeface();
            // A missing font file falls back to the default font path.
            String fontPath = DirectoryManager.getInstance().getFontsDir() + "/" + typeface;
            if (!(new File(fontPath).exists())) {
                fontPath = FontUtils.getDefaultFontPath(activity);
            }
            // Only checked for emptiness below; the colour actually parsed is fontColor.
            String textColorStr = fontColor.replace("#", "0x");
            float fontSizeDp = style.getSize();
            //先加载一个字幕在主界面，用以设置描边相关属性
            if (!"".equals(photoDesc.trim()) && isSetSubtitle) {
                tv_subtitle.setText(photoDesc);
                tv_subtitle.setPadding(textPadding, 0, textPadding, 0);
                Typeface tf = PhotoTextActivity.loadTypeface(fontPath);
                tv_subtitle.setTypeface(tf);
                // Style sizes are output pixels, so they are multiplied by scale for the preview,
                // e.g. 40 * 1.05 gives 42 px.
                tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeDp * scale);

                tv_subtitle.setStroke(fontSizeDp * scale, PhotoTextActivity.loadTypeface(fontPath), borderWidth, borderColor);
                tv_subtitle.setStrokePadding(textPadding, 0, textPadding, 0);

                // A colour without '#' gets one, e.g. "ffffff" becomes "#ffffff"; a parse failure
                // is logged and the previous colour stays.
                if (!fontColor.contains("#")) {
                    fontColor = "#" + fontColor;
                }
                if (!TextUtils.isEmpty(textColorStr)) {
                    try {
                        tv_subtitle.setTextColor(Color.parseColor(fontColor));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isSetSubtitle = false; //不再重复设置
            }

            // The generated id is recorded so the next rebuild can find and remove this view.
            int id = View.generateViewId();
            subtitleViewIds.add(id);

            //再在预览窗口添加一个隐藏的字幕控件
            DragTextViewVertical newTv = new DragTextViewVertical(this);
            Typeface tf = PhotoTextActivity.loadTypeface(fontPath);
            newTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeDp * scale);
            newTv.setPadding(textPadding, 0, textPadding, 0);
            newTv.setText(photoDesc);
            // INVISIBLE keeps the view in layout, so it is measured even though it is not drawn.
            newTv.setVisibility(View.INVISIBLE);
            newTv.setTypeface(tf);
            newTv.setId(id);

            fl_preview.addView(newTv);

            //添加封装对象
            float timeS = shotImage.getStartTimeS();
            float endTimeS = 0f;
            // e.g. shots starting at 1 s, 4 s and 9 s with 15 s of music give spans of 3 s, 5 s
            // and 6 s.
            if (i == size - 1) {
                endTimeS = musicClip.getDurationS();
            } else {
                endTimeS = av.getShotImages().get(i + 1).getStartTimeS();
            }
            TextLayerInfo subtitleItem = new TextLayerInfo(photoDesc, timeS, endTimeS - timeS, 0, 0, fontColor, borderColor, fontSizeDp, fontPath);
            subtitleItem.setBorderWidth(borderWidth);
            subtitleItem.setAlignX(1);
            subtitleItems.add(subtitleItem);
        }
    }

    /**
     * Captures each text view's top in preview pixels and the PhotoView's zoom matrix into fresh
     * objects, replacing any earlier save.
     */
    private void saveViewState() {
        savedState = new Bundle();
        savedState.putInt("tv_title_Y", tv_title.getTop());
        savedState.putInt("tv_describe_Y", tv_describe.getTop());
        savedState.putInt("tv_subtitle_Y", tv_subtitle.getTop());

        Log.e("EditVideoMusicEffectAct", "onSaveState: \n" + tv_title.getTop());
        Log.e("EditVideoMusicEffectAct", "onSaveState: \n" + tv_describe.getTop());
        Log.e("EditVideoMusicEffectAct", "onSaveState: \n" + tv_subtitle.getTop());

        savedMatrix = new Matrix();
        iv_bg.getAttacher().getSuppMatrix(savedMatrix);
    }

    /**
     * Wraps a video URL and cover image in a Story and opens the publish screen with VIP required;
     * leaving that screen finishes this activity.
     */
    final void publishCover(String url, String image1) {
        Story story = new Story();
        story.url = url;
        story.title = "";
        story.image1 = image1;

        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true)
                .setShowBlackVip(false)
                .setStory(story);
        NewShortVideoPublishActivity.launch(activity, builder,
                new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onLeave() {
                        finish();
                    }

                    @Override
                    public void onSaveDraft() {
                    }
                });
    }

    private void showTransitionDialog() {
        BgTransparencyDialogFragment dialog = new BgTransparencyDialogFragment();
        // The dialog starts at the current transparency so it matches the overlay.
        dialog.setProgress(bgTransparency);
        dialog.show(getSupportFragmentManager(), "SelectTransitionDlg");
    }

    private void showClarityDialog() {
        new SelectVideoClarityDlg().showDialog(getSupportFragmentManager(), "SelectVideoClarityDlg", MakeType.TOOLS_CUT_SCREEN.parma2_desc);
    }

    private void showThemeDialog() {
        new SelectCountDownThemeDlg().show(getSupportFragmentManager(), "SelectCountDownThemeDlg");
    }

    /**
     * Each view gets top margin y and bottom margin previewHeight - y - height, e.g. y 200 and
     * height 100 in a 1344 px preview leave 1044 below, which places it back at y.
     */
    private void restoreViewPositions() {
        if (savedState != null) {
            //还原各个文字的视图位置
            int y = savedState.getInt("tv_title_Y");
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_title.getLayoutParams();
            layoutParams.setMargins(0, y, 0, previewHeight - y - tv_title.getHeight());
            tv_title.setLayoutParams(layoutParams);
            Log.e("EditVideoMusicEffectAct", "y : " + y);

            y = savedState.getInt("tv_describe_Y");
            layoutParams = (ConstraintLayout.LayoutParams) tv_describe.getLayoutParams();
            layoutParams.setMargins(0, y, 0, previewHeight - y - tv_describe.getHeight());
            tv_describe.setLayoutParams(layoutParams);
            Log.e("EditVideoMusicEffectAct", "y : " + y);

            y = savedState.getInt("tv_subtitle_Y");
            layoutParams = (ConstraintLayout.LayoutParams) tv_subtitle.getLayoutParams();
            layoutParams.setMargins(0, y, 0, previewHeight - y - tv_subtitle.getHeight());
            tv_subtitle.setLayoutParams(layoutParams);
            Log.e("EditVideoMusicEffectAct", "y : " + y);

            //还原图片的缩放状态
            iv_bg.setDisplayMatrix(savedMatrix);
        }
    }

    private void initSize() {
        screenWidth = DisplayUtils.getScreenWidth(activity);
        // e.g. a 1080 px screen gives a 756 px preview, 756 * 16 / 9 = 1344 px high, and scale 756
        // / 720 = 1.05.
        previewWidth = (int) (screenWidth * 0.7); //预览窗口宽度为屏幕宽度的0.7;
        previewHeight = previewWidth * 16 / 9;
        scale = (float) previewWidth / outputSize;
        Log.e("EditVideoMusicEffectAct", "initSize: \nscreenWidth:" + screenWidth + "\npreviewWidth:" + previewWidth + "\npreviewHeight:" + previewHeight + "\nscale:" + scale);
    }

    /**
     * Sizes the preview and the background to the computed 9:16 box; CENTER_CROP fills it without
     * letterboxing.
     */
    private void initView() {
        //预览窗口
        ViewGroup.LayoutParams layoutParams = fl_preview.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        fl_preview.setLayoutParams(layoutParams);

        //背景图片窗口
        layoutParams = iv_bg.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        iv_bg.setLayoutParams(layoutParams);
        iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void initData() {
        String defaultFontPath = FontUtils.getDefaultFontPath(activity);
        // Both start with white text, a fully transparent border and the default font.
        titleItem = new ClipCommand(defaultTitle, 0, 240, "#ffffff", "#00000000", 140f, defaultFontPath);
        describeItem = new ClipCommand(defaultDescribe, 0, 1500, "#ffffff", "#00000000", 70f, defaultFontPath);

        // These sizes are replaced by the view's size divided by scale each time the text editor
        // is opened.
        titleStyle.setTypeFaceFilePath("");
        titleStyle.setSize(30f);

        describeStyle.setTypeFaceFilePath("");
        describeStyle.setSize(24f);
    }

    /**
     * Needs a chosen music first, otherwise opens the music picker. When no AV exists yet it
     * builds one from the current subtitles, seeded with one empty entry at 1 s, then opens the
     * subtitle editor with request code 3, which onActivityResult answers by rebuilding subtitles.
     */
    private void editSubtitle() {
        if (selectedMusic == null) {
            showMusicSelector();
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            showProgress();
            if (subtitleTexts.size() == 0) {
                subtitleTexts.add("");
                subtitleTimes.add(1f);
            }
            // createVideo runs synchronously between showing and dismissing the progress
            // indicator.
            AVFileEditor.getInstance().createVideo(subtitleTexts, subtitleTimes, musicClip.getPath(), musicClip.getDurationS(), null, null, false);
            dismissProgress();
        }
        SpeedTxtEditActivity.Builder.create()
                .setHasBorderColor(borderColorEnabled)
                .start(activity, 3);
    }

    private void showMusicSelector() {
        // The 60000 ms limit matches maxDuration of 60 s.
        new SelectAndCutMusicDlg().showCutDialogWithTag(getSupportFragmentManager(), "selectMusic", 0, (long) (60000), true);
    }

    @OnClick({R.id.iv_close, R.id.btn_next, R.id.ll_select_transparency, R.id.ll_preview,
            R.id.ll_select_music, R.id.ll_select_theme, R.id.tv_menu_sel_bg})
    public void onViewClicked(View v) {
        // Saved first so text positions and zoom survive whatever dialog or screen opens next.
        saveViewState();
        switch (v.getId()) {
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(activity);
                break;
            case R.id.btn_next:
                previewOnly = false;
                showClarityDialog();
                break;
            case R.id.ll_select_transparency:
                showTransitionDialog();
                break;
            case R.id.ll_select_music:
                showMusicSelector();
                break;
            case R.id.ll_select_theme:
                showThemeDialog();
                break;
            case R.id.ll_preview:
                previewOnly = true;
                showClarityDialog();
                break;
            case R.id.tv_menu_sel_bg:
                SelectBackgroundDlg dlg = new SelectBackgroundDlg();
                dlg.setShowTransparency(false);
                dlg.setShowVideo(false);
                dlg.show(getSupportFragmentManager(), "SelectBackgroundDlg");
                break;
        }
    }

    @OnClick({R.id.tv_title, R.id.ll_edit_subtitle, R.id.tv_subtitle, R.id.tv_describe})
    public void onViewClickedTitle(View v) {
        // Ignores a second tap that lands within StoryPublishActivity's double-click window.
        if (StoryPublishActivity.isDoubleClick()) return;
        saveViewState();
        Intent intent = new Intent(activity, PhotoTextActivity.class);
        switch (v.getId()) {
            case R.id.tv_title:
                intent.putExtra("IntentForm", 0x111);
                intent.putExtra("intent_extra_key_text", tv_title.getText().toString());

                // Converts the preview size back to output pixels, e.g. 42 / 1.05 gives 40,
                // truncated to int.
                titleStyle.setSize((int) (tv_title.getTextSize() / scale));
                intent.putExtra("intent_extra_key_text_style", titleStyle);
                intent.putExtra("font_border_color", titleItem.getBorderColor());
                // Request codes 1 and 2 tell onActivityResult which view and style to update.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_describe:
                intent.putExtra("IntentForm", 0x111);
                intent.putExtra("intent_extra_key_text", tv_describe.getText().toString());

                describeStyle.setSize((int) (tv_describe.getTextSize() / scale));
                intent.putExtra("intent_extra_key_text_style", describeStyle);
                intent.putExtra("font_border_color", describeItem.getBorderColor());
                activity.startActivityForResult(intent, 2);
                break;
            case R.id.ll_edit_subtitle:
            case R.id.tv_subtitle:
                editSubtitle();
                break;
        }
    }

    //各个文本输入窗口回调处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, so even a cancelled subtitle edit rebuilds from the AV.
        if (requestCode == 0x03) {
            rebuildSubtitles();
        }

        // -1 is Activity.RESULT_OK; other results and missing data leave the title and description
        // unchanged.
        if (resultCode != -1 || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                titleStyle = applyTextStyle(data, tv_title);
                break;
            case 2:
                describeStyle = applyTextStyle(data, tv_describe);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the export chain from delivering to its subscriber after the activity is gone.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    /**
     * Needs a theme video. With no scheduler set, subscribe() runs the compose on the calling
     * thread; onFinish emits one item that the filter either turns into a publish launch (publish
     * true, item dropped) or passes to CoverFrameFunc with a cover path in the same directory.
     */
    private void exportVideo(boolean publish) {
        //导出视频
        if (videoPath == null) {
            showThemeDialog();
            StoryPublishActivity.resetLastComposeTime();
            ToastUtils2.showShort("请先选择一个主题模板...");
            return;
        }

        String userId = UserSession.getUserInfo().getId();
        File exportDir = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        // The millisecond timestamp gives each export its own file name.
        String exportFile = exportDir.getAbsolutePath() + "/av_" + System.currentTimeMillis() + ".mp4";

        loadSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                float musicDuration = FFmpegUtil.getDurationSeconds(selectedMusic.getUrl_music());
                // Clamps the music length, e.g. 3.2 s becomes 6 s, 75 s becomes 60 s and 20 s
                // stays 20 s.
                float timeS = musicDuration < minDuration ? minDuration : musicDuration;
                timeS = timeS > maxDuration ? maxDuration : timeS;
                // Only the title lines are passed as text; the background layout carries the
                // current zoom and transparency.
                FFmpegUtil.composeBlendedVideo(activity, buildPicLayoutInfo(), outputSize, videoPath, musicClip, getTitleLineItems(), null, null, exportFile, timeS, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                        handler.sendEmptyMessage(4368);
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.e("EditVideoMusicEffectAct", "onProgress: " + progress);
                        Message message = Message.obtain();
                        message.what = 4369;
                        message.arg1 = (int) (progress * 100);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFinish(File path, float duration) {
                        handler.sendEmptyMessage(4370);
                        // The single null item moves the chain on to the filter.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail(int errCode) {
                        // On failure the dialog closes, a toast and a bug-report dialog appear and
                        // an analytics event is sent; no item is emitted, so the filter and
                        // flatMap never run.
                        handler.sendEmptyMessage(4370);
                        ToastUtils2.showShort(getString(R.string.video_edit_error));
                        new BugCollector(EditVideoCountDownActivity.this, "截屏视频").showDialog();
                        MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
                    }
                });
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object aBoolean) {
                // Publishing uses a frame taken from the exported file as the cover and returns
                // false so the cover-extraction step is skipped.
                if (publish) {
                    Story story = new Story();
                    story.url = exportFile;
                    story.title = "";
                    story.image1 = BitmapUtils.getEditBitmapPath(exportFile);
                    story.setEnter_param(MakeType.TOOLS_CUT_SCREEN.getEnterParams());

                    NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                            .setPublishNeedVip(false)
                            .setShowBlackVip(false)
                            .setStory(story);
                    NewShortVideoPublishActivity.launch(activity, builder,
                            new NewShortVideoPublishActivity.PublishCallback() {
                                @Override
                                public void onLeave() {
                                    // Leaving the publish screen records an analytics event and
                                    // finishes this activity.
                                    MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "截屏视频");
                                    finish();
                                }

                                @Override
                                public void onSaveDraft() {
                                }
                            });
                    return false;
                } else {
                    return true;
                }
            }
        }).flatMap(new CoverFrameFunc(this, exportFile, exportDir.getAbsolutePath() + "/image-cover.jpeg"))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Log.d("EditVideoMusicEffectAct", "视频合成成功");
                    }
                });
    }

    /**
     * Pairs the background path with the PhotoView's current display state read through
     * MediaSource, plus the overlay transparency.
     */
    private PicLayoutInfo buildPicLayoutInfo() {
        PicLayoutInfo info = new PicLayoutInfo(mediaPath, new MediaSource().fromImageView(iv_bg), null);
        info.setTransparency(bgTransparency);
        return info;
    }

    private ArrayList<ClipCommand> getTitleLineItems() {
        return buildLineItems(titleItem, tv_title);
    }

    /**
     * Splits the view's text at its layout line breaks and emits one output-space ClipCommand per
     * line. e.g. top 210, height 210, scale 1.05 and 2 lines give itemY 200, line height 100 and
     * lines at y 200 and 300.
     */
    private ArrayList<ClipCommand> buildLineItems(ClipCommand source, TextView view) {
        ArrayList<ClipCommand> result = new ArrayList<>();
        float itemY = view.getTop() / scale;
        float itemH = view.getHeight() / scale;

        float lineCount = view.getLineCount();
        float lineHeightF = itemH / lineCount; //行高（输出尺寸下的像素）

        int fontSizePx = (int) (view.getTextSize() / scale); //单位：像素
        Layout layout = view.getLayout();
        String text = view.getText().toString();
        float borderWidth = source.getBorderWidth();
        // Each new line copies colour, border and font from the previous item, which starts as
        // source, so every line carries source's values.
        ClipCommand item = source;

        // start carries the previous line's end, so substring(start, end) yields each laid-out
        // line in turn.
        for (int i = 0, start = 0; i < lineCount; i++) {
            int end = layout.getLineEnd(i);
            String line = text.substring(start, end);
            item = new ClipCommand(line, 0, (int) (itemY + i * lineHeightF), item.getFontColor(), item.getBorderColor(), fontSizePx, item.getFontPath());
            item.setBorderWidth(borderWidth);
            item.setAlignX(1);
            // A line equal to the placeholder title is emptied so it is not drawn into the video.
            if (defaultTitle.equals(item.getText())) {
                item.setText("");
            }
            result.add(item);

            start = end;

            Log.e("EditVideoMusicEffectAct", "line: " + line);
        }
        return result;
    }

    //标题文字输入对话框完成后，此函数统一处理标题文件相关样式
    private ShotImageTextStyle applyTextStyle(Intent data, DragTextViewVertical textView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        String text = data.getStringExtra("intent_extra_key_text");
        ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");

        textStyle.setPhotoDesc(text);
        textView.setText(text);
        textView.setPadding(textPadding, 0, textPadding, 0);

        //设置文字颜色
        String textColorStr = textStyle.getColor();

        // A colour without '#' gets one prefixed; the emptiness check below uses the unprefixed
        // value.
        if (!textColorStr.contains("#")) {
            textColorStr = "#" + textColorStr;
        }
        if (!TextUtils.isEmpty(textStyle.getColor())) {
            try {
                textView.setTextColor(Color.parseColor(textColorStr));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //设置字体
        String fontFile = textStyle.getTypeFaceFilePath();
        // A missing font file is replaced by the default font in both the style and fontFile; an
        // empty path leaves the view's typeface as it is but still uses the default font for the
        // stroke and the command.
        if (!TextUtils.isEmpty(fontFile)) {
            File ttf = new File(fontFile);
            if (!ttf.exists()) { //字体文件不存在时使用默认字体
                fontFile = FontUtils.getDefaultFontPath(this);
                textStyle.setTypeFaceFilePath(fontFile);
            }

            if (!TextUtils.isEmpty(textStyle.getTypeFaceFilePath())) {
                Typeface tf = PhotoTextActivity.loadTypeface(textStyle.getTypeFaceFilePath());
                textView.setTypeface(tf);
            }
        } else {
            fontFile = FontUtils.getDefaultFontPath(this); //使用默认字体
        }

        float fontSizeDp = textStyle.getSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeDp * scale);

        String borderColor = data.getStringExtra("font_border_color");
        // A missing border colour becomes fully transparent.
        if (TextUtils.isEmpty(borderColor)) {
            borderColor = "#00000000";
        }
        float borderWidth = textStyle.getBorderWidth();
        textView.setStroke(fontSizeDp * scale, PhotoTextActivity.loadTypeface(fontFile), borderWidth, borderColor);
        textView.setStrokePadding(textPadding, 0, textPadding, 0);

        // Chooses which ClipCommand to update by comparing view identity.
        if (textView == tv_title) {
            titleItem.setBorderColor(borderColor);
            titleItem.setBorderWidth(borderWidth);
            titleItem.setText(text);
            titleItem.setFontColor(textColorStr);
            // The style size is stored unscaled, in output pixels.
            titleItem.setFontSize(textStyle.getSize());
            titleItem.setFontPath(fontFile);
        } else if (textView == tv_describe) {
            describeItem.setBorderColor(borderColor);
            describeItem.setBorderWidth(borderWidth);
            describeItem.setText(text);
            describeItem.setFontColor(textColorStr);
            describeItem.setFontSize(textStyle.getSize());
            describeItem.setFontPath(fontFile);
        }
        return textStyle;
    }

    private void applyMusic(ShortMusic music) {
        // Seeds one empty subtitle at 1 s so createVideo always gets at least one entry.
        if (subtitleTexts.size() == 0) {
            subtitleTexts.add("");
            subtitleTimes.add(1f);
        }
        //音乐选择后，重新刷新字幕中关于背景音乐的相关参数
        AVFileEditor.getInstance().createVideo(subtitleTexts, subtitleTimes, music.getUrl_music(), FFmpegUtil.getDurationSeconds(music.getUrl_music()), null, null, false);
        String title = music.getTitle();
        // Strips the extension and wraps the name, e.g. "song.mp3" becomes "《song》"; a dot at
        // index 0 is kept.
        if (!TextUtils.isEmpty(title) && title.lastIndexOf(".") > 0) {
            title = title.substring(0, title.lastIndexOf("."));
        }
        if (!"".equals(title)) {
            title = "《" + title + "》";
        }
        tv_title.setText(title);

        // Duration is converted from milliseconds to seconds, e.g. 30000 ms gives 30 s.
        musicClip = new AudioClipInfo(music.getUrl_music(), 0, FFmpegUtil.getDurationMillis(music.getUrl_music()) / 1000f, 1);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the discard dialog instead of finishing at once.
        DeviceUtils.showDiscardDialog(activity);
    }
    //endregion

}
