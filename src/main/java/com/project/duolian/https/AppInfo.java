/*
 * Holds process-wide state in public static fields: login data such as token and member details,
 * device and app identity, selected region and bank, and invite data. Request code reads these at
 * send time, for example AddressSetRequest takes token for its header, so a change affects the
 * next request built.
 */
package com.project.duolian.https;

import java.util.List;
import java.util.Map;

public class AppInfo {
    final static public String bid = "168";
    /**
     * ver, verionStatus, url and msg, like bankCode below, start as null, while most strings here
     * start as "".
     */
    public static String ver;
    public static String verionStatus;
    public static String url;
    public static String msg;
    public static String ua = "";
    public static String token = "";
    public static String memberAuthstate = "";
    public static String memberName = "";
    public static String phoneNo = "";
    public static String code = "";
    public static String uid = "";
    public static String platform = "AndroidPhone";
    public static String packageName = "";
    public static String versionName = "";
    public static String versionCode = "";
    public static String brand = "";
    public static String device = "";
    public static String os = "";
    public static String hid = "";
    public static String imei = "";
    public static String cityName = "";
    public static String cityCode = "";
    public static String provinceName = "";
    public static String provinceCode = "";
    public static String selectareaName = "";
    public static String selectcityName = "";
    public static String brabank_name = "";
    public static String selectprovinceName = "";
    public static String bankCode;
    public static String bankName = "";
    public static String appKey = "";
    public static String inviteCode = "";
    public static String inviteName = "";
    public static String inviteVolum = "0";
    public static String bidinfoId = "";
    public static Boolean checkLogin = true;
    public static String type = "";
    public static Boolean sendInventRequest = true;
    /**
     * Stays null until assigned, so readers must check before iterating.
     */
    public static List<Map<String, Object>> listmap_province;


}
