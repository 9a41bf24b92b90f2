/*
 * Turns numeric menu item ids from the editor's bottom menu into actions on the timeline that an
 * EditorHost provides. openFeature is the single dispatcher. It either swaps the adapter's item
 * list for one of the sub-menus built in the constructor, or calls a private action. An action
 * looks up the selected clip by the host's selected id, opens a dialog, picker or download, and
 * then changes that clip. Most changes end by updating the host's selection and panel type and
 * calling the timeline's release method. Two pieces of state carry across calls: currentMenuId,
 * which records the last dispatched id for returning to a panel, and ossConfig, which holds the
 * credentials for background cutout and must be set before the upload step runs.
 */
package com.brareto.animation_video.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syrira.paint.PaintLauncher;
import com.meicam.sdk.NvsStreamingContext;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.MenuAdapter;
import com.brareto.animation_video.adapter.ScreenSpec;
import com.brareto.animation_video.clip.PointMapper;
import com.brareto.animation_video.dialog.AlphaAdjustable;
import com.brareto.animation_video.dialog.AnimParamCallbackWrapper;
import com.brareto.animation_video.dialog.BackgroundDialog;
import com.brareto.animation_video.dialog.CaptionDialog2;
import com.brareto.animation_video.dialog.ChangeAlphaDialog2;
import com.brareto.animation_video.dialog.ChangeAnimationDialog;
import com.brareto.animation_video.dialog.ChangeSpeedDialog2;
import com.brareto.animation_video.dialog.CropCallbackWrapper;
import com.brareto.animation_video.dialog.CropDialog;
import com.brareto.animation_video.dialog.EditTransformDialog;
import com.brareto.animation_video.dialog.FilterAdjustDialog;
import com.brareto.animation_video.dialog.FilterDialog2;
import com.brareto.animation_video.dialog.KeyingCallback;
import com.brareto.animation_video.dialog.KeyingDialog2;
import com.brareto.animation_video.dialog.RoleMotionDialog;
import com.brareto.animation_video.dialog.RoleSelectDialog;
import com.brareto.animation_video.dialog.SceneSelectDialog;
import com.brareto.animation_video.dialog.SpecialEffectDialog2;
import com.brareto.animation_video.dialog.Speedable;
import com.brareto.animation_video.dialog.StickerDialog2;
import com.brareto.animation_video.dialog.TextEditorWrapper;
import com.brareto.animation_video.dialog.TransformCallbackWrapper;
import com.brareto.animation_video.dialog.VolumeDialog2;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.model.ItemRole;
import com.brareto.animation_video.model.PayMode;
import com.brareto.animation_video.model.SceneData;
import com.brareto.animation_video.model.TimeTxtBean;
import com.brareto.animation_video.model.response.ResponseAliYunCropDataBean;
import com.brareto.animation_video.model.response.ResponseOssBean;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.preview.PreviewElement;
import com.brareto.animation_video.task.Callback2;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.element.SpecialEffectClip;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.animation_video.task.timeline.draft.AudioTrackDraft;
import com.brareto.animation_video.task.timeline.draft.CaptionTrackDraft;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.animation_video.h.m.track.VolumeControl;
import com.brareto.animation_video.utils.GsonHolder;
import com.brareto.animation_video.utils.MediaFileChecker;
import com.brareto.animation_video.utils.OssDownloader;
import com.brareto.animation_video.utils.SceneImageLoader;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.brareto.scribe_image_selector.SelectScribePicActivity;
import com.brareto.simple_music_selector.MusicSelectDialog;
import com.brareto.ui.dialog.CommonDialog2;
import com.brareto.ui.dialog.RatioSelectDialog;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.ToastUtils2;
import com.brareto.video_trim.VideoTrimActivity;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes menu events, opens dialogs, and mutates timeline clips.
 */
public class EditMenuController {

    /**
     * Everything the controller needs from the screen that owns it: the activity (for dialogs,
     * fragment managers and activity results), the timeline, the menu adapter, the current
     * selection and section, and callbacks to refresh, seek, or show and hide loading. Throughout
     * this class selectClipById(-1) is used to clear the selection.
     */
    public interface EditorHost {
        AppCompatActivity getActivity();

        Player getTimeline();

        MenuAdapter getItemListAdapter();

        int getCurrentPanel();

        int getCurrentTab();

        int getCurrentSectionIndex();

        int getSelectedClipId();

        void setSelectedTab(int tab);

        void setCurrentPanelType(int type);

        void selectClipById(int clipId);

        MutableLiveData<Integer> getStatusLiveData();

        void hideLoading();

        void refreshTimeline();

        void refreshPreview();

        void onFirstClipChanged();

        void onCanvasSizeChanged();

        void showLoading();

        void onPlaybackChanged();

        void onPaymentRequired();

        void seek(long timeUs);

        void setSelectedClipPlaying(boolean playing);

        int getCanvasWidth();

        int getCanvasHeight();
    }

    /**
     * Supplied once in the constructor and never reassigned; every lookup, dialog and refresh in
     * this class goes through it.
     */
    final EditorHost host;
    /**
     * Top-level menu, shown when openFeature receives 1. The first ScreenSpec argument of each
     * entry is the id that openFeature switches on. An id always runs the same switch case
     * whichever list shows it, as 240 does in both role lists.
     */
    private final List<ScreenSpec> rootItems;
    private final List<ScreenSpec> addBackgroundItems;
    /**
     * Background sub-menu shown for id 200. Entries 201 to 204 reach chooseBackgroundMedia,
     * importVideoClip, linkFirstAnimation and deleteBackgroundClip.
     */
    private final List<ScreenSpec> importVideoClip;
    /**
     * Audio sub-menu shown for id 102. Entries 220, 221 and 222 open the music picker with types
     * 0, 1 and 2. Entry 223 calls prepare on the routed provider.
     */
    private final List<ScreenSpec> musicItems;
    /**
     * Shown for id 103 before any motion is selected. Its only entry, 240, opens RoleSelectDialog
     * to add a role.
     */
    private final List<ScreenSpec> roleAddItems;
    /**
     * Shown for id 241, which addRoleClip also sets as the panel type. Entries 242 to 249 act on
     * the motion that findVideoClipById returns for the current selection.
     */
    private final List<ScreenSpec> roleItems;
    /**
     * Shared by ids 109 to 112 and 443. Entries 280, 281 and 282 add a special effect, a filter or
     * a palette to the selected scene's pip track.
     */
    private final List<ScreenSpec> effectItems;
    /**
     * Shown for both 104 and 105. Entry 260 starts SelectScribePicActivity with request code 1,
     * and 261 opens the sticker dialog.
     */
    private final List<ScreenSpec> stickerItems;
    /**
     * Shown for id 113. Its single entry, 520, opens the media picker after the count limit check
     * in pickPipMedia.
     */
    private final List<ScreenSpec> pipAddItems;
    /**
     * Shown for id 540. Entries 541 to 550 act on the PipClip that findOverlayById returns for the
     * current selection.
     */
    private final List<ScreenSpec> pipItems;
    /**
     * Shown for id 106. Entry 270 shares its switch case with 321, and both create a new
     * placeholder caption.
     */
    private final List<ScreenSpec> captionItems;

    /**
     * Material sub-menu shown for id 300. Entries 302 to 306 act on the MaterialClip that
     * findMaterialById returns. Entry 301 shares the picture-selection case with 260.
     */
    private final List<ScreenSpec> addFirstOverlay;
    /**
     * Caption sub-menu shown for id 320. Entries 321 to 324 create, delete, edit, or animate the
     * caption that findTextClip returns.
     */
    private final List<ScreenSpec> selectTrackClip;
    /**
     * Music sub-menu shown for id 340. Entries 341 to 345 act on the MusicClip that
     * findPipClipById returns.
     */
    private final List<ScreenSpec> audioItems;
    /**
     * Sound sub-menu shown for id 360. Entries 361 to 364 act on the SoundClip that findAudioById
     * returns.
     */
    private final List<ScreenSpec> applyCurrentTabPanel;
    /**
     * Voice sub-menu shown for id 380. Entries 381 to 383 act on the VoiceClip that findVoiceById
     * returns.
     */
    private final List<ScreenSpec> applyCanvasRatio;
    /**
     * Special-effect sub-menu shown for id 400. Entry 401 reopens the effect dialog in replace
     * mode, and 402 deletes the selected effect.
     */
    private final List<ScreenSpec> openSelectedTransform;
    /**
     * Filter sub-menu shown for id 420. Entry 421 opens the filter dialog on the selected filter,
     * and 422 deletes it.
     */
    private final List<ScreenSpec> overlayItems;
    /**
     * Palette sub-menu shown for id 440. Entry 441 opens the adjuster for the selected palette,
     * and 442 deletes it.
     */
    private final List<ScreenSpec> colorItems;
    /**
     * Sticker sub-menu shown for id 460. Entries 461 to 463 delete, animate or copy the
     * StickerClip that findTransitionById returns.
     */
    private final List<ScreenSpec> animItems;
    /**
     * Shown for id 107. Its single entry, 480, starts PaintLauncher with request code 2.
     */
    private final List<ScreenSpec> openAudioVolumeAdjuster;
    /**
     * Paint sub-menu shown for id 500. Entries 501 to 503 copy, delete or animate the PaintClip
     * that findAudioEffectById returns.
     */
    private final List<ScreenSpec> copyVideoClip;
    /**
     * Written in requestOssToken's onNext and read by uploadCutoutImage, including from the io
     * worker thread. It starts null, and uploadCutoutImage stops with a toast while it is null. A
     * later failed token request does not clear a value stored earlier.
     */
    ResponseOssBean ossConfig;

    /**
     * Builds only the fixed menu lists and calls no host method, so the host can construct this
     * before its activity is fully set up. Nothing reaches the adapter until openFeature(1) hands
     * rootItems over.
     */
    public EditMenuController(EditorHost host) {
        this.host = host;

        rootItems = new ArrayList<>();
        rootItems.add(new ScreenSpec(100, R.mipmap.anim_video_scene, "场景"));
        rootItems.add(new ScreenSpec(101, R.mipmap.anim_video_background, "背景"));
        rootItems.add(new ScreenSpec(102, R.mipmap.anim_video_audio, "音频"));
        rootItems.add(new ScreenSpec(103, R.mipmap.anim_video_role, "角色"));
        rootItems.add(new ScreenSpec(104, R.mipmap.anim_video_material, "素材"));
        rootItems.add(new ScreenSpec(105, R.mipmap.anim_video_sticker, "贴纸"));

        rootItems.add(new ScreenSpec(113, R.mipmap.anim_video_pip, "画中画"));
        rootItems.add(new ScreenSpec(106, R.mipmap.anim_video_caption, "文本"));
        rootItems.add(new ScreenSpec(107, R.mipmap.anim_video_painter, "画笔"));
        rootItems.add(new ScreenSpec(108, R.mipmap.anim_video_ratio, "比例"));
        rootItems.add(new ScreenSpec(109, R.mipmap.anim_video_special_effect, "特效"));
        rootItems.add(
                new ScreenSpec(110, R.mipmap.anim_video_filter, "滤镜"));
        rootItems.add(new ScreenSpec(111, R.mipmap.anim_video_change_video_property, "调节"));

        addBackgroundItems = new ArrayList<>();
        addBackgroundItems.add(new ScreenSpec(202, R.mipmap.anim_video_add_scene, "添加背景"));

        importVideoClip = new ArrayList<>();

        importVideoClip.add(new ScreenSpec(201, R.mipmap.anim_video_background, "更换背景"));
        importVideoClip.add(new ScreenSpec(202, R.mipmap.anim_video_add_scene, "添加背景"));
        importVideoClip.add(new ScreenSpec(203, R.mipmap.anim_video_split, "分割"));
        importVideoClip.add(new ScreenSpec(204, R.mipmap.anim_video_trash, "删除"));

        musicItems = new ArrayList<>();
        musicItems.add(new ScreenSpec(220, R.mipmap.anim_video_music_online, "音乐库"));
        musicItems.add(new ScreenSpec(221, R.mipmap.anim_video_music, "本地音乐"));
        musicItems.add(new ScreenSpec(222, R.mipmap.anim_video_music_effect, "音效"));
        musicItems.add(new ScreenSpec(223, R.mipmap.anim_video_voice_by_text, "语音合成"));

        roleAddItems = new ArrayList<>();
        roleAddItems.add(new ScreenSpec(240, R.mipmap.anim_video_role, "添加角色"));
        roleItems = new ArrayList<>();
        roleItems.add(new ScreenSpec(240, R.mipmap.anim_video_role, "添加角色"));
        roleItems.add(new ScreenSpec(242, R.mipmap.anim_video_switch_motion, "更换动作"));
        roleItems.add(new ScreenSpec(243, R.mipmap.anim_video_add_scene, "添加动作"));
        roleItems.add(new ScreenSpec(248, R.mipmap.anim_video_copy, "复制动作"));
        roleItems.add(new ScreenSpec(249, R.mipmap.anim_video_fixed, "动作定帧"));
        roleItems.add(new ScreenSpec(244, R.mipmap.anim_video_motion_split, "分割动作"));
        roleItems.add(new ScreenSpec(245, R.mipmap.anim_video_trash, "删除动作"));
        roleItems.add(new ScreenSpec(246, R.mipmap.anim_video_mirror, "镜像"));
        roleItems.add(new ScreenSpec(247, R.mipmap.anim_video_delete_role, "删除角色"));

        effectItems = new ArrayList<>();
        effectItems.add(new ScreenSpec(280, R.mipmap.anim_video_special_effect, "添加特效"));
        effectItems.add(new ScreenSpec(281, R.mipmap.anim_video_filter, "添加滤镜"));
        effectItems.add(new ScreenSpec(282, R.mipmap.anim_video_change_video_property, "添加校色"));

        stickerItems = new ArrayList<>();
        stickerItems.add(new ScreenSpec(260, R.mipmap.anim_video_sticker, "添加素材"));
        stickerItems.add(new ScreenSpec(261, R.mipmap.anim_video_sticker, "添加贴纸"));

        pipAddItems = new ArrayList<>();
        pipAddItems.add(new ScreenSpec(520, R.mipmap.anim_video_ic_pip_add, "添加"));

        pipItems = new ArrayList<>();
        pipItems.add(new ScreenSpec(541, R.mipmap.anim_video_ic_pip_crop_video, "色度抠图"));
        pipItems.add(new ScreenSpec(542, R.mipmap.anim_video_ic_pip_split, "分割"));
        pipItems.add(new ScreenSpec(543, R.mipmap.anim_video_ic_pip_copy, "复制"));
        pipItems.add(new ScreenSpec(544, R.mipmap.anim_video_ic_pip_stop_frame, "定帧"));
        pipItems.add(new ScreenSpec(545, R.mipmap.anim_video_ic_pip_volume, "音量"));
        pipItems.add(new ScreenSpec(546, R.mipmap.anim_video_ic_pip_delete, "删除"));
        pipItems.add(new ScreenSpec(547, R.mipmap.anim_video_ic_pip_speed, "变速"));
        pipItems.add(new ScreenSpec(548, R.mipmap.anim_video_ic_pip_alpha, "透明度"));
        pipItems.add(new ScreenSpec(549, R.mipmap.anim_video_ic_pip_edit, "编辑"));
        pipItems.add(new ScreenSpec(550, R.mipmap.anim_video_crop, "裁剪"));

        captionItems = new ArrayList<>();
        captionItems.add(new ScreenSpec(270, R.mipmap.anim_video_caption, "添加文本"));

        addFirstOverlay = new ArrayList<>();
        addFirstOverlay.add(new ScreenSpec(301, R.mipmap.anim_video_material, "添加素材"));
        addFirstOverlay.add(new ScreenSpec(302, R.mipmap.anim_video_crop, "智能抠图"));
        addFirstOverlay.add(new ScreenSpec(304, R.mipmap.anim_video_trash, "删除"));
        addFirstOverlay.add(new ScreenSpec(303, R.mipmap.anim_video_mirror, "镜像"));
        addFirstOverlay.add(new ScreenSpec(305, R.mipmap.anim_video_anim, "动画"));
        addFirstOverlay.add(new ScreenSpec(306, R.mipmap.anim_video_copy, "复制"));

        selectTrackClip = new ArrayList<>();
        selectTrackClip.add(new ScreenSpec(321, R.mipmap.anim_video_caption, "添加文本"));
        selectTrackClip.add(new ScreenSpec(322, R.mipmap.anim_video_trash, "删除"));
        selectTrackClip.add(new ScreenSpec(323, R.mipmap.anim_video_edit_white, "编辑"));
        selectTrackClip.add(new ScreenSpec(324, R.mipmap.anim_video_anim, "动画"));

        audioItems = new ArrayList<>();
        audioItems.add(new ScreenSpec(341, R.mipmap.anim_video_switch_motion, "更换音乐"));
        audioItems.add(new ScreenSpec(342, R.mipmap.anim_video_voice, "音量"));
        audioItems.add(new ScreenSpec(344, R.mipmap.anim_video_split, "分割"));
        audioItems.add(new ScreenSpec(345, R.mipmap.anim_video_identify_subtitle, "识别字幕"));
        audioItems.add(new ScreenSpec(343, R.mipmap.anim_video_trash, "删除"));
        applyCurrentTabPanel = new ArrayList<>();
        applyCurrentTabPanel.add(new ScreenSpec(361, R.mipmap.anim_video_switch_motion, "更换音效"));
        applyCurrentTabPanel.add(new ScreenSpec(362, R.mipmap.anim_video_voice, "音量"));
        applyCurrentTabPanel.add(new ScreenSpec(364, R.mipmap.anim_video_split, "分割"));
        applyCurrentTabPanel.add(new ScreenSpec(363, R.mipmap.anim_video_trash, "删除"));

        applyCanvasRatio = new ArrayList<>();
        applyCanvasRatio.add(new ScreenSpec(381, R.mipmap.anim_video_voice, "音量"));
        applyCanvasRatio.add(new ScreenSpec(383, R.mipmap.anim_video_split, "分割"));
        applyCanvasRatio.add(new ScreenSpec(382, R.mipmap.anim_video_trash, "删除"));

        openSelectedTransform = new ArrayList<>();
        openSelectedTransform.add(new ScreenSpec(401, R.mipmap.anim_video_switch_motion, "替换"));
        openSelectedTransform.add(new ScreenSpec(402, R.mipmap.anim_video_trash, "删除"));

        overlayItems = new ArrayList<>();
        overlayItems.add(new ScreenSpec(421, R.mipmap.anim_video_switch_motion, "替换"));
        overlayItems.add(new ScreenSpec(422, R.mipmap.anim_video_trash, "删除"));

        colorItems = new ArrayList<>();
        colorItems.add(new ScreenSpec(441, R.mipmap.anim_video_switch_motion, "校色"));
        colorItems.add(new ScreenSpec(442, R.mipmap.anim_video_trash, "删除"));

        animItems = new ArrayList<>();
        animItems.add(new ScreenSpec(461, R.mipmap.anim_video_trash, "删除"));
        animItems.add(new ScreenSpec(462, R.mipmap.anim_video_anim, "动画"));
        animItems.add(new ScreenSpec(463, R.mipmap.anim_video_copy, "复制"));

        openAudioVolumeAdjuster = new ArrayList<>();
        openAudioVolumeAdjuster.add(new ScreenSpec(480, R.mipmap.anim_video_painter, "添加"));

        copyVideoClip = new ArrayList<>();
        copyVideoClip.add(new ScreenSpec(501, R.mipmap.anim_video_copy, "复制"));
        copyVideoClip.add(new ScreenSpec(502, R.mipmap.anim_video_trash, "删除"));
        copyVideoClip.add(new ScreenSpec(503, R.mipmap.anim_video_anim, "动画"));
    }

    /**
     * Starts background removal for the selected material. The chain is requestOssToken,
     * uploadCutoutImage, a crop request, downloadFixedMaterial and selectLoadedMaterial. The flag
     * checks below run first, so a clip that fails them causes no network call.
     */
    private void cutoutMaterial() {
        MaterialClip materialClip = findMaterialById();
        if (materialClip == null) {
            return;
        }
        // Continues only when isMuted() is true and isReversed() is false. Each refusal shows its
        // own toast and returns before any token request.
        if (!materialClip.isMuted()) {
            ToastUtils2.showToast("只能抠静态图片哦～");
            return;
        } else if (materialClip.isReversed()) {
            ToastUtils2.showToast("您已经抠过当前素材了，请勿重复点击～");
            return;
        }
        requestOssToken(materialClip);
    }

    /**
     * Calls duplicate() on the selected picture-in-picture clip and selects the Item it returns. A
     * null result leaves the selection and the timeline's release state untouched. Reached from id
     * 544.
     */
    private void selectChildClip() {
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }
        Item childClip = pipGroup.duplicate();
        if (childClip == null) {
            return;
        }
        int id = childClip.getId();
        host.selectClipById(id);
    }

    /**
     * setFilePath returns the Item to select. A null result ends the method quietly. Runs from the
     * download success callback after the cutout image has been written to the cache.
     */
    private void selectLoadedMaterial(MaterialClip materialClip, String localFile) {
        Item item = materialClip.setFilePath(localFile);
        if (item == null) {
            return;
        }
        host.selectClipById(item.getId());
    }

    /**
     * Converts the RoleSelectDialog callback order (params, label, keywords) into
     * selectTrackClip's order (keywords, params, label). Changing either order would hand these
     * strings to the wrong addRole parameters.
     */
    private void selectTrackClipByFields(
            final String roleId, final String motionId, final String actionName, final String actionParams,
            final String actionLabel, final String actionKeywords) {
        selectTrackClip(roleId, motionId, actionName, actionKeywords, actionParams, actionLabel);
    }

    /**
     * Deletes the selected motion, clears the selection with -1, returns the panel to type 103,
     * then calls onPaymentRequired and release. deleteTextClip and deleteMaterialClip follow the
     * same order. No selected motion means no change.
     */
    private void deleteVideoClip() {
        final MotionClip videoClip = findVideoClipById();
        if (videoClip == null) {
            return;
        }
        videoClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(103);
        host.onPaymentRequired();
        host.getTimeline().release();
    }

    /**
     * Same sequence as deleteVideoClip, but calls clearMotion() on the selected motion instead of
     * delete(). Reached from id 247.
     */
    private void resetVideoClip() {
        final MotionClip videoClip = findVideoClipById();
        if (videoClip == null) {
            return;
        }
        videoClip.clearMotion();
        host.selectClipById(-1);
        host.setCurrentPanelType(103);
        host.onPaymentRequired();
        host.getTimeline().release();
    }

    /**
     * Downloads the chosen role asset into the role cache directory. On success it either swaps
     * the selected motion's files (isReplace, id 242) or adds a new motion to the same role (id
     * 243). A null destination file or a null returned item ends the callback with nothing
     * changed. Otherwise the panel becomes 241, the new item is selected and release is called.
     */
    private void addRoleClip(boolean isReplace, final MotionClip videoClip, final ItemRole role) {
        File playerPlan = CacheFiles.getCacheFile("role");
        DownloadRequest request = DownloadRequest.createInDir(role.assetUrl, playerPlan.getAbsolutePath());
        // A single-request batch. The listener only overrides onSuccess, so a failed download
        // produces no change and no message from this method.
        downloadFiles(new DownloadRequest[]{request}, new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> list) {
                File destFile = request.getDestFile();
                if (destFile == null) {
                    return;
                }
                Item newItem;
                if (isReplace) {
                    newItem = videoClip.setPaths(role.name, role.assetId, destFile.getAbsolutePath());
                } else {
                    // Append right after this clip unless another motion starts within 3000 of its end;
                    // then append after the last motion of the role.
                    long freeSlot = videoClip.getOutPoint();
                    Role roleGroup = videoClip.getRole();
                    List<MotionClip> animationClips = roleGroup.getMotions();
                    long outPoint = 0L;
                    for (MotionClip clip : animationClips) {
                        if (clip == videoClip) {
                            continue;
                        }
                        // Example: the selected clip ends at 5000 and another motion starts at
                        // 6000. Since 6000 lies in [5000, 8000), freeSlot becomes -1, and the new
                        // motion goes at the latest out point among the other motions, for example
                        // 9000. When no other motion starts inside that window, the new motion
                        // goes at 5000.
                        if (clip.getInPoint() >= freeSlot && clip.getInPoint() < freeSlot + 3000L) {
                            freeSlot = -1;
                        }
                        // The selected clip is skipped above, so outPoint only covers the other
                        // motions. With no other motions it stays 0, but it is not used then,
                        // because freeSlot is never set to -1.
                        outPoint = Math.max(outPoint, clip.getOutPoint());
                    }
                    if (freeSlot == -1) {
                        freeSlot = outPoint;
                    }
                    newItem = videoClip.addMotion(freeSlot, role.name, role.assetId, destFile.getAbsolutePath());
                }
                if (newItem == null) {
                    return;
                }
                host.setCurrentPanelType(241);
                host.selectClipById(newItem.getId());
                host.getTimeline().release();
            }
        });
    }

    /**
     * A scene must keep at least one background clip. With exactly one, an error toast appears and
     * nothing is deleted. For an empty track the check passes, findBackgroundById then returns
     * null, and the method ends.
     */
    private void deleteBackgroundClip() {
        if (host.getTimeline().getSelectedScene().getMaterialTrack().getClips().size() == 1) {
            ToastUtils2.showError("必须保留一个背景哦");
            return;
        }
        final BackgroundClip backgroundClip = findBackgroundById();
        if (backgroundClip == null) {
            return;
        }
        // Computed before delete() because afterwards index 0 refers to a different clip. When the
        // first clip is the one removed, onFirstClipChanged tells the host that the track's head
        // has changed.
        boolean isFirst = (backgroundClip == host.getTimeline().getSelectedScene().getMaterialTrack().getClips().get(0));
        backgroundClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(1);
        if (isFirst) {
            host.onFirstClipChanged();
        }
        host.getTimeline().release();
    }

    /**
     * Deletes the caption that findTextClip returns, which is searched in the scene at the current
     * section index. It then returns to panel 106 and calls onPaymentRequired and release.
     */
    private void deleteTextClip() {
        CaptionClip captionClip = findTextClip();
        if (captionClip == null) {
            return;
        }
        captionClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(106);
        host.onPaymentRequired();
        host.getTimeline().release();
    }

    /**
     * Passes the chosen template file to SceneImageLoader. The loader reports through the listener
     * built in openTemplateImporter: onLoaded applies the scenes, and onFailed shows an error
     * toast.
     */
    private void importTemplateFile(final SceneImageLoader.SceneLoadListener sceneLoadListener, String filePath) {
        SceneImageLoader.loadSceneFile(host.getActivity(), new File(filePath), sceneLoadListener);
    }

    /**
     * Reached from id 422, and from openFilterDialog when the user picks a null filter id. In both
     * cases the target is the filter with the host's selected id.
     */
    private void deleteFilterClip() {
        final FilterClip filterClip = findFilterById();
        if (filterClip == null) {
            return;
        }
        filterClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(2);
        host.getTimeline().release();
    }

    /**
     * Removes the selected material, returns to panel 104, and calls onPaymentRequired and
     * release. Reached from id 304.
     */
    private void deleteMaterialClip() {
        MaterialClip materialClip = findMaterialById();
        if (materialClip == null) {
            return;
        }
        materialClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(104);
        host.onPaymentRequired();
        host.getTimeline().release();
    }

    /**
     * Callback target passed into openEffectDialog. In add mode addEffectClip calls it directly
     * with the new effect, which is then selected and released.
     */
    private void selectEffectClip(final SpecialEffectClip specialEffectClip) {
        host.selectClipById(specialEffectClip.getId());
        host.getTimeline().release();
    }

    /**
     * Scans the music clips of the scene at the current section index directly, without
     * findPipClipById. It stops at the first id match. With no match nothing is deleted and no
     * release occurs.
     */
    private void deleteAudioClip() {
        Scene scene = host.getTimeline().getScenes().get(host.getCurrentSectionIndex());
        for (MusicClip musicClip : scene.getBackground().getMusics()) {
            if (musicClip.getId() != host.getSelectedClipId()) {
                continue;
            }
            musicClip.delete();
            host.setCurrentPanelType(102);
            host.selectClipById(-1);
            host.getTimeline().release();
            break;
        }
    }

    /**
     * Deletes the selected paint clip and returns to panel 107. Reached from id 502.
     */
    private void deletePaintClip() {
        PaintClip paintClip = findAudioEffectById();
        if (paintClip == null) {
            return;
        }
        paintClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(107);
    }

    /**
     * In replace mode, the selected effect reloads with the new ids and is selected at once, and
     * the callback goes to load(). In add mode, the new effect is added to the filter track
     * captured when the dialog opened, and the callback runs only when addSpecialEffect returns
     * non-null. A missing selection in replace mode makes the pick a no-op.
     */
    private void addEffectClip(final boolean isReplace, final Callback2<SpecialEffectClip> callback2,
                               FilterTrackDraft filterTrack,
                               String displayName, String effectId, String paramName) {
        if (isReplace) {
            SpecialEffectClip existing = findEffectById();
            if (existing == null) {
                return;
            }
            existing.load(displayName, effectId, paramName, callback2);
            host.selectClipById(existing.getId());
            return;
        }
        final SpecialEffectClip fx = filterTrack.addSpecialEffect(displayName, effectId, paramName);
        if (fx != null) {
            callback2.onResult(fx);
        }
    }

    /**
     * Deletes the selected palette clip. The panel type is set to 443, the same id for which
     * openFeature shows effectItems.
     */
    private void deleteColorClip() {
        PaletteClip paletteClip = findStickerById();
        if (paletteClip == null) {
            return;
        }
        paletteClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(443);
        host.getTimeline().release();
    }

    /**
     * Deletes the selected picture-in-picture clip and returns to panel 113. Reached from id 546.
     */
    private void deleteOverlayPip() {
        PipClip pipClip = findOverlayById();
        if (pipClip == null) {
            return;
        }
        pipClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(113);
    }

    /**
     * Adds a sticker group built from the picked file to the selected scene's music track, then
     * selects the group's first sticker. A null group or an empty sticker list ends the method
     * before selection and release.
     */
    private void selectTextClip(String group, String displayName, String url) {
        StickerGroup stickerGroup = host.getTimeline().getSelectedScene().getMusicTrack()
                .addStickerFromFile(group, url, displayName);
        List<StickerClip> stickerClips = (stickerGroup == null) ? null : stickerGroup.getStickers();
        if (stickerClips == null || stickerClips.isEmpty()) {
            return;
        }
        StickerClip sticker = stickerClips.get(0);
        host.selectClipById(sticker.getId());
        host.getTimeline().release();
    }

    /**
     * Removes the selected sound clip, returns to panel 102, refreshes the preview, then calls
     * onPaymentRequired and release. Reached from id 363.
     */
    private void deleteAudioTrackClip() {
        SoundClip found = findAudioById();
        if (found == null) {
            return;
        }
        found.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(102);
        host.refreshPreview();
        host.onPaymentRequired();
        host.getTimeline().release();
    }

    /**
     * Refreshes the preview first, then the timeline. refreshPreviewAndSeek and refreshPreviewSeek
     * make the same two calls in the same order.
     */
    private void refreshPreview() {
        host.refreshPreview();
        host.refreshTimeline();
    }

    /**
     * Deletes the sticker clip that findTransitionById returns and returns to panel 105. Reached
     * from id 461.
     */
    private void deleteReplaceClip() {
        StickerClip target = findTransitionById();
        if (target == null) {
            return;
        }
        target.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(105);
    }

    /**
     * Removes the selected voice clip with the same follow-up steps as deleteAudioTrackClip.
     * Reached from id 382.
     */
    private void deleteVoiceClip() {
        VoiceClip target = findVoiceById();
        if (target == null) {
            return;
        }
        target.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(102);
        host.refreshPreview();
        host.onPaymentRequired();
        host.getTimeline().release();
    }

    /**
     * Copies the selected material and selects the copy. A null copy leaves the selection as it
     * was. Reached from id 306.
     */
    private void selectSourceClip() {
        MaterialClip material = findMaterialById();
        if (material == null) {
            return;
        }
        Item copy = material.copy();
        if (copy == null) {
            return;
        }
        host.selectClipById(copy.getId());
    }

    /**
     * Builds one DownloadTask covering all requests, calls cancelAll on the builder before
     * attaching the listener, and starts the task with the host activity as its context.
     */
    private void downloadFiles(DownloadRequest[] requests, final DownloadListener listener) {
        DownloadTask.Builder builder = new DownloadTask.Builder(requests);
        builder.cancelAll();
        builder.setListener(listener);
        builder.build().start(host.getActivity());
    }

    /**
     * Calls reverse() on the selected material, then refreshes the preview and calls release.
     * Reached from id 303.
     */
    private void flipClip() {
        final MaterialClip materialClip = findMaterialById();
        if (materialClip == null) {
            return;
        }
        materialClip.reverse();
        host.refreshPreview();
        host.getTimeline().release();
    }

    /**
     * Writes the cutout PNG under a timestamped name in the fixed_material cache directory, so
     * each cutout gets its own file. hideLoading is posted to the UI thread on both outcomes,
     * which ends the indicator that uploadCutoutImage showed. On success the material points at
     * the file before loading is hidden.
     */
    final void downloadFixedMaterial(final MaterialClip materialClip, String imageUrl) {
        File playerPlan = CacheFiles.getCacheFile("fixed_material");
        File orderFile = CacheFiles.createTimestampFile(playerPlan, ".png");
        final String localFile = orderFile.getAbsolutePath();
        OssDownloader.downloadFile(host.getActivity(), imageUrl, localFile,
                new OssDownloader.DownloadListener() {
                    @Override
                    public void onDownloadFail(String message) {
                        host.getActivity().runOnUiThread(host::hideLoading);
                        ToastUtils2.showToast("下载失败");
                    }

                    @Override
                    public void onDownloadSuccess() {
                        selectLoadedMaterial(materialClip, localFile);
                        host.getActivity().runOnUiThread(host::hideLoading);
                    }
                });
    }

    /**
     * Passes the value returned by indexIn(timeline) straight to selectClipById. A result of -1
     * ends the method before selection or release. Reached from id 249.
     */
    private void applyStillFrame() {
        final MotionClip videoClip = findVideoClipById();
        if (videoClip == null) {
            return;
        }
        int indexIn = videoClip.indexIn(host.getTimeline());
        if (indexIn == -1) {
            return;
        }
        host.selectClipById(indexIn);
        host.getTimeline().release();
    }

    /**
     * Searches every caption track of the scene at the current section index. Returns the first
     * caption whose id equals the host's selected id, or null.
     */
    private CaptionClip findTextClip() {
        Scene first = host.getTimeline().getScenes().get(host.getCurrentSectionIndex());
        CaptionTrackDraft captionGroup = first.getCaptionGroup();
        List<CaptionTrack> tracks = captionGroup.getCaptionTracks();

        for (CaptionTrack track : tracks) {
            List<CaptionClip> captions = track.getCaptions();
            for (CaptionClip clip : captions) {
                if (clip.getId() == host.getSelectedClipId()) {
                    return clip;
                }
            }
        }
        return null;
    }

    /**
     * Opens the filter dialog for the selected filter. Does nothing when no filter matches the
     * selection. Reached from id 421.
     */
    private void applyFilterClip() {
        FilterClip filterGroup = findFilterById();
        if (filterGroup == null) {
            return;
        }
        openFilterDialog(filterGroup);
    }

    /**
     * Uses getSelectedScene(). findTextClip, findVideoClipById, findOverlayById and findAudioById
     * use the scene at getCurrentSectionIndex() instead, so when the two differ these helpers
     * search different scenes.
     */
    private FilterClip findFilterById() {
        Scene currentScene = host.getTimeline().getSelectedScene();
        FilterTrackDraft filterGroup = currentScene.getPipTrack();
        List<FilterClip> filterClips = filterGroup.getFilter();
        for (FilterClip clip : filterClips) {
            if (clip.getId() == host.getSelectedClipId()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Calls reverse() on the selected motion and refreshes. Reached from id 246.
     */
    private void mirrorClip() {
        final MotionClip videoClip = findVideoClipById();
        if (videoClip == null) {
            return;
        }
        videoClip.reverse();
        host.refreshPreview();
        host.getTimeline().release();
    }

    /**
     * Walks every material group of the selected scene's paint track. Returns the first material
     * with the selected id, or null.
     */
    private MaterialClip findMaterialById() {
        Scene scene = host.getTimeline().getSelectedScene();
        MaterialTrackDraft paintGroup = scene.getPaintTrack();
        final List<MaterialGroup> materialGroups = paintGroup.getGroups();

        for (MaterialGroup groupPaint : materialGroups) {
            List<MaterialClip> resources = groupPaint.getMaterials();
            for (MaterialClip resourceMaterial : resources) {
                if (resourceMaterial.getId() == host.getSelectedClipId()) {
                    return resourceMaterial;
                }
            }
        }
        return null;
    }

    /**
     * Writes a 36x64 RGB_565 JPEG filled with the given ARGB int and returns its absolute path.
     * Returns null when writing fails, and callers then abort. The same int names the file, so
     * picking the same color again deletes and rewrites the same file.
     */
    private String createColorBackgroundFile(int backgroundWidth) {
        File backgroundDir = CacheFiles.getCacheFile("background");
        File file = new File(backgroundDir, backgroundWidth + ".jpg");
        FileUtils2.deleteFile(file);
        Bitmap image = Bitmap.createBitmap(36, 64, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(backgroundWidth);
        String s;
        // try-with-resources closes the stream on both success and failure. The path is taken only
        // after compress has written the image.
        try (OutputStream writer = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, writer);
            s = file.getAbsolutePath();
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
        return s;
    }

    /**
     * Walks every role's motions in the scene at the current section index. Returns the first
     * motion with the selected id, or null.
     */
    private MotionClip findVideoClipById() {
        Scene scene = host.getTimeline().getScenes().get(host.getCurrentSectionIndex());
        List<Role> roles = scene.getMotionTrack().getRoles();

        for (Role role : roles) {
            List<MotionClip> motions = role.getMotions();

            for (MotionClip animationClip : motions) {
                if (animationClip.getId() == host.getSelectedClipId()) {
                    return animationClip;
                }
            }
        }
        return null;
    }

    /**
     * type goes to the dialog and is forwarded to onMusicPicked. There, 0 and 1 mean music, and
     * any other value means a sound.
     */
    private void showMusicPicker(int type) {
        MusicSelectDialog musicSelectDialog = MusicSelectDialog.newInstance(type,
                (trackData, localFile) -> {
                    onMusicPicked(type, trackData, localFile);
                });
        musicSelectDialog.show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Returns a MusicClip: scans the selected scene's background music list for the selected id,
     * or returns null.
     */
    private MusicClip findPipClipById() {
        for (MusicClip clip : host.getTimeline().getSelectedScene().getBackground().getMusics()) {
            if (clip.getId() == host.getSelectedClipId()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Replaces the selected background clip (id 201) with a solid color or a picked file. Images
     * are applied directly. Video files are not applied here: they go to VideoTrimActivity with
     * request code 6, and the trimmed result comes back through the activity's result callback.
     */
    private void chooseBackgroundMedia() {
        BackgroundDialog.newInstance(new BackgroundDialog.BackgroundListener() {
            @Override
            public void onIndexSelected(int fillColor) {
                String colorBackgroundFilePath = createColorBackgroundFile(fillColor);
                if (colorBackgroundFilePath == null) {
                    return;
                }
                BackgroundClip bgGroup = findBackgroundById();
                if (bgGroup == null) {
                    return;
                }
                bgGroup.setFilePath(colorBackgroundFilePath);
                host.selectClipById(bgGroup.getId());
                // A reference comparison with the track's first clip. A match calls
                // onFirstClipChanged, as deleteBackgroundClip does.
                if (bgGroup == host.getTimeline().getSelectedScene().getMaterialTrack().getClips().get(0)) {
                    host.onFirstClipChanged();
                }
                host.getTimeline().release();
            }

            @Override
            public void onFileSelected(String filePath) {
                if (MediaFileChecker.isVideoFile(filePath)) {
                    Intent trimIntent = new Intent(host.getActivity(), VideoTrimActivity.class);
                    trimIntent.putExtra("videoPath", filePath);
                    // The trim limits, 500 minimum and 1000 * 60 = 60000 maximum, are passed as
                    // int extras.
                    final int minTime = 500, maxTime = 1000 * 60;
                    trimIntent.putExtra("minTime", minTime);
                    trimIntent.putExtra("maxTime", maxTime);
                    host.getActivity().startActivityForResult(trimIntent, 6);
                    return;
                }
                BackgroundClip bgGroup = findBackgroundById();
                if (bgGroup == null) {
                    return;
                }
                bgGroup.setFilePath(filePath);
                host.selectClipById(bgGroup.getId());
                if (bgGroup == host.getTimeline().getSelectedScene().getMaterialTrack().getClips().get(0)) {
                    host.onFirstClipChanged();
                }
                host.getTimeline().release();
            }
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Returns a PaintClip: scans the selected scene's material group paint clips for the selected
     * id, or returns null.
     */
    private PaintClip findAudioEffectById() {
        for (PaintClip clip : host.getTimeline().getSelectedScene().getMaterialGroup().getPaintClips()) {
            if (clip.getId() == host.getSelectedClipId()) {
                return clip;
            }
        }
        return null;
    }

    private void selectClipAtPlayhead() {
        long playheadTime = host.getTimeline().getCurrentTime();
        BackgroundClip firstBackgroundClip = null;
        VideoTrackDraft materialTrack = host.getTimeline().getSelectedScene().getMaterialTrack();
        List<BackgroundClip> bgClips = materialTrack.getClips();

        // Selects the clip under the playhead, else the clip that ends last.
        for (BackgroundClip clip : bgClips) {
            if (firstBackgroundClip == null || firstBackgroundClip.getOutPoint() < clip.getOutPoint()) {
                firstBackgroundClip = clip;
            }
            // Bounds are inclusive, so at a shared edge the earlier clip in list order wins.
            // Example: with clips [0,3000] and [3000,6000], a playhead at 3000 selects the first.
            // At 7000 neither matches, and the fallback, the clip ending at 6000, is selected. An
            // empty track selects nothing.
            if (playheadTime >= clip.getInPoint() && playheadTime <= clip.getOutPoint()) {
                // Clearing the fallback here stops the code after the loop from selecting a second
                // clip over the match.
                firstBackgroundClip = null;
                host.selectClipById(clip.getId());
                break;
            }
        }
        BackgroundClip fallbackClip = firstBackgroundClip;
        if (fallbackClip != null) {
            host.selectClipById(fallbackClip.getId());
        }
    }

    /**
     * Returns a PaletteClip: scans the palettes of the selected scene's pip track for the selected
     * id, or returns null.
     */
    private PaletteClip findStickerById() {
        Scene currentScene = host.getTimeline().getSelectedScene();
        FilterTrackDraft pipGroup = currentScene.getPipTrack();
        List<PaletteClip> stickers = pipGroup.getPalettes();
        for (PaletteClip clip : stickers) {
            if (clip.getId() == host.getSelectedClipId()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Counts pip groups across every scene, whereas addPipOverlay and addPipClipAfter count only
     * the selected scene. At 6 or more it refuses with a toast. Otherwise Matisse lets the user
     * pick exactly one item of any MIME type, with originals disabled and half-scale thumbnails.
     * The result arrives in the activity's result callback with request code 4.
     */
    private void pickPipMedia() {
        // check if reached max pip group count.
        int totalPipCount = 0;
        for (Scene scene : host.getTimeline().getScenes()) {
            totalPipCount += scene.getTrack().getClips().size();
        }
        final int MAX_PIP_COUNT = 6;
        if (totalPipCount >= MAX_PIP_COUNT) {
            ToastUtils2.showToast("最多只能添加6个画中画哦~");
            return;
        }
        Matisse.from(host.getActivity())
                .choose(MimeType.ofAll())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .isCrop(FromType.NORMAL)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(4);
    }

    /**
     * Walks every pip group's clips in the scene at the current section index. Returns the first
     * PipClip with the selected id, or null.
     */
    private PipClip findOverlayById() {
        final Scene scene = host.getTimeline().getScenes().get(host.getCurrentSectionIndex());
        final List<PipGroup> pipGroups = scene.getTrack().getClips();

        for (PipGroup pipGroup : pipGroups) {
            List<PipClip> clips = pipGroup.getPipClips();

            for (PipClip clip : clips) {
                if (clip.getId() == host.getSelectedClipId()) {
                    return clip;
                }
            }
        }
        return null;
    }

    /**
     * Selects the palette and opens FilterAdjustDialog seeded with its current hue, alpha, green,
     * blue and red values, in that argument order. Each slider callback writes one palette value
     * and refreshes the preview only. No release call happens while sliding.
     */
    private void openTransformAdjuster(PaletteClip paletteClip) {
        host.selectClipById(paletteClip.getId());
        FilterAdjustDialog dialog = FilterAdjustDialog.newInstance(paletteClip.getHue(),
                paletteClip.getAlpha(), paletteClip.getGreen(), paletteClip.getBlue(),
                paletteClip.getRed(), new FilterAdjustDialog.FilterAdjustListener() {
                    @Override
                    public void onBrightnessChanged(float v) {
                        paletteClip.setHue(v);
                        host.refreshPreview();
                    }

                    @Override
                    public void onSharpenChanged(float v) {
                        paletteClip.setRed(v);
                        host.refreshPreview();
                    }

                    @Override
                    public void onVignettingChanged(float v) {
                        paletteClip.setAlpha(v);
                        host.refreshPreview();
                    }

                    @Override
                    public void onContrastChanged(float v) {
                        paletteClip.setBlue(v);
                        host.refreshPreview();
                    }

                    @Override
                    public void onSaturationChanged(float v) {
                        paletteClip.setGreen(v);
                        host.refreshPreview();
                    }
                });
        dialog.show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Walks every sound group of the background track in the scene at the current section index.
     * Returns the first SoundClip with the selected id, or null.
     */
    private SoundClip findAudioById() {
        Scene scene = host.getTimeline().getScenes().get(host.getCurrentSectionIndex());
        AudioTrackDraft audioGroup = scene.getBackground();
        List<List<SoundClip>> soundGroups = audioGroup.getSoundGroups();

        for (List<SoundClip> clipSound : soundGroups) {
            for (SoundClip sound : clipSound) {
                if (sound.getId() == host.getSelectedClipId()) {
                    return sound;
                }
            }
        }
        return null;
    }

    /**
     * Shared by music clips (id 342) and sound clips (id 362) through VolumeControl. Changes apply
     * live. On completion, release runs only if the final volume differs from the value captured
     * when the dialog opened, so opening and closing without a change makes no release call.
     */
    private void openVolumeAdjuster(final VolumeControl volumeControl) {
        float startV = volumeControl.getVolume();
        VolumeDialog2.VolumeListener listener = new VolumeDialog2.VolumeListener() {
            @Override
            public float getVolume() {
                return volumeControl.getVolume();
            }

            @Override
            public void onVolumeChanged(float v) {
                volumeControl.setVolume(v);
            }

            @Override
            public void onComplete() {
                // An exact float comparison. Moving the slider away and back to the same value
                // counts as no change.
                if (startV != volumeControl.getVolume()) {
                    host.getTimeline().release();
                }
            }
        };
        VolumeDialog2.newInstance(listener).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Returns the special effect in the selected scene's pip track whose id matches the selection,
     * or null.
     */
    private SpecialEffectClip findEffectById() {
        Scene scene = host.getTimeline().getSelectedScene();
        FilterTrackDraft filterGroup = scene.getPipTrack();
        List<SpecialEffectClip> specialEffectClips = filterGroup.getSpecialEffects();

        for (SpecialEffectClip effectClip : specialEffectClips) {
            if (effectClip.getId() == host.getSelectedClipId()) {
                return effectClip;
            }
        }
        return null;
    }

    /**
     * Keying color changes and clears apply live through the callback, each followed by a preview
     * refresh. Reached from id 541.
     */
    private void openColorKeying() {
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }
        KeyingDialog2.newInstance(new KeyingCallback() {
            @Override
            public void setKeyingColor(ColorBean bean) {
                pipGroup.setKeyingColor(bean);
                host.refreshPreview();
            }

            @Override
            public void clearKeying() {
                pipGroup.clearKeying();
                host.refreshPreview();
            }

            @Override
            public ColorBean getKeyingColor() {
                return pipGroup.getKeyingColor();
            }
        }).show(host.getActivity().getSupportFragmentManager());
        // After the dialog is shown, the host activity is cast to MainActivity to call
        // startKeying. A host whose activity is another class throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) host.getActivity();
        mainActivity.startKeying();
    }

    /**
     * Walks every sticker group in the selected scene's music track. Returns the first StickerClip
     * with the selected id, or null.
     */
    private StickerClip findTransitionById() {
        Scene scene = host.getTimeline().getSelectedScene();
        List<StickerGroup> list = scene.getMusicTrack().getStickerGroups();

        for (StickerGroup group : list) {
            List<StickerClip> clips = group.getStickers();
            for (StickerClip clip : clips) {
                if (clip.getId() == host.getSelectedClipId()) {
                    return clip;
                }
            }
        }
        return null;
    }

    /**
     * The adjustable reads and writes alpha on the selected PipClip and refreshes the preview on
     * each change. There is no release call. Reached from id 548.
     */
    private void openAlphaAdjuster() {
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }
        AlphaAdjustable alphaAdjustable = new AlphaAdjustable() {
            @Override
            public float getAlpha() {
                return pipGroup.getAlpha();
            }

            @Override
            public void setAlpha(float alpha) {
                pipGroup.setAlpha(alpha);
                host.refreshPreview();
            }
        };
        ChangeAlphaDialog2.newInstance(alphaAdjustable).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Walks every voice group of the selected scene's background track. Returns the first
     * VoiceClip with the selected id, or null.
     */
    private VoiceClip findVoiceById() {
        Scene scene = host.getTimeline().getSelectedScene();
        AudioTrackDraft audioGroup = scene.getBackground();
        List<List<VoiceClip>> voiceGroups = audioGroup.getVoiceGroups();
        for (List<VoiceClip> pipClips : voiceGroups) {
            for (VoiceClip voiceClip : pipClips) {
                if (voiceClip.getId() == host.getSelectedClipId()) {
                    return voiceClip;
                }
            }
        }
        return null;
    }

    /**
     * Duration and speed are read live from the selected PipClip. setSpeed re-selects the clip so
     * the host can redraw it, but makes no release call. Reached from id 547.
     */
    private void openSpeedAdjuster() {
        PipClip pipClip = findOverlayById();
        if (pipClip == null) {
            return;
        }
        ChangeSpeedDialog2.newInstance(new Speedable() {
            @Override
            public long getDurationMs() {
                return pipClip.getDuration();
            }

            @Override
            public double getSpeed() {
                return pipClip.getSpeed();
            }

            @Override
            public void setSpeed(double speed) {
                pipClip.setSpeed(speed);
                host.selectClipById(pipClip.getId());
            }
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Returns the background clip in the selected scene's material track whose id matches the
     * selection, or null.
     */
    private BackgroundClip findBackgroundById() {
        VideoTrackDraft materialTrack = host.getTimeline().getSelectedScene().getMaterialTrack();
        List<BackgroundClip> backgroundClips = materialTrack.getClips();
        for (BackgroundClip backgroundClip : backgroundClips) {
            if (backgroundClip.getId() == host.getSelectedClipId()) {
                return backgroundClip;
            }
        }
        return null;
    }

    /**
     * CropCallbackWrapper gets the selected PipClip and a preview refresh to run on crop changes.
     * Reached from id 550.
     */
    private void openCropDialog() {
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }

        Runnable refreshPreviewCallback = host::refreshPreview;

        CropDialog.newInstance(
                new CropCallbackWrapper(pipGroup, refreshPreviewCallback))
                .show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Sends the selected music clip's file path to the provider resolved by ARouter path. The text
     * that comes back is parsed by importSubtitleJson, which offsets caption times by the clip's
     * in point. The cast fails if the route resolves to another type. Reached from id 345.
     */
    private void extractTextFromVideo() {
        MusicClip musicClip = findPipClipById();
        if (musicClip == null) {
            return;
        }
        String localFile = musicClip.getFilePath();
        MainSubscribeAnimVideoProvider subscribeAnimVideoProvider = (MainSubscribeAnimVideoProvider)
                ARouter.getInstance()
                        .build("/main_provider/mainFromVideoAnim")
                        .navigation();
        subscribeAnimVideoProvider.loadVideo(host.getActivity(), localFile,
                text -> importSubtitleJson(musicClip, text));
    }

    /**
     * Opens EditTransformDialog for the selected PipClip, with a preview refresh as the change
     * callback. Reached from id 549.
     */
    private void openAnimationDialog() {
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }

        Runnable refresh = host::refreshPreview;
        TransformCallbackWrapper transformCallback =
                new TransformCallbackWrapper(pipGroup, refresh);
        EditTransformDialog dialog =
                EditTransformDialog.newInstance(transformCallback);
        dialog.show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Same provider call as extractTextFromVideo, but for the selected voice clip. The reply goes
     * to importTimedTexts, which applies no in-point offset. Reached from id 384.
     */
    private void extractSubtitlesFromAudio() {
        VoiceClip voiceClip = findVoiceById();
        if (voiceClip == null) {
            return;
        }
        String localFile = voiceClip.getFilePath();
        MainSubscribeAnimVideoProvider subscribeAnimVideoProvider =
                (MainSubscribeAnimVideoProvider) ARouter.getInstance()
                        .build("/main_provider/mainFromVideoAnim")
                        .navigation();
        subscribeAnimVideoProvider.loadVideo(host.getActivity(), localFile,
                this::importTimedTexts);
    }

    /**
     * Volume dialog for the selected PipClip. Like openVolumeAdjuster, it calls release on
     * completion only when the volume changed. Reached from id 545.
     */
    private void openVolumeAdjusterAudio() {
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }
        float startV = pipGroup.getVolume();
        VolumeDialog2.VolumeListener listener = new VolumeDialog2.VolumeListener() {
            @Override
            public float getVolume() {
                return pipGroup.getVolume();
            }

            @Override
            public void onVolumeChanged(float v) {
                pipGroup.setVolume(v);
            }

            @Override
            public void onComplete() {
                if (startV != pipGroup.getVolume()) {
                    host.getTimeline().release();
                }
            }
        };

        VolumeDialog2.newInstance(listener).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Replaces the selected scene's materials, captions and backgrounds with those from a template
     * w1 pixels wide and h1 pixels high. It seeks to 0 first. It ends by clearing the selection,
     * setting panel 1 and calling onFirstClipChanged, because the first background is always new.
     */
    private void applyTemplateScenes(int w1, int h1, List<SceneData> scenes) {
        host.seek(0);
        Scene currentScene = host.getTimeline().getSelectedScene();
        VideoTrackDraft videoGroup = currentScene.getMaterialTrack();
        MaterialTrackDraft paintGroup = currentScene.getPaintTrack();
        // delete all old material
        {
            // Materials are gathered into a separate list before deletion, so no group list is
            // iterated while its clips are being removed.
            List<MaterialClip> paintClips = new ArrayList<>();
            for (MaterialGroup g2 : paintGroup.getGroups()) {
                paintClips.addAll(g2.getMaterials());
            }
            for (MaterialClip clip : paintClips) {
                clip.delete();
            }
        }
        // delete all old captions
        {
            CaptionTrackDraft captionGroup = currentScene.getCaptionGroup();
            captionGroup.clear();
        }
        // the old background clips are deleted after the template ones are added.
        List<BackgroundClip> bgClips = new ArrayList<>(videoGroup.getClips());
        // Multiplying by 1.0f forces float division. Example: a 720-wide canvas and a 1080-wide
        // template give 0.6667, where int division would give 0.
        float scaleX = host.getCanvasWidth() * 1.0f / w1;
        float scaleY = host.getCanvasHeight() * 1.0f / h1;
        PointMapper viewToCanon = host.getTimeline().getViewer().getTimeline();
        // fillSceneMaterials inserts the new backgrounds at indexes 0, 1, ... ahead of the old
        // ones in the snapshot. Deleting the old ones afterwards means the track never goes empty,
        // which deleteBackgroundClip also forbids.
        fillSceneMaterials(scaleX, scaleY, viewToCanon, scenes, videoGroup, paintGroup);
        for (BackgroundClip clip : bgClips) {
            clip.delete();
        }
        host.selectClipById(-1);
        host.setCurrentPanelType(1);
        host.onFirstClipChanged();
    }

    /**
     * Opens the caption dialog for the caption findTextClip returns, with the tag "animation".
     * editTextClip passes "null". Reached from id 324, and does nothing when no caption is
     * selected.
     */
    private void openTextEditor() {
        CaptionClip captionClip = findTextClip();
        if (captionClip != null) {
            Runnable refresh = host::refreshPreview,
                    playback = host::onPlaybackChanged;
            CaptionDialog2.newInstance(new TextEditorWrapper(captionClip, refresh, playback), "animation").show(host.getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Adds one clip per template entry, chosen by typeName. Background entries become image clips
     * inserted at increasing indexes. Material entries become material groups, with localImage
     * used for both arguments. Any other typeName is skipped. The two float parameters are the
     * scale factors from applyTemplateScenes, and applyCropToRect uses them to turn template
     * pixels into canvas pixels.
     */
    public static void fillSceneMaterials(
            float w1, float h1, PointMapper w2_h2_point_mapper,
            List<SceneData> scenes,
            VideoTrackDraft videoGroup,
            MaterialTrackDraft paintGroup) {
        int backgroundIndex = 0;
        for (SceneData scene : scenes) {
            switch (scene.typeName) {
                case "背景": {
                    // backgroundIndex grows only for background entries, so materials listed
                    // between them leave no gaps. Backgrounds keep template order at positions 0,
                    // 1, 2 and so on.
                    BackgroundClip clip = videoGroup.addImageClip(backgroundIndex++, scene.localImage);
                    if (clip != null) {
                        PreviewElement item = clip.getPreviewItem();
                        Rect world = new Rect(scene.left, scene.top, scene.right, scene.bottom);
                        applyCropToRect(item, w2_h2_point_mapper, w1, h1, world);
                    }
                    break;
                }
                case "素材": {
                    MaterialGroup group = paintGroup.addMaterialGroup(scene.localImage, scene.localImage);
                    if (group != null && !group.getMaterials().isEmpty()) {
                        PreviewElement first = group.getMaterials().get(0).getPreviewItem();
                        Rect world = new Rect(scene.left, scene.top, scene.right, scene.bottom);
                        applyCropToRect(first, w2_h2_point_mapper, w1, h1, world);
                    }
                    break;
                }
            }
        }
    }

    /**
     * With null (ids 270 and 321) it creates a placeholder caption in the selected scene and edits
     * that. Otherwise it edits the given caption. For id 323, findTextClip may return null, which
     * also creates a new caption. A null from addCaption ends the method before any dialog opens.
     */
    private void editTextClip(CaptionClip selected) {
        CaptionClip captionClip = selected;
        if (captionClip == null) {
            CaptionTrackDraft captionTrackDraft = host.getTimeline().getSelectedScene().getCaptionGroup();
            captionClip = captionTrackDraft.addCaption("请输入文字");
        }
        if (captionClip == null) {
            return;
        }
        host.selectClipById(captionClip.getId());
        Runnable refresh = host::refreshPreview,
                playback = host::onPlaybackChanged;
        CaptionDialog2.newInstance(new TextEditorWrapper(captionClip, refresh, playback), "null").show(host.getActivity().getSupportFragmentManager());
        // Runs right after show(), before the user edits anything in the dialog. Later edits reach
        // the timeline through TextEditorWrapper's refresh and playback callbacks.
        host.getTimeline().release();
    }

    /**
     * Fetches temporary OSS credentials. onNext stores them in ossConfig before calling
     * uploadCutoutImage, which reads that field. Errors only log and toast. No loading indicator
     * has been shown at this point, so none needs hiding.
     */
    private void requestOssToken(final MaterialClip materialClip) {
        Http.create(AnimVideoInterface.class).getOssToken()
                .subscribe(new Observer<ResponseOssBean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("抠图失败");
                    }

                    @Override
                    public void onNext(ResponseOssBean response) {
                        ossConfig = response;
                        uploadCutoutImage(materialClip);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Seeds the dialog with the clip's current intensity and path. Picking a filter reloads
     * filterClip and reports through onFilterChanged. Intensity changes apply live with a preview
     * refresh and no release call.
     */
    private void openFilterDialog(final FilterClip filterClip) {
        float filterIntensity = filterClip.getFilterIntensity();
        String filterId = filterClip.getPath();
        Callback2<FilterClip> callback = filterResult -> onFilterChanged(filterClip, filterResult);
        FilterDialog2.newInstance(filterIntensity, filterId, new FilterDialog2.FilterListener() {
            @Override
            public void onFilterSelected(String displayName, String filterId, String intensityParamName) {
                // A null id means the user chose no filter. deleteFilterClip finds its target
                // through the host's selected id, not through filterClip.
                if (filterId == null) {
                    deleteFilterClip();
                } else {
                    filterClip.load(displayName, filterId, intensityParamName, callback);
                }
            }

            @Override
            public void setFilterIntensity(float intensity) {
                filterClip.setFilterIntensity(intensity);
                host.refreshPreview();
            }
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Appends a new background clip (id 202), either a solid color image or a picked image. Either
     * way the new clip is selected and release is called. A null from appendImageClip ends the
     * callback silently.
     */
    private void importVideoClip() {
        BackgroundDialog.newInstance(new BackgroundDialog.BackgroundListener() {
            @Override
            public void onIndexSelected(int fillColor) {
                String colorBackgroundFile = createColorBackgroundFile(fillColor);
                if (colorBackgroundFile == null) {
                    return;
                }
                Item backgroundClip = host.getTimeline().getSelectedScene().getMaterialTrack().appendImageClip(colorBackgroundFile);
                if (backgroundClip == null) {
                    return;
                }
                host.selectClipById(backgroundClip.getId());
                host.getTimeline().release();
            }

            @Override
            public void onFileSelected(String path) {
                if (MediaFileChecker.isVideoFile(path)) {
                    Intent trimIntent = new Intent(host.getActivity(), VideoTrimActivity.class);
                    trimIntent.putExtra("videoPath", path);
                    final int minTime = 500, maxTime = 1000 * 60;
                    trimIntent.putExtra("minTime", minTime);
                    trimIntent.putExtra("maxTime", maxTime);
                    // Request code 5, distinct from the 6 that chooseBackgroundMedia uses, lets
                    // the result handler tell adding a trimmed video from replacing one.
                    host.getActivity().startActivityForResult(trimIntent, 5);
                    return;
                }
                Scene scene = host.getTimeline().getSelectedScene();
                Item backgroundClip = scene.getMaterialTrack().appendImageClip(path);
                if (backgroundClip == null) {
                    return;
                }
                host.selectClipById(backgroundClip.getId());
                host.getTimeline().release();
            }
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * setPaths takes trackData first, then localFile, and returns the clip to select. A null
     * return leaves the selection unchanged and makes no release call.
     */
    private void replaceAudioClip(SoundClip soundClip, String trackData, String localFile) {
        SoundClip target = soundClip.setPaths(trackData, localFile);
        if (target == null) {
            return;
        }
        host.selectClipById(target.getId());
        host.getTimeline().release();
    }

    /**
     * Opens the animation dialog for the selected material. Parameter changes refresh the preview
     * and the timeline. Reached from id 305.
     */
    private void openPaintClipDialog() {
        final MaterialClip paintGroup = findMaterialById();
        if (paintGroup == null) {
            return;
        }
        Runnable refresh = () -> {
            refreshPreviewAndSeek();
        };
        AnimParamCallbackWrapper animParamCallback = new AnimParamCallbackWrapper(paintGroup, refresh);
        ChangeAnimationDialog.newInstance(animParamCallback).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Adds a palette to the selected scene's pip track and opens its adjuster immediately. Reached
     * from id 282, and from id 111 only while the track has no palette yet.
     */
    private void addFirstOverlayClip() {
        Scene selectedScene = host.getTimeline().getSelectedScene();
        FilterTrackDraft pipGroup = selectedScene.getPipTrack();
        PaletteClip clip = pipGroup.addPalette();
        if (clip == null) {
            return;
        }
        openTransformAdjuster(clip);
        host.selectClipById(clip.getId());
        host.getTimeline().release();
    }

    /**
     * Opens the animation dialog for the selected paint clip, refreshing the preview and the
     * timeline on changes. Reached from id 503.
     */
    private void openAudioEffectDialog() {
        final PaintClip paintClip = findAudioEffectById();
        if (paintClip == null) {
            return;
        }
        Runnable refresh = () -> {
            refreshPreviewSeek();
        };
        AnimParamCallbackWrapper animParamCallback = new AnimParamCallbackWrapper(paintClip, refresh);
        ChangeAnimationDialog.newInstance(animParamCallback).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Adds a role with its first motion to the selected scene, selects that motion, and seeks the
     * host to its in point so the new role is visible.
     */
    private void selectTrackClip(
            String roleId, String motionId,
            String actionName, String actionKeywords, String actionParams, String actionLabel) {
        Role target = host.getTimeline().getSelectedScene().getMotionTrack()
                .addRole(roleId, motionId,
                        actionName, actionKeywords, actionParams, actionLabel);
        if (target == null) {
            return;
        }
        // Assumes that a non-null Role has at least one motion. An empty list makes get(0) throw.
        MotionClip newAction = target.getMotions().get(0);
        host.selectClipById(newAction.getId());
        host.seek(newAction.getInPoint());
        host.getTimeline().release();
    }

    /**
     * Parses a JSON array of timed texts. Malformed JSON is logged, and the method returns with no
     * change. Begin and end times are shifted by the music clip's in point, so begin 200 with in
     * point 5000 gives 5200. Each created caption is selected in turn, so the last one stays
     * selected. release runs once after all entries.
     */
    private void importSubtitleJson(MusicClip musicClip, String data) {
        List<TimeTxtBean> timeTxt;
        try {
            timeTxt = GsonHolder.parseJson(data, new TypeToken<List<TimeTxtBean>>() {
            }.getType());
        } catch (JsonParseException e2) {
            e2.printStackTrace();
            timeTxt = null;
        }
        if (timeTxt == null) {
            return;
        }

        Scene currentScene;
        Player timeline = host.getTimeline();
        for (TimeTxtBean bean : timeTxt) {
            long startUs = bean.getBeginTime() + musicClip.getInPoint();
            long durUs = (bean.getEndTime() + musicClip.getInPoint());
            String subtitleText = bean.getSectionTxt();
            for (int i = 0; i < timeline.getScenes().size(); i++) {
                currentScene = timeline.getScenes().get(i);
                CaptionTrackDraft captionGroup = currentScene.getCaptionGroup();
                // The last scene takes any entry that no earlier scene accepted. Each earlier
                // scene accepts an entry only if its start lies between that scene's material
                // track in point and its duration, inclusive. The first scene that accepts it gets
                // it, and the loop breaks.
                if (i == timeline.getScenes().size() - 1) {
                    Item captionClip = captionGroup.addCaption(startUs, durUs, subtitleText);
                    if (captionClip != null) {
                        host.selectClipById(captionClip.getId());
                    }
                } else {
                    if (startUs < currentScene.getMaterialTrack().getInPoint() ||
                            startUs > currentScene.getMaterialTrack().getDuration()) {
                        continue;
                    }
                    Item captionClip = currentScene.getCaptionGroup().addCaption(startUs, durUs, subtitleText);
                    if (captionClip != null) {
                        host.selectClipById(captionClip.getId());
                    }
                    break;
                }
            }
        }
        host.getTimeline().release();
    }

    /**
     * Opens RoleSelectDialog. The picked role and motion fields go through
     * selectTrackClipByFields, which reorders them for addRole. Reached from id 240.
     */
    private void openTextStyleDialog() {
        RoleSelectDialog roleDialog = RoleSelectDialog.newInstance(
                (roleId, motionId, actionName, actionParams, actionLabel, actionKeywords) ->
                        selectTrackClipByFields(roleId, motionId, actionName, actionParams, actionLabel, actionKeywords)
        );
        roleDialog.show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Fits a preview element onto the template rectangle, scaled into canvas pixels by ratioWidth
     * and ratioHeight. It maps the rectangle's corners to canonical coordinates and compares their
     * extent with the element's current bound. It then maps bound point 0 back to view space to
     * work out the center. Bound points 0 and 2 are read as opposite corners, so getBound() must
     * return at least three points.
     */
    public static void applyCropToRect(
            PreviewElement previewElement, PointMapper viewToCanon,
            float ratioWidth, float ratioHeight, Rect world) {
        // Called before getBound(), so the bound read next reflects translate(1.0, 1.0) rather
        // than whatever values the element had before.
        previewElement.translate(1.0, 1.0);
        List<PointF> bound = previewElement.getBound();
        PointF canonMin = viewToCanon.mapViewToCanonical(new PointF(world.left * ratioWidth, world.top * ratioHeight));
        PointF canonMax = viewToCanon.mapViewToCanonical(new PointF(world.right * ratioWidth, world.bottom * ratioHeight));
        float canonWidth = (bound.get(2).x - bound.get(0).x);
        float canonHeight = (bound.get(2).y - bound.get(0).y);
        // Each argument is the target canonical extent divided by the current bound extent.
        // Example: a target width of 0.5 against a bound width of 2 gives 0.25.
        previewElement.translate((canonMax.x - canonMin.x) / canonWidth, (canonMax.y - canonMin.y) / canonHeight);
        PointF actualA = viewToCanon.mapCanonicalToView(previewElement.getBound().get(0));
        // The center is the offset between the rectangle's top-left corner in view pixels and the
        // element's mapped bound point 0. The y component is negated before it is set.
        previewElement.setCenter(
                (world.left * ratioWidth) - actualA.x,
                -((world.top * ratioHeight) - actualA.y)
        );
    }

    /**
     * Opens the motion picker on the selected motion's file. The chosen ItemRole goes to
     * addRoleClip with isReplace true for id 242 and false for id 243.
     */
    private void openRoleMotionDialog(final boolean isReplace) {
        final MotionClip videoClip = findVideoClipById();
        if (videoClip == null) {
            return;
        }
        RoleMotionDialog dialog = RoleMotionDialog.newInstance(videoClip.getFilePath(),
                (saved) -> addRoleClip(isReplace, videoClip, saved));
        dialog.show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Clears the selection and posts a panel type chosen from currentMenuId, which is still the id
     * dispatched before the current openFeature call. Example: after 540 (the pip menu),
     * openFeature(2) posts 113. A second openFeature(2) posts 1, because currentMenuId is 2 by
     * then and falls into the default case.
     */
    private void applyCurrentTabPanel() {
        int panelType;
        host.selectClipById(-1);
        switch (currentMenuId) {
            default:
            case 200: {
                panelType = 1;
                break;
            }
            case 241: {
                panelType = 103;
                break;
            }
            case 300:
                panelType = 104;
                break;
            case 320: {
                panelType = 106;
                break;
            }
            case 340:
            case 360: {
                panelType = 102;
                break;
            }
            case 400: {
                panelType = 109;
                break;
            }
            case 420: {
                panelType = 110;
                break;
            }
            case 440: {
                panelType = 111;
                break;
            }
            case 460: {
                panelType = 105;
                break;
            }
            case 540: {
                panelType = 113;
                break;
            }
        }
        // MutableLiveData.setValue must be called on the main thread, so this path must not run
        // from a background callback.
        host.getStatusLiveData().setValue(panelType);
    }

    /**
     * Like importSubtitleJson, but it adds every entry to the selected scene, with no offset, and
     * multiplies times by 1000: a begin of 1500 becomes 1500000. Entries whose addCaption returns
     * null are skipped. release runs once after the loop, even if no caption was added.
     */
    private void importTimedTexts(String json) {
        List<TimeTxtBean> timedTexts;
        try {
            timedTexts = GsonHolder.parseJson(json, new TypeToken<List<TimeTxtBean>>() {
            }.getType());
        } catch (JsonParseException e2) {
            e2.printStackTrace();
            timedTexts = null;
        }
        if (timedTexts == null) {
            return;
        }
        Player timeline = host.getTimeline();
        for (TimeTxtBean bean : timedTexts) {
            Scene currentScene = timeline.getSelectedScene();
            // 1000L makes the multiplication long, so large begin values do not overflow int
            // arithmetic.
            Item newCaption = currentScene.getCaptionGroup().addCaption(1000L * bean.getBeginTime(),
                    1000L * bean.getEndTime(), bean.getSectionTxt());
            if (newCaption == null) {
                continue;
            }
            host.selectClipById(newCaption.getId());
        }
        host.getTimeline().release();
    }

    /**
     * SceneSelectDialog supplies a file path, and importTemplateFile parses it. On load the
     * listener applies the scenes and then calls release. On failure it only shows an error toast.
     */
    private void openTemplateImporter() {
        SceneImageLoader.SceneLoadListener listener = new SceneImageLoader.SceneLoadListener() {
            @Override
            public void onLoaded(int width, int height, List<SceneData> scenes) {
                applyTemplateScenes(width, height, scenes);
                host.getTimeline().release();
            }

            @Override
            public void onFailed() {
                ToastUtils2.showError("解析模板异常");
            }
        };
        SceneSelectDialog dialog = SceneSelectDialog.newInstance(filePath -> {
            importTemplateFile(listener, filePath);
        });
        dialog.show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Maps a ratio flag to a fixed size: 1 is 1280x720, 2 is 720x720, 4 is 720x1280, 6 is 720x840,
     * 8 is 960x720 and 16 is 720x960. Any other flag leaves the size as it is but still refreshes
     * the preview and calls onCanvasSizeChanged.
     */
    private void applyCanvasRatio(int type) {
        switch (type) {
            case 1:
                host.getTimeline().setSize(1280, 720);
                break;
            case 2:
                host.getTimeline().setSize(720, 720);
                break;
            case 4:
                host.getTimeline().setSize(720, 1280);
                break;
            case 6:
                host.getTimeline().setSize(720, 840);
                break;
            case 8:
                host.getTimeline().setSize(960, 720);
                break;
            case 16:
                host.getTimeline().setSize(720, 960);
                break;
        }
        host.refreshPreview();
        host.onCanvasSizeChanged();
    }

    /**
     * Captures the selected scene's pip track when the dialog opens. In add mode the effect goes
     * into that track even if the scene selection changes while the dialog is open.
     */
    private void openEffectDialog(boolean isReplace) {
        FilterTrackDraft filterTrack = host.getTimeline().getSelectedScene().getPipTrack();
        Callback2<SpecialEffectClip> callback = effectResult -> selectEffectClip(effectResult);
        SpecialEffectDialog2.newInstance((displayName, effectId, paramName) -> {
            addEffectClip(isReplace, callback, filterTrack, displayName, effectId, paramName);
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Opens the adjuster for the selected palette, or does nothing when no palette matches.
     * Reached from id 441.
     */
    private void openSelectedTransformClip() {
        PaletteClip paletteClip = findStickerById();
        if (paletteClip == null) {
            return;
        }
        openTransformAdjuster(paletteClip);
    }

    /**
     * Looks up the label of the adapter item whose width equals id. The loop does not stop at a
     * match, so the last match wins, and with no match the placeholder text is used. playVideo
     * receives that label.
     */
    private void openProviderPage(int id) {
        MainSubscribeAnimVideoProvider subscribeAnimVideoProvider =
                (MainSubscribeAnimVideoProvider) ARouter.getInstance()
                        .build("/main_provider/mainFromVideoAnim")
                        .navigation();
        String paramText = "未定义";
        for (ScreenSpec screenSpec : host.getItemListAdapter().getData()) {
            if (screenSpec.width == id) {
                paramText = screenSpec.label;
            }
        }
        subscribeAnimVideoProvider.playVideo(host.getActivity(), paramText);
    }

    /**
     * StickerDialog2 reports the group, name and file, and selectTextClip adds and selects the
     * sticker. Reached from id 261.
     */
    private void openSubtitleEditor() {
        StickerDialog2.newInstance((group, displayName, url) -> {
            selectTextClip(group, displayName, url);
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Derives the current ratio flag from the timeline size with int arithmetic, using the flag
     * values applyCanvasRatio handles. For 720x1280, 720*16/9 = 1280 gives flag 4. For 1280x720,
     * that test fails (1280*16/9 = 2275), but 720*16/9 = 1280 matches the width, giving flag 1.
     * For 720x840, the earlier tests fail and 720*7/6 = 840 gives flag 6. Any other size gives 0.
     */
    private void openCanvasRatioDialog() {
        int type;

        Point prev = host.getTimeline().getSize();
        if (prev.x * 16 / 9 == prev.y) {
            type = 4;
        } else if (prev.y * 16 / 9 == prev.x) {
            type = 1;
        } else if (prev.x == prev.y) {
            type = 2;
        } else if (prev.x == prev.y * 4 / 3) {
            type = 8;
        } else if (prev.y == prev.x * 4 / 3) {
            type = 16;
        } else if (prev.x * 7 / 6 == prev.y) {
            type = 6;
        } else {
            type = 0;
        }

        RatioSelectDialog.RatioSelectListener listener = new RatioSelectDialog.RatioSelectListener() {
            @Override
            public void selectRatio(int flag) {
                applyCanvasRatio(flag);
                host.getTimeline().release();
            }

            @Override
            public void cancel() {
            }
        };
        RatioSelectDialog.newInstance(listener, type).show(host.getActivity().getSupportFragmentManager(), "ratio");
        // The panel is set to 1 right after showing the dialog, not when a ratio is picked.
        // selectRatio applies the size and releases, and cancel changes nothing.
        host.setCurrentPanelType(1);
    }

    /**
     * Opens the animation dialog for the selected sticker. Changes refresh the preview and the
     * timeline. Reached from id 462.
     */
    private void openAnimationOverlay() {
        StickerClip stickerGroup = findTransitionById();
        if (stickerGroup == null) {
            return;
        }
        Runnable refresh = () -> {
            refreshPreview();
        };
        AnimParamCallbackWrapper animParamCallback = new AnimParamCallbackWrapper(stickerGroup, refresh);
        ChangeAnimationDialog.newInstance(animParamCallback).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Opens the picker with type 2 for the selected sound. The pick replaces that clip's files
     * through replaceAudioClip. With no sound selected, no picker opens.
     */
    private void pickSoundFile() {
        final SoundClip soundClip = findAudioById();
        if (soundClip == null) {
            return;
        }
        MusicSelectDialog.newInstance(2, (trackData, localFile) -> {
            replaceAudioClip(soundClip, trackData, localFile);
        }).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * First rejects an empty path or a zero-length file. Types 0 and 1 replace the selected music
     * clip, or add a new one. Other types replace the selected sound, or add a new sound only if
     * NvsStreamingContext can read the file's AV info. newId stays -1 when nothing results.
     * release runs only for a real id, but selectClipById(newId) always runs, so a failure clears
     * the selection.
     */
    private void onMusicPicked(int type, String trackData, String localFile) {
        int newId = -1;
        if (TextUtils.isEmpty(localFile) || new File(localFile).length() == 0) {
            ToastUtils2.showError("音频文件不支持");
            return;
        }
        AudioTrackDraft audioTrack = host.getTimeline().getScenes().get(host.getCurrentSectionIndex()).getBackground();
        if (type == 0 || type == 1) {
            MusicClip musicClip = findPipClipById();
            if (musicClip == null) {
                MusicClip musicClip_ = audioTrack.addMusic(localFile, trackData);
                newId = musicClip_ == null ? -1 : musicClip_.getId();
            } else {
                MusicClip replaced = musicClip.setPaths(localFile, trackData);
                newId = replaced == null ? -1 : replaced.getId();
            }
        } else {
            SoundClip soundClip = findAudioById();
            if (soundClip != null) {
                soundClip.setPaths(trackData, localFile);
                newId = soundClip.getId();
            } else {
                // Only the add-sound path checks the file this way. Replacing an existing sound
                // relies on the length check above.
                if (NvsStreamingContext.getAVInfoFromFile(localFile, 0) == null) {
                    ToastUtils2.showError("音频文件不支持");
                    return;
                }
                SoundClip newsoundClip = audioTrack.addSound(localFile, trackData);
                newId = (newsoundClip != null) ? newsoundClip.getId() : -1;
            }
        }
        if (newId != -1) {
            host.getTimeline().release();
        }
        host.selectClipById(newId);
    }

    /**
     * Copies the selected background clip, then selects the copy and calls release. Reached from
     * id 203.
     */
    private void linkFirstAnimation() {
        BackgroundClip backgroundClip = findBackgroundById();
        if (backgroundClip == null) {
            return;
        }
        Item copiedItem = backgroundClip.copy();
        if (copiedItem == null) {
            return;
        }
        host.selectClipById(copiedItem.getId());
        host.getTimeline().release();
    }

    /**
     * Routes the selected sound clip to the shared volume dialog. Reached from id 362.
     */
    private void openSoundVolume() {
        SoundClip soundClip = findAudioById();
        if (soundClip == null) {
            return;
        }
        openVolumeAdjuster(soundClip);
    }

    /**
     * Selects the Item that the selected motion's getPreviewItem() returns, then calls release.
     * Reached from id 244.
     */
    private void selectCaptionTrackClip() {
        final MotionClip captionGroup = findVideoClipById();
        if (captionGroup == null) {
            return;
        }
        Item item = captionGroup.getPreviewItem();
        if (item == null) {
            return;
        }
        host.selectClipById(item.getId());
        host.getTimeline().release();
    }

    /**
     * Volume dialog for the selected voice clip. release runs on completion only when the value
     * changed. Reached from id 381.
     */
    private void openVoiceVolume() {
        VoiceClip clip = findVoiceById();
        if (clip == null) {
            return;
        }

        float startV = clip.getVolume();
        VolumeDialog2.VolumeListener listener = new VolumeDialog2.VolumeListener() {
            @Override
            public float getVolume() {
                return clip.getVolume();
            }

            @Override
            public void onVolumeChanged(float v) {
                clip.setVolume(v);
            }

            @Override
            public void onComplete() {
                if (startV != clip.getVolume()) {
                    host.getTimeline().release();
                }
            }
        };
        VolumeDialog2.newInstance(listener).show(host.getActivity().getSupportFragmentManager());
    }

    /**
     * Refreshes the preview before selecting the filter and calling release. The second argument
     * is not read here.
     */
    private void onFilterChanged(FilterClip filterClip, FilterClip result) {
        host.refreshPreview();
        host.selectClipById(filterClip.getId());
        host.getTimeline().release();
    }

    /**
     * Copies the selected music clip, then selects the copy and calls release. Reached from id
     * 344.
     */
    private void splitPipClip() {
        MusicClip musicClip = findPipClipById();
        if (musicClip == null) {
            return;
        }
        MusicClip newMusicClip = musicClip.copy();
        if (newMusicClip == null) {
            return;
        }
        host.selectClipById(newMusicClip.getId());
        host.getTimeline().release();
    }

    /**
     * Copies the selected motion, then selects the copy and calls release. Reached from id 248.
     */
    private void duplicateMotion() {
        final MotionClip videoClip = findVideoClipById();
        if (videoClip == null) {
            return;
        }
        Item copied = videoClip.copy();
        if (copied == null) {
            return;
        }
        host.selectClipById(copied.getId());
        host.getTimeline().release();
    }

    /**
     * The limit counts pip groups in the selected scene only, while findOverlayById searches the
     * scene at the current section index. Calls copy() on the selected PipClip and selects the
     * result, without a release call. Reached from id 542.
     */
    private void addPipOverlay() {
        // max 6 pip groups in the selected scene.
        final int MAX_PIP_COUNT = 6;
        if (host.getTimeline().getSelectedScene().getTrack().getClips().size() >= MAX_PIP_COUNT) {
            ToastUtils2.showError("最多只能添加6个画中画哦~");
            return;
        }
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }
        Item overlayClip = pipGroup.copy();
        if (overlayClip == null) {
            return;
        }
        host.selectClipById(overlayClip.getId());
    }

    /**
     * Copies the selected paint clip, then selects the copy and calls release. Reached from id
     * 501.
     */
    private void duplicatePaintClip() {
        PaintClip paintClip = findAudioEffectById();
        if (paintClip == null) {
            return;
        }
        PaintClip copied = paintClip.copy();
        if (copied == null) {
            return;
        }
        host.selectClipById(copied.getId());
        host.getTimeline().release();
    }

    /**
     * Same two refresh calls as refreshPreview. Used as the change callback of the material
     * animation dialog.
     */
    private void refreshPreviewAndSeek() {
        host.refreshPreview();
        host.refreshTimeline();
    }

    /**
     * Copies the selected sound clip, then selects the copy and calls release. Reached from id
     * 364.
     */
    private void splitSoundClip() {
        SoundClip soundClip = findAudioById();
        if (soundClip == null) {
            return;
        }
        SoundClip newSoundClip = soundClip.copy();
        if (newSoundClip == null) {
            return;
        }
        host.selectClipById(newSoundClip.getId());
        host.getTimeline().release();
    }

    /**
     * Same per-scene limit as addPipOverlay, but calls createClip() on the selected PipClip
     * instead of copy(). Reached from id 543.
     */
    private void addPipClipAfter() {
        // limit max pip group count in the selected scene.
        final int MAX_PIP_COUNT = 6;
        if (host.getTimeline().getSelectedScene().getTrack().getClips().size() >= MAX_PIP_COUNT) {
            ToastUtils2.showError("最多只能添加6个画中画哦~");
            return;
        }
        PipClip pipGroup = findOverlayById();
        if (pipGroup == null) {
            return;
        }
        Item overlayClip = pipGroup.createClip();
        if (overlayClip == null) {
            return;
        }
        host.selectClipById(overlayClip.getId());
    }

    /**
     * Copies the selected voice clip, then selects the copy and calls release. Reached from id
     * 383.
     */
    private void duplicateVoiceClip() {
        VoiceClip clip = findVoiceById();
        if (clip == null) {
            return;
        }
        VoiceClip copied = clip.copy();
        if (copied == null) {
            return;
        }
        host.selectClipById(copied.getId());
        host.getTimeline().release();
    }

    /**
     * Shows loading, then initializes OSS and uploads the material's file on an io scheduler
     * thread. onUploadError, a thrown exception, crop errors and an empty crop result all post
     * hideLoading to the UI thread. When a cutout URL is found, loading stays on until
     * downloadFixedMaterial finishes.
     */
    private void uploadCutoutImage(final MaterialClip materialClip) {
        if (ossConfig == null) {
            ToastUtils2.showToast("抠图失败");
            return;
        }
        host.showLoading();
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                        String localFile = materialClip.getPath();
                        OssDownloader.initOss(
                                host.getActivity(), ossConfig.getAccessKeyId(), ossConfig.getAccessKeySecret()
                                , ossConfig.getEndpoint(), ossConfig.getSecurityToken()
                        );
                        try {
                            // The object key is the current time in milliseconds followed by an
                            // int from 1000 to 9999. Example: Math.random() returning 0.5 gives
                            // (0.5 * 9 + 1) * 1000 = 5500.
                            int rate1 = 1, rate2 = 10;
                            String fileKey = ((System.currentTimeMillis()) + "" + (int) ((Math.random() * (rate2 - rate1)
                                    + rate1) * 1000));
                            OssDownloader.uploadFile(ossConfig.getBucketName(),
                                    "cut_out_everything/" + fileKey, localFile,
                                    new OssDownloader.OssTransferListener() {
                                        @Override
                                        public void onUploadFail(String s) {
                                            // the endpoint starts with "http://"
                                            String endPoint = ossConfig.getEndpoint().substring(7);
                                            ossConfig.getEndpoint().substring(7);

                                            String mImageUrl = "http://" + ossConfig.getBucketName() + "."
                                                    + endPoint + "/cut_out_everything/" + fileKey;
                                            Http.create(AnimVideoInterface.class)
                                                    .everythingCropPicture(
                                                            "SegmentCommonImage",
                                                            mImageUrl)
                                                    .subscribe(new DisposableObserver<ResponseAliYunCropDataBean>() {
                                                        @Override
                                                        public void onError(Throwable e) {
                                                            host.getActivity().runOnUiThread(host::hideLoading);
                                                            ToastUtils2.showToast("抠图失败，换张图试试吧～");
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }

                                                        @Override
                                                        public void onNext(
                                                                ResponseAliYunCropDataBean responseAliyunBean) {
                                                            // The cutout URL comes from data.imageURL first,
                                                            // otherwise from the first element. With neither,
                                                            // loading is hidden and a toast asks the user to try
                                                            // another image.
                                                            if (responseAliyunBean.getData() != null
                                                                    && responseAliyunBean.getData().getImageURL() != null) {
                                                                downloadFixedMaterial(materialClip, responseAliyunBean.getData().getImageURL());
                                                            } else if (responseAliyunBean.getData() != null
                                                                    && responseAliyunBean.getData().getElements() != null
                                                                    && responseAliyunBean.getData().getElements().size()
                                                                    > 0) {
                                                                ResponseAliYunCropDataBean.DataBean
                                                                        .ElementsBean data = responseAliyunBean.getData().getElements().get(0);
                                                                downloadFixedMaterial(materialClip, data.getImageURL());
                                                            } else {
                                                                host.getActivity().runOnUiThread(host::hideLoading);
                                                                ToastUtils2.showToast("抠图失败，换张图试试吧～");
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onUploadError(String s) {
                                            host.getActivity().runOnUiThread(host::hideLoading);
                                            ToastUtils2.showToast("上传失败");
                                        }

                                        @Override
                                        public void onProgress(PutObjectRequest request, long currentSize,
                                                               long totalSize) {

                                        }
                                    });
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            host.getActivity().runOnUiThread(host::hideLoading);
                            ToastUtils2.showToast("抠图失败");
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Same two refresh calls as refreshPreview. Used as the change callback of the paint clip
     * animation dialog.
     */
    private void refreshPreviewSeek() {
        host.refreshPreview();
        host.refreshTimeline();
    }

    /**
     * Copies the selected sticker and selects the copy, without a release call. Reached from id
     * 463.
     */
    private void linkTransitionClip() {
        StickerClip stickerGroup = findTransitionById();
        if (stickerGroup == null) {
            return;
        }
        Item copied = stickerGroup.copy();
        if (copied == null) {
            return;
        }
        host.selectClipById(copied.getId());
    }

    /**
     * Public so the host can remove the selected special effect directly. Also reached from id
     * 402. Afterwards the panel returns to 1 and release is called.
     */
    public void deleteEffectClip() {
        SpecialEffectClip specialEffectClip = findEffectById();
        if (specialEffectClip == null) {
            return;
        }
        specialEffectClip.delete();
        host.selectClipById(-1);
        host.setCurrentPanelType(1);
        host.getTimeline().release();
    }

    /**
     * Returns true and calls openFeature(2) when the host's status value is set and is not 1,
     * which sends the menu to the panel derived from currentMenuId. Returns false when host, the
     * LiveData or its value is null, or when the value is 1.
     */
    public boolean checkPaymentRequired() {
        if (host != null
                && host.getStatusLiveData() != null
                && host.getStatusLiveData().getValue() != null
                && host.getStatusLiveData().getValue() != 1) {
            openFeature(2);
            return true;
        }
        return false;
    }

    /**
     * The last id passed to openFeature past the pay gate, including ids that have no case. Read
     * only by applyCurrentTabPanel. Starts at 0, which maps to panel 1 there.
     */
    private int currentMenuId;

    /**
     * Single entry point for menu taps. While PayMode reports that payment is needed, any id for
     * which ScreenSpec.isCommonHeight is true gets a dialog instead, and the method returns
     * without dispatching or updating currentMenuId. Otherwise list ids swap the adapter's data,
     * and action ids run the matching private method.
     */
    public void openFeature(int itemId) {
        if (ScreenSpec.isCommonHeight(itemId) && PayMode.getInstance().needPayFun()) {
            RoleDialogOkCallback okCallback = new RoleDialogOkCallback(this, itemId);
            CommonDialog2.Builder builder = new CommonDialog2.Builder(host.getActivity());
            builder.setMessage("开通黑钻会员即可解锁全部功能");
            builder.setOkButton("开通黑钻", okCallback);
            builder.create().show();
            return;
        }
        switch (itemId) {
            case 1: {
                host.getItemListAdapter().setList(rootItems);
                break;
            }
            case 2: {
                applyCurrentTabPanel();
                break;
            }
            case 260:
            // 260 and 301 share one case. Both start SelectScribePicActivity with request code 1,
            // so the result handler cannot tell which menu started it.
            case 301: {
                Intent intent = new Intent(host.getActivity(), SelectScribePicActivity.class);
                host.getActivity().startActivityForResult(intent, 1);
                break;
            }
            case 261: {
                openSubtitleEditor();
                break;
            }
            case 270:
            case 321: {
                editTextClip(null);
                break;
            }
            case 100: {
                openTemplateImporter();
                break;
            }
            case 101: {
                selectClipAtPlayhead();
                break;
            }
            case 102: {
                host.getItemListAdapter().setList(musicItems);
                break;
            }
            case 103: {
                host.getItemListAdapter().setList(roleAddItems);
                break;
            }
            case 104: {
                host.getItemListAdapter().setList(stickerItems);
                break;
            }
            case 105: {
                host.getItemListAdapter().setList(stickerItems);
                break;
            }
            case 106: {
                host.getItemListAdapter().setList(captionItems);
                break;
            }
            case 107: {
                host.getItemListAdapter().setList(openAudioVolumeAdjuster);
                break;
            }
            case 108: {
                openCanvasRatioDialog();
                break;
            }
            case 109: {
                // Opens the add-effect dialog only when the scene has no effect yet. effectItems
                // is shown either way, so the sub-menu stays usable after the dialog is dismissed.
                if (host.getTimeline().getSelectedScene().getPipTrack().getSpecialEffects().isEmpty()) {
                    openEffectDialog(false);
                }
                host.getItemListAdapter().setList(effectItems);
                break;
            }
            case 110: {
                // Same pattern for filters. With none present, the filter dialog opens on a
                // FilterProxy over the selected scene's pip track rather than on an existing clip.
                if (host.getTimeline().getSelectedScene().getPipTrack().getFilter().isEmpty()) {
                    openFilterDialog(new FilterProxy(host.getTimeline().getSelectedScene().getPipTrack()));
                }
                host.getItemListAdapter().setList(effectItems);
                break;
            }
            case 111: {
                // Same pattern for palettes. With none present, addFirstOverlayClip creates one
                // and opens its adjuster.
                if (host.getTimeline().getSelectedScene().getPipTrack().getPalettes().isEmpty()) {
                    addFirstOverlayClip();
                }
                host.getItemListAdapter().setList(effectItems);
                break;
            }
            case 112: {
                host.getItemListAdapter().setList(effectItems);
                break;
            }
            case 113: {
                host.getItemListAdapter().setList(pipAddItems);
                break;
            }
            case 360: {
                host.getItemListAdapter().setList(applyCurrentTabPanel);
                break;
            }
            case 361: {
                pickSoundFile();
                break;
            }
            case 362: {
                openSoundVolume();
                break;
            }
            case 363: {
                deleteAudioTrackClip();
                break;
            }
            case 364: {
                splitSoundClip();
                break;
            }
            case 380: {
                host.getItemListAdapter().setList(applyCanvasRatio);
                break;
            }
            case 381: {
                openVoiceVolume();
                break;
            }
            case 382: {
                deleteVoiceClip();
                break;
            }
            case 383: {
                duplicateVoiceClip();
                break;
            }
            case 384: {
                extractSubtitlesFromAudio();
                break;
            }
            case 400: {
                host.getItemListAdapter().setList(openSelectedTransform);
                break;
            }
            case 401: {
                openEffectDialog(true);
                break;
            }
            case 402: {
                deleteEffectClip();
                break;
            }
            case 420: {
                host.getItemListAdapter().setList(overlayItems);
                break;
            }
            case 421: {
                applyFilterClip();
                break;
            }
            case 422: {
                deleteFilterClip();
                break;
            }
            case 440: {
                host.getItemListAdapter().setList(colorItems);
                break;
            }
            case 441: {
                openSelectedTransformClip();
                break;
            }
            case 442: {
                deleteColorClip();
                break;
            }
            case 443: {
                host.getItemListAdapter().setList(effectItems);
                break;
            }
            case 460: {
                host.getItemListAdapter().setList(animItems);
                break;
            }
            case 461: {
                deleteReplaceClip();
                break;
            }
            case 462: {
                openAnimationOverlay();
                break;
            }
            case 463: {
                linkTransitionClip();
                break;
            }
            case 480: {
                // Request code 2 differs from the other result codes this class uses (1, 4, 5 and
                // 6), so the activity can route each result.
                PaintLauncher.from(host.getActivity()).startForResult(2);
                break;
            }
            case 500: {
                host.getItemListAdapter().setList(copyVideoClip);
                break;
            }
            case 501: {
                duplicatePaintClip();
                break;
            }
            case 502: {
                deletePaintClip();
                break;
            }
            case 503: {
                openAudioEffectDialog();
                break;
            }
            case 520: {
                pickPipMedia();
                break;
            }
            case 540: {
                host.getItemListAdapter().setList(pipItems);
                break;
            }
            case 541: {
                openColorKeying();
                break;
            }
            case 542: {
                addPipOverlay();
                break;
            }
            case 543: {
                addPipClipAfter();
                break;
            }
            case 544: {
                selectChildClip();
                break;
            }
            case 545: {
                openVolumeAdjusterAudio();
                break;
            }
            case 546: {
                deleteOverlayPip();
                break;
            }
            case 547: {
                openSpeedAdjuster();
                break;
            }
            case 548: {
                openAlphaAdjuster();
                break;
            }
            case 549: {
                openAnimationDialog();
                break;
            }
            case 550: {
                openCropDialog();
                break;
            }
            case 200: {
                host.getItemListAdapter().setList(importVideoClip);
                break;
            }
            case 201: {
                chooseBackgroundMedia();
                break;
            }
            case 202: {
                importVideoClip();
                break;
            }
            case 203: {
                linkFirstAnimation();
                break;
            }
            case 204: {
                deleteBackgroundClip();
                break;
            }
            case 220: {
                showMusicPicker(0);
                break;
            }
            case 221: {
                showMusicPicker(1);
                break;
            }
            case 222: {
                showMusicPicker(2);
                break;
            }
            case 223: {
                MainSubscribeAnimVideoProvider subscribeAnimVideoProvider =
                        (MainSubscribeAnimVideoProvider) ARouter.getInstance()
                                .build("/main_provider/mainFromVideoAnim")
                                .navigation();
                // Voice synthesis is left to the routed provider, which receives only the
                // activity.
                subscribeAnimVideoProvider.prepare(host.getActivity());
                break;
            }
            case 240: {
                openTextStyleDialog();
                break;
            }
            case 241: {
                host.getItemListAdapter().setList(roleItems);
                break;
            }
            case 242: {
                openRoleMotionDialog(true);
                break;
            }
            case 243: {
                openRoleMotionDialog(false);
                break;
            }
            case 244: {
                selectCaptionTrackClip();
                break;
            }
            case 245: {
                deleteVideoClip();
                break;
            }
            case 246: {
                mirrorClip();
                break;
            }
            case 247: {
                resetVideoClip();
                break;
            }
            case 248: {
                duplicateMotion();
                break;
            }
            case 249: {
                applyStillFrame();
                break;
            }
            case 280: {
                openEffectDialog(false);
                break;
            }
            case 281: {
                openFilterDialog(new FilterProxy(host.getTimeline().getSelectedScene().getPipTrack()));
                break;
            }
            case 282: {
                addFirstOverlayClip();
                break;
            }
            case 300: {
                host.getItemListAdapter().setList(addFirstOverlay);
                break;
            }
            case 302: {
                cutoutMaterial();
                break;
            }
            case 303: {
                flipClip();
                break;
            }
            case 304: {
                deleteMaterialClip();
                break;
            }
            case 305: {
                openPaintClipDialog();
                break;
            }
            case 306: {
                selectSourceClip();
                break;
            }
            case 320: {
                host.getItemListAdapter().setList(selectTrackClip);
                break;
            }
            case 322: {
                deleteTextClip();
                break;
            }
            case 323: {
                // findTextClip may return null here, in which case editTextClip creates a new
                // placeholder caption.
                editTextClip(findTextClip());
                break;
            }
            case 324: {
                openTextEditor();
                break;
            }
            case 340: {
                host.getItemListAdapter().setList(audioItems);
                break;
            }
            case 341: {
                showMusicPicker(0);
                break;
            }
            case 342: {
                MusicClip musicClip = findPipClipById();
                if (musicClip != null) {
                    openVolumeAdjuster(musicClip);
                }
                break;
            }
            case 343: {
                deleteAudioClip();
                break;
            }
            case 344: {
                splitPipClip();
                break;
            }
            case 345: {
                extractTextFromVideo();
                break;
            }
            default:
                break;
        }
        // Assigned after the switch, so case 2 still sees the previous id in applyCurrentTabPanel.
        // Gated ids never reach this line.
        currentMenuId = itemId;
    }

    /**
     * Public entry that hands an item id to openProviderPage, which sends the matching adapter
     * label to the routed provider.
     */
    public void openItem(int width) {
        openProviderPage(width);
    }
}
