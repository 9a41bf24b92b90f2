/*
 * Measures styled text and lays it out for drawing on a canvas. It splits a string into OneWord
 * units, which may be single characters, surrogate pairs, English words or runs of spaces. It
 * groups the units into Line rows (or vertical columns) and writes each unit's draw position and
 * bounds into a TxtInfo. The measure methods must run before drawIntoCanvas and richTxtToBitmap,
 * because the drawing code only reads the positions already stored in each OneWord. Per-character
 * styles are looked up by character index in the style's word-style list, then in a second English
 * list that begins one index past the first. Loaded typefaces are cached in a static map that
 * every call shares, while bitmap shaders are cached only for the length of one richTxtToBitmap
 * call.
 */
package com.android.anima.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class TxtSpiltHelper {
    /**
     * Cache of typefaces keyed by font file path. getFontType creates it on first use. A path
     * whose file fails to load is stored with Typeface.DEFAULT, so the file is not read again on
     * later calls.
     */
    public static HashMap<String, Typeface> typefaceHashMap;

    /**
     * Result of one measure pass: the lines, each word's position, the overall bounds and the
     * counts. The drawing methods and setFrame2Word consume it.
     */
    public static class TxtInfo {
        /**
         * top starts at -1 while left, right and bottom start at 0. The measure methods overwrite
         * top and left from the first line and only grow right and bottom with max, so those two
         * never fall below 0.
         */
        public float top = -1;
        public float left;
        public float right;
        public float bottom;
        public float oneWordWidth;
        public float oneWordHeight;
        public int totalWordCount = 0;
        /**
         * Frame range of the whole text. setFrame2Word spreads it evenly over the words by their
         * wordIndex.
         */
        public int pointStartFrame;//起止时间（动画）
        public int pointEndFrame;
        /**
         * Stored as an int, so each compound += of a float height drops the fraction; for example,
         * adding 30.7 three times gives 90, not 92.1.
         */
        public int totalHeight = 0;
        public int totalWidth = 0;
        //标记中文和英文的索引分割线（用于行间距）
        public int cnAndEnSplitIndex = -1;

        /**
         * Number of words before the Chinese/English split. When no split was recorded (index
         * still -1), every word counts.
         */
        public int getTotalCnCount() {
            return cnAndEnSplitIndex < 0 ? totalWordCount : cnAndEnSplitIndex;
        }

        public List<Line> mLineList = new ArrayList<>();
        /**
         * Width of the widest line. The vertical methods instead store the widest column or the
         * total column width here.
         */
        public float lineMaxWidth = 0;
        /**
         * Set by measureRichWords only when the style's shader file exists on disk; otherwise it
         * stays null.
         */
        public String shaderPath;

        /**
         * When the measure pass has stored bounds (left or bottom nonzero), those bounds are
         * returned as they are. Otherwise the bounds are rebuilt from the first and last word of
         * every non-empty line. For example, a line whose first word starts at x 10 with bottomY
         * 50 and height 30, and whose last word ends at x 200, gives the rectangle (10, 20, 200,
         * 50). With no words at all, an empty RectF is returned instead of null.
         */
        public RectF getTxtShowRectF() {
            if (left != 0 || bottom != 0) {
                return new RectF(left, top, right, bottom);
            } else {
                RectF rectF = null;
                for (Line line : mLineList) {
                    if (line.words.size() > 0) {
                        OneWord first = line.words.get(0);
                        OneWord last = line.words.get(line.words.size() - 1);
                        // The first non-empty line seeds the rectangle, so the min and max below
                        // never compare against the zeros of a new RectF.
                        if (rectF == null) {
                            rectF = new RectF();
                            rectF.left = first.drawX;
                            rectF.top = first.bottomY - first.txtHeight;
                            rectF.right = last.drawX + last.txtWidth;
                            rectF.bottom = last.bottomY;
                        }
                        rectF.left = Math.min(rectF.left, first.drawX);
                        rectF.top = Math.min(rectF.top, first.bottomY - first.txtHeight);
                        rectF.right = Math.max(rectF.right, last.drawX + last.txtWidth);
                        rectF.bottom = Math.max(rectF.bottom, last.bottomY);
                    }
                }
                return rectF == null ? new RectF() : rectF;
            }

        }

        /**
         * 默认平分每个字 都使用默认的平均时长
         */
        public void setFrame2Word() {
            // Each word's frame range comes from its wordIndex times the average span. For
            // example, start 10, end 40 and 6 words give avg 5, so the word with index 2 gets
            // frames 20 to 25. Casting to int truncates, so neighbouring words share their
            // boundary frame. This relies on wordIndex having been set in order by a measure pass.
            int total = pointEndFrame - pointStartFrame;
            float avg = (total / (float) totalWordCount);
            for (Line line : mLineList) {
                for (OneWord word : line.words) {
                    word.pointStartFrame = (int) (word.wordIndex * avg) + pointStartFrame;
                    word.pointEndFrame = (int) ((word.wordIndex + 1) * avg) + pointStartFrame;
                }
            }
        }
    }

    /**
     * One row of horizontal text, or one column in the vertical methods. For a column, lineWidth
     * is the widest unit and lineHeight is the sum of unit heights.
     */
    public static class Line {
        public float lineWidth = 0f;
        public float lineHeight = 0f;
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float lineSpaceAdd;//本行和下一行之间的间距
        /**
         * Largest descent among the line's units. The horizontal layouts subtract it from the line
         * height to place the shared baseline.
         */
        public float fontMetricsBottom;
        public int lineIndex = 0;
        public List<OneWord> words = new ArrayList<>();
    }

    /**
     * One drawable unit: a character, a surrogate pair, an English word or a run of spaces. It
     * holds the unit's measured size, its style and the position assigned by the layout pass.
     */
    public static class OneWord {
        public String txt;
        public ShotImageTextStyle textStyle;
        public float txtWidth = 0f;
        public float txtHeight = 0f;
        public float drawX = 0f;
        public float drawY = 0f;
        //跟drawY一样 只是加上了bottom的值
        public float bottomY = 0f;
        /**
         * Font descent of the paint used to measure this unit. drawY plus this value gives
         * bottomY.
         */
        public float fontMetricsBottom = 0f;
        public int wordIndex;
        public int aniStartFrame;
        public int aniEndFrame;
        /**
         * Extra height added by letter spacing in the vertical layouts (letterSpace times the
         * glyph height). Half of it is placed above the glyph and half below.
         */
        public float extraH;

        public int pointStartFrame;//起止时间（动画）
        public int pointEndFrame;

        /**
         * Inclusive start and end character indexes of this unit in the measured text. The second
         * measuring pass uses them to look up per-character styles.
         */
        public int charStartIndex;
        public int charEndIndex;
        /**
         * Not read or written anywhere in this class.
         */
        public float nextTxtWidth;

        public float curJmpOffsetH = 0f;//记录跳动的偏移值
        /**
         * 是否是中英之间分割的字
         */
        public boolean isSplitBetweenCnAndEn;

        public RectF wordShowRectF;

        /**
         * Built once from drawX, bottomY and the sizes on first call, then cached. Changing the
         * position afterwards does not update the returned rectangle.
         */
        public RectF getWordShowRectF() {
            if (wordShowRectF == null) {
                wordShowRectF = new RectF(drawX, bottomY - txtHeight, drawX + txtWidth, bottomY);
            }
            return wordShowRectF;
        }
    }

    /**
     * The alpha is cast to int, so it is truncated rather than rounded; 127.9 becomes 127. It
     * should lie in 0–255.
     */
    public static int changeAlpha(int color, float alpha) {
        return Color.argb((int) alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Scales the sp size to pixels, multiplies by 0.6 and then by baseWidth relative to 1080. For
     * example, if sp2px returns 60, the result is 36 at baseWidth 1080 and 18 at 540.
     */
    public static float getRelateTxtSize(float size, float baseWidth) {
        return DensityUtils.sp2px(size) * 0.6f * baseWidth / 1080f;
    }

    /**
     * 生成单行富文本缩略图，超出宽度的字不再绘制
     */
    public static Bitmap createRichThumbBmp(ShotImageTextStyle textStyle, int width, int height, float txtSize) {
        // Lays out a single row from x 0 and stops at the first unit that would reach the bitmap
        // width. Units after that point are neither kept nor drawn.
        String txt = textStyle.getPhotoDesc();
        textStyle.getWordStyles();
        TextPaint textPaint = new TextPaint();
        List<OneWord> oneWordList = new ArrayList<>();
        textPaint.setTextSize(txtSize);
        // One height taken from the paint at txtSize is used for every unit, because the paint is
        // never re-styled per character here.
        float txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        textPaint.setLetterSpacing(textStyle.getLetterSpace());
        int emoCount = 0;
        float totalW = 0f;
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            ShotImageTextStyle curTxtStyle = null;
            if (textStyle.getWordStyles() != null && textStyle.getWordStyles().size() > i) {
                curTxtStyle = textStyle.getWordStyles().get(i);
            }
            OneWord oneWord = new OneWord();
            // A surrogate pair hits isEmojiCharacter twice. The first half is skipped, and the
            // second half builds a two-char unit from both, so the style looked up for the pair is
            // that of its second index.
            if (isEmojiCharacter(c)) {
                emoCount++;
                if (emoCount != 2) {
                    continue;
                }
                oneWord.txt = txt.substring(i - 1, i + 1);
                emoCount = 0;
            } else {
                oneWord.txt = String.valueOf(c);
            }
            oneWord.textStyle = curTxtStyle;
            oneWord.txtWidth = textPaint.measureText(oneWord.txt);
            oneWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
            if ("\n".equals(oneWord.txt)) {
                oneWord.txtWidth = 0f;
            }
            oneWord.txtHeight = txtHeight;
            totalW += oneWord.txtWidth;
            // Uses >=, so text exactly as wide as the bitmap is cut. For example, with width 100
            // and unit widths 40, 40 and 30, the total reaches 110 on the third unit, which is
            // dropped along with everything after it.
            if (!(totalW < width)) {
                break;
            }
            oneWordList.add(oneWord);
        }
        float curX = 0f;
        for (OneWord oneWord : oneWordList) {
            oneWord.drawX = curX;
            // drawY equals -ascent, which puts the glyph box top at y 0 and bottomY at txtHeight.
            oneWord.drawY = oneWord.txtHeight - oneWord.fontMetricsBottom;
            oneWord.bottomY = oneWord.drawY + oneWord.fontMetricsBottom;
            curX += oneWord.txtWidth;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Centres the single row vertically. height / 2 is integer division, so a height of 101
        // gives 50 before the float subtraction.
        canvas.translate(0, height / 2 - txtHeight / 2);
        TxtDrawWord drawWord = new TxtDrawWord(width);
        drawWord.setFixTextSize(txtSize);
        for (OneWord oneWord : oneWordList) {
            ShotImageTextStyle wordStyle = oneWord.textStyle;
            // A word without its own style is drawn with the overall textStyle.
            drawWord.drawOneCharWord(canvas, width, textPaint, oneWord, wordStyle == null ? textStyle : wordStyle, null);
        }
        canvas.restore();
        return bitmap;
    }

    /**
     * 生成多行富文本缩略图，最多 maxLines 行，高度不足时按内容撑开
     */
    public static Bitmap createRichThumbBmp(ShotImageTextStyle textStyle, int width, int height, float txtSize, int maxLines) {
        // Lays out at most maxLines rows and grows the bitmap height to fit the content plus
        // padding when the given height is too small.
        String txt = textStyle.getPhotoDesc();
        // An empty description is written back to the style as "", so this call changes textStyle.
        if (TextUtils.isEmpty(txt)) {
            textStyle.setPhotoDesc("");
            txt = "";
        }
        TextPaint textPaint = new TextPaint();
        List<List<OneWord>> lineList = new ArrayList<>();
        textPaint.setTextSize(txtSize);
        float txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        textPaint.setLetterSpacing(textStyle.getLetterSpace());
        List<OneWord> curLineWords = new ArrayList<>();
        lineList.add(curLineWords);
        int emoCount = 0;
        float lineW = 0f;
        // Counts overflows. With maxLines 2, the first overflow makes it 1 and opens a second row,
        // and the second overflow makes it 2 and stops, so the result never exceeds maxLines rows.
        // A newline has zero width and does not start a new row here.
        float lineCount = 0f;
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            ShotImageTextStyle curTxtStyle = null;
            if (textStyle.getWordStyles() != null && textStyle.getWordStyles().size() > i) {
                curTxtStyle = textStyle.getWordStyles().get(i);
            }
            OneWord oneWord = new OneWord();
            if (isEmojiCharacter(c)) {
                emoCount++;
                if (emoCount != 2) {
                    continue;
                }
                oneWord.txt = txt.substring(i - 1, i + 1);
                emoCount = 0;
            } else {
                oneWord.txt = String.valueOf(c);
            }
            oneWord.textStyle = curTxtStyle;
            oneWord.txtWidth = textPaint.measureText(oneWord.txt);
            oneWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
            if ("\n".equals(oneWord.txt)) {
                oneWord.txtWidth = 0f;
            }
            oneWord.txtHeight = txtHeight;
            lineW += oneWord.txtWidth;
            // The unit that overflows starts the new row, and lineW restarts at its own width.
            if (lineW < width) {
                curLineWords.add(oneWord);
            } else {
                lineCount += 1f;
                if (!(lineCount < maxLines)) {
                    break;
                }
                curLineWords = new ArrayList<>();
                curLineWords.add(oneWord);
                lineList.add(curLineWords);
                lineW = oneWord.txtWidth;
            }
        }
        // padding is in dp and applies only to the bitmap size. The 8 used in the row gap below is
        // plain pixels.
        int padding = DensityUtils.dp2px(8f);
        // Total text height: rows times txtHeight plus an 8-pixel gap between neighbouring rows.
        // Since lineList always holds at least the first row, this is at least one row's height
        // even for empty text.
        float contentH = lineList.size() * txtHeight + (lineList.size() - 1) * 8;
        for (int index = 0; index < lineList.size(); index++) {
            float curX = 0f;
            for (OneWord oneWord : lineList.get(index)) {
                oneWord.drawX = curX;
                // Row index moves the baseline by 8 + txtHeight per row; with txtHeight 30, row 2
                // sits 76 pixels below row 0.
                oneWord.drawY = oneWord.txtHeight - oneWord.fontMetricsBottom + (8 + txtHeight) * index;
                oneWord.bottomY = oneWord.drawY + oneWord.fontMetricsBottom;
                curX += oneWord.txtWidth;
            }
        }
        // Uses the larger of the padded content height and the requested height.
        int bmpH = (int) (padding * 2 + contentH);
        if (bmpH < height) {
            bmpH = height;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, bmpH, Bitmap.Config.ARGB_8888);
        if (contentH > 0) {
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            // Centres the block of rows vertically in the bitmap.
            canvas.translate(0, bmpH / 2 - contentH / 2);
            TxtDrawWord drawWord = new TxtDrawWord(width);
            drawWord.setFixTextSize(txtSize);
            for (List<OneWord> words : lineList) {
                for (OneWord oneWord : words) {
                    ShotImageTextStyle wordStyle = oneWord.textStyle;
                    drawWord.drawOneCharWord(canvas, width, textPaint, oneWord, wordStyle == null ? textStyle : wordStyle, null);
                }
            }
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Draws an already measured TxtInfo. Align "3" shifts the block to the bottom of h, "1"
     * centres it using integer halves (h 500 and totalHeight 101 give 250 - 50 = 200), and any
     * other value leaves it at the top. Nothing is drawn when there are no lines.
     */
    public static void drawIntoCanvas(Canvas canvas, TxtInfo txtInfo, int w, int h, String alignStyle) {
        if (txtInfo.mLineList.size() == 0) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        canvas.save();
        if ("3".equals(alignStyle)) {
            canvas.translate(0, h - txtInfo.totalHeight);
        } else if ("1".equals(alignStyle)) {//居中直接垂直居中
            canvas.translate(0, h / 2 - txtInfo.totalHeight / 2);
        }
        TxtDrawWord drawWord = new TxtDrawWord(w);
        for (Line line : txtInfo.mLineList) {
            for (OneWord oneWord : line.words) {
                // The base width passed to drawOneCharWord is fixed at 1080 here, whatever w is.
                drawWord.drawOneCharWord(canvas, 1080, textPaint, oneWord, oneWord.textStyle, null);
            }
        }
        canvas.restore();
    }

    public static TxtInfo measureRichWords(ShotImageTextStyle textStyle, float baseTxtSize, float baseMaxW, float baseH) {
        // Uses the style's own alignment and a 1080 scale base. baseTxtSize is forwarded into the
        // parameter that the longer overload uses as the wrap width.
        return measureRichWords(textStyle, textStyle.getAlign(), 1080f, baseTxtSize, baseMaxW, baseH);
    }

    /**
     * 测量富文本（可带角色名前缀）：按最大宽度换行，再按对齐方式计算每个字的绘制位置
     */
    public static TxtInfo measureRichWords(ShotImageTextStyle textStyle, String alignStyle, float textScaleValue, float baseTxtSize, float baseMaxW, float baseH) {
        // When a role name is present, it is joined to the description with ":" in front, and the
        // combined string is what gets measured and styled.
        TxtInfo info = new TxtInfo();
        String txt;
        if (textStyle.getRoleImageTextStyle() != null && !TextUtils.isEmpty(textStyle.getRoleImageTextStyle().getRoleDesc())) {
            txt = textStyle.getRoleImageTextStyle().getRoleDesc() + ":" + textStyle.getPhotoDesc();
        } else {
            txt = textStyle.getPhotoDesc();
        }
        List<ShotImageTextStyle> wordStyles = textStyle.getWordStyles();
        List<ShotImageTextStyle> englishWordStyles = textStyle.getEnglishWordStyles();

        int cnWordSize = wordStyles != null ? wordStyles.size() : 0;
        int cnWordSize2 = englishWordStyles != null ? englishWordStyles.size() : 0;
        if (TextUtils.isEmpty(txt)) {
            return info;
        }
        TextPaint textPaint = new TextPaint();
        List<OneWord> oneWordList = new ArrayList<>();
        int emoCount = 0;
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            OneWord oneWord = new OneWord();
            ShotImageTextStyle curTxtStyle;
            // Chooses a style by character index. Indexes below the Chinese list size use that
            // list. The index equal to its size takes englishWordStyles[0] and is marked as the
            // split. Later indexes up to cnWordSize + englishSize use englishWordStyles[i -
            // cnWordSize - 1]. Anything beyond falls back to the base style. For example, with 3
            // Chinese and 2 English styles: 0–2 Chinese, 3 split, 4 takes English[0], 5 takes
            // English[1], and 6 onward use the base style.
            if (cnWordSize > i) {
                curTxtStyle = wordStyles.get(i);
            } else {
                if (cnWordSize != i && cnWordSize + cnWordSize2 > i - 1) {
                    curTxtStyle = englishWordStyles.get(i - cnWordSize - 1);
                } else {
                    if (cnWordSize2 > 0 && cnWordSize == i) {
                        curTxtStyle = englishWordStyles.get(0);
                        oneWord.isSplitBetweenCnAndEn = true;
                    } else {
                        curTxtStyle = textStyle;
                    }
                }
            }
            // The paint is set up before the surrogate check, so a pair is measured with the style
            // of its second half.
            textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), textScaleValue));
            textPaint.setLetterSpacing(curTxtStyle.getLetterSpace());
            Typeface typeface = getFontType(curTxtStyle.getTypeFaceFilePath());
            textPaint.setTypeface(typeface);

            if (isEmojiCharacter(c)) {
                emoCount++;
                if (emoCount != 2) {
                    continue;
                }
                oneWord.txt = txt.substring(i - 1, i + 1);
                emoCount = 0;
            } else {
                oneWord.txt = String.valueOf(c);
            }
            oneWord.textStyle = curTxtStyle;
            oneWord.txtWidth = textPaint.measureText(oneWord.txt);
            oneWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
            //如果是换行则，最终宽度是0 只是占了下高度的空间 而已
            if ("\n".equals(oneWord.txt)) {
                oneWord.txtWidth = 0.0f;
            }
            // Height is per unit, since each character may carry a different size or typeface.
            oneWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
            oneWordList.add(oneWord);
        }
        //确定行列表
        info.mLineList = new ArrayList<>();
        Line curLine = null;
        int lineIndex = 0;
        for (int index = 0, len = oneWordList.size(); index < len; index++) {
            OneWord txtInfo = oneWordList.get(index);
            // A new line starts when there is none yet, when adding the unit reaches baseTxtSize
            // (>=), or at a newline. The newline itself is never added to words, but its height
            // and descent still count toward the new line. The line's spacing comes from the style
            // of the unit that opens it.
            if (curLine == null || (curLine.lineWidth + txtInfo.txtWidth) >= baseTxtSize || txtInfo.txt.equals("\n")) {
                curLine = new Line();
                curLine.lineIndex = lineIndex++;
                info.mLineList.add(curLine);
                curLine.lineSpaceAdd = txtInfo.textStyle.getLineSpaceAdd();
            }
            //取最大高度
            curLine.lineHeight = txtInfo.txtHeight > curLine.lineHeight ? txtInfo.txtHeight : curLine.lineHeight;
            // Effectively keeps the largest descent on the line.
            if (Math.max(txtInfo.fontMetricsBottom, curLine.fontMetricsBottom) > curLine.fontMetricsBottom) {
                curLine.fontMetricsBottom = txtInfo.fontMetricsBottom;
            }
            if (!txtInfo.txt.equals("\n")) {
                curLine.lineWidth += txtInfo.txtWidth;
                curLine.words.add(txtInfo);
            }
        }


        //判断curX坐标
        float curX;
        // extraH is set when the split unit is reached and never reset, so that unit, every later
        // unit on its line and all later lines move down by getLineSpaceInCnAndEn. It is also
        // added once to totalHeight after the loop.
        float extraH = 0;
        info.totalWordCount = 0;
        //设置行的起始位置
        for (int index = 0; index < info.mLineList.size(); index++) {
            Line curL = info.mLineList.get(index);
            info.lineMaxWidth = Math.max(info.lineMaxWidth, curL.lineWidth);
            // baseH acts as a side margin. For example, baseMaxW 1000, lineWidth 400 and baseH 20
            // give x 20 for left ("2"), 580 for right ("3") and 300 for centred.
            if ("2".equals(alignStyle)) {//左边
                curX = baseH;
            } else if ("3".equals(alignStyle)) {//右边
                curX = baseMaxW - baseH - curL.lineWidth;
            } else {
                curX = baseMaxW / 2 - curL.lineWidth / 2;
            }
            int expectL = curL.words.size();
            for (int i = 0; i < expectL; i++) {
                OneWord txtInfo = curL.words.get(i);
                txtInfo.drawX = curX;
                if (txtInfo.isSplitBetweenCnAndEn) {
                    if (textStyle != null) {
                        extraH = textStyle.getLineSpaceInCnAndEn();
                    }
                }
                // Baseline = height of the lines above + this line's height - its largest descent,
                // so the tallest glyph's box ends at the line's bottom.
                txtInfo.drawY = info.totalHeight + curL.lineHeight + extraH - curL.fontMetricsBottom;
                txtInfo.bottomY = txtInfo.drawY + txtInfo.fontMetricsBottom;
                txtInfo.wordIndex = info.totalWordCount;
                curX = curX + txtInfo.txtWidth;
                info.totalWordCount++;
                info.totalWidth += txtInfo.txtWidth;
                curL.bottom = Math.max(curL.bottom, txtInfo.bottomY);
                if (i == 0) {
                    curL.left = txtInfo.drawX;
                } else {
                    curL.left = Math.min(curL.left, txtInfo.drawX);
                }
            }
            curL.top = curL.bottom - curL.lineHeight;
            curL.right = curL.left + curL.lineWidth;

            // The text bounds are the union of the line bounds. top and left take the first line's
            // values and then shrink with min.
            if (index == 0) {
                info.left = curL.left;
            } else {
                info.left = Math.min(info.left, curL.left);
            }
            if (index == 0) {
                info.top = curL.top;
            } else {
                info.top = Math.min(info.top, curL.top);
            }
            info.right = Math.max(info.right, curL.right);
            info.bottom = Math.max(info.bottom, curL.bottom);
            // Each line advances totalHeight by its height plus its own spacing, with the int
            // narrowing noted on the field.
            info.totalHeight += (curL.lineHeight + curL.lineSpaceAdd);

            // A negative spacing on the last line is added back, so it does not shrink the block.
            // For example, a last line of height 30 with -10 spacing contributes 20 and then 10
            // more, 30 in all. A positive spacing on the last line is left in.
            if (curL.lineIndex == info.mLineList.size() - 1) {
                //如果是最后一行，不算行间距,直接减去
                if (curL.lineSpaceAdd < 0) {
                    info.totalHeight -= curL.lineSpaceAdd;
                }
            }

        }
        info.totalHeight += extraH;
        if (FileUtils2.isFileExists(textStyle.getShaderPath())) {
            info.shaderPath = textStyle.getShaderPath();
        }
        if (info.mLineList.size() > 0) {
            // Average height per line, taken from the stored bounds, which are set whenever left
            // or bottom ended up nonzero.
            info.oneWordHeight = info.getTxtShowRectF().height() / info.mLineList.size();
        }
        return info;

    }

    /**
     * 测量富文本：按最大宽度换行，对齐时以实际最大行宽为准
     */
    public static TxtInfo measureRichWords(ShotImageTextStyle textStyle, String alignStyle, float textScaleValue, float baseMaxW, float baseH) {
        // Same unit splitting and style lookup as the role-prefixed overload, without the prefix.
        // Lines wrap only when the width would exceed baseMaxW (strict >). Alignment uses the
        // widest line capped at baseMaxW, and no extra offset is applied at the Chinese/English
        // split.
        TxtInfo info = new TxtInfo();
        String txt = textStyle.getPhotoDesc();
        List<ShotImageTextStyle> wordStyles = textStyle.getWordStyles();
        List<ShotImageTextStyle> englishWordStyles = textStyle.getEnglishWordStyles();
        int cnWordSize = wordStyles != null ? wordStyles.size() : 0;
        int cnWordSize2 = englishWordStyles != null ? englishWordStyles.size() : 0;
        if (TextUtils.isEmpty(txt)) {
            return info;
        }
        TextPaint textPaint = new TextPaint();
        List<OneWord> oneWordList = new ArrayList<>();
        int emoCount = 0;
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            OneWord oneWord = new OneWord();
            ShotImageTextStyle curTxtStyle;
            if (cnWordSize > i) {
                curTxtStyle = wordStyles.get(i);
            } else if (cnWordSize != i && cnWordSize + cnWordSize2 > i - 1) {
                curTxtStyle = englishWordStyles.get(i - cnWordSize - 1);
            } else if (cnWordSize2 > 0 && cnWordSize == i) {
                curTxtStyle = englishWordStyles.get(0);
                oneWord.isSplitBetweenCnAndEn = true;
            } else {
                curTxtStyle = textStyle;
            }
            textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), textScaleValue));
            textPaint.setLetterSpacing(curTxtStyle.getLetterSpace());
            textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
            if (isEmojiCharacter(c)) {
                emoCount++;
                if (emoCount != 2) {
                    continue;
                }
                oneWord.txt = txt.substring(i - 1, i + 1);
                emoCount = 0;
            } else {
                oneWord.txt = String.valueOf(c);
            }
            oneWord.textStyle = curTxtStyle;
            oneWord.txtWidth = textPaint.measureText(oneWord.txt);
            oneWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
            if ("\n".equals(oneWord.txt)) {
                oneWord.txtWidth = 0.0f;
            }
            oneWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
            oneWordList.add(oneWord);
        }
        //确定行列表
        info.mLineList = new ArrayList<>();
        Line curLine = null;
        float maxLineW = 0f;
        int lineIndex = 0;
        for (OneWord txtInfo : oneWordList) {
            // When the split unit opens a new line, the line before it gets getLineSpaceInCnAndEn
            // as its spacing, replacing the value it had from its own style.
            if (curLine == null || curLine.lineWidth + txtInfo.txtWidth > baseMaxW || txtInfo.txt.equals("\n")) {
                if (curLine != null && txtInfo.isSplitBetweenCnAndEn) {
                    curLine.lineSpaceAdd = textStyle.getLineSpaceInCnAndEn();
                }
                curLine = new Line();
                curLine.lineIndex = lineIndex++;
                info.mLineList.add(curLine);
                curLine.lineSpaceAdd = txtInfo.textStyle.getLineSpaceAdd();
            }
            curLine.lineHeight = Math.max(txtInfo.txtHeight, curLine.lineHeight);
            curLine.fontMetricsBottom = Math.max(txtInfo.fontMetricsBottom, curLine.fontMetricsBottom);
            if (!txtInfo.txt.equals("\n")) {
                curLine.lineWidth += txtInfo.txtWidth;
                curLine.words.add(txtInfo);
            }
            maxLineW = Math.max(maxLineW, curLine.lineWidth);
        }
        // Lines are aligned inside the real text width, not the full box. For example, lines of
        // 300 and 500 with baseMaxW 800 give alignW 500, so the centred 300-wide line starts at x
        // 100.
        float alignW = Math.min(maxLineW, baseMaxW);
        float curX;
        info.totalWordCount = 0;
        for (int index = 0; index < info.mLineList.size(); index++) {
            Line curL = info.mLineList.get(index);
            info.lineMaxWidth = Math.max(info.lineMaxWidth, curL.lineWidth);
            if ("2".equals(alignStyle)) {//左边
                curX = baseH;
            } else if ("3".equals(alignStyle)) {//右边
                curX = alignW - baseH - curL.lineWidth;
            } else {
                curX = alignW / 2 - curL.lineWidth / 2;
            }
            int expectL = curL.words.size();
            for (int i = 0; i < expectL; i++) {
                OneWord txtInfo = curL.words.get(i);
                txtInfo.drawX = curX;
                // Same baseline rule as the other overload, without the split offset.
                txtInfo.drawY = info.totalHeight + curL.lineHeight - curL.fontMetricsBottom;
                txtInfo.bottomY = txtInfo.drawY + txtInfo.fontMetricsBottom;
                txtInfo.wordIndex = info.totalWordCount;
                curX = curX + txtInfo.txtWidth;
                info.totalWordCount++;
                info.totalWidth += txtInfo.txtWidth;
                curL.bottom = Math.max(curL.bottom, txtInfo.bottomY);
                if (i == 0) {
                    curL.left = txtInfo.drawX;
                } else {
                    curL.left = Math.min(curL.left, txtInfo.drawX);
                }
            }
            curL.top = curL.bottom - curL.lineHeight;
            curL.right = curL.left + curL.lineWidth;

            if (index == 0) {
                info.left = curL.left;
            } else {
                info.left = Math.min(info.left, curL.left);
            }
            if (index == 0) {
                info.top = curL.top;
            } else {
                info.top = Math.min(info.top, curL.top);
            }
            info.right = Math.max(info.right, curL.right);
            info.bottom = Math.max(info.bottom, curL.bottom);
            info.totalHeight += (curL.lineHeight + curL.lineSpaceAdd);

            if (curL.lineIndex == info.mLineList.size() - 1) {
                //如果是最后一行，不算行间距,直接减去
                if (curL.lineSpaceAdd < 0) {
                    info.totalHeight -= curL.lineSpaceAdd;
                }
            }
        }
        if (FileUtils2.isFileExists(textStyle.getShaderPath())) {
            info.shaderPath = textStyle.getShaderPath();
        }
        return info;
    }

    /**
     * 竖排测量：每个字一格，换行符另起一列
     */
    public static TxtInfo measureVerticalRichWords(ShotImageTextStyle textStyle, String alignStyle, float textScaleValue) {
        // Puts each character in its own unit, stacked down a column, and starts a new column at
        // each newline. There is no surrogate pairing and no per-character style; every character
        // uses the base style. drawX stays 0 and drawY is the column height above the character
        // (its top offset, not a baseline). The bounds, totalHeight and wordIndex are not filled
        // in.
        TxtInfo info = new TxtInfo();
        String txt = textStyle.getPhotoDesc();
        TextPaint textPaint = new TextPaint();
        Line curLine = new Line();
        info.mLineList.add(curLine);
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (c == '\n') {
                curLine = new Line();
                info.mLineList.add(curLine);
            } else {
                OneWord oneWord = new OneWord();
                oneWord.txt = String.valueOf(c);
                textPaint.setTextSize(getRelateTxtSize(textStyle.getSize(), textScaleValue));
                textPaint.setLetterSpacing(textStyle.getLetterSpace());
                textPaint.setTypeface(getFontType(textStyle.getTypeFaceFilePath()));
                oneWord.drawX = 0f;
                oneWord.drawY = curLine.lineHeight;
                oneWord.textStyle = textStyle;
                oneWord.txtWidth = textPaint.measureText(oneWord.txt);
                oneWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
                oneWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                curLine.words.add(oneWord);
                curLine.lineWidth = Math.max(curLine.lineWidth, oneWord.txtWidth);
                curLine.lineHeight += oneWord.txtHeight;
                curLine.fontMetricsBottom = Math.max(curLine.fontMetricsBottom, oneWord.fontMetricsBottom);
                // lineMaxWidth tracks the widest single character over all columns.
                info.lineMaxWidth = Math.max(info.lineMaxWidth, curLine.lineWidth);
                info.lineMaxWidth = Math.max(info.lineMaxWidth, oneWord.txtWidth);
                info.totalWordCount++;
            }
        }
        return info;
    }

    /**
     * 手写字体竖排测量：每个字母单独成字，按最大列高换列
     */
    public static TxtInfo measureHandWriteVerticalRichWords(ShotImageTextStyle textStyle, String alignStyle, float baseTxtSize, int maxLineHeight) {
        // Splits the text into vertical units and stacks them down columns no taller than
        // maxLineHeight. Columns run left to right, and the shorter ones are aligned within the
        // tallest one. English letters are classed with Chinese characters, so each letter becomes
        // its own unit.
        TxtInfo info = new TxtInfo();
        String text = textStyle.getPhotoDesc();
        if (TextUtils.isEmpty(text)) {
            return info;
        }
        List<OneWord> oneWordList = new ArrayList<>();
        List<ShotImageTextStyle> wordStyles = textStyle != null ? textStyle.getWordStyles() : null;
        int cnWordSize = wordStyles != null ? wordStyles.size() : 0;
        TextPaint textPaint = new TextPaint();
        int length = text.length();
        int lastNoSpacePos = -1;
        int emoCount = 0;
        OneWord attachWord = null;
        int firstNoSpacePos = -1;
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Despite the name, true when a next character exists (i is not the last index). It
            // guards the text.charAt(i + 1) look-aheads.
            boolean isLastOne = i < length - 1;
            ShotImageTextStyle curTxtStyle;
            if (cnWordSize > 0 && cnWordSize > i) {
                curTxtStyle = wordStyles.get(i);
            } else {
                curTxtStyle = textStyle;
            }
            if (curTxtStyle != null) {
                textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
                textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), baseTxtSize));
            }
            boolean cJustAdd = false;
            // The first surrogate half records where the pair starts. The second closes a two-char
            // unit from that start to here.
            if (isEmojiCharacter(c)) {
                //表情必须是两个长度
                emoCount++;
                if (emoCount == 2) {
                    lastNoSpacePos = i;
                    emoCount = 0;
                    cJustAdd = true;
                } else {
                    firstNoSpacePos = i;
                }
            } else if (isChineseByREG(String.valueOf(c)) || isNumberChar(c) || isEnglishByREG(c)
                    || isSymbol(c) || isPunctuation(c) || isChinesePunctuation(c)) {
                // Any classified character (CJK ideograph, ASCII letter or digit, symbol or
                // punctuation) becomes a unit on its own. isSymbol accepts ' ' and U+3000, so a
                // plain space lands here as well. trim() then empties it to "", but it keeps a
                // full-height cell.
                lastNoSpacePos = i;
                firstNoSpacePos = lastNoSpacePos;
                cJustAdd = true;
            } else if (c == '\n') {
                if (firstNoSpacePos == -1) {
                    firstNoSpacePos = i;
                }
                lastNoSpacePos = i;
                cJustAdd = true;
            } else if (isEnglishSpilter(c) && isLastOne && isEnglishByREG(text.charAt(i + 1))) {
                //英文单词内的撇号，继续拼接
            } else if (Character.isSpaceChar(c)) {
                if (lastNoSpacePos == -1 && firstNoSpacePos == -1) {
                    // attachWord still points at the last unit emitted. Unless that unit was a
                    // newline, the space extends its text from its charStartIndex instead of
                    // starting a new unit. A fresh unit is made only when there is none or the
                    // last one was a newline.
                    if (attachWord == null || attachWord.txt.equals("\n")) {
                        attachWord = new OneWord();
                        attachWord.textStyle = curTxtStyle;
                        attachWord.charStartIndex = i;
                        attachWord.txtHeight = textPaint.getFontMetricsInt().descent - textPaint.getFontMetricsInt().ascent;
                        attachWord.extraH = attachWord.txtHeight * curTxtStyle.getLetterSpace();
                        attachWord.txtHeight += attachWord.extraH;
                        oneWordList.add(attachWord);
                        firstNoSpacePos = i;
                    }
                    attachWord.charEndIndex = i;
                    attachWord.txt = text.substring(attachWord.charStartIndex, i + 1);
                    attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                }
                if (isLastOne && !Character.isSpaceChar(text.charAt(i + 1))) {
                    firstNoSpacePos = i + 1;
                }
            } else if (lastNoSpacePos == -1 && firstNoSpacePos == -1) {
                if (attachWord == null || attachWord.txt.equals("\n")) {
                    attachWord = new OneWord();
                    attachWord.textStyle = curTxtStyle;
                    attachWord.charStartIndex = i;
                    attachWord.txtHeight = textPaint.getFontMetricsInt().descent - textPaint.getFontMetricsInt().ascent;
                    attachWord.extraH = attachWord.txtHeight * curTxtStyle.getLetterSpace();
                    attachWord.txtHeight += attachWord.extraH;
                    oneWordList.add(attachWord);
                    firstNoSpacePos = i;
                }
                attachWord.charEndIndex = i;
                attachWord.txt = text.substring(attachWord.charStartIndex, i + 1);
                attachWord.txtWidth = textPaint.measureText(attachWord.txt);
            } else if (lastNoSpacePos == -1) {
                lastNoSpacePos = i;
                cJustAdd = true;
            }
            if (cJustAdd) {
                attachWord = new OneWord();
                // A newline becomes a zero-height unit, which the column pass below uses only to
                // start a new column.
                attachWord.txt = '\n' == c ? "\n" : text.substring(firstNoSpacePos, lastNoSpacePos + 1).trim();
                attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                attachWord.charStartIndex = firstNoSpacePos;
                attachWord.charEndIndex = lastNoSpacePos;
                if ("\n".equals(attachWord.txt)) {
                    attachWord.txtHeight = 0f;
                } else {
                    // Height uses the int font metrics, plus letter spacing as extra height. For
                    // example, a 40-pixel glyph with letterSpace 0.25 gets extraH 10 and txtHeight
                    // 50.
                    attachWord.txtHeight = textPaint.getFontMetricsInt().descent - textPaint.getFontMetricsInt().ascent;
                    attachWord.extraH = attachWord.txtHeight * curTxtStyle.getLetterSpace();
                    attachWord.txtHeight += attachWord.extraH;
                }
                attachWord.fontMetricsBottom = textPaint.getFontMetricsInt().descent;
                attachWord.textStyle = curTxtStyle;
                oneWordList.add(attachWord);
                lastNoSpacePos = -1;
                firstNoSpacePos = -1;
            }
        }
        //二次处理，多字组成的词按各自样式重新测量
        if (cnWordSize > 0) {
            int cnLen = oneWordList.size();
            int emoCount2 = 0;
            for (int i = 0; i < cnLen; i++) {
                OneWord curWord = oneWordList.get(i);
                if (curWord.txt.length() > 1) {
                    float lineBottom = curWord.fontMetricsBottom;
                    int wordLen = curWord.txt.length();
                    float lineMaxHeight = 0f;
                    float lineW = 0f;
                    for (int s = 0; s < wordLen; s++) {
                        char c = curWord.txt.charAt(s);
                        String cStr;
                        if (isEmojiCharacter(c)) {
                            emoCount2++;
                            if (emoCount2 != 2) {
                                continue;
                            }
                            cStr = curWord.txt.substring(s - 1, s + 1);
                            emoCount2 = 0;
                        } else {
                            cStr = String.valueOf(c);
                        }
                        ShotImageTextStyle curTxtStyle;
                        if (cnWordSize > s + curWord.charStartIndex) {
                            curTxtStyle = wordStyles.get(curWord.charStartIndex + s);
                        } else {
                            curTxtStyle = textStyle;
                        }
                        textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
                        textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), baseTxtSize));
                        lineW += textPaint.measureText(cStr);
                        lineBottom = Math.max(textPaint.getFontMetrics().descent, lineBottom);
                        float lineH = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                        curWord.extraH = curTxtStyle.getLetterSpace() * lineH;
                        lineMaxHeight = Math.max(lineH + curWord.extraH, lineMaxHeight);
                    }
                    curWord.txtHeight = lineMaxHeight;
                    curWord.fontMetricsBottom = lineBottom;
                    curWord.txtWidth = lineW;
                }
            }
        }
        //确定行列表
        info.mLineList = new ArrayList<>();
        int len = oneWordList.size();
        int lineIndex = 0;
        Line curLine = null;
        for (int index = 0; index < len; index++) {
            OneWord txtInfo = oneWordList.get(index);
            // A new column starts when there is none yet, at a newline, or when the unit would
            // push the column beyond maxLineHeight. A unit taller than maxLineHeight still gets
            // placed, alone in a new column.
            if (curLine == null || txtInfo.txt.equals("\n") || curLine.lineHeight + txtInfo.txtHeight > maxLineHeight) {
                curLine = new Line();
                curLine.lineIndex = lineIndex++;
                info.mLineList.add(curLine);
            }
            // Every column uses the base style's spacing, whatever the styles of its units.
            curLine.lineSpaceAdd = textStyle.getLineSpaceAdd();
            //取最大宽度
            curLine.lineWidth = txtInfo.txtWidth > curLine.lineWidth ? txtInfo.txtWidth : curLine.lineWidth;
            curLine.lineHeight += txtInfo.txtHeight;
            if (!txtInfo.txt.equals("\n")) {
                curLine.words.add(txtInfo);
                attachWord.wordIndex = info.totalWordCount;
                info.totalWordCount++;
            }
        }
        // totalHeight is the height of the tallest column. Shorter columns are aligned inside it.
        for (Line line : info.mLineList) {
            info.totalHeight = (int) Math.max(info.totalHeight, line.lineHeight);
        }
        info.totalWordCount = 0;
        int lineCount = info.mLineList.size();
        for (int index = 0; index < lineCount; index++) {
            Line curL = info.mLineList.get(index);
            float startY;
            // Align "3" puts short columns at the bottom and "1" centres them; any other value
            // keeps them at the top. For example, totalHeight 300 and a 200-high column give
            // startY 100 or 50.
            if ("3".equals(alignStyle)) {
                startY = info.totalHeight - curL.lineHeight;
            } else if ("1".equals(alignStyle)) {
                startY = (info.totalHeight - curL.lineHeight) / 2f;
            } else {
                startY = 0f;
            }
            if (curL.words.size() > 0) {
                int expectL = curL.words.size();
                float h = 0f;
                for (int i = 0; i < expectL; i++) {
                    OneWord txtInfo = curL.words.get(i);
                    // totalWidth serves as the running x offset of the current column while this
                    // loop runs. Each unit is centred in its column, so a 30-wide unit in a
                    // 40-wide column sits at offset + 5.
                    txtInfo.drawX = info.totalWidth + (curL.lineWidth - txtInfo.txtWidth) / 2;
                    // Baseline = cell bottom - descent - half of extraH. bottomY adds both back,
                    // so the letter spacing is split evenly above and below the glyph.
                    txtInfo.drawY = startY + h + txtInfo.txtHeight - txtInfo.fontMetricsBottom - txtInfo.extraH / 2;
                    txtInfo.bottomY = txtInfo.drawY + txtInfo.fontMetricsBottom + txtInfo.extraH / 2;
                    txtInfo.wordIndex = info.totalWordCount;
                    h += txtInfo.txtHeight;
                    info.totalWordCount++;
                    curL.bottom = Math.max(curL.bottom, txtInfo.bottomY);
                    if (i == 0) {
                        curL.left = txtInfo.drawX;
                    } else {
                        curL.left = Math.min(curL.left, txtInfo.drawX);
                    }
                }
            } else {
                // A column with no units (from consecutive newlines) still gets a box of its own
                // height at the current x offset.
                curL.bottom = startY + curL.lineHeight;
                curL.left = info.totalWidth;
            }
            curL.top = curL.bottom - curL.lineHeight;
            curL.right = curL.left + curL.lineWidth;
            if (index == 0) {
                info.left = curL.left;
            } else {
                info.left = Math.min(info.left, curL.left);
            }
            if (index == 0) {
                info.top = curL.top;
            } else {
                info.top = Math.min(info.top, curL.top);
            }
            info.right = Math.max(info.right, curL.right);
            info.bottom = Math.max(info.bottom, curL.bottom);
            // The spacing after the last column is added to the right edge. Earlier columns add it
            // through the x offset only.
            if (index == lineCount - 1) {
                info.right += curL.lineSpaceAdd;
            }
            // Moves to the next column. The int cast drops the fractional part of each step.
            info.totalWidth = (int) (info.totalWidth + curL.lineWidth + curL.lineSpaceAdd);
        }
        info.lineMaxWidth = info.totalWidth;
        return info;
    }

    public static Bitmap richTxtToBitmap(TxtInfo txtInfo, int w, int h, String alignStyle) {
        // Uses 1080 as the base width for text sizes.
        return richTxtToBitmap(txtInfo, 1080f, w, h, alignStyle);
    }

    /**
     * 使用 TxtDrawWord 逐字绘制到新建的位图上
     */
    public static Bitmap richTxtToBitmap(TxtInfo txtInfo, float baseTxtW, int w, int h, String alignStyle) {
        // Returns null rather than an empty bitmap when there is nothing to draw, so callers must
        // check for null.
        if (txtInfo.mLineList.size() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Same vertical placement rule as drawIntoCanvas.
        if ("3".equals(alignStyle)) {
            canvas.translate(0, h - txtInfo.totalHeight);
        } else if ("1".equals(alignStyle)) {//居中直接垂直居中
            canvas.translate(0, h / 2 - txtInfo.totalHeight / 2);
        }
        TxtDrawWord drawWord = new TxtDrawWord(w);
        for (Line line : txtInfo.mLineList) {
            for (OneWord oneWord : line.words) {
                drawWord.drawOneCharWord(canvas, (int) baseTxtW, textPaint, oneWord, oneWord.textStyle, null);
            }
        }
        canvas.restore();
        return bitmap;
    }

    /**
     * 根据TxtInfo 计算的位置信息将内容画出来 主要画文本内容
     */
    public static Bitmap richTxtToBitmap(TxtInfo txtInfo, float baseTxtW, int renderWidth, int w, int h, String alignStyle, String shaderAlignStyle) {

        // Draws every word itself in a fixed order: a background box, then a border pass (an image
        // stroke or a colour stroke), then the fill pass with shader, shadow and emboss, and
        // finally an optional inner-light overlay. Returns null when there are no lines.
        if (txtInfo.mLineList.size() == 0) {
            return null;
        }
        // Shaders decoded during this call, shared by all words so each image is decoded and
        // scaled once per call. Keys are path for border type "1", size+path for border type "2",
        // path+size for fill type "1", and path for other fill shaders.
        HashMap<String, BitmapShader> shaderHashMap = new HashMap<>();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        if ("3".equals(alignStyle)) {
            canvas.translate(0, h - txtInfo.totalHeight);
        } else if ("1".equals(alignStyle)) {//居中直接垂直居中
            canvas.translate(0, h / 2 - txtInfo.totalHeight / 2);
        }
        for (Line line : txtInfo.mLineList) {
            for (OneWord oneWord : line.words) {
                InnerLight innerLight = oneWord.textStyle.getInnerLight();

                // The paint is reused for every word. Resetting clears the shader, mask filter,
                // stroke and shadow that the previous word may have left on it.
                textPaint.reset();
                textPaint.setAntiAlias(true);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setLetterSpacing(oneWord.textStyle.getLetterSpace());
                textPaint.setTextSize(getRelateTxtSize(oneWord.textStyle.getSize(), baseTxtW));
                Typeface typeface = getFontType(oneWord.textStyle.getTypeFaceFilePath());
                // Bold and italic are applied by deriving a styled Typeface from the loaded one,
                // not through paint flags.
                if (oneWord.textStyle.isTxtStyleBold() && oneWord.textStyle.isTxtStyleItalics()) {
                    textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
                } else if (oneWord.textStyle.isTxtStyleBold()) {
                    textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
                } else if (oneWord.textStyle.isTxtStyleItalics()) {
                    textPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
                } else {
                    textPaint.setTypeface(typeface);
                }
                if (!TextUtils.isEmpty(oneWord.textStyle.getTxtBgColor())) {
                    textPaint.setColor(Color.parseColor(oneWord.textStyle.getTxtBgColor()));
                    // The box reaches 1 pixel past the word on the right and bottom, so the boxes
                    // of neighbouring words overlap instead of leaving a gap.
                    RectF rectF = new RectF(oneWord.drawX, oneWord.bottomY - oneWord.txtHeight, oneWord.drawX + oneWord.txtWidth + 1, oneWord.bottomY + 1);
                    canvas.drawRect(rectF, textPaint);
                }
                boolean isShadow = false;
                // A shadow is drawn only when the type is set and not "0" and a shadow colour is
                // given.
                if (!TextUtils.isEmpty(oneWord.textStyle.getShadowType()) && !"0".equals(oneWord.textStyle.getShadowType()) && !TextUtils.isEmpty(oneWord.textStyle.getShadowColor())) {
                    isShadow = true;
                }
                textPaint.setUnderlineText(oneWord.textStyle.isTxtStyleUnderline());
                textPaint.setStrikeThruText(oneWord.textStyle.isTxtStyleDeleteLine());
                boolean isDrawBorder = false;
                if (oneWord.textStyle.isHasBorderShader()) {
                    isDrawBorder = true;
                    if (isShadow) {
                        textPaint.setShadowLayer(oneWord.textStyle.getShadowRadius(), oneWord.textStyle.getShadowDx(), oneWord.textStyle.getShadowDy(),
                                ColorUtil.getNewColorByStartEndColor(oneWord.textStyle.getShadowAlpha(), 0, Color.parseColor(oneWord.textStyle.getShadowColor())));
                    }
                    textPaint.setStyle(Paint.Style.STROKE);
                    textPaint.setStrokeWidth(oneWord.textStyle.getBorderWidth());

                    // Type "1" strokes the outline with the border image at its own size, tiled by
                    // mirroring across the canvas.
                    if ("1".equals(oneWord.textStyle.getBorderType())) {
                        String borderShaderImg = oneWord.textStyle.getBorderShaderImg();
                        BitmapShader shader = shaderHashMap.get(borderShaderImg);
                        if (shader == null) {
                            Bitmap txtBackBmp = BitmapFactory.decodeFile(oneWord.textStyle.getBorderShaderImg());
                            shader = new BitmapShader(txtBackBmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            shaderHashMap.put(borderShaderImg, shader);
                        }
                        textPaint.setShader(shader);
                        canvas.drawText(oneWord.txt, oneWord.drawX, oneWord.drawY, textPaint);

                    } else if ("2".equals(oneWord.textStyle.getBorderType())) {
                        // Type "2" scales the image so it covers one "美" glyph: scale = max(glyphW
                        // / imgW, glyphH / imgH). A 50x60 glyph with a 100x200 image gives scale
                        // 0.5, so the image becomes 50x100. The scaled copy is RGB_565, so it has
                        // no alpha.
                        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                        String key = oneWord.textStyle.getSize() + oneWord.textStyle.getBorderShaderImg();
                        BitmapShader shader = shaderHashMap.get(key);
                        if (shader == null) {
                            Bitmap txtBackBmp = BitmapFactory.decodeFile(oneWord.textStyle.getBorderShaderImg());
                            float newF = textPaint.measureText("美");
                            float newH = fontMetricsInt.descent - fontMetricsInt.ascent;
                            float scale = Math.max(newF / txtBackBmp.getWidth(), newH / txtBackBmp.getHeight());
                            Bitmap scaledBmp = Bitmap.createBitmap((int) (txtBackBmp.getWidth() * scale), (int) (txtBackBmp.getHeight() * scale), Bitmap.Config.RGB_565);
                            Canvas mCanvas = new Canvas(scaledBmp);
                            mCanvas.drawBitmap(txtBackBmp, null, new Rect
                                    (0, 0, mCanvas.getWidth(), mCanvas.getHeight()), null);
                            txtBackBmp.recycle();
                            shader = new BitmapShader(scaledBmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            shaderHashMap.put(key, shader);
                        }
                        textPaint.setShader(shader);
                        canvas.save();
                        // Moving the origin to the glyph's top lines up the top of the scaled
                        // image with the top of the text, since the shader is positioned in canvas
                        // coordinates.
                        canvas.translate(oneWord.drawX, oneWord.drawY + fontMetricsInt.ascent);
                        canvas.drawText(oneWord.txt, 0, -fontMetricsInt.ascent, textPaint);
                        canvas.restore();
                    }
                    // Cleared so the fill pass does not inherit the border image when setTxtShader
                    // finds no fill shader.
                    textPaint.setShader(null);
                } else if (!TextUtils.isEmpty(oneWord.textStyle.getBorderColor()) && oneWord.textStyle.isHasBorderColor()) {
                    isDrawBorder = true;
                    if (isShadow) {
                        textPaint.setShadowLayer(oneWord.textStyle.getShadowRadius(), oneWord.textStyle.getShadowDx(), oneWord.textStyle.getShadowDy(),
                                ColorUtil.getNewColorByStartEndColor(oneWord.textStyle.getShadowAlpha(), 0, Color.parseColor(oneWord.textStyle.getShadowColor())));
                    }
                    // A zero or negative border width falls back to 6 pixels.
                    float curBorderWidth = oneWord.textStyle.getBorderWidth();
                    if (curBorderWidth <= 0) {
                        curBorderWidth = 6f;
                    }
                    textPaint.setColor(Color.parseColor(oneWord.textStyle.getBorderColor()));
                    // With a visible fill colour, the stroke also fills the glyph. With a fully
                    // transparent fill, only the outline is drawn.
                    if (Color.alpha(Color.parseColor(oneWord.textStyle.getColor())) != 0) {
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    } else {
                        textPaint.setStyle(Paint.Style.STROKE);
                    }
                    textPaint.setStrokeWidth(curBorderWidth);
                    canvas.drawText(oneWord.txt, oneWord.drawX, oneWord.drawY, textPaint);
                    textPaint.clearShadowLayer();
                    textPaint.setStyle(Paint.Style.FILL);

                } else {
                    // When the style has a fill shader file and a shadow, the word is first drawn
                    // in its solid colour with no shadow layer on the paint, beneath the shader
                    // fill drawn later.
                    if (FileUtils2.isFileExists(oneWord.textStyle.getShaderPath())) {
                        if (isShadow) {
                            textPaint.setColor(Color.parseColor(oneWord.textStyle.getColor()));
                            canvas.drawText(oneWord.txt, oneWord.drawX, oneWord.drawY, textPaint);
                            textPaint.clearShadowLayer();
                        }
                    }
                }
                // The fill pass carries the shadow only when no border was drawn, because the
                // border paths already applied the shadow to their stroke.
                if (!isDrawBorder) {
                    if (isShadow) {
                        textPaint.setShadowLayer(oneWord.textStyle.getShadowRadius(), oneWord.textStyle.getShadowDx(), oneWord.textStyle.getShadowDy(),
                                ColorUtil.getNewColorByStartEndColor(oneWord.textStyle.getShadowAlpha(), 0, Color.parseColor(oneWord.textStyle.getShadowColor())));
                    } else {
                        textPaint.clearShadowLayer();
                    }
                } else {
                    textPaint.clearShadowLayer();
                }
                textPaint.setStyle(Paint.Style.FILL);
                boolean needmoveXY = false;
                // With an inner light, the base fill is the light's flat colour with no shader or
                // mask. The blurred overlay below supplies the text colour and shader.
                if (innerLight != null) {
                    textPaint.setColor(innerLight.color);
                    textPaint.setShader(null);
                    textPaint.setMaskFilter(null);
                } else {
                    needmoveXY = setTxtShader(textPaint, oneWord, shaderHashMap, baseTxtW, renderWidth, h, w, shaderAlignStyle);
                    textPaint.setColor(Color.parseColor(oneWord.textStyle.getColor()));
                }
                // needmoveXY is true only for fill shader type "1". It makes drawFinalTxt draw
                // relative to the glyph top so the per-glyph image lines up.
                drawFinalTxt(canvas, textPaint, oneWord, oneWord.drawX, oneWord.drawY, needmoveXY, oneWord.textStyle.getEmbossParam());
                if (innerLight != null) {
                    //内发光：模糊后的文字按偏移绘制，再用文字形状做 DST_IN 裁剪
                    float bottom = textPaint.getFontMetrics().descent;
                    int recH = (int) Math.ceil(oneWord.getWordShowRectF().height());
                    int recW = (int) Math.ceil(oneWord.getWordShowRectF().width());
                    float drawX = oneWord.drawX;
                    float drawY = oneWord.drawY;
                    textPaint.setShader(null);
                    textPaint.clearShadowLayer();
                    textPaint.setMaskFilter(null);
                    Bitmap txtBajkBmp = Bitmap.createBitmap(recW, recH, Bitmap.Config.ARGB_8888);
                    Canvas finalCanvas = new Canvas(txtBajkBmp);
                    finalCanvas.save();
                    // Maps the word's drawX to 0 and its baseline to recH - descent, so the glyph
                    // fills the small bitmap with its descent at the bottom edge.
                    finalCanvas.translate(-drawX, -drawY + recH - bottom);
                    boolean resetxy = setTxtShader(textPaint, oneWord, shaderHashMap, baseTxtW, renderWidth, h, w, shaderAlignStyle);
                    textPaint.setMaskFilter(new BlurMaskFilter(innerLight.blurRadius, BlurMaskFilter.Blur.NORMAL));
                    textPaint.setColor(Color.parseColor(oneWord.textStyle.getColor()));
                    drawFinalTxt(finalCanvas, textPaint, oneWord, drawX, drawY, resetxy, null);
                    finalCanvas.restore();
                    textPaint.setShader(null);
                    textPaint.clearShadowLayer();
                    textPaint.setMaskFilter(null);
                    Bitmap createdBitmap = Bitmap.createBitmap(recW, recH, Bitmap.Config.ARGB_8888);
                    Canvas createdCanvas = new Canvas(createdBitmap);
                    textPaint.setColor(innerLight.color);
                    createdCanvas.drawText(oneWord.txt, 0f, recH - bottom, textPaint);
                    // A separate layer limits DST_IN to the blurred copy. Without it, the mask
                    // would also erase what was drawn earlier on the canvas inside the word box.
                    int restoreId = canvas.saveLayer(drawX, drawY + bottom - recH, drawX + recW, drawY + bottom, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(txtBajkBmp, drawX + recW * innerLight.xOffset, recH * innerLight.yOffset + (drawY + bottom - recH), textPaint);
                    textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(createdBitmap, drawX, drawY + bottom - recH, textPaint);
                    canvas.restoreToCount(restoreId);
                    // The transfer mode is cleared because the paint carries over to the next
                    // word, which would otherwise be drawn with DST_IN.
                    textPaint.setXfermode(null);
                    txtBajkBmp.recycle();
                    createdBitmap.recycle();

                }
            }
        }
        canvas.restore();
        return bitmap;
    }


    /**
     * Draws one word, optionally embossed. The emboss filter stays on the paint after this call;
     * the next word's reset is what clears it. With needMoveToTop, the canvas is moved to the
     * glyph's top and the text is drawn at -ascent, so the shader's origin sits at the glyph top.
     */
    private static void drawFinalTxt(Canvas targetCanvas, TextPaint textPaint, OneWord oneWord, float x, float y, boolean needMoveToTop, EmbossParam embossParam) {
        if (embossParam != null) {
            if (!targetCanvas.isHardwareAccelerated()) {//硬件加速这个不支持
                textPaint.setMaskFilter(new EmbossMaskFilter(embossParam.direction, embossParam.light, embossParam.specular, embossParam.blur));
            }
        }
        if (!needMoveToTop) {
            targetCanvas.drawText(oneWord.txt, x, y, textPaint);
        } else {
            targetCanvas.save();
            targetCanvas.translate(x, y + textPaint.getFontMetrics().ascent);
            targetCanvas.drawText(oneWord.txt, 0, -textPaint.getFontMetrics().ascent, textPaint);
            targetCanvas.restore();
        }
    }


    /**
     * Puts a fill shader on the paint when the style's shader file exists, and returns true only
     * for shader type "1". Type "1" scales the image to cover one "美" glyph and mirror-tiles it,
     * cached by path plus size. Any other type keeps the image unscaled in a clamped shader,
     * cached by path, stretched and shifted over the render area by a matrix. If the file cannot
     * be decoded and nothing is cached, the paint gets a null shader.
     */
    private static boolean setTxtShader(Paint textPaint, OneWord oneWord, HashMap<String, BitmapShader> shaderHashMap, float baseTxtW, float renderWidth, float renderHeight, float richRenderW, String alignStyle) {
        boolean needMoveToTop = false;
        if (FileUtils2.isFileExists(oneWord.textStyle.getShaderPath())) {
            BitmapShader fillShader;
            if ("1".equals(oneWord.textStyle.getShaderType())) {
                needMoveToTop = true;
                String key = oneWord.textStyle.getShaderPath() + oneWord.textStyle.getSize();
                fillShader = shaderHashMap.get(key);
                Bitmap txtBajkBmp = BitmapFactory.decodeFile(oneWord.textStyle.getShaderPath());
                if (fillShader == null && txtBajkBmp != null) {
                    float newF = textPaint.measureText("美");
                    float newH = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                    float scale = Math.max(newF / txtBajkBmp.getWidth(), newH / txtBajkBmp.getHeight());
                    Bitmap scaledBmp = Bitmap.createBitmap((int) (txtBajkBmp.getWidth() * scale), (int) (txtBajkBmp.getHeight() * scale), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(scaledBmp);
                    canvas.drawBitmap(txtBajkBmp, null, new Rect
                            (0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    fillShader = new BitmapShader(scaledBmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    shaderHashMap.put(key, fillShader);
                    txtBajkBmp.recycle();
                }
            } else {
                fillShader = shaderHashMap.get(oneWord.textStyle.getShaderPath());
                Bitmap txtBajkBmp = BitmapFactory.decodeFile(oneWord.textStyle.getShaderPath());
                if (fillShader == null && txtBajkBmp != null) {
                    fillShader = new BitmapShader(txtBajkBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix matrix = new Matrix();
                    // The image's shorter side is scaled to the larger of baseTxtW and
                    // renderHeight. For example, baseTxtW 1080, renderHeight 600 and a 540x720
                    // image give scale 2.
                    float scale = Math.max(baseTxtW, renderHeight) / Math.min(txtBajkBmp.getWidth(), txtBajkBmp.getHeight());
                    //左对齐直接从0 开始
                    if (!"2".equals(alignStyle)) {
                        // Right align ("3") shifts the image left by the full difference between
                        // renderWidth and the text bitmap width, and centre shifts it by half.
                        // Because preScale is applied after setTranslate, points are scaled first
                        // and then moved.
                        if ("3".equals(alignStyle)) {
                            matrix.setTranslate(-(renderWidth - richRenderW), 0);
                        } else {
                            matrix.setTranslate(-(renderWidth - richRenderW) / 2, 0);
                        }
                    }
                    matrix.preScale(scale, scale);
                    fillShader.setLocalMatrix(matrix);
                    shaderHashMap.put(oneWord.textStyle.getShaderPath(), fillShader);
                }
            }
            textPaint.setShader(fillShader);
        }
        return needMoveToTop;
    }


    /**
     * Returns Typeface.DEFAULT for an empty path or a missing file without caching it. An existing
     * path is loaded once and cached. A file that throws while loading is cached as DEFAULT.
     */
    public static Typeface getFontType(String fontPath) {
        if (TextUtils.isEmpty(fontPath) || !new File(fontPath).exists()) {
            return Typeface.DEFAULT;
        }
        if (null == typefaceHashMap) {
            typefaceHashMap = new HashMap<>();
        }
        if (typefaceHashMap.containsKey(fontPath)) {
            return typefaceHashMap.get(fontPath);
        } else {

            try {
                Typeface typeface = Typeface.createFromFile(fontPath);
                typefaceHashMap.put(fontPath, typeface);
                return typeface;
            } catch (Exception e) {
                typefaceHashMap.put(fontPath, Typeface.DEFAULT);
                return Typeface.DEFAULT;
            }

        }

    }

    //动画效果
    public static final int ANI_KADIAN_RANDOM = 119;
    /**
     * These codes run from 120 to 169, preceded by ANI_KADIAN_RANDOM at 119, and are only declared
     * in this class.
     */
    public static final int ANI_KADIAN_0 = 120;
    public static final int ANI_KADIAN_1 = 121;
    public static final int ANI_KADIAN_2 = 122;
    public static final int ANI_KADIAN_3 = 123;
    public static final int ANI_KADIAN_4 = 124;
    public static final int ANI_KADIAN_5 = 125;
    public static final int ANI_KADIAN_6 = 126;
    public static final int ANI_KADIAN_7 = 127;
    public static final int ANI_KADIAN_8 = 128;
    public static final int ANI_KADIAN_9 = 129;
    public static final int ANI_KADIAN_10 = 130;

    public static final int ANI_KADIAN_11 = 131;
    public static final int ANI_KADIAN_12 = 132;
    public static final int ANI_KADIAN_13 = 133;
    public static final int ANI_KADIAN_14 = 134;
    public static final int ANI_KADIAN_15 = 135;
    public static final int ANI_KADIAN_16 = 136;
    public static final int ANI_KADIAN_17 = 137;
    public static final int ANI_KADIAN_18 = 138;
    public static final int ANI_KADIAN_19 = 139;
    public static final int ANI_KADIAN_20 = 140;
    public static final int ANI_KADIAN_21 = 141;
    public static final int ANI_KADIAN_22 = 142;
    public static final int ANI_KADIAN_23 = 143;
    public static final int ANI_KADIAN_24 = 144;
    public static final int ANI_KADIAN_25 = 145;
    public static final int ANI_KADIAN_26 = 146;
    public static final int ANI_KADIAN_27 = 147;
    public static final int ANI_KADIAN_28 = 148;
    public static final int ANI_KADIAN_29 = 149;
    public static final int ANI_KADIAN_30 = 150;
    public static final int ANI_KADIAN_31 = 151;
    public static final int ANI_KADIAN_32 = 152;
    public static final int ANI_KADIAN_33 = 153;
    public static final int ANI_KADIAN_34 = 154;
    public static final int ANI_KADIAN_35 = 155;
    public static final int ANI_KADIAN_36 = 156;
    public static final int ANI_KADIAN_37 = 157;
    public static final int ANI_KADIAN_38 = 158;
    public static final int ANI_KADIAN_39 = 159;
    public static final int ANI_KADIAN_40 = 160;
    public static final int ANI_KADIAN_41 = 161;
    public static final int ANI_KADIAN_42 = 162;
    public static final int ANI_KADIAN_43 = 163;
    public static final int ANI_KADIAN_44 = 164;
    public static final int ANI_KADIAN_45 = 165;
    public static final int ANI_KADIAN_46 = 166;
    public static final int ANI_KADIAN_47 = 167;
    public static final int ANI_KADIAN_48 = 168;
    public static final int ANI_KADIAN_49 = 169;
    /**
     * These values 201–203 are the same as ANI_LOOPER_1 to ANI_LOOPER_3, so the two groups cannot
     * appear as separate cases in one switch.
     */
    public static final int ANI_KADIAN_VER_1 = 201;
    public static final int ANI_KADIAN_VER_2 = 202;
    public static final int ANI_KADIAN_VER_3 = 203;
    public static final int ANI_KADIAN_MOUTH_0 = 301;
    public static final int ANI_KADIAN_MOUTH_1 = 302;
    public static final int ANI_KADIAN_MOUTH_2 = 303;

    public static final int ANI_DEFAULT = 1;
    public static final int ANI_KTV_LYRIC = 2;
    public static final int ANI_JUMP_NOTE = 3;
    public static final int ANI_PARTICLE = 4;
    /**
     * ANI_TRANS_1 and ANI_PARTICLE are both 4, so a value of 4 cannot tell them apart.
     */
    public static final int ANI_TRANS_1 = 4;
    public static final int ANI_TRANS_2 = 5;
    public static final int ANI_TRANS_3 = 6;
    public static final int ANI_TRANS_4 = 7;
    public static final int ANI_TRANS_5 = 8;
    public static final int ANI_TRANS_6 = 9;
    public static final int ANI_TRANS_7 = 10;
    public static final int ANI_TRANS_8 = 11;
    public static final int ANI_TRANS_9 = 12;
    public static final int ANI_TRANS_10 = 13;
    public static final int ANI_TRANS_11 = 14;

    public static final int ANI_TRANS_12 = 15;
    public static final int ANI_TRANS_13 = 16;
    public static final int ANI_TRANS_14 = 17;
    public static final int ANI_TRANS_15 = 18;
    public static final int ANI_TRANS_16 = 19;

    /**
     * Values for measureWords' baseHeight: BASE_LINE_TOP places the first line's top at the anchor
     * Y, and any other value places the block's bottom there.
     */
    public static final int BASE_LINE_TOP = 1;
    public static final int BASE_LINE_BOTTOM = 0;
    //位置样式
    public static final int MODEL_LINE_ONE = 1;
    public static final int MODEL_LINE_TWO = 2;
    public static final int MODE_TWO_LINE_LEFT = 3;
    public static final int MODE_TWO_LINE_RIGHT = 4;
    public static final int MODEL_VERTICAL = 5;
    public static final int MODEL_FREE_MOVE = 6;

    public static final int ANI_LOOPER_1 = 201;
    public static final int ANI_LOOPER_2 = 202;
    public static final int ANI_LOOPER_3 = 203;
    public static final int ANI_LOOPER_4 = 204;
    public static final int ANI_LOOPER_5 = 205;
    public static final int ANI_LOOPER_6 = 206;

    public static TxtInfo measureVerticalTxt(String text, TextPaint textPaint, float baseTxtSize, float baseMaxW, float lineSPaceAdd, String alignStyle, boolean anchorDown) {
        // With no style, the paint is used exactly as the caller configured it. baseTxtSize serves
        // as both the size base and the column height limit.
        return measureVerticalTxt(null, baseTxtSize, text, textPaint, baseTxtSize, baseMaxW, lineSPaceAdd, alignStyle, anchorDown);
    }

    /**
     * 竖排测量：拆分单词后按最大列高换列，anchorDown 决定列向右还是向左排布
     */
    public static TxtInfo measureVerticalTxt(ShotImageTextStyle textStyle, float baseTxtSize, String text, TextPaint textPaint, float baseTxtMaxW, float baseMaxW, float lineSPaceAdd, String alignStyle, boolean anchorDown) {
        // Splits text into vertical units and fills columns up to 1.05 times baseTxtMaxW in
        // height. Columns grow rightward from baseMaxW when anchorDown is true, and leftward from
        // it otherwise. Runs of ASCII letters form a single English word. Spaces and ASCII space
        // both end up as their own units.
        TxtInfo info = new TxtInfo();
        if (TextUtils.isEmpty(text)) {
            return info;
        }
        // The 5 percent allowance lets a column slightly exceed the nominal height: 400 becomes
        // 420.
        baseTxtMaxW = baseTxtMaxW * 1.05f;
        List<OneWord> oneWordList = new ArrayList<>();
        List<ShotImageTextStyle> wordStyles = textStyle != null ? textStyle.getWordStyles() : null;
        int cnWordSize = wordStyles != null ? wordStyles.size() : 0;
        int length = text.length();
        int firstNoSpacePos = -1;
        int lastNoSpacePos = -1;
        OneWord attachWord = null;
        int emoCount = 0;
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // True when a next character exists, not when this is the last one.
            boolean isLastOne = i < length - 1;
            ShotImageTextStyle curTxtStyle;
            if (cnWordSize > 0 && cnWordSize > i) {
                curTxtStyle = wordStyles.get(i);
            } else {
                curTxtStyle = textStyle;
            }
            if (curTxtStyle != null) {
                textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
                textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), baseTxtSize));
            }
            boolean cJustAdd = false;
            if (isEmojiCharacter(c)) {
                //表情必须是两个长度
                emoCount++;
                if (emoCount != 2) {
                    firstNoSpacePos = i;
                } else {
                    cJustAdd = true;
                    lastNoSpacePos = i;
                    emoCount = 0;
                }
            } else if (isEnglishSpilter(c) && firstNoSpacePos != -1 && isLastOne && isEnglishByREG(text.charAt(i + 1))) {
                //英文单词内的撇号，继续拼接
            } else if (isChineseByREG(String.valueOf(c)) || isNumberChar(c) || isSymbol(c) || isPunctuation(c) || isChinesePunctuation(c)) {
                cJustAdd = true;
                firstNoSpacePos = i;
                lastNoSpacePos = firstNoSpacePos;
            } else if (isEnglishByREG(c)) {
                if (firstNoSpacePos == -1) {
                    firstNoSpacePos = i;
                }
                // A letter closes the word only when the next character is neither a letter nor an
                // apostrophe, or when it is the last character.
                if (isLastOne) {
                    if (isEnglishByREG(text.charAt(i + 1)) || isEnglishSpilter(text.charAt(i + 1))) {
                        //单词还未结束
                    } else {
                        lastNoSpacePos = i;
                        cJustAdd = true;
                    }
                } else {
                    lastNoSpacePos = i;
                    cJustAdd = true;
                }
            } else if (c == '\n') {
                if (firstNoSpacePos == -1) {
                    firstNoSpacePos = i;
                }
                lastNoSpacePos = i;
                cJustAdd = true;
            } else {
                if (isEnglishSpilter(c)) {
                    if (isLastOne && isEnglishByREG(text.charAt(i + 1))) {
                        continue;
                    }
                }
                // Only other space characters reach this branch. They extend the last emitted unit
                // unless that unit was a newline, then continue so that cJustAdd below is not
                // applied.
                if (Character.isSpaceChar(c)) {//空格结束点取最后一个空格的位置
                    if (lastNoSpacePos == -1 && firstNoSpacePos == -1) {
                        if (attachWord == null || attachWord.txt.equals("\n")) {
                            attachWord = new OneWord();
                            attachWord.textStyle = curTxtStyle;
                            attachWord.charStartIndex = i;
                            attachWord.txtHeight = textPaint.getFontMetricsInt().descent - textPaint.getFontMetricsInt().ascent;
                            attachWord.extraH = curTxtStyle != null ? (curTxtStyle.getLetterSpace() * attachWord.txtHeight) : 0f;
                            attachWord.txtHeight += attachWord.extraH;
                            oneWordList.add(attachWord);
                            firstNoSpacePos = i;
                        }
                        attachWord.charEndIndex = i;
                        attachWord.txt = text.substring(attachWord.charStartIndex, attachWord.charEndIndex + 1);
                        attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                    }
                    if (isLastOne && !Character.isSpaceChar(text.charAt(i + 1))) {//防止连续空格导致第一个空格的位置不是最后一个空格的位置
                        firstNoSpacePos = i + 1;
                    }
                    continue;
                } else {
                    if (lastNoSpacePos == -1 && firstNoSpacePos == -1) {
                        if (attachWord == null || attachWord.txt.equals("\n")) {
                            attachWord = new OneWord();
                            attachWord.textStyle = curTxtStyle;
                            attachWord.charStartIndex = i;
                            attachWord.txtHeight = textPaint.getFontMetricsInt().descent - textPaint.getFontMetricsInt().ascent;
                            attachWord.extraH = curTxtStyle != null ? (curTxtStyle.getLetterSpace() * attachWord.txtHeight) : 0f;
                            attachWord.txtHeight += attachWord.extraH;
                            oneWordList.add(attachWord);
                            firstNoSpacePos = i;
                        }
                        attachWord.charEndIndex = i;
                        attachWord.txt = text.substring(attachWord.charStartIndex, attachWord.charEndIndex + 1);
                        attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                    } else if (lastNoSpacePos == -1) {
                        lastNoSpacePos = i;
                        cJustAdd = true;
                    }
                }
            }
            if (cJustAdd) {
                attachWord = new OneWord();
                attachWord.txt = '\n' == c ? "\n" : text.substring(firstNoSpacePos, lastNoSpacePos + 1).trim();
                attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                attachWord.charStartIndex = firstNoSpacePos;
                attachWord.charEndIndex = lastNoSpacePos;
                if ("\n".equals(attachWord.txt)) {
                    attachWord.txtHeight = 0f;
                } else {
                    attachWord.txtHeight = textPaint.getFontMetricsInt().descent - textPaint.getFontMetricsInt().ascent;
                    attachWord.extraH = curTxtStyle != null ? (curTxtStyle.getLetterSpace() * attachWord.txtHeight) : 0f;
                    attachWord.txtHeight += attachWord.extraH;
                }
                attachWord.fontMetricsBottom = textPaint.getFontMetricsInt().descent;
                attachWord.textStyle = curTxtStyle;
                oneWordList.add(attachWord);
                lastNoSpacePos = -1;
                firstNoSpacePos = -1;
            }
        }
        //二次处理,处理emoj,组合表情算一个字
        if (textStyle != null && cnWordSize > 0) {
            int cnLen = oneWordList.size();
            int emoCount2 = 0;
            for (int i = 0; i < cnLen; i++) {
                OneWord curWord = oneWordList.get(i);
                if (curWord.txt.length() > 1) {
                    float lineBottom = curWord.fontMetricsBottom;
                    float lineMaxHeight = 0f;
                    float lineW = 0f;
                    for (int s = 0; s < curWord.txt.length(); s++) {
                        char c = curWord.txt.charAt(s);
                        String cStr;
                        if (isEmojiCharacter(c)) {
                            emoCount2++;
                            if (emoCount2 != 2) {
                                continue;
                            }
                            cStr = curWord.txt.substring(s - 1, s + 1);
                            emoCount2 = 0;
                        } else {
                            cStr = String.valueOf(c);
                        }
                        ShotImageTextStyle curTxtStyle;
                        if (cnWordSize > s + curWord.charStartIndex) {
                            curTxtStyle = wordStyles.get(s + curWord.charStartIndex);
                        } else {
                            curTxtStyle = textStyle;
                        }

                        textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
                        textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), baseTxtSize));
                        lineW += textPaint.measureText(cStr);
                        lineBottom = Math.max(textPaint.getFontMetrics().descent, lineBottom);
                        float lineH = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                        curWord.extraH = curTxtStyle.getLetterSpace() * lineH;
                        lineMaxHeight = Math.max(lineH + curWord.extraH, lineMaxHeight);
                    }
                    curWord.txtHeight = lineMaxHeight;
                    curWord.fontMetricsBottom = lineBottom;
                    curWord.txtWidth = lineW;
                }
            }
        }
        //确定行列表
        info.mLineList = new ArrayList<>();
        Line curLine = null;
        int lineIndex = 0;
        for (int index = 0, len = oneWordList.size(); index < len; index++) {
            OneWord txtInfo = oneWordList.get(index);
            // A new column starts when there is none yet, at a newline, or when the unit would
            // exceed the padded height limit.
            if (curLine == null || (curLine.lineHeight + txtInfo.txtHeight) > baseTxtMaxW || txtInfo.txt.equals("\n")) {
                curLine = new Line();
                curLine.lineIndex = lineIndex++;
                info.mLineList.add(curLine);
            }
            curLine.lineSpaceAdd = textStyle != null ? textStyle.getLineSpaceAdd() : 0f;
            //取最大宽度
            curLine.lineWidth = txtInfo.txtWidth > curLine.lineWidth ? txtInfo.txtWidth : curLine.lineWidth;
            curLine.lineHeight += txtInfo.txtHeight;
            if (!txtInfo.txt.equals("\n")) {
                curLine.words.add(txtInfo);
                attachWord.wordIndex = info.totalWordCount;
                info.totalWordCount++;
            }

        }

        // Reset so the positioning pass below numbers wordIndex in column order from 0.
        info.totalWordCount = 0;
        int lineCount = info.mLineList.size();
        //设置行的起始位置
        for (int index = 0; index < lineCount; index++) {
            Line curL = info.mLineList.get(index);
            float startY;
            // Columns are aligned inside the padded height: "3" bottom, "1" centre, top otherwise.
            if ("3".equals(alignStyle)) {
                startY = baseTxtMaxW - curL.lineHeight;
            } else if ("1".equals(alignStyle)) {
                startY = (baseTxtMaxW - curL.lineHeight) / 2;
            } else {
                startY = 0f;
            }
            if (curL.words.size() > 0) {
                int expectL = curL.words.size();
                float h = 0f;
                for (int i = 0; i < expectL; i++) {
                    OneWord txtInfo = curL.words.get(i);
                    // Columns are centred on their own width. Going leftward, with baseMaxW 1000
                    // and a 60-wide first column, a 40-wide unit gets drawX 1000 - (60 + 40) / 2 =
                    // 950, so the column spans 940 to 1000.
                    if (anchorDown) {
                        txtInfo.drawX = baseMaxW + info.totalWidth + (curL.lineWidth - txtInfo.txtWidth) / 2;
                    } else {
                        txtInfo.drawX = baseMaxW - info.totalWidth - (curL.lineWidth + txtInfo.txtWidth) / 2;
                    }
                    txtInfo.drawY = startY + h + txtInfo.txtHeight - txtInfo.fontMetricsBottom - txtInfo.extraH / 2;
                    txtInfo.bottomY = txtInfo.drawY + txtInfo.fontMetricsBottom + txtInfo.extraH / 2;
                    txtInfo.wordIndex = info.totalWordCount;
                    h += txtInfo.txtHeight;
                    info.totalWordCount++;
                    // totalHeight sums every unit height across all columns, not just the tallest
                    // column, with int narrowing on each addition.
                    info.totalHeight += txtInfo.txtHeight;
                    curL.bottom = Math.max(curL.bottom, txtInfo.bottomY);
                    if (i == 0) {
                        curL.left = txtInfo.drawX;
                    } else {
                        curL.left = Math.min(curL.left, txtInfo.drawX);
                    }
                }
            } else {
                curL.bottom = startY + curL.lineHeight;
                if (anchorDown) {
                    curL.left = baseMaxW + info.totalWidth;
                } else {
                    curL.left = baseMaxW - info.totalWidth;
                }
            }
            curL.top = curL.bottom - curL.lineHeight;
            curL.right = curL.left + curL.lineWidth;

            if (index == 0) {
                info.left = curL.left;
            } else {
                info.left = Math.min(info.left, curL.left);
            }
            if (index == 0) {
                info.top = curL.top;
            } else {
                info.top = Math.min(info.top, curL.top);
            }
            info.right = Math.max(info.right, curL.right);
            info.bottom = Math.max(info.bottom, curL.bottom);
            if (index == lineCount - 1) {
                // The last column adds both spacings to the right edge. Earlier columns add them
                // through the running totalWidth.
                info.right += curL.lineSpaceAdd + lineSPaceAdd;
            }

            // Advances the column offset by the column width, the caller's spacing and the style's
            // spacing, truncated to int.
            info.totalWidth = (int) (info.totalWidth + curL.lineWidth + lineSPaceAdd + curL.lineSpaceAdd);

        }
        return info;

    }

    /**
     * ASCII letters only; accented and full-width letters return false.
     */
    public static boolean isEnglishByREG(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isNumberChar(char c) {
        return (c >= '0' && c <= '9');
    }

    /**
     * True if the trimmed string contains a character in U+4E00–U+9FBF. The callers pass single
     * characters, so this tests one character, and the pattern is compiled again on each call.
     */
    public static boolean isChineseByREG(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Pattern.compile("[\\u4E00-\\u9FBF]+").matcher(str.trim()).find();
    }

    /**
     * Classifies by Unicode block. These blocks also contain typographic spaces and full-width
     * Latin letters and digits, which therefore count here.
     */
    static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || ub == Character.UnicodeBlock.VERTICAL_FORMS;
    }

    /**
     * Covers CJK punctuation, ASCII punctuation, the curly quote range U+2018–U+201F and a list of
     * full-width and other marks.
     */
    static boolean isPunctuation(char c) {
        if (isCjkPunc(c)) {
            return true;
        }
        if (isEnPunc(c)) {
            return true;
        }
        if ('\u2018' <= c && c <= '\u201f') {
            return true;
        }
        return c == '\uff01' || c == '\uff02' || c == '\uff07' || c == '\uff0c' || c == '\uff1a' || c == '\uff1b'
                || c == '\uff1f' || c == '\uff61' || c == '\uff0e' || c == '\uff65'
                || c == '\u00b7' || c == '\u02c7' || c == '\u02c9' || c == '\u00a8' || c == '\u2236';
    }

    /**
     * Includes the ASCII space and U+3000, so any caller that checks isSymbol before isSpaceChar
     * treats those spaces as ordinary one-character units.
     */
    static boolean isSymbol(char c) {
        if (isCnSymbol(c)) {
            return true;
        }
        if (isEnSymbol(c)) {
            return true;
        }
        if ('\u2010' <= c && c <= '\u2017') {
            return true;
        }
        if ('\u2020' <= c && c <= '\u2027') {
            return true;
        }
        if ('\u2b00' <= c && c <= '\u2bff') {
            return true;
        }
        if ('\uff03' <= c && c <= '\uff06') {
            return true;
        }
        if ('\uff08' <= c && c <= '\uff0b') {
            return true;
        }
        if (c == '\uff0d' || c == '\uff0f') {
            return true;
        }
        if ('\uff1c' <= c && c <= '\uff1e') {
            return true;
        }
        if (c == '\uff20' || c == '\uff65') {
            return true;
        }
        if ('\uff3b' <= c && c <= '\uff40') {
            return true;
        }
        if ('\uff5b' <= c && c <= '\uff60') {
            return true;
        }
        return c == '\uff62' || c == '\uff63' || c == ' ' || c == '\u3000';
    }

    /**
     * Together with isCnSymbol, these ranges cover U+3001–U+303F without overlap.
     */
    static boolean isCjkPunc(char c) {
        if ('\u3001' <= c && c <= '\u3003') {
            return true;
        }
        return '\u301d' <= c && c <= '\u301f';
    }

    static boolean isCnSymbol(char c) {
        if ('\u3004' <= c && c <= '\u301c') {
            return true;
        }
        return '\u3020' <= c && c <= '\u303f';
    }

    /**
     * True for either half of a UTF-16 surrogate pair (U+D800–U+DFFF) and for control characters
     * below space other than NUL, tab, LF and CR. Any character outside the basic plane therefore
     * shows up as two hits in a row, and callers join each second hit with the one before it into
     * a single unit.
     */
    public static boolean isEmojiCharacter(char c) {
        return c != '\0' && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd') && (c < 65536 || c > 1114111);
    }

    /**
     * Matches '!', '"', apostrophe, comma, full stop, colon, semicolon and question mark.
     */
    static boolean isEnPunc(char c) {
        if ('!' <= c && c <= '"') {
            return true;
        }
        return c == '\'' || c == ',' || c == '.' || c == ':' || c == ';' || c == '?';
    }

    static boolean isEnSymbol(char c) {
        if (c == '@' || c == '-' || c == '/') {
            return true;
        }
        if ('#' <= c && c <= '&') {
            return true;
        }
        if ('(' <= c && c <= '+') {
            return true;
        }
        if ('<' <= c && c <= '>') {
            return true;
        }
        if ('[' <= c && c <= '`') {
            return true;
        }
        return '{' <= c && c <= '~';
    }

    /**
     * Only the ASCII apostrophe joins letters into one English word.
     */
    private static boolean isEnglishSpilter(char c) {
        return c == '\'';
    }

    public static TxtInfo measureWords(String txt, TextPaint textPaint, float baseWidth, int baseHeight, float baseTxtSize, float baseScreenW, float baseScreenH, int LocationStyle, float lineSpaceAdd) {
        // Passes no style and turns autoFormat on, so runs of spaces are merged.
        return measureWords(null, txt, textPaint, baseWidth, baseHeight, baseTxtSize, baseScreenW, baseScreenH, LocationStyle, lineSpaceAdd, true);
    }

    /**
     * 测量文本：拆分单词、按最大宽度换行，并按位置样式计算每个字的绘制位置
     */
    public static TxtInfo measureWords(ShotTxtAppStyle shotTxtAppStyle, String txt, TextPaint textPaint, float baseWidth, int baseHeight, float baseTxtSize, float baseScreenW, float baseScreenH, int LocationStyle, float lineSpaceAdd, boolean autoFormat) {
        // Splits text into units and wraps lines at baseWidth, then positions each line by layout
        // mode. The parameters are used as follows: baseTxtSize is both the size base and the
        // horizontal reference for centring, baseScreenW is the anchor Y, baseScreenH is added
        // between lines in totalHeight, and lineSpaceAdd is a side margin. Trailing punctuation
        // and spaces attach to the word before them. For example, "Hi, you" yields "Hi, " and
        // "you", so a line break never separates "Hi" from its comma.
        ShotImageTextStyle defaultStyle = shotTxtAppStyle;
        TxtInfo txtInfo = new TxtInfo();
        List<OneWord> oneWordList = new ArrayList<>();
        if (TextUtils.isEmpty(txt)) {
            return txtInfo;
        }
        List<ShotImageTextStyle> wordStyles = shotTxtAppStyle != null ? shotTxtAppStyle.getWordStyles() : null;
        List<ShotImageTextStyle> englishWordStyles = shotTxtAppStyle != null ? shotTxtAppStyle.getEnglishWordStyles() : null;
        int cnWordSize = wordStyles != null ? wordStyles.size() : 0;
        int engWordSize = englishWordStyles != null ? englishWordStyles.size() : 0;
        int emojiStartPos = -1;
        if (shotTxtAppStyle != null) {
            // The index equal to the description's length is treated as the split between the
            // Chinese and English parts. Without style lists, the unit at that index is still
            // flagged as the split.
            emojiStartPos = TextUtils.isEmpty(shotTxtAppStyle.getPhotoDesc()) ? 0 : shotTxtAppStyle.getPhotoDesc().length();
        }
        if (cnWordSize > 0) {
            textPaint.setTextSize(getRelateTxtSize(wordStyles.get(0).getSize(), baseTxtSize));
        }
        // Reference size of one "美" glyph, measured with the first word style's size when there is
        // one. It is stored on the result and used for the two-line offsets.
        float oneWordW = textPaint.measureText("美");
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float oneWordH = fontMetrics.descent - fontMetrics.ascent;
        txtInfo.oneWordWidth = oneWordW;
        txtInfo.oneWordHeight = oneWordH;
        int length = txt.length();
        int emoCount = 0;
        int firstNoSpacePos = -1;
        int lastNoSpacePos = -1;
        OneWord attachWord = null;
        for (int i = 0; i < length; i++) {
            char c = txt.charAt(i);
            boolean isLastOne = i < length - 1;
            boolean isSplitBetweenCnAndEn;
            ShotImageTextStyle curTxtStyle;
            if (cnWordSize <= 0 && engWordSize <= 0) {
                isSplitBetweenCnAndEn = emojiStartPos == i;
                curTxtStyle = null;
            } else {
                if (cnWordSize > i) {//中文
                    curTxtStyle = wordStyles.get(i);
                    isSplitBetweenCnAndEn = false;
                } else if (emojiStartPos == i) {//中英分割位置
                    curTxtStyle = engWordSize > 0 ? englishWordStyles.get(0) : defaultStyle;
                    isSplitBetweenCnAndEn = true;
                } else {//英文
                    // English styles start one index after the split, as in measureRichWords.
                    // Indexes past both lists fall back to the default style.
                    if (cnWordSize != i && cnWordSize + engWordSize > i - 1) {
                        curTxtStyle = englishWordStyles.get(i - cnWordSize - 1);
                    } else {
                        curTxtStyle = defaultStyle;
                    }
                    isSplitBetweenCnAndEn = false;
                }
                // With no style, the paint keeps whatever size and typeface it last had.
                if (curTxtStyle != null) {
                    textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
                    textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), baseTxtSize));
                    textPaint.setLetterSpacing(curTxtStyle.getLetterSpace());
                }
            }
            boolean cJustAdd = false;
            if (isEmojiCharacter(c)) {
                //表情必须是两个长度
                emoCount++;
                if (emoCount != 2) {
                    firstNoSpacePos = i;
                } else {
                    lastNoSpacePos = i;
                    cJustAdd = true;
                    emoCount = 0;
                }
            } else if (isChineseByREG(String.valueOf(c)) || isNumberChar(c)) {
                cJustAdd = true;
                firstNoSpacePos = i;
                lastNoSpacePos = firstNoSpacePos;
            } else if (isEnglishByREG(c)) {
                if (firstNoSpacePos == -1) {
                    firstNoSpacePos = i;
                }
                if (isLastOne) {
                    if (isEnglishByREG(txt.charAt(i + 1)) || isEnglishSpilter(txt.charAt(i + 1))) {
                        //单词还未结束
                    } else {
                        lastNoSpacePos = i;
                        cJustAdd = true;
                    }
                } else {
                    lastNoSpacePos = i;
                    cJustAdd = true;
                }
            } else if (c == '\n') {
                if (firstNoSpacePos == -1) {
                    firstNoSpacePos = i;
                }
                cJustAdd = true;
                lastNoSpacePos = i;
            } else if (isEnglishSpilter(c) && isLastOne && isEnglishByREG(txt.charAt(i + 1))) {
                //英文单词内的撇号，继续拼接
            } else if (Character.isSpaceChar(c)) {
                // With autoFormat off, every space is closed as a unit of its own instead of
                // extending the previous unit.
                if (autoFormat) {//连续空格合并成一个词
                    if (lastNoSpacePos == -1 && firstNoSpacePos == -1) {
                        if (attachWord == null || attachWord.txt.equals("\n")) {
                            attachWord = new OneWord();
                            attachWord.charStartIndex = i;
                            attachWord.textStyle = curTxtStyle;
                            attachWord.isSplitBetweenCnAndEn = isSplitBetweenCnAndEn;
                            oneWordList.add(attachWord);
                            firstNoSpacePos = i;
                        }
                        attachWord.charEndIndex = i;
                        attachWord.txt = txt.substring(attachWord.charStartIndex, attachWord.charEndIndex + 1);
                        if (!"\n".equals(attachWord.txt)) {
                            attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                        }
                        // The run's height and descent are updated from the current paint on each
                        // extension, so they follow the style of the last space added.
                        attachWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                        attachWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
                    }
                    if (isLastOne && !Character.isSpaceChar(txt.charAt(i + 1))) {//防止连续空格导致第一个空格的位置不是最后一个空格的位置
                        firstNoSpacePos = i + 1;
                    }
                } else {
                    lastNoSpacePos = i;
                    firstNoSpacePos = lastNoSpacePos;
                    cJustAdd = true;
                }
            } else if (lastNoSpacePos == -1 && firstNoSpacePos == -1) {
                if (attachWord == null || attachWord.txt.equals("\n")) {
                    attachWord = new OneWord();
                    attachWord.textStyle = curTxtStyle;
                    attachWord.isSplitBetweenCnAndEn = isSplitBetweenCnAndEn;
                    attachWord.charStartIndex = i;
                    oneWordList.add(attachWord);
                    firstNoSpacePos = i;
                }
                attachWord.charEndIndex = i;
                attachWord.txt = txt.substring(attachWord.charStartIndex, attachWord.charEndIndex + 1);
                if (!"\n".equals(attachWord.txt)) {
                    attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                }
                attachWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
                attachWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
            } else if (lastNoSpacePos == -1) {
                lastNoSpacePos = i;
                cJustAdd = true;
            }
            if (cJustAdd) {
                attachWord = new OneWord();
                // No trim here, unlike the vertical methods, so a closed unit keeps any spaces
                // inside its start and end indexes.
                attachWord.txt = txt.substring(firstNoSpacePos, lastNoSpacePos + 1);
                if (!"\n".equals(attachWord.txt)) {
                    attachWord.txtWidth = textPaint.measureText(attachWord.txt);
                }
                attachWord.charStartIndex = firstNoSpacePos;
                attachWord.charEndIndex = lastNoSpacePos;
                attachWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                attachWord.fontMetricsBottom = textPaint.getFontMetrics().descent;
                attachWord.isSplitBetweenCnAndEn = isSplitBetweenCnAndEn;
                attachWord.textStyle = curTxtStyle;
                oneWordList.add(attachWord);
                lastNoSpacePos = -1;
                firstNoSpacePos = -1;
            }
        }
        //二次处理，多字组成的词按各自样式重新测量
        if (shotTxtAppStyle != null && cnWordSize > 0) {
            int cnLen = oneWordList.size();
            int emoCount2 = 0;
            for (int i = 0; i < cnLen; i++) {
                OneWord curWord = oneWordList.get(i);
                if (curWord.txt.length() > 1) {
                    float lineBottom = curWord.fontMetricsBottom;
                    int wordLen = curWord.txt.length();
                    float lineW = 0f;
                    float lineMaxHeight = 0f;
                    for (int s = 0; s < wordLen; s++) {
                        char c = curWord.txt.charAt(s);
                        String cStr;
                        if (isEmojiCharacter(c)) {
                            emoCount2++;
                            if (emoCount2 != 2) {
                                continue;
                            }
                            cStr = curWord.txt.substring(s - 1, s + 1);
                            emoCount2 = 0;
                        } else {
                            cStr = String.valueOf(c);
                        }
                        int charIndex = s + curWord.charStartIndex;
                        ShotImageTextStyle curTxtStyle;
                        if (cnWordSize > charIndex) {
                            curTxtStyle = wordStyles.get(charIndex);
                        } else if (cnWordSize != charIndex && cnWordSize + 1 + engWordSize > charIndex) {
                            curTxtStyle = englishWordStyles.get(charIndex - cnWordSize - 1);
                        } else {
                            curTxtStyle = defaultStyle;
                        }
                        textPaint.setTypeface(getFontType(curTxtStyle.getTypeFaceFilePath()));
                        textPaint.setLetterSpacing(curTxtStyle.getLetterSpace());
                        textPaint.setTextSize(getRelateTxtSize(curTxtStyle.getSize(), baseTxtSize));
                        lineW += textPaint.measureText(cStr);
                        lineBottom = Math.max(textPaint.getFontMetrics().descent, lineBottom);
                        lineMaxHeight = Math.max(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent, lineMaxHeight);
                    }
                    curWord.txtHeight = lineMaxHeight;
                    curWord.fontMetricsBottom = lineBottom;
                    curWord.txtWidth = lineW;
                }
            }
        }
        //确定行列表
        txtInfo.totalWordCount = 0;
        Line curLine = null;
        int lineIndex = 0;
        for (int index = 0, len = oneWordList.size(); index < len; index++) {
            OneWord oneWord = oneWordList.get(index);
            // Uses >=, so a line that would exactly reach baseWidth wraps. On each break, the
            // finished line adds its height, baseScreenH and its spacing to totalHeight. If the
            // breaking unit is the split, that line's spacing becomes getLineSpaceInCnAndEn, and
            // cnAndEnSplitIndex records how many words came before the split.
            if (curLine == null || curLine.lineWidth + oneWord.txtWidth >= baseWidth || oneWord.txt.equals("\n")) {
                if (curLine != null) {
                    if (oneWord.isSplitBetweenCnAndEn && shotTxtAppStyle != null) {
                        curLine.lineSpaceAdd = shotTxtAppStyle.getLineSpaceInCnAndEn();
                        txtInfo.cnAndEnSplitIndex = txtInfo.totalWordCount;
                    }
                    txtInfo.totalHeight += (curLine.lineHeight + baseScreenH + curLine.lineSpaceAdd);
                    txtInfo.lineMaxWidth = Math.max(txtInfo.lineMaxWidth, curLine.lineWidth);
                }
                curLine = new Line();
                curLine.lineIndex = lineIndex;
                if (oneWord.textStyle != null) {
                    curLine.lineSpaceAdd = oneWord.textStyle.getLineSpaceAdd();
                }
                lineIndex++;
                txtInfo.mLineList.add(curLine);
            }
            curLine.lineWidth += oneWord.txtWidth;
            curLine.lineHeight = curLine.lineHeight > oneWord.txtHeight ? curLine.lineHeight : oneWord.txtHeight;
            curLine.fontMetricsBottom = curLine.fontMetricsBottom > oneWord.fontMetricsBottom ? curLine.fontMetricsBottom : oneWord.fontMetricsBottom;
            if (!oneWord.txt.equals("\n")) {
                curLine.words.add(oneWord);
                oneWord.wordIndex = txtInfo.totalWordCount;
                txtInfo.totalWordCount++;
            }
        }
        // The last line adds only its height, with no gap or spacing after it.
        if (curLine != null) {
            txtInfo.lineMaxWidth = Math.max(txtInfo.lineMaxWidth, curLine.lineWidth);
            txtInfo.totalHeight += curLine.lineHeight;
        }
        //设置行的起始位置
        int offsetY = 0;
        for (int index = 0; index < txtInfo.mLineList.size(); index++) {
            Line curL = txtInfo.mLineList.get(index);
            float curX;
            float extraY;
            // Free-move text aligns inside the widest line, using lineSpaceAdd as the left or
            // right margin.
            if (shotTxtAppStyle != null && shotTxtAppStyle.supportFreeMove) {
                if ("2".equals(shotTxtAppStyle.getAlign())) {
                    curX = lineSpaceAdd;
                } else if ("3".equals(shotTxtAppStyle.getAlign())) {
                    curX = txtInfo.lineMaxWidth - lineSpaceAdd - curL.lineWidth;
                } else {
                    curX = txtInfo.lineMaxWidth / 2 - curL.lineWidth / 2;
                }
                extraY = 0f;
            } else if (LocationStyle == MODE_TWO_LINE_LEFT) {
                if (shotTxtAppStyle != null) {
                    // The left margin is a fraction of the free width. For example, baseTxtSize
                    // 1080, lineMaxWidth 480 and twoRowMarginLeftRight 0.1 give x 60. The block is
                    // raised by one reference glyph height plus twoRowLineSpace times baseTxtSize.
                    curX = shotTxtAppStyle.twoRowMarginLeftRight * (baseTxtSize - txtInfo.lineMaxWidth);
                } else {
                    curX = lineSpaceAdd;
                }
                extraY = -(oneWordH + (shotTxtAppStyle != null ? shotTxtAppStyle.twoRowLineSpace * baseTxtSize : 0f));
            } else if (LocationStyle == MODE_TWO_LINE_RIGHT) {
                // Mirrors the left mode from the right edge at baseTxtSize and lowers the block by
                // totalHeight minus one reference glyph height.
                curX = baseTxtSize - (shotTxtAppStyle != null ? shotTxtAppStyle.twoRowMarginLeftRight * (baseTxtSize - txtInfo.lineMaxWidth) : lineSpaceAdd)
                        - curL.lineWidth;
                extraY = txtInfo.totalHeight - oneWordH;
            } else {
                curX = baseTxtSize / 2 - curL.lineWidth / 2;
                extraY = 0f;
            }
            int expectL = curL.words.size();
            for (int i = 0; i < expectL; i++) {
                OneWord oneWord = curL.words.get(i);
                oneWord.drawX = curX;
                // With BASE_LINE_TOP, the first line's top sits at baseScreenW. Otherwise the
                // block's bottom sits there. For example, anchor 1500 and totalHeight 200 put the
                // first line's top at 1300.
                if (baseHeight == BASE_LINE_TOP) {
                    oneWord.drawY = baseScreenW + curL.lineHeight - curL.fontMetricsBottom + offsetY + extraY;
                } else {
                    oneWord.drawY = baseScreenW - txtInfo.totalHeight + offsetY + curL.lineHeight - curL.fontMetricsBottom + extraY;
                }
                oneWord.bottomY = oneWord.drawY + oneWord.fontMetricsBottom;
                curX += oneWord.txtWidth;
                txtInfo.totalWidth += oneWord.txtWidth;
                curL.bottom = Math.max(curL.bottom, oneWord.bottomY);
                if (i == 0) {
                    curL.left = oneWord.drawX;
                } else {
                    curL.left = Math.min(curL.left, oneWord.drawX);
                }
            }
            curL.top = curL.bottom - curL.lineHeight;
            curL.right = curL.left + curL.lineWidth;
            if (index == 0) {
                txtInfo.left = curL.left;
            } else {
                txtInfo.left = Math.min(txtInfo.left, curL.left);
            }
            if (index == 0) {
                txtInfo.top = curL.top;
            } else {
                txtInfo.top = Math.min(txtInfo.top, curL.top);
            }
            txtInfo.right = Math.max(txtInfo.right, curL.right);
            txtInfo.bottom = Math.max(txtInfo.bottom, curL.bottom);
            // Moves the next line down by this line's height plus its spacing.
            offsetY += (curL.lineHeight + curL.lineSpaceAdd);
        }
        return txtInfo;
    }
}
