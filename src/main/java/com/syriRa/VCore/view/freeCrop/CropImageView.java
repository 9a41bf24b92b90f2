/*
 * Image view that lays one or more rectangular windows, each held in a CropWindowController, over
 * the shown image and lets the user select, drag and delete them by touch. The on-screen image
 * bounds in mBitmapRect come from the image matrix on the first layout and are refreshed by
 * serCropType, videocrop, videodelogo and videoDelogoNoInvalidate. Drawing, the shadow mask and
 * each drag all read that shared rect. A touch-down picks the selected window (mCurrentController)
 * and the pressed handle. Moves pass the touch to that handle's updateCropWindow, and a release on
 * the top-right handle of a deletable window removes it. getImageRect and getCroppedImage map view
 * coordinates back to bitmap pixels.
 */
package com.syriRa.VCore.view.freeCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.syriRa.VCore.R;

import java.util.ArrayList;
import java.util.List;

public class CropImageView extends AppCompatImageView
{
    //自由视频裁剪区域
    public static final int CROP_FREER_BOX = 0;
    //竖版视频裁剪区域
    public static final int CROP_HOR_BOX = 1;
    //横版视频裁剪区域
    public static final int CROP_VER_BOX = 2;
    /**
     * Hex color strings for Color.parseColor; colorAccent is the one both constructors pass to
     * init.
     */
    public static final String colorBlue = "#1ea5ff";
    public static final String colorAccent = "#f50d86";
    public static final String colorRed = "#ff0000";
    public static final String colorGray = "#808080";
    /**
     * Solid stroke for the border of windows whose isCrop flag is set; other windows use the
     * dashed mBorderPaint.
     */
    private Paint mBorderCropPaint;
    /**
     * The Paint used to draw the guidelines within the crop area.
     *
     * @see Paint
     */
    private Paint mGuidelinePaint;
    /**
     * Icon decoded in init and drawn centered on the top-right corner of the selected window when
     * that window can be deleted.
     */
    protected  Bitmap mDeleteBitmap;
    /**
     * The Paint used to draw the dashed rectangle around a non-crop area.
     *
     * @see Paint
     */
    private Paint mBorderPaint;
    /**
     * The Paint used to draw the corners of the Border
     *
     * @see Paint
     */
    private Paint mCornerPaint;

    /**
     * The Paint used to darken the surrounding areas outside the crop area.
     *
     * @see Paint
     */
    private Paint mShadowPaint;

    /**
     * The radius of the touch zone (in pixels) around the edges and corners.
     */
    private float mScaleRadius;

    /**
     * The thickness of the border line (in pixels).
     */
    private float mBorderThickness;

    /**
     * The thickness of the corner lines (in pixels).
     */
    private float mCornerThickness;

    /**
     * The length of the corner lines (in pixels).
     */
    private float mCornerLength;

    /**
     * The Rectangle that represents the bitmap image on screen.
     */
    private RectF mBitmapRect = new RectF();

    /**
     * The offset of the touch point from the center of the selected handle.
     */
    private final PointF mTouchOffset = new PointF();

    /**
     * The Handle that is currently pressed; null if no Handle is pressed.
     */
    private CropWindowEdgeSelector mPressedCropWindowEdgeSelector;
    /**
     * Insets from the image bounds, written by addcontroller, initCropWindow and initDelogoBlur
     * when they place a new window; they stay -1 until one of them runs and are not the view's
     * padding.
     */
    float leftPadding = -1;
    float topPadding = -1;
    float rightPadding = -1;
    float bottomPadding = -1;


    /**
     * Crop origin in source-bitmap pixels, stored by getCroppedImage and read back through
     * getCropX and getCropY.
     */
    private float cropX;
    private float cropY;
    private int ratio;

    /**
     * The selected window that drags apply to and that cropAreaDefault repositions;
     * cropAreaDefault dereferences it for the two fixed types, so a window must exist before
     * serCropType is called with one of them.
     */
    private CropWindowController mCurrentController;
    /**
     * Windows in drawing order: later entries are drawn on top, and onActionDown hit-tests from
     * the end so the topmost window wins.
     */
    private final ArrayList<CropWindowController> cropWindowControllers = new ArrayList<>();
    /**
     * Box type passed to the pressed handle on every drag; set by serCropType.
     */
    private int mCurCropType = CROP_FREER_BOX;

    public CropImageView(Context context)
    {
        super(context);
        init(context,colorAccent);
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context,colorAccent);
    }

    /**
     * Sizes are given in dp and turned into pixels through UIUtil.dip2px; the shadow paint is a
     * fixed half-transparent black (alpha 0x80) that setColor leaves alone.
     */
    private void init(Context context,String color)
    {
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(UIUtil.dip2px(context, 3));
        mBorderPaint.setPathEffect(new DashPathEffect(new float[] {4f, 4f}, 0));
        mBorderPaint.setColor(Color.parseColor(color));

        mBorderCropPaint = new Paint();
        mBorderCropPaint.setStyle(Paint.Style.STROKE);
        mBorderCropPaint.setStrokeWidth(UIUtil.dip2px(context, 3));
        mBorderCropPaint.setColor(Color.parseColor(color));

        mGuidelinePaint = new Paint();
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setStrokeWidth(UIUtil.dip2px(context,1));
        mGuidelinePaint.setColor(Color.parseColor(color));

        mCornerPaint = new Paint();
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(UIUtil.dip2px(context, 5));
        mCornerPaint.setColor(Color.parseColor(color));

        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mShadowPaint.setColor(0X80000000);

        mScaleRadius = UIUtil.dip2px(context, 24);
        mBorderThickness = UIUtil.dip2px(context, 3f);
        mCornerThickness = UIUtil.dip2px(context,5f);
        mCornerLength = UIUtil.dip2px(context,20f);
        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_close);
    }

    /**
     * Recolors the four outline paints at once but does not invalidate, so the change shows on the
     * next draw.
     */
    public void setColor(String color){
        mBorderPaint.setColor(Color.parseColor(color));
        mBorderCropPaint.setColor(Color.parseColor(color));
        mGuidelinePaint.setColor(Color.parseColor(color));
        mCornerPaint.setColor(Color.parseColor(color));
    }

    /**
     * These four getters give the inward gap between one side of the window and the same side of
     * mBitmapRect in view pixels, e.g. a window ending at x=600 inside an image rect ending at 720
     * has right padding 120; getImageRect scales them to bitmap pixels.
     */
    public float getLeftPadding(CropWindowController controller){
        return controller.left-mBitmapRect.left;
    }

    public float getRightPadding(CropWindowController controller){
        return mBitmapRect.right-controller.right;
    }

    public float getTopPadding(CropWindowController controller){
        return controller.top-mBitmapRect.top;
    }

    public float getBottomPadding(CropWindowController controller){
        return mBitmapRect.bottom-controller.bottom;
    }

    /**
     * Scaled size is intrinsic size times the matrix scale, the position is the matrix translation
     * clamped at 0, and right and bottom are capped at the view size. E.g. a 1920x1080 drawable at
     * scale 0.5 with translation (0,150) in a 960x800 view gives (0,150)-(960,690). It returns an
     * empty rect when there is no drawable and also stores the rounded scaled width in
     * drawableDisplayWidth.
     */
    private RectF getBitmapRect() {
        Drawable bm = getDrawable();
        if (bm == null) {
            return new RectF();
        }

        float[] values = new float[9];
        getImageMatrix().getValues(values);

        // Scale factors of the image matrix.
        float x0 = values[Matrix.MSCALE_X];
        float y0 = values[Matrix.MSCALE_Y];
        int intrinsicWidth = bm.getIntrinsicWidth();
        int intrinsicHeight = bm.getIntrinsicHeight();

        drawableDisplayWidth = Math.round(intrinsicWidth * x0);
        int drawableDisplayHeight = Math.round(intrinsicHeight * y0);

        // Get the image bounds
        float left = Math.max(values[Matrix.MTRANS_X], 0);
        float top = Math.max(values[Matrix.MTRANS_Y], 0);
        // Capping at the view size keeps only the visible part of an image larger than the view.
        float right = Math.min(left + drawableDisplayWidth, getWidth());
        float bottom = Math.min(top + drawableDisplayHeight, getHeight());
        RectF bit= new RectF(left, top, right, bottom);
        return bit;
    }



    /**
     * Scaled drawable width from the last getBitmapRect call; unlike mBitmapRect it is not capped
     * at the view width.
     */
    private int drawableDisplayWidth;

    public int getDrawableDisplayWidth()
    {
        return drawableDisplayWidth;
    }

    /**
     * Only on the first layout, once the image matrix is set, the image bounds are captured and
     * the default window is built; later layouts keep the current windows and mBitmapRect.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isFirstCreate){
            isFirstCreate = false;
            mBitmapRect = getBitmapRect();
            initDelogoBlur(mBitmapRect);
        }
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draw every crop window with its guidelines, border, corners and shadow.
        for (int i=0;i<cropWindowControllers.size();i++){
            CropWindowController cropWindowController = cropWindowControllers.get(i);
            drawGuidelines(canvas,cropWindowController);
            drawBorder(canvas,cropWindowController);
            drawCorners(canvas,cropWindowController);
            // The mask goes last, so for a non-crop window its translucent fill covers that
            // window's guidelines, border and corners.
            drawMask(canvas,cropWindowController);
        }
    }

    /**
     * Draw the rectangle around the crop area.
     *
     * @param canvas Bitmap canvas
     */
    private void drawBorder(Canvas canvas,CropWindowController controller)
    {
        final float left = controller.left;
        final float top = controller.top;
        final float right = controller.right;
        final float bottom = controller.bottom;
        // Crop windows get the solid outline, the others the dashed one.
        if (controller.isCrop){
            canvas.drawRect(left, top, right, bottom, mBorderCropPaint);
        }else {
            canvas.drawRect(left, top, right, bottom, mBorderPaint);
        }

    }

    /**
     * Draw the corners of the border
     */
    private void drawCorners(Canvas canvas,CropWindowController controller)
    {
        final float left = controller.left;
        final float top = controller.top;
        final float right = controller.right;
        final float bottom = controller.bottom;

        // These offsets place the thicker corner strokes just outside the border line: with a 5dp
        // corner and a 3dp border, cornerOffset is 1dp and lineOffset is 3.5dp.
        float cornerOffset = (mCornerThickness - mBorderThickness) / 2;
        float lineOffset = mCornerThickness - (mBorderThickness / 2);
        float lineLength = mCornerLength;

        // Only the selected window (islock set) gets handle dots, the delete icon and corner
        // brackets.
        if (!controller.islock){
            return;
        }

        // Dots mark the corner handles; the top-right one shows the delete icon instead when
        // canDelete is set.
        canvas.drawCircle(left,top,5,mCornerPaint);
        canvas.drawCircle(left,bottom,5,mCornerPaint);
        canvas.drawCircle(right,bottom,5,mCornerPaint);
        if (controller.canDelete){
            canvas.drawBitmap(mDeleteBitmap, right-mDeleteBitmap.getWidth()/2.0f, top-mDeleteBitmap.getHeight()/2.0f, null);
        }else {
            canvas.drawCircle(right,top,5,mCornerPaint);
        }

        // Crop windows also get L-shaped brackets, each arm running lineLength into the window
        // from just outside the corner.
        if (controller.isCrop){
            // Top left
            canvas.drawLine(left - cornerOffset, top - lineOffset, left - cornerOffset, top + lineLength, mCornerPaint);
            canvas.drawLine(left - lineOffset, top - cornerOffset, left + lineLength, top - cornerOffset, mCornerPaint);

            // Top right
            canvas.drawLine(right + cornerOffset, top - lineOffset, right + cornerOffset, top + lineLength, mCornerPaint);
            canvas.drawLine(right + lineOffset, top - cornerOffset, right - lineLength, top - cornerOffset, mCornerPaint);

            // Bottom left
            canvas.drawLine(left - cornerOffset, bottom + lineOffset, left - cornerOffset, bottom - lineLength, mCornerPaint);
            canvas.drawLine(left - lineOffset, bottom + cornerOffset, left + lineLength, bottom + cornerOffset, mCornerPaint);

            // Bottom right
            canvas.drawLine(right + cornerOffset, bottom + lineOffset, right + cornerOffset, bottom - lineLength, mCornerPaint);
            canvas.drawLine(right + lineOffset, bottom + cornerOffset, right - lineLength, bottom + cornerOffset, mCornerPaint);
        }
    }

    /**
     * Draw the guidelines of the crop window, dividing it into thirds.
     *
     * @param canvas Bitmap canvas
     */
    private void drawGuidelines(Canvas canvas,CropWindowController controller)
    {
        final float left = controller.left;
        final float top = controller.top;
        final float right = controller.right;
        final float bottom = controller.bottom;
        // Draw vertical guidelines.
        final float oneThirdCropWidth = controller.getWidth() / 3;

        // For a window 300 wide starting at x=100, the vertical lines fall at 200 and 300; the
        // second line is measured from the right side.
        final float x1 = left + oneThirdCropWidth;
        canvas.drawLine(x1, top, x1, bottom, mGuidelinePaint);
        final float x2 = right - oneThirdCropWidth;
        canvas.drawLine(x2, top, x2, bottom, mGuidelinePaint);

        // Draw horizontal guidelines.
        final float oneThirdCropHeight = controller.getHeight() / 3;

        final float y1 = top + oneThirdCropHeight;
        canvas.drawLine(left, y1, right, y1, mGuidelinePaint);
        final float y2 = bottom - oneThirdCropHeight;
        canvas.drawLine(left, y2, right, y2, mGuidelinePaint);
    }

    /**
     * Draw shadow around a crop area, or over a non-crop area.
     *
     * @param canvas Bitmap canvas
     */
    private void drawMask(Canvas canvas,CropWindowController controller)
    {
        final float left = controller.left;
        final float top = controller.top;
        final float right = controller.right;
        final float bottom = controller.bottom;
        // The shadow is bounded by the image rect, so no darkening falls outside the shown image.
        RectF mAspectRatioRect = mBitmapRect;
        final float aspectLeft = mAspectRatioRect.left;
        final float aspectTop = mAspectRatioRect.top;
        final float aspectRight = mAspectRatioRect.right;
        final float aspectBottom = mAspectRatioRect.bottom;
         // For a crop window the left and right strips span only the window's height, while the
         // top and bottom strips span the full image width, so the corner areas are shaded once. A
         // non-crop window is shaded only inside itself.
         if (controller.isCrop){
             // Draw "shadow" around the crop area.
             // Left
             canvas.drawRect(aspectLeft, top, left, bottom, mShadowPaint);
             // Top
             canvas.drawRect(aspectLeft, aspectTop, aspectRight, top, mShadowPaint);
             // Right
             canvas.drawRect(right, top, aspectRight, bottom, mShadowPaint);
             // Bottom
             canvas.drawRect(aspectLeft, bottom, aspectRight, aspectBottom, mShadowPaint);
         }else {
             canvas.drawRect(left, top, right, bottom, mShadowPaint);
         }
    }


    /**
     * Claims every down, move, up and cancel while enabled. During a move it asks the parent not
     * to intercept, so a scrolling container cannot take over the drag, and it lifts that request
     * on up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                onActionDown(x,y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // A cancel drops the pressed handle first, so onActionUp then does nothing and
                // never deletes a window.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPressedCropWindowEdgeSelector = null;
                }
                onActionUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                onActionMove(x,y);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }
        return false;
    }

    /**
     * Hit-tests windows from the topmost down with mScaleRadius as the touch zone. Each missed
     * window is unselected and the search goes on; the first window hit ends the search.
     */
    private void onActionDown(float x, float y)
    {
        for (int i=cropWindowControllers.size()-1;i>=0;i--) {
            CropWindowController cropWindowController = cropWindowControllers.get(i);
            final float left = cropWindowController.left;
            final float top = cropWindowController.top;
            final float right = cropWindowController.right;
            final float bottom = cropWindowController.bottom;
            mPressedCropWindowEdgeSelector = CatchEdgeUtil.getPressedHandle(x, y, left, top, right, bottom, mScaleRadius);
            if (mPressedCropWindowEdgeSelector == null) {
                cropWindowController.islock = false;
                continue;
            }
            // A touch on an unselected window only selects it and drops the handle, so a drag
            // needs a second touch-down; on an already selected window the handle is kept and the
            // touch-to-handle offset is stored for moves.
            if (!cropWindowController.islock){
                mPressedCropWindowEdgeSelector = null;
                cropWindowController.islock = true;
                mCurrentController = cropWindowController;
            }else {
                // Calculate the offset from the touch to the center of the handle
                CatchEdgeUtil.getOffset(mPressedCropWindowEdgeSelector, x, y, left, top, right, bottom,mTouchOffset);
            }
            break;
        }

        // Windows below the hit one were not visited above, so this clears their selection and
        // leaves at most mCurrentController selected. If no window was hit, every window ends up
        // unselected and no handle is pressed.
        for (int i=0;i<cropWindowControllers.size();i++){
            if (cropWindowControllers.get(i)!=mCurrentController){
                cropWindowControllers.get(i).islock = false;
            }
        }
        invalidate();
    }

    private void onActionUp()
    {
        if (mPressedCropWindowEdgeSelector != null)
        {
            // Since a handle is kept only for an already selected window, deletion needs the
            // window selected first; any release from its top-right handle, even after a drag,
            // removes it.
            if (mPressedCropWindowEdgeSelector== CropWindowEdgeSelector.TOP_RIGHT && mCurrentController.canDelete ){
                cropWindowControllers.remove(mCurrentController);
            }
            mPressedCropWindowEdgeSelector = null;
            invalidate();
        }

    }

    private void onActionMove(float x, float y)
    {
        // Adds the stored touch offset so the handle tracks where it was grabbed rather than
        // jumping to the finger, then redraws. Nothing happens unless a handle was kept on
        // touch-down.
        if (mPressedCropWindowEdgeSelector != null && mCurrentController!=null) {
            mPressedCropWindowEdgeSelector.updateCropWindow(x + mTouchOffset.x, y + mTouchOffset.y, mBitmapRect, mCurrentController, mCurCropType);
            invalidate();
        }
    }

    /**
     * Adds a deletable non-crop window in the top-left 30% by 20% of a freshly read image rect and
     * makes it the only selected window, without updating mBitmapRect. E.g. an image rect
     * (0,100)-(1000,600) gives (0,100)-(300,200). The 720 and 1280 fallbacks feed only the inset
     * sizes.
     */
    public void addcontroller(){
        RectF bitmaprect = getBitmapRect();
        float width = bitmaprect.width();
        if (width == 0) {
            width = 720;
        }
        float height = bitmaprect.height();
        if (height == 0) {
            height = 1280;
        }
        leftPadding = 0;
        rightPadding = (float) (width * 0.7);
        topPadding = 0;
        bottomPadding = (float) (height*0.8);

        CropWindowController resController = new CropWindowController();
        resController.left = bitmaprect.left+ leftPadding;
        resController.top = bitmaprect.top+ topPadding;
        resController.right = bitmaprect.right-rightPadding;
        resController.bottom =bitmaprect.bottom-bottomPadding;


        for (int i=0;i<cropWindowControllers.size();i++){
            cropWindowControllers.get(i).islock = false;
        }
        mCurrentController = resController;
        resController.islock = true;
        cropWindowControllers.add(resController);
        invalidate();
    }


    /**
     * Maps the crop edges reported by Edge from view pixels into sourceImage by adding any
     * off-screen translation and dividing by the matrix scale. E.g. scale 0.5, translation -40 and
     * left edge 100 give cropX = (40+100)/0.5 = 280. It reads Edge, not the window list.
     */
    public Bitmap getCroppedImage(Bitmap sourceImage, int width, int height) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);

        // Scale factors of the image matrix.
        float x0 = values[Matrix.MSCALE_X];
        float y0 = values[Matrix.MSCALE_Y];

        // Offset of the image when it is translated out of the view.
        float x1 = values[Matrix.MTRANS_X];
        // Only a negative translation, meaning the image is partly scrolled off the view, adds to
        // the offset; a positive one counts as 0.
        if (x1 < 0) {
            x1 = Math.abs(x1);
        }else {
            x1 = 0;
        }
        float y1 = values[Matrix.MTRANS_Y];
        if (y1 < 0) {
            y1 = Math.abs(y1);
        }else {
            y1 = 0;
        }
        cropX= (x1 + Edge.LEFT.getCoordinate()) / x0;
        cropY = (y1 + Edge.TOP.getCoordinate()) / y0;

        float desiredWidth =  Edge.getWidth() / x0;
        float desiredHeight= Edge.getHeight() / y0;
        float x = cropX;
        float y = cropY;
        // Width and height are capped so the region ends inside sourceImage; the int casts
        // truncate toward zero.
        float w = Math.min(desiredWidth,(sourceImage.getWidth() - x));
        float h = Math.min(desiredHeight,(sourceImage.getHeight() - y));
        return Bitmap.createBitmap(sourceImage, (int) x, (int) y, (int) w, (int) h);
    }

    public float getCropY() {
        return cropY;
    }

    public float getCropX() {
        return cropX;
    }


    /**
     * Refreshes the image rect, stores the type for later drags and moves the current window to
     * that type's default place; the free type leaves the window where it is.
     */
    public void serCropType(int forceType){
        mBitmapRect = getBitmapRect();
        mCurCropType = forceType;
        cropAreaDefault(forceType);
        invalidate();
    }

    /**
     * CROP_HOR_BOX gives a centered strip 80% of the image width and 20% of its height, and
     * CROP_VER_BOX gives 20% width by 80% height. E.g. a 1000x500 image rect at the origin gives
     * (100,200)-(900,300) for CROP_HOR_BOX.
     */
    private void cropAreaDefault(int cropType) {
        RectF bitmaprect = mBitmapRect;
        switch (cropType){
            case CROP_FREER_BOX:
                break;
            case CROP_HOR_BOX:
                mCurrentController.left =(float) (bitmaprect.left + bitmaprect.width()*0.1);
                mCurrentController.right =(float) (bitmaprect.left + bitmaprect.width() - bitmaprect.width()*0.1);
                mCurrentController.top =(float) (bitmaprect.top + bitmaprect.height()*0.4);
                mCurrentController.bottom =(float) (bitmaprect.top + bitmaprect.height() - bitmaprect.height()*0.4);
                break;
            case CROP_VER_BOX:
                mCurrentController.left =(float) (bitmaprect.left + bitmaprect.width() * 0.4);
                mCurrentController.right =(float) (bitmaprect.left + bitmaprect.width() - bitmaprect.width() *0.4);
                mCurrentController.top =(float) (bitmaprect.top + bitmaprect.height()*0.1);
                mCurrentController.bottom =(float) (bitmaprect.top + bitmaprect.height() - bitmaprect.height()*0.1);
                break;
        }
    }


    /**
     * Cleared by the first onLayout so the default window is built only once.
     */
    boolean isFirstCreate = true;
    /**
     * Replaces all windows with one selected, non-deletable crop window spanning the full width
     * and inset 20% of the height at top and bottom, then redraws.
     */
    public void videocrop(){
        mBitmapRect = getBitmapRect();
        initCropWindow(mBitmapRect);
        invalidate();
    }


    /**
     * E.g. an image rect (0,0)-(720,1280) gives a window (0,256)-(720,1024).
     */
    private void initCropWindow(RectF bitmaprect) {
        float height = bitmaprect.height();
        if (height == 0) {
            height = 1280;
        }
        leftPadding =0;
        rightPadding=0;
        topPadding = height * 0.2f;
        bottomPadding =topPadding;

        cropWindowControllers.clear();
        CropWindowController resController = new CropWindowController();
        resController.left = bitmaprect.left+ leftPadding;
        resController.top = bitmaprect.top+ topPadding;
        resController.right = bitmaprect.right-rightPadding;
        resController.bottom =bitmaprect.bottom-bottomPadding;
        resController.islock = true;
        resController.isCrop = true;
        resController.canDelete = false;
        mCurrentController = resController;
        cropWindowControllers.add(resController);
    }


    /**
     * Replaces all windows with the single default non-crop window and redraws.
     */
    public void videodelogo(){
        mBitmapRect = getBitmapRect();
        initDelogoBlur(mBitmapRect);
        invalidate();
    }


    /**
     * Builds the same top-left 30% by 20% window as addcontroller, but clears the list first and
     * marks the window non-deletable, so it never shows the delete icon.
     */
    private void initDelogoBlur(RectF bitmaprect){
        float width = bitmaprect.width();
        if (width == 0) {
            width = 720;
        }
        float height = bitmaprect.height();
        if (height == 0) {
            height = 1280;
        }
        leftPadding = 0;
        rightPadding = (float) (width * 0.7);
        topPadding = 0;
        bottomPadding = (float) (height*0.8);
        cropWindowControllers.clear();
        CropWindowController resController = new CropWindowController();
        resController.left = bitmaprect.left+ leftPadding;
        resController.top = bitmaprect.top+ topPadding;
        resController.right = bitmaprect.right-rightPadding;
        resController.bottom =bitmaprect.bottom-bottomPadding;
        resController.islock = true;
        resController.canDelete = false;
        mCurrentController = resController;
        cropWindowControllers.add(resController);
    }


    /**
     * Same reset as videodelogo, but the change shows only after the caller or a later event
     * triggers a draw.
     */
    public void videoDelogoNoInvalidate(){
        mBitmapRect = getBitmapRect();
        initDelogoBlur(mBitmapRect);
    }


    /**
     * One bitmap-pixel Rect per window, in list order; each entry is null when the drawable is not
     * a BitmapDrawable.
     */
    public List<Rect> getImageRect(){
        List<Rect> list = new ArrayList<>();
        for (int i=0;i<cropWindowControllers.size();i++){
            list.add(getImageRect(cropWindowControllers.get(i)));
        }
        return list;
    }


    /**
     * Scales the paddings by one factor, bitmap width over the layout-params width, on both axes,
     * so it requires an exact positive layout width. E.g. a 1440-wide bitmap in a 720 layout gives
     * factor 2, so a left padding of 50 view pixels becomes 100. Each side is then clamped to the
     * range 1 to size-1.
     */
    public Rect getImageRect(CropWindowController controller){
        Drawable drawable = getDrawable();
        if (drawable!=null && drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            float bw =  bitmap.getWidth();
            float bh = bitmap.getHeight();
            float widthBit = bw / getLayoutParams().width;
            float left = getLeftPadding(controller)*widthBit;
            float top = getTopPadding(controller)*widthBit;
            float right = bw-getRightPadding(controller)*widthBit;
            float bottom = bh-getBottomPadding(controller)*widthBit;
            if (left<=0){
                left = 1;
            }
            if (top<=0){
                top = 1;
            }
            if (right>=bw){
                right = bw - 1;
            }
            if (bottom>=bh){
                bottom = bh - 1;
            }
            return new Rect((int) left, (int) top, (int) right, (int) bottom);
        }
        return null;
    }

    public int getCropNum(){
        return cropWindowControllers.size();
    }

}
