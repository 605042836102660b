/*
 * Static help screen. It sets the layout and the title and makes the back button close it; since
 * nothing else is filled in code, the channel text comes entirely from the activity_shuoming
 * layout.
 */
package com.project.duolian.activity.sk.sk;

import android.view.View;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;

/** Help text for the collection channels (D0/T1/D1, rates, limits), opened from SK_td_Window. */
public class ShuomingActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shuoming);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("通道说明");
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
