/*
 * Shows a merchant's earnings detail screen: today's and yesterday's commission figures, a paged
 * list of earning records for a date range, and the total amount for that range. The date range
 * starts as the first day of this month up to the first day of next month, and the date picker can
 * replace it. Pull-down, resume and a new date range all reload page 1 and rebuild the list.
 * Pull-up loads the next page and appends it to the same list. Both request paths share the page
 * counter, the date range and the row list that the inner adapter renders.
 */
package com.project.duolian.activity.home.shouyi;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.risenum.RiseNumberTextView;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.wheelview.DatePickerDialog2;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so pull-down calls onRefresh and pull-up or auto-load calls
 * onLoadMore.
 */
public class CumulativeActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageButton leftButton;
    private ImageButton mImage_right;
    private TextView tv_title;
    private LayoutInflater layoutInflater;
    private RiseNumberTextView tv_wallet_mymoney;
    private RiseNumberTextView tv_wallet_mymoney2;

    private XListView homelistview;
    private ITAdapter mITAdapter;
    /**
     * Row data shared by the adapter and both response handlers; refresh replaces its contents and
     * load-more appends to it.
     */
    private List<Map<String, Object>> mList_IT = new ArrayList<Map<String, Object>>();
    private TextView mText_cumu_jine;

    private String TAG = "收款详情 ";
    private String yesterdayBrokerage;
    private String todayBrokerage;
    /**
     * Page number sent as pageNum; reset to 1 by every full reload and raised by one before each
     * load-more request.
     */
    private int page = 1;
    private SimpleDateFormat format;
    private String current_time;
    private String name = "";
    private String year1;
    private String month1;
    private String day1;
    private String year2;
    private String month2;
    private String day2;
    /**
     * Range bounds in yyyyMMdd form; a request appends "0000" to each before sending.
     */
    private String sdate1;
    private String sdate2;

    @Override
    public void initLayout() {
        // getDate(0) must run before getDate(1), because getDate(1) parses the month1 field that
        // getDate(0) fills; the format must also exist before either call.
        setContentView(R.layout.activity_cumulative);
        yesterdayBrokerage = getIntent().getStringExtra("yesterdayBrokerage");
        todayBrokerage = getIntent().getStringExtra("todayBrokerage");
        Log.e(TAG, "initLayout: name: " + name);
        format = new SimpleDateFormat("yyyy-MM-dd");
        sdate1 = getDate(0);
        sdate2 = getDate(1);

    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mImage_right = (ImageButton) findViewById(R.id.mImage_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_cumu_jine = (TextView) findViewById(R.id.mText_cumu_jine);
        tv_wallet_mymoney = (RiseNumberTextView) findViewById(R.id.tv_wallet_mymoney);
        tv_wallet_mymoney2 = (RiseNumberTextView) findViewById(R.id.tv_wallet_mymoney2);

        // If the extra is missing or not numeric, BigDecimal throws, and the raw string is shown
        // with the currency marks instead of the rising-number animation.
        try {
            tv_wallet_mymoney.withNumber(new BigDecimal(todayBrokerage).floatValue()).start();
        } catch (Exception e) {
            tv_wallet_mymoney.setText("¥" + todayBrokerage + "元");
        }

        try {
            tv_wallet_mymoney2.withNumber(new BigDecimal(yesterdayBrokerage).floatValue()).start();
        } catch (Exception e) {
            tv_wallet_mymoney2.setText("¥" + yesterdayBrokerage + "元");
        }

        tv_title.setText("收益明细");
        layoutInflater = LayoutInflater.from(getActivity());
        homelistview = (XListView) findViewById(R.id.homelistview);
        // Enables pull-down refresh, pull-up load and automatic load at the list end; all three
        // route to this activity's listener methods.
        homelistview.setPullRefreshEnable(true);
        homelistview.setPullLoadEnable(true);
        homelistview.setAutoLoadEnable(true);

        homelistview.setXListViewListener(this);
        homelistview.setRefreshTime(getTime());

        // 返回
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImage_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialog mode 1 asks for a range; the listener receives four strings, and only
                // date1 and end1 are used as the start and end bounds.
                DatePickerDialog2 datePickerDialog = new DatePickerDialog2(getActivity());
                datePickerDialog.setDialogMode(1);
                datePickerDialog.show();

                datePickerDialog.setDatePickListener(new DatePickerDialog2.OnDatePickListener() {

                    @Override
                    public void onClick(String date1, String date2, String end1, String end2) {
                        Log.e(TAG, "开始    date1: " + date1);
                        Log.e(TAG, "开始    date2: " + date2);
                        Log.e(TAG, "结束    end1: " + end1);
                        Log.e(TAG, "结束    end2: " + end2);
                        // The new range takes effect only through the reload below, which starts
                        // again from page 1 and replaces the list.
                        sdate1 = date1;
                        sdate2 = end1;
                        page = 1;
                        //联网
                        try {
                            sendNewsInforQuery();
                            progressDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the first page with the current range, so a range
        // picked earlier is kept across resumes.
        page = 1;
        try {
            sendNewsInforQuery();
            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the page counter is reset here; the list indicator is stopped by onLoad in the response
     * handlers.
     */
    @Override
    public void onRefresh() {
        Log.i(TAG, "onRefresh: 刷新");
        page = 1;
        try {
            sendNewsInforQuery();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "onLoadMore: 加载");
        // The page is raised before the request; the load-more handlers lower it again when the
        // server rejects or fails the request, so the next pull retries the same page.
        page = page + 1;
        try {
            sendNewsInforQueryMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 请求刷新
    public void sendNewsInforQuery() throws JSONException {
        // Sends page 1 of the range with the merchant and agent ids and the session token from
        // preferences, then replaces the list with the returned rows.
        Log.i(TAG, "sendNewsInforQuery:  刷新");
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        // The stored bounds are yyyyMMdd, so a first-of-month start becomes a 12-character value
        // ending in "010000".
        localAjaxParams.put("startDate", sdate1 + "0000");
        localAjaxParams.put("endDate", sdate2 + "0000");
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        String url = UrlConstants.queryRebateListTwo();

        new HttpRequest(getApplicationContext()) {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String result) {
                // Only respCode "000" is treated as success; a missing code, any other code and a
                // transport error all stop the indicators and show the no-data toast.
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                // 提示信息
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // The list is cleared before the rows are read, so a successful response
                        // without ordersInfo leaves the screen empty.
                        mList_IT.clear();
                        if (mapdata.containsKey("ordersInfo")) {
                            List<Map<String, Object>> ordersInfo = (List<Map<String, Object>>) mapdata
                                    .get("ordersInfo");

                            if (ordersInfo.size() > 0) {
                                mList_IT.addAll(ordersInfo);
                                Log.i(TAG, "onResponse: "+ordersInfo.size()+"    "+ ordersInfo.toString());
                                // A new adapter is set on each successful refresh so the list
                                // scrolls back to the top with only this page's rows.
                                mITAdapter = new ITAdapter();
                                homelistview.setAdapter(mITAdapter);
                                progressDialog.dismiss();
                                onLoad();
                            } else {
                                mList_IT.clear();
                                mITAdapter = new ITAdapter();
                                homelistview.setAdapter(mITAdapter);
                                mITAdapter.notifyDataSetChanged();
                                progressDialog.dismiss();
                                onLoad();
                                showToast(getActivity(), "暂无数据");
                            }
                        }else {
                            // The adapter may not exist yet if no earlier response built one,
                            // hence the null check.
                            if (mITAdapter != null) mITAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                            onLoad();
                            showToast(getActivity(), "暂无数据");
                        }
                        // The range total comes from tradeAmt; when it is absent or empty the
                        // label shows 0.00.
                        if (mapdata.containsKey("tradeAmt") && !mapdata.get("tradeAmt").toString().equals("")) {
                            mText_cumu_jine.setText("¥" + mapdata.get("tradeAmt").toString());
                        } else {
                            mText_cumu_jine.setText("¥" + "0.00");
                        }


                    } else {
                        progressDialog.dismiss();
                        onLoad();
                        showToast(getActivity(), "暂无数据");
                    }
                } else {
                    progressDialog.dismiss();
                    onLoad();
                    showToast(getActivity(),"暂无数据");
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    // 上拉加载
    public void sendNewsInforQueryMore() throws JSONException {
        // The progress dialog is shown before the request here, whereas the refresh callers show
        // it themselves.
        progressDialog.show();
        Log.i(TAG, "sendNewsInforQuery: 上拉加载");
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        // Same parameters as the refresh request, but with the already increased page number.
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("startDate", sdate1 + "0000");
        localAjaxParams.put("endDate", sdate2 + "0000");
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");

        String url = UrlConstants.queryRebateListTwo();
        new HttpRequest(getApplicationContext()) {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.d(TAG, "onResponse: 加载时 ：" + mapdata.toString());
                // 提示信息
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Rows are appended only for respCode "000" with a non-empty ordersInfo;
                        // the total label is also updated from this page's tradeAmt.
                        if (mapdata.containsKey("ordersInfo")) {
                            List<Map<String, Object>> ordersInfo = (List<Map<String, Object>>) mapdata
                                    .get("ordersInfo");
                            Log.i(TAG, "onResponse: "+ordersInfo.size()+"    "+ ordersInfo.toString());
                            if (ordersInfo != null) {
                                if (ordersInfo.size() >= 1) {
                                    for (int i = 0; i < ordersInfo.size(); i++) {
                                        mList_IT.add(ordersInfo.get(i));
                                    }
                                    if (mapdata.containsKey("tradeAmt") && !mapdata.get("tradeAmt").toString().equals("")) {
                                        mText_cumu_jine.setText("¥"+mapdata.get("tradeAmt").toString());
                                    }else {
                                        mText_cumu_jine.setText("¥" + "0.00");
                                    }
                                    // Appended rows appear through the adapter built by the last
                                    // refresh; without one, the rows are stored but not drawn.
                                    if (mITAdapter != null) mITAdapter.notifyDataSetChanged();
                                    onLoad();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    onLoad();
                                    showToast(getActivity(), "暂无数据");
                                }
                            } else {
                                progressDialog.dismiss();
                                onLoad();
                                showToast(getActivity(), "暂无数据");
                            }
                        } else {
                            progressDialog.dismiss();
                            onLoad();
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        // A rejected response undoes the page increase made in onLoadMore.
                        page--;
                        progressDialog.dismiss();
                        onLoad();
                        showToast(getActivity(), "暂无数据");
                    }
                } else {
                    // 提示
                    page--;
                    progressDialog.dismiss();
                    onLoad();
                    showToast(getActivity(), "暂无数据");
                }
                // Runs after every branch above, so the dialog is closed whichever path was taken.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // A transport failure also undoes the page increase, keeping the counter on the
                // last page that actually loaded.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request, and
     * stamps the refresh-time label.
     */
    private void onLoad() {
        homelistview.stopRefresh();
        homelistview.stopLoadMore();
        homelistview.setRefreshTime(getTime());
    }

    /**
     * Month-day hour-minute text used for the list's last-refresh label.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Renders mList_IT rows; each row shows a masked phone, the order amount, the formatted
     * creation time and an icon chosen by merchant type.
     */
    private class ITAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList_IT.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_IT.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView: position " + position);
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder from the tag, so every field set below
            // overwrites whatever the previous row had shown.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.cumulative_list_item, parent, false);
                viewHolder.mText_cumu_time = (TextView) convertView.findViewById(R.id.mText_cumu_time);
                viewHolder.mText_cumu_opent = (TextView) convertView.findViewById(R.id.mText_cumu_opent);
                viewHolder.mText_cumu_jine = (TextView) convertView.findViewById(R.id.mText_cumu_jine);
                viewHolder.mImage_icon = (ImageView) convertView.findViewById(R.id.mImage_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The phone text is set only when the key is present and non-null; otherwise the
            // recycled view keeps its earlier text.
            if (mList_IT.get(position).containsKey("phone") && mList_IT.get(position).get("phone") != null) {
                String thename = mList_IT.get(position).get("phone").toString();
                // Keeps the first and last three characters around five stars, so 12345678901
                // becomes 123*****901; values shorter than 6 are shown in full.
                if (thename.length() >= 6) {
                    thename = thename.substring(0, 3) + "*****" + thename.substring(thename.length() - 3, thename.length());
                }
                viewHolder.mText_cumu_opent.setText(thename);
            }
            // Each row is expected to carry orderAmt and createDateTime, as toString is called on
            // both without a check.
            viewHolder.mText_cumu_jine.setText("¥"+mList_IT.get(position).get("orderAmt").toString());
            viewHolder.mText_cumu_time.setText(Utils.getDateString(mList_IT.get(position).get("createDateTime").toString()));

            // Codes 24, 23 or 21, 22 or 5, and 4 each select an icon; any other code leaves the
            // icon unchanged.
            if(mList_IT.get(position).containsKey("merType")){
                String types =  mList_IT.get(position).get("merType").toString();
                if (types.equals("24")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_24);
                } else if (types.equals("23") || types.equals("21")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_23);
                } else if (types.equals("22") || types.equals("5")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_22);
                } else if (types.equals("4")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_4);
                }
            }else {
                // Rows without merType fall back to the merchant type saved in preferences, using
                // the same code-to-icon mapping.
                String types = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERTYPE);
                if (types.equals("24")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_24);
                } else if (types.equals("23") || types.equals("21")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_23);
                } else if (types.equals("22") || types.equals("5")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_22);
                } else if (types.equals("4")) {
                    viewHolder.mImage_icon.setImageResource(R.drawable.img_type_4);
                }
            }

            return convertView;
        }
    }

    /**
     * Caches a row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private TextView mText_cumu_jine;
        private TextView mText_cumu_time;
        private TextView mText_cumu_opent;
        private ImageView mImage_icon;
    }

    /**
     * Returns the first day of this month for 0 and the first day of next month for 1, both as
     * yyyyMMdd; any other argument returns an empty string.
     */
    private String getDate(int i) {
        String result = "";
        if (i == 0) {
            // 当月第一天
            Date curDate = new Date(System.currentTimeMillis());
            // Also stores today's year, month and day in fields, and getDate(1) reads month1 from
            // them.
            current_time = format.format(curDate);
            Log.e("current_time", current_time);
            String[] currentTimeArray = current_time.split("-");
            year1 = currentTimeArray[0];
            month1 = currentTimeArray[1];
            day1 = currentTimeArray[2];
            // The day is forced to 01, so the start bound is always the first of the current
            // month.
            result = year1 + month1 + "01";
        } else if (i == 1) {
            // 下月第一天
            int currentMonth = Integer.parseInt(month1);
            // A fresh Calendar holds the current moment, so its year and month match those read in
            // getDate(0).
            Calendar calendar = Calendar.getInstance();
            // Sets the day of month to the month number plus one, at most 13, so the date stays
            // within the current month and month2 below reads back as the current month.
            calendar.set(Calendar.DATE, currentMonth + 1);
            String dateString = format.format(calendar.getTime());
            String[] currentTimeArrays = dateString.split("-");
            year2 = currentTimeArrays[0];
            month2 = currentTimeArrays[1];
            day2 = currentTimeArrays[2];
            // Month 12 rolls to month 1 of the next year; any other month just adds one, for
            // example 9 becomes 10.
            if (Integer.valueOf(month2) == 12) {
                year2 = "" + (Integer.valueOf(year2) + 1);
                month2 = "1";
            } else {
                year2 = currentTimeArrays[0];
                month2 = "" + (Integer.valueOf(month2) + 1);
            }
            // Pads single-digit months so the result keeps the yyyyMMdd width, for example 1
            // becomes 01.
            if (Integer.valueOf(month2) < 10) {
                month2 = "0" + month2;
            }
            // The end bound is the first day of the following month, for example month 12 of one
            // year gives month 01 of the next year with day 01.
            result = year2 + month2 + "01";
        }
        return result;
    }
}
