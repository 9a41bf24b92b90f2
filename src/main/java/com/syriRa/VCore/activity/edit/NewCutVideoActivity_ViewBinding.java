/*
 * Binds the cut-video screen's views into NewCutVideoActivity fields and sends clicks from two of
 * them to its handler methods. The constructor resolves each id in source and fails with the
 * quoted field description if a view is absent or of the wrong type. It keeps the two clickable
 * views so that unbind can later detach their listeners. unbind may run only once: it clears every
 * bound field and both listeners, and a second call throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewCutVideoActivity_ViewBinding implements Unbinder {
    private NewCutVideoActivity target;

    private View ivEditTheVideoView;
    private View btnChooseCutModeView;

    public NewCutVideoActivity_ViewBinding(final NewCutVideoActivity target, View source) {
        this.target = target;

        target.rgTimes = Utils.findRequiredViewAsType(source, R.id.rg_times, "field 'rgTimes'", RadioGroup.class);
        target.vpVideos = Utils.findRequiredViewAsType(source, R.id.vp_videos, "field 'vpVideos'", ViewPager.class);
        target.rgBtns = Utils.findRequiredViewAsType(source, R.id.rg_btns, "field 'rgBtns'", RadioGroup.class);
        target.rb300s = Utils.findRequiredViewAsType(source, R.id.rb_300s, "field 'rb300s'", RadioButton.class);
        // The view is fetched untyped first because the same instance is both cast into the field
        // and given a click listener, and it is kept raw for unbind.
        View view = Utils.findRequiredView(source, R.id.iv_edit_the_video, "field 'ivEditTheVideo' and method 'clickEditTheVideo'");
        target.ivEditTheVideo = Utils.castView(view, R.id.iv_edit_the_video, "field 'ivEditTheVideo'", ImageView.class);
        ivEditTheVideoView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The edit handler receives the clicked view, while the cut-mode handler below is
                // called with no argument.
                target.clickEditTheVideo(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_choose_cut_mode, "field 'btn_choose_cut_mode' and method 'clickCutMode'");
        target.btn_choose_cut_mode = Utils.castView(view, R.id.btn_choose_cut_mode, "field 'btn_choose_cut_mode'", Button.class);
        btnChooseCutModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCutMode();
            }
        });
    }

    @Override
    public void unbind() {
        NewCutVideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before clearing fields makes any repeat call hit the
        // IllegalStateException check above.
        this.target = null;

        target.rgTimes = null;
        target.vpVideos = null;
        target.rgBtns = null;
        target.rb300s = null;
        target.ivEditTheVideo = null;
        target.btn_choose_cut_mode = null;

        // Listeners are detached from the kept views so they no longer reference the activity
        // after unbinding.
        ivEditTheVideoView.setOnClickListener(null);
        ivEditTheVideoView = null;
        btnChooseCutModeView.setOnClickListener(null);
        btnChooseCutModeView = null;
    }
}
