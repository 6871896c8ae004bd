/*
 * Gives each screen a context reference and AppManager registration for its lifetime. It also
 * provides lookups for the shared top bar, a warning dialog built when first needed, and a back
 * that finishes through AppManager with a slide-out animation. The initViews, initData and
 * setListener hooks are empty and are not called from here. initTopViewMessage binds the bar and
 * the red-dot view, then asks the server whether unread messages exist; the reply sets the dot.
 */
package com.evtemex.kh.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.WarnDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Base of the screens: keeps mContext, registers with AppManager and binds the top bar
 * (actionbar_top / actionbar_top_msg) when a subclass asks for it. Subclasses call setContentView
 * and the hooks themselves.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;

    // 顶部栏
    protected ImageView imageViewBack;
    protected TextView textView_center;
    protected ImageView imageViewRight;
    // 未读消息红点
    protected View imageView_remind;

    private WarnDialog warnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any subclass hook runs; the base classes read it in findData.
        mContext = this;
        // Paired with removeActivity in onDestroy, so each screen is removed from AppManager when
        // it is destroyed.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 设置监听
     */
    protected void setListener() {

    }

    /**
     * 顶部栏：返回、标题、右侧按钮（默认隐藏）
     */
    protected void initTopView() {
        imageViewBack = (ImageView) findViewById(R.id.imageView_back);
        textView_center = (TextView) findViewById(R.id.textView_center);
        imageViewRight = (ImageView) findViewById(R.id.imageView_right);
    }

    /**
     * 带消息按钮的顶部栏，右侧按钮为消息入口，有未读消息时显示红点
     */
    protected void initTopViewMessage() {
        initTopView();
        // Bound before the request is sent because the reply handler writes to imageView_remind;
        // calling isHasNotReadMessage without this binding would reach a null view.
        imageView_remind = findViewById(R.id.imageView_remind);
        isHasNotReadMessage();
    }

    /**
     * 关闭当前界面；不经过 onBackPressed，LotteryActivity 的 onBackPressed 会调用这里
     */
    public void back() {
        AppManager.getAppManager().finishActivity(this);
        // Zero gives the screen beneath no entry animation, while the closing screen slides out to
        // the right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 提示对话框
     */
    public void showWarnDialog(String msg) {
        // One dialog per screen, built on first use and then reused with new text.
        if (warnDialog == null) {
            warnDialog = new WarnDialog(this);
        }
        warnDialog.setText(msg);
        warnDialog.show();
    }

    /**
     * The only caller (status 200) does not tell what the flag means, so the dialog is the same.
     */
    public void showWarnDialog(String msg, boolean flag) {
        showWarnDialog(msg);
    }

    /**
     * 关闭提示对话框；也可在非主线程调用
     */
    public void hideWarnDialog() {
        if (warnDialog != null) {
            warnDialog.dismiss();
        }
    }

    /**
     * 判断是否有未读消息
     */
    protected void isHasNotReadMessage() {
        RequstClient.isHasNotReadMessage(AppContext.token, AppContext.userId, AppContext.userType, AppContext.companyId, new CustomResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject obj = new JSONObject(content);
                    // Only status "000" changes the dot; any other status leaves it as it was.
                    if ("000".equals(obj.getString("status"))) {
                        // get returns the raw JSON value, so only the string "1" shows the dot; a
                        // numeric 1 or any other mark hides it.
                        if ("1".equals(obj.get("mark"))) {
                            imageView_remind.setVisibility(View.VISIBLE);
                        } else {
                            imageView_remind.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a missing status or mark key, reports a parse error
                    // on this screen.
                    Utils.showParseError(BaseActivity.this);
                }
            }
        });
    }
}
