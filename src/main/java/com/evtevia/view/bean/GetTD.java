/*
 * A plain serializable holder for fourteen String values describing one payment channel: pay type,
 * amount and withdraw type, name, code, rate, min and max amount, hot flag, time window,
 * unsupported cards, type name and service fee. The full constructor fills every field at once,
 * and the paired getters and setters read or replace single values afterwards. No method converts,
 * validates or relates the values to each other, and toString only prints them.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

public class GetTD implements Serializable {

    /**
     * Every field is a String, including the amounts, rate, fee and times, so callers must parse
     * them; nothing here checks that minAmt does not exceed maxAmt or that startTime precedes
     * endTime.
     */
    private String payType;
    private String amtType;
    /**
     * The misspelled name carries through the getter, setter and toString, so by JavaBeans naming
     * the property is withdrawTpey; renaming it changes that property name for anything that maps
     * properties by name.
     */
    private String withdrawTpey;
    private String channelName;
    private String channelRate;
    private String minAmt;
    private String maxAmt;
    private String hotType;
    private String channelCode;
    private String startTime;
    private String endTime;
    private String unSupportCardName;
    private String payTypeName;
    private String srvFee;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String mPayType) {
        this.payType = mPayType;
    }

    public String getAmtType() {
        return amtType;
    }

    public void setAmtType(String mAmtType) {
        this.amtType = mAmtType;
    }

    public String getWithdrawTpey() {
        return withdrawTpey;
    }

    public void setWithdrawTpey(String withdrawTpey) {
        this.withdrawTpey = withdrawTpey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelRate() {
        return channelRate;
    }

    public void setChannelRate(String channelRate) {
        this.channelRate = channelRate;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getHotType() {
        return hotType;
    }

    public void setHotType(String mHotType) {
        this.hotType = mHotType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String mChannelCode) {
        this.channelCode = mChannelCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String mStartTime) {
        this.startTime = mStartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String mEndTime) {
        this.endTime = mEndTime;
    }

    public String getUnSupportCardName() {
        return unSupportCardName;
    }

    public void setUnSupportCardName(String mUnSupportCardName) {
        this.unSupportCardName = mUnSupportCardName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String mPayTypeName) {
        this.payTypeName = mPayTypeName;
    }

    public String getSrvFee() {
        return srvFee;
    }

    public void setSrvFee(String mSrvFee) {
        this.srvFee = mSrvFee;
    }

    /**
     * Prints every field in declaration order, each wrapped in single quotes, so a null field
     * appears as 'null' and cannot be told apart from the text "null".
     */
    @Override
    public String toString() {
        return "GetTD{" +
                "payType='" + payType + '\'' +
                ", amtType='" + amtType + '\'' +
                ", withdrawTpey='" + withdrawTpey + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelRate='" + channelRate + '\'' +
                ", minAmt='" + minAmt + '\'' +
                ", maxAmt='" + maxAmt + '\'' +
                ", hotType='" + hotType + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", unSupportCardName='" + unSupportCardName + '\'' +
                ", payTypeName='" + payTypeName + '\'' +
                ", srvFee='" + srvFee + '\'' +
                '}';
    }

    /**
     * This is the only constructor, and it takes all fourteen values by position; since every
     * parameter is a String, swapping two arguments still compiles and silently stores values in
     * the wrong fields.
     */
    public GetTD(String mPayType, String mAmtType, String mWithdrawTpey, String mChannelName,
                 String mChannelRate, String mMinAmt, String mMaxAmt, String mHotType, String mChannelCode,
                 String mStartTime, String mEndTime, String mUnSupportCardName, String mPayTypeName,
                 String mSrvFee) {
        this.payType = mPayType;
        this.amtType = mAmtType;
        this.withdrawTpey = mWithdrawTpey;
        this.channelName = mChannelName;
        this.channelRate = mChannelRate;
        this.minAmt = mMinAmt;
        this.maxAmt = mMaxAmt;
        this.hotType = mHotType;
        this.channelCode = mChannelCode;
        this.startTime = mStartTime;
        this.endTime = mEndTime;
        this.unSupportCardName = mUnSupportCardName;
        this.payTypeName = mPayTypeName;
        this.srvFee = mSrvFee;
    }
}
