/*
 * Previews a finished short video and lets the user save it to the album, publish it, share it or
 * hand it back to an editor, with each path gated on membership level, per-template sales rules
 * and coin payment. Saving goes through startPublish, which may first fetch the sales mode, and
 * then checkVipAndPublish chooses between copying the raw file, burning a watermark through
 * compressWithWatermark, or showing a pay or upgrade dialog; the save paths end in
 * saveVideoToAlbum, whose background thread reports to PublishHandler. Publishing goes through
 * onPublishClick and compressAndUpload, which watermark or transcode the video and post compress
 * events over EventBus. onNotifyEvent turns those events into dialog progress and then runs
 * publishAfterCompress and finishToMain. Fields such as story, localVideoPath, skipPayment,
 * payMode and the pending share or edit flags carry decisions across these asynchronous callbacks,
 * and payment results re-enter through onActivityResult and the 529 event.
 */
package com.syriRa.VCore.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.base.WaterPrintDraw;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AccountBindActivity;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.SetVideoCover2Activity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.school.BalanceCallback;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.MakeTypeChecker;
import com.syriRa.VCore.entity.AeType;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.entity.UploadLimitResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqUploadLimitBody;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.popwinodw.AutoSaveDraftPublishPopup;
import com.syriRa.VCore.popwinodw.BackPopupWindow;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.popwinodw.MainAndSaveDialog;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.CommonDialog;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.event.ActionEvent;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.MediaInfo;
import com.brareto.route.bean.PayType;
import com.brareto.route.bean.TimelineMedia;
import com.brareto.route.provider.ModuleProvider;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 */
@Route(path = "/app/videoPublish")
public class NewShortVideoPublishActivity extends BaseActivity implements GoldCoinView {





    @BindView(R.id.ll_publish_view)
    LinearLayout llPublishView;
    @BindView(R.id.tv_share_douyin)
    TextView tvShareDouyin;
    @BindView(R.id.tv_share_wechat)
    TextView tvShareWechat;
    @BindView(R.id.tv_share_qq)
    TextView tvShareQq;
    @BindView(R.id.tv_share_work)
    TextView tvShareWork;
    @BindView(R.id.tv_cancel_publish)
    TextView tvCancelPublish;
    @BindView(R.id.tv_save_draft_tip)
    TextView tvSaveDraftTip;
    /**
     * 是否跳过付费逻辑
     * 如果投放广告则跳过付费逻辑
     */
    private boolean skipPayment = false;
    @BindView(R.id.video_player)
    VideoPreviewPlayer videoPlayer;
    @BindView(R.id.ll_continue_to_edit)
    LinearLayout llContinueToEdit;
    @BindView(R.id.iv_save_draft)
    ImageView ivSaveDraft;
    @BindView(R.id.ll_publish_video)
    LinearLayout llPublishVideo;
    @BindView(R.id.iv_publish_video)
    ImageView ivPublishVideo;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.iv_add_cover)
    ImageView ivAddCover;
    @BindView(R.id.ll_save_and_share)
    LinearLayout llSaveAndShare;
    @BindView(R.id.iv_save_video)
    ImageView ivSaveVideo;

    /**
     * The story being saved or published, taken from the Builder in initView and changed along the
     * way: url is replaced by the compressed output and title by the description text.
     */
    private Story story;
    /**
     * Static so that launch can hand the callback over before the activity exists; onDestroy
     * clears it. It receives onLeave when the page is left for an editor, the cover screen or the
     * main page, and onSaveDraft from the draft button.
     */
    public static PublishCallback publishCallback;
    /**
     * Progress dialog created lazily on the first STORY_COMPRESS_START event and reused for later
     * runs; both compression flows dismiss it.
     */
    private DownLoadDialog downloadDialog;
    private Builder builder;
    /**
     * Shown only when the story carries a resource_url; if it is checked at publish time, the
     * project resource is uploaded before the story is posted.
     */
    @BindView(R.id.shareTemplate)
    CheckBox shareTemplate;

    /**
     * Album copy written by saveVideoToAlbum on its worker thread. Sharing and continue-editing
     * need this file to exist, and when it is missing they start a save first.
     */
    private String localVideoPath;
    /**
     * Set from the server by refreshUploadLimit; when true, onPublishClick opens the membership
     * page instead of uploading. It starts false, so publishing is allowed until a refresh says
     * otherwise.
     */
    private boolean uploadLimited = false;
    /**
     * Minimum user level for free saving or publishing. initData replaces it with the Builder's
     * needVipLevel, fetchSalesMode may replace it with a sales tier, and the checks raise it to 11
     * for long videos on black-VIP pages.
     */
    private int requiredVipLevel = 10;
    /**
     * Video length probed in initData; it is compared with maxDurationMs for the black-VIP rule
     * and with 240000 for the four-minute publish limit.
     */
    private int durationMs = 0;
    private boolean showBlackVip = false;
    /**
     * Defaults to 61 seconds and is replaced in initView by the timeout MakeTypeChecker gives for
     * the story's enter param; showUpgradeDialog recognises 61000 and 121000 when wording its
     * message.
     */
    private int maxDurationMs = 61 * 1000;
    /**
     * Set together with pendingShareType when a share is asked for before the album copy exists;
     * PublishHandler performs the share once the save finishes. Types 1, 2 and 3 map to
     * shareToWechat, shareToQq and shareToDouyin, as in requestShareAction.
     */
    private boolean sharePending = false;
    /**
     * The same deferral for editing: pendingEditType 5 opens the timeline editor and 6 the cut
     * editor after a successful save, and PublishHandler then skips the saved-location dialog.
     */
    private boolean editPending = false;
    private int pendingShareType = 0;
    private int pendingEditType = 4;
    /**
     * First sales entry for the AE or web function, kept only when its remain_count is non-empty.
     * While it is null, checkSalesAndPay falls back to the plain pay-or-upgrade check.
     */
    private FuncSalesModel salesModel;
    /**
     * 1 by default; checkSalesAndPay sets 2 for the coin-priced sales modes. It is passed to the
     * coin pay dialog and decides how event 529 marks the builder as paid.
     */
    private int payMode = 1;
    /**
     * Receives the save result from saveVideoToAlbum's thread; onDestroy nulls it, so a late
     * result is dropped.
     */
    private PublishHandler handler = new PublishHandler(this);

    /**
     * Burns a watermark into story.url for a local save and then saves the result to the album,
     * leaving story.url itself unchanged. The logo is chosen in order: non-members get the bundled
     * mark, custom type 1 uses the user's image, type 0 draws the user's text, and any other type
     * gets the bundled mark. A missing custom image or empty custom text skips composing and saves
     * the original file instead.
     */
    private void compressWithWatermark(UservipInfoResult info) {
        String videoFile = story.url;
        String dir = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId());
        // The user directory must exist before the logo PNG can be written into it.
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }

        // The dimensions are needed both to size a text watermark and to place the overlays in
        // buildPicLayoutList.
        FFmpegUtil.FfmpegVideoInfo videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), videoFile);
        boolean canDeleteWatermark = VipPermissions.canDeleteWatermark(info);
        // Becomes true only on the text branch. It tells buildPicLayoutList to keep the drawn
        // bitmap at its own size instead of scaling it to a tenth of the video width.
        boolean enableWaterPrint = true;

        // Bundled and text marks are rewritten to this one file on every run, so no bitmap from an
        // earlier run is reused.
        String logoPath = dir + "/ic_vcore_mark.png";

        // Non-members always get the bundled mark, whatever custom watermark they have configured.
        if (!canDeleteWatermark) {
            //先删除本地的文件
            FileUtils2.delete(logoPath);
            //保存图片到本地
            ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), logoPath, Bitmap.CompressFormat.PNG);
            //判断是否开启水印
            enableWaterPrint = false;

        } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
            // The custom image is used where it is, not copied into the user directory.
            logoPath = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
            if (!FileUtils2.isFileExists(logoPath)) {
                //下载
                saveVideoToAlbum(story.url);
                return;
            }
            enableWaterPrint = false;
        } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
            LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT start");
            LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT videoInfo.getHeight()" + (videoInfo.getHeight()));
            LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT videoInfo.getWidth()" + (videoInfo.getWidth()));
            LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT LocalData.getInstance().getWaterPrintText()" + (AppPreferences2.getInstance().getCustomWaterPrintText()));
            // The text bitmap is drawn for the shorter side of the video, for example 1080 for a
            // 1080x1920 clip, and written over the PNG at logoPath.
            if (!TextUtils.isEmpty(AppPreferences2.getInstance().getCustomWaterPrintText())){
                ImageUtils.save(new WaterPrintDraw(
                                (videoInfo.getHeight() > videoInfo.getWidth()) ? videoInfo.getWidth() : videoInfo.getHeight(),
                                AppPreferences2.getInstance().getCustomWaterPrintText(), 1)
                                .getBitmap(),
                        logoPath, Bitmap.CompressFormat.PNG);
                LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT success");
            }else {
                LogUtils.e("Get addLogoForDownload WATER_PRINT_TYPE_TEXT text null ,to  downLoadLocal(story.url)");
                saveVideoToAlbum(story.url);
                return;
            }
        } else {
            //先删除本地的文件
            FileUtils2.delete(logoPath);
            //保存图片到本地
            ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), logoPath, Bitmap.CompressFormat.PNG);
            //判断是否开启水印
            enableWaterPrint = false;
        }

        ArrayList<PicLayoutInfo> layouts = buildPicLayoutList(logoPath, enableWaterPrint, videoInfo);
        // Drops the last four characters of the path, so a path ending in a four-character
        // extension such as /x/clip.mp4 becomes /x/clip-compress.mp4.
        String outputVideo = story.url.substring(0, story.url.length() - 4) + "-compress.mp4";
        // The callbacks report through EventBus, so onNotifyEvent shows the progress dialog and
        // advances it.
        FFmpegUtil.composePicLayout(this, videoFile, layouts, outputVideo, 0, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                EventBus.getDefault().post(notifyEvent);
            }

            @Override
            public void onFinish(File file2, float finalPlayBackRate) {
                finishWith("");

            }

            @Override
            public void onFail(int code) {
                finishWith("视频处理失败了，建议您重试一次");
                videoPlayer.requestPlayOnPrepared();
            }

            @Override
            public void onProgress(float progress) {
                NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                Bundle data = new Bundle();
                // Progress arrives as a fraction; 0.42 becomes 42 for the dialog.
                data.putInt("progress", (int) (100 * progress));
                notifyEvent.setData(data);
                EventBus.getDefault().post(notifyEvent);

            }

            // This flow posts only START and PROGRESS, never COMPLETED, so saving through it never
            // triggers publishAfterCompress. It closes the progress dialog itself and, on success,
            // saves the composed output to the album.
            private void finishWith(String errMsg) {
                if (downloadDialog!=null  && downloadDialog.isShowing()){
                    downloadDialog.dismiss();
                }
                // On error only the toast is shown and nothing is saved.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils2.showShort(errMsg);
                    return;
                }

                //处理下载video
                saveVideoToAlbum(outputVideo);
            }
        });
    }

    /**
     * Prepares story.url for upload by either overlaying a watermark or transcoding to the minimum
     * canvas. On success it replaces story.url with the output and posts STORY_COMPRESS_COMPLETED,
     * so onNotifyEvent continues with publishAfterCompress. A failure posts the same event with
     * notify_msg, which ends in a toast and no upload.
     */
    private void compressAndUpload() {
        if (story == null) {
            return;
        }

        // Taps within two seconds of each other are ignored, so one publish cannot start two
        // encodes.
        if (TimeLogger.checkThrottle2s()) {
            return;
        }
        // The preview is paused so it does not keep playing during the encode.
        videoPlayer.suspend();
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult info) {
                super.onResult(info);

                String videoFile = story.url;

                FFmpegUtil.FfmpegVideoInfo videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), videoFile);
                UpdateVersionResult updateVersion = UpdateManager.getUpdateInfo();
                // Shorter output side in pixels from the update config, or 576 when unset; a set
                // value must be an integer string, or parseInt throws.
                int outputMinCanvas = Integer.parseInt(TextUtils.isEmpty(updateVersion.getMinCompCanvasSize()) ? "576" : updateVersion.getMinCompCanvasSize());
                // An empty compression bit rate falls back to 0, the value the local save path
                // passes.
                float minCompCanvasBitRate = Float.parseFloat(TextUtils.isEmpty(updateVersion.getCompBitRate()) ? "0" : updateVersion.getCompBitRate());
                "1".equals(updateVersion.getShortPublishCompress());
                // The output sits beside the source as tempMarkVideo with the source's extension,
                // so a later attempt writes to the same file.
                String outputVideo = FileUtils2.getDirName(story.url) + "tempMarkVideo" + "." + FileUtils2.getFileExtension(story.url);
                // A watermark is overlaid unless the builder grants free, logo-free saving, and
                // then only when the user cannot remove the mark or has a custom watermark (type
                // other than -1); in every other case the video is just transcoded.
                if (!getBuilder().isFreeSaveLocalAndNoLogo && (!VipPermissions.canDeleteWatermark(info) || AppPreferences2.getInstance().getCustomWaterPrintType() != -1)) {
                    String dir = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId());
                    if (!new File(dir).exists()) {
                        new File(dir).mkdirs();
                    }
                    boolean showWatermark = false;
                    String markPath = (dir + "/ic_vcore_mark.png");
                    //水印图片

                    FileUtils2.delete(markPath);
                    boolean canDeleteWatermark = VipPermissions.canDeleteWatermark(info);
                    if (!canDeleteWatermark) {
                        //先删除本地的文件
                        FileUtils2.delete(markPath);
                        //保存图片到本地
                        ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markPath, Bitmap.CompressFormat.PNG);
                        showWatermark = false;
                    } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
                        markPath = AppPreferences2.getInstance().getCustomWaterPrintImagePath();

                        showWatermark = false;
                    } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
                        LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT start");
                        LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT videoInfo.getHeight()" + (videoInfo.getHeight()));
                        LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT videoInfo.getWidth()" + (videoInfo.getWidth()));
                        LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT LocalData.getInstance().getWaterPrintText()" + (AppPreferences2.getInstance().getCustomWaterPrintText()));
                        // Blank custom text leaves nothing to overlay, so the video is transcoded
                        // as in the no-watermark branch and the method returns.
                        if (TextUtils.isEmpty(AppPreferences2.getInstance().getCustomWaterPrintText().trim())) {
                            LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT text null ");


                            float bitRate;
                            int width;
                            int height;
                            // Scales the video so its shorter side equals outputMinCanvas and
                            // keeps the aspect ratio: with 576, 1920x1080 gives 1024x576 and
                            // 1080x1920 gives 576x1024.
                            if (videoInfo.getWidth() >= videoInfo.getHeight()) {
                                height = outputMinCanvas;
                                width = (int) (videoInfo.getWidth() * (float) outputMinCanvas / videoInfo.getHeight());
                            } else {
                                width = outputMinCanvas;
                                height = (int) (videoInfo.getHeight() * (float) outputMinCanvas / videoInfo.getWidth());
                            }
                            String fileSize = FileUtils2.getSize(story.url);
                            // Average source bit rate in kilobits: bytes times 8, divided by the
                            // duration and by 1000. For example, 6,000,000 bytes over 30 gives
                            // 1600, which is kept, while a result of 3000 would be capped.
                            bitRate = (Long.parseLong(fileSize) * 8) / (videoInfo.getDuration()) / 1000f;
                            // Capped at 2400, and also set to 2400 when the estimate comes out as
                            // 0.
                            if (bitRate > 2400f || bitRate == 0) {
                                bitRate = 2400f;
                            }


                            transcodeVideo(story.url, outputVideo, width, height, (int) bitRate, videoInfo.getDuration());

                            return;
                        } else {
                            ImageUtils.save(new WaterPrintDraw(
                                            (videoInfo.getHeight() > videoInfo.getWidth()) ? videoInfo.getWidth() : videoInfo.getHeight(),
                                            AppPreferences2.getInstance().getCustomWaterPrintText(), 1)
                                            .getBitmap(),
                                    markPath, Bitmap.CompressFormat.PNG);
                            LogUtils.e("Get Upload WATER_PRINT_TYPE_TEXT success");
                            showWatermark = true;
                        }

                    } else {
                        //先删除本地的文件
                        FileUtils2.delete(markPath);
                        //保存图片到本地
                        ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markPath, Bitmap.CompressFormat.PNG);
                        //判断是否开启水印
                        showWatermark = false;
                    }
                    ArrayList<PicLayoutInfo> layouts = buildPicLayoutList(markPath, showWatermark, videoInfo);
                    // Unlike the local-save flow, this one passes the configured
                    // minCompCanvasBitRate, and its finishWith posts STORY_COMPRESS_COMPLETED,
                    // which leads on to publishAfterCompress.
                    FFmpegUtil.composePicLayout(BaseApplication.getInstance(), story.url, layouts, outputVideo, minCompCanvasBitRate, new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {
                            NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                            EventBus.getDefault().post(notifyEvent);
                        }

                        @Override
                        public void onFinish(File file2, float finalPlayBackRate) {
                            // Later steps upload the composed file, so story.url is switched to it
                            // only on success.
                            story.url = outputVideo;
                            finishWith("");

                        }

                        @Override
                        public void onFail(int code) {
                            finishWith("视频处理失败了，建议您重试一次");
                            videoPlayer.requestPlayOnPrepared();
                        }

                        @Override
                        public void onProgress(float progress) {
                            NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                            Bundle data = new Bundle();
                            data.putInt("progress", (int) (100 * progress));
                            notifyEvent.setData(data);
                            EventBus.getDefault().post(notifyEvent);
                        }

                        // An empty message marks success; a non-empty one travels as notify_msg,
                        // and onNotifyEvent shows it instead of continuing.
                        private void finishWith(String errMsg) {
                            NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                            if (!TextUtils.isEmpty(errMsg)) {
                                Bundle data = new Bundle();
                                data.putString("notify_msg", errMsg);
                                notifyEvent.setData(data);
                            }
                            EventBus.getDefault().post(notifyEvent);
                        }
                    });
                } else {

                    float bitRate;
                    int width;
                    int height;
                    if (videoInfo.getWidth() >= videoInfo.getHeight()) {
                        height = outputMinCanvas;
                        width = (int) (videoInfo.getWidth() * (float) outputMinCanvas / videoInfo.getHeight());
                    } else {
                        width = outputMinCanvas;
                        height = (int) (videoInfo.getHeight() * (float) outputMinCanvas / videoInfo.getWidth());
                    }

                    // Same estimate as above, but the size comes from File.length; a result of 0,
                    // for example for a missing file, becomes 2400.
                    bitRate = (new File(story.url).length() * 8) / (videoInfo.getDuration()) / 1000f;
                    if (bitRate > 2400f || bitRate == 0) {
                        bitRate = 2400f;
                    }

                    transcodeVideo(story.url, outputVideo, width, height, (int) bitRate, videoInfo.getDuration());
                }
            }
        });
    }

    /**
     * Asks the server for the coin account and reports whether amount2 covers price, together with
     * the balance. A missing body, a network error or a failed result all lead to
     * onBalanceCheckFailed. For example, a balance of 80 against a price of 100 gives hasEnough
     * false with 80.
     */
    private void checkGoldCoinBalance(int price, BalanceCallback callback) {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> t) {
                if (t != null && t.info != null) {
                    callback.onBalanceChecked(t.info.getAmount2() >= price, t.info.getAmount2());
                } else {
                    callback.onBalanceCheckFailed();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onBalanceCheckFailed();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                callback.onBalanceCheckFailed();
            }

        });
    }

    /**
     * Re-reads the upload limit after a successful membership result; a response without info
     * leaves uploadLimited unchanged.
     */
    private void refreshUploadLimit() {
        ApiClient.getUploadLimit(new ReqUploadLimitBody("0").getRequest()).subscribe(new ResultObserver<UploadLimitResult>() {
            @Override
            public void onResult(UploadLimitResult result) {
                super.onResult(result);
                if (result != null && result.getInfo() != null) {
                    uploadLimited = result.getInfo().isLimit();
                }
            }
        });
    }

    /**
     * Runs after a successful compression. With the template box ticked and a resource present,
     * finishToMain is reached only once the resource upload succeeds; otherwise resource_url is
     * cleared, so the story is posted without a template.
     */
    private void publishAfterCompress() {
        if (shareTemplate.isChecked() && !TextUtils.isEmpty(story.resource_url)) {
            uploadResourceIfNeeded(story.resource_url);
        } else {
            story.resource_url = null;
            finishToMain();
        }
    }

    /**
     * Sets what the preview shows as a watermark. Eligible members see the default mark unless
     * they turned it off and have no custom watermark; everyone else sees it unless the builder
     * grants logo-free saving. A custom image (type 1) or custom text (type 0) then hides the
     * default mark and draws the custom one at the chosen corners.
     */
    private void updateWatermarkState() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult info) {
                super.onResult(info);

                int requiredLevel = requiredVipLevel;
                // On black-VIP pages, a video at or above maxDurationMs needs level 11; for
                // example, 70000 ms against a 61000 ms limit qualifies.
                if (showBlackVip && durationMs >= maxDurationMs) {
                    requiredLevel = 11;
                }

                // A required level of 0 or less can never pass this check, so such a level always
                // shows the non-member state.
                if (!VipPermissions.isAuthorityInvalid(info) && info.info.userLevel >= requiredLevel && requiredLevel > 0) {
                    videoPlayer.setWaterPrintVisible(
                            !AppPreferences2.getInstance().isDeleteWaterPrint() || AppPreferences2.getInstance().getCustomWaterPrintType() != -1
                    );

                } else {
                    videoPlayer.setWaterPrintVisible(!getBuilder().isFreeSaveLocalAndNoLogo);
                }

                // Needs at least four entries, one per corner, read by index 0 to 3.
                ArrayList<Boolean> customWaterPrintPositions = AppPreferences2.getInstance().getCustomWaterPrintPositions();
                if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
                    videoPlayer.setWaterPrintVisible(false);
                    String customWaterPrintImagePath = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                    videoPlayer.setWaterPrintImages(
                            customWaterPrintPositions.get(0),
                            customWaterPrintPositions.get(1),
                            customWaterPrintPositions.get(2),
                            customWaterPrintPositions.get(3),
                            customWaterPrintImagePath
                    );
                } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
                    videoPlayer.setWaterPrintVisible(false);
                    String customWaterPrintText = AppPreferences2.getInstance().getCustomWaterPrintText();
                    videoPlayer.setBrandTexts(
                            customWaterPrintPositions.get(0),
                            customWaterPrintPositions.get(1),
                            customWaterPrintPositions.get(2),
                            customWaterPrintPositions.get(3),
                            customWaterPrintText
                    );
                }
            }
        });
    }

    /**
     * Needs storage permission. Edits work on the album copy, so when that copy is missing the
     * request is parked in editPending and a save is started, after which PublishHandler opens the
     * editor. Type 5 is the timeline editor and 6 the cut editor; other values do nothing.
     */
    private void requestEditAction(int type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (!TextUtils.isEmpty(localVideoPath) && new File(localVideoPath).exists()) {
                                switch (type) {
                                    case 5:
                                        openTimelineEditor();
                                        break;
                                    case 6:
                                        openCutEditor();
                                        break;
                                }
                            } else {
                                editPending = true;
                                pendingEditType = type;
                                startPublish();
                            }
                        } else {
                            ToastUtils2.showShort("请允许Clipora访问您设备上的照片、媒体内容和文件权限");
                        }
                    }
                });
    }

    /**
     * Same pattern as requestEditAction, for sharing: 1 WeChat, 2 QQ, 3 Douyin. The share runs at
     * once when the album copy exists, otherwise after the save started here. That save can still
     * stop at a pay or upgrade dialog, which leaves the share pending.
     */
    private void requestShareAction(int type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (!TextUtils.isEmpty(localVideoPath) && new File(localVideoPath).exists()) {
                                switch (type) {
                                    case 1:
                                        shareToWechat();
                                        break;
                                    case 2:
                                        shareToQq();
                                        break;
                                    case 3:
                                        shareToDouyin();
                                        break;
                                }
                            } else {
                                sharePending = true;
                                pendingShareType = type;
                                startPublish();
                            }
                        } else {
                            ToastUtils2.showShort("请允许Clipora访问您设备上的照片、媒体内容和文件权限");
                        }
                    }
                });
    }


    /**
     * 执行转码命令
     */
    private void transcodeVideo(String orignPath, String outputPath, int width, int height, int bitRate, float duration) {
        // The arguments are built one by one, so paths that contain spaces stay single arguments.
        String[] steps = {"-y", // 强行执行
                "-i", orignPath, // 文件
                "-bits_per_raw_sample", "8", // 色彩精度
                "-s", width + "x" + height, // 压缩尺寸
                "-vcodec", "libx264",  // 视频编码 h264
                "-b:v", bitRate + "k", // 码率
                "-preset", "veryfast", // 编码
                outputPath};
        // Runs the command as a single step that covers the whole progress range. The callbacks
        // mirror the watermark flow, so onNotifyEvent drives the same dialog and, on success,
        // calls publishAfterCompress.
        Float[] progressRates = {1.0f};
        FFmpegUtil.executeFfmpegSteps(this, duration, new String[][]{steps}, progressRates, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                EventBus.getDefault().post(notifyEvent);
            }

            @Override
            public void onFinish(File file1, float playBackRate) {
                // On success the transcoded file replaces story.url, and a COMPLETED event without
                // a message continues to publishAfterCompress.
                story.url = outputPath;
                NotifyEvent completedEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                EventBus.getDefault().post(completedEvent);
            }

            @Override
            public void onFail(int code) {
                // A failure also posts COMPLETED, but with notify_msg set, so onNotifyEvent only
                // shows the toast.
                NotifyEvent completedEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                Bundle data = new Bundle();
                data.putString("notify_msg", "\"视频处理失败了，建议您重试一次\"");
                completedEvent.setData(data);
                EventBus.getDefault().post(completedEvent);
            }

            @Override
            public void onProgress(float progress) {
                NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                Bundle data = new Bundle();
                data.putInt("progress", (int) (100 * progress));
                notifyEvent.setData(data);
                EventBus.getDefault().post(notifyEvent);
            }
        });

    }

    /**
     * On a worker thread, copies videoUrl to the per-user video path named after story.id and
     * registers it in the album. It then posts arg1 1 or 0 to PublishHandler, which dismisses the
     * progress shown below. localVideoPath is assigned even when the copy fails.
     */
    private void saveVideoToAlbum(String videoUrl) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The destination depends on story.user_id and story.id, so saving the same story
                // again writes to the same file.
                localVideoPath = DirectoryManager.getInstance().getVideoFilePath(DirectoryManager.getInstance().getUserIdSuffix(story.user_id), story.id);
                boolean bRet = FileUtils2.copy(videoUrl, localVideoPath);
                LogUtils.e("短视频发布页面保存-------", bRet ? "成功" : "失败");
                if (bRet) {
                    AlbumUtils.saveVideoInAlbum(NewShortVideoPublishActivity.this, new File(localVideoPath));
                }
                Message msg = new Message();
                msg.arg1 = bRet ? 1 : 0;
                // handler is null after onDestroy, and the result is then dropped.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();

        // Runs on the calling thread right after the worker starts; the handler dismisses it when
        // the result arrives.
        showProgress();
    }

    /**
     * Lazily creates a default Builder, so calls made before initView assigns one still get
     * non-null settings.
     */
    private Builder getBuilder() {
        if (builder == null) {
            builder = Builder.create();
        }
        return builder;
    }

    /**
     * Loads the sales rules for aeId, which must parse as an integer. It always ends in
     * checkVipAndPublish, whether the request fails, finds nothing or finds an entry. An entry
     * counts only if its remain_count is non-empty; for web functions in sales mode 1, its
     * description names the required tier, and that sets requiredVipLevel.
     */
    private void fetchSalesMode() {
        ApiClient.listFuncSales(Integer.parseInt(getBuilder().aeId), "")
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {

                    @Override
                    public void onError(Throwable t) {
                        checkVipAndPublish();
                    }

                    @Override
                    public void onFailed(Result result) {
                        checkVipAndPublish();
                    }

                    @Override
                    public void onResult(ListResult<FuncSalesModel> result) {
                        super.onResult(result);
                        if (result.list != null && result.list.size() > 0) {
                            if (!TextUtils.isEmpty(result.list.get(0).getRemain_count())) {
                                //查询到了
                                salesModel = result.list.get(0);
                                if ("1".equals(salesModel.getSales_mode()) && getBuilder().isWebFunc && !TextUtils.isEmpty(salesModel.getSales_mode_desc())) {
                                    String descStr = salesModel.getSales_mode_desc();
                                    int requiredLevel = 10;
                                    // The four tier names map to levels 10, 3, 11 and 20 in the
                                    // order listed; any other text keeps 10.
                                    switch (descStr) {
                                        case "金钻":
                                            requiredLevel = 10;
                                            break;
                                        case "银钻":
                                            requiredLevel = 3;
                                            break;
                                        case "黑钻":
                                            requiredLevel = 11;
                                            break;
                                        case "至尊黑钻":
                                            requiredLevel = 20;
                                            break;
                                    }
                                    requiredVipLevel = requiredLevel;
                                }
                                checkVipAndPublish();

                                return;
                            }

                        }
                        //没查询着
                        checkVipAndPublish();
                    }
                });
    }

    /**
     * Builds one overlay for each corner enabled in the saved positions, in the order left-top,
     * left-bottom, right-top, right-bottom. When no corner is enabled it falls back to
     * right-bottom, so the list is never empty.
     */
    private ArrayList<PicLayoutInfo> buildPicLayoutList(String logoPath, boolean enableWaterPrint, FFmpegUtil.FfmpegVideoInfo videoInfo) {
        ArrayList<Boolean> customWaterPrintPositions = AppPreferences2.getInstance().getCustomWaterPrintPositions();

        ArrayList<PicLayoutInfo> layouts = new ArrayList<>();

        //选择第一个
        if (customWaterPrintPositions.get(0)) {
            //处理左上角水印
            PicLayoutInfo leftTopLayout = new PicLayoutInfo(logoPath);
            // A drawn text bitmap keeps its size and is inset by its own height, so a 300x60
            // bitmap sits at (60, 60).
            if (enableWaterPrint) {
                leftTopLayout.offset(leftTopLayout.getPicRawHeight(), leftTopLayout.getPicRawHeight());
            } else {
                // An image logo is scaled to a tenth of the video width and inset 30 px. On a
                // 1080-wide video it becomes 108 px wide, so a 216-wide logo gets a factor of 0.5.
                float scale = videoInfo.getWidth() / 10.0f;
                leftTopLayout.scale(scale / leftTopLayout.getPicRawWidth());
                leftTopLayout.offset(30, 30);
            }
            layouts.add(leftTopLayout);
        }

        //选择第二个
        if (customWaterPrintPositions.get(1)) {
            //处理左下角水印
            PicLayoutInfo leftBottomLayout = new PicLayoutInfo(logoPath);
            if (enableWaterPrint) {
                // The bottom inset mirrors the top: y is the video height minus twice the bitmap
                // height, for example 1920 - 120 = 1800 for a 60-high bitmap.
                leftBottomLayout.offset(leftBottomLayout.getPicRawHeight(),
                        videoInfo.getHeight() - leftBottomLayout.getPicRawHeight() * 2);
            } else {
                float scale = videoInfo.getWidth() / 10.0f;
                // Bottom placement needs the scaled height. A 200x80 logo scaled to width 108 is
                // 43.2 high, so on a 1920-high video offY is 1920 - 43.2 - 30 = 1846.8, truncated
                // to 1846.
                float scaledHeight = leftBottomLayout.getPicRawHeight() * scale / leftBottomLayout.getPicRawWidth();
                float offY = videoInfo.getHeight() - scaledHeight - 30;
                leftBottomLayout.scale(scale / leftBottomLayout.getPicRawWidth());
                leftBottomLayout.offset(30, (int) offY);
            }
            layouts.add(leftBottomLayout);
        }

        //选择第三个
        if (customWaterPrintPositions.get(2)) {
            //处理右上角水印
            PicLayoutInfo rightTopLayout = new PicLayoutInfo(logoPath);
            if (enableWaterPrint) {
                // The right edge is inset by the bitmap height: 1080 - 300 - 60 = 720 for a 300x60
                // bitmap.
                rightTopLayout.offset(videoInfo.getWidth() - rightTopLayout.getPicRawWidth() - rightTopLayout.getPicRawHeight(),
                        rightTopLayout.getPicRawHeight());
            } else {
                float scale = videoInfo.getWidth() / 10.0f;
                // Left edge of a logo a tenth of the width wide: 1080 - 108 = 972, and the 30 px
                // margin then gives 942.
                float offX = videoInfo.getWidth() - scale;
                rightTopLayout.scale(scale / rightTopLayout.getPicRawWidth());
                rightTopLayout.offset((int) (offX - 30), 30);
            }
            layouts.add(rightTopLayout);
        }

        //选择第四个
        if (customWaterPrintPositions.get(3)) {
            //处理右下角水印
            PicLayoutInfo rightBottomLayout = new PicLayoutInfo(logoPath);
            if (enableWaterPrint) {
                rightBottomLayout.offset(videoInfo.getWidth() - rightBottomLayout.getPicRawWidth() - rightBottomLayout.getPicRawHeight(),
                        videoInfo.getHeight() - rightBottomLayout.getPicRawHeight() * 2);
            } else {
                float scale = videoInfo.getWidth() / 10.0f;
                float scaledHeight = rightBottomLayout.getPicRawHeight() * scale / rightBottomLayout.getPicRawWidth();
                float offX = videoInfo.getWidth() - scale;
                float offY = videoInfo.getHeight() - scaledHeight - 30;
                rightBottomLayout.scale(scale / rightBottomLayout.getPicRawWidth());
                rightBottomLayout.offset((int) (offX - 30), (int) offY);
            }
            layouts.add(rightBottomLayout);
        }

        // With no corner chosen, the default right-bottom mark is still added, identical to the
        // fourth case.
        if (layouts.size() == 0) {
            //添加一个水印
            //处理右下角水印
            PicLayoutInfo rightBottomLayout = new PicLayoutInfo(logoPath);
            if (enableWaterPrint) {
                rightBottomLayout.offset(videoInfo.getWidth() - rightBottomLayout.getPicRawWidth() - rightBottomLayout.getPicRawHeight(),
                        videoInfo.getHeight() - rightBottomLayout.getPicRawHeight() * 2);
            } else {
                float scale = videoInfo.getWidth() / 10.0f;
                float scaledHeight = rightBottomLayout.getPicRawHeight() * scale / rightBottomLayout.getPicRawWidth();
                float offX = videoInfo.getWidth() - scale;
                float offY = videoInfo.getHeight() - scaledHeight - 30;
                rightBottomLayout.scale(scale / rightBottomLayout.getPicRawWidth());
                rightBottomLayout.offset((int) (offX - 30), (int) offY);
            }
            layouts.add(rightBottomLayout);
        }

        return layouts;
    }

    /**
     * Decides payment when the user lacks the required level on an AE or web-function page. Web
     * functions may switch to coin payment (mode 0, price from the description) or to diamond
     * payment (mode 3, handled entirely by the balance dialogs). Otherwise, remaining free uses
     * allow a watermarked save, a paid template saves the raw file, and anything else goes to
     * showPayOrUpgrade.
     */
    private void checkSalesAndPay(UservipInfoResult info, int vipLevel) {
        if (salesModel != null) {
            final int aeId = Integer.parseInt(getBuilder().aeId);
            int remainCount = 0;
            try {
                // An unparsable count stays 0, which means no free uses are left.
                remainCount = Integer.parseInt(salesModel.getRemain_count());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (getBuilder().isWebFunc) {
                String salesMode = salesModel.getSales_mode();
                // Only modes 0 and 3 change anything; other modes fall through to the remain-count
                // check.
                switch (salesMode) {
                    case "0":
                        getBuilder().setNeedPayGoldCoin(true);
                        int goldCoinNum = 0;
                        if (!TextUtils.isEmpty(salesModel.getSales_mode_desc())) {
                            //获取工币
                            goldCoinNum = Integer.parseInt(salesModel.getSales_mode_desc());
                        }
                        getBuilder().setGoldCoinNum(goldCoinNum);
                        payMode = 2;
                        // Coin pricing overrides a seeded-ad skip, so showPayOrUpgrade shows the
                        // coin dialog.
                        skipPayment = false;
                        break;
                    case "3":
                        if (!TextUtils.isEmpty(salesModel.getSales_mode_desc())) {
                            int diamonNeed = Integer.parseInt(salesModel.getSales_mode_desc());
                            payMode = 2;
                            // Diamond payment returns early. Success in DiamondPayDialog posts
                            // event 529, which marks the builder paid and restarts startPublish.
                            checkGoldCoinBalance(diamonNeed, new BalanceCallback() {
                                @Override
                                public void onBalanceChecked(boolean hasEnough, int leftCoin) {
                                    if (hasEnough) {
                                        //显示支付
                                        showSchoolPayDialog(leftCoin, diamonNeed, aeId + "");
                                    } else {
                                        //显示充值
                                        showSchoolCoinDialog(leftCoin, diamonNeed);

                                    }
                                }

                                @Override
                                public void onBalanceCheckFailed() {
                                    System.out.println("检查余额失败");
                                }
                            });
                            return;
                        }
                        break;
                }
            }

            //判断是否需要付费

            //获取剩余次数
            if (remainCount > 0) {
                // A free use saves with the watermark and reports the use to the server.
                compressWithWatermark(info);
                //统计次数
                reportPublish(aeId);
            } else {
                //查询是否收费:
                if (salesModel.getIs_paid()) {
                    // With no free uses left, a paid template saves the raw file without a mark.
                    saveVideoToAlbum(story.url);
                } else {
                    showPayOrUpgrade(info, vipLevel);
                }

            }

        } else {
            //正常权限检查流程
            showPayOrUpgrade(info, vipLevel);
        }
    }

    /**
     * With hasBackEdit true, the save dialog runs first, and either outcome notifies the callback,
     * posts the leave events, closes the module provider and finishes. With false the page simply
     * finishes.
     */
    private void exitPage(boolean hasBackEdit) {
        if (hasBackEdit) {
            new MainAndSaveDialog().showByType(this, MainAndSaveDialog.DialogType.save, new MainAndSaveDialog.DialogCallback() {
                @Override
                public void onFinished() {
                    if (null != publishCallback) {
                        publishCallback.onLeave();
                    }
                    EventBus.getDefault().post(new NotifyEvent(530));
                    EventBus.getDefault().post(new ActionEvent(546));

                    // The route lookup returns the provider registered at that path, and the
                    // instanceof check also rules out null.
                    ModuleProvider provider = (ModuleProvider) ARouter.getInstance().build("/time3d/provider").navigation();
                    if (provider instanceof ModuleProvider) {
                        ModuleProvider provider1 = provider;
                        provider1.close();
                    }
                    finish();
                }

                @Override
                public void onSkipped() {
                    if (null != publishCallback) {
                        publishCallback.onLeave();
                    }
                    EventBus.getDefault().post(new NotifyEvent(530));
                    EventBus.getDefault().post(new ActionEvent(546));

                    ModuleProvider provider = (ModuleProvider) ARouter.getInstance().build("/time3d/provider").navigation();
                    if (provider instanceof ModuleProvider) {
                        ModuleProvider provider1 = provider;
                        provider1.close();
                    }
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 第二步上传工程模板
     */
    private void uploadTemplateZip(String preFixUrl, String qiniuToken, String compressedAePath) {
        // Uploads the zip at compressedAePath to cloud storage with the token from
        // requestUploadToken, under the key accountId_filename without its extension. On success
        // story.resource_url becomes prefix, a slash and the returned key, and the page finishes
        // to main; any failure only shows a toast and the user stays here.
        String filePath = compressedAePath;
        File file = new File(filePath);

        UploadManager uploadManager = new UploadManager();
        UpCompletionHandler mCompleteCallback = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    try {
                        String aePath = response.getString("key");
                        String aeUrl = preFixUrl + "/" + aePath;

                        story.resource_url = aeUrl;

                        finishToMain();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils2.showLong("上传工程模板失败");
                    }
                } else {
                    ToastUtils2.showLong("上传工程模板失败");
                }

            }
        };
        // Always reports not cancelled, so the upload is never aborted from this side.
        UpCancellationSignal uploadCancelChecker = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        // The content type is sent as application/zip.
        uploadManager.put(filePath, UserSession.getAccountId() + "_" + FileUtils2.getFileNameNoExtension(file), qiniuToken, mCompleteCallback, new UploadOptions(null, "application/zip", true, null, uploadCancelChecker));
    }

    /**
     * Checks, in order: a pending coin price, which shows the coin dialog unless payment is
     * skipped; the skip flag; logo-free and watermarked free saves; and finally the upgrade
     * dialog. Both dialog branches set awaitingPayResult, so a successful result in
     * onActivityResult resumes startPublish.
     */
    private void showPayOrUpgrade(UservipInfoResult info, int vipLevel) {
        //查询是否需要扣费
        if (getBuilder().isNeedPayGoldCoin && getBuilder().goldCoinNum > 0 && !skipPayment) {
            awaitingPayResult = true;
            //显示支付框
            goldCoinDialog = new GoldCoinPayDlg();
            goldCoinDialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", payMode, getBuilder().goldCoinNum, this, getBuilder().hasAD, getBuilder().aeId);

            //判断是否跳过付费
        }else if (skipPayment){
            //跳过付费并且跳过扣费逻辑
            saveVideoToAlbum(story.url);
        }else if (getBuilder().isFreeSaveLocalAndNoLogo) {
            saveVideoToAlbum(story.url);
        } else if (getBuilder().isFreeSaveLocal) {
            compressWithWatermark(info);
        } else {
            //显示升级
            awaitingPayResult = true;
            showUpgradeDialog(info.info.userLevel, vipLevel, true);
        }
    }

    /**
     * Validates and starts an upload. Videos over 240000 ms (four minutes) are refused when the
     * builder asks for a time limit, and a blank description puts focus on the input instead.
     * Upload-limited users are sent to the membership page. Otherwise a missing cover is replaced
     * by the launcher icon and compressAndUpload runs, behind a level check when the builder
     * requires VIP.
     */
    private void onPublishClick() {

        if (getBuilder().isNeedTimeLimit && durationMs > 240000) {
            ToastUtils2.showShort(" 短视频发布目前只支持4分钟以内");
            return;
        }

        story.title = etDesc.getText().toString();
        // Whitespace-only text counts as empty and is cleared, so it is not kept as the title.
        if (TextUtils.isEmpty(story.title) || TextUtils.isEmpty(story.title.trim())) {

            story.title = "";
            ToastUtils2.showShort("请描述一下吧");
            KeyboardUtils.showSoftInput(etDesc);
            etDesc.setFocusable(true);
            etDesc.setFocusableInTouchMode(true);
            etDesc.requestFocus();
            return;
        }
        // Analytics are split by whether the story is an AE video.
        if (MakeType.AE_VIDEO == MakeType.parseEnterParams(story.getEnter_param())) {
            MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Compose_SaveShare", getBuilder().aeTitle);
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Compose_SaveShare", MakeType.getParam2_Desc(story.getEnter_param()));
        }

        //走发布流程
        if (!uploadLimited) {
            //问题：视频封面没点击视频无封面再上传

            if (!FileUtils2.isFileExists(story.image1)) {

                // The cover file is missing, so the launcher icon is cached and used as the upload
                // cover.
                Bitmap videoPlayDefBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                String saveBitmapToCache = BitmapUtils.saveBitmapToCache(videoPlayDefBitmap);

                story.image1 = saveBitmapToCache;
            }
            if (getBuilder().isPublishNeedVip) {

                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult info) {
                        super.onResult(info);
                        int requiredLevel = requiredVipLevel;
                        if (showBlackVip && durationMs >= maxDurationMs) {
                            requiredLevel = 11;
                        }
                        // Here the cut-video rule applies only on black-VIP pages, unlike in
                        // checkVipAndPublish, where it always applies.
                        if (showBlackVip && story != null
                                && MakeType.parseEnterParams(story.getEnter_param()) == MakeType.VIDEO_CUT_VIDEO) {
                            requiredLevel = 11;
                        }

                        if ((!VipPermissions.isAuthorityInvalid(info)) && info.info.userLevel >= requiredLevel) {
                            MobclickAgent.onEvent(getApplicationContext(), "editVideoUpload");
                            compressAndUpload();

                        } else {
                            // Kept false so that coming back from the membership page does not
                            // restart the local-save flow.
                            awaitingPayResult = false;
                            showUpgradeDialog(info.info.userLevel, requiredLevel, false);
                        }


                    }
                });
            } else {
                MobclickAgent.onEvent(getApplicationContext(), "editVideoUpload");
                compressAndUpload();
            }
        } else {
            // The upload limit is reached, so the company VIP page opens with the story;
            // onActivityResult later refreshes the limit.
            NewMemberInfoActivity.start(this, PayType.TYPE_OPEN_COMPANY_VIP, story, false);
        }
    }

    /**
     * Records one use of the template on the server; every outcome is ignored.
     */
    private void reportPublish(int aeId) {
        ApiClient.saveFunc(aeId)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onFailed(Result result) {

                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * The central save decision. Eligible members save the raw file when they removed the mark
     * without a custom watermark or have blank custom text, and otherwise get the watermarked
     * copy. Other users save raw if the builder is paid, go through checkSalesAndPay on AE or
     * web-function pages, or otherwise reach showPayOrUpgrade.
     */
    private void checkVipAndPublish() {


        //检查会员权限并保存
        MobclickAgent.onEvent(getApplicationContext(), "click_MVSaveVideoLocal");
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult info) {
                super.onResult(info);
                int requiredLevel = requiredVipLevel;
                if (showBlackVip && durationMs >= maxDurationMs) {
                    requiredLevel = 11;
                }
                // Cut-video stories always need level 11 for saving, whatever their duration.
                if (story != null
                        && MakeType.parseEnterParams(story.getEnter_param()) == MakeType.VIDEO_CUT_VIDEO) {
                    requiredLevel = 11;
                }

                // A required level of 0 or below fails this check, so such pages always take the
                // payment path.
                if (!VipPermissions.isAuthorityInvalid(info) && info.info.userLevel >= requiredLevel && requiredLevel > 0) {
                    if (VipPermissions.canDeleteWatermark(info) && AppPreferences2.getInstance().isDeleteWaterPrint() && AppPreferences2.getInstance().getCustomWaterPrintType() == -1) {
                        saveVideoToAlbum(story.url);
                    } else {
                        if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0 && TextUtils.isEmpty(AppPreferences2.getInstance().getCustomWaterPrintText().trim())) {
                            saveVideoToAlbum(story.url);
                        } else {
                            compressWithWatermark(info);
                        }
                    }

                } else {
                    // is_paid is set by the builder, or by event 529 after a payment.
                    boolean isPay = getBuilder().is_paid;
                    if (isPay) {
                        //走兑换逻辑
                        saveVideoToAlbum(story.url);
                    } else {

                        if (AeType.isAeType(getBuilder().aeId) || getBuilder().isWebFunc) {
                            checkSalesAndPay(info, requiredLevel);
                            return;
                        }
                        //不走AE逻辑
                        showPayOrUpgrade(info, requiredLevel);
                    }
                }
            }
        });
    }

    /**
     * Entry point for saving. AE and web-function pages first fetch their sales rules, which ends
     * in checkVipAndPublish, while other pages go there directly. Pending share and edit actions
     * and payment results all re-enter here.
     */
    private void startPublish() {
        if (AeType.isAeType(getBuilder().aeId) || getBuilder().isWebFunc) {
            fetchSalesMode();
            return;
        }
        checkVipAndPublish();
    }

    /**
     * Each share method repeats this guard because PublishHandler also calls them after a save,
     * not only requestShareAction.
     */
    private void shareToDouyin() {
        if (story == null || TextUtils.isEmpty(localVideoPath) || !new File(localVideoPath).exists()) {
            ToastUtils2.showShort("视频数据错误，分享失败！");
            return;
        }

        SharePublisher.shareToDouyin(this, localVideoPath);
    }

    private void shareToQq() {
        if (story == null || TextUtils.isEmpty(localVideoPath) || !new File(localVideoPath).exists()) {
            ToastUtils2.showShort("视频数据错误，分享失败！");
            return;
        }

        SharePublisher.shareToQQ(this, localVideoPath);
    }

    private void shareToWechat() {
        if (story == null || TextUtils.isEmpty(localVideoPath) || !new File(localVideoPath).exists()) {
            ToastUtils2.showShort("视频数据错误，分享失败！");
            return;
        }

        SharePublisher.shareToWechat(this, localVideoPath);
    }

    /**
     * Must run after initView, which sets builder and story. It fills in the creation time and,
     * for a new story, the id and owner; probes the duration; sets up the preview player and its
     * watermark handling; and sizes the player to the video.
     */
    private void initData() {
        requiredVipLevel = getBuilder().needVipLevel;
        // Seconds since the epoch. A story without an id reuses this value as its id, which also
        // names the album copy.
        String createTime = String.valueOf(System.currentTimeMillis() / 1000);
        story.create_time = createTime;
        if (TextUtils.isEmpty(story.id)) {
            story.id = createTime;
            UserInfo userInfo = UserSession.getUserInfo();
            if (null != userInfo) {
                story.user_id = userInfo.getId();
                story.user_image = userInfo.getImage();
                story.user_name = userInfo.getName();
            }
        }
        story.screenSize = 9;

        // Needed before updateWatermarkState, which compares it with maxDurationMs.
        durationMs = FFmpegUtil.probeMetadata(story.url).getDurationMs();
        updateWatermarkState();
        videoPlayer.setShowLike(false);
        videoPlayer.setProgressBarEnable(true);
        videoPlayer.setProgressBarShown(true);
        videoPlayer.setListener(new VideoPreviewPlayer.PreviewListener() {
            @Override
            public void makePreviewAspectFit(int videoWidth, int videoHeight) {

            }

            @Override
            public void clickLike() {

            }

            @Override
            public void onWaterMarkClick() {
                //会员检测

                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult info) {
                        super.onResult(info);

                        boolean canDeleteWatermark = VipPermissions.canDeleteWatermark(info);
                        int requiredLevel = requiredVipLevel;
                        if (showBlackVip && durationMs >= maxDurationMs) {
                            requiredLevel = 11;
                        }

                        // Users who may not remove the mark, or who lack the level, are sent to
                        // the membership page for the required tier. Otherwise the delete-mark
                        // preference is stored and the preview refreshed.
                        if (!canDeleteWatermark || info.info.userLevel < requiredLevel || requiredLevel <= 0) {

                            if (requiredLevel == 10) {
                                //显示普通权限
                                NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, story, false);
                            } else if (requiredLevel == 3) {
                                //显示银钻权限
                                NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_DIAMOND_VIP, story, false);
                            } else if (requiredLevel == 11) {
                                NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_BLACK_VIP, story, false);
                            } else {
                                NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, story, false);
                            }


                            MobclickAgent.onEvent(getApplicationContext(), "clickWatermark");
                        } else {
                            AppPreferences2.getInstance().setDeleteWaterPrint(true);
                            updateWatermarkState();
                        }
                    }
                });
            }
        });
        MediaInfo mediaInfo = new MediaInfo(story.url);
        // If the file cannot be probed, the player keeps its layout size and no video path is set.
        if (mediaInfo.prepare()) {
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            // Fits the player into the screen width and the screen height minus 250 dp. A
            // 1080x1920 video on a 1080x2340 screen at density 3 has 1590 px free, so scaleH 0.83
            // is smaller than scaleW 1.0 and the player becomes about 894x1590.
            float scaleH = ((ScreenUtils2.getScreenHeight() - DensityUtils.dp2px(250)) * 1.0f) / mediaInfo.getHeight();
            float scaleW = (ScreenUtils2.getScreenWidth() * 1.0f) / mediaInfo.getWidth();
            float finalScale = scaleH >= scaleW ? scaleW : scaleH;
            layoutParams.width = (int) (mediaInfo.getWidth() * finalScale);
            layoutParams.height = (int) (mediaInfo.getHeight() * finalScale);
            videoPlayer.setLayoutParams(layoutParams);

            // The path is set only after the new size has been laid out, with a 100 ms delay, and
            // the listener removes itself so this runs once.
            videoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    videoPlayer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setVideoPath(story.url);
                        }
                    }, 100);

                    videoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        AppsFlyerLib.getInstance().logEvent(this, "click_preview", null);
    }


    /**
     * Builds the Builder from the params extra when present, otherwise from loose extras:
     * userLevel, enterParamType, aeId, filePath, imageCover and freeLocalSave. It then copies
     * builder settings into fields and sets the visibility of the publish, draft, cover,
     * continue-edit and template controls.
     */
    private void initView() {
        if (getIntent().hasExtra("params")) {
            builder = (Builder) getIntent().getSerializableExtra("params");
        } else {
            int userLevel = getIntent().getIntExtra("userLevel", -1);
            String enterParamType = getIntent().getStringExtra("enterParamType");

            builder = Builder.create()
                    .setStory(new Story())
            ;
            // A userLevel extra marks a member-gated page: the level becomes needVipLevel and
            // publishing needs VIP. Without it, only the free logo-free save flag is read.
            if (userLevel != -1) {
                builder.needVipLevel = userLevel;
            }
            builder.setAeId(getIntent().getStringExtra("aeId"));

            if (null != enterParamType) {
                MakeType makeType = MakeType.getMakeTypeByType(enterParamType);
                getBuilder().story.setEnter_param(makeType.getEnterParams());
            }

            builder.story.url = getIntent().getStringExtra("filePath");
            builder.story.image1 = getIntent().getStringExtra("imageCover");
            if (userLevel != -1) {

                builder.isPublishNeedVip = true;
                if (builder.story.getEnter_param() == null) {
                    // Stories without an enter param default to MakeType.VIDEO_PHANTOM_3D.
                    builder.story.setEnter_param(MakeType.VIDEO_PHANTOM_3D.getEnterParams());
                }
            } else {
                builder.setFreeSaveLocalAndNoLogo(getIntent().getBooleanExtra("freeLocalSave", false));
            }
        }
        if (TextUtils.isEmpty(builder.story.image1)) {
            // A missing cover falls back to the path BitmapUtils derives from the video url.
            builder.story.image1 = BitmapUtils.getEditBitmapPath(builder.story.url);
        }
        boolean isFromVideoEdit = this.getBuilder().isFromVideoEdit;
        if (getBuilder().onlySaveToLocal) {
            ivPublishVideo.setVisibility(View.GONE);
        }
        showBlackVip = getBuilder().isShowBlackVip;
        story = getBuilder().story;
        if (null == story) {
            ToastUtils2.showShort("没有视频对象,好尴尬");
            return;
        }

        // Per-type timeout used by the black-VIP long-video rule.
        maxDurationMs = new MakeTypeChecker().getTimeout(story.getEnter_param());


        //投放广告跳过付费逻辑
        skipPayment = getBuilder().isSeedAd;

        if (getBuilder().enableSaveDraft) {
            // Preference 1, the default, means drafts save automatically, so the tip replaces the
            // manual draft button.
            boolean isSaveAutoDraft = SpUtils.getInstance().getInt("auto_save_draft", 1) == 1;
            if (isSaveAutoDraft) {
                tvSaveDraftTip.setVisibility(View.VISIBLE);
                ivSaveDraft.setVisibility(View.GONE);
            } else {
                tvSaveDraftTip.setVisibility(View.GONE);
                ivSaveDraft.setVisibility(View.VISIBLE);
            }

        } else {
            tvSaveDraftTip.setVisibility(View.GONE);
            ivSaveDraft.setVisibility(View.GONE);
        }

        // The cover button is hidden when isShowAddCover is true and shown otherwise; the
        // cancel-publish handler applies the same rule.
        ivAddCover.setVisibility(getBuilder().isShowAddCover ? View.GONE : View.VISIBLE);
        tvShareDouyin.setVisibility(View.GONE);

        //显示继续编辑
        if (getBuilder().enableContinueEdit) {
            llContinueToEdit.setVisibility(View.VISIBLE);
        } else {
            // Without continue-edit, the remaining share item is centred with no padding.
            tvShareWork.setPadding(0, 0, 0, 0);
            tvShareWork.setGravity(Gravity.CENTER);
            llContinueToEdit.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(story.resource_url)){
            shareTemplate.setVisibility(View.VISIBLE);
        }
    }


    //处理保存结果
    private static class PublishHandler extends WeakActivityHandler {
        PublishHandler(Activity act) {
            super(act);
        }

        /**
         * Handles each save result from saveVideoToAlbum. On success it logs analytics, then
         * either opens a pending editor and stops, or shows where the file went and performs a
         * pending share. On failure it shows a toast.
         */
        @Override
        public void dispatchMessage2(Message msg) {
            NewShortVideoPublishActivity activity = (NewShortVideoPublishActivity) activityRef.get();

            activity.dismissProgress();
            boolean bRet = msg.arg1 == 1;
            if (bRet) {
                // Style type 103 skips only the saveVideo event; the other events still fire.
                if (!"103".equals(activity.story.style_type)) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "saveVideo");
                }
                MobclickAgent.onEvent(activity.getApplicationContext(), "clickOK_MVSaveVideoLocal");

                if (activity.editPending) {
                    switch (activity.pendingEditType) {
                        case 5:
                            activity.openTimelineEditor();
                            break;
                        case 6:
                            activity.openCutEditor();
                            break;
                    }
                    return;
                }

                String showPath = activity.getResources().getString(R.string.find_downloaded_video_hd, DirectoryManager.getCameraRelativeDir());
                // The location dialog is shown only to a live activity, but a pending share still
                // runs.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                    builder.title("已保存如下位置：");
                    builder.content(showPath);
                    builder.positiveText("确定");
                    builder.show();
                }

                if (activity.sharePending) {
                    switch (activity.pendingShareType) {
                        case 1:
                            activity.shareToWechat();
                            break;
                        case 2:
                            activity.shareToQq();
                            break;
                        case 3:
                            activity.shareToDouyin();
                            break;
                    }
                }
            } else {
                ToastUtils2.showShort("亲，视频保存失败，请重试！");
            }
        }


    }

    /**
     * Implemented by the launching screen: onLeave fires when this page is left for another
     * screen, and onSaveDraft when the draft button is pressed.
     */
    public interface PublishCallback {
        void onLeave();

        void onSaveDraft();
    }


    /**
     * Launch settings carried as a Serializable extra under params and read back in initView; the
     * setters return this for chaining.
     */
    public static class Builder implements Serializable {
        Story story;

        /**
         * 是否显示保存草稿
         */
        private boolean enableSaveDraft = false;
        /**
         * 是否显示继续编辑按钮
         */
        private boolean enableContinueEdit = false;
        /**
         * 是否来自编辑页面
         */
        boolean isFromVideoEdit = false;
        /**
         * 只保存到本地不显示发布按钮
         */
        boolean onlySaveToLocal = false;
        /**
         * 是否发布需要会员
         */
        boolean isPublishNeedVip = false;
        /**
         * 是否后退编辑(显示后退到编辑页面)
         */
        private boolean enableBackEdit = true;
        /**
         * 是否免费保存到本地带水印
         */
        boolean isFreeSaveLocal = false;
        /**
         * 是否免费保存到本地不带水印
         */
        boolean isFreeSaveLocalAndNoLogo = false;
        /**
         * True hides the add-cover button.
         */
        boolean isShowAddCover = false;

        //是否需要限制时长;
        boolean isNeedTimeLimit = false;

        //是否显示黑钻 , true会限制最大时长
        boolean isShowBlackVip = false;
        //  VIP权限
        int needVipLevel = 10;

        /**
         * Template or function id; fetchSalesMode and checkSalesAndPay parse it as an int, and
         * AeType.isAeType tests it.
         */
        private String aeId;

        String aeTitle = "";
        private boolean hasAD = false;
        /**
         * Coin price flag. It is set by callers or by checkSalesAndPay for sales mode 0, and
         * showPayOrUpgrade shows the coin dialog only when it is set and goldCoinNum is above 0.
         */
        private boolean isNeedPayGoldCoin = false;
        private float goldCoinNum = 0;
        /**
         * Copied into skipPayment in initView.
         */
        private boolean isSeedAd = false;
        /**
         * When true, checkVipAndPublish saves the raw file and the cover button skips payment;
         * event 529 can also set it.
         */
        private boolean is_paid = false;
        /**
         * Web-function pages follow the sales-mode rules just as AE templates do.
         */
        private boolean isWebFunc = false;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Starts the page without touching publishCallback, unlike launch.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, NewShortVideoPublishActivity.class);
            intent.putExtra("params", this);
            activity.startActivity(intent);

        }

        public Builder setEnableContinueEdit(boolean enableContinueEdit) {
            this.enableContinueEdit = enableContinueEdit;
            return this;
        }


        public Builder setSeedAd(boolean seedAd) {
            isSeedAd = seedAd;
            return this;
        }

        public Builder setEnableBackEdit(boolean enableBackEdit) {
            this.enableBackEdit = enableBackEdit;
            return this;
        }

        public Builder setPublishNeedVip(boolean publishNeedVip) {
            isPublishNeedVip = publishNeedVip;
            return this;
        }

        public Builder setStory(Story story) {
            this.story = story;
            return this;
        }

        public Builder setOnlySaveToLocal(boolean onlySaveToLocal) {
            this.onlySaveToLocal = onlySaveToLocal;
            return this;
        }

        public Builder setAeTitle(String aeTitle) {
            this.aeTitle = aeTitle;
            return this;
        }

        public Builder setAeId(String aeIdStr) {
            aeId = aeIdStr;
            return this;
        }

        public Builder setEnableSaveDraft(boolean enableSaveDraft) {
            this.enableSaveDraft = enableSaveDraft;
            return this;
        }

        public Builder setShowAddCover(boolean showAddCover) {
            isShowAddCover = showAddCover;
            return this;
        }

        public Builder setIsPaid(boolean is_paid) {
            this.is_paid = is_paid;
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

        public Builder setGoldCoinNum(float goldCoinNum) {
            this.goldCoinNum = goldCoinNum;
            return this;
        }

        public Builder setFreeSaveLocal(boolean freeSaveLocal) {
            isFreeSaveLocal = freeSaveLocal;
            return this;
        }

        public Builder setFreeSaveLocalAndNoLogo(boolean freeSaveLocalAndNoLogo) {
            isFreeSaveLocalAndNoLogo = freeSaveLocalAndNoLogo;
            return this;
        }

        public Builder setNeedTimeLimit(boolean needTimeLimit) {
            isNeedTimeLimit = needTimeLimit;
            return this;
        }

        public Builder setNeedVipLevel(int level) {
            needVipLevel = level;
            return this;
        }

        public Builder setShowBlackVip(boolean showBlackVip) {
            isShowBlackVip = showBlackVip;
            return this;
        }

        public Builder setFromVideoEdit(boolean isFromVideoEdit) {
            this.isFromVideoEdit = isFromVideoEdit;
            return this;
        }

        public Builder setWebFunc(boolean webFunc) {
            isWebFunc = webFunc;
            return this;
        }
    }

    /**
     * GoldCoinView callback after an order is submitted. The order is remembered and any running
     * poll is stopped, so the next onResume starts polling this order.
     */
    @Override
    public void onSubmit(String orderId, String orderType, String orderSource) {
        this.orderId = orderId;
        this.orderType = orderType;
        this.orderSource = orderSource;
        if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
    }

    /**
     * Clears the order, so the next onResume stops polling.
     */
    @Override
    public void onRefresh() {
        this.orderId = "";
        if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
    }

    private String orderId;
    private String orderType; //付费类型如ali wechat
    private String orderSource;
    /**
     * Started in onResume when an order id is set, and stopped by a new submit, by onRefresh, by a
     * resume without an order and by onDestroy.
     */
    CountdownTimer payHelper;
    private GoldCoinPayDlg goldCoinDialog;
    /**
     * Set when the save flow shows a pay or upgrade dialog. A successful result with request code
     * 100 then restarts startPublish, and any result clears it.
     */
    private boolean awaitingPayResult = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK counts. The limit is refreshed because a new
        // membership may lift it.
        if (RESULT_OK == resultCode && 100 == requestCode) {
            refreshUploadLimit();
            if (awaitingPayResult) {
                startPublish();
                MobclickAgent.onEvent(getApplicationContext(), "payOK_MVSaveVideoLocal");
            }
        }

        awaitingPayResult = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_short_video_publish);
        ButterKnife.bind(this);
        // initView must run first, because initData reads the story and builder values it sets.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        // Removing pending messages and nulling the handler keeps a late save result from reaching
        // a destroyed page.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (payHelper != null) {
            payHelper.stop();
            payHelper = null;
        }
        super.onDestroy();

        // Cleared after super, so the static field no longer holds the launcher's callback.
        publishCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the back popup, whatever enableBackEdit says.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles compression and flow events on the main thread. START shows the dialog at 0,
     * PROGRESS updates it, and COMPLETED dismisses it and then either shows notify_msg or
     * continues with publishAfterCompress. Code 400 finishes the page, and 529, posted after a
     * diamond payment, marks the builder paid and restarts startPublish with payment skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getCode() == NotifyEvent.STORY_COMPRESS_START) {
            // Created once and reused, so repeated runs share one dialog.
            if (downloadDialog == null) {
                downloadDialog = new DownLoadDialog(this, null);
                downloadDialog.setMessage("视频正在处理中...");
            }
            downloadDialog.setProgress(0);
            downloadDialog.show();
        } else if (notifyEvent.getCode() == NotifyEvent.STORY_COMPRESS_PROGRESS) {
            int progress = notifyEvent.getData().getInt("progress");
            if (downloadDialog != null) {
                downloadDialog.setProgress(progress);
            }
        } else if (notifyEvent.getCode() == NotifyEvent.STORY_COMPRESS_COMPLETED) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            Bundle completedData = notifyEvent.getData();
            if (completedData != null && !TextUtils.isEmpty(completedData.getString("notify_msg"))) {
                ToastUtils2.showShort(completedData.getString("notify_msg"));
                return;
            }
            publishAfterCompress();
        } else if (notifyEvent.getCode() == 400) {
            finish();
        } else if (notifyEvent.getCode() == 529) {
            // payMode 1 takes the paid flag from the current AE material, while the coin modes
            // treat the payment itself as enough.
            if (payMode == 1) {
                getBuilder().is_paid = AeTemplateManager.getInstance().getMaterial().getIs_paid();
            } else {
                //设置为付费
                getBuilder().is_paid = true;
            }
            skipPayment = true;
            startPublish();
        }
    }

    /**
     * Pauses playback, hides the keyboard and sets paused, so onLoadError does not open a new pay
     * dialog while the page is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.suspend();
        }
        KeyboardUtils.hideSoftInput(this);
        paused = true;
    }

    /**
     * True until the first onResume.
     */
    boolean paused = true;

    /**
     * Resumes playback and polls the submitted order, if there is one; without an order, any
     * running poll is stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.requestPlayOnPrepared();
        }
        if (!TextUtils.isEmpty(orderId)) {
            if (payHelper == null) {
                payHelper = new CountdownTimer(this);
            }
            payHelper.start(orderId, orderType);
        } else {
            if (payHelper != null) {
                payHelper.stop();
                payHelper = null;
            }
        }

        paused = false;
    }

    /**
     * GoldCoinView callback. Users at level 3 or above with valid authority just have the coin
     * dialog closed. Others get analytics and a payment-success dialog; when it is dismissed, the
     * old coin dialog is replaced by a fresh one without ad, but only while the page is resumed.
     */
    @Override
    public void onLoadError() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult info) {
                super.onResult(info);

                if ((!VipPermissions.isAuthorityInvalid(info)) && info.info.userLevel >= 3) {
                    if (goldCoinDialog != null) {
                        goldCoinDialog.dismissAllowingStateLoss();
                    }
                    return;
                }
                if (payMode == 1) {
                    // The analytics remark joins the effect id and the order source, and it is
                    // sent only for payMode 1.
                    String remark = "特效视频_" + getBuilder().aeId + "_" + orderSource + "_V4.0.7";
                    MobclickAgent.onEvent(getApplicationContext(), "Display_Buy_Gold_Buy_Success", remark);
                }

                MobclickAgent.onEvent(getApplicationContext(), "Slide_Buy_Gold_Buy_Success", orderSource);
                new GoldPaySuccessDialog(NewShortVideoPublishActivity.this)
                        .setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
                            @Override
                            public void onDismissed() {
                                if (goldCoinDialog != null) {
                                    goldCoinDialog.dismissAllowingStateLoss();
                                }
                                if (!paused) {
                                    GoldCoinPayDlg payDialog = new GoldCoinPayDlg();
                                    payDialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", payMode, getBuilder().goldCoinNum, NewShortVideoPublishActivity.this, false, getBuilder().aeId);
                                }
                            }
                        });
            }
        });
    }

    /**
     * EventBus receiver for share responses. Only type 4 is handled, cast to Share.Response; error
     * code -2 shows a cancelled toast, 0 a success toast, and anything else a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveDyCode(BaseResp resp) {
        if (resp.getType() == 4) {
            Share.Response shareResp = (Share.Response) resp;
            int errCode = shareResp.errorCode;
            switch (errCode) {
                case -2:
                    Toast.makeText(this, " 取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(this, " 分享成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "数据错误，分享失败", Toast.LENGTH_LONG).show();
                    break;
            }

        }
    }

    /**
     * Single click handler for all bound buttons, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_video_edit, R.id.tv_add_subtitle, R.id.iv_save_video
            , R.id.tv_cancel_publish, R.id.ll_publish_video, R.id.iv_add_cover, R.id.tv_share_wechat, R.id.tv_share_qq, R.id.tv_share_douyin
            , R.id.iv_save_draft, R.id.iv_publish_video, R.id.ll_publish_bind, R.id.tv_save_draft_tip})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_cover:
                //添加封面  点击之前先弹框提示
                CommonDialog commonDialog = new CommonDialog(this).setTitle("小美提醒您")
                        .setMessage("点击确定加片头封面后将无法返回编辑")
                        .setPositiveText("确定");
                commonDialog.setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View view1) {
                        // Limits cover launches to one per two seconds.
                        if (TimeLogger.checkThrottle2s()) {
                            return;
                        }
                        if (story == null) {
                            return;
                        }
                        if (null != publishCallback) {
                            publishCallback.onLeave();
                        }

                        EventBus.getDefault().post(new NotifyEvent(530));
                        EventBus.getDefault().post(new ActionEvent(546));

                        if (MakeType.AE_VIDEO == MakeType.parseEnterParams(story.getEnter_param())) {
                            MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Compose_Cover", getBuilder().aeTitle);
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Compose_Cover", MakeType.getParam2_Desc(story.getEnter_param()));
                        }

                        // A paid builder carries its payment over, so the cover screen is told to
                        // skip payment.
                        if (getBuilder().is_paid) {
                            skipPayment = true;
                        }
                        // The page finishes right after the launch, so this preview is not left on
                        // the back stack.
                        SetVideoCover2Activity.launch(NewShortVideoPublishActivity.this, story.url, story.getEnter_param(), skipPayment);
                        finish();
                    }
                });
                commonDialog.show();

                break;
            case R.id.tv_share_wechat:
                requestShareAction(1);
                break;
            case R.id.tv_share_qq:
                requestShareAction(2);
                break;
            case R.id.tv_share_douyin:
                requestShareAction(3);
                break;
            case R.id.iv_back:
                // The back button uses the popup only when enableBackEdit is true; otherwise it
                // shows a plain leave confirmation.
                if (getBuilder().enableBackEdit) {
                    showBackDialog();
                } else {
                    showLeaveConfirm();
                }
                break;
            case R.id.tv_video_edit:
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                // Only the timeline editor request is throttled; the subtitle button goes straight
                // to the cut editor request.
                requestEditAction(5);
                break;
            case R.id.tv_add_subtitle:
                requestEditAction(6);
                break;
            case R.id.iv_save_video: {
                AppsFlyerLib.getInstance().logEvent(this, "click_preview_save", null);
                if (MakeType.AE_VIDEO == MakeType.parseEnterParams(story.getEnter_param())) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Compose_Save", getBuilder().aeTitle);
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Compose_Save", MakeType.getParam2_Desc(story.getEnter_param()));
                }
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean bAllowed) throws Exception {
                                if (bAllowed) {
                                    // A direct save clears sharePending so an earlier share does
                                    // not fire after it; editPending is left as it is.
                                    sharePending = false;
                                    startPublish();

                                } else {
                                    ToastUtils2.showShort("请允许Clipora访问您设备上的照片、媒体内容和文件权限");
                                }
                            }
                        });
            }
            break;
            case R.id.iv_publish_video:
                // The publish panel replaces the back, cover and save-share controls until it is
                // cancelled.
                llPublishView.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                ivAddCover.setVisibility(View.GONE);
                llSaveAndShare.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel_publish:
                llPublishView.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                ivAddCover.setVisibility(getBuilder().isShowAddCover ? View.GONE : View.VISIBLE);
                llSaveAndShare.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_publish_video:
                onPublishClick();
                break;
            case R.id.iv_save_draft:
                // Draft saves are limited to one per 10 seconds.
                if (TimeLogger.checkThrottle10s()) {
                    ToastUtils2.showShort("10秒内请勿重复点击！");
                    return;
                }

                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Preview_Draft", MakeType.getParam2_Desc(story.getEnter_param()));
                if (null != publishCallback) {
                    publishCallback.onSaveDraft();
                }
                break;
            case R.id.ll_publish_bind:
                AccountBindActivity.start(this);
                break;
            case R.id.tv_save_draft_tip:
                AutoSaveDraftPublishPopup publishPopup = new AutoSaveDraftPublishPopup(this);
                // The popup appears below the tip, shifted 26 dp to the left.
                publishPopup.showAsDropDown(tvSaveDraftTip, DensityUtils.dp2px(-26), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Confirms leaving. The first confirmation also shows the save dialog, and both of its
     * outcomes finish the page; firstBackPress is cleared at that point, so later confirmations
     * finish at once.
     */
    private void showLeaveConfirm() {
        CommonDialog commonDialog = new CommonDialog(this).setMessage("确定离开当前页面吗？")
                .setPositiveText("确定")
                .setnegativeText("取消");
        commonDialog.setPositiveClick(new CommonDialog.OnPositiveClickListener() {
            @Override
            public void onPositive(View view) {
                if (firstBackPress) {
                    firstBackPress = false;
                    new MainAndSaveDialog().showByType(NewShortVideoPublishActivity.this, MainAndSaveDialog.DialogType.save, new MainAndSaveDialog.DialogCallback() {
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
        });
        commonDialog.show();
    }

    /**
     * True until the first leave confirmation.
     */
    boolean  firstBackPress = true;
    /**
     * Shows the back popup at the top of the window. Its main choice goes through exitPage(true)
     * with the save dialog and leave events, while its edit choice just finishes.
     */
    private void showBackDialog() {

        BackPopupWindow backPopupWindow = new BackPopupWindow(this, story.showBackEdit);
        backPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        backPopupWindow.setListener(new BackPopupWindow.BackPopupCallback() {
            @Override
            public void onBackMain() {
                exitPage(true);
            }

            @Override
            public void onBackEdit() {
                exitPage(false);
            }
        });
    }

    /**
     * Opens the diamond purchase dialog, used when the balance is below the price, with the
     * balance and the price.
     */
    private void showSchoolCoinDialog(int total, int coinNeed) {
        DiamondBuyDialog dialog = DiamondBuyDialog.newInstance(total, coinNeed);
        dialog.show(getSupportFragmentManager());

    }

    /**
     * Opens the diamond payment dialog with aeId as the remark. Success posts event 529, so
     * onNotifyEvent marks the builder paid and restarts the save; failure only prints the text.
     */
    private void showSchoolPayDialog(int total, int coinNeed, String remark) {
        DiamondPayDialog dialog = DiamondPayDialog.newInstance(total, coinNeed, 2, remark, new PayResultCallback() {
            @Override
            public void onSuccess() {
                //支付成功
                EventBus.getDefault().post(new NotifyEvent(529));
                ToastUtils2.showLong("支付成功");
            }

            @Override
            public void onError(String text) {
                //支付失败
                System.out.println(text);
            }
        });

        dialog.show(getSupportFragmentManager());
    }

    /**
     * Stores the callback in the static field before the activity starts, then passes the builder
     * in params.
     */
    public static void launch(Context context, Builder builder, PublishCallback publishCallback) {
        NewShortVideoPublishActivity.publishCallback = publishCallback;
        Intent intent = new Intent(context, NewShortVideoPublishActivity.class);
        intent.putExtra("params", builder);
        context.startActivity(intent);
    }

    /**
     * Hands the album copy to the cut editor as a single Uri with video editing disabled, notifies
     * the callback, posts the leave event and finishes.
     */
    private void openCutEditor() {
        if (story == null || TextUtils.isEmpty(localVideoPath) || !new File(localVideoPath).exists()) {
            ToastUtils2.showShort("视频数据错误，继续编辑失败！");
            return;
        }

        Intent intent = new Intent(this, NewCutVideoActivity.class);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File(localVideoPath)));
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uris);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "EditVideoActivity");
        intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, false);
        startActivity(intent);

        if (null != publishCallback) {
            publishCallback.onLeave();
        }
        EventBus.getDefault().post(new NotifyEvent(530));

        finish();
    }

    /**
     * Opens the timeline editor on the album copy, rounding the width up to a multiple of 4 and
     * the height up to an even number. If the file cannot be probed, nothing happens and the page
     * stays open.
     */
    private void openTimelineEditor() {
        if (story == null || TextUtils.isEmpty(localVideoPath) || !new File(localVideoPath).exists()) {
            ToastUtils2.showShort("视频数据错误，继续编辑失败！");
            return;
        }

        MediaInfo mediaInfo = new MediaInfo(localVideoPath);
        if (mediaInfo.prepare()) {
            int videoWidth = mediaInfo.getWidth();
            // A width of 1082 becomes 1084 and 1080 stays as it is; likewise a height of 721
            // becomes 722.
            if (videoWidth % 4 != 0) {
                videoWidth = videoWidth / 4 * 4 + 4;
            }

            int videoHeight = mediaInfo.getHeight();
            if (videoHeight % 2 != 0) {
                videoHeight = videoHeight / 2 * 2 + 2;
            }
            ARouter.getInstance().build("/timeline/timelineLauncher")
                    .withInt("timelineType", 4)
                    .withSerializable("timelineMedia", new TimelineMedia(
                            videoWidth,
                            videoHeight,
                            mediaInfo.getDurationUs(),
                            localVideoPath
                    ))
                    .navigation();

            if (null != publishCallback) {
                publishCallback.onLeave();
            }
            EventBus.getDefault().post(new NotifyEvent(530));

            finish();
        }
    }

    /**
     * Ends the publish: posts the story as sticky event 260 with isDraft from the intent and the
     * short-video flag, then brings MainActivity to the front on tab 3 and finishes. Posting it
     * sticky lets a subscriber that registers after this call still receive the story.
     */
    private void finishToMain() {
        story.content = "";
        NotifyEvent notifyEvent = new NotifyEvent(260);
        Bundle data = new Bundle();
        data.putSerializable("story", story);
        data.putBoolean("isDraft", getIntent().getBooleanExtra("isDraft", false));
        data.putBoolean("is_short_video", true);
        notifyEvent.setData(data);
        EventBus.getDefault().postSticky(notifyEvent);
        Intent intent = new Intent(NewShortVideoPublishActivity.this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and removes the screens
        // above it instead of creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAB", 3);
        startActivity(intent);
        finish();
    }


    /**
     * Fetches an upload token and URL prefix for the vcorevideo bucket, then uploads the resource
     * zip; a failed request only shows a toast.
     */
    private void requestUploadToken(String compressedAePath) {
        ApiClient.getUploadToken("vcorevideo")
                .subscribe(new ResultObserver2<UpTokenResult>() {
                    @Override
                    public void onFailed(Result result) {

                        ToastUtils2.showLong("上传工程模板失败");
                    }

                    @Override
                    public void onResult(UpTokenResult result) {
                        String uploadToken = result.token;
                        String preFixUrl = result.prefix;
                        uploadTemplateZip(preFixUrl, uploadToken, compressedAePath);
                    }
                });
    }

    /**
     * Resources of the 3D_Music module first upload their own files through MusicEffectTemplate
     * and only then the zip; if that step fails, the flow ends silently without finishing. Other
     * modules upload the zip directly.
     */
    private void uploadResourceIfNeeded(String resourcePath) {
        if (TextUtils.equals(story.resourceModule, "3D_Music")) {
            MusicEffectTemplate.uploadResource(resourcePath, new MusicEffectTemplate.UploadResourceListener() {
                @Override
                public void onSuccess() {
                    requestUploadToken(resourcePath);
                }

                @Override
                public void onFailed() {

                }
            });
        } else {
            requestUploadToken(resourcePath);
        }
    }

    /**
     * Builds an upgrade prompt that names the user's current rank and the required rank, worded
     * for saving or for publishing according to hasManualSave. For level 11 it adds the 1- or
     * 2-minute duration when maxDurationMs is 61000 or 121000.
     */
    private void showUpgradeDialog(int userLevel, int requiredLevel, boolean hasManualSave) {
        String userRank = VipPermissions.getUserLevelName(userLevel, UserSession.getUserInfo().getRemainDay());
        String requiredRank = VipPermissions.getUserLevelName(requiredLevel, "");
        // Level 0 is worded as having no membership and never gets the duration suffix.
        String userStr = (userLevel == 0) ? "未开通会员" : ("当前为" + userRank);
        String timeoutStr = "";
        switch (requiredLevel) {
            case 10:
                break;
            case 3:
                break;
            case 11:
                if (maxDurationMs == 1 * 60 * 1000 + 1000) {
                    timeoutStr = "1分钟以上视频，";
                } else if (maxDurationMs == 2 * 60 * 1000 + 1000) {
                    timeoutStr = "2分钟以上视频，";
                }
                break;
        }

        String suffixStr = (userLevel == 0) ? "" : timeoutStr;
        String message = hasManualSave ? ("您" + userStr + "，保存此功能" + suffixStr + "需升级为" + requiredRank + "。") : ("您" + userStr + "，发布此功能" + suffixStr + "需升级为" + requiredRank + "。");
        CommonDialog dialog = new CommonDialog(this).setMessage(message)
                .setPositiveText("升级会员");
        dialog.setPositiveClick(new CommonDialog.OnPositiveClickListener() {
            @Override
            public void onPositive(View view) {

                // The positive choice opens the membership page for the required tier: levels 10,
                // 3 and 11 each get their own pay type, and any other level gets the type used for
                // 10.
                if (requiredLevel == 10) {
                    //显示普通权限
                    NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, story, hasManualSave);
                } else if (requiredLevel == 3) {
                    //显示银钻权限
                    NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_DIAMOND_VIP, story, hasManualSave);
                } else if (requiredLevel == 11) {
                    NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_BLACK_VIP, story, hasManualSave);
                } else {
                    NewMemberInfoActivity.start(NewShortVideoPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, story, hasManualSave);
                }

                MobclickAgent.onEvent(getApplicationContext(), "ClictSaveVieoPay");
            }
        });
        dialog.show();
    }
}
