/*
 * Dialog with hour and minute wheels, both starting at zero; on confirm it passes today's date as
 * numbers plus the chosen hour and minute as the wheels show them.
 */
package com.evtevia.view.wheelview;

import android.content.Context;
import android.widget.LinearLayout;

import com.evtevia.view.view.WheelView;

import java.util.Calendar;

/**
 * 选时、分（从00:00开始），回调今天的年月日和两位的时、分。
 */
public class TimePickerDialog extends WheelDialog {
    private final WheelView mHour, mMinute;
    private OnTimePickListener mListener;

    public TimePickerDialog(Context context) {
        super(context, "选择时间");
        LinearLayout row = addRow(null);
        // Empty suffix, so items are bare two-digit strings such as "07".
        mHour = addWheel(row, numbers(0, 23, ""), 0);
        mMinute = addWheel(row, numbers(0, 59, ""), 0);
    }

    public void setTimePickListener(OnTimePickListener listener) {
        mListener = listener;
    }

    @Override
    void onConfirm() {
        if (mListener != null) {
            Calendar today = Calendar.getInstance();
            // Calendar months start at 0, hence the +1; the date is taken when OK is pressed, not
            // when the dialog was built.
            mListener.onClick(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH), mHour.getSeletedItem(), mMinute.getSeletedItem());
        }
    }

    public interface OnTimePickListener {
        void onClick(int year, int month, int day, String hour, String minute);
    }
}
