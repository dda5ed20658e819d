/*
 * Draws watermark logos onto a photo canvas. A text logo is right-aligned at the bottom-right
 * margins. An image logo is scaled to the text height and placed at the bottom right. A second
 * image logo is centred on the canvas, at its own size or a given width and height. An empty path,
 * or a file that does not decode, draws nothing.
 */
package io.dcloud.uniplugin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.util.Map;

/**
 * 照片水印Logo绘制
 */
public class CanvasUtil {

    /**
     * 右下角绘制文字Logo，留出右边距和底边距
     */
    public static void drawTextLogo(String logo, Bitmap bm, Canvas canvas, int marginRight, int marginBottom, int textHeight, Paint paint) {
        if (TextUtils.isEmpty(logo)) {
            return;
        }
        // x is the left edge of the text, so its right end lands exactly marginRight from the
        // bitmap's right edge. For example, a 480-wide photo with margin 100 and text 80 px wide
        // gives x = 300. The y value is the baseline.
        float x = bm.getWidth() - marginRight - paint.measureText(logo);
        canvas.drawText(logo, x, bm.getHeight() - marginBottom, paint);
    }

    /**
     * 右下角绘制图片Logo（路径可带 file://），高度缩放到文字高度，左右各留 logoSpace
     */
    public static void drawLocationImageLogo(String path, Resources resources, Canvas canvas, Bitmap bm, int marginRight, int marginBottom, int textHeight, int logoSpace) {
        Bitmap logo = decode(path);
        if (logo == null) {
            return;
        }
        // Keeps the logo's aspect ratio at a height of textHeight, using integer division. For
        // example, a 40x20 logo with textHeight 30 gets width 60.
        int width = logo.getWidth() * textHeight / logo.getHeight();
        int right = bm.getWidth() - marginRight - logoSpace;
        int bottom = bm.getHeight() - marginBottom;
        BitmapDrawable drawable = new BitmapDrawable(resources, logo);
        // The right edge sits marginRight + logoSpace in from the photo's right edge. The bottom
        // edge sits marginBottom above the photo's bottom edge.
        drawable.setBounds(right - width, bottom - textHeight, right, bottom);
        drawable.draw(canvas);
    }

    /**
     * 照片中心绘制图片Logo：path，可选 width、height（默认图片原尺寸）
     */
    public static void drawImageLogo(Map<String, Object> imgLogo, Canvas canvas) {
        Bitmap logo = imgLogo == null ? null : decode(CalcUtil.getMapValue(imgLogo, "path"));
        if (logo == null) {
            return;
        }
        // Width and height may be numbers or numeric text. When absent, they default to the
        // decoded image's own size.
        int width = CalcUtil.getMapIntValue(imgLogo, "width", logo.getWidth());
        int height = CalcUtil.getMapIntValue(imgLogo, "height", logo.getHeight());
        // Centres the logo with integer division. For example, a 40x40 logo on a 480x640 canvas
        // gives left 220 and top 300. A logo larger than the canvas gets negative offsets and is
        // clipped.
        int left = (canvas.getWidth() - width) / 2;
        int top = (canvas.getHeight() - height) / 2;
        // A null source rect scales the whole bitmap into the target rect.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + width, top + height), null);
    }

    private static Bitmap decode(String path) {
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path.replace("file://", ""));
    }
}
