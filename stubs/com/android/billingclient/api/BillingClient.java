// Stand-in for Google Play Billing's BillingClient (3.x API; the Play Store can't be reached here): it answers from
// PlayStore, and calls every listener later on the main looper, never inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_NOT_OWNED = 8;
    }

    private static final String TAG = "BillingClient";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds even with a null listener or without enablePendingPurchases, while build in
         * Play Billing 3.x throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult storeAnswer() {
        return PlayStore.reachable ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "The Play Store can't be reached");
    }

    private static boolean isOk(BillingResult result) {
        return result.getResponseCode() == BillingResponseCode.OK;
    }

    private static List<Purchase> ofType(List<Purchase> purchases, String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.type.equals(skuType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private void later(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The connection never drops here, so onBillingServiceDisconnected is never called; Play
     * Billing calls it when its service connection is lost.
     */
    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult result = storeAnswer();
        ready = isOk(result);
        later(() -> listener.onBillingSetupFinished(result));
    }

    /**
     * No call here checks ready, while Play Billing answers SERVICE_DISCONNECTED to calls on a
     * client that is not connected.
     */
    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The Play Store supports subscriptions, the one feature asked about.
        return storeAnswer();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = storeAnswer();
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails product = PlayStore.products.get(sku);
            if (product != null && product.type.equals(params.type)) {
                found.add(product);
            }
        }
        later(() -> listener.onSkuDetailsResponse(result, isOk(result) ? found : null));
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final BillingResult result = storeAnswer();
        if (!isOk(result)) {
            return result;
        }
        final boolean paid = PlayStore.nextFlowPaid;
        PlayStore.nextFlowPaid = false;
        Log.i(TAG, "billing flow for " + params.skuDetails.getSku() + (paid ? ": paid" : ": cancelled, unpaid"));
        later(() -> {
            if (paid) {
                purchasesUpdatedListener.onPurchasesUpdated(result,
                        Collections.singletonList(PlayStore.buy(params.skuDetails)));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "The user left the billing flow"), null);
            }
        });
        return result;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult answer = storeAnswer();
        if (isOk(answer)) {
            answer = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token");
            for (Purchase purchase : PlayStore.owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    PlayStore.owned.remove(purchase);
                    answer = new BillingResult(BillingResponseCode.OK, "consumed");
                    break;
                }
            }
        }
        final BillingResult result = answer;
        Log.i(TAG, "consume " + params.purchaseToken + ": " + result.getDebugMessage());
        later(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        BillingResult result = storeAnswer();
        return new Purchase.PurchasesResult(result, isOk(result) ? ofType(PlayStore.owned, skuType) : null);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final BillingResult result = storeAnswer();
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : ofType(PlayStore.history, skuType)) {
            records.add(new PurchaseHistoryRecord(purchase));
        }
        later(() -> listener.onPurchaseHistoryResponse(result, isOk(result) ? records : null));
    }
}
