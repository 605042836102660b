// Stand-in for the app's backend: the "me" tab: pictures, real-name and merchant verification, referrers, passwords, settings, addresses.
package standin;

import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.MD5Util;
import com.project.duolian.http.DESutil;
import com.project.duolian.util.ImportUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.Call.check;

class ProfileEndpoints {

    static void install(final StandInServer s) {
        s.registerToken("/uploadFaceImg", c -> {
            c.merchant().iconPath = upload(c);
            return Call.ok();
        });
        s.registerToken("/uploadImage", c -> Call.ok("fileName", upload(c)));
        s.registerToken("/applyAuthentication", c -> {
            Merchant m = c.merchant();
            String chk = MD5Util.md5(c.str("merId") + c.str("idNo") + c.str("reservedPhone") + c.str("cardNo")
                    + c.str("openBankId") + "YOUR_CHK_SALT");
            check(chk.equalsIgnoreCase(c.str("chkValue")), "数据校验失败");
            String idNo = DESutil.DecryptDoNet(c.str("idNo"), ImportUtil.KEY);
            String cardNo = DESutil.DecryptDoNet(c.str("cardNo"), ImportUtil.KEY);
            List<String> problems = identityProblems(c.str("realName"), idNo);
            Card.Bin bin = c.store().bin(cardNo);
            if (bin == null || !bin.bankId().equals(c.str("openBankId"))) {
                problems.add("银行卡与所属银行不符");
            }
            m.idNo = idNo;
            if (!problems.isEmpty()) {
                m.authenticationStatus = "0";
                m.authFailReason = String.join(";", problems);
            }
            check(problems.isEmpty(), String.join("，", problems));
            m.authenticationStatus = "1";
            m.authFailReason = "";
            m.realName = c.str("realName");
            m.authApplication = new LinkedHashMap<>(c.req);
            if (!c.str("merchantName").isEmpty()) {
                m.merchantName = c.str("merchantName");
            }
            return Call.ok();
        });
        s.registerToken("/applyManualAuthentication", c -> {
            Merchant m = c.merchant();
            String idNo = DESutil.DecryptDoNet(c.str("idNo"), ImportUtil.KEY);
            List<String> problems = identityProblems(c.str("realName"), idNo);
            if (!c.store().images.containsKey(c.str("frontIDPath")) || !c.store().images.containsKey(c.str("backIDPath"))) {
                problems.add("请上传身份证正反面照片");
            }
            check(problems.isEmpty(), String.join("，", problems));
            m.realName = c.str("realName");
            m.idNo = idNo;
            m.authApplication = new LinkedHashMap<>(c.req);
            m.authenticationStatus = "2";
            m.authFailReason = "";
            return Call.ok();
        });
        s.registerToken("/queryAuthFailureReason", c -> {
            Merchant m = c.merchant();
            return Call.ok("authenticationStatus", m.authenticationStatus, "idNo", m.idNo,
                    "errorContent", m.authenticationStatus.equals("0") ? m.authFailReason : null);
        });
        s.registerToken("/applyManualMerchantAuthentication", c -> {
            Merchant m = c.merchant();
            check(!c.str("merchantName").isEmpty() && !c.str("address").isEmpty(), "请填写店铺名称和地址");
            String licence = c.req.containsKey("licensePath") ? "licensePath" : "handInCashierDeskPath";
            for (String key : new String[] {"frontIDPath", "backIDPath", licence, "interiorView1Path", "shopPath"}) {
                check(c.store().images.containsKey(c.str(key)), "请上传全部照片");
            }
            m.shop = new LinkedHashMap<>(c.req);
            m.merchantName = c.str("merchantName");
            m.merchantType = "90";
            return Call.ok();
        });
        s.registerToken("/getCollectionCode", c -> {
            Merchant m = c.merchant();
            if (!m.merchantType.equals("1") && !m.merchantType.equals("10")) {
                return Call.fail("005", "未开通商户");
            }
            return Call.ok("payUrl", s.baseUrl() + "/pay/" + m.merCode);
        });
        s.registerToken("/myReferrer", c -> {
            Merchant up = c.merchant().inviter;
            return Call.ok("Referrer", person(up), "Daferrer", person(up == null ? null : up.inviter));
        });
        s.registerToken("/addFeedback", c -> {
            check(!c.str("msgCon").trim().isEmpty(), "请输入反馈内容");
            c.store().feedbacks.add(submission(c));
            return Call.ok();
        });
        s.registerToken("/addBusiness", c -> {
            check(!c.str("contactor").trim().isEmpty() && !c.str("contactPhone").trim().isEmpty(), "请填写联系人和联系电话");
            c.store().businesses.add(submission(c));
            return Call.ok();
        });
        s.registerToken("/updateLoginPwd", c -> {
            Merchant m = c.merchant();
            check(c.str("oldPwd").equalsIgnoreCase(m.loginPwd), "原密码错误");
            m.loginPwd = c.str("newPwd").toLowerCase();
            return Call.ok();
        });
        s.registerToken("/updateTransPwd", c -> {
            Merchant m = c.merchant();
            check(c.store().smsMatches(m.phone, c.str("smsCode"), c.str("msgCode")), "验证码错误");
            c.store().sms.remove(m.phone);
            m.transPwd = c.str("newPwd").toLowerCase();
            m.isSetTransPwd = "1";
            return Call.ok();
        });
        s.registerToken("/setPrivacyType", c -> {
            check(c.str("privacyType").matches("[01]"), "参数错误");
            c.merchant().privacyType = c.str("privacyType");
            return Call.ok("privacyType", c.merchant().privacyType);
        });
        s.registerToken("/setSpeech", c -> {
            check(c.str("speechType").matches("[01]"), "参数错误");
            c.merchant().speechType = c.str("speechType");
            return Call.ok("speechType", c.merchant().speechType);
        });
        s.registerToken("/setLoanType", c -> {
            c.merchant().loanType = "1";
            return Call.ok("loanType", c.merchant().loanType);
        });
        StandInServer.Endpoint address = c -> {
            List<Map<String, Object>> list = c.store().addresses.computeIfAbsent(String.valueOf(c.token), k -> new ArrayList<>());
            Map<String, Object> a = new LinkedHashMap<>(c.req);
            if (c.path.endsWith("/add")) {
                a.put("conId", UUID.randomUUID().toString().substring(0, 8));
                list.add(a);
            } else {
                int i = 0;
                while (i < list.size() && !list.get(i).get("conId").equals(c.str("conId"))) {
                    i++;
                }
                check(i < list.size(), "地址不存在");
                list.set(i, a);
            }
            return Call.ok("conId", a.get("conId"));
        };
        s.registerRaw("/v1/consignAddr/add", address);
        s.registerRaw("/v1/consignAddr/edit", address);
    }

    /** Keeps the uploaded picture under a new name in images and answers the name. */
    private static String upload(Call c) {
        check(c.file != null && c.file.length > 0, "请选择图片");
        int dot = c.fileName.lastIndexOf('.');
        String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? ".jpg" : c.fileName.substring(dot));
        c.store().images.put(name, c.file);
        return name;
    }

    /** What the identity service would object to in a name and an ID number. */
    private static List<String> identityProblems(String name, String idNo) {
        List<String> problems = new ArrayList<>();
        if (name.trim().isEmpty()) {
            problems.add("姓名不能为空");
        } else if (!name.trim().matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            problems.add("姓名与身份证号不匹配");
        }
        IDCard idCard = new IDCard();
        if (!idCard.verify(idNo)) {
            problems.add(idCard.getCodeError());
        }
        return problems;
    }

    private static Map<String, Object> person(Merchant m) {
        return m == null ? null : Call.row("mobile", m.phone, "nickName", m.realName, "type", m.merType,
                "CreateDate", m.createTime, "privacyType", m.privacyType);
    }

    private static Map<String, Object> submission(Call c) {
        Map<String, Object> entry = new LinkedHashMap<>(c.req);
        entry.put("merId", c.merchant().merId);
        return entry;
    }
}
