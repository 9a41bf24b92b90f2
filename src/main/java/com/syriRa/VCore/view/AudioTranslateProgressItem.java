/*
 * Compound progress row built from a layout with a title label, a check icon and a progress bar.
 * The title comes from this view's styleable attributes, and the three child views are public so
 * callers can toggle them directly.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class AudioTranslateProgressItem extends FrameLayout {

    /**
     * These fields are public because AudioTranslate5MinuteDlg changes their visibility and
     * progress directly.
     */
    public TextView tvId;
    public ImageView ivChecked;
    public ProgressBar progressBar;

    public AudioTranslateProgressItem(Context context) {
        this(context, null);
    }

    public AudioTranslateProgressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_audio_translate_item,this);

        // Index 0 is the first attribute declared in the AudioTranslateProgressItem styleable. An
        // unset attribute yields null, which leaves the label empty.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AudioTranslateProgressItem);
        String  title = arr.getString(0);
        arr.recycle();

        tvId = findViewById(R.id.tv_id);
        ivChecked = findViewById(R.id.iv_state);
        progressBar = findViewById(R.id.progressBar);
        tvId.setText(title);
    }
}
