/*
 * Keeps one style object per character of a text and turns them into character spans on a
 * SpannableStringBuilder. Callers fill the list with initItem, initStyles or appendItem. They edit
 * ranges of it with updateOneWordEdit or the updateWholeStyle overloads, whose int argument picks
 * which group of style fields to copy. Then updateWholeUi lays spans over the text, matching list
 * index i with text index i. A single bitmap map is passed to every span built and is emptied on
 * each rebuild.
 */
package com.valtara.timeline.bean;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;
import com.valtara.timeline.common.ShotImageTextStyle2;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class CanvasParser2 {

    /**
     * Index i holds the style for character i of the text. initStyles and getParserList pass live
     * objects in and out, so entries may be shared with callers.
     */
    private ArrayList<ShotImageTextStyle2> mParserList = new ArrayList<ShotImageTextStyle2>();

    private SparseArray<Bitmap> singleShaderBmpArray = new SparseArray<>();
    private SparseArray<Bitmap> borderShaderBmpArray = new SparseArray<>();
    /**
     * Bitmaps keyed by string and handed to every CoreSpan2; updateWholeUi recycles and clears
     * them before it builds new spans.
     */
    private ArrayMap<String, Bitmap>
            shaderBmpArray = new ArrayMap<String, Bitmap>();

    public static Typeface getFontType(String selectFont) {
        return TxtSpiltHelper.getFontType(selectFont);
    }

    /**
     * size is an end index, not a count: clones of style are inserted at position through size-1,
     * pushing existing entries back. For example, position 2 and size 5 inserts three clones at 2,
     * 3 and 4. A position past the list end, or a size not above position, inserts nothing.
     */
    public void appendItem(int position, int size, ShotImageTextStyle2 style) {
        if (position > mParserList.size()) {
            return;
        }
        for (int i = position; i < size; i++) {
            ShotImageTextStyle2 clone = new ShotImageTextStyle2();
            clone.cloneValue(style);
            mParserList.add(i, clone);
        }
    }

    /**
     * Removes the entry at position size-minus-position times, but only while one is still there.
     * For example, a 3-entry list with position 1 and size 4 loses indices 1 and 2, and the third
     * pass stops because 1 is no longer below the size.
     */
    public void deleteItem(int position, int size) {
        for (int i = position; i < size; i++) {
            if (position < mParserList.size()) {
                mParserList.remove(position);
            }
        }
    }

    /**
     * Returns the live list itself, so changes made through it change the parser until reset swaps
     * the list out.
     */
    public ArrayList<ShotImageTextStyle2> getParserList() {
        return mParserList;
    }

    // 初始化一个统一的Style的文字
    public void initItem(int size, ShotImageTextStyle2 style) {
        for (int i = 0; i < size; i++) {
            ShotImageTextStyle2 clone = new ShotImageTextStyle2();
            clone.cloneValue(style);
            mParserList.add(i, clone);
        }
    }

    /**
     * Keeps the given objects themselves rather than clones, so later style edits also change the
     * caller's objects.
     */
    public void initStyles(List<ShotImageTextStyle2> styles) {
        mParserList.clear();
        mParserList.addAll(styles);
    }

    /**
     * Swaps in a new empty list instead of clearing, so a list already obtained from getParserList
     * keeps its old entries.
     */
    public void reset() {
        mParserList = new ArrayList<ShotImageTextStyle2>();
    }

    /**
     * Copies one group of style fields, picked by the borderFont code, from style to entries
     * position through size-1. size is an end index, and get throws IndexOutOfBoundsException if
     * it runs past the list end. Codes without a case change nothing.
     */
    public void updateOneWordEdit(int position, int size,
                                  ShotImageTextStyle2 style, int borderFont) {
        for (int i = position; i < size; i++) {
            ShotImageTextStyle2 c = mParserList.get(i);
            switch (borderFont) {
                case 4:// 描边颜色
                    c.setBorderColor(style.getBorderColor());
                    break;
                case 5:// 描边宽度
                    c.setBorderColor(style.getBorderColor());
                    c.setBorderWidth(style.getBorderWidth());
                    break;
                case 3:// 填充色
                    c.setColor(style.getColor());
                    if (!TextUtils.isEmpty(c.getShaderPath())) {
                        c.setShaderPath(null);// 去除肌理
                    }
                    break;
                case 9:// 阴影
                    c.setShadowType(style.getShadowType());
                    c.setShadowColor(style.getShadowColor());
                    c.setShadowDx(style.getShadowDx());
                    c.setShadowDy(style.getShadowDy());
                    c.setShadowAlpha(style.getShadowAlpha());
                    c.setShadowRadius(style.getShadowRadius());
                    break;
                case 11:// 肌理
                    c.setShaderPath(style.getShaderPath());
                    c.setShaderType(style.getShaderType());
                    // An empty colour in the source falls back to white for the textured text.
                    if (!TextUtils.isEmpty(style.getColor())) {
                        c.setColor(style.getColor());
                    } else {
                        c.setColor("#ffffff");
                    }
                    c.setBorderColor(style.getBorderColor());
                    c.setBorderWidth(style.getBorderWidth());
                    c.setBorderShaderImg(style.getBorderShaderImg());
                    c.setBorderType(style.getBorderType());
                    c.setShadowType(style.getShadowType());
                    c.setShadowColor(style.getShadowColor());
                    c.setShadowDx(style.getShadowDx());
                    c.setShadowDy(style.getShadowDy());
                    c.setShadowAlpha(style.getShadowAlpha());
                    c.setShadowRadius(style.getShadowRadius());
                    break;
                case 8:// 背景颜色
                    c.setTxtBgColor(style.getTxtBgColor());
                    break;
                case 10:// 加粗
                    c.setTxtStyleBold(style.isTxtStyleBold());
                    break;
                case 14:// 删除线
                    c.setTxtStyleDeleteLine(style.isTxtStyleDeleteLine());
                    break;
                case 12:// 斜体
                    c.setTxtStyleItalics(style.isTxtStyleItalics());
                    break;
                case 13:// 下划线
                    c.setTxtStyleUnderline(style.isTxtStyleUnderline());
                    break;
                case 6:// 行距
                    c.setLineSpaceAdd(style.getLineSpaceAdd());
                    break;
                case 15:// 字距
                    c.setLetterSpace(style.getLetterSpace());
                    break;
                case 2:
                    c.setSize(style.getSize());
                    break;
                case 7:
                    c.setFontName(style.getFontName());
                    c.setTypeface(style.getTypeface());
                    c.setTypeFaceFilePath(style.getTypeFaceFilePath());
                    break;
                // Copies colour, border and shadow together and clears the texture path, whereas
                // code 11 copies the texture.
                case 16:
                    c.setColor(style.getColor());
                    c.setBorderColor(style.getBorderColor());
                    c.setBorderWidth(style.getBorderWidth());
                    c.setBorderType(style.getBorderType());
                    c.setBorderShaderImg(style.getBorderShaderImg());
                    c.setShadowType(style.getShadowType());
                    c.setShadowColor(style.getShadowColor());
                    c.setShadowDx(style.getShadowDx());
                    c.setShadowDy(style.getShadowDy());
                    c.setShadowAlpha(style.getShadowAlpha());
                    c.setShadowRadius(style.getShadowRadius());
                    c.setShaderPath(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Here position is the property code, forwarded as borderFont so the edit covers every entry
     * from 0 to the list size.
     */
    public void updateWholeStyle(ShotImageTextStyle2 style, int position) {
        // 首尾
        int size = mParserList.size();
        updateOneWordEdit(0, size, style, position);
    }

    /**
     * Walks the list and the text together, adding one CoreSpan2 per character. A character that
     * isEmojiCharacter accepts is held back and joined with the next accepted character into one
     * two-char span, using the second one's style. For example, 'a', a high surrogate, a low
     * surrogate and 'b' give spans [0,1), [1,3) and [3,4), and the style at index 1 goes unused.
     * Styles past the text length are skipped.
     */
    public void updateWholeUi(SpannableStringBuilder ssb) {
        int isEmoji = -1;
        // Bitmaps from the previous pass are recycled and dropped here, before any new span
        // receives the map.
        if (shaderBmpArray.size() > 0) {
            for (Bitmap bitmap : shaderBmpArray.values()) {
                bitmap.recycle();
            }
            shaderBmpArray.clear();
        }
        for (int i = 0; i < mParserList.size(); i++) {
            ShotImageTextStyle2 style = mParserList.get(i);
            if (style != null && ssb.length() > i) {
                char c = ssb.charAt(i);
                if (isEmojiCharacter(c)) {
                    if (isEmoji == -1) {
                        isEmoji = i;
                        continue;
                    } else {
                        isEmoji = -1;
                        CoreSpan2 span = new CoreSpan2(style, shaderBmpArray); // 显示字幕
                        ssb.setSpan(span, i - 1, i + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    CoreSpan2 span = new CoreSpan2(style, shaderBmpArray); // 显示字幕
                    ssb.setSpan(span, i, i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Cycles through the given styles by index. With 5 entries and 2 styles, entries 0, 2 and 4
     * take style 0, and entries 1 and 3 take style 1. An empty style list makes i % 0 throw
     * ArithmeticException as soon as the parser list has entries.
     */
    public void updateWholeStyle(ArrayList<ShotImageTextStyle2> style,
                                 int position) {
        // 首尾
        int size = mParserList.size();
        for (int i = 0; i < size; i++) {
            ShotImageTextStyle2 c = style.get(i % style.size());
            updateOneWordEdit(i, i + 1, c, position);
        }
    }

    /**
     * True for surrogate halves U+D800 to U+DFFF, for U+FFFE and U+FFFF, and for control
     * characters below space other than NUL, tab, newline and carriage return; updateWholeUi pairs
     * these characters up.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return (codePoint != '\0')
                && (codePoint != '\t')
                && (codePoint != '\n')
                && (codePoint != '\r')
                && ((codePoint < ' ') || (codePoint > '\uD7FF'))
                && ((codePoint < '\uE000') || (codePoint > '\uFFFD'))
                && ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }
}
