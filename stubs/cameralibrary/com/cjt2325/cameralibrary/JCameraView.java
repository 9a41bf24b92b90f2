// Stand-in for JCameraView (com.cjt2325.cameralibrary, not served): a camera screen on Android's
// Camera and MediaRecorder. The preview fills the view; tapping the round button takes a photo,
// holding it records a video into the save path until it is let go (as the features allow). The
// left and right buttons report to their click listeners.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "JCameraView";
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;
    private static final long LONG_PRESS_MS = 500;
    private static final long MIN_RECORD_MS = 1500;

    private final SurfaceView preview;
    private final TextView tipView;
    private Camera camera;
    private MediaRecorder recorder;
    private File videoFile;
    private long recordStart;
    private boolean surfaceReady;
    private boolean resumed;
    private String saveVideoPath;
    private String tip = "";
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality = 1600000;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;
    private final Runnable startRecording = this::startRecording;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        bar.setPadding(pad, pad, pad, pad);
        tipView = label("", 14);
        bar.addView(tipView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        TextView left = label("返回", 16);
        left.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        TextView capture = label("●", 56);
        capture.setOnTouchListener((v, event) -> onCaptureTouch(event));
        TextView right = label("取消", 16);
        right.setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        });
        buttons.addView(left, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(capture, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView label(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    /** BUTTON_STATE_ONLY_CAPTURE, BUTTON_STATE_ONLY_RECORDER or BUTTON_STATE_BOTH. */
    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        this.tip = tip;
        tipView.setText(tip);
    }

    /** The video bit rate, in bits per second. */
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightClickListener = listener;
    }

    public void onResume() {
        resumed = true;
        openCamera();
    }

    public void onPause() {
        resumed = false;
        removeCallbacks(startRecording);
        if (recorder != null) {
            stopRecording(false);
        }
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void openCamera() {
        if (!resumed || !surfaceReady || camera != null) {
            return;
        }
        try {
            // This stub opens only the default back camera, whereas the real JCameraView also has
            // a button for switching to the front camera.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "camera did not open", e);
            releaseCamera();
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private boolean onCaptureTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (features != BUTTON_STATE_ONLY_CAPTURE) {
                postDelayed(startRecording, features == BUTTON_STATE_ONLY_RECORDER ? 0 : LONG_PRESS_MS);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(startRecording);
            if (recorder != null) {
                stopRecording(true);
            } else if (features != BUTTON_STATE_ONLY_RECORDER) {
                takePicture();
            }
        }
        return true;
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // The stub hands the photo to captureSuccess as soon as it is taken. The real JCameraView
        // first shows it with back and confirm buttons and reports it only on confirm.
        camera.takePicture(null, null, (data, cam) -> {
            Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (shot == null) {
                return;
            }
            Matrix matrix = new Matrix();
            // This stub turns every photo by a fixed 90 degrees whichever way the device is held,
            // whereas the real view rotates by the angle it reads from the device's sensor.
            matrix.postRotate(90);
            Bitmap upright = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
            if (cameraListener != null) {
                cameraListener.captureSuccess(upright);
            }
        });
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        File folder = new File(saveVideoPath != null ? saveVideoPath : getContext().getCacheDir().getPath());
        folder.mkdirs();
        videoFile = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
        Camera.Size size = camera.getParameters().getPreviewSize();
        recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (RuntimeException noMicrophone) {
                recorder.release();
                recorder = null;
                camera.lock();
                if (errorListener != null) {
                    errorListener.audioPermissionError();
                }
                return;
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(size.width, size.height);
            recorder.setVideoEncodingBitRate(mediaQuality);
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getPath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            tipView.setText("录制中...");
        } catch (Exception e) {
            Log.w(TAG, "recording did not start", e);
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    private void stopRecording(boolean deliver) {
        boolean complete = System.currentTimeMillis() - recordStart >= MIN_RECORD_MS;
        try {
            recorder.stop();
        } catch (RuntimeException nothingRecorded) {
            complete = false;
        }
        recorder.release();
        recorder = null;
        if (camera != null) {
            camera.lock();
        }
        tipView.setText(tip);
        if (!complete || !deliver) {
            videoFile.delete();
            if (deliver) {
                Toast.makeText(getContext(), "录制时间过短", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap firstFrame = null;
        try {
            retriever.setDataSource(videoFile.getPath());
            firstFrame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "no first frame", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The video also goes to recordSuccess at once. The real view first plays it back and
        // waits for the confirm button.
        if (cameraListener != null) {
            cameraListener.recordSuccess(videoFile.getPath(), firstFrame);
        }
    }
}
