/*
 * Base text animation that holds a title's time window, fades the text in and out through paint
 * alpha, and draws every word of a laid-out block. Each word can get a mask shader and an animated
 * background frame sequence behind it. The static create method picks a subclass from the title
 * params. Callers set the shared caches, then call draw each frame; draw runs init once, then
 * applyAlpha, drawWords and restorePaint. Subclasses add motion by saving and transforming the
 * canvas in applyAlpha and restoring it in restorePaint, so both hooks must test the same time
 * condition.
 */
package com.android.anima.scene.textanim;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 文字场景基础类，各种文字动画继承该类
 */
public class TxtAnimBase {

    /**
     * Shared maps supplied through setBitmapCaches: shaderCache is handed to the TxtDrawWord built
     * in init, and bitmapCache holds decoded background frames, so both must be set before the
     * first draw.
     */
    protected HashMap<String, BitmapShader> shaderCache;
    protected HashMap<String, Bitmap> bitmapCache;
    /**
     * 文字动画进入时长
     */
    protected float enterDuration;
    /**
     * 文字动画进入的结束时间
     */
    protected float enterEndTime;
    /**
     * 动画总时长
     */
    protected float totalTime;
    /**
     * 动画已经执行了的时间
     */
    protected float elapsedTime;
    /**
     * 淡入动画时长
     */
    protected float fadeInDuration = 0.35f;
    /**
     * 淡出动画时长
     */
    protected float fadeOutDuration = 0.35f;
    /**
     * 动画播放开始时间
     */
    protected float startTime = 0;
    /**
     * 动画播放结束时间
     */
    protected float endTime = Integer.MAX_VALUE;
    /**
     * 动画播放Index
     */
    protected int index;
    /**
     * Only changed by setScale, which ignores zero; SlideInFromLeft divides by it.
     */
    protected float scale = 1f;
    /**
     * 文字单次动画时长
     */
    protected float repeatTime = 2;
    protected float paddingRatio = 0.08f;
    /**
     * 进入或退出场景滑动的距离
     */
    protected float shiftRatio = 0.15f;
    /**
     * 背景动画相对文字块放大的倍数，默认1.5倍
     */
    float bgAniWordRatio = 1.5f;
    protected TxtTitleParams params;
    protected TxtSpiltHelper.TxtInfo info;
    /**
     * 是否已经初始化过，初始化包括一些变量赋值，如开始时间，结束时间，过渡动画变量等，所以在动画在开始播放时才会初始化
     */
    protected boolean initialized;
    /**
     * Built in init; its shader map also stores the mask shaders that drawWord creates, keyed by
     * the strings built there.
     */
    protected TxtDrawWord drawWord;
    /**
     * 文字蒙层模式，默认是0
     */
    protected int maskShaderMode;
    /**
     * 动态背景帧对应的bitmap引用
     */
    Bitmap[] dynamicBgFrames;
    /**
     * 动态背景播放一轮的时长
     */
    float dynamicBgStep;
    /**
     * Created on first use by createCameraMatrix and then reused.
     */
    Camera camera;
    /**
     * 循环一遍蒙层的时长
     */
    private float maskPeriod = 2;
    /**
     * Speed of the mask scroll in modes 2 and 3, where the offset grows as shiftFactor * timeMills
     * * index divided by 4 or 3.
     */
    private float shiftFactor = 0.8f;

    /**
     * The mask mode is copied once here; drawWord branches on this copy and uses the params value
     * only to decide whether any mask applies.
     */
    public TxtAnimBase(TxtTitleParams param, TxtSpiltHelper.TxtInfo mTitleInfo, int index, float totalTime) {
        this.params = param;
        info = mTitleInfo;
        this.totalTime = totalTime;
        this.index = index;
        maskShaderMode = param.getTxtMaskShaderMode();
    }

    public void setBitmapCaches(HashMap<String, BitmapShader> shaderHashMap, HashMap<String, Bitmap> bitmapHashMap) {
        this.shaderCache = shaderHashMap;
        this.bitmapCache = bitmapHashMap;
    }

    /**
     * Zero is ignored and the previous scale kept, since SlideInFromLeft divides by scale.
     */
    public void setScale(float scale) {
        if (scale != 0) {
            this.scale = scale;
        }
    }

    /**
     * Final, so every subclass keeps this order: one-time init on the first call, a visibility
     * check, then applyAlpha, drawWords and restorePaint.
     */
    public final void draw(Canvas canvas, TextPaint paint, float timeMills) {
        if (!initialized) {
            initialized = true;
            init(canvas);
        }
        // Outside [startTime, endTime + fadeOutDuration) neither hook runs, so a subclass never
        // gets a save without its restore from here; with the default endTime of Integer.MAX_VALUE
        // the upper bound never cuts in.
        if (timeMills < startTime || timeMills >= endTime + fadeOutDuration) {
            return;
        }
        //处理文字进出场动画
        applyAlpha(canvas, paint, timeMills);

        drawWords(canvas, paint, timeMills);

        //文字绘制完成后，恢复画笔属性
        restorePaint(canvas, paint, timeMills);
    }

    /**
     * Draws the words line by line in layout order; each drawWord call may shift the block and
     * translate the canvas, and it undoes both before returning.
     */
    protected void drawWords(Canvas canvas, TextPaint paint, float timeMills) {
        //绘制逻辑
        for (TxtSpiltHelper.Line line : info.mLineList) {
            List<TxtSpiltHelper.OneWord> newList = line.words;
            for (TxtSpiltHelper.OneWord word : newList) {
                drawWord(word, canvas, paint, timeMills);
            }
        }
    }

    /**
     * Records timeMills only; gap is not used here.
     */
    public void setElapsedTime(float timeMills, float gap) {
        elapsedTime = timeMills;
    }

    /**
     * Turns the title params into this animation's time window, then builds the drawing helper and
     * loads the background frames; draw calls it once, on the first frame.
     */
    public void init(Canvas canvas) {
        // A non-positive param end time leaves endTime at Integer.MAX_VALUE, so the title stays to
        // the end.
        if (params.getTxtAniEndTime() > 0) {
            endTime = params.getTxtAniEndTime();
        }
        startTime = params.getTxtAniStartTime();
        // With an enter animation, the fade-in lasts exactly as long as the enter phase.
        if (params.getAniTypeEnter() != 0) {
            enterDuration = params.getTimeEnter();
            fadeInDuration = enterDuration;
        }
        enterEndTime = startTime + enterDuration;
        //处理标题放入的位置
        if (params.getTitleOrder() == 0) {
            // Order 0 keeps the title for the first getTitleDuring of the timeline, and order 2
            // starts it that long before totalTime (totalTime 10 and during 3 give startTime 7).
            // Other orders keep the param times.
            endTime = params.getTitleDuring();
        } else if (params.getTitleOrder() == 2) {
            startTime = totalTime - params.getTitleDuring();
        }
        // Without an enter animation, text starting at or before 0 shows at full alpha at once
        // instead of fading in.
        if (params.getAniTypeEnter() == 0 && startTime <= 0) {
            fadeInDuration = 0;
        }
        // shaderCache must already be set here, or the helper receives null.
        drawWord = new TxtDrawWord(index, shaderCache);
        repeatTime = params.getTimeRepeate();

        // Only when background frame paths exist; bitmapCache must be non-null from here on.
        if (params.getTxtDynamicBgPathList() != null && params.getTxtDynamicBgPathList().size() > 0) {
            bgAniWordRatio = params.getBgAniWordRatio();
            // Ratios below 1 fall back to 1.5, so the background is never narrower than the word.
            if (bgAniWordRatio < 1) {
                bgAniWordRatio = 1.5f;
            }
            //key是路径通过下面的方式转换尽量保证key值唯一
            String key = FileUtils2.getDirName(params.getTxtDynamicBgPathList().get(0));
            // The key comes from the last directory segment: if the returned name is "/x/fire/",
            // one trailing separator is dropped and the key becomes "dynamic_bg_pre_fire".
            int lastIndex = key.lastIndexOf(File.separator);
            //去除Path的最后一个slash
            if (lastIndex == key.length() - 1) {
                key = key.substring(0, lastIndex);
                lastIndex = key.lastIndexOf(File.separator);
            }
            if (lastIndex != -1) {
                key = key.substring(lastIndex + 1);
            }
            key = "dynamic_bg_pre_" + key;

            dynamicBgFrames = new Bitmap[params.getTxtDynamicBgPathList().size()];
            // Frames are cached as key+0, key+1 and so on; finding key+0 is taken to mean the
            // whole sequence is cached, so the sequence is either fully reused or fully decoded.
            if (bitmapCache.containsKey(key + 0)) {
                for (int i = 0; i < dynamicBgFrames.length; i++) {
                    dynamicBgFrames[i] = bitmapCache.get(key + i);
                }
            } else {
                for (int i = 0; i < dynamicBgFrames.length; i++) {
                    Bitmap bitmapTemp = ImageUtils.getBitmap(params.getTxtDynamicBgPathList().get(i));
                    dynamicBgFrames[i] = bitmapTemp;
                    bitmapCache.put(key + i, dynamicBgFrames[i]);
                }
            }
            //按每秒20帧播放序列帧
            dynamicBgStep = dynamicBgFrames.length / 20f;
        }
    }

    /**
     * 文字进出场动画处理
     */
    protected void applyAlpha(Canvas canvas, TextPaint paint, float timeMills) {
        //片头处理
        if (fadeInDuration > 0 && (timeMills >= startTime) && (timeMills < startTime + fadeInDuration)) {
            // Fade-in raises alpha linearly from 0 to 255; e.g. fadeInDuration 0.35 and timeMills
            // = startTime + 0.175 give 127.
            int des = (int) ((timeMills - startTime) * 255 / fadeInDuration);
            paint.setAlpha(des);
        } else if (fadeOutDuration > 0 && (timeMills > endTime) && (timeMills < endTime + fadeOutDuration)) {
            //片尾处理
            int des = (int) (255 - (timeMills - endTime) * 255 / fadeOutDuration);
            // Fade-out mirrors it after endTime and reaches 0 at endTime + fadeOutDuration, the
            // moment draw stops drawing. Between the two windows, alpha stays as restorePaint last
            // set it.
            paint.setAlpha(des);
        }
    }

    /**
     * Chooses a mask shader key for the word and shifts the block and canvas so the shader moves
     * against the text. It then draws the optional background frame and the word, and undoes the
     * shift.
     */
    public void drawWord(TxtSpiltHelper.OneWord word, Canvas canvas, TextPaint paint, float timeMills) {
        FixDrawTxtParam fixDrawTxtParam = null;
        //蒙层模式：1旋转，2右移，3下移，4循环切换
        if (params.getTxtMaskShaderMode() != 0) {
            if (maskShaderMode == 1) {
                // Thirty buckets per time unit over the 2-unit maskPeriod give 60 keys, so at most
                // 60 rotated shaders per image are built and then reused; e.g. timeMills 0.5 is
                // bucket 15, built with a 90 degree rotation.
                int time = (int) ((timeMills % maskPeriod) * 30);
                String key = time + params.getTxtMaskImgPath_1() + "_rotate";
                if (!drawWord.getShaderHashMap().containsKey(key)) {
                    //把新的着色器放入文字工具类中缓存
                    drawWord.getShaderHashMap().put(key, createRotatingShader(params.getTxtMaskImgPath_1(), timeMills));
                }
                fixDrawTxtParam = new FixDrawTxtParam();
                fixDrawTxtParam.setFixShaderPath(key);
            } else if (maskShaderMode == 2) {
                // Modes 2 and 3 build one repeating shader from the first mask image; the movement
                // comes only from the canvas offset further down.
                String key = "kadian_mask_move_right_" + params.getTxtMaskImgPath_1();
                fixDrawTxtParam = new FixDrawTxtParam();
                if (!drawWord.getShaderHashMap().containsKey(key)) {
                    Bitmap bitmapShader = ImageUtils.getBitmap(params.getTxtMaskImgPath_1());
                    //把新的着色器放入文字工具类中缓存
                    drawWord.getShaderHashMap().put(key, new BitmapShader(bitmapShader, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                fixDrawTxtParam.setFixShaderPath(key);
            } else if (maskShaderMode == 3) {
                String key = "kadian_mask_move_down_" + params.getTxtMaskImgPath_1();
                fixDrawTxtParam = new FixDrawTxtParam();
                if (!drawWord.getShaderHashMap().containsKey(key)) {
                    Bitmap bitmapShader = ImageUtils.getBitmap(params.getTxtMaskImgPath_1());
                    //把新的着色器放入文字工具类中缓存
                    drawWord.getShaderHashMap().put(key, new BitmapShader(bitmapShader, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                fixDrawTxtParam.setFixShaderPath(key);
            } else if (maskShaderMode == 4) {
                fixDrawTxtParam = new FixDrawTxtParam();
                // Mode 4 builds a scaled shader once for each of the three mask images that exists
                // on disk, each keyed by this prefix plus its path.
                String key = "kadian_mask_looper_" + params.getTxtMaskImgPath_1();
                //只有第一次才会执行这里
                if (!drawWord.getShaderHashMap().containsKey(key)) {
                    if (FileUtils2.isFileExists(params.getTxtMaskImgPath_1())) {
                        String pathTemp = "kadian_mask_looper_" + params.getTxtMaskImgPath_1();
                        drawWord.getShaderHashMap().put(pathTemp, createScaledShader(params.getTxtMaskImgPath_1()));
                    }
                    if (FileUtils2.isFileExists(params.getTxtMaskImgPath_2())) {
                        String pathTemp = "kadian_mask_looper_" + params.getTxtMaskImgPath_2();
                        drawWord.getShaderHashMap().put(pathTemp, createScaledShader(params.getTxtMaskImgPath_2()));
                    }
                    if (FileUtils2.isFileExists(params.getTxtMaskImgPath_3())) {
                        String pathTemp = "kadian_mask_looper_" + params.getTxtMaskImgPath_3();
                        drawWord.getShaderHashMap().put(pathTemp, createScaledShader(params.getTxtMaskImgPath_3()));
                    }
                }
                // Counts the mask images that exist; inside this branch only, the local variable
                // hides the index field.
                int index = 0;
                if (FileUtils2.isFileExists(params.getTxtMaskImgPath_1())) {
                    index++;
                }
                if (FileUtils2.isFileExists(params.getTxtMaskImgPath_2())) {
                    index++;
                }
                if (FileUtils2.isFileExists(params.getTxtMaskImgPath_3())) {
                    index++;
                }
                if (index > 0) {
                    // Switches images every 0.5 time units in turn; with three images, timeMills
                    // 1.3 gives 2 % 3 = 2, the third image.
                    index = ((int) (timeMills / 0.5f)) % index;
                    if (index == 0) {
                        String pathTemp = "kadian_mask_looper_" + params.getTxtMaskImgPath_1();
                        fixDrawTxtParam.setFixShaderPath(pathTemp);
                    } else if (index == 1) {
                        String pathTemp = "kadian_mask_looper_" + params.getTxtMaskImgPath_2();
                        fixDrawTxtParam.setFixShaderPath(pathTemp);
                    } else if (index == 2) {
                        String pathTemp = "kadian_mask_looper_" + params.getTxtMaskImgPath_3();
                        fixDrawTxtParam.setFixShaderPath(pathTemp);
                    }
                }
            }
        }
        //指定着色模式时，整个文字块采用同一种着色器，这是画布在X方向的偏移量
        float moveLeft = 0;
        //指定着色模式时，整个文字块采用同一种着色器，这是画布在Y方向的偏移量
        float moveUp = 0;
        // Modes 1 to 3 move the block into a shader-local frame and translate the canvas back by
        // the same amount. The text therefore stays where it was laid out, while the shader,
        // anchored at the local origin, lands at a chosen spot. Mode 4 draws without any shift.
        if (fixDrawTxtParam != null && maskShaderMode != 0) {
            if (maskShaderMode == 3) {
                // Mode 3 places the block's top-left at (0, -moveUp) and translates the canvas by
                // (left, top + moveUp). The shader origin then sits moveUp below the block top, so
                // the pattern scrolls down as time grows. The values that end up in moveLeft and
                // moveUp are also the undo offsets.
                moveUp = shiftFactor * timeMills * index / 3;
                float txtLeft = -info.getTxtShowRectF().left;
                float txtTop = -moveUp - info.getTxtShowRectF().top;
                shiftTxtRect(txtLeft, txtTop);
                moveUp = 0 - txtTop;
                moveLeft = 0 - txtLeft;
            } else if (maskShaderMode == 2) {
                // Same idea horizontally: the shader origin sits at the block's left plus the
                // growing offset, so the pattern scrolls right.
                moveLeft = -(shiftFactor * timeMills * index / 4) - info.getTxtShowRectF().left;
                float txtTop = -info.getTxtShowRectF().top;
                shiftTxtRect(moveLeft, txtTop);
                moveUp = 0 - txtTop;
                moveLeft = 0 - moveLeft;
            } else if (maskShaderMode == 1) {
                // Mode 1 centres the block on maxShowWidth / 2 with its top at 0, so the rotated
                // shader, built at least maxShowWidth wide, starts at centerX - maxShowWidth / 2
                // on screen.
                float des = drawWord.getMaxShowWidth() / 2 - info.getTxtShowRectF().centerX();
                float txtTop = -info.getTxtShowRectF().top;
                shiftTxtRect(des, txtTop);
                moveUp = 0 - txtTop;
                moveLeft = 0 - des;
            }
        }
        // The canvas is saved only when there is an offset; the restore below uses the same test.
        if (moveLeft != 0 || moveUp != 0) {
            canvas.save();
            canvas.translate(moveLeft, moveUp);
        }
        // The background is drawn before the word, in the same translated frame, so it lies behind
        // the text.
        if (dynamicBgFrames != null) {
            drawDynamicBg(word, canvas, paint, timeMills);
        }
        //调用文字画笔工具类开始绘制文字
        drawWord.drawOneCharWord(canvas, index, paint, word, word.textStyle, fixDrawTxtParam);
        if (moveLeft != 0 || moveUp != 0) {
            // moveLeft and moveUp are the negatives of the shift applied above, so the
            // shiftTxtRect call after restore puts the layout coordinates back.
            canvas.restore();
            //恢复完成后再次修改文字矩形
            shiftTxtRect(moveLeft, moveUp);
        }
    }

    /**
     * Before init the time window is not known yet, so it reports active; after init it uses the
     * same window as draw.
     */
    public boolean isActive(float timeMills) {
        if (!initialized) {
            return true;
        }
        if (timeMills < startTime || timeMills >= endTime + fadeOutDuration) {
            //非动画显示时间范围内
            return false;
        }
        return true;
    }

    /**
     * Runs after every drawn frame so the next frame starts at full alpha; subclasses call it
     * first and then undo their canvas changes.
     */
    protected void restorePaint(Canvas canvas, TextPaint paint, float timeMills) {
        paint.setAlpha(255);
    }

    /**
     * 动态背景处理方法
     */
    private void drawDynamicBg(TxtSpiltHelper.OneWord word, Canvas canvas, TextPaint paint, float timeMills) {
        // Skips words with an empty rectangle, since the frame size below is derived from the word
        // width.
        if (word.getWordShowRectF().width() <= 0 || word.getWordShowRectF().height() <= 0) {
            return;
        }
        //通过播放速度推算当前播放的帧
        float pastTime = (timeMills % dynamicBgStep) / dynamicBgStep;
        // dynamicBgStep (frames / 20) is one loop at 20 frames per time unit. So 40 frames give a
        // 2-unit loop, and timeMills 3.3 gives fraction 0.65 and frame 26. The modulo keeps the
        // index in range if rounding reaches the array length.
        int index = (int) (pastTime * dynamicBgFrames.length);
        index = index % dynamicBgFrames.length;
        Bitmap current = dynamicBgFrames[index];
        //绘制大小方法
        float width = word.getWordShowRectF().width() * bgAniWordRatio;
        // Width is the word width times bgAniWordRatio, and height keeps the frame's aspect ratio.
        // The target is centred on the word and drawn with the current paint, so it fades with the
        // text.
        float height = current.getHeight() * width / current.getWidth();

        RectF targetRect = new RectF();
        targetRect.left = word.getWordShowRectF().centerX() - width / 2;
        targetRect.right = word.getWordShowRectF().centerX() + width / 2;
        targetRect.top = word.getWordShowRectF().centerY() - height / 2;
        targetRect.bottom = word.getWordShowRectF().centerY() + height / 2;

        canvas.drawBitmap(current, null, targetRect, paint);
    }

    /**
     * 生成一个旋转的着色器
     */
    private BitmapShader createRotatingShader(String imgPath, float timeMills) {
        // Decodes the image, rotates it about its centre by the angle for timeMills, and cuts a
        // band below the centre that is scaled to cover the block.
        Bitmap bitmap = ImageUtils.getBitmap(imgPath);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //旋转角度
        float rotation = ((timeMills % maskPeriod) / maskPeriod) * 360f;
        // The crop starts at 55% of the height and leaves out 15% of the width on each side.
        float centerY = bitmapHeight * 0.55f;
        float kuanRatio = 0.15f;
        float cutKuan = bitmapWidth * kuanRatio;
        int cropBitmapWidth = (int) (bitmapWidth - 2 * cutKuan);
        // The height is the half chord of a circle of diameter bitmapWidth, 0.35 width from the
        // centre, minus centerY's 5% offset. For a 1000x1000 image the crop is 700 wide and about
        // 357 - 50 = 307 high. Its bottom corners then lie on that circle, so every rotation angle
        // keeps the crop covered by image.
        int cropBitmapHeight = (int) Math.sqrt((bitmapWidth * bitmapWidth / 4) - (bitmapWidth / 2 - cutKuan) * (bitmapWidth / 2 - cutKuan));

        cropBitmapHeight = (int) (cropBitmapHeight - (centerY - bitmapHeight / 2));
        //乘以1f避免整数除法
        float widthScale = (drawWord.getMaxShowWidth() * 1f) / cropBitmapWidth;
        float heightScale = (info.getTxtShowRectF().height() * 1f) / cropBitmapHeight;
        float scale = Math.max(widthScale, heightScale);
        int createBitmapWidth = (int) (cropBitmapWidth * scale);
        int createBitmapHeight = (int) (cropBitmapHeight * scale);

        //创建缩放后大小的位图
        Bitmap scaledBitmap = Bitmap.createBitmap(createBitmapWidth, createBitmapHeight, Bitmap.Config.ARGB_8888);
        //基于位图创建画布
        Canvas c = new Canvas(scaledBitmap);
        //保存画布状态
        c.save();
        //缩放
        c.scale(scale, scale);
        //偏移位图
        c.translate(-cutKuan, -centerY);
        //把画布沿中心旋转
        c.rotate(rotation, bitmapWidth / 2, bitmapHeight / 2);
        //把位图画到画布上
        c.drawBitmap(bitmap, 0, 0, new Paint());
        //恢复画布状态
        c.restore();
        //位图回收
        bitmap.recycle();
        // The canvas steps apply to each drawn point in reverse: rotate about the image centre,
        // move the crop corner (cutKuan, centerY) to the origin, then scale. The decoded source is
        // recycled, leaving only the scaled copy, tiled by REPEAT.
        return new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * 创建等大的着色器
     */
    private BitmapShader createScaledShader(String imgPath) {
        // Decodes the image and scales it evenly so it covers maxShowWidth and the block height.
        Bitmap bitmap = ImageUtils.getBitmap(imgPath);
        float widthScale = (drawWord.getMaxShowWidth() * 1f) / bitmap.getWidth();
        float heightScale = (info.getTxtShowRectF().height() * 1f) / bitmap.getHeight();
        float scale = Math.max(widthScale, heightScale);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap came back.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        // Mirrored across the width and repeated down the height.
        return new BitmapShader(scaledBitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
    }

    /**
     * 移动文字块，有些着色模式需要以整体文字块的宽高维度处理
     */
    private void shiftTxtRect(float offsetX, float offsetY) {
        // Moves the block, each line and each word's draw position by the same offset. drawWord
        // calls it once forward and once with negated offsets, so the layout ends each word's draw
        // where it began.
        if (offsetY != 0 || offsetX != 0) {
            info.bottom += offsetY;
            info.top += offsetY;
            info.left += offsetX;
            info.right += offsetX;
            for (TxtSpiltHelper.Line line : info.mLineList) {
                line.bottom += offsetY;
                line.top += offsetY;
                line.left += offsetX;
                line.right += offsetX;
                for (TxtSpiltHelper.OneWord word : line.words) {
                    // Cleared because it would still describe the word's position before the
                    // shift.
                    word.wordShowRectF = null;
                    word.drawX += offsetX;
                    word.drawY += offsetY;
                    word.bottomY += offsetY;
                }
            }
        }
    }

    /**
     * 对XYZ轴进行角度旋转，生成图像Matrix,pivotX, pivotY表示绕的旋转中心的偏移量
     */
    public Matrix createCameraMatrix(float rotateX, float rotateY, float rotateZ, float pivotX, float pivotY) {
        // Rotations are applied in X, Y, Z order, and zero angles are skipped.
        Matrix matrix = new Matrix();
        if (camera == null) {
            camera = new Camera();
        }
        // save and restore stop each call's rotations from building up on the shared camera.
        camera.save();
        if (rotateX != 0) {
            camera.rotateX(rotateX);
        }
        if (rotateY != 0) {
            camera.rotateY(rotateY);
        }
        if (rotateZ != 0) {
            camera.rotateZ(rotateZ);
        }
        camera.getMatrix(matrix);
        // Moves the pivot to the origin before the camera rotation and back after it, so the
        // rotation turns around (pivotX, pivotY) rather than the top-left.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
        return matrix;
    }


    /**
     * Picks the subclass from the title params: TxtAniType 1 or 2 wins over any enter or repeat
     * type, and a non-zero enter type wins over the repeat type.
     */
    public static TxtAnimBase create(TxtTitleParams param, TxtSpiltHelper.TxtInfo mTitleInfo, int index, float totalTime) {
        TxtAnimBase base = null;
        if (param.getTxtAniType() == 1) {
            base = new FadeWordEffect(param, mTitleInfo, index, totalTime);
        } else if (param.getTxtAniType() == 2) {
            //裁剪动画，该动画持续时间是片头到片尾
            base = new ClipReveal(param, mTitleInfo, index, totalTime);
        } else if (param.getAniTypeEnter() != 0) {
            //入场动画分支，根据入场动画的类型进行初始化
            switch (param.getAniTypeEnter()) {
                case 1:
                    base = new WordFlyInEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 2:
                    base = new ScaleOutAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 3:
                    base = new ScaleInAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 4:
                    base = new SlideInFromLeft(param, mTitleInfo, index, totalTime);
                    break;
                case 5:
                    base = new SlideInXEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 6:
                    base = new SlideUpEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 7:
                    base = new SlideDownEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 8:
                    base = new ClipTopDownEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 9:
                    base = new ClipBottomUpEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 10:
                    base = new ClipLeftRightEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 11:
                    base = new ClipRightLeftEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 14:
                    base = new RandomFlyInScene(param, mTitleInfo, index, totalTime);
                    break;
                case 15:
                    base = new RandomScatterEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 16:
                    base = new PathScene(param, mTitleInfo, index, totalTime);
                    break;
                case 17:
                    base = new SlideInWordsAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 18:
                    base = new RotateInScene(param, mTitleInfo, index, totalTime);
                    break;
                case 19:
                    base = new FlipScene(param, mTitleInfo, index, totalTime);
                    break;
                case 20:
                    base = new SkewFadeEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 21:
                    base = new SpinScaleEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 22:
                    base = new SpinFadeEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 23:
                    base = new ScaleBounceTxtScene(param, mTitleInfo, index, totalTime);
                    break;
                case 24:
                    base = new ScatterRotateTxtScene(param, mTitleInfo, index, totalTime);
                    break;
                case 25:
                    base = new FadeRiseTxtScene(param, mTitleInfo, index, totalTime);
                    break;
                case 26:
                    base = new RandomFadeScene(param, mTitleInfo, index, totalTime);
                    break;
                case 27:
                    base = new FadeInScene(param, mTitleInfo, index, totalTime);
                    break;
                case 28:
                    base = new DelayedShowScene(param, mTitleInfo, index, totalTime);
                    break;
                case 29:
                    base = new ZoomInScene(param, mTitleInfo, index, totalTime);
                    break;
                case 30:
                    base = new WaveMeshEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 31:
                    base = new ShearWaveMeshEffect(param, mTitleInfo, index, totalTime);
                    break;
            }
        } else if (param.getAniTypeRepeate() != 0) {
            //循环动画分支
            switch (param.getAniTypeRepeate()) {
                case 1:
                    base = new RotateScene(param, mTitleInfo, index, totalTime);
                    break;
                case 2:
                    base = new WaveEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 3:
                    base = new BlinkEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 4:
                    base = new PulseScaleAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 5:
                    base = new PulseScene(param, mTitleInfo, index, totalTime);
                    break;
                case 6:
                    base = new RotateNegativeAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 7:
                    base = new JitterScene(param, mTitleInfo, index, totalTime);
                    break;
                case 8:
                    base = new RotateLoopAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 9:
                    base = new RotateWobble(param, mTitleInfo, index, totalTime);
                    break;
                case 10:
                    base = new CycleRotateScene(param, mTitleInfo, index, totalTime);
                    break;
                case 11:
                    base = new SpinLinearAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 12:
                    base = new FlipWordScene(param, mTitleInfo, index, totalTime);
                    break;
                case 13:
                    base = new MarqueeScene(param, mTitleInfo, index, totalTime);
                    break;
                case 14:
                    base = new CarouselScene(param, mTitleInfo, index, totalTime);
                    break;
                case 15:
                    base = new WordSpreadAnim(param, mTitleInfo, index, totalTime);
                    break;
                case 16:
                    base = new DefaultWordEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 17:
                    base = new WaveRotateTxtScene(param, mTitleInfo, index, totalTime);
                    break;
                case 18:
                    base = new WaveTranslateTxtScene(param, mTitleInfo, index, totalTime);
                    break;
                case 19:
                    base = new ScaleChainTxtScene(param, mTitleInfo, index, totalTime);
                    break;
                case 20:
                    base = new FlipWordEffect(param, mTitleInfo, index, totalTime);
                    break;
                case 21:
                    base = new RandomTiltScene(param, mTitleInfo, index, totalTime);
                    break;
            }
        }
        // Codes with no case, such as enter type 12 or 13, do not fall through to the repeat
        // branch; they get the base class, with fading and masks but no motion.
        if (base == null) {
            base = new TxtAnimBase(param, mTitleInfo, index, totalTime);
        }
        return base;
    }
}
