package com.valtara.time3d.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.IElementConstant;
import com.valtara.time3d.util.SizeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules GLDrawMain applies before calling the native renderer: which mask pairs it can draw and
 * how they cross, and the background and gradient pictures it is handed as textures.
 */
public class GLSDKHelper {
    private static final Map<String, String> bgPaths = new HashMap<>();

    /** A group's mask type (1 intersection, 2 difference) as the renderer's; anything else cancels. */
    public static GLSDKInterface.MaskType getMaskType(int maskType) {
        if (maskType == IElementConstant.MASK_ADD) {
            return GLSDKInterface.MaskType.Mask_ADD;
        } else if (maskType == IElementConstant.MASK_DEC) {
            return GLSDKInterface.MaskType.Mask_SUB;
        }
        return GLSDKInterface.MaskType.Mask_CANCEL;
    }

    /** The mask slot of a target: each target carries one mask, in slot 0. */
    public static int getMaskOrder(BaseElement dstE) {
        return 0;
    }

    /**
     * A mask needs two different drawn elements; music has no picture and a group masks through its
     * members.
     */
    public static boolean isSupportMask(BaseElement dstE, BaseElement maskE) {
        if (dstE == null || maskE == null || dstE == maskE) {
            return false;
        }
        return isDrawn(dstE) && isDrawn(maskE);
    }

    private static boolean isDrawn(BaseElement e) {
        return e.elementType != IElementConstant.ELEMENT_AUDIO && e.elementType != IElementConstant.ELEMENT_GROUP;
    }

    /** A mask group works on its two lowest members (the first masks the second). */
    public static boolean isGroupEleSupportMask(GroupElement group) {
        return group.maskType != IElementConstant.MASK_NULL && group.subElementList != null
                && group.subElementList.size() >= 2
                && group.getSortGroupEle(0) != null && group.getSortGroupEle(1) != null;
    }

    /** A masked element is re-masked only while it is shown. */
    public static boolean isDstOfMaskAvaliable(BaseElement dstE) {
        return dstE.isVisiable && dstE.getOptElement().jniUid != -1;
    }

    /** Redraws the element's gradient fill (its colours at its angle) into its runtime bitmap. */
    public static void refreshGraduatedBitmap(BaseElement ele) {
        int[] colors = ele.solidGradualColor;
        if (colors == null || colors.length == 0) {
            return;
        }
        int size = 256;
        Bitmap bmp = ele.runtimeInfo().solidGradualBmp;
        if (bmp == null || bmp.isRecycled()) {
            bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            ele.runtimeInfo().solidGradualBmp = bmp;
        }
        bmp.eraseColor(0);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        if (colors.length == 1) {
            paint.setColor(colors[0]);
        } else {
            double rad = Math.toRadians(ele.solidGradualDegree);
            float dx = (float) Math.cos(rad) * size / 2f;
            float dy = (float) Math.sin(rad) * size / 2f;
            paint.setShader(new LinearGradient(size / 2f - dx, size / 2f - dy, size / 2f + dx, size / 2f + dy,
                    colors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, size, size, paint);
    }

    /** A png of the canvas ratio (a tenth of its size) filled with the colour; made once per pair. */
    public static String createBgPath(int color, int sizeType) {
        String key = color + "_" + sizeType;
        String path = bgPaths.get(key);
        if (path != null && FileUtils2.isFileExists(path)) {
            return path;
        }
        int[] wh = SizeType.getSizeWH(sizeType);
        Bitmap bmp = Bitmap.createBitmap(wh[0] / 10, wh[1] / 10, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        path = ModuleAppUtil.bitmap2Path(bmp, true);
        bgPaths.put(key, path);
        return path;
    }
}
