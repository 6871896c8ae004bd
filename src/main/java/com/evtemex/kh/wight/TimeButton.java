/*
 * Button that, when clicked, requests an SMS verification code for the number given to
 * setTelephone, then counts down while disabled. onClick validates the number, starts the
 * countdown and calls RequstClient.getValidateCode. A response with status 000 stores the code for
 * getValideteNumber, while any other status or a failure calls stop, which cancels the tick and
 * restores the button. The tick Runnable reposts itself every second until remain reaches zero.
 */
package com.evtemex.kh.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.StringUtils;

import org.json.JSONObject;

/**
 * 获取短信验证码的按钮：点击后为输入的手机号请求验证码，等待期间倒计时并不可点击，
 * 保存服务器返回的验证码供界面比对。
 */
public class TimeButton extends Button implements View.OnClickListener {

    /** 倒计时长度（毫秒） */
    private long lenght = 60 * 1000;
    /** 验证码类型：1登录2注册3验证手机号4忘记密码5生成红包 */
    private String type;
    /**
     * Stays empty until setTelephone is called; onClick refuses an empty or malformed number.
     */
    private String telephone = "";
    /** 服务器返回的验证码，收到前为 null */
    private String valideteNumber;
    private long remain;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With lenght 60000, onClick shows 60, the ticks show 59 down to 1, and the tick that
            // reaches 0 calls stop.
            remain -= 1000;
            if (remain > 0) {
                setText("(" + remain / 1000 + ")");
                postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setLenght(long lenght) {
        this.lenght = lenght;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getValideteNumber() {
        return valideteNumber;
    }

    @Override
    public void onClick(View v) {
        if ("".equals(telephone)) {
            UIHelper.showToast(getContext(), "手机号码不能为空");
            return;
        }
        if (!StringUtils.isPhoneNumber(telephone)) {
            UIHelper.showToast(getContext(), "手机号码格式错误");
            return;
        }
        // 开始倒计时，请求失败时恢复
        setEnabled(false);
        remain = lenght;
        setText("(" + remain / 1000 + ")");
        // The countdown starts before the response arrives, so the button is locked while the
        // request is in flight.
        postDelayed(tick, 1000);
        RequstClient.getValidateCode(AppContext.userType, telephone, type, new JsonObjectHandler(getContext(), null) {
            @Override
            public void onSuccess(JSONObject response) {
                if ("000".equals(response.optString("status"))) {
                    // Stored only on success; other outcomes leave any earlier code in place.
                    valideteNumber = response.optString("code");
                } else {
                    UIHelper.showToast(TimeButton.this.getContext(), response.optString("msg"));
                    stop();
                }
            }

            @Override
            public void onFailure(String str) {
                super.onFailure(str);
                stop();
            }
        });
    }

    private void stop() {
        // Removing the tick first ends a countdown that is still running, so the label cannot be
        // overwritten by a later tick.
        removeCallbacks(tick);
        setEnabled(true);
        setText(R.string.get_check_code);
    }
}
