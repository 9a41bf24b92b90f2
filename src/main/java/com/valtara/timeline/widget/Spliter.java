/*
 * Shows a scissor button that asks a CutListener to cut when it is tapped. The scissor's selected
 * state doubles as the enabled flag. It starts out disabled, and setCutEnable turns it on or off.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtara.timeline.R;

public class Spliter extends RelativeLayout {
    private ImageView mScissor;
    private CutListener mCutListener;

    public Spliter(Context context) {
        // Chains to the two-argument constructor so that init runs exactly once.
        this(context, null);
    }

    public Spliter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout directly inside the Spliter.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_spliter, this);
        mScissor = rootView.findViewById(R.id.scissor);
        setCutEnable(false);

        mScissor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the scissor is not selected, taps are ignored. They are also ignored when
                // no listener is set.
                if (v.isSelected() && mCutListener != null) {
                    mCutListener.onCut();
                }
            }
        });
    }

    public void setCutEnable(boolean enable) {
        mScissor.setSelected(enable);
    }

    public void setCutListener(CutListener cutListener) {
        mCutListener = cutListener;
    }

    public interface CutListener {
        void onCut();
    }
}
