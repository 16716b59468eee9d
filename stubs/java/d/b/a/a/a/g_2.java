// Stand-in for the billing library's transaction details: no billing service for this app's host (Robolectric); not the library's code.
package d.b.a.a.a;

import java.util.Date;

public final class g_2 {

    /** The purchase info. */
    public final PurchaseInfo f;

    g_2(String productId, Date purchaseTime) {
        f = new PurchaseInfo(productId, new PurchaseData(purchaseTime, 0, true));
    }

    public static final class PurchaseInfo {

        /** The response data: here just the product id. */
        public final String b;
        /** The purchase data. */
        public final PurchaseData d_4;

        PurchaseInfo(String responseData, PurchaseData purchaseData) {
            b = responseData;
            d_4 = purchaseData;
        }
    }

    public static final class PurchaseData {

        /** The purchase time. */
        public final Date e;
        /** The purchase state; 0 = purchased. */
        public final int f;
        /** Whether it renews automatically. */
        public final boolean i;

        PurchaseData(Date purchaseTime, int purchaseState, boolean autoRenewing) {
            e = purchaseTime;
            f = purchaseState;
            i = autoRenewing;
        }
    }
}
