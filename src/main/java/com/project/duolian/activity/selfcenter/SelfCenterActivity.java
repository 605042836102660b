/*
 * Runs the personal-center screen. It shows the merchant's name, balance, points and verification
 * state, lets the user change the avatar, turns voice announcements on or off, logs out, and opens
 * the sub-screens behind each row. Each onResume sends two token-carrying POSTs. The user-info
 * reply is copied key by key into PreferencesUtils and into the fields merchantType,
 * merchantAuthMsg and withdrawalType, and the pass-through check stores a status code under
 * THROUGHTRAIN. onClick reads these stored values at tap time to decide whether a row opens its
 * screen, shows a prompt dialog or only shows a toast. The avatar path runs from the popup through
 * camera or gallery and cropping in onActivityResult, then a multipart upload on the shared Volley
 * queue.
 */
package com.project.duolian.activity.selfcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.RoundImageView;
import com.evtevia.view.util.PickUtils;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.duolian.BaseApplication;
import com.project.duolian.R;
import com.project.duolian.activity.home.card.CardListActivity;
import com.project.duolian.activity.home.qianbao.WalletActivity;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.activity.selfcenter.code.MyCodeActivity;
import com.project.duolian.activity.selfcenter.next.AdministratorActivity;
import com.project.duolian.activity.selfcenter.next.AssistantActivity;
import com.project.duolian.activity.selfcenter.next.BusinessParActivity;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;
import com.project.duolian.activity.selfcenter.next.SuggestActivity;
import com.project.duolian.activity.selfcenter.sett.SettingActivity;
import com.project.duolian.activity.selfcenter.shiming.AuthFailActivity;
import com.project.duolian.activity.selfcenter.smrz.SmrzActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.http.MultipartRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.ImageLoadOptions;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 主界面
 */
public class SelfCenterActivity extends Activity implements OnClickListener {
    /**
     * Static, built by the first onCreate and shared after; only the avatar upload uses it, while
     * the two info requests go through HttpRequest.
     */
    private static RequestQueue mSingleQueue;
    /**
     * Tappable rows of the screen. Every one except mLin_withdrawal gets this activity as its
     * click listener, while mLin_withdrawal is only shown or hidden according to withdrawalType.
     */
    private LinearLayout lin_code, mLin_withdrawal, lin_assistant, lin_out, lin_swhz, lin_gwc, lin_jsk, lin_voice, line_jf, lin_yjfk, lin_tjr, lin_sting;
    private RoundImageView iv_head;
    private ImageView img_dial;

    /**
     * Header texts for name, points, balance and verification label. They are filled from cached
     * preferences at once and refreshed when a successful user-info reply is stored.
     */
    private TextView text_tx, tv_names, tv_score, tv_mymoney, tv_auth_state;
    /**
     * Verification badge. Its label and background follow authenticationStatus, and a tap on it
     * routes by the same stored status.
     */
    private RelativeLayout rel_auths;
    /**
     * Handle to the private "self" preference file, which is separate from the store behind
     * PreferencesUtils; in this class it is only written by the logout confirmation.
     */
    private SharedPreferences sp;
    /**
     * Copies of the last successful user-info reply, read by the lin_code branch of onClick. Both
     * start as empty strings, so a tap that comes before the first reply matches none of the
     * merchantType cases.
     */
    private String merchantType = "", merchantAuthMsg = "";
    /**
     * Avatar source popup. It is rebuilt on every avatar tap and dismissed by onClick_popup before
     * the chosen action runs.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Single loading dialog shared by the user-info request, the pass-through check, the speech
     * toggle and the avatar upload.
     */
    public Dialog progressDialog;
    private String TAG = "我的";
    /**
     * Starts at "1" so the withdrawal row stays visible until a reply explicitly carries "0".
     */
    private String withdrawalType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to BaseApplication's activity list. The logout confirmation later calls
        // exitAll on the same application instance.
        BaseApplication.getInstance().addAllActivity(this);
        setContentView(R.layout.selfcenter);
        // Opens the private "self" file used only at logout, where loginPwd is blanked and the
        // login flag set to false.
        sp = getSharedPreferences("self", Activity.MODE_PRIVATE);
        // The queue is static, so it is built once and reused by later instances. It is created on
        // the application context rather than this activity because the field outlives each
        // screen.
        if (mSingleQueue == null)
            mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // The dialog must exist before onResume, because sendUserInfoRequest calls show on it
        // without its own null check.
        if (progressDialog == null)
            progressDialog = Utils.createLoadingDialog2(this);
        lin_code = (LinearLayout) findViewById(R.id.lin_code);
        mLin_withdrawal = (LinearLayout) findViewById(R.id.mLin_withdrawal);
        lin_assistant = (LinearLayout) findViewById(R.id.lin_assistant);
        lin_yjfk = (LinearLayout) findViewById(R.id.lin_yjfk);
        lin_tjr = (LinearLayout) findViewById(R.id.lin_tjr);
        lin_sting = (LinearLayout) findViewById(R.id.lin_sting);

        lin_out = (LinearLayout) findViewById(R.id.lin_out);
        lin_swhz = (LinearLayout) findViewById(R.id.lin_swhz);
        lin_gwc = (LinearLayout) findViewById(R.id.lin_gwc);
        lin_jsk = (LinearLayout) findViewById(R.id.lin_jsk);
        lin_voice = (LinearLayout) findViewById(R.id.lin_voice);
        line_jf = (LinearLayout) findViewById(R.id.line_jf);
        text_tx = (TextView) findViewById(R.id.text_tx);
        img_dial = (ImageView) findViewById(R.id.img_dial);

        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
        tv_score = (TextView) findViewById(R.id.tv_score);
        rel_auths = (RelativeLayout) findViewById(R.id.rel_auths);
        tv_auth_state = (TextView) findViewById(R.id.tv_auth_state);

        // Loads the avatar from the cached icon path. Example: with ICONPATH "a.png" the URL is
        // SERVER_IP + "/getImage/a.png". This runs only here, so an ICONPATH updated by a later
        // user-info reply shows up the next time the screen is created.
        ImageLoader
                .getInstance()
                .displayImage(
                        UrlConstants.SERVER_IP
                                + "/getImage/"
                                + PreferencesUtils.getString(getActivity(),
                                PreferencesUtils.ICONPATH), iv_head,
                        ImageLoadOptions.getOptions());

        // Every registered view routes to the single onClick below, which switches on the view id.
        // A view registered here that has no case there does nothing when tapped.
        iv_head.setOnClickListener(this);
        img_dial.setOnClickListener(this);
        lin_code.setOnClickListener(this);
        lin_assistant.setOnClickListener(this);
        lin_yjfk.setOnClickListener(this);
        lin_tjr.setOnClickListener(this);
        lin_sting.setOnClickListener(this);

        lin_out.setOnClickListener(this);
        lin_swhz.setOnClickListener(this);
        lin_gwc.setOnClickListener(this);
        lin_jsk.setOnClickListener(this);
        lin_voice.setOnClickListener(this);
        line_jf.setOnClickListener(this);
        text_tx.setOnClickListener(this);
        rel_auths.setOnClickListener(this);

        // Fills the header from cache straight away so the screen is not blank while requests run.
        // At this point the name line uses REALNAME, and a successful user-info reply later
        // replaces it with MERCHANTNAME.
        tv_names.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME));
        tv_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
        tv_score.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLPOINT));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from a sub-screen refreshes the stored
        // status values that onClick reads. JSONException is declared by both methods, whose
        // request bodies are built with JSONObject.put. If the first call throws, the second is
        // skipped.
        try {
            sendUserInfoRequest();
            getThroughtrainCheck();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These lines run before either reply can arrive, so they show values stored by the
        // previous refresh. The user-info callback sets the balance, points and name again once
        // fresh data is stored.
        tv_names.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME));
        tv_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
        tv_score.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLPOINT));
    }

    // 获取当前Activity
    protected Activity getActivity() {
        return this;
    }

    /**
     * 获取个人信息
     * appType android - 安卓 ； ios - 苹果
     */
    public void sendUserInfoRequest() throws JSONException {
        // Opened here and closed by both the success and error callbacks. onResume also calls
        // getThroughtrainCheck right after, which shows the same dialog again.
        progressDialog.show();
        String url = UrlConstants.getUserInfo();// 获取用户信息
        JSONObject localAjaxParams = new JSONObject();
        // The body holds only the stored merId and the fixed appType "android". The stored TOKEN
        // goes to postToken as a separate argument.
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        HttpRequest request = new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                // Text that fastjson cannot parse becomes an empty map. respCode is then null,
                // nothing below is stored, and only the final dismiss runs.
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" leads to any storage or screen update. Any other code leaves
                // preferences, fields and views as they were.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Each key is copied only when present and non-null, so a reply that omits
                        // a field keeps the value stored earlier. Values are saved in their
                        // toString form, so a JSON number 12 is stored as the text "12".
                        if (mapdata.containsKey("phone")
                                && mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.PHONE, mapdata.get("phone")
                                            .toString());
                        }
                        if (mapdata.containsKey("withdrawalType")
                                && mapdata.get("withdrawalType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.WITHDRAWALTYPE, mapdata.get("withdrawalType")
                                            .toString());
                            // Also kept in the field used just below. The field is not reset when
                            // the key is missing, so its last known value decides the row's
                            // visibility.
                            withdrawalType = mapdata.get("withdrawalType")
                                    .toString();
                        }
                        if (mapdata.containsKey("loanType")
                                && mapdata.get("loanType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.LOANTYPE, mapdata.get("loanType")
                                            .toString());
                        }
                        // Example: withdrawalType "0" hides mLin_withdrawal, while "1", "2" or any
                        // other text shows it again.
                        if (withdrawalType.equals("0")) {
                            mLin_withdrawal.setVisibility(View.GONE);
                        } else {
                            mLin_withdrawal.setVisibility(View.VISIBLE);
                        }
                        if (mapdata.containsKey("privacyType")
                                && mapdata.get("privacyType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.PRIVACYTYPE, mapdata.get("privacyType")
                                            .toString());
                        }
                        if (mapdata.containsKey("bankName")
                                && mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.BANKNAME, mapdata.get("bankName")
                                            .toString());
                        }
                        if (mapdata.containsKey("isChnl")
                                && mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.ISCHNL, mapdata.get("isChnl")
                                            .toString());
                        }
                        if (mapdata.containsKey("cardNo")
                                && mapdata.get("cardNo") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.CARDNO, mapdata.get("cardNo")
                                            .toString());
                        }
                        // AUTHENTICATIONSTATUS stored here is the value every gated row in onClick
                        // reads at tap time.
                        if (mapdata.containsKey("authenticationStatus")
                                && mapdata.get("authenticationStatus") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus")
                                            .toString());
                        }
                        if (mapdata.containsKey("speechType")
                                && mapdata.get("speechType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.SPEECHTYPE, mapdata.get("speechType")
                                            .toString());
                        }
                        if (mapdata.containsKey("merCode")
                                && mapdata.get("merCode") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.MERCODE, mapdata.get("merCode")
                                            .toString());
                        }
                        // SETTLEMENTSTATUS stored here is checked by the withdrawal, code and
                        // settlement-card rows. The value "0" there shows the bind-card dialog.
                        if (mapdata.containsKey("settlementStatus")
                                && mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus")
                                            .toString());
                        }
                        if (mapdata.containsKey("perMonthOutAmt")
                                && mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt")
                                            .toString());
                        }
                        if (mapdata.containsKey("merType")
                                && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.MERTYPE, mapdata.get("merType")
                                            .toString());
                        }
                        if (mapdata.containsKey("perMonthInAmt")
                                && mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt")
                                            .toString());
                        }
                        // AVLAMT and, below, AVLPOINT are read back at the end of this callback to
                        // refresh the balance and points texts.
                        if (mapdata.containsKey("avlAmt")
                                && mapdata.get("avlAmt") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.AVLAMT, mapdata.get("avlAmt")
                                            .toString());
                        }
                        if (mapdata.containsKey("openDate")
                                && mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.OPENDATE, mapdata.get("openDate")
                                            .toString());
                        }
                        if (mapdata.containsKey("isSetTransPwd")
                                && mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd")
                                            .toString());
                        }
                        // ICONPATH is saved for the avatar URL that onCreate builds. This callback
                        // does not reload iv_head itself.
                        if (mapdata.containsKey("iconPath")
                                && mapdata.get("iconPath") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.ICONPATH, mapdata.get("iconPath")
                                            .toString());
                        }
                        if (mapdata.containsKey("realName")
                                && mapdata.get("realName") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.REALNAME, mapdata.get("realName")
                                            .toString());
                        }
                        if (mapdata.containsKey("merchantName")
                                && mapdata.get("merchantName") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName")
                                            .toString());
                        }
                        if (mapdata.containsKey("avlPoint")
                                && mapdata.get("avlPoint") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.AVLPOINT,
                                    mapdata.get("avlPoint").toString());
                        }
                        // merchantType drives the lin_code branch of onClick. A missing or null
                        // key resets it to "0", which there opens the dialog offering to start
                        // merchant verification.
                        if (mapdata.containsKey("merchantType")
                                && mapdata.get("merchantType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.MERCHANTTYPE,
                                    mapdata.get("merchantType").toString());
                            merchantType = mapdata.get("merchantType")
                                    .toString();
                        } else {
                            merchantType = "0";
                        }
                        if (mapdata.containsKey("merchantPerfectingType")
                                && mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType")
                                            .toString());
                        }
                        if (mapdata.containsKey("creditType")
                                && mapdata.get("creditType") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.CREDITTYPE, mapdata.get("creditType")
                                            .toString());
                        }
                        // merchantAuthMsg is passed to the failure dialog when merchantType is
                        // "91". A missing key clears it so that an older message is not shown
                        // again.
                        if (mapdata.containsKey("merchantAuthMsg")
                                && mapdata.get("merchantAuthMsg") != null) {
                            PreferencesUtils.putString(getActivity(),
                                    PreferencesUtils.MERCHANTAUTHMSG, mapdata.get("merchantAuthMsg")
                                            .toString());
                            merchantAuthMsg = mapdata.get("merchantAuthMsg")
                                    .toString();
                        } else {
                            merchantAuthMsg = "";
                        }
                        // Redisplays the balance and points from the values just stored. When the
                        // reply omitted them, the earlier stored values are shown.
                        tv_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
                        tv_score.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLPOINT));
                        String types = String.valueOf(mapdata.get("merType"));
                        if (types.equals("24")) {

                        } else if (types.equals("23")) {

                        } else if (types.equals("22")) {
                        }

                        // Sets label and background from authenticationStatus. "-1" (未认证), "0"
                        // (认证失败) and "2" (认证中) all use wd_rz_bg1, and only "1" (已认证) uses
                        // wd_rz_bg2. Any other value leaves the previous label and background as
                        // they were.
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                            String state = mapdata.get("authenticationStatus").toString();
                            if (state.equals("-1")) {
                                tv_auth_state.setText("未认证");
                                rel_auths.setBackgroundResource(R.drawable.wd_rz_bg1);
                            } else if (state.equals("0")) {
                                tv_auth_state.setText("认证失败");
                                rel_auths.setBackgroundResource(R.drawable.wd_rz_bg1);
                            } else if (state.equals("1")) {
                                tv_auth_state.setText("已认证");
                                rel_auths.setBackgroundResource(R.drawable.wd_rz_bg2);
                            } else if (state.equals("2")) {
                                tv_auth_state.setText("认证中");
                                rel_auths.setBackgroundResource(R.drawable.wd_rz_bg1);
                            }
                        }

                        // From here on the name line shows MERCHANTNAME instead of the REALNAME
                        // set in onCreate and onResume. If merchantName was absent, it shows
                        // whatever was stored under that key before.
                        tv_names.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTNAME));
                        progressDialog.dismiss();
                    }
                }

                // Runs for every reply, including non-"000" codes and unparseable text, so the
                // dialog closes once the server answers. On success it follows the dismiss above,
                // and dismissing a Dialog that is already closed has no effect.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // Network or server failure: the dialog closes, the error_prompt string is shown
                // as a toast, and no stored value changes.
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        // postToken sends the JSON body with the stored TOKEN. The callbacks above run when the
        // answer arrives, after this method has already returned.
        request.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Turns a JSON object text into a map of its top-level keys using fastjson with a
     * TypeReference. Any exception during parsing yields an empty HashMap instead, so callers can
     * call get on the result without their own try block.
     */
    public Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map = null;
        try {
            // 最外层解析
            map = JSON.parseObject(jsonStr,
                    new TypeReference<Map<String, Object>>() {
                    });
        } catch (Exception e) {
            map = new HashMap<String, Object>();
        }
        return map;
    }

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            onClick_popup(v);
        }
    };

    /**
     * 弹出头像选择
     *
     * @param v
     */
    private void onClick_popup(View v) {
        // The popup closes first on every tap, including ids that match no case. menuWindow is set
        // at this point because this listener is only handed to a popup built in onClick.
        menuWindow.dismiss();
        switch (v.getId()) {
            case R.id.item_popupwindows_camera:
                // Camera capture needs the camera permission check to pass and external storage to
                // be mounted. If either fails, a toast is shown and no camera is started. The
                // gallery case has neither check.
                if (Utils.Permission_CAMERA(getActivity())) {
                    String sdStatus = Environment.getExternalStorageState();
                    if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        PickUtils.doTakePhoto(getActivity());// 用户点击了从相机获取
                    } else {
                        Toast.makeText(getActivity(), "内存卡不存在",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utils.showToast(getActivity(), "请开启相机权限");
                }
                break;

            case R.id.item_popupwindows_Photo:
                PickUtils.doPickPhotoFromGallery(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ProfileFragment", "onactivity");
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop screen ends the chain
        // with no message. Cases 168 and 169 both end in doCropPhoto, and case 170 uploads the
        // cropped file held in PickUtils.tempPicture.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 168:// 当选择拍照时调用
                    // The camera image at PickUtils.pickPicture is rotated and saved before
                    // cropping, and the crop then receives that same file as a file Uri.
                    PickUtils.rotatePhotoAndSave(PickUtils.pickPicture, getActivity());
                    PickUtils.doCropPhoto(getActivity(), Uri.fromFile(new File(PickUtils.pickPicture)));
                    break;

                case 169:// 当选择从本地获取图片时
                    // The gallery result is cropped straight from the Uri carried by the returned
                    // Intent.
                    PickUtils.doCropPhoto(getActivity(), data.getData());
                    break;

                case 170:// 返回的结果
                    Log.i("", "onActivityResult: " + PickUtils.tempPicture.getPath());
                    // Hands the cropped file's path to the upload. uploadAvatar checks that the
                    // file exists before sending anything.
                    uploadAvatar(PickUtils.tempPicture.getPath());
                    break;
            }
        }

        // Called for every result, including those that are not RESULT_OK or have other request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 测试上传图片
     *
     */
    private void uploadAvatar(String path) {
        // Sends the picture at path as a multipart request on the static mSingleQueue. merId and
        // appType go as text fields, and the stored token is passed to MultipartRequest.
        String url = UrlConstants.uploadFaceImg();
        Map<String, String> params = new HashMap<String, String>();
        params.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");
        File file = new File(path);
        // A missing file only shows a toast. No dialog is shown and no request is queued.
        if (!file.exists()) {
            Toast.makeText(getApplicationContext(), "图片不存在，测试无效", Toast.LENGTH_SHORT)
                    .show();
        } else {
            progressDialog.show();

            String token = PreferencesUtils.getString(getActivity(),
                    PreferencesUtils.TOKEN);
            MultipartRequest request = new MultipartRequest(token,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    // Handles a reply that arrives as a quoted JSON string with escaped quotes.
                    // Every backslash is removed, then the first and last characters are cut off.
                    // Example: "{\"respCode\":\"000\"}" wrapped in outer quotes loses its
                    // backslashes and then its outer quotes, leaving {"respCode":"000"}. A reply
                    // with no backslash is parsed as it came.
                    if (response.contains("\\")) {
                        String s = response.replace("\\", "");
                        Log.i(TAG, "onResponse: s=" + s);
                        response = s.substring(1, s.length() - 1);
                        Log.i(TAG, "onResponse: response=" + response);
                    }

                    Map<String, Object> mapdata = parseJsonMap(response);
                    // The avatar counts as uploaded only when respCode is "000". A missing
                    // respCode, including text that failed to parse, shows the same failure toast
                    // as any other code.
                    if (mapdata.get("respCode") != null) {
                        if (mapdata.get("respCode").toString()
                                .equals("000")) {
                            Toast.makeText(getApplicationContext(),
                                    "上传成功 ", Toast.LENGTH_SHORT).show();
                            // On success the new avatar is decoded from the local cropped file
                            // instead of being reloaded from the server. For the call from
                            // onActivityResult this is the same file as path.
                            iv_head.setImageBitmap(Utils
                                    .getimage(PickUtils.tempPicture
                                            .getPath()));
                            Log.e("YanZi", "success,response = "
                                    + response);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "上传失败 ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "上传失败 ",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley-level failure: the dialog closes and the failure toast is shown, and
                    // iv_head keeps its old picture.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "上传失败 ",
                            Toast.LENGTH_SHORT).show();
                }
            }, "jarFile", file, params);
            mSingleQueue.add(request);
        }
    }

    @Override
    public void onClick(View v) {
        // The verification status is read fresh from preferences on each tap, so it reflects the
        // latest stored user-info reply. Six rows share one gate: "-1" shows the verification
        // dialog, "2" shows a toast saying verification is in progress, and any other value lets
        // the row go on.
        String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        switch (v.getId()) {

            case R.id.lin_yjfk:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());//认证提示
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(),
                            SuggestActivity.class));//意见反馈
                }
                break;

            case R.id.iv_head:
                // A new popup is built on each tap and kept in menuWindow so that onClick_popup
                // can dismiss it. It is anchored to the avatar view at the bottom, horizontally
                // centred.
                menuWindow = new SelectPicPopupWindow(getActivity(),
                        itemsOnClick);
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.iv_head),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_dial:
                startActivity(new Intent(getActivity(), CustomerActivity.class));//客服
                break;
            // Unlike the gated rows, the badge routes by every status. "-1" opens SmrzActivity,
            // "0" and "1" both open AuthFailActivity, and "2" only shows a toast. Any other value
            // does nothing.
            case R.id.rel_auths://实名认证
                if (authState.equals("-1")) {//未认证
                    startActivity(new Intent(getActivity(),
                            SmrzActivity.class));
                } else if (authState.equals("0")) {
                    startActivity(new Intent(getActivity(),
                            AuthFailActivity.class));
                } else if (authState.equals("1")) {
                    startActivity(new Intent(getActivity(),
                            AuthFailActivity.class));
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lin_gwc:
                Utils.showToast(getActivity(), "完善中，敬请期待!");
                break;

            // After the verification gate, SETTLEMENTSTATUS "0" shows the bind-card dialog in
            // place of opening WalletActivity.
            case R.id.text_tx://提现
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());//认证提示
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity());//未添加结算卡 提示
                    } else {
                        startActivity(new Intent(getActivity(), WalletActivity.class));
                    }
                }
                break;

            // The most layered row. After the verification gate and the settlement-card check, the
            // THROUGHTRAIN value stored by getThroughtrainCheck decides: "0" shows the ZTC dialog,
            // "2" and "4" show toasts, and anything else, including "1" and "3", falls through to
            // merchantType.
            case R.id.lin_code:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());//认证提示
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity());//未添加结算卡 提示
                    } else {
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.THROUGHTRAIN).equals("0")) {
                            AuthUtils.showZTCDialog(getActivity());
                        } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.THROUGHTRAIN).equals("2")) {
                            Utils.showToast(getActivity(), "子商户报备中");
                        } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.THROUGHTRAIN).equals("4")) {
                            Utils.showToast(getActivity(), "子商户报备失败");
                        } else {

                            // Uses merchantType from the last user-info reply. "0" offers to start
                            // merchant verification, "1" or "10" opens MyCodeActivity, "90" or
                            // "900" shows an in-progress toast, and "91" shows the failure dialog
                            // with merchantAuthMsg. Other values, including the initial empty
                            // string, do nothing.
                            if (merchantType.equals("0")) {
                                AuthUtils.showMerTypeDialog(getActivity(), "您未开通商户认证", "现在开通", "1");
                            } else if (merchantType.equals("1") || merchantType.equals("10")) {
                                startActivity(new Intent(getActivity(), MyCodeActivity.class));//商户二维码
                            } else if (merchantType.equals("90") || merchantType.equals("900")) {
                                Utils.showToast(getActivity(), "商户认证中");
                            } else if (merchantType.equals("91")) {
                                AuthUtils.showMerTypeDialog(getActivity(), "商户认证失败", "重新开通", merchantAuthMsg);
                            }
                        }
                    }
                }
                break;
            case R.id.lin_swhz:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());//认证提示
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(),
                            BusinessParActivity.class));
                }
                break;
            case R.id.lin_tjr://推荐人
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());//认证提示
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(),
                            AdministratorActivity.class));//推荐人
                }
                break;
            // Same checks as the withdrawal row: the verification gate, then SETTLEMENTSTATUS "0"
            // shows the bind-card dialog in place of opening CardListActivity.
            case R.id.lin_jsk://结算卡
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());//认证提示
                } else if (authState.equals("2")) {
                    Toast.makeText(getActivity(), "认证中", Toast.LENGTH_SHORT).show();
                } else {
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity());//未添加结算卡 提示
                    } else {
                        startActivity(new Intent(getActivity(),//结算卡
                                CardListActivity.class));
                    }
                }
                break;
            case R.id.lin_assistant:
                startActivity(new Intent(getActivity(),
                        AssistantActivity.class));
                break;

            case R.id.lin_sting://设置
                startActivity(new Intent(getActivity(),
                        SettingActivity.class));
                break;

            // Opens the confirmation dialog. Nothing is cleared until its confirm button is
            // pressed.
            case R.id.lin_out://退出登录
                showLoginOutDialog(getActivity());
                break;

            // Requests the opposite of the stored setting. Example: a stored "1" sends "0", while
            // "0" or any other value sends "1". The stored value changes only after the server
            // confirms it in setSpeech.
            case R.id.lin_voice://语音播报
                try {
                    setSpeech(PreferencesUtils.getString(getActivity(), PreferencesUtils.SPEECHTYPE).equals("1") ? "0" : "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 语音播报开关 speechType "1" 开启 ; "0" 关闭
     */
    public void setSpeech(String speechType) throws JSONException {
        // Sends the requested speechType with merId. Only a reply with respCode "000" and a
        // speechType stores the returned value and shows the matching toast, so the stored setting
        // follows the server's answer rather than the request. Any other reply just closes the
        // dialog.
        progressDialog.show();
        String url = UrlConstants.getSetSpeech();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("speechType", speechType);
        HttpRequest request = new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")
                        && mapdata.get("speechType") != null) {
                    String speech = mapdata.get("speechType").toString();
                    PreferencesUtils.putString(getActivity(),
                            PreferencesUtils.SPEECHTYPE, speech);
                    // The toast reflects the value the server returned: "1" reports on, and any
                    // other value reports off.
                    Utils.showToast(getActivity(), speech.equals("1") ? "语音播报已开启" : "语音播报已关闭");
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        request.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    public void showLoginOutDialog(final Activity context) {
        // Builds a two-button confirmation dialog from custom_dailog_03 with the flashbuyDialog
        // style. Cancel only closes it.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_03, null);
        TextView title = (TextView) vv.findViewById(R.id.title);
        TextView message = (TextView) vv.findViewById(R.id.message);
        title.setText("系统通知");
        message.setText("确定退出当前账户?");
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("确定");
        determine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm: close the dialog, call exitAll, clear PreferencesUtils, blank
                // loginPwd and set login to false in the "self" file, then start LoginActivity.
                // Each commit writes synchronously, so both values are saved before the login
                // screen is started.
                dialogs.dismiss();
                BaseApplication.getInstance().exitAll();// 退出
                PreferencesUtils.clear(getActivity());
                sp.edit().putString("loginPwd", "").commit();
                sp.edit().putBoolean("login", false).commit();
                Intent intent = new Intent(getActivity(),
                        LoginActivity.class);
                startActivity(intent);
            }
        });
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 获取是否直通车
     */
    public void getThroughtrainCheck() throws JSONException {
        // The null check lets this method run even before the dialog exists. In onResume it reuses
        // the dialog already shown by sendUserInfoRequest.
        if (progressDialog == null)
            progressDialog = Utils.createLoadingDialog2(this);
        progressDialog.show();
        String url = UrlConstants.getThroughtrainCheck();
        JSONObject localAjaxParams = new JSONObject();
        // The body holds only merId. The stored token is passed to postToken as in the other
        // requests.
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        HttpRequest request = new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.d(TAG, "onResponse: getThroughtrainCheck 检查商户是否开通直通车子商户" + mapdata.toString());
                // Maps respCode to the THROUGHTRAIN value that the lin_code row reads: "000"
                // becomes "1", "005" becomes "0", "006" becomes "2", "007" becomes "3" and "008"
                // becomes "4". Any other code, or a reply without respCode, leaves the stored
                // value unchanged.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").equals("000")) {
                        PreferencesUtils.putString(getActivity(),
                                PreferencesUtils.THROUGHTRAIN, "1");

                    }
                    if (mapdata.get("respCode").equals("005")) {
                        PreferencesUtils.putString(getActivity(),
                                PreferencesUtils.THROUGHTRAIN, "0");
                    }
                    if (mapdata.get("respCode").equals("007")) {
                        PreferencesUtils.putString(getActivity(),
                                PreferencesUtils.THROUGHTRAIN, "3");
                    }
                    if (mapdata.get("respCode").equals("006")) {
                        PreferencesUtils.putString(getActivity(),
                                PreferencesUtils.THROUGHTRAIN, "2");
                    }
                    if (mapdata.get("respCode").equals("008")) {
                        PreferencesUtils.putString(getActivity(),
                                PreferencesUtils.THROUGHTRAIN, "4");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // Failure closes the dialog and shows the error_prompt string. THROUGHTRAIN keeps
                // its earlier value, so lin_code goes on using the last known status.
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        request.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
