/*
 * Shows the amount and settlement timing passed in by the previous screen, reloads the merchant's
 * bound cards from the server every time the screen resumes, and lists them in a swipeable list.
 * Tapping a card checks its bank name against the channel's unsupported-bank text, then either
 * forwards every trade parameter plus the card's details to a card-selection screen and finishes,
 * or shows a toast. Swiping a card reveals a delete action that refuses settlement cards and
 * otherwise deletes the card and reloads the list. initLayout must run before initView, because
 * initView reads acctype and the other extras. getView_popup assigns listview, so it must run
 * before the item-click listener is attached.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.swipemenulistview.SwipeMenu;
import com.evtevia.view.swipemenulistview.SwipeMenuCreator;
import com.evtevia.view.swipemenulistview.SwipeMenuItem;
import com.evtevia.view.swipemenulistview.SwipeMenuListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.adapter.ListCard3Adapter;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlOnlineActivity2 extends BaseActivity {

    private ImageButton leftButton;
    private TextView tv_title, mText_onlie_money,mText_onlie_type;
    private LinearLayout mLin_addcard,linelv;
    private SwipeMenuListView listview;
    /**
     * Holds the cards shown in the list. A successful list response replaces it, and click
     * positions index into it, so it must stay the same list the adapter was built from.
     */
    private List<Map<String,Object>> listmapcard=new ArrayList<>();
    /**
     * Trade parameters copied from the launching intent's extras and passed on unchanged to the
     * next screens. Only Ztc and PayType get defaults when an extra is missing.
     */
    private String themoney="",type="",acctype="",Ztc="",transType="",PayType="",name="",channelCode="";
    /**
     * This default is overwritten in initLayout by the "agentType" extra, which becomes null if
     * that extra is absent.
     */
    private String agentType="22";
    private ListCard3Adapter adapter;
    /**
     * Text listing the banks this channel rejects. It is matched against the first two characters
     * of a tapped card's bank name.
     */
    private String unSupportCardName = "";

    /**
     * Set from the card-list response, falling back to "0" when the key is missing. Here they are
     * only logged.
     */
    private String supportCardYB = "0";
    private String supportCardYL = "0";

    @Override
    public void initLayout() {
        Log.d(TAG, "YlOnlineActivity: ");
        PreferencesUtils.putString(this,PreferencesUtils.STOP,"1");
        // Registers this screen in the application's Yl activity group, the same group that
        // YlPayResultActivity's back button acts on through exitYlPay.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_onlie2);
        // getExtras() is dereferenced without a check, so launching without extras throws. Any
        // single missing key simply yields null.
        themoney=getIntent().getExtras().getString("money");
        type=getIntent().getExtras().getString("type");
        acctype=getIntent().getExtras().getString("acctype");
        Ztc=getIntent().getExtras().getString("Ztc");
        name=getIntent().getExtras().getString("name");
        transType=getIntent().getExtras().getString("transType");
        PayType=getIntent().getExtras().getString("PayType");
        agentType=getIntent().getExtras().getString("agentType");
        channelCode = getIntent().getExtras().getString("channelCode");

        // 不支持通道银行
        unSupportCardName  = getIntent().getExtras().getString("unSupportCardName");
        // Ztc and PayType fall back to "0" and "500". PayType must be non-null because startInt
        // calls PayType.equals on it. acctype gets no default, yet initView calls trim on it.
        if(Ztc==null){
            Ztc="0";
        }
        if(PayType==null){
            PayType="500";
        }
        Log.e("输入金额***", "");
        Log.i(TAG, "initLayout: " +
                "   type:" + type +
                "   acctype:" + acctype +
                "   agentType:" + agentType +
                "   Ztc:" + Ztc +
                "   transType:" + transType +
                "    name:" + name +
                "   PayType:" + PayType +
                "    channelCode:" + channelCode );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so a card added in YlAddcardActivity shows up when
        // the user returns here.
        listmapcard.clear();
        try {
            sendCardListRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        mText_onlie_money= (TextView) this.findViewById(R.id.mText_onlie_money);
        mText_onlie_type= (TextView) this.findViewById(R.id.mText_onlie_type);
        mLin_addcard= (LinearLayout) this.findViewById(R.id.mLin_addcard);
        linelv = (LinearLayout) this.findViewById(R.id.linelv);

        // The ifs are independent checks on the settlement code. For example, "11" shows "T+1入账".
        // A code matching none of them leaves the layout's default text in place.
        if(acctype.trim().equals("0")||acctype.trim().equals("10")){
            mText_onlie_type.setText("实时入账");
        }
        if(acctype.trim().equals("100")) {
            mText_onlie_type.setText("T+10入账");
        }
        if(acctype.trim().equals("1")||acctype.trim().equals("11")){
            mText_onlie_type.setText("T+1入账");
        }
        if(acctype.trim().equals("5")){
            mText_onlie_type.setText("T+5入账");
        }
        if(acctype.trim().equals("8")){
            mText_onlie_type.setText("T+8入账");
        }
        if(acctype.trim().equals("101")){
            mText_onlie_type.setText("D+1入账");
        }
        mText_onlie_money.setText(themoney+"元");
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(name);

        // Must come before setOnItemClickListener below, because getView_popup is where listview
        // is assigned.
        getView_popup();

        // Opens the add-card screen with the same parameters and does not finish, so onResume
        // refreshes this list on return.
        mLin_addcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 添加卡
                Intent intent = new Intent(YlOnlineActivity2.this, YlAddcardActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("acctype",acctype);
                intent.putExtra("Ztc",Ztc);
                intent.putExtra("name",name);
                intent.putExtra("PayType",PayType);
                intent.putExtra("money",themoney);
                intent.putExtra("agentType",agentType);
                intent.putExtra("name",name);
                intent.putExtra("channelCode",channelCode);
                intent.putExtra("unSupportCardName",unSupportCardName);
                startActivity(intent);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // cardId stays empty here and is read from the list item later, in the
                // three-argument startInt.
                String bankName = "";
                String cardId = "";
                if(listmapcard.get(position).containsKey("openBankName")){
                    if (listmapcard.get(position).get("openBankName") != null){
                        bankName = listmapcard.get(position).get("openBankName").toString();
                    }
                }
                Log.i(TAG, "onItemClick: supportCardYB = " + supportCardYB);
                Log.i(TAG, "onItemClick: supportCardYL = " + supportCardYL);
                Log.i(TAG, "onItemClick: PayType = " + PayType);

                // 点击卡号，如果通道返回不支持银行为空字段直接进行交易，不为空判断该银行是否支持,不支持做提示使用
                startInt(cardId, bankName, position, 1);
            }
        });

    }

    /**
     * Reads cardId, cardNo and cardPhone from the tapped item, using "" when a key is absent or
     * null. It then opens the next screen and finishes, so Back does not return to this list.
     */
    private void startInt(String cardId, String bankName, int position) {
        Log.i(TAG, "startInt: 卡号支持，进行交易");
        if (listmapcard.get(position).containsKey("cardId")) {
            if (listmapcard.get(position).get("cardId") != null) {
                cardId = listmapcard.get(position).get("cardId").toString();
            }
        }
        String cardNo = "";
        if (listmapcard.get(position).containsKey("cardNo")) {
            if (listmapcard.get(position).get("cardNo") != null) {
                cardNo = listmapcard.get(position).get("cardNo").toString();
            }
        }
        String cardPhone = "";
        if (listmapcard.get(position).containsKey("cardPhone")) {
            if (listmapcard.get(position).get("cardPhone") != null) {
                cardPhone = listmapcard.get(position).get("cardPhone").toString();
            }
        }
        Intent intent = null;
        // For example, PayType "520" or "550" opens YlSelectCardActivity2; the default "500" opens
        // YlSelectCardActivity.
        if(PayType.equals("520") ||PayType.equals("550") ){
            intent = new Intent(YlOnlineActivity2.this, YlSelectCardActivity2.class);
        }else {
            intent = new Intent(YlOnlineActivity2.this, YlSelectCardActivity.class);
        }
        intent.putExtra("type", type);
        intent.putExtra("bankName", bankName);
        intent.putExtra("acctype", acctype);
        intent.putExtra("cardId", cardId);
        intent.putExtra("Ztc", Ztc);
        intent.putExtra("name", name);
        intent.putExtra("PayType", PayType);
        intent.putExtra("money", themoney);
        intent.putExtra("agentType", agentType);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("cardPhone", cardPhone);
        intent.putExtra("name", name);
        intent.putExtra("channelCode", channelCode);
        startActivity(intent);
        finish();
    }


    /**
     * Compares the first two characters of the bank name against unSupportCardName. A name shorter
     * than two characters is taken whole.
     */
    private void startInt(String cardId, String bankName, int position,int ints) {
        /**
         * 判断是否支持该银行  例如 建设，工商等
         *
         */
        String bankNames = bankName.substring(0, Math.min(2, bankName.length()));
        Log.i(TAG, "startInt: bankNames = " + bankNames);
        Log.i(TAG, "startInt: 开始判断是否支持");
        // The card proceeds when there is no unsupported text, when the bank name is empty, or
        // when the prefix is not found. For example, bank "建设银行" gives prefix "建设", and text
        // "工商。建设" contains it, so the toast is shown instead.
        if ((unSupportCardName == null || unSupportCardName.equals("")) || bankNames.equals("") || (!unSupportCardName.contains(bankNames))) {
            startInt(cardId, bankName, position);
        } else {
            Log.i(TAG, "startInt: 不支持，提示信息");
            // This rewrites the field itself. For example, "工商。建设" becomes "工商银行、建设", and the
            // toast adds the final "银行". Later taps find no "。" left, so the text stays the same.
            unSupportCardName = unSupportCardName.replace("。", "银行、");
            Log.i(TAG, "startInt: unSupportCardName = " + unSupportCardName);
            showToast(getActivity(), "该通道暂不支持" + unSupportCardName + "银行，请选择其他银行进行交易，或选择其他通道。");
        }
    }

    /**
     * Finds the list view and gives every row a single swipe item, "删除". That item arrives as
     * index 0 in the menu click listener.
     */
    private void getView_popup() {
        listview = (SwipeMenuListView) findViewById(R.id.list_msg);
        // step 1. create a MenuCreator  创建。菜单来
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                deleteItem.setBackground(R.drawable.bt_pay_bg_red);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listview.setMenuCreator(creator);

        // step 2. listener item click event
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        try {
                            Log.e("position****",position+"");
                            // Settlement cards, marked by isSettlmentCard "1", get a dialog
                            // instead of deletion. Other cards are deleted by cardId, and
                            // deleteCard then reloads the list.
                            if(listmapcard.get(position).get("isSettlmentCard").toString().equals("1")){
                                AuthUtils.showSettlementCardUndeletableDialog(getActivity());
                            }else {
                                deleteCard(listmapcard.get(position).get("cardId").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // set SwipeListener
        listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

    }





    /**
     * 查询绑卡列表接口
     *
     *
     * @throws JSONException
     */
    public void sendCardListRequest() throws JSONException {
        // The progress dialog is dismissed in both the success and the error callback.
        progressDialog.show();
        String url = UrlConstants.getBindCardList();
        JSONObject localAjaxParams = new JSONObject();
        String merId = PreferencesUtils.getString(this, PreferencesUtils.MERID);

        String cardType ="";
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("cardType", cardType);
        localAjaxParams.put("appType", "android");

        // postToken sends the JSON body together with the stored token. Exactly one of the two
        // overridden callbacks handles the outcome.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.keySet());

                // Only respCode "000" updates the support flags and the list. Any other code just
                // dismisses the dialog without a message.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {

                    if (mapdata.containsKey("supportCardYB")){
                        supportCardYB = mapdata.get("supportCardYB").toString();
                    }else{
                        supportCardYB = "0";
                    }
                    if (mapdata.containsKey("supportCardYL")) {
                        supportCardYL = mapdata.get("supportCardYL").toString();
                    }else{
                        supportCardYL = "0";
                    }

                    // ordersInfo is cast to a list of maps, or an empty list is used when it is
                    // missing. A new adapter is built on each successful response.
                    listmapcard = mapdata.get("ordersInfo") != null ? (List<Map<String, Object>>) mapdata.get("ordersInfo") : new ArrayList<Map<String, Object>>();
                    if (listmapcard != null) {
                        adapter = new ListCard3Adapter(getActivity(),listmapcard);
                        listview.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(YlOnlineActivity2.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * 删除银行卡
     *
     * @throws JSONException
     */
    public void deleteCard(String id) throws JSONException {
        // Sends merId and cardId. On respCode "000" it shows a toast and calls
        // sendCardListRequest, so the list is rebuilt from the server rather than edited in place.
        progressDialog.show();
        String url = UrlConstants.deleteBankCard();
        JSONObject localAjaxParams = new JSONObject();
        String merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("cardId", id);
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A response code other than "000" leaves the list as it was and shows nothing.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    showToast(getActivity(),"刪除成功");
                    try {
                        sendCardListRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     *dp转成px
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // 参数 1：要转换成的单位
        // 参数 2：设置的数值
        // 参数 3：显示的设备信息
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
