/*
 * Shows a web page in a WebView. The title comes from the intent extra "text" and the address from
 * "content", and page-load progress drives a progress bar. The back button steps back through the
 * WebView history before it closes the screen. The separate static SetLoanType posts the stored
 * merchant id with the session token and stores the returned loan type in preferences. It uses no
 * field of the activity, so any Activity can call it.
 */
package com.project.duolian.activity.home.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Web page screen: loads extra "content" (URL) under the title extra "text". */
public class XYKtActivity extends BaseActivity {

    private WebView mContentWebView;
    private ProgressBar pbProgress;

    @Override
    public void initLayout() {
        setContentView(R.layout.yl_payresult);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getExtras().getString("text"));
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        mContentWebView = (WebView) findViewById(R.id.contract_content);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentWebView.canGoBack()) {
                    mContentWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        WebSettings settings = mContentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // The wide viewport together with overview mode fits wide pages to the screen width, and
        // the zoom settings let the user enlarge them again.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        mContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells the WebView that
                // the navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE, and nothing here shows it again, so later
                // navigations in the same screen show no progress bar.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);
                } else {
                    pbProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mContentWebView.loadUrl(getIntent().getExtras().getString("content"));
    }

    /** Loan authorisation (AuthUtils.showDialogLoan): /setLoanType, then stores the merchant's loan type. */
    public static void SetLoanType(final Activity context) throws JSONException {
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(context, PreferencesUtils.MERID));
        new HttpRequest(context.getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // A 000 reply without loanType stores "1"; any other code leaves the stored
                    // value unchanged.
                    PreferencesUtils.putString(context, PreferencesUtils.LOANTYPE,
                            mapdata.get("loanType") != null ? mapdata.get("loanType").toString() : "1");
                }
            }

            @Override
            public void onErrorResponse() {
                // A network failure only shows the generic error prompt and leaves the stored loan
                // type as it was.
                com.project.duolian.util.Utils.showToast(context, context.getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getSetLoanType(), localAjaxParams, PreferencesUtils.getString(context, PreferencesUtils.TOKEN));
    }
}
