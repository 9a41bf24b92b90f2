/*
 * Draws one editable text block on an Android canvas with a rounded help box, a hint label and
 * four corner buttons, and turns drags into moves, rotation, scaling and rewrapping. parseText
 * splits mText into lines during onDraw. drawText then measures those lines into mTextRect and
 * mHelpBoxRect, and drawContent places the button rectangles around that box. The detect methods
 * hit-test the rectangles left by the last onDraw, so touch handling sees positions as of the
 * previous frame. setTextPaint keeps the fill and outline paints in step with the copied style,
 * and saveInfo snapshots the lines, style, position, angle and scale.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.util.ListUtil;
import com.syriRa.VCore.view.textScene.util.RectUtil;
import com.syrira.common.utils.util.DensityUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本控制器
 */

public class TextController extends TextBaseController {
    // 贴图按钮的尺寸为20dp，处于中心
    public static final int STICKER_BTN_HALF_SIZE = 10;
    private final Context mContext;
    /**
     * Gap in pixels between the text bounds and the help box on every side; it also pads the hint
     * label.
     */
    public static final int PADDING = 16;
    /**
     * Text last split into mTextContents; parseText compares mText against it so an unchanged
     * string is not split again.
     */
    private String hasSpiltTxt;
    /**
     * Lines that are drawn and saved; only parseText rebuilds them from mText, so they can lag
     * behind mText until the next onDraw.
     */
    private final List<String> mTextContents = new ArrayList<>();
    private final Paint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke paint drawn under mTextPaint as the outline; it stays transparent with zero width
     * until setTextPaint applies a style.
     */
    private final Paint mBorderPaint = new TextPaint();
    /**
     * Center point of the text block in canvas pixels; drawText centers mTextRect on it.
     */
    public int layout_x = 0;
    public int layout_y = 0;
    /**
     * Fractional drag distance not yet applied to the integer layout position.
     */
    private float mRemainderX = 0.f, mRemainderY = 0.f;
    /**
     * Unscaled bounds of all lines, recomputed on each drawText and centered on layout_x,
     * layout_y.
     */
    private final Rect mTextRect = new Rect();
    /**
     * mTextRect grown by PADDING and scaled; its center is the pivot for rotation and for every
     * button position.
     */
    private final RectF mHelpBoxRect = new RectF();
    private final String editTitle = "双击编辑文字";
    // 画布宽度
    private final int mCanvasWidth;
    /**
     * Destination rectangles of the buttons and the hint; drawContent moves them each frame, and
     * the button rectangles are the hit areas for the detect methods.
     */
    private RectF mDeleteDstRect = new RectF();
    private RectF mRotateDstRect = new RectF();
    private RectF mZoomDstRect = new RectF();
    private RectF mTopDstRect = new RectF();
    private RectF mHintDestRect = new RectF();
    private final Bitmap mDeleteBitmap;
    private final Bitmap mRotateBitmap;
    private final Bitmap mZoomBitmap;
    private final Bitmap mTopBitmap;
    /**
     * Accumulated rotation in degrees, never wrapped to 0–360, passed straight to Canvas.rotate.
     */
    public float mRotateAngle = 0;
    public float mScale = 1f;
    /**
     * Source rectangles covering each whole button bitmap.
     */
    private final Rect mDeleteRect = new Rect();
    private final Rect mRotateRect = new Rect();
    private final Rect mZoomRect = new Rect();
    private final Rect mTopRect = new Rect();
    /**
     * When false, drawContent still positions the buttons but skips drawing the box, hint and
     * icons.
     */
    private boolean isShowHelpBox = true;

    private String mText;
    private Paint.Align mTextAlign;
    /**
     * Private copy of the caller's style, replaced by changeTextStyle and edit.
     */
    private ShotImageTextStyle mTextStyle;

    //场景对应的设备规格
    private int mScreenSize;
    /**
     * Light gray 2px stroke for the rounded help box outline.
     */
    private final Paint mHelpPaint = new Paint();
    private final Paint mHintPaint = new TextPaint();

    /**
     * Copies the style, configures the paints and places the block at (canvasWidth/2,
     * canvasWidth/2), taking both coordinates from the width. Each button target is a square of
     * dp2px(20). The hint rectangle is the measured hint text plus PADDING on every side, so text
     * bounds of 96x16 give 128x48.
     */
    public TextController(Context context, int canvasWidth, String text, ShotImageTextStyle textStyle, int screenSize, Paint.Align align) {
        mContext = context;
        mCanvasWidth = canvasWidth;
        mScreenSize = screenSize;
        this.mText = text;
        this.mTextStyle = copyTextStyle(textStyle);
        this.mTextAlign = align;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#00000000"));
        mBorderPaint.setStrokeWidth(0f);
        setTextPaint(canvasWidth, mTextStyle, align);
        //获取画布中心点坐标
        layout_x = canvasWidth / 2;
        layout_y = layout_x;
        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_rotate);
        mZoomBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_newline);
        mTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_top);
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        mZoomRect.set(0, 0, mZoomBitmap.getWidth(), mZoomBitmap.getHeight());
        mTopRect.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());
        final int wh = DensityUtils.dp2px(STICKER_BTN_HALF_SIZE * 2);
        //贴图删除
        mDeleteDstRect = new RectF(0, 0, wh, wh);
        //贴图旋转
        mRotateDstRect = new RectF(0, 0, wh, wh);
        //贴图放大
        mZoomDstRect = new RectF(0, 0, wh, wh);
        mTopDstRect = new RectF(0, 0, wh, wh);
        mHelpPaint.setColor(Color.LTGRAY);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(2f);

        mHintPaint.setTextSize(DensityUtils.sp2px(12f));
        mHintPaint.setColor(Color.WHITE);
        Rect rect = new Rect();
        mHintPaint.getTextBounds(editTitle, 0, editTitle.length(), rect);
        mHintDestRect = new RectF(0, 0, rect.width() + PADDING * 2, rect.height() + PADDING * 2);
    }

    /**
     * Greedy wrap: walks the characters and ends a line just before the character that makes the
     * measured run wider than width. With 10px characters and width 25, "abcdef" gives "ab", "cd",
     * "ef". A character wider than width becomes a line by itself, and empty input yields an empty
     * array.
     */
    private String[] autoSplit(String content, Paint p, float width) {
        List<String> list = new ArrayList<>();
        int start = 0, i = 0;
        if (p.measureText(content) > width) {
            for (i = 0; i < content.length(); i++) {
                if (p.measureText(content.substring(start, i + 1)) > width) {
                    // The empty check stops a blank line from being added when the first character
                    // of a run is already too wide.
                    if (!TextUtils.isEmpty(content.substring(start, i))) {
                        list.add(content.substring(start, i));
                    }
                    start = i;
                }

            }
            // Adds the trailing run that never exceeded width.
            if (start < content.length() && !TextUtils.isEmpty(content.substring(start))) {
                list.add(content.substring(start));
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                list.add(content);
            }

        }
        String[] strs = new String[list.size()];
        list.toArray(strs);
        return strs;
    }

    /**
     * 复制新的文本样式
     *
     * @param textStyle 原始文本样式
     * @return 输出新的文本样式
     */
    private ShotImageTextStyle copyTextStyle(ShotImageTextStyle textStyle) {
        // Builds a new style holding the seven fields below, so the controller keeps its own
        // object; the typeface instance itself is shared.
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setSize(textStyle.getSize());
        style.setColor(textStyle.getColor());
        style.setBorderColor(textStyle.getBorderColor());
        style.setBorderWidth(textStyle.getBorderWidth());
        style.setFontName(textStyle.getFontName());
        style.setTypeface(textStyle.getTypeface());
        style.setTypeFaceFilePath(textStyle.getTypeFaceFilePath());
        return style;
    }

    /**
     * Draws the text, then re-anchors each button so its center sits on a corner of the unrotated
     * help box. Delete goes top-left, rotate bottom-right, zoom bottom-left and top top-right; the
     * hint is centered above the box.
     */
    private void drawContent(Canvas canvas) {
        drawText(canvas);
        // Half the button size, so offsetting by it centers each button on its corner.
        int wh = (int) mDeleteDstRect.width() >> 1;
        int padding = wh;
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - padding, mHelpBoxRect.top - padding);
        mRotateDstRect.offsetTo(mHelpBoxRect.right - padding, mHelpBoxRect.bottom - padding);
        mZoomDstRect.offsetTo(mHelpBoxRect.left - padding, mHelpBoxRect.bottom - padding);
        mTopDstRect.offsetTo(mHelpBoxRect.right - padding, mHelpBoxRect.top - padding);
        mHintDestRect.offsetTo((mHelpBoxRect.left + mHelpBoxRect.right - mHintDestRect.width()) / 2f, mHelpBoxRect.top - mHintDestRect.height());
        // The button rectangles are rotated with the same center and angle as the canvas below,
        // which puts the bitmaps, drawn after restore, on the rotated corners.
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mZoomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        // Positions are updated before this check, so hit tests keep tracking the text even with
        // the box hidden.
        if (!isShowHelpBox) {
            return;
        }
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10f, 10f, mHelpPaint);

        //绘制中心hint
        Paint paint = new Paint();
        // Black filled background behind the hint label, drawn inside the rotated canvas.
        paint.setColor(mContext.getResources().getColor(R.color.black));
        canvas.drawRect(mHintDestRect, paint);
        drawTextCenter(canvas, mHintPaint, editTitle, (int) mHintDestRect.centerX(), (int) mHintDestRect.centerY());

        canvas.restore();
        // These are drawn after restore because their rectangles are already rotated; the icons
        // themselves stay upright.
        canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
        canvas.drawBitmap(mZoomBitmap, mZoomRect, mZoomDstRect, null);
        canvas.drawBitmap(mTopBitmap, mTopRect, mTopDstRect, null);
    }


    /**
     * Draws text centered on (cx, cy): the paint is switched to CENTER alignment, and the baseline
     * moves down by half the sum of the top and bottom metrics. With top −30 and bottom 8 the
     * baseline is cy + 11. Returns the measured text bounds.
     */
    private Rect drawTextCenter(Canvas canvas, Paint paint, String text, int cx, int cy) {
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        canvas.drawText(text, cx, cy - (metrics.bottom + metrics.top) / 2, paint);
        return bounds;
    }

    /**
     * 获取真实字体大小
     * 将需求尺寸转换为导出时实际的尺寸
     *
     * @param sourceSize 源尺寸
     * @param WIDTH      宽度
     * @return 输出后的尺寸
     */
    private float getRealTxtSize(float sourceSize, float WIDTH) {
        // Converts a design size to the canvas: a factor picked by mScreenSize (0.7 unless matched
        // below) times WIDTH/1080. From setTextPaint, style size 20 on a 1080-wide canvas with
        // mScreenSize 3 gives 26 × 0.36 = 9.36.
        float v = 0.7f;
        switch (mScreenSize) {
            case 3:
            case 5:
                v = 0.36f;
                break;
            case 1:
            case 6:
                v = 0.28f;
                break;
            case 8:
            case 9:
                v = 0.44f;
                break;
            default:
                break;
        }
        return sourceSize * v * WIDTH / 1080.0f;
    }

    /**
     * Splits mText on newlines into mTextContents, skipping empty text and text already split.
     * String.split drops trailing empty strings, so a final newline adds no line, while blank
     * lines in the middle stay as empty entries.
     */
    private void parseText() {
        if (TextUtils.isEmpty(mText) || mText.equals(hasSpiltTxt)) {
            return;
        }
        hasSpiltTxt = mText;
        mTextContents.clear();
        for (String line : mText.split("\n")) {
            mTextContents.add(line);
        }
    }

    /**
     * Replaces style and alignment and reapplies the paints; the text is kept.
     */
    public void changeTextStyle(ShotImageTextStyle textStyle, Paint.Align align) {
        this.mTextStyle = copyTextStyle(textStyle);
        mTextAlign = align;
        setTextPaint(mCanvasWidth, mTextStyle, mTextAlign);
    }

    /**
     * Tests the top-right button area, the same rectangle that detectInLocked and detectInSetTop
     * test.
     */
    @Override
    public boolean detectInAddOne(float offsetX, float offsetY) {
        return mTopDstRect.contains(offsetX, offsetY);
    }

    /**
     * True when the help box center lies within 2dp of half the given width; updateLayoutPos snaps
     * with the same tolerance.
     */
    @Override
    public boolean detectInCenterX(int mCanvasWidth) {
        if (mHelpBoxRect.centerX() >= (mCanvasWidth / 2.0f - DensityUtils.dp2px(2)) && mHelpBoxRect.centerX() <= (mCanvasWidth / 2.0f + DensityUtils.dp2px(2))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the box's vertical center against half the passed value, using the same ±2dp band.
     */
    @Override
    public boolean detectInCenterY(int mCanvasWidth) {
        if (mHelpBoxRect.centerY() >= (mCanvasWidth / 2.0f - DensityUtils.dp2px(2)) && mHelpBoxRect.centerY() <= (mCanvasWidth / 2.0f + DensityUtils.dp2px(2))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The delete button sits on the top-left corner of the help box before rotation.
     */
    @Override
    public boolean detectInDelete(float x, float y) {
        if (mDeleteDstRect.contains(x, y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the touch into the box's unrotated frame by rotating it by −mRotateAngle about the box
     * center, then tests the axis-aligned box. Coordinates are truncated to ints first.
     */
    @Override
    public boolean detectInHelpBox(float offsetX, float offsetY) {
        Point point = new Point(0, 0);
        point.set((int) offsetX, (int) offsetY);
        RectUtil.rotatePoint(point, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        if (mHelpBoxRect.contains(point.x, point.y)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean detectInLocked(float offsetX, float offsetY) {
        if (mTopDstRect.contains(offsetX, offsetY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The rotate handle sits on the bottom-right corner; updateRotateAndZoom measures drags from
     * its center.
     */
    @Override
    public boolean detectInRotate(float offsetX, float offsetY) {
        if (mRotateDstRect.contains(offsetX, offsetY)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean detectInSetTop(float offsetX, float offsetY) {
        return mTopDstRect.contains(offsetX, offsetY);
    }

    /**
     * The zoom handle sits on the bottom-left corner of the box before rotation.
     */
    @Override
    public boolean detectInZoom(float offsetX, float offsetY) {
        if (mZoomDstRect.contains(offsetX, offsetY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws at the current position, scale and angle.
     */
    @Override
    public void drawText(Canvas canvas) {
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
    }

    /**
     * Replaces text, style and alignment; new text is split into lines on the next onDraw whenever
     * it differs from hasSpiltTxt.
     */
    public void edit(String text, ShotImageTextStyle textStyle, Paint.Align align) {
        mText = text;
        mTextStyle = copyTextStyle(textStyle);
        mTextAlign = align;
        setTextPaint(mCanvasWidth, mTextStyle, align);
    }

    @Override
    public RectF getRotateDstRect() {
        return mRotateDstRect;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public boolean getShowHelpBoxStatus() {
        return isShowHelpBox;
    }

    public String getText() {
        return mText;
    }

    /**
     * Width of the unscaled text bounds from the last drawText.
     */
    @Override
    public float getTextRectWidth() {
        return mTextRect.width();
    }

    public ShotImageTextStyle getTextStyle() {
        return mTextStyle;
    }

    @Override
    public RectF getZoomDstRect() {
        return mZoomDstRect;
    }

    public Paint.Align getmTextAlign() {
        return mTextAlign;
    }

    @Override
    public boolean isTheme() {
        return false;
    }

    /**
     * Nothing is drawn for empty text, and mTextContents then keeps the previous lines for
     * saveInfo.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        parseText();
        drawContent(canvas);
    }

    /**
     * Rebuilds the text from mTextContents rather than mText, joining non-empty lines with
     * newlines. Blank lines are dropped, so ["a", "", "b"] saves as "a\nb". The style passed is
     * this controller's own copy.
     */
    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo textControllerInfo = new TextControllerInfo(0);
        int len = mTextContents.size();
        String text = "";
        for (int i = 0; i < len; i++) {
            if (!TextUtils.isEmpty(mTextContents.get(i))) {
                text += mTextContents.get(i);
                if (i < len - 1) {
                    text += "\n";
                }
            }
        }
        textControllerInfo.setText(text);
        textControllerInfo.setTextStyle(mTextStyle);
        textControllerInfo.setTextAlign(mTextAlign);
        textControllerInfo.setLayoutX(layout_x);
        textControllerInfo.setLayoutY(layout_y);
        textControllerInfo.setRotateAngle(mRotateAngle);
        textControllerInfo.setScale(mScale);
        textControllerInfo.setScreenSize(mScreenSize);
        return textControllerInfo;
    }

    @Override
    public void setLayoutPos(int x, int y) {
        layout_x = x;
        layout_y = y;
    }

    @Override
    public void setRotate(float rotate) {
        mRotateAngle = rotate;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Applies a style to both paints so the fill and the outline match. Size is 1.3 × the style
     * size converted by getRealTxtSize, stroke width is half the border width, and a color without
     * '#' gets it prefixed, so "FF0000" parses as "#FF0000". A color that fails to parse is logged
     * and the earlier color stays. With a null style only size 12, black fill and a transparent
     * outline are set; alignment, typeface and stroke width stay as they were.
     */
    public void setTextPaint(int canvasWidth, ShotImageTextStyle style, Paint.Align align) {

        if (style != null) {
            float size = getRealTxtSize(1.3f * style.getSize(), canvasWidth);
            if (!TextUtils.isEmpty(style.getColor())) {
                try {
                if (!style.getColor().contains("#")) {
                    mTextPaint.setColor(Color.parseColor("#" + style.getColor()));
                } else {
                    mTextPaint.setColor(Color.parseColor(style.getColor()));
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(style.getBorderColor())) {
                try {

                if (!style.getBorderColor().contains("#")) {
                    mBorderPaint.setColor(Color.parseColor("#" + style.getBorderColor()));
                } else {
                    mBorderPaint.setColor(Color.parseColor(style.getBorderColor()));
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // A null border color makes the outline fully transparent; an empty one leaves the
            // previous color.
            if (style.getBorderColor() == null) {
                mBorderPaint.setColor(Color.alpha(0));
            }
            mBorderPaint.setStrokeWidth(style.getBorderWidth() / 2f);
            mTextPaint.setTextSize(size);
            mBorderPaint.setTextSize(size);
            mTextPaint.setTextAlign(align);
            mBorderPaint.setTextAlign(align);
            try {
                // A custom typeface is loaded only when its file exists; otherwise both paints
                // fall back to the default typeface.
                if (!TextUtils.isEmpty(style.getTypeFaceFilePath()) && new File(style.getTypeFaceFilePath()).exists()) {
                    Typeface typeface = Typeface.createFromFile(style.getTypeFaceFilePath());
                    mTextPaint.setTypeface(typeface);
                    mBorderPaint.setTypeface(typeface);
                } else {
                    mTextPaint.setTypeface(Typeface.DEFAULT);
                    mBorderPaint.setTypeface(Typeface.DEFAULT);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            float size = getRealTxtSize(12, canvasWidth);
            mTextPaint.setTextSize(size);
            mBorderPaint.setTextSize(size);
            mTextPaint.setColor(Color.BLACK);
            mBorderPaint.setColor(Color.alpha(0));
        }
    }

    @Override
    public void showHelpBox(boolean show) {
        isShowHelpBox = show;
    }

    /**
     * Within 2dp of the center of width or height, the position snaps to that center; with
     * dp2px(2) = 4 and width 1080, any layout_x from 536 to 544 becomes 540.
     */
    @Override
    public void updateLayoutPos(float offsetX, float offsetY, int width, int height) {
        // The fractional part of each move is carried over, so slow sub-pixel drags still add up.
        float fx = mRemainderX + offsetX;
        // The cast truncates toward zero, so negative moves keep a negative remainder; two moves
        // of 0.6 add 0 and then 1 pixel.
        mRemainderX = fx - (int) fx;
        layout_x += (int) fx;
        if (layout_x >= (width / 2.0f - DensityUtils.dp2px(2)) && layout_x <= (width / 2.0f + DensityUtils.dp2px(2))) {
            layout_x = width / 2;
        }
        float fy = mRemainderY + offsetY;
        mRemainderY = fy - (int) fy;
        layout_y += (int) fy;
        if (layout_y >= (height / 2.0f - DensityUtils.dp2px(2)) && layout_y <= (height / 2.0f + DensityUtils.dp2px(2))) {
            layout_y = height / 2;
        }
    }

    /**
     * Treats the drag as moving the rotate handle. It compares the vector from box center to
     * handle (a, b) with the vector to the handle plus the offset (c, d). Their angle, taken from
     * the dot product, is added to mRotateAngle, and their length ratio multiplies mScale, so A =
     * 100 and B = 120 raise scale by 1.2.
     */
    @Override
    public void updateRotateAndZoom(float offsetX, float offsetY) {
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();

        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();

        float a = x - centerX;
        float b = y - centerY;

        float c = offsetX + x - centerX;
        float d = offsetY + y - centerY;

        float A = (float) Math.sqrt(a * a + b * b);
        float B = (float) Math.sqrt(c * c + d * d);

        double cos = (a * c + b * d) / (A * B);

        // Stops when cos is NaN from a zero-length vector, or when rounding pushed it outside [−1,
        // 1]; neither angle nor scale changes then.
        if (!(cos >= -1 && cos <= 1)) return;
        float angle = (float) Math.toDegrees(Math.acos(cos));

        //  确定转动方向
        float calMatrix = a * d - c * b;
        // The sign of the cross product a·d − c·b gives the direction; zero counts as negative,
        // which only matters when the angle is 0 or 180.
        int flg = calMatrix > 0 ? 1 : -1;
        angle = flg * angle;

        mRotateAngle += angle;

        // 接近90度整数倍时吸附到该角度
        float v = Math.abs(mRotateAngle) % 90;
        // Snap example: 89° gives v = 89 and n = round(0.99) = 1, so the angle becomes 90; −181°
        // gives v = 1 and n = 2, so it becomes −180.
        int n = Integer.parseInt(new BigDecimal(Math.abs(mRotateAngle / 90f)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        if (v < 2 || v > 88) {
            mRotateAngle = (mRotateAngle > 0 ? 1 : -1) * n * 90;
        }

        // Scale follows the handle's distance from the center and is applied after the snap,
        // independent of it.
        mScale = mScale * B / A;
    }

    @Override
    public void updateZoom(float x, float y, float newX, float newY, float minWidth) {
        float lengthAB = (float) ((newX - x) * Math.cos(Math.toRadians(mRotateAngle)) + (newY - y) * Math.sin(Math.toRadians(mRotateAngle))) * 2;
        float wid = minWidth + lengthAB / mScale;
        // Existing line breaks, typed ones included, are removed before wrapping, so the whole
        // text reflows; a width smaller than every character puts each character on its own line.
        String[] strings = autoSplit(mText.replace("\n", ""), mTextPaint, wid);
        // mText changes here, so the next onDraw splits it again into mTextContents.
        mText = "";
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                mText += strings[i];
                if (i < strings.length - 1) {
                    mText += "\n";
                }
            }
        }
    }

    /**
     * Measures every line and passes each line's bounds, with minHeight, to RectUtil.rectAddV to
     * build mTextRect. It centers that rectangle on (x, y) and derives the padded, scaled help
     * box. Each line is then drawn under a canvas scaled and rotated about the box center.
     */
    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        if (ListUtil.isEmpty(mTextContents)) {
            return;
        }
        mTextRect.set(0, 0, 0, 0);
        // 渲染单行字符串时辅助Rect
        Rect rect = new Rect();
        Paint.FontMetricsInt metrics = mTextPaint.getFontMetricsInt();
        // Minimum line height from the font's top and bottom metrics, so a line with short glyphs
        // still reserves the full font height.
        int minHeight = Math.abs(metrics.top) + Math.abs(metrics.bottom);
        int lineHeight = minHeight;

        for (int i = 0; i < mTextContents.size(); i++) {
            String txt = mTextContents.get(i);
            mTextPaint.getTextBounds(txt, 0, txt.length(), rect);
            // After the loop lineHeight holds the value for the last line, and that value spaces
            // every line when drawing below.
            lineHeight = Math.max(minHeight, rect.height());
            // An empty line measures zero height and is given a rect of lineHeight height before
            // it is added.
            if (rect.height() <= 0) {
                rect.set(0, 0, 0, lineHeight);
            }
            RectUtil.rectAddV(mTextRect, rect, 0, minHeight);
        }
        //在画布上生成总区域
        mTextRect.offset(x - mTextRect.width() / 2, y - mTextRect.height() / 2);
        mHelpBoxRect.set(
                mTextRect.left - PADDING,
                mTextRect.top - PADDING,
                mTextRect.right + PADDING,
                mTextRect.bottom + PADDING
        );
        RectUtil.scaleRect(mHelpBoxRect, scale);

        canvas.save();
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        //计算第一行字符对应的画布坐标
        int fontHei = mTextRect.top + lineHeight / 2 - (metrics.bottom + metrics.top) / 2;
        int textStartY = fontHei;
        int textStartX = mTextRect.left;
        // The x anchor matches the alignment that setTextPaint gave both paints.
        if (mTextAlign == Paint.Align.CENTER) {
            textStartX = mTextRect.centerX();
        } else if (mTextAlign == Paint.Align.RIGHT) {
            textStartX = mTextRect.right;
        }
        for (int i = 0; i < mTextContents.size(); i++) {
            // The outline is drawn first so the fill covers its inner half.
            canvas.drawText(mTextContents.get(i), textStartX, textStartY, mBorderPaint);
            canvas.drawText(mTextContents.get(i), textStartX, textStartY, mTextPaint);
            textStartY += lineHeight;
        }
        canvas.restore();
    }
}
