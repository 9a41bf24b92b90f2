/*
 * Detaches a leading "role：" prefix from laid-out text so it can be drawn separately.
 * trimRolePrefix finds the words that spell the role name followed by a full-width colon, takes
 * them out of the line list and renumbers the rest. shiftWords moves those removed words and the
 * two draw methods paint them, and each does nothing unless the prefix was found.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.textfx.VerticalTxtDraw;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * to first line txt , such as helper:role-> txt
 * so this class is to trim this prefix
 */
public class RoleTextTrimmer {
  /**
   * Words removed as the prefix; null when no prefix was found.
   */
  List<TxtSpiltHelper.OneWord> trimmedWords;
  ShotTxtAppStyle style;

  public void trimRolePrefix(ShotTxtAppStyle styleIn, TxtSpiltHelper.TxtInfo txtInfo) {
    this.style = styleIn;
    if (styleIn.getRoleImageTextStyle() == null
            || TextUtils.isEmpty(styleIn.getRoleImageTextStyle().getRoleDesc())) return;

    String roleDesc = styleIn.getRoleImageTextStyle().getRoleDesc() + "：";

    StringBuffer buffer = new StringBuffer();
    this.trimmedWords = new ArrayList<>();
    boolean found = false;
    int level1Index = -1, level2Index = -1;
    // Words are joined across lines until the text equals the prefix exactly; e.g. role "Tom"
    // matches after words "T", "o", "m", "：". Every word visited is collected, and once the text
    // grows past the prefix no later match is possible.
    for(int i=0; i<txtInfo.mLineList.size(); i++) {
      TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
      if(found) break;
      for(int m=0; m<line.words.size(); m++) {
        TxtSpiltHelper.OneWord w = line.words.get(m);
        buffer.append(w.txt);
        trimmedWords.add(w);
        String strBuffer = buffer.toString();
        if(roleDesc.equals(strBuffer)) {
          level1Index = i;
          level2Index = m;
          found = true;
          break;
        }
      }
    }

    if(!found) {
      this.trimmedWords = null;
      return;
    }

    TxtSpiltHelper.Line line = txtInfo.mLineList.get(level1Index);
    // Removing from the highest index down keeps the lower indices valid.
    for(int m=level2Index; m>=0; m--) {
      line.words.remove(m);
    }

    if(level1Index>0) {
      // Lines before the match are emptied, not removed, so line indices stay unchanged.
      for(int l=level1Index-1; l>=0; l--) {
        txtInfo.mLineList.get(l).words.clear();
      }
    }

    int trimTxtNum = trimmedWords.size();
    // In the "Tom：" example four words are trimmed, so the word that had index 4 becomes 0.
    txtInfo.totalWordCount -= trimTxtNum;

    for(int i=0; i<txtInfo.mLineList.size(); i++) {
      TxtSpiltHelper.Line lineT = txtInfo.mLineList.get(i);
      for (int k=0; k < lineT.words.size(); k++) {
        TxtSpiltHelper.OneWord wordT = lineT.words.get(k);
        wordT.wordIndex -= trimTxtNum;
      }
    }
  }

  public void shiftWords(float offsetX, float offsetY) {
    if(trimmedWords == null) return;

    for(TxtSpiltHelper.OneWord word:trimmedWords) {
      // Drops the word's wordShowRectF as it is moved; bottomY moves only vertically.
      word.wordShowRectF = null;
      word.drawX += offsetX;
      word.drawY += offsetY;
      word.bottomY += offsetY;
    }
  }

  public void drawWords(TxtSceneDrawer txtSceneDrawer, Canvas canvas, TextPaint textPaint) {
    if(trimmedWords == null) return;

    for(TxtSpiltHelper.OneWord word:trimmedWords) {
      // Uses the style from the last trimRolePrefix call.
      txtSceneDrawer.drawWord(canvas, textPaint, word, style, null);
    }
  }

  public void drawWordsWithRenderer(VerticalTxtDraw renderer, Canvas canvas, TextPaint textPaint) {
    if(trimmedWords == null) return;

    for(TxtSpiltHelper.OneWord word:trimmedWords) {
      renderer.drawWordWithParam(canvas, textPaint, word, null);
    }
  }
}
