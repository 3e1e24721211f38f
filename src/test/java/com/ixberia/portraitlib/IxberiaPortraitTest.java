/*
 * Drives the public IxberiaPortrait API under Robolectric against a local PortraitServer and the
 * shadowed ad id client. setUp starts a fresh server for each test that accepts partner "partner"
 * with secret "secret", points ixberia.portrait.url at it and installs Play services; tearDown
 * stops the server and clears the property. Every request goes through offMain, which runs it on
 * its own thread and asserts exactly one listener call. server.lastRequest shows what reached the
 * server, and it stays null when a check fails first.
 */
package com.ixberia.portraitlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.ixberia.stubs.PortraitServer;
import com.ixberia.stubs.ShadowAdvertisingIdClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IxberiaPortraitTest {

    private Application app;
    private PortraitServer server;

    /**
     * One object serves all three listener types. calls counts every callback so offMain can
     * enforce the one-call rule, and errorCode stays 0 unless onFail ran.
     */
    private static class Result implements GetPortraitListener, ClearDataListener, SendFeedbackListener {
        int calls;
        Portrait portrait;
        int errorCode;
        String errorMessage;

        public void onSuccess(Portrait portrait) {
            calls++;
            this.portrait = portrait;
        }

        public void onSuccess() {
            calls++;
        }

        public void onFail(int errorCode, String errorMessage) {
            calls++;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PortraitServer(Collections.singletonMap("partner", "secret"));
        System.setProperty("ixberia.portrait.url", server.url());
        ShadowAdvertisingIdClient.install(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ixberia.portrait.url");
    }

    /** Calls off the main thread, as an app must; one listener call is expected. */
    private static Result offMain(Result result, Runnable call) throws InterruptedException {
        // A new Thread has no Looper, so the main-thread check passes. join makes the listener's
        // writes visible to the asserts that follow.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        assertEquals(1, result.calls);
        return result;
    }

    private Result getPortrait(String secret) throws InterruptedException {
        Result result = new Result();
        return offMain(result, () -> IxberiaPortrait.getPortrait(app, "partner", secret, result));
    }

    private Result sendFeedback(String areaType, List<String> positive, List<String> negative, List<String> neutral) throws InterruptedException {
        Result result = new Result();
        return offMain(result, () -> IxberiaPortrait.sendFeedback(app, "partner", "secret", "user", areaType, positive, negative, neutral, result));
    }

    @Test
    public void getPortraitAnswersWithTheDevicesBasics() throws Exception {
        Portrait portrait = getPortrait("secret").portrait;
        // The id that the shadow stored in Settings.Secure comes back in basics, which shows the
        // client sent it.
        assertEquals(Settings.Secure.getString(app.getContentResolver(), "advertising_id"), portrait.basics.googleAdId);
        assertEquals(Build.MODEL, portrait.basics.device);
    }

    @Test
    public void sendFeedbackAppliesTheTagsAndClearDataDropsThem() throws Exception {
        // Worked through: the first call keeps {golf, jazz}, because the repeated golf is dropped.
        // The second adds chess and removes golf, giving [jazz, chess]; neutral jazz changes
        // nothing. The null lists here still have to let each feedback apply.
        sendFeedback("interests", Arrays.asList("golf", "jazz", "golf"), null, null);
        sendFeedback("interests", Arrays.asList("chess"), Arrays.asList("golf"), Arrays.asList("jazz"));
        sendFeedback("personas", Arrays.asList("traveller"), null, null);
        // lastRequest is the personas feedback, the last one sent.
        assertEquals("user", server.lastRequest.getString("userId"));
        Portrait portrait = getPortrait("secret").portrait;
        assertEquals(Arrays.asList("jazz", "chess"), portrait.interests.interests);
        assertEquals(Arrays.asList("traveller"), portrait.personas);

        // The server keeps no "brands" area, so it answers 400 with a body, and that body becomes
        // the message.
        Result result = sendFeedback("brands", Arrays.asList("acme"), null, null);
        assertEquals(IxberiaPortrait.ERROR_OTHER, result.errorCode);
        assertEquals("Unknown areaType: brands", result.errorMessage);

        Result cleared = new Result();
        offMain(cleared, () -> IxberiaPortrait.clearData(app, "partner", "secret", cleared));
        // 0 means onFail was never called, because Result starts with errorCode 0.
        assertEquals(0, cleared.errorCode);
        portrait = getPortrait("secret").portrait;
        // clear removes the whole record for the ad id; the next fetch starts again with empty tag
        // sets.
        assertTrue(portrait.interests.interests.isEmpty());
        assertTrue(portrait.personas.isEmpty());
    }

    @Test
    public void setIdsAreSentWithLaterRequests() throws Exception {
        // The server's lastRequest from the next fetch must carry each of these ids.
        IxberiaPortrait.setParseObjectId("parse-1");
        IxberiaPortrait.setKahunaUsername("kahuna-1");
        IxberiaPortrait.setUrbanAirshipChannelId("airship-1");
        IxberiaPortrait.setMixPanelDistictId("mixpanel-1");
        getPortrait("secret");
        assertEquals("parse-1", server.lastRequest.getString("parseId"));
        assertEquals("kahuna-1", server.lastRequest.getString("kahunaId"));
        assertEquals("airship-1", server.lastRequest.getString("urbanAirshipId"));
        assertEquals("mixpanel-1", server.lastRequest.getString("mixpanelId"));
    }

    @Test
    public void callerChecksFailBeforeAnyRequest() throws Exception {
        Result result = new Result();
        // A null context fails even off the main thread, because it is checked first.
        offMain(result, () -> IxberiaPortrait.getPortrait(null, "partner", "secret", result));
        assertEquals(IxberiaPortrait.ERROR_CONTEXT_NULL, result.errorCode);

        Result onMain = new Result();
        // This runs directly on the test thread, which is Robolectric's main looper, so it fails
        // synchronously without offMain.
        IxberiaPortrait.clearData(app, "partner", "secret", onMain);
        assertEquals(1, onMain.calls);
        assertEquals(IxberiaPortrait.ERROR_RUNNING_ON_UI_THREAD, onMain.errorCode);

        int sdk = Build.VERSION.SDK_INT;
        // 13 is one below ICE_CREAM_SANDWICH (14). The finally restores the real value so later
        // tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            assertEquals(IxberiaPortrait.ERROR_ANDROID_VERSION, getPortrait("secret").errorCode);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Still null, which shows that none of the three checks reached the server.
        assertNull(server.lastRequest);
    }

    @Test
    public void adIdChecksFailBeforeAnyRequest() throws Exception {
        // The shadow reads this setting, and 1 means limited tracking.
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        assertEquals(IxberiaPortrait.ERROR_LIMITED_AD_TRACKING_ENABLED, getPortrait("secret").errorCode);

        // Without the package, the shadow throws GooglePlayServicesNotAvailableException. The
        // tracking setting from above is still 1, but the package check comes first.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        assertEquals(IxberiaPortrait.ERROR_NO_PLAY_SERVICES, getPortrait("secret").errorCode);
        assertNull(server.lastRequest);
    }

    @Test
    public void wrongSecretFailsWithTheServersMessage() throws Exception {
        // The server answers 401 with a body, and the client prefers that body to the reason
        // phrase.
        Result result = getPortrait("wrong");
        assertEquals(IxberiaPortrait.ERROR_OTHER, result.errorCode);
        assertEquals("Unknown partner or wrong secret", result.errorMessage);
    }

    @Test
    public void fromJSONReadsEveryPartInOrder() {
        // org.json accepts the single-quoted strings used in these fixtures.
        Portrait portrait = Portrait.fromJSON("{'basics':{'city':'Oslo','lifeStages':['student','parent']},"
                + "'interests':{'categories':['b','a'],'brands':{'strong':['x','y']}},'personas':['traveller','gamer']}");
        assertEquals("Oslo", portrait.basics.city);
        assertEquals(Arrays.asList("student", "parent"), portrait.basics.lifeStages);
        assertEquals(Arrays.asList("b", "a"), portrait.interests.categories);
        assertEquals(Arrays.asList("x", "y"), portrait.interests.brands.strong);
        // A tier that is not in the JSON still comes back as an empty list.
        assertTrue(portrait.interests.brands.medium.isEmpty());
        assertEquals(Arrays.asList("traveller", "gamer"), portrait.personas);
    }

    @Test
    public void fromJSONLeavesOptionalPartsEmpty() {
        // A null part gives an empty list, while a null gender stays null.
        Portrait portrait = Portrait.fromJSON("{'basics':{'gender':null,'lifeStages':null},'interests':{'brands':null},'personas':null}");
        assertNull(portrait.basics.gender);
        assertNull(portrait.basics.googleAdId);
        assertTrue(portrait.basics.lifeStages.isEmpty());
        assertTrue(portrait.interests.categories.isEmpty());
        assertTrue(portrait.interests.brands.strong.isEmpty());
        assertTrue(portrait.personas.isEmpty());
    }

    @Test
    public void fromJSONRequiresBasicsAndInterests() {
        // Missing basics, null interests or text that is not JSON all throw instead of giving a
        // partial portrait.
        assertThrows(JSONException.class, () -> Portrait.fromJSON("{'interests':{}}"));
        assertThrows(JSONException.class, () -> Portrait.fromJSON("{'basics':{},'interests':null}"));
        assertThrows(JSONException.class, () -> Portrait.fromJSON("not json"));
    }
}
