/*
 * Dialog with year, month and day wheels set to today's date; on confirm it reads the wheels back
 * into a Calendar and gives the listener that date in two formats.
 */
package com.evtevia.view.wheelview;

import android.content.Context;

import com.evtevia.view.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选一个日期，回调yyyyMMdd和“yyyy年MM月dd日”。
 */
public class DatePickerDialog extends WheelDialog {
    private final WheelView[] mDate;
    private OnDatePickListener mListener;

    public DatePickerDialog(Context context) {
        super(context, "选择日期");
        // The wheels go in a row without a label.
        mDate = addDateWheels(addRow(null), Calendar.getInstance());
    }

    public void setDatePickListener(OnDatePickListener listener) {
        mListener = listener;
    }

    @Override
    void onConfirm() {
        // With no listener set, the OK button only closes the dialog.
        if (mListener != null) {
            Calendar date = dateOf(mDate);
            mListener.onClick(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date.getTime()),
                    new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date.getTime()));
        }
    }

    public interface OnDatePickListener {
        void onClick(String date1, String date2);
    }
}
