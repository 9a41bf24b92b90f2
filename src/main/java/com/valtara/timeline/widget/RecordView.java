/*
 * Records audio in segments alongside a segmented progress bar. Each stop sets a flag pointer in
 * RecordProgressController and pauses MyAudioRecord rather than ending it. The record button
 * toggles between start and stop, but a stop is accepted only after the controller reports that
 * the minimum length has been reached. Reaching the maximum length stops and converts the
 * recording automatically. The remake button removes the latest segment by cutting the audio back
 * to the previous flag pointer. audioRecordConvert finishes the recording and gives the WAV file a
 * timestamped name, and resetRecord clears the state for the next use.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valtara.timeline.R;
import com.valtara.timeline.util.PathUtils;
import com.valtara.timeline.widget.recordProgress.MyAudioRecord;
import com.valtara.timeline.widget.recordProgress.RecordProgressController;
import com.valtara.timeline.widget.recordProgress.RecordProgressView;

import java.io.File;
import java.util.List;

public class RecordView extends LinearLayout {

    /**
     * This default matches the 10-second option. Each limit is the chosen number of seconds times
     * 1000, plus 100, so 15 gives 15100.
     */
    public static final int MAX_DURATION = 10100;
    public static final int MIN_DURATION = 1000;

    private RelativeLayout rlProgressBar;
    private RecordProgressView recordProgress;
    private RadioGroup rgTimes;
    private ImageView ivRecordBtn;
    private ImageView ivPointRemake;
    /**
     * True while a segment is being recorded. The record button sets it, and every path that stops
     * recording clears it.
     */
    private boolean start = false;
    private RecordProgressController mRecordProgressCtl;
    /**
     * Gates stopping. It is set from passMinPoint, so a record-button tap during recording is
     * ignored until this is true.
     */
    private boolean mPassMinPoint = false;

    private RecordViewClickListener mRecordViewClickListener;
    private int needDuration = 10;
    private String mFileName = "iat";//音频的保存文件名
    private String cacheDir = PathUtils.getAudioRecordFilePath() + "/";
    private MyAudioRecord myAudioRecord;
    /**
     * Public flag read by RecordLayout. It is set only when a WAV file was found and renamed, and
     * resetRecord clears it.
     */
    public boolean isConvert = false;
    private SpreadView spreadView;

    //录制段数监听
    private RecordProgressController.RecordingLengthChangedListener mRecordLengthChangedListener = new RecordProgressController.RecordingLengthChangedListener() {
        @Override
        public void passMaxPoint() {
            // start is cleared first, so the next record-button tap starts a new segment instead
            // of trying to stop.
            start = false;
            cancelWaveAnimation();
            // Stopping first sets the last flag pointer and pauses the recorder. Converting then
            // stops the recorder and drops the reference to it.
            stopRecord();
            audioRecordConvert();
        }

        @Override
        public void passMinPoint(boolean enoughToExport) {
            mPassMinPoint = enoughToExport;
        }
    };

    //取消录音波纹动画
    private void cancelWaveAnimation() {
        spreadView.setVisibility(GONE);
        spreadView.reSetRadius();
    }



    public RecordView(Context context) {
        super(context);
        init(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_view, null, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
    }

    private void initView() {
        rlProgressBar = findViewById(R.id.rl_progress_bar);
        recordProgress = findViewById(R.id.record_progress);
        rgTimes = findViewById(R.id.rg_times);
        ivRecordBtn = findViewById(R.id.iv_record_btn);
        ivPointRemake = findViewById(R.id.iv_point_remake);
        rgTimes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_10s) {
                    needDuration = 10;
                    // needDuration holds the chosen number of seconds, and the controller's limit
                    // is that number times 1000, plus 100.
                    mRecordProgressCtl.setMaxDuration(10100);
                } else if (checkedId == R.id.rb_15s) {
                    needDuration = 15;
                    mRecordProgressCtl.setMaxDuration(15100);
                } else if (checkedId == R.id.rb_30s) {
                    needDuration = 30;
                    mRecordProgressCtl.setMaxDuration(30100);
                }
            }
        });
        mRecordProgressCtl = new RecordProgressController(rlProgressBar);
        mRecordProgressCtl.setMaxDuration(MAX_DURATION);
        mRecordProgressCtl.setRecordingLengthChangedListener(mRecordLengthChangedListener);
        // The controller is started once, while the views are set up. Segment recording begins
        // only in startRecord.
        mRecordProgressCtl.start();

        ivRecordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start) {
                    // A stop tap before the minimum length is reached is ignored, and recording
                    // continues.
                    if (mPassMinPoint) {
                        start = false;
                        cancelWaveAnimation();
                        stopRecord();
                    }

                } else {
                    start = true;
                    showWaveAnimation();
                    startRecord();
                }
            }
        });

        ivPointRemake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start) {
                    start = false;
                    //取消录音波纹动画
                    cancelWaveAnimation();
                    stopRecord();
                }
                if (myAudioRecord != null) {
                    // Undo needs a recorder and at least one flag pointer. Otherwise the tap only
                    // stops any active recording.
                    if (mRecordProgressCtl.getFlagPointers() != null) {
                        if (mRecordProgressCtl.getFlagPointers().size() > 0) {
                            //撤销上一次录音
                            resetLatestRecord();
                            if (mRecordViewClickListener != null) {
                                mRecordViewClickListener.onDelete();
                            }
                        }
                    }
                }
            }
        });
        spreadView = (SpreadView)findViewById(R.id.spreadView);
    }

    //裁剪、撤销上一次录音内容
    private void resetLatestRecord() {
        List<Integer> flagPointers = mRecordProgressCtl.getFlagPointers();
        if (flagPointers.size() == 0) {
            return;
        }
        if (start) {
            stopRecord();
        }
        //撤销最近一次录音内容
        flagPointers.remove(flagPointers.size() - 1);
        //起始时间
        float startTime = 0.0f;
        //结束时间
        float endTime = flagPointers.size() == 0 ? 0.0f : flagPointers.get(flagPointers.size() - 1) / 1000f;
        // The audio is trimmed to the range from 0 to the previous flag pointer divided by 1000.
        // For example, pointers [3000, 7000] drop 7000 and cut to 0–3.0, while a single pointer
        // cuts to 0–0.
        myAudioRecord.cutAudio(startTime, endTime);
        mRecordProgressCtl.rollback();
    }

    //打开录音波纹动画
    private void showWaveAnimation() {
        start = true;
        spreadView.setVisibility(VISIBLE);
    }

    //录制音频
    private void startRecord() {
        // A new recorder is created only when none exists or the current one is not recording.
        // Otherwise the existing one is reused and resumed with reStart.
        if (myAudioRecord == null || !myAudioRecord.isRecording) {
            myAudioRecord = new MyAudioRecord();
            myAudioRecord.Start(mFileName, cacheDir);
        }
        ivPointRemake.setSelected(false);
        mRecordProgressCtl.setLastClipNormal();
        mRecordProgressCtl.startRecording();
        myAudioRecord.reStart();
        if (mRecordViewClickListener != null) {
            mRecordViewClickListener.onStart();
        }
    }

    //停止录制音频
    private void stopRecord() {
        // The flag pointer is set before stopping, so it marks where this segment ended.
        // resetLatestRecord later cuts back to these pointers.
        mRecordProgressCtl.setFlagPointer();
        mRecordProgressCtl.stopRecording();
        myAudioRecord.pause();
        if (mRecordViewClickListener != null) {
            mRecordViewClickListener.onStop();
        }
    }

    //转换录制音频
    public void audioRecordConvert() {
        if (myAudioRecord != null) {
            myAudioRecord.Stop();
            myAudioRecord = null;
        }
        // The current time in milliseconds becomes the new base name, so each conversion at a
        // different millisecond gets its own file name.
        String fileName_new = String.valueOf(System.currentTimeMillis());
        File origin_wav = new File(cacheDir + mFileName + ".wav");
        File origin_pcm = new File(cacheDir + mFileName + ".pcm");
        // If no WAV file exists, the method only stops the recorder, and isConvert stays false.
        if (origin_wav.exists()) {
            origin_wav.renameTo(new File(cacheDir + fileName_new + ".wav"));
            origin_pcm.delete();
            String resultPath = cacheDir + fileName_new + ".wav";
            isConvert = true;
        }
    }

    public void resetRecord() {
        // The recorder is stopped and released here only while a segment is active. A recorder
        // paused by stopRecord keeps its reference.
        if (start) {
            start = false;
            //取消录音波纹动画
            cancelWaveAnimation();
            if (myAudioRecord != null) {
                myAudioRecord.Stop();
                myAudioRecord = null;
            }
        }
        isConvert = false;
        // The controller is reset and the temporary PCM file is removed before the next recording.
        mRecordProgressCtl.reset();
        File origin_pcm = new File(cacheDir + mFileName + ".pcm");
        if (origin_pcm.exists()) {
            origin_pcm.delete();
        }
    }

    public void setRecordViewClickListener(RecordViewClickListener l) {
        mRecordViewClickListener = l;
    }

    public interface RecordViewClickListener {
        void onStart();

        void onStop();

        void onDelete();
    }
}
