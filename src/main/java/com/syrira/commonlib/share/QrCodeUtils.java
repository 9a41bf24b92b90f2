/*
 * Turns a text string into a QR code bitmap. ZXing encodes the string with a UTF-8 character set
 * hint into a width×height bit matrix, and each module is copied into a pixel array: set modules
 * become 0x00000000 (black once alpha is dropped by RGB_565) and clear ones white.
 */
package com.syrira.commonlib.share;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static Bitmap generateQrCode(String codeMessage, int width, int height) {
       QRCodeWriter writer = new QRCodeWriter();//二维码生成器
       Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            BitMatrix bitMatrix = writer.encode(codeMessage, BarcodeFormat.QR_CODE, width, height, hints);
            // The array is row-major with a stride of width, so with width 200 the pixel at x=3,
            // y=2 sits at index 2*200+3=403; the matrix is read as get(column, row).
            int[] pixels = new int[width * height];
            for (int i=0; i<height; i++) {
                for (int j=0; j<width; j++) {
                    if (bitMatrix.get(j, i)) {
                        pixels[i*width+j] = 0x00000000;
                    } else {
                        pixels[i*width+j] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws, so callers must handle a null bitmap.
        return null;
   }
}
