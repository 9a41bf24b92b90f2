/*
 * Second step of a multi-import: it gives the decoded bitmap and its cached path to the slot's
 * model, then emits true so the chain can go on.
 */
package com.syriRa.VCore.activity.sxve;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

class BitmapToBoolean implements Function<Bitmap, Boolean> {
    final ImportMapper mapper;

    BitmapToBoolean(ImportMapper mapper){
        this.mapper=mapper;
    }
    @Override
    public Boolean apply(Bitmap bitmap) throws Exception{
        mapper.model.setImage(mapper.model.getExtra().imgOrgPath, bitmap);
        return true;
    }
}
