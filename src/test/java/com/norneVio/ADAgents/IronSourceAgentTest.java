/*
 * Drives IronSourceAgent through its interstitial, banner and rewarded-video paths on Robolectric.
 * IronSource answers from static state that setUp resets, and it posts its callbacks to the main
 * looper, so each test calls idle to let them run. The agent reports through ADManager's status
 * listener, which setUp routes into statuses as "id:status" strings. It also reports through the
 * mocked BaseTJAgent given to DataTJManager, which the tests verify. Log lines read back through
 * ShadowLog check the calls the agent makes, the key it inits with and the order of lifecycle
 * calls.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.melleTo.BaseTJAgent;
import com.melleTo.DataTJManager;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAgentTest {

    private Activity activity;
    private IronSourceAgent agent;
    private BaseTJAgent tracking;
    /**
     * Every status the agent reports, in arrival order, written as id and status joined by a
     * colon, for example 1 followed by STATUS_LOAD_FAIL for the interstitial.
     */
    private final List<String> statuses = new ArrayList<>();
    /**
     * The ids 1, 2 and 3 are what the status strings expect. The verify calls expect adShowTJ with
     * the id first, then these constructor values in the order third, second, fourth.
     */
    private final ADParam plaque = new ADParam(1, "plaque", "pause", "is_pause");
    private final ADParam banner = new ADParam(2, "banner", "home", "bn_home");
    private final ADParam video = new ADParam(3, "video", "reward", "rv_reward");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IronSource.init(activity, null); // the stand-in starts again, not initiated
        tracking = mock(BaseTJAgent.class);
        // The mock receives every adShowTJ the agent makes through DataTJManager, which is what
        // the verify calls check.
        DataTJManager.getInstance().init(activity, tracking);
        ADManager.getInstance().setADStatusListener((adParam, status) -> statuses.add(adParam.getId() + ":" + status));
        agent = new IronSourceAgent();
        // init must succeed, and it logs "init finished" under the tag irons, which the first test
        // checks.
        assertTrue(agent.init(activity));
    }

    @After
    public void tearDown() {
        // testWatchToEnd is static and one test sets it false, so it is set back here before the
        // next test runs.
        IronSource.testWatchToEnd = true;
    }

    private void idle(int seconds) {
        // Runs the main-looper tasks due within that time. idle(0) runs only what is already
        // posted, and that is how IronSource's callbacks reach the agent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean logged(String tag, String msg) {
        // The message must match exactly, and a message logged under any other tag does not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private String stats(ADParam p, int type, int result) {
        // For example, stats(plaque, 0, 1) starts with onADTJ id=1 and ends with type=0,result=1.
        // The tests expect result 0 after failed loads and 1 after a successful one.
        return "onADTJ id=" + p.getId() + ",adType=" + p.getType() + ",type=" + type + ",result=" + result;
    }

    @Test
    public void loadsAskedBeforeTheAdSourceFailThenReplayAfterInit() {
        assertTrue(logged("irons", "init finished"));
        agent.loadIntersitial(plaque);
        agent.loadVideo(video);
        idle(0);
        // The video's failure is listed before the interstitial's, even though the interstitial
        // load was asked first.
        assertEquals(Arrays.asList("3:" + ADParam.STATUS_LOAD_FAIL, "1:" + ADParam.STATUS_LOAD_FAIL), statuses);
        assertTrue(logged("ADManager", stats(plaque, 0, 0)));
        assertTrue(logged("ADManager", stats(video, 0, 0)));

        // Giving the key inits IronSource with all four units and replays the two loads asked
        // earlier, so after idling both succeed.
        agent.loadAdSource(new ADSourceParam("app-key"));
        idle(0);
        assertTrue(logged("IronSource", "init app-key [OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER]"));
        assertTrue(statuses.contains("1:" + ADParam.STATUS_LOAD_SUCCESS));
        assertTrue(statuses.contains("3:" + ADParam.STATUS_LOAD_SUCCESS));
        assertTrue(logged("ADManager", stats(plaque, 0, 1)));
    }

    @Test
    public void testMarkerSwitchesToValidationAndTestKey() throws Exception {
        // The marker file's presence alone switches the agent: it runs integration validation and
        // inits with YOUR_IRONSOURCE_APP_KEY instead of the key passed in.
        File marker = new File(Environment.getExternalStorageDirectory(), "TestIronSource.xml");
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        agent.loadAdSource(new ADSourceParam("app-key"));
        assertTrue(logged("IntegrationHelper", "validateIntegration: no adapters in the stand-in"));
        assertTrue(logged("IronSource", "init YOUR_IRONSOURCE_APP_KEY [OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER]"));
        // The marker is deleted so that later tests init with the key they pass.
        assertTrue(marker.delete());
    }

    @Test
    public void interstitialShowsOverThePreDialogThenClosesAndReloads() {
        // With nothing loaded, the open fails at once, without any idling.
        agent.openIntersitial(plaque);
        assertEquals(Arrays.asList("1:" + ADParam.STATUS_OPEN_FAIL), statuses);

        agent.loadAdSource(new ADSourceParam("app-key"));
        agent.loadIntersitial(plaque);
        idle(0);
        // Cleared so that only the statuses of the show itself are compared.
        statuses.clear();
        agent.openIntersitial(plaque);
        // A dialog is already showing before the posted show runs. Idling runs the open and the
        // close, and the close dismisses the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(0);
        assertFalse(dialog.isShowing());
        // The final LOAD_SUCCESS comes from the reload that follows the close.
        assertEquals(Arrays.asList("1:" + ADParam.STATUS_OPEN_SUCCESS, "1:" + ADParam.STATUS_CLOSED,
                "1:" + ADParam.STATUS_LOAD_SUCCESS), statuses);
        verify(tracking).adShowTJ("1", "pause", "plaque", "is_pause");
    }

    @Test
    public void bannerOpensAtTheBottomRefreshesAndStopsOnClose() {
        agent.loadAdSource(new ADSourceParam("app-key"));
        // Loading adds a full-width container at the bottom of the content view and reports
        // success without idling.
        agent.loadBanner(banner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The container is the last child that loading added to the content view.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("2:" + ADParam.STATUS_LOAD_SUCCESS), statuses);

        agent.closeBanner(banner); // nothing opened yet
        agent.openBanner(banner);
        agent.openBanner(banner); // still one refresh every 30 s
        idle(0);
        // Each banner is 320 by 50.
        IronSourceBannerLayout first = (IronSourceBannerLayout) container.getChildAt(0);
        assertEquals(320, first.getSize().getWidth());
        assertEquals(50, first.getSize().getHeight());
        assertTrue(statuses.contains("2:" + ADParam.STATUS_OPEN_SUCCESS));
        verify(tracking).adShowTJ("2", "home", "banner", "bn_home");
        // After 30 s the refresh puts a new banner in place of the old one and destroys the old
        // one.
        idle(30);
        assertNotSame(first, container.getChildAt(0));
        assertTrue(first.isDestroyed());
        // Three openBanner logs means the two direct calls plus a single refresh, so the repeated
        // open added no second timer.
        assertEquals(3, ShadowLog.getLogsForTag("IronSourceAgent").stream().filter(i -> i.msg.equals("openBanner")).count());

        // Closing reports CLOSED and empties the container.
        agent.closeBanner(banner);
        assertEquals("2:" + ADParam.STATUS_CLOSED, statuses.get(statuses.size() - 1));
        assertEquals(0, container.getChildCount());
        agent.openBanner(banner);
        agent.openBanner(banner);
        agent.closeBanner(banner); // the first load ends after the close
        // 60 s spans two refresh periods. The container must stay empty, so neither the late load
        // nor a refresh may put a banner back.
        idle(60);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoRetriesUntilAvailableThenRewardsOnlyWhenWatchedToEnd() {
        // Before a key is given, both calls fail at once, and the open is reported first.
        agent.openVideo(video);
        agent.loadVideo(video);
        assertEquals(Arrays.asList("3:" + ADParam.STATUS_OPEN_FAIL, "3:" + ADParam.STATUS_LOAD_FAIL), statuses);
        agent.loadAdSource(new ADSourceParam("app-key")); // the replayed load sees a video
        statuses.clear();
        agent.openVideo(video);
        idle(0);
        // When watched to the end, the video opens, closes and is then loaded again.
        assertEquals(Arrays.asList("3:" + ADParam.STATUS_OPEN_SUCCESS, "3:" + ADParam.STATUS_CLOSED,
                "3:" + ADParam.STATUS_LOAD_SUCCESS), statuses);
        verify(tracking).adShowTJ("3", "reward", "video", "rv_reward");

        // Closing before the end makes the open report OPEN_FAIL first. tearDown sets the flag
        // back.
        IronSource.testWatchToEnd = false;
        statuses.clear();
        agent.openVideo(video);
        idle(0);
        assertEquals("3:" + ADParam.STATUS_OPEN_FAIL, statuses.get(0));
    }

    @Test
    public void videoLoadRetriesEveryFiveSeconds() {
        agent.loadVideo(video);
        // The key goes straight to IronSource, not through loadAdSource, so only the agent's own
        // retry can load the video, and 5 s of idling is enough for it to succeed.
        IronSource.init(activity, "app-key");
        idle(5);
        assertEquals(Arrays.asList("3:" + ADParam.STATUS_LOAD_FAIL, "3:" + ADParam.STATUS_LOAD_SUCCESS), statuses);
        assertTrue(logged("ADManager", stats(video, 0, 1)));
    }

    @Test
    public void lifecycleReachesTheSdkAfterTheBase() {
        agent.onResume(activity);
        agent.onPause(activity);
        List<String> order = new ArrayList<>();
        // Only messages exactly equal to onResume or onPause are kept, with their tags. The
        // expected list has IronSource's onResume alone and, on pause, the irons log before
        // IronSource's.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals("onResume") || item.msg.equals("onPause")) {
                order.add(item.tag + ":" + item.msg);
            }
        }
        assertEquals(Arrays.asList("IronSource:onResume", "irons:onPause", "IronSource:onPause"), order);
    }
}
