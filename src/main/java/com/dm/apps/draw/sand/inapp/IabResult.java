package com.dm.apps.draw.sand.inapp;

/**
 * The outcome of a billing call: the store's response code (0 is success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    /**
     * Only 0 counts as success. Every store error and every negative helper code is a failure.
     */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
