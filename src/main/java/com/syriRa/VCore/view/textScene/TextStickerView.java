/*
 * A custom view that keeps an ordered list of overlay controllers, draws them in list order and
 * turns touches into selecting, moving, rotating, zooming, mirroring, deleting and reordering the
 * selected one. List order is also z-order: the last entry is drawn on top and is tried first when
 * a touch picks a controller. ACTION_DOWN picks a mode from the handle of the selection that was
 * hit, mostly committed through a short Handler delay. ACTION_MOVE applies the drag for that mode,
 * and ACTION_UP or ACTION_CANCEL fires the matching listener and returns to idle. Edits set a
 * dirty flag read through isChangedAfterSave, and the save methods turn controllers into
 * TextControllerInfo objects, optionally with a rendered bitmap file.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.tools.BitmapUtils;

import java.util.ArrayList;

public class TextStickerView extends View {

    /**
     * The double-click, single-click and choose listeners all use this shape. The controller
     * argument can be null, for example when a tap on empty space deselects.
     */
    public interface TextClickListener {
        void onTextClick(View view, TextBaseController controller);
    }

    /**
     * Each handle callback fires on ACTION_UP of a tap that started on that handle. onDelete is
     * also fired by deleteView and deleteCurrentController.
     */
    public interface OnHelperBoxClickListener {
        void onDelete(TextBaseController controller);

        void onSetTop(TextBaseController controller);

        void onAddOne(TextBaseController controller);

        void onLocked(TextBaseController controller);
    }

    private OnHelperBoxClickListener helperBoxClickListener;

    /**
     * 当前模式：移动、缩放、旋转
     */
    private static final int DELETE_MODE = 5;
    /**
     * The mode values only need to be distinct. mCurrentMode is compared against them in
     * ACTION_MOVE and ACTION_UP, and most modes are entered through a Handler runnable posted on
     * ACTION_DOWN.
     */
    private static final int SET_TOP_MODE = 9;
    private static final int ROTATE_MODE = 6;
    /**
     * INTENT_EDIT_MODE marks a first tap inside the help box. A second down while it still holds
     * becomes INTENT_EDIT_MODE2, which ACTION_UP reports as a double click.
     */
    private static final int INTENT_EDIT_MODE = 7;
    private static final int ZOOM_MODE = 8;
    private static final int IDLE_MODE = 2;
    private static final int MOVE_MODE = 3;
    private static final int INTENT_EDIT_MODE2 = 10;
    private static final int CHOOSE_PIC_VIDEO_MODE = 11;
    private static final int ADD_ONE_MODE = 12;
    private static final int LOCKED_MODE = 13;
    /**
     * Both the touch code and delayed runnables on mHandler write this field. A pending runnable
     * could overwrite a mode set directly, which is why each branch removes callbacks before
     * posting.
     */
    private int mCurrentMode = IDLE_MODE;

    /**
     * 上一次触摸屏幕的位置
     */
    private float last_x = 0;
    /**
     * Holds the previous pointer position for MOVE and ROTATE deltas. When a rotate or choose
     * handle is pressed, it is seeded with the rotate rect's center instead of the touch point.
     */
    private float last_y = 0;
    /**
     * The touch point and text rect width are captured when the zoom handle is pressed. updateZoom
     * gets these fixed start values with every new pointer position, not incremental deltas.
     */
    private float mFirstX;
    private float mFirstY;
    private float mTextRectWidth;
    /**
     * Last view width seen by onDraw; it stays zero until the first draw.
     */
    private int canvasWidth = 0;

    /**
     * 当前正在被操作的对象
     */
    private final ArrayList<TextBaseController> mTextControllers = new ArrayList<>();
    /**
     * Selected controller, or null. Edits, deletes and handle taps act on it, and the selection
     * methods show its help box.
     */
    private TextBaseController mCurrentTextController;

    /**
     * 是否在保存图片后还编辑了界面
     */
    private boolean isChangedAfterSave;
    /**
     * 双点监听器
     */
    private TextClickListener mTextClickListener;
    /**
     * 单点监听器
     */
    private TextClickListener mTextSingleClickListener;
    /**
     * 选择图片/视频监听器
     */
    private TextClickListener mChooseClickListener;

    /**
     * 是否在保存信息的时候生成图片
     */
    private boolean isSetInfoPic = false;
    /**
     * 是否显示X方向的线段
     */
    private boolean isShowXLine = false;
    /**
     * 是否显示Y方向的线段
     */
    private boolean isShowYLine = false;
    /**
     * 是否显示虚线
     */
    private boolean isShowDashLine = false;
    private float dashStartX;
    private float dashStartY;
    private float dashEndX;
    private float dashEndY;
    private Paint linePaint;
    private Paint dashPaint;
    /**
     * When true, onDraw requests another draw at its end, so the view redraws continuously.
     */
    private boolean autoRefresh = true;
    /**
     * A no-argument Handler binds to the constructing thread's looper. It is used to switch modes
     * after a short delay, and removeCallbacksAndMessages(null) drops every pending switch.
     */
    private final Handler mHandler = new Handler();
    /**
     * Decides whether a locked selection keeps its help box after ACTION_DOWN. It is read before
     * showHelpBox(true), so it reflects the box's earlier status.
     */
    private boolean enableShowHelperBox = true;
    /**
     * Set by release. onDraw checks it before and during the controller loop, so released
     * controllers are not drawn.
     */
    private boolean isRelease = false;


    public TextStickerView(Context context) {
        super(context);
        // All three constructors do the same setup, so the paints exist before the first onDraw
        // whichever constructor inflation uses.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initLinePaint();
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initLinePaint();
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initLinePaint();
    }

    /**
     * Renders this one controller alone onto a new ARGB_8888 bitmap the size of the view, then
     * stores the view size and cached file path in info. The view must already be laid out,
     * because Bitmap.createBitmap throws for a zero width or height.
     */
    private void createPic(TextBaseController textBaseController, TextControllerInfo info) {
        info.setRealWidth(getWidth());
        info.setRealHeight(getHeight());
        Bitmap destBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(destBitmap);
        textBaseController.drawText(canvas1);
        canvas1.save();
        canvas1.restore();
        String nativePhotoPath = BitmapUtils.compressToCacheFile(destBitmap);
        info.setBitmapPath(nativePhotoPath);
    }

    /**
     * linePaint is a solid 2px stroke for the center guide lines. dashPaint is a 4px anti-aliased
     * stroke dashed 12 on, 8 off, used for the link between the first two controllers.
     */
    private void initLinePaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#f50d86"));
        linePaint.setStrokeWidth(2);

        dashPaint = new Paint();
        dashPaint.setColor(getResources().getColor(R.color.color_f50d86));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        dashPaint.setStrokeWidth(4);
        dashPaint.setAntiAlias(true);

    }

    /**
     * Only these three controller types get a rendered bitmap, and each branch does the same
     * thing. Any other type leaves the info without a bitmap path.
     */
    private void setInfoPic(TextBaseController controller, TextControllerInfo info) {
        if (controller instanceof RichTextController) {
            createPic(controller, info);
        } else if (controller instanceof TextController) {
            createPic(controller, info);
        } else if (controller instanceof PhotoController) {
            createPic(controller, info);
        }
    }

    /**
     * The new controller is appended to the list end, so it is drawn on top and hit-tested first.
     * It becomes the selection with its help box shown, and the previous selection's box is
     * hidden.
     */
    public void addTextController(TextBaseController textController) {
        if (mCurrentTextController != null) {
            mCurrentTextController.showHelpBox(false);
        }
        mCurrentTextController = textController;
        mCurrentTextController.showHelpBox(true);
        mTextControllers.add(mCurrentTextController);
        isChangedAfterSave = true;
    }

    /**
     * Same as the appending overload, but inserts at position, which must be between 0 and size or
     * ArrayList.add throws. An index below the end places it under every later entry.
     */
    public void addTextController(int position, TextBaseController textController) {
        if (mCurrentTextController != null) {
            mCurrentTextController.showHelpBox(false);
        }
        mCurrentTextController = textController;
        mCurrentTextController.showHelpBox(true);
        mTextControllers.add(position, mCurrentTextController);
        isChangedAfterSave = true;
    }

    /**
     * 改变所有文字的样式
     */
    public void changeAllTextStyle(ShotImageTextStyle textStyle, Paint.Align textAlign) {
        // Only plain TextController entries are restyled; every other type is skipped. The dirty
        // flag is set only if at least one entry matched.
        for (TextBaseController ctrl : mTextControllers) {
            if (ctrl instanceof TextController) {
                TextController textCtrl = (TextController) ctrl;
                textCtrl.changeTextStyle(textStyle, textAlign);
                isChangedAfterSave = true;
            }
        }
    }

    /**
     * Drops every controller and the selection. The dirty flag keeps its current value.
     */
    public void clear() {
        mCurrentTextController = null;
        mTextControllers.clear();
        invalidate();
    }

    /**
     * Hides the selection's help box and deselects it; the list is not changed.
     */
    public void clearAllFocus() {
        if (mCurrentTextController != null) {
            mCurrentTextController.showHelpBox(false);
            mCurrentTextController = null;
        }
    }

    /**
     * Theme controllers are collected first and removed afterwards, because removing inside the
     * for-each would throw ConcurrentModificationException. A selected theme controller is
     * deselected as well.
     */
    public void clearThemeController() {
        ArrayList<TextBaseController> array = new ArrayList<>();
        for (TextBaseController controller : mTextControllers) {
            if (controller.isTheme()) {
                array.add(controller);
            }
        }
        mTextControllers.removeAll(array);
        if (mCurrentTextController != null && mCurrentTextController.isTheme) {
            mCurrentTextController = null;
        }

        invalidate();
    }

    /**
     * 删除当前控制器
     */
    public boolean deleteCurrentController() {
        // Returns whether the selected controller was found in the list. The listener still
        // receives the controller after its removal. With nothing selected, the method only
        // redraws and returns false.
        boolean result = false;
        if (mCurrentTextController != null) {
            result = mTextControllers.remove(mCurrentTextController);
            if (helperBoxClickListener != null) {
                helperBoxClickListener.onDelete(mCurrentTextController);
            }
            isChangedAfterSave = true;
            mCurrentTextController = null;
            mCurrentMode = IDLE_MODE;
        }
        invalidate();
        return result;
    }

    /**
     * 删除动作
     */
    public void deleteView() {
        // A TITLE-type rich text is kept in place and only emptied, with no description and no
        // word styles. Every other controller is removed. The listener is told in both cases. With
        // no selection, remove(null) finds nothing and onDelete receives null.
        if (mCurrentTextController instanceof RichTextController) {
            ShotImageTextStyle style = ((RichTextController) mCurrentTextController).getTextStyle();
            if(ShotImageTextStyle.Type.TITLE.equals(style.getType())){
                style.setPhotoDesc("");
                style.setWordStyles(new ArrayList<>());
                ((RichTextController) mCurrentTextController).edit(style, ((RichTextController) mCurrentTextController).getmTextAlign());
            }else {
                mTextControllers.remove(mCurrentTextController);
            }
        } else {
            mTextControllers.remove(mCurrentTextController);
        }

        if (helperBoxClickListener != null) {
            helperBoxClickListener.onDelete(mCurrentTextController);
        }
        isChangedAfterSave = true;
        mCurrentTextController = null;
        mCurrentMode = IDLE_MODE;
    }

    /**
     * 绘制文本
     */
    public synchronized void drawText(Canvas canvas) {
        // Draws every controller through drawText, including those that onDraw skips as locked and
        // hidden, and adds no guide lines or dash link. The method is synchronized on the view.
        for (TextBaseController controller : mTextControllers) {
            controller.drawText(canvas);
        }
    }

    public void editCropPicController(Rect rect) {
        // Only the two crop types accept a crop rect; any other selection, or none, leaves state
        // unchanged.
        if (mCurrentTextController != null) {
            if (mCurrentTextController instanceof CropPicVideoController) {
                ((CropPicVideoController) mCurrentTextController).setCropRect(rect);
                isChangedAfterSave = true;
            } else if (mCurrentTextController instanceof MaskCropPicVideoController) {
                ((MaskCropPicVideoController) mCurrentTextController).setCropRect(rect);
                isChangedAfterSave = true;
            }
        }
    }


    public void editMaskControllerAlpha(float alpha) {
        // Applies the same alpha to every mask controller in the list, not only to the selected
        // one.
        for (TextBaseController controller : mTextControllers) {
            if (controller instanceof MaskCropPicVideoController) {
                ((MaskCropPicVideoController) controller).setAlpha(alpha);
                isChangedAfterSave = true;
            }
        }
    }

    /**
     * 编辑文本信息
     */
    public void editRichTextController(ShotImageTextStyle textStyle, Paint.Align textAlign) {
        // Nothing happens, and the dirty flag stays as it was, unless the selection is a
        // RichTextController.
        if (mCurrentTextController != null && mCurrentTextController instanceof RichTextController) {
            ((RichTextController) mCurrentTextController).edit(textStyle, textAlign);
            isChangedAfterSave = true;
        }
    }

    /**
     * 编辑标签文字
     */
    public void editTagController(TagTextInfoBean newBeanFont, TagTextInfoBean newBeanGb_title, TagTextInfoBean newBeanHb_content, ShotImageTextStyle tagTextStyleFont,
                                  ShotImageTextStyle tagTextStyleGb_title, ShotImageTextStyle tagTextStyleHb_content, String title) {
        if (mCurrentTextController != null && mCurrentTextController instanceof TagController) {
            ((TagController) mCurrentTextController).edit(newBeanFont, newBeanGb_title, newBeanHb_content, tagTextStyleFont, tagTextStyleGb_title, tagTextStyleHb_content, title);
            isChangedAfterSave = true;
        }
    }

    /**
     * 编辑文本信息
     */
    public void editTextController(String text, ShotImageTextStyle textStyle, Paint.Align textAlign) {
        if (mCurrentTextController != null && mCurrentTextController instanceof TextController) {
            ((TextController) mCurrentTextController).edit(text, textStyle, textAlign);
            isChangedAfterSave = true;
        }
    }

    public ArrayList<AnimateParam> getAnimateParmList() {
        ArrayList<AnimateParam> animateParmList = new ArrayList<>();

        // Collects the animateParam of rich text controllers only, in z-order from bottom to top.
        for (TextBaseController ctrl : mTextControllers) {
            if (ctrl instanceof RichTextController) {
                animateParmList.add(ctrl.animateParam);
            }
        }
        return animateParmList;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCurGifSize() {
        int size = 0;
        for (TextBaseController controller : mTextControllers) {
            if (controller.isGif()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Counts every controller that is not a video, so gifs, text and tags all count as pictures.
     * getCurPicSize plus getCurVideoSize therefore equals getCurSize.
     */
    public int getCurPicSize() {
        int size = 0;
        for (TextBaseController controller : mTextControllers) {
            size += controller.isVideo() ? 0 : 1;
        }
        return size;
    }

    public int getCurSize() {
        return mTextControllers.size();
    }

    public int getCurVideoSize() {
        int size = 0;
        for (TextBaseController controller : mTextControllers) {
            size += controller.isVideo() ? 1 : 0;
        }
        return size;
    }

    public TextControllerInfo getCurrentInfo() {
        // Requires a selection; when mCurrentTextController is null, this saveInfo call throws
        // NullPointerException.
        TextControllerInfo info = mCurrentTextController.saveInfo();
        if (isSetInfoPic) {
            setInfoPic(mCurrentTextController, info);
        }
        return info;
    }

    public TextBaseController getCurrentTextController() {
        return mCurrentTextController;
    }

    public float getMaskControllerAlpha() {
        // Returns the alpha of the first mask controller in list order, or 1 when there is none.
        // After editMaskControllerAlpha, all masks share one value.
        for (TextBaseController controller : mTextControllers) {
            if (controller instanceof MaskCropPicVideoController) {
                return ((MaskCropPicVideoController) controller).getAlpha();
            }
        }
        return 1f;
    }

    /**
     * 获取所有富文本控制器的信息
     */
    public ArrayList<TextControllerInfo> getRichTextControllerInfos() {
        ArrayList<TextControllerInfo> infos = new ArrayList<>();
        for (TextBaseController ctrl : mTextControllers) {
            if (ctrl instanceof RichTextController) {
                infos.add(ctrl.saveInfo());
            }
        }
        return infos;
    }

    /**
     * 获取所有富文本的文字列表
     */
    public ArrayList<String> getRichTextList() {
        ArrayList<String> textList = new ArrayList<>();
        for (TextBaseController ctrl : mTextControllers) {
            if (ctrl instanceof RichTextController) {
                textList.add(((RichTextController) ctrl).getText());
            }
        }
        return textList;
    }

    public int getSelectId() {
        // The selection's list index is also its z-order. The result is -1 both when nothing is
        // selected and when the selection is no longer in the list.
        if (mCurrentTextController != null) {
            return mTextControllers.indexOf(mCurrentTextController);
        }
        return -1;
    }

    /**
     * 得到所有文本样式
     */
    public ArrayList<TextControllerInfo> getTextControllerInfos() {
        // Produces one info per controller in z-order. When isSetInfoPic is set, each supported
        // controller also costs one view-sized bitmap and one cached file write.
        ArrayList<TextControllerInfo> infos = new ArrayList<>();
        for (TextBaseController controller : mTextControllers) {
            TextControllerInfo info = controller.saveInfo();
            if (isSetInfoPic) {
                setInfoPic(controller, info);
            }
            infos.add(info);
        }

        return infos;
    }

    /**
     * Returns the field itself, so changes made by callers directly alter drawing and hit-testing.
     */
    public ArrayList<TextBaseController> getmTextControllers() {
        return mTextControllers;
    }

    public boolean isChangedAfterSave() {
        return isChangedAfterSave;
    }

    public boolean isShowDashLine() {
        return isShowDashLine;
    }

    /**
     * 移动对应的控制器
     */
    public void moveView(TextBaseController controller, float delX, float delY) {
        // Guide line flags are computed from the position before this delta is applied.
        // updateLayoutPos then receives the delta together with the view size.
        if (controller != null) {
            isShowXLine = controller.detectInCenterX(getWidth());
            isShowYLine = controller.detectInCenterY(getHeight());
            controller.updateLayoutPos(delX, delY, getWidth(), getHeight());
            isChangedAfterSave = true;
        }
        // Redraws even when controller is null, which ACTION_MOVE can pass if the selection was
        // cleared.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRelease) return;
        // Clears no flags and sets anti-aliasing and bitmap filtering for every paint drawn on
        // this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


        // The X flag draws a vertical line at half the width. The Y flag below draws a horizontal
        // line at half the height.
        if (isShowXLine) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        }

        if (isShowYLine) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
        }

        for (TextBaseController controller : mTextControllers) {
            // Rechecked inside the loop so that a release during drawing stops any further
            // controller draws.
            if (isRelease) return;
            // Locked-and-hidden controllers are skipped unless they are temporarily shown; null
            // entries are passed over.
            if (controller != null && (!controller.isLockAndHide() || controller.isTempShow())) {
                controller.onDraw(canvas);
            }
        }
        canvasWidth = getWidth();
        // The dashed link joins the layout points of the first two controllers. While it is shown,
        // both must be StandardController instances, or the cast throws ClassCastException.
        if (isShowDashLine && mTextControllers.size() >= 2) {
            canvas.drawLine(((StandardController) mTextControllers.get(0)).getLayoutX(), ((StandardController) mTextControllers.get(0)).getLayoutY(), ((StandardController) mTextControllers.get(1)).getLayoutX(), ((StandardController) mTextControllers.get(1)).getLayoutY(), dashPaint);
        }

        // Requesting a draw from inside onDraw schedules the next frame, giving a continuous loop
        // until setAutoRefresh(false).
        if (autoRefresh) {
            invalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is the default return value; it is replaced with true when a down hits
        // something.
        boolean result = super.onTouchEvent(event);
        // getAction keeps pointer-index bits, so a second finger's down and up events match no
        // case and fall to default.
        int actionMasked = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:

                if (mCurrentTextController == null) {
                    // With nothing selected, the loop walks from the list end so the topmost
                    // controller under the finger wins. Move mode starts only 100 ms later, so
                    // ACTION_MOVE events in between are ignored.
                    for (int i = mTextControllers.size() - 1; i >= 0; i--) {
                        TextBaseController controller = mTextControllers.get(i);
                        if (controller.detectInHelpBox(x, y)) {
                            // The status is read before showHelpBox(true), so the lock handling
                            // after this block decides from whether the box was already showing.
                            enableShowHelperBox = controller.getShowHelpBoxStatus();
                            controller.showHelpBox(true);
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrentMode = MOVE_MODE;
                                }
                            }, 100);
                            last_x = x;
                            last_y = y;
                            mCurrentTextController = controller;
                            result = true;
                            break;
                        }
                    }
                } else {


                    // True for an unlocked selection. For a locked one, it keeps the box only if
                    // the box was already showing.
                    enableShowHelperBox = !mCurrentTextController.isLock() || mCurrentTextController.getShowHelpBoxStatus();

                    // A delete happens only if the finger lifts within 200 ms. ACTION_UP removes
                    // callbacks first, so a quick tap reaches the DELETE branch, but holding for
                    // 300 ms lets the runnable reset the mode to IDLE and nothing is deleted.
                    if (!mCurrentTextController.isLock() && mCurrentTextController.detectInDelete(x, y)) {
                        mCurrentTextController.showHelpBox(true);
                        mCurrentMode = DELETE_MODE;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = IDLE_MODE;
                            }
                        }, 200);
                        result = true;

                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInSetTop(x, y)) {
                        // Set-top mode is entered at once, and the runnable sets the same mode
                        // again. Since ACTION_UP removes callbacks, the tap is acted on however
                        // long it was held.
                        mCurrentTextController.showHelpBox(true);
                        mCurrentMode = SET_TOP_MODE;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = SET_TOP_MODE;
                            }
                        }, 200);
                        result = true;

                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInRotate(x, y)) {
                        // Rotation deltas start from the rotate rect's center, so the first
                        // ACTION_MOVE delta is the finger's offset from that center.
                        last_x = mCurrentTextController.getRotateDstRect().centerX();
                        last_y = mCurrentTextController.getRotateDstRect().centerY();
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = ROTATE_MODE;
                            }
                        }, 100);
                        result = true;
                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInChoose(x, y)) {
                        // Choose mode is reached only if the finger stays down at least 100 ms. An
                        // earlier lift removes the pending runnable, and ACTION_UP then finds no
                        // choose mode.
                        last_x = mCurrentTextController.getRotateDstRect().centerX();
                        last_y = mCurrentTextController.getRotateDstRect().centerY();
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = CHOOSE_PIC_VIDEO_MODE;
                            }
                        }, 100);
                        result = true;
                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInHelpBox(x, y)) {
                        mCurrentTextController.showHelpBox(true);
                        last_x = x;
                        last_y = y;

                        mHandler.removeCallbacksAndMessages(null);
                        // Double tap trace: the first down sets INTENT_EDIT_MODE, and a quick up
                        // keeps it with a 200 ms reset to IDLE. A second down within those 200 ms
                        // switches to INTENT_EDIT_MODE2, and its up calls performTextClick. A
                        // first press held past 100 ms becomes MOVE_MODE instead.
                        if (mCurrentMode == INTENT_EDIT_MODE) {
                            mCurrentMode = INTENT_EDIT_MODE2;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrentMode = IDLE_MODE;
                                }
                            }, 200);
                        } else {
                            mCurrentMode = INTENT_EDIT_MODE;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrentMode = MOVE_MODE;
                                }
                            }, 100);
                        }
                        result = true;

                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInZoom(x, y)) {
                        // The zoom rect's center is kept in last_x/last_y. ACTION_MOVE, however,
                        // passes updateZoom the absolute pointer along with the start point and
                        // width stored here.
                        last_x = mCurrentTextController.getZoomDstRect().centerX();
                        last_y = mCurrentTextController.getZoomDstRect().centerY();
                        mFirstX = x;
                        mFirstY = y;
                        mTextRectWidth = mCurrentTextController.getTextRectWidth();
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = ZOOM_MODE;
                            }
                        }, 100);
                        result = true;


                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInMirror(x, y)) {
                        // Mirroring acts on ACTION_DOWN itself, with no mode change or delay, and
                        // reports through the single-click listener.
                        mCurrentTextController.mirrorContent();
                        mCurrentTextController.setMirror(!mCurrentTextController.isMirror());
                        if (mTextSingleClickListener != null) {
                            mTextSingleClickListener.onTextClick(this, mCurrentTextController);
                        }
                    } else if (!mCurrentTextController.isLock() && mCurrentTextController.detectInAddOne(x, y)) {
                        // Add-one follows the set-top pattern: the mode is set at once and acted
                        // on in ACTION_UP.
                        mCurrentTextController.showHelpBox(true);
                        mCurrentMode = ADD_ONE_MODE;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = ADD_ONE_MODE;
                            }
                        }, 200);
                        result = true;

                    } else if (mCurrentTextController.isLock() && mCurrentTextController.detectInLocked(x, y)) {
                        // On a locked selection only the lock handle responds, because every
                        // earlier handle check requires an unlocked controller.
                        mCurrentTextController.showHelpBox(true);
                        mCurrentMode = LOCKED_MODE;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = LOCKED_MODE;
                            }
                        }, 100);
                        result = true;

                    } else {

                        boolean isClickOthers = false;
                        // A touch outside the selection's handles searches the list top-down
                        // again. A tap can therefore switch the selection directly to another
                        // controller, which gets move mode 100 ms later. A locked selection
                        // touched inside its own box is found again here.
                        for (int i = mTextControllers.size() - 1; i >= 0; i--) {
                            TextBaseController controller = mTextControllers.get(i);
                            if (controller.detectInHelpBox(x, y)) {
                                enableShowHelperBox = controller.getShowHelpBoxStatus();
                                controller.showHelpBox(true);
                                mCurrentTextController.showHelpBox(false);

                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurrentMode = MOVE_MODE;
                                    }
                                }, 100);
                                last_x = x;
                                last_y = y;
                                mCurrentTextController = controller;
                                isClickOthers = true;
                                result = true;
                                break;
                            }
                        }

                        // No controller was hit: the selection is dropped and the single-click
                        // listener receives null.
                        if (!isClickOthers) {
                            mCurrentTextController.showHelpBox(false);
                            mCurrentTextController = null;
                            if (mTextSingleClickListener != null) {
                                mTextSingleClickListener.onTextClick(this, null);
                            }
                        }

                    }
                }
                if (mCurrentTextController != null) {
                    // The IDLE runnable posted here has the same 100 ms delay as any MOVE runnable
                    // posted above and is queued after it. It therefore runs last, so a locked
                    // controller cannot be dragged.
                    if (mCurrentTextController.isLock() && mCurrentMode != LOCKED_MODE) {
                        mCurrentMode = IDLE_MODE;
                        mCurrentTextController.showHelpBox(true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = IDLE_MODE;
                            }
                        }, 100);
                    }
                    // A locked controller whose help box was hidden before this down ends up
                    // deselected, so a tap does not keep it selected.
                    if (mCurrentTextController.isLock()) {
                        mCurrentTextController.showHelpBox(enableShowHelperBox);
                        if (!enableShowHelperBox) {
                            mCurrentTextController = null;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is acted on only in MOVE, ROTATE and ZOOM modes, and only after the
                // delayed runnable has set them. Every move event is still consumed.
                if (mCurrentMode == MOVE_MODE) {
                    mCurrentMode = MOVE_MODE;
                    float delX = x - last_x;
                    float delY = y - last_y;
                    moveView(mCurrentTextController, delX, delY);
                    last_x = x;
                    last_y = y;
                } else if (mCurrentMode == ROTATE_MODE) {
                    mCurrentMode = ROTATE_MODE;
                    float delX = x - last_x;
                    float delY = y - last_y;
                    if (mCurrentTextController != null) {
                        mCurrentTextController.updateRotateAndZoom(delX, delY);
                        isChangedAfterSave = true;
                    }
                    invalidate();
                    last_x = x;
                    last_y = y;
                } else if (mCurrentMode == ZOOM_MODE) {
                    mCurrentMode = ZOOM_MODE;
                    if (mCurrentTextController != null) {
                        mCurrentTextController.updateZoom(x, y, mFirstX, mFirstY, mTextRectWidth);
                        isChangedAfterSave = true;
                    }
                    invalidate();
                    last_x = x;
                    last_y = y;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Pending mode switches are dropped first, so the mode acted on below is the one
                // held at the moment of lift. A cancel is forced to IDLE, so no handle action
                // runs.
                mHandler.removeCallbacksAndMessages(null);
                if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    mCurrentMode = IDLE_MODE;
                }

                // Same deletion rule as deleteView: a TITLE rich text is emptied, and anything
                // else is removed.
                if (mCurrentMode == DELETE_MODE) {

                    if (mCurrentTextController instanceof RichTextController) {
                        ShotImageTextStyle style = ((RichTextController) mCurrentTextController).getTextStyle();
                        if(ShotImageTextStyle.Type.TITLE.equals(style.getType())){
                            style.setPhotoDesc("");
                            style.setWordStyles(new ArrayList<>());
                            ((RichTextController) mCurrentTextController).edit(style, ((RichTextController) mCurrentTextController).getmTextAlign());
                        }else {
                            mTextControllers.remove(mCurrentTextController);
                        }
                    } else {
                        mTextControllers.remove(mCurrentTextController);
                    }

                    if (helperBoxClickListener != null) {
                        helperBoxClickListener.onDelete(mCurrentTextController);
                    }
                    isChangedAfterSave = true;
                    mCurrentTextController = null;
                    mCurrentMode = IDLE_MODE;

                } else if (mCurrentMode == SET_TOP_MODE) {
                    if (helperBoxClickListener != null) {
                        // The listener runs before the reorder, so getSelectId inside it still
                        // returns the old position.
                        helperBoxClickListener.onSetTop(mCurrentTextController);
                    }
                    setCurrentTop();
                    mCurrentMode = IDLE_MODE;
                } else if (mCurrentMode == INTENT_EDIT_MODE) {
                    // A single tap in the help box ends here. The mode stays INTENT_EDIT_MODE for
                    // 200 ms, so a second down can turn it into a double click.
                    mCurrentMode = INTENT_EDIT_MODE;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentMode = IDLE_MODE;
                        }
                    }, 200);
                } else if (mCurrentMode == INTENT_EDIT_MODE2) {
                    performTextClick(mCurrentTextController);
                    mCurrentMode = IDLE_MODE;
                } else if (mCurrentMode == CHOOSE_PIC_VIDEO_MODE) {
                    if (mChooseClickListener != null) {
                        mChooseClickListener.onTextClick(this, mCurrentTextController);
                    }
                    mCurrentMode = IDLE_MODE;
                } else if (mCurrentMode == ADD_ONE_MODE) {
                    if (helperBoxClickListener != null) {
                        helperBoxClickListener.onAddOne(mCurrentTextController);
                    }
                    mCurrentMode = IDLE_MODE;
                } else if (mCurrentMode == LOCKED_MODE) {
                    if (helperBoxClickListener != null) {
                        helperBoxClickListener.onLocked(mCurrentTextController);
                    }
                    mCurrentMode = IDLE_MODE;
                } else {
                    mCurrentMode = IDLE_MODE;
                }
                isShowXLine = false;
                isShowYLine = false;
                // Every branch above leaves the mode at IDLE_MODE or INTENT_EDIT_MODE. With a
                // listener set, this therefore fires on each up or cancel, with null after a
                // delete or deselect.
                if (mTextSingleClickListener != null && (mCurrentMode == IDLE_MODE || mCurrentMode == INTENT_EDIT_MODE)) {
                    mTextSingleClickListener.onTextClick(this, mCurrentTextController);
                }
                invalidate();
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    public void performTextClick(TextBaseController mCurrentTextController) {
        if (mTextClickListener != null) {
            mTextClickListener.onTextClick(this, mCurrentTextController);
        }
    }

    public void release() {
        // The view is marked released before its controllers are, so a draw running meanwhile
        // stops at its next check. The controllers stay in the list.
        isRelease = true;
        for (TextBaseController controller : mTextControllers) {
            controller.release();
        }
    }

    public void removeTextController(TextBaseController control) {
        // Matches by identity and breaks right after removing, which keeps the for-each from
        // throwing ConcurrentModificationException. The selection is also cleared if it was this
        // controller.
        for (TextBaseController ctrl : mTextControllers) {
            if (ctrl == control) {
                mTextControllers.remove(ctrl);
                break;
            }
        }

        if (mCurrentTextController == control) {
            mCurrentTextController = null;
        }
    }

    /**
     * Passing false ends the self-invalidating draw loop in onDraw; true restarts it on the next
     * draw.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setChangedAfterSave(boolean changedAfterSave) {
        this.isChangedAfterSave = changedAfterSave;
    }

    public void setCurrentTop() {
        // Moves the selection to the list end, which is drawn last and hit-tested first. Example:
        // [A, B, C] with A selected becomes [B, C, A]; with C selected, the index check fails and
        // nothing changes.
        if (mCurrentTextController != null && mTextControllers.indexOf(mCurrentTextController) < mTextControllers.size() - 1) {
            mTextControllers.remove(mCurrentTextController);
            mTextControllers.add(mCurrentTextController);
            isChangedAfterSave = true;
        }
    }

    public void setOnChooseClickListener(TextClickListener listener) {
        mChooseClickListener = listener;
    }

    public void setOnDoubleClickListener(TextClickListener listener) {
        mTextClickListener = listener;
    }

    public void setOnHelperBoxClickListener(OnHelperBoxClickListener listener) {
        this.helperBoxClickListener = listener;
    }

    public void setOnSingleClickListener(TextClickListener listener) {
        mTextSingleClickListener = listener;
    }

    public void setSelect(int position) {
        if (mCurrentTextController != null) {
            mCurrentTextController.showHelpBox(false);
        }
        // Throws IndexOutOfBoundsException for a position outside the list. The view is marked
        // changed even though only the selection moves.
        mCurrentTextController = mTextControllers.get(position);
        mCurrentTextController.showHelpBox(true);
        isChangedAfterSave = true;
    }

    public void setSetInfoPic(boolean setInfoPic) {
        isSetInfoPic = setInfoPic;
    }

    public void setShowDashLine(boolean showDashLine) {
        isShowDashLine = showDashLine;
    }

    public void setUserControllerTop() {
        // Moves every non-theme controller above the theme ones, keeping each group's order: [T1,
        // U1, T2, U2] becomes [T1, T2, U1, U2]. The controllers are collected first because
        // removing inside the for-each would throw.
        ArrayList<TextBaseController> array = new ArrayList<>();
        for (TextBaseController controller : mTextControllers) {
            if (!controller.isTheme()) {
                array.add(controller);
            }
        }
        mTextControllers.removeAll(array);
        mTextControllers.addAll(array);
        invalidate();
    }
}
