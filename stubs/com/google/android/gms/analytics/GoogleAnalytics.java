// Stand-in for Google Analytics for Android (its service is gone): one instance per app. Hits that
// its trackers send are logged and kept in order in hits; a dry run keeps none.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context application;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	public int localDispatchPeriod = 1800;
	public boolean dryRun;

	private GoogleAnalytics(Context application) {
		this.application = application;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null || instance.application != context.getApplicationContext())
			instance = new GoogleAnalytics(context.getApplicationContext());
		return instance;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		localDispatchPeriod = dispatchPeriodInSeconds;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", (dryRun ? "dry run, not kept: " : "hit: ") + hit);
		if (!dryRun)
			hits.add(hit);
	}
}
