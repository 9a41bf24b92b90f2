/*
 * Builds a VideoStoryDraft from an EditTemplate for a canvas whose width is passed in and whose
 * height comes from the template's aspect name. createDraftObservable gathers download tasks for
 * the subtitle background image, the subtitle and scene fonts, the tag images and the cover video.
 * It downloads them and rewrites the template's remote URLs to local file paths, then calls
 * emitDraft. emitDraft first runs prepareMaterials, which configures the shared AVFileEditor AV
 * and subtitle style and queues subtitle animation assets. It then builds the layout and text
 * controller infos from the same mutated template and pushes one draft to the emitter. The
 * template, openingAnimation and back image fields are shared between these steps, so the
 * URL-to-path rewriting has to finish before emitDraft reads them.
 */
package com.syriRa.VCore.activity.edit.videostory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.android.anima.model.AV;
import com.android.anima.model.AVTheme;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.ContentTemplate;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.StoryImageClip;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.StoryScene;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.StoryTextItem;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.VideoScrollerConfig;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.SubTitleAnimation;
import com.syriRa.VCore.activity.edit.template.EditTemplate;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.entity.Recorder;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.utils.util.AssetUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.ObjectUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStoryDraftBuilder {

    /**
     * Cast to Activity in downloadFiles, so it must be an Activity whenever any material has to be
     * downloaded.
     */
    private Context context;
    /**
     * 输入的编辑模板
     */
    EditTemplate editData;

    /**
     * 开场动画
     */
    OpeningAnimation openingAnimation;

    /**
     * Canvas width in pixels. Every relative template coordinate and size is multiplied by it.
     */
    public int width;

    /**
     * Derived from width and the aspect code in computeSize; vertical template fractions are
     * multiplied by it.
     */
    public int height;

    /**
     * 画布比例编码，用于输出
     */
    public int aspectRatioCode;

    /**
     * width / 1080, set in computeSize; buildLayoutInfo divides pixel coordinates by it to express
     * them on a 1080-wide reference.
     */
    private float scale;

    /**
     * The draft most recently built by emitDraft; it is replaced on every emission.
     */
    private VideoStoryDraft currentDraft;

    /**
     * Created lazily on the first downloadFiles call and reused for later batches.
     */
    private MaterialDownloader downloader;
    /**
     * Set in the download callback to the URL of the task that matched the first text item's
     * Android back image.
     */
    String backImageUrl;
    /**
     * Copied from the first text item's backImage before downloading; the download itself uses
     * androidBackImage.
     */
    String backImageRemoteUrl;
    /**
     * Local file of the downloaded Android back image; prepareMaterials uses it as the subtitle
     * background path when it is not empty.
     */
    String backImageLocalPath;

    /**
     * editData and its name must be non-null, because computeSize switches on the name string and
     * switching on a null String throws NullPointerException.
     */
    public VideoStoryDraftBuilder(Context context, EditTemplate editData, int width) {
        this.context = context;
        this.editData = editData;
        this.width = width;
        computeSize();
    }

    /**
     * Produces at most one controller info per media scene, and later branches overwrite earlier
     * ones. A title ending in gif gives type 2, png or jpg gives type 4, and a content template
     * replaces either with type 8. Sizes and positions are template fractions scaled to the
     * canvas. Example: with width 1080, a segment width of 0.5 gives a real width of 540, and
     * positionX 0.25 gives 270 before the half-width offset is added.
     */
    private ArrayList<TextControllerInfo> buildTextControllerInfos() {
        ArrayList<TextControllerInfo> controllerInfos = new ArrayList<>();

        if (ObjectUtils.isEmpty(this.editData.mediaItems)) {
            return controllerInfos;
        }

        for (int i = 0; i < this.editData.mediaItems.size(); i++) {
            TextControllerInfo info = null;
            StoryScene segment = this.editData.mediaItems.get(i);
            String title = segment.title;
            StoryTextItem textItem = segment.text;

            if(ObjectUtils.isNotEmpty(title)){

                // Takes the text after the last dot; with no dot, lastIndexOf returns -1 and the
                // whole title is kept. The comparison is case sensitive, so "a.GIF" matches none
                // of the extensions.
                String tempTitle = title.substring(title.lastIndexOf(".") + 1);
                if(ObjectUtils.equals(tempTitle, "gif")){
                    info = new TextControllerInfo(2);
                    info.setBitmapPath(title);
                } else if(ObjectUtils.equals(tempTitle, "png")){
                    info = new TextControllerInfo(4);
                    info.setBitmapPath(title);
                } else if(ObjectUtils.equals(tempTitle, "jpg")){
                    info = new TextControllerInfo(4);
                    info.setBitmapPath(title);
                }


            }



            if(ObjectUtils.isNotEmpty(textItem)){
                info = new TextControllerInfo(5);
                info.setText(textItem.desc);
                textItem.toTextStyle(false);
                throw null;
            }

            // The content template branch always runs last, so a scene with both a gif title and a
            // content template ends up as type 8. Each of the three text slots stays null when its
            // TextItemInfo is absent.
            if (ObjectUtils.isNotEmpty(segment.contentTemplate)) {

                ContentTemplate.TextItemInfo textItem1 = segment.contentTemplate.text1Info;
                ContentTemplate.TextItemInfo textItem2 = segment.contentTemplate.text2Info;
                ContentTemplate.TextItemInfo textItem3 = segment.contentTemplate.text3Info;

                info = new TextControllerInfo(8);
                info.setmTagTextInfoBean1(textItem1 == null ? null : buildTagTextInfo(textItem1));
                info.setmTagTextInfoBean2(textItem2 == null ? null : buildTagTextInfo(textItem2));
                info.setmTagTextInfoBean3(textItem3 == null ? null : buildTagTextInfo(textItem3));
                info.setmTagTextStyle1(textItem1 == null ? null : buildPhotoTextStyle(textItem1));
                info.setmTagTextStyle2(textItem2 == null ? null : buildPhotoTextStyle(textItem2));
                info.setmTagTextStyle3(textItem3 == null ? null : buildPhotoTextStyle(textItem3));
                info.setBgUrl(segment.contentTemplate.contentImageUrl);
                info.setmBgPath(segment.contentTemplate.contentImage);
                info.setBitmapPath(segment.contentTemplate.contentImage);
                info.setBitmapPath(title);
                // Clears the title on the template object itself, so a later pass over the same
                // scene no longer sees it.
                segment.title = null;
            }

            if(ObjectUtils.isNotEmpty(info)){

                float rotation = segment.rotation;
                info.setRotateAngle((int) rotation);
                float scale = segment.scale;
                info.setScale(scale);
                float positionH = segment.positionX;

                // Segment width and height are fractions of the canvas, for example 0.25 * 1920 =
                // 480 for height on a 1080x1920 canvas.
                int mRealWidth = (int) (segment.width * width * 1.0f);
                int mRealHeight = (int) (segment.height * height * 1.0f);
                info.setRealWidth(mRealWidth);
                info.setRealHeight(mRealHeight);
                // The origin comes from the position fractions. The centre is then found by adding
                // half of the info's picture real width and height, as the original comment notes.
                int midX = (int) (positionH * width * 1.0f);
                int midY = (int) (segment.positionY * height * 1.0f);
                midX = midX + (info.getPicRealWidth() / 2);
                midY = midY + (info.getPicRealHeight() / 2);
                info.setLayoutX(midX); // 位置坐标加上半宽/半高

                info.setLayoutY(midY);

                if(ObjectUtils.isNotEmpty(segment.background)){
                    AnimateParam inParam = new AnimateParam();
                    inParam.setAniTypeEnter(segment.background.aniType);

                    inParam.setTimeEnter(segment.background.aniTime);
                    inParam.setMoveStartRotate(segment.rotation);
                    inParam.setMoveStartScale(segment.scale);
                    segment.background.applyTo(inParam);
                    throw null;
                } else {
                    controllerInfos.add(info);

                }
            }
        }
        return controllerInfos;
    }

    /**
     * Before download, fontFilePath holds the remote font URL. After download, replaceFontPaths
     * swaps it for the local file path.
     */
    public void addFontFilesFromTag(ContentTemplate.TextItemInfo textItem, List<MaterialDownloader.DownloadTask> tasks) {
        if(ObjectUtils.isNotEmpty(textItem)){
            if(ObjectUtils.isNotEmpty(textItem.fontFilePath)){
                addFontFile(textItem.fontFilePath, tasks);
            }
        }
    }

    /**
     * Queues one font download into the fonts directory. The file name is appended directly to
     * getFontsDir() with no separator added here. A URL that yields no usable name is dropped, and
     * a decoding exception is only logged, so tasks is left unchanged.
     */
    public void addFontFile(String url, List<MaterialDownloader.DownloadTask> tasks) {

        try {
            String filename = fontFileNameOf(url);
            if (filename == null) {
                return;
            }
            String filePath = DirectoryManager.getInstance().getFontsDir() + filename;

            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(filePath);

            tasks.add(task);
        } catch (UnsupportedEncodingException e) {
            Log.e("addFontFilePath",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Takes the text after the last '/', URL-decodes it as UTF-8, then keeps only File.getName of
     * the result, so separators revealed by decoding are stripped. Example:
     * ".../fonts/My%20Font.ttf" gives "My Font.ttf" and "a%2Fb.ttf" gives "b.ttf". A trailing
     * slash gives an empty name, and that, ".", and ".." all return null.
     */
    private static String fontFileNameOf(String url) throws UnsupportedEncodingException {
        String fontFileName = url.substring(url.lastIndexOf("/") + 1);
        String filename = new File(URLDecoder.decode(fontFileName, "UTF-8")).getName();
        if (filename.isEmpty() || ".".equals(filename) || "..".equals(filename)) {
            return null;
        }
        return filename;
    }

    /**
     * The cast throws ClassCastException if the context passed to the constructor is not an
     * Activity. Completion and failure are reported only through callback.
     */
    public void downloadFiles(List<MaterialDownloader.DownloadTask> tasks, MaterialDownloader.DownloadCallback callback){
        if(downloader == null){
            downloader =new MaterialDownloader((Activity) context);
        }
        downloader.downloadAllWithProgress(tasks, callback);
    }



    /**
     * Order matters here. inflateSubTitle and prepareMaterials run first, because prepareMaterials
     * may install the AV that is read from AVFileEditor a few lines later and sets the subtitle
     * style the draft relies on.
     */
    @SuppressLint("CheckResult")
    public void emitDraft(ObservableEmitter<VideoStoryDraft> emitter, PhotoView mView) {

        editData.inflateSubTitle();


        // 准备素材文件
        prepareMaterials();

        String newDraftID = DraftUtils.INSTANCE.getNewDraftId();
        // Despite its name, draftId holds the draft directory path for the new id, and that path
        // is what the draft receives.
        String draftId = DirectoryManager.getInstance().getDraftDir(newDraftID);
        AV av = AVFileEditor.getInstance().getAv();

        Matrix matrix = new Matrix();
        // Copies the PhotoView's user zoom and pan into matrix; getValues then flattens it into
        // the 9 row-major floats stored in the draft.
        mView.getAttacher().getSuppMatrix(matrix);
        float[] container = new float[9];
        matrix.getValues(container);

        LayoutInfo mTextInfos = null;

        VideoLayoutInfo mLayoutInfo = buildLayoutInfo();
        int mRoundCornerDp = editData.background.roundCornerDp;

        if (editData.style != null) {
            editData.style.getLineCount();
            throw null;
        }

        // A zero zoom ratio is treated as unset and becomes 1.0.
        float mZoomRatio = editData.background.zoomRatio == 0 ? 1.0f : editData.background.zoomRatio;
        String mMobileImagePath = editData.background.mobileImagePath;
        OpeningAnimation.AniSpeed mSpeed = OpeningAnimation.AniSpeed.NORMAL;
        // Template version 0 maps to LOW, 2 maps to QUICK, and 1 or any other value keeps NORMAL.
        switch (editData.version) {
            case 0:
                mSpeed = OpeningAnimation.AniSpeed.LOW;
                break;
            case 1:
                break;
            case 2:
                mSpeed = OpeningAnimation.AniSpeed.QUICK;
                break;
        }

        // openingAnimation is non-null only after createDraftObservable found a cover path, and by
        // then its video URLs point to the downloaded file.
        if (openingAnimation != null) {
            // A null previewPath becomes "", and the loop flag is stored as its string form in the
            // reserved field.
            openingAnimation.setId(editData.previewPath == null ? "" : editData.previewPath);
            openingAnimation.setSpeed(mSpeed);
            openingAnimation.setReserved(String.valueOf(editData.loop));

        }


        OpeningAnimation openingAnimation1 = openingAnimation;
        ArrayList<TextControllerInfo> textControllerInfos = buildTextControllerInfos();
        ShortMusic music = editData.getMusic();
        String caption = editData.getCaption();
        float scale = editData.getScale();
        Recorder recorder = new Recorder(caption, scale);
        int withoutAudio = -1;
        // 创建草稿
        currentDraft = new VideoStoryDraft(draftId, av , container, mTextInfos, null, mLayoutInfo
                , mRoundCornerDp, null, openingAnimation1, textControllerInfos, music, recorder, 0, 0, true,
                aspectRatioCode, withoutAudio, mZoomRatio, mMobileImagePath);

        emitter.onNext(currentDraft);
    }


    /**
     * Size is textSize * 200 clamped to the range 10 to 200. For example 0.3 gives 60, 0.02 gives
     * 4 which is raised to 10, and 1.5 gives 300 which is capped at 200. Colours receive a leading
     * '#'.
     */
    public ShotImageTextStyle buildTextStyle(ContentTemplate.TextItemInfo textItemInfo){
        ShotImageTextStyle mTempTextStyle = new ShotImageTextStyle();
        mTempTextStyle.setAlign(textItemInfo.alignType);
        mTempTextStyle.setFontName(textItemInfo.fontName);
        mTempTextStyle.setTypeFaceFilePath(textItemInfo.fontFilePath);
        mTempTextStyle.setTypeFaceUrl(textItemInfo.fontFileUrl);
        mTempTextStyle.setSize(Math.max(Math.min(textItemInfo.textSize * 200, 200), 10));
        mTempTextStyle.setBorderColor(withHashPrefix(textItemInfo.strokeColor));
        mTempTextStyle.setBorderWidth(textItemInfo.strokeWidth);
        mTempTextStyle.setColor(withHashPrefix(textItemInfo.textColor));
        return mTempTextStyle;
    }

    /**
     * "FF0000" becomes "#FF0000", "#FF0000" is returned unchanged, and a null or empty value gives
     * "". The substring needs at least one character, which the non-empty check guarantees.
     */
    public String withHashPrefix(String str){
        if(ObjectUtils.isNotEmpty(str)){
            if(!ObjectUtils.equals(str.substring(0, 1), "#")){
                return "#" + str;
            } else {
                return str;
            }
        } else {
            return "";
        }

    }
    /**
     * Empty content returns a default style with no word styles. Otherwise the base style carries
     * the content as its photo description plus one freshly built copy of the style per char. For
     * example "Hi" yields 2 word styles; a character outside the BMP counts as two chars.
     */
    public ShotImageTextStyle buildPhotoTextStyle(ContentTemplate.TextItemInfo textItemInfo){
        ShotImageTextStyle mTempTextStyle = new ShotImageTextStyle();
        List<ShotImageTextStyle> mTempTextStyles = new ArrayList<>();

        if(ObjectUtils.isNotEmpty(textItemInfo.content)){
            mTempTextStyle = buildTextStyle(textItemInfo);
            mTempTextStyle.setPhotoDesc(textItemInfo.content);

            for(int t = 0; t < textItemInfo.content.length(); t++){
                ShotImageTextStyle tempWordStyle = new ShotImageTextStyle();
                tempWordStyle = buildTextStyle(textItemInfo);
                mTempTextStyles.add(tempWordStyle);
            }

            mTempTextStyle.setWordStyles(mTempTextStyles);
        }
        return mTempTextStyle;

    }

    /**
     * Converts every numeric field to a string. Width, height and position are truncated to int
     * first, so 12.7 becomes "12". A zero angle is written as "0", and other angles use
     * String.valueOf. The text size uses the same 10 to 200 clamp as buildTextStyle. A null item
     * returns an empty bean.
     */
    public TagTextInfoBean buildTagTextInfo(ContentTemplate.TextItemInfo textItemInfo){
        TagTextInfoBean tagTextInfoBean = new TagTextInfoBean();
        if(ObjectUtils.isNotEmpty(textItemInfo)){
            tagTextInfoBean.align_type = textItemInfo.alignType;
            tagTextInfoBean.angle = textItemInfo.angle == 0 ? "0" : String.valueOf(textItemInfo.angle);
            tagTextInfoBean.content = textItemInfo.content;
            tagTextInfoBean.font_file_name = textItemInfo.fontFileName;
            tagTextInfoBean.font_name = textItemInfo.fontName;
            tagTextInfoBean.font_file_path = textItemInfo.fontFilePath;
            tagTextInfoBean.w = String.valueOf((int) textItemInfo.width);
            tagTextInfoBean.h = String.valueOf((int) textItemInfo.height);
            tagTextInfoBean.x = String.valueOf((int) textItemInfo.posX);
            tagTextInfoBean.y = String.valueOf((int) textItemInfo.posY);

            tagTextInfoBean.projection_color = withHashPrefix(textItemInfo.projectionColor);
            tagTextInfoBean.projection_opacity = String.valueOf(textItemInfo.projectionOpacity);
            tagTextInfoBean.projection_type = String.valueOf(textItemInfo.projectionType);
            tagTextInfoBean.stroke_color = withHashPrefix(textItemInfo.strokeColor);
            tagTextInfoBean.stroke_width = String.valueOf(textItemInfo.strokeWidth);
            tagTextInfoBean.text_color = withHashPrefix(textItemInfo.textColor);
            tagTextInfoBean.text_size = String.valueOf(Math.max(Math.min(textItemInfo.textSize * 200, 200), 10));
        }
        return tagTextInfoBean;
    }

    /**
     * Reads the themes_txt.json asset, takes its AnimateEffectList array and parses it into
     * AVTheme objects through JsonUtils. It returns null when the JSON cannot be parsed, and
     * prepareMaterials reads element 0 of the result directly.
     */
    public List<AVTheme> loadThemes(){
        String json = null;

        try {

            BaseApplication.getInstance().getApplicationContext();

            json = AssetUtils2.readAssets2String("themes_txt.json");

            JSONObject array = new JSONObject(json);

            String arrayString = array.getJSONArray("AnimateEffectList").toString();
            List<AVTheme> themes = JsonUtils.fromJson(arrayString, new TypeToken<List<AVTheme>>() {}.getType());
            return themes;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Scales the scroller's fractional origin and size to canvas pixels, then divides by scale to
     * reach the 1080-wide reference. Example: width 540 with 9:16 gives height 960 and scale 0.5.
     * originX 0.1 gives startX 54 and left 108, and a width fraction of 0.8 gives 432 and right
     * (432 + 54) / 0.5 = 972.
     */
    public VideoLayoutInfo buildLayoutInfo(){
        VideoScrollerConfig config = editData.background;
        VideoLayoutInfo info = new VideoLayoutInfo();
        Rect rect = new Rect();
        int startX = (int) (config.videoScrollerOriginX * width * 1.0f);
        int startY = (int) (config.videoScrollerOriginY * height * 1.0);
        int videoWidth = (int) (config.videoScrollerWidth * width * 1.0);
        int videoHeight = (int) (config.videoScrollerHeight * height * 1.0);
        rect.left = (int) (startX / scale);
        rect.top = (int) (startY / scale);
        rect.right = (int) ((videoWidth + startX) / scale);
        rect.bottom = (int) ((videoHeight + startY) / scale);
        info.setLayoutRect(rect);
        return info;
    }


    /**
     * On subscribe, it builds a list of download tasks from the template. If the list is empty,
     * the draft is emitted at once on the subscribing thread. Otherwise it is emitted from the
     * download completion callback after every URL has been mapped to its local file, and a
     * download failure ends the stream with onError.
     */
    public Observable<VideoStoryDraft> createDraftObservable(PhotoView mView) {
        return Observable.create(new ObservableOnSubscribe<VideoStoryDraft>() {
            @Override
            public void subscribe(ObservableEmitter<VideoStoryDraft> emitter) throws Exception {

                // 收集所有需要下载的文件任务
                List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
                if(hasBackImage()){
                    // Only the first text item is checked for a subtitle background, matching
                    // hasBackImage.
                    backImageRemoteUrl = editData.textItems.get(0).text.subtitleBackground.backImage;
                    String androidImageUrl = editData.textItems.get(0).text.subtitleBackground.androidBackImage;
                    String imageFileName = androidImageUrl.substring(androidImageUrl.lastIndexOf("/") + 1);
                    // Saved under the subtitle directory using the raw last URL segment, without
                    // the decoding that is applied to font names.
                    String imageFilePath = DirectoryManager.getInstance().getSubtitleDir() + "/" + imageFileName;
                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(androidImageUrl);
                    task.setFilePath(imageFilePath);
                    tasks.add(task);
                }
                // 字幕的字体文件
                if(editData.textItems != null){
                    for (StoryImageClip clip: editData.textItems) {
                        if(clip.text != null){
                            if(clip.text.content != null){

                                // Before download, a subtitle item's text content holds a font
                                // URL. After download, the completion callback moves that URL into
                                // fontName and puts the local path in content.
                                addFontFile(clip.text.content, tasks);
                            }
                        }
                    }
                }


                if(ObjectUtils.isNotEmpty(editData.mediaItems)){
                    for(int i = 0; i < editData.mediaItems.size(); i++){
                        if(hasTagImage(editData.mediaItems.get(i))){

                            String imageUrl = editData.mediaItems.get(i).contentTemplate.contentImage;
                            String imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                            // Tag images go into the trans-video directory with a "tag_" prefix.
                            // For example ".../x/sticker.gif" becomes "tag_sticker.gif".
                            String imageFilePath = DirectoryManager.getInstance().getTransVideoDir() + "/" + "tag_" + imageFileName;


                            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                            task.setUrl(editData.mediaItems.get(i).contentTemplate.contentImage);
                            task.setFilePath(imageFilePath);
                            tasks.add(task);

                        }
                    }
                }

                if (ObjectUtils.isNotEmpty(editData.coverPath)) {
                    // A new OpeningAnimation is created only when coverPath is present, and its
                    // video URLs are filled in once the download completes.
                    openingAnimation = new OpeningAnimation();
                    String videoUrl = editData.coverPath;
                    String fileExtension = FileUtils2.getFileExtension(videoUrl);

                    String rawFileName = FileUtils2.getFileNameNoExtension(videoUrl);
                    // For example a cover path ending in "intro.mp4" is stored as
                    // "opening_animation_intro.mp4" in the trans-video directory.
                    String filePath = DirectoryManager.getInstance().getTransVideoDir() + "/opening_animation_" + rawFileName + "." + fileExtension;

                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(editData.coverPath);
                    task.setFilePath(filePath);
                    tasks.add(task);
                }

                if (ObjectUtils.isNotEmpty(editData.mediaItems)) {
                    for(int k = 0; k < editData.mediaItems.size(); k++){
                        ContentTemplate taggingBean = editData.mediaItems.get(k).contentTemplate;
                        StoryTextItem textBean = editData.mediaItems.get(k).text;

                        if(ObjectUtils.isNotEmpty(taggingBean)){
                            addFontFilesFromTag(taggingBean.text1Info, tasks);
                            addFontFilesFromTag(taggingBean.text2Info, tasks);
                            addFontFilesFromTag(taggingBean.text3Info, tasks);
                        }

                        if (ObjectUtils.isNotEmpty(textBean)) {
                            if (ObjectUtils.isNotEmpty(textBean.content)) {
                                String url = textBean.content;
                                // This repeats addFontFile inline. An UnsupportedEncodingException
                                // thrown here leaves subscribe, and Observable.create delivers it
                                // to the subscriber as onError.
                                String filename = fontFileNameOf(url);
                                if (filename != null) {
                                    String filePath = DirectoryManager.getInstance().getFontsDir() + filename;

                                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                                    task.setUrl(textBean.content);
                                    task.setFilePath(filePath);
                                    tasks.add(task);
                                }
                            }
                        }
                    }
                }

                if(ObjectUtils.isNotEmpty(tasks)){
                    downloadFiles(tasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            // For each finished task, its URL is compared against every place a
                            // remote URL may sit, and each match is replaced by the local file
                            // path. The original URL is kept in a sibling field such as fontName,
                            // contentImageUrl or fontFileUrl. Once a value has been rewritten, a
                            // duplicate task with the same URL no longer matches it.
                            for(int i = 0; i < tasks.size(); i++){
                                // 1.设置当前字幕信息
                                if(hasBackImage()){
                                    // Matching on androidBackImage records the local file for
                                    // prepareMaterials, which runs later inside emitDraft.
                                    if(editData.textItems.get(0).text.subtitleBackground.androidBackImage.equals(tasks.get(i).getUrl())){
                                        backImageLocalPath = tasks.get(i).getFilePath();
                                        backImageUrl = tasks.get(i).getUrl(); // 为了给字幕背景赋值
                                    }
                                }

                                if(editData.textItems != null){
                                    for (StoryImageClip clip: editData.textItems) {
                                        if(clip.text != null){
                                            if(clip.text.content != null && TextUtils.equals(clip.text.content,tasks.get(i).getUrl())){
                                                clip.text.fontName = tasks.get(i).getUrl();
                                                clip.text.content = tasks.get(i).getFilePath();
                                            }
                                        }
                                    }
                                }




                                // 2.1 设置gif和文字（文字模板）的tag image
                                if(ObjectUtils.isNotEmpty(editData.mediaItems)){
                                    for(int j = 0; j < editData.mediaItems.size(); j++){
                                        StoryScene temp = editData.mediaItems.get(j);
                                        if(hasTagImage(temp)){
                                            // The remote URL is moved to contentImageUrl before
                                            // contentImage is overwritten, so
                                            // buildTextControllerInfos can set both the background
                                            // URL and the local path.
                                            if(temp.contentTemplate.contentImage.equals(tasks.get(i).getUrl())){
                                                editData.mediaItems.get(j).contentTemplate.contentImageUrl = tasks.get(i).getUrl();
                                                editData.mediaItems.get(j).contentTemplate.contentImage = tasks.get(i).getFilePath();

                                            }
                                        }
                                    }
                                }

                                // 2.设置动画视频
                                if (ObjectUtils.isNotEmpty(editData.coverPath)) {
                                    // coverPath itself is not rewritten. All six video URL setters
                                    // receive the same local file path.
                                    if (editData.coverPath.equals(tasks.get(i).getUrl())) {
                                        String url = tasks.get(i).getFilePath();

                                        openingAnimation.setVideo_url(url);
                                        openingAnimation.setVideo_url2(url);
                                        openingAnimation.setVideo_url3(url);
                                        openingAnimation.setVideoUrl(url);
                                        openingAnimation.setVideoUrl2(url);
                                        openingAnimation.setVideoUrl3(url);
                                    }
                                }

                                // 3.替换字体为本地路径
                                if(ObjectUtils.isNotEmpty(editData.mediaItems)){
                                    for (int j = 0; j < editData.mediaItems.size(); j++) {
                                        ContentTemplate taggingBean = editData.mediaItems.get(j).contentTemplate;
                                        StoryTextItem textBean = editData.mediaItems.get(j).text;

                                        if (taggingBean != null) {
                                            replaceFontPaths(taggingBean.text1Info, tasks.get(i).getUrl(), tasks.get(i).getFilePath());
                                            replaceFontPaths(taggingBean.text2Info, tasks.get(i).getUrl(), tasks.get(i).getFilePath());
                                            replaceFontPaths(taggingBean.text3Info, tasks.get(i).getUrl(), tasks.get(i).getFilePath());
                                        }

                                        if (ObjectUtils.isNotEmpty(textBean)) {
                                            if (ObjectUtils.isNotEmpty(textBean.content)) {
                                                if(TextUtils.equals(textBean.content,tasks.get(i).getUrl())){
                                                    textBean.fontName = tasks.get(i).getUrl();
                                                    textBean.content = tasks.get(i).getFilePath();
                                                }
                                            }
                                        }
                                    }
                                }




                            }

                            // Runs after every task has been mapped, so emitDraft sees local paths
                            // throughout the template.
                            emitDraft(emitter, mView);
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            // No draft is emitted on failure; the subscriber receives an Exception
                            // with a fixed message.
                            emitter.onError(new Exception("material download failed"));
                        }
                    });
                } else {
                    emitDraft(emitter, mView);
                }
            }
        });
    }

    /**
     * The segment must be non-null, because only its contentTemplate and contentImage are checked.
     */
    public boolean hasTagImage(StoryScene segment){
        return ObjectUtils.isNotEmpty(segment.contentTemplate) && ObjectUtils.isNotEmpty(segment.contentTemplate.contentImage);

    }

    /**
     * Walks the chain from the first text item down to androidBackImage, so every step is checked
     * before it is dereferenced.
     */
    public boolean hasBackImage(){
        return ObjectUtils.isNotEmpty(editData.textItems) && ObjectUtils.isNotEmpty(editData.textItems.get(0)) && ObjectUtils.isNotEmpty(editData.textItems.get(0).text) && ObjectUtils.isNotEmpty(editData.textItems.get(0).text.subtitleBackground) && ObjectUtils.isNotEmpty(editData.textItems.get(0).text.subtitleBackground.androidBackImage);

    }

    /**
     * It reuses the shared AV, or creates a new one when there is none, and gives it the first
     * bundled theme. The theme's music is a copy of tempAudio.mp3 from the user's videoEdit
     * directory, placed in a new album directory named "av-" plus the current millisecond time. It
     * then fills the image and style lists, updates the shared subtitle style, and queues subtitle
     * animation downloads.
     */
    public void prepareMaterials() {
        AV av = AVFileEditor.getInstance().getAv();
        if(av == null){
            av = new AV();
        }

        AVTheme mTheme = loadThemes().get(0);
        String userId = UserSession.getUserInfo().getId();
        String userDir = DirectoryManager.getInstance().getUserDir(userId);
        String userMusicFile = userDir + "/videoEdit";
        File musicFile = FileUtils2.createOrExistsDirAndReturnFile(userMusicFile);
        String tempAudioPath = musicFile.getAbsolutePath() + "/tempAudio.mp3";
        String albumPath = DirectoryManager.getInstance().getAlbumDir() + "/av-" + System.currentTimeMillis();
        FileUtils2.createOrExistsDir(albumPath);
        String tempAudioNewPath = albumPath + "/" + FileUtils2.getFileName(tempAudioPath);
        FileUtils2.copy(tempAudioPath, tempAudioNewPath);
        mTheme.setMusicFilePath(tempAudioNewPath);
        mTheme.setMusicPlayPosition(0);
        av.setTheme(mTheme);
        List<ShotImageTextStyle> styles = new ArrayList<>();
        List<ShotImage> images = new ArrayList<>();


        // 文字
        if(editData.textItems.size() > 0){
            ShotImage shotImage = editData.textItems.get(0).toShotImage();
            images.add(shotImage);
            new ShotImageTextStyle();
            editData.textItems.get(0).text.toTextStyle(true);
            throw null;
        }


        // 在首位插入空项
        if(ObjectUtils.isNotEmpty(images)){
            images.add(0, new ShotImage());
            av.setShotImages(images);
        }

        // The same leading placeholder goes into styles, which is why index 1 is read as the first
        // real style.
        if(ObjectUtils.isNotEmpty(styles)){
            styles.add(0, new ShotImageTextStyle());
            av.setShotImageTextStyleList(styles);
            if(ObjectUtils.isNotEmpty(styles.get(1).englishTxt)){
                ShotTxtAppStyle appStyle = AVFileEditor.getInstance().getSubtitleStyle();
                appStyle.isEnableEnglish = true;
                AVFileEditor.getInstance().setSubtitleStyle(appStyle);
            }
        }

        // 字幕底图配置
        if(ObjectUtils.isNotEmpty(images) || ObjectUtils.isNotEmpty(styles)){
            // The AV is installed on the shared editor only when it has images or styles;
            // emitDraft reads it back afterwards.
            AVFileEditor.getInstance().setAv(av);

            // For a non-zero height this equals the first text item's duration. For example 0.8 *
            // 1920 / 1920 gives 0.8.
            float currentItemMarginTop = (editData.textItems.get(0).duration * height * 1.0f) / height;

            ShotTxtAppStyle appStyle = AVFileEditor.getInstance().getSubtitleStyle();
            appStyle.setMarginTop(currentItemMarginTop);

            // backImageLocalPath is set only when the background image was downloaded in
            // createDraftObservable. In that case the background padding is added on top of the
            // margin.
            if(!TextUtils.isEmpty(backImageLocalPath)){
                appStyle.txtBgPath = backImageLocalPath;

                appStyle.setMarginTop(appStyle.getMarginTop() + appStyle.txtBgPaddingTopBpttom);
            }

            // 字幕背景图片的基准线类型
            appStyle.baseLineType = 1;
            appStyle.txtBgPaddingLeft = 0.05f;
            appStyle.txtBgPaddingRight = 0.05f;
            AVFileEditor.getInstance().setSubtitleStyle(appStyle);
        }

        if(ObjectUtils.isNotEmpty(styles) && ObjectUtils.isNotEmpty(styles.get(1).englishTxt)){
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            style.isEnableEnglish = true;
            AVFileEditor.getInstance().setSubtitleStyle(style);
        }

        // 下载当前模板的所有资源文件
        List<DownloadManager.DownloadItem> mDownloadListOld = new ArrayList<>(); // 需要下载的资源列表
        // Each asset's local path is written into the template when it is queued, before its
        // download has finished.
        if (editData.subtitleAnimation != null) {

            // 1.灯光图片素材
            if (!TextUtils.isEmpty(editData.subtitleAnimation.lightImage)) {
                String url = editData.subtitleAnimation.lightImage;
                // The file name is a fixed prefix, then the lightId, then ".png", in the
                // trans-video directory.
                String filename = "zhishideng" + editData.subtitleAnimation.lightId + ".png";
                String filePath = DirectoryManager.getInstance().getTransVideoDir() + File.separator + filename;

                DownloadManager. DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(url);
                downloadItem.setFilePath(filePath);
                mDownloadListOld.add(downloadItem);

                editData.subtitleAnimation.lightLocalImage = filePath;
            }

            // 2.字幕运动动画素材

            if (editData.subtitleAnimation.movement != null) {
                if (!TextUtils.isEmpty(editData.subtitleAnimation.movement.movementContentImage)) {

                    SubTitleAnimation.MovementAnimation movement = editData.subtitleAnimation.movement;
                    String url = movement.movementContentImage;
                    // The movement archive is stored as "car_" plus the movementId plus ".zip"
                    // under the subtitle directory.
                    String filePath = DirectoryManager.getInstance().getSubtitleDir() + "/car_" + movement.movementId + ".zip";

                    DownloadManager.DownloadItem mDownloadItem = new DownloadManager.DownloadItem();
                    mDownloadItem.setUrl(url);
                    mDownloadItem.setFilePath(filePath);
                    mDownloadListOld.add(mDownloadItem);
                }
            }
            // 3.处理玄彩模板字幕动画
            if (editData.subtitleAnimation.dazzleColorAnimation != null) {
                // contentImgArray must be non-null for the loop below. Empty URLs are skipped, so
                // localContentImgArray can be shorter than the source list.
                List<String> imgArray = editData.subtitleAnimation.dazzleColorAnimation.contentImgArray;

                editData.subtitleAnimation.dazzleColorAnimation.localContentImgArray = new ArrayList<>();
                String colorsAniDir = DirectoryManager.getInstance().getColorsAniDir();
                for (String url : imgArray) {
                    if (!TextUtils.isEmpty(url)) {
                        // colorsAniDir is joined to the file name without a separator added here.
                        String filePath = colorsAniDir + "xuancaiani_" +
                                editData.subtitleAnimation.dazzleColorAnimation.id + "_" + FileUtils2.getFileNameNoExtension(url) + ".png";

                        DownloadManager.DownloadItem mDownloadItem = new DownloadManager.DownloadItem();
                        mDownloadItem.setUrl(url);
                        mDownloadItem.setFilePath(filePath);
                        mDownloadListOld.add(mDownloadItem);

                        editData.subtitleAnimation.dazzleColorAnimation.localContentImgArray.add(filePath);
                    }
                }
            }
        }

        // inflateAll runs at once when nothing needs downloading; otherwise it runs from the
        // download manager's onSuccess callback.
        if (mDownloadListOld.isEmpty()) {
            editData.inflateAll();
        } else {
            DownloadManager downloadManager = new DownloadManager(context);
            downloadManager.downloadAll(mDownloadListOld, new com.syriRa.VCore.net.download.DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    editData.inflateAll();
                }
            });
        }
    }

    /**
     * Maps the template name to an aspect code, derives height from width with integer arithmetic,
     * and sets scale. Example: width 1080 gives 1920 for "9:16" and 1080 * 9 / 16 = 607 for
     * "16:9", with the .5 truncated. Any unknown name falls back to code 4 and the 9:16 height.
     */
    public void computeSize() {
        switch (editData.name) {
            case "9:16":
                aspectRatioCode = 4;
                break;
            case "16:9":
                aspectRatioCode = 1;
                break;
            case "3:4":
                aspectRatioCode = 16;
                break;
            case "6:7":
                aspectRatioCode = 6;
                break;
            case "1:1":
                aspectRatioCode = 2;
                break;
            case "4:3":
                aspectRatioCode = 8;
                break;
            default:
                aspectRatioCode = 4;
        }
        switch (aspectRatioCode) {
            case 4:
                height = width * 16 / 9;
                break;
            case 1:
                height = width * 9 / 16;
                break;
            case 16:
                height = width * 4 / 3;
                break;
            case 6:
                height = width * 7 / 6;
                break;
            case 2:
                height = width;
                break;
            case 8:
                height = width * 3 / 4;
                break;
            default:
                height = width * 16 / 9;
        }
        // For example, width 720 gives a scale of about 0.667.
        scale = width / 1080.f;
    }

    /**
     * Before download, fontFilePath holds the remote URL. When it matches, the URL moves to
     * fontFileUrl and the local file path takes its place. A null item or a non-matching value is
     * left unchanged.
     */
    public void replaceFontPaths(ContentTemplate.TextItemInfo item, String url, String filepath) {
        if (item != null) {
            if (TextUtils.equals(item.fontFilePath, url)) {
                item.fontFileUrl = url;
                item.fontFilePath = filepath;
            }
        }
    }
}
