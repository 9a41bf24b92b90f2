/*
 * Previews a finished short video, collects a description, and publishes it or saves it to the
 * device, gating both on VIP data from UserSession.getVipInfo(). A serializable Builder in the
 * "params" extra sets which checks apply. Publishing re-encodes the file with FFmpeg, either plain
 * or watermarked through buildPicLayouts, and reports progress as EventBus NotifyEvents;
 * onNotifyEvent turns these into a dialog and, on success, a hand-off to MainActivity. Saving may
 * ask for gold coins or an upgrade and may add a watermark, then copies the file on a worker
 * thread that answers through messageHandler. payPending and publishPending route a returned
 * payment back to the flow that asked for it.
 */
package com.syriRa.VCore.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.base.WaterPrintDraw;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.edit.SetVideoCover2Activity;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.entity.UploadLimitResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqUploadLimitBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.popwinodw.MainAndSaveDialog;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.CommonDialog;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.brareto.route.bean.PayType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements GoldCoinView and passes itself to GoldCoinPayDlg.showWithParams. The mutable fields
 * below are shared by the click handlers, the VIP callbacks and the FFmpeg callbacks, which all
 * read story and the limits copied from the builder.
 */
public class ShortVideoPublishActivity extends BaseActivity implements GoldCoinView {

    @BindView(R.id.video_player)
    VideoPreviewPlayer videoPlayer;
    @BindView(R.id.et_desc)
    EditText et_desc;
    @BindView(R.id.iv_addCover)
    ImageView ivAddCover;
    /**
     * Switches to the saved state in messageHandler after a successful copy.
     */
    @BindView(R.id.view_save)
    LinearLayout viewSave;
    @BindView(R.id.view_publish)
    View view_publish;

    /**
     * The video being published, taken from the builder in onCreate. Its url is replaced by the
     * processed file once an FFmpeg pass finishes, and initVideoData fills its id, time and user
     * fields.
     */
    private Story story;

    /**
     * Set only by loadUploadLimit's server reply. It stays false until that reply arrives, so a
     * publish tap before then passes the limit check.
     */
    private boolean isUploadLimited = false;
    private boolean fromVideoEdit = false;
    /**
     * Base level for publishing and saving, replaced by the builder's needVipLevel in
     * initVideoData. The checks may then lower it to 3 or raise it to 11.
     */
    private int vipLevelRequired = 10;

    /**
     * Created on the first STORY_COMPRESS_START event and reused for every later FFmpeg pass.
     */
    private DownLoadDialog progressDialog14;
    /**
     * Probed in initVideoData. It drives the 240000 ms publish limit and the black-VIP duration
     * threshold.
     */
    private int videoDurationMs = 0;
    private boolean showBlackVip = false;
    /**
     * Milliseconds. When showBlackVip is set, a video at least this long needs level 11. onCreate
     * overwrites it from the builder.
     */
    private int blackVipMinTime = 61000;
    /**
     * Written on the save worker thread in saveVideoLocal.
     */
    private String localSavePath;
    /**
     * When true, a user below the required level saves the original file without paying. It is set
     * from the builder's isSeedAd, by event 529, or by the cover click when no gold-coin payment
     * is needed and aeId is set.
     */
    private boolean adUnlocked = false;
    /**
     * Reassigned each time the gold-coin dialog opens; onLoadError dismisses the previous one
     * before opening another.
     */
    private GoldCoinPayDlg goldCoinDialog;
    /**
     * Static, so every instance of this screen shares one debounce clock in isDoubleClick.
     */
    private static long lastClickTime = 0L;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Created in onResume only while memberTip is non-empty. It is stopped and dropped whenever
     * the tips change or the activity is destroyed.
     */
    com.syriRa.VCore.activity.member.CountdownTimer memberPresenter;
    /**
     * Set by onSubmit and cleared by onRefresh; whether it is empty decides if onResume runs the
     * countdown.
     */
    private String memberTip;
    private String memberTipSub;
    private String memberTipExtra;


    /**
     * Wires the close, cover, publish and preview clicks. onCreate calls this only after story is
     * known to be non-null, and the publish handler relies on that.
     */
    private void initView() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitConfirm();
            }
        });
        // The cover button shows only when isShowAddCover is false.
        ivAddCover.setVisibility(getBuilder().isShowAddCover ? View.GONE : View.VISIBLE);
        ivAddCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the static debounce clock with uploadVideo.
                if (isDoubleClick()) {
                    return;
                }
                if (story != null) {
                    if (MakeType.parseEnterParams(story.getEnter_param()) == MakeType.AE_VIDEO) {
                        MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Compose_Cover", getBuilder().aeTitle);
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Compose_Cover", MakeType.getParam2_Desc(story.getEnter_param()));
                    }
                    // This assignment persists. A later checkSaveLocal for a user below the
                    // required level then saves the original file directly instead of asking for
                    // payment.
                    if (!getBuilder().isNeedPayGoldCoin && !TextUtils.isEmpty(getBuilder().aeId)) {
                        adUnlocked = true;
                    }
                    SetVideoCover2Activity.launch(ShortVideoPublishActivity.this, story.url, story.getEnter_param(), adUnlocked);
                }
            }
        });
        view_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies only when the builder asks for it. 240 * 1000 = 240000 ms, so a clip of
                // 240001 ms is rejected while exactly 240000 ms passes.
                if (getBuilder().isNeedTimeLimit && videoDurationMs > 240 * 1000) {
                    ToastUtils2.showShort(" 短视频发布目前只支持4分钟以内");
                    return;
                }
                // The description goes into title, not content; content only seeds the text box.
                story.title = et_desc.getText().toString();
                // Both checks are needed: the second rejects text made only of spaces, since "   "
                // trims to empty. Resetting title keeps a blank title off the story.
                if (TextUtils.isEmpty(story.title) || TextUtils.isEmpty(story.title.trim())) {
                    story.title = "";  //防止是空格
                    ToastUtils2.showShort("请描述一下吧");
                    KeyboardUtils.showSoftInput(et_desc);
                    et_desc.setFocusable(true);
                    et_desc.setFocusableInTouchMode(true);
                    et_desc.requestFocus();
                    return;
                }

                if (MakeType.parseEnterParams(story.getEnter_param()) == MakeType.AE_VIDEO) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Compose_SaveShare", getBuilder().aeTitle);
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Compose_SaveShare", MakeType.getParam2_Desc(story.getEnter_param()));
                }

                // A limited account is sent to the company-VIP purchase page and nothing is
                // uploaded.
                if (isUploadLimited) {
                    NewMemberInfoActivity.startWithFunc(ShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, false, "", "");
                    return;
                }
                // Publishing needs a cover image file. When story.image1 does not point at an
                // existing file, the launcher icon is written to cache and its path used instead.
                final String sampleCacheFilePath = story.image1;
                if (!FileUtils2.isFileExists(sampleCacheFilePath)) {
                    Bitmap file = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    story.image1 = BitmapUtils.saveBitmapToCache(file);
                }

                // With isPublishNeedVip set, the required level is recomputed from fresh VIP data
                // before uploading; otherwise uploadVideo runs at once.
                if (getBuilder().isPublishNeedVip) {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                        public void onResult(UservipInfoResult result) {
                            super.onResult(result);
                            String openedTime = result.info.authorityDesc.openedTime;
                            final SimpleDateFormat simpleDateFormatYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // compare is 0 for equal or unparsable strings, 1 when openedTime is
                            // later, and -1 otherwise, so <= 0 means opened on or before the
                            // cutoff.
                            int compare = compareDate(openedTime, "2018-12-17 00:00", simpleDateFormatYMDHM);
                            // Example: needVipLevel 10, fromVideoEdit true, openedTime "2018-10-01
                            // 12:00" and userLevel 3 drop the requirement to 3. If showBlackVip is
                            // set and the clip runs 90000 ms (>= 61000), the next block lifts it
                            // to 11, and a VIDEO_CUT_VIDEO entry does the same regardless of
                            // length.
                            int levelRequired = vipLevelRequired;
                            //对于2018-12-17号之前的钻石vip判定依然放开
                            if (fromVideoEdit && compare <= 0) {
                                if (result.info.userLevel == 3) {
                                    levelRequired = 3;
                                }
                            }
                            if (showBlackVip) {
                                if (videoDurationMs >= blackVipMinTime) {
                                    levelRequired = 11;
                                }
                            }
                            if (showBlackVip && story != null) {
                                if (MakeType.parseEnterParams(story.getEnter_param()) == MakeType.VIDEO_CUT_VIDEO) {//来自影片裁剪
                                    levelRequired = 11;
                                }
                            }
                            // A user whose authority is invalid, or whose level is below the
                            // requirement, gets the upgrade dialog instead of an upload.
                            if (VipPermissions.isAuthorityInvalid(result)
                                    || result.info.userLevel < levelRequired) {
                                // Clearing payPending and setting publishPending makes a
                                // successful payment in onActivityResult resume the upload.
                                payPending = false;
                                publishPending = true;
                                showUpgradeDialog(result.info.userLevel, levelRequired, false);
                            } else {//允许发布
                                MobclickAgent.onEvent(getApplicationContext(), "editVideoUpload");
                                uploadVideo();
                            }
                        }
                    });

                } else {
                    //不需要vip,则允许发布
                    MobclickAgent.onEvent(getApplicationContext(), "editVideoUpload");
                    uploadVideo();
                }
            }
        });
        // Tapping the preview dismisses the keyboard and takes focus off the description.
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(ShortVideoPublishActivity.this);
                et_desc.clearFocus();
            }
        });
    }

    /**
     * Used by both the close icon and the back key. Only the first confirmation shows the
     * save-type MainAndSaveDialog, which finishes the activity from either of its callbacks; later
     * confirmations finish directly.
     */
    private void showExitConfirm() {
        new MaterialDialog.Builder(this)
                .content("确定离开当前页面吗？")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColorRes(R.color.color_black_6)
                .contentColorRes(R.color.colorBlack3)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (firstBackPress) {
                            // Cleared before the dialog opens, so a second confirm goes straight
                            // to finish().
                            firstBackPress = false;
                            new MainAndSaveDialog().showByType(ShortVideoPublishActivity.this, MainAndSaveDialog.DialogType.save, new MainAndSaveDialog.DialogCallback() {
                                @Override
                                public void onFinished() {
                                    finish();
                                }

                                @Override
                                public void onSkipped() {
                                    finish();
                                }
                            });
                        } else {
                            finish();
                        }

                    }
                }).show();
    }

    /**
     * True until the first exit confirmation; see showExitConfirm.
     */
    boolean firstBackPress = true;

    /**
     * Runs after a successful publish encode. Event 260 is posted as sticky, so EventBus keeps it
     * for subscribers that register later. CLEAR_TOP with SINGLE_TOP reuses an existing
     * MainActivity instead of stacking a new one, and TAB 3 is passed to it. content is emptied
     * before the story is bundled.
     */
    private void jumpToMainAfterSave() {
        story.content = "";
        NotifyEvent event = new NotifyEvent(260);
        Bundle args = new Bundle();
        args.putSerializable("story", story);
        // isDraft is forwarded unchanged from this activity's own intent, defaulting to false.
        args.putBoolean("isDraft", getIntent().getBooleanExtra("isDraft", false));
        args.putBoolean("is_short_video", true);
        event.setData(args);
        EventBus.getDefault().postSticky(event);
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAB", 3);
        startActivity(intent);
        finish();
    }

    /**
     * fromSaveLocal switches the wording between the save and publish cases and is handed on to
     * the member page. levelRequired picks the purchase type: 3 opens diamond VIP, 11 black VIP,
     * and 10 or any other value company VIP.
     */
    private void showUpgradeDialog(int userLevel, int levelRequired, boolean fromSaveLocal) {
        // The current level name includes the remaining days; the required one is built with an
        // empty suffix.
        String myLevelName = VipPermissions.getUserLevelName(userLevel, UserSession.getUserInfo().getRemainDay());
        String requiredLevelName = VipPermissions.getUserLevelName(levelRequired, "");
        CommonDialog dialog = new CommonDialog(this);
        String message = fromSaveLocal ? "您当前为" + myLevelName + "，需升级为" + requiredLevelName + "及以上会员等级，方可保存当前视频" : "亲，您当前开通 " + myLevelName + " 权限 ，此服务需要" + requiredLevelName + "及以上的权限。";
        dialog.setMessage(message)
                .setPositiveText(fromSaveLocal ? "升级会员" : "升级权限")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View view) {
                        if (levelRequired == 10) {//需要商用版
                            NewMemberInfoActivity.startWithFunc(ShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, fromSaveLocal, "", "");
                        } else if (levelRequired == 3) {//钻石vip
                            NewMemberInfoActivity.startWithFunc(ShortVideoPublishActivity.this, PayType.TYPE_OPEN_DIAMOND_VIP, fromSaveLocal, "", "");
                        } else if (levelRequired == 11) {//黑钻vip
                            NewMemberInfoActivity.startWithFunc(ShortVideoPublishActivity.this, PayType.TYPE_OPEN_BLACK_VIP, fromSaveLocal, "", "");
                        } else {//默认设置
                            NewMemberInfoActivity.startWithFunc(ShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, fromSaveLocal, "", "");
                        }
                        MobclickAgent.onEvent(getApplicationContext(), "ClictSaveVieoPay");
                    }
                }).show();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so handleMessage runs there. saveVideoLocal's worker posts one message: arg1 1 for a
     * successful copy, 0 otherwise.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the progress shown by saveVideoLocal, whichever the outcome.
            dismissProgress();
            boolean success = msg.arg1 == 1;
            if (success) {
                if (viewSave != null && tv_save != null) {
                    viewSave.setBackgroundColor(Color.parseColor("#8B114F"));
                    tv_save.setText("已经保存");
                }
                if (!"103".equals(story.style_type)) {
                    MobclickAgent.onEvent(getApplicationContext(), "saveVideo");
                }

                // Once the activity is finishing or destroyed, the location dialog is skipped,
                // since a dialog needs a live window.
                if (isFinishing() || isDestroyed()) return;
                String filePath = DirectoryManager.getCameraRelativeDir();
                String content = getResources().getString(R.string.find_downloaded_video_hd, filePath);
                new MaterialDialog.Builder(ShortVideoPublishActivity.this)
                        .title("已保存如下位置：")
                        .content(content)
                        .positiveText("确定")
                        .show();
                MobclickAgent.onEvent(getApplicationContext(), "clickOK_MVSaveVideoLocal");
            } else {
                ToastUtils2.showShort("亲，视频保存失败，请重试！");
            }
        }
    };

    /**
     * Save path for files that need a watermark. It picks the mark image from the VIP result and
     * preferences, lays it out with buildPicLayouts, and renders to a -compress.mp4 sibling;
     * saveVideoLocal then copies that file. If a custom image is missing or the custom text is
     * empty, it saves the original instead and returns.
     */
    private void addWatermarkAndCompress(UservipInfoResult result) {
        final String storyFilePath = story.url;
        // Drops the last four characters before appending, so the path is expected to end in a
        // four-character extension: "/x/clip.mp4" becomes "/x/clip-compress.mp4".
        final String storyCompressFilePath = storyFilePath.substring(0, storyFilePath.length() - 4) + "-compress.mp4";
        String userDirName = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId());
        // The user directory must exist before the mark PNG is written into it.
        if (!new File(userDirName).exists()) {
            File file = new File(userDirName);
            file.mkdirs();
        }
        FFmpegUtil.FfmpegVideoInfo videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), storyFilePath);
        String markFile = userDirName + "/ic_vcore_mark.png";
        // 只有文字水印按自定义品牌的方式排版
        boolean customBrand = true;
        // Users who may not remove the watermark get the bundled mark. It is deleted first so that
        // whatever sits at the same path is replaced.
        if (!VipPermissions.canDeleteWatermark(result)) {
            FileUtils2.delete(markFile);
            ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markFile, Bitmap.CompressFormat.PNG);
            customBrand = false;
        } else {
            // Type 1: the user's image is used in place at its own path and laid out like the
            // bundled mark.
            if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
                markFile = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                if (!FileUtils2.isFileExists(markFile)) {
                    saveVideoLocal(story.url);
                    return;
                }
                customBrand = false;
            } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
                LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT start");
                LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT videoInfo.getHeight()" + videoInfo.getHeight());
                LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT videoInfo.getWidth()" + videoInfo.getWidth());
                LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT AppPreferences2.getInstance().getCustomWaterPrintText()" + AppPreferences2.getInstance().getCustomWaterPrintText());
                if (!TextUtils.isEmpty(AppPreferences2.getInstance().getCustomWaterPrintText())) {
                    ImageUtils.save(new WaterPrintDraw(videoInfo.getHeight() > videoInfo.getWidth() ? videoInfo.getWidth() : videoInfo.getHeight(), AppPreferences2.getInstance().getCustomWaterPrintText(), 1).getBitmap(), markFile, Bitmap.CompressFormat.PNG);
                    LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT success");
                } else {
                    LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT text null ,to  downLoadLocal(story.url)");
                    saveVideoLocal(story.url);
                    return;
                }
            } else {
                FileUtils2.delete(markFile);
                ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markFile, Bitmap.CompressFormat.PNG);
                customBrand = false;
            }
        }
        ArrayList<PicLayoutInfo> arrayList = buildPicLayouts(markFile, customBrand, videoInfo);

        // Passes bitrate 0F here, while uploadVideo passes the configured compBitRate.
        FFmpegUtil.composePicLayout(this, storyFilePath, arrayList, storyCompressFilePath, 0F,
                new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                        // Progress goes through the same events as publishing, so onNotifyEvent
                        // shows the dialog; a progress of 0.37 is posted as 37.
                        NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onProgress(float progress) {
                        NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                        Bundle args = new Bundle();
                        args.putInt("progress", (int) (progress * 100));
                        event.setData(args);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Restarts preview playback after a failed render.
                        notifyResult("视频处理失败了，建议您重试一次");
                        videoPlayer.requestPlayOnPrepared();


                    }

                    @Override
                    public void onFinish(File file, float videoDuration) {
                        notifyResult("");
                    }

                    // Unlike the publish callbacks, this dismisses the dialog directly and posts
                    // no STORY_COMPRESS_COMPLETED, so saving never triggers jumpToMainAfterSave. A
                    // non-empty message means failure: it is toasted and the copy is skipped.
                    private void notifyResult(String message) {
                        if (progressDialog14 != null && progressDialog14.isShowing()) {
                            progressDialog14.dismiss();
                        }
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils2.showShort(message);
                            return;
                        }
                        // Success leads to the copy step, with the -compress path as the source.
                        saveVideoLocal(storyCompressFilePath);
                    }
                });
    }

    /**
     * Publishes story once fresh VIP data arrives. Without a watermark (removal allowed and type
     * -1) it only resizes and re-encodes; otherwise it composes the chosen mark onto the video.
     * Both paths write tempMarkVideo next to the source, repoint story.url on success and post
     * STORY_COMPRESS_COMPLETED, which onNotifyEvent turns into the hand-off to MainActivity. It
     * returns early on a null story or a debounced call.
     */
    private void uploadVideo() {
        if (story == null) {
            return;
        }
        if (isDoubleClick()) {
            return;
        }
        // Playback is suspended while FFmpeg runs; the failure callbacks restart it.
        videoPlayer.suspend();
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(final UservipInfoResult result) {
                super.onResult(result);
                FFmpegUtil.FfmpegVideoInfo storyMetaData = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), story.url);
                UpdateVersionResult updateInfo = UpdateManager.getUpdateInfo();
                // minCompCanvasSize is the target length of the shorter side, 576 when unset.
                // compBitRate falls back to 0 when unset, the value the local save path passes.
                int limitSize = Integer.parseInt(!TextUtils.isEmpty(updateInfo.getMinCompCanvasSize())
                        ? updateInfo.getMinCompCanvasSize() : "576");//包最小边
                float compBitRate = Float.parseFloat(!TextUtils.isEmpty(updateInfo.getCompBitRate())
                        ? updateInfo.getCompBitRate() : "0");
                boolean allVideoNeedCompress = "1".equals(updateInfo.getShortPublishCompress());

                // Same directory and extension as the source, so repeated attempts reuse one
                // temporary name.
                String tempVideoFile = FileUtils2.getDirName(story.url) + "tempMarkVideo." + FileUtils2.getFileExtension(story.url);
                // Cap in the unit given to ffmpeg's -b:v with a k suffix, i.e. 2400k.
                float defaultBitrate = 2400f;
                //水印类型 -1是没有水印，1是自定义
                if (VipPermissions.canDeleteWatermark(result) && AppPreferences2.getInstance().getCustomWaterPrintType() == -1) {
                    float compressWidth;
                    float compressHeight;
                    // Scales the shorter side to limitSize and keeps the aspect ratio: with 576,
                    // 1920x1080 becomes 1024x576 and 1080x1920 becomes 576x1024.
                    if (storyMetaData.getWidth() >= storyMetaData.getHeight()) {
                        compressHeight = limitSize;
                        compressWidth = storyMetaData.getWidth() * compressHeight / storyMetaData.getHeight();
                    } else {
                        compressWidth = limitSize;
                        compressHeight = storyMetaData.getHeight() * compressWidth / storyMetaData.getWidth();
                    }
                    // Estimated from file size. For example, 6000000 bytes * 8 / duration 10 /
                    // 1000 gives 4800, which exceeds 2400 and is capped; a result of 0 also takes
                    // the default.
                    float bitRate = new File(story.url).length() * 8 / storyMetaData.getDuration() / 1000f;
                    //码率超过上限或为0时使用默认码率
                    if (bitRate > defaultBitrate || bitRate == 0f) {
                        bitRate = defaultBitrate;
                    }
                    compressVideoWithFfmpeg(story.url, tempVideoFile, (int) compressWidth, (int) compressHeight, (int) bitRate, storyMetaData.getDuration());
                } else {
                    final String storyFilePath = story.url;
                    final String storyMarkFilePath = tempVideoFile;
                    String userDirName = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId());
                    if (!new File(userDirName).exists()) {
                        File file = new File(userDirName);
                        file.mkdirs();
                    }
                    String markFile = userDirName + "/ic_vcore_mark.png";
                    // Removed up front; every branch below that uses this path writes it again
                    // before composing.
                    FileUtils2.delete(markFile);
                    boolean customBrand = false;
                    if (!VipPermissions.canDeleteWatermark(result)) {
                        FileUtils2.delete(markFile);
                        ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markFile, Bitmap.CompressFormat.PNG);
                    } else {
                        if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
                            // Type 1 uses the stored custom image path directly.
                            markFile = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                        } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
                            customBrand = true;
                            LogUtils.e("Get Upload " + "WATER_PRINT_TYPE_TEXT start");
                            LogUtils.e("Get Upload " + "WATER_PRINT_TYPE_TEXT videoInfo.getHeight()" + storyMetaData.getHeight());
                            LogUtils.e("Get Upload " + "WATER_PRINT_TYPE_TEXT videoInfo.getWidth()" + storyMetaData.getWidth());
                            LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT AppPreferences2.getInstance().getCustomWaterPrintText()" + AppPreferences2.getInstance().getCustomWaterPrintText());
                            // Blank is checked after trimming, so "  " counts as empty. The video
                            // is then only resized, like the no-watermark branch, and the method
                            // returns.
                            if (TextUtils.isEmpty(AppPreferences2.getInstance().getCustomWaterPrintText().trim())) {
                                LogUtils.e("Get Upload " + "WATER_PRINT_TYPE_TEXT text null ");
                                float compressWidth;
                                float compressHeight;
                                if (storyMetaData.getWidth() >= storyMetaData.getHeight()) {
                                    compressHeight = limitSize;
                                    compressWidth = storyMetaData.getWidth() * compressHeight / storyMetaData.getHeight();
                                } else {
                                    compressWidth = limitSize;
                                    compressHeight = storyMetaData.getHeight() * compressWidth / storyMetaData.getWidth();
                                }
                                // Same estimate as above, with the size read from
                                // FileUtils2.getSize and parsed as a long.
                                float bitRate = Long.parseLong(FileUtils2.getSize(story.url)) * 8 / storyMetaData.getDuration() / 1000f;
                                //码率超过上限或为0时使用默认码率
                                if (bitRate > defaultBitrate || bitRate == 0f) {
                                    bitRate = defaultBitrate;
                                }
                                compressVideoWithFfmpeg(story.url, tempVideoFile, (int) compressWidth, (int) compressHeight, (int) bitRate, storyMetaData.getDuration());
                                return;
                            } else {
                                ImageUtils.save(new WaterPrintDraw(storyMetaData.getHeight() > storyMetaData.getWidth() ? storyMetaData.getWidth() : storyMetaData.getHeight(), AppPreferences2.getInstance().getCustomWaterPrintText(), 1).getBitmap(), markFile, Bitmap.CompressFormat.PNG);
                                LogUtils.e("Get Upload " + "WATER_PRINT_TYPE_TEXT success");
                            }
                        } else {
                            FileUtils2.delete(markFile);
                            ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markFile, Bitmap.CompressFormat.PNG);
                        }
                    }
                    ArrayList<PicLayoutInfo> arrayList = buildPicLayouts(markFile, customBrand, storyMetaData);

                    // Renders with compBitRate from the update config.
                    FFmpegUtil.composePicLayout(BaseApplication.getInstance(), storyFilePath, arrayList, storyMarkFilePath, compBitRate,
                            new MovieGeneratorProgressCallback() {
                                @Override
                                public void onBegin() {
                                    NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                                    EventBus.getDefault().post(event);
                                }

                                @Override
                                public void onProgress(float progress) {
                                    NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                                    Bundle args = new Bundle();
                                    args.putInt("progress", (int) (progress * 100));
                                    event.setData(args);
                                    EventBus.getDefault().post(event);
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    notifyResult("视频处理失败了，建议您重试一次");
                                    videoPlayer.requestPlayOnPrepared();


                                }

                                @Override
                                public void onFinish(File file, float videoDuration) {
                                    // story.url must be repointed before the COMPLETED event,
                                    // because jumpToMainAfterSave sends the story as it stands at
                                    // that moment.
                                    story.url = storyMarkFilePath;
                                    notifyResult("");
                                }

                                // An empty message means success. A non-empty one is attached as
                                // notify_msg, and onNotifyEvent toasts it instead of leaving the
                                // page.
                                private void notifyResult(String message) {
                                    NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                                    if (!TextUtils.isEmpty(message)) {
                                        Bundle args = new Bundle();
                                        args.putString("notify_msg", message);
                                        event.setData(args);
                                    }
                                    EventBus.getDefault().post(event);
                                }
                            });
                }

            }
        });
    }

    /**
     * Asynchronous. It refreshes isUploadLimited from the server and leaves it unchanged when the
     * reply or its info is null. onCreate calls it, and onActivityResult calls it again after an
     * OK result for request 100.
     */
    private void loadUploadLimit() {
        ApiClient.getUploadLimit(new ReqUploadLimitBody("0").getRequest()).subscribe(new ResultObserver<UploadLimitResult>() {
            @Override
            public void onResult(UploadLimitResult result) {
                super.onResult(result);
                if (result != null && result.getInfo() != null) {
                    isUploadLimited = result.getInfo().isLimit();
                }
            }
        });
    }

    /**
     * Mirrors the export watermark rules on the preview, from fresh VIP data.
     */
    private void refreshWaterMarkState() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                // The mark shows when the user may not remove it, or when removal has not been
                // chosen and no custom type is set (-1). For example, a VIP with the delete flag
                // on sees none.
                videoPlayer.setWaterPrintVisible(!VipPermissions.canDeleteWatermark(result) || (AppPreferences2.getInstance().isDeleteWaterPrint() ? false : (AppPreferences2.getInstance().getCustomWaterPrintType() == -1)));
                // The four flags are read by index, the same ones buildPicLayouts uses for its
                // four corners.
                ArrayList<Boolean> list = AppPreferences2.getInstance().getCustomWaterPrintPositions();
                if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
                    String watermarkUrl = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                    videoPlayer.setWaterPrintImages(list.get(0), list.get(1), list.get(2), list.get(3), watermarkUrl);
                } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
                    String watermarkText = AppPreferences2.getInstance().getCustomWaterPrintText();
                    videoPlayer.setBrandTexts(list.get(0), list.get(1), list.get(2), list.get(3), watermarkText);
                }
            }
        });
    }

    /**
     * The ffmpeg arguments are built one by one, so paths that contain spaces stay single
     * arguments. -y overwrites the destination, so a leftover tempMarkVideo from an earlier
     * attempt is replaced.
     */
    private void compressVideoWithFfmpeg(final String sourcePath, String destPath, int videoWidth,
                                         int videoHeight, int bitrate, float videoDuration) {
        // For example, 1024, 576 and 2400 yield -s 1024x576 and -b:v 2400k, encoded with libx264
        // at the veryfast preset.
        String[] command = {"-y", "-i", sourcePath, "-s", videoWidth + "x" + videoHeight, "-vcodec", "libx264", "-b:v",
                bitrate + "k", "-preset", "veryfast", destPath};
        // Runs as a single step: the Float array holds one value, 1f, for the one command, and
        // videoDuration is passed alongside.
        FFmpegUtil.executeFfmpegSteps(this, videoDuration, new String[][]{command},
                new Float[]{1f},
                new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                        NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onProgress(float progress) {
                        NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                        Bundle args = new Bundle();
                        args.putInt("progress", (int) (progress * 100));
                        event.setData(args);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                        Bundle args = new Bundle();
                        args.putString("notify_msg", "\"视频处理失败了，建议您重试一次\"");
                        event.setData(args);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFinish(File file, float videoDuration) {
                        // Repoints story.url to the resized file before signalling completion,
                        // which then leads to jumpToMainAfterSave.
                        story.url = destPath;
                        NotifyEvent event = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                        EventBus.getDefault().post(event);
                    }

                });
    }

    /**
     * Copies sourcePath on a new thread to the user's video path named from story.id, adds the
     * copy to the album only when it succeeds, and reports through messageHandler. showProgress
     * runs on the caller's thread right after the thread starts, and handleMessage dismisses it.
     */
    private void saveVideoLocal(String sourcePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DirectoryManager directoryManager = DirectoryManager.getInstance();
                // story.user_id and story.id, filled in initVideoData when empty, name the
                // destination.
                localSavePath = directoryManager.getVideoFilePath(directoryManager
                        .getUserIdSuffix(story.user_id), story.id);
                boolean succeed = FileUtils2.copy(sourcePath, localSavePath);
                LogUtils.e("短视频发布页面保存-------", succeed ? "成功" : "失败");
                if (succeed) {
                    //保存到相册
                    AlbumUtils.saveVideoInAlbum(ShortVideoPublishActivity.this, new File(localSavePath));
                }
                Message msg = new Message();
                msg.arg1 = succeed ? 1 : 0;
                messageHandler.sendMessage(msg);
            }
        }).start();
        showProgress();
    }

    /**
     * Starts true and is false only between onResume and onPause; onLoadError reopens the
     * gold-coin dialog only while it is false.
     */
    boolean paused = true;
    /**
     * Set when a save is waiting on a payment, so an OK result in onActivityResult reruns
     * checkSaveLocal; it wins when both flags are set.
     */
    private boolean payPending = false;
    /**
     * Set by the publish VIP check so an OK result reruns uploadVideo.
     */
    private boolean publishPending = false;

    private Builder builder;

    /**
     * Creates an all-defaults Builder on first use, so reads before onCreate assigns one, or when
     * no extra was given, see default values.
     */
    private Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    /**
     * Launch configuration passed whole through the intent's "params" extra as a Serializable, so
     * every field, story included, must be serializable. Setters return this for chaining, and
     * start() sends it.
     */
    public static class Builder implements Serializable {
        boolean isFromVideoEdit = false;
        boolean isPublishNeedVip = false;
        /**
         * Lets users below the required level save with a watermark through
         * addWatermarkAndCompress instead of being asked to upgrade.
         */
        boolean isFreeSaveLocal = false;
        /**
         * When true, the cover button is hidden.
         */
        boolean isShowAddCover = false;
        /**
         * Enables the 240000 ms publish limit.
         */
        boolean isNeedTimeLimit = false;
        boolean isShowBlackVip = false;
        /**
         * When true, onCreate hides the publish button and the description.
         */
        boolean onlySaveToLocal = false;
        /**
         * 61 * 1000 = 61000 ms, the same as the activity's own default.
         */
        int blackVipMinTime = 61 * 1000;
        /**
         * Becomes vipLevelRequired; showUpgradeDialog maps 10, 3 and 11 to purchase types.
         */
        int needVipLevel = 10;
        Story story;
        String aeTitle = "";
        /**
         * A non-empty value lets users below the level save the original without buying, and marks
         * the cover click as unlocked when no gold coins are required.
         */
        private String aeId;
        private boolean hasAD = false;
        /**
         * Gold-coin payment is offered only when this is set and goldCoinNum is above 0.
         */
        private boolean isNeedPayGoldCoin = false;
        private float goldCoinNum = 0;
        /**
         * Initial value of adUnlocked.
         */
        private boolean isSeedAd = false;

        /**
         * Private, so new instances come from create().
         */
        private Builder(){};

        /**
         * 创建一个builder
         * @return
         */
        public static Builder create() {
            return new Builder();
        }

        /**
         * 关联下uid,如果这个参数不为空，存储到本地仅仅会做保存功能
         */
        public Builder setAeId(String aeId) {
            this.aeId = aeId;
            return this;
        }

        /**
         * 用于AE特效
         */
        public Builder setAeTitle(String aeTitle) {
            this.aeTitle = aeTitle;
            return this;
        }

        /**
         * 自动判定 黑钻和最小的视频时长判定
         * @param blackVipMinTime
         * @return
         */
        public Builder setBlackVipMinTime(int blackVipMinTime) {
            this.blackVipMinTime = blackVipMinTime;
            return this;
        }

        public Builder setFreeSaveLocal(boolean freeSaveLocal) {
            isFreeSaveLocal = freeSaveLocal;
            return this;
        }

        public Builder setFromVideoEdit(boolean fromVideoEdit) {
            isFromVideoEdit = fromVideoEdit;
            return this;
        }

        public Builder setGoldCoinNum(float goldCoinNum) {
            this.goldCoinNum = goldCoinNum;
            return this;
        }

        public Builder setHasAD(boolean hasAD) {
            this.hasAD = hasAD;
            return this;
        }

        public Builder setNeedPayGoldCoin(boolean needPayGoldCoin) {
            isNeedPayGoldCoin = needPayGoldCoin;
            return this;
        }

        public Builder setNeedTimeLimit(boolean needTimeLimit) {
            isNeedTimeLimit = needTimeLimit;
            return this;
        }

        public Builder setNeedVipLevel(int needVipLevel) {
            this.needVipLevel = needVipLevel;
            return this;
        }

        /**
         * 关联下uid,如果这个参数不为空，则只弹出保存dialog,且只做保存功能
         */
        public Builder setOnlySaveToLocal(boolean onlySaveToLocal) {
            this.onlySaveToLocal = onlySaveToLocal;
            return this;
        }

        public Builder setPublishNeedVip(boolean publishNeedVip) {
            isPublishNeedVip = publishNeedVip;
            return this;
        }

        /**
         * 用于AE特效参数
         */
        public Builder setSeedAd(boolean seedAd) {
            isSeedAd = seedAd;
            return this;
        }

        public Builder setShowAddCover(boolean showAddCover) {
            isShowAddCover = showAddCover;
            return this;
        }

        public Builder setShowBlackVip(boolean showBlackVip) {
            isShowBlackVip = showBlackVip;
            return this;
        }

        public Builder setStory(Story story) {
            this.story = story;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, ShortVideoPublishActivity.class);
            intent.putExtra("params", this);
            activity.startActivity(intent);
        }
    }

    /**
     * Reads the builder, copies its limits into fields, then initialises views, video data and the
     * upload-limit request. A missing story shows a toast and returns before initView, so no click
     * handlers are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_publish);
        // Keeps the screen on while the preview plays and FFmpeg runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("params")) {
            builder = (Builder) getIntent().getSerializableExtra("params");
        } else {
            builder = Builder.create();
        }
        fromVideoEdit = getBuilder().isFromVideoEdit;

        if (getBuilder().onlySaveToLocal) {
            view_publish.setVisibility(View.GONE);
            et_desc.setVisibility(View.GONE);
        }
        showBlackVip = getBuilder().isShowBlackVip;
        blackVipMinTime = getBuilder().blackVipMinTime;
        story = getBuilder().story;
        if (story == null) {
            ToastUtils2.showShort("没有视频对象,好尴尬");
            return;
        }

        adUnlocked = getBuilder().isSeedAd;
        initView();
        initVideoData();
        loadUploadLimit();

        MobclickAgent.onEvent(getApplicationContext(), "composeView");
    }

    /**
     * Handles only RESULT_OK with request 100. payPending and publishPending pick which flow to
     * resume, and they are always cleared afterwards, including on cancel, so a stale flag never
     * carries into the next result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (100 == requestCode) {
                loadUploadLimit();
                if (payPending) {
                    checkSaveLocal();
                    MobclickAgent.onEvent(getApplicationContext(), "payOK_MVSaveVideoLocal");
                } else if (publishPending) {
                    uploadVideo();
                }
            }
        }
        payPending = false;
        publishPending = false;
    }

    /**
     * Drops pending save messages so handleMessage never runs after destruction. It also closes
     * both progress views, releases the player and stops the countdown.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        if (progressDialog14 != null && progressDialog14.isShowing()) {
            progressDialog14.dismiss();
        }
        messageHandler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (memberPresenter != null) {
            memberPresenter.stop();
            memberPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Back is consumed here and routed to the same confirmation as the close icon; other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread. START shows the reused progress dialog at 0, and PROGRESS
     * updates it with 0 to 100. COMPLETED dismisses it and either toasts notify_msg and stays or,
     * with no message, calls jumpToMainAfterSave. Code 400 finishes the screen; 529 unlocks and
     * retries the save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.STORY_COMPRESS_START) {
            if (progressDialog14 == null) {
                progressDialog14 = new DownLoadDialog(this, null);
                progressDialog14.setMessage("视频正在处理中...");
            }
            progressDialog14.setProgress(0);
            progressDialog14.show();
        } else if (event.getCode() == NotifyEvent.STORY_COMPRESS_PROGRESS) {
            // A PROGRESS event arriving before the dialog exists is ignored.
            int progress = event.getData().getInt("progress");
            if (progressDialog14 != null) {
                progressDialog14.setProgress(progress);
            }
        } else if (event.getCode() == NotifyEvent.STORY_COMPRESS_COMPLETED) {
            if (progressDialog14 != null && progressDialog14.isShowing()) {
                progressDialog14.dismiss();
            }
            // A COMPLETED event without data counts as success.
            if (event.getData() != null && !TextUtils.isEmpty(event.getData().getString("notify_msg"))) {
                ToastUtils2.showShort(event.getData().getString("notify_msg"));
                return;
            }
            jumpToMainAfterSave();
        } else if (event.getCode() == 400) {
            finish();
        } else if (event.getCode() == 529) {
            adUnlocked = true;
            checkSaveLocal();
        }

    }

    /**
     * Suspends playback, hides the keyboard and marks the screen paused for onLoadError.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.suspend();
        }
        com.syrira.common.utils.util.KeyboardUtils.hideSoftInput(this);
        paused = true;
    }


    /**
     * Restarts the preview and syncs the countdown with memberTip. When a tip is set, the
     * countdown is started (created if needed); otherwise it is stopped and dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.requestPlayOnPrepared();
        }

        if (!TextUtils.isEmpty(memberTip)) {
            if (memberPresenter == null) {
                memberPresenter = new com.syriRa.VCore.activity.member.CountdownTimer(this);
            }
            memberPresenter.start(memberTip, memberTipSub);
        } else {
            if (memberPresenter != null) {
                memberPresenter.stop();
                memberPresenter = null;
            }
        }
        paused = false;
    }

    /**
     * Handles only the save view. It logs the tap, then asks for storage permissions and goes on
     * to checkSaveLocal only when all are granted, since RxPermissions.request emits one combined
     * result.
     */
    public void onViewClick(View view) {
        if (view.getId() == R.id.view_save) {
            //埋点
            if (MakeType.parseEnterParams(story.getEnter_param()) == MakeType.AE_VIDEO) {
                MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Compose_Save", getBuilder().aeTitle);
            } else {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Compose_Save", MakeType.getParam2_Desc(story.getEnter_param()));
            }

            RxPermissions mRxPermissions = new RxPermissions(this);
            mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                checkSaveLocal();
                            } else {
                                ToastUtils2.showShort("请允许VCore美册访问您设备上的照片、媒体内容和文件权限");
                            }

                        }
                    });
        }
    }


    /**
     * 距上次点击不足1秒时返回true
     *
     * @return
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean judge = timeD < 1000;
        // The time is recorded even when a call is rejected, so steady tapping stays blocked: taps
        // at 0, 800 and 1600 ms give false, true, true.
        lastClickTime = time;
        return judge;
    }

    /**
     * GoldCoinView callback that fetches VIP data. Below level 3, or with invalid authority, it
     * logs analytics and shows GoldPaySuccessDialog. Dismissing that dialog closes the old
     * gold-coin dialog and, only while the screen is resumed, opens a fresh one. At level 3 or
     * above the gold-coin dialog is just dismissed.
     */
    @Override
    public void onLoadError() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                //如果钻石会员，那么关闭活动页面，
                // 判断用户有钻石vip权限
                int levelRequired = 3;
                if (VipPermissions.isAuthorityInvalid(result)
                        || result.info.userLevel < levelRequired) {
                    MobclickAgent.onEvent(getApplicationContext(), "Display_Buy_Gold_Buy_Success", "特效视频_" + getBuilder().aeId + "_" + memberTipExtra + "_V4.0.7");
                    MobclickAgent.onEvent(getApplicationContext(), "Slide_Buy_Gold_Buy_Success", memberTipExtra);
                    // 支付成功dialog
                    new GoldPaySuccessDialog(ShortVideoPublishActivity.this)
                            .setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
                                @Override
                                public void onDismissed() {
                                    if (goldCoinDialog != null) {
                                        goldCoinDialog.dismissAllowingStateLoss();
                                    }
                                    //判断页面不不在此
                                    if (!paused) {
                                        // 再次弹出商品列表
                                        goldCoinDialog = new GoldCoinPayDlg();
                                        // The fresh dialog passes false where checkSaveLocal
                                        // passes the builder's hasAD.
                                        goldCoinDialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 1, getBuilder().goldCoinNum, ShortVideoPublishActivity.this, false, getBuilder().aeId);

                                    }
                                }
                            });
                    return;
                }
                if (goldCoinDialog != null) {
                    goldCoinDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * compare dates
     *
     */
    int compareDate(String date1, String date2, SimpleDateFormat dateFormat) {
        // Equal strings return 0 without parsing. Otherwise it returns 1 when date1 is later, -1
        // when it is earlier or the same instant, and 0 when either string fails to parse. For
        // example, "2018-12-16 09:30" against "2018-12-17 00:00" gives -1.
        if (date1.equals(date2)) {
            return 0;
        }
        try {
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            //设置为d1的值
            c1.setTime(d1);
            //设置为d2的值
            c2.setTime(d2);
            //通过Calendar的值进行大小比较
            int compareTo = c1.compareTo(c2);
            if (compareTo > 0) {
                return 1;
            } else {//d1 < d2
                return -1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * GoldCoinView callback that stores the three tips and stops any running countdown, so the
     * next onResume starts one with the new text.
     */
    @Override
    public void onSubmit(String memberTip, String memberTipSub, String memberTipExtra) {
        this.memberTip = memberTip;
        this.memberTipSub = memberTipSub;
        this.memberTipExtra = memberTipExtra;
        if (memberPresenter != null) {
            memberPresenter.stop();
            memberPresenter = null;
        }
    }

    /**
     * Clears memberTip and stops the countdown, so onResume will not restart it.
     */
    @Override
    public void onRefresh() {
        memberTip = "";
        if (memberPresenter != null) {
            memberPresenter.stop();
            memberPresenter = null;
        }
    }


    /**
     * Completes story for publishing and configures the preview. create_time is always reset to
     * the current time in seconds. id and the user fields are filled only when id is empty, so an
     * existing story keeps its id.
     */
    private void initVideoData() {
        vipLevelRequired = getBuilder().needVipLevel;
        // Integer division drops the milliseconds: 123456 ms becomes "123".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        story.create_time = timeStamp;
        if (TextUtils.isEmpty(story.id)) {
            story.id = timeStamp;

            UserInfo userInfo = UserSession.getUserInfo();
            if (userInfo != null) {
                story.user_id = userInfo.getId();
                story.user_image = userInfo.getImage();
                story.user_name = userInfo.getName();
            }
        }
        story.screenSize = 9;
        // Duration in milliseconds, read by the publish limit and the black-VIP threshold.
        videoDurationMs = FFmpegUtil.probeMetadata(story.url).getDurationMs();
        // The description box starts from story.content, with the cursor placed at its end.
        et_desc.setText(StringUtils2.default2Length0(story.content, ""));
        et_desc.setSelection(et_desc.getText().length());
        refreshWaterMarkState();
        videoPlayer.setShowLike(false);
        videoPlayer.setProgressBarEnable(true);
        videoPlayer.setProgressBarShown(true);

        videoPlayer.setListener(new VideoPreviewPlayer.PreviewListener() {
            // Fits the preview into 64% of the screen height. Example: a 1080-wide view, a
            // 1080x1920 video and a 2340-pixel screen give realHeight 1920 and parentHeight
            // 1497.6. Since the video is taller, width shrinks to 1497.6 / 1920 * 1080 = 842 and
            // height becomes 1497.
            @Override
            public void makePreviewAspectFit(int videoWidth, int videoHeight) {
                int viewWidth = videoPlayer.getWidth();
                int viewHeight = videoPlayer.getHeight();
                ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                float parentHeight = ScreenUtils2.getScreenHeight()*0.64f;
                float realHeight = viewWidth/(videoWidth/(float)videoHeight);

                if( parentHeight< realHeight){
                    layoutParams.width = (int)(parentHeight/realHeight*viewWidth);
                }
                layoutParams.height = (int)Math.min(realHeight,parentHeight);
                videoPlayer.setLayoutParams(layoutParams);

            }
            // Users allowed to remove the mark get the delete flag saved and the preview
            // refreshed, which hides it. Others are sent to the watermark-removal purchase page.
            @Override
            public void onWaterMarkClick() {
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (VipPermissions.canDeleteWatermark(result)) {
                            //水印类型默认改变为无水印
                            AppPreferences2.getInstance().setDeleteWaterPrint(true);
                            refreshWaterMarkState();
                        } else {
                            NewMemberInfoActivity.startWithFunc(ShortVideoPublishActivity.this, PayType.TYPE_DELETE_WATER_MARK, false, "", "");
                            MobclickAgent.onEvent(getApplicationContext(), "clickWatermark");
                        }
                    }
                });
            }

            @Override
            public void clickLike() {

            }
        });
        // The listener is attached first; the path is set 500 ms later on the player's view.
        videoPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.setVideoPath(story.url);
            }
        }, 500);
    }

    /**
     * Decides how a local save proceeds, from fresh VIP data. The required level follows the
     * publish rules, except that VIDEO_CUT_VIDEO entries need 11 even without showBlackVip. Below
     * that level the first matching case wins: gold-coin payment, an unlocked original save, a
     * watermarked free save, an aeId original save, then the upgrade dialog. At or above it, the
     * original is saved when watermark removal applies or the text mark is blank; otherwise it is
     * watermarked.
     */
    private void checkSaveLocal() {
        MobclickAgent.onEvent(getApplicationContext(), "click_MVSaveVideoLocal");
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                String openedTime = result.info.authorityDesc.openedTime;
                final SimpleDateFormat simpleDateFormatYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                int compare = compareDate(openedTime, "2018-12-17 00:00", simpleDateFormatYMDHM);
                int levelRequired = vipLevelRequired;
                //对于2018-12-17号之前的钻石vip判定依然放开
                if (fromVideoEdit && compare <= 0) {
                    if (result.info.userLevel == 3) {
                        levelRequired = 3;
                    }
                }
                if (showBlackVip) {
                    if (videoDurationMs >= blackVipMinTime) {
                        levelRequired = 11;
                    }
                }
                // Applies whenever story is set, while the publish check also requires
                // showBlackVip.
                if (story != null) {
                    if (MakeType.parseEnterParams(story.getEnter_param()) == MakeType.VIDEO_CUT_VIDEO) {//来自影片裁剪
                        levelRequired = 11;
                    }
                }
                if (VipPermissions.isAuthorityInvalid(result)
                        || result.info.userLevel < levelRequired) {
                    // payPending lets an OK purchase result in onActivityResult rerun this check.
                    if (getBuilder().isNeedPayGoldCoin && getBuilder().goldCoinNum > 0 && !adUnlocked) {
                        payPending = true;
                        goldCoinDialog = new GoldCoinPayDlg();
                        goldCoinDialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 1, getBuilder().goldCoinNum, ShortVideoPublishActivity.this, getBuilder().hasAD, getBuilder().aeId);
                        return;
                    } else if (adUnlocked) {
                        saveVideoLocal(story.url);
                        return;
                    }
                    //页面参数设置为免费保存
                    if (getBuilder().isFreeSaveLocal) {
                        addWatermarkAndCompress(result);
                        return;
                    } else if (!TextUtils.isEmpty(getBuilder().aeId)) {
                        //如果有aeId字段,存储到本地仅仅只是做保存,不需要购买vip
                        saveVideoLocal(story.url);
                        return;
                    }
                    // Set before the dialog so that the purchase result resumes this save.
                    payPending = true;
                    showUpgradeDialog(result.info.userLevel, levelRequired, true);
                    return;
                }
                //去除水印，全局，没有存过水印
                if (VipPermissions.canDeleteWatermark(result) && AppPreferences2.getInstance().isDeleteWaterPrint() && AppPreferences2.getInstance().getCustomWaterPrintType() == -1) {
                    String projectFilePath = story.url;
                    saveVideoLocal(projectFilePath);
                    //文字水印为空时直接保存
                } else if(AppPreferences2.getInstance().getCustomWaterPrintType() == 0 && TextUtils.isEmpty(AppPreferences2.getInstance().getCustomWaterPrintText().trim())){
                    String projectFilePath = story.url;
                    saveVideoLocal(projectFilePath);
                }else {
                    addWatermarkAndCompress(result);
                }
            }
        });
    }

    /**
     * Builds one overlay per enabled corner flag, in the order top-left, bottom-left, top-right,
     * bottom-right. The bundled or image mark is scaled to a tenth of the video width with a
     * 30-pixel margin; a text mark (customBrand) keeps its own size and uses its height as the
     * margin.
     */
    private ArrayList<PicLayoutInfo> buildPicLayouts(String markFile, boolean customBrand, FFmpegUtil.FfmpegVideoInfo videoInfo) {
        ArrayList<Boolean> list = AppPreferences2.getInstance().getCustomWaterPrintPositions();
        ArrayList<PicLayoutInfo> arrayList = new ArrayList<>();
        if (list.get(0)) {
            PicLayoutInfo topLeft = new PicLayoutInfo(markFile);
            if (!customBrand) {
                // Example: a 1080-wide video gives 108, so a 216-wide mark is scaled by 0.5 and
                // placed at (30, 30).
                float scale = videoInfo.getWidth() / 10;
                topLeft.scale(scale / (float) topLeft.getPicRawWidth());
                int x2 = 30;
                int y2 = 30;
                topLeft.offset(x2, y2);
            } else {
                int x1 = topLeft.getPicRawHeight();
                int y1 = topLeft.getPicRawHeight();
                topLeft.offset(x1, y1);
            }
            arrayList.add(topLeft);
        }
        if (list.get(1)) {
            PicLayoutInfo leftBottom = new PicLayoutInfo(markFile);
            if (!customBrand) {
                float scale = videoInfo.getWidth() / 10;
                float scaleHeight = scale * (float) leftBottom.getPicRawHeight() / (float) leftBottom.getPicRawWidth();
                // The bottom edge also subtracts the scaled height. A 200x100 mark at width 108 is
                // 54 high, so on a 1920-high video y = 1920 - 54 - 30 = 1836.
                float y3 = videoInfo.getHeight() - scaleHeight - 30;
                leftBottom.scale(scale / (float) leftBottom.getPicRawWidth());
                leftBottom.offset(30, (int) y3);

            } else {

                int x1 = leftBottom.getPicRawHeight();
                // Text marks sit one mark-height from the left and two mark-heights up from the
                // bottom: a 300x50 text on a 1920-high video lands at (50, 1820).
                int y1 = videoInfo.getHeight() - leftBottom.getPicRawHeight() * 2;
                leftBottom.offset(x1, y1);
            }
            arrayList.add(leftBottom);
        }
        if (list.get(2)) {
            PicLayoutInfo rightTop = new PicLayoutInfo(markFile);
            if (!customBrand) {
                int scale = videoInfo.getWidth() / 10;
                // Right edge: 1080 - 108 - 30 = 942.
                int x3 = videoInfo.getWidth() - scale - 30;
                int y3 = 30;
                rightTop.scale(scale / (float) rightTop.getPicRawWidth());

                rightTop.offset(x3, y3);
            } else {
                // Text mark at the right edge: 1080 - 300 - 50 = 730, with y = 50.
                int x0 = videoInfo.getWidth() - rightTop.getPicRawWidth() - rightTop.getPicRawHeight();
                int y0 = rightTop.getPicRawHeight();
                rightTop.offset(x0, y0);
            }
            arrayList.add(rightTop);
        }
        if (list.get(3)) {
            PicLayoutInfo rightBottom = new PicLayoutInfo(markFile);

            if (!customBrand) {
                int scale = videoInfo.getWidth() / 10;
                float scaleHeight = scale * (float) rightBottom.getPicRawHeight() / (float) rightBottom.getPicRawWidth();
                int x3 = videoInfo.getWidth() - scale - 30;
                int y3 = (int) (videoInfo.getHeight() - scaleHeight - 30);
                rightBottom.scale(scale / (float) rightBottom.getPicRawWidth());

                rightBottom.offset(x3, y3);
            } else {
                int x0 = videoInfo.getWidth() - rightBottom.getPicRawWidth() - rightBottom.getPicRawHeight();
                int y0 = videoInfo.getHeight() - rightBottom.getPicRawHeight() * 2;
                rightBottom.offset(x0, y0);
            }
            arrayList.add(rightBottom);
        }
        // With no corner enabled the bottom-right layout is used, so the returned list is never
        // empty.
        if (arrayList.size() == 0) {
            PicLayoutInfo rightBottom = new PicLayoutInfo(markFile);

            if (!customBrand) {
                int scale = videoInfo.getWidth() / 10;
                float scaleHeight = scale * (float) rightBottom.getPicRawHeight() / (float) rightBottom.getPicRawWidth();
                int x3 = videoInfo.getWidth() - scale - 30;
                int y3 = (int) (videoInfo.getHeight() - scaleHeight - 30);

                rightBottom.scale(scale / (float) rightBottom.getPicRawWidth());
                rightBottom.offset(x3, y3);
            } else {
                int x0 = videoInfo.getWidth() - rightBottom.getPicRawWidth() - rightBottom.getPicRawHeight();
                int y0 = videoInfo.getHeight() - rightBottom.getPicRawHeight() * 2;
                rightBottom.offset(x0, y0);
            }
            arrayList.add(rightBottom);
        }
        return arrayList;
    }

    /**
     * Handles share responses posted on EventBus; only type 4 is cast to Share.Response. errorCode
     * 0 toasts success, -2 a cancel, and anything else a long failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveDyCode(BaseResp event) {
        if (event.getType() == 4) {
            Share.Response response = (Share.Response) event;
            switch (response.errorCode) {
                case 0:
                    Toast.makeText(this, " 分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, " 取消分享", Toast.LENGTH_SHORT).show();
                    break;


                default:
                    Toast.makeText(this, "数据错误，分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }

}
