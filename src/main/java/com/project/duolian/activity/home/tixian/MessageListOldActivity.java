/*
 * Shows a paged list of order records fetched from the order-list URL, filtered by an order type
 * code, and opens a detail screen for a tapped row. initView sets the starting type from the
 * launching title and loads page 1. A pull-to-refresh resets page to 1 and replaces orderList and
 * the adapter. A load-more increments page, appends the rows and steps page back if the request
 * fails. A popup of filter chips under the title bar sets type and triggers a refresh, while the
 * shared fields type, page, orderList and adapter carry state between these paths.
 */
package com.project.duolian.activity.home.tixian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.jyjl.MessageContentActivity;
import com.project.duolian.adapter.MessageListAdapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListOldActivity extends BaseActivity implements XListView.IXListViewListener {

    private String type = "";//800是转账 700 是提现
    /**
     * One-based page index sent as pageNum. onRefresh resets it to 1, onLoadMore increments it
     * before requesting, and failed load-more responses decrement it again.
     */
    private int page = 1;

    private ImageButton leftButton;
    private TextView tv_title;
    private TextView tv_right;

    private MessageListAdapter adapter;
    private XListView homelistview;

    /**
     * Backs the list adapter and is what item taps index into. A refresh swaps in the server's
     * list, and a load-more appends to it.
     */
    private List<Map<String, Object>> orderList = new ArrayList<Map<String, Object>>();

    private String TAG = "MessageListOldActivity";
    /**
     * Built anew each time tv_right is tapped. setInitTvs dismisses it, so any chip tap closes the
     * menu.
     */
    PopupWindow pw;
    private View views;
    private RelativeLayout rel_title;
    /**
     * Filter chips of the most recently inflated popup. They are reassigned on every opening, so a
     * highlight set earlier does not carry over to a new popup.
     */
    private TextView tv_fl1, tv_fl2, tv_fl3, tv_fl4, tv_fl5, tv_fl6, tv_7;


    /**
     * Scratch values filled from the tapped record and passed to the detail screen as extras.
     */
    private String str1, str2, str3, str4, str5, str6, str7;
    private String accType;
    private String strtype;
    private String str_ordernum;


    @Override
    public void initLayout() {
        setContentView(R.layout.messagelistold);
    }

    /**
     * Closes the popup and returns all seven chips to the gray background and theme text colour.
     * Each chip handler calls this first and then highlights only itself, so exactly one chip is
     * highlighted after a tap. It needs pw and the chips assigned, which only happens once the
     * popup has been built.
     */
    public void setInitTvs() {
        pw.dismiss();
        tv_fl1.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl2.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl3.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl4.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl5.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl6.setBackgroundResource(R.drawable.shape_button_gray);
        tv_7.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl1.setTextColor(getResources().getColor(R.color.themeText));
        tv_fl2.setTextColor(getResources().getColor(R.color.themeText));
        tv_fl3.setTextColor(getResources().getColor(R.color.themeText));
        tv_fl4.setTextColor(getResources().getColor(R.color.themeText));
        tv_fl5.setTextColor(getResources().getColor(R.color.themeText));
        tv_fl6.setTextColor(getResources().getColor(R.color.themeText));
        tv_7.setTextColor(getResources().getColor(R.color.themeText));
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        initListView();
        views = findViewById(R.id.views);
        rel_title = (RelativeLayout) findViewById(R.id.rel_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        // The launching intent must carry a "title" extra. It fills the header here and decides
        // the starting type further down.
        tv_title.setText(getIntent().getExtras().getString("title"));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflates a fresh filter menu on every tap, so the chip fields and pw always
                // refer to the popup being shown.
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 取得menu布局
                final ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.fenlei, null, true);// 把menu布局转换成view对象

                RelativeLayout layout = (RelativeLayout) menuView.findViewById(R.id.viewalpha);

                final LinearLayout liness = (LinearLayout) menuView.findViewById(R.id.liness);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) liness.getLayoutParams();
                // Stretches the chip container to the full screen width, so the popup spans the
                // screen even though it is created with WRAP_CONTENT.
                llp.width = Utils.getScreenWidth(MessageListOldActivity.this);
                liness.setLayoutParams(llp);
                tv_fl1 = (TextView) menuView.findViewById(R.id.tv_fl1);
                tv_fl2 = (TextView) menuView.findViewById(R.id.tv_fl2);
                tv_fl3 = (TextView) menuView.findViewById(R.id.tv_fl3);
                tv_fl4 = (TextView) menuView.findViewById(R.id.tv_fl4);
                tv_fl5 = (TextView) menuView.findViewById(R.id.tv_fl5);
                tv_fl6 = (TextView) menuView.findViewById(R.id.tv_fl6);
                tv_7 = (TextView) menuView.findViewById(R.id.tv_7);

                tv_fl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty type is sent as an empty orderType, so this chip requests
                        // without a type code.
                        type = "";
                        setInitTvs();
                        tv_fl1.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl1.setTextColor(getResources().getColor(R.color.white));
                        // Each chip ends with onRefresh, which resets page to 1 and reloads the
                        // list with the new type.
                        onRefresh();
                    }
                });

                tv_fl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "200";
                        setInitTvs();
                        tv_fl2.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl2.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });

                tv_fl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "300";
                        setInitTvs();
                        tv_fl3.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl3.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });

                tv_fl4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "800";
                        setInitTvs();
                        tv_fl4.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl4.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });

                tv_fl5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "500";
                        setInitTvs();
                        tv_fl5.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl5.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });

                tv_fl6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "700";
                        setInitTvs();
                        tv_fl6.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl6.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });

                tv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "900";
                        setInitTvs();
                        tv_7.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_7.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                menuView.setVisibility(View.VISIBLE);
                // Created focusable, so the popup takes input while it is shown.
                pw = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.setOutsideTouchable(false);
                // Anchored directly below the title bar with no offset.
                pw.showAsDropDown(rel_title, 0, 0);
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.update();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Starts with the empty initial list; the first successful refresh replaces both list and
        // adapter.
        adapter = new MessageListAdapter(this, orderList);
        homelistview.setAdapter(adapter);
        homelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Row positions are one ahead of orderList, so position 1 maps to index 0. Position
                // 0 is not a data row. Every field starts empty, so a key this record lacks shows
                // empty rather than the previously tapped record's value.
                str1 = str2 = str3 = str4 = str5 = str6 = str7 = str_ordernum = accType = strtype = "";
                if (orderList.get(pos - 1).containsKey("cardNo") && orderList.get(pos - 1).get("cardNo") != null) {
                    str1 = orderList.get(pos - 1).get("cardNo").toString();
                }
                if (orderList.get(pos - 1).containsKey("bankName") && orderList.get(pos - 1).get("bankName") != null) {
                    str2 = orderList.get(pos - 1).get("bankName").toString();
                }
                if (orderList.get(pos - 1).containsKey("orderStatus") && orderList.get(pos - 1).get("orderStatus") != null) {
                    // Status "S" maps to the success label and "F" to the failure label. Any other
                    // non-null status shows the pending label, and a missing status leaves str3
                    // empty.
                    if (orderList.get(pos - 1).get("orderStatus").toString().equals("S")) {
                        str3 = "成功";
                    } else if (orderList.get(pos - 1).get("orderStatus").toString().equals("F")) {
                        str3 = "失败";
                    } else {
                        str3 = "待处理";
                    }
                }
                if (orderList.get(pos - 1).containsKey("orderType") && orderList.get(pos - 1).get("orderType") != null) {
                    strtype = orderList.get(pos - 1).get("orderType").toString();

                    // Maps the order type code to a display label. A code not listed here leaves
                    // str4 empty, while strtype still passes the raw code, e.g. "700" gives the
                    // cash-withdrawal label and strtype "700".
                    if (strtype.equals("100")) {
                        str4 = "佣金_代理";
                    } else if (strtype.equals("200")) {
                        str4 = "支付宝_二维码";
                    } else if (strtype.equals("300")) {
                        str4 = "微信_二维码";
                    } else if (strtype.equals("400")) {
                        str4 = "NFC";
                    } else if (strtype.equals("500")) {
                        str4 = "银联在线";
                    } else if (strtype.equals("600")) {
                        str4 = "卡头 ";
                    } else if (strtype.equals("700")) {
                        str4 = "提现_现金";
                    } else if (strtype.equals("800")) {
                        str4 = "转账";

                    } else if (strtype.equals("110")) {
                        str4 = "佣金_流量";
                    } else if (strtype.equals("210")) {
                        str4 = "支付宝_扫码";
                    } else if (strtype.equals("220")) {
                        str4 = "支付宝_服务窗";
                    } else if (strtype.equals("310")) {
                        str4 = "微信_扫码";
                    } else if (strtype.equals("320")) {
                        str4 = "微信_公众号";
                    } else if (strtype.equals("710")) {
                        str4 = "提现_佣金";
                    } else if (strtype.equals("900")) {
                        str4 = "京东_二维码";
                    } else if (strtype.equals("910")) {
                        str4 = "京东_扫码";
                    }
                }
                if (orderList.get(pos - 1).containsKey("orderAmt") && orderList.get(pos - 1).get("orderAmt") != null) {
                    str5 = orderList.get(pos - 1).get("orderAmt").toString();
                }
                if (orderList.get(pos - 1).containsKey("orderNum") && orderList.get(pos - 1).get("orderNum") != null) {
                    str_ordernum = orderList.get(pos - 1).get("orderNum").toString();
                }
                if (orderList.get(pos - 1).containsKey("orderFee") && orderList.get(pos - 1).get("orderFee") != null) {
                    str6 = orderList.get(pos - 1).get("orderFee").toString();
                }
                if (orderList.get(pos - 1).containsKey("createDateTime") && orderList.get(pos - 1).get("createDateTime") != null) {
                    str7 = orderList.get(pos - 1).get("createDateTime").toString();
                }
                if (orderList.get(pos - 1).containsKey("accType") && orderList.get(pos - 1).get("accType") != null) {
                    accType = orderList.get(pos - 1).get("accType").toString();
                }

                Intent intent = new Intent(MessageListOldActivity.this, MessageContentActivity.class);
                intent.putExtra("str1", str1);
                intent.putExtra("str2", str2);
                intent.putExtra("str3", str3);
                intent.putExtra("str4", str4);
                intent.putExtra("str5", str5);
                intent.putExtra("str6", str6);
                intent.putExtra("str7", str7);
                intent.putExtra("ordernum", str_ordernum);
                intent.putExtra("accType", accType);
                intent.putExtra("strtype", strtype);
                // Unlike the other extras, cdType is passed as null rather than an empty string
                // when the record has no value.
                intent.putExtra("cdType", orderList.get(pos - 1).get("cdType") == null ? null : orderList.get(pos - 1).get("cdType").toString());


                startActivity(intent);

            }

        });
        // A title equal to the withdrawal-records title starts with type 700; any other title
        // starts with 800. That matches the codes noted on the type field.
        try {
            if (getIntent().getExtras().getString("title").equals("提现记录")) {
                type = "700";
            } else {
                type = "800";
            }
            // The first load uses page 1 and goes through the refresh path, so it replaces the
            // list.
            sendOrderListRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 刷新
    public void sendOrderListRequest() throws JSONException {
        // The progress dialog is dismissed in both response callbacks. The body sends merId from
        // preferences, an empty transStat, the current type and page, and pageSize "10" as a
        // string; the token from preferences goes with the post.
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("merId", PreferencesUtils.getString(this,
                PreferencesUtils.MERID));
        localAjaxParams.put("transStat", "");
        localAjaxParams.put("orderType", type);
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {

                // Stops the pull indicators before parsing, so they end even when respCode is
                // missing or not "000".
                onLoad();
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: mapdata=" + mapdata.toString());
                if (mapdata.get("respCode") != null) {

                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
                                .get("ordersInfo");
                        // Refresh replaces the whole list with this page's rows and binds a new
                        // adapter over it. Rows from earlier pages are dropped, and later
                        // load-mores append to this new list.
                        orderList = mapdatas;
                        adapter = new MessageListAdapter(MessageListOldActivity.this,
                                orderList);
                        homelistview.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                onLoad();
                showToast(MessageListOldActivity.this, getResources()
                        .getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this,
                PreferencesUtils.TOKEN));
    }

    /**
     * Must run before initView sets the adapter, since it assigns homelistview. It enables pull
     * refresh, manual and automatic load-more, and routes both gestures to this activity's
     * onRefresh and onLoadMore.
     */
    private void initListView() {
        homelistview = (XListView) findViewById(R.id.homelistview);
        homelistview.setPullRefreshEnable(true);
        homelistview.setPullLoadEnable(true);
        homelistview.setAutoLoadEnable(true);
        homelistview.setXListViewListener(this);
        homelistview.setRefreshTime(getTime());
    }

    //加载
    public void sendOrderListRequestMore() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("merId", PreferencesUtils.getString(this,
                PreferencesUtils.MERID));
        localAjaxParams.put("transStat", "");
        localAjaxParams.put("orderType", type);
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: mapdata=" + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
                                .get("ordersInfo");
                        // Appends so that rows from earlier pages stay in orderList, then refreshes
                        // the current adapter in place.
                        for (int i = 0; i < mapdatas.size(); i++) {
                            orderList.add(mapdatas.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        onLoad();
                        // An empty page shows a no-data toast but keeps the advanced page number.
                        // For example, an empty page 3 means the next load-more asks for page 4.
                        if (mapdatas.size() == 0) {
                            showToast(MessageListOldActivity.this, "暂无数据");
                        }
                    } else {
                        // A non-"000" response steps page back, so the next load-more asks for the
                        // same page again. For example, 3 returns to 2 and the retry requests 3.
                        page--;
                        onLoad();
                    }
                } else {
                    // A response without respCode is handled like a failed one: the page is rolled
                    // back and the indicators stopped.
                    page--;
                    onLoad();
                }
            }

            @Override
            public void onErrorResponse() {
                // Network or server errors also undo the increment from onLoadMore before stopping
                // the indicators and showing the error prompt.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(MessageListOldActivity.this, getResources()
                        .getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this,
                PreferencesUtils.TOKEN));
    }

    /**
     * Formats the current time for the list's "last refreshed" label, e.g. 5 March at 14:07 gives
     * "03-05 14:07"; the year and seconds are omitted.
     */
    private String getTime() {
        SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return dateformat.format(new Date());
    }


    /**
     * Called by the list's pull gesture and by each filter chip. The page reset must happen before
     * the request because sendOrderListRequest reads page when building the body.
     */
    @Override
    public void onRefresh() {
        page = 1;
        try {
            sendOrderListRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments before requesting because sendOrderListRequestMore sends the current page value.
     * Its failure paths decrement it back.
     */
    @Override
    public void onLoadMore() {
        page++;
        try {
            sendOrderListRequestMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends both the refresh and the load-more animation whichever one was running, and stamps the
     * refresh time label with the current time.
     */
    private void onLoad() {
        homelistview.stopRefresh();
        homelistview.stopLoadMore();
        homelistview.setRefreshTime(getTime());
    }

}
