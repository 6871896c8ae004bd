package com.evtemex.kh.wight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evtemex.kh.R;

/**
 * 顶部标题栏：返回（left_back）和标题（ab_title）。返回默认关闭当前界面，可用 setLeftBack 替换。
 */
public class ActionbarTitle extends FrameLayout {

    private View left_back;

    public ActionbarTitle(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.actionbar_top1, this);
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
