/*
 * Turns styled text, where each character can carry its own style, into a bitmap and draws it,
 * optionally over a background image or nine-patch, in a view whose height is set from the
 * measured text. The setters store text, style, gravity and background settings, then refresh()
 * recycles the text bitmap and rebuilds it through checkRichBmp, which measures the words with
 * TxtSpiltHelper and renders them at the current view width. onDraw also calls checkRichBmp, so a
 * bitmap dropped by refreshAll is rebuilt on the next draw once the view has a width. Background
 * images are loaded on first draw and cached until setTxtAppStyle or release drops them.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syriRa.VCore.tools.NinePatchChunk;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RichTxtVertical extends View {

    /**
     * Cached result of getTextTotalHeight, including the background's top and bottom insets; it
     * stays at its last value when a new measurement gives zero.
     */
    private float textTotalHeight;//所有字符占用的总高度
    private String orgText; //原始文本
    private float orgTextSize; //原始尺寸
    private int orgTextColor;//原始颜色
    private ShotImageTextStyle textStyle;

    /**
     * Rendered text, built only by checkRichBmp and set back to null by refresh and refreshAll so
     * that it gets rebuilt.
     */
    private Bitmap txtBmp;
    private final Context context;
    /**
     * Also set from the Gravity value given to the setters and passed to measureRichWords on each
     * rebuild.
     */
    private String horziGravity = "1";//1：居中 2：靠左 3：靠右
    /**
     * Reference width passed to measuring and rendering next to the real view width;
     * getLineMaxWidth also adds 1% of it.
     */
    private int previewWidth =1080;
    private static final String TAG = "DragRichTxtVertical";

    private ShotTxtAppStyle txtAppSet;

    public RichTxtVertical(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RichTxtVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTxtVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by index from the RichView styleable: text colour defaults to opaque
        // white, size to 14dp in pixels, and index 0 to 1, which is turned into a string so it
        // matches the gravity codes.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichView, defStyleAttr, 0);
        orgText = ta.getString(3);
        orgTextColor = ta.getColor(5, 0xffffffff);
        orgTextSize = ta.getDimensionPixelSize(4, DensityUtils.dp2px(14.0f));
        horziGravity = String.valueOf(ta.getInt(0,1));
        ta.recycle();

        init();
    }

    private TextPaint paint;
    TxtSpiltHelper.TxtInfo txtInfo;
    RectF dstRect;

    /**
     * Builds a default style from orgText only when that text is non-empty; the one-argument
     * constructor has no attributes, so it starts with no style.
     */
    private void init() {
        paint = new TextPaint();
        if (textStyle == null && !TextUtils.isEmpty(orgText)) {
            textStyle = new ShotImageTextStyle();
            textStyle.setPhotoDesc(orgText);
            textStyle.setSize(orgTextSize);
        }
    }

    /**
     * Rounds the widest measured line up, then adds 1% of previewWidth, truncating through the int
     * compound assignment: a line of 200.3 with previewWidth 1080 gives 201 + 10.8, returned as
     * 211. Returns just that 1% when nothing has been measured yet.
     */
    public int getLineMaxWidth(){
        int maxWidth = txtInfo!=null ? (int)Math.ceil(txtInfo.lineMaxWidth) : 0;
        maxWidth+=0.01 * previewWidth;
        Log.e(TAG, "getLineMaxWidth: " + maxWidth);
        return maxWidth;
    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }


    /**
     * Runs only while no text bitmap exists. It works out the side inset and the top and bottom
     * insets from txtAppSet, measures and renders the text, records where to draw it, and resizes
     * or hides the view.
     */
    private void checkRichBmp() {
        if (txtBmp == null) {
            // A null style falls back to orgText, so clearing the style still shows the default
            // text when there is one.
            if (textStyle == null && !TextUtils.isEmpty(orgText)) {
                textStyle = new ShotImageTextStyle();
                textStyle.setPhotoDesc(orgText);
                textStyle.setSize(orgTextSize);
            }
            // Before layout the width is 0, so nothing is built; onDraw calls this method again on
            // later passes.
            if (textStyle != null && getWidth() > 0) {
                int top = 0;
                int bottom = 0;
                int lineMaxWidth = 0;

                if (txtAppSet != null) {
                    // Side inset is the parent's width times txtBgPaddingLeft (for example 1080 ×
                    // 0.05 = 54), so with txtAppSet set the view has to sit in a ViewGroup.
                    lineMaxWidth = (int) (((ViewGroup) getParent()).getWidth() * txtAppSet.txtBgPaddingLeft);
                    if (!TextUtils.isEmpty(txtAppSet.txtBgPath)) {
                        if (txtAppSet.txtBgPath.endsWith(".9.png")) {
                            // For a nine-patch background, its top and bottom padding become the
                            // vertical insets; its left and right padding are used only when
                            // drawing it in onDraw.
                            Drawable nineDrawable = NinePatchChunk.loadNinePatch(getContext(), txtAppSet.txtBgPath);
                            Rect rangePadding = new Rect();
                            nineDrawable.getPadding(rangePadding);
                            top = rangePadding.top;
                            bottom = rangePadding.bottom;
                        } else {
                            // For a plain background image, both vertical insets are the parent's
                            // height times txtBgPaddingTopBpttom.
                            top = bottom = (int) (((ViewGroup) getParent()).getHeight() * txtAppSet.txtBgPaddingTopBpttom);
                        }
                    }
                }
                txtInfo = TxtSpiltHelper.measureRichWords(textStyle, horziGravity, previewWidth, getWidth(), getWidth(), lineMaxWidth);
                txtBmp = TxtSpiltHelper.richTxtToBitmap(txtInfo, previewWidth, getWidth(), txtInfo.totalHeight, "");
                // The text is drawn between the two side insets and moved down by the top inset.
                dstRect = new RectF(lineMaxWidth, top, getWidth()-lineMaxWidth, txtInfo.totalHeight+top);

                // Text that measures zero high hides the view entirely instead of leaving an empty
                // strip.
                if (txtInfo.totalHeight==0) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Height is text plus both insets, for example 120 + 10 + 10 = 140;
                    // setLayoutParams triggers a new layout pass at that size.
                    params.height = txtInfo.totalHeight + top+bottom;
                    setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Repeats the measurement and inset steps of checkRichBmp without rendering or resizing, and
     * overwrites txtInfo as it goes. Until the view has a width, or while the measured height is
     * zero, it returns the last cached value, which starts at 0.
     */
    public float getTextTotalHeight() {
        if (textStyle != null && getWidth() > 0) {
            int top = 0;
            int bottom = 0;
            int lineMaxWidth = 0;

            if (txtAppSet != null) {
                lineMaxWidth = (int) (((ViewGroup) getParent()).getWidth() * txtAppSet.txtBgPaddingLeft);
                if (!TextUtils.isEmpty(txtAppSet.txtBgPath)) {
                    if (txtAppSet.txtBgPath.endsWith(".9.png")) {
                        Drawable nineDrawable = NinePatchChunk.loadNinePatch(getContext(), txtAppSet.txtBgPath);
                        Rect rangePadding = new Rect();
                        nineDrawable.getPadding(rangePadding);
                        top = rangePadding.top;
                        bottom  = rangePadding.bottom;
                    } else {
                        top = bottom  = (int) (((ViewGroup) getParent()).getHeight() * txtAppSet.txtBgPaddingTopBpttom);
                    }
                }
            }
            txtInfo = TxtSpiltHelper.measureRichWords(textStyle, horziGravity, previewWidth, getWidth(), getWidth(), lineMaxWidth);
            if (txtInfo.totalHeight!=0) {
                textTotalHeight = txtInfo.totalHeight + top+bottom;
            }
        }
        return textTotalHeight;
    }
    /**
     * Nine-patch background loaded once in onDraw and cleared by setTxtAppStyle so that a new path
     * is reloaded.
     */
    Drawable nineDrawable;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must come first, so txtInfo and dstRect exist before the background and the text are
        // drawn.
        checkRichBmp();

        if (txtAppSet != null) {
            if (!TextUtils.isEmpty(txtAppSet.txtBgPath)) {
                if (txtAppSet.txtBgPath.endsWith(".9.png")) {
                    if (nineDrawable == null) {
                        nineDrawable = NinePatchChunk.loadNinePatch(getContext(), txtAppSet.txtBgPath);
                    }
                    if(txtInfo!=null){
                        Rect rangePadding = new Rect();
                        nineDrawable.getPadding(rangePadding);
                        Rect rect = new Rect((int)((getWidth()-txtInfo.lineMaxWidth)/2.0f-rangePadding.left), 0, (int)((getWidth()+txtInfo.lineMaxWidth)/2.0f+rangePadding.right), getHeight());
                        nineDrawable.setBounds(rect);
                        nineDrawable.draw(canvas);
                    }
                } else {
                    if (txtBgBmp == null) {
                        // Loaded once and cached in txtBgBmp; it is stretched over the whole view
                        // rather than sized to the text.
                        txtBgBmp = ImageUtils.getBitmap(txtAppSet.txtBgPath);
                    }
                    if (txtBgBmp != null) {
                        Rect dst = new Rect(0, 0, getWidth(), getHeight());
                        canvas.drawBitmap(txtBgBmp, null, dst, paint);
                    }
                }
            }
        }
        if (txtBmp != null) {
            canvas.drawBitmap(txtBmp, null, dstRect, paint);
        }
    }

    /**
     * Plain background bitmap owned by this view; it is recycled by release and by setTxtAppStyle.
     */
    Bitmap txtBgBmp;

    /**
     * Only stores the text; it is used later when checkRichBmp or init finds no style, and nothing
     * is redrawn now.
     */
    public void setDefaultTxt(String txt) {
        this.orgText = txt;
    }

    /**
     * Gravity is compared exactly, so LEFT maps to "2", RIGHT to "3", and any other value,
     * combined flags included, maps to centred "1".
     */
    public void setText(String str, int gravity) {
        if (gravity == Gravity.LEFT) {
            horziGravity = "2";
        } else if (gravity == Gravity.RIGHT) {
            horziGravity = "3";
        } else {
            horziGravity = "1";
        }
        setText(str);
    }

    /**
     * Uses the same mapping as setText, then rebuilds the bitmap straight away so the new
     * alignment shows.
     */
    public void setGravity(int gravity) {
        if (gravity == Gravity.LEFT) {
            horziGravity = "2";
        } else if (gravity == Gravity.RIGHT) {
            horziGravity = "3";
        } else {
            horziGravity = "1";
        }
        refresh();
    }

    /**
     * Recycles the old text bitmap and rebuilds it at once at the current width, then asks for a
     * redraw.
     */
    public void refresh() {
        if (txtBmp != null && !txtBmp.isRecycled()) {
            txtBmp.recycle();
        }
        txtBmp = null;
        checkRichBmp();
        invalidate();
    }

    /**
     * Unlike refresh, it does not rebuild now: it drops the bitmap and requests layout, and the
     * next onDraw rebuilds it at the new size.
     */
    public void refreshAll() {
        if (txtBmp != null && !txtBmp.isRecycled()) {
            txtBmp.recycle();
        }
        txtBmp = null;
        requestLayout();
    }

    /**
     * Frees only the background bitmap; the text bitmap is recycled by refresh or refreshAll.
     */
    public void release() {
        if (txtBgBmp != null && !txtBgBmp.isRecycled()) {
            txtBgBmp.recycle();
            txtBgBmp = null;
        }
    }

    /**
     * Creates a style at the attribute text size when none exists, so plain text can be set
     * without a full style.
     */
    public void setText(String str) {
        if (textStyle == null) {
            textStyle = new ShotImageTextStyle();

            textStyle.setSize(orgTextSize);
        }
        textStyle.setPhotoDesc(str);
        refresh();
    }


    public void setTextStyle(ShotImageTextStyle textStyle, int gravity) {
        if (gravity == Gravity.LEFT) {
            horziGravity = "2";
        } else if (gravity == Gravity.RIGHT) {
            horziGravity = "3";
        } else {
            horziGravity = "1";
        }
        setTextStyle(textStyle);
    }

    /**
     * Keeps its own style object and fills it with cloneValue, so the caller's instance is not
     * stored here; with null the style is cleared and checkRichBmp falls back to orgText.
     */
    public void setTextStyle(ShotImageTextStyle textStyle) {
        if (textStyle != null) {
            if (this.textStyle == null) {
                this.textStyle = new ShotImageTextStyle();
            }
            this.textStyle.cloneValue(textStyle, true);
        } else {
            this.textStyle = null;
        }
        refresh();
    }

    /**
     * Copies the style like setTextStyle, then applies the mask settings from txtAppStyle to the
     * first half of the per-word styles; txtAppStyle must be non-null whenever textStyle is.
     */
    public void setTextStyle(ShotImageTextStyle textStyle, ShotTxtAppStyle txtAppStyle) {
        if (textStyle != null) {
            if (this.textStyle == null) {
                this.textStyle = new ShotImageTextStyle();
            }
            this.textStyle.cloneValue(textStyle, true);
            List<ShotImageTextStyle> wordsStylesOld = this.textStyle.getWordStyles();
            if (wordsStylesOld == null) {
                wordsStylesOld = new ArrayList<>();
                // With no per-word styles yet, builds one copy of the base style for each
                // character of the text.
                for (int i = 0; i < this.textStyle.getPhotoDesc().length(); i++) {
                    ShotImageTextStyle temp = new ShotImageTextStyle();
                    temp.cloneValue(textStyle);
                    wordsStylesOld.add(temp);
                }
                this.textStyle.setWordStyles(wordsStylesOld);
            }

            if (this.textStyle.getWordStyles() != null) {
                // Half is rounded down: 7 word styles give 3, so words 0 to 2 get the mask and the
                // rest keep their own look.
                int index = this.textStyle.getWordStyles().size() / 2;

                for (int i = 0; i < index; i++) {
                    if (this.textStyle.getWordStyles().get(i) != null) {
                        // Uses the mask colour unless it is empty or fully transparent, in which
                        // case the base colour is used.
                        if (!TextUtils.isEmpty(txtAppStyle.ktvMaskColor) && !"#00000000".equals(txtAppStyle.ktvMaskColor)) {
                            this.textStyle.getWordStyles().get(i).setColor(txtAppStyle.ktvMaskColor);
                        } else {
                            this.textStyle.getWordStyles().get(i).setColor(textStyle.getColor());
                        }
                        String textColor = this.textStyle.getWordStyles().get(i).getColor();
                        // When a mask shader is set and the colour is empty or fully transparent,
                        // the word is set to white.
                        if (!TextUtils.isEmpty(txtAppStyle.ktvMaskShaderPath) && (TextUtils.isEmpty(textColor) || "#00000000".equals(textColor) || "#00ffffff".equalsIgnoreCase(textColor))) {
                            this.textStyle.getWordStyles().get(i).setColor("#ffffff");
                        }
                        this.textStyle.getWordStyles().get(i).setShaderPath(txtAppStyle.ktvMaskShaderPath);
                        this.textStyle.getWordStyles().get(i).setShaderType(null);
                        // Uses the mask border unless it is empty or fully transparent, in which
                        // case it uses the base border; either way the border shader image is
                        // cleared.
                        if (!TextUtils.isEmpty(txtAppStyle.ktvMaskBorderColor) && !"#00000000".equals(txtAppStyle.ktvMaskBorderColor)) {
                            this.textStyle.getWordStyles().get(i).setBorderColor(txtAppStyle.ktvMaskBorderColor);
                            this.textStyle.getWordStyles().get(i).setBorderWidth(txtAppStyle.ktvMaskBorderWidth);
                            this.textStyle.getWordStyles().get(i).setBorderShaderImg(null);
                        } else {
                            this.textStyle.getWordStyles().get(i).setBorderColor(textStyle.getBorderColor());
                            this.textStyle.getWordStyles().get(i).setBorderWidth(textStyle.getBorderWidth());
                            this.textStyle.getWordStyles().get(i).setBorderShaderImg(null);
                        }
                        // With ktvTimeWordShot on, only the last masked word is enlarged, for
                        // example size 40 becomes 60.
                        if (txtAppStyle.ktvTimeWordShot) {
                            if (i == index - 1) {
                                this.textStyle.getWordStyles().get(i).setSize(textStyle.getSize() * 1.5f);
                            }
                        }
                    }
                }
            }
        } else {
            this.textStyle = null;
        }
        refresh();
    }

    public void setTextStyle(ShotImageTextStyle textStyle, int gravity, ShotTxtAppStyle txtAppStyle) {
        if (gravity == Gravity.LEFT) {
            horziGravity = "2";
        } else if (gravity == Gravity.RIGHT) {
            horziGravity = "3";
        } else {
            horziGravity = "1";
        }
        setTextStyle(textStyle, txtAppStyle);
    }

    /**
     * Takes effect only at the next rebuild; nothing is refreshed here.
     */
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    /**
     * Drops the cached background bitmap and nine-patch so that the next draw loads the new path.
     * The text bitmap is kept, so the new insets apply only after refresh or refreshAll.
     */
    public void setTxtAppStyle(ShotTxtAppStyle txtAppSet){
        if (this.txtBgBmp!=null) {
            txtBgBmp.recycle();
            txtBgBmp = null;
        }

        if(this.nineDrawable!=null){
            nineDrawable =null;
        }
        this.txtAppSet = txtAppSet;
    }
}
