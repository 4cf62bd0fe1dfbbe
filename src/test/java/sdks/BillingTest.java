/*
 * Tests Unity2Java's billing path against the products published in UnityHostTestBase and reads
 * what reached Unity from logcat. Every call is followed by idle, because the billing listeners
 * run later on the main looper and nothing shows before that.
 */
package sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class BillingTest extends UnityHostTestBase {
  @Test
  public void shopPricesReachUnity() {
    unity.CheckShopPrice("chips_small,chips_big");
    idle();
    // Products are joined by ':', and each product's sku, currency and two published prices are
    // joined by '@', in the order they were asked for.
    assertEquals(Collections.singletonList("chips_small@USD@$0.99@$1.99:chips_big@USD@$4.99@$4.99"),
        sentToUnity("SendShopPrice"));
  }

  @Test
  public void noProductsOrAFailedQuerySendNoPrices() {
    unity.CheckShopPrice("");
    unity.CheckShopPrice("unknown");
    idle();
    // While the store is unreachable, every billing answer is SERVICE_UNAVAILABLE; the flag is
    // static, so finally restores it for later tests.
    PlayStore.setReachable(false);
    try {
      unity.CheckShopPrice("chips_small");
      idle();
    } finally {
      PlayStore.setReachable(true);
    }
    assertTrue(sentToUnity("SendShopPrice").isEmpty());
  }

  @Test
  public void unpaidBuySendsNothing() {
    unity.Buy("chips_small");
    idle();
    assertTrue(logged("BillingClient").contains("billing flow for chips_small: cancelled, unpaid"));
    assertTrue(sentToUnity("VerifyPurchase").isEmpty());
  }

  @Test
  public void paidBuyIsSentForVerification() {
    buyPaid("chips_big");
  }

  @Test
  public void verifiedPurchaseIsConsumedOnce() {
    buyPaid("chips_big");
    unity.purchaseSuccessful("GPA.1234");
    idle();
    unity.purchaseSuccessful("GPA.1234");
    idle();
    assertEquals(Collections.singletonList("chips_big"), sentToUnity("ConsumeSuccessful"));
  }

  @Test
  public void unfinishedPurchaseIsSentAgain() {
    String token = buyPaid("chips_small");
    unity.CheckQueryUnCompletePurchases();
    idle();
    List<String> sent = sentToUnity("VerifyPurchase");
    // The purchase was never consumed, so it is still owned and the query finds it; this send
    // comes after the one made in buyPaid.
    assertTrue(sent.size() > 1 && sent.get(sent.size() - 1).endsWith("_" + token));
  }

  /** Buys the product with the next flow paid; returns the purchase token that Unity got. */
  private String buyPaid(String sku) {
    PlayStore.payNextFlow();
    unity.Buy(sku);
    idle();
    List<String> sent = sentToUnity("VerifyPurchase");
    assertEquals(1, sent.size());
    assertTrue(sent.get(0).startsWith(sku + "_"));
    // Unity gets sku + '_' + token, so dropping sku.length() + 1 characters from chips_big_abc
    // leaves abc.
    return sent.get(0).substring(sku.length() + 1);
  }
}
