/*
 * Takes the paths picked in the media selector for multi-import and applies them in order to the
 * template's main models. It shows the progress dialog, then chains one ImportMapper per path with
 * flatMap, so each image loads only after the previous one has emitted. It subscribes
 * MultiImportObserver on the main thread and keeps the disposable with the activity.
 */
package com.syriRa.VCore.activity.sxve;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.animation.model.TimedModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

class MultiImportCallback implements SelectMediaActivity.MediaSelectCallback {
    final TemplateEditActivity templateActivity;

    MultiImportCallback(TemplateEditActivity templateEditActivity){
        this.templateActivity=templateEditActivity;
    }

    @Override
    public void getDataList(Activity activity, List<String> paths){
        templateActivity.showProgress();

        Observable<Boolean> chain=Observable.just(true);
        // Path i goes to main model i, and clickMultiImport capped the selection at the main model
        // count, so i stays in range; with three paths the observer receives a single true.
        for(int i=0;i<paths.size();i++){
            final TimedModel model = (TimedModel) templateActivity.assetGroup.getMainModels().get(i).element;

            chain=chain.flatMap(new ImportMapper(this,paths,i,model));
        }//for结束
        templateActivity.addDisposable((Disposable) chain.observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new MultiImportObserver(this)));

    }

    @Override
    public void selectNothingAndFinishActivity(){

    }
}
