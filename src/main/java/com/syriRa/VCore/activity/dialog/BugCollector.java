package com.syriRa.VCore.activity.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.entity.req.ReqLogReport;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogPathUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ZipUtils;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class BugCollector {
    private final String moduleName;
    private final WeakReference<BaseActivity> activityRef;
    private String contact;
    private String description;

    public BugCollector(BaseActivity context, String modeName) {
        moduleName = modeName;
        activityRef = new WeakReference<>(context);
    }

    private static List<File> getTodayLogFiles() {
        String path = BaseApplication.getInstance().getExternalCacheDir() + "/log/";
        String today = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
        List<File> files = FileUtils2.listFilesInDir(path);
        List<File> todaysFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.getAbsolutePath().contains(today)) {
                    todaysFiles.add(file);
                } else {
                    file.delete();
                }
            }
        }
        return todaysFiles;
    }

    public static String zipLogFiles() {
        String path = LogPathUtils.getDefaultDir();
        String path2 = LogUtils.getConfig().getDefaultDir();
        String today = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
        List<File> files = FileUtils2.listFilesInDir(path);
        List<File> files3 = FileUtils2.listFilesInDir(path2);
        List<File> todaysFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.getAbsolutePath().contains(today)) {
                    todaysFiles.add(file);
                } else {
                    file.delete();
                }
            }
        }
        if (files3 != null) {
            for (File file : files3) {
                if (file.getAbsolutePath().contains(today)) {
                    todaysFiles.add(file);
                } else {
                    file.delete();
                }
            }
        }
        final String lsLogPath = BaseApplication.getInstance().getExternalCacheDir() + "/lsLog.txt";
        if (FileUtils2.isFileExists(lsLogPath)) {
            File lsFile = new File(lsLogPath);
            todaysFiles.add(lsFile);
        }

        if (todaysFiles.size() > 0) {
            String path3 = DirectoryManager.getFileCachePathFor(DirectoryManager.getInstance().getFileCacheDir(), ".zip");
            try {
                if (ZipUtils.zipFiles(todaysFiles, FileUtils2.getFileByPath(path3)))
                    return path3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String readLastLine(String path) {
        Scanner sc = null;
        String ret = "";
        try {
            sc = new Scanner(new FileReader(path));
            String last = null;
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                if (line == null) {
                    break;
                }
                if (!TextUtils.isEmpty(line)) {
                    last = line;
                }
            }
            if (!TextUtils.isEmpty(last)) {
                ret = last;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return ret;
    }

    private void uploadLog() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (activityRef.get() != null) {
                    activityRef.get().showProgress();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (!TextUtils.isEmpty(moduleName)) {
                    LogUtils.e("" + moduleName);
                }
                String path = zipLogFiles();
                if (activityRef.get() != null && !TextUtils.isEmpty(path)) {
                    BaseActivity activity = activityRef.get();
                    ApiClient.getUploadToken("vcorephoto").subscribe(new ResultObserver2<UpTokenResult>() {
                        @Override
                        public void onResult(UpTokenResult result) {
                            final String token = result.token;
                            final String prefix = result.prefix;
                            uploadLogFile(prefix, token, path);
                        }

                        @Override
                        public void onFailed(Result result) {
                            onUploadDone(false, "");
                        }
                    });
                } else {
                    onUploadDone(false, "");
                }
                return null;
            }

            public void onUploadDone(boolean isSuccess, String key) {
                if (activityRef.get() != null) {
                    activityRef.get().dismissProgress();
                    if (isSuccess) {
                        ToastUtils2.showShort("感谢您的反馈！");
                    }
                }
            }

            public void uploadLogFile(final String prefix, String token, final String path) {
                new UploadManager().put(path, null, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String keyInner, com.qiniu.android.http.ResponseInfo respInfo, JSONObject response) {
                                if (respInfo.isOK()) {
                                    try {
                                        String keyTemp = response.getString("key");
                                        final String key = prefix + "/" + keyTemp;
                                        ReqLogReport logReport = new ReqLogReport();
                                        logReport.files.add(key);
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("");
                                        buffer.append("");
                                        buffer.append(Build.MODEL);
                                        buffer.append("");
                                        buffer.append(Build.VERSION.RELEASE);
                                        buffer.append("，Android SDK版本:");
                                        buffer.append(Build.VERSION.SDK_INT);
                                        buffer.append("");
                                        buffer.append(AppUtils.getAppVersionName(BaseApplication.getInstance()));
                                        if (!TextUtils.isEmpty(moduleName)) {
                                            buffer.append("，出现问题模块：");
                                            buffer.append(moduleName);
                                        }
                                        if (!TextUtils.isEmpty(contact)) {
                                            buffer.append(" ，联系方式：");
                                            buffer.append(contact);
                                        }
                                        if (!TextUtils.isEmpty(description)) {
                                            buffer.append("");
                                            buffer.append(description);
                                        }
                                        ActivityManager am = (ActivityManager) activityRef.get()
                                                .getSystemService(Context.ACTIVITY_SERVICE);
                                        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                                        am.getMemoryInfo(outInfo);
                                        buffer.append("");
                                        buffer.append(Formatter.formatFileSize(activityRef.get(),
                                                outInfo.availMem));
                                        buffer.append("");
                                        buffer.append(Formatter.formatFileSize(activityRef.get(),
                                                outInfo.totalMem));
                                        File path = Environment.getDataDirectory();
                                        StatFs stat = new StatFs(path.getPath());
                                        long blockSize = stat.getBlockSizeLong();
                                        long totalBlocks = stat.getBlockCountLong();
                                        long availableBlocks = stat.getAvailableBlocksLong();
                                        buffer.append("");
                                        buffer.append(Formatter.formatFileSize(activityRef.get(),
                                                availableBlocks * blockSize));
                                        buffer.append("");
                                        buffer.append(Formatter.formatFileSize(activityRef.get(),
                                                totalBlocks * blockSize));
                                        logReport.content = buffer.toString();
                                        sendLogReport(logReport);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onUploadDone(false, "");
                                    }
                                } else {
                                    onUploadDone(false, "");
                                }

                            }

                            public void sendLogReport(ReqBody body) {
                                ApiClient.logCollect(body.getRequest()).subscribe(new ResultObserver<Result>() {
                                    @Override
                                    public void onResult(Result result) {
                                        super.onResult(result);
                                        if ("".equals(result.status)) {
                                            onUploadDone(true, "");
                                        } else {
                                            onUploadDone(false, "");
                                        }
                                    }
                                });
                            }
                        }
                        , null);
            }

        }.execute();

    }

    public void showDialog() {
        List<File> files = getTodayLogFiles();
        boolean knownError = false;
        if (files.size() > 0) {
            String lastLine = readLastLine(files.get(0).getAbsolutePath());
            if (!TextUtils.isEmpty(lastLine) && lastLine.contains("frame=") && lastLine.contains("fps=")
                    && lastLine.contains("time=") && lastLine.contains("speed=")) {
                knownError = true;
            }
        }
        View contentView = LinearLayout.inflate(activityRef.get(), R.layout.layout_bug_collecter, null);
        TextView contentTv = (TextView) contentView.findViewById(R.id.tv_content);
        contentTv.setText(knownError ? "" : "视频制作中出现了异常，是否上传日志帮助开发改进体验？");
        EditText contactEt = (EditText) contentView.findViewById(R.id.et_contact);
        EditText descEt = (EditText) contentView.findViewById(R.id.et_desc);
        contactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contact = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                description = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!activityRef.get().isDestroyed()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activityRef.get());
            builder.negativeText("");
            builder.customView(contentView, false);
            builder.positiveText("");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    uploadLog();
                }
            });
            builder.show();
        }
    }

}
