/*
 * An image view shows one frame of an NvsTimeline, grabbed on a background thread.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

public class VideoThumbnaiImageView extends AppCompatImageView {
    public VideoThumbnaiImageView(Context context) {
        super(context);
    }

    public VideoThumbnaiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoThumbnaiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClipInPoint(NvsTimeline nvsTimeline, long inPoint) {
        // The frame is taken 1000000 timeline units after the given in-point, not at the in-point
        // itself.
        new AsyncTask<Long, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Long... point) {
                NvsRational rational = new NvsRational(1, 1);
                Bitmap bitmap = NvsStreamingContext.getInstance().grabImageFromTimeline(nvsTimeline, point[0].longValue(), rational);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the UI thread, where setting the bitmap on the view is allowed.
                setImageBitmap(bitmap);
            }
        }.execute(inPoint + 1000000);
    }
}
