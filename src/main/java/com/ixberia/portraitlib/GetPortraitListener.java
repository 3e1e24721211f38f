package com.ixberia.portraitlib;

/**
 * Per the onFail docs, errorCode refers to the ERROR_ constants in IxberiaPortrait. Adding methods
 * breaks existing implementations.
 */
public interface GetPortraitListener {

    /**
     * This method is called on a successful call to the getPortrait method.
     *
     * @param portrait Portrait object holding the latest version of the portrait for the specific user
     */
    void onSuccess(Portrait portrait);

    /**
     * This method is called on a failed call to the getPortrait method.
     *
     * @param errorCode Code stating the error. See {@link com.ixberia.portraitlib.IxberiaPortrait}
     * @param errorMessage Error Message
     */

    void onFail(int errorCode, String errorMessage);
}
