/*
 * Wraps an NvsMultiThumbnailSequenceView, a corner mask view and an icon from an inflated layout
 * into one thumbnail strip sized by time. The caller sets pixels per microsecond, which is also
 * passed to the inner view, and a duration; getContentWidth multiplies the two. The mask's left
 * and right borders mark the visible area. Clicks and long clicks land on the mask and are re-sent
 * to the stored listeners with this view as the source, because the overridden listener setters
 * store listeners rather than attaching them to this layout.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.valtara.timeline.R;

import java.util.ArrayList;

public class CustomThumbnailSequenceView extends LinearLayout {
    private NvsMultiThumbnailSequenceView mMultiThumbnailSequenceView;
    private CircleCornerMask mMask;
    private ImageView reserveIcon;
    /**
     * Kept here as well as in the inner view so getContentWidth can use it.
     */
    private double pixelPerMicrosecond;
    /**
     * Only set through setDuration; it is not worked out from the thumbnail descriptors.
     */
    private long duration;

    private OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;

    public CustomThumbnailSequenceView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Called by every constructor; inflates with no parent, then adds the inflated root as a child
     * of this layout.
     */
    private void init(Context context)
    {
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.custom_thumbnail_sequence_view, null);
        addView(rootLayout);
        mMultiThumbnailSequenceView = (NvsMultiThumbnailSequenceView) rootLayout.findViewById(R.id.multiSequenceView);
        mMultiThumbnailSequenceView.setThumbnailImageFillMode(1);
        reserveIcon = (ImageView) rootLayout.findViewById(R.id.reserveicon);
        // Drags on the strip therefore do not shift the thumbnails inside it.
        mMultiThumbnailSequenceView.setScrollEnabled(false);
        mMask = (CircleCornerMask) rootLayout.findViewById(R.id.mask);
        // Returning false reports the long click as unconsumed, so the framework can still run a
        // click when the finger lifts.
        mMask.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                if (mOnLongClickListener != null)
                {
                    mOnLongClickListener.onLongClick(CustomThumbnailSequenceView.this);
                }
                return false;
            }
        });

        // Taps reach the caller's listener only through this mask handler.
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mOnClickListener != null)
                {
                    mOnClickListener.onClick(CustomThumbnailSequenceView.this);
                }
            }
        });
    }

    public CustomThumbnailSequenceView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init(context);
    }

    public CustomThumbnailSequenceView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond)
    {
        this.pixelPerMicrosecond = pixelPerMicrosecond;
        mMultiThumbnailSequenceView.setPixelPerMicrosecond(pixelPerMicrosecond);
    }

    public void setThumbnailSequenceDescArray(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> array)
    {
        mMultiThumbnailSequenceView.setThumbnailSequenceDescArray(array);
    }

    public int getContentWidth()
    {
        // Either value at zero gives 0, which is what the product would give anyway.
        if (duration == 0 || pixelPerMicrosecond == 0)
            return 0;
        // For example, 2,000,000 µs at 0.0001 px/µs gives 200 px; any fraction is dropped by the
        // cast.
        return (int)(duration * pixelPerMicrosecond);
    }

    public int getVisibleAreaLeft()
    {
        return mMask.getBorderLeft();
    }

    public int getVisibleAreaWidth()
    {
        // A 300 px wide view with borders of 20 and 30 shows 250 px.
        return getWidth() - mMask.getBorderLeft() - mMask.getBorderRight();
    }


    public void hideReserveIcon() {
        reserveIcon.setVisibility(GONE);
    }

    public void showReserveIcon() {
        reserveIcon.setVisibility(VISIBLE);
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    /**
     * Stored on the mask; getVisibleAreaLeft and getVisibleAreaWidth read it back.
     */
    public void setBorderLeft(int left)
    {
        mMask.setBorderLeft(left);
    }

    public void setBorderRight(int right)
    {
        mMask.setBorderRight(right);
    }

    /**
     * The listener is not attached to this layout, so taps outside the mask do not call it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        mOnClickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener)
    {
        mOnLongClickListener = listener;
    }

    public long getDuration()
    {
        return duration;
    }

    /**
     * Changes made directly on the returned view bypass the pixelPerMicrosecond field kept here.
     */
    public NvsMultiThumbnailSequenceView getmMultiThumbnailSequenceView() {
        return mMultiThumbnailSequenceView;
    }

    public OnClickListener getmOnClickListener() {
        return mOnClickListener;
    }
}
