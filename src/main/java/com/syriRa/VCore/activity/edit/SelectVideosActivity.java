/*
 * Lets the user pick videos with the Matisse picker once storage permissions are granted, then
 * routes the chosen URIs by the caller's type string. The static start methods pack limits and the
 * type into the intent, and onCreate reads them and opens the picker straight away. Most types
 * forward the selection to NewCutVideoActivity, usually with a duration cap. The music type either
 * extracts audio from one short clip or sends a longer one to the cutter, and returns an audio
 * path to the caller. onStop and onResume share two flags so that coming back after a hand-off
 * reopens the picker.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.utils.PathUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectVideosActivity extends BaseActivity {

    /**
     * Built in readIntentExtras before the first picker request; every later requestMediaChoice
     * call reuses it.
     */
    private RxPermissions rxPermissions;
    /**
     * Both counts default to 1, so a caller that sets neither gets a single-video pick.
     */
    private int maxSelectable;
    private int minSelectable;
    /**
     * minTimeMs is given to the picker as the shortest selectable clip; a maxTimeMs of 0 means no
     * cap was passed, and the music route then sends the minimum to the cutter instead.
     */
    private long minTimeMs = 0, maxTimeMs;
    /**
     * Set once a selection has been handed on; onStop turns it into resumeNeeded, which onResume
     * acts on.
     */
    private boolean              hasPendingResult;
    private boolean              resumeNeeded;
    private boolean needEditVideo = false;
    /**
     * Chooses the branch in onActivityResult; the comparisons call equals on the literals, so a
     * null type falls through to the plain start.
     */
    public  String  type;

    private void readIntentExtras() {
        Intent intent = getIntent();
        maxSelectable = intent.getIntExtra("maxSelectable", 1);
        minSelectable = intent.getIntExtra("minSelectable", 1);
        minTimeMs = intent.getLongExtra("time", 0);
        maxTimeMs = intent.getLongExtra("maxTime", 0);
        needEditVideo = intent.getBooleanExtra("isNeedEditVideo", false);
        type = intent.getStringExtra("type");
        rxPermissions = new RxPermissions(this);
        requestMediaChoice();
    }

    /**
     * Sets neither maxTime nor isNeedEditVideo, so these read back as 0 and false.
     */
    public static void start(Activity c, int maxSelectable, int minSelectable, long time, String type) {
        Intent in = new Intent(c, SelectVideosActivity.class);
        in.putExtra("maxSelectable", maxSelectable);
        in.putExtra("minSelectable", minSelectable);
        in.putExtra("time", time);
        in.putExtra("type", type);
        c.startActivity(in);
    }

    /**
     * The only entry that sets maxTime and the only one started for a result, so it is the one
     * whose caller can receive the video_music_path set later.
     */
    public static void startForResult(Activity activity, int maxSelected, int minSelect, long timeMin, long timeMax, String type, int requestCode) {
        Intent in = new Intent(activity, SelectVideosActivity.class);
        in.putExtra("maxSelectable", maxSelected);
        in.putExtra("minSelectable", minSelect);
        in.putExtra("time", timeMin);
        in.putExtra("maxTime", timeMax);
        in.putExtra("type", type);
        activity.startActivityForResult(in, requestCode);
    }

    public static void startWithEdit(Activity c, int maxSelectable, int minSelectable, long time, boolean isNeedEdit, String type) {
        Intent in = new Intent(c, SelectVideosActivity.class);
        in.putExtra("maxSelectable", maxSelectable);
        in.putExtra("minSelectable", minSelectable);
        in.putExtra("time", time);
        in.putExtra("isNeedEditVideo", isNeedEdit);
        in.putExtra("type", type);
        c.startActivity(in);
    }

    /**
     * The template path is read back only in the TYPE_STORY_VIDEO branch.
     */
    public static void startWithTemplate(Activity c, String zipPath, int maxSelectable, int minSelectable, long time, boolean isNeedEdit, String type) {
        Intent in = new Intent(c, SelectVideosActivity.class);
        in.putExtra("templateZipPath", zipPath);
        in.putExtra("maxSelectable", maxSelectable);
        in.putExtra("minSelectable", minSelectable);
        in.putExtra("time", time);
        in.putExtra("isNeedEditVideo", isNeedEdit);
        in.putExtra("type", type);
        c.startActivity(in);
    }

    private void requestMediaChoice() {
        // The Boolean is true only when both permissions are granted; on denial nothing is opened
        // and the screen stays as it is.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Request code 1 ties this picker to case 1 below; only the minimum duration
                    // is passed here, the maximum goes to the cutter.
                    Matisse.from(SelectVideosActivity.this)
                            .choose(MimeType.ofVideo())
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(maxSelectable)
                            .minSelectable(minSelectable)
                            .thumbnailScale(0.85f)
                            .minTimeSelectableMs(minTimeMs)
                            .originalEnable(false)
                            .imageEngine(new GlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the picker or the cutter, closes this screen
        // too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    List<Uri> result = Matisse.obtainResult(data);
                    if (result != null) {
                        Log.i(TAG, result.toString());
                        // Copied into an ArrayList so the URIs can travel as one intent extra.
                        ArrayList arrayList = new ArrayList<>(result);
                        Intent intent = new Intent(this, NewCutVideoActivity.class);
                        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, arrayList);
                        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, type);
                        intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, needEditVideo);
                        if ("finishForMusicResult".equals(type)) {
                            // Only the first selected video is used on the music route.
                            String videoPath = PathUtils.getPath(this, (Uri) arrayList.get(0));
                            float durationSeconds = FFmpegUtil.getDurationSeconds(videoPath);
                            // Anything not known to be at most 300 s goes to the cutter first
                            if (!(durationSeconds <= 300.0F)) {
                                // For example, startForResult with timeMax 60000 sends a 60000 ms
                                // cap to the cutter, while a timeMax of 0 sends minTimeMs as the
                                // lower bound.
                                if (maxTimeMs == 0) {
                                    intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, minTimeMs);
                                } else {
                                    intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxTimeMs);
                                }
                                // Request code 2 routes the cutter's reply to case 2, which
                                // returns the final audio path.
                                startActivityForResult(intent, 2);
                            } else {
                                // A fixed name in the cache directory, so each extraction writes
                                // to the same file.
                                String targetPath = DirectoryManager.getInstance().getFileCacheDir() + "/audioFromVideo.wav";
                                FFmpegUtil.extractAudio(this, videoPath, targetPath, new MovieGeneratorProgressCallback() {
                                    @Override
                                    public void onBegin() {
                                        showProgress();
                                    }

                                    @Override
                                    public void onProgress(float progress) {
                                    }

                                    @Override
                                    public void onFinish(File source, float progress) {
                                        // Hands the extracted file's path back to the caller under
                                        // the same key as case 2, then closes.
                                        dismissProgress();
                                        Intent intent = new Intent();
                                        intent.putExtra("video_music_path", targetPath);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFail(int errorCode) {
                                        dismissProgress();
                                        // No result is set before finishing, so the caller gets
                                        // the default cancelled result.
                                        ToastUtils2.showShort("提取音频失败了");
                                        finish();
                                    }
                                });
                            }
                        } else if ("EditVideoActivity".equals(type)) {
                            startActivity(intent);
                        } else if ("EditorWeChatActivity".equals(type)) {
                            // 30 * 1000 gives a 30000 ms cap for this type.
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, 30 * 1000L);
                            startActivity(intent);
                        } else if ("EditVideoCombineActivity".equals(type)) {
                            // 300 * 1000 gives a 300000 ms cap, the same one used by the next two
                            // types.
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, 300 * 1000L);
                            startActivity(intent);
                        } else if ("TYPE_PARTICULAR_VIDEO".equals(type)) {
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, 300 * 1000L);
                            startActivity(intent);
                        } else if ("ChangeOfVoiceActivity".equals(type)) {
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, 300 * 1000L);
                            startActivity(intent);
                        } else if ("TYPE_STORY_VIDEO".equals(type)) {
                            String zipPath = getIntent().getStringExtra("templateZipPath");
                            // The template path is forwarded only if that file exists; otherwise
                            // the cutter gets no template extra.
                            if (FileUtils2.isFileExists(zipPath)) {
                                intent.putExtra("templateZipPath", zipPath);
                            }
                            startActivity(intent);
                        } else {
                            startActivity(intent);
                        }
                        // Set for every route, including the music extraction. If this screen is
                        // then stopped, onResume reopens the picker when the user comes back, unless a
                        // returned result has finished this screen.
                        hasPendingResult = true;

                    }
                }
                break;
                case 2: {
                    // Expects the cutter to return a list of final paths; only the first entry is
                    // passed back.
                    ArrayList<String> path = data.getStringArrayListExtra("videoMusicFinalPath");
                    if (path != null) {
                        String audioPath = path.get(0);
                        Intent intent = new Intent();
                        intent.putExtra("video_music_path", audioPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
                // Unknown request codes end the screen.
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_videos);
        // An analytics event is logged on every creation, before the extras are read.
        MobclickAgent.onEvent(getApplicationContext(),"Slide_SelectVideo");
        // Also starts the permission request and picker, so no other UI of this screen is used
        // first.
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the picker only after a selection was handed on and this screen was stopped,
        // and not when a returned result has already finished it.
        // Both flags are cleared first so this runs once per return.
        if (resumeNeeded && !isFinishing()) {
            hasPendingResult = false;
            resumeNeeded = false;
            requestMediaChoice();
        }
    }

    /**
     * Stopping after a hand-off arms resumeNeeded; stopping before any selection leaves it unset,
     * so onResume does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (hasPendingResult) {
            resumeNeeded = true;
        }
    }
}
