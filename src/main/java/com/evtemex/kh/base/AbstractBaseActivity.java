/*
 * Template activity whose onCreate fixes the setup order for subclasses: the optional before()
 * hook, today's date into year/month/day, the layout from getContentViewID(), then findView,
 * findData and findListener, then the title bar and the message icon. The title bar lookups
 * tolerate layouts that lack the back button, the title or the message view. showMsg reads
 * imageView_msg, which only the one-argument findBackAndTitle fills, so that call must come first.
 * An event carrying Constant.NOUNREAD reveals the unread reminder view.
 */
package com.evtemex.kh.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.bean.Constant;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.IntentUtil;

public abstract class AbstractBaseActivity extends BaseActivity {
    protected int year;
    protected int month;
    protected int day;

    private TextView titleView;
    private View back;


    protected View imageView_msg;

    public abstract String getThisTitle();

    protected abstract int getContentViewID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // before() runs ahead of setContentView, so an override must not look up views.
        before();
        year = DateUtil.getYear();
        month = DateUtil.getMonth();
        day = DateUtil.getDay();
        // The layout must be set before findView, because subclasses look up their views there.
        setContentView(getContentViewID());
        findView();
        findData();
        findListener();
        // Runs before showMsg because it stores imageView_msg, which showMsg reads.
        findBackAndTitle(getThisTitle());
        showMsg();
    }

    public void before(){

    }

    public abstract  void findView();
    public abstract  void findListener();
    public abstract  void findData();

    /**
     * Lets the caller supply its own back handler; unlike the one-argument form, it does not look
     * up imageView_msg.
     */
    protected void findBackAndTitle(View.OnClickListener click, String name) {
        back = findViewById(R.id.left_back);
        if (back != null) {
            back.setOnClickListener(click);
        }
        if (findViewById(R.id.ab_title) != null) {
            titleView = (TextView) findViewById(R.id.ab_title);
            titleView.setText(name);
        }
    }

    protected void findBackAndTitle(String name) {
        back = findViewById(R.id.left_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        if (findViewById(R.id.ab_title) != null) {
            titleView = (TextView) findViewById(R.id.ab_title);
            titleView.setText(name);
        }
        imageView_msg = findViewById(R.id.imageView_msg);
    }

    protected void showMsg(){
        // Only a visible message icon gets a click handler; a missing or hidden one leaves showMsg
        // doing nothing.
        if (imageView_msg != null && imageView_msg.getVisibility() == View.VISIBLE){
            imageView_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startActivity(mContext, InformationActivity.class);
                }
            });
            // Assigns the inherited imageView_remind field, and checks for unread messages only
            // when the layout has that view.
            if ((imageView_remind = findViewById(R.id.imageView_remind)) != null){
                isHasNotReadMessage();
            }
        }
    }

    public void onEvent(String event) {
        // Only the NOUNREAD event acts; any other string, a missing reminder view or one that is
        // already visible is ignored.
        if (Constant.NOUNREAD.equals(event) && imageView_remind != null && imageView_remind.getVisibility() != View.VISIBLE){
            imageView_remind.setVisibility(View.VISIBLE);
        }
    }

}
