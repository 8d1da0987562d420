// Stand-in for Google Analytics hit builders: build the hit as a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder {
        final Map<String, String> hit = new HashMap<>();

        public Map<String, String> build() {
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder setCategory(String category) {
            // Stored under "category" here, while Google Analytics stores "&ec", and "&el" for the
            // label.
            hit.put("category", category);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }
    }

    public static class AppViewBuilder extends HitBuilder {
    }

    public static class ScreenViewBuilder extends HitBuilder {
    }
}
