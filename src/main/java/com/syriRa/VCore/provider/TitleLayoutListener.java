/*
 * One-shot layout listener: on the first global layout it posts a TitleApplyTask to the current
 * thread's looper one second later, then removes itself so later layouts add no more titles.
 */
package com.syriRa.VCore.provider;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.syriRa.VCore.entity.ShortMusic;

final class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AveeProviderImpl outer;
    final ShortMusic music;
    final View view;

    TitleLayoutListener(AveeProviderImpl provider, ShortMusic music, View view) {
        this.outer = provider;
        this.music = music;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {

        //添加到主线程队列延时处理
        new Handler().postDelayed(new TitleApplyTask(this), 1000L);

        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
