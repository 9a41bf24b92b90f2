/*
 * Collects a contact number and description, then sends a log report. After the phone number
 * passes validation, an AsyncTask zips the log files and requests an upload token. The zip goes to
 * Qiniu storage, and a report holding the uploaded file's URL plus a device summary is posted to
 * the server. Every path ends in showResult, which dismisses the progress shown in onPreExecute
 * and shows either a success dialog or a failure toast.
 */
package com.syriRa.VCore.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.entity.req.ReqLogReport;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.qiniu.android.http.ResponseInfo;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogActivity extends BaseActivity {
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.btn_upload)
    Button btnUpload;

    /**
     * Captured on the button click so the upload callbacks can later add them to the report text.
     */
    private String contact, desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_log);
        ButterKnife.bind(this);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleText("上传日志");
    }

    @OnClick(R.id.btn_upload)
    public void uploadLog() {
        contact = etContact.getText().toString();
        desc = etDesc.getText().toString();
        // Trimming applies only to this emptiness check; the regex below sees the untrimmed text,
        // so a number with surrounding spaces is rejected.
        if (TextUtils.isEmpty(contact.trim())) {
            ToastUtils2.showShort("请输入您的联系方式");
            return;
        }
        // Accepts 11-digit mainland mobile numbers with the listed prefixes; for example
        // "13812345678" matches as "13", "8" and then eight digits, while a 10-digit number fails
        // the final \d{8}.
        String regex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        Pattern rex = Pattern.compile(regex);
        Matcher match = rex.matcher(contact);
        if (!match.matches()) {
            ToastUtils2.showShort("请检查手机号");
            return;
        }


        uploadLogFiles();
    }

    private void uploadLogFiles() {

        // onPreExecute runs before doInBackground, so the progress indicator is showing before
        // zipping starts.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // An empty result means no archive was produced, and it is reported as a failure
                // without requesting a token.
                String logFiles = BugCollector.zipLogFiles();
                if (!TextUtils.isEmpty(logFiles)) {
                    // The token request is only subscribed here; doInBackground returns right
                    // after, and the upload continues from the observer's callbacks.
                    ApiClient.getUploadToken("vcorephoto")
                            .subscribe(new ResultObserver2<UpTokenResult>() {
                                @Override
                                public void onFailed(Result result) {
                                    super.onFailed(result);
                                    showResult(false, "上传失败啦");
                                }

                                @Override
                                public void onResult(UpTokenResult upTokenResult) {
                                    String token = upTokenResult.token;
                                    String prefix = upTokenResult.prefix;
                                    // The prefix is kept so the stored object's key can be turned
                                    // into a full URL once the upload completes.
                                    uploadFile(prefix, token, logFiles);
                                }
                            });
                } else {
                    showResult(false, "上传失败啦");
                }
                return null;
            }

            public void uploadFile(final String prefix, String token, String logPath) {
                UploadManager qiniuUploader = new UploadManager();
                // The key argument is null, so the key used in the URL is read from the upload
                // response below rather than chosen here.
                qiniuUploader.put(logPath, null, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    try {
                                        String path = response.getString("key");
                                        // For a prefix "P" and a returned key "K", the URL becomes
                                        // "P/K".
                                        String url = prefix + "/" + path;
                                        ReqLogReport report = new ReqLogReport();
                                        report.files.add(url);

                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("AOS ");
                                        buffer.append("，设备型号:");
                                        buffer.append(android.os.Build.MODEL);
                                        buffer.append("，Android系统版本:");
                                        buffer.append(android.os.Build.VERSION.RELEASE);
                                        buffer.append("，Android SDK版本:");
                                        buffer.append(android.os.Build.VERSION.SDK_INT);
                                        buffer.append("，Vcore版本：");
                                        buffer.append(AppUtils.getAppVersionName(BaseApplication.getInstance()));

                                        // Contact and description are appended only when
                                        // non-empty, each after a separator.
                                        if (!TextUtils.isEmpty(contact)) {
                                            buffer.append(" ，联系方式：");
                                            buffer.append(contact);
                                        }

                                        if (!TextUtils.isEmpty(desc)) {
                                            buffer.append(" ，描述：");
                                            buffer.append(desc);
                                        }

                                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                        am.getMemoryInfo(memoryInfo);

                                        // Formatter turns the byte counts into readable sizes for
                                        // the device summary.
                                        buffer.append("，可用RAM:" + Formatter.formatFileSize(getBaseContext(), memoryInfo.availMem));
                                        buffer.append("，总RAM:" + Formatter.formatFileSize(getBaseContext(), memoryInfo.totalMem));

                                        //手机ROM信息
                                        File path1 = Environment.getDataDirectory();
                                        StatFs stat = new StatFs(path1.getPath());
                                        // Long getters are used because block count times block
                                        // size can exceed int range on large storage.
                                        long blockCount = stat.getBlockCountLong();
                                        long availableCount = stat.getAvailableBlocksLong();
                                        long blockSize = stat.getBlockSizeLong();
                                        // Available space is free blocks times block size; for
                                        // example 1000 blocks of 4096 bytes give 4,096,000 bytes.
                                        buffer.append(" ，可用ROM:" + Formatter.formatFileSize(getBaseContext(), availableCount * blockSize));
                                        buffer.append("，总ROM:"  + Formatter.formatFileSize(getBaseContext(), blockCount * blockSize));


                                        report.content = buffer.toString();
                                        sendReport(report);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showResult(false, "上传失败啦");
                                    }
                                } else {
                                    showResult(false, "上传失败啦");
                                }
                            }
                        }, null);
            }

            public void sendReport(ReqBody request) {
                ApiClient.logCollect(request.getRequest()).subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        // Only the exact status "OK" counts as success; any other status shows the
                        // feedback-failed toast.
                        if ("OK".equals(result.status)) {
                            showResult(true, "反馈成功");
                        } else {
                            showResult(false, "反馈失败");
                        }
                    }
                });
            }

            // Every outcome passes through here, so the progress indicator opened in onPreExecute
            // is always dismissed before the toast or dialog.
            public void showResult(boolean isSuccess, String msg) {
                dismissProgress();
                if (isSuccess) {
                    showSuccessDialog();
                    ToastUtils2.showShort("感谢您的反馈！");
                } else {
                    ToastUtils2.showShort(msg);
                }
            }
        }.execute();
    }

    /**
     * Confirming the dialog dismisses it and closes the activity, which ends the upload flow.
     */
    private void showSuccessDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title("日志上传成功").titleGravity(GravityEnum.CENTER).content("我们会尽快处理异常").contentGravity(GravityEnum.CENTER);
        dialogBuilder.positiveText("确定").contentColorRes(R.color.colorBlack3).backgroundColorRes(R.color.white).positiveColorRes(R.color.colorAccent);
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
                finish();
            }
        });
        dialogBuilder.show();
    }
}
