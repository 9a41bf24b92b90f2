/*
 * Shows a tag-text sticker whose picture is an image file decoded from disk. Up to three text
 * entries and styles travel with it, but they are only handed back through getters and getInfo.
 * The base class handles layout, while this class supplies the image's size and pixels, and
 * fitToSize sets the starting scale from the image and canvas sizes. Styles are stored as copies;
 * info beans are stored as given.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.syrira.green_video.bean.TagTextInfoBean;

/**
 * Sticker showing a tag-text image built from up to three tag text entries.
 */
public class TagTextScene extends TextSceneBase {

    private String placeholderText = "双击编辑文字";
    private Bitmap imageBitmap;
    private TagTextInfoBean mainInfo;
    private TagTextInfoBean secondInfo;
    private TagTextInfoBean thirdInfo;
    private ShotImageTextStyle mainStyle;
    private ShotImageTextStyle secondStyle;
    private ShotImageTextStyle thirdStyle;
    private String imagePath;
    private String bgPath;
    /**
     * When true, fitToSize scales the image to the full canvas width; otherwise it only shrinks
     * images whose larger image-to-canvas ratio is above 0.8.
     */
    private boolean fitWidth = false;

    public TagTextScene(Context context, TagTextInfoBean mainInfo, TagTextInfoBean secondInfo, TagTextInfoBean thirdInfo,
                        ShotImageTextStyle mainStyle, ShotImageTextStyle secondStyle, ShotImageTextStyle thirdStyle,
                        String imagePath,
                        String bgPath, boolean fitWidth) {
        super(context);
        this.mainInfo = mainInfo;
        // The second and third entries stay null when none are passed.
        this.mainStyle = copyStyle(mainStyle);
        this.fitWidth = fitWidth;
        if (secondStyle != null) {
            this.secondStyle = copyStyle(secondStyle);
        }
        if (secondInfo != null) {
            this.secondInfo = secondInfo;
        }
        if (thirdStyle != null) {
            this.thirdStyle = copyStyle(thirdStyle);
        }
        if (thirdInfo != null) {
            this.thirdInfo = thirdInfo;
        }
        this.imagePath = imagePath;
        loadImage(imagePath);
        this.bgPath = bgPath;
        setLabel(placeholderText);
    }

    private ShotImageTextStyle copyStyle(ShotImageTextStyle style) {
        ShotImageTextStyle newStyle = new ShotImageTextStyle();
        newStyle.cloneValue(style, true);
        return newStyle;
    }

    private void loadImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null for a file it cannot read, and the draw and measure methods then
        // skip the image.
        imageBitmap = BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void drawContent(Canvas canvas, Rect rect, Paint paint) {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            canvas.drawBitmap(imageBitmap, null, rect, paint);
        }
    }

    @Override
    public void measureContent(Canvas canvas, Rect rect) {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            rect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        }
    }

    public void updateData(TagTextInfoBean mainInfo, TagTextInfoBean secondInfo, TagTextInfoBean thirdInfo,
                           ShotImageTextStyle mainStyle, ShotImageTextStyle secondStyle, ShotImageTextStyle thirdStyle,
                           String path) {
        this.mainInfo = mainInfo;
        this.mainStyle = copyStyle(mainStyle);
        // A null second or third entry keeps the previous value instead of clearing it.
        if (secondStyle != null) {
            this.secondStyle = copyStyle(secondStyle);
        }
        if (secondInfo != null) {
            this.secondInfo = secondInfo;
        }
        if (thirdStyle != null) {
            this.thirdStyle = copyStyle(thirdStyle);
        }
        if (thirdInfo != null) {
            this.thirdInfo = thirdInfo;
        }
        this.imagePath = path;
        loadImage(path);
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public String getBgPath() {
        return bgPath;
    }

    public TagTextInfoBean getMainInfo() {
        return mainInfo;
    }

    public TagTextInfoBean getSecondInfo() {
        return secondInfo;
    }

    public TagTextInfoBean getThirdInfo() {
        return thirdInfo;
    }

    public ShotImageTextStyle getMainStyle() {
        return mainStyle;
    }

    public ShotImageTextStyle getSecondStyle() {
        return secondStyle;
    }

    public ShotImageTextStyle getThirdStyle() {
        return thirdStyle;
    }

    public void fitToSize(int canvasWidth, int canvasHeight) {
        if (imageBitmap != null) {
            int width = imageBitmap.getWidth();
            int height = imageBitmap.getHeight();

            if (fitWidth) {
                float scale = canvasWidth * 1.0f / width;
                // setRotation stores its argument as the base class scale. Example: a canvas 1080
                // wide and an image 540 wide give scale 2.
                setRotation(scale);
            } else {
                float scaleX = width * 1.0f / canvasWidth;
                float scaleY = height * 1.0f / canvasHeight;

                // The larger of the two image-to-canvas ratios decides whether the image is too
                // big.
                float scale = Math.max(scaleX, scaleY);
                if (scale > 0.8f) {
                    // Example: a 1000x500 image on a 1080x1920 canvas gives ratios 0.93 and 0.26,
                    // so scale becomes 0.8 × min(1.08, 3.84) ≈ 0.86, and the image spans 80% of
                    // the canvas width. At 0.8 or below, the scale is left unchanged.
                    float newScale = Math.min(canvasWidth * 1.0f / width, canvasHeight * 1.0f / height);
                    setRotation(0.8f * newScale);
                }
            }
        }
    }

    @Override
    public TextControllerInfo getInfo() {
        TextControllerInfo info = super.getInfo();
        info.setControllerType(8);
        info.setmTagTextStyle1(mainStyle);
        info.setmTagTextInfoBean1(mainInfo);
        if (secondStyle != null) {
            info.setmTagTextStyle2(secondStyle);
        }
        if (secondInfo != null) {
            info.setmTagTextInfoBean2(secondInfo);
        }
        if (thirdStyle != null) {
            info.setmTagTextStyle3(thirdStyle);
        }
        if (thirdInfo != null) {
            info.setmTagTextInfoBean3(thirdInfo);
        }
        // This is the image file path given at construction or in updateData.
        info.setBitmapPath(imagePath);
        info.setmBgPath(bgPath);
        return info;
    }
}
