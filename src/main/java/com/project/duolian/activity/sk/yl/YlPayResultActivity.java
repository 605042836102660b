/*
 * Loads the payment page whose address arrives as the "content" extra into a WebView, with
 * JavaScript and zoom on and caching off, and shows loading progress in a bar. Every navigation
 * the page attempts passes through shouldOverrideUrlLoading. An address containing "baidu" opens
 * YlPaySuccessActivity, finishes this screen and calls exitYlPay; any other address is loaded into
 * the same view. The back button only calls exitYlPay.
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

import com.project.duolian.BaseActivity;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;

public class YlPayResultActivity extends BaseActivity {

    private ImageButton leftButton;
    private TextView tv_title;
    private WebView mContentWebView;
    private String content,channelCode,name;
    private ProgressBar pbProgress;



    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);
        Log.i(TAG, "initLayout: ");
    }

    @Override
    public void initView() {
        content =getIntent().getExtras().getString("content");
        name =getIntent().getExtras().getString("name");
        channelCode =getIntent().getExtras().getString("channelCode");

        tv_title = (TextView) this.findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        pbProgress.setProgress(0);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button calls exitYlPay on the application's Yl activity group. This
                // screen joined that group in initLayout.
                BaseApplication.getInstance().exitYlPay();

            }
        });

        tv_title.setText(name);
        mContentWebView = (WebView) this.findViewById(R.id.contract_content);
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        mContentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Log.d("11111111111111", "urls  " + content);
        mContentWebView.loadUrl(content);
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        // Starts at 68 percent scale. Wide viewport and overview mode further down fit the page to
        // the screen width.
        mContentWebView.setInitialScale(68);
        mContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentWebView.setEnabled(true);
        mContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mContentWebView.setDrawingCacheEnabled(true);
        mContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mContentWebView.setAlwaysDrawnWithCacheEnabled(true);
        mContentWebView.getSettings().setSupportZoom(true);
        mContentWebView.getSettings().setBuiltInZoomControls(true);
        mContentWebView.getSettings().setUseWideViewPort(true); //关键点
        mContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentWebView.getSettings().setLoadWithOverviewMode(true);

        // This plain client is replaced further down by the one that updates the progress bar.
        mContentWebView.setWebChromeClient(new WebChromeClient());
        mContentWebView.getSettings().setSupportZoom(true);
        // 拦截页面跳转，地址含 baidu 时进入支付成功页
        mContentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("url***********",""+url);
                // An address containing "baidu" counts as payment success.
                if (url.contains("baidu")) {
                    Intent intent = new Intent(YlPayResultActivity.this,YlPaySuccessActivity.class);
                    startActivity(intent);
                    finish();
                    BaseApplication.getInstance().exitYlPay();
                }else{
                    view.loadUrl(url);
                }

                // Returning true always stops the WebView's own handling, which is why every other
                // address is loaded explicitly with loadUrl.
                return true;
            }
        });


        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 hides the bar, and nothing makes it visible again for later page
                // loads.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pbProgress.setProgress(newProgress);//设置进度值

                }
                super.onProgressChanged(view, newProgress);

            }

        });




    }




}
