// Stand-in for Google Analytics for Android (its service is gone): builders of hits, each a map of
// the hit's type ("&t") and its fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds only the hit type, an event's category, action and label, and an exception's description
 * and fatal flag; the Google Analytics library's builders also set further fields, such as an
 * event's value.
 */
public class HitBuilders {
	public static class HitBuilder {
		final Map<String, String> fields = new LinkedHashMap<String, String>();

		HitBuilder(String type) {
			fields.put("&t", type);
		}

		void set(String name, String value) {
			if (value != null)
				fields.put(name, value);
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(fields);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder {
		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			set("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			set("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			set("&el", label);
			return this;
		}
	}

	public static class ExceptionBuilder extends HitBuilder {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			set("&exd", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			set("&exf", fatal ? "1" : "0");
			return this;
		}
	}
}
