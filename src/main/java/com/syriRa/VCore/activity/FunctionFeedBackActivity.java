/*
 * Collects a feedback report made of suggestion text, a contact phone, an optional source-channel
 * text and a strip of at most four screenshots, then sends it through ApiClient.sendFeedback.
 * start2 puts the optional AE material and two flags into the Intent, and onCreate reads them
 * before initView sets field visibility, the submit checks and the image strip. Picked images are
 * rescaled into the file cache, and their paths are kept in selectedImages, which the adapter
 * shows and edits. With no images the submit goes straight to submitReport. Otherwise an
 * UploadTask uploads the images one at a time, fetching a token before each, and posts the report
 * with their URLs after the last one.
 */
package com.syriRa.VCore.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.entity.req.ReqPersonReport;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.TemplateTitle;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionFeedBackActivity extends BaseActivity {

    @BindView(R.id.report_detail_title)
    TemplateTitle reportDetailTitle;
    @BindView(R.id.tv_report_type)
    TextView tvReportType;
    @BindView(R.id.et_report_content)
    EditText etReportContent;
    @BindView(R.id.rv_report_image)
    RecyclerView rvReportImage;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_source)
    EditText etSource;
    /**
     * Created lazily on the first tap of the add tile and reused for later permission requests.
     */
    private RxPermissions rxPermissions;
    private ImageAdapter adapter;
    private AEMaterial aeMaterial;
    /**
     * Holds paths of the rescaled cache copies, not the originals the user picked. The adapter
     * reads it for count, display and deletion, and the submit handler copies it into an array for
     * UploadTask.
     */
    private final List<String> selectedImages = new ArrayList<>();
    /**
     * Replaced in onCreate by the "isMustPic" extra. That extra also defaults to true, so when it
     * is missing a screenshot is still required.
     */
    private boolean mustPic = true;
    /**
     * Chooses which of etSource and tvReportType is visible, makes the source text mandatory, and
     * changes the report type and content.
     */
    private boolean hasSource = false;//是否是设置中的反馈

    /**
     * The material is only put in the Intent when non-null, so onCreate's hasExtra check leaves
     * aeMaterial null and the AE lines are left out of the report. No "userId" extra is set here,
     * so report.user_id reads null unless the caller's Intent carries one.
     */
    public static void start2(Activity context, AEMaterial material, boolean mustPic, boolean hasSource) {
        Intent intent = new Intent(context, FunctionFeedBackActivity.class);
        if (material != null) {
            intent.putExtra("AeBean", material);
        }
        intent.putExtra("isMustPic", mustPic);
        intent.putExtra("hasSource", hasSource);
        context.startActivity(intent);
    }


    private void initView() {
        etSource.setVisibility(hasSource ? View.VISIBLE : View.GONE);
        tvReportType.setVisibility(hasSource ? View.GONE : View.VISIBLE);

        // Checks run in a fixed order: content, screenshot (only if mustPic), phone, source (only
        // if hasSource), then the double-click guard. The first failure shows a toast and returns,
        // so showProgress is reached only when every check passes.
        reportDetailTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etReportContent.getText().toString())) {
                    ToastUtils2.showShort("请填写建议！");
                    return;
                }
                if (mustPic && selectedImages.size() == 0) {
                    ToastUtils2.showShort("请上传截图！");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils2.showShort("请填写您的联系方式！");
                    return;
                }
                if (hasSource) {
                    if (TextUtils.isEmpty(etSource.getText().toString())) {
                        ToastUtils2.showShort("请填写您的得知渠道！");
                        return;
                    }
                }
                // When StoryPublishActivity.isDoubleClick reports true, the submit stops here with
                // a toast and no progress dialog is shown.
                if (StoryPublishActivity.isDoubleClick()) {
                    ToastUtils2.showShort("请勿重复提交");
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "clickUserFeedBack");
                showProgress();
                // The paths are copied into a new array, so deletions in the strip after this
                // point do not change which files the UploadTask sends.
                if (selectedImages.size() > 0) {
                    String[] images = new String[selectedImages.size()];
                    selectedImages.toArray(images);
                    // run() only creates the report and asks for the first upload token; the rest
                    // continues in network callbacks.
                    new Thread(new UploadTask(FunctionFeedBackActivity.this, images)).start();
                } else {
                    submitReport();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvReportImage.setLayoutManager(layoutManager);
        adapter = new ImageAdapter(this);
        rvReportImage.setAdapter(adapter);
        // This fires only from the add tile, because onBindViewHolder attaches the adapter's click
        // handler to that tile alone and clears it on image tiles.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(FunctionFeedBackActivity.this);
                }

                // Both storage permissions are requested together, and RxPermissions emits true
                // only when all are granted. A denial shows a toast and opens the app's system
                // settings page instead of the picker.
                addDisposable(rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                openMediaPicker();
                            } else {
                                ToastUtils2.showShort("该功能需要读写权限，请先授权读写权限哦");
                                AppUtils.launchAppDetailsSettings(FunctionFeedBackActivity.this);
                            }
                        }));
            }
        });
    }

    private void openMediaPicker() {
        // A tap within the throttle window returns here without opening the picker. The picker
        // allows one still image per call, with GIF and video turned off.
        if (TimeLogger.checkThrottle2s()) {
            return;
        }
        SelectMediaActivity.startWithScale(this, SelectMediaActivity.SelectMediaParams
                .builder()
                .setSupportPic(true)
                .setSupportGif(false)
                .setSupportVideo(false)
                .setMaxSelectNum(1), true, new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity context, List<String> paths) {
                        addImages(context, paths);
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                    }
                });
    }

    public void addImages(Activity context, List<String> imgList) {
        processImages(context, imgList);
    }

    /**
     * For each path, the file name after the last "/" is kept, a scaled bitmap is written under
     * that name in the cache dir, and the new path is stored. For example, "/sdcard/DCIM/a.jpg"
     * becomes cacheDir + "/a.jpg". Two picks that share a file name write the same cache file and
     * add two entries pointing at it.
     */
    private void processImages(Activity context, List<String> imgList) {
        if (imgList != null && imgList.size() > 0) {
            int end = imgList.size();
            for (int index = 0; index < end; index++) {
                String imagePath = imgList.get(index);
                String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                //  压缩图片
                Bitmap scaledBitmap = BitmapUtils.loadScaledBitmap(imagePath);
                String newImagePath = DirectoryManager.getInstance().getFileCacheDir() + "/" + fileName;
                BitmapUtils.saveBitmapToPath(scaledBitmap, newImagePath);
                selectedImages.add(newImagePath);
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils2.showShort("素材异常");
            finish();
        }
    }

    /**
     * This is an inner class, so it reads and edits the activity's selectedImages directly rather
     * than keeping its own copy.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> implements View.OnClickListener {

        private final Context context;
        private ItemClickListener listener = null;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The extra slot is the add tile. With four images the count is 5, and
            // onBindViewHolder hides position 4.
            return selectedImages.size() + 1;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // Position 4 exists only when four images are selected. Hiding it keeps the strip at
            // four visible tiles with no add tile.
            if (position == 4) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                String positionText;
                // The add tile is the slot right after the last image, shown while fewer than four
                // are selected. Its tag stores the position that onClick passes on to the
                // listener.
                if (position == selectedImages.size() && selectedImages.size() < 4) {
                    ImageLoader.loadResourceImage(context, R.drawable.ic_image, holder.icon);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.itemView.setOnClickListener(this);
                    holder.itemView.setTag(position);
                } else {
                    ImageLoader.loadImageCropped(context, selectedImages.get(position), holder.icon);
                    // The click listener is cleared so that a recycled holder that was once the
                    // add tile does not open the picker.
                    holder.itemView.setOnClickListener(null);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This removes the position captured when the holder was bound.
                            // notifyDataSetChanged then rebinds every holder, so each delete
                            // button gets its new position.
                            selectedImages.remove(position);
                            ImageAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
                // The label numbers each slot, including the add tile. With two images, positions
                // 0, 1 and 2 show "1/4", "2/4" and "3/4". With none, the lone add tile shows
                // "0/4".
                if (selectedImages.size() > 0) {
                    positionText = (position + 1) + "/4";
                } else {
                    positionText = "0/4";
                }
                holder.positionLabel.setText(positionText);
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_select_image, parent, false);
            return new ImageViewHolder(view);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag is always set here, because this listener is attached only in the
                // add-tile branch, which also sets the tag.
                int position = (int) v.getTag();
                listener.onItemClick(v, position);
            }
        }


        /**
         * Holds the icon, delete button and label views. The SelectableViewHolder callbacks
         * highlight the item with a light gray background and reset it to transparent.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
            ImageView icon;
            ImageView deleteButton;
            TextView positionLabel;

            public ImageViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.img_icon);
                deleteButton = itemView.findViewById(R.id.img_del);
                positionLabel = itemView.findViewById(R.id.tv_position);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_feedback);
        ButterKnife.bind(this);
        // aeMaterial stays null unless the extra was given.
        if (getIntent().hasExtra("AeBean"))
            aeMaterial = (AEMaterial) getIntent().getSerializableExtra("AeBean");
        // The defaults are a required screenshot and no source field; start2 always sets both
        // extras.
        mustPic = getIntent().getBooleanExtra("isMustPic", true);
        hasSource = getIntent().getBooleanExtra("hasSource", false);
        initView();
    }

    /**
     * This is used only when no image is selected. The report type is an empty string when
     * hasSource is set and "功能" otherwise, while the upload path sends "设置" for the hasSource
     * case.
     */
    private void submitReport() {
        ReqPersonReport report = new ReqPersonReport();
        report.user_id = getIntent().getStringExtra("userId");
        report.type = hasSource ? "" : "功能";
        String content = etReportContent.getText().toString();
        // The click handler already rejects empty text, so this fallback to the type label applies
        // only if the field is empty by the time this runs.
        if (TextUtils.isEmpty(content)) {
            content = tvReportType.getText().toString();
        }
        String tel = etPhone.getText().toString();
        // The content is one string: an optional AE prefix, a platform tag, phone, device model,
        // OS release, SDK level and app version, then the source on a new line when hasSource is
        // set, then the suggestion, and finally the AE template title and id when a material is
        // present.
        StringBuffer contentBuilder = new StringBuffer();
        if (aeMaterial != null) {
            contentBuilder.append("反馈类型：AE特效视频，");
        }
        contentBuilder.append("AOS ");
        contentBuilder.append(" 手机号：");
        contentBuilder.append(tel);
        contentBuilder.append("，设备型号:");
        contentBuilder.append(android.os.Build.MODEL);
        contentBuilder.append("，,Android系统版本:");
        contentBuilder.append(android.os.Build.VERSION.RELEASE);
        contentBuilder.append("，Android SDK版本:");
        contentBuilder.append(android.os.Build.VERSION.SDK_INT);
        contentBuilder.append("，Vcore版本：");
        contentBuilder.append(AppUtils.getAppVersionName(BaseApplication.getInstance()));

        if (hasSource) {
            contentBuilder.append(" \n 用户来源：");
            contentBuilder.append(etSource.getText().toString());
        }
        contentBuilder.append("，建议:");
        contentBuilder.append(content);
        if (aeMaterial != null) {
            contentBuilder.append("， 备注:: AE模板标题：");
            contentBuilder.append(aeMaterial.getTitle());
            contentBuilder.append("，AE模板id：");
            contentBuilder.append(aeMaterial.getId());
        }
        report.content = contentBuilder.toString();

        // Both callbacks return early once the activity is destroyed or finishing, so no toast or
        // dismiss reaches a dead screen. On success the screen stays open, unlike the image path,
        // which finishes it.
        ApiClient
                .sendFeedback(report.getRequest())
                .subscribe(new ResultObserver<Result>() {

                    @Override
                    public void onFailed(Result result) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        ToastUtils2.showShort("反馈失败");
                        dismissProgress();
                        super.onFailed(result);
                    }

                    @Override
                    public void onResult(Result newList) {
                        super.onResult(newList);
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if ("OK".equals(newList.status)) {
                            ToastUtils2.showShort("感谢您的反馈！");
                        } else {
                            ToastUtils2.showShort("反馈失败");
                        }
                        dismissProgress();
                    }
                });
    }

    /**
     * 上传图片线程
     */
    class UploadTask implements Runnable {

        String[] imagePaths;
        private ReqPersonReport report;

        public UploadTask(Context context, String[] imagePaths) {
            this.imagePaths = imagePaths;
        }

        /**
         * 完成上传操作，无论成功失败都会调用
         *
         * @param success 是否成功
         * @param message 提示信息
         */
        public void finishSubmit(boolean success, String message) {
            // A success closes the activity. A failure leaves it open with the progress dismissed,
            // so the user can submit again.
            dismissProgress();
            if (success) {
                ToastUtils2.showShort("感谢您的反馈！");
                finish();
            } else {
                ToastUtils2.showShort(message);
            }
        }

        /**
         * 上传图片
         */
        public void uploadImage() {
            // A new token is requested before every file, because uploadFile calls back into this
            // method for each next image. A failed token request ends the submission.
            ApiClient
                    .getUploadToken("vcorephoto")
                    .subscribe(new ResultObserver<UpTokenResult>() {

                        @Override
                        public void onFailed(Result newList) {
                            super.onFailed(newList);
                            finishSubmit(false, "上传图片失败啦");
                        }

                        @Override
                        public void onResult(UpTokenResult newList) {
                            super.onResult(newList);
                            String token = newList.token;
                            String prefix = newList.prefix;
                            // The prefix is kept so that uploadFile can build the public URL from
                            // the key the storage service returns.
                            uploadFile(prefix, token);
                        }
                    });
        }

        /**
         * 发送举报
         *
         * @param report 请求实体
         */
        public void postReport(ReqBody report) {
            ApiClient.sendFeedback(report.getRequest())
                    .subscribe(new ResultObserver<Result>() {
                        @Override
                        public void onFailed(Result result) {
                            super.onFailed(result);
                            // The destroyed check comes after super.onFailed, so when the screen
                            // is gone the base handling still runs but finishSubmit does not.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            finishSubmit(false, "反馈失败");
                        }

                        @Override
                        public void onResult(Result newList) {
                            super.onResult(newList);
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if ("OK".equals(newList.status)) {
                                finishSubmit(true, "反馈成功");
                            } else {
                                finishSubmit(false, "反馈失败");
                            }

                        }
                    });
        }

        /**
         * The index of the file now uploading. It only moves forward after a successful upload and
         * is never reset, so each submission uses a fresh UploadTask.
         */
        private int imageIndex = 0;

        /**
         * 上传单文件
         *
         * @param prefix    文件ID前缀
         * @param uploadKey 上传凭证
         */
        public void uploadFile(String prefix, String uploadKey) {
            UploadManager qiniuUploader = new UploadManager();
            // No key is given to put, so the stored key is read back from the response JSON in
            // complete.
            qiniuUploader.put(imagePaths[imageIndex], null, uploadKey, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    if (responseInfo.isOK()) {
                        try {
                            String key = jsonObject.getString("key");
                            // For example, prefix "p" and key "k" give "p/k".
                            String imageUrl = prefix + "/" + key;
                            report.images.add(imageUrl);
                            // 若为最后一张，则报送服务器
                            if (imageIndex == imagePaths.length - 1) {
                                // The content is built the same way as in submitReport, but the
                                // type here is "设置" when hasSource is set.
                                report.user_id = getIntent().getStringExtra("userId");
                                report.type = hasSource ? "设置" : "功能";
                                String content = etReportContent.getText().toString();
                                if (TextUtils.isEmpty(content)) {
                                    content = tvReportType.getText().toString();
                                }
                                String tel = etPhone.getText().toString();
                                StringBuffer contentBuilder = new StringBuffer();

                                if (aeMaterial != null) {
                                    contentBuilder.append("反馈类型：AE特效视频，");
                                }

                                contentBuilder.append("AOS ");
                                contentBuilder.append(" 手机号：");
                                contentBuilder.append(tel);
                                contentBuilder.append("，设备型号:");
                                contentBuilder.append(android.os.Build.MODEL);
                                contentBuilder.append("，,Android系统版本:");
                                contentBuilder.append(android.os.Build.VERSION.RELEASE);
                                contentBuilder.append("，Android SDK版本:");
                                contentBuilder.append(android.os.Build.VERSION.SDK_INT);
                                contentBuilder.append("，Vcore版本：");
                                contentBuilder.append(AppUtils.getAppVersionName(BaseApplication.getInstance()));
                                if (hasSource) {
                                    contentBuilder.append(" \n 用户来源：");
                                    contentBuilder.append(etSource.getText().toString());
                                }
                                contentBuilder.append("，建议:");
                                contentBuilder.append(content);
                                if (aeMaterial != null) {
                                    contentBuilder.append("， 备注:: AE模板标题：");
                                    contentBuilder.append(aeMaterial.getTitle());
                                    contentBuilder.append("，AE模板id：");
                                    contentBuilder.append(aeMaterial.getId());
                                }
                                report.content = contentBuilder.toString();
                                postReport(report);
                                return;
                            }
                        } catch (JSONException e) {
                            // A response without a "key" field counts as a failed upload and stops
                            // the chain before any report is posted.
                            e.printStackTrace();
                            finishSubmit(false, "上传图片失败啦");
                            return;
                        }
                        // 上传下一个文件
                        imageIndex++;
                        uploadImage();
                        return;
                    }
                    // A non-OK upload ends the chain. The URLs already collected in report are not
                    // posted.
                    finishSubmit(false, "上传图片失败啦");
                }
            }, null);
        }

        @Override
        public void run() {
            // Each run builds a new report whose images list must exist before the first upload
            // adds to it.
            report = new ReqPersonReport();
            report.images = new ArrayList<>();
            uploadImage();
        }
    }

}
