/*
 * Lets the user pick media with the Matisse picker and hands back file paths through a static
 * callback. startMediaSelection stores the callback and launches this activity with a serializable
 * params object. onCreate requests storage permissions, builds a MIME-type set from the params'
 * support flags and opens the picker with request code 101. onActivityResult turns the chosen URIs
 * into paths, delivers them, clears the callback and finishes the activity.
 */
package com.syrira.green_video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.FileUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GreenVideoSelectMediaActivity extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 101 is read. Cancelled or other results still
        // fall through to clearing the callback and finishing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> filepaths = new ArrayList<>();
            for (Uri uri : uris) {
                // FileUtils2.getPath maps each URI to a path, giving one entry per chosen item in
                // the order Matisse returned them.
                filepaths.add(FileUtils2.getPath(this, uri));
            }
            // The callback is skipped when no path was collected.
            if (callback != null && filepaths.size() > 0) {
                callback.onSelect(filepaths);
            }
        }
        // Clearing the static field drops the reference to the caller's callback so it does not
        // outlive this selection.
        callback = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "param" extra is written by startMediaSelection. The permission handler below reads
        // its fields directly.
        TimeSelMediaParams params = (TimeSelMediaParams) getIntent().getSerializableExtra("param");
        RxPermissions rxPermissions = new RxPermissions(this);
        final TimeSelMediaParams mediaParams = params;
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // If the permission request is not granted, the callback is dropped and
                        // the activity closes without opening the picker.
                        if (!aBoolean) {
                            GreenVideoSelectMediaActivity.callback = null;
                            finish();
                        } else {
                            // Starts from all types and narrows by flags. For example,
                            // video=false, pic=true, gif=false takes the second branch and yields
                            // ofPhoto(). Video=true with pic=false gives ofVideo() whatever gif
                            // is. All three true keeps ofAll(). All three false also lands in the
                            // second branch and gives ofPhoto().
                            Set<MimeType> mimeTypeSet = MimeType.ofAll();
                            if (!mediaParams.supportVideo && !mediaParams.supportPic && mediaParams.supportGif) {
                                mimeTypeSet = MimeType.ofGif();
                            } else if (!mediaParams.supportVideo) {
                                if (mediaParams.supportGif) {
                                    mimeTypeSet = MimeType.ofImage();
                                } else {
                                    mimeTypeSet = MimeType.ofPhoto();
                                }
                            } else if (!mediaParams.supportPic) {
                                mimeTypeSet = MimeType.ofVideo();
                            } else if (mediaParams.supportVideo && mediaParams.supportPic && !mediaParams.supportGif) {
                                mimeTypeSet = MimeType.ofPhoto();
                                mimeTypeSet.addAll(MimeType.ofVideo());
                            }
                            // The request code 101 here must match the check in onActivityResult.
                            // Selection limits come from the params, which default to a minimum
                            // and maximum of 1.
                            Matisse.from(GreenVideoSelectMediaActivity.this)
                                    .choose(mimeTypeSet, false)
                                    .showSingleMediaType(false)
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
                    }
                });
    }

    /**
     * Static, so the callback reaches the new activity without going into the intent. Every
     * instance shares this one slot.
     */
    public static MediaSelectCallback callback;

    public static void startMediaSelection(Context context, TimeSelMediaParams params, MediaSelectCallback callback) {
        Intent intent = new Intent(context, GreenVideoSelectMediaActivity.class);
        intent.putExtra("param", params);
        context.startActivity(intent);
        // The callback is stored after startActivity returns. The launched activity reads it only
        // later, in onActivityResult.
        GreenVideoSelectMediaActivity.callback = callback;
    }

    public interface MediaSelectCallback {
        void onSelect(List<String> filepaths);
    }

    /**
     * Options for the picker. builder() returns an instance holding the defaults from the
     * initializer block, and each setter returns the same object for chaining. It is Serializable
     * so it can be sent as an intent extra.
     */
    public static class TimeSelMediaParams implements Serializable {
        private TimeSelMediaParams() {

        }

        public static TimeSelMediaParams builder() {
            return new TimeSelMediaParams();
        }

        //最大时长单位s
        public int mMaxDurationS;

        public TimeSelMediaParams setMaxDurationS(int maxDurationS) {
            this.mMaxDurationS = maxDurationS;
            return this;
        }

        //最大选择数目
        public int maxSelectNum;

        public TimeSelMediaParams setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public int minSelectNum;

        public TimeSelMediaParams setMinSelectNum(int minSelectNum) {
            this.minSelectNum = minSelectNum;
            return this;
        }

        //支持Gif
        public boolean supportGif;

        public TimeSelMediaParams setSupportGif(boolean supportGif) {
            this.supportGif = supportGif;
            return this;
        }

        //支持图片
        public boolean supportPic;

        public TimeSelMediaParams setSupportPic(boolean supportPic) {
            this.supportPic = supportPic;
            return this;
        }

        public boolean supportVideo;

        public TimeSelMediaParams setSupportVideo(boolean supportVideo) {
            this.supportVideo = supportVideo;
            return this;
        }

        //提示文案
        public String tip;

        public TimeSelMediaParams setTip(String tip) {
            this.tip = tip;
            return this;
        }

        {
            // Defaults allow exactly one item and turn every media flag off. With those flags,
            // onCreate's branches choose photos only.
            mMaxDurationS = 60;
            maxSelectNum = 1;
            supportVideo = false;
            supportPic = false;
            supportGif = false;
            minSelectNum = 1;
        }
    }

}
