/*
 * Feedback screen that collects report text, an optional phone number and attached media (images,
 * plus at most one video), then sends one feedback report. With no media the text is posted
 * straight away; otherwise a large video may first be re-encoded with FFmpeg. The FFmpeg callbacks
 * post NotifyEvents, and onNotifyEvent starts ReportUploadTask when it sees the completion code.
 * That task uploads the entries of feedbackList one at a time to Qiniu, gathers the returned keys
 * into a request body and posts the report after the last file. feedbackList is the state shared
 * by the adapter, the compression callback and the upload task.
 */
package com.syriRa.VCore.activity.home_topic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.FeedbackInfo;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.entity.req.ReqPersonReport;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.TemplateTitle;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.ToastUtils2;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFeedbackActivity extends BaseActivity {

    /**
     * Sent as the report type. initView replaces it with a non-empty reportType extra, and it also
     * becomes the content when the text box is empty.
     */
    private  String reportType = "首页";
    @BindView(R.id.report_detail_title)
    TemplateTitle tvReportDetailTitle;
    @BindView(R.id.tv_report_context_num)
    TextView tvReportContextNum;
    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;
    @BindView(R.id.et_report_content)
    EditText etReportContent;
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.rv_report_image)
    RecyclerView rvReportImage;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Attached media in display order. The adapter draws one tile per entry plus an add tile, and
     * the upload task walks it by index. pickMedia refuses a second video, so at most one entry
     * has isVideo set.
     */
    private final List<FeedbackInfo> feedbackList = new ArrayList<>();
    private ImageAdapter imageAdapter;



    /**
     * Passes every extra as null, so initView keeps all layout defaults.
     */
    public static void start(Context context) {
        launch(context,null,null,null,null,null);
    }

    /**
     * Each argument becomes an extra, and a null or empty one leaves the matching default in
     * place. No userId extra is put here, so getStringExtra("userId") returns null for screens
     * opened this way.
     */
    public static void launch(Context context,String reportType,String titleStr,String contentTitle,String contentHint,String tipStr){
        Intent intent = new Intent(context,HomeFeedbackActivity.class);
        intent.putExtra("reportType",reportType);
        intent.putExtra("titleStr",titleStr);
        intent.putExtra("contentTitle",contentTitle);
        intent.putExtra("contentHint",contentHint);
        intent.putExtra("tipStr",tipStr);
        context.startActivity(intent);
    }

    /**
     * Caps the report text at 500 characters and shows the count as len/500.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged", s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged", s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString());


            // Deleting inside afterTextChanged fires the watcher again. The second pass sees
            // exactly 500 characters and only refreshes the counter. For example, pasting 520
            // characters trims 20 and shows 500/500.
            if (s.length() > 500) {
                s.delete(500, s.length());
            }

            int len = s.length();
            String countStr = len + "/500";
            tvReportContextNum.setText(countStr);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_feedback);
        // Binding must come before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Each extra overrides the layout default only when it is non-empty.
        String reportType = getIntent().getStringExtra("reportType");
        if(!TextUtils.isEmpty(reportType)){
            this.reportType = reportType;
        }
        String reportTItle = getIntent().getStringExtra("titleStr");
        if(!TextUtils.isEmpty(reportTItle)){
            tvReportDetailTitle.setTitleText(reportTItle);
        }
        String contentTitle = getIntent().getStringExtra("contentTitle");
        if(!TextUtils.isEmpty(contentTitle)){
            tvContentTitle.setText(contentTitle);
        }
        String contentHint = getIntent().getStringExtra("contentHint");
        if(!TextUtils.isEmpty(contentHint)){
            etReportContent.setHint(contentHint);
        }
        String tipStr = getIntent().getStringExtra("tipStr");
        if(!TextUtils.isEmpty(tipStr)){
            tvTip.setText(tipStr);
        }
        etReportContent.addTextChangedListener(textWatcher);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(etReportContent.getText().toString())) {
                    ToastUtils2.showShort("请填写反馈内容");
                    return;
                }

                // length() counts UTF-16 chars, so eight Chinese characters are enough to pass.
                if(etReportContent.getText().toString().length() < 8){
                    ToastUtils2.showShort("反馈内容请至少输入8个字");
                    return;
                }

                // The check runs after validation, so a rejected tap for missing text does not
                // count toward the double-click guard.
                if(StoryPublishActivity.isDoubleClick()){
                    ToastUtils2.showShort("请勿重复提交");
                    return;
                }

                showProgress();
                // With no media only the text report is posted. Otherwise the media path below
                // decides between compressing first and uploading directly.
                if (feedbackList.size() == 0) {
                    submitTextReport();
                } else {
                    // Target length in pixels for the shorter side of a re-encoded video.
                    int height = Integer.parseInt("576");
                    // Output file for the re-encode. On success this path replaces the entry's
                    // videoPath.
                    String cachePath = DirectoryManager.getFileCachePathFor(".mp4");

                    // Images are skipped. At the first video the loop either starts compression
                    // and returns, or breaks, so only one video is examined.
                    for (int i = 0; i < feedbackList.size(); i++) {
                        FeedbackInfo storyListInfo1 = feedbackList.get(i);
                        if (!storyListInfo1.isVideo) {
                            continue;
                        }
                        FFmpegUtil.FfmpegVideoInfo videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), feedbackList.get(i).videoPath);

                        int originWidth = videoInfo.getWidth();
                        int originHeight = videoInfo.getHeight();

                        // Example: 1920x1080 has 2073600 pixels, so it is scaled. Because width >=
                        // height, targetHeight is 576 and targetWidth is 1920*576/1080 = 1024,
                        // giving a bitrate of 1024*576*2 = 1179648.
                        if (originWidth * originHeight >= 589824) {
                            float targetWidth;
                            float targetHeight;
                            // The shorter side becomes 576 and the longer side keeps the aspect
                            // ratio. The float results are truncated by the int casts in the call
                            // below.
                            if (originWidth >= originHeight) {
                                targetHeight = height;
                                targetWidth = originWidth * targetHeight / originHeight;
                            } else {
                                targetWidth = height;
                                targetHeight = originHeight * targetWidth / originWidth;
                            }

                            compressVideo(feedbackList.get(i).videoPath, cachePath, (int) targetWidth, (int) targetHeight, (int) (targetWidth * targetHeight * 2.0f), videoInfo.getDuration(), i);
                            // Returning here defers the upload. The STORY_COMPRESS_COMPLETED event
                            // posted by the FFmpeg callback makes onNotifyEvent start
                            // ReportUploadTask.
                            return;
                        }
                        // 原始视频的分辨率小于这个值，不进行压缩
                        break;
                    }
                    // Reached for image-only lists and for a video under the pixel threshold. The
                    // upload chain runs off the main thread from here.
                    new Thread(new HomeFeedbackActivity.ReportUploadTask(HomeFeedbackActivity.this)).start();
                }
            }
        });

        // A horizontal strip of media tiles.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvReportImage.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(this);
        rvReportImage.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int layoutPosition) {
                // When permission is missing this only requests it, and the picker stays closed
                // until the item is tapped again.
                if (checkStoragePermission(HomeFeedbackActivity.this)) {
                    pickMedia();
                }
            }
        });
    }


    /**
     * 视频压缩
     */
    private void compressVideo(String pathIn, String pathOut, int width, int height, int bitRate, float duration, int listPosition) {
        // One FFmpeg step. The one-element Float array passed below goes with this single command.
        String[][] commands = new String[1][];
        // The arguments are built one by one, so paths that contain spaces stay single arguments.
        commands[0] = new String[]{"-y", "-i", pathIn, "-s", width + "x" + height, "-vcodec", "libx264", "-b:v", String.valueOf(bitRate), "-preset", "veryfast", pathOut};
        // The callbacks only post NotifyEvents. onNotifyEvent is marked for the main thread, so
        // the dialog updates happen there.
        FFmpegUtil.executeFfmpegSteps(this, duration, commands, new Float[]{1.0f}, new MovieGeneratorProgressCallback() {
            @Override
            public void onProgress(float progress) {
                NotifyEvent pNotifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                Bundle bundle = new Bundle();
                // Progress is scaled to a percentage and truncated, so 0.257 shows as 25.
                bundle.putInt("progress", (int) (progress * 100));
                pNotifyEvent.setData(bundle);
                EventBus.getDefault().post(pNotifyEvent);
            }

            @Override
            public void onBegin() {
                NotifyEvent pNotifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                EventBus.getDefault().post(pNotifyEvent);
            }

            @Override
            public void onFinish(File file, float v) {

                // Pointing the entry at the compressed file makes the upload task send it instead
                // of the original.
                feedbackList.get(listPosition).videoPath  =  pathOut;
                NotifyEvent pNotifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                EventBus.getDefault().post(pNotifyEvent);
            }

            @Override
            public void onFail(int reason) {
                // Failure posts the same COMPLETED code as success, so the upload still starts,
                // using the original videoPath because it was not replaced.
                NotifyEvent pNotifyEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                Bundle bundle = new Bundle();
                bundle.putString("notify_msg", "\"视频处理失败了，建议您重试一次\"");
                pNotifyEvent.setData(bundle);
                EventBus.getDefault().post(pNotifyEvent);
            }
        });
    }

    private void pickMedia() {
        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder();
        // Passes a 60-second duration limit to the picker.
        params.mMaxDurationS = 60.0f;
        SelectMediaActivity.start(this, params, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> dataList) {
                // Only the first selected path is used.
                String file_path = dataList.get(0);
                if (SelectMediaActivity.isVideoFile(file_path)) {
                    // Enforces the one-video rule by scanning for an existing video entry.
                    boolean hasVideoInfo = false;
                    for (int i = 0; i < feedbackList.size(); i++) {
                        if (feedbackList.get(i).isVideo) {
                            hasVideoInfo = true;
                            break;
                        }
                    }
                    if (hasVideoInfo) {
                        ToastUtils2.showShort("最多只能选择一个视频");
                        return;
                    } else {
                        // A video entry keeps the original file for upload and the extracted first
                        // frame as its imagePath, which the adapter shows as the thumbnail.
                        String videoCover = FFmpegUtil.extractFirstFrame(file_path);
                        FeedbackInfo storyInfo = new FeedbackInfo(true, file_path, videoCover);
                        feedbackList.add(storyInfo);
                        imageAdapter.notifyDataSetChanged();
                    }

                } else {
                    // An image is recompressed and saved to the cache, and that copy is both the
                    // thumbnail and the uploaded file.
                    Bitmap bitmap = BitmapUtils.loadCompressedBitmap(file_path);
                    String newPath = BitmapUtils.saveBitmapToCache(bitmap);
                    FeedbackInfo storyInfo = new FeedbackInfo(false, newPath, newPath);
                    feedbackList.add(storyInfo);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    /**
     * Returns true below Android 6.0 or when already granted. Otherwise it requests the permission
     * with request code 100 and returns false.
     */
    private boolean checkStoragePermission(Activity activity) {
        if (isAboveMarshmallow() && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }
        return true;
    }

    /**
     * 是否在6.0以上
     *
     * @return
     */
    private boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 文字反馈发送
     */
    private void submitTextReport() {
        ReqPersonReport reportBody = new ReqPersonReport();
        // Comes from a userId extra that launch never puts, so it is null for screens opened
        // through launch or start.
        reportBody.user_id = getIntent().getStringExtra("userId");
        reportBody.type = reportType;
        String report_content = etReportContent.getText().toString();
        if (TextUtils.isEmpty(report_content)) {
            report_content = reportType;
        }
        String user_phone = etUserPhone.getText().toString();
        if (TextUtils.isEmpty(user_phone)) {
            user_phone = "未知";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Content is one string: a platform tag, phone, device model, OS release, SDK level and
        // app version, then a newline and the user's text.
        stringBuffer.append("AOS").append("  ").append("手机号：").append(user_phone)
                .append("，设备型号:").append(android.os.Build.MODEL)
                .append("，,Android系统版本:").append(Build.VERSION.RELEASE)
                .append("，Android SDK版本:").append(Build.VERSION.SDK_INT)
                .append("，Vcore版本：").append(AppUtils.getAppVersionName())
                .append("\n").append("内容：").append(report_content);
        reportBody.content = stringBuffer.toString();
        ApiClient.sendFeedback(reportBody.getRequest()).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                // Skips the dialog, toast and finish when the screen is already closing or
                // destroyed.
                if (HomeFeedbackActivity.this.isDestroyed() || HomeFeedbackActivity.this.isFinishing()) return;
                dismissProgress();
                if ("OK".equals(result.status)) {
                    ToastUtils2.showShort("反馈成功");
                } else {
                    ToastUtils2.showShort("反馈失败");
                }
                // The screen closes on both success and failure.
                HomeFeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Drives the progress dialog through compression and starts the upload once compression ends,
     * whether it succeeded or failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent pNotifyEvent) {
        if (pNotifyEvent.getCode() == NotifyEvent.STORY_COMPRESS_START) {
            showProgressWithMessageCancelable(false, "视频正在处理中...(0)");
        } else if (pNotifyEvent.getCode() == NotifyEvent.STORY_COMPRESS_PROGRESS) {
            showProgressWithMessageCancelable(false, "视频正在处理中...(" + pNotifyEvent.getData().getInt("progress") + ")");
        } else if (pNotifyEvent.getCode() == NotifyEvent.STORY_COMPRESS_COMPLETED) {
            showProgressWithMessageCancelable(false, "正在上传中...");
            // Each COMPLETED event starts a new upload task.
            new Thread(new HomeFeedbackActivity.ReportUploadTask(HomeFeedbackActivity.this)).start();
        } else if (pNotifyEvent.getCode() == 400) {
            // Event code 400 closes the screen.
            finish();
        }
    }

    /**
     * Uploads feedbackList entries one after another, then posts the report. Each step runs in the
     * previous network callback: token, upload, next token, and so on. As an inner class it reads
     * the activity's list, views and intent directly. run only builds the body and requests the
     * first token.
     */
    class ReportUploadTask implements Runnable {

        private ReqPersonReport reportBody;
        /**
         * Index of the entry being uploaded. It advances only after that entry's upload succeeds.
         */
        private int imageIndex = 0;

        public ReportUploadTask(Context context) {

        }

        /**
         * On success it sets RESULT_OK, toasts and closes the screen. On failure it shows the
         * message and leaves the screen open so the user can retry.
         */
        public void onSubmitFinished(boolean success, String message) {
            dismissProgress();

            if (success) {

                setResult(RESULT_OK);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showShort("提交成功");
                    }
                });
                finish();
            } else {
                ToastUtils2.showShort(message);
            }
        }

        /**
         * A fresh token is requested before every file, passing the argument "vcorephoto". The
         * prefix returned with the token is joined to each uploaded key.
         */
        public void requestUploadToken() {
            RxSchedulers.applySchedulers(ApiClient.getUploadToken("vcorephoto")).subscribe(new ResultObserver2<UpTokenResult>() {
                @Override
                public void onFailed(Result result) {
                    super.onFailed(result);

                    onSubmitFinished(false, "上传图片失败啦");
                }

                @Override
                public void onResult(UpTokenResult result) {

                    String token = result.token;
                    String prefix = result.prefix;
                    uploadToQiniu(prefix, token);
                }
            });
        }

        /**
         * Posts the finished body and reports the outcome through onSubmitFinished, unless the
         * screen is already closing.
         */
        public void postReport(ReqBody body) {
            ApiClient.sendFeedback(body.getRequest()).subscribe(new ResultObserver<Result>() {
                @Override
                public void onResult(Result result) {
                    super.onResult(result);
                    if (HomeFeedbackActivity.this.isDestroyed() || HomeFeedbackActivity.this.isFinishing()) return;
                    if ("OK".equals(result.status)) {
                        onSubmitFinished(true, "反馈成功");
                    } else {
                        onSubmitFinished(false, "反馈失败");
                    }
                }
            });
        }

        public void uploadToQiniu(String prefix, String token) {

            UploadManager uploadManager = new UploadManager();
            // A video uploads its videoPath, compressed if compression succeeded. An image uploads
            // its cached imagePath.
            String path = feedbackList.get(imageIndex).isVideo ? feedbackList.get(imageIndex).videoPath : feedbackList.get(imageIndex).imagePath;
            // A null key is passed, and the stored key is read back from the JSON response.
            uploadManager.put(path, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo respInfo, JSONObject response) {

                    if (respInfo.isOK()) {
                        try {
                            String file_key = response.getString("key");
                            // The stored reference is prefix/key. For example, prefix p and key
                            // abc give p/abc.
                            String image_key = prefix + "/" + file_key;
                            if (feedbackList.get(imageIndex).isVideo) {
                                reportBody.story_url = image_key;
                            } else {
                                reportBody.images.add(image_key);
                            }
                            // After the last entry the text fields are read and the report is
                            // posted. With three entries, indices 0, 1 and 2 upload in turn and
                            // the post follows index 2.
                            if (imageIndex == feedbackList.size() - 1) {
                                reportBody.user_id = getIntent().getStringExtra("userId");
                                reportBody.type = reportType;
                                String report_content = etReportContent.getText().toString();
                                if (TextUtils.isEmpty(report_content)) {
                                    report_content = reportType;
                                }
                                String user_phone = etUserPhone.getText().toString();
                                if (TextUtils.isEmpty(user_phone)) {
                                    user_phone = "未知";
                                }
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("AOS").append("  ").append("手机号：").append(user_phone)
                                        .append("，设备型号:").append(android.os.Build.MODEL)
                                        .append("，,Android系统版本:").append(Build.VERSION.RELEASE)
                                        .append("，Android SDK版本:").append(Build.VERSION.SDK_INT)
                                        .append("，Vcore版本：").append(AppUtils.getAppVersionName(BaseApplication.getInstance()))
                                        .append("\n").append("内容：").append(report_content);
                                reportBody.content = stringBuffer.toString();
                                postReport(reportBody);
                            } else {
                                //  循环上传下一张
                                imageIndex = imageIndex + 1;
                                // Each later file starts from a new token request, which repeats
                                // this callback chain.
                                requestUploadToken();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without a key ends the submission as a failed upload.
                            onSubmitFinished(false, "上传图片失败啦");
                        }
                    } else {
                        // Any non-OK upload stops the chain, and entries already uploaded are not
                        // posted.
                        onSubmitFinished(false, "上传图片失败啦");
                    }
                }
            }, null);
        }

        @Override
        public void run() {
            // A fresh body per run, so keys from an earlier run are not carried over.
            reportBody = new ReqPersonReport();
            reportBody.images = new ArrayList<>();
            requestUploadToken();
        }
    }

    /**
     * Adds a trailing add tile after the feedbackList tiles. The tile at position 4 is hidden and
     * the add tile appears only while fewer than four entries exist, so at most four tiles show.
     */
    public class ImageAdapter extends RecyclerView.Adapter<HomeFeedbackActivity.ImageAdapter.ImageViewHolder> implements View.OnClickListener {

        private  final Context context;
        private ItemClickListener itemClickListener = null;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public HomeFeedbackActivity.ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_select_image_video, parent, false);
            return new HomeFeedbackActivity.ImageAdapter.ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HomeFeedbackActivity.ImageAdapter.ImageViewHolder holder, final int position) {
            // 如果position等于feedbackList的大小，显示添加图标，否则显示图片
            if (position == 4) {
                // Position 4 exists only when the list holds four entries. It would be the add
                // tile, so hiding it stops further additions.
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                // The add tile gets this adapter as click listener and its position as tag, which
                // onClick reads back.
                if (position == feedbackList.size() && feedbackList.size() < 4) {
                    ImageLoader.loadResourceImage(context, R.drawable.ic_add_img_video, holder.imageIcon);
                    holder.itemLayout.setBackgroundResource(R.drawable.bg_gray_round_3dp);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.itemView.setOnClickListener(this);
                    holder.itemView.setTag(position);
                } else {
                    // Shows imagePath, which is the first frame for a video entry.
                    ImageLoader.loadImageWithBlackPlaceholder(context, feedbackList.get(position).imagePath, holder.imageIcon);
                    holder.itemLayout.setBackground(null);
                    holder.itemView.setOnClickListener(null);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the value captured at bind time. Rebinding through
                            // notifyDataSetChanged gives the remaining tiles freshly captured
                            // positions.
                            feedbackList.remove(position);
                            // 执行删除操作并更新RecyclerView
                            notifyItemRemoved(position);
                            notifyDataSetChanged();

                        }
                    });
                }
                // Labels each tile position+1 over 4, and the add tile shows size+1. With two
                // entries the tiles read 1/4, 2/4 and 3/4. With an empty list the lone add tile
                // reads 0/4.
                String positionText = feedbackList.size() > 0 ? (position + 1) + "/4" : "0/4";
                holder.positionText.setText(positionText);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the list, for the add tile.
            return feedbackList.size() + 1;
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Only the add tile uses this listener, and it is also the only tile given a tag.
                int position = (int) v.getTag();
                itemClickListener.onItemClick(v, position);
            }
        }

        /**
         * Holds the tile views, looked up once per holder. It switches to a light gray background
         * while selected and back to transparent when cleared.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {


            RelativeLayout itemLayout;
            ImageView imageIcon;
            ImageView deleteButton;

            TextView positionText;

            public ImageViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item);
                imageIcon = itemView.findViewById(R.id.img_icon);
                deleteButton = itemView.findViewById(R.id.img_del);
                positionText = itemView.findViewById(R.id.tv_position);
            }

            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }



}
