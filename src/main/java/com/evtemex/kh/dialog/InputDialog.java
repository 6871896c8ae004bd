/*
 * Single text-field dialog that hands the entered text to an OkListener. The constructor stores
 * the initial text and listener, then init builds the view and wires both buttons; OK closes the
 * dialog only when the field is non-empty.
 */
package com.evtemex.kh.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseDialog;

public class InputDialog extends BaseDialog {
    private EditText inputprice;
    private Button inputok;
    private Button inputcancel;
    private String input;
    private OkListener listener;

    private Context context;

    public InputDialog( Context context,OkListener listener) {
        this(context, R.style.DialogNoTitle, "", listener);
    }
    public InputDialog( Context context,String input, OkListener listener) {
        this(context, R.style.DialogNoTitle, input, listener);
    }
    public InputDialog(Context context, int theme, String input, OkListener listener) {
        super(context, theme);
        this.context = context;
        this.input = input;
        this.listener = listener;
        init();
    }

    private void init() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        inputok = (Button) inflate.findViewById(R.id.ok);
        inputcancel = (Button) inflate.findViewById(R.id.cancel);
        inputprice = (EditText) inflate.findViewById(R.id.input_price);
        inputprice.setText(input);
        // input must not be null, since length() is called on it; a non-empty value puts the
        // cursor after the prefilled text.
        if (input.length() > 0) {
            inputprice.setSelection(input.length());
        }

        inputcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inputok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input = inputprice.getText().toString();
                // Only empty text is rejected, so a string of spaces passes; on rejection a toast
                // is shown and the dialog stays open, while valid text closes it even with no
                // listener.
                if (!TextUtils.isEmpty(input)) {
                    if (listener != null)
                    listener.comfir(input);
                    dismiss();
                } else {
                    UIHelper.showToast(context,"请输入运费单价");
                }
            }
        });
        setContentView(inflate);
    }

}
