/*
 * Contract shared by the Android and iOS draft loaders: load a draft from a path and id, or save
 * one into a directory with a cover bitmap, reporting results through the callbacks below.
 */
package com.valtara.time3d.draft.loader;

import android.graphics.Bitmap;

import com.valtara.time3d.bean.Time3dDraft;

public interface BaseDraftLoader {

    public void loadDraft(String draftDirPath, String draftId, ILoadCallBack callBack);

    public void saveDraft(String toDraftDir, Bitmap coverImg, ISaveCallBack callBack);


    /**
     * Load outcome: the parsed Time3dDraft, or a code and message on failure.
     */
    interface ILoadCallBack {
        void onLoadSucess(Time3dDraft time3dDraft);

        void onLoadFail(int code, String msg);
    }

    interface ISaveCallBack {
        void onSaveSucee(String draftDir, String draftId);

        void onSaveFail(int code, String msg);
    }
}
