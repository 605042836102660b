/*
 * Reads and writes string and boolean values under the key constants below in one private
 * SharedPreferences file, opening it again through prefs on every call so callers only pass a
 * Context. Every write goes through commit, which saves to storage before returning, so a value
 * written just before another screen reads it is already stored. clear wipes that whole file,
 * while clear_wx removes only CODE from it and empties the second file.
 */
package com.evtevia.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's session and account values, kept in one SharedPreferences file. */
public class PreferencesUtils {

    /**
     * Name of the main file every getter and setter here uses; renaming it would leave values
     * already stored behind in the old file.
     */
    private static final String PREFERENCE_NAME = "preferences_utils";
    /**
     * Second file, touched in this class only by clear_wx.
     */
    private static final String WX_PREFERENCE_NAME = "wxself";

    /**
     * Key names shared with callers; a value stored under one constant must be read back with the
     * same constant.
     */
    public static final String AGENTID = "agentId";
    public static final String MERID = "merId";
    public static final String TOKEN = "token";
    public static final String USERNAME = "username";
    public static final String REALNAME = "realName";
    public static final String AUTHENTICATIONSTATUS = "authenticationStatus";
    public static final String PHONE = "phone";
    public static final String BANKNAME = "bankName";
    public static final String BANKICO = "bankIco";
    public static final String CARDNO = "cardNo";
    public static final String CREDITTYPE = "creditType";
    public static final String ISCHNL = "isChnl";
    public static final String MERCHANTAUTHMSG = "merchantAuthMsg";
    public static final String MERCHANTPERFECTINGTYPE = "merchantPerfectingType";
    public static final String MERCHANTNAME = "merchantName";
    public static final String MERCHANTTYPE = "merchantType";
    public static final String SETTLEMENTSTATUS = "settlementStatus";
    public static final String PERMONTHINAMT = "perMonthInAmt";
    public static final String PERMONTHOUTAMT = "perMonthOutAmt";
    public static final String MERTYPE = "merType";
    public static final String MERCODE = "merCode";
    public static final String AVLAMT = "avlAmt";
    public static final String AVLPOINT = "avlPoint";
    public static final String OPENDATE = "openDate";
    public static final String ISSETTRANSPWD = "isSetTransPwd";
    public static final String ICONPATH = "iconPath";
    public static final String LOANTYPE = "loanType";
    public static final String SPEECHTYPE = "speechType";
    public static final String WITHDRAWALTYPE = "withdrawalType";
    public static final String PRIVACYTYPE = "privacyType";
    public static final String THROUGHTRAIN = "throughtrain";
    public static final String UNREADEDNUM = "unreadedNum";
    public static final String STARTDATA = "startData";
    public static final String ENDDATA = "endData";
    public static final String STARTDATA1 = "startData1";
    public static final String ENDDATA1 = "endData1";
    public static final String STOP = "stop";
    public static final String PAUSE = "pause";
    public static final String CONTENT = "content";
    public static final String TEXT = "text";
    public static final String CONTENTFLG = "contentFlg";
    public static final String CODE = "code";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key returns an empty string rather than null, so callers can call equals on
        // the result but cannot tell an unset key from one set to empty.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Stored as a boolean, so reading the same key back through getString would throw a
     * ClassCastException.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void clear(Context context) {
        // Removes every key in the main file, token and account values included, but leaves the
        // second file untouched.
        prefs(context).edit().clear().commit();
    }

    /** Forgets the WeChat login: the code and the nickname/unionid/openid LoginActivity keeps in "wxself". */
    public static void clear_wx(Context context) {
        // Two separate commits: the main file loses only CODE, then the second file is emptied
        // whole.
        prefs(context).edit().remove(CODE).commit();
        context.getSharedPreferences(WX_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
