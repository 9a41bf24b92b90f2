/*
 * Helper activity that picks media and returns file paths. It requests storage permissions, then
 * opens the Matisse picker configured from the TimeSelMediaParams in the "param" extra. On a
 * result it turns each Uri into a path and hands the list to the static callback. The caller sets
 * callback before launching. The denial and result paths both clear it and finish, so it is not
 * reused by a later pick.
 */
package com.cymetix;

import android.Manifest;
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

public class LiveSelectMediaActivity extends AppCompatActivity {

    /**
     * Static, so the receiver set by the caller survives the launch. It is cleared after a result
     * or a denied permission.
     */
    public static SelectCallback callback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 matches the request code passed to forResult.
        if (resultCode == RESULT_OK && requestCode == 101) {
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> list = new ArrayList<>();
            for (Uri uri : uris) {
                list.add(FileUtils2.getPath(this, uri));
            }
            // A cancelled or empty selection skips the callback, but the callback is still cleared
            // and the screen still closes.
            if (callback != null && list.size() > 0) {
                callback.onSelect(list);
            }
        }
        callback = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the picker options under the "param" extra.
        final TimeSelMediaParams mediaParams = (TimeSelMediaParams) getIntent().getSerializableExtra("param");

        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            callback = null;
                            finish();
                        } else {
                            // Defaults to all types. Only GIF gives ofGif. No video gives ofImage
                            // (which includes GIF) or ofPhoto (no GIF), depending on supportGif.
                            // No pictures gives ofVideo. The all-false defaults fall into the
                            // no-video case and give ofPhoto.
                            Set<MimeType> types = MimeType.ofAll();
                            if (!mediaParams.supportVideo && !mediaParams.supportPic && mediaParams.supportGif) {
                                types = MimeType.ofGif();
                            } else if (!mediaParams.supportVideo) {
                                types = mediaParams.supportGif ? MimeType.ofImage() : MimeType.ofPhoto();
                            } else if (!mediaParams.supportPic) {
                                types = MimeType.ofVideo();
                            }
                            // Single media type per pick, numbered selection, count bounds from
                            // the params, no original-size option, and the result comes back with
                            // code 101.
                            Matisse.from(LiveSelectMediaActivity.this)
                                    .choose(types, false)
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
                    }
                });


    }

    /**
     * Serializable options passed as the "param" extra. builder() creates an instance with the
     * defaults above, and each setter returns this for chaining.
     */
    public static class TimeSelMediaParams implements Serializable {
        public int mMaxDurationS = 60;
        public int maxSelectNum = 1;
        public int minSelectNum = 1;
        public String tip;
        public boolean supportPic = false;
        public boolean supportVideo = false;
        public boolean supportGif = false;

        /**
         * Private, so instances come only from builder().
         */
        private TimeSelMediaParams() {
        }

        public static TimeSelMediaParams builder() {
            return new TimeSelMediaParams();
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

        public TimeSelMediaParams setTip(String tip) {
            this.tip = tip;
            return this;
        }

    }

    /**
     * Receives the file paths of a non-empty selection.
     */
    public interface SelectCallback {
        void onSelect(List<String> list);
    }
}
