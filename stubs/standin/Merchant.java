// Stand-in for the app's backend: one merchant account as the stand-in keeps it.
package standin;

import java.util.Map;

public class Merchant {
    public String merId;
    public String phone;
    public String loginPwd;
    public String transPwd;
    public String isSetTransPwd = "0";
    public String realName = "";
    public String authenticationStatus = "-1";
    public String merchantAuthMsg = "";
    public String settlementStatus = "0";
    public String bankName = "";
    public String bankIco = "";
    public String cardNo = "";
    public String merType = "24";
    public String merCode;
    public String merchantName = "";
    public String merchantType = "0";
    public String merchantPerfectingType = "0";
    public String avlAmt = "0.00";
    public String avlPoint = "0";
    public String perMonthInAmt = "0.00";
    public String perMonthOutAmt = "0.00";
    public String openDate;
    public String iconPath = "";
    public String creditType = "0";
    public String isChnl = "0";
    public String loanType = "0";
    public String privacyType = "1";
    public String speechType = "0";
    public String withdrawalType = "1";
    public String inviteCode;
    public Merchant inviter;
    public String wxUnionid;
    public long createTime = System.currentTimeMillis();
    public String idNo = "";
    /** Why the last verification failed, ";"-separated. */
    public String authFailReason = "";
    public Map<String, Object> authApplication;
    public Map<String, Object> shop;
    /** /throughtrainCheck answer: "005" not filed, "000" filed (also "006"/"007"). */
    public String throughTrain = "005";
}
