/*
 * Shows the finished 3D-prop video in a preview player and lets the user save it as MP4, convert
 * it to GIF, or share it. onReady records the project id, a seconds timestamp and the user id.
 * copyVideoToAlbum uses the timestamp and user id to name one copy of videoPath and keeps it in
 * savedPath, so saving and sharing reuse that copy. File work runs on the RxJava io scheduler, and
 * results return to the UI thread through onSaveFinished or ShareResultTask. Back navigation goes
 * through an exit popup, and the player follows the activity's pause, resume and destroy
 * callbacks.
 */
package com.syriRa.VCore.activity.tool_3d;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayerAutoFit;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.publish.SharePublisher;
import com.syriRa.VCore.base.AbsInjectActivity;
import com.syriRa.VCore.base.Label;
import com.syriRa.VCore.base.TypeCode;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.popwinodw.BackPopupWindow;
import com.syriRa.VCore.popwinodw.MainAndSaveDialog;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.VideoEditor;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

@TypeCode(R.layout.act_3d_tool_success)
public class MakeTool3DSuccessActivity extends AbsInjectActivity {
    @BindView(R.id.video_player)
    VideoPreviewPlayerAutoFit videoPlayer;
    @BindView(R.id.tv_share_douyin)
    TextView tvShareDouyin;
    /**
     * Path of the rendered video; it is played in onReady, copied by copyVideoToAlbum, and used
     * both as the GIF source and to name the GIF.
     */
    @Label("videoPath")
    String videoPath;

    /**
     * Id of the current AeTemplateManager material, sent as the label of each analytics event on
     * this screen.
     */
    private String projectId;
    /**
     * Seconds timestamp taken once in onReady, so every copy made while this screen is open gets
     * the same file name.
     */
    String saveTimestamp;
    /**
     * Location of the copy made by copyVideoToAlbum; it is null until the first copy attempt and
     * is the path handed to the share helpers.
     */
    private String savedPath;
    /**
     * Stays null when UserSession has no user; it only feeds the user suffix of the saved file
     * name.
     */
    String userId;

    // Scales the source size so that its longer side equals outputLongEdge.
    private Point computeFitSize(float outputLongEdge, float srcW, float srcH) {
        // Dividing both sides by the larger ratio fits the long side to outputLongEdge and also
        // enlarges small sources: 1080x1920 with 350 gives a scale of about 5.49 and roughly
        // 196x350, while 200x100 gives about 0.57 and 350x175; the int casts truncate.
        float scale = Math.max(srcW / outputLongEdge, srcH / outputLongEdge);
        return new Point((int) (srcW / scale), (int) (srcH / scale));
    }

    private void onSaveFinished(boolean success){
        // Called from io-scheduler threads, so dismissing the progress dialog and showing the
        // result are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                showSaveResult(success);
            }
        });
    }

    private void finishOrConfirmSave(boolean confirm) {
        // Going back to the main screen offers the save dialog first, and both of its outcomes
        // post the same NotifyEvent code 530 before finishing; going back to edit just finishes.
        if (confirm) {
            new MainAndSaveDialog().showByType(MakeTool3DSuccessActivity.this, MainAndSaveDialog.DialogType.save, new MainAndSaveDialog.DialogCallback() {
                @Override
                public void onFinished() {
                    EventBus.getDefault().post(new NotifyEvent(530));
                    finish();
                }

                @Override
                public void onSkipped() {
                    EventBus.getDefault().post(new NotifyEvent(530));
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void showSaveResult(boolean result) {
        dismissProgress();
        if (result) {
            // On success a dialog shows text from a string resource filled with the camera
            // directory's relative path; on failure a short toast is shown.
            String saveToPath = getResources().getString(R.string.find_downloaded_video_hd, DirectoryManager.getCameraRelativeDir());
            MaterialDialog.Builder builder = new MaterialDialog.Builder(MakeTool3DSuccessActivity.this);
            builder.title("已保存如下位置：");
            builder.content(saveToPath);
            builder.positiveText("确定");
            builder.show();
        } else {
            ToastUtils2.showShort("亲，保存到本地失败，请重试！");
        }
    }

    /**
     * Runs on io-scheduler threads from both saveToMP4 and ShareTask, and returns whether a usable
     * copy exists.
     */
    final boolean copyVideoToAlbum() {
        // The copy is made only once: if savedPath already names an existing file, the method
        // returns true at once, so a later save or share reuses it. If that file was deleted, a
        // new copy is made under the same timestamp-based name.
        if (savedPath == null || !new File(savedPath).exists()) {
            savedPath = DirectoryManager.getInstance().getVideoFilePath(DirectoryManager.getInstance().getUserIdSuffix(userId), saveTimestamp);
            boolean result = FileUtils.copy(videoPath, savedPath);
            LogUtils.e("短视频发布页面保存-------", result?"成功":"失败");
            if (result) {
                // Only a successful copy is registered with the media album.
                AlbumUtils.saveVideoInAlbum(MakeTool3DSuccessActivity.this, new File(savedPath));
            }
            return result;
        }
        return true;
    }

    private void showExitPopup(){
        BackPopupWindow popupWindow = new BackPopupWindow(MakeTool3DSuccessActivity.this);
        // Anchored at the top of the decor view with no offset.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        popupWindow.setListener(new BackPopupWindow.BackPopupCallback() {
            @Override
            public void onBackMain() {
                finishOrConfirmSave(true);
            }

            @Override
            public void onBackEdit() {
                finishOrConfirmSave(false);
            }
        });
    }

    @OnClick(R.id.back)
    public void back(){
        showExitPopup();
    }

    /**
     * Because super is not called, the system back key never finishes the activity directly; it
     * shows the same exit popup as the back button.
     */
    @Override
    public void onBackPressed() {
        showExitPopup();
    }

    @Override
    protected void onDestroy() {
        // The player is released here, paused in onPause and has its play masks shown again in
        // onResume.
        super.onDestroy();
        if(videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
    }

    @Override
    protected void onReady() {
        // The Douyin share button is hidden, so only the QQ and WeChat share buttons can be tapped
        // to reach shareToPlatform.
        tvShareDouyin.setVisibility(View.GONE);
        projectId = AeTemplateManager.getInstance().getMaterial().getId();
        // Dividing by 1000 turns milliseconds into whole seconds, for example 12345678 ms becomes
        // "12345".
        saveTimestamp = String.valueOf(System.currentTimeMillis() / 1000);

        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getId();
        }
        videoPlayer.setShowLike(false);
        videoPlayer.setVideoPathAndPlay(videoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoPlayer != null) {
            videoPlayer.showPlayMasks();
        }
    }

    @OnClick(R.id.saveToGIF)
    public void saveToGIF(){
        // The click is ignored until the player reports a positive video width, which
        // computeFitSize needs.
        if(videoPlayer.getVideoWidth() <= 0){
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), "Click_3DPropsGIF_GIFSave", projectId);
        showProgress();
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                boolean saveSuccess;
                try {
                    File videoFile = new File(videoPath);
                    String fileName;
                    // The base name is cut at the last dot, so clip.v2.mp4 yields clip.v2, and a
                    // name with no dot is used whole.
                    int index = videoFile.getName().lastIndexOf(".");
                    if(index != -1){
                        fileName = videoFile.getName().substring(0, index);
                    }else {
                        fileName = videoFile.getName();
                    }
                    // The GIF is scaled so that its longer side is 350 pixels and the video's
                    // aspect ratio is kept.
                    Point size = computeFitSize(350.0f, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                    File file = new File(DirectoryManager.getInstance().getCameraAbsoluteDir(), fileName+".gif");
                    // The converter returns the path of its own output; that file is then copied
                    // into the camera directory as the .gif and is added to the album only if the
                    // copy succeeds.
                    String savePath = new VideoEditor().executeConvertVideoToGif(videoPath, 15, size.x, size.y, 1.0f);
                    saveSuccess = FileUtils.copy(new File(savePath), file);
                    if (saveSuccess) {
                        AlbumUtils.saveVideoInAlbum(MakeTool3DSuccessActivity.this, file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saveSuccess = false;
                }
                onSaveFinished(saveSuccess);
            }
        });
    }

    @OnClick(R.id.saveToMP4)
    public void saveToMP4(){
        MobclickAgent.onEvent(getApplicationContext(), "Click_3DPropsGIF_MP4Save", projectId);
        // After the permission request emits, the progress dialog is shown and the copy runs on
        // the io scheduler.
        new RxPermissions(this).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                showProgress();
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = copyVideoToAlbum();
                        onSaveFinished(result);
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread through ShareResultTask after copyVideoToAlbum has set savedPath. The
     * clicked button's id picks the platform, and an id that matches none of the three cases does
     * nothing.
     */
    final void shareToPlatform(int id){
        new RxPermissions(MakeTool3DSuccessActivity.this).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    switch (id) {
                        case R.id.tv_share_douyin:
                            SharePublisher.shareToDouyin(MakeTool3DSuccessActivity.this, savedPath);
                            break;
                        case R.id.tv_share_qq:
                            SharePublisher.shareToQQ(MakeTool3DSuccessActivity.this, savedPath);
                            break;
                        case R.id.tv_share_wechat:
                            SharePublisher.shareToWechat(MakeTool3DSuccessActivity.this, savedPath);
                            break;
                    }
                } else {
                    // If storage permission is denied, a toast asks the user to allow access and
                    // nothing is shared.
                    ToastUtils2.showShort("请允许VCore美册访问您设备上的照片、媒体内容和文件权限");
                }
            }
        });
    }
    /**
     * All three share buttons land here. The file copy runs on the io scheduler, and sharing
     * follows only if the copy succeeds (see ShareTask).
     */
    @OnClick({R.id.tv_share_douyin, R.id.tv_share_qq, R.id.tv_share_wechat})
    public void share(final View view){
        Schedulers.io().scheduleDirect(new ShareTask(this, view));
    }
}
