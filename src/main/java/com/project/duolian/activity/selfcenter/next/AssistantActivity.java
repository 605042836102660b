/*
 * Shows a help menu of tappable rows. Each tutorial row opens XYKtActivity, passing a page address
 * as the "content" extra and a heading as the "text" extra. The feedback row opens
 * SuggestActivity, the contact row opens CustomerActivity, and the back button closes the screen.
 * The activity is the single click listener for every row and tells them apart by view id in
 * onClick. A new row therefore needs a lookup and listener registration in initView, plus a case
 * in onClick. Each url_ field is paired with the title_ field that has the same suffix.
 */
package com.project.duolian.activity.selfcenter.next;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.web.XYKtActivity;

/**
 * 小助手
 */
public class AssistantActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageButton leftButton;

    /**
     * lin_yjfk and lin_lxfk open other activities. The other six rows each have a url_ and a
     * title_ field with the same suffix.
     */
    private LinearLayout lin_yjfk, lin_sklcjs, lin_smrzjs,lin_cwdls, lin_shrzjs, lin_lxfk, lin_tebd,lin_zsh;

    /**
     * Each url_ field is sent as the "content" extra only for the row with the same suffix, so
     * changing one retargets just that row.
     */
    private String url_sklcjs = "https://mp.weixin.qq.com/s/YZ0at8rhAX7Qd3qrfllbkw";
    private String url_smrzjs = "https://mp.weixin.qq.com/s/JDnEtOKhmBdCUih8RBXCuw";
    private String url_cwdls = "https://mp.weixin.qq.com/s/bnlrhBnIxwj50A1fmoQPCA";
    private String url_shrzjs = "https://mp.weixin.qq.com/s/3yCdpsq5p6aF6nJFk2v8XQ";
    private String url_zsh = "https://mp.weixin.qq.com/s/KGJd-BobJF7KwQi2LjyK2g";
    private String url_tebd = "http://app.example/bank/raiseList.html";

    /**
     * Each title_ field travels as the "text" extra beside the url_ field of the same suffix.
     */
    private String title_sklcjs = "如何收款操作流程";
    private String title_smrzjs = "如何实名认证";
    private String title_cwdls = "如何成为代理商";
    private String title_shrzjs = "如何开通商户流程";
    private String title_zsh = "扫码支付子商户报备";
    private String title_tebd = "信用卡提额宝典";

    @Override
    public void initLayout() {
        // The findViewById calls in initView resolve these ids only once this layout has been set.
        setContentView(R.layout.activity_assistant);
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lin_yjfk = (LinearLayout) findViewById(R.id.lin_yjfk);
        lin_sklcjs = (LinearLayout) findViewById(R.id.lin_sklcjs);
        lin_smrzjs = (LinearLayout) findViewById(R.id.lin_smrzjs);
        lin_cwdls = (LinearLayout) findViewById(R.id.lin_cwdls);
        lin_shrzjs = (LinearLayout) findViewById(R.id.lin_shrzjs);
        lin_lxfk = (LinearLayout) findViewById(R.id.lin_lxfk);
        lin_tebd = (LinearLayout) findViewById(R.id.lin_tebd);
        lin_zsh = (LinearLayout) findViewById(R.id.lin_zsh);

        // A row that is not registered here never reaches onClick, even if it has a case there.
        lin_sklcjs.setOnClickListener(this);
        lin_smrzjs.setOnClickListener(this);
        lin_cwdls.setOnClickListener(this);
        lin_shrzjs.setOnClickListener(this);
        lin_lxfk.setOnClickListener(this);
        lin_tebd.setOnClickListener(this);
        lin_zsh.setOnClickListener(this);

        tv_title.setText("小助手");
        leftButton.setOnClickListener(this);
        lin_yjfk.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and an id with no case does nothing. For example, tapping
        // lin_zsh sends url_zsh as "content" and title_zsh as "text".
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.lin_yjfk://意见反馈
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;
            case R.id.lin_sklcjs://收款操作流程
                // Every tutorial case builds the same Intent to XYKtActivity, and only the
                // url_/title_ pair differs.
                Intent intentline_sklcjs = new Intent(getActivity(), XYKtActivity.class);
                intentline_sklcjs.putExtra("content", url_sklcjs);
                intentline_sklcjs.putExtra("text", title_sklcjs);
                startActivity(intentline_sklcjs);
                break;

            case R.id.lin_smrzjs://实名认证教程
                Intent intentline_smrzjs = new Intent(getActivity(), XYKtActivity.class);
                intentline_smrzjs.putExtra("content", url_smrzjs);
                intentline_smrzjs.putExtra("text", title_smrzjs);
                startActivity(intentline_smrzjs);
                break;
            case R.id.lin_cwdls://成为代理教程
                Intent intentline_cwdls = new Intent(getActivity(), XYKtActivity.class);
                intentline_cwdls.putExtra("content", url_cwdls);
                intentline_cwdls.putExtra("text", title_cwdls);
                startActivity(intentline_cwdls);
                break;
            case R.id.lin_shrzjs://商户认证教程
                Intent intentline_shrzjs = new Intent(getActivity(), XYKtActivity.class);
                intentline_shrzjs.putExtra("content", url_shrzjs);
                intentline_shrzjs.putExtra("text", title_shrzjs);
                startActivity(intentline_shrzjs);
                break;
            case R.id.lin_zsh://子商户报备
                Intent intentline_zsh = new Intent(getActivity(), XYKtActivity.class);
                intentline_zsh.putExtra("content", url_zsh);
                intentline_zsh.putExtra("text", title_zsh);
                startActivity(intentline_zsh);
                break;
            case R.id.lin_tebd://信用卡提额课程
                Intent intentline_tebd = new Intent(getActivity(), XYKtActivity.class);
                intentline_tebd.putExtra("content", url_tebd);
                intentline_tebd.putExtra("text", title_tebd);
                startActivity(intentline_tebd);
                break;
            case R.id.lin_lxfk://联系我们
                startActivity(new Intent(getActivity(), CustomerActivity.class));
                break;
        }
    }
}
