/* Stand-in for the camera the scan engine reads (a device): the frame it sees shows the QR code whose
 * text the run names in the setting retail.scan.code; without it the camera sees no code (a blank frame). */
package com.alipay.mobile.mascanengine;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class MaScanCamera {

    static final int SIZE = 240;

    public Bitmap captureFrame() {
        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        String code = System.getProperty("retail.scan.code");
        if (code == null || code.isEmpty()) {
            return frame;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (matrix.get(x, y)) {
                        frame.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        } catch (WriterException e) {
            // a code too long for one picture: the camera sees nothing
        }
        return frame;
    }
}
