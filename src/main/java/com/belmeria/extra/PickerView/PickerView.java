/*
 * Keeps an integer value in minValue..maxValue and draws it as a wheel. onDraw asks valueAt for
 * the values up to three rows either side, shifts them by the drag offset, and textOf turns each
 * one into its string. onTouchEvent adds finger movement to offset; each time offset passes half a
 * row, it steps value through valueAt and pulls offset back by one row height. So value changes
 * live during a drag, while the listener hears only once, on lift. The setters keep min no greater
 * than max and clamp value.
 */
package com.belmeria.extra.PickerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.belmeria.extra.R;

/**
 * Wheel picker drawn on a Canvas: the selected value in the middle between two lines, its
 * neighbours above and below in lighter, smaller text. A vertical drag turns the wheel; when the
 * finger lifts on another value, OnValueChangeListener hears of it.
 * <p>
 * Values run from min to max. With displayed values, value v shows displayedValues[v - min]
 * (layout attribute pv_displayedValues, or setDisplayedValues); without, the number itself.
 */
public class PickerView extends View {

    /**
     * Called on lift only when the drag ended on a different value than it began on; setValue
     * never calls it.
     */
    public interface OnValueChangeListener {
        void onValueChange(PickerView picker, int oldVal, int newVal);
    }

    // Rows shown: the selected one and two on each side.
    private static final int SHOWN = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFAAAAAA;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float itemHeight, textSize, textSizeSelected;
    /**
     * Both bounds start at 0, so until a setter runs or XML gives displayed values, the only value
     * is 0.
     */
    private int minValue, maxValue, value;
    private String[] displayedValues;
    private boolean wrapSelectorWheel = true;
    private OnValueChangeListener listener;

    // Drag state: offset of the wheel from rest, in pixels, kept within half a row.
    private float lastY, offset;
    private int startValue;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textSizeSelected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            // Only the displayed-values attribute is read; the TypedArray is recycled once the
            // array has been taken out.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickerView);
            CharSequence[] values = a.getTextArray(R.styleable.PickerView_pv_displayedValues);
            a.recycle();
            if (values != null && values.length > 0) {
                displayedValues = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    displayedValues[i] = values[i].toString();
                }
                maxValue = values.length - 1;
            }
        }
    }

    /**
     * Raising min above max pulls max up with it, so the range never empties; e.g. 0..4 then
     * setMinValue(10) gives 10..10 with value 10.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = clamp(value);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = clamp(value);
        invalidate();
    }

    /**
     * Sets the value without telling the listener; out-of-range values are clamped.
     */
    public void setValue(int value) {
        this.value = clamp(value);
        offset = 0;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * requestLayout is needed because onMeasure sizes the width to the widest entry; entries are
     * indexed by value - minValue.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    public String getContentByCurrValue() {
        return textOf(value);
    }

    /**
     * Whether the wheel goes round from max to min. It only does with more values than rows shown.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(v, maxValue));
    }

    /**
     * Wrapping needs more values than the five rows shown: 1..5 never wraps, while 1..6 can.
     */
    private boolean wraps() {
        return wrapSelectorWheel && maxValue - minValue + 1 > SHOWN;
    }

    /**
     * With no array, or an index outside it, the number itself is shown; e.g. min 1 with three
     * entries: 2 shows the second entry, 5 shows "5".
     */
    private String textOf(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    /**
     * The value `steps` rows away from the current one, or null past an end of a wheel that does
     * not wrap.
     */
    private Integer valueAt(int steps) {
        // Past an end, a wheel that wraps takes the offset modulo count, and adds count again so
        // negatives land in range; e.g. 0..9 at value 1, steps -3: v = -2, (-2 % 10 + 10) % 10 =
        // 8.
        int v = value + steps;
        if (v >= minValue && v <= maxValue) {
            return v;
        }
        if (!wraps()) {
            return null;
        }
        int count = maxValue - minValue + 1;
        return minValue + ((v - minValue) % count + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at the larger selected size; textOf(maxValue) covers numeric pickers, and the
        // loop widens the width for any longer displayed entry, with null entries counted as
        // empty.
        paint.setTextSize(textSizeSelected);
        float textWidth = paint.measureText(textOf(maxValue));
        if (displayedValues != null) {
            for (String text : displayedValues) {
                textWidth = Math.max(textWidth, paint.measureText(text == null ? "" : text));
            }
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) itemHeight;
        // Five rows plus padding; resolveSize lets an exact or at-most parent size override this.
        int height = (int) (itemHeight * SHOWN) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setColor(COLOR_LINE);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        // Runs from -3 to 3, one row beyond the shown five on each side, so a row sliding in
        // during a drag is already drawn.
        for (int i = -SHOWN / 2 - 1; i <= SHOWN / 2 + 1; i++) {
            Integer v = valueAt(i);
            if (v == null) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Distance in rows, capped at 1: the size shrinks linearly toward the normal size over
            // one row, and the colour switches at half a row. E.g. itemHeight 120px, offset 30, i
            // = 0 gives distance 0.25: dark text, a quarter of the way to the normal size.
            float distance = Math.min(Math.abs(y - centerY) / itemHeight, 1f);
            paint.setTextSize(textSizeSelected - (textSizeSelected - textSize) * distance);
            paint.setColor(distance < 0.5f ? COLOR_SELECTED : COLOR_NORMAL);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // on y rather than standing them on the baseline.
            canvas.drawText(textOf(v), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                startValue = value;
                offset = 0;
                // The drag is ours, not a scrolling parent's.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the smaller values to the middle.
                while (offset > itemHeight / 2) {
                    Integer previous = valueAt(-1);
                    if (previous == null) {
                        offset = itemHeight / 2;
                        break;
                    }
                    value = previous;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2) {
                    Integer next = valueAt(1);
                    if (next == null) {
                        offset = -itemHeight / 2;
                        break;
                    }
                    value = next;
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps to rest on the value now central; oldVal is the value from
                // ACTION_DOWN, not each one passed on the way.
                offset = 0;
                invalidate();
                if (value != startValue && listener != null) {
                    listener.onValueChange(this, startValue, value);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
