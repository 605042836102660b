// Stand-in for the app's backend: a bank card bound to a merchant, and the issuer (BIN) table that names its bank.
package standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Card {

    /** An issuer prefix: the bank and card type ("J" debit, "X" credit) of the card numbers starting with it. */
    public record Bin(String prefix, String bankId, String bankName, String cardType) {

        static List<Bin> defaults() {
            return Arrays.asList(
                    new Bin("622202", "102", "工商银行", "J"), new Bin("621226", "102", "工商银行", "J"),
                    new Bin("622848", "103", "农业银行", "J"), new Bin("621661", "104", "中国银行", "J"),
                    new Bin("622700", "105", "建设银行", "J"), new Bin("621700", "105", "建设银行", "J"),
                    new Bin("436742", "105", "建设银行", "X"), new Bin("622260", "301", "交通银行", "J"),
                    new Bin("622588", "308", "招商银行", "J"), new Bin("439225", "308", "招商银行", "X"),
                    new Bin("621799", "403", "邮储银行", "J"), new Bin("625802", "403", "邮储银行", "X"));
        }
    }

    private static final AtomicInteger SEQ = new AtomicInteger(500000);

    public final String cardId = String.valueOf(SEQ.incrementAndGet());
    public final Merchant merchant;
    public final String cardNo;
    public final Bin bin;
    public String phone;
    public boolean settlement;
    /** Quick payment opened on the bank's page (the /createOnlineThroughBankPayJF card opening). */
    public boolean quickPayOpened;
    public String expiryDate = "";
    public String cvv = "";

    public Card(Merchant merchant, String cardNo, Bin bin, String phone) {
        this.merchant = merchant;
        this.cardNo = cardNo;
        this.bin = bin;
        this.phone = phone;
    }

    /** "6222****1234". */
    public String masked() {
        return cardNo.length() > 8 ? cardNo.substring(0, 4) + "****" + cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    Map<String, Object> row() {
        return Call.row("cardId", cardId, "cardNo", cardNo, "openBankName", bin.bankName(), "cardPhone", phone,
                "isSettlmentCard", settlement ? "1" : "0");
    }
}
