/*
 * Lets the user pick one video, previews its cover frame scaled to fit the screen, and on request
 * builds a mirrored video with FFmpegUtil before opening the short-video publish screen. onCreate
 * reads the screen size, asks for storage permissions and opens the Matisse picker.
 * onActivityResult reads the video's size and rotation, sizes the preview and loads coverBitmap.
 * processVideo saves the cover, composes the video and passes the output path to publishVideo.
 * FFmpeg progress is posted to handler, which owns the progress dialog; a cancelled pick or failed
 * probe finishes the activity.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class MirrorVideoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_create_video)
    TextView tvCreateVideo;
    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    @BindView(R.id.cb_flip)
    CheckBox cbFlip;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Rebuilt on every processVideo call; it carries the cover path in image1 and, once composed,
     * the output path in url.
     */
    private Story story;
    private Uri videoUri;
    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;
    private float scale;
    private Bitmap coverBitmap;
    /**
     * 显示视频制作进度条
     */
    private CompoundProgressDialog progressDialog10;
    /**
     * Created with the looper of the thread that builds the activity, so FFmpeg callbacks reach
     * the dialog through it. 4368 creates and shows the dialog, 4369 updates it with arg1 as a
     * percent and is ignored before the dialog exists, and 4370 dismisses it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4368:
                    progressDialog10 = new CompoundProgressDialog(MirrorVideoActivity.this);
                    progressDialog10.show();
                    break;
                case 4369:
                    if (null != progressDialog10) {
                        progressDialog10.updateProgress(msg.arg1);
                    }
                    break;
                case 4370:
                    if (null != progressDialog10) {
                        progressDialog10.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The extension is everything from the last dot, e.g. /dcim/clip.mp4 gives ".mp4", and is
     * reused for the output name. The cover and output use fixed names under the user's videoEdit
     * folder, so each run overwrites the previous files.
     */
    private void processVideo() {
        story = new Story();

        String uid = UserSession.getUserInfo().getId();
        String extension = videoPath.substring(videoPath.lastIndexOf("."));
        File coverDir = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(uid) + "/videoEdit");
        final String coverPath = coverDir.getAbsolutePath() + "/image-cover.jpeg";
        BitmapUtils.saveBitmapAsPng(coverBitmap, coverPath);

        if (new File(coverPath).exists()) {
            story.image1 = coverPath;
        }

        // Compose branch: both layout entries point at the same video; the first has null source
        // and layout rects, the second uses the full frame (0, 0, videoWidth, videoHeight) as both
        // source and layout rect, and index 0 is passed as the original index.
        if (!TextUtils.isEmpty(story.image1) && new File(story.image1).exists()) {
            //镜像源
            VideoLayoutInfo layoutInfo1 = new VideoLayoutInfo();
            layoutInfo1.setPath(videoPath);
            layoutInfo1.setSrcRect(null);
            layoutInfo1.setLayoutRect(null);
            //镜像目标
            VideoLayoutInfo layoutInfo2 = new VideoLayoutInfo();
            layoutInfo2.setPath(videoPath);
            Rect targetRect = new Rect(0, 0, videoWidth, videoHeight);
            layoutInfo2.setLayoutRect(new Rect(0, 0, videoWidth, videoHeight));
            layoutInfo2.setSrcRect(targetRect);

            //镜像
            String targetPath = coverDir.getAbsolutePath() + "/mirrorVideo" + extension;
            int originalIndex1 = 0;
            FFmpegUtil.composeVideoLayout(this, layoutInfo1, layoutInfo2, originalIndex1, null, targetPath, new MovieGeneratorProgressCallback() {
                @Override
                public void onBegin() {
                    handler.sendEmptyMessage(4368);
                }

                @Override
                public void onProgress(float progress) {
                    Message message = Message.obtain();
                    message.what = 4369;
                    // Progress arrives as a fraction and is sent as a whole percent, e.g. 0.375
                    // becomes 37.
                    message.arg1 = (int) (progress * 100);
                    handler.sendMessage(message);
                }

                @Override
                public void onFinish(File outputFile, float cost) {
                    handler.sendEmptyMessage(4370);
                    publishVideo(targetPath);
                }

                // On failure the dialog is closed, a toast and the bug-report dialog are shown and
                // an analytics event is logged; the user stays on this screen.
                @Override
                public void onFail(int errorCode) {
                    handler.sendEmptyMessage(4370);
                    ToastUtils2.showShort(getString(R.string.video_edit_error));
                    new BugCollector(MirrorVideoActivity.this, "镜像视频").showDialog();
                    MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
                }
            });
        } else {

            // 裁切出封面并镜像
            final String videoToImage = coverPath;
            // Fallback when no cover file was written: one FFmpeg step seeks to 0 and writes a
            // single image2 frame to coverPath, overwriting with -y, with the duration in seconds
            // and one weight of 1 for progress. On success processVideo runs again and finds the
            // file on disk, so it takes the compose branch.
            String[][] cmdList = {{"-ss", "0", "-i", videoPath, "-frames", "1", "-f", "image2", "-y", videoToImage}};
            Float[] weights = {1f};
            FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(videoPath) / 1000f, cmdList, weights, new MovieGeneratorProgressCallback() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onFinish(File outputFile, float cost) {
                    story.image1 = coverPath;
                    processVideo();
                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtils2.showShort("请先选择封面");
                }
            });
        }
    }

    /**
     * Fills in the output path, an empty title and the mirror-tool enter parameters, then opens
     * the publish screen with a time limit; leaving it finishes this activity, while saving a
     * draft does nothing here.
     */
    private void publishVideo(String targetPath) {
        story.url = targetPath;
        story.title = "";
        story.setEnter_param(MakeType.TOOLS_MIRROR.getEnterParams());
        NewShortVideoPublishActivity.launch(MirrorVideoActivity.this, NewShortVideoPublishActivity.Builder.create().setStory(story).setAeId("40").setNeedTimeLimit(true), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onSaveDraft() {

            }

            @Override
            public void onLeave() {
                finish();
            }
        });
    }


    private void requestPermissionAndPick() {
        // RxPermissions emits true only when both storage permissions are granted; only then does
        // Matisse open for exactly one video of at least 3000 ms, answered under request code 1.
        // On denial nothing happens and the preview stays empty.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    Matisse.from(MirrorVideoActivity.this).choose(MimeType.ofVideo()).showSingleMediaType(true)
                            .countable(true).maxSelectable(1).minSelectable(1)
                            .thumbnailScale(0.85f).minTimeSelectableMs(3000).originalEnable(false).imageEngine(new GlideEngine()).theme(R.style.Matisse_Dracula).forResult(1);
                }
            }
        });
    }

    private void initView() {
        ivClose.setOnClickListener(this);
        tvCreateVideo.setOnClickListener(this);

        // The checkbox changes only the preview: checking shows a horizontal flip (type 0) of
        // coverBitmap, unchecking restores the original, and coverBitmap itself is never replaced.
        // Before a cover is loaded it does nothing.
        cbFlip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int type = 0;
                if (coverBitmap != null) {
                    if (isChecked) {
                        ivVideoCover.setImageBitmap(flipBitmap(coverBitmap, type));
                    } else {
                        ivVideoCover.setImageBitmap(coverBitmap);
                    }
                }
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MirrorVideoActivity.class);
        context.startActivity(starter);
    }

    /**
     * Bitmap 对象图片翻转
     *
     * @param bmp  需要翻转的Bitmap图片
     * @param type 0：横向翻转 1:纵向翻转
     * @return 翻转后的图片
     */
    public Bitmap flipBitmap(Bitmap bmp, int type) {
        // type 0 negates x and type 1 negates y; any other value keeps the identity matrix.
        // createBitmap applies the matrix to the full source bounds, so the result has the same
        // width and height as bmp.
        Matrix matrix = new Matrix();
        if (type == 0) {
            matrix.setScale(-1, 1);
        }
        if (type == 1) {
            matrix.setScale(1, -1);
        }

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled; a cancelled pick, null Uri list or failed probe finishes
        // the activity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris != null) {
                    videoUri = uris.get(0);
                    videoPath = FileUtils2.getPath(this, videoUri);
                    FFmpegUtil.VideoMetadataInfo info = FFmpegUtil.probeMetadata(videoPath);
                    if (info != null) {
                        videoWidth = info.getVideoWidth();
                        videoHeight = info.getVideoHeight();
                        // Swaps width and height for 90 or 270 degree rotation, e.g. a 1920x1080
                        // stream with rotation 90 is treated as 1080x1920.
                        if (info.getRotation() % 180 == 90) {
                            videoWidth = info.getVideoHeight();
                            videoHeight = info.getVideoWidth();
                        }

                        scale = 1.0f;
                        int statusBarHeight = 0;
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        // widthScale fits the height to the screen height minus 116 dp and the
                        // status bar; heightScale fits the width to the screen width; the smaller
                        // wins. E.g. a 1920-pixel screen with 348 px for 116 dp and a 72 px bar
                        // leaves 1500 px, so a 1080x1920 video gets min(0.78125, 1) and a 843x1500
                        // preview.
                        float widthScale = (screenHeight - DensityUtils.dp2px(116) - statusBarHeight) * 1f / videoHeight;
                        float heightScale = screenWidth * 1f / videoWidth;
                        scale = widthScale < heightScale ? widthScale : heightScale;
                        ViewGroup.LayoutParams params = ivVideoCover.getLayoutParams();
                        params.width = (int) (videoWidth * scale);
                        params.height = (int) (videoHeight * scale);

                        ivVideoCover.setLayoutParams(params);
                        //裁切封面
                        coverBitmap = BitmapUtils.loadEditBitmap(this, videoPath);

                        ivVideoCover.setImageBitmap(coverBitmap);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the close icon both show the discard dialog instead of finishing directly.
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_video:
                if (StoryPublishActivity.isComposeRecently()) return;
                processVideo();
                break;
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_video);
        ButterKnife.bind(this);
        // The screen size is read before the picker opens because onActivityResult uses it to size
        // the preview.
        int[] result = ScreenUtils2.getScreenSize();
        screenWidth = result[0];
        screenHeight = result[1];
        requestPermissionAndPick();

        initView();
    }
}
