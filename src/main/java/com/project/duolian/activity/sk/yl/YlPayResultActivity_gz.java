/*
 * Loads a payment page URL from the launching Intent into a WebView titled with the "name" extra.
 * When the page navigates to the host of the frontUrl string resource, the navigation is stopped
 * and an online-pay request is posted. Besides the merchant, amount and card fields, the request
 * carries channelCode and orderNo. A type "1" reply collects the transaction, order, card and
 * amount identifiers into an Intent for the card-selection screen. A type "3" reply relaunches
 * this activity on a returned content URL with the returned order number. Both paths finish this
 * instance, and initView must fill the fields it reads before either can run.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlPayResultActivity_gz extends BaseActivity {
    /**
     * URL of the page shown in the WebView, read from the "content" extra.
     */
    private String content;
    private ImageButton leftButton;
    private TextView tv_title;
    private WebView mContentWebView;
    private ProgressBar pbProgress;
    private String merId = "";//	商户Id
    private String transAmt ="";//	交易金额
    /**
     * cardNo and cardPhone are not sent in the request; they are only passed on to the next
     * screen.
     */
    private String cardNo ="";
    private String cardPhone ="";
    private String cardId = "";//	卡ID
    private String acctype = "";//	卡类型
    /**
     * Shown as the screen title and passed on to both follow-up screens.
     */
    private String name ="";
    private String channelCode ="";//通道类型
    /**
     * Sent in the request body. In the type "1" branch it is shadowed by a local orderNo taken
     * from the response, so the forwarded order number is the server's, not this field.
     */
    private String orderNo ="";//定单号
    @Override
    public void initLayout() {
        // Registers this activity with the application object, which the back button's exitYlPay
        // call relies on.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);

    }

    @Override
    public void initView() {
        // All extras are read without null checks; the Intent must carry an extras bundle or
        // getExtras() returns null and these reads throw.
        content = getIntent().getExtras().getString("content");
        merId = getIntent().getExtras().getString("merId");//	商户Id
        transAmt = getIntent().getExtras().getString("transAmt");//	交易金额
        cardId = getIntent().getExtras().getString("cardId");//	卡ID
        acctype = getIntent().getExtras().getString("acctype");//	卡类型
        cardNo = getIntent().getExtras().getString("cardNo");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        name = getIntent().getExtras().getString("name");
        channelCode = getIntent().getExtras().getString("channelCode");
        orderNo= getIntent().getExtras().getString("orderNo");//定单号
        tv_title=(TextView)findViewById(R.id.tv_title);
        leftButton=(ImageButton)findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        pbProgress.setProgress(0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getInstance().exitYlPay();

            }
        });
        // The title comes from the "name" extra, so a missing extra leaves the title set to null.
        tv_title.setText(name);
        mContentWebView = (WebView) findViewById(
                R.id.contract_content);
        // Consumes every long press so the WebView's default long-press handling is suppressed.
        mContentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Log.d(TAG + "11111111111111", "urls  " + content);

        mContentWebView.loadUrl(content);
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        mContentWebView.setInitialScale(68);
        mContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentWebView.setEnabled(true);
        // Forces each page load to come from the network rather than the cache.
        mContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        mContentWebView.setDrawingCacheEnabled(true);
        mContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mContentWebView.setAlwaysDrawnWithCacheEnabled(true);
        mContentWebView.getSettings().setSupportZoom(true);
        mContentWebView.getSettings().setBuiltInZoomControls(true);
        mContentWebView.getSettings().setUseWideViewPort(true);
        mContentWebView
                .getSettings()
                .setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentWebView.getSettings().setLoadWithOverviewMode(true);
        // Superseded by the progress-tracking client installed below.
        mContentWebView.setWebChromeClient(new WebChromeClient());
        mContentWebView.getSettings().setSupportZoom(true);
        mContentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG + "url***********", "" + url);
                if(isFrontUrl(url)){
                    try {
                        // A JSONException from building the request body is printed and the user
                        // stays on the current page.
                        sendCreateOnlineThroughBankPayZT_JF();
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    view.loadUrl(url);
                }
                return true;
            }

        });
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value, such as 60, is shown as the bar's
                // progress.
                if (progress == 100) {
                    pbProgress.setVisibility(View.GONE);
                } else {
                    pbProgress.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }
    /**
     * Matches on host alone, ignoring case. A null URL or a frontUrl resource with no host gives
     * false, and so does a URL with no host, because equalsIgnoreCase(null) is false.
     */
    private boolean isFrontUrl(String url) {
        if (url == null) {
            return false;
        }
        String frontHost = Uri.parse(getResources().getString(R.string.frontUrl)).getHost();
        String host = Uri.parse(url).getHost();
        return frontHost != null && frontHost.equalsIgnoreCase(host);
    }
    /**
     * 在线支付快捷接口申请
     * */
    public void sendCreateOnlineThroughBankPayZT_JF() throws JSONException {
        String url= UrlConstants.getOnlinePayJF();
        Log.d(TAG,"getOnlinePayJF: ");
        // Shown for the duration of the request and dismissed first thing in both callbacks.
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);//	商户Id
        localAjaxParams.put("transAmt",transAmt);//	交易金额
        localAjaxParams.put("cardId",cardId);//	卡ID
        localAjaxParams.put("accType",acctype);//	卡类型
        localAjaxParams.put("frontUrl",this.getResources().getString(R.string.frontUrl));//	页面通知URL
        localAjaxParams.put("transPayType","10");//	支付产品类型
        localAjaxParams.put("agentType","");//	代理商
        // Unlike the plain request, this body also carries the channel code and order number
        // received from the launching Intent.
        localAjaxParams.put("channelCode",channelCode);//通道类型
        localAjaxParams.put("orderNo",orderNo);//定单号
        new HttpRequest(getApplicationContext()){
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
//解析数据
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG,"onResponse: mapdata "+mapdata.toString());
                // Only respCode "000" with a non-empty type continues. Other replies close the
                // dialog without any message.
                if(mapdata.get("respCode")!= null && mapdata.get("respCode").toString().equals("000")) {
                    if(mapdata.containsKey("type")&& !mapdata.get("type").toString().equals("") ){
                        String type = mapdata.get("type").toString();
                        Log.i(TAG,"onResponse: type = "+type);
                        // Type "1" requires a non-empty transactionId before anything is launched.
                        if (type.equals("1")) {
                            if (mapdata.containsKey("transactionId") && !mapdata.get("transactionId").toString().equals("")) {
                                showToast(getActivity(), "获取订单信息成功");
                                Intent intent = new Intent(getActivity(), YlSelectCardActivity3.class);
                                intent.putExtra("cardNo", cardNo);
                                // The amount forwarded is this activity's own "money" extra.
                                intent.putExtra("money", getIntent().getExtras().getString("money"));
                                intent.putExtra("cardPhone", cardPhone);
                                intent.putExtra("name", name);
                                String transactionId = "";
                                String orderId ="";
                                String payCardId = "";
                                String payAmount ="";
                                String orderNo  ="";
                                // Each response value defaults to "" when its key is absent. For
                                // example, a reply with transactionId and orderId but no payAmount
                                // forwards payAmount as "".
                                if (mapdata.containsKey("transactionId")&& mapdata.get("transactionId").toString() != null ) {
                                    transactionId= mapdata.get("transactionId").toString();
                                }
                                if (mapdata.containsKey("orderId")&& mapdata.get("orderId").toString() != null) {
                                    orderId = mapdata.get("orderId").toString();
                                }
                                if (mapdata.containsKey("payCardId")&& mapdata.get("payCardId").toString() != null) {
                                     payCardId = mapdata.get("payCardId").toString();
                                }
                                if (mapdata.containsKey("payAmount")&& mapdata.get("payAmount").toString() != null) {
                                    payAmount = mapdata.get("payAmount").toString();
                                }
                                // This orderNo is the local variable from the response, which the
                                // orderNo extra below uses.
                                if (mapdata.containsKey("orderNo")&& mapdata.get("orderNo").toString() != null) {
                                     orderNo = mapdata.get("orderNo").toString();
                                }
                                intent.putExtra("transactionId", transactionId);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("payCardId", payCardId);
                                intent.putExtra("payAmount", payAmount);
                                intent.putExtra("orderNo", orderNo);
                                // channelCode is forwarded from this activity's field, not from
                                // the response.
                                intent.putExtra("channelCode", channelCode);
                                Log.i(TAG, "onResponse:type = 1 " + " \n transactionId = " + transactionId + "    orderId =" + orderId + "    payCardId = " + payCardId
                                        + "    orderNo = " + orderNo + "    name = " + name + "    money = "
                                        + getIntent().getExtras().getString("money") + "    payAmount = " + payAmount + "    channelCode = " + channelCode);
                                startActivity(intent);
                                // Finishing removes this page from the back stack, so returning
                                // from card selection does not reopen the payment page.
                                finish();
                            }
                        }else if(type.equals("3") && mapdata.get("content") != null){
                                Intent intent = new Intent(getActivity(), YlPayResultActivity_gz.class);
                                intent.putExtra("content",mapdata.get("content").toString());
                                intent.putExtra("merId",merId);//	商户Id
                                intent.putExtra("name",name);
                                // The relaunched page gets the "money" extra as its transAmt, so
                                // later requests send that amount rather than this activity's
                                // transAmt field.
                                intent.putExtra("transAmt",getIntent().getExtras().getString("money"));//交易金额
                                intent.putExtra("cardId",cardId);//	卡ID
                                intent.putExtra("acctype",acctype);//	卡类型
                                intent.putExtra("frontUrl",getResources().getString(R.string.frontUrl));//	页面通知URL
                                intent.putExtra("transPayType","10");//	支付产品类型
                                intent.putExtra("accType",acctype);//	卡类型
                                intent.putExtra("cardNo", cardNo);//银行卡号
                                intent.putExtra("money", getIntent().getExtras().getString("money"));
                                intent.putExtra("cardPhone", cardPhone);
                                intent.putExtra("channelCode", channelCode);
                                // Takes the server's order number, or "" when the reply has none;
                                // the new instance sends this value as orderNo in its own request.
                                intent.putExtra("orderNo", mapdata.containsKey("orderNo") ? mapdata.get("orderNo").toString() : "");
                                startActivity(intent);
                            // The old page is finished, so only the new instance stays on the
                            // stack.
                            finish();
                            }
                        }
                    }
                }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // Any request failure shows the generic error_prompt string and keeps the user on
                // this page.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
    }
}
