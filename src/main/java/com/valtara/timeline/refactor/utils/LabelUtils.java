/*
 * Downloads a label's background image and font files into app folders, keeps a capped,
 * newest-first label history as JSON in shared preferences, and opens the tag text editor with the
 * downloaded fonts. downloadLabel builds a list whose first item is always the background and
 * whose other items are fonts. checkFiles then runs an MD5 check on that list one item at a time
 * before any download starts. genLabelFontUrls supplies the font URLs that downloadLabel uses, and
 * genLabelFontFiles matches the returned font files to the label's text infos by position for
 * startLabelTagEdit. getLocalHistory, clearLocalHistory and saveLocalHistory all read or write the
 * SP_LABEL key.
 */
package com.valtara.timeline.refactor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.net.Md5Verifier;
import com.syriRa.VCore.net.download.DownloadManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.valtara.timeline.bean.media.LabelItem;
import com.valtara.timeline.bean.media.LabelTextInfoBean;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.refactor.bean.LabelFontFile;
import com.valtara.timeline.refactor.bean.LabelFontUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LabelUtils {


    /**
     * Preference key that holds the label history JSON string.
     */
    public static final String SP_LABEL = "label";
    /**
     * Cap on history entries. saveLocalHistory removes one entry from the end when an insert takes
     * the list past this size.
     */
    private static final int LOCAL_HISTORY_MAX = 30;


    /**
     * Only static members are used, so no instances are made.
     */
    private LabelUtils() {
    }


    //region 标签本地化
    public static void downloadLabel(Context context,
                                     final String labelId,
                                     String bgImgUrl,
                                     List<LabelFontUrl> labelFontUrls,
                                     final OnLabelDownloadCallback callback) {

        // Index 0 holds the background and indexes 1 and up hold fonts. Both success paths below
        // depend on this order to separate the background file from the font files.
        List<DownloadManager.DownloadItem> downloadInfos = new ArrayList<>();
        // The background is stored as "<labelId>.png" in the labelBg folder, so the same label id
        // always maps to the same file. This is what lets checkFiles find an earlier download.
        final File bgImgFile = new File(AssetUtils.getDir(context, "labelBg"), labelId + ".png");
        DownloadManager.DownloadItem bgItem = new DownloadManager.DownloadItem();
        bgItem.setUrl(bgImgUrl);
        bgItem.setFilePath(bgImgFile.getAbsolutePath());
        downloadInfos.add(bgItem);

        // A font URL with no '.' after its last '/' is skipped, so fewer font files than URLs can come back. For a
        // URL ending in "/f.ttf" and font name "A", the file is "A.ttf" in the font dir.
        for (LabelFontUrl fontUrl : labelFontUrls) {
            int indexOf = fontUrl.getUrl().lastIndexOf(".");
            if (indexOf == -1 || indexOf < fontUrl.getUrl().lastIndexOf("/")) {
                continue;
            }
            String font_ext = fontUrl.getUrl().substring(indexOf);
            String fontName = fontUrl.getFontName() + font_ext;
            File fontFile = new File(AssetUtils.getDir(context, "font"), fontName);
            DownloadManager.DownloadItem fontInfo = new DownloadManager.DownloadItem();
            fontInfo.setUrl(fontUrl.getUrl());
            fontInfo.setFilePath(fontFile.getAbsolutePath());
            downloadInfos.add(fontInfo);
        }
        // Only the background item is present when no font URL was usable. The message is logged
        // and the process continues with the background alone.
        if (downloadInfos.size() <= 1) {
            System.out.println("字体为空");
        }

        // results 1 and 3 mean the local files can be used without downloading
        checkFiles(0, downloadInfos, result -> {
            if (result == 1 || result == 3) {
                System.out.println("资源已下载");
                if (callback != null) {
                    // Font files are rebuilt from the planned paths at indexes 1 and up. Their
                    // order therefore matches labelFontUrls, minus any URLs that were skipped.
                    List<File> fontFiles = new ArrayList<>();
                    for (int i = 1; i < downloadInfos.size(); i++) {
                        DownloadManager.DownloadItem downloadItem = downloadInfos.get(i);
                        File file = new File(downloadItem.getFilePath());
                        fontFiles.add(file);
                    }
                    callback.onDownloadSuccess(bgImgFile, fontFiles);
                }
                return;
            }

            // Any other result downloads the whole list again, including items that already passed
            // their MD5 check.
            System.out.println("资源开始下载");
            new DownloadManager(context)
                    .downloadAll(downloadInfos, new DownloadManager.DownloadCallback() {
                        @Override public void onFail() {
                            if (callback != null) {
                                callback.onDownloadFailed();
                            }
                        }

                        @Override public void onSuccess() {
                            if (callback != null) {
                                List<File> fontFiles = new ArrayList<>();

                                for (int i = 1; i < downloadInfos.size(); i++) {
                                    DownloadManager.DownloadItem downloadItem = downloadInfos.get(i);
                                    File file = new File(downloadItem.getFilePath());
                                    fontFiles.add(file);
                                }
                                callback.onDownloadSuccess(bgImgFile, fontFiles);
                            }
                        }
                    });
        });
    }

    /**
     * Checks items one after another through chained async callbacks. A result of 1 moves on to
     * index + 1, any other result is passed straight to callback and ends the walk, and running
     * past the end reports 1. For three items that all give 1, the callback gets 1 after the third
     * check. If the second gives some other value r, the callback gets r and the third item is
     * never checked.
     */
    private static void checkFiles(int index,
                                   final List<DownloadManager.DownloadItem> downloadItems,
                                   Md5Verifier.VerifyCallback callback) {
        if (index >= downloadItems.size()) {
            if (callback != null) {
                callback.onComplete(1);
            }
            return;
        }
        DownloadManager.DownloadItem item = downloadItems.get(index);

        Md5Verifier.checkMd5(new File(item.getFilePath()), item.getUrl(), result -> {
            if (result == 1) {
                checkFiles(index + 1, downloadItems, callback);
            } else {
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        });
    }

    /**
     * Matches fontFiles by position: file 0 goes with text1_info, file 1 with text2_info, file 2
     * with text3_info. Files past the third are ignored, and a shorter list gives fewer pairs.
     * With two files, the result holds two pairs and text3_info is left out.
     */
    public static List<LabelFontFile> genLabelFontFiles(LabelItem labelItem,
                                                        List<File> fontFiles) {
        List<LabelFontFile> fontFileList = new ArrayList<>();
        if (fontFiles.size() > 0) {
            fontFileList.add(new LabelFontFile(labelItem.text1_info, fontFiles.get(0)));
        }
        if (fontFiles.size() > 1) {
            fontFileList.add(new LabelFontFile(labelItem.text2_info, fontFiles.get(1)));
        }
        if (fontFiles.size() > 2) {
            fontFileList.add(new LabelFontFile(labelItem.text3_info, fontFiles.get(2)));
        }
        return fontFileList;
    }


    /**
     * Collects the font name and URL from each non-null text info in the order 1, 2, 3. If
     * text2_info is null, text3_info's entry becomes the second element.
     */
    public static List<LabelFontUrl> genLabelFontUrls(LabelItem labelItem) {
        List<LabelFontUrl> list = new ArrayList<>();
        if (labelItem.text1_info != null) {
            list.add(new LabelFontUrl(labelItem.text1_info.font_name, labelItem.text1_info.font_file_path));
        }
        if (labelItem.text2_info != null) {
            list.add(new LabelFontUrl(labelItem.text2_info.font_name, labelItem.text2_info.font_file_path));
        }
        if (labelItem.text3_info != null) {
            list.add(new LabelFontUrl(labelItem.text3_info.font_name, labelItem.text3_info.font_file_path));
        }
        return list;
    }
    //endregion


    //region 标签编辑历史记录
    public static List<LabelItem> getLocalHistory() {
        // Returns null when nothing is stored, so callers must handle null. A JSON parse error
        // clears the stored value, reports the exception to Bugly and also returns null.
        String localLabel = AssetUtils.getTimelineSP().getString(SP_LABEL);
        List<LabelItem> localLabelList = null;
        if (!TextUtils.isEmpty(localLabel)) {
            Gson gson = new Gson();
            try {
                localLabelList = gson.fromJson(localLabel, new TypeToken<List<LabelItem>>() {}.getType());
            } catch (JsonParseException e) {
                clearLocalHistory();
                CrashReport.postCatchedException(e);
            }
        }
        return localLabelList;
    }

    /**
     * Stores an empty string instead of removing the key. getLocalHistory treats an empty string
     * as no history.
     */
    private static void clearLocalHistory() {
        AssetUtils.getTimelineSP().put(SP_LABEL, "");
    }

    /**
     * Moves labelItem to the front. The first stored entry with the same id is removed, the new
     * item is inserted at index 0, the list is trimmed from the end, and the result is written
     * back as JSON.
     */
    public static void saveLocalHistory(LabelItem labelItem) {
        List<LabelItem> labelItemList = getLocalHistory();
        if (labelItemList == null) {
            labelItemList = new ArrayList<>();
        }
        for (LabelItem item : labelItemList) {
            if (TextUtils.equals(item.id, labelItem.id)) {
                // The break is required because removing an element inside a for-each and then
                // continuing would throw ConcurrentModificationException.
                labelItemList.remove(item);
                break;
            }
        }
        labelItemList.add(0, labelItem);
        // Example: with 30 stored items and a new id, the insert makes 31 and the last, oldest
        // entry is dropped. Re-saving an existing id keeps the size unchanged.
        if (labelItemList.size() > LOCAL_HISTORY_MAX) {
            labelItemList.remove(labelItemList.size() - 1);
        }
        AssetUtils.getTimelineSP().put(SP_LABEL, new Gson().toJson(labelItemList));
    }
    //endregion


    //region 标签编辑
    public static void startLabelTagEdit(Context context,
                                         boolean isFullWidth,
                                         String bgPath,
                                         List<LabelFontFile> fontFiles) {

        // Each font file's text info and style go into tag slots 0, 1, 2 and so on in list order,
        // so slot numbers follow the order genLabelFontFiles produced.
        TextSetParams2 builder = TextSetParams2.builder()
                .setSupportTxtSize(true)
                .setContentBgImgPath(bgPath)
                .setIsFullWidth(isFullWidth);
        int index = 0;
        for (LabelFontFile fontFile : fontFiles) {
            LabelTextInfoBean textInfoBean = fontFile.getLabelText();
            builder.setTagTextInfoBeanByIndex(index, textInfoBean);
            builder.setTagTextStyleByIndex(index, new ShotImageTextStyle2(textInfoBean, fontFile.getFile().getAbsolutePath()));
            index++;
        }
        builder.startForTag(context, false);
    }
    //endregion

    public interface OnLabelDownloadCallback {
        /**
         * 当标签的所有文件资料下载完成
         *
         * @param bg    背景图
         * @param fonts 字体文件
         */
        void onDownloadSuccess(File bg, List<File> fonts);

        /**
         * 资料下载失败
         */
        void onDownloadFailed();
    }
}
