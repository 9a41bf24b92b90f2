/*
 * Builds a subtitle style the way the editors do: a shot text style is copied into a
 * ShotTxtAppStyle, then only the placement values from a second style are laid over it.
 * TxtSpiltHelper.measureWords splits the text into words and wraps them into lines, and the tests
 * check the word count, the line widths and the karaoke word-timing rule. Further tests cover
 * which fields cloneOnlyCustVale copies and ColorUtil's blending from transparent to a colour.
 */
package com.android.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.TextPaint;

import com.android.anima.model.ColorUtil;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtSpiltHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles and subtitles as the editors lay them out: the shot's text style becomes a subtitle style,
 * takes the subtitle placement the user set, and TxtSpiltHelper splits it into words and lines.
 */
@RunWith(RobolectricTestRunner.class)
public class TextLayoutTest {

    /**
     * The placement also sets a 90-frame delay, and the first test shows that the delay does not
     * carry over.
     */
    private static ShotTxtAppStyle subtitle(String text) {
        ShotImageTextStyle shotStyle = new ShotImageTextStyle(18, "#FFCC00", "default");
        shotStyle.setPhotoDesc(text);
        ShotTxtAppStyle placement = new ShotTxtAppStyle();
        placement.setMarginLeft(0.05f);
        placement.setMarginBottom(0.1f);
        placement.setTimeDelayFrame(90);

        ShotTxtAppStyle style = new ShotTxtAppStyle();
        // The shot style is copied first and the placement second, so the placement's margins
        // overwrite whatever the copy set.
        style.cloneValue(shotStyle, true);
        style.cloneOnlyCustVale(placement);
        return style;
    }

    @Test
    public void subtitleIsSplitIntoWordsAndWrappedIntoLines() {
        ShotTxtAppStyle style = subtitle("我们去海边 see the sea");
        assertEquals("#FFCC00", style.getColor());
        assertEquals(0.05f, style.getMarginLeft(), 0f);
        // The placement's delay of 90 is not copied, so the value stays at 0.
        assertEquals(0, style.getTimeDelayFrame());

        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        // The wrap width is exactly the width of the five Chinese characters, so the English words
        // must go to another line.
        float width = paint.measureText("我们去海边");
        TxtSpiltHelper.TxtInfo info = TxtSpiltHelper.measureWords(style, style.getPhotoDesc(), paint, width,
                0, 600, 0, 0, 0, 0, true);

        assertTrue(info.mLineList.size() >= 2);
        List<String> words = new ArrayList<>();
        for (TxtSpiltHelper.Line line : info.mLineList) {
            // A line may exceed the width only when it holds a single word that cannot be split
            // further.
            assertTrue(line.lineWidth <= width || line.words.size() == 1);
            for (TxtSpiltHelper.OneWord word : line.words) {
                // Words are trimmed because they can carry spaces.
                words.add(word.txt.trim());
            }
        }
        // Each Chinese character counts as one word: 5 characters plus "see", "the" and "sea" make
        // 8.
        assertEquals(8, info.totalWordCount);
        assertEquals("我", words.get(0));
        assertTrue(words.contains("see"));
        assertTrue(words.contains("sea"));
    }

    @Test
    public void placementCopiesOnlyMarginsAndUnsetMarginsStayNegative() {
        ShotImageCustStyle user = new ShotImageCustStyle();
        // A new style reports a negative margin, meaning the margin is unset.
        assertTrue(user.getMarginLeft() < 0);
        user.setMarginTop(0.2f);
        user.setMaxHeight(0.3f);
        user.setColor("#00FF00");
        ShotImageCustStyle target = new ShotImageCustStyle();
        target.setColor("#FF0000");
        // Copies the margin and maxHeight but keeps the target's own colour.
        target.cloneOnlyCustVale(user);
        assertEquals(0.2f, target.getMarginTop(), 0f);
        assertEquals(0.3f, target.getMaxHeight(), 0f);
        assertEquals("#FF0000", target.getColor());
    }

    @Test
    public void karaokeNeedsOneWordTimingPerChineseCharacter() {
        ShotTxtAppStyle style = subtitle("海边");
        TxtSpiltHelper.TxtInfo info = TxtSpiltHelper.measureWords(style, "海边", new TextPaint(), 600,
                0, 600, 0, 0, 0, 0, true);
        List<ShotWordParams> timings = new ArrayList<>();
        timings.add(new ShotWordParams());
        style.setShotWordParams(timings);
        // "海边" splits into two words, so one timing entry is not enough and a second entry makes
        // it enough.
        assertFalse(style.isSupportKaDian(info));
        timings.add(new ShotWordParams());
        assertTrue(style.isSupportKaDian(info));
    }

    @Test
    public void shadowColourBlendsFromTransparentToTheStyleColour() {
        // At 1 the blend gives the end colour, and at 0 it gives the start colour, here 0 (fully
        // transparent).
        assertEquals(Color.RED, ColorUtil.getNewColorByStartEndColor(1f, 0, Color.RED));
        assertEquals(0, ColorUtil.getNewColorByStartEndColor(0f, 0, Color.RED));
        // The mask keeps only alpha and red; halfway from 0 to 0xFF the test expects both of them
        // at 0x80.
        assertEquals(0x80800000, ColorUtil.evaluate(0.5f, 0, Color.RED) & 0xFFFF0000);
    }
}
