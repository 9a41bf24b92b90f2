/*
 * Runs one template item through the cloud effect step during export. On subscription it formats
 * the item's content into the cache folder, then starts an EffectTask with the item's action type
 * and parameters. SnapCallback later fills this item's slot in the shared arrays and completes the
 * emitter, so the chain waits for the remote result before moving on.
 */
package com.syriRa.VCore.activity.sxve;

import com.syriRa.VCore.activity.sxve.cloud.EffectTask;
import com.syriRa.VCore.activity.animation.model.SceneItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SnapSubscriber implements ObservableOnSubscribe<Boolean> {

    final TemplateEditActivity activity;

    final int index;

    final String cacheFolder;

    final boolean export;

    final SceneItem asset;

    final String[] replaceFilePaths;

    final int[] adaptTypes;
    SnapSubscriber(TemplateEditActivity templateEditActivity, int index,String cacheFolder,boolean export,SceneItem asset, String[] replaceFilePaths, int[] adaptTypes){
        this.activity=templateEditActivity;
        this.index=index;
        this.cacheFolder=cacheFolder;
        this.export=export;
        this.asset=asset;
        this.replaceFilePaths=replaceFilePaths;
        this.adaptTypes=adaptTypes;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception{
        // The item is read again from the activity's template at index; the constructor's asset
        // supplies the action type and parameter.
        SceneItem asset= activity.assetGroup.getModels().get(index);
        final String s=asset.element.getFormattedText(cacheFolder, export);

        EffectTask effectTask=new EffectTask(activity,s,this.asset.getExtra().actionType, this.asset.getExtra().actionParam,new SnapCallback(this,asset,emitter));
        effectTask.start();
    }
}
