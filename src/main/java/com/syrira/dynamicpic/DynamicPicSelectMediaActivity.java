/*
 * Opens the Matisse picker once storage permissions are granted and returns the chosen files' real
 * paths to the caller. start passes a serializable TimeSelMediaParams through the intent and
 * stores the callback in a static field. The params decide which mime types the picker offers, how
 * many items may be picked and the tip text. onActivityResult converts the picked URIs to paths,
 * calls the callback, clears it and finishes. isVideoFile is a static check for an existing file
 * with a video extension.
 */
package com.syrira.dynamicpic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.FileUtils2;
import com.brareto.utils_standard.util.UriUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DynamicPicSelectMediaActivity extends AppCompatActivity {
    /**
     * Set by start and read in onActivityResult. It is cleared on permission denial and after
     * every result, so a second start before a result replaces the first caller.
     */
    static public DynamicPicSelectMediaActivity.SelectCallback callback;

    /**
     * 判断是不是视频文件
     */
    public static boolean isVideoFile(String path) {
        // Returns false for an empty path or a missing file. Otherwise the lowercased extension,
        // e.g. "mp4" for "/x/a.MP4", is looked up in the extension sets of Matisse's video mime
        // types.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!new File(path).exists()) {
            return false;
        }

        String ext = FileUtils2.getFileExtension(path).toLowerCase();
        if (ext == null) {
            return false;
        }

        Set<MimeType> videoSet = MimeType.ofVideo();
        for (MimeType mimi : videoSet) {
            if (mimi.mExtensions.contains(ext)) {
                return true;
            }
        }

        return false;
    }

    public static void start(Context context, TimeSelMediaParams params, DynamicPicSelectMediaActivity.SelectCallback cb) {
        Intent intent = new Intent(context, DynamicPicSelectMediaActivity.class);
        intent.putExtra("param", params);
        context.startActivity(intent);
        // The callback is kept in a static field, since an interface instance is not put into the
        // intent.
        callback = cb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 101 with RESULT_OK is handled. A cancel or any other
        // result skips straight to clearing the callback and finishing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            // 标准媒体库回调
            List<Uri> source = Matisse.obtainResult(data);
            List<String> resPaths = new ArrayList<String>();
            String realPath = "";
            for (Uri uri : source) {
                realPath = UriUtils.getRealPath(this, uri);
                resPaths.add(realPath);
            }

            // The callback is not called for an empty selection.
            if (callback != null && resPaths.size() > 0) {
                callback.onSelect(resPaths);
            }
        }
        // Reached on every result, so this activity lives only as long as the picker and never
        // stays on screen afterwards.
        callback = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the permission request because it is used inside the async accept callback.
        final TimeSelMediaParams mediaParams = (TimeSelMediaParams) getIntent().getSerializableExtra("param");

        new RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // On denial the caller is never notified; the callback is dropped and the screen
                // closes.
                if (!aBoolean) {
                    callback = null;
                    DynamicPicSelectMediaActivity.this.finish();
                    return;
                }

                Set<MimeType> mimeTypes = MimeType.ofAll();

                // Type choice: GIF alone gives GIFs; no video but GIF gives all images; no video
                // and no GIF (including every flag off) gives photos. Video without pictures gives
                // videos and ignores the GIF flag. Video and pictures without GIF gives photos
                // plus videos. All three flags give everything.
                if (!mediaParams.supportVideo && !mediaParams.supportPic && mediaParams.supportGif) {
                    mimeTypes = MimeType.ofGif();
                } else if (!mediaParams.supportVideo) {
                    if (mediaParams.supportGif) {
                        mimeTypes = MimeType.ofImage();
                    } else {
                        mimeTypes = MimeType.ofPhoto();
                    }
                } else if (!mediaParams.supportPic) {
                    mimeTypes = MimeType.ofVideo();
                } else if (!mediaParams.supportGif) {
                    mimeTypes = MimeType.ofPhoto();
                    mimeTypes.addAll(MimeType.ofVideo());
                }
                // The picker is started with request code 101, which is the code onActivityResult
                // checks.
                Matisse.from(DynamicPicSelectMediaActivity.this)
                        .choose(mimeTypes, false)
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(mediaParams.maxSelectNum)
                        .minSelectable(mediaParams.minSelectNum)
                        .thumbnailScale(0.5f)
                        .originalEnable(false)
                        .tipString(mediaParams.tip)
                        .imageEngine(new GlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(101);
            }
        });
    }

    public interface SelectCallback {
        void onSelect(List<String> paths);
    }

    /**
     * Serializable so it can travel as an intent extra. The private constructor means instances
     * come only from builder(), with each setter returning the same object for chaining. Defaults
     * are one file minimum and maximum, all media types off, and 60 seconds.
     */
    public static class TimeSelMediaParams implements Serializable {
        public int mMaxDurationS = 60;
        public int maxSelectNum = 1; //最多选择的文件 默认1
        public boolean supportPic = false;
        public boolean supportVideo = false;
        public boolean supportGif = false;
        public int minSelectNum = 1; //最少选择的文件 默认1
        public String tip;
        private TimeSelMediaParams() {
        }

        public static TimeSelMediaParams builder() {
            return new TimeSelMediaParams();
        }

        public TimeSelMediaParams setMaxDurationS(int s) {
            mMaxDurationS = s;
            return this;
        }

        public TimeSelMediaParams setMaxSelectNum(int num) {
            maxSelectNum = num;
            return this;
        }
        public TimeSelMediaParams setMinSelectNum(int num) {
            minSelectNum = num;
            return this;
        }

        public TimeSelMediaParams setSupportGif(boolean b) {
            supportGif = b;
            return this;
        }

        public TimeSelMediaParams setSupportPic(boolean b) {
            supportPic = b;
            return this;
        }

        public TimeSelMediaParams setSupportVideo(boolean b) {
            supportVideo = b;
            return this;
        }

        public TimeSelMediaParams setTip(String s) {
            tip = s;
            return this;
        }
    }
}
