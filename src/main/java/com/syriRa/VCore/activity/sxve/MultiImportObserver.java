/*
 * Refreshes the editor after a multi-import chain. On the single emitted value it updates the
 * thumbnail list, redraws the selected layer's preview and turns the cutout toggle off, because
 * each imported image has its cut state cleared. The progress dialog is closed on completion or on
 * error.
 */
package com.syriRa.VCore.activity.sxve;

import com.syriRa.VCore.activity.sxve.view.TemplateView;

import io.reactivex.observers.DisposableObserver;

class MultiImportObserver extends DisposableObserver<Boolean> {
    final MultiImportCallback callback;

    MultiImportObserver(MultiImportCallback multiImportCallback){
        callback=multiImportCallback;
    }
    @Override
    public void onNext(Boolean value){

        if(callback.templateActivity.thumbAdapter!=null){
            callback.templateActivity.thumbAdapter.notifyDataSetChanged();
            TemplateView view = callback.templateActivity.thumbViews.get(callback.templateActivity.thumbAdapter.getSelectedPosition());
            view.invalidate();
            callback.templateActivity.tv_cutout.setActivated(false);
        }
    }

    @Override
    public void onError(Throwable e){
        // Earlier slots may already hold new images when a later one fails, so the thumbnails are
        // refreshed before the dialog closes.
        if(callback.templateActivity.thumbAdapter!=null){
            callback.templateActivity.thumbAdapter.notifyDataSetChanged();
        }
        callback.templateActivity.dismissProgress();
    }

    @Override
    public void onComplete(){

        // The progress dialog from getDataList is dismissed here when the chain completes, or in
        // onError when it fails.
        callback.templateActivity.dismissProgress();
    }
}
