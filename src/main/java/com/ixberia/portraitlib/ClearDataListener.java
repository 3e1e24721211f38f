package com.ixberia.portraitlib;

/**
 * Public callback for clearData. Adding a method here breaks every implementing class.
 */
public interface ClearDataListener {

    /**
    * @desc This method gets called on a successful call to
    * {@link com.ixberia.portraitlib.IxberiaPortrait#clearData(android.content.Context, String, String, ClearDataListener)}
    */
    void onSuccess();

    /**
     * @desc This method gets called on a failed call to
     * {@link com.ixberia.portraitlib.IxberiaPortrait#clearData(android.content.Context, String, String, ClearDataListener)}
     */
    void onFail(int errorCode, String errorMessage);
}
