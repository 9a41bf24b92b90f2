package com.valtara.timeline.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtara.timeline.R;

/**
 * A title bar: a back button that closes the activity and a centred title.
 */
public class CustomTitleBar extends FrameLayout {
    private final TextView centerText;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.timeline_custom_title_bar, this, true);
        centerText = findViewById(R.id.title_bar_center);
        findViewById(R.id.title_bar_back).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTextCenter(String text) {
        centerText.setText(text);
        centerText.setGravity(Gravity.CENTER);
    }
}
