/*
 * Edits a text video held in the AVFileEditor singleton. A PreviewPlayer plays the scenes, and a
 * separate PlayerController plays the background music, kept in step through the preview
 * callbacks. The user can set volumes, background image, cover, background alpha and canvas size.
 * Settings live in fields and are copied into the AV's string extras by startPreview before each
 * preview restart, so the AV is the state that later screens and generation read. Child activities
 * report back by request code in onActivityResult, dialogs report through NotifyEvent codes on the
 * main thread, and nearly every path ends by restarting the preview.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.AV;
import com.android.anima.model.ResolutionUtil;
import com.android.anima.player.PreviewPlayer;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.change_voice.VoiceChangeSelectDlg;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.SelectVideoSizeDlg;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.player.PlayerController;
import com.syriRa.VCore.activity.edit.player.videoanimation.VideoAnimationEditPlayer;
import com.syriRa.VCore.activity.edit.text_video.TxtAniEditDlg;
import com.syriRa.VCore.activity.edit.text_video.TxtVideoThemeDlg;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.make_ae.SelectVolumeDlg;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.SpeedTxtEditActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文字视频编辑主界面：背景音乐、音量、背景图、封面和画幅设置
 */
public class VideoShowMainActivity extends EditPicVideoBaseActivity implements View.OnClickListener {
    /*---背景音乐------*/
    private String bgMusicPath2;
    /**
     * Offset into the background track, written to the AV as a string extra. It is reset to 0
     * whenever a new track is chosen and restored from the AV for drafts.
     */
    private float bgMusicStartTime = 0f;
    /**
     * Background music volume as a percentage; divided by 100 for the player, so the default 50
     * becomes 0.5f. Each newly chosen track resets it to 50.
     */
    private int bgMusicVolume2 = 50;
    /**
     * Volume of the preview's own audio as a percentage; 100 maps to 1.0f on the PreviewPlayer and
     * is always written to the AV in startPreview.
     */
    private int musicVolume3 = 100;
    /*---背景音乐相关end-----*/

    private VideoAnimationEditPlayer animationPlayer;
    /**
     * Views in this block are filled by ButterKnife.bind in onCreate and stay null before it, so
     * initView must not run earlier.
     */
    @BindView(R.id.iv_ok)
    ImageView mBtnOK;
    @BindView(R.id.iv_video_show_edit)
    ImageView mBtnEdit;
    @BindView(R.id.iv_video_show_music_select)
    ImageView mBtnMusicSelect;
    @BindView(R.id.iv_video_show_background)
    ImageView mBtnBg;
    @BindView(R.id.iv_video_show_cover)
    ImageView mBtnCover;
    @BindView(R.id.iv_video_show_volume)
    ImageView mBtnVolume;
    @BindView(R.id.iv_video_show_music_edit)
    ImageView mBtnMusicEdit;
    @BindView(R.id.music_scale_view)
    HorizontalScaleScrollView musicScaleView;
    @BindView(R.id.ll_background_music)
    LinearLayout mLayoutBackgroundMusic;
    @BindView(R.id.ll_volume)
    LinearLayout mLayoutVolume;
    @BindView(R.id.ll_music_layout)
    LinearLayout musicLayout;
    @BindView(R.id.music_name_tv)
    TextView musicNameText;
    @BindView(R.id.music_select_tv)
    TextView musicSelectText;
    @BindView(R.id.ll_original_layout)
    LinearLayout originalLayout;
    @BindView(R.id.sb_music_volume)
    SeekBar sbMusicVolume;
    @BindView(R.id.sb_original_volume)
    SeekBar sbOriginalVolume;
    @BindView(R.id.layout_background)
    RelativeLayout layout_background;
    @BindView(R.id.layout_alpha)
    RelativeLayout layout_alpha;
    @BindView(R.id.sb_alpha)
    SeekBar sb_alpha;
    //---------------------------
    /**
     * 是否在编辑封面，否则编辑背景图
     */
    private boolean editingCover;
    /**
     * 音乐播放
     */
    private PlayerController musicPlayer;
    /*------选中的本地音乐------*/
    private int musicDuration = 0;//音乐全长
    /**
     * Display name of the chosen track with its last extension removed; shown in musicNameText by
     * updateMusicScale.
     */
    private String musicName = "";

    /**
     * Callers pass a file path (bgMusicPath2); the result becomes the maximum of the music scale,
     * so the scale uses whatever unit getFileSeconds returns.
     */
    private int getMusicDuration(String musicName) {
        SoundPlayer2 soundPlayer = SoundPlayer2.getInstance();
        SoundPlayer2.getFileSeconds(musicName);
        return SoundPlayer2.getFileSeconds(musicName);
    }

    /**
     * 全局背景图
     */
    private TextSceneImage bgTextScene;
    /**
     * 封面
     */
    private TextSceneImage coverTextScene;
    /**
     * Canvas aspect code passed to ResolutionUtil, PhotoTextSceneActivity and the AV. The
     * videoSize choice maps 1→8, 2→1, 3→2, 4→3, 5→4, so the default 8 matches choice 1.
     */
    private int screenSize = 8;
    /**
     * Resolution code for ResolutionUtil and the AV; videoResolution 7, 6 and 5 map to 2, 1 and 0,
     * and any other value keeps the current one.
     */
    private int resolution = 1;
    /**
     * Full screen width in pixels, read in onCreate; used as the preview width when the canvas
     * size changes.
     */
    private int screenWidth;

    /**
     * Must run after ButterKnife.bind and after draft values are restored, because it reads
     * musicVolume3 for the preview's starting volume.
     */
    private void initView() {
        previewPlayer = findViewById(R.id.preview_player);
        animationPlayer = findViewById(R.id.player);
        animationPlayer.setVisibility(View.GONE);
        // musicVolume3 100 gives 1.0f; a draft saved at 40 gives 0.4f.
        previewPlayer.setVolume((float) musicVolume3 / 100);

        mBtnOK.setOnClickListener(this);
        mBtnMusicSelect.setOnClickListener(this);
        mBtnBg.setOnClickListener(this);
        mBtnCover.setOnClickListener(this);
        mBtnMusicEdit.setOnClickListener(this);
        mBtnVolume.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnVolume.setOnClickListener(this);
        musicScaleView.setScrollListener(this);
        musicSelectText.setOnClickListener(this);
        mBtnMusicEdit.setVisibility(View.GONE);
        // Tapping the panel background itself hides the panel; the close icons do the same through
        // onClick.
        mLayoutBackgroundMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        mLayoutVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        layout_alpha.setOnClickListener(v -> v.setVisibility(View.GONE));
        layout_background.setOnClickListener(v -> v.setVisibility(View.GONE));
        findViewById(R.id.iv_volume_close).setOnClickListener(this);
        findViewById(R.id.iv_music_close).setOnClickListener(this);
        findViewById(R.id.iv_alpha_close).setOnClickListener(this);
        findViewById(R.id.iv_alpha).setOnClickListener(this);
        findViewById(R.id.btn_background_close).setOnClickListener(this);
        findViewById(R.id.tv_local_photo).setOnClickListener(this);
        // The video background entry is hidden only when the update info flag is exactly "0"; any
        // other value, including null, shows it.
        if ("0".equals(UpdateManager.getUpdateInfo().getIsOpenTextAniAddVideo())) {
            findViewById(R.id.iv_video_bg).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_video_bg).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_video_bg).setOnClickListener(this);
        findViewById(R.id.tv_photo_scene).setOnClickListener(this);
        // Progress is only remembered while dragging. It is written to the AV and the preview
        // restarted on release, so dragging does not restart the preview at each step.
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int alphaProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaProgress = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stored as a fraction string, e.g. progress 40 becomes "0.4".
                AVFileEditor.getInstance().getAv().putExtra("key_txt_scene_bg_alpha", alphaProgress / 100.0f + "");
                startPreview();
            }
        });
        previewPlayer.setScreenSize(AVFileEditor.getInstance().getScreenSize());
        // These callbacks keep the separate music player in step with the preview: start, pause,
        // resume, seek and completion each act on musicPlayer.
        previewPlayer.setPlayerCallBack(new PreviewPlayer.PlayerCallBack() {
            @Override
            public void closeWarterMask() {
                // The VIP check is asynchronous. If watermark removal is allowed, the preference
                // is saved and the watermark redrawn; otherwise the membership page opens and an
                // analytics event is logged.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (VipPermissions.canDeleteWatermark(result)) {
                            AppPreferences2.getInstance().setDeleteWaterPrint(true);
                            updateWatermark();
                        } else {
                            NewMemberInfoActivity.startWithFunc(VideoShowMainActivity.this, PayType.TYPE_DELETE_WATER_MARK, false, "", "");
                            MobclickAgent.onEvent(getApplicationContext(), "clickWatermark");
                        }
                    }
                });
            }

            @Override
            public void onPreviewStart() {
                super.onPreviewStart();
                // Music starts with the preview; playMusic does nothing if no track has been set
                // up.
                playMusic();
            }

            @Override
            public void onPreviewPause() {
                super.onPreviewPause();
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            }

            @Override
            public void continuePlay() {
                if (musicPlayer != null) {
                    musicPlayer.play();
                }
            }

            // position is a fraction of the whole preview. The music offset in ms is total seconds
            // × 1000 × position, e.g. 20 s at 0.25 gives 5000.
            @Override
            public void onPreviewSeek(float position) {
                super.onPreviewSeek(position);
                if (musicPlayer != null) {
                    if (musicPlayer.getMediaPlayer() != null) {
                        musicPlayer.seekWithOffset((int) (previewPlayer.getSceneTotalTimeS() * 1000 * position));
                    } else {
                        // After pauseMusic has released the player there is no MediaPlayer to
                        // seek, so it is prepared again and started at the computed offset.
                        musicPlayer.prepareAndStart(VideoShowMainActivity.this, null, (int) (previewPlayer.getSceneTotalTimeS() * 1000 * position));
                    }
                }
            }

            @Override
            public void onPreviewComplete() {
                super.onPreviewComplete();
                // pauseMusic stops and releases the player, so a later seek goes through the
                // prepareAndStart branch above.
                pauseMusic();
            }

            @Override
            public void toEditActivity() {
                // Request code 1003; onActivityResult rescales text and restarts the preview for
                // this code whatever the result code is.
                SpeedTxtEditActivity.Builder
                        .create()
                        .setCanBold(true)
                        .setHasBorderColor(true)
                        .setNeedEditEndTime(false)
                        .setSupportRichTxt(true)
                        .setSupportSearchLyric(false)
                        .setSupportKaDian(false)
                        .setShowTxtSizeTip(true)
                        .start(VideoShowMainActivity.this, 1003);
            }
        });
    }

    /**
     * 相册选择
     *
     * @throws Exception
     */
    private void openMediaPicker(Boolean aBoolean) throws Exception {
        // RxPermissions emits true only when every requested permission is granted; otherwise
        // nothing opens and the panel stays visible.
        if (aBoolean) {
            // Limited to a single still picture; the selection is handed to
            // VideoShowSelectListener.
            SelectMediaActivity.startWithScale(VideoShowMainActivity.this, SelectMediaActivity.SelectMediaParams.builder()
                    .setSupportPic(true)
                    .setSupportGif(false)
                    .setSupportVideo(false)
                    .setMaxSelectNum(1), true, new VideoShowSelectListener(this));

            layout_background.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the music player at offset 0, measures the track and sets the scale range from 0 to
     * the track length. The initial mark depends on the video length.
     */
    private void updateMusicScale() {
        musicNameText.setText(musicName);
        resetMusicPlayer(bgMusicPath2, 0);
        musicDuration = getMusicDuration(bgMusicPath2);
        int videoLen = 0;
        if (AVFileEditor.getInstance().getAv() != null) {
            videoLen = (int) AVFileEditor.getInstance().getAv().getTotalTimeS();
        }
        // Example: track 120, video 30 → initial 30; video 150 → initial 120, the whole track; no
        // AV (length 0) → initial 60. The video length is truncated to int first, so 30.7 counts
        // as 30.
        int maxScale = musicDuration;
        int initScale = 0;
        if (videoLen >= musicDuration) {
            initScale = musicDuration;
        } else {//默认是音乐时长一半
            if (videoLen == 0) {
                initScale = musicDuration / 2;
            } else {
                initScale = videoLen;
            }
        }
        musicScaleView.setMinAndMaxScale(0, maxScale, initScale);
    }

    /**
     * isDraft decides whether onCreate restores music and volume settings from the AV's extras.
     */
    public static void launch(Context activity, boolean isDraft, Story story) {
        Intent intent = new Intent(activity, VideoShowMainActivity.class);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("story", story);
        activity.startActivity(intent);
    }

    @Override
    protected void startPreview() {
        if (previewPlayer == null) {
            return;
        }
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            ToastUtils2.showShort("视频数据异常，请退出重试");
            finish();
            return;
        }
        // Music extras are written only once a path exists, so without a track the AV keeps
        // whatever music extras it already had. Numbers are stored as strings, e.g. 50 becomes
        // "50".
        if (!TextUtils.isEmpty(bgMusicPath2)) {
            av.putExtra("key_txt_bg_music_path", bgMusicPath2);
            av.putExtra("key_txt_bg_music_start_time", bgMusicStartTime + "");
            av.putExtra("key_txt_bg_music_VOLUME", bgMusicVolume2 + "");
        }
        av.putExtra("key_music_volume", musicVolume3 + "");
        // The preview restarts from the updated AV on every call, which is how each setting change
        // becomes visible.
        sceneManager.previewStart(av, previewPlayer, new PreviewCallback(this));
        updateWatermark();
    }


    @OnClick(R.id.ll_tone_tap1)
    public void clickChangeVoice() {
        new VoiceChangeSelectDlg().show(getSupportFragmentManager(), "changeVoice");
    }

    @OnClick(R.id.ll_theme_style_tap1)
    public void clickThemmStyle() {
        new TxtVideoThemeDlg().show(getSupportFragmentManager(), "changeThemeStyle");

    }

    @OnClick(R.id.ll_txtani_tap1)
    public void clickTxtAni() {
        new TxtAniEditDlg().show(getSupportFragmentManager(), "changeTxtAni");
    }

    /**
     * Starts playback of the track set in resetMusicPlayer; does nothing until a track has been
     * chosen or restored.
     */
    public void playMusic() {
        if (musicPlayer == null) {
            return;
        }
        musicPlayer.start(this, null);
    }

    /**
     * The old controller is released before a new one is built, so only one music player exists at
     * a time. The volume comes from bgMusicVolume2, e.g. 50 gives 0.5f.
     */
    public void resetMusicPlayer(String bgMusicName, int startIndex) {
        if (musicPlayer != null) {
            musicPlayer.releasePlayer();
            musicPlayer = null;
        }
        musicPlayer = new PlayerController(this);
        musicPlayer.setDataPath(bgMusicName);
        musicPlayer.setPositionOffset(startIndex);
        musicPlayer.setVolume((float) bgMusicVolume2 / 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    //重新选择一首新音乐
                    Music music = (Music) data.getSerializableExtra("music");

                    if (music != null) {
                        musicName = music.music_name;
                        // Only the part after the last dot is removed, e.g. "song.v1.mp3" becomes
                        // "song.v1"; a name without a dot stays as it is.
                        if (!TextUtils.isEmpty(musicName) && musicName.contains(".")) {
                            musicName = musicName.substring(0, musicName.lastIndexOf("."));
                        }
                        bgMusicPath2 = music.getMusicLocal();
                        bgMusicStartTime = 0;
                        bgMusicVolume2 = 50;
                        updateMusicScale();
                        startPreview();
                        mLayoutVolume.setVisibility(View.VISIBLE);
                    }
                    break;
                // editingCover was set by whichever button opened the background panel, so the
                // first returned scene goes either to the cover or to the global background.
                case 1004: {
                    if (data != null) {
                        ArrayList<TextSceneImage> imgUrls = (ArrayList<TextSceneImage>) data.getSerializableExtra("story_imgs");
                        if (editingCover) {
                            coverTextScene = imgUrls.get(0);
                        } else {
                            bgTextScene = imgUrls.get(0);
                        }
                        if (AVFileEditor.getInstance().getAv() != null) {
                            AV av = AVFileEditor.getInstance().getAv();
                            if (editingCover) {
                                // A cover also becomes the story's first image when a story is
                                // present.
                                if (story != null) {
                                    story.image1 = coverTextScene.getImage();
                                }
                                av.setCustomVideoCoverPath(coverTextScene.getImage());
                            } else {
                                av.setBgImgPath(bgTextScene.getImage());
                            }
                            startPreview();
                        }
                    }
                    break;
                }
                // A chosen video material hands editing over to another activity with the current
                // size and resolution, and this screen finishes.
                case 1005: {
                    if (data != null) {
                        String path = data.getStringExtra("video_material");
                        if (path != null) {
                            VideoAndTextAniMainActivity.start7(this, true, null, path, 1006, screenSize, resolution);
                            finish();
                        }
                    }
                    break;
                }
                // OK for this code closes the screen; a cancel for the same code restarts the
                // preview instead, below.
                case 0x3ee:
                    finish();
                    break;
            }
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 0x3ee) {
                startPreview();
            }
        }

        // Runs for any result code, because text may already have been changed when the editor
        // closes.
        if (requestCode == 1003) {
            AVFileEditor.getInstance().adjustTextPreScales();
            startPreview();
        }
    }

    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_alpha: {
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                mLayoutVolume.setVisibility(View.GONE);
                layout_background.setVisibility(View.GONE);
                layout_alpha.setVisibility(layout_alpha.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            case R.id.tv_local_photo: {
                // Returns early while TimeLogger.checkThrottle2s reports true, so repeated taps do
                // not stack permission requests.
                if (TimeLogger.checkThrottle2s()) return;
                RxPermissions rxPermissions = new RxPermissions(this);
                // The permission subscription is registered through addDisposable.
                this.addDisposable(rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            openMediaPicker(aBoolean);
                        }));
                break;
            }
            case R.id.btn_background_close: {
                layout_background.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_alpha_close: {
                layout_alpha.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_volume_close: {
                mLayoutVolume.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_music_close: {
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_ok: {//点击对号生成视频
                // Repeated taps are ignored. Music is stopped and the project saved before
                // generation starts, and editSource is set first so generation sees the value.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                pauseMusic();
                if (AVFileEditor.getInstance().getAv() != null) {
                    AVFileEditor.getInstance().saveProject();
                    editSource = "26";
                    startMovieGeneration(false, true, true);//一键生成
                } else {
                    ToastUtils2.showShort("数据异常，请退出重新操作哦");
                }

                break;
            }
            case R.id.iv_video_show_edit:
                SpeedTxtEditActivity.Builder
                        .create()
                        .setCanBold(true)
                        .setHasBorderColor(true)
                        .setNeedEditEndTime(false)
                        .setSupportRichTxt(true)
                        .setSupportSearchLyric(false)
                        .setSupportKaDian(false)
                        .setShowTxtSizeTip(true)
                        .start(this, 1003);
                break;

            //背景音乐面板
            case R.id.iv_video_show_music_edit: {
                mLayoutVolume.setVisibility(View.GONE);
                layout_alpha.setVisibility(View.GONE);
                layout_background.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bgMusicPath2)) {
                    if (mLayoutBackgroundMusic.getVisibility() == View.VISIBLE) {
                        mLayoutBackgroundMusic.setVisibility(View.GONE);
                    } else {
                        mLayoutBackgroundMusic.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils2.showShort("请先选择音乐！");
                }
                break;
            }

            //选择音乐
            case R.id.iv_video_show_music_select: {
                // Both length limits are the video length in ms plus 20, e.g. 12.5 s gives 12520.
                // Nothing opens without an AV.
                if (AVFileEditor.getInstance().getAv() != null) {
                    float videoLen = AVFileEditor.getInstance().getAv().getTotalTimeS();
                    new SelectAndCutMusicDlg().showCutDialog(getSupportFragmentManager(), (long) (videoLen * 1000) + 20, (long) (videoLen * 1000) + 20, true, false);
                }
                break;
            }
            //设置音量
            case R.id.iv_video_show_volume: {
                // Current volumes are passed as fractions, e.g. 100 and 50 become 1.0 and 0.5. The
                // third argument tells the dialog whether background music exists.
                new SelectVolumeDlg().showVolumeDialog(getSupportFragmentManager(), true
                        , !TextUtils.isEmpty(bgMusicPath2), (float) musicVolume3 / 100, (float) bgMusicVolume2 / 100,
                        false);
                break;
            }

            //初始化弹出背景音乐对话框
            case R.id.music_select_tv: {
                SelectMusicActivity.start(this, 1001);
                break;
            }
            // Background and cover share one panel; only the editingCover flag differs, and it
            // routes later results in onActivityResult and onImagesPicked.
            case R.id.iv_video_show_background: {
                editingCover = false;
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                mLayoutVolume.setVisibility(View.GONE);
                layout_alpha.setVisibility(View.GONE);
                layout_background.setVisibility(layout_background.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            case R.id.iv_video_show_cover: {
                editingCover = true;
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                mLayoutVolume.setVisibility(View.GONE);
                layout_alpha.setVisibility(View.GONE);
                layout_background.setVisibility(layout_background.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            // Canvas size comes from the current resolution and aspect codes, and the video length
            // is passed in ms, e.g. 8.2 s gives 8200; without an AV the length is 0.
            case R.id.iv_video_bg: {
                float videoLen = 0;
                if (AVFileEditor.getInstance().getAv() != null) {
                    videoLen = AVFileEditor.getInstance().getAv().getTotalTimeS();//单位秒
                }
                int screenWight = (int) ResolutionUtil.getCurrentMakeCanvasSize(resolution, screenSize).getWidth();
                int screenHeight = (int) ResolutionUtil.getCurrentMakeCanvasSize(resolution, screenSize).getHeight();
                VideoBgActivity.start(this, 1005, (long) (videoLen * 1000), screenWight, screenHeight);
                break;
            }
            // An existing scene for the current target is reopened for editing; otherwise the
            // scene editor starts empty. Both paths use request code 1004.
            case R.id.tv_photo_scene: {
                if (editingCover) {
                    if (coverTextScene != null) {
                        Intent intent = new Intent(this, PhotoTextSceneActivity.class);
                        intent.putExtra("is_short_video", false);
                        intent.putExtra("screen_size", screenSize);
                        intent.putExtra("text_scene", coverTextScene);
                        startActivityForResult(intent, 1004);
                    } else {
                        PhotoTextSceneActivity.startForResult(this, false, screenSize, 1004);
                    }
                } else {
                    if (bgTextScene != null) {
                        Intent intent = new Intent(this, PhotoTextSceneActivity.class);
                        intent.putExtra("is_short_video", false);
                        intent.putExtra("screen_size", screenSize);
                        intent.putExtra("text_scene", bgTextScene);
                        startActivityForResult(intent, 1004);
                    } else {
                        PhotoTextSceneActivity.startForResult(this, false, screenSize, 1004);
                    }
                }
                layout_background.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Only for projects with at least two shots. The bundled drawable is written as PNG to a new
     * file in the project directory, which then becomes the background path.
     */
    private void saveBgImage(AV av) {
        // Nothing happens when the background path is empty; only an existing background is
        // replaced.
        if (av.getShotImages().size() < 2) {
            return;
        }

        String path = av.getBgImgPath();
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = ImageUtils.getBitmap(R.drawable.icon_video_txt_bg_43);
            String newPath = DirectoryManager.getFileCachePathFor(AVFileEditor.getInstance().getProjectDir(), ".png");
            ImageUtils.save(bitmap, newPath, Bitmap.CompressFormat.PNG);
            av.setBgImgPath(newPath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show_main);
        ButterKnife.bind(this);
        boolean isDraft = getIntent().getBooleanExtra("isDraft", false);
        AV av = AVFileEditor.getInstance().getAv();
        if (isDraft && av != null) {
            // A draft without a background falls back to the content image of the second shot.
            if (TextUtils.isEmpty(av.getBgImgPath()) && av.getShotImages().size() >= 2) {
                av.setBgImgPath(av.getShotImages().get(1).getContentImage().getPath());
            }
            // Extras are strings; parseFloat and parseInt throw NumberFormatException on malformed
            // text, while empty values keep the defaults.
            bgMusicPath2 = av.getExtra("key_txt_bg_music_path");
            String bgMusicStartTimeStr = av.getExtra("key_txt_bg_music_start_time");
            if (!TextUtils.isEmpty(bgMusicStartTimeStr)) {
                bgMusicStartTime = Float.parseFloat(bgMusicStartTimeStr);
            }
            String bgMusicVolumeStr = av.getExtra("key_txt_bg_music_VOLUME");
            if (!TextUtils.isEmpty(bgMusicVolumeStr)) {
                bgMusicVolume2 = Integer.parseInt(bgMusicVolumeStr);
            }
            String musicVolumeStr = av.getExtra("key_music_volume");
            if (!TextUtils.isEmpty(musicVolumeStr)) {
                musicVolume3 = Integer.parseInt(musicVolumeStr);
            }
            if (!TextUtils.isEmpty(bgMusicPath2)) {
                // The player is built at offset 0 whatever start time was stored.
                resetMusicPlayer(bgMusicPath2, 0);
                if (musicPlayer != null) {
                    musicPlayer.setVolume((float) bgMusicVolume2 / 100);
                }
            }
        }
        // Exactly two shots with an empty description on the second one opens the text editor at
        // once, using the same 1003 handling as the edit button.
        if (av != null && av.getShotImages().size() == 2 && TextUtils.isEmpty(av.getShotImages().get(1).getPhotoDesc())) {
            SpeedTxtEditActivity.Builder
                    .create()
                    .setCanBold(true)
                    .setHasBorderColor(true)
                    .setNeedEditEndTime(false)
                    .setSupportRichTxt(true)
                    .setSupportSearchLyric(false)
                    .setSupportKaDian(false)
                    .setShowTxtSizeTip(true)
                    .start(this, 1003);
        }
        initView();
        screenWidth = ScreenUtils2.getScreenWidth();
        ScreenUtils2.getScreenHeight();
        // The canvas size dialog is shown on every creation of this screen, draft or not.
        new SelectVideoSizeDlg().showDialog(getSupportFragmentManager(), "videoSize", true, MakeType.VIDEO_TXT_VIDEO.parma2_desc);
        // A single transparent guide page, dismissable by tapping anywhere, shown under the label
        // "guideVideoShowMain".
        Builder guideController = NewbieGuide.with(this);
        guideController.setLabel("guideVideoShowMain");
        GuidePage builder = GuidePage.newInstance();
        builder.setEverywhereCancelable(true);
        builder.setLayoutRes(R.layout.layout_guide_5);
        builder.setBackgroundColor(getResources().getColor(R.color.transparent_30));
        guideController.addGuidePage(builder);
        guideController.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        if (musicPlayer != null) {

            musicPlayer.releasePlayer();
            musicPlayer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notify) {
        int notifyCode = notify.getCode();
        Bundle bundle;
        switch (notifyCode) {
            case 0x0122:
                startPreview();
                break;
            case 0x0127:
                startPreview();
                break;
            case 0x0128:
                startPreview();
                break;
            case 0x0147:
                // A short track is copied to a new .wav in the project directory. Its extras are
                // written directly, the volume reset to 50 and the player rebuilt at offset 0.
                // Nothing happens without both a track and an AV.
                ShortMusic shortMusic = (ShortMusic) notify.getData().getSerializable("music");
                if (shortMusic != null && AVFileEditor.getInstance().getAv() != null) {
                    bgMusicPath2 = DirectoryManager.getFileCachePathFor(AVFileEditor.getInstance().getProjectDir(), ".wav");
                    bgMusicVolume2 = 50;
                    FileUtils2.copy(shortMusic.getUrl_music(), bgMusicPath2);
                    AVFileEditor.getInstance().getAv().putExtra("key_txt_bg_music_path", bgMusicPath2);
                    AVFileEditor.getInstance().getAv().putExtra("key_txt_bg_music_start_time", "0");
                    AVFileEditor.getInstance().getAv().putExtra("key_txt_bg_music_VOLUME",
                            bgMusicVolume2 + "");
                    resetMusicPlayer(bgMusicPath2, 0);
                    startPreview();
                }
                break;
            case 0x0152:
                bundle = notify.getData();
                if (AVFileEditor.getInstance().getAv() != null) {
                    // Fractions are scaled and truncated, e.g. 0.755 becomes 75. Both players get
                    // the new volume before the preview restarts.
                    bgMusicVolume2 = (int) (bundle.getFloat("music_volume") * 100);
                    musicVolume3 = (int) (bundle.getFloat("org_volume") * 100);
                    AVFileEditor.getInstance().getAv().putExtra("key_txt_bg_music_VOLUME", bgMusicVolume2 + "");
                    AVFileEditor.getInstance().getAv().putExtra("key_music_volume", musicVolume3 + "");
                    if (previewPlayer != null) {
                        previewPlayer.setVolume((float) musicVolume3 / 100);
                    }
                    if (musicPlayer != null) {
                        musicPlayer.setVolume((float) bgMusicVolume2 / 100);
                    }
                    startPreview();
                }
                break;
            case 0x0135:
                // Changing size needs an AV; without one the screen closes like startPreview does.
                AV av = AVFileEditor.getInstance().getAv();
                if (av == null) {
                    ToastUtils2.showShort("视频数据异常，请退出重试");
                    finish();
                    return;
                }
                int videoSize = notify.getData().getInt("videoSize");
                ViewGroup.LayoutParams layoutParams = previewPlayer.getLayoutParams();
                // Width is always the screen width and the height follows the ratio. For a 1080 px
                // width: choice 2 gives 607, 3 gives 1080, 4 gives 810, 5 gives 1259.
                layoutParams.width = screenWidth;
                switch (videoSize) {
                    case 1: {
                        // Choice 1 sets only the code: the layout is not reapplied and the
                        // background is not rewritten.
                        screenSize = 8;
                        break;
                    }
                    case 2: {
                        layoutParams.height = (int) (screenWidth * 0.5625f);
                        previewPlayer.setLayoutParams(layoutParams);
                        screenSize = 1;
                        saveBgImage(av);
                        break;
                    }
                    case 3: {
                        layoutParams.height = screenWidth;
                        previewPlayer.setLayoutParams(layoutParams);
                        screenSize = 2;//方形
                        saveBgImage(av);
                        break;
                    }
                    case 4: {
                        layoutParams.height = (int) (screenWidth * 0.75f);
                        previewPlayer.setLayoutParams(layoutParams);
                        screenSize = 3;//4:3
                        saveBgImage(av);
                        break;
                    }
                    case 5: {
                        layoutParams.height = (int) (screenWidth * 1.1666666f);
                        previewPlayer.setLayoutParams(layoutParams);
                        screenSize = 4;
                        saveBgImage(av);
                        break;
                    }
                }

                av.setScreenSize(screenSize);
                int videoResolution = notify.getData().getInt("videoResolution");
                switch (videoResolution) {
                    case 7:
                        resolution = 2;
                        break;
                    case 6:
                        resolution = 1;
                        break;
                    case 5:
                        resolution = 0;
                        break;
                }
                av.setResolution(resolution);
                // Truncated seconds, so 60.9 s does not trigger the check while 61 s does. Users
                // below level 11 then see the duration dialog.
                int totalSeconds = (int) av.getTotalTimeS();
                if (totalSeconds >= 61) {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                        public void onResult(UservipInfoResult result) {
                            super.onResult(result);
                            if (result.info.userLevel < 11) {
                                showVideoDurationDialog(totalSeconds, "BLACK_VIP_DLG_FIRST_TXT_VIDEO");
                            }
                        }
                    });
                }

                startPreview();

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.stopPlayback();
        }
    }

    /**
     * Stops and releases the player and swallows any exception. The field stays set, so callbacks
     * still find the controller and rebuild playback through prepareAndStart.
     */
    public void pauseMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.stopPlayback();
                musicPlayer.releasePlayer();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the first path is used. It is loaded scaled, saved as a new .png in the project
     * directory and its bitmap recycled.
     */
    public void onImagesPicked(Activity activity, List<String> selectPicPaths) {
        if (selectPicPaths != null && selectPicPaths.size() > 0) {
            if (AVFileEditor.getInstance().getAv() != null) {
                AV av = AVFileEditor.getInstance().getAv();
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(selectPicPaths.get(0));
                String newPath = DirectoryManager.getFileCachePathFor(AVFileEditor.getInstance().getProjectDir(), ".png");
                BitmapUtils.saveBitmapToPath(bitmap, newPath);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The picked picture replaces the cover or the background, per editingCover. The
                // matching scene is cleared, so the scene editor next opens empty for that target.
                if (editingCover) {
                    if (story != null) {
                        story.image1 = newPath;
                    }
                    if (coverTextScene != null) {
                        coverTextScene = null;
                    }
                    av.setCustomVideoCoverPath(newPath);
                } else {
                    av.setBgImgPath(newPath);
                    if (bgTextScene != null) {
                        bgTextScene = null;
                    }
                }
                startPreview();
            }
        }
    }
}
