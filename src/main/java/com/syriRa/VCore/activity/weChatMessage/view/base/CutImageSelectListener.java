/*
 * Links the media picker to the crop dialog. When images are chosen, the first path is decoded to
 * a scaled bitmap on an IO thread and delivered on the main thread to BitmapSubscriber, which
 * opens the crop dialog that reports to the stored listener. Choosing nothing does nothing.
 */
package com.syriRa.VCore.activity.weChatMessage.view.base;

import android.app.Activity;
import android.graphics.Bitmap;

import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.FreeCutDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

    /**
     * 加载选中的第一张图片并打开裁剪弹窗
     */
    class CutImageSelectListener implements SelectMediaActivity.MediaSelectCallback {
        final BaseChatActivity chatActivity;
        final FreeCutDialog.OnCutCompleteListener cutListener;

        CutImageSelectListener(BaseChatActivity chatActivity, FreeCutDialog.OnCutCompleteListener onCutCompleteListener) {
            super();
            this.chatActivity = chatActivity;
            this.cutListener = onCutCompleteListener;
        }

        @Override
        public void getDataList(Activity activity, final List<String> itemPaths) {
            BitmapUtils.loadScaledBitmap(itemPaths.get(0));
            // subscribeOn(io) runs the decode off the main thread even though it comes after
            // observeOn. itemPaths must hold at least one path, because get(0) is called without a
            // check.
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    emitter.onNext(BitmapUtils.loadScaledBitmap(itemPaths.get(0)));
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BitmapSubscriber(this));
        }

        @Override
        public void selectNothingAndFinishActivity() {
        }
    }
