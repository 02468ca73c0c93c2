// Stand-in for the Google Analytics hit builders (not the real library).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Builds an event hit from category, action, label and value.
     */
    public static class EventBuilder {
        private final Map<String, String> hit = new LinkedHashMap<String, String>();

        public EventBuilder setCategory(String category) {
            // Plain key names here, unlike the library, which stores hit fields under its
            // ampersand-prefixed parameter keys.
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }

        /**
         * Returns the hit as a new map.
         */
        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(hit);
        }
    }
}
