/*
 * Lists the merchant's referrer and a second upper-level record ("Daferrer") and lets the user
 * call them. Each onResume posts the merchant id with the stored token. On respCode "000", the
 * shared list mList_admin is cleared and refilled with each of the two records that has a mobile,
 * Referrer first. AdminAdapter reads that list together with the two flag fields to mask nicknames
 * and phone numbers, pick a level icon and label, and attach a call handler. Calls go through
 * callPhone, which dials only when the permission check in Utils passes.
 */
package com.project.duolian.activity.selfcenter.next;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.TimeUtil;
import com.evtevia.view.view.CircleImageView;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 我的推荐人
 */
public class AdministratorActivity extends BaseActivity implements View.OnClickListener {
    /*================   UI   ======================*/
    private TextView tv_title;
    private ImageButton leftButton;

    /**
     * Created in initLayout and used by AdminAdapter to inflate rows, so initLayout must run
     * before any adapter is set.
     */
    private LayoutInflater layoutInflater;
    //列表
    private ListView mListView_Admin;
    //数组
    private ArrayList<Map<String, Object>> mList_admin = new ArrayList<>();
    //tag
    private String TAG = "AdministratorActivity";
    /**
     * Set to 2 when the matching record with a mobile is added. When both are 2, rows get a
     * level-prefixed name and the first row shows the referrer label. The shown code assigns them
     * nowhere else, so a 2 persists across later refreshes of this activity.
     */
    private int Referrer_int = 0;
    private int Daferrer_int = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_administrator);
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("我的推荐人");
        leftButton.setOnClickListener(this);
        mListView_Admin = (ListView) findViewById(R.id.mListView_Admin);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in initView reloads the referrers every time the screen
        // returns to the foreground.
        super.onResume();
        try {
            sendMyReferrer();
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, and it closes the screen.
        int id = view.getId();
        switch (id) {
            case R.id.leftButton:
                finish();
                break;

        }
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    private void callPhone(String phone) {
        Log.i(TAG, "要拨打的电话是: " + phone);
        // ACTION_CALL places the call directly instead of opening the dialer, so it runs only when
        // the permission check passes; otherwise a toast asks the user to enable the permission.
        if (Utils.Permission_CALL_PHONE(getActivity())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            showToast(getActivity(), "请开启电话权限");
        }
    }

    /**
     * 我的推荐人信息
     *
     * @throws JSONException
     */
    public void sendMyReferrer() throws JSONException {
        Log.d(TAG, "sendUserInfoRequest: ");
        progressDialog.show();
        String url = UrlConstants.getMyReferrer();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // The list is cleared only on success, so a failed or non-"000" response
                    // leaves the previous rows on screen.
                    mList_admin.clear();
                    if (mapdata.containsKey("Referrer")) {
                        // Nested objects are read back through their string form and parsed again.
                        // A record without mobile is dropped, and its flag keeps its previous
                        // value.
                        Map<String, Object> Referrer = parseJsonMap(mapdata.get("Referrer").toString());
                        if (Referrer.containsKey("mobile")) {
                            Referrer_int = 2;
                            mList_admin.add(Referrer);
                        }
                    }
                    if (mapdata.containsKey("Daferrer")) {
                        Map<String, Object> Daferrer = parseJsonMap(mapdata.get("Daferrer").toString());
                        if (Daferrer.containsKey("mobile")) {
                            Daferrer_int = 2;
                            mList_admin.add(Daferrer);
                        }
                    }

                    // With no qualifying record, the ListView is hidden instead of being given an
                    // empty adapter.
                    if (mList_admin.size() > 0) {
                        mListView_Admin.setFocusable(false);
                        // A new adapter is set on every refresh. setListHeight then sizes the
                        // ListView to its rows.
                        mListView_Admin.setAdapter(new AdminAdapter());
                        Utils.setListHeight(mListView_Admin);
                    } else {
                        mListView_Admin.setVisibility(View.GONE);
                    }
                    Log.d(TAG, "onResponse mList_admin : " + mList_admin.toString());
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // Errors only dismiss the dialog and show a toast; the list keeps its previous
                // content.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        // The token from preferences goes with the request, and the result arrives asynchronously
        // in the callbacks above.
        httpRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 适配器
     */
    private class AdminAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList_admin.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_admin.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the records carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup mViewGroup) {
            ViewHolder mViewHolder;
            // A new row is inflated and its child views are cached in its tag once; recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.admin_item, mViewGroup, false);
                mViewHolder.mimage_admin_icon = (CircleImageView) convertView.findViewById(R.id.mimage_admin_icon);
                mViewHolder.mText_admin_name = (TextView) convertView.findViewById(R.id.mText_admin_name);
                mViewHolder.mText_admin_jibie = (TextView) convertView.findViewById(R.id.mText_admin_jibie);
                mViewHolder.mText_admin_time = (TextView) convertView.findViewById(R.id.mText_admin_time);
                mViewHolder.mText_admin_phone = (TextView) convertView.findViewById(R.id.mText_admin_phone);

                mViewHolder.mLinear_opone = (LinearLayout) convertView.findViewById(R.id.mLinear_opone);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Binding runs on every call, for new and recycled rows alike.
            ShowText(position, mViewHolder);
            return convertView;
        }

        private void ShowText(final int position, ViewHolder mViewHolder) {
            // Starts as the placeholder shown when a record has no usable nickname.
            String Parent = "未完善";
            /**
             * 1.推荐人和代理商的级别
             * 2.推荐人时间
             * 3.推荐人昵称
             * 4.推荐人电话
             * 5.头像 name
             */

            if (Referrer_int == 2 && Daferrer_int == 2) {
                // Reached only when both records are present. The first row, which is the referrer
                // because it is added first, gets the "推荐人" label, and each later row hides the
                // level label.
                if (position == 0) {
                    mViewHolder.mText_admin_jibie.setText("推荐人");
                } else {
                    mViewHolder.mText_admin_jibie.setVisibility(View.GONE);
                }
                if (mList_admin.get(position).containsKey("nickName")) {
                    Parent = mList_admin.get(position).get("nickName").toString();
                    if (!Parent.equals("") && Parent != null) {
                        Parent = mList_admin.get(position).get("nickName").toString();
                        // Masking keeps the first character and, from three characters up, the
                        // last one: "张三" becomes "张*", "张三丰" becomes "张*丰", and "abcdef" becomes
                        // "a**f". A single character is shown unchanged.
                        if (Parent.length() == 2) {
                            Parent = Parent.substring(0, 1) + "*";
                        } else if (Parent.length() == 3) {
                            Parent = Parent.substring(0, 1) + "*" + Parent.substring(Parent.length() - 1, Parent.length());
                        } else if (Parent.length() > 3) {
                            Parent = Parent.substring(0, 1) + "**" + Parent.substring(Parent.length() - 1, Parent.length());
                        }
                    } else {
                        Parent = "未完善";
                    }
                } else {
                    Parent = "未完善";
                }
                // Each record must carry a "type" value, because get("type").toString() throws
                // NullPointerException when it is absent. Types "22" and "5" both map to the
                // manager label and icon, and any unknown type falls back to diamond.
                if (mList_admin.get(position).get("type").toString().equals("24")) {
                    //普通
                    mViewHolder.mText_admin_name.setText("普通：" + Parent);
                    mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_24);
                } else if (mList_admin.get(position).get("type").toString().equals("23")) {
                    //钻石
                    mViewHolder.mText_admin_name.setText("钻石：" + Parent);
                    mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
                } else if (mList_admin.get(position).get("type").toString().equals("22")) {
                    //经理人
                    mViewHolder.mText_admin_name.setText("经理人：" + Parent);
                    mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
                } else if (mList_admin.get(position).get("type").toString().equals("5")) {
                    //经理人
                    mViewHolder.mText_admin_name.setText("经理人：" + Parent);
                    mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
                } else if (mList_admin.get(position).get("type").toString().equals("4")) {
                    //代理商
                    mViewHolder.mText_admin_name.setText("代理商：" + Parent);
                    mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_4);
                } else {
                    //钻石
                    mViewHolder.mText_admin_name.setText("钻石：" + Parent);
                    mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
                }
            }


            // String concatenation turns a missing CreateDate into the text "null" before it
            // reaches TimeUtil.
            mViewHolder.mText_admin_time.setText(TimeUtil.getStrTime("" + mList_admin.get(position).get("CreateDate")));
            // This second pass runs for every row whatever the flags are. It recomputes the masked
            // nickname and sets the icon again, using the same type mapping as above.
            if (mList_admin.get(position).containsKey("nickName")) {
                Parent = mList_admin.get(position).get("nickName").toString();
                if (!Parent.equals("") && Parent != null) {
                    Parent = mList_admin.get(position).get("nickName").toString();
                    if (Parent.length() == 2) {
                        Parent = Parent.substring(0, 1) + "*";
                    } else if (Parent.length() == 3) {
                        Parent = Parent.substring(0, 1) + "*" + Parent.substring(Parent.length() - 1, Parent.length());
                    } else if (Parent.length() > 3) {
                        Parent = Parent.substring(0, 1) + "**" + Parent.substring(Parent.length() - 1, Parent.length());
                    }
                } else {
                    Parent = "未完善";
                }
            } else {
                Parent = "未完善";
            }
            if (mList_admin.get(position).get("type").toString().equals("24")) {
                //普通
                mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_24);
            } else if (mList_admin.get(position).get("type").toString().equals("23")) {
                //钻石
                mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
            } else if (mList_admin.get(position).get("type").toString().equals("22")) {
                //经理人
                mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
            } else if (mList_admin.get(position).get("type").toString().equals("5")) {
                //经理人
                mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
            } else if (mList_admin.get(position).get("type").toString().equals("4")) {
                //代理商
                mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_4);
            } else {
                //钻石
                mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
            }




            // A row that got its level-prefixed name in the first block keeps it; any other row
            // shows only the masked nickname.
            if (Referrer_int != 2 || Daferrer_int != 2) {
                mViewHolder.mText_admin_name.setText(Parent);
            }
            if (mList_admin.get(position).containsKey("mobile") && mList_admin.get(position).get("mobile") != null) {
                String mobile = mList_admin.get(position).get("mobile").toString();
                // Numbers of six or more characters keep the first three and the last four around
                // "****": "13812345678" becomes "138****5678". Shorter numbers are shown as they
                // are, and a record with no mobile leaves the phone text untouched.
                if (mobile.length() >= 6) {
                    mobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length());
                }
                mViewHolder.mText_admin_phone.setText(mobile);
            }
            /**
             * 优先隐私
             *
             */

            mViewHolder.mLinear_opone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    if (mList_admin.get(position).containsKey("privacyType") && mList_admin.get(position).get("privacyType").toString().trim() != null) {
                        // privacyType "1" allows the call, any other present value shows the
                        // privacy dialog, and a record with no privacyType is called as well.
                        // Before any call, the mobile must pass Utils.isMobileNO; otherwise a
                        // toast reports an invalid number.
                        if (mList_admin.get(position).get("privacyType").toString().trim().equals("1")) {
                            if (Utils.isMobileNO(mList_admin.get(position).get("mobile").toString().trim())) {
                                callPhone(mList_admin.get(position).get("mobile").toString());
                            } else {
                                showToast(getActivity(), "手机号不正确");
                            }
                        } else {
                            AuthUtils.showDialogLookUp(getActivity(), "该上级设置了隐私权限，如需帮助请查看小助手");
                        }
                    } else {
                        if (Utils.isMobileNO(mList_admin.get(position).get("mobile").toString().trim())) {
                            callPhone(mList_admin.get(position).get("mobile").toString());
                        } else {
                            showToast(getActivity(), "手机号不正确");
                        }
                    }
                }
            });
        }

        /**
         * Holds the row views that ShowText fills: the type icon, the name, the level label, the
         * time, the masked phone and the area that starts a call.
         */
        private class ViewHolder {
            private CircleImageView mimage_admin_icon;//头像
            private TextView mText_admin_name;//名字
            private TextView mText_admin_jibie;//级别
            private TextView mText_admin_time;//时间
            private TextView mText_admin_phone;//手机号
            private LinearLayout mLinear_opone;//拨打电话
        }
    }
}
