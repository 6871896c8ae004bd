/*
 * Titleless dialog built from dialog_warn, showing a message set through setText and a confirm
 * view. A given confirm listener replaces the default action, so the dialog then stays open unless
 * that listener dismisses it.
 */
package com.evtemex.kh.wight;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evtemex.kh.R;

/**
 * 提示对话框：一条消息和一个“确定”按钮。没有给出点击监听时，确定只关闭对话框。
 */
public class WarnDialog extends Dialog {

    private TextView textView_warn;

    public WarnDialog(Activity activity) {
        this(activity, null);
    }

    public WarnDialog(Activity activity, final View.OnClickListener confirmListener) {
        super(activity);
        // Window features must be requested before content is set, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warn);
        textView_warn = (TextView) findViewById(R.id.textView_warn);
        findViewById(R.id.textView_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setText(String text) {
        textView_warn.setText(text);
    }
}
