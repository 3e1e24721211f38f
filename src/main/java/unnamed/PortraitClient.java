/*
 * Sends the library's three requests (fetch a portrait, clear data, send tag feedback) as JSON
 * POSTs and reports each outcome through exactly one listener call on the caller's thread. All
 * three public methods go through post, which first checks the context, the Android version, that
 * the thread is not the main looper, the Play services ad id and limited ad tracking; any failed
 * check calls onFail before any network traffic. The four static ids are set on their own and are
 * read by every later post. The base URL comes from the ixberia.portrait.url system property,
 * falling back to DEFAULT_URL.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.ixberia.portraitlib.ClearDataListener;
import com.ixberia.portraitlib.GetPortraitListener;
import com.ixberia.portraitlib.IxberiaPortrait;
import com.ixberia.portraitlib.Portrait;
import com.ixberia.portraitlib.SendFeedbackListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests behind IxberiaPortrait. Each runs on the caller's thread and ends in one listener call.
 */
public class PortraitClient {

    /**
     * The path is appended straight after this base, so the trailing slash is needed: "portrait"
     * gives ".../portrait".
     */
    private static final String DEFAULT_URL = "https://portrait.ixberia.com/";

    /**
     * Null until their setter runs; every later post from any thread reads whatever was last set.
     */
    private static String parseId;
    private static String kahunaId;
    private static String urbanAirshipId;
    private static String mixpanelId;

    /**
     * Lets post report through any of the three listener types, each passing its own onFail as a
     * method reference.
     */
    private interface Failure {
        void onFail(int errorCode, String errorMessage);
    }

    public static void fetchPortrait(Context context, String partnerId, String partnerSecret, GetPortraitListener listener) {
        // A null answer means post has already called onFail, so returning here keeps to a single
        // callback.
        String answer = post(context, "portrait", partnerId, partnerSecret, new JSONObject(), listener::onFail);
        if (answer == null)
            return;
        Portrait portrait;
        try {
            portrait = Portrait.fromJSON(answer);
        } catch (JSONException e) {
            // A body that came back with a 2xx status but does not parse still ends as
            // ERROR_OTHER, carrying the parser's message.
            listener.onFail(IxberiaPortrait.ERROR_OTHER, e.getMessage());
            return;
        }
        listener.onSuccess(portrait);
    }

    public static void clearData(Context context, String partnerId, String partnerSecret, ClearDataListener listener) {
        // Only the common fields that post adds are sent; any non-null answer counts as success
        // and its content is ignored.
        if (post(context, "clear", partnerId, partnerSecret, new JSONObject(), listener::onFail) != null)
            listener.onSuccess();
    }

    public static void improvePortrait(Context context, String partnerId, String partnerSecret, String userId, String areaType, List<String> positiveTags, List<String> negativeTags, List<String> neutralTags, SendFeedbackListener listener) {
        // These fields share one object with the fields post adds, so a feedback key with the same
        // name as a post key would be overwritten there.
        JSONObject feedback = new JSONObject()
                .put("userId", userId)
                .put("areaType", areaType)
                .put("positiveTags", new JSONArray(positiveTags))
                .put("negativeTags", new JSONArray(negativeTags))
                .put("neutralTags", new JSONArray(neutralTags));
        if (post(context, "feedback", partnerId, partnerSecret, feedback, listener::onFail) != null)
            listener.onSuccess();
    }

    public static void setParseId(String id) {
        parseId = id;
    }

    public static void setKahunaId(String id) {
        kahunaId = id;
    }

    public static void setUrbanAirshipId(String id) {
        urbanAirshipId = id;
    }

    public static void setMixpanelId(String id) {
        mixpanelId = id;
    }

    /** Posts body with the ad id, the set ids and the device's basics; the answer on a 2xx status, else null after failure. */
    private static String post(Context context, String path, String partnerId, String partnerSecret, JSONObject body, Failure failure) {
        // Context is checked first because every later step needs it.
        if (context == null) {
            failure.onFail(IxberiaPortrait.ERROR_CONTEXT_NULL, "The context is null");
            return null;
        }
        // ICE_CREAM_SANDWICH is API level 14, so a device reporting 13 stops here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            failure.onFail(IxberiaPortrait.ERROR_ANDROID_VERSION, "Android 4.0 or later is needed");
            return null;
        }
        // The ad id lookup and the HTTP call below both block, so calls on the main looper are
        // refused up front. A plain thread without a looper has a null myLooper() and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            failure.onFail(IxberiaPortrait.ERROR_RUNNING_ON_UI_THREAD, "Called on the UI thread");
            return null;
        }
        AdvertisingIdClient.Info adInfo;
        try {
            // Any other exception from the lookup becomes ERROR_OTHER with that exception's
            // message.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            failure.onFail(IxberiaPortrait.ERROR_NO_PLAY_SERVICES, "No Google Play Services");
            return null;
        } catch (Exception e) {
            failure.onFail(IxberiaPortrait.ERROR_OTHER, e.getMessage());
            return null;
        }
        // With limited ad tracking on, nothing is sent at all.
        if (adInfo.isLimitAdTrackingEnabled()) {
            failure.onFail(IxberiaPortrait.ERROR_LIMITED_AD_TRACKING_ENABLED, "Limited ad tracking is enabled");
            return null;
        }
        String message;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephony.getNetworkOperator();
            // Any exception from here on, including from the telephony lookups, lands in the catch
            // below as ERROR_OTHER. A null id is left out of the body, because org.json drops a
            // key put with null. For example, operator "310260" gives mcc "310" and mnc "260"; an
            // operator of three characters or fewer sends neither.
            body.put("partnerId", partnerId)
                    .put("partnerSecret", partnerSecret)
                    .put("googleAdId", adInfo.getId())
                    .put("parseId", parseId)
                    .put("kahunaId", kahunaId)
                    .put("urbanAirshipId", urbanAirshipId)
                    .put("mixpanelId", mixpanelId)
                    .put("locale", Locale.getDefault().toString())
                    .put("device", Build.MODEL)
                    .put("carrier", telephony.getNetworkOperatorName());
            // The network operator is the MCC (3 digits) followed by the MNC.
            if (operator != null && operator.length() > 3)
                body.put("mcc", operator.substring(0, 3)).put("mnc", operator.substring(3));

            URL url = new URL(System.getProperty("ixberia.portrait.url", DEFAULT_URL) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The output stream is closed before the status is read, and the bytes are UTF-8 to
            // match the Content-Type header.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Getting the response code completes the request and waits for the status line.
            int status = connection.getResponseCode();
            // getInputStream throws on a non-2xx status, so the error stream is read instead; that
            // stream can be null when there is no body.
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            // The reason phrase is a fallback for an empty body; for example, a 401 with no body
            // gives "Unauthorized".
            message = connection.getResponseMessage();
            // The "\\A" delimiter makes next() return the whole stream as one token. An empty
            // stream makes hasNext false, so the reason phrase stays.
            Scanner scanner = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
            if (scanner != null && scanner.hasNext())
                message = scanner.next();
            // Only a 2xx returns. Otherwise the server's body, for example "Unknown partner or
            // wrong secret", becomes the failure message.
            if (status / 100 == 2)
                return message;
        } catch (Exception e) {
            // This can be null for exceptions without a message.
            message = e.getMessage();
        }
        // Shared exit for non-2xx statuses and exceptions, so each of them produces exactly one
        // onFail.
        failure.onFail(IxberiaPortrait.ERROR_OTHER, message);
        return null;
    }
}
