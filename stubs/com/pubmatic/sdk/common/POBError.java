// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.common;

public class POBError {
    private final String message;

    /**
     * This error carries no error code, unlike the SDK's POBError.
     */
    public POBError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
