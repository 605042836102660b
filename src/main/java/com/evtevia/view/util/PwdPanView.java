/*
 * Builds a six-box password display above a four-by-three keypad and collects the digits pressed.
 * getView must run before any key press, because it creates the TextViews in mBoxes that press
 * writes into. Each press edits the shared mNumber buffer, redraws the boxes as dots, and hands
 * the string to the listener the moment it reaches six digits.
 */
package com.evtevia.view.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.duolian.R;

/**
 * 六位支付密码输入盘：输满六位时把密码交给panListener。
 */
public class PwdPanView {
    /**
     * Read row by row into the 4x3 grid; the empty entry becomes a disabled blank key, and the
     * last entry is the delete key that press recognises by its text.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private final StringBuilder mNumber = new StringBuilder();
    private final TextView[] mBoxes = new TextView[6];
    private panListener mListener;

    public void setPanListener(panListener listener) {
        mListener = listener;
    }

    public View getView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.pwdpan_view, null);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout boxes = (LinearLayout) view.findViewById(R.id.pwdpan_view_boxes);
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i] = new TextView(activity);
            mBoxes[i].setGravity(Gravity.CENTER);
            mBoxes[i].setTextSize(20);
            mBoxes[i].setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.LTGRAY);
            mBoxes[i].setBackgroundDrawable(border);
            // Zero width with weight 1 splits the row evenly among the six boxes.
            boxes.addView(mBoxes[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout keys = (LinearLayout) view.findViewById(R.id.pwdpan_view_keys);
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(activity);
            for (int c = 0; c < 3; c++) {
                final String key = KEYS[r * 3 + c];
                Button button = new Button(activity);
                button.setText(key);
                button.setTextSize(20);
                button.setEnabled(key.length() > 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Buttons share each row equally and are 54dp tall, converted to pixels with the
                // screen density.
                row.addView(button, new LinearLayout.LayoutParams(0, (int) (54 * density), 1));
            }
            keys.addView(row);
        }
        return view;
    }

    /**
     * Delete on an empty buffer does nothing and digits after the sixth are ignored, so the
     * listener fires once as the length reaches six; e.g. six presses of 1 report "111111".
     */
    private void press(String key) {
        if (key.equals("删除")) {
            if (mNumber.length() > 0) {
                mNumber.deleteCharAt(mNumber.length() - 1);
            }
        } else if (mNumber.length() < 6) {
            mNumber.append(key);
            if (mNumber.length() == 6 && mListener != null) {
                mListener.getNumber(mNumber.toString());
            }
        }
        // Every box is redrawn on each press, so a deletion also clears the box it vacated.
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i].setText(i < mNumber.length() ? "●" : "");
        }
    }

    public interface panListener {
        void getNumber(String number);
    }
}
