/*
 * Dialog-style activity that plays a finished recording, adds it to the media store and keeps its
 * path in a JSON list file in app storage, which ScreenFileManagerActivity reads. start and
 * startWithJump launch it with the file path, and startWithJump also passes a jump flag. onCreate
 * sizes the window, defers playback until the view is laid out, then calls addToGallery. The
 * activity finishes whenever it is paused. The delete button, when the jump flag is set, closes
 * the file manager and relaunches ScreenRecordActivity with its static flags preset.
 */
package com.syriRa.VCore.activity.screen_record;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.AppManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.TextFileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerDialogAc extends BaseActivity {
    public static String extraFilePath = "intent_record_file_path";

    @BindView(R.id.ijk_video_player)
    VideoView ijkVideoPlayer;

    String filePath = "";

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPlayerDialogAc.class);
        // NEW_TASK lets callers start this from a non-activity context such as a service;
        // NO_USER_ACTION keeps the launch from counting as a user leave hint.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(extraFilePath, path);
        context.startActivity(intent);
    }

    /**
     * 添加到图库
     */
    private void addToGallery(String path, Context context) {
        // An empty path returns before the list file or the media store is touched.
        if (StringUtils2.isEmpty(path)) return;

        /**
         * 需要把录屏文件路径保存到文件
         * 方便在录屏文件管理页面中读取文件显示出来
          */
        String cacheFilePath = getFilesDir().getAbsolutePath()+"/"+ScreenFileManagerActivity.cacheFileName;
        // Makes sure the list file exists, so the read below finds a file, even if it is empty.
        FileUtils2.createOrExistsFile(cacheFilePath);

        List<RecordItem> list = new ArrayList<>();
        try{
            String cacheJson = TextFileUtils.readFile2String(cacheFilePath);
            if(StringUtils2.isEmpty(cacheJson)) {
                // List entries use the filePath field, not the path parameter; onCreate sets the
                // field to the same value before it calls this method.
                list.add(new RecordItem(filePath));
            } else {
                list = new Gson().fromJson(cacheJson,
                        new TypeToken<List<RecordItem>>(){}.getType());
                // A path already in the list returns from the whole method, so it is neither
                // inserted into the media store again nor written twice.
                if(list.contains(new RecordItem(filePath))){
                    return;
                }
                list.add(new RecordItem(filePath));
            }
        }catch (Exception e){
            /**
             * 这里可能存在文件解析失败现象，直接添加到集合中
             * 不可直接返回，防止中断上面步骤
             */
            list.add(new RecordItem(filePath));
        }
        // Reads the clip's length for the media store row; if setDataSource or prepare throws
        // IOException, duration stays 0 and the insert still runs, and release in finally frees
        // the player either way.
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {

            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The list is saved only after the insert; if the insert throws, the new path is not
        // recorded.
        TextFileUtils.writeFileFromString(cacheFilePath,new Gson().toJson(list));
    }

    public static void startWithJump(Context context, String path, boolean jump) {
        Intent intent = new Intent(context, VideoPlayerDialogAc.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Read back in onViewClicked to decide whether deleting returns to the recorder.
        intent.putExtra("intent_need_jump", jump);
        intent.putExtra(extraFilePath, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_record_dialog_video_player);
        ButterKnife.bind(this);

        filePath = getIntent().getStringExtra(extraFilePath);
        // post defers playback until the view is attached and laid out.
        ijkVideoPlayer.post(new Runnable() {
            @Override
            public void run() {
                ijkVideoPlayer.setVideoPath(filePath);
                ijkVideoPlayer.start();
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog takes 75% of the screen width; a 1080 px screen gives 810 px, and the height
        // wraps the content.
        lp.width = (int) (ScreenUtils2.getScreenWidth() * 0.75);
        getWindow().setAttributes(lp);

        addToGallery(filePath,this);
        // Touches outside the window do not dismiss the dialog; only the buttons or a pause close
        // it.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ijkVideoPlayer != null) {
            ijkVideoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ijkVideoPlayer != null) {
            ijkVideoPlayer.pause();
        }
        // Any pause, such as leaving the app, ends the dialog rather than leaving it stopped in
        // the background.
        this.finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ijkVideoPlayer != null) {
            ijkVideoPlayer.start();
        }
    }

    @OnClick({R.id.btn_floating_save,
            R.id.iv_floating_close,
            R.id.tv_floating_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Save and close both just finish, because onCreate has already saved the recording.
            case R.id.btn_floating_save:
                finish();
                break;
            case R.id.iv_floating_close:
                finish();
                break;
            case R.id.tv_floating_delete:
                boolean needJump = getIntent().getBooleanExtra("intent_need_jump", false);
                // With the flag set, this finishes itself and the file manager activity found
                // through AppManager, sets the static flags, then starts ScreenRecordActivity;
                // without the flag it only finishes.
                if (needJump) {
                    this.finish();
                    AppManager.getAppManager().findActivity(ScreenFileManagerActivity.class).finish();
                    Intent intent = new Intent(this, ScreenRecordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ScreenRecordActivity.isForeground = false;
                    ScreenRecordActivity.isRecording = true;
                    startActivity(intent);
                } else {
                    this.finish();
                }

                break;
        }
    }
}
