// Stand-in for the app's backend: one payment channel (a row of /channelDetails) under a wallet tab of /channelList.
package standin;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Channel {
    public final String tab;
    public final String payType;
    public final String payTypeName;
    public final String channelCode;
    /** "1" automatic withdrawal (直通车), "2" manual. */
    public final String withdrawTpey;
    /** "D0", "T1" or "D1". */
    public final String channelName;
    public final BigDecimal rate;
    public final BigDecimal srvFee;
    public final BigDecimal minAmt;
    public final BigDecimal maxAmt;
    public String hotType = "0";
    public String startTime = "00:00";
    public String endTime = "23:59";
    public String unSupportCardName = "";

    public Channel(String tab, String payType, String payTypeName, String channelCode, String withdrawTpey,
                   String channelName, String rate, String srvFee, String minAmt, String maxAmt) {
        this.tab = tab;
        this.payType = payType;
        this.payTypeName = payTypeName;
        this.channelCode = channelCode;
        this.withdrawTpey = withdrawTpey;
        this.channelName = channelName;
        this.rate = new BigDecimal(rate);
        this.srvFee = new BigDecimal(srvFee);
        this.minAmt = new BigDecimal(minAmt);
        this.maxAmt = new BigDecimal(maxAmt);
    }

    /** The T+5/T+8/T+10 row the app adds itself (channelCode "5201"): no fee, the limits of the tab's first row. */
    static Channel tPlusN(Channel first) {
        return new Channel(first.tab, "", first.payTypeName, "5201", "2", "", "0", "0",
                first.minAmt.toPlainString(), first.maxAmt.toPlainString());
    }

    BigDecimal fee(BigDecimal amt) {
        return Money.round(amt.multiply(rate).add(srvFee));
    }

    Map<String, Object> row() {
        return Call.row("payType", payType, "AmtType", "1", "withdrawTpey", withdrawTpey, "channelName", channelName,
                "channelRate", rate.toPlainString(), "minAmt", Money.fmt(minAmt), "maxAmt", Money.fmt(maxAmt),
                "hotType", hotType, "channelCode", channelCode, "startTime", startTime, "endTime", endTime,
                "unSupportCardName", unSupportCardName, "payTypeName", payTypeName,
                "srvFee", srvFee.signum() == 0 ? "0" : srvFee.stripTrailingZeros().toPlainString());
    }

    static List<Channel> defaults() {
        Channel wxD0 = new Channel("300", "300", "微信", "3001", "1", "D0", "0.0055", "2", "10.00", "5000.00");
        wxD0.hotType = "1";
        Channel xiaoE = new Channel("580", "520", "银联小额", "5801", "1", "D0", "0.0060", "2", "100.00", "5000.00");
        xiaoE.unSupportCardName = "邮储。";
        return Arrays.asList(
                new Channel("200", "200", "支付宝", "2001", "1", "D0", "0.0055", "2", "10.00", "5000.00"),
                new Channel("200", "200", "支付宝", "2002", "2", "T1", "0.0038", "0", "10.00", "5000.00"),
                wxD0,
                new Channel("300", "300", "微信", "3002", "2", "T1", "0.0038", "0", "10.00", "5000.00"),
                new Channel("580", "500", "银联在线", "5001", "2", "T1", "0.0050", "0", "100.00", "20000.00"),
                xiaoE,
                new Channel("580", "550", "银联积分", "5802", "1", "D0", "0.0068", "2", "500.00", "20000.00"),
                new Channel("580", "551", "银联快捷", "5803", "1", "D0", "0.0060", "1", "100.00", "20000.00"),
                new Channel("580", "560", "银联大额", "5804", "1", "D0", "0.0055", "3", "1000.00", "50000.00"));
    }
}
