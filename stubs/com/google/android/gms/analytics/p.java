// Stand-in for the Google Analytics event hit builder (shrunk name p) (not the real library).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an event hit from category, action, label and value.
 */
public class p {
    private final Map<String, String> hit = new LinkedHashMap<String, String>();

    /** Sets the category. */
    public p a(String category) {
        hit.put("category", category);
        return this;
    }

    /** Sets the action. */
    public p b(String action) {
        hit.put("action", action);
        return this;
    }

    /** Sets the label. */
    public p c(String label) {
        hit.put("label", label);
        return this;
    }

    /** Sets the value. */
    public p a(long value) {
        hit.put("value", Long.toString(value));
        return this;
    }

    /**
     * Returns the hit as a new map.
     */
    public Map<String, String> a() {
        return new LinkedHashMap<String, String>(hit);
    }
}
