/*
 * Lets the user pick videos and routes them through a trimming screen before returning. onCreate
 * reads limits and flags from the Intent and opens the picker. The picked URIs go to
 * NewCutVideoActivity, which answers either under request 1002 with cut info when time ranges are
 * wanted, or under 1001 with file paths. After either trimming result the static callback is
 * cleared and the activity finishes; a non-OK result reports selectNothingAndFinishActivity
 * instead.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.List;

public class SelectMatisseVideoActivity extends BaseActivity {
    private final Activity activity = this;

    private String tip = "";
    /**
     * Static so the caller can register it before launch. A VideoCutCallback receives onVideosCut;
     * other callbacks receive onVideosSelected.
     */
    private static VideoPickCallback pickCallback;
    private int maxSelectable = 1;//选择多张视频,1就是单选
    /**
     * In seconds, converted to milliseconds when passed on, so 60 becomes 60000.
     */
    private long maxDurationS = 60;//限制视频最长时长，单位：秒

    /**
     * needTimeRange and cutModel are read from extras that neither start method here sets, so they
     * keep false and -1 unless a caller builds its own Intent.
     */
    private boolean needTimeRange = false;//是否需要选择视频时间范围
    private int cutModel = -1;
    /**
     * When true, no time limit is passed to the trimming screen.
     */
    private boolean needBtns = false;
    private boolean needEditVideo = false;

    private void openVideoPicker() {
        // Request code 111 marks the picker result in onActivityResult.
        Matisse.from(activity)
                .choose(MimeType.ofVideo(), false)
                .showSingleMediaType(true)
                .countable(true)//显示选择的数字序号
                .maxSelectable(maxSelectable)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .tipString(tip)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(111);
    }

    /**
     * 启动视频选择（限制时间）界面
     * @param context 上下文
     * @param mMaxSelectable 最大可选数量
     * @param maxDurationS 限制的视频时长，单位：秒
     * @param tipString 提示文字
     * @param pickCallback 选择结束的回调接口，回传选择的视频本地路径
     */
    public static void startVideoPick(Context context, int mMaxSelectable, long maxDurationS, String tipString, VideoPickCallback pickCallback) {
        // Stored before launch; a second launch replaces a callback that has not yet been used.
        com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity.pickCallback = pickCallback;
        Intent intent = new Intent(context, com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity.class);
        intent.putExtra("mMaxSelectable", mMaxSelectable);
        intent.putExtra("mMaxDurationS", maxDurationS);
        intent.putExtra("tip", tipString);
        context.startActivity(intent);
    }

    /**
     * 启动视频选择（限制时间）界面
     * @param context 上下文
     * @param mMaxSelectable 最大可选数量
     * @param maxDurationS 限制的视频时长，单位：秒
     * @param tipString 提示文字
     * @param needBtns 是否需要按钮，为true时不限制时长
     * @param needEditVideo 是否允许编辑视频
     * @param pickCallback 选择结束的回调接口，回传选择的视频本地路径
     */
    public static void startVideoPickWithOptions(Context context, int mMaxSelectable, long maxDurationS, String tipString, boolean needBtns, boolean needEditVideo, VideoPickCallback pickCallback) {
        com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity.pickCallback = pickCallback;
        Intent intent = new Intent(context, com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity.class);
        intent.putExtra("mMaxSelectable", mMaxSelectable);
        intent.putExtra("mMaxDurationS", maxDurationS);
        intent.putExtra("tip", tipString);
        intent.putExtra("isNeedBtns", needBtns);
        intent.putExtra("isNeedEditVideo", needEditVideo);
        context.startActivity(intent);
    }

    /**
     * 选择结束的回调接口
     */
    public interface VideoPickCallback {
        void onVideosSelected(List<String> data);

        void selectNothingAndFinishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    if (mSelected == null) return;

                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.addAll(mSelected);

                    // Time-range mode asks the trimmer only for cut points and expects them under
                    // 1002; otherwise the trimmer returns finished files under 1001.
                    if (needTimeRange) {
                        Intent intent = new Intent(activity, NewCutVideoActivity.class);
                        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uris);
                        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "type_finish_for_time_result");
                        // The limit is skipped when buttons are requested. Without buttons, a
                        // maxDurationS of 15 passes 15000 ms.
                        if (!needBtns) {    //	不需要按钮时才限制时长
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxDurationS * 1000);
                        }
                        activity.startActivityForResult(intent, 1002);
                    } else {
                        Intent intent = new Intent(activity, NewCutVideoActivity.class);
                        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uris);
                        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForVideoResult");
                        if (!needBtns) {    //	不需要按钮时才限制时长
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxDurationS * 1000);
                        }
                        // cutModel and the edit flag are sent only in the file-producing mode.
                        intent.putExtra(NewCutVideoActivity.EXTRA_CUT_MODEL, cutModel);
                        intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, needEditVideo);
                        activity.startActivityForResult(intent, 1001);
                    }
                    break;
                case 1001:
                    // The callback is cleared and the screen closed even when no paths came back.
                    ArrayList<String> videoPath = data.getStringArrayListExtra("videoFinalPath");
                    if (videoPath != null && pickCallback != null) {
                        pickCallback.onVideosSelected(videoPath);
                    }
                    pickCallback = null;
                    finish();
                    break;
                case 1002:
                    // The cut info comes back as a Serializable list under the same key,
                    // videoFinalPath.
                    ArrayList<VideoTrimmerView.VideoCutInfo> cutInfos = (ArrayList<VideoTrimmerView.VideoCutInfo>) data.getSerializableExtra("videoFinalPath");
                    // For time-range picks the stored callback must be a VideoCutCallback; any
                    // other type fails the cast.
                    if (pickCallback != null) {
                        ((VideoCutCallback) pickCallback).onVideosCut(cutInfos);
                    }
                    pickCallback = null;
                    finish();
                    break;
            }
        } else {
            // A cancelled picker or trimmer reports no selection and closes.
            if (pickCallback != null) pickCallback.selectNothingAndFinishActivity();
            pickCallback = null;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_media);
        maxSelectable = getIntent().getIntExtra("mMaxSelectable", 1);
        // The limit defaults to 60 seconds when the caller gives none.
        maxDurationS = getIntent().getLongExtra("mMaxDurationS", 60);
        tip = getIntent().getStringExtra("tip");

        needTimeRange = getIntent().getBooleanExtra("getStartEndTime", false);
        cutModel = getIntent().getIntExtra("cutModel", -1);
        needBtns = getIntent().getBooleanExtra("isNeedBtns", false);
        needEditVideo = getIntent().getBooleanExtra("isNeedEditVideo", false);
        // The picker opens straight away; this activity only relays results.
        openVideoPicker();
    }

    /**
     * Extends VideoPickCallback so it fits the same static field. It is required whenever the
     * trimmer is asked for time ranges.
     */
    public interface VideoCutCallback extends VideoPickCallback {
        void onVideosCut(ArrayList<VideoTrimmerView.VideoCutInfo> cutInfos);
    }
}
