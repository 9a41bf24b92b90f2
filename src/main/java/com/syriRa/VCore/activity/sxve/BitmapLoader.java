/*
 * Loads an imported picture for one template slot: it decodes the file with its longest side
 * capped at 1920, caches that copy as the slot's original image, clears any earlier cutout state,
 * and emits the bitmap once before completing.
 */
package com.syriRa.VCore.activity.sxve;

import android.graphics.Bitmap;

import com.syriRa.VCore.tools.BitmapUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BitmapLoader implements ObservableOnSubscribe<Bitmap> {
    final ImportMapper mapper;
    final String path;

    BitmapLoader(ImportMapper importMapper, String path){
        this.mapper=importMapper;
        this.path=path;
    }
    @Override
    public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception{
        Bitmap bitmap= BitmapUtils.decodeBitmapWithMaxSide(path, 1920);
        mapper.model.getExtra().imgOrgPath=BitmapUtils.saveBitmapToCache(bitmap);
        mapper.model.getExtra().imgCutPath=null;
        mapper.model.getExtra().isOpenCut=false;


        emitter.onNext(bitmap);

        emitter.onComplete();
    }
}
