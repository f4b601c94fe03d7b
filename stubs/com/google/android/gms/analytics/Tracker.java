// Stand-in for Google Analytics for Android (its service is gone): a tracker of one property. Each hit
// it sends carries its tracking id ("&tid") and the current screen name ("&cd").
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	public final String trackingId;
	public boolean anonymizeIp;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void setAnonymizeIp(boolean anonymize) {
		anonymizeIp = anonymize;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null)
			hit.put("&cd", screenName);
		analytics.send(hit);
	}
}
