/*
 * Runs Google Play in-app purchases for the Unity bridge: every purchase token goes to
 * Unity2Java.verifyPurchase, and the purchase is consumed only once Unity calls verifySuccessful.
 * init must run first to build the BillingClient, and each request then goes through
 * executeServiceRequest, which connects on demand. Buy stores the SKU in the static SKU_ID,
 * queries its details and launches the billing flow, and Play reports back to onPurchasesUpdated,
 * which parks the purchase in _waitingPurchases under SKU_ID. CheckQueryUnCompletePurchases and
 * onResume replay owned purchases through the same path. A successful consume reports the SKU
 * through consumeSuccessful and clears SKU_ID.
 */
package sdks.google.billing;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdks.Unity2Java;
import sdks.google.billing.util.Security;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Marks mBillingClientResponseCode before any setup result has arrived; Buy launches a flow
     * only when the stored code is greater than this.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private static final String TAG = "BillingManager";
    private BillingClient mBillingClient;
    private List<SkuDetails> mSkuDetails = new ArrayList<>();
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Purchases that Unity has verified, handed to the internal listener for consumption; cleared
     * after each hand-off and on each successful inventory query.
     */
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();
    private Activity mActivity;
    /**
     * Tokens already scheduled for consumption, created on first use; entries are only added, so
     * within one manager a token is scheduled at most once.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * Set true when setup ends OK and false on disconnect; decides whether executeServiceRequest
     * runs a request at once or connects first.
     */
    private boolean mIsServiceConnected;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Null means no SKU is in progress, which lets query results through to onPurchasesUpdated.
     * Buy sets it; successful consumption and consumeHistoryPurchase clear it.
     */
    private static String SKU_ID;
    /**
     * While set, verifySuccessful consumes through consumeHistoryPurchase instead of the waiting-purchase path.
     */
    private static PurchaseHistoryRecord CurrentHistoryPurchase;
    /**
     * Static and replaced on every init call, so init must run before any method that logs.
     */
    private static LoggerUtil loggerUtil;
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished(Runnable run);
        void onConsumeFinished(BillingResult result, String purchaseToken);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    public void init(Activity activity) {
        loggerUtil = new LoggerUtil();
        loggerUtil.setTag(TAG);

        loggerUtil.printDebugLog("Creating Billing client.");
        mActivity = activity;
        // The only implementation of BillingUpdatesListener, kept private to this manager and
        // driven by Buy, verifySuccessful and consumeAsync.
        mBillingUpdatesListener = new BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished(Runnable run) {
                final List<String> skuList = new ArrayList<>();
                // The details query covers just the single SKU currently held in SKU_ID.
                skuList.add(SKU_ID);
                String type = BillingClient.SkuType.INAPP;
                handleManagerAndUiReady(type, skuList,run);
            }
            @Override
            public void onConsumeFinished(BillingResult result, String token) {
                loggerUtil.printDebugLog("Consumption finished. Purchase token: %s, result: %s", token,result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loggerUtil.printDebugLog("Consumption successful. Provisioning.");
                } else {
                    loggerUtil.printDebugLog("Error while consuming: %1$s",result.getResponseCode());
                }
                loggerUtil.printDebugLog("End consumption flow.");
            }
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Only PURCHASED entries whose SKU equals SKU_ID are consumed; pending purchases
                // are skipped, and a null SKU_ID matches nothing.
                for (Purchase purchase : purchases) {
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        String sku = purchase.getSku();
                        loggerUtil.printDebugLog("Check Sku:"+sku+" "+SKU_ID );
                        if(sku.equals(SKU_ID))
                        {
                            loggerUtil.printDebugLog("We have gas. Consuming it.");
                            consumeAsync(purchase);
                        }
                    }
                    else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                    {
                    }
                }
                // Clearing both collections after each pass means a verified purchase is handed
                // over once, and a later verifySuccessful finds nothing until handlePurchase
                // refills the map.
                _waitingPurchases.clear();
                mPurchases.clear();
            }
        };
        // Registering this object as the listener sends launchBillingFlow results to
        // onPurchasesUpdated below; build does not connect, and the first executeServiceRequest
        // does that.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        loggerUtil.printDebugLog("Starting setup.");
    }

    public void CheckQueryUnCompletePurchases()
    {
        // Clearing SKU_ID lets onQueryPurchasesFinished forward the owned purchases, and
        // handlePurchase then takes its SKU from the first one.
        SKU_ID = null;
        // Start ServiceConnection if it's not already connected.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    public void Buy(String skuId)
    {
        // Set before the details query, because handleManagerAndUiReady filters details by it and
        // later steps key the waiting purchase by it.
        SKU_ID = skuId;
        loggerUtil.printDebugLog("Buy Item skuId waiting");
        // The chain is: connect if needed, query details, then launch the flow with the first
        // matching detail once the stored setup code allows it.
        executeServiceRequest(() -> {
            mBillingUpdatesListener.onBillingClientSetupFinished(new Runnable() {
                @Override
                public void run() {
                    loggerUtil.printDebugLog("onBillingClientSetupFinished success");
                    if (getBillingClientResponseCode() > BILLING_MANAGER_NOT_INITIALIZED) {
                        if (mSkuDetails != null && mSkuDetails.size() > 0) {
                            initiatePurchaseFlow(mSkuDetails.get(0), "TPOKER");
                        }
                    }
                }
            });
        });
    }

    /**
     * Purchases waiting for Unity's verification, keyed by SKU; null until the first
     * handlePurchase, and set back to null on cancel or error.
     */
    private HashMap<String, Purchase> _waitingPurchases = null;
    // Queries the SKU details, keeps the ones matching SKU_ID and then runs the given callback
    private void handleManagerAndUiReady(final String billingType, List<String> skuList,Runnable run) {

        querySkuDetailsAsync(billingType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // On an error code or an empty list the callback is not run, so no flow launches
                // and mSkuDetails keeps whatever it held before.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    loggerUtil.printErrorLog("Unsuccessful query for type: %s . Error code: %s", billingType,result.getResponseCode());
                }
                else if(skuDetailsList!=null&&skuDetailsList.size()>0)
                {
                    mSkuDetails.clear();
                    for(SkuDetails skuDetails:skuDetailsList)
                    {
                        if(SKU_ID.equals(skuDetails.getSku()))
                        {
                            mSkuDetails.add(skuDetails);
                        }
                    }
                    if(run!=null)
                    {
                        run.run();
                    }
                }
            }
        });
    }

    /**
     * Consumes a history record's token, reports that record's SKU on success, and clears both
     * statics whatever the result.
     */
    private void consumeHistoryPurchase(String purchaseToken)
    {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Unity2Java.getInstance().consumeSuccessful(CurrentHistoryPurchase.getSku());
                }
                CurrentHistoryPurchase = null;
                SKU_ID = null;
            }
        });
    }

    private void queryHistory()
    {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> history) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(history!=null)
                            {
                                // Each record overwrites CurrentHistoryPurchase and SKU_ID before
                                // its verifyPurchase call, so once the loop ends they refer to the
                                // last record, which is what verifySuccessful consumes.
                                for(PurchaseHistoryRecord purchase:history){
                                    CurrentHistoryPurchase = purchase;
                                    SKU_ID = CurrentHistoryPurchase.getSku();
                                    Unity2Java.getInstance().verifyPurchase(SKU_ID,purchase.getPurchaseToken());
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // This query runs synchronously on the calling thread and returns the library's
                // cached INAPP purchases.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                loggerUtil.printDebugLog("Querying purchases elapsed time:%s ms", (System.currentTimeMillis() - time));
                // The subscription check only adds a log line; the INAPP result is forwarded
                // either way.
                if (!areSubscriptionsSupported()) {
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        loggerUtil.printDebugLog("Skipped subscription purchases query since they are not supported");
                    } else {
                        loggerUtil.printDebugLog("queryPurchases() got an error response code: "+purchasesResult.getResponseCode());
                    }
                }
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            loggerUtil.printErrorLog("Billing client was null or result code (%s)was bad - quitting", result.getResponseCode());
            return;
        }
        loggerUtil.printDebugLog("Query inventory was successful.");
        mPurchases.clear();

        // While a Buy or history consumption is in progress (SKU_ID set), owned purchases are not
        // forwarded, so this query cannot disturb the active SKU.
        if(BillingManager.SKU_ID==null)
        {
            onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        }
    }

    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            loggerUtil.printErrorLog("areSubscriptionsSupported() got an error response: "+billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        // executeOnSuccess runs only when setup ends OK; the response code is stored for every
        // result, so onResume's check reflects the latest setup attempt.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                loggerUtil.printDebugLog("Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess!= null) {
                        executeOnSuccess.run();
                    }
                }
                mBillingClientResponseCode = billingResult.getResponseCode();
            }
            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect the next executeServiceRequest starts a new connection before
                // running its request.
                mIsServiceConnected = false;
            }
        });
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Each reported purchase goes to handlePurchase, which sends its token to Unity for
        // verification before anything is consumed.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            loggerUtil.printDebugLog("Purchases Successful: " + purchases.size());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation and errors drop every waiting purchase, so a later verifySuccessful has
            // nothing to consume.
            _waitingPurchases = null;
            loggerUtil.printErrorLog("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            loggerUtil.printErrorLog("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            _waitingPurchases = null;
        }
    }

    private void handlePurchase(Purchase purchase) {
        if(_waitingPurchases ==null)
        {
            _waitingPurchases = new HashMap<>();
        }
        // A null SKU_ID means the purchase arrived from an inventory query, so the purchase's own
        // SKU becomes the active one.
        if(SKU_ID==null)
        {
            SKU_ID = purchase.getSku();
        }
        // Only the first purchase per SKU is kept, but verifyPurchase is still called for every
        // purchase.
        if(_waitingPurchases.get(SKU_ID)==null)
        {
            _waitingPurchases.put(SKU_ID,purchase);
        }
        Unity2Java.getInstance().verifyPurchase(SKU_ID,purchase.getPurchaseToken());
    }

    /**
     * Unity's verification callback. A pending history record takes precedence; otherwise the
     * waiting purchase for SKU_ID is passed on to be consumed. orderId is only logged.
     */
    public void verifySuccessful(String orderId) {

        // A pending history record takes precedence over any waiting purchase.
        if(CurrentHistoryPurchase!=null)
        {
            consumeHistoryPurchase(CurrentHistoryPurchase.getPurchaseToken());
        }
        else {
            loggerUtil.printDebugLog("verifySuccessful: " + orderId);
            Purchase purchaseToBeAdded = _waitingPurchases != null ? _waitingPurchases.get(SKU_ID) : null;
            // If no purchase is waiting under SKU_ID, the call does nothing and no consumption
            // starts.
            if (_waitingPurchases != null && purchaseToBeAdded != null) {
                loggerUtil.printDebugLog("verifySuccessful toten: " + orderId);
                mPurchases.add(purchaseToBeAdded);
                mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
            }
        }
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            loggerUtil.printErrorLog("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * The flow's outcome is delivered asynchronously to onPurchasesUpdated, not returned here.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails, final String oldSku) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                loggerUtil.printDebugLog("launchBillingFlow");
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

                builder.setSkuDetails(skuDetails);
                mBillingClient.launchBillingFlow(mActivity, builder.build());
            }
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Specify the product ID and product type
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        };
        // Wrapping the query in a Runnable lets executeServiceRequest defer it until a connection
        // exists.
        executeServiceRequest(queryRequest);
    }

    public void consumeAsync(final Purchase purchase) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            loggerUtil.printErrorLog("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchase.getPurchaseToken());

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                loggerUtil.printErrorLog("onConsumeResponse code = %s  ,msg = %s ,purchaseToken = %s", billingResult.getResponseCode(),billingResult.getDebugMessage(),purchaseToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Reports whatever SKU_ID holds when the response arrives, then clears it,
                    // ending the in-progress purchase so inventory queries forward purchases
                    // again.
                    Unity2Java.getInstance().consumeSuccessful(BillingManager.SKU_ID);
                    BillingManager.SKU_ID = null;
                }
                // Called for every result; the internal listener only logs it.
                mBillingUpdatesListener.onConsumeFinished(billingResult, purchaseToken);
            }
        };
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    private void executeServiceRequest(Runnable runnable) {
        // When not connected, the runnable becomes the success callback of a new connection, so it
        // runs only if that setup ends OK.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    public void destroy() {
        loggerUtil.printDebugLog("Destroying the manager.");
        // Only a ready client is disconnected and set to null; otherwise the reference is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void onResume()
    {
        // Re-queries only after a setup ended OK, and the query forwards purchases only while
        // SKU_ID is null.
        if (getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    public void onDestroy()
    {
        destroy();
    }

}
