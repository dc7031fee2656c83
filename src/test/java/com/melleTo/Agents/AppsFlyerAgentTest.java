/*
 * Checks what AppsFlyerAgent sends to a spied AppsFlyerLibCore singleton. This covers SDK start-up
 * and its privacy settings, first-launch and retention events kept in the "appsflyer_tj"
 * preferences, and the organic type stored in "vigame_tenjin". It also covers the events for
 * lifecycle, payments, items, levels, custom events and shown ads. DataTJManager.init in setUp
 * registers the agent and gives Utils its context, so the channel check, the screen-size check and
 * the ads-side path all reach it.
 */
package com.melleTo.Agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLibCore;
import com.melleTo.DataTJManager;
import com.norneVio.ADManager;
import com.norneVio.ADParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerAgentTest {

    /**
     * The real singleton, restored in tearDown so the spy does not outlive the test.
     */
    private final AppsFlyerLibCore realAppsFlyer = AppsFlyerLibCore.instance;
    private AppsFlyerLibCore sdk;
    private Activity activity;
    private AppsFlyerAgent agent;

    @Before
    public void setUp() {
        sdk = spy(realAppsFlyer);
        AppsFlyerLibCore.instance = sdk;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        agent = new AppsFlyerAgent();
        // Needed so Utils can answer channel and screen-size queries and so ADManager.onADTJ
        // reaches this agent through DataTJManager.
        DataTJManager.getInstance().init(activity, agent);
    }

    @After
    public void tearDown() {
        AppsFlyerLibCore.instance = realAppsFlyer;
    }

    private SharedPreferences tj() {
        return activity.getSharedPreferences("appsflyer_tj", 0);
    }

    /**
     * Verifies exactly one trackEvent with this name and a map equal to values; passing null
     * checks an event sent with no values.
     */
    private void sent(String name, Map<String, Object> values) {
        verify(sdk).trackEvent(any(), eq(name), eq(values));
    }

    private static Map<String, Object> map(Object... kv) {
        // Alternating keys and values, e.g. map("label", "L") gives a map with label set to L.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void channel(String name) {
        // Writes CHANNEL into Robolectric's package data for this app, so Utils.getChannel returns
        // name; tests that skip this run as the Google channel.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", name);
    }

    @Test
    public void firstLaunchOnPhoneStartsSdkAndStoresMidnight() {
        // On a phone with no stored firstTime, init turns off IMEI, Android ID and OAID
        // collection, starts the SDK with the dev key, starts tracking on the application and
        // registers a validator listener.
        assertTrue(agent.init(activity));
        verify(sdk).setCollectIMEI(false);
        verify(sdk).setCollectAndroidID(false);
        verify(sdk).setCollectOaid(false);
        verify(sdk).init(eq("YOUR_APPSFLYER_DEV_KEY"), any(), any());
        verify(sdk).startTracking(activity.getApplication());
        verify(sdk).registerValidatorListener(eq(activity), any());
        // The expected firstTime is today's local midnight in seconds. The millisecond field is
        // not reset, but dividing by 1000 drops it, e.g. midnight plus 523 ms still gives the same
        // second.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        assertEquals(midnight.getTimeInMillis() / 1000, tj().getLong("firstTime", 0));
        sent("tj_first_launch", null);
    }

    @Test
    public void offGoogleChannelCollectsIds() {
        // Off the Google channel, the collection switches are not turned off.
        channel("huawei");
        agent.init(activity);
        verify(sdk, never()).setCollectIMEI(false);
    }

    @Test
    @Config(qualifiers = "large")
    public void padSendsNothing() {
        assertFalse(agent.init(activity));
        verify(sdk, never()).init(anyString(), any(), any());
        verify(sdk, never()).trackEvent(any(), anyString(), any());
    }

    @Test
    public void retentionEventsGoOnceInsideTheirWindowsAndLaterLaunchIsUnorganic() {
        // Each pass sets firstTime to the middle of a day window, e.g. keep_week uses 6 days and
        // 12 hours ago, then inits twice; the event must go only once. Because firstTime is
        // preset, no tj_first_launch is sent.
        long now = System.currentTimeMillis() / 1000;
        String[] events = {"keep_second", "keep_third", "keep_week", "keep_fifteen", "keep_month"};
        int[] days = {1, 2, 6, 14, 29};
        for (int i = 0; i < events.length; i++) {
            tj().edit().putLong("firstTime", now - days[i] * 24 * 3600 - 12 * 3600).apply();
            agent.init(activity);
            agent.init(activity);
            verify(sdk, times(1)).trackEvent(any(), eq(events[i]), isNull());
        }
        // Across the five passes, the unorganic label is sent once and organic_type 1 is stored.
        verify(sdk, times(1)).trackEvent(any(), eq("wb_organic_type"), eq(map("label", "unorganic")));
        assertEquals(1, activity.getSharedPreferences("vigame_tenjin", 0).getInt("organic_type", -1));

        // Four days after first launch falls between the keep_third and keep_week windows, so the
        // total stays at five retention events plus the one organic event.
        tj().edit().putLong("firstTime", now - 4 * 24 * 3600).apply(); // between the windows
        agent.init(activity);
        verify(sdk, times(events.length + 1)).trackEvent(any(), anyString(), any());
    }

    @Test
    public void conversionStatusStoresOrganicTypeOnce() {
        agent.init(activity);
        ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        verify(sdk).init(anyString(), listener.capture(), any());
        listener.getValue().onConversionDataSuccess(Collections.<String, Object>singletonMap("af_status", "Organic"));
        listener.getValue().onConversionDataSuccess(Collections.<String, Object>singletonMap("af_status", "Non-organic"));
        assertEquals(0, activity.getSharedPreferences("vigame_tenjin", 0).getInt("organic_type", -1));
        sent("wb_organic_type", map("label", "organic"));
        verify(sdk, never()).trackEvent(any(), eq("wb_organic_type"), eq(map("label", "unorganic")));
    }

    @Test
    public void lifecycleSendsActivityWithTheCallbackKey() {
        // Needs no init: onCreate first sends deep link data, then each callback sends "activity"
        // with its own name mapped to 1, in call order.
        agent.onCreate(activity);
        agent.onResume(activity);
        agent.onPause(activity);
        agent.onDestroy(activity);
        InOrder order = inOrder(sdk);
        order.verify(sdk).sendDeepLinkData(activity);
        for (String key : new String[]{"onCreate", "onResume", "onPause", "onDestroy"}) {
            order.verify(sdk).trackEvent(activity, "activity", map(key, 1));
        }
    }

    @Test
    public void payTracksPurchaseOffGoogleAndCountsEveryPayment() {
        agent.init(activity);
        agent.pay(6.0, 60, 1); // google channel: counted only
        channel("huawei");
        agent.pay(6.0, 60, 112); // pay type 112: counted only
        agent.pay(6.0, 60, 1);
        agent.pay(12.0, "sword", 2, 6.0, 3);
        sent("af_purchase", map("af_revenue", 6.0, "af_content_type", "coin", "af_content_id", "6.0", "af_currency", "CNY"));
        sent("af_purchase", map("af_item", "sword", "af_number", 2, "af_price", 6.0, "af_paytype", 3, "af_revenue", 12.0,
                "af_content_type", "item", "af_content_id", "12.0", "af_currency", "CNY"));
        assertEquals(4, tj().getInt("payTimes", 0));
        sent("purchase_1", null);
        sent("purchase_3", null);
        verify(sdk, never()).trackEvent(any(), eq("purchase_2"), any());
    }

    @Test
    public void itemsAreTrackedByKind() {
        // Item calls need no init; each sends its own event with CNY plus its item, count and
        // price, or its coin amount, and the trigger where given.
        agent.buy("sword", 1, 2.0);
        agent.use("potion", 3, 1.0);
        agent.bonus(50.0, 2);
        agent.bonus("gem", 4, 0.5, 1);
        sent("af_buy", map("af_currency", "CNY", "af_item", "sword", "af_number", 1, "af_price", 2.0));
        sent("af_use", map("af_currency", "CNY", "af_item", "potion", "af_number", 3, "af_price", 1.0));
        sent("af_bonus_coin", map("af_currency", "CNY", "af_coin", 50.0, "af_trigger", 2));
        sent("af_bonus_props", map("af_currency", "CNY", "af_item", "gem", "af_number", 4, "af_price", 0.5, "af_trigger", 1));
    }

    @Test
    public void levelsSendAchievedWithSuccessAndTheLevelEvent() {
        // finishLevel takes statistics as the score, reading "" or null as 0, and also sends a
        // level event: "5" becomes level5 while "boss" stays boss. failLevel sends af_success
        // false and no level event.
        agent.init(activity);
        agent.finishLevel("5", "120");
        agent.finishLevel("boss", "");
        agent.failLevel("6", null);
        sent("af_level_achieved", map("af_level", "5", "af_score", 120, "af_success", true));
        sent("level5", null);
        sent("af_level_achieved", map("af_level", "boss", "af_score", 0, "af_success", true));
        sent("boss", null);
        sent("af_level_achieved", map("af_level", "6", "af_score", 0, "af_success", false));
        verify(sdk, never()).trackEvent(any(), eq("6"), any());
    }

    @Test
    public void customEventsKeepTheCallersMap() {
        // Labels go under "label", attribute maps are sent as given, and eventValue adds duration;
        // the caller's map must still hold only mode afterwards.
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("mode", "hard");
        agent.event(activity, "e1");
        agent.event(activity, "e2", "L");
        agent.event(activity, "e3", attributes);
        agent.eventValue(activity, "e4", attributes, 30);
        sent("e1", null);
        sent("e2", map("label", "L"));
        sent("e3", map("mode", "hard"));
        sent("e4", map("mode", "hard", "duration", 30));
        assertEquals(Collections.singletonMap("mode", "hard"), attributes);
    }

    @Test
    public void shownAdFromTheAdsSideIsTracked() {
        // A successful show (type 1, result 1) reaches the agent through ADManager and
        // DataTJManager as ad_ plus its type and then ad_all, while a load statistic (type 0)
        // sends nothing.
        ADManager.getInstance().onADTJ(new ADParam(7, "video", "home", "rv_home"), 1, 1);
        ADManager.getInstance().onADTJ(new ADParam(8, "plaque", "pause", "is_pause"), 0, 1);
        sent("ad_video", map("sid", "7", "adPositionName", "home", "type", "video", "param", "rv_home"));
        sent("ad_all", null);
        verify(sdk, never()).trackEvent(any(), eq("ad_plaque"), any());
    }
}
