/*
 * Loads and saves drafts in the Android format, kept as a JSON string in an SpStore. Loading reads
 * that string on an io thread, swaps a foreign package name if needed, parses it with a Gson that
 * maps base element and effect types to subclasses by type code, and reports the Time3dDraft or
 * the error on the main thread. Saving runs synchronously: new id and directory, JSON stored under
 * that id, optional PNG cover, then a VideoDraft entry.
 */
package com.valtara.time3d.draft.loader;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brareto.magic_common.common.draft.DraftUtils;
import com.brareto.magic_common.common.draft.VideoDraft;
import com.brareto.magic_common.common.utils.util.AppUtils;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.SpStore;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.Time3dDraft;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.effect.EffectSaber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class AndroidDraftLoader implements BaseDraftLoader {

    /**
     * Builds a new Gson on each call. JSON declared as BaseElement is dispatched on elementType,
     * and EffectBase on effectType, to the matching subclass; each adapter asks the context for
     * the concrete class, so the base-type adapter is not reentered.
     */
    public static Gson getAndroidDraftParser() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(new TypeToken<BaseElement>() {
        }.getType(), new JsonDeserializer<BaseElement>() {
            @Override
            public BaseElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // The elementType field is required: if it is missing, get returns null and the
                // call throws, aborting the parse of the whole draft.
                int elementType = json.getAsJsonObject().get("elementType").getAsInt();

                // For example, elementType 105 yields a GroupElement; codes 100 to 109 each map to
                // one class.
                if (elementType == 101) {
                    return (BaseElement) context.deserialize(json, GifElement.class);
                } else if (elementType == 102) {
                    return (BaseElement) context.deserialize(json, VideoElement.class);
                } else if (elementType == 103) {
                    return (BaseElement) context.deserialize(json, MusicElement.class);
                } else if (elementType == 104) {
                    return (BaseElement) context.deserialize(json, ShapeElement.class);
                } else if (elementType == 105) {
                    return (BaseElement) context.deserialize(json, GroupElement.class);
                } else if (elementType == 106) {
                    return (BaseElement) context.deserialize(json, TxtElement.class);
                } else if (elementType == 107) {
                    return (BaseElement) context.deserialize(json, ModelElement.class);
                } else if (elementType == 100) {
                    return (BaseElement) context.deserialize(json, PicElement.class);
                } else if (elementType == 108) {
                    return (BaseElement) context.deserialize(json, TxtImgElement.class);
                } else if (elementType == 109) {
                    return (BaseElement) context.deserialize(json, PenElement.class);
                }

                // Any other code yields an empty BaseElement, dropping that object's fields
                // instead of failing the parse.
                return new BaseElement();
            }
        });

        gsonBuilder.registerTypeAdapter(new TypeToken<EffectBase>() {
        }.getType(), new JsonDeserializer<EffectBase>() {
            @Override
            public EffectBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                int effectType = json.getAsJsonObject().get("effectType").getAsInt();
                if (effectType == 0) {
                    return (EffectBase) context.deserialize(json, EffectSaber.class);
                } else if (effectType == 1) {
                    return (EffectBase) context.deserialize(json, EffectCutPath.class);
                }

                // Any other effectType yields null in place of that effect.
                return null;
            }
        });

        return gsonBuilder.create();
    }

    @Override
    public void loadDraft(String draftDirPath, String draftId, final ILoadCallBack draftCallBack) {
        // subscribeOn runs the source on an io thread and observeOn delivers onNext and onError on
        // the main thread, whatever their order in the chain. An exception thrown inside
        // subscribe, from reading or parsing, reaches onError.
        Observable.create(new ObservableOnSubscribe<Time3dDraft>() {
            @Override
            public void subscribe(ObservableEmitter<Time3dDraft> emitter) throws Exception {

                // saveDraft stores JSON under its draftId in a store of the same name, so a saved
                // draft is loaded by passing that id here.
                SpStore store = SpStore.getInstance(draftDirPath);
                String jsonStr = store.getString(draftDirPath);

                // 替换草稿中的包名为当前应用包名
                if (!ModuleAppUtil.isModule() && jsonStr.contains("com.syriRa.VCore")&&!jsonStr.contains(AppUtils.getAppPackageName())) {
                    jsonStr = jsonStr.replaceAll("com.syriRa.VCore", AppUtils.getAppPackageName());
                }
                Time3dDraft t3Draft = getAndroidDraftParser().fromJson(jsonStr, Time3dDraft.class);
                emitter.onNext(t3Draft);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<Time3dDraft>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures report code 0 with the exception message, which may be null.
                if (draftCallBack != null) {
                    draftCallBack.onLoadFail(0, e.getMessage());
                }
            }

            @Override
            public void onNext(Time3dDraft time3Ddraft) {
                if (draftCallBack != null) {
                    draftCallBack.onLoadSucess(time3Ddraft);
                }
            }
        });

    }

    @Override
    public void saveDraft(String toDirPath, Bitmap coverBitmap, ISaveCallBack callBack) {

        String draftId = DraftUtils.INSTANCE.getNewDraftId();
        // Example: toDirPath "/sdcard/app" and id "abc" give "/sdcard/app/draft/abc", where the
        // cover also goes.
        String draftDir = toDirPath+"/draft/"+draftId;

        Time3dDraft time3Ddraft = new Time3dDraft(draftDir);
        String toJson = time3Ddraft.createDraftJsonForAndroid();
        SpStore spStore = SpStore.getInstance(draftId);
        spStore.put(draftId, toJson);

        VideoDraft videoDraft = new VideoDraft();
        videoDraft.setName("3D魔秀_" + draftId);
        videoDraft.setSpName(draftId);
        videoDraft.setCanShare(true);

        if (coverBitmap != null) {
            // Named by the current milliseconds, e.g. "/sdcard/app/draft/abc/12345.png" when the
            // clock reads 12345.
            String imgName = draftDir + "/" + System.currentTimeMillis() + ".png";
            ImageUtils.save(coverBitmap, imgName, Bitmap.CompressFormat.PNG, true);
            videoDraft.setCoverImgPath(imgName);
            time3Ddraft.converImgPath = imgName;
        }
        videoDraft.setType(VideoDraft.Type.TIME_3D);
        // Duration comes from the Time3dManager singleton, not from time3Ddraft.
        videoDraft.setDurationS(Time3dManager.getInstance().getTotalDurationS());
        DraftUtils.INSTANCE.addDraft(videoDraft);
        // All steps run on the caller's thread before this callback; this method never calls
        // onSaveFail.
        if (callBack != null) {
            callBack.onSaveSucee(draftDir, draftId);
        }

    }

}
