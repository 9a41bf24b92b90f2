/*
 * Keeps 3D drafts as a JSON string in SpStore instead of as files. Saving builds the iOS template
 * from a new Time3dDraft, stores its JSON under a new draft id, and registers a VideoDraft record
 * with an optional PNG cover and the current total duration. Loading reads that JSON back on an io
 * thread and converts it into a Time3dDraft delivered on the main thread.
 */
package com.valtara.time3d.draft.loader;

import android.graphics.Bitmap;

import com.brareto.magic_common.common.draft.DraftUtils;
import com.brareto.magic_common.common.draft.VideoDraft;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.common.utils.util.PackageUtils;
import com.brareto.magic_common.common.utils.util.SpStore;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.Time3dDraft;
import com.valtara.time3d.draft.DraftConvertUtil;
import com.valtara.time3d.draft.bean.IOSDraftTemplate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class TestIosDraftLoader implements BaseDraftLoader {
    @Override
    public void loadDraft(final String draftDir, String replaceInfo, final ILoadCallBack callBack) {

        Observable.create(new ObservableOnSubscribe<Time3dDraft>() {
            @Override
            public void subscribe(ObservableEmitter<Time3dDraft> emitter) throws Exception {
                // The argument serves as both store name and key, matching saveDraft, which writes
                // with draftId for both; callers must pass that id, not a folder.
                String json = SpStore.with(draftDir).getString(draftDir);

                // Outside module mode, the fixed package string in the JSON is rewritten to the
                // running app's package name, unless the JSON already contains that name.
                if (!ModuleAppUtil.isModule() && json.contains("com.syriRa.VCore") && !json.contains(PackageUtils.getPackageName())) {
                    json = json.replaceAll("com.syriRa.VCore", PackageUtils.getPackageName());
                }


                IOSDraftTemplate iosDraftTemplate = JsonUtils.fromJson(json, IOSDraftTemplate.class);
                // An empty draft dir is passed because this draft keeps no files of its own.
                emitter.onNext(DraftConvertUtil.convertIos_To_Android(iosDraftTemplate, ""));
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<Time3dDraft>() {
            @Override
            public void onNext(Time3dDraft time3dDraft) {
                if (callBack != null) {
                    callBack.onLoadSucess(time3dDraft);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    // Every failure is reported with code 0.
                    callBack.onLoadFail(0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void saveDraft(String inputDir, Bitmap cover, ISaveCallBack back) {
        String draftId = DraftUtils.INSTANCE.getNewDraftId();
        // draftDir holds only the cover image; the draft itself lives in SpStore under draftId.
        String draftDir = inputDir + "/draft/" + draftId;
        // 3d草稿
        Time3dDraft time3dDraft = new Time3dDraft(draftDir);
        time3dDraft.createDraftModelForIos();

        //生成IOS 3D草稿文件
        IOSDraftTemplate iosDraftTemplate = DraftConvertUtil.convertAndroid_To_Ios(time3dDraft);

        //保存到json文件

        SpStore.with(draftId).putString(draftId, JsonUtils.toJson(iosDraftTemplate));

        //保存草稿记录
        VideoDraft draft = new VideoDraft();
        draft.setName("3D魔秀_" + draftId);
        // spName links the record to the SpStore entry that loadDraft reads.
        draft.setSpName(draftId);
        draft.setCanShare(true);
        //生成封面
        if (cover != null) {
            String savePath = draftDir + "/" + System.currentTimeMillis() + ".png";
            ImageUtils.saveBitmap(cover, savePath, Bitmap.CompressFormat.PNG);
            draft.setCoverImgPath(savePath);
            time3dDraft.converImgPath = savePath;
        }

        draft.setType(VideoDraft.Type.TIME_3D);
        draft.setDurationS(Time3dManager.getInstance().getTotalDurationS());
        DraftUtils.INSTANCE.addDraft(draft);

        // There is no failure path; success is reported whenever a callback is given.
        if (back != null) {
            back.onSaveSucee(draftDir, draftId);
        }
    }
}
