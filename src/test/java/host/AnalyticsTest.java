/*
 * Checks the analytics extension through its function names, reading the tracker from
 * GAExtension.context and sent hits from the application's analytics instance. A session sets the
 * tracking id, the dispatch period and a dry-run flag, and each hit carries the tracking id and
 * the last screen name. Dry run, no session and a stopped session all leave no hit.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.allatra.android.gatracker.GAExtension;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private FREContext ga;

	/**
	 * Each test loads the extension again, so GAExtension.context holds a new context.
	 */
	@Before
	public void load() {
		Host.start();
		ga = Host.load(new GAExtension());
	}

	private GoogleAnalytics analytics() {
		return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
	}

	private List<Map<String, String>> hits() {
		return analytics().hits;
	}

	@Test
	public void sessionSendsPageViewsEventsAndExceptions() throws Exception {
		// Arguments are tracking id, dispatch period and the dry-run flag, as dryRunKeepsNoHit
		// shows with true.
		Host.call(ga, "startNewSession", "UA-1", 30, false);
		Tracker tracker = GAExtension.context.tracker;
		assertEquals("UA-1", tracker.trackingId);
		assertEquals(30, analytics().localDispatchPeriod);
		assertFalse(tracker.anonymizeIp);
		assertFalse(analytics().dryRun);

		Host.call(ga, "trackPageView", "Home");
		Host.call(ga, "trackEvent", "ui", "tap", "ok");
		Host.call(ga, "trackEvent", "ui", "tap");
		Host.call(ga, "trackException", "boom");

		// The screen name from trackPageView stays on the tracker, so every later hit repeats
		// &cd=Home.
		assertEquals("{&t=screenview, &tid=UA-1, &cd=Home}", hits().get(0).toString());
		assertEquals("{&t=event, &ec=ui, &ea=tap, &el=ok, &tid=UA-1, &cd=Home}", hits().get(1).toString());
		// Without a label no &el key is sent.
		assertEquals("{&t=event, &ec=ui, &ea=tap, &tid=UA-1, &cd=Home}", hits().get(2).toString());
		// &exf=0 marks the exception as not fatal.
		assertEquals("{&t=exception, &exd=boom, &exf=0, &tid=UA-1, &cd=Home}", hits().get(3).toString());
		assertEquals(4, hits().size());
	}

	@Test
	public void sessionWithoutTheDebugFlagTracks() throws Exception {
		Host.call(ga, "startNewSession", "UA-2", 30);
		Host.call(ga, "trackEvent", "ui", "tap", "ok");
		assertEquals("{&t=event, &ec=ui, &ea=tap, &el=ok, &tid=UA-2}", hits().get(0).toString());
	}

	@Test
	public void dryRunKeepsNoHit() throws Exception {
		Host.call(ga, "startNewSession", "UA-1", 30, true);
		Host.call(ga, "trackEvent", "ui", "tap", "ok");
		assertTrue(analytics().dryRun);
		assertTrue(hits().isEmpty());
	}

	@Test
	public void withoutSessionNothingIsSent() throws Exception {
		Host.call(ga, "trackPageView", "Home");
		Host.call(ga, "startNewSession", "UA-1", 30, false);
		Host.call(ga, "stopSession");
		Host.call(ga, "trackEvent", "ui", "tap", "ok");
		Host.call(ga, "trackException", "boom");
		assertTrue(hits().isEmpty());
		// Calls made without a live session also dispatch no status event.
		assertTrue(ga.events.isEmpty());
	}
}
