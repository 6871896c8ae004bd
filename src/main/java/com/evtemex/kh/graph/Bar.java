/*
 * Mutable state of one bar in a BarGraph: fill and label colors, the name drawn below it, and the
 * drawn value with its text and prefix. The graph draws value. animateToGoalValues moves value
 * toward goalValue and rewrites valueString on each frame. The name, text and prefix start as
 * empty strings.
 */
package com.evtemex.kh.graph;

/**
 * 柱状图中的一根柱子：颜色、名称、当前值和动画的目标值
 */
public class Bar {

    private int color;
    private int labelColor;
    private String name = "";
    private float value;
    private String valueString = "";
    private String valuePrefix = "";
    private float goalValue;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    /**
     * Does not touch valueString, so a caller that sets value directly must set the text as well.
     */
    public void setValue(float value) {
        this.value = value;
    }

    /**
     * 柱子上方显示的数值文字
     */
    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getValuePrefix() {
        return valuePrefix;
    }

    public void setValuePrefix(String valuePrefix) {
        this.valuePrefix = valuePrefix;
    }

    /**
     * BarGraph.animateToGoalValues() 把 value 变到这个值
     */
    public float getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(float goalValue) {
        this.goalValue = goalValue;
    }
}
