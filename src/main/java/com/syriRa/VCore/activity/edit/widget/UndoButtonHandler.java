/*
 * Connects an undo button to a BitmapHistory: recorded bitmaps go into the history, a click pops
 * one back and hands it to the activity as its background, and a history listener refreshes the
 * button's visibility after each change.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;

/**
 * Manages an undo button and its associated {@link BitmapHistory}.
 *
 * The button is shown only while the history has something to undo.
 */
public class UndoButtonHandler implements View.OnClickListener
{
    private final PhotoTextSceneActivity activity;
    private final BitmapHistory history = new BitmapHistory();
    private final View button;

    public UndoButtonHandler(PhotoTextSceneActivity activity, View button)
    {
        this.activity = activity;
        this.button = button;

        button.setOnClickListener(this);
        updateVisibility();

        // historyListener is already set here, because field initializers run before the
        // constructor body.
        history.addListener(historyListener);
    }

    public void recordBitmaps(Bitmap original, Bitmap result)
    {
        // Both bitmaps are pushed as a pair only when the original is usable; result itself is not
        // checked.
        if (original != null && !original.isRecycled())
        {
            history.addBitmap(original);
            history.addBitmap(result);
        }
    }

    public void updateVisibility()
    {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        button.setVisibility(history.canUndo() ? View.VISIBLE : View.INVISIBLE);
    }

    protected void applyCurrentBitmap()
    {
        final Bitmap bitmap = history.undo();

        // Skips an empty undo result or a bitmap that has already been recycled.
        if (bitmap != null && !bitmap.isRecycled())
        {
            activity.setBackgroundBitmap(bitmap, false);
        }
    }

    private final BitmapHistory.HistoryListener historyListener = new BitmapHistory.HistoryListener()
    {
        @Override
        public void onHistoryChanged(BitmapHistory history)
        {
            updateVisibility();
        }
    };

    @Override
    public void onClick(View v)
    {
        if (v == button)
        {
            applyCurrentBitmap();
        }
    }
}
