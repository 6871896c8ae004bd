/*
 * Title bar view that inflates its layout into itself, takes the title from the android:text
 * attribute in XML, and by default makes the back button finish the hosting activity.
 */
package com.evtemex.kh.wight;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtemex.kh.R;

/**
 * 顶部标题栏：返回（left_back）和标题（ab_title，取自布局里的 android:text）。返回默认关闭当前界面，可用 setLeftBack 替换。
 */
public class ActionbarTitle extends FrameLayout {

    private View left_back;

    public ActionbarTitle(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.actionbar_top1);
    }

    /**
     * The given layout must contain ab_title and left_back; if either is missing, findViewById
     * returns null and setup fails.
     */
    protected ActionbarTitle(final Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        inflate(context, layout, this);
        // Reads android:text from this view's own XML attributes; if the attribute is absent the
        // value is null, which leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.ab_title)).setText(a.getText(0));
        a.recycle();
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public void setLeftBack(OnClickListener listener) {
        left_back.setOnClickListener(listener);
    }
}
