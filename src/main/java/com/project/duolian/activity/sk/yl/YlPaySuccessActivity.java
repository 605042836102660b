/*
 * Final screen of the payment flow: it sets the title to the payment-complete text and wires both
 * the back button and the line_hb layout to exitYlPay, so neither simply finishes this screen.
 * Like the other screens of the flow, it registers itself through addYlActivity in initLayout
 * before setting its layout.
 */
package com.project.duolian.activity.sk.yl;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;

public class YlPaySuccessActivity extends BaseActivity{
    /**
     * 标题
     */
    private TextView tv_title;
    private ImageButton leftButton;
    private LinearLayout line_hb;
    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.ylpay_success);
    }

    @Override
    public void initView() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        line_hb = (LinearLayout) findViewById(R.id.line_hb);
        leftButton = (ImageButton)findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaseApplication.getInstance().exitYlPay();
            }
        });
        // Tapping line_hb does exactly what back does.
        line_hb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().exitYlPay();
            }
        });
        tv_title.setText("支付完成");

    }



}
