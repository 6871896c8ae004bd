/*
 * Runs a prize-wheel draw paid in points and lists earlier wins. findData sends two separate
 * requests. The prize list goes through the shared handler to onSuccess, which prepares
 * LotteryView and shows the cost and balance. The win record is handled in winList. A tap on the
 * start button or the cost label calls luck only while the wheel is idle and no draw is pending.
 * The draw reply gives the stop index, the win flag and the new balance, and starts the wheel.
 * When LotteryView reports the end through showEndRotate, a congratulation dialog opens if the
 * latest reply's isWin was set.
 */
package com.evtemex.kh.activity.mypoints;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithGsonHandler;
import com.evtemex.kh.base.CommonAdapter;
import com.evtemex.kh.base.ViewHolder;
import com.evtemex.kh.bean.LotteryBean;
import com.evtemex.kh.bean.Lucky;
import com.evtemex.kh.bean.WinningListBean;
import com.evtemex.kh.http.GsonGenerator;
import com.evtemex.kh.http.GsonResponseHander;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.wight.WarnDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivityWithGsonHandler<LotteryBean> implements View.OnClickListener, RotateListener {

    /**
     * 抽奖主体
     */
    private RelativeLayout lotteryzhuanpan;
    /**
     * 选中中奖信息界面
     */
    private RelativeLayout lotteryresult;
    /**
     * 选中中奖信息界面
     */
    private TextView lotteryresulttext;
    /**
     * 中奖物品
     */
    private TextView lotteryprice;
    /**
     * 抽奖再来一次
     */
    private Button lotteryagain;
    /**
     * 抽奖界面
     */
    private RelativeLayout lotterymain;
    /**
     * 抽奖源
     */
    private LotteryView idlottery;
    /**
     * 开始抽奖
     */
    private ImageView idstartbtn;

    /**
     * Win flag from the latest successful draw reply; showOrHideGame reads it to decide whether to
     * show the dialog.
     */
    private boolean isWin;
    /**
     * True from a draw request until its reply has been handled, so a second tap sends no second
     * draw before the wheel starts.
     */
    private boolean drawing;
    /**
     * 右键文本
     */
    private TextView right_text;
    private TextView lottery_cost;
    private ListView win_list;
    private TextView lotterytext;
    private LinearLayout lotterybottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findBackAndTitle(this, getThisTitle());
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_lottery;
    }

    @Override
    public void findView() {
        lotterybottom = (LinearLayout) findViewById(R.id.lottery_bottom);
        lotterytext = (TextView) findViewById(R.id.lottery_text);
        lotterymain = (RelativeLayout) findViewById(R.id.lottery_main);
        lotteryresult = (RelativeLayout) findViewById(R.id.lottery_result);
        lotteryprice = (TextView) findViewById(R.id.lottery_price);
        lotteryagain = (Button) findViewById(R.id.lottery_again);
        lotteryresulttext = (TextView) findViewById(R.id.lottery_result_text);
        lotteryzhuanpan = (RelativeLayout) findViewById(R.id.lottery_zhuanpan);
        idstartbtn = (ImageView) findViewById(R.id.id_start_btn);
        idlottery = (LotteryView) findViewById(R.id.id_lottery);
        right_text = (TextView) findViewById(R.id.right_text);
        lottery_cost = (TextView) findViewById(R.id.lottery_cost);
        win_list = (ListView) findViewById(R.id.win_list);
    }

    @Override
    public void findData() {
        super.findData();
        // The prize list reply goes to onSuccess below. The win record uses its own handler, so
        // the two replies never mix.
        RequstClient.luckProductList(AppContext.companyId, AppContext.distributorManageId, gsonResponseHander);
        winList();

    }

    @Override
    public LotteryBean parseResponse(String string) {
        return mGson.fromJson(string, LotteryBean.class);
    }

    @Override
    public void onSuccess(String content, LotteryBean data) {
        // The wheel becomes visible only once the prize list has arrived. prepare receives this
        // activity as the RotateListener through which the wheel later calls showEndRotate. The
        // per-draw cost is written to two labels.
        lotteryzhuanpan.setVisibility(View.VISIBLE);
        idlottery.prepare(data.data, LotteryActivity.this);
        right_text.setText("余额" + data.currIntegral + "银豆");
        lottery_cost.setText(data.beans + "银豆/次");
        lotteryprice.setText(data.beans + "银豆/次");
    }

    @Override
    public void findListener() {
        idstartbtn.setOnClickListener(this);
        lottery_cost.setOnClickListener(this);
        lotteryagain.setOnClickListener(this);
    }

    @Override
    public String getThisTitle() {
        return "银豆抽奖";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A left_back click goes through the same guard as the system back key.
            case R.id.left_back:
                destoryLotteryView();
                break;
            case R.id.id_start_btn:
            case R.id.lottery_cost:
                //用户使用效率
                CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2048"));
                // A new draw is requested only while the wheel is idle and no draw is on its way,
                // so taps during a spin start no second draw. The click is still counted for usage
                // statistics.
                if (!idlottery.isRotateEnabled() && !drawing) {
                    drawing = true;
                    luck();
                }
                break;
            case R.id.lottery_again:
                // With isWin still set from the last draw, this shows the dialog again with an
                // empty prize name; otherwise it does nothing.
                showOrHideGame(true, "");
                break;
        }

    }

    /**
     * 删除这个抽奖界面
     */
    private void destoryLotteryView() {
        // Leaves only while the wheel is not rotating; during a spin a toast is shown and the
        // screen stays open.
        if (!idlottery.isRotateEnabled()) {
            back();
        } else {
            UIHelper.showToast(this, "正在抽奖，请稍后退出");
        }
    }

    @Override
    public void showEndRotate(Lucky prize) {
        // The dialog is shown only once the wheel reports that rotation is no longer enabled.
        if (!idlottery.isRotateEnabled()) {
            //转盘停止后显示结果
            showOrHideGame(false, prize.getPRODUCT_NAME());
        }
    }

    /**
     * 中奖时弹出中奖提示
     */
    private void showOrHideGame(boolean show, String info) {
        // When the last draw was not a win, no dialog appears at all.
        if (isWin) {
            String str = "恭喜您中奖！\n" + info;
            WarnDialog warnDialog = new WarnDialog(((Activity) mContext));
            warnDialog.setText(str);
            warnDialog.show();

        }

    }

    private void luck() {
        // With status "000", the wheel starts at luckIndex, isWin is stored and the balance is
        // updated. With any other status, only the msg toast is shown and the wheel stays still.
        // Missing fields read as 0 and false through optInt and optBoolean.
        RequstClient.luckResult(AppContext.companyId, AppContext.distributorManageId, new JsonObjectHandler(mContext, LotteryActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {
                if (response.optString("status").equals("000")) {
                    idlottery.start(response.optInt("luckIndex"), true);
                    isWin = response.optBoolean("isWin");
                    right_text.setText("余额" + response.optString("currIntegral") + "银豆");
                } else {
                    UIHelper.showToast(mContext, response.optString("msg"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here, after success or failure alike, means a failed request
                // does not block later taps.
                drawing = false;
            }
        });
    }

    private void winList() {
        // Each row of the win record shows only the prize's PRODUCT_NAME, and a new adapter
        // replaces the old one on every reply.
        RequstClient.luckRecord(AppContext.companyId, new GsonResponseHander<WinningListBean>(mContext, this) {
            @Override
            protected WinningListBean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                return GsonGenerator.generator().fromJson(rawJsonData, WinningListBean.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WinningListBean winningListBean) {
                win_list.setAdapter(new CommonAdapter<WinningListBean.DataEntity>(mContext, winningListBean.data, R.layout.win_list_item) {
                    @Override
                    public void convert(ViewHolder helper, WinningListBean.DataEntity item) {
                        helper.setText(R.id.lottery_text, item.PRODUCT_NAME);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the system back key leaves only through the rotation guard.
        destoryLotteryView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the wheel view's teardown after the base class has finished destroying the
        // activity.
        idlottery.destory();
    }
}
