/*
 * Plays an app against a local PortraitServer under Robolectric and prints each listener call,
 * with no assertions. It points ixberia.portrait.url at the server, installs Play services, then
 * on one background thread sets the four ids and calls, in order: fetch, feedback, fetch, clear,
 * fetch. Each call is synchronous, so the first portrait prints empty tag lists, the second shows
 * interests [golf, jazz], and the last is empty again.
 */
package com.ixberia.portraitlib;

import android.content.Context;

import com.ixberia.stubs.PortraitServer;
import com.ixberia.stubs.ShadowAdvertisingIdClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays an app that uses the library, against the stand-ins in stubs/, and prints each listener call. */
@RunWith(RobolectricTestRunner.class)
public class PortraitExample implements GetPortraitListener, SendFeedbackListener, ClearDataListener {

    public void onSuccess(Portrait p) {
        System.out.println("onSuccess: basics " + p.basics.googleAdId + ", " + p.basics.locale + ", " + p.basics.device
                + "; categories " + p.interests.categories + ", interests " + p.interests.interests + "; personas " + p.personas);
    }

    public void onSuccess() {
        System.out.println("onSuccess");
    }

    public void onFail(int errorCode, String errorMessage) {
        System.out.println("onFail " + errorCode + ": " + errorMessage);
    }

    @Test
    public void run() throws Exception {
        PortraitServer server = new PortraitServer(Collections.singletonMap("example", "example-secret"));
        System.setProperty("ixberia.portrait.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        ShadowAdvertisingIdClient.install(context);

        // The calls need a thread other than the main looper, or each would fail with
        // ERROR_RUNNING_ON_UI_THREAD.
        Thread app = new Thread(() -> {
            IxberiaPortrait.setParseObjectId("parse-1");
            IxberiaPortrait.setKahunaUsername("kahuna-1");
            IxberiaPortrait.setUrbanAirshipChannelId("airship-1");
            IxberiaPortrait.setMixPanelDistictId("mixpanel-1");
            IxberiaPortrait.getPortrait(context, "example", "example-secret", this);
            IxberiaPortrait.sendFeedback(context, "example", "example-secret", "user-1", "interests",
                    Arrays.asList("golf", "jazz"), Collections.emptyList(), Collections.emptyList(), this);
            IxberiaPortrait.getPortrait(context, "example", "example-secret", this);
            IxberiaPortrait.clearData(context, "example", "example-secret", this);
            IxberiaPortrait.getPortrait(context, "example", "example-secret", this);
        });
        app.start();
        app.join();
        // The server is stopped only after join, so every request has already been answered.
        server.stop();
    }
}
