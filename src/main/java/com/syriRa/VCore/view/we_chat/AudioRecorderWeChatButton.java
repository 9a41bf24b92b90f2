package com.syriRa.VCore.view.we_chat;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class AudioRecorderWeChatButton extends AppCompatTextView {

    public AudioRecorderWeChatButton(Context context) {
        this(context, null);
    }

    public AudioRecorderWeChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
