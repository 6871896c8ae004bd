/*
 * Year, month and day picker dialog built from three numeric wheels, reporting the chosen date
 * through DatecCallBack. The constructor stores the initial values and calls init, which inflates
 * the layout and sizes the wheels; config then wires adapters and listeners before setCurrentItem
 * positions the wheels. Every listened wheel change and the OK button run computeResult, which
 * turns wheel indexes back into the year, month and day fields and refreshes the title; OK then
 * passes those fields to the callback and dismisses.
 */
package com.evtemex.kh.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.util.DateUtil;
import com.evtemex.kh.util.LogUtil;
import com.evtemex.kh.wight.wheel.OnWheelChangedListener;
import com.evtemex.kh.wight.wheel.WheelView;
import com.evtemex.kh.wight.wheel.adapters.NumericWheelAdapter;

public class DatePikerDialog extends BaseDialog {

    private WheelView pikerday;
    private WheelView pikermonth;
    private WheelView pikeryear;
    private int minyear;
    private int maxyear;
    private Button piker_ok;
    private Button piker_cancel;
    private TextView date_text;

    private Context context;
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    private int year;
    private int month;
    private int day;

    private boolean ignoreDay = false;// 是否不显示天数
    private DatecCallBack callBack;

    public DatePikerDialog(Context context, int theme, int year, int month, int day, DatecCallBack callBack, boolean ignoreDay) {
        super(context, theme);
        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
        this.callBack = callBack;
        this.ignoreDay = ignoreDay;
        init();
    }

    public DatePikerDialog(Context context, DatecCallBack callBack) {
        // Zero month and day also fall outside the accepted ranges, so all three wheels start on
        // today.
        this(context, R.style.DialogNoTitle, 0, 0, 0, callBack, false);
    }

    public DatePikerDialog(Context context, int year, int month, int day, DatecCallBack callBack, boolean ignoreDay) {
        this(context, R.style.DialogNoTitle, year, month, day, callBack, ignoreDay);
    }


    private void init() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.date_piker_dialog, null);
        piker_ok = (Button) inflate.findViewById(R.id.ok);
        piker_cancel = (Button) inflate.findViewById(R.id.cancel);
        pikerday = (WheelView) inflate.findViewById(R.id.piker_day);
        pikermonth = (WheelView) inflate.findViewById(R.id.piker_month);
        pikeryear = (WheelView) inflate.findViewById(R.id.piker_year);
        date_text = (TextView) inflate.findViewById(R.id.date_text);

        // The year wheel has 13 entries: for a current year Y it lists Y-10 to Y+2, so index 0 is
        // Y-10 and index 12 is Y+2.
        minyear = DateUtil.getYear() - 10;
        maxyear = DateUtil.getYear() + 2;
        yearAdapter = new NumericWheelAdapter(context, minyear, maxyear);
        monthAdapter = new NumericWheelAdapter(context, 1, 12);
        // The day wheel always lists 1 to 31, whichever month is selected.
        dayAdapter = new NumericWheelAdapter(context, 1, 31);

        setContentView(inflate);
        config();
        setCurrentItem(year, month, day);

    }


    private void config() {
        pikeryear.setCyclic(true);
        pikermonth.setCyclic(true);
        pikerday.setCyclic(true);

        pikeryear.setViewAdapter(yearAdapter);
        pikermonth.setViewAdapter(monthAdapter);
        pikerday.setViewAdapter(dayAdapter);

        pikeryear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                computeResult();
            }
        });
        pikermonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                computeResult();
            }
        });
        // With ignoreDay the day wheel gets no listener, so only year and month changes refresh
        // the title.
        if (ignoreDay) {
            pikerday.setVisibility(View.GONE);
        } else {
            pikerday.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    computeResult();
                }
            });
        }

        piker_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputing first makes the callback receive what the wheels show even if none
                // was moved; after the short constructor the fields would otherwise still be 0, 0,
                // 0.
                computeResult();
                if (callBack != null)
                    callBack.call(year, month, day);
                dismiss();
            }
        });
        piker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Each index is an offset from the wheel's lowest value: year index 4 gives minyear + 4, month
     * index 0 gives 1, day index 14 gives 15. The day is read even when its wheel is hidden, so it
     * keeps what setCurrentItem set.
     */
    private void computeResult() {
        year = pikeryear.getCurrentItem() + minyear;
        month = pikermonth.getCurrentItem() + 1;
        day = pikerday.getCurrentItem() + 1;

        LogUtil.d("DatePiker->Y M D", year + "/" + month + "/" + day);
        updateTitle(ignoreDay);
    }


    public void setCurrentItem(int year, int month, int day) {
        // Accepted years are minyear to maxyear; anything else, including 0 from the short
        // constructor, selects this year.
        if (year < minyear || year > maxyear)
            pikeryear.setCurrentItem(DateUtil.getYear() - minyear);
        else
            pikeryear.setCurrentItem(year - minyear);
        // Months outside 1 to 12 select the current month; a valid month m selects index m - 1.
        if (month <= 0 || month >= 13)
            pikermonth.setCurrentItem(DateUtil.getMonth() - 1);
        else
            pikermonth.setCurrentItem(month - 1);
        // Days outside 1 to 31 select today's day; a valid day d selects index d - 1.
        if (day <= 0 || day >= 32)
            pikerday.setCurrentItem(DateUtil.getDay() - 1);
        else
            pikerday.setCurrentItem(day - 1);
    }


    /**
     * For year Y, month 3, day 7 this gives Y年3月7日, or Y年3月 when the day is ignored.
     */
    private void updateTitle(boolean ignoreDay) {
        String text;
        if (ignoreDay)
            text = year + "年" + month + "月";
        else
            text = year + "年" + month + "月" + day + "日";
        date_text.setText(text);
    }


    /**
     * Receives the full year, a month from 1 to 12 and a day from 1 to 31.
     */
    public interface DatecCallBack {
        void call(int year, int month, int day);
    }

}
