/*
 * Takes the result of a cloud effect for one export slot and reports it to the export chain. An
 * image result is decoded, scaled to the item's element size and written back as PNG at the same
 * path. The path and adapt type 1 then go into the slot at the subscriber's index, and the emitter
 * gets one true. A failure message becomes an error that ends the whole export.
 */
package com.syriRa.VCore.activity.sxve;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.sxve.cloud.EffectTask;
import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ImageUtils;

import io.reactivex.ObservableEmitter;

class SnapCallback implements EffectTask.EffectCallback{
    final SnapSubscriber subscriber;
    final SceneItem item;

    final ObservableEmitter emitter;
    SnapCallback(SnapSubscriber snapSubscriber, SceneItem item, ObservableEmitter emitter){
        this.subscriber=snapSubscriber;
        this.item=item;
        this.emitter=emitter;
    }
    @Override
    public void onSuccess(String path){
        if(SelectMediaActivity.isImageFile(path)){
            Bitmap bitmap= BitmapFactory.decodeFile(path);
            Bitmap bitmap1= ImageUtils.scale(bitmap, item.element.size.getWidth(), item.element.size.getHeight(),true);

            BitmapUtils.saveBitmapAsPng(bitmap1,path);
        }

        subscriber.replaceFilePaths[subscriber.index] = path;
        subscriber.adaptTypes[subscriber.index] = 1;

        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void onFailure(String message){
        emitter.onError(new Exception(message));
        emitter.onComplete();
    }

    @Override
    public void onProgress(int i){

    }
}
