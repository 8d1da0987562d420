// Stand-in for the Google Analytics tracker: accepts and drops hits and settings.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void set(String key, String value) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
