/*
 * Renders a string as a QR code Bitmap with ZXing. The content is encoded to a bit matrix with
 * optional hints, then each set bit maps to one color and each clear bit to another in an
 * ARGB_8888 bitmap. createQrBitmap fills in defaults for the full version.
 */
package com.galrorio.smartsteward.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 根据字符串和指定的宽高创建二维码
     * @param content 需要转换成二维码的字符串
     * @param widthPix 二维码的宽
     * @param heightPix 二维码的高
     * @return 二维码的Bitmap
     */
    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
        // Defaults: UTF-8 text, error correction level H, margin 2, black on white.
        return createQrBitmapWithHints(content, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 根据字符串和指定参数创建二维码
     * @param content 需要转换成二维码的字符串
     * @param widthPix 二维码的宽
     * @param heightPix 二维码的高
     * @return 二维码的Bitmap
     */
    public static Bitmap createQrBitmapWithHints(String content, int widthPix, int heightPix,
                                                  String characterSet, String errorCorrectionLevel,
                                                  String marginSize, int colorBlack,
                                                  int colorWhite) {
        // Empty content or a negative size returns null before any encoding.
        if (TextUtils.isEmpty(content) || widthPix < 0 || heightPix < 0) {
            return null;
        }

        Bitmap barcodeBitmap = null;
        try {
            Hashtable<EncodeHintType, Object> qrParam = new Hashtable<>();
            // 设置字符编码格式
            if (!TextUtils.isEmpty(characterSet)) {
                qrParam.put(EncodeHintType.CHARACTER_SET, characterSet);
            }

            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                // 设置容错级别
                qrParam.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }

            if (!TextUtils.isEmpty(marginSize)) {
                // 设置外边距
                qrParam.put(EncodeHintType.MARGIN, marginSize);
            }
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, qrParam);
            // 计算每一个像素的颜色值
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row: with widthPix 200, the point x 3, y 2
                        // lands at index 2*200+3 = 403.
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            barcodeBitmap = bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return barcodeBitmap;
    }
}
