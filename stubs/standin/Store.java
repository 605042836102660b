// Stand-in for the app's backend: its in-memory state.
package standin;

import com.evtevia.view.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {

    public record Sms(String code, String msgCode) {
    }

    public static class Notice {
        public final String title;
        public final String news;
        public final long time = System.currentTimeMillis();

        public Notice(String title, String news) {
            this.title = title;
            this.news = news;
        }
    }

    public static class Message {
        public final Merchant merchant;
        public final String title;
        public final String content;
        public final long time = System.currentTimeMillis();
        public boolean read;

        public Message(Merchant merchant, String title, String content) {
            this.merchant = merchant;
            this.title = title;
            this.content = content;
        }
    }

    public record Version(String versionId, String updateContent, String appUrl, boolean force) {
    }

    public record Banner(String imgUrl, String actionUrl, String name) {
    }

    /** A post of the share feed; photos are names in images. */
    public static class Post {
        public final String text1;
        public final String[] photos;
        public long createTime = System.currentTimeMillis();

        public Post(String text1, String... photos) {
            this.text1 = text1;
            this.photos = photos;
        }
    }

    /** The share of a paid order that an upline merchant earns. */
    public record Commission(Merchant earner, Merchant from, BigDecimal amount, long time) {
    }

    public static class RebateOut {
        public final Merchant merchant;
        public final BigDecimal amt;
        public final long time = System.currentTimeMillis();
        /** "S" paid out to the settlement card, "F" failed, else in progress. */
        public String status = "S";

        public RebateOut(Merchant merchant, BigDecimal amt) {
            this.merchant = merchant;
            this.amt = amt;
        }
    }

    public final Map<String, Merchant> merchants = new ConcurrentHashMap<>();
    public final Map<String, Merchant> tokens = new ConcurrentHashMap<>();
    public final Map<String, Sms> sms = new ConcurrentHashMap<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public final Map<String, byte[]> downloads = new ConcurrentHashMap<>();
    public volatile Version newestVersion;
    public final List<Banner> banners = new CopyOnWriteArrayList<>();
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    public final List<Commission> commissions = new CopyOnWriteArrayList<>();
    public final List<RebateOut> rebateOuts = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> businesses = new CopyOnWriteArrayList<>();
    /** Consignee addresses of the https/ library, per token. */
    public final Map<String, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();
    /** Commission rates on a paid order: for the payer's inviter and for that inviter's inviter. */
    public volatile String directRate = "0.001";
    public volatile String indirectRate = "0.0005";
    /** Payment channels by wallet tab, and the T+5/T+8/T+10 switches of /channelDetails. */
    public final List<Channel> channels = new CopyOnWriteArrayList<>(Channel.defaults());
    public volatile String t5Switch = "0", t8Switch = "0", t10Switch = "0", t58MinType = "0";
    public final List<Card.Bin> bins = new CopyOnWriteArrayList<>(Card.Bin.defaults());
    public final List<Card> cards = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    /** Wallet withdrawal: fee per withdrawal (doubled from 30000), "0" T0 else T1, limits. */
    public volatile String feeT0 = "2.00", dexchangeType = "0", minFeeAmtT0 = "10.00", maxFeeAmtT0 = "50000.00";
    /** Commission withdrawal (/doRebateOut): fee per withdrawal and limits. */
    public volatile String rebateFee = "2.00", minRebateFee = "10.00", maxRebateFee = "5000.00";
    /** The prices the app offers for each level a merchant can buy (agentType → amounts). */
    public final Map<String, List<String>> levelPrices = new ConcurrentHashMap<>(Map.of("22", List.of("980.00", "666.00")));
    private final AtomicInteger seq = new AtomicInteger(10000000);

    Store() {
        images.put("default.png", png(48, 48, 0x3F8EFC));
        downloads.put("update.apk", "stand-in update package\n".getBytes(StandardCharsets.UTF_8));
    }

    public Merchant addMerchant(String phone, String plainPassword) {
        return createMerchant(phone, MD5Util.md5(plainPassword), null);
    }

    Merchant createMerchant(String phone, String md5Password, Merchant inviter) {
        Merchant m = new Merchant();
        m.merId = String.valueOf(seq.incrementAndGet());
        m.merCode = "M" + m.merId;
        m.phone = phone;
        m.loginPwd = md5Password;
        m.inviter = inviter;
        m.inviteCode = m.merId.substring(m.merId.length() - 6);
        m.openDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        merchants.put(m.merId, m);
        return m;
    }

    public Merchant byPhone(String phone) {
        for (Merchant m : merchants.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** The inviter named by an invite code or by a phone number. */
    public Merchant byInviteCode(String code) {
        for (Merchant m : merchants.values()) {
            if (m.inviteCode.equals(code) || m.phone.equals(code)) {
                return m;
            }
        }
        return null;
    }

    public Merchant byUnionid(String unionid) {
        for (Merchant m : merchants.values()) {
            if (unionid.equals(m.wxUnionid)) {
                return m;
            }
        }
        return null;
    }

    public String newToken(Merchant m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m);
        return token;
    }

    /** Sends a new code to the phone and answers the msgCode that must come back with it. */
    public String sendSms(String phone) {
        Sms s = new Sms(String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)),
                String.valueOf(ThreadLocalRandom.current().nextLong(100000000L, 1000000000L)));
        sms.put(phone, s);
        System.out.println("[standin] SMS to " + phone + ": 验证码 " + s.code() + " (msgCode " + s.msgCode() + ")");
        return s.msgCode();
    }

    public String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code();
    }

    public boolean smsMatches(String phone, String code, String msgCode) {
        Sms s = sms.get(phone);
        return s != null && s.code().equals(code) && s.msgCode().equals(msgCode);
    }

    /** The issuer of a card number by its longest prefix in bins, or null. */
    public Card.Bin bin(String cardNo) {
        Card.Bin best = null;
        for (Card.Bin b : bins) {
            if (cardNo.startsWith(b.prefix()) && (best == null || b.prefix().length() > best.prefix().length())) {
                best = b;
            }
        }
        return best;
    }

    public int unread(Merchant m) {
        int n = 0;
        for (Message msg : messages) {
            if (msg.merchant == m && !msg.read) {
                n++;
            }
        }
        return n;
    }

    /** Credits the payer's inviter and that inviter's inviter with their rate of a paid order. */
    void orderPaid(Merchant payer, BigDecimal orderAmt) {
        Merchant up = payer.inviter;
        for (String rate : new String[] {directRate, indirectRate}) {
            if (up == null) {
                return;
            }
            BigDecimal share = orderAmt.multiply(new BigDecimal(rate)).setScale(2, RoundingMode.DOWN);
            if (share.signum() > 0) {
                commissions.add(new Commission(up, payer, share, System.currentTimeMillis()));
            }
            up = up.inviter;
        }
    }

    /** A w×h PNG of one RGB colour. */
    public static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(o, "IHDR", header.toByteArray());
            chunk(o, "IDAT", pixels.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
