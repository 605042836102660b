/*
 * Builds every server endpoint URL by appending a fixed path to SERVER_IP. Each getter reads
 * SERVER_IP at call time, so assigning a new base before a request changes the URL that request
 * gets, while URLs already built keep the old base. In several getters the path differs from the
 * method name, so match calls to endpoints by path, not by name.
 */
package com.project.duolian.util;

public class UrlConstants {

    public static Boolean IF_SERVER_IP = false;
    /**
     * This is public and non-final, so any class can replace it. The join adds nothing between
     * base and path: getRegUrl returns the base followed by /register, and a base ending in a
     * slash would give a doubled slash.
     */
    public static String SERVER_IP = "https://pay.example/service/mobile";
    //初始化
    public static String getAgentIdUrl() {
        return SERVER_IP + "/queryAgentId";
    }

    //获取短信验证码
    public static String getSmsUrl() {
        return SERVER_IP + "/sendRegisterSms";
    }

    //获取修改密码的短信验证码
    public static String getModifySmsUrl() {
        return SERVER_IP + "/sendSms";
    }

    //验证银行卡号或卡12位编号
    public static String getvalidateBankCodeUrl() {
        return SERVER_IP + "/validateBankCode";
    }

    //查询可提现订单列表
    public static String getqueryOrderListUrl() {
        return SERVER_IP + "/queryOrderList";
    }

    //注册
    public static String getRegUrl() {
        return SERVER_IP + "/register";
    }

    //忘记登录密码
    public static String forgetLoginPwd() {
        return SERVER_IP + "/forgetLoginPwd";
    }

    //修改登录密码
    public static String getupdateLoginPwdUrl() {
        return SERVER_IP + "/updateLoginPwd";
    }

    //修改交易密码
    public static String getupdateTransPwdPwdUrl() {
        return SERVER_IP + "/updateTransPwd";
    }

    //自动认证
    public static String getAuthen() {
        return SERVER_IP + "/applyAuthentication";
    }

    //提交意见反馈
    public static String getFeedBack() {
        return SERVER_IP + "/addFeedback";
    }

    //添加商户信息
    public static String addBusiness() {
        return SERVER_IP + "/addBusiness";
    }

    //查询认证失败原因
    public static String queryAuthFailureReason() {
        return SERVER_IP + "/queryAuthFailureReason";
    }

    //查询活动列表
    public static String queryInfoList() {
        return SERVER_IP + "/queryInfoList";
    }

    //获取收款二维码
    public static String getCollectionCode() {
        return SERVER_IP + "/getCollectionCode";
    }

    //上传身份证头像
    public static String uploadHeadImage() {
        // The path is /uploadImage, not one matching the method name.
        return SERVER_IP + "/uploadImage";
    }

    //上传身份证正反面
    public static String uploadFaceImg() {
        return SERVER_IP + "/uploadFaceImg";
    }

    //工商用户认证
    public static String applyRgsh() {
        // The path is the manual user authentication endpoint; AddMerAu below uses the merchant
        // variant of the same stem.
        return SERVER_IP + "/applyManualAuthentication";
    }

    //工商商户认证
    public static String AddMerAu() {
        return SERVER_IP + "/applyManualMerchantAuthentication";
    }

    //添加绑卡
    public static String addBankCard() {
        return SERVER_IP + "/addBankCard";
    }

    //	查询已绑定的银行卡列表
    public static String getBindCardList() {
        // The path /queryMerTransCard does not follow the method name.
        return SERVER_IP + "/queryMerTransCard";
    }

    //银行卡输入要素验证
    public static String getValidateBankQuery() {
        return SERVER_IP + "/validateBankQuery";
    }

    //app版本检测
    public static String appVersion() {
        return SERVER_IP + "/appVersion";
    }

    //获取用户信息
    public static String getUserInfo() {
        // Despite the method name, the path is /queryMerInfo.
        return SERVER_IP + "/queryMerInfo";
    }

    //更换结算卡
    public static String updateSltBankCard() {
        return SERVER_IP + "/updateSltBankCard";
    }

    //删除已绑定的银行卡
    public static String deleteBankCard() {
        return SERVER_IP + "/deleteBankCard";
    }

    /**
     * This returns the base plus /createOnlineBankPay, the only payment path here without Through
     * in its name.
     */
    public static String getOnlinePay() {
        return SERVER_IP + "/createOnlineBankPay";
    }

    //金服支付金额
    public static String getCreateOnlineThroughBankPayJFForYiBao() {
        return SERVER_IP + "/createOnlineThroughBankPayJFForYiBao";
    }

    //金服扫码支付
    public static String getOnlinePayJF() {
        return SERVER_IP + "/createOnlineThroughBankPayJF";
    }

    /**
     * This is the plain form of the through-bank payment path; the JF, JFForYiBao and ZT getters
     * nearby each add their suffix to the same stem.
     */
    public static String getOnlineThroughBankPay() {
        return SERVER_IP + "/createOnlineThroughBankPay";
    }

    //扫码支付时调用该方法
    public static String getCreateOnlineThroughBankPayZT() {
        return SERVER_IP + "/createOnlineThroughBankPayZT";
    }

    //app账号登陆
    public static String getCreateOnlineVerify() {
        return SERVER_IP + "/createOnlineVerify";
    }

    //修改结算卡
    public static String getUpdateCard() {
        return SERVER_IP + "/updateSettlementBankCard";
    }

    //申请出款
    public static String getWithDraw() {
        // The withdrawal getter maps to the short path /doLiq.
        return SERVER_IP + "/doLiq";
    }

    //银行列表查询
    public static String getQueryBankList() {
        return SERVER_IP + "/queryBankList";
    }

    //	查询商户费率、订单限额
    public static String getMerFeeInfo() {
        return SERVER_IP + "/queryMerFeeInfo";
    }

    //添加交易密码
    public static String getAddPayPwd() {
        // The path is /createTransPwd, not one named after the method.
        return SERVER_IP + "/createTransPwd";
    }

    //扫码支付出现微信二维码时调用该方法
    public static String getWePaygetPwd() {
        // Despite Pwd in the method name, the path is /createWxQrPay.
        return SERVER_IP + "/createWxQrPay";
    }

    //查询代理商列表
    public static String queryAgentList() {
        return SERVER_IP + "/queryAgentList";
    }

    //查询返佣汇总信息
    public static String queryRebateList() {
        return SERVER_IP + "/queryRebateList";
    }

    //	查询返佣明细信息
    public static String queryRebateListTwo() {
        // The path /myBrokerageDeatilTwo shares nothing with the method name; copy it character
        // for character when adding a similar endpoint.
        return SERVER_IP + "/myBrokerageDeatilTwo";
    }

    //返佣到余额
    public static String doRebateOut() {
        return SERVER_IP + "/doRebateOut";
    }

    //查询返佣出款列表
    public static String queryRebateOutList() {
        return SERVER_IP + "/queryRebateOutList";
    }

    //收款账号查询-查询商户信息
    public static String searchRebateMerInfo() {
        return SERVER_IP + "/searchRebateMerInfo";
    }

    //商家转账到我的商家
    public static String doTrfToMer() {
        return SERVER_IP + "/doTrfToMer";
    }

    //支付代还
    public static String payAgentByBill() {
        return SERVER_IP + "/payAgentByBill";
    }

    //	探测手机号是否已存在
    public static String mobileExistVerify() {
        return SERVER_IP + "/mobileExistVerify";
    }

    //	 app交易-查询商户费率
    public static String queryChannelLimitList() {
        return SERVER_IP + "/queryChannelLimitList";
    }

    //	 查询用户积分
    public static String queryUserPoint() {
        return SERVER_IP + "/queryUserPoint";
    }

    /**
     * This is the New variant of queryUserPoint; the two getters hit separate paths.
     */
    public static String queryUserPointNew() {
        return SERVER_IP + "/queryUserPointNew";
    }

    //	查询用户是否有满足抵扣的积分
    public static String queryUserPointChck() {
        return SERVER_IP + "/queryUserPointChck";
    }

    //	积分抵扣
    public static String consumeUserPointByReduceChlRate() {
        return SERVER_IP + "/consumeUserPointByReduceChlRate";
    }

    //积分兑换
    public static String consumeUserPointChlRateZTH() {
        // The path drops User from the method name: /consumePointChlRateZTH.
        return SERVER_IP + "/consumePointChlRateZTH";
    }

    // 查询充值金额
    //	queryfeethroughtrain
    public static String getQueryfeethroughtrain() {
        return SERVER_IP + "/queryfeethroughtrain";
    }

    //	火车票交易验证
    public static String getThroughtrainCheck() {
        return SERVER_IP + "/throughtrainCheck";
    }

    //	火车票微信支付
    public static String getCreatCommercial() {
        return SERVER_IP + "/creatCommercial";
    }

    //	火车票微信再次支付
    public static String getCreatCommercialAgain() {
        return SERVER_IP + "/creatCommercialAgain";
    }

    //	火车票交易
    public static String getThroughtrain() {
        return SERVER_IP + "/throughtrain";
    }

    //	当月所有代理商
    public static String getQuerEearnings() {
        return SERVER_IP + "/querEearnings";
    }

    //	当月所有商户
    public static String getQuerEearningsTwo() {
        return SERVER_IP + "/querEearningsTwo";
    }

    //	当月消费金额
    public static String getQuerEearningsThere() {
        return SERVER_IP + "/querEearningsThere";
    }

    //	当天下属收益
    public static String getQuerEearningsFour() {
        return SERVER_IP + "/querEearningsFour";
    }

    //	我的推荐人
    public static String getMyReferrer() {
        return SERVER_IP + "/myReferrer";
    }

    //	查询历史记录
    public static String getQuerEearningsTwoList() {
        return SERVER_IP + "/querEearningsTwoList";
    }

    /**
     * This is the companion of getQuerEearningsTwoList without Two; the path is
     * /querEearningsList.
     */
    public static String getQuerEearningsList() {
        return SERVER_IP + "/querEearningsList";
    }

    //	查询累计前五名
    public static String getChannelList() {
        return SERVER_IP + "/channelList";
    }

    //	累计前五名
    public static String getChannelDetails() {
        return SERVER_IP + "/channelDetails";
    }

    //	查询收款账户
    public static String getTextList() {
        return SERVER_IP + "/getTextList";
    }

    //	查询2个图片
    public static String getBannerInfoData() {
        return SERVER_IP + "/getBannerInfoData";
    }

    //	查询消息
    public static String getNewsInforQueryThere() {
        // This path starts with a capital letter, unlike most others here; getWeiXinCode below
        // does the same.
        return SERVER_IP + "/NewsInforQueryThere";
    }

    //微信
    public static String getWeiXinCode() {
        return SERVER_IP + "/WeiXinCode";
    }

    /**
     * This returns the base plus /loginWeiXin; it is a separate path from getWeiXinCode above.
     */
    public static String getloginWeiXin() {
        return SERVER_IP + "/loginWeiXin";
    }

    /**
     * This returns the base plus /loginCode; unlike getWeiXinCode, its path starts in lower case.
     */
    public static String getloginCode() {
        return SERVER_IP + "/loginCode";
    }

    //	根据信用卡查询银行名字
    public static String getUpdateAddCvv() {
        return SERVER_IP + "/updateAddCvv";
    }

    //银行核卡接口
    public static String getSetPrivacyType() {
        return SERVER_IP + "/setPrivacyType";
    }

    //	核卡
    public static String getSetLoanType() {
        return SERVER_IP + "/setLoanType";
    }

    //	报刊栏
    public static String getSetSpeech() {
        // Like every getter here, this builds a new string on each call and does no network work
        // itself.
        return SERVER_IP + "/setSpeech";
    }
}
