/*
 * Asks the user to re-enter the password before a phone change. The username field is prefilled
 * with AppContext.PHONE, and the button sends it with the typed password to the login request.
 * Status "000" or "200" opens UpdatePhoneActivity; any other status shows the response's msg as a
 * toast.
 */
package com.evtemex.kh.activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.IntentUtil;

import org.json.JSONObject;

public class ValidateActivity extends BaseActivityWithAsync {
    private EditText editText_username;
    private EditText editText_pwd;
    private Button button_vadidate;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_validate;
    }

    @Override
    public void findView() {
        editText_username = (EditText) findViewById(R.id.editText_username);
        editText_pwd = (EditText) findViewById(R.id.editText_pwd);
        button_vadidate = (Button) findViewById(R.id.button_vadidate);
    }

    @Override
    public void findData() {
        editText_username.setText(AppContext.PHONE);
        // The password field is emptied whenever findData runs, so an earlier entry is not kept.
        editText_pwd.setText("");
    }

    @Override
    public void findListener() {
        button_vadidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vadidate();
            }
        });
    }

    private void vadidate() {
        // Only the password is checked before sending; the username goes as it stands, and
        // CheckUtil.isNull decides what counts as empty.
        if (CheckUtil.isNull(editText_pwd))
            UIHelper.showToast(mContext, "请输入密码");
        else {
            RequstClient.Login(editText_username.getText().toString(), editText_pwd.getText().toString(), new JsonObjectHandler(mContext, ValidateActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    // Two status codes are accepted as success, and the literal-first equals
                    // comparisons cannot throw on the status value.
                    if ("000".equals(response.optString("status")) || "200".equals(response.optString("status"))) {
                        UIHelper.showToast(mContext, "验证成功");
                        IntentUtil.startActivity(mContext, UpdatePhoneActivity.class);
                    } else {
                        UIHelper.showToast(mContext, response.optString("msg"));
                    }
                }
            });

        }
    }


    @Override
    public String getThisTitle() {
        return "身份验证";
    }
}
