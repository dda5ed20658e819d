/*
 * A FrameLayout over the preview that holds WaterMark tags. A tag is placed centred, or at x and y
 * offsets from the top left. The layout reports whether any tag is present and can hide every
 * tag's buttons.
 */
package io.dcloud.uniplugin.view.watermark;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 预览上方的水印布局，只放 WaterMark
 */
public class WaterMarkLayout extends FrameLayout {

    public WaterMarkLayout(Context context) {
        super(context);
    }

    /**
     * 未指定位置时放在中间
     */
    public void addWaterMark(WaterMark waterMark) {
        addView(waterMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void addWaterMark(WaterMark waterMark, int x, int y) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With no gravity set, FrameLayout places the child top-left, so these margins are offsets
        // from the top-left corner.
        params.leftMargin = x;
        params.topMargin = y;
        addView(waterMark, params);
    }

    public boolean hasMark() {
        return getChildCount() > 0;
    }

    public void hideAllController() {
        // Casts each child to WaterMark, so any child of another type would throw
        // ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((WaterMark) getChildAt(i)).setControlBtnVisible(false);
        }
    }
}
