/*
 * Presents a "more services" menu whose back button closes the screen and whose two rows each open
 * the same XYKtActivity. The two rows differ only in the page address put under "content" and the
 * label put under "text". The activity is its own click listener, so initView must register it on
 * all three views for onClick to receive their ids.
 */
package com.project.duolian.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.web.XYKtActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    // 控件
    private TextView tv_title;
    private ImageButton leftButton;
    private LinearLayout line_xyk;
    private LinearLayout line_tie;
    /**
     * Page address handed to XYKtActivity for the card-application row; tieurl below plays the
     * same role for the limit-raise row.
     */
    private String url = "http://app.example/bank/bank.html";
    private String tieurl = "http://app.example/bank/raiseList.html";


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_more);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("更多服务");
        line_xyk = (LinearLayout) findViewById(R.id.line_xyk);
        line_tie = (LinearLayout) findViewById(R.id.line_tie);
        leftButton.setOnClickListener(this);
        line_xyk.setOnClickListener(this);
        line_tie.setOnClickListener(this);
    }

	@Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not registered in initView falls to default
        // and does nothing.
        switch (v.getId()) {
         //点击事件
            case R.id.leftButton:
                finish();
                break;
            case R.id.line_xyk:
                Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                intentline_xyk.putExtra("content", url);
                intentline_xyk.putExtra("text", "一键办卡");
                startActivity(intentline_xyk);
                break;
            case R.id.line_tie:
            	Intent intentline_tie = new Intent(getActivity(), XYKtActivity.class);
            	intentline_tie.putExtra("content", tieurl);
            	intentline_tie.putExtra("text", "一键提额");
            	startActivity(intentline_tie);
            	break;
            default:
                break;
        }
    }

}
