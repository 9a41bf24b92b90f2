/*
 * Draws a vertical caption for an image shot in which each character can carry its own style from
 * the style's word-style list. initOnce lays the text out vertically within a height limit and
 * creates the word drawer. drawText then shifts the canvas down by the top padding and sends each
 * laid-out word through drawWord. drawWord uses the base style when there are no per-character
 * styles; otherwise it resolves a style for each character, with emoji taken as pairs, measures
 * the piece with that style and draws it separately.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.anima.base.AniTextDecorate;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;

public class ShotImageTxtScene extends AniTextDecorate {
    private TxtSpiltHelper.TxtInfo txtInfo;
    TxtDrawWord wordDrawer;
    /**
     * The same object passed to the superclass, kept with its concrete type for the margin, height
     * and word-style getters.
     */
    private ShotImageCustStyle style5;

    public ShotImageTxtScene(AniDrawEmpty emptyAniDrawable, ShotImageCustStyle style) {
        super(emptyAniDrawable, style.getPhotoDesc(), style);
        style5 = style;
        // Margins are multiplied by 600.0 before being stored as paddings; initOnce uses the same
        // factor for maxHeight.
        setTopPadding((int) (style.getMarginTop() * 600.0F));
        setLeftPadding((int) (style5.getMarginLeft() * 600.0F));
        setRightPadding((int) (style5.getMarginRight() * 600.0F));
        setAppearFrames(style5.getTimeAppearFrame());
        setDelayFrames(style5.getTimeDelayFrame());
    }

    /**
     * Word positions come from the layout built in initOnce, and wordDrawer is created there, so
     * initOnce must run before any drawing.
     */
    private void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word) {
        ShotImageTextStyle style = style5;

        // An empty word or a missing style list draws the whole word with the base style.
        if (style.getWordStyles() == null || TextUtils.isEmpty(word.txt)) {
            wordDrawer.drawOneCharWord(canvas, (int) canvasWidth, textPaint, word, style, null);
        } else {
            List<ShotImageTextStyle> wordStyles = style.getWordStyles();
            int size = 0;
            if (wordStyles != null) {
                size = wordStyles.size();
            }

            if (word.txt.length() == 1) {
                // When a style exists at charStartIndex, a single-character word takes that
                // style.
                wordDrawer.drawOneCharWord(canvas, (int) canvasWidth, textPaint, word, size > word.charStartIndex ? wordStyles.get(word.charStartIndex) : style, null);
            } else {
                // A multi-character word is split into single-character words, so each can take
                // the style at its absolute index (charStartIndex + offset), falling back to the
                // base style past the end of the list.
                List<TxtSpiltHelper.OneWord> temps = new ArrayList<>();
                float tempWidth = 0;
                int emojiCount = -1;
                for (int i = 0, len = word.txt.length(); i < len; i++) {
                    char c = word.txt.charAt(i);
                    String tempStr = null;
                    if (TxtSpiltHelper.isEmojiCharacter(c)) {// emoji表情两两一取
                        // emojiCount goes from -1 to 0 on the first emoji char, which is skipped,
                        // and back to -1 on the second, which emits both chars as one piece. That
                        // piece takes the style index of the second char.
                        emojiCount++;
                        if (emojiCount == 1) {
                            emojiCount = -1;
                            tempStr = word.txt.substring(i - 1, i + 1);
                        } else {
                            continue;
                        }
                    } else {
                        tempStr = String.valueOf(c);
                    }

                    TxtSpiltHelper.OneWord tempWord = new TxtSpiltHelper.OneWord();
                    tempWord.txt = tempStr;
                    int index = word.charStartIndex + i;
                    if (size > index) {
                        tempWord.textStyle = wordStyles.get(index);
                    } else {
                        tempWord.textStyle = style;
                    }
                    //计算每个单独字的坐标位置
                    textPaint.setTypeface(TxtSpiltHelper.getFontType(tempWord.textStyle.getTypeFaceFilePath()));
                    textPaint.setLetterSpacing(tempWord.textStyle.getLetterSpace());
                    textPaint.setTextSize(TxtSpiltHelper.getRelateTxtSize(tempWord.textStyle.getSize(), canvasWidth));
                    // The height spans the font metrics from top to bottom, and bottomY adds the
                    // bottom metric to drawY.
                    tempWord.txtHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
                    tempWord.txtWidth = textPaint.measureText(tempWord.txt);
                    // Chars are laid side by side from word.drawX. tempWidth is a float, so the
                    // fractional part of each measured width is kept.
                    tempWord.drawX = word.drawX + tempWidth;
                    tempWord.drawY = word.drawY;
                    tempWord.bottomY = word.drawY + textPaint.getFontMetrics().bottom;
                    tempWidth += tempWord.txtWidth;

                    temps.add(tempWord);
                }
                // Every piece is measured before any is drawn, and each draw passes the piece's
                // own style.
                for (TxtSpiltHelper.OneWord we : temps) {
                    wordDrawer.drawOneCharWord(canvas, (int) canvasWidth, textPaint, we, we.textStyle, null);
                }
            }
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint drawPaint, int frameIndex) {
        canvas.save();
        // Words are placed relative to the padded top; restore removes the shift so later drawing
        // is unaffected.
        canvas.translate(0, getRealHeight(topPadding));
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                drawWord(canvas, oneWord);
            }
        }
        canvas.restore();
        textPaint.setAlpha(255);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The layout height limit is the style's max height × 600, converted by getRealHeight,
        // plus 2; the word drawer gets that value plus 1, truncated to int.
        float maxHeight = getRealHeight(style5.getMaxHeight() * 600.0F) + 2;
        // measureVerticalTxt fills txtInfo.mLineList with the word positions that drawText walks.
        txtInfo = TxtSpiltHelper.measureVerticalTxt(style5, canvasWidth, text, textPaint, maxHeight, computeRightX(canvas), getRealWidth(10), style5.getVerticalAlign(), false);
        wordDrawer = new TxtDrawWord((int) (maxHeight+1));
        wordDrawer.setVertivalTxt(true);
    }
}
