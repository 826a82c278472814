/*
 * Supplies a wheel with the consecutive integers minValue..maxValue inclusive, each rendered with
 * an optional String.format pattern or as plain decimal.
 */
package com.alrebex.roomacceptance.wiget.timeview;

/**
 * 从 minValue 到 maxValue 的整数，可按 format（如 "%02d"）格式化
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count, e.g. 0..59 gives 60.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indices return null, which TimeWheelView skips when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Digits of the larger magnitude plus one for a minus sign; e.g. -5..12 gives
        // "12".length() = 2, plus 1 = 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}
