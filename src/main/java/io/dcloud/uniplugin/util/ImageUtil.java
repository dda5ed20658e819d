/*
 * Renders a watermark layout into a transparent ARGB bitmap of the layout's own size. It can add a
 * white text logo whose right end is 20 px from the right edge and whose baseline is 20 px above
 * the bottom.
 */
package io.dcloud.uniplugin.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

/**
 * 水印布局转图片
 */
public class ImageUtil {

    private static final int LOGO_MARGIN = 20;

    /**
     * 按布局自身大小绘制到透明图片上，有文字Logo时以 logoSize 字号画在右下角
     */
    public static Bitmap getBitmap(View layout, String logoText, int logoSize) {
        // The layout must already have been measured and laid out. A width or height of zero makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        if (!TextUtils.isEmpty(logoText)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(logoSize);
            // For example, a 480-wide bitmap with a logo 60 px wide gives x = 400.
            float x = bitmap.getWidth() - LOGO_MARGIN - paint.measureText(logoText);
            canvas.drawText(logoText, x, bitmap.getHeight() - LOGO_MARGIN, paint);
        }
        return bitmap;
    }
}
