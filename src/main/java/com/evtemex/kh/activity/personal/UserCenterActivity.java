/*
 * Shows the personal center: a zooming header with the user's name, a daily sign-in button and
 * logout, plus rows for settings, suggestions, about-us and a dedicated service contact. findView
 * finds the widgets, some inside the scroll view's zoom and header views, and findData reads them.
 * findData sends two requests, one for today's sign-in state and one for the assigned salesman,
 * and takes the name from AppContext. findListener sends each tap to onClick. Most taps log a
 * usage event before opening another screen; sign-in and logout also change the login state held
 * in AppContext.
 */
package com.evtemex.kh.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.MainActivity;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.StringUtils;
import com.evtemex.kh.wight.CircleImageView;
import com.evtemex.kh.wight.pullzoomview.PullToZoomScrollViewEx;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivityWithAsync implements View.OnClickListener {
    /**
     * Header and zoom widgets are looked up through this view rather than through the activity
     * root.
     */
    private PullToZoomScrollViewEx scrollview;

    private ImageView imageView_right;

    private ImageView headBgImag;
    private CircleImageView head;
    private TextView tv_user_name;
    private TextView tv_qiandao;
    private TextView tv_loginout;

    private TextView center_chang_fuz;
    private TextView center_suggest;
    private TextView center_aboutus;
    private View center_kefu;
    private TextView kefu_name_phone;

    /**
     * Set from the salesman response and read later when the service dialog is built; it stays
     * null until that request returns data.
     */
    private String kefu_name;

    private String kefu_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_center;
    }

    @Override
    public void findView() {
        scrollview = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        // The background image and the header widgets belong to the scroll view's zoom and header
        // views, so they are found through getZoomView and getHeaderView instead of the activity's
        // findViewById.
        headBgImag = (ImageView) scrollview.getZoomView().findViewById(R.id.iv_zoom);
        head = (CircleImageView) scrollview.getHeaderView().findViewById(R.id.iv_user_head);//头像

        tv_user_name = (TextView) scrollview.getHeaderView().findViewById(R.id.tv_user_name);//用户姓名
        tv_qiandao = (TextView) scrollview.getHeaderView().findViewById(R.id.tv_qiandao);//签到
        tv_loginout = (TextView) scrollview.getHeaderView().findViewById(R.id.tv_loginout);//退出

        center_chang_fuz = (TextView) findViewById(R.id.center_chang_fuz);
        center_suggest = (TextView) findViewById(R.id.center_suggest);
        center_aboutus = (TextView) findViewById(R.id.center_aboutus);
        center_kefu = findViewById(R.id.center_kefu);
        kefu_name_phone = (TextView) findViewById(R.id.kefu_name_phone);


    }

    private void configScrollView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;
        // header keeps a 16:9 aspect ratio at full screen width
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        // For a 1080-pixel-wide screen the height is 9 × (1080 / 16) = 9 × 67.5 = 607.5, which the
        // int cast truncates to 607.
        scrollview.setHeaderLayoutParams(layoutParams);

    }

    @Override
    public void findData() {
        // The sign-in state decides whether the button stays active. If already signed, the
        // listener is removed so further taps do nothing. Otherwise this activity is attached
        // again as the listener, in case it was removed.
        RequstClient.checkTodayAlreadySign(AppContext.distributorManageId, new JsonObjectHandler(mContext, UserCenterActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optBoolean("isAlreadySign")) {
                    tv_qiandao.setText("已签到");
                    tv_qiandao.setOnClickListener(null);
                } else {
                    tv_qiandao.setText("签到");
                    tv_qiandao.setOnClickListener(UserCenterActivity.this);
                }
            }
        });

        RequstClient.findMainSalesman(AppContext.distributorManageId, new JsonObjectHandler(mContext, UserCenterActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                // When data is absent, the contact line and the stored name and phone keep their
                // previous values.
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    kefu_name = data.optString("REALNAME");
                    kefu_phone = data.optString("PHONE");
                    // The name and phone are saved in fields so the service dialog can show and
                    // dial the same number later.
                    kefu_name_phone.setText(StringUtils.fromatText(mContext, R.string.center_zhuanshukefu, kefu_name, kefu_phone));


                }


            }
        });


        // The name is read from AppContext, not from a request, so it appears without waiting for
        // the network.
        tv_user_name.setText(AppContext.REALNAME);
    }


    @Override
    public void findListener() {
        imageView_right.setOnClickListener(this);
        head.setOnClickListener(this);
        tv_qiandao.setOnClickListener(this);
        tv_loginout.setOnClickListener(this);
        center_chang_fuz.setOnClickListener(this);
        center_suggest.setOnClickListener(this);
        center_aboutus.setOnClickListener(this);
        center_kefu.setOnClickListener(this);
    }

    @Override
    public String getThisTitle() {
        return "个人中心";
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed fall to the default branch and do
        // nothing.
        switch (v.getId()) {
            case R.id.imageView_right:
                // Each row logs its own key from EventIDConstants.USE_RATE_CLIENT before
                // navigating; the head and service-contact taps log nothing.
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2096"));
                IntentUtil.startActivity(UserCenterActivity.this, SettingActivity.class);
                break;
            case R.id.center_chang_fuz:
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2097"));
                IntentUtil.startActivity(UserCenterActivity.this, ChangFuzActivity.class);
                break;
            case R.id.center_suggest:
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2098"));
                IntentUtil.startActivity(UserCenterActivity.this, SuggestActivity.class);
                break;
            case R.id.center_aboutus:
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2099"));
                // Starts AboutusActivity with ARG_TYPE set to 1 as an intent extra, instead of
                // using IntentUtil like the other rows.
                startActivity(new Intent(mContext,AboutusActivity.class).putExtra(AboutusActivity.ARG_TYPE,1));
                break;

            case R.id.iv_user_head:
                IntentUtil.startActivity(UserCenterActivity.this, UserInfoActivity.class);
                break;
            case R.id.center_kefu:
                // kefu_phone is read twice: once for the dialog text when it is built, and again
                // for the dial URI when the user confirms.
                final TextDialog textDialog = new TextDialog(mContext, "当前号码：\n" + kefu_phone, new BaseDialog.OkListener() {

                    @Override
                    public void comfir(String s) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + kefu_phone);
                        intent.setData(data);
                        // resolveActivity returns null when no app handles ACTION_DIAL; skipping
                        // startActivity then avoids an ActivityNotFoundException.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
                textDialog.setTextOnButton("拨号", "取消");
                textDialog.setWidthAndHeight(getWindowManager()).show();
                break;
            case R.id.tv_qiandao:
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2095"));
                RequstClient.signForToday(AppContext.companyId, AppContext.distributorManageId, new JsonObjectHandler(mContext, UserCenterActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Only status "000" counts as success. Any other status leaves the button
                        // as it was and shows no dialog.
                        if (response.optString("status").equals("000")) {
                            tv_qiandao.setText("已签到");
                            // Removing the listener stops a second sign-in request from the same
                            // screen after success.
                            tv_qiandao.setOnClickListener(null);
                            TextDialog textDialog = new TextDialog(mContext, "恭喜签到成功<br>可获得" + response.optString("integral") + "银豆");
                            textDialog.setWidthAndHeight(getWindowManager()).show();
                        }
                    }
                });
                break;
            case R.id.tv_loginout:

                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2094"));
                // Session fields are cleared before MainActivity starts, so it already sees the
                // logged-out state.
                clearUserInfo();
                IntentUtil.startActivity(mContext, MainActivity.class);

                break;
            default:
                break;
        }
    }

    /***
     * 清除用户信息
     */
    private void clearUserInfo() {
        // Resets each listed AppContext session field to an empty string and isLogin to false. It
        // then clears the saved copy through SharedPreUtils and broadcasts the "com.eims.home"
        // action.
        AppContext.isLogin = false;
        AppContext.token = "";
        AppContext.company = "";
        AppContext.companyId = "";
        AppContext.userId = "";
        AppContext.PHONE = "";
        AppContext.SERVICE_STATION_ID = "";
        AppContext.CUSTOMER_MANAGE_ID = "";
        AppContext.distributorManageId = "";
        AppContext.INFO_ID = "";
        AppContext.TYPE = "";
        AppContext.DISTRIBUTOR_NAME = "";

        SharedPreUtils.clearUserInfo(UserCenterActivity.this);
        sendBroadcast(new Intent("com.eims.home"));

    }
}
