/*
 * Is the first step of password recovery. It checks the typed phone number for being non-blank and
 * for passing Utils.isMobileNO. It then opens ForgetPwdStep2Activity with the number in the
 * "phone" extra. It registers with the same BaseApplication instance whose exit()
 * ForgetPwdStep3Activity calls after a successful reset.
 */
package com.project.duolian.activity.login.forget;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.util.Utils;

public class ForgetPwdStep1Activity extends BaseActivity {

    private ImageButton leftButton;
    private TextView tv_title;
    private Button bt_step2_next;
    private EditText et_reg_username;

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.forgetpwd_step1);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        bt_step2_next = (Button) findViewById(R.id.bt_step2_next);
        et_reg_username = (EditText) findViewById(R.id.et_reg_username);

        tv_title.setText("忘记密码");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        bt_step2_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The blank check runs first so the format check only sees non-empty text; both
                // checks use the trimmed value.
                if (et_reg_username.getText().toString().trim().equals("")) {
                    showToast(ForgetPwdStep1Activity.this, "请输入手机号");
                } else if (!Utils.isMobileNO(et_reg_username.getText().toString().trim())) {
                    showToast(ForgetPwdStep1Activity.this, "请输入正确的手机号");
                } else {
                    Intent intent = new Intent(ForgetPwdStep1Activity.this, ForgetPwdStep2Activity.class);
                    // The extra carries the raw text, while only validation used the trimmed form.
                    intent.putExtra("phone", et_reg_username.getText().toString());
                    startActivity(intent);
                }
            }
        });

    }

}
