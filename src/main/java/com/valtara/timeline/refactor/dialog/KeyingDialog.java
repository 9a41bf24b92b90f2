/*
 * Lets the user pick a keying colour for a clip. Each colour arrives as an EventKeying on the
 * default EventBus, which updates the hex label and swatch, applies the colour through
 * KeyingSupport and posts a preview refresh. The colour present when the view was bound is kept,
 * so cancel can restore it, or clear keying if there was none. Confirm commits and saves history.
 * The no-keying button clears keying but leaves the dialog open. Registering in bindView is paired
 * with unregistering in onDestroyView, which also tells the TimelineActivity to close keying.
 */
package com.valtara.timeline.refactor.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.bean.event.EventKeying;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.util.CircleImageView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KeyingDialog extends AbsFunctionDialog {
    private KeyingSupport keyingSupport;
    private TextView color;
    private CircleImageView2 circle;
    private ColorBean oldColor;

    @Override
    protected void bindView() {
        super.bindView();

        EventBus.getDefault().register(this);

        color = findViewById(R.id.color);
        circle = findViewById(R.id.circle);

        ColorBean keyingColor = keyingSupport.getKeyingColor();
        // A null colour means no keying was set, and onCancelClick then clears keying instead of
        // restoring a colour.
        oldColor = keyingColor;

        if (keyingColor != null){
            int color = keyingColor.getIntColor();
            // Formats the colour as #RRGGBB in upper-case hex, with alpha dropped. For example,
            // 0xFF10A0FF shows as #10A0FF.
            this.color.setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));
        }

        findViewById(R.id.noKeying).setOnClickListener(this::onNoKeyingClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.success).setOnClickListener(this::onSuccessClick);
    }

    private void onNoKeyingClick(View view){
        keyingSupport.clearKeying();
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    /**
     * Cancel puts back the state from when the view was bound, and the refresh event redraws the
     * preview with it.
     */
    private void onCancelClick(View view){
        if (oldColor == null){
            keyingSupport.clearKeying();
        }else {
            keyingSupport.keying(oldColor);
        }

        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        dismiss();
    }

    private void onSuccessClick(View view){
        keyingSupport.commit();
        TimelineContext.getInstance().saveHistory();

        dismiss();
    }

    /**
     * The subscriber method runs on the posting thread by default and touches views, so
     * EventKeying must be posted from the main thread.
     */
    @Subscribe
    public void eKeying(EventKeying event){
        int color = event.getColor();
        this.color.setText(String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)));

        circle.setImageDrawable(new ColorDrawable(color));

        keyingSupport.keying(new ColorBean(color));
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pip_keying_video;
    }

    /**
     * getActivity() is cast directly, so this dialog must be hosted by a TimelineActivity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        TimelineActivity timelineActivity = (TimelineActivity) getActivity();
        timelineActivity.closeKeying();
    }

    /**
     * Only the height goes into the Bundle. The KeyingSupport is held in a field, and bindView
     * reads it without a null check.
     */
    public static KeyingDialog getInstance(int height, KeyingSupport keyingSupport) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        KeyingDialog dialog = new KeyingDialog();
        dialog.setArguments(args);
        dialog.keyingSupport = keyingSupport;
        return dialog;
    }
}
