package com.ixberia.portraitlib;

import android.content.Context;

import java.util.List;

import unnamed.PortraitClient;

/**
 *
 * This is the Ixberia Portrait main class for usage.
 *
 * Basic usage:
 *
 *  Call getPortrait etc. from your Android application like this :
 *  <pre>
 *      IxberiaPortrait.getPortrait(context, &quot;token&quot;, &quot;secret&quot;, new GetPortraitListener() {
 *          &#064;Override
 *          public void onSuccess(Portrait portrait) {
 *              // Use the portrait
 *          }
 *
 *          &#064;Override
 *          public void onFail(int errorCode, String errorMessage) {
 *              switch (errorCode) {
 *                  case IxberiaPortrait.ERROR_NO_PLAY_SERVICES:
 *                      // handle missing Google Play Services
 *                      break;
 *              }
 *          }
 *      });
 *  </pre>
 *
 */
public class IxberiaPortrait {

    /**
     * This error code says that the provided context is null.
     */
    public static final int ERROR_CONTEXT_NULL = 1;

    /**
     * This error code says that the Google Play Services is not available on the device.
     */
    public static final int ERROR_NO_PLAY_SERVICES = 2;

    /**
     * This error code says that the current Android device has the LAT enabled.
     */
    public static final int ERROR_LIMITED_AD_TRACKING_ENABLED = 3;

    /**
     * This error code says that the library was called on the UI thread.
     */
    public static final int ERROR_RUNNING_ON_UI_THREAD = 4;

    /**
     * This error code says that the library was run on an unsupported Android version.
     */
    public static final int ERROR_ANDROID_VERSION = 5;

    /**
     * This error code says that some other error has occurred.
     */
    public static final int ERROR_OTHER = 100;

    /**
     * This method does a request for the Ixberia Portrait and returns it to the application.
     *
     * @param context The application's context.
     * @param partnerId Name of the app receiving the portrait
     * @param partnerSecret Secret for validating the app receiving the portrait
     * @param listener Listener that gets either the Portrait or an error
     */
    public static void getPortrait(Context context, String partnerId, String partnerSecret, GetPortraitListener listener) {
        // Arguments are forwarded unchanged, with no checks in this class, so a null context or
        // listener reaches PortraitClient as given. The portrait comes back through the listener,
        // not as a return value.
        PortraitClient.fetchPortrait(context, partnerId, partnerSecret, listener);
    }

    /**
     * This method requests clearing of the data held for the user.
     *
     * @param context The application's context.
     * @param partnerId Name of the app
     * @param partnerSecret Secret for validating the app
     * @param listener Listener that gets success or an error
     */
    public static void clearData(Context context, String partnerId, String partnerSecret, ClearDataListener listener) {
        // This is the same pass-through as getPortrait. The outcome is reported through the
        // ClearDataListener.
        PortraitClient.clearData(context, partnerId, partnerSecret, listener);
    }

    /**
     * This method is used for setting the Parse object ID.
     *
     * @param parseId  Id of the Parse object.
     */
    public static void setParseObjectId(String parseId) {
        // These setters take no context and no listener and return nothing, so a caller gets no
        // success or failure signal from them.
        PortraitClient.setParseId(parseId);
    }

    /**
     * This method is used for sending feedback information on the Ixberia Portrait.
     *
     * @param context The application's context.
     * @param partnerId Name of the app receiving the portrait
     * @param partnerSecret Secret for validating the app receiving the portrait
     * @param userId  Id of the user.
     * @param areaType  Type of the area.
     * @param positiveTags Tags that the user wants to reinforce.
     * @param negativeTags Tags that the user wants to disregard.
     * @param neutralTags Tags that are neither reinforced nor disregarded.
     * @param listener Listener that gets success or failure
     */
    public static void sendFeedback(Context context, String partnerId, String partnerSecret, String userId, String areaType, List<String> positiveTags, List<String> negativeTags, List<String> neutralTags, SendFeedbackListener listener) {
        // The public name sendFeedback maps to PortraitClient.improvePortrait. The userId,
        // areaType and the three tag lists are passed on as given.
        PortraitClient.improvePortrait(context, partnerId, partnerSecret, userId, areaType, positiveTags, negativeTags, neutralTags, listener);
    }

    /**
     * This method is used for setting the Kahuna Username.
     *
     * @param kahunaId  Id of the Kahuna object.
     */
    public static void setKahunaUsername(String kahunaId) {
        // Public method names are part of the API that apps compile against. Keep them even where
        // they differ from the PortraitClient method they call.
        PortraitClient.setKahunaId(kahunaId);
    }

    /**
     * This method is used for setting the Urban Airship Channel ID.
     *
     * @param airshipChannelId  Id of the Urban Airship Channel.
     */
    public static void setUrbanAirshipChannelId(String airshipChannelId) {
        // The channel ID is forwarded unchanged.
        PortraitClient.setUrbanAirshipId(airshipChannelId);
    }

    /**
     * This method is used for setting the MixPanel Distinct ID.
     *
     * @param mixpanelDistinctId  Distinct ID of MixPanel.
     */
    public static void setMixPanelDistictId(String mixpanelDistinctId){
        // The parameter is forwarded unchanged to setMixpanelId.
        PortraitClient.setMixpanelId(mixpanelDistinctId);
    }
}
