/*
 * Base for bottom-sheet function dialogs that removes the dimmed backdrop. bindView hides the
 * superclass's mBg view, and getBgColor reports a fully transparent color. Subclasses that
 * override bindView must call super to keep the backdrop hidden. Every such dialog stops the
 * shared streaming context once its view exists.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;

import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.meicam.sdk.NvsStreamingContext;

abstract public class AbsFunctionDialog extends BottomDialogFragment{

    /**
     * 关闭背景半透明灰色
     */
    @Override
    protected void bindView() {
        mBg.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass setup, so playback halts each time one of these dialogs
        // creates its view.
        NvsStreamingContext.getInstance().stop();
    }

    @Override
    public int getBgColor(){
        // An alpha byte of 0x00 makes the color fully transparent whatever its RGB part is.
        return 0x00000000;
    }
}
