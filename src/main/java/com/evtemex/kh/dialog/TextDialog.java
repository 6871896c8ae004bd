/*
 * Message dialog with OK and cancel buttons that renders its text as HTML and hands that same text
 * back to the listener of the pressed button. Every constructor funnels into the five-argument
 * one, which stores text and listeners and calls init to inflate the layout and wire both buttons;
 * the shorter ones default the theme to DialogOutDismiss and the listeners to null.
 */
package com.evtemex.kh.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseDialog;

public class TextDialog extends BaseDialog {
    private Button buttonOk;
    private Button buttonCancle;
    private String text;
    private OkListener listener;
    private NoListener noListener;

    private Context context;
    private Boolean isHideButton = false;

    public TextDialog(Context context, String text) {
        this(context, R.style.DialogOutDismiss, text, null);
    }

    public TextDialog(Context context, OkListener listener) {
        this(context, R.style.DialogOutDismiss, "", listener);
    }

    public TextDialog(Context context, String text, OkListener listener) {
        this(context, R.style.DialogOutDismiss, text, listener);
    }

    /**
     * The chained constructor has already run init, so buttonCancle exists by the time it is
     * hidden here.
     */
    public TextDialog(Context context, String text, OkListener listener, boolean isHideButton) {
        this(context, R.style.DialogOutDismiss, text, listener);
        this.isHideButton = isHideButton;
        if (isHideButton) {
            buttonCancle.setVisibility(View.GONE);
        }
    }

    public TextDialog(Context context, String text, OkListener listener, NoListener noListener) {
        this(context, R.style.DialogOutDismiss, text, listener, noListener);
    }

    public TextDialog(Context context, int theme, String text, OkListener listener) {
        this(context, theme, text, listener, null);
    }

    public TextDialog(Context context, int theme, String text, OkListener listener, NoListener noListener) {
        super(context, theme);
        this.context = context;
        this.text = text;
        this.listener = listener;
        this.noListener = noListener;
        init();
    }


    private void init() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.text_dialog, null);
        buttonOk = (Button) inflate.findViewById(R.id.ok);
        buttonCancle = (Button) inflate.findViewById(R.id.cancel);
        TextView msg = (TextView) inflate.findViewById(R.id.text);

        // Html.fromHtml interprets tags in text, so markup shows as formatting rather than
        // literally.
        msg.setText(Html.fromHtml(text));

        buttonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying noListener, while OK notifies listener first
                // and then dismisses; both pass the original text.
                dismiss();
                if (noListener != null) {
                    noListener.cancel(text);
                }
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.comfir(text);
                dismiss();
            }
        });
        setContentView(inflate);
    }

    /**
     * Works right after construction because init has already created both buttons.
     */
    public void setTextOnButton(String okStr, String cancelStr) {
        buttonOk.setText(okStr);
        buttonCancle.setText(cancelStr);
    }

}
