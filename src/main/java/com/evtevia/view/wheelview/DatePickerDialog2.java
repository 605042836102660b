/*
 * Dialog with two labelled rows of date wheels, one for the start and one for the end; on confirm
 * both dates are read back and each is passed in the compact and the labelled format.
 */
package com.evtevia.view.wheelview;

import android.content.Context;

import com.evtevia.view.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选一个日期范围（默认本月1日到下月1日），回调两端的yyyyMMdd和“yyyy年MM月dd日”。
 */
public class DatePickerDialog2 extends WheelDialog {
    private final WheelView[] mStart, mEnd;
    private OnDatePickListener mListener;

    public DatePickerDialog2(Context context) {
        super(context, "选择日期范围");
        Calendar start = Calendar.getInstance();
        // Start is day 1 of the current month and end is day 1 of the following month; add handles
        // the year rollover after the twelfth month.
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        mStart = addDateWheels(addRow("开始"), start);
        mEnd = addDateWheels(addRow("结束"), end);
    }

    public void setDatePickListener(OnDatePickListener listener) {
        mListener = listener;
    }

    @Override
    void onConfirm() {
        if (mListener != null) {
            // Both formatters are built on each confirm and each is applied to both dates.
            SimpleDateFormat value = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            SimpleDateFormat label = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            Calendar start = dateOf(mStart);
            Calendar end = dateOf(mEnd);
            mListener.onClick(value.format(start.getTime()), label.format(start.getTime()),
                    value.format(end.getTime()), label.format(end.getTime()));
        }
    }

    public interface OnDatePickListener {
        void onClick(String date1, String date2, String end1, String end2);
    }
}
