package com.valtara.timeline.widget.recordProgress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the length of a recording made of pieces and shows it on the RecordProgressView inside
 * the given container. It tells the listener when the length passes the minimum that can be
 * kept, and when it reaches the maximum.
 */
public class RecordProgressController {
    private static final int MIN_DURATION = 3000;
    private static final int TICK_MS = 50;

    public interface RecordingLengthChangedListener {
        void passMaxPoint();

        void passMinPoint(boolean enoughToExport);
    }

    private final RecordProgressView progressView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Integer> flagPointers = new ArrayList<>();
    private RecordingLengthChangedListener listener;
    private int maxDuration;
    /**
     * The length recorded before the running piece, and when that piece began.
     */
    private int recordedDuration;
    private long pieceStart;
    private boolean recording;
    private boolean passedMin;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (recording) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public RecordProgressController(ViewGroup container) {
        progressView = findProgressView(container);
    }

    private static RecordProgressView findProgressView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecordProgressView) {
                return (RecordProgressView) child;
            }
            if (child instanceof ViewGroup) {
                RecordProgressView found = findProgressView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        update();
    }

    public void setRecordingLengthChangedListener(RecordingLengthChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the empty bar.
     */
    public void start() {
        update();
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        pieceStart = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recordedDuration = currentDuration();
        recording = false;
        handler.removeCallbacks(tick);
        update();
    }

    /**
     * Marks the end of the current piece.
     */
    public void setFlagPointer() {
        flagPointers.add(currentDuration());
        update();
    }

    public List<Integer> getFlagPointers() {
        return flagPointers;
    }

    /**
     * Goes back to the end of the last marked piece (the caller removes the undone mark first).
     */
    public void rollback() {
        recordedDuration = flagPointers.isEmpty() ? 0 : flagPointers.get(flagPointers.size() - 1);
        update();
    }

    /**
     * Leaves the undo state of the last piece before a new one starts.
     */
    public void setLastClipNormal() {
        update();
    }

    public void reset() {
        recording = false;
        handler.removeCallbacks(tick);
        flagPointers.clear();
        recordedDuration = 0;
        passedMin = false;
        update();
    }

    private int currentDuration() {
        int duration = recordedDuration;
        if (recording) {
            duration += (int) (SystemClock.uptimeMillis() - pieceStart);
        }
        return maxDuration > 0 ? Math.min(duration, maxDuration) : duration;
    }

    private void update() {
        int duration = currentDuration();
        if (progressView != null) {
            progressView.setProgress(duration, maxDuration, flagPointers);
        }
        boolean enough = duration >= MIN_DURATION;
        if (enough != passedMin) {
            passedMin = enough;
            if (listener != null) {
                listener.passMinPoint(enough);
            }
        }
        if (recording && maxDuration > 0 && duration >= maxDuration) {
            recordedDuration = duration;
            recording = false;
            handler.removeCallbacks(tick);
            if (listener != null) {
                listener.passMaxPoint();
            }
        }
    }
}
