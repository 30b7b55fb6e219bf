// Stand-in for Google Analytics' HitBuilders: builds a plain map of the hit's fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> fields = new HashMap<>();

        /**
         * Keys here are plain names, not the SDK's protocol keys such as &ec and &t.
         */
        public EventBuilder setCategory(String category) { fields.put("category", category); return this; }
        public EventBuilder setAction(String action) { fields.put("action", action); return this; }
        public EventBuilder setLabel(String label) { fields.put("label", label); return this; }
        public Map<String, String> build() { fields.put("type", "event"); return new HashMap<>(fields); }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> fields = new HashMap<>();
            fields.put("type", "screenview");
            return fields;
        }
    }
}
