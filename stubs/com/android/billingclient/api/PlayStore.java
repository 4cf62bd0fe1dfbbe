// Stand-in for the Play Store's side of billing (the store can't be reached here): the products its console
// publishes and the purchases the user owns. It answers unpaid: only a test's own call to payNextFlow makes a flow paid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayStore {
    static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<Purchase> history = new ArrayList<>();
    static boolean nextFlowPaid;
    static boolean reachable = true;

    public static void publish(String sku, String type, String currency, String price, String originalPrice) {
        products.put(sku, new SkuDetails(sku, type, currency, price, originalPrice));
    }

    /** For tests only: the next billing flow ends paid instead of cancelled. */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    /** While the store can't be reached, every request is answered SERVICE_UNAVAILABLE. */
    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    /**
     * A purchase made here is always PURCHASED at once, while Play can report PENDING for payments
     * still waiting.
     */
    static Purchase buy(SkuDetails product) {
        Purchase purchase = new Purchase(product.getSku(), product.type, UUID.randomUUID().toString(),
                Purchase.PurchaseState.PURCHASED);
        owned.add(purchase);
        history.add(purchase);
        return purchase;
    }
}
