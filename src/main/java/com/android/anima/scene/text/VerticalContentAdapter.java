/*
 * Renders vertically laid-out text that can continue the text of a preceding adapter of the same
 * type, sliding and revealing it over the frames. initIfNeeded lays out the predecessor chain
 * first. initOnce then measures this text, starting after the widths the predecessors used, and
 * works out how far the block must shift left to fit. draw lets the proxy adapter paint with a
 * matching shift or fade, and afterDraw paints this text with the chosen appear animation. A
 * truncated predecessor ends the chain of values read through originalAdapter.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtAppearType;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;

public class VerticalContentAdapter extends AniTextDecorate {


    private ShotTxtAppStyle txtStyle;


    /**总长度**/
    protected float totalWidth = 0;
    /**
     * 竖排文字内容适配器
     */
    public VerticalContentAdapter(AniDrawEmpty aniDrawable, ShotTxtAppStyle style) {
        // Margins are style fractions scaled by 600, so 0.1 becomes 60. Easing lasts 36 frames
        // when no appear type is set, which is also the only case that bounces in afterDraw, and
        // 20.4 frames otherwise.
        super(aniDrawable, style.getPhotoDesc(), style);
        this.txtStyle = style;

        setTopPadding((int)(txtStyle.getMarginTop()*600));
        setLeftPadding((int)(txtStyle.getMarginLeft()*600));
        setRightPadding((int)(txtStyle.getMarginRight()*600));

        setAppearFrames(txtStyle.getTimeAppearFrame());
        setDelayFrames(txtStyle.getTimeDelayFrame());
        eraser = new PathEraser();
        interpolator = new LinearInterpolator();
        maxWidth = style.getMaxVerticalLinesInScreen();
        maxLines = txtStyle.getMaxVerticalLinesInScreen();

        easeFrames = 20.4f;
        if (TxtAppearType.DEFAULT_UNSET == TxtAppearType.getType(txtStyle.txtAppearAniType)){
            easeFrames = 36;
        }
    }

    /**
     * 文字超出的X位置
     */
    protected float overflow = 0;


    /**文本可用宽度**/
    private float maxWidth;

    /**
     * 竖排效果的最大行数
     */
    private int maxLines = 0;
    /** 当该节点执行初始化时会存储上节点的布局数据*/
    protected float startOffset = 0;
    /**
     * 是否已经超出可视区域，被前滚到下一个片段
     */
    protected boolean truncated = false;
    /**
     * 行数
     */
    protected int lineCount = 0;

    /**
     * 竖直方向的弹入距离
     */
    protected float bounceHeight = 0;




    /**
     * Sets the bounce direction in afterDraw: true brings the text down from above its resting
     * place, and false brings it up from below.
     */
    protected boolean reverseDirection = true;
    /**
     * 动画时间
     */
    protected float easeFrames = 10;

    private LinearInterpolator interpolator;


    private PathEraser eraser;

    private TxtDrawWord wordDrawer;

    private TxtSpiltHelper.TxtInfo layoutInfo;

    /**
     * When true, the left-to-right appear animation times each word by its own ShotWordParams
     * start and end frames instead of one reveal over the whole text.
     */
    private boolean supportsKaDian = false;

    /**
     * When the style has a word-style list indexed by character position, each character can get
     * its own style. A one-character word takes the entry at charStartIndex, or the base style if
     * the list is shorter. A longer word is split into one OneWord per character, placed one after
     * another along x from drawX. textPaint is left set to the last character's style.
     */
    private void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord){
        if(txtStyle.getWordStyles() == null || TextUtils.isEmpty(oneWord.txt)){
            wordDrawer.drawOneCharWord(canvas, (int)(canvasWidth),textPaint,oneWord,txtStyle,null);
        }else {
            int style_size = 0;
            List<ShotImageTextStyle> styleList = txtStyle.getWordStyles();
            if(styleList!=null){
                style_size = styleList.size();
            }

            if (oneWord.txt.length() == 1) {
                wordDrawer.drawOneCharWord(canvas, (int)(canvasWidth),textPaint,oneWord,style_size > oneWord.charStartIndex ? styleList.get(oneWord.charStartIndex) : txtStyle,null);
                return;
            }
            String cJapanese;
            int count = -1;
            List<TxtSpiltHelper.OneWord> oneWords = new ArrayList<>();
            float offX = 0;
            TxtSpiltHelper.OneWord mOneWord;
            for (int i = 0,l = oneWord.txt.length(); i < l; i++) {
                char charCJapanese =  oneWord.txt.charAt(i);
                // The first emoji char only moves count from -1 to 0 and is skipped. The second
                // takes both chars with substring(i-1, i+1) and resets count, so a two-char emoji
                // draws as one piece styled by its second index.
                if (TxtSpiltHelper.isEmojiCharacter(charCJapanese)) {
                    count++;
                    if (count == 1) {
                        cJapanese = oneWord.txt.substring(i-1,i+1);
                        count = -1;
                    }else{
                        continue;
                    }
                } else {
                    cJapanese = charCJapanese + "";
                }
                // 创建一个OneWord,把这一个字的数据扔进去
                mOneWord = new TxtSpiltHelper.OneWord();
                mOneWord.txt = cJapanese;
                int charStartIndex = oneWord.charStartIndex + i;
                if(style_size> charStartIndex){
                    mOneWord.textStyle = styleList.get(charStartIndex);
                }else{
                    mOneWord.textStyle = txtStyle;
                }
                textPaint.setTypeface(TxtSpiltHelper.getFontType(mOneWord.textStyle.getTypeFaceFilePath()));
                textPaint.setLetterSpacing(mOneWord.textStyle.getLetterSpace());
                textPaint.setTextSize(TxtSpiltHelper.getRelateTxtSize(mOneWord.textStyle.getSize(),canvasWidth));// 字体大小

                mOneWord.txtHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
                mOneWord.txtWidth = textPaint.measureText(mOneWord.txt);
                mOneWord.drawX = oneWord.drawX + offX;
                mOneWord.drawY = oneWord.drawY;
                mOneWord.bottomY = oneWord.drawY + textPaint.getFontMetrics().descent;
                offX += mOneWord.txtWidth;
                oneWords.add(mOneWord);
            }
            //绘制一列文字中的每个字
            for (TxtSpiltHelper.OneWord oneWord1 : oneWords) {
                wordDrawer.drawOneCharWord(canvas, (int)(canvasWidth),textPaint,oneWord1,oneWord1.textStyle,null);
            }
        }
    }

    /**
     * Paints this adapter's own text, shifted left by overflow and, when no appear type is set,
     * bounced vertically, with both eased over easeFrames.
     */
    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < aniDrawable.getDelayFrameCount()) {
            /**小于动画启动时帧**/
            return;
        }
        /**经过动画启动时间后剩余的帧数**/
        int computeFrame = frame - (aniDrawable.getDelayFrameCount());
        if (aniDrawable.getKeepFrameCount() > 0 && computeFrame >= aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount() + aniDrawable.getDisappearFrameCount()) {
            /**当出场帧中的保持帧大于0时，时间线脱离动画后将不再执行绘制操作**/
            return;
        }


        /**---------------- 移动的时间轴中间过渡数据 **/
        float offsetY = getRealHeight(topPadding);

        float percent = 1.0f;
        // With easeFrames 36 and computeFrame 17, percent is 18/36 = 0.5; from computeFrame 35
        // onward it is 1.
        if (computeFrame < easeFrames) {
            percent = interpolator.getInterpolation((computeFrame + 1f) / easeFrames);
        }

        float offsetX = - overflow * percent;


        if (TxtAppearType.DEFAULT_UNSET == TxtAppearType.getType(txtStyle.txtAppearAniType)){
            // At percent 0.5 the text sits half of bounceHeight above rest when reverseDirection
            // is true, or half below when it is false; both reach rest at percent 1.
            if (reverseDirection) {
                offsetY = offsetY + bounceHeight * (percent - 1);
            } else {
                offsetY = offsetY + bounceHeight * (1 - percent);
            }
        }

        canvas.save();
        canvas.translate(offsetX, offsetY);

        float dy = 0;
        //当前播放的时间距离开始时间的帧数
        int moveFrame = computeFrame;
        if (moveFrame < txtStyle.getTimeAppearFrame()){
            /**执行字体逐字出场动画**/
            if (TxtAppearType.APPEAR_LR_ONE_BY_ONE.typeId.equals(txtStyle.txtAppearAniType)) {
                if(supportsKaDian){
                    int current = moveFrame + txtStyle.getTimeDelayFrame();
                    for(TxtSpiltHelper.Line line :layoutInfo.mLineList) {
                        for (TxtSpiltHelper.OneWord word : line.words) {
                            ShotWordParams wordParams = txtStyle.getShotWordParams().get(word.wordIndex);
                            if (current < wordParams.getCharStartFrame()){
                                // 当前时间小于字的起始时间，不绘制。
                            }else if (current > wordParams.getCharEndFrame()){
                                // 当前时间大于字的终点时间，完整绘制
                                drawWord(canvas,word);
                            }else {
                                // 当前时间在字的起止时间之间，需要动态绘制。
                                float top = word.txtHeight * (current - wordParams.getCharStartFrame() + 1) / (wordParams.getCharEndFrame() - wordParams.getCharStartFrame());
                                // top is the revealed depth: with start 10, end 20 and current 14
                                // it is 5/10 of the word height. The rectangle spans from that
                                // depth to the word's bottom and is handed to the eraser around
                                // the draw.
                                eraser.beginErase(canvas);

                                eraser.addEraseRect(new RectF(word.drawX,
                                        word.bottomY - word.txtHeight + top,
                                        word.drawX + word.txtWidth + 3, word.bottomY ));

                                drawWord(canvas,word);
                                eraser.endErase(canvas);
                            }

                        }
                    }
                }else {
                    float playFrame = moveFrame + 1;
                    // playFrame becomes a reveal depth over totalHeight, and dy sums word heights
                    // across all lines, so words are revealed in sequence. For example,
                    // totalHeight 300, 30 appear frames and moveFrame 14 give 150; with 40-high
                    // words, the first three are drawn whole and the fourth shows its top 30.
                    playFrame = (layoutInfo.totalHeight) * interpolator.getInterpolation(playFrame / txtStyle.getTimeAppearFrame());
                    for(TxtSpiltHelper.Line line :layoutInfo.mLineList) {
                        for (TxtSpiltHelper.OneWord word : line.words) {
                            if (playFrame > dy && playFrame < (dy + word.txtHeight)) {
                                // 只绘制字的一部分
                                eraser.beginErase(canvas);

                                eraser.addEraseRect(new RectF(word.drawX,
                                        word.bottomY - word.txtHeight + playFrame - dy,
                                        word.drawX + word.txtWidth +3, word.bottomY ));

                                drawWord(canvas,word);
                                eraser.endErase(canvas);
                            } else if (playFrame >= (dy + word.txtHeight)) {
                                drawWord(canvas,word);
                            }
                            dy += word.txtHeight;
                        }
                    }

                }

            }else {
                // Other appear types fade in, using the slide's eased percent rather than the
                // appear frame count.
                textPaint.setAlpha((int) (255 * percent));
                for(TxtSpiltHelper.Line line :layoutInfo.mLineList) {
                    for (TxtSpiltHelper.OneWord word : line.words) {
                        drawWord(canvas,word);
                    }
                }
                textPaint.setAlpha(255);
            }
        }else{
           //直接绘制文字
            for(TxtSpiltHelper.Line line :layoutInfo.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    drawWord(canvas,word);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Order: initialise this adapter and its predecessors, run beforeDraw, paint the proxy when
     * present and allowed, then paint this text on top.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        initIfNeeded(canvas);
        beforeDraw(canvas, paint,frame);

        if (poxyAdapter != null && isDrawProxyAdapter(frame)) {
            // Before the delay, the proxy is drawn unchanged. After it, a truncated predecessor
            // makes the proxy fade out over easeFrames, and the proxy stops being drawn at percent
            // 1. Otherwise the proxy is shifted left by this adapter's overflow * percent.
            if(frame < txtStyle.getTimeDelayFrame()){
                poxyAdapter.draw(canvas, paint,frame);
            }else {
                float percent = 1.0f;
                if (frame < txtStyle.getTimeDelayFrame() + easeFrames) {
                    percent = interpolator.getInterpolation((frame - txtStyle.getTimeDelayFrame() + 1f) / easeFrames);
                }
                if(originalAdapter instanceof VerticalContentAdapter&&((VerticalContentAdapter)originalAdapter).truncated){
                    if(percent < 1){
                        applyAlpha((int) ((1-percent)*255));
                        poxyAdapter.draw(canvas, paint, frame);
                        // Puts the predecessor chain back to full alpha so the fade does not carry
                        // over.
                        applyAlpha( 255);
                    }
                }else{
                    if(overflow > 0) {
                        canvas.save();
                        canvas.translate(-overflow * percent, 0);
                        poxyAdapter.draw(canvas, paint, frame);
                        canvas.restore();
                    }else {
                        poxyAdapter.draw(canvas, paint, frame);
                    }


                }
            }
        }

        afterDraw(canvas, paint,frame);
    }

    /**
     * Predecessors are initialised first, recursively, because initOnce reads their totalWidth,
     * overflow, lineCount and truncated. isInit keeps an adapter from being laid out twice.
     */
    public void initIfNeeded(Canvas canvas) {
        if (isInit) {
            return;
        }
        if (originalAdapter != null && originalAdapter instanceof VerticalContentAdapter) {
            ((VerticalContentAdapter) originalAdapter).initIfNeeded(canvas);
        }

        initOnce(canvas);
        isInit = true;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        bounceHeight = getRealHeight(20);

        // Sets the available column height. With maxHeight set, it is a fraction of the canvas
        // height: for example, 0.5 on a 1920 canvas gives 962.
        float h = canvasHeight - getRealHeight(topPadding) - getRealHeight(bottomMargin);
        if(txtStyle.getMaxHeight()>0){
            h = canvasHeight * txtStyle.getMaxHeight() + 2;
        }

        wordDrawer = new TxtDrawWord((int)(h+1),txtStyle.shaderHashMap);

        wordDrawer.setVertivalTxt(true);

        // startOffset is the summed width of the predecessor chain. Layout begins at the left edge
        // plus that width, minus the predecessors' summed overflow.
        startOffset = previousHeight();

        layoutInfo = TxtSpiltHelper.measureVerticalTxt(txtStyle,canvasWidth,text,textPaint,h,
                computeLeftX(canvas) + startOffset - previousOffsetY(),getRealWidth(10),txtStyle.getVerticalAlign(),true);

        totalWidth = layoutInfo.totalWidth;
        lineCount = layoutInfo.mLineList.size();

        maxWidth = canvasWidth - getRealWidth(rightPadding) - getRealWidth(leftPadding);
        // Lines from this text plus the untruncated chain reaching maxLines mark it truncated; a
        // maxLines of 0 disables the check. A truncated adapter ends the previous* sums of its
        // successors.
        if(maxLines > 0 && lineCount + previousLineCount() >= maxLines){
            truncated = true;
        }

        // Example: maxWidth 500, startOffset 400 and totalWidth 200 give an overflow of 100. A
        // start already past maxWidth uses the whole totalWidth, and otherwise overflow stays 0.
        if( startOffset > maxWidth){
            overflow = totalWidth;
        }else if( startOffset + totalWidth > maxWidth){
            overflow = startOffset + totalWidth - maxWidth;
        }
        // The bounce direction alternates along the chain, and it is true when there is no
        // untruncated predecessor.
        if (TxtAppearType.DEFAULT_UNSET == TxtAppearType.getType(txtStyle.txtAppearAniType)){
            reverseDirection = !previousOpaque();
        }

        supportsKaDian = txtStyle.isSupportKaDian(layoutInfo);
    }

    /**
     * 获取上个节点身上存放的数据，如果不存在则返回默认值
     **/
    protected boolean previousOpaque() {
        // Returns the predecessor's reverseDirection only if it is an untruncated
        // VerticalContentAdapter, otherwise false.
        if (originalAdapter != null && originalAdapter instanceof VerticalContentAdapter) {
            if(!((VerticalContentAdapter) originalAdapter).truncated ) {
                return ((VerticalContentAdapter) originalAdapter).reverseDirection;
            }
        }
        return false;
    }

    /**
     * 获取上个节点身上存放的数据，如果不存在则返回默认值
     **/
    protected int previousLineCount() {
        // Stops at the first predecessor that is missing, of another type, or truncated; for
        // example, predecessors with 2 and 3 lines give 5.
        if (originalAdapter != null && originalAdapter instanceof VerticalContentAdapter) {
            if(!((VerticalContentAdapter) originalAdapter).truncated ) {
                return ((VerticalContentAdapter) originalAdapter).lineCount + ((VerticalContentAdapter) originalAdapter).previousLineCount();
            }
        }
        return 0;
    }

    /**
     * 获取上个节点身上存放的数据，如果不存在则返回默认值
     **/
    protected float previousOffsetY() {
        // Sums overflow back through the chain with the same stopping rule as previousLineCount.
        if (originalAdapter != null && originalAdapter instanceof VerticalContentAdapter) {
            if(!((VerticalContentAdapter) originalAdapter).truncated ) {
                return ((VerticalContentAdapter) originalAdapter).overflow + ((VerticalContentAdapter) originalAdapter).previousOffsetY();
            }
        }
        return 0;
    }

    /**
     * Sums totalWidth with the same stopping rule, giving the x offset where this text starts.
     */
    protected float previousHeight() {
        if (originalAdapter != null && originalAdapter instanceof VerticalContentAdapter) {
            if(!((VerticalContentAdapter) originalAdapter).truncated) {
                return ((VerticalContentAdapter) originalAdapter).totalWidth + ((VerticalContentAdapter) originalAdapter).previousHeight();
            }
        }
        return 0;
    }


    /**
     * Sets the alpha of every predecessor's paint, but not this adapter's own. Unlike the sums
     * above, it does not stop at truncated predecessors.
     */
    protected void applyAlpha(int alpha) {
        if (originalAdapter != null && originalAdapter instanceof VerticalContentAdapter) {
            ((VerticalContentAdapter) originalAdapter).textPaint.setAlpha(alpha);
            ((VerticalContentAdapter) originalAdapter).applyAlpha(alpha);
        }
    }

}
