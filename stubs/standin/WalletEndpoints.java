// Stand-in for the app's backend: bound bank cards, the wallet (fees, withdrawal, transfer, pay password, level purchase) and the records.
package standin;

import com.project.duolian.util.ImportUtil;
import com.evtevia.view.util.MD5Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Call.check;

class WalletEndpoints {

    static void install(StandInServer s) {
        s.registerToken("/queryMerTransCard", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card card : c.store().cards) {
                if (card.merchant == c.merchant() && (c.str("cardType").isEmpty() || c.str("cardType").equals(card.bin.cardType()))) {
                    list.add(card.row());
                }
            }
            return Call.ok("ordersInfo", list);
        });
        s.registerToken("/deleteBankCard", c -> {
            Card card = PayEndpoints.card(c.store(), c.merchant(), c.str("cardId"));
            check(!card.settlement, "结算卡不可删除");
            c.store().cards.remove(card);
            return Call.ok();
        });
        s.registerToken("/validateBankCode", c -> {
            Card.Bin b = PayEndpoints.bin(c.store(), c.str("bankCode"));
            return Call.ok("bankId", b.bankId(), "bankName", b.bankName(), "cardType", b.cardType());
        });
        s.registerToken("/queryBankList", c -> {
            Map<String, Map<String, Object>> banks = new LinkedHashMap<>();
            for (Card.Bin b : c.store().bins) {
                banks.putIfAbsent(b.bankId(), Call.row("bankId", b.bankId(), "bankName", b.bankName()));
            }
            return Call.ok("ordersInfo", new ArrayList<>(banks.values()));
        });
        s.registerToken("/addBankCard", c -> {
            Store st = c.store();
            Merchant m = c.merchant();
            String cardNo = c.str("cardNo");
            String phone = c.str("reservedPhone");
            check(MD5Util.md5(m.merId + cardNo + c.str("openBankId") + phone + c.str("cardType") + "CHK_VALUE_SALT")
                    .equalsIgnoreCase(c.str("chkValue")), "校验失败");
            Card.Bin b = PayEndpoints.bin(st, cardNo);
            check(b.bankId().equals(c.str("openBankId")) && b.cardType().equals(c.str("cardType")), "银行卡信息不符");
            check(phone.matches("1\\d{10}"), "请输入正确的预留手机号");
            for (Card card : st.cards) {
                check(card.merchant != m || !card.cardNo.equals(cardNo), "该银行卡已绑定");
            }
            return Call.ok("cardId", PayEndpoints.addCard(st, m, cardNo, phone, false).cardId);
        });
        s.registerToken("/updateSltBankCard", c -> {
            PayEndpoints.makeSettlement(c.store(), PayEndpoints.card(c.store(), c.merchant(), c.str("cardId")));
            return Call.ok();
        });
        s.registerToken("/updateSettlementBankCard", c -> {
            Store st = c.store();
            Merchant m = c.merchant();
            String enc = c.str("cardNo");
            String phone = c.str("reservedPhone");
            check(MD5Util.md5(m.merId + phone + enc + c.str("openBankId") + "CHK_SECRET_KEY")
                    .equalsIgnoreCase(c.str("chkValue")), "校验失败");
            String cardNo;
            try {
                cardNo = ImportUtil.getDecCardNo(enc);
            } catch (RuntimeException e) {
                throw new Call.Refused("请输入正确的银行卡号");
            }
            check(PayEndpoints.bin(st, cardNo).bankId().equals(c.str("openBankId")), "开户行与卡号不符");
            check(phone.matches("1\\d{10}"), "请输入正确的预留手机号");
            for (Card card : st.cards) {
                if (card.merchant == m && card.cardNo.equals(cardNo)) {
                    card.phone = phone;
                    PayEndpoints.makeSettlement(st, card);
                    return Call.ok();
                }
            }
            PayEndpoints.addCard(st, m, cardNo, phone, true);
            return Call.ok();
        });
        s.registerToken("/updateAddCvv", c -> {
            Card card = PayEndpoints.card(c.store(), c.merchant(), c.str("cardId"));
            check(card.bin.cardType().equals("X"), "仅信用卡需要补全信息");
            check(c.str("expiryDate").matches("\\d{4}") && c.str("cvv").matches("\\d{3}"), "有效期或安全码有误");
            card.expiryDate = c.str("expiryDate");
            card.cvv = c.str("cvv");
            return Call.ok();
        });
        s.registerToken("/queryMerFeeInfo", c -> {
            Store st = c.store();
            return Call.ok("feeT0", st.feeT0, "dexchangeType", st.dexchangeType, "minFeeAmtT0", st.minFeeAmtT0,
                    "maxFeeAmtT0", st.maxFeeAmtT0, "rebateFee", st.rebateFee, "minRebateFee", st.minRebateFee,
                    "maxRebateFee", st.maxRebateFee, "isSetTransPwd", c.merchant().isSetTransPwd);
        });
        s.registerToken("/doLiq", c -> {
            Store st = c.store();
            Merchant m = c.merchant();
            Card card = payOut(c);
            BigDecimal amt = Money.parse(c.str("transAmt"));
            check(c.str("transType").equals(st.dexchangeType.equals("0") ? "T0" : "T1"), "提现方式有误");
            check(amt != null && amt.compareTo(new BigDecimal(st.minFeeAmtT0)) >= 0
                    && amt.compareTo(new BigDecimal(st.maxFeeAmtT0)) <= 0,
                    "单笔提现金额须在" + st.minFeeAmtT0 + "-" + st.maxFeeAmtT0 + "元之间");
            BigDecimal fee = new BigDecimal(st.feeT0);
            if (amt.subtract(fee).compareTo(new BigDecimal("30000")) >= 0) {
                fee = fee.add(fee);
            }
            check(amt.compareTo(fee) > 0, "提现金额须大于手续费");
            check(Money.debit(m, amt), "提现金额大于余额");
            paidOut(c, new Order(m, "700", "D", "10", amt, fee), card, c.str("transType"), "提现");
            return Call.ok();
        });
        s.registerToken("/doTrfToMer", c -> {
            Card card = payOut(c);
            BigDecimal amt = Money.parse(c.str("transAmt"));
            check(amt != null, "请输入正确的转账金额");
            check(Money.debit(c.merchant(), amt), "转账金额大于余额");
            paidOut(c, new Order(c.merchant(), "800", "D", "10", amt, BigDecimal.ZERO), card, "", "转账");
            return Call.ok();
        });
        s.registerToken("/createTransPwd", c -> {
            Merchant m = c.merchant();
            check(!m.isSetTransPwd.equals("1"), "已设置支付密码");
            check(c.str("phone").equals(m.phone), "手机号与账户不符");
            check(c.str("newPwd").matches("[0-9a-fA-F]{32}"), "请输入支付密码");
            m.transPwd = c.str("newPwd").toLowerCase();
            m.isSetTransPwd = "1";
            return Call.ok();
        });
        s.registerToken("/payAgentByBill", c -> {
            Store st = c.store();
            Merchant m = c.merchant();
            checkPwd(m, c.str("transPwd"));
            BigDecimal amt = PayEndpoints.levelPrice(st, m, c.str("agentType"), Money.parse(c.str("transAmt")));
            check(Money.debit(m, amt), "余额不足");
            PayEndpoints.raise(st, m, c.str("agentType"));
            return Call.ok();
        });
        s.registerToken("/queryOrderList", c -> {
            Merchant m = c.merchant();
            Set<String> types = new HashSet<>(Arrays.asList(c.str("orderType").split("\\|")));
            types.remove("");
            String from = c.str("startDate");
            String to = c.str("endDate");
            String today = HomeEndpoints.format("yyyyMMdd", System.currentTimeMillis());
            BigDecimal day = BigDecimal.ZERO;
            BigDecimal month = BigDecimal.ZERO;
            List<Order> found = new ArrayList<>();
            for (Order o : c.store().orders) {
                if (o.merchant != m) {
                    continue;
                }
                if ("C".equals(o.cdType) && o.status.equals("S") && o.createDateTime.startsWith(today.substring(0, 6))) {
                    month = month.add(o.amt);
                    day = o.createDateTime.startsWith(today) ? day.add(o.amt) : day;
                }
                if ((c.str("transStat").isEmpty() || c.str("transStat").equals(o.status))
                        && (types.isEmpty() || types.contains(o.orderType))
                        && o.createDateTime.compareTo(from) >= 0
                        && (to.isEmpty() || o.createDateTime.substring(0, Math.min(14, to.length())).compareTo(to) <= 0)) {
                    found.add(0, o);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : HomeEndpoints.page(found, c)) {
                list.add(o.row());
            }
            return Call.ok("ordersInfo", list, "tradeAmt", Money.fmt(day), "throughAmt", Money.fmt(month));
        });
        s.registerToken("/queryInfoList", c -> {
            Store st = c.store();
            List<Map<String, Object>> list = new ArrayList<>();
            if (c.str("msgType").equals("A")) {
                List<Store.Notice> all = new ArrayList<>(st.notices);
                Collections.reverse(all);
                for (Store.Notice n : HomeEndpoints.page(all, c)) {
                    list.add(message(n.title, n.news, n.time));
                }
            } else {
                List<Store.Message> mine = new ArrayList<>();
                for (Store.Message msg : st.messages) {
                    if (msg.merchant == c.merchant()) {
                        mine.add(0, msg);
                    }
                }
                for (Store.Message msg : HomeEndpoints.page(mine, c)) {
                    list.add(message(msg.title, msg.content, msg.time));
                    msg.read = true;
                }
            }
            return Call.ok("ordersInfo", list);
        });
    }

    private static Map<String, Object> message(String title, String content, long time) {
        return Call.row("title", title, "content", content, "createDateTime", HomeEndpoints.format("yyyyMMddHHmmss", time));
    }

    private static void checkPwd(Merchant m, String md5) {
        check(m.isSetTransPwd.equals("1"), "请先设置支付密码");
        check(md5.equalsIgnoreCase(m.transPwd), "支付密码错误");
    }

    /** Checks the pay password of a payout and answers the settlement card it goes to. */
    private static Card payOut(Call c) {
        checkPwd(c.merchant(), c.str("transPwd"));
        for (Card card : c.store().cards) {
            if (card.merchant == c.merchant() && card.settlement) {
                return card;
            }
        }
        throw new Call.Refused("请先绑定结算卡");
    }

    private static void paidOut(Call c, Order o, Card card, String accType, String what) {
        o.card = card;
        o.accType = accType;
        o.status = "S";
        o.via = c.path;
        c.store().orders.add(o);
        c.store().messages.add(new Store.Message(o.merchant, what + "成功", what + Money.fmt(o.amt) + "元至" + card.bin.bankName()
                + "（" + card.masked() + "），手续费" + Money.fmt(o.fee) + "元。"));
    }
}
