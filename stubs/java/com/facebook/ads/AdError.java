// Stand-in for Facebook Audience Network's AdError.
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    // The stand-in ad service never has an ad to give: report it to the listener on the main looper.
    static void noFill(final AdListener listener, final Ad ad) {
        if (listener == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, new AdError(1001, "No fill"));
            }
        });
    }
}
