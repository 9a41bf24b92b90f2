/*
 * Prepares the Seeta face detector. The model files bundled under assets/seeta are copied into
 * filesDir/seeta, and the detector is initialised from two of them. initFaceDetector runs the copy
 * only when Seeta2Api reports it is not initialised, and it skips init when the copy fails.
 */
package com.brareto.changeface.utils;

import com.hzy.face.morpher.Seeta2Api;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.FileCopyUtils;

import java.io.File;

public class SeetaModelLoader {

    // 将 assets 中的模型复制到 filesDir/seeta 并返回目录路径
    public static String copyModelsAndGetDir() {
        try {
            String[] list = AppContext.getApp().getAssets().list("seeta");
            File outDir = new File(AppContext.getApp().getFilesDir(), "seeta");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            if (list != null) {
                for (String fileName : list) {
                    File out = new File(outDir, fileName);
                    // Files that already exist are skipped, so each model is copied only once per
                    // files directory and later calls do almost no work.
                    if (!out.exists()) {
                        FileCopyUtils.copy(out, AppContext.getApp().getAssets().open("seeta" + File.separator + fileName));
                    }
                }
            }
            return outDir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any asset or I/O error returns null, and initFaceDetector treats null as a signal to
            // give up.
            return null;
        }
    }

    // 初始化模型，只初始化一次
    public static void initFaceDetector() {
        try {
            Seeta2Api api = Seeta2Api.INSTANCE;
            if (!api.isInited()) {
                String dir = copyModelsAndGetDir();
                if (dir == null) {
                    return;
                }
                // The detector expects fd_2_00.dat and pd_2_00_pts81.dat among the copied assets,
                // passed as full paths inside the model directory.
                api.init(new File(dir, "fd_2_00.dat").getPath(), new File(dir, "pd_2_00_pts81.dat").getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
