package com.dalsarix.beardcamlive.util;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess} and {@link #isFailure()}.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int r, String msg) {
        mResponse = r;
        // A null or whitespace-only message becomes the code's description alone; otherwise the
        // description is appended.
        if (msg == null || msg.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(r);
        }
        else {
            mMessage = msg + " (response: " + IabHelper.getResponseDesc(r) + ")";
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /**
     * Only code 0 counts as success; every other code is a failure.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "In App Purchase: " + getMessage(); }
}
