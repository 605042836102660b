// Stand-in for the app's backend: home notices and banners, earnings from invited merchants, commission withdrawal, share feed.
package standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Call.check;
import static standin.Call.row;

class HomeEndpoints {

    static void install(final StandInServer s) {
        s.registerToken("/getTextList", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Notice n : c.store().notices) {
                list.add(row("text1", n.news));
            }
            return Call.ok("channelInfo", list);
        });
        s.registerToken("/getBannerInfoData", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Banner b : c.store().banners) {
                list.add(row("imgUrl", b.imgUrl(), "actionUrl", b.actionUrl(), "name", b.name()));
            }
            return Call.ok("banners", list);
        });
        s.registerToken("/NewsInforQueryThere", c -> {
            List<Store.Post> posts = new ArrayList<>(c.store().posts);
            Collections.reverse(posts);
            posts.sort(Comparator.comparingLong((Store.Post p) -> p.createTime).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Post p : page(posts, c)) {
                Map<String, Object> item = row("text1", p.text1, "createTime", p.createTime);
                for (int i = 0; i < p.photos.length; i++) {
                    item.put("photo" + (i + 1) + "_url", s.baseUrl() + "/getImage/" + p.photos[i]);
                }
                list.add(item);
            }
            return Call.ok("list", list);
        });
        s.registerToken("/searchRebateMerInfo", c -> {
            Store st = c.store();
            Merchant m = c.merchant();
            return Call.ok("tgCodeNo", s.baseUrl() + "/tg/" + m.inviteCode,
                    "todayBrokerage", Money.fmt(earned(st, m, day(0), day(1))),
                    "yesterdayBrokerage", Money.fmt(earned(st, m, day(-1), day(0))),
                    "avlBrokerage", Money.fmt(available(st, m)), "totalBrokerage", Money.fmt(earned(st, m, 0, Long.MAX_VALUE)));
        });
        s.registerToken("/querEearningsTwo", c -> counts(invitees(c.store(), c.merchant(), "1", "")));
        s.registerToken("/querEearningsThere", c -> counts(invitees(c.store(), c.merchant(), "2", c.str("userType"))));
        s.registerToken("/querEearningsFour", c -> counts(invitees(c.store(), c.merchant(), "3", "")));
        s.registerToken("/querEearningsTwoList", c -> {
            List<Merchant> users = new ArrayList<>();
            for (Merchant x : invitees(c.store(), c.merchant(), c.str("userType"), c.str("derType"))) {
                if (ofKind(x, c.str("type"))) {
                    users.add(x);
                }
            }
            users.sort(Comparator.comparingLong((Merchant x) -> x.createTime).thenComparing(x -> Long.valueOf(x.merId)).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Merchant x : page(users, c)) {
                list.add(row("realName", x.realName, "createDate", format("yyyy-MM-dd HH:mm:ss", x.createTime) + ".0",
                        "name", x.phone, "type", x.merType));
            }
            return Call.ok("ordersInfo", list);
        });
        s.registerToken("/myBrokerageDeatilTwo", c -> {
            long from;
            long to;
            try {
                from = new SimpleDateFormat("yyyyMMddHHmm").parse(c.str("startDate")).getTime();
                to = new SimpleDateFormat("yyyyMMddHHmm").parse(c.str("endDate")).getTime();
            } catch (ParseException e) {
                return Call.fail("001", "日期格式错误");
            }
            List<Store.Commission> in = new ArrayList<>();
            for (Store.Commission k : c.store().commissions) {
                if (k.earner() == c.merchant() && k.time() >= from && k.time() < to) {
                    in.add(0, k);
                }
            }
            in.sort(Comparator.comparingLong(Store.Commission::time).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Commission k : page(in, c)) {
                list.add(row("phone", k.from().phone, "orderAmt", Money.fmt(k.amount()),
                        "createDateTime", format("yyyyMMddHHmmss", k.time()), "merType", k.from().merType));
            }
            return Call.ok("ordersInfo", list, "tradeAmt", Money.fmt(earned(c.store(), c.merchant(), from, to)));
        });
        s.registerToken("/doRebateOut", c -> {
            Store st = c.store();
            Merchant m = c.merchant();
            check("1".equals(m.isSetTransPwd) && c.str("transPwd").equalsIgnoreCase(m.transPwd), "支付密码错误");
            check("1".equals(m.settlementStatus), "请先绑定结算卡");
            BigDecimal amt = Money.parse(c.str("amt"));
            check(amt != null, "提现金额有误");
            check(amt.compareTo(new BigDecimal(st.minRebateFee)) >= 0, "不能低于最低限额" + st.minRebateFee + "元");
            check(amt.compareTo(new BigDecimal(st.maxRebateFee)) <= 0, "不能高于最高限额" + st.maxRebateFee + "元");
            check(amt.compareTo(available(st, m)) <= 0, "可提现奖金不足");
            st.rebateOuts.add(new Store.RebateOut(m, amt));
            return Call.ok();
        });
        s.registerToken("/queryRebateOutList", c -> {
            List<Store.RebateOut> outs = new ArrayList<>();
            for (Store.RebateOut o : c.store().rebateOuts) {
                if (o.merchant == c.merchant()) {
                    outs.add(0, o);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.RebateOut o : page(outs, c)) {
                list.add(row("amt", Money.fmt(o.amt), "createDateTime", format("yyyyMMddHHmmss", o.time), "status", o.status));
            }
            return Call.ok("rebateOutList", list);
        });
    }

    /** The invitees a tab shows: "1" direct, "2" indirect (sel "1") or all levels, "3" those who have earned m nothing yet. */
    private static List<Merchant> invitees(Store st, Merchant m, String tab, String sel) {
        if (tab.equals("1")) {
            return downline(st, m, 1, 1);
        }
        if (tab.equals("2")) {
            return sel.equals("1") ? downline(st, m, 2, 2) : downline(st, m, 1, Integer.MAX_VALUE);
        }
        List<Merchant> pending = downline(st, m, 1, 2);
        for (Store.Commission k : st.commissions) {
            if (k.earner() == m) {
                pending.remove(k.from());
            }
        }
        return pending;
    }

    private static List<Merchant> downline(Store st, Merchant m, int minDepth, int maxDepth) {
        List<Merchant> out = new ArrayList<>();
        List<Merchant> level = Collections.singletonList(m);
        for (int depth = 1; depth <= maxDepth && !level.isEmpty(); depth++) {
            List<Merchant> next = new ArrayList<>();
            for (Merchant x : st.merchants.values()) {
                if (level.contains(x.inviter)) {
                    next.add(x);
                }
            }
            if (depth >= minDepth) {
                out.addAll(next);
            }
            level = next;
        }
        return out;
    }

    /** type "1" verified, "2" not verified, "3" manager (22/5), "4" agent (4). */
    private static boolean ofKind(Merchant x, String type) {
        switch (type) {
            case "1":
                return x.authenticationStatus.equals("1");
            case "2":
                return !x.authenticationStatus.equals("1");
            case "3":
                return x.merType.equals("22") || x.merType.equals("5");
            case "4":
                return x.merType.equals("4");
            default:
                return true;
        }
    }

    private static Map<String, Object> counts(List<Merchant> users) {
        String[] keys = {"ZauthTrue", "ZauthFalse", "Dzian", "Dcenter"};
        Map<String, Object> r = Call.ok();
        for (int i = 0; i < keys.length; i++) {
            int n = 0;
            for (Merchant x : users) {
                if (ofKind(x, String.valueOf(i + 1))) {
                    n++;
                }
            }
            r.put(keys[i], n);
        }
        return r;
    }

    private static BigDecimal earned(Store st, Merchant m, long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Commission k : st.commissions) {
            if (k.earner() == m && k.time() >= from && k.time() < to) {
                sum = sum.add(k.amount());
            }
        }
        return sum;
    }

    private static BigDecimal available(Store st, Merchant m) {
        BigDecimal sum = earned(st, m, 0, Long.MAX_VALUE);
        for (Store.RebateOut o : st.rebateOuts) {
            if (o.merchant == m) {
                sum = sum.subtract(o.amt);
            }
        }
        return sum;
    }

    /** The page pageNum (from 1) of pageSize items. */
    static <T> List<T> page(List<T> all, Call c) {
        int size = Integer.parseInt(c.str("pageSize"));
        int from = (Integer.parseInt(c.str("pageNum")) - 1) * size;
        return from < 0 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Midnight of today plus offset days. */
    private static long day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, offset);
        return cal.getTimeInMillis();
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
