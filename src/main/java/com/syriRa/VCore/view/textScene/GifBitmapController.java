/*
 * Loads one image file and draws it on a canvas as an item that can be moved, scaled and rotated,
 * with an outline box and a corner handle. The constructor picks a decoder from the file
 * extension: GIFs use Movie on API 23 and above and a still Bitmap below that, and other images
 * get a sampled RGB_565 Bitmap. drawText works out mTextRect and mHelpBoxRect from the layout
 * position and draws the image, and drawContent then places the handle from mHelpBoxRect. So the
 * hit tests and updateRotateAndZoom rely on the rectangles from the last draw, and gesture methods
 * change only layout_x/layout_y and mScale.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextPaint;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.util.RectUtil;
import com.syrira.common.utils.util.DensityUtils;

public class GifBitmapController extends TextBaseController {
    /**
     * 底图真实宽高，在各种绘制计算过程是不变的，不会因为放大缩小而发生改变
     */
    public int picRealHeight;
    public int picRealWidth;
    /**
     * 底图在控制区域中的位置
     */
    public int layout_x;
    /**
     * layout_x and layout_y are the centre of the image, passed to drawText as centerX and
     * centerY, not its top-left corner.
     */
    public int layout_y;
    /**
     * Leftover fractions from updateLayoutPos, each kept strictly between -1 and 1 because it is
     * the sum minus its truncation toward zero.
     */
    private float mRemainderX = 0.f, mRemainderY = 0.f;
    /**
     * 底图真实区域矩阵
     */
    private final Rect mTextRect;
    /**
     * 帮助图形包围框，整个控制区域所形成的矩形
     */
    private final RectF mHelpBoxRect;
    /**
     * 缩放图标的目标区域
     */
    private RectF mRotateDstRect;
    /**
     * 缩放图标的源区域
     */
    private final Rect mRotateRect;
    /**
     * 底图缩放度
     */
    public float mScale;
    /**
     * 旋转角度
     */
    public float mRotateAngle;
    /**
     * When false, drawContent still repositions the handle rectangles, so detectInRotate keeps
     * working while nothing is drawn.
     */
    private boolean isShowHelpBox;
    private RectF mZoomDstRect;
    /**
     * 帮助图形的控制点的半径
     */
    public static final int STICKER_BTN_HALF_SIZE = 10;
    /**
     * Pixels added on each side of mTextRect to form mHelpBoxRect before that box is scaled.
     */
    public static final int PADDING = 16;

    /**
     * 帮助图形的画笔
     */
    private final Paint mHelpPaint;
    private final Paint mTextPaint;

    private final Context mContext;
    private final int mCanvasWidth;
    private Movie movie;
    private Bitmap bitmap;
    /**
     * Uptime of the first Movie draw; 0 means playback has not started, and once set it is never
     * reset.
     */
    private long movieStart = 0;
    private final String mBitmapPath;
    private boolean isGif = true;

    /**
     * The API 23 check is made both in the constructor and in drawText, so the same decoder path
     * is chosen at load time and at draw time.
     */
    private boolean isSupportMovie() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    private boolean mIsFullScreenType = false;
    private final Bitmap mRotateBitmap;

    public GifBitmapController(Context context, int canvasWidth, String bitmapPath, boolean isFullscreenType) {
        isShowHelpBox = true;
        mTextPaint = new TextPaint();

        layout_x = 0;
        layout_y = 0;

        mTextRect = new Rect();
        mHelpBoxRect = new RectF();
        mRotateDstRect = new RectF();
        mZoomDstRect = new RectF();

        mRotateAngle = 0f;
        mScale = 1.0f;

        mRotateRect = new Rect();
        // The size stays 10x10 if decoding fails; drawText then returns early, but saveInfo still
        // records these values.
        picRealHeight = 10;
        picRealWidth = 10;

        mContext = context;
        mCanvasWidth = canvasWidth;
        mBitmapPath = bitmapPath;

        // The path must contain a dot: with none, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException. The comparison ignores case, so ".GIF" also counts as a
        // GIF.
        String extension = bitmapPath.substring(bitmapPath.lastIndexOf("."));
        if (".gif".equalsIgnoreCase(extension)) {
            isGif = true;
            if (isSupportMovie()) {
                // Movie.decodeFile returns null on failure, which leaves movie null so drawText
                // draws nothing.
                movie = Movie.decodeFile(bitmapPath);
                if (movie != null) {
                    picRealWidth = movie.width();
                    picRealHeight = movie.height();
                }
            } else {
                // Below API 23 BitmapFactory gives only a still image of the GIF, so this path
                // never animates.
                bitmap = BitmapFactory.decodeFile(bitmapPath);
                if (bitmap != null) {
                    picRealWidth = bitmap.getWidth();
                    picRealHeight = bitmap.getHeight();
                }
            }
        } else {
            isGif = false;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated.
            BitmapFactory.decodeFile(bitmapPath, opts);
            final int width = opts.outWidth;
            final int height = opts.outHeight;
            opts.inSampleSize = 1;
            // The sample size is the longer side times 4 divided by canvasWidth, using integer
            // maths, so canvasWidth must be nonzero. For example, 4000x3000 on a 1080 canvas gives
            // 16000 / 1080 = 14; BitmapFactory rounds this down to a power of two, 8, which yields
            // 500x375.
            if (width > height) {
                opts.inSampleSize = width * 4 / canvasWidth;
            } else {
                opts.inSampleSize = height * 4 / canvasWidth;
            }
            //防止过小的情况
            if (opts.inSampleSize < 1) {
                // For example, a 200 px side on a 1080 canvas gives 800 / 1080 = 0, which becomes
                // 1 here.
                opts.inSampleSize = 1;
            }

            // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are
            // not kept.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(bitmapPath, opts);
            if (bitmap != null) {
                // These are the sampled, decoded dimensions, not the dimensions stored in the
                // file.
                picRealWidth = bitmap.getWidth();
                picRealHeight = bitmap.getHeight();
            }
        }

        // Both coordinates come from canvasWidth, so the item starts at (canvasWidth/2,
        // canvasWidth/2).
        layout_y = layout_x = canvasWidth / 2;

        mIsFullScreenType = isFullscreenType;

        mRotateBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_set_width_and_height);
        // The source rectangle covers the whole icon bitmap, so it is stretched into
        // mRotateDstRect when drawn.
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());

        final int stickerSize = DensityUtils.dp2px(20.0F);
        // These square rectangles replace the ones made earlier; only their size matters here,
        // because drawContent moves them on each draw.
        mRotateDstRect = new RectF(0, 0, stickerSize, stickerSize);
        mZoomDstRect = new RectF(0, 0, stickerSize, stickerSize);

        mHelpPaint = new Paint();
        mHelpPaint.setColor(Color.LTGRAY);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(2f);
    }

    /**
     * 检测是否进入了四周编辑控制区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 此控制器不支持，始终返回false
     */
    @Override
    public boolean detectInAddOne(float x, float y) {
        return false;
    }

    /**
     * 检测是否进入删除控制区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 此控制器不支持，始终返回false
     */
    @Override
    public boolean detectInDelete(float x, float y) {
        return false;
    }

    /**
     * 检测是否碰撞到中心点的水平辅助线
     *
     * @param screenWidth 整个画布的宽度
     * @return 碰到则true，否则false
     */
    @Override
    public boolean detectInCenterX(int screenWidth) {
        // The result uses the box centre from the last draw, with a tolerance of 2dp on each side.
        // For example, at density 3 a 1080 px width accepts centres from 534 to 546.
        return ((mHelpBoxRect.centerX() >= screenWidth / 2.0F - DensityUtils.dp2px(2.0F)) && (mHelpBoxRect
                .centerX() <= screenWidth / 2.0F + DensityUtils.dp2px(2.0F)));
    }

    /**
     * 检测是否碰撞到中心点的垂直辅助线
     *
     * @param screenHeight 整个画布的高度
     * @return 碰到则true，否则false
     */
    @Override
    public boolean detectInCenterY(int screenHeight) {
        return ((mHelpBoxRect.centerY() >= screenHeight / 2.0F - DensityUtils.dp2px(2.0F)) && (mHelpBoxRect
                .centerY() <= screenHeight / 2.0F + DensityUtils.dp2px(2.0F)));
    }

    /**
     * 检测触摸点在旋转后是否还在帮助框里面
     *
     * @param tetx_x x轴坐标
     * @param tetx_y y轴坐标
     * @return 在帮助框内部则返回true，否则false
     */
    @Override
    public boolean detectInHelpBox(float tetx_x, float tetx_y) {
        Point point = new Point(0, 0);
        // The touch point is truncated to ints before rotation, so the test works to whole-pixel
        // precision.
        point.set((int) tetx_x, (int) tetx_y);
        //逆向旋转求
        RectUtil.rotatePoint(point, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        return mHelpBoxRect.contains(point.x, point.y);
    }

    /**
     * 检测是否进入了置顶控制区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 此控制器不支持，始终返回false
     */
    @Override
    public boolean detectInSetTop(float x, float y) {
        return false;
    }

    /**
     * 检测是否进入了锁的控制区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 此控制器不支持，始终返回false
     */
    @Override
    public boolean detectInLocked(float x, float y) {
        return false;
    }

    /**
     * 检测是否进入了缩放控制区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 此控制器不支持，始终返回false
     */
    @Override
    public boolean detectInZoom(float x, float y) {
        return false;
    }

    /**
     * 检测是否进入了旋转控制区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 在里头则返回true，否则false
     */
    @Override
    public boolean detectInRotate(float x, float y) {
        // Tests against the handle rectangle as placed by the last drawContent call.
        return mRotateDstRect.contains(x, y);
    }

    /**
     * 处理主题部分
     *
     * @param canvas 画布Canvas
     */
    public void drawContent(Canvas canvas) {
        // paint text
        drawText(canvas);

        // stickers
        final int fixX = (int) mRotateDstRect.width() >> 1;
        // Width is used here too, which is correct because the handle is square.
        final int fixY = (int) mRotateDstRect.width() >> 1;

        // This centres the handles on the bottom-right and bottom-left corners of the unrotated
        // box, then turns them about the box centre. It must run after drawText, which refreshes
        // mHelpBoxRect.
        mRotateDstRect.offsetTo(mHelpBoxRect.right - fixX, mHelpBoxRect.bottom - fixY);
        mZoomDstRect.offsetTo(mHelpBoxRect.left - fixX, mHelpBoxRect.bottom - fixY);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mZoomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

        // draw help box
        if (!isShowHelpBox) {
            return;
        }
        // The save/restore limits the rotation to the outline, and the icon is drawn unrotated at
        // its already rotated position.
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
        canvas.restore();
        // rotate icon
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
    }

    /**
     * 绘制底图
     *
     * @param canvas 画布Canvas
     */
    @Override
    public void drawText(Canvas canvas) {
        drawText(canvas, this.layout_x, this.layout_y, this.mScale, this.mRotateAngle);
    }

    /**
     * @return 右下角缩放按钮的目标区域
     */
    @Override
    public RectF getRotateDstRect() {
        return mRotateDstRect;
    }

    /**
     * @return 缩放系数
     */
    @Override
    public float getScale() {
        return mScale;
    }

    /**
     * 获取边框控制区域显示状态
     * @return 显示状态（true显示,false不显示）
     */
    @Override
    public boolean getShowHelpBoxStatus() {
        return isShowHelpBox;
    }

    @Override
    public float getTextRectWidth() {
        return 0;
    }

    /**
     * 表明是普通的图片，而非主题类型
     *
     * @return true是主题类型，否则false
     */
    @Override
    public boolean isTheme() {
        return false;
    }

    /**
     * 处理绘制的过程
     *
     * @param canvas 画布Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public TextControllerInfo saveInfo() {
        // Position, decoded size, angle, scale and the full-screen flag are saved with the path;
        // the sub-pixel remainders and help-box visibility are not.
        TextControllerInfo bitmapControllerInfo = new TextControllerInfo(2);
        bitmapControllerInfo.setBitmapPath(mBitmapPath);
        bitmapControllerInfo.setLayoutX(layout_x);
        bitmapControllerInfo.setLayoutY(layout_y);
        bitmapControllerInfo.setRealWidth(picRealWidth);
        bitmapControllerInfo.setRealHeight(picRealHeight);
        bitmapControllerInfo.setRotateAngle(mRotateAngle);
        bitmapControllerInfo.setScale(mScale);
        bitmapControllerInfo.setIsFullScreenType(mIsFullScreenType);
        return bitmapControllerInfo;
    }

    /**
     * 把在视图中的坐标赋值给layout_x,layout_y
     *
     * @param x x轴坐标值
     * @param y y轴坐标值
     */
    @Override
    public void setLayoutPos(int x, int y) {
        layout_x = x;
        layout_y = y;
    }

    /**
     * 设置旋转角度
     *
     * @param rotate 旋转角度
     */
    @Override
    public void setRotate(float rotate) {
        mRotateAngle = rotate;
    }

    /**
     * 设置缩放的系数
     *
     * @param scale 缩放系数
     */
    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * 设置控制边框的影藏与显示
     *
     * @param isShow 显示状态（true:显示，false:影藏）
     */
    @Override
    public void showHelpBox(boolean isShow) {
        isShowHelpBox = isShow;
    }

    /**
     * 在底图根据手势进行移动的时候更新位置，靠近中心辅助线时吸附到中心
     *
     * @param x            x轴方向的移动距离
     * @param y            y轴方向的移动距离
     * @param screenWidth  整个画布的宽度
     * @param screenHeight 整个画布的高度
     */
    @Override
    public void updateLayoutPos(float x, float y, int screenWidth, int screenHeight) {
        // The fractional part of each move is carried over, so slow sub-pixel drags still add up.
        float fx = mRemainderX + x;
        // For example, a remainder of 0.3 plus a move of 0.9 gives 1.2, so layout_x grows by 1 and
        // 0.2 is kept. A remainder of -0.4 plus -0.8 gives -1.2, so layout_x drops by 1 and -0.2
        // is kept.
        mRemainderX = fx - (int) fx;
        layout_x += (int) fx;
        float fy = mRemainderY + y;
        mRemainderY = fy - (int) fy;
        layout_y += (int) fy;

        // A position within ±2dp of the centre snaps to it.
        if ((layout_x >= screenWidth / 2.0F - DensityUtils.dp2px(2.0F))
                && (layout_x <= screenWidth / 2.0F + DensityUtils.dp2px(2.0F))) {
            layout_x = screenWidth / 2;
        }

        if ((layout_y >= screenHeight / 2.0F - DensityUtils.dp2px(2.0F))
                && (layout_y <= screenHeight / 2.0F + DensityUtils.dp2px(2.0F))) {
            layout_y = screenHeight / 2;
        }
    }

    /**
     * This method does nothing here; scaling goes through updateRotateAndZoom.
     */
    @Override
    public void updateZoom(float oldX, float oldY, float newX, float newY, float centerDist) {

    }

    /**
     * 在底图根据手势拖动缩放按钮的时候，修正缩放系数
     *
     * @param oldX 拖动的x轴距离
     * @param oldY 拖动的y轴距离
     */
    @Override
    public void updateRotateAndZoom(float oldX, float oldY) {
        float center_x = mHelpBoxRect.centerX();
        float center_y = mHelpBoxRect.centerY();
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();

        // 中心点到控制点的距离变化，转换为放大倍数
        float xa = x - center_x;
        float ya = y - center_y;
        float xb = (x + oldX) - center_x;
        float yb = (y + oldY) - center_y;
        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);
        // Only mScale changes, by the ratio of the new to the old distance between the handle
        // centre and the box centre. For example, a handle 100 px right of the centre dragged by
        // (50, 0) gives 150 / 100, so the scale is multiplied by 1.5. mRotateAngle is left
        // unchanged.
        mScale = mScale * curLen / srcLen;
    }

    /**
     * @param canvas   画布
     * @param centerX  中心点x坐标
     * @param centerY  中心点y坐标
     * @param scale    缩放系数
     * @param rotation 旋转角度
     */
    public void drawText(Canvas canvas, int centerX, int centerY, float scale, float rotation) {
        // Together these returns go on only when the object the chosen path will draw exists.
        if (isGif && isSupportMovie() && movie == null) {
            return;
        }
        if (isGif && !isSupportMovie() && bitmap == null) {
            return;
        }
        if (!isGif && bitmap == null) {
            return;
        }
        int realWidth = picRealWidth;
        int realHeight = picRealHeight;

        // The image is fitted only when a side is larger than half the canvas. The full-screen
        // type fixes the width at half the canvas width, and the other type fixes the height at
        // half the canvas height. For example, 1600x900 on a 1080-wide canvas in full-screen type
        // becomes 540 x (540*900/1600) = 303.
        if ((realWidth > (canvas.getWidth() / 2)) ||
                (realHeight > canvas.getHeight() / 2)) {
            //计算缩放大小
            if (mIsFullScreenType) {
                realWidth = canvas.getWidth() / 2;
                realHeight = (realWidth * picRealHeight) / picRealWidth;
            } else {
                realHeight = canvas.getHeight() / 2;
                realWidth = (realHeight * picRealWidth) / picRealHeight;
            }
        }
        mTextRect.set(0, 0, realWidth, realHeight);
        int leftPart = centerX - ((mTextRect.width()) / 2);
        int topPart = centerY - ((mTextRect.height()) / 2);
        // This centres mTextRect on (centerX, centerY) with integer halving; a height of 303 puts
        // the top at centerY - 151.
        mTextRect.offset(leftPart, topPart);

        mHelpBoxRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING, mTextRect.right + PADDING, mTextRect.bottom + PADDING);
        RectUtil.scaleRect(mHelpBoxRect, scale);
        canvas.save();
        // Scaling and then rotating about the box centre lets the image be drawn in unscaled
        // mTextRect coordinates; the restore below balances this save.
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(rotation, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        if (isGif && isSupportMovie()) {
            // The playback clock is the time since boot, taken on each draw.
            long t = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = t;
            }
            if (movie != null) {
                // This maps the Movie's own size onto the fitted size; for example, 1600 to 540
                // gives a factor of 0.3375.
                canvas.scale((float) realWidth / picRealWidth, (float) realHeight / picRealHeight,
                        mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
                int duration = movie.duration();
                if (duration > 0) {
                    // For example, 2500 ms after the start with a 1000 ms duration plays the frame
                    // at 500 ms.
                    int time = (int) ((t - movieStart) % duration);
                    movie.setTime(time);
                    // The Movie is drawn centred on the box, fitted to mTextRect by the canvas
                    // scale above.
                    movie.draw(canvas, mHelpBoxRect.centerX() - picRealWidth / 2, mHelpBoxRect.centerY() - picRealHeight / 2);
                } else {
                    // With no duration, the frame at time 0 is shown.
                    movie.setTime(0);
                    movie.draw(canvas, mHelpBoxRect.centerX() - picRealWidth / 2, mHelpBoxRect.centerY() - picRealHeight / 2);
                }
            }
        } else {
            // This is reached only with a non-null bitmap, as the early returns ensure. The whole
            // bitmap is stretched into mTextRect, which covers both still images and GIFs below
            // API 23.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), mTextRect, mTextPaint);
        }
        canvas.restore();
    }

    @Override
    public RectF getZoomDstRect() {
        // Callers get null rather than mZoomDstRect, so they must handle null.
        return null;
    }
}
