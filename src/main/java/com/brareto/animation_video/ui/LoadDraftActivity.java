/*
 * Opens a saved draft archive and hands its configuration to MainActivity. onCreate shows a
 * non-cancelable loading dialog and runs loadDraft on an RxJava IO thread. loadDraft unzips the
 * archive into a cache workspace, parses template.json into a SceneGroupDraft and rejects versions
 * below 2. It then upgrades the draft, unpacks its resources, rewrites template.json and starts
 * MainActivity with that file's path. The errors it checks for go through finishWithError on the
 * UI thread, which shows a toast, closes the dialog and finishes.
 */
package com.brareto.animation_video.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.annotation.DraftStore;
import com.brareto.animation_video.annotation.DraftUpgrader;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.brareto.ui.dialog.LoadingDialogHolder;
import com.brareto.utils_standard.util.FileCopyUtils;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.ToastUtils2;
import com.brareto.utils_standard.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class LoadDraftActivity extends AppCompatActivity {

    private LoadingDialogHolder loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialogHolder(this, this);
        loadingDialog.showCancelable(false);
        // 在后台线程加载草稿
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                loadDraft();
            }
        });
    }

    /**
     * loadDraft runs off the main thread, so the toast and dialog work are posted back with
     * runOnUiThread.
     */
    private void showError(String error) {
        runOnUiThread(() -> finishWithError(error));
    }

    private void finishWithError(String error) {
        ToastUtils2.showShort(error);
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
        finish();
    }

    private void loadDraft() {
        String projectName = getIntent().getStringExtra("timelineDraftSpName");
        if (projectName == null) {
            showError("草稿文件不存在");
            return;
        }
        // The archive is first looked up as name.zip inside the draft folder. If that is not a
        // file, the path DraftStore returns for "name.zip" is itself used as the archive.
        File draftFolder = DraftStore.getDraftFolder(this, projectName);
        File draftFile = new File(draftFolder, projectName + ".zip");
        if (!(draftFile.exists() && draftFile.isFile())) {
            draftFile = DraftStore.getDraftFolder(this, projectName + ".zip");
        }
        if (!draftFile.exists() || !draftFile.isFile()) {
            showError("草稿文件不存在");
            return;
        }

        // The workspace under the "draft" cache folder is named after the archive without its
        // extension, and prepareDir readies it before unzipping.
        File workSpace = new File(CacheFiles.getCacheFile("draft"), FileUtils2.getNameWithoutExtension(draftFile));
        FileUtils2.prepareDir(workSpace);
        try {
            //解压
            ZipUtils.unzip(draftFile, workSpace);

            File templateFile = new File(workSpace, "template.json");//解压缩后的配置文件

            String str = FileCopyUtils.readString(templateFile);//读取配置文件
            Gson gson = new Gson();
            SceneGroupDraft group = gson.fromJson(str, SceneGroupDraft.class);
            // Gson returns null for empty input, so an empty template.json ends the load here.
            if (group == null) {
                showError("草稿配置解析异常");
                return;
            } else {
                // Before the version check, the draft version, app version and client are reported
                // through the main-module provider under the "draft_version" key.
                MainSubscribeAnimVideoProvider provider = (MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation();
                provider.shareVideo(this, "draft_version", String.format(Locale.getDefault(), "version:%d appVersion:%s client:%s", group.version, group.appVersion, group.client));
            }
            // Drafts older than version 2 are refused outright rather than upgraded.
            if (group.version < 2) {
                showError("草稿版本过低，请删除");
                return;
            }

            DraftUpgrader.upgradeIfNeeded(group, workSpace.getAbsolutePath());
            // The upgraded group is written back over template.json only after its resources
            // unpack successfully. MainActivity therefore reads the upgraded configuration through
            // draftPath.
            boolean downloaded = DraftStore.unzipResources(group, workSpace.getAbsolutePath());
            if (downloaded) {
                DraftStore.cacheAssets(group, projectName);
                FileCopyUtils.writeString(templateFile, gson.toJson(group));
                Intent intent = new Intent(this, MainActivity.class).putExtra("draftPath", templateFile.getAbsolutePath());
                startActivity(intent);
                finish();
            } else {
                showError("资源下载失败");
            }
        } catch (JsonParseException | IOException e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                finishWithError(e instanceof JsonParseException ? "草稿配置解析失败" : "解压失败");
            });
        }
    }

}
