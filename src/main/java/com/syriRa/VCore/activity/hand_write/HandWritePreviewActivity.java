/*
 * Drives an editor screen that previews and exports a video in which text is written out over a
 * background picture or looping video, with optional mask stickers and background music. A new
 * session first asks for a frame ratio, then sizes the canvas and builds the text layout. A draft
 * session rebuilds the same state from JSON kept in the draft's shared preferences. Preview runs
 * on a DrawPadView whose canvas layer calls a HandWriteDrawer every frame, while PlayerGroup keeps
 * the music and the background video in step through seek, pause and loop calls. Dialogs and
 * event-bus messages change style, pen, particle type, background and music, and these changes
 * refresh the duration, the drawer or the preview. Export rebuilds the same layers on an offline
 * DrawPadAllExecute2 and hands the finished file to the publish screen.
 */
package com.syriRa.VCore.activity.hand_write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.RecognitionCanceller;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMaskShapeDlg;
import com.syriRa.VCore.activity.edit.video_scribe.ScribeHand.SelectHandDialog;
import com.syriRa.VCore.activity.hand_write.effect.HandWriteConfig;
import com.syriRa.VCore.activity.hand_write.effect.HandWriteDrawer;
import com.syriRa.VCore.activity.hand_write.state.HandWriteTextLayout;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.draft.BaseDraft;
import com.syriRa.VCore.entity.draft.HandWriteDraft;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.eventbus.NotifyInfo;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.PlaceHolderController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.RatioSelectDialog;
import com.lansosdk.LanSongFilter.m2;
import com.lansosdk.LanSongFilter.r1;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadRunTimeListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.LanSongUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandWritePreviewActivity extends BaseActivity {
    @BindView(R.id.id_video_comp_composition_view)
    DrawPadView drawPadView;
    @BindView(R.id.water_print)
    FrameLayout waterPrint;
    @BindView(R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.sb_progress)
    SeekBar sb_progress;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_full_text)
    TextView tvFullText;

    @BindView(R.id.layout_center)
    FrameLayout layout_center;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerView;
    @BindView(R.id.tv_add_text)
    TextView tv_add_text;

    /**
     * Size in pixels of the on-screen preview box, set by updateCanvasSize to fit the export
     * aspect ratio inside layout_center. Sticker coordinates are in this space, and placeLayer
     * scales them up to pad size.
     */
    int previewWidth, previewHeight;
    /**
     * Path of the background picture or video. When the file does not exist, neither the preview
     * nor the export adds a background layer.
     */
    String sourceMediaPath;

    /**
     * Id of the draft most recently written by saveDraft; each save takes a fresh id.
     */
    String newDraftId;
    /**
     * Text layout and timing state shared by the sticker view, the drawer config template, draft
     * saving and export. initView and loadDraft replace it with a new object rather than updating
     * it.
     */
    HandWriteTextLayout handWriteState;
    PlayerGroup playerController;

    ScribeHand scribeHand;
    /**
     * Config object returned by scribeRenderer.getPending(). The preview drawer reads the fields
     * set on it here (speed, text, scribeHand, visible, template) when it draws later frames.
     */
    HandWriteConfig scribeController;
    HandWriteDrawer scribeRenderer;
    /**
     * refreshTotalTime recomputes both duration fields together from the layout. The microsecond
     * copy drives seek-bar mapping and loop wrap in the preview, and it sets the export length.
     */
    float totalDurationS = 10;
    float totalDurationUs = totalDurationS * 1000 * 1000;      //视频默认时长是10s .
    /**
     * Five minutes in milliseconds. It caps music cutting and, divided by 1000, the media duration
     * allowed when a mask source is picked.
     */
    long maxMusicMs = 5 * 60 * 1000;
    ShortMusic bgMusic;

    /**
     * Set by resumeIfIdle so that the next preview tick pauses the pad again and jumps back to
     * lastPlayTimeUs. This gives one redrawn frame while the player still looks paused.
     */
    boolean pendingPauseSeek = false; //暂停状态下刷新一帧后重新暂停
    int bgColorPosition = -1;   //默认-1，表示不启用背景图片
    /**
     * bgColorPosition and bgPicId are only stored in drafts and passed back to the background
     * dialog. The background that is actually drawn comes from sourceMediaPath.
     */
    String bgPicId = "";
    /**
     * Writing speed factor given to the drawer config as speed. replaceScribeHand maps its slider
     * onto 0.1 to 1.5.
     */
    float handScale = 1.0f;
    float musicVolume = 1.0f;
    String particleType = "1";     //类型,默认是"1"
    /**
     * Whether the drawer shows the full text (config.visible). The selected state of tvFullText
     * mirrors it.
     */
    boolean fullTextMode = true;

    /**
     * Export frame size. The defaults equal what updateCanvasSize picks for the default ratio type
     * 4, which is 1080 by 1920.
     */
    int exportWidth = 1080;
    int exportHeight = 1920;
    private boolean exporting = false;  //视频是否处于导出中
    private TextStyleListener previewPresenter;
    private boolean musicChosen = false;   //新选择的音乐是否还未识别文字
    private int maskShapeId;
    private String originalDraftName;  // 当前的草稿名称
    /**
     * When true, a successful saveDraft finishes the activity. Only the save choice of the exit
     * dialog sets it.
     */
    private boolean finishAfterSave = false;
    private int autoSaveMode = 1;   //默认自动保存草稿

    /**
     * Last pad time in microseconds recorded outside the one-frame refresh. The refresh returns
     * the pad to this time so a paused preview does not drift.
     */
    long lastPlayTimeUs = 0;
    /**
     * 画面比例类型
     */
    int ratioType = 4;

    /**
     * Redraws one frame while playback is paused. It resumes the pad and leaves pendingPauseSeek
     * set, so the run-time listener pauses again on the first tick and restores lastPlayTimeUs.
     * While playing, or while a refresh is already pending, it does nothing, since a coming frame
     * shows the change anyway.
     */
    private void resumeIfIdle() {
        if (!iv_play.isSelected() && !pendingPauseSeek) {
            pendingPauseSeek = true;   //刷新一帧后暂停
            drawPadView.resumeDrawPad();
        }
    }

    /**
     * Lets the user swap the source of an existing mask sticker for one picture or one video. A
     * picture is first scaled and saved to a cache file, and that cached path goes to the
     * controller and the crop screen. A video is passed by its original path. In both cases the
     * crop screen opens with the controller's ratio, so the chosen area matches the mask shape.
     */
    private void replaceMaskMedia(TextBaseController controllerNew) {
        MaskCropPicVideoController maskController = (MaskCropPicVideoController) controllerNew;
        SelectMediaActivity.start(this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(true)
                        .setSupportVideo(true)
                        .setMaxSelectNum(1),
                new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity context, List<String> mSelectList) {
                        // The picker allows one item, so only the first entry is read.
                        String path = mSelectList.get(0);
                        if (SelectMediaActivity.isImageFile(path)) {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(path);
                            String cachedPath = BitmapUtils.saveBitmapToCache(bitmap);
                            maskController.initSrcFile(cachedPath);
                            SelectCropAreaActivity.start(HandWritePreviewActivity.this, cachedPath,
                                    maskController.getRatio());
                        } else if (SelectMediaActivity.isVideoFile(path)) {
                            maskController.initSrcFile(path);
                            SelectCropAreaActivity.start(HandWritePreviewActivity.this, path,
                                    maskController.getRatio());
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                    }
                });
    }

    /**
     * Exit path for both back and close. Save sets finishAfterSave, so the activity closes only
     * after the background save reports success. Discard closes at once without saving.
     */
    private void confirmExit() {
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onSave() {
                finishAfterSave = true;
                saveDraft();
            }

            @Override
            public void onDiscard() {
                finish();
            }
        });
    }

    /**
     * Saves the whole editor state as a new draft. The cover image and the sticker list are taken
     * on the UI thread first, because they read views. A worker thread then builds a
     * HandWriteDraft, stores its JSON under "json" in shared preferences named by the new id,
     * stores draft options under id+"extraData", and registers a VideoDraft entry. The progress
     * dialog is dismissed on the UI thread in both the failure branch and the success branch.
     */
    private void saveDraft() {
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            return;
        }
        showProgress();
        newDraftId = DraftUtils.INSTANCE.getNewDraftId();
        // The worker thread reads this final copy, so a later save that reassigns newDraftId
        // cannot change which id this save writes.
        final String savedDraftId = newDraftId;
        String draftDir = DirectoryManager.getInstance().getDraftDir(newDraftId);
        String coverImagePath = draftDir + "/coverImage.png";
        //先保存草稿图片
        ViewImageSaver saver = new ViewImageSaver(coverImagePath);
        saver.saveViewAsImage(layoutContent);
        //保存草稿数据
        handWriteState.controllerInfos = textStickerView.getTextControllerInfos();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newDraftId = savedDraftId;
                SpUtils txtBottomSp = SpUtils.getInstance(newDraftId);
                Gson gson = new Gson();
                AV av = AVFileEditor.getInstance().getAv();
                BaseDraft editDraft
                        = new HandWriteDraft(draftDir, av, handWriteState.content, sourceMediaPath,
                        bgPicId, bgColorPosition,
                        scribeHand, handScale, ratioType, bgMusic, musicVolume,
                        handWriteState.style, handWriteState.controllerInfo,
                        handWriteState.placeHolder,
                        handWriteState.textWidth,
                        handWriteState.textHeight,
                        handWriteState.viewWidth,
                        handWriteState.viewHeight,
                        handWriteState.ratioPerWord,
                        handWriteState.txtInfo,
                        handWriteState.cachedRatio,
                        handWriteState.wordParamsApplied,
                        particleType,
                        handWriteState.vertical,
                        handWriteState.controllerInfos,
                        fullTextMode
                );
                // When the draft reports a failed save, nothing is written to preferences and no
                // list entry is added.
                if (!editDraft.isSaveSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            ToastUtils2.showShort("保存草稿失败");
                        }
                    });
                    return;
                }
                txtBottomSp.put("json", gson.toJson(editDraft, HandWriteDraft.class));

                SpUtils mSharedPrefs = SpUtils.getInstance(newDraftId);
                String extraDataKey = newDraftId + "extraData";
                mSharedPrefs.put(extraDataKey, JsonUtils.toJson(new DraftOptions(false, false)));

                VideoDraft draft = new VideoDraft();
                draft.setName(VideoDraft.Type.VIDEO_HAND_WRITE.type_desc + "_" + newDraftId);
                // The stored duration is the layout's getScale() value, the same number
                // refreshTotalTime uses as seconds.
                draft.setDurationS(handWriteState.getScale());
                draft.setSpName(newDraftId);
                draft.setCoverImgPath(coverImagePath);
                draft.setType(VideoDraft.Type.VIDEO_HAND_WRITE);
                DraftUtils.INSTANCE.addDraft(draft);
                // In auto-save mode each save replaces the previous one. The old draft folder, its
                // preference XML and its list entry are removed. The new id then becomes
                // originalDraftName, so the next save removes this draft in turn. Only the first
                // list entry with a matching name is removed.
                if (autoSaveMode == 1) {
                    //自动保存草稿
                    if (!TextUtils.isEmpty(originalDraftName)) {
                        List<VideoDraft> list = DraftUtils.INSTANCE.getDraftList();
                        if (list != null && list.size() > 0) {
                            //删除之前老的数据草稿和SP保存的文件
                            FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(originalDraftName));
                            FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + originalDraftName + ".xml");

                            for (int i = 0; i < list.size(); i++) {
                                VideoDraft base = list.get(i);
                                if (originalDraftName.equals(base.getSpName())) {
                                    list.remove(i);
                                    break;
                                }
                            }
                            //重新设置集合
                            DraftUtils.INSTANCE.resetDraft(list);
                        }
                    }
                    // Outside auto-save mode, originalDraftName keeps its old value and earlier
                    // drafts remain.
                    originalDraftName = newDraftId;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        ToastUtils2.showShort("保存草稿成功");
                        if (finishAfterSave) {
                            finish();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * First step of a new session. Both choices size the canvas and then build the layout; cancel
     * falls back to ratio 4. updateCanvasSize must run before initView, because initView reads
     * previewWidth and previewHeight.
     */
    private void showRatioDialog() {
        RatioSelectDialog.newInstance(true, new RatioSelectDialog.RatioListener() {
            @Override
            public void cancel() {
                ratioType = 4;   //默认比例
                updateCanvasSize();
                initView();
            }

            @Override
            public void selectRatio(int ratio) {
                ratioType = ratio;
                updateCanvasSize();
                initView();
            }
        }).show(getSupportFragmentManager(), "SelectRatioDialog");
    }

    /**
     * 识别成字幕时，弹框提示是否重新识别
     */
    private void confirmRecognizeText(String audioPath) {
        // Choosing to identify starts recognition on the given audio. Closing does nothing, so
        // musicChosen stays true and the prompt can be offered again.
        new IdentifyDialog(HandWritePreviewActivity.this).setListener(new IdentifyDialog.IdentifyListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onIdentify() {
                recognizeAudioText(audioPath);
            }
        });
    }


    /**
     * Opens the editor on a saved draft. onCreate reads the name from "key_draft_name" and loads
     * that draft instead of asking for a ratio.
     */
    public static void openDraft(Context context, String draftName) {
        Intent intent = new Intent(context, HandWritePreviewActivity.class);
        intent.putExtra("key_draft_name", draftName);
        context.startActivity(intent);
    }

    /**
     * Builds the preview scene each time the pad starts. The background layer goes in first, then
     * a canvas layer on top that asks the drawer to paint the text at the pad time converted from
     * microseconds to seconds, then the looping music track. The pad is paused before starting so
     * all layers are in place before frames run, and it is resumed only at the end. If an export
     * is running, the preview pauses again after 300 ms and shows only that frame.
     */
    private void startPreview() {
        drawPadView.pauseDrawPad();
        if (drawPadView.startDrawPad()) {
            iv_play.setSelected(true);

            drawPadView.getDrawPadWidth();
            addSourceLayer();
            // The drawer config must point at the current layout before the first frame is drawn.
            scribeController.template = handWriteState;
            CanvasLayer canvasLayer = drawPadView.addCanvasLayer();
            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                @Override
                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                    scribeRenderer.draw(canvas, currentTimeUs / 1000000f);
                }
            });

            if (bgMusic != null) {
                SoundPlayer2 en = new SoundPlayer2();
                en.setVolume(musicVolume);
                en.setLooping(true);
                en.prepare(bgMusic.getCut_music());
                // The track is stored under "bg_audio" so that volume changes in clickSelectMusic
                // can find it and adjust it while it plays.
                playerController.putTrack("bg_audio", en);
            }
            drawPadView.resumeDrawPad();   //恢复

            if (exporting) {
                //正在导出中，延时停止
                drawPadView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawPadView.pauseDrawPad();
                        playerController.pauseAll();
                        iv_play.setSelected(false);
                    }
                }, 300);
            }

        }
    }

    /**
     * Adds a sticker unless the view already holds 30 picture stickers or 10 video stickers. The
     * picture limit is checked first, so at 30 pictures only that message appears.
     */
    private void addSticker(TextBaseController controller) {
        if (textStickerView.getCurPicSize() >= 30) {
            ToastUtils2.showShort("最多可添加 30 个素材");
            return;
        }

        if (textStickerView.getCurVideoSize() >= 10) {
            ToastUtils2.showShort("最多可添加 10 个视频素材");
            return;
        }

        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    /**
     * Turns recognition results into the text style. Section texts are joined without separators;
     * a null or empty list gives a fixed message instead. For example, sections "Hello " and
     * "world" become "Hello world". The style is white, size 40, border 6, align "1", with word
     * timings applied from the same list. The layout then takes the style, the duration is
     * recomputed, and the placeholder is resized to the new text size.
     */
    private void applySubtitles(List<TimeTxtBean> times, String resBgTxt) {
        StringBuilder builder = new StringBuilder();
        if (times != null && times.size() > 0) {
            for (TimeTxtBean bean : times) {
                builder.append(bean.getSectionTxt());
            }
        } else {
            builder = new StringBuilder("抱歉，示例应用服务器繁忙，您也可以手动编辑文字哦");
        }

        ShotImageTextStyle s = new ShotImageTextStyle();
        s.setSize(40f);
        s.setColor("#ffffff");
        s.setBorderWidth(6f);
        s.setAlign("1");
        s.setPhotoDesc(builder.toString());
        AVFileEditor.applyRichTimedWords(s, times);
        // handWriteState is null only until initView or loadDraft has run; in that case the style
        // is dropped.
        if (handWriteState != null) {
            handWriteState.applyStyleValues(s);
            refreshTotalTime();
            handWriteState.placeHolder.setOrgWH(handWriteState.textWidth, handWriteState.textHeight);
            scribeController.template = handWriteState;
            textStickerView.invalidate();
        }

    }

    /**
     * Opens the music picker preset with the current music and volume, with cutting limited to
     * maxMusicMs. Volume changes go straight to the playing "bg_audio" track. Choosing music
     * stores it, points the layout content at the cut audio file, and resets cachedRatio to -1 so
     * the layout recomputes the duration. The preview is then restarted with the new length. The
     * remaining slider callbacks hand their values to MusicCallbackHelper.
     */
    private void clickSelectMusic() {
        SelectMusicParams builder = SelectMusicParams.builder()
                .setDefCutMills(0L)
                .setMaxCutMills(maxMusicMs)
                .setHighQuality(true)
                .setMusicTypeMp3(true)
                .setSelectShortMusic(true)
                .setMusic(bgMusic)
                .setSupperMusicVol(true)
                .setMusicVol(musicVolume)
                .setOpenFrom3D(false);
        NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
        dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onMusicVolumeChange(float progress) {
                musicVolume = progress;
                SoundPlayer2 en = playerController.getTrack("bg_audio");
                if (en != null) {
                    en.setVolume(musicVolume);
                }
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                if (music == null) {
                    dlg.dismiss();
                } else {
                    // Marks the music as not yet recognized, which lets the identify button offer
                    // recognition.
                    musicChosen = true;
                    bgMusic = music;
                    // 更新音频地址
                    handWriteState.content = music.getCut_music();
                    // 重置音乐时长，以便重新计算
                    handWriteState.cachedRatio = -1;
                    refreshTotalTimeAndPreview();
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }

            @Override
            public void onOrgVolume1Change(float progress) {
                MusicCallbackHelper.setEndFraction(this, progress);
            }

            @Override
            public void onVideoBgVolumeChange(float progress) {
                MusicCallbackHelper.setStartFraction(this, progress);
            }

        });
        dlg.show(getSupportFragmentManager(), "", builder);
    }

    /**
     * Rebuilds stickers from a draft in their saved order. Mask stickers get back their mask,
     * position, scale, source file, crop rectangle and alpha, and are flagged as video when the
     * source is a video file. The text placeholder is sized from the layout's text size, placed
     * from the draft's control info and rotated by the layout's stored angle. It becomes
     * handWriteState.placeHolder again, with the same move listener as in initView.
     */
    private void restoreStickers(HandWriteDraft extra) {
        ArrayList<TextControllerInfo> controlList = extra.getControllerInfos();
        if (controlList != null && controlList.size() > 0) {
            for (TextControllerInfo info : controlList) {
                StandardController added = null;
                if (info.isMaskCropController()) {
                    MaskCropPicVideoController controller = new MaskCropPicVideoController(HandWritePreviewActivity.this, info.getMaskPath(), previewWidth, previewHeight);
                    controller.setLayoutPos(info.getLayoutX(), info.getLayoutY());
                    controller.setScale(info.getScale());
                    if (SelectMediaActivity.isVideoFile(info.getBitmapPath())) {
                        controller.setIsVideo(true);
                    }
                    controller.initSrcFile(info.getBitmapPath());
                    controller.setCropRect(info.getCropRect());
                    controller.setAlpha(info.getMaskAlpha());
                    added = controller;
                } else if (info.isPlaceHolderController()) {
                    PlaceHolderController m = new PlaceHolderController(getApplicationContext(), handWriteState.textWidth, handWriteState.textHeight);
                    m.setLayoutPos(extra.getControlInfo().getLayoutX(), extra.getControlInfo().getLayoutY());
                    m.setScale(extra.getControlInfo().getScale());
                    m.setEnableDelete(false);
                    m.setEnableSetTop(true);
                    m.setRotate(handWriteState.controllerInfo.getRotateAngle());
                    m.setMoveRotateListener(new PlaceHolderController.IMoveRotateListener() {
                        @Override
                        public void update(TextControllerInfo layInfo) {
                            handWriteState.controllerInfo = layInfo;
                            if (iv_play.isSelected()) {
                                pausePlayback();
                            }
                            resumeIfIdle();// 暂停状态下也需要手动重绘一次显示效果
                        }
                    });
                    handWriteState.placeHolder = m;
                    added = m;
                }
                textStickerView.addTextController(added);
            }
        }
        // 手动触发一次重绘
        textStickerView.invalidate();
    }


    /**
     * Builds a fresh text layout for the current preview size, with a placeholder sticker that
     * cannot be deleted and that forwards moves to the layout. A double tap opens the text editor
     * on the placeholder or replaces the source of a mask sticker; a single tap only replaces mask
     * sources. A new drawer sized like the preview is then seeded from particleType and
     * fullTextMode. Finally the seek bar is wired, which also starts the preview chain.
     */
    private void initView() {
        handWriteState = new HandWriteTextLayout(previewWidth, previewHeight);
        PlaceHolderController m = new PlaceHolderController(getApplicationContext(), handWriteState.textWidth, handWriteState.textHeight);
        m.setLayoutPos(handWriteState.controllerInfo.getLayoutX(), handWriteState.controllerInfo.getLayoutY());
        m.setScale(handWriteState.controllerInfo.getScale());
        m.setEnableDelete(false); //文字元素，去掉删除图标
        m.setEnableSetTop(true);
        m.setMoveRotateListener(new PlaceHolderController.IMoveRotateListener() {
            @Override
            public void update(TextControllerInfo layInfo) {
                handWriteState.controllerInfo = layInfo;
                if (iv_play.isSelected()) {
                    pausePlayback();
                }
                resumeIfIdle();// 暂停状态下也需要手动重绘一次显示效果
            }
        });
        handWriteState.placeHolder = m;
        textStickerView.addTextController(m);
        textStickerView.invalidate();

        //设置控件的双击监听
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View tag, TextBaseController controller) {
                if (controller instanceof PlaceHolderController) {
                    //编辑文字
                    openTextEditor();
                } else if (controller instanceof MaskCropPicVideoController) {
                    //替换图片或视频
                    replaceMaskMedia(controller);
                }
            }
        });

        //设置控件的点击监听
        textStickerView.setOnChooseClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View tag, TextBaseController controller) {
                if (controller instanceof MaskCropPicVideoController) {
                    //替换图片或视频
                    replaceMaskMedia(controller);
                }
            }
        });

        // The drawer and the layout share previewWidth and previewHeight, so text drawn on the pad
        // lines up with the sticker box.
        scribeRenderer = new HandWriteDrawer(previewWidth, previewHeight);
        scribeController = scribeRenderer.getPending();
        scribeController.text = particleType;
        scribeController.visible = fullTextMode;
        tvFullText.setSelected(fullTextMode);
        bindProgressListeners();
    }

    /**
     * Adds the background to the preview pad. A video plays through a muted, looping MediaPlayer
     * that renders into a video layer's texture; a picture becomes a bitmap layer; both are scaled
     * to cover the pad. The player is registered with playerController before it is prepared, so
     * pause, seek and release calls reach it. If preparing the video throws, the stack trace is
     * printed and the preview runs without a background.
     */
    private void addSourceLayer() {
        if (!FileUtils2.isFileExists(sourceMediaPath)) {
            //不存在图片和视频
            return;
        }
        if (SelectMediaActivity.isVideoFile(sourceMediaPath)) {
            try {
                //添加背景视频
                MediaPlayer mPlayer = new MediaPlayer();
                playerController.putPlayer("bg_video_player", mPlayer);
                mPlayer.setDataSource(sourceMediaPath);
                mPlayer.setVolume(0, 0);
                mPlayer.prepare();
                mPlayer.setLooping(true);
                VideoLayer layer = drawPadView.addVideoLayer(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), null);
                fitLayerToPad(layer);	//设置layer的大小和位置
                mPlayer.setSurface(new Surface(layer.getVideoTexture()));
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            Bitmap iconBmp = ImageUtils.getBitmap(sourceMediaPath);
            Layer bitmapLayer = drawPadView.addBitmapLayer(iconBmp);
            fitLayerToPad(bitmapLayer);
        }

    }

    /**
     * Maps a sticker from preview coordinates to pad coordinates with one factor,
     * padWidth/previewWidth, for both position and size. For example, with pad width 1080 and
     * preview width 540 the factor is 2: layout (100, 200) becomes (200, 400), and a
     * 150-pixel-wide picture at scale 1.2 becomes 360 pixels wide.
     */
    private void placeLayer(Layer layer, TextControllerInfo info) {
        float radio = layer.getPadWidth() * 1.0f / previewWidth;

        float x, y;
        x = info.getLayoutX() * radio;
        y = info.getLayoutY() * radio;

        float realWidth = info.getPicRealWidth() * info.getScale() * radio;
        float realHeight = info.getPicRealHeight() * info.getScale() * radio;

        layer.setScaledValue(realWidth, realHeight);
        layer.setRotate(BookVideoComposer.normalizeAngle(info.getRotateAngle()));
        layer.setPosition(x, y);
    }

    //设置layer的大小和位置
    public static void fitLayerToPad(Layer layer) {
        // Scales the layer to cover the pad while keeping its aspect ratio. The relatively shorter
        // side is matched to the pad and the other side overflows. On a 1080x1920 pad (ratio
        // 0.5625), a 1920x1080 video (1.778) becomes 3413x1920, and a 720x1440 picture (0.5)
        // becomes 1080x2160. A layer with the pad's own ratio fills it exactly.
        float dRatio = layer.getPadWidth() * 1.0f / layer.getPadHeight();
        float vRatio = layer.getLayerWidth() * 1.0f / layer.getLayerHeight();
        if (vRatio >= dRatio) {
            layer.setScaledValue(vRatio * layer.getPadHeight(), layer.getPadHeight());
        } else {
            layer.setScaledValue(layer.getPadWidth(), layer.getPadWidth() / vRatio);
        }
    }

    /**
     * Restores a draft written by saveDraft from the "json" entry of its preferences. A draft with
     * an empty audio path is rejected with a toast, and the activity finishes. Otherwise the
     * fields are copied back and the canvas is sized for the saved ratio. The layout is rebuilt
     * with the saved touch preview size and measured, then stickers and tap listeners are restored
     * as in initView. Last, a new drawer is seeded from the draft and the seek bar and preview are
     * wired.
     */
    private void loadDraft(String name) {
        showProgress();
        String jsonData;
        // Any audio/video state left in the editor singleton is cleared first, so this draft
        // starts from nothing.
        if (AVFileEditor.getInstance().getAv() != null) {
            AVFileEditor.getInstance().reset();
        }
        SpUtils sharedPreferences = SpUtils.getInstance(name);
        jsonData = sharedPreferences.getString("json");
        Gson gson = new Gson();
        HandWriteDraft extra = gson.fromJson(jsonData, HandWriteDraft.class);

        if (TextUtils.isEmpty(extra.getAudioPath())) {
            ToastUtils2.showShort("草稿加载失败");
            finish();
        } else {
            ratioType = extra.getRatioType();
            sourceMediaPath = extra.getImagePath();
            bgPicId = extra.getBgPicId();
            bgColorPosition = extra.getBgColorPosition();
            scribeHand = extra.getScribeHand();
            handScale = extra.getHandScale();
            bgMusic = extra.getBgMusic();
            musicVolume = extra.getMusicVolume();
            handScale = extra.getHandScale();
            particleType = extra.getParticleType();
            fullTextMode = extra.isFullText();
            tvFullText.setSelected(fullTextMode);

            // updateCanvasSize needs ratioType set above, and it reads layout_center's measured
            // size. onCreate posts loadDraft so that layout has happened.
            updateCanvasSize();
            handWriteState = new HandWriteTextLayout(extra.getTouchPreviewWidth(), extra.getTouchPreviewHeight());

            handWriteState.content = extra.getAudioPath();
            handWriteState.textWidth = extra.getOriginWidth();
            handWriteState.textHeight = extra.getOriginHeight();
            handWriteState.controllerInfo = extra.getControlInfo();
            handWriteState.style = extra.getTitleStyle();
            handWriteState.cachedRatio = extra.getMusicDurationS();
            handWriteState.ratioPerWord = extra.getPerWordTimeS();
            handWriteState.txtInfo = extra.getTxtInfo();
            handWriteState.wordParamsApplied = extra.isSupportKadian();
            handWriteState.vertical = extra.isVerticalAlign();

            // measureText runs after text size, style and timing are restored, so the layout's
            // derived values match the saved text.
            handWriteState.measureText();
            restoreStickers(extra);
            //设置控件的双击监听
            textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
                @Override
                public void onTextClick(View tag, TextBaseController controller) {
                    if (controller instanceof PlaceHolderController) {
                        //编辑文字
                        openTextEditor();
                    } else if (controller instanceof MaskCropPicVideoController) {
                        //替换图片或视频
                        replaceMaskMedia(controller);
                    }
                }
            });

            //设置控件的点击监听
            textStickerView.setOnChooseClickListener(new TextStickerView.TextClickListener() {
                @Override
                public void onTextClick(View tag, TextBaseController controller) {
                    if (controller instanceof MaskCropPicVideoController) {
                        //替换图片或视频
                        replaceMaskMedia(controller);
                    }
                }
            });

            scribeRenderer = new HandWriteDrawer(previewWidth, previewHeight);
            scribeController = scribeRenderer.getPending();
            scribeController.text = extra.getParticleType();
            scribeController.scribeHand = extra.getScribeHand();
            scribeController.speed = extra.getHandScale();
            scribeController.visible = extra.isFullText();
            bindProgressListeners();
            dismissProgress();
        }
    }

    /**
     * Opens the text editor on the current style, with vertical alignment turned off and no
     * content background image.
     */
    private void openTextEditor() {
        //打开文字编辑
        TextSetParams.builder()
                .setTextStyle(handWriteState.style)
                .setSupportVerAlign(false)
                .setContentBgImgPath(null)
                .start(this);
    }

    /**
     * Pauses the pad and every player together and shows the play icon. It does nothing when the
     * pad is not running.
     */
    private void pausePlayback() {
        if (drawPadView.isRunning()) {
            drawPadView.pauseDrawPad();
            playerController.pauseAll();
            iv_play.setSelected(false);
        }
    }

    /**
     * Resumes the pad and the players together. It is skipped while the pad's texture is
     * unavailable.
     */
    private void resumePlayback() {
        if (!drawPadView.isTextureAvailable()) {
            return;
        }

        drawPadView.resumeDrawPad();
        playerController.resumeAll();
        iv_play.setSelected(true);
    }

    /**
     * Opens the pen picker with the current pen id, or "-2" when no pen is chosen. The slider maps
     * 0..100 to a speed from 0.1 to 1.5: 0 gives 0.1, 50 gives 0.8 and 100 gives 1.5. Each change
     * updates the drawer speed and redraws one frame if paused.
     */
    private void replaceScribeHand() {
        String scribeHandId = "-2";
        if (scribeHand != null) {
            scribeHandId = scribeHand.getId();
        }
        SelectHandDialog dialog = new SelectHandDialog();
        dialog.setShowColor(false);
        dialog.showDialog(getSupportFragmentManager(), "SelectHandDialog", handScale, "", scribeHandId, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int speed = progress;
                //速度从0.1f ~ 1.5f
                handScale = speed / 100f * 1.4f + 0.1f;
                scribeController.speed = handScale;
                resumeIfIdle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Runs speech recognition on the audio and feeds the result to applySubtitles; both outcomes
     * clear musicChosen. On failure a single empty section from 0 to 1 is passed. Because that
     * list is not empty, the text becomes an empty string rather than the fixed fallback message.
     */
    private void recognizeAudioText(String path) {
        new VoiceRecognitionTask(this, path, 8, "1", 0, new VoiceRecognitionTask.ResultCallback() {
            @Override
            public void onResult4(List<TimeTxtBean> times, String bgTxt) {
                musicChosen = false;
                applySubtitles(times, bgTxt);
            }

            @Override
            public void onFailed2(String errorMsg) {
                musicChosen = false;

                TimeTxtBean timeBean = new TimeTxtBean();
                timeBean.setSectionTxt("");
                timeBean.setBeginTime(0);
                timeBean.setEndTime(1);
                List<TimeTxtBean> times = new ArrayList<>();
                times.add(timeBean);
                applySubtitles(times, errorMsg);
            }

            @Override
            public void cancel() {
                RecognitionCanceller.cancelRecognition(this);
            }
        }).start();
    }

    /**
     * Renders the final video offline at exportWidth by exportHeight for totalDurationUs. Layers
     * go in drawing order: the background, then one layer per entry in the sticker list, then the
     * music. The bitrate is the larger of the library's suggestion and width*height times the
     * configured factor. Error and completion both release the executor and clear its listeners,
     * and completion opens the publish screen with the output path. The loading dialog shows
     * progress, and cancelling it stops the executor.
     */
    private void exportVideo() {
        try {
            final int dWidth = exportWidth;
            final int dHeight = exportHeight;
            // The duration is refreshed first so the executor length matches the current text
            // timing.
            refreshTotalTime();
            final DrawPadAllExecute2 execute = new DrawPadAllExecute2(getApplicationContext(), dWidth, dHeight, (long) totalDurationUs);
            exporting = true;
            //设置视频的码率
            int dEncodeBitrate = LanSongUtil.getSuggestBitRate(dWidth * dHeight);
            float valueBit = Float.parseFloat(UpdateManager.getUpdateInfo().getVideoBitRate2());
            // For example, 1080x1920 with a factor of 3.0 gives 6,220,800 bits per second, which
            // is then compared with the library's suggestion.
            int dValueBit = (int) (dWidth * dHeight * valueBit);
            execute.setEncodeBitrate(Math.max(dValueBit, dEncodeBitrate));
            if (FileUtils2.isFileExists(sourceMediaPath)) {
                if (SelectMediaActivity.isVideoFile(sourceMediaPath)) {
                    try {
                        //添加背景视频
                        LSOVideoOption option = new LSOVideoOption(sourceMediaPath);
                        option.setAudioVolume(0f);
                        option.setLooping(true);
                        Layer videoLayer = execute.addVideoLayer(option);
                        fitLayerToPad(videoLayer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //添加背景图片
                    Layer layer = execute.addBitmapLayer(ImageUtils.getBitmap(sourceMediaPath));
                    fitLayerToPad(layer);
                }
            }

            // Relies on handWriteState.controllerInfos having been captured from the sticker view;
            // the next-step button does this before it calls export.
            for (TextControllerInfo info : handWriteState.controllerInfos) {
                if (info.isPlaceHolderController()) {
                    CanvasLayer canvasLayer = execute.addCanvasLayer();
                    canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        // Each text layer builds its own drawer on its first frame, configured
                        // from the fields as they are at that moment. The export therefore does
                        // not share drawing state with the preview drawer.
                        private HandWriteDrawer drawer;

                        @Override
                        public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                            if (drawer == null) {
                                drawer = new HandWriteDrawer(previewWidth, previewHeight);
                                HandWriteConfig config = drawer.getPending();
                                config.speed = handScale;
                                config.text = particleType;
                                config.scribeHand = scribeHand;
                                config.template = handWriteState;
                                config.visible = fullTextMode;
                            }

                            drawer.draw(canvas, currentTimeUs / 1000000f);
                        }
                    });
                } else if (info.isMaskCropController()) {
                    Bitmap maskBitmap = ImageUtils.getBitmap(info.getMaskPath());
                    if (maskBitmap == null) {
                        //遮罩图片
                        continue;
                    }

                    // When there is no source file, the mask image itself is drawn as a picture
                    // layer with the sticker's alpha.
                    if (TextUtils.isEmpty(info.getBitmapPath())) {
                        //添加遮罩
                        Layer layer = execute.addBitmapLayer(maskBitmap);
                        layer.setRGBAPercent(info.getMaskAlpha());
                        placeLayer(layer, info);
                        continue;
                    }

                    if (SelectMediaActivity.isVideoFile(info.getBitmapPath())) {
                        try {
                            LSOVideoOption option = new LSOVideoOption(info.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            // Crop width and height are rounded down to multiples of 4 before they
                            // go to the video option; for example, 643x361 becomes 640x360. Left
                            // and top are passed unchanged.
                            if (info.getCropRect() != null) {
                                int cropRectLeft = info.getCropRect().width();
                                int cropRectBottom = info.getCropRect().height();
                                if (cropRectLeft % 4 != 0) {
                                    cropRectLeft = cropRectLeft / 4 * 4;
                                }
                                if (cropRectBottom % 4 != 0) {
                                    cropRectBottom = cropRectBottom / 4 * 4;
                                }
                                option.setCropRect(info.getCropRect().left, info.getCropRect().top, cropRectLeft, cropRectBottom);
                            }
                            Layer layer = execute.addVideoLayer(option);
                            // The video is cut by the mask bitmap before it is placed.
                            layer.setMaskBitmapWithRecycle(maskBitmap, true);
                            placeLayer(layer, info);
                            layer.setRGBAPercent(info.getMaskAlpha());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("书单视频异常：" + e.getMessage());
                        }
                    } else {
                        // For a picture source, the crop rectangle is applied while decoding when
                        // one exists. A missing file or a failed decode adds no layer.
                        Bitmap iconBmp = null;
                        if (FileUtils2.isFileExists(info.getBitmapPath())) {
                            if (info.getCropRect() != null) {
                                iconBmp = BitmapUtils.cropBitmapFromFile(info.getBitmapPath(), info.getCropRect());
                            } else {
                                iconBmp = ImageUtils.getBitmap(info.getBitmapPath());
                            }
                        }
                        if (iconBmp != null) {
                            Layer layer = execute.addBitmapLayer(iconBmp);
                            m2 filter = new r1();
                            filter.g(maskBitmap, true);
                            layer.switchFilterTo(filter);
                            layer.setRGBAPercent(info.getMaskAlpha());
                            placeLayer(layer, info);
                        }
                    }
                }

            }
            if (bgMusic != null) {
                // The music is looped at the chosen volume.
                execute.addAudioLayer(bgMusic.getCut_music(), true, musicVolume);
            }


            execute.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int what) {
                    // On error the loading dialog is reset, the executor is released with its
                    // listeners cleared, and a bug report dialog is offered.
                    LoadingDialogManager.getInstance().reset();

                    execute.release();
                    execute.setOnLanSongSDKProgressListener(null);
                    execute.setOnLanSongSDKErrorListener(null);
                    execute.setOnLanSongSDKCompletedListener(null);
                    exporting = false;
                    ToastUtils2.showShort("视频处理错误");
                    new BugCollector(HandWritePreviewActivity.this, "手写视频").showDialog();
                    MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
                }
            });
            execute.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long timeUs, int percent) {
                    // The 0..100 percent becomes a 0..1 fraction for the loading dialog.
                    LoadingDialogManager.getInstance().updateProgress(percent / 100f);
                }
            });
            execute.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String aString) {
                    // Listeners are cleared after release so that later executor callbacks reach
                    // nothing.
                    execute.release();
                    execute.setOnLanSongSDKProgressListener(null);
                    execute.setOnLanSongSDKErrorListener(null);
                    execute.setOnLanSongSDKCompletedListener(null);

                    exporting = false;
                    MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "写字视频");
                    LoadingDialogManager.getInstance().release();

                    // The publish screen gets the output path and a cover path derived from it.
                    // Saving a draft from there reuses saveDraft; leaving finishes the editor.
                    Story story = new Story();
                    story.url = aString;
                    story.title = "";
                    story.image1 = BitmapUtils.getEditBitmapPath(aString);
                    story.setEnter_param(MakeType.VIDEO_HAND_WRITE.getEnterParams());

                    NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder
                            .create()
                            .setStory(story)
                            .setFromVideoEdit(true)
                            .setPublishNeedVip(true)
                            .setNeedTimeLimit(true)
                            .setEnableSaveDraft(true)
                            .setAeId("18")
                            .setShowBlackVip(true);
                    NewShortVideoPublishActivity.launch(HandWritePreviewActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                        @Override
                        public void onSaveDraft() {
                            saveDraft();
                        }

                        @Override
                        public void onLeave() {
                            finish();
                        }
                    });
                }
            });
            execute.start();
            LoadingDialogManager.getInstance().show(this);
            // Cancelling from the loading dialog stops this executor through cancelExport.
            LoadingDialogManager.getInstance().setListener(() -> cancelExport(execute));
        } catch (Exception e) {
            // Any exception while building the export clears the exporting flag and shows a toast.
            // One such exception is a bitrate factor that Float.parseFloat cannot parse.
            e.printStackTrace();
            exporting = false;
            ToastUtils2.showShort("视频处理错误");
        }

    }

    /**
     * Reads the duration in seconds from the layout and updates both duration fields, the end-time
     * label in whole seconds, and the players' loop length in milliseconds. For 12.5 s this gives
     * totalDurationUs 12,500,000, a label built from 12 s, and a loop of 12500 ms.
     */
    private void refreshTotalTime() {
        float scale = handWriteState.getScale();
        totalDurationS = scale;
        totalDurationUs = 1000000f * scale;
        tvTimeEnd.setText(TimeUtils2.convertSecondsToTime((long) scale));
        playerController.setLoopMode((int) (totalDurationS * 1000));
    }

    /**
     * Duration passed to the background dialog: at least 20 s, and otherwise one second more than
     * the video. So 15 s gives 20, and 30 s gives 31.
     */
    private float getSafeDurationS() {
        return totalDurationS > 20 ? (totalDurationS + 1) : 20;
    }


    /**
     * Starts a new session, which opens with the ratio picker.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HandWritePreviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Wires the seek bar. Dragging pauses playback, each user move seeks the pad and the players
     * to the same fraction of the duration, and release resumes playback. Afterwards the preview
     * is set up through refreshTotalTimeAndPreview, and a style controller is created that calls
     * onStyleChanged.
     */
    private void bindProgressListeners() {
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (drawPadView.isTextureAvailable()) {
                        float ratio = progress * 1.0f / sb_progress.getMax();    //当前的比例
                        // For example, progress 500 of max 1000 with a 12 s video seeks the pad to
                        // 6,000,000 µs and the players to 6000 ms.
                        long seekTo = (long) (totalDurationS * 1000000f * ratio);
                        drawPadView.resetDrawPadRunTime(seekTo);
                        playerController.seekAll((int) (seekTo / 1000));
                        tv_time_start.setText(TimeUtils2.convertSecondsToTime(seekTo / 1000 / 1000));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //手动控制播放
                resumePlayback();
            }
        });
        refreshTotalTimeAndPreview();
        // 注册样式变更监听器
        previewPresenter = new TextStyleController(handWriteState,
                () -> onStyleChanged());
    }

    /**
     * Restarts the preview pipeline. The duration is refreshed, all players are released, and the
     * pad is set to auto-flush at 30 and given a run-time listener and the export size.
     * startPreview runs both when the size change is applied and when the view becomes available,
     * so it is wired for either order of these events.
     */
    private void refreshTotalTimeAndPreview() {
        refreshTotalTime();

        playerController.releaseAll();
        //设置绘制模式为自动刷新
        drawPadView.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 30);
        //设置进度监听
        drawPadView.setOnDrawPadRunTimeListener(new onDrawPadRunTimeListener() {
            @Override
            public void onRunTime(DrawPad v, long timeUs) {
                // The first tick after resumeIfIdle pauses the pad and returns it to the last
                // played position. That tick's own time is not recorded, so the saved position
                // stays as it was.
                if (pendingPauseSeek) {
                    //刷新一帧后暂停并回到原位置
                    pendingPauseSeek = false;
                    drawPadView.pauseDrawPad();
                    drawPadView.resetDrawPadRunTime(lastPlayTimeUs);
                } else {
                    //不断记录最后滴答的一个位置
                    lastPlayTimeUs = timeUs;
                }

                // Once the pad passes the duration, it is reset to zero and the players are
                // rewound and resumed, so playback loops.
                if (timeUs > totalDurationUs) {
                    drawPadView.resetDrawPadRunTime(0);
                    playerController.seekAll(0);
                    playerController.resumeAll();   // 使从头播放
                }
                // Progress is timeUs * max / totalDurationUs. At 3 s of a 12 s video with max 100
                // this gives 25.
                float progressProgress = timeUs * sb_progress.getMax();
                int progress = (int) (progressProgress / totalDurationUs);
                sb_progress.setProgress(progress);
                tv_time_start.setText(TimeUtils2.convertSecondsToTime(timeUs / 1000 / 1000));
            }
        });
        //设置尺寸
        drawPadView.setDrawPadSize(exportWidth, exportHeight, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int padWidth, int padHeight) {
                startPreview();
            }
        });
        //设置DrawPad的View可用后，开始开启。
        drawPadView.setOnViewAvailable(new DrawPadView.onViewAvailable() {
            @Override
            public void viewAvailable(DrawPadView v) {
                startPreview();
            }
        });
    }

    /**
     * Picks the export size for ratioType; the width is 1080 except for ratio 1. The sizes are: 16
     * gives 1080x1440, 6 gives 1080x1260, 8 gives 1080x810, 2 gives 1080x1080, 1 gives 1920x1080,
     * and any other value gives 1080x1920. That aspect is then fitted into layout_center. With a
     * 1000x1600 parent and a 1080x1920 export, the parent is relatively wider (0.625 ≥ 0.5625), so
     * the height 1600 is kept and the width becomes 900. Finally layoutContent is resized to the
     * preview size.
     */
    private void updateCanvasSize() {
        exportWidth = 1080;
        switch (ratioType) {
            case 16:
                exportHeight = 1080 * 4 / 3;
                break;
            case 6:
                exportHeight = 1080 * 7 / 6;
                break;
            case 8:
                exportHeight = 1080 * 3 / 4;
                break;
            case 2:
                exportHeight = 1080;
                break;
            case 1:
                exportWidth = 1080 * 16 / 9;
                exportHeight = 1080;
                break;
            default:
                exportHeight = 1080 * 16 / 9;
                break;
        }

        // These are the measured sizes, so this method must run after layout_center has been laid
        // out.
        int parentWidth = layout_center.getWidth();
        int parentHeight = layout_center.getHeight();
        if (parentWidth * 1f / parentHeight >= exportWidth * 1f / exportHeight) {
            previewHeight = parentHeight;
            previewWidth = parentHeight * exportWidth / exportHeight;
        } else {
            previewWidth = parentWidth;
            previewHeight = parentWidth * exportHeight / exportWidth;
        }

        ViewGroup.LayoutParams params = layoutContent.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        layoutContent.setLayoutParams(params);
        textStickerView.setAutoRefresh(false);
    }

    /**
     * Stops the executor and returns true only while it is still running. Its listeners are
     * removed so that no completion or error callback follows the cancel.
     */
    private boolean cancelExport(DrawPadAllExecute2 execute) {
        if (execute != null && execute.isRunning()) {
            execute.cancel();
            execute.setOnLanSongSDKProgressListener(null);
            execute.setOnLanSongSDKCompletedListener(null);
            execute.setOnLanSongSDKErrorListener(null);
            exporting = false;
            return true;
        }
        return false;
    }

    /**
     * Reapplies the layout's own style after a change from the style controller, then updates the
     * duration, the placeholder size and the drawer template. The preview is restarted only when
     * the pad's texture exists.
     */
    private void onStyleChanged() {
        handWriteState.applyStyleValues(handWriteState.style);
        refreshTotalTime();
        handWriteState.placeHolder.setOrgWH(handWriteState.textWidth, handWriteState.textHeight);
        scribeController.template = handWriteState;
        textStickerView.invalidate();

        if (drawPadView.isTextureAvailable()) {
            refreshTotalTimeAndPreview();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PlayerGroup is created before either path, because both path setups end in preview code
        // that uses it. A draft is loaded in a posted runnable so layout sizes are known; without
        // a draft, the ratio dialog starts a new session.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_main);
        ButterKnife.bind(this);
        String draftName = getIntent().getStringExtra("key_draft_name");
        playerController = new PlayerGroup();
        if (!TextUtils.isEmpty(draftName)) {
            layoutContent.post(new Runnable() {
                @Override
                public void run() {
                    loadDraft(draftName);
                }
            });
        } else {
            showRatioDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pad and releases all players when the screen is destroyed.
        super.onDestroy();
        if (drawPadView != null) {
            drawPadView.stopDrawPad();
            playerController.releaseAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        Bundle bundle;
        switch (event.getCode()) {
            case 391:
                NotifyInfo info1 = (NotifyInfo) event;
                // Only a list holding exactly one style is applied.
                if ((info1.getModel() != null) && (((List) info1.getModel()).size() == 1) && handWriteState != null) {
                    handWriteState.applyShotStyle((ShotImageTextStyle) ((List) info1.getModel()).get(0));
                    refreshTotalTime();
                    handWriteState.placeHolder.setOrgWH(handWriteState.textWidth, handWriteState.textHeight);
                    scribeController.template = handWriteState;
                    textStickerView.invalidate();
                }
                break;
            case 340:   //选择遮罩形状后选择素材
                bundle = event.getData();
                String maskShapePath = bundle.getString("music_effect_mask_shape_path");
                SelectMediaActivity.start(this, SelectMediaActivity.SelectMediaParams.builder()
                        .setMaxDurationS(maxMusicMs / 1000), new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity activity, List<String> list) {
                        String path = list.get(0);
                        // The new mask sticker is centred in the preview and given the picked
                        // source; pictures go through a scaled cache copy. It is added right away,
                        // and then the layout's sticker list is refreshed from the view.
                        MaskCropPicVideoController controller = new MaskCropPicVideoController(HandWritePreviewActivity.this, maskShapePath, previewWidth, previewHeight);
                        controller.setLayoutPos(previewWidth / 2, previewHeight / 2);
                        if (SelectMediaActivity.isImageFile(path)) {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(path);
                            String mPath = BitmapUtils.saveBitmapToCache(bitmap);
                            controller.initSrcFile(mPath);
                            SelectCropAreaActivity.start(HandWritePreviewActivity.this, mPath,
                                    controller.getRatio());
                        } else if (SelectMediaActivity.isVideoFile(path)) {
                            controller.setIsVideo(true);
                            controller.initSrcFile(path);
                            SelectCropAreaActivity.start(HandWritePreviewActivity.this, path,
                                    controller.getRatio());
                        }
                        addSticker(controller);
                        handWriteState.controllerInfos = textStickerView.getTextControllerInfos();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
                break;
            case 341:
                bundle = event.getData();
                String maskId = bundle.getString("music_effect_mask_shape_id");
                if (!TextUtils.isEmpty(maskId)) {
                    maskShapeId = Integer.parseInt(maskId);
                }
                break;
            case 342:
                bundle = event.getData();
                float progress = bundle.getFloat("music_effect_mask_alpha");
                textStickerView.editMaskControllerAlpha(progress);
                textStickerView.invalidate();
                break;
            case 404:
                // 选择笔
                bundle = event.getData();
                scribeHand = (ScribeHand) bundle.getSerializable("scribeHand");
                if (!"-2".equals(scribeHand.getId())) {
                    if (!"-1".equals(scribeHand.getId())) {

                    }
                }
                // The chosen pen reaches the drawer, and one frame is redrawn if playback is
                // paused.
                scribeController.scribeHand = scribeHand;
                resumeIfIdle();
                break;
            case 535://选择音乐
                clickSelectMusic();
                break;
            case 578:
                if (drawPadView.isTextureAvailable()) {
                    refreshTotalTimeAndPreview();
                }
                break;
            case 580:
                // The new particle type goes to the drawer config, and one frame is redrawn if
                // playback is paused.
                particleType = event.getData().getString("particleType");
                scribeController.text = particleType;

                resumeIfIdle();
                break;
            case 370: //选择样式后的回调
                bundle = event.getData();
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) bundle
                        .getSerializable("ShotImageTextStyle");
                if (shotImageTextStyle == null) {
                    return;
                }

                if (handWriteState != null) {
                    handWriteState.applyStyleValues(shotImageTextStyle);

                    refreshTotalTime();
                    handWriteState.placeHolder.setOrgWH(handWriteState.textWidth, handWriteState.textHeight);
                    scribeController.template = handWriteState;
                    textStickerView.invalidate();

                }
                break;
            case 405:
                bundle = event.getData();
                // A new background takes effect only through the preview restart that follows,
                // which rebuilds the background layer.
                sourceMediaPath = event.getData().getString("scribeBg");
                bgColorPosition = bundle.getInt("colorBgPosition");
                bgPicId = bundle.getString("picBgId");
                refreshTotalTimeAndPreview();
                break;
        }
    }

    @Override
    public void onPause() {
        // The pad and all players stop when the screen leaves the foreground. onResume rebuilds
        // the preview if the texture is still available.
        super.onPause();
        if (drawPadView != null) {
            drawPadView.stopDrawPad();
            playerController.stopAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is rebuilt from scratch because onPause stopped the pad and players.
        if (drawPadView.isTextureAvailable()) {
            refreshTotalTimeAndPreview();
        }
    }

    /**
     * Single click handler for the toolbar. The annotation lists the ids as raw numbers, and the
     * switch matches them against R.id constants.
     */
    @OnClick({2131363320, 2131362072, 2131363051, 2131366640, 2131366308, 2131363367, 2131365478, 2131365837,
            2131366129, 2131365467, 2131366131, 2131363361, 2131366309, 2131362083, 2131365812})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                confirmExit();
                break;
            case R.id.btn_next://下一步,导出视频
                // When the TimeLogger check returns false, the draft is saved in auto-save mode,
                // or else only the sticker list is captured; export needs that list either way.
                if (!TimeLogger.checkThrottle2s()) {
                    autoSaveMode = SpUtils.getInstance().getInt("auto_save_draft", 1);
                    if (autoSaveMode == 1) {
                        //自动保存
                        saveDraft();
                    } else {
                        handWriteState.controllerInfos = textStickerView.getTextControllerInfos();
                    }
                }
                // The preview is paused before export, and startPreview also keeps it paused while
                // exporting is set.
                pausePlayback();
                exportVideo();
                break;
            case R.id.iv_music:
                clickSelectMusic();
                break;
            case R.id.tv_replace_pen://点击选择手
                replaceScribeHand();
                break;
            case R.id.iv_particular:
                new SelectParticleFragment().showWithCallback(getSupportFragmentManager(),
                        "SelectParticleFragment",
                        particleType,
                        previewPresenter);
                break;
            case R.id.tv_full_text:
                // The toggle flips both the button state and the drawer's visible flag, and the
                // change shows on the next drawn frame.
                if (tvFullText.isSelected()) {
                    tvFullText.setSelected(false);
                    fullTextMode = false;
                } else {
                    fullTextMode = true;
                    tvFullText.setSelected(true);
                }

                scribeController.visible = fullTextMode;
                break;
            case R.id.iv_play:
                if (!drawPadView.isTextureAvailable()) {
                    return;
                }

                // Play toggles on the button's selected state, which pausePlayback and
                // resumePlayback keep in step with the pad.
                if (!iv_play.isSelected()) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                break;
            case R.id.tv_replace_bg:
                // 替换背景图片
                SelectHandBgDialog hand = new SelectHandBgDialog();
                // The dialog gets the current colour position and picture id so it can show them
                // as selected, plus a duration of at least 20 s.
                hand.showDialog(getSupportFragmentManager(), "SelectHandBgDialog", false, getSafeDurationS(), bgColorPosition, bgPicId);
                break;
            case R.id.tv_time_works:
                if (handWriteState != null) {
                    // The word-timing picker receives the layout itself.
                    new SelectWordTimeFragment().show3(getSupportFragmentManager(), "time", handWriteState);
                }
                break;
            case R.id.btn_save_draft:
                saveDraft();
                break;
            case R.id.tv_add_text:
                //添加文字
                openTextEditor();
                break;
            case R.id.tv_add_mask_element:
                //添加照片遮罩
                new SelectMaskShapeDlg().showDialog(getSupportFragmentManager(), "SelectMaskShapeDlg", textStickerView.getMaskControllerAlpha(), maskShapeId);
                break;
            case R.id.tv_identify_text:
                //手动点击调用语音识别
                if (bgMusic != null) {
                    if (musicChosen) {
                        confirmRecognizeText(bgMusic.getCut_music());
                    }
                } else {
                    clickSelectMusic();   //重新选择音乐
                    ToastUtils2.showShort("您还没有添加音频");
                }
                break;
            default:
                break;
        }
    }
}
