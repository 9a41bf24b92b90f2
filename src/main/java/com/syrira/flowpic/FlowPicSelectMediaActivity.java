/*
 * Hosts a Matisse media picker and hands the chosen files back as paths. start() launches this
 * activity with a TimeSelMediaParams extra and keeps the callback in a static field. onCreate asks
 * for storage read and write permission, derives the allowed MIME types from the params and opens
 * Matisse with request code 101. onActivityResult turns the returned URIs into file paths, passes
 * them to the callback if there are any, then clears the callback and finishes. The callback is
 * static and shared, so a second start() before the first picker closes replaces the first
 * callback.
 */
package com.syrira.flowpic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.utils_standard.util.FileUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FlowPicSelectMediaActivity extends AppCompatActivity {

    /**
     * Set by start() and cleared after any picker result and on permission denial, so it does not
     * keep the caller's callback after the picker closes.
     */
    public static SelectCallback callback;

    public interface SelectCallback {
        void onSelect(List<String> filePaths);
    }

    /**
     * Serializable so it can travel as the "param" intent extra; the private constructor makes
     * builder() the way to get one, and each setter returns this for chaining. The defaults allow
     * exactly one item and no media type, which the MIME selection in onCreate turns into photos
     * only.
     */
    public static class TimeSelMediaParams implements Serializable {
        public int mMaxDurationS = 60;
        public int maxSelectNum = 1;
        public boolean supportPic = false;
        public boolean supportVideo = false;
        public boolean supportGif = false;
        public int minSelectNum = 1;
        /**
         * Passed to Matisse's tipString; it stays null unless setTip is called.
         */
        public String tip;

        public static TimeSelMediaParams builder() {
            return new TimeSelMediaParams();
        }

        private TimeSelMediaParams() {
        }

        public TimeSelMediaParams setTip(String tip) {

            this.tip = tip;
            return this;

        }

        public TimeSelMediaParams setMaxDurationS(int maxDurationS) {
            mMaxDurationS = maxDurationS;
            return this;
        }

        public TimeSelMediaParams setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public TimeSelMediaParams setMinSelectNum(int minSelectNum) {
            this.minSelectNum = minSelectNum;
            return this;
        }

        public TimeSelMediaParams setSupportGif(boolean supportGif) {
            this.supportGif = supportGif;
            return this;
        }

        public TimeSelMediaParams setSupportPic(boolean supportPic) {
            this.supportPic = supportPic;
            return this;
        }

        public TimeSelMediaParams setSupportVideo(boolean supportVideo) {
            this.supportVideo = supportVideo;
            return this;
        }
    }

    /**
     * The callback is stored after startActivity returns; the new activity is created later on the
     * main thread, so the field is set before any result can arrive.
     */
    public static void start(Context context, TimeSelMediaParams param, SelectCallback callback) {
        Intent intent = new Intent(context, FlowPicSelectMediaActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
        FlowPicSelectMediaActivity.callback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the code given to forResult in onCreate; a cancelled picker or another code
        // skips delivery but still falls through to clearing the callback and finishing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            List<Uri> uriList = Matisse.obtainResult(data);
            List<String> selPaths = new ArrayList<>();
            for (Uri uri : uriList) {
                selPaths.add(FileUtils2.uriToPath(this, uri));
            }
            // An empty selection is never reported, so the callback is dropped without being
            // called.
            if (callback != null && selPaths.size() > 0) {
                callback.onSelect(selPaths);
            }
        }
        callback = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the "param" extra that start() puts in; the cast relies on it being a
        // TimeSelMediaParams.
        TimeSelMediaParams mediaParams = (TimeSelMediaParams) getIntent().getSerializableExtra("param");

        RxPermissions rxPermissions = new RxPermissions(FlowPicSelectMediaActivity.this);
        // RxPermissions emits true only when both permissions are granted, and false otherwise.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean == true) {


                            // Starts from all types and narrows by the three flags. GIF only gives
                            // GIFs. With no video, supportGif gives images including GIFs,
                            // otherwise still photos. Video without pictures gives videos and
                            // ignores supportGif. Video and pictures without GIF gives photos plus
                            // videos. All three on keeps everything. With all flags false, as by
                            // default, the second branch yields photos only.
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

                            // The count limits come from the params; the selection comes back
                            // through onActivityResult with request code 101.
                            Matisse.from(FlowPicSelectMediaActivity.this)
                                    .choose(mimeTypeSet, false)
                                    .showSingleMediaType(true)
                                    .countable(true)// 是否要显示选中的照片的数量
                                    .maxSelectable(mediaParams.maxSelectNum)// 显示选择照片的最大数字
                                    .minSelectable(mediaParams.minSelectNum)
                                    .thumbnailScale(0.5f)
                                    .originalEnable(false)
                                    .tipString(mediaParams.tip)
                                    .imageEngine(new GlideEngine())
                                    .theme(R.style.Matisse_Dracula)
                                    .forResult(101);
                        } else {
                            // On denial no picker opens: the callback is dropped without being
                            // called and the activity closes.
                            callback = null;
                            FlowPicSelectMediaActivity.this.finish();
                        }
                    }
                });
    }

}
