/*
 * Builds a description of a 3D music effect project from editor objects, writes it with Gson as
 * template.json into a zip next to its music file and optional pushdown image, and rebuilds it
 * from such a zip. Loading unpacks the zip into its own folder, parses the JSON and turns stored
 * resource names into absolute paths. Any name that resolves outside that folder is refused.
 * uploadResource chains these steps: it loads the template, collects text entries whose fonts need
 * uploading, uploads them one by one with a fresh token each time, patches the font URLs into
 * titles and subtitles, and then repacks the same zip path.
 */
package com.syriRa.VCore.entity.draft.music_template;

import android.content.Context;
import android.text.TextUtils;

import com.android.anima.model.ShotImageCustStyle;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.qiniu.android.http.ResponseInfo;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3D音乐特效模板
 */
public class MusicEffectTemplate {

    /**
     * Entry name shared by inputToZip, which writes it, and fromZip, which looks for it in the
     * unpack folder.
     */
    private static final String TEMPLATE_JSON_NAME = "template.json";
    public static final String DEFAULT_MODULE = "3D_Music";

    /**
     * These defaults apply only to objects made by the constructor. fromZip gets its instance from
     * Gson, and with no no-argument constructor here Gson skips field initializers, so any key
     * missing from the JSON stays null or false.
     */
    public String version = "4.0.7";
    public String platform = "android";
    public String canvasType;

    public TemplateMusic music;
    public MusicEffectBackground background;
    public ColorBorder colorBorder;
    public MusicEffectTheme theme;
    public List<Title> titleList;
    public Timer countdownTime;
    public Timer timing;
    public List<Subtitle> subtitlesList;
    public SubtitleAnimation subtitleAnimation;
    public Shape shape;
    public RecordPlay recordPlay;
    /**
     * Gson still serializes final instance fields, so module and isShowSubtitle are written into
     * every template.json.
     */
    private final String module = DEFAULT_MODULE;
    public List<TimeProgress> timeProgress = new ArrayList<>();
    private final boolean isShowSubtitle = true;

    /**
     * video must not be null, because MusicEffectTheme reads it directly. Shape, background,
     * titles and time progress are kept as the same references, while the other inputs are
     * converted into template parts. canvasType is always set; colorBorder, timing and
     * countdownTime are set only for non-null inputs, and recordPlay only when both the shape and
     * the frame are present.
     */
    public MusicEffectTemplate(boolean showTheme
            , int ratioType
            , TransVideo video
            , Shape shape
            , List<Title> textList
            , double subtitleStartTime
            , double subtitleEndTime
            , ShortMusic music
            , double musicStartTime
            , MusicEffectBackground background
            , ColorsBorderItem colorsBorderItem
            , List<TimeProgress> timeProgresses
            , ShotImageCustStyle timingStyle
            , ShotImageCustStyle countdownStyle
            , PartPlayShape partPlayShape
            , RatioTransformable partPlayFrame
            , KtvThemeItem ktvThemeItem) {
        this.shape = shape;
        this.background = background;
        this.titleList = textList;
        this.timeProgress = timeProgresses;
        this.subtitlesList = Subtitle.parseSubTitle(subtitleStartTime, subtitleEndTime);
        this.subtitleAnimation = new SubtitleAnimation(ktvThemeItem);
        this.music = new TemplateMusic(music, musicStartTime);
        this.theme = new MusicEffectTheme(showTheme, video);

        // For example, ratioType 16 gives canvasType "3:4", while an unlisted value such as 3
        // falls back to "9:16".
        parseCanvasType(ratioType);
        parseColorBorder(colorsBorderItem);
        parseTiming(timingStyle);
        parseCountdownTime(countdownStyle);
        parseRecordPlay(partPlayShape, partPlayFrame);
    }

    /**
     * Adds the file as a top-level entry under its bare file name, with its directories dropped,
     * and streams it in 8 KB chunks. The returned name is what gets stored in the JSON, so fromZip
     * finds the file after unpacking. Two files with the same name would produce a duplicate
     * entry, which ZipOutputStream rejects with a ZipException.
     */
    private String compressEntry(ZipOutputStream out, File file) throws IOException {
        String fileName = file.getName();
        ZipEntry zipEntry = new ZipEntry(fileName);
        out.putNextEntry(zipEntry);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return fileName;
    }

    /**
     * Returns null on any failure: an unpack error, a missing or unreadable template.json, JSON
     * that Gson rejects, no music path, or a resource name that resolves outside the zip's folder.
     */
    public static MusicEffectTemplate fromZip(File zip) {
        try {
            ZipUtils.unzipFile(zip, zip.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // template.json is expected directly in the unpack folder, which matches the flat entry
        // layout that compressEntry writes.
        File jsonFile = new File(zip.getParent(), TEMPLATE_JSON_NAME);
        try (InputStream inputStream = new FileInputStream(jsonFile);){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // This decode and getBytes in inputToZip both use the default charset, which is UTF-8
            // on Android, so writing and reading agree.
            String json = new String(baos.toByteArray());
            Gson gson = new Gson();
            MusicEffectTemplate template;
            try {
                template = gson.fromJson(json, MusicEffectTemplate.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return null;
            }
            // A template without a music path counts as invalid; the music file is the one
            // required resource.
            if (template.music == null || TextUtils.isEmpty(template.music.musicPath)) {
                return null;
            }

            // A stored name is resolved against the unpack folder. For example, "song.mp3" becomes
            // folder/song.mp3, while "../song.mp3" canonicalizes outside the folder and makes the
            // load return null.
            File musicFile = resolveInFolder(zip.getParentFile(), template.music.musicPath);
            if (musicFile == null) {
                return null;
            }
            // Replaces the stored name with an absolute path so callers can open the file
            // directly; inputToZip turns it back into a bare name.
            template.music.musicPath = musicFile.getAbsolutePath();
            // The pushdown image is optional, but when it is named it must also resolve inside the
            // folder, or the whole load fails.
            if (template.subtitleAnimation != null && !TextUtils.isEmpty(template.subtitleAnimation.pushdownImagePath)) {
                File pushdownFile = resolveInFolder(zip.getParentFile(), template.subtitleAnimation.pushdownImagePath);
                if (pushdownFile == null) {
                    return null;
                }
                template.subtitleAnimation.pushdownImagePath = pushdownFile.getAbsolutePath();
            }

            return template;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Accepts a name only if its canonical path starts with the folder's canonical path plus a
     * separator, so ".." segments and symlinks are resolved before the check. Because the
     * separator is appended, base /data/tpl does not match a sibling such as /data/tpl2/a. A null
     * folder is compared against the current directory. The returned File is the non-canonical one
     * built from folder and name.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String basePath = (folder != null ? folder : new File("")).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.startsWith(prefix)) {
            return null;
        }
        return file;
    }

    /**
     * Returns null when no border was chosen; otherwise it copies the id, preview image and gray
     * and color video fields into a new item.
     */
    public ColorsBorderItem getColorsBorderItem() {
        if (colorBorder == null) {
            return null;
        }
        ColorsBorderItem item = new ColorsBorderItem();
        item.id = colorBorder.colorId;
        item.pre_img = colorBorder.preImage;
        item.video_gray = colorBorder.videoGray;
        item.video_color = colorBorder.videoColor;
        return item;
    }

    /**
     * Inverse of parseCanvasType: for example, "3:4" gives 16 and "1:1" gives 2. "9:16", an empty
     * value and any unknown string give 4, which parseCanvasType maps back to "9:16". Every value
     * that parseCanvasType writes therefore round-trips.
     */
    public int getRatioType() {
        if (TextUtils.isEmpty(canvasType)) {
            return 4;
        }
        switch (canvasType) {
            case "1:1":
                return 2;
            case "16:9":
                return 1;
            case "3:4":
                return 16;
            case "6:7":
                return 6;
            case "4:3":
                return 8;
            default:
                return 4;
        }
    }

    /**
     * Null-safe delegate; a template loaded from JSON without a music object gives null here, and
     * getTransVideo does the same for a missing theme.
     */
    public ShortMusic getShortMusic() {
        if (music == null) {
            return null;
        }
        return music.getShortMusic();
    }

    public TransVideo getTransVideo() {
        if (theme == null) {
            return null;
        }
        return theme.getTransVideo();
    }

    /**
     * 获取字幕动画数据
     */
    public void inflaterSubtitleAsset() {
        // Each part is skipped when it is absent, but every subtitle in the list must carry a
        // non-null textInfo, because it is dereferenced directly.
        if (subtitleAnimation != null) {
            subtitleAnimation.inflaterAnimation();
        }
        if (subtitlesList != null) {
            for (Subtitle subtitle : subtitlesList) {
                subtitle.textInfo.notifyTypefaceDownloadSuccess();
            }
        }
    }

    /**
     * 将模板打包成ZIP文件
     *
     * @param zip 压缩包路径
     */
    public void inputToZip(Context context, File zip) throws IOException {
        // Creates or truncates the zip, then writes the music file, the optional pushdown image
        // and finally template.json. This mutates the object: the resource paths become bare entry
        // names before serialization, so afterwards music.musicPath is only a file name. In the
        // upload chain, the files read here are the ones fromZip unpacked beside this same zip.
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(zip), new Adler32());
        try (ZipOutputStream out = new ZipOutputStream(cos)) {
            out.setLevel(Deflater.DEFAULT_COMPRESSION);

            //压缩文件
            music.musicPath = compressEntry(out, new File(music.musicPath));
            if (!TextUtils.isEmpty(subtitleAnimation.pushdownImagePath)) {
                subtitleAnimation.pushdownImagePath = compressEntry(out, new File(subtitleAnimation.pushdownImagePath));
            }

            //输出JSON文件
            File jsonFile = new File(context.getCacheDir(), TEMPLATE_JSON_NAME);
            Gson gson = new Gson();
            String json = gson.toJson(this);
            OutputStream outputStream = new FileOutputStream(jsonFile);
            outputStream.write(json.getBytes());
            outputStream.close();

            // Added last, under the name template.json that fromZip looks for.
            compressEntry(out, jsonFile);
        } catch (IOException e) {
            // Any IOException raised in the try, including one from closing the zip stream,
            // removes the partial archive before it is rethrown to the caller.
            zip.delete();
            throw e;
        }
    }

    private void parseCanvasType(int ratioType) {
        switch (ratioType) {
            case 2:
                canvasType = "1:1";
                break;
            case 6:
                canvasType = "6:7";
                break;
            case 16:
                canvasType = "3:4";
                break;
            case 4:
                canvasType = "9:16";
                break;
            case 1:
                canvasType = "16:9";
                break;
            case 8:
                canvasType = "4:3";
                break;
            default:
                canvasType = "9:16";
        }
    }

    private void parseColorBorder(ColorsBorderItem colorsBorderItem) {
        if (colorsBorderItem != null) {
            colorBorder = new ColorBorder(
                    colorsBorderItem.id,
                    colorsBorderItem.pre_img,
                    colorsBorderItem.video_gray,
                    colorsBorderItem.video_color,
                    colorsBorderItem.first_frame
            );
        }
    }

    private void parseCountdownTime(ShotImageCustStyle countDownStyle) {
        if (countDownStyle != null) {
            countdownTime = new Timer(countDownStyle);
        }
    }

    /**
     * Both inputs are required. Position and size come from the frame's canvas-relative fractions,
     * and the form fields are parsed from the shape's text. For example, a W of "0.5" gives 0.5,
     * while a missing or non-numeric value gives 0.
     */
    private void parseRecordPlay(PartPlayShape partPlayShape, RatioTransformable partPlayLayer) {
        if (partPlayShape != null && partPlayLayer != null) {
            recordPlay = new RecordPlay();

            recordPlay.themeId = partPlayShape.getId();
            recordPlay.width = partPlayLayer.width;
            recordPlay.height = partPlayLayer.height;
            recordPlay.pointX = partPlayLayer.offsetX;
            recordPlay.pointY = partPlayLayer.offsetY;
            recordPlay.formX = safeToDouble(partPlayShape.getX(), 0);
            recordPlay.formY = safeToDouble(partPlayShape.getY(), 0);
            recordPlay.formWidth = safeToDouble(partPlayShape.getW(), 0);
            recordPlay.formHeight = safeToDouble(partPlayShape.getH(), 0);
            recordPlay.shapeIcon = partPlayShape.getOri_shape_icon();
            recordPlay.shapeIcon2 = partPlayShape.getOri_shape_icon2();
            recordPlay.preIcon = partPlayShape.getOri_pre_icon();
            recordPlay.firstFrame = partPlayShape.getOri_first_frame();
            recordPlay.colorVideoUrl = partPlayShape.getOri_color_video_url();
            recordPlay.grayVideoUrl = partPlayShape.getOri_gray_video_url();
            recordPlay.reserved = partPlayShape.getReserved();
            recordPlay.name = partPlayShape.getName();
            recordPlay.orderNum = partPlayShape.getOrder_num();
        }
    }

    private void parseTiming(ShotImageCustStyle timing) {
        if (timing != null) {
            this.timing = new Timer(timing);
        }
    }

    /**
     * Returns defaultValue for null or unparseable text; for example, "abc" gives 0.
     * Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3".
     */
    private double safeToDouble(String value, double defaultValue) {
        try {
            if (value != null) {
                return Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            //ignore
        }
        return defaultValue;
    }
    /**
     * Receives the outcome of uploadResource, including the immediate results when the zip can't
     * be loaded or no font needs uploading.
     */
    public interface UploadResourceListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Walks a text entry and its per-character children recursively, setting textFontUrl on each
     * node whose font name equals typefaceTitle. TextUtils.equals treats two nulls as equal, so a
     * null title matches nodes that have no font name.
     */
    private static void inflaterUploadedFont(TextInfo info, String typefaceTitle, String url) {
        if (TextUtils.equals(info.textFontName, typefaceTitle)) {
            info.textFontUrl = url;
        }
        if (info.singleWordList != null) {
            for (TextInfo child : info.singleWordList) {
                inflaterUploadedFont(child, typefaceTitle, url);
            }
        }
    }

    /**
     * Handles textInfoList[i]. The key is the account id, "_" and the font file name without its
     * extension. On completion it patches every title and subtitle using that font, then moves to
     * i + 1. Failures show a toast and call the listener's onFailed.
     */
    private static void onUploadTypefaceFile(int i,
                                             MusicEffectTemplate template,
                                             String templatePath,
                                             List<TextInfo> textInfoList,
                                             String prefix,
                                             String token,
                                             UploadResourceListener listener) {
        // The upload key is the account id, "_" and the file name without its extension. Two fonts
        // with the same file name under one account therefore get the same key.
        TextInfo textInfo = textInfoList.get(i);
        File file = new File(textInfo.localFontPath);
        UploadManager uploader = new UploadManager();
        uploader.put(textInfo.localFontPath,
                UserSession.getAccountId() + "_" + FileUtils2.getFileNameNoExtension(file),
                token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The URL is built from the key returned in the response body, not from
                        // the key that was requested.
                        if (info.isOK()) {
                            try {
                                String resKey = response.getString("key");
                                // For example, prefix "P" and returned key "42_Foo" give
                                // "P/42_Foo".
                                String typefaceUrl = prefix + "/" + resKey;

                                // Every title and subtitle is patched, not only the uploaded
                                // entry, so all texts sharing this font name receive the URL.
                                if (template.titleList != null) {
                                    for (Title title : template.titleList) {
                                        inflaterUploadedFont(title.textInfo, textInfo.textFontName, typefaceUrl);
                                    }
                                }
                                if (template.subtitlesList != null) {
                                    for (Subtitle subtitle : template.subtitlesList) {
                                        inflaterUploadedFont(subtitle.textInfo, textInfo.textFontName, typefaceUrl);
                                    }
                                }

                                // Each success continues the chain through callbacks with a new
                                // token for the next index. After the last entry, the template is
                                // repacked into the original zip path, and success is reported
                                // only if that write succeeds.
                                if (i < textInfoList.size() - 1) {
                                    uploadBeforeGetToken(i + 1, template, templatePath, textInfoList, listener);
                                } else {
                                    //全部上传成功，重新打包模板
                                    template.inputToZip(AppInitializer.getApp(), new File(templatePath));
                                    listener.onSuccess();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                ToastUtils2.showLong("上传工程模板资源失败");
                                listener.onFailed();
                            }
                        } else {
                            ToastUtils2.showLong("上传工程模板资源失败");
                            listener.onFailed();
                        }
                    }
                }, new UploadOptions(null, "application/ttf", true, null, new UpCancellationSignal() {
                    // This signal always answers false, so it never cancels the upload.
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                }));
    }

    /**
     * Requests a token under "vcorevideo" and passes its token and prefix on for file i. A failed
     * request stops the chain with a toast and calls the listener's onFailed.
     */
    private static void uploadBeforeGetToken(int i,
                                             MusicEffectTemplate template,
                                             String templatePath,
                                             List<TextInfo> textInfoList,
                                             UploadResourceListener listener) {
        // A new token is requested before every file. onFailed shows the toast itself, while
        // onError first defers to the base observer and then reports failure.
        ApiClient.getUploadToken("vcorevideo")
                .subscribe(new ResultObserver2<UpTokenResult>() {
                    @Override
                    public void onFailed(Result result) {
                        ToastUtils2.showLong("上传工程模板资源失败");
                        listener.onFailed();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        listener.onFailed();
                    }

                    @Override
                    public void onResult(UpTokenResult result) {
                        String token = result.token;
                        String prefix = result.prefix;
                        // The result's prefix is what the upload step joins with the returned key
                        // to build each font URL.
                        onUploadTypefaceFile(i, template, templatePath, textInfoList, prefix, token, listener);
                    }
                });
    }

    /**
     * Collects, from every title and subtitle, the text entries that getNeedUploadTypefaceTextInfo
     * adds; each title and subtitle must carry a textInfo. When the list is empty, onSuccess fires
     * at once and the zip is not rewritten. Otherwise the chain starts at index 0, and the zip is
     * repacked only after all uploads succeed. A load failure calls onFailed without showing a
     * toast.
     */
    public static void uploadResource(String templatePath, UploadResourceListener listener) {
        MusicEffectTemplate template = fromZip(new File(templatePath));
        if (template == null) {
            listener.onFailed();
            return;
        }
        List<TextInfo> textInfoList = new ArrayList<>();
        if (template.titleList != null) {
            for (Title title : template.titleList) {
                title.textInfo.getNeedUploadTypefaceTextInfo(textInfoList);
            }
        }
        if (template.subtitlesList != null) {
            for (Subtitle subtitle : template.subtitlesList) {
                subtitle.textInfo.getNeedUploadTypefaceTextInfo(textInfoList);
            }
        }
        if (textInfoList.isEmpty()) {
            listener.onSuccess();
        } else {
            uploadBeforeGetToken(0, template, templatePath, textInfoList, listener);
        }
    }
}
