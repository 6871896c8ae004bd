/*
 * Title bar built on ActionbarTitle's protected constructor with the message layout, so the back
 * button and title work as in ActionbarTitle. The message icon opens InformationActivity from the
 * hosting context.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.personal.InformationActivity;

/**
 * 带消息入口的顶部标题栏：ActionbarTitle 加上消息图标（imageView_msg，打开消息列表）。
 */
public class ActionbarMsg extends ActionbarTitle {

    public ActionbarMsg(final Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.actionbar_top_msg_remid1);
        findViewById(R.id.imageView_msg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InformationActivity.class));
            }
        });
    }
}
