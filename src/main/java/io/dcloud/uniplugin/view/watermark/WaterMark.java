/*
 * A watermark tag built from three children. A bordered TextView is inset from a delete button at
 * the top end and a scale button at the bottom end. Delete removes the tag from its parent.
 * Dragging the scale button sideways rescales the text from the size it had when the drag began.
 * Text and border colours are kept as ARGB ints. The colour setters replace only the RGB bytes,
 * the alpha setters replace only the top byte, and both re-apply the two colours.
 */
package io.dcloud.uniplugin.view.watermark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 水印标签：带边框的文字，右上角删除按钮，右下角缩放按钮（拖动改变大小）
 */
public class WaterMark extends FrameLayout {

    /**
     * Inset in px between the text and the top, end and bottom edges, which the two corner buttons
     * occupy.
     */
    private static final int BUTTON_SPACE = 28;//按钮占用的边距
    private static final float MIN_TEXT_SIZE = 8;//最小字号(px)

    private final TextView textView;
    private final TextView deleteButton;
    private final TextView scaleButton;
    /**
     * Used as the text background, so the border follows the text's size. applyColors repaints its
     * stroke.
     */
    private final GradientDrawable border = new GradientDrawable();
    private int textColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    /**
     * Captured on ACTION_DOWN and used as the base on each MOVE. Scaling is therefore measured
     * from the start of the gesture and does not compound.
     */
    private float downX;
    private float downTextSize;

    public WaterMark(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setPadding(12, 6, 12, 6);
        textView.setBackground(border);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, BUTTON_SPACE, BUTTON_SPACE, BUTTON_SPACE);
        addView(textView, textParams);
        deleteButton = addButton(context, "删除", 0xFFD32F2F, Gravity.TOP | Gravity.END);
        scaleButton = addButton(context, "缩放", 0xFF1565C0, Gravity.BOTTOM | Gravity.END);
        // Needs a ViewGroup parent when clicked. After removal the tag is detached and keeps its
        // state.
        deleteButton.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        scaleButton.setOnTouchListener(this::onScaleTouch);
        applyColors();
    }

    private TextView addButton(Context context, String word, int color, int gravity) {
        TextView button = new TextView(context);
        button.setText(word);
        button.setTextSize(10);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setPadding(6, 2, 6, 2);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onScaleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downTextSize = textView.getTextSize();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging right by one text width gives factor 2. For example, 18 px becomes 36 px,
            // and a drag left shrinks the text. The max with 1 prevents dividing by zero before
            // the text has a width.
            float factor = 1 + (event.getRawX() - downX) / Math.max(1, textView.getWidth());
            // Dragging far left stops at the 8 px floor instead of reaching zero or a negative
            // size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(MIN_TEXT_SIZE, downTextSize * factor));
        }
        // Consuming every event, including DOWN, is what makes this button receive the MOVE events
        // that follow.
        return true;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(int size) {
        // The int is in sp, TextView's default unit, while the scale drag works in px.
        textView.setTextSize(size);
    }

    /**
     * @param color 十六进制颜色，不带 #
     */
    public void setWaterMarkTextColor(String color) {
        // withRgb keeps the current alpha, so setting the colour after the alpha leaves the alpha
        // in place.
        textColor = withRgb(textColor, color);
        applyColors();
    }

    public void setWaterMarkBorderColor(String color) {
        borderColor = withRgb(borderColor, color);
        applyColors();
    }

    /**
     * @param alpha 0-255
     */
    public void setWaterMarkTextAlpha(int alpha) {
        // Only the low 8 bits of alpha survive the shift. For example, 128 with 0xFFFF0000 gives
        // 0x80FF0000.
        textColor = (textColor & 0xFFFFFF) | (alpha << 24);
        applyColors();
    }

    public void setWaterMarkBorderAlpha(int alpha) {
        borderColor = (borderColor & 0xFFFFFF) | (alpha << 24);
        applyColors();
    }

    public void setControlBtnVisible(boolean visible) {
        deleteButton.setVisibility(visible ? VISIBLE : GONE);
        scaleButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private static int withRgb(int color, String hex) {
        // The hex is prefixed with "#" for Color.parseColor, which throws IllegalArgumentException
        // on text it cannot parse. Any alpha in an eight-digit value is dropped by the mask.
        return (Color.parseColor("#" + hex) & 0xFFFFFF) | (color & 0xFF000000);
    }

    private void applyColors() {
        textView.setTextColor(textColor);
        // The border stroke is 2 px wide in the border colour.
        border.setStroke(2, borderColor);
    }
}
