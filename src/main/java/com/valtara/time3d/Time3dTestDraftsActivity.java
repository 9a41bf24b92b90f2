/*
 * Lists saved video drafts and imports new ones, either by opening an entered draft name directly
 * in the editor or by downloading a zip and unpacking it into external cache. onCreate fills the
 * list from DraftUtils and wires the clicks. The import button goes to downloadDraft, which reuses
 * a cached zip or downloads it, then hands the path to loadDraft. The public loadDraft unpacks the
 * zip, rejects a draft whose SP name is already stored, copies the draft files into DraftUtils'
 * directories and reports through OnParseDraftCallBack; the success handler here adds the draft
 * and reloads the list. Tapping a row opens the editor route with that draft and finishes this
 * screen.
 */
package com.valtara.time3d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.VCore.net.download.DownloadManager;
import com.brareto.magic_common.ui.dialog.ZipUtils;
import com.brareto.magic_common.common.draft.DraftUtils;
import com.brareto.magic_common.common.draft.VideoDraft;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.common.utils.util.TextFileUtils;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.valtara.time3d.fragment.FileManager2;

import java.io.File;
import java.util.List;

public class Time3dTestDraftsActivity extends AppCompatActivity {

    /**
     * Splits a count of seconds into hours, minutes and seconds, showing hours only when non-zero.
     * For 3725: 1 hour, 125 seconds left, then 2 minutes and 5 seconds, giving 01:02:05. For 125
     * it gives 02:05.
     */
    public static String secondToTime(long second) {
        long hours = second / 3600;//转换小时
        second = second % 3600;//剩余秒数
        long minutes = second / 60;
        second = second % 60;
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(second);
        }
        return unitFormat(minutes) + ":" + unitFormat(second);
    }

    /**
     * Pads 0 to 9 to two digits. Negative numbers, and numbers of 10 or more, come back as their
     * plain digits, so -3 stays -3.
     */
    private static String unitFormat(long i) {
        String retStr = null;
        if(i >= 0 && i < 10) {
            retStr = "0" + i;
        }
        else {
            retStr = "" + i;
        }
        return retStr;
    }


    RecyclerView rvShortVideoDraft;
    ShortVideoDraftAdapter mAdapter;

    EditText etUrl;

    /**
     * When checked, the input is treated as a draft SP name and opened directly. When unchecked,
     * it is treated as a link to a zip that must be downloaded.
     */
    Switch sb_draft;

    public static void start(Context context){
        context.startActivity(new Intent(context, Time3dTestDraftsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time3d_activity_test_drafts);
        rvShortVideoDraft = findViewById(R.id.rvShortVideoDraft);
        etUrl = findViewById(R.id.et_url);
        sb_draft = findViewById(R.id.sb_draft);

        rvShortVideoDraft.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ShortVideoDraftAdapter();
        rvShortVideoDraft.setAdapter(mAdapter);

        // Only a non-empty list replaces the adapter data, so a null or empty result leaves the
        // list blank.
        List<VideoDraft> list = DraftUtils.INSTANCE.getDraftList();
        if (list != null && list.size() > 0) {
            mAdapter.replaceData(list);
        }

        // Only the input hint changes here. The mode itself is read from the switch when the
        // import button is pressed.
        sb_draft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    etUrl.setHint("和ios互通的草稿链接");
                }else{
                    etUrl.setHint("示例草稿箱列表页面分享的链接");
                }
            }
        });

        // tv_del is the only registered child view, so any child click deletes a draft. The stored
        // draft is deleted by its SP name before the row is removed, because getItem must still
        // find the item at that position.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DraftUtils.INSTANCE.delDraft(mAdapter.getItem(position).getSpName());
                mAdapter.remove(position);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
               // Route type 2 plus the draft SP name opens the editor on that draft, and this
               // screen then finishes.
               ARouter.getInstance().build("/time3d/entrance")
                       .withInt("timelineType", 2)
                       .withString("timelineDraftSpName", mAdapter.getItem(position).getSpName())
                       .navigation();
                finish();
            }
        });


        findViewById(R.id.tv_input_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etUrl.getText().toString();
                // Empty input stops here with a toast, so neither branch runs with an empty
                // string.
                if(TextUtils.isEmpty(text)){
                    ToastUtils2.showToast("请输入草稿箱链接");
                    return;
                }
                if(sb_draft.isChecked()){
                    ARouter.getInstance().build("/time3d/entrance")
                            .withInt("timelineType", 2)
                            .withString("timelineDraftSpName", text)
                            .navigation();
                    finish();

                }else{
                    downloadDraft(text);
                }
            }
        });
    }

    /**
     * Created on the first download and reused for later ones.
     */
    private DownloadManager downloadHelper;

    private void downloadDraft(String url) {
        // Target is <external cache>/draft/<name taken from the link>.zip, so the same link always
        // maps to the same local file.
        String localDraftPath = getFileCacheDirectory() + "/" + "draft" + "/" + FileUtils2.getFileNameWithoutExtension(url) + ".zip";
        DownloadManager.DownloadTask task = new DownloadManager.DownloadTask();
        task.setUrl(url);
        task.setFilePath(localDraftPath);
        // A zip already at that path is parsed again without downloading, so a link fetched before
        // does not hit the network.
        if (FileUtils2.exists(localDraftPath)) {
            loadDraft(localDraftPath);
        } else {
            if (downloadHelper == null) {
                downloadHelper = new DownloadManager(this);
            }
            downloadHelper.downloadTask(task, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // Parsing runs from the download callback with the same path computed above.
                    loadDraft(localDraftPath);
                }

                @Override
                public void onFail() {
                    ToastUtils2.showToast("草稿箱下载失败");
                }
            });
        }
    }

    private void loadDraft(String localDraftPath) {
        // Failure messages from the parser, including the duplicate case, are shown as toasts.
        loadDraft(this, localDraftPath, new OnParseDraftCallBack() {
            @Override
            public void onFailed(String msg) {
                ToastUtils2.showToast(msg);
            }

            @Override
            public void onSuccess(VideoDraft videoDraft) {
                // A draft that already exists was reported through onFailed by loadDraft.
                DraftUtils.INSTANCE.addDraft(videoDraft);
                // The list is read back after adding, so the adapter shows the stored list and not
                // just the new entry.
                List<VideoDraft> videoDrafts = DraftUtils.INSTANCE.getDraftList();
                if (videoDrafts != null && videoDrafts.size() > 0) {
                    mAdapter.replaceData(videoDrafts);
                }
                ToastUtils2.showToast("草稿箱导入成功\n点击草稿箱即可创作作品");
            }
        });
    }

    /**
     * 草稿箱文件默认解析路径
     */
    private String getFileCacheDirectory() {
        // Both downloaded zips and unpacked draft folders live under this directory.
        String direPath = getExternalCacheDir().getAbsolutePath();
        return direPath;
    }

    /**
     * Receives the outcome of loadDraft, either as a message or as the parsed draft.
     */
    public interface OnParseDraftCallBack {
        void onFailed(String msg);

        void onSuccess(VideoDraft videoDraft);
    }

    /**
     * 加载文件草稿箱
     */
    public void loadDraft(Context context, String filePath, OnParseDraftCallBack callBack) {
        try {
            // The whole zip is unpacked into the cache root. Only a true result continues; a false
            // result ends the method without calling the callback.
            boolean isUnzip = ZipUtils.unzipFile(filePath, getFileCacheDirectory() + "/");
            if (isUnzip) {
                // The folder name comes from the last underscore-separated piece of the zip's
                // name. For a name of abc_123 the piece is 123, so the folder is
                // <cache>/draft_123, and it must contain draft.json.
                String[] nameParts = FileUtils2.getFileNameWithoutExtension(filePath).split("_");
                String fileNameWithOutExt = nameParts[nameParts.length - 1];
                String unzipDirPath = getFileCacheDirectory() + "/" + "draft_" + fileNameWithOutExt;
                String jsonDraftPath = unzipDirPath + "/draft.json";
                if (FileUtils2.exists(jsonDraftPath)) {
                    String jsonDraftStr = TextFileUtils.readText(jsonDraftPath);
                    VideoDraft videoDraft = JsonUtils.fromJson(jsonDraftStr, VideoDraft.class);
                    List<VideoDraft> existDrafts = DraftUtils.INSTANCE.getDraftList();
                    // Duplicates are matched by SP name. A match reports failure, removes the
                    // unpacked folder and returns before anything is copied.
                    if (existDrafts != null) {
                        for (VideoDraft draft : existDrafts) {
                            if (draft.getSpName().equals(videoDraft.getSpName())) {
                                if (callBack != null) callBack.onFailed("该草稿已存在");
                                FileUtils2.deleteDir(unzipDirPath);
                                return;
                            }
                        }
                    }
                    //用户草稿xml文件
                    FileUtils2.copyFile(unzipDirPath + "/" + "draft_" + fileNameWithOutExt + ".xml", DraftUtils.INSTANCE.getDraftSPDirectory() + "draft_" + fileNameWithOutExt + ".xml");
                    //用户草稿目录
                    FileUtils2.copyFile(unzipDirPath + "/" + "draft_" + fileNameWithOutExt, DraftUtils.INSTANCE.getDraftDirectory("draft_" + fileNameWithOutExt));
                    //草稿中使用的字体，只写回应用的字体目录
                    String fontDir = new File(FileUtils2.getDirName(videoDraft.getUsedFont())).getCanonicalPath();
                    // Both sides are compared as canonical paths, so "." and ".." segments or
                    // links resolve before the check. The font from the archive is written back
                    // only if the draft's recorded font lies directly in one of the two app font
                    // directories.
                    boolean inFontDir = fontDir.equals(new File(FileManager2.get().getFileFontDirectory()).getCanonicalPath())
                            || fontDir.equals(new File(FileManager2.get().getFileUserFontDirectory()).getCanonicalPath());
                    // The packed font is looked up in the folder under the name
                    // getFileNameWithoutExtension gives for the recorded path. It is then copied
                    // to the full recorded path.
                    if (inFontDir && FileUtils2.exists(unzipDirPath + "/" + FileUtils2.getFileNameWithoutExtension(videoDraft.getUsedFont()))) {
                        FileUtils2.copyFile(unzipDirPath + "/" + FileUtils2.getFileNameWithoutExtension(videoDraft.getUsedFont()), videoDraft.getUsedFont());
                    }
                    // The callback runs before the unpacked folder is deleted; by then the draft
                    // files have already been copied out.
                    if (callBack != null) callBack.onSuccess(videoDraft);
                    FileUtils2.deleteDir(unzipDirPath);
                } else {
                    if (callBack != null) callBack.onFailed("无效草稿箱文件");
                }
            }
        } catch (Exception e) {
            // Any exception is reported with the same invalid-file message. This covers unzip,
            // parsing, copying or the callback itself.
            if (callBack != null) callBack.onFailed("无效草稿箱文件");
        }
    }

    /**
     * Binds each VideoDraft to a row of time3d_item_short_video_draft. tv_del is registered as the
     * clickable child that the delete listener relies on.
     */
    class ShortVideoDraftAdapter extends BaseQuickAdapter<VideoDraft, BaseViewHolder> {
        public ShortVideoDraftAdapter() {
            super(R.layout.time3d_item_short_video_draft);
            addChildClickViewIds(R.id.tv_del);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, VideoDraft videoDraft) {

            ImageView ivCover = baseViewHolder.getView(R.id.ivCover);

            TextView tvTitle = baseViewHolder.getView(R.id.tvTitle);
            TextView tvType = baseViewHolder.getView(R.id.tvType);
            TextView tvTime = baseViewHolder.getView(R.id.tvTime);
            TextView tvDuration = baseViewHolder.getView(R.id.tvDuration);

            GlideImageLoader glideImageLoader = ImageLoader.getInstance();
            glideImageLoader.load(getContext(), videoDraft.getCoverImgPath());
            glideImageLoader.clear(ivCover);

            tvTitle.setText(videoDraft.getName());
            // The type label is set only when a type exists. Because rows are recycled, a row
            // without a type keeps whatever text its view already held.
            if (videoDraft.getType() != null) {
                tvType.setText(videoDraft.getType().type_desc);
            }
            tvTime.setText(videoDraft.getTime());
            // The duration in seconds is narrowed to int before formatting, so 61 shows as 01:01.
            tvDuration.setText("时长 " + secondToTime((int) videoDraft.getDurationS()));
        }
    }


}
