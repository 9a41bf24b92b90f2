package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.android.anima.model.ColorUtil;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.activity.make_ae.bean.AEActionType;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.make_ae.bean.AEType;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.NumberFormatter;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.OnAERenderCompletedListener;
import com.lansosdk.box.OnAERenderErrorListener;
import com.lansosdk.box.OnAERenderProgressListener;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.onAudioPadProgressListener;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.AECompositionView;
import com.lansosdk.videoeditor.AERenderExecute;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.lansosdk.videoeditor.DrawPadAEExecute;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;

import ae.composition.model.AeComposition;
import ae.composition.model.AeCompositionCallback;
import ae.composition.model.AeCompositionLoader;
import ae.composition.model.AeLayerEntry;
import ae.composition.model.AeTextReplacer;
import ae.composition.model.FontPathResolver;
import ae.composition.model.VideoLayerOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every public method reads and overwrites the same instance fields, so only one template can be
 * active at a time; starting a new load or calling reset discards the previous one.
 */
public class AeTemplateManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and the constructor
     * runs exactly once per process.
     */
    private static final AeTemplateManager instance = new AeTemplateManager();
    /**
     * Static and keyed by font name, so it outlives reset() and carries fonts from earlier
     * templates; parseFonts only inserts a name that is not already present, so the first TextFont
     * seen for a name is the one findFont returns.
     */
    private static final HashMap<String, TextFont> fontCache = new HashMap<>();

    /**
     * The application context rather than an Activity, so the SDK executors and composition loader
     * created with it do not hold a screen alive.
     */
    private final Context context;
    /**
     * The parsed template. After a successful loadTemplateFile its file fields (aeJson, aeJson_2,
     * bgMusic, colorVideo, maskVideo, bgVideo, element image and video names) hold absolute paths
     * built as workDir + name.
     */
    private BrareToAeSource source;
    private AEMaterial material;
    /**
     * Null means no font list was given; findFont then returns null even if fontCache holds the
     * name.
     */
    private List<TextFont> fonts;
    /**
     * Either the extraction folder, which always ends with "/", or the caller's local folder path;
     * names from the JSON are appended to it by plain string concatenation, so a local folder must
     * also end with a separator.
     */
    private String workDir;
    /**
     * Becomes true during loadTemplateFile when any element action, step one or step two, resolves
     * to AEActionType.MS_FILTERS; it is cleared at the start of each load and by reset.
     */
    private boolean hasFilters = false;

    private AeTemplateManager() {
        context = BaseApplication.getInstance();
    }

    public static AeTemplateManager getInstance() {
        return instance;
    }

    /**
     * Clears per-template state so later preview or render calls return early on the null source.
     * fontCache is deliberately not touched. loadTemplateFile also calls this on every validation
     * failure.
     */
    public void reset() {
        hasFilters = false;
        workDir = null;
        source = null;
        outputPath = null;
        fonts = null;
        material = null;
    }

    /**
     * Re-renders an image into a w×h PNG so it matches the pan and zoom the user applied in a view
     * of parentViewWidth×parentViewHeight. The image is first fitted inside the view, then scaled
     * by the zoom ratio, and finally every view coordinate is mapped to output space with the
     * per-axis factors w/parentViewWidth and h/parentViewHeight.
     */
    public void exportZoomedImage(AeImgInfo orgImgInfo, int w, int h) {
        float parentViewHeight = orgImgInfo.getParentViewHeight();
        float parentViewWidth = orgImgInfo.getParentViewWidth();
        int orgImageHeight = orgImgInfo.getOrgImgH();
        int orgImageWidth = orgImgInfo.getOrgImgW();

        float imageDisplayedWidth;
        float imageDisplayedHeight;
        //计算基准时候的宽高
        if (orgImageHeight / (float) orgImageWidth > parentViewHeight / parentViewWidth) { //高需要贴合
            imageDisplayedHeight = parentViewHeight;
            imageDisplayedWidth = orgImageWidth * parentViewHeight / orgImageHeight;
        } else {
            imageDisplayedWidth = parentViewWidth;
            imageDisplayedHeight = orgImageHeight * parentViewWidth / orgImageWidth;
        }

        // Translations are scaled per axis from view space to output space. Example: view 300×400,
        // output 600×800, transX 30 and transY 40 become 60 and 80.
        float zoomTempTransY = orgImgInfo.getZoomTempTransY() * h / parentViewHeight;
        float zoomTempTransX = orgImgInfo.getZoomTempTransX() * w / parentViewWidth;

        // Continuing the example above with zoom ratio 1.5: zoomWidth = 200·1.5·600/300 = 600 and
        // zoomHeight = 400·1.5·800/400 = 1200. The destination rectangle can therefore be larger
        // than the canvas, and drawBitmap simply clips what falls outside.
        float zoomWidth = imageDisplayedWidth * orgImgInfo.getZoomTempRatio() * w / parentViewWidth;
        float zoomHeight = imageDisplayedHeight * orgImgInfo.getZoomTempRatio() * h / parentViewHeight;

        Bitmap source = ImageUtils.getBitmap(orgImgInfo.getOrgPath());
        int videoRotation = LanSongFileUtil.getBitmapDegree(orgImgInfo.getOrgPath());
        // Applies the EXIF orientation so the pixels match what the gesture view showed. Rotations
        // of 90 and 270 turn by +90 and −90 degrees respectively, 180 is handled separately, and 0
        // leaves the bitmap as decoded.
        if (videoRotation % 180 == 90 && source != null) {
            int rotation = videoRotation == 270 ? -90 : 90;
            source = ImageUtils.rotate(source, rotation, source.getWidth() / 2.0f, source.getHeight() / 2.0f, true);
        } else if (videoRotation == 180 && source != null) {
            source = ImageUtils.rotate(source, 180, source.getWidth() / 2.0f, source.getHeight() / 2.0f, true);
        }

        RectF des = new RectF(zoomTempTransX, zoomTempTransY, zoomTempTransX + zoomWidth, zoomTempTransY + zoomHeight);
        Bitmap des2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(des2);

        Paint paint = new Paint();
        // In cut-out mode the uncovered area stays transparent so the PNG keeps its alpha channel;
        // otherwise it is filled black, which matches the black background setupZoomView gives the
        // frame.
        if (!orgImgInfo.isCutOutModel()) {
            canvas.drawColor(Color.BLACK);
        }
        canvas.drawBitmap(source, null, des, paint);

        // Each call writes a new cache file. Both bitmaps are recycled right after saving, so
        // neither may be reused by the caller.
        String findFilePath = DirectoryManager.getFileCachePathFor(".png");
        ImageUtils.save(des2, findFilePath, Bitmap.CompressFormat.PNG);
        des2.recycle();
        source.recycle();

        // Copying the temp zoom values into the "cur" fields is what lets syncImageZoom detect
        // that this export is already up to date and skip it next time.
        orgImgInfo.setDstPath(findFilePath);

        orgImgInfo.setZoomCurRatio(orgImgInfo.getZoomTempRatio());
        orgImgInfo.setZoomCurTransX(orgImgInfo.getZoomTempTransX());
        orgImgInfo.setZoomCurTransY(orgImgInfo.getZoomTempTransY());

    }

    public void setMaterial(AEMaterial material) {
        this.material = material;
    }

    public void setSource(BrareToAeSource source) {
        this.source = source;
    }

    /**
     * Input format is entries separated by "$$", each written as name|url. Example: "A|u1$$B|u2"
     * yields two TextFont objects. An entry that does not split into exactly two parts on "|" is
     * skipped, and an empty input sets fonts to null rather than to an empty list.
     */
    public void parseFonts(String fontsStr) {
        if (TextUtils.isEmpty(fontsStr)) {
            fonts = null;
            return;
        }
        String[] split = fontsStr.split("\\$\\$");
        fonts = new ArrayList<>();
        for (String fontItem : split) {
            if (!TextUtils.isEmpty(fontItem)) {
                String[] split1 = fontItem.split("\\|");
                if (split1.length == 2) {
                    TextFont textFont = new TextFont();
                    textFont.setFont_name(split1[0]);
                    textFont.setFont_library_url(split1[1]);
                    // A later template that reuses a font name still adds its own TextFont to
                    // fonts, but lookups through findFont keep returning the cached object stored
                    // the first time.
                    if (!fontCache.containsKey(textFont.getFont_name())) {
                        fontCache.put(textFont.getFont_name(), textFont);
                    }
                    fonts.add(textFont);
                }
            }
        }
    }

    /**
     * Centre-crops the image at path to the element's aspect ratio and scales it to exactly the
     * element's w×h. The result is saved as a PNG and becomes the element's image.
     */
    public void cropImageForElement(String path, BrareToAeSource.ElementsBean element) {
        Bitmap source = ImageUtils.getBitmap(path);
        int srcW = source.getWidth();
        int srcH = source.getHeight();

        // Rotation is applied before measuring, so for 90 or 270 degrees srcW and srcH are re-read
        // from the rotated bitmap and the crop is computed in the upright orientation.
        int rotation = LanSongFileUtil.getBitmapDegree(path);

        if (rotation % 180 == 90) {
            rotation = rotation == 270 ? -90 : 90;
            source = ImageUtils.rotate(source, rotation, source.getWidth() / 2.0f, source.getHeight() / 2.0f, true);
            srcW = source.getWidth();
            srcH = source.getHeight();
        } else if (rotation == 180) {
            source = ImageUtils.rotate(source, 180, source.getWidth() / 2.0f, source.getHeight() / 2.0f, true);
        }

        int w = (int) element.getW();
        int h = (int) element.getH();

        Rect srcRect;
        Rect desRect;
        int cropW;
        int cropH;
        if (w / (float) h > srcW / (float) srcH) {
            int scaleW = h * srcW / srcH;
            desRect = new Rect((w - scaleW) / 2, 0, (w + scaleW) / 2, h);
            cropH = h * srcW / w;
            cropW = srcW;
        } else {
            // Narrower element case: the full source height is kept and the width is cropped.
            // Example: element 200×400 and source 1000×1000 give cropW = 200·1000/400 = 500, so
            // the crop rectangle is (250,0)-(750,1000). All arithmetic is integer, so odd
            // differences lose a pixel.
            int scaleH = w * srcH / srcW;
            desRect = new Rect(0, (h - scaleH) / 2, w, (h + scaleH) / 2);
            cropW = w * srcH / h;
            cropH = srcH;
        }

        //源图居中裁剪区域
        srcRect = new Rect((srcW - cropW) / 2, (srcH - cropH) / 2, (srcW + cropW) / 2, (srcH + cropH) / 2);
        // The crop region is stretched onto the whole w×h bitmap; because the crop already has the
        // element's aspect ratio, only rounding distorts it.
        desRect = new Rect(0, 0, w, h);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        Paint paint = new Paint();
        if (!element.getExtraImgInfo().isCutOutModel()) {
            c.drawColor(Color.BLACK);
        }
        c.drawBitmap(source, srcRect, desRect, paint);

        String findFilePath = DirectoryManager.getFileCachePathFor(".png");

        ImageUtils.save(result, findFilePath, Bitmap.CompressFormat.PNG);

        result.recycle();
        source.recycle();

        // Pointing the element at the new PNG and clearing its video name makes bindElements treat
        // it as an image from now on.
        element.getExtraImgInfo().setOriginalImgDstPath(findFilePath);
        element.setImageName(findFilePath);
        element.setVideoName("");
        element.setHasChangeImgOrVideo(true);
    }

    /**
     * Produces the bitmap for a text element. It first tries TxtSpiltHelper's rich-text renderer
     * and returns that bitmap when it is non-null; only otherwise does it lay the text out with
     * StaticLayout on a canvas.
     */
    public Bitmap renderTextBitmap(BrareToAeSource.ElementsBean element) {
        int width = (int) element.getW();
        int height = (int) element.getH();
        ShotImageTextStyle style = element.getTextStyle();
        float w = width;
        float h = width;
        Bitmap newRichBitmap = TxtSpiltHelper.richTxtToBitmap(TxtSpiltHelper.measureRichWords(style, w, h, 0.0f), width, height, element.getTextStyle().getVerticalAlign());
        if (newRichBitmap != null)
            return newRichBitmap;

        float rate = 1.0f;
        //画布小于720则用缩大后的画布来画
        if (width < 720 || height < 720) {
            rate = 2.6f;
            width = (int) (element.getW() * 2.6f);
            height = (int) (element.getH() * 2.6f);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int layoutWidth = width;
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        String align = element.getAlign();

        float borderWidth = 0;
        boolean hasBorder = false;
        int borderColor = 0;

        if (element.getTextStyle() != null) {
            ShotImageTextStyle textStyle = element.getTextStyle();
            align = textStyle.getAlign();
            if (!TextUtils.isEmpty(textStyle.getBorderColor())) {
                hasBorder = true;
                // A non-positive border width falls back to 6 pixels, measured on the possibly
                // enlarged canvas.
                borderWidth = textStyle.getBorderWidth() > 0 ? textStyle.getBorderWidth() : 3.0f * 2;
                borderColor = Color.parseColor(textStyle.getBorderColor());
            }
            if (!TextUtils.isEmpty(textStyle.getColor()))
                textPaint.setColor(Color.parseColor(textStyle.getColor()));
            // Size is sp→px times rate times 0.6. loadTemplateFile divides the template's pixel
            // size by 0.6 and converts it to sp, so the two steps cancel. Example: fontSize "30"
            // is stored as px2sp(50), which comes back here as about 50·0.6 = 30 px at rate 1.
            textPaint.setTextSize(DensityUtils.sp2px(textStyle.getSize()) * rate * 0.6f);
            // Typeface loading errors are only printed, so the paint keeps its default typeface;
            // bold is applied through Typeface.create on top of the loaded face.
            try {
                Typeface tf = PhotoTextActivity.loadTypeface(textStyle.getTypeFaceFilePath());
                if (textStyle.isTxtStyleBold())
                    textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                else {
                    textPaint.setTypeface(tf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Path for elements without a text style, using the raw fontSize as sp with no 0.6
            // factor and fontColor directly.
            if (!TextUtils.isEmpty(element.getFontSize())) {
                float textSize = Float.parseFloat(element.getFontSize());
                textPaint.setTextSize(DensityUtils.sp2px(textSize) * rate);
            }
            textPaint.setColor(Color.parseColor(element.getFontColor()));
        }

        String desc = element.getText();

        // A non-empty photoDesc from the style replaces the element's own text.
        if (element.getTextStyle() != null) {
            if (!TextUtils.isEmpty(element.getTextStyle().getPhotoDesc())) {
                desc = element.getTextStyle().getPhotoDesc();
            }
        }
        // Horizontal alignment codes: "2" gives ALIGN_NORMAL, "3" gives ALIGN_OPPOSITE, and
        // anything else is centred. The layout spans the full canvas width and uses the style's
        // line spacing multiplier and extra spacing.
        StaticLayout layout;
        if ("2".equals(align))
            layout = new StaticLayout(desc, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, element.getTextStyle().getLineSpaceMult(), element.getTextStyle().getLineSpaceAdd(), false);
        else if ("3".equals(align))
            layout = new StaticLayout(desc, textPaint, layoutWidth, Layout.Alignment.ALIGN_OPPOSITE, element.getTextStyle().getLineSpaceMult(), element.getTextStyle().getLineSpaceAdd(), false);
        else
            layout = new StaticLayout(desc, textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, element.getTextStyle().getLineSpaceMult(), element.getTextStyle().getLineSpaceAdd(), false);
        canvas.save();
        // Vertical alignment codes: "2" leaves text at the top, "3" pushes the layout to the
        // bottom edge, and any other value centres it using integer halves of the canvas and
        // layout heights.
        if (!"2".equals(element.getTextStyle().getVerticalAlign())) {
            if ("3".equals(element.getTextStyle().getVerticalAlign()))
                canvas.translate(0, height - layout.getHeight());
            else
                canvas.translate(0, height / 2 - layout.getHeight() / 2);
        }
        // The border is a separate stroke pass drawn before the fill pass, so the fill covers the
        // inner half of the stroke; the fill colour is then reset from the style.
        if (hasBorder) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(borderWidth);
            textPaint.setColor(borderColor);
            layout.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.parseColor(element.getTextStyle().getColor()));
        }
        // A shadow is added only when the type is set, is not "0" and a shadow colour exists. Its
        // colour is blended from transparent toward the shadow colour by shadowAlpha. It is set
        // after the border pass, so only the fill pass casts it.
        if (!TextUtils.isEmpty(element.getTextStyle().getShadowType()) && !"0".equals(element.getTextStyle().getShadowType()) && !TextUtils.isEmpty(element.getTextStyle().getShadowColor()))
            textPaint.setShadowLayer(element.getTextStyle().getShadowRadius(), element.getTextStyle().getShadowDx(), element.getTextStyle().getShadowDy(), ColorUtil.getNewColorByStartEndColor(element.getTextStyle().getShadowAlpha(), Color.TRANSPARENT, Color.parseColor(element.getTextStyle().getShadowColor())));
        layout.draw(canvas);
        canvas.restore();

        // Scales the enlarged drawing back to the element size and recycles the large bitmap once
        // a distinct scaled copy exists.
        if (rate != 1.0f) {
            Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, (int) element.getW(), (int) element.getH(), false);
            if (scaledBmp != bitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return scaledBmp;
        }
        return bitmap;
    }

    /**
     * Pushes template elements into one composition. isSecond selects elements whose aeJson is "1"
     * for the second composition and all others for the first; elements without an aeKey are
     * ignored.
     */
    public void bindElements(AeComposition composition, BrareToAeSource source, boolean isSecond) {
        // A single font is applied as the composition's one font path, and only when its file
        // exists. Several fonts install a resolver that looks each layer font name up through
        // findFont and answers "" when the font or its local file is missing.
        if (fonts != null && fonts.size() > 0) {
            if (fonts.size() == 1) {
                if (FileUtils2.isFileExists(fonts.get(0).getLocalFilePath())) {
                    composition.setFontPath(fonts.get(0).getLocalFilePath());
                }
            } else {
                composition.setFontPathResolver(new FontPathResolver() {
                    @Override
                    public String resolve(String s) {
                        TextFont result = findFont(s);
                        return (result != null && FileUtils2.isFileExists(result.getLocalFilePath())) ? result.getLocalFilePath() : "";
                    }
                });
            }
        }

        // Created lazily on the first text element of type "2" and attached only after the loop,
        // so a composition without such elements gets no replacer.
        AeTextReplacer replacer = null;

        List<BrareToAeSource.ElementsBean> elements = source.getElements();
        if (elements != null) {
            for (BrareToAeSource.ElementsBean element : source.getElements()) {
                boolean isSecondJson = "1".equals(element.getAeJson());
                if (!TextUtils.isEmpty(element.getAeKey()) && isSecondJson == isSecond) {
                    // Type "0": the image file is decoded, resized to the element's width and
                    // height, and replaces the layer's image.
                    if ("0".equals(element.getType())) {
                        Bitmap bitmap = ImageUtils.getBitmap(element.getImageName());
                        bitmap = BitmapUtils.resizeBitmap(bitmap, (int) element.getW(), (int) element.getH(), true);
                        composition.replaceImage(element.getAeKey(), bitmap);
                    } else if ("1".equals(element.getType())) {
                        Bitmap bitmap = renderTextBitmap(element);
                        composition.replaceImage(element.getAeKey(), bitmap);
                    } else if ("4".equals(element.getType())) {
                        if (!TextUtils.isEmpty(element.getVideoName())) {
                            VideoLayerOptions options = new VideoLayerOptions();
                            options.useSourceAudio = false;
                            String value = findResourcePath(composition, element.getAeKey());
                            if (!TextUtils.isEmpty(value)) {
                                composition.replaceVideo(value, element.getVideoName(), options);
                            } else {
                                composition.addVideo(element.getAeKey(), element.getVideoName(), options);
                            }
                        }
                    } else if ("3".equals(element.getType())) {
                        if (!TextUtils.isEmpty(element.getImageName()) && ImageUtils.isImage(element.getImageName())) {
                            Bitmap bitmap = ImageUtils.getBitmap(element.getImageName());
                            bitmap = BitmapUtils.resizeBitmap(bitmap, (int) element.getW(), (int) element.getH(), true);
                            composition.replaceImage(element.getAeKey(), bitmap);
                        } else if (!TextUtils.isEmpty(element.getVideoName())) {
                            VideoLayerOptions options = new VideoLayerOptions();
                            options.useSourceAudio = false;
                            String value = findResourcePath(composition, element.getAeKey());
                            if (!TextUtils.isEmpty(value)) {
                                composition.replaceVideo(value, element.getVideoName(), options);
                            } else {
                                composition.addVideo(element.getAeKey(), element.getVideoName(), options);
                            }
                        }
                    } else if ("2".equals(element.getType())) {
                        if (replacer == null) {
                            replacer = new AeTextReplacer(composition);
                        }
                        replacer.replaceText(element.getAeKey(), element.getText());
                    }
                }
            }
        }

        if (replacer != null) {
            composition.setTextReplacer(replacer);
        }
    }

    /**
     * Linear scan of the composition's layer entries. It returns the path of the first entry whose
     * key equals key, and null when the map is null or nothing matches.
     */
    private static String findResourcePath(AeComposition composition, String key) {
        Map<String, AeLayerEntry> layers = composition.getLayers();
        if (layers != null) {
            for (Iterator<String> it = layers.keySet().iterator(); it.hasNext(); ) {
                AeLayerEntry entry = layers.get(it.next());
                if (key.equals(entry.getKey())) {
                    return entry.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Extracts a template zip into the cache directory under a folder named after the archive,
     * after deleting any earlier extraction there.
     */
    public AEType unzipTemplate(String filePath) {
        String tempPath = DirectoryManager.getInstance().getFileCachesDir() + "/" + FileUtils2.getFileNameNoExtension(filePath) + "/";
        if (FileUtils2.isFileExists(tempPath)) {
            FileUtils2.delete(tempPath);
        }
        if (ZipUtils.unzipFile(filePath, tempPath)) {
            String otherPath = tempPath + FileUtils2.getFileNameNoExtension(filePath) + "/";
            AEType aeType = new AEType();
            // Layout detection. Example: for "abc.zip", a config.json in .../abc/ or in
            // .../abc/abc/ marks a non-Lanso template rooted at that folder; with neither present
            // the archive is treated as a Lanso template rooted at .../abc/.
            if (FileUtils2.isFileExists(tempPath + "config.json")) {
                aeType.isLansoTemplate = false;
                aeType.localFilePath = tempPath;
            } else if (FileUtils2.isFileExists(otherPath + "config.json")) {
                aeType.isLansoTemplate = false;
                aeType.localFilePath = otherPath;
            } else {
                aeType.isLansoTemplate = true;
                aeType.localFilePath = tempPath;
            }
            return aeType;
        } else {
            // On extraction failure the archive file itself is deleted and null is returned after
            // the toast.
            FileUtils2.delete(filePath);
            ToastUtils2.showShort("解压失败，请检查资源文件是否有误或者内存是否充足");
            return null;
        }
    }

    /**
     * Set only inside startRender's load callback; renderWithDrawPad writes there, and its
     * completion listener hands the same path to mixAudio.
     */
    String outputPath;

    /**
     * Re-exports only when any of the temp zoom ratio, translation X or translation Y differs
     * exactly from the stored "cur" value. Because exportZoomedImage copies temp into cur, repeat
     * calls do nothing until the user zooms again.
     */
    public void syncImageZoom(BrareToAeSource.ElementsBean element) {
        //如果执行过exportZoomedImage方法  不需要再执行，直接提交保存图片
        if (element.getExtraImgInfo().getZoomCurRatio() != element.getExtraImgInfo().getZoomTempRatio() || element.getExtraImgInfo().getZoomCurTransX() != element.getExtraImgInfo().getZoomTempTransX() || element.getExtraImgInfo().getZoomCurTransY() != element.getExtraImgInfo().getZoomTempTransY()) {
            AeImgInfo aeImgInfo = element.getExtraImgInfo();
            exportZoomedImage(element.getExtraImgInfo(), (int) element.getW(), (int) element.getH());
            element.setHasChangeImgOrVideo(true);
            element.setImageName(aeImgInfo.getDstPath());
        }
    }

    //开始ae渲染视频
    public void startRender(final AeRenderCallback callback) {
        // Renders the final video. With no source loaded it returns without calling the callback.
        // Progress runs from 0 to 0.9 during rendering and from 0.9 to 1.0 during audio mixing.
        if (source == null) {
            return;
        }
        // A second composition is requested only when aeJson_2 is non-empty; the loader answers
        // asynchronously through onLoaded.
        AeCompositionLoader.load(context, TextUtils.isEmpty(source.getAeJson_2()) ? new String[]{source.getAeJson()} : new String[]{source.getAeJson(), source.getAeJson_2()},
                new AeCompositionCallback() {
                    @Override
                    public void onLoaded(AeComposition[] compositions) {
                        // An empty load result ends the render silently, without an error
                        // callback.
                        if (compositions == null || compositions.length <= 0)
                            return;
                        AeComposition otherAeComposition = null;
                        if (compositions.length == 2)
                            otherAeComposition = compositions[1];
                        AeComposition aeComposition = compositions[0];

                        // Images, videos and text must be bound before either renderer receives
                        // the compositions.
                        bindElements(aeComposition, source, false);
                        if (otherAeComposition != null)
                            bindElements(otherAeComposition, source, true);

                        // A new .mp4 path inside workDir. Only the DrawPad renderer writes to it;
                        // AERenderExecute reports its own output path on completion.
                        outputPath = LanSongFileUtil.createFile(workDir, ".mp4");
                        // AERenderExecute is used only when LanSoEditor.isQiLinSoc() is true and
                        // the API level is at least 24; every other device uses DrawPadAEExecute.
                        if (LanSoEditor.isQiLinSoc() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            renderWithAeRender(callback, aeComposition, otherAeComposition);
                        } else {
                            renderWithDrawPad(callback, aeComposition, otherAeComposition);
                        }
                    }
                });
    }

    /**
     * Layer order from bottom to top: background video, first composition, then the MV layer
     * (added only when both the colour and mask videos are set), then the second composition. The
     * preview and the DrawPad path use the same order.
     */
    private void renderWithAeRender(AeRenderCallback callback, AeComposition aeComposition, AeComposition otherAeComposition) {
        AERenderExecute render = new AERenderExecute(context);

        if (!TextUtils.isEmpty(source.getBgVideo()))
            render.addVideoLayer(source.getBgVideo());

        render.addAeLayer(aeComposition);

        if (!TextUtils.isEmpty(source.getColorVideo()) && !TextUtils.isEmpty(source.getMaskVideo()))
            render.addMVLayer(source.getColorVideo(), source.getMaskVideo());

        if (otherAeComposition != null)
            render.addAeLayer(otherAeComposition);

        render.setOnAERenderProgressListener(new OnAERenderProgressListener() {
            // Remembers the last percent reported so identical values are not forwarded. Example:
            // 50 percent becomes 0.45 of the total progress.
            int lastProgress = 0;

            @Override
            public void onProgress(long timeUs, int percent) {
                if (render != null && callback != null && lastProgress != percent) {
                    lastProgress = percent;
                    callback.onProgress2(percent * 0.9f / 100.0f);
                }
            }
        });
        render.setOnAERenderCompletedListener(new OnAERenderCompletedListener() {

            @Override
            public void onCompleted(String dstPath) {
                // Rendering only produces the picture; the music is added afterwards by mixAudio,
                // which runs on the executor's output path.
                mixAudio(dstPath, callback);
            }
        });
        render.setOnAERenderErrorListener(new OnAERenderErrorListener() {
            @Override
            public void onError(String f) {
                if (callback != null) {
                    callback.onError("AE合成视频错误 AERenderExecute->" + f);
                }
            }
        });
        // If start returns false, the error is reported at once.
        if (!render.start()) {
            if (callback != null) {
                callback.onError("AE合成视频启动失败 AERenderExecute");
            }
        }
    }

    /**
     * Same layer stack as renderWithAeRender, except the background video is passed to the
     * constructor and output goes to outputPath. It must run after outputPath is set.
     */
    private void renderWithDrawPad(AeRenderCallback callback, AeComposition aeComposition, AeComposition otherAeComposition) {
        final DrawPadAEExecute render;
        if (!TextUtils.isEmpty(source.getBgVideo()))
            render = new DrawPadAEExecute(context, source.getBgVideo(), outputPath);
        else
            render = new DrawPadAEExecute(context, outputPath);

        render.addAeLayer(aeComposition);

        if (!TextUtils.isEmpty(source.getColorVideo()) && !TextUtils.isEmpty(source.getMaskVideo()))
            render.addMVLayer(source.getColorVideo(), source.getMaskVideo());

        if (otherAeComposition != null)
            render.addAeLayer(otherAeComposition);

        render.setDrawPadProgressListener(new onDrawPadProgressListener() {

            @Override
            public void onProgress(DrawPad v, long presentationTimeUs) {
                if (render != null && callback != null) {
                    // Ratio of presentation time to render duration, scaled into the first 90
                    // percent. Example: halfway through gives 0.45.
                    float progress = presentationTimeUs / (float) render.getDuration();
                    callback.onProgress2(progress * 0.9f); //合成视频取90% - 配音乐取10%
                }
            }
        });
        render.setDrawPadCompletedListener(new onDrawPadCompletedListener() {

            @Override
            public void onCompleted(DrawPad v) {
                // The executor is released before the audio pass starts.
                render.release();
                mixAudio(outputPath, callback);
            }
        });
        render.setDrawPadErrorListener(new onDrawPadErrorListener() {

            @Override
            public void onError(DrawPad v, int what) {
                // Cancels the executor, then reports the error code.
                render.cancel();
                if (callback != null) {
                    callback.onError("AE合成视频错误 DrawPadAEExecute-> what=" + what);
                }

            }
        });
        if (!render.start()) {
            if (callback != null) {
                callback.onError("AE合成视频启动失败 DrawPadAEExecute");
            }
        }
    }

    /**
     * Adds music to the rendered video at dstPath. Background music is added at the
     * original-volume setting, the video's own main audio layer is set to that same volume, and
     * extra music is added at its own volume.
     */
    private void mixAudio(final String dstPath, final AeRenderCallback callback) {
        try {
            final AudioPadExecute audioPadExecute = new AudioPadExecute(context, dstPath);
            if (!TextUtils.isEmpty(source.getBgMusic()))
                audioPadExecute.addAudioLayer(source.getBgMusic(), true, source.getExtraOrginVolume());
            AudioLayer audioLayer = audioPadExecute.getMainAudioLayer();
            if (audioLayer != null) {
                audioLayer.setVolume(source.getExtraOrginVolume());
            }
            if (!TextUtils.isEmpty(source.getExtraMusicPath())) {
                audioPadExecute.addAudioLayer(source.getExtraMusicPath(), true, source.getExtraMusicVolume());
            }
            audioPadExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String path) {
                    audioPadExecute.release();
                    // When the audio pass writes a different file, the silent intermediate video
                    // is deleted and only the mixed file is reported.
                    if (!dstPath.equals(path)) {
                        FileUtils2.delete(dstPath);
                    }
                    if (callback != null) {
                        callback.onCompleted2(path);
                    }
                }
            });
            audioPadExecute.setOnAudioPadProgressListener(new onAudioPadProgressListener() {

                MediaInfo mediaInfo;

                @Override
                public void onProgress(AudioPad audioPad, long presentationTimeUs) {
                    if (callback != null) {
                        // MediaInfo is created and prepared once, on the first progress event.
                        // Progress maps into the final 10 percent. Example: 3 s into a 10 s video
                        // gives 0.3·0.1 + 0.9 = 0.93. Nothing is reported while vDuration is 0 or
                        // less.
                        if (mediaInfo == null) {
                            mediaInfo = new MediaInfo(dstPath);
                            mediaInfo.prepare();
                        }
                        if (mediaInfo.vDuration > 0) {
                            float progress = presentationTimeUs / 1000000.0f / mediaInfo.vDuration;
                            callback.onProgress2(progress * 0.1f + 0.9f); //合成视频取90% - 配音乐取10%
                        }
                    }
                }
            });
            audioPadExecute.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the composed template in an AECompositionView sized to fit sw×sh. It returns early
     * without a source or a view.
     */
    public void startPreview(final AECompositionView view, int sw, int sh) {
        if (source == null || view == null) {
            return;
        }
        int w = source.getW();
        int h = source.getH();
        //如果预览界面的尺寸小于视频的尺寸，把预览时的分辨率调低，
        if (w > sw) {
            h = source.getH() * sw / source.getW();
            w = sw;
        }
        if (h > sh) {
            w = w * sh / h;
            h = sh;
        }
        // Set before loading so the view's drawing size is fixed before any layer is added.
        view.setDrawPadSize(w, h, null);

        // Loads one or two compositions like startRender. This callback indexes compositions[0]
        // without checking for an empty result.
        AeCompositionLoader.load(context, TextUtils.isEmpty(source.getAeJson_2()) ? new String[]{source.getAeJson()} : new String[]{source.getAeJson(), source.getAeJson_2()},
                new AeCompositionCallback() {
                    @Override
                    public void onLoaded(AeComposition[] compositions) {
                        AeComposition otherAeComposition = null;
                        AeComposition aeComposition = compositions[0];
                        if (compositions.length == 2)
                            otherAeComposition = compositions[1];

                        // Background video is added as the first layer; a failure to open it is
                        // printed and the preview continues without it.
                        if (!TextUtils.isEmpty(source.getBgVideo())) {
                            try {
                                //AE预览时先加一层视频
                                view.addFirstLayer(source.getBgVideo());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each composition is bound before it is added to the view, and the second
                        // one only when it was loaded.
                        bindElements(aeComposition, source, false);
                        //加AEComposition
                        view.addSecondLayer(aeComposition);

                        //颜色视频和遮罩视频都不为空时加一个MV视频层
                        if (!TextUtils.isEmpty(source.getColorVideo()) && !TextUtils.isEmpty(source.getMaskVideo()))
                            view.addThirdLayer(source.getColorVideo(), source.getMaskVideo());

                        if (otherAeComposition != null) {
                            bindElements(otherAeComposition, source, true);
                            view.addForthLayer(otherAeComposition);
                        }

                        // Preview starts here once the view's layout is valid; startPreview is
                        // called again after the audio layers are attached.
                        if (view.isLayoutValid()) {
                            view.startPreview();
                        }

                        // The composition's own audio and the background music both use the
                        // original-volume setting, and extra music uses its own volume.
                        AudioLayer audioLayer = view.getAEAudioLayer();
                        if (audioLayer != null) {
                            audioLayer.setVolume(source.getExtraOrginVolume());
                        }
                        if (!TextUtils.isEmpty(source.getBgMusic())) {
                            audioLayer = view.addAudioLayer(source.getBgMusic(), true);
                            if (audioLayer != null) {
                                audioLayer.setVolume(source.getExtraOrginVolume());
                            }
                        }
                        if (!TextUtils.isEmpty(source.getExtraMusicPath())) {
                            audioLayer = view.addAudioLayer(source.getExtraMusicPath(), true);
                            if (audioLayer != null) {
                                audioLayer.setVolume(source.getExtraMusicVolume());
                            }
                        }

                        view.startPreview();
                    }
                });
    }

    /**
     * Returns the first element whose eid equals valueId, or null when no source or elements exist
     * or nothing matches. valueId must be non-null because equals is called on it.
     */
    public BrareToAeSource.ElementsBean findElementById(String valueId) {
        if (source != null && source.getElements() != null && source.getElements().size() > 0) {
            for (BrareToAeSource.ElementsBean element : source.getElements()) {
                if (valueId.equals(element.getEid())) {
                    return element;
                }
            }
        }
        return null;
    }

    public AEMaterial getMaterial() {
        return material;
    }

    public BrareToAeSource getSource() {
        return source;
    }

    public String getWorkDir() {
        return workDir;
    }

    /**
     * Lookup goes to the static fontCache, gated only on the current fonts list being non-null, so
     * a name cached by an earlier template can also match.
     */
    public TextFont findFont(String name) {
        return fonts != null ? fontCache.get(name) : null;
    }

    public List<TextFont> getFonts() {
        return fonts;
    }

    public boolean isHasFilters() {
        return hasFilters;
    }

    /**
     * Treats filePath as a zip archive to extract.
     */
    public void loadTemplate(String filePath) {
        loadTemplateFile(filePath,false);
    }

    /**
     * isLocal true means filePath is already an extracted folder and becomes workDir as-is.
     * Otherwise the archive is extracted into LanSongFileUtil.getPath() plus the archive's base
     * name and "/", after deleting any older copy.
     */
    public void loadTemplateFile(String filePath,boolean isLocal) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils2.showShort("资源路径无效");
            return;
        }
        hasFilters = false;
        workDir = LanSongFileUtil.getPath() + FileUtils2.getFileNameNoExtension(filePath) + "/";
        if(!isLocal){
            if (FileUtils2.isFileExists(workDir)) {
                FileUtils2.delete(workDir);
            }
        }
        if (isLocal||  ZipUtils.unzipFile(filePath, workDir)) {
            if (isLocal) {
                workDir = filePath;
            }

            File indexJson = null;
            // Picks the first .json file whose base name is "index" or does not contain "_ae".
            // With "index.json" and "a_ae.json" only index.json qualifies; with several qualifying
            // files, listFiles order decides.
            for (File file : new File(workDir).listFiles()) {
                if (file.getAbsolutePath().endsWith(".json")) {
                    String fileName = FileUtils2.getFileNameNoExtension(file);
                    if ("index".equals(fileName) || !fileName.contains("_ae")) {
                        indexJson = file;
                        break;
                    }
                }
            }
            // Without an index file all state is reset and nothing is loaded.
            if (indexJson == null) {
                ToastUtils2.showShort("未找到index.json配置文件");
                reset();
                return;
            }

            // Each check below runs only while result is still true, so the first failure skips
            // every later check; reset is called at the end.
            boolean result = true;
            //解析模板数据
            source = JsonUtils.fromJson(TextFileUtils.readFile2String(indexJson), BrareToAeSource.class);

            // aeJson is required. The other top-level files may be blank, and each one that is
            // present must exist inside workDir before it is rewritten to workDir + name.
            if (result && (result = checkFieldFile(source.getAeJson(), false, "aeJson"))) {
                source.setAeJson(workDir + source.getAeJson());
            }
            if (result && (result = checkFieldFile(source.getAeJson_2(), true, ""))) {
                if (!TextUtils.isEmpty(source.getAeJson_2())) {
                    source.setAeJson_2(workDir + source.getAeJson_2());
                }
            }
            if (result && (result = checkFieldFile(source.getBgMusic(), true, ""))) {
                if (!TextUtils.isEmpty(source.getBgMusic())) {
                    source.setBgMusic(workDir + source.getBgMusic());
                }
            }
            if (result && (result = checkFieldFile(source.getColorVideo(), true, ""))) {
                if (!TextUtils.isEmpty(source.getColorVideo())) {
                    source.setColorVideo(workDir + source.getColorVideo());
                }
            }
            if (result && (result = checkFieldFile(source.getMaskVideo(), true, ""))) {
                if (!TextUtils.isEmpty(source.getMaskVideo())) {
                    source.setMaskVideo(workDir + source.getMaskVideo());
                }
            }
            if (result && (result = checkFieldFile(source.getBgVideo(), true, ""))) {
                if (!TextUtils.isEmpty(source.getBgVideo())) {
                    source.setBgVideo(workDir + source.getBgVideo());
                }
            }

            //编辑区域
            if (result) {
                // Editor ranges with no editor elements are dropped first. Each remaining range
                // needs a preview image inside workDir, and every editor element needs an eid that
                // matches an element.
                if (source.getEditors() != null && source.getEditors().size() > 0) {
                    List<BrareToAeSource.RangesBean> rangesBeans = new ArrayList<>();
                    for (BrareToAeSource.RangesBean rangesBean : source.getEditors()) {
                        if (rangesBean.getEditorElements() != null && rangesBean.getEditorElements().size() > 0) {
                            rangesBeans.add(rangesBean);
                        }
                    }
                    source.setEditors(rangesBeans);

                    for (BrareToAeSource.RangesBean rangesBean : source.getEditors()) {
                        // A missing preview image stops the whole check; a bad eid only marks the
                        // load as failed and moves on to the next range.
                        if (checkFieldFile(rangesBean.getPreviewImage(), false, "previewImage")) {
                            rangesBean.setPreviewImage(workDir + rangesBean.getPreviewImage());

                            if (rangesBean.getEditorElements() != null && rangesBean.getEditorElements().size() > 0) {
                                boolean pass = true;
                                for (BrareToAeSource.RangesBean.RangeElementsBean rangeElementsBean : rangesBean.getEditorElements()) {
                                    if (!TextUtils.isEmpty(rangeElementsBean.getEid())) {
                                        rangeElementsBean.setRelateElement(findElementById(rangeElementsBean.getEid()));
                                        if (rangeElementsBean.getRelateElement() == null) {
                                            ToastUtils2.showShort("未找到eid=" + rangeElementsBean.getEid() + "对应的element");
                                            pass = false;
                                            break;
                                        }
                                    } else {
                                        ToastUtils2.showShort("editorElement里的eid字段不能为空");
                                        pass = false;
                                        break;
                                    }
                                }
                                //标记失败后继续检查其余编辑区域
                                if (!pass) {
                                    result = false;
                                }
                            } else {
                                ToastUtils2.showShort("editorElements字段不能为空");
                                result = false;
                                break;
                            }
                        } else {
                            result = false;
                            break;
                        }
                    }
                } else {
                    ToastUtils2.showShort("editors字段不能为空");
                    result = false;
                }
            }

            // Element checks: image and video names are optional but must exist inside workDir,
            // and width and height must be positive. Text types "1" and "2" also need fontSize and
            // fontColor.
            if (result) {
                if (source.getElements() != null && source.getElements().size() > 0) {
                    for (BrareToAeSource.ElementsBean element : source.getElements()) {
                        if (checkFieldFile(element.getImageName(), true, "")) {
                            if (!TextUtils.isEmpty(element.getImageName())) {
                                element.setImageName(workDir + element.getImageName());
                            }
                            if (checkFieldFile(element.getVideoName(), true, "")) {
                                if (!TextUtils.isEmpty(element.getVideoName())) {
                                    element.setVideoName(workDir + element.getVideoName());
                                }

                                if (element.getW() <= 0 || element.getH() <= 0) {
                                    ToastUtils2.showShort("eid=" + element.getEid() + "的element没有设置宽高");
                                    result = false;
                                    break;
                                }

                                if ("1".equals(element.getType()) || "2".equals(element.getType())) {
                                    if (TextUtils.isEmpty(element.getFontColor()) || TextUtils.isEmpty(element.getFontSize())) {
                                        ToastUtils2.showShort("eid=" + element.getEid() + "里的 fontSize和fontColor不能为空");
                                        result = false;
                                        break;
                                    }

                                    // Converts the flat element fields into the ShotImageTextStyle
                                    // that renderTextBitmap and the rich-text helper read.
                                    ShotImageTextStyle textStyle = new ShotImageTextStyle();
                                    textStyle.setPhotoDesc(element.getText());
                                    textStyle.setColor(element.getFontColor());
                                    // The font is applied only when findFont finds it, which
                                    // requires parseFonts to have run before this load.
                                    if (!TextUtils.isEmpty(element.getFontName())) {
                                        TextFont font = findFont(element.getFontName());
                                        if (font != null) {
                                            textStyle.setFontName(font.getFont_name());
                                            textStyle.setTypeface(font.getLocalFileName());
                                            textStyle.setTypeFaceFilePath(font.getLocalFilePath());
                                        }
                                    }
                                    textStyle.setVerticalAlign(element.getVerticalAlign());
                                    textStyle.setAlign(element.getAlign());

                                    float fontSize = Float.parseFloat(element.getFontSize()) / 0.6f; //与renderTextBitmap中的0.6倍字号对应
                                    textStyle.setSize(DensityUtils.px2sp(fontSize));

                                    // Missing or unparsable numbers fall back to defaults: stroke
                                    // width 6, shadow opacity 1, and 0 for line spacing and letter
                                    // spacing.
                                    textStyle.setBorderColor(element.getTextStrokeColor());
                                    textStyle.setBorderWidth(NumberFormatter.toFloat(element.getTextStrokeWidth(), 6.0f));
                                    textStyle.setShadowType(element.getTextProjectionType());
                                    if (!TextUtils.isEmpty(element.getTextProjectionType())) {
                                        int dx = 0;
                                        int dy = 0;
                                        float radius = 0;
                                        // Shadow presets: "1" offsets by 8,8 with radius 8; "2"
                                        // offsets by 6,6 with radius 0.1; "3" has no offset and
                                        // radius 16. Any other value leaves all three at 0.
                                        switch (element.getTextProjectionType()) {
                                            case "1":
                                                dx = 8;
                                                dy = 8;
                                                radius = 8;
                                                break;
                                            case "2":
                                                dx = 6;
                                                dy = 6;
                                                radius = 0.1f;
                                                break;
                                            case "3":
                                                dx = 0;
                                                dy = 0;
                                                radius = 16;
                                                break;
                                        }
                                        textStyle.setShadowDx(dx);
                                        textStyle.setShadowDy(dy);
                                        textStyle.setShadowRadius(radius);
                                    }
                                    textStyle.setShadowColor(element.getTextProjectionColor());
                                    textStyle.setShadowAlpha(NumberFormatter.toFloat(element.getTextProjectionOpacity(), 1));
                                    textStyle.setLineSpaceAdd(NumberFormatter.toFloat(element.getLineSpace(), 0));

                                    textStyle.setLetterSpace(NumberFormatter.toFloat(element.getLetterSpace(), 0));
                                    // Each style flag is on only when its field is exactly "1".
                                    textStyle.setTxtStyleUnderline("1".equals(element.getTextUnderline()));
                                    textStyle.setTxtStyleDeleteLine("1".equals(element.getTextDeleteLine()));
                                    textStyle.setTxtStyleItalics("1".equals(element.getTextTilt()));
                                    textStyle.setTxtStyleBold("1".equals(element.getTextThicker()));
                                    element.setTextStyle(textStyle);
                                }

                                // subEids lists eids separated by "$$". Each element matching one
                                // becomes a sub-element of this one and points back to it; an eid
                                // listed twice adds the same element twice.
                                if (!TextUtils.isEmpty(element.getSubEids())) {
                                    String[] eidChild = element.getSubEids().split("\\$\\$");
                                    if (eidChild != null && eidChild.length > 0) {
                                        for (BrareToAeSource.ElementsBean elementChild : source.getElements()) {
                                            for (String eid : eidChild) {
                                                if (eid.equals(elementChild.getEid())) {
                                                    elementChild.getExtraImgInfo().setRelateMainElement(element);
                                                    element.getExtraImgInfo().getRelateSubElements().add(elementChild);
                                                }
                                            }
                                        }
                                    }
                                }

                                // An action that resolves to ERROR or UNSPPORT shows its
                                // description and fails the load, but the loop goes on checking
                                // the remaining elements. An MS_FILTERS action in either step sets
                                // hasFilters.
                                if (!TextUtils.isEmpty(element.getActionType())) {
                                    //解析动作类型
                                    AEActionType actionType = AEActionType.getAction(element.getActionType(), element.getActionParam());
                                    if (actionType == AEActionType.ERROR || actionType == AEActionType.UNSPPORT) {//不支持则标记失败
                                        ToastUtils2.showShort(actionType.typeDesc);
                                        result = false;
                                    }
                                    if (actionType == AEActionType.MS_FILTERS) {
                                        hasFilters = true;
                                    }
                                    if (!TextUtils.isEmpty(element.getActionTypeStep2())) {
                                        AEActionType actionTypeStep2 = AEActionType.getAction(element.getActionTypeStep2(), element.getActionParamStep2());
                                        if (actionTypeStep2 == AEActionType.ERROR || actionTypeStep2 == AEActionType.UNSPPORT) {//不支持则标记失败
                                            ToastUtils2.showShort(actionTypeStep2.typeDesc);
                                            result = false;
                                        }
                                        if (actionTypeStep2 == AEActionType.MS_FILTERS) {
                                            hasFilters = true;
                                        }
                                    }
                                }
                            } else {
                                result = false;
                                break;
                            }
                        } else {
                            result = false;
                            break;
                        }
                    }
                } else {
                    ToastUtils2.showShort("elements字段不能为空");
                    result = false;
                }
            }
            // Only a fully valid template keeps its state, with both volumes defaulting to 1. Any
            // failure clears everything through reset.
            if (result) {//设置默认音量
                source.setExtraMusicVolume(1);
                source.setExtraOrginVolume(1);
            } else {
                reset();
            }
        } else {
            // When extraction fails, the archive itself is deleted.
            FileUtils2.delete(filePath);
            ToastUtils2.showShort("解压失败，请检查资源文件是否有误或者内存是否充足");
        }
    }

    /**
     * Gathers MediaInfo.checkFile output for every element video and for the extra music, and logs
     * it in one error-level entry.
     */
    public void logVideoInfo() {
        if (source != null && source.getElements() != null) {
            StringBuffer sb = new StringBuffer();
            for (BrareToAeSource.ElementsBean element : source.getElements()) {
                if (!TextUtils.isEmpty(element.getVideoName())) {
                    sb.append(MediaInfo.checkFile(element.getVideoName()));
                }
            }
            if (!TextUtils.isEmpty(source.getExtraMusicPath())) {
                sb.append(MediaInfo.checkFile(source.getExtraMusicPath()));
            }
            LogUtils.e("AE选择音视频文件信息：\n" + sb.toString());
        }

    }

    /**
     * Blank names pass only when canBeBlank is true; otherwise a toast names the field. A
     * non-blank name must resolve inside workDir and exist as a file.
     */
    private boolean checkFieldFile(String fileName, boolean canBeBlank, String fieldDesc) {
        if (TextUtils.isEmpty(fileName)) {
            if (canBeBlank) {
                return true;
            } else {
                ToastUtils2.showShort(fieldDesc + "字段不能为空");
                return false;
            }
        }
        if (isInsideWorkDir(fileName) && FileUtils2.isFileExists(workDir + fileName)) {
            return true;
        } else {
            ToastUtils2.showShort("未在当前目录下找到" + fileName + "+文件");
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before comparing. Appending the separator
     * stops "/a/work2/x" from counting as inside "/a/work". Example: "../x.png" resolves outside
     * and returns false. An IOException also returns false.
     */
    private boolean isInsideWorkDir(String fileName) {
        try {
            String base = new File(workDir).getCanonicalPath();
            String target = new File(workDir + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same pan and zoom setup as setupZoomView, except it does not overwrite the AeImgInfo's image
     * size or paths; it relies on the values already stored there.
     */
    public void setupZoomViewLite(Activity activity, final BrareToAeSource.ElementsBean element, final GestureFrameLayout frameLayout, final float parentViewWidth, final float parentViewHeight) {
        final AeImgInfo orgImgInfo = element.getExtraImgInfo();
        orgImgInfo.setParentViewHeight(parentViewHeight);
        orgImgInfo.setParentViewWidth(parentViewWidth);

        final ImageView imageView = new ImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!orgImgInfo.isCutOutModel()) {
            frameLayout.setBackgroundColor(Color.BLACK);
        }

        final int orgImageHeight = orgImgInfo.getOrgImgH();
        final int orgImageWidth = orgImgInfo.getOrgImgW();

        final float minScale;
        // minScale is the zoom at which the fitted image covers the whole view. Example: image
        // 1000×2000 in a 300×400 view shows at 200×400, and minScale = 2000·300/(1000·400) = 1.5
        // fills the 300 width.
        if (orgImageHeight / (float) orgImageWidth > parentViewHeight / parentViewWidth) { //高需要贴合
            float imageDisplayedWidth = orgImageWidth * parentViewHeight / orgImageHeight; // 原始宽高比占parentViewHeight以内高度所对应的宽度
            minScale = orgImageHeight * parentViewWidth / (orgImageWidth * parentViewHeight);
                /*
                画布位置居中,图片保留原始宽高比填充至最大，所以图片高度不变，宽度按照缩放比例。
                 */
            params.width = (int) imageDisplayedWidth;
            params.height = (int) parentViewHeight;
        } else {// 宽需要贴合
            float imageDisplayedHeight = orgImageHeight * parentViewWidth / orgImageWidth;
            minScale = orgImageWidth * parentViewHeight / (orgImageHeight * parentViewWidth);
                /*
                画布位置居中,图片保留原始宽高比填充至最大，所以图片宽度不变，高度按照缩放比例。
                 */
            params.width = (int) parentViewWidth;
            params.height = (int) imageDisplayedHeight;
        }
        imageView.setLayoutParams(params);
        frameLayout.addView(imageView);

        //有初始信息时按父布局高度比例换算缩放参数
        if (orgImgInfo.getInitInfo() != null) {
            // Stored translations are rescaled by the ratio of the new to the old parent height
            // only; the zoom ratio is kept. Example: old height 400 and new height 800 double both
            // translations.
            float scaleH = parentViewHeight / orgImgInfo.getInitInfo().getParentViewHeight();
            orgImgInfo.setNeedReset(false, orgImgInfo.getInitInfo().getZoomTempRatio(), orgImgInfo.getInitInfo().getZoomTempTransX() * scaleH, orgImgInfo.getInitInfo().getZoomTempTransY() * scaleH);

            orgImgInfo.setInitInfo(null); //置空原始信息
        }
        final Settings settings = frameLayout.getController().getSettings();
        // The maximum zoom is the larger of 6 and minScale, so panning is never capped below the
        // cover zoom.
        settings.setMaxZoom(!(6.0f > minScale) ? minScale : 6.0f);  //根据图片当前宽高比例适配适当的最大比例
        // Cut-out images may shrink to half size and move freely; other images stay at least at 1
        // and inside normal bounds.
        settings.setMinZoom(orgImgInfo.isCutOutModel() ? 0.5f : 1f);
        settings.setBoundsType(orgImgInfo.isCutOutModel() ? Settings.Bounds.NONE : Settings.Bounds.NORMAL);
        settings.setDoubleTapZoom(minScale);

        frameLayout.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onUpOrCancel(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                com.alexvasilkov.gestures.State state = frameLayout.getController().getState().copy();

                // At zoom 1 the state animates through a 0-degree rotation about the centre, which
                // leaves it unchanged; at any other zoom it animates back to 1 around the view
                // centre. Returning true consumes the double tap.
                if (state.getZoom() == 1.0f) {
                    state.rotateBy(0.0f, parentViewWidth / 2, parentViewHeight / 2); //固定中点
                    frameLayout.getController().animateStateTo(state);
                } else {
                    state.zoomTo(1.0f, parentViewWidth / 2, parentViewHeight / 2); //固定中点
                    frameLayout.getController().animateStateTo(state);
                }
                return true;
            }

        });
        // Translation that centres the image at minScale. Example: minScale 1.5 in a 300×400 view
        // gives offsets of −75 and −100.
        final float offsetX = (1 - minScale) * parentViewWidth / 2;
        final float offsetY = (1 - minScale) * parentViewHeight / 2;

        // Bound to the calling thread's looper, so this must run on a thread that has one. The 50
        // ms delay lets the added view be laid out before the gesture state is changed.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A negative current ratio means no zoom has been saved yet, so the view animates
                // to the cover zoom, centred. Otherwise the saved translation and zoom are applied
                // at once without animation.
                Glide.with(BaseApplication.getInstance()).load(orgImgInfo.getOrgPath()).into(imageView);

                //界面初始状态，加载后，缩放比例显示最小，居中
                if (orgImgInfo.getZoomCurRatio() < 0) {
                    com.alexvasilkov.gestures.State state = frameLayout.getController().getState().copy();

                    state.zoomTo(minScale, parentViewWidth / 2, parentViewHeight / 2); //固定中点
                    state.translateTo(offsetX, offsetY); //偏移
                    frameLayout.getController().animateStateTo(state);
                } else {
                    frameLayout.getController().getState().set(orgImgInfo.getZoomCurTransX(), orgImgInfo.getZoomCurTransY(), orgImgInfo.getZoomCurRatio(), 0);
                    frameLayout.getController().updateState();
                }

                //需要reset时更新一下最新的手势参数
                if (orgImgInfo.isNeedReset()) {
                    // Stores the state just applied as the new baseline and clears the reset
                    // request.
                    orgImgInfo.setNeedReset(false, frameLayout.getController().getState().getZoom(), frameLayout.getController().getState().getX(), frameLayout.getController().getState().getY());
                }
            }
        }, 50);

    }

    /**
     * Before the shared zoom setup, copies the element's size into AeImgInfo as the original image
     * dimensions and its image name into both path fields. The fit and export maths therefore use
     * the element frame's aspect ratio rather than the decoded image's.
     */
    public void setupZoomView(Activity activity, final BrareToAeSource.ElementsBean element, final GestureFrameLayout frameLayout, final float parentViewWidth, final float parentViewHeight) {
        final AeImgInfo orgImgInfo = element.getExtraImgInfo();
        orgImgInfo.setParentViewHeight(parentViewHeight);
        orgImgInfo.setParentViewWidth(parentViewWidth);
        orgImgInfo.setOrgImgH((int) element.getH());
        orgImgInfo.setOrgImgW((int) element.getW());
        orgImgInfo.setOriginalImgPath(element.getImageName());
        orgImgInfo.setOrgPath(element.getImageName());

        final ImageView imageView = new ImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!orgImgInfo.isCutOutModel()) {
            frameLayout.setBackgroundColor(Color.BLACK);
        }

        final int orgImageHeight = orgImgInfo.getOrgImgH();
        final int orgImageWidth = orgImgInfo.getOrgImgW();

        final float minScale;
        // Same cover-zoom rule as setupZoomViewLite, applied to the element-sized dimensions just
        // stored.
        if (orgImageHeight / (float) orgImageWidth > parentViewHeight / parentViewWidth) { //高需要贴合
            float imageDisplayedWidth = orgImageWidth * parentViewHeight / orgImageHeight; // 原始宽高比占parentViewHeight以内高度所对应的宽度
            minScale = orgImageHeight * parentViewWidth / (orgImageWidth * parentViewHeight);
                /*
                画布位置居中,图片保留原始宽高比填充至最大，所以图片高度不变，宽度按照缩放比例。
                 */
            params.width = (int) imageDisplayedWidth;
            params.height = (int) parentViewHeight;
        } else {// 宽需要贴合
            float imageDisplayedHeight = orgImageHeight * parentViewWidth / orgImageWidth;
            minScale = orgImageWidth * parentViewHeight / (orgImageHeight * parentViewWidth);
                /*
                画布位置居中,图片保留原始宽高比填充至最大，所以图片宽度不变，高度按照缩放比例。
                 */
            params.width = (int) parentViewWidth;
            params.height = (int) imageDisplayedHeight;
        }
        imageView.setLayoutParams(params);
        frameLayout.addView(imageView);

        //有初始信息时按父布局高度比例换算缩放参数
        if (orgImgInfo.getInitInfo() != null) {
            float scaleH = parentViewHeight / orgImgInfo.getInitInfo().getParentViewHeight();
            orgImgInfo.setNeedReset(false, orgImgInfo.getInitInfo().getZoomTempRatio(), orgImgInfo.getInitInfo().getZoomTempTransX() * scaleH, orgImgInfo.getInitInfo().getZoomTempTransY() * scaleH);

            orgImgInfo.setInitInfo(null); //置空原始信息
        }
        final Settings settings = frameLayout.getController().getSettings();
        settings.setMaxZoom(!(6.0f > minScale) ? minScale : 6.0f);  //根据图片当前宽高比例适配适当的最大比例
        settings.setMinZoom(orgImgInfo.isCutOutModel() ? 0.5f : 1f);
        settings.setBoundsType(orgImgInfo.isCutOutModel() ? Settings.Bounds.NONE : Settings.Bounds.NORMAL);
        settings.setDoubleTapZoom(minScale);

        frameLayout.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onUpOrCancel(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                com.alexvasilkov.gestures.State state = frameLayout.getController().getState().copy();

                if (state.getZoom() == 1.0f) {
                    state.rotateBy(0.0f, parentViewWidth / 2, parentViewHeight / 2); //固定中点
                    frameLayout.getController().animateStateTo(state);
                } else {
                    state.zoomTo(1.0f, parentViewWidth / 2, parentViewHeight / 2); //固定中点
                    frameLayout.getController().animateStateTo(state);
                }
                return true;
            }

        });
        // Offsets that centre the image at minScale, applied in the delayed runnable below when no
        // zoom has been saved yet.
        final float offsetX = (1 - minScale) * parentViewWidth / 2;
        final float offsetY = (1 - minScale) * parentViewHeight / 2;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Glide.with(BaseApplication.getInstance()).load(orgImgInfo.getOrgPath()).into(imageView);

                //界面初始状态，加载后，缩放比例显示最小，居中
                if (orgImgInfo.getZoomCurRatio() < 0) {
                    com.alexvasilkov.gestures.State state = frameLayout.getController().getState().copy();

                    state.zoomTo(minScale, parentViewWidth / 2, parentViewHeight / 2); //固定中点
                    state.translateTo(offsetX, offsetY); //偏移
                    frameLayout.getController().animateStateTo(state);
                } else {
                    frameLayout.getController().getState().set(orgImgInfo.getZoomCurTransX(), orgImgInfo.getZoomCurTransY(), orgImgInfo.getZoomCurRatio(), 0);
                    frameLayout.getController().updateState();
                }

                //需要reset时更新一下最新的手势参数
                if (orgImgInfo.isNeedReset()) {
                    orgImgInfo.setNeedReset(false, frameLayout.getController().getState().getZoom(), frameLayout.getController().getState().getX(), frameLayout.getController().getState().getY());
                }
            }
        }, 50);

    }

    /**
     * Progress is reported as one value from 0 toward 1 across both the render and mix stages;
     * onCompleted2 receives the final mixed file, and onError receives a message naming the
     * executor that failed.
     */
    public interface AeRenderCallback {
        void onProgress2(float progress);

        void onCompleted2(String dstPath);

        void onError(String errorMsg);
    }
}
