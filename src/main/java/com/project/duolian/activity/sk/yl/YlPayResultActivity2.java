/*
 * Loads a payment page URL from the launching Intent into a WebView and watches where the page
 * tries to navigate. When the target host matches the host of the frontUrl string resource, the
 * navigation is stopped. Instead, the merchant, amount and card fields kept from the Intent are
 * posted to the online-pay endpoint. The server reply picks the next screen: either the
 * card-selection activity with the returned transactionId, or a new instance of this activity
 * loading a returned content URL. initView fills those fields and installs the WebViewClient, so
 * it runs before any request can start.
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

public class YlPayResultActivity2 extends BaseActivity {
    /**
     * URL of the page shown in the WebView, read from the "content" extra; it is also the URL that
     * a type "2" reply hands to the next instance of this activity.
     */
    private String content;
    private ImageButton leftButton;
    private TextView tv_title;
    private WebView mContentWebView;
    private ProgressBar pbProgress;
    private String merId = "";//	商户Id
    private String transAmt ="";//	交易金额
    /**
     * Not sent in the request body; only passed on to the next screen's Intent.
     */
    private String cardNo ="";
    private String cardPhone ="";
    private String cardId = "";//	卡ID
    private String acctype = "";//	卡类型
    private String TAG ="YlPayResultActivity2";
    @Override
    public void initLayout() {
        // Registers this activity with the application object so that the exitYlPay call made by
        // the back button can act on it.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);

    }

    @Override
    public void initView() {
        // Every read below expects the launching Intent to carry extras; getExtras() returns null
        // when there are none, and the first getString would then throw.
        content = getIntent().getExtras().getString("content");
        merId = getIntent().getExtras().getString("merId");//	商户Id
        transAmt = getIntent().getExtras().getString("transAmt");//	交易金额
        cardId = getIntent().getExtras().getString("cardId");//	卡ID
        acctype = getIntent().getExtras().getString("acctype");//	卡类型
        cardNo = getIntent().getExtras().getString("cardNo");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        tv_title=(TextView)findViewById(R.id.tv_title);
        leftButton=(ImageButton)findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        pbProgress.setProgress(0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button calls the application-wide exitYlPay instead of finishing only
                // this activity.
                BaseApplication.getInstance().exitYlPay();

            }
        });
        tv_title.setText("银联在线");
        mContentWebView = (WebView) findViewById(
                R.id.contract_content);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        mContentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Log.d(TAG + "11111111111111", "urls  " + content);

        // The page load starts here, before the settings below are applied to the WebView.
        mContentWebView.loadUrl(content);
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        mContentWebView.setInitialScale(68);
        mContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentWebView.setEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing a cached copy.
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
        // This plain client is replaced by the progress-tracking client set further down, which is
        // the one in effect.
        mContentWebView.setWebChromeClient(new WebChromeClient());
        mContentWebView.getSettings().setSupportZoom(true);
        mContentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG + "url***********", "" + url);
                if(isFrontUrl(url)){
                    try {
                        // The front-host page is never loaded; the JSONException that the request
                        // body can raise is only printed.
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
            // Drives the progress bar from the page's load percentage, for example 45 sets the bar
            // to 45. At 100 the bar is hidden instead of being filled.
            public void onProgressChanged(WebView view, int progress) {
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
     * Compares hosts only, ignoring letter case, scheme, path and query. A null URL, or a frontUrl
     * resource with no parseable host, yields false.
     */
    private boolean isFrontUrl(String url) {
        if (url == null) {
            return false;
        }
        String frontHost = Uri.parse(getResources().getString(R.string.frontUrl)).getHost();
        String host = Uri.parse(url).getHost();
        // equalsIgnoreCase(null) is false, so a URL with no host never matches.
        return frontHost != null && frontHost.equalsIgnoreCase(host);
    }
    /**
     * 在线支付快捷接口申请
     * */
    public void sendCreateOnlineThroughBankPayZT_JF() throws JSONException {
        String url= UrlConstants.getOnlinePayJF();
        Log.d(TAG,"getOnlinePayJF: ");
        // The dialog shown here is dismissed at the start of both the success and the error
        // callbacks.
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);//	商户Id
        localAjaxParams.put("transAmt",transAmt);//	交易金额
        localAjaxParams.put("cardId",cardId);//	卡ID
        localAjaxParams.put("accType",acctype);//	卡类型
        // The same frontUrl resource that isFrontUrl matches against is sent to the server as the
        // page-notification URL.
        localAjaxParams.put("frontUrl",this.getResources().getString(R.string.frontUrl));//	页面通知URL
        localAjaxParams.put("transPayType","10");//	支付产品类型
        // agentType is always sent as an empty string.
        localAjaxParams.put("agentType","");//	代理商
        new HttpRequest(getApplicationContext()){
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
//解析数据
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG,"onResponse: mapdata "+mapdata.toString());
                // Only respCode "000" goes further. Any other code, a missing or empty type, or an
                // empty required field ends with the dialog closed and no message shown.
                if(mapdata.get("respCode")!= null && mapdata.get("respCode").toString().equals("000")) {
                    if(mapdata.containsKey("type")&& !mapdata.get("type").toString().equals("") ){
                        String type = mapdata.get("type").toString();
                        // Type "1" needs a non-empty transactionId and leads to card selection.
                        // This activity is not finished, so it stays on the back stack.
                        if (type.equals("1")) {
                            if (mapdata.containsKey("transactionId") && !mapdata.get("transactionId").toString().equals("")) {
                                showToast(getActivity(), "获取订单信息成功");
                                Intent intent = new Intent(getActivity(), YlSelectCardActivity3.class);
                                intent.putExtra("transactionId", mapdata.get("transactionId").toString());
                                intent.putExtra("cardNo", cardNo);
                                // The amount comes from this activity's own "money" extra, not
                                // from transAmt.
                                intent.putExtra("money", getIntent().getExtras().getString("money"));
                                intent.putExtra("cardPhone", cardPhone);
                                startActivity(intent);
                            }
                        }else if(type.equals("2")){
                            if(mapdata.containsKey("content")&& !mapdata.get("content").toString().equals("") ){
                                showToast(getActivity(), "获取订单信息成功");
                                // Type "2" opens a fresh copy of this activity on the returned
                                // content URL. It carries the same merchant and card fields, and
                                // money is set to transAmt. This instance stays open below it.
                                Intent intent = new Intent(getActivity(), YlPayResultActivity2.class);
                                intent.putExtra("content",mapdata.get("content").toString());
                                intent.putExtra("merId",merId);//	商户Id
                                intent.putExtra("transAmt",transAmt);//	交易金额
                                intent.putExtra("cardId",cardId);//	卡ID
                                intent.putExtra("acctype",acctype);//	卡类型
                                intent.putExtra("frontUrl",YlPayResultActivity2.this.getResources().getString(R.string.frontUrl));//	页面通知URL
                                intent.putExtra("transPayType","10");//	支付产品类型
                                intent.putExtra("cardNo", cardNo);
                                intent.putExtra("money", transAmt);
                                intent.putExtra("cardPhone", cardPhone);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // Any transport failure only shows the generic error_prompt string; the user stays
                // on the current page.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
    }
}
