/*
 * Builds the import step for one slot. When the previous step emits, it takes the path at its
 * index, loads it through BitmapLoader on the io scheduler, and maps the result through
 * BitmapToBoolean, which sets the image on the shared model.
 */
package com.syriRa.VCore.activity.sxve;

import com.syriRa.VCore.activity.animation.model.TimedModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class ImportMapper  implements Function<Boolean, ObservableSource<Boolean>> {

    final List paths;
    final int index;
    final TimedModel model;
    ImportMapper( MultiImportCallback multiImportCallback,List paths, int i, TimedModel model){
        this.paths=paths;
        this.index=i;
        this.model=model;

    }

    @Override
    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception{
        // paths is a raw List, so this cast needs every entry to be a String.
        String path=(String)paths.get(index);
        return Observable.create(new BitmapLoader(this,path)).subscribeOn(Schedulers.io()).map(new BitmapToBoolean(this)).subscribeOn(AndroidSchedulers.mainThread());
    }
}
