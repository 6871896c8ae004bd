package com.evtemex.kh.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Parent of the app's dialogs: the OK / cancel callbacks and sizing from the screen.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 确定
     */
    public interface OkListener {
        void comfir(String text);
    }

    /**
     * 取消
     */
    public interface NoListener {
        void cancel(String text);
    }

    /**
     * 宽度为屏幕的 4/5，高度随内容；返回自身，可接着 show()
     */
    public BaseDialog setWidthAndHeight(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        return this;
    }
}
