package com.ixberia.portraitlib;

/**
 * Public callback for sendFeedback. Changing these signatures or adding a method breaks every app
 * class that implements it.
 */
public interface SendFeedbackListener {

    /**
    * @desc This method gets called on a successful call to
    * {@link com.ixberia.portraitlib.IxberiaPortrait#sendFeedback(android.content.Context, String, String, String, String, java.util.List, java.util.List, java.util.List, SendFeedbackListener)}
    */
    void onSuccess();

    /**
     * @desc This method gets called on a failed call to
     * {@link com.ixberia.portraitlib.IxberiaPortrait#sendFeedback(android.content.Context, String, String, String, String, java.util.List, java.util.List, java.util.List, SendFeedbackListener)}
     */
    void onFail(int errorCode, String errorMessage);
}
