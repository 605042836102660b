/*
 * Switches whether the user's contact details are shown to all of their subordinates, as the two
 * explanation texts describe. onResume loads the stored PRIVACYTYPE into the toggle and the
 * matching text. A toggle tap sends the opposite value to the server with the merchant id and
 * token. On success the value the server returns, not the one requested, is written to the toggle,
 * the text, preferences and privacyType.
 */
package com.project.duolian.activity.selfcenter.sett;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class privacyTypeActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "隐私开关";
    private TextView tv_title;
    private ImageButton leftButton;
    private ToggleButton mToBut_privacy;
    private TextView mText_privacy_content;
    /**
     * Current state: "1" means shown, anything else hidden; reloaded from preferences on each
     * onResume and replaced by the server's answer after a successful change.
     */
    private String privacyType = "1";
    /**
     * The value sent to the server, set in onClick to the opposite of privacyType at tap time.
     */
    private String requestedType = "0";
    private String content_yes = "您的联系方式将展示给您的所有下级看到\n如不想展示，请在上方进行设置关闭";
    private String content_no = "您的联系方式将不会展示给您的所有下级\n如想展示，请在上方进行设置开启";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_privacy_type);

    }

    @Override
    public void initView() {
        mToBut_privacy = (ToggleButton) findViewById(R.id.mToBut_privacy);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_privacy_content = (TextView) findViewById(R.id.mText_privacy_content);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText(TAG);
        mToBut_privacy.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a value stored while this screen was away is shown on return.
        privacyType = PreferencesUtils.getString(getActivity(), PreferencesUtils.PRIVACYTYPE);
        Log.i(TAG, "onResume: privacyType = " + privacyType);
        if (privacyType.equals("1")) {
            mToBut_privacy.setChecked(true);
            mText_privacy_content.setText(content_yes);
        } else {
            mToBut_privacy.setChecked(false);
            mText_privacy_content.setText(content_no);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mToBut_privacy:
                // Worked example: stored "1" sends "0"; stored "0", or any other value, sends "1".
                if (privacyType.equals("1")) {
                    requestedType = "0";
                } else {
                    requestedType = "1";
                }
                try {
                    SetPrivacyType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.leftButton:
                finish();
                break;
        }
    }

    public void SetPrivacyType() throws JSONException {

        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("privacyType", requestedType);
        String url = UrlConstants.getSetPrivacyType();
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" updates anything; other codes leave state unchanged and show
                // no toast.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // The server's privacyType decides the final state: "1" stores "1", and any
                    // other value is stored as "0".
                    String returnedType = mapdata.get("privacyType").toString();
                    Log.i(TAG, " 服务器返回的 privacyType " + returnedType);
                    if (returnedType.equals("1")) {
                        mToBut_privacy.setChecked(true);
                        mText_privacy_content.setText(content_yes);
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PRIVACYTYPE, "1");
                        privacyType = "1";
                    } else {
                        mToBut_privacy.setChecked(false);
                        mText_privacy_content.setText(content_no);
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PRIVACYTYPE, "0");
                        privacyType = "0";
                    }
                    showToast(getActivity(), "修改成功");
                }
            }

            @Override
            public void onErrorResponse() {
                // On failure nothing is written back, so privacyType and the stored preference
                // keep their old value.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
