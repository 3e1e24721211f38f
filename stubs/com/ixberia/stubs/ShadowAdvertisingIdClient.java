/*
 * Stand-in for Google Play services on the device (a device service, not rebuilt): a Robolectric
 * shadow of AdvertisingIdClient.getAdvertisingIdInfo. Play services is present when the package
 * com.google.android.gms is installed; the ad id is the Settings.Secure value "advertising_id",
 * a random UUID stored there on first use; "limit_ad_tracking" = 1 means limited ad tracking.
 */
package com.ixberia.stubs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, "advertising_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            Settings.Secure.putString(resolver, "advertising_id", id);
        }
        return new AdvertisingIdClient.Info(id, Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) == 1);
    }
}
