/*
 * Wraps a RecordView in a panel with close and apply buttons and two radio tabs, and passes its
 * events to a single RecordClickListener. Checking the record tab shows the RecordView, and
 * checking the audio effects tab hides it. Close and apply both reset the RecordView before
 * notifying the listener. Apply first converts an unconverted recording when the record tab is
 * checked. The RecordView's start, stop and delete callbacks are forwarded unchanged.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valtara.timeline.R;

public class RecordLayout extends LinearLayout {

    private ImageView ivClose;
    private ImageView ivApply;
    private RadioGroup rgTabs;
    private RadioButton rbAudioEffects;
    private RadioButton rbRecord;
    private RecordView recordView;

    public RecordLayout(Context context) {
        super(context);
        init(context);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private RecordClickListener mRecordClickListener;


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_layout, null, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        rgTabs = findViewById(R.id.rg_tabs);
        ivApply = findViewById(R.id.iv_apply);
        rbAudioEffects = findViewById(R.id.rb_audio_effects);
        rbRecord = findViewById(R.id.rb_record);
        recordView = findViewById(R.id.recordView);

        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs only changes visibility and calls nothing else on the RecordView.
                if (checkedId == R.id.rb_audio_effects) {
                    recordView.setVisibility(GONE);
                } else if (checkedId == R.id.rb_record) {
                    recordView.setVisibility(VISIBLE);
                }
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset runs even when no listener is set, so every close clears the recording
                // state and the temporary PCM file.
                recordView.resetRecord();
                if (mRecordClickListener == null)
                    return;
                mRecordClickListener.onClose();
            }
        });

        ivApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Conversion must run before resetRecord, because resetRecord sets isConvert back
                // to false. Checking isConvert skips a second conversion when reaching the maximum
                // length has already converted the recording.
                if (rbRecord.isChecked()) {
                    if (!recordView.isConvert) {
                        recordView.audioRecordConvert();
                    }
                }
                recordView.resetRecord();
                if (mRecordClickListener == null)
                    return;
                // onApply runs only after audioRecordConvert and resetRecord have returned.
                mRecordClickListener.onApply();
            }
        });

        recordView.setRecordViewClickListener(new RecordView.RecordViewClickListener() {
            // Each RecordView callback is passed straight through, and it is dropped when no
            // listener is set.
            @Override
            public void onStart() {
                if (mRecordClickListener == null)
                    return;
                mRecordClickListener.onRecordStart();
            }

            @Override
            public void onStop() {
                if (mRecordClickListener == null)
                    return;
                mRecordClickListener.onRecordStop();

            }

            @Override
            public void onDelete() {
                if (mRecordClickListener == null)
                    return;
                mRecordClickListener.onRecordDelete();
            }
        });
    }

    public void setRecordClickListener(RecordClickListener l) {
        mRecordClickListener = l;
    }

    public interface RecordClickListener {
        void onClose();

        void onApply();

        void onRecordStart();

        void onRecordStop();

        void onRecordDelete();
    }
}
