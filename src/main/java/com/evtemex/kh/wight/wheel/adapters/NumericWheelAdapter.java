/*
 * Turns a wheel position into its integer text, counting inclusively from the lower bound to the
 * upper one.
 */
package com.evtemex.kh.wight.wheel.adapters;

import android.content.Context;

/**
 * 滚轮的数字项：下标 0 是 minValue，最后一项是 maxValue。
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        // Inclusive range: 1 to 12 gives 12 - 1 + 1 = 12 items, and index 0 reads "1".
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        return String.valueOf(minValue + index);
    }
}
