/*
 * Edits a vertical-text video on a 9:16 preview made of a pannable, zoomable background (a picture
 * or a video frame), a draggable title, a draggable description and an area of vertical subtitle
 * columns built from the shared AV held by AVFileEditor. The screen either starts from an AV that
 * is already loaded or, when given an "spName" extra, parses a saved draft, installs its AV and
 * restores every view from it. The style, theme, background, music and text-editor screens send
 * their results back as NotifyEvents, which update the fields read later by saving and export. The
 * preview button can first save a draft on a background task and then run exportVideo, which turns
 * on-screen positions into fractions of the preview size, stores them as JSON extras on the AV,
 * hands audio and background layout to VerticalTextExporter and opens the publish screen. The
 * background matrix is captured before the user leaves for another screen and is put back in
 * onResume.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectBackgroundDlg;
import com.syriRa.VCore.activity.edit.text_video.VerticalTxtVideoThemeDlg;
import com.syriRa.VCore.activity.edit.vertical_txt.SelectVTextStyleDialog;
import com.syriRa.VCore.activity.edit.vertical_txt.VerticalTextDraft;
import com.syriRa.VCore.activity.edit.vertical_txt.VerticalTextExporter;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.VerticalTextTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.drag_rich.MoveHorizontalRichTxt;
import com.syriRa.VCore.view.drag_rich.MoveVerticalRichTxt;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalTextActivity extends BaseActivity {

    /**
     * Container sized to the preview dimensions in initView; SaveDraftTask also renders it to the
     * draft cover image.
     */
    @BindView(R.id.fl_preview)
    ConstraintLayout flPreview;
    /**
     * Holds one VerticalRichTxtView per non-empty subtitle entry; refreshSubtitles clears and
     * rebuilds it and resizes its height.
     */
    @BindView(R.id.tvva_subtitles)
    VerticalTextViewArea tvvaSubtitles;
    @BindView(R.id.ll_menu_bottom)
    LinearLayout llMenuBottom;
    /**
     * Shows the cover of the chosen background music, set when music is picked or restored from a
     * draft.
     */
    @BindView(R.id.civ_music_cover)
    CircleImageView civMusicCover;

    /**
     * Style shared by all subtitle columns. The same instance is handed to the style dialog, event
     * 357 then reads its align and line spacing back, and exportVideo fills in its margins before
     * serializing it.
     */
    ShotTxtAppStyle subtitleStyle = new ShotTxtAppStyle();
    /**
     * Id of the draft written by the last auto-save; the next auto-save deletes that draft's files
     * and list entry, so repeated previews leave only the newest draft.
     */
    private String previousDraftId;


    /**
     * Set on the background thread by SaveDraftTask to the id it just generated.
     */
    String draftId;
    /**
     * 背景图 or 背景视频
     */
    VideoInfo bgVideo;
    /**
     * Local path of the background picture. Event handlers clear bgVideo when they set this and
     * clear this when they set bgVideo, and exportVideo uses the picture whenever this is
     * non-empty.
     */
    String bgPicPath;
    /**
     * 最大一个屏幕多少列竖排
     */
    private int maxColNum = 4;
    /**
     * Selected position in colLabels. maxColNum is position + 1 for positions 0 to 7 and -1 for
     * the last label, so the defaults 3 and 4 describe the same choice.
     */
    private int colIndex = 3;
    /**
     * Nine labels: positions 0 to 7 mean 1 to 8 columns, and the last means no limit, stored as
     * maxColNum -1.
     */
    private final String[] colLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "无限大"};
    /**
     * Chosen music; saving a draft rewrites its url and cut paths to the copies in the draft
     * folder, so later exports read those copies.
     */
    private ShortMusic backgroundMusic;
    /**
     * Computed once in initView; every exported position and size is divided by previewWidth or
     * previewHeight to become a fraction.
     */
    private float previewWidth;
    /**
     * 不同手机，预览界面的尺寸不一样
     */
    private float previewHeight;
    /**
     * Used only as a flag: non-null once saveMatrix has run, which lets restoreMatrix apply
     * displayMatrix.
     */
    Bundle savedState;
    /**
     * Volumes are kept as percents; event 338 multiplies the incoming floats by 100, and the music
     * picker receives them divided by 100.
     */
    private int musicVolume = 100;
    private int orgVolume = 100;
    /**
     * Copied from subtitleStyle on event 357 and pushed to every subtitle entry by setLineSpace.
     */
    private float lineSpaceAdd = 0.f;
    /**
     * Read from preferences key "auto_save_draft" (default 1) on each preview; 1 means save a
     * draft before exporting and replace the previous auto-saved draft.
     */
    private int autoSaveDraft = 1;
    /**
     * True only after the preview button; every click in onViewClickedText resets it first, and
     * the export callback branches on it.
     */
    private boolean previewRequested = false;

    /**
     * Vertical title block; its margins and text style go into drafts and its bounds into the
     * export.
     */
    @BindView(R.id.layout_title)
    MoveVerticalRichTxt layout_title;
    /**
     * Horizontal description block, saved and exported the same way as the title.
     */
    @BindView(R.id.layout_desc)
    MoveHorizontalRichTxt layout_desc;
    /**
     * Static, so shared by every instance; subtitleHeightRatio is rewritten by refreshSubtitles
     * and exported as the subtitle area's maximum height.
     */
    public static float titleHeightRatio = 0.7f;
    public static float subtitleHeightRatio = 0.5f;

    /**
     * Background view; its supplementary matrix (the user's pan and zoom) is saved in drafts and
     * applied again on restore and resume.
     */
    @BindView(R.id.iv_bg)
    PhotoView ivBg;

    /**
     * Writes a draft off the main thread. It holds the activity only weakly so the task does not
     * keep a closed screen alive. The flags choose the follow-up on success: (true, false) toasts
     * and finishes, (false, false) only toasts, and (false, true) starts exportVideo.
     */
    private static class SaveDraftTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<VerticalTextActivity> activityRef;
        private final boolean showPreviewOnSave;
        private final boolean finishOnSave;

        SaveDraftTask(VerticalTextActivity activity, boolean finish, boolean showPreview) {
            activityRef = new WeakReference<>(activity);
            finishOnSave = finish;
            showPreviewOnSave = showPreview;
        }

        /**
         * Each failed check or copy returns false before the draft JSON and list entry are
         * written, so a partial save is never listed.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            VerticalTextActivity activity = activityRef.get();
            if (activity == null) return false;
            if (!DeviceUtils.hasEnoughStorage(activity)) {
                ToastUtils2.showShort("存储空间不足，保存草稿失败");
                return false;
            }
            // A fresh id is made for every save, so each save writes a new folder instead of
            // overwriting the old one.
            String draftId = DraftUtils.INSTANCE.getNewDraftId();

            activity.draftId = draftId;
            String sharedPrefsDir = DirectoryManager.getInstance().getDraftDir(draftId);

            // The cover image is rendered from the current preview, so it shows the background,
            // title, description and subtitles as laid out.
            String coverPath = sharedPrefsDir + "/coverImage.png";
            ViewImageSaver saver = new ViewImageSaver(coverPath);
            saver.saveViewAsImage(activity.flPreview);

            //保存AV
            AV av = AVFileEditor.getInstance().getAv();
            // The draft points at the live AV from AVFileEditor; it is serialized below together
            // with the rest of the draft.
            VerticalTextDraft draft = new VerticalTextDraft();
            draft.av = av;

            // Both music files are copied into the draft folder before the object's paths are
            // rewritten; if either copy fails, the paths stay unchanged and the task returns
            // false.
            if (activity.backgroundMusic != null) {
                //增加音乐复制操作，复制到草稿箱文件夹
                String newUrl_music = sharedPrefsDir + "/" + FileUtils2.getFileName(activity.backgroundMusic.getUrl_music());
                String newCut_music = sharedPrefsDir + "/" + FileUtils2.getFileName(activity.backgroundMusic.getCut_music());
                if (!FileUtils2.copy(activity.backgroundMusic.getCut_music(), newCut_music)) {
                    Log.e("save draft music failed", activity.backgroundMusic.getCut_music());
                    return false;
                }
                if (!FileUtils2.copy(activity.backgroundMusic.getUrl_music(), newUrl_music)) {
                    Log.e("save draft music failed", activity.backgroundMusic.getUrl_music());
                    return false;
                }
                activity.backgroundMusic.setUrl_music(newUrl_music);
                activity.backgroundMusic.setCut_music(newCut_music);

                draft.music = activity.backgroundMusic;
            }
            draft.musicVolume = activity.musicVolume;
            draft.orgVolume = activity.orgVolume;
            draft.max_col_num = activity.maxColNum;

            // Copies the PhotoView supplementary matrix into draft.matrix as nine values, read
            // back by restoreDraft through displayMatrix.setValues.
            Matrix m = new Matrix();
            activity.ivBg.getAttacher().getSuppMatrix(m);
            m.getValues(draft.matrix);

            // 背景图
            if (activity.bgPicPath != null) {
                // A picture background takes priority, so at most one background is saved even if
                // both fields were set.
                if (!FileUtils2.copy(activity.bgPicPath, sharedPrefsDir + "/" + FileUtils2.getFileName(activity.bgPicPath))) {
                    Log.e("save draft failed", "bgPicPath" + activity.bgPicPath);
                    return false;
                }
                draft.bgPicPath = sharedPrefsDir + "/" + FileUtils2.getFileName(activity.bgPicPath);
            }
            // 背景视频
            else if (activity.bgVideo != null && !TextUtils.isEmpty(activity.bgVideo.getPath())) {
                if (!FileUtils2.copy(activity.bgVideo.getPath(), sharedPrefsDir + "/" + FileUtils2.getFileName(activity.bgVideo.getPath()))) {
                    Log.e("save draft failed", "bgVideo" + activity.bgVideo.getPath());
                    return false;
                }
                // draft.bgVideo is the same object as activity.bgVideo, so the path rewrite and
                // the cleared album bitmap also apply to the activity's field.
                draft.bgVideo = activity.bgVideo;
                draft.bgVideo.setPath(sharedPrefsDir + "/" + FileUtils2.getFileName(activity.bgVideo.getPath()));
                draft.bgVideo.setBitmapAlbum(null);
            }

            //标题
            draft.textStyle_title = activity.layout_title.getTextStyle();
            // Each Rect is used here as a holder for four margins (left, top, right, bottom), not
            // as a rectangle, and restoreDraft reads it back the same way.
            ViewGroup.MarginLayoutParams lp_title = (ViewGroup.MarginLayoutParams) activity.layout_title.getLayoutParams();
            draft.rect_title.set(lp_title.leftMargin, lp_title.topMargin, lp_title.rightMargin, lp_title.bottomMargin);
            //描述
            draft.textStyle_desc = activity.layout_desc.getTextStyle();
            ViewGroup.MarginLayoutParams lp_desc = (ViewGroup.MarginLayoutParams) activity.layout_desc.getLayoutParams();
            draft.rect_desc.set(lp_desc.leftMargin, lp_desc.topMargin, lp_desc.rightMargin, lp_desc.bottomMargin);
            //歌词
            draft.textStyle_content = activity.subtitleStyle;
            ViewGroup.MarginLayoutParams lp_content = (ViewGroup.MarginLayoutParams) activity.tvvaSubtitles.getLayoutParams();
            draft.rect_content.set(lp_content.leftMargin, lp_content.topMargin, lp_content.rightMargin, lp_content.bottomMargin);

            // The JSON is stored under key draftId in a preference file also named draftId;
            // onCreate reads it back with the same name for file and key.
            String json = JsonUtils.toJson(draft);

            SpUtils.getInstance(draftId).put(draftId, json);
            SpUtils.getInstance(draftId).put(draftId + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));

            // List entry shown among drafts: type label plus creation time as its name, the
            // preference name, the AV duration and the cover path.
            VideoDraft videoDraft = new VideoDraft();
            videoDraft.setName(VideoDraft.Type.VIDEO_VERTICAL_TXT.type_desc + DraftUtils.INSTANCE.getCreateTime());
            videoDraft.setSpName(draftId);
            videoDraft.setDurationS(AVFileEditor.getInstance().getAv().getTotalTimeS());
            videoDraft.setCoverImgPath(coverPath);
            videoDraft.setType(VideoDraft.Type.VIDEO_VERTICAL_TXT);
            DraftUtils.INSTANCE.addDraft(videoDraft);

            // With auto-save on, the previous auto-saved draft is removed: its folder, its
            // preference XML and its list entry matched by spName, after which the shortened list
            // is written back.
            if (activity.autoSaveDraft == 1) {
                if (!TextUtils.isEmpty(activity.previousDraftId)) {
                    List<VideoDraft> data = DraftUtils.INSTANCE.getDraftList();
                    if (data != null && data.size() > 0) {
                        //删除草稿文件
                        FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(activity.previousDraftId));
                        //删除草稿数据
                        FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + activity.previousDraftId + ".xml");
                        for (int i = 0; i < data.size(); i++) {
                            if (activity.previousDraftId.equals(data.get(i).getSpName())) {
                                data.remove(i);
                                break;
                            }
                        }
                        DraftUtils.INSTANCE.resetDraft(data);
                    }
                }

                // Updated even when nothing was deleted, so the next auto-save replaces this
                // draft.
                activity.previousDraftId = draftId;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            VerticalTextActivity activity = activityRef.get();
            if (result && activity != null) {
                if (finishOnSave) {
                    ToastUtils2.showShort("保存草稿成功");
                    activity.finish();
                } else if (!showPreviewOnSave) {
                    ToastUtils2.showShort("保存草稿成功");
                } else {
                    activity.exportVideo();
                }
            } else if (!result) ToastUtils2.showShort("保存草稿失败");
        }
    }

    /**
     * Sets the extra line space on every subtitle text style from index 1 onward, skipping entry 0
     * as refreshSubtitles does; with no AV it does nothing.
     */
    public void setLineSpace(float s) {
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) return;
        for (int i = 1; i < av.getShotImages().size(); i++) {
            av.getShotImageTextStyleList().get(i).setLineSpaceAdd(s);
        }
    }

    /**
     * 1003 is the request code used when opening the subtitle timeline editor; subtitles are
     * rebuilt from the AV whatever the result code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 字幕编辑返回
        if (requestCode == 1003) {
            refreshSubtitles();
        }
    }

    /**
     * spName names both the preference file and the key of a saved draft, matching how
     * SaveDraftTask stores it.
     */
    public static void start(Context context, String spName) {
        Intent intent = new Intent(context, VerticalTextActivity.class);
        intent.putExtra("spName", spName);
        context.startActivity(intent);
    }

    /**
     * Back asks whether to save; saving runs SaveDraftTask with finish-on-save, so the screen
     * closes only after a successful save.
     */
    @Override
    public void onBackPressed() {
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onSaveDraft() {
                new SaveDraftTask(VerticalTextActivity.this, true, false).execute();
            }

            @Override
            public void onExit() {
                finish();
            }
        });
    }

    /**
     * Two start modes: with no spName extra the AV must already be present in AVFileEditor;
     * otherwise the draft is parsed and its AV is installed first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_text);
        ButterKnife.bind(this);

        // A missing extras bundle or a null spName both take the fresh-start path.
        if (getIntent().getExtras() == null
                || getIntent().getExtras().getString("spName") == null) {
            if (AVFileEditor.getInstance().getAv() == null) {
                ToastUtils2.showLong("资源异常");
                finish();
                return;
            }
            initView();
        } else {
            // Reads the JSON saved by SaveDraftTask; a missing or unparsable draft, or one without
            // an AV, closes the screen with a toast.
            String spName = getIntent().getExtras().getString("spName");
            String json = SpUtils.getInstance(spName).getString(spName);


            VerticalTextDraft draft = JsonUtils.fromJson(json, VerticalTextDraft.class);
            if (draft == null || draft.av == null) {
                ToastUtils2.showLong("资源异常");
                finish();
                return;
            }
            // The AV must be installed before initView, which reads its total time and builds
            // subtitles from it.
            AVFileEditor.getInstance().setAv(draft.av);


            // initView comes first because restoreDraft uses the preview size it computes and
            // overrides its default styles and margins.
            initView();
            restoreDraft(draft);

        }
    }

    /**
     * Restores music, volumes, column choice, background, its matrix, title and description
     * placement, and the subtitle style, then rebuilds subtitles.
     */
    private void restoreDraft(VerticalTextDraft draft) {
        backgroundMusic = draft.music;
        if (backgroundMusic != null) {
            if (draft.music.getUrl_pic() != null) {
                ImageLoader.loadImageWithBlackPlaceholder(this, draft.music.getUrl_pic(), civMusicCover);
            }
        }

        orgVolume = draft.orgVolume;
        musicVolume = draft.musicVolume;
        // colIndex is one less than the stored column count, or the last entry for unlimited (-1).
        colIndex = draft.max_col_num == -1 ? colLabels.length - 1 : draft.max_col_num - 1;
        maxColNum = draft.max_col_num;
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (draft.bgPicPath != null) {
            bgPicPath = draft.bgPicPath;
            ivBg.setImageBitmap(BitmapFactory.decodeFile(bgPicPath));
        } else if (draft.bgVideo != null) {
            bgVideo = draft.bgVideo;
            ivBg.setImageBitmap(BitmapUtils.loadEditBitmap(this, draft.bgVideo.getPath()));
        }
        // The matrix is applied on the first global layout pass, once ivBg has its size; the
        // listener then removes itself so it runs only once.
        displayMatrix.setValues(draft.matrix);
        ivBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivBg.setDisplayMatrix(displayMatrix);
                ivBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //标题
        ViewGroup.MarginLayoutParams lp_title = (ViewGroup.MarginLayoutParams) layout_title.getLayoutParams();
        // Margins come back from the Rect fields in the order SaveDraftTask wrote them.
        lp_title.leftMargin = draft.rect_title.left;
        lp_title.topMargin = draft.rect_title.top;
        lp_title.rightMargin = draft.rect_title.right;
        lp_title.bottomMargin = draft.rect_title.bottom;
        // The title is restyled within the full preview width and titleHeightRatio of the preview
        // height.
        layout_title.setRichStyle(draft.textStyle_title, previewWidth, previewHeight * titleHeightRatio);
        layout_title.setLayoutParams(lp_title);

        ViewGroup.MarginLayoutParams lp_desc = (ViewGroup.MarginLayoutParams) layout_desc.getLayoutParams();
        // The description is restyled here with titleHeightRatio of the height, while initView and
        // event 370 use previewWidth for both bounds.
        layout_desc.setRichStyle(draft.textStyle_desc, previewWidth, previewHeight * titleHeightRatio);
        lp_desc.leftMargin = draft.rect_desc.left;
        lp_desc.topMargin = draft.rect_desc.top;
        lp_desc.rightMargin = draft.rect_desc.right;
        lp_desc.bottomMargin = draft.rect_desc.bottom;
        layout_desc.setLayoutParams(lp_desc);

        //歌词
        subtitleStyle = draft.textStyle_content;
        // subtitleStyle has just been replaced by the draft's copy; the align and subtitle rebuild
        // below read that new style.
        ViewGroup.MarginLayoutParams lp_contente = (ViewGroup.MarginLayoutParams) tvvaSubtitles.getLayoutParams();
        lp_contente.leftMargin = draft.rect_content.left;
        lp_contente.topMargin = draft.rect_content.top;
        lp_contente.rightMargin = draft.rect_content.right;
        lp_contente.bottomMargin = draft.rect_content.bottom;
        tvvaSubtitles.setLayoutParams(lp_contente);
        // Gravity follows the restored style's vertical align value.
        applyVerticalAlign();
        refreshSubtitles();
    }

    /**
     * Applies displayMatrix only after saveMatrix has run at least once, so a screen never left
     * keeps PhotoView's own matrix.
     */
    private void restoreMatrix() {
        if (savedState != null && displayMatrix != null) {
            ivBg.setDisplayMatrix(displayMatrix);
        }
    }

    /**
     * Shared buffer for the background matrix: filled from PhotoView by saveMatrix, from the draft
     * by restoreDraft, and applied by restoreMatrix and the restore layout listener.
     */
    Matrix displayMatrix = new Matrix();

    /**
     * 保存照片位置
     */
    private void saveMatrix() {
        // Called at the start of every click and before opening the text editors, so the pan and
        // zoom survive the trip to another screen.
        savedState = new Bundle();
        ivBg.getAttacher().getSuppMatrix(displayMatrix);
    }

    /**
     * Sizes the preview, sets default title and description styles, places the subtitle area,
     * builds subtitles, checks duration, and wires the text editors.
     */
    private void initView() {

        //预览区域尺寸
        previewHeight = ScreenUtils2.getScreenHeight() - DensityUtils.dp2px(130f) - StatusBarUtils.getStatusBarHeight();
        // The height is the screen minus 130dp and the status bar, and the width follows 9:16.
        // Example: screen 2340 high, status bar 80, density 3 gives 2340 - 390 - 80 = 1870 high
        // and 1051.875 wide; on a 1000-wide screen the width caps at 1000 and the height becomes
        // 1000 × 16 / 9 ≈ 1777.8.
        previewWidth = previewHeight * 9f / 16f;
        if (previewWidth > ScreenUtils2.getScreenWidth()) {
            previewWidth = ScreenUtils2.getScreenWidth();
            previewHeight = previewWidth / (9f / 16f);
        }
        // The container and the background view get the same size, so ivBg bounds map directly
        // onto the preview.
        ViewGroup.LayoutParams lp = flPreview.getLayoutParams();
        lp.width = (int) previewWidth;
        lp.height = (int) previewHeight;
        flPreview.setLayoutParams(lp);
        ViewGroup.LayoutParams llp = ivBg.getLayoutParams();
        llp.width = (int) previewWidth;
        llp.height = (int) previewHeight;
        ivBg.setLayoutParams(llp);

        //标题
        ShotImageTextStyle textStyle_vertical_title = new ShotImageCustStyle();
        // The placeholder texts set here are what exportVideo compares against to leave out a
        // title or description the user never edited.
        textStyle_vertical_title.setPhotoDesc("点击添加标题");
        textStyle_vertical_title.setVerticalAlign("1");
        textStyle_vertical_title.setSize(58f);
        textStyle_vertical_title.setTxtStyleBold(true);
        layout_title.setRichStyle(textStyle_vertical_title, previewWidth, previewHeight * titleHeightRatio);

        // The description defaults to size 33 and is bounded by previewWidth in both directions.
        ShotImageTextStyle textStyle_vertical_desc = new ShotImageCustStyle();
        textStyle_vertical_title.setSize(58f);
        textStyle_vertical_desc.setPhotoDesc("点击添加描述");
        textStyle_vertical_desc.setSize(33f);
        layout_desc.setRichStyle(textStyle_vertical_desc, previewWidth, previewWidth);

        // The subtitle area starts 10% of the width from the left and 12% of the height from the
        // top; e.g. on a 1000 × 1777 preview that is 100 and 213 pixels.
        ViewGroup.MarginLayoutParams mlp = (ConstraintLayout.LayoutParams) tvvaSubtitles.getLayoutParams();
        mlp.leftMargin = (int) (previewWidth * 0.1f);
        mlp.height = (int) (previewHeight * subtitleHeightRatio);
        mlp.topMargin = (int) (previewHeight * 0.12f);
        tvvaSubtitles.setLayoutParams(mlp);

        // Rebuilds subtitles and recomputes the area height from the tallest column.
        refreshSubtitles();

        //视频大于1分钟，提示黑V效果
        int a = (int) AVFileEditor.getInstance().getAv().getTotalTimeS();
        // The duration is truncated to whole seconds first: 60.9 s gives 60 and no check, while
        // 61.2 s gives 61 and fetches VIP info, showing the dialog when userLevel is below 11.
        if (a >= 61) {
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult result) {
                    super.onResult(result);
                    if (result.info.userLevel < 11) {
                        showVideoDurationDialog(a, "BLACK_VIP_DLG_FIRST_VERTICAL_TXT_VIDEO");
                    }
                }
            });

        }


        // Tapping the title does nothing while StoryPublishActivity.isComposeRecently() is true;
        // otherwise it opens the text editor with request code 1, and the edited style comes back
        // as event 370 with that code.
        layout_title.setCustClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StoryPublishActivity.isComposeRecently())
                    return;
                //先把照片缩放位置存下来，防止resume后位置不对
                saveMatrix();

                TextSetParams
                        .builder()
                        .setSupportVerAlign(true)   //设置文字时支持垂直方向对齐
                        .setSupportHorAlign(false)  //设置文字时不支持水平方向对齐
                        .setTextStyle(layout_title.getTextStyle() != null ? layout_title.getTextStyle() : new ShotImageTextStyle())  //设置默认字体格式
                        .setSupportTxtLstterSpace(false)    //设置文字时不支持设置文字 letterSpace（左右间距）
                        .setRequestCode(1)   //请求的code，回调时根据这个标识哪个文字模块
                        .setContentBgImgPath(null) //图片内容
                        .start(VerticalTextActivity.this);
            }
        });
        // Same flow for the description with request code 2 and no vertical alignment option.
        layout_desc.setCustClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StoryPublishActivity.isComposeRecently())
                    return;
                //先把照片缩放位置存下来，防止resume后位置不对
                saveMatrix();

                TextSetParams
                        .builder()
                        .setSupportVerAlign(false)   //设置文字时不支持垂直方向对齐
                        .setSupportHorAlign(false)  //设置文字时不支持水平方向对齐
                        .setTextStyle(layout_desc.getTextStyle() != null ? layout_desc.getTextStyle() : new ShotImageTextStyle())  //设置默认字体格式
                        .setSupportTxtLstterSpace(false)    //设置文字时不支持设置文字 letterSpace（左右间距）
                        .setRequestCode(2)   //请求的code，回调时根据这个标识哪个文字模块
                        .setContentBgImgPath(null) //图片内容
                        .start(VerticalTextActivity.this);
            }
        });

    }

    /**
     * Turns the preview layout into fractions of the preview size, stores them as JSON extras on
     * the AV, and starts the 1080×1920 export with audio and background layout.
     */
    private void exportVideo() {
        ShotImageCustStyle textStyle_vertical_title = new ShotImageCustStyle();
        ShotImageCustStyle textStyle_vertical_desc = new ShotImageCustStyle();

        AV av = AVFileEditor.getInstance().getAv();
        // The title is exported only if it has a style, its text differs from the placeholder, and
        // its content view exists and is shown; otherwise an empty string is stored under the key.
        if (layout_title.getTextStyle() != null
                && !"点击添加标题".equals(layout_title.getTextStyle().getPhotoDesc())
                && layout_title.getLayout_content() != null && layout_title.isTopContentShow()) {

            textStyle_vertical_title.cloneValue(layout_title.getTextStyle(), true);
            // Example: a top of 187 on a 1870-high preview gives 0.1.
            textStyle_vertical_title.setMarginTop(layout_title.getTop() / previewHeight);
            // A content height of 561 on a 1870-high preview gives 0.3, stored as 0.305 after
            // adding 0.005.
            float heightPercent = layout_title.getLayout_content().getHeight() / previewHeight;
            textStyle_vertical_title.setMaxHeight(heightPercent + 0.005f);
            textStyle_vertical_title.setMarginLeft(layout_title.getLeft() / previewWidth);
            // Right margin as the fraction left of the block's right edge: right 800 on a
            // 1000-wide preview gives 0.2.
            textStyle_vertical_title.setMarginRight(1 - layout_title.getRight() / previewWidth);

            av.putExtra("key_vertical_title", JsonUtils.toJson(textStyle_vertical_title));
        } else {
            av.putExtra("key_vertical_title", "");
        }

        if (layout_desc.getTextStyle() != null
                && !"点击添加描述".equals(layout_desc.getTextStyle().getPhotoDesc())
                && layout_desc.getLayout_content() != null && layout_desc.isTopContentShow()) {
            textStyle_vertical_desc.cloneValue(layout_desc.getTextStyle(), true);
            // The description is placed by its bottom margin: the gap below the view plus the part
            // of the view its content does not fill. Example: bottom 1800, height 300 and content
            // 200 on 1870 give (70 + 100) / 1870 ≈ 0.091.
            float outRect = previewHeight - layout_desc.getBottom();
            float realHeight = layout_desc.getHeight() - layout_desc.getLayout_content().getHeight();
            float heightPercent = (outRect + realHeight) / previewHeight;
            textStyle_vertical_desc.setMarginBottom(heightPercent);
            textStyle_vertical_desc.setMarginLeft(layout_desc.getLeft() / previewWidth);
            textStyle_vertical_desc.setMarginRight(1 - layout_desc.getRight() / previewWidth);

            av.putExtra("key_vertical_desc", JsonUtils.toJson(textStyle_vertical_desc));
        } else {
            av.putExtra("key_vertical_desc", "");
        }

        // Subtitle top as a fraction: top 224 on 1870 gives 225 / 1870 ≈ 0.12.
        subtitleStyle.setMarginTop((tvvaSubtitles.getTop() + 1) / previewHeight);

        float leftPercent = tvvaSubtitles.getLeft() / previewWidth;
        // Zero or negative fractions are raised to 0.001; e.g. an area touching the left edge
        // gives 0 and is stored as 0.001.
        if (leftPercent <= 0) {
            leftPercent = 0.001f;
        }
        subtitleStyle.setMarginLeft(leftPercent);

        float rightPercent = 1 - tvvaSubtitles.getRight() / previewWidth;
        if (rightPercent <= 0) {
            rightPercent = 0.001f;
        }
        subtitleStyle.setMarginRight(rightPercent);

        // Uses the ratio computed by the last refreshSubtitles.
        subtitleStyle.setMaxHeight(subtitleHeightRatio);

        // -1 is passed through unchanged when the column count is unlimited.
        subtitleStyle.setMaxVerticalLinesInScreen(maxColNum);
        subtitleStyle.setTxtHorizontalSpace(0.024f);

        av.putExtra("key_vertical_content", JsonUtils.toJson(subtitleStyle));

        float time = AVFileEditor.getInstance().getAv().getTotalTimeS();
        ArrayList<AudioClipInfo> audioClipInfos = new ArrayList<>();
        // The first clip is the AV theme's music at orgVolume; the chosen music's cut file is
        // added at musicVolume only when music was picked.
        audioClipInfos.add(new AudioClipInfo(AVFileEditor.getInstance().getAv().getTheme().getMusicFilePath(),
                0f, 0f, orgVolume));
        if (backgroundMusic != null) {
            audioClipInfos.add(new AudioClipInfo(backgroundMusic.getCut_music(),
                    0f, 0f, musicVolume));
        }

        LayoutInfo layoutInfo;
        // Picture background when bgPicPath is set, else the video. The preview button sets
        // bgPicPath to a bundled image when neither is set. Both use ivBg's bounds as the source
        // rectangle mapped onto a 1080×1920 layout matching the export size.
        if (!TextUtils.isEmpty(bgPicPath)) {
            layoutInfo = new PicLayoutInfo(bgPicPath);
            Rect srcRect = new ViewBoundsHelper().getBounds(ivBg);
            Rect layoutRect = new Rect(0, 0, 1080, 1920);
            ((PicLayoutInfo) layoutInfo).setSrcRect(srcRect);
            ((PicLayoutInfo) layoutInfo).setLayoutRect(layoutRect);
        } else {
            Rect srcRect = new ViewBoundsHelper().getBounds(ivBg);
            Rect layoutRect = new Rect(0, 0, 1080, 1920);
            layoutInfo = new VideoLayoutInfo(bgVideo.getPath(), srcRect, layoutRect);
        }

        VerticalTextExporter exporter = new VerticalTextExporter(this);
        exporter.setSize(1080, 1920);
        exporter.setAudioItems(audioClipInfos);
        exporter.setLayoutInfo(layoutInfo);
        exporter.setDuration(time);
        // After export: if preview was requested, the publish screen opens with the VIP and draft
        // options, and its save-draft action only toasts on success; otherwise the path goes to
        // publishVideo with a cover taken from the video path.
        exporter.startExport(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String videoPath) {
                if (previewRequested) {
                    //预览
                    Story story = new Story();
                    story.url = videoPath;
                    story.title = "";
                    story.image1 = (BitmapUtils.getEditBitmapPath(videoPath));
                    story.setEnter_param(MakeType.VIDEO_STORY.getEnterParams());

                    NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity
                            .Builder.create()
                            .setPublishNeedVip(true)    //设置发布需要黑V
                            .setShowBlackVip(true)      //设置页面发布按钮显示为黑V垂直按钮
                            .setEnableSaveDraft(true)  //设置启用保存草稿按钮
                            .setAeId("35")     //设置文字/照片视频AEId
                            .setStory(story);        //设置视频对象
                    NewShortVideoPublishActivity.launch(VerticalTextActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                                @Override
                                public void onSaveDraft() {
                                    new SaveDraftTask(VerticalTextActivity.this, false, false).execute();
                                }

                                @Override
                                public void onLeave() {
                                    MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "竖字视频");
                                    finish();
                                }
                            });

                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "竖字视频");
                    String coverPath = BitmapUtils.getEditBitmapPath(videoPath);
                    publishVideo(videoPath, coverPath);
                }
            }
        });
    }

    /**
     * Maps align "1", "2" and "3" to center, top and bottom; any other value leaves the gravity
     * unchanged.
     */
    private void applyVerticalAlign() {
        String v = subtitleStyle.getVerticalAlign();
        switch (v) {
            case "1":
                tvvaSubtitles.setGravity(Gravity.CENTER);
                break;
            case "2":
                tvvaSubtitles.setGravity(Gravity.TOP);
                break;
            case "3":
                tvvaSubtitles.setGravity(Gravity.BOTTOM);
                break;
        }
    }

    /**
     * 刷新字幕
     */
    private void refreshSubtitles() {
        // Without an AV it leaves the current views as they are.
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) return;
        // The line budget is the smaller of the entry count minus one and maxColNum. Example: 10
        // entries and maxColNum 4 give 4. With maxColNum -1 the comparison yields -1, which the
        // next check turns into 6.
        int lineMax = (av.getShotImageTextStyleList().size() - 1) > maxColNum ? maxColNum : av.getShotImageTextStyleList().size() - 1;
        if (lineMax == -1) {
            lineMax = 6;
        }
        // All subtitle views are rebuilt from scratch on each call.
        tvvaSubtitles.removeAllViews();

        /**
         * 最大高度，防止加载太多导致内存溢出
         */
        float maxHeight = previewHeight * 0.9f;

        // The tallest column height starts at 100 pixels, so short text still yields an area of at
        // least that size.
        float h = 100; //防止部分竖排文字长度不够
        // Entry 0 is skipped and empty entries are ignored; each view is bounded by the preview
        // width and 90% of the height, and dragging is off.
        for (int i = 1; i < av.getShotImageTextStyleList().size(); i++) {
            ShotImageTextStyle style = av.getShotImageTextStyleList().get(i);
            if (TextUtils.isEmpty(style.getPhotoDesc())) {
                continue;
            }
            VerticalRichTxtView textView = new VerticalRichTxtView(this);
            tvvaSubtitles.addView(textView);
            textView.setPreMaxH(previewWidth, maxHeight);
            textView.setTextStyle(style);
            textView.setSupportDrag(false);
            // A view is added before the budget check, so the view that uses up the budget is
            // kept. Example: budget 4 with views of 2, 1 and 3 lines leaves 2, then 1, then -2,
            // and the loop stops after the third view.
            if (textView.getTxtInfo() != null && textView.getTxtInfo().mLineList.size() > 0) {
                int size = textView.getTxtInfo().mLineList.size();
                if (h < textView.getTxtInfo().getTxtShowRectF().height()) {
                    h = textView.getTxtInfo().getTxtShowRectF().height();
                }

                lineMax -= size;
                if (lineMax <= 0) {
                    break;
                }
            }

        }

        // 高度比例最多为 0.9
        float ratio = 0.9f;
        // The ratio is h / previewHeight, capped at 0.9. Example: 561 / 1870 = 0.3 becomes 0.306
        // and a height of 572; 1800 / 1870 ≈ 0.96 is capped, giving 0.918.
        if (!(h / previewHeight > 0.9f)) {
            ratio = h / previewHeight;
        }
        // This writes the static field that exportVideo later sends as the subtitle maximum
        // height.
        subtitleHeightRatio = ratio * 1.02f;
        ViewGroup.LayoutParams lp = tvvaSubtitles.getLayoutParams();
        lp.height = (int) (previewHeight * subtitleHeightRatio);
        tvvaSubtitles.setLayoutParams(lp);
        tvvaSubtitles.requestLayout();
    }

    /**
     * Runs on the main thread and dispatches on the event code carried with each dialog result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(final NotifyEvent event) {
        switch (event.getCode()) {
            // A theme recolors every text style, dropping local gradients and per-word styles, and
            // recolors the title, description and subtitle views. It then replaces the background
            // with the theme image and clears bgVideo.
            case 296: // 选择主题
                VerticalTextTheme verticalTextTheme = (VerticalTextTheme) event.getData().getSerializable("verticalTextTheme");

                String titleColor = verticalTextTheme.getTitle_color();
                if (AVFileEditor.getInstance().getAv() != null) {
                    List<ShotImageTextStyle> styles = AVFileEditor.getInstance().getAv().getShotImageTextStyleList();
                    for (int i = 0; i < styles.size(); i++) {
                        styles.get(i).setLocalGradient(false);
                        styles.get(i).setLocalArrStyles(null);
                        styles.get(i).setAllWordColor(titleColor);
                    }
                }
                layout_title.setTextColor(titleColor);
                layout_desc.setTextColor(titleColor);
                // The cast relies on refreshSubtitles adding only VerticalRichTxtView children.
                for (int i = 0; i < tvvaSubtitles.getChildCount(); i++) {
                    VerticalRichTxtView verticalRichTxtView = (VerticalRichTxtView) tvvaSubtitles.getChildAt(i);
                    verticalRichTxtView.setTextColor(titleColor);
                }
                refreshSubtitles();
                bgVideo = null;
                bgPicPath = verticalTextTheme.getBg_image_url();
                // The image is loaded scaled and re-saved to a cache file; bgPicPath then points
                // at that local copy, which drafts copy and export reads.
                Bitmap themeBitmap = BitmapUtils.loadScaledBitmap(bgPicPath);
                bgPicPath = BitmapUtils.saveBitmapToCacheFile(themeBitmap, false);
                ivBg.setImageBitmap(themeBitmap);
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            // A picked picture goes through the same scale-and-cache step as a theme image.
            case 306: // 背景图
                bgVideo = null;
                bgPicPath = event.getData().getString("picPath");
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(bgPicPath);
                bgPicPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                ivBg.setImageBitmap(bitmap);
                break;

            case 338: // 音量
                // Float volumes become percents, truncated; e.g. 0.5 becomes 50.
                musicVolume = (int) (event.getData().getFloat("musicVolume") * 100);
                orgVolume = (int) (event.getData().getFloat("OrgVolume1") * 100);
                break;


            case 357: // 字幕样式
                // Applies the style dialog's changes: alignment, then line spacing copied to every
                // subtitle entry, then a rebuild.
                applyVerticalAlign();
                lineSpaceAdd = subtitleStyle.getLineSpaceAdd();
                setLineSpace(lineSpaceAdd);
                refreshSubtitles();
                break;

            case 327: // 选择音乐
                // A null value still overwrites backgroundMusic, so export then adds only the
                // theme audio.
                backgroundMusic = (ShortMusic) event.getData().getSerializable("music");
                if (backgroundMusic != null) {
                    ImageLoader.loadImageWithBlackPlaceholder(this, backgroundMusic.getUrl_pic(), civMusicCover);
                    // The cut music path is also passed to the AeTemplateManager source.
                    AeTemplateManager.getInstance().getSource().setExtraMusicPath(backgroundMusic.getCut_music());
                }
                break;
            case 310: // 背景视频
                // The preview shows the video's album bitmap; bgPicPath is cleared, so export uses
                // the video.
                VideoInfo videoInfo = (VideoInfo) event.getData().getSerializable("videoBg");
                bgPicPath = null;
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgVideo = videoInfo;
                ivBg.setImageBitmap(bgVideo.getBitmapAlbum());
                break;

            case 370: // 标题/描述文字格式
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                // requestCode 1 and 2 match the codes set in the title and description click
                // listeners.
                int requestCode = event.getData().getInt("requestCode");
                if (requestCode == 1) {
                    layout_title.setRichStyle(shotImageTextStyle, previewWidth, previewHeight * titleHeightRatio);
                } else if (requestCode == 2) {
                    layout_desc.setRichStyle(shotImageTextStyle, previewWidth, previewWidth);
                }
                break;
        }
    }


    /**
     * Puts back the background matrix captured before leaving the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        restoreMatrix();
    }

    /**
     * Each click first saves the matrix and clears previewRequested; only the preview branch sets
     * it again.
     */
    @OnClick({R.id.tv_select_theme, R.id.tv_menu_sel_bg, R.id.iv_close, R.id.tv_style, R.id.btn_preview, R.id.tv_set_col, R.id.tv_edit_subtitle, R.id.tvva_subtitles, R.id.ll_select_music})
    public void onViewClickedText(View view) {
        saveMatrix();
        previewRequested = false;
        switch (view.getId()) {

            case R.id.tv_set_col:

                MaterialDialog.Builder md = new MaterialDialog.Builder(this);
                md.title("设置竖排行数");
                md.items(colLabels);
                // Example: choosing position 2 gives maxColNum 3, while the last label gives -1;
                // subtitles are rebuilt straight away.
                md.itemsCallbackSingleChoice(colIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        colIndex = position;
                        if (position != colLabels.length - 1) {
                            maxColNum = position + 1;
                        } else {
                            maxColNum = -1;
                        }
                        refreshSubtitles();
                        return false;
                    }
                });
                md.show();
                break;

            case R.id.btn_preview:
                previewRequested = true;
                // Without any background, a bundled image is saved as a timestamped PNG and used
                // as the picture background.
                if (TextUtils.isEmpty(bgPicPath) && bgVideo == null) {
                    String picPath = DirectoryManager.getInstance().getVideoEditDir() + "/" + System.currentTimeMillis() + ".png";
                    ImageUtils.save(ImageUtils.getBitmap(R.drawable.icon_video_vertical_txt_bg), picPath, Bitmap.CompressFormat.PNG);
                    bgPicPath = picPath;
                }


                if (AVFileEditor.getInstance().getAv() == null) {
                    ToastUtils2.showShort("请先编辑字幕");
                    return;
                }
                // exportVideo divides positions by previewWidth, so a non-positive width closes
                // the screen instead of exporting.
                if (previewWidth <= 0) {
                    finish();
                    return;
                }
                if (StoryPublishActivity.isComposeRecently())
                    return;
                // The work starts only once the loading dialog is shown; with auto-save, export
                // runs from SaveDraftTask after the draft is written.
                LoadingDialogManager.getInstance().showWithListener(this, new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "竖字视频");

                        // The setting is read on every preview, so a change in preferences applies
                        // on the next preview.
                        autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
                        if (autoSaveDraft == 1) {
                            new SaveDraftTask(VerticalTextActivity.this, false, true).execute();
                        } else {
                            exportVideo();
                        }
                    }
                });


                break;

            // Both the button and the subtitle area open the timeline editor with request code
            // 1003; onActivityResult rebuilds the subtitles on return.
            case R.id.tv_edit_subtitle:
            case R.id.tvva_subtitles:

                if (StoryPublishActivity.isComposeRecently())
                    return;

                TxtTimeLineActivity
                        .Builder.create()
                        .setSupportTxtLetterSpace(false)
                        .setSupportTxtLineSpace(false)
                        .setSupportSearchLyric(true)
                        .setNeedEditEndTime(true)
                        .setSupportRichTxt(true)
                        .start(VerticalTextActivity.this, 1003);

                break;

            // Same save-or-exit prompt as the back button.
            case R.id.iv_close:
                new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSaveDraft() {
                        new SaveDraftTask(VerticalTextActivity.this, true, false).execute();
                    }

                    @Override
                    public void onExit() {
                        finish();
                    }
                });
                break;

            case R.id.tv_menu_sel_bg:

                showBackgroundDialog();
                break;

            case R.id.tv_select_theme:
                showThemeDialog();
                break;

            case R.id.tv_style:

                showStyleDialog();
                break;

            case R.id.ll_select_music:

                // Music cut length defaults to, and is capped at, the AV duration in milliseconds;
                // e.g. 30.5 s gives 30500.
                if (AVFileEditor.getInstance().getAv() == null) return;
                float duration = AVFileEditor.getInstance().getAv().getTotalTimeS();
                long d = (long) (duration * 1000);

                SelectMusicParams
                        .builder()
                        .setDefCutMills(d)
                        .setMaxCutMills(d)
                        .setHighQuality(true)
                        .setSelectShortMusic(true)
                        .setMusic(backgroundMusic)
                        .setSupperMusicVol(true)
                        .setMusicVol(this.musicVolume / 100f)
                        .setSelectMusicAfterOrgVol(0.5f)
                        .setSelectMusicAfterMusicVol(0.5f)
                        .setSupperOriginalVol1(true)
                        .setOriginalVol1(this.orgVolume / 100f)
                        .setSupperOriginalVol2(false)
                        .setSupperOriginalVol3(false)
                        .setSupperOriginalVol4(false)
                        .setFuncName(MakeType.VIDEO_VERTICAL_TXT.parma2_desc)
                        .start(getSupportFragmentManager());


                break;
        }
    }

    /**
     * The dialog receives subtitleStyle itself; event 357 applies its result.
     */
    private void showStyleDialog() {
        SelectVTextStyleDialog dialog = new SelectVTextStyleDialog();
        dialog.showWithStyle(getSupportFragmentManager(), "SelectVTextStyleDlg", subtitleStyle);
    }

    /**
     * Its choice arrives as event 296 with a VerticalTextTheme.
     */
    private void showThemeDialog() {
        VerticalTxtVideoThemeDlg dialog = new VerticalTxtVideoThemeDlg();
        dialog.show(getSupportFragmentManager(), "SelectTransVideoThemeDlg");
    }


    private void showBackgroundDialog() {
        SelectBackgroundDlg dialog = new SelectBackgroundDlg();
        dialog.setShowTransparency(false);
        // The dialog receives the AV duration in milliseconds through setVideoId.
        dialog.setVideoId((long) (AVFileEditor.getInstance().getAv().getTotalTimeS() * 1000));
        dialog.show(getSupportFragmentManager(), "SelectBackgroundDlg");
    }


    /**
     * Opens the publish screen for a finished video; its save-draft action saves and then finishes
     * this screen, and leaving also finishes it.
     */
    private void publishVideo(String videoPath, String coverPath) {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = coverPath;
        story.setEnter_param(MakeType.VIDEO_VERTICAL_TXT.getEnterParams());

        NewShortVideoPublishActivity.launch(VerticalTextActivity.this,
                NewShortVideoPublishActivity.Builder.create()
                        .setStory(story)
                        .setPublishNeedVip(true),
                new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {
                        new SaveDraftTask(VerticalTextActivity.this, true, false).execute();
                    }

                    @Override
                    public void onLeave() {
                        finish();
                    }
                });

    }
}
