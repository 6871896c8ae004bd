/*
 * Runs the app's home screen: it checks for a newer app version, logs in again with stored
 * credentials, shows a banner carousel, and sends menu taps to other screens depending on login
 * state. onCreate runs the version check, binds views and listeners, then either calls autoLogin
 * (when a user name is stored) or loads the banners directly. A successful login copies the
 * session into static AppContext fields, which onResume and the click listener read later to
 * decide what to show and where to go. A registered broadcast receiver reloads the banners on
 * demand and is unregistered in onDestroy. The beginAsync/endAsync pair, guarded by isShowLoading,
 * shows and closes a single loading dialog for the activity's requests.
 */
package com.evtemex.kh.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.breedknowledge.BreedKnowledgeListActivity;
import com.evtemex.kh.activity.buymaterial.ProductInformationActivity;
import com.evtemex.kh.activity.login.LoginActivity;
import com.evtemex.kh.activity.mypoints.MyPointsActivity;
import com.evtemex.kh.activity.mystock.MyStockList;
import com.evtemex.kh.activity.order.MyOrderActivity;
import com.evtemex.kh.activity.pay.IwantToPayActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.activity.personal.PersonalActivity;
import com.evtemex.kh.activity.personal.UserCenterActivity;
import com.evtemex.kh.activity.recoder.RecoderActicity;
import com.evtemex.kh.activity.returnofgoods.MyReturnOfGoodsActivity;
import com.evtemex.kh.adapter.BannerAdapter;
import com.evtemex.kh.bean.BannerItem;
import com.evtemex.kh.bean.Login;
import com.evtemex.kh.http.AsyncDialogInterface;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.DialogUtil;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.ImageDataLoader;
import com.evtemex.kh.util.IntentUtil;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.util.SharedPreUtils;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.ImageCycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncDialogInterface so the activity can be handed to request handlers as the
 * loading-dialog callback, as checkVersion does with its second constructor argument.
 */
public class MainActivity extends Activity implements AsyncDialogInterface {
    private LinearLayout left_back;// 个人中心
    private ImageView imageview_message,imageView_remind;// 消息
    private TextView  textview_fuwuzhan,textview_company, textview_order, textview_pay,
            textview_return, textview_vantages, textview_breed,
            textview_knowledge, textview_stock, textview_user;// 待收货 知识 库存 个人信息
    private LinearLayout layout_buy,layout_userinfo;

    private Login login;
    /**
     * Time of the previous back press in milliseconds; starting at 0 makes the first interval
     * huge, so the first press always shows the hint instead of exiting.
     */
    private long secondTime = 0;// 再按一次退出 首次按下时的时间
    private Context context;
    private BannerReceiver mReceiver;// 广播
    private ImageCycleView imageCycleView;
    private BannerAdapter bannerAdapter;
    protected UIHelper uiHelper;
    /**
     * Starts empty and is replaced wholesale by each banner load result rather than appended to.
     */
    private ArrayList<BannerItem.BannerBean> imagepaths=new ArrayList<BannerItem.BannerBean>();
    /**
     * True only when the current banner list has other than exactly one entry; passed to the
     * carousel together with the list.
     */
    private boolean enabled=false;//是否轮播
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        context=this;
        uiHelper=new UIHelper();
        checkVersion();
        initViews();
        setListeners();

        // Any stored value other than the empty string, including null, is treated as a previous
        // login and triggers autoLogin; autoLogin then takes care of loading the banners itself.
        if (!"".equals(SharedPreUtils.getSharedStr(this, "userName"))) {// 判断是否已经登录
            autoLogin();
        } else {
            loadBanner();
        }
        // Paired with unregisterReceiver in onDestroy; registering here once per instance keeps
        // the two calls balanced.
        registerReciver();
    }
    /**
     * check版本
     */
    private void checkVersion() {
        RequstClient.checkAppVersion(new JsonObjectHandler(context,this) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject obj = response.getJSONObject("data");
                    if (obj != null) {

                        LogUtil.d("mainActivity", obj.toString());
                        // The version name is read but unused; it must still be present, since
                        // getString throws JSONException when it is missing, which aborts the
                        // whole check.
                        obj.getString("VERSION"); /*版本号*/
                        // The server's numeric ID is compared with the installed versionCode: for
                        // example ID 12 against versionCode 11 prompts for an update, while 11
                        // against 11 does nothing.
                        int apkCode = obj.getInt("ID");
                        final String appUrl = obj.getString("ANDROID_URL");
                        int versionCode = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), 0).versionCode;
                        if (apkCode > versionCode) {
                            showUpdateChooseDialog(appUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示是否下载最新版本
     * @param appUrl 最新版本地址
     */
    private void showUpdateChooseDialog(final String appUrl) {
        DialogUtil.showChooseDialog(context, "下载最新版本APP，并更新", new DialogUtil.IOnDialogOnClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(appUrl);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void onCancle() {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Must run before setListeners and before any banner or login callback, since those use
        // these fields directly.
        left_back = (LinearLayout) findViewById(R.id.left_back);// 个人信息
        imageview_message = (ImageView) findViewById(R.id.imageview_message); // 消息列表
        textview_fuwuzhan = (TextView) findViewById(R.id.textview_fuwuzhan);// 服务站
        textview_company = (TextView) findViewById(R.id.textview_company);// 账户名
        textview_order = (TextView) findViewById(R.id.textview_order);// 订单
        textview_pay = (TextView) findViewById(R.id.textview_pay);// 我要付款
        textview_return = (TextView) findViewById(R.id.textview_return);// 我要退货
        textview_vantages = (TextView) findViewById(R.id.textview_vantages);// 我的积分
        textview_breed = (TextView) findViewById(R.id.textview_breed);// 畜禽记录
        textview_knowledge = (TextView) findViewById(R.id.textview_knowledge);// 畜禽知识
        textview_stock = (TextView) findViewById(R.id.textview_stock);// 库存
        textview_user = (TextView) findViewById(R.id.textview_user);// 账户
        layout_buy = (LinearLayout) findViewById(R.id.layout_buy);
        layout_userinfo= (LinearLayout) findViewById(R.id.layout_userinfo);
        imageView_remind= (ImageView) findViewById(R.id.imageView_remind);
        imageCycleView = (ImageCycleView)findViewById(R.id.ad_view);
    }

    private void setListeners() {
        // textview_company, textview_fuwuzhan, imageView_remind and layout_userinfo get no
        // listener; they only display session and message state.
        left_back.setOnClickListener(listener);// 个人信息
        imageview_message.setOnClickListener(listener); // 消息列表
        textview_order.setOnClickListener(listener);// 订单
        textview_pay.setOnClickListener(listener);// 我要付款
        textview_return.setOnClickListener(listener);// 我要退货
        textview_vantages.setOnClickListener(listener);// 我的积分
        textview_breed.setOnClickListener(listener);// 畜禽记录
        textview_knowledge.setOnClickListener(listener);// 畜禽知识
        textview_stock.setOnClickListener(listener);// 库存
        textview_user.setOnClickListener(listener);// 账户
        layout_buy.setOnClickListener(listener);  //立刻购买
    }
    /**
     * One listener serves every tappable view, dispatching on view id. Most targets require
     * AppContext.isLogin and send logged-out users to LoginActivity; the personal-centre button
     * instead opens PersonalActivity when logged out, and messages and knowledge open without a
     * check. Each allowed route first records a usage event looked up by key in
     * EventIDConstants.USE_RATE_CLIENT.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_back: // 跳转到个人中心界面

                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2012"));
                        IntentUtil.startActivity(MainActivity.this, UserCenterActivity.class);
                    } else
                        IntentUtil.startActivity(MainActivity.this, PersonalActivity.class);
                    break;
                case R.id.imageview_message: // 跳转到消息列表界面
                    // 统计使用效率
                    CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2013"));
                    IntentUtil.startActivity(MainActivity.this, InformationActivity.class);
                    break;
                case R.id.textview_order://订单
                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2004"));
                        IntentUtil.startActivity(MainActivity.this, MyOrderActivity.class);
                    }else{
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }

                    break;// 待收货
                case R.id.textview_return://退货
                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2006"));
                        IntentUtil.startActivity(MainActivity.this, MyReturnOfGoodsActivity.class);
                    }else {
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }
                    break;// 我要退货
                case R.id.textview_pay://付款
                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2005"));
                        IntentUtil.startActivity(MainActivity.this, IwantToPayActivity.class);
                    } else {
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }

                    break;//我要付款
                case R.id.textview_user://我的账户
                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2011"));
                        IntentUtil.startActivity(MainActivity.this, MyAccountActivity.class);
                    }else {
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }

                    break;
                case R.id.textview_breed: //畜禽记录
                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2008"));
                        IntentUtil.startActivity(MainActivity.this, RecoderActicity.class);
                    } else
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    break;
                case R.id.textview_stock://库存
                    if (AppContext.isLogin){
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2010"));
                        IntentUtil.startActivity(MainActivity.this, MyStockList.class);
                    }else{
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }

                    break;
                case R.id.textview_vantages: //我的积分
                    if (AppContext.isLogin) {
                        // 统计使用效率
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2007"));
                        IntentUtil.startActivity(MainActivity.this, MyPointsActivity.class);
                    }else{
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }
                    break;
                case R.id.textview_knowledge:// 畜禽知识
                    CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2009"));
                    IntentUtil.startActivity(MainActivity.this, BreedKnowledgeListActivity.class);
                    break;
                case R.id.layout_buy://立刻购买
                    if (AppContext.isLogin){
                        CountUserClickAPI.getInstance(context).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2003"));
                        IntentUtil.startActivity(MainActivity.this, ProductInformationActivity.class);
                    }else{
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                    }
                    break;

            }
            // Runs after every case, so each navigation from this screen slides in from the right,
            // whichever branch was taken.
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    };
    @Override
    protected void onResume() {
        // Re-reads AppContext on every return to this screen, so a login or logout made while
        // another screen was in front is reflected in the header, and the unread-message dot is
        // queried again.
        super.onResume();
        if (AppContext.isLogin) {
            layout_userinfo.setVisibility(View.VISIBLE);
            textview_company.setText(AppContext.company);
            textview_fuwuzhan.setText(AppContext.DISTRIBUTOR_NAME);
        } else {
            layout_userinfo.setVisibility(View.GONE);
        }
        isHasNotReadMessage();
    }
    /**
     * 判断是否有未读消息
     */
    private void isHasNotReadMessage() {
        // Status "000" means success; any other status leaves the dot as it was. Any exception,
        // including a missing field or non-JSON content, shows the parse-error notice instead.
        RequstClient.isHasNotReadMessage(AppContext.token, AppContext.userId,AppContext.userType,AppContext.companyId, new CustomResponseHandler(this,false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject obj =new JSONObject(content);
                    if("000".equals(obj.getString("status"))){
                        // obj.get returns the raw JSON value, so this matches only the string "1";
                        // a numeric 1 compares unequal and hides the dot. INVISIBLE keeps the
                        // dot's layout space.
                        if("1".equals(obj.get("mark"))){
                            imageView_remind.setVisibility(View.VISIBLE);
                        }else{
                            imageView_remind.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Utils.showParseError(MainActivity.this);
                }
            }
        });
    }
    /**
     * 再按一次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to exit: for example a first press at t=10000 with secondTime 0 gives 10000
        // > 2000, so only the hint shows; a second press at t=11500 gives 1500, which is not above
        // 2000, so the app exits. A gap of exactly 2000 also exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            long firstTime = System.currentTimeMillis();
            long spaceTime = firstTime - secondTime;
            secondTime = firstTime;
            if (spaceTime > 2000) {
                Toast.makeText(this, R.string.quit, Toast.LENGTH_SHORT).show();
                // Returning without calling super means the first press is not passed to
                // Activity's default back handling.
                return false;
            } else {
                AppManager.getAppManager().AppExit(this);
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Called from onCreate when no user is stored, from each handled autoLogin outcome, and from
     * BannerReceiver. The result arrives only through the completion listener, which replaces
     * imagepaths and rebuilds the carousel.
     */
    private void loadBanner(){
        ImageDataLoader imageDataLoader = new ImageDataLoader(this);
        imageDataLoader.setOnLoaderCompleteListener(new ImageDataLoader.OnLoaderCompleteListener() {
            @Override
            public void onComplete(ArrayList<BannerItem.BannerBean> imagePath) {
                Log.d("zd", "paths : " + imagePath);
                imagepaths = imagePath;
                initBannerPager();
            }
        });
    }
    /**
     * 初始化轮播
     */
    private void initBannerPager() {
        // Exactly one banner is shown statically with cycling off; any other size, such as 3,
        // turns cycling on. An empty list also takes the cycling branch.
        if(imagepaths.size()==1){
            enabled = false;
            imageCycleView.pushImageCycle();
        }else{
            enabled = true;
            imageCycleView.startImageCycle();
        }

        // The mode is chosen first, then the list, the click/display listener and the cycling flag
        // are handed over together.
        imageCycleView.setImageResources(imagepaths, mAdCycleViewListener, enabled);
    }

    /**
     * Bridges the carousel to the app: taps go to ImageDataLoader.gotoWitchOne with the tapped
     * banner's data, and image URLs are loaded through the shared universal-image-loader instance.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerItem.BannerBean info, int position, View imageView) {
            ImageDataLoader.gotoWitchOne(MainActivity.this, info);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }

    };
    /**
     * 自动登录
     */
    private void autoLogin() {
        // Sends the stored user name and password with a custom progress message. Status "000"
        // restores the session, loads banners and shows the header; "999" shows the server's msg
        // and loads banners; any other status does neither. The unread-message query follows
        // whichever status branch ran.
        RequstClient.Login(SharedPreUtils.getSharedStr(this, "userName"), SharedPreUtils.getSharedStr(this, "password"),
                new CustomResponseHandler(this, "正在登录...") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        super.onSuccess(statusCode, headers, content);
                        Log.d("zd", content);
                        try {
                            JSONObject obj =new JSONObject(content);
                            Gson gson=new Gson();
                            if("000".equals(obj.getString("status"))){
                                // The TypeToken here describes the plain Login class, so Gson
                                // fills a Login from the whole response, not just its data object.
                                login = gson.fromJson(content, new TypeToken<Login>() {}.getType());
                                saveUserInfo(login);
                                loadBanner();
                                layout_userinfo.setVisibility(View.VISIBLE);
                                textview_company.setText(AppContext.company);
                                textview_fuwuzhan.setText(AppContext.DISTRIBUTOR_NAME);
                            }else if("999".equals(obj.getString("status"))){
                                Toast.makeText(MainActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                                loadBanner();
                            }
                            //是否有未读消息
                            isHasNotReadMessage();
                        } catch (Exception e) {

                            // A parse failure, including one thrown inside saveUserInfo, still
                            // loads the banners but skips the unread-message query that follows in
                            // the try block.
                            e.printStackTrace();
                            Utils.showParseError(MainActivity.this);
                            loadBanner();
                        }
                    }
                });
    }
    /**
     * 将登录信息存入常量
     * @param login
     */
    private void saveUserInfo(Login login) {
        // A null login leaves every AppContext field untouched, including isLogin. Otherwise the
        // session fields are copied from login.getData(); a null data object throws here and is
        // handled by autoLogin's catch.
        if(login != null){
            AppContext.isLogin = true;
            AppContext.token = login.getToken();
            AppContext.company = login.getData().getCOMPANY_NAME();
            AppContext.companyId=login.getData().getCOMPANY_ID();
            AppContext.userId = login.getData().getUSER_ID();
            AppContext.PHONE = login.getData().getPHONE();
            AppContext.SERVICE_STATION_ID = login.getData().getSERVICE_STATION_ID();
            // The chained assignment stores the same customer-manage id in both
            // distributorManageId and CUSTOMER_MANAGE_ID.
            AppContext.distributorManageId=AppContext.CUSTOMER_MANAGE_ID = login.getData().getCUSTOMER_MANAGE_ID();
            AppContext.INFO_ID = login.getData().getINFO_ID();
            AppContext.TYPE = login.getData().getTYPE();
            AppContext.DISTRIBUTOR_NAME = login.getData().getDISTRIBUTOR_NAME();
            AppContext.REALNAME = login.getData().getREALNAME();
            // Called only after the session fields above are set, so the usage-count commit runs
            // with the logged-in user's values in AppContext.
            CountUserClickAPI.getInstance(context).CommintUserCounts();

        }
    }
    /**
     * 注册广播
     */
    private void registerReciver() {
        mReceiver = new BannerReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast carrying this action, from anywhere that can reach a dynamically
        // registered receiver, triggers a banner reload.
        filter.addAction("com.eims.home");
        registerReceiver(mReceiver, filter);
    }
    /**
     * 收到广播后重新加载轮播
     */
    class BannerReceiver extends BroadcastReceiver {
        /**
         * Inner (non-static) class, so onReceive can call the activity's loadBanner directly; it
         * lives only as long as the registration in registerReciver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.eims.home")) {
                loadBanner();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Closes any open loading dialog, asks RequstClient to cancel work for this activity so
        // callbacks do not update destroyed views, and unregisters the receiver registered in
        // onCreate.
        super.onDestroy();
        endAsync();
        RequstClient.cancel(this);
        unregisterReceiver(mReceiver);
    }

    /**
     * A flag, not a counter: repeated beginAsync calls show one dialog, and the first endAsync
     * closes it even if another request is still running.
     */
    public boolean isShowLoading = false;
    @Override
    public void beginAsync() {
        if (!isShowLoading) {
            isShowLoading = true;
            // The custom msg is used when non-empty; otherwise the generic loading string resource
            // is shown.
            if (TextUtils.isEmpty(msg)) {
                uiHelper.showLoadDialog(this, getString(R.string.loading));
            } else {
                uiHelper.showLoadDialog(this, msg);
            }
        }
    }
    /**
     * Although declared after the methods, this initializer runs at construction, so msg is set
     * before beginAsync can be called.
     */
    private String msg = "正在加载...";
    @Override
    public void endAsync() {
        // Calling endAsync with no dialog showing does nothing, which lets onDestroy call it
        // unconditionally.
        if (isShowLoading) {
            isShowLoading = false;
            uiHelper.cloesLoadDialog();
        }
    }
}
