/*
 * Stand-in for Google Play services on the device (not rebuilt): a Robolectric shadow of
 * AdvertisingIdClient. The ad id and limited ad tracking are Settings.Secure values.
 */
package com.ixberia.stubs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.util.UUID;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    /** Installs Play services on the Robolectric device. */
    public static void install(Context context) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        Shadows.shadowOf(context.getPackageManager()).installPackage(playServices);
    }

    /**
     * This stub has no main-thread check, unlike Play services, whose getAdvertisingIdInfo throws
     * IllegalStateException when called on the main thread.
     */
    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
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
