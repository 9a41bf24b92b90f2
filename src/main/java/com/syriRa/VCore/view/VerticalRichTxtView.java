/*
 * Draws a text style as vertical text into an offscreen bitmap, sizes the view to that bitmap and
 * paints it, with an optional dashed red border that fades out after a touch. Text and style come
 * from XML attributes, setText, setTextColor or either setTextStyle overload, and those setters
 * call refresh, which drops the old bitmap and rebuilds it through checkRichBmp. checkRichBmp
 * measures the layout with TxtSpiltHelper, renders every word through drawWord, then resizes the
 * layout params. onDraw also calls checkRichBmp, so the bitmap is built lazily on the first draw.
 * Touch input drags the view vertically inside its parent by changing its top margin, and
 * confirmed single taps reach the stored click listener.
 */
package com.syriRa.VCore.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalRichTxtView extends View {
    private static final String TAG = "DragRichTxtVertical";
    private final Context context;
    private Bitmap txtBmp;
    /**
     * Destination for the cached bitmap in onDraw; it is built with the bitmap's own size, so the
     * bitmap is drawn unscaled at the view's origin.
     */
    RectF dstRect;
    private Paint broundPaint;
    private ObjectAnimator broundAnim;

    private final int broundColor = Color.RED;
    private final int broundWidth = 4;
    /**
     * Border opacity from 0 to 1; onDraw multiplies it by 255, and the ObjectAnimator in
     * playBroundAnim drives it by name through setBroundAlpha.
     */
    private float broundAlpha = 1.0f;

    //控件一开始期望的情况
    private float previewWidth = 1080;
    /**
     * Used both as the height limit for measuring and as the value passed to the TxtDrawWord
     * constructor.
     */
    private float maxH = 1920;

    private TextPaint paint;
    private ShotImageTextStyle textStyle;
    private TxtSpiltHelper.TxtInfo txtInfo;
    private GestureDetector gestureDetector;
    /**
     * Raw screen Y of the last drag step; raw coordinates keep the delta steady while the view
     * itself moves under the finger.
     */
    private float lastTouchedY;
    /**
     * Kept in its own field because onTouchEvent consumes every event without calling super, so
     * the gesture detector delivers the click instead of View.
     */
    private OnClickListener onClickListener;
    private String orgText;
    private float orgTextSize;
    private boolean isSupportDrag = true;
    private boolean showBround = false;
    private int orgTextColor;
    private boolean isTxtFromLeftToRight = true;

    public VerticalRichTxtView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerticalRichTxtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRichTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by index in the RichView styleable: index 3 is the text, 5 the
        // color, 4 the size with a 14dp default converted to pixels, and 1 the border flag.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RichView, defStyleAttr, 0);
        orgText = array.getString(3);
        orgTextColor = array.getColor(5, Color.WHITE);
        orgTextSize = array.getDimensionPixelSize(4, DensityUtils.dp2px(14.0f));
        showBround = array.getBoolean(1, false);
        array.recycle();
        init();
    }

    /**
     * Does nothing while a bitmap exists, so callers must null txtBmp first, as refresh does, to
     * force a rebuild; with no style it first builds one from orgText.
     */
    private void checkRichBmp(){
        if(txtBmp == null){
            if(textStyle == null){
                if(!TextUtils.isEmpty(orgText)){
                    textStyle = new ShotImageTextStyle();
                    textStyle.setPhotoDesc(orgText);
                    textStyle.setSize(orgTextSize);
                }
            }
            if(textStyle != null && previewWidth > 0){
                // The last spacing argument scales with the preview width, e.g. 10 * 1080 / 600 =
                // 18 for a 1080 wide preview.
                txtInfo = TxtSpiltHelper.measureVerticalTxt(textStyle, previewWidth, textStyle.getPhotoDesc(),
                        paint, maxH, 0, 10f * previewWidth/600f
                        , textStyle.getVerticalAlign(), isTxtFromLeftToRight);
                // Sizes are truncated to int before the check, so a measured rect 0.9 wide counts
                // as empty and hides the view without creating a bitmap.
                if((int) txtInfo.getTxtShowRectF().width() <= 0 || (int) txtInfo.getTxtShowRectF().height() <= 0){
                    setVisibility(GONE);
                    return;
                }
                txtBmp = Bitmap.createBitmap((int) txtInfo.getTxtShowRectF().width(), (int) txtInfo.getTxtShowRectF().height(),
                        Bitmap.Config.ARGB_4444);
                TxtDrawWord txtDrawWord = new TxtDrawWord((int) maxH);
                txtDrawWord.setVertivalTxt(true);
                Canvas canvas = new Canvas(txtBmp);
                canvas.save();
                // Shifts drawing so the text rect's top-left corner lands at the bitmap origin; a
                // rect starting at x 40 is drawn from x 0.
                canvas.translate(-txtInfo.getTxtShowRectF().left, -txtInfo.getTxtShowRectF().top);
                for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                    for (TxtSpiltHelper.OneWord word : line.words) {
                        drawWord(canvas, word, paint, txtDrawWord);
                    }
                }
                canvas.restore();
                dstRect = new RectF(0, 0, txtInfo.getTxtShowRectF().width(), txtInfo.getTxtShowRectF().height());
                // A zero totalHeight hides the view even though the bitmap was already created and
                // drawn.
                if(txtInfo.totalHeight == 0){
                    setVisibility(GONE);
                }else{
                    setVisibility(VISIBLE);
                    // The view is resized to the bitmap only when it already has layout params;
                    // with null params the size is left to the layout.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if(layoutParams != null){
                        layoutParams.height = txtBmp.getHeight();
                        layoutParams.width = txtBmp.getWidth();
                        setLayoutParams(layoutParams);
                    }
                    LogUtils.d("checkRichBmp params null = " + (layoutParams == null));
                }
            }
        }
    }

    /**
     * Style lookups use positions counted over the whole text (word.charStartIndex plus the offset
     * inside the word), falling back to the whole text style when the list is shorter than that
     * position.
     */
    private void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, TxtDrawWord  txtDrawWord) {
        ShotImageTextStyle wordStyle = textStyle;
        // With no per-char styles, or an empty word, the word is drawn in one call with the whole
        // text style.
        if( wordStyle.getWordStyles() == null || TextUtils.isEmpty(word.txt)){
            txtDrawWord.drawOneCharWord(canvas,  (int) previewWidth,  paint,  word, wordStyle, null);

        }else{
            List<ShotImageTextStyle> styles = wordStyle.getWordStyles();
            int stylesLen = 0;
            if(styles != null){
                stylesLen = styles.size();
            }
            if(word.txt.length() == 1){
                int index = word.charStartIndex;
                // Uses the style at the word's start index when the list reaches it.
                ShotImageTextStyle curWordStyle = (stylesLen > index)? styles.get(index) : wordStyle;
                txtDrawWord.drawOneCharWord(canvas,  (int) previewWidth,  paint,  word, curWordStyle, null);
            }else{
                // A multi-char word is split into single chars, each measured and styled on its
                // own, then drawn side by side from the word's start.
                int len = word.txt.length();
                float oneCharWidth = 0;//计算每个字符后的偏移值一个字（emoji）也能有多个char.而每个char需要计算宽度
                List<TxtSpiltHelper.OneWord> words = new ArrayList<>();
                int index = -1;
                for(int i = 0; i < len; i++){
                    char c = word.txt.charAt(i);
                    String char_ = null;
                    // Chars flagged by TxtSpiltHelper.isEmojiCharacter are paired: the first moves
                    // index to 0 and emits nothing, the second moves it to 1 and emits both chars,
                    // then index resets to -1. For "a" then an emoji pair at offsets 1 and 2, the
                    // output is "a" and substring(1, 3).
                    if (TxtSpiltHelper.isEmojiCharacter(c)) {
                        index++;
                        //emoji由两个char拼接而成，第一个char不处理，等下一个char
                        if(index == 1){
                            char_ = word.txt.substring(i - 1, i + 1);
                            index = -1;
                        }
                    }else{
                        char_ = String.valueOf(c);
                    }
                    if(char_ != null){
                        TxtSpiltHelper.OneWord oneWord = new TxtSpiltHelper.OneWord();//一个char数据封装类
                        oneWord.txt = char_;
                        // For a pair, i is the second char's offset, so the pair takes its style
                        // from that position; e.g. charStartIndex 5 and i 2 gives style 7.
                        int charPosition = word.charStartIndex + i;//当前char的样式在整段word对应样式列表的位置
                        if(stylesLen > charPosition){
                            oneWord.textStyle = styles.get(charPosition);
                        }else{
                            oneWord.textStyle = wordStyle;
                        }
                        // The shared paint is changed for each char and keeps the last char's
                        // typeface and size after this method returns.
                        paint.setTypeface(TxtSpiltHelper.getFontType(oneWord.textStyle.getTypeFaceFilePath()));
                        paint.setTextSize(TxtSpiltHelper.getRelateTxtSize(oneWord.textStyle.getSize() , previewWidth));
                        oneWord.txtHeight = (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);//文字高度
                        // Letter spacing is applied as a fraction of the glyph height and added
                        // into txtHeight.
                        oneWord.extraH = oneWord.txtHeight * oneWord.textStyle.getLetterSpace();//加上字距额外空间
                        oneWord.txtHeight += oneWord.extraH;
                        oneWord.txtWidth = paint.measureText(oneWord.txt);
                        // X offsets accumulate measured widths: chars 20 and 30 wide start at
                        // drawX and drawX + 20.
                        oneWord.drawX = word.drawX + oneCharWidth;
                        oneWord.drawY = word.drawY;
                        // The bottom uses the parent word's extraH, not the char's own.
                        oneWord.bottomY = word.drawY + paint.getFontMetrics().descent + word.extraH / 2;
                        oneCharWidth += oneWord.txtWidth;
                        words.add(oneWord);
                    }
                }

                // Drawing starts only after every char in the word has been measured and
                // positioned.
                for(TxtSpiltHelper.OneWord oneWord: words){
                    txtDrawWord.drawOneCharWord(canvas,  (int) previewWidth,  paint,  oneWord, oneWord.textStyle, null);
                }
            }
        }

    }

    private void init(){
        paint = new TextPaint();
        if(textStyle == null){
            if( !TextUtils.isEmpty(orgText)){
                textStyle = new ShotImageTextStyle();
                textStyle.setPhotoDesc(orgText);
                textStyle.setSize(orgTextSize);
            }
        }
        // onDown returns true so the detector keeps tracking the gesture; onSingleTapConfirmed
        // fires only once a double tap has been ruled out.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick(VerticalRichTxtView.this);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        broundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        broundPaint.setStyle(Paint.Style.STROKE);
        broundPaint.setColor(broundColor);
        broundPaint.setStrokeWidth(broundWidth);
        // Dashes of 10 pixels on and 5 off.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 5}, 0);
        broundPaint.setPathEffect(pathEffect);

    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }

    public Bitmap getTxtBmp() {
        return txtBmp;
    }

    public TxtSpiltHelper.TxtInfo getTxtInfo() {
        return txtInfo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Builds the bitmap on the first draw if no setter has done so yet.
        checkRichBmp();
        if(txtBmp != null) {
            canvas.drawBitmap(txtBmp, null, dstRect, paint);
        }

        if(showBround && textStyle != null && !TextUtils.isEmpty(textStyle.getPhotoDesc())){
            broundPaint.setAlpha((int) (255 * broundAlpha));
            // The border is centered and as wide as the smaller of totalWidth and lineMaxWidth; a
            // 300 wide view with 200 of text gives left 50 and a rect from 50 to 250, with left
            // clamped at 0 for wider text.
            float left = (getWidth() - Math.min(txtInfo.totalWidth, txtInfo.lineMaxWidth))/2f;
            left = Math.max(left, 0);
            RectF dst = new RectF(left, 0, getWidth() - left, getHeight());
            canvas.drawRoundRect(dst, 6, 6, broundPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off the view refuses all touch events, so taps are not detected either.
        if(!isSupportDrag){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Example: topMargin 100, dy 30, view height 200, parent height 320 gives top 130;
                // 130 + 200 exceeds 320, so top becomes 120, then it is clamped at 0 from above.
                int dy = (int) (event.getRawY() - lastTouchedY);
                if (dy != 0) {
                    // Assumes the parent provides MarginLayoutParams.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    int top = params.topMargin + dy;
                    if (top + getHeight() > ((ViewGroup) getParent()).getHeight()) {
                        top = ((ViewGroup) getParent()).getHeight() - getHeight();
                    }
                    params.topMargin = top >= 0 ? top : 0;
                    setLayoutParams(params);
                    // Updated only when the int delta is non-zero, so moves under one pixel add up
                    // instead of being lost.
                    lastTouchedY = event.getRawY();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getRawY();
                // A press shows the border at full opacity and stops any running fade.
                if(showBround ){
                    if (broundAnim != null
                            && broundAnim.isStarted()) {
                        broundAnim.cancel();
                    }
                    setBroundAlpha(1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(showBround){
                    // Lifting the finger starts the fade after one second.
                    playBroundAnim(1000);
                }
                break;
            default: {
                break;
            }
        }
        // Every event is also fed to the detector, and true is returned so the whole gesture keeps
        // coming here.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The animator is created once, running from the alpha at that moment through 1 to 0 over 1000
     * ms; later calls reuse those values, and while it is started a new delay is ignored.
     */
    public void playBroundAnim(long delay) {
        if(broundAnim == null){
            broundAnim = ObjectAnimator.ofFloat(this, "broundAlpha", broundAlpha,1,0);
            broundAnim.setDuration(1000);
            broundAnim.setInterpolator(new LinearInterpolator());
        }
        if(broundAlpha != 1){
            setBroundAlpha(1);
        }
        if(broundAnim.isStarted()){
            return;
        }
        broundAnim.setStartDelay(delay);
        broundAnim.start();
    }

    /**
     * Recycles the old bitmap to free its memory and nulls it, since checkRichBmp rebuilds only
     * from a null bitmap.
     */
    public void refresh(){
        if(txtBmp != null && !txtBmp.isRecycled()){
            txtBmp.recycle();
        }
        txtBmp = null;
        checkRichBmp();
        invalidate();
    }

    public void setBroundAlpha(float broundAlpha) {
        this.broundAlpha = broundAlpha;
        invalidate();
    }

    /**
     * Used only when no style exists yet, by checkRichBmp; it does not redraw.
     */
    public void setDefaultTxt(String orgText) {
        this.orgText = orgText;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    /**
     * 设置预览宽
     * @param width
     */
    public void setPreMaxH(float width, float maxH) {
        this.previewWidth = width;
        this.maxH = maxH;
    }

    public void setSupportDrag(boolean supportDrag) {
        isSupportDrag = supportDrag;
    }

    public void setText(String content) {
        // A new style takes its size from orgTextSize.
        if(textStyle == null){
            textStyle = new ShotImageTextStyle();
            textStyle.setSize(orgTextSize);
        }
        textStyle.setPhotoDesc(content);
        refresh();
    }

    public void setTextColor(String color) {
        if(textStyle != null){
            textStyle.setColor(color);
            refresh();
        }
    }

    /**
     * Copies the given values into the existing style object; when a role description exists the
     * text becomes role, colon, text, and role length + 1 cloned styles are inserted at the front
     * of any existing per-char list so indices stay aligned, e.g. role "AB" inserts 3. A null
     * argument clears the style, and refresh may rebuild it from orgText.
     */
    public void setTextStyle(ShotImageTextStyle drawable) {
        if(drawable != null){
            if(textStyle == null){
                textStyle = new ShotImageTextStyle();
            }
            textStyle.cloneValue(drawable, true);
            String desc;
            if(textStyle.getRoleImageTextStyle() == null
                    || TextUtils.isEmpty(textStyle.getRoleImageTextStyle().getRoleDesc())){
                desc = textStyle.getPhotoDesc();
            }else{
                desc = textStyle.getRoleImageTextStyle().getRoleDesc() + ":" +   textStyle.getPhotoDesc() ;
                if(textStyle.getWordStyles() != null && textStyle.getWordStyles().size() > 0){
                    for(int i = 0; i < textStyle.getRoleImageTextStyle().getRoleDesc().length() + 1; i++){
                        ShotImageTextStyle wordImageStyle = new ShotImageTextStyle();
                        wordImageStyle.cloneValue(drawable);
                        textStyle.getWordStyles().add(i, wordImageStyle);
                    }
                }

            }
            textStyle.setPhotoDesc(desc);
        }else{
            textStyle = null;
        }
        refresh();
    }

    public void setTxtIsFromLeftToRight(boolean isTxtFromLeftToRight) {
        this.isTxtFromLeftToRight = isTxtFromLeftToRight;
    }

    /**
     * Same merging as the one-argument overload, then always ensures per-char styles exist and
     * restyles the first half of them with the app style's mask color, shader and border values.
     */
    public void setTextStyle(ShotImageTextStyle drawable, ShotTxtAppStyle appTxtStyle) {
        if(drawable != null){
            if(textStyle == null){
                textStyle = new ShotImageTextStyle();
            }
            textStyle.cloneValue(drawable, true);
            String desc;
            if(textStyle.getRoleImageTextStyle() == null
                    || TextUtils.isEmpty(textStyle.getRoleImageTextStyle().getRoleDesc())){
                desc = textStyle.getPhotoDesc();
            }else{
                desc = textStyle.getRoleDesc() + ":" +   textStyle.getPhotoDesc() ;
                if(textStyle.getWordStyles() != null && textStyle.getWordStyles().size() > 0){
                    for(int i = 0; i < textStyle.getRoleImageTextStyle().getRoleDesc().length() + 1; i++){
                        ShotImageTextStyle wordImageStyle = new ShotImageTextStyle();
                        wordImageStyle.cloneValue(drawable);
                        textStyle.getWordStyles().add(i, wordImageStyle);
                    }
                }
            }
            textStyle.setPhotoDesc(desc);
            //ktv效果.一句歌词内每个字的段落之间动画不同。某字来了，其他字变其他颜色
            if(textStyle.getWordStyles() == null){
                ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                for(int i = 0; i < textStyle.getPhotoDesc().length(); i++){
                    ShotImageTextStyle wordImageStyle = new ShotImageTextStyle();
                    wordImageStyle.cloneValue(drawable);
                    wordStyles.add(wordImageStyle);
                }
                textStyle.setWordStyles(wordStyles);

            }
            if(textStyle.getWordStyles() != null){
                int size = textStyle.getWordStyles().size();
                // Only the first half is restyled, e.g. 10 styles gives indices 0 to 4.
                int len = size / 2;
                for(int i = 0; i < len; i++){
                    if(textStyle.getWordStyles().get(i) != null){
                        // An empty or fully transparent mask color falls back to the given style's
                        // color.
                        if(TextUtils.isEmpty(appTxtStyle.ktvMaskColor) || "#00000000".equals(appTxtStyle.ktvMaskColor)){
                            textStyle.getWordStyles().get(i).setColor(drawable.getColor());
                        }else{
                            textStyle.getWordStyles().get(i).setColor(appTxtStyle.ktvMaskColor);
                        }
                        String maskTxtColor = textStyle.getWordStyles().get(i).getColor();
                        // With a mask shader path and an empty or transparent mask color, the char
                        // color is set to white.
                        if(!TextUtils.isEmpty(appTxtStyle.ktvMaskShaderPath) && (TextUtils.isEmpty(maskTxtColor) ||  "#00000000".equals(maskTxtColor) || "#00ffffff".equalsIgnoreCase(maskTxtColor)) ){
                            textStyle.getWordStyles().get(i).setColor("#ffffff");
                        }
                        textStyle.getWordStyles().get(i).setShaderPath(appTxtStyle.ktvMaskShaderPath);
                        textStyle.getWordStyles().get(i).setShaderType(null);

                        // An empty or transparent mask border color keeps the given style's
                        // border; either way the border shader image is cleared.
                        if(TextUtils.isEmpty(appTxtStyle.ktvMaskBorderColor) || "#00000000".equals(appTxtStyle.ktvMaskBorderColor)){
                            textStyle.getWordStyles().get(i).setBorderColor(drawable.getBorderColor());
                            textStyle.getWordStyles().get(i).setBorderWidth(drawable.getBorderWidth());
                            textStyle.getWordStyles().get(i).setBorderShaderImg(null);
                        }else{
                           textStyle.getWordStyles().get(i).setBorderColor(appTxtStyle.ktvMaskBorderColor);
                           textStyle.getWordStyles().get(i).setBorderWidth(appTxtStyle.ktvMaskBorderWidth);
                           textStyle.getWordStyles().get(i).setBorderShaderImg(null);
                        }

                        // With ktvTimeWordShot, the last restyled char is 1.5 times the base size,
                        // e.g. 20 becomes 30.
                        if(appTxtStyle.ktvTimeWordShot){
                            if(i == len - 1){
                                textStyle.getWordStyles().get(i).setSize(drawable.getSize() * 1.5f);
                            }
                        }
                    }

                }
            }
        }else{
            // A null style clears it before refresh.
            textStyle = null;
        }
        refresh();

    }

}
