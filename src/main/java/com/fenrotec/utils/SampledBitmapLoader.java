/*
 * Decodes an image file scaled down by a power of two so that neither side exceeds 2000 pixels. A
 * bounds-only pass reads the dimensions, then the file is reopened and decoded with the computed
 * inSampleSize.
 */
package com.fenrotec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class SampledBitmapLoader {
    private static final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public static Bitmap loadSampled(String path) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; the consumed stream
        // is why the file is reopened.
        BitmapFactory.decodeStream(bis, null, opt);
        bis.close();
        int l = 2000;
        int s = 0;
        // 计算采样位移，使宽高都不超过上限
        while (true) {
            // For 4500x3000: s=0 gives 4500, s=1 gives 2250, s=2 gives 1125 and 750, so the loop
            // stops at s=2.
            if (((opt.outWidth >> s) <= l)
                && ((opt.outHeight >> s) <= l)) {
                break;
            }
            s = s + 1;
        }
        bis = new BufferedInputStream(new FileInputStream(
                new File(path)));
        // 2 to the power s, so s=2 decodes every fourth pixel per side.
        opt.inSampleSize = (int) Math.pow(2.0D, s);
        opt.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeStream(bis, null, opt);
        bis.close();
        return b;
    }
}
