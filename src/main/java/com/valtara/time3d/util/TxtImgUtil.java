/*
 * Lays out a styled text string as lines of positioned glyphs and renders those lines into a
 * bitmap. measureRichWords picks a style for each character from the per-character and English
 * style lists, measures each glyph with a TextPaint, breaks lines at editWidth or at newlines,
 * then gives each glyph an x from the alignment and a y from a running vertical offset.
 * richTxtToBitmap draws that Paragraph glyph by glyph through TxtDrawWord_3d onto a new ARGB
 * bitmap, shifted vertically by the alignment. getFormatTxtSize converts a size given for a
 * 1080-pixel-wide reference to another width.
 */
package com.valtara.time3d.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brareto.magic_common.anima.model.FontUtils;
import com.brareto.magic_common.anima.model.FontUtils.Glyph;
import com.brareto.magic_common.anima.model.FontUtils.Line;
import com.brareto.magic_common.anima.model.FontUtils.Paragraph;
import com.brareto.magic_common.anima.model.ShotImageTextStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文字图片组的工具类
 */
public class TxtImgUtil {

    /**
     * fontScale serves as the render width for size scaling, editWidth above 0 enables wrapping,
     * and align "2" is left, "3" right and anything else centred; an empty description returns the
     * Paragraph with no lines laid out.
     */
    public static Paragraph measureRichWords(ShotImageTextStyle textStyles,
                                             String align,
                                             float fontScale,
                                             float editWidth,
                                             float editLeft) {

        Paragraph paragraph = new Paragraph();
        String words = textStyles.getPhotoDesc();
        List<ShotImageTextStyle> textRicheWordStyle = textStyles.getWordStyles();
        List<ShotImageTextStyle> textRichEngWordStyle = textStyles.getEnglishWordStyles();

        int chlen = 0;
        if (textRicheWordStyle != null) {
            chlen = textRicheWordStyle.size();
        }

        int englen = 0;
        if (textRichEngWordStyle != null) {
            englen = textRichEngWordStyle.size();
        }

        // Two adjacent characters that pass isValidXmlChar make one glyph; one without such a
        // neighbour after it is a glyph by itself.
        int c = 0; //计数2n 保证双字节输出
        if (TextUtils.isEmpty(words)) {
            return paragraph;
        }
        TextPaint textPaint = new TextPaint();
        ArrayList<Glyph> glyphList = new ArrayList<>();
        String txt;
        for (int i = 0; i < words.length(); i++) {
            char chWord = words.charAt(i);

            Glyph glyph = new Glyph();
            ShotImageTextStyle wordStyle;
            // Example with chlen 3 and englen 2: indices 0 to 2 use the per-character styles, 3
            // uses English style 0 and is marked visible, 4 uses English style 0 again, 5 uses
            // English style 1, and 6 onward use the whole-text style.
            if (chlen > i) {
                wordStyle = textRicheWordStyle.get(i);//单字属性 与字对应
            } else if (chlen != i && chlen + englen > i - 1) {
                wordStyle = textRichEngWordStyle.get(i - chlen - 1);
            } else {
                if (englen > 0 && chlen == i) {//存在英文部分
                    wordStyle = textRichEngWordStyle.get(0);
                    glyph.visible = true;
                } else {
                    wordStyle = textStyles;
                }
            }

            // Sizes are scaled from the 1080 reference to fontScale.
            textPaint.setTextSize(TxtImgUtil.getFormatTxtSize(wordStyle.getSize(), fontScale));//根据比例(fontScale)获取字体大小
            textPaint.setLetterSpacing(wordStyle.getLetterSpace());
            textPaint.setTypeface(FontUtils.loadTypeface(wordStyle.getTypeFaceFilePath()));

            //需要每两个字符(双字节切割)
            if (FontUtils.isValidXmlChar(chWord)) {
                if (++c == 2) {
                    txt = words.substring(i - 1, i + 1);//截取双字节
                    c = 0;
                } else if (i + 1 < words.length() && FontUtils.isValidXmlChar(words.charAt(i + 1))) { //待合成双字节
                    // The first of a pair is deferred and its glyph is dropped, so the pair is
                    // measured with the second character's style.
                    continue;
                } else {
                    txt = String.valueOf(chWord);
                    c = 0;
                }
            } else {
                txt = String.valueOf(chWord);
            }

            glyph.text = txt;
            glyph.style = wordStyle;
            glyph.width = textPaint.measureText(glyph.text);
            // advance holds the font descent and ascent the descent minus ascent, the full font
            // height, both for this glyph's style.
            glyph.advance = textPaint.getFontMetrics().descent;
            //换行符不占宽度
            if ("\n".equals(glyph.text)) {
                // A newline keeps its height but takes no width.
                glyph.width = 0.0f;
            }
            glyph.ascent = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;//获取字符高度

            glyphList.add(glyph);
        }
        //添加行属性
        Line line = null;
        paragraph.lines = new ArrayList<>();
        int iLines = 0;
        float mxWrapWidth = 0;
        for (Glyph charItem : glyphList) {
            // A line starts at the first glyph, at a newline glyph, or when the glyph would pass
            // editWidth: with offsetX 80 and width 30, 110 > 100 wraps.
            if (line == null ||
                    ((editWidth > 0 && line.offsetX + charItem.width > editWidth) || (charItem.text.equals("\n")))) {//超过编辑框宽度换行或\n换行
                if (line != null) {
                    // When a line starts with the visible first English glyph, the previous line's
                    // spacing is replaced by getLineSpaceInCnAndEn.
                    if (charItem.visible) {
                        line.ascent = textStyles.getLineSpaceInCnAndEn();
                    }
                }

                line = new Line();
                // 标记文本行的index
                line.index = iLines;
                iLines++;

                paragraph.lines.add(line);
                // line.ascent holds the extra spacing added after this line, taken from its first
                // glyph's style.
                line.ascent = charItem.style.getLineSpaceAdd();//行间距
            }

            // 取当前行及字符最大值
            line.offsetY = Math.max(charItem.ascent, line.offsetY);
            // offsetY becomes the tallest glyph height and height the largest descent; a newline
            // glyph still raises both but adds no width.
            line.height = Math.max(charItem.advance, line.height);

            if (!charItem.text.equals("\n")) { // 行结束标记不算进位置信息
                line.offsetX += charItem.width;
                line.glyphs.add(charItem);
            }
            mxWrapWidth = Math.max(mxWrapWidth, line.offsetX);
        }

        if (editWidth > 0) {
            mxWrapWidth = Math.min(mxWrapWidth, editWidth);
        } else {
            //保证最小宽度为2
            float finalEditWidth = 2;
            for (Line item : paragraph.lines) {
                finalEditWidth = Math.max(finalEditWidth, line.offsetX); // 取最长
            }
        }
        // alignment serves as a glyph counter across all lines, stored in each glyph's height.
        paragraph.alignment = 0; //字符序号计数
        // lineSpacing ends up as the widest line width, used as the alignment box.
        for (int i = 0; i < paragraph.lines.size(); i++) {
            line = paragraph.lines.get(i);
            //记录最大宽度(一行)
            paragraph.lineSpacing = Math.max(paragraph.lineSpacing, line.offsetX);
        }
        // 对齐
        for (int i = 0; i < paragraph.lines.size(); i++) {
            line = paragraph.lines.get(i);
            // 取当前行的对齐x轴坐标（一行的首始位置）
            float leftBegin;
            // With widest 300 and a 200-wide line: centred starts at 50, right with editLeft 10 at
            // 90.
            if ("2".equals(align)) { //左对齐
                leftBegin = editLeft;
            } else if ("3".equals(align)) { //右对齐
                leftBegin = paragraph.lineSpacing - editLeft - line.offsetX;
            } else { // 居中
                leftBegin = paragraph.lineSpacing / 2 - line.offsetX / 2;
            }

            int lineglyphendtIdx = line.glyphs.size();
            // 遍历当要绘制的字
            for (int cc = 0; cc < lineglyphendtIdx; cc++) {
                Glyph charItem = line.glyphs.get(cc);
                charItem.left = leftBegin;
                // maxWidth holds the running y: at y 0 with height 60 and descent 12, baseline is
                // 48 and top 60, the line's bottom edge.
                charItem.baseline = paragraph.maxWidth + line.offsetY - line.height;
                charItem.top = charItem.baseline + charItem.advance;
                charItem.height = paragraph.alignment;
                leftBegin += charItem.width;
                paragraph.alignment++;

                // maxLines sums glyph widths, each cut to an int.
                paragraph.maxLines += (int) charItem.width;
                line.baselineY = Math.max(line.baselineY, charItem.top);
                if (cc == 0) {           //取每行的最小x坐标
                    line.x = charItem.left;
                } else {
                    line.x = Math.min(line.x, charItem.left);
                }
            }
            // y is the line's top edge and width its right edge.
            line.y = line.baselineY - line.offsetY;
            line.width = line.x + line.offsetX;

            if (i == 0) { // 取最小的行开始坐标
                // left and top take the minimum over lines, and right and bottom below the
                // maximum, giving the paragraph's bounding box.
                paragraph.left = line.x;
            } else {
                paragraph.left = Math.min(paragraph.left, line.x);
            }

            if (i == 0) {
                paragraph.top = line.y;
            } else {
                paragraph.top = Math.min(paragraph.top, line.y);
            }

            paragraph.right = Math.max(paragraph.right, line.width);
            paragraph.bottom = Math.max(paragraph.bottom, line.baselineY);
            // Each line adds its height plus spacing; a negative spacing on the last line is added
            // back: height 60 with spacing -10 still gives 60.
            paragraph.maxWidth += (line.offsetY + line.ascent);
            // 最后一行的负行间距不计入
            if (line.index == paragraph.lines.size() - 1) {
                if (line.ascent < 0) {
                    paragraph.maxWidth -= line.ascent;
                }
            }

        }

        if (!TextUtils.isEmpty(textStyles.getShaderPath())) {
            String jpgShaderPath = textStyles.getShaderPath();
        }
        return paragraph;
    }

    public static float getFormatTxtSize(float originTxtSize, float currentWidth) {
        // Example: size 60 at width 540 gives 30.
        return originTxtSize * currentWidth / 1080.0F;
    }

    public static Bitmap richTxtToBitmap(Paragraph paragraph, float fontScale, int dstEditWidth, int mRealWidth, String align) {
        // An empty paragraph yields null, not a bitmap.
        if (paragraph.lines.size() == 0) {
            return null;
        }
        // The bitmap is dstEditWidth wide and mRealWidth tall.
        Bitmap mCacheBitmap = Bitmap.createBitmap(dstEditWidth, mRealWidth, Bitmap.Config.ARGB_8888);//简介画布(实际尺寸)
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(mCacheBitmap);
        canvas.save();
        // With height 400 and text 100: "3" shifts down 300, "1" shifts 150, anything else keeps
        // the top.
        if ("3".equals(align)) {
            canvas.translate(0, mRealWidth - paragraph.maxWidth);
        } else if ("1".equals(align)) {
            canvas.translate(0, mRealWidth / 2 - paragraph.maxWidth / 2);
        }

        // A new instance per call, so its texture cache is not shared between calls.
        TxtDrawWord_3d drawWords = new TxtDrawWord_3d(dstEditWidth);
        Iterator<Line> rows = paragraph.lines.iterator();
        while (rows.hasNext()) {
            Line row = rows.next();
            for (Glyph word2 : row.glyphs) { // 单字
                ShotImageTextStyle oneWordStyle = word2.style;
                // fontScale cut to an int is the render width for size scaling, while glyph
                // positions are used as laid out.
                drawWords.drawOneCharWord(canvas,  (int)fontScale, paint, word2, oneWordStyle, null);
            }
        }
        canvas.restore();
        return mCacheBitmap;
    }
}
