/*
 * Shows a payment page in a WebView, using the address passed in the "content" extra, and turns
 * any navigation to a URL containing "baidu" into a points-payment order request. initView copies
 * the order fields from the intent extras into the string fields, then sets up the WebView, its
 * progress bar and its clients. The WebViewClient calls sendCreateOnlineThroughBankPayZT_JF, which
 * posts those same fields with the stored token. A successful response of type "1" opens
 * YlSelectCardActivity3 with the transaction id. A response of type "2" opens a new copy of this
 * activity with the returned content URL and the same order fields.
 */
package com.project.duolian.activity.sk.yl;

import android.content.Intent;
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

public class YlPayResultActivity_yl extends BaseActivity {
    /**
     * 标题
     */
    private TextView tv_title;
    private WebView mContentWebView;
    private ImageButton leftButton;
    private ProgressBar pbProgress;
    private String content;
    /**
     * Order fields overwritten in initView with whatever the extras hold (getString gives null for
     * an absent key), then reused unchanged in the request body and in the follow-up intents.
     */
    private String merId = "", transAmt = "", cardNo = "", cardPhone = "", cardId = "", acctype = "", name = "",channelCode = "";

    @Override
    public void initLayout() {
        // Every screen of this flow registers itself through addYlActivity before setting its
        // layout, and the back buttons here call exitYlPay on the same application object.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);
    }

    @Override
    public void initView() {
        // All extras are read through getExtras(), so the launching intent must carry a bundle;
        // both starters of this screen in this flow put every key read here.
        content = getIntent().getExtras().getString("content");
        merId = getIntent().getExtras().getString("merId");
        transAmt = getIntent().getExtras().getString("transAmt");
        cardId = getIntent().getExtras().getString("cardId");
        acctype = getIntent().getExtras().getString("acctype");
        cardNo = getIntent().getExtras().getString("cardNo");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        name = getIntent().getExtras().getString("name");
        channelCode = getIntent().getExtras().getString("channelCode");

        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        // Progress starts at 0; the progress-reporting WebChromeClient set at the end of initView
        // advances it and hides the bar once loading reaches 100.
        pbProgress.setProgress(0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back goes through exitYlPay rather than finish, like the later success screen.
                BaseApplication.getInstance().exitYlPay();
            }
        });
        tv_title.setText(name);
        mContentWebView = (WebView) findViewById(R.id.contract_content);
        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, never runs.
        mContentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Log.d(TAG+"11111111111111", "urls  " + content);   
        mContentWebView.loadUrl(content);

        // 启用支持javascript
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        // setInitialScale takes a percentage, so the page opens at 68 percent; the wide-viewport
        // and overview settings below also affect how it fits.
        mContentWebView.setInitialScale(68);
        // 设置默认字体
        mContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        mContentWebView.setEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached pages.
        mContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mContentWebView.setDrawingCacheEnabled(true);

        // 滚动条样式
        mContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 是否启用缓存
        mContentWebView.setAlwaysDrawnWithCacheEnabled(true);
        // 设置是否支持变焦
        mContentWebView.getSettings().setSupportZoom(true);
        // 用于设置webview放大
        mContentWebView.getSettings().setBuiltInZoomControls(true);
        mContentWebView.getSettings().setUseWideViewPort(true);
        mContentWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置网页自适应屏幕大小
        mContentWebView.getSettings().setLoadWithOverviewMode(true);
        // A WebView holds only one WebChromeClient, so this plain one is replaced by the
        // progress-reporting client set at the end of initView.
        mContentWebView.setWebChromeClient(new WebChromeClient());
        mContentWebView.getSettings().setSupportZoom(true);// 设置可以支持缩放

        // Returning true for every URL means the WebView never navigates on its own: matching URLs
        // are not loaded at all, and all others are loaded by hand into this same view, so the
        // flow stays inside the app.
        mContentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG + "url***********", "" + url.toString());
                if (url.contains("baidu")) {
                    try {
                        // A JSONException can only come from building the request body; it is
                        // printed and the WebView stays on its current page.
                        sendCreateOnlineThroughBankPayZT_JF();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        //加载进度
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Nothing sets the bar visible again, so after the first load reaches 100 later
                // page loads show no progress.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);
                } else {
                    pbProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 在线支付-积分
     *
     * @throws JSONException
     */
    public void sendCreateOnlineThroughBankPayZT_JF() throws JSONException{
        // Builds the body from the fields read in initView, shows the progress dialog, posts with
        // the saved token, and routes the next screen by the response's type field.
        String url = UrlConstants.getOnlinePayJF();
        Log.d(TAG, "getOnlinePayJF: ");
        // Shown here and dismissed in both onResponse and onErrorResponse, so a response always
        // closes it.
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("transAmt", transAmt);
        localAjaxParams.put("cardId", cardId);
        localAjaxParams.put("accType", acctype);
        localAjaxParams.put("channelCode", channelCode);
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        //10-积分卡支付      20-信用卡支付  30-值通方式支付
        localAjaxParams.put("transPayType", "10");
        //0-快捷    1-网关
        localAjaxParams.put("agentType", "");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: mapdata " + mapdata.toString());
                // A missing respCode or any value other than "000" returns silently: no toast, no
                // navigation, only the log line above, which needs parseJsonMap to return a map.
                if (mapdata.get("respCode") == null || !mapdata.get("respCode").toString().equals("000")) {
                    return;
                }
                // An absent or empty type, a type other than "1" or "2", or an empty transactionId
                // or content also ends here with nothing shown to the user.
                if (mapdata.containsKey("type") && !mapdata.get("type").toString().equals("")) {
                    String type = mapdata.get("type").toString();
                    if (type.equals("1")) {
                        if (mapdata.containsKey("transactionId") && !mapdata.get("transactionId").toString().equals("")) {
                            showToast(getActivity(), "获取订单信息成功");
                            Intent intent = new Intent(getActivity(), YlSelectCardActivity3.class);
                            intent.putExtra("transactionId", mapdata.get("transactionId").toString());
                            intent.putExtra("cardNo", cardNo);
                            // The amount is taken from this activity's own "money" extra; a copy
                            // started by the type "2" branch below has it set to transAmt.
                            intent.putExtra("money", getIntent().getExtras().getString("money"));
                            intent.putExtra("cardPhone", cardPhone);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        }
                    } else if (type.equals("2")) {
                        if (mapdata.containsKey("content") && !mapdata.get("content").toString().equals("")) {
                            showToast(getActivity(), "获取订单信息成功");
                            // The current copy stays on the back stack; the new copy loads the
                            // returned content URL and, carrying the same merId, transAmt, cardId,
                            // acctype and channelCode, can post the same request again.
                            Intent intent = new Intent(getActivity(), YlPayResultActivity_yl.class);
                            intent.putExtra("content", mapdata.get("content").toString());
                            intent.putExtra("merId", merId);
                            intent.putExtra("transAmt", transAmt);
                            intent.putExtra("cardId", cardId);
                            intent.putExtra("acctype", acctype);
                            intent.putExtra("frontUrl", getResources().getString(R.string.frontUrl));
                            //10-积分卡支付      20-信用卡支付  30-值通方式支付
                            intent.putExtra("transPayType", "10");
                            intent.putExtra("cardNo", cardNo);
                            // "money" is set to transAmt, so a later type "1" response in the new
                            // copy forwards that amount.
                            intent.putExtra("money", transAmt);
                            intent.putExtra("cardPhone", cardPhone);
                            intent.putExtra("name", name);
                            intent.putExtra("channelCode", channelCode);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // Network or server failure only shows the error prompt; the WebView keeps its
                // page so the user can trigger the request again.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


}
