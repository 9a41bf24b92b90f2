/*
 * Keeps one ShotImageTextStyle per character position of an edited text and turns those entries
 * into StyledTextSpans. Callers keep the list in step with the text: insertStyles, prependStyles
 * and removeStyles shift entries to match insertions and deletions. copyStyleProperties and the
 * applyStyle methods change one property group, chosen by an integer id, over a range. applySpans
 * or applyAllSpans must then run to place one span per character on a SpannableStringBuilder.
 * Every span they create shares this object's bitmap cache, so a decoded texture is reused across
 * characters.
 */
package com.syriRa.VCore.activity.edit.widget.richText;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.view.freeCrop.UIUtil;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class StyleSpanList {

    /**
     * Entry i describes character i of the text; a null entry leaves that character unspanned.
     */
    private ArrayList<ShotImageTextStyle> styles = new ArrayList<>();

    public StyleSpanList(){
        new SparseArray<>();
        new SparseArray<>();
        // This cache map is handed to every span made here, so textures decoded while drawing are
        // kept here.
        bitmapCache = new ArrayMap<>();
    }

    /**
     * Each position gets its own clone, so later per-character edits do not leak to neighbours.
     * insertStart may equal the size, which appends. For example, with size 3, insertStyles(1, 3,
     * s) adds two copies at indices 1 and 2, and the old entries 1 and 2 move to 3 and 4. A start
     * past the end, or an end not above the start, adds nothing.
     */
    public void insertStyles(int insertStart, int insertEnd, ShotImageTextStyle style) {
        if(insertStart > styles.size()){
            return;
        }
        for (int i = insertStart; i < insertEnd; i++) {
            ShotImageTextStyle newStyle = new ShotImageTextStyle();
            newStyle.cloneValue(style);
            styles.add(i, newStyle);
        }

    }

    /**
     * It removes at startPos each time because the list shifts left after every removal. It stops
     * silently once the list is exhausted. For example, with size 5, removeStyles(1, 4) drops the
     * old entries 1, 2 and 3 and keeps 0 and 4.
     */
    public void removeStyles(int startPos, int endPos) {
        for (int i = startPos; i < endPos; i++) {
            if(startPos < styles.size()){
                styles.remove(startPos);
            }
        }
    }

    /**
     * Returns the live list, so changes through it affect this object until resetStyles replaces
     * the list.
     */
    public ArrayList<ShotImageTextStyle> getStyles() {
        return styles;
    }

    /**
     * Inserts prependCount independent clones at indices 0 to prependCount-1, and the existing
     * entries move up by that count.
     */
    public void prependStyles(int prependCount, ShotImageTextStyle style) {
        for (int i = 0; i < prependCount; i++) {
            ShotImageTextStyle newStyle = new ShotImageTextStyle();
            newStyle.cloneValue(style);
            styles.add(i, newStyle);
        }
    }

    /**
     * The list is refilled with the given element objects themselves, not clones, so later edits
     * to them are seen by both lists.
     */
    public void setStyles(List<ShotImageTextStyle> list){
        styles.clear();
        styles.addAll(list);
    }

    /**
     * A new list object is created here, so a list obtained earlier from getStyles no longer
     * tracks this object.
     */
    public void resetStyles(){
        styles = new ArrayList<>();
    }

    /**
     * For each index in [startPos, endPos), it copies only the property group selected by styleId
     * from style into the existing entry. An id matching no case changes nothing. Indices must lie
     * inside the list, or get throws IndexOutOfBoundsException.
     */
    public void copyStyleProperties(int startPos, int endPos, ShotImageTextStyle style, int styleId) {
        for (int i = startPos; i < endPos; i++) {
            ShotImageTextStyle shotImageTextStyle = styles.get(i);

            switch (styleId) {
                case 15:
                    shotImageTextStyle.setLetterSpace(style.getLetterSpace());
                    break;
                case 9:
                    shotImageTextStyle.setShadowType(style.getShadowType());
                    shotImageTextStyle.setShadowColor(style.getShadowColor());//阴影颜色 添加阴影的颜色
                    shotImageTextStyle.setShadowDx(style.getShadowDx()); // 阴影X偏移
                    shotImageTextStyle.setShadowDy(style.getShadowDy());//阴影Y偏移
                    shotImageTextStyle.setShadowAlpha(style.getShadowAlpha());//阴影色alpha
                    shotImageTextStyle.setShadowRadius(style.getShadowRadius());  //阴影半径
                    break;
                case 11:
                    shotImageTextStyle.setShaderPath(style.getShaderPath());
                    shotImageTextStyle.setShaderType(style.getShaderType());
                    // An empty colour falls back to white, so the entry never ends up with an
                    // unparsable colour string.
                    if(!TextUtils.isEmpty(style.getColor())){
                        shotImageTextStyle.setColor(style.getColor());    //文字色值
                    }else{
                        shotImageTextStyle.setColor("#ffffff");    //文字色值
                    }
                    shotImageTextStyle.setBorderColor(style.getBorderColor());//描边颜色
                    shotImageTextStyle.setBorderWidth(style.getBorderWidth());   //描边宽度
                    shotImageTextStyle.setBorderShaderImg(style.getBorderShaderImg());//贴图路径
                    shotImageTextStyle.setBorderType(style.getBorderType());
                    shotImageTextStyle.setShadowType(style.getShadowType());
                    shotImageTextStyle.setShadowColor(style.getShadowColor());//阴影颜色 添加阴影的颜色
                    shotImageTextStyle.setShadowDx(style.getShadowDx()); // 阴影X偏移
                    shotImageTextStyle.setShadowDy(style.getShadowDy());//阴影Y偏移
                    shotImageTextStyle.setShadowAlpha(style.getShadowAlpha());//阴影色alpha
                    shotImageTextStyle.setShadowRadius(style.getShadowRadius());  //阴影半径
                    break;
                case 16:
                    shotImageTextStyle.setColor(style.getColor());
                    shotImageTextStyle.setBorderColor(style.getBorderColor());
                    shotImageTextStyle.setBorderWidth(style.getBorderWidth());
                    shotImageTextStyle.setBorderType(style.getBorderType());
                    shotImageTextStyle.setBorderShaderImg(style.getBorderShaderImg());
                    shotImageTextStyle.setShadowType(style.getShadowType());
                    shotImageTextStyle.setShadowColor(style.getShadowColor());
                    shotImageTextStyle.setShadowDx(style.getShadowDx());
                    shotImageTextStyle.setShadowDy(style.getShadowDy());
                    shotImageTextStyle.setShadowAlpha(style.getShadowAlpha());
                    shotImageTextStyle.setShadowRadius(style.getShadowRadius());
                    // The shader path is cleared because StyledTextSpan draws a texture whenever
                    // one is set, which would hide the copied colour.
                    shotImageTextStyle.setShaderPath(null);
                    break;
                case 8:
                    shotImageTextStyle.setTxtBgColor(style.getTxtBgColor());
                    break;
                case 10:
                    shotImageTextStyle.setTxtStyleBold(style.isTxtStyleBold());
                    break;
                case 3:
                    shotImageTextStyle.setColor(style.getColor());
                    // Setting a plain colour also drops an existing texture path, so the new
                    // colour is what gets drawn.
                    if(!TextUtils.isEmpty(shotImageTextStyle.getShaderPath())){
                        shotImageTextStyle.setShaderPath(null);
                    }
                    break;
                case 14:
                    shotImageTextStyle.setTxtStyleDeleteLine(style.isTxtStyleDeleteLine());
                    break;
                case 13:
                    shotImageTextStyle.setTxtStyleUnderline(style.isTxtStyleUnderline());
                    break;
                case 12:
                    shotImageTextStyle.setTxtStyleItalics(style.isTxtStyleItalics());
                    break;
                case 4:
                    shotImageTextStyle.setBorderColor(style.getBorderColor());
                    break;
                case 5:
                    // A border width with no border colour gets black, because the span parses the
                    // border colour when it strokes.
                    if(TextUtils.isEmpty(shotImageTextStyle.getBorderColor())){
                        shotImageTextStyle.setBorderColor("#000000");
                    }
                    shotImageTextStyle.setBorderWidth(style.getBorderWidth());
                    break;
                case 6:
                    shotImageTextStyle.setLineSpaceAdd(style.getLineSpaceAdd());
                    break;
                case 2:
                    shotImageTextStyle.setSize(style.getSize());
                    break;
                case 7:
                    shotImageTextStyle.setFontName(style.getFontName());
                    shotImageTextStyle.setTypeface(style.getTypeface());
                    shotImageTextStyle.setTypeFaceFilePath(style.getTypeFaceFilePath());
                    break;
                case 17://浮雕效果 深度效果
                    shotImageTextStyle.setEmbossParam(style.getEmbossParam());
                    break;
                case 18://内发光
                    shotImageTextStyle.setInnerLight(style.getInnerLight());
                    break;
            }
        }
    }

    private ArrayMap<String,Bitmap> bitmapCache;

    /**
     * Rejects a reversed range or one that runs past the list. Each index then gets a
     * one-character span built from its style. Indices beyond the text are skipped, because the
     * list may be longer than the builder.
     */
    public void applySpans(SpannableStringBuilder ss, int startPos, int endPos) {
        if (startPos > endPos||startPos>styles.size()||endPos>styles.size()) {
            return;
        }
        Log.e("devuser", "start span "+System.currentTimeMillis());

        ScreenUtils2.getScreenWidth();
        UIUtil.dip2px(BaseApplication.getAppContext(), 20);

        int cacheIndex = -1;

        for (int i = startPos; i < endPos; i++) {

            ShotImageTextStyle style = styles.get(i);

            if (style == null||ss.length() <= i) {
                continue;
            }

            // a surrogate pair gets one span over both chars
            if (isInvalidXmlChar(ss.charAt(i))) {
                // The first flagged char is only remembered; the second gets a span over both
                // using its own style. For example, in "a😀b" index 1 is held, and index 2 spans
                // 1..3.
                if (cacheIndex != -1) {
                    StyledTextSpan span;

                    span = new StyledTextSpan(style, bitmapCache);
                    ss.setSpan(span, i - 1, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cacheIndex = -1;
                } else {
                    cacheIndex = i;
                }
            } else {
                StyledTextSpan span;
                span = new StyledTextSpan(style, bitmapCache);
                ss.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Log.e("devuser", "end span "+System.currentTimeMillis());
    }

    /**
     * Copies one property group from style into every entry.
     */
    public void applyStyleToAll(ShotImageTextStyle style, int spanId) {
        copyStyleProperties(0, styles.size(), style, spanId);
    }

    /**
     * Entry i takes the group from styleGroup[i % n]. For example, with n = 3, entries 0, 1, 2 and
     * 3 use group items 0, 1, 2 and 0. An empty group throws ArithmeticException when the list is
     * not empty.
     */
    public void applyStylesCyclic(ArrayList<ShotImageTextStyle> styleGroup, int spanId) {
        for (int i = 0; i < styles.size(); i++) {
            copyStyleProperties(i, i + 1, styleGroup.get(i % styleGroup.size()), spanId);
        }
    }

    public void applyAllSpans(SpannableStringBuilder ss) {
        // Cached textures are recycled and dropped first, so spans built below decode fresh
        // bitmaps for the current styles.
        if(bitmapCache.size() > 0){
            for (Bitmap bitmap : bitmapCache.values()) {
                if(bitmap != null){
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }

        int cacheIndex = -1;
        // Same per-character and pair logic as applySpans, but over the whole list from index 0.
        for (int i = 0; i < styles.size(); i++) {
            ShotImageTextStyle style = styles.get(i);
            if (style == null||ss.length() <= i) {
                continue;
            }

            if (isInvalidXmlChar(ss.charAt(i))) {
                if (cacheIndex != -1) {
                    StyledTextSpan span = new StyledTextSpan(style, bitmapCache);
                    ss.setSpan(span, i - 1, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cacheIndex = -1;
                } else {
                    cacheIndex = i;
                }
            } else {
                StyledTextSpan span = new StyledTextSpan(style, bitmapCache);
                ss.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * A Java char never exceeds 0xFFFF, so the last range test always passes. The method is
     * therefore true for control chars below 0x20 other than NUL, tab, LF and CR, for the
     * surrogate range 0xD800–0xDFFF, and for 0xFFFE and 0xFFFF. The spanning loops use this to
     * pair up surrogate halves.
     */
    private boolean isInvalidXmlChar(char c) {
        return c != 0x00 && c != 0x09 && c != 0x0A && c != 0x0D &&
                (c < 0x20 || c > 0xD7FF) &&
                (c < 0xE000 || c > 0xFFFD) &&
                (c < 0x10000 || c > 0x10FFFF);
    }

}
