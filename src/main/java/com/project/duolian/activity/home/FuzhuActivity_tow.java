/*
 * Home screen that refreshes three pieces of server data each time it resumes and routes taps on
 * its entry tiles to other screens. onResume reads the stored merchant id, then sends three
 * token-authenticated POSTs: user info, notice text and banners. The user-info reply is cached
 * field by field in preferences, picks the standard or agent layout from merType, and sets the
 * unread badge. The notice reply fills mAdvertisements and posts HOME_AD_RESULT to mHandler, which
 * joins the notices into the marquee. The banner reply fills mBannerList and feeds the
 * TagViewPager either remote images or two built-in drawables. Most click targets first check the
 * cached authentication status, and the credit-card tile reads if_type, which the layout choice
 * sets.
 */
package com.project.duolian.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.autoscroll.TagViewPager;
import com.evtevia.view.bean.GetBanner;
import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.jyjl.TransactActivity;
import com.project.duolian.activity.home.mess.MsgListActivity;
import com.project.duolian.activity.home.qianbao.WalletActivity;
import com.project.duolian.activity.home.shouyi.EarningsActivity;
import com.project.duolian.activity.home.up.MakeMoneyActivity;
import com.project.duolian.activity.home.web.XYKtActivity;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.ImageLoadOptions;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 *
 */
public class FuzhuActivity_tow extends BaseActivity implements View.OnClickListener {
    /**
     * Icon swapped according to merType in the user-info reply.
     */
    private ImageView sy_iocn;//标准  VIP
    private ImageView rightButton;
    /**
     * sy_mImage_dlsy and mText_fz are rewritten by showType_24 or showType_5. Whatever text
     * mText_fz holds is passed to EarningsActivity as the "name" extra.
     */
    private ImageView sy_mImage_dlsy;
    /**
     * Visible in the standard layout and hidden in the agent layout.
     */
    private ImageView mImage_lock;
    private ImageView mIma_upgrade;

    /**
     * Badge container shown only when the cached unread count is neither empty nor "0". tv_nums
     * inside it shows the count, capped at 99.
     */
    private RelativeLayout rel_unread;
    /**
     * Marquee text written by mHandler. Tapping it opens a dialog with the first notice.
     */
    private TextView tv_notice;
    private TextView tv_nums;

    private TextView mText_fz;
    private LinearLayout sy_mLine_skjy;
    private LinearLayout sy_mLine_qbzh;
    private LinearLayout sy_mLine_fljb;
    private LinearLayout sy_mLine_sy;
    private TagViewPager viewPager;
    private RelativeLayout sy_mLine_yjdh;
    private LinearLayout line_xyk;//信用卡推广
    private LinearLayout line_jieqian;//借钱推广

    /**
     * Notices from the last notice reply. The list is cleared when a reply arrives, and mHandler
     * pads it with two fallback lines when it is empty. The marquee and the notice tap both read
     * it.
     */
    private ArrayList<String> mAdvertisements = new ArrayList<>();
    /**
     * Banners from the last successful banner reply. In remote mode, pager positions index
     * straight into this list.
     */
    private ArrayList<GetBanner> mBannerList = new ArrayList<>();

    /**
     * Message code posted by setGD_text and handled by mHandler.
     */
    private final int HOME_AD_RESULT = 1;  //广告结果


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_fz_tow);
    }

    /**
     * Binds every view, sends the tiles' clicks to onClick and sizes the banner pager to the
     * screen.
     */
    @Override
    public void initView() {
        sy_iocn = (ImageView) findViewById(R.id.sy_iocn);
        rightButton = (ImageView) findViewById(R.id.rightButton);
        sy_mImage_dlsy = (ImageView) findViewById(R.id.sy_mImage_dlsy);
        mImage_lock = (ImageView) findViewById(R.id.mImage_lock);
        mIma_upgrade = (ImageView) findViewById(R.id.mIma_upgrade);
        rel_unread = (RelativeLayout) findViewById(R.id.rel_unread);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_nums = (TextView) findViewById(R.id.tv_nums);
        mText_fz = (TextView) findViewById(R.id.mText_fz);
        sy_mLine_skjy = (LinearLayout) findViewById(R.id.sy_mLine_skjy);
        sy_mLine_qbzh = (LinearLayout) findViewById(R.id.sy_mLine_qbzh);
        sy_mLine_fljb = (LinearLayout) findViewById(R.id.sy_mLine_fljb);
        sy_mLine_sy = (LinearLayout) findViewById(R.id.sy_mLine_sy);
        viewPager = (TagViewPager) findViewById(R.id.myviewpager);
        sy_mLine_yjdh = (RelativeLayout) findViewById(R.id.sy_mLine_yjdh);
        line_xyk = (LinearLayout) findViewById(R.id.line_xyk);
        line_jieqian = (LinearLayout) findViewById(R.id.line_jieqian);


        sy_mLine_yjdh.setOnClickListener(this);
        line_xyk.setOnClickListener(this);
        line_jieqian.setOnClickListener(this);
        sy_mLine_skjy.setOnClickListener(this);
        sy_mLine_qbzh.setOnClickListener(this);
        sy_mLine_fljb.setOnClickListener(this);
        sy_mLine_sy.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tv_notice.setOnClickListener(this);

        //动态设置ViewPager的高度
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Full screen width, with height = width * 195 / 500. For example, 1080 px gives 210600 /
        // 500 = 421 after integer division. Multiplying before dividing keeps that precision.
        bannerParams.width = Utils.getScreenWidth(getActivity());
        bannerParams.height = Utils.getScreenWidth(getActivity()) * 195 / 500;
        viewPager.setLayoutParams(bannerParams);
        viewPager.init(R.drawable.indicator_focused, R.drawable.indicator, 10, 5, 2, 20);
        viewPager.setAutoNext(true, 4000);

        // Pager-level listener that only logs. Banner navigation is handled by the per-image
        // listeners set in setGD_banner.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: " + viewPager.getPosition());
                Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getName());
                Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getActionUrl());

            }
        });
    }


    /**
     * Fallback pages used whenever the banner reply is missing, empty, unsuccessful or fails. Its
     * length sets the page count in that mode.
     */
    private int[] banners = {R.drawable.banner3, R.drawable.banner4};

    /**
     * Runs on every return to this screen, so the cached status, badge, notices and banners are
     * refreshed each time. merId is read first because all three requests send it. JSONException
     * can only come from building the request parameters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
            sendUserInfoRequest();
            getUser_text();
            getBanner();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Read fresh on every tap from preferences, which sendUserInfoRequest overwrites. "-1"
        // opens the authentication dialog, "2" shows an in-progress toast, and any other value
        // lets the action go ahead.
        String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);//认证状态
        switch (view.getId()) {

            case R.id.rightButton:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    startActivity(new Intent(getActivity(), MsgListActivity.class));//消息
                }
                break;
            // The wallet needs authentication to have passed and a settlement status other than
            // "0"; with "0", the bind-card dialog is shown instead.
            case R.id.sy_mLine_qbzh:// 我的钱包
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    String type = PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS);
                    if (type.equals("0")) {//未绑卡
                        AuthUtils.showBindcardDialog(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), WalletActivity.class));
                    }
                }
                break;
            case R.id.sy_mLine_skjy: // 收款交易
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    startActivity(new Intent(getActivity(), TransactActivity.class));
                }
                break;
            case R.id.sy_mLine_sy: //收益

                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    // Passes the label currently shown, which is either "我的收益" or "代理收益" depending
                    // on the last layout applied.
                    Intent mIntent = new Intent(getActivity(), EarningsActivity.class);
                    mIntent.putExtra("name", mText_fz.getText().toString());
                    startActivity(mIntent);
                }
                break;
            case R.id.sy_mLine_fljb: //我要创业
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    startActivity(new Intent(getActivity(), MakeMoneyActivity.class));
                }
                break;
            case R.id.line_xyk://信用卡推广
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                    intentline_xyk.putExtra("text", getResources().getString(R.string.app_bank));
                    // if_type 1 (agent layout, set by showType_5) sends url_bank2; otherwise
                    // url_bank is sent. if_type stays 0 until a user-info reply picks the agent
                    // layout.
                    if (if_type == 1) {
                        intentline_xyk.putExtra("content", url_bank2);
                    } else {
                        intentline_xyk.putExtra("content", url_bank);
                    }
                    startActivity(intentline_xyk);
                }
                break;
            case R.id.tv_notice:
                // The dialog shows only the first notice line, while the marquee shows all of them
                // joined. Until the notice reply has filled the list, a tap shows nothing.
                if (mAdvertisements.size() > 0) {
                    AuthUtils.showDialogNotice(getActivity(), "钱袋快报", mAdvertisements.get(0));
                }
                break;
            // Unlike the other tiles, this one opens its screen without checking authentication
            // status.
            case R.id.line_jieqian: //借钱
                startActivity(new Intent(getActivity(), CustomerActivity.class));

                break;
            // Once authenticated, this tile only shows a placeholder dialog.
            case R.id.sy_mLine_yjdh: //一键贷还
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "认证中");
                } else {
                    AuthUtils.showDialogUp(getActivity(), "正在完善中");
                }
                break;
        }
    }


    //显示个人信息数据
    public void sendUserInfoRequest() throws JSONException {
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                Map<String, Object> mapdata = parseJsonMap(response);
                // Only respCode "000" counts as success. Any other reply just dismisses the
                // dialog, leaving the cache and layout unchanged.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    //保存用户信息
                    if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {//手机号码

                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                    }

                    if (mapdata.containsKey("loanType") && mapdata.get("loanType") != null) {//贷款类型
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.LOANTYPE, mapdata.get("loanType").toString());

                    }
                    if (mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType") != null) {//是否补充信息
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());

                    }

                    if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {//银行名称
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());

                    }
                    if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {//是否通道商
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());

                    }
                    if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {//卡号
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());

                    }

                    if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {//认证状态 -1未认证 2认证中
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());

                    }
                    // When the reply lacks creditType, the field falls back to "0" but the stored
                    // preference keeps its previous value.
                    if (mapdata.containsKey("creditType") && mapdata.get("creditType") != null) {//借钱认证状态
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITTYPE, mapdata.get("creditType").toString());
                        creditType = mapdata.get("creditType").toString();
                    } else {
                        creditType = "0";
                    }
                    if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {//商户编号
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());

                    }
                    if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {//结算状态
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());

                    }
                    if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {//当月支出
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());

                    }
                    if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {//用户类型
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                    }
                    if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {//当月收入
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());

                    }
                    if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {//可用余额
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                    }
                    if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {//开通日期
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                    }
                    if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {//是否设置交易密码
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                    }
                    if (mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null) {//用户头像
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                    }
                    if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {//真实姓名
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                    }
                    if (mapdata.containsKey("merchantName") && mapdata.get("merchantName") != null) {//商户名称
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
                    }
                    if (mapdata.containsKey("avlPoint") && mapdata.get("avlPoint") != null) {//可用积分
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
                    }
                    if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {//商户类型
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                    }
                    if (mapdata.containsKey("unReadedNum") && mapdata.get("unReadedNum") != null) {//未读消息数
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.UNREADEDNUM, mapdata.get("unReadedNum").toString());
                    }

                    //标识信息

                    String types = String.valueOf(mapdata.get("merType"));
                    // merType picks the layout: "24", "23" and "21" use the standard layout
                    // (if_type 0), while "22", "5" and "4" use the agent layout (if_type 1). Any
                    // other value, or none ("null"), leaves the icon, label and if_type as they were.
                    if (types.equals("24")) {
                        sy_iocn.setImageResource(R.drawable.img_type_24);
                        showType_24();
                    } else if (types.equals("23") || types.equals("21")) {
                        sy_iocn.setImageResource(R.drawable.img_type_23);
                        showType_24();
                    } else if (types.equals("22") || types.equals("5")) {
                        sy_iocn.setImageResource(R.drawable.img_type_22);
                        showType_5();
                    } else if (types.equals("4")) {
                        sy_iocn.setImageResource(R.drawable.img_type_4);
                        showType_5();
                    }

                    //检查消息
                    String str_unread = PreferencesUtils.getString(getActivity(), PreferencesUtils.UNREADEDNUM);
                    if (str_unread.equals("") || str_unread.equals("0")) {
                        rel_unread.setVisibility(View.GONE);
                        // The message icon's top margin depends on the badge: 0 when the badge is
                        // hidden, 10 when it is shown. LayoutParams margins are in pixels.
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
                        rlp.topMargin = 0;
                        rightButton.setLayoutParams(rlp);
                    } else {
                        rel_unread.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
                        rlp.topMargin = 10;
                        rightButton.setLayoutParams(rlp);
                        try {
                            // intValue drops any fraction. For example, "120" displays as "99",
                            // while "7" is shown as the raw string "7". A non-numeric value throws
                            // and is swallowed, so the badge stays visible and tv_nums keeps its
                            // old text.
                            BigDecimal count = new BigDecimal(str_unread);
                            if (count.intValue() > 99) {
                                tv_nums.setText("99");
                            } else {
                                tv_nums.setText(str_unread);
                            }
                        } catch (Exception e) {
                        }
                    }
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));//请求出错
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Standard layout: if_type 0 makes the credit-card tile send url_bank, and the lock icon is
     * shown.
     */
    public void showType_24() {
        if_type = 0;
        sy_mImage_dlsy.setImageResource(R.drawable.sy_wdsy);
        mText_fz.setText("我的收益");
        mImage_lock.setVisibility(View.VISIBLE);
    }

    /**
     * Agent layout: if_type 1 makes the credit-card tile send url_bank2, and the lock icon is
     * hidden.
     */
    public void showType_5() {
        if_type = 1;
        sy_mImage_dlsy.setImageResource(R.drawable.sy_dlsy);
        mText_fz.setText("代理收益");
        mImage_lock.setVisibility(View.GONE);
    }


    /**
     * Posts merId with type "1". Whatever the respCode, mAdvertisements is cleared before the
     * check. On "000", each channelInfo entry contributes its text1. The error path skips the
     * clear and keeps the previous notices. Both paths end in setGD_text, so the marquee is always
     * redrawn.
     */
    public void getUser_text() throws JSONException {
        String url = UrlConstants.getTextList();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("type", "1");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                Map<String, Object> mapdata = parseJsonMap(response);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                mAdvertisements.clear();
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("channelInfo");
                    if (mapdatas.size() > 0) {
                        for (Map<String, Object> entry : mapdatas) {
                            mAdvertisements.add(entry.get("text1").toString());
                        }
                    }
                }
                setGD_text();
            }

            @Override
            public void onErrorResponse() {
                setGD_text();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * Routes the marquee update through mHandler. That Handler was created without a Looper
     * argument while the activity was being constructed, so it runs on the constructing thread's
     * looper.
     */
    private void setGD_text() {
        mHandler.sendEmptyMessage(HOME_AD_RESULT);
    }


    private String TAG = "首页 ";

    /**
     * Posts merId. When respCode is "000" and the banners list is non-empty, each entry becomes a
     * GetBanner built from imgUrl, actionUrl and name, and remote mode is chosen. Every other
     * outcome, including a network error, picks the built-in fallback pages. The list is cleared
     * on any reply but not on error.
     */
    public void getBanner() throws JSONException {
        String url = UrlConstants.getBannerInfoData();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                Map<String, Object> mapdata = parseJsonMap(response);
                Log.i(TAG, "getBanner onResponse: " + mapdata.toString());
                mBannerList.clear();
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("banners");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> entry : mapdatas) {
                                GetBanner mGetBanner = new GetBanner(entry.get("imgUrl").toString(),
                                        entry.get("actionUrl").toString(),
                                        entry.get("name").toString());
                                mBannerList.add(mGetBanner);
                            }
                            Log.i(TAG, "onResponse: mBannerList " + mBannerList.toString());
                            setGD_banner(0);
                        } else {
                            setGD_banner(1);
                        }
                    } else {
                        setGD_banner(1);
                    }
                } else {
                    setGD_banner(1);
                }
            }

            @Override
            public void onErrorResponse() {
                setGD_banner(1);
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * ifshow 0 selects remote banners; any other value selects the built-in drawables. In both
     * modes the view factory is installed before setAdapter gives the page count. Each getView
     * adds its new ImageView to the container itself and then returns it.
     */
    private void setGD_banner(int ifshow) {
        if (ifshow == 0) {
            viewPager.setOnGetView(new TagViewPager.OnGetView() {
                @Override
                public View getView(ViewGroup container, final int position) {
                    ImageView iv = new ImageView(getActivity());
                    // The image address is UrlConstants.SERVER_IP + "/getImage/" + imgUrl. For
                    // example, imgUrl "a.png" loads SERVER_IP/getImage/a.png. Universal Image
                    // Loader fetches it asynchronously using the shared options.
                    ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" +
                            mBannerList.get(position).getImgUrl(), iv, ImageLoadOptions
                            .getOptions());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The tap picks the banner from viewPager.getPosition() rather than the
                    // captured position. It opens XYKtActivity with the banner's actionUrl as
                    // "content" and its name as "text", the same extras the credit-card tile uses.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick: " + viewPager.getPosition());
                            Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getName());
                            Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getActionUrl());
                            Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                            intentline_xyk.putExtra("content", mBannerList.get(viewPager.getPosition()).getActionUrl());
                            intentline_xyk.putExtra("text", mBannerList.get(viewPager.getPosition()).getName());
                            startActivity(intentline_xyk);

                        }
                    });
                    container.addView(iv);
                    return iv;
                }
            });
            viewPager.setAdapter(mBannerList.size());
        } else {
            viewPager.setOnGetView(new TagViewPager.OnGetView() {
                @Override
                public View getView(ViewGroup container, int position) {
                    ImageView iv = new ImageView(getActivity());
                    // Position indexes the drawable array directly. The adapter count is
                    // banners.length, which is 2.
                    iv.setImageResource(banners[position]);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    container.addView(iv);
                    return iv;
                }
            });
            viewPager.setAdapter(banners.length);
        }
    }


    /**
     * Handles only HOME_AD_RESULT and rebuilds the marquee from mAdvertisements.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOME_AD_RESULT:
                    // The fallback lines are added to the list itself, so a later tap on the
                    // notice shows the first of them.
                    if (mAdvertisements.size() < 1) {//广告
                        mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                        mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                    }
                    String text = "";
                    // Each notice gets trailing spaces to separate it from the next as it scrolls.
                    // For example, "A" and "B" become "A" + 11 spaces + "B" + 11 spaces.
                    for (int i = 0; i < mAdvertisements.size(); i++) {
                        text += mAdvertisements.get(i) + "           ";
                    }
                    Log.i(TAG, "handleMessage: text " + text);
                    tv_notice.setText(text);

                    // The view must be focusable for its marquee to scroll. A repeat limit of -1
                    // makes the marquee repeat indefinitely.
                    tv_notice.setFocusable(true);
                    tv_notice.setMarqueeRepeatLimit(-1);

                    break;
            }
        }
    };

    /**
     * 0 means the standard layout and 1 the agent layout. Only showType_24 and showType_5 write
     * it, and only the credit-card tile reads it.
     */
    private int if_type = 0;//界面切换
    //信用卡网络地址
    private String url_bank = "http://travel.example/bank/bank.html";
    /**
     * Alternative address sent instead of url_bank when if_type is 1.
     */
    private String url_bank2 = "http://travel.example/bank/bank_super.html";
    private String url_bx = "http://cards.example/bxcard/zs/ff.html?channel=ff";

    /**
     * Set from the user-info reply, defaulting to "0" when the reply lacks creditType.
     */
    private String creditType = "0";//借钱
    private String url_jieqian = "https://api.lending.example/h5/carefreeFinance/index.html?source=1120&userid=";
    /**
     * onResume replaces this with the stored merchant id before any request is sent.
     */
    private String merId = "2";


}
