// Stand-in for the app's backend: payment channels, sub-merchant filing, QR and bank-card payments, and the bank's pay page.
package standin;

import com.project.duolian.util.ImportUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import static standin.Call.check;

public class PayEndpoints {

    private static final String JF = "/createOnlineThroughBankPayJF";

    static void install(final StandInServer s) {
        s.registerToken("/channelList", c -> {
            Set<String> tabs = new LinkedHashSet<>();
            for (Channel ch : c.store().channels) {
                tabs.add(ch.tab);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String tab : tabs) {
                list.add(Call.row("payType", tab));
            }
            return Call.ok("channelInfo", list);
        });
        s.registerToken("/channelDetails", c -> {
            Store st = c.store();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Channel ch : st.channels) {
                if (ch.tab.equals(c.str("channelType"))) {
                    list.add(ch.row());
                }
            }
            return Call.ok("channelInfo", list, "t5Switch", st.t5Switch, "t8Switch", st.t8Switch,
                    "t10Switch", st.t10Switch, "t58MinType", st.t58MinType);
        });
        s.registerToken("/throughtrainCheck", c -> {
            String code = c.merchant().throughTrain;
            return code.equals("000") ? Call.ok() : Call.fail(code, code.equals("005") ? "未开通商户" : "子商户报备中");
        });
        s.registerToken("/creatCommercial", c -> {
            check(!c.merchant().throughTrain.equals("000"), "已完成子商户报备");
            return file(c);
        });
        s.registerToken("/creatCommercialAgain", c -> {
            Map<String, Object> r = file(c);
            c.merchant().merchantPerfectingType = "0";
            return r;
        });
        s.registerToken("/createWxQrPay", c -> {
            Merchant m = c.merchant();
            String tab = c.str("payType");
            boolean ztc = "1".equals(c.str("Ztc"));
            check(!ztc || m.throughTrain.equals("000"), "未开通直通车子商户");
            Order o = payment(c, qrChannel(c.store(), tab, ztc, c.str("transType"), c.str("accType")), tab);
            return Call.ok("codeUrl", pageUrl(s, o));
        });
        for (String path : new String[] {"/createOnlineBankPay", "/createOnlineThroughBankPayJFForYiBao"}) {
            s.registerToken(path, c -> Call.ok("content", pageUrl(s, cardPayment(c))));
        }
        s.registerToken("/createOnlineThroughBankPay", c -> Call.ok("orderNum", cardPayment(c).orderNum));
        s.registerToken(JF, c -> {
            Store st = c.store();
            Card card = card(st, c.merchant(), c.str("cardId"));
            Order o = order(st, c.str("orderNo"));
            if (o == null || o.merchant != c.merchant() || !o.status.equals("I")) {
                o = pendingJf(st, card, Money.parse(c.str("transAmt")));
            }
            if (o == null) {
                o = cardPayment(c);
            }
            if (!card.quickPayOpened) {
                // 银联小额 (520) sends the holder to its bank page as type "3", the other channels as "2".
                String page = o.channel != null && o.channel.payType.equals("520") ? "3" : "2";
                return Call.ok("type", page, "content", pageUrl(s, o), "orderNo", o.orderNum);
            }
            if (o.transactionId == null) {
                o.transactionId = "T" + o.orderNum;
            }
            o.smsCode = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            // No text message is sent, although the smsCode field says the code goes to the card's
            // phone. The code is only printed to standard output, so a test must read it there or
            // from o.smsCode before calling /createOnlineVerify.
            System.out.println("[standin] SMS to " + card.phone + ": 支付验证码 " + o.smsCode + " (transactionId " + o.transactionId + ")");
            return Call.ok("type", "1", "transactionId", o.transactionId, "orderId", o.orderNum, "payCardId", card.cardId,
                    "payAmount", Money.fmt(o.amt), "orderNo", o.orderNum);
        });
        s.registerToken("/createOnlineVerify", c -> {
            Order o = order(c.store(), c.str("transactionId"));
            check(o != null && o.merchant == c.merchant() && o.smsCode != null, "交易不存在");
            check(o.status.equals("I"), "订单已支付");
            check(o.smsCode.equals(c.str("smsCode")), "验证码错误");
            settle(c.store(), o);
            return Call.ok();
        });
        s.registerPage("/payPage/", rest -> page(s.store, rest));
    }

    // Java API for tests.

    /** The order with this order number or JF transactionId, or null. */
    public static Order order(Store st, String numOrTransactionId) {
        for (Order o : st.orders) {
            if (o.orderNum.equals(numOrTransactionId) || numOrTransactionId.equals(o.transactionId)) {
                return o;
            }
        }
        return null;
    }

    /** Binds a card (its BIN must be in st.bins); a settlement card also becomes the merchant's bank account. */
    public static Card addCard(Store st, Merchant m, String cardNo, String phone, boolean settlement) {
        Card card = new Card(m, cardNo, bin(st, cardNo), phone);
        if (settlement) {
            makeSettlement(st, card);
        }
        st.cards.add(card);
        return card;
    }

    /** Pays a pending order: a collection adds its amount less the fee to the balance, a level purchase raises merType. */
    public static void settle(Store st, Order o) {
        Merchant m = o.merchant;
        synchronized (o) {
            if (!o.status.equals("I")) {
                return;
            }
            o.status = "S";
        }
        if (o.transPayType.equals("20")) {
            raise(st, m, o.agentType);
            return;
        }
        BigDecimal net = o.amt.subtract(o.fee);
        Money.credit(m, net, o.amt);
        st.orderPaid(m, o.amt);
        st.messages.add(new Store.Message(m, "收款成功", "订单" + o.orderNum + "收款" + Money.fmt(o.amt) + "元，手续费"
                + Money.fmt(o.fee) + "元，" + Money.fmt(net) + "元已到账。"));
    }

    static Card card(Store st, Merchant m, String cardId) {
        for (Card card : st.cards) {
            if (card.merchant == m && card.cardId.equals(cardId)) {
                return card;
            }
        }
        throw new Call.Refused("银行卡不存在");
    }

    /** The issuer of a valid card number. */
    static Card.Bin bin(Store st, String cardNo) {
        check(cardNo.matches("\\d{12,19}"), "请输入正确的银行卡号");
        Card.Bin b = st.bin(cardNo);
        check(b != null, "暂不支持该银行卡");
        return b;
    }

    static void makeSettlement(Store st, Card card) {
        check(card.bin.cardType().equals("J"), "结算卡须为储蓄卡");
        Merchant m = card.merchant;
        for (Card other : st.cards) {
            if (other.merchant == m) {
                other.settlement = false;
            }
        }
        card.settlement = true;
        m.settlementStatus = "1";
        m.bankName = card.bin.bankName();
        m.cardNo = ImportUtil.getEncCardNo(card.cardNo);
        m.bankIco = "bank_" + card.bin.bankId() + ".png";
        st.images.computeIfAbsent(m.bankIco, k -> Store.png(48, 48, card.bin.bankId().hashCode() * 0x9E3779 & 0xFFFFFF));
    }

    /** Levels by rank: 24 普通, 23/21 钻石, 22/5 经理人, 4 代理商. */
    private static int rank(String merType) {
        return "24".equals(merType) ? 0 : "23".equals(merType) || "21".equals(merType) ? 1
                : "22".equals(merType) || "5".equals(merType) ? 2 : "4".equals(merType) ? 3 : -1;
    }

    /** The price of a level the merchant may buy, checked against the amount paid. */
    static BigDecimal levelPrice(Store st, Merchant m, String agentType, BigDecimal amt) {
        List<String> prices = st.levelPrices.get(agentType);
        check(prices != null, "该等级暂不开放购买");
        check(rank(agentType) > rank(m.merType), "您已是该等级或更高等级");
        check(amt != null && prices.contains(Money.fmt(amt)), "购买金额应为" + String.join("或", prices) + "元");
        return amt;
    }

    static void raise(Store st, Merchant m, String agentType) {
        if (rank(agentType) > rank(m.merType)) {
            m.merType = agentType;
        }
        st.messages.add(new Store.Message(m, "升级成功", "您已成功升级，当前等级已更新。"));
    }

    private static Map<String, Object> file(Call c) {
        Merchant m = c.merchant();
        check(m.authenticationStatus.equals("1"), "请先完成实名认证");
        check(!c.str("merchantName").isEmpty() && !c.str("address").isEmpty(), "请填写商户名称和经营地址");
        m.merchantName = c.str("merchantName");
        m.throughTrain = "000";
        c.store().messages.add(new Store.Message(m, "子商户报备成功", "商户" + m.merchantName + "已完成子商户报备。"));
        return Call.ok();
    }

    /** A new pending collection (or, with transPayType "20", level purchase) order; orderType falls back to the tab. */
    private static Order payment(Call c, Channel ch, String tab) {
        Store st = c.store();
        Merchant m = c.merchant();
        BigDecimal amt = Money.parse(c.str("transAmt"));
        Order o;
        if (c.str("transPayType").equals("20")) {
            o = new Order(m, tab, "C", "20", levelPrice(st, m, c.str("agentType"), amt), BigDecimal.ZERO);
            o.agentType = c.str("agentType");
        } else {
            check(ch != null, "通道不存在");
            check(amt != null && amt.compareTo(ch.minAmt) >= 0 && amt.compareTo(ch.maxAmt) <= 0,
                    "单笔金额须在" + Money.fmt(ch.minAmt) + "-" + Money.fmt(ch.maxAmt) + "元之间");
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            check(now.compareTo(hhmm(ch.startTime)) >= 0 && now.compareTo(hhmm(ch.endTime)) <= 0,
                    "请在" + ch.startTime + "-" + ch.endTime + "之间交易");
            o = new Order(m, ch.payType.isEmpty() ? tab : ch.payType, "C", "10", amt, ch.fee(amt));
            o.channel = ch;
        }
        o.via = c.path;
        o.accType = c.str("accType");
        o.frontUrl = c.str("frontUrl");
        st.orders.add(o);
        return o;
    }

    private static Order cardPayment(Call c) {
        Card card = card(c.store(), c.merchant(), c.str("cardId"));
        String code = c.str("channelCode");
        Channel ch = code.equals("5201") ? tPlusN(c.store(), "580") : null;
        for (Channel x : c.store().channels) {
            if (x.channelCode.equals(code)) {
                ch = x;
            }
        }
        Order o = payment(c, ch, "500");
        o.card = card;
        return o;
    }

    /** The channel a QR payment of a tab uses: by withdrawal kind, direct-train payType and settlement term (accType). */
    private static Channel qrChannel(Store st, String tab, boolean ztc, String transType, String accType) {
        if (accType.equals("5") || accType.equals("8") || accType.equals("100")) {
            return tPlusN(st, tab);
        }
        boolean d0 = accType.equals("0") || accType.equals("10");
        for (Channel ch : st.channels) {
            if (ch.tab.equals(tab) && ch.withdrawTpey.equals(ztc ? "1" : "2") && (!ztc || ch.payType.equals(transType))
                    && ch.channelName.equals("D0") == d0) {
                return ch;
            }
        }
        return null;
    }

    private static Channel tPlusN(Store st, String tab) {
        if (!(st.t5Switch + st.t8Switch + st.t10Switch).contains("1")) {
            return null;
        }
        for (Channel ch : st.channels) {
            if (ch.tab.equals(tab)) {
                return Channel.tPlusN(ch);
            }
        }
        return null;
    }

    private static Order pendingJf(Store st, Card card, BigDecimal amt) {
        for (Order o : st.orders) {
            if (JF.equals(o.via) && o.card == card && o.status.equals("I") && amt != null && o.amt.compareTo(amt) == 0) {
                return o;
            }
        }
        return null;
    }

    private static String hhmm(String time) {
        return time.length() == 4 ? "0" + time : time;
    }

    private static String pageUrl(StandInServer s, Order o) {
        return s.baseUrl() + "/payPage/" + o.orderNum;
    }

    /** The bank's page of an order: confirming pays it (a JF order: opens quick payment on its card), then returns to frontUrl. */
    private static String page(Store st, String rest) {
        boolean confirm = rest.endsWith("/confirm");
        Order o = order(st, confirm ? rest.substring(0, rest.length() - "/confirm".length()) : rest);
        if (o == null) {
            return null;
        }
        boolean opening = JF.equals(o.via);
        String what = (opening ? "开通快捷支付：" + o.card.bin.bankName() + " " + o.card.masked() : "支付订单 " + o.orderNum)
                + "，金额 ¥" + Money.fmt(o.amt);
        if (!confirm) {
            return html(what, "<a id=\"confirm\" href=\"/payPage/" + o.orderNum + "/confirm\">"
                    + (opening ? "确认开通" : "确认支付") + "</a>", null);
        }
        if (opening) {
            o.card.quickPayOpened = true;
        } else {
            settle(st, o);
        }
        String done = opening ? "快捷支付已开通" : o.status.equals("S") ? "支付成功" : "订单已关闭";
        return html(what, done + (o.frontUrl.isEmpty() ? "" : " <a id=\"back\" href=\"" + esc(o.frontUrl) + "\">返回商户</a>"),
                o.frontUrl.isEmpty() ? null : o.frontUrl);
    }

    private static String html(String title, String body, String redirect) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + (redirect == null ? "" : "<meta http-equiv=\"refresh\" content=\"1;url=" + esc(redirect) + "\">")
                + "</head><body><p>" + esc(title) + "</p><p>" + body + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
