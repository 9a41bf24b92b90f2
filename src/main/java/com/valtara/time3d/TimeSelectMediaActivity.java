/*
 * Opens a Matisse media picker and returns the chosen file paths through a listener held in a
 * static field, not through an activity result to the caller. start stores the listener and
 * launches this screen with a TimeSelMediaParams. onCreate requests storage permissions, maps the
 * support flags to a MIME set and launches the picker. onActivityResult turns the returned Uris
 * into paths, passes a non-empty list to the listener, clears it and finishes. A denied permission
 * clears the listener and finishes without a callback.
 */
package com.valtara.time3d;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TimeSelectMediaActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches against the picker launch.
     */
    public static final int REQ_MEDIA = 101;

    public interface ISelectBack{
        void onSelect(List<String> filePaths);
    }

    /**
     * The listener is saved into the single static field, so a second call before the first picker
     * returns replaces the first caller's listener.
     */
    public static void start(Context context, TimeSelMediaParams param, ISelectBack iSelectBack){
        Intent intent = new Intent(context,TimeSelectMediaActivity.class);
        intent.putExtra("param",param);
        context.startActivity(intent);

        weakListener = iSelectBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, skips the callback but still clears the listener
        // and finishes.
        if(resultCode == RESULT_OK && requestCode == REQ_MEDIA){
            List<Uri> mSelected = Matisse.obtainResult(data);
            List<String> filePaths = new ArrayList<>();

            // Each Uri is converted to a file path, and the list keeps the picker's order.
            for (Uri it : mSelected){
                filePaths.add(FileUtils2.getPathFromUri(this,it));
            }

            if(weakListener != null && filePaths.size() > 0){
                weakListener.onSelect(filePaths);
            }
        }
        weakListener = null;
        finish();
    }

    /**
     * Shared by all instances. start sets it, and it is cleared whenever this screen closes.
     */
    public static ISelectBack weakListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // The params come back through Serializable. start always puts them, so this is only null
         // when the screen is launched some other way.
         TimeSelMediaParams selectParam = (TimeSelMediaParams) getIntent().getSerializableExtra("param");

        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    Set<MimeType> mimeType = MimeType.ofAll();
                    // Flags map to MIME sets as follows. GIF alone gives GIFs. No video with GIF
                    // gives all images. No video without GIF gives photos, which also covers all
                    // three flags false. Video without pictures gives videos. Video with pictures
                    // gives everything, whatever the GIF flag says.
                    if(!selectParam.supportVideo && !selectParam.supportPic && selectParam.supportGif){
                        mimeType = MimeType.ofGif();
                    }else if(!selectParam.supportVideo){
                        if(selectParam.supportGif){
                            mimeType = MimeType.ofImage();
                        }else{
                            mimeType = MimeType.ofPhoto();
                        }
                    }else if(!selectParam.supportPic){
                        mimeType = MimeType.ofVideo();
                    }

                    // One media type at a time, numbered selection, limits from the params,
                    // half-size thumbnails and no original toggle. The result arrives in
                    // onActivityResult under REQ_MEDIA.
                    Matisse.from(TimeSelectMediaActivity.this)
                            .choose(mimeType, false)
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(selectParam.maxSelectNum)
                            .minSelectable(selectParam.minSelectNum)
                            .thumbnailScale(0.5f)
                            .originalEnable(false)
                            .tipString(selectParam.tip)
                            .imageEngine(new GlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQ_MEDIA);
                }else{
                    weakListener = null;
                    finish();
                }
            }
        });

    }

    /**
     * Builder-style options. builder() starts from the defaults of one item, nothing supported and
     * 60 seconds, and each setter returns the same object so calls can be chained.
     */
    public static class TimeSelMediaParams implements Serializable {

        /**
         * 最大视频时长（秒），默认60
         */
        public int mMaxDurationS = 60;

        /**
         * 最大选择媒体个数 默认1
         */
        public int maxSelectNum = 1;
        /**
         * 是否支持照片，默认false
         */
        public boolean supportPic = false;
        /**
         * 是否支持视频，默认false
         */
        public boolean supportVideo = false;
        /**
         * 是否支持gif图，默认false
         */
        public boolean supportGif = false;

        /**
         * 最少选择媒体个数 默认1
         */
        public int minSelectNum = 1;

        /**
         * 提示语句
         */
        public String tip;

        /**
         * Private, so instances come only from builder().
         */
        private TimeSelMediaParams() {
        }

        public static TimeSelMediaParams builder(){
            return new TimeSelMediaParams();
        }

        public TimeSelMediaParams setMaxDurationS(int mMaxDurationS) {
            this.mMaxDurationS = mMaxDurationS;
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

}
