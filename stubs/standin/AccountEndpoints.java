// Stand-in for the app's backend: login, account info, registration, SMS codes, WeChat login and the app version.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Call.check;

class AccountEndpoints {

    static void install(StandInServer s) {
        s.register("/loginCode", c -> {
            Merchant m = c.store().byPhone(c.str("loginName"));
            check(m != null && m.loginPwd.equalsIgnoreCase(c.str("loginPwd")), "用户名或密码错误");
            if (!c.str("unionid").isEmpty()) {
                m.wxUnionid = c.str("unionid");
            }
            return loginReply(c.store(), m);
        });
        s.register("/loginWeiXin", c -> {
            Merchant m = c.store().byUnionid(c.str("unionid"));
            check(m != null, "该微信未绑定账号");
            return loginReply(c.store(), m);
        });
        s.register("/WeiXinCode", c -> {
            String unionid = "union_" + c.str("code");
            return Call.ok("type", c.store().byUnionid(unionid) == null ? "1" : "2", "nickname", "微信用户" + c.str("code"),
                    "unionid", unionid, "openid", "open_" + c.str("code"));
        });
        s.registerToken("/queryMerInfo", c -> {
            Merchant m = c.merchant();
            return Call.ok("phone", m.phone, "realName", m.realName, "authenticationStatus", m.authenticationStatus,
                    "merchantAuthMsg", m.merchantAuthMsg, "settlementStatus", m.settlementStatus, "bankName", m.bankName,
                    "bankIco", m.bankIco, "cardNo", m.cardNo, "merType", m.merType, "merCode", m.merCode,
                    "merchantName", m.merchantName, "merchantType", m.merchantType,
                    "merchantPerfectingType", m.merchantPerfectingType, "avlAmt", m.avlAmt, "avlPoint", m.avlPoint,
                    "perMonthInAmt", m.perMonthInAmt, "perMonthOutAmt", m.perMonthOutAmt, "openDate", m.openDate,
                    "isSetTransPwd", m.isSetTransPwd, "iconPath", m.iconPath, "creditType", m.creditType, "isChnl", m.isChnl,
                    "loanType", m.loanType, "privacyType", m.privacyType, "speechType", m.speechType,
                    "withdrawalType", m.withdrawalType, "unReadedNum", c.store().unread(m));
        });
        s.register("/appVersion", c -> {
            Store.Version v = c.store().newestVersion;
            boolean newer = v != null && compareVersions(v.versionId(), c.str("versionId")) > 0;
            return Call.ok("isUpdate", newer ? "Y" : "N", "updateContent", newer ? v.updateContent() : "",
                    "appUrl", newer ? v.appUrl() : "", "isForce", newer && v.force() ? "1" : "0");
        });
        s.register("/mobileExistVerify", c -> Call.ok("isExist", c.store().byPhone(c.str("loginName")) == null ? "N" : "Y"));
        s.register("/sendRegisterSms", c -> {
            String phone = c.str("phone");
            check(!phone.isEmpty(), "请输入手机号");
            check(c.store().byPhone(phone) == null, "手机号已注册");
            return Call.ok("msgCode", c.store().sendSms(phone));
        });
        s.register("/sendSms", c -> {
            String phone = c.str("phone");
            if (phone.isEmpty() && c.merchant() != null) {
                phone = c.merchant().phone;
            }
            check(c.store().byPhone(phone) != null, "该手机号未注册");
            return Call.ok("msgCode", c.store().sendSms(phone));
        });
        s.register("/register", c -> {
            Store st = c.store();
            String phone = c.str("loginName");
            check(!phone.isEmpty() && !c.str("loginPwd").isEmpty(), "注册信息不完整");
            check(st.byPhone(phone) == null, "手机号已注册");
            check(st.smsMatches(phone, c.str("smsCode"), c.str("msgCode")), "验证码错误");
            Merchant inviter = st.byInviteCode(c.str("chnlId"));
            check(inviter != null, "邀请码无效");
            st.sms.remove(phone);
            Merchant m = st.createMerchant(phone, c.str("loginPwd").toLowerCase(), inviter);
            return Call.ok("merId", m.merId, "token", st.newToken(m), "isAuthentication", m.authenticationStatus);
        });
        s.register("/forgetLoginPwd", c -> {
            Store st = c.store();
            String phone = c.str("phone");
            Merchant m = st.byPhone(phone);
            check(m != null, "该手机号未注册");
            check(st.smsMatches(phone, c.str("smsCode"), c.str("msgCode")), "验证码错误");
            check(!c.str("newPwd").isEmpty(), "请输入新密码");
            st.sms.remove(phone);
            m.loginPwd = c.str("newPwd").toLowerCase();
            return Call.ok();
        });
    }

    private static Map<String, Object> loginReply(Store st, Merchant m) {
        List<Map<String, Object>> news = new ArrayList<>();
        for (Store.Notice n : st.notices) {
            news.add(Call.row("news", n.news, "title", n.title));
        }
        return Call.ok("isAuthentication", m.authenticationStatus, "merId", m.merId, "token", st.newToken(m),
                "realName", m.realName, "newsInfo", news);
    }

    /** Compares dotted version names part by part, numerically where both parts are numbers. */
    private static int compareVersions(String a, String b) {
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
