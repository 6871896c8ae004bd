/*
 * Number badge drawn over a target view. The constructor removes the target from its parent and
 * puts a FrameLayout at the same index with the same layout params. The target fills the frame and
 * the badge sits on top of it. Gravity and margins are applied only after that, because the badge
 * has FrameLayout params only once it is added. The badge starts hidden until show or toggle.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在另一个控件角上的数字角标。构造时把目标控件放进一个 FrameLayout，角标叠在它上面，初始隐藏。
 */
public class BadgeView extends TextView {

    /**
     * Default 2 is the top-right corner.
     */
    private int badgePosition = 2;
    private int marginHorizontal;
    private int marginVertical;

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = dip(4);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);

        // 用 FrameLayout 替换目标控件原来的位置
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    /**
     * 1 左上，2 右上，3 左下，4 右下
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        float r = dip(8);
        // Eight equal radii round all four corners by 8dp; with no inset, the shape is filled
        // solid.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        drawable.getPaint().setColor(color);
        setBackgroundDrawable(drawable);
    }

    /**
     * 距目标控件边缘的距离（dp）
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = dip(horizontal);
        marginVertical = dip(vertical);
        applyPosition();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示时隐藏，隐藏时显示
     */
    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void applyPosition() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Even positions go right and odd ones left; positions up to 2 go top and higher ones
        // bottom, so 3 gives LEFT|BOTTOM. Values outside 1 to 4 still land on one of these
        // corners.
        params.gravity = (badgePosition % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT)
                | (badgePosition <= 2 ? Gravity.TOP : Gravity.BOTTOM);
        // All four sides get the same margins; with gravity set, FrameLayout applies only the two
        // that face the chosen corner.
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        setLayoutParams(params);
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
