/*
 * Builds barcode bitmaps with ZXing and decodes Base64 images, and passes status bar height and
 * keyboard hiding on to DensityUtils. createQrBitmap encodes a QR code at high error correction,
 * trims the blank border through cropMatrix, and paints the code in a caller-chosen colour on
 * opaque white. createBarcodeBitmap encodes any ZXing format without cropping and paints it black
 * on a transparent background. Encoding and decoding failures are caught and reported as a null
 * bitmap.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // getCurrentFocus may be null when no view has focus; that value is passed on unchanged.
        hideKeyboardForView(activity, activity.getCurrentFocus());
    }

    /**
     * 隐藏软键盘
     */
    @Deprecated
    public static void hideKeyboardForView(Context context, View view) {
        DensityUtils.hideKeyboard(view);
    }

    /*
     * 创建二维码
     */
    public static Bitmap createQrBitmap(String content, int qrWidth, int qrHeight, int color) {
        if (content == null || "".equals(content) || content.length() < 1) {
            return null;
        }
        try {
            // 编码参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets the code tolerate about 30% damage at the cost of more modules. Margin
            // 1 asks for a one-module quiet zone, which cropMatrix then trims away.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            // qrWidth and qrHeight only guide encoding; the bitmap takes the cropped matrix size,
            // so it can be smaller than requested.
            matrix = cropMatrix(matrix);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: module (x=3, y=2) in a 10-wide matrix lands at 2*10+3=23.
                    // Set modules get color and the others get opaque white.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // ARGB_4444 keeps 4 bits per channel, so the given color is stored at reduced
            // precision.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            // 通过像素数组生成bitmap,具体参考api
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // ZXing returns {left, top, width, height} for the area holding set modules. The copy
        // below shifts that area to the origin so the encoder's border is dropped.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }


    // 解析Base64编码的Bitmap图片，支持带 ";base64," 前缀的内容
    public static Bitmap decodeBase64Image(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            String flag = ";base64,";
            // Accepts data URIs: for "data:image/png;base64,AAAA" only "AAAA" is decoded, and
            // plain Base64 passes through unchanged.
            if (content.contains(flag)) {
                content = content.substring(content.indexOf(flag) + flag.length());
            }
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            // Malformed Base64 throws IllegalArgumentException, which is caught; bytes that are
            // not an image make decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap createBarcodeBitmap(String content, BarcodeFormat barcodeFormat, int imgWidth, int imgHeight) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        BitMatrix bitMatrix;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Error correction level is a QR setting, so the hints are passed only for QR_CODE,
            // and other formats use the writer's defaults.
            if (barcodeFormat == BarcodeFormat.QR_CODE) {
                bitMatrix = writer.encode(content, barcodeFormat, imgWidth, imgHeight, hints);
            } else {
                bitMatrix = writer.encode(content, barcodeFormat, imgWidth, imgHeight);
            }
        } catch (Exception e) {
            return null;
        }

        // No cropping is done here, so the matrix keeps the margin the encoder adds.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Dark modules are opaque black and light ones are fully transparent (alpha 0), so
                // the background shows through, unlike the opaque white of createQrBitmap.
                pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0x00FFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
