/*
 * Drives the home screen: every time the screen resumes, it sends three separate
 * token-authenticated requests, one each for the merchant profile, the scrolling notice text and
 * the banner carousel. The profile response is copied field by field into PreferencesUtils. It
 * also sets creditType and, through merType, sets if_type and the labels of two shortcut tiles.
 * onClick later reads those fields and the stored authentication status to decide which screen to
 * open. The notice response fills mAdvertisements and is drawn through mHandler, while the banner
 * response fills mBannerList and chooses between server images and the bundled drawables.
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
import android.widget.Toast;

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
import com.project.duolian.activity.home.up.Cwhhr_Activity;
import com.project.duolian.activity.home.up.FlbActivity;
import com.project.duolian.activity.home.web.XYKtActivity;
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
 * 主页面
 */
public class FuzhuActivity extends BaseActivity implements View.OnClickListener {
    private ImageView sy_iocn;
    private ImageView rightButton;
    private ImageView sy_mImage_dlsy;
    private ImageView mIma_upgrade;
    private TextView tv_notice;
    private RelativeLayout rel_unread;
    private TextView tv_nums;
    private TextView mText_fz;
    private LinearLayout sy_mLine_skjy;
    private LinearLayout sy_mLine_qbzh;
    private LinearLayout sy_mLine_fljb;
    private LinearLayout sy_mLine_sy;
    /**
     * Notice texts from the latest notice response. Each response clears it, and the handler fills
     * it with two fixed entries when it is empty. Its first entry is the text shown when the
     * notice is tapped.
     */
    private ArrayList<String> mAdvertisements = new ArrayList<String>();
    /**
     * Banners from the latest banner response, in server order. The carousel page index from
     * viewPager.getPosition() indexes straight into this list, so the list must stay in step with
     * the page count passed to setAdapter in setGD_banner.
     */
    private ArrayList<GetBanner> mBannerList = new ArrayList<GetBanner>();
    /**
     * Message code that mHandler treats as a request to redraw the notice text; other codes are
     * ignored.
     */
    private final int HOME_AD_RESULT = 1;
    private TagViewPager viewPager;
    /**
     * Bundled fallback carousel images. Their count becomes the page count whenever server banners
     * cannot be used.
     */
    private int[] banners = new int[]{
            R.drawable.banner3,
            R.drawable.banner4,
    };
    private String TAG = "首页 ";
    private LinearLayout line_xyk;
    private LinearLayout line_tie;
    /**
     * Pages passed to XYKtActivity as its content extra: url for the card tile, url_huan for its
     * repayment variant, tieurl for the limit tile, and url_bx for the upgrade image in the
     * if_type 1 layout.
     */
    private String url = "http://portal.example/bank/bank.html";
    private String url_huan = "http://repay.example";
    private String tieurl = "http://portal.example/bank/raiseList.html";
    private String url_bx = "http://insurance.example/bxcard/zs/ff.html?channel=ff";
    /**
     * Only showType_24 (sets 0) and showType_5 (sets 1) change this, so it stays 0 until a profile
     * response with a matched merType arrives. onClick branches on it for the card, limit and
     * upgrade actions.
     */
    private int if_type = 0; // 0 前台；1 代理；
    /**
     * Taken from the profile response, or reset to "0" when the field is absent. Only "0" is ever
     * tested, so any other value selects the repayment and more variants when if_type is 1.
     */
    private String creditType = "0";
    private TextView mText_xyk;
    private TextView mText_tie;
    private ImageView mImage_xyk;
    private ImageView mImage_tie;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_fz);
    }

    @Override
    public void initView() {
        sy_iocn = (ImageView) findViewById(R.id.sy_iocn);
        rightButton = (ImageView) findViewById(R.id.rightButton);
        sy_mImage_dlsy = (ImageView) findViewById(R.id.sy_mImage_dlsy);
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
        line_xyk = (LinearLayout) findViewById(R.id.line_xyk);
        line_tie = (LinearLayout) findViewById(R.id.line_tie);
        mText_xyk = (TextView) findViewById(R.id.mText_xyk);
        mText_tie = (TextView) findViewById(R.id.mText_tie);
        mImage_xyk = (ImageView) findViewById(R.id.mImage_xyk);
        mImage_tie = (ImageView) findViewById(R.id.mImage_tie);
        // The activity handles taps for all of these views itself, and onClick dispatches them by
        // view id.
        line_xyk.setOnClickListener(this);
        line_tie.setOnClickListener(this);
        mIma_upgrade.setOnClickListener(this);
        sy_mLine_skjy.setOnClickListener(this);
        sy_mLine_qbzh.setOnClickListener(this);
        sy_mLine_fljb.setOnClickListener(this);
        sy_mLine_sy.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
        // Sizes the carousel to the full screen width at a 500:195 ratio. On a 1080-pixel-wide
        // screen the height is 1080 * 195 / 500 = 421 after integer division. The cast assumes the
        // pager sits in a LinearLayout.
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        bannerParams.width = Utils.getScreenWidth(this);
        bannerParams.height = Utils.getScreenWidth(this) * 195 / 500;
        viewPager.setLayoutParams(bannerParams);
        viewPager.init(R.drawable.indicator_focused, R.drawable.indicator,
                10, 5, 2, 20);
        // Pages advance on their own every 4000 ms.
        viewPager.setAutoNext(true, 4000);
        // This listener only logs the current banner. Opening a banner is handled by the per-page
        // listeners that setGD_banner installs on server images.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: " + viewPager.getPosition());
                Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getName());
                Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getActionUrl());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so status changed elsewhere, such as authentication
        // or settlement, is refreshed. The three requests are asynchronous and their callbacks can
        // finish in any order. A JSONException while building one request body skips the requests
        // after it in this call.
        try {
            sendUserInfoRequest();
            getUser_text();
            getBanner();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Status as last stored by sendUserInfoRequest. The gated buttons below all treat it the
        // same way: "-1" opens the authentication dialog, "2" shows a toast, and any other value
        // lets the action go ahead.
        String authState = PreferencesUtils.getString(this, PreferencesUtils.AUTHENTICATIONSTATUS);
        switch (v.getId()) {
            case R.id.rightButton:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, MsgListActivity.class));
                }
                break;
            case R.id.sy_mLine_qbzh:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    // The wallet also checks the stored settlement status. When it is "0", the
                    // bind-card dialog is shown instead of opening the wallet.
                    if (PreferencesUtils.getString(this, PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(this);
                    } else {
                        startActivity(new Intent(this, WalletActivity.class));
                    }
                }
                break;
            case R.id.sy_mLine_skjy:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, TransactActivity.class));
                }
                break;
            case R.id.sy_mLine_sy:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent(getActivity(), EarningsActivity.class);
                    // Passes the tile's current label, as set by showType_24 or showType_5, so the
                    // earnings screen receives the same text the user sees.
                    mIntent.putExtra("name", mText_fz.getText().toString());
                    startActivity(mIntent);
                }
                break;
            case R.id.sy_mLine_fljb:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), FlbActivity.class));
                }
                break;
            // Not gated on authentication. Only if_type 1 with a creditType other than "0" opens
            // the repayment page; every other combination opens the card page. This matches the
            // labels showType_5 and showType_24 put on this tile.
            case R.id.line_xyk://一键办卡,一键还款
                if (if_type == 1) {//是否是代理（销售）
                    if (creditType.equals("0")) {//一键办卡
                        Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                        intentline_xyk.putExtra("content", url);
                        intentline_xyk.putExtra("text", "一键办卡");
                        startActivity(intentline_xyk);
                    } else {
                        Intent intentline_xyk;//是一键还款
                        intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                        intentline_xyk.putExtra("content", url_huan);
                        intentline_xyk.putExtra("text", "一键还款");
                        startActivity(intentline_xyk);
                    }
                } else {//前台，（没有代理）
                    Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);//一键办卡
                    intentline_xyk.putExtra("content", url);
                    intentline_xyk.putExtra("text", "一键办卡");
                    startActivity(intentline_xyk);
                }
                break;
            // Same split as the card tile. Only if_type 1 with a creditType other than "0" opens
            // MoreActivity; otherwise the limit page opens in XYKtActivity.
            case R.id.line_tie://一键提额、更多
                if (if_type == 1) {
                    if (creditType.equals("0")) {//一键提额
                        Intent intentline_tie = new Intent(getActivity(), XYKtActivity.class);
                        intentline_tie.putExtra("content", tieurl);
                        intentline_tie.putExtra("text", "一键提额");
                        startActivity(intentline_tie);
                    } else {
                        startActivity(new Intent(getActivity(), MoreActivity.class));//更多
                    }
                } else {
                    Intent intentline_tie = new Intent(getActivity(), XYKtActivity.class);
                    intentline_tie.putExtra("content", tieurl);
                    intentline_tie.putExtra("text", "一键提额");
                    startActivity(intentline_tie);
                }
                break;
            // After the authentication check, if_type 1 opens the insurance page in XYKtActivity
            // and if_type 0 opens Cwhhr_Activity, matching the two images the layout methods set
            // on this view.
            case R.id.mIma_upgrade:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    if (if_type == 1) {
                        Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                        intentline_xyk.putExtra("content", url_bx);
                        intentline_xyk.putExtra("text", "免费赠险");
                        startActivity(intentline_xyk);
                    } else {
                        startActivity(new Intent(getActivity(), Cwhhr_Activity.class));
                    }
                }
                break;
            case R.id.tv_notice:
                // Only the first notice text is shown in the dialog. Until a notice response or
                // error has been handled the list can be empty, and then the tap does nothing.
                if (mAdvertisements.size() > 0) {
                    AuthUtils.showDialogNotice(getActivity(), "钱袋快报", mAdvertisements.get(0));
                }
                break;
        }
    }

    /**
     * 获取商户基本信息
     *
     * @throws JSONException
     */
    public void sendUserInfoRequest() throws JSONException {
        // The loading dialog is created on the first resume and reused afterwards. Both the
        // response and the error callbacks dismiss it.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        // The body carries the stored merchant id and a fixed platform marker. The stored token is
        // passed separately to postToken.
        localAjaxParams.put("merId",
                PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only a respCode of "000" changes anything. Any other code, or a missing one,
                // just closes the dialog, keeping the previously stored values and the current
                // layout.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Each field is copied to preferences only when it is present and
                        // non-null, so a field missing from one response keeps the value stored by
                        // an earlier one.
                        if (mapdata.containsKey("phone")) {
                            if (mapdata.get("phone") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.PHONE,
                                        mapdata.get("phone").toString());
                            }
                        }
                        if (mapdata.containsKey("merchantPerfectingType")) {
                            if (mapdata.get("merchantPerfectingType") != null) {
                                PreferencesUtils
                                        .putString(FuzhuActivity.this.getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE,
                                                mapdata.get("merchantPerfectingType").toString());
                            }
                        }
                        if (mapdata.containsKey("bankName")) {
                            if (mapdata.get("bankName") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.BANKNAME,
                                        mapdata.get("bankName").toString());
                            }
                        }
                        if (mapdata.containsKey("isChnl")) {
                            if (mapdata.get("isChnl") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.ISCHNL,
                                        mapdata.get("isChnl").toString());
                            }
                        }
                        if (mapdata.containsKey("cardNo")) {
                            if (mapdata.get("cardNo") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.CARDNO,
                                        mapdata.get("cardNo").toString());
                            }
                        }
                        if (mapdata.containsKey("authenticationStatus")) {
                            if (mapdata.get("authenticationStatus") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.AUTHENTICATIONSTATUS,
                                        mapdata.get("authenticationStatus").toString());
                            }
                        }
                        // Unlike the other fields, creditType also updates the in-memory field and
                        // falls back to "0" when missing. This must happen before the merType
                        // branch below, because showType_5 reads creditType to pick its tile
                        // labels.
                        if (mapdata.containsKey("creditType") && mapdata.get("creditType") != null) {
                            PreferencesUtils.putString(FuzhuActivity.this,
                                    PreferencesUtils.CREDITTYPE,
                                    mapdata.get("creditType").toString());
                            creditType = mapdata.get("creditType").toString();
                        } else {
                            creditType = "0";
                        }
                        if (mapdata.containsKey("merCode")) {
                            if (mapdata.get("merCode") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.MERCODE,
                                        mapdata.get("merCode").toString());
                            }
                        }
                        if (mapdata.containsKey("settlementStatus")) {
                            if (mapdata.get("settlementStatus") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.SETTLEMENTSTATUS,
                                        mapdata.get("settlementStatus").toString());
                            }
                        }
                        if (mapdata.containsKey("perMonthOutAmt")) {
                            if (mapdata.get("perMonthOutAmt") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.PERMONTHOUTAMT,
                                        mapdata.get("perMonthOutAmt").toString());
                            }
                        }
                        if (mapdata.containsKey("merType")) {
                            if (mapdata.get("merType") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.MERTYPE,
                                        mapdata.get("merType").toString());
                            }
                        }
                        if (mapdata.containsKey("perMonthInAmt")) {
                            if (mapdata.get("perMonthInAmt") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.PERMONTHINAMT,
                                        mapdata.get("perMonthInAmt").toString());
                            }
                        }
                        if (mapdata.containsKey("avlAmt")) {
                            if (mapdata.get("avlAmt") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.AVLAMT,
                                        mapdata.get("avlAmt").toString());
                            }
                        }
                        if (mapdata.containsKey("openDate")) {
                            if (mapdata.get("openDate") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.OPENDATE,
                                        mapdata.get("openDate").toString());
                            }
                        }
                        if (mapdata.containsKey("isSetTransPwd")) {
                            if (mapdata.get("isSetTransPwd") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.ISSETTRANSPWD,
                                        mapdata.get("isSetTransPwd").toString());
                            }
                        }
                        if (mapdata.containsKey("iconPath")) {
                            if (mapdata.get("iconPath") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.ICONPATH,
                                        mapdata.get("iconPath").toString());
                            }
                        }
                        if (mapdata.containsKey("realName")) {
                            if (mapdata.get("realName") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.REALNAME,
                                        mapdata.get("realName").toString());
                            }
                        }
                        if (mapdata.containsKey("merchantName")) {
                            if (mapdata.get("merchantName") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.MERCHANTNAME,
                                        mapdata.get("merchantName").toString());
                            }
                        }
                        if (mapdata.containsKey("avlPoint")) {
                            if (mapdata.get("avlPoint") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this, PreferencesUtils.AVLPOINT,
                                        mapdata.get("avlPoint").toString());
                            }
                        }
                        if (mapdata.containsKey("merchantType")) {
                            if (mapdata.get("merchantType") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.MERCHANTTYPE,
                                        mapdata.get("merchantType").toString());
                            }
                        }
                        if (mapdata.containsKey("unReadedNum")) {
                            if (mapdata.get("unReadedNum") != null) {
                                PreferencesUtils.putString(FuzhuActivity.this,
                                        PreferencesUtils.UNREADEDNUM,
                                        mapdata.get("unReadedNum").toString());
                            }
                        }
                        // String.valueOf turns a missing merType into "null". That matches no
                        // branch, so the icon, if_type and labels stay as they were. "24", "23"
                        // and "21" lead to showType_24, while "22", "5" and "4" lead to
                        // showType_5, each with its own icon.
                        String types = String.valueOf(mapdata.get("merType"));//merType
                        if (types.equals("24")) {//前台
                            sy_iocn.setImageResource(R.drawable.img_type_24);
                            showType_24();
                        } else if (types.equals("23") || types.equals("21")) {//前台
                            sy_iocn.setImageResource(R.drawable.img_type_23);
                            showType_24();
                        } else if (types.equals("22") || types.equals("5")) {
                            sy_iocn.setImageResource(R.drawable.img_type_22);
                            showType_5();
                        } else if (types.equals("4")) {
                            sy_iocn.setImageResource(R.drawable.img_type_4);
                            showType_5();
                        }
                        // The count is read back from preferences rather than from the response.
                        // When a response omits unReadedNum, the badge shows the last stored
                        // count.
                        String str_unread = PreferencesUtils.getString(FuzhuActivity.this, PreferencesUtils.UNREADEDNUM);
                        if (!str_unread.equals("") && !str_unread.equals("0")) {
                            rel_unread.setVisibility(View.VISIBLE);
                            // While the badge is visible the message button gets a top margin of
                            // 10 pixels, and it goes back to 0 when the badge is hidden. The cast
                            // assumes a RelativeLayout parent.
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
                            rlp.topMargin = 10;
                            rightButton.setLayoutParams(rlp);
                            try {
                                // Counts above 99 are capped: "150" gives intValue 150 and the
                                // badge shows "99", while "7" is shown as it is. BigDecimal
                                // accepts decimal text, so "3.5" has intValue 3 and is shown
                                // unchanged.
                                BigDecimal count = new BigDecimal(str_unread);
                                if (count.intValue() > 99) {
                                    tv_nums.setText("99");
                                } else {
                                    tv_nums.setText(str_unread);
                                }
                            } catch (Exception e) {
                                // a non-numeric count leaves the badge text unchanged
                            }
                        } else {
                            rel_unread.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
                            rlp.topMargin = 0;
                            rightButton.setLayoutParams(rlp);
                        }
                        progressDialog.dismiss();
                    }
                }
                // Reached on every response path, so a non-success or missing code still closes
                // the loading dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // On a network error the stored profile and current layout stay as they were. Only
                // the dialog closes and a generic error toast appears.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * Layout used for merType 24, 23 and 21. It sets if_type to 0, and the card and limit tiles
     * always show their first variants whatever creditType holds.
     */
    public void showType_24() {//前台
        if_type = 0;
        sy_mImage_dlsy.setImageResource(R.drawable.sy_wdsy);
        mText_fz.setText("我的收益");
        mIma_upgrade.setImageResource(R.drawable.sy_cwhhe);

        mImage_xyk.setImageResource(R.drawable.icon_fzitem6);
        mText_xyk.setText("一键办卡");
        mImage_tie.setImageResource(R.drawable.f_icon_item7);
        mText_tie.setText("一键提额");
    }

    /**
     * Layout used for merType 22, 5 and 4. It sets if_type to 1 and picks the tile labels and
     * icons from creditType, which the profile callback assigns just before calling this.
     */
    public void showType_5() {//代理
        if_type = 1;
        sy_mImage_dlsy.setImageResource(R.drawable.sy_dlsy);
        mText_fz.setText("代理收益");
        mIma_upgrade.setImageResource(R.drawable.sy_cwhhe2);
        if (creditType.equals("0")) {//一键办卡、一键提额
            mImage_xyk.setImageResource(R.drawable.icon_fzitem6);
            mText_xyk.setText("一键办卡");
            mImage_tie.setImageResource(R.drawable.f_icon_item7);
            mText_tie.setText("一键提额");
        } else {
            mImage_xyk.setImageResource(R.drawable.icon_fzitem5);
            mText_xyk.setText("一键还款");
            mImage_tie.setImageResource(R.drawable.sy_mreo);
            mText_tie.setText("更多");
        }
    }

    /**
     * 获取快报
     *
     * @throws JSONException
     */
    public void getUser_text() throws JSONException {
        String url = UrlConstants.getTextList();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("type", "1");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                // The list is cleared before the response code is checked. A failed code therefore
                // leaves it empty, and the handler then adds its fixed entries.
                mAdvertisements.clear();
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Each channelInfo entry's text1 value becomes one notice line, in server
                        // order. An entry without text1 is not skipped.
                        List<Map<String, Object>> mapdatas =
                                (List<Map<String, Object>>) mapdata.get("channelInfo");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> entry : mapdatas) {
                                mAdvertisements.add(entry.get("text1").toString());
                            }
                        }
                    }
                }
                // Rendering happens whether or not the code was "000", so the notice view gets
                // text once any response arrives.
                setGD_text();
            }

            @Override
            public void onErrorResponse() {
                // An error does not clear the list. The notice shows the texts from the previous
                // load, or the fixed entries on a first load.
                setGD_text();

            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Created as an activity field, so it is bound to the main thread's looper and handleMessage
     * may update views. setGD_text sends its only message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HOME_AD_RESULT: {
                    // When there are no server texts, two fixed entries are added to the list
                    // itself. They then also become the text shown by the notice dialog.
                    if (mAdvertisements.size() < 1) {
                        mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                        mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                    }
                    // All texts are joined into one string, each followed by a run of spaces, so
                    // the marquee scrolls them as one strip. Texts "A" and "B" give "A", spaces,
                    // "B", spaces.
                    String text = "";
                    for (int i = 0; i < mAdvertisements.size(); i++) {
                        text += mAdvertisements.get(i) + "           ";
                    }
                    Log.i(TAG, "handleMessage: text " + text);
                    tv_notice.setText(text);
                    // A TextView marquee scrolls only while the view is focused or selected, and a
                    // repeat limit of -1 keeps it repeating without end.
                    tv_notice.setFocusable(true);
                    tv_notice.setMarqueeRepeatLimit(-1);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * The notice is drawn only through mHandler's message queue, never directly from the HTTP
     * callbacks.
     */
    private void setGD_text() {
        mHandler.sendEmptyMessage(HOME_AD_RESULT);
    }

    /**
     * 获取轮播图
     *
     * @throws JSONException
     */
    public void getBanner() throws JSONException {
        String url = UrlConstants.getBannerInfoData();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "getBanner onResponse: " + mapdata.toString());
                // Cleared on every response. If the response then fails, the bundled images are
                // used and the list stays empty.
                mBannerList.clear();
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas =
                                (List<Map<String, Object>>) mapdata.get("banners");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> entry : mapdatas) {
                                // Every entry must have imgUrl, actionUrl and name. They are kept
                                // as strings in list order, which becomes the carousel page order.
                                GetBanner mGetBanner = new GetBanner(entry.get("imgUrl").toString(),
                                        entry.get("actionUrl").toString(), entry.get("name").toString());
                                mBannerList.add(mGetBanner);
                            }
                            Log.i(TAG, "onResponse: mBannerList " + mBannerList.toString());
                            // 0 selects server images and 1 the bundled ones. An empty banners
                            // list, a non-"000" code, a missing code and a network error all lead
                            // to 1.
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

    private void setGD_banner(int ifshow) {
        // Each branch installs a page factory and then sets the page count. The factory is called
        // with positions below that count, so the count must match the list or array it indexes.
        if (ifshow == 0) {
            //服务器返回的轮播图
            viewPager.setOnGetView(new TagViewPager.OnGetView() {
                @Override
                public View getView(ViewGroup container, int position) {
                    ImageView iv = new ImageView(FuzhuActivity.this);
                    // The image address is SERVER_IP, then /getImage/, then the banner's imgUrl.
                    // The shared ImageLoader loads it asynchronously with the app's display
                    // options.
                    ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + mBannerList.get(position).getImgUrl(), iv, ImageLoadOptions.getOptions());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The listener reads viewPager.getPosition() at tap time rather than using the
                    // page's own position. It then opens XYKtActivity with that banner's actionUrl
                    // as content and its name as title.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick: " + viewPager.getPosition());
                            Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getName());
                            Log.i(TAG, "onClick: " + mBannerList.get(viewPager.getPosition()).getActionUrl());
                            Intent intentline_xyk;
                            intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                            intentline_xyk.putExtra("content", mBannerList.get(viewPager.getPosition()).getActionUrl());
                            intentline_xyk.putExtra("text", mBannerList.get(viewPager.getPosition()).getName());
                            startActivity(intentline_xyk);
                        }
                    });
                    container.addView(iv);
                    return iv;
                }
            });
            // The page count equals the number of server banners, which keeps the getPosition()
            // lookups in both listeners inside mBannerList.
            viewPager.setAdapter(mBannerList.size());
        } else {
            //本地默认轮播图
            viewPager.setOnGetView(new TagViewPager.OnGetView() {
                @Override
                public View getView(ViewGroup container, int position) {
                    ImageView iv = new ImageView(FuzhuActivity.this);
                    // position indexes banners directly, so the count given below must be
                    // banners.length. These fallback pages have no click handler of their own.
                    iv.setImageResource(banners[position]);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    container.addView(iv);
                    return iv;
                }
            });
            viewPager.setAdapter(banners.length);
        }
    }
}
