/*
 * Renders a vertical list of subtitle sections and lets the user time ("dot") each word in turn
 * while playback runs, then highlights words against the play time. setTexts measures each string
 * into a TxtInfo of lines and words and builds a per-section vertical offset table, which onDraw
 * uses to centre one section on the view's middle line. pressDown/pressUp walk a single global
 * word pointer across all sections and write start/end times (ms) into each word; seekTo and
 * updateTxt roll those marks back. A touch drag toward earlier sections (STATU_DRAG) snaps via a
 * Scroller and reports the section to resume from, while preview mode colours words only from
 * their stored times and curPlayFrame. Layout data exists only once the view has a width, so
 * ensureData is retried from onDraw.
 */
package com.syriRa.VCore.view;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class KaDianView extends View {

    /**
     * 相邻两句话之间的间距
     */
    private final float sectionTxtSpace = DensityUtils.dp2px( 15 );

    /**
     * Lazily built by getDefStyle and reused for every rich-text measurement; its text is
     * overwritten before each measure call.
     */
    ShotImageTextStyle defStyle;
    /**
     * Y of the previous touch event, used to turn each ACTION_MOVE into a delta.
     */
    float last_y;


    /**
     * Page states: dotting (default, driven by presses), preview (colours only from stored times,
     * presses ignored), and drag (user has pulled earlier sections into view).
     */
    public static final int STATU_KADIAN = 1;
    public static final int STATU_PREIVEW = 2;
    public static final int STATU_DRAG = 3;

    private List<String> dataList;

    private TextPaint paintText;
    private Paint paintLine;
    /**
     * Highlight colour for words that have been passed; orgColor is the colour of words not yet
     * reached.
     */
    private int maskColor;
    private int orgColor;

    /**
     * One measured entry per string in dataList, same order; txtInfoDrawOffsetH[i] is the canvas Y
     * shift of section i relative to section 0.
     */
    private List<TxtSpiltHelper.TxtInfo> txtInfoList;
    private float[] txtInfoDrawOffsetH;

    /**
     * Global index of the last word dotted, counted across all sections; -1 before the first
     * press.
     */
    private int curNeedPointIndex = -1;
    /**
     * Current playback time in milliseconds, despite the name.
     */
    private int curPlayFrame = 0;
    /**
     * Sum of totalWordCount over all sections, the exclusive upper bound for curNeedPointIndex.
     */
    private int totolWordCount = 0;
    /**
     * Section and section-local word index of the word being dotted; -1 means none yet.
     */
    private int curTxtInfoIndex = -1;
    private int curWordIndex = -1;
    /**
     * Section of the word before the current one, set by getWord(..., false) so pressDown can tell
     * whether the previous word shares the current section.
     */
    private int preTxtInfoIndex = 0;
    private int pageStatus = STATU_KADIAN;

    /**
     * Signed height of section 0: positive for measureWords, negated for measureRichWords, so
     * onDraw's offsetH formula adds or subtracts half of it.
     */
    private float firstTxtInfoHeight;
    boolean isFromAV = true;

    public void setFromAV(boolean isFromAV) {
        this.isFromAV = isFromAV;
    }

    private void init() {
        maskColor = Color.parseColor("#F50D86");
        orgColor = Color.WHITE;

        paintText = new TextPaint();
        paintText.setStyle( Paint.Style.FILL );
        paintText.setColor( orgColor );
        paintText.setTextSize( DensityUtils.dp2px( 16 ) );

        paintLine = new Paint( Paint.ANTI_ALIAS_FLAG );
        paintLine.setStyle( Paint.Style.STROKE );
        paintLine.setColor( Color.RED );
        paintLine.setStrokeWidth( 3 );

        paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDash.setStyle(Paint.Style.STROKE);
        paintDash.setColor(0xB2FFFFFF);
        paintDash.setStrokeWidth(3);
        paintDash.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));

        // All drawing, including the saveLayer with DST_OUT in drawMaskPercentWord, goes to a
        // hardware layer.
        setLayerType( LAYER_TYPE_HARDWARE, null );

        scroller = new Scroller(getContext());


    }

    private Paint paintDash;

    /**
     * Time in ms over which the word being dotted fills from left to right while it has no end
     * time.
     */
    private final float def_period = 1500;

    public KaDianView(Context context) {
        super( context );
        init();
    }

    public KaDianView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init();
    }

    public KaDianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        init();
    }

    /**
     * Keeps the list and measures it now if the view already has a width; otherwise onDraw
     * measures it later.
     */
    public void setTexts(List<String> txtList) {
        this.dataList = txtList;

        ensureData();

        if (txtInfoList != null) {
            invalidate();
        }


    }

    private void ensureData() {
        // Does nothing before layout, since every measurement depends on getWidth().
        if (dataList != null && dataList.size() > 0 && getWidth() > 0) {
            totolWordCount = 0;
            txtInfoList = new ArrayList<>();
            // Offsets are cumulative: offset[i] = i * sectionTxtSpace + heights of sections 1..i,
            // including section i itself. Example with heights 40, 60, 50 and a spacing of 45px:
            // offsets are 0, 45+60 = 105 and 90+110 = 200.
            txtInfoDrawOffsetH = new float[dataList.size()];
            float lastTxtInfoHeight = 0;
            for (int i = 0, count = dataList.size(); i < count; i++) {
                String txt = dataList.get(i);
                TxtSpiltHelper.TxtInfo txtInfo;
                if (isFromAV) {
                    txtInfo = TxtSpiltHelper.measureWords(
                            txt,
                            paintText, getWidth() * 0.9f,
                            0, getWidth(), 0, 0,
                            0, 0
                    );
                } else {
                    getDefStyle().setPhotoDesc(txt);
                    txtInfo = TxtSpiltHelper.measureRichWords(
                            getDefStyle(),
                            "1",
                            getWidth(),
                            getWidth() * 0.9f,
                            getWidth(),
                            0
                    );
                }

                txtInfoList.add( txtInfo );
                totolWordCount += txtInfo.totalWordCount;
                if (i == 0) {
                    if (isFromAV) {
                        firstTxtInfoHeight = txtInfo.totalHeight;
                    } else {
                        firstTxtInfoHeight = -txtInfo.totalHeight;
                    }
                    txtInfoDrawOffsetH[i] = 0;
                } else {
                    // 除首段外各段高度累加
                    lastTxtInfoHeight += txtInfo.totalHeight;
                    txtInfoDrawOffsetH[i] = i * sectionTxtSpace + lastTxtInfoHeight;
                }
            }
            // Single-section rich text may need its current line scrolled into the window.
            checkFirstTxtAutoScroll();
        }
    }

    /**
     * The size scales 16dp by 1080 / 0.6 over 90% of the width; e.g. width 1000px gives rw 900,
     * and 48px * 1080 / 0.6 / 900 = 96px before px2sp.
     */
    private ShotImageTextStyle getDefStyle() {
        if (defStyle == null) {
            defStyle = new ShotImageTextStyle();
            float rw = getWidth() * 0.9f;
            float textSize = DensityUtils.px2sp( DensityUtils.dp2px( 16 ) * 1080 / 0.6f / rw );
            defStyle.setSize( textSize );
        }
        return defStyle;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );

        // The dashed guide marks the vertical centre where the current section is placed.
        drawDash(canvas);

        //根据pageStatus决定绘制的起点 全屏幕绘制 断点到文首全部文本 预览
        //缺失数据 首先缓存到
        if (txtInfoList == null) {
            ensureData();
        }
        if (txtInfoList == null) {
            return;
        }

        //绘制开始的 起点y坐标 绘制是从上至下
        //默认首段字幕的文字区域中心在当前预览区域的中心 所以 先求offsetH
        float offsetH = getHeight() / 2 + firstTxtInfoHeight / 2f + dragOffsetH + curTxtAutoOffsetH;
        if (pageStatus == STATU_PREIVEW) {
            // In preview the first unfinished section is centred instead of the dotting position.
            offsetH -= calcutePreviewOffset();
        } else {
            if (curTxtInfoIndex >= 0) {
                //将当前段字幕滚动到竖直中心位置
                offsetH -= txtInfoDrawOffsetH[curTxtInfoIndex];
            }
        }

        if(pageStatus == STATU_DRAG){
            //绘制拖动预览 完成文本
            drawFinishTxt(canvas,offsetH);
        }

        // In drag state, sections after the snap target are drawn uncoloured, so the user sees
        // which dots would be discarded.
        int dragToIndex = 0;
        if (pageStatus == STATU_DRAG) {
            dragToIndex = caculateDragToIndex();
        }
        for (int i = 0, size = txtInfoList.size(); i < size; i++) {
            TxtSpiltHelper.TxtInfo info = txtInfoList.get( i );

            //先保存画布现场 在将画布高度偏移到对应段落字幕的起始绘制Y轴
            //即 第一段文字纵坐标 0.
            canvas.save();
            canvas.translate( 0, offsetH + txtInfoDrawOffsetH[i] );

            //开始循环绘制文本数据
            for (int j = 0, size2 = info.mLineList.size(); j < size2; j++) {
                TxtSpiltHelper.Line line = info.mLineList.get( j );
                for (TxtSpiltHelper.OneWord ww : line.words) {

                    if (pageStatus == STATU_PREIVEW) {
                        // A word counts as timed only when it has a positive span; untimed words
                        // stay in the original colour.
                        if ((ww.pointStartFrame != 0 || ww.pointEndFrame != 0) && ww.pointStartFrame < ww.pointEndFrame) {
                            if (ww.pointEndFrame <= curPlayFrame) {
                                //全蒙
                                drawMaskedWord( canvas, ww );
                            } else if (ww.pointStartFrame > curPlayFrame) {
                                //全显示原色
                                drawOrgWord( canvas, ww );
                            } else {
                                //需要部分蒙
                                drawOrgWord( canvas, ww );

                                RectF rectAtPreDraw = new RectF( ww.drawX, ww.bottomY - info.oneWordHeight, ww.drawX + ww.txtWidth, ww.bottomY );
                                // Example: start 1000, end 2000, play 1499 gives (1499 - 1000 + 1)
                                // / 1000 = 0.5, so the left half is coloured.
                                float percent = (curPlayFrame - ww.pointStartFrame + 1) / (float) (ww.pointEndFrame - ww.pointStartFrame);
                                drawMaskPercentWord( canvas, ww, rectAtPreDraw, info, percent );
                            }
                        } else {
                            //全显示原色
                            drawOrgWord( canvas, ww );
                        }
                    }//非预览整个文本绘制
                    else {
                        if((pageStatus == STATU_DRAG) && i > dragToIndex){//拖动状态
                            drawOrgWord( canvas, ww );
                        }else {
                            // Everything before the dotting position, across sections or within
                            // the current one, is fully coloured.
                            if ((i < curTxtInfoIndex) || (i == curTxtInfoIndex && ww.wordIndex < curWordIndex)) {
                                drawMaskedWord( canvas, ww );
                            } else {
                                drawOrgWord( canvas, ww );
                                //当前正在绘制的词
                                if (i == curTxtInfoIndex && ww.wordIndex == curWordIndex) {
                                    float percent = 1;
                                    RectF rectAtPreDraw = new RectF( ww.drawX, ww.bottomY - info.oneWordHeight, ww.drawX + ww.txtWidth, ww.bottomY );
                                    if (curPlayFrame >= 0) {
                                        // Example: pressed at 3000 with play time 3749 gives 750 /
                                        // 1500 = 0.5; once pressUp has set an end time the word is
                                        // shown as fully coloured.
                                        percent = (curPlayFrame - ww.pointStartFrame + 1) / def_period;
                                        if (ww.pointEndFrame > 0) {
                                            percent = 1;
                                        }
                                        if (percent < 0) {
                                            percent = 0;
                                        } else if (percent > 1) {
                                            percent = 1;
                                        }
                                        if (percent > 0 && percent < 1f) {
                                            drawMaskPercentWord( canvas, ww, rectAtPreDraw, info, percent );
                                        } else if (percent == 1) {
                                            //全蒙
                                            drawMaskedWord( canvas, ww );
                                        }
                                    }
                                    // The red box marks the word as still held: no end time yet,
                                    // or play time before its end.
                                    if (ww.pointEndFrame <= 0 || curPlayFrame < ww.pointEndFrame) {
                                        canvas.drawRect( rectAtPreDraw, paintLine );
                                    }
                                }
                            }
                        }

                    }
                }
            }

            //复原
            canvas.restore();
        }
    }

    /**
     * Draws the "完成" label just above the current section (baseline at minus descent), then the
     * resume time above the centre line. That time is the last end time of the section before the
     * centred one, or 0 for the first section.
     */
    private void drawFinishTxt(Canvas canvas,float offsetH) {
        if (curTxtInfoIndex >= 0) {
            paintText.setColor( maskColor );
            canvas.save();
            canvas.translate( 0, offsetH + txtInfoDrawOffsetH[curTxtInfoIndex] );
            canvas.drawText("完成",DensityUtils.dp2px( 15 ),-paintText.getFontMetrics().descent, paintText);
            canvas.restore();
        }
        int centerIndex = getCenterTxtInfoIndex();
        long pre_timeMillis = 0;
        if(centerIndex <= 0){
            pre_timeMillis = 0;
        }else {
            pre_timeMillis = getLastWordEndTimeInTxtInfo(centerIndex-1);
        }
        // convertSecondsToTime receives whole seconds; integer division drops the remaining
        // milliseconds.
        String timeText = TimeUtils.convertSecondsToTime( pre_timeMillis/1000L );

        float drawY = getHeight()/2 - DensityUtils.dp2px(20)  -
                paintText.getFontMetrics().descent;
        float drawX = DensityUtils.dp2px( 15 );
        paintText.setColor( 0xB2FFFFFF );
        canvas.drawText( timeText , drawX, drawY, paintText);

    }

    /**
     * Both helpers set the shared paint colour first, because other draw calls leave it changed.
     */
    private void drawOrgWord(Canvas canvas, TxtSpiltHelper.OneWord word) {
        paintText.setColor( orgColor );
        canvas.drawText( word.txt, word.drawX, word.drawY, paintText );
    }

    private void drawMaskedWord(Canvas canvas, TxtSpiltHelper.OneWord word) {
        paintText.setColor( maskColor );
        canvas.drawText( word.txt, word.drawX, word.drawY, paintText );
    }

    /**
     * Draws the word in the highlight colour inside a layer bounded by the word's box, then erases
     * its right-hand (1 - percent) part with DST_OUT. Restoring the layer over the original-colour
     * word already drawn leaves only the left part highlighted. Example: width 40 and percent 0.3
     * erase from drawX + 12 to drawX + 40.
     */
    private void drawMaskPercentWord(Canvas canvas, TxtSpiltHelper.OneWord word, RectF rectAtPreDraw, TxtSpiltHelper.TxtInfo info, float percent) {
        canvas.saveLayer( rectAtPreDraw, paintText );

        paintText.setColor( maskColor );
        Paint pp = new Paint();
        pp.setColor( maskColor );
        canvas.drawText( word.txt, word.drawX, word.drawY, paintText );
        RectF rectLen = new RectF( word.drawX + word.txtWidth * percent, word.bottomY - info.oneWordHeight, word.drawX + word.txtWidth, word.bottomY );
        pp.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_OUT ) );
        canvas.drawRect( rectLen, pp );
        canvas.restore();
        paintText.setXfermode( null );
    }

    /**
     * True only when the pointer has reached the last word overall and that word lies in the last
     * section.
     */
    public boolean isEnd() {
        return txtInfoList != null && curTxtInfoIndex == txtInfoList.size() - 1 && curNeedPointIndex >= totolWordCount - 1;
    }

    /**
     * Each press advances the global pointer by one word, records the press time as its start and
     * clears its end. The previous word gets this time as its end only if it lies in the same
     * section, so the last word of a section keeps the end set by pressUp.
     */
    public void pressDown(long curPlayTimeMills) {
        if (pageStatus == STATU_PREIVEW) {
            return;
        }
        // Any press cancels a drag and returns to dotting state.
        resetDragOffsetH();
        curPlayFrame = (int) curPlayTimeMills;
        curNeedPointIndex++;
        // Must run before the second getWord: it sets curTxtInfoIndex, which is then compared with
        // the preTxtInfoIndex set by the second call.
        TxtSpiltHelper.OneWord curWord = getWord( curNeedPointIndex, true );
        TxtSpiltHelper.OneWord preWord = getWord( curNeedPointIndex - 1, false );
        if (curWord != null) {
            curWord.pointStartFrame = (int) curPlayTimeMills;
            curWord.pointEndFrame = 0;
            curWordIndex = curWord.wordIndex;
        }
        if (preWord != null && preTxtInfoIndex == curTxtInfoIndex) {
            preWord.pointEndFrame = (int) curPlayTimeMills;
        }
        if(mCallBack != null){
            mCallBack.onCenterTxtIndexChange(curTxtInfoIndex);
        }

        checkFirstTxtAutoScroll();

        invalidate();

    }

    /**
     * 字幕自适应滚动 文本显示窗口的总高度 如果小于剧中的一句文本的高度时候 当当前句子行
     * 高超过显示窗口的需要断行的时候 当前文字是剧中的变成一个文字在顶部
     */
    private void checkFirstTxtAutoScroll() {
        if(isFromAV){
            return;
        }
        if(txtInfoList == null || txtInfoList.size() != 1){
            return;
        }
        TxtSpiltHelper.TxtInfo txtInfo = txtInfoList.get(0);
        if(txtInfo.mLineList.size() > 1){
            float sum = 0;
            float lineHeightSum = 0;
            for (TxtSpiltHelper.Line ll : txtInfo.mLineList) {
                // A curWordIndex of -1 selects the first line; an index beyond all lines leaves
                // the previous offset.
                if(curWordIndex < sum+ll.words.size()){
                    float heightOut = txtInfo.getTxtShowRectF().height() / 2;
                    curTxtAutoOffsetH = heightOut - ll.lineHeight/2f - lineHeightSum;
                    return;
                }
                sum+=ll.words.size();
                lineHeightSum += ll.lineHeight;

            }
        }
    }

    /**
     * Ends the word dotted by the last press at the latest play time; curPlayFrame may have
     * advanced through setCurPlayTimeMills since the press.
     */
    public void pressUp() {
        if (pageStatus == STATU_PREIVEW) {
            return;
        }
        TxtSpiltHelper.OneWord curWord = getWord( curNeedPointIndex, true );
        if (curWord != null) {
            curWord.pointEndFrame = curPlayFrame;
        }

        invalidate();
    }


    /**
     * 获取总共 要绘制的字幕中的 第index个 且跨所有的TxtInfo 并记录当前是TxtInfo 下标
     *
     * @param index
     * @param isCurPointIndex 是否 是 curNeedPointIndex 好记录 curTxtInfoIndex
     * @return
     */
    private TxtSpiltHelper.OneWord getWord(int index, boolean isCurPointIndex) {
        // Returns null for an index past the total, a negative index or an unmeasured list.
        // Example with counts 3 and 4: index 5 skips section 0 (sum 3) and matches wordIndex 2 in
        // section 1, so wordIndex is numbered per section from 0.
        if (index + 1 > totolWordCount) {
            return null;
        }

        int sum = 0;
        if (txtInfoList == null || index < 0) {
            return null;
        }
        for (int i = 0, count = txtInfoList.size(); i < count; i++) {
            TxtSpiltHelper.TxtInfo info = txtInfoList.get( i );
            if (index + 1 > sum + info.totalWordCount) {
                sum += info.totalWordCount;
                continue;
            }
            int seachIndex = index - sum;
            for (int j = 0, count2 = info.mLineList.size(); j < count2; j++) {
                TxtSpiltHelper.Line line = info.mLineList.get( j );
                for (TxtSpiltHelper.OneWord ow : line.words) {
                    if (ow.wordIndex == seachIndex) {
                        if (isCurPointIndex) {
                            curTxtInfoIndex = i;
                        } else {
                            preTxtInfoIndex = i;
                        }
                        return ow;
                    }
                }
            }

        }

        return null;
    }


    /**
     * Keeps the leading run of words whose end time is positive and not after timeStamp. It clears
     * start and end of the first word outside that run and of every word after it. The pointer is
     * set to the count kept minus one. Example: ends 1000, 3000 and 6000 with timeStamp 5000 keep
     * two words (pointer 1) and clear the third onward.
     */
    public void seekTo(long timeStamp) {
        if (pageStatus == STATU_PREIVEW) {
            return;
        }
        resetDragOffsetH();
        curTxtInfoIndex = -1;
        boolean needRest = false;

        int searchIndex = -1;
        for (int i = 0, count = txtInfoList.size(); i < count; i++) {
            TxtSpiltHelper.TxtInfo info = txtInfoList.get( i );
            for (TxtSpiltHelper.Line line : info.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    //调整为当前需要绘制的字幕 为
                    if (!needRest) {
                        if (word.pointEndFrame > 0 && timeStamp >= word.pointEndFrame) {
                            searchIndex++;
                            curTxtInfoIndex = i;
                            curWordIndex = word.wordIndex;
                            continue;
                        }
                    }
                    word.pointEndFrame = 0;
                    word.pointStartFrame = 0;
                    needRest = true;
                }
            }
        }
        curNeedPointIndex = searchIndex;
        // If the last kept word closes its section and another section follows, the position moves
        // to the start of the next section.
        if (curTxtInfoIndex >= 0 && curWordIndex >= 0 && curTxtInfoIndex + 1 < txtInfoList.size()) {
            TxtSpiltHelper.TxtInfo info = txtInfoList.get( curTxtInfoIndex );
            if (curWordIndex == info.totalWordCount - 1) {
                curTxtInfoIndex++;
                curWordIndex = -1;
            }
        }

        invalidate();


    }

    /**
     * Clears only the pointer state; word marks and the page status stay as they are.
     */
    public void reset() {
        curNeedPointIndex = -1;
        curPlayFrame = 0;
        curTxtInfoIndex = -1;
        curWordIndex = -1;
        preTxtInfoIndex = 0;
    }

    public boolean isPreviewMode() {
        return pageStatus == STATU_PREIVEW;
    }

    public void setPreviewMode(boolean isPreviewMode) {
        // resetDragOffsetH forces dotting state, which preview mode then overrides.
        resetDragOffsetH();
        if (isPreviewMode) {
            pageStatus = STATU_PREIVEW;
        } else {
            pageStatus = STATU_KADIAN;
            invalidate();
        }
    }

    /**
     * 将 绘制I最后位置的 文本所在的TxtInfo的高度作为预览offsetH
     *
     * @return
     */
    private float calcutePreviewOffset() {
        for (int i = 0, count = txtInfoList.size(); i < count; i++) {
            TxtSpiltHelper.TxtInfo txtInfo = txtInfoList.get( i );
            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    if (word.pointEndFrame > curPlayFrame) {
                        return txtInfoDrawOffsetH[i];
                    } else {
                        if (word.pointStartFrame == 0 || word.pointEndFrame == 0) {
                            return txtInfoDrawOffsetH[i];
                        } else {
                            if (word.pointStartFrame >= word.pointEndFrame) {
                                return txtInfoDrawOffsetH[i];
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    public void setCallBack(IKadianListener callBack) {
        this.mCallBack = callBack;
    }

    IKadianListener mCallBack;

    public void setCurPlayTimeMills(long curPlayTimeMills) {
        curPlayFrame = (int) curPlayTimeMills;
        invalidate();
    }

    public interface IKadianListener {
        public void onCenterTxtIndexChange(int needCtxInfoIndex);
        public void onDrag();
    }

    public int getCurTxtInfoIndex() {
        return curTxtInfoIndex;
    }

    public List<TxtSpiltHelper.TxtInfo> getTxtInfoList() {
        return txtInfoList;
    }

    /**
     * 用户修改 字幕原文后 更新对应的 txtInfo
     * 即再重新测量 txtInfo 画布绘制所需数据
     * 且重新re offset数据
     * 且重置 断点 防止拖离到newTxt时候 重新绘制不完全
     *
     *
     * @param newText 新的字幕文本
     * @param updateIndex 要更新的字幕文本对应 txtInfoList 下标
     */
    public long updateTxt(String newText, int updateIndex) {
        txtInfoList.remove( updateIndex );
        TxtSpiltHelper.TxtInfo txtInfo;
        if (isFromAV) {
            txtInfo = TxtSpiltHelper.measureWords(
                    newText,
                    paintText, getWidth() * 0.9f,
                    0, getWidth(), 0, 0,
                    0, 0
            );
        } else {
            getDefStyle().setPhotoDesc( newText );
            txtInfo = TxtSpiltHelper.measureRichWords(
                    getDefStyle(),
                    getDefStyle().getAlign(),
                    getWidth(),
                    getWidth(),
                    getWidth() * 0.9f,
                    0
            );
        }
        txtInfoList.add( updateIndex, txtInfo );
        totolWordCount = 0;
        txtInfoDrawOffsetH = new float[dataList.size()];
        float lastTxtInfoHeight = 0;
        for (int i = 0, size = txtInfoList.size(); i < size; i++) {
            TxtSpiltHelper.TxtInfo info = txtInfoList.get( i );
            totolWordCount += info.totalWordCount;
            if (i == 0) {
                txtInfoDrawOffsetH[i] = 0;
                if (isFromAV) {
                    firstTxtInfoHeight = info.totalHeight;
                } else {
                    firstTxtInfoHeight = -info.totalHeight;
                }
            } else {
                // 除首段外各段高度累加
                lastTxtInfoHeight += info.totalHeight;
                txtInfoDrawOffsetH[i] = i * sectionTxtSpace + lastTxtInfoHeight;
            }

            // Uses curTxtInfoIndex from before the seek below; seekTo then also clears marks past
            // the returned time.
            if (i <= curTxtInfoIndex && i > updateIndex) {
                for (TxtSpiltHelper.Line line : info.mLineList) {
                    for (TxtSpiltHelper.OneWord word : line.words) {
                        word.pointEndFrame = 0;
                        word.pointStartFrame = 0;
                    }
                }
            }
        }
        long seekToTime = 0;
        if (updateIndex == 0) {
            seekToTime = 0;
        } else {
            // Playback resumes at the end of the nearest earlier timed section, or at 0 when there
            // is none, and that time is returned.
            int prev = updateIndex - 1;
            while (prev > 0 && getLastWordEndTimeInTxtInfo(prev) <= 0) {
                prev--;
            }
            seekToTime = getLastWordEndTimeInTxtInfo(prev);
        }
        seekTo(seekToTime);

        return seekToTime;
    }

    /**
     * 获取某个txtInfo中断句结束时间 即末尾最后面的end time
     * @param txtInfoIndex
     * @return
     */
    private long getLastWordEndTimeInTxtInfo(int txtInfoIndex) {
        TxtSpiltHelper.TxtInfo txtInfo = txtInfoList.get(txtInfoIndex);
        if(txtInfo.mLineList.size() >0){
            TxtSpiltHelper.Line lastLine = txtInfo.mLineList.get(txtInfo.mLineList.size() - 1);
            if(lastLine.words.size() > 0){
                int end = lastLine.words.get(lastLine.words.size() - 1).pointEndFrame;
                if(end > 0){
                    return end;
                }
            }
        }
        return 0;
    }



    /**
     * How far, in px, the text is pulled down to show earlier sections; kept within
     * 0..txtInfoDrawOffsetH[curTxtInfoIndex].
     */
    float dragOffsetH = 0;
    private Scroller scroller;
    float curTxtAutoOffsetH = 0;


    /**
     * Cancels any snap animation and leaves drag state; every press, seek and preview switch calls
     * it first.
     */
    private void resetDragOffsetH(){
        if(!scroller.isFinished()){
            scroller.abortAnimation();
        }
        pageStatus = STATU_KADIAN;
        dragOffsetH = 0;
    }

    /**
     * Drives the snap started on touch release by copying the Scroller's Y into dragOffsetH until
     * it finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if(scroller.computeScrollOffset()){
            dragOffsetH = scroller.getCurrY();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                last_y = event.getY();
                // Returning true on down is what keeps the following move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:

                float offH = y - last_y;

                // Dragging works only once a section after the first is current, and each move
                // outside the allowed range is dropped whole, not clamped. Every move enters drag
                // state and reports onDrag, even one that was dropped.
                if(curTxtInfoIndex > 0 && pageStatus != STATU_PREIVEW){
                    float dragMaxH = txtInfoDrawOffsetH[curTxtInfoIndex];
                    if(dragOffsetH + offH >= 0 &&
                            dragOffsetH + offH<= dragMaxH){
                        dragOffsetH += offH;
                        invalidate();
                    }
                    pageStatus = STATU_DRAG;
                    if(mCallBack != null){
                        mCallBack.onDrag();
                    }
                }
                last_y = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, scrolls from the current pull to the exact distance that centres the
                // nearest section and reports that index; the view stays in drag state.
                if(curTxtInfoIndex > 0 && dragOffsetH >0 && pageStatus != STATU_PREIVEW){
                    int moveToIdex = caculateDragToIndex();
                    //实现自浮 向临边文本居中 滚动
                    float txtY = txtInfoDrawOffsetH[curTxtInfoIndex] - txtInfoDrawOffsetH[moveToIdex];

                    if(txtY - dragOffsetH != 0){
                        scroller.startScroll(0, (int) dragOffsetH,  0, (int) (txtY-dragOffsetH));
                    }

                    if(mCallBack != null){
                        mCallBack.onCenterTxtIndexChange(moveToIdex);
                    }
                    invalidate();
                }

                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 拖动后应居中的字幕段落index
     * @return
     */
    private int caculateDragToIndex() {
        int dragToInex = curTxtInfoIndex;
        if(curTxtInfoIndex > 0){
            dragToInex = curTxtInfoIndex;
            for (int i = curTxtInfoIndex-1; i >= 0; i--) {
                if(dragOffsetH <= (txtInfoDrawOffsetH[curTxtInfoIndex] - txtInfoDrawOffsetH[i])){
                    //下滑
                    float txtY = txtInfoDrawOffsetH[curTxtInfoIndex] - txtInfoDrawOffsetH[i];
                    dragToInex = i;
                    if((dragOffsetH - (txtInfoDrawOffsetH[curTxtInfoIndex] - txtInfoDrawOffsetH[i+1])) < (txtY - dragOffsetH)){
                        dragToInex = i+1;
                    }
                    break;
                }
            }
        }

        return dragToInex;
    }

    /**
     * The snap target while dragging, otherwise the current section (-1 before any dot).
     */
    public int getCenterTxtInfoIndex() {
        int dragToIdex = -1;
        if(pageStatus == STATU_DRAG){
             dragToIdex = caculateDragToIndex();
        }
        return dragToIdex==-1?curTxtInfoIndex:dragToIdex;
    }

    /**
     * 获取拖拽结束后 要播放的位置
     * 根据 当前剧中的text所在段落index 寻找 上一句 的末尾词的end 时间 作为将要 完成回到的播放进度
     * @return
     */
    public long getDragSeekToMills() {
        //拖动若松手
        if(curTxtInfoIndex > 0 && pageStatus == STATU_DRAG && dragOffsetH >0){
            int dragToIndex = caculateDragToIndex();
            if(dragToIndex == curTxtInfoIndex){
                //回拖移动 就是没有移动
                return -1;
            }
            if(dragToIndex == 0){
                return 0;
            }
            return getLastWordEndTimeInTxtInfo(dragToIndex-1);
        }
        return -1;
    }

    /**
     * Two dashed 48dp segments on the centre line: one 10dp from the left edge, one ending 30dp
     * from the right edge.
     */
    private void drawDash(Canvas canvas) {
        int dash_start_left = DensityUtils.dp2px(10);
        int dash_start_right = DensityUtils.dp2px(30);
        int dash_width = DensityUtils.dp2px(48);

        canvas.drawLine(dash_start_left, getHeight()/2, dash_start_left + dash_width, getHeight()/2, paintDash);

        canvas.drawLine(getWidth() - dash_start_right - dash_width, getHeight()/2, getWidth() - dash_start_right, getHeight()/2, paintDash);
    }
}
