/*
 * Draws a round avatar: a filled circle as large as the shorter side allows, with the text centred
 * on it at half that side as its size.
 */
package com.tencent.qcloud.uikit.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AvatarUtils {

    /**
     * A round avatar of the given size with the text in white on blue.
     */
    public static Bitmap getAvatar2(String text, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x3F, 0x7F, 0xDF));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.min(width, height) / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the middle of the glyphs sits on the centre.
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
