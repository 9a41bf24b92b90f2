/*
 * Describes styled text in draft form and converts it to and from the engine's ShotImageTextStyle.
 * The public constructor reads a style, its optional gradient template JSON and its per-word
 * styles. getStyle reverses this, scaling sizes back to engine units and attaching the template's
 * shader images to the whole text and to each word. A TextInfo forms a one-level tree through
 * singleWordList. The font helpers walk that tree recursively to collect fonts to upload, list
 * download links and point local paths at downloaded files.
 */
package com.syriRa.VCore.entity.draft.music_template;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.android.anima.model.ShotImageTextStyle;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syriRa.VCore.activity.edit.widget.TextGradientPresets;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.GradientItem;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextInfo implements Serializable {
    /**
     * 文字内容
     */
    public String textContent;

    /**
     * 文字描边颜色
     */
    public String strokeColor;
    /**
     * 线宽
     */
    public double strokeWidth;
    /**
     * 字体大小
     */
    public double textFontSize;
    /**
     * 背景色
     */
    public String textBgColor;
    /**
     * 字体颜色
     */
    public String textFontColor;
    /**
     * 字体名称
     */
    public String textFontName;
    /**
     * 字体文件路径
     */
    public String localFontPath;

    /**
     * 下载字体的地址。
     */
    public String textFontUrl;

    /**
     * 字间距（比例关系）
     */
    public double wordSpacing;
    /**
     * 行间距（比例关系）
     */
    public double lineSpacing;

    /**
     * 0居左，1居中，2居右
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * 对齐方式
     */
    public int textAlignment;
    /**
     * 字体加粗
     */
    public boolean isBold;
    /**
     * 字体下划线
     */
    public boolean isUnderLine;
    /**
     * 字体中线横线样式
     */
    public boolean isCenterLine;
    /**
     * 字体阴影配置
     */
    public int shadowType;
    /**
     * 阴影透明度
     */
    public double shadowAlpha;

    /**
     * 阴影颜色
     */
    public String shadowColor;

    /**
     * 字体倾斜
     */
    public boolean isTilt;

    /**
     * Per-word entries built by the private constructor leave this list null, so every walk over
     * it checks for null.
     */
    public List<TextInfo> singleWordList;//单字数据

    /**
     * Null when the style has no gradient JSON or the JSON fails to parse; per-word entries built
     * by the private constructor leave it null.
     */
    public WordTemplate wordTemplate;//字体模板数据


    public TextInfo(ShotImageTextStyle textStyle) {
        // Base fields are copied first, and the word list is created here, so a TextInfo built by
        // this constructor starts with a non-null list.
        parseBaseProperty(this, textStyle);
        this.singleWordList = new ArrayList<>();
        if (!TextUtils.isEmpty(textStyle.getGradientItemJson())) {
            // Malformed gradient JSON is only logged, which leaves wordTemplate null so the text
            // still loads without a template.
            try {
                GradientItem gradientItem = new Gson().fromJson(textStyle.getGradientItemJson(), GradientItem.class);
                wordTemplate = new WordTemplate(gradientItem);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        if (textStyle.getWordStyles() != null) {
            for (ShotImageTextStyle wordStyleItem : textStyle.getWordStyles()) {
                // Word entries get only the base properties, with no template and no nested word
                // list.
                TextInfo textInfoWordItem = new TextInfo();
                parseBaseProperty(textInfoWordItem, wordStyleItem);
                singleWordList.add(textInfoWordItem);
            }
        }
    }

    /**
     * Used only for per-word entries; its fields start at Java defaults.
     */
    private TextInfo() {
    }

    public ShotImageTextStyle getStyle() {
        ShotImageTextStyle textStyle = new ShotImageTextStyle();
        textStyle.setPhotoDesc(textContent);
        textStyle.setBorderColor(strokeColor);
        // Stored ratios are scaled back to engine units. Stroke is multiplied by 20, and font size
        // by 200 clamped to 10..200, so 0.5 gives 100, 2.0 gives 200 and 0.01 gives 10.
        textStyle.setBorderWidth((float) strokeWidth * 20);
        textStyle.setSize((float) Math.max(Math.min(textFontSize * 200, 200), 10));
        textStyle.setTxtBgColor(textBgColor);
        textStyle.setColor(textFontColor);
        textStyle.setFontName(textFontName);
        textStyle.setTypeFaceFilePath(localFontPath);
        // Spacing is stored as a fraction and passes through a whole percent on the way back, so
        // 0.257 becomes 25 percent before the engine conversion.
        textStyle.setLetterSpace(ShotImageTextStyle.letterSpacePercentToValue((int) (wordSpacing * 100)));
        textStyle.setLineSpaceAdd(ShotImageTextStyle.rowSpacePercentToValue((int) (lineSpacing * 100)));
        textStyle.setShadowType(Integer.toString(shadowType));
        textStyle.setShadowAlpha((float) shadowAlpha);
        textStyle.setShadowColor(shadowColor);
        // Fills the shadow offsets and blur from the type; types other than 0 to 3 leave them
        // unset.
        setShadowProperty(shadowType, textStyle);
        textStyle.setTxtStyleItalics(isTilt);
        textStyle.setTxtStyleBold(isBold);
        textStyle.setTxtStyleUnderline(isUnderLine);
        textStyle.setTxtStyleDeleteLine(isCenterLine);

        textStyle.setAlign(uniformToAlign(textAlignment));

        List gradientItemList = null;
        if (wordTemplate != null) {
            // A nonzero templateType picks a preset gradient by index. That preset's word_style
            // list becomes the starting list, and the per-word styles are appended to it. Template
            // type 0 starts from an empty list.
            if (wordTemplate.templateType != 0) {
                GradientItem gradientItem = TextGradientPresets.buildGradientItems().get(wordTemplate.templateType);
                gradientItemList = gradientItem.getWord_style();
            }
            textStyle.setShaderPath(wordTemplate.getLocalMaskImg());
            textStyle.setBorderShaderImg(wordTemplate.getStrokeImg());
        }
        if (gradientItemList == null) {
            gradientItemList = new ArrayList<>();
        }
        if (singleWordList != null) {
            for (TextInfo item : singleWordList) {
                // Each word is converted through its own getStyle and then gets the parent's
                // template images, since word entries carry no template of their own.
                ShotImageTextStyle wordStyle = item.getStyle();
                if (wordTemplate != null) {
                    wordStyle.setShaderPath(wordTemplate.getLocalMaskImg());
                    wordStyle.setBorderShaderImg(wordTemplate.getStrokeImg());
                }
                gradientItemList.add(wordStyle);
            }
        }
        textStyle.setWordStyles(gradientItemList);
        return textStyle;
    }

    /**
     * 设置字体阴影位置和模糊大小数据
     *
     * @param shadowType 阴影效果
     */
    private void setShadowProperty(int shadowType, ShotImageTextStyle textStyle) {
        switch (Integer.toString(shadowType)) {
            case "0":
                textStyle.setShadowDx(0);
                textStyle.setShadowDy(0);
                textStyle.setShadowRadius(0);
                break;
            case "1": //膨胀
                textStyle.setShadowDx(8);
                textStyle.setShadowDy(8);
                textStyle.setShadowRadius(8);
                break;
            case "2"://投影
                textStyle.setShadowDx(6);
                textStyle.setShadowDy(6);
                textStyle.setShadowRadius(0.1f);
                break;
            case "3"://外发光
                textStyle.setShadowDx(0);
                textStyle.setShadowDy(0);
                textStyle.setShadowRadius(16);
                break;
        }
    }

    /**
     * 获取需要上传字体的文字信息列表
     */
    public void getNeedUploadTypefaceTextInfo(List<TextInfo> needUploadFontList) {
        // A font is queued for upload only when it is not the literal default font, has no
        // download URL, and has a local file of nonzero length. File.length returns 0 for a
        // missing file, so missing files are skipped too.
        if (!TextUtils.equals(textFontName, "苹方-常规")) {//默认字体不上传
            if (textFontUrl == null || textFontUrl.isEmpty()) {
                if (!TextUtils.isEmpty(localFontPath)) {
                    File file = new File(localFontPath);
                    if (file.length() > 0) {
                        boolean isRepeat = false;
                        // Duplicates are detected by font name alone, so for two entries naming
                        // the same font only the first one met is added.
                        for (TextInfo uploadInfoItem : needUploadFontList) {
                            if (TextUtils.equals(textFontName, uploadInfoItem.textFontName)) {
                                isRepeat = true;
                                break;
                            }
                        }
                        if (!isRepeat) {//自己不存在列表中，加入自身
                            needUploadFontList.add(this);
                        }
                    }
                }
            }
        }
        // Word entries are checked even when this entry's own font was skipped.
        if (singleWordList != null) {
            for (TextInfo textInfo : singleWordList) {
                textInfo.getNeedUploadTypefaceTextInfo(needUploadFontList);
            }
        }
    }

    /**
     * 获取字体下载地址。
     */
    public List<Pair<String, String>> getTypefaceLink() {
        // Each entry with a font URL contributes a name-and-URL pair, the parent first and then
        // the words in order; duplicates are kept.
        List<Pair<String, String>> typefaceUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(textFontUrl)) {
            typefaceUrlList.add(Pair.create(textFontName, textFontUrl));
        }
        if (singleWordList != null) {
            for (TextInfo textInfo : singleWordList) {
                typefaceUrlList.addAll(textInfo.getTypefaceLink());
            }
        }

        return typefaceUrlList;
    }

    /**
     * 下载完字体，需要同步更新字体文件地址。
     */
    public void notifyTypefaceDownloadSuccess() {
        // Only entries that have a font URL get the rebuilt path of fonts directory, separator and
        // font name; other entries keep their path.
        if (!TextUtils.isEmpty(textFontUrl)) {
            localFontPath = DirectoryManager.getInstance().getFontsDir()+File.separator+textFontName;
        }
        if (singleWordList != null) {
            for (TextInfo textInfo : singleWordList) {
                textInfo.notifyTypefaceDownloadSuccess();
            }
        }
    }

    /**
     * Returns defaultValue for text that is not an int. Integer.parseInt also throws
     * NumberFormatException for null, so null gives the default too.
     */
    private int safeToInt(String str, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Maps ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT to the engine codes "2", "1" and "3"; any
     * other value falls back to "1".
     */
    private String uniformToAlign(int value) {
        switch (value) {
            case 0:
                return "2";

            case 1:
                return "1";

            case 2:
                return "3";
            default:
                return "1";
        }
    }

    /**
     * Reverse of uniformToAlign: "2", "1" and "3" give 0, 1 and 2. Text that cannot be parsed
     * counts as "1", and any other number gives 1, so an unknown alignment becomes ALIGN_CENTER.
     */
    private int alignToUniform(String value) {
        int left = safeToInt("2", 0);
        int center = safeToInt("1", 0);
        int right = safeToInt("3", 0);

        int align = safeToInt(value, center);
        if (align == left) {
            return 0;
        } else if (align == center) {
            return 1;
        } else if (align == right) {
            return 2;
        } else {
            return 1;
        }
    }

    private void parseBaseProperty(TextInfo textInfo, ShotImageTextStyle textStyle) {
        textInfo.textContent = textStyle.getPhotoDesc();
        textInfo.strokeColor = textStyle.getBorderColor();
        // Stroke width is recorded as 0 when the stroke colour is empty or equals the listed
        // literal. Otherwise it is the engine width divided by 20, so 40 gives 2.0.
        if (TextUtils.isEmpty(textInfo.strokeColor) || "#00000000".equals(textInfo.strokeColor)) {
            textInfo.strokeWidth = 0;
        } else {
            textInfo.strokeWidth = textStyle.getBorderWidth() / 20.0f;
        }
        // Font size is stored as a ratio of 200, so engine size 50 becomes 0.25.
        textInfo.textFontSize = textStyle.getSize() / 200.f;
        textInfo.textBgColor = textStyle.getTxtBgColor();
        textInfo.textFontColor = textStyle.getColor();
        textInfo.textFontName = textStyle.getFontName();
        textInfo.localFontPath = textStyle.getTypeFaceFilePath();
        textInfo.textFontUrl = textStyle.getTypeFaceUrl();
        // Spacing goes from engine value to whole percent to fraction, so 30 percent is stored as
        // 0.3.
        textInfo.wordSpacing = ShotImageTextStyle.letterSpaceValueToPercent(textStyle.getLetterSpace()) * 1.f / 100;
        textInfo.lineSpacing = ShotImageTextStyle.rowSpaceValueToPercent(textStyle.getLineSpaceAdd()) * 1.f / 100;
        // A missing or non-numeric shadow type becomes 0.
        textInfo.shadowType = safeToInt(textStyle.getShadowType(), 0);
        textInfo.shadowAlpha = textStyle.getShadowAlpha();
        textInfo.shadowColor = textStyle.getShadowColor();
        textInfo.isTilt = textStyle.isTxtStyleItalics();
        textInfo.isUnderLine = textStyle.isTxtStyleUnderline();
        textInfo.isCenterLine = textStyle.isTxtStyleDeleteLine();
        textInfo.textAlignment = alignToUniform(textStyle.getAlign());
        textInfo.isBold = textStyle.isTxtStyleBold();
    }

    /**
     * Gradient template metadata parsed from a GradientItem. As a non-static inner class, each
     * instance belongs to the TextInfo that created it.
     */
    public class WordTemplate implements Serializable {

        public String templateId;//ID

        public String tagName;//标签名

        public String contentImg;//文字内容图片

        public String tag;//标签

        public String strokeColor;//字体描边颜色

        public double strokeWidth;//线宽

        public boolean isSingle;//是否可以单字

        public String strokeType;//字体描边类型

        public String textColor;//字体颜色

        public String strokeImg;//字体描边图片

        public String projectionColor;//字体描影颜色

        public String projectionType;//字体描影类型

        public int projectionOpacity;//字体描影透明度 0～100

        /**
         * Set only when tag is "-1"; otherwise it stays 0, which getStyle reads as no preset.
         */
        public int templateType;// 模板类型（当GradientItem.tag = -1 时使用）

        public WordTemplate(GradientItem item) {
            this.templateId = item.getId();
            this.tagName = item.getTag_name();
            this.contentImg = item.getContent_img();
            this.tag = item.getTag();
            this.strokeColor = item.getStroke_color();
            this.strokeWidth = item.getStroke_width();
            // Only the exact string "1" sets isSingle.
            this.isSingle = "1".equals(item.getIs_single());
            this.projectionType = item.getProjection_type();
            this.projectionColor = item.getProjection_color();
            // The opacity fraction is scaled to 0..100 and truncated, so 0.5 gives 50.
            this.projectionOpacity = (int) (item.getProjection_opacity() * 100);
            this.strokeType = item.getStroke_type();
            this.textColor = item.getText_color();
            this.strokeImg = item.getStroke_img();
            if ("-1".equals(tag)) {
                try {
                    // The type is read from the id after its first two characters, so an id "ab7"
                    // gives 7. A short or non-numeric id is only logged and leaves the type at 0.
                    this.templateType = Integer.parseInt(templateId.substring(2));
                } catch (StringIndexOutOfBoundsException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        public String getLocalMaskImg() {
            // Both image paths are the gradient directory plus "/gradient_" plus the file name
            // taken from the source URL; they differ only in which image name is used.
            return DirectoryManager.getInstance().getGradientDir() + "/gradient_" + FileUtils2.getFileName(contentImg);
        }

        public String getStrokeImg() {
            return DirectoryManager.getInstance().getGradientDir() + "/gradient_" + FileUtils2.getFileName(strokeImg);
        }
    }
}
