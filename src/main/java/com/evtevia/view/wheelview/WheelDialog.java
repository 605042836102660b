/*
 * Base for the picker dialogs: the constructor loads the shared layout, sets the title, makes
 * cancel dismiss and makes OK dismiss and then call the subclass's onConfirm. Subclasses fill the
 * wheel area in their constructors with addRow followed by addWheel or addDateWheels, and read the
 * wheels back in onConfirm with dateOf or getSeletedItem. setDialogMode only takes effect on the
 * next show.
 */
package com.evtevia.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.view.WheelView;
import com.project.duolian.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 滚轮选择对话框的公共部分：标题、取消/确定按钮、放滚轮的行。
 */
abstract class WheelDialog extends Dialog {
    private int mDialogMode;

    WheelDialog(Context context, String title) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheelview_dialog);
        // Transparent window background, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.wheelview_dialog_title)).setText(title);
        findViewById(R.id.wheelview_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.wheelview_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the subclass's onConfirm runs.
                dismiss();
                onConfirm();
            }
        });
    }

    abstract void onConfirm();

    /** 1：贴底部、占满宽度；其它：居中。 */
    public void setDialogMode(int dialogMode) {
        mDialogMode = dialogMode;
    }

    @Override
    public void show() {
        // Gravity and size are applied on every show, so a mode set between shows is used next
        // time.
        if (mDialogMode == 1) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setGravity(Gravity.CENTER);
        }
        super.show();
    }

    /** 加一行滚轮，label不为null时在左边加文字。 */
    LinearLayout addRow(String label) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (label != null) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setTextColor(Color.DKGRAY);
            row.addView(tv);
        }
        ((LinearLayout) findViewById(R.id.wheelview_dialog_wheels)).addView(row);
        return row;
    }

    WheelView addWheel(LinearLayout row, List<String> items, int selection) {
        WheelView wheel = new WheelView(getContext());
        // Offset 2 is set before setItems so the padding uses it; each wheel shows five rows with
        // the chosen one in the middle.
        wheel.setOffset(2);
        wheel.setItems(items);
        // selection counts real items from zero, without the padding.
        wheel.setSeletion(selection);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** 年(今年前10年到后1年)、月、日三个滚轮，日数随年月变化。 */
    WheelView[] addDateWheels(LinearLayout row, Calendar date) {
        final int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
        final WheelView[] wheels = new WheelView[3];
        // Year index is the year minus firstYear, so the current year sits at index 10.
        wheels[0] = addWheel(row, numbers(firstYear, firstYear + 11, "年"), date.get(Calendar.YEAR) - firstYear);
        // Calendar.MONTH is zero-based, matching the wheel index of "01月".
        wheels[1] = addWheel(row, numbers(1, 12, "月"), date.get(Calendar.MONTH));
        // The day count comes from the starting date's own month.
        wheels[2] = addWheel(row, numbers(1, date.getActualMaximum(Calendar.DAY_OF_MONTH), "日"),
                date.get(Calendar.DAY_OF_MONTH) - 1);
        WheelView.OnWheelViewListener refreshDays = new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Works out the month length for the picked year and month, rebuilds the day wheel
                // and keeps the day if it still exists, otherwise the last day; e.g. day 31 (index
                // 30) in a 30-day month gives min(30, 29) = 29, the 30th.
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(firstYear + wheels[0].getSeletedIndex(), wheels[1].getSeletedIndex(), 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                int day = Math.min(wheels[2].getSeletedIndex(), days - 1);
                // setItems scrolls the day wheel back to its top before setSeletion moves it to
                // the kept day.
                wheels[2].setItems(numbers(1, days, "日"));
                wheels[2].setSeletion(day);
            }
        };
        wheels[0].setOnWheelViewListener(refreshDays);
        wheels[1].setOnWheelViewListener(refreshDays);
        return wheels;
    }

    static Calendar dateOf(WheelView[] wheels) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Uses the same year base as addDateWheels; the month index is already zero-based and the
        // day index gets +1, and clear() leaves the time at midnight.
        c.set(Calendar.getInstance().get(Calendar.YEAR) - 10 + wheels[0].getSeletedIndex(),
                wheels[1].getSeletedIndex(), wheels[2].getSeletedIndex() + 1);
        return c;
    }

    /** from..to，两位补零，后接suffix。 */
    static List<String> numbers(int from, int to, String suffix) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // %02d pads single digits, e.g. numbers(1, 3, "月") gives 01月, 02月, 03月; wider numbers
            // such as years print in full.
            list.add(String.format("%02d%s", i, suffix));
        }
        return list;
    }
}
