/*
 * Shows either the registration agreement or the service terms as HTML in a WebView, chosen by the
 * "type" intent extra. onCreate has to run initViews before getRegistAgreement, because the
 * request picks its endpoint by reading back the title text that initViews sets from
 * getIntentData. Both requests hand their response to parse, which loads the HTML from
 * data.CONTENT or shows the server's message in a warning dialog.
 */
package com.evtemex.kh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.Utils;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private Intent intent;
    private String htmString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initViews();
        setListener();
        getRegistAgreement();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTopView();
        // getRegistAgreement later reads this title to choose which request to send, so it must be
        // set before that call.
        textView_center.setText(getIntentData());
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setListener() {
        super.setListener();
        imageViewBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                back();
                break;

            default:
                break;
        }
    }

    private void getRegistAgreement() {
        // The choice rests on the title text, not the intent, so any title other than "注册协议" takes
        // the service terms request.
        if ("注册协议".equals(textView_center.getText().toString())) {
            RequstClient.registAgreement(new CustomResponseHandler(this, "加载中...") {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    parse(content);
                }
            });
        } else {
            RequstClient.serviceTerms(new CustomResponseHandler(this, "加载中...") {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    parse(content);
                }
            });
        }
    }

    private String getIntentData() {
        intent = getIntent();
        // Any other type, including a missing extra (getStringExtra gives null and equals is then
        // false), yields "服务条款".
        return "注册协议".equals(intent.getStringExtra("type")) ? "注册协议" : "服务条款";
    }

    private void parse(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            String status = obj.getString("status");
            if ("000".equals(status)) {
                htmString = obj.getJSONObject("data").getString("CONTENT");
                // A null base URL and history URL are passed, and the content is rendered as UTF-8
                // HTML.
                webView.loadDataWithBaseURL(null, htmString, "text/html", "utf-8", null);
            } else if ("999".equals(status)) {
                // A status other than "000" or "999" leaves the WebView empty with no message.
                showWarnDialog(obj.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showParseError(this);
        }
    }

}
