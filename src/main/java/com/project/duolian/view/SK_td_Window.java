/*
 * Shows a full-screen, semi-transparent popup that lists the payment channels for one account type
 * and passes the row the user taps to a New_Soukuan_Activity.interMyList callback. The constructor
 * inflates the layout, wires the close and help buttons, and calls getChannelDetails. That request
 * answers asynchronously: it fills mList_data, works out the extra T+N settlement row through the
 * switch fields, isT5 and t58, and then installs TdListAdapter. The adapter reads mList_data,
 * mName and t58 to label each row, and on a click it hands the row's amounts, codes and times to
 * the callback. A one-time guide animation on the help button runs through mHandler and the
 * "zhiyin2" preference.
 */
package com.project.duolian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.bean.GetTD;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.R;
import com.project.duolian.activity.sk.New_Soukuan_Activity;
import com.project.duolian.activity.sk.sk.ShuomingActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：是选择T0T+1的弹框
 */
public class SK_td_Window extends PopupWindow {
    /**
     * Root of the inflated item_popupwindows_td layout. It becomes the popup's content and also
     * takes the outside-tap touch listener.
     */
    private View menuview;
    private ListView mListView_popup;//下面弹出框
    /**
     * Rows shown by TdListAdapter. Only the network response adds to this list, and nothing here
     * clears it, so each call to getChannelDetails appends to the rows already present.
     */
    private List<GetTD> mList_data = new ArrayList<>();
    private final String TAG = "SK_td_Window";
    /**
     * Receives the tapped row's values through onClickContent; it is set once in the constructor.
     */
    private New_Soukuan_Activity.interMyList itemsOnclick;
    /**
     * Loading dialog, created on first use in getChannelDetails and reused on later calls.
     */
    public Dialog progressDialog;
    private Activity mActivity;
    /**
     * The three settlement switches hold "", "0" or "1". They change only when the response
     * carries exactly "0" or "1", and isT5 reduces them to t58.
     */
    private String t5Switch = "";
    private String t8Switch = "";
    private String t10Switch = "";
    private String t58MinType = "";
    private String mAcctype = "";
    private String mName = "";
    private ImageButton leftButton;
    private ImageButton rightButton;
    /**
     * Bound to the thread that builds the popup. Any message starts the guide animation on the
     * help button.
     */
    private Handler mHandler;
    private Animation mAnimation = null;
    /**
     * Private preference file whose "zhiyin2" key records that the help screen has been opened, so
     * the guide animation stops after the first visit.
     */
    private SharedPreferences newzhiyin;

    /**
     * Builds and configures the popup and starts the channel request. The list is filled later,
     * when the response arrives.
     */
    public SK_td_Window(Activity context, New_Soukuan_Activity.interMyList callback, String acctype, String mName) {
        super(context);
        /**给说明按钮加上引导动画*/
        mHandler = new Handler() {

            // The handler ignores msg.what. The constructor's sendEmptyMessage(0) runs here after
            // the constructor has assigned mActivity and rightButton.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A new animation is loaded for each message and attached to rightButton before it
                // is started.
                mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.only_anim);
                rightButton.setAnimation(mAnimation);
                //开始动画
                mAnimation.start();
            }
        };
        // Must be read before the check below that decides whether the guide animation plays.
        newzhiyin = context.getSharedPreferences("newzhiyin", Context.MODE_PRIVATE);
        itemsOnclick = callback;
        this.mName = mName;
        this.mAcctype = acctype;
        this.mActivity = context;
        Log.i(TAG, "SK_td_Window:  name=" + mName + "  acctype=" + acctype);
        //初始化控件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the width and height are set on the popup itself further
        // down.
        menuview = inflater.inflate(R.layout.item_popupwindows_td, null);

        mListView_popup = (ListView) menuview.findViewById(R.id.mListView_popup);
        leftButton = (ImageButton) menuview.findViewById(R.id.leftButton);
        rightButton = (ImageButton) menuview.findViewById(R.id.rightButton);
        // The request is only posted here, so the rows appear later. A JSONException while
        // building the parameters is printed, and the popup still opens with an empty list.
        try {
            getChannelDetails(mAcctype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any stored value other than "" counts as "already seen". Only the help button below
        // writes "1".
        if (newzhiyin.getString("zhiyin2", "").equals("")) {
            mHandler.sendEmptyMessage(0);
        }
        // Close button: dismisses the popup and nothing else.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Help button: opens ShuomingActivity, marks the guide as seen, then closes the popup.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, ShuomingActivity.class));
                // commit() writes synchronously, so the flag is stored before the next popup's
                // constructor checks it.
                newzhiyin.edit().putString("zhiyin2", "1").commit();
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(menuview);
        // 设置弹出窗体的宽

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup fills the screen. The darkened area above ll_popup is handled by the touch
        // listener below.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明0xb0000000
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //关闭事件
        menuview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Top of the ll_popup panel in menuview's coordinates, which are the same
                // coordinates as the event's y value.
                int height = menuview.findViewById(R.id.ll_popup).getTop();
                int y = (int) motionEvent.getY();
                // Only a finger lifted above the panel closes the popup. For example, with the
                // panel top at 900 px, releasing at y=400 dismisses it and releasing at y=1200
                // does not.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the background is consumed, so taps never fall through to views
                // beneath the popup.
                return true;
            }
        });

    }



    /**
     * Turns a stored fractional rate into a percentage by multiplying by 100. For example,
     * "0.0055" gives 0.5500, and floatValue prints 0.55. Text that cannot be parsed becomes 0, so
     * the fee reads "手续费0.0%".
     */
    private BigDecimal getBigDecimal(String text) {
        BigDecimal value;
        try {
            value = new BigDecimal(text);
        } catch (Exception e) {
            value = new BigDecimal(0.0);
        }

        value = value.multiply(new BigDecimal(100));//乘以100
        return value;
    }

    /**
     * Parses an amount without scaling, since multiplying by 1 keeps the value and its scale. For
     * example, "50000.00" stays 50000.00 and is passed on as that string. Text that cannot be
     * parsed gives 0.
     */
    private BigDecimal parseAmount(String text) {
        BigDecimal value;
        try {
            value = new BigDecimal(text);
        } catch (Exception e) {
            value = new BigDecimal(0.0);
        }

        value = value.multiply(new BigDecimal(1));
        return value;
    }

    /**
     * 请求通道费率
     */
    public void getChannelDetails(String name) throws JSONException {
        // Posts merId, appType and channelType with the stored token to the channel-details URL.
        // The response callback does all of the list building.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(mActivity);
        }

        progressDialog.show();

        String url = UrlConstants.getChannelDetails();
        JSONObject localAjaxParams = new JSONObject();
        // The merchant id and token both come from PreferencesUtils, so a login must have stored
        // them first.
        localAjaxParams.put("merId", PreferencesUtils.getString(mActivity, PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("channelType", name);
        // The anonymous HttpRequest overrides onResponse for replies and onErrorResponse for
        // failures. Both dismiss progressDialog.
        new HttpRequest(mActivity) {

            @Override
            public void onResponse(String result) {
                Log.e("费率result***", result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // When respCode is missing, neither branch runs, so neither the dialog dismiss nor
                // the adapter setup takes place.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Each channelInfo entry becomes one GetTD. payType, AmtType,
                        // withdrawTpey, channelName, channelRate, minAmt and maxAmt are read
                        // directly. The other keys fall back to defaults when absent: hotType "0",
                        // channelCode "0", startTime "00:00", endTime "23:59", unSupportCardName
                        // "", payTypeName "" and srvFee "0".
                        List<Map<String, Object>> listmap2 = (List<Map<String, Object>>) mapdata.get("channelInfo");
                        for (int i = 0; i < listmap2.size(); i++) {
                            GetTD mTdFei = new GetTD(listmap2.get(i).get("payType").toString(), listmap2.get(i).get("AmtType").toString(),
                                    listmap2.get(i).get("withdrawTpey").toString(), listmap2.get(i).get("channelName").toString(),
                                    listmap2.get(i).get("channelRate").toString(), listmap2.get(i).get("minAmt").toString(),
                                    listmap2.get(i).get("maxAmt").toString(), listmap2.get(i).containsKey("hotType") ? listmap2.get(i).get("hotType").toString() : "0",
                                    listmap2.get(i).containsKey("channelCode") ? listmap2.get(i).get("channelCode").toString() : "0",
                                    listmap2.get(i).containsKey("startTime") ? listmap2.get(i).get("startTime").toString() : "00:00",
                                    listmap2.get(i).containsKey("endTime") ? listmap2.get(i).get("endTime").toString() : "23:59",
                                    listmap2.get(i).containsKey("unSupportCardName") ? listmap2.get(i).get("unSupportCardName").toString() : "",
                                    listmap2.get(i).containsKey("payTypeName") ? listmap2.get(i).get("payTypeName").toString() : "",
                                    listmap2.get(i).containsKey("srvFee") ? listmap2.get(i).get("srvFee").toString() : "0");
                            mList_data.add(mTdFei);
                        }
                        if (mList_data.size() > 0) {
                            Log.i(TAG, "SK_td_Window: mList_data  " + mList_data.toString());
                        }
                        // Copies the server flags into fields in this nested order: t8Switch is
                        // read only when t5Switch is "0", and t10Switch only when t8Switch is also
                        // "0" and the key exists. A flag that is not exactly "0" or "1" keeps its
                        // previous value.
                        if (mapdata.get("t5Switch").toString().equals("0")) {//t5Switch为0就是没有t+5，为1就是有
                            t5Switch = "0";
                            if (mapdata.get("t8Switch").toString().equals("0")) {
                                t8Switch = "0";
                                if (mapdata.containsKey("t10Switch")) {//t8Switch为0才需要判断t10Switch，为1就是t+10
                                    if (mapdata.get("t10Switch").toString().equals("0")) {
                                        t10Switch = "0";
                                    }
                                    if (mapdata.get("t10Switch").toString().equals("1")) {
                                        t10Switch = "1";
                                    }
                                }
                            }
                            if (mapdata.get("t8Switch").toString().equals("1")) {
                                t8Switch = "1";
                            }
                        }
                        if (mapdata.get("t5Switch").toString().equals("1")) {
                            t5Switch = "1";
                        }
                        // t58MinType is stored from the response as "0" or "1". No other code in
                        // this class reads it.
                        if (mapdata.get("t58MinType").toString().equals("1")) {
                            t58MinType = "1";
                        }
                        if (mapdata.get("t58MinType").toString().equals("0")) {
                            t58MinType = "0";
                        }
                        // Must run after the switch fields are set, because the extra-row check
                        // just below depends on the t58 value it computes.
                        isT5();

                        // The extra T+N row copies the first entry's min and max amounts, so an
                        // empty channel list gets none. Its withdraw type
                        // is empty, so getView draws it through the last branch, with a T+5, T+8
                        // or T+10 label and a 0.00% fee. Its channel code is "5201" and its
                        // display name is mName.
                        if (t58 != 0 && mList_data.size() > 0) {
                            GetTD mTdFei2 = new GetTD("", "", "", "", "",
                                    mList_data.get(0).getMinAmt(), mList_data.get(0).getMaxAmt(), "0", "5201", "00:00", "23:59", "", mName, "");
                            mList_data.add(mTdFei2);
                        }

                        Log.i(TAG, "SK_td_Window: mList_data  " + mList_data.toString());
                        mListView_popup.setFocusable(false);
                        // The adapter is installed only after mList_data is complete, including
                        // any T+N row, so the first layout already shows every row.
                        mListView_popup.setAdapter(new TdListAdapter());
                        Utils.setListHeight(mListView_popup);


                        // The dialog is dismissed only after the adapter is set, which keeps the
                        // loading indicator up while the list is built.
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                    }
                }

            }

            // A network failure leaves mList_data unchanged and only shows the generic error
            // toast.
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(mActivity, mActivity.getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(mActivity, PreferencesUtils.TOKEN));
    }

    /**
     * Settlement days for the extra row: 0 means no extra row, and 5, 8 or 10 choose the T+5, T+8
     * or T+10 label in getView.
     */
    private int t58;

    /**
     * Reduces the three switches to t58. t5Switch "1" gives 5. With t5Switch "0", t8Switch "1"
     * gives 8. With both "0", t10Switch "1" gives 10 and "0" gives 0. For example, switches
     * "0","0","1" give 10. If t5Switch is still "", t58 keeps its previous value.
     */
    private void isT5() {
        if (t5Switch.equals("0")) {//t5Switch为0就是没有t+5，为1就是有
            t58 = 0;
            if (t8Switch.equals("0")) {
                t58 = 0;
                if (t10Switch.equals("0")) {//t8Switch为0才需要判断t10Switch，为1就是t+10
                    t58 = 0;
                }
                if (t10Switch.equals("1")) {
                    t58 = 10;
                }
            }
            if (t8Switch.equals("1")) {
                t58 = 8;
            }
        }
        // This check comes last, so t5Switch "1" gives 5 whatever the other two switches hold.
        if (t5Switch.equals("1")) {
            t58 = 5;
        }
    }

    /**
     * 通道列表的adapter
     */

    private class TdListAdapter extends BaseAdapter {
        /**
         * One list item for each element of mList_data, including the appended T+N row.
         */
        @Override
        public int getCount() {
            return mList_data.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one channel row from mList_data, mName and t58 and attaches its click handler.
         * The withdraw type picks one of three layouts: "1" is automatic withdrawal, "2" is manual
         * withdrawal with a rate, and anything else is the T+N row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder pattern: the child views are looked up once per inflated row and reused
            // through the tag when the ListView recycles it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sk_td_item, null);
                holder.mLin_Sk_td = (LinearLayout) convertView.findViewById(R.id.mLin_Sk_td);
                holder.mtext_td_sk_td = (TextView) convertView.findViewById(R.id.mtext_td_sk_td);
                holder.mtext_fs_sk_td = (TextView) convertView.findViewById(R.id.mtext_fs_sk_td);
                holder.mtext_dx_sk_td = (TextView) convertView.findViewById(R.id.mtext_dx_sk_td);
                holder.mtext_name_sk_td = (TextView) convertView.findViewById(R.id.mtext_name_sk_td);
                holder.mtext_fetlv_sk_td = (TextView) convertView.findViewById(R.id.mtext_fetlv_sk_td);
                holder.mImage_td_sk_hot = (ImageView) convertView.findViewById(R.id.mImage_td_sk_hot);
                holder.mtext_fetlv_sk_td_fee = (TextView) convertView.findViewById(R.id.mtext_fetlv_sk_td_fee);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.i(TAG, "当前数据信息: " + (mList_data.get(position)));
            // Only hotType "1" shows the hot badge. The server default "0" and the extra row's "0"
            // hide it.
            if (mList_data.get(position).getHotType().equals("1")) {
                holder.mImage_td_sk_hot.setVisibility(View.VISIBLE);
            } else {
                holder.mImage_td_sk_hot.setVisibility(View.GONE);
            }
            Log.i(TAG, "getPayType: " + mList_data.get(position).getPayType().toString());
            // For an automatic row, text_show fills the label and fee. Type 0 shows payTypeName
            // when mName contains "银联", and type 1 shows mName in the other case.
            if (mList_data.get(position).getWithdrawTpey().equals("1")) {
                if (mName.contains("银联")) {
                    holder.mtext_name_sk_td.setText(mList_data.get(position).getPayTypeName().toString());
                    text_show(position, holder, 0);
                } else {
                    text_show(position, holder, 1);
                    holder.mtext_name_sk_td.setText(mName);
                }
                holder.mtext_fs_sk_td.setText("自动提现");
                holder.mtext_fs_sk_td.setBackgroundResource(R.drawable.text_bg_3);
                holder.mtext_fs_sk_td.setTextColor(mActivity.getResources().getColor(R.color.bg3));
            } else if (mList_data.get(position).getWithdrawTpey().equals("2")) {
                if (mName.contains("银联")) {
                    holder.mtext_name_sk_td.setText(mList_data.get(position).getPayTypeName().toString());
                } else {
                    holder.mtext_name_sk_td.setText(mName);
                }
                holder.mtext_fs_sk_td.setText("手动提现");
                holder.mtext_fs_sk_td.setBackgroundResource(R.drawable.text_bg_4);
                holder.mtext_fs_sk_td.setTextColor(mActivity.getResources().getColor(R.color.bg4));
                if (!mList_data.get(position).getChannelRate().equals("")) {
                    if (mList_data.get(position).getChannelName().equals("D0")) {
                        holder.mtext_td_sk_td.setText("D+0");
                    } else if (mList_data.get(position).getChannelName().equals("T1")) {
                        holder.mtext_td_sk_td.setText("T+1");
                    } else if (mList_data.get(position).getChannelName().equals("D1")) {
                        holder.mtext_td_sk_td.setText("D+1");
                    }
                    // The fee uses the same ×100 conversion as text_show. For example, a rate of
                    // "0.006" displays as "手续费0.6%".
                    holder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                }

            } else {
                if (mName.contains("银联")) {
                    holder.mtext_name_sk_td.setText(mList_data.get(position).getPayTypeName().toString());
                } else {
                    holder.mtext_name_sk_td.setText(mName);
                }
                holder.mtext_fs_sk_td.setText("手动提现");
                holder.mtext_fs_sk_td.setBackgroundResource(R.drawable.text_bg_4);
                holder.mtext_fs_sk_td.setTextColor(mActivity.getResources().getColor(R.color.bg4));
                // The extra T+N row has an empty withdraw type, so it ends up here. It takes its
                // label from t58 and a fixed zero fee.
                if (t58 == 5) {
                    holder.mtext_td_sk_td.setText("T+5");
                    holder.mtext_fetlv_sk_td.setText("手续费0.00% ");
                } else if (t58 == 8) {
                    holder.mtext_td_sk_td.setText("T+8");
                    holder.mtext_fetlv_sk_td.setText("手续费0.00%");
                } else if (t58 == 10) {
                    holder.mtext_td_sk_td.setText("T+10");
                    holder.mtext_fetlv_sk_td.setText("手续费0.00%");
                }
            }
            // The limits come from the server strings, or for the extra row from the first entry's
            // limits.
            String min = mList_data.get(position).getMinAmt().toString();
            String max = mList_data.get(position).getMaxAmt().toString();
            // Drops the last three characters, which turns a two-decimal amount like "50000.00"
            // into "50000". Each string needs at least three characters, or substring throws.
            min = min.substring(0, min.length() - 3);
            max = max.substring(0, max.length() - 3);
            holder.mtext_dx_sk_td.setText("单笔额度\n" + min + " - " + max);
            // A service fee of "" or "0" shows nothing. Any other value is shown as it stands, for
            // example "+2元/笔".
            if (mList_data.get(position).getSrvFee().equals("") || mList_data.get(position).getSrvFee().equals("0")) {//无服务费
                holder.mtext_fetlv_sk_td_fee.setText("");
            } else {
                holder.mtext_fetlv_sk_td_fee.setText("+" + mList_data.get(position).getSrvFee() + "元/笔");
            }


            // The listener is set again on every bind, so a recycled row always reports its
            // current position.
            holder.mLin_Sk_td.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first argument comes from the row's displayed withdraw text: "" for
                    // manual rows, payType for automatic rows, and "0" if neither text is present.
                    String mTypevalue_Ztc = "0";
                    if (holder.mtext_fs_sk_td.getText().equals("手动提现")) {
                        mTypevalue_Ztc = "";
                    } else if (holder.mtext_fs_sk_td.getText().equals("自动提现")) {
                        mTypevalue_Ztc = mList_data.get(position).getPayType();
                    }
                    // Argument order is: withdraw value, displayed name, displayed label, max
                    // amount, min amount, payType, channelCode, startTime, endTime,
                    // unSupportCardName, srvFee. The maximum comes before the minimum, and both
                    // pass through parseAmount, so text that cannot be parsed arrives as "0".
                    itemsOnclick.onClickContent(mTypevalue_Ztc, holder.mtext_name_sk_td.getText().toString(), holder.mtext_td_sk_td.getText().toString(), "" + String.valueOf(parseAmount(mList_data.get(position).getMaxAmt())), "" + String.valueOf(parseAmount(mList_data.get(position).getMinAmt())), mList_data.get(position).getPayType(), mList_data.get(position).getChannelCode(), mList_data.get(position).getStartTime(), mList_data.get(position).getEndTime(), mList_data.get(position).getUnSupportCardName(), mList_data.get(position).getSrvFee());
                }
            });
            return convertView;
        }

        /**
         * type 0是因为银联的支付渠道和提现方式
         */
        private void text_show(int position, ViewHolder mViewHolder, int type) {
            // Sets the label and fee for automatic rows. Both types map D0, T1 and D1 to D+0, T+1
            // and D+1 with a ×100 fee. An empty rate or any other channelName leaves both views
            // unchanged.
            if (type == 1) {
                if (!mList_data.get(position).getChannelRate().equals("")) {
                    if (mList_data.get(position).getChannelName().equals("D0")) {
                        mViewHolder.mtext_td_sk_td.setText("D+0");
                        mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                    } else if (mList_data.get(position).getChannelName().equals("T1")) {
                        mViewHolder.mtext_td_sk_td.setText("T+1");
                        mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                    } else if (mList_data.get(position).getChannelName().equals("D1")) {
                        mViewHolder.mtext_td_sk_td.setText("D+1");
                        mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                    }
                }
            } else {
                // In type 0, a D0 row takes the payType "550" branch, the "551" branch or the
                // fallback, and all three write the same fee text.
                if (!mList_data.get(position).getChannelRate().equals("")) {
                    if (mList_data.get(position).getChannelName().equals("D0")) {
                        mViewHolder.mtext_td_sk_td.setText("D+0");
                        if (!mList_data.get(position).getPayType().equals("") && mList_data.get(position).getPayType().equals("550")) {
                            mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                        } else if (mList_data.get(position).getPayType().equals("551")) {
                            mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                        } else {
                            mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                        }
                    } else if (mList_data.get(position).getChannelName().equals("T1")) {
                        mViewHolder.mtext_td_sk_td.setText("T+1");
                        mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                    } else if (mList_data.get(position).getChannelName().equals("D1")) {
                        mViewHolder.mtext_td_sk_td.setText("D+1");
                        mViewHolder.mtext_fetlv_sk_td.setText("手续费" + getBigDecimal(mList_data.get(position).getChannelRate()).floatValue() + "%");
                    }
                }
            }

        }

        /**
         * Caches the child views of one inflated sk_td_item, stored as the row's tag.
         */
        private class ViewHolder {
            private LinearLayout mLin_Sk_td;
            private TextView mtext_td_sk_td;
            private TextView mtext_fs_sk_td;
            private TextView mtext_dx_sk_td;
            private TextView mtext_name_sk_td;
            private TextView mtext_fetlv_sk_td;
            private TextView mtext_fetlv_sk_td_fee;
            private ImageView mImage_td_sk_hot;
        }
    }

}
