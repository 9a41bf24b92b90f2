/*
 * A full-screen capture screen built on JCameraView that reports what was shot through a static
 * callback rather than an activity result. start stores the callback and launches the activity.
 * The camera listeners call the callback and then finish, and onDestroy clears it. The camera view
 * is set up in onCreate and is paused and resumed along with the activity.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

import java.io.File;

public class WeChatCameraActivity extends BaseActivity {

    /**
     * Static, so only one pending callback exists at a time, and a later start replaces it.
     */
    private static CaptureCallback callback;

    public static void start(Context context, CaptureCallback captureCallback) {
        callback = captureCallback;
        Intent intent = new Intent(context, WeChatCameraActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each capture or cancel path below calls at most one of these and then finishes the activity,
     * except a right tap when no callback is set.
     */
    public interface CaptureCallback {
        void onImageCaptured(String savePath, Bitmap bitmap);

        void onVideoCaptured(String savePath, Bitmap firstFrame);

        void onCancelled();
    }

    private JCameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_camera);

        //初始化CameraView
        initCamera();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference held by the static field once the screen is gone.
        super.onDestroy();
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera view follows the activity's pause and resume.
        cameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onStart() {
        super.onStart();
        // From API 19, immersive sticky mode hides both the status bar and the navigation bar and
        // lets them reappear only briefly on a swipe; older versions hide just the status bar.
        // This runs in onStart, so it is applied again whenever the activity becomes visible.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    private void initCamera() {
        cameraView = findViewById(R.id.jcameraview);
        //设置视频保存路径
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "MCJCamera");
        cameraView.setFeatures(259);
        cameraView.setTip("轻触拍照 按住录影");
        cameraView.setMediaQuality(1600000);
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void audioPermissionError() {
                Toast.makeText(WeChatCameraActivity.this, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                //打开Camera失败回调
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                // A result code is set here, and the capture callback is told the capture was
                // cancelled.
                setResult(103, intent);
                if (callback != null) {
                    callback.onCancelled();
                }
                finish();
            }
        });

        //JCameraView监听
        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void recordSuccess(String url, Bitmap bitmap) {
                // Hands the library's path and bitmap straight to onImageCaptured.
                if (callback != null) {
                    callback.onImageCaptured(url, bitmap);
                }
                finish();
            }

            @Override
            public void captureSuccess(Bitmap firstFrame) {
                // The bitmap is written to disk only when a callback will receive the path; the
                // screen closes either way.
                if (callback != null) {
                    //保存图片并获取路径
                    String path = com.cjt2325.cameralibrary.util.FileUtil.saveBitmap("MCJCamera", firstFrame);
                    callback.onVideoCaptured(path, firstFrame);
                }
                finish();
            }
        });
        cameraView.setLeftClickListener(new com.cjt2325.cameralibrary.listener.ClickListener() {
            @Override
            public void onClick() {
                // Closes only. The caller's onCancelled opens the album picker, which a back tap
                // does not ask for.
                finish();
            }
        });
        cameraView.setRightClickListener(new com.cjt2325.cameralibrary.listener.ClickListener() {
            @Override
            public void onClick() {
                // With no callback set, a right tap does nothing and the screen stays open.
                if (callback != null) {
                    callback.onCancelled();
                    finish();
                }
            }
        });
    }
}
