/*
 * A router-registered provider that other modules call to open the sign-info screen or to list the
 * replaceable items of a zipped draft. getReplacedItems does the work on an IO thread. It extracts
 * the zip once into a folder named after it under the draft base directory, then parses the
 * template JSON. It then collects each replaceable material and map path that resolves inside that
 * folder. The list is serialised as DraftFlag JSON and delivered to the callback on the main
 * thread; a bad path, a missing template or an empty list arrives as onError with a message.
 */
package com.valtara.time3d;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.ui.dialog.ZipUtils;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.FileUtils;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.common.utils.util.TextFileUtils;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.route.provider.time3d.MainToTime3dProvider;
import com.valtara.time3d.activity.AddSignInfoActivity;
import com.valtara.time3d.draft.bean.DraftFlag;
import com.valtara.time3d.draft.bean.IOSDirParam;
import com.valtara.time3d.draft.bean.IOSDraftTemplate;
import com.valtara.time3d.draft.bean.IOSMaterial;
import com.valtara.time3d.draft.loader.IOSDraftLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/time3d/provider")
public class Time3DProviderImpl implements MainToTime3dProvider {

    @Override
    public void init(Context context) {
    }

    public void jumpToAddSignActivity(Context context, String draftPath, String videoPath) {
        AddSignInfoActivity.start(context, draftPath, videoPath);
    }

    public void getDraftSignInfo(String draftPath, Time3dCallback callBack) {
        // Delegates to getReplacedItems, which handles the asynchronous delivery.
        getReplacedItems(draftPath, callBack);
    }

    public static void getReplacedItems(String source, Time3dCallback callBack) {
        // The source runs on the IO scheduler and results are observed on the Android main thread,
        // so the callback methods run on the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Only non-empty paths ending in ".zip" are accepted.
                if (TextUtils.isEmpty(source) || !source.endsWith(".zip")) {
                    e.onError(new Exception("资源路径异常"));
                    // After onError the emitter is already terminated, so this onComplete has no
                    // effect; the return stops any further work.
                    e.onComplete();
                    return;
                }

                // Example: "/sd/x/demo.zip" is extracted into the draft base directory plus
                // "demo".
                final String destDir = IOSDraftLoader.getDraftBaseDir(false) + FileUtils.getFileNameNoExtension(source);
                // Extraction runs only when the folder is absent, so an existing folder of the
                // same name is reused as it is.
                if (!FileUtils.exists(destDir)) {
                    ZipUtils.unzipFile(source, destDir);
                }
                File file = IOSDraftLoader.getIosTemplateJsonFile(destDir);

                if (file == null) {
                    ToastUtils2.showToast("找不到template.json文件");
                    e.onError(new Exception("找不到template.json文件"));
                    e.onComplete();
                    return;
                }
                String iosDraftTemplateJson = TextFileUtils.readFile(file);
                String tempJson = iosDraftTemplateJson;
                // The file content is parsed unchanged with the loader's own parser.
                IOSDraftTemplate iosDraftTemplate = IOSDraftLoader.getIosDraftParser().fromJson(tempJson, IOSDraftTemplate.class);


                DraftFlag draftFlag = new DraftFlag();
                draftFlag.flagList = new ArrayList<>();

                List<IOSMaterial> materialList = iosDraftTemplate.materialList;
                if (CollectionUtils.isNotEmpty(materialList)) {
                    for (IOSMaterial iosMaterial : materialList) {
                        // A material qualifies only if it is flagged replaceable, has a path, and
                        // that path, appended to destDir, resolves inside destDir.
                        if (iosMaterial.isReplaceable && !TextUtils.isEmpty(iosMaterial.materialPath)
                                && isInsideDir(destDir, destDir + iosMaterial.materialPath)) {
                            DraftFlag.FlagInfo flagInfo = new DraftFlag.FlagInfo();
                            flagInfo.materialUid = iosMaterial.materialId;
                            flagInfo.sourceType = iosMaterial.materialType;
                            flagInfo.orgFilePath = destDir + iosMaterial.materialPath;
                            // -1 marks an entry that comes from the material itself, not from its
                            // map list.
                            flagInfo.dirType = -1;
                            // Duration is the material's span; for example, inPoint 1.5 and
                            // outPoint 4 give 2.5.
                            flagInfo.duration = iosMaterial.outPoint - iosMaterial.inPoint;
                            draftFlag.flagList.add(flagInfo);
                        }

                        // Map entries are checked even when the material itself was not added.
                        // Each qualifying entry adds its own item under the parent material's id.
                        if (CollectionUtils.isNotEmpty(iosMaterial.mapList)) {
                            for (IOSDirParam iosDirParam : iosMaterial.mapList) {
                                if (iosDirParam.isReplaceable && !TextUtils.isEmpty(iosDirParam.mapPath)
                                        && isInsideDir(destDir, destDir + iosDirParam.mapPath)) {
                                    DraftFlag.FlagInfo flagInfo = new DraftFlag.FlagInfo();
                                    flagInfo.materialUid = iosMaterial.materialId;
                                    // The comparison is case-insensitive, so ".GIF" also maps to
                                    // type 6.
                                    if (iosDirParam.mapPath.toLowerCase().endsWith(".gif")) {
                                        flagInfo.sourceType = 6;//GIF贴图
                                    } else {
                                        flagInfo.sourceType = 0;
                                    }

                                    flagInfo.orgFilePath = destDir + iosDirParam.mapPath;
                                    flagInfo.dirType = iosDirParam.directionType;
                                    flagInfo.duration = iosMaterial.outPoint - iosMaterial.inPoint;
                                    draftFlag.flagList.add(flagInfo);
                                }
                            }
                        }
                    }
                }
                // An empty list is reported as an error instead of being emitted as JSON.
                if (draftFlag.flagList.size() == 0) {
                    e.onError(new Exception("草稿中没有一键替换的元素"));
                } else {
                    e.onNext(JsonUtils.toJson(draftFlag));
                }
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                // A null callback simply drops the result.
                if (callBack != null) {
                    callBack.onLoad(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    callBack.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. Appending the
     * separator stops a sibling such as "/d/demo2" from matching the base "/d/demo". For example,
     * "/d/demo/../other.png" becomes "/d/other.png" and fails.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    @Override
    public void close() {
        // Posts event code 546 on the default EventBus; whatever subscribes to that code decides
        // what closing means.
        EventBus.getDefault().post(new CodeEvent(546));
    }
}
