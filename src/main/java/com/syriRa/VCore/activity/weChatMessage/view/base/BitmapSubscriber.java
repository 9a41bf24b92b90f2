/*
 * Receives the bitmap decoded for a picked image and, for each value, opens the owning activity's
 * crop dialog with the listener that CutImageSelectListener holds; API errors are ignored.
 */
package com.syriRa.VCore.activity.weChatMessage.view.base;

import android.graphics.Bitmap;

import com.syrira.common.download.exception.ApiException;
import com.syrira.common.rx.observer.BaseObserver;

/**
 * 裁剪位图
 */
class BitmapSubscriber extends BaseObserver<Bitmap> {
    final CutImageSelectListener selectListener;

    BitmapSubscriber(CutImageSelectListener cutImageSelectListener) {
        super();
        this.selectListener = cutImageSelectListener;
    }

    @Override
    public void onNext(Bitmap o) {
        super.onNext(o);
        this.selectListener.chatActivity.showFreeCutDialog(o, this.selectListener.cutListener);
    }

    @Override
    public void onApiError(ApiException ae) {
    }
}
