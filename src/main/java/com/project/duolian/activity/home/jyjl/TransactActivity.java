/*
 * Shows the merchant's transaction orders as a paged list with pull-to-refresh and load-more, plus
 * two totals returned with each first page. initView wires the list and buttons and requests page
 * 1. onRefresh resets the page to 1 and replaces orderList. onLoadMore advances the page and
 * appends to the same list, stepping the page back when that request fails. A filter screen opened
 * for a result sets the status, order type and date range that every later request sends, and
 * tapping a row turns its map into display strings for a detail screen.
 */
package com.project.duolian.activity.home.jyjl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView transactXListView;
    private ImageButton leftButton;
    private ImageView mImage_transact_kf;
    private LinearLayout mLin_transact_sx;
    /**
     * Order-type filter sent as "orderType"; starts empty until the filter screen returns a value.
     */
    private String type = "";
    /**
     * One-based page number sent as "pageNum". onRefresh sets it to 1, onLoadMore raises it before
     * requesting, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Shared with the adapter: a refresh swaps in a new list object, while load-more appends to
     * the current one.
     */
    private List<Map<String, Object>> orderList = new ArrayList<Map<String, Object>>();
    private Transact_ListAdapter adapter;
    private TextView mText_transact_today, mText_transact_months;
    //请求参数
    private String strtransStat = "";
    /**
     * Both start null, and org.json's put with a null value stores no key, so no date range is
     * sent until the filter screen supplies one.
     */
    private String startDate, endDate;
    private String TAG = "TransactActivity";
    //点进详情页的参数
    private String str1, str2, str3, str4, str5, str6, str7, str_ordernum, accType, strtype;
    /**
     * Suffixes appended to the order-type label: an upgrade marker and the channel name.
     */
    private String mString_type = "", channelType = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_transact);
    }

    @Override
    public void initView() {
        mLin_transact_sx = (LinearLayout) findViewById(R.id.mLin_transact_sx);
        // Must run before the adapter is attached, because it is what assigns transactXListView.
        initListView();
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mImage_transact_kf = (ImageView) findViewById(R.id.mImage_transact_kf);
        mText_transact_today = (TextView) findViewById(R.id.mText_transact_today);
        mText_transact_months = (TextView) findViewById(R.id.mText_transact_months);
        mImage_transact_kf.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        mLin_transact_sx.setOnClickListener(this);
        // Starts on the empty orderList; the first successful response replaces both list and
        // adapter.
        adapter = new Transact_ListAdapter(getActivity(), orderList);
        transactXListView.setAdapter(adapter);
        transactXListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        openOrderDetail(position);
                    }

                });
        try {
            // First load: page 1 with no filters set.
            sendOrderListRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The header offset means a tap at position 1 reads orderList index 0.
     */
    private void openOrderDetail(int position) {
        // 列表第一行是下拉刷新的头部
        int pos = position - 1;

        // Every field starts empty, so a key this row lacks or holds null shows empty rather than
        // the previously clicked row's value.
        str1 = str2 = str3 = str4 = str5 = str6 = str7 = str_ordernum = accType = strtype = "";
        // Each field is copied only when the key exists with a non-null value, so missing data
        // leaves the empty default.
        if (orderList.get(pos).containsKey("cardNo") && orderList.get(pos).get("cardNo") != null) {
            str1 = orderList.get(pos).get("cardNo").toString();
        }

        if (orderList.get(pos).containsKey("bankName") && orderList.get(pos).get("bankName") != null) {
            str2 = orderList.get(pos).get("bankName").toString();
        }

        // "S" shows success and "F" failure. Any other present value shows pending, while an
        // absent status leaves str3 empty.
        if (orderList.get(pos).containsKey("orderStatus") && orderList.get(pos).get("orderStatus") != null) {
            if (orderList.get(pos).get("orderStatus").toString().equals("S")) {
                str3 = "成功";
            } else if (orderList.get(pos).get("orderStatus").toString().equals("F")) {
                str3 = "失败";
            } else {
                str3 = "待处理";
            }
        }
        // Only the value "20" adds the upgrade suffix; any other value, or none, clears it so an
        // earlier row's suffix cannot carry over.
        if (orderList.get(pos).containsKey("transPayType") && orderList.get(pos).get("transPayType") != null) {
            if (orderList.get(pos).get("transPayType").toString().equals("20")) {
                mString_type = "  升级";
            } else {
                mString_type = "";
            }
        } else {
            mString_type = "";
        }
        // Prefixed with two spaces because it is appended straight after str4. For example,
        // orderType "300", transPayType "20" and channelType "X" give "微信_二维码  升级  X".
        if (orderList.get(pos).containsKey("channelType") && orderList.get(pos).get("channelType") != null) {
            channelType = "  " + orderList.get(pos).get("channelType").toString();
        } else {
            channelType = "";
        }

        // An orderType code not listed here leaves str4 empty.
        if (orderList.get(pos).containsKey("orderType") && orderList.get(pos).get("orderType") != null) {
            // The raw code is also passed on its own as "strtype", alongside the readable label
            // built below.
            strtype = orderList.get(pos).get("orderType").toString();
            if (strtype.equals("100")) {
                str4 = "佣金_代理" + mString_type;
            } else if (strtype.equals("200")) {
                str4 = "支付宝_二维码" + mString_type;
            } else if (strtype.equals("300")) {
                str4 = "微信_二维码" + mString_type;
            } else if (strtype.equals("400")) {
                str4 = "NFC" + mString_type;
            } else if (strtype.equals("500")) {
                str4 = "银联在线" + mString_type;
            } else if (strtype.equals("520")) {
                str4 = "银联小额" + mString_type;
            } else if (strtype.equals("550")) {
                str4 = "银联积分" + mString_type;
            } else if (strtype.equals("600")) {
                str4 = "卡头 " + mString_type;
            } else if (strtype.equals("700")) {
                str4 = "提现_现金" + mString_type;
            } else if (strtype.equals("800")) {
                str4 = "转账" + mString_type;
            } else if (strtype.equals("110")) {
                str4 = "佣金_流量" + mString_type;
            } else if (strtype.equals("210")) {
                str4 = "支付宝_扫码" + mString_type;
            } else if (strtype.equals("220")) {
                str4 = "支付宝_服务窗" + mString_type;
            } else if (strtype.equals("310")) {
                str4 = "微信_扫码" + mString_type;
            } else if (strtype.equals("320")) {
                str4 = "微信_公众号" + mString_type;
            } else if (strtype.equals("710")) {
                str4 = "提现_佣金" + mString_type;
            } else if (strtype.equals("900")) {
                str4 = "京东_二维码" + mString_type;
            } else if (strtype.equals("910")) {
                str4 = "京东_扫码" + mString_type;
            } else if (strtype.equals("1300")) {
                str4 = "QQ钱包_二维码" + mString_type;
            } else if (strtype.equals("1310")) {
                str4 = "QQ钱包_扫码" + mString_type;
            } else if (strtype.equals("1000")) {
                str4 = "百度钱包" + mString_type;
            } else if (strtype.equals("1100")) {
                str4 = "翼支付钱包" + mString_type;
            } else if (strtype.equals("1200")) {
                str4 = "银联钱包" + mString_type;
            }

        }

        // Amount, fee and time are passed exactly as the server sent them, with no formatting.
        if (orderList.get(pos).containsKey("orderAmt") && orderList.get(pos).get("orderAmt") != null) {
            str5 = orderList.get(pos).get("orderAmt").toString();
        }
        if (orderList.get(pos).containsKey("orderNum") && orderList.get(pos).get("orderNum") != null) {
            str_ordernum = orderList.get(pos).get("orderNum").toString();
        }
        if (orderList.get(pos).containsKey("orderFee") && orderList.get(pos).get("orderFee") != null) {
            str6 = orderList.get(pos).get("orderFee").toString();
        }
        if (orderList.get(pos).containsKey("createDateTime") && orderList.get(pos).get("createDateTime") != null) {
            str7 = orderList.get(pos).get("createDateTime").toString();
        }
        if (orderList.get(pos).containsKey("accType") && orderList.get(pos).get("accType") != null) {
            accType = orderList.get(pos).get("accType").toString();
        }
        Intent intent = new Intent(getActivity(), MessageContentActivity.class);
        intent.putExtra("str1", str1);
        intent.putExtra("str2", str2);
        intent.putExtra("str3", str3);
        // The channel suffix is joined here, so it is still sent even when str4 stayed empty for
        // an unlisted type.
        intent.putExtra("str4", str4 + channelType);
        intent.putExtra("str5", str5);
        intent.putExtra("str6", str6);
        intent.putExtra("str7", str7);
        intent.putExtra("ordernum", str_ordernum);
        intent.putExtra("accType", accType);
        intent.putExtra("strtype", strtype);
        //transPayType  20表示升级
        intent.putExtra("cdType", orderList.get(pos).get("cdType") == null ? null : orderList.get(pos).get("cdType").toString());
        intent.putExtra("transPayType", orderList.get(pos).get("transPayType") == null ? null : orderList.get(pos).get("transPayType").toString());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the kf image close the screen.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mLin_transact_sx:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Request code 102 is the one onActivityResult matches to take filter results.
                startActivityForResult(intent, 102);
                break;
            case R.id.mImage_transact_kf:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // Only result code 111 applies filters; other results leave the current filters
                // and list unchanged.
                if (resultCode == 111) {
                    Bundle bundle = data.getExtras();
                    // All four filter fields are overwritten together. A key missing from the
                    // bundle yields null, which then drops that parameter from the request.
                    strtransStat = bundle.getString("transStat");
                    type = bundle.getString("orderType");
                    startDate = bundle.getString("startDate");
                    endDate = bundle.getString("endDate");
                    // Reloads from page 1 so the new filters apply to a fresh list.
                    onRefresh();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 交易记录接口
     *
     * @throws JSONException
     */
    public void sendOrderListRequest() throws JSONException {
        // Both callbacks dismiss this dialog, so every request that is sent closes it again.
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();
        // Merchant and agent ids and the token come from stored preferences. pageSize is always
        // "10", sent as a string.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        localAjaxParams.put("transStat", strtransStat);
        localAjaxParams.put("orderType", type);
        localAjaxParams.put("startDate", startDate);
        localAjaxParams.put("endDate", endDate);
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                // Stops the refresh and load-more indicators before the response is examined, so
                // they stop even when the body is rejected.
                onLoad();
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A missing or non-"000" respCode leaves the list and totals as they were and
                // shows no message.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // The list is replaced rather than appended, so a fresh adapter must be
                        // built around it. sendOrderListRequestMore appends to orderList and calls
                        // notifyDataSetChanged, which only works while the adapter holds this same
                        // list object.
                        orderList = mapdatas;
                        // A new adapter is required here because orderList now points at a
                        // different object than the one the old adapter holds.
                        adapter = new Transact_ListAdapter(getActivity(), orderList);
                        transactXListView.setAdapter(adapter);
                        Log.i(TAG, "onResponse: " + orderList.size());
                        // A missing total shows ¥0.00 instead of keeping the previous figure.
                        if (mapdata.containsKey("tradeAmt")) {
                            mText_transact_today.setText("¥" + mapdata.get("tradeAmt").toString());
                        } else {
                            mText_transact_today.setText("¥0.00");
                        }
                        if (mapdata.containsKey("throughAmt")) {
                            mText_transact_months.setText("¥" + mapdata.get("throughAmt").toString());
                        } else {
                            mText_transact_months.setText("¥0.00");
                        }


                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // Clears the loading UI and shows the generic error prompt; page is already 1, so
                // nothing needs rolling back.
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));

            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    private void initListView() {
        transactXListView = (XListView) findViewById(R.id.homelistview);
        // 是否可以拉动刷新
        transactXListView.setPullRefreshEnable(true);
        // 是否可以拉动加载更多
        transactXListView.setPullLoadEnable(true);
        // 是否自动加载更多
        transactXListView.setAutoLoadEnable(true);
        transactXListView.setXListViewListener(this);
        // Seeds the "last refreshed" label with the current month-day hour:minute; onLoad updates
        // it after each request.
        transactXListView.setRefreshTime(getTime());

    }

    /**
     * 加载更多接口
     *
     * @throws JSONException
     */
    public void sendOrderListRequestMore() throws JSONException {
        // Same parameters as sendOrderListRequest. page has already been raised by onLoadMore, so
        // this fetches the next page.
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        localAjaxParams.put("transStat", strtransStat);
        localAjaxParams.put("orderType", type);
        localAjaxParams.put("startDate", startDate);
        localAjaxParams.put("endDate", endDate);
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // New rows are appended in server order after the existing ones.
                        for (int i = 0; i < mapdatas.size(); i++) {
                            orderList.add(mapdatas.get(i));
                        }
                        // Works only because adapter still wraps this same orderList object.
                        adapter.notifyDataSetChanged();
                        onLoad();
                        // An empty page just shows "暂无数据" and keeps page as it is, so the next
                        // load-more asks for the following number.
                        if (mapdatas.size() == 0) {
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        // Rolls back the increment so a retry asks for the same page. For example,
                        // page 2 becomes 3 in onLoadMore, the request fails, page returns to 2,
                        // and the next attempt asks for 3 again.
                        page--;
                        onLoad();
                    }
                } else {
                    page--;
                    onLoad();
                }
            }

            @Override
            public void onErrorResponse() {
                // Same rollback on a network error, followed by the generic error prompt.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));

            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    private String getTime() {
        // Month-day hour:minute format, with the CHINA locale for formatting.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 lets sendOrderListRequest replace the list instead of adding
        // to it.
        page = 1;
        try {
            sendOrderListRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {//加载更多
        // Increments before the request; sendOrderListRequestMore undoes it on failure.
        page++;
        try {
            sendOrderListRequestMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both indicators whichever one was running, then refreshes the time label.
     */
    private void onLoad() {
        transactXListView.stopRefresh();
        transactXListView.stopLoadMore();
        transactXListView.setRefreshTime(getTime());
    }
}
