/*
 * Shows a timeline span as an inflated layout with a type icon and three border strips. The owner
 * calls setSpanInfo to choose the icon and one shared border color from the span's type. A tap on
 * the icon is reported through the listener passed to setSpanClickListener.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.SpanInfo;

public class InactiveSpanView extends RelativeLayout {

    private ImageView mTypeImg;
    private View mLeftBorder;
    private View mCenterBorder;
    private View mRightBorder;
    private SpanContainerView.SpanClickListener mSpanClickListener;

    public InactiveSpanView(Context context) {
        super(context);
        initView(context);
    }

    public InactiveSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InactiveSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_inactive_span, null, false);
        // Inflation used no parent, so the root is attached here by hand with wrap-content width
        // and match-parent height.
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTypeImg = root.findViewById(R.id.type_img);
        mTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mSpanClickListener) {
                    // Icon taps always report true, and nothing happens until a listener has been
                    // set.
                    mSpanClickListener.onSpanClick(true);
                }
            }
        });
        mLeftBorder = root.findViewById(R.id.left_border);
        mCenterBorder = root.findViewById(R.id.center_border);
        mRightBorder = root.findViewById(R.id.right_border);
    }

    public void setSpanClickListener(SpanContainerView.SpanClickListener listener) {
        mSpanClickListener = listener;
    }

    public void setSpanInfo(SpanInfo info) {
        // These defaults cover any type outside 0–5, so an unknown type looks the same as type 0.
        int src = R.drawable.text_pos_icon;
        String colorStr = "#FFA115";
        switch (info.getType()) {
            case 0:
                src = R.drawable.text_pos_icon;
                colorStr = "#FFA115";
                break;
            case 1:
                src = R.drawable.music_pos_icon;
                colorStr = "#8B11F9";
                break;
            case 2:
                src = R.drawable.beauty_pos_icon;
                colorStr = "#F61289";
                break;
            case 3:
                src = R.drawable.sound_pos_icon;
                colorStr = "#2EA4F7";
                break;
            // Type 4 has no statements of its own and falls through to case 5, so it gets the same
            // mipmap icon and color as type 5.
            case 4:

            case 5:
                src = R.mipmap.pip_spanview;
                colorStr = "#8E0CF9";
                break;

        }
        mTypeImg.setImageResource(src);
        // The same parsed color fills all three border strips, so the span's edge shows a single
        // color.
        mLeftBorder.setBackgroundColor(Color.parseColor(colorStr));
        mCenterBorder.setBackgroundColor(Color.parseColor(colorStr));
        mRightBorder.setBackgroundColor(Color.parseColor(colorStr));
    }
}
