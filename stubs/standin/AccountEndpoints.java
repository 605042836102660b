// Stand-in for the app's backend: login, account info, registration, SMS codes, WeChat login and the app version.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountEndpoints {

    static void install(StandInServer s) {
        s.register("/loginCode", c -> {
            Merchant m = c.store().byPhone(c.str("loginName"));
            if (m == null || !m.loginPwd.equalsIgnoreCase(c.str("loginPwd"))) {
                return Call.fail("001", "用户名或密码错误");
            }
            if (!c.str("unionid").isEmpty()) {
                m.wxUnionid = c.str("unionid");
                m.wxOpenid = c.str("openid");
                m.wxNickname = c.str("nickname");
            }
            return loginReply(c.store(), m);
        });
        s.register("/loginWeiXin", c -> {
            Merchant m = c.store().byUnionid(c.str("unionid"));
            if (m == null) {
                return Call.fail("001", "该微信未绑定账号");
            }
            m.wxOpenid = c.str("openid");
            m.wxNickname = c.str("nickname");
            return loginReply(c.store(), m);
        });
        s.register("/WeiXinCode", c -> {
            Map<String, Object> r = Call.ok();
            String unionid = "union_" + c.str("code");
            r.put("type", c.store().byUnionid(unionid) == null ? "1" : "2");
            r.put("nickname", "微信用户" + c.str("code"));
            r.put("unionid", unionid);
            r.put("openid", "open_" + c.str("code"));
            return r;
        });
        s.registerToken("/queryMerInfo", c -> merInfo(c.store(), c.merchant()));
        s.register("/appVersion", c -> {
            Store.Version v = c.store().newestVersion;
            boolean newer = v != null && compareVersions(v.versionId, c.str("versionId")) > 0;
            Map<String, Object> r = Call.ok();
            r.put("isUpdate", newer ? "Y" : "N");
            r.put("updateContent", newer ? v.updateContent : "");
            r.put("appUrl", newer ? v.appUrl : "");
            r.put("isForce", newer ? v.isForce : "0");
            return r;
        });
        s.register("/mobileExistVerify", c -> {
            Map<String, Object> r = Call.ok();
            r.put("isExist", c.store().byPhone(c.str("loginName")) == null ? "N" : "Y");
            return r;
        });
        s.register("/sendRegisterSms", c -> {
            String phone = phone(c);
            if (phone.isEmpty()) {
                return Call.fail("001", "请输入手机号");
            }
            if (c.store().byPhone(phone) != null) {
                return Call.fail("001", "手机号已注册");
            }
            return smsReply(c.store().sendSms(phone));
        });
        s.register("/sendSms", c -> {
            String phone = phone(c);
            if (phone.isEmpty() && c.merchant() != null) {
                phone = c.merchant().phone;
            }
            if (c.store().byPhone(phone) == null) {
                return Call.fail("001", "该手机号未注册");
            }
            return smsReply(c.store().sendSms(phone));
        });
        s.register("/register", c -> {
            Store st = c.store();
            String phone = c.str("loginName");
            if (phone.isEmpty() || c.str("loginPwd").isEmpty()) {
                return Call.fail("001", "注册信息不完整");
            }
            if (st.byPhone(phone) != null) {
                return Call.fail("001", "手机号已注册");
            }
            if (!st.smsMatches(phone, c.str("smsCode"), c.str("msgCode"))) {
                return Call.fail("001", "验证码错误");
            }
            Merchant inviter = st.byInviteCode(c.str("chnlId"));
            if (inviter == null) {
                return Call.fail("001", "邀请码无效");
            }
            st.sms.remove(phone);
            Merchant m = st.createMerchant(phone, c.str("loginPwd").toLowerCase(), inviter);
            Map<String, Object> r = Call.ok();
            r.put("merId", m.merId);
            r.put("token", st.newToken(m));
            r.put("isAuthentication", m.authenticationStatus);
            return r;
        });
        s.register("/forgetLoginPwd", c -> {
            Store st = c.store();
            String phone = c.str("phone");
            Merchant m = st.byPhone(phone);
            if (m == null) {
                return Call.fail("001", "该手机号未注册");
            }
            if (!st.smsMatches(phone, c.str("smsCode"), c.str("msgCode"))) {
                return Call.fail("001", "验证码错误");
            }
            if (c.str("newPwd").isEmpty()) {
                return Call.fail("001", "请输入新密码");
            }
            st.sms.remove(phone);
            m.loginPwd = c.str("newPwd").toLowerCase();
            return Call.ok();
        });
    }

    private static String phone(Call c) {
        for (String key : new String[] {"phone", "mobile", "loginName"}) {
            if (!c.str(key).isEmpty()) {
                return c.str(key);
            }
        }
        return "";
    }

    private static Map<String, Object> smsReply(Store.Sms sms) {
        Map<String, Object> r = Call.ok();
        r.put("msgCode", sms.msgCode);
        return r;
    }

    static Map<String, Object> loginReply(Store st, Merchant m) {
        Map<String, Object> r = Call.ok();
        r.put("isAuthentication", m.authenticationStatus);
        r.put("merId", m.merId);
        r.put("token", st.newToken(m));
        r.put("realName", m.realName);
        List<Map<String, Object>> news = new ArrayList<>();
        for (Store.Notice n : st.notices) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("news", n.news);
            item.put("title", n.title);
            news.add(item);
        }
        r.put("newsInfo", news);
        return r;
    }

    static Map<String, Object> merInfo(Store st, Merchant m) {
        Map<String, Object> r = Call.ok();
        r.put("phone", m.phone);
        r.put("realName", m.realName);
        r.put("authenticationStatus", m.authenticationStatus);
        r.put("merchantAuthMsg", m.merchantAuthMsg);
        r.put("settlementStatus", m.settlementStatus);
        r.put("bankName", m.bankName);
        r.put("bankIco", m.bankIco);
        r.put("cardNo", m.cardNo);
        r.put("merType", m.merType);
        r.put("merCode", m.merCode);
        r.put("merchantName", m.merchantName);
        r.put("merchantType", m.merchantType);
        r.put("merchantPerfectingType", m.merchantPerfectingType);
        r.put("avlAmt", m.avlAmt);
        r.put("avlPoint", m.avlPoint);
        r.put("perMonthInAmt", m.perMonthInAmt);
        r.put("perMonthOutAmt", m.perMonthOutAmt);
        r.put("openDate", m.openDate);
        r.put("isSetTransPwd", m.isSetTransPwd);
        r.put("iconPath", m.iconPath);
        r.put("creditType", m.creditType);
        r.put("isChnl", m.isChnl);
        r.put("loanType", m.loanType);
        r.put("privacyType", m.privacyType);
        r.put("speechType", m.speechType);
        r.put("withdrawalType", m.withdrawalType);
        r.put("unReadedNum", st.unread(m));
        return r;
    }

    /** Compares dotted version names part by part, numerically where both parts are numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int d = p.matches("\\d+") && q.matches("\\d+")
                    ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
