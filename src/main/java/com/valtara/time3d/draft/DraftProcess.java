/*
 * Chooses which draft loader serves each request and forwards the call to it. loadDraft picks the
 * iOS-format loader or the Android one from the shape of the path, while saveDraft picks by a
 * boolean flag. Both replace the shared draftLoader field before delegating, so after any load or
 * save it holds the loader that call used. Callbacks pass straight through to the chosen loader.
 */
package com.valtara.time3d.draft;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.valtara.time3d.draft.bean.DraftFlag;
import com.valtara.time3d.draft.loader.AndroidDraftLoader;
import com.valtara.time3d.draft.loader.BaseDraftLoader;
import com.valtara.time3d.draft.loader.IOSDraftLoader;

import java.util.ArrayList;

public class DraftProcess {
    BaseDraftLoader draftLoader;
    BaseDraftLoader.ILoadCallBack mLoadCallBack;
    Activity activity;

    public DraftProcess(Activity activity) {
        this.activity = activity;
        // Default loader until the first load or save call replaces it.
        draftLoader = new AndroidDraftLoader();
    }


    /**
     * Serializes a one-entry DraftFlag whose FlagInfo has dirType -1, materialUid "9", sourceType
     * 0 and a fixed replacement image path, and returns the JSON text.
     */
    private String createTestSign() {
        DraftFlag draftFlag = new DraftFlag();
        draftFlag.flagList = new ArrayList<>();
        DraftFlag.FlagInfo flagInfo = new DraftFlag.FlagInfo();
        flagInfo.dirType = -1;
        flagInfo.materialUid = "9";
        flagInfo.sourceType = 0;
        flagInfo.replaceFilePath = "/storage/emulated/0/DCIM/Screenshots/Screenshot_2021-06-03-23-24-37-715_com.beryi.baby.jpg";
        draftFlag.flagList.add(flagInfo);
        return JsonUtils.toJson(draftFlag);
    }


    public void loadDraft(String draftDirPath, String draftId, BaseDraftLoader.ILoadCallBack draftCallBack) {
        mLoadCallBack = draftCallBack;

        // 网络地址、目录或 zip 文件按 iOS 草稿加载
        if (draftDirPath.startsWith("http") || FileUtils2.isDir(draftDirPath) || (FileUtils2.isFile(draftDirPath) && draftDirPath.endsWith(".zip"))) {
            draftLoader = new IOSDraftLoader(activity);
        } else {
            // Any other string, such as a bare draft id, goes to AndroidDraftLoader, which uses it
            // as both the SpStore name and the key.
            draftLoader = new AndroidDraftLoader();
        }
        draftLoader.loadDraft(draftDirPath, draftId, draftCallBack);
    }

    public void saveDraft(boolean isAndroidDraft, String toDir, Bitmap coverBitmap, BaseDraftLoader.ISaveCallBack callBack) {
        if(isAndroidDraft){
            draftLoader =new AndroidDraftLoader();
        }else {
            draftLoader =new IOSDraftLoader(activity);
        }
        draftLoader.saveDraft(toDir,coverBitmap,callBack);
    }

}
