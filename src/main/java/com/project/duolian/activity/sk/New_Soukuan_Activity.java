/*
 * Drives a payment-collection screen with an on-screen keypad, channel tabs and a confirm button.
 * Key presses build a text expression of amounts joined by plus signs in numbr, and the formatted
 * sum is kept in total and tv_money. Each onResume resets that state and starts two requests: one
 * loads the merchant's channel payType codes into parallel tab lists, and the other stores a
 * status code in preferences that IfOponZtc reads later. Confirming opens SK_td_Window for the
 * payType at the current tab position. Its interMyList callback checks account state, limits and
 * time windows, then starts CodeActivity or YlOnlineActivity2 with the amount and an acctype
 * extra.
 */
package com.project.duolian.activity.sk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseFragmentActivity;
import com.project.duolian.R;
import com.project.duolian.activity.sk.code.CodeActivity;
import com.project.duolian.activity.sk.sk.Shoukuan_Fragment;
import com.project.duolian.activity.sk.yl.YlOnlineActivity2;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;
import com.project.duolian.view.SK_td_Window;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that every keypad key, the clear icon, the confirm row and the
 * guide image share the single onClick dispatcher below.
 */
public class New_Soukuan_Activity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "New_Soukuan_Activity";
    /**
     * line0 to line9 send their digit to showText, linejia adds a plus, linepoint adds a dot,
     * linedel removes the last character, mLine_QueDing confirms and mImage_clea clears the
     * amount.
     */
    private LinearLayout line0;
    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout line3;
    private LinearLayout line4;
    private LinearLayout line5;
    private LinearLayout line6;
    private LinearLayout line7;
    private LinearLayout line8;
    private LinearLayout line9;
    private LinearLayout linejia;
    private LinearLayout linepoint;
    private LinearLayout linedel;
    private LinearLayout mLine_QueDing;
    private ImageView mImage_clea;
    /**
     * 金额格式的正则
     */
    private String re = "([1-9]\\d*|0)(\\.\\d{1,2})?";
    /**
     * 暂时存储和
     */
    private Double total = 0.0;
    /**
     * 金额
     */
    private String numbr = "";
    /**
     * 格式化金额
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * 加法算式
     */
    private TextView tv_money2, tv_money;

    /**
     * One loading dialog is shared by queryFl and getThroughtrainCheck. Each creates it lazily if
     * it is still null and shows it before its request.
     */
    public Dialog progressDialog;

    private String typevalue_Ztc = "";    //走直通车的时候 对应的走直通车的类型

    /**
     * startJD and startYL test whether this text contains 小 to choose between acctype values, for
     * example "1" versus "11".
     */
    private String mstrText_DX = "";
    //通道 tabLayout
    private TabLayout mTabTl;
    /**
     * Holds one Shoukuan_Fragment page per tab. mTabTl is bound to it in addTitleX, so switching
     * tabs and paging stay in step.
     */
    private ViewPager mContentVpX;
    private ImageView img_guds;
    /**
     * Preferences file whose "zhiyin" key decides whether the guide image img_guds is shown. An
     * empty value shows the guide, and tapping the guide stores "1".
     */
    private SharedPreferences newzhiyin;
    /**
     * A new window is created by every queDing call. The callback below dismisses it before doing
     * anything else.
     */
    private SK_td_Window menuWindow;
    //存新td
    private ArrayList<String> mList_new_td = new ArrayList<String>();

    //选择通道后的回调
    private interMyList itemsOnClick = new interMyList() {
        // The incoming values come from the selected window row. The amount must first pass
        // chargeClick against the row's min and max. Names containing the literal tested below go
        // to startYL, where types 520, 550 and 551 must also be inside their startTime to endTime
        // window. A non-empty ztc marks a through-train payment, and its other channels also need
        // IfOponZtc. Without ztc, every other channel goes straight to startJD.
        @Override
        public void onClickContentLin(String ztc, String name, String td, String max, String min, String type, String channelCode, String startTime, String endTime, String unSupportCardName, String srvFee) {
            menuWindow.dismiss();
            Log.i(TAG, "onClickContentLin: \nztc: " + ztc + "\nname: " + name + "\ntd: " + td + "\nmax: " + max + "\nmin: " + min + "\ntype: " + type + "\nchannelCode: " + channelCode + "\nstartTime: " + startTime + "\nendTime: " + endTime + "\nunSupportCardName: " + unSupportCardName + "\nsrvFee: " + srvFee);
            // Limits arrive as strings. getBigDecimal turns "10" into 10.0f and any text it cannot
            // parse into 0, so a bad max of 0 rejects every positive amount.
            float minz = getBigDecimal(min);
            float manz = getBigDecimal(max);
            Log.d(TAG, "限额: " + minz + " - " + manz);
            // chargeClick shows its own dialog or toast when it fails, so a false result simply
            // ends the callback here.
            if (chargeClick(minz, manz)) {
                menuWindow.dismiss();
                // typevalue_Ztc must be set before startYL or startJD runs, because both read it
                // to fill the Ztc and transType extras. It is assigned only after chargeClick
                // passes, so a rejected attempt keeps the earlier value.
                typevalue_Ztc = ztc;
                if (!typevalue_Ztc.equals("")) {
                    Log.d(TAG, "点击了直通车付款。。。。。。。");
                    if (name.contains("银联")) {
                        Log.d(TAG, "onClick: 银联大额  银联小额  银联积分 ");
                        // Only these three type codes are gated by ifTime. Any other type under
                        // this name check starts startYL immediately.
                        if (type.equals("520")) {
                            if (ifTime(startTime, endTime)) {
                                startYL(name, td, type, channelCode, unSupportCardName);
                            } else { // 在规定的 时间 外不能交易
                                showDialogNotice(getActivity(), startTime, endTime);
                            }
                        } else if (type.equals("550")) {
                            if (ifTime(startTime, endTime)) {
                                startYL(name, td, type, channelCode, unSupportCardName);
                            } else {
                                showDialogNotice(getActivity(), startTime, endTime);
                            }
                        } else if (type.equals("551")) {
                            if (ifTime(startTime, endTime)) {
                                startYL(name, td, type, channelCode, unSupportCardName);
                            } else {
                                showDialogNotice(getActivity(), startTime, endTime);
                            }
                        } else {
                            startYL(name, td, type, channelCode, unSupportCardName);
                        }
                    } else if (IfOponZtc()) {
                        startJD(name, td);
                    }
                } else {
                    Log.d(TAG, "点击了付款。。。。。。。。。。。");
                    if (name.contains("银联")) {
                        Log.d(TAG, "onClick: 银联大额  银联小额  银联积分 ");
                        if (type.equals("520")) {
                            if (ifTime(startTime, endTime)) {
                                startYL(name, td, type, channelCode, unSupportCardName);
                            } else {
                                showDialogNotice(getActivity(), startTime, endTime);
                            }
                        } else if (type.equals("550")) {
                            if (ifTime(startTime, endTime)) {
                                startYL(name, td, type, channelCode, unSupportCardName);
                            } else {
                                showDialogNotice(getActivity(), startTime, endTime);
                            }
                        } else if (type.equals("551")) {
                            if (ifTime(startTime, endTime)) {
                                startYL(name, td, type, channelCode, unSupportCardName);
                            } else {
                                showDialogNotice(getActivity(), startTime, endTime);
                            }
                        } else {
                            startYL(name, td, type, channelCode, unSupportCardName);
                        }
                    } else { // 如果不是银联
                        startJD(name, td);
                    }
                }
            }
        }
    };

    @Override
    public void initLayout() {
        // Inflates the layout. newzhiyin is opened here because addTitleX reads it later, when the
        // channel response arrives.
        setContentView(R.layout.activity_new_soukuan);
        newzhiyin = getSharedPreferences("newzhiyin", MODE_PRIVATE);

        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after a payment activity closes. All tab
        // lists, the position and the typed amount are reset before fresh data is requested, so
        // stale tabs never line up with new codes.
        super.onResume();
        //再次 初始化数据
        tabIndicatorsX.clear();
        mList_new_td.clear();
        tabFragmentsX.clear();
        imageResIdsX.clear();
        // getCount reads tabIndicatorsX, which is now empty, so the adapter is told to drop its
        // pages until the new channel list arrives.
        if (mPagerAdapterX != null) mPagerAdapterX.notifyDataSetChanged();
        position = 0;
        tv_money.setText("0.00");
        tv_money2.setText("0.00");
        numbr = "";
        total = 0.0;

        try {
            // Both requests are started here, one after the other. queryFl dismisses the shared
            // dialog when its response arrives, while getThroughtrainCheck dismisses it only on
            // error.
            queryFl(); //初始化头布局
            getThroughtrainCheck();//检查是否开通直通车通道
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /********************************************************************************************************/

    public void queryFl() throws JSONException {
        // queryFl is also called from the recovery path in queDing, so the dialog may still need
        // creating here.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();

        // The request body carries the stored merchant id and appType "android". postToken below
        // sends it with the stored token.
        final String url = UrlConstants.getChannelList();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Log.e("费率result***", result);

                // parseJsonMap returns an empty map for malformed JSON. respCode is then null, and
                // the whole block below is skipped.
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // channelInfo is cast to a list of maps. Each entry contributes its
                        // payType string.
                        List<Map<String, Object>> listmap2 = (List<Map<String, Object>>) mapdata.get("channelInfo");
                        if (listmap2.size() > 0) {
                            for (int m = 0; m < listmap2.size(); m++) {
                                String payType = listmap2.get(m).get("payType").toString();
                                Log.d(TAG, "payType: " + payType);
                                // The payType codes collected here drive the tab list and, through
                                // position, the code handed to SK_td_Window. mList_new_td is
                                // appended to here (unknown codes leave it below), so callers clear
                                // it first; onResume and queDing both do.
                                if (listmap2.get(m).containsKey("payType")) {
                                    mList_new_td.add(listmap2.get(m).get("payType").toString());
                                }
                            }
                        } else {
                            // An empty channel list only shows this toast. The loop below then
                            // adds no tabs, so addTitleX is not called.
                            showToast(getActivity(), "暂无可用通道！");
                        }

                        // Both lists are cleared again so a rebuild never leaves the labels and
                        // icons at different lengths.
                        tabIndicatorsX.clear();
                        imageResIdsX.clear();
                        // Each known payType adds one label and one icon at the same index. The
                        // two lists must stay parallel because addTitleX reads both by tab index.
                        // Codes not listed here add no tab and leave mList_new_td, which queDing
                        // reads by the same tab index.
                        for (int i = 0; i < mList_new_td.size(); i++) {
                            switch (mList_new_td.get(i).toString()) {
                                case "200":
                                    tabIndicatorsX.add("支付宝");
                                    imageResIdsX.add(R.drawable.selector_tab_zfb);
                                    break;
                                case "300":
                                    tabIndicatorsX.add("微信");
                                    imageResIdsX.add(R.drawable.selector_tab_wx);
                                    break;
                                case "580":
                                    tabIndicatorsX.add("银联");
                                    imageResIdsX.add(R.drawable.selector_tab_yl);
                                    break;
                                case "900":
                                    tabIndicatorsX.add("京东钱包");
                                    imageResIdsX.add(R.drawable.selector_tab_jd);
                                    break;
                                case "1000":
                                    tabIndicatorsX.add("百度钱包");
                                    imageResIdsX.add(R.drawable.selector_tab_bd);
                                    break;

                                case "1300":
                                    tabIndicatorsX.add("QQ钱包");
                                    imageResIdsX.add(R.drawable.selector_tab_qq);
                                    break;
                                case "1100":
                                    tabIndicatorsX.add("翼支付");
                                    imageResIdsX.add(R.drawable.selector_tab_yzf);
                                    break;
                                default:
                                    // Removing an unknown code and stepping i back keeps
                                    // mList_new_td aligned with the tabs. For example,
                                    // ["200","999","300"] removes "999" at i=1, then i returns to
                                    // 1 and reads "300", leaving two codes for two tabs.
                                    mList_new_td.remove(i--);
                            }
                        }
                        // addTitleX reads tab 0 directly at its end, so it is only called when at
                        // least one tab exists.
                        if (tabIndicatorsX.size() > 0) {
                            addTitleX();
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
    /********************************************************************************************************/

    @Override
    public void initView() {
        // Binds the views once. The tabs are filled later by addTitleX, after the channel response
        // arrives.
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVpX = (ViewPager) findViewById(R.id.vp);
        /**************************这是键盘的控件t***************************************************************/
        img_guds = (ImageView) findViewById(R.id.img_guds);
        line1 = (LinearLayout) findViewById(R.id.line1);
        line2 = (LinearLayout) findViewById(R.id.line2);
        line3 = (LinearLayout) findViewById(R.id.line3);
        line4 = (LinearLayout) findViewById(R.id.line4);
        line5 = (LinearLayout) findViewById(R.id.line5);
        line6 = (LinearLayout) findViewById(R.id.line6);
        line7 = (LinearLayout) findViewById(R.id.line7);
        line8 = (LinearLayout) findViewById(R.id.line8);
        line9 = (LinearLayout) findViewById(R.id.line9);
        line0 = (LinearLayout) findViewById(R.id.line0);
        linejia = (LinearLayout) findViewById(R.id.linejia);
        linepoint = (LinearLayout) findViewById(R.id.linepoint);
        linedel = (LinearLayout) findViewById(R.id.linedel);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_money = (TextView) findViewById(R.id.tv_money);
        mLine_QueDing = (LinearLayout) findViewById(R.id.mLine_QueDing);
        mImage_clea = (ImageView) findViewById(R.id.mImage_clea);
        // Every key routes to onClick, which maps the view id to the keypad method for that key.
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        line4.setOnClickListener(this);
        line5.setOnClickListener(this);
        line6.setOnClickListener(this);
        line7.setOnClickListener(this);
        line8.setOnClickListener(this);
        line9.setOnClickListener(this);
        line0.setOnClickListener(this);
        linejia.setOnClickListener(this);
        linepoint.setOnClickListener(this);
        linedel.setOnClickListener(this);
        mLine_QueDing.setOnClickListener(this);
        mImage_clea.setOnClickListener(this);
        img_guds.setOnClickListener(this);
        /**************************这是键盘的控件t***************************************************************/
    }

//tablayout  ****************************************************************************************

    private ContentPagerAdapter mPagerAdapterX;
    /**
     * Tab labels. getCount and getPageTitle read this list, so its size decides how many pages and
     * tabs exist.
     */
    private List<String> tabIndicatorsX = new ArrayList<>();   //渠道术语
    /**
     * Filled by ContentPagerAdapter.getItem with each newly created fragment, and cleared on
     * resume and in the queDing recovery path.
     */
    private List<Fragment> tabFragmentsX = new ArrayList<>();
    /**
     * Drawable ids kept parallel to tabIndicatorsX, so index i gives the icon of tab i.
     */
    private List<Integer> imageResIdsX = new ArrayList<>();   //图片

    /**
     * Updated only by onPageSelected. queDing uses it to index both mList_new_td and
     * tabIndicatorsX.
     */
    private int position = 0;  // 当前选择的position   通过这个position选择传递的 td  type值


    // 给Tablayout 添加数据
    private void addTitleX() {
        // The adapter is reused across resumes. Its contents change only through the lists it
        // reads.
        if (mPagerAdapterX == null) {
            mPagerAdapterX = new ContentPagerAdapter(getSupportFragmentManager());
        }

        // setupWithViewPager builds the tabs from getPageTitle. Custom views can therefore be
        // attached only after this call, which is why the loop below follows it.
        mContentVpX.setAdapter(mPagerAdapterX);
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        ViewCompat.setElevation(mTabTl, 10);
        mTabTl.setupWithViewPager(mContentVpX);

        for (int i = 0; i < tabIndicatorsX.size(); i++) {
            TabLayout.Tab itemTab = mTabTl.getTabAt(i);
            if (itemTab != null) {
                // Each tab gets the item_tab_layout_sk view. Its label and icon are taken from the
                // two parallel lists at the same index i.
                itemTab.setCustomView(R.layout.item_tab_layout_sk);
                TextView itemTv = (TextView) itemTab.getCustomView().findViewById(R.id.tv_menu_item);
                ImageView itemIv = (ImageView) itemTab.getCustomView().findViewById(R.id.ImageView);

                itemTv.setText(tabIndicatorsX.get(i));
                itemIv.setImageResource(imageResIdsX.get(i));

                mTabTl.getTabAt(i).getCustomView().setSelected(true);
            }
            Log.i(TAG, "addTitleX: " + tabIndicatorsX.get(i));
        }
        // Selecting a tab moves the pager with a smooth scroll. The pager listener below then
        // records the new position.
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
        // The page index recorded here is the only source of position, so the payType sent on
        // confirm follows the page the user is on.
        mContentVpX.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int mposition) {

                position = mposition; //记住 当前选中的 position
                Log.i(TAG, "position: " + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The guide stays visible until img_guds is tapped, which stores "1" under "zhiyin".
        if (newzhiyin.getString("zhiyin", "").equals("")) {
            img_guds.setVisibility(View.VISIBLE);
        } else {
            img_guds.setVisibility(View.GONE);
        }
        // Tab 0 always exists here because the caller checks that tabIndicatorsX is not empty.
        mTabTl.getTabAt(0).getCustomView().setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Digits go to showText, and the other keys go to their own
        // helper methods.
        switch (v.getId()) {
            // Clearing resets the display texts, numbr and total together, so later sums start
            // from zero.
            case R.id.mImage_clea:  //清除键
                tv_money.setText("0.00");
                tv_money2.setText("0.00");
                numbr = "";
                total = 0.0;
                break;
            case R.id.line1:
                showText("1");
                break;
            case R.id.line2:
                showText("2");
                break;
            case R.id.line3:
                showText("3");
                break;
            case R.id.line4:
                showText("4");
                break;
            case R.id.line5:
                showText("5");
                break;
            case R.id.line6:
                showText("6");
                break;
            case R.id.line7:
                showText("7");
                break;
            case R.id.line8:
                showText("8");
                break;
            case R.id.line9:
                showText("9");
                break;
            case R.id.linepoint:
                addDian();
                break;
            case R.id.line0:
                showText("0");
                break;
            case R.id.linejia:
                addJia();
                break;
            case R.id.linedel:
                nuberDel();
                break;
            case R.id.mLine_QueDing:
                queDing();

                break;
            case R.id.img_guds:
                // commit writes the flag synchronously, so the guide stays hidden on the next
                // addTitleX.
                newzhiyin.edit().putString("zhiyin", "1").commit();
                img_guds.setVisibility(View.GONE);
                break;
        }
    }

    //封装好了的确定方法
    private void queDing() {

        if (!typevalue_Ztc.equals("")) {
            Log.d(TAG, "点击了直通车付款。。。。。。。");
        } else {
            Log.d(TAG, "点击了付款。。。。。。。。。。。");
        }

        try {
            // Reads the payType code and label at the current tab position. If the channel lists
            // are still empty, for example because the request has not answered, either get throws
            // IndexOutOfBoundsException.
            menuWindow = new SK_td_Window(getActivity(), itemsOnClick, mList_new_td.get(position).toString(), tabIndicatorsX.get(position));
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.mLine_QueDing), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (IndexOutOfBoundsException e) {
            //清空 数据
            tabIndicatorsX.clear();
            mList_new_td.clear();
            tabFragmentsX.clear();
            imageResIdsX.clear();
            position = 0;
            try {
                queryFl(); //初始化头布局
                getThroughtrainCheck();//检查是否开通直通车通道

            } catch (JSONException e1) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback type given to SK_td_Window. onClickContent forwards all eleven values unchanged to
     * onClickContentLin, which itemsOnClick implements.
     */
    public abstract class interMyList {

        public void onClickContent(String ztc, String name, String td, String max, String min, String type, String channelCode, String startTime, String endTime, String unSupportCardName, String srvFee) {
            onClickContentLin(ztc, name, td, max, min, type, channelCode, startTime, endTime, unSupportCardName, srvFee);
        }


        public abstract void onClickContentLin(String ztc, String name, String td, String max, String min, String type, String channelCode, String startTime, String endTime, String unSupportCardName, String srvFee);

    }

/**
 * 将string金额，转成float类型，若无法转换则返回0.00*/
    private float getBigDecimal(String amount) {
        // Parses the text with BigDecimal and returns it as a float. Multiplying by 1 leaves the
        // value unchanged. For example, "12.50" gives 12.5f, while "", "abc" and null all fall
        // into the catch and give 0.
        BigDecimal decimal;//支付金额
        try {
            decimal = new BigDecimal(amount);
        } catch (Exception e) {
            decimal = new BigDecimal(0.00);
        }
        return decimal.multiply(new BigDecimal(1)).floatValue();
    }

    //判断 时间  是否在 规定小的时间内    true 就在时间内   false 就在时间外
    private static boolean ifTime(String StartTime, String EndTime) {
        // Both times must be "HH:mm" text with numeric parts. Without a colon, start[1] or end[1]
        // throws, and non-numeric text makes Integer.valueOf throw. The start minute itself counts
        // as outside, and the end minute is excluded. With 09:00 to 21:30, the results are 09:00
        // false, 09:01 true, 21:29 true, 21:30 false and 22:05 false.
        boolean b = false;
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);//时
        int minute = cal.get(Calendar.MINUTE);//分
        Log.i(TAG, "ifTime: hour " + hour);
        Log.i(TAG, "ifTime: minute " + minute);
        Log.i(TAG, "ifTime: startTime " + StartTime);
        Log.i(TAG, "ifTime: endTime " + EndTime);

        String[] start = StartTime.split(":");
        String[] end = EndTime.split(":");

        Log.d("start[0]是多少***", start[0]);
        Log.d("start[1]是多少***", start[1]);
        Log.d("end[0]是多少***", end[0]);
        Log.d("end[1]是多少***", end[1]);
        Log.i(TAG, "ifTime: " + (hour <= Integer.valueOf(start[0])));
        Log.i(TAG, "ifTime: " + (minute <= Integer.valueOf(start[1])));
        Log.i(TAG, "ifTime: " + (hour >= Integer.valueOf(end[0])));
        Log.i(TAG, "ifTime: " + (minute >= Integer.valueOf(end[1])));

        // The start checks come first, so an hour equal to the start hour is decided by the start
        // minute alone and never reaches the end checks.
        if (hour < Integer.valueOf(start[0])) {
            b = false;
            System.out.println("小于开始时   在范围外");
        } else if (hour == Integer.valueOf(start[0])) {
            if (minute <= Integer.valueOf(start[1])) {
                b = false;
                System.out.println("小于开始分   在范围外");
            }else{
                b = true;
            }
        } else if (hour > Integer.valueOf(end[0])) {
            b = false;
            System.out.println("大于结束时   在范围外");
        } else if (hour == Integer.valueOf(end[0])) {
            if (minute >= Integer.valueOf(end[1])) {
                b = false;
                System.out.println("大于结束分   在范围外");
            }else{
                b = true;
            }
        } else {
            b = true;
            System.out.println("在范围内");
        }
        return b;
    }

    //非银联通道
    private void startJD(String name, String TD) {
        // Starts CodeActivity with type "10", name, the Ztc flag and the shown amount. acctype is
        // chosen from TD. T+1 and D+1 give "1" for through-train or when mstrText_DX contains 小,
        // and "11" otherwise. T+5 gives "5", T+10 "100" and T+8 "8". Any other TD gives "0" or
        // "10" under the same rule, so "D0" without through-train gives "10".
        Log.i(TAG, "startYL:   name = " + name + "    td " + TD);
        Intent intentjd = new Intent(getActivity(), CodeActivity.class);
        intentjd.putExtra("type", "10");
        intentjd.putExtra("name", name);
        if (!typevalue_Ztc.equals("")) {
            Log.d(TAG, "直通车二维码。。。。。。。");
            intentjd.putExtra("Ztc", "1");
            //根据 银联 td 走直通车 对应的产品  不同设置值
            intentjd.putExtra("transType", typevalue_Ztc);
        } else {
            Log.d(TAG, "二维码。。。。。。。");
            intentjd.putExtra("Ztc", "0");
        }
        // The amount is the formatted sum text from tv_money, for example "15.45", not the raw
        // expression in numbr.
        intentjd.putExtra("money", tv_money.getText().toString());
        if (TD.equals("T+1") || TD.equals("D+1")) {
            if (!typevalue_Ztc.equals("")) {
                intentjd.putExtra("acctype", "1");
            } else {
                if (mstrText_DX.contains("小")) {
                    intentjd.putExtra("acctype", "1");
                } else {
                    intentjd.putExtra("acctype", "11");
                }
            }
        } else {
            if (TD.equals("T+5")) {
                intentjd.putExtra("acctype", "5");
            } else if (TD.equals("T+10")) {
                intentjd.putExtra("acctype", "100");
            } else if (TD.equals("T+8")) {
                intentjd.putExtra("acctype", "8");
            } else {
                //其他 td 的处理
                if (!typevalue_Ztc.equals("")) {
                    intentjd.putExtra("acctype", "0");
                } else {
                    if (mstrText_DX.contains("小")) {
                        intentjd.putExtra("acctype", "0");
                    } else {
                        intentjd.putExtra("acctype", "10");
                    }
                }
            }
        }

        startActivity(intentjd);
    }

    //银联专用
    private void startYL(String name, String TD, String PayType, String channelCode, String unSupportCardName) {
        Log.i(TAG, "生成银联的处理方式 startYL 方法:   \nname = " + name + "\ntd = " + TD + "\nPayType = " + PayType + "\nchannelCode = " + channelCode + "\nunSupportCardName = " + unSupportCardName);
        // Starts YlOnlineActivity2 with the same extras as startJD plus PayType, channelCode and
        // unSupportCardName. Here only T+1 uses the "1"/"11" rule, so a D+1 value falls through to
        // the "0"/"10" rule.
        Intent intentyl = new Intent(getActivity(), YlOnlineActivity2.class);
        intentyl.putExtra("money", tv_money.getText().toString());
        intentyl.putExtra("type", "10");
        intentyl.putExtra("name", name);
        intentyl.putExtra("PayType", PayType);
        intentyl.putExtra("channelCode", channelCode);
        intentyl.putExtra("unSupportCardName", unSupportCardName);
        if (!typevalue_Ztc.equals("")) {
            Log.d(TAG, "直通车二维码。。。。。。。");
            intentyl.putExtra("Ztc", "1");
            //根据 银联 td 走直通车 对应的产品  不同设置值
            intentyl.putExtra("transType", typevalue_Ztc);
        } else {
            intentyl.putExtra("Ztc", "0");
        }

        if (TD.equals("T+1")) {
            if (!typevalue_Ztc.equals("")) {
                intentyl.putExtra("acctype", "1");
            } else {
                if (mstrText_DX.contains("小")) {
                    intentyl.putExtra("acctype", "1");
                } else {
                    intentyl.putExtra("acctype", "11");
                }
            }
        } else {
            if (TD.equals("T+5")) {
                intentyl.putExtra("acctype", "5");
            } else if (TD.equals("T+10")) {
                intentyl.putExtra("acctype", "100");
            } else if (TD.equals("T+8")) {
                intentyl.putExtra("acctype", "8");
            } else {
                //其他 td 的处理
                if (!typevalue_Ztc.equals("")) {
                    intentyl.putExtra("acctype", "0");
                } else {
                    if (mstrText_DX.contains("小")) {
                        intentyl.putExtra("acctype", "0");
                    } else {
                        intentyl.putExtra("acctype", "10");
                    }
                }
            }
        }

        startActivity(intentyl);
    }

//*****************************************************************************************

    /**
     * 删除按钮
     **/
    private void nuberDel() {
        // Removes the last character and re-sums the remaining segments. For example, "12+3."
        // becomes "12+3" and the total 15.00. "12+" becomes "12", because split drops trailing
        // empty segments. Deleting the only character resets the amount to its empty state.
        if (!numbr.equals("")) {
            numbr = numbr.substring(0, numbr.length() - 1);
            if (numbr.length() > 0) {
                tv_money2.setText(numbr);
                String[] strs = numbr.split("\\+");
                if (strs.length > 0 && strs != null) {
                    total = 0.0;
                    for (String s : strs) {
                        total += Double.valueOf(s);
                    }
                }

                tv_money.setText("" + df.format(total));
            } else {
                numbr = "";
                total = 0.0;
                tv_money2.setText("0.00");
                tv_money.setText("0.00");
            }
        }
    }

    /**
     * A plus is added only when the raw last character is neither "+" nor ".". The check uses n
     * because split drops a trailing empty segment, so "12+" still reports "12" as its last
     * segment. For example, "12+3" becomes "12+3+" with the total 15.00, while "12." is left as it
     * is.
     */
    private void addJia() {
        if (!numbr.equals("")) {  //添加加号时  判断最后一个是否是 加号或空
            String[] strs2 = numbr.split("\\+");
            String s = strs2[strs2.length - 1]; //得到 +之后的数

            String n = numbr.substring(numbr.length() - 1, numbr.length());
            if (!s.equals("+") && !s.equals("") && !n.equals("+") && !s.equals(".") && !n.equals(".")) {
                numbr = numbr + "+";
            }
            tv_money2.setText(numbr);


            //算出加法的和
            String[] strs = numbr.split("\\+");
            if (strs.length > 0) {
                total = 0.0;
                for (String s1 : strs) {
                    // re accepts 0 or an integer without a leading zero, with an optional one or
                    // two decimals. Segments such as "5." or "05" are left out of the sum.
                    if (!s1.equals("") && s1.matches(re)) {
                        total += Double.valueOf(s1);
                    }
                }
            }
            tv_money.setText("" + df.format(total));
        }
    }

    /**
     * 添加小数点的时候，根据不同情况进行处理
     */
    private void addDian() {
        if (numbr.length() > 0) {

            String[] strs = numbr.split("\\+");
            if (!strs[strs.length - 1].contains(".") && !strs[strs.length - 1].contains("+")) { //只能输入一个小数点
                numbr = numbr + ".";
            }
            if (!numbr.contains(".")) {
                numbr = numbr + ".";
            }


            if (numbr.substring(numbr.length() - 1, numbr.length()).equals("+")) {
                numbr = numbr + "0.";
            }
            tv_money2.setText(numbr);
        } else {

            numbr = numbr + "0.";
        }
    }

    /**
     * The first digit becomes the amount directly. After that, a digit is kept only if the segment
     * it extends still matches re. "3.4" plus "5" gives "3.45", while "3.45" plus "6" is ignored.
     * A "0" right after a plus is dropped, and a lone "0" is replaced by the new digit.
     */
    public void showText(String str) {
        //如果  金额为 空
        if (numbr.equals("")) {
            numbr = str;
            tv_money2.setText(numbr);
            // Here numbr is a single digit, so parsing cannot fail, and "7" is shown as 7.00.
            tv_money.setText("" + df.format(Double.valueOf(numbr)));
        }

        //不为空
        else {
            String withDigit = numbr + str;
            // The limit is tested against the sum shown before this digit. Once that sum reaches
            // 99999, every further digit only shows the notice.
            if (Double.valueOf(tv_money.getText().toString()) < 99999) {
                String[] strs = withDigit.split("\\+");
                //如果为加法算数
                if (strs.length > 1 && strs != null) {
                    //如果 最后的一个值为 0 直接保存
                    if (strs[strs.length - 1].equals("0")) {
                        tv_money2.setText(numbr);
                        tv_money.setText("" + df.format(total));
                    } else if (strs[strs.length - 1].matches(re)) {  //保留两位小数
                        numbr = numbr + str;
                        String[] strs2 = numbr.split("\\+");
                        total = 0.0;
                        for (String s : strs2) {
                            //如果不为 空 且符合 过滤条件
                            if (!s.equals("") && s.matches(re)) {
                                //算加法的和
                                total += Double.valueOf(s);
                            }
                        }
                        tv_money2.setText(numbr);
                        tv_money.setText("" + df.format(total));
                    }
                } else {
                    String appended = "";
                    //如果保存的值为 0，直接赋值
                    if (numbr.equals("0")) {
                        // A stored "0" is replaced rather than extended. appended stays empty and
                        // cannot match re, so the block below does not append the digit a second
                        // time.
                        numbr = str;
                        tv_money2.setText(numbr);
                        tv_money.setText("" + df.format(Double.valueOf(numbr)));
                    } else {
                        appended = numbr + str;
                    }

                    // For example, numbr "7.2" with str "5" gives "7.25", which matches, so the
                    // total becomes 7.25. Adding "1" would give "7.251", which fails re and is
                    // ignored.
                    if (appended.matches(re)) {//保留两位小数
                        numbr = numbr + str;
                        String[] strs2 = numbr.split("\\+");
                        total = 0.0;
                        for (String s : strs2) {
                            if (!s.equals("") && s.matches(re)) {
                                total += Double.valueOf(s);
                            }
                        }
                        tv_money2.setText(numbr);
                        tv_money.setText("" + df.format(total));
                    }
                }
            } else {
                showDialogNotice(getActivity(), "金额太大了");
            }
        }
    }

    //提示弹窗
    public static void showDialogNotice(final Activity context, String messages) {
        // Builds a one-button notice dialog that the back key cannot dismiss. The determine button
        // is hidden, and cancel is relabelled to close the dialog.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_01, null);
        TextView message = (TextView) vv.findViewById(R.id.message);
        TextView title = (TextView) vv.findViewById(R.id.title);
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);
        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        title.setText("提示");

        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Same dialog as the overload above, but the message states the channel's trading window,
     * centred, for example "09:00 - 21:30".
     */
    public void showDialogNotice(final Activity context, String startTime, String endTime) {
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_01, null);
        TextView message = (TextView) vv.findViewById(R.id.message);
        TextView title = (TextView) vv.findViewById(R.id.title);
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);
        String text = "本通道交易时间\n" + startTime + " - " + endTime;
        message.setText(text);
        message.setGravity(Gravity.CENTER);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        title.setText("提示");

        dialogs.setContentView(vv);
        dialogs.show();
    }

    /*****付款的判断*****/
    private String strmoneys;
    /**
     * The checks run in order, and the first that fails shows its own prompt and returns false.
     * They cover authentication state -1 or 2, settlement status "0", no transaction password, an
     * empty or zero amount, three identical final characters, and finally the limits. Both limits
     * are inclusive, so with min 10 and max 5000, 5000.00 passes and 5000.01 is rejected.
     */
    public boolean chargeClick(float min, float max) {
        boolean b;
        String authState = PreferencesUtils.getString(this.getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        strmoneys = tv_money.getText().toString().trim();
        Log.d(TAG, " strmoneys");

        // A trailing dot is stripped from strmoneys, so the repeated-character test looks at
        // digits rather than the dot.
        if (strmoneys.length() > 0 && strmoneys.charAt(strmoneys.length() - 1) == '.') {
            strmoneys = strmoneys.substring(0, (strmoneys.length() - 1));
        }

        if (authState.equals("-1")) {
            AuthUtils.showAuthDialog(this.getActivity());
            b = false;
        } else if (authState.equals("2")) {
            showToast(this.getActivity(), "认证中");
            b = false;
        } else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
            AuthUtils.showBindcardDialog(this.getActivity());
            b = false;
        } else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
            AuthUtils.showPayPwdDialog(this.getActivity());
            b = false;
        } else if (tv_money.getText().toString().trim().equals("") || tv_money.getText().toString().trim().equals("0.00") ||
                tv_money.getText().toString().trim().equals("0")) {
            b = false;
            Utils.showToast(getActivity(), "请输入交易金额");
        } else {
            if (strmoneys.length() >= 3) {
                String l1 = "" + strmoneys.charAt(strmoneys.length() - 1);
                String l2 = "" + strmoneys.charAt(strmoneys.length() - 2);
                String l3 = "" + strmoneys.charAt(strmoneys.length() - 3);
                if (l1.equals(l2) && l1.equals(l3)) {
                    Toast.makeText(getActivity(), "金额后三位不能相同", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            Log.d(TAG, "限额: " + min + " - " + max);
            //超过限额-return
            if (getBigDecimal(tv_money.getText().toString()) < min || getBigDecimal(tv_money.getText().toString()) > max) {
                Toast.makeText(getActivity(), "请输入：" + min + "元 - " + max + "元内金额", Toast.LENGTH_SHORT).show();
                b = false;
            }
            //未超过限额-continue
            else
                b = true;
        }
        return b;
    }



    /**
     * Parses the response with fastjson into a string-keyed map. Any parse exception returns an
     * empty map, which the callers read as a missing respCode.
     */
    @Override
    public Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {});
        } catch (Exception e) {
            return map;
        }
        return map;
    }


    /**
     * Stricter than chargeClick: authentication must be exactly "1". After that, settlement, the
     * transaction password and the THROUGHTRAIN status written by getThroughtrainCheck are
     * checked. Stored values "0", "2" and "4" block with their own prompt, while "1" or "3" pass.
     */
    private boolean IfOponZtc() {
        String strAuthenticationStatus = PreferencesUtils.getString(this.getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        boolean br;
        if (!strAuthenticationStatus.equals("1")) {
            br = false;
            AuthUtils.showAuthDialog(this.getActivity());
        } else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
            br = false;
            AuthUtils.showBindcardDialog(this.getActivity());
        } else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
            br = false;
            AuthUtils.showPayPwdDialog(this.getActivity());
        } else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.THROUGHTRAIN).equals("0")) {
            br = false;
            AuthUtils.showZTCDialog(this.getActivity());
        } else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.THROUGHTRAIN).equals("2")) {
            br = false;
            Utils.showToast(this.getActivity(), "子商户报备中");
        }  else if (PreferencesUtils.getString(this.getActivity(), PreferencesUtils.THROUGHTRAIN).equals("4")) {
            br = false;
            Utils.showToast(this.getActivity(), "子商户报备失败");
        } else {
            br = true;
        }
        return br;

    }

    /************************/
    //检查商户是否开通过直通车子商户
    public void getThroughtrainCheck() throws JSONException {
        // Sends merId, appType and agentId, then maps respCode to the stored THROUGHTRAIN value:
        // 000 to "1", 005 to "0", 006 to "2", 007 to "3" and 008 to "4". Other codes leave the
        // stored value as it was. The equals tests match only when respCode arrives as a JSON
        // string.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        final String url = UrlConstants.getThroughtrainCheck();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this.getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("agentId", PreferencesUtils.getString(this.getActivity(), PreferencesUtils.AGENTID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.d(TAG, "onResponse: getThroughtrainCheck 检查商户是否开通直通车子商户" + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").equals("000")) {
                        PreferencesUtils.putString(New_Soukuan_Activity.this.getActivity(), PreferencesUtils.THROUGHTRAIN, "1");
                    }
                    if (mapdata.get("respCode").equals("005")) {
                        PreferencesUtils.putString(New_Soukuan_Activity.this.getActivity(), PreferencesUtils.THROUGHTRAIN, "0");
                    }
                    if (mapdata.get("respCode").equals("007")) {
                        PreferencesUtils.putString(New_Soukuan_Activity.this.getActivity(), PreferencesUtils.THROUGHTRAIN, "3");
                    }
                    if (mapdata.get("respCode").equals("006")) {
                        PreferencesUtils.putString(New_Soukuan_Activity.this.getActivity(), PreferencesUtils.THROUGHTRAIN, "2");
                    }
                    if (mapdata.get("respCode").equals("008")) {
                        PreferencesUtils.putString(New_Soukuan_Activity.this.getActivity(), PreferencesUtils.THROUGHTRAIN, "4");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // The error path is the only place this request dismisses the shared dialog.
                progressDialog.dismiss();
                Utils.showToast(New_Soukuan_Activity.this.getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this.getActivity(), PreferencesUtils.TOKEN));
    }
    /************************/


 public class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each position gets a new Shoukuan_Fragment with no arguments, so every tab shows the
         * same fragment type. FragmentPagerAdapter calls getItem only when the FragmentManager
         * holds no fragment for that position, so tabFragmentsX records only newly created pages.
         */
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment af = null;
            af = new Shoukuan_Fragment();
            tabFragmentsX.add(af);
            Log.i(TAG, "getItem: " + position);
            return af;
        }

        @Override
        public int getCount() {
            // Reads the live label list, so clearing it and calling notifyDataSetChanged empties
            // the pager.
            return tabIndicatorsX.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.i(TAG, "getPageTitle: " + position);
            return tabIndicatorsX.get(position);
        }
    }
}
