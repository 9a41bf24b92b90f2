/*
 * Hosts a media picker and turns its result into file paths for a caller-supplied callback. A
 * static start method stores the callback and puts the options in the intent; onCreate reads them
 * and opens the picker under request 111. onActivityResult then does one of three things: it
 * delivers the picked paths at once, sends a single image to the crop screen (request 1002), or
 * sends the non-image picks to the video cutter (request 1001) and puts the cut results in front
 * of the image paths. The branches that end the flow call the callback at most once, set it to
 * null and finish the activity.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SelectMediaActivity extends BaseActivity {

    /**
     * Reference to this activity, used as the context and result target when the picker, crop
     * screen and cutter are launched.
     */
    private final Activity activity = this;
    /**
     * Carries paths across steps. The picker result fills it, then the crop result edits it or the
     * cutter result extends it before delivery.
     */
    List<String> selectedPaths = new ArrayList<>();
    SelectMediaParams params;

    /**
     * Read from the picker result and forwarded under "isGreenVideo" in event 552.
     */
    private boolean cropEnabled;
    /**
     * Null unless the activity was started through startWithType. Only a non-NORMAL value posts
     * event 552 after delivery.
     */
    private FromType fromType;
    /**
     * Set only by startWithScale. When true, the cutter gets a 540 or 720 size extra.
     */
    private boolean keepScale;

    /**
     * Kept static rather than in the intent. Each start method replaces it, so only the most
     * recent caller is notified. The result handler sets it to null once the flow ends.
     */
    private static MediaSelectCallback callback;

    /**
     * Options for one picking session. It is Serializable so it can travel as the
     * "SelectMediaParams" extra, and it is built through builder() with chained setters.
     */
    public static class SelectMediaParams implements Serializable {
        /**
         * Chooses which cutter size extra is sent. It is consulted only when keepScale is set.
         */
        public enum ScaleTypeEnum {
            TYPE_540,
            TYPE_720
        }

        ;
        public float mMaxDurationS = 0;//默认不限制
        public int maxSelectNum = 1;
        public boolean supportPic = true;
        public boolean supportVideo = true;
        public boolean supportGif = true;
        public boolean needCropPic = false;
        public boolean isUseDefautCropVideo = true;
        public boolean supportEdit = false;
        public int minSelectNum = 1;
        /**
         * Private, but the outer class reads it directly. If no setter is called, -1 is passed to
         * the cutter unchanged.
         */
        private int cutModel = -1;
        public ScaleTypeEnum scaleType = ScaleTypeEnum.TYPE_540;
        public boolean isNeedAverageTime;//分摊时间
        public String tip;

        private SelectMediaParams() {
        }

        /**
         * Returns a fresh instance with the defaults above. Every setter returns that same
         * instance, so calls can be chained.
         */
        public static SelectMediaParams builder() {
            return new SelectMediaParams();
        }

        public SelectMediaParams setCutModel(int model) {
            this.cutModel = model;
            return this;
        }

        public SelectMediaParams setMaxDurationS(float mMaxDurationS) {
            this.mMaxDurationS = mMaxDurationS;
            return this;
        }

        public SelectMediaParams setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public SelectMediaParams setMinSelectNum(int minSelectNum) {
            this.minSelectNum = minSelectNum;
            return this;
        }

        public SelectMediaParams setNeedAverageTime(boolean isNeedAverageTime) {
            this.isNeedAverageTime = isNeedAverageTime;
            return this;
        }

        public SelectMediaParams setNeedCropPic(boolean needCropPic) {
            this.needCropPic = needCropPic;
            return this;
        }

        public SelectMediaParams setScaleType(ScaleTypeEnum scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public SelectMediaParams setSupportEdit(boolean supportEdit) {
            this.supportEdit = supportEdit;
            return this;
        }

        public SelectMediaParams setSupportGif(boolean supportGif) {
            this.supportGif = supportGif;
            return this;
        }

        public SelectMediaParams setSupportPic(boolean supportPic) {
            this.supportPic = supportPic;
            return this;
        }

        public SelectMediaParams setSupportVideo(boolean supportVideo) {
            this.supportVideo = supportVideo;
            return this;
        }

        public SelectMediaParams setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public SelectMediaParams setUseDefautCropVideo(boolean useDefautCropVideo) {
            isUseDefautCropVideo = useDefautCropVideo;
            return this;
        }
    }

    /**
     * getDataList receives the hosting activity and the final path list.
     * selectNothingAndFinishActivity is called when any step's result is not OK, or when the
     * cutter returns no paths.
     */
    public interface MediaSelectCallback {
        void getDataList(Activity act, List<String> results);

        void selectNothingAndFinishActivity();
    }

    /**
     * True only for a non-empty path to an existing file whose lower-cased extension belongs to
     * one of the picker's image MIME types. A null path from an unresolvable URI gives false.
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (!new File(path).exists()) return false;
        String extension = FileUtils2.getFileExtension(path).toLowerCase();
        if (null == extension) return false;
        for (MimeType type : MimeType.ofImage()) {
            if (type.mExtensions.contains(extension)) return true;
        }
        return false;
    }

    /**
     * Same test as isImageFile, but against the video MIME types.
     */
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (!new File(path).exists()) return false;
        String extension = FileUtils2.getFileExtension(path).toLowerCase();
        if (null == extension) return false;
        for (MimeType type : MimeType.ofVideo()) {
            if (type.mExtensions.contains(extension)) return true;
        }
        return false;
    }

    /**
     * When video and pictures are both allowed, all types are offered; video alone offers only
     * video types. With video off, supportGif chooses ofImage over ofPhoto, and supportPic is not
     * consulted.
     */
    private void openMatisse() {
        Set<MimeType> mimeTypeSet;
        if (params.supportVideo) {
            if (params.supportPic) {
                mimeTypeSet = MimeType.ofAll();
            } else {
                mimeTypeSet = MimeType.ofVideo();
            }
        } else {
            if (params.supportGif) {
                mimeTypeSet = MimeType.ofImage();
            } else {
                mimeTypeSet = MimeType.ofPhoto();
            }
        }

        // Request code 111 is the one onActivityResult handles for the picker. The min and max
        // counts and the tip come from params, and fromType is passed through isCrop.
        Matisse.from(activity)
                .choose(mimeTypeSet, false)
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(params.maxSelectNum)
                .minSelectable(params.minSelectNum)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .tipString(params.tip)
                .isCrop(fromType)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)// 暗色主题
                .forResult(111);
    }

    /**
     * Leaves fromType null and keepScale false, so no event 552 and no size extra follow.
     */
    public static void start(Context context, SelectMediaParams params, MediaSelectCallback callback) {
        SelectMediaActivity.callback = callback;
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra("SelectMediaParams", params);
        context.startActivity(intent);
    }

    /**
     * The fromType extra goes under the key "isGreenVideo", which onCreate reads back.
     */
    public static void startWithType(Context context, SelectMediaParams params, FromType fromType, MediaSelectCallback callback) {
        SelectMediaActivity.callback = callback;
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra("SelectMediaParams", params);
        intent.putExtra("isGreenVideo", fromType);
        context.startActivity(intent);
    }

    /**
     * keepScale makes the cutter receive a size extra chosen by params.scaleType.
     */
    public static void startWithScale(Context context, SelectMediaParams params, boolean keepScale, MediaSelectCallback callback) {
        SelectMediaActivity.callback = callback;
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra("SelectMediaParams", params);
        intent.putExtra("scale", keepScale);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without params no branch can route the result, so the screen closes without calling the
        // callback.
        if (params == null) {
            finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    if (data != null) {
                        // If data is absent, the previous value stays, which is false by default.
                        cropEnabled = data.getBooleanExtra("extra_result_CROP_enable", false);
                    }

                    // Cleared so that a repeated picker result does not append to earlier paths.
                    selectedPaths.clear();
                    List<Uri> imageResultUris = Matisse.obtainResult(data);
                    if (imageResultUris != null) {
                        List<Uri> videoS = new ArrayList<>();
                        boolean isOnlyPic = true;
                        // Each URI is resolved to a path. Anything not confirmed as an existing
                        // image file, including an unresolvable URI, is treated as video and kept
                        // as a URI for the cutter.
                        for (Uri uri : imageResultUris) {
                            String PP = FileUtils2.getPath(this, uri);
                            if (isImageFile(PP)) {
                                selectedPaths.add(PP);
                            } else {
                                isOnlyPic = false;
                                videoS.add(uri);
                                // With default cutting off, video paths go straight into the
                                // result, and empty ones are dropped.
                                if (!params.isUseDefautCropVideo && !TextUtils.isEmpty(PP)) {
                                    selectedPaths.add(PP);
                                }
                            }
                        }
                        // The cutter is skipped when only images were picked or default video
                        // cutting is off. Then the picked paths reach the callback uncut.
                        if (isOnlyPic || !params.isUseDefautCropVideo) {
                            // Cropping applies only when exactly one path was picked and it is an
                            // image. Its result comes back under request 1002.
                            if (params.needCropPic && selectedPaths.size() == 1 && isImageFile(selectedPaths.get(0))) {
                                SelectCropAreaActivity.startForResult(activity, selectedPaths.get(0), 1.0f, true, 1002);

                            } else {
                                if (callback != null) {
                                    callback.getDataList(this, selectedPaths);
                                    // Event 552 is posted only after a delivery and only for a
                                    // non-NORMAL fromType. It carries cropEnabled.
                                    if (fromType != null && fromType != FromType.NORMAL) {
                                        EventBus.getDefault().post(new NotifyEvent(552)
                                                .put("isGreenVideo", cropEnabled));
                                    }
                                }

                                // Cleared before finishing so the static field does not keep the
                                // caller's listener once this flow ends.
                                callback = null;
                                finish();
                            }
                        } else {
                            // Reached when at least one non-image was picked and default cutting
                            // is on. Image paths stay in selectedPaths until the 1001 branch adds
                            // the cut videos.
                            Intent intent = new Intent(activity, NewCutVideoActivity.class);
                            if (keepScale) {
                                if (params.scaleType == SelectMediaParams.ScaleTypeEnum.TYPE_720) {
                                    intent.putExtra(NewCutVideoActivity.EXTRA_SIZE_720, true);
                                } else {
                                    intent.putExtra(NewCutVideoActivity.EXTRA_SIZE_540, true);
                                }
                            }
                            intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, (Serializable) videoS);
                            intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForVideoResult");
                            // A limit is sent unless mMaxDurationS is 0 or exactly 300. Example:
                            // 60 s over 3 videos with isNeedAverageTime gives 60*1000/3 = 20000 ms
                            // per video; without averaging it gives 60000 ms.
                            if (params.mMaxDurationS != 0 && params.mMaxDurationS != 300) {
                                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS,
                                        (long) (params.isNeedAverageTime ? params.mMaxDurationS * 1000 / videoS.size() : params.mMaxDurationS * 1000));
                            }
                            intent.putExtra(NewCutVideoActivity.EXTRA_CUT_MODEL, params.cutModel);
                            intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, params.supportEdit);
                            // The cutter's output paths come back in the 1001 case.
                            activity.startActivityForResult(intent, 1001);
                        }

                    }

                    break;
                case 1002:
                    if (data != null) {
                        String path = data.getStringExtra("imgPath");
                        // An empty crop result empties the list, so the callback gets no paths.
                        // Otherwise the single picked path is replaced by the cropped one.
                        if (TextUtils.isEmpty(path))
                            selectedPaths.clear();
                        else
                            selectedPaths.set(0, path);

                        if (callback != null) {
                            callback.getDataList(this, selectedPaths);
                            callback = null;
                        }

                        finish();
                    }
                    break;
                case 1001:
                    // Missing data or a missing extra counts as nothing selected.
                    ArrayList<String> ppp = data != null ? data.getStringArrayListExtra("videoFinalPath") : null;
                    if (ppp != null && callback != null) {
                        // Cut videos go in front of the image paths already collected. Example:
                        // [img1] plus [v1, v2] gives [v1, v2, img1].
                        selectedPaths.addAll(0, ppp);
                        callback.getDataList(this, selectedPaths);
                        if (fromType != null && fromType != FromType.NORMAL) {
                            EventBus.getDefault().post(new NotifyEvent(552)
                                    .put("isGreenVideo", cropEnabled));
                        }
                    } else if (callback != null) {
                        callback.selectNothingAndFinishActivity();
                    }
                    callback = null;
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            // A cancelled or failed result at any step ends the flow as "nothing selected".
            if (callback != null) {
                callback.selectNothingAndFinishActivity();
            }
            callback = null;
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_media);
        // The keys match those the start methods write. A missing "scale" extra reads as false,
        // and a missing "isGreenVideo" extra leaves fromType null.
        params = (SelectMediaParams) getIntent().getSerializableExtra("SelectMediaParams");
        fromType = (FromType) getIntent().getSerializableExtra("isGreenVideo");
        keepScale = getIntent().getBooleanExtra("scale", false);
        MobclickAgent.onEvent(getApplicationContext(), "Slide_SelectVideo");
        // The picker opens at once, and all further work happens in onActivityResult.
        openMatisse();
    }
}
