// Stand-in for Facebook Audience Network's NativeAd: never fills, so it has no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.noFill(listener, this);
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /**
     * Empty here, so no click or impression tracking is attached, unlike the Audience Network
     * class, which registers the view for both.
     */
    public void registerViewForInteraction(View view) {
    }

    public static class Image {
        public String getUrl() {
            return null;
        }
    }

    public static class Rating {
    }
}
