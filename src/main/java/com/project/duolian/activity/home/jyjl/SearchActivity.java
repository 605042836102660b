/*
 * An Android filter screen for transactions. The user can toggle any of seven payment-method
 * tiles, choose one of three status values, and pick start and end dates and times. On confirm,
 * the choices are packed into a Bundle and returned to the caller with result code 111, and the
 * dates are saved through PreferencesUtils. initView computes default dates with getDate, restores
 * any saved dates, and routes every click to the single onClick switch. That switch shares the
 * parity counters, transStat, and the digit-string fields start_date and end_date. getDate(0) must
 * run before getDate(1), because the second call reads the day that the first one writes.
 */
package com.project.duolian.activity.home.jyjl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.wheelview.DatePickerDialog;
import com.evtevia.view.wheelview.TimePickerDialog;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the listener for every clickable control, so all interaction funnels through
 * one switch on the view id in onClick.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The seven method tiles plus the clear and confirm buttons; each tile shows its selection by
     * swapping its background between drawable_sx_bj_bai and drawable_r_f4f4f4.
     */
    private RelativeLayout mRela_search_confirm, mRela_search_clear, mRela_search_wx, mRela_search_zfb, mRela_search_jd,
            mRela_search_bd, mRela_search_qq, mRela_search_yl, mRela_search_yzf;
    /**
     * The three status rows; tapping one highlights it and resets the other two, so at most one
     * shows as chosen.
     */
    private RelativeLayout mRela_search_sk_S, mRela_search_sk_F, mRela_search_sk_I;
    /**
     * Check marks for the status rows, toggled between VISIBLE and INVISIBLE together with the row
     * backgrounds.
     */
    private ImageView mImage_search_sk_S, mImage_search_sk_F, mImage_search_sk_I;
    /**
     * Each _img_r view is a marker that is visible only while its tile is selected, and each _img
     * view swaps between a selected icon and its "2" or normal variant.
     */
    private ImageView mImage_search_wx_img_r, mImage_search_wx_img, mImage_search_zfb_img_r, mImage_search_zfb_img,
            mImage_search_jd_img_r, mImage_search_jd_img, mImage_search_bd_img, mImage_search_bd_img_r,
            mImage_search_qq_img_r, mImage_search_qq_img, mImage_search_yl_img_r, mImage_search_yl_img,
            mImage_search_yzf_img_r, mImage_search_yzf_img;//选中  微信  支付宝  京东
    /**
     * Tappable rows that open the date and time pickers; the TextViews beside them hold the
     * displayed values, and the time labels are also read back when the result is built.
     */
    private LinearLayout mLin_search_start_date, mLin_search_end_date, mLin_search_start_time, mLin_search_end_time;
    private TextView mText_search_start_date, mText_search_end_date, mText_search_start_time, mText_search_end_time;
    private ImageButton leftButton;
    private TextView tv_title;
    private int count_wx = 0, count_zfb = 0, count_jd = 0, count_bd = 0, count_qq = 0, count_yl = 0, count_yzf = 0;//各支付方式点击次数
    /**
     * Rewritten on every confirm from the counter parity, so a code selected earlier and later
     * deselected is cleared before the string is assembled.
     */
    private String strpaytype_wx = "", strpaytype_zfb = "", strpaytype_jd = "", strpaytype_bd = "", strpaytype_qq = "", strpaytype_yl = "", strpaytype_yzf = "";//定义支付方式
    /**
     * start_date and end_date hold eight-digit yyyyMMdd strings that are compared with
     * Integer.valueOf; year1/month1/day1 are written by getDate(0) and year2/month2/day2 by
     * getDate(1), and both sets feed the default labels.
     */
    private String start_date, end_date, year1, month1, day1, year2, month2, day2, current_time;
    /**
     * Must be assigned before any getDate call, because getDate formats through it without a null
     * check.
     */
    private SimpleDateFormat format;
    /**
     * Status code sent as "transStat"; it starts as "S" and only the three status rows change it.
     */
    private String transStat = "S";
    private String TAG = "SearchActivity";

    @Override
    public void initLayout() {
        // Every findViewById in initView depends on this content view having been set first;
        // otherwise those lookups return null.
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        // Created first because the two getDate calls below need it.
        format = new SimpleDateFormat("yyyy-MM-dd");//设置显示格式
        // getDate(0) fills year1/month1/day1 and returns today as yyyyMMdd.
        start_date = getDate(0);//开始时间
        // Must follow the previous line, since getDate(1) parses day1 to build the next day.
        end_date = getDate(1);//默认结束时间为次日
        //初始化控件
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("筛选");
        //交易状态
        mRela_search_sk_S = (RelativeLayout) findViewById(R.id.mRela_search_sk_S);
        mImage_search_sk_S = (ImageView) findViewById(R.id.mImage_search_sk_S);
        mRela_search_sk_F = (RelativeLayout) findViewById(R.id.mRela_search_sk_F);
        mImage_search_sk_F = (ImageView) findViewById(R.id.mImage_search_sk_F);
        mRela_search_sk_I = (RelativeLayout) findViewById(R.id.mRela_search_sk_I);
        mImage_search_sk_I = (ImageView) findViewById(R.id.mImage_search_sk_I);
        //微信
        mRela_search_wx = (RelativeLayout) findViewById(R.id.mRela_search_wx);
        mImage_search_wx_img_r = (ImageView) findViewById(R.id.mImage_search_wx_img_r);
        mImage_search_wx_img = (ImageView) findViewById(R.id.mImage_search_wx_img);
        //支付宝
        mRela_search_zfb = (RelativeLayout) findViewById(R.id.mRela_search_zfb);
        mImage_search_zfb_img_r = (ImageView) findViewById(R.id.mImage_search_zfb_img_r);
        mImage_search_zfb_img = (ImageView) findViewById(R.id.mImage_search_zfb_img);
        //京东钱包
        mRela_search_jd = (RelativeLayout) findViewById(R.id.mRela_search_jd);
        mImage_search_jd_img_r = (ImageView) findViewById(R.id.mImage_search_jd_img_r);
        mImage_search_jd_img = (ImageView) findViewById(R.id.mImage_search_jd_img);
        //百度
        mRela_search_bd = (RelativeLayout) findViewById(R.id.mRela_search_bd);
        mImage_search_bd_img_r = (ImageView) findViewById(R.id.mImage_search_bd_img_r);
        mImage_search_bd_img = (ImageView) findViewById(R.id.mImage_search_bd_img);
        //qq
        mRela_search_qq = (RelativeLayout) findViewById(R.id.mRela_search_qq);
        mImage_search_qq_img_r = (ImageView) findViewById(R.id.mImage_search_qq_img_r);
        mImage_search_qq_img = (ImageView) findViewById(R.id.mImage_search_qq_img);
        mRela_search_yl = (RelativeLayout) findViewById(R.id.mRela_search_yl);
        mImage_search_yl_img_r = (ImageView) findViewById(R.id.mImage_search_yl_img_r);
        mImage_search_yl_img = (ImageView) findViewById(R.id.mImage_search_yl_img);
        mRela_search_yzf = (RelativeLayout) findViewById(R.id.mRela_search_yzf);
        mImage_search_yzf_img_r = (ImageView) findViewById(R.id.mImage_search_yzf_img_r);
        mImage_search_yzf_img = (ImageView) findViewById(R.id.mImage_search_yzf_img);
        //按钮组
        mRela_search_clear = (RelativeLayout) findViewById(R.id.mRela_search_clear);
        mRela_search_confirm = (RelativeLayout) findViewById(R.id.mRela_search_confirm);
        //时间
        mLin_search_start_date = (LinearLayout) findViewById(R.id.mLin_search_start_date);
        mLin_search_end_date = (LinearLayout) findViewById(R.id.mLin_search_end_date);
        mText_search_start_date = (TextView) findViewById(R.id.mText_search_start_date);
        mText_search_end_date = (TextView) findViewById(R.id.mText_search_end_date);

        mLin_search_start_time = (LinearLayout) findViewById(R.id.mLin_search_start_time);
        mLin_search_end_time = (LinearLayout) findViewById(R.id.mLin_search_end_time);
        mText_search_start_time = (TextView) findViewById(R.id.mText_search_start_time);
        mText_search_end_time = (TextView) findViewById(R.id.mText_search_end_time);

        // The default time range runs from 00:00 today to 00:00 tomorrow, so the default startDate
        // sent later is today's yyyyMMdd followed by "0000".
        mText_search_start_time.setText("00:00");
        mText_search_end_time.setText("00:00");
        // These labels are built from the parts that getDate has just written; if the getDate
        // calls had not run first, the labels would show "null" in each slot.
        mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");//开始时间
        mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日"); //结束时间

        // A saved start date is restored only when both keys are non-empty. STARTDATA holds the
        // display label and STARTDATA1 holds the digit form, and confirm writes them together; if
        // either is empty, the label stays at today.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA).equals("")
                || PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA1).equals("")) {
            mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");//开始时间
        } else {
            mText_search_start_date.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA));
            start_date = PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA1);//开始时间
            // Any year, month or day characters are removed so that start_date is a plain digit
            // string for the Integer.valueOf comparisons in the date pickers.
            if (start_date.contains("年")) {
                start_date = start_date.replace("年", "");
            }

            if (start_date.contains("月")) {
                start_date = start_date.replace("月", "");
            }
            if (start_date.contains("日")) {
                start_date = start_date.replace("日", "");
            }
            Log.e(TAG, "记录值的开始   " + start_date);
            Log.e(TAG, "记录值的开始   " + mText_search_start_date.getText().toString());
        }
        // Mirrors the start-date restore. When either end key is empty, the label falls back to
        // tomorrow and end_date keeps the value from getDate(1).
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA).equals("")
                || PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA1).equals("")) {
            mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日"); //结束时间
        } else {
            mText_search_end_date.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA));
            end_date = PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA1); //结束时间
            // Same character stripping as for the start date, so that end_date parses as an
            // integer.
            if (end_date.contains("年")) {
                end_date = end_date.replace("年", "");
            }
            if (end_date.contains("月")) {
                end_date = end_date.replace("月", "");
            }
            if (end_date.contains("日")) {
                end_date = end_date.replace("日", "");
            }
            Log.e(TAG, "记录值的结束   " + end_date);
            Log.e(TAG, "记录值的结束   " + mText_search_end_date.getText().toString());
        }

        // Every control below uses this activity as its listener, so any new clickable view also
        // needs a case in onClick.
        mRela_search_sk_S.setOnClickListener(this);
        mRela_search_sk_F.setOnClickListener(this);
        mRela_search_sk_I.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        mRela_search_wx.setOnClickListener(this);
        mRela_search_zfb.setOnClickListener(this);
        mRela_search_jd.setOnClickListener(this);
        mRela_search_qq.setOnClickListener(this);
        mRela_search_bd.setOnClickListener(this);
        mRela_search_yl.setOnClickListener(this);
        mRela_search_yzf.setOnClickListener(this);

        mRela_search_clear.setOnClickListener(this);
        mRela_search_confirm.setOnClickListener(this);
        mLin_search_start_date.setOnClickListener(this);
        mLin_search_end_date.setOnClickListener(this);

        mLin_search_start_time.setOnClickListener(this);
        mLin_search_end_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; each tile, status row, picker row and button has its own
        // case.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mRela_search_wx://微信
                // The tap count's parity is the selection state: an odd count means selected. For
                // example, three taps give 3 % 2 = 1, so the tile is selected; the count only
                // grows until clear resets it.
                count_wx++;
                if (count_wx % 2 == 1) {
                    mImage_search_wx_img_r.setVisibility(View.VISIBLE);
                    mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx);
                    mRela_search_wx.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_wx_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx2);
                    mRela_search_wx.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_zfb://支付宝
                // Same parity toggle as the tile above; confirm reads count_zfb the same way.
                count_zfb++;
                if (count_zfb % 2 == 1) {
                    mImage_search_zfb_img_r.setVisibility(View.VISIBLE);
                    mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb);
                    mRela_search_zfb.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_zfb_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb2);
                    mRela_search_zfb.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_jd://京东
                // Parity toggle for this tile; an even count restores the unselected icon and
                // background.
                count_jd++;
                if (count_jd % 2 == 1) {
                    mImage_search_jd_img_r.setVisibility(View.VISIBLE);
                    mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd);
                    mRela_search_jd.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_jd_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd2);
                    mRela_search_jd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_qq://QQ钱包
                // Parity toggle; the selected and unselected icons differ only by the "2" suffix.
                count_qq++;
                if (count_qq % 2 == 1) {
                    mImage_search_qq_img_r.setVisibility(View.VISIBLE);
                    mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq);
                    mRela_search_qq.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_qq_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq2);
                    mRela_search_qq.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_bd://百度钱包
                // Parity toggle with the same background pair as the other tiles.
                count_bd++;
                if (count_bd % 2 == 1) {
                    mImage_search_bd_img_r.setVisibility(View.VISIBLE);
                    mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd);
                    mRela_search_bd.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_bd_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd2);
                    mRela_search_bd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_yl:
                // Parity toggle; its icons are the img_sx_sf pair, and confirm reads count_yl.
                count_yl++;
                if (count_yl % 2 == 1) {
                    mImage_search_yl_img_r.setVisibility(View.VISIBLE);
                    mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf);
                    mRela_search_yl.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_yl_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf2);
                    mRela_search_yl.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_yzf:
                // Parity toggle; unlike the others, its icons come from drawable resources rather
                // than mipmap.
                count_yzf++;
                if (count_yzf % 2 == 1) {
                    mImage_search_yzf_img_r.setVisibility(View.VISIBLE);
                    mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_select);
                    mRela_search_yzf.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_yzf_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_normal);
                    mRela_search_yzf.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;

            //开始日期
            case R.id.mLin_search_start_date:
                // A new dialog is created on every tap. The listener is attached after show() and
                // fires only when the user picks a date.
                DatePickerDialog startDatePicker = new DatePickerDialog(getActivity());
                startDatePicker.setDialogMode(1);
                startDatePicker.show();
                startDatePicker.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String date1, String date2) {
                        // date1 is the digit form used for comparison and for the result, and
                        // date2 is the text shown in the label.
                        start_date = date1;
                        Log.e(TAG, "开始    sdate1: " + start_date);
                        Log.e(TAG, "开始    sdate2: " + end_date);
                        // Because year outranks month and month outranks day, comparing
                        // eight-digit yyyyMMdd values as integers orders them like the dates. A
                        // start later than the end is clamped to the end value.
                        if (Integer.valueOf(end_date) < Integer.valueOf(start_date)) {
                            start_date = end_date;
                            // Copies the end label so that the shown start matches the clamped
                            // start_date.
                            mText_search_start_date.setText(mText_search_end_date.getText().toString());
                            showToast(getActivity(), "开始时间不得大于结束时间");
                        } else {
                            mText_search_start_date.setText(date2);
                            Log.e(TAG, "开始   tv_date: " + mText_search_start_date.getText().toString());
                        }
                    }
                });
                break;

            //开始时间
            case R.id.mLin_search_start_time:
                // Only hour and minute from the callback are used, and the year, month and day
                // arguments are ignored. The two times are not compared with each other; only the
                // dates are range-checked.
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(getActivity());
                mTimePickerDialog.setDialogMode(1);
                mTimePickerDialog.show();
                mTimePickerDialog.setTimePickListener(new TimePickerDialog.OnTimePickListener() {
                    @Override
                    public void onClick(int year, int month, int day, String hour, String minute) {
                        // The colon written here is removed again at confirm, so that hour "09"
                        // and minute "30" become "0930" in the result.
                        mText_search_start_time.setText(hour + ":" + minute);
                    }
                });
                break;


            case R.id.mLin_search_end_date:
                // Mirrors the start-date picker, and its callback is attached after show() in the
                // same way.
                DatePickerDialog endDatePicker = new DatePickerDialog(getActivity());
                endDatePicker.setDialogMode(1);
                endDatePicker.show();
                endDatePicker.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String date1, String date2) {
                        end_date = date1;
                        Log.e(TAG, "结束    sdate2: " + end_date);
                        Log.e(TAG, "结束    sdate1: " + start_date);
                        // An end earlier than the start is raised to equal the start, so after
                        // either picker start_date never exceeds end_date.
                        if (Integer.valueOf(end_date) < Integer.valueOf(start_date)) {
                            end_date = start_date;
                            // Copies the start label so that the shown end matches the clamped
                            // end_date.
                            mText_search_end_date.setText(mText_search_start_date.getText().toString());
                            showToast(getActivity(), "结束时间不得小于开始时间");
                        } else {
                            mText_search_end_date.setText(date2);
                            Log.e(TAG, "结束   tv_enddate2: " + mText_search_end_date.getText().toString());
                        }
                    }
                });
                break;

            //结束时间
            case R.id.mLin_search_end_time:
                // Same as the start-time picker: only hour and minute reach the label.
                TimePickerDialog mTimePickerDialog2 = new TimePickerDialog(getActivity());
                mTimePickerDialog2.setDialogMode(1);
                mTimePickerDialog2.show();
                mTimePickerDialog2.setTimePickListener(new TimePickerDialog.OnTimePickListener() {
                    @Override
                    public void onClick(int year, int month, int day, String hour, String minute) {
                        mText_search_end_time.setText(hour + ":" + minute);
                    }
                });
                break;

            case R.id.mRela_search_sk_S:
                // Each status case sets all three rows and all three marks, so the result does not
                // depend on which row was chosen before.
                mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_sk_S.setVisibility(View.VISIBLE);
                mImage_search_sk_F.setVisibility(View.INVISIBLE);
                mImage_search_sk_I.setVisibility(View.INVISIBLE);
                // The value chosen here goes into the result bundle unchanged.
                transStat = "S";
                break;
            case R.id.mRela_search_sk_F:
                mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_sk_S.setVisibility(View.INVISIBLE);
                mImage_search_sk_F.setVisibility(View.VISIBLE);
                mImage_search_sk_I.setVisibility(View.INVISIBLE);
                transStat = "F";
                break;
            case R.id.mRela_search_sk_I:
                mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                mImage_search_sk_S.setVisibility(View.INVISIBLE);
                mImage_search_sk_F.setVisibility(View.INVISIBLE);
                mImage_search_sk_I.setVisibility(View.VISIBLE);
                transStat = "I";
                break;

            //清空按钮
            case R.id.mRela_search_clear:
                // Zero is even, so every tile reads as unselected at confirm, which matches the
                // visuals reset below.
                count_wx = 0;
                count_zfb = 0;
                count_jd = 0;
                count_bd = 0;
                count_qq = 0;
                count_yl = 0;
                count_yzf = 0;

                // Restores the midnight-to-midnight default time range.
                mText_search_start_time.setText("00:00");
                mText_search_end_time.setText("00:00");

                // The dates and their labels return to their defaults here. The status
                // selection is not touched.
                start_date = getDate(0);
                // Runs after getDate(0) on the line above, because it reuses the day1 value just
                // refreshed there.
                end_date = getDate(1);
                mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
                mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日");

                // Each tile's marker, icon and background are reset to the same unselected state
                // that an even tap count produces.
                mImage_search_wx_img_r.setVisibility(View.INVISIBLE);
                mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx2);
                mRela_search_wx.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_zfb_img_r.setVisibility(View.INVISIBLE);
                mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb2);
                mRela_search_zfb.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_jd_img_r.setVisibility(View.INVISIBLE);
                mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd2);
                mRela_search_jd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_qq_img_r.setVisibility(View.INVISIBLE);
                mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq2);
                mRela_search_qq.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_bd_img_r.setVisibility(View.INVISIBLE);
                mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd2);
                mRela_search_bd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_yl_img_r.setVisibility(View.INVISIBLE);
                mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf2);
                mRela_search_yl.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_yzf_img_r.setVisibility(View.INVISIBLE);
                mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_normal);
                mRela_search_yzf.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                break;

            //确定按钮
            case R.id.mRela_search_confirm:
                // Each selected tile contributes its fixed code followed by a pipe, and each
                // unselected tile contributes an empty string.
                if (count_wx % 2 == 1) {
                    strpaytype_wx = "300|";
                } else {
                    strpaytype_wx = "";
                }
                if (count_zfb % 2 == 1) {
                    strpaytype_zfb = "200|";
                } else {
                    strpaytype_zfb = "";
                }
                if (count_jd % 2 == 1) {
                    strpaytype_jd = "900|";
                } else {
                    strpaytype_jd = "";
                }
                if (count_bd % 2 == 1) {
                    strpaytype_bd = "1000|";
                } else {
                    strpaytype_bd = "";
                }

                if (count_qq % 2 == 1) {
                    strpaytype_qq = "1300|";
                } else {
                    strpaytype_qq = "";
                }

                if (count_yl % 2 == 1) {
                    strpaytype_yl = "500|";
                } else {
                    strpaytype_yl = "";
                }

                if (count_yzf % 2 == 1) {
                    strpaytype_yzf = "1100|";
                } else {
                    strpaytype_yzf = "";
                }
                // The codes are joined in a fixed order regardless of tap order. For example, with
                // only the first two tiles selected, the result is "300|200|".
                String strpaytype = strpaytype_wx + strpaytype_zfb + strpaytype_jd + strpaytype_bd + strpaytype_qq + strpaytype_yl + strpaytype_yzf;
                // Removes the trailing pipe, so "300|200|" becomes "300|200". When nothing is
                // selected the string stays empty and is sent as "".
                if (strpaytype.length() > 1) {
                    strpaytype = strpaytype.substring(0, strpaytype.length() - 1);
                }

                Log.e("方式***", strpaytype);

                // Confirm is blocked while either date label still reads the placeholder text, and
                // then while either time label does.
                if (mText_search_start_date.getText().toString().equals("选择日期")
                        || mText_search_end_date.getText().toString().equals("选择日期")) {
                    showToast(getActivity(), "请选择日期");
                } else {
                    if (mText_search_start_time.getText().toString().equals("时间")
                            || mText_search_end_time.getText().toString().equals("时间")) {
                        showToast(getActivity(), "请选择时间");
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderType", strpaytype);//交易方式
                        bundle.putString("transStat", transStat);//交易状态
                        // Joins the digit date with the time without its colon. For example,
                        // today's yyyyMMdd plus "00:00" gives a twelve-digit yyyyMMdd0000 value.
                        bundle.putString("startDate", start_date + mText_search_start_time.getText().toString().replace(":", ""));//开始时间
                        bundle.putString("endDate", end_date + mText_search_end_time.getText().toString().replace(":", ""));//结束时间

                        intent.putExtras(bundle);

                        // Both forms of each date are saved, the digit value and the label, so
                        // that initView can restore them together the next time the screen opens.
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ENDDATA1, end_date);//结束时间
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ENDDATA, mText_search_end_date.getText().toString());//结束时间
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.STARTDATA1, start_date);//开始时间
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.STARTDATA, mText_search_start_date.getText().toString());//开始时间

                        // Returns the bundle with result code 111 and closes the screen; the dates
                        // are saved only on this path.
                        this.setResult(111, intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Returns a date as yyyyMMdd. With istype 0 it returns today and stores the year, month and
     * day parts; with istype 1 it returns the day after day1 and stores the year2/month2/day2
     * parts. Any other istype returns "".
     */
    private String getDate(int istype) {
        String sdate = "";
        if (istype == 0) {
            Date curDate=new Date(System.currentTimeMillis());//获取当前时间
            // Formats with the yyyy-MM-dd pattern, so splitting on "-" always yields exactly three
            // parts: year, month and day.
            current_time = format.format(curDate);

            Log.e("current_time", current_time);
            String[] split0 = current_time.split("-");
            year1 = split0[0];
            month1 = split0[1];
            day1 = split0[2];
            // The parts are joined without separators, which produces the integer-comparable form
            // used by the pickers.
            sdate = year1 + month1 + day1;
        } else if (istype == 1) {
            // Relies on day1 from an earlier getDate(0) call; if that call has not run, parseInt
            // receives null and throws.
            int cur_day0 = Integer.parseInt(day1);
            Calendar calendar = Calendar.getInstance();
            // The default lenient Calendar rolls an overflowing day into the next month. For
            // example, on day 31 of a 31-day month, 31 + 1 = 32 becomes day 1 of the following
            // month, and at the end of the year the year advances as well.
            calendar.set(Calendar.DAY_OF_MONTH, cur_day0 + 1);  //设置天数

            String str = format.format(calendar.getTime());

            // The parts are split the same way as for today, so that year2, month2 and day2 can
            // build the default end label.
            String[] split0 = str.split("-");
            year2 = split0[0];
            month2 = split0[1];
            day2 = split0[2];
            sdate = year2 + month2 + day2;
        }
        return sdate;
    }
}
