// Stand-in for Play services InstanceID: a stable token derived from package name, ANDROID_ID and sender.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Derived locally here, while the Play services getToken fetches the token from Google's
        // servers.
        return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + id + ":" + authorizedEntity + ":" + scope)
                .getBytes("UTF-8")).toString();
    }
}
