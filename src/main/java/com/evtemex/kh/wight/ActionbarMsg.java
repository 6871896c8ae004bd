package com.evtemex.kh.wight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.personal.InformationActivity;

/**
 * 带消息入口的顶部标题栏：返回（left_back）、标题（ab_title，取自布局里的 android:text）
 * 和消息图标（imageView_msg，打开消息列表）。返回默认关闭当前界面，可用 setLeftBack 替换。
 */
public class ActionbarMsg extends FrameLayout {

    private View left_back;

    public ActionbarMsg(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.actionbar_top_msg_remid1, this);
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
        findViewById(R.id.imageView_msg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InformationActivity.class));
            }
        });
    }

    public void setLeftBack(OnClickListener listener) {
        left_back.setOnClickListener(listener);
    }
}
