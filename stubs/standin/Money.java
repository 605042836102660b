// Stand-in for the app's backend: amounts as the wire carries them ("0.00" strings) and the merchant's balances.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class Money {

    private Money() {
    }

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal parse(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() > 0 && d.scale() <= 2 ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal round(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    static String fmt(BigDecimal d) {
        return round(d).toPlainString();
    }

    /** Adds to the balance; money in also counts into this month's income, money out into its spending. */
    static void credit(Merchant m, BigDecimal toBalance, BigDecimal in) {
        synchronized (m) {
            m.avlAmt = fmt(new BigDecimal(m.avlAmt).add(toBalance));
            m.perMonthInAmt = fmt(new BigDecimal(m.perMonthInAmt).add(in));
        }
    }

    /** Takes amt off the balance if it holds that much. */
    static boolean debit(Merchant m, BigDecimal amt) {
        synchronized (m) {
            BigDecimal left = new BigDecimal(m.avlAmt).subtract(amt);
            if (left.signum() < 0) {
                return false;
            }
            m.avlAmt = fmt(left);
            m.perMonthOutAmt = fmt(new BigDecimal(m.perMonthOutAmt).add(amt));
            return true;
        }
    }
}
