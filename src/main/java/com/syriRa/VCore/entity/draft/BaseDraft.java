/*
 * Copies the files a draft references into a draft directory and points each reference at its
 * copy. copyFileOriginalName does every copy and keeps the old path when no copy appears. saveAv
 * covers the AV's music and background, per-shot text styles, and the subtitle style held by the
 * AVFileEditor singleton, which it mutates and writes back. saveControllerInfo and
 * saveControllerInfos run realSaveControlInfo on text controllers, and both routes share
 * copyShaderFile. Objects are changed in place, so callers keep references that now point into the
 * draft directory.
 */
package com.syriRa.VCore.entity.draft;

import android.text.TextUtils;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.StringUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDraft implements Serializable {
    public boolean isSaveSuccess = true;

    /**
     * Picks one shader and one border image for the whole style; non-empty values on the first
     * word style override the style's own. Each chosen file is copied once. Example: parent shader
     * /a/s.png and first word shader /b/t.png give dirPath/t.png on the parent and on every word
     * style that already had a shader. Word styles with an empty shader stay empty.
     */
    private void copyShaderFile(ShotImageTextStyle shotImageTextStyle, String dirPath) {
        if (shotImageTextStyle == null)
            return;
        String style1ShaderPath = shotImageTextStyle.getShaderPath();
        String style1BorderImgPath = shotImageTextStyle.getBorderShaderImg();

        List<ShotImageTextStyle> wordStyleList = shotImageTextStyle.getWordStyles();

        if (wordStyleList != null && wordStyleList.size() > 0) {
            String style2ShaderPath = wordStyleList.get(0).getShaderPath();
            String style3BorderImgPath = wordStyleList.get(0).getBorderShaderImg();
            if (!TextUtils.isEmpty(style2ShaderPath)) {
                style1ShaderPath = style2ShaderPath;
            }
            if (!TextUtils.isEmpty(style3BorderImgPath)) {
                style1BorderImgPath = style3BorderImgPath;
            }
        }

        //拷贝文字蒙版
        style1ShaderPath = copyFileOriginalName(dirPath, style1ShaderPath);
        // Passes when the copy exists, but also when the copy failed and the source still exists,
        // since the source path is then returned. In that case references are set to the source
        // path. A missing source skips the rewrite entirely.
        if (FileUtils2.isFileExists(style1ShaderPath)) {
            shotImageTextStyle.setShaderPath(style1ShaderPath);

            if (wordStyleList != null && wordStyleList.size() > 0) {
                for (int i = 0; i < wordStyleList.size(); i++) {
                    ShotImageTextStyle style2 = wordStyleList.get(i);
                    if (!TextUtils.isEmpty(style2.getShaderPath())) {
                        style2.setShaderPath(style1ShaderPath);
                    }
                }
            }
        }
        //拷贝描边蒙版
        style1BorderImgPath = copyFileOriginalName(dirPath, style1BorderImgPath);
        if (FileUtils2.isFileExists(style1BorderImgPath)) {
            shotImageTextStyle.setBorderShaderImg(style1BorderImgPath);

            if (wordStyleList != null && wordStyleList.size() > 0) {
                for (int i = 0; i < wordStyleList.size(); i++) {
                    ShotImageTextStyle style2 = wordStyleList.get(i);
                    if (!TextUtils.isEmpty(style2.getBorderShaderImg())) {
                        style2.setBorderShaderImg(style1BorderImgPath);
                    }
                }
            }
        }

    }

    /**
     * Returns the name of the file's immediate parent folder, e.g. /cache/fire/0.png gives "fire".
     * String.split drops trailing empty pieces, so a directory string ending in a separator still
     * yields "fire". A root-only path splits to an empty array, which is why the length check
     * returns "".
     */
    private String getLastDirName(String filePath) {
        String dirPath = FileUtils2.getDirName(filePath);
        if (StringUtils2.isSpace(dirPath)) {
            return "";
        }
        String[] strs = dirPath.split(File.separator);
        if (strs.length == 0) {
            return "";
        } else {
            return strs[strs.length - 1];
        }
    }

    /**
     * Rewrites the controller's four image paths, then its text style shaders, then its animation
     * images. controllerInfo must be non-null, because it is dereferenced at once. Each path that
     * cannot be copied keeps its old value.
     */
    private void realSaveControlInfo(String dirPath, TextControllerInfo controllerInfo) {
        controllerInfo.setBitmapPath(copyFileOriginalName(dirPath, controllerInfo.getBitmapPath()));
        controllerInfo.setmBgPath(copyFileOriginalName(dirPath, controllerInfo.getmBgPath()));
        controllerInfo.setMaskPath(copyFileOriginalName(dirPath, controllerInfo.getMaskPath()));
        controllerInfo.setProgressPointPath(copyFileOriginalName(dirPath, controllerInfo.getProgressPointPath()));

        //文字蒙版，描边
        ShotImageTextStyle shotImageTextStyle = controllerInfo.getTextStyle();
        if (shotImageTextStyle != null) {
            copyShaderFile(shotImageTextStyle, dirPath);
            controllerInfo.setTextStyle(shotImageTextStyle);
        }
        //文字动画
        AnimateParam animateParam = controllerInfo.getAnimateParam();
        if (animateParam != null) {
            if (animateParam.getScribeEnterHand() != null)
                animateParam.getScribeEnterHand().setContent_img(copyFileOriginalName(dirPath, animateParam.getScribeEnterHand().getContent_img()));
            if (animateParam.getScribeOutHand() != null)
                animateParam.getScribeOutHand().setContent_img(copyFileOriginalName(dirPath, animateParam.getScribeOutHand().getContent_img()));
            animateParam.setTxtMaskImgPath_1(copyFileOriginalName(dirPath, animateParam.getTxtMaskImgPath_1()));
            animateParam.setTxtMaskImgPath_2(copyFileOriginalName(dirPath, animateParam.getTxtMaskImgPath_2()));
            animateParam.setTxtMaskImgPath_3(copyFileOriginalName(dirPath, animateParam.getTxtMaskImgPath_3()));


            if (animateParam.getTxtDynamicBgPathList() != null) {
                List<String> strings = animateParam.getTxtDynamicBgPathList();
                for (int i = 0; i < strings.size(); i++) {
                    String sub = strings.get(i);
                    // Each dynamic background file goes into a subfolder named after its source
                    // folder, so /cache/fire/0.png becomes dirPath/fire/0.png. This keeps
                    // same-named frames from different folders apart.
                    String dynamicPath = copyFileOriginalName(dirPath + java.io.File.separator + getLastDirName(sub), sub);
                    strings.set(i, dynamicPath);
                }
                animateParam.setTxtDynamicBgPathList(strings);
            }

            controllerInfo.setAnimateParam(animateParam);
        }


    }

    /**
     * Retries once when the first copy reports failure; the second result is ignored.
     */
    protected void copyFile(String fileSrc, String copyPath) {
        if (!FileUtils2.copy(fileSrc, copyPath)) {
            FileUtils2.copy(fileSrc, copyPath);
        }
    }

    /**
     * Returns dirPath plus the source's file name only if the source exists and the target exists
     * after copying. Otherwise src comes back unchanged, including null or missing paths, so
     * callers can assign the result back unconditionally. Example: /sdcard/x/a.mp3 with dirPath
     * /d/draft1 gives /d/draft1/a.mp3. Two sources with the same file name map to the same target.
     */
    String copyFileOriginalName(String dirPath, String src) {
        String path = src;
        if (FileUtils2.isFileExists(src)) {
            String newPath = dirPath + java.io.File.separator + FileUtils2.getFileName(src);
            FileUtils2.copy(src, newPath);
            if (FileUtils2.isFileExists(newPath)) {
                path = newPath;
            }
        }
        return path;
    }

    void saveAv(String filePath, AV av) {
        if (av == null)
            return;
        if (av.getTheme() != null) {
            String audioPath = av.getTheme().getMusicFilePath();
            audioPath = copyFileOriginalName(filePath, audioPath);
            av.getTheme().setMusicFilePath(audioPath);
        }
        String bgPath = av.getBgImgPath();
        bgPath = copyFileOriginalName(filePath, bgPath);
        av.setBgImgPath(bgPath);

        //样式
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.ktvMaskShaderPath = copyFileOriginalName(filePath, subtitleStyle.ktvMaskShaderPath);

        subtitleStyle.noteImgPath = copyFileOriginalName(filePath, subtitleStyle.noteImgPath);
        subtitleStyle.zhiShiDengPath = copyFileOriginalName(filePath, subtitleStyle.zhiShiDengPath);
        subtitleStyle.zhiShiDengPath2 = copyFileOriginalName(filePath, subtitleStyle.zhiShiDengPath2);
        subtitleStyle.zhiShiDengPath3 = copyFileOriginalName(filePath, subtitleStyle.zhiShiDengPath3);
        subtitleStyle.zhiShiDengPath4 = copyFileOriginalName(filePath, subtitleStyle.zhiShiDengPath4);

        subtitleStyle.txtBgPath = copyFileOriginalName(filePath, subtitleStyle.txtBgPath);
        subtitleStyle.txtMaskImgPath_1 = copyFileOriginalName(filePath, subtitleStyle.txtMaskImgPath_1);
        subtitleStyle.txtMaskImgPath_2 = copyFileOriginalName(filePath, subtitleStyle.txtMaskImgPath_2);
        subtitleStyle.txtMaskImgPath_3 = copyFileOriginalName(filePath, subtitleStyle.txtMaskImgPath_3);

        List<String> wingPathList = subtitleStyle.wingPathList;

        if (wingPathList != null) {
            for (int i = 0; i < wingPathList.size(); i++) {
                String sub = wingPathList.get(i);
                // Uses the same parent-folder subdirectory scheme as the dynamic backgrounds, so
                // wing files from different folders do not collide.
                String wingPath = copyFileOriginalName(filePath + java.io.File.separator + getLastDirName(sub), sub);
                wingPathList.set(i, wingPath);
            }
            subtitleStyle.wingPathList = wingPathList;
        }

        subtitleStyle.handTxtPenPath = copyFileOriginalName(filePath, subtitleStyle.handTxtPenPath);
        subtitleStyle.handTxtParticlePath = copyFileOriginalName(filePath, subtitleStyle.handTxtParticlePath);

        subtitleStyle.particlePicPath = copyFileOriginalName(filePath, subtitleStyle.particlePicPath);

        subtitleStyle.typingBgPath = copyFileOriginalName(filePath, subtitleStyle.typingBgPath);
        subtitleStyle.typingLineLongPath = copyFileOriginalName(filePath, subtitleStyle.typingLineLongPath);
        subtitleStyle.typingLineShortPath = copyFileOriginalName(filePath, subtitleStyle.typingLineShortPath);

        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);

        //字幕蒙版, 描边
        for (int i = 0; i < av.getShotImageTextStyleList().size(); i++) {
            ShotImageTextStyle shotImageTextStyle = av.getShotImageTextStyleList().get(i);
            copyShaderFile(shotImageTextStyle, filePath);


            // English word styles are handled apart from copyShaderFile, and unlike there, the
            // parent style's own paths are not touched by this block.
            List<ShotImageTextStyle> style2List = shotImageTextStyle.getEnglishWordStyles();

            if (style2List != null) {
                String style2ShaderPath = null;
                String style2BorderImgPath = null;

                for (int j = 0; j < style2List.size(); j++) {
                    ShotImageTextStyle style2 = style2List.get(j);
                    // Only the first entry's files are copied. Later entries that have a non-empty
                    // path are pointed at that first copy, even if their own path named a
                    // different file.
                    if (j == 0) {
                        //拷贝文字蒙版
                        style2ShaderPath = copyFileOriginalName(filePath, style2.getShaderPath());
                        //拷贝描边蒙版
                        style2BorderImgPath = copyFileOriginalName(filePath, style2.getBorderShaderImg());

                    }

                    if (FileUtils2.isFileExists(style2ShaderPath)) {
                        if (!TextUtils.isEmpty(style2.getShaderPath())) {
                            style2.setShaderPath(style2ShaderPath);
                        }
                    }

                    if (FileUtils2.isFileExists(style2BorderImgPath)) {
                        if (!TextUtils.isEmpty(style2.getBorderShaderImg())) {
                            style2.setBorderShaderImg(style2BorderImgPath);
                        }
                    }
                }
            }

        }
    }

    /**
     * Null controllers are skipped; otherwise the copying runs in realSaveControlInfo.
     */
    void saveControllerInfo(String filePath, TextControllerInfo controllerInfo) {
        if (controllerInfo == null)
            return;
        realSaveControlInfo(filePath, controllerInfo);
    }

    /**
     * A null list is skipped, but each element is passed on as-is, so elements must be non-null.
     */
    void saveControllerInfos(String filePath, ArrayList<TextControllerInfo> controllerInfos) {
        if (controllerInfos == null)
            return;
        for (int i = 0; i < controllerInfos.size(); i++) {
            realSaveControlInfo(filePath, controllerInfos.get(i));
        }
    }
}
