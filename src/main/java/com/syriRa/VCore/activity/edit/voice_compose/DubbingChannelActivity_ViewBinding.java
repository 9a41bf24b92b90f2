/*
 * Binds DubbingChannelActivity's two tab labels and its content frame into the activity's fields.
 * It routes clicks on four views, the two labels plus iv_back and iv_create_audio, to the
 * activity's onViewClicked. Each clickable view is also kept here so that unbind can detach its
 * debounced listener after nulling the activity's three fields; a second call to unbind throws.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class DubbingChannelActivity_ViewBinding implements Unbinder {
    private DubbingChannelActivity target;

    /**
     * Read only by unbind. iv_back and iv_create_audio have no field in the activity, so these are
     * the only references kept for them.
     */
    private View viewSinginVoiceTv;
    private View viewMultiVoiceTv;
    private View viewIvBack;
    private View viewIvCreateAudio;

    public DubbingChannelActivity_ViewBinding(final DubbingChannelActivity target, View source) {
        this.target = target;

        View view;
        // Each tab label is found once as a plain View, then cast to TextView and given a
        // listener, so the field and the click source are the same object. A missing id, or a view
        // that is not a TextView, fails here with a message naming the field.
        view = Utils.findRequiredView(source, R.id.singin_voice_tv, "field 'singinVoiceTv' and method 'onViewClicked'");
        target.singinVoiceTv = Utils.castView(view, R.id.singin_voice_tv, "field 'singinVoiceTv'", TextView.class);
        viewSinginVoiceTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_voice_tv, "field 'multiVoiceTv' and method 'onViewClicked'");
        target.multiVoiceTv = Utils.castView(view, R.id.multi_voice_tv, "field 'multiVoiceTv'", TextView.class);
        viewMultiVoiceTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Field-only: the activity adds its fragments to R.id.content itself, so this view gets no
        // listener here.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'frameLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_create_audio, "method 'onViewClicked'");
        viewIvCreateAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DubbingChannelActivity target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // the views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.singinVoiceTv = null;
        target.multiVoiceTv = null;
        target.frameLayout = null;

        // Removing the listeners matters because each one captured the activity as target.
        viewSinginVoiceTv.setOnClickListener(null);
        viewSinginVoiceTv = null;
        viewMultiVoiceTv.setOnClickListener(null);
        viewMultiVoiceTv = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvCreateAudio.setOnClickListener(null);
        viewIvCreateAudio = null;
    }
}
