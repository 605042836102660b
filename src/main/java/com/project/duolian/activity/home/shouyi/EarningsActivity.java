/*
 * Shows the merchant's earnings screen: a header with brokerage amounts from one request, and a
 * tabbed pager whose selected tab decides which of three count requests fills four count fields.
 * Each count response is cached in its own map, so returning to a tab redraws from the map instead
 * of asking the server again. onResume refreshes the header every time and redraws the current
 * tab's counts. Clicks on the four count rows open Earning_Content with a userType taken from the
 * tab and a type taken from the row, and the withdraw button checks stored status flags before
 * opening ShareWithDrawActivity. onResume reads fields that initView assigns, so initView must
 * have run before it.
 */
package com.project.duolian.activity.home.shouyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.view.risenum.RiseNumberTextView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseFragmentActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.tixian.ShareWithDrawActivity;
import com.project.duolian.activity.sk.sk.Shoukuan_Fragment;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益页
 */
public class EarningsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String TAG = "EarningsActivity";
    private ImageButton leftButton;
    private TextView line_withdraw;
    private TextView tv_title;
    private TextView tv_wholemoney;
    private RiseNumberTextView tv_wallet_mymoney;
    /**
     * Both are filled only by a successful sendAgentRequest response and handed to
     * CumulativeActivity as extras; they stay empty strings until that response arrives.
     */
    private String yesterdayBrokerage = "";
    private String todayBrokerage = "";
    private TextView mText_mingxi;
    /**
     * Available brokerage as the server sent it; shown in tv_wallet_mymoney and passed as the
     * "money" extra on withdraw, and null until the header response supplies it.
     */
    private String wamoney;
    private TabLayout mTabTl;//指示器类
    private ViewPager mContentVpX;
    private List<String> tabIndicatorsX = new ArrayList<>();//指示器数据
    private ContentPagerAdapter mPagerAdapterX;
    private List<Fragment> tabFragmentsX = new ArrayList<>();
    /**
     * One dialog shared by all four requests; initLayout creates it, and each count fetch also
     * creates it if it is still null.
     */
    private Dialog progressDialog;
    /**
     * Cached successful responses for tabs 0, 1 and 2. Null means not fetched yet and makes the
     * tab switch start a request; once set, a map is only read, so later visits keep the first
     * response for the life of the activity.
     */
    private Map<String, Object> getQuerEearningsTwo;
    private Map<String, Object> getQuerEearningsThere;
    private Map<String, Object> getQuerEearningsFour;

    /**
     * Filled by showCounts from the keys ZauthTrue, ZauthFalse, Dzian and Dcenter, in that order.
     */
    private TextView mText_earning_ysm;
    private TextView mText_earning_wsm;
    private TextView mText_earning_dls;
    private TextView mText_earning_yyzx;
    /**
     * Clickable rows around the four counts; each opens Earning_Content with its own fixed type,
     * "1" to "4" in this order.
     */
    private LinearLayout mLin_earning_ysm;
    private LinearLayout mLin_earning_wsm;
    private LinearLayout mLin_earning_dls;
    private LinearLayout mLin_earning_yyzx;

    /**
     * Index of the selected tab, written only by onPageSelected. It decides which cached map
     * onResume redraws and which userType the row clicks send, and it is 0 when the activity is
     * first created.
     */
    private int position = 0;

    /**
     * Inflates the screen and creates the loading dialog; the null check keeps a repeated call
     * from replacing a dialog that may already be showing.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_earnings);
        Log.i(TAG, "initLayout: ");


        // 带进度条的
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // The header amounts are requested again on every resume, so values changed elsewhere, for
        // example after a withdrawal, appear when the user comes back.
        try {
            sendAgentRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        types = PreferencesUtils.getString(this, PreferencesUtils.MERTYPE);
        // Resets both views to visible before the switch; for tab 2 the switch hides them again,
        // so the net state depends only on the tab.
        mLin_earning_dls.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        Log.i(TAG, "onResume position = " + position);
        // Tabs 0 and 1 show all four rows and hide mText_text; tab 2 hides the Dzian and Dcenter
        // rows and view2 and shows mText_text. A cached map is redrawn without network traffic,
        // otherwise the tab's request is sent. A position outside 0 to 2 leaves the views as set
        // just above.
        switch (position) {
            case 0:
                mLin_earning_dls.setVisibility(View.VISIBLE);
                mLin_earning_yyzx.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                mText_text.setVisibility(View.GONE);
                if (getQuerEearningsTwo != null) {
                    showCounts(getQuerEearningsTwo);
                } else {
                    try {
                        getQuerEearningsTwo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                mLin_earning_dls.setVisibility(View.VISIBLE);
                mLin_earning_yyzx.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                mText_text.setVisibility(View.GONE);
                if (getQuerEearningsThere != null) {
                    showCounts(getQuerEearningsThere);
                } else {
                    try {
                        getQuerEearningsThere();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                mLin_earning_dls.setVisibility(View.GONE);
                mText_text.setVisibility(View.VISIBLE);
                mLin_earning_yyzx.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                if (getQuerEearningsFour != null) {
                    showCounts(getQuerEearningsFour);
                } else {
                    try {
                        getQuerEearningsFour();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void initView() {
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVpX = (ViewPager) findViewById(R.id.vp);
        // MERTYPE picks the tab set: "24", "23" or "21" give three padded labels, "22", "5" or "4"
        // give two. Any other value adds no labels, so getCount returns 0 and the pager has no
        // pages.
        String type = PreferencesUtils.getString(this, PreferencesUtils.MERTYPE);
        if (type.equals("24") || type.equals("23") || type.equals("21")){
            tabIndicatorsX.add("   直接推荐用户   ");
            tabIndicatorsX.add("   间接推荐用户   ");
            tabIndicatorsX.add("   待收益用户   ");
        }else if (type.equals("22") || type.equals("5") || type.equals("4")){
            tabIndicatorsX.add("直接推荐用户");
            tabIndicatorsX.add("所有推荐用户");
        }

        // Created only once, so a repeated initView reuses the same adapter and its tab labels.
        if (mPagerAdapterX == null) {
            mPagerAdapterX = new ContentPagerAdapter(getSupportFragmentManager());
        }
        mContentVpX.setAdapter(mPagerAdapterX);

        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Raises the tab strip by 10 pixels so it draws a shadow over the pager.
        ViewCompat.setElevation(mTabTl, 10);
        // setupWithViewPager builds one tab per adapter page from getPageTitle, so the adapter has
        // to be set first; the loop below then gives each tab a custom view.
        mTabTl.setupWithViewPager(mContentVpX);
        for (int i = 0; i < tabIndicatorsX.size(); i++) {
            TabLayout.Tab itemTab = mTabTl.getTabAt(i);
            if (itemTab != null) {
                itemTab.setCustomView(R.layout.item_tab_layout_earnig);
                TextView itemTv = (TextView) itemTab.getCustomView().findViewById(R.id.tv_menu_item);
                // For the two-tab types each label is widened to half the screen so the two tabs
                // fill the row; on a 1080-pixel-wide screen each becomes 540. The check reads
                // MERTYPE again, which holds the same value as the local type.
                if(PreferencesUtils.getString(this, PreferencesUtils.MERTYPE).equals("22") || type.equals("5") || type.equals("4")){
                    LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams) itemTv.getLayoutParams();
                    lp.width = Utils.getScreenWidth(this) / 2;
                    itemTv.setLayoutParams(lp);
                }


                itemTv.setText(tabIndicatorsX.get(i));
                // Every custom view is marked selected, not just the current tab's, so all labels
                // start in the selected look.
                mTabTl.getTabAt(i).getCustomView().setSelected(true);
            }
            Log.i(TAG, "addTitleX: " + tabIndicatorsX.get(i));
        }
        Log.i(TAG, "position = " + position);
        // Tab 0, when there is one, needs only its custom view marked. Any other starting tab also
        // moves the strip and the pager there.
        if (position == 0) {
            if (mTabTl.getTabAt(0) != null) {
                mTabTl.getTabAt(0).getCustomView().setSelected(true);
            }
        } else {
            mTabTl.setScrollPosition(position, 1, true);
            mContentVpX.setCurrentItem(position);
        }
        // Both listeners are attached after the starting tab has been set, so the setCurrentItem
        // call above does not trigger onPageSelected; the starting tab's counts come from
        // onResume. Selecting a tab scrolls the pager smoothly, and the pager's own listener then
        // updates the counts.
        mTabTl.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mContentVpX.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //切换页面时刷新对应的统计数据
        mContentVpX.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int mposition) {
                // Stored before anything else so that row clicks and a later onResume act on the
                // page now showing.
                position = mposition;
                Log.i(TAG, "position: " + position);
                // Same visibility and fetch-or-redraw rules as onResume; the two switches must
                // stay in step or a tab would look different after a resume.
                switch (position) {
                    case 0:
                        mLin_earning_dls.setVisibility(View.VISIBLE);
                        mLin_earning_yyzx.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        mText_text.setVisibility(View.GONE);
                        if (getQuerEearningsTwo != null) {
                            showCounts(getQuerEearningsTwo);
                        } else {
                            try {
                                getQuerEearningsTwo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        mLin_earning_dls.setVisibility(View.VISIBLE);
                        mLin_earning_yyzx.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        mText_text.setVisibility(View.GONE);
                        if (getQuerEearningsThere != null) {
                            showCounts(getQuerEearningsThere);
                        } else {
                            try {
                                getQuerEearningsThere();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        mLin_earning_dls.setVisibility(View.GONE);
                        mLin_earning_yyzx.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        mText_text.setVisibility(View.VISIBLE);
                        if (getQuerEearningsFour != null) {
                            showCounts(getQuerEearningsFour);
                        } else {
                            try {
                                getQuerEearningsFour();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Header views are bound after the listeners are set; the listeners only touch these
        // fields when they fire, by which time they are assigned.
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_mingxi = (TextView) findViewById(R.id.mText_mingxi);
        tv_wholemoney = (TextView) findViewById(R.id.tv_wholemoney);
        tv_wallet_mymoney = (RiseNumberTextView) findViewById(R.id.tv_wallet_mymoney);
        line_withdraw = (TextView) findViewById(R.id.line_withdraw);

        leftButton.setOnClickListener(this);

        mText_mingxi.setOnClickListener(this);
        line_withdraw.setOnClickListener(this);

        mLin_earning_ysm = (LinearLayout) findViewById(R.id.mLin_earning_ysm);
        mLin_earning_wsm = (LinearLayout) findViewById(R.id.mLin_earning_wsm);
        mLin_earning_dls = (LinearLayout) findViewById(R.id.mLin_earning_dls);
        mLin_earning_yyzx = (LinearLayout) findViewById(R.id.mLin_earning_yyzx);

        mText_earning_ysm = (TextView) findViewById(R.id.mText_earning_ysm);
        mText_earning_wsm = (TextView) findViewById(R.id.mText_earning_wsm);
        mText_earning_dls = (TextView) findViewById(R.id.mText_earning_dls);
        mText_earning_yyzx = (TextView) findViewById(R.id.mText_earning_yyzx);

        view2 = findViewById(R.id.view2);
        mText_text = (TextView) findViewById(R.id.mText_text);

        // An optional "name" extra overrides the title; null or empty falls back to the default
        // title.
        String name = getIntent().getStringExtra("name");
        if (name != null && !name.equals("")) {
            tv_title.setText(name);
        } else {
            tv_title.setText("我的收益");
        }


        // Row clicks map the tab to userType: tab 0 sends "1", tab 1 sends "2", tab 2 sends "3".
        // The row fixes type and the label extra, so this row on tab 1 opens Earning_Content with
        // userType "2" and type "1". Any other position starts nothing.
        mLin_earning_ysm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {//直推
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "1");
                    mIntent.putExtra("type", "1");
                    mIntent.putExtra("name", "已实名认证");

                    startActivity(mIntent);
                } else if (position == 1) {//所有
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "2");
                    mIntent.putExtra("type", "1");
                    mIntent.putExtra("name", "已实名认证");

                    startActivity(mIntent);
                } else if (position == 2) {//待收益
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "3");
                    mIntent.putExtra("type", "1");
                    mIntent.putExtra("name", "已实名认证");

                    startActivity(mIntent);
                }
            }
        });
        // Same tab-to-userType mapping as the row above, with type "2".
        mLin_earning_wsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {//直推
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "1");
                    mIntent.putExtra("type", "2");
                    mIntent.putExtra("name", "未实名认证");

                    startActivity(mIntent);
                } else if (position == 1) {//所有
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "2");
                    mIntent.putExtra("type", "2");
                    mIntent.putExtra("name", "未实名认证");

                    startActivity(mIntent);
                } else if (position == 2) {//待收益
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "3");
                    mIntent.putExtra("type", "2");
                    mIntent.putExtra("name", "未实名认证");

                    startActivity(mIntent);
                }
            }
        });
        // Same mapping with type "3". This row is hidden on tab 2, so its tab 2 branch runs only
        // if the row is visible there.
        mLin_earning_dls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {//直推
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "1");
                    mIntent.putExtra("type", "3");
                    mIntent.putExtra("name", "经理人");

                    startActivity(mIntent);
                } else if (position == 1) {//所有
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "2");
                    mIntent.putExtra("type", "3");
                    mIntent.putExtra("name", "经理人");

                    startActivity(mIntent);
                } else if (position == 2) {//待收益
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "3");
                    mIntent.putExtra("type", "3");
                    mIntent.putExtra("name", "经理人");

                    startActivity(mIntent);
                }
            }
        });

        // Same mapping with type "4", and like the row above it is hidden while tab 2 is selected.
        mLin_earning_yyzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {//直推
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "1");
                    mIntent.putExtra("type", "4");
                    mIntent.putExtra("name", "代理商");

                    startActivity(mIntent);
                } else if (position == 1) {//所有
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "2");
                    mIntent.putExtra("type", "4");
                    mIntent.putExtra("name", "代理商");

                    startActivity(mIntent);
                } else if (position == 2) {//待收益
                    Intent mIntent = new Intent(EarningsActivity.this, Earning_Content.class);
                    mIntent.putExtra("userType", "3");
                    mIntent.putExtra("type", "4");
                    mIntent.putExtra("name", "代理商");

                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Handles the three header views: the back button finishes, mText_mingxi opens
     * CumulativeActivity with today's and yesterday's brokerage (empty strings if the header
     * response has not arrived), and the withdraw text goes through the checks below.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mText_mingxi:
                intent = new Intent(this, CumulativeActivity.class);
                intent.putExtra("yesterdayBrokerage", yesterdayBrokerage);
                intent.putExtra("todayBrokerage", todayBrokerage);
                startActivity(intent);
                break;
            case R.id.line_withdraw:
                // The checks run in a fixed order and the first one that matches stops the chain:
                // authentication status "-1" opens the auth dialog, "2" shows a toast, settlement
                // status "0" opens the bind-card dialog, and transaction password flag "0" opens
                // the pay-password dialog. Only when none match does ShareWithDrawActivity open
                // with the available amount.
                String authState = PreferencesUtils.getString(this, PreferencesUtils.AUTHENTICATIONSTATUS);
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                    return;
                }
                String isSettAccount = PreferencesUtils.getString(this, PreferencesUtils.SETTLEMENTSTATUS);
                if (isSettAccount.equals("0")) {
                    AuthUtils.showBindcardDialog(this);
                } else {
                    String isSettTransPwd = PreferencesUtils.getString(this, PreferencesUtils.ISSETTRANSPWD);
                    if (isSettTransPwd.equals("0")) {
                        AuthUtils.showPayPwdDialog(this);
                    } else {
                        intent = new Intent(this, ShareWithDrawActivity.class);
                        intent.putExtra("money", wamoney);
                        startActivity(intent);

                    }
                }
                break;
        }
    }

    String types = "";

    /**
     * Posts merId and appType with the stored token and fills the header from the response. Fields
     * are applied only when respCode is "000", and each only if present and non-null, so a missing
     * field keeps its previous value on screen.
     */
    public void sendAgentRequest() throws JSONException {

        progressDialog.show();
        String url = UrlConstants.searchRebateMerInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");

        final HttpRequest mRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Log.e("onResponse", "onResponse: " + result);

                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if ((mapdata.containsKey("todayBrokerage") && mapdata.get("todayBrokerage") != null)) {
                            todayBrokerage = mapdata.get("todayBrokerage").toString();
                        }
                        if ((mapdata.containsKey("yesterdayBrokerage") && mapdata.get("yesterdayBrokerage") != null)) {
                            yesterdayBrokerage = mapdata.get("yesterdayBrokerage").toString();
                        }
                        if ((mapdata.containsKey("avlBrokerage") && mapdata.get("avlBrokerage") != null)) {
                            wamoney = mapdata.get("avlBrokerage").toString();
                            try {
                                // Parses the amount with BigDecimal to animate the number; a
                                // non-numeric value throws and falls back to plain text. For
                                // example, "12.50" animates up to 12.5, while "abc" is shown as
                                // "abc".
                                tv_wallet_mymoney.withNumber(new BigDecimal(wamoney).floatValue()).start();
                            } catch (Exception e) {
                                tv_wallet_mymoney.setText(wamoney);
                            }
                        }
                        if ((mapdata.containsKey("totalBrokerage") && mapdata.get("totalBrokerage") != null)) {
                            // The total is shown as text after a fixed label, without parsing, so
                            // any string the server sends appears as is.
                            tv_wholemoney.setText("累计获得奖金(元)：" + mapdata.get("totalBrokerage").toString());
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed request closes the shared dialog and shows the generic error string.
                progressDialog.dismiss();
                showToast(EarningsActivity.this, getResources().getString(R.string.error_prompt));
            }
        };
        mRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    @Override
    public void showToast(Activity ac, String str) {
        Toast.makeText(ac, str, Toast.LENGTH_SHORT).show();
    }

    //待收益
    private View view2;
    private TextView mText_text;

    /**
     * Fetches tab 0's counts with merId alone. On respCode "000" the map is cached and drawn; any
     * other code closes the dialog and shows a retry toast.
     */
    public void getQuerEearningsTwo() throws JSONException {
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        Log.d(TAG, "getQuerEearningsTwo: ");
        String url = UrlConstants.getQuerEearningsTwo();
        JSONObject localAjaxParams = new JSONObject();
        String merId = PreferencesUtils.getString(this, PreferencesUtils.MERID);
        localAjaxParams.put("merId", merId);
        final HttpRequest mRequest = new HttpRequest(EarningsActivity.this) {
            @Override
            public void onResponse(String result) {

                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        Log.i(TAG, "getQuerEearningsTwo: " + mapdata.toString());
                        getQuerEearningsTwo = mapdata;
                        showCounts(getQuerEearningsTwo);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        showToast(EarningsActivity.this, "网络获取失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(EarningsActivity.this, getResources().getString(R.string.error_prompt));
            }
        };
        mRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }


    /**
     * Fetches tab 1's counts. Unlike the other count requests it also sends a userType chosen from
     * MERTYPE.
     */
    public void getQuerEearningsThere() throws JSONException {
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        Log.d(TAG, "getQuerEearningsThere: ");
        String url = UrlConstants.getQuerEearningsThere();
        JSONObject localAjaxParams = new JSONObject();
        String merId = PreferencesUtils.getString(this, PreferencesUtils.MERID);
        localAjaxParams.put("merId", merId);
        // 按商户类型决定 userType
        String type = PreferencesUtils.getString(this, PreferencesUtils.MERTYPE);
        // Three-tab merchant types send userType "1", two-tab types send "2", and any other type
        // sends no userType.
        if (type.equals("24") || type.equals("23") || type.equals("21")) {
            localAjaxParams.put("userType", "1");
        } else if (type.equals("22") || type.equals("5") || type.equals("4")) {
            localAjaxParams.put("userType", "2");
        }
        final HttpRequest mRequest = new HttpRequest(EarningsActivity.this) {
            @Override
            public void onResponse(String result) {

                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        Log.i(TAG, "getQuerEearningsThere: " + mapdata.toString());
                        getQuerEearningsThere = mapdata;
                        showCounts(getQuerEearningsThere);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        showToast(EarningsActivity.this, "网络获取失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(EarningsActivity.this, getResources().getString(R.string.error_prompt));
            }
        };
        mRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * Fetches tab 2's counts the same way as tab 0, with merId only and its own URL, caching the
     * result in getQuerEearningsFour.
     */
    public void getQuerEearningsFour() throws JSONException {
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        Log.d(TAG, "getQuerEearningsFour: ");
        String url = UrlConstants.getQuerEearningsFour();
        JSONObject localAjaxParams = new JSONObject();
        String merId = PreferencesUtils.getString(this, PreferencesUtils.MERID);
        localAjaxParams.put("merId", merId);
        final HttpRequest mRequest = new HttpRequest(EarningsActivity.this) {
            @Override
            public void onResponse(String result) {

                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        Log.i(TAG, "getQuerEearningsFour: " + mapdata.toString());
                        getQuerEearningsFour = mapdata;
                        showCounts(getQuerEearningsFour);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        showToast(EarningsActivity.this, "网络获取失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(EarningsActivity.this, getResources().getString(R.string.error_prompt));
            }
        };
        mRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * Reads four keys, each defaulting to "0" when absent, and writes them to the four count
     * fields. For a map holding only ZauthTrue=3 the fields read "3", "0", "0", "0". It also
     * closes the shared dialog, so a cached redraw in onResume closes the dialog that
     * sendAgentRequest opened.
     */
    private void showCounts(Map<String, Object> mMapdata) {
        String ZauthTrue = "0";
        String ZauthFalse = "0";
        String Dzian = "0";
        String Dcenter = "0";

        if (mMapdata.containsKey("ZauthTrue")) {
            ZauthTrue = mMapdata.get("ZauthTrue").toString();
        }
        if (mMapdata.containsKey("ZauthFalse")) {
            ZauthFalse = mMapdata.get("ZauthFalse").toString();
        }
        if (mMapdata.containsKey("Dzian")) {
            Dzian = mMapdata.get("Dzian").toString();
        }
        if (mMapdata.containsKey("Dcenter")) {
            Dcenter = mMapdata.get("Dcenter").toString();
        }

        if(progressDialog != null){
            progressDialog.dismiss();
        }

        mText_earning_ysm.setText(ZauthTrue);
        mText_earning_wsm.setText(ZauthFalse);
        mText_earning_dls.setText(Dzian);
        mText_earning_yyzx.setText(Dcenter);
    }

    //内容adapter
    public class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are built from tabIndicatorsX, so the labels must be filled before this adapter is
         * attached.
         */
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every page gets a new Shoukuan_Fragment of the same type; what changes between tabs is
         * the count area, not the page content. FragmentPagerAdapter calls this only for a
         * position it holds no fragment for, and each created fragment is also added to
         * tabFragmentsX.
         */
        @Override
        public Fragment getItem(int position) {
            Shoukuan_Fragment af = new Shoukuan_Fragment();
            tabFragmentsX.add(af);
            Log.i(TAG, "getItem: " + position);
            return af;
        }

        /**
         * One page per tab label, so two or three pages depending on the merchant type, or none
         * for other types.
         */
        @Override
        public int getCount() {

            return tabIndicatorsX.size();
        }

        /**
         * These titles give setupWithViewPager its tab text; initView then covers each tab with a
         * custom view showing the same label.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Log.i(TAG, "getPageTitle: " + position);
            return tabIndicatorsX.get(position);
        }
    }
}
