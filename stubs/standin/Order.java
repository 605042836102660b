// Stand-in for the app's backend: one order of a merchant (a payment it collects, a withdrawal or a transfer).
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Order {
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    public final String orderNum;
    public final Merchant merchant;
    /** The channel's payType for payments, "700" withdrawal, "800" transfer. */
    public final String orderType;
    /** "C" money in, "D" money out. */
    public final String cdType;
    /** "10" collection, "20" level purchase (agentType). */
    public final String transPayType;
    public final BigDecimal amt;
    public final BigDecimal fee;
    public String createDateTime;
    public String agentType = "";
    public String accType = "";
    public Channel channel;
    public Card card;
    public String frontUrl = "";
    /** The endpoint that created it. */
    public String via = "";
    /** "I" pending, "S" paid, "F" failed. */
    public String status = "I";
    /** The SMS code of a quick (JF) payment, sent to the card's phone with the transactionId. */
    public String transactionId;
    public String smsCode;

    public Order(Merchant merchant, String orderType, String cdType, String transPayType, BigDecimal amt, BigDecimal fee) {
        Date now = new Date();
        this.createDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        this.orderNum = createDateTime + SEQ.incrementAndGet();
        this.merchant = merchant;
        this.orderType = orderType;
        this.cdType = cdType;
        this.transPayType = transPayType;
        this.amt = amt;
        this.fee = fee;
    }

    Map<String, Object> row() {
        return Call.row("orderNum", orderNum, "orderType", orderType, "orderAmt", Money.fmt(amt), "orderFee", Money.fmt(fee),
                "orderStatus", status, "createDateTime", createDateTime, "accType", accType, "cdType", cdType,
                "transPayType", transPayType, "cardNo", card == null ? "" : card.masked(),
                "bankName", card == null ? "" : card.bin.bankName(), "channelType", channel == null ? "" : channel.channelName);
    }
}
