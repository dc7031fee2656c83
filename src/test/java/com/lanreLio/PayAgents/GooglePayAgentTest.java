/*
 * Checks GooglePayAgent against a BillingClient driven by static test fields: the connection
 * result, the purchase-flow result and the purchases owned per sku type. A spied AppsFlyerLibCore
 * singleton records receipt validation. A PayManager listener collects each pay result code (0
 * paid, 1 failed, 2 cancelled or pending) and each restored item as "sku=result". Results that
 * arrive later are run by idling Robolectric's main looper, so assertions on them follow an idle
 * call.
 */
package com.lanreLio.PayAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLibCore;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayAgentTest {

    /**
     * Kept so tearDown can put the real singleton back; otherwise the spy would leak into later
     * tests.
     */
    private final AppsFlyerLibCore realAppsFlyer = AppsFlyerLibCore.instance;
    private Activity activity;
    private GooglePayAgent agent;
    private final List<Integer> payResults = new ArrayList<>();
    private final List<String> restored = new ArrayList<>();

    @Before
    public void setUp() {
        // Defaults for each test: the connection succeeds and every purchase flow ends with the
        // user cancelling, so pay results are 2 unless a test changes the flow code.
        BillingClient.testSetupCode = BillingResponseCode.OK;
        BillingClient.testFlowCode = BillingResponseCode.USER_CANCELED;
        // The owned map is static, so purchases from an earlier test are removed.
        BillingClient.testOwned.clear();
        AppsFlyerLibCore.instance = spy(realAppsFlyer);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PayManager is a singleton, so each test replaces its listener with one that writes to
        // this instance's lists.
        PayManager.getInstance().setPayResultListener(new PayManager.PayResultListener() {
            @Override
            public void onPayFinish(PayParams payParams) {
                payResults.add(payParams.getPayResult());
            }

            @Override
            public void onGotInventoryFinish(PayParams payParams) {
                restored.add(payParams.getPayCode() + "=" + payParams.getPayResult());
            }
        });
        agent = new GooglePayAgent();
    }

    @After
    public void tearDown() {
        AppsFlyerLibCore.instance = realAppsFlyer;
    }

    /** As the game fills them from its fee data. */
    private static PayParams params(int id, int price, String code) {
        // The desc is set equal to the code; the id and price must match a fee item for the pay to
        // go ahead.
        PayParams p = new PayParams();
        p.setPayId(id);
        p.setPayPrice(price);
        p.setPayCode(code);
        p.setPayDesc(code);
        return p;
    }

    private static Purchase own(String type, String sku, int state, boolean acknowledged) throws Exception {
        // Token "t-" plus sku and signature "sig-" plus sku; the validation check expects this
        // signature and this JSON.
        Purchase p = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\",\"purchaseState\":"
                + state + ",\"acknowledged\":" + acknowledged + "}", "sig-" + sku);
        // The returned object is the one the agent sees, so a test can read its acknowledged flag
        // after the agent acts on it.
        BillingClient.testOwned.computeIfAbsent(type, k -> new ArrayList<>()).add(p);
        return p;
    }

    /**
     * The agent keeps a pending payment in preferences named after its sku; an empty map means it
     * was cleared.
     */
    private SharedPreferences saved(String sku) {
        return activity.getSharedPreferences("payparams_" + sku, 0);
    }

    /**
     * Runs main-looper tasks due within the given time; idle(0) runs only tasks already due, so
     * delayed work such as a later consume stays pending.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initConnectsAndRestoresOnce() {
        assertTrue(agent.init(activity));
        // nothing owned: each subscription of the fee data is reported unpaid
        assertEquals(Arrays.asList("vip_dy_month=1"), restored);
        // A second init must not restore again: the list still holds one entry.
        assertTrue(agent.init(activity));
        assertEquals(1, restored.size());
    }

    @Test
    public void payInAppEndsCancelledAndClearsSavedParams() {
        // The params are saved as soon as pay starts; the cancelled flow then reports 2 and clears
        // them.
        agent.init(activity);
        agent.pay(activity, params(1, 600, "coins_60"));
        assertEquals("coins_60", saved("coins_60").getString("payCode", null));
        idle(0);
        assertEquals(Arrays.asList(2), payResults);
        assertTrue(saved("coins_60").getAll().isEmpty());
    }

    @Test
    public void payWithNoFeeItemFailsAtOnce() {
        agent.init(activity);
        // Price 1 matches no fee item with id 1, so the agent fails with 1 at once, before any
        // idle.
        agent.pay(activity, params(1, 1, "coins_60"));
        assertEquals(Arrays.asList(1), payResults);
    }

    @Test
    public void paySubscriptionEndsCancelled() {
        agent.init(activity);
        agent.pay(activity, params(3, 3000, "vip_dy_month"));
        assertEquals("vip_dy_month", saved("vip_dy_month").getString("payCode", null));
        idle(0);
        assertEquals(Arrays.asList(2), payResults);
    }

    @Test
    public void payBeforeInitOrAfterFailedConnectionGoesOnOnce() {
        agent.pay(activity, params(1, 600, "coins_60"));
        idle(0);
        assertEquals(Arrays.asList(2), payResults);

        GooglePayAgent second = new GooglePayAgent();
        // The connection fails only during second's init; the code is OK again before it pays.
        BillingClient.testSetupCode = BillingResponseCode.SERVICE_UNAVAILABLE;
        second.init(activity);
        BillingClient.testSetupCode = BillingResponseCode.OK;
        second.pay(activity, params(2, 1200, "coins_130"));
        idle(0);
        assertEquals(Arrays.asList(2, 2), payResults);
    }

    @Test
    public void purchasedInAppIsAcknowledgedValidatedAndConsumedLater() throws Exception {
        agent.init(activity);
        Purchase bought = own(SkuType.INAPP, "coins_60", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.testFlowCode = BillingResponseCode.OK;
        agent.pay(activity, params(1, 600, "coins_60"));
        idle(0);
        assertEquals(Arrays.asList(0), payResults);
        assertTrue(bought.isAcknowledged());
        verify(AppsFlyerLibCore.instance, atLeastOnce()).validateAndTrackInAppPurchase(any(),
                eq("YOUR_GOOGLE_PLAY_LICENSE_KEY"), eq("sig-coins_60"), eq(bought.getOriginalJson()), any(), any(), any());
        assertEquals(1, BillingClient.testOwned.get(SkuType.INAPP).size());
        idle(2);
        assertTrue(BillingClient.testOwned.get(SkuType.INAPP).isEmpty());
    }

    @Test
    public void purchasedSubscriptionIsKeptAndPendingIsReportedAsPending() throws Exception {
        agent.init(activity);
        own(SkuType.SUBS, "vip_dy_month", Purchase.PurchaseState.PURCHASED, true);
        own(SkuType.INAPP, "coins_130", Purchase.PurchaseState.PENDING, false);
        BillingClient.testFlowCode = BillingResponseCode.OK;
        agent.pay(activity, params(3, 3000, "vip_dy_month"));
        agent.pay(activity, params(2, 1200, "coins_130"));
        idle(3);
        assertEquals(Arrays.asList(0, 2), payResults);
        assertEquals(1, BillingClient.testOwned.get(SkuType.SUBS).size());
    }

    @Test
    public void alreadyOwnedSubscriptionFailsThenIsRestoredAndOtherErrorsFail() {
        agent.init(activity);
        // Cleared so that only entries restored by this pay are compared, not the one from init.
        restored.clear();
        // ITEM_ALREADY_OWNED on a subscription fails the pay with 1 and then restores the
        // subscription as paid.
        BillingClient.testFlowCode = BillingResponseCode.ITEM_ALREADY_OWNED;
        agent.pay(activity, params(3, 3000, "vip_dy_month"));
        idle(0);
        assertEquals(Arrays.asList(1), payResults);
        assertEquals(Arrays.asList("vip_dy_month=0"), restored);

        // Any other error code also fails the pay and removes the saved params.
        BillingClient.testFlowCode = BillingResponseCode.ERROR;
        agent.pay(activity, params(1, 600, "coins_60"));
        idle(0);
        assertEquals(Arrays.asList(1, 1), payResults);
        assertTrue(saved("coins_60").getAll().isEmpty());
    }

    @Test
    public void initConsumesOwnedItemsAndRecoversOwnedSubscription() throws Exception {
        own(SkuType.INAPP, "coins_130", Purchase.PurchaseState.PURCHASED, true);
        own(SkuType.SUBS, "vip_dy_month", Purchase.PurchaseState.PURCHASED, false);
        agent.init(activity);
        assertEquals(Arrays.asList("coins_130=0", "vip_dy_month=0"), restored);
        assertTrue(BillingClient.testOwned.get(SkuType.INAPP).isEmpty());
        assertTrue(BillingClient.testOwned.get(SkuType.SUBS).get(0).isAcknowledged());
    }
}
