/*
 * Lays out a list of text lines and scrolls them so the active line sits at the vertical center.
 * As playback time advances, it colours each line's words from normal to highlight. While
 * recording, startNextLine stamps a line's start frame, setCurPlayTimeMills moves the current word
 * on a fixed per-word duration, and endCurrentLine stamps the end frame. In preview the recorded
 * start and end frames alone drive the highlight. A vertical drag (state 3) pulls earlier lines
 * into view, snaps to the nearest one through the Scroller and computeScroll, and reports the
 * result through the callback. seekToFrame and replaceText clear timing from the seek point
 * onward, and all paths share curTxtIndex, curWordIndex, curPlayTime, state, dragOffset and
 * lineOffsets.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.view.KaDianView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.TimeUtils2;

import java.util.ArrayList;
import java.util.List;

public class KaDianLineView extends View {

    private int highlightColor;
    private int normalColor;
    private Paint borderPaint;
    private TextPaint textPaint;
    private RectF highlightRect;
    private List<String> texts;
    private List<TxtSpiltHelper.TxtInfo> txtInfos;
    /**
     * Offset of each text from text 0, computed as i * lineSpacing plus the heights of texts 1..i.
     * For example, heights 40, 60, 40 with a 15 px spacing give 0, 75, 130.
     */
    private float[] lineOffsets;
    private final float lineSpacing = DensityUtils.dp2px(15);
    private float firstLineHeight;
    private Paint guidePaint;
    private int curPlayTime = 0;
    /**
     * -1 means no text has been started yet, so nothing is current or highlighted.
     */
    private int curTxtIndex = -1;
    private int curWordIndex = 0;
    private int state = 1;//1点编辑状态   2预览模式   3拖动滚动
    boolean playing = false;
    float lastTouchY;
    private Scroller scroller;
    /**
     * Distance the content is pulled down by a drag, kept between 0 and lineOffsets[curTxtIndex]
     * by onTouchEvent.
     */
    float dragOffset = 0;
    /**
     * Time per word of the current text, set in startNextLine to 4000 divided by its word count.
     */
    private float wordDuration;
    private boolean previewMode;
    KaDianView.IKadianListener callback;

    public KaDianLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Draws two 48dp dashed segments at the vertical center: one starts 10dp from the left edge,
     * the other ends 30dp from the right edge.
     */
    private void drawGuideLines(Canvas canvas) {
        int w = DensityUtils.dp2px(10), h = DensityUtils.dp2px(30), l = DensityUtils.dp2px(48);
        canvas.drawLine(w, getHeight() / 2, w + l, getHeight() / 2, guidePaint);
        canvas.drawLine(getWidth() - h - l, getHeight() / 2, getWidth() - h, getHeight() / 2, guidePaint);
    }

    /**
     * Returns the offset of the first text whose end frame is later than the current time. Untimed
     * texts have an end frame of 0, so they never match. If no text matches, it returns the last
     * text's offset when that text is timed, and otherwise 0.
     */
    private float getPlayOffset() {
        int len = txtInfos.size();
        for (int i = 0; i < len; i++) {
            TxtSpiltHelper.TxtInfo info = txtInfos.get(i);
            if (curPlayTime < info.pointEndFrame) {
                return lineOffsets[i];
            }
        }
        if (len > 0 && txtInfos.get(len - 1).pointEndFrame > 0) {
            return lineOffsets[len - 1];
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGuideLines(canvas);
        // Layout needs a measured width, so texts set before the first layout are measured here on
        // the first draw.
        if (txtInfos == null)
            layoutLines();
        if (txtInfos == null)
            return;
        // Centers the first text by shifting down half its height, then adds the drag offset so
        // earlier lines slide into view.
        float baseLine = getHeight() / 2 + firstLineHeight / 2 + dragOffset;
        if (state == 2)
            baseLine -= getPlayOffset();
        else if (curTxtIndex >= 0)
            baseLine -= lineOffsets[curTxtIndex];
        if (state == 3)
            drawCurrentTime(canvas, baseLine);
        // During a drag, texts after the snap target are drawn unhighlighted to show what a seek
        // would leave.
        int dragTxtIndex = state == 3 ? findNearestIndex() : 0;
        int len = txtInfos.size();
        for (int t = 0; t < len; t++) {
            TxtSpiltHelper.TxtInfo info = txtInfos.get(t);
            canvas.save();
            canvas.translate(0, baseLine + lineOffsets[t]);
            int lineCount = info.mLineList.size();
            int wordIndex = 0;
            for (int i = 0; i < lineCount; i++) {
                List<TxtSpiltHelper.OneWord> words = info.mLineList.get(i).words;
                for (TxtSpiltHelper.OneWord word : words) {
                    //预览
                    if (previewMode) {
                        // An end frame of 0 marks an untimed text. A text whose start and end
                        // frames are equal, but not yet passed, is shown fully highlighted.
                        if (info.pointEndFrame == 0) {//也就是完全显示
                            drawNormalWord(canvas, word);
                        } else if (info.pointEndFrame <= curPlayTime) {//完全高亮了
                            drawHighlightedWord(canvas, word);
                        } else if (info.pointStartFrame >= curPlayTime) {
                            drawNormalWord(canvas, word);
                        } else if (info.pointStartFrame == info.pointEndFrame) {
                            drawHighlightedWord(canvas, word);
                        } else {
                            // Number of words elapsed, as a fraction. For example, 4 words timed
                            // 1000 to 3000 at time 2250 give 2.5: words 0 and 1 are highlighted,
                            // word 2 is half highlighted, and word 3 is normal.
                            float tempRate = 1f * info.totalWordCount * (curPlayTime - info.pointStartFrame) / (info.pointEndFrame - info.pointStartFrame);
                            float lastRate = (tempRate - wordIndex - 1);
                            if (lastRate > 0) {//完全高亮了
                                drawHighlightedWord(canvas, word);
                            } else if (tempRate < wordIndex) {//完全没有高亮呢
                                drawNormalWord(canvas, word);
                            } else {
                                float rate = tempRate % 1;
                                drawNormalWord(canvas, word);

                                canvas.save();
                                // Clips to the left fraction of the word so the highlighted copy
                                // covers only that part of the normal copy drawn under it.
                                canvas.clipRect(new RectF(word.getWordShowRectF().left, word.getWordShowRectF().top, word.getWordShowRectF().left + rate * word.getWordShowRectF().width(), word.getWordShowRectF().bottom));

                                drawHighlightedWord(canvas, word);
                                canvas.restore();
                            }
                        }
                        // Counts words across all wrapped rows of the text, matching
                        // totalWordCount.
                        wordIndex++;
                    } else {
                        if (state == 3 && t > dragTxtIndex) {
                            drawNormalWord(canvas, word);
                        } else if (t < curTxtIndex || (t == curTxtIndex && word.wordIndex < curWordIndex)) {
                            //参照预览模式
                            drawHighlightedWord(canvas, word);
                        } else {
                            drawNormalWord(canvas, word);
                            if (t == curTxtIndex && word.wordIndex == curWordIndex) {
                                highlightRect
                                        .set(word.drawX, word.bottomY - info.oneWordHeight,
                                                word.drawX + word.txtWidth, word.bottomY);
                                if (curPlayTime >= 0) {
                                    // Fraction of the current word elapsed. For example, start
                                    // 1000, wordDuration 1000, word 1 at time 2500 give (2500 -
                                    // 1000 - 1000) / 1000 = 0.5.
                                    float rate = (curPlayTime - curWordIndex * wordDuration - info.pointStartFrame) / wordDuration;
                                    Log.d("TAG", "tempRate " + rate + " curWordIndex " + curWordIndex + " pointStartFrame " + info.pointStartFrame + " curPlayFrame " + curPlayTime);
                                    // A word that already holds an end frame is shown fully
                                    // highlighted, whatever the time.
                                    if (word.pointEndFrame > 0) {//表示已经删除后面了
                                        rate = 1;
                                    }
                                    if (rate < 0)
                                        rate = 0;
                                    else if (rate > 1)
                                        rate = 1;
                                    if (rate > 0 && rate < 1) {
                                        drawPartialWord(canvas, word, highlightRect, info, rate);
                                    } else if (rate == 1) {
                                        drawHighlightedWord(canvas, word);
                                    }
                                }
                                // Outlines the current text. This is drawn only while the current
                                // word is being painted.
                                canvas.drawRect(info.getTxtShowRectF(), borderPaint);
                            }
                        }
                    }
                }
            }
            canvas.restore();
        }
    }

    public List<TxtSpiltHelper.TxtInfo> getTxtInfoList() {
        return txtInfos;
    }

    private void drawNormalWord(Canvas canvas, TxtSpiltHelper.OneWord word) {
        textPaint.setColor(normalColor);
        canvas.drawText(word.txt, word.drawX, word.drawY, textPaint);
    }

    private void drawHighlightedWord(Canvas canvas, TxtSpiltHelper.OneWord word) {
        textPaint.setColor(highlightColor);
        canvas.drawText(word.txt, word.drawX, word.drawY, textPaint);
    }

    /**
     * Draws the whole word highlighted into an offscreen layer bounded by rect, then erases with
     * DST_OUT from the rate point to the word's right end. Restoring composites only the left part
     * over the normal word drawn beforehand.
     */
    private void drawPartialWord(Canvas canvas, TxtSpiltHelper.OneWord word, RectF rect, TxtSpiltHelper.TxtInfo info, float rate) {
        float shading1X = word.drawX + word.txtWidth * rate;
        canvas.saveLayer(rect, textPaint);
        textPaint.setColor(highlightColor);
        /*画单词*/
        Paint tempPaint = new Paint();
        tempPaint.setColor(highlightColor);
        canvas.drawText(word.txt, word.drawX, word.drawY, textPaint);
        RectF dstOut = new RectF(shading1X, word.bottomY - info.oneWordHeight,
                word.drawX + word.txtWidth,
                word.bottomY);
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawRect(dstOut, tempPaint);
        canvas.restore();
        textPaint.setXfermode(null);//把xFerMode设置为null,避免对下次绘制造成影响
    }

    /**
     * In drag state, draws a fixed label just above the current text's origin. It also draws a
     * time label 20dp above the center, showing the end frame of the text before the snap target,
     * or 0 when the target is text 0 or none.
     */
    private void drawCurrentTime(Canvas canvas, float baseLine) {
        if (curTxtIndex >= 0) {
            textPaint.setColor(highlightColor);
            canvas.save();
            canvas.translate(0, baseLine + lineOffsets[curTxtIndex]);
            canvas.drawText("完成", DensityUtils.dp2px(15), -textPaint.getFontMetrics().descent, textPaint);
            canvas.restore();
        }
        int txtIndex = getCenterTxtInfoIndex();
        long endMills = 0;
        if (txtIndex > 0) {
            endMills = getPointEndFrame(txtIndex - 1);
        }
        // Integer division drops any fraction of a second before formatting.
        String timeStr = TimeUtils2.convertSecondsToTime(endMills / 1000);
        float tY = getHeight() / 2 - DensityUtils.dp2px(20) - textPaint.getFontMetrics().descent;
        float tX = DensityUtils.dp2px(15);
        textPaint.setColor(0xB2FFFFFF);
        canvas.drawText(timeStr, tX, tY, textPaint);
    }

    /**
     * Measures each text wrapped to 90% of the view width and rebuilds lineOffsets. It does
     * nothing without texts or before the view has a width. New TxtInfo objects are created, so
     * any recorded frames are lost.
     */
    private void layoutLines() {
        if (texts == null || texts.size() <= 0 || getWidth() <= 0)
            return;
        txtInfos = new ArrayList<>();
        lineOffsets = new float[texts.size()];
        float sum = 0;
        int len = texts.size();
        for (int i = 0; i < len; i++) {
            TxtSpiltHelper.TxtInfo info = TxtSpiltHelper.measureWords(texts.get(i), textPaint, .9f * getWidth(),
                    0, getWidth(), 0, 0, 0, 0);
            txtInfos.add(info);
            if (i == 0) {
                firstLineHeight = info.totalHeight;
                lineOffsets[i] = 0;
            } else {
                sum += info.totalHeight;
                lineOffsets[i] = i * lineSpacing + sum;
            }
        }
    }

    private void initPaints() {
        highlightColor = Color.parseColor("#F50D86");
        normalColor = 0XFFFFFFFF;
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(normalColor);
        textPaint.setTextSize(DensityUtils.dp2px(16));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(3f);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xB2FFFFFF);
        guidePaint.setStrokeWidth(3f);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
        highlightRect = new RectF();
        setLayerType(LAYER_TYPE_HARDWARE, null);
        scroller = new Scroller(getContext());
    }

    private long getPointEndFrame(int index) {
        return txtInfos.get(index).pointEndFrame;
    }

    /**
     * Replaces the texts and relays them out, but curTxtIndex is kept as it is. It redraws only
     * when layout succeeded, which needs a width.
     */
    public void setTexts(List<String> texts) {
        this.texts = texts;
        layoutLines();
        if (txtInfos != null)
            invalidate();
    }

    /**
     * Ignored in preview. Otherwise it ends any drag, and when another text remains, makes it
     * current and stamps its start frame. Past the last text, only playing and the scroll reset
     * take effect. Texts must already be laid out.
     */
    public void startNextLine(long curMills) {
        if (state == 2) return;
        playing = true;
        resetScroll();
        if (curTxtIndex + 1 >= txtInfos.size())
            return;
        curPlayTime = (int) curMills;
        curTxtIndex++;
        txtInfos.get(curTxtIndex).pointStartFrame = curPlayTime;
        curWordIndex = 0;
        // Each text gets a fixed budget of 4000 split evenly, so 8 words give 500 per word.
        wordDuration = 4000.0f / txtInfos.get(curTxtIndex).totalWordCount;
        invalidate();
    }

    /**
     * Stamps the current text's end with the last time passed to setCurPlayTimeMills and calls
     * setFrame2Word. It then marks the last word as current so onDraw shows the text fully
     * highlighted.
     */
    public void endCurrentLine() {
        if (state == 2) return;
        playing = false;
        if (txtInfos.size() > curTxtIndex && curTxtIndex >= 0) {
            TxtSpiltHelper.TxtInfo info = txtInfos.get(curTxtIndex);
            info.pointEndFrame = curPlayTime;
            info.setFrame2Word();
            curWordIndex = info.totalWordCount - 1;
            invalidate();
        }
    }

    /**
     * Clears only the cursor; the frames recorded in txtInfos stay, and no redraw is requested.
     */
    public void reset() {
        curPlayTime = 0;
        curTxtIndex = -1;
        curWordIndex = 0;
    }

    /**
     * Walks back from the text before the current one to the first text i whose distance from the
     * current text is at least dragOffset. It returns i or i+1, whichever distance is nearer to
     * dragOffset. For example, offsets 0, 75, 130 with current 2 and dragOffset 50 give 1, and
     * dragOffset 20 gives 2.
     */
    private int findNearestIndex() {
        if (curTxtIndex > 0)
            for (int i = curTxtIndex - 1; i >= 0; i--) {
                if (dragOffset <= (lineOffsets[curTxtIndex] - lineOffsets[i])) {
                    float distance1 = lineOffsets[curTxtIndex] - lineOffsets[i];
                    if (dragOffset - (lineOffsets[curTxtIndex] - lineOffsets[i + 1]) < distance1 - dragOffset) {
                        return i + 1;
                    } else {
                        return i;
                    }
                }
            }
        return curTxtIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = y - lastTouchY;
                // Drags only when a text after the first is current and the view is not in
                // preview. A move that would leave the range 0..lineOffsets[curTxtIndex] is
                // dropped whole rather than clamped. The state still switches to dragging.
                if (curTxtIndex > 0 && state != 2) {
                    float threshold = lineOffsets[curTxtIndex];
                    if (dragOffset + delta >= 0 && dragOffset + delta <= threshold) {
                        dragOffset += delta;
                        invalidate();
                    }
                    state = 3;
                    if (callback != null) {
                        callback.onDrag();
                    }
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release after a real drag, animates dragOffset to the exact offset of the
                // nearest text. computeScroll then applies each Scroller step.
                if (curTxtIndex <= 0 || dragOffset <= 0 || state == 2)
                    break;
                int nearestIndex = findNearestIndex();
                float threshold = lineOffsets[curTxtIndex];
                float distance = threshold - lineOffsets[nearestIndex];
                if (distance - dragOffset != 0) {
                    scroller.startScroll(0, (int) dragOffset, 0, (int) (distance - dragOffset));
                }
                if (callback != null) {
                    callback.onCenterTxtIndexChange(nearestIndex);
                }
                invalidate();
                break;
        }
        // Only ACTION_DOWN returns true outright, which claims the gesture so later move and up
        // events arrive.
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            dragOffset = scroller.getCurrY();
            invalidate();
        }
    }

    /**
     * Stops any snap animation and returns to edit state 1 with no drag, even from preview;
     * setPreviewMode sets state 2 after calling this.
     */
    private void resetScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        state = 1;
        dragOffset = 0;
    }

    /**
     * Keeps the leading run of texts whose end frame is set and not after frame. The first text
     * that fails, and every text after it, has its frames cleared. For example, ends 1000, 2000,
     * 3000 with frame 2000 keep texts 0 and 1 and make text 1 current with its last word. Does
     * nothing in preview.
     */
    public void seekToFrame(long frame) {
        if (previewMode)
            return;
        resetScroll();
        int setAfter = 0;
        int index = -1;
        for (int i = 0; i < txtInfos.size(); i++) {
            TxtSpiltHelper.TxtInfo info = txtInfos.get(i);
            if (setAfter > 0 || info.pointEndFrame <= 0 || frame < info.pointEndFrame) {
                setAfter = 1;
                info.pointStartFrame = 0;
                info.pointEndFrame = 0;
                info.setFrame2Word();
            } else
                index++;
        }
        curTxtIndex = index;
        if (curTxtIndex >= 0)
            curWordIndex = txtInfos.get(curTxtIndex).totalWordCount - 1;
        else curWordIndex = 0;
        invalidate();
    }

    public int getCurTxtInfoIndex() {
        return curTxtIndex;
    }

    /**
     * During a drag this is the snap target; otherwise it is the current text.
     */
    public int getCenterTxtInfoIndex() {
        int index = -1;
        if (state == 3) index = findNearestIndex();
        if (index == -1) return curTxtIndex;
        else return index;
    }

    /**
     * Returns -1 when no drag would change the current text. Otherwise it returns 0 for text 0, or
     * the end frame of the text before the snap target.
     */
    public long getDragSeekToMills() {
        if (curTxtIndex > 0 && state == 3 && dragOffset > 0) {
            int index = findNearestIndex();
            if (index == curTxtIndex)
                return -1;
            if (index == 0)
                return 0;
            return getPointEndFrame(index - 1);
        } else {
            return -1;
        }
    }

    public boolean isAtLastTxt() {
        return txtInfos != null && curTxtIndex >= txtInfos.size() - 1;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        resetScroll();
        if (previewMode)
            state = 2;
        else {
            state = 1;
            invalidate();
        }
    }

    public boolean isPreview() {
        return state == 2;
    }

    /**
     * While recording, derives the current word from the elapsed time. For example, start 1000,
     * wordDuration 500, time 2300 give word 2. It stops updating once the last word is reached.
     */
    public void setCurPlayTimeMills(long mills) {
        curPlayTime = (int) mills;
        if (playing && curTxtIndex >= 0) {
            TxtSpiltHelper.TxtInfo info = txtInfos.get(curTxtIndex);
            if (curWordIndex < info.totalWordCount - 1)
                curWordIndex = (int) ((curPlayTime - info.pointStartFrame) / wordDuration);
        }
        invalidate();
    }

    public void setCallBack(KaDianView.IKadianListener callback) {
        this.callback = callback;
    }

    /**
     * Re-measures one text and recomputes all offsets. It then seeks to the end of the nearest
     * earlier timed line, which also clears the replaced line whenever end frames rise line by
     * line. Returns that seek time. texts and txtInfos must be the same size.
     */
    public long replaceText(String text, int replaceAt) {
        TxtSpiltHelper.TxtInfo info = TxtSpiltHelper.measureWords(text, textPaint, .9f * getWidth(),
                0, getWidth(), 0, 0, 0, 0);

        // Both branches put the new measurement at the same position; the first one appends when
        // replaceAt is the last index.
        if (replaceAt >= txtInfos.size() - 1) {
            txtInfos.remove(replaceAt);
            txtInfos.add(info);
        } else {
            txtInfos.remove(replaceAt);
            txtInfos.add(replaceAt, info);
        }

        lineOffsets = new float[texts.size()];
        int len = txtInfos.size();
        float sum = 0;
        for (int i = 0; i < len; i++) {
            TxtSpiltHelper.TxtInfo info1 = txtInfos.get(i);
            if (i == 0) {
                firstLineHeight = info1.totalHeight;
                lineOffsets[i] = 0;
            } else {
                sum += info1.totalHeight;
                lineOffsets[i] = i * lineSpacing + sum;
            }

            // Texts after the replaced one, up to the current text, lose their timing.
            if (i > replaceAt && i <= curTxtIndex) {
                info1.pointEndFrame = 0;
                info1.pointStartFrame = 0;
                info1.setFrame2Word();
            }
        }

        long repalceEnd = 0;

        if (replaceAt == 0) {
            seekToFrame(repalceEnd);
        } else {
            int prev = replaceAt - 1;
            // Steps back past untimed texts, stopping at text 0. That text's end frame, possibly
            // 0, becomes the seek time.
            while (prev > 0 && getPointEndFrame(prev) <= 0)
                prev--;
            repalceEnd = getPointEndFrame(prev);
            seekToFrame(repalceEnd);
        }
        return repalceEnd;
    }


}
